// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

/** A column of a table. */
public class OCColumn {
	private String mName;
	private OCTable mTable;

	public OCColumn(String name, OCTable table) {
		mName = name;
		mTable = table;
	}

	public String getName() { return mName; }
	public OCTable getTable() { return mTable; }
}

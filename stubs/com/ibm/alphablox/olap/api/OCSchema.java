// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

/** A database schema. */
public class OCSchema {
	private String mName;

	public OCSchema(String name) {
		mName = name;
	}

	public String getName() { return mName; }
}

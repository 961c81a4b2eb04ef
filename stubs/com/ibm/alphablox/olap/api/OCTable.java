// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

/** A table of a schema. */
public class OCTable {
	private String mName;
	private OCSchema mSchema;

	public OCTable(String name, OCSchema schema) {
		mName = name;
		mSchema = schema;
	}

	public String getName() { return mName; }
	public OCSchema getSchema() { return mSchema; }
}

// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/** An attribute: an SQL template over its columns (OCColumn; {0}, {1}, ... in order) and its java.sql.Types code. */
public class OCAttribute extends OCNamedObject {
	private String mTemplate;
	private Vector mColumns;
	private int mDataType;

	public OCAttribute(String name, String businessName, String template, Vector columns, int dataType) {
		super(name, businessName);
		mTemplate = template;
		mColumns = columns;
		mDataType = dataType;
	}

	public String getTemplate() { return mTemplate; }
	public Vector getColumns() { return mColumns; }
	public int getDataType() { return mDataType; }
}

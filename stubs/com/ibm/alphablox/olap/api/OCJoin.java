// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/** A join: its SQL condition, whose {0}, {1}, ... stand for its columns (OCColumn) in order. */
public class OCJoin {
	private String mCondition;
	private Vector mColumns;

	public OCJoin(String condition, Vector columns) {
		mCondition = condition;
		mColumns = columns;
	}

	public String getCondition() { return mCondition; }
	public Vector getColumns() { return mColumns; }
}

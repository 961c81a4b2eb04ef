// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/** A dimension: its names and the joins (OCJoin) between its tables; null for one table. */
public class OCDimension extends OCNamedObject {
	private Vector mJoins;

	public OCDimension(String name, String businessName, Vector joins) {
		super(name, businessName);
		mJoins = joins;
	}

	public Vector getJoins() { return mJoins; }
}

// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/** A facts object: the joins (OCJoin) between its tables when it spans several; null or empty for one table. */
public class OCFacts {
	private Vector mJoins;

	public OCFacts(Vector joins) {
		mJoins = joins;
	}

	public Vector getJoins() { return mJoins; }
}

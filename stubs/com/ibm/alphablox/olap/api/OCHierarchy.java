// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/** A hierarchy: its levels (OCLevel) from the top down. */
public class OCHierarchy {
	private Vector mLevels;

	public OCHierarchy(Vector levels) {
		mLevels = levels;
	}

	public Vector getLevels() { return mLevels; }
}

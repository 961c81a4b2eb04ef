// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

/** A dimension as used by a cube: the dimension, the hierarchy the cube uses and the join of the dimension to the facts. */
public class OCCubeDimension {
	private OCDimension mDimension;
	private OCHierarchy mHierarchy;
	private OCJoin mFactsJoin;

	public OCCubeDimension(OCDimension dimension, OCHierarchy hierarchy, OCJoin factsJoin) {
		mDimension = dimension;
		mHierarchy = hierarchy;
		mFactsJoin = factsJoin;
	}

	public OCDimension getDimension() { return mDimension; }
	public OCHierarchy getHierarchy() { return mHierarchy; }
	public OCJoin getFactsJoin() { return mFactsJoin; }
}

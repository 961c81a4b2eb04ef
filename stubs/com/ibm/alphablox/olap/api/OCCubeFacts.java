// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/** The facts of a cube: the facts object, the cube's measures and its default measure. */
public class OCCubeFacts {
	private OCFacts mFacts;
	private Vector mMeasures;
	private OCMeasure mDefaultMeasure;

	public OCCubeFacts(OCFacts facts, Vector measures, OCMeasure defaultMeasure) {
		mFacts = facts;
		mMeasures = measures;
		mDefaultMeasure = defaultMeasure;
	}

	public OCFacts getFacts() { return mFacts; }
	public Vector getMeasures() { return mMeasures; }
	public OCMeasure getDefaultMeasure() { return mDefaultMeasure; }
}

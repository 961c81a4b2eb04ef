// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/** A cube: its schema, names, facts and cube dimensions. */
public class OCCube extends OCNamedObject {
	private String mSchema;
	private OCCubeFacts mCubeFacts;
	private Vector mCubeDimensions;

	public OCCube(String schema, String name, String businessName, OCCubeFacts cubeFacts, Vector cubeDimensions) {
		super(name, businessName);
		mSchema = schema;
		mCubeFacts = cubeFacts;
		mCubeDimensions = cubeDimensions;
	}

	public String getSchema() { return mSchema; }
	public OCCubeFacts getCubeFacts() { return mCubeFacts; }
	public Vector getCubeDimensions() { return mCubeDimensions; }
}

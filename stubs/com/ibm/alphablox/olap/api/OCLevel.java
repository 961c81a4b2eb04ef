// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/**
 * A level: its own key attributes (OCAttribute; the last one names the member, the keys of the
 * levels above are not repeated) and its related attributes.
 */
public class OCLevel extends OCNamedObject {
	private Vector mKeyAttributes;
	private Vector mRelatedAttributes;

	public OCLevel(String name, String businessName, Vector keyAttributes, Vector relatedAttributes) {
		super(name, businessName);
		mKeyAttributes = keyAttributes;
		mRelatedAttributes = relatedAttributes;
	}

	public Vector getKeyAttributes() { return mKeyAttributes; }
	public Vector getRelatedAttributes() { return mRelatedAttributes; }
}

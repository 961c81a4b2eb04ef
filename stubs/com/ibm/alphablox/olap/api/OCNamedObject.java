// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

/** A metadata object with a name and a business name (the name shown to users). */
public class OCNamedObject {
	private String mName;
	private String mBusinessName;

	public OCNamedObject(String name, String businessName) {
		mName = name;
		mBusinessName = businessName;
	}

	public String getName() { return mName; }
	public String getBusinessName() { return mBusinessName; }
}

// Stand-in for the outside cube-metadata API: a plain model written from its callers, not the vendor's API.
package com.ibm.alphablox.olap.api;

import java.util.Vector;

/**
 * A measure: an SQL template whose {0}, {1}, ... stand for its columns (OCColumn) in order, and
 * its aggregation function (SUM, MIN, MAX, COUNT, AVG); null for a measure computed from others.
 */
public class OCMeasure extends OCNamedObject {
	private String mTemplate;
	private Vector mColumns;
	private String mAggregation;

	public OCMeasure(String name, String businessName, String template, Vector columns, String aggregation) {
		super(name, businessName);
		mTemplate = template;
		mColumns = columns;
		mAggregation = aggregation;
	}

	public String getTemplate() { return mTemplate; }
	public Vector getColumns() { return mColumns; }
	public String getAggregation() { return mAggregation; }
}

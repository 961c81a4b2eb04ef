package com.zalnenex.mdx.cvbridge;

import com.zalnenex.mdx.CubeDefinition;
import com.ibm.alphablox.olap.api.OCMeasure;
import com.ibm.alphablox.olap.api.OCNamedObject;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Maps one measure of a source cube to a CubeDefinition.Measure. A measure can be mapped when its
 * aggregation is one the engine knows; a measure computed from others (no aggregation) cannot.
 */
class MeasureConverter {
	private static final List AGGREGATIONS = Arrays.asList(new String[] { "SUM", "MIN", "MAX", "COUNT", "AVG" });

	private OCMeasure mMeasure;
	private boolean mCanMap = false;

	/** The message sink is not needed: CubeConverter logs the measures that cannot be mapped. */
	MeasureConverter(OCMeasure measure, IBridgeMessageManager messageMgr) {
		mMeasure = measure;
	}

	void init() {
		mCanMap = AGGREGATIONS.contains(mMeasure.getAggregation());
	}

	boolean cvMeasureCanBeMapped() {
		return mCanMap;
	}

	/** The measure named by its name or its business name, its aggregation applied to its template. */
	CubeDefinition.Measure convert(boolean useBusProps) {
		return new CubeDefinition.Measure(name(mMeasure, useBusProps), toExpression(mMeasure.getTemplate(), mMeasure.getColumns()),
			mMeasure.getAggregation());
	}

	/** Whether measure is the very measure this converter maps (false for null). */
	boolean isSameMeasure(OCMeasure measure) {
		return mMeasure == measure;
	}

	/**
	 * Writes to standard output.
	 */
	void dump() {
		System.out.println("MeasureConverter.dump(), measure:" + mMeasure.getName() + " = " + mMeasure.getAggregation() + "("
			+ toExpression(mMeasure.getTemplate(), mMeasure.getColumns()) + ")");
	}

	/** The name or the business name of an object. */
	static String name(OCNamedObject object, boolean useBusProps) {
		return useBusProps ? object.getBusinessName() : object.getName();
	}

	/** The expression of an SQL template whose {0}, {1}, ... stand for the OCColumns in order. */
	static CubeDefinition.Expression toExpression(String template, Vector columns) {
		return new CubeDefinition.Expression(template, CubeConverter.toCubeDefTableColumn(columns));
	}
}

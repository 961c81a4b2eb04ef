package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.datamodel.AxisSet;

/**
 * The tuples of each axis of a query, in axis order, which axes are NON EMPTY, and the properties
 * that their DIMENSION PROPERTIES clauses name.
 */
public class EnumeratedAxes {
	private AxisSet[] mAxesTuples;
	private boolean[] mNonEmpty;
	private PropertyName[] mProperties;

	public EnumeratedAxes(AxisSet[] axesTuples, boolean[] nonEmpty, PropertyName[] properties) {
		mAxesTuples = axesTuples;
		mNonEmpty = nonEmpty;
		mProperties = properties;
	}

	/** The DIMENSION PROPERTIES of all axes, in axis order. */
	public PropertyName[] getProperties() {
		return mProperties;
	}

	public AxisSet[] getAxesTuples() {
		return mAxesTuples;
	}

	public boolean isNonEmpty(int axis) {
		return mNonEmpty[axis];
	}

	public boolean nonEmptyPresent() {
		for (int i = 0; i < mNonEmpty.length; i++)
			if (mNonEmpty[i])
				return true;
		return false;
	}
}

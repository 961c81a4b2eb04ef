package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.datamodel.AxisSet;

/**
 * The tuples of each axis of a query, in axis order, and which axes are NON EMPTY.
 */
public class EnumeratedAxes {
	private AxisSet[] mAxesTuples;
	private boolean[] mNonEmpty;

	public EnumeratedAxes(AxisSet[] axesTuples, boolean[] nonEmpty) {
		mAxesTuples = axesTuples;
		mNonEmpty = nonEmpty;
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

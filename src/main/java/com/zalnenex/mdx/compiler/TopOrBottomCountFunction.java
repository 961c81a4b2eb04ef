package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TOPCOUNT (direction 0) and BOTTOMCOUNT (1): the count tuples of a set with the highest (lowest)
 * values, from the highest (lowest) down (up); without a value, the first count tuples.
 */
public class TopOrBottomCountFunction extends AbstractSetSpecification {
	private int mDirection;

	public TopOrBottomCountFunction(AbstractExpression set, AbstractExpression count, AbstractExpression numeric, int direction) {
		super(set, count, numeric);
		mDirection = direction;
	}

	public String getFunctionName() {
		return "TOPORBOTTOMCOUNT";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		ArrayList tuples = mArguments[2] == null ? set.getTuples()
				: OrderFunction.sortByValue(context, set, mArguments[2], mDirection == 0, new HashMap());
		return new AxisSet(SubsetFunction.range(tuples, 0, evaluateInt(context, 1, 0)));
	}

	/** A set, a number, then a value. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x80, 0x380 };
	}

	protected String getOptions() {
		return mDirection == 0 ? "TOP" : "BOTTOM";
	}
}

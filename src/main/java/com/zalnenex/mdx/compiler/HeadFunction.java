package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

/**
 * HEAD: the first count tuples of a set (the parser gives count 1 when it is left out).
 */
public class HeadFunction extends AbstractSetSpecification {
	public HeadFunction(AbstractExpression set, AbstractExpression count) {
		super(set, count);
	}

	public String getFunctionName() {
		return "HEAD";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return new AxisSet(SubsetFunction.range(evaluateSet(context, 0).getTuples(), 0, evaluateInt(context, 1, 1)));
	}

	/** A set, then a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x80 };
	}
}

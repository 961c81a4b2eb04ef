package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;

/**
 * TAIL: the last count tuples of a set, in the set's order (count 1 when it is left out).
 */
public class TailFunction extends AbstractSetSpecification {
	public TailFunction(AbstractExpression set, AbstractExpression count) {
		super(set, count);
	}

	public String getFunctionName() {
		return "TAIL";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		ArrayList tuples = evaluateSet(context, 0).getTuples();
		int count = evaluateInt(context, 1, 1);
		return new AxisSet(SubsetFunction.range(tuples, tuples.size() - count, count));
	}

	/** A set, then a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x80 };
	}
}

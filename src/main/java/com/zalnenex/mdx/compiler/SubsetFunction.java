package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;

/**
 * SUBSET(set, start, count): count tuples of a set from position start (0 for the first), or
 * all from start when count is left out.
 */
public class SubsetFunction extends AbstractSetSpecification {
	public SubsetFunction(AbstractExpression set, AbstractExpression start, AbstractExpression count) {
		super(set, start, count);
	}

	public String getFunctionName() {
		return "SUBSET";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		ArrayList tuples = evaluateSet(context, 0).getTuples();
		return new AxisSet(range(tuples, evaluateInt(context, 1, 0), evaluateInt(context, 2, tuples.size())));
	}

	/** A set, then numbers. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x80, 0x80 };
	}

	/** A copy of count elements of list from position from, clipped to the list. */
	static ArrayList range(ArrayList list, int from, int count) {
		int to = Math.min(list.size(), from + count);
		from = Math.max(from, 0);
		return from < to ? new ArrayList(list.subList(from, to)) : new ArrayList();
	}
}

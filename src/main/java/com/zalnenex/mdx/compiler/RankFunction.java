package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.NumericValue;

/**
 * RANK(tuple, set[, numeric]): the 1-based position of the tuple in the set, 0 when it is not
 * there; with the numeric expression, its rank in the set by that value, highest first, equal
 * values sharing a rank (1, 2, 2, 4).
 */
public class RankFunction extends AbstractExpression {
	public RankFunction(AbstractExpression tuple, AbstractExpression set, AbstractExpression numeric) {
		super(tuple, set, numeric);
	}

	public String getFunctionName() {
		return "RANK";
	}

	public int getResultType() {
		return AbstractValue.NUMERIC;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet tuple = evaluateSet(context, 0), set = evaluateSet(context, 1);
		int position = tuple.size() == 0 ? -1 : set.getTuples().indexOf(tuple.getTuple(0));
		if (position < 0 || mArguments[2] == null)
			return new NumericValue(position + 1);
		double value = context.evaluateAt(tuple.getTuple(0).getMembers(), mArguments[2]).getDouble();
		int rank = 1;
		for (int i = 0; i < set.size(); i++)
			if (context.evaluateAt(set.getTuple(i).getMembers(), mArguments[2]).getDouble() > value)
				rank++;
		return new NumericValue(rank);
	}

	/** A tuple or member, a set, and a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x50, 0x70, 0x80 };
	}
}

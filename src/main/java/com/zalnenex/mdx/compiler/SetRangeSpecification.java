/*
 * Lists the members between two endpoints on the same level as one-member tuples; a null endpoint,
 * or endpoints on different levels, gives an empty set rather than an error.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.AxisTuple;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;

/**
 * The range a:b of the members of one level from a to b, in level order whichever comes first.
 */
public class SetRangeSpecification extends AbstractExpression {
	public SetRangeSpecification(AbstractExpression from, AbstractExpression to) {
		super(from, to);
	}

	public String getFunctionName() {
		return ":";
	}

	public int getResultType() {
		return AbstractValue.SET;
	}

	public AxisSet evaluate(EvaluationContext context) throws CubeException {
		DimMember from = evaluateMember(context, 0);
		DimMember to = evaluateMember(context, 1);
		ArrayList tuples = new ArrayList();
		if (from == null || to == null || from.getLevel() != to.getLevel())
			return new AxisSet(tuples);
		int first = Math.min(from.getLevelIndex(), to.getLevelIndex());
		for (int i = first; i <= Math.max(from.getLevelIndex(), to.getLevelIndex()); i++)
			tuples.add(new AxisTuple(from.getLevelMember(i - from.getLevelIndex())));
		return new AxisSet(tuples);
	}

	public String toString() {
		return "<Range: " + mArguments[0] + ':' + mArguments[1] + '>';
	}
}

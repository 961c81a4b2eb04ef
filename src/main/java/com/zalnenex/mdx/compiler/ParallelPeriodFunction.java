package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * PARALLELPERIOD(level, index, member): the member at the same place under the ancestor that
 * lies index periods before the member's ancestor at level. The level defaults to the member's
 * parent level, index to 1, the member as in OPENINGPERIOD.
 */
public class ParallelPeriodFunction extends AbstractExpression {
	public ParallelPeriodFunction(AbstractExpression level, AbstractExpression index, AbstractExpression member) {
		super(level, index, member);
	}

	public String getFunctionName() {
		return "PARALLELPERIOD";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimLevel level = mArguments[0] == null ? null : evaluateLevel(context, 0);
		DimMember member = mArguments[2] == null ? OpeningPeriodFunction.currentPeriod(context, level) : evaluateMember(context, 2);
		if (member == null)
			return ExecutionPlan.mMissing;
		DimMember ancestor = member.getAncestor(level == null ? member.getLevel().getGeneration() - 1 : level.getGeneration());
		DimMember parallel = ancestor == null ? null : CousinFunction.cousin(member, ancestor.getLevelMember(-evaluateInt(context, 1, 1)));
		return parallel == null ? ExecutionPlan.mMissing : parallel;
	}

	/** The level must be a level, the index a number, the member a member. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x4, 0x80, 0x50 };
	}
}

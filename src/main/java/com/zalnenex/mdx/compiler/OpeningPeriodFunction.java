package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * OPENINGPERIOD(level, member): the first descendant of member at level. The level defaults to
 * the one below the member's, the member to the current member of the level's hierarchy, or of
 * the time dimension when both are left out.
 */
public class OpeningPeriodFunction extends AbstractExpression {
	public OpeningPeriodFunction(AbstractExpression level, AbstractExpression member) {
		super(level, member);
	}

	public String getFunctionName() {
		return "OPENINGPERIOD";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	/** Whether the last descendant is taken instead of the first. */
	protected boolean isLast() {
		return false;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimLevel level = mArguments[0] == null ? null : evaluateLevel(context, 0);
		DimMember member = mArguments[1] == null ? currentPeriod(context, level) : evaluateMember(context, 1);
		if (member == null)
			return ExecutionPlan.mMissing;
		int generation = level == null ? member.getLevel().getGeneration() + 1 : level.getGeneration();
		while (member != null && member.getLevel().getGeneration() < generation) {
			ArrayList children = member.getChildren();
			member = children.isEmpty() ? null : (DimMember) children.get(isLast() ? children.size() - 1 : 0);
		}
		return member == null || member.getLevel().getGeneration() != generation ? ExecutionPlan.mMissing : member;
	}

	/**
	 * The member a time function takes when none is given: the current member of level's
	 * hierarchy, or with no level of the time dimension, which is the cube's first.
	 */
	static DimMember currentPeriod(EvaluationContext context, DimLevel level) {
		return context.getCurrentMember(level == null ? context.getCubeCache().getDimensions()[0] : level.getHierarchy());
	}

	/** The level must be a level, the member a member. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x4, 0x50 };
	}
}

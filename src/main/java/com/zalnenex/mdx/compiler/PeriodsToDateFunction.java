package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;

/**
 * PERIODSTODATE(level, member): the members of member's level from the first one under member's
 * ancestor at the level up to member. The member defaults to the current member of the level's
 * hierarchy (of the time dimension, the cube's first, without a level), the level to the member's parent's level.
 * YTD 4, QTD 6, MTD 7 and WTD 8 take the level of generation 1, 2, 3 and 4 of the member's
 * hierarchy (year, quarter, month, week); a hierarchy without it gives an empty set.
 */
public class PeriodsToDateFunction extends AbstractSetSpecification {
	private int mCode;

	public PeriodsToDateFunction(AbstractExpression level, AbstractExpression member) {
		super(level, member);
		mCode = -1;
	}

	public PeriodsToDateFunction(int code, AbstractExpression member) {
		super(null, member);
		mCode = code;
	}

	public String getFunctionName() {
		return "PERIODSTODATE";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimLevel level = mArguments[0] == null ? null : evaluateLevel(context, 0);
		DimMember member = mArguments[1] != null ? evaluateMember(context, 1) : OpeningPeriodFunction.currentPeriod(context, level);
		ArrayList members = new ArrayList();
		if (member == null)
			return MembersFunction.memberSet(members);
		if (mCode != -1)
			level = member.getHierarchy().getLevel(mCode == 4 ? 1 : mCode - 4);
		else if (level == null && member.getParent() != null)
			level = member.getParent().getLevel();
		DimMember ancestor = level == null ? null : member.getAncestor(level.getGeneration());
		if (ancestor != null)
			ancestor.getDescendants(member.getLevel(), true, 0, members);
		return MembersFunction.memberSet(members.subList(0, members.indexOf(member) + 1));
	}

	/** A level (or a member standing for its level), then a member. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x14, 0x50 };
	}

	protected String getOptions() {
		return mCode == -1 ? null : "code " + mCode;
	}
}

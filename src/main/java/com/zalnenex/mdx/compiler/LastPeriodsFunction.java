package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;

/**
 * LASTPERIODS(count, member): the count members of member's level that end with member, or for a
 * negative count the -count members that start with it, clipped to the level. The member
 * defaults to the current member of the time hierarchy.
 */
public class LastPeriodsFunction extends AbstractSetSpecification {
	public LastPeriodsFunction(AbstractExpression count, AbstractExpression member) {
		super(count, member);
	}

	public String getFunctionName() {
		return "LASTPERIODS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = mArguments[1] != null ? evaluateMember(context, 1)
				: OpeningPeriodFunction.currentPeriod(context, null);
		if (member == null)
			return MembersFunction.memberSet(new ArrayList());
		int count = evaluateInt(context, 0, 0);
		int from = count > 0 ? member.getLevelIndex() - count + 1 : member.getLevelIndex();
		return MembersFunction.memberSet(SubsetFunction.range(member.getLevel().getMembers(), from, Math.abs(count)));
	}

	/** A number, then a member. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x80, 0x50 };
	}
}

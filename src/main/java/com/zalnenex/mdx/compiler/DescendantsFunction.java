package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;

/**
 * DESCENDANTS(member, level or distance, flag): the descendants of member (itself included)
 * that the flag selects relative to the level, or to the level that many generations below
 * member: SELF 0, AFTER 1, BEFORE 2, BEFORE_AND_AFTER 3, SELF_AND_AFTER 4, SELF_AND_BEFORE 5,
 * SELF_BEFORE_AFTER 6, LEAVES 7. With the member alone, all its descendants and itself.
 */
public class DescendantsFunction extends AbstractSetSpecification {
	private int mFlag;

	public DescendantsFunction(AbstractExpression member, AbstractExpression levelOrDistance, int flag) {
		super(member, levelOrDistance);
		mFlag = flag;
	}

	public DescendantsFunction(AbstractExpression member) {
		super(member, null);
	}

	public String getFunctionName() {
		return "DESCENDANTS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		ArrayList members = new ArrayList();
		if (member == null)
			return MembersFunction.memberSet(members);
		DimLevel level = null;
		if (mArguments[1] != null) {
			AbstractValue value = mArguments[1].evaluate(context);
			level = (value.getValueType() & AbstractValue.NUMERIC) != 0
					? member.getHierarchy().getLevel(member.getLevel().getGeneration() + (int) value.getDouble())
					: evaluateLevel(context, 1);
		}
		member.getDescendants(level, true, mArguments[1] == null ? 6 : mFlag, members);
		return MembersFunction.memberSet(members);
	}

	/** A member, then a level, a member standing for its level, or a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x50, 0x94 };
	}

	protected String getOptions() {
		return "flag " + mFlag;
	}
}

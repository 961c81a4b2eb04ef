/*
 * Evaluates the argument as a member and steps one place back along its level with
 * getLevelMember(-1), mirroring NEXTMEMBER's offset of 1; a null member or a first member gives
 * ExecutionPlan.mMissing.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * member.PREVMEMBER: the member before it in its level, or the null member for the first.
 */
public class PrevMemberFunction extends AbstractExpression {
	public PrevMemberFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "PREVMEMBER";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		// A negative offset counts toward the start of the level.
		DimMember previous = member == null ? null : member.getLevelMember(-1);
		return previous == null ? ExecutionPlan.mMissing : previous;
	}
}

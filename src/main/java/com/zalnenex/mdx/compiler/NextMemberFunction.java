/*
 * Evaluates the one argument as a member and steps one place forward along its level with
 * getLevelMember(1); a null argument member and a last member both come back as
 * ExecutionPlan.mMissing, never as a Java null.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * member.NEXTMEMBER: the member after it in its level, or the null member for the last.
 */
public class NextMemberFunction extends AbstractExpression {
	public NextMemberFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "NEXTMEMBER";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		// The offset counts from the member's own place in its level, the same way PREVMEMBER uses
		// -1.
		DimMember next = member == null ? null : member.getLevelMember(1);
		return next == null ? ExecutionPlan.mMissing : next;
	}
}

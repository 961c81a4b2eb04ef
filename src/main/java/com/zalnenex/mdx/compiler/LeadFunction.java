package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * member.LEAD(n): the member n positions after it in its level (before it for a negative n), or
 * the null member past either end. The parser's boolean argument is not used.
 */
public class LeadFunction extends AbstractExpression {
	public LeadFunction(AbstractExpression member, AbstractExpression offset, boolean option) {
		super(member, offset);
	}

	public String getFunctionName() {
		return "LEAD";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		DimMember lead = member == null ? null : member.getLevelMember(evaluateInt(context, 1, 0));
		return lead == null ? ExecutionPlan.mMissing : lead;
	}
}

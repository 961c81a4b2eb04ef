package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * member.LAG(n): the member n positions before it in its level (after it for a negative n), or
 * the null member past either end. The parser's boolean argument is not used.
 */
public class LagFunction extends AbstractExpression {
	public LagFunction(AbstractExpression member, AbstractExpression offset, boolean option) {
		super(member, offset);
	}

	public String getFunctionName() {
		return "LAG";
	}

	public int getResultType() {
		return AbstractValue.MEMBER;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimMember member = evaluateMember(context, 0);
		DimMember lag = member == null ? null : member.getLevelMember(-evaluateInt(context, 1, 0));
		return lag == null ? ExecutionPlan.mMissing : lag;
	}
}

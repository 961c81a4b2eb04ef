package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * LEAD.
 */
public class LeadFunction extends AbstractExpression {
	public LeadFunction(AbstractExpression member, AbstractExpression offset, boolean option) {
		super(member, offset);
	}

	public String getFunctionName() {
		return "LEAD";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * CLOSINGPERIOD.
 */
public class ClosingPeriodFunction extends AbstractExpression {
	public ClosingPeriodFunction(AbstractExpression level, AbstractExpression member) {
		super(level, member);
	}

	public String getFunctionName() {
		return "CLOSINGPERIOD";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

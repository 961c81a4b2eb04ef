package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * OPENINGPERIOD.
 */
public class OpeningPeriodFunction extends AbstractExpression {
	public OpeningPeriodFunction(AbstractExpression level, AbstractExpression member) {
		super(level, member);
	}

	public String getFunctionName() {
		return "OPENINGPERIOD";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * PARALLELPERIOD.
 */
public class ParallelPeriodFunction extends AbstractExpression {
	public ParallelPeriodFunction(AbstractExpression level, AbstractExpression index, AbstractExpression member) {
		super(level, index, member);
	}

	public String getFunctionName() {
		return "PARALLELPERIOD";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

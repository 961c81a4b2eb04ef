package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * LASTPERIODS.
 */
public class LastPeriodsFunction extends AbstractSetSpecification {
	public LastPeriodsFunction(AbstractExpression count, AbstractExpression member) {
		super(count, member);
	}

	public String getFunctionName() {
		return "LASTPERIODS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

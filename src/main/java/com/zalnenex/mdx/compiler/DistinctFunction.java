package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * DISTINCT.
 */
public class DistinctFunction extends AbstractSetSpecification {
	public DistinctFunction(AbstractExpression set) {
		super(set);
	}

	public String getFunctionName() {
		return "DISTINCT";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * SUBSET.
 */
public class SubsetFunction extends AbstractSetSpecification {
	public SubsetFunction(AbstractExpression set, AbstractExpression start, AbstractExpression count) {
		super(set, start, count);
	}

	public String getFunctionName() {
		return "SUBSET";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

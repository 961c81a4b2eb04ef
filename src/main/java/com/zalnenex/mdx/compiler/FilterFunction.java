package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * FILTER.
 */
public class FilterFunction extends AbstractSetSpecification {
	public FilterFunction(AbstractExpression set, AbstractExpression condition) {
		super(set, condition);
	}

	public String getFunctionName() {
		return "FILTER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

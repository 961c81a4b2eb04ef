package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * TAIL.
 */
public class TailFunction extends AbstractSetSpecification {
	public TailFunction(AbstractExpression set, AbstractExpression count) {
		super(set, count);
	}

	public String getFunctionName() {
		return "TAIL";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

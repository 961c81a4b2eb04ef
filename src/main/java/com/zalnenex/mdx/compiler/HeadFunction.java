package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * HEAD.
 */
public class HeadFunction extends AbstractSetSpecification {
	public HeadFunction(AbstractExpression set, AbstractExpression count) {
		super(set, count);
	}

	public String getFunctionName() {
		return "HEAD";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

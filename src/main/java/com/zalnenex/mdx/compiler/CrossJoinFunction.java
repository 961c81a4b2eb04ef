package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * CROSSJOIN.
 */
public class CrossJoinFunction extends AbstractSetSpecification {
	public CrossJoinFunction(AbstractExpression set1, AbstractExpression set2) {
		super(set1, set2);
	}

	public String getFunctionName() {
		return "CROSSJOIN";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

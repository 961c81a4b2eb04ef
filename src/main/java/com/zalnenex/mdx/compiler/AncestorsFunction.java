package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ANCESTORS.
 */
public class AncestorsFunction extends AbstractSetSpecification {
	public AncestorsFunction(AbstractExpression member, AbstractExpression levelOrDistance) {
		super(member, levelOrDistance);
	}

	public String getFunctionName() {
		return "ANCESTORS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

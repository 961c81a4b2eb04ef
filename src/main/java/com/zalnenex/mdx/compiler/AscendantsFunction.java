package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ASCENDANTS.
 */
public class AscendantsFunction extends AbstractSetSpecification {
	public AscendantsFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "ASCENDANTS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * CHILDREN.
 */
public class ChildrenFunction extends AbstractSetSpecification {
	public ChildrenFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "CHILDREN";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

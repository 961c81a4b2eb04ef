package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * ADDCALCULATEDMEMBERS.
 */
public class AddCalculatedMembersFunction extends AbstractSetSpecification {
	public AddCalculatedMembersFunction(AbstractExpression set) {
		super(set);
	}

	public String getFunctionName() {
		return "ADDCALCULATEDMEMBERS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

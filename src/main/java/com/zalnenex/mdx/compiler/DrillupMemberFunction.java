package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * DRILLUPMEMBER.
 */
public class DrillupMemberFunction extends AbstractSetSpecification {
	public DrillupMemberFunction(AbstractExpression set1, AbstractExpression set2) {
		super(set1, set2);
	}

	public String getFunctionName() {
		return "DRILLUPMEMBER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * DRILLDOWNLEVEL.
 */
public class DrilldownLevelFunction extends AbstractSetSpecification {
	public DrilldownLevelFunction(AbstractExpression set, AbstractExpression level, AbstractExpression index) {
		super(set, level, index);
	}

	public String getFunctionName() {
		return "DRILLDOWNLEVEL";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

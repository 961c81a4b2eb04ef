package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * DRILLDOWNMEMBER.
 */
public class DrilldownMemberFunction extends AbstractSetSpecification {
	private boolean mRecursive;

	public DrilldownMemberFunction(AbstractExpression set1, AbstractExpression set2, boolean recursive) {
		super(set1, set2);
		mRecursive = recursive;
	}

	public String getFunctionName() {
		return "DRILLDOWNMEMBER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}

	protected String getOptions() {
		return mRecursive ? "RECURSIVE" : null;
	}
}

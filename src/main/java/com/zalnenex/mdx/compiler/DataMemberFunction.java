package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * DATAMEMBER.
 */
public class DataMemberFunction extends AbstractExpression {
	public DataMemberFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "DATAMEMBER";
	}

	public int getResultType() {
		return 16;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExecutionPlan.mMissing;
	}
}

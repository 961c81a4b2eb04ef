/*
 * Evaluates member.LEVEL by resolving its argument to a level and returning it, or the missing
 * value when there is no level.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * member.LEVEL: the member's level.
 */
public class LevelFunction extends AbstractExpression {
	public LevelFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "LEVEL";
	}

	public int getResultType() {
		return 4;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		// evaluateLevel can give null, and that case is returned as the missing value rather than
		// as null.
		DimLevel level = evaluateLevel(context, 0);
		return level == null ? ExecutionPlan.mMissing : level;
	}
}

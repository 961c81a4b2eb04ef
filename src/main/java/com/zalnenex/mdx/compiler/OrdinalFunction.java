/*
 * Resolves the argument to a level through evaluateLevel and gives back that level's generation as
 * a number; when no level comes back, the result is the missing value instead of a number.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.DimLevel;
import com.zalnenex.mdx.datamodel.NumericValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * level.ORDINAL: the level's generation, 0 for the (All) level; of a member, that of its level.
 */
public class OrdinalFunction extends AbstractExpression {
	public OrdinalFunction(AbstractExpression level) {
		super(level);
	}

	public String getFunctionName() {
		return "ORDINAL";
	}

	public int getResultType() {
		return AbstractValue.NUMERIC;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		DimLevel level = evaluateLevel(context, 0);
		// A level two steps below (All) has generation 2, so it gives 2.
		return level == null ? ExecutionPlan.mMissing : new NumericValue(level.getGeneration());
	}
}

/*
 * Tests whether the single argument evaluates to the missing value and wraps the answer as a
 * boolean.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.BooleanValue;

/**
 * ISEMPTY(value): whether the value is empty (missing).
 */
public class IsEmptyFunction extends AbstractExpression {
	public IsEmptyFunction(AbstractExpression value) {
		super(value);
	}

	public String getFunctionName() {
		return "ISEMPTY";
	}

	public int getResultType() {
		return AbstractValue.BOOLEAN;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		// Only isMissingValue is consulted, the same test IS NULL applies to its argument.
		return new BooleanValue(mArguments[0].evaluate(context).isMissingValue());
	}
}

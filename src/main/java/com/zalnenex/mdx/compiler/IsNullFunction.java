package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.BooleanValue;

/**
 * x IS NULL: whether x is the null member (or another missing value).
 */
public class IsNullFunction extends AbstractExpression {
	public IsNullFunction(AbstractExpression member) {
		super(member);
	}

	public String getFunctionName() {
		return "ISNULL";
	}

	public int getResultType() {
		return AbstractValue.BOOLEAN;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return new BooleanValue(mArguments[0].evaluate(context).isMissingValue());
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;

/**
 * IIF(condition, then, else): then when the condition is true, else otherwise; an error
 * condition is passed through.
 */
public class IifFunction extends AbstractExpression {
	public IifFunction(AbstractExpression condition, AbstractExpression thenValue, AbstractExpression elseValue) {
		super(condition, thenValue, elseValue);
	}

	public String getFunctionName() {
		return "IIF";
	}

	public int getResultType() {
		return 896;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractValue condition = mArguments[0].evaluate(context);
		if (condition.isErrorValue())
			return condition;
		return mArguments[condition.isTrue() ? 1 : 2].evaluate(context);
	}
}

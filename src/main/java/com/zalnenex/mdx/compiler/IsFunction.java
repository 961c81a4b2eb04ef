package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.BooleanValue;

/**
 * a IS b: whether both sides are the same member, level, hierarchy or tuple; two null members
 * are the same.
 */
public class IsFunction extends AbstractExpression {
	public IsFunction(AbstractExpression left, AbstractExpression right) {
		super(left, right);
	}

	public String getFunctionName() {
		return "IS";
	}

	public int getResultType() {
		return AbstractValue.BOOLEAN;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractValue left = mArguments[0].evaluate(context), right = mArguments[1].evaluate(context);
		return new BooleanValue(left.isMissingValue() ? right.isMissingValue() : left.equals(right));
	}
}

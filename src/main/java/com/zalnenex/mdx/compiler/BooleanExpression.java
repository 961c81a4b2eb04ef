/*
 * Evaluates a logical operator or a comparison by calling the matching method of the left value,
 * with a single operand for NOT; the operator text doubles as the function name and appears in
 * toString.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;

/**
 * A condition: AND, OR, XOR, NOT (no right operand) or a comparison (=, <>, <, <=, >, >=).
 */
public class BooleanExpression extends AbstractExpression {
	private String mOperator;

	public BooleanExpression(AbstractExpression left, AbstractExpression right, String operator) {
		// A null right operand builds a one-argument expression, which evaluate and toString treat
		// as NOT whatever the operator text is.
		super(right == null ? new AbstractExpression[] { left } : new AbstractExpression[] { left, right });
		mOperator = operator;
	}

	public String getFunctionName() {
		return mOperator;
	}

	public int getResultType() {
		return AbstractValue.BOOLEAN;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractValue left = mArguments[0].evaluate(context);
		// The dispatch checks the argument count first, so a one-operand expression is always
		// negated, and the right side is evaluated only when there are two operands.
		if (mArguments.length == 1)
			return left.doExprNot(null);
		AbstractValue right = mArguments[1].evaluate(context);
		if (mOperator.equals("AND"))
			return left.doExprAnd(right);
		if (mOperator.equals("OR"))
			return left.doExprOr(right);
		if (mOperator.equals("XOR"))
			return left.doExprXor(right);
		if (mOperator.equals("="))
			return left.equalTo(right);
		if (mOperator.equals("<>"))
			return left.notEqualTo(right);
		if (mOperator.equals("<"))
			return left.lessThan(right);
		if (mOperator.equals("<="))
			return left.lessOrEqualTo(right);
		if (mOperator.equals(">"))
			return left.greaterThan(right);
		// ">=" ends here, as does any operator text that none of the tests above matched.
		return left.greaterOrEqualTo(right);
	}

	public String toString() {
		if (mArguments.length == 1)
			return "(" + mOperator + ' ' + mArguments[0] + ')';
		return "(" + mArguments[0] + ' ' + mOperator + ' ' + mArguments[1] + ')';
	}
}

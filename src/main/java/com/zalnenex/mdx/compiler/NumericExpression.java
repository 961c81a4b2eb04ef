package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.NumericValue;

/**
 * A number: a literal, a value cast to numeric, a - b style arithmetic (+ - * /) or a negation.
 */
public class NumericExpression extends AbstractExpression {
	private Number mConstant;
	private String mOperator;

	public NumericExpression(Number constant) {
		mConstant = constant;
	}

	/** The value of expression as a number; type is AbstractValue.NUMERIC. */
	public NumericExpression(AbstractExpression expression, int type) {
		super(expression);
	}

	public NumericExpression(AbstractExpression left, AbstractExpression right, String operator) {
		super(left, right);
		mOperator = operator;
	}

	/** The unary operator ("-") applied to expression. */
	public NumericExpression(AbstractExpression expression, String operator) {
		super(expression);
		mOperator = operator;
	}

	public String getFunctionName() {
		return mOperator == null ? "NUMBER" : mOperator;
	}

	/** Numeric; + also concatenates strings, so it is numeric or string. */
	public int getResultType() {
		return "+".equals(mOperator) ? 0x280 : AbstractValue.NUMERIC;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		if (mConstant != null)
			return new NumericValue(mConstant);
		AbstractValue left = mArguments[0].evaluate(context);
		if (mOperator == null)
			return left;
		if (mArguments.length == 1)
			return new NumericValue(0).subtract(left);
		AbstractValue right = mArguments[1].evaluate(context);
		switch (mOperator.charAt(0)) {
		case '+':
			return left.add(right);
		case '-':
			return left.subtract(right);
		case '*':
			return left.multiply(right);
		default:
			return left.divide(right);
		}
	}

	public String toString() {
		if (mConstant != null)
			return mConstant.toString();
		if (mOperator == null)
			return mArguments[0].toString();
		if (mArguments.length == 1)
			return "(-" + mArguments[0] + ')';
		return "(" + mArguments[0] + ' ' + mOperator + ' ' + mArguments[1] + ')';
	}
}

/*
 * Wraps a fixed value whose result never depends on the evaluation context.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.datamodel.AbstractValue;

/**
 * A literal value.
 */
public class ValueExpression extends AbstractExpression {
	private AbstractValue mValue;

	public ValueExpression(AbstractValue value) {
		mValue = value;
	}

	public String getFunctionName() {
		return "VALUE";
	}

	/**
	 * The result type comes from the literal itself, so a numeric literal verifies as numeric.
	 */
	public int getResultType() {
		return mValue.getValueType();
	}

	public AbstractValue evaluate(EvaluationContext context) {
		return mValue;
	}

	public String toString() {
		return '"' + mValue.toString() + '"';
	}
}

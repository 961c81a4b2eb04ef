/*
 * Holds the expression that computes a calculated member, and toString prints only that
 * expression's text.
 */
package com.zalnenex.mdx.compiler;

/**
 * The formula of a calculated member.
 */
public class CalculatedMemberExpression {
	private AbstractExpression mValue;

	public CalculatedMemberExpression(AbstractExpression value) {
		mValue = value;
	}

	public AbstractExpression getValue() {
		return mValue;
	}

	public String toString() {
		return mValue.toString();
	}
}

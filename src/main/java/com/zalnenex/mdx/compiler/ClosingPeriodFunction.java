package com.zalnenex.mdx.compiler;

/**
 * CLOSINGPERIOD(level, member): the last descendant of member at level, with the defaults of
 * OPENINGPERIOD.
 */
public class ClosingPeriodFunction extends OpeningPeriodFunction {
	public ClosingPeriodFunction(AbstractExpression level, AbstractExpression member) {
		super(level, member);
	}

	public String getFunctionName() {
		return "CLOSINGPERIOD";
	}

	protected boolean isLast() {
		return true;
	}
}

/*
 * Turns the evaluated argument into a cube symbol through NameFunction.symbolOf and returns that
 * symbol's unique name as a string.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.StringValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * x.UNIQUENAME: the unique name of a member, level or hierarchy, e.g. [Time].[2024].[Q1].
 */
public class UniqueNameFunction extends AbstractExpression {
	public UniqueNameFunction(AbstractExpression symbol) {
		super(symbol);
	}

	public String getFunctionName() {
		return "UNIQUENAME";
	}

	public int getResultType() {
		return AbstractValue.STRING;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractCubeSymbol symbol = NameFunction.symbolOf(mArguments[0].evaluate(context), context);
		// When no symbol is found, the result is the missing value rather than an error, so the
		// expression yields an empty cell.
		return symbol == null ? ExecutionPlan.mMissing : new StringValue(symbol.getUniqueName());
	}
}

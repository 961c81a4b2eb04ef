package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.IDimMember;
import com.zalnenex.mdx.datamodel.StringValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

/**
 * x.NAME: the name of a member, level or hierarchy; the null member gives the missing value.
 */
public class NameFunction extends AbstractExpression {
	public NameFunction(AbstractExpression symbol) {
		super(symbol);
	}

	public String getFunctionName() {
		return "NAME";
	}

	public int getResultType() {
		return AbstractValue.STRING;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AbstractCubeSymbol symbol = symbolOf(mArguments[0].evaluate(context), context);
		return symbol == null ? ExecutionPlan.mMissing : new StringValue(symbol.getName());
	}

	/** The member, level or hierarchy that a value stands for (a tuple for its first member), or null. */
	static AbstractCubeSymbol symbolOf(AbstractValue value, EvaluationContext context) throws CubeException {
		if (value instanceof IDimMember)
			return ((IDimMember) value).getDimMember(context);
		return value instanceof AbstractCubeSymbol ? (AbstractCubeSymbol) value : null;
	}
}

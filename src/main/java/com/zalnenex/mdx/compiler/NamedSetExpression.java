package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AxisSet;

/**
 * The set of a named set of the WITH clause.
 */
public class NamedSetExpression {
	private AbstractExpression mSet;

	public NamedSetExpression(AbstractExpression set) {
		mSet = set;
	}

	public AbstractExpression getSet() {
		return mSet;
	}

	/** Evaluates the set where the name is used. */
	public AxisSet evaluate(EvaluationContext context) throws CubeException {
		return AbstractExpression.toSet(mSet.evaluate(context));
	}

	public String toString() {
		return mSet.toString();
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;

/**
 * INTERSECT: the tuples of the first set that are also in the second, repeats dropped unless
 * ALL.
 */
public class IntersectFunction extends AbstractSetSpecification {
	private boolean mAll;

	public IntersectFunction(AbstractExpression set1, AbstractExpression set2, boolean all) {
		super(set1, set2);
		mAll = all;
	}

	public String getFunctionName() {
		return "INTERSECT";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return ExceptFunction.select(evaluateSet(context, 0), evaluateSet(context, 1), true, mAll);
	}

	/** Both arguments must be sets. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x70 };
	}

	protected String getOptions() {
		return mAll ? "ALL" : null;
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;

/**
 * UNION: the tuples of the first set, then those of the second; repeats are dropped unless ALL.
 */
public class UnionFunction extends AbstractSetSpecification {
	private boolean mAll;

	public UnionFunction(AbstractExpression set1, AbstractExpression set2, boolean all) {
		super(set1, set2);
		mAll = all;
	}

	public String getFunctionName() {
		return "UNION";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		ArrayList tuples = new ArrayList(evaluateSet(context, 0).getTuples());
		tuples.addAll(evaluateSet(context, 1).getTuples());
		return new AxisSet(mAll ? tuples : DistinctFunction.distinct(tuples));
	}

	/** Both arguments must be sets. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x70 };
	}

	protected String getOptions() {
		return mAll ? "ALL" : null;
	}
}

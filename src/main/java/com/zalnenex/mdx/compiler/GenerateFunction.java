package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;

/**
 * GENERATE: for each tuple of the first set, the second set evaluated with that tuple current;
 * the results one after the other, repeats dropped unless ALL.
 */
public class GenerateFunction extends AbstractSetSpecification {
	private boolean mAll;

	public GenerateFunction(AbstractExpression set1, AbstractExpression set2, boolean all) {
		super(set1, set2);
		mAll = all;
	}

	public String getFunctionName() {
		return "GENERATE";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set.size(); i++)
			tuples.addAll(toSet(context.evaluateAt(set.getTuple(i).getMembers(), mArguments[1])).getTuples());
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

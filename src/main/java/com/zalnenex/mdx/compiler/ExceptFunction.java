package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * EXCEPT: the tuples of the first set that are not in the second, repeats dropped unless ALL.
 */
public class ExceptFunction extends AbstractSetSpecification {
	private boolean mAll;

	public ExceptFunction(AbstractExpression set1, AbstractExpression set2, boolean all) {
		super(set1, set2);
		mAll = all;
	}

	public String getFunctionName() {
		return "EXCEPT";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return select(evaluateSet(context, 0), evaluateSet(context, 1), false, mAll);
	}

	/** Both arguments must be sets. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x70 };
	}

	protected String getOptions() {
		return mAll ? "ALL" : null;
	}

	/**
	 * The tuples of set1 that are in set2 (inSet2) or not in it (!inSet2), in set1's order;
	 * repeats are dropped unless all.
	 */
	static AxisSet select(AxisSet set1, AxisSet set2, boolean inSet2, boolean all) {
		HashSet second = new HashSet(set2.getTuples());
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set1.size(); i++)
			if (second.contains(set1.getTuple(i)) == inSet2)
				tuples.add(set1.getTuple(i));
		return new AxisSet(all ? tuples : DistinctFunction.distinct(tuples));
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * DISTINCT: a set without its repeated tuples, each kept where it first occurs.
 */
public class DistinctFunction extends AbstractSetSpecification {
	public DistinctFunction(AbstractExpression set) {
		super(set);
	}

	public String getFunctionName() {
		return "DISTINCT";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		return new AxisSet(distinct(evaluateSet(context, 0).getTuples()));
	}

	/** The argument must be a set. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70 };
	}

	/** The tuples without repeats, each where it first occurs. */
	static ArrayList distinct(ArrayList tuples) {
		return new ArrayList(new LinkedHashSet(tuples));
	}
}

package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;

/**
 * FILTER: the tuples of a set at which the condition, evaluated with the tuple current, is true.
 */
public class FilterFunction extends AbstractSetSpecification {
	public FilterFunction(AbstractExpression set, AbstractExpression condition) {
		super(set, condition);
	}

	public String getFunctionName() {
		return "FILTER";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		ArrayList tuples = new ArrayList();
		for (int i = 0; i < set.size(); i++)
			if (context.evaluateAt(set.getTuple(i).getMembers(), mArguments[1]).isTrue())
				tuples.add(set.getTuple(i));
		return new AxisSet(tuples);
	}

	/** A set, then a condition: a boolean, number or string. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x380 };
	}
}

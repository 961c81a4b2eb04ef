package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * TOPPERCENT 0, BOTTOMPERCENT 1, TOPSUM 2, BOTTOMSUM 3: the set sorted by value (the cell value
 * when none is given), highest first for TOP, lowest first for BOTTOM, cut after the first tuples
 * whose values add up to at least the given sum, or to the given percentage of the total.
 */
public class TopOrBottomAggrFunction extends AbstractSetSpecification {
	private int mCode;

	public TopOrBottomAggrFunction(AbstractExpression set, AbstractExpression target, AbstractExpression numeric, int code) {
		super(set, target, numeric);
		mCode = code;
	}

	public String getFunctionName() {
		return "TOPORBOTTOMAGGR";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		HashMap values = new HashMap();
		ArrayList tuples = OrderFunction.sortByValue(context, evaluateSet(context, 0), mArguments[2], mCode % 2 == 0, values);
		double target = mArguments[1].evaluate(context).getDouble();
		if (mCode < 2) {
			double total = 0;
			for (int i = 0; i < tuples.size(); i++)
				total += ((AbstractValue) values.get(tuples.get(i))).getDouble();
			target = total * target / 100;
		}
		ArrayList result = new ArrayList();
		double sum = 0;
		for (int i = 0; i < tuples.size() && sum < target; i++) {
			result.add(tuples.get(i));
			sum += ((AbstractValue) values.get(tuples.get(i))).getDouble();
		}
		return new AxisSet(result);
	}

	/** A set, a number, then a value. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x80, 0x380 };
	}

	protected String getOptions() {
		return "code " + mCode;
	}
}

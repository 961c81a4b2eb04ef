package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.NumericValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;

/**
 * SUM (code 0), AVG (1), MIN (2), MAX (3), AGGREGATE (4, what the current measure's own
 * aggregation gives: the greatest for MAX, the least for MIN, else the sum), MEDIAN (5) and COUNT
 * (8) of a numeric expression over the tuples of a set; without the expression, of the current
 * measure. Empty cells are left out when excludeEmpty is set (the parser sets it for all but
 * COUNT, where the query chooses); COUNT without it counts the tuples and reads no cells. An error
 * value among the inputs is the result; no values give the missing value, or 0 for COUNT.
 */
public class GenericAggrFunction extends AbstractExpression {
	protected int mFunction;
	private boolean mExcludeEmpty;

	public GenericAggrFunction(AbstractExpression set, AbstractExpression numeric, int function, boolean excludeEmpty) {
		super(set, numeric);
		mFunction = function;
		mExcludeEmpty = excludeEmpty;
	}

	public String getFunctionName() {
		return "AGGREGATE";
	}

	public int getResultType() {
		return AbstractValue.NUMERIC;
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		if (mFunction == 8 && !mExcludeEmpty)
			return new NumericValue(evaluateSet(context, 0).size());
		ArrayList numbers = new ArrayList();
		AbstractValue error = collectValues(context, numbers);
		if (error != null)
			return error;
		int count = numbers.size();
		if (mFunction == 8)
			return new NumericValue(count);
		if (count == 0)
			return ExecutionPlan.mMissing;
		Collections.sort(numbers);
		switch (mFunction == 4 ? measureFunction(context) : mFunction) {
		case 1:
			return new NumericValue(sum(numbers) / count);
		case 2:
			return new NumericValue((Double) numbers.get(0));
		case 3:
			return new NumericValue((Double) numbers.get(count - 1));
		case 5:
			return new NumericValue(((Double) numbers.get((count - 1) / 2) + (Double) numbers.get(count / 2)) / 2);
		default:
			return new NumericValue(sum(numbers));
		}
	}

	/** The code of the current stored measure's own aggregation: MAX 3, MIN 2, any other the sum. */
	private static int measureFunction(EvaluationContext context) {
		DimMember measure = context.getCurrentMember(context.getCubeCache().getMeasures());
		if (measure.isCalculated())
			return 4;
		String aggregation = context.getCubeCache().getCubeDefinition().getMeasure(measure.getMemberID()).getAggregation();
		return "MAX".equalsIgnoreCase(aggregation) ? 3 : "MIN".equalsIgnoreCase(aggregation) ? 2 : 4;
	}

	/**
	 * Adds to numbers the value at each tuple of the set, leaving out empty cells when excludeEmpty
	 * is set; returns the first error value met, or null.
	 */
	protected AbstractValue collectValues(EvaluationContext context, ArrayList numbers) throws CubeException {
		AxisSet set = evaluateSet(context, 0);
		for (int i = 0; i < set.size(); i++) {
			AbstractValue value = context.evaluateAt(set.getTuple(i).getMembers(), mArguments[1]);
			if (value.isErrorValue())
				return value;
			if (!mExcludeEmpty || !value.isMissingValue())
				numbers.add(Double.valueOf(value.getDouble()));
		}
		return null;
	}

	protected static double sum(ArrayList numbers) {
		double sum = 0;
		for (int i = 0; i < numbers.size(); i++)
			sum += (Double) numbers.get(i);
		return sum;
	}

	/** The first argument must be a set, tuple or member, the second a number. */
	protected int[] getArgumentTypes() {
		return new int[] { 0x70, 0x80 };
	}

	protected String getOptions() {
		return "function " + mFunction + (mExcludeEmpty ? " EXCLUDEEMPTY" : "");
	}
}

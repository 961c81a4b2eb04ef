package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.NumericValue;
import com.zalnenex.mdx.executor.ExecutionPlan;

import java.util.ArrayList;

/**
 * VAR (code 100) and STDDEV (300), of a sample (divided by n - 1), and VARP (200) and STDDEVP (400),
 * of a population (divided by n), of a numeric expression over the non-empty cells of a set, as
 * GenericAggrFunction takes them. Too few values give the missing value.
 */
public class StatsFunction extends GenericAggrFunction {
	public StatsFunction(AbstractExpression set, AbstractExpression numeric, int function) {
		super(set, numeric, function, true);
	}

	public String getFunctionName() {
		return "STATS";
	}

	public AbstractValue evaluate(EvaluationContext context) throws CubeException {
		ArrayList numbers = new ArrayList();
		AbstractValue error = collectValues(context, numbers);
		if (error != null)
			return error;
		int count = numbers.size(), sample = mFunction == 100 || mFunction == 300 ? 1 : 0;
		if (count <= sample)
			return ExecutionPlan.mMissing;
		double mean = sum(numbers) / count, squares = 0;
		for (int i = 0; i < count; i++)
			squares += Math.pow((Double) numbers.get(i) - mean, 2);
		double variance = squares / (count - sample);
		return new NumericValue(mFunction <= 200 ? variance : Math.sqrt(variance));
	}

	protected String getOptions() {
		return "function " + mFunction;
	}
}

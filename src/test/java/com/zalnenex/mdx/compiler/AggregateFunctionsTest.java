/*
 * Tests calculated members built from aggregate, statistical and rank functions. Each formula
 * becomes one column member of a query on the Sales cube, and each resulting cell is compared with
 * the same figure computed directly in SQL over the test tables. The SQL side groups fact rows per
 * quarter, so an MDX set of quarters is matched against the per-quarter sums.
 */
package com.zalnenex.mdx.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnenex.mdx.TestCube;
import com.zalnenex.mdx.datamodel.ErrorValue;

import org.junit.Test;

/**
 * The aggregate, statistical and rank functions in calculated members, against numbers worked out
 * from the test tables.
 */
public class AggregateFunctionsTest {
	private static final String QUARTERS = "{[Time].[2024].[Q1], [Time].[2024].[Q2], [Time].[2024].[Q3], [Time].[2024].[Q4]}";
	private static final String CITIES = "{[Store].[East].[Boston], [Store].[East].[New York], [Store].[West].[O'Fallon], [Store].[West].[Seattle]}";
	/** The sales of each quarter of a year, for one store when a second parameter is given. */
	private static final String QUARTER_SALES = "FROM (SELECT SUM(SALES) S FROM SALES_FACT F JOIN TIME_DIM T ON F.TIME_ID = T.TIME_ID"
			+ " WHERE YEAR_NUM = ? AND STORE_ID BETWEEN ? AND ? GROUP BY QUARTER)";

	/** A query with one calculated member of hierarchy per formula on columns, sliced by slicer. */
	private static TestCube query(String hierarchy, String[] formulas, String slicer) throws Exception {
		// Formula i becomes member F0, F1 and so on of the hierarchy, placed in column i, so
		// number(i) reads its result. For example, one formula on [Time] yields WITH MEMBER
		// [Time].[F0] AS '...' SELECT {[Time].[F0]} ON COLUMNS.
		StringBuffer with = new StringBuffer("WITH"), columns = new StringBuffer();
		for (int i = 0; i < formulas.length; i++) {
			with.append(" MEMBER ").append(hierarchy).append(".[F").append(i).append("] AS '").append(formulas[i]).append('\'');
			columns.append(i == 0 ? "" : ", ").append(hierarchy).append(".[F").append(i).append(']');
		}
		return TestCube.query(with + " SELECT {" + columns + "} ON COLUMNS FROM [Sales] WHERE (" + slicer + ")");
	}

	@Test
	public void aggregatesOverQuartersMatchTheData() throws Exception {
		String[] functions = { "Sum", "Avg", "Min", "Max", "Median", "Aggregate", "Count", "Var", "VarP", "Stddev", "StddevP" };
		// This array runs parallel to functions. Aggregate is checked against SUM because Sales is
		// a SUM measure.
		String[] sqlFunctions = { "SUM", "AVG", "MIN", "MAX", "MEDIAN", "SUM", "COUNT", "VAR_SAMP", "VAR_POP", "STDDEV_SAMP", "STDDEV_POP" };
		String[] formulas = new String[functions.length];
		for (int i = 0; i < functions.length; i++)
			formulas[i] = functions[i] + "(" + QUARTERS + ")";
		TestCube result = query("[Time]", formulas, "[Measures].[Sales]");
		for (int i = 0; i < functions.length; i++)
			assertEquals(functions[i], TestCube.sql("SELECT " + sqlFunctions[i] + "(S) " + QUARTER_SALES, 2024, 1, 4),
					result.number(i), 1e-6);

		String seattle = "[Store].[West].[Seattle]";
		result = query("[Measures]", new String[] { "Rank(" + seattle + ", Order(" + CITIES + ", [Measures].[Sales], BDESC))",
				"Rank(" + seattle + ", " + CITIES + ", [Measures].[Sales])", "Rank(" + seattle + ", " + CITIES + ", [Measures].[Sales] * 0)",
				"Rank(" + seattle + ", {[Store].[East].[Boston]})" }, "[Time].[2024]");
		// The expected rank is one plus the number of stores whose 2024 sales exceed Seattle's.
		// The parameters fill the outer year first, then QUARTER_SALES' year and the store range 4
		// to 4.
		double rank = TestCube.sql("SELECT COUNT(*) + 1 FROM (SELECT SUM(SALES) S FROM SALES_FACT F JOIN TIME_DIM T ON F.TIME_ID = T.TIME_ID"
				+ " WHERE YEAR_NUM = ? GROUP BY STORE_ID) WHERE S > (SELECT SUM(S) " + QUARTER_SALES + ")", 2024, 2024, 4, 4);
		assertEquals(rank, result.number(0), 0);
		assertEquals(rank, result.number(1), 0);
		// Multiplying by 0 makes every city's value equal.
		assertEquals("equal values share the first rank", 1, result.number(2), 0);
		assertEquals("a tuple not in the set", 0, result.number(3), 0);
	}

	@Test
	public void emptyCellsAreSkippedExceptByCountIncludeEmpty() throws Exception {
		// Seattle sells nothing in 2024's Q2.
		TestCube result = query("[Time]", new String[] { "Count(" + QUARTERS + ", EXCLUDEEMPTY)", "Count(" + QUARTERS + ", INCLUDEEMPTY)",
				"Avg(" + QUARTERS + ")", "Min(" + QUARTERS + ")", "Sum({[Time].[2024].[Q2]})", "Count({[Time].[2024].[Q2]}, EXCLUDEEMPTY)",
				"Sum(" + QUARTERS + ", 1 / 0)" }, "[Store].[West].[Seattle]");
		// Seattle's per-quarter grouping has no group for Q2, so SQL COUNT gives only the
		// non-empty quarters.
		assertEquals(TestCube.sql("SELECT COUNT(S) " + QUARTER_SALES, 2024, 4, 4), result.number(0), 0);
		// INCLUDEEMPTY counts Q2 as well, so the expected value is the number of distinct quarters
		// in 2024.
		assertEquals(TestCube.sql("SELECT COUNT(DISTINCT QUARTER) FROM TIME_DIM WHERE YEAR_NUM = ?", 2024), result.number(1), 0);
		assertEquals(TestCube.sql("SELECT AVG(S) " + QUARTER_SALES, 2024, 4, 4), result.number(2), 1e-6);
		assertEquals(TestCube.sql("SELECT MIN(S) " + QUARTER_SALES, 2024, 4, 4), result.number(3), 1e-6);
		assertNull("nothing to add up is empty", result.value(4));
		assertEquals(0, result.number(5), 0);
		assertTrue("an error input is the result", result.value(6) instanceof ErrorValue);
	}

	@Test
	public void countReadsNoCellsAndAggregateFollowsTheMeasure() throws Exception {
		// In a calculated measure, Count without EXCLUDEEMPTY reads no cells, so it does not meet itself.
		String cities = "[Store].[City].Members";
		// O'Fallon sells nothing in 2023, yet both forms count all four cities.
		TestCube count = query("[Measures]", new String[] { "Count(" + cities + ")", "Count(" + cities + ", INCLUDEEMPTY)" }, "[Time].[2023]");
		assertEquals(4, count.number(0), 0);
		assertEquals(4, count.number(1), 0);
		// Top Sale aggregates by MAX, so Aggregate over both years gives the greatest sale overall
		// rather than a sum.
		TestCube max = query("[Time]", new String[] { "Aggregate({[Time].[2023], [Time].[2024]})" }, "[Measures].[Top Sale]");
		assertEquals(TestCube.sql("SELECT MAX(SALES) FROM SALES_FACT"), max.number(0), 0);
	}
}

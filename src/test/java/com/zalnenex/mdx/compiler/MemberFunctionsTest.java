/*
 * Checks the MDX member functions (navigation, time periods, logical tests, member information and
 * level properties) through queries on the test cube. columns() compares the printed column axis
 * of a one-set query. Other tests read cells with value() or number(), indexed by column and then
 * row. Numeric cells are checked against sums fetched straight from the fact tables with
 * TestCube.sql, so the expected figures follow the data rather than being copied into the test.
 */
package com.zalnenex.mdx.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.TestCube;

import org.junit.Test;

public class MemberFunctionsTest
{
    /**
     * Takes two parameters: the year number and then the quarter name.
     */
    private static final String SALES_IN = "SELECT SUM(SALES) FROM SALES_FACT F JOIN TIME_DIM T ON F.TIME_ID = T.TIME_ID"
        + " WHERE YEAR_NUM = ? AND QUARTER = ?";

    /** The members on the columns of a query whose columns are the given set. */
    private static String columns(String set) throws Exception
    {
        // Axis 0 is the column axis, and its toString prints each tuple in parentheses.
        return TestCube.query("SELECT {" + set + "} ON COLUMNS FROM [Sales]").mAxes[0].toString();
    }

    @Test
    public void navigationFindsRelativesAndDropsNullMembers() throws Exception
    {
        // Of the 17 expressions, 5 have no member and are dropped: the member before 2023 Q1, the
        // one after 2024 Q4, a child of a month, two levels above a year, and a year-level cousin
        // under a quarter. That leaves the 12 tuples shown. Lead(-1) crosses from 2024 Q1 back to
        // 2023 Q4, and Item(1) picks East from the tuple.
        assertEquals("{([Time].[2024].[Q1]), ([Time].[2024].[Q1]), ([Time].[2023].[Q4]), ([Time].[2023].[Q2].[5]),"
            + " ([Time].[2024]), ([Time].[2024].[Q2]), ([Time].[2024].[Q1]), ([Time].[2024].[Q4]), ([Time].[2024].[Q1]),"
            + " ([Time].[2024].[Q4]), ([Product].[Food]), ([Store].[East])}",
            columns("[Time].[2024].[Q2].PrevMember, [Time].[2024].[Q3].Lag(2), [Time].[2024].[Q1].Lead(-1),"
                + " Cousin([Time].[2024].[Q2].[5], [Time].[2023]), Ancestor([Time].[2024].[Q2].[5], [Time].[Year]),"
                + " Ancestor([Time].[2024].[Q2].[5], 1), [Time].[2024].FirstChild, [Time].[2024].LastChild,"
                + " [Time].[2024].[Q3].FirstSibling, [Time].[2024].[Q3].LastSibling, [Product].[Fruit].Parent,"
                + " ([Time].[2024], [Store].[East]).Item(1), [Time].[2023].[Q1].PrevMember, [Time].[2024].[Q4].NextMember,"
                + " [Time].[2024].[Q1].[1].FirstChild, Ancestor([Time].[2024], 2), Cousin([Time].[2024], [Time].[2023].[Q1])"));
        // Fruit has children, so its DataMember is the child that carries Fruit's own data. Bread
        // has none and is returned as it is.
        TestCube result = TestCube.query("SELECT {[Product].[Fruit].DataMember, [Product].[Bread].DataMember} ON COLUMNS FROM [Sales]");
        assertEquals("{([Product].[Food].[Fruit].[Fruit]), ([Product].[Food].[Bread])}", result.mAxes[0].toString());
        // number(0) is the Fruit data member's cell, equal to the facts stored under the product
        // Fruit itself.
        assertEquals(TestCube.sql("SELECT SUM(SALES) FROM SALES_FACT WHERE PRODUCT_ID = ?", "Fruit"), result.number(0), 0.001);
    }

    @Test
    public void aNullMemberReadsAsAnEmptyCell() throws Exception
    {
        // For 2023 Q1 the previous member is null, so the tuple reads an empty cell. For 2024 Q1
        // it reads 2023 Q4.
        TestCube result = TestCube.query("WITH MEMBER [Measures].[Before] AS '([Measures].[Sales], [Time].CurrentMember.PrevMember)'"
            + " SELECT {[Measures].[Before]} ON COLUMNS, {[Time].[2023].[Q1], [Time].[2024].[Q1]} ON ROWS FROM [Sales]");
        assertNull(result.value(0, 0));
        assertEquals(TestCube.sql(SALES_IN, 2023, "Q4"), result.number(0, 1), 0.001);
    }

    @Test
    public void timeFunctionsFindParallelOpeningAndClosingPeriods() throws Exception
    {
        // Left out, the level is the one below the member, and the member the current one of the time dimension.
        assertEquals("{([Time].[2023].[Q3]), ([Time].[2024].[Q1].[1]), ([Time].[2024].[Q4].[12]), ([Time].[2023]), ([Time].[2024].[Q4])}",
            columns("ParallelPeriod([Time].[Year], 1, [Time].[2024].[Q3]), OpeningPeriod([Time].[Month], [Time].[2024]),"
                + " ClosingPeriod([Time].[Month], [Time].[2024]), ParallelPeriod([Time].[Year], 2, [Time].[2024]),"
                + " OpeningPeriod([Time].[Year], [Time].[2024].[Q1]), OpeningPeriod(), ClosingPeriod([Time].[Quarter])"));
        // ParallelPeriod's defaults: the parent level, index 1 and the current time member.
        TestCube result = TestCube.query("SELECT {ParallelPeriod()} ON COLUMNS FROM [Sales] WHERE ([Time].[2024].[Q3])");
        // The slicer makes 2024 Q3 the current time member, and one year back at the same position
        // is 2023 Q3.
        assertEquals("{([Time].[2023].[Q3])}", result.mAxes[0].toString());
    }

    @Test
    public void logicalFunctionsTestValuesAndMembers() throws Exception
    {
        // Seattle, from the slicer, sells in 2023 Q1 and nothing in 2024 Q2. There CoalesceEmpty
        // falls through both empty measures to 0, IsEmpty is true and the bare Sales condition is
        // false. PrevMember of 2023 Q1 is null, so First is 1 only there.
        TestCube result = TestCube.query("WITH MEMBER [Measures].[Size] AS 'IIF([Measures].[Sales] > 400, \"big\", \"small\")'"
            + " MEMBER [Measures].[Sales0] AS 'CoalesceEmpty([Measures].[Sales], [Measures].[Cost], 0)'"
            + " MEMBER [Measures].[Empty] AS 'IIF(IsEmpty([Measures].[Sales]), 1, 0)'"
            + " MEMBER [Measures].[IsQ2] AS 'IIF([Time].CurrentMember IS [Time].[2024].[Q2], 1, 0)'"
            + " MEMBER [Measures].[First] AS 'IIF([Time].CurrentMember.PrevMember IS NULL, 1, 0)'"
            + " MEMBER [Measures].[In2024] AS 'IIF(IsAncestor([Time].[2024], [Time].CurrentMember), 1, 0)'"
            + " MEMBER [Measures].[Sold] AS 'IIF([Measures].[Sales], 1, 0)'"
            + " SELECT {[Measures].[Size], [Measures].[Sales0], [Measures].[Empty], [Measures].[IsQ2], [Measures].[First], [Measures].[In2024],"
            + " [Measures].[Sold]}"
            + " ON COLUMNS, {[Time].[2023].[Q1], [Time].[2024].[Q2]} ON ROWS FROM [Sales] WHERE ([Store].[West].[Seattle])");
        // Store 4 is Seattle, the slicer's city, and its sales in 2023 Q1 are the expected Sales0
        // and the figure that makes Size big.
        double sales = TestCube.sql(SALES_IN + " AND STORE_ID = 4", 2023, "Q1");
        assertTrue(sales > 400);
        // A bare measure as the condition is true where its cell is non-empty and not zero.
        String[] expected = { "big", String.valueOf(sales), "0", "0", "1", "0", "1", "small", "0", "1", "1", "0", "1", "0" };
        for (int i = 0; i < expected.length; i++)
            assertEquals("cell " + i, expected[i], i == 1 ? String.valueOf(result.number(1, 0)) : String.valueOf(result.value(i % 7, i / 7)));
    }

    @Test
    public void informationFunctionsNameTheCurrentMember() throws Exception
    {
        TestCube result = TestCube.query("WITH MEMBER [Measures].[N] AS '[Time].CurrentMember.Name'"
            + " MEMBER [Measures].[U] AS '[Time].CurrentMember.UniqueName' MEMBER [Measures].[O] AS '[Time].CurrentMember.Ordinal'"
            + " MEMBER [Measures].[L] AS '[Time].CurrentMember.Level.UniqueName'"
            + " SELECT {[Measures].[N], [Measures].[U], [Measures].[O], [Measures].[L]} ON COLUMNS, {[Time].[2024].[Q2]} ON ROWS FROM [Sales]");
        // Q2 is the second quarter of its year, which the Ordinal check below reads as 2.
        assertEquals("Q2", result.value(0, 0));
        assertEquals("[Time].[2024].[Q2]", result.value(1, 0));
        assertEquals(2, result.number(2, 0), 0);
        assertEquals("[Time].[Quarter]", result.value(3, 0));
        // The name is built by string concatenation at run time and then resolved into a
        // one-member set.
        assertEquals("{([Time].[2024].[Q2])}", columns("NameToSet(\"[Time].[\" + \"2024\" + \"].[Q2]\")"));
    }

    @Test
    public void propertiesGiveLevelPropertyValuesOrAnError() throws Exception
    {
        // Property names are matched whatever their case ("manager" finds the manager). An unknown
        // property gives a cell whose text names it instead of failing the query.
        TestCube result = TestCube.query("WITH MEMBER [Measures].[M] AS '[Store].CurrentMember.Properties(\"manager\")'"
            + " MEMBER [Measures].[S] AS '[Store].CurrentMember.Properties(\"Sqft\")' MEMBER [Measures].[X] AS '[Store].CurrentMember.Properties(\"Color\")'"
            + " MEMBER [Measures].[O] AS '[Store].CurrentMember.Properties(\"Opened\")'"
            + " SELECT {[Measures].[M], [Measures].[S], [Measures].[X], [Measures].[O]} ON COLUMNS, {[Store].[West].[Seattle]} ON ROWS FROM [Sales]");
        assertEquals("Dave", result.value(0, 0));
        assertEquals(1200, result.number(1, 0), 0);
        assertTrue(String.valueOf(result.value(2, 0)), String.valueOf(result.value(2, 0)).contains("Color"));
        // Seattle's opening date is empty.
        assertNull(result.value(3, 0));
    }

    @Test
    public void aLevelOrDistanceOfAnotherTypeIsRefused() throws Exception
    {
        try
        {
            // A string where a level or a distance belongs must fail with a CubeException whose
            // message quotes it.
            columns("Ancestor([Time].[2024].[Q1], \"Year\")");
            fail();
        }
        catch (CubeException e)
        {
            assertTrue(e.getMessage(), e.getMessage().contains("\"Year\""));
        }
    }
}

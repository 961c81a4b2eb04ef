/*
 * Runs MDX queries end to end against the test cube. It checks result cells, axes and dimension
 * properties against SQL run directly on the fact tables through TestCube.sql. The topics are: NON
 * EMPTY dropping empty rows; calculated members ordered by SOLVE_ORDER, plus one that refers to
 * itself; date and timestamp text under the CubingDateFormat property; and the DIMENSION
 * PROPERTIES clause, including the compile error for an unknown property. Expected numbers come
 * from the shared SALES template, extended with extra conditions or with its aggregate swapped
 * through String.replace.
 */
package com.zalnenex.mdx.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.TestCube;
import com.zalnenex.mdx.compiler.MDXCompiler;
import com.zalnenex.mdx.datamodel.DimMember;
import com.zalnenex.mdx.datamodel.ErrorValue;
import com.ibm.icu.text.DateFormat;

import org.junit.Test;

public class ExecutionPlanTest
{
    /**
     * Callers append further "AND ..." conditions, so the template ends in a condition; its one
     * placeholder is bound to the quarter name, and appended placeholders follow it.
     */
    private static final String SALES = "SELECT SUM(SALES) FROM SALES_FACT F, TIME_DIM T, STORE S"
        + " WHERE F.TIME_ID = T.TIME_ID AND F.STORE_ID = S.STORE_ID AND YEAR_NUM = 2024 AND QUARTER = ?";

    @Test
    public void cellsMatchTheDataAndNonEmptyDropsEmptyRows() throws Exception
    {
        // The text starts with " ON COLUMNS," so it can follow a column set; the NON EMPTY query
        // cuts that prefix off with substring.
        String rows = " ON COLUMNS, {[Store].[West].[O'Fallon], [Store].[West].[Seattle], [Store].[East]} ON ROWS"
            + " FROM [Sales] WHERE ([Time].[2024].[Q2])";
        TestCube all = TestCube.query("SELECT {[Measures].[Sales], [Measures].[Cost]}" + rows);
        assertEquals(3, all.mAxes[1].size());
        assertEquals(TestCube.sql(SALES + " AND CITY = ?", "Q2", "O'Fallon"), all.number(0, 0), 0);
        // The second row has no Q2 facts, so its Sales cell reads as null, not 0.
        assertNull(all.value(0, 1));
        // The East row sums all its cities, so it is checked with a region filter.
        assertEquals(TestCube.sql(SALES.replace("SUM(SALES)", "SUM(COST)") + " AND REGION = 'East'", "Q2"), all.number(1, 2), 0);
        TestCube nonEmpty = TestCube.query("SELECT {[Measures].[Sales]} ON COLUMNS, NON EMPTY" + rows.substring(" ON COLUMNS,".length()));
        // NON EMPTY drops the empty row, so East moves from row 2 to row 1 and keeps its value.
        assertEquals("{([Store].[West].[O'Fallon]), ([Store].[East])}", nonEmpty.mAxes[1].toString());
        assertEquals(all.number(0, 2), nonEmpty.number(0, 1), 0);
    }

    @Test
    public void calculatedMembersFollowSolveOrder() throws Exception
    {
        // At the H1 row, Margin has the highest solve order and is evaluated last. It is therefore
        // H1 profit divided by H1 sales, not the sum of the two quarterly margins. Loop has no
        // solve order and refers to itself.
        String query = "WITH MEMBER [Measures].[Profit] AS '[Measures].[Sales] - [Measures].[Cost]', SOLVE_ORDER = 1"
            + " MEMBER [Time].[H1] AS '[Time].[2024].[Q1] + [Time].[2024].[Q2]', SOLVE_ORDER = 2"
            + " MEMBER [Measures].[Margin] AS '[Measures].[Profit] / [Measures].[Sales]', SOLVE_ORDER = 3"
            + " MEMBER [Measures].[Loop] AS '[Measures].[Loop] + 1'"
            + " SELECT {[Measures].[Sales], [Measures].[Profit], [Measures].[Margin], [Measures].[Loop]} ON COLUMNS,"
            + " {[Time].[2024].[Q1], [Time].[H1]} ON ROWS FROM [Sales]";
        TestCube result = TestCube.query(query);
        // Q1 sales and cost come straight from SQL; Q2 figures are added below to build the H1
        // expectations.
        double sales = TestCube.sql(SALES, "Q1"), cost = TestCube.sql(SALES.replace("SUM(SALES)", "SUM(COST)"), "Q1");
        assertEquals(sales - cost, result.number(1, 0), 1e-9);
        assertEquals((sales - cost) / sales, result.number(2, 0), 1e-9);
        double h1Sales = sales + TestCube.sql(SALES, "Q2");
        double h1Profit = h1Sales - cost - TestCube.sql(SALES.replace("SUM(SALES)", "SUM(COST)"), "Q2");
        assertEquals(h1Sales, result.number(0, 1), 1e-9);
        assertEquals(h1Profit, result.number(1, 1), 1e-9);
        assertEquals(h1Profit / h1Sales, result.number(2, 1), 1e-9);
        // The self-referencing member yields an ErrorValue in its cell, and the query still
        // completes.
        assertTrue(result.value(3, 0) instanceof ErrorValue);
        // Executed with no result set, it records nothing and returns normally.
        ExecutionContext context = new ExecutionContext();
        new MDXCompiler(query).Compile(context).execute(context);
    }

    @Test
    public void datesPrintInTheConfiguredStyle() throws Exception
    {
        // A calculated cell that reads the stored date or timestamp gives the same text.
        String query = "WITH MEMBER [Measures].[L2] AS '[Measures].[Last Sale]' MEMBER [Measures].[T2] AS '[Measures].[Last Sale Time]'"
            + " SELECT {[Measures].[Last Sale], [Measures].[L2], [Measures].[Last Sale Time], [Measures].[T2]} ON COLUMNS"
            + " FROM [Sales] WHERE ([Time].[2024].[Q1].[2], [Store].[East].[Boston])";
        // The expected date is the last sale day of February 2024 for the sliced store. The SQL
        // result is a double, so it is cast to int before it becomes the day part of the date
        // string.
        java.sql.Date date = java.sql.Date.valueOf("2024-02-" + (int) TestCube.sql(
            "SELECT MAX(DAY(SALE_DATE)) FROM SALES_FACT WHERE TIME_ID = 202402 AND STORE_ID = 1"));
        try {
            int[] styles = { DateFormat.MEDIUM, DateFormat.FULL };
            for (int i = 0; i < styles.length; i++)
            {
                // The first pass runs with the property unset and expects MEDIUM; the second pass
                // sets FULL. The finally block clears it for later tests.
                if (i == 1)
                    System.setProperty("CubingDateFormat", "FULL");
                TestCube result = TestCube.query(query);
                // The expected text comes from the ICU formatter for the same style in the server
                // locale.
                assertEquals(DateFormat.getDateInstance(styles[i], CubeMessage.getServerLocale()).format(date), result.value(0));
                assertEquals(result.value(0), result.value(1));
                // A timestamp keeps its time, in the MEDIUM time style when none is configured.
                assertEquals(DateFormat.getDateTimeInstance(styles[i], DateFormat.MEDIUM, CubeMessage.getServerLocale())
                    .format(new java.sql.Timestamp(date.getTime())), result.value(2));
                assertEquals(result.value(2), result.value(3));
            }
        } finally {
            System.clearProperty("CubingDateFormat");
        }
    }

    @Test
    public void dimensionPropertiesReachTheResultSetAndUnknownOnesAreRefused() throws Exception
    {
        String select = "SELECT {[Measures].[Sales]} ON COLUMNS, ";
        String rows = "[Store].[City].Members DIMENSION PROPERTIES [Store].[City].[Manager], [Store].[City].[Sqft] ON ROWS FROM [Sales]";
        // Each case pairs a query with its expected rows, each a city name followed by its Manager
        // and Sqft values. The NON EMPTY case limited to 2023 drops the city that has no 2023
        // facts.
        String[][] cases = { { select + rows, "Boston Alice 1000, New York Bob 2000, O'Fallon Carol 1500, Seattle Dave 1200" },
            { select + "NON EMPTY " + rows + " WHERE ([Time].[2023])", "Boston Alice 1000, New York Bob 2000, Seattle Dave 1200" } };
        for (int i = 0; i < cases.length; i++)
        {
            TestCube result = TestCube.query(cases[i][0]);
            // There is one PropertyName for each property in the clause, in the order written.
            PropertyName[] properties = result.mProperties;
            assertEquals(2, properties.length);
            StringBuffer read = new StringBuffer();
            for (int row = 0; row < result.mAxes[1].size(); row++)
            {
                DimMember city = result.mAxes[1].getTuple(row).getMembers()[0];
                read.append(row == 0 ? "" : ", ").append(city.getName());
                for (int p = 0; p < properties.length; p++)
                {
                    // Each property is bound to the row axis (1) and to the city level. getIndex
                    // selects from the member's property values, which follow the level's
                    // property-name order.
                    assertEquals(1, properties[p].getAxis());
                    assertEquals(city.getLevel(), properties[p].getLevel());
                    read.append(' ').append(city.getPropertyValues()[properties[p].getIndex()]);
                }
            }
            assertEquals(cases[i][1], read.toString());
        }
        // Without a DIMENSION PROPERTIES clause, the array is empty rather than null.
        assertEquals(0, TestCube.query(select + "[Store].[City].Members ON ROWS FROM [Sales]").mProperties.length);
        try {
            // Compiling alone raises the error for an unknown property, and the message names the
            // full property path.
            new MDXCompiler(select + rows.replace("[Sqft]", "[Nope]")).Compile(new ExecutionContext());
            fail();
        } catch (CubeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("[Store].[City].[Nope]"));
        }
    }
}

/*
 * Checks the MDX compiler's execution plan and its compile failures against the shared test cube.
 * plan() compiles a query into a fresh ExecutionContext and returns what PrintTo wrote. The plan
 * tests then look for the dimension list, the cubelet lines that group stored cells and the
 * numbered cell lines. The failure test compiles bad queries one by one and checks the message
 * text, the exception type and that the context holds no cube afterward.
 */
package com.zalnenex.mdx.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.TestCube;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.executor.ExecutionContext;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MDXCompilerTest
{
    private static String plan(String mdx) throws Exception
    {
        // Set up first, so the test cube exists before the compiler looks up [Sales].
        TestCube.cube();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The PrintStream flushes automatically, so the plan is all in the buffer before toString
        // reads it.
        new MDXCompiler(mdx).Compile(new ExecutionContext()).PrintTo(new PrintStream(printed, true));
        return printed.toString();
    }

    @Test
    public void compileFilesStoredCellsByCubelet() throws Exception
    {
        String printed = plan("SELECT {[Measures].[Sales], [Measures].[Cost]} ON COLUMNS, {[Time].[2024].[Q1], [Time].[2024].[Q2]}"
            + " ON ROWS FROM [Sales] WHERE ([Store].[East], [Measures].[Cost])");
        DimHierarchy[] dimensions = TestCube.cube().getCubeCache().getDimensions();
        // The stored cells share one cubelet, keyed by member IDs: the year 2024 above both
        // quarters (printed with an L suffix), East from the slicer, and the Product root, since
        // the query names no product. Two measures times two quarters gives the 4 elements.
        String cubelet = "[" + dimensions[0].findMember("2024", null).getMemberID() + "L, " + dimensions[1].findMember("East", null).getMemberID()
            + ", " + dimensions[2].getRoot().getMemberID() + "] contains 4 elements:";
        assertTrue(printed, printed.startsWith("Dimensions (3)\n0) Time\n1) Store\n2) Product\nMeasure slicer (1)\n"));
        assertTrue(printed, printed.contains(cubelet));
        // The fourth cell, numbered from 0, sits at column 1, row 1.
        assertTrue(printed, printed.contains("3) cell [1, 1] at ["));
    }

    @Test
    public void calculatedCellsStayOutOfTheCubeletMap() throws Exception
    {
        String printed = plan("WITH MEMBER [Measures].[Profit] AS '[Measures].[Sales] - [Measures].[Cost]' SET [H1] AS"
            + " '{[Time].[2024].[Q1], [Time].[2024].[Q2]}' SELECT {[Measures].[Sales], [Measures].[Profit]} ON COLUMNS, [H1] ON ROWS FROM [Sales]");
        // Profit is calculated, so only the two Sales cells are stored, and no cubelet of 4 may
        // appear.
        assertTrue(printed, printed.contains("contains 2 elements:"));
        assertEquals(printed, -1, printed.indexOf("contains 4"));
    }

    @Test
    public void failuresNameTheProblemAndReleaseTheCube() throws Exception
    {
        TestCube.cube();
        // Each case pairs a query with text its message must name: an unknown member, an unknown
        // cube, a string where a set belongs, and a query that does not parse.
        String[][] cases = {
            { "SELECT {[Time].[2025]} ON COLUMNS FROM [Sales]", "[Time].[2025]" },
            { "SELECT FROM [Budget]", "Budget" },
            { "SELECT {\"abc\"} ON COLUMNS FROM [Sales]", "\"abc\"" },
            { "SELECT FROM", "Syntax error" } };
        for (int i = 0; i < cases.length; i++)
        {
            ExecutionContext context = new ExecutionContext();
            try {
                new MDXCompiler(cases[i][0]).Compile(context);
                fail(cases[i][0]);
            } catch (CubeException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(cases[i][1]));
                // Only the last case, which cannot be parsed, may raise the SyntaxError subclass.
                assertEquals(i == 3, e instanceof CubeException.SyntaxError);
                // A failed compile must leave no cube held by the context.
                assertNull(context.getCube());
            }
        }
    }
}

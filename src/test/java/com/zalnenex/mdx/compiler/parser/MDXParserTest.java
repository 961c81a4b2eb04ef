/*
 * Tests MDXParser through its interactive main and through direct expression parsing. tester()
 * swaps System.in and System.out for in-memory streams, runs main, then restores both in finally
 * so later tests keep the real console even if main throws. The printed text is searched for each
 * statement's normalized form and for the parse errors.
 */
package com.zalnenex.mdx.compiler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MDXParserTest
{
    /** Runs the parser tester on input and returns what it printed. */
    private static String tester(String input)
    {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(printed, true));
            MDXParser.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void testerPrintsStatementsAndParseErrors()
    {
        // Four blocks separated by blank lines: a valid statement, one with a stray "&", an
        // incomplete SELECT, and a final ".".
        String printed = tester("WITH MEMBER [Measures].[Profit] AS '[Measures].[Sales] - [Measures].[Cost]', SOLVE_ORDER = 2\n"
            + "SELECT {[Measures].[Profit]} ON COLUMNS, NON EMPTY [Time].[2024].Children ON ROWS\n"
            + "FROM [Sales] WHERE ([Store].[East])\n\nSELECT FROM [Sales] & x\n\nSELECT FROM\n\n.\n");
        // The printed form renames COLUMNS and ROWS to AXIS(0) and AXIS(1), wraps sets in extra
        // braces and drops the brackets around the cube name.
        assertTrue(printed, printed.contains("Statement: WITH MEMBER [Measures].[Profit] AS "
            + "'(<TupleValue: ([Measures].[Sales])> - <TupleValue: ([Measures].[Cost])>)', SOLVE_ORDER = 2"
            + " SELECT {{([Measures].[Profit])}} ON AXIS(0), NON EMPTY {<Children: [Time].[2024]>} ON AXIS(1)"
            + " FROM Sales WHERE ([Store].[East])\n"));
        // A lexical error is a parse error too, and the tester goes on.
        assertTrue(printed, printed.contains("Parse error: " + TokenMgrError.class.getName()));
        assertTrue(printed, printed.contains("Parse error: " + ParseException.class.getName()));
        // One prompt is printed for each of the four blocks.
        assertEquals(4, printed.split("Enter query:").length - 1);
    }

    @Test
    public void andBindsTighterThanOrAndXor() throws Exception
    {
        // AND groups first, then OR and XOR associate left to right.
        assertEquals("((1 OR (2 AND 3)) XOR 4)", new MDXParser("1 OR 2 AND 3 XOR 4").Expression(false, false).toString());
    }
}

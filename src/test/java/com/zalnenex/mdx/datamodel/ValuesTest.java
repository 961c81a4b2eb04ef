/*
 * Exercises the MDX value types (string, numeric, boolean, missing and error) through their
 * arithmetic, logical and comparison operations, and tests the message and date-style helpers.
 * Each operation returns an AbstractValue. Comparison and logic results are read as a Boolean
 * through isTrue. A test that changes a system property clears it in a finally block, so later
 * tests see the default.
 */
package com.zalnenex.mdx.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.util.DateTimeFormat;
import com.ibm.icu.text.DateFormat;

import org.junit.Test;

public class ValuesTest
{
    /**
     * One shared MissingValue serves as the empty operand in every test.
     */
    private static final AbstractValue MISSING = new MissingValue();

    private static boolean isTrue(AbstractValue value)
    {
        // The cast fails with a ClassCastException if the result is not a Boolean, such as an
        // ErrorValue, and that fails the test.
        return ((Boolean) value.getObjectValue()).booleanValue();
    }

    @Test
    public void stringOrderFollowsCubingStringSortOrder()
    {
        StringValue a = new StringValue("a");
        StringValue upperB = new StringValue("B");
        try {
            // Clearing the property first tests the default order, where "a" sorts before "B".
            // Under BINARY, code points decide, and 'B' (66) comes before 'a' (97).
            System.clearProperty("CubingStringSortOrder");
            assertTrue(isTrue(a.lessThan(upperB)));
            System.setProperty("CubingStringSortOrder", "BINARY");
            assertTrue(isTrue(upperB.lessThan(a)));
        } finally {
            System.clearProperty("CubingStringSortOrder");
        }
    }

    @Test
    public void arithmeticWithMissingErrorAndStringOperands()
    {
        NumericValue seven = new NumericValue(7), two = new NumericValue(2), one = new NumericValue(1);
        // Division is not integer division: 7 / 2 gives 3.5. 7 mod 2 gives 1.
        assertEquals(3.5, seven.divide(two).getDouble(), 0);
        assertEquals(1, seven.mod(two).getDouble(), 0);
        // A missing operand counts as zero in addition, yet missing plus missing stays missing
        // rather than becoming 0.
        assertEquals(1, MISSING.add(one).getDouble(), 0);
        assertTrue(MISSING.add(MISSING).isMissingValue());
        // With a string on either side, a missing operand adds no text.
        assertEquals("a", new StringValue("a").add(MISSING).toString());
        assertEquals("a", MISSING.add(new StringValue("a")).toString());
        ErrorValue error = new ErrorValue(3, "x");
        // An error operand is returned as the same object, whichever side it is on.
        assertSame(error, one.add(error));
        assertSame(error, error.multiply(one));
        // A string minus a number yields an ErrorValue rather than an exception. Its message is
        // the resolved text of the key, not the key itself.
        ErrorValue numericNeeded = (ErrorValue) new StringValue("a").subtract(one);
        assertEquals(12, numericNeeded.getCode());
        assertEquals(CubeMessage.getFormattedString("ERR_NUMERIC_ARGUMENT"), numericNeeded.getMessage());
        assertTrue(!numericNeeded.getMessage().startsWith("ERR_"));
        assertEquals(12, ((ErrorValue) one.add(new StringValue("a"))).getCode());
        assertEquals(15, ((ErrorValue) one.concat(new StringValue("a"))).getCode());
        // Dividing by a missing value gives an error, unlike adding, where missing counts as zero.
        assertEquals(13, ((ErrorValue) one.divide(MISSING)).getCode());
    }

    @Test
    public void logicAndComparisonWithMissingAndErrorOperands()
    {
        BooleanValue yes = new BooleanValue(true), no = new BooleanValue(false);
        assertTrue(isTrue(yes.doExprAnd(yes)) && !isTrue(yes.doExprAnd(no)));
        assertTrue(isTrue(no.doExprOr(yes)) && !isTrue(yes.doExprXor(yes)) && isTrue(no.doExprNot(null)));
        // AND with a missing operand is false.
        assertTrue(!isTrue(yes.doExprAnd(MISSING)));
        // In comparisons a missing value behaves as zero: it equals 0 and is greater than -1.
        assertTrue(isTrue(MISSING.equalTo(new NumericValue(0))));
        assertTrue(isTrue(new NumericValue(-1).lessThan(MISSING)));
        ErrorValue error = new ErrorValue(3, "x");
        // Error operands pass through logic and comparisons unchanged, as they do in arithmetic.
        assertSame(error, yes.doExprOr(error));
        assertSame(error, new NumericValue(1).greaterThan(error));
    }

    @Test
    public void messagesAndDateStyles()
    {
        // The arguments are substituted in order into the resolved message text.
        assertEquals("The property Color does not exist for the member [Store].[East].",
            CubeMessage.getFormattedString("ERR_PROPERTY_DOES_NOT_EXIST", "Color", "[Store].[East]"));
        assertEquals(DateFormat.SHORT, DateTimeFormat.getStyle("SHORT"));
        // A string that names no style is treated as a custom pattern.
        assertEquals(DateTimeFormat.CUSTOM, DateTimeFormat.getStyle("yyyy"));
    }
}

/*
 * Checks each result of MDXQueryValidator.validate. It expects VALID for a parsable query on the
 * cube the validator was built for, WRONGCUBE when that cube differs from the query's FROM, and
 * BADSYNTAX for null text, a SELECT with no cube, or a stray trailing token.
 */
package com.zalnenex.mdx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MDXQueryValidatorTest
{
    private static final String QUERY = "SELECT {[Measures].[Sales], [Measures].[Cost]} ON COLUMNS,"
        + " NON EMPTY [Time].[2024].Children ON ROWS FROM [Sales] WHERE ([Store].[East])";

    @Test
    public void validateGivesValidWrongCubeOrBadSyntax()
    {
        assertEquals(MDXQueryValidator.VALID, new MDXQueryValidator("Sales", QUERY).validate(null));
        assertEquals(MDXQueryValidator.WRONGCUBE, new MDXQueryValidator("Budget", QUERY).validate(null));
        assertEquals(MDXQueryValidator.BADSYNTAX, new MDXQueryValidator("Sales", null).validate(null));
        assertEquals(MDXQueryValidator.BADSYNTAX, new MDXQueryValidator("Sales", "SELECT FROM").validate(null));
        assertEquals(MDXQueryValidator.BADSYNTAX, new MDXQueryValidator("Sales", "SELECT FROM [Sales] & x").validate(null));
    }
}

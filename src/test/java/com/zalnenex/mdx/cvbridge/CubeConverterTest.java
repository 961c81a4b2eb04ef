/*
 * Describes the test cube's star schema in the outside OC model classes through small factory
 * helpers, converts it with CubeConverter into a CubeDefinition and checks the result. One test
 * compares names and then registers the converted cube, requiring the same cells as the hand-made
 * Sales cube for the same queries. Another checks that unsupported models throw the expected
 * exception after logging their message key. Messages reach mMessages through the logging callback
 * given to the converter, so assertions read them in the order they were logged.
 */
package com.zalnenex.mdx.cvbridge;

import com.ibm.alphablox.olap.api.*;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.TestCube;
import com.zalnenex.mdx.compiler.MDXCompiler;
import com.zalnenex.mdx.executor.ExecutionContext;
import org.junit.Test;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import static org.junit.Assert.*;

/**
 * The test cube's star schema (Time, Store and the measures) as an outside model, converted.
 */
public class CubeConverterTest
{
    private static final OCSchema SCHEMA = new OCSchema("PUBLIC");
    /**
     * Holds each logged message as its key followed by the parameter list, in logging order.
     */
    private ArrayList mMessages = new ArrayList();

    private static Vector vector(Object... items)
    {
        return new Vector(Arrays.asList(items));
    }

    private static OCColumn column(String table, String column)
    {
        return new OCColumn(column, new OCTable(table, SCHEMA));
    }

    /** An outside object's name is its business name in capitals, with _ for spaces. */
    private static String name(String businessName)
    {
        return businessName.toUpperCase().replace(' ', '_');
    }

    private static OCMeasure measure(String businessName, String table, String column, String aggregation)
    {
        // The "{0}" template makes the expression the single listed column.
        return new OCMeasure(name(businessName), businessName, "{0}", vector(column(table, column)), aggregation);
    }

    private static OCAttribute attribute(String businessName, String table, String column, int type)
    {
        return new OCAttribute(name(businessName), businessName, "{0}", vector(column(table, column)), type);
    }

    /**
     * The key attribute identifies the level, and the related attributes ride along; City's Sqft
     * is later read as a member property.
     */
    private static OCLevel level(String businessName, OCAttribute key, Object... related)
    {
        return new OCLevel(name(businessName), businessName, vector(key), vector(related));
    }

    private static OCCubeDimension dimension(String businessName, OCJoin factsJoin, OCLevel... levels)
    {
        return new OCCubeDimension(new OCDimension(name(businessName), businessName, null), new OCHierarchy(vector((Object[]) levels)), factsJoin);
    }

    private static OCJoin factsJoin(String table, String key)
    {
        // Joins the fact table's key column to the same-named key column in the dimension table.
        return new OCJoin("{0} = {1}", vector(column("SALES_FACT", key), column(table, key)));
    }

    private static OCCube cube(Vector factJoins, Vector measures, OCMeasure defaultMeasure, Object... dimensions)
    {
        return new OCCube("PUBLIC", "BRIDGE", "Bridge Sales", new OCCubeFacts(new OCFacts(factJoins), measures, defaultMeasure), vector(dimensions));
    }

    /**
     * Shared so several test cubes can place the same Region level in their Store dimension.
     */
    private static final OCLevel REGION = level("Region", attribute("Region", "STORE", "REGION", Types.VARCHAR));

    private static OCCube star(Vector factJoins, Vector measures)
    {
        OCCubeDimension time = dimension("Time", factsJoin("TIME_DIM", "TIME_ID"),
            level("Year", attribute("Year", "TIME_DIM", "YEAR_NUM", Types.INTEGER)),
            level("Quarter", attribute("Quarter", "TIME_DIM", "QUARTER", Types.VARCHAR)),
            level("Month", attribute("Month", "TIME_DIM", "MONTH_NUM", Types.INTEGER)));
        OCCubeDimension store = dimension("Store", factsJoin("STORE", "STORE_ID"), REGION,
            level("City", attribute("City", "STORE", "CITY", Types.VARCHAR), attribute("Manager", "STORE", "MANAGER", Types.VARCHAR),
                attribute("Sqft", "STORE", "SQFT", Types.INTEGER)));
        // The first measure, Sales, becomes the default.
        return cube(factJoins, measures, (OCMeasure) measures.get(0), time, store);
    }

    private static Vector measures()
    {
        return vector(measure("Sales", "SALES_FACT", "SALES", "SUM"), measure("Cost", "SALES_FACT", "COST", "SUM"),
            measure("Last Sale", "SALES_FACT", "SALE_DATE", "MAX"));
    }

    private CubeDefinition convert(OCCube cube, boolean useBusProps) throws CubeException
    {
        // Each logged message goes into mMessages, and init() runs before convert.
        CubeConverter converter = new CubeConverter(cube, false, (key, params, severity, throwable) -> mMessages.add(key + Arrays.asList(params)));
        converter.init();
        CubeDefinition definition = new CubeDefinition(null, null, null);
        // useBusProps chooses the names: false keeps the outside names such as BRIDGE and
        // LAST_SALE, and true uses the business names that the queries below refer to.
        converter.convert(definition, useBusProps, true);
        return definition;
    }

    private static TestCube query(String mdx) throws Exception
    {
        ExecutionContext context = new ExecutionContext();
        TestCube result = new TestCube();
        // Compiles and then executes with the same context, collecting the cells into a fresh
        // TestCube.
        new MDXCompiler(mdx).Compile(context).execute(context, result);
        return result;
    }

    @Test
    public void convertedCubeGivesTheNumbersOfTheHandMadeOne() throws Exception
    {
        CubeDefinition names = convert(star(null, measures()), false);
        assertEquals("BRIDGE", names.getCubeName());
        assertEquals("PUBLIC.SALES_FACT", names.getMeasureTableName());
        assertEquals("LAST_SALE", names.getMeasure(2).getMeasureName());
        // Quarter is at index 2 although it is the second listed level, so one level comes before
        // Year.
        assertEquals("QUARTER", names.getDimension(0).getLevel(2).getName());

        TestCube.cube();
        CubeDefinition definition = convert(star(null, measures()), true);
        // Registered under the test cube's URL, so both cubes read the same tables.
        CubeRepositoryFactory.instance().register(new CubeInstance(definition, TestCube.URL));
        String[] queries = {
            "SELECT {[Measures].[Sales], [Measures].[Cost], [Measures].[Last Sale]} ON COLUMNS,"
                + " CROSSJOIN([Time].[Quarter].Members, [Store].[City].Members) ON ROWS FROM [%s]",
            "WITH MEMBER [Measures].[Size] AS '[Store].CurrentMember.Properties(\"Sqft\")' SELECT {[Measures].[Size], [Measures].[Sales]}"
                + " ON COLUMNS, [Store].[City].Members ON ROWS FROM [%s] WHERE ([Time].[2024].[Q2].[5])" };
        for (int i = 0; i < queries.length; i++)
        {
            // The same query runs against the hand-made cube and then the converted one; the
            // non-empty check keeps equal empty results from passing.
            TestCube expected = query(String.format(queries[i], "Sales"));
            TestCube actual = query(String.format(queries[i], "Bridge Sales"));
            assertFalse(expected.mCells.isEmpty());
            assertEquals(queries[i], expected.mCells, actual.mCells);
        }
    }

    private void assertRefused(OCCube cube, Class exception, String key)
    {
        try
        {
            convert(cube, false);
            fail(key);
        }
        catch (CubeException e)
        {
            assertEquals(exception, e.getClass());
            // The list's toString puts "[" after the key, so the prefix matches the key exactly.
            assertTrue(mMessages.toString(), mMessages.get(mMessages.size() - 1).toString().startsWith(key + "["));
        }
    }

    @Test
    public void refusalsAndRenamesAreLogged() throws Exception
    {
        // A join from the fact table to a second fact table means two fact tables.
        assertRefused(star(vector(new OCJoin("{0} = {1}", vector(column("SALES_FACT", "TIME_ID"), column("RETURNS_FACT", "TIME_ID")))), measures()),
            CubeException.MultipleFactTablesNotSupportedException.class, "CVB_CUBE_NOT_SUPPORTED_FACT_TABLE");
        // A measure without an aggregation is logged as complex and skipped, which leaves no
        // measures.
        assertRefused(star(null, vector(measure("Margin", "SALES_FACT", "SALES", null))),
            CubeException.NoMeasuresMappedException.class, "CVB_CUBE_NOT_SUPPORTED_NO_MEAS");
        assertTrue(mMessages.contains("CVB_MEASURE_NOT_SUPPORTED_COMPLEX[MARGIN, BRIDGE]"));
        // Store has a level but no join to the facts, and Time has a join but no levels, so
        // neither dimension is mapped.
        OCCube noDimension = cube(null, measures(), null, dimension("Store", null, REGION),
            dimension("Time", factsJoin("TIME_DIM", "TIME_ID")));
        assertRefused(noDimension, CubeException.NoDimensionsMappedException.class, "CVB_CUBE_NOT_SUPPORTED_NO_DIM");
        // Sqft comes from the STORE table, not the fact table that holds Sales.
        assertRefused(star(null, vector(measure("Sales", "SALES_FACT", "SALES", "SUM"), measure("Sqft", "STORE", "SQFT", "SUM"))),
            CubeException.MeasureTableNotFactTableException.class, "CDC_MEASURE_TABLE_NOT_FACT_TABLE");

        // Two measures share the business name Sales. The second is renamed Sales1 and remains the
        // default, at index 1.
        OCMeasure second = measure("Sales", "SALES_FACT", "COST", "SUM");
        CubeDefinition renamed = convert(cube(null, vector(measure("Sales", "SALES_FACT", "SALES", "SUM"), second), second,
            dimension("Store", factsJoin("STORE", "STORE_ID"), REGION)), true);
        assertEquals("Sales1", renamed.getMeasure(1).getMeasureName());
        assertEquals(1, renamed.getDefaultMeasureIndex());
        assertTrue(mMessages.contains("CVB_INFO_OBJ_RENAME[MEASURE, Sales, Sales1]"));
    }
}

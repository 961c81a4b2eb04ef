/*
 * Loads cubelets through the cube cache with SQLCubeletFaultHandler and compares their cells with
 * the same sums computed directly in SQL. An address holds one member ID per dimension plus a flag
 * per dimension. Here, a false flag makes the cubelet hold that member's children (the quarters of
 * 2024), while a true flag keeps the member itself. The tests cover grouped values, a cache hit on
 * a repeated lookup, parent-child subtrees under different SQLInListChunkSize settings, cells
 * without facts, and a key containing an apostrophe.
 */
package com.zalnenex.mdx.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.TestCube;
import com.zalnenex.mdx.datamodel.Cubelet;
import com.zalnenex.mdx.datamodel.CubeletAddress;
import com.zalnenex.mdx.datamodel.CubeletResult;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

public class SQLCubeletFaultHandlerTest
{
    /**
     * Measure 0 is compared with this query as written, and measure 1 with the query after the
     * select list is cut to SUM(COST).
     */
    private static final String SQL = "SELECT SUM(SALES), SUM(COST) FROM SALES_FACT F, TIME_DIM T, STORE S"
        + " WHERE F.TIME_ID = T.TIME_ID AND F.STORE_ID = S.STORE_ID";

    /** Looks up the cubelet of members (the layers under their given member) through the cube's cache. */
    private static Cubelet lookup(CubeInstance cube, ExecutionContext context, int[] address, boolean[] isSlicer) throws Exception
    {
        // Only one address is requested, so the iterator's first element is its result. A new
        // handler is built per call, while the cache belongs to the cube.
        CubeletAddress key = new CubeletAddress(address, isSlicer);
        return ((CubeletResult) cube.getCubeCache().lookupCubelets(Collections.singleton(key),
            new SQLCubeletFaultHandler(cube, context), context).next()).getCubelet();
    }

    /**
     * Builds the cell address from the members' IDs in dimension order. A value that is not a
     * Number, such as a missing cell, is reported as -1.
     */
    private static double value(Cubelet cubelet, int measure, DimMember... members)
    {
        int[] cell = new int[members.length];
        for (int i = 0; i < cell.length; i++)
            cell[i] = members[i].getMemberID();
        Object value = cubelet.lookupMeasure(CubeletAddress.cell(cell), measure);
        return value instanceof Number ? ((Number) value).doubleValue() : -1;
    }

    @Test
    public void layerCubeletHoldsTheGroupedValuesAndIsCached() throws Exception
    {
        // A fresh CubeInstance over the same definition starts with an empty cubelet cache, so the
        // first lookup counts as a miss.
        CubeInstance cube = new CubeInstance(TestCube.cube().getCubeDefinition(), TestCube.URL);
        DimHierarchy[] dimensions = cube.getCubeCache().getDimensions();
        DimMember year = dimensions[0].findMember("2024", null), east = dimensions[1].findMember("East", null);
        DimMember all = dimensions[2].getRoot();
        ExecutionContext context = new ExecutionContext();
        // With its flag false, year 2024 expands to its quarters; East and the product root stay
        // fixed.
        int[] address = { year.getMemberID(), east.getMemberID(), all.getMemberID() };
        Cubelet cubelet = lookup(cube, context, address, new boolean[] { false, true, true });
        ArrayList quarters = year.getChildren();
        for (int q = 0; q < quarters.size(); q++)
        {
            DimMember quarter = (DimMember) quarters.get(q);
            String where = " AND YEAR_NUM = 2024 AND QUARTER = ? AND REGION = 'East'";
            assertEquals(TestCube.sql(SQL + where, quarter.getName()), value(cubelet, 0, quarter, east, all), 0);
            assertEquals(TestCube.sql(SQL.replace("SUM(SALES), SUM(COST)", "SUM(COST)") + where, quarter.getName()),
                value(cubelet, 1, quarter, east, all), 0);
        }
        // Repeating the same address must be served from the cache, giving "hits 1, misses 1".
        lookup(cube, context, address, new boolean[] { false, true, true });
        assertTrue(context.getCacheStatisticsAsString(), context.getCacheStatisticsAsString().endsWith("hits 1, misses 1"));
    }

    @Test
    public void parentChildSlicerSumsItsSubtreeInAnyChunkSize() throws Exception
    {
        double expected = TestCube.sql("SELECT SUM(SALES) FROM SALES_FACT WHERE PRODUCT_ID IN ('Food','Fruit','Apple','Banana','Bread')");
        try {
            // Food's subtree has five product keys, so with chunk size 2 the IN list spans several
            // chunks. Each setting must give the same sum.
            for (String chunkSize : new String[] { "0", "2" })
            {
                System.setProperty("SQLInListChunkSize", chunkSize);
                // A new cube per setting keeps any cubelet loaded under the previous setting from
                // being reused.
                CubeInstance cube = new CubeInstance(TestCube.cube().getCubeDefinition(), TestCube.URL);
                DimHierarchy[] dimensions = cube.getCubeCache().getDimensions();
                // With every flag true, the single cell is Food's whole subtree over all time and
                // all stores.
                DimMember time = dimensions[0].getRoot(), store = dimensions[1].getRoot(), food = dimensions[2].findMember("Food", null);
                Cubelet cubelet = lookup(cube, new ExecutionContext(), new int[] { time.getMemberID(), store.getMemberID(), food.getMemberID() },
                    new boolean[] { true, true, true });
                assertEquals(expected, value(cubelet, 0, time, store, food), 0);
            }
        } finally {
            System.clearProperty("SQLInListChunkSize");
        }
    }

    @Test
    public void cellsWithoutFactsAreMissingAndQuotedKeysMatch() throws Exception
    {
        CubeInstance cube = TestCube.cube();
        DimHierarchy[] dimensions = cube.getCubeCache().getDimensions();
        DimMember year = dimensions[0].findMember("2024", null), all = dimensions[2].getRoot();
        // Seattle has quarters without facts, and O'Fallon's key holds an apostrophe that must
        // still match its fact rows.
        for (String city : new String[] { "Seattle", "O'Fallon" })
        {
            DimMember store = dimensions[1].findMember(city, null);
            Cubelet cubelet = lookup(cube, new ExecutionContext(), new int[] { year.getMemberID(), store.getMemberID(), all.getMemberID() },
                new boolean[] { false, true, true });
            for (int q = 0; q < 4; q++)
            {
                DimMember quarter = (DimMember) year.getChildren().get(q);
                double expected = TestCube.sql(SQL + " AND YEAR_NUM = 2024 AND QUARTER = ? AND CITY = ?", quarter.getName(), city);
                // Where the SQL sum is 0, the cubelet cell must be missing, which value() reports
                // as -1.
                assertEquals(expected == 0 ? -1 : expected, value(cubelet, 0, quarter, store, all), 0);
            }
        }
    }
}

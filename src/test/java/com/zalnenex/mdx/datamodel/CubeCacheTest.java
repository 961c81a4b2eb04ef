/*
 * Checks the member trees the cube cache builds for the shared test cube: the level-based time and
 * store hierarchies, the recursive product hierarchy with its data members, and the flat measures
 * hierarchy. It also checks lookup of cubes by name in the repository. Each test reads dimensions
 * by position (0 time, 1 store, 2 product) and walks them through getRoot, getChildren, findMember
 * and getLevel. It compares member lists as the comma-joined names built by names().
 */
package com.zalnenex.mdx.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.TestCube;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CubeCacheTest
{
    /**
     * Joins the names of a list of DimMember objects with commas and no spaces; members 2023 and
     * 2024 give "2023,2024", and an empty list gives "".
     */
    private static String names(ArrayList members)
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < members.size(); i++)
            buffer.append(i == 0 ? "" : ",").append(((DimMember) members.get(i)).getName());
        return buffer.toString();
    }

    @Test
    public void levelBasedHierarchyLoadsEachGeneration() throws Exception
    {
        CubeCache cache = TestCube.cube().getCubeCache();
        DimHierarchy time = cache.getDimensions()[0], store = cache.getDimensions()[1];
        assertEquals("2023,2024", names(time.getRoot().getChildren()));
        // Takes the second year (2024), then its second child (Q2); the indexes rely on the order
        // in which the cache stores children.
        DimMember q2 = (DimMember) ((DimMember) time.getRoot().getChildren().get(1)).getChildren().get(1);
        assertEquals("[Time].[2024].[Q2]", q2.getUniqueName());
        assertEquals("4,5,6", names(q2.getChildren()));
        // The key holds one value per level from the top down: the year as an Integer, then the
        // quarter as a String.
        assertEquals(Arrays.asList(2024, "Q2"), Arrays.asList(q2.getMemberKeys().getKeyValues()));
        // Generation 3 is the month level, so 24 members is 2 years × 4 quarters × 3 months.
        assertEquals(24, time.getLevel(3).getMembers().size());
        assertSame(time.getRoot(), time.getDefaultDimMember());
        DimMember oFallon = store.findMember("O'Fallon", null);
        assertEquals("City", oFallon.getLevel().getName());
        assertEquals("West", oFallon.getParent().getName());
        // Property values come back as a String, an Integer and a java.sql.Date, in the same order
        // as the level's property names checked next.
        assertEquals(Arrays.asList("Carol", 1500, java.sql.Date.valueOf("2023-06-01")), Arrays.asList(oFallon.getPropertyValues()));
        assertEquals(Arrays.asList("Manager", "Sqft", "Opened"), Arrays.asList(oFallon.getLevel().getPropertyNames()));
        // Member IDs are dense: each i below getNumMembers maps through lookupMember back to the
        // member whose ID is i.
        for (int i = 0; i < time.getNumMembers(); i++)
            assertEquals(i, time.lookupMember(null, i).getMemberID());
    }

    @Test
    public void recursiveHierarchyLoadsTreeWithDataMembers() throws Exception
    {
        DimHierarchy product = TestCube.cube().getCubeCache().getDimensions()[2];
        assertEquals(32, product.getHierarchyDeployment());
        assertEquals("Drink,Food", names(product.getRoot().getChildren()));
        DimMember fruit = product.findMember("Fruit", null);
        assertEquals("Food", fruit.getParent().getName());
        // In the recursive hierarchy a parent with data appears again among its own children as a
        // data member, so Fruit lists Fruit, Apple and Banana.
        assertEquals("Fruit,Apple,Banana", names(fruit.getChildren()));
        assertTrue(((DimMember) fruit.getChildren().get(0)).isDataMember());
        // Root is generation 0 and Food 1, so Fruit, a child of Food, is 2.
        assertEquals(2, fruit.getLevel().getGeneration());
        ArrayList descendants = new ArrayList();
        product.findMember("Food", null).getDescendants(null, false, 2, descendants);
        // The list starts with Food itself, then has each child followed by its own children, two
        // layers down.
        assertEquals("Food,Bread,Fruit,Fruit,Apple,Banana", names(descendants));
    }

    @Test
    public void measuresAndCubeLookup() throws Exception
    {
        CubeInstance cube = TestCube.cube();
        DimHierarchy measures = cube.getCubeCache().getMeasures();
        // Measures form a single level listed in definition order.
        assertEquals("Sales,Cost,Last Sale,Top Sale,Last Sale Time", names(measures.getLevel(0).getMembers()));
        assertEquals("Sales", measures.getDefaultDimMember().getName());
        assertSame(cube, CubeRepositoryFactory.instance().getCube("SALES"));
        // An unknown cube name gives null rather than an exception.
        assertNull(CubeRepositoryFactory.instance().getCube("Budget"));
    }
}

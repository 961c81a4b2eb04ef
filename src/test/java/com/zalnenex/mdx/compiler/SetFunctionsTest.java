/*
 * Runs each set function on the test cube and compares the member names of the resulting column
 * axis. names() walks the axis tuple by tuple into one string, and axis() wraps a set expression
 * into a columns-only query on [Sales]. storeSales() sums one store's facts for numeric checks.
 * The expected strings follow the cube's layout: Store All, then East (Boston, New York) and West
 * (O'Fallon, Seattle); Time 2023 and 2024 with quarters and months 1 to 12; Product Food with
 * Bread and Fruit, which lists Fruit, Apple and Banana as its children.
 */
package com.zalnenex.mdx.compiler;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.TestCube;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.DimMember;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The set functions, by family, each through a compiled query on the test cube.
 */
public class SetFunctionsTest
{
    /**
     * Cities come in hierarchy order: Boston, New York, O'Fallon, Seattle.
     */
    private static final String CITIES = "[Store].[City].Members";

    /** The member names of the first axis of query: tuples by ",", their members by "/". */
    private static String names(String query) throws Exception
    {
        AxisSet set = TestCube.query(query).mAxes[0];
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < set.size(); i++)
        {
            DimMember[] members = set.getTuple(i).getMembers();
            for (int j = 0; j < members.length; j++)
                buffer.append(j > 0 ? "/" : i > 0 ? "," : "").append(members[j].getName());
        }
        return buffer.toString();
    }

    private static String axis(String set) throws Exception
    {
        return names("SELECT " + set + " ON COLUMNS FROM [Sales]");
    }

    private static double storeSales(int store) throws Exception
    {
        // Store 4 is Seattle and store 2 New York, as the TopCount check shows.
        return TestCube.sql("SELECT SUM(SALES) FROM SALES_FACT WHERE STORE_ID = ?", store);
    }

    @Test
    public void navigation() throws Exception
    {
        // Members lists the whole hierarchy depth first, parents before their children, starting
        // with All.
        assertEquals("All,East,Boston,New York,West,O'Fallon,Seattle", axis("[Store].Members"));
        assertEquals("2023,2024", axis("[Time].[Year].Members"));
        String with = "WITH MEMBER [Store].[East].[Other] AS '1' MEMBER [Measures].[Twice] AS '[Measures].[Sales] * 2' SELECT ";
        // AllMembers appends calculated members after the stored ones, so Other follows Seattle
        // although its parent is East.
        assertEquals("Boston,New York,O'Fallon,Seattle,Other", names(with + "[Store].[City].AllMembers ON COLUMNS FROM [Sales]"));
        assertEquals("Sales,Cost,Last Sale,Top Sale,Last Sale Time,Twice", names(with + "[Measures].AllMembers ON COLUMNS FROM [Sales]"));
        // Members leaves out the calculated measure Twice.
        assertEquals("Sales,Cost,Last Sale,Top Sale,Last Sale Time", names(with + "[Measures].Members ON COLUMNS FROM [Sales]"));
        assertEquals("Boston,New York,Other", names(with + "AddCalculatedMembers([Store].[East].Children) ON COLUMNS FROM [Sales]"));
        // Fruit's first child is the member carrying Fruit's own data, which shares its name.
        assertEquals("Fruit,Apple,Banana", axis("[Product].[Fruit].Children"));
        assertEquals("2024", axis("Ancestors([Time].[2024].[Q2].[5], [Time].[Year])"));
        assertEquals("Q2", axis("Ancestors([Time].[2024].[Q2].[5], 1)"));
        // Ascendants starts with the member itself and climbs to All.
        assertEquals("5,Q2,2024,All", axis("Ascendants([Time].[2024].[Q2].[5])"));
    }

    @Test
    public void descendants() throws Exception
    {
        // Distance 1 below Q2 is its months 4, 5 and 6.
        assertEquals("4,5,6", axis("Descendants([Time].[2024].[Q2], 1)"));
        assertEquals(12, TestCube.query("SELECT Descendants([Time].[2024], [Time].[Month]) ON COLUMNS FROM [Sales]").mAxes[0].size());
        // SELF_AND_BEFORE keeps the member and each level down to Quarter, giving the year and its
        // four quarters.
        assertEquals("2024,Q1,Q2,Q3,Q4", axis("Descendants([Time].[2024], [Time].[Quarter], SELF_AND_BEFORE)"));
        assertEquals("Food,Bread,Fruit,Apple,Banana", axis("Descendants([Product].[Food], 5, LEAVES)"));
        // Quarter is not the leaf level of Time, so LEAVES at Quarter gives an empty set.
        assertEquals("", axis("Descendants([Time].[2024], [Time].[Quarter], LEAVES)"));
        assertEquals("East,Boston,New York", axis("Descendants([Store].[East])"));
    }

    @Test
    public void setAlgebra() throws Exception
    {
        // The first set varies slowest, so each city is paired with each year before the next
        // city.
        assertEquals("Boston/2023,Boston/2024,New York/2023,New York/2024", axis("CrossJoin([Store].[East].Children, [Time].[Year].Members)"));
        // O'Fallon sells nothing in 2023; the sets after the count only filter.
        assertEquals("O'Fallon/2024,Seattle/2023,Seattle/2024",
            axis("NonEmptyCrossJoin([Store].[West].Children, [Time].[Year].Members, [Product].Members, 2)"));
        // With count 1 only the cities form the result, while {2023} just filters, and O'Fallon
        // falls out.
        assertEquals("Boston,New York,Seattle", axis("NonEmptyCrossJoin(" + CITIES + ", {[Time].[2023]}, 1)"));
        String twice = "{[Store].[East], [Store].[West], [Store].[East]}";
        // Distinct keeps each member's first appearance in order.
        assertEquals("East,West", axis("Distinct(" + twice + ")"));
        assertEquals("East", axis("Except(" + twice + ", {[Store].[West]})"));
        assertEquals("East,East", axis("Except(" + twice + ", {[Store].[West]}, ALL)"));
        assertEquals("East", axis("Intersect(" + twice + ", {[Store].[East], [Store].[All]})"));
        // Union drops the second East, and ALL keeps it.
        assertEquals("East,West,All", axis("Union(" + twice + ", {[Store].[All]})"));
        assertEquals("East,West,East,All", axis("Union(" + twice + ", {[Store].[All]}, ALL)"));
        // The second set is evaluated once per region with that region as the current Store
        // member, so Head takes the first city of each region.
        assertEquals("Boston,O'Fallon", axis("Generate([Store].[Region].Members, Head([Store].CurrentMember.Children))"));
        assertEquals("2024,2024", axis("Generate({[Store].[East], [Store].[West]}, {[Time].[2024]}, ALL)"));
        assertEquals("Boston,New York", axis("Head(" + CITIES + ", 2)"));
        assertEquals("Seattle", axis("Tail(" + CITIES + ")"));
        // Subset counts from 0, so start 1 with count 2 takes the second and third city; without a
        // count it runs to the end.
        assertEquals("New York,O'Fallon", axis("Subset(" + CITIES + ", 1, 2)"));
        assertEquals("O'Fallon,Seattle", axis("Subset(" + CITIES + ", 2)"));
    }

    @Test
    public void orderingAndFiltering() throws Exception
    {
        // Sales by city: Boston 2312, New York 3200, O'Fallon 2352, Seattle 4262.
        TestCube top = TestCube.query("SELECT TopCount(" + CITIES + ", 2, [Measures].[Sales]) ON COLUMNS FROM [Sales]");
        assertEquals(storeSales(4), top.number(0), 0.001);
        assertEquals(storeSales(2), top.number(1), 0.001);
        assertEquals("Boston,O'Fallon", axis("BottomCount(" + CITIES + ", 2, [Measures].[Sales])"));
        // Without a numeric expression, TopCount keeps the first two members in set order.
        assertEquals("Boston,New York", axis("TopCount(" + CITIES + ", 2)"));
        // Total sales are 12126, half being 6063. Seattle's 4262 falls short, and adding New York
        // brings 7462, so the set stops there.
        assertEquals("Seattle,New York", axis("TopPercent(" + CITIES + ", 50, [Measures].[Sales])"));
        assertEquals("Seattle", axis("TopSum(" + CITIES + ", 4262, [Measures].[Sales])"));
        // Boston plus O'Fallon is 4664, still under 5000, so New York is added, reaching 7864.
        assertEquals("Boston,O'Fallon,New York", axis("BottomSum(" + CITIES + ", 5000, [Measures].[Sales])"));
        // BDESC and BASC ignore the hierarchy and sort all four cities by value.
        assertEquals("Seattle,New York,O'Fallon,Boston", axis("Order(" + CITIES + ", [Measures].[Sales], BDESC)"));
        assertEquals("Boston,O'Fallon,New York,Seattle", axis("Order(" + CITIES + ", [Measures].[Sales], BASC)"));
        // ASC sorts only among siblings, so East's cities stay ahead of West's: Boston 2312 before
        // New York 3200, O'Fallon 2352 before Seattle 4262.
        assertEquals("Boston,New York,O'Fallon,Seattle", axis("Order(" + CITIES + ", [Measures].[Sales], ASC)"));
        // DESC keeps each parent before its children, and West, at 6614, comes ahead of East, at
        // 5512.
        assertEquals("All,West,Seattle,O'Fallon,East,New York,Boston", axis("Order([Store].Members, [Measures].[Sales], DESC)"));
        // A string expression sorts the names in descending order.
        assertEquals("Seattle,O'Fallon,New York,Boston", axis("Order(" + CITIES + ", [Store].CurrentMember.Name, BDESC)"));
        // O'Fallon sells nothing in 2023: its empty Last Sale sorts below every date.
        assertEquals("New York,Boston,Seattle,O'Fallon",
            names("SELECT Order(" + CITIES + ", [Measures].[Last Sale], BDESC) ON COLUMNS FROM [Sales] WHERE ([Time].[2023])"));
        // Only New York's 3200 and Seattle's 4262 exceed 3000.
        assertEquals("New York,Seattle", axis("Filter(" + CITIES + ", [Measures].[Sales] > 3000)"));
        String mixed = "{[Store].[East].[Boston], [Store].[West], [Store].[East], [Store].[All]}";
        // Hierarchize puts parents before children and drops none of the mixed members, and POST
        // puts children first.
        assertEquals("All,East,Boston,West", axis("Hierarchize(" + mixed + ")"));
        assertEquals("Boston,East,West,All", axis("Hierarchize(" + mixed + ", POST)"));
    }

    @Test
    public void drilling() throws Exception
    {
        // The first set is drilled, and the second names the members to expand.
        String years = "{[Time].[2023], [Time].[2024]}, {[Time].[2024], [Time].[2024].[Q1]}";
        // Only 2024 is in both sets, so it gains its quarters. Q1 is inserted but not expanded.
        assertEquals("2023,2024,Q1,Q2,Q3,Q4", axis("DrilldownMember(" + years + ")"));
        // RECURSIVE expands inserted members too, so Q1, named in the second set, is followed by
        // its months.
        assertEquals("2023,2024,Q1,1,2,3,Q2,Q3,Q4", axis("DrilldownMember(" + years + ", RECURSIVE)"));
        // Without a level only the deepest members present are drilled: East gains its cities and
        // All stays as it is.
        assertEquals("All,East,Boston,New York", axis("DrilldownLevel({[Store].[All], [Store].[East]})"));
        // Naming the (All) level drills All into East and West, and the original East still
        // follows.
        assertEquals("All,East,West,East", axis("DrilldownLevel({[Store].[All], [Store].[East]}, [Store].[(All)])"));
        // The level is left empty, and index 1 drills the second member of each tuple, the store.
        assertEquals("2024/East,2024/Boston,2024/New York", axis("DrilldownLevel(CrossJoin({[Time].[2024]}, {[Store].[East]}), , 1)"));
        // The descendants of 2024 that follow it are removed, and 2023 is kept.
        assertEquals("2024,2023", axis("DrillupMember({[Time].[2024], [Time].[2024].[Q1], [Time].[2024].[Q1].[2], [Time].[2023]}, {[Time].[2024]})"));
    }

    @Test
    public void time() throws Exception
    {
        String may = "[Time].[2024].[Q2].[5]";
        // YTD of May is months 1 to 5, QTD starts at April, and MTD is May alone.
        assertEquals("1,2,3,4,5", axis("YTD(" + may + ")"));
        assertEquals("4,5", axis("QTD(" + may + ")"));
        assertEquals("5", axis("MTD(" + may + ")"));
        // With no week level, WTD is empty.
        assertEquals("", axis("WTD(" + may + ")"));
        assertEquals("Q1,Q2,Q3", axis("PeriodsToDate([Time].[Year], [Time].[2024].[Q3])"));
        // Without a member, PeriodsToDate uses the slicer's May.
        assertEquals("4,5", names("SELECT PeriodsToDate([Time].[Quarter]) ON COLUMNS FROM [Sales] WHERE (" + may + ")"));
        // Three periods ending at February 2024 reach back across the year into December 2023.
        assertEquals("12,1,2", axis("LastPeriods(3, [Time].[2024].[Q1].[2])"));
        // A negative count runs forward from the member, and December is the last month, so only
        // it remains.
        assertEquals("12", axis("LastPeriods(-2, [Time].[2024].[Q4].[12])"));
    }

    @Test
    public void nameToSetAndSetSlicers() throws Exception
    {
        assertEquals("East", axis("NameToSet(\"[Store].[East]\")"));
        // A name that cannot be parsed gives an empty set rather than an error.
        assertEquals("", axis("NameToSet(\"nonsense[\")"));
        String query = "SELECT {[Measures].[Sales]} ON COLUMNS FROM [Sales] WHERE ";
        double sales = TestCube.query(query + "([Time].[2024])").number(0);
        assertEquals(TestCube.sql("SELECT SUM(SALES) FROM SALES_FACT WHERE TIME_ID > 202400"), sales, 0.001);
        // The slicer may be a tuple, a set or a NameToSet, and the Sales figure is the same each
        // time.
        assertEquals(sales, TestCube.query(query + "{[Time].[2024]}").number(0), 0);
        assertEquals(sales, TestCube.query(query + "NameToSet(\"[Time].[2024]\")").number(0), 0);
    }

    @Test
    public void argumentTypes() throws Exception
    {
        // Children of a level, Members of a member and a string count are each the wrong argument
        // type.
        String[] wrong = { "[Store].[City].Children", "[Store].[East].Members", "Head(" + CITIES + ", \"two\")" };
        for (int i = 0; i < wrong.length; i++)
            try
            {
                axis(wrong[i]);
                fail(wrong[i]);
            }
            catch (CubeException e)
            {
                // The exact class is compared, so a SyntaxError subclass would fail the check.
                assertEquals("a type mismatch, not a syntax error", CubeException.class, e.getClass());
            }
    }
}

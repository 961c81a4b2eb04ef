package com.zalnenex.mdx.datamodel;

import com.zalnenex.mdx.CubeDefinition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * A hierarchy of a cube (one per dimension, and the measures), with its levels by generation and
 * its members in hierarchy order, each at the index that is its member ID.
 */
public class DimHierarchy extends AbstractCubeSymbol
{
    public static final int HIERARCHY = 0x8;

    private String mName;
    private int mDeployment;
    private ArrayList mLevels = new ArrayList();
    private ArrayList mMembers = new ArrayList();
    private DimMember mDefaultMember;
    private DimMember mRoot;

    /**
     * The measures hierarchy: one member per measure name, the default one as default member.
     */
    public DimHierarchy(String name, String[] measureNames, int defaultMeasure)
    {
        mName = name;
        DimLevel level = new DimLevel(name, null, 0, this);
        mLevels.add(level);
        for (int i = 0; i < measureNames.length; i++)
            addMember(new DimMember(measureNames[i], level, null, new Object[0], null, false));
        mDefaultMember = lookupMember(null, defaultMeasure);
    }

    /**
     * Loads the members of a dimension from the database: the root at generation 0, then each
     * level's distinct keys and properties, or for a recursive hierarchy the tree of member and
     * parent keys, where each member with children also gets its data member.
     */
    public DimHierarchy(CubeDefinition.Dimension dimension, Connection connection) throws SQLException
    {
        mName = dimension.getDimensionName();
        mDeployment = dimension.getHierarchyDeployment();
        DimMember root = new DimMember("All", newLevel("(All)", null), null, new Object[0], null, false);
        mDefaultMember = mRoot = root;
        if (mDeployment == 32)
            loadRecursive(dimension, root, connection);
        else
        {
            HashMap parents = new HashMap();
            parents.put(Arrays.asList(new Object[0]), root);
            for (int generation = 1; generation <= dimension.getNumLevels(); generation++)
                parents = loadLevel(dimension, dimension.getLevel(generation), parents, connection);
        }
        numberMembers(root);
    }

    private DimLevel newLevel(String levelName, CubeDefinition.Level definition)
    {
        DimLevel level = new DimLevel(levelName, definition, mLevels.size(), this);
        mLevels.add(level);
        return level;
    }

    /**
     * Loads one level: each member's parent is the member of the level above whose keys begin
     * its own. Returns the members by their keys.
     */
    private HashMap loadLevel(CubeDefinition.Dimension dimension, CubeDefinition.Level definition, HashMap parents, Connection connection) throws SQLException
    {
        DimLevel level = newLevel(definition.getName(), definition);
        CubeDefinition.Expression[] properties = definition.getPropertyExpressions();
        CubeDefinition.Expression[] keys = new CubeDefinition.Expression[definition.getNumLevelKeys()];
        for (int i = 0; i < keys.length; i++)
            keys[i] = definition.getLevelKey(i);
        HashMap members = new HashMap();
        int parentKeys = level.getGeneration() == 1 ? 0 : dimension.getLevel(level.getGeneration() - 1).getNumLevelKeys();
        ResultSet rs = query(dimension, keys, properties, connection);
        while (rs.next())
        {
            Object[] keyValues = read(rs, 0, keys.length);
            if (members.containsKey(Arrays.asList(keyValues)))
                continue;
            DimMember parent = (DimMember) parents.get(Arrays.asList(keyValues).subList(0, parentKeys));
            if (parent != null)
                members.put(Arrays.asList(keyValues), new DimMember(String.valueOf(keyValues[keys.length - 1]), level,
                    parent, keyValues, read(rs, keys.length, properties.length), false));
        }
        rs.getStatement().close();
        return members;
    }

    private void loadRecursive(CubeDefinition.Dimension dimension, DimMember root, Connection connection) throws SQLException
    {
        CubeDefinition.Level definition = dimension.getLevel(1);
        CubeDefinition.Expression[] properties = definition.getPropertyExpressions();
        ResultSet rs = query(dimension, new CubeDefinition.Expression[] { dimension.getMemberKey(), dimension.getParentKey() }, properties, connection);
        ArrayList rows = new ArrayList();
        HashSet keys = new HashSet();
        HashMap children = new HashMap();
        while (rs.next())
        {
            Object[] row = read(rs, 0, 2 + properties.length);
            rows.add(row);
            keys.add(row[0]);
            ArrayList list = (ArrayList) children.get(row[1]);
            if (list == null)
                children.put(row[1], list = new ArrayList());
            list.add(row);
        }
        rs.getStatement().close();
        for (int i = 0; i < rows.size(); i++)
        {
            Object[] row = (Object[]) rows.get(i);
            if (!keys.contains(row[1]))
                addRecursive(definition, root, row, children);
        }
    }

    /** Adds the member of row under parent, then its data member and its children. */
    private void addRecursive(CubeDefinition.Level definition, DimMember parent, Object[] row, HashMap children)
    {
        int generation = parent.getLevel().getGeneration() + 1;
        if (generation >= mLevels.size())
            newLevel(definition.getName() + (generation == 1 ? "" : " " + generation), definition);
        DimLevel level = getLevel(generation);
        Object[] keyValues = new Object[] { row[0] };
        Object[] propertyValues = Arrays.copyOfRange(row, 2, row.length);
        DimMember member = new DimMember(String.valueOf(row[0]), level, parent, keyValues, propertyValues, false);
        ArrayList list = (ArrayList) children.get(row[0]);
        if (list == null)
            return;
        if (generation + 1 >= mLevels.size())
            newLevel(definition.getName() + " " + (generation + 1), definition);
        new DimMember(member.getName(), getLevel(generation + 1), member, keyValues, propertyValues, true);
        for (int i = 0; i < list.size(); i++)
            addRecursive(definition, member, (Object[]) list.get(i), children);
    }

    /**
     * Runs SELECT DISTINCT columns, properties FROM the dimension's tables WHERE its joins,
     * ordered by the columns.
     */
    private static ResultSet query(CubeDefinition.Dimension dimension, CubeDefinition.Expression[] columns,
        CubeDefinition.Expression[] properties, Connection connection) throws SQLException
    {
        LinkedHashSet tables = new LinkedHashSet();
        StringBuffer select = new StringBuffer("SELECT DISTINCT ");
        StringBuffer order = new StringBuffer(" ORDER BY ");
        for (int i = 0; i < columns.length + properties.length; i++)
        {
            CubeDefinition.Expression expr = i < columns.length ? columns[i] : properties[i - columns.length];
            addTables(tables, expr);
            if (i > 0)
                select.append(", ");
            expr.substitute(select, null);
            if (i < columns.length)
                order.append(i == 0 ? "" : ", ").append(i + 1);
        }
        StringBuffer where = new StringBuffer();
        CubeDefinition.Expression[] joins = dimension.getJoins();
        for (int i = 0; i < joins.length; i++)
        {
            addTables(tables, joins[i]);
            where.append(i == 0 ? " WHERE " : " AND ");
            joins[i].substitute(where, null);
        }
        select.append(" FROM ").append(String.join(", ", tables)).append(where).append(order);
        return connection.createStatement().executeQuery(select.toString());
    }

    private static void addTables(LinkedHashSet tables, CubeDefinition.Expression expr)
    {
        CubeDefinition.TableColumn[] columns = expr.getColumns();
        for (int i = 0; i < columns.length; i++)
            tables.add(columns[i].getTable());
    }

    private static Object[] read(ResultSet rs, int from, int count) throws SQLException
    {
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++)
            values[i] = rs.getObject(from + i + 1);
        return values;
    }

    /** Gives the members their IDs in hierarchy (depth-first) order. */
    private void numberMembers(DimMember member)
    {
        addMember(member);
        ArrayList children = member.getChildren();
        for (int i = 0; i < children.size(); i++)
            numberMembers((DimMember) children.get(i));
    }

    private void addMember(DimMember member)
    {
        member.setMemberID(mMembers.size());
        mMembers.add(member);
    }

    public String getName() { return mName; }
    public int getValueType() { return HIERARCHY; }

    /** 32 for a recursive (parent-child) hierarchy, 0 for a level-based one. */
    public int getHierarchyDeployment() { return mDeployment; }

    public DimMember getDefaultDimMember() { return mDefaultMember; }

    /** The root (All) member at generation 0; null for the measures. */
    public DimMember getRoot() { return mRoot; }

    public DimMember lookupMember(CubeCacheContext context, int memberIndex)
    {
        return (DimMember) mMembers.get(memberIndex);
    }

    public int getNumMembers() { return mMembers.size(); }
    public int getNumLevels() { return mLevels.size(); }

    /** The level of a generation, or null past the deepest. */
    public DimLevel getLevel(int generation)
    {
        return generation < mLevels.size() ? (DimLevel) mLevels.get(generation) : null;
    }

    /** The first level named name under comparator, or null. */
    public DimLevel findLevel(String name, Comparator comparator)
    {
        for (int i = 0; i < mLevels.size(); i++)
            if (StringValue.equalsIgnoreCase(name, getLevel(i).getName(), comparator))
                return getLevel(i);
        return null;
    }

    /** The first member in hierarchy order named name under comparator, or null. */
    public DimMember findMember(String name, Comparator comparator)
    {
        for (int i = 0; i < mMembers.size(); i++)
            if (StringValue.equalsIgnoreCase(name, lookupMember(null, i).getName(), comparator))
                return lookupMember(null, i);
        return null;
    }
}

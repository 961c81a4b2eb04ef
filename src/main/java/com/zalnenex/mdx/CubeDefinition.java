package com.zalnenex.mdx;

import com.zalnenex.mdx.datamodel.AbstractCubeSymbol;
import com.zalnenex.mdx.datamodel.StringValue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

/**
 * The metadata of one cube: its measures, read from the measure (fact) table, and its dimensions,
 * read from the dimension tables joined to it. A caller builds it in code, or CubeConverter fills it.
 */
public class CubeDefinition
{
    /** Configured date style name (FULL, LONG, MEDIUM, SHORT or custom); null when not configured. */
    public static String csDateFormat = null;
    /** Configured time style name; null when not configured. */
    public static String csTimeFormat = null;

    private String mCubeName;
    private String mMeasureTableName;
    private Comparator mComparator;
    private ArrayList mMeasures = new ArrayList();
    private ArrayList mDimensions = new ArrayList();
    private String mDefaultMeasure;

    /**
     * A null comparator takes StringValue's default string comparator.
     */
    public CubeDefinition(String cubeName, String measureTableName, Comparator comparator)
    {
        mCubeName = cubeName;
        mMeasureTableName = measureTableName;
        mComparator = comparator == null ? StringValue.getStringComparator() : comparator;
    }

    public String getCubeName() { return mCubeName; }
    public void setCubeName(String cubeName) { mCubeName = cubeName; }
    public String getMeasureTableName() { return mMeasureTableName; }
    public void setMeasureTableName(String tableName) { mMeasureTableName = tableName; }
    public Comparator getComparator() { return mComparator; }

    public int getNumMeasures() { return mMeasures.size(); }
    public Measure getMeasure(int index) { return (Measure) mMeasures.get(index); }
    public void addMeasure(Measure measure) { mMeasures.add(measure); }
    public void removeMeasure(int index) { mMeasures.remove(index); }

    public int getNumDimensions() { return mDimensions.size(); }
    public Dimension getDimension(int index) { return (Dimension) mDimensions.get(index); }
    public void addDimension(Dimension dimension) { mDimensions.add(dimension); }
    public void removeDimension(int index) { mDimensions.remove(index); }

    public void setDefaultMeasure(String measureName) { mDefaultMeasure = measureName; }

    /**
     * Index of the default measure: the one named by setDefaultMeasure, else the first.
     */
    public int getDefaultMeasureIndex()
    {
        for (int i = 0; mDefaultMeasure != null && i < mMeasures.size(); i++)
            if (StringValue.equalsIgnoreCase(getMeasure(i).getMeasureName(), mDefaultMeasure, mComparator))
                return i;
        return 0;
    }

    /** A column of a table; the table name may be schema-qualified. */
    public static class TableColumn
    {
        private String mColumn;
        private String mTable;

        public TableColumn(String column, String table)
        {
            mColumn = column;
            mTable = table;
        }

        public String getColumn() { return mColumn; }
        public String getTable() { return mTable; }
    }

    /**
     * SQL text over table columns: {0}, {1}, ... in the text stand for the columns in order.
     */
    public static class Expression
    {
        private String mText;
        private TableColumn[] mColumns;

        public Expression(String text, TableColumn[] columns)
        {
            mText = text;
            mColumns = columns;
        }

        /** The plain column expression {0}. */
        public Expression(TableColumn column)
        {
            this("{0}", new TableColumn[] { column });
        }

        public String getText() { return mText; }
        public TableColumn[] getColumns() { return mColumns; }

        /**
         * Writes the SQL text, each column qualified by its table's alias in nameMap (the table
         * name itself when nameMap is null or has no alias for it).
         */
        public void substitute(StringBuffer out, Map nameMap)
        {
            int pos = 0;
            int open;
            while ((open = mText.indexOf('{', pos)) >= 0)
            {
                int close = mText.indexOf('}', open);
                TableColumn column = mColumns[Integer.parseInt(mText.substring(open + 1, close))];
                Object alias = nameMap == null ? null : nameMap.get(column.getTable());
                out.append(mText, pos, open).append(alias == null ? column.getTable() : alias)
                   .append('.').append(column.getColumn());
                pos = close + 1;
            }
            out.append(mText.substring(pos));
        }

        public String toString()
        {
            StringBuffer buffer = new StringBuffer();
            substitute(buffer, null);
            return buffer.toString();
        }
    }

    /** A measure: its name, its aggregation and its aggregated SQL expression over the measure table. */
    public static class Measure
    {
        private String mMeasureName;
        private String mAggregation;
        private Expression mExpression;

        /**
         * The aggregation (SUM, MIN, MAX, COUNT, AVG) is applied to the column expression.
         */
        public Measure(String measureName, Expression column, String aggregation)
        {
            mMeasureName = measureName;
            mAggregation = aggregation;
            mExpression = new Expression(aggregation + '(' + column.getText() + ')', column.getColumns());
        }

        public String getMeasureName() { return mMeasureName; }
        public void setMeasureName(String measureName) { mMeasureName = measureName; }
        public String getAggregation() { return mAggregation; }
        public Expression getExpression() { return mExpression; }
    }

    /**
     * A level: the key expressions that identify a member (those of the levels above included, so
     * that they are unique; the last key is the member's name), and the member properties.
     */
    public static class Level extends AbstractCubeSymbol
    {
        private String mLevelName;
        private Expression[] mLevelKeys;
        private int[] mKeyTypes;
        private ArrayList mPropertyNames = new ArrayList();
        private ArrayList mPropertyTypes = new ArrayList();
        private ArrayList mPropertyExpressions = new ArrayList();

        /**
         * keyTypes holds the java.sql.Types code of each level key.
         */
        public Level(String levelName, Expression[] levelKeys, int[] keyTypes)
        {
            mLevelName = levelName;
            mLevelKeys = levelKeys;
            mKeyTypes = keyTypes;
        }

        /** A level of another name with the keys and properties of level; none when it is null. */
        protected Level(String levelName, Level level)
        {
            this(levelName, level == null ? new Expression[0] : level.mLevelKeys, level == null ? new int[0] : level.mKeyTypes);
            if (level != null)
            {
                mPropertyNames = level.mPropertyNames;
                mPropertyTypes = level.mPropertyTypes;
                mPropertyExpressions = level.mPropertyExpressions;
            }
        }

        /** Adds a member property read from expression, of the java.sql.Types code sqlType. */
        public void addProperty(String name, int sqlType, Expression expression)
        {
            mPropertyNames.add(name);
            mPropertyTypes.add(Integer.valueOf(sqlType));
            mPropertyExpressions.add(expression);
        }

        public String getName() { return mLevelName; }
        public int getNumLevelKeys() { return mLevelKeys.length; }
        public Expression getLevelKey(int index) { return mLevelKeys[index]; }
        public int[] getKeyTypes() { return mKeyTypes; }

        /** The SQL type of the member name, the last key. */
        public int getSQLDataType() { return mKeyTypes[mKeyTypes.length - 1]; }

        public String[] getPropertyNames()
        {
            return (String[]) mPropertyNames.toArray(new String[mPropertyNames.size()]);
        }

        public int[] getPropertyTypes()
        {
            int[] types = new int[mPropertyTypes.size()];
            for (int i = 0; i < types.length; i++)
                types[i] = ((Integer) mPropertyTypes.get(i)).intValue();
            return types;
        }

        public Expression[] getPropertyExpressions()
        {
            return (Expression[]) mPropertyExpressions.toArray(new Expression[mPropertyExpressions.size()]);
        }

        public int getValueType() { return 0x4; }
    }

    /**
     * A dimension: its levels from the top down, the joins between its tables, and the join of
     * its tables to the measure table. With a parent key it is a recursive (parent-child)
     * hierarchy, deployment 32, whose only level's single key is the member key.
     */
    public static class Dimension
    {
        private String mDimensionName;
        private Level[] mLevels;
        private Expression[] mJoins;
        private Expression mFactJoin;
        private Expression mParentKey;

        public Dimension(String dimensionName, Level[] levels, Expression[] joins, Expression factJoin)
        {
            mDimensionName = dimensionName;
            mLevels = levels;
            mJoins = joins == null ? new Expression[0] : joins;
            mFactJoin = factJoin;
        }

        public String getDimensionName() { return mDimensionName; }
        public void setDimensionName(String dimensionName) { mDimensionName = dimensionName; }
        public int getNumLevels() { return mLevels.length; }

        /**
         * The level of a generation: 1 is the top level. Every generation of a recursive
         * hierarchy has its one level.
         */
        public Level getLevel(int generation)
        {
            return mLevels[mParentKey != null ? 0 : generation - 1];
        }

        public Expression[] getJoins() { return mJoins; }
        public Expression getFactJoin() { return mFactJoin; }

        /** Makes this a recursive hierarchy whose members' parents are read from parentKey. */
        public void setParentKey(Expression parentKey) { mParentKey = parentKey; }
        public Expression getParentKey() { return mParentKey; }
        public Expression getMemberKey() { return mLevels[0].getLevelKey(0); }
        public int getHierarchyDeployment() { return mParentKey != null ? 32 : 0; }
    }
}

package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes a grouped SELECT over the measure tables and the dimension tables joined to them:
 * the dimension expressions, then the aggregated measures; FROM each table with an alias per
 * dimension (the measure tables F0, F1, ...; dimension d's tables Dd_0, Dd_1, ...); WHERE the
 * joins; GROUP BY the dimension expressions; and the ORDER BY of the subclass.
 */
abstract class AbstractSQLGenerator
{
    StringBuffer mBuffer;
    String mSql;
    /** Per dimension and level, the select-list columns of the level keys. */
    int[][][] mLevelKeyColIdx;
    /** Per dimension, the expressions in the select list. */
    ArrayList[] mDimensionExpressions;
    /** Per dimension, the alias of each table (the measure tables' included). */
    HashMap[] mNameMaps;

    private boolean mOrderByRequired;
    private ArrayList mTables = new ArrayList();
    private ArrayList mColumns = new ArrayList();
    private int mNumGroupColumns = 0;
    private ArrayList mJoins = new ArrayList();
    private HashMap mMeasureNameMap = new HashMap();

    AbstractSQLGenerator(int numDimensions, String[] tableNames, boolean orderByRequired)
    {
        mOrderByRequired = orderByRequired;
        for (int i = 0; i < tableNames.length; i++)
        {
            mMeasureNameMap.put(tableNames[i], "F" + i);
            mTables.add(tableNames[i] + " F" + i);
        }
        mDimensionExpressions = new ArrayList[numDimensions];
        mNameMaps = new HashMap[numDimensions];
        for (int i = 0; i < numDimensions; i++)
        {
            mDimensionExpressions[i] = new ArrayList();
            mNameMaps[i] = new HashMap(mMeasureNameMap);
        }
    }

    /** Gives each table of expr an alias of dimension dimIndex and a place in FROM. */
    private String substitute(int dimIndex, CubeDefinition.Expression expr)
    {
        HashMap names = dimIndex < 0 ? mMeasureNameMap : mNameMaps[dimIndex];
        CubeDefinition.TableColumn[] columns = expr.getColumns();
        for (int i = 0; i < columns.length; i++)
        {
            if (!names.containsKey(columns[i].getTable()))
            {
                String alias = "D" + dimIndex + '_' + (names.size() - mMeasureNameMap.size());
                names.put(columns[i].getTable(), alias);
                mTables.add(columns[i].getTable() + ' ' + alias);
            }
        }
        StringBuffer buffer = new StringBuffer();
        expr.substitute(buffer, names);
        return buffer.toString();
    }

    /** Adds a dimension expression to the select list and to GROUP BY. */
    void addExpr(int dimIndex, CubeDefinition.Expression expr)
    {
        mDimensionExpressions[dimIndex].add(expr);
        mColumns.add(mNumGroupColumns++, substitute(dimIndex, expr));
    }

    /** Adds an aggregated measure expression at the end of the select list. */
    void addAggregationExpression(CubeDefinition.Expression expr)
    {
        mColumns.add(substitute(-1, expr));
    }

    void addJoins(int dimIndex, CubeDefinition.Expression[] joins)
    {
        for (int i = 0; i < joins.length; i++)
            addJoin(dimIndex, joins[i]);
    }

    /** Adds a join predicate of dimension dimIndex. */
    void addJoin(int dimIndex, CubeDefinition.Expression join)
    {
        mJoins.add(substitute(dimIndex, join));
    }

    int getNumExpressions() { return mColumns.size(); }

    boolean isOrderByRequired() { return mOrderByRequired; }

    protected boolean isDistinctSelectRequired() { return false; }

    /** Writes ORDER BY; this generator orders nothing. */
    protected void generateOrder() { }

    /**
     * Writes the join predicates; returns whether it wrote WHERE.
     */
    protected boolean generateWhere() throws CubeException
    {
        for (int i = 0; i < mJoins.size(); i++)
            mBuffer.append(i == 0 ? " WHERE " : " AND ").append(mJoins.get(i));
        return !mJoins.isEmpty();
    }

    String generateSQL() throws CubeException
    {
        mBuffer = new StringBuffer(isDistinctSelectRequired() ? "SELECT DISTINCT " : "SELECT ");
        mBuffer.append(String.join(", ", mColumns)).append(" FROM ").append(String.join(", ", mTables));
        generateWhere();
        for (int i = 0; i < mNumGroupColumns; i++)
            mBuffer.append(i == 0 ? " GROUP BY " : ", ").append(mColumns.get(i));
        generateOrder();
        return mBuffer.toString();
    }
}

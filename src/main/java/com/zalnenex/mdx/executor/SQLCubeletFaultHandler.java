/*
 * Loads one cubelet from the database. A MeasureSQLGenerator built for the single address supplies
 * the SQL and the select-list positions of each dimension's level keys, and each non-slicer
 * dimension's children of the address member are indexed by their key values. Each result row
 * becomes a cell address by looking up those keys, and its measure values are stored under that
 * address in a new Cubelet. The statement runs while holding the lock on the cube's connection,
 * and the row count goes to the query statistics after it finishes.
 */
package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.datamodel.Cubelet;
import com.zalnenex.mdx.datamodel.CubeletAddress;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.DimMember;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Loads the cubelets that are not cached: runs the measure query of an address on the cube's
 * database and files each row's measure values under the cell of its layer members.
 */
public class SQLCubeletFaultHandler
{
    private CubeInstance mCube;
    private ExecutionContext mContext;

    public SQLCubeletFaultHandler(CubeInstance cube, ExecutionContext context)
    {
        mCube = cube;
        mContext = context;
    }

    /**
     * Reads one cubelet. A row's layer members are the children of the address's members whose
     * keys are in the row's level key columns.
     */
    public Cubelet loadCubelet(CubeletAddress address) throws CubeException
    {
        MeasureSQLGenerator generator = new MeasureSQLGenerator(new CubeletAddress[] { address }, 0, 1, mCube.getCubeCache());
        DimHierarchy[] dimensions = mCube.getCubeCache().getDimensions();
        int numMeasures = mCube.getCubeDefinition().getNumMeasures();
        // Measures follow the grouped dimension columns in the select list. With 3 dimension
        // columns and 5 measures there are 8 expressions, so measure i is JDBC column 3 + i + 1.
        int firstMeasure = generator.getNumExpressions() - numMeasures;
        HashMap[] children = new HashMap[dimensions.length];
        for (int p = 0; p < dimensions.length; p++)
        {
            // Slicer dimensions get no child map. Their position keeps the address's own member,
            // and the row loop skips them.
            if (address.mIsSlicer[p])
                continue;
            children[p] = new HashMap();
            ArrayList list = dimensions[p].lookupMember(null, address.mAddress[p]).getChildren();
            for (int i = 0; i < list.size(); i++)
            {
                DimMember child = (DimMember) list.get(i);
                // Keys are wrapped as lists so that the lookup below, also made with a list,
                // matches by element values rather than by array identity.
                children[p].put(Arrays.asList(child.getMemberKeys().getKeyValues()), child);
            }
        }
        Cubelet cubelet = new Cubelet();
        Connection connection = mCube.getConnection();
        int rows = 0;
        synchronized (connection) {
            try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(generator.mSql)) {
                while (rs.next())
                {
                    rows++;
                    // This is a copy, so the address itself is not changed.
                    int[] cell = address.mAddress.clone();
                    for (int p = 0; p < dimensions.length && cell != null; p++)
                    {
                        if (children[p] == null)
                            continue;
                        // These are the deepest level's key columns, as 0-based select-list
                        // positions, hence the + 1 for JDBC.
                        int[] columns = generator.mLevelKeyColIdx[p][generator.mLevelKeyColIdx[p].length - 1];
                        Object[] keys = new Object[columns.length];
                        for (int i = 0; i < columns.length; i++)
                            keys[i] = rs.getObject(columns[i] + 1);
                        DimMember child = (DimMember) children[p].get(Arrays.asList(keys));
                        // A row whose keys match no child ends the dimension loop and is not
                        // stored, though it still counts in rows.
                        if (child == null)
                            cell = null;
                        else
                            cell[p] = child.getMemberID();
                    }
                    Object[] values = new Object[numMeasures];
                    for (int i = 0; i < numMeasures; i++)
                        values[i] = rs.getObject(firstMeasure + i + 1);
                    if (cell != null)
                        cubelet.putCell(CubeletAddress.cell(cell), values);
                }
            } catch (SQLException e) {
                throw new CubeException("ERR_SQL", e.getMessage() + ": " + generator.mSql);
            }
        }
        mContext.getStatsInfo().countStatement(rows);
        return cubelet;
    }
}

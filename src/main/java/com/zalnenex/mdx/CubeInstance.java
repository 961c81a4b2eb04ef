package com.zalnenex.mdx;

import com.zalnenex.mdx.datamodel.CubeCache;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A cube that can be queried: its definition, the JDBC database that holds its tables, and its
 * cache, whose members are loaded when the instance is made.
 */
public class CubeInstance
{
    private CubeDefinition mDefinition;
    private Connection mConnection;
    private CubeCache mCache;

    public CubeInstance(CubeDefinition definition, String jdbcUrl) throws CubeException
    {
        mDefinition = definition;
        try {
            mConnection = DriverManager.getConnection(jdbcUrl);
        } catch (SQLException e) {
            throw new CubeException("ERR_SQL", e.getMessage());
        }
        mCache = new CubeCache(definition, mConnection);
    }

    public CubeDefinition getCubeDefinition() { return mDefinition; }
    public CubeCache getCubeCache() { return mCache; }

    /** The connection to the cube's database; callers synchronize on it. */
    public Connection getConnection() { return mConnection; }
}

package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.compiler.EvaluationContext;
import com.zalnenex.mdx.datamodel.CubeCacheContext;

/**
 * The state of one query from compile to execute: the cube it acquired, its evaluation context,
 * its id, and its statistics.
 */
public class ExecutionContext
{
    private static int csLastQueryId = 0;

    private CubeInstance mCube;
    private EvaluationContext mEvaluationContext;
    private StatsInfo mStatsInfo = new StatsInfo();
    private int mQueryId;
    private int mCubeletHits;
    private int mCubeletMisses;

    /**
     * The statistics switches of the settings and the timings and counts of the query.
     */
    public static class StatsInfo
    {
        private boolean mStatsEnabled;
        private boolean mJDBCStatsEnabled;
        private boolean mDBStatsEnabled;
        private boolean mMDXStatsEnabled;
        private long mStartTime;
        private long mEndTime;
        private int mStatements;
        private int mRows;

        public void setSwitches(boolean stats, boolean jdbc, boolean db, boolean mdx)
        {
            mStatsEnabled = stats;
            mJDBCStatsEnabled = jdbc;
            mDBStatsEnabled = db;
            mMDXStatsEnabled = mdx;
        }

        public boolean isStatsEnabled() { return mStatsEnabled; }
        public boolean isJDBCStatsEnabled() { return mJDBCStatsEnabled; }
        public boolean isDBStatsEnabled() { return mDBStatsEnabled; }
        public boolean isMDXStatsEnabled() { return mMDXStatsEnabled; }

        /** Starts the timing of a query. */
        public void initStats()
        {
            mStartTime = System.currentTimeMillis();
            mStatements = 0;
            mRows = 0;
        }

        public void markEndQueryExecution(long millis) { mEndTime = millis; }

        /** Counts one SQL statement that read rows. */
        void countStatement(int rows)
        {
            mStatements++;
            mRows += rows;
        }
    }

    /**
     * Acquires the registered cube of that name for this query.
     */
    public CubeInstance acquireCube(String cubeName) throws CubeException
    {
        mCube = CubeRepositoryFactory.instance().getCube(cubeName);
        if (mCube == null)
            throw new CubeException("ERR_UNKNOWN_CUBE", cubeName);
        return mCube;
    }

    /** The acquired cube, or null when none is held. */
    public CubeInstance getCube() { return mCube; }

    public void releaseCube() { mCube = null; }

    public CubeCacheContext getCubeCacheContext()
    {
        return mCube.getCubeCache().getDefaultCacheContext();
    }

    public EvaluationContext getEvaluationContext() { return mEvaluationContext; }
    public void setEvaluationContext(EvaluationContext context) { mEvaluationContext = context; }

    /** Drops the evaluation state of the query. */
    public void cleanupExecutionContext()
    {
        mEvaluationContext = null;
    }

    public StatsInfo getStatsInfo() { return mStatsInfo; }

    /** Gives the query its id and logs its text. */
    public void setIdAndLogQuery(String query)
    {
        synchronized (ExecutionContext.class) {
            mQueryId = ++csLastQueryId;
        }
        CubeRepositoryFactory.instance().logMessage(2, "Query " + mQueryId + ": " + query);
    }

    /** Counts a cubelet lookup, answered from the cache (hit) or not. */
    public void countCubeletLookup(boolean hit)
    {
        if (hit)
            mCubeletHits++;
        else
            mCubeletMisses++;
    }

    public String getCacheStatisticsAsString()
    {
        return "Query " + mQueryId + ": cubelet cache hits " + mCubeletHits + ", misses " + mCubeletMisses;
    }

    public String getQueryStatisticsAsString(StatsInfo stats)
    {
        return "Query " + mQueryId + ": " + (stats.mEndTime - stats.mStartTime) + " ms, " + stats.mStatements
            + " SQL statements, " + stats.mRows + " rows";
    }
}

package com.zalnenex.mdx;

import com.zalnenex.mdx.datamodel.StringValue;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The process-wide repository of the cubes that can be queried, and the engine's log.
 */
public class CubeRepositoryFactory
{
    private static final CubeRepositoryFactory mInstance = new CubeRepositoryFactory();
    private static final Logger mLogger = Logger.getLogger("com.zalnenex.mdx");

    private ArrayList mCubes = new ArrayList();

    public static CubeRepositoryFactory instance()
    {
        return mInstance;
    }

    /** Registers a cube, in place of one of the same name. */
    public synchronized void register(CubeInstance cube)
    {
        CubeInstance old = getCube(cube.getCubeDefinition().getCubeName());
        if (old != null)
            mCubes.remove(old);
        mCubes.add(cube);
    }

    /**
     * The cube of that name, compared with its definition's comparator; null if there is none.
     */
    public synchronized CubeInstance getCube(String name)
    {
        for (int i = 0; i < mCubes.size(); i++)
        {
            CubeDefinition definition = ((CubeInstance) mCubes.get(i)).getCubeDefinition();
            if (StringValue.equalsIgnoreCase(name, definition.getCubeName(), definition.getComparator()))
                return (CubeInstance) mCubes.get(i);
        }
        return null;
    }

    /**
     * Logs text at a severity from 1 (detail) to 6 (error).
     */
    public void logMessage(int severity, String text)
    {
        mLogger.log(severity >= 6 ? Level.SEVERE : severity == 5 ? Level.WARNING : severity >= 3 ? Level.INFO : Level.FINE, text);
    }
}

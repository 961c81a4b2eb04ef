package com.zalnenex.mdx.datamodel;

import java.util.Iterator;

/**
 * Walks the results of a lookup; next gives null at the end.
 */
public class ResultIterator
{
    private Iterator mResults;

    public ResultIterator(Iterator results)
    {
        mResults = results;
    }

    public Object next()
    {
        return mResults.hasNext() ? mResults.next() : null;
    }
}

package com.zalnenex.mdx.datamodel;

/**
 * A named object of a cube that is also a value: a member, a level or a hierarchy.
 */
public abstract class AbstractCubeSymbol extends AbstractValue
{
    public abstract String getName();

    /** The name in MDX form, e.g. [Time].[2024].[Q1]. */
    public String getUniqueName()
    {
        return quote(getName());
    }

    /** A name in brackets, with each ']' doubled. */
    public static String quote(String name)
    {
        return '[' + name.replace("]", "]]") + ']';
    }

    public Object getObjectValue()
    {
        return getName();
    }

    public String toString()
    {
        return getUniqueName();
    }
}

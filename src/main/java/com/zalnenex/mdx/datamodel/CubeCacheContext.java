package com.zalnenex.mdx.datamodel;

/**
 * The context in which members are looked up in a cube cache. Every lookup sees the one member
 * set that the cache loaded, so it holds nothing.
 */
public class CubeCacheContext
{
}

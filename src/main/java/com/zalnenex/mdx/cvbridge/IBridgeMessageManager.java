package com.zalnenex.mdx.cvbridge;

/**
 * The caller's sink for the bridge's messages, handed in to CubeConverter: a key of the cube
 * messages with its parameters, a severity (2 information, 4 summary, 5 warning, 6 error) and a
 * throwable, or null.
 */
public interface IBridgeMessageManager {
	public void logMessage(String key, Object[] params, int severity, Throwable throwable);
}

package com.zalnenex.mdx;

import com.zalnenex.mdx.executor.ExecutionContext;

/**
 * Loads the engine settings from system properties: the date and time styles (CubingDateFormat,
 * CubingTimeFormat) and the statistics switches (CubingStats, CubingStatsJDBC, CubingStatsDB,
 * CubingStatsMDX, each on when "TRUE").
 */
public class MDXConfig
{
    public static void loadConfigProperties(ExecutionContext context)
    {
        CubeDefinition.csDateFormat = System.getProperty("CubingDateFormat");
        CubeDefinition.csTimeFormat = System.getProperty("CubingTimeFormat");
        context.getStatsInfo().setSwitches(isOn("CubingStats"), isOn("CubingStatsJDBC"), isOn("CubingStatsDB"), isOn("CubingStatsMDX"));
    }

    private static boolean isOn(String property)
    {
        return "TRUE".equals(System.getProperty(property));
    }
}

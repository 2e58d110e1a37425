// Stand-in for the analytics SDK's settings: keeps the send strategy that StatService logs.
package com.tencent.stat;

public class StatConfig {

    private static StatReportStrategy strategy = StatReportStrategy.INSTANT;

    public static void setStatSendStrategy(StatReportStrategy statReportStrategy) {
        strategy = statReportStrategy;
    }

    static StatReportStrategy getStatSendStrategy() {
        return strategy;
    }
}

// Stand-in for the analytics SDK's send strategies.
package com.tencent.stat;

public enum StatReportStrategy {
    INSTANT
}

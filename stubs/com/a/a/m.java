// Stand-in for the download queue's request priority; no library serves it. com.a.a.e runs
// higher priorities first.
package com.a.a;

public enum m {
    LOW,
    NORMAL,
    HIGH
}

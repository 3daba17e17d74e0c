// Stand-in for xUtils 2's com.lidroid.xutils.task.Priority (xUtils is not served by any registry):
// the order in which queued requests start, first value first.
package com.lidroid.xutils.task;

public enum Priority {
    UI_LOW, BG_TOP, BG_NORMAL
}

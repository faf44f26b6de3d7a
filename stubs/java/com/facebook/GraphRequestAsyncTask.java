package com.facebook;

// Stand-in for the Facebook SDK; see FacebookSdk. A cancelled request is never answered.
public class GraphRequestAsyncTask {
    boolean cancelled = false;

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }
}

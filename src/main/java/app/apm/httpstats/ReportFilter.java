/*
 * Holds a process-wide enabled flag. shouldDrop returns true for status codes below 0 or at least
 * 400, or when enabled is set and ApmManager reports SdkState.DONE.
 */
package app.apm.httpstats;

import com.galravex.apm.ApmManager;

import app.sdk.state.SdkState;

public class ReportFilter {

    public static final class ReportFilterHolder {
        public static final ReportFilter INSTANCE = new ReportFilter();
    }

    public boolean enabled = false;

    public boolean shouldDrop(int statusCode) {
        boolean fail = statusCode < 0 || statusCode >= 400;
        boolean sampled = enabled && ApmManager.initStatus() == SdkState.DONE;
        return fail || sampled;
    }
}

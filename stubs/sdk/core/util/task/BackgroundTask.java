// Stand-in for the maker's background-task utility (sdk.core.util.task): AsyncTask semantics, work
// off the main thread and the result handed back on it.
package sdk.core.util.task;

import android.os.AsyncTask;

public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}

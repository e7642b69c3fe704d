// Stand-in for the maker's SDK context module: the app context and a module kind.
package sdk.core.module;

import android.content.Context;

public class ContextModule {
    private final Context context;
    private final int kind;

    public ContextModule(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}

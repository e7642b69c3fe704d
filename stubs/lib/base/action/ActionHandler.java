// Stand-in for the maker's action library (lib.base.action): calls the listeners registered for an
// action, on the caller's thread.
package lib.base.action;

import android.content.Context;

public class ActionHandler {
    private final Context context;

    public ActionHandler(Context context) {
        this.context = context;
    }

    public void handle(String action) {
        ActionRequest request = new ActionRequest(action);
        for (ActionRegistration registration : ActionRegistry.getInstance(context).match(request)) {
            if (registration.getListener() != null) {
                registration.getListener().onAction(registration, request);
            }
        }
    }
}

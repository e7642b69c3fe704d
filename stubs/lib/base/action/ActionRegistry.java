// Stand-in for the maker's action library (lib.base.action): the process-wide list of registrations,
// filled by the library's caller through register and looked up by action.
package lib.base.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionRegistry {
    private static ActionRegistry instance;
    private final List<ActionRegistration> registrations = new ArrayList<>();

    public static synchronized ActionRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ActionRegistry();
        }
        return instance;
    }

    public synchronized ActionRegistration register(String action, ActionListener listener) {
        ActionRegistration registration = new ActionRegistration(action, listener);
        registrations.add(registration);
        return registration;
    }

    /** The registrations for the request's action, in the order they were made. */
    public synchronized List<ActionRegistration> match(ActionRequest request) {
        List<ActionRegistration> found = new ArrayList<>();
        for (ActionRegistration registration : registrations) {
            if (TextUtils.equals(registration.getAction(), request.getAction())) {
                found.add(registration);
            }
        }
        return found;
    }
}

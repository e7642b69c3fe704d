// Stand-in for the maker's action library (lib.base.action): a listener registered for one action.
package lib.base.action;

public class ActionRegistration {
    private final String action;
    private final ActionListener listener;

    public ActionRegistration(String action, ActionListener listener) {
        this.action = action;
        this.listener = listener;
    }

    public String getAction() {
        return action;
    }

    public ActionListener getListener() {
        return listener;
    }
}

// Stand-in for the maker's action library (lib.base.action): one action to dispatch.
package lib.base.action;

public class ActionRequest {
    private final String action;

    public ActionRequest(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}

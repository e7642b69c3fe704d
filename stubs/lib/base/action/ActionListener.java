// Stand-in for the maker's action library (lib.base.action): what a registration calls for its action.
package lib.base.action;

public interface ActionListener {
    void onAction(ActionRegistration registration, ActionRequest request);
}

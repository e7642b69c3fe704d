// Stand-in for the maker's SDK callback type (no methods are called here).
package sdk.core.callback.listener;

public interface SdkCallback {
}

// Stand-in for the maker's core library (lib.base.core): its settings and the callback type for
// broadcast actions. No native library is shipped under libName.
package lib.base.core;

public class CoreConfig {
    public static String libName = "core";

    public interface Callback {
        void onAction(String action);
    }
}

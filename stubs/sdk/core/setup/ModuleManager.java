// Stand-in for the maker's SDK module list: keeps the modules added.
package sdk.core.setup;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
    private static ModuleManager instance;
    private final List<Object> modules = new ArrayList<>();

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public synchronized void add(Object module) {
        modules.add(module);
    }
}

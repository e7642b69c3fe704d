// Stand-in for the maker's common library (lib.base.common.event): the bus event for an installed package.
package lib.base.common.event;

public class PackageAddedEvent {
    public final String packageName;

    public PackageAddedEvent(String packageName) {
        this.packageName = packageName;
    }
}

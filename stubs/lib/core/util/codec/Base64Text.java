// Stand-in for the maker's codec library (lib.core.util.codec). By the project's rule on hidden
// strings it decodes nothing: decode returns the text it is given, unchanged.
package lib.core.util.codec;

public class Base64Text {
    public static String decode(String text, String charset) {
        return text;
    }
}

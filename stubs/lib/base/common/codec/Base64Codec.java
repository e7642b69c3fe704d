// Stand-in for the maker's codec library (lib.base.common.codec). By the project's rule on hidden
// strings it decodes nothing: decode returns the text it is given, unchanged.
package lib.base.common.codec;

public class Base64Codec {
    public static String decode(String text, String charset) {
        return text;
    }
}

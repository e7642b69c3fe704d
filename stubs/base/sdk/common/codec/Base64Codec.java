// Stand-in for the maker's codec library (base.sdk.common.codec). By the project's rule on hidden
// strings it decodes nothing: decode returns the bytes of the text it is given, unchanged.
package base.sdk.common.codec;

import java.nio.charset.StandardCharsets;

public class Base64Codec {
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}

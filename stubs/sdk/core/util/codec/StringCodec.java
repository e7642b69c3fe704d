// Stand-in for the maker's string codec. It un-hides the app's own strings, so here it decodes
// nothing: the text comes back unchanged.
package sdk.core.util.codec;

public class StringCodec {
    public static String decode(String text, String charsetName) {
        return text;
    }
}

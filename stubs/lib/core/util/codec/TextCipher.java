// Stand-in for the maker's codec library (lib.core.util.codec): the game server protocol's
// character shift. Every character moves by n code units; decrypt(text, -n) undoes a shift of n.
package lib.core.util.codec;

public class TextCipher {
    public static String decrypt(String text, int n) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            out.append((char) (text.charAt(i) + n));
        }
        return out.toString();
    }
}

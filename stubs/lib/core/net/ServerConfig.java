// Stand-in for the maker's network library (lib.core.net): where the game's server is. The one
// server setting is the JVM system property "game.server" (a base URL); every request goes there.
package lib.core.net;

public class ServerConfig {
    public static final String SERVER_PROPERTY = "game.server";

    public enum UrlType {
        BASE_IF
    }

    public static String getBaseUrl() {
        return System.getProperty(SERVER_PROPERTY, "https://api.example");
    }

    public static String getTimePath() {
        return "time";
    }
}

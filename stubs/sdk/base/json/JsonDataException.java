// Stand-in for the maker's JSON library (sdk.base.json): the error of a JsonData read or write.
package sdk.base.json;

public class JsonDataException extends Exception {
    public JsonDataException(String message) {
        super(message);
    }
}

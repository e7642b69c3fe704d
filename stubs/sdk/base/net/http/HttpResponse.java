// Stand-in for the maker's HTTP library (sdk.base.net.http): the outcome of one request.
package sdk.base.net.http;

public class HttpResponse {
    private final String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    /** The parsed body of a successful reply, or null. */
    public String getBody() {
        return body;
    }
}

// Stand-in for the Facebook SDK's HTTP method type.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}

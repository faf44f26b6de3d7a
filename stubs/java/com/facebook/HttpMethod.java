package com.facebook;

// Stand-in for the Facebook SDK; see FacebookSdk.
public enum HttpMethod {
    GET, POST
}

package com.facebook;

// Stand-in for the Facebook SDK; see FacebookSdk. The only error made is a token that is not valid.
public class FacebookRequestError {
    public enum Category {
        LOGIN_RECOVERABLE
    }

    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    public Category getCategory() {
        return Category.LOGIN_RECOVERABLE;
    }

    public String getErrorUserTitle() {
        return null;
    }

    public String getErrorUserMessage() {
        return null;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError category:" + getCategory() + " message:" + message + "}";
    }
}

package com.playhaven.android;

// Stand-in for the PlayHaven (Upsight) SDK; see PlayHaven.
public class PlayHavenException extends Exception {
    public PlayHavenException(String message) {
        super(message);
    }
}

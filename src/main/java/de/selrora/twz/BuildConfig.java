package de.selrora.twz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

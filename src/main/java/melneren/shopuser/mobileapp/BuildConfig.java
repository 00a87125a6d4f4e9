package melneren.shopuser.mobileapp;

public final class BuildConfig {
    public static final String FLAVOR = "herodv";
}

package com.ixsafen.NAME;

/**
 * Holds the same permission string as the copy under com.zaldelio.apensar.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zaldelio.apensar.permission.C2D_MESSAGE";
    }
}

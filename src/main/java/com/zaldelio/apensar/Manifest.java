package com.zaldelio.apensar;

/**
 * Permission name is kept identical to the copy under com.ixsafen.NAME.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zaldelio.apensar.permission.C2D_MESSAGE";
    }
}

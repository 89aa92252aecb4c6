/*
 * Declares the app's package-prefixed C2D_MESSAGE permission name as a constant.
 */
package pl.zennoto.supera.amoledpro;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "pl.zennoto.supera.amoledpro.permission.C2D_MESSAGE";
    }
}

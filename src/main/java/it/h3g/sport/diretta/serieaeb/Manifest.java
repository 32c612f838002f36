/*
 * Holds one permission name constant for cloud-to-device messages.
 */
package it.h3g.sport.diretta.serieaeb;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.deveyes.campionato.permission.C2D_MESSAGE";
  }
}

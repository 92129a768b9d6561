/*
 * Checked exception for geometry that cannot be turned into a ContourResult, thrown by buildMesh
 * implementations; the constructors only forward a message and a cause to Exception.
 */
package com.luciad.internal.bim.mesh3;

/**
 * Checked exception for contours and geometries that cannot be discretized into a {@link ContourResult}.
 */
public class ContourException extends Exception {

  public ContourException() {
    super();
  }

  public ContourException(String s) {
    super(s);
  }

  public ContourException(String s, Throwable t) {
    super(s, t);
  }

}

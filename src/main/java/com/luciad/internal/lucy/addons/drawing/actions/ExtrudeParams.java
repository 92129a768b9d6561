package com.luciad.internal.lucy.addons.drawing.actions;

/**
 * <p/>
 * Data object to represent the extrusion parameters.
 * <p/>
 */
public final class ExtrudeParams {

  /**
   * Immutable. showParamsDialog only creates it with minAltitude less than or equal to
   * maxAltitude.
   */
  final double minAltitude;
  final double maxAltitude;
  final boolean aboveTerrain;

  public ExtrudeParams(final double aMinAltitude, final double aMaxAltitude,
                       final boolean aAboveTerrain) {
    minAltitude = aMinAltitude;
    maxAltitude = aMaxAltitude;
    aboveTerrain = aAboveTerrain;
  }
}

/*
 * Holds a distance and an azimuth in degrees as final package-visible values.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

  public final class DistanceAzimuth {

    final double distance;
    final double azimuth;

    public DistanceAzimuth(double iDistance, double iAzimuth) {
      distance = iDistance;
      azimuth = iAzimuth;
    }
  }

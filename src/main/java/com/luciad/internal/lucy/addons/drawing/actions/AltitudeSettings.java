/*
 * Immutable answer of the altitude dialog: the entered altitude, and whether it is added to the
 * terrain height at the circle's focus.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

public final class AltitudeSettings {
  final double altitudeOffset;
  final boolean aboveTerrain;

  public AltitudeSettings(double altitudeOffset, boolean aboveTerrain) {
    this.altitudeOffset = altitudeOffset;
    this.aboveTerrain = aboveTerrain;
  }
}

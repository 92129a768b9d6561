/*
 * Immutable result of DistanceDialog: the entered distance and whether the first option (measure
 * from the beginning) was chosen.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

public final class DistanceInput {

  private final double distance;
  private final boolean fromBegin;

  public DistanceInput(double aDistance, boolean aFromBegin) {
    distance = aDistance;
    fromBegin = aFromBegin;
  }

  public double getDistance() {
    return distance;
  }

  public boolean isFromBegin() {
    return fromBegin;
  }
}

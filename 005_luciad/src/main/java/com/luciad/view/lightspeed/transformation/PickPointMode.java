/*
 * Names the two ways a screen point is picked into the world; toString returns each constant's
 * readable description.
 */
package com.luciad.view.lightspeed.transformation;

import com.luciad.internal.lightspeed.view.PickPointModeAccess;

public enum PickPointMode {
  ELLIPSOID("Point on ellipsoid"),
  CLOSEST_SURFACE("Point on surface closest to viewer");

  static {
    // Hands an accessor to internal code when the enum class initializes.
    PickPointModeAccess.setAccessor(new PickPointModeAccessor());
  }

  private final String description;

  PickPointMode(String aDescription) {
    description = aDescription;
  }

  @Override
  public String toString() {
    return description;
  }
}

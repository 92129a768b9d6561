package com.luciad.internal.opengl.shape;

import com.luciad.shape.shape2D.TLcdXYBounds;

/**
 * Stand-in for the old OpenGL 3D view module's plane set shape (not rebuilt: a renderer): XY bounds with
 * horizontal planes from a minimum to a maximum Z, a delta Z apart.
 */
public class TLinEditablePlaneSet extends TLcdXYBounds {

  private double fMinimumZ;
  private double fMaximumZ;
  private double fDeltaZ = 1;

  public double getMinimumZ() {
    return fMinimumZ;
  }

  public void setMinimumZ(double aMinimumZ) {
    fMinimumZ = aMinimumZ;
  }

  public double getMaximumZ() {
    return fMaximumZ;
  }

  public void setMaximumZ(double aMaximumZ) {
    fMaximumZ = aMaximumZ;
  }

  public double getDeltaZ() {
    return fDeltaZ;
  }

  public void setDeltaZ(double aDeltaZ) {
    fDeltaZ = aDeltaZ;
  }
}

/*
 * Wraps another point buffer: each point is read from it and then moved in place by
 * Draping.offsetPoint, using the view context and the height fixed at construction.
 */
package com.luciad.internal.view.paintable;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.lightspeed.view.terrain.Draping;
import com.luciad.view.lightspeed.TLspContext;

class OffsetPointTransformer implements PickBuffer {

  private final PickBuffer delegate;
  private final TLspContext viewTransform;
  private double height;

  public OffsetPointTransformer(PickBuffer aDelegate, TLspContext aViewTransform, double aHeight) {
    delegate = aDelegate;
    viewTransform = aViewTransform;
    height = aHeight;
  }

  @Override
  public void readPoint(int aIndex, Point3D aPoint) {
    delegate.readPoint(aIndex, aPoint);
    // The delegate must fill aPoint first, because the offset changes those coordinates.
    Draping.offsetPoint(aPoint, viewTransform, false, height);
  }
}

/*
 * Exposes an ILcd2DEditableArc's start angle as A and its arc angle as B, so the customizer's
 * listeners can hand an arc to AngleUtil through this adapter.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.ILcd2DEditableArc;

/**
 * Adapts an arc to a RadiusAccessor.
 */
class ArcRadiiAdapter implements RadiusAccessor {

  private ILcd2DEditableArc arc;

  ArcRadiiAdapter(ILcd2DEditableArc arc) {
    this.arc = arc;
  }

  @Override
  public double getA() {
    return arc.getStartAngle();
  }

  @Override
  public double getB() {
    return arc.getArcAngle();
  }

  @Override
  public void setA(double aA) {
    arc.setStartAngle(aA);
  }

  @Override
  public void setB(double aB) {
    arc.setArcAngle(aB);
  }
}

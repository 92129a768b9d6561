/*
 * Maps a Ring's start angle to A and its arc angle to B, so code written against RadiusAccessor
 * can read and write both values.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.shape.shape2D.Ring;

/**
 * Adapts a ring to a RadiusAccessor.
 */
class CircleRadiiAdapter implements RadiusAccessor {

  private Ring ring;

  CircleRadiiAdapter(Ring ring) {
    this.ring = ring;
  }

  @Override
  public double getA() {
    return ring.getStartAngle();
  }

  @Override
  public double getB() {
    return ring.getArcAngle();
  }

  @Override
  public void setA(double aA) {
    ring.setStartAngle(aA);
  }

  @Override
  public void setB(double aB) {
    ring.setArcAngle(aB);
  }
}

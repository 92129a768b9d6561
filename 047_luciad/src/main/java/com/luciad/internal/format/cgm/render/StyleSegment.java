/*
 * Base type for one element of a LineStyle pattern, holding the owning style plus an offset and a
 * thickness that both start at zero.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;
import java.awt.Graphics2D;

abstract class StyleSegment {
  protected double offset;
  protected float thickness;
  final LineStyle style;

  StyleSegment(LineStyle owner) {
    style = owner;
    offset = 0.0;
    thickness = 0.0f;
  }

  /**
   * LineStyle feeds the returned value in as the next element's position. paintAlongPath reads a
   * value beyond lineLength as a crossing into the next run and subtracts getWidth() to find where
   * to repaint.
   */
  protected abstract double paintSegment(Graphics2D graphics,
                                         double lineLength,
                                         double position,
                                         Color override);

  protected abstract void applyTo(Painter2 p);

////////////////////////////////////////////////////////////////////////////////////
// Method used to find the width of the segment
////////////////////////////////////////////////////////////////////////////////////

  protected abstract int getWidth();


////////////////////////////////////////////////////////////////////////////////////
// Method used to set the length of the segment
////////////////////////////////////////////////////////////////////////////////////

  protected abstract void setLength(double l);
}

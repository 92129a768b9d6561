/*
 * LengthPattern that carries the designated length and unit for RepeatOverLengthPattern while
 * reporting the minimum and maximum heights of the pattern being repeated.
 */
package com.luciad.internal.view.paint.pattern;

import java.awt.Graphics2D;

class RepeatOverLengthDelegate
    extends LengthPattern {

  final Pattern2 lengthPatternOwner;
  final RepeatOverLengthPattern outer;

  RepeatOverLengthDelegate( RepeatOverLengthPattern aOwner, double aLength, LengthUnit aLengthUnit, Pattern2 aLengthPatternOwner ) {
    super( aLength, aLengthUnit );
    outer = aOwner;
    lengthPatternOwner = aLengthPatternOwner;
  }

  @Override
  public double getMaxHeight() {
    return lengthPatternOwner.getMaxHeight();
  }

  @Override
  public double getMinHeight() {
    return lengthPatternOwner.getMinHeight();
  }

  /**
   * Paints nothing: RepeatOverLengthPattern paints the copies itself and uses this object only for
   * length, reset, equality and text.
   */
  @Override
  protected void paintRange( Graphics2D aGraphics2D, RenderMode aRenderMode, double aStartOffsetFactor, double aEndOffsetFactor ) {
  }
}

/*
 * Wraps one inner pattern so that it reports a shorter length and paints shifted to the left. The
 * reported length is the inner length minus both offsets. Range painting translates the graphics
 * by the start offset, delegates to the inner pattern, then translates back so the shift does not
 * carry over to whatever is painted next. Cursor painting through paintNext is inherited from
 * PatternBaseSupport unchanged.
 */
package com.luciad.internal.view.paint.pattern;

import java.awt.Graphics2D;

/**
 * Shifts the inner pattern to the left by its start offset and shortens it by both offsets.
 */
public class AllowOverlapPattern extends PatternBaseSupport {
  private final double startOffset;
  private final double endOffset;

  public AllowOverlapPattern(Pattern2 inner, double startOffset, double endOffset) {
    super(inner);
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }

  @Override
  public double scaledLength(double mapScale) {
    // The offsets are constants, so they are subtracted after mapScale has been applied to the
    // inner length; inner length 10 with offsets 2 and 3 gives 5.
    return super.scaledLength(mapScale) - startOffset - endOffset;
  }

  @Override
  protected void paintRange(Graphics2D g, RenderMode mode, double min, double max) {
    g.translate(-startOffset, 0);
    super.paintRange(g, mode, min, max);
    g.translate(startOffset, 0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    AllowOverlapPattern that = (AllowOverlapPattern) o;

    if (Double.compare(that.startOffset, startOffset) != 0) return false;
    return Double.compare(that.endOffset, endOffset) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Double.hashCode(startOffset);
    result = 31 * result + Double.hashCode(endOffset);
    return result;
  }

  @Override
  public String toString() {
    return "AllowOverlap[" + getInner() + "]";

  }
}

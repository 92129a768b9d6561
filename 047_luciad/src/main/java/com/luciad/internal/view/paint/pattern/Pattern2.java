package com.luciad.internal.view.paint.pattern;

import com.luciad.internal.view.paint.PatternCursor;
import com.luciad.internal.view.paint.PatternPainter;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * Base class for all pattern types.
 */
public abstract class Pattern2 {

  /**
   * Base of all patterns: decides whether the next repetition fits the current segment, spans a
   * few segments, or falls back to the parent or a plain line.
   */
  protected static final double EPSILON = 1e-8;
  /* Tolerance used when checking whether a pattern fits. */
  protected static final double HALF_STEP = 0.5;
  private final double maxRepeats = 5;
  private Pattern2 parent;

  // Whether the final phase was reached
  private boolean ended = false;

  /**
   * Indicates if this pattern is at the <i>end</i> or not.
   *
   * @return <code>true</code> if this pattern is at the <i>end</i>.
   */
  public boolean isEnded() {
    return ended;
  }

  /**
   * Set the ended state for this pattern.
   */
  public void setEnded(boolean aEnded) {
    ended = aEnded;
  }

  public boolean isFlexible() {
    return false;
  }

  public boolean isDrawAsOneShape() {
    return false;
  }

  public boolean isWavy() {
    return false;
  }

  public boolean isClosed() {
    return false;
  }

  public boolean isScaled() {
    return false;
  }

  public boolean isRelative() {
    return false;
  }

  public boolean supportsHalo() {
    return false;
  }

  public void reset() {}

  public abstract double getMaxHeight();

  public abstract double getMinHeight();

  public abstract double scaledLength(double aScale);

  public <T> T asType(Class<T> aClass) {
    if (aClass.isInstance(this)) {
      return (T) this;
    }
    return null;
  }

  public void paintOne(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor) {
    double ox = aCursor.getX();
    double oy = aCursor.getY();
    // The line goes from the old cursor point to the end of the segment.
    aCursor.nextSegment();
    paintLine(aBaseGraphics, aRenderMode, aCursor, ox, oy);
  }

  protected static Path2D createPath(double... aCoordinateList) {
    if (aCoordinateList.length % 2 != 0) {
      throw new IllegalArgumentException("expected a list of (x,y) coordinates but length is " + aCoordinateList.length);
    }
    int numPoints = aCoordinateList.length / 2;
    // A path needs a start and at least one further point.
    if (numPoints < 2) {
      throw new IllegalArgumentException("expected at least 2 points but only got " + numPoints);
    }
    Path2D.Double path = new Path2D.Double();
    path.moveTo(aCoordinateList[0], aCoordinateList[1]);
    for (int i = 1; i < numPoints; i++) {
      path.lineTo(aCoordinateList[2 * i], aCoordinateList[2 * i + 1]);
    }
    return path;
  }

  public void paintUpTo(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor, double aLength) {
    double strokeStart = aLength - aCursor.getUnscaledPosition();
    // Also handles a cursor that is already past the requested length.
    if (strokeStart <= 0) return; //no need for extra line

    double originX = aCursor.getX();
    double originY = aCursor.getY();

    aCursor.advanceUnscaled(strokeStart);
    paintLine(aBaseGraphics, aRenderMode, aCursor, originX, originY);
  }

  private void paintLine(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor, double aStartX, double aStartY) {
    double originX = aCursor.getX();
    double originY = aCursor.getY();

    Graphics2D g2 = resolveGraphics(aBaseGraphics, aRenderMode);
    if (g2 != null) {
      g2.draw(createPath(aStartX, aStartY, originX, originY));
    }
  }

  protected Graphics2D resolveGraphics(Graphics2D aBaseGraphics, RenderMode aRenderMode) {
    // Returns graphics styled for the render pass, or null when no paint style is available
    Pattern2 paintParent = this.parent != null ? this.parent : this; // Use parent's paint style, defaults to this
    PaintStyle paintStyle = paintParent.asType(PaintStyle.class);
    if (paintStyle != null) {
      // Only a PaintStyle pattern can supply paints; other patterns get null and draw nothing.
      return aRenderMode == RenderMode.HALO ? paintStyle.withHaloPaint(aBaseGraphics) : paintStyle.withStrokePaint(aBaseGraphics);
    }
    return null;
  }

  public void setParent(Pattern2 aParent) {
    if (aParent == this) {
      // Self-parenting would make paintRemainder recurse into this same pattern.
      aParent = null; // A pattern is never its own parent
    }
    this.parent = aParent;
  }

  public Pattern2 getParent() {
    return parent;
  }

  /**
   * Paints this pattern for the given width, in a graphics already translated and rotated to the pattern position.
   */
  protected abstract void paintRange(Graphics2D aBaseGraphics, RenderMode aRenderMode, double aWidth, double aAngle);

  /**
   * Paints this pattern over the given length in a graphics already translated and rotated to the segment.
   * Flexible patterns <em>must</em> implement this method.
   */
  protected void paintFlexible(Graphics2D aGraphics,
                               RenderMode aRenderMode, double aLength) {
    if (isFlexible()) {
      throw new UnsupportedOperationException("Flexible patterns should implement paintFlexibleSegment");
    }
    throw new UnsupportedOperationException("paintFlexibleSegment invoked on an Inflexible pattern");
  }

  protected void newBufferedShape(double aXStart, double aYStart, double aLength) {
    if (isDrawAsOneShape()) {
      throw new UnsupportedOperationException("DrawAsOneShape patterns should implement newBufferedShape");
    }
    throw new UnsupportedOperationException("newBufferedShape invoked on a non-drawAsOneShape pattern");
  }

  protected void addPointToBufferedShape(double aXStart, double aYStart, double aLength, double aAngle, double aAccumulatedLength) {
    if (isDrawAsOneShape()) {
      throw new UnsupportedOperationException("DrawAsOneShape patterns should implement addPointToBufferedShape");
    }
    throw new UnsupportedOperationException("addPointToBufferedShape invoked on a non-drawAsOneShape pattern");
  }

  protected void paintBufferedShape(Graphics2D aGraphics, RenderMode aRenderMode) {
    if (isDrawAsOneShape()) {
      throw new UnsupportedOperationException("DrawAsOneShape patterns should implement paintBufferedShape");
    }
    throw new UnsupportedOperationException("paintBufferedShape invoked on a non-drawAsOneShape pattern");
  }

  /**
   * Paints the pattern at the cursor position, rotated by the given angle and shifted along it.
   *
   * @param aBaseGraphics the graphics.
   * @param aCursor       the cursor.
   * @param aLength       the rotation angle.
   * @param aHeight       the shift along the rotated x axis.
   */
  public void paintRotated(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor, double aLength, double aHeight) {
    AffineTransform oldTransform = aBaseGraphics.getTransform();

    aBaseGraphics.translate(aCursor.getX(), aCursor.getY());
    // aLength is the rotation angle, not a length, and aHeight is the shift along the rotated x
    // axis.
    aBaseGraphics.rotate(aLength);
    aBaseGraphics.translate(aHeight, 0);
    paintRange(aBaseGraphics, aRenderMode, aCursor.getScale(), aLength);

    aBaseGraphics.setTransform(oldTransform);
  }

  /**
   * When the oversize is negative, paints the pattern shifted backward by that amount and advances the cursor
   * by the pattern length plus the oversize.
   */
  public void paintBackward(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor, double aOversize) {
    // Zero or positive oversize does nothing.
    if (aOversize < 0) {
      AffineTransform oldTransform = aBaseGraphics.getTransform();

      double x = aCursor.getX();
      double y = aCursor.getY();
      aBaseGraphics.translate(x, y);

      double lg = aCursor.getScale();
      // A pattern of 10 with oversize -3 is aimed at the point 7 ahead and advances the cursor by
      // 7.
      double angle = aCursor.getAngleAhead(scaledLength(lg) + aOversize);

      aBaseGraphics.rotate(angle);
      aBaseGraphics.translate(aOversize, 0);

      paintRange(aBaseGraphics, aRenderMode, lg, angle);
      aCursor.advance(scaledLength(lg) + aOversize);
      aBaseGraphics.setTransform(oldTransform);
    }
  }

  /**
   * Paints the pattern along the path of the cursor until the given position.
   *
   * @param aBaseGraphics the graphics.
   * @param aCursor       a point on a path segment.
   * @param limit         the position up to which to paint.
   */
  public void paintUntil(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor, double limit) {
    // Does nothing once the cursor is done or already at or past the limit.
    if (aCursor.isDone()) return;
    if (aCursor.getPosition() >= limit) return;
    if (isDrawAsOneShape()) {
      double currentAngle;
      //group the patterns
      newBufferedShape(aCursor.getX(), aCursor.getY(), aCursor.getAccumulatedLength());
      // Whole segments are collected into one buffered shape, so joins between them belong to a
      // single drawn shape.
      while (!aCursor.isDone() && aCursor.getSegmentEndPosition() <= limit) {
        currentAngle = aCursor.getSegmentAngle();
        double gap = aCursor.getSegmentRemaining();
        aCursor.nextSegment();

        addPointToBufferedShape(aCursor.getX(), aCursor.getY(), gap, currentAngle, aCursor.getAccumulatedLength());
      }
      // Partial last segment so the shape stops exactly at the limit.
      double remainder = limit - aCursor.getPosition();
      if (!aCursor.isDone() && remainder > 0) {
        currentAngle = aCursor.getSegmentAngle();
        aCursor.advance(remainder);

        addPointToBufferedShape(aCursor.getX(), aCursor.getY(), remainder, currentAngle, aCursor.getAccumulatedLength());
      }
      paintBufferedShape(aBaseGraphics, aRenderMode);
      return;
    }

    while (!aCursor.isDone() && aCursor.getSegmentEndPosition() <= limit) {
      paintSegmentAt(aBaseGraphics, aRenderMode, aCursor.getX(), aCursor.getY(), aCursor.getSegmentAngle(), aCursor.getSegmentRemaining());
      aCursor.nextSegment();
    }
    double remainder = limit - aCursor.getPosition();
    if (!aCursor.isDone() && remainder > 0) {
      paintSegmentAt(aBaseGraphics, aRenderMode, aCursor.getX(), aCursor.getY(), aCursor.getSegmentAngle(), remainder);
      aCursor.advance(remainder);
    }
  }

  private void paintSegmentAt(Graphics2D aBaseGraphics, RenderMode aRenderMode, double aX, double aY, double aAlpha, double aStep) {
    AffineTransform oldTransform = aBaseGraphics.getTransform();
    aBaseGraphics.translate(aX, aY);
    aBaseGraphics.rotate(aAlpha);
    paintFlexible(aBaseGraphics, aRenderMode, aStep);
    aBaseGraphics.setTransform(oldTransform);
  }

  /**
   * Tries, in order: fitting in the current segment, the wavy skip, spanning segments along a
   * chord, and the remainder fallback. Returns false only for the fallback.
   */
  public boolean paintNext(Graphics2D aGraphics, RenderMode aRenderMode, PatternCursor aCursor) {
    if (aCursor.isDone()) return false;

    double lg = aCursor.getScale();
    double pu = scaledLength(lg);

    if (fitsGap(aCursor, pu)) {
      paintFixed(aGraphics, aRenderMode, aCursor);
      return true;
    }

    double wl = aCursor.getPosition() + pu;

    // A wavy pattern that has not ended is drawn by paintExtent over one pattern length.
    if (isSkipped()) {
      paintExtent(aGraphics, aRenderMode, aCursor, 0, wl);
      return true;
    }

    if (fitsRemaining(aCursor, lg, pu)) {
      paintFlexibleNext(aGraphics, aRenderMode, aCursor);
      return true;
    }

    paintRemainder(aGraphics, aRenderMode, aCursor, wl);
    return false;
  }

  private void paintFixed(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor) {
    double lg = aCursor.getScale();
    AffineTransform oldTransform = aBaseGraphics.getTransform();

    aBaseGraphics.translate(aCursor.getX(), aCursor.getY());
    double alpha = aCursor.getSegmentAngle();
    aBaseGraphics.rotate(alpha);

    paintRange(aBaseGraphics, aRenderMode, lg, alpha);

    aCursor.advance(scaledLength(lg));
    aBaseGraphics.setTransform(oldTransform);
  }

  private void paintFlexibleNext(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor) {
    double lg = aCursor.getScale();
    AffineTransform oldTransform = aBaseGraphics.getTransform();
    aBaseGraphics.translate(aCursor.getX(), aCursor.getY());

    double pu = scaledLength(lg);
    // Spanning several segments, the pattern is aligned with the straight chord over its length.
    double alpha = aCursor.getChordAngle(pu);
    aBaseGraphics.rotate(alpha);

    paintRange(aBaseGraphics, aRenderMode, aCursor.getScale(), alpha);

    aCursor.advanceChord(scaledLength(lg));
    aBaseGraphics.setTransform(oldTransform);
  }

  private boolean fitsGap(PatternCursor aCursor, double aLength) {
    return aLength <= aCursor.getSegmentRemaining() + HALF_STEP; // allow a small tolerance
  }

  private boolean fitsRemaining(PatternCursor aCursor, double aLength, double aScaledLength) {
    // aLength is the cursor scale here, not a length.
    return aCursor.getPosition() + aScaledLength <= aLength + HALF_STEP &&
           aCursor.countSegments(aScaledLength) <= maxRepeats; // limit the number of repeats
  }

  private boolean isSkipped() {
    return !isEnded() && isWavy();
  }

  public boolean isPaintable(PatternCursor aCursor) {
    if (aCursor.isDone()) return false;
    if (isSkipped()) return true;

    double lg = aCursor.getScale();
    double pu = scaledLength(lg);
    return fitsGap(aCursor, pu)
           || fitsRemaining(aCursor, lg, pu);
  }

  /**
   * The default draws only wavy patterns, following the path.
   */
  public void paintExtent(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor, double aStart, double aWidth) {
    if (isWavy()) {
      PatternPainter.paintAlongPath(aCursor, aBaseGraphics, aRenderMode, this, aWidth);
    }
  }

  /**
   * Paints the part of the path up to the given position that the pattern itself does not fit in, using the
   * parent pattern if there is one, else this pattern's style, else only advancing the cursor.
   *
   * @param aGraphics the graphics
   */
  protected void paintRemainder(Graphics2D aGraphics, RenderMode aRenderMode, PatternCursor aCursor, double aWl) {
    double currPos = aCursor.getPosition();
    if (aWl < currPos) return;

    Pattern2 parentPattern = getParent();
    // Parent draws the filler. Otherwise this pattern's own style draws plain lines, and with
    // neither the cursor just skips.
    if (parentPattern != null && parentPattern != this) {
      PatternPainter.paintAll(aCursor, aGraphics, aRenderMode, parentPattern, aWl);
    } else {
      if (asType(PaintStyle.class) != null) {
        PatternPainter.paintForward(aCursor, aGraphics, aRenderMode, this, aWl);
      } else {
        aCursor.advance(aWl - currPos);
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Pattern2 pattern = (Pattern2) o;

    // maxRepeats is the same constant on every instance, so the check never fails.
    if (Double.compare(pattern.maxRepeats, maxRepeats) != 0) return false;
    return parent != null ? parent.equals(pattern.parent) : pattern.parent == null;
  }

  @Override
  public int hashCode() {
    int result = Double.hashCode(maxRepeats);
    result = 31 * result + (parent != null ? parent.hashCode() : 0);
    return result;
  }
}

package com.luciad.internal.view.paint;

import com.luciad.internal.view.paint.pattern.Pattern2;
import com.luciad.internal.view.paint.pattern.RenderMode;

import java.awt.Graphics2D;

/**
 * Tool class for painting {@link Pattern2}.
 */
public class PatternPainter {

  /**
   * Slack for isWithin, so a pattern that overshoots the limit by up to a tenth of a unit still
   * counts as fitting.
   */
  private static final double TOLERANCE = 0.1f;

  /**
   * Paints the pattern segment by segment while the cursor keeps progressing, until the specified position is
   * reached. The cursor is permanently moved.
   *
   * @param aCursor       the pattern cursor
   * @param aBaseGraphics the graphics
   * @param aRenderMode   the render pass
   * @param aPattern      the pattern to paint
   * @param aLimit        the position up to which to paint
   */
  public static void paintForward(PatternCursor aCursor, Graphics2D aBaseGraphics, RenderMode aRenderMode, Pattern2 aPattern, double aLimit) {
    double prev = 0;
    boolean progressing = true;
    double currPos = aCursor.getPosition();
    // The progressing flag stops the loop when a paint step does not move the cursor past its
    // previous position, so a stalled cursor cannot loop forever.
    while (!aCursor.isDone() && progressing && aCursor.getSegmentEndPosition() <= aLimit) {
      aPattern.paintOne(aBaseGraphics, aRenderMode, aCursor);
      currPos = aCursor.getPosition();
      progressing = prev < currPos;
      prev = currPos;
    }

    // Whatever is left short of the limit after the last whole segment is drawn as a partial line.
    if (!aCursor.isDone() && currPos < aLimit) {
      // paintUpTo works in unscaled units, so the limit is divided by the cursor scale first.
      aPattern.paintUpTo(aBaseGraphics, aRenderMode, aCursor, aLimit / aCursor.getScale());
    }
  }

  /**
   * Paints the pattern along the path of the cursor.
   *
   * @param aCursor       the cursor
   * @param aBaseGraphics the graphics
   * @param aRenderMode   the render pass
   * @param aPattern      the pattern to paint
   * @param aLimit        the maximum position to paint the pattern to
   */
  public static void paintAlongPath(PatternCursor aCursor, Graphics2D aBaseGraphics, RenderMode aRenderMode, Pattern2 aPattern, double aLimit) {
    aPattern.paintUntil(aBaseGraphics, aRenderMode, aCursor, aLimit);
  }

  /**
   * Paints the pattern along the path, as a flexible or an inflexible pattern. The cursor is permanently moved.
   *
   * @param aCursor       the cursor
   * @param aBaseGraphics the graphics
   * @param aRenderMode   the render pass
   * @param aPattern      the pattern to paint
   * @param aLimit        the maximum position to paint the pattern to
   */
  public static void paintSegments(PatternCursor aCursor, Graphics2D aBaseGraphics, RenderMode aRenderMode, Pattern2 aPattern, double aLimit) {
    // Flexible patterns follow each path segment, while inflexible ones are laid down whole, one
    // pattern length at a time.
    if (aPattern.isFlexible()) {
      paintAlongPath(aCursor, aBaseGraphics, aRenderMode, aPattern, aLimit);
    } else {
      paintInflexible(aCursor, aBaseGraphics, aRenderMode, aPattern, aLimit);
    }
  }

  /**
   * Paints the segments and then continues forward up to the limit.
   *
   * @param aCursor       the cursor
   * @param aBaseGraphics the graphics
   * @param aRenderMode   the render pass
   * @param aPattern      the pattern to paint
   * @param aLimit        the maximum position to paint the pattern to
   */
  public static void paintAll(PatternCursor aCursor, Graphics2D aBaseGraphics, RenderMode aRenderMode, Pattern2 aPattern, double aLimit) {
    paintSegments(aCursor, aBaseGraphics, aRenderMode, aPattern, aLimit);
    // Whatever the segment pass left unpainted before the limit is finished with plain segment
    // lines.
    paintForward(aCursor, aBaseGraphics, aRenderMode, aPattern, aLimit);
  }

  /**
   * Returns whether aLeft is lesser than or equal to aRight within a tolerance.
   *
   * @param aLeft  left value to compare
   * @param aRight right value to compare
   * @return true when aLeft does not exceed aRight by more than the tolerance
   */
  public static boolean isWithin(double aLeft, double aRight) {
    return aLeft <= aRight + TOLERANCE;
  }

  /**
   * Repeats the pattern while a whole pattern length, plus TOLERANCE, still fits before the limit,
   * then hands the leftover extent to paintExtent unless the pattern has ended.
   */
  public static void paintInflexible(PatternCursor aCursor, Graphics2D aBaseGraphics, RenderMode aRenderMode, Pattern2 aPattern, double aLimit) {
    double lg = aPattern.scaledLength(aCursor.getScale());
    double prev = 0;
    boolean progressing = true;
    double currPos = aCursor.getPosition();
    // With a pattern length of 10 at position 85 and a limit of 95, 85 + 10 <= 95.1 still fits.
    while (!aCursor.isDone() && progressing && isWithin(currPos + lg, aLimit)) {
      aPattern.paintNext(aBaseGraphics, aRenderMode, aCursor);
      currPos = aCursor.getPosition();
      // A pattern step that leaves the cursor in place ends the loop, so the loop cannot spin
      // forever.
      progressing = prev < currPos;
      prev = currPos;
    }
    if (!aCursor.isDone() && !aPattern.isEnded() && currPos < aLimit) {
      // currPos is the last position reached, or the starting position when no pattern fitted.
      aPattern.paintExtent(aBaseGraphics, aRenderMode, aCursor, currPos, aLimit);
    }
  }
}

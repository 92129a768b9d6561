package com.luciad.internal.view.paint.pattern;

import com.luciad.internal.view.paint.PatternCursor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Pattern that paints a wave along a path.
 */
public class WavePattern extends FillablePattern {

  /**
   * Wave drawn as two periods of a Bezier-approximated sine, clipped to the requested width and
   * shifted by the start phase in degrees.
   */
  private static final double TWO_PI = 2 * Math.PI;

  private final double amplitude;
  private final double start;
  private final double period;

  /**
   * Creates an even wave pattern.
   *
   * @param aLength      the length of the wave pattern, that is, the length of the patterns repeated to fill a range on a path.
   * @param aLengthUnit  the units, see {@link LengthUnit}
   * @param aStroked     Whether to stroke the shape
   * @param aStrokeColor the stroking color
   * @param aStrokeWidth the stroking width
   * @param aClosed      Whether to close the shape
   * @param aFilled      Whether to fill the shape
   * @param aFillColor   the filling color
   * @param aAmplitude   The amplitude of the even wave
   * @param aStart       The start of the even wave
   * @param aPeriod      The period of the even wave
   * @param aHaloWidth   the halo width
   * @param aHaloColor   the halo color
   */
  public WavePattern(double aLength, LengthUnit aLengthUnit,
                     boolean aStroked, Color aStrokeColor, double aStrokeWidth, boolean aClosed,
                     boolean aFilled, Color aFillColor,
                     double aAmplitude, double aStart, double aPeriod, double aHaloWidth, Color aHaloColor) {
    super(aLength, aLengthUnit, aStroked, aStrokeColor, aStrokeWidth, aClosed, aFilled, aFillColor, aHaloWidth, aHaloColor);
    amplitude = aAmplitude;
    start = aStart;
    period = aPeriod;
  }

  @Override
  public boolean isWavy() {
    return true;
  }

  @Override
  public double getMinHeight() {
    return -getMaxHeight(); // Waves are vertically centered
  }

  @Override
  public double getMaxHeight() {
    return amplitude + getStrokeWidth() / 2.0; // Approximation based on the line width
  }

  @Override
  public void paintExtent(Graphics2D aBaseGraphics, RenderMode aRenderMode, PatternCursor aCursor, double aStart, double aWidth) {
    // Paints at most the current segment, or all of the remaining extent when the direction barely
    // changes, then advances the cursor by that amount.
    double remaining = aWidth - aCursor.getPosition();
    // Remainder angle, at the end of the specified range
    double ra1 = aCursor.getAngleAhead(remaining);
    // Segment angle
    double ra0 = aCursor.getAngleAhead(aCursor.getSegmentRemaining());
    // For small direction changes the whole remainder is painted at once (ten degrees)
    double limitingHal = 0.17453292519943295;
    // Smallest turn between the two directions, whichever way round.
    double minA = Math.min(normalizeAngle(ra1 - ra0), normalizeAngle(ra0 - ra1));
    double minL;
    if (Math.abs(minA) < limitingHal) {
      minL = remaining;
    } else {
      minL = Math.min(remaining, aCursor.getSegmentRemaining());
    }

    double originX = aCursor.getX();
    double originY = aCursor.getY();
    double angle = aCursor.getAngleAhead(minL);
    AffineTransform oldTransform = aBaseGraphics.getTransform();

    aBaseGraphics.translate(originX, originY);
    aBaseGraphics.rotate(angle);

    // Stretches no longer than twice the stroke width would make the wave unreadable, so a single
    // slanted line is drawn instead.
    if (minL > 2 * getStrokeWidth()) {
      paintWaves(aBaseGraphics, aRenderMode, scaledLength(aCursor.getScale()), minL);
    } else {
      paintCenterLine(aBaseGraphics, aRenderMode, minL);
    }
    aCursor.advance(minL);

    aBaseGraphics.setTransform(oldTransform);
  }

  /**
   * Brings an angle into [0, 2π] by whole turns. Non-finite input would never leave the loops.
   */
  private static double normalizeAngle(double alpha) {
    while (alpha < 0) {
      alpha += TWO_PI;
    }
    while (alpha > TWO_PI) {
      alpha -= TWO_PI;
    }
    return alpha;
  }

  @Override
  protected void paintRange(Graphics2D aBaseGraphics, RenderMode aRenderMode, double aWidth, double aAngle) {
    double lg = scaledLength(aWidth);
    paintWaves(aBaseGraphics, aRenderMode, lg, lg);
  }

  private void paintCenterLine(Graphics2D aBaseGraphics, RenderMode aRenderMode, double aLength) {
    double y = start > 0 ? amplitude : -amplitude;
    Path2D line = createPath(0, -y, aLength, y);
    paintShape(aBaseGraphics, aRenderMode, () -> line, () -> line);
  }

  private void paintWaves(Graphics2D aBaseGraphics, RenderMode aRenderMode, double aLength, double aWidth) {
    // Horizontal units per radian of the sine wave, with period given in degrees of the phase over
    // one pattern length.
    final double waveScale = aLength / TWO_PI * 360 / period;
    final double amp = amplitude;
    // Bezier control points approximating a quarter of a sine wave
    final double x25 = 0.5122866232565925 * waveScale;
    final double y25 = 0.5122866232565925 * amp;
    final double x50 = 1.0023136857678987 * waveScale;
    final double y50 = amp;
    final double sizeOfQuarter = Math.PI / 2 * waveScale;

    AffineTransform oldTransform = aBaseGraphics.getTransform();
    Shape oldClip = aBaseGraphics.getClip();
    // sinus : zero, amp, zero, -amp, zero
    aBaseGraphics.scale(1, -1);
    final double sty = amp + getStrokeWidth();
    // Clipping keeps the extra wave drawn for the phase shift within aWidth.
    aBaseGraphics.clip(new Rectangle2D.Double(0, -sty, aWidth, sty * 2));
    // A negative start is moved into 0–360, so -90 becomes 270.
    final double off = start >= 0 ? start : start + 360;
    aBaseGraphics.translate(-(aLength * (off / period)), 0);

    // Two periods cover the phase shift, which is at most one pattern length.
    for (int i = 0; i < 2; i++) {
      Path2D wave = new Path2D.Double();
      wave.moveTo(0, 0);
      wave.curveTo(x25, y25, x50, y50, sizeOfQuarter, amp);
      wave.curveTo(2 * sizeOfQuarter - x50, y50, 2 * sizeOfQuarter - x25, y25, 2 * sizeOfQuarter, 0);
      wave.curveTo(2 * sizeOfQuarter + x25, -y25, 2 * sizeOfQuarter + x50, -y50, 3 * sizeOfQuarter, -amp);
      wave.curveTo(4 * sizeOfQuarter - x50, -y50, 4 * sizeOfQuarter - x25, -y25, 4 * sizeOfQuarter, 0);
      paintShape(aBaseGraphics, aRenderMode, () -> wave, () -> wave);
      aBaseGraphics.translate(4 * sizeOfQuarter, 0);
    }

    // The clip is restored after the transform because the clip is stored in user space.
    aBaseGraphics.setTransform(oldTransform);
    aBaseGraphics.setClip(oldClip);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    WavePattern that = (WavePattern) o;

    if (Double.compare(that.amplitude, amplitude) != 0) return false;
    if (Double.compare(that.start, start) != 0) return false;
    return Double.compare(that.period, period) == 0;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + Double.hashCode(amplitude);
    result = 31 * result + Double.hashCode(start);
    result = 31 * result + Double.hashCode(period);
    return result;
  }

  @Override
  public String toString() {
    return "Wave[start=" + start + "amp=" + amplitude + ']';
  }


}

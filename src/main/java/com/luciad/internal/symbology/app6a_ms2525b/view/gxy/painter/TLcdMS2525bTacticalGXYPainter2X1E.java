package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 2.X.1.3.3.5  Door (in, into)   DOOR, IN (INTO)
 *
 */
class TLcdMS2525bTacticalGXYPainter2X1E
    extends ALcdMS2525bGXYLineCPainter {

  /**
   * The arc opens over the first 30 degrees. The triangle placement subtracts this angle to centre
   * the triangles on the drawn part.
   */
  public static final double START_ANGLE_DEG = 30.0;
  public static final double START_ANGLE_RAD = START_ANGLE_DEG * Math.PI / 180.;

  private static final double OFFSET = 10.;
  /**
   * Each triangle's two base corners lie 10 degrees either side of its own axis.
   */
  private static final double TEN_DEG_RAD = 10. * Math.PI / 180.;
  private static final double COS_TEN_DEG = Math.cos( TEN_DEG_RAD );
  private static final double SIN_TEN_DEG = Math.sin( TEN_DEG_RAD );

  private boolean drawInnerTriangles = true;
  private boolean drawOuterTriangles = false;

  /**
   * Angle used to draw the inner triangles. The angle is used to draw a gap between the different
   * triangles in the arc.
   */
  private double innerTriangleSpreadAngle = 45;
  /**
   * Default spacing between consecutive triangles, in degrees. It must be positive: 0 makes the
   * repeat count Integer.MAX_VALUE.
   */
  private double outerTriangleSpreadAngle = 45;

  private boolean drawBeginArrow = false;
  private boolean drawEndArrow  = true;
  // a cross drawn on the arc where the end arrow head would be
  private boolean crossVisible = false;

  public TLcdMS2525bTacticalGXYPainter2X1E() {
    // With 0.7, the inner triangle tips sit at 0.7 * radius and the outer ones at 1.3 * radius.
    super(.7);
  }

  public TLcdMS2525bTacticalGXYPainter2X1E(double aSizeCoef) {
    super(aSizeCoef);
  }

  public boolean isDrawInnerTriangles() {
    return drawInnerTriangles;
  }

  public void setDrawInnerTriangles(boolean aDrawInnerTriangles) {
    drawInnerTriangles = aDrawInnerTriangles;
  }

  public boolean isDrawOuterTriangles() {
    return drawOuterTriangles;
  }

  public void setDrawOuterTriangles(boolean aDrawOuterTriangles) {
    drawOuterTriangles = aDrawOuterTriangles;
  }

  public double getInnerTriangleSpreadAngle() {
    return innerTriangleSpreadAngle;
  }

  public void setInnerTriangleSpreadAngle(double aInnerTriangleSpreadAngle) {
    innerTriangleSpreadAngle = aInnerTriangleSpreadAngle;
  }

  public double getOuterTriangleSpreadAngle() {
    return outerTriangleSpreadAngle;
  }

  public void setOuterTriangleSpreadAngle(double aOuterTriangleSpreadAngle) {
    outerTriangleSpreadAngle = aOuterTriangleSpreadAngle;
  }

  public boolean isDrawBeginArrow() {
    return drawBeginArrow;
  }

  public void setDrawBeginArrow(boolean aDrawBeginArrow) {
    drawBeginArrow = aDrawBeginArrow;
  }

  public boolean isDrawEndArrow() {
    return drawEndArrow;
  }

  public void setDrawEndArrow(boolean aDrawEndArrow) {
    drawEndArrow = aDrawEndArrow;
  }

  public void setCrossVisible(boolean aCrossVisible) {
    crossVisible = aCrossVisible;
  }

  @Override
  public void drawSegment(Graphics aGraphics, int aRadius, ILcdGXYContext aContext, boolean aFirstSegment, boolean aRevert,
                          double aAngleRad, ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                          ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation)
      throws TLcdOutOfBoundsException {
    ((Graphics2D) aGraphics).setStroke(getStroke());
    // Draw an arc with a 330 degrees angle.
    aGraphics.drawArc(-aRadius, -aRadius, 2 * aRadius, 2 * aRadius, 30, 330);

    // The arrow heads are 10 px long, so they are only drawn once the radius exceeds 15 px. The
    // triangles need more than 20 px.
    if (aRadius >  15) {
      if (isDrawBeginArrow()) {
        drawBeginArrow(aGraphics, aRadius);
      }
      if (isDrawEndArrow()) {
        drawEndArrow(aGraphics, aRadius);
      }
      if (crossVisible) {
        drawCross(aGraphics, aRadius);
      }
    }
    if (aRadius >  20) {
      if (isDrawInnerTriangles()) {
        drawInnerTriangles(aGraphics, aRadius);
      }
      if (isDrawOuterTriangles()) {
        drawOuterTriangles(aGraphics, aRadius);
      }
    }
  }

  protected void drawBeginArrow(Graphics aGraphics, int aRadius) {
    // Draw the arrow head so that the two lines come together in the "East" of the circle.
    ((Graphics2D)aGraphics).rotate(1.5 * Math.PI);
    // In the rotated frame the arc point is (0, aRadius). The two 10 px strokes meet there.
    aGraphics.drawLine(0, aRadius,  -10, aRadius - 10);
    aGraphics.drawLine(0, aRadius,  -10, aRadius + 10);
    ((Graphics2D)aGraphics).rotate(0.5 * Math.PI);
  }

  /**
   * The two rotations add up to 2 * PI, so the orientation of aGraphics is the same after the call
   * as before it.
   */
  protected void drawEndArrow(Graphics aGraphics, int aRadius) {
    // Draw the arrow head at the 30 degree end of the arc, then rotate back a full turn.
    ((Graphics2D)aGraphics).rotate(4. * Math.PI / 3.);
    aGraphics.drawLine(0, aRadius,  10, aRadius - 10);
    aGraphics.drawLine(0, aRadius,  10, aRadius + 10);
    ((Graphics2D)aGraphics).rotate(2. * Math.PI / 3.);
  }

  /**
   * Draws a cross of 10 px arms on the 30 degree end of the arc, on a rotated copy of the graphics.
   */
  protected void drawCross(Graphics aGraphics, int aRadius) {
    Graphics2D graphics2D = (Graphics2D) aGraphics.create();
    try {
      graphics2D.rotate(4. * Math.PI / 3.);
      graphics2D.drawLine(-10, aRadius + 10, 10, aRadius - 10);
      graphics2D.drawLine(-10, aRadius - 10, 10, aRadius + 10);
    } finally {
      graphics2D.dispose();
    }
  }

  protected void drawInnerTriangles(Graphics aGraphics, int aRadius) {
    // draw the triangles in an arc.
    double angleDeg = getInnerTriangleSpreadAngle();
    double angleRad = angleDeg * Math.PI/180.;
    // The triangles share 320 degrees and 40 degrees count as hidden. Example: 45 degrees gives
    // floor(7.1) = 7 triangles and ceil(0.89) = 1 hidden step. The starting rotation is then (2 *
    // 45 - 30) / 2 = 30 degrees.
    int numRep = (int) Math.floor(320./angleDeg);
    int numHidden = (int) Math.ceil(40. / angleDeg);
    // rotate so that a gap is in the middle of the arc.
    aGraphics = aGraphics.create();
    ((Graphics2D)aGraphics).rotate( ( (numHidden + 1) * angleRad - START_ANGLE_RAD ) / 2. );

    // Each triangle has its tip inside the circle and its base corners on the circle. Example:
    // radius 100 puts the tip at x=70 and the corners at (98, +-17).
    int zeroX = (int) (aRadius * sizeCoef);
    int cosTenDegR = (int) (aRadius * COS_TEN_DEG);
    int sinTenDegR = (int) (aRadius * SIN_TEN_DEG);

    for(int i=0;i<numRep;i++) {
      // draw the triangle.
      aGraphics.drawLine( zeroX, 0, cosTenDegR,  sinTenDegR );
      aGraphics.drawLine( zeroX, 0, cosTenDegR, -sinTenDegR );
      ((Graphics2D)aGraphics).rotate( angleRad );
    }
    aGraphics.dispose();
  }

  protected void drawOuterTriangles(Graphics aGraphics, int aRadius) {
    double angleDeg = getOuterTriangleSpreadAngle();
    double angleRad = angleDeg * Math.PI/180.;
    int numRep = (int) Math.floor(320./angleDeg);
    int numHidden = (int) Math.ceil(40. / angleDeg);
    // rotate so that a gap is in the middle of the arc.
    ((Graphics2D)aGraphics).rotate( ( (numHidden + 1) * angleRad - START_ANGLE_RAD ) / 2. );

    // The tip lies outside the circle at (2 - sizeCoef) * radius. Example: radius 100 with 0.7
    // puts it at x=130, while the corners stay on the circle.
    int zeroX = (int) (aRadius * (2 - sizeCoef));
    int cosTenDegR = (int) (aRadius * COS_TEN_DEG);
    int sinTenDegR = (int) (aRadius * SIN_TEN_DEG);

    for(int i=0;i<numRep;i++) {
      // draw the triangle.
      aGraphics.drawLine( zeroX, 0, cosTenDegR,  sinTenDegR );
      aGraphics.drawLine( zeroX, 0, cosTenDegR, -sinTenDegR );
      ((Graphics2D)aGraphics).rotate(angleRad);
    }
  }
}

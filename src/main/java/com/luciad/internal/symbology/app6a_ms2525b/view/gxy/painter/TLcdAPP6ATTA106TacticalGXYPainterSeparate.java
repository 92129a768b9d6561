package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.geom.Point2D;

/**
 * Symbology-compliant painter for the separate arrow: a straight line that turns into
 * a sinusoid, followed by a skeleton arrow decoration and an arrow head.
 */
class TLcdAPP6ATTA106TacticalGXYPainterSeparate extends ALcdSymbologyBufferArrowGXYPainter {

  /**
   * Parameter step for the sinusoid: 0.005 gives 199 intermediate points between the start and
   * stop fractions.
   */
  private static final double SINUS_STEP = 0.005;
  /** fraction along the line where the sinusoid starts */
  private double startSinusoideFraction = 0.2;
  /** fraction along the line where the sinusoid stops */
  private double stopSinusoideFraction = 0.8;

  public TLcdAPP6ATTA106TacticalGXYPainterSeparate() {
    setArrowWidthFraction(0.25);
  }

  /**
   * This separation arrow contour is
   * <br></br>- a straight segment line from origin point to just before arrow head
   * <br></br>- a sinusoid followed by a straight segment line
   * <br></br>- an arrow head
   */
  @Override
  protected void buildRoundedBuffer(ILcdGeneralPath aAxisPath, double aWidth, ILcdGeneralPath aUpperContourPathSFCT,
                                 ILcdGeneralPath aLowerContourPathSFCT, ILcdGeneralPath aDecorationPathSFCT) {

    // Only the first two points of the first sub path are used; the axis path needs at least two
    // points.
    double x1 = aAxisPath.getX(0, 0);
    double y1 = aAxisPath.getY(0, 0);
    double x2 = aAxisPath.getX(0, 1);
    double y2 = aAxisPath.getY(0, 1);
    // The midpoint splits the axis: the sinusoidal contour runs up to it, the arrow decoration
    // covers the second half.
    double mx = (x2 + x1)/2;
    double my = (y2 + y1)/2;

    addUpperContourSegment(x1, y1, mx, my, aWidth, aUpperContourPathSFCT);
    addArrowDecoration(mx, my, x2, y2, aWidth, aUpperContourPathSFCT, aDecorationPathSFCT);
  }

  /**
   * Copies the source path into the destination path, sub path by sub path.
   */
  @Override
  protected void trimContour(ILcdGeneralPath aSourceGeneralPath, ILcdGeneralPath aDestinationGeneralPathSFCT,
                          ILcdGeneralPath aAxisPath, ILcdGXYContext aGXYContext, double aDistance) {
    // Sub paths are kept separate with breakLine so that no segment joins the end of one to the
    // start of the next.
    for (int i = 0; i < aSourceGeneralPath.subPathCount(); i++) {
      if (i > 0) {
        aDestinationGeneralPathSFCT.breakLine();
      }
      for (int j = 0; j < aSourceGeneralPath.subPathLength(i); j++) {
        if (j == 0) {
          aDestinationGeneralPathSFCT.moveTo(aSourceGeneralPath.getX(i, j), aSourceGeneralPath.getY(i, j));
        } else {
          aDestinationGeneralPathSFCT.lineTo(aSourceGeneralPath.getX(i, j), aSourceGeneralPath.getY(i, j));
        }
      }
    }
  }

  /**
   * Arrow head in two segments that meet at the last point of the axis path.
   */
  @Override
  protected void addArrowHead(ILcdGeneralPath aUpperPath, ILcdGeneralPath aLowerPath,
                                  ILcdGeneralPath aAxisPath, double aWidth, ILcdGeneralPath aArrowHeadPathSFCT,
                                  ILcdGeneralPath aArrowDecorationPathSFCT) {
    // The head is built from the last two axis points, so the axis needs at least two points.
    double x1 = aAxisPath.getX(0, aAxisPath.subPathLength(0) - 1);
    double y1 = aAxisPath.getY(0, aAxisPath.subPathLength(0) - 1);
    double x2 = aAxisPath.getX(0, aAxisPath.subPathLength(0) - 2);
    double y2 = aAxisPath.getY(0, aAxisPath.subPathLength(0) - 2);
    double a1 = normalizeAngle(Math.PI/2+getGoniometricAngle(x1, y1, x2, y2));

    // The head width is a fraction of the buffer width; with factor 0.25 and width 20 each wing
    // ends 5 units from the tip, perpendicular to the axis.
    double dX = getArrowWidthFraction() * aWidth * Math.cos(a1);
    double dY = getArrowWidthFraction() * aWidth * Math.sin(a1);

    aArrowHeadPathSFCT.moveTo(x1 + dX, y1 + dY);
    aArrowHeadPathSFCT.lineTo(x1, y1);
    aArrowHeadPathSFCT.moveTo(x1 - dX, y1 - dY);
    aArrowHeadPathSFCT.lineTo(x1, y1);
  }

  public double getStartSinusoideFraction() {
    return startSinusoideFraction;
  }

  public void setStartSinusoideFraction(double aStartSinusoideFraction) {
    this.startSinusoideFraction = aStartSinusoideFraction;
  }

  public double getStopSinusoideFraction() {
    return stopSinusoideFraction;
  }

  public void setStopSinusoideFraction(double aStopSinusoideFraction) {
    this.stopSinusoideFraction = aStopSinusoideFraction;
  }

  private void addUpperContourSegment(double aX1, double aY1, double aX2, double aY2, double aWidth, ILcdGeneralPath aUpperContourPathSFCT) {
    // this is the starting point of the upper contour
    aUpperContourPathSFCT.moveTo(aX1, aY1);

    // the upper contour starts with a straight line that ends at
    // a given fraction along the line between starting point and
    // arrow point
    double translated_x1 = (aX2 - aX1) * startSinusoideFraction + aX1;
    double translated_y1 = (aY2 - aY1) * startSinusoideFraction + aY1;
    aUpperContourPathSFCT.lineTo(translated_x1, translated_y1);

    // then comes a sinusoidal part of the upper contour that ends at
    // a given higher fraction along the line between starting point
    // and arrow point
    double translated_x2 = (aX2 - aX1) * stopSinusoideFraction + aX1;
    double translated_y2 = (aY2 - aY1) * stopSinusoideFraction + aY1;
    addSinusoidalContour(translated_x1, translated_y1, translated_x2, translated_y2, aWidth, aUpperContourPathSFCT);

    // from there, the upper contour follows the end part of the line
    // between starting point and arrow point
    aUpperContourPathSFCT.lineTo(aX2, aY2);
  }

  private void addArrowDecoration(double aX1, double aY1, double aX2, double aY2, double aWidth, ILcdGeneralPath aUpperContourPathSFCT, ILcdGeneralPath aDecorationPathSFCT) {
    //arrow origin
    double mx2 = (aX2 + aX1)/2;
    double my2 = (aY2 + aY1)/2;
    aUpperContourPathSFCT.moveTo(mx2,my2);

    // A quarter turn is added to the direction so that dX and dY point perpendicular to the axis.
    double a1 = normalizeAngle(Math.PI/2+getGoniometricAngle(aX1, aY1, aX2, aY2));
    // skeleton arrow head
    double dX = aWidth * Math.cos(a1);
    double dY = aWidth * Math.sin(a1);
    // The skeleton chevrons scale with the arrow-head length factor; at factor 6 each chevron arm
    // reaches one width along and across.
    double dX1 = getArrowLengthFraction() * aWidth / 6.0 * Math.cos(a1 + Math.PI/2);
    double dY1 = getArrowLengthFraction() * aWidth / 6.0 * Math.sin(a1 + Math.PI/2);
    double dX2 = getArrowLengthFraction() * aWidth / 6.0 * Math.cos(a1);
    double dY2 = getArrowLengthFraction() * aWidth / 6.0 * Math.sin(a1);

    aDecorationPathSFCT.moveTo(mx2 + dX, my2 + dY);
    aDecorationPathSFCT.lineTo(mx2 + dX - dX2 + dX1, my2 + dY - dY2 + dY1);
    aDecorationPathSFCT.moveTo(mx2 + dX, my2 + dY);
    aDecorationPathSFCT.lineTo(mx2 + dX - dX2 - dX1, my2 + dY - dY2 - dY1);
    aDecorationPathSFCT.moveTo(mx2 + dX, my2 + dY);
    aDecorationPathSFCT.lineTo(mx2, my2);
    aDecorationPathSFCT.moveTo(mx2 - dX, my2 - dY);
    aDecorationPathSFCT.lineTo(mx2 - dX + dX2 + dX1, my2 - dY + dY2 + dY1);
    aDecorationPathSFCT.moveTo(mx2 - dX, my2 - dY);
    aDecorationPathSFCT.lineTo(mx2 - dX + dX2 - dX1, my2 - dY + dY2 - dY1);
    aDecorationPathSFCT.moveTo(mx2 - dX, my2 - dY);
    aDecorationPathSFCT.lineTo(mx2, my2);

    // Adds a straight centre line over the decorated half so it is drawn together with the upper
    // contour.
    aUpperContourPathSFCT.moveTo(aX1, aY1);
    aUpperContourPathSFCT.lineTo(aX2, aY2);
  }

  private void addSinusoidalContour(double aX1, double aY1, double aX2, double aY2, double aWidth, ILcdGeneralPath aContourPathSFCT){
    double segment_length = Point2D.distance(aX1, aY1, aX2, aY2);
    // The number of full periods is about 1.5 times the sinusoid length divided by the width; for
    // length 60 and width 20 this is 4.5, rounded to 5 periods.
    double fraction = (3 * segment_length / 2) / aWidth;
    //'sinusAcceleration' depends on the sinusoidal part size
    double sinus_acceleration = Math.round(fraction);
    // a fraction that rounds to zero would give a flat line,
    // so use half a period when the fraction is at least 0.15
    if (sinus_acceleration == 0 && fraction >= 0.15) {
      sinus_acceleration = 0.5;
    }
    //angle for translation on sinus
    double a1 = normalizeAngle(Math.PI/2+getGoniometricAngle(aX1, aY1, aX2, aY2));
    // The sinusoid offsets are taken perpendicular to the segment, so the wave swings up to aWidth
    // to either side.
    double cos = Math.cos(a1);
    double sin = Math.sin(a1);

    aContourPathSFCT.lineTo(aX1, aY1);

    // sinusoid (ending at aX2, aY2)
    for(double t = SINUS_STEP; t<1; t+=SINUS_STEP){
      double delta_sinus = aWidth * Math.sin(sinus_acceleration*t*Math.PI*2);
      // base point
      double x = (aX2-aX1)*t+aX1;
      double y = (aY2-aY1)*t+aY1;
      // translation according to delta_sinus
      double x_sinus = x + delta_sinus * cos;
      double y_sinus = y + delta_sinus * sin;

      aContourPathSFCT.lineTo(x_sinus, y_sinus);
    }
    // The loop stops before t reaches 1, so the end point is appended explicitly to close exactly
    // at aX2, aY2.
    aContourPathSFCT.lineTo(aX2, aY2);
  }
}

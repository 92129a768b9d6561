package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.PolylineDecoration;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas.SymbologyGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

class DecoratedStrokeSymbol implements StrokeDecorator {

  private final PolylineDecoration decoration;
  private final double relativeLocation;
  private final double[] xCoordinates;
  private final double[] yCoordinates;
  private final int startX;
  private final int endX;

  public DecoratedStrokeSymbol(PolylineDecoration aDecoration, double aRelativeLocation) {
    decoration = aDecoration;
    relativeLocation = aRelativeLocation;
    xCoordinates = toDoubles(decoration.getPointXs());
    yCoordinates = toDoubles(decoration.getPointYs());
    startX = decoration.getBounds().x;
    // The bounds width sets the length the composed strokes must cover.
    endX = decoration.getBounds().x + decoration.getBounds().width;
  }

  @Override
  public void decorate(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject, Object aOriginalGeometry, Object aStyleTarget, int aPart, ShapeGeometry aGeometry, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, StyleSupport aStyleSupport, SymbologyGeometry aGeometrySupport) {
    Color color = aStyleSupport.resolveColor(aCodedObject, aSymbologyStyle, null);
    int lineWidth = aSymbologyStyle.getLineWidth();
    // Anticipated objects get the dashed version of the decoration.
    boolean dashed = TLinGraphicStyleSupport.isAnticipated(aCodedObject);
    ALspComplexStroke stroke = dashed ? createClippedStroke(lineWidth, color) : createSolidStroke(lineWidth, color);

    // Only when the decoration is not at the very start is the part before the start connection
    // stroked with the fallback stroke. For example, bounds x=0, width=40 and connections at 10
    // and 30 give startDefault 10, endDefault 10 and a gap of 20.
    int startDefault = relativeLocation > 0.0d ? Math.max(0, decoration.getStartConnectionX() - startX) : 0;
    int endDefault = relativeLocation < 1.0d ? Math.max(0, endX - decoration.getEndConnectionX()) : 0;
    int totLength = endX - startX;
    // Also true when the bounds have zero width and neither side contributes.
    if (startDefault + endDefault == totLength) {
      // In this case we cannot take the start and end connection tangent, use default fallback stroke
      stroke = ALspComplexStroke.combineWithFallbackStroking(stroke);
    } else {
      boolean start = startDefault != 0;
      boolean end = endDefault != 0;
      // Only non-zero sides get a fallback piece, so no zero-length fallback stroke is created.
      int n = (start ? 1 : 0) + (end ? 1 : 0) + 1;
      ALspComplexStroke[] defaultStrokes = new ALspComplexStroke[n];
      int i = 0;
      if (start) {
        defaultStrokes[i++] = ALspComplexStroke.fallbackStroking(startDefault);
      }
      // The gap keeps the middle free for the decoration itself. It is composed over the same
      // total length.
      defaultStrokes[i++] = ALspComplexStroke.gap(totLength - startDefault - endDefault);
      if (end) {
        // This is the last slot, so no increment is needed.
        defaultStrokes[i] = ALspComplexStroke.fallbackStroking(endDefault);
      }
      stroke = ALspComplexStroke.compose(
              stroke,
              ALspComplexStroke.append(defaultStrokes)
      );
    }
    aBuilder.decoration(relativeLocation, stroke);
  }

  private ALspComplexStroke createSolidStroke(int aLineWidth, Color aColor) {
    return ComplexStrokes.polyline(xCoordinates, yCoordinates, false, aLineWidth, aColor);
  }

  private ALspComplexStroke createClippedStroke(int aLineWidth, Color aColor) {
    Polyline lineQuery = new Polyline(xCoordinates, yCoordinates);
    List<ALspComplexStroke> lines = new ArrayList<>();
    List<ALspComplexStroke> appendedStrokes = new ArrayList<>();

    TLcdDoubleArrayList points = new TLcdDoubleArrayList();
    boolean end = false;
    // The dash period is 21: 15 units of line, then 6 units of gap. The loop stops once a range
    // reaches the end of the polyline.
    for (int distanceParam = 0; !end; distanceParam += 15 + 6) {
      end = lineQuery.getPointsInRange(distanceParam, distanceParam + 15, points);
      // Fewer than 4 doubles means fewer than two points, so there is no segment. The buffer must
      // be cleared here because the continue skips the clear at the end of the body.
      if (points.size() < 4) {
        // apparently, no smooth line can be drawn between the found points
        points.clear();
        continue;
      }
      // Each pair of consecutive points becomes its own stroke.
      for (int i = 0; i < points.size() / 2 - 1; i++) {
        appendedStrokes.clear();
        double x0 = points.getDouble(2 * i);
        double y0 = points.getDouble(2 * i + 1);
        double x1 = points.getDouble(2 * i + 2);
        double y1 = points.getDouble(2 * i + 3);
        // extract the minX, respective maxX along with the corresponding y's
        // so (minX, minY) is always the leftmost point
        double minX = Math.min(x0, x1);
        double maxX = Math.max(x0, x1);
        // The y values follow their x values. When x0 == x1, minY is y1 and maxY is y0, and the
        // segment has zero length.
        double minY = x0 < x1 ? y0 : y1;
        double maxY = x0 < x1 ? y1 : y0;
        // The gaps pad every segment stroke to span startX..endX, so all of them line up when
        // composed.
        if (minX > startX) {
          // prepend the correct gap
          appendedStrokes.add(ALspComplexStroke.gap(minX - startX));
        }
        // add the line segment between minX and maxX
        appendedStrokes.add(ComplexStrokes.line(maxX - minX, 0.0d, minY, maxY, aLineWidth, aColor));
        if (maxX < endX) {
          // append the correct gap
          appendedStrokes.add(ALspComplexStroke.gap(endX - maxX));
        }
        lines.add(ALspComplexStroke.append(appendedStrokes.toArray(new ALspComplexStroke[appendedStrokes.size()])));
      }
      points.clear();
    }
    // create an atomic clipped stroke, where all lines are enclosed in one atomic segment
    return ALspComplexStroke.atomic(ALspComplexStroke.compose(lines.toArray(new ALspComplexStroke[lines.size()])));
  }

  /*Polyline queries directly on the coordinates of a PolylineDecoration*/
  private static class Polyline {
    private final double[] xs;
    private final double[] ys;
    private final double totalLength;
    private final double[] cumulativeDistances; // cumulativeDistances[n] is the sum of the lengths of segments 0..n
                                                // cumulativeDistances[nbSegments - 1] is the total length

    private Polyline(double[] aXCoordinates, double[] aYCoordinates) {
      xs = aXCoordinates;
      ys = aYCoordinates;
      // At least two points are needed. With fewer, segmentCount is 0 and reading the total length
      // at index -1 throws.
      int segmentCount = aXCoordinates.length - 1;
      cumulativeDistances = new double[segmentCount];
      for (int i = 0; i < segmentCount; i++) {
        double previousDistance = (i == 0 ? 0.0 : cumulativeDistances[i - 1]);
        double dx = xs[i + 1] - xs[i];
        double dy = ys[i + 1] - ys[i];
        cumulativeDistances[i] = previousDistance + Math.sqrt(dx * dx + dy * dy);
      }
      totalLength = cumulativeDistances[segmentCount - 1];
    }

    /**
     * Returns the coordinates of the point at a given distance from the start of the polyline.
     *
     * @param aDistance The distance parameter.
     * @param aPointSFCT A buffer for storing the resulting point.
     * @return <code>true</code> if <code>aDistance</code> does not exceed the total length and the point coordinates have been set.
     */
    public boolean pointAtDistance(double aDistance, double[] aPointSFCT) {
      double distance0 = 0.0d;
      for (int i = 0; i < cumulativeDistances.length; i++) {
        double distance1 = cumulativeDistances[i];
        // This finds the first segment whose cumulative end reaches aDistance and interpolates
        // inside it. The result is false only when aDistance exceeds the total length.
        if (aDistance <= distance1) {
          double currentDistance = Math.min(aDistance, totalLength);
          double t = (currentDistance - distance0) / (distance1 - distance0);
          double x0 = xs[i];
          double y0 = ys[i];
          double x1 = xs[i + 1];
          double y1 = ys[i + 1];
          aPointSFCT[0] = x0 + t * (x1 - x0);
          aPointSFCT[1] = y0 + t * (y1 - y0);
          return true;
        } else {
          distance0 = cumulativeDistances[i];
        }
      }
      return false;
    }


    /**
     * Returns a list of point coordinates that describe the part of the shape
     * between <code>aDistance0</code> and <code>aDistance1</code>.
     *
     * @param aDistance0 The distance from the start point, where the returned shape portion should begin.
     * @param aDistance1 The distance from the start point, where the returned shape portion should end.
     * @param aPointsSFCT A buffer for storing the resulting point coordinates.
     * @return <code>true</code> if the returned shape portion reaches the end of this shape.
     */
    public boolean getPointsInRange(double aDistance0, double aDistance1, TLcdDoubleArrayList aPointsSFCT) {
      // First, add the point at the specified distance of the start
      double[] point = new double[2];
      if (pointAtDistance(aDistance0, point)) {
        aPointsSFCT.addDouble(point[0]);
        aPointsSFCT.addDouble(point[1]);
      }

      // Next, add all points of this that lie between the specified distances.
      double distance0 = 0.0d;
      for (int i = 0; i < cumulativeDistances.length; i++) {
        // distance0 is the cumulative distance at vertex i. The strict bounds keep vertices lying
        // on a range end from duplicating the interpolated end points. The final vertex is never
        // visited here and is added below.
        if ((aDistance0 < distance0) && (distance0 < aDistance1)) {
          aPointsSFCT.addDouble(xs[i]);
          aPointsSFCT.addDouble(ys[i]);
        }
        if (distance0 >= aDistance1) {
          // We've reached the last point, no need to continue the loop.
          break;
        }
        distance0 = cumulativeDistances[i];
      }

      // Finally, add the last point
      if (aDistance1 >= totalLength - 0.0001) {
        // This is the last part; return all points of this shape up to this
        // shape's end point.
        aPointsSFCT.addDouble(xs[xs.length - 1]);
        aPointsSFCT.addDouble(ys[ys.length - 1]);
        return true;
      }

      if (pointAtDistance(aDistance1, point)) {
        aPointsSFCT.addDouble(point[0]);
        aPointsSFCT.addDouble(point[1]);
      }
      return false;
    }
  }

  private static double[] toDoubles(int[] aInts) {
    double[] doubles = new double[aInts.length];
    for (int i = 0; i < doubles.length; i++) {
      doubles[i] = aInts[i];
    }
    return doubles;
  }

  public static DecoratedStrokeSymbol create(TLinPropertyTree aStroke, double aRelativeLocation) {
    String name = aStroke.getString("name");
    // The decoration is looked up by the "name" property of the stroke.
    PolylineDecoration decoration = PolylineDecoration.forKey(name);
    return new DecoratedStrokeSymbol(decoration, aRelativeLocation);
  }
}

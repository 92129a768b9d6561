/*
 * Turns a named polyline decoration into a complex-stroke decoration placed once at a fixed
 * relative position along a line. The decoration's integer points are converted to doubles at
 * construction and reused by every append call. append draws either a solid polyline pattern or,
 * for anticipated objects, a dashed one that the nested PathSampler builds by walking the
 * decoration polyline by arc length. It then overlays fallback stroking on the parts of the
 * decoration bounds that extend past its connection points, with a gap over the middle, so the
 * line's own stroke shows there.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.decoration.PolylineDecoration;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.TLinLightspeedGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.common.geometry.ILinSymbologyGeometryUtil;
import com.luciad.internal.symbology.lightspeed.view.canvas.TLinPatternFactory;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.util.collections.TLcdDoubleArrayList;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.complexstroke.ALspComplexStroke;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

class DecorationStrokeAppender implements ILinComplexStrokeBuilderAppender {

  private static final TLinPatternFactory patternFactory = TLinPatternFactory.instance();

  private final PolylineDecoration decoration;
  private final double relativeLocation;

  private final double[] xCoordinates;
  private final double[] yCoordinates;

  /**
   * Horizontal extent of the decoration in its own pattern coordinates; every dash piece is padded
   * with gaps out to these bounds so all pieces share one width.
   */
  private final int boundsMinX;
  private final int boundsMaxX;

  public DecorationStrokeAppender(PolylineDecoration aDecoration, double aRelativeLocation) {
    decoration = aDecoration;
    relativeLocation = aRelativeLocation;
    xCoordinates = toDoubleArray(decoration.getXPoints());
    yCoordinates = toDoubleArray(decoration.getYPoints());

    boundsMinX = decoration.getBounds().x;
    boundsMaxX = decoration.getBounds().x + decoration.getBounds().width;
  }

  @Override
  public void append(TLspComplexStrokedLineStyle.Builder aBuilder, Object aObject,
                     Object aOriginalGeometry, Object aStyleTarget,
                     int aPart, TLinSingleObjectStyleAndEditTargetProvider aGeometry, Object aCodedObject,
                     ILinMilitarySymbolStyle aSymbologyStyle,
                     TLinLightspeedGraphicStyleSupport aStyleSupport, ILinSymbologyGeometryUtil aGeometrySupport) {

    Color color = aStyleSupport.getColor(aCodedObject, aSymbologyStyle, null);
    int lineWidth = aSymbologyStyle.getLineWidth();

    // Anticipated objects get the dashed variant with zero halo thickness; all others get a solid
    // polyline.
    boolean dashed = TLinGraphicStyleSupport.isAnticipated(aCodedObject);
    ALspComplexStroke stroke = dashed
                               ? createDashedStroke(lineWidth, color, 0, Color.WHITE)
                               : createSolidStroke(lineWidth, color);

    // Before locating the decoration, take into account default strokes
    int startDefault = relativeLocation > 0 ? Math.max(0, -boundsMinX) : 0;
    int endDefault = relativeLocation < 1 ? Math.max(0, boundsMaxX - decoration.getEndConnectionX()) : 0;
    int totLength = boundsMaxX - boundsMinX;

    // When the fallback parts cover the whole width, no gap is left between them, so the stroke is
    // combined with fallback stroking over its full length.
    if (startDefault + endDefault == totLength) {
      stroke = ALspComplexStroke.combineWithFallbackStroking(stroke);
    } else {
      boolean start = startDefault != 0;
      boolean end = endDefault != 0;
      // One slot for the middle gap plus one for each non-empty fallback part. For the 10 / 20 /
      // 10 example this is three strokes; at location 0 it is a 30 gap and then a 10 fallback.
      int n = (start ? 1 : 0) + (end ? 1 : 0) + 1;
      ALspComplexStroke[] defaultStrokes = new ALspComplexStroke[n];

      int i = 0;
      if (start) {
        defaultStrokes[i++] = ALspComplexStroke.fallbackStroking(startDefault);
      }
      defaultStrokes[i++] = ALspComplexStroke.gap(totLength - startDefault - endDefault);
      if (end) {
        defaultStrokes[i] = ALspComplexStroke.fallbackStroking(endDefault);
      }

      // compose overlays the decoration and the fallback sequence, so both span the same
      // totLength.
      stroke = ALspComplexStroke.compose(new ALspComplexStroke[]{stroke, ALspComplexStroke.append(defaultStrokes)});
    }

    // Place the stroke
    aBuilder.decoration(relativeLocation, stroke);
  }


  private ALspComplexStroke createSolidStroke(int aLineWidth, Color aColor) {
    return patternFactory.polyline(xCoordinates, yCoordinates, false, aLineWidth, aColor, 0, Color.WHITE);
  }

  /**
   * Cuts the decoration polyline into 15-unit dashes separated by 6-unit gaps. Each straight piece
   * of a dash becomes a line pattern padded to the full bounds width, and all pieces are overlaid
   * and made atomic so they act as one decoration.
   */
  private ALspComplexStroke createDashedStroke(int aLineWidth, Color aColor, double aHaloThickness, Color aHaloColor) {
    PathSampler lineQuery = new PathSampler(xCoordinates, yCoordinates);
    List<ALspComplexStroke> lines = new ArrayList<>();
    List<ALspComplexStroke> appendedStrokes = new ArrayList<>();
    TLcdDoubleArrayList points = new TLcdDoubleArrayList();
    boolean end = false;

    final double dashLength = 15;
    final double gapLength = 6;

    int distanceParam = 0;
    while (!end) {
      // Windows advance in whole units: [0,15], [21,36], [42,57] and so on. The loop stops on the
      // window whose end reaches the path's total length.
      end = lineQuery.pointsBetweenDistances(distanceParam, distanceParam + (int) dashLength, points);
      distanceParam += (int) (dashLength + gapLength);
      // Fewer than two points give no segment to draw; each consecutive pair of points becomes one
      // piece.
      if (points.size() >= 4) {
        for (int i = 0; i < points.size() / 2 - 1; i++) {
          appendedStrokes.clear();

          double x0 = points.getDouble(2 * i);
          double y0 = points.getDouble(2 * i + 1);
          double x1 = points.getDouble(2 * i + 2);
          double y1 = points.getDouble(2 * i + 3);
          double minX = Math.min(x0, x1);
          double maxX = Math.max(x0, x1);
          // These are the y values at the left and right ends of the piece, not the y extremes, so
          // the line keeps its slope when the ends are swapped to run left to right.
          double minY = x0 < x1 ? y0 : y1;
          double maxY = x0 < x1 ? y1 : y0;

          if (minX > boundsMinX) {
            appendedStrokes.add(ALspComplexStroke.gap(minX - boundsMinX));
          }
          appendedStrokes.add(patternFactory.line(maxX - minX, 0, minY, maxY, aLineWidth, aColor, false, aHaloThickness,
                                                  aHaloColor));
          if (maxX < boundsMaxX) {
            appendedStrokes.add(ALspComplexStroke.gap(boundsMaxX - maxX));
          }

          lines.add(ALspComplexStroke.append(appendedStrokes.toArray(new ALspComplexStroke[appendedStrokes.size()])));
        }
      }
      // The sampler appends to the list, so it must be emptied before the next window.
      points.clear();
    }

    return ALspComplexStroke.atomic(ALspComplexStroke.compose(lines.toArray(new ALspComplexStroke[lines.size()])));
  }

  /**
   * Samples a polyline by distance along it. It needs at least two points; cumulativeDistances[i]
   * is the path length from the first point to point i + 1.
   */
  private static class PathSampler {

    private final double[] xs;
    private final double[] ys;
    private final double totalLength;
    private final double[] cumulativeDistances;

    private PathSampler(double[] aXCoordinates, double[] aYCoordinates) {
      xs = aXCoordinates;
      ys = aYCoordinates;

      int segmentCount = aXCoordinates.length - 1;
      cumulativeDistances = new double[segmentCount];
      for (int i = 0; i < segmentCount; i++) {
        double previousDistance = i == 0 ? 0.0 : cumulativeDistances[i - 1];
        double dx = xs[i + 1] - xs[i];
        double dy = ys[i + 1] - ys[i];
        cumulativeDistances[i] = previousDistance + Math.sqrt(dx * dx + dy * dy);
      }
      totalLength = cumulativeDistances[segmentCount - 1];

    }

    /**
     * Linearly interpolates inside the first segment whose end distance is at least aDistance.
     * Example: points (0,0), (3,4), (3,10) give cumulative lengths 5 and 11, and distance 8 yields
     * t = 0.5 and point (3,7). Returns false past the total length.
     */
    public boolean pointAtDistance(double aDistance, double[] aPointSFCT) {
      double distance0 = 0;
      for (int i = 0; i < cumulativeDistances.length; i++) {
        double distance1 = cumulativeDistances[i];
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
        }
        distance0 = cumulativeDistances[i];
      }
      return false;
    }

    /**
     * Appends x,y pairs for the start point, every vertex strictly inside the interval and the end
     * point. Returns true only when the interval reaches the path end.
     */
    public boolean pointsBetweenDistances(double aDistance0, double aDistance1, TLcdDoubleArrayList aPointsSFCT) {
      double[] point = new double[2];
      if (pointAtDistance(aDistance0, point)) {
        aPointsSFCT.addDouble(point[0]);
        aPointsSFCT.addDouble(point[1]);
      }
      double distance0 = 0;
      for (int i = 0; i < cumulativeDistances.length; i++) {
        // distance0 here is the path distance to vertex i, so only vertices strictly between the
        // two distances are added.
        if (aDistance0 < distance0 && distance0 < aDistance1) {
          aPointsSFCT.addDouble(xs[i]);
          aPointsSFCT.addDouble(ys[i]);
        }
        if (distance0 >= aDistance1) {
          break;
        }
        distance0 = cumulativeDistances[i];
      }
      // A small tolerance treats an end within 1.0E-4 of the total length as the end, so the exact
      // last vertex is used and the caller's loop stops.
      if (aDistance1 >= totalLength - 1.0E-4) {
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

  private static double[] toDoubleArray(int[] aInts) {
    double[] doubles = new double[aInts.length];
    for (int i = 0; i < doubles.length; i++) {
      doubles[i] = aInts[i];
    }
    return doubles;
  }

  /**
   * The decoration is looked up by the "name" property of the stroke definition.
   */
  public static DecorationStrokeAppender create(TLinPropertyTree aStroke, double aRelativeLocation) {
    String name = aStroke.getString("name");
    PolylineDecoration decoration = PolylineDecoration.getDecoration(name);
    return new DecorationStrokeAppender(decoration, aRelativeLocation);
  }
}

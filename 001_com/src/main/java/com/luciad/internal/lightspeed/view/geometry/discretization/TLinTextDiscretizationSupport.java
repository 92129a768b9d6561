/*
 * Turns an ILcdText into one complex polygon made from the glyph outlines of its string, placed in
 * model coordinates or, when there is no model reference, in view coordinates.
 * convertToComplexPolygon measures every line against shared metrics from computeLineMetrics and a
 * pass for the widest line. For each line it builds a Java2D outline and a placement transform
 * from computeLineTransform, then walks the transformed path into polygons. Curve segments are
 * sampled through the Bezier helpers, which weight control points with bernsteinBasis. Each closed
 * subpath becomes one polygon, lon/lat for a geodetic reference and XY otherwise.
 */
package com.luciad.internal.lightspeed.view.geometry.discretization;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdText;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditableText;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdXYPolygon;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Has no fields and only static methods, so calls share no state; the scratch points live inside
 * each conversion call.
 */
public class TLinTextDiscretizationSupport {


  /**
   * Returns {height, descent}. Height is the outline bounds height of the sample string under the
   * context's transform, and every line later uses this same height.
   */
  private static double[] computeLineMetrics(Font aFont, FontRenderContext aFontRenderContext) {


    // Use a TextLayout with characters both with and without descent,
    // so that the measured height covers both ascent and descent.
    TextLayout dummyHeightLayout = new TextLayout("QJMSWjg`},|", aFont, aFontRenderContext);
    double height = dummyHeightLayout.getOutline(aFontRenderContext.getTransform()).getBounds2D().getHeight();
    double descent = dummyHeightLayout.getDescent();

    return new double[]{height, descent};
  }

  /**
   * The font fixes only the proportions of the glyphs. Their final size comes from the text's
   * bounds through the scale in computeLineTransform. A null aModelReference means view painting,
   * which skips the y flip.
   */
  public static ILcdComplexPolygon convertToComplexPolygon(ILcdModelReference aModelReference, ILcdText aText,
                                                           Font aFont) {
    boolean geodetic = aModelReference instanceof ILcdGeodeticReference;

    //resuable point for computation
    ILcd3DEditablePoint modelPoint1 = new TLcdXYZPoint();
    // modelPoint1 tracks the current pen position, which is the start point for curve segments.
    // modelPoint2 to modelPoint4 hold the control and end points of the current curve.
    ILcd3DEditablePoint modelPoint2 = modelPoint1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint modelPoint3 = modelPoint1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint modelPoint4 = modelPoint1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint interpolatedPoint = modelPoint1.cloneAs3DEditablePoint();

    ArrayList<ILcdPolygon> polygons = new ArrayList<>();
    //get the focus point of the ILcdText
    ILcdPoint focusPoint = aText.getFocusPoint();
    //get the content of this text divided into its lines
    String[] aStringLines = aText.getTextString().split("\n");

    //set up a FontRenderContext with an identity transform
    AffineTransform affineTransform = new AffineTransform();
    // The identity transform keeps measurements in plain font units. Antialiasing is off and
    // fractional metrics are on.
    FontRenderContext fontRenderContext = new FontRenderContext(affineTransform, false, true);

    double totalWidth = 0;
    double[] heights = computeLineMetrics(aFont, fontRenderContext);
    double height = heights[0];
    double descent = heights[1];
    // All lines share one height, so for example three lines of height 20 give totalHeight 60.
    double totalHeight = aStringLines.length * height;

    //measure the widest line, counting spaces as 'M'
    for (int i = 0; i < aStringLines.length; i++) {
      // TextLayout rejects a zero-length string, so an empty line becomes "\n". The replacement
      // stays in the array and is also used by the second loop.
      if ("".equals(aStringLines[i])) {
        aStringLines[i] = "\n";
      }
      // Spaces are measured as 'M', so trailing or leading spaces widen the block.
      String current = aStringLines[i].replaceAll(" ", "M");
      TextLayout textLayout = new TextLayout(current, aFont, fontRenderContext);
      Shape outline = textLayout.getOutline(affineTransform);
      totalWidth = Math.max(totalWidth, outline.getBounds2D().getWidth());
    }

    for (int line = 0; line < aStringLines.length; line++) {
      String currentLine = aStringLines[line];
      //use Java's TextLayout class to transform a string of characters into corresponding shapes
      TextLayout textLayout = new TextLayout(currentLine, aFont, fontRenderContext);
      //get the Shape that describes the TextLayout
      Shape outline = textLayout.getOutline(affineTransform);

      //get the translation, scaling and rotation defined as an AffineTransform
      AffineTransform concatenate = computeLineTransform(aText, line, aStringLines.length, totalWidth, descent, totalHeight, aModelReference == null);

      //adjust the x origin according to the outline's bounds and the horizontal alignment of the corresponding ILcdText

      double xOrigin = -outline.getBounds2D().getX();

      // Alignment 1 centres the line inside totalWidth and 2 right-aligns it; any other value
      // keeps it flush at its own bounds origin. For example, with line width 40 and totalWidth
      // 100, case 1 gives xOrigin -= 20 - 50, a 30 shift right.
      switch (aText.getHorizontalAlignment()) {
        case 1:
          xOrigin -= outline.getBounds2D().getWidth() / 2 - totalWidth / 2;
          break;
        case 2:
          xOrigin -= (outline.getBounds2D().getWidth() - totalWidth);
          break;
      }
      AffineTransform translate = AffineTransform.getTranslateInstance(xOrigin, 0.0);
      // concatenate applies this per-line x translation to outline points before the line
      // transform.
      concatenate.concatenate(translate);
      ILcd2DEditablePolygon polygon = null;

      //iterate on the Shape and get the computed vertices
      PathIterator iter = outline.getPathIterator(concatenate);
      double[] coordinates = new double[6];
      while (!iter.isDone()) {
        //get the vertices of the current segment and add them to the current polygon
        int type = iter.currentSegment(coordinates);
        switch (type) {
          // A new polygon starts only when none is open, so a MOVETO without a preceding CLOSE
          // keeps appending to the same polygon.
          case PathIterator.SEG_MOVETO:
            if (polygon == null) {
              polygon = geodetic ? new TLcdLonLatPolygon() : new TLcdXYPolygon();
            }
            // Z comes from the focus point but only X and Y are stored; modelPoint1 keeps the pen
            // position for a following curve.
            modelPoint1.move3D(coordinates[0], coordinates[1], focusPoint.getZ());
            polygon.insert2DPoint(polygon.getPointCount(), modelPoint1.getX(), modelPoint1.getY());
            break;
          case PathIterator.SEG_LINETO:
            modelPoint1.move3D(coordinates[0], coordinates[1], focusPoint.getZ());
            polygon.insert2DPoint(Objects.requireNonNull(polygon).getPointCount(), modelPoint1.getX(), modelPoint1.getY());
            break;
          case PathIterator.SEG_QUADTO: {
            //The curves are drawn with a constant parameterisation
            modelPoint2.move3D(coordinates[0], coordinates[1], focusPoint.getZ());
            modelPoint3.move3D(coordinates[2], coordinates[3], focusPoint.getZ());
            // Samples t = 0.2, 0.4, ... 1.0. t = 0 is skipped because the start point is already
            // in the polygon, and t = 1 lands exactly on the end point.
            for (int i = 1; i <= 5; i++) {
              double t = i * 0.2;
              quadraticBezierPoint(modelPoint1, modelPoint2, modelPoint3, t, interpolatedPoint);
              polygon.insert2DPoint(Objects.requireNonNull(polygon).getPointCount(), interpolatedPoint.getX(), interpolatedPoint.getY());
            }
            // The curve's end point becomes the new pen position for the next segment.
            modelPoint1.move3D(modelPoint3);
            break;
          }
          case PathIterator.SEG_CUBICTO: {
            //The curves are drawn with a constant parameterisation
            modelPoint2.move3D(coordinates[0], coordinates[1], focusPoint.getZ());
            modelPoint3.move3D(coordinates[2], coordinates[3], focusPoint.getZ());
            modelPoint4.move3D(coordinates[4], coordinates[5], focusPoint.getZ());

            for (int i = 1; i <= 5; i++) {
              double t = i * 0.2;
              cubicBezierPoint(modelPoint1, modelPoint2, modelPoint3, modelPoint4, t, interpolatedPoint);
              polygon.insert2DPoint(Objects.requireNonNull(polygon).getPointCount(), interpolatedPoint.getX(), interpolatedPoint.getY());
            }
            // The cubic end point becomes the new pen position.
            modelPoint1.move3D(modelPoint4);
            break;
          }
          case PathIterator.SEG_CLOSE:
            break;
        }
        // A close hands the polygon over and resets it, so the next MOVETO opens a fresh one. Only
        // closed subpaths reach the result.
        if (type == PathIterator.SEG_CLOSE) {
          if (polygon != null) {
            polygons.add(polygon);
            polygon = null;
          }
        }
        iter.next();
      }
    }
    // Glyph counters, such as the hole in 'o', arrive as separate polygons in the same complex
    // polygon.
    return new TLcdComplexPolygon(polygons.toArray(new ILcdPolygon[polygons.size()]));
  }

  /**
   * Builds a transform from font units to the target space. Applied to a point, it shifts for
   * alignment and line baseline, scales to the text bounds, rotates, and then moves to the text
   * location; preConcatenate puts each later step after the earlier ones.
   */
  private static AffineTransform computeLineTransform(ILcdText aText, int aLine, int aLines, double aTotalWidth, double aDescend, double aTotalHeight, boolean aPaintInView) {
    ILcdPoint location = aText.getLocation();

    double xShift = 0;
    if (aText.getHorizontalAlignment() == 1) {
      xShift = -aTotalWidth / 2;
    } else if (aText.getHorizontalAlignment() == 2) {
      xShift = -aTotalWidth;
    }

    double yShift = 0;
    if (aText.getVerticalAlignment() == 1) {
      yShift = -aTotalHeight / 2;
    } else if (aText.getVerticalAlignment() == 2) {
      yShift = -aTotalHeight;
    } else if (aText.getVerticalAlignment() == 0) {
      yShift = 0;
    }

    yShift += aTotalHeight * (aLine + 1) / aLines;
    yShift -= aDescend;

    double rotationAngle = aText.getRotAngle();

    AffineTransform translateInstance = AffineTransform.getTranslateInstance(xShift, yShift);

    // Bounds come from a clone with zero rotation, so width and height are unrotated extents and
    // rotation is applied once below. A clone that is not editable keeps its angle.
    ILcdText zeroAngleText = (ILcdText) aText.clone();
    if (zeroAngleText instanceof ILcd2DEditableText) {
      ((ILcd2DEditableText) zeroAngleText).setRotAngle(0);
    }
    //flip the y axis unless the polygons are painted in view coordinates
    int heightScalar = aPaintInView ? 1 : -1;

    // Maps measured font units onto the bounds; bounds width 200 against totalWidth 100 gives an x
    // factor of 2. The y factor is negated for model output.
    AffineTransform scale = AffineTransform.getScaleInstance(
            zeroAngleText.getBounds().getWidth() / aTotalWidth,
            heightScalar * zeroAngleText.getBounds().getHeight() / aTotalHeight);
    translateInstance.preConcatenate(scale);

    AffineTransform rotationInstance = AffineTransform.getRotateInstance(Math.toRadians(rotationAngle));
    translateInstance.preConcatenate(rotationInstance);
    AffineTransform locationTransform = AffineTransform.getTranslateInstance(location.getX(), location.getY());
    translateInstance.preConcatenate(locationTransform);
    return translateInstance;
  }

  /**
   * Weights are (1-t)^2, 2t(1-t) and t^2; at t = 0.2 they are 0.64, 0.32 and 0.04, summing to 1.
   */
  private static void quadraticBezierPoint(ILcdPoint aStartPoint, ILcdPoint aControlPoint, ILcdPoint aEndPoint, double t, ILcd3DEditablePoint aResultSFCT) {
    double n = 2;
    double B20 = bernsteinBasis(1, n, 0, t);
    double B21 = bernsteinBasis(2, n, 1, t);
    double B22 = bernsteinBasis(1, n, 2, t);

    //The bezier curve point is the weighted sum of the control points
    aResultSFCT.move3D(B20 * aStartPoint.getX() + B21 * aControlPoint.getX() + B22 * aEndPoint.getX(),
                       B20 * aStartPoint.getY() + B21 * aControlPoint.getY() + B22 * aEndPoint.getY(),
                       B20 * aStartPoint.getZ() + B21 * aControlPoint.getZ() + B22 * aEndPoint.getZ());
  }

  /**
   * Weights are (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3; at t = 0.5 they are 0.125, 0.375, 0.375 and
   * 0.125.
   */
  private static void cubicBezierPoint(ILcdPoint aPoint0, ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3, double t, ILcd3DEditablePoint aResultSFCT) {
    double n = 3;
    double B30 = bernsteinBasis(1, n, 0, t);
    double B31 = bernsteinBasis(3, n, 1, t);
    double B32 = bernsteinBasis(3, n, 2, t);
    double B33 = bernsteinBasis(1, n, 3, t);
    //The bezier curve point is the weighted sum of the control points
    aResultSFCT.move3D(B30 * aPoint0.getX() + B31 * aPoint1.getX() + B32 * aPoint2.getX() + B33 * aPoint3.getX(),
                       B30 * aPoint0.getY() + B31 * aPoint1.getY() + B32 * aPoint2.getY() + B33 * aPoint3.getY(),
                       B30 * aPoint0.getZ() + B31 * aPoint1.getZ() + B32 * aPoint2.getZ() + B33 * aPoint3.getZ());
  }

  /**
   * Cnm is the binomial coefficient passed in by the caller; this method does not compute it.
   */
  private static double bernsteinBasis(double Cnm, double n, double m, double t) {
    return Cnm * Math.pow(t, m) * Math.pow((1 - t), (n - m));
  }
}

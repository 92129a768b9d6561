package com.luciad.internal.lightspeed.view.geometry.discretization;

import com.luciad.geometry.cartesian.TLcdCartesian;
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
import com.luciad.shape.shape2D.TLcdXYText;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdConstant;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Objects;

public class TLinTextDiscretizationSupport {

  /**
   * Glyphs with tall ascenders and deep descenders, so one measured line height covers any line of
   * text.
   */
  private static final String heightSampleText = "QJMSWjg`},|";


  private TLinTextDiscretizationSupport() {
  }

  /**
   * Returns {outline height, descent} for the sample text; callers index [0] and [1], so the order
   * must stay fixed.
   */
  private static double[] measureFontMetrics(Font aFont, FontRenderContext aFontRenderContext) {
    TextLayout dummyHeightLayout = new TextLayout(heightSampleText, aFont, aFontRenderContext);
    double height = dummyHeightLayout.getOutline(aFontRenderContext.getTransform()).getBounds2D().getHeight();
    double descent = dummyHeightLayout.getDescent();
    return new double[]{height, descent};
  }

  /**
   * Creates a text shape given a font, line segment and maximum height
   * @param aText text string
   * @param aFont text characteristics
   * @param aP0 first point of line segment
   * @param aP1 last point of line segment
   * @param aMaxHeight maximum height of text shape.
   * @return text shape given a font, line segment and maximum height
   */
  public static ILcdText createTextShape(String aText, Font aFont, ILcdPoint aP0, ILcdPoint aP1, double aMaxHeight){
    double maxWidth = TLcdCartesian.distance2D(aP0, aP1);
    // Converts the radian azimuth, measured clockwise from north, into a counter-clockwise angle
    // from the x axis; RAD2DEG is 180/pi. A segment pointing due east has azimuth pi/2,
    // which gives 90 - 90 = 0 degrees.
    double textAngle = 90.0 - TLcdCartesian.forwardAzimuth2D(aP0, aP1) * TLcdConstant.RAD2DEG;
    // The text is anchored at the midpoint of the segment.
    double x = (aP0.getX() + aP1.getX()) / 2.0;
    double y = (aP0.getY() + aP1.getY()) / 2.0;
    return createTextShape(aText, aFont, maxWidth, aMaxHeight, textAngle, x, y);
  }

  /**
   * Creates a text shape given a text, font, location, and restrictions on the output size and orientation.
   * @param aText the text.
   * @param aFont font used to convert the text
   * @param aMaxWidth restriction on the horizontal size.
   * @param aMaxHeight restriction on the vertical size.
   * @param aAzimuth the orientation of the output shape, in degrees.
   * @param aX x coordinate of the text location
   * @param aY y coordinate of the text location
   * @return the text shape
   */
  public static ILcdText createTextShape(String aText, Font aFont, double aMaxWidth, double aMaxHeight, double aAzimuth, double aX, double aY){
    // Each line break starts a new row; the total height grows linearly with the row count.
    String[] texts = aText.split("\n");
    AffineTransform identityTransform = new AffineTransform();
    FontRenderContext fontRenderContext = new FontRenderContext(identityTransform, false, true);
    double height = measureFontMetrics(aFont, fontRenderContext)[0];
    double stringHeight = texts.length * height;

    //Find the longest string to determine the widest width
    Shape largestShape = new Rectangle(0, 0);
    for (int i = 0; i < texts.length; i++) {
      String text = ("".equals(texts[i])) ? "\n" : texts[i];
      TextLayout layout = new TextLayout(text, aFont, fontRenderContext);
      Shape shape = layout.getOutline(identityTransform);
      if (shape.getBounds2D().getWidth() > largestShape.getBounds2D().getWidth()) {
        largestShape = shape;
      }
    }
    double stringWidth = largestShape.getBounds2D().getWidth();
    // Width-to-height ratio of the whole block: widest line over the sum of the line heights.
    double stringAspect = stringWidth / stringHeight;
    // Fits the block inside both limits without changing its ratio. With aspect 4, maxWidth 100
    // and maxHeight 20, w = min(100, 80) = 80 and h = 20.
    double w = Math.min(aMaxWidth, aMaxHeight * stringAspect);
    double h = w/ stringAspect;
    int length = aText.length();
    // Width is divided over all characters of aText, newlines included, to get the per-character
    // width the text shape takes.
    return new TLcdXYText(aText, aX, aY, w / length, h, 1, 1, aAzimuth);
  }

  /**
   * Given a modelreference, text shape and font this method converts the
   * text to a polygon
   * @param aModelReference the model reference
   * @param aText the text shape
   * @param aFont the font
   * @return a collection of polygons describing the text for the given text shape
   */
  public static ILcdComplexPolygon convertToComplexPolygon(ILcdModelReference aModelReference, ILcdText aText, Font aFont) {
    // Decides whether the outline points become lon/lat or x/y polygons.
    boolean geodetic = (aModelReference instanceof ILcdGeodeticReference);

    // pre-allocate re-usable points
    ILcd3DEditablePoint modelPoint1 = new TLcdXYZPoint();
    // Reused for every segment so no point objects are allocated per vertex; modelPoint1 also
    // carries the current pen position between segments.
    ILcd3DEditablePoint modelPoint2 = modelPoint1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint modelPoint3 = modelPoint1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint modelPoint4 = modelPoint1.cloneAs3DEditablePoint();
    ILcd3DEditablePoint interpolatedPoint = modelPoint1.cloneAs3DEditablePoint();

    ArrayList<ILcdPolygon> polygons = new ArrayList<>();
    ILcdPoint focusPoint = aText.getFocusPoint();
    String[] texts = aText.getTextString().split("\n");
    AffineTransform identityTransform = new AffineTransform();
    FontRenderContext fontRenderContext = new FontRenderContext(identityTransform, false, true);

    // pre-calculate the maximum size of the entire text
    double totalWidth = 0.0;
    double[] heightAndDescent = measureFontMetrics(aFont, fontRenderContext);
    double height = heightAndDescent[0];
    double descent = heightAndDescent[1];
    double totalHeight = texts.length * height;
    for (int i = 0; i < texts.length; i++) {
      //empty lines are replaced by a newline character
      texts[i] = ("".equals(texts[i]))?"\n":texts[i];
      //spaces are measured with the width of an 'M'
      String text = (texts[i].replaceAll(" ", "M"));
      TextLayout layout = new TextLayout(text, aFont, fontRenderContext);
      Shape shape = layout.getOutline(identityTransform);
      totalWidth = Math.max(totalWidth, shape.getBounds2D().getWidth());
    }

    // now generate paths for each row
    for (int line = 0; line < texts.length; line++) {
      String text = texts[line];
      TextLayout layout = new TextLayout(text, aFont, fontRenderContext);
      Shape shape = layout.getOutline(identityTransform);
      // A null reference means drawing in view coordinates, where y points down, so no y flip is
      // applied.
      AffineTransform transform = createTextTransform(aText, line, texts.length, totalWidth, descent, totalHeight, aModelReference == null);
      // Shifts the glyph outline so its left bound lands at x = 0 before alignment.
      double x = -shape.getBounds2D().getX();
      switch (aText.getHorizontalAlignment()) {
      case 1:
        // Centre alignment: moves the line by half of the difference between its width and the
        // widest line.
        x -= shape.getBounds2D().getWidth() / 2.0 - totalWidth / 2.0;
        break;
      case 2:
        // Right alignment: pushes the line right by the full width difference.
        x -= shape.getBounds2D().getWidth() - totalWidth;
        break;
      }
      AffineTransform translate = AffineTransform.getTranslateInstance(x, 0);
      transform.concatenate(translate);


      Object polygon = null;
      PathIterator iter = shape.getPathIterator(transform);
      double[] coords = new double[6];
      while(!iter.isDone()) {
        int type = iter.currentSegment(coords);
        switch (type) {
          case PathIterator.SEG_MOVETO:
            // A new ring starts only after SEG_CLOSE has stored the previous one, so consecutive
            // MOVETOs without a close extend the same polygon.
            if (polygon == null) {
              polygon = geodetic ? new TLcdLonLatPolygon() : new TLcdXYPolygon();
            }
            // The z value is always the focus point z; the text is flat.
            modelPoint1.move3D(coords[0], coords[1], focusPoint.getZ());
            ((ILcd2DEditablePolygon) polygon).insert2DPoint(((ILcd2DEditablePolygon) polygon).getPointCount(), modelPoint1.getX(), modelPoint1.getY());
            break;
          case PathIterator.SEG_LINETO:
            modelPoint1.move3D(coords[0], coords[1], focusPoint.getZ());
            ((ILcd2DEditablePolygon) Objects.requireNonNull(polygon)).insert2DPoint(((ILcd2DEditablePolygon) polygon).getPointCount(), modelPoint1.getX(), modelPoint1.getY());
            break;
          case PathIterator.SEG_QUADTO:
            modelPoint2.move3D(coords[0], coords[1], focusPoint.getZ());
            modelPoint3.move3D(coords[2], coords[3], focusPoint.getZ());
            // fixed sampling of the curve segment
            for (int i=1; i<=5;i++) {
              // Five samples at t = 0.2, 0.4, ..., 1.0; t = 0 is skipped because the start point
              // was already added, and t = 1 lands on the segment end.
              double t = i * 0.2;
              interpolateQuadratic(modelPoint1,modelPoint2,modelPoint3,t,interpolatedPoint);
              ((ILcd2DEditablePolygon) Objects.requireNonNull(polygon)).insert2DPoint(((ILcd2DEditablePolygon) polygon).getPointCount(), interpolatedPoint.getX(), interpolatedPoint.getY());
            }
            // The end point becomes the start of the next curve segment.
            modelPoint1.move3D(modelPoint3);
            break;
          case PathIterator.SEG_CUBICTO:
            modelPoint2.move3D(coords[0], coords[1], focusPoint.getZ());
            modelPoint3.move3D(coords[2], coords[3], focusPoint.getZ());
            modelPoint4.move3D(coords[4], coords[5], focusPoint.getZ());
            // fixed sampling of the curve segment
            for (int i=1; i<=5;i++) {
              double t = i * 0.2;
              interpolateCubic(modelPoint1,modelPoint2,modelPoint3,modelPoint4,t,interpolatedPoint);
              ((ILcd2DEditablePolygon) Objects.requireNonNull(polygon)).insert2DPoint(((ILcd2DEditablePolygon) polygon).getPointCount(), interpolatedPoint.getX(), interpolatedPoint.getY());
            }
            modelPoint1.move3D(modelPoint4);
            break;
          case PathIterator.SEG_CLOSE:
            // Contours are stored only when closed; a trailing contour without SEG_CLOSE is
            // dropped.
            if (polygon!=null) {
              polygons.add((ILcdPolygon) polygon);
              polygon = null;
            }
            break;
        }
        iter.next();
      }
    }
    return new TLcdComplexPolygon(polygons.toArray(new ILcdPolygon[polygons.size()]));
  }

  /**
   * Maps glyph-outline coordinates of one line into model or view coordinates; the steps below are
   * applied in the order listed.
   */
  private static AffineTransform createTextTransform(ILcdText aText, int aLine, int aLines, double aTotalWidth, double aDescend, double aTotalHeight, boolean aPaintInView) {
    //Get location and offsets depending on text alignment
    ILcdPoint location = aText.getLocation();
    double tx = 0.0;
    // Horizontal alignment 0 keeps the left edge at the location, 1 centres and 2 aligns the right
    // edge.
    if (aText.getHorizontalAlignment() == 1) {
      tx = -aTotalWidth / 2;
    } else if (aText.getHorizontalAlignment() == 2) {
      tx = -aTotalWidth;
    }
    double ty = 0.0;
    if (aText.getVerticalAlignment() == 1) {
      ty = -aTotalHeight / 2;
    } else if (aText.getVerticalAlignment() == 2) {
      ty = -aTotalHeight;
    } else if (aText.getVerticalAlignment() == 0) {
      ty = 0.0;
    }

    // Moves to the baseline of this line: line 0 of 3 with total height 30 gives +10, then the
    // descent is taken off.
    ty += (1 + aLine) * aTotalHeight / aLines;
    ty -= aDescend;

    double rotationAngle = aText.getRotAngle();

    //Build an affine transform matrix from the following, in order:
    //
    // - A translation given by the text alignment to translate the model to an origin (0,0)
    AffineTransform transform = AffineTransform.getTranslateInstance(tx, ty);
    //
    // - A scaling given by the bounds of the text shape
    ILcdText noRotation = (ILcdText) aText.clone();

    //set angle to zero on a copy for calculation of the scaling
    if (noRotation instanceof ILcd2DEditableText) {
      ((ILcd2DEditableText) noRotation).setRotAngle(0);
    }
    // Model y grows upward while glyph y grows downward, so model output is mirrored vertically.
    int flipY = aPaintInView ? 1 : -1;
    AffineTransform scaling = AffineTransform.getScaleInstance(noRotation.getBounds().getWidth() / aTotalWidth, flipY * noRotation.getBounds().getHeight() / aTotalHeight);
    transform.preConcatenate(scaling);
    //
    // - A rotation given by the rotation angle
    AffineTransform rotation = AffineTransform.getRotateInstance(Math.toRadians(rotationAngle));
    // preConcatenate applies this after the earlier steps: translate, then scale, then rotate,
    // then move to the location.
    transform.preConcatenate(rotation);
    //
    // - A final translation to the location of the text shape
    AffineTransform translation = AffineTransform.getTranslateInstance(location.getX(), location.getY());
    transform.preConcatenate(translation);
    //
    return transform;
  }

  /**
   * Computes a point on a quadratic parametric curve, given by a control points and
   * a set of sample points.
   *
   * @param aStartSFCT Start point of the quadratic curve.
   * @param aControlSFCT Control point of the quadratic curve.
   * @param aEndSFCT Endpoint of the quadratic curve.
   * @param t parameter value of the curve element to interpolate, between 0 and 1.
   * @param aResultSFCT Object used to return the interpolated point
   */
  private static void interpolateQuadratic(ILcdPoint aStartSFCT, ILcdPoint aControlSFCT, ILcdPoint aEndSFCT, double t, ILcd3DEditablePoint aResultSFCT) {
    // b0 = (1-t)^2
    // b1 = 2*(1-t)*t
    // b2 = t^2
    double b0 = bernsteinBasis(1, 2, 0, t);
    double b1 = bernsteinBasis(2, 2, 1, t);
    double b2 = bernsteinBasis(1, 2, 2, t);

    aResultSFCT.move3D(
        b0 * aStartSFCT.getX() + b1 * aControlSFCT.getX() + b2 * aEndSFCT.getX(),
        b0 * aStartSFCT.getY() + b1 * aControlSFCT.getY() + b2 * aEndSFCT.getY(),
        b0 * aStartSFCT.getZ() + b1 * aControlSFCT.getZ() + b2 * aEndSFCT.getZ()
    );
  }

  /**
   * Computes a point on a cubic parametric curve, given by two control points and
   * a set of sample points.
   *
   * @param aStartSFCT Start point of the cubic curve.
   * @param aControlSFCT1 First control point of the cubic curve.
   * @param aControlSFCT2 Second control point of the cubic curve.
   * @param aEndSFCT Endpoint of the cubic curve.
   * @param t parameter value of the curve element to interpolate, between 0 and 1.
   * @param aResultSFCT Object used to return the interpolated point
   */
  private static void interpolateCubic(ILcdPoint aStartSFCT, ILcdPoint aControlSFCT1, ILcdPoint aControlSFCT2, ILcdPoint aEndSFCT, double t, ILcd3DEditablePoint aResultSFCT) {
    // b0 = (1-t)^3
    // b1 = 3*(1-t)^2*t
    // b2 = 3*(1-t)*t^2
    // b3 = t^3
    double b0 = bernsteinBasis(1, 3, 0, t);
    double b1 = bernsteinBasis(3, 3, 1, t);
    double b2 = bernsteinBasis(3, 3, 2, t);
    double b3 = bernsteinBasis(1, 3, 3, t);

    aResultSFCT.move3D(
            b0 * aStartSFCT.getX() + b1 * aControlSFCT1.getX() + b2 * aControlSFCT2.getX() + b3 * aEndSFCT.getX(),
            b0 * aStartSFCT.getY() + b1 * aControlSFCT1.getY() + b2 * aControlSFCT2.getY() + b3 * aEndSFCT.getY(),
            b0 * aStartSFCT.getZ() + b1 * aControlSFCT1.getZ() + b2 * aControlSFCT2.getZ() + b3 * aEndSFCT.getZ()
    );
  }

  /**
   * Returns the Bernstein basis function value for the given parameters.
   *
   * @param a factor
   * @param n number of elements
   * @param i index
   * @param t parameter value
   * @return the Bernstein basis function value for the given parameters.
   */
  private static double bernsteinBasis(double a, double n, double i, double t) {
    // a * t^i * (1-t)^(n-i); a is the binomial coefficient passed by the caller, for example 3 for
    // the cubic middle terms.
    return a * Math.pow(t, i) * Math.pow(1 - t, n - i);
  }
}

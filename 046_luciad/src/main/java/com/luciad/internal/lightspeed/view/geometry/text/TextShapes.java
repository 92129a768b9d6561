package com.luciad.internal.lightspeed.view.geometry.text;

import com.luciad.c.a.d;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.H;
import com.luciad.shape.O;
import com.luciad.shape.V;
import com.luciad.shape.b.aj;
import com.luciad.shape.b.x;
import com.luciad.shape.p;
import com.luciad.shape.shape2D.B;
import com.luciad.shape.shape2D.aP;
import com.luciad.shape.shape2D.aT;
import com.luciad.shape.shape2D.af;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class TextShapes {

  /**
   * Just a string that looks the way most letters look on a text "baseline", but that doesn't include
   * any accents or alternative line ending.
   */
  private static final String ENCODED_TEXT = "QJMSWjg`},|";

  private TextShapes() {
  }

  /**
   * Returns {outline height of the sample string, descent}; the height is used as the height of
   * one text line.
   */
  private static double[] measureLine(Font aFont, FontRenderContext aFontRenderContext) {
    TextLayout textLayout = new TextLayout(ENCODED_TEXT, aFont, aFontRenderContext);
    double height = textLayout.getOutline(aFontRenderContext.getTransform()).getBounds2D().getHeight();
    double descent = textLayout.getDescent();
    return new double[]{height, descent};
  }

  /**
   * Create a text shape that displays the given label.
   *
   * @param aLabelText        the text to display
   * @param aLabelFont        the font used to measure the text
   * @param aGlyphVectorWidth the maximum width of the text shape
   * @param aMaxXScale        limits the width of the text shape to this value times the aspect ratio
   *                          of the widest text line
   * @param aRotAngle         the angle in which rotate the label
   * @param aXFocusPointAt    x coordinate of the label's focus point
   * @param aYFocusPointAt    y coordinate of the label's focus point
   * @return a text shape for the label
   */
  public static O createTextShape(String aLabelText, Font aLabelFont, double aGlyphVectorWidth, double aMaxXScale,
                                  double aRotAngle, double aXFocusPointAt, double aYFocusPointAt) {
    // An empty label still gives one element, but characterCount becomes 0 and the per-character
    // width below divides by zero.
    String[] foxedText = aLabelText.split("\n");
    AffineTransform identityTransform = new AffineTransform();
    FontRenderContext identityFRC = new FontRenderContext(identityTransform, false, true);
    double fontHeight = measureLine(aLabelFont, identityFRC)[0];
    // Every line is given the height of the sample string, so the total height does not depend on
    // which letters a line actually contains.
    double textHeight = fontHeight * foxedText.length;

    java.awt.Shape widestLine = new Rectangle(0, 0);
    for (String line : foxedText) {
      Shape aTextLine = new TextLayout("".equals(line) ? "\n" : line, aLabelFont, identityFRC).getOutline(identityTransform);
      if (aTextLine.getBounds2D().getWidth() > widestLine.getBounds2D().getWidth()) {
        widestLine = aTextLine;
      }
    }
    // For example, a widest line 200 wide over 2 lines of height 20 gives 200 / 40 = 5.
    double textLineAspectRatio = widestLine.getBounds2D().getWidth() / textHeight;
    // The width is capped by aMaxXScale times the aspect ratio; the height then follows from the
    // width, so the text keeps its proportions.
    double shapeWidth = Math.min(aGlyphVectorWidth, aMaxXScale * textLineAspectRatio);
    double shapeHeight = shapeWidth / textLineAspectRatio;

    int characterCount = aLabelText.length();
    // The third size argument is the average width of one character. The newline characters are
    // included in the count.
    return new aT(
        aLabelText, aXFocusPointAt, aYFocusPointAt, shapeWidth / characterCount, shapeHeight,
        1, 1,
        aRotAngle);
  }

  /**
   * Converts a text shape into a list of polylines that trace the outlines of its glyphs.
   *
   * @param aModelReference a reference to be used to display the label, or {@code null}.
   * @param aTextSO         the text shape object to convert. It should have been constructed using
   *                        {@link #createTextShape(String, java.awt.Font, double, double, double, double, double)}.
   * @param aFont         the font used to lay out the text
   */
  public static p createLabelShape(ILcdModelReference aModelReference, O aTextSO, Font aFont) {
    p result;
    // Geodetic references get af polylines and all others get aP; the choice is made once and
    // applies to every glyph.
    boolean isGeodetic = aModelReference instanceof com.luciad.reference.c;

    x movablePoint = new aj();
    x startPoint = movablePoint.cloneAs3DEditablePoint();
    x controlPoint = movablePoint.cloneAs3DEditablePoint();
    x endPoint = movablePoint.cloneAs3DEditablePoint();
    x pointToAdd = movablePoint.cloneAs3DEditablePoint();

    List<H> lines = new ArrayList<>();
    ILcdPoint focusPoint = aTextSO.getFocusPoint();
    String[] foxedText = aTextSO.bZV().split("\n");

    AffineTransform identityTransform = new AffineTransform();
    FontRenderContext identityFRC = new FontRenderContext(identityTransform, false, true);

    double maxWidth = 0;

    double[] lineMetrics = measureLine(aFont, identityFRC);
    double fontHeight = lineMetrics[0];
    double descent = lineMetrics[1];
    double textHeight = fontHeight * foxedText.length;

    // do a first pass to replace the empty lines and to measure the widest line
    for (int i = 0; i < foxedText.length; i++) {
      // TextLayout does not accept an empty string, so empty lines are replaced by a newline
      // character.
      foxedText[i] = "".equals(foxedText[i]) ? "\n" : foxedText[i];

      // A hack: replace the spaces with 'M's to have enough precision
      // of the white space long lines.
      String text = foxedText[i].replaceAll(" ", "M");
      maxWidth = Math.max(maxWidth, new TextLayout(text, aFont, identityFRC).getOutline(identityTransform).getBounds2D().getWidth());
    }

    for (int i = 0; i < foxedText.length; i++) {
      Shape aTextLine = new TextLayout(foxedText[i], aFont, identityFRC).getOutline(identityTransform);
      // A null model reference leaves y pointing down as in AWT; any other reference flips y so
      // the text appears upright in a y-up world.
      AffineTransform textToLabelTransform = createLabelTransform(aTextSO, i, foxedText.length, maxWidth, descent, textHeight, aModelReference == null);

      // adjust the x offset considering the horizontal alignment.
      double xAdjust = -aTextLine.getBounds2D().getX();
      // Alignment value 1 centres each line within maxWidth and value 2 aligns it to the right;
      // any other value leaves it left aligned.
      if (aTextSO.bZU() == 1) {
        xAdjust -= aTextLine.getBounds2D().getWidth() / 2 - maxWidth / 2;
      } else if (aTextSO.bZU() == 2) {
        xAdjust -= aTextLine.getBounds2D().getWidth() - maxWidth;
      }
      textToLabelTransform.concatenate(AffineTransform.getTranslateInstance(xAdjust, 0));

      H line = null;
      //convert each path segment into polyline points
      PathIterator pathIterator = aTextLine.getPathIterator(textToLabelTransform);
      double[] pointCoordinates = new double[6];
      while (!pathIterator.isDone()) {

        int aSegmentType = pathIterator.currentSegment(pointCoordinates);
        switch (aSegmentType) {
          case java.awt.geom.PathIterator.SEG_MOVETO:
            if (line == null) {
              line = isGeodetic ? new af() : new aP();
            }
            // movablePoint also carries the current pen position, which becomes the start of the
            // next curve segment.
            movablePoint.move3D(pointCoordinates[0], pointCoordinates[1], focusPoint.getZ());
            ((com.luciad.shape.shape2D.x) line).insert2DPoint(((com.luciad.shape.shape2D.x) line).getPointCount(), movablePoint.getX(), movablePoint.getY());
            break;
          // A LINETO or curve segment arriving before any MOVETO would find line still null; AWT
          // outlines always begin a subpath with MOVETO.
          case java.awt.geom.PathIterator.SEG_LINETO:
            movablePoint.move3D(pointCoordinates[0], pointCoordinates[1], focusPoint.getZ());
            ((com.luciad.shape.shape2D.x) line).insert2DPoint(((com.luciad.shape.shape2D.x) line).getPointCount(), movablePoint.getX(), movablePoint.getY());
            break;
          case java.awt.geom.PathIterator.SEG_QUADTO:
            // For QUADTO the iterator fills only the control point and the end point; here
            // startPoint holds the control point, controlPoint holds the end point, and
            // movablePoint is the curve start.
            startPoint.move3D(pointCoordinates[0], pointCoordinates[1], focusPoint.getZ());
            controlPoint.move3D(pointCoordinates[2], pointCoordinates[3], focusPoint.getZ());
            // Each curve becomes 5 chords at t = 0.2, 0.4 and so on up to 1.0. The point at t = 0
            // is skipped because the previous segment already added it.
            for (int i2 = 1; i2 <= 5; ++i2) {
              interpolateQuadratic(movablePoint, startPoint, controlPoint, i2 * .2, pointToAdd);
              ((com.luciad.shape.shape2D.x) line).insert2DPoint(((com.luciad.shape.shape2D.x) line).getPointCount(), pointToAdd.getX(), pointToAdd.getY());
            }
            movablePoint.move3D(controlPoint);
            break;
          case java.awt.geom.PathIterator.SEG_CUBICTO:
            // For CUBICTO the three coordinate pairs are the two control points and the end point,
            // so the naming is shifted by one in the same way.
            startPoint.move3D(pointCoordinates[0], pointCoordinates[1], focusPoint.getZ());
            controlPoint.move3D(pointCoordinates[2], pointCoordinates[3], focusPoint.getZ());
            endPoint.move3D(pointCoordinates[4], pointCoordinates[5], focusPoint.getZ());

            for (int i2 = 1; i2 <= 5; ++i2) {
              interpolateCubic(movablePoint, startPoint, controlPoint, endPoint, i2 * .2, pointToAdd);
              ((com.luciad.shape.shape2D.x) line).insert2DPoint(((com.luciad.shape.shape2D.x) line).getPointCount(), pointToAdd.getX(), pointToAdd.getY());
            }
            movablePoint.move3D(endPoint);
            break;
          case java.awt.geom.PathIterator.SEG_CLOSE:
            // A subpath is added only when SEG_CLOSE is reached; a subpath that is never closed is
            // dropped.
            if (line != null) {
              lines.add(line);
              line = null;
            }
            break;
        }
        pathIterator.next();
      }
    }
    result = new V(lines.toArray(new H[lines.size()]));
    return result;
  }

  private static AffineTransform createLabelTransform(O TextSO, int i, int length, double maxWidth,
                                                      double descent, double textHeight, boolean aFlip) {
    AffineTransform translationToLabel;
    ILcdPoint anchorPoint = TextSO.getLocation();
    // first move to handle h-align
    double xTranslate = 0;
    if (TextSO.bZU() == 1) {
      xTranslate = -maxWidth / 2;
    } else if (TextSO.bZU() == 2) {
      xTranslate = -maxWidth;
    }
    double yTranslate = 0;
    if (TextSO.bZX() == 1) {
      yTranslate = -textHeight / 2;
    } else if (TextSO.bZX() == 2) {
      yTranslate = -textHeight;
    } else if (TextSO.bZX() == 0) {
      yTranslate = 0;
    }
    // The baseline of line i sits (i+1)/length of the total height down, raised by the descent.
    // For example, with 2 lines of total height 40, descent 5 and top alignment, line 0 gets y =
    // 20 - 5 = 15.
    double correctedYTranslated = yTranslate + (i + 1.) * textHeight / (length) - descent;
    double rotationAngle = TextSO.getRotAngle();
    translationToLabel = AffineTransform.getTranslateInstance(xTranslate, correctedYTranslated);
    // The bounds are read from a copy with rotation 0, so the scale comes from the unrotated size
    // and the rotation is applied afterwards on its own.
    O mirrored = (O) TextSO.clone();
    if (mirrored instanceof B) {
      ((B) mirrored).setRotAngle(0);
    }
    int aScaleFactor = aFlip ? 1 : -1;

    // preConcatenate applies each transform after the ones already present, so the order is: shift
    // within the label, scale to the shape size, rotate about the origin, move to the anchor.
    translationToLabel.preConcatenate(AffineTransform.getScaleInstance(mirrored.getBounds().getWidth() / maxWidth, aScaleFactor * mirrored.getBounds().getHeight() / textHeight));
    translationToLabel.preConcatenate(AffineTransform.getRotateInstance(Math.toRadians(rotationAngle)));
    translationToLabel.preConcatenate(AffineTransform.getTranslateInstance(anchorPoint.getX(), anchorPoint.getY()));
    return translationToLabel;
  }

  private static void interpolateQuadratic(ILcdPoint aStartPoint, ILcdPoint aControlPoint, ILcdPoint aEndPoint, double aFractionToProcess, x aPointToModify) {
    // The degree is 2, and the middle Bernstein weight uses the binomial coefficient 2: (1-t)^2,
    // 2t(1-t), t^2. At t = 0.5 these are 0.25, 0.5, 0.25.
    double tMin1 = 2;
    double t = aFractionToProcess;
    double precomputeC0 = bernsteinWeight(1, tMin1, 0, t);
    double precomputeC1 = bernsteinWeight(tMin1, tMin1, 1, t);
    double precomputeC2 = bernsteinWeight(1, tMin1, tMin1, t);
    aPointToModify.move3D(
        precomputeC0 * aStartPoint.getX() + precomputeC1 * aControlPoint.getX() + precomputeC2 * aEndPoint.getX(),
        precomputeC0 * aStartPoint.getY() + precomputeC1 * aControlPoint.getY() + precomputeC2 * aEndPoint.getY(),
        precomputeC0 * aStartPoint.getZ() + precomputeC1 * aControlPoint.getZ() + precomputeC2 * aEndPoint.getZ()
    );
  }

  /**
   * Evaluates the cubic Bezier curve at the given fraction and stores the result in {@code aPointToModify}.
   */
  private static void interpolateCubic(ILcdPoint aStartPoint, ILcdPoint aControlPoint1, ILcdPoint aControlPoint2,
                                       ILcdPoint aEndPoint, double aFractionToProcess, x aPointToModify) {
    // The degree is 3, and the coefficients 1, 3, 3, 1 give weights that always sum to 1. At t =
    // 0.2 they are 0.512, 0.384, 0.096, 0.008.
    double tMin1 = 3;
    double precomputeC0 = bernsteinWeight(1, tMin1, 0, aFractionToProcess);
    double precomputeC1 = bernsteinWeight(tMin1, tMin1, 1, aFractionToProcess);
    double precomputeC2 = bernsteinWeight(tMin1, tMin1, 2, aFractionToProcess);
    double precomputeC3 = bernsteinWeight(1, tMin1, 3, aFractionToProcess);
    aPointToModify.move3D(
        precomputeC0 * aStartPoint.getX() + precomputeC1 * aControlPoint1.getX() + precomputeC2 * aControlPoint2.getX() + precomputeC3 * aEndPoint.getX(),
        precomputeC0 * aStartPoint.getY() + precomputeC1 * aControlPoint1.getY() + precomputeC2 * aControlPoint2.getY() + precomputeC3 * aEndPoint.getY(),
        precomputeC0 * aStartPoint.getZ() + precomputeC1 * aControlPoint1.getZ() + precomputeC2 * aControlPoint2.getZ() + precomputeC3 * aEndPoint.getZ()
    );
  }

  private static double bernsteinWeight(double coef, double aTThreshold, double aI, double aFractionToProcess) {
    // This computes coef * t^i * (1-t)^(n-i), where aTThreshold is the degree n.
    return coef * Math.pow(aFractionToProcess, aI) * Math.pow(1 - aFractionToProcess, aTThreshold - aI);
  }

  /**
   * Creates a label using two points which specify the orientation and scale of the label.
   * 
   * @param aLabelText the text of the label.
   * @param aLabelFont the font of the label.
   * @param aStartPoint the start point of the label.
   * @param aEndPoint the end point of the label.
   * @param aMaxXScale the max x scale of the label.
   * @return a text shape with the basic properties of the specified point pair.
   */
  public static O createLabel(String aLabelText, Font aLabelFont, ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aMaxXScale) {
    double xAverage = (aStartPoint.getX() + aEndPoint.getX()) / 2.;
    double yAverage = (aStartPoint.getY() + aEndPoint.getY()) / 2.;
    double width = d.D(aStartPoint, aEndPoint);
    //decide upon angle
    double angle = 90 - d.o(aStartPoint, aEndPoint) * 57.29577951308232;
    return TextShapes.createTextShape(aLabelText, aLabelFont, width, aMaxXScale, angle, xAverage, yAverage);
  }
}

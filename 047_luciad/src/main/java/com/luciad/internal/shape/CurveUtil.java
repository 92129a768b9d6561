package com.luciad.internal.shape;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.CompositeCurve;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.LineGroupShape;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.drawing.ShapeDrawing;
import com.luciad.shape.drawing.ShapeGraphics;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.CompositeArea;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditableShape;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.ViewProjector;
import com.luciad.transformation.ILcdModelXYWorldTransformation;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Utility method operation on curves (or in general {@link AnnotationShape}s)
 */
public class CurveUtil {

  /**
   * Returns a concatenation of all leaf curves of the given {@link AnnotationShape}, i.e. all {@link AnnotationShape}s
   * of the given {@link AnnotationShape} that are no {@link GroupShape}s themselves.
   * All curves of the given {@link AnnotationShape} are returned in a list.
   *
   * @param aCurve The {@link AnnotationShape} to flatten.
   * @return A list containing all leaf curves in this {@link AnnotationShape}.
   */
  public static List<ILcdCurve> flattenCurves(ILcdCurve aCurve) {
    // Fails fast on null instead of returning an empty list.
    if (aCurve == null) {
      throw new NullPointerException("Cannot find the curves of a null node");
    }
    List<ILcdCurve> curves = new ArrayList<>();
    collectLeafCurves(aCurve, curves);
    return curves;
  }

  /**
   * Depth-first traversal that keeps the children's order, so leaves appear in drawing order.
   */
  private static void collectLeafCurves(ILcdCurve aShape, List<ILcdCurve> aList) {
    if (aShape instanceof ILcdCompositeCurve) {
      // recursively traverse all children
      for (ILcdCurve child : ((ILcdCompositeCurve) aShape).getCurves()) {
        collectLeafCurves(child, aList);
      }
    } else {
      aList.add(aShape);
    }
  }

  /**
   * The result is one new CompositeCurve that holds all curves in list order; the input group
   * shapes are not changed. A null element throws, and an empty list gives an empty curve.
   */
  public static ILcdCompositeCurve concatCurves(List<ILcdCompositeCurve> aGroupShapes) {
    Objects.requireNonNull(aGroupShapes);
    return aGroupShapes.stream().reduce(new CompositeCurve(), (r1, r2) -> {
      Objects.requireNonNull(r2);
      r1.getCurves().addAll(r2.getCurves());
      return r1;
    });
  }

  /**
   * Returns whether the given {@link LineGroupShape} is fully planar, i.e. the main shape and all subshapes lie in the
   * reference XY plane.
   * @param aGroupShape The {@link LineGroupShape} to test.
   * @return {@code true} if it lies in the reference XY plane, {@code false} otherwise.
   */
  public static boolean isFullyPlanar(LineGroupShape aGroupShape) {
    // Checks the main shape first and then every sub-line; every leaf must be a Shape2D.
    if (!isAll2D(aGroupShape.getMainShape())) {
      return false;
    }

    for (ILcdCurve subShape : aGroupShape.getLines()) {
      if (!isAll2D(subShape)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Draws the given {@link LineGroupShape}.
   * @param aGroupShape The {@link LineGroupShape} to draw.
   * @param aLabelContext The domain object's label context (used to get the position).
   * @param aGraphics1 The graphics object to draw the main shape and lines on.
   */
  public static void drawShape(LineGroupShape aGroupShape, ILcdGXYContext aLabelContext, ShapeGraphics aGraphics1) {
    ILcdPoint drawPoint = computeOffset(aLabelContext);
    ILcdModelReference modelRef = aLabelContext.getGXYLayer().getModel().getModelReference();
    drawShapeAt(aGroupShape, drawPoint, modelRef, aGraphics1);
  }

  /**
   * Draws the given {@link LineGroupShape} at the given point and model reference.
   * @param aGroupShape The {@link LineGroupShape} to draw.
   * @param aOffset The offset of the shape's eye point.
   * @param aModelReference The shape's reference.
   * @param aGraphics1 The graphics object to draw the main shape and lines on.
   */
  public static void drawShapeAt(LineGroupShape aGroupShape, ILcdPoint aOffset, ILcdModelReference aModelReference, ShapeGraphics aGraphics1) {
    // Nothing is drawn when the offset cannot be computed or when any part is not 2D, so a group
    // is either drawn whole or not at all.
    if (aOffset == null || !CurveUtil.isFullyPlanar(aGroupShape)) {
      return;
    }

    CurveUtil.drawCurveAt(aGroupShape.getMainShape(), aOffset, aModelReference, aGraphics1);

    for (ILcdCurve sub : aGroupShape.getLines()) {
      CurveUtil.drawCurveAt(sub, aOffset, aModelReference, aGraphics1);
    }
  }

  /**
   * Returns whether the given curve is entirely 2D.
   *
   * @param aCurve The curve to test.
   * @return {@code true} if the curve is 2D, {@code false} otherwise.
   */
  public static boolean isAll2D(ILcdCurve aCurve) {
    return allAre2D(flattenCurves(aCurve));
  }

  /**
   * Draws the given curve.
   *
   * @param aCurve            The curve to draw.
   * @param aLabelContext   The label context (used to get the position).
   * @param aGraphics1 The graphics object to draw the curve on.
   */
  public static void drawCurve(ILcdCurve aCurve, ILcdGXYContext aLabelContext, ShapeGraphics aGraphics1) {
    ILcdPoint drawPoint = computeOffset(aLabelContext);
    ILcdModelReference modelRef = aLabelContext.getGXYLayer().getModel().getModelReference();
    drawCurveAt(aCurve, drawPoint, modelRef, aGraphics1);
  }

  /**
   * Draws the given curve.
   *
   * @param aCurve            The curve to draw.
   * @param aOffset        The offset of the curve's eye point.
   * @param aGraphics1 The graphics object to draw the curve on.
   */
  public static void drawCurveAt(ILcdCurve aCurve, ILcdPoint aOffset, ILcdModelReference aModelReference, ShapeGraphics aGraphics1) {
    List<ILcdCurve> flatCurves = flattenCurves(aCurve);

    // The offset is null when computeOffset could not convert the label position.
    if (aOffset == null || !allAre2D(flatCurves)) {
      return;
    }

    // Translation changes the leaf curves in place, so the caller's shape is moved by the offset.
    translateCurves(flatCurves, aOffset.getX(), aOffset.getY());

    // Whether the curve is an area decides between area and line drawing; the parameter hint is
    // always 0 here.
    drawCurveList(flatCurves, 0, aCurve instanceof AreaShape, aGraphics1, aModelReference);
  }

  /**
   * Draws one {@link com.luciad.shape.GroupShape}.
   *
   * @param aGroupShape       The {@link com.luciad.shape.GroupShape} to draw.
   * @param aParamHint     Parameter hint for the given shape.
   * @param aModelReference The curve's reference.
   * @param aGraphics1 The graphics object to draw the curve on.
   */
  public static void drawCurveNode(ILcdCompositeCurve aGroupShape, int aParamHint, ShapeGraphics aGraphics1, ILcdModelReference aModelReference) {
    if (aGroupShape instanceof AreaShape) {
      ShapeDrawing.drawArea(aGroupShape, aParamHint, aGraphics1, aModelReference);
    } else {
      ShapeDrawing.drawLine(aGroupShape, aParamHint, aGraphics1, aModelReference);
    }
  }

  /**
   * Draws the list of curves.
   *
   * @param aCurves           A list of curves to draw.
   * @param aParamHint     Parameter hint for the resulting composite shape.
   * @param aGraphics1 The graphics object to draw the curve on.
   */
  public static void drawCurveList(List<ILcdCurve> aCurves, int aParamHint, boolean isArea, ShapeGraphics aGraphics1, ILcdModelReference aModelReference) {
    // With no graphics, drawing is skipped without an error.
    if (aGraphics1 == null) {
      return;
    }

    if (isArea) {
      // Wraps the leaf curves in a new composite, so they are drawn as one shape.
      CompositeArea polygon = new CompositeArea();
      polygon.getCurves().addAll(aCurves);
      ShapeDrawing.drawArea(polygon, aParamHint, aGraphics1, aModelReference);
    } else {
      CompositeCurve cc = new CompositeCurve();
      cc.getCurves().addAll(aCurves);
      ShapeDrawing.drawLine(cc, aParamHint, aGraphics1, aModelReference);
    }
  }

  /**
   * The offset is the model-space vector from the label's origin (the point minus its index) to
   * its anchor point; it is null if either conversion fails.
   */
  private static ILcdPoint computeOffset(ILcdGXYContext aLabelContext) {
    // label style projector
    ILcdModelXYWorldTransformation transform = aLabelContext.getModelXYWorldTransformation();
    ViewProjector projector = aLabelContext.getGXYViewXYWorldTransformation();
    // grab a label's location
    try {
      // calculate the model location of the label's origin
      Point eye1 = new Point(aLabelContext.getX() - aLabelContext.getDeltaX(), aLabelContext.getY() - aLabelContext.getDeltaY());
      MutablePoint2D view = new MutablePoint2D();
      Point3D tmpTransform = new Point3D();
      projector.unprojectPoint(eye1, view);
      transform.worldPoint2modelSFCT(view, tmpTransform);

      // calculate the model location of the label's anchor
      Point eye2 = new Point(aLabelContext.getX(), aLabelContext.getY());
      MutablePoint2D view2 = new MutablePoint2D();
      Point3D tmpTransform2 = new Point3D();
      projector.unprojectPoint(eye2, view2);
      transform.worldPoint2modelSFCT(view2, tmpTransform2);

      return new MutablePoint2D(tmpTransform2.getX() - tmpTransform.getX(), tmpTransform2.getY() - tmpTransform.getY());
    } catch (TLcdOutOfBoundsException e) {
      return null;
    }
  }

  /**
   * An empty list counts as all 2D.
   */
  private static boolean allAre2D(List<ILcdCurve> aShapes) {
    for (ILcdCurve curve : aShapes) {
      if (!(curve instanceof ILcd2DEditableShape)) {
        return false;
      }
    }
    return true;
  }

  private static void translateCurves(List<ILcdCurve> aShapes, double aTranslateX, double aTranslateY) {
    // Does nothing unless every curve is a Shape2D, so the cast below cannot fail.
    if (!allAre2D(aShapes)) {
      return;
    }

    // Translates the given curves in place.
    for (ILcdCurve curve : aShapes) {
      ((ILcd2DEditableShape) curve).translate2D(aTranslateX, aTranslateY);
    }
  }
}

package com.luciad.internal.symbology.common.view.canvas.constraint;

import com.luciad.internal.symbology.common.support.g;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.E;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;

/**
 * Base class for validating a shape against a minimum and maximum number of points.
 */
public abstract class PointCountConstraint {

  /**
   * Constrains the given ellipseShape by removing points as required.
   * @param ellipseShape the ellipseShape to constrain.
   * @param geodeticCalculator the calculator used for geometric checks.
   * @return the constrained shape if it is valid, otherwise the given ellipseShape.
   */
  public E constrain(E ellipseShape, com.luciad.internal.symbology.common.a.b geodeticCalculator) {
    // Validation acts on the editor, so any trimming reaches only the returned valid result. An
    // invalid shape comes back exactly as passed in.
    g ellipseShapeEditor = new g(ellipseShape);
    if (validate(ellipseShapeEditor, geodeticCalculator)) {
      return ellipseShapeEditor.exO();
    } else {
      return ellipseShape;
    }
  }

  /**
   * Determines whether the given shape holder is valid.
   * @param holder the shape holder to validate.
   * @return <code>true</code> if the shape is valid.
   */
  public boolean validate(ILcd2DEditablePointList holder, com.luciad.internal.symbology.common.a.b geodeticCalculator) {
    // An index of -1 and null points mean no single point is being edited.
    return validateEdit(holder, geodeticCalculator, -1, null, null, false);
  }

  /**
   * Validates the given shape after a translation.
   * The default implementation translates the points and invokes {@link #validate validate}.
   * @param holder the shape to validate.
   * @param dx the translation of the x-coordinate.
   * @param dy the translation of the y-coordinate.
   * @return <code>true </code> if the shape is valid.
   */
  public boolean validateTranslation(ILcd2DEditablePointList holder, com.luciad.internal.symbology.common.a.b geodeticCalculator, double dx, double dy) {
    // The holder stays translated even when validation then fails.
    holder.translate2D(dx, dy);
    return this.validate(holder, geodeticCalculator);
  }

  /**
   * Validates the given shape after a point has been moved. The default implementation moves all points
   * after the given index to the new location and invokes {@link #validateEdit validateEdit}.
   * @param holder the shape to validate.
   * @param pointIndex the index of the point that has moved.
   * @param from the point before the move.
   * @param to the point after the move.
   * @return <code>true </code> if the shape is valid.
   */
  public boolean validateMove(ILcd2DEditablePointList holder, com.luciad.internal.symbology.common.a.b geodeticCalculator, int pointIndex, ILcdPoint from, ILcdPoint to) {
    // A null target leaves the points in place. Otherwise every later point collapses onto it,
    // e.g. with 4 points and index 1, points 2 and 3 move to `to`.
    if (to != null) {
      for (int i = pointIndex + 1; i < holder.getPointCount(); i++) {
        holder.move2DPoint(i, to.getX(), to.getY());
      }
    }
    return validateEdit(holder, geodeticCalculator, pointIndex, from, to, true);
  }

  /**
   * The base rule checks only the point count and ignores the edit details. Subclasses add their
   * own checks.
   */
  public boolean validateEdit(ILcd2DEditablePointList accessor, com.luciad.internal.symbology.common.a.b geodeticCalculator, int pointIndex, ILcdPoint from, ILcdPoint to, boolean addOperation) {
    return checkPointLimits(accessor);
  }

  private boolean checkPointLimits(ILcd2DEditablePointList accessor) {
    int ptCount = accessor.getPointCount();
    // Too few points fail without changes. Too many are trimmed and still pass.
    if (ptCount < minPointCount()) {
      return false;
    } else if (ptCount > maxPointCount()) {
      // Removing back to front keeps lower indices valid, e.g. max 3 with 5 points removes index
      // 4, then 3.
      for (int i = ptCount - 1; i >= maxPointCount(); i--) {
        accessor.removePointAt(i);
      }
    }
    return true;
  }

  public abstract int minPointCount();

  public abstract int maxPointCount();
}

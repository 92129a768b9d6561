package com.luciad.view.graphics;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.internal.samples.common.view.ViewScaleUtil;
import com.luciad.reference.AxisDirection;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * This class represents a complete view transformation state with scale, view position,
 * shape point, rotation and axis orientation. The forward (grid to view) and inverse
 * (view to grid) matrices are kept in sync with this state.
 *
 * @see HasViewTransform
 */
public class GXYPlacement implements HasViewTransform {

  /**
   * The view point that the shape point maps to; setPosition(int, int) writes into this object, so
   * a Point passed in or returned by getPosition is shared with callers.
   */
  private Point position;
  private ILcdPoint shape;
  private double scaleX;
  private double scaleY;
  private double rotation;
  /**
   * Fixed at construction; only the package constructor can pick anything other than UP.
   */
  private final AxisDirection axisDirection;

  // Rebuilt after deserialization and cloning
  private transient AffineMatrix forwardMatrix;
  private transient AffineMatrix inverseMatrix;

  /**
   * Initialized position at (0, 0), shape at (0, 0) and scale
   * with factor 1.
   */
  public GXYPlacement() {
    // Each call gets its own Point and MutablePoint2D, so setPosition(int, int) on one placement
    // never moves another.
    this(new Point(), new MutablePoint2D(), 1);
  }

  /**
   * Initialized position with given Point value, shape with point (0, 0) and scale
   * with given factor scale.
   *
   * @param aPosition a Point representing a position of the view
   * @param aScale    the scale of the view
   */
  public GXYPlacement(Point aPosition, double aScale) {
    this(aPosition, new MutablePoint2D(), aScale);
  }

  /**
   * Initialized position with given Point value, shape with given shape value and scale
   * with given factor scale.
   *
   * @param aPosition a Point representing a position of the view
   * @param aShape    a Point2 representing a "Shape" of the view
   * @param aScale    the scale of the view
   */
  public GXYPlacement(Point aPosition, ILcdPoint aShape, double aScale) {
    this(aPosition, aShape, aScale, 0);
  }

  /**
   * Initialized position with the view's center point, shape with the view's visible area point,
   * scale with the view's scale and rotation with the view's rotation, if it has one.
   *
   * @param aView the view to get points from
   */
  public GXYPlacement(ILcdGXYView aView) {
    // Views that cannot rotate get rotation 0, which also skips the rotate step in updateMatrices.
    this(
        aView.getCenterPoint(),
        aView.getVisibleArea(),
        aView.getScale(),
        aView instanceof RotatableGXYView ? ((RotatableGXYView) aView).getRotation() : 0
    );
  }

  /**
   * Initialized position with given Point value, shape with given shape value and scale
   * with given factor scale.
   *
   * @param aPosition a Point representing a position of the view
   * @param aShape    a Point2 representing a "Shape" of the view
   * @param aScale    the scale of the view
   */
  public GXYPlacement(Point aPosition, ILcdPoint aShape, double aScale, double aRotation) {
    this(aPosition, aShape, aScale, aScale, aRotation);
  }

  /**
   * Constructor with complete parameters.
   *
   * @param aPosition the view position of the view as a Point value
   * @param aShape    the view shape of the view as a Point2 value
   * @param aScaleX   the scale factor of the view on the X axis
   * @param aScaleY   the scale factor of the view on the Y axis
   * @param aRotation the rotation of the view in degrees.
   */
  public GXYPlacement(Point aPosition, ILcdPoint aShape, double aScaleX, double aScaleY, double aRotation) {
    this(aPosition, aShape, aScaleX, aScaleY, aRotation, AxisDirection.UP);
  }

  /**
   * Constructor with complete parameters.
   *
   * @param aPosition the view position of the view as a Point value
   * @param aShape    the view shape of the view as a Point2 value
   * @param aScaleX   the scale factor of the view on the X axis
   * @param aScaleY   the scale factor of the view on the Y axis
   * @param aRotation the rotation of the view in degrees.
   */
  GXYPlacement(Point aPosition, ILcdPoint aShape, double aScaleX, double aScaleY, double aRotation, AxisDirection aAxisDirection) {
    // Position and shape are kept by reference, not copied, so later changes to those objects
    // reach this placement but are not seen by the matrices until the next setter call.
    this.position = aPosition;
    this.shape = aShape;
    this.scaleX = aScaleX;
    this.scaleY = aScaleY;
    this.rotation = aRotation;
    this.axisDirection = aAxisDirection;
    // Builds both matrices now; every project and unproject call reads them without a null check.
    this.updateMatrices();
  }

  /**
   * Copies a view's state into this placement, with separate X and Y scales; the setters already
   * rebuild the matrices, so scaleX and scaleY must be set before setRotation, which rebuilds
   * last.
   */
  public void applyFrom(ILcdGXYView aGXYView) {
    this.setPosition(aGXYView.getCenterPoint());
    this.setShape(aGXYView.getVisibleArea());
    this.scaleX = ViewScaleUtil.getScaleX(aGXYView);
    this.scaleY = ViewScaleUtil.getScaleY(aGXYView);
    this.setRotation(aGXYView instanceof RotatableGXYView ? ((RotatableGXYView) aGXYView).getRotation() : 0);
  }

  /**
   * Returns the view position of the view.
   *
   * @return a Point representing the view position.
   */
  public Point getPosition() {
    return position;
  }

  /**
   * Sets view position of the view.
   *
   * @param aX the x coordinate.
   * @param aY the y coordinate.
   */
  public void setPosition(int aX, int aY) {
    // Mutates the Point in place, so any caller holding it from getPosition sees the new values.
    position.x = aX;
    position.y = aY;
    updateMatrices();
  }

  /**
   * Sets view position of the view.
   *
   * @param aPosition a Point representing the view position.
   */
  public void setPosition(Point aPosition) {
    position = aPosition;
    updateMatrices();
  }

  /**
   * Returns the "view shape" of the view.
   *
   * @return the view shape of the view.
   */
  public ILcdPoint getShape() {
    return shape;
  }

  /**
   * Sets view shape of the view.
   *
   * @param aX the x coordinate.
   * @param aY the y coordinate.
   */
  public void setShape(double aX, double aY) {
    shape = new MutablePoint2D(aX, aY);
    updateMatrices();
  }

  /**
   * Sets view shape of the view.
   *
   * @param aShape a Point2 object with the "view shape" values.
   */
  public void setShape(ILcdPoint aShape) {
    shape = aShape;
    updateMatrices();
  }

  /**
   * Gets the scale of the view.
   *
   * @return the scale of the view.
   */
  public double getScale() {
    // With unequal scales the geometric mean is returned, for example scaleX 4 and scaleY 1 give
    // 2.
    if (scaleX == scaleY) {
      return scaleX;
    } else {
      return Math.sqrt(scaleX * scaleY);
    }
  }

  /**
   * Returns the scale factor of the view on the X axis.
   *
   * @return the scale factor of the view on the X axis.
   */
  public double getScaleX() {
    return scaleX;
  }

  /**
   * Returns the scale factor of the view on the Y axis.
   *
   * @return the scale factor of the view on the Y axis.
   */
  public double getScaleY() {
    return scaleY;
  }

  /**
   * Sets and applies the scale of the view.
   *
   * @param aScale the scaling factor.
   */
  public void setScale(double aScale) {
    this.scaleX = aScale;
    this.scaleY = aScale;
    this.updateMatrices();
  }

  /**
   * Returns the rotation of the view.
   *
   * @return the rotation of the view.
   */
  public double getRotation() {
    return rotation;
  }

  /**
   * Sets and applies the rotation of the view.
   *
   * @param aRotation the rotation in degrees.
   */
  public void setRotation(double aRotation) {
    this.rotation = aRotation;
    this.updateMatrices();
  }

  /**
   * Creates the affine transformation matrices needed to move from grid to view coordinates and reverse.
   */
  private void updateMatrices() {
    // The matrices are reused; they are only allocated here after construction, cloning or
    // deserialization left them null.
    if (forwardMatrix == null) {
      forwardMatrix = new AffineMatrix();
    }
    forwardMatrix.setIdentity();
    // Forward order is translate by -shape, rotate, scale, then translate by position; each
    // AffineMatrix call applies after the steps before it, so swapping steps changes the mapping.
    forwardMatrix.translate(-shape.getX(), -shape.getY());
    if (rotation != 0) {
      // degrees to radians
      forwardMatrix.rotate(rotation * 0.017453292519943295);
    }
    // With UP, grid y grows upwards but view y grows downwards, so the y scale is negated.
    forwardMatrix.scale(scaleX, axisDirection.equals(AxisDirection.UP) ? -scaleY : scaleY);
    forwardMatrix.translate(position.x, position.y);

    if (inverseMatrix == null) {
      inverseMatrix = new AffineMatrix();
    }
    inverseMatrix.setIdentity();
    // The inverse undoes the forward steps in reverse order: remove position, undo scale, rotate
    // back, then add shape.
    inverseMatrix.translate(-position.x, -position.y);

    double fInverseScaleX = 1 / scaleX;
    // -(1 / fInverseScaleY) gives -1/scaleY for UP and 1/scaleY otherwise, the reciprocal of the
    // forward y scale; for example scaleY 2 with UP gives -0.5.
    double fInverseScaleY = axisDirection.equals(AxisDirection.UP) ? scaleY : -scaleY;
    inverseMatrix.scale(fInverseScaleX, -(1 / fInverseScaleY));
    if (rotation != 0) {
      inverseMatrix.rotate(-rotation * 0.017453292519943295);
    }
    inverseMatrix.translate(shape.getX(), shape.getY());
  }

  /**
   * Like transformX, this multiplies by the scale.
   */
  @Override
  public double transformY(double aGridValue) {
    return aGridValue * getScale();
  }

  @Override
  public void projectPoint(ILcdPoint aGridPoint, Point aTargetPoint) {
    forwardMatrix.transform(aGridPoint, aTargetPoint);
  }

  @Override
  public void projectShape(ILcdPoint aGridPoint, ILcd2DEditablePoint aTargetPoint) {
    forwardMatrix.transform(aGridPoint, aTargetPoint);
  }

  @Override
  public void unprojectPoint(Point aViewPoint, ILcd2DEditablePoint aTargetPoint) {
    inverseMatrix.transform(aViewPoint.x, aViewPoint.y, aTargetPoint);
  }

  @Override
  public void unprojectShape(ILcdPoint aViewPoint, ILcd2DEditablePoint aTargetPoint) {
    inverseMatrix.transform(aViewPoint, aTargetPoint);
  }

  @Override
  public void projectScreenPoint(int aScreenX, int aScreenY, ILcd2DEditablePoint aTargetPoint) {
    inverseMatrix.transform(aScreenX, aScreenY, aTargetPoint);
  }

  @Override
  public double getZoomLevelScale(int aZoomLevel) {
    // For example zoom level 10 with scale 2 gives 5.
    return aZoomLevel / getScale();
  }

  @Override
  public double transformX(double aGridValue) {
    return aGridValue * getScale();
  }

  /**
   * Calculates the grid rectangle corresponding to a given view rectangle.
   *
   * @param aViewRectangle a rectangle with view values.
   * @param aTargetGXY     a rectangle in which the grid values will be places.
   */
  @Override
  public void projectRectangle(Rectangle aViewRectangle, ILcd2DEditableBounds aTargetGXY) {
    // All four corners are mapped because with rotation the image is no longer axis aligned; the
    // result is the bounding box of the mapped corners.
    double fMinX1 = aViewRectangle.x;
    double fMinY1 = aViewRectangle.y;
    double fMinX2 = fMinX1 + aViewRectangle.width;
    double fMinY2 = fMinY1 + aViewRectangle.height;
    double fX, fY, fMinX, fMinY, fMaxX, fMaxY;
    fX = inverseMatrix.transformX(fMinX1, fMinY2);
    fY = inverseMatrix.transformY(fMinX1, fMinY2);
    fMinX = fX;
    fMaxX = fX;
    fMinY = fY;
    fMaxY = fY;

    // second point of rect
    fX = inverseMatrix.transformX(fMinX1, fMinY1);
    fY = inverseMatrix.transformY(fMinX1, fMinY1);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;

    // third point of rect
    fX = inverseMatrix.transformX(fMinX2, fMinY1);
    fY = inverseMatrix.transformY(fMinX2, fMinY1);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;

    // fourth point of rect
    fX = inverseMatrix.transformX(fMinX2, fMinY2);
    fY = inverseMatrix.transformY(fMinX2, fMinY2);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;
    aTargetGXY.move2D(fMinX, fMinY);
    aTargetGXY.setWidth(fMaxX - fMinX);
    aTargetGXY.setHeight(fMaxY - fMinY);
  }

  /**
   * Calculates the grid rectangle corresponding to a given view rectangle.
   *
   * @param aMapEnvelope a rectangle with view values.
   * @param aTargetGXY   a rectangle in which the grid values will be places.
   */
  @Override
  public void projectEnvelope(ILcdBounds aMapEnvelope, ILcd2DEditableBounds aTargetGXY) {
    // Uses the inverse matrix, so the envelope is read as view values and the result is in grid
    // values.
    double fX1, fY1, fX2, fY2, fMinX, fMinY, fMaxX, fMaxY, fX, fY;
    fX1 = aMapEnvelope.getMinX();
    fY1 = aMapEnvelope.getMinY();
    fX2 = aMapEnvelope.getMaxX();
    fY2 = aMapEnvelope.getMaxY();

    fX = inverseMatrix.transformX(fX1, fY2);
    fY = inverseMatrix.transformY(fX1, fY2);
    fMinX = fX;
    fMaxX = fX;
    fMinY = fY;
    fMaxY = fY;

    // second point of rect
    fX = inverseMatrix.transformX(fX1, fY1);
    fY = inverseMatrix.transformY(fX1, fY1);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;

    // third point of rect
    fX = inverseMatrix.transformX(fX2, fY1);
    fY = inverseMatrix.transformY(fX2, fY1);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;

    // fourth point of rect
    fX = inverseMatrix.transformX(fX2, fY2);
    fY = inverseMatrix.transformY(fX2, fY2);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;
    aTargetGXY.move2D(fMinX, fMinY);
    aTargetGXY.setWidth(fMaxX - fMinX);
    aTargetGXY.setHeight(fMaxY - fMinY);
  }

  /**
   * Calculates the view rectangle corresponding to a given grid rectangle.
   *
   * @param aMapEnvelope a rectangle with grid values.
   * @param aTargetRect  a rectangle in which the view values will be stored.
   */
  @Override
  public void unprojectEnvelope(ILcdBounds aMapEnvelope, Rectangle aTargetRect) {
    // Uses the forward matrix: grid bounds in, view rectangle out.
    double fX1, fY1, fX2, fY2, fMinX, fMinY, fMaxX, fMaxY, fX, fY;
    fX1 = aMapEnvelope.getMinX();
    fY1 = aMapEnvelope.getMinY();
    fX2 = fX1 + aMapEnvelope.getWidth();
    fY2 = fY1 + aMapEnvelope.getHeight();
    fX = forwardMatrix.transformX(fX1, fY1);
    fY = forwardMatrix.transformY(fX1, fY1);
    fMinX = fX;
    fMaxX = fX;
    fMinY = fY;
    fMaxY = fY;

    // second point of rect
    fX = forwardMatrix.transformX(fX1, fY2);
    fY = forwardMatrix.transformY(fX1, fY2);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;

    // third point of rect
    fX = forwardMatrix.transformX(fX2, fY1);
    fY = forwardMatrix.transformY(fX2, fY1);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;

    // fourth point of rect
    fX = forwardMatrix.transformX(fX2, fY2);
    fY = forwardMatrix.transformY(fX2, fY2);
    if (fX < fMinX) fMinX = fX;
    if (fX > fMaxX) fMaxX = fX;
    if (fY < fMinY) fMinY = fY;
    if (fY > fMaxY) fMaxY = fY;
    // Rounds half away from zero, for example 2.5 gives 3 and -2.5 gives -3; a plain int cast
    // would round both towards zero.
    int fRectMinX = (fMinX >= 0.0) ? (int) (fMinX + 0.5) : (int) (fMinX - 0.5);
    int fRectMaxX = (fMaxX >= 0.0) ? (int) (fMaxX + 0.5) : (int) (fMaxX - 0.5);
    int fRectMinY = (fMinY >= 0.0) ? (int) (fMinY + 0.5) : (int) (fMinY - 0.5);
    int fRectMaxY = (fMaxY >= 0.0) ? (int) (fMaxY + 0.5) : (int) (fMaxY - 0.5);
    aTargetRect.x = fRectMinX;
    aTargetRect.y = fRectMinY;
    // Width and height come from the rounded corners, so they may differ by one from the rounded
    // unrounded size.
    aTargetRect.width = fRectMaxX - fRectMinX;
    aTargetRect.height = fRectMaxY - fRectMinY;
  }

  /**
   * Calculates the view bounds corresponding to given grid bounds.
   *
   * @param aMapEnvelope a rectangle with grid values.
   * @param aTargetGXY   a rectangle in which the view values will be stored.
   */
  @Override
  public void projectEnvelopeAlt(ILcdBounds aMapEnvelope, ILcd2DEditableBounds aTargetGXY) {
    // Same as unprojectEnvelope but keeps doubles and writes a MutableBounds2D, with no rounding.
    double fX1, fY1, fX2, fY2, fMinX, fMinY, fMaxX, fMaxY, fX, fY;
    fX1 = aMapEnvelope.getMinX();
    fY1 = aMapEnvelope.getMinY();
    fX2 = aMapEnvelope.getMaxX();
    fY2 = aMapEnvelope.getMaxY();

    fX = forwardMatrix.transformX(fX1, fY2);
    fY = forwardMatrix.transformY(fX1, fY2);
    fMinX = fX;
    fMaxX = fX;
    fMinY = fY;
    fMaxY = fY;

    // second point of rect
    fX = forwardMatrix.transformX(fX1, fY1);
    fY = forwardMatrix.transformY(fX1, fY1);
    fMinX = Math.min(fMinX, fX);
    fMaxX = Math.max(fMaxX, fX);
    fMinY = Math.min(fMinY, fY);
    fMaxY = Math.max(fMaxY, fY);

    // third point of rect
    fX = forwardMatrix.transformX(fX2, fY1);
    fY = forwardMatrix.transformY(fX2, fY1);
    fMinX = Math.min(fMinX, fX);
    fMaxX = Math.max(fMaxX, fX);
    fMinY = Math.min(fMinY, fY);
    fMaxY = Math.max(fMaxY, fY);

    // fourth point of rect
    fX = forwardMatrix.transformX(fX2, fY2);
    fY = forwardMatrix.transformY(fX2, fY2);
    fMinX = Math.min(fMinX, fX);
    fMaxX = Math.max(fMaxX, fX);
    fMinY = Math.min(fMinY, fY);
    fMaxY = Math.max(fMaxY, fY);

    aTargetGXY.move2D(fMinX, fMinY);
    aTargetGXY.setWidth(fMaxX - fMinX);
    aTargetGXY.setHeight(fMaxY - fMinY);
  }

  /**
   * Checks if contains the same value.
   *
   * @param aHistory the value to check.
   * @return whether or not the 2 values are the same.
   */
  @Override
  public boolean equals(Object aHistory) {
    if (aHistory instanceof GXYPlacement) {
      GXYPlacement oPlacement = (GXYPlacement) aHistory;
      // The axis direction and the matrices are not compared.
      return position.equals(oPlacement.getPosition()) && shape.equals(oPlacement.getShape()) && rotation == oPlacement.getRotation() && scaleX == oPlacement.scaleX && scaleY == oPlacement.scaleY;
    }
    return false;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies the matrix references too, so they are cleared to give the copy its own
    // matrices instead of sharing this one's.
    GXYPlacement copy = (GXYPlacement) super.clone();
    copy.inverseMatrix = null;
    copy.forwardMatrix = null;
    copy.position = new Point(position);
    copy.updateMatrices();
    return copy;
  }

  /**
   * The matrices are transient, so they must be rebuilt after the fields are read or every
   * transform fails on null.
   */
  private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
    aStream.defaultReadObject();
    updateMatrices();
  }
}

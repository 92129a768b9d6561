package com.luciad.view.graphics;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Point;

/**
 * This class performs the conversion of points between the model, 2D world and screen domain.
 * It combines a model to world transformation with a view transform that converts
 * world coordinates to screen coordinates.
 */
public class GXYShapeTransformer implements GXYGeometryConverter {

  /**
   * View transform used to convert world coordinates into screen coordinates.
   */
  protected ViewTransform shapeRenderer;

  /**
   * ModelXYWorldTransformation used to convert between model and world coordinates.
   */
  protected ILcdModelXYWorldTransformation transformation;


  /**
   * Creates a new GXYShapeTransformer.
   * The created view transform is a {@link GXYPlacement}.
   */
  public GXYShapeTransformer() {
    // No model-world transformation is set, so conversions fail with a null reference until one is
    // supplied.
    this.shapeRenderer = new GXYPlacement();
  }

  /**
   * Creates a new GXYShapeTransformer.
   * @param aShapeRenderer The view transform used to convert world coordinates into screen coordinates.
   * @param aCoordinateTransformation The transformation between model and world coordinates.
   */
  public GXYShapeTransformer(ViewTransform aShapeRenderer, ILcdModelXYWorldTransformation aCoordinateTransformation) {
    this.shapeRenderer = aShapeRenderer;
    this.transformation = aCoordinateTransformation;
  }

  @Override
  public ViewTransform getViewTransform() {
    return shapeRenderer;
  } 

  @Override
  public void setViewTransform(ViewTransform aShapeRenderer) {
    this.shapeRenderer = aShapeRenderer;
  }

  @Override
  public ILcdModelXYWorldTransformation getCoordinateTransformation() {
    return transformation;
  }

  @Override
  public void setCoordinateTransformation(ILcdModelXYWorldTransformation aCoordinateTransformation) {
    this.transformation = aCoordinateTransformation;
  }


  /*
   * Conversion methods
   **/


  private MutablePoint2D tempShape = new MutablePoint2D();


  @Override
  public void toPoint(ILcdPoint aShape, Point aPoint) throws TLcdOutOfBoundsException {
    // Model to world first, then world to screen; the order is reversed in the from methods.
    transformation.modelPoint2worldSFCT(aShape, tempShape);
    shapeRenderer.projectPoint(tempShape, aPoint);
  }

  @Override
  public void toShape(ILcdPoint aShape, ILcd2DEditablePoint aResultShape) throws TLcdOutOfBoundsException {
    transformation.modelPoint2worldSFCT(aShape, aResultShape);
    // Projects in place, so the result point holds world coordinates in between.
    shapeRenderer.projectShape(aResultShape, aResultShape);
  }


  @Override
  public void fromPoint(Point aPoint, ILcd3DEditablePoint aResultShape) throws TLcdOutOfBoundsException {
    shapeRenderer.unprojectPoint(aPoint, tempShape);
    transformation.worldPoint2modelSFCT(tempShape, aResultShape);
  }

  @Override
  public void fromShape(ILcdPoint aShape, ILcd3DEditablePoint aResultShape) throws TLcdOutOfBoundsException {
    shapeRenderer.unprojectShape(aShape, tempShape);
    transformation.worldPoint2modelSFCT(tempShape, aResultShape);
  }

  @Override
  public void fromScreen(int aX, int aY, ILcd3DEditablePoint aResultShape) throws TLcdOutOfBoundsException {
    shapeRenderer.projectScreenPoint(aX, aY, tempShape);
    transformation.worldPoint2modelSFCT(tempShape, aResultShape);
  }
}

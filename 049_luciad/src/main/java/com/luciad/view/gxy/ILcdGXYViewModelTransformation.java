package com.luciad.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Point;

/**
 * Groups an ILcdGXYViewXYWorldTransformation and an ILcdModelXYWorldTransformation, to convert
 * points between model coordinates and view coordinates in one step.
 */
public interface ILcdGXYViewModelTransformation {

  /**
   * Returns the transformation between view and world coordinates.
   *
   * @return the transformation between view and world coordinates.
   */
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation();

  /**
   * Sets the transformation between view and world coordinates.
   *
   * @param aGXYViewXYWorldTransformation the transformation between view and world coordinates.
   */
  public void setGXYViewXYWorldTransformation(ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation);

  /**
   * Returns the transformation between model and world coordinates.
   *
   * @return the transformation between model and world coordinates.
   */
  public ILcdModelXYWorldTransformation getModelXYWorldTransformation();

  /**
   * Sets the transformation between model and world coordinates.
   *
   * @param aModelXYWorldTransformation the transformation between model and world coordinates.
   */
  public void setModelXYWorldTransformation(ILcdModelXYWorldTransformation aModelXYWorldTransformation);

  /**
   * Converts a model point to a view AWT point.
   *
   * @param aModelPoint the model point to convert.
   * @param aPointSFCT  the view AWT point after conversion.
   * @throws TLcdOutOfBoundsException if the model point cannot be converted.
   */
  public void modelPoint2viewAWTPointSFCT(ILcdPoint aModelPoint, Point aPointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Converts a model point to a view XY point.
   *
   * @param aModelPoint          the model point to convert.
   * @param a2DEditablePointSFCT the view XY point after conversion.
   * @throws TLcdOutOfBoundsException if the model point cannot be converted.
   */
  public void modelPoint2viewXYPointSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint a2DEditablePointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Converts a view AWT point to a model point.
   *
   * @param aViewPoint      the view AWT point to convert.
   * @param aModelPointSFCT the model point after conversion.
   * @throws TLcdOutOfBoundsException if the view point has no model point.
   */
  public void viewAWTPoint2modelSFCT(Point aViewPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Converts a view XY point to a model point.
   *
   * @param aViewPoint      the view XY point to convert.
   * @param aModelPointSFCT the model point after conversion.
   * @throws TLcdOutOfBoundsException if the view point has no model point.
   */
  public void viewXYPoint2modelSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException;

  /**
   * Converts the view XY point (aX, aY) to a model point.
   *
   * @param aX              x-coordinate of the view XY point to convert.
   * @param aY              y-coordinate of the view XY point to convert.
   * @param aModelPointSFCT the model point after conversion.
   * @throws TLcdOutOfBoundsException if the view point has no model point.
   */
  public void viewXYPoint2modelSFCT(int aX, int aY, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException;
}

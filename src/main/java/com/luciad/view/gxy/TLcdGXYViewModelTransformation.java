package com.luciad.view.gxy;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;

import java.awt.Point;

/**
 * This class is a container for an ILcdGXYViewXYWorldTransformation and an ILcdModelXYWorldTransformation.
 * The aim is to group the transformations and use them together.
 *
 * The default constructor initializes the ILcdGXYViewXYWorldTransformation to a
 * <code>TLcdGXYViewXYWorldTransformation</code>; no ILcdModelXYWorldTransformation is set.
 */
public class TLcdGXYViewModelTransformation implements
                                            ILcdGXYViewModelTransformation {

  protected ILcdGXYViewXYWorldTransformation fGXYViewXYWorldTransformation;
  protected ILcdModelXYWorldTransformation fModelXYWorldTransformation;
  /**
   * Reused for every conversion, so these methods are not safe for concurrent use on one instance.
   */
  private TLcdXYPoint scratchPoint = new TLcdXYPoint();

  /**
   * No model transformation is set here, so the conversion methods cannot be used until
   * setModelXYWorldTransformation is called.
   */
  public TLcdGXYViewModelTransformation() {
    fGXYViewXYWorldTransformation = new TLcdGXYViewXYWorldTransformation();
  }

  public TLcdGXYViewModelTransformation(ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                        ILcdModelXYWorldTransformation aModelXYWorldTransformation) {
    // Both transformations are stored as given, not copied; changes the caller makes to them show
    // up here.
    fGXYViewXYWorldTransformation = aGXYViewXYWorldTransformation;
    fModelXYWorldTransformation = aModelXYWorldTransformation;
  }

  /**
   * Returns the ILcdGXYViewXYWorldTransformation that maps between the GXYView and the World.
   *
   * @return the ILcdGXYViewXYWorldTransformation between GXYView and World.
   * @see #setGXYViewXYWorldTransformation
   */
  @Override
  public ILcdGXYViewXYWorldTransformation getGXYViewXYWorldTransformation(){
    return fGXYViewXYWorldTransformation;
  }

  /**
   * Sets the ILcdGXYViewXYWorldTransformation that maps between the GXYView and the World.
   *
   * @param aGXYViewXYWorldTransformation the ILcdGXYViewXYWorldTransformation to be used.
   * @see #getGXYViewXYWorldTransformation
   */
  @Override
  public void setGXYViewXYWorldTransformation(ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation){
    fGXYViewXYWorldTransformation = aGXYViewXYWorldTransformation;
  }

  /**
   * Returns the ILcdModelXYWorldTransformation that maps between the Model and the World.
   *
   * @return the ILcdModelXYWorldTransformation between Model and World.
   * @see #setModelXYWorldTransformation
   */
  @Override
  public ILcdModelXYWorldTransformation getModelXYWorldTransformation(){
    return fModelXYWorldTransformation;
  }

  /**
   * Sets the ILcdModelXYWorldTransformation that maps between the Model and the World.
   *
   * @param aModelXYWorldTransformation the ILcdModelXYWorldTransformation to be used.
   * @see #getModelXYWorldTransformation
   */
  @Override
  public void setModelXYWorldTransformation(ILcdModelXYWorldTransformation aModelXYWorldTransformation){
    fModelXYWorldTransformation = aModelXYWorldTransformation;
  }

  /**
   * Method implementation of ILcdGXYViewModelTransformation interface. It implements the function of converting a
   * model point to a view AWT point.
   *
   * @param aModelPoint the ILcdModel model point to convert.
   * @param aPointSFCT the view AWT point after conversion.
   *
   * @see com.luciad.view.gxy.ILcdGXYViewModelTransformation#modelPoint2viewAWTPointSFCT
   */
  @Override
  public void modelPoint2viewAWTPointSFCT(ILcdPoint aModelPoint, Point aPointSFCT) throws TLcdOutOfBoundsException {
    // The model point is first mapped to world coordinates in the scratch point, then from world
    // to view pixels in aPointSFCT.
    fModelXYWorldTransformation.modelPoint2worldSFCT(aModelPoint, scratchPoint);
    fGXYViewXYWorldTransformation.worldPoint2viewAWTPointSFCT(scratchPoint, aPointSFCT);
  }

  /**
   * Method implementation of ILcdGXYViewModelTransformation interface. It implements the function of converting a
   * model point to a view XY point.
   *
   * @param aModelPoint the ILcdModel model point to convert.
   * @param a2DEditablePointSFCT the view XY point after conversion.
   *
   * @see com.luciad.view.gxy.ILcdGXYViewModelTransformation#modelPoint2viewXYPointSFCT
   */
  @Override
  public void modelPoint2viewXYPointSFCT(ILcdPoint aModelPoint, ILcd2DEditablePoint a2DEditablePointSFCT) throws TLcdOutOfBoundsException {
    // The output point doubles as the intermediate world point, so no scratch point is used; it
    // ends up holding view coordinates.
    fModelXYWorldTransformation.modelPoint2worldSFCT(aModelPoint, a2DEditablePointSFCT);
    fGXYViewXYWorldTransformation.worldPoint2viewXYPointSFCT(a2DEditablePointSFCT, a2DEditablePointSFCT);
  }

  /**
   * Method implementation of ILcdGXYViewModelTransformation interface. It implements the function of converting a view
   * AWT point to a model point.
   *
   * @param aViewPoint the view AWT point to convert.
   * @param aModelPointSFCT the ILcdModel model point after conversion.
   *
   * @see com.luciad.view.gxy.ILcdGXYViewModelTransformation#viewAWTPoint2modelSFCT
   */
  @Override
  public void viewAWTPoint2modelSFCT(Point aViewPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    // View to world goes into the scratch point first, then world to model into aModelPointSFCT;
    // this is the reverse order of the model-to-view methods.
    fGXYViewXYWorldTransformation.viewAWTPoint2worldSFCT(aViewPoint, scratchPoint);
    fModelXYWorldTransformation.worldPoint2modelSFCT(scratchPoint, aModelPointSFCT);
  }

  /**
   * Method implementation of ILcdGXYViewModelTransformation interface. It implements the function of converting a view
   * XY point to a model point.
   *
   * @param aViewPoint the view XY point to convert.
   * @param aModelPointSFCT the ILcdModel model point after conversion.
   *
   * @see com.luciad.view.gxy.ILcdGXYViewModelTransformation#viewXYPoint2modelSFCT
   */
  @Override
  public void viewXYPoint2modelSFCT(ILcdPoint aViewPoint, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    fGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aViewPoint, scratchPoint);
    fModelXYWorldTransformation.worldPoint2modelSFCT(scratchPoint, aModelPointSFCT);
  }

  /**
   * Method implementation of ILcdGXYViewModelTransformation interface. It implements the function of converting a view
   * XY point to a model point.
   *
   * @param aX x-coordinate of the view XY point to convert.
   * @param aY y-coordinate of the view XY point to convert.
   * @param aModelPointSFCT the ILcdModel model point after conversion.
   *
   * @see com.luciad.view.gxy.ILcdGXYViewModelTransformation#viewXYPoint2modelSFCT
   */
  @Override
  public void viewXYPoint2modelSFCT(int aX, int aY, ILcd3DEditablePoint aModelPointSFCT) throws TLcdOutOfBoundsException {
    // Same as the ILcdPoint version, but it takes integer pixel coordinates directly.
    fGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(aX, aY, scratchPoint);
    fModelXYWorldTransformation.worldPoint2modelSFCT(scratchPoint, aModelPointSFCT);
  }

}

package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * This is an elevation aware implementation of the <b>ILcdModelXYZWorldTransformation</b> interface.<br>
 * <p/>
 * It corrects the transformation with an elevation value read from an internal raster.
 */
public class TLcdRasterOffsetModelXYZWorldTransformation implements ILcdModelXYZWorldTransformation {

  /**
   * Wrapped transformation that does the actual model/world mapping; all reference getters and
   * setters pass through to it.
   */
  private ILcdModelXYZWorldTransformation transformation;
  private TLcdRasterValueRetriever valueRetriever = new TLcdRasterValueRetriever();

  public TLcdRasterOffsetModelXYZWorldTransformation(ILcdModelXYZWorldTransformation aTrans) {
    transformation = aTrans;
  }

  /**
   * Add a raster to the value retriever, representing a model
   * to be projected.
   *
   * @param aRaster               this transformation will use
   * @param aRasterModelReference the model reference of the raster
   */
  public void addRaster(ILcdRaster aRaster, ILcdModelReference aRasterModelReference) {
    valueRetriever.addRaster(aRaster, aRasterModelReference);
  }

  /**
   * Remove a raster from the value retriever, representing a model
   * to be projected.
   *
   * @param aRaster representing the model to be projected
   */
  public void removeRaster(ILcdRaster aRaster) {
    valueRetriever.removeRaster(aRaster);
  }

  /**
   * Returns the model reference.
   *
   * @return the model reference.
   */
  @Override
  public ILcdModelReference getModelReference() {
    return transformation.getModelReference();
  }

  /**
   * Sets the model reference.
   *
   * @param aModelReference the new model reference.
   */
  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // The cast throws ClassCastException for a model reference that is not an ILcdGeoReference.
    // The retriever is set first, so on that failure the wrapped transformation keeps its old
    // reference.
    valueRetriever.setGeoReference((ILcdGeoReference) aModelReference);
    transformation.setModelReference(aModelReference);
  }

  /**
   * Returns the world reference.
   *
   * @return the world reference.
   */
  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return transformation.getXYZWorldReference();
  }

  /**
   * Sets the world reference.
   *
   * @param aXYZWorldReference the new world reference.
   */
  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aXYZWorldReference) {
    transformation.setXYZWorldReference(aXYZWorldReference);
  }

  @Override
  public void modelBounds2worldSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aILcd3DEditableBounds) throws TLcdNoBoundsException {
    // Elevation is sampled only at the bounds location (the corner) and applied to the whole box,
    // not per point.
    double height = valueRetriever.getValueAt(aBounds.getLocation());
    // The offset is applied to a copy so the caller's bounds are left untouched.
    TLcdXYZBounds bounds = new TLcdXYZBounds(aBounds);
    bounds.translate3D(0, 0, height);
    transformation.modelBounds2worldSFCT(bounds, aILcd3DEditableBounds);
  }

  @Override
  public void modelPoint2worldSFCT(ILcdPoint aILcdPoint, ILcd3DEditablePoint aILcd3DEditablePoint) throws TLcdOutOfBoundsException {
    // Forward direction adds the raster value before transforming. With elevation 120 and model z
    // 0, the point is transformed at z 120.
    double height = valueRetriever.getValueAt(aILcdPoint);
    TLcdXYZPoint point = new TLcdXYZPoint(aILcdPoint);
    point.translate3D(0, 0, height);
    transformation.modelPoint2worldSFCT(point, aILcd3DEditablePoint);
  }

  @Override
  public void worldBounds2modelSFCT(ILcdBounds aBounds, ILcd3DEditableBounds aILcd3DEditableBounds) throws TLcdOutOfBoundsException {
    // Inverse direction transforms first, so the raster is sampled at model coordinates, the same
    // side the forward direction samples.
    transformation.worldBounds2modelSFCT(aBounds, aILcd3DEditableBounds);
    double height = valueRetriever.getValueAt(aILcd3DEditableBounds.getLocation());
    aILcd3DEditableBounds.translate3D(0, 0, -height);
  }

  @Override
  public void worldPoint2modelSFCT(ILcdPoint aILcdPoint, ILcd3DEditablePoint aILcd3DEditablePoint) throws TLcdOutOfBoundsException {
    transformation.worldPoint2modelSFCT(aILcdPoint, aILcd3DEditablePoint);
    // Subtracting the same value undoes the forward offset. World back to z 120 minus 120 gives
    // model z 0, provided the sampled value matches.
    double height = valueRetriever.getValueAt(aILcd3DEditablePoint);
    aILcd3DEditablePoint.translate3D(0, 0, -height);
  }
}

/*
 * Wraps another model-to-world XYZ transformation and shifts heights by the z offset that a
 * ReferenceHelper reports for a location. Forward calls raise the model point or box by that
 * offset before delegating; inverse calls delegate first and then lower the result by the offset
 * found at the model location produced. Rasters are registered here, and setModelReference passes
 * the reference to both the helper and the delegate, keeping the two in step.
 */
package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Implements a ModelXYZWorldTransformation which adds a z offset to points and
 * bounds based on their location before delegating the transformation. The
 * offsets are looked up in the {@link RasterLevel} instances registered with
 * {@link #registerModel(RasterLevel, ILcdModelReference)}; the inverse
 * transformations subtract the offset again.
 *
 */
public class ZOffsetTransformation implements ModelXYZWorldTransformation {
  private ModelXYZWorldTransformation delegate;
  private ReferenceHelper zOffsets = new ReferenceHelper();

  public ZOffsetTransformation(ModelXYZWorldTransformation aDelegate) {
    delegate = aDelegate;
  }

  /**
   * Registers a raster and associates a model reference with it.
   */
  public void registerModel(RasterLevel aRaster, ILcdModelReference aRef) {
    zOffsets.register(aRaster, aRef);
  }

  /**
   * Unregisters a raster from this mapper.
   */
  public void unregisterModel(RasterLevel aRaster) {
    zOffsets.unregister(aRaster);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // The reference must be a GeodeticModelReference or this cast throws ClassCastException before
    // the delegate is updated.
    zOffsets.setReference((GeodeticModelReference) aModelReference);
    delegate.setModelReference(aModelReference);
  }

  @Override
  public ILcdXYZWorldReference getXYZWorldReference() {
    return delegate.getXYZWorldReference();
  }

  @Override
  public void setXYZWorldReference(ILcdXYZWorldReference aWorldReference) {
    delegate.setXYZWorldReference(aWorldReference);
  }

  @Override
  public void transformBounds3D(ILcdBounds aModelPoint, EditableBounds aViewPoint) throws TLcdNoBoundsException {
    // One offset, looked up at the box's location, is applied to the whole box.
    double elevation = zOffsets.getZOffset(aModelPoint.getLocation());
    // The shift is applied to a new BoundingBox3D built from the input rather than to the input
    // bounds themselves.
    BoundingBox3D modelBox = new BoundingBox3D(aModelPoint);
    modelBox.translate3D(0, 0, elevation);
    delegate.transformBounds3D(modelBox, aViewPoint);
  }

  @Override
  public void transformPoint3D(ILcdPoint aModelPoint, ILcd3DEditablePoint aViewPoint) throws TLcdOutOfBoundsException {
    double elevation = zOffsets.getZOffset(aModelPoint);
    Point3D src = new Point3D(aModelPoint);
    src.translate3D(0, 0, elevation);
    delegate.transformPoint3D(src, aViewPoint);
  }

  @Override
  public void inverseTransformBounds3D(ILcdBounds aViewPoint, EditableBounds aModelPoint) throws TLcdOutOfBoundsException {
    delegate.inverseTransformBounds3D(aViewPoint, aModelPoint);
    // The offset is looked up at the location the delegate produced: a delegate result of z 120
    // over an offset of 20 ends at 100.
    aModelPoint.translate3D(0, 0, -zOffsets.getZOffset(aModelPoint.getLocation()));
  }

  @Override
  public void inverseTransformPoint3D(ILcdPoint aViewPoint, ILcd3DEditablePoint aModelPoint) throws TLcdOutOfBoundsException {
    delegate.inverseTransformPoint3D(aViewPoint, aModelPoint);
    // Same order as for bounds: delegate first, then subtract the offset found at the resulting
    // model point.
    aModelPoint.translate3D(0, 0, -zOffsets.getZOffset(aModelPoint));
  }

}

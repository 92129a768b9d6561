package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ModelWorldMapping;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * Implements a ModelWorldMapping which converts elevation values between model
 * and world, taking into account the z offset at their location. The offsets
 * are looked up in the {@link RasterLevel} instances registered with
 * {@link #registerModel(RasterLevel, ILcdModelReference)}.
 */
public class ZOffsetTransformer implements ModelWorldMapping {
  private ReferenceHelper modelRefs = new ReferenceHelper();
  private ReferenceHelper worldRefs = new ReferenceHelper();

  /**
   * Registers a raster and associates a model reference with it.
   */
  public void registerModel(RasterLevel aRaster, ILcdModelReference aRef) {
    // Both the model and world helpers register the same reference for a raster.
    if (aRaster == null) {
      throw new IllegalArgumentException("Raster must not be null");
    }
    if (aRef == null) {
      throw new IllegalArgumentException("Raster model reference must not be null");
    }
    modelRefs.register(aRaster, aRef);
    worldRefs.register(aRaster, aRef);
  }

  /**
   * Unregisters a raster from this mapper.
   */
  public void unregisterModel(RasterLevel aRaster) {
    modelRefs.unregister(aRaster);
    worldRefs.unregister(aRaster);
  }

  @Override
  public void setModelReference(ILcdModelReference aRef) {
    modelRefs.setReference((GeodeticModelReference) aRef);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) modelRefs.getReference();
  }

  @Override
  public void setWorldReference(ILcdXYZWorldReference aRef) {
    // The world reference is cast to GeodeticModelReference, so other world reference types throw
    // ClassCastException.
    worldRefs.setReference((GeodeticModelReference) aRef);
  }

  @Override
  public ILcdXYZWorldReference getWorldReference() {
    return (ILcdXYZWorldReference) worldRefs.getReference();
  }

  @Override
  public double getScaleX(ILcdPoint aViewPoint) {
    // Adds the model z offset to the point's height, then divides by the vertical scale of a
    // projected world.
    double result = modelRefs.getZOffset(aViewPoint) + aViewPoint.getZ();
    ILcdXYZWorldReference wref = getWorldReference();
    if (wref instanceof ProjectedModelReference) {
      result /= ((ProjectedModelReference) wref).getVerticalScale();
    }
    return result;
  }

  @Override
  public double getScaleY(ILcdPoint aViewPoint) {
    // The reverse order: the height is multiplied by the vertical scale, then the world offset is
    // subtracted. With scale 2, z 10 and offset 5 the result is 15.
    double base = worldRefs.getZOffset(aViewPoint);
    double result = aViewPoint.getZ();
    ILcdXYZWorldReference wref = getWorldReference();
    if (wref instanceof ProjectedModelReference) {
      result *= ((ProjectedModelReference) wref).getVerticalScale();
    }
    return result - base;
  }
}

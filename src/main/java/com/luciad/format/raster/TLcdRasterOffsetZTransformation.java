package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelZWorldTransformation;
import com.luciad.view.ILcdXYZWorldReference;

/**
 * This implementation for the ILcdModelZWorldTransformation interface maintains a <code>TLcdRasterValueRetriever</code>
 * for both the model and the world side of the transformation.
 */
public class TLcdRasterOffsetZTransformation implements ILcdModelZWorldTransformation {

  /**
   * Both retrievers hold the same rasters but carry separate geo references: one samples at model
   * points, the other at world points.
   */
  private TLcdRasterValueRetriever modelRetriever = new TLcdRasterValueRetriever();
  private TLcdRasterValueRetriever worldRetriever = new TLcdRasterValueRetriever();

  /**
   * Add a raster to both the model and the world value retriever, representing a model
   * to be projected.
   *
   * @param aRaster               the ILcdRaster representing the model to be projected
   * @param aRasterModelReference the model reference of the raster
   */
  public void addRaster(ILcdRaster aRaster, ILcdModelReference aRasterModelReference) {
    // Rejected up front so neither retriever is left holding a partial entry.
    if (aRaster == null) {
      throw new IllegalArgumentException("Raster must not be null");
    }
    if (aRasterModelReference == null) {
      throw new IllegalArgumentException("Raster model reference must not be null");
    }
    modelRetriever.addRaster(aRaster, aRasterModelReference);
    worldRetriever.addRaster(aRaster, aRasterModelReference);
  }

  /**
   * Remove a raster from both the model and world value retriever, representing a model
   * to be projected.
   *
   * @param aRaster the ILcdRaster representing the model to be projected
   */
  public void removeRaster(ILcdRaster aRaster) {
    modelRetriever.removeRaster(aRaster);
    worldRetriever.removeRaster(aRaster);
  }

  @Override
  public void setModelReference(ILcdModelReference aModelReference) {
    // Only the model retriever gets this reference. The cast throws for a model reference that is
    // not an ILcdGeoReference.
    modelRetriever.setGeoReference((ILcdGeoReference) aModelReference);
  }

  @Override
  public ILcdModelReference getModelReference() {
    return (ILcdModelReference) modelRetriever.getGeoReference();
  }

  @Override
  public void setWorldReference(ILcdXYZWorldReference aWorldReference) {
    worldRetriever.setGeoReference((ILcdGeoReference) aWorldReference);
  }

  @Override
  public ILcdXYZWorldReference getWorldReference() {
    return (ILcdXYZWorldReference) worldRetriever.getGeoReference();
  }

  @Override
  public double modelZ2worldZ(ILcdPoint aModelPoint) {
    // Raster value at the model point plus the point's own z gives the total elevation.
    double elevation = modelRetriever.getValueAt(aModelPoint);
    elevation += aModelPoint.getZ();

    ILcdXYZWorldReference worldReference = getWorldReference();
    // A grid world expresses z in its unit of measure. Elevation 100 plus z 20 is 120; with a unit
    // of measure of 1000 that yields 0.12.
    return worldReference instanceof ILcdGridReference ? elevation / ((ILcdGridReference) worldReference).getUnitOfMeasure() : elevation;
  }

  @Override
  public double worldZ2ModelZ(ILcdPoint aWorldPoint) {
    double elevation = worldRetriever.getValueAt(aWorldPoint);
    double modelValue = aWorldPoint.getZ();

    ILcdXYZWorldReference worldReference = getWorldReference();
    if (worldReference instanceof ILcdGridReference) {
      // Scaling back before subtracting keeps both terms in the same unit. World z 0.12 times 1000
      // is 120, minus elevation 100 gives 20.
      modelValue *= ((ILcdGridReference) worldReference).getUnitOfMeasure();
    }

    return modelValue - elevation;
  }
}

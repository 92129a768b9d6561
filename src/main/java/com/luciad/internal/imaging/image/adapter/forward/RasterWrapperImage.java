/*
 * Combines an AWT-backed image with the ILcdRaster it was made from, exposing the raster's methods
 * on the image object. Both factories take the bounds from the raster. createFromRaster builds the
 * rendered image through RasterBackedImage.createRenderedImage, while createFromRasterAndImage
 * takes a rendered image from the caller. Every raster method forwards to the wrapped raster,
 * including the default value, color model and key-value cache, so the setters change that shared
 * raster. Disposal and equality also involve the raster.
 */
package com.luciad.internal.imaging.image.adapter.forward;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdDisposable;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.util.List;

/**
 * An image implementation backed by a RenderedImage &amp; an ILcdRaster.
 */
class RasterWrapperImage extends TLinAWTImage implements ILinRasterWrapper, ILcdDisposable {
  /**
   * Target of every forwarded raster call; it also takes part in equals and hashCode.
   */
  private final ILcdRaster fRaster;


  /**
   * Creates a new RasterWrapperImage from the given ILcdRaster, using the specified model reference and sampling mode
   *
   * @param aRaster         The wrapped ILcdRaster
   * @param aModelReference The model reference of the created image
   * @param aSamplingMode   The sampling mode
   * @param aSemantics      The semantics used to interpret the raster
   * @return A new instance of RasterWrapperImage
   */
  public static RasterWrapperImage createFromRaster(final ILcdRaster aRaster, ILcdModelReference aModelReference, ELcdImageSamplingMode aSamplingMode, List<ALcdBandSemantics> aSemantics) {
    // The raster supplies both the bounds and the pixel source, so the two describe the same data.
    return new RasterWrapperImage(aRaster.getBounds(), aModelReference, aSamplingMode, RasterBackedImage.createRenderedImage(aRaster, aSemantics), aRaster, aSemantics);
  }

  public static RasterWrapperImage createFromRasterAndImage(final ILcdRaster aRaster, RenderedImage aRenderedImage, final ILcdModelReference aModelReference,
                                                            ELcdImageSamplingMode aSamplingMode, List<ALcdBandSemantics> aSemantics) {
    // The bounds come from the raster and the pixels from aRenderedImage; nothing here checks that
    // the two match.
    return new RasterWrapperImage(aRaster.getBounds(), aModelReference, aSamplingMode, aRenderedImage, aRaster, aSemantics);
  }

  protected RasterWrapperImage(ILcdBounds aBounds, ILcdModelReference aModelReference, ELcdImageSamplingMode aSamplingMode, RenderedImage aRenderedImage, ILcdRaster aRaster, List<ALcdBandSemantics> aSemantics) {
    super(aModelReference, aBounds, aSamplingMode, aRenderedImage, aSemantics);
    this.fRaster = aRaster;
  }

/**************************************************************************************
 * Implementation of ILinRasterWrapper
 */

  public ILcdRaster getWrappedRaster() {
    return fRaster;
  }

  /**
   * Goes through getWrappedRaster, so a subclass that overrides that method changes both methods.
   */
  @Override
  public ILcdRaster unWrapRaster() {
    return getWrappedRaster();
  }

/**************************************************************************************
 * Delegating methods for wrapped fRaster
 */

  @Override
  public double getTileWidth() {
    return fRaster.getTileWidth();
  }

  @Override
  public double getTileHeight() {
    return fRaster.getTileHeight();
  }

  @Override
  public int getTileRowCount() {
    return fRaster.getTileRowCount();
  }

  @Override
  public int getTileColumnCount() {
    return fRaster.getTileColumnCount();
  }

  @Override
  public double getPixelDensity() {
    return fRaster.getPixelDensity();
  }

  @Override
  public int getType() {
    return fRaster.getType();
  }

  @Override
  public int getPixelSize() {
    return fRaster.getPixelSize();
  }

  @Override
  public int getDefaultValue() {
    return fRaster.getDefaultValue();
  }

  /**
   * Changes the default value on the wrapped raster itself, which every holder of that raster
   * sees.
   */
  @Override
  public void setDefaultValue(int aDefaultValue) {
    fRaster.setDefaultValue(aDefaultValue);
  }

  @Override
  public ILcdTile retrieveTile(int aRow, int aColumn) {
    return fRaster.retrieveTile(aRow, aColumn);
  }

  @Override
  public int retrieveValue(double aTiePointX, double aTiePointY) {
    return fRaster.retrieveValue(aTiePointX, aTiePointY);
  }

  @Override
  public ColorModel getColorModel() {
    return fRaster.getColorModel();
  }

  /**
   * Sets the color model on the wrapped raster itself.
   */
  @Override
  public void setColorModel(ColorModel cm) {
    fRaster.setColorModel(cm);
  }

  /**
   * Cache entries are stored in the wrapped raster, so they are shared with every other holder of
   * it.
   */
  @Override
  public void insertIntoCache(Object o, Object o1) {
    fRaster.insertIntoCache(o, o1);
  }

  @Override
  public Object removeCachedObject(Object o) {
    return fRaster.removeCachedObject(o);
  }

  @Override
  public Object getCachedObject(Object o) {
    return fRaster.getCachedObject(o);
  }

  @Override
  public void clearCache() {
    fRaster.clearCache();
  }

  /**
   * Only the raster is disposed, and only when it is disposable; the rendered image is left alone.
   */
  @Override
  public void dispose() {
    if (fRaster instanceof ILcdDisposable) {
      ((ILcdDisposable) fRaster).dispose();
    }
  }

  /**
   * Requires equality under the superclass rules, plus rasters that are equal or both null.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RasterWrapperImage)) return false;
    if (!super.equals(o)) return false;

    RasterWrapperImage that = (RasterWrapperImage) o;

    if (fRaster != null ? !fRaster.equals(that.fRaster) : that.fRaster != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Extends the superclass hash as 31 * superHash + rasterHash, consistent with equals.
    int result = super.hashCode();
    result = 31 * result + (fRaster != null ? fRaster.hashCode() : 0);
    return result;
  }

}

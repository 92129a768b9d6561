package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * <p>Default painter for an <code>ILcdMultilevelRaster</code>.</p>
 */
public class TLcdMultilevelRasterPainter extends ALcdRasterPainter implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Two delegate painters share every common setting. Which one is used is chosen per paint call
   * by canPaintWithoutWarp. Each is a separate object, so both must be kept in sync by every
   * setter.
   */
  private TLcdWarpMultilevelRasterPainter warpPainter;
  private TLcdNoWarpMultilevelRasterPainter noWarpPainter;

  /**
   * Uses "MultilevelRasterPainter" as the display name.
   */
  public TLcdMultilevelRasterPainter() {
    this("MultilevelRasterPainter");
  }

  public TLcdMultilevelRasterPainter(String aDisplayName) {
    // The delegates must exist before setDisplayName runs, because setDisplayName may trigger
    // overridden setters that forward to them.
    warpPainter = new TLcdWarpMultilevelRasterPainter();
    noWarpPainter = new TLcdNoWarpMultilevelRasterPainter();
    setDisplayName(aDisplayName);
  }

  /**
   * Each shared setter forwards to both delegates before calling super. That way, any property
   * change event fired by super is seen only after the delegates are already updated.
   */
  @Override
  public void setStartResolutionFactor(double aFactor) {
    warpPainter.setStartResolutionFactor(aFactor);
    noWarpPainter.setStartResolutionFactor(aFactor);
    super.setStartResolutionFactor(aFactor);
  }

  @Override
  public void setStopResolutionFactor(double aFactor) {
    warpPainter.setStopResolutionFactor(aFactor);
    noWarpPainter.setStopResolutionFactor(aFactor);
    super.setStopResolutionFactor(aFactor);
  }

  @Override
  public void setStartScale(double aStartScale) {
    warpPainter.setStartScale(aStartScale);
    noWarpPainter.setStartScale(aStartScale);
    super.setStartScale(aStartScale);
  }

  @Override
  public void setStopScale(double aStopScale) {
    warpPainter.setStopScale(aStopScale);
    noWarpPainter.setStopScale(aStopScale);
    super.setStopScale(aStopScale);
  }

  @Override
  public void setForcePainting(boolean aForcePainting) {
    warpPainter.setForcePainting(aForcePainting);
    noWarpPainter.setForcePainting(aForcePainting);
    super.setForcePainting(aForcePainting);
  }

  @Override
  public void setPaintOutline(boolean aPaintOutline) {
    warpPainter.setPaintOutline(aPaintOutline);
    noWarpPainter.setPaintOutline(aPaintOutline);
    super.setPaintOutline(aPaintOutline);
  }

  @Override
  public void setOutlineStyle(ILcdGXYPainterStyle aOutlineStyle) {
    warpPainter.setOutlineStyle(aOutlineStyle);
    noWarpPainter.setOutlineStyle(aOutlineStyle);
    super.setOutlineStyle(aOutlineStyle);
  }

  @Override
  public void setOutlineColor(Color aColor) {
    warpPainter.setOutlineColor(aColor);
    noWarpPainter.setOutlineColor(aColor);
    super.setOutlineColor(aColor);
  }

  @Override
  public void setFillOutlineArea(boolean aFillOutlineArea) {
    warpPainter.setFillOutlineArea(aFillOutlineArea);
    noWarpPainter.setFillOutlineArea(aFillOutlineArea);
    super.setFillOutlineArea(aFillOutlineArea);
  }

  @Override
  public void setOutlineAreaFillStyle(ILcdGXYPainterStyle aFillStyle) {
    warpPainter.setOutlineAreaFillStyle(aFillStyle);
    noWarpPainter.setOutlineAreaFillStyle(aFillStyle);
    super.setOutlineAreaFillStyle(aFillStyle);
  }

  @Override
  public void setMaxNumberOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    warpPainter.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
    noWarpPainter.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
    super.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
  }

  @Override
  public void setMaxNoOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    warpPainter.setMaxNoOfOutlineTiles(aMaxNumberOfOutlineTiles);
    noWarpPainter.setMaxNoOfOutlineTiles(aMaxNumberOfOutlineTiles);
    super.setMaxNoOfOutlineTiles(aMaxNumberOfOutlineTiles);
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    warpPainter.setColorModel(aColorModel);
    noWarpPainter.setColorModel(aColorModel);
    super.setColorModel(aColorModel);
  }

  @Override
  public void setRGBImageFilter(RGBImageFilter aRGBImageFilter) {
    warpPainter.setRGBImageFilter(aRGBImageFilter);
    noWarpPainter.setRGBImageFilter(aRGBImageFilter);
    super.setRGBImageFilter(aRGBImageFilter);
  }

  @Override
  public void setTransparency(float aTransparency) {
    warpPainter.setTransparency(aTransparency);
    noWarpPainter.setTransparency(aTransparency);
    super.setTransparency(aTransparency);
  }

  @Override
  public void setBrightness(float aBrightness) {
    warpPainter.setBrightness(aBrightness);
    noWarpPainter.setBrightness(aBrightness);
    super.setBrightness(aBrightness);
  }

  @Override
  public void setContrast(float aContrast) {
    warpPainter.setContrast(aContrast);
    noWarpPainter.setContrast(aContrast);
    super.setContrast(aContrast);
  }

  /**
   * Sets a boolean to indicate whether the painter is allowed to use caching of partially decoded images (that
   * correspond to a subregion of an underlying tile) to speed up subsequent requests. Note that when caching is used,
   * it can be a memory hog because partially decoded images are generally larger than their fully decoded versions.
   * <p/>
   * Sub-tile caching is used when the tile of interest is subsampled and only a part of the underlying tile is
   * required to satisfy the request. When the cache is populated with multiple parts of the underlying tile, painting
   * performance can be increased.
   *
   * @param aCaching a boolean to indicate whether or not caching of partially decoded images should be done.
   */
  public void setUseSubTileImageCaching(boolean aCaching) {
    // This property lives only in the no-warp delegate. The warp painter never sees it, so it has
    // no effect on warped painting.
    boolean oldValue = noWarpPainter.isUseSubTileImageCaching();
    noWarpPainter.setUseSubTileImageCaching(aCaching);
    firePropertyChangeEvent("useSubTileImageCaching", oldValue, aCaching);
  }

  /**
   * Returns whether the painter uses caching of partially decoded images (that correspond to a subregion of an
   * underlying tile) to speed up subsequent requests. Note that when caching is used, it can be a memory hog because
   * partially decoded images are generally larger than their fully decoded versions.
   * <p/>
   * Sub-tile caching is used when the tile of interest is subsampled and only a part of the underlying tile is
   * required to satisfy the request. When the cache is populated with multiple parts of the underlying tile, painting
   * performance can be increased.
   *
   * @return boolean indicating whether caching is used.
   */
  public boolean isUseSubTileImageCaching() {
    return noWarpPainter.isUseSubTileImageCaching();
  }

  /**
   * Sets a boolean that indicates whether the painter is allowed to defer decoding of the image tile. If deferred decoding
   * is used, then ILcdRasterData objects will be converted into BufferedImages asynchronously. The painter
   * will check the status of decoding in order to determine whether to paint lower level images instead. Once a decoded
   * version becomes available, the painter automatically starts using it instead of the lower level image. If deferred
   * decoding is not used, (i.e. the value is <code>false</code>), then decoding will always occur during painting and
   * depending on how many tiles need to be painted, this can take a non-negligible time. The benefit of using deferred
   * decoding is that several ILcdRasterData objects can be decoded simultaneously.
   * <p/>
   * If caching is not used (see {@link #setUseSubTileImageCaching(boolean)}, then this property should be <code>true</code>
   * in order to have any decoded tiles available. If caching is used, then by wrapping your tiles in a TLcdCachedRasterData,
   * it is recommended to use delayed decoding as well, since this will allow for a decoded version to be present in the cache.
   *
   * @param aDefer a boolean to indicate whether decoding should be deferred or not.
   */
    public void setUseDeferredSubTileDecoding(boolean aDefer) {
    // This property also lives only in the no-warp delegate. The old value is read before the set,
    // so the event carries the true before and after values.
    boolean oldValue = noWarpPainter.isUseDeferredSubTileDecoding();
    noWarpPainter.setUseDeferredSubTileDecoding(aDefer);
    firePropertyChangeEvent("useDeferredSubTileDecoding", oldValue, aDefer);
  }

  /**
   * Returns whether the painter uses deferred decoding of the image tile. If deferred decoding
   * is used, then ILcdRasterData objects will be converted into BufferedImages asynchronously. The painter
   * will check the status of decoding in order to determine whether to paint lower level images instead. Once a decoded
   * version becomes available, the painter automatically starts using it instead of the lower level image. If deferred
   * decoding is not used, then decoding will always occur during painting and depending on how many tiles need to be
   * painted, this can take a non-negligible time. The benefit of using deferred decoding is that several ILcdRasterData
   * objects can be decoded simultaneously.
   * <p/>
   * If caching is not used (see {@link #setUseSubTileImageCaching(boolean)}, then this property should be <code>true</code>
   * in order to have any decoded tiles available. If caching is used, then by wrapping your tiles in a TLcdCachedRasterData,
   * it is recommended to use delayed decoding as well, since this will allow for a decoded version to be present in the cache.
   *
   * @return boolean indicating whether decoding is deferred or not.
   */
  public boolean isUseDeferredSubTileDecoding() {
    return noWarpPainter.isUseDeferredSubTileDecoding();
  }

  /**
   * Defines a boolean that determines whether the painter will use a special mechanism to create the same decomposed product that
   * was used the last time the same piece of the dataset was painted, if one can be found.
   * Do not use this option if you expect the dataset to change significantly over time.
   *
   * @param aCache <code>true</code> if the painter is allowed to use a special mechanism to cache paint calculations.
   */
  public void setPaintCache(boolean aCache) {
    // Paint caching, avoid-opaque-border, internal buffer, border, oversampling and warp block
    // size exist only on the warp delegate. They do not affect rasters painted without warping.
    boolean oldValue = warpPainter.getPaintCache();
    warpPainter.setPaintCache(aCache);
    firePropertyChangeEvent("paintCache", oldValue, aCache);
  }

  /**
   * Returns a boolean indicating whether the painter uses a special mechanism to create the same decomposed product that was used the last
   * time the same piece of the dataset was painted, if one such product can be found.
   *
   * @return <code>true</code> if the painter uses a special mechanism to cache paint calculations,
   * <code>false</code> otherwise.
   */
  public boolean getPaintCache() {
    return warpPainter.getPaintCache();
  }

  /**
   * Sets a boolean indicating whether the painter will try to avoid drawing a 1 pixel border around transparent tiles by cropping
   * the image to be drawn by 1 pixel in each direction for the warped tiles.
   *
   * @param aAvoidOpaqueBorder <code>true</code> if the painter is allowed to use crop off 1 pixel from warped tiles,
   * <code>false</code> otherwise.
   */
  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean oldValue = warpPainter.isAvoidOpaqueBorder();
    warpPainter.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    firePropertyChangeEvent("avoidOpaqueBorder", oldValue, aAvoidOpaqueBorder);
  }

  /**
   * Returns a boolean indicating whether the painter will try to avoid drawing a 1 pixel border around transparent tiles by cropping
   * the image to be drawn by 1 pixel in each direction for the warped tiles.
   *
   * @return <code>true</code> if the painter is allowed to use crop off 1 pixel from warped tiles,
   * <code>false</code> otherwise.
   */
  public boolean isAvoidOpaqueBorder() {
    return warpPainter.isAvoidOpaqueBorder();
  }

  /**
   * Specifies whether the painter reuses its internal buffer <b>when painting warped
   * rasters</b>. If true, the internal buffer that is used to store the intermediate
   * rendered result will be used again, if it exists, if the same raster is painted again,
   * otherwise a new buffer will be created. If the raster has changed (see
   * {@link com.luciad.format.raster.ILcdRaster#calcCacheId()}), the buffer will be reused anyway,
   * and all intermediate results will be removed from it.
   * Note that this may introduce performance problems, since the buffer could consume a large
   * amount of RAM.
   *
   * @param aReuseInternalBuffer a boolean indicating whether the painter should reuse its internal buffer when painting warped tiles.
   */
  public void setReuseInternalBuffer(boolean aReuseInternalBuffer) {
    boolean oldValue = warpPainter.isReuseInternalBuffer();
    warpPainter.setReuseInternalBuffer(aReuseInternalBuffer);
    firePropertyChangeEvent("reuseInternalBuffer", oldValue, aReuseInternalBuffer);
  }

  /**
   * Returns whether the painter reuses its internal buffer <b>when painting warped
   * rasters</b>.
   *
   * @return whether the painter reuses its internal buffer when painting warped rasters.
   */
  public boolean isReuseInternalBuffer() {
    return warpPainter.isReuseInternalBuffer();
  }

  public void setBorder(int aBorder) {
    int oldValue = warpPainter.getBorder();
    warpPainter.setBorder(aBorder);
    firePropertyChangeEvent("border", oldValue, aBorder);
  }

  public int getBorder() {
    return warpPainter.getBorder();
  }

  public void setOversamplingRate(int aOverSamplingRate) {
    int oldValue = warpPainter.getOversamplingRate();
    warpPainter.setOversamplingRate(aOverSamplingRate);
    firePropertyChangeEvent("oversamplingRate", oldValue, aOverSamplingRate);
  }

  public int getOversamplingRate() {
    return warpPainter.getOversamplingRate();
  }

  public void setWarpBlockSize(int aWarpBlockSize) {
    int oldValue = warpPainter.getWarpBlockSize();
    warpPainter.setWarpBlockSize(aWarpBlockSize);
    firePropertyChangeEvent("warpBlockSize", oldValue, aWarpBlockSize);
  }

  public int getWarpBlockSize() {
    return warpPainter.getWarpBlockSize();
  }

  /**
   * The level switch settings are applied to both delegates, but the old value and getter read
   * only the warp delegate. Both delegates therefore have to stay in step through this setter.
   */
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double oldValue = warpPainter.getLevelSwitchFactor();
    warpPainter.setLevelSwitchFactor(aLevelSwitchFactor);
    noWarpPainter.setLevelSwitchFactor(aLevelSwitchFactor);
    firePropertyChangeEvent("levelSwitchFactor", oldValue, aLevelSwitchFactor);
  }

  public double getLevelSwitchFactor() {
    return warpPainter.getLevelSwitchFactor();
  }

  /**
   * The array is passed as-is to both delegates, and the event is fired under the name
   * "levelSwitchScale" (singular). Listeners must use that exact name.
   */
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    double[] oldValue = warpPainter.getLevelSwitchScales();
    warpPainter.setLevelSwitchScales(aLevelSwitchScales);
    noWarpPainter.setLevelSwitchScales(aLevelSwitchScales);
    firePropertyChangeEvent("levelSwitchScale", oldValue, aLevelSwitchScales);
  }

  public double[] getLevelSwitchScales() {
    return warpPainter.getLevelSwitchScales();
  }

  /**
   * The object is set on both delegates because either one may end up painting it. There is no
   * call to super, so getObject reads from the warp delegate instead.
   */
  @Override
  public void setObject(Object aObject) {
    warpPainter.setObject(aObject);
    noWarpPainter.setObject(aObject);
  }

  @Override
  public Object getObject() {
    return warpPainter.getObject();
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The raster is taken from the no-warp delegate. setObject stores the same object in both, so
    // this cast assumes the painted object is an ILcdMultilevelRaster. Any other type throws
    // ClassCastException.
    if (canPaintWithoutWarp((ILcdMultilevelRaster) noWarpPainter.getObject(), aGXYContext)) {
      noWarpPainter.paint(aGraphics, aMode, aGXYContext);
    }
    else {
      warpPainter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  /**
   * Hit testing and bounds always use the warp delegate, even when painting took the no-warp path.
   */
  @Override
  public boolean isTouched(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    return warpPainter.isTouched(aGraphics, aState, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    warpPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  /**
   * With a null Graphics, the level is chosen from the context alone.
   */
  public int suitableRasterLevel(ILcdMultilevelRaster aMultiLevelRaster, ILcdGXYContext aGXYContext) {
    return suitableRasterLevel(aMultiLevelRaster, aGXYContext, null);
  }

  /**
   * This follows the same warp/no-warp decision as paint, so the chosen level matches what would
   * actually be drawn.
   */
  public int suitableRasterLevel(ILcdMultilevelRaster aMultilevelRaster, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    return canPaintWithoutWarp(aMultilevelRaster, aGXYContext) ?
           noWarpPainter.suitableRasterLevel(aMultilevelRaster, aGXYContext, aGraphics) :
           warpPainter.suitableRasterLevel(aMultilevelRaster, aGXYContext, aGraphics);

  }

  /**
   * The no-warp path is chosen only when the raster bounds have positive width and height. The
   * first case requires equal references. The second case requires a shared datum with plain
   * lon/lat-like grids and bounds inside the whole world in lon/lat. Any other combination falls
   * back to warping.
   */
  private boolean canPaintWithoutWarp(ILcdMultilevelRaster aMultilevelRaster, ILcdGXYContext aGXYContext) {
    // This assumes the context has a layer, a model and a view. A null in that chain throws
    // NullPointerException.
    ILcdModelReference model_reference = aGXYContext.getGXYLayer().getModel().getModelReference();
    ILcdXYWorldReference world_reference = aGXYContext.getGXYView().getXYWorldReference();

    // (A) The model reference is the same as the view's XYWorldReference
    if (model_reference.equals(world_reference)
        && hasNonEmptyBounds(aMultilevelRaster)) {
      return true;
    }
    // (B) The model reference and the view's XYWorldReference have the same geodetic datum
    // and the data bounds lie within the lon/lat world bounds
    else if ((hasSameGeodeticDatum(model_reference, world_reference)
              && hasNonEmptyBounds(aMultilevelRaster) && isWithinLonLatBounds(aMultilevelRaster))) {
      return true;
    }
    return false;
  }

  private boolean hasSameGeodeticDatum(ILcdModelReference aModelReference, ILcdXYWorldReference aWorldReference) {
    // The model may be geodetic or a non-rotated simple grid, but the world reference must be a
    // non-rotated simple grid. Both casts to ILcdGeoReference rely on these instanceof checks
    // passing first. equals2D compares the datums while ignoring height.
    return (aModelReference instanceof ILcdGeodeticReference
            || isNonRotatedGridReference(aModelReference))
           && isNonRotatedGridReference(aWorldReference)
           && ((ILcdGeoReference) aModelReference).getGeodeticDatum().equals2D(((ILcdGeoReference) aWorldReference).getGeodeticDatum());
  }

  private boolean isNonRotatedGridReference(Object aReference) {
    return aReference instanceof ILcdGridReference && ((ILcdGridReference) aReference).getRotation() == 0
           && isSimpleProjection(((ILcdGridReference) aReference).getProjection());
  }

  private boolean isSimpleProjection(ILcdProjection aProjection) {
    // Because && binds tighter than ||, any TLcdGeodetic qualifies. An equidistant cylindrical
    // projection qualifies only with central meridian 0 and standard parallel 0.
    return aProjection instanceof TLcdGeodetic
           || aProjection instanceof TLcdEquidistantCylindrical
           && ((TLcdEquidistantCylindrical) aProjection).getCentralMeridian() == 0
           && ((TLcdEquidistantCylindrical) aProjection).getStandardParallel() == 0;
  }

  /**
   * The test uses strict inequality, so zero width or height counts as empty. For example,
   * location (10,20) with width 0 fails, while width 5 and height 3 give (15,23) and pass.
   */
  private boolean hasNonEmptyBounds(ILcdMultilevelRaster aMultilevelRaster) {
    ILcdBounds bounds = aMultilevelRaster.getBounds();
    ILcdPoint point1 = bounds.getLocation();
    ILcd2DEditablePoint point2 = point1.cloneAs2DEditablePoint();
    point2.translate2D(bounds.getWidth(), bounds.getHeight());
    return point1.getX() < point2.getX() && point1.getY() < point2.getY();
  }

  private boolean isWithinLonLatBounds(ILcdMultilevelRaster aMultilevelRaster) {
    // The whole world spans longitude -180 to 180 (width 360) and latitude -90 to 90 (height 180).
    // Bounds touching the edges still count as contained.
    return new TLcdLonLatBounds(-180, -90, 360, 180).contains2D(aMultilevelRaster.getBounds());
  }

  /**
   * This returns this painter itself, not a copy, so every caller shares the same current object.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    // Without cloning the delegates, the clone would share them, and setting a property on one
    // painter would change the other.
    TLcdMultilevelRasterPainter clone = (TLcdMultilevelRasterPainter) super.clone();
    clone.warpPainter = (TLcdWarpMultilevelRasterPainter) warpPainter.clone();
    clone.noWarpPainter = (TLcdNoWarpMultilevelRasterPainter) noWarpPainter.clone();
    return clone;
  }
}

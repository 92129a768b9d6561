package com.luciad.format.raster;

import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ProjectionModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GeographicModelReference;
import com.luciad.reference.ProjectedModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.BoundsSource;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * <code>RasterPainter4</code> delegates painting to a full-image painter or, when the
 * model and view references allow it, to a painter that paints directly from the raster sub-tiles.
 */
public class RasterPainter4 extends AbstractRasterPainter implements ILcdGXYPainterProvider, RasterPaintable {

  // delegated painters
  private RasterPainter fullImagePainter;
  private RasterPainter3 subTilePainter;

  /**
   * Creates a painter for raster data.
   */
  public RasterPainter4() {
    this("RasterPainter");
  }

  /**
   * Creates a painter for raster data.
   *
   * @param aName the display name for the painting style.
   */
  public RasterPainter4(String aName) {
    // Each instance owns its two delegates. clone() replaces them, so copies never share a
    // delegate.
    fullImagePainter = new RasterPainter();
    subTilePainter = new RasterPainter3();
    setDisplayName(aName);
  }

  /**
   * Every shared setting goes to both delegates and then to the superclass. Either delegate may
   * paint on a given call, so a value missing from one of them would change the output depending
   * on the references.
   */
  @Override
  public void setPixelDensity(double aPixelDensity) {
    fullImagePainter.setPixelDensity(aPixelDensity);
    subTilePainter.setPixelDensity(aPixelDensity);
    super.setPixelDensity(aPixelDensity);
  }

  @Override
  public void setTileSize(double aTileSize) {
    fullImagePainter.setTileSize(aTileSize);
    subTilePainter.setTileSize(aTileSize);
    super.setTileSize(aTileSize);
  }

  @Override
  public void setStartScale(double aStartScale) {
    fullImagePainter.setStartScale(aStartScale);
    subTilePainter.setStartScale(aStartScale);
    super.setStartScale(aStartScale);
  }

  @Override
  public void setStopScale(double aStopScale) {
    fullImagePainter.setStopScale(aStopScale);
    subTilePainter.setStopScale(aStopScale);
    super.setStopScale(aStopScale);
  }

  @Override
  public void setForcePainting(boolean aForcePainting) {
    fullImagePainter.setForcePainting(aForcePainting);
    subTilePainter.setForcePainting(aForcePainting);
    super.setForcePainting(aForcePainting);
  }

  @Override
  public void setOutlined(boolean aOutlined) {
    fullImagePainter.setOutlined(aOutlined);
    subTilePainter.setOutlined(aOutlined);
    super.setOutlined(aOutlined);
  }

  @Override
  public void setOutlineStyle(Style aOutlineStyle) {
    fullImagePainter.setOutlineStyle(aOutlineStyle);
    subTilePainter.setOutlineStyle(aOutlineStyle);
    super.setOutlineStyle(aOutlineStyle);
  }

  @Override
  public void setOutlineColor(Color aOutlineColor) {
    fullImagePainter.setOutlineColor(aOutlineColor);
    subTilePainter.setOutlineColor(aOutlineColor);
    super.setOutlineColor(aOutlineColor);
  }

  @Override
  public void setFillOutlineArea(boolean aFillOutlineArea) {
    fullImagePainter.setFillOutlineArea(aFillOutlineArea);
    subTilePainter.setFillOutlineArea(aFillOutlineArea);
    super.setFillOutlineArea(aFillOutlineArea);
  }

  @Override
  public void setOutlineAreaFillStyle(Style aOutlineAreaFillStyle) {
    fullImagePainter.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    subTilePainter.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
    super.setOutlineAreaFillStyle(aOutlineAreaFillStyle);
  }

  @Override
  public void setOutlineWidth(int aOutlineWidth) {
    fullImagePainter.setOutlineWidth(aOutlineWidth);
    subTilePainter.setOutlineWidth(aOutlineWidth);
    super.setOutlineWidth(aOutlineWidth);
  }

  @Override
  public void setMinLevel(int aMinLevel) {
    fullImagePainter.setMinLevel(aMinLevel);
    subTilePainter.setMinLevel(aMinLevel);
    super.setMinLevel(aMinLevel);
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    fullImagePainter.setColorModel(aColorModel);
    subTilePainter.setColorModel(aColorModel);
    super.setColorModel(aColorModel);
  }

  @Override
  public void setRgbImageFilter(RGBImageFilter aRgbImageFilter) {
    fullImagePainter.setRgbImageFilter(aRgbImageFilter);
    subTilePainter.setRgbImageFilter(aRgbImageFilter);
    super.setRgbImageFilter(aRgbImageFilter);
  }

  @Override
  public void setContrast2(float aContrast2) {
    fullImagePainter.setContrast2(aContrast2);
    subTilePainter.setContrast2(aContrast2);
    super.setContrast2(aContrast2);
  }

  @Override
  public void setBrightness(float aBrightness) {
    fullImagePainter.setBrightness(aBrightness);
    subTilePainter.setBrightness(aBrightness);
    super.setBrightness(aBrightness);
  }

  @Override
  public void setContrast(float aContrast) {
    fullImagePainter.setContrast(aContrast);
    subTilePainter.setContrast(aContrast);
    super.setContrast(aContrast);
  }

  /**
   * Enables or disables sub-tile image caching in the sub-tile painter.
   *
   * @param aUseSubTileImageCaching <code>true</code> to enable sub-tile image caching,
   *                                <code>false</code> otherwise.
   */
  public void setUseSubTileImageCaching(boolean aUseSubTileImageCaching) {
    // This class keeps no field of its own for this setting, so the old value comes from the
    // delegate. It is read before the change so the event carries both values.
    boolean lOldValue = subTilePainter.isUseSubTileImageCaching();
    subTilePainter.setUseSubTileImageCaching(aUseSubTileImageCaching);
    firePropertyChangeEvent("useSubTileImageCaching", lOldValue, aUseSubTileImageCaching);
  }

  /**
   * Returns whether this painter has sub-tile image caching enabled.
   * @return <code>true</code> if sub-tile image caching is enabled,
   * <code>false</code> otherwise.
   *
   * @see #setUseSubTileImageCaching(boolean)
   */
  public boolean isUseSubTileImageCaching() {
    return subTilePainter.isUseSubTileImageCaching();
  }

  /**
   * Enables or disables deferred decoding of sub-tiles in the sub-tile painter.
   *
   * @param aUseDeferredSubTileDecoding <code>true</code> to allow deferred decoding of
   *                                    sub-tiles, <code>false</code> otherwise.
   */
  public void setUseDeferredSubTileDecoding(boolean aUseDeferredSubTileDecoding) {
    boolean lOldValue = subTilePainter.isUseDeferredSubTileDecoding();
    subTilePainter.setUseDeferredSubTileDecoding(aUseDeferredSubTileDecoding);
    firePropertyChangeEvent("useDeferredSubTileDecoding", lOldValue, aUseDeferredSubTileDecoding);
  }

  /**
   * Returns whether this painter performs deferred decoding of sub-tiles.
   * @return <code>true</code> if sub-tiles are decoded deferred,
   * <code>false</code> otherwise.
   *
   * @see #setUseDeferredSubTileDecoding(boolean)
   */
  public boolean isUseDeferredSubTileDecoding() {
    return subTilePainter.isUseDeferredSubTileDecoding();
  }

  /**
   * Sets whether view images are cached on the painted raster.
   *
   * @param aPaintCache a flag that indicates whether view images should be cached on the raster
   */
  public void setPaintCache(boolean aPaintCache) {
    // The paint cache lives only on the full-image painter. Sub-tile painting ignores this
    // setting.
    boolean lOldPaintCache = fullImagePainter.getPaintCache();
    fullImagePainter.setPaintCache(aPaintCache);
    firePropertyChangeEvent("paintCache", lOldPaintCache, aPaintCache);
  }

  /**
   * Returns true if view images are cached on the raster.
   * @return true if view images are cached on the raster, false otherwise.
   *
   * @see #setPaintCache(boolean)
   */
  public boolean getPaintCache() {
    return fullImagePainter.getPaintCache();
  }

  /**
   * Sets the avoid-opaque-border setting of the full-image painter.
   */
  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean lOldAvoidOpaqueBorder = fullImagePainter.isAvoidOpaqueBorder();
    fullImagePainter.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    firePropertyChangeEvent("avoidOpaqueBorder", lOldAvoidOpaqueBorder, aAvoidOpaqueBorder);
  }

  /**
   * Returns the avoid-opaque-border setting of the full-image painter.
   *
   * @see #setAvoidOpaqueBorder(boolean)
   */
  public boolean isAvoidOpaqueBorder() {
    return fullImagePainter.isAvoidOpaqueBorder();
  }

  /**
   * Sets whether the full-image painter reuses an internal buffer for the raster image
   * that is generated for painting.
   *
   * @see #isReuseInternalBuffer()
   */
  public void setReuseInternalBuffer(boolean aReuseInternalBuffer) {
    boolean lOldValue = fullImagePainter.isReuseInternalBuffer();
    fullImagePainter.setReuseInternalBuffer(aReuseInternalBuffer);
    firePropertyChangeEvent("reuseInternalBuffer", lOldValue, aReuseInternalBuffer);
  }

  /**
   * Returns whether an internal buffer is reused for the raster image that is
   * generated for painting.
   *
   * @see #setReuseInternalBuffer(boolean)
   */
  public boolean isReuseInternalBuffer() {
    return fullImagePainter.isReuseInternalBuffer();
  }

  /**
   * Sets the padding, in pixels, added to all four sides of the view area
   * that is transformed.
   *
   * @param aPadding the padding used to enlarge the transformed area.
   */
  public void setPadding(int aPadding) {
    // Unlike the other full-image settings, changing the padding fires no property change event.
    fullImagePainter.setPadding(aPadding);
  }

  public int getPadding() {
    return fullImagePainter.getPadding();
  }

  /**
   * Sets the oversampling factor for the back projection process.
   *
   * @param aOversamplingRate an integer greater than 0
   */
  public void setOversamplingRate(int aOversamplingRate) {
    // If the delegate rejects the value, the exception propagates and no event is fired.
    int lOldValue = fullImagePainter.getOversamplingRate();
    fullImagePainter.setOversamplingRate(aOversamplingRate);
    firePropertyChangeEvent("oversamplingRate", lOldValue, aOversamplingRate);
  }

  /**
   * Returns the oversampling factor for the back projection process.
   */
  public int getOversamplingRate() {
    return fullImagePainter.getOversamplingRate();
  }

  /**
   * Sets the block size for the warp algorithm used to transform the raster.
   *
   * @param aWarpBlockSize the width and height of the blocks used in the
   *                       resampling process.
   */
  public void setWarpBlockSize(int aWarpBlockSize) {
    int lOldValue = fullImagePainter.getWarpBlockSize();
    fullImagePainter.setWarpBlockSize(aWarpBlockSize);
    firePropertyChangeEvent("warpBlockSize", lOldValue, aWarpBlockSize);
  }

  /**
   * Returns the block size for the warp algorithm used to transform the raster.
   */
  public int getWarpBlockSize() {
    return fullImagePainter.getWarpBlockSize();
  }



  /**
   * Sets the object to paint on both delegate painters.
   *
   * @param aObject the object to paint.
   */
  @Override
  public void setObject(Object aObject) {
    // Both delegates must hold the same object because paint() may pick either one. getObject()
    // reads it from the full-image painter.
    fullImagePainter.setObject(aObject);
    subTilePainter.setObject(aObject);
  }

  /**
   * Returns the object painted by the full-image painter.
   * @return the object to paint.
   */
  @Override
  public Object getObject() {
    return fullImagePainter.getObject();
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // The choice is made again on every call from the current layer and view references; nothing
    // is cached between calls.
    if (usesSubTilePainter(aContext)) {
      subTilePainter.paint(aGraphics, aMode, aContext);
    } else {
      fullImagePainter.paint(aGraphics, aMode, aContext);
    }
  }


  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // Hit testing and bounds always go through the full-image painter, whichever delegate paints.
    return fullImagePainter.isTouched(aGraphics, aMode, aContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    fullImagePainter.boundsSFCT(aGraphics, aMode, aContext, aBounds);
  }

  // The sub-tile painter is used only when model and view references are equivalent, or both are
  // axis-aligned geodetic or equidistant cylindrical references on the same datum, and the bounds are valid.
  private boolean usesSubTilePainter(ILcdGXYContext aContext) {
    // The context must supply a GXY layer with a model, and a GXY view. A null in that chain
    // throws a NullPointerException.
    ILcdModelReference lModelRef = aContext.getGXYLayer().getModel().getModelReference();
    BoundsSource lViewRef = aContext.getGXYView().getXYWorldReference();

    // Because of &&, the bounds are only checked once the references are known to match or be
    // compatible.
    return (TLinReferenceUtil.equalForTransformation(lModelRef, lViewRef)
            || hasCompatibleProjections(lModelRef, lViewRef))
           && isBoundsValid(lModelRef);
  }

  /**
   * A geographic model reference passes without a projection check, and a projected one must be
   * axis-aligned. The view must always be a projected, axis-aligned reference, and both datums
   * must be equivalent.
   */
  private boolean hasCompatibleProjections(ILcdModelReference aModelRef, BoundsSource aViewRef) {
    return (aModelRef instanceof GeographicModelReference || hasAxisAlignedProjection(aModelRef))
           && hasAxisAlignedProjection(aViewRef)
           && ((GeodeticModelReference) aModelRef).getGeodeticDatum().isEquivalent(((GeodeticModelReference) aViewRef).getGeodeticDatum());
  }

  /**
   * The rotation must be exactly 0. instanceof is false for null, so a null reference yields
   * false.
   */
  private boolean hasAxisAlignedProjection(Object aRef) {
    return aRef instanceof ProjectedModelReference && ((ProjectedModelReference) aRef).getRotation() == 0
           && isAxisAlignedProjection(((ProjectedModelReference) aRef).getProjection());
  }

  /**
   * An equidistant cylindrical projection only counts when its central meridian and standard
   * parallel are both exactly 0. Any other value, however small, fails the exact comparison.
   */
  private boolean isAxisAlignedProjection(ProjectionModel aProj) {
    return aProj instanceof TLcdGeodetic
           || aProj instanceof TLcdEquidistantCylindrical && ((TLcdEquidistantCylindrical) aProj).getCentralMeridian() == 0 && ((TLcdEquidistantCylindrical) aProj).getStandardParallel() == 0;
  }

  private boolean isBoundsValid(ILcdModelReference aModelRef) {
    // The painted object must be Boundable, or this cast throws. The opposite corner is the
    // location plus the size. For example, location (-10, 20) with width 30 and height 15 gives
    // (20, 35).
    ILcdBounds bounds = ((ILcdBounded) fullImagePainter.getObject()).getBounds();
    ILcdPoint lCorner1 = bounds.getLocation();
    ILcd2DEditablePoint lCorner2 = lCorner1.cloneAs2DEditablePoint();
    lCorner2.translate2D(bounds.getWidth(), bounds.getHeight());
    if (TLinReferenceUtil.isGeodeticReference(aModelRef)) {
      // Reject geodetic bounds that exceed the extent of the world.
      if (bounds.getWidth() > 360 || bounds.getHeight() > 180) {
        return false;
      }
    }
    // A zero or negative width or height fails here, and so does NaN, since every comparison with
    // it is false.
    return lCorner1.getX() < lCorner2.getX() && lCorner1.getY() < lCorner2.getY();
  }

  //
  // GXYPainterProvider implementation
  //

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // This painter sets the object on itself and returns itself, so all callers share this
    // instance and the last object set wins.
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    // The delegates are cloned too, so settings changed on the copy do not reach the original.
    RasterPainter4 clone = (RasterPainter4) super.clone();
    clone.fullImagePainter = (RasterPainter) fullImagePainter.clone();
    clone.subTilePainter = (RasterPainter3) subTilePainter.clone();
    return clone;
  }
}

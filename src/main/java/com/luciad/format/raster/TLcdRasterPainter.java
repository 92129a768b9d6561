/*
 * Paints a raster object by handing each paint call to one of two inner painters: a non-warping
 * painter when the layer's model reference and the view's world reference line up directly and the
 * raster has non-empty bounds, and a warping painter otherwise. Settings shared by both are
 * forwarded to both delegates and then to the superclass, so they stay in step whichever delegate
 * a paint call picks. Options that only one delegate supports go to that delegate alone, and their
 * getters read back from it. Hit testing, bounds and the current object always come from the
 * warping painter.
 */
package com.luciad.format.raster;

import com.luciad.model.ILcdModelReference;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.projection.TLcdGeodetic;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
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

public class TLcdRasterPainter extends ALcdRasterPainter implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Paints whenever the references cannot be matched directly, and also serves isTouched,
   * boundsSFCT, getObject and the bounds check in hasNonEmptyBounds.
   */
  private TLcdWarpRasterPainter warpPainter = new TLcdWarpRasterPainter();
  /**
   * Used only by paint, and only when isDirectlyPaintable returns true for the current context.
   */
  private TLcdNoWarpRasterPainter noWarpPainter = new TLcdNoWarpRasterPainter();


  public TLcdRasterPainter() {
    this("RasterPainter");
  }

  public TLcdRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  @Override
  public void setStartResolutionFactor(double aFactor) {
    // Both delegates get the factor because paint may choose either one on any call; the
    // superclass call keeps this painter's own state in step. The setters below follow the same
    // three-step pattern, and leaving out a delegate would make painting depend on which path was
    // chosen.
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
    // Forwarded like setMaxNumberOfOutlineTiles just above, to both delegates and the superclass.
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

  /**
   * Sets the transparency of the image on both the warping and the non-warping painter.
   *
   * @param aTransparency the transparency of the image.
   */
  @Override
  public void setTransparency(float aTransparency) {
    warpPainter.setTransparency(aTransparency);
    noWarpPainter.setTransparency(aTransparency);
    super.setTransparency(aTransparency);
  }

  /**
   * Sets the brightness of the image.
   *
   * @param aBrightness The brightness
   */
  @Override
  public void setBrightness(float aBrightness) {
    warpPainter.setBrightness(aBrightness);
    noWarpPainter.setBrightness(aBrightness);
    super.setBrightness(aBrightness);
  }

  /**
   * Sets the contrast of the image.
   *
   * @param aContrast The contrast
   */
  @Override
  public void setContrast(float aContrast) {
    warpPainter.setContrast(aContrast);
    noWarpPainter.setContrast(aContrast);
    super.setContrast(aContrast);
  }

  public void setUseSubTileImageCaching(boolean aCaching) {
    // The old value is read from the non-warping painter before it changes, so the event carries
    // the previous and new setting; the warping painter never sees this option.
    boolean oldValue = noWarpPainter.isUseSubTileImageCaching();
    noWarpPainter.setUseSubTileImageCaching(aCaching);
    firePropertyChangeEvent("useSubTileImageCaching", oldValue, aCaching);
  }

  public boolean isUseSubTileImageCaching() {
    return noWarpPainter.isUseSubTileImageCaching();
  }

  public void setUseDeferredSubTileDecoding(boolean aDefer) {
    boolean oldValue = noWarpPainter.isUseDeferredSubTileDecoding();
    noWarpPainter.setUseDeferredSubTileDecoding(aDefer);
    firePropertyChangeEvent("useDeferredSubTileDecoding", oldValue, aDefer);
  }

  public boolean isUseDeferredSubTileDecoding() {
    return noWarpPainter.isUseDeferredSubTileDecoding();
  }

  public void setPaintCache(boolean aCache) {
    // Paint caching belongs only to the warping painter, so it affects only paints that take the
    // warping path.
    boolean oldValue = warpPainter.getPaintCache();
    warpPainter.setPaintCache(aCache);
    firePropertyChangeEvent("paintCache", oldValue, aCache);
  }

  public boolean getPaintCache() {
    return warpPainter.getPaintCache();
  }

  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean oldValue = warpPainter.isAvoidOpaqueBorder();
    warpPainter.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    firePropertyChangeEvent("avoidOpaqueBorder", oldValue, aAvoidOpaqueBorder);
  }

  public boolean isAvoidOpaqueBorder() {
    return warpPainter.isAvoidOpaqueBorder();
  }

  public void setReuseInternalBuffer(boolean aReuseInternalBuffer) {
    boolean oldValue = warpPainter.isReuseInternalBuffer();
    warpPainter.setReuseInternalBuffer(aReuseInternalBuffer);
    firePropertyChangeEvent("reuseInternalBuffer", oldValue, aReuseInternalBuffer);
  }

  public boolean isReuseInternalBuffer() {
    return warpPainter.isReuseInternalBuffer();
  }

  public void setBorder(int aBorder) {
    // Unlike the other warp-only setters, this one fires no property change event, so listeners
    // are not told of border changes.
    warpPainter.setBorder(aBorder);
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

  @Override
  public void setObject(Object aObject) {
    // Both delegates must hold the same object, because paint can switch between them; getObject
    // reads it from the warping painter only.
    warpPainter.setObject(aObject);
    noWarpPainter.setObject(aObject);
  }

  @Override
  public Object getObject() {
    return warpPainter.getObject();
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The choice is made on every call from the current context, so the same painter switches
    // delegate when the view's world reference or the layer's model changes.
    if (isDirectlyPaintable(aGXYContext)) {
      noWarpPainter.paint(aGraphics, aMode, aGXYContext);
    } else {
      warpPainter.paint(aGraphics, aMode, aGXYContext);
    }
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aState, ILcdGXYContext aGXYContext) {
    // Hit testing always goes through the warping painter, even when painting takes the
    // non-warping path.
    return warpPainter.isTouched(aGraphics, aState, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    warpPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  private boolean isDirectlyPaintable(ILcdGXYContext aGXYContext) {
    // Walks from the context to the layer, its model and that model's reference; the world
    // reference is that of the view being painted.
    ILcdModelReference model_reference = aGXYContext.getGXYLayer().getModel().getModelReference();
    ILcdXYWorldReference world_reference = aGXYContext.getGXYView().getXYWorldReference();

    // Model and world must match
    return (model_reference.equals(world_reference) ||
            areReferencesCompatible(model_reference, world_reference)) &&
           hasNonEmptyBounds();
  }

  private boolean areReferencesCompatible(ILcdModelReference aModelReference, ILcdXYWorldReference aWorldReference) {
    // The model must be geodetic or an aligned grid, and the world must be an aligned grid. For
    // example, a geodetic model shown in an unrotated grid using TLcdGeodetic passes here and goes
    // on to the datum check; a rotated world grid returns false at once.
    if (!((aModelReference instanceof ILcdGeodeticReference || isAlignedGridReference(aModelReference)) && isAlignedGridReference(aWorldReference))) {
      return false;
    }

    ILcdGeoReference modelGeoRef = (ILcdGeoReference) aModelReference;
    ILcdGeoReference worldGeoRef = (ILcdGeoReference) aWorldReference;

    // Once the projections are known to be plain, only the datums still need to match, compared
    // with equals2D.
    return modelGeoRef.getGeodeticDatum().equals2D(worldGeoRef.getGeodeticDatum());
  }

  private boolean isAlignedGridReference(Object aReference) {
    // The rotation is compared exactly with 0.0, so any rotation, however small, sends painting to
    // the warping painter.
    return aReference instanceof ILcdGridReference &&
           // No rotation
           ((ILcdGridReference) aReference).getRotation() == 0.0 &&
           // Geodetic or plain equidistant cylindrical projection
           isPlainProjection(((ILcdGridReference) aReference).getProjection());
  }

  private boolean isPlainProjection(ILcdProjection aProjection) {
    // Since && binds tighter than ||, a geodetic projection is accepted with no further test,
    // while an equidistant cylindrical one needs both central meridian and standard parallel to be
    // 0. A central meridian of 10, for example, returns false.
    return aProjection instanceof TLcdGeodetic ||
           aProjection instanceof TLcdEquidistantCylindrical &&
           ((TLcdEquidistantCylindrical) aProjection).getCentralMeridian() == 0 &&
           ((TLcdEquidistantCylindrical) aProjection).getStandardParallel() == 0;
  }

  private boolean hasNonEmptyBounds() {
    // Reads the object from the warping painter and casts it to ILcdBounded; setObject keeps both
    // delegates on the same object.
    ILcdBounds bounds = ((ILcdBounded) warpPainter.getObject()).getBounds();
    ILcdPoint point1 = bounds.getLocation();
    ILcd2DEditablePoint point2 = point1.cloneAs2DEditablePoint();
    // Builds the upper corner by shifting a 2D copy of the location by width and height. With
    // strict comparisons a zero width counts as empty: location (5, 5) with width 0 gives 5 < 5,
    // which is false, so the warping painter is used.
    point2.translate2D(bounds.getWidth(), bounds.getHeight());
    return point1.getX() < point2.getX() && point1.getY() < point2.getY();
  }

  // Implementations of ILcdGXYPainterProvider method
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Returns this same instance after setting the object, so every call overwrites the object set
    // by the previous call.
    setObject(aObject);
    return this;
  }

  //Implementations of Cloneable method
  @Override
  public Object clone() {
    // Each delegate is cloned and assigned to the copy, so settings later forwarded through the
    // copy reach painters other than the ones the original holds.
    TLcdRasterPainter clone = (TLcdRasterPainter) super.clone();
    clone.warpPainter = (TLcdWarpRasterPainter) warpPainter.clone();
    clone.noWarpPainter = (TLcdNoWarpRasterPainter) noWarpPainter.clone();
    return clone;
  }
}

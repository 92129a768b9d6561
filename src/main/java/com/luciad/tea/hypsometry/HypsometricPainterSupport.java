/*
 * Paints the hypsometric raster derived from an elevation raster by handing it to a delegate
 * raster painter, and forwards all raster painting settings to that delegate. paint asks
 * hypsometricRaster for the derived raster, which either takes it from a cache keyed by the
 * elevation raster or has the subclass create it. Subclasses call clearHypsometricRasters when
 * their factory changes. The delegate's object is shared state: every call that uses it sets it
 * first, to the hypsometric raster for painting and to the elevation raster for bounds and touch
 * checks.
 */
package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ALcdRasterPainter;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ColorModel;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the hypsometric raster painters: they paint the hypsometric raster of the elevation
 * raster they are given with a delegate raster painter, which also holds the raster painting
 * settings. The hypsometric rasters are kept per elevation raster until the factory changes.
 */
abstract class HypsometricPainterSupport extends ALcdGXYPainter implements ILcdRasterPainter {

  /**
   * Holds the painting settings and, between calls, whichever object was set on it last.
   */
  private ALcdRasterPainter delegate;
  /**
   * The elevation raster given to setObject; hypsometric rasters are looked up by it.
   */
  private Object object;
  /**
   * Weak keys drop an entry once its elevation raster is no longer referenced elsewhere. Soft
   * values let a hypsometric raster be reclaimed under memory pressure, after which it is simply
   * created again.
   */
  private transient Map<Object, SoftReference<Object>> hypsometricRasters = new WeakHashMap<Object, SoftReference<Object>>();

  HypsometricPainterSupport(ALcdRasterPainter aDelegate) {
    delegate = aDelegate;
  }

  /**
   * The hypsometric raster of an elevation raster of the painter's kind, or null when the painter
   * has no factory or the object is not such a raster.
   */
  abstract Object createHypsometricRaster(Object aElevationRaster, ILcdModelReference aReference);

  /**
   * Forgets the hypsometric rasters made so far (the factory changed).
   */
  synchronized void clearHypsometricRasters() {
    hypsometricRasters.clear();
  }

  /**
   * Synchronized like clearHypsometricRasters, because a WeakHashMap is not thread-safe.
   */
  private synchronized Object hypsometricRaster(Object aElevationRaster, ILcdGXYContext aGXYContext) {
    SoftReference<Object> reference = hypsometricRasters.get(aElevationRaster);
    // A missing entry and a cleared soft reference both lead to creating the raster anew.
    Object raster = reference == null ? null : reference.get();
    if (raster == null) {
      // When the context has no layer, the subclass gets a null model reference.
      ILcdModelReference model_reference = aGXYContext.getGXYLayer() == null ? null :
                                           aGXYContext.getGXYLayer().getModel().getModelReference();
      raster = createHypsometricRaster(aElevationRaster, model_reference);
      // Null results are not cached, so a painter without a factory tries again on every paint.
      if (raster != null) {
        hypsometricRasters.put(aElevationRaster, new SoftReference<Object>(raster));
      }
    }
    return raster;
  }

  @Override
  public void setObject(Object aObject) {
    object = aObject;
  }

  @Override
  public Object getObject() {
    return object;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // When no hypsometric raster can be made, nothing is painted.
    Object raster = hypsometricRaster(object, aGXYContext);
    if (raster != null) {
      // The delegate must be pointed at the hypsometric raster right before painting, since
      // boundsSFCT and isTouched point it at the elevation raster.
      delegate.setObject(raster);
      delegate.paint(aGraphics, aMode, aGXYContext);
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    // The hypsometric raster has the bounds of the elevation raster.
    delegate.setObject(object);
    delegate.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Touch checks also run on the elevation raster, which has the same bounds as its hypsometric
    // raster.
    delegate.setObject(object);
    return delegate.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public Object clone() {
    // The delegate is cloned so that the two painters do not switch each other's object or
    // settings, and the clone gets its own empty cache.
    HypsometricPainterSupport clone = (HypsometricPainterSupport) super.clone();
    clone.delegate = (ALcdRasterPainter) delegate.clone();
    clone.hypsometricRasters = new WeakHashMap<Object, SoftReference<Object>>();
    return clone;
  }

  // The raster painting settings are those of the delegate.

  @Override
  public void setStartResolutionFactor(double aLowerResolutionFactor) {
    delegate.setStartResolutionFactor(aLowerResolutionFactor);
  }

  @Override
  public double getStartResolutionFactor() {
    return delegate.getStartResolutionFactor();
  }

  @Override
  public void setStopResolutionFactor(double aHigherResolutionFactor) {
    delegate.setStopResolutionFactor(aHigherResolutionFactor);
  }

  @Override
  public double getStopResolutionFactor() {
    return delegate.getStopResolutionFactor();
  }

  @Override
  public boolean isForcePainting() {
    return delegate.isForcePainting();
  }

  @Override
  public void setForcePainting(boolean aForcePainting) {
    delegate.setForcePainting(aForcePainting);
  }

  @Override
  public boolean isPaintOutline() {
    return delegate.isPaintOutline();
  }

  @Override
  public void setPaintOutline(boolean aPaintOutline) {
    delegate.setPaintOutline(aPaintOutline);
  }

  @Override
  public void setOutlineColor(Color aOutlineColor) {
    delegate.setOutlineColor(aOutlineColor);
  }

  @Override
  public Color getOutlineColor() {
    return delegate.getOutlineColor();
  }

  @Override
  public void setMaxNumberOfOutlineTiles(int aMaxNoOfOutlineTiles) {
    delegate.setMaxNumberOfOutlineTiles(aMaxNoOfOutlineTiles);
  }

  @Override
  public int getMaxNumberOfOutlineTiles() {
    return delegate.getMaxNumberOfOutlineTiles();
  }

  @Override
  @Deprecated
  public void setMaxNoOfOutlineTiles(int aMaxNoOfOutlineTiles) {
    // The deprecated accessors forward to the same delegate methods as their replacements.
    delegate.setMaxNumberOfOutlineTiles(aMaxNoOfOutlineTiles);
  }

  @Override
  @Deprecated
  public int getMaxNoOfOutlineTiles() {
    return delegate.getMaxNumberOfOutlineTiles();
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    delegate.setColorModel(aColorModel);
  }

  @Override
  public ColorModel getColorModel() {
    return delegate.getColorModel();
  }

  @Override
  public void setBrightness(float aBrightness) {
    delegate.setBrightness(aBrightness);
  }

  @Override
  public float getBrightness() {
    return delegate.getBrightness();
  }

  @Override
  public void setTransparency(float aTransparency) {
    delegate.setTransparency(aTransparency);
  }

  @Override
  public float getTransparency() {
    return delegate.getTransparency();
  }
}

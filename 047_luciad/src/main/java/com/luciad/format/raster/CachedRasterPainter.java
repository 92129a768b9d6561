package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer2;
import com.luciad.util.Cache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.beans.PropertyChangeListener;

/**
 * <p>CachedRasterPainter wraps the painted <code>RasterModel</code> in a <code>ShapeTileGroup</code>
 * built with a <code>Buffer2</code>, and delegates all painting to another <code>RasterPaintable</code>.</p>
 *
 * <p>If the <code>RasterModel</code> is a <code>Cache</code>, the <code>PainterCacheEntry</code> holding the
 * <code>ShapeTileGroup</code> is stored in it and reused while the tolerance and reference point match.</p>
 */
public class CachedRasterPainter
    implements RasterPaintable, ILcdGXYPainterProvider {

  private RasterPaintable fDelegate = null;

  private Buffer2 fBuffer = null;

  private double fPixelTolerance = 10.0;
  private ILcdPoint fReferencePoint = null;

  private RasterModel fObject;

  /**
   * Create a new painter.
   */
  public CachedRasterPainter(Buffer2 aBuffer) {
    this(new SwitchingRasterPainter(), aBuffer);
  }

  /**
   * fDelegate must be assigned before setColorModel, which forwards to it.
   */
  public CachedRasterPainter(RasterPaintable aDelegate, Buffer2 aBuffer) {
    fDelegate = aDelegate;
    fBuffer = aBuffer;
    // Default reference point; a cached entry built with it matches only an equal point.
    fReferencePoint = new Point3D(-1, -1, 3);
    // color model ranging from opaque black to fully transparent black
    TLcdGradientIndexColorModelFactory modelfactory = new TLcdGradientIndexColorModelFactory();
    modelfactory.setFirstColor(new Color(0, 0, 0, 255));
    modelfactory.setLastColor(new Color(0, 0, 0, 0));
    setColorModel(modelfactory.createColorModel());
  }


  /**
   * Set the pixel tolerance used to build the cached level set.
   * @param aPixelTolerance the pixel tolerance
   */
  public void setPixelTolerance(double aPixelTolerance) {
    // Takes effect on the next setObject, when entries built with another tolerance stop matching.
    fPixelTolerance = aPixelTolerance;
  }

  public double getPixelTolerance() {
    return fPixelTolerance;
  }

  /**
   * Set the reference point.
   * @param aReferencePoint the reference point
   */
  public void setReferencePoint(ILcdPoint aReferencePoint) {
    fReferencePoint = aReferencePoint;
  }

  public ILcdPoint getReferencePoint() {
    return fReferencePoint;
  }

  // implementation of RasterPaintable

  public void setPixelDensity(double aDensity) {
    fDelegate.setPixelDensity(aDensity);
  }

  public double getPixelDensity() {
    return fDelegate.getPixelDensity();
  }

  public void setTileSize(double aSize) {
    fDelegate.setTileSize(aSize);
  }

  public double getTileSize() {
    return fDelegate.getTileSize();
  }

  public void setForcePainting(boolean aForce) {
    fDelegate.setForcePainting(aForce);
  }

  public boolean isForcePainting() {
    return fDelegate.isForcePainting();
  }

  public void setOutlined(boolean aOutline) {
    fDelegate.setOutlined(aOutline);
  }

  public boolean isOutlined() {
    return fDelegate.isOutlined();
  }

  public void setOutlineColor(Color aColor) {
    fDelegate.setOutlineColor(aColor);
  }

  public Color getOutlineColor() {
    return fDelegate.getOutlineColor();
  }

  public void setOutlineWidth(int aWidth) {
    fDelegate.setOutlineWidth(aWidth);
  }

  public int getOutlineWidth() {
    return fDelegate.getOutlineWidth();
  }

  public void setMinLevel(int aLevel) {
    fDelegate.setMinLevel(aLevel);
  }

  public int getMinLevel() {
    return fDelegate.getMinLevel();
  }

  public void setColorModel(ColorModel aModel) {
    fDelegate.setColorModel(aModel);
  }

  public ColorModel getColorModel() {
    return fDelegate.getColorModel();
  }

  public void setBrightness(float aBrightness) {
    fDelegate.setBrightness(aBrightness);
  }

  public float getBrightness() {
    return fDelegate.getBrightness();
  }

  public void setContrast2(float aContrast) {
    fDelegate.setContrast2(aContrast);
  }

  public float getContrast2() {
    return fDelegate.getContrast2();
  }

  public void setObject(Object aObj) {
    // Throws ClassCastException if aObj is not a RasterModel. The cache key is this painter, so
    // each painter instance, clones included, keeps its own entry in a shared model.
    fObject = (RasterModel) aObj;
    // check if the rastermodel is a cache and if it already contains valid data
    PainterCacheEntry entry = null;
    if (aObj instanceof Cache) {
      entry = (PainterCacheEntry) ((Cache) aObj).getCachedObject(this);
    }

    // A null reference point never matches, so the level set is rebuilt on every call.
    if (entry == null || !entry.matches(fPixelTolerance, fReferencePoint)) {
      // need to create new data
      double error = fPixelTolerance;
      // scale the error if the model bounds are geodetic
      if (fObject.getBounds() instanceof GeoBox2D) {
        error *= 0.000008993074902776966;
      }
      // The entry records the unscaled pixel tolerance, so matching compares pixel tolerances, not
      // scaled errors.
      entry = new PainterCacheEntry(new ShapeTileGroup(fObject, fBuffer, error, fReferencePoint), fPixelTolerance, fReferencePoint);
      // only cache data if the raster model is a cache
      if (aObj instanceof Cache) {
        ((Cache) aObj).insertIntoCache(this, entry);
      }
    }
    // set the level set on the delegate
    fDelegate.setObject(entry.fPainter);
  }

  public Object getObject() {
    return fObject;
  }

  public void paint(Graphics aGraphics, int aStyle, ILcdGXYContext aContext) {
    fDelegate.paint(aGraphics, aStyle, aContext);
  }

  public void boundsSFCT(Graphics aGraphics, int aStyle, ILcdGXYContext aContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    fDelegate.boundsSFCT(aGraphics, aStyle, aContext, aBounds);
  }

  public boolean isTouched(Graphics aGraphics, int aStyle, ILcdGXYContext aContext) {
    return fDelegate.isTouched(aGraphics, aStyle, aContext);
  }

  public void anchorPointSFCT(Graphics aGraphics, int aStyle, ILcdGXYContext aContext, Point aPoint) throws TLcdNoBoundsException {
    fDelegate.anchorPointSFCT(aGraphics, aStyle, aContext, aPoint);
  }

  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aContext) {
    return fDelegate.supportSnap(aGraphics, aContext);
  }

  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aContext) {
    return fDelegate.snapTarget(aGraphics, aContext);
  }

  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    return fDelegate.getCursor(aGraphics, aMode, aContext);
  }

  public String getDisplayName() {
    return fDelegate.getDisplayName();
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fDelegate.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fDelegate.removePropertyChangeListener(aListener);
  }

  /**
   * Rebinds this single painter to aObject and returns it, so one instance paints only one object
   * at a time.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * Shallow copy: the clone shares the delegate and buffer, so settings changed through one affect
   * the other. Returns null if cloning is refused.
   */
  public Object clone() {
    try {
      return (CachedRasterPainter) super.clone();
    } catch (CloneNotSupportedException ex) {
      return null;
    }
  }

}

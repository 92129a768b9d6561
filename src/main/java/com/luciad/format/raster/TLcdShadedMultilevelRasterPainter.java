package com.luciad.format.raster;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.ColorModel;
import java.beans.PropertyChangeListener;

/**
 * A decorating <code>ILcdRasterPainter</code> that can be used to
 * draw the shaded relief of a multi resolution raster.
 * <p/>
 * It can only be used in combination with a <code>ILcdMultilevelRaster</code>
 * that has elevation data in the <i>alpha</i> band.
 * <p/>
 * An ILcdRasterPainter can be passed to the constructor.
 * The default painter is a TLcdMultilevelRasterPainter.
 * <p/>
 * The shading is calculated using an ILcdBuffer, which can be set in the
 * constructor. The shaded raster is cached on the model if it is an ILcdCache.
 * Changes in elevation exaggeration and sun position will trigger a new calculation of the shading.
 *
 */
public class TLcdShadedMultilevelRasterPainter implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * This is the decorated painter; almost every call is forwarded to it, including the colour
   * model set in the constructor.
   */
  private ILcdRasterPainter rasterPainter = null;
  // buffer that is used to temporarily computation results
  private ILcdBuffer fBuffer = null;
  // factor by which the elevation should be multiplied
  private double elevationExaggeration = 10.0;
  // position of the sun, which is used to calculate the shading of the relief
  private ILcdPoint sunPosition = null;
  // the multilevel raster
  private ILcdMultilevelRaster multilevelRaster;


  /**
   * Creates a new <code>TLcdShadedMultilevelRasterPainter</code>.
   *
   * @param aBuffer to store temporary data. The caller is responsible for calling the {@link ILcdBuffer#clear} method
   *                when no longer used.
   */
  public TLcdShadedMultilevelRasterPainter(ILcdBuffer aBuffer) {
    this(new TLcdMultilevelRasterPainter(), aBuffer);
  }

  /**
   * Creates a new <code>TLcdShadedMultilevelRasterPainter</code> with the given decorated painter.
   *
   * @param aRasterPainter the painter to decorate
   * @param aBuffer        to store temporary data. The caller is responsible for calling the {@link ILcdBuffer#clear} method
   *                       when no longer used.
   */
  public TLcdShadedMultilevelRasterPainter(ILcdRasterPainter aRasterPainter, ILcdBuffer aBuffer) {
    rasterPainter = aRasterPainter;
    fBuffer = aBuffer;
    // The default sun vector is (-1, -1, 3), mostly overhead.
    sunPosition = new TLcdXYZPoint(-1, -1, 3.0);
    // The gradient runs from opaque black to fully transparent black, so shading only darkens
    // whatever is painted underneath.
    TLcdGradientIndexColorModelFactory factory = new TLcdGradientIndexColorModelFactory();
    factory.setFirstColor(new Color(0, 0, 0, 255));
    factory.setLastColor(new Color(0, 0, 0, 0));
    setColorModel(factory.createColorModel());
  }

  /**
   * Sets the elevation exaggeration parameter.
   *
   * @param aElevationExaggeration the factor by which the elevation values have to scaled to
   */
  public void setElevationExaggeration(double aElevationExaggeration) {
    elevationExaggeration = aElevationExaggeration;
  }

  /**
   * Determines the elevation exaggeration parameter.
   *
   * @return a factor by which the elevation values have to be scaled
   */
  public double getElevationExaggeration() {
    return elevationExaggeration;
  }

  /**
   * Sets the sun position used in the shaded relief computation.
   *
   * @param aPoint represents the x,y,z vector pointing to the sun
   */
  public void setSunPosition(ILcdPoint aPoint) {
    sunPosition = aPoint;
  }

  /**
   * Determines the sun position used in the shaded relief computation.
   *
   * @return a point representing the vector pointing to the sun.
   */
  public ILcdPoint getSunPosition() {
    return sunPosition;
  }

  //
  // Delegating calls to decorated ILcdRasterPainter
  //
  @Override
  public void setStartResolutionFactor(double aFactor) {
    rasterPainter.setStartResolutionFactor(aFactor);
  }

  @Override
  public double getStartResolutionFactor() {
    return rasterPainter.getStartResolutionFactor();
  }

  @Override
  public void setStopResolutionFactor(double aFactor) {
    rasterPainter.setStopResolutionFactor(aFactor);
  }

  @Override
  public double getStopResolutionFactor() {
    return rasterPainter.getStopResolutionFactor();
  }

  @Override
  public void setForcePainting(boolean aForcePainting) {
    rasterPainter.setForcePainting(aForcePainting);
  }

  @Override
  public boolean isForcePainting() {
    return rasterPainter.isForcePainting();
  }

  @Override
  public void setPaintOutline(boolean aPaintOutline) {
    rasterPainter.setPaintOutline(aPaintOutline);
  }

  @Override
  public boolean isPaintOutline() {
    return rasterPainter.isPaintOutline();
  }

  @Override
  public void setOutlineColor(Color aColor) {
    rasterPainter.setOutlineColor(aColor);
  }

  @Override
  public Color getOutlineColor() {
    return rasterPainter.getOutlineColor();
  }

  @Override
  public void setMaxNumberOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    rasterPainter.setMaxNumberOfOutlineTiles(aMaxNumberOfOutlineTiles);
  }

  @Override
  public int getMaxNumberOfOutlineTiles() {
    return rasterPainter.getMaxNumberOfOutlineTiles();
  }

  @Override
  public void setMaxNoOfOutlineTiles(int aMaxNumberOfOutlineTiles) {
    rasterPainter.setMaxNoOfOutlineTiles(aMaxNumberOfOutlineTiles);
  }

  @Override
  public int getMaxNoOfOutlineTiles() {
    return rasterPainter.getMaxNoOfOutlineTiles();
  }

  @Override
  public void setColorModel(ColorModel aColorModel) {
    rasterPainter.setColorModel(aColorModel);
  }

  @Override
  public ColorModel getColorModel() {
    return rasterPainter.getColorModel();
  }

  @Override
  public void setBrightness(float aBrightness) {
    rasterPainter.setBrightness(aBrightness);
  }

  @Override
  public float getBrightness() {
    return rasterPainter.getBrightness();
  }

  @Override
  public void setTransparency(float aTransparency) {
    rasterPainter.setTransparency(aTransparency);
  }

  @Override
  public float getTransparency() {
    return rasterPainter.getTransparency();
  }

  // end delegation

  /**
   * Compute and set the shaded elevation as model for the decorated painter
   *
   * @param aObject the multi resolution elevation raster.
   */
  @Override
  public void setObject(Object aObject) {
    // The object must be an ILcdMultilevelRaster; any other type fails on this cast.
    multilevelRaster = (ILcdMultilevelRaster) aObject;
    // check if we have a valid cache
    MyCache cache = null;
    if (aObject instanceof ILcdCache) {
      // The cache entry is keyed by this painter instance, so each painter keeps its own shaded
      // raster per model.
      cache = (MyCache) ((ILcdCache) aObject).getCachedObject(this);
    }
    // The shading is recomputed when there is no entry or when exaggeration or sun position
    // changed. A null sun position never matches, so it recomputes every time.
    if (cache == null || !cache.isValid(elevationExaggeration, sunPosition)) {

      double z_scale_factor = elevationExaggeration;
      // if model is lon/lat, we have to scale additionally the z coordinate with 360/2/pi/6.371e6
      if (multilevelRaster.getBounds() instanceof TLcdLonLatBounds) {
        // This converts metres to degrees, e.g. an exaggeration of 10 becomes about 8.99e-5.
        z_scale_factor *= 8.993074902776966e-006;
      }

      // The cache stores the unscaled exaggeration so the next comparison uses the value the
      // caller set.
      cache = new MyCache(new TLcdShadedMultilevelRaster(multilevelRaster, fBuffer, z_scale_factor, sunPosition),
                          elevationExaggeration, sunPosition);

      // Models that are not an ILcdCache get their shading recomputed on every setObject.
      if (aObject instanceof ILcdCache) {
        ((ILcdCache) aObject).insertIntoCache(this, cache);
      }
    }

    // The decorated painter paints the shaded raster, while getObject still returns the source
    // raster.
    rasterPainter.setObject(cache.shadedRaster);
  }

  @Override
  public Object getObject() {
    return multilevelRaster;
  }

  // Delegate calls to ILcdRasterPainter

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    rasterPainter.paint(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    rasterPainter.boundsSFCT(aGraphics, aMode, aGXYContext, aBoundsSFCT);
  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return rasterPainter.isTouched(aGraphics, aMode, aGXYContext);
  }

  @Override
  public void anchorPointSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT) throws TLcdNoBoundsException {
    rasterPainter.anchorPointSFCT(aGraphics, aMode, aGXYContext, aPointSFCT);
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return rasterPainter.supportSnap(aGraphics, aGXYContext);
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return rasterPainter.snapTarget(aGraphics, aGXYContext);
  }

  @Override
  public Cursor getCursor(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    return rasterPainter.getCursor(aGraphics, aMode, aGXYContext);
  }

  // delegate listeners

  @Override
  public String getDisplayName() {
    return rasterPainter.getDisplayName();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rasterPainter.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    rasterPainter.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    // Setting the object may compute the shading. The same painter instance is returned for every
    // object.
    setObject(aObject);
    return this;
  }

  /**
   * @see Object#clone
   */
  @Override
  public Object clone() {
    try {
      // Object.clone copies fields shallowly, so a clone shares the buffer and sun position; the
      // decorated painter is cloned.
      TLcdShadedMultilevelRasterPainter clone = (TLcdShadedMultilevelRasterPainter) super.clone();
      clone.rasterPainter = (ILcdRasterPainter) rasterPainter.clone();
      return clone;
    } catch (CloneNotSupportedException ex) {
      return null;
    }
  }

  /**
   * Pairs a shaded raster with the exaggeration and sun position it was computed from.
   */
  private static class MyCache {
    private TLcdShadedMultilevelRaster shadedRaster;
    private double elevationExaggeration;
    private ILcdPoint sunPosition;

    public MyCache(TLcdShadedMultilevelRaster aMultilevelRaster, double aElevationExaggeration,
                   ILcdPoint aSunPosition) {
      shadedRaster = aMultilevelRaster;
      elevationExaggeration = aElevationExaggeration;
      sunPosition = aSunPosition;
    }

    public boolean isValid(double aElevationExaggeration, ILcdPoint aSunPos) {
      // Exaggeration must match exactly, and the sun position is compared by equals.
      return aElevationExaggeration == elevationExaggeration &&
             aSunPos != null &&
             aSunPos.equals(sunPosition);
    }

    public void clear() {
      shadedRaster = null;
      sunPosition = null;
    }
  }
}

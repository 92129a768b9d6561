package com.luciad.format.raster;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * <p>
 * Painter for <code>ILcdMultilevelRaster</code> optimized for rasters that do not need to be warped for the GXY display.
 * </p>
 * <p>
 * This painter paints only the level most applicable for the current view scale.
 * </p>
 * <p>
 * The level is selected either with the <em>level switch scales</em>, when they are set, or otherwise with the
 * <em>level switch factor</em>, which is compared with the ratio between the pixel density of each level and
 * the ideal pixel density for the view.
 * </p>
 */
public class TLcdNoWarpMultilevelRasterPainter extends ALcdRasterPainter
    implements ILcdRasterPainter, ILcdGXYPainterProvider {

  /**
   * Static and replaced by setTraceOn, so tracing is switched for all instances at once.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdNoWarpMultilevelRasterPainter.class.getName());

  private TLcdNoWarpRasterPainterSupport rasterPainterSupport = new TLcdNoWarpRasterPainterSupport();

  private double levelSwitchFactor = 1.0;

  /**
   * When null, levels are chosen by comparing pixel densities with the level switch factor instead
   * of by scale.
   */
  private double[] levelSwitchScales = null;

  /**
   * Transient, so a deserialized painter has no raster until setObject is called again.
   */
  private transient ILcdMultilevelRaster multilevelRaster;

  /**
   * Creates a multilevel raster painter with a default display name.
   */
  public TLcdNoWarpMultilevelRasterPainter() {
    this("MultilevelRasterPainter");
  }

  /**
   * Creates a multilevel raster painter with a given display name.
   *
   * @param aDisplayName display name with which to create the multilevel raster painter.
   */
  public TLcdNoWarpMultilevelRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets whether this painter should cache image tiles.
   *
   * @param aCaching whether image tiles or sub-tiles should be cached
   */
  public void setUseSubTileImageCaching(boolean aCaching) {
    // The old value is read before the change so the property event carries both values.
    boolean oldValue = rasterPainterSupport.isUseSubTileImageCaching();
    rasterPainterSupport.setUseSubTileImageCaching(aCaching);
    firePropertyChangeEvent("useSubTileImageCaching", oldValue, aCaching);
  }

  /**
   * Returns whether image tiles should be cached.
   * @return whether image tiles should be cached
   * @see com.luciad.format.raster.TLcdNoWarpMultilevelRasterPainter#setUseSubTileImageCaching(boolean)
   */
  public boolean isUseSubTileImageCaching() {
    return rasterPainterSupport.isUseSubTileImageCaching();
  }

  /**
   * Sets whether sub-tiles should be decoded in a deferred way while painting.
   *
   * @param aDefer whether to handle to decoding in an asynchronous way
   */
  public void setUseDeferredSubTileDecoding(boolean aDefer) {
    boolean oldValue = rasterPainterSupport.isUseDeferredSubTileDecoding();
    rasterPainterSupport.setUseDeferredSubTileDecoding(aDefer);
    firePropertyChangeEvent("useDeferredSubTileDecoding", oldValue, aDefer);
  }

  /**
   * Returns whether sub-tiles should be decoded in a deferred way while painting.
   *
   * @return whether to handle to decoding in an asynchronous way
   * @see com.luciad.format.raster.TLcdNoWarpMultilevelRasterPainter#setUseDeferredSubTileDecoding(boolean)
   */
  public boolean isUseDeferredSubTileDecoding() {
    return rasterPainterSupport.isUseDeferredSubTileDecoding();
  }

  /**
   * Sets the factor which is used for level switching when rendering. A level is selected as soon as the ratio
   * of its pixel density to the ideal pixel density exceeds this factor.
   *
   * @param aLevelSwitchFactor the level switch factor.
   */
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double old_value = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    firePropertyChangeEvent("LevelSwitchFactor", old_value, levelSwitchFactor);
  }

  /**
   * Returns the level switch factor.
   *
   * @return The level switch factor.
   * @see #setLevelSwitchFactor(double)
   */
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  /**
   * Sets the level switch scales. The first level whose switch scale is not smaller than the current
   * map scale is selected; if there is none, the level after the last scale is selected.
   *
   * @param aLevelSwitchScales an array of scales indicating at which scale
   *         a particular level should be rendered.
   */
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    double[] old_value = levelSwitchScales;
    levelSwitchScales = aLevelSwitchScales;
    firePropertyChangeEvent("LevelSwitchScales", old_value, levelSwitchScales);
  }

  /**
   * Returns the level switch scales.
   *
   * @return The level switch scales.
   * @see #setLevelSwitchScales(double[])
   */
  public double[] getLevelSwitchScales() {
    return levelSwitchScales;
  }

  /**
   * {@inheritDoc}
   */
  public void setObject(Object aObject) {
    multilevelRaster = (ILcdMultilevelRaster) aObject;
  }


  /**
   * {@inheritDoc}
   */
  public Object getObject() {
    return multilevelRaster;
  }

  /**
   * {@inheritDoc}
   */
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Guards getRaster below, which needs at least one level.
    if (multilevelRaster.getRasterCount() <= 0) {
      return;
    }

    // With switch scales set, the index can equal levelSwitchScales.length, so it is limited to
    // the last level for getRaster to stay in range.
    int level = Math.min(suitableRasterLevel(multilevelRaster, aGXYContext, aGraphics),
                         multilevelRaster.getRasterCount() - 1);
    ILcdRaster raster = multilevelRaster.getRaster(level);

    // As the trace messages state, 0 means too dense and only outlines are painted. 1 means
    // paintable. 2 means too sparse, and nothing of the raster is drawn.
    switch (densityCheck(raster, aGXYContext, aGraphics)) {
    case 0: {
      if (sLogger.isTraceEnabled()) {
        // Computed only for the trace message. NaN stands in when the raster has no bounds, so
        // tracing never aborts painting.
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor(raster, aGXYContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace("Raster pixel density too high to paint raster level #" + level + " of "
                      + "[0, " + (multilevelRaster.getRasterCount() - 1) + "] (scale=" +
                      (float) aGXYContext.getGXYView().getScale() + ", resolutionFactor=" +
                      (float) resolution_factor + ")");
      }
      paintRasterOutlines(aGraphics, aGXYContext, raster);
      break;
    }
    case 1: {
      if (sLogger.isTraceEnabled()) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor(raster, aGXYContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace("Painting raster level #" + level + " of " + "[0, " + (multilevelRaster.getRasterCount() - 1) +
                      "] (scale=" + (float) aGXYContext.getGXYView().getScale() + ", resolutionFactor=" +
                      (float) resolution_factor + ")");
      }

      // Without a clip, the whole view is drawn.
      Rectangle clip = aGraphics.getClipBounds();
      if (clip == null) {
        ILcdGXYView view = aGXYContext.getGXYView();
        clip = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      }
      rasterPainterSupport.drawRaster(aGXYContext, aGraphics, clip, raster, fRGBImageFilter, fTransparency, fBrightness, fContrast, fColorModel);
      break;
    }
    case 2: {
      if (sLogger.isTraceEnabled()) {
        double resolution_factor;
        try {
          resolution_factor = resolutionFactor(raster, aGXYContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resolution_factor = Double.NaN;
        }
        sLogger.trace("Raster pixel density too low to paint raster level #" + level + " of "
                      + "[0, " + (multilevelRaster.getRasterCount() - 1) + "] (scale=" +
                      (float) aGXYContext.getGXYView().getScale() + ", resolutionFactor=" +
                      (float) resolution_factor + ")");
      }
      break;
    }
    default:
      break;
    }
    // Runs for every density result, including when nothing of the raster was drawn.
    super.paint(aGraphics, aMode, aGXYContext);
  }

  /**
   * Returns the index in <tt>multiLevelRaster</tt> for which
   * the ILcdRaster returned by <tt>getRaster</tt> is the most appropriate for the scale of <tt>aGXYContext</tt>.
   */
  public int suitableRasterLevel(ILcdMultilevelRaster aMultiLevelRaster, ILcdGXYContext aGXYContext) {
    // No Graphics is available here, so null is passed on to the density calculation.
    return suitableRasterLevel(aMultiLevelRaster, aGXYContext, null);
  }

  /**
   * Returns the index in <tt>multiLevelRaster</tt> for which
   * the ILcdRaster returned by <tt>getRaster</tt> is the most appropriate for the scale of <tt>aGXYContext</tt>.
   */
  public int suitableRasterLevel(ILcdMultilevelRaster aMultiLevelRaster, ILcdGXYContext aGXYContext, Graphics aGraphics) {
    if (levelSwitchScales != null) {
      double scale = aGXYContext.getGXYView().getScale();
      // Entries are tested in order and the first one not smaller than the view scale wins, so
      // they are expected in ascending order. With {0.001, 0.01}, scale 0.005 gives level 1 and
      // scale 0.02 gives level 2.
      for (int i = 0; i < levelSwitchScales.length; i++) {
        if (levelSwitchScales[i] >= scale) {
          return i;
        }
      }
      return levelSwitchScales.length;
    } else {
      try {
        for (int i = 0; i < aMultiLevelRaster.getRasterCount(); i++) {
          ILcdRaster raster = aMultiLevelRaster.getRaster(i);
          // Take levelSwitchFactor 1.0 and ratios 0.4 then 1.6: level 1 is chosen, unless 1.6
          // exceeds fStartResolutionFactor, in which case the search falls back to level 0. Level
          // 0 itself is never rejected by the start factor.
          double ratio = raster.getPixelDensity() / idealPixelDensity(raster, aGXYContext, aGraphics);
          if (i > 0 && ratio > fStartResolutionFactor) {
            return i - 1;
          } else if (ratio > levelSwitchFactor) {
            return i;
          }
        }
      } catch (TLcdNoBoundsException ex) {
        //Just return the first raster level
        return 0;
      }

      // When no level is dense enough, the last one is used.
      return aMultiLevelRaster.getRasterCount() - 1;
    }
  }

  /*
  * {@inheritDoc}
  * The bounds of this painter are the view bounds of the painted multilevel raster.
  * @see <tt>setObject</tt>
  */
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT) throws TLcdNoBoundsException {
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // A raster without bounds passes TLcdNoBoundsException on to the caller.
    ILcdBounds wb = getWorldBounds(multilevelRaster, aGXYContext);
    vwt.worldBounds2viewXYSFCT(wb, aBoundsSFCT);
  }

  /**
   * Returns this same instance after changing its object, so every painter handed out earlier now
   * paints aObject too.
   */
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  @Override
  public Object clone() {
    TLcdNoWarpMultilevelRasterPainter clone = (TLcdNoWarpMultilevelRasterPainter) super.clone();
    // The copy gets its own support object, so caching and deferred decoding settings changed on
    // one painter leave the other alone.
    clone.rasterPainterSupport = (TLcdNoWarpRasterPainterSupport) rasterPainterSupport.clone();
    return clone;
  }
}

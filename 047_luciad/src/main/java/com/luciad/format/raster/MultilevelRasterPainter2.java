package com.luciad.format.raster;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This painter is meant to paint multi-level raster models.
 * <p/>
 * If the data cannot be painted by this painter, try {@link MultilevelRasterPainter} instead.
 */
public class MultilevelRasterPainter2 extends AbstractRasterPainter implements RasterPaintable, ILcdGXYPainterProvider {

  private static Logger sLogger = LoggerFactory.getLogger(MultilevelRasterPainter2.class.getName());

  private RasterTilePainter subTilePainter = new RasterTilePainter();

  /**
   * With the default factor 1.0, the first level whose pixel density exceeds the view's tile
   * resolution is chosen.
   */
  private double levelSwitchFactor = 1.0;

  //List of scales at which to switch from one level to the next
  //or null if levelSwitchFactor should be used
  private double[] levelSwitchScales = null;

  private transient RasterModel levels;

  /**
   * Constructs a new painter.
   */
  public MultilevelRasterPainter2() {
    this("MultilevelRasterPainter");
  }

  /**
   * Constructs a new painter with a given display name.
   *
   * @param aDisplayName The display name.
   */
  public MultilevelRasterPainter2(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  @Override
  public void setTraceOn(boolean aTraceOn) {
    // sLogger is static, so calling this on any instance replaces the logger shared by all
    // instances.
    sLogger = LogConfig.withTracedObject(sLogger, this, aTraceOn);
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Sets the flag that indicates whether sub-tile images can be cached by the RasterTilePainter.
   *
   * @param aUseSubTileImageCaching a boolean value.
   */
  public void setSubTileImageCaching(boolean aUseSubTileImageCaching) {
    boolean oldValue = subTilePainter.isUseSubTileImageCaching();
    subTilePainter.setUseSubTileImageCaching(aUseSubTileImageCaching);
    firePropertyChangeEvent("useSubTileImageCaching", oldValue, aUseSubTileImageCaching);
  }

  /**
   * Returns <code>true</code> if sub-tile caching is enabled.
   *
   * @return a boolean value
   */
  public boolean isSubTileImageCaching() {
    return subTilePainter.isUseSubTileImageCaching();
  }

  /**
   * Sets the flag that indicates whether sub-tile image decoding can be deferred by the RasterTilePainter.
   *
   * @param aUseDeferredDecoding a boolean value.
   */
  public void setDeferredSubTileDecoding(boolean aUseDeferredDecoding) {
    boolean oldValue = subTilePainter.isUseDeferredSubTileDecoding();
    subTilePainter.setUseDeferredSubTileDecoding(aUseDeferredDecoding);
    firePropertyChangeEvent("useDeferredSubTileDecoding", oldValue, aUseDeferredDecoding);
  }

  /**
   * Returns <code>true</code> if deferred sub-tile decoding is enabled.
   *
   * @return a boolean value
   */
  public boolean isDeferredSubTileDecoding() {
    return subTilePainter.isUseDeferredSubTileDecoding();
  }

  /**
   * Sets the level switch factor for this painter.
   * When <code>levelSwitchScales</code> is <code>null</code>, the first level whose pixel density
   * relative to the view exceeds this factor is painted.
   *
   * @param aLevelSwitchFactor The new level switch factor
   */
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double oldValue = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    firePropertyChangeEvent("LevelSwitchFactor", oldValue, levelSwitchFactor);
  }

  /**
   * Returns the level switch factor for this painter.
   *
   * @return the level switch factor
   */
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  /**
   * Sets the map scales at which to switch from one level to another.
   *
   * @param aLevelSwitchScales A list of scales at which to switch from one level to another or <code>null</code>,
   *                           if the levelSwitchFactor should be used.
   *                           Level <code>i</code> is used for the first element <code>i</code> that is greater than
   *                           or equal to the view scale; if there is none, level <code>elements.length</code> is used.
   */
  public void setLevelSwitchScales(double[] aLevelSwitchScales) {
    double[] oldValue = levelSwitchScales;
    // The array is kept as given; changing its contents later changes the level choice without an
    // event.
    levelSwitchScales = aLevelSwitchScales;
    firePropertyChangeEvent("LevelSwitchScales", oldValue, levelSwitchScales);
  }

  /**
   * Returns the list of scales at which to switch from one level to another.
   *
   * @return A list of scales at which to switch from one level to another or <code>null</code>,
   * if the levelSwitchFactor should be used
   */
  public double[] getLevelSwitchScales() {
    return levelSwitchScales;
  }

  /**
   * Sets the shape for this painter.
   *
   * @param aObject The shape.
   */
  @Override
  public void setObject(Object aObject) {
    // The object must be a RasterModel. The field is transient, so it is null after
    // deserialization until it is set again.
    levels = (RasterModel) aObject;
  }

  /**
   * Returns the shape for this painter.
   * Returns null if not set.
   *
   * @return The shape.
   */
  @Override
  public Object getObject() {
    return levels;
  }

  /**
   * Paints the shape at the specified index in the model.
   *
   * @param aGraphics     The graphics object.
   * @param aShapeIndex   The index of the shape in the model.
   * @param aLabelContext The <code>LabelContext</code> that contains
   *                      the world reference and styling information used to paint the shape.
   */
  @Override
  public void paint(Graphics aGraphics, int aShapeIndex,
                    ILcdGXYContext aLabelContext) {
    //Nothing to paint without levels
    if (levels.getLevelCount() <= 0) {
      // Returning here also skips super.paint.
      return;
    }
    int levelIndex = computeBoundsResolution(levels, aLabelContext, aGraphics);
    RasterLevel level = levels.getLevel(levelIndex);
    // Visibility code 0 means the density is too high, yet tiles are still painted. Code 1 paints
    // the level warped into the clip, and code 2 paints nothing.
    switch (computeVisibility(level, aLabelContext, aGraphics)) {
      case 0:
        // The resolution is computed only for the trace message, so it is skipped when tracing is
        // off.
        if (sLogger.isTraceEnabled()) {
          double resolutionFactor = Double.NaN;
          try {
            //Debug info
            resolutionFactor = computeResolution(level, aLabelContext, aGraphics);
          } catch (TLcdNoBoundsException e) {
            //Ignore
          }
          sLogger.trace("Raster pixel density too high to paint raster level #" + levelIndex + " of [0, " + (levels.getLevelCount() - 1) + "] (scale=" + ((float) aLabelContext.getGXYView().getScale()) + ", resolutionFactor=" + ((float) resolutionFactor) + ")");
        }
        paintTiles(aGraphics, aLabelContext, level);
        break;
      case 1:
        if (sLogger.isTraceEnabled()) {
          double resolutionFactor = Double.NaN;
          try {
            //Debug info
            resolutionFactor = computeResolution(level, aLabelContext, aGraphics);
          } catch (TLcdNoBoundsException e) {
            //Ignore
          }
          sLogger.trace("Painting raster level #" + levelIndex + " of [0, " + (levels.getLevelCount() - 1) + "] (scale=" + ((float) aLabelContext.getGXYView().getScale()) + ", resolutionFactor=" + ((float) resolutionFactor) + ")");
        }
        //Paint within the clip, or the whole view if there is none
        Rectangle clip = aGraphics.getClipBounds();
        if (clip == null) {
          ILcdGXYView gxyView = aLabelContext.getGXYView();
          clip = new Rectangle(0, 0, gxyView.getWidth(), gxyView.getHeight());
        }
        // Warping is limited to the clip rectangle, so only that area is redrawn.
        subTilePainter.paintWarped(aLabelContext, aGraphics, clip, level, rgbImageFilter, transparency, fBrightness, fContrast, fColorModel);
        break;
      case 2:
        if (sLogger.isTraceEnabled()) {
          double resolutionFactor = Double.NaN;
          try {
            //Debug info
            resolutionFactor = computeResolution(level, aLabelContext, aGraphics);
          } catch (TLcdNoBoundsException e) {
            //Ignore
          }
          sLogger.trace("Raster pixel density too low to paint raster level #" + levelIndex + " of [0, " + (levels.getLevelCount() - 1) + "] (scale=" + ((float) aLabelContext.getGXYView().getScale()) + ", resolutionFactor=" + ((float) resolutionFactor) + ")");
        }
        break;
      default:
        break;
    }
    // Runs after the raster in every case, including code 2 where nothing was drawn.
    super.paint(aGraphics, aShapeIndex, aLabelContext);
  }

  public int findLevelIndex(RasterModel aRaster, ILcdGXYContext aContext) {
    // A null graphics is passed, so the level choice cannot rely on one.
    return computeBoundsResolution(aRaster, aContext, null);
  }

  /**
   * Selects the level to paint, based on the level switch scales if set,
   * otherwise on the level switch factor.
   *
   * @param aRaster  The raster
   * @param aContext The label context
   * @param aGraphics The graphics object, may be null
   *
   * @return The level used for painting
   */
  public int computeBoundsResolution(RasterModel aRaster, ILcdGXYContext aContext, Graphics aGraphics) {
    // Fixed scales take priority over the factor. With scales {0.0001, 0.001}, view scale 0.00005
    // gives level 0, 0.0005 gives level 1 and 0.002 gives level 2. The array length itself can be
    // returned, so the array must have fewer entries than there are levels, or getLevel fails in
    // paint.
    if (levelSwitchScales != null) {
      double s = aContext.getGXYView().getScale();
      for (int i = 0; i < levelSwitchScales.length; i++) {
        if (levelSwitchScales[i] >= s) {
          return i;
        }
      }
      return levelSwitchScales.length;
    } else {
      try {
        // If no level qualifies, the last level is kept; an empty raster yields -1.
        int finalLevel = aRaster.getLevelCount() - 1;
        for (int level = 0; level < aRaster.getLevelCount(); level++) {
          RasterLevel rasterLevel = aRaster.getLevel(level);
          double tileResolution = computeTileResolution(rasterLevel, aContext, aGraphics);
          // For example, a pixel density of 2.5 over a tile resolution of 1.0 gives a factor of
          // 2.5.
          double resolutionFactor = rasterLevel.getPixelDensity() / tileResolution;

          // Level 0 is never backed off from, even when it already exceeds startResolutionFactor.
          if (level > 0 && resolutionFactor > startResolutionFactor) {
            // rasterLevel is too detailed, use the previous one
            finalLevel = level-1;
            break;
          }
          // With factor 1.0 and per-level factors 0.3, 0.8 and 2.5, level 2 is chosen, unless 2.5
          // exceeds startResolutionFactor, in which case level 1 is.
          if (resolutionFactor > levelSwitchFactor) {
            finalLevel = level;
            break;
          }
        }
        return finalLevel;
      } catch (TLcdNoBoundsException e) {
        //Fall back to the first level
        return 0;
      }
    }
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aShapeIndex,
                         ILcdGXYContext aLabelContext,
                         ILcd2DEditableBounds aResult) throws TLcdNoBoundsException {
    aLabelContext.getGXYViewXYWorldTransformation().projectEnvelopeAlt(getShapeBounds(levels, aLabelContext), aResult);
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    // Returns this same instance with its object replaced.
    return this;
  }

  @Override
  public Object clone() {
    MultilevelRasterPainter2 clone = (MultilevelRasterPainter2) super.clone();
    // The sub-tile painter is cloned so caching flags set on the clone stay separate; the painted
    // model is still shared.
    clone.subTilePainter = (RasterTilePainter) subTilePainter.clone();
    return clone;
  }

}

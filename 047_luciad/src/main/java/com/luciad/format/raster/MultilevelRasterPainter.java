package com.luciad.format.raster;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.internal.view.DeviceScale;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;

/**
 * Paints one level of a multilevel raster model, chosen from the view scale either by level switch
 * scales or by comparing each level's pixel density to the view.
 */
public class MultilevelRasterPainter extends AbstractRasterPainter implements RasterPaintable, ILcdGXYPainterProvider {

  /**
   * Set through setObject or getGXYPainter; the painter keeps only the last model handed to it, so
   * one instance serves one object at a time.
   */
  private transient RasterModel model;

  /**
   * Holds the buffering and warping settings; clone gives each copy its own instance so settings
   * and buffers are not shared.
   */
  private PaintState paintState = new PaintState();

  private static Logger sLogger = LoggerFactory.getLogger(MultilevelRasterPainter.class.getName());

  /**
   * A level is chosen once its density ratio exceeds this value; raising it makes the painter
   * switch to finer levels later.
   */
  private double levelSwitchFactor = 1.0;
  /**
   * When non-null this replaces levelSwitchFactor entirely; entries are compared in index order
   * against the view scale.
   */
  private double[] levelSwitchScales = null;


  /**
   * Creates an image painter.
   */
  public MultilevelRasterPainter() {
    this("MultilevelRasterPainter"); //NON-NLS
  }

  /**
   * Creates an image painter with the specified display name.
   *
   * @param aDisplayName The name of the painter.
   */
  public MultilevelRasterPainter(String aDisplayName) {
    setDisplayName(aDisplayName);
  }

  /**
   * Enables/disables trace messages that are used for debugging purposes.
   *
   * @param aTraceOn <code>true</code> to enable debug mode; <code>false</code> to disable it.
   */
  @Override
  public void setTraceOn(boolean aTraceOn) {
    sLogger = LogConfig.configureTrace(sLogger, this, aTraceOn);
  }

  /**
   * Returns whether trace messages are enabled.
   *
   * @return <code>true</code> if trace messages are enabled; <code>false</code> otherwise.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setPaintCache(boolean aPaintCache) {
    boolean old = paintState.getPaintCache();
    paintState.setPaintCache(aPaintCache);
    firePropertyChangeEvent("paintCache", old, aPaintCache);
  }

  public boolean getPaintCache() {
    return paintState.getPaintCache();
  }

  public void setReuseInternalBuffer(boolean aBufferReuse) {
    boolean old = paintState.getReuseInternalBuffer();
    paintState.setReuseInternalBuffer(aBufferReuse);
    firePropertyChangeEvent("reuseInternalBuffer", old, aBufferReuse);
  }

  public boolean getReuseInternalBuffer() {
    return paintState.getReuseInternalBuffer();
  }

  public void setAvoidOpaqueBorder(boolean aAvoidOpaqueBorder) {
    boolean old = paintState.getAvoidOpaqueBorder();
    paintState.setAvoidOpaqueBorder(aAvoidOpaqueBorder);
    firePropertyChangeEvent("avoidOpaqueBorder", old, aAvoidOpaqueBorder);
  }

  public boolean getAvoidOpaqueBorder() {
    return paintState.getAvoidOpaqueBorder();
  }

  public void setBorder(int aBorder) {
    int old = paintState.getBorder();
    paintState.setBorder(aBorder);
    firePropertyChangeEvent("border", old, aBorder);
  }

  public int getBorder() {
    return paintState.getBorder();
  }

  public void setOversamplingRate(int aRate) {
    int old = paintState.getOversamplingRate();
    paintState.setOversamplingRate(aRate);
    firePropertyChangeEvent("oversamplingRate", old, aRate);
  }

  public int getOversamplingRate() {
    return paintState.getOversamplingRate();
  }

  public void setWarpBlockSize(int aWarpBlockSize) {
    int old = paintState.getWarpBlockSize();
    paintState.setWarpBlockSize(aWarpBlockSize);
    firePropertyChangeEvent("warpBlockSize", old, aWarpBlockSize);
  }

  public int getWarpBlockSize() {
    return paintState.getWarpBlockSize();
  }

  /**
   * Sets the level switch factor.
   *
   * <p>
   * The level switch factor determines which level is selected for painting: the first level with a
   * "pixel density" > <code>levelSwitchFactor</code> will be selected for painting.
   * </p>
   * <p>
   * The default level switch factor is 1.0.
   * </p>
   *
   * @param aSwitchFactor the new level switch factor
   * @see #getLevelSwitchFactor()
   * @see #setLevelSwitchScales(double[] aScales)
   */
  public void setLevelSwitchFactor(double aSwitchFactor) {
    double old = levelSwitchFactor;
    levelSwitchFactor = aSwitchFactor;
    // The event name starts with an upper-case letter, unlike the other properties, so listeners
    // must match it exactly.
    firePropertyChangeEvent("LevelSwitchFactor", old, levelSwitchFactor);
  }

  /**
   * Returns the level switch factor.
   *
   * @return the level switch factor
   * @see #setLevelSwitchFactor(double)
   */
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  /**
   * Sets the level switch scales for this multilevel raster painter.  When set to a non-null value, the scales array
   * will determine when the level switch occurs rather than the level switch factor.
   *
   * <p>
   * The raster level with the first index i for which levelSwitchScales[i] is greater than or equal to the scale of
   * the view is chosen; if there is no such index, levelSwitchScales.length is chosen.
   * </p>
   * <p>
   * By default, the level switch scales are <code>null</code> and the level switch factor is used instead.
   * </p>
   *
   * @param aScales the level switch scales to use
   * @see #getLevelSwitchScales()
   * @see #setLevelSwitchFactor(double)
   */
  public void setLevelSwitchScales(double[] aScales) {
    double[] old = levelSwitchScales;
    levelSwitchScales = aScales;
    firePropertyChangeEvent("LevelSwitchScales", old, levelSwitchScales);
  }

  /**
   * Returns the currently used level switch scales.
   *
   * @return the currently used level switch scales, or <code>null</code> if they are not used
   * @see #setLevelSwitchScales(double[])
   * @see #setLevelSwitchFactor(double)
   */
  public double[] getLevelSwitchScales() {
    return levelSwitchScales;
  }

  @Override
  public void setObject(Object aObject) {
    // Throws ClassCastException for anything that is not a RasterModel; null is accepted and only
    // fails later in paint.
    model = (RasterModel) aObject;
  }

  @Override
  public Object getObject() {
    return model;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext) {
    // A model without levels paints nothing, not even the decorations from super.paint.
    if (model.getLevelCount() <= 0) {
      return;
    }

    // With level switch scales the index can equal levelSwitchScales.length, which the model must
    // be able to resolve.
    int level = selectLevel(model, aLabelContext, aGraphics);
    RasterLevel rasterLevel = model.getLevel(level);

    boolean trace = sLogger.isTraceEnabled();
    // 0: pixel density too high, 1: paint the raster, 2: pixel density too low
    switch (getPaintMode(rasterLevel, aLabelContext, aGraphics)) {
    case 0: {
      if (trace) {
        double resFactor;
        try {
          resFactor = getResolutionFactor(rasterLevel, aLabelContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resFactor = Double.NaN;
        }

        sLogger.trace("Raster pixel density too high to paint raster level #" + level + " of [0, " + (model.getLevelCount() - 1) + "]" +
                    " (scale=" + (float) aLabelContext.getGXYView().getScale() +
                    ", resolutionFactor=" + (float) resFactor + ")");
      }
      paintOutline(aGraphics, aLabelContext, rasterLevel);
      break;
    }

    case 1: {
      if (trace) {
        double resFactor;
        try {
          resFactor = getResolutionFactor(rasterLevel, aLabelContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resFactor = Double.NaN;
        }

        sLogger.trace("Painting raster level #" + level + " of [0, " + (model.getLevelCount() - 1) + "]" +
                    " (scale=" + (float) aLabelContext.getGXYView().getScale() +
                    ", resolutionFactor=" + (float) resFactor + ")");
      }

      // getClipBounds returns null when no clip is set, so the check below is needed before the
      // intersection.
      Rectangle clipRect = aGraphics.getClipBounds();
      // Fall back to the view bounds when there is no clip.
      if (clipRect == null) {
        ILcdGXYView view = aLabelContext.getGXYView();
        clipRect = new Rectangle(0, 0, view.getWidth(), view.getHeight());
      }

      try {
        Rectangle viewBounds = new Rectangle();
        ILcdBounds rasterBounds = getRasterBounds(rasterLevel, aLabelContext);
        aLabelContext.getGXYViewXYWorldTransformation().viewRectangleSFCT(rasterBounds, viewBounds);
        // Limits the image to the part of the view the raster covers; if the bounds cannot be
        // computed the full clip is kept.
        clipRect = clipRect.intersection(viewBounds);
      } catch (TLcdNoBoundsException e) {
        // ignore
      }

      // The clock is read only when tracing so untraced paints skip the timing calls.
      long time = trace ? System.currentTimeMillis() : 0;
      double scaleX = DeviceScale.getScale(aGraphics);
      ImageDrawer imageDrawer;
      // At device scale 1 the image maps one to one onto the clip rectangle; other scales go
      // through a drawer built with that scale.
      if (scaleX == 1.0) {
        Image img = createImage(aLabelContext, clipRect, rasterLevel, fRGBImageFilter, fAlpha, fBrightness, fContrast, fColorModel);
        imageDrawer = img != null ? new ImageDrawer(img, clipRect.width, clipRect.height, clipRect.x, clipRect.y, 1.0, 1.0, 0, 0) : null;
      } else { // device scale is not 1
        imageDrawer = createRasterTile(aLabelContext, clipRect, rasterLevel, scaleX, fRGBImageFilter,
                                       fAlpha, fBrightness, fContrast, fColorModel);
      }

      if (trace)
        sLogger.trace("Time to create transformed image: " +
                    (System.currentTimeMillis() - time) + " ms");

      if (imageDrawer != null) {
        if (trace)
          time = System.currentTimeMillis();
        imageDrawer.drawTo(aGraphics);
        if (trace)
          sLogger.trace("Time to draw image: " +
                      (System.currentTimeMillis() - time) + " ms");
      }
      break;
    }

    case 2: {
      if (trace) {
        double resFactor;
        try {
          resFactor = getResolutionFactor(rasterLevel, aLabelContext, aGraphics);
        } catch (TLcdNoBoundsException e) {
          resFactor = Double.NaN;
        }
        sLogger.trace("Raster pixel density too low to paint raster level #" + level + " of [0, " + (model.getLevelCount() - 1) + "]" +
                    " (scale=" + (float) aLabelContext.getGXYView().getScale() +
                    ", resolutionFactor=" + (float) resFactor + ")");
      }
      break;
    }
    }
    // Runs after every paint mode, including those that draw no raster.
    super.paint(aGraphics, aMode, aLabelContext);
  }

  /**
   * Selects the level of the raster that should be painted.
   *
   * @param aModel        the raster model that must be painted
   * @param aLabelContext the label context used for painting
   * @return the index of the level that should be painted.
   */
  public int selectLevel(RasterModel aModel, ILcdGXYContext aLabelContext) {
    return selectLevel(aModel, aLabelContext, null);
  }

  /**
   * Selects the level of the raster that should be painted.
   *
   * @param aModel        the raster model that must be painted
   * @param aLabelContext the label context used for painting
   * @param aGraphics     the graphics used for painting. Can be <code>null</code>.
   * @return the index of the level that should be painted.
   */
  public int selectLevel(RasterModel aModel, ILcdGXYContext aLabelContext, Graphics aGraphics) {
    // Example: scales {1e-4, 1e-3} with view scale 5e-4 give level 1; a view scale above 1e-3
    // gives level 2.
    if (levelSwitchScales != null) {
      double scale = aLabelContext.getGXYView().getScale();
      for (int i = 0; i < levelSwitchScales.length; i++) {
        if (levelSwitchScales[i] >= scale) {
          return i;
        }
      }
      return levelSwitchScales.length;
    } else {
      int index;
      try {
        for (index = 0; index < aModel.getLevelCount(); index++) {
          RasterLevel level = aModel.getLevel(index);
          double resolutionFactor = getViewPixelDensity(level, aLabelContext, aGraphics);

          // Example: level density 4 and view density 2 give 2.0, which beats the default switch
          // factor 1.0.
          double desiredFactor = level.getPixelDensity() / resolutionFactor;

          // Past the first level, a density above the maximum falls back to the previous level.
          if (index > 0 && desiredFactor > fMaxPixelDensity) {
            return index - 1;
          }
          if (desiredFactor > levelSwitchFactor) {
            return index;
          }
        }
        // no level matched: use the last one
        return aModel.getLevelCount() - 1;
      } catch (TLcdNoBoundsException e) {
        // fall back to the level with index 0
        return 0;
      }
    }
  }

  /**
   * Builds the image at device scale 1.0; returns null when no drawer could be made.
   */
  protected Image createImage(ILcdGXYContext aLabelContext, Rectangle aBounds,
                              RasterLevel aRasterLevel, RGBImageFilter aRGBImageFilter,
                              float aFilterAlpha, float aFilterBrightness, float aFilterContrast,
                              ColorModel aColorModel) {
    ImageDrawer imageDrawer = paintState.createImageDrawer(aLabelContext, aBounds, aRasterLevel,
                                           1.0, aRGBImageFilter,
                                           aFilterAlpha, aFilterBrightness,
                                           aFilterContrast, aColorModel);
    return imageDrawer != null ? imageDrawer.getImage() : null;
  }

  private ImageDrawer createRasterTile(ILcdGXYContext aLabelContext, Rectangle aBounds,
                                          RasterLevel aRasterLevel, double aScaleX,
                                          RGBImageFilter aRGBImageFilter,
                                          float aFilterAlpha, float aFilterBrightness,
                                          float aFilterContrast, ColorModel aColorModel) {
    return paintState.createImageDrawer(aLabelContext, aBounds, aRasterLevel,
                           aScaleX, aRGBImageFilter, aFilterAlpha,
                           aFilterBrightness, aFilterContrast, aColorModel);
  }

  @Override
  public void boundsSFCT(Graphics aGraphics, int aMode, ILcdGXYContext aLabelContext, ILcd2DEditableBounds aBounds) throws TLcdNoBoundsException {
    // Bounds cover the whole model rather than the selected level.
    ILcdBounds rasterBounds = getRasterModelBounds(model, aLabelContext);
    aLabelContext.getGXYViewXYWorldTransformation().viewBoundsSFCT(rasterBounds, aBounds);
  }

  /**
   * Binds the given object to this same instance and returns it, so callers share one painter.
   */
  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    setObject(aObject);
    return this;
  }

  /**
   * Clones the painter.
   *
   * @return a clone of the painter
   * @see Object#clone()
   */
  @Override
  public Object clone() {
    // super.clone copies fields shallowly; paintState is replaced so the clone does not share
    // buffers or settings.
    MultilevelRasterPainter clone = (MultilevelRasterPainter) super.clone();
    clone.paintState = (PaintState) paintState.clone();
    return clone;
  }
}

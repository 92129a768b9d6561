/*
 * Paints raster objects in a GXY view through one shared bounds painter, and decides from the view
 * scale and the pixel density whether a raster level should be drawn. The TLcdGXYBoundsPainter set
 * up in the constructor draws the object bounds, each tile outline or the whole level outline, and
 * updateMode keeps its mode in step with the outline and fill flags. computeVisibility compares
 * the view scale with the start and stop scales, then compares the result of computeResolution
 * with the two resolution factors. World bounds of levels and models are cached on those objects
 * under this painter's key and reused while the world reference stays the same object. Setters
 * fire property change events carrying the old and new values.
 */
package com.luciad.format.raster;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.raster.DmedRasterModel;
import com.luciad.internal.format.raster.OutlineStyle;
import com.luciad.internal.view.DeviceScale;
import com.luciad.internal.view.gxy.painter.ShapeRenderState;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.Cache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.graphics.AbstractGXYPainter;
import com.luciad.view.graphics.HatchPattern;
import com.luciad.view.graphics.HatchStyle;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.Style;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumSet;

/**
 * Implements the common behavior of all GXYPainters for raster data.
 */
public abstract class AbstractRasterPainter extends AbstractGXYPainter implements RasterPaintable {

  /**
   * Private key under which this painter stores CachedBounds in a level's or model's cache; each
   * instance gets its own object, so the entries of different painters sharing one level stay
   * apart.
   */
  private final Object cacheKey = new Object();

  /**
   * Upper resolution threshold for computeVisibility: a computed resolution above it yields 0. It
   * is read and written through the pixel density property.
   */
  protected double startResolutionFactor = 10;
  /**
   * Lower resolution threshold: a resolution at or below it yields 2. It is read and written
   * through the tile size property.
   */
  protected double stopResolutionFactor = 0;
  /**
   * View scales below startScale yield 0 and scales at or above stopScale yield 2; the defaults of
   * 0 and infinity leave every non-negative scale in range.
   */
  private double startScale = 0;
  private double stopScale = Double.POSITIVE_INFINITY;
  protected boolean fForcePainting = false;
  /**
   * When a level has more tiles than this, paintTiles draws one outline for the whole level
   * instead of one per tile.
   */
  protected int maxNumberOfOutlineTiles = 100;

  protected boolean paintOutline = true;
  protected boolean fillOutlineArea = false;

  protected java.awt.image.ColorModel fColorModel = null;
  protected java.awt.image.RGBImageFilter rgbImageFilter = null;
  protected float transparency = 1;
  protected float fBrightness = 1;
  protected float fContrast = 1;

  private TLcdGXYBoundsPainter painter;
  private OutlineStyle outlineStyle;

  /**
   * Scratch point handed to the bounds test in isTouched, reused on every call instead of being
   * allocated per test.
   */
  private MutablePoint2D touchTester = new MutablePoint2D();

  /**
   * Sets up the bounds painter with a red outline, a red slash hatch fill and outline-only mode,
   * which matches the default flags of outline on and fill off.
   */
  public AbstractRasterPainter() {
    outlineStyle = new OutlineStyle();
    outlineStyle.setOutlineColor(Color.RED);
    HatchPattern hatchPattern = new HatchPattern(EnumSet.of(HatchStyle.SLASH), java.awt.Color.RED, java.awt.Color.RED);
    painter = new TLcdGXYBoundsPainter();
    painter.setFillStyle(hatchPattern);
    painter.setLineStyle(outlineStyle);
    painter.setMode(MODE_OUTLINE);
  }

  /**
   * Delegates to the bounds painter and fires an event with the previous icon, even when the icon
   * is unchanged.
   */
  public void setSnapIcon(ILcdIcon icon) {
    ILcdIcon oldIcon = painter.getSnapIcon();
    painter.setSnapIcon(icon);
    firePropertyChangeEvent("snapIcon", oldIcon, icon);
  }

  public ILcdIcon getSnapIcon() {
    return painter.getSnapIcon();
  }

  /**
   * Outline alone gives MODE_OUTLINE, fill alone MODE_FILL, both MODE_OUTLINE_AND_FILL; with
   * neither the mode stays MODE_OUTLINE, a case in which paintTiles returns before painting.
   */
  private void updateMode() {
    int mode = MODE_OUTLINE;
    boolean paintOutline = isOutlined();
    boolean fillThisArea = isFillOutlineArea();
    if (paintOutline) {
      if (fillThisArea) {
        mode = MODE_OUTLINE_AND_FILL;
      } else {
        mode = MODE_OUTLINE;
      }
    } else if (fillThisArea) {
      mode = MODE_FILL;
    }
    painter.setMode(mode);
  }

  // Paints the tile layout (tile outlines).
  void paintTiles(java.awt.Graphics g, ILcdGXYContext labelContext, RasterLevel rasterLevel) {
    // Nothing is drawn when both outlining and filling are off.
    if (!isOutlined() && !isFillOutlineArea()) {
      return;
    }

    int rows = rasterLevel.getTileRowCount();
    int cols = rasterLevel.getTileColumnCount();
    ILcdBounds levelBounds = rasterLevel.getBounds();
    double x = levelBounds.getLocation().getX();
    double y = levelBounds.getLocation().getY();
    double tileWidth = rasterLevel.getTileWidth();
    double tileHeight = rasterLevel.getTileHeight();

    Color color = g.getColor();

    // Example: a level of 20 rows by 10 columns has 200 tiles, above the default limit of 100, so
    // only the level bounds are painted.
    if (rows * cols > maxNumberOfOutlineTiles) { // too many tiles: draw the level bounds as a whole
      painter.setObject(levelBounds);
      painter.paint(g, 17, labelContext);
    } else { // draw the outline of every available tile
      // One editable bounds is reused for every tile; its location and size are rewritten before
      // each paint call.
      ILcd2DEditableBounds tileBounds = levelBounds.cloneAs2DEditableBounds();
      for (int r = 0; r < rows; r++) {
        for (int c = 0; c < cols; c++) {
          Tile tile = rasterLevel.retrieveTile(r, c);
          // Tiles that the level returns as null are skipped, so only available tiles get an
          // outline.
          if (tile != null && !(tile instanceof DmedRasterModel)) {
            // Tile (r, c) starts at the level origin offset by c tile widths and r tile heights;
            // with origin (0,0) and 256-unit tiles, tile (1,2) starts at (512,256).
            tileBounds.move2D(x + (c * tileWidth), y + (r * tileHeight));
            tileBounds.setWidth(tileWidth);
            tileBounds.setHeight(tileHeight);
            painter.setObject(tileBounds);
            painter.paint(g, 17, labelContext);
          }
        }
      }
    }
    // Restores the color that was current on entry.
    g.setColor(color);
  }

  @Override
  public void paint(java.awt.Graphics g, int mode, ILcdGXYContext lc) {
    // Bounds are painted only for a bounded object with non-null bounds, and only when the mode
    // has both the 1 and 0x20 bits set or, in the second block, the 4 bit.
    if ((mode & 1) != 0 &&
        (mode & 0x20) != 0 &&
        getObject() instanceof ILcdBounded && ((ILcdBounded) getObject()).getBounds() != null) {
      painter.setObject(((ILcdBounded) getObject()).getBounds());
      painter.paint(g, mode, lc);
    }
    if ((mode & 4) != 0 &&
        getObject() instanceof ILcdBounded && ((ILcdBounded) getObject()).getBounds() != null) {
      painter.setObject(((ILcdBounded) getObject()).getBounds());
      painter.paint(g, mode, lc);
    }
  }

  @Override
  public boolean isTouched(java.awt.Graphics g, int mode, ILcdGXYContext lc) {
    // Delegates the hit test to the shared bounds check, passing the scratch point and the object
    // as ILcdBounded.
    return ShapeRenderState.isInsideBounds(mode, lc, touchTester, (ILcdBounded) getObject());
  }

  @Override
  public boolean supportSnap(java.awt.Graphics graphics, ILcdGXYContext labelContext) {
    // Snapping is offered under the same condition that snapTarget checks before asking the bounds
    // painter.
    return getObject() instanceof ILcdBounded && ((ILcdBounded) getObject()).getBounds() != null;
  }

  @Override
  public Object snapTarget(java.awt.Graphics graphics, ILcdGXYContext labelContext) {
    ILcdBounded shape = (ILcdBounded) getObject();
    ILcdBounds bounds = shape.getBounds();
    if (bounds != null) {
      // The snap target comes from the bounds painter after pointing it at this object's bounds;
      // null bounds give a null target.
      painter.setObject(bounds);
      return painter.snapTarget(graphics, labelContext);
    }
    return null;
  }

  @Override
  public void setPixelDensity(double pixelDensity) {
    // The pixel density is stored in startResolutionFactor and fired under that field's name; an
    // unchanged value fires nothing.
    if (pixelDensity != startResolutionFactor) {
      double oldValue = startResolutionFactor;
      startResolutionFactor = pixelDensity;
      firePropertyChangeEvent("startResolutionFactor", oldValue, pixelDensity);
    }
  }

  @Override
  public double getPixelDensity() {
    return startResolutionFactor;
  }

  @Override
  public void setTileSize(double tileSize) {
    // The tile size is stored in stopResolutionFactor and fired under that field's name; an
    // unchanged value fires nothing.
    if (stopResolutionFactor != tileSize) {
      double oldValue = stopResolutionFactor;
      stopResolutionFactor = tileSize;
      firePropertyChangeEvent("stopResolutionFactor", oldValue, tileSize);
    }
  }

  @Override
  public double getTileSize() {
    return stopResolutionFactor;
  }

  public double getStartScale() {
    return startScale;
  }

  public void setStartScale(double scale) {
    if (startScale != scale) {
      double oldValue = startScale;
      startScale = scale;
      firePropertyChangeEvent("startScale", oldValue, scale);
    }
  }

  public double getStopScale() {
    return stopScale;
  }

  public void setStopScale(double scale) {
    if (this.stopScale != scale) {
      double oldValue = stopScale;
      stopScale = scale;
      firePropertyChangeEvent("stopScale", oldValue, this.stopScale);
    }
  }

  @Override
  public void setForcePainting(boolean forcePainting) {
    if (forcePainting != fForcePainting) {
      boolean oldValue = fForcePainting;
      fForcePainting = forcePainting;
      firePropertyChangeEvent("forcePainting", oldValue, forcePainting);
    }
  }

  @Override
  public boolean isForcePainting() {
    return fForcePainting;
  }

  @Override
  public void setOutlined(boolean outlined) {
    if (outlined != paintOutline) {
      boolean oldValue = paintOutline;
      paintOutline = outlined;
      // The mode is updated before firing, so listeners already see the bounds painter in its new
      // mode.
      updateMode();
      firePropertyChangeEvent("paintOutline", oldValue, outlined);
    }
  }

  @Override
  public boolean isOutlined() {
    return paintOutline;
  }

  public void setOutlineStyle(Style lineStyle) {
    // The bounds painter holds this same OutlineStyle object, so swapping its delegate takes
    // effect on the next paint without resetting the line style; no event is fired.
    outlineStyle.setDelegate(lineStyle);
  }

  public Style getOutlineStyle() {
    return outlineStyle.getDelegate();
  }

  @Override
  public void setOutlineColor(java.awt.Color outlineColor) {
    java.awt.Color oldValue = outlineStyle.getOutlineColor();
    outlineStyle.setOutlineColor(outlineColor);
    firePropertyChangeEvent("outlineColor", oldValue, outlineColor);
  }

  @Override
  public java.awt.Color getOutlineColor() {
    return outlineStyle.getOutlineColor();
  }

  public boolean isFillOutlineArea() {
    return fillOutlineArea;
  }

  public void setFillOutlineArea(boolean fillOutlineArea) {
    if (fillOutlineArea != this.fillOutlineArea) {
      boolean oldValue = this.fillOutlineArea;
      this.fillOutlineArea = fillOutlineArea;
      updateMode();
      firePropertyChangeEvent("fillOutlineArea", oldValue, fillOutlineArea);
    }
  }

  public Style getOutlineAreaFillStyle() {
    return (Style) painter.getFillStyle();
  }

  public void setOutlineAreaFillStyle(Style fillStyle) {
    Style oldValue = (Style) painter.getFillStyle();
    painter.setFillStyle(fillStyle);
    firePropertyChangeEvent("outlineAreaFillStyle", oldValue, fillStyle);
  }

  @Override
  public void setOutlineWidth(int outlineWidth) {
    // The outline width is stored as the tile-count limit used by paintTiles; setMinLevel and
    // getMinLevel forward to this same value.
    if (outlineWidth != maxNumberOfOutlineTiles) {
      int oldValue = maxNumberOfOutlineTiles;
      maxNumberOfOutlineTiles = outlineWidth;
      firePropertyChangeEvent("maxNumberOfOutlineTiles", oldValue, outlineWidth);
    }
  }

  @Override
  public int getOutlineWidth() {
    return maxNumberOfOutlineTiles;
  }

  @Override
  public void setMinLevel(int minLevel) {
    // Forwards to setOutlineWidth, so min level and outline width share one field and one event
    // name.
    setOutlineWidth(minLevel);
  }

  @Override
  public int getMinLevel() {
    return getOutlineWidth();
  }

  @Override
  public void setColorModel(java.awt.image.ColorModel colorModel) {
    java.awt.image.ColorModel oldValue = fColorModel;
    fColorModel = colorModel;
    firePropertyChangeEvent("ColorModel", oldValue, fColorModel);
  }

  @Override
  public java.awt.image.ColorModel getColorModel() {
    return fColorModel;
  }

  public void setRgbImageFilter(java.awt.image.RGBImageFilter rgbFilter) {
    java.awt.image.RGBImageFilter oldValue = rgbImageFilter;
    rgbImageFilter = rgbFilter;
    firePropertyChangeEvent("RGBImageFilter", oldValue, rgbImageFilter);
  }

  public java.awt.image.RGBImageFilter getRgbImageFilter() {
    return rgbImageFilter;
  }

  @Override
  public void setContrast2(float contrast) {
    // The value is stored in the transparency field and reported under the name "Transparency".
    if (contrast != transparency) {
      float oldValue = transparency;
      transparency = contrast;
      firePropertyChangeEvent("Transparency", oldValue, transparency);
    }
  }

  @Override
  public float getContrast2() {
    return transparency;
  }

  @Override
  public void setBrightness(float brightness) {
    if (brightness != fBrightness) {
      float oldValue = fBrightness;
      fBrightness = brightness;
      firePropertyChangeEvent("Brightness", oldValue, fBrightness);
    }
  }

  @Override
  public float getBrightness() {
    return fBrightness;
  }

  public void setContrast(float contrast) {
    if (contrast != fContrast) {
      float oldValue = fContrast;
      fContrast = contrast;
      firePropertyChangeEvent("Contrast", oldValue, fContrast);
    }
  }

  public float getContrast() {
    return fContrast;
  }

  public int computeVisibility(RasterLevel rasterLevel, ILcdGXYContext lc) {
    return computeVisibility(rasterLevel, lc, null);
  }

  /**
   * Returns 0, 1 or 2; with the default scales and factors (10 and 0), a resolution of 12 gives 0,
   * 5 gives 1 and 0 gives 2.
   */
  public int computeVisibility(RasterLevel rasterLevel, ILcdGXYContext lc, java.awt.Graphics graphics) {
    try {
      // Forced painting returns 1 before any scale or resolution check.
      if (fForcePainting) {
        return 1;
      }
      // Scale checks come first, so a scale outside [startScale, stopScale) returns without
      // transforming any bounds.
      double scale = lc.getGXYView().getScale();
      if (scale < startScale) {
        return 0;
      }
      if (scale >= stopScale) {
        return 2;
      }

      double res = computeResolution(rasterLevel, lc, graphics);
      if (res > startResolutionFactor) {
        return 0;
      }
      if (res <= stopResolutionFactor) {
        return 2;
      }

      return 1;
    } catch (com.luciad.util.TLcdNoBoundsException ex) {
      return 2;
    }
  }

  // Ratio of the level's pixel density to its on-screen scale ratio.
  public double computeResolution(RasterLevel rasterLevel, ILcdGXYContext lc, java.awt.Graphics g) throws TLcdNoBoundsException {
    // Example: a scale ratio of 400 from computeTileResolution and a level pixel density of 2000
    // give a resolution of 5.
    return rasterLevel.getPixelDensity() / computeTileResolution(rasterLevel, lc, g);
  }

  /**
   * Passes no cache, so these bounds are transformed anew on every call.
   */
  public final double computeBoundsResolution(ILcdBounds boundsMC, ILcdGXYContext lc, Graphics g) throws TLcdNoBoundsException {
    return computeScaleRatio(boundsMC, getCachedBounds(boundsMC, null, lc), lc, g);
  }

  public final double computeTileResolution(RasterLevel rasterLevel, ILcdGXYContext lc, Graphics g) throws TLcdNoBoundsException {
    ILcdBounds boundsMC = rasterLevel.getBounds();
    // The level itself serves as the cache, so its world bounds are reused across calls while the
    // world reference holds.
    return computeScaleRatio(boundsMC, getCachedBounds(boundsMC, rasterLevel, lc), lc, g);
  }

  public final double computeShapeResolution(RasterModel rasterModel, ILcdGXYContext lc, Graphics g) throws TLcdNoBoundsException {
    ILcdBounds boundsMC = rasterModel.getBounds();
    return computeScaleRatio(boundsMC, getCachedBounds(boundsMC, rasterModel, lc), lc, g);
  }

  /**
   * Squared view scale times world area over model area; example: scale 2, world bounds 100 by 50
   * and model bounds 10 by 5 give 4 * 5000 / 50 = 400.
   */
  private double computeScaleRatio(ILcdBounds levelBoundsMC, ILcdBounds levelBoundsXY, ILcdGXYContext lc, Graphics g) {
    double scale = lc.getGXYView().getScale();
    // Without a Graphics the device scale is left out, as in the two-argument computeVisibility.
    if (g != null) {
      scale *= DeviceScale.getScale(g);
    }
    return ((scale * scale) * (levelBoundsXY.getWidth() * levelBoundsXY.getHeight())) /
           (levelBoundsMC.getWidth() * levelBoundsMC.getHeight());
  }

  final ILcdBounds getTileBounds(RasterLevel rasterLevel, ILcdGXYContext lc) throws TLcdNoBoundsException {
    ILcdBounds levelBoundsMC = rasterLevel.getBounds();
    return getCachedBounds(levelBoundsMC, rasterLevel, lc);
  }

  final ILcdBounds getShapeBounds(RasterModel rasterModel, ILcdGXYContext lc) throws TLcdNoBoundsException {
    ILcdBounds levelBoundsMC = rasterModel.getBounds();
    return getCachedBounds(levelBoundsMC, rasterModel, lc);
  }

  // Transforms the bounds to world coordinates, reusing a cached result while the world reference is unchanged.
  private final ILcdBounds getCachedBounds(ILcdBounds bounds, Cache cache, ILcdGXYContext labelContext) throws TLcdNoBoundsException {
    ILcdBounds levelBoundsXY = null;
    ILcdModelXYWorldTransformation transformation = labelContext.getModelXYWorldTransformation();
    if (cache != null) {
      // Looks up only the entry stored under this painter's key.
      CachedBounds cachedBounds = (CachedBounds) cache.getCachedObject(cacheKey);
      if (cachedBounds != null) {
        // The entry is valid only if the world reference is the identical object it was computed
        // for; any other reference forces a new transformation.
        if (transformation.getXYWorldReference() == cachedBounds.version) {
          levelBoundsXY = cachedBounds.bounds;
        }
      }
    }

    if (levelBoundsXY == null) {
      ILcd2DEditableBounds bounds2D = new TLcdXYBounds();
      // Fills bounds2D with the world bounds; a TLcdNoBoundsException leaves the method before
      // anything is cached.
      transformation.modelBounds2worldSFCT(bounds, bounds2D);
      levelBoundsXY = bounds2D;

      if (cache != null) {
        // Stores the fresh bounds with the current world reference, replacing any stale entry
        // under the same key.
        cache.insertIntoCache(cacheKey, new CachedBounds(transformation.getXYWorldReference(), levelBoundsXY));
      }
    }
    return levelBoundsXY;
  }

  //
  // Clone
  //

  @Override
  public Object clone() {
    // The shallow super clone would share the style and the bounds painter; both are copied and
    // the cloned painter is pointed at the copied style, so outline changes on either painter stay
    // separate.
    AbstractRasterPainter clone = ((AbstractRasterPainter) super.clone());
    clone.outlineStyle = outlineStyle.copy();
    clone.painter = (TLcdGXYBoundsPainter) painter.clone();
    clone.painter.setLineStyle(clone.outlineStyle);
    return clone;
  }


  /**
   * Mode values passed to the bounds painter by the constructor and updateMode.
   */
  protected static final int MODE_OUTLINE = 0;
  protected static final int MODE_FILL = 1;
  protected static final int MODE_OUTLINE_AND_FILL = 2;
}

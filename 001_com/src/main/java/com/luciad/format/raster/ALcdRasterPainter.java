package com.luciad.format.raster;

import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.format.raster.DelegatingOutlineStyle;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ColorModel;
import java.awt.image.RGBImageFilter;
import java.util.EnumSet;

/**
 * <p>Description: common methods for raster painters. Paints the bounds of the raster
 * or the outlines of its tiles, and decides from the scale and the resolution whether
 * a raster should be painted.</p>
 */
public abstract class ALcdRasterPainter
    extends ALcdGXYPainter
    implements ILcdRasterPainter {

  /**
   * Identity key for this painter's entry in a raster's cache. Each instance has its own key.
   */
  private final Object cacheKey = new Object();

  protected double fStartResolutionFactor = 10.0;
  protected double fStopResolutionFactor = 0.0;

  private double minScale = 0;
  private double maxScale = Double.POSITIVE_INFINITY;
  protected boolean fForcePainting = false;
  protected int fMaxNumberOfOutlineTiles = 100;
  protected boolean fPaintOutline = true;
  protected boolean fFillOutlineArea = false;
  protected ColorModel fColorModel = null;
  protected RGBImageFilter fRGBImageFilter = null;
  protected float fTransparency = 1.0f;
  protected float fBrightness = 1.0f;
  protected float fContrast = 1.0f;

  private TLcdGXYBoundsPainter boundsPainter;
  /**
   * The bounds painter keeps this wrapper as its line style. Replacing the outline style only
   * changes the delegate, so the bounds painter never needs to be updated.
   */
  private DelegatingOutlineStyle outlineStyle = new DelegatingOutlineStyle();

  /**
   * Constructs a raster painter.
   */
  public ALcdRasterPainter() {
    // The red outline color set here is used only through this wrapper.
    outlineStyle.setOutlineColor(Color.RED);

    TLcdGXYHatchedFillStyle boundsFillStyle = new TLcdGXYHatchedFillStyle(
        EnumSet.of(TLcdGXYHatchedFillStyle.Pattern.SLASH),
        Color.RED,
        Color.RED
    );

    boundsPainter = new TLcdGXYBoundsPainter();
    boundsPainter.setFillStyle(boundsFillStyle);
    boundsPainter.setLineStyle(outlineStyle);
    // outline only
    boundsPainter.setMode(0);
  }

  // bounds painter modes: 0 = outline, 1 = fill, 2 = outline and fill
  private void updateBoundsPainterMode() {
    int mode = 0;
    boolean outline = isPaintOutline();
    boolean fill = isFillOutlineArea();

    if (outline) {
      if (fill) {
        mode = 2;
      } else {
        mode = 0;
      }
    } else if (fill) {
      mode = 1;
    }
    boundsPainter.setMode(mode);
  }

  /**
   * Paints the bounds of all the non-empty tiles of the given raster, or only the bounds
   * of the raster if it has too many tiles. Nothing is painted if neither the outline nor
   * the fill of the outline area is enabled.
   */
  void paintRasterOutlines(Graphics aGraphics,
                                  ILcdGXYContext aGXYContext,
                                  ILcdRaster aRaster) {
    // With both flags off the bounds painter would have no mode to paint in, so nothing is done.
    if (!isPaintOutline() && !isFillOutlineArea()) {
      return;
    }

    int ntr = aRaster.getTileRowCount();
    int ntc = aRaster.getTileColumnCount();

    ILcdBounds rasterBounds = aRaster.getBounds();

    double rx = rasterBounds.getLocation().getX();
    double ry = rasterBounds.getLocation().getY();
    double tw = aRaster.getTileWidth();
    double th = aRaster.getTileHeight();

    Color old_color = aGraphics.getColor();

    // The product of tile rows and columns decides the choice, so a raster with more tiles than
    // fMaxNumberOfOutlineTiles (100 by default) gets one outline instead of one per tile.
    if (ntr * ntc > fMaxNumberOfOutlineTiles) {
      //draw only the raster outline because there are too many tiles
      boundsPainter.setObject(rasterBounds);
      boundsPainter.paint(aGraphics, 17, aGXYContext);
    } else {
      //Take only the tiles who are a "real" tile. Empty tiles are omitted
      ILcd2DEditableBounds tileBounds = rasterBounds.cloneAs2DEditableBounds();

      for (int row = 0; row < ntr; row++) {
        for (int col = 0; col < ntc; col++) {

          ILcdTile tile = aRaster.retrieveTile(row, col);
          // Null and empty tiles get no outline, so gaps in a sparse raster stay visible.
          if (tile != null && !(tile instanceof TLinEmptyTile)) {
            // Tiles are laid out from the raster's top edge downward, one tile width per column and
            // one tile height per row, as in ALcdRaster.retrieveValue.
            tileBounds.move2D(rx + col * tw, ry + rasterBounds.getHeight() - (row + 1) * th);
            tileBounds.setWidth(tw);
            tileBounds.setHeight(th);

            boundsPainter.setObject(tileBounds);
            boundsPainter.paint(aGraphics, 17, aGXYContext);
          }
        }
      }
    }

    // The color is restored because the bounds painter may change the color of the shared
    // Graphics.
    aGraphics.setColor(old_color);
  }

  /**
   * Paints the bounds of the object of this painter, depending on the given render mode.
   *
   * @param aGraphics   the Graphics object used for painting
   * @param aRenderMode the render mode
   * @param aGXYContext the GXY context
   */
  @Override
  public void paint(Graphics aGraphics, int aRenderMode, final ILcdGXYContext aGXYContext) {
    // Bounds are painted only when both bits 1 and 0x20 of the render mode are set, or when bit 4
    // is set. The object must also be bounded with non-null bounds.
    if ((aRenderMode & 1) != 0 && (aRenderMode & 0x20) != 0
        && (getObject() instanceof ILcdBounded)
        && (((ILcdBounded)getObject()).getBounds() != null)) {

      //draw model bounds
      boundsPainter.setObject(((ILcdBounded)getObject()).getBounds());
      boundsPainter.paint(aGraphics, aRenderMode, aGXYContext);

    }

    if ((aRenderMode & 4) != 0
        && getObject() instanceof ILcdBounded
        && ((ILcdBounded)getObject()).getBounds() != null) {
      //draw model bounds
      boundsPainter.setObject(((ILcdBounded)getObject()).getBounds());
      boundsPainter.paint(aGraphics, aRenderMode, aGXYContext);
    }

  }

  @Override
  public boolean isTouched(Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    try {
      // Only modes with bit 1 set can report a touch.
      if ((aMode & 1) == 0) {
        return false;
      } else {
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT(aGraphics, aMode, aGXYContext, bounds);
        if (bounds.contains2D(aGXYContext.getX(), aGXYContext.getY())) {
          return true;
        } else {
          return false;
        }
      }
    } catch (TLcdNoBoundsException e) {
      return false;
    }
  }

  @Override
  public boolean supportSnap(Graphics aGraphics, ILcdGXYContext aGXYContext) {
    return getObject() instanceof ILcdBounded &&
        ((ILcdBounded)getObject()).getBounds() != null;
  }

  @Override
  public Object snapTarget(Graphics aGraphics, ILcdGXYContext aGXYContext) {

    // This cast assumes supportSnap returned true, that is, the object is an ILcdBounded.
    ILcdBounds bounds = ((ILcdBounded)getObject()).getBounds();
    if (bounds != null) {
      boundsPainter.setObject(bounds);

      return boundsPainter.snapTarget(aGraphics, aGXYContext);
    } else {
      return null;
    }

  }

  /**
   * <p>Sets the start resolution factor of this painter. When the ratio of the raster's pixel
   * density to the ideal pixel density in the view is above this factor, the raster is not painted.</p>
   * <p/>
   * <p>The default factor is 10.</p>
   * <p/>
   * <p>The painter fires a <code>PropertyChangeEvent</code>
   * with property "startResolutionFactor" if the property value changes.</p>
   *
   * @param aFactor a new start resolution factor.
   */
  public void setStartResolutionFactor(double aFactor) {
    double oldValue = fStartResolutionFactor;
    // Setting the same value again changes nothing and fires no event.
    if (aFactor != oldValue) {
      fStartResolutionFactor = aFactor;
      firePropertyChangeEvent("startResolutionFactor",
                              Double.valueOf(oldValue),
                              Double.valueOf(aFactor));
    }
  }

  /**
   * <p>Returns the factor above which the raster is not painted.</p>
   *
   * @return the start resolution factor
   * @see #setStartResolutionFactor(double)
   */
  public double getStartResolutionFactor() {
    return fStartResolutionFactor;
  }

  /**
   * Sets whether the raster should always be painted, regardless of the scale and the
   * resolution factors.
   * <p/>
   * <p>The default value is <code>false</code>.</p>
   * <p/>
   * <p>The painter fires a <code>PropertyChangeEvent</code>
   * with property "forcePainting" if the property value changes.</p>
   *
   * @param aForcePainting <code>true</code> to always paint the raster.
   */
  public void setForcePainting(boolean aForcePainting) {
    boolean oldValue = fForcePainting;
    if (aForcePainting != oldValue) {
      fForcePainting = aForcePainting;
      firePropertyChangeEvent("forcePainting",
                              Boolean.valueOf(oldValue),
                              Boolean.valueOf(aForcePainting));
    }
  }

  /**
   * Enables or disables the outlining of the painted area(s).
   * If the value is <code>true</code> the bounds and the outline of the raster are painted using the set outline style.
   * Default is <code>true</code>.
   *
   * @param aPaintOutline If <code>true</code>, the image outline is painted.
   */
  public void setPaintOutline(boolean aPaintOutline) {
    boolean oldValue = fPaintOutline;
    if (aPaintOutline != oldValue) {
      fPaintOutline = aPaintOutline;
      updateBoundsPainterMode();
      firePropertyChangeEvent("paintOutline",
                              Boolean.valueOf(oldValue),
                              Boolean.valueOf(aPaintOutline));
    }
  }

  /**
   * Returns whether the image outline is painted.
   *
   * @return true If the image outline is painted.
   */
  public boolean isPaintOutline() {
    return fPaintOutline;
  }

  /**
   * Sets the style for painting the outline.
   *
   * @param aOutlineStyle The style for painting the outline.
   */
  public void setOutlineStyle(ILcdGXYPainterStyle aOutlineStyle) {
    outlineStyle.setDelegate(aOutlineStyle);
  }

  /**
   * Returns the style for painting the outline.
   *
   * @return The style for painting the outline.
   */
  public ILcdGXYPainterStyle getOutlineStyle() {
    return outlineStyle.getDelegate();
  }

  /**
   * Indicates whether the area covered by the raster should be filled using
   * {@link #setOutlineAreaFillStyle(ILcdGXYPainterStyle) the set fill style}.
   * This can be useful to get a better idea of the exact area that is covered
   * by a raster.
   * Default is <code>false</code>.
   *
   * @return <code>true</code> if the area is filled; <code>false</code> otherwise.
   *
   * @see #setOutlineAreaFillStyle(ILcdGXYPainterStyle)
   * @see #setFillOutlineArea(boolean)
     */
  public boolean isFillOutlineArea() {
    return fFillOutlineArea;
  }

  /**
   * Sets whether this painter should fill the outline of the area covered by the raster,
   * using the specified fill style. This can be useful to get a better idea of the exact
   * area that is covered by a raster.
   * Default is <code>false</code>.
   *
   * @param aFillOutlineArea <code>true</code> if the area should be filled; <code>false</code> otherwise.
   * @see #setOutlineAreaFillStyle(ILcdGXYPainterStyle)
   * @see #isFillOutlineArea()
     */
  public void setFillOutlineArea(boolean aFillOutlineArea) {
    boolean oldValue = fFillOutlineArea;
    if (aFillOutlineArea != oldValue) {
      fFillOutlineArea = aFillOutlineArea;
      updateBoundsPainterMode();
      firePropertyChangeEvent("fillOutlineArea",
                              Boolean.valueOf(oldValue),
                              Boolean.valueOf(aFillOutlineArea));
    }
  }

  /**
   * Returns the fill style for painting the area covered by the
   * raster if {@link #setFillOutlineArea(boolean) the fill outline area} is enabled.
   *
   * @return The fill style for painting the area covered by the raster.
   * @see #setFillOutlineArea(boolean)
   * @see #setOutlineAreaFillStyle(ILcdGXYPainterStyle) 
     */
  public ILcdGXYPainterStyle getOutlineAreaFillStyle() {
    return boundsPainter.getFillStyle();
  }

  /**
   * Sets the fill style for painting the area covered by the
   * raster if {@link #setFillOutlineArea(boolean) the fill outline area} is enabled.
   * <p/>
   * The default value is a red hatched fill style.
   *
   * @param aFillStyle the fill style for painting the area covered by the raster
   * @see #setFillOutlineArea(boolean)
     */
  public void setOutlineAreaFillStyle(ILcdGXYPainterStyle aFillStyle) {
    // An event is fired even when the same style is set again, unlike the boolean setters.
    ILcdGXYPainterStyle oldValue =  boundsPainter.getFillStyle();
    boundsPainter.setFillStyle(aFillStyle);
    firePropertyChangeEvent("outlineAreaFillStyle", oldValue, aFillStyle);
  }

  /**
   * Sets the ColorModel to be used for painting.
   *
   * @param aColorModel the ColorModel to be used for painting.
   */
  public void setColorModel(ColorModel aColorModel) {
    Object old_value = fColorModel;
    fColorModel = aColorModel;
    firePropertyChangeEvent("ColorModel", old_value, fColorModel);
  }

  /**
   * Sets the RGBImageFilter to be used for painting.
   *
   * @param aRGBImageFilter The RGBImageFilter object to be used for painting.
   */
  public void setRGBImageFilter(RGBImageFilter aRGBImageFilter) {
    Object old_value = fRGBImageFilter;
    fRGBImageFilter = aRGBImageFilter;
    firePropertyChangeEvent("RGBImageFilter", old_value, fRGBImageFilter);
  }


  /**
   * Checks if the raster can be painted in the current view.
   *
   * @param aRaster       The raster to check.
   * @param aGXYContext   The current context.
   * @param aGraphics     The graphics.
   * @return 1 if the raster should be painted, 0 if the resolution factor is too high or the
   *         scale is too small, 2 if the resolution factor is too low, the scale is too large
   *         or the raster has no bounds.
   */
  public int densityCheck(final ILcdRaster aRaster,
                          final ILcdGXYContext aGXYContext,
                          final Graphics aGraphics) {
    try {
      // Forced painting skips both the scale range and the resolution factors, even for a raster
      // whose bounds cannot be transformed.
      if (fForcePainting) {
        return 1;
      }
      double scale = aGXYContext.getGXYView().getScale();
      // The scale range is checked before the resolution factor, so a scale outside the range
      // never reaches the world-bounds transformation.
      if (scale < minScale) {
        return 0;
      } else if (scale >= maxScale) {
        return 2;
      }

      // The pixel density is divided by the ideal density, so a factor above the start factor
      // means the raster holds more pixels than the view can show. With the default start factor
      // of 10, a factor of 12 returns 0 and a factor of 5 returns 1.
      double resolutionFactor = resolutionFactor(aRaster, aGXYContext, aGraphics);
      if (resolutionFactor > fStartResolutionFactor) {
        return 0;
      } else if (resolutionFactor <= fStopResolutionFactor) {
        return 2;
      } else {
        return 1;
      }
    } catch (TLcdNoBoundsException ex) {
      return 2;
    }
  }

  public double resolutionFactor(final ILcdRaster aRaster,
                                 final ILcdGXYContext aGXYContext,
                                 Graphics aGraphics) throws TLcdNoBoundsException {
    return aRaster.getPixelDensity() / idealPixelDensity(aRaster, aGXYContext, aGraphics);
  }

  /**
   * Calculates the density value of the model in the view defined by the context.
   *
   * @param aRaster     The raster to calculate the density value for.
   * @param aGXYContext The context to calculate the density value in context of.
   * @param aGraphics   The graphics, may be <code>null</code>.
   * @return The number of view pixels per model area unit of the raster at the current scale.
   * @throws TLcdNoBoundsException if the raster bounds can't be transformed to world bounds.
   *
   */
  public final double idealPixelDensity(final ILcdRaster aRaster,
                                              final ILcdGXYContext aGXYContext,
                                              Graphics aGraphics)
      throws TLcdNoBoundsException {
    ILcdBounds rasterbounds = aRaster.getBounds();
    return computeDensity(rasterbounds, getCachedWorldBounds(rasterbounds, aRaster, aGXYContext), aGXYContext, aGraphics);
  }

  private double computeDensity(final ILcdBounds aModelBounds,
                                final ILcdBounds aWorldBounds,
                                final ILcdGXYContext aGXYContext,
                                Graphics aGraphics) {
    double scale = aGXYContext.getGXYView().getScale();
    // A null Graphics is allowed and skips the graphics density factor, so the plain view scale is
    // used.
    if (aGraphics != null) {
      scale *= TLinViewUtil.graphicsDensityFactor(aGraphics);
    }
    double squared_scale = scale * scale;
    return squared_scale * (aWorldBounds.getWidth() * aWorldBounds.getHeight()) /
           (aModelBounds.getWidth() * aModelBounds.getHeight());
  }
  
  final ILcdBounds getWorldBounds(ILcdRaster aRaster, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {
    return getCachedWorldBounds(aRaster.getBounds(), aRaster, aGXYContext);
  }
  
  final ILcdBounds getWorldBounds(ILcdMultilevelRaster aRaster, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {
    return getCachedWorldBounds(aRaster.getBounds(), aRaster, aGXYContext);
  }
  
  // world bounds are cached per world reference
  private final ILcdBounds getCachedWorldBounds(ILcdBounds aBounds, ILcdCache aCache, ILcdGXYContext aGXYContext) throws TLcdNoBoundsException {    
    ILcdBounds bounds = null;
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    // A null cache is accepted; the world bounds are then computed on every call.
    if (aCache != null) {
      // The key is private to this painter instance, so several painters can cache world bounds in
      // the same raster without reading each other's entries.
      CachedBounds cached_bounds = (CachedBounds)aCache.getCachedObject(cacheKey);
      // A cached entry is only reused if the context maps to the same world reference object,
      // compared by identity. After a change of world reference the bounds are computed again and
      // overwrite the cache entry.
      if (cached_bounds != null && mwt.getXYWorldReference() == cached_bounds.reference) {
        bounds = cached_bounds.bounds;
      }
    }

    if (bounds == null) {
      ILcd2DEditableBounds world_bounds = new TLcdXYBounds();
      mwt.modelBounds2worldSFCT(aBounds, world_bounds);
      bounds = world_bounds;
      if (aCache != null) {
        aCache.insertIntoCache(cacheKey, new CachedBounds(mwt.getXYWorldReference(), bounds));
      }
    }
    return bounds;
  }

  private final static class CachedBounds {
    public final ILcdXYWorldReference reference;
    public final ILcdBounds bounds;

    public CachedBounds(ILcdXYWorldReference aReference, ILcdBounds aBounds) {
      this.reference = aReference;
      this.bounds = aBounds;
    }
  }

  @Override
  public Object clone() {
    ALcdRasterPainter clone = (ALcdRasterPainter) super.clone();
    // The clone gets its own copy of the outline wrapper. Without it, setOutlineStyle on the clone
    // would also change this painter's outline.
    clone.outlineStyle = outlineStyle.copy();

    // the cloned bounds painter must use the cloned outline style
    clone.boundsPainter = (TLcdGXYBoundsPainter) boundsPainter.clone();
    // The cloned bounds painter still points at the original wrapper until it is rewired here.
    clone.boundsPainter.setLineStyle(clone.outlineStyle);
    return clone;
  }
}

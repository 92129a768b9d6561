/*
 * Paints a pyramid tile set in a GXY view by handing painting, bounds and hit tests to a
 * TiledRasterPainter, and maps a view pixel to the tile beneath it. Render settings live in a
 * RasterRenderOptions that the painter also receives at construction. Each setter copies the new
 * value into the options and the painter and fires a property change event. findTile reads the
 * tile set stored by setObject and searches only the tiles held in the painter's tile state for
 * that set.
 */
package com.luciad.internal.ogc.wmts.client.gxy;

import com.luciad.tileset.PyramidTileSet;
import com.luciad.tileset.Tile;
import com.luciad.tileset.TileSet;
import com.luciad.format.raster.RasterRenderOptions;
import com.luciad.internal.format.raster.OutlinedTileRenderer;
import com.luciad.internal.ogc.wmts.client.TileCoordinate;
import com.luciad.internal.util.LoggingExceptionHandler;
import com.luciad.internal.view.gxy.tiled.raster.painter.TiledRasterPainter;
import com.luciad.internal.view.gxy.tiled.raster.painter.PaintedTile;
import com.luciad.internal.view.gxy.tiled.raster.painter.TileState;
import com.luciad.shape.PointShape;
import com.luciad.shape.mutable.EditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.AbstractGXYPainter;
import com.luciad.view.gxy.GXYContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

/**
 * Paints WMTS tile sets in a GXY view and locates the tile under a view location.
 */
public class WmtsGxyLayer extends AbstractGXYPainter {

  private static final Logger logger = LoggerFactory.getLogger(WmtsGxyLayer.class);

  /**
   * The object exactly as given to setObject, which getObject returns. domainObject holds the
   * TileSet derived from it.
   */
  private Object rawObject;
  private TileSet domainObject;

  private final RasterRenderOptions renderOptions = new RasterRenderOptions();
  /**
   * Receives renderOptions at construction. The setters below still push most values to both
   * objects.
   */
  private final TiledRasterPainter tileLoader = new TiledRasterPainter(renderOptions, null);

  public WmtsGxyLayer() {
    // setOutlineColor casts the renderer back to OutlinedTileRenderer, so a renderer of another
    // type would make that cast fail.
    tileLoader.setTileRenderer(new OutlinedTileRenderer());
    tileLoader.setExceptionHandler(new LoggingExceptionHandler(logger, "Exception occurred during tile retrieval"));
    // Runs after the painter is configured so that the defaults go through the setters. Those
    // setters change the painter and fire events only where a default differs from the current
    // value.
    applyDefaults();
  }

  /**
   * Returns the level, row, column and pixel position of the first held tile whose model bounds
   * contain the view point. Returns null when no tile does or when the point cannot be
   * transformed.
   */
  public TileCoordinate findTile(int anX, int anY, GXYContext aGXYContext) {
    TileState source = tileLoader.getTileState(domainObject);
    try {
      PointShape domainPoint = toDomainPoint(anX, anY, aGXYContext);
      for (PaintedTile tile : source.getTiles().values()) {
        Tile domainTile = domainObject.getLevels()
            .getLevel(tile.getLevel())
            .getTile(tile.getColumn(), tile.getRow());
        com.luciad.shape.ILcdBounds tileBounds = domainTile.getBounds();
        if (tileBounds.contains2D(domainPoint)) {
          int tileRowCount = domainTile.getImage().getHeight();
          int tileColumnCount = domainTile.getImage().getWidth();

          // Fractions of the way across the tile, measured from its location corner. For example,
          // a point 30% across and 25% up gives xS 0.3 and yS 0.25.
          double xS = (domainPoint.getX() - tileBounds.getLocation().getX()) / tileBounds.getWidth();
          double yS = (domainPoint.getY() - tileBounds.getLocation().getY()) / tileBounds.getHeight();

          // Scales the fractions to image pixels, with 1 - yS measuring from the opposite edge.
          // With a 256 by 256 image the example gives tileX round(76.8) = 77 and tileY
          // round(192.0) = 192. Results span 0 to the image size inclusive.
          int tileX = (int) Math.round(xS * tileColumnCount);
          int tileY = (int) Math.round((1.0 - yS) * tileRowCount);

          long columnIndex = tile.getColumn();
          long numberOfRows = source.getTileLayout().getTileRowCount(tile.getLevel());
          // Counts rows from the other end of the level. With 8 rows at this level, painted row 0
          // becomes row index 7 and row 7 becomes 0.
          long rowIndex = numberOfRows - tile.getRow() - 1;

          return new TileCoordinate(tile.getLevel(), rowIndex, columnIndex, tileX, tileY);
        }
      }
    } catch (TransformationException e) {
      // A failed view-to-model transformation yields no tile.
      return null;
    }
    return null;
  }

  /**
   * Goes from view to world with the view transformation, then from world to model with the model
   * transformation. Either step can throw TransformationException.
   */
  private PointShape toDomainPoint(int anX, int anY, GXYContext aGXYContext) throws TransformationException {
    EditablePoint viewPoint = new EditablePoint();
    aGXYContext.getViewWorldTransformation().viewToWorld(new Point(anX, anY), viewPoint);
    EditablePoint domainPoint = new EditablePoint();
    aGXYContext.getModelWorldTransformation().worldToModel(viewPoint, domainPoint);
    return domainPoint;
  }

  /**
   * Switches interpolation to bilinear while the painter draws. The finally block restores the
   * previous hint even if painting throws.
   */
  public void paint(Graphics aGraphics, int aLayerIndex, GXYContext aGXYContext) {
    Object oldRenderingHint = null;
    try {
      if (aGraphics instanceof Graphics2D) {
        oldRenderingHint = ((Graphics2D) aGraphics).getRenderingHint(RenderingHints.KEY_INTERPOLATION);
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      }
      tileLoader.paint(aGraphics, aLayerIndex, aGXYContext);
    } finally {
      // A null previous hint is not written back, so in that case the bilinear hint stays on the
      // graphics.
      if (oldRenderingHint != null) {
        ((Graphics2D) aGraphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, oldRenderingHint);
      }
    }
  }

  public void boundsSFCT(Graphics aGraphics, int aLayerIndex, GXYContext aGXYContext, ILcd2DEditableBounds aShape2D) throws com.luciad.util.TLcdNoBoundsException {
    tileLoader.boundsSFCT(aGraphics, aLayerIndex, aGXYContext, aShape2D);
  }

  public boolean isTouched(Graphics aGraphics, int aLayerIndex, GXYContext aGXYContext) {
    return tileLoader.isTouched(aGraphics, aLayerIndex, aGXYContext);
  }

  /**
   * Accepts only objects that TileSet.fromObject turns into a PyramidTileSet the painter can
   * paint. Anything else throws IllegalArgumentException.
   */
  public void setObject(Object aDomainObject) {
    TileSet domObject = TileSet.fromObject(aDomainObject);

    if (domObject instanceof PyramidTileSet) {
      if (tileLoader.canPaint(domObject)) {
        // The fields change only after both checks pass, so a rejected object leaves the
        // previously set tile set in place.
        rawObject = aDomainObject;
        tileLoader.setObject(domObject);
        this.domainObject = domObject;
        return;
      }
    }
    throw new IllegalArgumentException("Unsupported object [" + domObject.getClass().getName() + "]");
  }

  public Object getObject() {
    return rawObject;
  }

  /**
   * Called once from the constructor. The warp block size can be set only here, since its setter
   * is private.
   */
  private void applyDefaults() {
    setLevelSwitchFactor(0.625);
    setWarpBlockSize(16);
    setStartResolutionFactor(10.0);
  }

  /**
   * Reads the old value from the painter rather than from renderOptions, and sets the new value
   * only on the painter. An equal value changes nothing and fires no event.
   */
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double oldLevelSwitchFactor = tileLoader.getLevelSwitchFactor();
    if (aLevelSwitchFactor != oldLevelSwitchFactor) {
      tileLoader.setLevelSwitchFactor(aLevelSwitchFactor);
      firePropertyChangeEvent("levelSwitchFactor", oldLevelSwitchFactor, aLevelSwitchFactor);
    }
  }

  private void setWarpBlockSize(int aWarpBlockSize) {
    int oldWarpBlockSize = renderOptions.getWarpBlockSize();
    if (aWarpBlockSize != oldWarpBlockSize) {
      renderOptions.setWarpBlockSize(aWarpBlockSize);
      firePropertyChangeEvent("warpBlockSize", oldWarpBlockSize, aWarpBlockSize);
    }
  }

  /**
   * Compares against the painter's value, while getStartResolutionFactor reads renderOptions. Both
   * are updated so that the comparison and the getter see the same value.
   */
  public void setStartResolutionFactor(double aStartResolutionFactor) {
    double oldStartResolutionFactor = tileLoader.getStartResolutionFactor();
    if (aStartResolutionFactor != oldStartResolutionFactor) {
      renderOptions.setStartResolutionFactor(aStartResolutionFactor);
      tileLoader.setStartResolutionFactor(aStartResolutionFactor);
      firePropertyChangeEvent("startResolutionFactor", oldStartResolutionFactor, aStartResolutionFactor);
    }
  }

  public double getStartResolutionFactor() {
    return renderOptions.getStartResolutionFactor();
  }

  /**
   * The old value comes from renderOptions. Both the options and the painter get the new value,
   * and the event carries the old and new values.
   */
  public void setStopResolutionFactor(double aStopResolutionFactor) {
    double oldStopResolutionFactor = getStopResolutionFactor();
    if (aStopResolutionFactor != oldStopResolutionFactor) {
      renderOptions.setStopResolutionFactor(aStopResolutionFactor);
      tileLoader.setStopResolutionFactor(aStopResolutionFactor);
      firePropertyChangeEvent("stopResolutionFactor", oldStopResolutionFactor, aStopResolutionFactor);
    }
  }

  public double getStopResolutionFactor() {
    return renderOptions.getStopResolutionFactor();
  }

  public void setBrightness(float aBrightness) {
    float oldBrightness = getBrightness();
    if (aBrightness != oldBrightness) {
      renderOptions.setBrightness(aBrightness);
      tileLoader.setBrightness(aBrightness);
      firePropertyChangeEvent("brightness", oldBrightness, aBrightness);
    }
  }

  public float getBrightness() {
    return renderOptions.getBrightness();
  }

  public void setForcePainting(boolean aForcePaint) {
    boolean oldForcePaint = isForcePainting();
    if (aForcePaint != oldForcePaint) {
      renderOptions.setForcePainting(aForcePaint);
      tileLoader.setForcePainting(aForcePaint);
      firePropertyChangeEvent("forcePainting", oldForcePaint, aForcePaint);
    }
  }

  public boolean isForcePainting() {
    return renderOptions.isForcePainting();
  }

  /**
   * This setter has no equality check. The options and the renderer are always updated, and the
   * event fires even for the same color.
   */
  public void setOutlineColor(Color aLineColor) {
    Color oldLineColor = getOutlineColor();
    renderOptions.setOutlineColor(aLineColor);
    ((OutlinedTileRenderer) tileLoader.getTileRenderer()).setOutlineColor(aLineColor);
    firePropertyChangeEvent("outlineColor", oldLineColor, aLineColor);
  }

  public Color getOutlineColor() {
    return renderOptions.getOutlineColor();
  }

  public void setPaintOutline(boolean aPaintOutline) {
    boolean oldPaintOutline = isPaintOutline();
    if (aPaintOutline != oldPaintOutline) {
      renderOptions.setPaintOutline(aPaintOutline);
      tileLoader.setPaintOutline(aPaintOutline);
      firePropertyChangeEvent("paintOutline", oldPaintOutline, aPaintOutline);
    }
  }

  public boolean isPaintOutline() {
    return renderOptions.isPaintOutline();
  }

  /**
   * Values are compared with !=, so only a changed opacity reaches the painter and the listeners.
   */
  public void setOpacity(float aOpacity) {
    float oldOpacity = getOpacity();
    if (aOpacity != oldOpacity) {
      renderOptions.setOpacity(aOpacity);
      tileLoader.setOpacity(aOpacity);
      firePropertyChangeEvent("opacity", oldOpacity, aOpacity);
    }
  }

  public float getOpacity() {
    return renderOptions.getOpacity();
  }

  public void setContrast(float aContrast) {
    float oldContrast = getContrast();
    if (aContrast != oldContrast) {
      renderOptions.setContrast(aContrast);
      tileLoader.setContrast(aContrast);
      firePropertyChangeEvent("contrast", oldContrast, aContrast);
    }
  }

  public float getContrast() {
    return renderOptions.getContrast();
  }

}

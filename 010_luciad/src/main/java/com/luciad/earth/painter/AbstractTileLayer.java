package com.luciad.earth.painter;

import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.internal.util.LoggingExceptionHandler;
import com.luciad.internal.view.gxy.touch.TouchTest;
import com.luciad.shape.shape2D.ViewPoint;
import com.luciad.shape.shape2D.ViewRectangle;
import com.luciad.shape.shape2D.ViewGeometry;
import com.luciad.util.ILcdExceptionHandler;
import com.luciad.util.ViewException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.AbstractGXYLayer;
import com.luciad.view.gxy.GXYContext;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

/**
 * Layer that can show arbitrary amounts of data. The layer uses the information
 * in the tile set to request the needed data. See {@link com.luciad.earth.tile.TileSet} for more
 * information about tiling.
 *
 * Subclasses need to implement {@link #createCoverage(com.luciad.earth.tile.TileSet)}.
 */
public abstract class AbstractTileLayer extends AbstractGXYLayer {

  /**
   * Set together with tileSet and coverage in setObject; coverage may be null if no coverage is
   * supported.
   */
  private Object tileObject;
  private TileSet tileSet;
  private TileSetCoverage coverage;

  private int cacheSize;

  /**
   * Scratch rectangle reused by boundsSFCT; clone gives each copy its own.
   */
  private ViewRectangle tmpBounds = new ViewRectangle();
  /**
   * Shared by clones; clone() does not replace it.
   */
  private ViewPoint touchShape = new ViewPoint();

  private boolean repaintViewWhenTileAvailable;
  private boolean asynchronousTileRequestAllowed;

  private ILcdExceptionHandler exceptionHandler;

  public AbstractTileLayer() {
    // Default cache size is 500.
    this(500);
  }

  public AbstractTileLayer(int aCacheSize) {
    repaintViewWhenTileAvailable = true;
    asynchronousTileRequestAllowed = true;
    exceptionHandler = new LoggingExceptionHandler(LoggerFactory.getLogger(getClass()), "Exception occurred during tile retrieval");
    cacheSize = aCacheSize;
  }

  public int getCacheSize() {
    return cacheSize;
  }

  /**
   * Only stores the value and fires an event; subclasses forward it to their cache.
   */
  public void setCacheSize(int aCacheSize) {
    int previousCacheSize = cacheSize;
    cacheSize = aCacheSize;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "cacheSize", previousCacheSize, cacheSize));
  }

  /**
   * Clears the cache, no previously requested tiles are retained in memory.
   */
  public void clearCache() {
  }

  /**
   * @return true if asynchronous tile retrieval is allowed
   */
  public boolean isAsynchronousTileRequestAllowed() {
    return asynchronousTileRequestAllowed;
  }

  /**
   * Sets whether tiles should be requested asynchronously or not.
   * <p/>
   * By default, asynchronous requests are allowed.
   *
   * @param aAsynchronousTileRequestAllowed if <b>true</b>, tiles are retrieved asynchronously.
   */
  public void setAsynchronousTileRequestAllowed(boolean aAsynchronousTileRequestAllowed) {
    boolean previousAsynchronousTileRequestAllowed = asynchronousTileRequestAllowed;
    asynchronousTileRequestAllowed = aAsynchronousTileRequestAllowed;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "asynchronousTileRequestAllowed", previousAsynchronousTileRequestAllowed, asynchronousTileRequestAllowed));
  }

  /**
   * Returns if a repaint is requested upon the availability of a tile.
   *
   * @return <code>true</code> if the layer requests a view repaint upon tile availability, false otherwise
   *
   * @see #setRepaintViewWhenTileAvailable(boolean)
   */
  public boolean isRepaintViewWhenTileAvailable() {
    return repaintViewWhenTileAvailable;
  }

  /**
   * Sets whether the layer should request the view to be painted when a tile becomes available.
   * <p/>
   * By default, this option is enabled.
   *
   * @param aRepaintViewWhenTileAvailable indicates whether a repaint of the view is requested when a tile becomes available.
   */
  public void setRepaintViewWhenTileAvailable(boolean aRepaintViewWhenTileAvailable) {
    boolean previousRepaintViewWhenTileAvailable = repaintViewWhenTileAvailable;
    repaintViewWhenTileAvailable = aRepaintViewWhenTileAvailable;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "repaintViewWhenTileAvailable", previousRepaintViewWhenTileAvailable, repaintViewWhenTileAvailable));
  }

  /**
   * Returns the exception handler for exceptions thrown from within the cache.
   * By default, an exception handler which logs the exceptions is used.
   *
   * @return the exception handler being used by this cache.
   */
  public ILcdExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  /**
   * Sets the exception handler for callback events thrown from within the cache.
   * By default, this layer uses an exception handler which logs the exceptions.
   *
   * @param aExceptionHandler the exception handler to use
   */
  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    // This checks the current handler, not the argument, so a null argument is accepted here.
    if (exceptionHandler == null) {
      throw new NullPointerException();
    }
    ILcdExceptionHandler previousExceptionHandler = exceptionHandler;
    exceptionHandler = aExceptionHandler;
    firePropertyChangeEvent(new PropertyChangeEvent(this, "exceptionHandler", previousExceptionHandler, aExceptionHandler));
  }

  /**
   * Order matters: createCoverage reads the tile set through getTileSet in subclasses, so tileSet
   * must be assigned first.
   */
  @Override
  public void setObject(Object aTileObject) {
    tileObject = aTileObject;
    tileSet = toTileSet(aTileObject);
    coverage = createCoverage(tileSet);
  }

  /**
   * Returns how the object in the layer is converted to a TileSet that can be
   * painted by this layer.
   *
   * @param aTileObject The object to model with a TileSet
   *
   * @return a TileSet that models aTileObject
   */
  protected TileSet toTileSet(Object aTileObject) {
    // Throws ClassCastException when the object is not a TileSet, unless a subclass overrides
    // this.
    return (TileSet) aTileObject;
  }

  /**
   * Creates a coverage to paint from the given TileSet
   *
   * @param aTileSet the tile set to use
   *
   * @return a coverage to paint with this painter
   */
  protected abstract TileSetCoverage createCoverage(TileSet aTileSet);

  public Object getObject() {
    return tileObject;
  }

  protected TileSet getTileSet() {
    return tileSet;
  }

  protected TileSetCoverage getCoverage() {
    return coverage;
  }

  /**
   * Converts tile set bounds from model to world, then world to view, reusing tmpBounds; the
   * result is written into aGXYShapeDirtyReturn.
   */
  public void boundsSFCT(Graphics aGraphics, int aMap, GXYContext aGXYContext, ViewGeometry aGXYShapeDirtyReturn) throws ViewException {
    aGXYContext.getModelWorldTransformation().modelToWorldBoundsSFCT(tileSet.getBounds(), tmpBounds);
    aGXYContext.getViewWorldTransformation().worldToViewBoundsSFCT(tmpBounds, aGXYShapeDirtyReturn);
  }

  public boolean isTouched(Graphics aGraphics, int aMap, GXYContext aGXYContext) {
    return TouchTest.isTouched(aMap, aGXYContext, touchShape, tileSet);
  }

  /**
   * Only tmpBounds is replaced; all other fields, including tileSet and coverage, are shared with
   * the original.
   */
  @Override
  public Object clone() {
    AbstractTileLayer tileLayer = (AbstractTileLayer) super.clone();
    tileLayer.tmpBounds = new ViewRectangle();
    return tileLayer;
  }
}

/*
 * Adapts Earth tile sets to the generic quad-tree painter support. Each source tile set is wrapped
 * once in an EarthQuadTreeTileSet kept in a per-instance map, and paint and desired-tile queries
 * go to the superclass with that wrapper. Tile IDs and tile contexts coming back are converted
 * from quad-tree types to Earth types by copying level, x and y. Before a wrapper is handed on,
 * updateTileSet pushes the current caching settings into it, so settings changed on the support
 * reach existing wrappers the next time they are looked up. Subclasses supply the actual tile
 * rendering.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.earth.util.TLcdEarthTileID;
import com.luciad.earth.view.util.TLcdEarthTileContext;
import com.luciad.internal.earth.tileset.util.TLinEarthWeakTileSetWrapper;
import com.luciad.internal.util.TLinCollections;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ALinGXYQuadTreeTileSetPainterSupport;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ILinQuadTreeTileSet;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTile;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTileContext;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinQuadTreeTileID;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class EarthTileSetPainterSupport<T> extends ALinGXYQuadTreeTileSetPainterSupport<T> implements Cloneable {

  /**
   * Keyed by the source tile set; clone gives each copy a fresh map so copies do not share
   * wrappers.
   */
  private TLcdWeakIdentityHashMap<ILcdEarthTileSet, EarthQuadTreeTileSet> quadTreeTileSets = new TLcdWeakIdentityHashMap<>();

  /**
   * Defaults: soft caching off, cache growth on, and tile set bounds drawn with a red outline and
   * red slash hatching.
   */
  protected EarthTileSetPainterSupport(final ILcdLogger aLogger) {
    super(aLogger);

    //Default values for painter
    setSoftCachingEnabled(false);
    setAutoIncreaseCacheSize(true);
    setPaintBoundsOutline(true);
    setPaintBoundsFill(true);
    setBoundsLineStyle(new TLcdGXYPainterColorStyle(Color.RED));
    setBoundsFillStyle(new TLcdGXYHatchedFillStyle(EnumSet.of(TLcdGXYHatchedFillStyle.Pattern.SLASH), Color.RED));
  }

  /**
   * A null tile set is passed on as null; otherwise the cached or newly created wrapper is stored
   * for the object.
   */
  public void setEarthTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
    super.setTileSet(aObject, toQuadTreeTileSet(aTileSet));
  }

  public ILcdEarthTileSet getEarthTileSet(Object aObject) {
    ILinQuadTreeTileSet tileSet = getTileSet(aObject);
    return tileSet != null ? toEarthTileSet(tileSet) : null;
  }

  /**
   * Returns null when the superclass has no context for the object. Tile data is cast to
   * ALcdEarthTile, so tiles must hold Earth tiles; the pending count is carried over unchanged.
   */
  public TLcdEarthTileContext getEarthTileContext(Object aObject) {
    TLinQuadTreeTileContext tileContext = getTileContext(aObject);
    if (tileContext == null) {
      return null;
    }
    Map<TLinQuadTreeTileID, TLinQuadTreeTile> quadTreeTiles = tileContext.getTiles();
    HashMap<TLcdEarthTileID, ALcdEarthTile> tiles = TLinCollections.createHashMap(quadTreeTiles.size());
    for (Map.Entry<TLinQuadTreeTileID, TLinQuadTreeTile> entry : quadTreeTiles.entrySet()) {
      tiles.put(
          new TLcdEarthTileID(
              entry.getKey().getLevel(),
              entry.getKey().getTileX(),
              entry.getKey().getTileY()), (ALcdEarthTile) entry.getValue().getData()
      );
    }
    return new TLcdEarthTileContext(
        toEarthTileSet(tileContext.getTileSet()),
        toEarthCoverage(tileContext.getTileSet()),
        tiles, tileContext.getPendingTileCount()
    );
  }

  public void paintEarthTiles(
      Object aObject,
      ILcdEarthTileSet aTileSet,
      ILcdEarthTileSetCoverage aCoverage,
      TLcdEarthTileFormat aTileFormat,
      Graphics aGraphics,
      int aMode,
      ILcdGXYContext aContext
  ) {
    // A null tile set, coverage or format yields no wrapper, and nothing is painted.
    EarthQuadTreeTileSet quadTreeTileSet = getQuadTreeTileSet(aTileSet, aCoverage, aTileFormat);
    if (quadTreeTileSet != null) {
      super.paint(aObject, quadTreeTileSet, aGraphics, aMode, aContext);
    }
  }

  public Collection<TLcdEarthTileID> getDesiredEarthTiles(
      Object aObject,
      ILcdEarthTileSet aTileSet,
      ILcdEarthTileSetCoverage aCoverage,
      TLcdEarthTileFormat aTileFormat,
      Graphics aGraphics,
      int aMode,
      ILcdGXYContext aContext
  ) {
    EarthQuadTreeTileSet quadTreeTileSet = getQuadTreeTileSet(aTileSet, aCoverage, aTileFormat);
    if (quadTreeTileSet != null) {
      // Each quad-tree ID maps one-to-one to an Earth ID with the same level, x and y, in
      // iteration order.
      Collection<TLinQuadTreeTileID> tiles = super.getDesiredTiles(aObject, quadTreeTileSet, aGraphics, aMode, aContext);
      ArrayList<TLcdEarthTileID> earthTiles = new ArrayList<>(tiles.size());
      for (TLinQuadTreeTileID tile : tiles) {
        earthTiles.add(new TLcdEarthTileID(tile.getLevel(), tile.getTileX(), tile.getTileY()));
      }
      return earthTiles;
    } else {
      return Collections.emptyList();
    }
  }

  private ILcdEarthTileSet toEarthTileSet(ILinQuadTreeTileSet aTileSet) {
    return ((EarthQuadTreeTileSet) aTileSet).getSourceTileSet();
  }

  private ILcdEarthTileSetCoverage toEarthCoverage(ILinQuadTreeTileSet aTileSet) {
    return ((EarthQuadTreeTileSet) aTileSet).getCoverage();
  }

  /**
   * Reuses an existing wrapper whatever coverage and format it is bound to; only
   * getQuadTreeTileSet rebinds.
   */
  private EarthQuadTreeTileSet toQuadTreeTileSet(ILcdEarthTileSet aTileSet) {
    if (aTileSet == null) {
      return null;
    }
    EarthQuadTreeTileSet quadTreeTileSet = quadTreeTileSets.get(aTileSet);
    if (quadTreeTileSet == null) {
      quadTreeTileSet = new EarthQuadTreeTileSet(aTileSet);
      quadTreeTileSets.put(aTileSet, quadTreeTileSet);
    }
    updateTileSet(quadTreeTileSet);
    return quadTreeTileSet;
  }

  private EarthQuadTreeTileSet getQuadTreeTileSet(
      ILcdEarthTileSet aTileSet,
      ILcdEarthTileSetCoverage aCoverage,
      TLcdEarthTileFormat aTileFormat
  ) {
    if (aTileSet == null || aCoverage == null || aTileFormat == null) {
      return null;
    }

    // A cached quad tree tile set that cannot take this coverage and format is replaced
    EarthQuadTreeTileSet quadTreeTileSet = quadTreeTileSets.get(aTileSet);
    // Both a missing wrapper and a false result from bindCoverageAndFormat lead here; the bind
    // result on the new wrapper is not checked.
    if (quadTreeTileSet == null || !quadTreeTileSet.bindCoverageAndFormat(aCoverage, aTileFormat)) {
      quadTreeTileSet = new EarthQuadTreeTileSet(aTileSet);
      quadTreeTileSet.bindCoverageAndFormat(aCoverage, aTileFormat);
      quadTreeTileSets.put(aTileSet, quadTreeTileSet);
    }
    updateTileSet(quadTreeTileSet);
    return quadTreeTileSet;
  }

  @Override
  protected void updateTileSet(ILinQuadTreeTileSet aTileSet) {
    // Copies the soft caching flag, update interval, outdated-tile policy and exception handler
    // from the support; the cast requires wrappers created by this class.
    EarthQuadTreeTileSet ts = (EarthQuadTreeTileSet) aTileSet;
    ts.configureSoftCaching(isSoftCachingEnabled(),
                 getUpdateInterval(),
                 isAllowOutdatedTiles(),
                 getExceptionHandler());
  }

  /**
   * Asks the wrapper to refresh its tiles; the cast requires an EarthQuadTreeTileSet.
   */
  protected void updateTileSetTiles(ILinQuadTreeTileSet aTileSet) {
    ((EarthQuadTreeTileSet) aTileSet).updateTiles();
  }

  /**
   * Unwraps weak wrappers recursively, so an asynchronous tile set nested inside any number of
   * them is still detected; anything else gives false.
   */
  public static boolean isAsynchronousTileSet(ILcdEarthTileSet aTileSet) {
    if (aTileSet instanceof TLcdEarthAsynchronousTileSet) {
      return true;
    } else if (aTileSet instanceof TLinEarthWeakTileSetWrapper) {
      return isAsynchronousTileSet(((TLinEarthWeakTileSetWrapper) aTileSet).getDelegate());
    } else {
      return false;
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public Object clone() throws CloneNotSupportedException {
    // A shallow clone would share and mutate the original's wrapper map; replacing it keeps the
    // two instances apart.
    EarthTileSetPainterSupport clone = (EarthTileSetPainterSupport) super.clone();
    clone.quadTreeTileSets = new TLcdWeakIdentityHashMap<>();
    return clone;
  }
}

package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.earth.tileset.util.TLcdEarthAsynchronousTileSet;
import com.luciad.internal.earth.tileset.util.TLinEarthWeakTileSetWrapper;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ALinGXYQuadTreeTileSetPainterSupport;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.ILinQuadTreeTileSet;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;

import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumSet;

/**
 * Paints earth tile sets by wrapping each one in an EarthQuadTreeTileSet. The wrapper is cached
 * per tile set.
 */
public abstract class EarthGXYQuadTreePainter<T>
    extends ALinGXYQuadTreeTileSetPainterSupport<T>
    implements Cloneable {

  /**
   * Not carried over to clones. See clone().
   */
  private TLcdWeakIdentityHashMap<ILcdEarthTileSet, EarthQuadTreeTileSet> quadTreeTileSets = new TLcdWeakIdentityHashMap<ILcdEarthTileSet, EarthQuadTreeTileSet>();

  protected EarthGXYQuadTreePainter(ILcdLogger aLogger) {
    super(aLogger);
    // By default the tile bounds are drawn with a red outline and a red hatched fill.
    setSoftCachingEnabled(false);
    setAutoIncreaseCacheSize(true);

    this.setPaintBoundsOutline(true);
    this.setPaintBoundsFill(true);
    setBoundsLineStyle(new TLcdGXYPainterColorStyle(Color.RED));
    setBoundsFillStyle(new TLcdGXYHatchedFillStyle(EnumSet.of(TLcdGXYHatchedFillStyle.Pattern.SLASH), Color.RED));
  }

  /**
   * Assigns an earth tile set to the given painted layer object.
   * The tile set is wrapped in a quad tree tile set, which is cached per tile set and
   * updated when it is assigned to the painter using this method.
   *
   * @param aObject  the object which is rendered using this painter.
   * @param aTileSet the tile set to use
   * @see #getTileSet(Object)
   */
  public void assignTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
    // A null tile set assigns null.
    super.setTileSet(aObject, getOrCreateQuadTreeTileSet(aTileSet));
  }

  /**
   * Returns the tile set used to paint the given painted layer object. It is the tile set instance assigned to this object in
   * this painter using {@link #assignTileSet(Object, ILcdEarthTileSet)}.
   *
   * @param aObject the object which is painted using the tile set.
   * @return the tile set used to paint the given painted object.
   */
  public ILcdEarthTileSet getEarthTileSet(Object aObject) {
    ILinQuadTreeTileSet tileSet = getTileSet(aObject);
    // Relies on every assigned tile set being an EarthQuadTreeTileSet, because unwrapTileSet casts
    // without checking.
    return tileSet != null ? unwrapTileSet(tileSet) : null;
  }

  /**
   * Paints the given tile set on the given graphics context.
   * <p>
   * The difference with paintTileSet of the superclass is that this accepts coverage and tile format.
   * </p>
   *
   * @param aObject     the object to pass to the tile set/painter as the painted layer object.
   * @param aTileSet    the tile set to paint.
   * @param aCoverage   the coverage to use (must support the tile format and be supported by the tile set).
   * @param aTileFormat the tile format to use (must be supported by the tile set).
   * @param aGraphics   the graphics context to paint
   * @param aMode       the painting mode
   * @param aContext    the controller for this operation.
   */
  public void paintTileSet(Object aObject, ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aTileFormat, Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    EarthQuadTreeTileSet quadTreeTileSet = getOrCreateCoverageTileSet(aTileSet, aCoverage, aTileFormat);
    // Nothing is painted when the tile set, coverage or format is null.
    if (quadTreeTileSet == null) {
      return;
    }
    super.paint(aObject, quadTreeTileSet, aGraphics, aMode, aContext);

  }

  private ILcdEarthTileSet unwrapTileSet(ILinQuadTreeTileSet aTileSet) {
    return ((EarthQuadTreeTileSet) aTileSet).getSourceTileSet();
  }

  private EarthQuadTreeTileSet getOrCreateQuadTreeTileSet(ILcdEarthTileSet aTileSet) {
    if (aTileSet == null) {
      return null;
    }
    EarthQuadTreeTileSet quadTreeTileSet = quadTreeTileSets.get(aTileSet);
    if (quadTreeTileSet == null) {
      quadTreeTileSet = new EarthQuadTreeTileSet(aTileSet);
      quadTreeTileSets.put(aTileSet, quadTreeTileSet);
    }
    // The painter's caching settings are pushed on every lookup. This way, settings changed after
    // the wrapper was created still reach it.
    updateTileSet(quadTreeTileSet);
    return quadTreeTileSet;
  }

  private EarthQuadTreeTileSet getOrCreateCoverageTileSet(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLcdEarthTileFormat aTileFormat) {
    if (aTileSet == null || aCoverage == null || aTileFormat == null) {
      return null;
    }
    EarthQuadTreeTileSet quadTreeTileSet = quadTreeTileSets.get(aTileSet);
    // If bindCoverageAndFormat returns false, the cached wrapper cannot take this coverage and format. It is
    // then replaced, and later lookups for this tile set get the new wrapper.
    if (quadTreeTileSet == null || !quadTreeTileSet.bindCoverageAndFormat(aCoverage, aTileFormat)) {
      quadTreeTileSet = new EarthQuadTreeTileSet(aTileSet);
      // The result is not checked for the fresh wrapper.
      quadTreeTileSet.bindCoverageAndFormat(aCoverage, aTileFormat);
      quadTreeTileSets.put(aTileSet, quadTreeTileSet);
    }
    // As above, the current caching settings are applied on every call.
    updateTileSet(quadTreeTileSet);
    return quadTreeTileSet;
  }

  @Override
  protected void updateTileSet(ILinQuadTreeTileSet aTileSet) {
    EarthQuadTreeTileSet ts = (EarthQuadTreeTileSet) aTileSet;
    ts.configureSoftCaching(isSoftCachingEnabled(), getUpdateInterval(), isAllowOutdatedTiles(), getExceptionHandler());
  }

  /**
   * Looks through weak wrappers recursively, so a wrapped asynchronous tile set still counts as
   * asynchronous.
   */
  public static boolean isAsynchronous(ILcdEarthTileSet aTileSet) {
    if (aTileSet instanceof TLcdEarthAsynchronousTileSet) {
      return true;
    } else if (aTileSet instanceof TLinEarthWeakTileSetWrapper) {
      return isAsynchronous(((TLinEarthWeakTileSetWrapper) aTileSet).getDelegate());
    } else {
      return false;
    }
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    EarthGXYQuadTreePainter clone = (EarthGXYQuadTreePainter) super.clone();
    // clear the map
    clone.quadTreeTileSets = new TLcdWeakIdentityHashMap<ILcdEarthTileSet, EarthQuadTreeTileSet>();
    return clone;
  }
}

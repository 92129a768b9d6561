/*
 * Decides, for a 3D camera, whether an earth tile should be split into its finer children.
 * Selection starts from the whole level 0 grid, and deeper levels come only from refinement.
 * shouldRefineTile estimates how many pixels the diagonal of a tile's culling bounds spans on
 * screen. It does so from the eye distance (to the nearest bounds point or to the bounds center),
 * the vertical field of view and the view height. It then compares that with the tile's pixel
 * width times the switch factors. Both factors are observable through property change events.
 */
package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Adaptive level of detail for a 3D view: the selection starts from the level 0 tiles, and a tile is
 * refined while it covers more pixels on the screen than it has (times the level switch factor).
 * The screen size of a tile follows from the camera of the context: its size in the world, its
 * distance to the eye, the field of view and the view height. The distance is taken to the nearest
 * point of the tile bounds when distance based, else to their center.
 */
public class ContextAwareTileSelectionAlgorithm implements ILinEarthTileSelectionAlgorithm {

  /**
   * This width is assumed for coverages that are not raster coverages and so give no tile width.
   */
  private static final int DEFAULT_TILE_RESOLUTION = 256;

  private final boolean distanceBased;
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Both factors default to 1, so by default a tile refines as soon as its screen size exceeds its
   * pixel width. Raising a factor delays refinement.
   */
  private double levelSwitchFactor = 1.0;
  private double startResolutionFactor = 1.0;

  public ContextAwareTileSelectionAlgorithm(boolean aDistanceBased) {
    distanceBased = aDistanceBased;
  }

  /**
   * Whether the algorithm can select tiles for the context: it needs the camera of a 3D view.
   */
  public static boolean supports(TLspContext aContext) {
    return isContextSupported(aContext);
  }

  public static boolean isContextSupported(TLspContext aContext) {
    // Only the 3D transformation offers the eye point and field of view that shouldRefineTile
    // needs.
    return aContext != null && aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  public boolean isDistanceBased() {
    return distanceBased;
  }

  @Override
  public double getLevelSwitchFactor() {
    return levelSwitchFactor;
  }

  @Override
  public void setLevelSwitchFactor(double aLevelSwitchFactor) {
    double old = levelSwitchFactor;
    levelSwitchFactor = aLevelSwitchFactor;
    // PropertyChangeSupport fires nothing when the old and new values are equal.
    propertyChangeSupport.firePropertyChange("levelSwitchFactor", old, aLevelSwitchFactor);
  }

  /**
   * The factor of the tile resolution the coarsest tiles are shown at: the level 0 tiles are
   * refined until their screen size is at most this factor times their resolution.
   */
  @Override
  public double getStartResolutionFactor() {
    return startResolutionFactor;
  }

  @Override
  public void setStartResolutionFactor(double aStartResolutionFactor) {
    double old = startResolutionFactor;
    startResolutionFactor = aStartResolutionFactor;
    propertyChangeSupport.firePropertyChange("startResolutionFactor", old, aStartResolutionFactor);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  /**
   * Selects all level 0 tiles; finer tiles come from refinement.
   */
  @Override
  public TileSelection selectInitialTiles(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, TLspContext aPaintContext, TileSelection aTileSelectionOut) {
    // The given selection is reused when present. A new one is sized to the level count of the
    // tile set.
    TileSelection selection = aTileSelectionOut != null ? aTileSelectionOut : new TileSelection(aTileSet.getLevelCount());
    // A max level of 0 forces nothing finer; every deeper tile must come from shouldRefineTile.
    selection.setMaxLevel(0);
    selection.setTiles(0, 0, 0, aTileSet.getTileColumnCount(0), aTileSet.getTileRowCount(0));
    return selection;
  }

  @Override
  public boolean shouldRefineTile(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage, ALcdEarthTile aTile, TLspContext aPaintContext) {
    // Tiles of the last level have no children. Without a 3D camera, nothing refines, and level 0
    // stays as it is.
    if (aTile.getLevel() + 1 >= aTileSet.getLevelCount() || !isContextSupported(aPaintContext)) {
      return false;
    }
    TLspViewXYZWorldTransformation3D v2w = (TLspViewXYZWorldTransformation3D) aPaintContext.getViewXYZWorldTransformation();
    ILcdBounds bounds = EarthTileCuller.getCullingBounds(aTile, aPaintContext.getXYZWorldReference(), 1.0);
    // Without culling bounds, the tile is kept as it is.
    if (bounds == null) {
      return false;
    }
    ILcdPoint eye = v2w.getEyePoint();
    double distance = distanceBased ? distanceToBounds(eye, bounds) : distanceToCenter(eye, bounds);
    // The size is the 3D diagonal of the bounds.
    double size = Math.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight() + bounds.getDepth() * bounds.getDepth());
    // distanceToBounds is 0 whenever the eye is inside the bounds. The center distance is 0 only
    // with the eye exactly at the center.
    if (distance <= 0) {
      // The eye is in the tile.
      return true;
    }
    double viewHeight = Math.max(1, v2w.getHeight());
    // Perspective projection: view height times size over the visible height at that distance.
    // Example: a 1000 m tile at 10000 m with a 60° field of view spans 1000 / (20000 × tan 30°) =
    // 0.087 of the view; in a 1000 px view that is about 87 px. This stays below 256, so the tile
    // is not refined.
    double screenSize = size / (2 * distance * Math.tan(Math.toRadians(v2w.getFieldOfView()) / 2)) * viewHeight;
    // The clamp to 1 keeps a zero tile width from making every tile refine.
    int resolution = aCoverage instanceof ILcdEarthRasterTileSetCoverage ?
                     Math.max(((ILcdEarthRasterTileSetCoverage) aCoverage).getTileWidth(aTile.getLevel()), 1) :
                     DEFAULT_TILE_RESOLUTION;
    // Level 0 uses both factors. Example: with startResolutionFactor 2, levelSwitchFactor 1 and
    // 256 px tiles, a level 0 tile refines only above 512 px.
    double factor = aTile.getLevel() == 0 ? startResolutionFactor * levelSwitchFactor : levelSwitchFactor;
    return screenSize > resolution * factor;
  }

  private static double distanceToCenter(ILcdPoint aPoint, ILcdBounds aBounds) {
    double dx = aPoint.getX() - (aBounds.getLocation().getX() + aBounds.getWidth() / 2);
    double dy = aPoint.getY() - (aBounds.getLocation().getY() + aBounds.getHeight() / 2);
    double dz = aPoint.getZ() - (aBounds.getLocation().getZ() + aBounds.getDepth() / 2);
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * The distance is 0 inside the bounds, so the eye counts as being in the tile.
   */
  private static double distanceToBounds(ILcdPoint aPoint, ILcdBounds aBounds) {
    double dx = axisDistance(aPoint.getX(), aBounds.getLocation().getX(), aBounds.getWidth());
    double dy = axisDistance(aPoint.getY(), aBounds.getLocation().getY(), aBounds.getHeight());
    double dz = axisDistance(aPoint.getZ(), aBounds.getLocation().getZ(), aBounds.getDepth());
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * For example, value 5 with min 0 and size 3 gives 2, and value 1 gives 0.
   */
  private static double axisDistance(double aValue, double aMin, double aSize) {
    if (aValue < aMin) {
      return aMin - aValue;
    }
    if (aValue > aMin + aSize) {
      return aValue - aMin - aSize;
    }
    return 0;
  }
}

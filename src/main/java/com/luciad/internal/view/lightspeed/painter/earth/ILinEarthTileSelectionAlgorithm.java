package com.luciad.internal.view.lightspeed.painter.earth;

import com.luciad.earth.tileset.ALcdEarthTile;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.internal.view.gxy.painter.imaging.quadtree.TLinMutableTileRange;
import com.luciad.view.lightspeed.TLspContext;

import java.beans.PropertyChangeListener;

/**
 * Algorithm for selecting the tiles that must be rendered.
 */
public interface ILinEarthTileSelectionAlgorithm {

  /**
   * @return the level switch factor
   */
  public double getLevelSwitchFactor();

  /**
   * @param aLevelSwitchFactor the level switch factor
   */
  public void setLevelSwitchFactor(double aLevelSwitchFactor);

  /**
   * @return the start resolution factor
   */
  public double getStartResolutionFactor();

  /**
   * @param aStartResolutionFactor the start resolution factor
   */
  public void setStartResolutionFactor(double aStartResolutionFactor);

  /**
   * Listeners are told when settings such as the level switch or start resolution factor change.
   */
  public void addPropertyChangeListener(PropertyChangeListener aListener);

  /**
   * Selects the coarse tiles required to render the model.
   *
   * @param aTileSet          the tile set
   * @param aCoverage
   * @param aPaintContext     the paint context
   * @param aTileSelectionOut the tile selection in which the tiles are returned
   * @return a tile selection
   */
  public TileSelection selectInitialTiles(ILcdEarthTileSet aTileSet,
                                          ILcdEarthTileSetCoverage aCoverage,
                                          TLspContext aPaintContext,
                                          TileSelection aTileSelectionOut);

  /**
   * Determines whether the given tile should be refined.
   *
   * @param aTileSet      the tile set
   * @param aCoverage The coverage used by the tile set
   * @param aTile         the tile
   * @param aPaintContext the paint context
   * @return <code>true</code> if the given tile must be refined, <code>false</code>
   * otherwise
   */
  public boolean shouldRefineTile(ILcdEarthTileSet aTileSet, ILcdEarthTileSetCoverage aCoverage,
                                  ALcdEarthTile aTile,
                                  TLspContext aPaintContext);

  /**
   * Container class which encodes the range of tiles that have been selected for each level.
   */
  public class TileSelection {

    /**
     * -1 means no level has been selected yet.
     */
    private int maxLevel = -1;

    private final TLinMutableTileRange[] tileRanges;

    private int maximumTileCount;

    public TileSelection(int aLevelCount) {
      tileRanges = new TLinMutableTileRange[aLevelCount];
      for (int i = 0; i < tileRanges.length; i++) {
        // Every level starts as an empty range at 0,0 so readers never see a null range.
        tileRanges[i] = new TLinMutableTileRange(i, 0L, 0L, 0L, 0L);
      }
      // Integer.MAX_VALUE means no limit on the number of tiles until one is set.
      maximumTileCount = Integer.MAX_VALUE;
    }

    public int getMaxLevel() {
      return maxLevel;
    }

    public long getTileX(int aLevel) {
      return tileRanges[aLevel].getTileX();
    }

    public long getTileY(int aLevel) {
      return tileRanges[aLevel].getTileY();
    }

    public long getHorizontalTileCount(int aLevel) {
      return tileRanges[aLevel].getWidth();
    }

    public long getVerticalTileCount(int aLevel) {
      return tileRanges[aLevel].getHeight();
    }

    public void setMaxLevel(int aMaxLevel) {
      maxLevel = aMaxLevel;
    }

    public void setTiles(int aLevel, long aX, long aY, long aWidth, long aHeight) {
      // The long coordinates are narrowed to int, so values beyond the int range wrap around
      // silently.
      tileRanges[aLevel].set((int) aX, (int) aY, (int) aWidth, (int) aHeight);
    }

    public void setMaximumTileCount(int aMaximumTileCount) {
      maximumTileCount = aMaximumTileCount;
    }

    public int getMaximumTileCount() {
      return maximumTileCount;
    }
  }
}

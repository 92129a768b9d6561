package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.format.raster.ILcdTile;
import com.luciad.internal.format.raster.TLinSubTile;

/**
 * This class is used to create sub-tile for a given parent tile.<br>
 * It takes a {@link ILcdTile} and some indexes, it will then build a {@link TLinSubTile}
 * which will act as a wrapper of this original tile.
 */
public class TLinQuadTreeSubTileFactory extends ALinQuadTreeSubTileFactory<ILcdTile> {

  /**
   * This is the single shared instance. The constructor is private.
   */
  private static final TLinQuadTreeSubTileFactory INSTANCE = new TLinQuadTreeSubTileFactory();

  /**
   * From a given tile, builds a sub-tile.
   *
   * @param aOldTileX    The X index of the tile to manipulate
   * @param aOldTileY    The Y index of the tile to manipulate
   * @param aOldTile     The tile to manipulate
   * @param aLevelDelta  The level difference between the tile to manipulate and the new tile
   * @param aNewTileX    The X index of the new created tile
   * @param aNewTileY    The Y index of the new created tile
   *
   * @return the newly created sub-tile
   */
  public static ILcdTile createNewSubTile( long aOldTileX, long aOldTileY, ILcdTile aOldTile, int aLevelDelta, long aNewTileX, long aNewTileY ) {
    // The old tile's width and height are passed as its size. aOldTile must not be null.
    return INSTANCE.newSubTile(aOldTileX, aOldTileY, aOldTile.getWidth(), aOldTile.getHeight(), aOldTile, aLevelDelta, aNewTileX, aNewTileY);
  }

  /**
   * Constructs a new TLinQuadTreeSubTileFactory.<br>
   * This is a private constructor, because this class is a singleton.
   */
  private TLinQuadTreeSubTileFactory() {
    super( true );
  }

  @Override
  protected ILcdTile createSubTile( int aX, int aY, int aW, int aH, ILcdTile aDelegateTile ) {
    // The sub-tile covers region (aX, aY, aW, aH) of the delegate tile and wraps that tile.
    return new TLinSubTile( aX, aY, aW, aH, aDelegateTile );
  }
}

package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * A raster of quad tree tiles, used to paint a tiled image.
 *
 * Typically, the getters and setters ALL work on raster indices (row, column).
 *
 * @param <T> the implementation of the tile to store in this viewRaster.
 */
public class TLinQuadTreeGXYViewRaster<T> implements ILcdCache{

  /**
   * Counts are kept per ordinal in tileStatusCounts. That array is sized from values(), so adding
   * a constant needs no other change.
   */
  public enum TileStatus {
    AVAILABLE,
    AVAILABLE_FALLBACK,
    UNAVAILABLE,
    REQUESTING,
    REQUESTING_NEW,
  }
  private final int quadTreeLevel;
  private final long startQuadTreeTileX;
  private final long startQuadTreeTileY;
  private final long endQuadTreeTileX;
  private final long quadTreeColumnCount;
  private final double tileWidth; //real world width of a tile
  private final double tileHeight; //real world height of a tile
  private final ILcd2DEditableBounds bounds; //real world bounds of the shape
  private ILcdPoint fUpperRightCorner;

  // The data for this raster.
  private final T[][] tiles; //raster of tiles
  private final TLinQuadTreeTile[][] sourceTiles; //raster of the source tiles
  private final TileStatus[][] tileStatuses; //row major raster of the tile availability information.
  private final int[] tileStatusCounts = new int[TileStatus.values().length];

  /**
   * <p>Construct of TLinQuadTreeGXYViewRaster</p>
   *
   * @param aQuadTreeLevel the level of the referencing quadTree
   * @param aStartQuadTreeTileX the x start tile reference of the quadTree
   * @param aStartQuadTreeTileY the  y start tile reference of the quadTree
   * @param aQuadTreeColumnCount the number of columns of the quadTree
   * @param aWidth width of the viewRaster
   * @param aHeight height of the viewRaster
   * @param aTileW the tile-shape grid width
   * @param aTileH the tile-shape grid height
   * @param aTileSetBounds the bounds of the total tileset
   */
  public TLinQuadTreeGXYViewRaster( int aQuadTreeLevel, long aStartQuadTreeTileX, long aStartQuadTreeTileY, long aQuadTreeColumnCount, int aWidth, int aHeight, double aTileW, double aTileH, ILcdBounds aTileSetBounds ) {
    quadTreeLevel = aQuadTreeLevel;
    startQuadTreeTileX = aStartQuadTreeTileX;
    quadTreeColumnCount = aQuadTreeColumnCount;
    tileWidth = aTileW;
    tileHeight = aTileH;
    bounds = aTileSetBounds.cloneAs2DEditableBounds();
    // The raster bounds start at the first tile's offset within the tile set, spanning aWidth by
    // aHeight tiles.
    bounds.move2D( aTileSetBounds.getLocation().getX() + aStartQuadTreeTileX * aTileW, aTileSetBounds.getLocation().getY() + aStartQuadTreeTileY * aTileH );
    bounds.setWidth( aWidth * aTileW );
    bounds.setHeight( aHeight * aTileH );

    // The array is an Object[][] at runtime, so it must never be handed out as T[][]. Only single
    // elements are returned.
    tiles = (T[][]) new Object[aHeight][aWidth];
    sourceTiles = new TLinQuadTreeTile[aHeight][aWidth];
    tileStatuses = new TileStatus[aHeight][aWidth];

    // endQuadTreeTileX is exclusive and wraps past the column count. With 16 columns, start 14 and
    // width 4, the end is 2.
    if ( aStartQuadTreeTileX + getTileColumnCount() > aQuadTreeColumnCount ) {
      endQuadTreeTileX = aStartQuadTreeTileX + getTileColumnCount() - quadTreeColumnCount;
    }
    else {
      endQuadTreeTileX = aStartQuadTreeTileX + getTileColumnCount();
    }
    startQuadTreeTileY = aStartQuadTreeTileY;
  }

  public int getTileRowCount() {
    return tiles.length;
  }

  public int getTileColumnCount() {
    // At least one row is required. A zero height throws here, including from the constructor.
    return tiles[0].length;
  }

  public T retrieveTile( int aRasterY, int aRasterX ) {
    return tiles[aRasterY][aRasterX];
  }

  public TLinQuadTreeTile retrieveSourceTile( int aRasterY, int aRasterX ) {
    return sourceTiles[aRasterY][aRasterX];
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public ILcdPoint getUpperRightCorner() {
    if ( fUpperRightCorner == null ) {
      ILcd2DEditablePoint upperRight = bounds.getLocation().cloneAs2DEditablePoint();
      upperRight.translate2D( bounds.getWidth(), bounds.getHeight() );
      fUpperRightCorner = upperRight;
    }
    return fUpperRightCorner;
  }

  public double getTileWidth() {
    return tileWidth;
  }

  public double getTileHeight() {
    return tileHeight;
  }

  public int getQuadTreeLevel() {
    return quadTreeLevel;
  }

  public long getStartQuadTreeTileX() {
    return startQuadTreeTileX;
  }

  public long getStartQuadTreeTileY() {
    return startQuadTreeTileY;
  }

  public int tileToRasterX( long aQuadTreeTileX ) {
    if ( aQuadTreeTileX >= 0 && aQuadTreeTileX < quadTreeColumnCount ) {
      // Tiles left of the start lie in the wrapped part. With 16 columns, start 14, width 4 and
      // end 2, tile 1 goes to raster column 1 - (2 - 4) = 3.
      if ( aQuadTreeTileX < startQuadTreeTileX ) {
        return (int) ( aQuadTreeTileX - ( endQuadTreeTileX - getTileColumnCount() ) );
      }
      else {
        // Without wrapping, tiles outside the raster give indices that containsTile rejects.
        return (int) ( aQuadTreeTileX - startQuadTreeTileX );
      }
    }
    // -1 marks a tile x outside [0, quadTreeColumnCount).
    return -1;
  }

  public int tileToRasterY( long aQuadTreeTileY ) {
    // Raster rows run opposite to tile y. With 4 rows and startY 10, tile 10 is row 3 and tile 13
    // is row 0.
    return (int) ( getTileRowCount() + startQuadTreeTileY - aQuadTreeTileY - 1 );
  }

  public long rasterToTileX( int aRasterX ) {
    // At most one wrap is applied. With 16 columns and start 14, raster column 3 gives 17 - 16 =
    // 1.
    long tileX = aRasterX + startQuadTreeTileX;
    if ( tileX >= quadTreeColumnCount ) {
      tileX = tileX - quadTreeColumnCount;
    }
    else if ( tileX < 0 ) {
      tileX = tileX + quadTreeColumnCount;
    }

    return tileX;
  }

  public long rasterToTileY( int aRasterY ) {
    return getTileRowCount() + startQuadTreeTileY - aRasterY - 1L;
  }

  /**
   * Returns the tile status for a given tile.
   *
   * @param aRow the tile y location
   * @param aCol the tile x location
   * @return the tile status of the given tile.
   */
  public TileStatus retrieveTileStatus( int aRow, int aCol ) {
    return tileStatuses[aRow][aCol];
  }

  /**
   * Adds the given tile at the position corresponding with the given quad tree location.
   *
   * @param aQuadTreeTileX  the x location of the tile in its corresponding references quad tree.
   * @param aQuadTreeTileY  the y location of the tile in its corresponding references quad tree.
   * @param aSourceTile     the source tile
   * @param aTile           the tile.
   * @param aTileStatus     the tileStatus
   */
  public void setQuadTreeTile( long aQuadTreeTileX, long aQuadTreeTileY, TLinQuadTreeTile aSourceTile, T aTile, TileStatus aTileStatus ) {
    // There is no bounds check, so a tile outside the raster throws. Check with
    // containsQuadTreeTile first.
    setTile(tileToRasterY(aQuadTreeTileY), tileToRasterX(aQuadTreeTileX), aSourceTile, aTile, aTileStatus);
  }

  /**
   * Adds the given tile at the specified position.
   *
   * @param aRow the y position.
   * @param aCol the x position.
   * @param aSourceTile     the source tile
   * @param aTile           the tile.
   * @param aTileStatus     the tileStatus
   */
  public void setTile( int aRow, int aCol, TLinQuadTreeTile aSourceTile, T aTile, TileStatus aTileStatus ) {
    // The old status must be read before it is overwritten to keep the counts right.
    updateTileStatusCount( tileStatuses[aRow][aCol], aTileStatus );
    sourceTiles[aRow][aCol] = aSourceTile;
    tiles[aRow][aCol] = aTile;
    tileStatuses[aRow][aCol] = aTileStatus;
  }

  private void updateTileStatusCount( TileStatus aOldTileStatus, TileStatus aNewTileStatus ) {
    // A null status is never counted.
    if ( aOldTileStatus == aNewTileStatus ) {
      return;
    }
    if ( aOldTileStatus != null ) {
      tileStatusCounts[aOldTileStatus.ordinal()]--;
    }
    if ( aNewTileStatus != null ) {
      tileStatusCounts[aNewTileStatus.ordinal()]++;
    }
  }

  /**
   * Reset the raster back to its initial state.
   */
  public void resetRaster() {
    for ( int i = 0; i < tiles.length; i++ ) {
      Arrays.fill( sourceTiles[i], null );
      Arrays.fill( tiles[i], null );
      Arrays.fill( tileStatuses[i], null );
    }
    // Counts are reset together with the statuses so they stay consistent.
    Arrays.fill( tileStatusCounts, 0 );
  }

  /**
   * Returns the number of available tiles in this raster.
   *
   * @return the number of available tiles in this raster.
   */
  public int getAvailableTileCount() {
    return getTileCount(TileStatus.AVAILABLE);
  }

  /**
   * Returns the number of fallback tiles in this raster.
   *
   * @return the number of fallback tiles in this raster.
   */
  public int getFallbackTileCount() {
    return getTileCount(TileStatus.AVAILABLE_FALLBACK);
  }

  /**
   * Returns the number of tiles for which a request is being made in this raster.
   *
   * @return the number of tiles for which a request is being made in this raster.
   */
  public int getNewRequestTileCount() {
    return getTileCount(TileStatus.REQUESTING_NEW);
  }

  /**
   * Returns the number of tiles with the given status in this raster.
   *
   * @param aAvailable the tile status
   * @return the number of tiles with the given status in this raster.
   */
  public int getTileCount( TileStatus aAvailable ) {
    return tileStatusCounts[aAvailable.ordinal()];
  }

  /**
   * Returns the total number of tiles in this raster.
   *
   * @return the total number of tiles in this raster.
   */
  public int getTotalTileCount() {
    // This counts every cell, whatever its status, including null.
    return getTileRowCount() * getTileColumnCount();
  }


  /**
   * Returns whether the given quad tree location lies in this raster.
   *
   * @param aQuadTreeTileX the x location of the tile in its corresponding references quad tree.
   * @param aQuadTreeTileY the y location of the tile in its corresponding references quad tree.
   * @return <code>true</code> if the given location exists, <code>false</code> otherwise.
   */
  public boolean containsQuadTreeTile( long aQuadTreeTileX, long aQuadTreeTileY ) {
    return containsTile(tileToRasterY(aQuadTreeTileY), tileToRasterX(aQuadTreeTileX));
  }

  /**
   * Returns whether the given location is in the range of tiles that are accepted in this raster.
   *
   * @param aRow the y position.
   * @param aCol the x position.
   * @return <code>true</code> if the given location exists, <code>false</code> otherwise.
   */
  public boolean containsTile( int aRow, int aCol ) {
    //Check local raster indexes which are partly in the quad tree
    if (aCol >= 0 && aCol < getTileColumnCount()) {
      if ( aRow >= 0 && aRow < getTileRowCount()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns whether a tile exists at the specified position.
   *
   * @param aRow the y position.
   * @param aCol the x position.
   * @return <code>true</code> if the given location has a tile, <code>false</code> otherwise.
   */
  public boolean hasTile( int aRow, int aCol ) {
    // There is no bounds check.
    return tileStatuses[aRow][aCol] == TileStatus.AVAILABLE || tileStatuses[aRow][aCol] == TileStatus.AVAILABLE_FALLBACK;
  }

  /**
   * Returns whether the tile at the specified position has one of the given statuses. A null
   * among the given statuses matches a position that has never been set. There is no bounds check.
   */
  public boolean hasTileStatus( int aRow, int aCol, TileStatus... aTileStatuses ) {
    for ( TileStatus tileStatus : aTileStatuses ) {
      if ( tileStatuses[aRow][aCol] == tileStatus ) {
        return true;
      }
    }
    return false;
  }

  private Cache cache;

  /**
   * Initializes the cache used in combination with this raster. The given cache is reused if it
   * matches the dimensions of this raster, otherwise a new cache is created.
   *
   * @param aCache the old cache. Can be null.
   *
   * @return the cache to use
   */
  public Cache initCache( Cache aCache ) {
    // A cache of matching size is reused. update() clears it if any source tile changed.
    if ( aCache == null || !aCache.update( sourceTiles ) ) {
      aCache = new Cache( sourceTiles );
    }

    cache = aCache;
    return cache;
  }

  /**
   * Inserts the given object in the cache of this image, given a key value.
   * @param aKey    the key that is used to find the object later on.
   * @param aObject the object.
   */
  public void insertIntoCache( Object aKey, Object aObject ) {
    // Before initCache, inserts are dropped and lookups return null.
    if ( cache != null ) {
      cache.insertIntoCache( aKey, aObject );
    }
  }

  /**
   * Retrieves an object that is cached in this image, or null if it is not
   * present.
   *
   * @param aKey the key with which the search needs to be done.
   * @return the cached object, or <code>null</code> if no object is found with the
   *         specified key.
   */
  public Object getCachedObject( Object aKey ) {
    return cache != null ? cache.getCachedObject( aKey ) : null;
  }

  /**
   * Removes the cached object with the given key from the cache.
   * @param aKey the key that is used to find the desired object.
   */
  public Object removeCachedObject( Object aKey ) {
    return cache != null ? cache.removeCachedObject( aKey ) : null;
  }

  /**
   * Removes all cached objects from this image.
   */
  public void clearCache() {
    if ( cache != null ) {
      cache.clearCache();
    }
  }


  /**
   * The cache holds weak references, so it does not keep source tiles reachable.
   */
  public static class Cache implements ILcdCache {

    private final TLcdCache cache = new TLcdCache();
    private final WeakReference<TLinQuadTreeTile>[][] tileReferences;

    public Cache( TLinQuadTreeTile[][] aTiles ) {
      // At least one row is required.
      int width = aTiles[0].length;
      int height = aTiles.length;
      tileReferences = new WeakReference[height][width];
      for ( int j = 0; j < height; j++ ) {
        for ( int i = 0; i < width; i++ ) {
          tileReferences[j][i] = new WeakReference<TLinQuadTreeTile>( aTiles[j][i] );
        }
      }
    }

    public boolean update( TLinQuadTreeTile[][] aTiles ) {
      int width = aTiles[0].length;
      int height = aTiles.length;
      if ( height != tileReferences.length || width != tileReferences[0].length ) {
        return false;
      } else {
        boolean changed = false;
        for ( int j = 0; j < height; j++ ) {
          for ( int i = 0; i < width; i++ ) {
            WeakReference<TLinQuadTreeTile> ref = tileReferences[j][i];
            // A collected tile reads as null and differs from a live tile, so it counts as a
            // change. Null cells stay equal.
            TLinQuadTreeTile cacheTile = ref != null ? ref.get(): null;
            TLinQuadTreeTile actualTile =  aTiles[j][i];
            // Tiles are compared by identity, not equals.
            if ( cacheTile != actualTile ) {
              tileReferences[j][i] = new WeakReference<TLinQuadTreeTile>( actualTile );
              changed = true;
            }
          }
        }
        // Any change clears the whole cache, because entries are not tied to cells.
        if ( changed ) {
          clearCache();
        }
        // True means the dimensions matched and the cache can be reused.
        return true;
      }
    }

    public void insertIntoCache( Object aKey, Object aValue ) {
      cache.insertIntoCache( aKey, aValue );
    }

    public Object getCachedObject( Object aKey ) {
      return cache.getCachedObject( aKey );
    }

    public Object removeCachedObject( Object aKey ) {
      return cache.removeCachedObject( aKey );
    }

    public void clearCache() {
      cache.clearCache();
    }
  }
}

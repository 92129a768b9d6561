/*
 * Walks the keys produced by an iterable store's iterator, reads each tile's bytes from the same
 * store and decodes them through TileRepository into a Tile. Failures from the cursor
 * (IterationException) and I/O errors are rethrown as TileAccessException, with tile information
 * attached when a current key is known. remove deletes the tile returned by the last next and
 * allows only one removal per next.
 */
package com.luciad.earth.repository;

import com.luciad.earth.tileset.Tile;
import com.luciad.earth.tileset.TileAccessException;
import com.luciad.earth.tileset.TileDescriptor;
import com.luciad.earth.tileset.TileInfo;
import com.luciad.earth.tileset.TileSetCoverage;
import com.luciad.internal.earth.repository.jdbm.helper.IterationException;

import java.io.IOException;
import java.util.Iterator;

/**
 * Iterator for all the tiles in a tile store.
 */
class TileIterator implements Iterator {
  final TileRepository factory;
  private final TileSetCoverage source;
  private final IterableTileStore tiles;
  private final Iterator cursor;
  private TileKey currentKey;
  private TileDescriptor geoRef;

  public TileIterator(TileRepository factory, TileSetCoverage source, TileDescriptor td, IterableTileStore store) {
    this.factory = factory;
    this.source = source;
    this.tiles = store;
    // The cursor is taken once, at construction. Its elements are cast to TileKey, so the store's
    // iterator must yield keys.
    this.cursor = store.iterator();
    this.currentKey = null;
    this.geoRef = td;
  }

  public boolean hasNext() {
    try {
      return cursor.hasNext();
    } catch (IterationException ex) {
      throw new TileAccessException(ex.getNestedException(), null);
    }
  }

  public Tile nextTile() {
    try {
      // Cleared first so that, if cursor.next() throws, the exception carries no information about
      // the previous tile.
      currentKey = null;
      currentKey = (TileKey) cursor.next();
      TileData data = tiles.readTile(currentKey.level, currentKey.tileX, currentKey.tileY);
      // Decoded with the coverage's native geo reference and the descriptor given to the
      // constructor.
      return factory.decodeTile(source, source.getNativeGeoReference(), currentKey.level, currentKey.tileX, currentKey.tileY, data, geoRef);
    } catch (IterationException ex) {
      throw new TileAccessException(ex.getNestedException(), currentTileInfo());
    } catch (IOException ex) {
      throw new TileAccessException(ex, currentTileInfo());
    }
  }

  /**
   * Builds the tile information for error reports; it is null when no key is current.
   */
  private TileInfo currentTileInfo() {
    if (currentKey != null) {
      return new TileInfo(null, null, currentKey.level, currentKey.tileX, currentKey.tileY, source, source.getNativeGeoReference(), geoRef, null);
    }
    return null;
  }

  public void remove() {
    if (currentKey == null) {
      throw new IllegalStateException("Cannot remove last tile." +
                                      "'next()' must be called before invoking 'remove()'");
    }
    try {
      tiles.deleteTile(currentKey.level, currentKey.tileX, currentKey.tileY);
      // Clearing the key makes a second remove without an intervening next throw
      // IllegalStateException.
      currentKey = null;
    } catch (IterationException ex) {
      throw new TileAccessException(ex.getNestedException(), currentTileInfo());
    } catch (IOException ex) {
      throw new TileAccessException(ex, currentTileInfo());
    }
  }

  public Object next() {
    return nextTile();
  }
}

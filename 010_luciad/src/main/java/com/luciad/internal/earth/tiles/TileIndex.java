/*
 * Map of Identifiable keys to values on a bounded LRU storage whose dropped entries go to the
 * listener set by setListener; the untyped methods cast their keys and delegate to the typed ones.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.util.LruCache;
import com.luciad.shape.Identifiable;

import java.util.Collection;

public class TileIndex<E extends Identifiable> implements PresizableMap {
  private LruCache<E, Object> tileMap;
  RemovalListener<E, Object> listener;

  public TileIndex( int capacity ) {
    tileMap = new TileIndexStorage( this, capacity );
  }

  @Override
  public void setListener( RemovalListener aListener ) {
    listener = aListener;
  }

  public Object putTile( E aTile, Object aObject ) {
    return tileMap.put( aTile, aObject );
  }

  public Object getTile( E aTile ) {
    return tileMap.get( aTile );
  }

  public Object removeTile( E aTile ) {
    return tileMap.remove( aTile );
  }

  @Override
  public void clear() {
    tileMap.clear();
  }

  @Override
  public void ensureCapacity( Collection aCollection ) {
    // A maximum of 100 and a collection of 150 elements gives new storage of 300; storage that is
    // already large enough is kept.
    int size = aCollection.size();
    if ( tileMap.getMaxSize() < size ) {
      // replace the storage by one twice as large as the collection
      final TileIndexStorage newMap = new TileIndexStorage( this, 2 * size );
      // The old storage holds fewer entries than the new maximum, so the copy evicts nothing.
      newMap.putAll( tileMap );
      tileMap = newMap;
    }
  }

  @Override
  public Object remove( Object aKey ) {
    return removeTile( (E) aKey );
  }

  @Override
  public Object get( Object aKey ) {
    return getTile( (E) aKey );
  }

  @Override
  public Object put( Object aKey, Object aValue ) {
    return putTile( (E) aKey, aValue );
  }
}

/*
 * Maps a tile position plus a scale to a paint buffer set, in a LinkedHashMap kept in access order
 * so iteration starts at the least recently used entry. Nothing is evicted automatically:
 * removeEldestEntry only remembers the eldest entry, and getOrCreate, when the map holds at least
 * maxEntries, takes that entry out and returns its buffer set for reuse under the new key. The
 * caller then stores the buffer set with put. getScales lists the scale of every key, largest
 * first.
 */
package com.luciad.internal.view.gxy.asynchronous;

import java.awt.Point;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * @exclude
 */
public class TileCache2 {

  /**
   * The maximum number of entries, before the least recently used entry
   * is reused.
   */
  private final int maxEntries;

  /**
   * The eldest entry in the cache.
   * This is used to test if an entry can be removed from the cache.
   * When removeEldestEntry is called by LinkedHashMap, we store here so that the same entry can be checked by getEldestEvictable.
   */
  private Map.Entry eldestEntry;

  private TLinGXYAsynchronousView view;

  private TLinGXYAsynchronousPaintBuffer buffer;

  /**
   * TileKey -> TLinGXYAsynchronousPaintBufferSet
   */
  private final Map bufferSets;

  /**
   * Defaults to 25 entries.
   */
  TileCache2( TLinGXYAsynchronousView aView, TLinGXYAsynchronousPaintBuffer aBuffer ) {
    this( aView, aBuffer, 25 );
  }

  public TileCache2( TLinGXYAsynchronousView aView, TLinGXYAsynchronousPaintBuffer aBuffer, int aMaxEntries ) {
    view = aView;
    buffer = aBuffer;
    maxEntries = aMaxEntries;
    // Capacity maxEntries + 1; the true flag turns on access order, so both get and put move an
    // entry to the most recently used end.
    bufferSets = new LinkedHashMap( maxEntries + 1, 0.75f, true ) {

      protected boolean removeEldestEntry( final Map.Entry eldest ) {
        // Called by the map after every put; always returns false, so the map itself never drops
        // an entry.
        eldestEntry = eldest;
        return false;
      }
    };
  }

  public void put( int aTileX, int aTileY, double aScale, TLinGXYAsynchronousPaintBufferSet aTile ) {
    TileKey key = new TileKey( new Point( aTileX, aTileY ), aScale );
    bufferSets.put( key, aTile );
  }

  public TLinGXYAsynchronousPaintBufferSet getOrCreate( int aTileX, int aTileY, double aScale ) {
    // A hit here also counts as an access and makes the entry most recently used.
    TLinGXYAsynchronousPaintBufferSet bufferSet = (TLinGXYAsynchronousPaintBufferSet) bufferSets.get( new TileKey( new Point( aTileX, aTileY ), aScale ) );
    if ( bufferSet == null ) {
      // When the cache is full, the eldest entry is removed and its buffer set reused for the new
      // key; it is back in the map only once the caller puts it under the new key.
      Map.Entry oldTile = getEldestEvictable( aTileX, aTileY, aScale );
      if ( oldTile != null ) {
        bufferSets.remove( oldTile.getKey() );
        bufferSet = (TLinGXYAsynchronousPaintBufferSet) oldTile.getValue();
      }
      else {
        // With room left, or when the remembered eldest entry is stale, a new buffer set is
        // created; it is not stored until put is called.
        bufferSet = new TLinGXYAsynchronousPaintBufferSet( view, buffer, this );
      }
    }
    return bufferSet;
  }

  public TLinGXYAsynchronousPaintBufferSet get( int aTileX, int aTileY, double aScale ) {
    return (TLinGXYAsynchronousPaintBufferSet) bufferSets.get( new TileKey( new Point( aTileX, aTileY ), aScale ) );
  }

  public int getSize() {
    return bufferSets.size();
  }

  protected Map.Entry getEldestEvictable( int aTileX, int aTileY, double aScale ) {
    if ( bufferSets.size() < maxEntries ) return null;
    // eldestEntry dates from the last put, so it may since have been removed or replaced, for
    // example by clear; then nothing is evicted.
    if ( !bufferSets.containsKey( eldestEntry.getKey() ) ) return null;
    if ( bufferSets.get( eldestEntry.getKey() ) != eldestEntry.getValue() ) return null;
    return eldestEntry;
  }

  public void clear() {
    bufferSets.clear();
  }

  LinkedList getScales() {
    LinkedList list = new LinkedList();
    Iterator keyIterator = bufferSets.keySet().iterator();
    while ( keyIterator.hasNext() ) {
      TileKey tileKey = (TileKey) keyIterator.next();
      // One value per key, so a scale shared by several tiles appears several times.
      Double aDouble = new Double( tileKey.scale );
      list.add( aDouble );
    }
    // Sorts descending: [0.5, 2.0, 1.0] becomes [2.0, 1.0, 0.5].
    Collections.sort( list, new Comparator() {

      public int compare( Object o1, Object o2 ) {
        double t1 = ( (Double) o1 ).doubleValue();
        double t2 = ( (Double) o2 ).doubleValue();
        if ( t1 > t2 ) return -1;
        if ( t1 < t2 ) return 1;
        return 0;
      }
    } );
    return list;
  }

  public static class TileKey {

    private final Point coordinate;

    private final double scale;

    public TileKey( Point aCoordinate, double aScale ) {
      coordinate = aCoordinate;
      scale = aScale;
    }

    public boolean equals( Object obj ) {
      if ( obj != null && obj instanceof TileKey ) {
        TileKey other = (TileKey) obj;
        // Scales are compared exactly, so tiles at 1.0 and 1.0000001 get separate keys.
        return coordinate.equals( other.coordinate ) && scale == other.scale;
      }
      else {
        // Here obj is not a TileKey, so the identity test of Object.equals is always false.
        return super.equals( obj );
      }
    }

    public int hashCode() {
      long longScale = Double.doubleToLongBits( scale );
      // Folds the 64 scale bits into 32 bits the way Double.hashCode does, and adds 13 times that
      // value to the point's hash.
      return ( coordinate.hashCode() ) + 13 * (int) ( longScale ^ ( longScale >>> 32 ) );
    }

  }

}

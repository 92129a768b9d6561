/*
 * Orders cached tiles for eviction in JaiTileCache.memoryControl, earliest-evicted first: lower
 * priority first, then older time stamp, then identity hash.
 */
package com.luciad.format.raster;

import java.util.Comparator;

import javax.media.jai.CachedTile;

class TileCacheComparator implements Comparator {

  public int compareTiles( CachedTile t1, CachedTile t2 ) {
    int result = 0;

    // use tile priority
    Object b1 = t1.getTileCacheMetric();
    Object b2 = t2.getTileCacheMetric();

    // Priority is compared only when both metrics are TilePriority; otherwise the time stamp
    // decides directly.
    if ( ( b1 instanceof TilePriority ) && ( b2 instanceof TilePriority ) ) {
      result = ( ( TilePriority ) b1 ).comparePriority( ( TilePriority ) b2 );
      if ( result != 0 ) {
        return result;
      }
    }

// use time stamp
    long t1TimeStamp = t1.getTileTimeStamp();
    long t2TimeStamp = t2.getTileTimeStamp();
    if ( t1TimeStamp < t2TimeStamp ) {
      return -1;
    }
    else if ( t1TimeStamp > t2TimeStamp ) {
      return 1;
    }

// another tie-breaker: identityHashCode
    long t1Hash = System.identityHashCode( t1 );
    long t2Hash = System.identityHashCode( t2 );
    return ( t1Hash < t2Hash ) ? -1 : ( t1Hash > t2Hash ) ? 1 : 0;
  }

  public int compare( Object x, Object y ) {
    return compareTiles( ( CachedTile ) x, ( CachedTile ) y );
  }
}

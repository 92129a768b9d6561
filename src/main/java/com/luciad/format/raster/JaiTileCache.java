package com.luciad.format.raster;

import com.luciad.util.logging.Logger;

import java.awt.Point;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.media.jai.CachedTile;
import javax.media.jai.JAI;
import javax.media.jai.TileCache;

import com.luciad.util.logging.LoggerFactory;

/**
 * <p>
 * An implementation of a <code>JAI</code> tile cache. It is intended to replace the default <code>JAI</code> tile cache.
 * <ul>
 * <li>Differentiated eviction strategy: tiles are evicted from the cache in the following order:
 * <ul>
 * <li>tiles whose source image is no longer referenced;</li>
 * <li>if more tiles need to be evicted, the tiles are evicted in the order of the tile comparator
 * (by default: by priority, then the tiles that have not been queried for the longest time first).</li>
 * </ul>
 * </li>
 * <li><b>Dimensioning:</b> it is configurable through several system properties:
 * <ul>
 * <li><b>jai.tilecache.capacity</b>: the maximal cache capacity, in bytes (default is 16MB);</li>
 * <li><b>jai.tilecache.threshold</b>: when the capacity is reached, the cache reduces its tiles to this fraction of the capacity (default is 0.75).</li>
 * </ul>
 * </li>
 * </ul>
 * </p>
 * <p>
 * Installing it as a replacement for the original <i>JAI</i> tile cache can be disabled by setting the system property:
 * <ul>
 * <li><b>optimize.jai.tile.cache</b>: value can be <i>true</i> (default) or <i>false</i>.</li>
 * </ul>
 * </p>
 */
class JaiTileCache implements TileCache {

  /**
   * Read once at class load; when false, install leaves the existing JAI cache in place.
   */
  private static boolean optimizeCache = getBooleanProperty( "optimize.jai.tile.cache", true );

  /**
   * Accepts a k/kb or m/mb suffix (see getLongProperty), so "32m" gives 33554432 bytes.
   */
  private static final long defaultCapacity = getLongProperty( "jai.tilecache.capacity", 1024l * 1024l * 16l );
  /**
   * Fraction of the capacity that memoryControl shrinks usage to: 16 MB * 0.75 = 12 MB.
   */
  private static final float defaultThreshold = getFloatProperty( "jai.tilecache.threshold", 0.75f );

  private static final Logger logger = LoggerFactory.getLogger( JaiTileCache.class );

  private float memoryThreshold;
  private long memoryCapacity;
  /**
   * Running total kept in step by putTile, removeTile, memoryControl and flush;
   * computeTotalTileSize recomputes it from the entries instead.
   */
  private AtomicLong memoryUsed = new AtomicLong();

  private Comparator<CachedTile> tileComparator = new TileCacheComparator();

  private ConcurrentMap<TileKey, TileCacheEntry> tiles = new ConcurrentHashMap<TileKey, TileCacheEntry>();

  /**
   * Synchronized so two concurrent installs cannot both build and set a cache. An existing larger
   * capacity is kept, so installing never shrinks it.
   */
  public static synchronized void install( JAI jai ) {
    if ( optimizeCache ) {
      TileCache current = jai.getTileCache();
      if ( !( current instanceof JaiTileCache ) ) {
        JaiTileCache cache = new JaiTileCache();
        // keep current capacity if bigger!
        if ( current != null ) {
          long memoryCapacity = current.getMemoryCapacity();
          if ( memoryCapacity > cache.getMemoryCapacity() ) {
            cache.setMemoryCapacity( memoryCapacity );
          }
        }
        jai.setTileCache( cache );
      }
    }
  }

  JaiTileCache() {
    memoryCapacity = defaultCapacity;
    memoryThreshold = defaultThreshold;
  }

  long getMemoryUsed() {
    return memoryUsed.get();
  }

  long computeTotalTileSize() {
    long result = 0l;
    for ( TileCacheEntry value : tiles.values() ) {
      result += value.getTileSize();
    }
    return result;
  }

  // ==================================================================================================================
  // TILE REGISTRATION
  //

  public void addTiles( RenderedImage owner, Point[] tileIndices, Raster[] tiles, Object property ) {
    // tileIndices and tiles are parallel arrays; tiles must be at least as long as tileIndices.
    for ( int i = 0; i < tileIndices.length; i++ ) {
      Point tileIndex = tileIndices[i];
      add( owner, tileIndex.x, tileIndex.y, tiles[i], property );
    }
    // should be after all (possibly large) tiles were added!
    enforceCapacity();
  }

  public void add( RenderedImage owner, int tile_x, int tile_y, Raster tile ) {
    add( owner, tile_x, tile_y, tile, null );
  }

  /**
   * Adding under an existing key replaces that entry, and putTile adjusts memoryUsed by the size
   * difference only.
   */
  public void add( RenderedImage owner, int tile_x, int tile_y, Raster tile, Object property ) {
    TileKey key = new TileKey( owner, tile_x, tile_y );
    TileCacheEntry entry = new TileCacheEntry( owner, tile, property, key );
    putTile( key, entry );
    // should be after a large tile was added!
    enforceCapacity();
  }

  public void remove( RenderedImage owner, int tileX, int tileY ) {
    TileKey key = new TileKey( owner, tileX, tileY );
    removeTile( key );
  }

  /**
   * Builds keys from the owner's identity hash over the owner's tile grid only; entries at indices
   * outside that grid stay cached.
   */
  public void removeTiles( RenderedImage owner ) {
    int minX = owner.getMinTileX();
    int minY = owner.getMinTileY();
    int maxX = minX + owner.getNumXTiles();
    int maxY = minY + owner.getNumYTiles();
    int ownerHash = TileKey.identityHash( owner );
    for ( int y = minY; y < maxY; y++ ) {
      for ( int x = minX; x < maxX; x++ ) {
        TileKey key = new TileKey( ownerHash, x, y );
        removeTile( key );
      }
    }
  }

  private void putTile( TileKey key, TileCacheEntry entry ) {
    // Put first, then apply the delta: replacing a 4000-byte tile with a 6000-byte one adds 2000.
    TileCacheEntry oldEntry = tiles.put( key, entry );
    long oldSize = ( oldEntry == null ) ? 0l : oldEntry.getTileSize();
    long newSize = entry.getTileSize();
    memoryUsed.addAndGet( newSize - oldSize );
    if ( logger.isDebugEnabled() ) {
      logger.debug( "TLcdJAITileCache.insertTile:  memory = " + memoryUsed + " bytes (added " + newSize + ")" );
    }
  }

  private void removeTile( TileKey key ) {
    TileCacheEntry entry = tiles.remove( key );
    if ( entry != null ) {
      memoryUsed.addAndGet( -entry.getTileSize() );
      if ( logger.isDebugEnabled() ) {
        logger.debug(
            "TLcdJAITileCache.removeTile:  memory = " + memoryUsed + " bytes (removed " + entry.getTileSize() + ")" );
      }
    }
  }

  // ==================================================================================================================
  // TILE RETRIEVAL
  //

  public Raster getTile( RenderedImage owner, int tileX, int tileY ) {
    // The key matches on identity hash alone, so the owner check below is what tells two images
    // with the same hash apart.
    TileCacheEntry entry = tiles.get( new TileKey( owner, tileX, tileY ) );
    // Note: we have to check if owner changed (if it was GC'ed),
    // because TileKey does not contain a weak reference to the owning image
    if ( entry == null || entry.getOwner() != owner ) {
      // not found!
      if ( logger.isDebugEnabled() ) {
        logger.debug( "TLcdJAITileCache.getTile:     memory = " + memoryUsed + " bytes (cache miss)" );
      }
      return null;
    }

    // found
    entry.touch();
    return entry.getTile();
  }

  /**
   * Only cached tiles are returned, so the array can be shorter than the grid and does not tell
   * which index each tile came from.
   */
  public Raster[] getTiles( RenderedImage owner ) {
    int minX = owner.getMinTileX();
    int minY = owner.getMinTileY();
    int maxX = minX + owner.getNumXTiles();
    int maxY = minY + owner.getNumYTiles();
    List<Raster> result = new ArrayList<Raster>( 10 );
    for ( int y = minY; y < maxY; y++ ) {
      for ( int x = minX; x < maxX; x++ ) {
        Raster tile = getTile( owner, x, y );
        if ( tile != null ) {
          result.add( tile );
        }
      }
    }
    return result.toArray( new Raster[result.size()] );
  }

  public Raster[] getTiles( RenderedImage owner, Point[] tileIndices ) {
    List<Raster> result = new ArrayList<Raster>( 10 );
    for ( Point idx : tileIndices ) {
      Raster tile = getTile( owner, idx.x, idx.y );
      if ( tile != null ) {
        result.add( tile );
      }
    }
    return result.toArray( new Raster[result.size()] );
  }

  // ==================================================================================================================
  // FLUSH AND CAPACITY
  //

  public synchronized void flush() {
    // Synchronized like memoryControl, so a flush never interleaves with an eviction pass.
    memoryUsed.set( 0 );
    tiles.clear();
    if ( logger.isDebugEnabled() ) {
      logger.debug( "TLcdJAITileCache.flush:     memory = " + memoryUsed + " bytes" );
    }
  }

  private void enforceCapacity() {
    // Eviction starts only once usage exceeds the full capacity; memoryControl then brings it down
    // to the threshold.
    if ( memoryUsed.get() > memoryCapacity ) {
      memoryControl();
    }
  }

  /**
   * Synchronized so only one eviction pass runs at a time; add and getTile do not take this lock.
   */
  public synchronized void memoryControl() {
    // first, remove all 'orphaned' tiles
    removeUnreferencedTiles();

    // then we remove tiles in comparator order until the memory used drops to the threshold fraction of the capacity
    Collection<TileCacheEntry> entries = tiles.values();
    // we have to make a snapshot of current TimeStamp!
    List<TileEntrySnapshot> sorted = new ArrayList<TileEntrySnapshot>( entries.size() );
    for ( TileCacheEntry entry : entries ) {
      sorted.add( new TileEntrySnapshot( entry ) );
    }
    // Ascending order: with the default comparator, the lowest priority and then the oldest time
    // stamp come first and are evicted first.
    Collections.sort( sorted, tileComparator );

    for ( TileEntrySnapshot value : sorted ) {
      // With 16 MB capacity and threshold 0.75, removal stops as soon as usage is at most 12 MB.
      if ( memoryUsed.get() > memoryCapacity * memoryThreshold ) {
        tiles.remove( value.getKey() );
        memoryUsed.addAndGet( -value.getTileSize() );
        if ( logger.isDebugEnabled() ) {
          logger.debug( "TLcdJAITileCache.memoryControl: memory = " + memoryUsed + " bytes (removed overflowing " + value
              .getTileSize() + ")" );
        }
      }
      else {
        break;
      }
    }
  }

  private void removeUnreferencedTiles() {
    // ConcurrentHashMap iterators are weakly consistent and support remove, so concurrent adds do
    // not throw here.
    Iterator<Map.Entry<TileKey, TileCacheEntry>> iterator = tiles.entrySet().iterator();
    while ( iterator.hasNext() ) {
      Map.Entry<TileKey, TileCacheEntry> tile = iterator.next();
      // the owner is weakly referenced: the reference is cleared once the source image is GC'ed
      if ( tile.getValue().getOwner() == null ) {
        iterator.remove();
        memoryUsed.addAndGet( -tile.getValue().getTileSize() );
        if ( logger.isDebugEnabled() ) {
          logger.debug( "TLcdJAITileCache.memoryControl: memory = " + memoryUsed + " bytes (removed unreferenced " +
                            tile.getValue().getTileSize() + ")" );
        }
      }
    }
  }

  // ==================================================================================================================
  // TILE CACHE IMPLEMENTATION
  //

  public void setTileCapacity( int tileCapacity ) {
    // Not used
  }

  /**
   * Capacity is limited by memory only; tile counts are not tracked.
   */
  public int getTileCapacity() {
    return 0;
    // Not used
  }

  public void setMemoryCapacity( long memoryCapacity ) {
    this.memoryCapacity = memoryCapacity;
  }

  public long getMemoryCapacity() {
    return memoryCapacity;
  }

  public void setMemoryThreshold( float threshold ) {
    memoryThreshold = threshold;
  }

  public float getMemoryThreshold() {
    return memoryThreshold;
  }

  public void setTileComparator( Comparator comparator ) {
    // Null restores the default order. Any comparator given must accept the TileEntrySnapshot
    // objects sorted in memoryControl.
    tileComparator = ( comparator != null ) ? comparator : new TileCacheComparator();
  }

  public Comparator getTileComparator() {
    return tileComparator;
  }

  // =================================================================================================================
  // UTILITY
  //

  private static boolean getBooleanProperty( String property, boolean def ) {
    // Any value other than "true" (ignoring case) yields false, not the default. The default
    // applies only when the property is missing or unreadable.
    try {
      String value = System.getProperty( property, null );
      if ( value == null ) {
        return def;
      }
      try {
        return Boolean.parseBoolean( value );
      }
      catch ( NumberFormatException nfe ) {
        // ignore
      }
    }
    catch ( SecurityException se ) {
      // Ignore exception caused by getting the system property
    }
    return def;
  }

  /**
   * Parses a leading integer with the default-locale integer format and an optional suffix: "20m"
   * gives 20971520 and "64kb" gives 65536. Other suffixes are ignored, so "512x" gives 512 and
   * "1.5m" gives 1.
   */
  private static long getLongProperty( String property, long def ) {
    try {
      String value = System.getProperty( property, null );
      if ( value == null ) {
        return def;
      }
      try {
        NumberFormat nf = NumberFormat.getIntegerInstance();
        ParsePosition pp = new ParsePosition( 0 );
        Number parsed = nf.parse( value, pp );
        if ( parsed == null || pp.getIndex() <= 0 ) {
          // Use the default value
          return def;
        }
        long result = parsed.longValue();
        if ( pp.getIndex() < value.length() ) {
          // Check for the postfixes m (M) and k (K)
          String sub = value.substring( pp.getIndex() );
          if ( sub.length() > 0 ) {
            if ( "m".equalsIgnoreCase( sub ) || "mb".equalsIgnoreCase( sub ) ) {
              result *= 1024l * 1024l;
            }
            else if ( "k".equalsIgnoreCase( sub ) || "kb".equalsIgnoreCase( sub ) ) {
              result *= 1024l;
            }
          }
        }
        return result;
      }
      catch ( NumberFormatException nfe ) {
        // Use the default value
        return def;
      }
    }
    catch ( SecurityException se ) {
      // Ignore exception caused by getting the system property
    }
    return def;
  }

  private static float getFloatProperty( String property, float def ) {
    // An unparsable or unreadable value falls back to the default.
    try {
      String value = System.getProperty( property, null );
      if ( value == null ) {
        return def;
      }
      try {
        return Float.parseFloat( value );
      }
      catch ( NumberFormatException nfe ) {
        // ignore
      }
    }
    catch ( SecurityException se ) {
      // Ignore exception caused by getting the system property
    }
    return def;
  }

}

package com.luciad.format.raster;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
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

/**
 * A cache for {@link Raster} tiles.
 * <p/>
 * When the memory capacity is exceeded, tiles whose owner is no longer referenced are dropped first.
 * The remaining tiles are then dropped in the order of the tile comparator, which by default orders
 * tiles by their {@link Metric} priority and then by their last access time, least recently used first.
 */
class TLcdJAITileCache implements TileCache
{

  /**
   * Read once when the class loads. Boolean.parseBoolean gives false for anything other than
   * "true", ignoring case.
   */
  private static boolean optimizeTileCache = getBooleanProperty( "optimize.jai.tile.cache", true );

  /**
   * The default is 16 * 1024 * 1024 bytes. The property also accepts a k, kb, m or mb suffix, such
   * as "64m".
   */
  private static final long DEFAULT_MEMORY_CAPACITY = getLongProperty( "jai.tilecache.capacity", 16777216 );
  /**
   * With the default capacity, memoryControl trims usage to 16777216 * 0.75 = 12582912 bytes.
   */
  private static final float DEFAULT_MEMORY_THRESHOLD = getFloatProperty( "jai.tilecache.threshold", 0.75f );

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdJAITileCache.class );

  private float memoryThreshold;
  private long memoryCapacity;
  /**
   * This is atomic because add and remove are not synchronized. Only flush and memoryControl hold
   * the monitor.
   */
  private AtomicLong memoryUsage = new AtomicLong();
  private Comparator<CachedTile> tileComparator = new MyTileComparator();

  /**
   * A concurrent map lets getTile and add run while memoryControl iterates over the entries.
   */
  private ConcurrentMap<MyTileKey, MyTileEntry> tiles = new ConcurrentHashMap<MyTileKey, MyTileEntry>();

  /**
   * Replaces the tile cache of the given JAI instance with this implementation, unless it is already installed.
   * The capacity of the old cache is kept if it is larger than the default capacity.
   * The replacement can be turned off using the system property "optimize.jai.tile.cache".
   *
   * @param aJAI the JAI instance upon which to install the tile cache.
   *
   * @see #optimizeTileCache
   */
  public static synchronized void init( JAI aJAI ) {
    if ( optimizeTileCache ) {
      TileCache oldCache = aJAI.getTileCache();
      if ( !( oldCache instanceof TLcdJAITileCache ) ) {
        TLcdJAITileCache newCache = new TLcdJAITileCache();
        if ( oldCache != null ) {
          long oldCapacity = oldCache.getMemoryCapacity();
          // The larger of the two capacities wins, so installing this cache never lowers the limit
          // that was set on the JAI instance.
          if ( oldCapacity > newCache.getMemoryCapacity() ) {
            newCache.setMemoryCapacity( oldCapacity );
          }
        }
        aJAI.setTileCache( newCache );
      }
    }
  }

  /**
   * Package-private constructor. Use the static {@link #init(JAI)} method or JAI's {@link JAI#setTileCache(TileCache)} method instead.
   */
  TLcdJAITileCache() {
    memoryCapacity = DEFAULT_MEMORY_CAPACITY;
    memoryThreshold = DEFAULT_MEMORY_THRESHOLD;
  }

  /**
   * Adds an array of {@code Raster} tiles to the cache.
   *
   * @param aOwner           the {@code RenderedImage} from which the tiles originated.
   * @param aTileIndices     the tile indices defined in {@code aOwner}.
   * @param aTiles           the {@code Raster} tiles to be cached.
   * @param aTileCacheMetric a metric containing information for calculating image operation costs and suggestions for the tile cache.
   */
  public void addTiles( RenderedImage aOwner, Point[] aTileIndices, Raster[] aTiles, Object aTileCacheMetric ) {
    for ( int i = 0; i < aTileIndices.length; i++ ) {
      Point index = aTileIndices[i];
      add( aOwner, index.x, index.y, aTiles[i], aTileCacheMetric );
    }
    enforceMemoryLimit();
  }

  /**
   * Adds a tile, belonging to {@link RenderedImage}, to the cache.
   *
   * @param aOwner  the {@code RenderedImage} object for which this tile is being cached.
   * @param aTileX  a {@code int} indicating the tile's horizontal position.
   * @param aTileY  a {@code int} indicating the tile's vertical position.
   * @param aData   the tile as a {@code Raster} object.
   */
  public void add( RenderedImage aOwner, int aTileX, int aTileY, Raster aData ) {
    add( aOwner, aTileX, aTileY, aData, null );
  }

  /**
   * Adds a tile, belonging to {@link RenderedImage}, to the cache.
   *
   * @param aOwner           the {@code RenderedImage} object for which this tile is being cached.
   * @param aTileX           a {@code int} indicating the tile's horizontal position.
   * @param aTileY           a {@code int} indicating the tile's vertical position.
   * @param aData            the tile as a {@code Raster} object.
   * @param aTileCacheMetric a metric containing information for calculating image operation costs and suggestions for the tile cache.
   */
  public void add( RenderedImage aOwner, int aTileX, int aTileY, Raster aData, Object aTileCacheMetric ) {
    // Keys use the owner's identity hash, not equals, so only the same image instance finds its
    // tiles again.
    MyTileKey key = new MyTileKey( aOwner, aTileX, aTileY );
    MyTileEntry value = new MyTileEntry( aOwner, aData, aTileCacheMetric, key );
    insertTile( key, value );
    enforceMemoryLimit();
  }

  /**
   * Removes a tile, belonging to {@link RenderedImage}, from the cache.
   *
   * @param aOwner the {@code RenderedImage} object for which this tile is being uncached.
   * @param aTileX a {@code int} indicating the tile's horizontal position.
   * @param aTileY a {@code int} indicating the tile's vertical position.
   */
  public void remove( RenderedImage aOwner, int aTileX, int aTileY ) {
    MyTileKey key = new MyTileKey( aOwner, aTileX, aTileY );
    removeTile( key );
  }

  /**
   * Removes a {@link RenderedImage} from the cache, together with all its tiles.
   *
   * @param aOwner the {@code RenderedImage} object to be uncached.
   */
  public void removeTiles( RenderedImage aOwner ) {
    int minX = aOwner.getMinTileX();
    int minY = aOwner.getMinTileY();
    // maxX and maxY are exclusive bounds.
    int maxX = minX + aOwner.getNumXTiles();
    int maxY = minY + aOwner.getNumYTiles();
    // The identity hash is computed once and reused for every key of this owner.
    int imageId = MyTileKey.imageId( aOwner );
    for ( int y = minY; y < maxY; y++ ) {
      for ( int x = minX; x < maxX; x++ ) {
        MyTileKey tileKey = new MyTileKey( imageId, x, y );
        removeTile( tileKey );
      }
    }


  }

  private void insertTile( MyTileKey aKey, MyTileEntry aEntry ) {
    // Look for existing tile; get its size if there was one, and atomically insert the new tile.
    MyTileEntry previousTileEntry = tiles.put( aKey, aEntry );
    // When a key is replaced, the old size is subtracted, so each key counts only once. Replacing
    // a 64 KB tile with another 64 KB tile leaves usage unchanged.
    long previousTileSize = previousTileEntry == null ? 0 : previousTileEntry.getTileSize();
    // Adjust the memory usage
    long tileSize = aEntry.getTileSize();
    memoryUsage.addAndGet( tileSize - previousTileSize );
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "TLcdJAITileCache.insertTile:  memory = " + memoryUsage + " bytes (added " + tileSize + ")" );
    }
  }

  private void removeTile( MyTileKey aKey ) {
    MyTileEntry value = tiles.remove( aKey );
    // Adjust the memory usage
    if ( value != null ) {
      memoryUsage.addAndGet( -value.getTileSize() );
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "TLcdJAITileCache.removeTile:  memory = " + memoryUsage + " bytes (removed " + value.getTileSize() + ")" );
      }
    }
  }

  /**
   * Retrieves a tile in the cache, if present.
   * This method also updates the time stamp of the tile, which is used by the cache's memory control.
   *
   * @param aOwner the {@code RenderedImage} object for which the tile is requested.
   * @param aTileX a {@code int} indicating the tile's horizontal position.
   * @param aTileY a {@code int} indicating the tile's vertical position.
   * @return the tile as a {@code Raster} object, or {@code null}.
   */
  public Raster getTile( RenderedImage aOwner, int aTileX, int aTileY ) {
    MyTileEntry value = tiles.get( new MyTileKey( aOwner, aTileX, aTileY ) );
    // Be careful as tiles might be removed from cache but still referenced elsewhere.
    // We want to reload the tile in that case.
    if ( value != null && value.getOwner() == aOwner ) {
      value.touch();
      return value.getTile();
    }
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "TLcdJAITileCache.getTile:     memory = " + memoryUsage + " bytes (cache miss)" );
    }
    return null;
  }

  /**
   * Retrieves all cached tiles for a given {@code RenderedImage}.
   *
   * @param aOwner the {@code RenderedImage} object for which the tiles are requested.
   * @return the tiles as an array of {@code Raster} objects.
   */
  public Raster[] getTiles( RenderedImage aOwner ) {
    int minX = aOwner.getMinTileX();
    int minY = aOwner.getMinTileY();
    int maxX = minX + aOwner.getNumXTiles();
    int maxY = minY + aOwner.getNumYTiles();
    ArrayList<Raster> tiles = new ArrayList<Raster>( 10 );
    for ( int y = minY; y < maxY; y++ ) {
      for ( int x = minX; x < maxX; x++ ) {
        Raster tile = getTile( aOwner, x, y );
        if ( tile != null ) {
          tiles.add( tile );
        }
      }
    }
    return tiles.toArray( new Raster[tiles.size()] );
  }

  /**
   * Retrieves all cached tiles for a given {@code RenderedImage}, with specified tile indices.
   *
   * @param aOwner       the {@code RenderedImage} object for which the tiles are requested.
   * @param aTileIndices the index values for the required tiles.
   * @return the tiles as an array of Raster objects.
   */
  public Raster[] getTiles( RenderedImage aOwner, Point[] aTileIndices ) {
    ArrayList<Raster> tiles = new ArrayList<Raster>( 10 );
    for ( Point index : aTileIndices ) {
      Raster tile = getTile( aOwner, index.x, index.y );
      if ( tile != null ) {
        tiles.add( tile );
      }
    }
    return tiles.toArray( new Raster[tiles.size()] );
  }

  /**
   * Flushes the cache of all tiles.
   */
  @Override
  public synchronized void flush() {
    memoryUsage.set( 0 );
    tiles.clear();
    if ( sLogger.isDebugEnabled() ) {
      sLogger.debug( "TLcdJAITileCache.flush:     memory = " + memoryUsage + " bytes" );
    }
  }

  private void enforceMemoryLimit() {
    // The check is strictly greater: usage exactly equal to the capacity does not trigger
    // trimming.
    if ( memoryUsage.get() > memoryCapacity ) {
      memoryControl();
    }
  }

  /**
   * Reduces the memory usage of the cache. Tiles whose owner is no longer referenced are removed first;
   * then tiles are removed in the order of the tile comparator until the memory usage is no longer above
   * the memory capacity multiplied by the {@link #setMemoryThreshold(float) memory threshold}.
   * It is called when the memory capacity is exceeded.
   */
  @Override
  public synchronized void memoryControl() {
    // Tiles of collected owners go first, whatever their priority or age.
    removeUnreferencedTiles();
    Collection<MyTileEntry> values = tiles.values();
    // Sorting wrappers with frozen time stamps keeps comparisons consistent. Collections.sort may
    // throw IllegalArgumentException if the order changes during the sort.
    List<MyTileEntryForSorting> tileEntryList = new ArrayList<MyTileEntryForSorting>( values.size() );
    for ( MyTileEntry tileEntry : values ) {
      tileEntryList.add( new MyTileEntryForSorting( tileEntry ) );
    }
    // Finally sort on preference and reduce the memory usage if needed
    Collections.sort( tileEntryList, tileComparator );
    for ( MyTileEntryForSorting tileEntry : tileEntryList ) {
      // Stop when we are low enough
      if ( !( memoryUsage.get() > memoryCapacity * memoryThreshold ) ) {
        break;
      }
      tiles.remove( tileEntry.getKey() );
      // Remove the memory consumed by the tile
      memoryUsage.addAndGet( -tileEntry.getTileSize() );
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "TLcdJAITileCache.memoryControl: memory = " + memoryUsage + " bytes (removed overflowing " + tileEntry.getTileSize() + ")" );
      }
    }
  }

  private void removeUnreferencedTiles() {
    Iterator<Map.Entry<MyTileKey, MyTileEntry>> entries = tiles.entrySet().iterator();
    while ( entries.hasNext() ) {
      Map.Entry<MyTileKey, MyTileEntry> entry = entries.next();
      // The weak reference returns null once the owning image has been collected.
      if ( entry.getValue().getOwner() == null ) {
        // The ConcurrentHashMap iterator supports remove and does not fail on concurrent changes.
        entries.remove();
        memoryUsage.addAndGet( -entry.getValue().getTileSize() );
        if ( sLogger.isDebugEnabled() ) {
          sLogger.debug( "TLcdJAITileCache.memoryControl: memory = " + memoryUsage + " bytes (removed unreferenced " + entry.getValue().getTileSize() + ")" );
        }
      }
    }
  }

  /**
   * Not implemented
   */
  public void setTileCapacity( int aTileCapacity ) {

  }

  /**
   * Not implemented
   */
  public int getTileCapacity() {
    return 0;
  }

  /**
   * Sets the maximum amount of memory to use for caching.
   *
   * @param aMemoryCapacity the capacity of the cache.
   */
  @Override
  public void setMemoryCapacity( long aMemoryCapacity ) {
    // Lowering the capacity does not trim at once. The limit is enforced on the next add.
    memoryCapacity = aMemoryCapacity;
  }

  /**
   * Retrieves the maximum amount of memory available for caching.
   *
   * @return the capacity of the cache.
   */
  @Override
  public long getMemoryCapacity() {
    return memoryCapacity;
  }

  /**
   * Sets the fraction (by default 0.75) of the {@link #getMemoryCapacity() memory capacity} to which
   * {@link #memoryControl()} reduces the memory usage of the cache.
   *
   * @param aMemoryThreshold a {@code float}.
   */
  public void setMemoryThreshold( float aMemoryThreshold ) {
    memoryThreshold = aMemoryThreshold;
  }

  /**
   * Retrieves the fraction of the memory capacity to which {@link #memoryControl()} reduces the memory usage.
   *
   * @return a {@code float}.
   * @see #setMemoryThreshold
   */
  public float getMemoryThreshold() {
    return memoryThreshold;
  }

  /**
   * Sets the tile comparator, which will be used for comparing the tiles when executing the memory control algorithm.
   *
   * @param aComparator the {@code Comparator}.
   */
  public void setTileComparator( Comparator aComparator ) {
    // Passing null restores the default priority-then-age ordering.
    tileComparator = aComparator != null ? aComparator : new MyTileComparator();
  }

  /**
   * Retrieves the tile comparator used for comparing the tiles when executing the memory control algorithm.
   *
   * @return the tile {@code Comparator}.
   */
  public Comparator getTileComparator() {
    return tileComparator;
  }

  private static boolean getBooleanProperty( String aPropertyName, boolean aDefault ) {
    try {
      // If reading properties is denied, each of these helpers falls back to the default.
      String value = System.getProperty( aPropertyName, null );
      if ( value == null ) {
        return aDefault;
      }
      try {
        return Boolean.parseBoolean( value );
      }
      catch ( NumberFormatException e ) {
        return aDefault;
      }
    }
    catch ( SecurityException e ) {
      return aDefault;
    }
  }

  private static long getLongProperty( String aPropertyName, long aDefault ) {
    try {
      String value = System.getProperty( aPropertyName, null );
      if ( value == null ) {
        return aDefault;
      }
      try {
        // Parsing is locale-dependent and integer-only. It stops at the first character it cannot
        // use, such as a decimal separator. An index of 0 means no digits were read.
        NumberFormat format = NumberFormat.getIntegerInstance();
        ParsePosition position = new ParsePosition( 0 );
        Number parsedValue = format.parse( value, position );
        if ( parsedValue == null || position.getIndex() <= 0 ) {
          return aDefault;
        }
        long numericValue = parsedValue.longValue();
        if ( position.getIndex() < value.length() ) {
          String remainder = value.substring( position.getIndex() );
          if ( remainder.length() > 0 ) {
            // Suffixes are matched case-insensitively. "64m" gives 67108864 and "512k" gives
            // 524288. An unrecognized suffix is ignored, so the number is taken as bytes.
            if ( "m".equalsIgnoreCase( remainder ) || "mb".equalsIgnoreCase( remainder ) ) {
              numericValue *= 1024 * 1024l;
            }
            else if ( "k".equalsIgnoreCase( remainder ) || "kb".equalsIgnoreCase( remainder ) ) {
              numericValue *= 1024l;
            }
          }
        }
        return numericValue;
      }
      catch ( NumberFormatException e ) {
        return aDefault;
      }
    }
    catch ( SecurityException e ) {
      return aDefault;
    }
  }

  private static float getFloatProperty( String aPropertyName, float aDefault ) {
    try {
      String value = System.getProperty( aPropertyName, null );
      if ( value == null ) {
        return aDefault;
      }
      try {
        return Float.parseFloat( value );
      }
      catch ( NumberFormatException e ) {
        return aDefault;
      }
    }
    catch ( SecurityException e ) {
      return aDefault;
    }
  }

  private static class MyTileKey
  {
    private int imageId;
    private int tileX;
    private int tileY;

    MyTileKey( RenderedImage aOwner, int aTileX, int aTileY ) {
      this( imageId( aOwner ), aTileX, aTileY );
    }

    MyTileKey( int aImageId, int aTileX, int aTileY ) {
      imageId = aImageId;
      tileX = aTileX;
      tileY = aTileY;
    }

    static int imageId( RenderedImage aRenderedImage ) {
      // Identity hashes are not guaranteed unique, which is why getTile compares the owner
      // instance as well.
      return System.identityHashCode( aRenderedImage );
    }

    @Override
    public boolean equals( Object aObject ) {
      if ( this == aObject ) {
        return true;
      }
      if ( aObject == null || aObject.getClass() != getClass() ) {
        return false;
      }

      MyTileKey myTileKey = (MyTileKey) aObject;
      return imageId == myTileKey.imageId &&
             tileX == myTileKey.tileX &&
             tileY == myTileKey.tileY;
    }

    @Override
    public int hashCode() {
      int result = imageId;
      result = 31 * result + tileX;
      result = 31 * result + tileY;
      return result;
    }

    @Override
    public String toString() {
      return "Tile key [owner: " + imageId + ", x:" + "+" + tileX + ", y:" + tileY + "]";
    }
  }

  private static class MyTileEntry implements CachedTile
  {

    /**
     * A global counter, not a clock, gives every touch a distinct and increasing stamp, so ages
     * never tie.
     */
    private static final AtomicLong timeCounter = new AtomicLong();

    private Reference<RenderedImage> ownerReference;
    private Raster tile;
    private Object tileCacheMetric;
    private MyTileKey key;
    private long timeStamp;
    private long tileSize;

    private MyTileEntry( RenderedImage aOwner, Raster aData, Object aMetric, MyTileKey aKey ) {
      // The weak reference lets the image be collected while its tiles are still cached.
      // removeUnreferencedTiles drops those tiles later.
      ownerReference = new WeakReference<RenderedImage>( aOwner );
      tile = aData;
      // A missing metric gets priority 0.
      tileCacheMetric = aMetric == null ? Metric.DEFAULT : aMetric;
      key = aKey;
      touch();
      DataBuffer buffer = tile.getDataBuffer();
      // DataBuffer.getDataTypeSize returns in bits
      tileSize = ( DataBuffer.getDataTypeSize( buffer.getDataType() ) / 8L ) * buffer.getSize() * buffer.getNumBanks();
    }

    public MyTileKey getKey() {
      return key;
    }

    public void touch() {
      timeStamp = timeCounter.incrementAndGet();
    }

    @Override
    public int getAction() {
      return 0;
    }

    @Override
    public RenderedImage getOwner() {
      return ownerReference.get();
    }

    @Override
    public Raster getTile() {
      return tile;
    }

    @Override
    public Object getTileCacheMetric() {
      return tileCacheMetric;
    }

    @Override
    public long getTileTimeStamp() {
      return timeStamp;
    }

    @Override
    public long getTileSize() {
      return tileSize;
    }

    @Override
    public String toString() {
      return "Tile Entry [time:" + timeStamp + ", metric:" + tileCacheMetric + "]";
    }

  }

  private static class MyTileEntryForSorting implements CachedTile
  {
    private final MyTileEntry entry;
    private final long timeStamp;

    MyTileEntryForSorting( MyTileEntry aTileEntry ) {
      entry = aTileEntry;
      // Keep the time stamp constant, so concurrent touches of the entry don't change the order while sorting.
      timeStamp = aTileEntry.getTileTimeStamp();
    }

    @Override
    public RenderedImage getOwner() {
      return entry.getOwner();
    }

    @Override
    public Raster getTile() {
      return entry.getTile();
    }

    @Override
    public Object getTileCacheMetric() {
      return entry.getTileCacheMetric();
    }

    @Override
    public long getTileTimeStamp() {
      return timeStamp;
    }

    @Override
    public long getTileSize() {
      return entry.getTileSize();
    }

    @Override
    public int getAction() {
      return 0;
    }

    public MyTileKey getKey() {
      return entry.getKey();
    }
  }

  /**
   * Simple integer based priority metric, used by the default tile comparator of {@link TLcdJAITileCache}.
   * Tiles with a lower priority are removed from the cache first.
   */
  public static class Metric implements Comparable<Metric>
  {
    private static final Object DEFAULT = new Metric( 0 );

    private final int priority;

    /**
     * Creates an integer based metric.
     *
     * @param aPriority the priority of the tile.
     */
    public Metric( int aPriority ) {
      priority = aPriority;
    }

    @Override
    public int compareTo( Metric o ) {
      // Lower priorities sort first and are evicted first.
      return Integer.compare( priority, o.priority );
    }

    @Override
    public String toString() {
      return "Priority: " + priority;
    }
  }

  private static class MyTileComparator implements Comparator<CachedTile>
  {
    @Override
    public int compare( CachedTile o1, CachedTile o2 ) {
      Object m1 = o1.getTileCacheMetric();
      Object m2 = o2.getTileCacheMetric();
      // Priorities are compared only when both metrics are Metric instances. Otherwise the order
      // falls through to age.
      if ( m1 instanceof Metric && m2 instanceof Metric ) {
        int metric = ( (Metric) m1 ).compareTo( (Metric) m2 );
        if ( metric != 0 ) {
          return metric;
        }
      }
      long t1 = o1.getTileTimeStamp();
      long t2 = o2.getTileTimeStamp();
      // Smaller stamps are older, so the least recently used tile sorts first and is evicted
      // first.
      if ( t1 < t2 ) {
        return -1;
      }
      else if ( t1 > t2 ) {
        return 1;
      }
      // Fall back on the identity hash codes
      long h1 = System.identityHashCode( o1 );
      long h2 = System.identityHashCode( o2 );
      return Long.compare( h1, h2 );
    }
  }

}

/*
 * Keeps one layer's texture resources in a branch-based shared cache and retains the ones used
 * during a paint. Between lock and unlock, acquire and the put methods that retain values lock and
 * mark resources and record them in entries. unlock then drops and unlocks every retained resource
 * that was not marked in that period. get, put and clear use the locked branch, or outside a lock
 * the branch the factory returns for args. A paint listener registered in the constructor calls
 * clearUnused after renders.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.lightspeed.view.cache.CachedResource;
import com.luciad.internal.lightspeed.view.cache.shared.DefaultQueryAccessor;
import com.luciad.internal.lightspeed.view.cache.shared.SharedCache;
import com.luciad.util.CacheKey;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TextureCache<K extends CacheKey> {

  private static final Logger LOG = LoggerFactory.getLogger( SharedCache.class );

  /**
   * Resources retained by this cache, each with its locked flag set, keyed like their copies in a
   * branch.
   */
  private final HashMap<K, CachedResource> entries = new HashMap<K, CachedResource>();
  private final Object[]               args;
  private final DefaultQueryAccessor cacheFactory;
  /**
   * Fixed by lock and reset to null by unlock.
   */
  private DefaultQueryAccessor       branch;
  private final String                 label;

  private int lockCount = 0;

  /**
   * Read and reset by TextureCacheCleaner after each render; while it is set, that render skips
   * clearUnused.
   */
  boolean clearPending = false;

  public TextureCache( DefaultQueryAccessor cacheFactory, Object[] args, ILspView view, ILspLayer layer ) {
    this.cacheFactory = cacheFactory;
    this.args = args;
    this.label = layer.getLabel();
    // The cleaner holds this cache only weakly, so the view's listener does not keep it reachable.
    view.addPaintListener( new TextureCacheCleaner( this ) );
  }

  public String getLabel() {
    return label;
  }

  /**
   * Lock the cache on the current branch and unmark all retained entries.
   */
  public synchronized void lock() {
    this.branch = currentBranch();
    lockCount += 1;
    // A nested call, or a factory without a branch for args, only logs a thread dump; the lock
    // still proceeds.
    if ( lockCount != 1 || branch == null ) {
      logThreadDump();
    }
    for ( CachedResource cachedObject : entries.values() ) {
      cachedObject.setMarked( false );
    }
  }

  /**
   * Unlock the cache. Retained entries that were not marked are unlocked
   * and removed.
   */
  public synchronized void unlock() {
    lockCount -= 1;
    if ( lockCount != 0 || branch == null ) {
      logThreadDump();
    }
    branch = null;
    Iterator<CachedResource> cached = entries.values().iterator();
    while ( cached.hasNext() ) {
      CachedResource cachedObject = cached.next();
      if ( !cachedObject.isMarked() ) {
        cachedObject.setLocked( false );
        cached.remove();
      }
    }
  }

  private void logThreadDump() {
    StringBuilder sb = new StringBuilder();
    sb.append( "Error in raster cache: " )
      .append( "lock count = " ).append( lockCount )
      .append( "cache branch = " ).append( branch ).append( '\n' );
    sb.append( "Thread dump:\n" );
    for ( Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet() ) {
      sb.append( entry.getKey() ).append( ":\n" );
      for ( StackTraceElement element : entry.getValue() ) {
        sb.append( '\t' ).append( element ).append( '\n' );
      }
    }
    LOG.error( sb.toString() );
  }

  /**
   * Retrieve the value from the current branch.
   */
  public synchronized CachedResource get( K key ) {
    return currentBranch().get( key );
  }

  /**
   * Put a value in the cache. If it replaces a locked value, the new value
   * takes over its lock and mark.
   */
  public synchronized void put( K key, CachedResource value ) {
    // Holding the factory's lock makes the replacement in the branch and the transfer of lock and
    // mark one step.
    synchronized ( cacheFactory.getLock() ) {
      DefaultQueryAccessor currentBranch = currentBranch();
      CachedResource previous = currentBranch.put( key, value );
      if ( previous != null ) {
        value.setLocked( previous.isLocked() );
        if ( previous.isLocked() ) {
          entries.put( key, value );
          value.setMarked( previous.isMarked() );
        }
      }
    }
  }

  /**
   * Acquire a tile in this cache and keep it in the cache until
   * it is released.
   */
  public synchronized CachedResource acquire( K key ) {
    CachedResource result;
    synchronized ( cacheFactory.getLock() ) {
      // This reads branch directly, so acquire only works between lock and unlock; entries stores
      // a clone of the key, not the caller's instance.
      result = branch.get( key );
      if ( result != null && !result.isLocked() ) {
        result.setLocked( true );
        entries.put( (K) key.clone(), result );
      }
    }
    if ( result != null ) {
      // Marked even when already retained, so the coming unlock keeps it.
      result.setMarked( true );
    }
    return result;
  }

  /**
   * Put the value in the current branch.
   */
  public synchronized void putInCurrent( K key, CachedResource value ){
    currentBranch().put( key, value );
  }

  /**
   * Put a value in the branched cache.
   * <p>The value is locked and marked.</p>
   */
  public synchronized void putInBranch( K key, CachedResource value ) {
    value.setLocked( true );
    value.setMarked( true );
    entries.put( key, value );
    branch.put( key, value );
  }

  /**
   * Put a value in the cache.
   */
  public synchronized void putAndRetain( K key, CachedResource value ) {
    value.setLocked( true );
    value.setMarked( true );
    entries.put( key, value );
    currentBranch().put( key, value );
  }

  public synchronized void scheduleClear() {
    clearPending = true;
  }

  /**
   * Unlocks and forgets every retained resource but leaves the branch contents in place, unlike
   * clear.
   */
  public synchronized void clearUnused() {
    for ( CachedResource cachedObject : entries.values() ) {
      cachedObject.setLocked( false );
    }
    entries.clear();
  }

  public synchronized int getSize() {
    return entries.size();
  }

  public synchronized void clear() {
    for ( CachedResource cachedObject : entries.values() ) {
      cachedObject.setLocked( false );
    }
    entries.clear();
    currentBranch().clear();
  }

  public void dispose() {
    clear();
  }

  private DefaultQueryAccessor currentBranch() {
    return branch != null ? branch : cacheFactory.getBranch( args );
  }
}

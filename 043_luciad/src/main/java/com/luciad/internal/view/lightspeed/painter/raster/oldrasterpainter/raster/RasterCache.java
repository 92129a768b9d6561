/*
 * Tracks which resources of one branch of a shared resource cache a layer holds locked across
 * render cycles. lock() pins the branch chosen by the key path and clears every held resource's
 * in-use flag. During the cycle, getAndLock and the putLocked methods lock and mark resources in
 * use. unlock() then releases only those not marked in use. A view listener registered in the
 * constructor calls unlockAll after each view render unless requestClearOnRender was called. When
 * lockCount or the pinned branch is wrong at lock or unlock, a thread dump is logged as an error.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.internal.lightspeed.view.resources.cache.CacheLogger;
import com.luciad.internal.lightspeed.view.resources.cache.CachedResource;
import com.luciad.internal.lightspeed.view.resources.cache.SharedResourceCache;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ALspViewAdapter;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Wrapper around a branch of a shared resource cache, for one {@link ILspView} and layer.
 * <p/>
 * A cache branch is picked whenever a render cycle starts {@link #lock()}, and released at the end of the render
 * cycle {@link #unlock()}. Resources that are locked through this wrapper are kept locked as long as they are in use;
 * all locked resources are unlocked after each render of the view, unless a clear was requested.
 * {@link #getAndLock(ILcdCloneable)} is used for resources that are already present in the current branch.
 *
 */
public class RasterCache<K extends ILcdCloneable> {

  /**
   * Logged under the cache logger so these errors appear with other cache messages.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(CacheLogger.class);

  private final String identifier;
  private final SharedResourceCache rootCache;
  /**
   * Key path passed to rootCache.getBranch to resolve this layer's branch.
   */
  private final Object keys[];
  /**
   * Non-null only between lock() and unlock(); otherwise currentBranch resolves the branch from
   * the root on every call.
   */
  private SharedResourceCache branchCache;
  /**
   * Set by requestClearOnRender and consumed by the next postRender, which then skips unlockAll
   * once.
   */
  private boolean clearPending = false;

  /**
   * Every entry was set locked by this class and is set unlocked when removed by unlock, unlockAll
   * or clear.
   */
  private final HashMap<K, CachedResource> lockedResources = new HashMap<K, CachedResource>();
  /**
   * Expected to be 1 inside a render cycle and 0 outside; any other value at lock or unlock
   * triggers dumpDebugInfo.
   */
  private int lockCount = 0;

  public RasterCache( SharedResourceCache aCache, Object[] aKeys, ILspView aView, ILspLayer aLayer ) {
    rootCache = aCache;
    keys = aKeys;
    identifier = aLayer.getLabel();
    // The listener holds this cache weakly, so the view's listener list does not keep it
    // reachable; the listener removes itself once the cache is collected.
    aView.addViewListener( new CacheViewListener( this ) );
  }

  public String getIdentifier() {
    return identifier;
  }

  public synchronized void lock() {
    branchCache = currentBranch();
    ++lockCount;
    if ( lockCount != 1 || branchCache == null ) {
      dumpDebugInfo();
    }
    // Resetting in-use flags at the start of a cycle means only resources touched during this
    // cycle survive the sweep in unlock.
    for ( CachedResource cachedResource : lockedResources.values() ) {
      cachedResource.setInUse( false );
    }
  }

  public synchronized void unlock() {
    --lockCount;
    if ( lockCount != 0 || branchCache == null ) {
      dumpDebugInfo();
    }
    // Cleared before the sweep so calls made outside a cycle resolve the branch from the root
    // again.
    branchCache = null;
    // Iterator.remove deletes entries while iterating without a ConcurrentModificationException.
    for ( Iterator<CachedResource> iter = lockedResources.values().iterator(); iter.hasNext(); ) {
      CachedResource cachedResource = iter.next();
      if ( !cachedResource.isInUse() ) {
        //only unlock resources that are no longer needed
        cachedResource.setLocked( false );
        iter.remove();
      }
    }
  }

  /**
   * Builds one error message with the lock count, the branch, and the stack trace of every live
   * thread.
   */
  private void dumpDebugInfo() {
    StringBuilder debugString = new StringBuilder();
    debugString.append( "Error in raster cache: " )
               .append( "lock count = " ).append( lockCount )
               .append( "cache branch = " ).append( branchCache )
               .append( '\n' );
    debugString.append( "Thread dump:\n" );
    Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
    for ( Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet() ) {
      debugString.append( entry.getKey() ).append( ":\n" );
      for ( StackTraceElement stackTraceElement : entry.getValue() ) {
        debugString.append( '\t' ).append( stackTraceElement ).append( '\n' );
      }
    }
    sLogger.error( debugString.toString() );
  }

  public synchronized CachedResource get( K aKey ) {
    return currentBranch().getResource( aKey );
  }

  /**
   * Replaces the branch entry under the root cache's lock; if a previous resource was locked, the
   * new one inherits its locked and in-use state and takes its place in lockedResources, e.g. an
   * old locked, in-use texture makes the new one locked, in use and tracked.
   */
  public synchronized void put3( K aKey, CachedResource aResource ) {
    synchronized ( rootCache.getLock() ) {
      CachedResource o = currentBranch().putResource( aKey, aResource );
      if ( o != null ) {
        aResource.setLocked( o.isLocked() );
        if ( o.isLocked() ) {
          lockedResources.put( aKey, aResource );
          aResource.setInUse( o.isInUse() );
        }
      }
    }
  }

  /**
   * Requires an active lock(), since it reads branchCache directly; the key is cloned before being
   * stored so later changes to the caller's key don't alter the map entry, and a resource that is
   * already locked is only marked in use.
   */
  public synchronized CachedResource getAndLock( K aKey ) {
    CachedResource resource;
    synchronized ( rootCache.getLock() ) {
      resource = branchCache.getResource( aKey );
      if ( resource != null && !resource.isLocked() ) {
        resource.setLocked( true );
        lockedResources.put( (K) aKey.clone(), resource );
      }
    }
    if ( resource != null ) {
      resource.setInUse( true );
    }
    return resource;
  }

  public synchronized void storeInBranch( K aKey, CachedResource aResource ) {
    currentBranch().putResource( aKey, aResource );
  }

  /**
   * Same as putLockedInCurrent but writes to branchCache directly, so it needs an active lock().
   */
  public synchronized void putLockedInBranch( K aKey, CachedResource aResource ) {
    aResource.setLocked( true );
    aResource.setInUse( true );
    lockedResources.put( aKey, aResource );
    branchCache.putResource( aKey, aResource );
  }

  public synchronized void putLockedInCurrent( K aKey, CachedResource aResource ) {
    aResource.setLocked( true );
    aResource.setInUse( true );
    lockedResources.put( aKey, aResource );
    currentBranch().putResource( aKey, aResource );
  }

  public synchronized void requestClearOnRender() {
    clearPending = true;
  }

  /**
   * Unlike unlock, releases every held resource regardless of its in-use flag.
   */
  public synchronized void unlockAll() {
    for ( CachedResource cachedResource : lockedResources.values() ) {
      cachedResource.setLocked( false );
    }
    lockedResources.clear();
  }

  public synchronized int lockedCount() {
    return lockedResources.size();
  }

  /**
   * Besides releasing every lock, empties the current branch and its sub-branches.
   */
  public synchronized void clear() {
    for ( CachedResource cachedResource : lockedResources.values() ) {
      cachedResource.setLocked( false );
    }
    lockedResources.clear();
    currentBranch().clearRecursive();
  }

  public void dispose() {
    clear();
  }

  private SharedResourceCache currentBranch() {
    if ( branchCache != null ) {
      return branchCache;
    }
    return rootCache.getBranch( keys );
  }

  private static class CacheViewListener extends ALspViewAdapter {
    private final WeakReference<RasterCache> cacheRef;

    public CacheViewListener( RasterCache aCache ) {
      cacheRef = new WeakReference<RasterCache>( aCache );
    }

    @Override
    public void postRender( ILspView aView, ILcdGLDrawable aGLDrawable ) {
      RasterCache cache = cacheRef.get();
      if ( cache == null ) {
        aView.removeViewListener( this );
      } else {
        synchronized ( this ) {
          if ( !cache.clearPending ) {
            cache.unlockAll();
          }
          cache.clearPending = false;
        }
      }
    }
  }
}

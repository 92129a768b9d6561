/*
 * Caches reference-counted raster textures per tile key and runs their asynchronous loads through
 * the imaging engine. A load registers a PendingLoad callback. When the result arrives, the
 * callback stores the texture under the key, records the key in updatedKeys for the painter to
 * drain, and invalidates the view. Every map change holds the cache's monitor, and callbacks take
 * the same lock. Textures that enter the map are retained and are released when replaced, evicted
 * or disposed, while callers of getTexture share ownership and must release their own reference.
 * The view and layer are held weakly so the cache does not keep them alive.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.view.lightspeed.painter.raster.TLinTextureTileKey;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

class RasterTextureCache {

  private final ILcdLogger fLogger;

  private final WeakReference<ILspView> viewRef;
  private final WeakReference<ILspLayer> layerRef;

  private final ImagingEngine imagingEngine;

  private final Map<TLinTextureTileKey, RetainableTexture> textures;
  private final HashMap<TLinTextureTileKey, PendingLoad> pendingLoads = new HashMap<TLinTextureTileKey, PendingLoad>();
  private final ArrayList<TLinTextureTileKey> updatedKeys = new ArrayList<TLinTextureTileKey>();

  public RasterTextureCache( ILspView aView, ILspLayer aLayer, ImagingEngine aImagingEngine ) {
    this( aView, aLayer, aImagingEngine, TLcdLoggerFactory.getLogger( TLspRasterLayer.class ) );
  }

  public RasterTextureCache( ILspView aView,
                             ILspLayer aLayer,
                             ImagingEngine aImagingEngine,
                             ILcdLogger aLogger ) {
    viewRef = new WeakReference<ILspView>( aView );
    layerRef = new WeakReference<ILspLayer>( aLayer );
    imagingEngine = aImagingEngine;
    textures = new HashMap<TLinTextureTileKey, RetainableTexture>();
    fLogger = aLogger;
  }

  /**
   * Returns null when no texture is cached. Otherwise the caller gets an extra reference that it
   * must release.
   */
  public synchronized RetainableTexture getTexture( TLinTextureTileKey aKey ) {
    RetainableTexture texture = textures.get( aKey );
    if ( texture != null ) {
      // we are sharing ownership of the texture with the caller
      texture.retain();
    }
    return texture;
  }

  public synchronized void loadTexture( TLinTextureTileKey aKey,
                                        ALcdBasicImage aImage,
                                        Rectangle aRectangle,
                                        TextureConfig aTextureConfig ) {
    // Only one load per key is in flight. An identical request is ignored, and a different request
    // cancels the older one and removes it from the map before a new one starts.
    PendingLoad pendingCallback = pendingLoads.get( aKey );
    if ( pendingCallback != null ) {
      if ( pendingCallback.matchesRequest( aImage, aRectangle, aTextureConfig ) ) {
        // there's already a pending request for this
        return;
      } else {
        // we have another pending load for this key -> cancel it
        pendingCallback.cancel( true );
      }
    }

    PendingLoad callback = new PendingLoad( aKey, aImage, aRectangle, aTextureConfig );
    Future<?> future = imagingEngine.requestImage( aImage, aRectangle, aTextureConfig, callback );
    // The future is set while the cache lock is held, so a callback on another thread waits for
    // this method to finish before it touches the maps.
    callback.setFuture( future );
  }

  public synchronized void putTexture( TLinTextureTileKey aKey, RetainableTexture aTexture ) {
    // we are sharing ownership of the texture with the caller
    aTexture.retain();

    // The replaced texture loses the reference that the map held.
    RetainableTexture oldTexture = textures.put( aKey, aTexture );
    if ( oldTexture != null ) {
      oldTexture.release( null );
    }
  }


  public synchronized boolean hasPendingLoads() {
    return !pendingLoads.isEmpty();
  }

  public synchronized ArrayList<TLinTextureTileKey> drainUpdatedKeys() {
    // Returns null rather than an empty list when nothing changed; otherwise it hands out a copy
    // and clears the record so each key is reported once.
    if ( updatedKeys.isEmpty() ) {
      return null;
    }

    ArrayList<TLinTextureTileKey> clone = (ArrayList<TLinTextureTileKey>) updatedKeys.clone();
    updatedKeys.clear();

    return clone;
  }

  public synchronized void cancelPendingExcept( Set<TLinTextureTileKey> aKeys ) {
    Iterator<Map.Entry<TLinTextureTileKey, PendingLoad>> it = pendingLoads.entrySet().iterator();
    while ( it.hasNext() ) {
      Map.Entry<TLinTextureTileKey, PendingLoad> entry = it.next();
      if ( !aKeys.contains( entry.getKey() ) ) {
        // Passing false leaves removal to the iterator, because removing through the map during
        // iteration would break the iteration.
        entry.getValue().cancel( false );
        it.remove();
      }
    }
  }

  public synchronized void releaseTexturesExcept( Set<TLinTextureTileKey> aKeys ) {
    Iterator<Map.Entry<TLinTextureTileKey, RetainableTexture>> it = textures.entrySet().iterator();
    while ( it.hasNext() ) {
      Map.Entry<TLinTextureTileKey, RetainableTexture> entry = it.next();
      if ( !aKeys.contains( entry.getKey() ) ) {
        RetainableTexture texture = entry.getValue();
        // The map's reference is dropped; callers that still hold references from getTexture keep
        // the texture alive.
        texture.release( null );
        it.remove();
      }
    }
  }

  public synchronized void dispose() {
    // Cancelled loads that finish later release their own result in onResult, so nothing leaks
    // after dispose.
    for ( PendingLoad cb : pendingLoads.values() ) {
      cb.cancel( false );
    }
    pendingLoads.clear();

    for ( RetainableTexture texture : textures.values() ) {
      texture.release( null );
    }
    textures.clear();
  }

  private class PendingLoad implements ILinCallback<RetainableTexture> {

    private final TLinTextureTileKey key;
    private final ALcdBasicImage image;
    private final Rectangle roi;
    private final TextureConfig textureConfig;
    private Future future;

    /**
     * done and cancelled are only read and written under the cache lock.
     */
    private boolean done;
    // cancelled implies done
    private boolean cancelled;

    public PendingLoad( TLinTextureTileKey aKey, ALcdBasicImage aImage, Rectangle aRectangle, TextureConfig aTextureConfig ) {
      key = aKey;
      image = aImage;
      roi = aRectangle;
      textureConfig = aTextureConfig;
    }

    public void setFuture( Future aFuture ) {
      future = aFuture;
      // only register as pending if the load did not already finish
      if ( !done ) {
        pendingLoads.put( key, this );
      }
    }

    public void onResult( RetainableTexture aResult ) {
      // hand the result over to the textures map under the cache lock
      synchronized ( RasterTextureCache.this ) {
        // After a cancel the result has no owner left, so it is released here instead of being
        // cached.
        if ( cancelled ) {
          if ( aResult != null ) {
            aResult.release( null );
          }
        } else {
          pendingLoads.remove( key );

          RetainableTexture removed;
          // A null result, which threw also produces, removes any older texture for the key;
          // either way the displaced texture is released.
          if ( aResult != null ) {
            aResult.verifyRetained();
            removed = textures.put( key, aResult );
          } else {
            removed = textures.remove( key );
          }
          if ( removed != null ) {
            removed.release( null );
          }

          // The key is reported even when the texture was removed, so the painter can see that the
          // tile changed.
          updatedKeys.add( key );
        }
        done = true;
      }

      // a texture changed -> invalidate!
      ILspView view = viewRef.get();
      if ( view != null ) {
        // The view is invalidated outside the lock, and nothing happens once the view has been
        // collected.
        view.invalidate( view.isAutoUpdate(), layerRef.get(), "Texture updated" );
      }
    }

    @Override
    public void cancelled() {
      synchronized ( RasterTextureCache.this ) {
        // Only done is set. The entry stays in pendingLoads until a cancel or a cleanup call
        // removes it.
        done = true;
      }
    }

    @Override
    public void threw( Throwable aThrowable ) {
      synchronized ( RasterTextureCache.this ) {
        if ( !cancelled ) {
          // Failures of cancelled loads are expected and are not logged.
          fLogger.error( "Error while loading raster data for layer [" + layerRef.get() + "]", aThrowable );
        }
      }
      // synchronized block is entered again by the onResult(null)
      onResult( null );
    }

    public void cancel( boolean aRemoveFromMap ) {
      synchronized ( RasterTextureCache.this ) {
        // A second cancel returns early, so the future is cancelled only once.
        if ( cancelled ) {
          return;
        }
        // Callers that iterate pendingLoads pass false and remove the entry through their
        // iterator.
        if ( aRemoveFromMap ) {
          pendingLoads.remove( key );
        }
        future.cancel( false );
        cancelled = true;
        done = true;
      }
    }

    public boolean matchesRequest( ALcdBasicImage aImage, Rectangle aRectangle, TextureConfig aTextureConfig ) {
      // Requests count as the same only when image, region and texture config are all equal by
      // equals.
      return image.equals( aImage ) && roi.equals( aRectangle ) && textureConfig.equals( aTextureConfig );
    }

    @Override
    public void done( Object aObject ) {
      onResult( (RetainableTexture) aObject );
    }
  }
}

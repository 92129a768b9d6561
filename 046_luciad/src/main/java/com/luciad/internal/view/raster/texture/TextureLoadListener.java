/*
 * Tracks one texture request for a tile and writes its outcome into the owning RasterTextureStore.
 * setFuture stores the future and registers this listener as pending unless it is already done. A
 * result, or an error handled as no result, replaces or removes the tile's texture, recycles the
 * entry it displaces, adds the tile key to removedItems and fires a view event. complete, onStart,
 * onError and cancel synchronize on the owner, and after cancel any result is recycled instead of
 * stored.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.imaging.RasterSource;
import com.luciad.internal.format.raster.RasterOptions;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer;
import com.luciad.internal.util.concurrent.ResultListener;
import com.luciad.internal.view.layer.style.TextureTileKey;
import com.luciad.view.ViewState;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.Rectangle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * This callback registers a pending texture load on the store, and notifies the view when GL textures become available.
 */
class TextureLoadListener implements ResultListener<TextureEntry> {

  private final TextureTileKey tileKey;

  private final RasterSource raster;
  private final Rectangle region;
  private final TextureConfig params;

  private Future pending;

  private boolean done;
  private boolean cancelled;

  final RasterTextureStore owner;

  public TextureLoadListener(RasterTextureStore owner, TextureTileKey tileKey,
                             RasterSource raster, Rectangle region, TextureConfig params) {
    this.owner = owner;
    this.tileKey = tileKey;
    this.raster = raster;
    this.region = region;
    this.params = params;
  }

  /**
   * Called after the load is submitted; if the result already arrived, or onStart already ran,
   * done is true and the tile is not registered as pending.
   */
  public void setFuture(Future future) {
    this.pending = future;

    if (!this.done) {
      // The load task may complete synchronously, in which case
      // it is already done by the time we get here.
      this.owner.pendingRequests.put(this.tileKey, this);
    }
  }

  public void complete(TextureEntry newEntry) {
    synchronized (this.owner) {

      if (this.cancelled) {
        // No need to register the result, we are no longer interested.
        if (newEntry != null) {
          newEntry.recycle(null);
        }
      } else {
        this.owner.pendingRequests.remove(this.tileKey);

        TextureEntry oldEntry;
        // Retained before it goes into the map so the map holds its own reference; the entry it
        // replaces is recycled below.
        if (newEntry != null) {
          // Make sure we retain the texture
          newEntry.retain();
          oldEntry = this.owner.textures.put(this.tileKey, newEntry);
        } else {
          // Texture is no longer drawable. Remove it.
          oldEntry = this.owner.textures.remove(this.tileKey);
        }
        if (oldEntry != null) {
          oldEntry.recycle(null);
        }

        // The key is recorded whether a texture was added or removed.
        this.owner.removedItems.add(this.tileKey);
      }

      this.done = true;
    }

    // The event is fired outside the lock, and also for cancelled requests.
    ILspView view = this.owner.viewRef.get();
    if (view != null) {
      view.fireEvent(view.isAutoUpdate(), this.owner.layerRef.get(), "Texture updated");
    }
  }

  @Override
  public void onStart() {
    synchronized (this.owner) {
      // Starting marks the listener done, so a later setFuture does not register it as pending.
      this.done = true;
    }
  }

  @Override
  public void onError(Throwable error) {
    synchronized (this.owner) {
      // Errors on cancelled requests are not reported; otherwise they go to the view's paint
      // exception handler when reporting is enabled, with a terrain layer replaced by its base
      // layer, or else to the log.
      if (!this.cancelled) {
        if (RasterOptions.reportPaintErrors.getValue()) {
          ILspView view = this.owner.viewRef.get();
          if (view != null) {
            ViewState viewState = view.getPaintExceptionHandler();
            if (viewState != null) {
              ILspLayer layer = this.owner.layerRef.get();
              if (layer instanceof TerrainLayer) {
                layer = ((TerrainLayer) layer).getBaseLayer();
              }

              viewState.handlePaintException(new ExecutionException(error), layer);
            }
          }
        } else {
          this.owner.logger.error("Error while loading raster data for layer [" + this.owner.layerRef.get() + "]", error);
        }
      }
    }
    // Handle the failure as an empty result
    complete(null);
  }

  public void cancel(boolean mayInterruptIfRunning) {
    synchronized (this.owner) {
      if (this.cancelled) {
        return;
      }

      // Without mayInterruptIfRunning the key stays in pendingRequests, and complete will not
      // remove it because it skips the map updates once cancelled.
      if (mayInterruptIfRunning) {
        this.owner.pendingRequests.remove(this.tileKey);
      }

      // The future is cancelled without interruption whatever mayInterruptIfRunning says.
      this.pending.cancel(false);
      this.cancelled = true;
      this.done = true;
    }
  }

  /**
   * Compares raster, region and config by equals.
   */
  public boolean matches(RasterSource raster, Rectangle region, TextureConfig params) {
    return this.raster.equals(raster) && this.region.equals(region) && this.params.equals(params);
  }

  @Override
  public void onResult(TextureEntry result) {
    complete(result);
  }
}

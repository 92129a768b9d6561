/*
 * Tracks one texture tile's data, the raster config the data belongs to, and its load state, all
 * guarded by one ReentrantLock that package code can also take. setConfig drops the data and marks
 * the tile empty. setConfigAndData stores data for a config and clears the tile. markComplete sets
 * the completion flag and notifies the listener, outside the lock, only on the first call.
 * isOutDated combines that flag with the pending state of the load callback.
 */
package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdTile;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.lightspeed.util.texture.TLinTextureData;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the texture data and the loading state of a texture tile.
 */
class TileTexture {
  public interface TileCompletionListener {
    void onTileComplete(TileTexture aSource);
  }

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  /**
   * A shared sentinel; isEmpty tests for it by identity.
   */
  private static final ILcdTile emptyTile = new TLinEmptyTile();

  private TextureTile textureTile;
  private ReentrantLock lock = new ReentrantLock();
  /**
   * A 3x3 grid around this tile, read through getNeighbour.
   */
  private TextureTile[] neighbours = new TextureTile[9];

  private TileCompletionListener listener;

  //Data which is protected under lock
  private RasterConfig config;
  private ILcdTile tile;

  private boolean outdated;
  private boolean complete;

  private TLinTextureData textureData;

  //Callback of the load request
  private LoadCallback callback;

  public TileTexture(TextureTile aTextureTile, TileCompletionListener aListener) {
    textureTile = aTextureTile;
    listener = aListener;
  }

  public TextureTile getTextureTile() {
    return textureTile;
  }

  public boolean isEmpty() {
    lock.lock();
    try {
      return tile == emptyTile;
    }
    finally {
      lock.unlock();
    }
  }

  public RasterConfig getConfig() {
    lock.lock();
    try {
      return config;
    }
    finally {
      lock.unlock();
    }
  }

  public ILcdTile getTile() {
    lock.lock();
    try {
      return tile;
    }
    finally {
      lock.unlock();
    }
  }

  public void setConfig(RasterConfig aConfig) {
    lock.lock();
    try {
      config = aConfig;
      textureData = null;
      // After this, isEmpty returns true until setConfigAndData replaces the sentinel.
      tile = emptyTile;
    }
    finally {
      lock.unlock();
    }
  }

  public void setConfigAndData(RasterConfig aConfig, TLinTextureData aData) {
    lock.lock();
    try {
      config = aConfig;
      textureData = aData;
      // Clearing the tile makes isEmpty false and getTile return null.
      tile = null;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * The tile is left as it was, so isEmpty keeps its previous answer while config and data are
   * dropped.
   */
  public void setInvalid() {
    lock.lock();
    try {
      config = null;
      textureData = null;
    }
    finally {
      lock.unlock();
    }
  }

  public void setCallback(LoadCallback aCallback) {
    lock.lock();
    try {
      this.callback = aCallback;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * The previous flag is read under the lock, but the listener runs after unlocking, so it never
   * runs while holding this tile's lock. Repeated calls do not notify again.
   */
  public void markComplete() {
    boolean wasComplete;
    lock.lock();
    try {
      wasComplete = this.complete;
      this.outdated = false;
      this.complete = true;
      if (sLogger.isTraceEnabled() && !wasComplete) {
        sLogger.trace("Texture data complete " + textureTile);
      }
    }
    finally {
      lock.unlock();
    }
    if (!wasComplete) {
      listener.onTileComplete(this);
    }
  }

  public boolean isOutDated() {
    lock.lock();
    try {
      // && binds tighter than ||: an incomplete tile with a pending callback is not outdated,
      // while one with a null callback is.
      return outdated || !complete && (callback == null || !callback.isPending());
    }
    finally {
      lock.unlock();
    }
  }

  public TLinTextureData getTextureData() {
    lock.lock();
    try {
      return textureData;
    }
    finally {
      lock.unlock();
    }
  }

  public TLinTextureData getTextureDataFor(RasterConfig aConfig) {
    lock.lock();
    try {
      // aConfig must not be null because equals is called on it. Data is returned only for the
      // config it was stored with.
      return aConfig.equals(this.config) ? textureData : null;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Because the lock is reentrant, a caller holding it can combine several of the locking methods
   * above into one atomic step.
   */
  ReentrantLock getLock() {
    return lock;
  }

  public TextureTile getNeighbour(int aDx, int aDy) {
    // dx and dy range over -1..1. The index is dx + 1 + (dy + 1) * 3, so (0, 0) maps to 4 and (1,
    // -1) maps to 2. Other offsets go outside the array.
    return neighbours[aDx + 1 + (aDy + 1) * 3];
  }
}

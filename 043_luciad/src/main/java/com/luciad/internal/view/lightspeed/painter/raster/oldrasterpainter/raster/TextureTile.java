package com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster;

import com.luciad.format.raster.ILcdTile;
import com.luciad.internal.format.raster.TLinEmptyTile;
import com.luciad.internal.lightspeed.util.jogl.TLinTextureData;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * This class bundles the logic maintaining information about a texture tile. Access to the tile needs to be
 * concurrent multiple threads may try to obtain (or recreate) the texture. To manage this concurrency, the
 * {@link java.util.concurrent.locks.ReentrantLock} object provided by {@link #getLock()} guards
 * all state that is read or set.
 */
class TextureTile {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);
  /**
   * Special raster tile marking a texture tile without data.
   */
  private static final ILcdTile EMPTY_TILE = new TLinEmptyTile();

  private final TextureTileKey key;
  private final ReentrantLock  lock = new ReentrantLock();
  private final StateListener stateListener;
  /**
   * The nine slots hold the 3x3 grid of neighbours around this tile, including the centre slot.
   */
  private final TextureTileKey[] neighbours = new TextureTileKey[9];

  /**
   * The raster tile of this texture tile.
   * All locking is done by the TextureTile lock.
   */
  private ILcdTile       rasterTile;
  private TextureConfig  config;
  private boolean        outDated;
  private boolean        complete;
  private TLinTextureData textureData;
  private TextureRequest callback;

  public TextureTile(TextureTileKey aKey, ILcdTile aRasterTile, StateListener aStateListener) {
    // A null raster tile skips key verification.
    if (aRasterTile != null) {
      aKey.verify(aRasterTile);
    }
    key = aKey;
    rasterTile = aRasterTile;
    stateListener = aStateListener;
    // New tiles start out dated and incomplete, so the first isOutDated call requests data.
    outDated = true;
    complete = false;
  }

  /**
   * Returns the key of the texture tile.
   *
   * @return the key of the texture tile
   */
  public TextureTileKey getKey() {
    return key;
  }

  /**
   * Returns {@code true} if this texture doesn't have any data.
   *
   * @return {@code true} if this texture doesn't have any data.
   */
  public boolean isEmptyTile() {
    lock.lock();
    try {
      return rasterTile == EMPTY_TILE;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns the texture config used to create the texture data.
   *
   * @return the texture config used to create the texture data
   */
  public TextureConfig getConfig() {
    lock.lock();
    try {
      return config;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns the raster tile.
   *
   * @return the raster tile
   */
  public ILcdTile getRasterTile() {
    lock.lock();
    try {
      return rasterTile;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Marks this texture as empty data using the given config object. No other data is kept.
   *
   * @param aConfig the texture config used to create the texture data
   */
  public void setEmptyConfig(TextureConfig aConfig) {
    lock.lock();
    try {
      config = aConfig;
      textureData = null;
      rasterTile = EMPTY_TILE;

    } finally {
      lock.unlock();
    }
  }

  /**
   * Changes the configuration object used to create the texture.
   *
   * @param aConfig      the configuration used to create the texture
   * @param aTextureData the currently associated texture data
   */
  public void setConfigAndData(TextureConfig aConfig, TLinTextureData aTextureData) {
    lock.lock();
    try {
      config = aConfig;
      textureData = aTextureData;
      // Setting texture data clears the raster tile, so the tile no longer reports itself as
      // empty.
      rasterTile = null;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Marks this texture as invalid. No other data is kept.
   */
  public void setInvalid() {
    lock.lock();
    try {
      // Only the config and data are cleared; the outDated and complete flags and the raster tile
      // stay as they were.
      config = null;
      textureData = null;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Changes the callback interface used to restore this tile.
   *
   * @param aCallback the callback interface used to restore this tile.
   * @see com.luciad.internal.view.lightspeed.painter.raster.oldrasterpainter.raster.TextureRequest#isPending()
   */
  public void setCallback(TextureRequest aCallback) {
    lock.lock();
    try {
      callback = aCallback;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Marks this texture as out of date.
   *
   * @return true if the texture is now marked out of date, false if it already was
   */
  public boolean markOutDated() {
    boolean oldOutDated;
    lock.lock();
    try {
      oldOutDated = outDated;
      if (sLogger.isTraceEnabled() && !oldOutDated) {
        sLogger.trace("Texture data outdated " + key);
      }
      outDated = true;
    } finally {
      lock.unlock();
    }
    // The listener is notified only on a transition from current to out of date, and outside the
    // lock to avoid calling foreign code while holding it.
    if (!oldOutDated) {
      stateListener.onTextureOutDated(this);
    }
    return !oldOutDated;
  }

  /**
   * Marks this texture as completed.
   */
  public void markComplete() {
    boolean oldComplete;
    lock.lock();
    try {
      oldComplete = complete;
      // Completing a tile also clears outDated, and the listener fires only on the first
      // completion.
      outDated = false;
      complete = true;
      if (sLogger.isTraceEnabled() && !oldComplete) {
        sLogger.trace("Texture data complete " + key);
      }
    } finally {
      lock.unlock();
    }
    if (!oldComplete) {
      stateListener.onTextureComplete(this);
    }
  }

  /**
   * Returns true if the texture data are to be updated.
   *
   * @return true if the texture data are to be updated
   */
  public boolean isOutDated() {
    lock.lock();
    try {
      // An incomplete tile also counts as out of date unless a callback is set and its request is
      // still pending.
      return outDated || (!complete && (callback == null || !callback.isPending()));
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns {@code true} if the texture data are complete.
   *
   * @return {@code true} if the texture data are complete
   */
  public boolean isComplete() {
    lock.lock();
    try {
      return complete;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns the texture data.
   *
   * @return the texture data
   */
  public TLinTextureData getTextureData() {
    lock.lock();
    try {
      return textureData;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Returns the texture data if it was created with the given config, {@code null} otherwise.
   */
  public TLinTextureData getTextureDataFor(TextureConfig aConfig) {
    lock.lock();
    try {
      // aConfig must not be null; the lookup returns data only when this tile was built with an
      // equal config.
      return aConfig.equals(config) ? textureData : null;
    } finally {
      lock.unlock();
    }
  }

  ReentrantLock getLock() {
    return lock;
  }

  // neighbours are stored in a 3x3 grid, indexed by offsets dx and dy in [-1, 1]
  public void setNeighbour(int dx, int dy, TextureTileKey aNeighbour) {
    // dx and dy must be in [-1, 1]; for example (-1, -1) maps to slot 0 and (1, 1) to slot 8.
    neighbours[dx + 1 + (dy + 1) * 3] = aNeighbour;
  }

  public TextureTileKey getNeighbour(int dx, int dy) {
    return neighbours[dx + 1 + (dy + 1) * 3];
  }

  public interface StateListener {

    void onTextureOutDated(TextureTile aTextureTile);

    void onTextureComplete(TextureTile aTextureTile);

  }
}

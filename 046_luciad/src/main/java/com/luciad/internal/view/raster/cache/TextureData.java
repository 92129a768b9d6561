/*
 * Holds per-tile texture state: the source raster, the last key and image, outdated and complete
 * flags, and a 3x3 table of neighboring tiles. Every accessor outside the neighbor table takes the
 * same ReentrantLock. The listener is called after that lock is released, and only when a flag
 * first changes. A new instance starts outdated and incomplete. setKey, setKeyAndData and clearKey
 * replace the key together with the image; the first two also replace the raster.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.format.raster.EmptyRaster;
import com.luciad.internal.lightspeed.gl.image.TextureImage;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.util.concurrent.locks.ReentrantLock;

class TextureData {
  private static final Logger LOG          = LoggerFactory.getLogger( CachedRasterLayer.class );
  private static final ILcdRaster EMPTY_RASTER = new EmptyRaster();

  private final TextureTile       tile;
  private final ReentrantLock     lock   = new ReentrantLock();
  private final TextureDataListener listener;
  /**
   * Indexed by dx + 1 + 3 * (dy + 1), with dx and dy in -1..1, so (0, 0) is slot 4 and (1, -1) is
   * slot 2.
   */
  private final TextureTile[]     neighbors = new TextureTile[9];

  // Source raster; EMPTY_RASTER marks a key that was set without data.
  private ILcdRaster raster;

  private TextureKey   key;
  private boolean      outdated;
  private boolean      complete;
  private TextureImage data;

  private TextureState state;

  public TextureData( TextureTile tile, ILcdRaster raster, TextureDataListener listener ) {
    // A null raster is stored as is and not handed to the tile.
    if ( raster != null ) {
      tile.setRaster( raster );
    }
    this.tile = tile;
    this.raster = raster;
    this.listener = listener;
    this.outdated = true;
    this.complete = false;
  }

  public TextureTile getTile() {
    return tile;
  }

  public boolean hasEmptyRaster() {
    lock.lock();
    try {
      return raster == EMPTY_RASTER;
    }
    finally {
      lock.unlock();
    }
  }

  public TextureKey getKey() {
    lock.lock();
    try {
      return key;
    }
    finally {
      lock.unlock();
    }
  }

  public ILcdRaster getRaster() {
    lock.lock();
    try {
      return raster;
    }
    finally {
      lock.unlock();
    }
  }

  public void setKey( TextureKey key ) {
    lock.lock();
    try {
      this.key = key;
      this.data = null;
      this.raster = EMPTY_RASTER;
    }
    finally {
      lock.unlock();
    }
  }

  public void setKeyAndData( TextureKey key, TextureImage data ) {
    lock.lock();
    try {
      this.key = key;
      this.data = data;
      this.raster = null;
    }
    finally {
      lock.unlock();
    }
  }

  public void clearKey() {
    lock.lock();
    try {
      this.key = null;
      this.data = null;
    }
    finally {
      lock.unlock();
    }
  }

  public void setState( TextureState state ) {
    lock.lock();
    try {
      this.state = state;
    }
    finally {
      lock.unlock();
    }
  }

  public boolean markOutdated() {
    boolean already;
    lock.lock();
    try {
      // Returns true and notifies only on the change to outdated; repeated calls stay silent.
      already = outdated;
      if ( LOG.isTraceEnabled() ) {
        if (!already) {
          LOG.trace( "Texture data outdated " + tile );
        }
      }
      outdated = true;
    }
    finally {
      lock.unlock();
    }

    if ( !already ) {
      listener.onTextureOutdated( this );
    }

    return !already;
  }

  public void markComplete() {
    boolean already;
    lock.lock();
    try {
      // Completion also clears outdated, but only the first completion notifies the listener.
      already = complete;
      outdated = false;
      complete = true;
      if ( LOG.isTraceEnabled() ) {
        if (!already) {
          LOG.trace( "Texture data complete " + tile );
        }
      }
    }
    finally {
      lock.unlock();
    }

    if ( !already ) {
      listener.onTextureComplete( this );
    }
  }

  public boolean needsUpdate() {
    lock.lock();
    try {
      // An outdated tile always needs an update; an incomplete one needs it unless a state is set
      // and reports available.
      return outdated || ( !complete && ( state == null || !state.isAvailable() ) );
    }
    finally {
      lock.unlock();
    }
  }

  public boolean isComplete() {
    lock.lock();
    try {
      return complete;
    }
    finally {
      lock.unlock();
    }
  }

  public TextureImage getData() {
    lock.lock();
    try {
      return data;
    }
    finally {
      lock.unlock();
    }
  }

  public TextureImage getDataFor( TextureKey key ) {
    lock.lock();
    try {
      // The argument must not be null; the image is returned only while it belongs to that key, so
      // a key replaced meanwhile yields null.
      return key.equals( this.key ) ? data : null;
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * This is the lock the accessors use, so package code can hold it across several calls.
   */
  ReentrantLock getLock() {
    return lock;
  }

  public void setNeighbor( int dx, int dy, TextureTile neighbor ) {
    neighbors[
       dx + 1 +
       3 * ( dy + 1 )
    ] = neighbor;
  }

  public TextureTile getNeighbor( int dx, int dy ) {
    return neighbors[
       dx + 1 +
       3 * ( dy + 1 )
    ];
  }
}

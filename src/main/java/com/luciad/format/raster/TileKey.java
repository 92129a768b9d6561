package com.luciad.format.raster;

import java.awt.image.RenderedImage;

/**
 * Holds the owner's identity hash rather than the owner, so a key never keeps an image reachable.
 * Images sharing a hash share keys, which is why getTile re-checks the owner.
 */
class TileKey {

  private int ownerHash;
  private int tileX;
  private int tileY;

  TileKey( RenderedImage owner, int tileX, int tileY ) {
    this( identityHash( owner ), tileX, tileY );
  }

  TileKey( int ownerHash, int tileX, int tileY ) {
    this.ownerHash = ownerHash;
    this.tileX = tileX;
    this.tileY = tileY;
  }

  static int identityHash( RenderedImage owner ) {
    // Note: there may be collisions in the hash, but this is acceptable, as the probability
    // of an actual collision is very low. Also, owner is an 'intermediate' RenderedImage
    // hierarchy, so we don't expect to have thousands of source images (that would justify
    // the memory penalty of a WeakReference<RenderedImage>).
    return System.identityHashCode( owner );
  }

  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    // Requires the exact class, so subclasses never equal a TileKey.
    if ( o == null || o.getClass() != getClass() ) {
      return false;
    }

    TileKey that = ( TileKey ) o;

    boolean result = ( ownerHash == that.ownerHash );
    result = result && ( tileX == that.tileX );
    result = result && ( tileY == that.tileY );
    return result;
  }

  public int hashCode() {
    // hashCode of ownerHash SHOULD be the int itself!
    int result = ownerHash;
    result = 31 * result + tileX;
    result = 31 * result + tileY;
    return result;
  }

  public String toString() {
    return "Tile key [owner: " + ownerHash + ", x:+" + tileX + ", y:" + tileY + "]";
  }

}

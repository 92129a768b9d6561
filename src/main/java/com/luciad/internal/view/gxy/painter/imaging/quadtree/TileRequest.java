package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * Represents an asynchronous request for a quad tree tile.
 */
public class TileRequest {

  protected final int level;
  protected final long tileX;
  protected final long tileY;
  protected final ILinQuadTreeTileCallback callback;
  /*
   * The computed hash code, taking the level, tile X and tile Y into account.
   */
  private final int hash;

  /**
   * Creates an (asynchronous) request for a tile.
   *
   * @param aTile          the partial specified tile (should contain level,
   *                       x, and y)
   * @param aCallback      the callback for the requested tile
   */
  public TileRequest( TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback ) {
    this( aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aCallback );
  }

  /**
   * Creates an (asynchronous) request for a tile.
   *
   * @param aLevel    the level of the tile to retrieve
   * @param aTileX    the x-coordinate of the tile to retrieve
   * @param aTileY    the y-coordinate of the tile to retrieve
   * @param aCallback the callback for the requested tile
   */
  public TileRequest( int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback ) {
    level = aLevel;
    tileX = aTileX;
    tileY = aTileY;
    callback = aCallback;
    hash = computeHash( aLevel, aTileX, aTileY );
  }

  protected static int computeHash( int aLevel, long aTileX, long aTileY ) {
    int result = aLevel;
    // Longs are folded like Long.hashCode, e.g. tileX = 1L << 32 folds to 1. Level 2, x 3, y 5
    // gives 31 * (31 * 2 + 3) + 5 = 2020.
    result = 31 * result + (int) ( aTileX ^ ( aTileX >>> 32 ) );
    result = 31 * result + (int) ( aTileY ^ ( aTileY >>> 32 ) );
    return result;
  }

  /**
   * Returns the level of the tile of this request.
   *
   * @return the level of the tile of this request.
   */
  public int getLevel() {
    return level;
  }

  /**
   * Returns the tile X coordinate of the tile of this request.
   *
   * @return the tile X coordinate of the tile of this request.
   */
  public long getTileX() {
    return tileX;
  }

  /**
   * Returns the tile Y coordinate of the tile of this request.
   *
   * @return the tile Y coordinate of the tile of this request.
   */
  public long getTileY() {
    return tileY;
  }

  /**
   * Returns the callback of this request.
   *
   * @return the callback of this request.
   */
  public ILinQuadTreeTileCallback getCallback() {
    return callback;
  }

  /**
   * Returns <code>true</code> if the given object is also a tile request,
   * represents the same tile and has an equal callback.
   *
   * @param o The object to compare
   * @return <code>true</code> if this object represents the same tile request
   * as the given object, <code>false</code> otherwise.
   * @see #isSameRequest
   */
  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null ) {
      return false;
    }
    // Subclasses compare by the same final rule, so equality and hashCode stay consistent across
    // them.
    if ( o instanceof TileRequest ) {
      return isSameRequest( (TileRequest) o );
    }
    return false;
  }

  /**
   * Returns <code>true</code> if the given request represents the same tile
   * and has an equal callback.
   *
   * @param aRequest The object to compare
   * @return <code>true</code> if this object represents the same tile request
   * as the given object, <code>false</code> otherwise.
   * @see #equals
   */
  protected final boolean isSameRequest( TileRequest aRequest ) {
    if ( level != aRequest.level ) {
      return false;
    }
    if ( tileX != aRequest.tileX ) {
      return false;
    }
    if ( tileY != aRequest.tileY ) {
      return false;
    }
    // The callback must be non-null, and it is compared with equals, not by identity.
    if ( !callback.equals( aRequest.callback ) ) {
      return false;
    }
    return true;
  }

  /**
   * Returns the hash code of this object.
   *
   * @return the hash code of this object.
   */
  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append( "TLcdQuadTreeTileRequest{" );
    b.append( "fLevel=" ).append( level );
    b.append( ", fTileX=" ).append( tileX );
    b.append( ", fTileY=" ).append( tileY );
    b.append( '}' );
    return b.toString();
  }
}

/*
 * Identifies one tile request by quad-tree level, tile x and tile y, plus the callback to notify.
 * Equality needs all four to match, but the hash is computed once from the coordinates alone. As a
 * result, two requests for the same tile with different callbacks share a hash yet stay unequal.
 * matchesTile and matchesCoordinates compare position only and ignore the callback.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

/**
 * Request for a tile of a quad-tree tile set.
 * A request consists of the tile coordinates {@code (level, x, y)} and a callback.
 */
public class QuadTreeTileRequest {

  protected final int level;
  protected final long fTileX;
  protected final long fTileY;
  protected final ILinQuadTreeTileCallback callback;
  private final int hash;

  public QuadTreeTileRequest( TLinQuadTreeTile aTile, ILinQuadTreeTileCallback aCallback ) {
    this( aTile.getLevel(), aTile.getTileX(), aTile.getTileY(), aCallback );
  }

  public QuadTreeTileRequest( int aLevel, long aTileX, long aTileY, ILinQuadTreeTileCallback aCallback ) {
    this.level = aLevel;
    this.fTileX = aTileX;
    this.fTileY = aTileY;
    this.callback = aCallback;
    this.hash = computeHash( aLevel, aTileX, aTileY );
  }

  /**
   * Folds each long into an int by XORing its upper and lower halves, then combines the values
   * with factor 31. For example, level 2, x 3, y 5 gives (2*31+3)*31+5 = 2020.
   */
  protected static int computeHash( int aLevel, long aTileX, long aTileY ) {
    int result = aLevel;
    result = 31 * result + (int) (aTileX ^ (aTileX >>> 32));
    result = 31 * result + (int) (aTileY ^ (aTileY >>> 32));
    return result;
  }

  public int getLevel() {
    return level;
  }

  public long getTileX() {
    return fTileX;
  }

  public long getTileY() {
    return fTileY;
  }

  public ILinQuadTreeTileCallback getCallback() {
    return callback;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null ) {
      return false;
    }
    if ( o instanceof QuadTreeTileRequest ) {
      return matchesRequest( (QuadTreeTileRequest) o );
    }
    else {
      return false;
    }
  }

  protected final boolean matchesRequest( QuadTreeTileRequest aRequest ) {
    if ( level != aRequest.level ) {
      return false;
    }
    if ( fTileX != aRequest.fTileX ) {
      return false;
    }
    if ( fTileY != aRequest.fTileY ) {
      return false;
    }
    // Compared with equals on this request's callback, so that callback must not be null here.
    if ( !callback.equals( aRequest.callback ) ) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return hash;
  }

  @Override
  public String toString() {
    return "TLcdQuadTreeTileRequest{" +
           "fLevel=" + level +
           ", fTileX=" + fTileX +
           ", fTileY=" + fTileY +
           '}';
  }

  public boolean matchesTile( TLinQuadTreeTile aTile ) {
    return level == aTile.getLevel() && fTileX == aTile.getTileX() && fTileY == aTile.getTileY();
  }

  public boolean matchesCoordinates( int aLevel, long aTileX, long aTileY ) {
    return level == aLevel && fTileX == aTileX && fTileY == aTileY;
  }
}

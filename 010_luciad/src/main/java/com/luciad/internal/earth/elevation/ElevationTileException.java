package com.luciad.internal.earth.elevation;

/**
 * Unchecked wrapper that records which elevation tile failed, so the load error is charged to its
 * asset.
 */
public class ElevationTileException extends RuntimeException {

  private final ElevationTile tile;

  public ElevationTileException(Exception aException, ElevationTile aTile) {
    super("Error while retrieving elevation for "+aTile.getModel().getModelDescriptor().getSourceName(), aException);
    tile = aTile;
  }

  public ElevationTile getTile() {
    return tile;
  }

  /**
   * Returns the underlying exception, which is also available via {@link #getCause()} as a {@link Throwable}.
   * @return the underlying exception
   */
  public Exception getException() {
    // The constructor always stores an Exception as cause, so this cast holds.
    return (Exception) super.getCause();
  }

  @Override
  public Throwable getCause() {
    // Returns the same cause, typed as Exception.
    return getException();
  }

}

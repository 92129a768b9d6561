/*
 * Unchecked exception for failures during tile iteration; each constructor pairs the standard
 * message or cause with the tile being handled, so callers can read it back through getTile.
 */
package com.luciad.earth.tileset;

/**
 * Exception which occurs during tile iteration.
 *
 */
public class TLcdEarthTileSetIterationException extends RuntimeException{
  /**
   * Stored as given with no null check, so it may be null.
   */
  private final ALcdEarthTile tile;

  public TLcdEarthTileSetIterationException(ALcdEarthTile aTile) {
    tile = aTile;
  }

  public TLcdEarthTileSetIterationException(String s, ALcdEarthTile aTile) {
    super(s);
    tile = aTile;
  }

  public TLcdEarthTileSetIterationException(String message, Throwable cause, ALcdEarthTile aTile) {
    super(message, cause);
    tile = aTile;
  }

  public TLcdEarthTileSetIterationException(Throwable cause, ALcdEarthTile aTile) {
    super(cause);
    tile = aTile;
  }

  public ALcdEarthTile getTile() {
    return tile;
  }
}

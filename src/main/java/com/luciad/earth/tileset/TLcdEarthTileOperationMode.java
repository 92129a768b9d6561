package com.luciad.earth.tileset;

/**
 * Type safe constant for how the result of a method from the ILcdEarthTileSet should be delivered.
 *
 */
public class TLcdEarthTileOperationMode {

  /**
   * Constant indicating that the result can be delivered asynchronously.
   */
  public static final TLcdEarthTileOperationMode PREFER_ASYNCHRONOUS = new TLcdEarthTileOperationMode("PREFER_ASYNCHRONOUS");
  /**
   * Constant indicating that the result should be delivered synchronously.
   */
  public static final TLcdEarthTileOperationMode FORCE_SYNCHRONOUS = new TLcdEarthTileOperationMode("FORCE_SYNCHRONOUS");

  /**
   * There is no equals override, so the two constants are compared by identity, and the private
   * constructor keeps them the only instances.
   */
  private final String displayName;

  private TLcdEarthTileOperationMode(String aDisplayName) {
    displayName = aDisplayName;
  }

  public String toString() {
    return displayName;
  }
}

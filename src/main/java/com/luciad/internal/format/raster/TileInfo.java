package com.luciad.internal.format.raster;

/**
 * Represents a tile with a name and a size in cells.
 */
public class TileInfo {
  //The path of the tile
  private String name;

  //The width of the tile in number of cells
  private int width;

  //The depth of the tile in number of cells
  private int depth;

  /**
   * Create an instance for the given arguments.
   *
   * @param aName  The node's name.
   * @param aWidth the horizontal cell count.
   * @param aDepth the vertical cell count.
   */
  public TileInfo(String aName, int aWidth, int aDepth) {
    // Stored as given; a null name or a zero or negative cell count is not rejected here.
    name = aName;
    width = aWidth;
    depth = aDepth;
  }

  /**
   * Returns the path of this tile.
   *
   * @return the path of the tile
   */
  public String getName() {
    return name;
  }


  /**
   * Returns the horizontal cell count.
   *
   * @return the horizontal cell count
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the vertical cell count.
   *
   * @return the vertical cell count
   */
  public int getDepth() {
    // Depth is the vertical cell count, not an elevation extent.
    return depth;
  }
}

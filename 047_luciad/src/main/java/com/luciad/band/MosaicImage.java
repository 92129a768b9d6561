package com.luciad.band;

/**
 * A mosaic image: a grid of tiles that cover a contiguous area.
 */
public abstract class MosaicImage extends ImageBase {

  /**
   * Passes through the ImageBase constructor check, which accepts MosaicImage subclasses.
   */
  protected MosaicImage() {
    super();
  }

  /**
   * Returns the tile at the given column and row.
   *
   * @param column index of column to retrieve
   * @param row index of row to retrieve
   * @return the tile
   */
  public abstract BasicImage getTile(long column, long row);

  /**
   * Returns the descriptor for this mosaic.
   *
   * @return the descriptor for this mosaic.
   */
  public abstract MosaicDescriptor getMosaicDescriptor();

  @Override
  public ImageConfiguration getDescriptor() {
    // Exposes the mosaic descriptor as the generic descriptor, which supplies the image bounds.
    return getMosaicDescriptor();
  }

}

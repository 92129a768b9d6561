package com.luciad.band;

/**
 * This class represents an image pyramid: a number of levels, each a {@link MosaicImage}.
 */
public abstract class ImagePyramid extends ImageBase {
  /**
   * Protected constructor, only custom subclasses of this class can be used.
   */
  protected ImagePyramid() {
    // The ImageBase constructor accepts ImagePyramid subclasses, so this check passes.
    super();
  }

  /**
   * Returns the mosaic of the given level.
   *
   * @param i the level of the image
   * @return the mosaic of that level
   */
  public abstract MosaicImage getLevel2(int i);

  /**
   * Returns the descriptor for this image pyramid.
   *
   * @return The descriptor of this image pyramid.
   */
  public abstract PyramidDescriptor getPyramidDescriptor();

  @Override
  public ImageConfiguration getDescriptor() {
    // Exposes the pyramid descriptor, which supplies the image bounds.
    return getPyramidDescriptor();
  }

}

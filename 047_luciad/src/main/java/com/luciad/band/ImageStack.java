package com.luciad.band;

/**
 * This class represents an image stack: a number of frames, each a {@link BasicImage}.
 */
public abstract class ImageStack extends ImageBase {
  /**
   * Protected constructor, only custom subclasses of this class can be used.
   */
  protected ImageStack() {
    // The ImageBase constructor accepts ImageStack subclasses, so this check passes.
    super();
  }

  /**
   * Returns the frame at the given index.
   *
   * @param i the index of the frame
   * @return the frame
   */
  public abstract BasicImage getFrame(int i);

  /**
   * Returns the descriptor for this image stack.
   *
   * @return The descriptor of this image stack.
   */
  public abstract ImageStackDescriptor getStackDescriptor();

  @Override
  public ImageConfiguration getDescriptor() {
    // Exposes the stack descriptor; toPyramid reads its frame count and kind.
    return getStackDescriptor();
  }
}

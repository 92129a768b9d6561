package com.luciad.imaging.ops;

import com.luciad.band.ImageBase;

/**
 * An operator chain can be used to apply a sequence of image operators successively, the output of one operator is passed to the next
 * one as input.
 *
 * <p>You can use an {@link OperatorChainBuilder} to create a chain, either by adding individual operators
 * to it, or by using the convenience methods supplied by it.</p>
 *
 */
public abstract class ImageOperatorChain {

  /**
   * Applies the operators in turn to image and returns the last output.
   */
  public abstract ImageBase apply(ImageBase image);

  /**
   * Constructs a new builder for this class.
   *
   * @return a new builder for this image operator chain class.
   */
  public static OperatorChainBuilder newBuilder() {
    return new OperatorChainBuilder();
  }
}

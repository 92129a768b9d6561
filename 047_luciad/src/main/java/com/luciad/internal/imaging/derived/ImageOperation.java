package com.luciad.internal.imaging.derived;

import com.luciad.internal.imaging.kernel.BuiltInKernel;
import com.luciad.internal.imaging.kernel.Kernel;

import java.io.IOException;

/**
 * An image operation defines the pixel operation that is performed per pixel.
 */
public abstract class ImageOperation {
  /**
   * Creates an operation without a renderer, so getRenderer returns null for it.
   */
  public static ImageOperation create(String aName, RectangleTransform aRegionTransform, String aKernelCode) throws IOException {
    return BuiltInKernel.fromSourceData(aName, aKernelCode, aRegionTransform, null);
  }

  public static ImageOperation create(String aName, RectangleTransform aRegionTransform, String aKernelCode, ImageRenderer aImageRenderer) throws IOException {
    return BuiltInKernel.fromSourceData(aName, aKernelCode, aRegionTransform, aImageRenderer);
  }

  /**
   * Only Kernel subclasses may exist. Any other subclass fails at construction, which is why
   * callers may cast an ImageOperation to Kernel.
   */
  protected ImageOperation() {
    if (!(Kernel.class.isAssignableFrom(getClass()))) {
      throw new IllegalArgumentException(ImageOperation.class.getSimpleName() + " is not a user implementable class");
    }
  }

  /**
   * The symbolic name of the operation.
   *
   * @return the symbolic name.
   */
  public abstract String getName();

  /**
   *
   * @return the renderer used to render this operation, or <code>null</code> if none is specified.
   */
  public abstract ImageRenderer getRenderer();

  /**
   * Maps a requested region of the result onto the region to read from a source image.
   *
   * @return The image region transformation.
   */
  public abstract RectangleTransform getRegionTransform();
}

package com.luciad.internal.imaging.kernel;

import com.luciad.internal.imaging.derived.ImageOperation;
import com.luciad.internal.imaging.derived.ImageRenderer;
import com.luciad.internal.imaging.derived.RectangleTransform;

import java.io.IOException;

/**
 * Base type for image operations run from a parsed kernel program or, for some built-ins, from a
 * region transform alone.
 */
public abstract class Kernel extends ImageOperation {

  /**
   * Returns the shared, cached instance for the name. An unknown name throws
   * IllegalArgumentException.
   */
  public static Kernel ofBuiltIn(String name) {
    return BuiltInKernel.getBuiltIn(name);
  }

  /**
   * Loads a kernel from the given source file. If multiple kernels are defined in the source,
   * the kernel whose function name equals the given name is used.
   *
   * @param kernelId   The kernel function name.
   * @param path       The path of the source file.
   * @param options    The region transform of the kernel.
   * @param renderer   The renderer of the kernel.
   */
  public static Kernel load(String kernelId, String path, RectangleTransform options, ImageRenderer renderer) throws IOException {
    // The result is never built-in and sees only the public image header, not the internal one.
    return BuiltInKernel.fromSource(kernelId, path, options, renderer);
  }

  public abstract KernelProgram getProgram();

  public abstract boolean isBuiltIn();
}

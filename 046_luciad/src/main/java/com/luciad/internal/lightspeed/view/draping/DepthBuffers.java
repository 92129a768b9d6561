package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.view.atmosphere.RenderQualities;
import com.luciad.view.graphics.gl.GLFunctions;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Utility class for reading depth values from the GL.
 */
public final class DepthBuffers {
  /**
   * OpenGL enum values for the constants named here.
   */
  private static final int GL_PIXEL_PACK_BUFFER = 35051;
  private static final int GL_READ_ONLY = 35000;
  private static final int GL_DEPTH_COMPONENT = 6402;
  private static final int GL_UNSIGNED_INT = 5125;
  private static final int GL_DEPTH_STENCIL_EXT = 34041;
  private static final int GL_UNSIGNED_INT_24_8_EXT = 34042;

  private static boolean needsCheck = true;
  private static boolean useNativeRead = false;

  private DepthBuffers() {

  }

  /**
   * The driver check runs once, on first use, and its result is kept for the rest of the run.
   */
  private static boolean useNativeDepthRead() {
    if (needsCheck) {
      // True selects GL_DEPTH_COMPONENT/GL_UNSIGNED_INT. Otherwise the packed depth-stencil
      // GL_UNSIGNED_INT_24_8_EXT format is used.
      useNativeRead = RenderQualities.isBuggyDriver();
      needsCheck = false;
    }
    return useNativeRead;
  }

  /**
   * Reads the depth buffer.
   *
   * @param aPaintContext   the context to read from.
   * @param aX          the minX of the rectangle to read.
   * @param aY          the minY of the rectangle to read.
   * @param aWidth      the width of the rectangle to read.
   * @param aHeight     the height of the rectangle to read.
   * @param aViewHeight the height of the view, which is used to convert from a top-down coordinate space to a bottom-up coordinate space.
   * @param aDepthValues     the resulting DepthValues; should be allocated to the correct size beforehand.
   */
  public static void readDepthToValues(ILcdGLDrawable aPaintContext, int aX, int aY, int aWidth, int aHeight, int aViewHeight, DepthBuffer aDepthValues) {
    if (aDepthValues == null) {
      throw new NullPointerException("DepthValues should not be null");
    }
    // values must already hold exactly aWidth * aHeight ints. A buffer created with size 0 fails
    // here until allocateSize is called.
    if (aDepthValues.values == null || aDepthValues.getSize() != aWidth * aHeight) {
      throw new IllegalArgumentException("Call DepthValues.allocateSize(int) first");
    }
    readPixels(aPaintContext, aX, aY, aWidth, aHeight, aViewHeight, aDepthValues.useDepthFormat, aDepthValues.values);
  }

  /**
   * Reads the depth buffer to the currently set PBO, or without a PBO if not set.
   *
   * @param aPaintContext   the context to read from.
   * @param aX          the minX of the rectangle to read.
   * @param aY          the minY of the rectangle to read.
   * @param aWidth      the width of the rectangle to read.
   * @param aHeight     the height of the rectangle to read.
   * @param aViewHeight the height of the view, which is used to convert from a top-down coordinate space to a bottom-up coordinate space.
   */
  public static void readDepth(ILcdGLDrawable aPaintContext, int aX, int aY, int aWidth, int aHeight, int aViewHeight) {
    // values is null, so glReadPixels writes to offset 0 of the bound pixel pack buffer. The
    // values are fetched later with readDepthInto.
    readPixels(aPaintContext, aX, aY, aWidth, aHeight, aViewHeight, useNativeDepthRead(), null);
  }

  /**
   * Reads the currently mapped PBO directly into the given DepthValues.
   *
   * @param aPaintContext  current GL context.
   * @param aDepthValues the resulting DepthValues.
   */
  public static void readDepthInto(ILcdGLDrawable aPaintContext, DepthBuffer aDepthValues) {
    if (aDepthValues == null) {
      throw new NullPointerException("DepthValues should not be null");
    }
    if (aDepthValues.values == null) {
      throw new IllegalArgumentException("Call DepthValues.allocateSize(int) first");
    }
    GLFunctions _gl = aPaintContext.getGL();
    // Copies values.length ints from the mapped pack buffer, then unmaps it. The buffer must hold
    // at least that many ints.
    ByteBuffer _bb = _gl.glMapBuffer(GL_PIXEL_PACK_BUFFER, GL_READ_ONLY);
    _bb.asIntBuffer()
       .get(aDepthValues.values);
    _gl.glUnmapBuffer(GL_PIXEL_PACK_BUFFER);
  }

  /**
   * Reads a single depth value for a single pixel.
   *
   * @param aPaintContext   the current GL context.
   * @param aX          the x-coordinate of the pixel in top-down coordinates.
   * @param aY          the y-coordinate of the pixel in top-down coordinates.
   * @param aViewHeight the height of the view, which is used to convert from a top-down coordinate space to a bottom-up coordinate space.
   * @return the depth value in the range [0, 1].
   */
  public static float readSingleDepth(ILcdGLDrawable aPaintContext, int aX, int aY, int aViewHeight) {
    DepthBuffer _depthValues = createDepthValues(1);
    readDepthToValues(aPaintContext, aX, aY, 1, 1, aViewHeight, _depthValues);
    return _depthValues.getDepth(0);
  }

  public static DepthBuffer createDepthValues(int aSize) {
    // A size of 0 leaves values null.
    int[] _values = (aSize == 0 ? null : new int[aSize]);
    boolean _useDepthFormat = useNativeDepthRead();
    return new DepthBuffer(_values, _useDepthFormat);
  }

  /**
   * @return always <code>true</code>
   */
  private static boolean readPixels(ILcdGLDrawable aPaintContext, int aX, int aY, int aWidth, int aHeight, int aViewHeight, boolean aUseDepthFormat, int[] values) {
    GLFunctions _gl = aPaintContext.getGL();
    int _format = aUseDepthFormat ? GL_DEPTH_COMPONENT : GL_DEPTH_STENCIL_EXT;
    int _type = aUseDepthFormat ? GL_UNSIGNED_INT : GL_UNSIGNED_INT_24_8_EXT;
    if (values != null) {
      IntBuffer _ibb = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(values.length);
      // GL rows count from the bottom. A top-down rectangle at aY with aHeight rows starts at row
      // aViewHeight - aY - aHeight, e.g. 600 - 10 - 2 = 588.
      _gl.glReadPixels(aX, aViewHeight - aY - aHeight, aWidth, aHeight, _format, _type, _ibb);
      // Rewound so that the copy starts at the first pixel.
      _ibb.rewind();
      _ibb.get(values);
    } else {
      _gl.glReadPixels(aX, aViewHeight - aY - aHeight, aWidth, aHeight, _format, _type, 0L);
    }
    return true;
  }
}

/*
 * Reads depth from the bound frame buffer through the GL binding. readDepth sizes the target
 * buffer, reads a block of pixels into a fresh NIO buffer and copies the values out. readDepthAt
 * reads a single pixel through the same path, and createDepthValues makes the buffers both methods
 * fill.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.IntBuffer;

/**
 * Reads depth values of the frame buffer that is bound.
 */
public final class DepthDrapingRenderer {

  // OpenGL enum values.
  private static final int GL_DEPTH_COMPONENT = 6402;
  private static final int GL_UNSIGNED_INT = 5125;

  /**
   * Only static methods; no instances.
   */
  private DepthDrapingRenderer() {
  }

  /**
   * Reads the depth of a rectangle of pixels (x and y from the top left) into the given buffer, row
   * by row from the bottom row up; the buffer holds aWidth * aHeight values.
   */
  public static void readDepth(ILcdGLDrawable aGLDrawable, int aX, int aY, int aWidth, int aHeight, int aViewHeight, DepthBuffer aDepthValuesSFCT) {
    // The target is sized before the read, so its length always matches the NIO buffer it is
    // filled from below.
    aDepthValuesSFCT.allocateSize(aWidth * aHeight);
    ILcdGL gl = aGLDrawable.getGL();
    IntBuffer buffer = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(aWidth * aHeight);
    // GL rows count from the bottom.
    gl.glReadPixels(aX, aViewHeight - aY - aHeight, aWidth, aHeight, GL_DEPTH_COMPONENT, GL_UNSIGNED_INT, buffer);
    // The read leaves the position where it was, so rewinding first makes the bulk get start at
    // the first value.
    buffer.rewind();
    buffer.get(aDepthValuesSFCT.values);
  }

  /**
   * Returns the depth, in [0, 1], of the pixel at the given position (from the top left).
   */
  public static float readDepthAt(ILcdGLDrawable aGLDrawable, int aX, int aY, int aViewHeight) {
    DepthBuffer depth = createDepthValues(1);
    readDepth(aGLDrawable, aX, aY, 1, 1, aViewHeight, depth);
    // The one value read is the only entry in the new buffer, so index 0 is that pixel.
    return depth.getDepth(0);
  }

  /**
   * Returns a buffer for the given number of depth values (32 bit unsigned depth).
   */
  public static DepthBuffer createDepthValues(int aSize) {
    return new DepthBuffer(new int[aSize], true);
  }
}

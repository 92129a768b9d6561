/*
 * Saves the current frame buffer binding, blits two depth rows from it into another frame buffer
 * through separate read and draw bindings, and restores the binding.
 */
package com.luciad.internal.lightspeed.view.resources.rendertarget;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

/**
 * Frame buffer helpers for render targets.
 */
public final class RenderTargetUtilities {

  // OpenGL enum values.
  private static final int GL_FRAMEBUFFER_EXT = 36160;
  private static final int GL_FRAMEBUFFER_BINDING_EXT = 36006;
  private static final int GL_READ_FRAMEBUFFER_EXT = 36008;
  private static final int GL_DRAW_FRAMEBUFFER_EXT = 36009;
  private static final int GL_DEPTH_BUFFER_BIT = 256;
  private static final int GL_NEAREST = 9728;

  private RenderTargetUtilities() {
  }

  /**
   * Fills a frame buffer of two rows with the depth of the bottom and the top row of the frame buffer
   * that is bound now (of the given width and height): the bottom row goes to row 0, the top row to
   * row 1. The frame buffer that was bound stays bound.
   */
  public static void setupFrameBuffer(ILcdGLDrawable aGLDrawable, int aFrameBufferName, int aWidth, int aHeight) {
    // With no pixels to copy, nothing is bound or blitted.
    if (aWidth <= 0 || aHeight <= 0) {
      return;
    }
    ILcdGL gl = aGLDrawable.getGL();
    int[] current = new int[1];
    // Reading the current binding lets it serve as the blit source and be restored at the end.
    gl.glGetIntegerv(GL_FRAMEBUFFER_BINDING_EXT, current, 0);
    gl.glBindFramebufferEXT(GL_READ_FRAMEBUFFER_EXT, current[0]);
    gl.glBindFramebufferEXT(GL_DRAW_FRAMEBUFFER_EXT, aFrameBufferName);
    // Depth blits need GL_NEAREST. Example: width 4 and height 3 copy source row 0 to target row
    // 0, then source row 2 to target row 1.
    gl.glBlitFramebufferEXT(0, 0, aWidth, 1, 0, 0, aWidth, 1, GL_DEPTH_BUFFER_BIT, GL_NEAREST);
    gl.glBlitFramebufferEXT(0, aHeight - 1, aWidth, aHeight, 0, 1, aWidth, 2, GL_DEPTH_BUFFER_BIT, GL_NEAREST);
    // Binding GL_FRAMEBUFFER sets both the read and the draw binding back to the saved frame
    // buffer.
    gl.glBindFramebufferEXT(GL_FRAMEBUFFER_EXT, current[0]);
  }
}

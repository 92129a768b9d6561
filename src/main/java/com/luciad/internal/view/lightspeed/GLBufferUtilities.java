/*
 * Holds OpenGL helpers for view drawables. It builds bit masks for glClear and finds the render
 * buffer attached as depth to the currently bound framebuffer object. It also builds an off-screen
 * drawable from a view configuration. The constants are the named GL enum values these calls take.
 */
package com.luciad.internal.view.lightspeed;

import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGLOffScreenDrawable;
import com.luciad.view.opengl.binding.TLcdGLCapabilitiesChooser;

/**
 * Helpers for the buffers of the drawables that views paint into: the masks to clear them, the
 * depth-stencil buffer that render targets can share, and off-screen drawables made from a view
 * configuration.
 */
public final class GLBufferUtilities {

  /**
   * These bits are combined with bitwise OR into one glClear mask.
   */
  private static final int GL_COLOR_BUFFER_BIT = 0x4000;
  private static final int GL_DEPTH_BUFFER_BIT = 0x100;
  private static final int GL_STENCIL_BUFFER_BIT = 0x400;

  /**
   * Enums for glGetIntegerv and for the framebuffer attachment queries used by
   * getDepthStencilBuffer.
   */
  private static final int GL_FRAMEBUFFER_BINDING = 0x8CA6;
  private static final int GL_FRAMEBUFFER = 0x8D40;
  private static final int GL_DEPTH_ATTACHMENT = 0x8D00;
  private static final int GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE = 0x8CD0;
  private static final int GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME = 0x8CD1;
  private static final int GL_RENDERBUFFER = 0x8D41;

  private GLBufferUtilities() {
  }

  /**
   * @return the mask that clears the color, depth and stencil buffers
   */
  public static int getClearMask() {
    return GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT;
  }

  /**
   * @return the mask that clears the depth and stencil buffers, keeping the colors
   */
  public static int getDepthStencilClearMask() {
    return GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT;
  }

  /**
   * Returns the depth-stencil render buffer of the framebuffer that is bound on the drawable, so
   * that another render target can attach the same buffer.
   *
   * @param aGLDrawable the drawable whose GL context is current
   * @return the name of the render buffer, or -1 when the default framebuffer is bound or its
   *         depth attachment is no render buffer (nothing to share)
   */
  public static int getDepthStencilBuffer(ILcdGLDrawable aGLDrawable) {
    ILcdGL gl = aGLDrawable.getGL();
    int[] value = new int[1];
    gl.glGetIntegerv(GL_FRAMEBUFFER_BINDING, value);
    // A binding of zero means the default framebuffer is bound, which has no attachment to share.
    if (value[0] == 0) {
      return -1;
    }
    // Reset so that a query which writes nothing leaves 0, which fails the render buffer test
    // below instead of reusing the framebuffer name.
    value[0] = 0;
    gl.glGetFramebufferAttachmentParameterivEXT(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE, value, 0);
    // A depth attachment of another object type, or none, gives -1.
    if (value[0] != GL_RENDERBUFFER) {
      return -1;
    }
    // The same array receives the attachment's object name, which is returned as is.
    gl.glGetFramebufferAttachmentParameterivEXT(GL_FRAMEBUFFER, GL_DEPTH_ATTACHMENT, GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, value, 0);
    return value[0];
  }

  /**
   * Creates an off-screen drawable with the size, capabilities and shared GL context of a view
   * configuration.
   *
   * @param aConfig                the view configuration
   * @param aApplyResolutionScale  <code>true</code> to multiply the size by the configuration's
   *                               resolution scale factor (a view painted at another resolution)
   * @return the off-screen drawable
   */
  public static ILcdGLOffScreenDrawable createDrawable(TLinViewConfiguration aConfig, boolean aApplyResolutionScale) {
    // A 400 by 300 configuration with scale 1.5 gives 600 by 450; with aApplyResolutionScale false
    // the scale is ignored.
    double scale = aApplyResolutionScale ? aConfig.getResolutionScaleFactor() : 1.0;
    // Clamping to at least 1 keeps a zero width or height, or one that rounds to zero, from asking
    // for an empty drawable.
    int width = Math.max(1, (int) Math.round(aConfig.getWidth() * scale));
    int height = Math.max(1, (int) Math.round(aConfig.getHeight() * scale));
    return ALcdGLBinding.getInstance().getGLDrawableFactory().createGLOffScreenDrawable(width,
                                                                                        height,
                                                                                        aConfig.getGLCapabilities(),
                                                                                        new TLcdGLCapabilitiesChooser(),
                                                                                        aConfig.getShareWith());
  }
}

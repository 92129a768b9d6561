package com.luciad.internal.view.atmosphere;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.context.RenderSurface;
import com.luciad.view.opengl.context.SurfaceAttributes;

/**
 *
 * Utility class for easy access to offscreen FBO based surfaces.
 *
 */
public class FramebufferUtil {

  private FramebufferUtil() {
  }

  private final static Logger LOG = LoggerFactory.getLogger(FramebufferUtil.class);
  /**
   * Sharing is off by default; getSharedDepthBuffer returns -1 unless this option is enabled.
   */
  private static final TLinSystemProperty<Boolean> SHARE_DEPTH_STENCIL = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.shareDepthStencil", false, LOG);

  /**
   * Creates a surface with the size, pixel format and multisample format of the given configuration.
   *
   * @param aConfig The requested configuration.
   * @return the surface
   */
  public static RenderSurface createBuffer(RenderSurfaceConfig aConfig) {
    return createBuffer(aConfig, false);
  }

  /**
   * Creates a surface with the pixel format and multisample format of the given configuration.
   *
   * @param aConfig The requested configuration.
   * @param aFitToContent when true, the width and height of the configuration are multiplied by its resolution scale.
   *
   * @return the surface
   */
  public static RenderSurface createBuffer(RenderSurfaceConfig aConfig, boolean aFitToContent) {
    // With aFitToContent the scaled sizes are truncated: width 801 at scale 1.5 gives (int) 1201.5
    // = 1201.
    return ALcdGLBinding.getInstance().getFactory().createSurface(
      aFitToContent ? (int) (aConfig.getWidth() * aConfig.getResolutionScale()) : aConfig.getWidth(),
      aFitToContent ? (int) (aConfig.getHeight() * aConfig.getResolutionScale()) : aConfig.getHeight(),
      aConfig.getPixelFormat(), new SurfaceAttributes(), aConfig.getMultisampleFormat());
  }

  /**
   * Returns the bitmask for clearing the depth and color buffer, plus the stencil buffer
   * unless the driver is considered buggy.
   * @return the proper bitmask
   */
  public static int getClearMask() {
    // 16640: depth | color, 17664: depth | color | stencil
    return RenderQualities.isBuggyDriver() ? 16640 : 17664;
  }

  /**
   * Returns the bitmask for clearing the depth buffer, plus the stencil buffer
   * unless the driver is considered buggy.
   * @return the proper bitmask
   */
  public static int getStencilClearMask() {
    // 256: depth, 1280: depth | stencil
    return RenderQualities.isBuggyDriver() ? 256 : 1280;
  }

  /**
   * Returns the buffer that can be used by an offscreen frame buffer for rendering depth.
   * This is either an existing depth buffer used for the on-screen frame buffer,
   * or -1 when an offscreen depth buffer has to be allocated.
   *
   * @param aContext the paint context of the current thread
   * @return a buffer or -1.
   */
  public static int getSharedDepthBuffer(ILcdGLDrawable aContext) {
    // -1 tells the caller to allocate its own offscreen depth buffer.
    if ( !SHARE_DEPTH_STENCIL.getValue() ) {
      return -1;
    }
    ILcdGL context = aContext.getGL();
    int[] buf = new int[1];
    context.glGetIntegerv( 36006 /* GL_FRAMEBUFFER_BINDING */, buf );
    // Binding 0 is the default framebuffer; it is never shared, so the caller allocates its own
    // buffer.
    if ( buf[0] == 0 ) {
      return -1;
    }
    int[] ms = {0};
    aContext.getGL().glGetIntegerv( 32937 /* GL_SAMPLES */, ms );
    // Only a single-sampled framebuffer shares its buffer; more than one sample returns -1.
    if ( ms[0] > 1 ) {
      return -1;
    }
    // Reuses buf to return the name of the object at the combined depth-stencil attachment, which
    // is 0 if nothing is attached.
    context.glGetFramebufferAttachmentParameterivEXT( 36160 /* GL_FRAMEBUFFER */, 33306 /* GL_DEPTH_STENCIL_ATTACHMENT */,
                                                   36049 /* GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME */, buf, 0 );
    return buf[0];
  }

  /**
   * Returns whether an object is attached at the stencil attachment point of the currently bound framebuffer.
   * Will return true if the currently bound framebuffer is the default framebuffer.
   *
   * @param aContext the paint context of the current thread
   * @return true if there is an attachment, false otherwise.
   */
  public static boolean hasDepthAttachment(ILcdGLDrawable aContext) {
    ILcdGL context = aContext.getGL();
    int[] buf = new int[1];
    //is it the default framebuffer?
    context.glGetIntegerv( 36006 /* GL_FRAMEBUFFER_BINDING */, buf );
    // The default framebuffer is assumed to have the attachment without querying it.
    if ( buf[0] == 0 ) {
      return true;
    }
    int[] attachment = new int[1];
    context.glGetFramebufferAttachmentParameterivEXT( 36160 /* GL_FRAMEBUFFER */, 36128 /* GL_STENCIL_ATTACHMENT */,
                                                   36049 /* GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME */, attachment, 0 );
    // A non-zero object name means something is attached.
    return attachment[0] != 0;
  }

}

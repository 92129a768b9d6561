/*
 * Manages a single-sample framebuffer whose color attachment is an RGBA16F texture, with an
 * optional DEPTH24_STENCIL8 renderbuffer that is either created here or shared by the caller. init
 * generates the objects, attaches them while the new framebuffer is bound, checks completeness,
 * restores the previous bindings and records a rough memory estimate. bind and unbind swap the
 * draw binding using one saved slot. destroy deletes the GL objects once and resets all ids to -1.
 * It serves as a probe target and as the resolve target of MultisampleFramebuffer.
 */
package com.luciad.internal.view.lightspeed.transparency.weighted;

import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.nio.Buffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Framebuffer with a floating point color texture and an optional depth-stencil renderbuffer.
 *
 */
public class TextureFramebuffer extends AbstractFramebuffer {

  /**
   * -1 before init and again after destroy.
   */
  private final int[] framebufferId = new int[]{-1};
  private final int[] colorTextureId = new int[]{-1};
  private final int[] depthRenderbufferId = new int[]{-1};
  /**
   * When true, the depth-stencil id came from the caller; it is attached but never allocated or
   * deleted here.
   */
  private final boolean sharesDepthStencil;
  /**
   * getAndSet lets only the first destroy call perform the deletion, even across threads.
   */
  private final AtomicBoolean destroyed = new AtomicBoolean(false);
  private final boolean withDepth;
  /**
   * Single slot written by bind and read by unbind, so pairs on one instance cannot nest.
   */
  private final int[] previousFramebuffer = new int[1];

  /**
   * With depth and with its own depth-stencil buffer.
   */
  public TextureFramebuffer(int width, int height) {
    this(width, height, true, -1);
  }

  /**
   * @param width                 the width of the buffer
   * @param height                the height of the buffer
   * @param sharedDepthStencilName id of shared depth-stencil
   */
  public TextureFramebuffer(int width, int height, int sharedDepthStencilName) {
    this(width, height, true, sharedDepthStencilName);
  }

  /**
   * @param width     the width of the buffer
   * @param height    the height of the buffer
   * @param withDepth true if the FBO should have a zbuffer
   */
  public TextureFramebuffer(int width, int height, boolean withDepth) {
    this(width, height, withDepth, -1);
  }

  /**
   * A shared id combined with withDepth false is stored but never attached, because attachment
   * only happens when withDepth is true.
   */
  private TextureFramebuffer(int width, int height, boolean withDepth, int sharedDepthStencilName) {
    super(width, height);

    sharesDepthStencil = sharedDepthStencilName != -1;
    if (sharesDepthStencil) {
      depthRenderbufferId[0] = sharedDepthStencilName;
    }

    this.withDepth = withDepth;
  }

  /**
   * Without a separate resolve step, the framebuffer itself is always the active one.
   */
  @Override
  public int getActiveId() {
    return getID();
  }

  @Override
  public int getID() {
    return framebufferId[0];
  }

  @Override
  public int getColorTextureId() {
    return colorTextureId[0];
  }

  @Override
  public int getDepthRenderbufferId() {
    return depthRenderbufferId[0];
  }

  /**
   * Accepts any of three routes, checked in order: GL 3.0, GL 2.0 with GL_ARB_framebuffer_object,
   * or GL 2.0 with the four EXT and ARB extensions covering framebuffers, blitting, packed
   * depth-stencil and float textures.
   */
  public static boolean isCompatible(ILcdGLDrawable drawable) {
    TLspOpenGLProfile extensionProfile = new ProfileRequirement(TLspOpenGLProfile.LIGHTSPEED_MINIMUM,
                                                                2,
                                                                0,
                                                                new String[]{"GL_EXT_framebuffer_object",
                                                                             "GL_EXT_framebuffer_blit",
                                                                             "GL_EXT_packed_depth_stencil",
                                                                             "GL_ARB_texture_float"});
    TLspOpenGLProfile arbProfile = new ProfileRequirement(TLspOpenGLProfile.LIGHTSPEED_MINIMUM,
                                                          2,
                                                          0,
                                                          new String[]{"GL_ARB_framebuffer_object"}
    );
    TLspOpenGLProfile coreProfile = new ProfileRequirement(TLspOpenGLProfile.LIGHTSPEED_MINIMUM,
                                                           3,
                                                           0,
                                                           null
    );
    return coreProfile.isCompatible(drawable) || arbProfile.isCompatible(drawable) || extensionProfile.isCompatible(drawable);
  }

  private static class ProfileRequirement extends TLspOpenGLProfile {
    private ProfileRequirement(TLspOpenGLProfile requiredBaseLine, int requiredMajorVersion, int requiredMinorVersion, String[] requiredExtensions) {
      super(requiredBaseLine, requiredMajorVersion, requiredMinorVersion, requiredExtensions);
    }
  }

  @Override
  public void init(ILcdGLDrawable drawable) {
    final ILcdGL gl = drawable.getGL();

    int width = getWidth();
    int height = getHeight();

    gl.glGenFramebuffersEXT(1, framebufferId, 0);

    int[] currentFBO = new int[1];
    int[] currentFBO_Read = new int[1];
    int[] currentFBO_Draw = new int[1];

    // remember the current FBO bindings
    gl.glGetIntegerv(36006 /* GL_FRAMEBUFFER_BINDING */, currentFBO);
    gl.glGetIntegerv(36010 /* GL_READ_FRAMEBUFFER_BINDING */, currentFBO_Read);
    gl.glGetIntegerv(36006 /* GL_DRAW_FRAMEBUFFER_BINDING */, currentFBO_Draw);

    // Binding here makes the texture and renderbuffer attachments below apply to the new
    // framebuffer.
    gl.glBindFramebufferEXT(36160 /* GL_FRAMEBUFFER */, framebufferId[0]);

    gl.glGenTextures(1, colorTextureId, 0);
    gl.glBindTexture(3553 /* GL_TEXTURE_2D */, colorTextureId[0]);
    // A null pixel pointer allocates half-float RGBA storage without uploading data.
    gl.glTexImage2D(3553 /* GL_TEXTURE_2D */, 0, 34842 /* GL_RGBA16F */, width, height, 0, 6408 /* GL_RGBA */, 5126 /* GL_FLOAT */, (Buffer) null);

    // Clamped wrapping and linear filtering apply when the color texture is later sampled.
    gl.glTexParameteri(3553 /* GL_TEXTURE_2D */, 10242 /* GL_TEXTURE_WRAP_S */, 10496 /* GL_CLAMP */);
    gl.glTexParameteri(3553 /* GL_TEXTURE_2D */, 10243 /* GL_TEXTURE_WRAP_T */, 10496 /* GL_CLAMP */);
    gl.glTexParameteri(3553 /* GL_TEXTURE_2D */, 10241 /* GL_TEXTURE_MIN_FILTER */, 9729 /* GL_LINEAR */);
    gl.glTexParameteri(3553 /* GL_TEXTURE_2D */, 10240 /* GL_TEXTURE_MAG_FILTER */, 9729 /* GL_LINEAR */);

    gl.glFramebufferTexture2DEXT(36160 /* GL_FRAMEBUFFER */, 36064 /* GL_COLOR_ATTACHMENT0 */, 3553 /* GL_TEXTURE_2D */, colorTextureId[0], 0);
    // Unbinds the texture so this framebuffer's texture is not left bound to the current texture
    // unit.
    gl.glBindTexture(3553 /* GL_TEXTURE_2D */, 0);

    if (withDepth) {
      // Own renderbuffers are generated and given storage; a shared one is only bound and
      // attached.
      if (!sharesDepthStencil) {
        gl.glGenRenderbuffersEXT(1, depthRenderbufferId, 0);
      }
      gl.glBindRenderbufferEXT(36161 /* GL_RENDERBUFFER */, depthRenderbufferId[0]);
      if (!sharesDepthStencil) {
        gl.glRenderbufferStorageEXT(36161 /* GL_RENDERBUFFER */,
                                    35056 /* GL_DEPTH24_STENCIL8 */,
                                    width,
                                    height);
      }
      gl.glFramebufferRenderbufferEXT(36160 /* GL_FRAMEBUFFER */,
                                      36096 /* GL_DEPTH_ATTACHMENT */,
                                      36161 /* GL_RENDERBUFFER */,
                                      depthRenderbufferId[0]);
      gl.glFramebufferRenderbufferEXT(36160 /* GL_FRAMEBUFFER */,
                                      36128 /* GL_STENCIL_ATTACHMENT */,
                                      36161 /* GL_RENDERBUFFER */,
                                      depthRenderbufferId[0]);
      if (sharesDepthStencil) {
        // Clear the shared depth-stencil buffer now attached to this framebuffer
        gl.glClear(GLBufferUtilities.getDepthStencilClearMask());
      }
    }

    // Completeness is checked while this framebuffer is still bound.
    boolean complete = isComplete(gl);

    gl.glBindFramebufferEXT(36160 /* GL_FRAMEBUFFER */, currentFBO[0]);
    gl.glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, currentFBO_Draw[0]);
    // The estimate below counts 12 bytes per pixel with depth and 8 without, so a 4x4 probe target
    // is 192 or 128 bytes.
    gl.glBindFramebufferEXT(36008 /* GL_READ_FRAMEBUFFER */, currentFBO_Read[0]);

    //pretty rough estimate
    bytesUsed = withDepth ? 3 * 4 * width * height : 2 * 4 * width * height;

    // Frees what was created before throwing, so a caller that catches the exception has nothing
    // left to release.
    if (!complete) {
      destroy(drawable);
      throw new RuntimeException("Frame buffer not complete.");
    }
  }

  private boolean isComplete(ILcdGL gl) {
    return gl.glIsFramebufferEXT(framebufferId[0]) && gl.glCheckFramebufferStatusEXT(36160 /* GL_FRAMEBUFFER */) ==
                                                      36053 /* GL_FRAMEBUFFER_COMPLETE */;

  }

  @Override
  public void destroy(ILcdGLDrawable drawable) {
    if (!destroyed.getAndSet(true)) {
      ILcdGL gl = drawable.getGL();

      // Deletion is skipped when the id does not name a framebuffer object.
      if (gl.glIsFramebufferEXT(framebufferId[0])) {
        gl.glDeleteFramebuffersEXT(1, framebufferId, 0);
      }
      gl.glDeleteTextures(1, colorTextureId, 0);
      // A shared depth-stencil buffer is left alone because its owner deletes it.
      if (withDepth && !sharesDepthStencil) {
        gl.glDeleteRenderbuffersEXT(1, depthRenderbufferId, 0);
      }

      bytesUsed = 0;
      // Resetting the ids makes the getters report -1 after destroy, including a shared
      // depth-stencil id.
      depthRenderbufferId[0] = -1;
      colorTextureId[0] = -1;
      framebufferId[0] = -1;
    }
  }

  @Override
  public void bind(ILcdGLDrawable drawable) {
    ILcdGL gl = drawable.getGL();
    // Saves the framebuffer binding, then redirects only the draw binding, so the read binding
    // stays as it was.
    gl.glGetIntegerv(36006 /* GL_FRAMEBUFFER_BINDING */, previousFramebuffer);
    gl.glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, framebufferId[0]);
  }

  @Override
  public void unbind(ILcdGLDrawable drawable) {
    drawable.getGL().glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, previousFramebuffer[0]);
  }
}

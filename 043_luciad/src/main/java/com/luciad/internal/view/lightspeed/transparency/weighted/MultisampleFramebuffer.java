/*
 * Manages a multisampled offscreen target with an RGBA16F color renderbuffer and a
 * DEPTH24_STENCIL8 renderbuffer, plus a single-sample texture framebuffer that receives the
 * resolved image. init creates the resolve target first, then its own framebuffer and storage,
 * verifies completeness and restores the previous bindings. bind and unbind redirect only the draw
 * binding to activeId, which prepare points at the multisample framebuffer and resolve points at
 * the resolve framebuffer. The color texture and depth ids handed out are those of the resolve
 * target, so callers sample the resolved result. destroy releases everything once.
 */
package com.luciad.internal.view.lightspeed.transparency.weighted;

import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

class MultisampleFramebuffer extends AbstractFramebuffer {

  /**
   * Always created with a depth buffer; its texture and depth renderbuffer are what
   * getColorTextureId and getDepthRenderbufferId report.
   */
  private TextureFramebuffer resolveFramebuffer;
  /**
   * Single-element arrays because the GL gen and delete calls take int arrays; they hold -1 until
   * init.
   */
  private int[] framebufferId = new int[]{-1};
  private int[] colorRenderbuffer = new int[]{-1};
  private int[] depthStencilRenderbuffer = new int[]{-1};
  /**
   * When true, the depth-stencil id comes from the caller and is attached but never allocated or
   * deleted here.
   */
  private final boolean sharesDepthStencil;
  private final int coverageSamples;
  private final int samples;
  /**
   * Framebuffer that bind targets: the multisample one after init or prepare, the resolve one
   * after resolve.
   */
  private int activeId = -1;
  private long bytesUsed;
  /**
   * Guards destroy so GL objects are deleted at most once, even though init itself may call
   * destroy on failure.
   */
  private boolean destroyed = false;
  /**
   * Single slot filled by bind and read by unbind, so bind/unbind pairs on one instance cannot
   * nest.
   */
  private int[] previousFramebuffer = new int[1];

  /**
   *
   * @param width         the width of the frame buffer
   * @param height        the height of the frame buffer
   * @param coverageSamples   the number of coverage samples requested, or 0 for none.
   *                      GL_NV_framebuffer_multisample_coverage must be present, if coverageSamples is
   *                      bigger than 0.
   * @param samples       the number of color samples requested.
   *                      These samples are resolved into the resolve buffer.
   * @param sharedDepthStencilName id of shared depth-stencil, or -1 to create a new one
   */
  MultisampleFramebuffer(int width, int height, int coverageSamples, int samples, int sharedDepthStencilName) {
    super(width, height);

    // -1 is the sentinel for no shared depth-stencil; any other value is taken as an existing
    // renderbuffer name.
    this.sharesDepthStencil = sharedDepthStencilName != -1;
    if (sharesDepthStencil) {
      depthStencilRenderbuffer[0] = sharedDepthStencilName;
    }

    // Only the Java object exists here; its GL objects are created in init.
    resolveFramebuffer = new TextureFramebuffer(width, height, true);
    this.samples = samples;
    this.coverageSamples = coverageSamples;
  }

  @Override
  public int getID() {
    return framebufferId[0];
  }

  @Override
  public int getActiveId() {
    return activeId;
  }

  @Override
  public int getColorTextureId() {
    return resolveFramebuffer.getColorTextureId();
  }

  @Override
  public int getDepthRenderbufferId() {
    return resolveFramebuffer.getDepthRenderbufferId();
  }

  @Override
  public void prepare(ILcdGLDrawable drawable) {
    // Switches rendering back to the multisample framebuffer, undoing the switch to the resolve
    // framebuffer made by an earlier resolve.
    activeId = getID();
  }

  /**
   * Requires texture framebuffer support for the resolve target, plus either GL 3.0 or GL 2.0 with
   * GL_ARB_framebuffer_object for multisample renderbuffers and blitting.
   */
  public static boolean isCompatible(ILcdGLDrawable drawable) {
    TLspOpenGLProfile extensionProfile = new ProfileRequirement(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0, new String[]{"GL_ARB_framebuffer_object"});
    TLspOpenGLProfile coreProfile = new ProfileRequirement(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 3, 0, null);

    return TextureFramebuffer.isCompatible(drawable)
           && (coreProfile.isCompatible(drawable) || extensionProfile.isCompatible(drawable));
  }

  /**
   * Lets this class build a TLspOpenGLProfile from a baseline, a version and an extension list.
   */
  private static class ProfileRequirement extends TLspOpenGLProfile {
    private ProfileRequirement(TLspOpenGLProfile requiredBaseLine, int requiredMajorVersion, int requiredMinorVersion, String[] requiredExtensions) {
      super(requiredBaseLine, requiredMajorVersion, requiredMinorVersion, requiredExtensions);
    }
  }

  @Override
  public boolean resolve(ILcdGLDrawable drawable, boolean blit) {
    // Without blitting, the resolve framebuffer simply becomes the active one
    if (!blit) {
      activeId = resolveFramebuffer.getID();
      return true;
    }

    ILcdGL gl = drawable.getGL();

    int width = getWidth();
    int height = getHeight();

    int[] currentFBO = new int[1];
    int[] currentFBO_Read = new int[1];
    int[] currentFBO_Draw = new int[1];

    // remember the current FBO bindings
    gl.glGetError(); // clear previous error
    // Errors were just cleared, so the glGetError after restoring bindings reflects only this blit
    // sequence.
    gl.glGetIntegerv(36006 /* GL_FRAMEBUFFER_BINDING */, currentFBO, 0);
    gl.glGetIntegerv(36010 /* GL_READ_FRAMEBUFFER_BINDING */, currentFBO_Read, 0);
    gl.glGetIntegerv(36006 /* GL_DRAW_FRAMEBUFFER_BINDING */, currentFBO_Draw, 0);

    // Reads from the multisample framebuffer and draws into the resolve framebuffer; blitting the
    // color bit collapses the samples to one per pixel, and NEAREST suffices because both have the
    // same size.
    gl.glBindFramebufferEXT(36008 /* GL_READ_FRAMEBUFFER */, getID());
    gl.glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, resolveFramebuffer.getID());

    gl.glBlitFramebufferEXT(0, 0, width, height,
                            0, 0, width, height,
                            16384 /* GL_COLOR_BUFFER_BIT */, 9728 /* GL_NEAREST */);

    // Restores the generic binding first, then draw and read separately, so the original read and
    // draw bindings come back even when they differed.
    gl.glBindFramebufferEXT(36160 /* GL_FRAMEBUFFER */, currentFBO[0]);
    gl.glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, currentFBO_Draw[0]);
    gl.glBindFramebufferEXT(36008 /* GL_READ_FRAMEBUFFER */, currentFBO_Read[0]);
    int error = gl.glGetError();
    // activeId moves to the resolve framebuffer even when an error is reported, so a failed blit
    // still leaves later binds targeting the resolve target.
    activeId = resolveFramebuffer.getID();
    if (error != 0 /* GL_NO_ERROR */) {
      return false;
    }
    return true;
  }

  @Override
  public void init(ILcdGLDrawable drawable) {
    // This check runs before any GL object is created, so throwing here leaves nothing to clean
    // up.
    if (coverageSamples > 0 && !TLspOpenGLProfile.isExtensionAvailable(drawable, "GL_NV_framebuffer_multisample_coverage")) {
      throw new RuntimeException("Trying to use " + coverageSamples + " coverage samples in multi-sample FBO, " +
                                 "while GL_NV_framebuffer_multisample_coverage is not supported");
    }
    ILcdGL gl = drawable.getGL();

    int width = getWidth();
    int height = getHeight();

    // The resolve target is initialized first; if it throws, this object's framebuffer and
    // renderbuffers are never generated.
    resolveFramebuffer.init(drawable);

    gl.glGenFramebuffersEXT(1, framebufferId, 0);
    gl.glGenRenderbuffersEXT(1, colorRenderbuffer, 0);
    if (!sharesDepthStencil) {
      gl.glGenRenderbuffersEXT(1, depthStencilRenderbuffer, 0);
    }

    activeId = framebufferId[0];
    int[] currentFBO = new int[1];
    int[] currentFBO_Read = new int[1];
    int[] currentFBO_Draw = new int[1];

    // remember the current FBO bindings
    gl.glGetIntegerv(36006 /* GL_FRAMEBUFFER_BINDING */, currentFBO);
    gl.glGetIntegerv(36010 /* GL_READ_FRAMEBUFFER_BINDING */, currentFBO_Read);
    gl.glGetIntegerv(36006 /* GL_DRAW_FRAMEBUFFER_BINDING */, currentFBO_Draw);

    // Bound as GL_FRAMEBUFFER so the attachments below go to this framebuffer for both reading and
    // drawing.
    drawable.getGL().glBindFramebufferEXT(36160 /* GL_FRAMEBUFFER */, activeId);

    // The depth-stencil renderbuffer is bound in both cases, but storage is only allocated for an
    // own buffer; a shared one is just attached.
    gl.glBindRenderbufferEXT(36161 /* GL_RENDERBUFFER */, depthStencilRenderbuffer[0]);
    if (!sharesDepthStencil) {
      if (coverageSamples == 0) {
        // With coverageSamples 0 the plain multisample call is used; otherwise the NV call takes
        // both coverage and color sample counts.
        gl.glRenderbufferStorageMultisampleEXT(36161 /* GL_RENDERBUFFER */,
                                               samples,
                                               35056 /* GL_DEPTH24_STENCIL8 */,
                                               width,
                                               height);
      } else {
        gl.glRenderbufferStorageMultisampleCoverageNV(36161 /* GL_RENDERBUFFER */,
                                                      coverageSamples,
                                                      samples,
                                                      35056 /* GL_DEPTH24_STENCIL8 */,
                                                      width,
                                                      height);
      }
    }
    // The one packed renderbuffer is attached both as depth and as stencil.
    gl.glFramebufferRenderbufferEXT(36160 /* GL_FRAMEBUFFER */,
                                    36096 /* GL_DEPTH_ATTACHMENT */,
                                    36161 /* GL_RENDERBUFFER */,
                                    depthStencilRenderbuffer[0]);
    gl.glFramebufferRenderbufferEXT(36160 /* GL_FRAMEBUFFER */,
                                    36128 /* GL_STENCIL_ATTACHMENT */,
                                    36161 /* GL_RENDERBUFFER */,
                                    depthStencilRenderbuffer[0]);

    gl.glBindRenderbufferEXT(36161 /* GL_RENDERBUFFER */, colorRenderbuffer[0]);
    if (coverageSamples == 0) {
      gl.glRenderbufferStorageMultisampleEXT(36161 /* GL_RENDERBUFFER */,
                                             samples,
                                             34842 /* GL_RGBA16F */,
                                             width,
                                             height);
    } else {
      gl.glRenderbufferStorageMultisampleCoverageNV(36161 /* GL_RENDERBUFFER */,
                                                    coverageSamples,
                                                    samples,
                                                    34842 /* GL_RGBA16F */,
                                                    width,
                                                    height);
    }
    gl.glFramebufferRenderbufferEXT(36160 /* GL_FRAMEBUFFER */,
                                    36064 /* GL_COLOR_ATTACHMENT0 */,
                                    36161 /* GL_RENDERBUFFER */,
                                    colorRenderbuffer[0]);

    // Estimate for this framebuffer only, 12 bytes per sample per pixel: 4 samples at 100x100
    // gives 3*4*4*100*100 = 480000 bytes; the resolve target is added in getBytes.
    bytesUsed = (long) (3 * 4 * samples * width * height);

    // Checked while this framebuffer is still bound, before the saved bindings are restored.
    boolean complete = isComplete(gl);

    gl.glBindFramebufferEXT(36160 /* GL_FRAMEBUFFER */, currentFBO[0]);
    gl.glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, currentFBO_Draw[0]);
    gl.glBindFramebufferEXT(36008 /* GL_READ_FRAMEBUFFER */, currentFBO_Read[0]);

    // On failure all objects, including the resolve target, are freed before throwing, so callers
    // only need to catch the exception.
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
    // A second call, such as from a caller's finally block after a failed init, does nothing.
    if (!destroyed) {
      ILcdGL gl = drawable.getGL();

      resolveFramebuffer.destroy(drawable);

      gl.glDeleteFramebuffersEXT(1, framebufferId, 0);
      gl.glDeleteRenderbuffersEXT(1, colorRenderbuffer, 0);
      if (!sharesDepthStencil) {
        gl.glDeleteRenderbuffersEXT(1, depthStencilRenderbuffer, 0);
      }

      bytesUsed = 0;

      destroyed = true;
    }
  }

  @Override
  public void bind(ILcdGLDrawable drawable) {
    ILcdGL gl = drawable.getGL();
    // Saves the framebuffer binding and then changes only the draw binding, leaving the read
    // binding untouched.
    gl.glGetIntegerv(36006 /* GL_FRAMEBUFFER_BINDING */, previousFramebuffer);
    gl.glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, activeId);
  }

  @Override
  public void unbind(ILcdGLDrawable drawable) {
    drawable.getGL().glBindFramebufferEXT(36009 /* GL_DRAW_FRAMEBUFFER */, previousFramebuffer[0]);
  }

  @Override
  public long getBytes() {
    // Total includes the resolve target's own estimate.
    return bytesUsed + resolveFramebuffer.getBytes();
  }
}

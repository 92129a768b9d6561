package com.luciad.internal.view.transparency;

import com.luciad.view.graphics.opengl.GlBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.internal.view.opengl.binding.ExtendedGlBinding;

/**
 * Renders into a multisample framebuffer and blits into an owned FloatRenderTarget, which supplies
 * the texture and depth texture ids.
 */
class MultisampleRenderTarget
    extends RenderTarget {

  private FloatRenderTarget resolvedTarget;
  /**
   * Single-element arrays because the GL gen and delete calls fill and read arrays; -1 marks not
   * yet allocated.
   */
  private int[] framebufferIds = {-1};
  private int[] colorRenderbufferIds = {-1};
  private int[] depthRenderbufferIds = {-1};
  /**
   * When true the depth renderbuffer belongs to another framebuffer, so it is never generated,
   * given storage or deleted here.
   */
  private final boolean externalDepthBuffer;

  private final int coverageSamples;
  private final int colorSamples;

  /**
   * Stays -1 until allocate or activate sets it; afterwards it switches between the multisample
   * framebuffer and the resolved one.
   */
  private int currentFramebuffer = -1;

  /**
   * Hides the byteCount field of RenderTarget; getBytes is overridden to read this one.
   */
  private long byteCount;
  private boolean destroyed = false;
  private int[] savedFramebuffer = new int[1];

  /**
   * Pass -1 for externalDepthBufferId to have a depth-stencil renderbuffer created and owned by
   * this target.
   */
  MultisampleRenderTarget(int aWidth, int aHeight, int aCoverageSamples, int aColorSamples, int externalDepthBufferId) {
    super(aWidth, aHeight);
    externalDepthBuffer = (externalDepthBufferId != -1);
    if (externalDepthBuffer) {
      depthRenderbufferIds[0] = externalDepthBufferId;
    }
    // Created with true as its third argument, unlike the int depth id used elsewhere for
    // FloatRenderTarget.
    resolvedTarget = new FloatRenderTarget(aWidth, aHeight, true);
    colorSamples = aColorSamples;
    coverageSamples = aCoverageSamples;
  }

  /**
   * Get the id of the multi-sample framebuffer.
   */
  @Override
  public int getID() {
    return framebufferIds[0];
  }

  /**
   * Returns the framebuffer to render to. This might either be an MSAA buffer or the resolved buffer.
   */
  @Override
  public int getFramebufferId() {
    return currentFramebuffer;
  }

  // note: this will only work AFTER calling resolve
  @Override
  public int getTextureId() {
    return resolvedTarget.getTextureId();
  }

  @Override
  public int getDepthTextureId() {
    return resolvedTarget.getDepthTextureId();
  }

  /**
   * Points rendering back at the multisample framebuffer; resolve later switches it to the
   * resolved target.
   */
  @Override
  public void activate(ILcdGLDrawable context) {
    currentFramebuffer = getID();
  }

  /**
   * @return Returns true if multi sample FBO's are available.
   */
  public static boolean isSupported(ILcdGLDrawable paintContext) {

    // GL_ARB_framebuffer_object is the first OpenGL spec that includes GL_EXT_framebuffer_object as a subset
    // in particular, glGenFramebuffers and glBindFramebuffer are available
    // This is enough for basic allocation+rendering in MSAA FBOs
    // The blit calls (glBlitFramebuffer) were added in framebuffer_blit
    TLspOpenGLProfile glRequirement1 =
        new GlRequirement(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0, new String[]{"GL_ARB_framebuffer_object"});

    // OpenGL 3.0 also contains all functionality of this extension
    TLspOpenGLProfile glRequirement2 =
        new GlRequirement(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 3, 0, null);

    // A float target must also be available, because the multisample result is always resolved
    // into one.
    return FloatRenderTarget.isSupported(paintContext) && (glRequirement2.isCompatible(paintContext)
                                                           || glRequirement1.isCompatible(paintContext));
  }

  @Override
  public boolean resolve(ILcdGLDrawable context, boolean blit) {
    // Without a blit, only rendering is redirected to the resolved target; its contents are left
    // as they are.
    if (!blit) {
      currentFramebuffer = resolvedTarget.getID();
      return true;
    }
    GlBinding gl = context.getGL();
    int width = getWidth();
    int height = getHeight();
    int[] framebufferBinding = new int[1];
    int[] readFramebufferBinding = new int[1];
    int[] drawFramebufferBinding = new int[1];

    //save state
    gl.glGetError();
    gl.glGetIntegerv(36006, framebufferBinding);     // GL_FRAMEBUFFER_BINDING
    gl.glGetIntegerv(36010, readFramebufferBinding); // GL_READ_FRAMEBUFFER_BINDING
    // This queries 36006 again, so the draw binding is read back from the same value as the
    // combined binding.
    gl.glGetIntegerv(36006, drawFramebufferBinding); // GL_DRAW_FRAMEBUFFER_BINDING

    gl.glBindFramebuffer(36008, getID());                 // GL_READ_FRAMEBUFFER
    gl.glBindFramebuffer(36009, resolvedTarget.getID());  // GL_DRAW_FRAMEBUFFER

    //update the resolved target (GL_COLOR_BUFFER_BIT, GL_NEAREST)
    gl.glBlitFramebuffer(0, 0, width, height,
                         0, 0, width, height,
                         16384,
                         9728);

    //restore state
    gl.glBindFramebuffer(36160, framebufferBinding[0]);     // GL_FRAMEBUFFER
    // The draw and read bindings are restored after the combined one, so each ends with its own
    // saved value.
    gl.glBindFramebuffer(36009, drawFramebufferBinding[0]); // GL_DRAW_FRAMEBUFFER
    gl.glBindFramebuffer(36008, readFramebufferBinding[0]); // GL_READ_FRAMEBUFFER

    int error = gl.glGetError();
    // Switched even when the blit fails, so later rendering goes to the resolved target either
    // way.
    currentFramebuffer = resolvedTarget.getID();
    return error == 0;
  }

  @Override
  public void allocate(ILcdGLDrawable paintContext) {
    // First check whether coverage samples are supported
    if (coverageSamples > 0 && !TLspOpenGLProfile.isExtensionAvailable(paintContext, "GL_NV_framebuffer_multisample_coverage")) {
      throw new RuntimeException("Trying to use " + coverageSamples
                                 + " coverage samples in multi-sample FBO, while GL_NV_framebuffer_multisample_coverage is not supported");
    }

    GlBinding gl = paintContext.getGL();
    int height = getHeight();
    int width = getWidth();

    // The resolved target is allocated first; if this allocate fails later, destroy also frees it.
    resolvedTarget.allocate(paintContext);

    gl.glGenFramebuffers(1, framebufferIds);
    gl.glGenRenderbuffers(1, colorRenderbufferIds);
    if (!externalDepthBuffer) {
      gl.glGenRenderbuffers(1, depthRenderbufferIds);
    }

    currentFramebuffer = framebufferIds[0];
    int[] framebufferBinding = new int[1];
    int[] readFramebufferBinding = new int[1];
    int[] drawFramebufferBinding = new int[1];

    //save state
    gl.glGetIntegerv(36006, framebufferBinding);     // GL_FRAMEBUFFER_BINDING
    gl.glGetIntegerv(36010, readFramebufferBinding); // GL_READ_FRAMEBUFFER_BINDING
    gl.glGetIntegerv(36006, drawFramebufferBinding); // GL_DRAW_FRAMEBUFFER_BINDING

    paintContext.getGL().glBindFramebuffer(36160, getFramebufferId()); // GL_FRAMEBUFFER
    // When the depth buffer is external, this binds that id and it is attached without being given
    // new storage.
    gl.glBindRenderbuffer(36161, depthRenderbufferIds[0]);            // GL_RENDERBUFFER

    // 35056 = GL_DEPTH24_STENCIL8
    if (!externalDepthBuffer) {
      if (coverageSamples == 0) {
        gl.glRenderbufferStorageMultisample(36161, colorSamples, 35056, width, height);
      } else {
        ((ExtendedGlBinding) gl).renderbufferStorageCoverage(36161, coverageSamples, colorSamples,
                                                             35056, width, height);
      }
    }

    // The same packed depth-stencil renderbuffer fills both the depth and the stencil attachments.
    gl.glFramebufferRenderbuffer(36160, 36096, 36161, depthRenderbufferIds[0]); // GL_DEPTH_ATTACHMENT
    gl.glFramebufferRenderbuffer(36160, 36128, 36161, depthRenderbufferIds[0]); // GL_STENCIL_ATTACHMENT

    // 34842 = GL_RGBA16F_ARB
    gl.glBindRenderbuffer(36161, colorRenderbufferIds[0]);
    if (coverageSamples == 0) {
      gl.glRenderbufferStorageMultisample(36161, colorSamples, 34842, width, height);
    } else {
      ((ExtendedGlBinding) gl).renderbufferStorageCoverage(36161, coverageSamples, colorSamples,
                                                           34842, width, height);
    }

    gl.glFramebufferRenderbuffer(36160, 36064, 36161, colorRenderbufferIds[0]); // GL_COLOR_ATTACHMENT0

    // Estimate the byte count for the color (RGBA16F = 8 bytes) and depth buffer (DEPTH24, STENCIL8 = 4 bytes)
    // We include the amount of fragments that hold colors, to get a more or less accurate description
    // of the amount of color an MSAA frame buffer will take.
    byteCount = 12 * colorSamples * width * height;

    // The check runs while this framebuffer is still bound, so it must come before the saved
    // bindings are restored.
    boolean complete = isFramebufferComplete(gl);
    //restore state
    gl.glBindFramebuffer(36160, framebufferBinding[0]);     // GL_FRAMEBUFFER
    gl.glBindFramebuffer(36009, drawFramebufferBinding[0]); // GL_DRAW_FRAMEBUFFER
    gl.glBindFramebuffer(36008, readFramebufferBinding[0]); // GL_READ_FRAMEBUFFER

    if (!complete) {
      // Frees every GL object created so far before the exception reaches the caller.
      destroy(paintContext);
      throw new RuntimeException("Frame buffer not complete.");
    }
  }

  private boolean isFramebufferComplete(GlBinding gl) {
    //check result (36053 = GL_FRAMEBUFFER_COMPLETE)
    return gl.glIsFramebuffer(framebufferIds[0]) && gl.glCheckFramebufferStatus(36160) == 36053;
  }

  @Override
  public void destroy(ILcdGLDrawable paintContext) {
    // Safe to call more than once; only the first call deletes the GL objects and clears
    // byteCount.
    if (!destroyed) {
      GlBinding gl = paintContext.getGL();
      resolvedTarget.destroy(paintContext);
      gl.glDeleteFramebuffers(1, framebufferIds);
      gl.glDeleteRenderbuffers(1, colorRenderbufferIds);
      if (!externalDepthBuffer) {
        gl.glDeleteRenderbuffers(1, depthRenderbufferIds);
      }
      byteCount = 0;
      destroyed = true;
    }
  }

  @Override
  public void bind(ILcdGLDrawable context) {
    GlBinding gl = context.getGL();
    // Saves the combined binding query; unbind puts it back as the draw framebuffer.
    gl.glGetIntegerv(36006, savedFramebuffer);       // GL_DRAW_FRAMEBUFFER_BINDING
    gl.glBindFramebuffer(36009, currentFramebuffer); // GL_DRAW_FRAMEBUFFER
  }

  @Override
  public void unbind(ILcdGLDrawable paintContext) {
    paintContext.getGL().glBindFramebuffer(36009, savedFramebuffer[0]);
  }

  @Override
  public long getBytes() {
    // Includes the resolved float target, so the total is above the 12 bytes per sample of this
    // target alone.
    return byteCount + resolvedTarget.getBytes();
  }
}

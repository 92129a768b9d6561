package com.luciad.internal.view.lightspeed.transparency.weighted;

import com.luciad.internal.lightspeed.view.draping.DepthDrapingRenderer;
import com.luciad.internal.lightspeed.view.resources.gl.TLinRenderTargetKeys;
import com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTargetUtilities;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.lightspeed.GLBufferUtilities;
import com.luciad.internal.view.lightspeed.resources.cache.gl.TLinGLRenderTargetResource;
import com.luciad.internal.view.lightspeed.transparency.TransparencyAlgorithm;
import com.luciad.internal.view.lightspeed.transparency.TransparencyCallback;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.ILspViewListener;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.util.opengl.glsl.TLspSimpleShaderProgram;
import com.luciad.view.lightspeed.util.opengl.rendertarget.ILspRenderTarget;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.util.Collection;

/**
 * <p>Paints overlapping semi-transparent objects using a weighted blended transparency approach.</p>
 *
 * <p>The opaque items are painted first with regular alpha blending. The transparent items are then
 * accumulated into an offscreen render target using additive blending, and the result is composited
 * onto the main image with a shader.</p>
 *
 * <p>When no offscreen render target can be created, the transparent items are painted directly
 * with regular alpha blending.</p>
 */
public class WeightedTransparencyAlgorithm extends TransparencyAlgorithm {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(WeightedTransparencyAlgorithm.class.getName());

  //cache keys for frame buffer object and shader program
  private static final Object renderTargetKey = new TLinIdentityString("Transparency algorithm render target");
  private static final Object shaderKey = new TLinIdentityString("Transparency algorithm shader");

  // parameters for the antialiasing configuration of this transparency algorithm
  private int coverageSamples;
  private int colorSamples;

  private TransparencyCallback opaqueCallback;
  private TransparencyCallback transparentCallback;

  // status for dealing with the cleanup and internal initialization of this algorithm
  private boolean viewInitialized = false;
  private boolean useCustomSettings;

  // capabilities of the GPU which determine which type of anti-aliasing should be used in an FBO
  private boolean floatLineSmoothingSupported = false;
  private boolean msaa4Supported = false;
  private boolean msaa2Supported = false;

  // sample limit and depth/stencil sharing state
  private int maxDefaultColorSamples = 4;
  private boolean usesSharedDepthStencil = false;


  private static TLspSimpleShaderProgram getShaderProgram(ILspGLResourceCache aGLResourceCache) {
    TLspSimpleShaderProgram result = (TLspSimpleShaderProgram) aGLResourceCache.get(shaderKey);
    if (result == null) {
      result = new TLspSimpleShaderProgram(
          getShaderBasePath() + "weighted/vertex.vp",
          getShaderBasePath() + "weighted/fragment.fp");
      aGLResourceCache.put(shaderKey, result);
    }
    return result;
  }

  /**
   * Creates a new transparency algorithm instance. Color samples and coverage samples will be determined
   * when this instance is initialized for a certain context.
   */
  public WeightedTransparencyAlgorithm() {
    this.coverageSamples = 0;
    this.colorSamples = 1;
    this.useCustomSettings = false;
  }

  /**
   * Creates a new transparency algorithm instance, with the given settings.
   * Passing a number of samples of 1 implies no MSAA is used.
   * @param aNbCoverageSamples the number of coverage sample to use
   * @param aNbSamples the number of color samples to use.
   */
  public WeightedTransparencyAlgorithm(int aNbCoverageSamples, int aNbSamples) {
    this.coverageSamples = aNbCoverageSamples;
    this.colorSamples = aNbSamples;
    this.useCustomSettings = true;
  }

  @Override
  protected void queryGlCapabilities(ILcdGLDrawable aGLAutoDrawable, ILspView aView) {
    viewInitialized = true;
    int colorSamples = FramebufferSupport.getSampleCount(aGLAutoDrawable);
    if (sLogger.isTraceEnabled()) {
      if (colorSamples == 0) {
        sLogger.trace("Main view uses " + colorSamples + " color samples (i.e., no anti-aliasing).");
      } else {
        sLogger.trace("Main view uses " + colorSamples + " color sample" + (colorSamples == 1 ? "" : "s") + " (i.e., multi-sample anti-aliasing).");
      }
    }

    // A value that is not an integer makes parseInt throw NumberFormatException.
    maxDefaultColorSamples = Integer.parseInt(System.getProperty("com.luciad.view.lightspeed.transparency.maxDefaultColorSamples", "4"));
    floatLineSmoothingSupported = FramebufferSupport.supportsLineSmoothing(aGLAutoDrawable);
    msaa2Supported = FramebufferSupport.supportsMultisampling(aGLAutoDrawable, 2);
    msaa4Supported = FramebufferSupport.supportsMultisampling(aGLAutoDrawable, 4);
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("GPU supports floating point line smoothing: " + floatLineSmoothingSupported);
      sLogger.trace("GPU supports 2 floating point MSAA: " + msaa2Supported);
      sLogger.trace("GPU supports 4 floating point MSAA: " + msaa4Supported);
    }
    // A main view with MSAA only allows an offscreen MSAA target with the same sample count; e.g.
    // with 8 samples both 2x and 4x are turned off.
    if (colorSamples > 0) {
      if (colorSamples != 2) {
        if (msaa2Supported && sLogger.isTraceEnabled()) {
          sLogger.trace("Disabling 2 sample MSAA since main view uses " + colorSamples + " samples.");
        }
        msaa2Supported = false;
      }
      if (colorSamples != 4) {
        if (msaa4Supported && sLogger.isTraceEnabled()) {
          sLogger.trace("Disabling 4 sample MSAA since main view uses " + colorSamples + " samples.");
        }
        msaa4Supported = false;
      }
    }
    if (msaa2Supported && maxDefaultColorSamples < 2 && sLogger.isTraceEnabled()) {
      sLogger.trace("Disabling 2 sample MSAA since -Dcom.luciad.view.lightspeed.transparency.maxDefaultColorSamples specified as " + maxDefaultColorSamples);
    }
    if (msaa4Supported && maxDefaultColorSamples < 4 && sLogger.isTraceEnabled()) {
      sLogger.trace("Disabling 4 sample MSAA since -Dcom.luciad.view.lightspeed.transparency.maxDefaultColorSamples specified as " + maxDefaultColorSamples);
    }
    // With no float line smoothing and no usable MSAA, createDefaultTarget falls back to a
    // single-sample float buffer.
    if (!floatLineSmoothingSupported && colorSamples > maxDefaultColorSamples && sLogger.isWarnEnabled()) {
      sLogger.warn("Main view uses " + colorSamples + " color samples. To avoid running out of GPU memory we revert to a regular " +
                   "(no multi-sampling) buffer for the transparency pass.");
    }
    // Applied after the trace output so the messages above still show the values as they were
    // before this limit.
    msaa2Supported &= maxDefaultColorSamples>=2;
    msaa4Supported &= maxDefaultColorSamples>=4;
  }

  @Override
  protected void releaseResources(ILcdGLDrawable aGLAutoDrawable, ILspView aView) {
    removeRenderTargetFromCache(aView);
  }

  /**
   * Sets the callbacks needed to render the transparent and opaque data.
   *
   * @param aPaintOpacity The data set the given callback should paint
   * @param aCallback     The callback that will paint the data
   */
  @Override
  public void setPaintCallback(TLspPaintPhase.PaintOpacity aPaintOpacity, TransparencyCallback aCallback) {
    switch (aPaintOpacity) {
      case TRANSPARENT:
        transparentCallback = aCallback;
        break;
      case OPAQUE:
        opaqueCallback = aCallback;
        break;
      case ALL:
        // ALL is rejected because each pass needs its own callback.
        throw new IllegalArgumentException("Can only handle TRANSPARENT and OPAQUE paint callbacks.");
    }
  }

  private TransparencyRenderTarget getOrCreateRenderTarget(ILcdGLDrawable aGLAutoDrawable, ILspView aView, ILspGLResourceCache aCache) {
    // The key includes this instance, so two algorithms on the same view never share a target. The
    // array must match the key in removeRenderTargetFromCache.
    Object[] key = {TLinRenderTargetKeys.getKey(aView), this, renderTargetKey};
    TransparencyRenderTarget resource = (TransparencyRenderTarget) aCache.get(key);
    if (resource != null) {
      return resource;
    }

    // Reset before creation; only createFloatTarget sets it, so MSAA targets always copy the main
    // color buffer.
    usesSharedDepthStencil = false;

    int depthAndStencilBuffer = GLBufferUtilities.getDepthStencilBuffer(aGLAutoDrawable);
    AbstractFramebuffer result = createCustomTarget(aGLAutoDrawable,depthAndStencilBuffer, aView);
    if (result == null){
      result = createDefaultTarget(aGLAutoDrawable,depthAndStencilBuffer, aView);
    }
    if (result != null){
      TransparencyRenderTarget renderTarget = new TransparencyRenderTarget("Transparency", result, result.getBytes());
      aCache.put(key, renderTarget);
      return renderTarget;
    }
    // error case - return null
    return null;
  }

  /**
   * Creates the render target that the algorithm uses.
   * @param aView the view for which to create the render target.
   * @return the render target, or null if none could be created.
   */
  public AbstractFramebuffer createWeightedRenderTarget(ILcdGLDrawable aGLDrawable, ILspView aView) {
    int depthAndStencilBuffer = GLBufferUtilities.getDepthStencilBuffer(aGLDrawable);
    AbstractFramebuffer result = createCustomTarget(aGLDrawable,depthAndStencilBuffer, aView);
    if (result == null){
      result = createDefaultTarget(aGLDrawable,depthAndStencilBuffer, aView);
    }
    return result;
  }

  private AbstractFramebuffer createCustomTarget(ILcdGLDrawable aGLAutoDrawable, int aSharableDepthStencilBuffer, ILspView aView) {
    if (useCustomSettings) {
      AbstractFramebuffer result = null;
      Dimension renderSize = TLinContextUtilities.getRenderSize(aView);
      try {
        // A single color sample means no MSAA, so a texture framebuffer is used instead.
        if (colorSamples > 1 && MultisampleFramebuffer.isCompatible(aGLAutoDrawable)) {
          result = new MultisampleFramebuffer((int) renderSize.getWidth(), (int) renderSize.getHeight(), coverageSamples, colorSamples, aSharableDepthStencilBuffer);
          result.init(aGLAutoDrawable);
        } else if (TextureFramebuffer.isCompatible(aGLAutoDrawable)) {
          result = new TextureFramebuffer((int) renderSize.getWidth(), (int) renderSize.getHeight(), aSharableDepthStencilBuffer);
          result.init(aGLAutoDrawable);
        }
        // Returns null when neither framebuffer type is compatible, and the caller then falls back
        // to default settings.
        return result;
      } catch (Throwable t) {
        sLogger.warn("Using user provided transparency parameters failed " +
                     "(color samples = " + colorSamples +
                     " , coverage samples = " + coverageSamples + "), " +
                     "resorting to the default transparency settings");
        if (result != null) {
          result.destroy(aGLAutoDrawable);
        }
      }
    }

    return null;
  }

  private AbstractFramebuffer createDefaultTarget(ILcdGLDrawable aGLAutoDrawable, int aSharableDepthStencilBuffer, ILspView aView) {
    // prefer a regular float target when the GPU supports line smoothing on float buffers
    Dimension dim = TLinContextUtilities.getRenderSize(aView);
    int width = (int) dim.getWidth();
    int height = (int) dim.getHeight();
    AbstractFramebuffer result;
    // Float line smoothing is preferred over MSAA because it avoids a multisample buffer and its
    // resolve.
    if (this.floatLineSmoothingSupported) {
      result = createFloatTarget(aGLAutoDrawable, width, height, aSharableDepthStencilBuffer);
    }
    // use multisampling if supported
    else if (this.msaa2Supported) {
      // Two samples are tried before four to use less GPU memory; a failure returns null instead
      // of throwing.
      result = createMsaaFloatTarget(aGLAutoDrawable, width, height, 2, aSharableDepthStencilBuffer);
      if (result == null && this.msaa4Supported) {
        result = createMsaaFloatTarget(aGLAutoDrawable, width, height, 4, aSharableDepthStencilBuffer);
      }
      if (result == null) {
        result = createFloatTarget(aGLAutoDrawable, width, height, aSharableDepthStencilBuffer);
      }
    }
    else if (this.msaa4Supported) {
      result = createMsaaFloatTarget(aGLAutoDrawable, width, height, 4, aSharableDepthStencilBuffer);
      if (result == null) {
        result = createFloatTarget(aGLAutoDrawable, width, height, aSharableDepthStencilBuffer);
      }
    }
    else {
      // resort to standard float target
      result = createFloatTarget(aGLAutoDrawable, width, height, aSharableDepthStencilBuffer);
    }
    return result;
  }

  private AbstractFramebuffer createMsaaFloatTarget(ILcdGLDrawable aGLDrawable, int aWidth, int aHeight, int aSampleCount, int aSharableDepthAndStencilBuffer) {
    AbstractFramebuffer result = null;
    try {
      result = new MultisampleFramebuffer(aWidth, aHeight, 0, aSampleCount, aSharableDepthAndStencilBuffer);
      result.init(aGLDrawable);
      sLogger.trace("Using a MSAA float buffer (" + aSampleCount + " samples) of size " + aWidth + "x" + aHeight + " for the transparency algorithm.");
    }catch (Throwable t) {
      sLogger.trace("Creating an MSAA float buffer (" + aSampleCount + " samples) of size " + aWidth + "x" + aHeight + " failed.");
      if (result != null) {
        result.destroy(aGLDrawable);
        result = null;
      }
    }

    return result;
  }

  private AbstractFramebuffer createFloatTarget(ILcdGLDrawable aGLDrawable, int aWidth, int aHeight, int aSharableDepthAndStencilBuffer) {
    AbstractFramebuffer result = null;
    try {
      result = new TextureFramebuffer(aWidth, aHeight, aSharableDepthAndStencilBuffer);
      result.init(aGLDrawable);
      // -1 means no depth/stencil buffer can be shared, so the target has its own and needs the
      // color copy before painting.
      this.usesSharedDepthStencil = aSharableDepthAndStencilBuffer != -1;
      sLogger.trace("Using a regular float buffer of size " + aWidth + "x" + aHeight + " for the transparency algorithm.");
    } catch (Throwable aThrowable) {
      sLogger.trace("Could not create an FBO of size " + aWidth + "x" + aHeight + " " +
                    "for the transparency algorithm, will fallback to the simple algorithm.");
      if (result != null) {
        result.destroy(aGLDrawable);
        result = null;
      }
    }
    return result;
  }

  private void removeRenderTargetFromCache(ILspView aView) {
    ILspGLResourceCache cache = aView.getServices().getGLResourceCache();
    cache.remove(new Object[]{TLinRenderTargetKeys.getKey(aView), this, renderTargetKey});
  }


  /**
   * Removes the cached render target if this algorithm was initialized.
   */
  @Override
  public void cleanup(ILcdGLDrawable aGLAutoDrawable, ILspView aView) {
    // Does nothing if no capabilities were queried, or if cleanup has already run; the cached
    // target is removed only once per initialization.
    if (!viewInitialized) {
      return;
    }
    removeRenderTargetFromCache(aView);
    viewInitialized = false;
  }

  @Override
  protected boolean paintTransparent(ILcdGLDrawable aGLAutoDrawable, ILspView aView, Collection<ILspViewListener> aViewListeners, boolean aWriteDepth) {
    return paintWithTarget(aGLAutoDrawable,aView,aViewListeners,aWriteDepth,true,true);
  }

  private boolean paintWithTarget(ILcdGLDrawable aGLAutoDrawable, ILspView aView, Collection<ILspViewListener> aViewListeners, boolean aWriteDepth,
                                  boolean aDoOpaque, boolean aResult){
    ILcdGL gl2 = aGLAutoDrawable.getGL();

    boolean result = aResult;
    // first paint OPAQUE items, so that the transparent items can be depth-tested against them
    boolean opaqueResult = aResult;
    if (aDoOpaque && getOpaqueCallback() != null) {
      // Save all attribute state so the opaque pass's blend setup is undone before the transparent
      // pass sets its own.
      gl2.glPushAttrib(1048575);
      try {
        gl2.glEnable(3042);
        // Standard alpha blending for color; alpha is combined as src + dst*(1-srcAlpha), so a 0.5
        // alpha drawn over a fully opaque pixel keeps alpha 1.
        gl2.glBlendFuncSeparate(770, 771, 1, 771);
        result &= getOpaqueCallback().paint(aGLAutoDrawable, aView, aViewListeners);
        // Kept apart from result so a retry without MSAA starts from the opaque outcome only and
        // does not count the failed transparent pass.
        opaqueResult = result;
      } finally {
        gl2.glPopAttrib();
      }
    }
    // check for early exit before setting up our render targets
    if (getTransparentCallback() == null) {
      return result;
    }

    final ILspGLResourceCache glResourceCache = aView.getServices().getGLResourceCache();
    TransparencyRenderTarget weightedColorsRenderTarget = getOrCreateRenderTarget(aGLAutoDrawable, aView, glResourceCache);
    // No offscreen target could be made: the transparent items are drawn straight onto the current
    // buffer with plain alpha blending.
    if (weightedColorsRenderTarget == null){
      // Always false here, because a null transparent callback already returned above.
      if (getTransparentCallback() == null) {
        return result;
      }
      gl2.glPushAttrib(1048575);
      try {
        // set up the state for rendering transparent items
        gl2.glDepthMask(false);
        gl2.glDisable(2884);
        gl2.glEnable(2848);
        gl2.glHint(3154, 4354);

        gl2.glEnable(3042);
        gl2.glBlendFuncSeparate(770, 771, 1, 771);

        result &= getTransparentCallback().paint(aGLAutoDrawable, aView, aViewListeners);

        // in order to set this transparent item's correct z-value, we need to paint it a second time with color writes disabled
        if (aWriteDepth){
          gl2.glDepthMask(true);
          gl2.glColorMask(false, false, false, false);
          getTransparentCallback().paint(aGLAutoDrawable, aView, aViewListeners);
          gl2.glColorMask(true, true, true, true);
        }
        gl2.glEnable(2884);
        gl2.glDepthMask(true);
      } finally {
        gl2.glPopAttrib();
      }
      return result;
    }

    // create the right states in order to render to our render-target
    gl2.glPushAttrib(1048575);
    weightedColorsRenderTarget.bindForWriting(aGLAutoDrawable);
    gl2.glDepthMask(true);
    //clear the current FBO to ensure any potential residual data is removed
    aView.getServices().getRenderTargetStack().push(weightedColorsRenderTarget);
    // Clears only the color buffer; depth and stencil are left as they are, since they may be
    // shared with the main buffer.
    gl2.glClear(16384);
    aView.getServices().getRenderTargetStack().pop();
    // blit opaque buffer so that we can use depth test against it
    if (!this.usesSharedDepthStencil){
      weightedColorsRenderTarget.copyColorBuffer(aGLAutoDrawable);
    }

    // start rendering to FBO
    aView.getServices().getRenderTargetStack().push(weightedColorsRenderTarget);
    gl2.glDepthMask(false);
    gl2.glEnable(3042);
    // Additive blending: each source color weighted by its alpha is added to the destination, so
    // the result does not depend on drawing order.
    gl2.glBlendFuncSeparate(770, 1, 1, 1);

    // set up for transparency rendering
    gl2.glEnable(2848);
    gl2.glHint(3154, 4354);
    gl2.glDisable(2884);

    // render transparent items to offscreen FBO
    result &= getTransparentCallback().paint(aGLAutoDrawable, aView, aViewListeners);

    aView.getServices().getRenderTargetStack().pop();

    // paint the transparent items again with color writes disabled so that their depth gets written
    if (aWriteDepth){
      gl2.glPushAttrib(1048575);
      try {
        gl2.glDisable(2884);
        gl2.glDepthMask(true);
        gl2.glColorMask(false, false, false, false);
        // The false argument makes the wrapped target's blit return without painting colors; what
        // it does with depth is decided by that class.
        weightedColorsRenderTarget.blit(aGLAutoDrawable,false);
        aView.getServices().getRenderTargetStack().push(weightedColorsRenderTarget);
        // Depth and stencil of the target are cleared, then the transparent items write only their
        // own depth.
        gl2.glClear(GLBufferUtilities.getDepthStencilClearMask());
        getTransparentCallback().paint(aGLAutoDrawable, aView, aViewListeners);
        gl2.glColorMask(true, true, true, true);
        aView.getServices().getRenderTargetStack().pop();
      }finally {
        gl2.glPopAttrib();
      }
    }

    boolean ok = weightedColorsRenderTarget.blit(aGLAutoDrawable,true);
    // Blitting failed, for example with MSAA: all multisample settings are dropped, the cached
    // target is thrown away, and the transparent pass is redone on a plain float target. The
    // opaque pass is skipped because it has already been drawn. The retry does its own composite,
    // so the old target is not composited here.
    if (!ok){
      sLogger.trace("Disabling MSAA for now in transparency rendering, blitting not working as expected");
      msaa2Supported = false;
      msaa4Supported = false;
      colorSamples = 1;
      coverageSamples = 0;
      useCustomSettings = false;
      removeRenderTargetFromCache(aView);
      gl2.glPopAttrib();
      return paintWithTarget(aGLAutoDrawable,aView,aViewListeners,aWriteDepth,false,opaqueResult);
    }
    // remember the currently bound 2D texture so it can be restored afterwards
    int[] ints = new int[]{-1};
    // 32873 is GL_TEXTURE_BINDING_2D; the texture bound before is read back so it can be put back
    // at the end.
    gl2.glGetIntegerv(32873, ints);

    // render the underlying texture to main FBO
    gl2.glBlendFunc(1, 771);
    gl2.glEnable(3042);
    // The composite quad covers the whole screen and must not be clipped by depth or write depth.
    gl2.glDisable(2929);
    gl2.glDepthMask(false);

    final TLspSimpleShaderProgram shader = getShaderProgram(glResourceCache);
    shader.bind(aGLAutoDrawable);
    try {
      // 33984 is GL_TEXTURE0; it matches the sampler unit 0 passed to ColorTex0.
      gl2.glActiveTexture(33984);
      gl2.glBindTexture(3553, weightedColorsRenderTarget.getColorTexture());
      shader.setUniformData(gl2, "ColorTex0", 0);
      drawFullScreenQuad(gl2);
    } finally {
      shader.unbind(aGLAutoDrawable);
    }

    gl2.glActiveTexture(33984);
    gl2.glEnable(2929);
    gl2.glDepthMask(true);
    gl2.glBindTexture(3553, ints[0]);

    gl2.glPopAttrib();
    return result;
  }

  @Override
  public boolean applyDepthDraping(ILcdGLDrawable aGLAutoDrawable, ILspView aView, int aStartX, int aStartY, int aWidth, int aHeight, DepthDrapingRenderer.DepthValueBuffer aDepthValuesSFCT) {
    if (getTransparentCallback() == null) {
      return false;
    }
    ILcdGL gl = aGLAutoDrawable.getGL();
    // 256 is GL_DEPTH_BUFFER_BIT, which saves the depth mask changed below.
    gl.glPushAttrib(256);
    try {
      ILspGLResourceCache glResourceCache = aView.getServices().getGLResourceCache();
      TransparencyRenderTarget weightedColorsRenderTarget = getOrCreateRenderTarget(aGLAutoDrawable, aView, glResourceCache);
      Dimension renderDimension = TLinContextUtilities.getRenderSize(aView);
      if (weightedColorsRenderTarget == null){
        // no offscreen render target, so read from the current buffer
        DepthDrapingRenderer.readDepthValues(aGLAutoDrawable, aStartX, aStartY, aWidth, aHeight, (int) renderDimension.getHeight(), aDepthValuesSFCT);
        return true;
      }

      weightedColorsRenderTarget.blit(aGLAutoDrawable,false);

      int[] oldReadBuffer = new int[]{0};
      // 36010 is GL_READ_FRAMEBUFFER_BINDING and 36008 is GL_READ_FRAMEBUFFER; depth is read from
      // the offscreen target and the old read binding is put back afterwards.
      gl.glGetIntegerv(36010, oldReadBuffer);
      gl.glBindFramebuffer(36008, weightedColorsRenderTarget.getFramebuffer());

      gl.glDepthMask(true);
      DepthDrapingRenderer.readDepthValues(aGLAutoDrawable, aStartX, aStartY, aWidth, aHeight, (int) renderDimension.getHeight(), aDepthValuesSFCT);

      gl.glBindFramebuffer(36008, oldReadBuffer[0]);

      return true;
    } finally {
      gl.glPopAttrib();
    }
  }

  private TransparencyCallback getOpaqueCallback() {
    return opaqueCallback;
  }

  private TransparencyCallback getTransparentCallback() {
    return transparentCallback;
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // A single color sample needs only EXT framebuffer and float textures. Coverage samples
    // additionally need the NV coverage extension.
    if (colorSamples == 1) {
      return new TLspOpenGLProfile(
          TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0,
          new String[]{"GL_EXT_framebuffer_object", "GL_EXT_framebuffer_blit", "GL_EXT_packed_depth_stencil", "GL_ARB_texture_float"});
    } else if (coverageSamples == 0) {
      return new TLspOpenGLProfile(
          TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0,
          new String[]{"GL_ARB_framebuffer_object"});
    } else {
      return new TLspOpenGLProfile(
          TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0,
          new String[]{"GL_ARB_framebuffer_object", "GL_NV_framebuffer_multisample_coverage"});
    }
  }

  /**
   * Creates a new render target to be used by this transparency algorithm.
   *
   * @param drawable the drawable
   * @param view     the view
   * @return a new render target
   */
  @Override
  public ILspRenderTarget createRenderTarget(ILcdGLDrawable drawable, ILspView view) {
    return createWeightedRenderTarget(drawable, view);
  }

  private static class TransparencyRenderTarget extends TLinGLRenderTargetResource {
    private AbstractFramebuffer wrappedTarget;

    private TransparencyRenderTarget(String aSourceString, AbstractFramebuffer aRenderTarget, long aBytes) {
      super(aSourceString, aRenderTarget, aBytes);
      this.wrappedTarget = aRenderTarget;
    }

    public int getFramebuffer() {
      return wrappedTarget.getFramebuffer();
    }

    public int getID() {
      return wrappedTarget.getID();
    }

    public int getColorTexture() {
      return wrappedTarget.getColorTexture();
    }

    public int getDepthTexture() {
      return wrappedTarget.getDepthTexture();
    }

    public void bindForWriting(ILcdGLDrawable aGLAutoDrawable) {
      wrappedTarget.bindForWriting(aGLAutoDrawable);
    }

    public boolean blit(ILcdGLDrawable aGLAutoDrawable, boolean aBlit) {
      return wrappedTarget.blit(aGLAutoDrawable,aBlit);
    }

    public void copyColorBuffer(ILcdGLDrawable aGLAutoDrawable) {
      RenderTargetUtilities.copyBuffers(aGLAutoDrawable,
                                        wrappedTarget.getID(),
                                        wrappedTarget.getWidth(),
                                        wrappedTarget.getHeight());
    }
  }

}

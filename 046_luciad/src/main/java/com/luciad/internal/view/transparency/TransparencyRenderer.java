/*
 * Draws objects in paint-opacity passes. The opaque painter draws with ordinary alpha blending.
 * The transparent painter accumulates additively into an offscreen float or multisample target,
 * which is cached per view in the GL resource cache, and a shader then composites that result onto
 * the current framebuffer. The target follows the user's sample counts when given; otherwise it
 * follows GPU capabilities probed in initialize, falling back from MSAA to a float target and, if
 * no target can be made, to blended drawing straight into the bound buffer. A failed MSAA blit
 * clears the MSAA and user-parameter fields of this instance and renders again.
 */
package com.luciad.internal.view.transparency;

import com.luciad.internal.lightspeed.view.draping.DepthBuffer;
import com.luciad.internal.lightspeed.view.draping.DrapingBlitter;
import com.luciad.internal.lightspeed.view.handle.LockRegistry;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.render.RenderUtils;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.render.transparency.AbstractRenderer;
import com.luciad.internal.view.render.transparency.TransparencyPainter;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.opengl.GlBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.RenderableObject;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.shader.SourceShaderProgram;
import com.luciad.view.lightspeed.services.cache.ResourceCache;

import java.awt.Dimension;
import java.util.Collection;

/**
 * Renders transparent objects into a separate float buffer and composites the result onto the view.
 */
public class TransparencyRenderer
    extends AbstractRenderer {

  private static final Logger LOG = LoggerFactory.getLogger(TransparencyRenderer.class.getName());

  /**
   * The render target key is combined with the view's lock and this renderer, so each renderer and
   * view pair gets its own cached target. The shader key is used alone, so one shader is shared by
   * everything using the same cache.
   */
  private static final Object RENDER_TARGET_KEY = new TLinIdentityString("Transparency algorithm render target");
  private static final Object SHADER_KEY = new TLinIdentityString("Transparency algorithm shader");


  /**
   * Looks the shader up in the cache and, on a miss, builds it from the weighted vertex and
   * fragment sources under getShaderBasePath and stores it, so later calls reuse the same program.
   */
  private static SourceShaderProgram getOrCreateShader(ResourceCache cache) {
    SourceShaderProgram shaderProgram = (SourceShaderProgram) cache.get(SHADER_KEY);
    if (shaderProgram == null) {
      shaderProgram = new SourceShaderProgram(getShaderBasePath() + "weighted/vertex.vp", getShaderBasePath() + "weighted/fragment.fp");
      cache.put(SHADER_KEY, shaderProgram);
    }
    return shaderProgram;
  }

  /**
   * Set by the constructors. renderTransparent resets them to 0 coverage and 1 color sample after
   * a failed blit, which also changes what getRequiredOpenGLProfile reports.
   */
  private int coverageSamples;
  private int colorSamples;

  private TransparencyPainter opaquePainter;
  private TransparencyPainter transparentPainter;
  /**
   * Set by initialize and cleared by endFrame, so the cached target is dropped once, at the end of
   * the first frame after each initialize.
   */
  private boolean needsCleanup = false;
  /**
   * True only with the two-argument constructor; when false, createConfiguredTarget returns null
   * and the default selection is used.
   */
  private boolean userParamsEnabled;

  //initialized on init
  private boolean floatLineSmoothing = false;
  private boolean msaa4Supported = false;
  private boolean msaa2Supported = false;
  /**
   * Replaced in initialize by the system property of the same meaning, defaulting to 4.
   */
  private int maxDefaultColorSamples = 4;

  //true when a float target shares the main view's depth buffer; otherwise the main buffer content is first copied into the target
  private boolean renderedDirectly = false;

  /**
   * No user parameters: the target is picked by createDefaultTarget from the probed GPU
   * capabilities.
   */
  public TransparencyRenderer() {
    this.coverageSamples = 0;
    this.colorSamples = 1;
    this.userParamsEnabled = false;
  }

  /**
   * A color sample count above 1 asks for a multisample target and anything else asks for a float
   * target. A nonzero coverage count makes MultisampleRenderTarget.allocate require the NV
   * coverage extension and throw without it; createConfiguredTarget catches that and falls back to
   * the defaults.
   */
  public TransparencyRenderer(int aCoverageSamples, int aColorSamples) {
    this.coverageSamples = aCoverageSamples;
    this.colorSamples = aColorSamples;
    this.userParamsEnabled = true;
  }

  @Override
  protected void initialize(ILcdGLDrawable paintContext, ILspView view) {
    needsCleanup = true;

    // A count of 0 means the main view has no multi-sample anti-aliasing, as the trace message
    // states.
    int mainViewSamples = GpuCapabilities.getColorSampleCount(paintContext);
    if (LOG.isTraceEnabled()) {
      if (mainViewSamples == 0) {
        LOG.trace("Main view uses " + mainViewSamples + " color samples (i.e., no anti-aliasing).");
      } else {
        LOG.trace("Main view uses " + mainViewSamples + " color sample" + (mainViewSamples == 1 ? "" : "s") + " (i.e., multi-sample anti-aliasing).");
      }
    }

    // Integer.parseInt throws NumberFormatException for a non-integer property value, which aborts
    // initialize.
    maxDefaultColorSamples = Integer.parseInt(System.getProperty("com.luciad.view.lightspeed.transparency.maxDefaultColorSamples", "4"));
    floatLineSmoothing = GpuCapabilities.supportsFloatLineSmoothing(paintContext);
    msaa2Supported = GpuCapabilities.supportsMsaa(paintContext, 2);
    msaa4Supported = GpuCapabilities.supportsMsaa(paintContext, 4);

    if (LOG.isTraceEnabled()) {
      LOG.trace("GPU supports floating point line smoothing: " + floatLineSmoothing);
      LOG.trace("GPU supports 2 floating point MSAA: " + msaa2Supported);
      LOG.trace("GPU supports 4 floating point MSAA: " + msaa4Supported);
    }

    // When the main view is multi-sampled, only MSAA with the same number of samples is kept.
    if (mainViewSamples > 0) {
      // Example: with 4 main view samples only the 2-sample flag is cleared; with 8 samples both
      // flags are cleared whatever the GPU supports.
      if (mainViewSamples != 2) {
        if (msaa2Supported && LOG.isTraceEnabled()) {
          LOG.trace("Disabling 2 sample MSAA since main view uses " + mainViewSamples + " samples.");
        }
        msaa2Supported = false;
      }
      if (mainViewSamples != 4) {
        if (msaa4Supported && LOG.isTraceEnabled()) {
          LOG.trace("Disabling 4 sample MSAA since main view uses " + mainViewSamples + " samples.");
        }
        msaa4Supported = false;
      }
    }

    // These two checks only log; the flags are actually cleared by the two compound assignments at
    // the end of initialize.
    if (msaa2Supported && maxDefaultColorSamples < 2 && LOG.isTraceEnabled()) {
      LOG.trace("Disabling 2 sample MSAA since -Dcom.luciad.view.lightspeed.transparency.maxDefaultColorSamples specified as " + maxDefaultColorSamples);
    }
    if (msaa4Supported && maxDefaultColorSamples < 4 && LOG.isTraceEnabled()) {
      LOG.trace("Disabling 4 sample MSAA since -Dcom.luciad.view.lightspeed.transparency.maxDefaultColorSamples specified as " + maxDefaultColorSamples);
    }

    // Only warns; the fallback comes from the flags being cleared, which leads createDefaultTarget
    // to a float target.
    if (!floatLineSmoothing && mainViewSamples > maxDefaultColorSamples) {
      if (LOG.isWarnEnabled()) {
        LOG.warn("Main view uses " + mainViewSamples
                 + " color samples. To avoid running out of GPU memory we revert to a regular (no multi-sampling) buffer for the transparency pass.");
      }
    }
    // Example: property 2 keeps 2-sample MSAA (if still supported) and clears 4-sample; 1, 0 or a
    // negative value clears both.
    msaa2Supported &= maxDefaultColorSamples >= 2;
    msaa4Supported &= maxDefaultColorSamples >= 4;
  }

  /**
   * Drops this view's cached target, destroying nothing that is not in the cache.
   */
  @Override
  protected void dispose(ILcdGLDrawable paintContext, ILspView view) {
    removeCachedTarget(view);
  }

  /**
   * ALL is rejected, which matches supports; any other opacity value is ignored.
   */
  @Override
  public void setPainter(PaintOpacity transparencyMode, TransparencyPainter painter) {
    switch (transparencyMode) {
    case TRANSPARENT:
      transparentPainter = painter;
      break;
    case OPAQUE:
      opaquePainter = painter;
      break;
    case ALL:
      throw new IllegalArgumentException("Can only handle TRANSPARENT and OPAQUE paint callbacks.");
    default:
      //noop
    }
  }

  /**
   * Returns the cached proxy on a hit, leaving renderedDirectly as it was set when that target was
   * created. On a miss it tries the configured target, then the default one, and caches the result
   * under the same key. It returns null when neither can be made; renderTransparent then uses the
   * simple blended path and blit copies directly.
   */
  private ProxyRenderTarget acquireRenderTarget(ILcdGLDrawable paintContext, ILspView view, ResourceCache resourceCache) {
    Object[] key = new Object[]{LockRegistry.getLock(view), this, RENDER_TARGET_KEY};
    ProxyRenderTarget renderTarget = (ProxyRenderTarget) resourceCache.lookup(key);
    if (renderTarget != null) {
      return renderTarget;
    }

    // Only createFloatTarget sets this back to true, so MSAA targets and targets from
    // createConfiguredTarget leave it false.
    renderedDirectly = false;
    // we check whether to reuse the depth buffer of the main view....
    int mainFboDepthBuffer = RenderUtils.getDepthBufferId(paintContext);

    RenderTarget target = createConfiguredTarget(paintContext, mainFboDepthBuffer, view);
    if (target == null) {
      target = createDefaultTarget(paintContext, mainFboDepthBuffer, view);
    }
    if (target != null) {
      // The proxy records the byte size the target reports right after allocation.
      ProxyRenderTarget proxyRenderTarget = new ProxyRenderTarget("Transparency", target, target.getBytes());
      resourceCache.store(key, proxyRenderTarget);
      return proxyRenderTarget;
    }

    // Will resort to the simple algorithm
    return null;
  }

  /**
   * Creates a new RenderTarget, without any caching.
   *
   * @param paintContext The current paint context
   * @param view         The view associated with this rendertarget.
   * @return a render target
   */
  public RenderTarget createRenderTarget(ILcdGLDrawable paintContext, ILspView view) {
    // we check whether to reuse the depth buffer of the main view....
    int mainFboDepthBuffer = RenderUtils.getDepthBufferId(paintContext);
    // Same selection as acquireRenderTarget but uncached, so nothing in this class destroys the
    // result. It can still change renderedDirectly through createFloatTarget.
    RenderTarget target = createConfiguredTarget(paintContext, mainFboDepthBuffer, view);

    if (target == null) {
      target = createDefaultTarget(paintContext, mainFboDepthBuffer, view);
    }
    return target;
  }

  @Override
  public boolean supports(PaintOpacity transparencyMode) {
    return transparencyMode != PaintOpacity.ALL;
  }

  /**
   * Returns null when there are no user parameters, when the float target is unsupported, or on
   * failure. When colorSamples is above 1 but multisample FBOs are unsupported, it quietly uses a
   * float target instead.
   */
  private RenderTarget createConfiguredTarget(ILcdGLDrawable paintContext, int mainFboDepthBuffer, ILspView view) {
    if (!userParamsEnabled) {
      return null;
    }
    RenderTarget renderTarget = null;
    Dimension viewDimension = ViewScaleUtils.getViewDimension(view);
    try {
      //Use the FBO with specified cover and color samples
      if (colorSamples > 1 && MultisampleRenderTarget.isSupported(paintContext)) {
        renderTarget = new MultisampleRenderTarget((int) viewDimension.getWidth(), (int) viewDimension.getHeight(), coverageSamples, colorSamples, mainFboDepthBuffer);
        renderTarget.allocate(paintContext);
      } else {
        if (FloatRenderTarget.isSupported(paintContext)) {
          renderTarget = new FloatRenderTarget((int) viewDimension.getWidth(), (int) viewDimension.getHeight(), mainFboDepthBuffer);
          renderTarget.allocate(paintContext);
        }
      }
      return renderTarget;
    } catch (Throwable e) {
      // Catches anything from allocate, such as an incomplete framebuffer or a missing coverage
      // extension, destroys the partly built target and returns null so the defaults are tried.
      LOG.warn("Using user provided transparency parameters failed (color samples = " + colorSamples + " , coverage samples = " + coverageSamples + "), resorting to the default transparency settings");
      if (renderTarget != null) {
        renderTarget.destroy(paintContext);
      }
    }
    return null;
  }

  /**
   * Example: with float line smoothing a float target is used directly. Otherwise with 2-sample
   * support it tries 2 samples, then 4 if supported, then float; with only 4-sample support it
   * tries 4 then float. Null is returned only when the float target also fails.
   */
  private RenderTarget createDefaultTarget(ILcdGLDrawable paintContext, int mainFboDepthBuffer, ILspView view) {
    Dimension viewDimension = ViewScaleUtils.getViewDimension(view);
    int w = (int) viewDimension.getWidth();
    int h = (int) viewDimension.getHeight();

    RenderTarget renderTarget = null;
    if (floatLineSmoothing) {
      renderTarget = createFloatTarget(paintContext, w, h, mainFboDepthBuffer);
    } else if (msaa2Supported) {
      renderTarget = createMsaaTarget(paintContext, w, h, 2, mainFboDepthBuffer);
      if (renderTarget == null && msaa4Supported) {
        renderTarget = createMsaaTarget(paintContext, w, h, 4, mainFboDepthBuffer);
      }
      if (renderTarget == null) {
        renderTarget = createFloatTarget(paintContext, w, h, mainFboDepthBuffer);
      }
    } else if (msaa4Supported) {
      renderTarget = createMsaaTarget(paintContext, w, h, 4, mainFboDepthBuffer);
      if (renderTarget == null) {
        renderTarget = createFloatTarget(paintContext, w, h, mainFboDepthBuffer);
      }
    } else {
      renderTarget = createFloatTarget(paintContext, w, h, mainFboDepthBuffer);
    }
    return renderTarget;
  }

  /**
   * Builds an MSAA target with no coverage samples; on any failure it destroys what was allocated
   * and returns null so the caller can try the next option.
   */
  private RenderTarget createMsaaTarget(ILcdGLDrawable paintContext, int w, int h, int samples, int mainFboDepthBuffer) {
    RenderTarget renderTarget = null;
    try {
      //Use multi sample FBO (MSAA)
      renderTarget = new MultisampleRenderTarget(w, h, 0, samples, mainFboDepthBuffer);
      renderTarget.allocate(paintContext);
      LOG.trace("Using a MSAA float buffer (" + samples + " samples) of size " + w + "x" + h + " for the transparency algorithm.");
      return renderTarget;
    } catch (Throwable error) {
      LOG.trace("Creating an MSAA float buffer (" + samples + " samples) of size " + w + "x" + h + " failed.");
      if (renderTarget != null) {
        renderTarget.destroy(paintContext);
        renderTarget = null;
      }
    }
    return renderTarget;
  }

  /**
   * Returns null when allocation fails, after destroying the partial target; callers then have no
   * target left to try.
   */
  private RenderTarget createFloatTarget(ILcdGLDrawable paintContext, int w, int h, int mainFboDepthBuffer) {
    RenderTarget renderTarget = null;
    try {
      renderTarget = new FloatRenderTarget(w, h, mainFboDepthBuffer);
      renderTarget.allocate(paintContext);
      // Direct rendering means the float target uses the main view's depth buffer id; -1 means no
      // such buffer, and renderTransparent then copies the main buffer in through presentResult.
      renderedDirectly = mainFboDepthBuffer != -1;
      LOG.trace("Using a regular float buffer of size " + w + "x" + h + " for the transparency algorithm.");
    } catch (Throwable error) {
      LOG.trace("Could not create an FBO of size " + w + "x" + h + " for the transparency algorithm, will fallback to the simple algorithm.");
      if (renderTarget != null) {
        renderTarget.destroy(paintContext);
        renderTarget = null;
      }
    }
    return renderTarget;
  }

  /**
   * Must build the key exactly as acquireRenderTarget does, or the entry would not be found.
   */
  private void removeCachedTarget(ILspView view) {
    ResourceCache resourceCache = view.getServices().getGLResourceCache();
    resourceCache.remove(new Object[]{LockRegistry.getLock(view), this, RENDER_TARGET_KEY});
  }

  /**
   * Only the first call after initialize removes the cached target; later calls return at once.
   */
  @Override
  public void endFrame(ILcdGLDrawable paintContext, ILspView view) {
    if (!needsCleanup) {
      return;
    }
    removeCachedTarget(view);
    needsCleanup = false;
  }

  @Override
  protected boolean renderPass(ILcdGLDrawable paintContext, ILspView view, Collection<RenderableObject> objects, boolean aProceedToNextStage) {
    // First attempt, so the opaque painter runs; the preceding result starts as true.
    return renderTransparent(paintContext, view, objects, aProceedToNextStage, true, true);
  }

  /**
   * success2 keeps the result after the opaque pass so the retry after a failed blit can carry it
   * over without repainting opaque objects. firstAttempt is false on that retry.
   */
  private boolean renderTransparent(ILcdGLDrawable paintContext, ILspView view, Collection<RenderableObject> objects, boolean aProceedToNextStage, boolean firstAttempt, boolean precedingStageResult) {
    boolean success = precedingStageResult;
    boolean success2 = precedingStageResult;
    GlBinding gl = paintContext.getGL();
    if (firstAttempt && getOpaquePainter() != null) {
      // A mask of -1 sets every bit, saving all attribute groups until the matching pop.
      gl.glPushAttrib(-1);
      try {
        gl.glEnable(3042); // GL_BLEND
        // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        gl.glBlendFuncSeparate(770, 771, 1, 771);
        // The non-short-circuit & still runs the painter after an earlier failure.
        success &= getOpaquePainter().paint(paintContext, view, objects);
        success2 = success;
      } finally {
        gl.glPopAttrib();
      }
    }

    if (getTransparentPainter() == null) {
      return success;
    }

    ResourceCache resourceCache = view.getServices().getGLResourceCache();
    ProxyRenderTarget renderTarget = acquireRenderTarget(paintContext, view, resourceCache);
    // No offscreen target: transparent objects are blended straight into the bound buffer, with
    // depth writes off so they don't hide one another.
    if (renderTarget == null) {
      if (getTransparentPainter() == null) {
        return success;
      }
      gl.glPushAttrib(-1);
      try {
        //Use the simple algorithm. This assumes that the appropriate color buffer is currently bound.
        gl.glDepthMask(false);
        gl.glDisable(2884);     // GL_CULL_FACE
        gl.glEnable(2848);      // GL_LINE_SMOOTH
        gl.glHint(3154, 4354);  // GL_LINE_SMOOTH_HINT, GL_NICEST
        gl.glEnable(3042);      // GL_BLEND
        gl.glBlendFuncSeparate(770,
                               771, 1, 771);
        // The painter runs even if success is already false, since & does not short-circuit.
        boolean result = success & getTransparentPainter().paint(paintContext, view, objects);

        //write depth information if necessary
        if (aProceedToNextStage) {
          // A second paint with color writes masked stores only the depth of the transparent
          // objects, for the stages that follow.
          gl.glDepthMask(true);
          gl.glColorMask(false, false, false, false);
          getTransparentPainter().paint(paintContext, view, objects);
          gl.glColorMask(true, true, true, true);
        }
        gl.glEnable(2884);
        gl.glDepthMask(true);
        success = result;
      } finally {
        gl.glPopAttrib();
      }
      return success;
    }

    // Popped at the end of this method, or before the retry when the blit fails.
    gl.glPushAttrib(-1); //save states
    renderTarget.activate(paintContext);
    gl.glDepthMask(true);

    //Clear the color buffer of the transparency target
    view.getServices().getRenderTargetStack().push(renderTarget);
    // Pushing the target first makes it the destination of this color clear; popping restores the
    // previous destination.
    gl.glClear(16384); // GL_COLOR_BUFFER_BIT
    view.getServices().getRenderTargetStack().pop();
    if (!renderedDirectly) {
      renderTarget.presentResult(paintContext);
    }

    // first round: accumulate the transparent objects into the target
    view.getServices().getRenderTargetStack().push(renderTarget);
    gl.glDepthMask(false);
    gl.glEnable(3042);                        // GL_BLEND
    // Color adds src times alpha and alpha adds src to dst, so the result is the same in any draw
    // order. Example: red and blue at alpha 0.5 give (0.5, 0, 0.5) either way.
    gl.glBlendFuncSeparate(770, 1, 1, 1);     // GL_SRC_ALPHA, GL_ONE, GL_ONE, GL_ONE
    gl.glEnable(2848);                        // GL_LINE_SMOOTH
    gl.glHint(3154, 4354);                    // GL_LINE_SMOOTH_HINT, GL_NICEST
    gl.glDisable(2884);                       // GL_CULL_FACE
    // Depth writes are off for this pass, so transparent fragments never occlude each other in the
    // target.
    success = success & getTransparentPainter().paint(paintContext, view, objects);
    view.getServices().getRenderTargetStack().pop();

    if (aProceedToNextStage) {

      //second round: write the depth information of the transparent objects
      gl.glPushAttrib(-1);
      try {
        gl.glDisable(2884);
        gl.glDepthMask(true);
        // With color writes masked, the clear below touches only depth and stencil bits, keeping
        // the accumulated color.
        gl.glColorMask(false, false, false, false);
        //using the resolved frame buffer
        renderTarget.resolve(paintContext, false);
        view.getServices().getRenderTargetStack().push(renderTarget);
        // resolve(paintContext, false) has already switched a multisample target to its resolved
        // buffer without blitting, so depth is written there; the base resolve does nothing.
        gl.glClear(RenderUtils.getClearMask());
        getTransparentPainter().paint(paintContext, view, objects);
        gl.glColorMask(true, true, true, true);
        view.getServices().getRenderTargetStack().pop();
      } finally {
        gl.glPopAttrib();
      }
    }

    // A failed blit turns off MSAA and user parameters for good, then renders again with a float
    // target. The retry does its own composite, so this call's target is not composited.
    if (!renderTarget.resolve(paintContext, true)) {
      // resolve(true) failed; for a multisample target this means a GL error was recorded after
      // the blit into the resolved buffer.
      LOG.trace("Disabling MSAA for now in transparency rendering, blitting not working as expected");
      msaa2Supported = false;
      msaa4Supported = false;
      colorSamples = 1;
      coverageSamples = 0;
      userParamsEnabled = false; // Transparency algorithm reverts to default

      //re-render
      removeCachedTarget(view);
      gl.glPopAttrib();
      // With the MSAA flags, colorSamples and userParamsEnabled cleared, the next target comes
      // from createDefaultTarget without multisampling.
      return renderTransparent(paintContext, view, objects, aProceedToNextStage, false, success2);
    }

    //third round: composite the accumulated result onto the current framebuffer, leaving depth intact
    int[] boundTexture = {-1};
    // Saved so texture unit 0's binding can be put back after compositing.
    gl.glGetIntegerv(32873, boundTexture); // GL_TEXTURE_BINDING_2D
    // Source color is added unscaled while the destination is scaled by one minus source alpha.
    gl.glBlendFunc(1, 771);                // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
    gl.glEnable(3042);                     // GL_BLEND
    // Depth test and writes are off so the composite is not rejected by scene depth and leaves the
    // depth buffer as it is.
    gl.glDisable(2929);                    // GL_DEPTH_TEST
    gl.glDepthMask(false);

    //compositing the result from the blit (color buffer) with the current destination frame buffer
    SourceShaderProgram shaderProgram = getOrCreateShader(resourceCache);
    shaderProgram.bind(paintContext);
    try {
      gl.glActiveTexture(33984);                                  // GL_TEXTURE0
      // The id is valid only after resolve; the resolve(paintContext, true) above came first.
      gl.glBindTexture(3553, renderTarget.getTextureId());        // GL_TEXTURE_2D
      // Sampler 0 matches texture unit 0 activated above.
      shaderProgram.setUniform(gl, "ColorTex0", 0);
      compositeTransparency(gl);
    } finally {
      shaderProgram.unbind(paintContext);
    }

    //restore any state
    gl.glActiveTexture(33984);
    gl.glEnable(2929);
    gl.glDepthMask(true);
    // Restores the texture binding read before compositing.
    gl.glBindTexture(3553, boundTexture[0]);
    // Closes the glPushAttrib(-1) above; the MSAA retry pops it before returning.
    gl.glPopAttrib(); //restore states
    return success;
  }

  @Override
  public boolean blit(ILcdGLDrawable paintContext, ILspView view, int x, int y, int w, int h, DepthBuffer depthBuffer) {
    // False only without a transparent painter; every other path reports true.
    if (getTransparentPainter() == null) {
      return false;
    }

    GlBinding gl = paintContext.getGL();
    // Saves the depth buffer state, including the depth mask that is changed below.
    gl.glPushAttrib(256); // GL_DEPTH_BUFFER_BIT
    try {
      ProxyRenderTarget renderTarget = acquireRenderTarget(paintContext, view, view.getServices().getGLResourceCache());
      Dimension viewDimension = ViewScaleUtils.getViewDimension(view);

      // Copies depth from whatever read framebuffer is currently bound.
      if (renderTarget == null) {
        //No transparency target: blit directly.
        DrapingBlitter.blit(paintContext, x, y, w, h, (int) viewDimension.getHeight(), depthBuffer);
        return true;
      }
      // Reading uses the resolved single-sample framebuffer, so its depth includes the depth pass
      // written by renderTransparent.
      renderTarget.resolve(paintContext, false);
      int[] boundFbo = {0};
      // Saved so the read framebuffer can be restored after the copy.
      gl.glGetIntegerv(36010, boundFbo);                               // GL_READ_FRAMEBUFFER_BINDING
      gl.glBindFramebuffer(36008, renderTarget.getFramebufferId());    // GL_READ_FRAMEBUFFER

      gl.glDepthMask(true);
      DrapingBlitter.blit(paintContext, x, y, w, h, (int) viewDimension.getHeight(), depthBuffer);

      gl.glBindFramebuffer(36008, boundFbo[0]);
    } finally {
      gl.glPopAttrib();
    }
    return true;
  }

  private TransparencyPainter getOpaquePainter() {
    return opaquePainter;
  }

  private TransparencyPainter getTransparentPainter() {
    return transparentPainter;
  }

  /**
   * Example: (0 coverage, 4 color) needs only GL_ARB_framebuffer_object; (8, 4) also needs the NV
   * coverage extension; 1 color sample needs the float target's extensions.
   */
  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    // Float render target is enough when no MSAA is wished. Then we don't need framebuffer_blit
    // and other extra extensions.
    if (colorSamples == 1) {
      return new TLspOpenGLProfile(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0,
                                   new String[]{"GL_EXT_framebuffer_object",
                                                "GL_EXT_framebuffer_blit",
                                                "GL_EXT_packed_depth_stencil",
                                                "GL_ARB_texture_float"});
    }
    if (coverageSamples == 0) {
      return new TLspOpenGLProfile(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0,
                                   new String[]{"GL_ARB_framebuffer_object"});
    } else {
      return new TLspOpenGLProfile(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, 2, 0,
                                   new String[]{"GL_ARB_framebuffer_object",
                                                "GL_NV_framebuffer_multisample_coverage"});
    }
  }

  @Override
  public RenderSurface getRenderSurface(ILcdGLDrawable paintContext, ILspView lightspeedView) {
    // Each call builds a new uncached target, so it is not released by dispose or endFrame.
    return createRenderTarget(paintContext, lightspeedView);
  }
}

/*
 * Owns the draping render target for one Lightspeed view and the manager of its elevation masks.
 * update drives ensureView, which sizes a target through computeSize and builds it with
 * createRenderTarget. The size is the view size, doubled when super-sampling, and is lowered after
 * FBO creation fails. The target is stored in the GL resource cache under the view's context key,
 * this delegate and "FBO", and whether that entry still exists decides if the target is reused.
 * Elevation-mask calls go straight to ElevationMaskManager. Several getters dereference
 * drapingView without a check, so update must have run first.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.view.MeshElevationMask;
import com.luciad.internal.lightspeed.view.render.context.ContextKeys;
import com.luciad.internal.lightspeed.view.render.target.FrameBufferTarget;
import com.luciad.internal.lightspeed.view.render.target.RenderTarget;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;
import com.luciad.internal.view.atmosphere.RenderQualities;
import com.luciad.internal.view.core.context.ViewState;
import com.luciad.internal.view.transform.ViewTransforms;
import com.luciad.internal.view.transform.Viewport3D;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.PaintingHints;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.display.DisplayState;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.context.TextureDescription;

import java.awt.Dimension;
import java.util.List;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Helper class for draping in the Lightspeed view.
 * Manages the draping render target and the elevation masks.
 */
class ViewDelegate {
  private static final Logger LOG = LoggerFactory.getLogger(DisplayState.class);
  /**
   * Defaults to false. When true, isFboAvailable reports no FBO support and every target becomes a
   * FakeFramebuffer.
   */
  private static final TLinSystemProperty<Boolean> DISABLE_FBO = TLinSystemProperty.getBoolean("com.luciad.view.lightspeed.terrain.disableFBO", false, LOG);

  static {
    // Only logs, at trace level, which FBO mode is in effect; isFboAvailable reads the property
    // itself.
    if (LOG.isTraceEnabled()) {
      if (DISABLE_FBO.getValue()) {
        LOG.trace("DRAPING: Not using FBOs.");
      } else {
        LOG.trace("DRAPING: Disable FBO usage with -Dcom.luciad.view.lightspeed.terrain.disableFBO=true.");
      }
    }
  }

  /**
   * Created with the delegate and destroyed by destroy. It keeps one mask per terrain model,
   * separately from the draping target.
   */
  private ElevationMaskManager elevationMasks = new ElevationMaskManager();
  /**
   * Created lazily by ensureView on the first update. Getters that check it for null return null,
   * false or 0 until then.
   */
  private DrapingView2 drapingView;
  private boolean enabled = false;

  private final ILspView view;
  /**
   * Size at which the latest createFbo attempt failed; any later successful createFbo clears it.
   */
  private Dimension failedSize = null;
  /**
   * Size to use instead of a failed one: the size of the last FBO created, or the view size after
   * falling back to a FakeFramebuffer. computeSize uses it only while failedSize is also set.
   */
  private Dimension fallbackSize = null;

  /**
   * Caches the one-time FBO capability check made in isFboAvailable.
   */
  private transient boolean fboChecked = false;
  private transient boolean fboAvailable = true;

  public ViewDelegate(ILspView aView) {
    this.view = aView;
  }

  /**
   * Reports the draping view's dirty flag, and false before the first update.
   */
  public boolean isTerrainReady() {
    return drapingView != null && drapingView.isDirty();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean aEnabled) {
    enabled = aEnabled;
  }

  /**
   * Makes sure a correctly sized target exists, then updates the draping view. If the update
   * succeeds while drawing is allowed but the viewport is smaller than required, it reapplies the
   * camera, rebuilds the target with growth allowed and updates once more. The last update's
   * result is returned.
   */
  public boolean update(ILcdGLDrawable aPaintContext, boolean aCanDraw) {
    ensureView(aPaintContext, aCanDraw, false);
    boolean result = drapingView.update(aPaintContext, aCanDraw);
    if (result && aCanDraw && drapingView.isViewportSmaller()) {
      if (LOG.isDebugEnabled()) {
        Dimension requiredSize = drapingView.getRequiredSize();
        LOG.debug("Trying to increase terrain FBO size to at least " + requiredSize.width + "x" + requiredSize.height);
      }
      drapingView.applyCamera(aCanDraw);
      // With aGrow true, computeSize keeps at least the draping view's required size, but only
      // when super-sampling.
      ensureView(aPaintContext, aCanDraw, true);
      result = drapingView.update(aPaintContext, aCanDraw);
    }

    PaintingHints paintingHints = ((LightspeedViewImpl) DebugSupport.getAccessor().access(view)).getViewInfo();
    // If the target is still too small on the high-quality path, this logs the required versus
    // actual size with the main view's clip and scale and the draping renderer's clip bounds.
    if (drapingView.isViewportSmaller() && RenderQualities.usesHighQualityPath(paintingHints)) {
      DrapingView mainRenderer = drapingView.getDrapingCanvas();
      ILspView mainView = mainRenderer.getView();
      Dimension required = drapingView.getRequiredSize();
      Dimension actual = drapingView.getViewport();
      LOG.warn("Draping render target is too small: need " + required.width + "x" + required.height +
               " but reduced to " + actual.width + "x" + actual.height +
               " (clip=" + ViewTransforms.describe(mainView.getViewXYZWorldTransformation().getClip()) +
               ", scale=" + mainView.getViewXYZWorldTransformation().getFeatureScale() +
               ", draping clip=" + ViewTransforms.describe(mainRenderer.getRenderer().getClipBounds()) + ")"
      );
    }
    return result;
  }

  public void setDrapingEnabled(boolean aDrape) {
    if (drapingView != null) {
      drapingView.applyCamera(aDrape);
    }
  }

  public final DrapingView getDrapingCanvas() {
    return drapingView == null ? null : drapingView.getDrapingCanvas();
  }

  public boolean hasLayer(ILcdGLDrawable aPaintContext) {
    if (drapingView != null) {
      return drapingView.hasLayer(aPaintContext);
    } else {
      return false;
    }
  }

  public void removeLayer(ILcdGLDrawable aPaintContext) {
    if (drapingView != null) {
      drapingView.removeLayer(aPaintContext);
    }
  }

  /**
   * Like configureTexture and toScreenPoint, this dereferences drapingView without a null check.
   */
  public Matrix4d getTransformMatrix(ILcdPoint aPoint) {
    return drapingView.getTransformMatrix(aPoint);
  }

  public void configureTexture(TextureDescription aTextureDescription) {
    drapingView.getDrapingCanvas().configureTexture(aTextureDescription);
  }

  public TLcdXYZPoint toScreenPoint(ILcdPoint aWorldPoint) {
    return drapingView.toScreenPoint(aWorldPoint);
  }

  /**
   * Creates the draping view if it is missing, then keeps its depth target matched to the size
   * from computeSize. A new target is built when the cached "FBO" entry is gone or its width or
   * height differs, and an existing entry is released first. Targets are created only when
   * aCanDraw is true; otherwise the old one stays.
   */
  private void ensureView(ILcdGLDrawable aPaintContext, boolean aCanDraw, boolean aGrow) {
    //Re-create render targets if size has changed
    Dimension theRequestedSize = computeSize(view, aPaintContext, aGrow);

    if (drapingView == null) {
      drapingView = new DrapingView2(view, aPaintContext);
      // A newly created view gets its target at once and skips the reuse check below.
      if (aCanDraw) {
        RenderTarget theDepthTarget = createRenderTarget(theRequestedSize, view, aPaintContext);
        drapingView.setDepthTarget(theDepthTarget);
        return;
      }
    }
    // True only while the GL resource cache still holds the entry stored by createRenderTarget. If
    // the cache drops it, the next call rebuilds the target.
    boolean hasFbo = hasFbo(view);

    //check if we can re-use the existing view
    if (!hasFbo
        || drapingView.getDepthTarget().getWidth() != theRequestedSize.width
        || drapingView.getDepthTarget().getHeight() != theRequestedSize.height) {
      // Clears everything cached for this delegate before the replacement is stored under the same
      // branch.
      if (hasFbo) {
        releaseFbo(view);
      }
      if (aCanDraw) {
        RenderTarget theDepthTarget = createRenderTarget(theRequestedSize, view, aPaintContext);
        drapingView.setDepthTarget(theDepthTarget);
      }
    }
  }

  /**
   * A FakeFramebuffer is also cached under "FBO", so this is true with a fake target too.
   */
  boolean isDrapingSupported() {
    return drapingView != null && hasFbo(view);
  }

  /**
   * Super-sampling needs FBO support plus either the high-quality path or a Viewport3D
   * transformation, and it doubles the transformation's width and height.
   */
  private Dimension computeSize(ILspView view, ILcdGLDrawable aPaintContext, boolean aGrow) {
    PaintingHints paintingHints = ((LightspeedViewImpl) DebugSupport.getAccessor().access(view)).getViewInfo();
    // Super-sample when FBOs are available and the view uses the high quality path
    // or a 3D viewport.
    boolean superSample = isFboAvailable(aPaintContext) &&
                          (RenderQualities.usesHighQualityPath(paintingHints)
                           || (view.getViewXYZWorldTransformation() instanceof Viewport3D));
    int multiplier = superSample ? 2 : 1;
    int theWidth = multiplier * view.getViewXYZWorldTransformation().getWidth();
    int theHeight = multiplier * view.getViewXYZWorldTransformation().getHeight();

    // If an existing view is too small, don't make it smaller.
    if (superSample && aGrow && drapingView != null && drapingView.getRequiredSize() != null) {
      // Growing takes the larger of the doubled size and the required size. Without super-sampling
      // or aGrow, the required size is ignored.
      theWidth = Math.max(theWidth, drapingView.getRequiredSize().width);
      theHeight = Math.max(theHeight, drapingView.getRequiredSize().height);
    }

    // If creating an FBO failed at this size or smaller, fall back to the last size that worked.
    if (failedSize != null && fallbackSize != null && theWidth >= failedSize.getWidth() && theHeight >= failedSize.getHeight()) {
      // Example: an 800x600 view asks for 1600x1200. If that, 1200x900 and 800x600 all failed,
      // failedSize and fallbackSize are both 800x600. Every later request of at least 800x600 then
      // becomes 800x600.
      theWidth = (int) fallbackSize.getWidth();
      theHeight = (int) fallbackSize.getHeight();
    }

    return new Dimension(theWidth, theHeight);
  }

  /**
   * Reads the same key path under which createRenderTarget stores its DrapingFramebuffer.
   */
  private boolean hasFbo(ILspView aRenderable) {
    return aRenderable.getServices().getGLResourceCache().get(new Object[]{ContextKeys.forView(aRenderable), this, "FBO"}) != null;
  }

  /**
   * The extension check needs a paint context, so it runs on first use; the cached answer is
   * returned afterwards, whatever the context.
   */
  private boolean isFboAvailable(ILcdGLDrawable aPaintContext) {
    // The FBO support check is done only once.
    if (!fboChecked) {
      fboAvailable = !DISABLE_FBO.getValue() &&
                     TLspOpenGLProfile.isExtensionAvailable(aPaintContext, "GL_ARB_framebuffer_object");
      fboChecked = true;
    }
    return fboAvailable;
  }

  /**
   * Provides the width of the framebuffer object or 0 if no FBO has been initialised.
   *
   * @return the width of the framebuffer object or 0
   */
  public int getViewWidth() {
    return (drapingView != null && drapingView.getDepthTarget() != null) ?
           drapingView.getDepthTarget().getWidth() :
           0;
  }

  /**
   * Provides the height of the framebuffer object or 0 if no FBO has been initialised.
   *
   * @return the height of the framebuffer object or 0
   */
  public int getViewHeight() {
    return (drapingView != null && drapingView.getDepthTarget() != null) ?
           drapingView.getDepthTarget().getHeight() :
           0;
  }

  public ViewState getPointTransformer() {
    return drapingView == null ? null : drapingView.getPointTransformer();
  }

  /**
   * Tries an FBO at the requested size. If that fails and the size exceeds the view in either
   * dimension, it retries at 1.5 and then 1 times the view size. Example: a 1000x800 view asking
   * for 2000x1600 retries at 1500x1200, costed at 8 * 1500 * 1200 = 14,400,000 bytes. With no FBO,
   * it uses a FakeFramebuffer. Either way, the result is wrapped and cached under "FBO".
   */
  private RenderTarget createRenderTarget(Dimension aRequestedSize, ILspView aView, ILcdGLDrawable aPaintContext) {
    RenderTarget theRenderer = null;
    int theWidth = aRequestedSize.width;
    int theHeight = aRequestedSize.height;
    long memory = 0L;
    boolean usesFBO = false;

    if (isFboAvailable(aPaintContext)) {
      theRenderer = createFbo(theWidth, theHeight, aPaintContext);

      if (theRenderer == null) {
        if (theWidth > aView.getWidth() || theHeight > aView.getHeight()) {
          // Retry at 1.5 and 1 times the view size.
          double theFactor[] = new double[] { 1.5, 1.0 };
          // !usesFBO ends the loop after the first factor that succeeds.
          for (int i = 0; !usesFBO && i < 2; i++) {
            theWidth = (int) (theFactor[i] * aView.getWidth());
            theHeight = (int) (theFactor[i] * aView.getHeight());

            theRenderer = createFbo(theWidth, theHeight, aPaintContext);
            if (theRenderer != null) {
              // 8 bytes per pixel
              memory = 8 * theWidth * theHeight;
              usesFBO = true;
            }
          }
        }
      } else {
        // 8 bytes per pixel
        memory = 8 * theWidth * theHeight;
        usesFBO = true;
      }
    }
    if (usesFBO && LOG.isTraceEnabled()) {
      LOG.trace("Using FBO for terrain with size " + theWidth + "x" + theHeight + " pixels");
    }

    if (!usesFBO) {
      if (LOG.isTraceEnabled()) {
        LOG.trace("Not using FBOs for terrain");
      }
      //Create a fake render target.
      theRenderer = new FakeFramebuffer(aView);
      memory = ((FakeFramebuffer) theRenderer).getBytes();
      // Lets computeSize fall back to the view size for later requests at or above the size that
      // failed.
      fallbackSize = new Dimension(aView.getWidth(), aView.getHeight());
    }


    DrapingFramebuffer result = new DrapingFramebuffer("Draping", theRenderer, memory);
    // The branch keyed by this delegate is what hasFbo reads and what releaseFbo clears with
    // removeAllFor(this).
    aView.getServices().getGLResourceCache().getOrCreateBranch(new Object[]{ContextKeys.forView(aView), this}).put("FBO", result);
    return result;
  }

  /**
   * Builds and initializes a FrameBufferTarget, returning null instead of throwing when that
   * fails. Success clears failedSize and records the size as the fallback. Failure records the
   * size and clears the fallback, so computeSize does not shrink requests until a FakeFramebuffer
   * sets one.
   */
  private RenderTarget createFbo(int theWidth, int theHeight, ILcdGLDrawable aPaintContext) {
    try {
      final RenderTarget
          aHQFrameBuffer = new FrameBufferTarget(theWidth, theHeight, true);
      aHQFrameBuffer.initialize(aPaintContext);
      failedSize = null;
      fallbackSize = new Dimension(theWidth, theHeight);
      return aHQFrameBuffer;
    } catch (Exception aE) {
      failedSize = new Dimension(theWidth, theHeight);
      fallbackSize = null;
      LOG.warn("Could not initialize FBO of size: " + theWidth + "x" + theHeight);
      return null;
    }
  }

  public void initializeLayer(ILspView aView, ILspLayer aLayer,
                              ILcdGLDrawable aPaintContext,
                              Function<ILcdModel, ManagedPaintLayer> aLayerLookup) {
    elevationMasks.ensureMask(aView, aLayer, aPaintContext, aLayerLookup);
  }

  public List<MeshElevationMask> getDrapingLayers() {
    return elevationMasks.getVisibleMasks();
  }

  public void destroy() {
    elevationMasks.destroy();
  }

  /**
   * Drops every cache entry registered for this delegate, including "FBO", so hasFbo becomes
   * false.
   */
  private void releaseFbo(ILspView view) {
    view.getServices().getGLResourceCache().removeAllFor(this);
  }

  public void paintPreview(ILcdGLDrawable aPaintContext) {
    // The preview is 400 pixels wide and keeps the view's aspect ratio; for example, a 1600x900
    // view gives a 400x225 overlay. drapingView must already exist.
    double aspect = (double) view.getHeight() / (double) view.getWidth();
    drapingView.paintOverlay(aPaintContext, 0, 0, 400, (int) (400 * aspect));
  }

  public void paintOverlay(ILspView aView, ILcdGLDrawable aPaintContext) {
    if (drapingView != null) {
      // Covers the whole view, and does nothing before the first update.
      drapingView.paintOverlay(aPaintContext, 0, 0, aView.getWidth(), aView.getHeight());
    }
  }
}

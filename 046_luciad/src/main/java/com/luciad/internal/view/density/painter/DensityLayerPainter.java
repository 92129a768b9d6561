package com.luciad.internal.view.density.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.lightspeed.view.opengl.framebuffer.FramebufferUtils;
import com.luciad.internal.lightspeed.view.opengl.texture.ColorTexture;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.gpuresource.DelegatingGpuResource;
import com.luciad.util.collection.ObjectMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspViewServices;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintStereo;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.shader.SourceShaderProgram;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.geom.Rectangle2D;
import java.awt.image.IndexColorModel;

/**
 * Paints a layer as a density map: the layer is first accumulated into an offscreen density texture,
 * which is then drawn onto the view, colored with an {@link IndexColorModel}.
 */
public class DensityLayerPainter {

  private static final Logger logger = LoggerFactory.getLogger(DensityLayerPainter.class.getName());

  /**
   * Configuration option that scales the polygon offset applied to the density texture
   * when depth testing is used.
   */
  private static final float depthOffsetFactor = (Float) TLinSystemProperty.getFloat("com.luciad.view.lightspeed.painter.density.depthOffsetFactor", 0f, logger).getValue();

  private static final String fragmentShaderPath = "com/luciad/view/lightspeed/layer/density/DensityFragmentShader.fp"; //NON-NLS
  private static final String vertexShaderPath = "com/luciad/view/lightspeed/layer/density/passThrough.vp"; //NON-NLS
  /**
   * Static key, so one density shader program is shared in the image engine by all painters.
   */
  private static final Object programKey = new TLinIdentityString("DensityProgram");
  /**
   * Always combined with this, so each painter owns its color texture.
   */
  private static final Object colorModelTextureKey = new TLinIdentityString("Density painter color model texture");

  private float densityScale = 1.0f;
  //guards access to the caches holding the DensityCacheEntry objects
  private final Object cacheLock = new TLinIdentityString("DensityCacheLock");

  /**
   * Invalidates the cached density texture for the given view and layer.
   */
  public void invalidate(ILspView aView, ILspLayer aLayer) {
    // Only marks an existing entry dirty; no entry is created, and nothing happens while the
    // view has no render context.
    synchronized (cacheLock) {
      ILspView toplevel = ViewScaleUtils.getParentView(aView);
      TLspViewServices targetContext = aView.getServices();
      if (targetContext != null) {
        // Same (top-level view, painter) sub-cache that getOrCreateEntry fills.
        ObjectMap cache = targetContext.getMultiKeyCache().subCache(new Object[]{toplevel, this});
        DensityCacheEntry entry = (DensityCacheEntry) cache.get(aLayer);
        if (entry != null) {
          entry.dirty = true;
        }
      }
    }
  }

  /**
   * Used for rendering into a texture, intermediate phase before displaying onto the view.
   */
  public boolean paintDensity(ILcdGLDrawable aPaintContext, TLspPaintPass aKey, TLspContext aLayerViewRef, final IndexColorModel aColorModel) {
    // Must be followed by finishPaint only when this returns true: it pushes GL attributes and an
    // offscreen render target that finishPaint pops unconditionally.
    ILspView view = aLayerViewRef.getView();
    DensityCacheEntry entry = getOrCreateEntry(aLayerViewRef, view);

    // Get view parameters (view size, transformation etc) and compute texture size.
    ALspViewXYZWorldTransformation renderTransform = aLayerViewRef.getViewXYZWorldTransformation();
    // In stereo the per-eye transformation sizes the texture.
    if (aKey.getPaintPhase().getPaintStereo() != PaintStereo.NON_STEREO && renderTransform instanceof TLspViewXYZWorldTransformation3D) {
      renderTransform = ((TLspViewXYZWorldTransformation3D) renderTransform).getStereoTransformation(aKey.getPaintPhase().getPaintStereo());
    }
    Rectangle2D viewBounds = renderTransform.getClip();
    double pixelRatio = ViewScaleUtils.getPixelRatio(aLayerViewRef);
    // The clip bounds, if set, replace the full view size.
    double wf = viewBounds == null ? renderTransform.getWidth() : viewBounds.getWidth();
    double hf = viewBounds == null ? renderTransform.getHeight() : viewBounds.getHeight();
    // Logical size times pixel ratio, rounded to nearest, e.g. 333.3 at ratio 1.5 gives (int)
    // 500.45 = 500.
    int w = (int) (pixelRatio * wf + 0.5);
    int h = (int) (pixelRatio * hf + 0.5);

    // Get density map texture.
    boolean draping = aKey.getPaintDraping() == PaintDraping.DRAPING;
    DelegatingGpuResource texture =
        getOrCreateDensityTarget(w, h, aPaintContext, aLayerViewRef, draping, view.getServices().getGLResourceCache(), entry);
    // No view, layer or pixel area: nothing has been pushed yet, so returning false leaves GL
    // state untouched.
    if (texture == null) {
      return false;
    }
    boolean stereo = view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

    // Caching phase.
    entry.dirty = false;
    // Popped in finishPaint after the render target has been popped.
    aPaintContext.getGL().glPushAttrib(-1); // all attribute bits
    if (stereo) {
      resolveSamples(aPaintContext, (TerrainFramebuffer) texture.getDelegate(), w, h);
    }
    setupPaintState(aPaintContext, aLayerViewRef, aKey, stereo, texture);
    // The transform snapshot and metrics describe the state this texture is painted for.
    entry.cachedState = renderTransform.getIdentifier();
    entry.bounds = renderTransform.getClip();
    entry.scale = pixelRatio;
    entry.zoom = ViewScaleUtils.getEffectiveScale(renderTransform);
    return true;
  }

  /**
   * Draws the previously rendered density texture onto the view, colored with the given color model.
   */
  public void finishPaint(ILcdGLDrawable aPaintContext, TLspPaintPass aKey, TLspContext aLayerViewRef, final IndexColorModel aColorModel) {
    // Get the view parameters (view size, transformation etc)
    // and compute some other parameters.
    ILcdGL gl = aPaintContext.getGL();
    ILspView view = aLayerViewRef.getView();
    // The offscreen target must be popped first so the density texture is drawn onto the view, not
    // into itself.
    view.getServices().getRenderTargetStack().pop();
    gl.glPopAttrib();
    SourceShaderProgram program = (SourceShaderProgram) view.getServices().getGLResourceCache().get(programKey);
    if (program == null) {
      program = new SourceShaderProgram(vertexShaderPath, fragmentShaderPath);
      view.getServices().getGLResourceCache().put(programKey, program);
    }

    // Get render params again
    DensityCacheEntry entry = getOrCreateEntry(aLayerViewRef, view);
    ALspViewXYZWorldTransformation renderTransform = aLayerViewRef.getViewXYZWorldTransformation();
    Rectangle2D viewBounds = renderTransform.getClip();
    double pixelRatio = ViewScaleUtils.getPixelRatio(aLayerViewRef);
    double wf = viewBounds == null ? renderTransform.getWidth() : viewBounds.getWidth();
    double hf = viewBounds == null ? renderTransform.getHeight() : viewBounds.getHeight();
    int w = (int) (pixelRatio * wf + 0.5);
    int h = (int) (pixelRatio * hf + 0.5);

    // Get the texture (from the cache) for the current state.
    boolean draping = aKey.getPaintDraping() == PaintDraping.DRAPING;
    DelegatingGpuResource regionToDrawFrom =
        getOrCreateDensityTarget(w, h, aPaintContext, aLayerViewRef, draping, view.getServices().getGLResourceCache(), entry);
    drawDensityTexture(aPaintContext, entry, program, (TerrainFramebuffer) regionToDrawFrom.getDelegate(), w, h, view, aColorModel);
  }

  private DensityCacheEntry getOrCreateEntry(TLspContext aLayerViewRef, ILspView view) {
    ObjectMap cache;
    ILspView toplevel = ViewScaleUtils.getParentView(view);
    DensityCacheEntry entry;
    synchronized (cacheLock) {
      // Held under cacheLock so two threads cannot each create and store an entry for the same
      // layer.
      cache = view.getServices().getMultiKeyCache().subCache(new Object[]{toplevel, this});
      ILspLayer layer = aLayerViewRef.getLayer();
      entry = (DensityCacheEntry) cache.get(layer);
      if (entry == null) {
        entry = new DensityCacheEntry();
        cache.put(layer, entry);
      }
    }
    return entry;
  }

  private DelegatingGpuResource getOrCreateDensityTarget(int aRequestedSizeX, int aRequestedSizeY, ILcdGLDrawable aPaintContext, TLspContext aLayerViewRef,
                                                         boolean aDraping, ILspGLResourceCache aTargetCache, DensityCacheEntry aEntry) {
    ILspView view = aLayerViewRef.getView();
    ILspLayer layer = aLayerViewRef.getLayer();
    if (view == null || layer == null) {
      return null;
    }

    // Check for a target texture in cache.
    DelegatingGpuResource result;
    TerrainFramebuffer framebuffer;
    Object[] targetKey = new Object[]{new WeakValueRef<ILspView>(view), new WeakValueRef<ILspLayer>(layer)};
    result = (DelegatingGpuResource) aTargetCache.getByKeys(targetKey);
    if (result != null) {
      framebuffer = (TerrainFramebuffer) result.getDelegate();
    } else {
      framebuffer = null;
    }
    // Draping can only enlarge the target up to the terrain hints, never shrink it.
    if (aDraping) {
      TerrainLayerView terrainLayerView = ViewScaleUtils.getViewBridge(view);
      aRequestedSizeX = Math.max(aRequestedSizeX, terrainLayerView.getWidthHint());
      aRequestedSizeY = Math.max(aRequestedSizeY, terrainLayerView.getHeightHint());
    }
    // A zero width or height allocates nothing.
    if (aRequestedSizeX == 0 || aRequestedSizeY == 0) {
      return null;
    }

    // A target differing in either dimension is replaced under the same key, and the entry is
    // marked dirty so its content gets repainted.
    if (framebuffer == null || // Did not cache a target in this view for this layer yet.
        framebuffer.getWidth() != aRequestedSizeX || // The target is the wrong size. (Must be resized.)
        framebuffer.getHeight() != aRequestedSizeY) {
      // Create a new target texture, and initialize it.
      framebuffer = new TerrainFramebuffer(view, aRequestedSizeX, aRequestedSizeY);
      framebuffer.initialize(aPaintContext);
      result = new DelegatingGpuResource("Density Painter", framebuffer, framebuffer.getBytes());
      // Put it in the cache.
      aTargetCache.putByKeys(targetKey, result);
      aEntry.dirty = true;
    }
    return result;
  }

  private void resolveSamples(ILcdGLDrawable aPaintContext, TerrainFramebuffer op, final int aTargetWidth, final int aTargetHeight) {
    FramebufferUtils.blitSamples(aPaintContext, op.getSamples(), aTargetWidth, aTargetHeight);
  }

  /**
   * The render target is pushed before the clear, so glClear wipes the offscreen density texture
   * and not the view.
   */
  private void setupPaintState(ILcdGLDrawable aPaintContext, TLspContext aLayerViewRef, TLspPaintPass aKey, boolean aStereo, RenderSurface op) {
    ILspView view = aLayerViewRef.getView();
    ILcdGL gl = aPaintContext.getGL();

    if (aStereo) {
      boolean draping = aKey.getPaintDraping() == PaintDraping.DRAPING;
      gl.glEnable(32823); // GL_POLYGON_OFFSET_FILL
      // With the default factor 0 the offset is 0 and glPolygonOffset is skipped, though offset
      // fill stays enabled; factor 0.5 gives -5 when draping, -5000 otherwise. The int cast
      // truncates, e.g. -0.5 becomes 0.
      int offset = (int) ((draping ? -10 : -10000) * depthOffsetFactor);
      if (offset != 0) {
        gl.glPolygonOffset(1f, offset);
      }
    }
    view.getServices().getRenderTargetStack().push(op);
    gl.glEnable(3042); // GL_BLEND
    // Additive blending makes overlapping contributions accumulate into density.
    gl.glBlendFunc(1, 1); // GL_ONE, GL_ONE: overlapping points produce brighter colors.
    if (aStereo) {
      gl.glDepthFunc(515); // GL_LEQUAL: accept if the incoming fragment depth is <= the depth in the depth buffer.
      gl.glDepthMask(false); // Don't actually write into the depth buffer.
    } else {
      gl.glDepthFunc(519); // GL_ALWAYS: do not do depth testing.
    }
    gl.glClear(16384); // GL_COLOR_BUFFER_BIT: clear the color buffer.

  }

  /**
   * All attributes are pushed and restored in finally, even if drawing throws.
   */
  private void drawDensityTexture(ILcdGLDrawable aPaintContext, DensityCacheEntry aEntry, SourceShaderProgram aProgram, TerrainFramebuffer aRegionToDrawFrom,
                                  final int aWidth, final int aHeight, ILspView aView, final IndexColorModel aColorModel) {
    ILcdGL gl = aPaintContext.getGL();
    gl.glPushAttrib(-1); // all attribute bits
    try {
      gl.glDisable(2929); // GL_DEPTH_TEST

      // Drop the cached color texture when the color model changed.
      if (aEntry.colorModel != aColorModel) {
        aView.getServices().getGLResourceCache().removeByKeys(new Object[]{colorModelTextureKey, this});
        aEntry.colorModel = aColorModel;
      }
      ColorTexture colorTexture = getColorTexture(aView, aColorModel);

      aProgram.bind(aPaintContext); // Activate density shader
      // Bind current color model to texture 1
      gl.glActiveTexture(33985); // GL_TEXTURE1
      gl.glEnable(3552); // GL_TEXTURE_1D
      colorTexture.bind(aPaintContext);
      // Sampler value 1 must match the GL_TEXTURE1 unit selected above.
      aProgram.setUniform(gl, "color_texture", 1); //NON-NLS

      // e.g. a 256-entry color model gives 1 / 256 = 0.00390625.
      aProgram.setUniform(gl, "inv_color_texture_size", 1f / aColorModel.getMapSize()); //NON-NLS
      // Bind density texture to texture 0
      gl.glActiveTexture(33984); // GL_TEXTURE0
      gl.glEnable(3553); // GL_TEXTURE_2D
      gl.glBindTexture(3553, aRegionToDrawFrom.getTextureId());
      aProgram.setUniform(gl, "density_texture", 0); //NON-NLS
      aProgram.setUniform(gl, "density_scale", densityScale); //NON-NLS
      // Set further graphics state and draw density texture.
      gl.glEnable(3042); // GL_BLEND
      gl.glDepthFunc(519); // GL_ALWAYS: accept always.
      gl.glDepthMask(false); // Don't actually write into the depth buffer.

      // The negative height flips the y axis of the pixel viewport.
      ViewGlHelper.pushPixelViewport(aPaintContext, 0, aHeight, aWidth, -aHeight);
      // The target can be larger than the drawn area, e.g. a draping width hint; width 800 on a
      // 1024 target gives maxU 0.78125.
      double maxU = (double) aWidth / aRegionToDrawFrom.getWidth();
      double maxV = (double) aHeight / aRegionToDrawFrom.getHeight();
      gl.glBegin(7); // GL_QUADS
      gl.glTexCoord2d(0.0, maxV);
      gl.glVertex2i(0, 0);
      gl.glTexCoord2d(maxU, maxV);
      gl.glVertex2i(aWidth, 0);
      gl.glTexCoord2d(maxU, 0);
      gl.glVertex2i(aWidth, aHeight);
      gl.glTexCoord2d(0, 0);
      gl.glVertex2i(0, aHeight);
      gl.glEnd();
      ViewGlHelper.popViewport(aPaintContext);

      // Restore some state
      colorTexture.unbind(aPaintContext);
      gl.glActiveTexture(33985); // GL_TEXTURE1
      gl.glDisable(3552); // GL_TEXTURE_1D
      gl.glActiveTexture(33984); // GL_TEXTURE0
      gl.glDisable(3553); // GL_TEXTURE_2D
      aProgram.unbind(aPaintContext);
    } finally {
      gl.glPopAttrib();
    }
  }

  public float getDensityScale() {
    return densityScale;
  }

  /**
   * Sets the scale that is applied to the density values.
   */
  public void setDensityScale(float aDensityScale) {
    densityScale = aDensityScale;
  }

  /**
   * Created lazily from the color model current at creation; drawDensityTexture removes it when
   * the model changes.
   */
  private ColorTexture getColorTexture(ILspView aView, final IndexColorModel aColorModel) {
    Object[] key = new Object[]{colorModelTextureKey, this};
    ColorTexture texture = (ColorTexture) aView.getServices().getGLResourceCache().getByKeys(key);
    if (texture == null) {
      texture = new ColorTexture("Density Painter", aColorModel, false, true);
      aView.getServices().getGLResourceCache().putByKeys(key, texture);
    }
    return texture;
  }

  public static ILcdIcon createGradientIcon(int aResolution, double aDensityFalloff) {
    return new RadialGradientIcon(aResolution, aDensityFalloff);
  }

}

/*
 * Paints map layers whose layer style is not the default into a cached offscreen surface, then
 * composites that surface back onto the current target through a style shader that draws
 * tessellated triangles. paintLayers prepares the buffer before a phase. paintLayer then decides
 * for each layer whether to paint it directly or through paintWithStyle. The styled path runs
 * renderStyleLayer, which pushes the buffer onto the view's render target stack, then the layer's
 * own paint, then compositeLayer, which pops the buffer and draws it, so these calls must stay in
 * that order. The needsTransparentClear flag carries a deferred clear from one layer to the next,
 * layerStyles is guarded by lock, and tessellationCache is emptied at every paintLayers.
 * wrapRepresentation applies the same per-layer style shapes and override set to query collectors.
 */
package com.luciad.internal.view.layerstyle;

import com.luciad.internal.lightspeed.ViewHost;
import com.luciad.internal.lightspeed.view.buffer.offscreen.OffscreenBuffer;
import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.lightspeed.view.draping.HorizonRing;
import com.luciad.internal.lightspeed.view.draping.TerrainLayerView;
import com.luciad.internal.lightspeed.view.geometry.text.FloatMesh;
import com.luciad.internal.lightspeed.view.tessellation.PathTessellator;
import com.luciad.internal.lightspeed.view.tessellation.PrimitiveAssembler;
import com.luciad.internal.lightspeed.view.tessellation.ShapeBuilder;
import com.luciad.internal.lightspeed.view.tessellation.ShapeUtils;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer;
import com.luciad.internal.profiling.PaintProfiler;
import com.luciad.internal.view.atmosphere.FramebufferUtil;
import com.luciad.internal.view.grouping.AccessorRegistry;
import com.luciad.internal.view.lightspeed.transparency.TransparencyAlgorithm;
import com.luciad.internal.view.lightspeed.transparency.VisibleLayerList;
import com.luciad.internal.view.transparency.RenderTarget;
import com.luciad.internal.view.render.capture.ViewGlHelper;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.internal.util.ObjectMap;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ALcdGLBinding;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.ILspView.ViewType;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.layer.ALspLayer;
import com.luciad.view.lightspeed.layer.EditableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;
import com.luciad.view.lightspeed.query.BoundsPaintCollector;
import com.luciad.view.lightspeed.query.ObjectCollector;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;
import com.luciad.view.lightspeed.rendertarget.RenderSurface;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Paints layers through an offscreen buffer, so that their layer styles can be applied
 * when the buffer is composited onto the view.
 */
public class LayerPainter {

  /**
   * Identity markers put into the GL resource cache key by getOffscreenBufferCached, next to this
   * painter instance and a paint phase, so each painter's buffers get their own cache entries.
   */
  private static final Object PRIMARY_CACHE_KEY = new Object();
  private static final Object SECONDARY_CACHE_KEY = new Object();

  /**
   * Name given to every RasterStyleSurface that getOffscreenBufferCached creates.
   */
  private static final String LAYER_STYLE_NAME = "TLspLayerStyle";

  /**
   * OpenGL enum and bit values passed to the ILcdGL calls below; GL_ALL_ATTRIB_BITS sets every bit
   * so glPushAttrib saves all attribute groups.
   */
  private static final int GL_TRIANGLES = 0x0004;
  private static final int GL_CURRENT_BIT = 0x00000001;
  private static final int GL_DEPTH_BUFFER_BIT = 0x00000100;
  private static final int GL_STENCIL_BUFFER_BIT = 0x00000400;
  private static final int GL_COLOR_BUFFER_BIT = 0x00004000;
  private static final int GL_TEXTURE_BIT = 0x00040000;
  private static final int GL_ALL_ATTRIB_BITS = 0xFFFFFFFF;
  private static final int GL_LEQUAL = 0x0203;
  private static final int GL_ALWAYS = 0x0207;
  private static final int GL_ONE = 1;
  private static final int GL_SRC_ALPHA = 0x0302;
  private static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
  private static final int GL_DEPTH_TEST = 0x0B71;
  private static final int GL_DEPTH_WRITEMASK = 0x0B72;
  private static final int GL_BLEND = 0x0BE2;
  private static final int GL_TEXTURE_2D = 0x0DE1;
  private static final int GL_NEAREST = 0x2600;
  private static final int GL_TEXTURE0 = 0x84C0;
  private static final int GL_TEXTURE1 = 0x84C1;
  private static final int GL_DRAW_FRAMEBUFFER_BINDING = 0x8CA6;
  private static final int GL_READ_FRAMEBUFFER = 0x8CA8;
  private static final int GL_READ_FRAMEBUFFER_BINDING = 0x8CAA;

  /**
   * Guards layerStyles in setLayerStyle and findLayerStyle; the other fields are read and written
   * without it.
   */
  private final Object lock;
  private final PathTessellator tessellator;
  /**
   * Filled by setOverrideLayers and read by isInOverrideSet; its layers are skipped in paintLayer
   * while override is on and no clip bounds exist, and they get no query handler in
   * wrapRepresentation.
   */
  private final Set<ILspLayer> overrideLayers = new TLcdIdentityHashSet();

  /**
   * Emptied at the start of each renderLayers call while layer styles are enabled.
   */
  private final Map<ILcdBounds[], ShapeBuilder> boundsCache = new HashMap<>();
  /**
   * Fallback StyleHandler returned by resolveStyleHandler when a layer has no style data or clip
   * bounds are present; renderLayers updates it on every call.
   */
  RectangleOutlineBuilder defaultPainter = new RectangleOutlineBuilder();
  /**
   * Stays null while no layer has a style; setLayerStyle sets it back to null when the last entry
   * is removed, and findLayerStyle treats null as "no style".
   */
  private Map<ILspLayer, LayerStyleData> layerStyles = null;
  private boolean overrideEnabled = false;
  private boolean layerStylesEnabled = false;
  /**
   * Set when the transparent pass needs the offscreen buffer cleared before the next styled layer,
   * and reset by renderStyleLayer or by the default-style branch of paintWithStyle once that clear
   * is done.
   */
  private boolean needsTransparentClear = false;

  /**
   * Triangle meshes built in drawTessellatedPrimitives, keyed weakly by StyleHandler so the map
   * does not keep handlers alive; emptied at each paintLayers.
   */
  private final WeakHashMap<StyleHandler,FloatMesh> tessellationCache = new WeakHashMap<StyleHandler, FloatMesh>();
  
  public LayerPainter() {
    lock = new Object();
    tessellator = new PathTessellator();
  }

  /**
   * Calls setInteractive on every override in the given sets.
   */
  public static void disposeSets(Set<LayerTypeOverride>[] aOverrideSets) {
    // A null array is ignored, but every set inside it must be non-null, as each one is iterated.
    if (aOverrideSets != null) {
      for (Set<LayerTypeOverride> set : aOverrideSets) {
        for (LayerTypeOverride override : set) {
          override.setInteractive();
        }
      }
    }
  }

  /**
   * Splits two collections of layers into two disjoint sets,
   * by removing the layers that both collections contain.
   *
   * @param aLayersA The first set of layers.
   * @param aLayersB The second set of layers.
   * @param aOverrideSets An array in which the 2 sets of overrides are stored,
   * to be passed to disposeSets later.
   * @param aSeperateLayers The final layers in two separate sets. outputted.
   */
  public static void partitionLayers(Collection<? extends ILspLayer> aLayersA, Collection<? extends ILspLayer> aLayersB, Set<LayerTypeOverride>[] aOverrideSets, List<Collection<ILspLayer>> aSeperateLayers) {
    // Overwrites slots 0 and 1, so the array needs at least two slots; earlier contents are
    // discarded.
    aOverrideSets[0] = new HashSet<>();
    aOverrideSets[1] = new HashSet<>();

    if (aLayersA != null) {
      for (ILspLayer layer : aLayersA) {
        // The shared layers at retainAll are found through LayerTypeOverride equality, so two
        // overrides built from the same layer must compare equal for the split to work.
        aOverrideSets[0].add(new LayerTypeOverride(layer));
      }
    }
    if (aLayersB != null) {
      for (ILspLayer layer : aLayersB) {
        aOverrideSets[1].add(new LayerTypeOverride(layer));
      }
    }

    // Intersection of both override sets. Example: A = {x, y} and B = {y, z} give {y}; y's
    // override is restored and removed from both sets, which leaves {x} and {z}.
    Set<LayerTypeOverride> hInSet = new HashSet<>(aOverrideSets[0]);
    hInSet.retainAll(aOverrideSets[1]);
    if (hInSet.size() > 0) {
      for (LayerTypeOverride override : hInSet) {
        override.restoreLayerType();
      }
      aOverrideSets[0].removeAll(hInSet);
      aOverrideSets[1].removeAll(hInSet);
    }

    // Also throws when both collections are null or empty, not only when they are identical; in
    // every case the shared overrides have already been restored by this point.
    if (aOverrideSets[0].isEmpty() && aOverrideSets[1].isEmpty()) {
      throw new IllegalArgumentException("Both layer sets contain exactly the same layers, please ensure they differ by at least one layer.");
    }

    // Adds one unmodifiable layer set per override slot to aSeperateLayers, A's first and then
    // B's, so callers can read them by index.
    for (int i = 0; i < aOverrideSets.length; i++) {
      Set<ILspLayer> layers = new TLcdIdentityHashSet();
      for (LayerTypeOverride override : aOverrideSets[i]) {
        layers.add(override.getLayer());
      }
      aSeperateLayers.add(Collections.unmodifiableSet(layers));
    }

  }

  /**
   * Size of the texture that styled layers are painted into: the terrain texture size while
   * draping in a 3D view with visible terrain, otherwise the viewport size.
   */
  private static Dimension getPaintDimension(ILspView aView, TLspPaintPhase config) {
    if (isDrapingOn3D(aView, config)) {
      TerrainLayerView terrainView = (TerrainLayerView) aView.getServices().getTerrainView();
      return new Dimension(terrainView.getTextureWidth(), terrainView.getTextureHeight());
    } else {
      return getViewportDimension(aView);
    }
  }

  /**
   * With a clip, the clip size is scaled by the pixel ratio and rounded by adding 0.5 before
   * truncation; for example width 100.4 at ratio 2 gives 200.8 + 0.5 = 201.3, so 201. Without a
   * clip the transformation's width and height are used unscaled.
   */
  private static Dimension getViewportDimension(ILspView aView) {
    ALspViewXYZWorldTransformation dc = aView.getViewXYZWorldTransformation();
    Rectangle2D clipBounds = dc.getClip();
    if (clipBounds != null) {
      double width = clipBounds.getWidth();
      double height = clipBounds.getHeight();
      double pixelRatio = ViewScaleUtils.getPixelRatio(aView);
      return new Dimension((int) (pixelRatio * width + 0.5), (int) (pixelRatio * height + 0.5));
    } else {
      return new Dimension(dc.getWidth(), dc.getHeight());
    }
  }

  /**
   * True only in the DRAPING phase of a 3D view whose terrain is visible; every other phase
   * returns false without looking at the view.
   */
  private static boolean isDrapingOn3D(ILspView aView, TLspPaintPhase aParameters) {
    if (aParameters.getPaintDraping() == PaintDraping.DRAPING) {
      boolean view3D = aView.getViewType().equals(ViewType.VIEW_3D);
      boolean terrainVisible = aView.getServices().getTerrainView().isVisible();
      return view3D && terrainVisible;
    }
    return false;
  }

  /**
   * Sets the layer style for the given layer.
   *
   * @param aLayer The layer to set a style for.
   * @param aStyle The layer style to set, or null to remove it.
   */
  public void setLayerStyle(ILspLayer aLayer, LayerStyleData aStyle) {
    // A null style removes the layer's entry, and a null style while no map exists does nothing; a
    // non-null style creates the map on first use and replaces any earlier style for the layer.
    synchronized (lock) {
      if (aStyle == null && layerStyles != null) {
        layerStyles.remove(aLayer);
        if (layerStyles.isEmpty()) {
          layerStyles = null;
        }
      } else if (aStyle != null) {
        if (layerStyles == null) {
          layerStyles = new ObjectMap();
        }
        layerStyles.put(aLayer, aStyle);
      }
    }
  }

  /**
   * A TerrainLayer is looked up by its delegate layer, so a style registered for the delegate also
   * applies when the terrain wrapper is painted.
   */
  public LayerStyleData findLayerStyle(ILspLayer viewLayer) {
    LayerStyleData rSD;
    synchronized (lock) {
      ILspLayer checkedLayer = viewLayer;
      if (checkedLayer instanceof TerrainLayer) {
        checkedLayer = ((TerrainLayer) checkedLayer).getDelegateLayer();
      }
      rSD = layerStyles == null ? null : layerStyles.get(checkedLayer);
    }
    return rSD;
  }

  /**
   * Clears the offscreen buffer before the layers are painted.
   *
   * @param aPaintContext      The paint context.
   * @param aParameters        The current paint parameters.
   * @param aView              The view to paint to.
   * @param aVisibleLayers     The visible layers, checked for non-default layer styles.
   */
  public void paintLayers(ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, ILspView aView, VisibleLayerList aVisibleLayers) {
    // Skips the pass when no visible layer has a non-default style, unless layer styles are
    // enabled and no clip bounds exist; in that case the buffer is still prepared.
    if (!hasVisibleLayers(aVisibleLayers) && (!isLayerStylesEnabled() || hasClipBounds(aView, aParameters))) {
      return;
    }
    tessellationCache.clear();
    ILcdGL gl = aPaintContext.getGL();
    // Holds the depth write mask, which is restored after the buffer is popped at the end of this
    // method.
    boolean wasDepthTestEnabled = isDepthTestEnabled(aPaintContext);

    // clearAlpha is true only in a transparent pass with depth writes on; it selects a different
    // cache entry and buffer type in getOffscreenBufferCached.
    RasterStyleSurface osb = getOffscreenBuffer(aPaintContext, aParameters, aView, aParameters.getPaintOpacity() == PaintOpacity.TRANSPARENT && wasDepthTestEnabled);
    // Binding and pushing the buffer makes the following glClear act on the buffer and not on the
    // view's target.
    osb.setBound(aPaintContext, true);
    aView.getServices().getRenderTargetStack().push(osb);
    //Depth must be writable for glClear() to clear it
    gl.glDepthMask(true);
    gl.glClear(GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);

    // In the transparent pass only the depth and stencil clear happens here; the color clear waits
    // for renderStyleLayer on the next styled layer.
    if (aParameters.getPaintOpacity() == PaintOpacity.TRANSPARENT) {
      aView.getServices().getRenderTargetStack().pop();
      //Mark the buffer for clearing when the next layer is painted.
      needsTransparentClear = true;
    } else if (aParameters.getPaintDraping() == PaintDraping.DRAPING
               && aView.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // set depth test mode to overwrite old depth values and write new depth value
      gl.glDepthFunc(GL_ALWAYS);
      // With GL_ALWAYS and writes on, the ring's depth replaces whatever depth the buffer held,
      // while the color mask keeps the ring invisible.
      gl.glDepthMask(true);
      // don't write to color buffer
      gl.glColorMask(false, false, false, false);

      // Paint the horizon ring into the depth buffer only
      HorizonRing.getInstance(aView).paint(aPaintContext);

      // reset color mask
      gl.glColorMask(true, true, true, true);
      // reset depth test mode
      gl.glDepthFunc(GL_LEQUAL);
      // reset depth write
      gl.glDepthMask(false);
      aView.getServices().getRenderTargetStack().pop();
    } else {
      aView.getServices().getRenderTargetStack().pop();
    }
    // Overrides the mask set in the draping branch, so every branch leaves depth writes as they
    // were on entry.
    gl.glDepthMask(wasDepthTestEnabled);
  }

  /**
   * Clears depth and stencil of the non-clearAlpha buffer and re-attaches its target;
   * paintWithStyle calls it when a transparent clear is pending before a default-style layer.
   */
  private void clearDepthForLayer(TLspPaintPhase aParameters, ILspView aView, ILcdGLDrawable aPaintContext) {
    ILcdGL gl = aPaintContext.getGL();
    boolean wasDepthTestEnabled = isDepthTestEnabled(aPaintContext);

    RasterStyleSurface buffer = getOffscreenBuffer(aPaintContext, aParameters, aView, false);
    buffer.setBound(aPaintContext, true);
    aView.getServices().getRenderTargetStack().push(buffer);
    gl.glDepthMask(true);
    gl.glClear(GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
    aView.getServices().getRenderTargetStack().pop();
    buffer.attachTarget(aPaintContext);

    gl.glDepthMask(wasDepthTestEnabled);
  }

  /**
   * Reads GL_DEPTH_WRITEMASK, so the result is whether depth writes are on; a returned byte of 1
   * means true.
   */
  private boolean isDepthTestEnabled(ILcdGLDrawable aPaintContext) {
    byte[] depthTestEnabled = new byte[]{0};
    aPaintContext.getGL().glGetBooleanv(GL_DEPTH_WRITEMASK, depthTestEnabled);
    return depthTestEnabled[0] == 1;
  }

  /**
   * Returns on the first layer that is visible and has a non-default style; an empty list gives
   * false.
   */
  private boolean hasVisibleLayers(VisibleLayerList aVisibleLayers) {
    for (int i = 0; i < aVisibleLayers.size(); i++) {
      ILspLayer layer = aVisibleLayers.get(i).getLayer();
      if (layer.isVisible() && !StyleChecks.isDefaultStyle(layer.getLayerStyle())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returning false makes paintLayer skip the layer and report it as fully painted.
   */
  private boolean canPaintLayer(EditableLayer aLayer, ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, TLspPaintRepresentationState aState, ILspView aView) {
    // Only ALspLayer instances are checked. Any other layer is always paintable.
    if (aLayer instanceof ALspLayer
        && !AccessorRegistry.getAccessor().canPaint((ALspLayer) aLayer, aPaintContext, aParameters, aState, aView)) {
      return false;
    }
    return true;
  }

  /**
   * Clip bounds come from the view transformation, or, while draping in 3D, from the DrapingView's
   * render style; that branch casts the view and relies on it being a DrapingView.
   */
  private boolean hasClipBounds(ILspView aView, TLspPaintPhase aParameters) {
    if (aView.getViewXYZWorldTransformation().getClip() != null) {
      return true;
    }
    if (isDrapingOn3D(aView, aParameters)) {
      DrapingView mv = (DrapingView) aView;
      if (mv.getView().getRenderStyle().getClipBounds() != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Updates the style handlers of all layer styles, and the default handler.
   * @param aPaintContext The paint context
   * @param aView The render view
   * @param aOtherView The second view passed on to the style handlers
   */
  public void renderLayers(ILcdGLDrawable aPaintContext, ILspView aView, ILspView aOtherView) {
    // Filters are updated only while layer styles are enabled. The values are copied into a
    // HashSet so a style shared by several layers is updated once, and the loop walks a copy
    // instead of the live map.
    if (isLayerStylesEnabled()) {
      boundsCache.clear();
      if (layerStyles != null) {
        for (LayerStyleData style : new HashSet<>(layerStyles.values())) {
          if (style.getFilter() != null) {
            style.getFilter().update(aPaintContext, aView, aOtherView);
          }
        }
      }
    }
    // The default painter is updated whether or not layer styles are enabled, because
    // resolveStyleHandler can return it in either case.
    defaultPainter.update(aPaintContext, aView, aOtherView);
  }

  /**
   * Returns whether the layer was fully painted. An exception raised by the layer goes to the
   * view's paint exception handler and leaves the result true.
   */
  public boolean paintLayer(EditableLayer aLayer, ILspLayer aViewLayer, ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, ILspView aView, TLspPaintRepresentationState aState) {
    boolean latestResult = true;
    boolean hasClipBounds = hasClipBounds(aView, aParameters);
    // Override layers are not painted at all in this view while override is on, unless clip bounds
    // exist.
    if (isOverrideEnabled() && isInOverrideSet(aViewLayer) && !hasClipBounds) {
      return true;
    }

    boolean stylesEnabled = isLayerStylesEnabled();
    LayerStyleData layerStyle = stylesEnabled ? findLayerStyle(aViewLayer) : null;

    TLspLayerStyle viewLayerStyle = aViewLayer.getLayerStyle();
    boolean defaultStyle = StyleChecks.isDefaultStyle(viewLayerStyle);
    // Paints directly when the view style is the default and there is either no style data or clip
    // bounds exist, or when the layer is hidden overall or in this state. Example: a default view
    // style with stored LayerStyleData and no clip goes to paintWithStyle.
    if ((layerStyle == null || hasClipBounds) && defaultStyle || !aLayer.isVisible() || !aLayer.isVisible(aState)) {
      try {
        PaintProfiler.begin(aLayer, "paint");
        latestResult = aLayer.paint(aPaintContext, aParameters, aState, aView).isFullyPainted();
      } catch (Exception exception) {
        aView.getPaintExceptionHandler().handlePaintException(exception, aViewLayer);
      } finally {
        PaintProfiler.end();
      }
      return latestResult;
    } else {
      // When the accessor refuses to paint an ALspLayer, the layer is skipped and reported as
      // fully painted.
      if (!canPaintLayer(aLayer, aPaintContext, aParameters, aState, aView)) {
        return latestResult;
      }
      return paintWithStyle(aLayer, aViewLayer, aPaintContext, aParameters, aView, aState, layerStyle, viewLayerStyle);
    }
  }

  /**
   * A non-default view style in the OPAQUE or TRANSPARENT phase takes the first branch; a default
   * style, or the ALL phase, paints through one paintLayerPass.
   */
  private boolean paintWithStyle(EditableLayer aLayer, ILspLayer aViewLayer, ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, ILspView aView, TLspPaintRepresentationState aState, LayerStyleData layerStyle, TLspLayerStyle viewLayerStyle) {
    boolean latestResult = true;
    if (!aParameters.getPaintOpacity().equals(PaintOpacity.ALL) && !StyleChecks.isDefaultStyle(viewLayerStyle)) {
      // In the opaque pass a translucent style draws nothing; its layer is handled in the
      // transparent pass.
      if (aParameters.getPaintOpacity().equals(PaintOpacity.OPAQUE) && StyleChecks.isTranslucent(viewLayerStyle)) {
        //Translucent styles are not painted in the opaque pass.
        return true;
      }

      if (aParameters.getPaintOpacity().equals(PaintOpacity.OPAQUE)) {
        // Depth and stencil of the buffer are cleared first so earlier layers do not occlude this
        // one. Identity styles composite everything (ALL), any other style only opaque content.
        RasterStyleSurface buffer = getOffscreenBuffer(aPaintContext, aParameters, aView, false);
        aView.getServices().getRenderTargetStack().push(buffer);
        aPaintContext.getGL().glClear(GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
        aView.getServices().getRenderTargetStack().pop();
        DrawMode mode = StyleChecks.isIdentity(viewLayerStyle) ? DrawMode.ALL : DrawMode.OPAQUE;
        return paintLayerPass(aLayer, aViewLayer, aPaintContext, aParameters, aView, aState, layerStyle, viewLayerStyle, mode);
      } else if (aParameters.getPaintOpacity().equals(PaintOpacity.TRANSPARENT)) {
        // Non-identity transparent styles take two steps. First the layer's opaque phase is
        // painted into the buffer with src-over color blending and alpha blended as ONE,
        // ONE_MINUS_SRC_ALPHA. For a non-translucent style that result is composited as
        // TRANSPARENT, then a fresh paintLayerPass paints the transparent phase. For a translucent
        // style the buffer stays pushed, and the transparent phase is painted on top of it before
        // one ALL composite pops it.
        boolean translucentStyle = StyleChecks.isTranslucent(viewLayerStyle);
        boolean identityStyle = StyleChecks.isIdentity(viewLayerStyle);

        ILcdGL gl = aPaintContext.getGL();
        // Saves every attribute group; the identity branch and the finally block each pop it once.
        gl.glPushAttrib(GL_ALL_ATTRIB_BITS);
        boolean wasDepthTestEnabled = isDepthTestEnabled(aPaintContext);
        if (wasDepthTestEnabled) {
          gl.glColorMask(true, true, true, true);
        }
        if (identityStyle) {
          //Identity style: paint in a single pass.
          gl.glDepthMask(wasDepthTestEnabled);
          latestResult = paintLayerPass(aLayer, aViewLayer, aPaintContext, aParameters, aView, aState, layerStyle, viewLayerStyle, DrawMode.ALL) && latestResult;
          gl.glPopAttrib();
          return latestResult;
        }
        try {
          gl.glEnable(GL_BLEND);
          gl.glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
          // Keeps the draping and stereo settings of the current phase and only switches opacity
          // to OPAQUE.
          TLspPaintPhase opaqueParams = TLspPaintPhase.getInstance(PaintOpacity.OPAQUE, aParameters.getPaintDraping(), aParameters.getPaintStereo());
          gl.glDepthMask(wasDepthTestEnabled);
          renderStyleLayer(aPaintContext, aParameters, aView);
          gl.glDepthMask(true);
          try {
            latestResult &= aLayer.paint(aPaintContext, opaqueParams, aState, aView).isFullyPainted();
          } catch (Exception exception) {
            aView.getPaintExceptionHandler().handlePaintException(exception, aViewLayer);
          }
          gl.glDepthMask(wasDepthTestEnabled);
          if (!translucentStyle) {
            DrawMode backgroundDrawMode = DrawMode.TRANSPARENT;
            compositeLayer(aPaintContext, opaqueParams, aState, aView, layerStyle, viewLayerStyle, backgroundDrawMode);
          }
        } finally {
          gl.glPopAttrib();
        }
        if (wasDepthTestEnabled) {
          gl.glColorMask(true, true, true, true);
        }

        if (translucentStyle) {
          try {
            latestResult &= aLayer.paint(aPaintContext, aParameters, aState, aView).isFullyPainted();
          } catch (Exception exception) {
            aView.getPaintExceptionHandler().handlePaintException(exception, aViewLayer);
          }

          DrawMode drawMode = DrawMode.ALL;
          compositeLayer(aPaintContext, aParameters, aState, aView, layerStyle, viewLayerStyle, drawMode);
        } else {
          DrawMode paintMode = DrawMode.ALL;
          latestResult = paintLayerPass(aLayer, aViewLayer, aPaintContext, aParameters, aView, aState, layerStyle, viewLayerStyle, paintMode) && latestResult;
        }
        gl.glDepthMask(wasDepthTestEnabled);
      } else {
        return true;
      }

      //Request a clear before the next layer, except after labels.
      needsTransparentClear = aState.getPaintRepresentation() != TLspPaintRepresentation.LABEL;
    } else { //if style is default, just paint and immediately apply the filters.
      // Runs the clear that an earlier styled layer or paintLayers left pending, so this layer
      // starts from an empty depth and stencil buffer.
      if (aParameters.getPaintOpacity().equals(PaintOpacity.TRANSPARENT) && needsTransparentClear) {
        //Perform the pending clear of the offscreen buffer.
        clearDepthForLayer(aParameters, aView, aPaintContext);
        needsTransparentClear = false;
      }
      DrawMode mode = DrawMode.ALL;

      latestResult = paintLayerPass(aLayer, aViewLayer, aPaintContext, aParameters, aView, aState, layerStyle, viewLayerStyle, mode) && latestResult;
    }
    return latestResult;
  }

  /**
   * renderStyleLayer pushes the buffer and compositeLayer pops the stack top, so the layer's paint
   * must push and pop in balance for the composite to take this buffer.
   */
  private boolean paintLayerPass(EditableLayer aLayer, ILspLayer aViewLayer, ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, ILspView aView, TLspPaintRepresentationState aState, LayerStyleData layerStyle, TLspLayerStyle viewLayerStyle, DrawMode mode) {
    boolean latestResult = true;
    renderStyleLayer(aPaintContext, aParameters, aView);
    try {

      latestResult = aLayer.paint(aPaintContext, aParameters, aState, aView).isFullyPainted();
    } catch (Exception exception) {
      aView.getPaintExceptionHandler().handlePaintException(exception, aViewLayer);
    }
    compositeLayer(aPaintContext, aParameters, aState, aView, layerStyle, viewLayerStyle, mode);
    return latestResult;
  }

  /**
   * With a clear pending, the current draw and read framebuffer bindings are recorded before the
   * buffer is bound. After binding, everything is cleared and the previous draw framebuffer is
   * blitted into the buffer over its full size, clamped at zero, then the read binding is
   * restored. Without a pending clear only the color is cleared, so depth from earlier layers
   * stays.
   */
  private void renderStyleLayer(ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, ILspView aView) {
    ILcdGL gl = aPaintContext.getGL();
    boolean wasDepthTestEnabled = isDepthTestEnabled(aPaintContext);
    // Slot 0 receives the draw binding and slot 1 the read binding; the position calls choose the
    // slot each glGetIntegerv writes.
    IntBuffer framebuffers = ALcdGLBinding.getInstance().getNIOBufferFactory().newIntBuffer(2);
    boolean clearAlpha = aParameters.getPaintOpacity() == PaintOpacity.TRANSPARENT && wasDepthTestEnabled;
    if (clearAlpha) {
      gl.glColorMask(true, true, true, true);
    }
    RasterStyleSurface buffer = getOffscreenBuffer(aPaintContext, aParameters, aView, clearAlpha);
    if (needsTransparentClear) {
      //Remember the currently bound draw and read framebuffers
      gl.glDepthMask(true);
      framebuffers.position(0);
      gl.glGetIntegerv(GL_DRAW_FRAMEBUFFER_BINDING, framebuffers);
      framebuffers.position(1);
      gl.glGetIntegerv(GL_READ_FRAMEBUFFER_BINDING, framebuffers);
    }
    buffer.setBound(aPaintContext, true);
    aView.getServices().getRenderTargetStack().push(buffer);
    if (needsTransparentClear) {
      //Clear the buffer and copy the previous draw framebuffer into it
      gl.glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
      gl.glBindFramebuffer(GL_READ_FRAMEBUFFER, framebuffers.get(0));
      int blitMask = FramebufferUtil.getBlitMask();
      int width = Math.max(0, buffer.getWidth());
      int height = Math.max(0, buffer.getHeight());
      gl.glBlitFramebuffer(0, 0, width, height, 0, 0, width, height, blitMask, GL_NEAREST);
      gl.glBindFramebuffer(GL_READ_FRAMEBUFFER, framebuffers.get(1));
    } else {
      gl.glClear(GL_COLOR_BUFFER_BIT);
    }
    if (needsTransparentClear) {
      gl.glDepthMask(wasDepthTestEnabled);
      needsTransparentClear = false;
    }
  }

  private void compositeLayer(ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, TLspPaintRepresentationState aState, ILspView aView, LayerStyleData layerStyle, TLspLayerStyle viewLayerStyle, DrawMode mode) {
    // The cast relies on the stack top being the RasterStyleSurface that renderStyleLayer pushed.
    RenderSurface surface = (RenderSurface) aView.getServices().getRenderTargetStack().pop();
    ILcdGL gl = aPaintContext.getGL();

    // The depth write mask and depth test state are recorded here so they can be restored at the
    // end of the method.
    byte[] depthWriteMask = new byte[]{0};
    byte[] depthTestEnabled = new byte[]{1};
    boolean needsDepthRestore = false;
    gl.glGetBooleanv(GL_DEPTH_WRITEMASK, depthWriteMask);
    gl.glGetBooleanv(GL_DEPTH_TEST, depthTestEnabled);
    boolean depthMask = depthWriteMask[0] == 1;
    boolean depthTest = depthTestEnabled[0] == 1;

    // Opaque non-label composites that draw opaque content write depth. Otherwise writes are
    // turned off unless the phase is TRANSPARENT, or OPAQUE without opaque drawing, with writes
    // already on. Example: a transparent phase with writes on keeps the mask unchanged.
    if (aParameters.getPaintOpacity() == PaintOpacity.OPAQUE && aState.getPaintRepresentation() != TLspPaintRepresentation.LABEL && mode.drawsOpaque()) {
      gl.glDepthMask(true);
    } else if (aParameters.getPaintOpacity() != PaintOpacity.TRANSPARENT && (aParameters.getPaintOpacity() != PaintOpacity.OPAQUE || mode.drawsOpaque()) || !depthMask) {
      gl.glDepthMask(false);
    }

    // Depth testing is dropped when the transparent or non-opaque-drawing composite runs with
    // depth writes off; it is re-enabled after the draw only if it was on before.
    if ((aParameters.getPaintOpacity() == PaintOpacity.TRANSPARENT || aParameters.getPaintOpacity() == PaintOpacity.OPAQUE && !mode.drawsOpaque()) && !depthMask) {
      needsDepthRestore = true;
      gl.glDisable(GL_DEPTH_TEST);
    }

    // Draped content and labels are composited without depth testing; afterwards only draping
    // turns it back on.
    if (aParameters.getPaintDraping() == PaintDraping.DRAPING || aState.getPaintRepresentation() == TLspPaintRepresentation.LABEL) {
      gl.glDisable(GL_DEPTH_TEST);
    }

    //Unbind the offscreen buffer
    RasterStyleSurface rasterStyle = (RasterStyleSurface) surface;
    // Unbinding the buffer makes its textures available for sampling in the style program.
    rasterStyle.setBound(aPaintContext, false);
    try {
      //Store attributes that are modified in the style program
      gl.glPushAttrib(GL_CURRENT_BIT | GL_TEXTURE_BIT);
      gl.glColor4f(1, 1, 1, 1);

      // bind the textures of the offscreen buffer
      gl.glActiveTexture(GL_TEXTURE0);
      gl.glEnable(GL_TEXTURE_2D);
      // The style program receives the primary texture on unit 0 and the secondary texture on unit
      // 1.
      gl.glBindTexture(GL_TEXTURE_2D, rasterStyle.getPrimaryTextureId());

      gl.glActiveTexture(GL_TEXTURE1);
      gl.glEnable(GL_TEXTURE_2D);
      gl.glBindTexture(GL_TEXTURE_2D, rasterStyle.getSecondaryTextureId());

      //Apply the proper filter style
      LayerStyleProgram program = LayerStyleProgram.create(aPaintContext, aView.getServices().getGLResourceCache(), viewLayerStyle);
      program.bind(aPaintContext);
      program.bindStyle(aPaintContext, aView, mode);

      //Set the viewport, and apply the style.
      Dimension dim = getViewportDimension(aView);
      ViewGlHelper.pushPixelViewport(aPaintContext, 0, (int) dim.getHeight(), (int) dim.getWidth(), (int) -dim.getHeight());
      drawTessellatedPrimitives(aView, aParameters, aPaintContext, layerStyle);
      ViewGlHelper.popViewport(aPaintContext);

      program.unbind(aPaintContext);

      //Unbind the textures
      gl.glActiveTexture(GL_TEXTURE0);
      gl.glBindTexture(GL_TEXTURE_2D, 0);
      gl.glDisable(GL_TEXTURE_2D);
      gl.glActiveTexture(GL_TEXTURE1);
      gl.glBindTexture(GL_TEXTURE_2D, 0);
      gl.glDisable(GL_TEXTURE_2D);
    } finally {
      gl.glPopAttrib();
    }

    if (needsDepthRestore && depthTest) {
      gl.glEnable(GL_DEPTH_TEST);
    }
    if (aParameters.getPaintDraping() == PaintDraping.DRAPING) {
      gl.glEnable(GL_DEPTH_TEST);
    }

    // After an opaque composite with a layer style, depth and stencil of the buffer are cleared
    // and its target re-attached, so the next layer starts empty.
    if (aParameters.getPaintOpacity() == PaintOpacity.OPAQUE && mode.drawsOpaque() && aState.getPaintRepresentation() != TLspPaintRepresentation.LABEL && layerStyle != null) {
      //Clear the offscreen buffer after an opaque pass with a layer style.
      aView.getServices().getRenderTargetStack().push(rasterStyle);
      gl.glDepthMask(true);
      gl.glClear(GL_DEPTH_BUFFER_BIT | GL_STENCIL_BUFFER_BIT);
      aView.getServices().getRenderTargetStack().pop();
      rasterStyle.attachTarget(aPaintContext);
    }

    // Restores the depth write mask read on entry, whatever the branches above set.
    gl.glDepthMask(depthMask);
  }

  /**
   * Each vertex gets texture coordinates x / paintWidth and heightFactor − y / paintHeight.
   * Outside draping the paint and view sizes match, so heightFactor is 1 and t = 1 − y/h; for
   * example y = 0 gives t = 1. For view height 600 and a 1024-high terrain texture, heightFactor ≈
   * 0.586 and y = 300 gives t ≈ 0.293.
   */
  private void drawTessellatedPrimitives(ILspView aView, TLspPaintPhase aParameters, ILcdGLDrawable aPaintContext, LayerStyleData layerStyle) {
    ILcdGL gl = aPaintContext.getGL();

    Dimension viewDimension = getViewportDimension(aView);
    float viewHeight = (float) viewDimension.getHeight();
    Dimension paintDimension = getPaintDimension(aView, aParameters);
    float paintWidth = (float) paintDimension.getWidth();
    float paintHeight = (float) paintDimension.getHeight();
    float heightFactor = viewHeight / paintHeight;

    StyleHandler mesh = resolveStyleHandler(layerStyle, aView, aParameters);
    ShapeBuilder shape = ShapeUtils.acquire();
    if (mesh != null) {
      // In 3D draping the handler is not updated here; it relies on the update done in
      // renderLayers.
      if (!isDrapingOn3D(aView, aParameters)) {
        mesh.update(aPaintContext, aView, null);
      }
      // When buildShape returns false nothing is drawn for this layer.
      if (mesh.buildShape(aView, shape)) {
        FloatMesh floatMesh = tessellationCache.get(mesh.getClass().getName());
        // When no mesh is found, the shape is tessellated into a new FloatMesh through a
        // PrimitiveAssembler and stored under the handler.
        if (floatMesh == null) {
          floatMesh = new FloatMesh();
          PrimitiveAssembler assembler = new PrimitiveAssembler(floatMesh, null, null, null, null);
          tessellator.tessellate(shape, assembler);
          ShapeUtils.release(shape);
          tessellationCache.put(mesh, floatMesh);
        }

        // Every element of every primitive is sent as a vertex inside a single GL_TRIANGLES block.
        gl.glBegin(GL_TRIANGLES);
        {
          TLcdXYZPoint tempPoint = new TLcdXYZPoint();
          for (int i = 0; i < floatMesh.getPrimitiveCount(); i++) {
            ALsp3DPrimitive primitive = floatMesh.getPrimitive(i);
            for (int j = 0; j < primitive.getElementCount(); j++) {
              floatMesh.getPositionSFCT(primitive.getElement(j), tempPoint);
              double x = tempPoint.getX();
              double y = tempPoint.getY();
              gl.glTexCoord2d(x / paintWidth, heightFactor - y / paintHeight);
              gl.glVertex2d(x, y);
            }
          }
        }
        gl.glEnd();
      }
    }
  }

  /**
   * A null style, or any clip bounds, selects defaultPainter. A style whose filter is null yields
   * null, and drawTessellatedPrimitives then draws nothing.
   */
  private StyleHandler resolveStyleHandler(LayerStyleData nearestStyle, ILspView aView, TLspPaintPhase aParameters) {
    if (nearestStyle != null && !hasClipBounds(aView, aParameters)) {
      return nearestStyle.getFilter();
    }
    return defaultPainter;
  }

  private RasterStyleSurface getOffscreenBuffer(ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, ILspView aView, boolean clearAlpha) {
    // Always asks for the primary buffer.
    return getOffscreenBufferCached(aPaintContext, aParameters, aView, clearAlpha, true);
  }

  private RasterStyleSurface getOffscreenBufferCached(ILcdGLDrawable aPaintContext, TLspPaintPhase aParameters, ILspView aView, boolean clearAlpha, boolean primary) {
    ILspGLResourceCache cache = aView.getServices().getGLResourceCache();
    // With clearAlpha the key uses a fixed OPAQUE, NOT_DRAPING phase in place of aParameters, so
    // every clearAlpha request shares one entry whatever the current phase.
    Object[] cacheKey = {this, primary ? PRIMARY_CACHE_KEY : SECONDARY_CACHE_KEY, clearAlpha ? TLspPaintPhase.getInstance(PaintOpacity.OPAQUE, PaintDraping.NOT_DRAPING) : aParameters};
    // first check if such a buffer is already cached
    RasterStyleSurface buffer = (RasterStyleSurface) cache.get(cacheKey);
    Dimension dim = getPaintDimension(aView, aParameters);
    int w = dim.width;
    int h = dim.height;

    // In a transparent pass without clearAlpha, the buffer wraps a render target from the view's
    // transparency algorithm. A cached one is dropped when its size differs from the paint
    // dimension.
    if (aParameters.getPaintOpacity() == PaintOpacity.TRANSPARENT && !clearAlpha) {
      TransparencyAlgorithm transparencyAlgorithm = ((ViewHost) aView.getServices()).getView().getTransparencyAlgorithm();
      if (buffer != null) {
        // remove a cached buffer whose size no longer matches
        RenderTarget rt = (RenderTarget) buffer.getDelegate();
        if (rt.getWidth() != w || rt.getHeight() != h) {
          cache.remove(cacheKey);
          buffer = null;
        }
      }
      if (buffer == null) {
        RenderTarget rt = (RenderTarget) transparencyAlgorithm.createRenderTarget(aPaintContext, aView);
        rt.initialize(aPaintContext);
        buffer = new RasterStyleSurface(LAYER_STYLE_NAME, rt, rt.getBytes());
        cache.put(cacheKey, buffer);
      }
    } else {
      if (buffer != null) {
        // remove a cached buffer whose size no longer matches
        OffscreenBuffer ob = (OffscreenBuffer) buffer.getDelegate();
        if (ob.getWidth() != w || ob.getHeight() != h) {
          cache.remove(cacheKey);
          buffer = null;
        }
      }
      if (buffer == null) {
        // Example: 1920×1080 gives 2,073,600 pixels, so the third argument is 16,588,800, which
        // matches the byte count that rt.getBytes() supplies in the other branch.
        OffscreenBuffer ob = new OffscreenBuffer(w, h, true, true);
        ob.initialize(aPaintContext);
        buffer = new RasterStyleSurface(LAYER_STYLE_NAME, ob, ob.getWidth() * ob.getHeight() * 8);
        cache.put(cacheKey, buffer);
      }
    }
    return buffer;
  }

  public boolean isOverrideEnabled() {
    return overrideEnabled;
  }

  /**
   * Replaces the whole override set and the enabled flag at once.
   */
  public void setOverrideLayers(boolean aOverrideEnabled, Set<ILspLayer> aOverrideLayers) {
    this.overrideEnabled = aOverrideEnabled;
    overrideLayers.clear();
    overrideLayers.addAll(aOverrideLayers);
  }

  /**
   * A TerrainLayer is matched through its delegate, the same way as in findLayerStyle.
   */
  public boolean isInOverrideSet(ILspLayer layer) {
    ILspLayer checkedLayer = layer;
    if (checkedLayer instanceof TerrainLayer) {
      checkedLayer = ((TerrainLayer) checkedLayer).getDelegateLayer();
    }
    return overrideLayers.contains(checkedLayer);
  }

  public boolean isLayerStylesEnabled() {
    return layerStylesEnabled;
  }

  public void setLayerStylesEnabled(boolean aLayerStylesEnabled) {
    layerStylesEnabled = aLayerStylesEnabled;
  }

  /**
   * For object, touch and bounds collectors, an override layer gets null, so it is not queried. A
   * layer with style shapes gets a delegating handler over the clipped bounds, or null when
   * nothing of them is left. Other collectors, and layers without style shapes, are returned
   * unchanged.
   */
  public <T> QueryBase<T> wrapRepresentation(QueryBase<T> aRepresentation, TLspContext aLayerViewRef) {
    ILspLayer layer = aLayerViewRef.getLayer();
    LayerStyleData layerStyle = findLayerStyle(layer);
    boolean isOverride = isInOverrideSet(layer);
    ILcdBounds[] boundsToFilter = layerStyle != null ? layerStyle.getShapes() : null;

    if (aRepresentation instanceof ObjectCollector queryObject) {
      if (isOverride) {
        return null;
      } else if (boundsToFilter != null) {
        ILcdBounds bounds = clipToLayerBounds(queryObject.getViewBounds(), boundsToFilter, aLayerViewRef);
        if (bounds == null) {
          return null;
        }
        return (QueryBase<T>) new DelegatingSelectionHandler(this, queryObject.getPaintRepresentationState(), bounds, queryObject);
      }
    } else if (aRepresentation instanceof ShapeTouchCollector touchCollector) {
      if (isOverride) {
        return null;
      } else if (boundsToFilter != null) {
        ILcdBounds bounds = clipToLayerBounds(touchCollector.getViewBounds(), boundsToFilter, aLayerViewRef);
        if (bounds == null) {
          return null;
        }
        return (QueryBase<T>) new DelegatingTouchHandler(this, touchCollector.getPaintRepresentationState(), bounds, touchCollector.getSensitivity(), touchCollector);
      }
    } else if (aRepresentation instanceof BoundsPaintCollector paintCollector) {
      if (isOverride) {
        return null;
      } else if (boundsToFilter != null) {
        ILcdBounds bounds = clipToLayerBounds(paintCollector.getViewBounds(), boundsToFilter, aLayerViewRef);
        if (bounds == null) {
          return null;
        }
        return (QueryBase<T>) new DelegatingLayerHandler(this, paintCollector.getPaintRepresentationState(), bounds, paintCollector.getSensitivity(), paintCollector);
      }
    }
    return aRepresentation;
  }

  /**
   * Null bounds stand for the whole view. The result is the first shape intersected with the
   * bounds, or null if that is undefined or any later shape contains the bounds. Example: shape
   * (0,0,400,600) and bounds (300,100,200,200) give (300,100,100,200); a second shape
   * (250,50,300,300) contains the bounds, so the result is null.
   */
  private ILcdBounds clipToLayerBounds(ILcdBounds aBounds, ILcdBounds[] boundsToFilter, TLspContext aLayerViewRef) {
    ILcdBounds bounds = aBounds;
    if (bounds == null) {
      bounds = new TLcdXYBounds(0.0, 0.0, aLayerViewRef.getView().getWidth(), aLayerViewRef.getView().getHeight());
    }

    // Requires boundsToFilter to hold at least one element.
    ILcd2DEditableBounds result = boundsToFilter[0].cloneAs2DEditableBounds();
    result.setTo2DIntersection(bounds);
    if (!result.isDefined()) {
      return null;
    }

    for (int i = 1; i < boundsToFilter.length; i++) {
      if (boundsToFilter[i].contains2D(bounds)) {
        return null;
      }
    }
    return result;
  }
}

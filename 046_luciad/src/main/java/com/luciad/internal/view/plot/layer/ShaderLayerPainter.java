/*
 * Paints a layer's paint groups through one ViewState per view, kept in the view's object cache
 * under the world reference plus this painter. Styles are resolved once per paint state into
 * paintCache and shared by all views until setStyler evicts that entry. Style changes only raise
 * stylesDirty; the next paint clears styledStates, so each view invalidates its styles once, on
 * its first paint after the change. A paint runs every resolved PlotStyle over every paint group,
 * optionally inside a density pass, and merges each painter's progress. Paint-group events create,
 * update or dispose view states. Queries read the same painters and accept only
 * ShapeTouchCollector.
 */
package com.luciad.internal.view.plot.layer;

import com.luciad.internal.lightspeed.viewsupport.WeakValueRef;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.lightspeed.view.asyncgl.ShaderCompiler;
import com.luciad.internal.util.attribute.AttributeDescriptor;
import com.luciad.internal.util.attribute.UniformProperty;
import com.luciad.internal.view.core.context.AsyncLayerContext;
import com.luciad.internal.view.cache.StylableLayer;
import com.luciad.internal.view.density.painter.DensityLayerPainter;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.buffers.BufferAllocator;
import com.luciad.internal.view.buffers.PooledBufferAllocator;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeListenerSupport;
import com.luciad.util.collection.ObjectCache;
import com.luciad.internal.util.ObjectMap;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.RepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.plot.PaintHints;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChange;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupChangeType;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupsChangedEvent;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.query.ShapeTouchCollector;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.style.PlotStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShaderLayerPainter extends StylableLayer {
  static final Logger LOG = LoggerFactory.getLogger(ShaderLayerPainter.class);
  /**
   * Built from the minimum Lightspeed profile, with the float texture extension also required.
   */
  private static final TLspOpenGLProfile REQUIRED_PROFILE = new TLspOpenGLProfile(TLspOpenGLProfile.LIGHTSPEED_MINIMUM, TLspOpenGLProfile.LIGHTSPEED_MINIMUM.getMinorVersion(), TLspOpenGLProfile.LIGHTSPEED_MINIMUM.getMajorVersion(), new String[]{"GL_ARB_texture_float"});

  /**
   * Exposed through getTextureCache.
   */
  final BufferAllocator textureCache = new PooledBufferAllocator(32 * 1024 * 1024, 64 * 1024 * 1024);
  final boolean floatTextures;
  private final Collection<AttributeDescriptor> sharedStyles;
  /**
   * Starts true, so the first paint clears styledStates and every view invalidates its styles
   * once.
   */
  private final AtomicBoolean stylesDirty = new AtomicBoolean(true);
  /**
   * View states whose styles were invalidated since the last style change.
   */
  private final Map<ViewState, Boolean> styledStates = new WeakHashMap<>();
  /**
   * Filled lazily in createShader, with one listener per layer shared by all uniform properties of
   * that layer.
   */
  private final Map<ILspLayer, LayerInvalidationListener> layerListeners = new ObjectMap();

  /**
   * Resolved styles per paint state. An entry is reused by every view until setStyler removes it.
   */
  final Map<TLspPaintState, StyleSource> paintCache = new ConcurrentHashMap<>(3);
  /**
   * One density helper shared by every view; paint invalidates it for the current view and layer
   * before each density pass.
   */
  private DensityLayerPainter stateHelper = new DensityLayerPainter();
  /**
   * Defaults to a builder with no settings; setDisplayOptions replaces the whole object.
   */
  PaintHints displayOptions = PaintHints.builder().build();
  final ChangeListenerSupport changeSupport = new ChangeListenerSupport();


  /**
   * sharedStyles is kept by reference and copied into a new set on every collectBaseStyles call.
   */
  public ShaderLayerPainter(boolean floatTextures, Collection<AttributeDescriptor> sharedStyles) {
    this.floatTextures = floatTextures;
    this.sharedStyles = sharedStyles;
  }

  public BufferAllocator getTextureCache() {
    return textureCache;
  }

  public void addChangeListener(ILcdChangeListener l) {
    changeSupport.addChangeListener(l);
  }

  public void removeChangeListener(ILcdChangeListener l) {
    changeSupport.removeChangeListener(l);
  }

  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aRequest) {
    super.setStyler(aPaintState, aRequest);
    // The entry is removed before marking styles dirty, so the next getCachedStyle call runs the
    // new styler instead of returning the old resolution.
    paintCache.remove(aPaintState);
    styleChanged(new TLspStyleChangeEvent(aRequest, null, null, null));
  }

  /**
   * Paints the given paint groups of this layer.
   *
   * @param aPaintContext          the paint context
   * @param aPaintList             a list of {@link PaintGroup}s to paint. Not to be modified.
   * @param aRepresentationKey       an {@link TLspPaintPass} describing the requested representation of the objects to paint.
   * @param aLayerViewRef                 the {@link TLspContext} in which the objects should be painted
   * @return a {@link TLspPaintProgress} indicating the progress made when painting the layer.
   */
  @Override
  public TLspPaintProgress paint(
      final ILcdGLDrawable aPaintContext,
      final List<PaintGroup> aPaintList,
      final TLspPaintPass aRepresentationKey,
      final TLspContext aLayerViewRef) {
    // An empty list returns COMPLETE without touching or creating any view state.
    if (aPaintList.isEmpty()) {
      return TLspPaintProgress.COMPLETE;
    }

    // aCreate is true, so a missing or invalid state is replaced by a new one before painting.
    ViewState state = getOrCreateState(aLayerViewRef, true);
    if (state == null) {
      return TLspPaintProgress.INDETERMINATE;
    }

    boolean stylesHaveChanged;
    // The flag reset and the map clear happen under one lock, so no paint can record its state
    // between them. For example, after a style change, views A and B each get null from put on
    // their first paint and invalidate once; their later paints get TRUE back and skip the
    // invalidation.
    synchronized (styledStates) {
      if (stylesDirty.getAndSet(false)) {
        styledStates.clear();
      }
      stylesHaveChanged = styledStates.put(state, Boolean.TRUE) == null;
    }
    if (stylesHaveChanged) {
      state.invalidateStyles(aLayerViewRef);
    }

    // Prepares the state for the current paint groups before painters are looked up below.
    state.prepare(aPaintList, aLayerViewRef);

    // Progress starts empty and first takes the state's own progress; each painter's result is
    // then merged in.
    TLspPaintProgress result = TerrainStateUtils.empty();
    result = TerrainStateUtils.merge(result, state.getProgress());

    // Styles come from the cache for this pass's paint state. Each style repaints every group, so
    // N styles paint each group N times.
    for (PlotStyle style : getStyles2(aRepresentationKey.getPaintState(), aLayerViewRef)) {
      boolean densityActive = false;
      // Density painting is skipped in the SELECTED paint state.
      if (style.isDensityEnabled() && aRepresentationKey.getPaintState() != TLspPaintState.SELECTED) {
        stateHelper.invalidate(aLayerViewRef.getView(), aLayerViewRef.getLayer());

        densityActive = stateHelper.paintDensity(aPaintContext, aRepresentationKey, aLayerViewRef, style.getDensitySettings());
      }

      int total = 0;
      for (PaintGroup vr : aPaintList) {
        LayerPainter layerPainter = state.getPainter(vr);
        if (layerPainter != null) {
          // Element counting runs only when debug logging is on, so total stays 0 otherwise.
          if (LOG.isDebugEnabled()) {
            int lbTotal = 0;
            for (VertexArray lb : layerPainter.vertexArrays) {
              lbTotal += lb.getSize();
            }
            total += lbTotal;
            LOG.trace("VR " + vr.getId() + " with " + layerPainter.vertexArrays.size() + " arrays with " + lbTotal + " elements");
          }

          result = TerrainStateUtils.merge(result, layerPainter.paint(aPaintContext, aRepresentationKey, style, aLayerViewRef));
        } else {
          // A group without a painter is prepared now and painted with whatever painters it has;
          // the layer's progress is then forced to INDETERMINATE.
          state.preparePaintGroup(vr, aLayerViewRef);
          for (LayerPainter lp : state.getPainters(vr)) {
            lp.paint(aPaintContext, aRepresentationKey, style, aLayerViewRef);
          }
          result = TerrainStateUtils.merge(result, TLspPaintProgress.INDETERMINATE);
        }
      }
      if (LOG.isTraceEnabled()) {
        LOG.debug("Painted " + total + " elements");
      }

      // finishPaint runs only when paintDensity reported it was active, pairing each started
      // density pass with one finish.
      if (densityActive) {
        stateHelper.finishPaint(aPaintContext, aRepresentationKey, aLayerViewRef, style.getDensitySettings());
      }
    }
    // endPaint runs once per paint, after every style, not once per style.
    state.endPaint(aLayerViewRef);

    // orDefault turns the merged progress into the value returned to the caller.
    return TerrainStateUtils.orDefault(result);
  }

  private Collection<PlotStyle> getStyles2(TLspPaintState paintState, TLspContext aLayerViewRef) {
    StyleSource cachedStyle = getCachedStyle(paintState, aLayerViewRef);

    return cachedStyle.getStyles();
  }

  /**
   * On a cache miss, the styler for the paint state runs over an empty object list into a
   * TrackStyler. The track styles and resolved target are copied into a StyleSource before the
   * TrackStyler is destroyed. Because no objects are passed, the result depends only on the styler
   * and context, and the first context to miss decides it for all views.
   */
  private StyleSource getCachedStyle(TLspPaintState paintState, TLspContext aLayerViewRef) {
    return paintCache.computeIfAbsent(paintState, t -> {
      TrackStyler styler = new TrackStyler(Collections.emptyList());
      getStyler(paintState).style(Collections.emptyList(), styler, aLayerViewRef);
      StyleSource cache = new StyleSource(styler.getTrackStyles(), styler.getResolvedStyleTarget());
      styler.destroy();
      return cache;
    });
  }

  /**
   * Only a flag is set here, and the event is not read, so paintGroupsChanged passes null. The
   * real invalidation happens lazily in the next paint.
   */
  @Override
  public void styleChanged(TLspStyleChangeEvent aStyleChangeEvent) {
    stylesDirty.set(true);
  }

  /**
   * Returns {@link #REQUIRED_PROFILE}
   */
  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return REQUIRED_PROFILE;
  }

  /**
   * Looks up a compiled plot shader keyed by a weak reference to the view, the world reference,
   * the view services and the style. A new one is built when none is cached or when its scale
   * factor differs exactly from the current world-to-pixel scale, and the new shader replaces the
   * cache entry. Each uniform of the new source gets the layer's invalidation listener on its
   * "value" property. Any RuntimeException during generation or creation is logged and null is
   * returned, so callers must accept null.
   */
  private PlotPainter2 createShader(ILcdGLDrawable aPaintContext, PlotStyle aStyle, TLspContext aLayerViewRef) {
    ILspGLResourceCache cache = aLayerViewRef.getView().getServices().getGLResourceCache();
    Object[] cacheKey = new Object[]{new WeakValueRef<>(aLayerViewRef.getView()), aLayerViewRef.getXYZWorldReference(), aLayerViewRef.getView().getServices(), aStyle};
    PlotPainter2 shader = (PlotPainter2) cache.get(cacheKey);

    double currentScaleFactor = ViewScaleUtils.getWorldToPixelScale(aLayerViewRef);

    if (shader == null || shader.getScaleFactor() != currentScaleFactor) {
      try {
        boolean printerGeometryShaderRequired = PlotPainter2.isPrinterGeometryShaderRequired(aPaintContext, aLayerViewRef);

        PlotShaderSource shaderSource = new PlotShaderSource(aStyle);
        shaderSource.setGeometryShaderEnabled(printerGeometryShaderRequired);
        String shaderCode = shaderSource.createShaderSource(aLayerViewRef);

        if (LOG.isDebugEnabled()) {
          LOG.debug("Generated shader:\n" + ShaderCompiler.numberSourceLines(shaderCode));
        }

        shader = new PlotPainter2(aPaintContext, aLayerViewRef.getView(), shaderCode, shaderSource.getIcons(), aStyle.getShaderSettings(), currentScaleFactor, printerGeometryShaderRequired, false);
        cache.put(cacheKey, shader);

        // One invalidation listener per layer, shared by all shader properties of that layer
        LayerInvalidationListener listener = layerListeners.get(aLayerViewRef.getLayer());
        // Listeners are stored per layer and never removed, so rebuilding a shader adds the same
        // listener to the new uniforms without creating another one.
        if (listener == null) {
          listener = new LayerInvalidationListener(aLayerViewRef.getLayer());
          layerListeners.put(aLayerViewRef.getLayer(), listener);
        }
        for (UniformProperty property : shaderSource.getUniforms()) {
          property.addPropertyChangeListener("value", listener);
        }
      } catch (RuntimeException e) {
        LOG.error("Could not create plot shader", e);
        shader = null;
      }
    }

    return shader;
  }

  /**
   * Returns a new set holding the shared styles plus the attributes of a generated shader source;
   * the HashSet drops duplicates between the two.
   */
  private Collection<AttributeDescriptor> collectBaseStyles(PlotStyle plotStyle, TLspContext aLayerViewRef) {
    Collection<AttributeDescriptor> allStyles = new HashSet<>(sharedStyles);

    PlotShaderSource shaderSource = new PlotShaderSource(plotStyle);
    // The generated source is discarded; getAttributes is read after generation, in the same order
    // createShader reads getUniforms.
    shaderSource.createShaderSource(aLayerViewRef);
    allStyles.addAll(shaderSource.getAttributes());

    return allStyles;
  }

  /**
   * Builds a fresh shader source for the style and returns its uniforms after generation, as
   * collectBaseStyles does for attributes.
   */
  private Collection<UniformProperty> getUpdateProperties(PlotStyle plotStyle, TLspContext aLayerViewRef) {
    PlotShaderSource shaderSource = new PlotShaderSource(plotStyle);
    shaderSource.createShaderSource(aLayerViewRef);
    return shaderSource.getUniforms();
  }


  /**
   * Events are handled in order. A view whose objects were all removed has its state disposed, and
   * a change to all objects marks styles dirty. Any other event applies each paint-group change to
   * the view's state, creating the state if needed. The superclass is notified only after every
   * event is handled.
   */
  @Override
  public void paintGroupsChanged(List<PaintGroupsChangedEvent> aPaintGroupsChangedEvents, Object aChangeObject, PaintGroupCallback aPaintGroupListener) {
    for (final PaintGroupsChangedEvent event : aPaintGroupsChangedEvents) {
      final AsyncLayerContext context = AsyncLayerContext.fromLayer(event.getLayer(), event.getView());
      if (event.getType() == PaintGroupChangeType.ALL_OBJECTS_REMOVED) {
        disposeFor(context);
      } else if (event.getType() == PaintGroupChangeType.ALL_OBJECTS_CHANGED) {
        styleChanged(null);
      } else {
        ViewState state = getOrCreateState(context, true);
        for (PaintGroupChange paintGroupChange : event.getPaintGroupChanges()) {
          state.applyChange(paintGroupChange, event.getPaintGroupSet(), context);
        }
      }
    }
    super.paintGroupsChanged(aPaintGroupsChangedEvents, aChangeObject, aPaintGroupListener);
  }

  /**
   * Passes the painters of the paint groups in the requested paint state to the given query.
   *
   * @param aPaintList             a list of {@link PaintGroup}s involved in the query. Not to be modified.
   * @param aQuery                 the query; only {@link ShapeTouchCollector} queries are supported
   * @param aRepresentationState an {@link RepresentationState} object indicating the requested {@link TLspPaintPass representation}
   * @param aLayerViewRef               the {@link TLspContext} being queried
   */
  @Override
  public <T> boolean query(List<PaintGroup> aPaintList, QueryBase<T> aQuery, RepresentationState aRepresentationState, final TLspContext aLayerViewRef) {
    // Any query other than ShapeTouchCollector is rejected with UnsupportedOperationException.
    if (!(aQuery instanceof ShapeTouchCollector)) {
      throw new UnsupportedOperationException("Cannot support query: " + aQuery.getClass().getSimpleName());
    }
    ShapeTouchCollector collector = (ShapeTouchCollector) aQuery;

    // aCreate is false, so a query never builds state; a view never painted, or whose state became
    // invalid, answers false.
    ViewState state = getOrCreateState(aLayerViewRef, false);

    if (state == null) {
      return false;
    }

    for (PaintGroup vr : aPaintList) {
      // Only groups in the requested paint state are queried; the others are skipped silently.
      if (!vr.getPaintState().equals(aRepresentationState.getPaintState())) {
        continue;
      }

      LayerPainter layerPainter = state.getPainter(vr);
      if (layerPainter == null) {
        continue;
      }
      for (PlotStyle style : getStyles2(aRepresentationState.getPaintState(), aLayerViewRef)) {
        // A false from any painter stops the whole query at once and is returned unchanged.
        if (!layerPainter.collect(style, collector, aLayerViewRef)) {
          return false;
        }
      }
    }

    // True means every matching painter accepted the collector for every style.
    return true;
  }

  /**
   * Returns the cached state for the view, replacing a state that is no longer valid for it.
   */
  private ViewState getOrCreateState(TLspContext aLayerViewRef, boolean aCreate) {
    // Locking on this makes the lookup, invalidation and creation atomic with respect to
    // disposeFor. The key includes this painter, so two painters on the same world reference get
    // separate states.
    synchronized (this) {
      Object[] cacheKey = new Object[]{aLayerViewRef.getXYZWorldReference(), this};
      ObjectCache cache = aLayerViewRef.getView().getServices().getObjectCache();
      ViewState state = (ViewState) cache.get(cacheKey);
      // A cached state that is no longer valid for the context is evicted; with aCreate false the
      // method then returns null.
      if (state != null && !state.isValidFor(aLayerViewRef)) {
        cache.remove(cacheKey);
        state = null;
      }
      if (state == null && aCreate) {
        state = new ViewState(new WeakReference<>(this), aLayerViewRef);
        cache.put(cacheKey, state);
      }
      return state;
    }
  }

  /**
   * Disposes and evicts the view state stored under the same key that getOrCreateState uses. A
   * context without a view, or with no cached state, is left as is.
   */
  public void disposeFor(TLspContext aLayerViewRef) {
    synchronized (this) {
      if (aLayerViewRef.getView() == null) {
        return;
      }
      Object[] cacheKey = new Object[]{aLayerViewRef.getXYZWorldReference(), this};
      ObjectCache cache = aLayerViewRef.getView().getServices().getObjectCache();
      ViewState state = (ViewState) cache.get(cacheKey);
      if (state != null) {
        state.dispose();
        cache.remove(cacheKey);
      }
    }
  }

  /**
   * Stored as given, with no copy and no repaint triggered.
   */
  public void setDisplayOptions(PaintHints aOptions) {
    displayOptions = aOptions;
  }
}

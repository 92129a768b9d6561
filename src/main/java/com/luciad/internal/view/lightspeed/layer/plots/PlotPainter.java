package com.luciad.internal.view.lightspeed.layer.plots;

import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.util.collections.TLinEditedSet;
import com.luciad.internal.lightspeed.view.layer.terrain.TLinPaintProgressAccumulator;
import com.luciad.internal.lightspeed.view.resources.glsl.TLinShaderUtil;
import com.luciad.internal.lightspeed.view.resources.vertexarray.TLinDefaultVertexArrayRenderer;
import com.luciad.internal.util.collections.ILinCacheDisposable;
import com.luciad.internal.util.expression.ALinAttribute;
import com.luciad.internal.util.expression.TLinPainterAttribute;
import com.luciad.internal.util.expression.TLinParameter;
import com.luciad.internal.view.lightspeed.TLinLspViewContext;
import com.luciad.internal.view.lightspeed.camera.TLinGeocentricCullingUtil;
import com.luciad.internal.view.lightspeed.context.TLinAsynchronousContext;
import com.luciad.internal.view.lightspeed.layer.plots.expressions.ViewFunctionEvaluator;
import com.luciad.internal.view.lightspeed.layer.plots.quadtree.QuadTreeNodeId;
import com.luciad.internal.view.lightspeed.painter.StyledPainter;
import com.luciad.internal.view.lightspeed.painter.density.TLinDensityPaintingSupport;
import com.luciad.internal.view.lightspeed.util.TLinAltitudeExaggerationUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.internal.view.lightspeed.util.buffer.BufferMemoryPool;
import com.luciad.internal.view.lightspeed.util.buffer.PooledBufferPool;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;
import com.luciad.util.TLcdConstant;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.collections.TLcdIdentityHashSet;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ELspQualityHint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.TLspFrustum;
import com.luciad.view.lightspeed.layer.ALspWorldTouchInfo;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupSet;
import com.luciad.view.lightspeed.layer.paintgroup.ILspPaintGroupsChangeListener;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroup;
import com.luciad.view.lightspeed.layer.paintgroup.TLspPaintGroupsChangedEvent;
import com.luciad.view.lightspeed.layer.plots.TLspPlotPaintingHints;
import com.luciad.view.lightspeed.query.ALspPaintQuery;
import com.luciad.view.lightspeed.query.TLspPaintedObjectsTouchQuery;
import com.luciad.view.lightspeed.services.asynchronous.TLspTaskExecutorRunnable;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainSupport;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArray;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexArrayRenderer;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspPlotStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A GPU painter for 2D and 3D plot data.
 * <br/>
 * Styling is available through the {@link #setStyler} method. The styler should return static style objects through the
 * {@link TLinPlotStyleCollector} collector.
 */
public class PlotPainter extends StyledPainter {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(PlotPainter.class);

  /**
   * The minimum Lightspeed profile, given its own minor and major versions and extended with the
   * float texture extension; getRequiredOpenGLProfile returns this instance.
   */
  private static final TLspOpenGLProfile glProfile = new TLspOpenGLProfile(
      TLspOpenGLProfile.LIGHTSPEED_MINIMUM,
      TLspOpenGLProfile.LIGHTSPEED_MINIMUM.getMinorVersion(),
      TLspOpenGLProfile.LIGHTSPEED_MINIMUM.getMajorVersion(),
      new String[]{"GL_ARB_texture_float"}
  );

  /**
   * One pool shared by every vertex array this painter's representations build, passed into each
   * PlotVertexArray by fillVertexArrays; the two sizes are 32 MiB and 64 MiB.
   */
  private final BufferMemoryPool bufferPool = new PooledBufferPool(32 * 1024 * 1024, 64 * 1024 * 1024);

  /**
   * When true, usesOrientation reports orientation for every style set, so each representation
   * stores an orientation attribute even if no style reads it.
   */
  private final boolean orientationMandatory;
  /**
   * Attributes put into every vertex array on top of those the styles' shaders collect; each
   * collectAttributes call starts from a new set holding these.
   */
  private final Collection<ALinAttribute> preLoadAttributes;
  /**
   * Set by styleChanged and consumed by the first paintObjects afterwards, which then empties
   * restyledEntries; starting at true lets the very first paint restyle.
   */
  private final AtomicBoolean styleDirty = new AtomicBoolean(true);
  /**
   * Cache entries restyled since the last style change; each view's entry restyles once per change.
   */
  private final Map<CacheEntry, Boolean> restyledEntries = new TLcdWeakIdentityHashMap<>();
  private final Map<ILspLayer, TLinParameterValueChangeListener> parameterListeners = new TLcdWeakIdentityHashMap(); // one parameter listener per layer
  /**
   * Styles per paint state, filled lazily by getStyleSet and cleared by restyle so the next lookup
   * calls the styler again; restyle clears it without the painter lock, hence the concurrent map.
   */
  private final Map<TLspPaintState, StyleSet> styleSets = new ConcurrentHashMap<>(3);
  /**
   * Wraps styles that paint density, except in the selected paint state: setUp before the paint
   * groups are drawn and tearDown after them.
   */
  private TLinDensityPaintingSupport densityPainting = new TLinDensityPaintingSupport();

  /**
   * Read by VisualRepresentation.paint on every call; a transparency blending hint other than
   * FASTEST makes it split draped from non-draped styles and opaque from transparent passes.
   */
  private TLspPlotPaintingHints paintingHints = TLspPlotPaintingHints.newBuilder().build();
  /**
   * Fired by processNext after each processed change, whether committed or cancelled, so listeners
   * learn that representations changed in the background.
   */
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();
  /**
   * Guards this painter's entries in the view cache. Not the painter lock: the cache disposes an
   * entry it removes, and dispose takes the entry lock, which restyle holds while it takes the
   * painter lock in getStyleSet.
   */
  private final Object cacheLock = new Object();

  /**
   * aPreLoadAttributes is kept as given and copied into a new set by every collectAttributes call,
   * so later calls see later changes to that collection.
   */
  public PlotPainter(boolean aOrientationMandatory, Collection<ALinAttribute> aPreLoadAttributes) {
    orientationMandatory = aOrientationMandatory;
    preLoadAttributes = aPreLoadAttributes;
  }

  public BufferMemoryPool getBufferPool() {
    return bufferPool;
  }

  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  /**
   * Replacing a styler counts as a style change: cached style sets and representations are
   * refreshed on the next paint of each view.
   */
  @Override
  public void setStyler(TLspPaintState aPaintState, ILspStyler aStyler) {
    super.setStyler(aPaintState, aStyler);
    styleChanged(new TLspStyleChangeEvent(aStyler, null, null, null));
  }

  // Painting ==========================================================================================================
  @Override
  public TLspPaintProgress paintObjects(ILcdGLDrawable aGLDrawable, List<TLspPaintGroup> aPaintGroups, TLspPaintPass aPass, TLspContext aContext) {
    // Paints every style of the pass's paint state over the representation of every given paint
    // group; an empty group list finishes at once as complete.
    if (aPaintGroups.isEmpty()) {
      return TLspPaintProgress.COMPLETE;
    }

    // Created on demand for this view's world reference and 2D or 3D mode; getCacheEntry replaces
    // an entry built for another reference or mode.
    CacheEntry cacheEntry = getCacheEntry(aContext, true);
    if (cacheEntry == null) {
      return TLspPaintProgress.INDETERMINATE;
    }
    boolean restyle;
    // The check-and-clear of styleDirty and the put share one lock, so after a style change
    // exactly one paint per cache entry sees put return null and restyles. With two views, the
    // first paint of each view restyles that view's entry, and later paints find it already in the
    // map until the next style change.
    synchronized (restyledEntries) {
      if (styleDirty.getAndSet(false)) {
        restyledEntries.clear();
      }
      restyle = restyledEntries.put(cacheEntry, Boolean.TRUE) == null;
    }
    if (restyle) {
      cacheEntry.restyle(aContext);
    }

    // Refreshes the usage flags before painting; removeUnused at the end disposes the flagged
    // groups that were not painted and are not being updated.
    cacheEntry.markUsed(aPaintGroups, aContext);

    // The result starts from the entry's queue state, so the frame stays incomplete while any
    // change is queued or running.
    TLspPaintProgress progress = TLinPaintProgressAccumulator.init();
    progress = TLinPaintProgressAccumulator.accumulate(progress, cacheEntry.getProgress());

    // Styles are looked up for the pass's paint state, so regular and selected passes each use the
    // output of their own styler.
    for (TLspPlotStyle style : getStylesFor(aPass.getPaintState(), aContext)) {
      boolean isDensity = false;
      // Density is never set up for the selected state; setUp's result decides whether tearDown
      // runs after all groups have been painted with this style.
      if (style.isPaintDensity() && aPass.getPaintState() != TLspPaintState.SELECTED) {
        densityPainting.invalidate(aContext.getView(), aContext.getLayer());
        isDensity = densityPainting.setUp(aGLDrawable, aPass, aContext, style.getDensityIndexColorModel());
      }

      int totalElements = 0;
      for (TLspPaintGroup paintGroup : aPaintGroups) {
        // A missing representation means the group was never built, was removed by restyle, or was
        // dropped by removeUnused.
        VisualRepresentation vrep = cacheEntry.getVisualRep(paintGroup);
        if (vrep != null) {
          if (sLogger.isDebugEnabled()) {
            int elements = 0;
            for (PlotVertexArray vertexArray : vrep.vertexArrays) {
              elements += vertexArray.getSize();
            }
            totalElements += elements;
            sLogger.trace("VR "+paintGroup.getIdentifier()+" with "+vrep.vertexArrays.size()+" arrays with "+elements+" elements");
          }
          progress = TLinPaintProgressAccumulator.accumulate(progress, vrep.paint(aGLDrawable, aPass, style, aContext));
        } else {
          // Maybe the vrep is still being updated. Paint child blocks if any.
          cacheEntry.scheduleVisualRep(paintGroup, aContext);
          List<VisualRepresentation> childVreps = cacheEntry.getChildVisualReps(paintGroup);
          for (VisualRepresentation childVrep : childVreps) {
            childVrep.paint(aGLDrawable, aPass, style, aContext);
          }
          progress = TLinPaintProgressAccumulator.accumulate(progress, TLspPaintProgress.INDETERMINATE);
        }
      }
      if (sLogger.isTraceEnabled()) {
        sLogger.debug("Painted " + totalElements + " elements");
      }
      if (isDensity) {
        densityPainting.tearDown(aGLDrawable, aPass, aContext, style.getDensityIndexColorModel());
      }
    }

    cacheEntry.removeUnused(aContext);
    return TLinPaintProgressAccumulator.finish(progress);
  }

  private Collection<TLspPlotStyle> getStylesFor(TLspPaintState aPaintState, TLspContext aContext) {
    return getStyleSet(aPaintState, aContext).getStyles();
  }

  /**
   * Synchronized so concurrent callers build one StyleSet per state. The styler gets an empty
   * object list, so only styles and a style target provider that do not depend on objects are
   * captured; the collector is destroyed once its output is stored.
   */
  private synchronized StyleSet getStyleSet(TLspPaintState aPaintState, TLspContext aContext) {
    StyleSet style = styleSets.get(aPaintState);
    if (style == null) {
      TLinPlotStyleCollector collector = new TLinPlotStyleCollector(Collections.emptyList());
      getStyler(aPaintState).style(Collections.emptyList(), collector, aContext);
      style = new StyleSet(collector.getStylesOut(), collector.getSTP());
      styleSets.put(aPaintState, style);
      collector.destroy();
    }
    return style;
  }

  @Override
  public void styleChanged(TLspStyleChangeEvent aEvent) {
    // Only flags the change and invalidates layers; the actual restyle happens on each cache
    // entry's next paint. aEvent is not read, which lets prepareChanges pass null.
    styleDirty.set(true);
    // the layers paint again, which restyles their plots
    for (ILspInteractivePaintableLayer layer : getCurrentLayers()) {
      layer.invalidate();
    }
  }

  @Override
  public TLspOpenGLProfile getRequiredOpenGLProfile() {
    return glProfile;
  }

  /**
   * Programs live in the view's GL resource cache, keyed by a weak view reference, world
   * reference, view type and style. A cached program made for another combined scale factor is
   * regenerated and replaces the entry, and a generation failure is logged and returns null, which
   * paint treats as nothing to draw.
   */
  private TLinPlotShaderProgram getShaderProgram(ILcdGLDrawable aGLDrawable, TLspPlotStyle aStyle, TLspContext aContext) {
    ILspGLResourceCache glResourceCache = aContext.getView().getServices().getGLResourceCache();
    Object[] keys = {new TLinHashableWeakReference<>(aContext.getView()), aContext.getXYZWorldReference(), aContext.getView().getViewType(), aStyle};
    TLinPlotShaderProgram shaderProgram = (TLinPlotShaderProgram) glResourceCache.get(keys);
    double scaleFactor = TLinContextUtilities.getCombinedScaleFactor(aContext);
    if (shaderProgram == null || shaderProgram.getScaleFactor() != scaleFactor) {
      try {
        // The geometry shader choice is made per drawable and context, passed to both the
        // generator and the program, and read back in paint through isGeometryShader.
        boolean geometryShader = TLinPlotShaderProgram.shouldUseGeometryShader(aGLDrawable, aContext);
        TLinPlotShaderGenerator generator = new TLinPlotShaderGenerator(aStyle);
        generator.setUseGeometryShader(geometryShader);
        String code = generator.generateShader(aContext);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Generated shader:\n" + TLinShaderUtil.formatSourceCode(code));
        }
        shaderProgram = new TLinPlotShaderProgram(aGLDrawable, aContext.getView(), code, generator.getIconMap(), aStyle.usesOrientation(), scaleFactor, geometryShader, false);
        glResourceCache.put(keys, shaderProgram);

        // Every newly generated program registers the layer's single listener under the value
        // property of each collected parameter, so a changed parameter value reaches the listener
        // created for that layer.
        TLinParameterValueChangeListener parameterValueChangeListener = parameterListeners.get(aContext.getLayer());
        if (parameterValueChangeListener == null) {
          parameterValueChangeListener = new TLinParameterValueChangeListener(aContext.getLayer());
          parameterListeners.put(aContext.getLayer(), parameterValueChangeListener);
        }
        for (TLinParameter parameter : generator.getCollectedParameters()) {
          parameter.addPropertyChangeListener("value", parameterValueChangeListener);
        }
      } catch (RuntimeException e) {
        sLogger.error("Could not create plot shader", e);
        shaderProgram = null;
      }
    }
    return shaderProgram;
  }

  /**
   * The shader text is generated only for its side effect of collecting attributes and then
   * discarded; the result is the preloaded attributes plus those the style needs.
   */
  private Collection<ALinAttribute> collectAttributes(TLspPlotStyle aStyle, TLspContext aContext) {
    Collection<ALinAttribute> attributes = new HashSet<>(preLoadAttributes);
    TLinPlotShaderGenerator generator = new TLinPlotShaderGenerator(aStyle);
    generator.generateShader(aContext); // generating the shader collects the attributes
    attributes.addAll(generator.getCollectedAttributes());
    return attributes;
  }

  /**
   * Same generation pass as collectAttributes, kept separate so callers can ask for parameters
   * alone.
   */
  private Collection<TLinParameter> collectParameters(TLspPlotStyle aStyle, TLspContext aContext) {
    TLinPlotShaderGenerator generator = new TLinPlotShaderGenerator(aStyle);
    generator.generateShader(aContext); // generating the shader collects the parameters
    return generator.getCollectedParameters();
  }

  // Asynchronous changes ===============================================================================================

  @Override
  public void prepareChanges(List<TLspPaintGroupsChangedEvent> aEvents, Object aEventId, ILspPaintGroupsChangeListener.Callback aCallback) {

    // Each event is applied to the cache entry of its own layer and view, through an asynchronous
    // context because this runs outside painting.
    for (TLspPaintGroupsChangedEvent event : aEvents) {
      TLspContext context = TLinAsynchronousContext.get(event.getLayer(), event.getView());
      // Removing all objects drops the whole entry from the view cache, which disposes it.
      if (event.getType() == TLspPaintGroupsChangedEvent.Type.ALL_OBJECTS_REMOVED) {
        removeCacheEntry(context);
      } else if (event.getType() == TLspPaintGroupsChangedEvent.Type.ALL_OBJECTS_CHANGED) {
        // All objects changing is handled as a style change, so every representation is refreshed
        // on the next paint.
        styleChanged(null);
      } else {
        // Other events carry per-group changes, each queued on the entry and submitted to the task
        // executor in event order.
        CacheEntry cacheEntry = getCacheEntry(context, /*aCreate*/ true);
        for (TLspPaintGroupsChangedEvent.Change change : event.getPaintGroupChanges()) {
          cacheEntry.onPaintGroupChange(change, event.getPaintGroupSet(), context);
        }
      }
    }

    super.prepareChanges(aEvents, aEventId, aCallback);
  }

  // Interactivity =========================================================================================================

  @Override
  public <T> boolean query(List<TLspPaintGroup> aPaintGroups, ALspPaintQuery<T> aQuery,
                           TLspPaintRepresentationState aPaintRepresentationState, TLspContext aContext) {
    // Only painted-object touch queries are supported; any other query type throws.
    if (!(aQuery instanceof TLspPaintedObjectsTouchQuery)) {
      throw new UnsupportedOperationException("Cannot support query: "+aQuery.getClass().getSimpleName());
    }
    TLspPaintedObjectsTouchQuery touchQuery = (TLspPaintedObjectsTouchQuery) aQuery;
    // Queries never create an entry; without one nothing has been painted yet, hence false.
    CacheEntry cacheEntry = getCacheEntry(aContext, false);
    if (cacheEntry == null) {
      return false; // not painted yet
    }
    for (TLspPaintGroup pg : aPaintGroups) {
      // Groups of another paint state than the requested one are skipped, as are groups whose
      // representation is not built yet.
      if (!pg.getPaintState().equals(aPaintRepresentationState.getPaintState())) {
        continue;
      }
      VisualRepresentation visualRepresentation = cacheEntry.getVisualRep(pg);
      if (visualRepresentation == null) {
        continue;
      }
      for (TLspPlotStyle style : getStylesFor(aPaintRepresentationState.getPaintState(), aContext)) {
        // touches returns false as soon as the query's touched callback returns false, which ends
        // the whole query with false; otherwise all groups and styles are visited and the result
        // is true.
        if (!visualRepresentation.touches(style, touchQuery, aContext)) {
          return false;
        }
      }
    }
    return true;
  }

  // Internal caching ==========================================================================================================

  private CacheEntry getCacheEntry(TLspContext aContext, boolean aCreate) {
    // The key is the world reference plus this painter, so each painter has one entry per view
    // cache and world reference. An entry built for the other 2D or 3D mode fails isValidFor, is
    // removed from the cache, and with aCreate true is replaced by a fresh one.
    synchronized (cacheLock) {
      Object[] keys = {aContext.getXYZWorldReference(), this};
      ILcdMultiKeyCache multiKeyCache = aContext.getView().getServices().getMultiKeyCache();
      CacheEntry cacheEntry = (CacheEntry) multiKeyCache.get(keys);
      if (cacheEntry != null && !cacheEntry.isValidFor(aContext)) {
        multiKeyCache.remove(keys);
        cacheEntry = null;
      }
      if (cacheEntry == null && aCreate) {
        cacheEntry = new CacheEntry(new WeakReference<PlotPainter>(this), aContext);
        multiKeyCache.put(keys, cacheEntry);
      }
      return cacheEntry;
    }
  }

  public void removeCacheEntry(TLspContext aContext) {
    synchronized (cacheLock) {
      // The cache disposes the removed entry.
      Object[] keys = {aContext.getXYZWorldReference(), this};
      aContext.getView().getServices().getMultiKeyCache().remove(keys);
    }
  }

  /**
   * Not synchronized; VisualRepresentation.paint reads the field anew on every call.
   */
  public void setPaintingHints(TLspPlotPaintingHints aPaintingHints) {
    paintingHints = aPaintingHints;
  }

  // Helper class for plot painting caching ===============================================================================================

  /**
   * An internal cache entry for this painter. Updates the cache asynchronously
   * through tasks submitted to the view's task executor.
   */
  public static class CacheEntry implements ILinCacheDisposable {
    private final WeakReference<PlotPainter> painterRef; // weak references not to keep it alive using the cache
    /**
     * Mode and world reference at creation time; isValidFor compares them against each new
     * context.
     */
    private boolean is3D;
    private ILcdXYZWorldReference worldReference;
    /**
     * Built representations keyed by paint group identifier; read and changed only under this
     * entry's monitor.
     */
    private final Map<Object, VisualRepresentation> visualReps = new HashMap<>();
    /**
     * Groups whose representation is a removal candidate or overwrite target. markUsed sets every
     * flag true and then false for the groups painted this frame; removeUnused disposes the
     * representations still flagged true unless a task is running on them.
     */
    private final HashMap<Object, Boolean> changedFlags = new HashMap<>();
    /**
     * Identifiers a running task is working on; processNext does not start a change touching any
     * of them, and dispose and removeUnused leave their representations to that task.
     */
    private final ArrayList<Object> affectedIds = new ArrayList<>();
    /**
     * Changes in arrival order; processNext only ever starts the head, so changes for one group
     * keep their order.
     */
    private final ArrayDeque<PendingChange> pendingChanges = new ArrayDeque<>();
    /**
     * Changes whose task is preparing; a change taken out of this list before its commit, by
     * removePendingFor or dispose, makes that commit cancel.
     */
    private final ArrayDeque<PendingChange> runningChanges = new ArrayDeque<>();
    /**
     * Set by dispose; processNext then returns without work, and a task finishing afterwards
     * disposes the representations it captured.
     */
    private boolean disposed = false;

    public CacheEntry(WeakReference<PlotPainter> aPainterRef, TLspContext aContext) {
      painterRef = aPainterRef;
      worldReference = aContext.getXYZWorldReference();
      is3D = isThreeD(aContext);
    }

    /**
     * False after the view switched world reference or between 2D and 3D, which makes
     * getCacheEntry replace this entry.
     */
    public boolean isValidFor(TLspContext aContext) {
      return worldReference.equals(aContext.getXYZWorldReference()) && isThreeD(aContext) == is3D;
    }

    private boolean isThreeD(TLspContext aContext) {
      return aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    }

    @Override
    public synchronized void dispose() {
      // dispose all VisualRepresentation's which are not affected by a running change.
      disposed = true;
      for (VisualRepresentation visualRepresentation : visualReps.values()) {
        if (!affectedIds.contains(visualRepresentation.getId())) {
          visualRepresentation.dispose();
        }
      }
      // clear all queues. Affected representations are disposed when their running change finishes.
      visualReps.clear();
      pendingChanges.clear();
      // Emptying runningChanges makes each finishing task's commit find its change gone, so
      // prepared data is cancelled instead of being put into the cleared map.
      runningChanges.clear();
      changedFlags.clear();
    }

    /**
     * The queue is edited under the entry lock and submitted after the lock is released, so the
     * executor is never called with the lock held.
     */
    public void onPaintGroupChange(TLspPaintGroupsChangedEvent.Change aChange, ILspPaintGroupSet aPaintGroupSet, TLspContext aContext) {
      // determine which paint groups are affected before actually submitting the task.
      synchronized (this) {
        // A removed group cancels its queued and running work: consume clears the group from each
        // change and drops changes left with no group. The FALSE flag makes it a removal candidate
        // that removeUnused disposes after the first paint that does not use it.
        if (aChange instanceof TLspPaintGroupsChangedEvent.Change.Removed) {
          TLspPaintGroupsChangedEvent.Change.Removed removed = (TLspPaintGroupsChangedEvent.Change.Removed) aChange;
          Object paintGroupId = removed.getPaintGroupIdentifier();
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Schedule remove VR " + paintGroupId);
          }
          removePendingFor(paintGroupId, pendingChanges);
          removePendingFor(paintGroupId, runningChanges);
          changedFlags.put(paintGroupId, Boolean.FALSE);
        } else if (aChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsAdded) {
          TLspPaintGroupsChangedEvent.Change.ObjectsAdded change = (TLspPaintGroupsChangedEvent.Change.ObjectsAdded) aChange;
          TLspPaintGroup pg = aPaintGroupSet.getPaintGroupById(change.getPaintGroupIdentifier());
          // scheduleMissing queues a full build from the group's current objects when the group
          // has no representation, or a flagged one, and no group change for it is queued or
          // running; only when it queued nothing is an incremental add of these objects queued.
          if (!scheduleMissing(pg)) {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug("Schedule add to VR " + change.getPaintGroupIdentifier() + " / " + describe(change.getObjects()));
            }
            // No old group means nothing is disabled; the objects only go into the new group's
            // representation.
            pendingChanges.addLast(new PaintGroupChange(null, pg, change.getObjects()));
          }
        } else if (aChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) {
          TLspPaintGroupsChangedEvent.Change.ObjectsRemoved change = (TLspPaintGroupsChangedEvent.Change.ObjectsRemoved) aChange;
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Schedule remove from VR " + change.getPaintGroupIdentifier() + " / " + describe(change.getObjects()));
          }
          // No new group means the task only disables these objects in the old group's
          // representation.
          pendingChanges.addLast(new PaintGroupChange(aPaintGroupSet.getPaintGroupById(change.getPaintGroupIdentifier()),
                                                      null, change.getObjects()));
        } else if (aChange instanceof TLspPaintGroupsChangedEvent.Change.ObjectsMoved) {
          TLspPaintGroupsChangedEvent.Change.ObjectsMoved change = (TLspPaintGroupsChangedEvent.Change.ObjectsMoved) aChange;
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Schedule move between VR " + change.getOldPaintGroupIdentifier() + " -> " + change.getNewPaintGroupIdentifier() + " / " + describe(change.getObjects()));
          }
          // A move disables the objects in the old group and adds them to the new one within one
          // task that claims both identifiers.
          pendingChanges.addLast(new PaintGroupChange(aPaintGroupSet.getPaintGroupById(change.getOldPaintGroupIdentifier()),
                                                      aPaintGroupSet.getPaintGroupById(change.getNewPaintGroupIdentifier()), change.getObjects()));
        } else {
          throw new IllegalStateException("Unsupported paint group change: " + aChange);
        }
      }

      submitPending(aContext);
    }

    /**
     * Keeps debug lines short: collections of 100 or more objects are logged by size only.
     */
    private static String describe(Collection aObjects) {
      return aObjects.size() < 100 ? aObjects.toString() : "[" + aObjects.size() + " objects]";
    }

    /**
     * Consumes the group from every change and drops a change once it targets nothing. A move from
     * A to B consumed for A stays as an add to B, while a style change for A is dropped; for a
     * running change the task checks affects at commit and cancels only the part for A.
     */
    private void removePendingFor(Object aPaintGroupId, ArrayDeque<PendingChange> aChanges) {
      if (aChanges.isEmpty()) {
        return;
      }
      Iterator<PendingChange> it = aChanges.iterator();
      while (it.hasNext()) {
        PendingChange change = it.next();
        if (change.consume(aPaintGroupId)) {
          it.remove();
        }
      }
    }

    /**
     * Called from paint for a group with no representation; queues a build if needed and submits
     * the queue either way.
     */
    public void scheduleVisualRep(TLspPaintGroup aPaintGroup, TLspContext aContext) {
      synchronized (this) {
        scheduleMissing(aPaintGroup);
      }
      submitPending(aContext);
    }

    /**
     * Callers hold the entry lock, since this reads the maps and appends to the queue. Returns
     * true only when it queued a build.
     */
    private boolean scheduleMissing(TLspPaintGroup aPaintGroup) {
      Object id = aPaintGroup.getIdentifier();
      boolean overwrite = false;
      if (changedFlags.containsKey(id)) {
        // exists, but target of previous change
        overwrite = true;
      } else if (visualReps.containsKey(id)) {
        // exists and is NOT target of previous change
        return false;
      }

      // check if already pending
      for (PendingChange change : pendingChanges) {
        if ((change instanceof PaintGroupChange) && change.affects(id)) {
          // missing and add in preceding change or running change
          return false;
        }
      }
      for (PendingChange change : runningChanges) {
        if ((change instanceof PaintGroupChange) && change.affects(id)) {
          // missing and add in preceding change or running change
          return false;
        }
      }

      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Schedule add missing VR " + id + " / " + describe(aPaintGroup.getObjects()));
      }
      // The paint group is passed as the new group with no old group, so the task builds a fresh
      // representation; overwrite is carried in the new-group flag, so an existing representation
      // is replaced rather than appended to.
      pendingChanges.addLast(new PaintGroupChange(null, overwrite, aPaintGroup, aPaintGroup.getObjects()));
      return true;
    }

    /**
     * Called from restyle under the entry lock. Groups in changedFlags and groups with a queued
     * style change are skipped; running style changes are not checked, so a new one can queue
     * behind a running one.
     */
    private void scheduleStyleUpdate(Object aId) {
      if (changedFlags.containsKey(aId)) {
        return; // target of other operation, add can be skipped, style will be updated anyway
      }
      for (PendingChange change : pendingChanges) {
        if ((change instanceof StyleChange) && change.affects(aId)) {
          return;
        }
      }
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Schedule style update for VR " + aId);
      }
      pendingChanges.addLast(new StyleChange(aId));
    }

    /**
     * Only groups already in changedFlags take part, so groups without a flag are never removed by
     * removeUnused. With flags for A and B and only B painted, A ends true and B false.
     */
    public synchronized void markUsed(List<TLspPaintGroup> aPaintGroupsInUse, TLspContext aContext) {
      if (!changedFlags.isEmpty()) {
        for (Map.Entry<Object, Boolean> entry : changedFlags.entrySet()) {
          // mark all unused
          entry.setValue(Boolean.TRUE);
        }
        for (TLspPaintGroup paintGroup : aPaintGroupsInUse) {
          // mark used
          Object id = paintGroup.getIdentifier();
          if (changedFlags.containsKey(id)) {
            changedFlags.put(id, Boolean.FALSE);
          }
        }
      }
    }

    /**
     * Groups with a running task keep their flag and are checked again after the next paint;
     * removeVisualRep re-enters the entry lock already held here.
     */
    public synchronized void removeUnused(TLspContext aContext) {
      if (!changedFlags.isEmpty()) {
        Iterator<Map.Entry<Object, Boolean>> it = changedFlags.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry<Object, Boolean> entry = it.next();
          if (entry.getValue() == Boolean.TRUE && !affectedIds.contains(entry.getKey())) {
            it.remove();
            removeVisualRep(entry.getKey());
          }
        }
        logDetails();
      }
    }

    /**
     * Submits one task while the queue is non-empty; each task processes one change and submits
     * again if more remain, so the queue drains one change per task.
     */
    private void submitPending(final TLspContext aContext) {
      boolean submit;
      synchronized (this) {
        submit = !pendingChanges.isEmpty();
      }
      if (submit) {
        aContext.getView().getServices().getTaskExecutor().execute(new TLspTaskExecutorRunnable(painterRef.get(),
                                                                                                new Runnable() {
                                                                                                  @Override
                                                                                                  public void run() {
                                                                                                    // A fresh asynchronous context is fetched when the
                                                                                                    // task runs rather than reusing the context captured
                                                                                                    // at submission.
                                                                                                    TLspContext context = TLinAsynchronousContext.get(aContext.getLayer(), aContext.getView());
                                                                                                    processNext(context);
                                                                                                  }
                                                                                                }, true));
      }
    }

    /**
     * Processes the first pending change, unless one of its paint groups is already being updated.
     */
    private void processNext(final TLspContext aContext) {
      PlotPainter painter = painterRef.get();
      // Returns without work after dispose, on interruption, or once the painter is collected,
      // leaving the queue as it is; Thread.interrupted also clears the thread's interrupt flag.
      if (disposed || Thread.interrupted() || painter == null) {
        return;
      }
      PendingChange change;
      Object[] affectedIds;
      final HashMap<Object, VisualRepresentation> affectedVreps;
      final ChangeTask task;

      synchronized (this) {
        if (pendingChanges.isEmpty()) {
          return;
        }
        // Only the head is tried. If any of its identifiers is claimed by a running task, the
        // method returns and leaves it at the head; that task submits again when it finishes, so
        // the head is retried then.
        change = pendingChanges.peekFirst();
        affectedIds = change.getAffectedIds();
        for (Object id : affectedIds) {
          if (this.affectedIds.contains(id)) {
            return; // an update is already in progress for one of the target ID's. Wait for finish!
          }
        }
        affectedVreps = new HashMap<>();
        for (Object id : affectedIds) {
          this.affectedIds.add(id);
          // Current representations are captured now; commitUpdate later compares them with what
          // the map holds at commit time.
          affectedVreps.put(id, getVisualRepById(id));
        }
        // testing the change succeeds, so put it in the running list
        pendingChanges.removeFirst();
        // Tasks are created under the lock, so a StyleChangeTask reads its style set while the
        // captured representation is still current.
        runningChanges.addLast(change);

        // create task
        task = change.createTask(this, affectedVreps, aContext);
      }

      // prepare outside the lock
      try {
        // Building or updating vertex arrays runs without the entry lock, so painting and new
        // events are not blocked while it works.
        task.prepare(this, aContext);
      } finally {
        // The finally block always commits or cancels and releases the claimed identifiers, even
        // when prepare throws.
        boolean submit;
        synchronized (this) {
          // remove from running changes
          boolean commitChange = runningChanges.remove(change);
          task.commit(this, commitChange, aContext);

          // remove affected ids
          for (Object id : affectedIds) {
            this.affectedIds.remove(id);
          }

          // After dispose the representations captured for this change, which dispose skipped, are
          // released here.
          if (disposed) {
            // dispose of all prepared info
            for (VisualRepresentation visualRepresentation : affectedVreps.values()) {
              if (visualRepresentation != null) {
                visualRepresentation.dispose();
              }
            }
          }
          submit = !pendingChanges.isEmpty();
        }
        // Listeners are notified after every change, committed or not, and the next change is
        // submitted if any remain.
        logDetails();
        PlotPainter plotPainter = painterRef.get();
        if (plotPainter != null) {
          plotPainter.changeSupport.fireChangeEvent(new TLcdChangeEvent(plotPainter));
        }
        if (submit) {
          submitPending(aContext);
        }
      }
    }

    /**
     * Installs the representation that applying the prepared data yields under the group's
     * identifier, disposing a different one it replaces. Called under the entry lock. If the map
     * did not hold the representation the task started from, something else changed the group in
     * between and an error is logged; for a fresh build both are null, so finding none is the
     * expected case.
     */
    private void commitUpdate(VisualRepresentation aExpectedPrevVrep, VisualRepresentation aVrep, Object aPreparedData) {
      VisualRepresentation updatedVrep = aVrep.applyPrepared(aPreparedData);
      VisualRepresentation removedVrep = visualReps.put(aVrep.nodeId, updatedVrep);
      if ((removedVrep != null) && (removedVrep != updatedVrep)) {
        removedVrep.dispose();
      }

      if (removedVrep != aExpectedPrevVrep) {
        sLogger.error("Concurrent change to plot VR " + aVrep.nodeId);
      }
      logDirty.set(true);
    }

    /**
     * Refreshes every representation against freshly computed style sets. updateStyles succeeds
     * when the provider is the same object and no attribute or orientation change is needed,
     * refreshing parameters only. Otherwise an equal provider schedules an asynchronous
     * StyleChange, and a different one drops the representation, which the next paint then
     * rebuilds from scratch through scheduleVisualRep.
     */
    public void restyle(TLspContext aContext) {
      PlotPainter painter = painterRef.get();
      if (painter == null) {
        return;
      }
      // Clearing first makes the first getStyleSet per paint state in the loop call the styler
      // again.
      painter.styleSets.clear();
      synchronized (this) {
        // Iterates a copy because removeVisualRep removes entries from the map during the loop.
        for (VisualRepresentation visualRepresentation : new ArrayList<>(visualReps.values())) {
          StyleSet style = painter.getStyleSet(visualRepresentation.paintState, aContext);
          Collection<TLspPlotStyle> newStyles = style.getStyles();
          ALspStyleTargetProvider newSTP = style.getStyleTargetProvider();
          if (!visualRepresentation.updateStyles(newStyles, newSTP)) {
            // cannot update
            if (visualRepresentation.matchesStyles(newStyles, newSTP)) {
              scheduleStyleUpdate(visualRepresentation.nodeId);
            } else {
              // styleTargetProviders do not match, remove it.
              removeVisualRep(visualRepresentation.nodeId);
            }
          }
        }
      }

      // Submits the queued style changes, then invalidates the layer so a repaint picks up the
      // results.
      submitPending(aContext);

      aContext.getLayer().invalidate();
      logDetails();
    }

    /**
     * Builds a representation from all current objects of the group and returns null once the
     * painter is collected. For a regular group whose objects are an edit set holding only
     * removals, it builds from the base set and then disables the removed objects, so a later
     * addObjects of the same objects can re-enable their vertices instead of rebuilding.
     */
    private VisualRepresentation createVisualRep(TLspPaintGroup aPaintGroup, TLspContext aContext) {
      PlotPainter painter = painterRef.get();
      if (painter == null) {
        return null;
      }
      Object id = aPaintGroup.getIdentifier();
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Add VR " + id);
      }
      // retrieve style
      StyleSet style = painter.getStyleSet(aPaintGroup.getPaintState(), aContext);
      Collection objects = aPaintGroup.getObjects();
      Collection toRemove = null;
      if ((aPaintGroup.getPaintState() == TLspPaintState.REGULAR)
          && (objects instanceof TLinEditedSet)
          && ((TLinEditedSet) objects).getAdded().isEmpty()
          && !((TLinEditedSet) objects).getRemoved().isEmpty()) {
        toRemove = ((TLinEditedSet) objects).getRemoved();
        objects = ((TLinEditedSet) objects).getBase();
      }
      VisualRepresentation vrep = new VisualRepresentation(id, aPaintGroup.getPaintState(),
                                                           painterRef, style, objects, aContext);
      if (toRemove != null) {
        vrep = vrep.applyPrepared(vrep.disableObjects(toRemove, aContext));
      }
      return vrep;
    }

    /**
     * The map removal takes the entry lock and the disposal follows it; an identifier with no
     * representation does nothing.
     */
    private void removeVisualRep(Object aPaintGroupId) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Remove VR " + aPaintGroupId);
      }
      VisualRepresentation removed;
      synchronized (this) {
        removed = visualReps.remove(aPaintGroupId);
      }
      if (removed != null) {
        logDirty.set(true);
        removed.dispose();
      }
    }

    // Retrieval of visual rep ================================================================

    public VisualRepresentation getVisualRep(TLspPaintGroup aPaintGroup) {
      return getVisualRepById(aPaintGroup.getIdentifier());
    }

    private VisualRepresentation getVisualRepById(Object aPaintGroupId) {
      VisualRepresentation visualRep;
      synchronized (this) {
        visualRep = visualReps.get(aPaintGroupId);
      }
      return visualRep;
    }

    /**
     * A snapshot, so callers can iterate without holding the entry lock.
     */
    public List<VisualRepresentation> getVisualReps() {
      synchronized (this) {
        return new ArrayList(visualReps.values());
      }
    }

    /**
     * Returns the group's own representation when it exists. Otherwise, for a quad-tree node,
     * returns the representations of its descendants that are still flagged in changedFlags and
     * marks each used so removeUnused keeps them while the node itself is built; other identifiers
     * give an empty list.
     */
    public List<VisualRepresentation> getChildVisualReps(TLspPaintGroup aPaintGroup) {
      synchronized (this) {
        Object id = aPaintGroup.getIdentifier();
        VisualRepresentation vrep = visualReps.get(id);
        if (vrep != null) {
          return Collections.singletonList(vrep);
        }
        if (!(id instanceof QuadTreeNodeId)) {
          return Collections.emptyList();
        }
        QuadTreeNodeId nodeId = (QuadTreeNodeId) id;
        ArrayList<VisualRepresentation> vreps = new ArrayList<>();
        for (Iterator<Map.Entry<Object, Boolean>> it = changedFlags.entrySet().iterator(); it.hasNext(); ) {
          Map.Entry<Object, Boolean> entry = it.next();
          if (!(entry.getKey() instanceof QuadTreeNodeId)) {
            continue;
          }
          QuadTreeNodeId toRemoveNodeId = (QuadTreeNodeId) entry.getKey();
          if (nodeId.isAncestorOf(toRemoveNodeId)) {
            VisualRepresentation childVrep = getVisualRepById(toRemoveNodeId);
            if (childVrep != null) {
              vreps.add(childVrep);
              entry.setValue(Boolean.FALSE);
            }
          }
        }
        return vreps;
      }
    }

    /**
     * Set when representations are installed or removed, so logDetails prints only after something
     * changed.
     */
    private final AtomicBoolean logDirty = new AtomicBoolean();

    private void logDetails() {
      // compareAndSet lets a single caller log per change even when several threads finish at
      // once.
      if (sLogger.isDebugEnabled() && logDirty.compareAndSet(true, false)) {
        synchronized (this) { // Log details to avoid concurrent modification exceptions
          StringBuilder logStatement = new StringBuilder("\n  Details:\n");
          long totalVertices = 0;
          long totalBytes = 0;
          for (Map.Entry<Object, VisualRepresentation> entry : visualReps.entrySet()) {
            Object id = entry.getKey();
            VisualRepresentation visualRepresentation = entry.getValue();
            logStatement.append("    Id: ").append(id).append(" has ").append(visualRepresentation.vertexArrays.size()).append(" arrays with elements/bytes: [");
            for (int i = 0; i < visualRepresentation.vertexArrays.size(); i++) {
              PlotVertexArray array = visualRepresentation.vertexArrays.get(i);
              if (i > 0) {
                logStatement.append(",");
              }
              logStatement.append(array.getSize()).append("/").append(array.getSize() * array.getVertexSize());
              totalVertices += array.getSize();
              totalBytes += (array.getSize() * array.getVertexSize());
            }
            logStatement.append("]\n");
          }
          sLogger.trace(logStatement.toString());
          sLogger.debug("Plot painter contains "+ visualReps.size()+" VR with "+totalVertices+" elements, "+totalBytes+" bytes");
        }
      }
    }

    /**
     * Complete only when no change is queued or running.
     */
    public TLspPaintProgress getProgress() {
      synchronized (this) {
        return pendingChanges.isEmpty() && runningChanges.isEmpty() ? TLspPaintProgress.COMPLETE : TLspPaintProgress.INDETERMINATE;
      }
    }
  }

  /**
   * A queued change on one or more group identifiers: affects tells whether an identifier is
   * targeted, consume removes one and reports whether nothing is left, getAffectedIds gives what
   * processNext claims, and createTask builds the work.
   */
  private abstract static class PendingChange {
    public abstract boolean affects(Object aId);

    public abstract boolean consume(Object aId);

    public abstract Object[] getAffectedIds();

    public abstract ChangeTask createTask(CacheEntry aCacheEntry, HashMap<Object, VisualRepresentation> aAffectedVR, TLspContext aContext);
  }

  /**
   * Re-prepares one group's representation for the current styles; consuming its group empties it.
   */
  private static class StyleChange extends PendingChange {
    private Object paintGroupId;

    private StyleChange(Object aId) {
      this.paintGroupId = aId;
    }

    @Override
    public boolean affects(Object aId) {
      // Once consumed the identifier is null, so the change affects nothing and its commit
      // cancels.
      return paintGroupId != null && paintGroupId.equals(aId);
    }

    @Override
    public boolean consume(Object aId) {
      if (affects(aId)) {
        paintGroupId = null;
      }
      return paintGroupId == null;
    }

    @Override
    public Object[] getAffectedIds() {
      return new Object[]{
              paintGroupId
      };
    }

    @Override
    public ChangeTask createTask(CacheEntry aCacheEntry, HashMap<Object, VisualRepresentation> aAffectedVR, TLspContext aContext) {
      return new StyleChangeTask(this, aCacheEntry, aAffectedVR, aContext);
    }

    @Override
    public String toString() {
      return "StyleChange{" +
             "Id=" + paintGroupId +
             '}';
    }
  }

  /**
   * Captures the representation and its paint state's style set when created; prepare builds the
   * attribute update outside the lock, and commit applies it in place or cancels it.
   */
  private static class StyleChangeTask implements ChangeTask {
    private final StyleChange change;
    private final VisualRepresentation visualRep;
    private final StyleSet style;
    private Object preparedData;

    public StyleChangeTask(StyleChange aChange, CacheEntry aCacheEntry, HashMap<Object, VisualRepresentation> aVr, TLspContext aContext) {
      change = aChange;
      // No representation, or no painter, leaves both fields null, which turns prepare and commit
      // into no-ops.
      visualRep = change.paintGroupId != null ? aVr.get(change.paintGroupId) : null;
      PlotPainter painter = aCacheEntry.painterRef.get();
      style = (visualRep != null && painter != null) ? painter.getStyleSet(visualRep.paintState, aContext) : null;
    }

    @Override
    public void prepare(CacheEntry aCacheEntry, TLspContext aContext) {
      if (visualRep != null && style != null) {
        preparedData = visualRep.prepareUpdate(style.getStyles(), style.getStyleTargetProvider(), aContext);
      }
    }

    @Override
    public void commit(CacheEntry aCacheEntry, boolean aCommit, TLspContext aContext) {
      if (visualRep != null) {
        // Still affecting the group means no removal consumed the change while it prepared.
        if (aCommit && change.affects(visualRep.nodeId)) {
          aCacheEntry.commitUpdate(visualRep, visualRep, preparedData);
        } else {
          // cancelled, cleanup
          visualRep.cancel(preparedData);
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Style update for VR cancelled " + visualRep.nodeId);
          }
        }
      }
    }
  }

  /**
   * Moves objects from an old group to a new group. A null old group makes it an add and a null
   * new group a removal from the old group; overwriteNew makes the task rebuild the new group from
   * all its objects instead of appending these.
   */
  private static class PaintGroupChange extends PendingChange {
    private TLspPaintGroup oldPaintGroup;

    private final boolean overwriteNew;
    private TLspPaintGroup newPaintGroup;

    private final Collection<Object> objects;

    private PaintGroupChange(TLspPaintGroup aOldPaintGroup, TLspPaintGroup aNewPaintGroup, Collection<Object> aObjects) {
      oldPaintGroup = aOldPaintGroup;
      overwriteNew = false;
      newPaintGroup = aNewPaintGroup;
      objects = aObjects;
    }

    private PaintGroupChange(TLspPaintGroup aOldPaintGroup, boolean aOverwriteNew, TLspPaintGroup aNewPaintGroup, Collection<Object> aObjects) {
      this.oldPaintGroup = aOldPaintGroup;
      this.overwriteNew = aOverwriteNew;
      this.newPaintGroup = aNewPaintGroup;
      this.objects = aObjects;
    }

    @Override
    public boolean affects(Object aId) {
      return matchesOld(aId) || matchesNew(aId);
    }

    public boolean matchesOld(Object aId) {
      return oldPaintGroup != null && oldPaintGroup.getIdentifier().equals(aId);
    }

    public boolean matchesNew(Object aId) {
      return newPaintGroup != null && newPaintGroup.getIdentifier().equals(aId);
    }

    /**
     * Clears each side that matches and returns true once both are gone, which lets
     * removePendingFor drop the change.
     */
    @Override
    public boolean consume(Object aId) {
      if (matchesOld(aId)) {
        oldPaintGroup = null;
      }
      if (matchesNew(aId)) {
        newPaintGroup = null;
      }
      return oldPaintGroup == null && newPaintGroup == null;
    }

    @Override
    public Object[] getAffectedIds() {
      // A move yields both identifiers, which processNext claims together so no other task changes
      // either group meanwhile.
      return oldPaintGroup == null ?
             new Object[]{newPaintGroup.getIdentifier()} :
             newPaintGroup == null ?
             new Object[]{oldPaintGroup.getIdentifier()} :
             new Object[]{oldPaintGroup.getIdentifier(), newPaintGroup.getIdentifier()};
    }

    @Override
    public ChangeTask createTask(CacheEntry aCacheEntry, HashMap<Object, VisualRepresentation> aAffectedVR, TLspContext aContext) {
      return new PaintGroupChangeTask(this, aAffectedVR);
    }

    @Override
    public String toString() {
      return "PgChange{" +
             "OldPaintGroup=" + oldPaintGroup +
             ", NewPaintGroup=" + newPaintGroup  + (overwriteNew ? " (overwrite)" : "") +
             ", Objects=" + (objects.size() < 100 ? objects.toString() : "[" + objects.size() + " objects]") +
             '}';
    }
  }

  /**
   * Copies the change's groups when created, so a later consume does not change what prepare works
   * on, only whether commit keeps each side.
   */
  private static class PaintGroupChangeTask implements ChangeTask {
    private final TLspPaintGroup oldPaintGroup;
    private final PaintGroupChange change;
    private final TLspPaintGroup newPaintGroup;
    private final Object oldId;
    private final Object newId;
    private final VisualRepresentation oldVisualRep;
    private final VisualRepresentation newVisualRep;
    private VisualRepresentation oldTarget;
    private Object oldPrepared;
    private VisualRepresentation newTarget;
    private Object newPrepared;

    private PaintGroupChangeTask(PaintGroupChange aChange, HashMap<Object, VisualRepresentation> aAffectedVr) {
      this.change = aChange;
      this.oldPaintGroup = aChange.oldPaintGroup;
      this.newPaintGroup = aChange.newPaintGroup;
      this.oldId = oldPaintGroup != null ? oldPaintGroup.getIdentifier() : null;
      this.newId = newPaintGroup != null ? newPaintGroup.getIdentifier() : null;
      this.oldVisualRep = oldId != null ? aAffectedVr.get(oldId) : null;
      this.newVisualRep = newId != null ? aAffectedVr.get(newId) : null;
    }

    /**
     * The old side gets a DisableIndices update for the moved objects. The new side appends to its
     * existing representation unless it overwrites or has none; then a full representation is
     * built from the group, and asPreparedData makes applyPrepared install it as is.
     */
    @Override
    public void prepare(CacheEntry aCacheEntry, TLspContext aContext) {
      oldTarget = oldVisualRep;
      newTarget = newVisualRep;
      if (oldTarget != null) {
        oldPrepared = oldTarget.disableObjects(change.objects, aContext);
      } else {
        oldPrepared = null;
      }

      if (newPaintGroup != null) {
        if (newTarget != null && !change.overwriteNew) {
          // addObjects returns either an EnableIndices update that re-enables previously disabled
          // vertices or a new representation built from the enabled and added objects.
          newPrepared = newTarget.addObjects(change.objects, aContext);
        } else {
          newTarget = aCacheEntry.createVisualRep(newPaintGroup, aContext);
          newPrepared = newTarget.asPreparedData();
        }
      } else {
        newPrepared = null;
      }
    }

    @Override
    public void commit(CacheEntry aCacheEntry, boolean aCommit, TLspContext aContext) {
      if (oldTarget != null) {
        // Each side commits only if the change still affects its identifier, so a move whose old
        // group was removed meanwhile still lands in the new group.
        if (aCommit && change.affects(oldId)) {
          aCacheEntry.commitUpdate(oldVisualRep, oldTarget, oldPrepared);
        } else {
          // cancel releases only disposable prepared data; a DisableIndices update needs no
          // cleanup.
          oldTarget.cancel(oldPrepared);
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Remove objects from VR cancelled " + oldId);
          }
        }
      }
      if (newTarget != null) {
        if (aCommit && change.affects(newId)) {
          aCacheEntry.commitUpdate(newVisualRep, newTarget, newPrepared);
        } else {
          // cancelled, dispose the prepared resources.
          newTarget.cancel(newPrepared);
          if (sLogger.isDebugEnabled()) {
            sLogger.debug("Add objects to VR cancelled " + newId);
          }
        }
      }
    }
  }

  private interface ChangeTask {

    /**
     * Prepares the change outside the cache entry's lock. Afterwards commit is called
     * while holding the cache entry's lock.
     */
    void prepare(CacheEntry aCacheEntry, TLspContext aContext);

    /**
     * aCommit is false when the change was taken out of the running list during prepare;
     * implementations then release what prepare produced.
     */
    void commit(CacheEntry aCacheEntry, boolean aCommit, TLspContext aContext);
  }

  /**
   * Represents the vertex arrays for the objects of one paint group.
   */
  public static class VisualRepresentation implements ILinCacheDisposable {
    private final Object lock = new Object(); // lock for synchronizing vertexArrays, domainObjects and disabledIndices
    /**
     * Paint group identifier, the key under which the cache entry stores this representation.
     */
    private final Object nodeId;
    /**
     * Used to look up the style set on restyle and when the representation is rebuilt.
     */
    private final TLspPaintState paintState;
    private final WeakReference<PlotPainter> painterRef;
    /**
     * Arrays in domain-object order; each array also has its own lock, taken around every use.
     */
    private final ArrayList<PlotVertexArray> vertexArrays = new ArrayList<>();
    /**
     * The provider the styler returned; identity decides whether styles update in place, equality
     * whether an asynchronous StyleChange suffices.
     */
    private ALspStyleTargetProvider styleTargetProvider;
    private final WeakReference<ILspLayer> layerRef;
    private final WeakReference<ILspView> viewRef;

    // style bookkeeping
    private boolean orientationUsed;
    /**
     * Attributes stored for the current styles; needsRebuild and prepareUpdate compare new styles
     * against this set.
     */
    private Collection<ALinAttribute> attributes;
    private Collection<TLinParameter> parameters;
    /**
     * Union of all arrays' bounds, used by touches to reject a query area quickly.
     */
    private TLcdXYZBounds bounds = null;
    /**
     * Objects in build order, disabled ones included; each vertex's object index points into this
     * array.
     */
    private Object[] domainObjects;
    /**
     * Indices into domainObjects whose vertices are disabled; null when none are.
     */
    private TLcdIntArrayList disabledIndices;

    /**
     * Builds all vertex arrays right away on the calling thread; inside processNext that is the
     * preparing task thread.
     */
    public VisualRepresentation(Object aNodeId, TLspPaintState aPaintState, WeakReference<PlotPainter> aPainterRef, StyleSet aStyle, Collection<Object> aObjects, TLspContext aContext) {
      nodeId = aNodeId;
      paintState = aPaintState;
      painterRef = aPainterRef;
      styleTargetProvider = aStyle.getStyleTargetProvider();

      layerRef = new WeakReference<>(aContext.getLayer());
      viewRef = new WeakReference<>(aContext.getView());

      orientationUsed = usesOrientation(aStyle.getStyles());
      attributes = collectAttributes(aStyle.getStyles(), aContext);
      parameters = collectParameters(aStyle.getStyles(), aContext);
      fillVertexArrays(aObjects, aContext);
    }

    public Object getId() {
      return nodeId;
    }

    /**
     * Update styling information. No new objects can be added.
     *
     * @return Whether the style update was successful. In case of false the vertex arrays may be marked outdated.
     */
    public boolean updateStyles(Collection<TLspPlotStyle> aNewStyles, ALspStyleTargetProvider aNewStyleTargetProvider){
      // A collected painter or a different provider object fails at once, without touching the
      // arrays.
      PlotPainter plotPainter = painterRef.get();
      if (plotPainter == null) {
        return false;
      }
      if (styleTargetProvider != aNewStyleTargetProvider) {
        return false;
      }
      TLinAsynchronousContext context = TLinAsynchronousContext.get(layerRef.get(), viewRef.get());
      // The arrays are marked outdated so paint skips them until a StyleChange commits; applying
      // its PreparedUpdate clears the flag again.
      if (needsRebuild(aNewStyles, context)) {
        // outdated, needs full remove and add
        for (PlotVertexArray vertexArray : vertexArrays) {
          vertexArray.lock();
          try {
            vertexArray.setOutDated(true);
          } finally {
            vertexArray.unlock();
          }
        }
        return false;
      }
      // Only parameters change here; stored attributes may be a superset of what the new styles
      // need, and they are kept as they are.
      parameters = collectParameters(aNewStyles, context);
      return true;
    }

    /**
     * With stored attributes {a, b}, new styles needing {a} need no rebuild, while new styles
     * needing {a, c} do.
     */
    private boolean needsRebuild(Collection<TLspPlotStyle> aNewStyles, TLspContext aContext) {
      // a rebuild is needed when the new styles need attributes that are not present,
      // or when the orientation usage differs
      if (!attributes.containsAll(collectAttributes(aNewStyles, aContext))) {
        return true;
      }
      if (orientationUsed != usesOrientation(aNewStyles)) {
        return true;
      }
      return false;
    }

    /**
     * Must have same STP.
     */
    public boolean matchesStyles(Collection<TLspPlotStyle> aStyles, ALspStyleTargetProvider aNewSTP) {
      // aStyles is not consulted; the result is equality of the style target providers, with two
      // nulls counting as a match.
      PlotPainter plotPainter = painterRef.get();
      return styleTargetProvider != null ? styleTargetProvider.equals(aNewSTP) : aNewSTP == null;
    }

    /**
     * Stores all objects as domainObjects, then builds arrays with an elevation attribute in 3D,
     * an orientation attribute when used, and the styles' attributes. Point clouds are expanded
     * point by point; with a style target provider each object yields its points through a
     * PointList, and without one each object is its own point.
     */
    private void fillVertexArrays(Collection<Object> aObjects, TLspContext aContext) {
      PlotPainter plotPainter = painterRef.get();
      if (plotPainter == null) {
        return;
      }
      this.domainObjects = aObjects.toArray();
      // An empty group keeps an empty domainObjects and no arrays, so paint reports complete at
      // once.
      if (aObjects.isEmpty()) {
        return;
      }
      ILcdModelReference geometryReference = styleTargetProvider != null ? styleTargetProvider.getStyleTargetReference(aContext) : null;
      Collection<ALinAttribute> attributes = new ArrayList<>();
      if (aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) {
        attributes.add(new PointElevationAttribute());
      }
      if (orientationUsed) {
        attributes.add(new OrientationAttribute(aContext, geometryReference));
      }
      attributes.addAll(this.attributes);
      int objectCount = domainObjects.length;
      List<Object> objects = new ArrayList<>(objectCount);
      int[] objectOffsets = new int[objectCount];
      int offset = 0;
      if (allPointClouds(domainObjects)) {
        // point clouds are used as they are, without a style target provider
         addPointCloudVertexArrays(aContext, geometryReference, domainObjects, attributes, plotPainter.bufferPool);
      } else {
        if (styleTargetProvider != null) {
          List<Object> points = new PointList(objectCount);

          // objectOffsets holds each object's first point index and objects repeats each object
          // once per point. Objects with 2, 0 and 3 points give offsets [0, 2, 2] and a five-entry
          // objects list.
          int previousPointCount = 0;
          for (int iObject = 0; iObject < objectCount; iObject++) {
            objectOffsets[iObject] = offset;
            Object o = domainObjects[iObject];
            styleTargetProvider.getStyleTargetsSFCT(o, aContext, points);
            int currentPointCount = points.size();
            int amountToAdd = currentPointCount - previousPointCount;
            for (int i = 0; i < amountToAdd; i++) {
              objects.add(o);
            }
            offset += amountToAdd;
            previousPointCount = currentPointCount;
          }

          addVertexArrays(aContext, geometryReference, objects, points, objectOffsets, attributes, plotPainter.bufferPool);
        } else {
          objects = Arrays.asList(domainObjects);
          List<Object> points = objects; // ILcdPoint's
          // One point per object, so each offset equals its object index.
          for (int i = 0; i < objectCount; i++) {
            objectOffsets[i] = i;
          }
          addVertexArrays(aContext, geometryReference, objects, points, objectOffsets, attributes, plotPainter.bufferPool);
        }
      }
    }

    /**
     * Every object must be a point cloud; an empty array counts as all point clouds.
     */
    private static boolean allPointClouds(Object[] aDomainObjects) {
      for (Object domainObject : aDomainObjects) {
        if (!(domainObject instanceof ILinPointCloud)) {
          return false;
        }
      }
      return true;
    }

    private Collection<TLinParameter> collectParameters(Collection<TLspPlotStyle> aStyles, TLspContext aContext) {
      Collection<TLinParameter> parameters = new ArrayList<>();
      for (TLspPlotStyle style : aStyles) {
        parameters.addAll(painterRef.get().collectParameters(style, aContext));
      }
      return parameters;
    }

    private Collection<ALinAttribute> collectAttributes(Collection<TLspPlotStyle> aStyles, TLspContext aContext) {
      Collection<ALinAttribute> attributes = new ArrayList<>();
      for (TLspPlotStyle style : aStyles) {
        attributes.addAll(painterRef.get().collectAttributes(style, aContext));
      }
      return attributes;
    }

    /**
     * True if any style uses orientation, otherwise the painter's orientationMandatory decides.
     */
    private boolean usesOrientation(Collection<TLspPlotStyle> aStyles) {
      for (TLspPlotStyle style : aStyles) {
        if (style.usesOrientation()) {
          return true;
        }
      }
      return painterRef.get().orientationMandatory;
    }

    /**
     * Each array is requested for the number of points still remaining; when one fills, it is
     * kept, its bounds are merged into the representation's, and the next is requested for the
     * rest. Requesting 10 and filling after 6 starts a second array requested for 4.
     */
    private void addVertexArrays(TLspContext aContext, ILcdModelReference aGeometryReference,
                                 List<Object> aObjects, // Domainobjects resembling aPoints.
                                 List<Object> aPoints,  // ILcdPoint's or points resembling ILcdShape's
                                 int[] aObjectOffsets, // spanning vertices for each object. One per objects list entry
                                 Collection<ALinAttribute> aAttributes, BufferMemoryPool aBufferMemoryPool) {
      int remaining = aPoints.size();
      TLinPositionObjectAttribute positionAttribute = new TLinPositionObjectAttribute(aContext, aGeometryReference);
      PlotVertexArray array = new PlotVertexArray(aBufferMemoryPool, remaining, positionAttribute, aAttributes); // num vertices == points
      for (int i = 0; i < aObjectOffsets.length; i ++){
        int off0 = aObjectOffsets[i];
        int off1;
        // The last object's points run to the end of the list, since no next offset exists.
        if (i < (aObjectOffsets.length - 1)){
          off1 = aObjectOffsets[i + 1];
        }else{
          off1 = aObjects.size();
        }
        for (int j = off0; j < off1; j++){
          Object object = aObjects.get(j);
          ILcdPoint geom = toPoint(aPoints.get(j));
          if (array.isFull()) {
            vertexArrays.add(array);
            if (bounds == null) {
              bounds = new TLcdXYZBounds(array.getBounds());
            } else {
              bounds.setTo3DUnion(array.getBounds());
            }
            array = new PlotVertexArray(aBufferMemoryPool, remaining, positionAttribute, aAttributes);
          }
          // Each vertex is tagged with i, the index of its object in domainObjects, which touches
          // later reads back through getObjectIndex.
          array.setVertex(i, object, geom);
          remaining--;
        }
      }
      vertexArrays.add(array);
      if (bounds == null) {
        bounds = new TLcdXYZBounds(array.getBounds());
      } else {
        bounds.setTo3DUnion(array.getBounds());
      }
    }

    /**
     * Counts all points first and streams them through concatenate; arrays after the first are
     * requested with at least 100000 vertices, and each point is passed as both object and
     * geometry.
     */
    private void addPointCloudVertexArrays(TLspContext aContext, ILcdModelReference aGeometryReference,
                                 Object[] aPointClouds, // ILinPointCloud instances
                                 Collection<ALinAttribute> aAttributes,
                                 BufferMemoryPool aBufferMemoryPool) {
      int remaining = 0;
      for (Object object : aPointClouds) {
        remaining += ((ILinPointCloud) object).size();
      }
      TLinPositionObjectAttribute positionAttribute = new TLinPositionObjectAttribute(aContext, aGeometryReference);
      PlotVertexArray array = new PlotVertexArray(aBufferMemoryPool, remaining, positionAttribute, aAttributes); // num vertices == points
      for (Object point : concatenate((Iterable) Arrays.asList(aPointClouds))){
        ILcdPoint geom = toPoint(point);
        if (array.isFull()) {
          vertexArrays.add(array);
          if (bounds == null) {
            bounds = new TLcdXYZBounds(array.getBounds());
          } else {
            bounds.setTo3DUnion(array.getBounds());
          }
          array = new PlotVertexArray(aBufferMemoryPool, Math.max(remaining, 100000), positionAttribute, aAttributes);
        }
        array.setVertex(0, geom, geom);
        remaining--;
      }
      vertexArrays.add(array);
      if (bounds == null) {
        bounds = new TLcdXYZBounds(array.getBounds());
      } else {
        bounds.setTo3DUnion(array.getBounds());
      }
    }

    /**
     * Points pass through, other shapes contribute their focus point, and anything that is not a
     * shape throws.
     */
    private static ILcdPoint toPoint(Object aGeometry) {
      ILcdShape shape = ALcdShape.fromDomainObject(aGeometry);
      if (shape != null) {
        return shape instanceof ILcdPoint ? (ILcdPoint) shape : shape.getFocusPoint();
      } else {
        throw new IllegalArgumentException("Cannot handle geometry of type "+aGeometry.getClass().getSimpleName()+", it must be an ILcdPoint or ILcdShape");
      }
    }

    /**
     * Collects what a style target provider returns; anything that is not a point throws, while
     * building arrays as well as during touch queries.
     */
    private static class PointList extends ArrayList<Object> {
      public PointList(int aObjectCount) {
        super(aObjectCount);
      }

      @Override
      public boolean add(Object e) {
        if (e instanceof ILcdPoint) {
          return super.add(e);
        } else {
          throw new UnsupportedOperationException("Plot plot stylers must return ILcdPoint objects from their style target providers.");
        }
      }

      @Override
      public void add(int index, Object element) {
        if (element instanceof ILcdPoint) {
          super.add(index, element);
        } else {
          throw new UnsupportedOperationException("Plot plot stylers must return ILcdPoint objects from their style target providers.");
        }
      }
    }

    /**
     * Colors cycled per vertex block by drawDebugBounds.
     */
    private static final float[][] debugColors = {
            {1.0f, 0.0f, 0.0f},
            {0.0f, 1.0f, 0.0f},
            {0.0f, 0.0f, 1.0f},
            {1.0f, 1.0f, 0.0f},
            {0.0f, 1.0f, 1.0f},
            {1.0f, 0.0f, 1.0f},
            {1.0f, 1.0f, 1.0f},
    };

    /**
     * Draws the arrays with this style's shader program for the pass, always reporting complete;
     * incomplete data is reported by the caller instead. With a blending hint other than FASTEST,
     * draped styles paint only in draping passes and others only outside them; otherwise the
     * style's own compatibility check decides.
     */
    public TLspPaintProgress paint(ILcdGLDrawable aGLDrawable, TLspPaintPass aPaintPass, TLspPlotStyle aStyle, TLspContext aContext) {
      synchronized (lock) {
        if (vertexArrays.isEmpty()) {
          return TLspPaintProgress.COMPLETE;
        }
      }
      PlotPainter plotPainter = painterRef.get();
      // fixBlending also drives the split between opaque and transparent passes in the GL setup
      // below.
      boolean fixBlending = plotPainter.paintingHints.getTransparencyBlending() != ELspQualityHint.FASTEST;
      if (fixBlending) {
        // draped styles vs non-draped styles
        boolean draped = aStyle.getElevationMode() == ILspWorldElevationStyle.ElevationMode.ON_TERRAIN;
        if (draped && (aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.NOT_DRAPING)) {
          return TLspPaintProgress.COMPLETE;
        }
        if (!draped && (aPaintPass.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING)) {
          return TLspPaintProgress.COMPLETE;
        }
      } else {
        if (!aStyle.isCompatible(aPaintPass)) {
          return TLspPaintProgress.COMPLETE;
        }
      }
      TLinPlotShaderProgram shaderProgram = plotPainter.getShaderProgram(aGLDrawable, aStyle, aContext);
      if (shaderProgram == null) {
        return TLspPaintProgress.COMPLETE;
      }
      ILcdGL gl = aGLDrawable.getGL();
      ILspView view = aContext.getView();
      ILspVertexArrayRenderer vaRenderer = view.getServices().getVertexArrayRenderer();
      shaderProgram.bind(aGLDrawable);
      // Every parameter's current value is uploaded as a uniform of the same name on each paint,
      // so value changes take effect without regenerating the shader.
      for (TLinParameter parameter : parameters) {
        TLinGLTypeAdapter.setAsUniform(gl, shaderProgram, parameter.getName(), parameter.getValue());
      }

      // setup GL states
      gl.glPushAttrib(286720); // GL_TEXTURE_BIT | GL_COLOR_BUFFER_BIT | GL_ENABLE_BIT
      gl.glEnable(34370); // GL_VERTEX_PROGRAM_POINT_SIZE: allow point size change
      if (!shaderProgram.isGeometryShader()) {
        gl.glEnable(34913); // GL_POINT_SPRITE
        gl.glTexEnvi(34913, 34914, 1); // GL_POINT_SPRITE, GL_COORD_REPLACE, GL_TRUE: generate point sprite texture coordinates
      }
      gl.glEnable(3553); // GL_TEXTURE_2D
      // blendMode tells the shader which case applies: 2 for the transparent pass and 1 for the
      // opaque pass with fix blending, 0 otherwise, including density styles.
      int blendMode = 0;
      if (!aStyle.isPaintDensity()) {
        TLspPaintPhase.PaintOpacity paintOpacity = aPaintPass.getPaintOpacity();
        // With fix blending the transparent pass keeps fragments with alpha at most 0.999 and the
        // opaque pass keeps those at least 0.999, splitting fragments between the two passes.
        if (fixBlending && (paintOpacity == TLspPaintPhase.PaintOpacity.TRANSPARENT)) {
          // No blending, only keep fragments that are not fully opaque.
          gl.glEnable(3008); // GL_ALPHA_TEST
          gl.glAlphaFunc(513, 0.999f); // GL_LEQUAL
          blendMode = 2;
        } else {
          float alphaThreshold;
          if (fixBlending && (paintOpacity == TLspPaintPhase.PaintOpacity.OPAQUE)) {
            alphaThreshold = 0.999f;
            blendMode = 1;
          } else if (!fixBlending && (paintOpacity == TLspPaintPhase.PaintOpacity.OPAQUE)) {
            // Without fix blending the opaque pass uses a 0.1 alpha threshold with nearest texture
            // filtering, and all other cases keep fragments from alpha 0.001.
            alphaThreshold = 0.1f;
            gl.glTexParameteri(3553, 10240, 9728); // GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST
            gl.glTexParameteri(3553, 10241, 9728); // GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST
          } else {
            alphaThreshold = 0.001f;
          }
          gl.glEnable(3042); // GL_BLEND
          // Source colors are added unweighted and the destination is scaled by one minus source
          // alpha, which suits premultiplied colors.
          gl.glBlendFunc(1, 771); // GL_ONE, GL_ONE_MINUS_SRC_ALPHA
          gl.glEnable(3008); // GL_ALPHA_TEST
          gl.glAlphaFunc(518, alphaThreshold); // GL_GEQUAL
        }
      } // else: density painting with its own blending requirements
      shaderProgram.setUniformData(gl, "blendMode", blendMode);

      // paint vertex arrays; the renderer hands their attributes to the shader's attributes of the same names
      if (vaRenderer instanceof TLinDefaultVertexArrayRenderer) {
        ((TLinDefaultVertexArrayRenderer) vaRenderer).setUsingShaderProgram(shaderProgram);
      }
      // The finally block restores GL state, detaches the program from the renderer and unbinds it
      // even if a submission throws.
      try {
        synchronized (lock) {
          for (int i = 0; i < vertexArrays.size(); i++) {
            PlotVertexArray va = vertexArrays.get(i);
            va.lock();
            try {
              if (!va.isOutDated()) { // avoid submitting outdated vertex arrays
                // the vertices are relative to the array's origin; the shader needs it for world positions
                ILcdPoint origin = va.getCoordinateOrigin();
                if (origin != null) {
                  shaderProgram.setUniformData(gl, "uCoordinateOrigin", (float) origin.getX(), (float) origin.getY(), (float) origin.getZ());
                }
                // The default renderer is also given the pass's stereo mode.
                if (vaRenderer instanceof TLinDefaultVertexArrayRenderer) {
                  ((TLinDefaultVertexArrayRenderer) vaRenderer).submitVertexArray(aGLDrawable, view, aPaintPass.getPaintPhase().getPaintStereo(), va);
                } else {
                  vaRenderer.submitVertexArray(aGLDrawable, view, va);
                }
              }
            } finally {
              va.unlock();
            }
          }
        }
      } finally {
        if (vaRenderer instanceof TLinDefaultVertexArrayRenderer) {
          ((TLinDefaultVertexArrayRenderer) vaRenderer).setUsingShaderProgram(null);
        }
        // pop stack
        gl.glDisable(34370); // GL_VERTEX_PROGRAM_POINT_SIZE
        // Restores the state pushed before setup after the point size flag is switched off.
        gl.glPopAttrib();
        shaderProgram.unbind(aGLDrawable);
      }

      return TLspPaintProgress.COMPLETE;
    }

    /**
     * Draws each vertex block's bounds as a wire box, switching colors from block to block.
     */
    private void drawDebugBounds(ILcdGL aGl) {
      int bb = 0;
      for (PlotVertexArray va : vertexArrays) {
        for (int v = 0; v < va.getSize(); v += va.getStride()) {
          ILcdBounds b = va.getVertexBounds(v);
          double x = b.getLocation().getX();
          double y = b.getLocation().getY();
          double z = b.getLocation().getZ();
          double w = b.getWidth();
          double h = b.getHeight();
          double d = b.getDepth();
          aGl.glColor3fv(debugColors[bb]);
          bb = (bb + 1) % debugColors.length;
          // bottom & top
          aGl.glBegin(2); // GL_LINE_LOOP
          aGl.glVertex3d(x, y, z);
          aGl.glVertex3d(x + w, y, z);
          aGl.glVertex3d(x + w, y + h, z);
          aGl.glVertex3d(x, y + h, z);
          aGl.glEnd();
          aGl.glBegin(2); // GL_LINE_LOOP
          aGl.glVertex3d(x, y, z + d);
          aGl.glVertex3d(x + w, y, z + d);
          aGl.glVertex3d(x + w, y + h, z + d);
          aGl.glVertex3d(x, y + h, z + d);
          aGl.glEnd();
          aGl.glBegin(1); // GL_LINES
          aGl.glVertex3d(x, y, z);
          aGl.glVertex3d(x, y, z + d);
          aGl.glVertex3d(x + w, y, z);
          aGl.glVertex3d(x + w, y, z + d);
          aGl.glVertex3d(x + w, y + h, z);
          aGl.glVertex3d(x + w, y + h, z + d);
          aGl.glVertex3d(x, y + h, z);
          aGl.glVertex3d(x, y + h, z + d);
          aGl.glEnd();
        }
      }
    }

    @Override
    public void dispose() {
      // Disposes and clears all arrays under both locks and drops domainObjects; paint afterwards
      // finds no arrays and returns complete.
      synchronized (lock) {
        for (PlotVertexArray vertexArray : vertexArrays) {
          vertexArray.lock();
          try{
            vertexArray.dispose();
          }finally{
            vertexArray.unlock();
          }
        }
        vertexArrays.clear();
        domainObjects = null;
      }
    }

    // Interactivity =====================================================================================================

    public boolean touches(TLspPlotStyle aStyle, TLspPaintedObjectsTouchQuery aTouchQuery, TLspContext aContext) {
      // Returns false as soon as aTouchQuery.touched returns false, and true otherwise, including
      // when nothing is hit.
      TLspContext context = aContext;
      ILcdBounds viewBounds = aTouchQuery.getViewBounds();
      ILspTerrainSupport terrainSupport = aContext.getView().getServices().getTerrainSupport();
      // Draped styles are tested in the draping context, with the view bounds mapped for draping.
      boolean draped = aStyle.getElevationMode() == ILspWorldElevationStyle.ElevationMode.ON_TERRAIN;
      if (draped) {
        context = terrainSupport.getDrapingContext(aContext);
        viewBounds = terrainSupport.getViewBoundsForDraping(viewBounds, aContext);
      }

      // Sensitivity is at least 8 pixels and widens the rectangle on every side; a point query at
      // (100, 50) with sensitivity 3 tests the rectangle from (92, 42) to (108, 58).
      int sensitivity = Math.max((int)aTouchQuery.getSensitivity(), 8);

      Rectangle viewRect = new Rectangle((int)viewBounds.getLocation().getX() - sensitivity,
                                         (int)viewBounds.getLocation().getY() - sensitivity,
                                         (int)viewBounds.getWidth() + sensitivity * 2,
                                         (int)viewBounds.getHeight() + sensitivity * 2);

      synchronized (lock){
        TLspFrustum frustum = TLspFrustum.createFromViewRectangle(viewRect, context.getViewXYZWorldTransformation());
        // If the overall bounds are outside the frustum nothing can be touched, so the query goes
        // on with true; the empty check avoids reading bounds that were never set.
        if (!vertexArrays.isEmpty() && !frustum.isBoundsVisible(bounds)) {
          return true;
        }

        // Horizon culling applies only to a geocentric world shown in a 3D view.
        boolean isGeocentric = aContext.getXYZWorldReference() instanceof ILcdGeocentricReference
                               && aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

        PointList pointList = new PointList(10);
        for (PlotVertexArray va : vertexArrays) {
          if (!frustum.isBoundsVisible(va.getBounds())) {
            continue;
          }
          Collection<TouchedObject> touchedObjects = new ArrayList<>(va.getSize());
          va.lock();
          try {
            TLcdXYZPoint worldPoint = new TLcdXYZPoint();
            // Vertices are checked in stride-sized blocks: a block's bounds must be visible before
            // its points are tested one by one, and the loop stops if the array is disposed
            // meanwhile.
            for (int v = 0; v < va.getSize() && !va.isDisposed(); v += va.getStride()) {
              ILcdBounds b = va.getVertexBounds(v);
              if (frustum.isBoundsVisible(b)) {
                int max = Math.min(va.getSize(), v + va.getStride());
                for (int i = v; i < max; i++) {
                  va.getPoint(i, worldPoint);
                  // Altitude exaggeration is applied in place, so the tested position includes the
                  // view's exaggeration.
                  TLinAltitudeExaggerationUtil.applyAltitudeExaggeration(aContext,worldPoint,worldPoint);
                  if (frustum.isPointVisible(worldPoint)){
                    if (!isGeocentric ||
                        !TLinGeocentricCullingUtil.isPointBehindHorizon(((ILcdGeocentricReference) aContext.getXYZWorldReference()),
                                                                       (TLspViewXYZWorldTransformation3D) aContext.getViewXYZWorldTransformation(),
                                                                       worldPoint)) {
                      // The hit keeps its world position and the style's elevation mode.
                      touchedObjects.add(new TouchedObject(domainObjects[va.getObjectIndex(i)], worldPoint, aStyle.getElevationMode()));
                    }
                  }
                }
              }
            }
          } finally {
            va.unlock();
          }

          // The touched callbacks run after the array lock is released.
          for (TouchedObject touchedObject : touchedObjects) {
            Object object = touchedObject.getDomainObject();
            // Objects other than point clouds are styled again per style target point: only points
            // that are visible, with at least 1/255 alpha after opacity and a scale of at least
            // 0.001, are reported. Opacity 0.5 with color alpha 1 gives 0.5 times 1/255, below the
            // threshold, so that point is skipped.
            if (!allPointClouds(domainObjects)) {
              // style the objects
              pointList.clear();
              if (styleTargetProvider != null) {
                styleTargetProvider.getStyleTargetsSFCT(object, aContext, pointList);
              }else{
                pointList.add(toPoint(object));
              }
              for (int j = 0; j < pointList.size(); j++){
                ViewFunctionEvaluator evaluator = new ViewFunctionEvaluator(object, (ILcdPoint) pointList.get(j)) {
                  public <T> void painterAttribute(TLinPainterAttribute aAttribute) {
                    // Painter attributes are evaluated with the model-to-world transformation and
                    // a view context of the query's context.
                    super.defaultPainterAttributeImpl(aAttribute, aContext.getModelXYZWorldTransformation(), new TLinLspViewContext(aContext));
                  }
                };

                boolean vis = evaluator.evaluate(aStyle.getVisibility());
                if (vis) {
                  Color color = evaluator.evaluate(aStyle.getColor());
                  float alpha = evaluator.evaluate(aStyle.getOpacity()) * color.getAlpha() / 255f;
                  if (alpha >= 1f / 255f) {
                    float scale = evaluator.evaluate(aStyle.getScale());
                    // The same touched object can be reported once per style target point of its
                    // object.
                    if (scale >= 0.001 && !aTouchQuery.touched(touchedObject)) {
                      return false;
                    }
                  }
                }
              }
            } else if (!aTouchQuery.touched(touchedObject)) {
              return false;
            }
          }
        }
      }
      return true;
    }

    // update implementation

    public Object asPreparedData() {
      // A freshly built representation is its own prepared data, which applyPrepared returns
      // unchanged.
      return this;
    }

    /**
     * With disabled vertices, added objects identical to disabled ones are re-enabled by position
     * and only the rest would be appended. If nothing needs appending an EnableIndices update is
     * returned; otherwise a new representation is built from the enabled objects plus all added
     * objects.
     */
    public Object addObjects(Collection<Object> aObjects, TLspContext aContext) {
      synchronized (lock){

        ArrayList<Object> objectsToAppend = new ArrayList<>();
        TLcdIntArrayList disabledIndicesToEnable = new TLcdIntArrayList(aObjects.size());
        // add newly added objects in previously disabled indices, prevent from appending them
        if (disabledIndices == null){
          // avoid any overhead of more complex logic, just add everything
          objectsToAppend.addAll(aObjects);
        }else{
          TLcdIdentityHashSet<Object> objectsSet = aObjects instanceof TLcdIdentityHashSet ?
                                                   ((TLcdIdentityHashSet) aObjects).clone() :
                                                   new TLcdIdentityHashSet(aObjects);

          // first check if we can recover old vertex array entries
          for (int i = 0; i < disabledIndices.size(); i++) {
            int index = disabledIndices.getInt(i);
            if (objectsSet.remove(domainObjects[index])) {
              disabledIndicesToEnable.addInt(i);
            }
          }
          objectsToAppend.addAll(objectsSet);
        }
        if (objectsToAppend.isEmpty()) {
          return new EnableIndices(disabledIndicesToEnable);
        }
        // create new domain object array from the enabled entries and the added objects
        int size = domainObjects.length + aObjects.size();
        if (disabledIndices != null) {
          size -= disabledIndices.size();
        }
        // Expected size is current objects plus added ones minus disabled ones: 10 objects with 3
        // disabled and 2 added give 9; a mismatch is only logged.
        ArrayList<Object> allObjects = new ArrayList<>(size);
        if (disabledIndices != null) {
          // fill valid, enabled items
          for (int i = 0; i < domainObjects.length; i++) {
            if (!disabledIndices.containsInt(i)) {
              allObjects.add(domainObjects[i]);
            }
          }
        } else {
          allObjects.addAll(Arrays.asList(domainObjects));
        }
        allObjects.addAll(aObjects);
        if (allObjects.size() != size) {
          sLogger.warn("Layer " + aContext.getLayer().getLabel() + ": incorrect paint group size after add of " + aObjects.size() + " elements: expected " + size + " but was " + allObjects.size());
        }
        // create new vertex arrays on the new domainobjects
        PlotPainter painter = painterRef.get();
        // A collected painter yields null instead of a new representation.
        if (painter == null) {
          return null;
        }
        StyleSet style = painter.getStyleSet(paintState, aContext);
        return new VisualRepresentation(nodeId, paintState, painterRef, style, allObjects, aContext);
      }
    }

    // creates a correct prepared update for disabling objects
    public Object disableObjects(Collection<Object> aObjects, TLspContext aContext) {
      // Finds by identity the indices of domainObjects that are among aObjects; objects not
      // present are ignored, and nothing changes until applyPrepared.
      synchronized (lock){

        TLcdIdentityHashSet<Object> objects = new TLcdIdentityHashSet<>(aObjects);
        final TLcdIntArrayList objectIdsToDisable = new TLcdIntArrayList(aObjects.size());
        for (int i = 0; i < domainObjects.length; i++) {
          Object domainObject = domainObjects[i];
          if (objects.contains(domainObject)) {
            objectIdsToDisable.addInt(i);
          }
        }
        return new DisableIndices(objectIdsToDisable);
      }
    }

    /**
     * Works out which attributes to add and remove for the new styles, orientation switches
     * included, and fills values for added attributes at every vertex by walking domainObjects in
     * build order. Removals and the swap of stored attributes and parameters happen only in
     * applyPrepared.
     */
    public Object prepareUpdate(Collection<TLspPlotStyle> aStyles, ALspStyleTargetProvider aStyleTargetProvider, TLspContext aContext) {
      Collection<TLinParameter> parameters = collectParameters(aStyles, aContext);
      Collection<ALinAttribute> attributes = collectAttributes(aStyles, aContext);
      boolean useOrientation = usesOrientation(aStyles);

      ArrayList<ALinAttribute> toAdd = new ArrayList<>(attributes.size());
      ILcdModelReference geometryReference = styleTargetProvider != null ? styleTargetProvider.getStyleTargetReference(aContext) : null;
      if (!orientationUsed && useOrientation) {
        toAdd.add(new OrientationAttribute(aContext,geometryReference));
      }

      for (ALinAttribute attribute : attributes) {
        if (!this.attributes.contains(attribute)) {
          toAdd.add(attribute);
        }
      }

      ArrayList<ALinAttribute> toRemove = new ArrayList<>(this.attributes.size());
      if (orientationUsed && !useOrientation) {
        toRemove.add(new OrientationAttribute(aContext,geometryReference));
      }

      for (ALinAttribute attribute : this.attributes) {
        if (!attributes.contains(attribute)) {
          toRemove.add(attribute);
        }
      }

      PreparedUpdate result;
      synchronized (lock){
        ArrayList<ArrayList<PlotVertexArray.PreparedAttribute>> preparedAttrPerVa = new ArrayList<>(vertexArrays.size());
        // preparedAttrPerVa stays empty when nothing is added, which applyPrepared checks before
        // pairing entries with arrays.
        if (!toAdd.isEmpty()) {
          for (PlotVertexArray vertexArray : vertexArrays) {
            ArrayList<PlotVertexArray.PreparedAttribute> preparedAttr = new ArrayList<>(toAdd.size());
            for (ALinAttribute attribute : toAdd) {
              preparedAttr.add(vertexArray.addAttribute(attribute));
            }
            preparedAttrPerVa.add(preparedAttr);
          }
          // fill data
          if (allPointClouds(domainObjects)) {
            Iterator geometries = concatenate((Iterable) Arrays.asList(domainObjects)).iterator();
            for (int i = 0; i < vertexArrays.size(); i++) {
              int vertexCount = vertexArrays.get(i).getSize();
              ArrayList<PlotVertexArray.PreparedAttribute> preparedAttr = preparedAttrPerVa.get(i);
              for (int j = 0; j < vertexCount; j++) {
                if (!geometries.hasNext()) {
                  break;
                }else{
                  Object geometry = geometries.next();
                  for (int k = 0; k < preparedAttr.size(); k++) {
                    preparedAttr.get(k).fill(geometry, geometry);
                  }
                }
              }
            }
          } else if (styleTargetProvider != null) {
            // Replays the style target provider per object: geometryIndex advances per vertex and
            // moves to the next object at the end of the current one's points, skipping objects
            // with none. With 2, 0 and 1 points, vertices 0 and 1 map to object 0 and vertex 2 to
            // object 2.
            int domainObjectIndex = -1;
            PointList geometries = new PointList(10);
            int geometryIndex = -1;
            for (int i = 0; i < vertexArrays.size(); i++) {
              int vertexCount = vertexArrays.get(i).getSize();
              ArrayList<PlotVertexArray.PreparedAttribute> preparedAttr = preparedAttrPerVa.get(i);
              for (int j = 0; j < vertexCount; j++) {
                geometryIndex++;
                while (geometryIndex == geometries.size()) {
                  domainObjectIndex++;
                  // get next
                  geometries.clear();
                  geometryIndex = 0;
                  styleTargetProvider.getStyleTargetsSFCT(domainObjects[domainObjectIndex], aContext, geometries);
                }
                Object domainObject = domainObjects[domainObjectIndex];
                Object geometry = geometries.get(geometryIndex);
                for (int k = 0; k < preparedAttr.size(); k++) {
                  preparedAttr.get(k).fill(domainObject, geometry);
                }
              }
            }
          } else {
            // Without a provider there is one vertex per object, so vertex j of an array belongs
            // to the running object index plus j.
            int domainObjectIndex = 0;
            for (int i = 0; i < vertexArrays.size(); i++) {
              int vertexCount = vertexArrays.get(i).getSize();
              ArrayList<PlotVertexArray.PreparedAttribute> preparedAttr = preparedAttrPerVa.get(i);
              for (int j = 0; j < vertexCount; j++) {
                Object domainObject = domainObjects[domainObjectIndex + j];
                for (int k = 0; k < preparedAttr.size(); k++) {
                  preparedAttr.get(k).fill(domainObject, domainObject);
                }
              }
              domainObjectIndex += vertexCount;
            }
          }
        }
        result = new PreparedUpdate(parameters, attributes, useOrientation, preparedAttrPerVa, toRemove);
      }
      return result;
    }

    /**
     * Lazily chains the inner iterables in order; remove is not supported.
     */
    private static <T> Iterable<T> concatenate(final Iterable<Iterable<T>> aIterables) {
      return new Iterable<T>() {
        @Override
        public Iterator<T> iterator() {
          return new Iterator<T>() {
            Iterator<Iterable<T>> outerIterator = aIterables.iterator();
            Iterator<T> currentIterator = outerIterator.hasNext() ? outerIterator.next().iterator() : Collections.<T>emptyList().iterator(); // empty iterator to avoid null pointers

            @Override
            public boolean hasNext() {
              // Skips empty inner iterables until one with elements is found or the outer list
              // ends.
              while (!currentIterator.hasNext()) {
                if (outerIterator.hasNext()) {
                  currentIterator = outerIterator.next().iterator();
                }else{
                  return false;
                }
              }
              return currentIterator.hasNext();
            }

            @Override
            public T next() {
              return currentIterator.next();
            }

            @Override
            public void remove() {
              throw new UnsupportedOperationException();
            }
          };
        }
      };
    }

    /**
     * Applies the four kinds of prepared data: a representation replaces this one, DisableIndices
     * and EnableIndices toggle vertices in place, and a PreparedUpdate swaps attributes and
     * parameters. Called from commitUpdate under the entry lock.
     */
    public VisualRepresentation applyPrepared(Object aData) {
      if (aData instanceof VisualRepresentation) {
        return (VisualRepresentation) aData;
      }
      if (aData instanceof DisableIndices) {
        TLcdIntArrayList objectIdsToDisable = ((DisableIndices) aData).objectIdsToDisable;
        if (disabledIndices == null) {
          disabledIndices = new TLcdIntArrayList();
        }
        for (int i = 0; i < objectIdsToDisable.size(); i++) {
          int objectId = objectIdsToDisable.getInt(i);
          // An object's vertices can span the end of one array and the start of the next, so an
          // object at an array's last id keeps searching the following arrays; otherwise the
          // search stops at the first match.
          for (PlotVertexArray va : vertexArrays) {
            if (objectId >= va.getFirstObjectId() &&
                objectId <= va.getLastObjectId()) {
              va.lock();
              try {
                va.disable(objectId);
              } finally {
                va.unlock();
              }
              if (objectId >= va.getLastObjectId()) {
                continue;
              }
              break;
            }
          }
          disabledIndices.addInt(objectId);
        }
        return this;
      }
      if (aData instanceof EnableIndices) {
        TLcdIntArrayList toEnable = ((EnableIndices) aData).indicesToEnable;
        for (int i = 0; i < toEnable.size(); i++) {
          int index = toEnable.getInt(i);
          // EnableIndices holds positions in disabledIndices, not object ids; positions are marked
          // -1 and compacted after the loop, so they stay valid during it.
          int objectId = disabledIndices.getInt(index);
          for (PlotVertexArray va : vertexArrays) {
            if (objectId >= va.getFirstObjectId() &&
                objectId <= va.getLastObjectId()) {
              va.lock();
              try {
                va.enable(objectId);
              } finally {
                va.unlock();
              }
              if (objectId >= va.getLastObjectId()) {
                continue;
              }
              break;
            }
          }
          disabledIndices.setInt(index, -1); // invalidate
        }
        TLcdIntArrayList newDisabledObjectIndices = new TLcdIntArrayList(disabledIndices.size() - toEnable.size());
        for (int i = 0; i < disabledIndices.size(); i++) {
          int index = disabledIndices.getInt(i);
          if (index != -1) newDisabledObjectIndices.addInt(index);
        }
        disabledIndices = newDisabledObjectIndices;
        if (disabledIndices.isEmpty()) {
          disabledIndices = null; // clean memory
        }
        return this;
      }
      PreparedUpdate update = (PreparedUpdate) aData;
      // Removals are applied before additions on each array, pairing array i with prepared
      // attributes i, and each array is marked current again.
      orientationUsed = update.usesOrientation;
      parameters = update.parameters;
      attributes = update.attributes;
      for (int i = 0; i < vertexArrays.size(); i++) {
        PlotVertexArray va = vertexArrays.get(i);
        va.lock();
        try {
          for (ALinAttribute attribute : update.toRemove) {
            va.removeAttribute(attribute);
          }
          if (!update.preparedAttributes.isEmpty()) {
            for (PlotVertexArray.PreparedAttribute attribute : update.preparedAttributes.get(i)) {
              va.addPreparedAttribute(attribute);
            }
          }

          va.setOutDated(false);

        } finally {
          va.unlock();
        }
      }

      return this;
    }

    /**
     * A copy, so callers can iterate it without this representation's lock.
     */
    public List<ILspVertexArray> getVertexArrays() {
      return new ArrayList<ILspVertexArray>(vertexArrays);
    }

    /**
     * Only disposable prepared data, a new representation or a PreparedUpdate, is released.
     */
    public void cancel(Object aData) {
      if (aData instanceof ILinCacheDisposable) {
        ((ILinCacheDisposable) aData).dispose();
      }
    }

    private static class DisableIndices {
      private final TLcdIntArrayList objectIdsToDisable;

      private DisableIndices(TLcdIntArrayList aObjectIdsToDisable) {
        this.objectIdsToDisable = aObjectIdsToDisable;
      }
    }

    private static class EnableIndices {
      private final TLcdIntArrayList indicesToEnable;

      private EnableIndices(TLcdIntArrayList aDisabledIndicesToEnable) {
        this.indicesToEnable = aDisabledIndicesToEnable;
      }
    }

    /**
     * Holds everything a style update needs; dispose releases every prepared attribute and is used
     * when the update is cancelled.
     */
    private static class PreparedUpdate implements ILinCacheDisposable {
      private final Collection<TLinParameter> parameters;
      private final Collection<ALinAttribute> attributes;

      private final boolean usesOrientation;
      private final ArrayList<ArrayList<PlotVertexArray.PreparedAttribute>> preparedAttributes;
      private final ArrayList<ALinAttribute> toRemove;

      public PreparedUpdate(Collection<TLinParameter> aParameters, Collection<ALinAttribute> aAttributes, boolean aUseOrientation, ArrayList<ArrayList<PlotVertexArray.PreparedAttribute>> aPreparedToAdd, ArrayList<ALinAttribute> aPreparedToRemove) {
        parameters = aParameters;
        attributes = aAttributes;
        usesOrientation = aUseOrientation;
        preparedAttributes = aPreparedToAdd;
        toRemove = aPreparedToRemove;
      }

      @Override
      public void dispose() {
        for (ArrayList<PlotVertexArray.PreparedAttribute> attributes : preparedAttributes) {
          for (PlotVertexArray.PreparedAttribute attribute : attributes) {
            attribute.dispose();
          }
        }
      }
    }
  }

  /**
   * Styles and style target provider from one styler call for a paint state, kept until restyle
   * clears the painter's cache.
   */
  private static class StyleSet {
    private final Collection<TLspPlotStyle> styles;
    private final ALspStyleTargetProvider styleTargetProvider;

    private StyleSet(Collection<TLspPlotStyle> aStyles, ALspStyleTargetProvider aStyleTargetProvider) {
      styles = aStyles;
      styleTargetProvider = aStyleTargetProvider;
    }

    public Collection<TLspPlotStyle> getStyles() {
      return styles;
    }

    public ALspStyleTargetProvider getStyleTargetProvider() {
      return styleTargetProvider;
    }
  }

  /**
   * A touch result that is itself the touched world point; coordinates are copied on creation
   * because touches reuses one point object for every vertex.
   */
  private static class TouchedObject extends ALspWorldTouchInfo implements ILcdPoint {
    private final Object fDomainObject;
    private final double x, y, z;
    private final ILspWorldElevationStyle.ElevationMode elevationMode;

    private TouchedObject(Object aDomainObject, ILcdPoint aWorldTouchPoint, ILspWorldElevationStyle.ElevationMode aElevationMode) {
      fDomainObject = aDomainObject;
      elevationMode = aElevationMode;
      this.x = aWorldTouchPoint.getX();
      this.y = aWorldTouchPoint.getY();
      this.z = aWorldTouchPoint.getZ();
    }

    @Override
    public Object getDomainObject() {
      return fDomainObject;
    }

    @Override
    public ILcdPoint getTouchedWorldPoint() {
      return this;
    }

    @Override
    public ILspWorldElevationStyle.ElevationMode getElevationMode() {
      return elevationMode;
    }

    @Override
    public double getX() {
      return x;
    }

    @Override
    public double getY() {
      return y;
    }

    @Override
    public double getZ() {
      return z;
    }

    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
      return new TLcdXYPoint(this);
    }

    @Override
    public ILcd3DEditablePoint cloneAs3DEditablePoint() {
      return new TLcdXYZPoint(this);
    }

    // TLcdConstant.DEG2RAD converts degrees to radians
    public double getCosX() {
      return Math.cos(getX() * TLcdConstant.DEG2RAD);
    }

    public double getSinX() {
      return Math.sin(getX() * TLcdConstant.DEG2RAD);
    }

    public double getTanX() {
      return Math.tan(getX() * TLcdConstant.DEG2RAD);
    }

    public double getCosY() {
      return Math.cos(getY() * TLcdConstant.DEG2RAD);
    }

    public double getSinY() {
      return Math.sin(getY() * TLcdConstant.DEG2RAD);
    }

    public double getTanY() {
      return Math.tan(getY() * TLcdConstant.DEG2RAD);
    }

    @Override
    public ILcdPoint getFocusPoint() {
      return this;
    }

    /**
     * Containment is exact coordinate equality, as for a single point.
     */
    @Override
    public boolean contains2D(double aX, double aY) {
      return getX() == aX && getY() == aY;
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
      return getX() == aX && getY() == aY && getZ() == aZ;
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
      return contains2D(aPoint.getX(), aPoint.getY());
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
      return contains3D(aPoint.getX(), aPoint.getY(), aPoint.getZ());
    }

    @Override
    public ILcdBounds getBounds() {
      // Zero-size bounds located at the point.
      return new TLcdXYZBounds(this, 0, 0, 0);
    }

  }
}

/*
 * Caches styled, discretized geometry for one paint state of a layer, grouped into buckets keyed
 * by layer keys, and paints the renderers those buckets provide. The model change methods (add,
 * remove, update, replace, style change) only record object sets under eventLock and schedule the
 * PaintableUpdater. applyChanges then works on a deep copy of the latest bucket map: it removes
 * objects, restyles them through the styler, discretizes their shapes into vertex arrays and hands
 * the results to a BatchManager, returning a PendingUpdate that commitPending commits in event
 * order. rebuildSubPaintables installs a finished map as currentBounds and sorts, peels and merges
 * its sub-paintables for paint. paint, getBounds and query read only the installed map; getBounds
 * and query read per-thread copies. Density painting wraps the normal paint while modelOverride is
 * set.
 */
package com.luciad.internal.view.paintable;

import com.luciad.format.object3d.Mesh3D;
import com.luciad.format.object3d.PrimitiveType;
import com.luciad.internal.SystemProperties;
import com.luciad.internal.lightspeed.ViewServicesImpl;
import com.luciad.internal.lightspeed.discretization.settings.DiscretizationSettingsSupport;
import com.luciad.internal.lightspeed.view.geometry.array.DefaultVertexArray;
import com.luciad.internal.lightspeed.view.geometry.array.DrapedVertexArray;
import com.luciad.internal.lightspeed.view.geometry.text.PrimitiveConverter;
import com.luciad.internal.lightspeed.view.geometry.array.StripConverter;
import com.luciad.internal.lightspeed.view.geometry.array.VertexArray;
import com.luciad.internal.lightspeed.view.layer.terrain.ProgressCombiner;
import com.luciad.internal.lightspeed.view.painting.buffer.BufferedPainter;
import com.luciad.internal.lightspeed.view.target.StyleTargetResolver;
import com.luciad.internal.samples.gxy.common.ElevationSampler;
import com.luciad.internal.util.Statistic;
import com.luciad.internal.util.TwoLevelMap;
import com.luciad.internal.view.engine.DepthPeeling;
import com.luciad.internal.view.engine.painter.LayerPaintable;
import com.luciad.internal.view.engine.painter.StyleCollector;
import com.luciad.internal.view.engine.painter.density.DensityIconStyle;
import com.luciad.internal.view.engine.painter.density.DensityLineStyle;
import com.luciad.internal.view.engine.painter.density.DensityPainter;
import com.luciad.internal.view.engine.painter.density.DensityShapeStyle;
import com.luciad.internal.view.engine.painter.density.DensityStyles;
import com.luciad.internal.view.engine.painter.mesh.MeshObject;
import com.luciad.internal.view.engine.painter.paintable.attribute.AttributeObject;
import com.luciad.internal.view.engine.painter.paintable.attribute.ColorAttribute;
import com.luciad.internal.view.engine.painter.paintable.attribute.DepthIndexAttribute;
import com.luciad.internal.view.engine.painter.paintable.attribute.ImageAttribute;
import com.luciad.internal.view.engine.painter.paintable.attribute.OrderAttribute;
import com.luciad.internal.view.engine.painter.paintable.attribute.PaddingAttribute;
import com.luciad.internal.view.engine.painter.paintable.attribute.SnapAttribute;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.internal.view.engine.painter.paintable.attribute.WidthAttribute;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.DrapedWidthStroke;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.LineStyleGroup;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.MarkerDiscretizer;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.MarkerGeometry;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.MarkerStyleGroup;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.OutlineStyleGroup;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.PointStyleGroup;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.PolygonStyleGroup;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.ScreenWidthStroke;
import com.luciad.internal.view.engine.painter.paintable.complexstroke.ShapeStyleGroup;
import com.luciad.internal.view.placement.IconStyle;
import com.luciad.internal.view.engine.painter.paintable.icon.LineDependentIconStyler;
import com.luciad.internal.view.engine.painter.paintable.icon.LineDependentStyler;
import com.luciad.internal.view.placement.OrientedLocation;
import com.luciad.internal.view.engine.painter.paintable.icon.PointDependentIconStyler;
import com.luciad.internal.view.engine.painter.paintable.icon.PointDependentStyler;
import com.luciad.internal.view.placement.PointSource;
import com.luciad.internal.view.placement.ScaledLocation;
import com.luciad.internal.view.engine.painter.paintable.icon.TextureStyler;
import com.luciad.internal.view.engine.painter.paintable.icon.VisibilityTracker;
import com.luciad.internal.view.engine.painter.paintable.label.IconStyler;
import com.luciad.internal.view.engine.painter.paintable.label.TextStyler;
import com.luciad.internal.view.engine.painter.paintable.peeling.PeelingGroup;
import com.luciad.internal.view.engine.painter.paintable.stroke.DefaultQueryAccessor;
import com.luciad.internal.view.engine.query.QueryContext;
import com.luciad.internal.view.engine.query.ShapeTouchHit;
import com.luciad.internal.view.engine.style.StyleParametersFactory;
import com.luciad.internal.view.engine.style.scale.ScaleCalculator;
import com.luciad.internal.view.engine.support.StyleTargets;
import com.luciad.internal.view.engine.support.buffer.BufferPool;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.RasterGridReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.Shapes;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.DefaultModelXYZWorldTransformation;
import com.luciad.transformation.IdentityModelXYZWorldTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.ElevationException;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.collections.CompactSet;
import com.luciad.util.collections.WeakKeyHashMap;
import com.luciad.util.concurrent.ModelLockHandle;
import com.luciad.util.concurrent.ModelLocks;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.reference.TargetReference;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintDraping;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspOpenGLProfile;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.TLspPaintPhase.PaintOpacity;
import com.luciad.view.lightspeed.ViewSettings;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.geometry.DiscretizationFlag;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.DiscretizationSettingsBuilder;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.PointTouchHit;
import com.luciad.view.lightspeed.layer.ShapeStyledLayer;
import com.luciad.view.lightspeed.layer.TouchHit;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroupCallback;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.quality.rendering.RenderingMode;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.render.painter.RendererType;
import com.luciad.view.lightspeed.style.ComplexPolygonStyle;
import com.luciad.view.lightspeed.style.ComplexStrokeStyle;
import com.luciad.view.lightspeed.style.CompositeMarkerStyle;
import com.luciad.view.lightspeed.style.DensityStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.GroundedStyle;
import com.luciad.view.lightspeed.style.ILspTexturedStyle;
import com.luciad.view.lightspeed.style.LineDependentStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.MarkerStyle;
import com.luciad.view.lightspeed.style.Offset;
import com.luciad.view.lightspeed.style.PaddedStyle;
import com.luciad.view.lightspeed.style.PatternStyle;
import com.luciad.view.lightspeed.style.PointDependentStyle;
import com.luciad.view.lightspeed.style.ScalableStyle;
import com.luciad.view.lightspeed.style.ScaleMode;
import com.luciad.internal.view.complexstroke.ShapeStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.TextureStyle;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.IndexColorModel;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;

public class CachedPaintable
  extends LayerPaintable
{
  /**
   * OpenGL profile needed for density painting: a framebuffer-object profile that also requires
   * two floating-point texture and color-buffer extensions, merged with the general minimum
   * profile. isDensityUnsupported checks it against the drawable once.
   */
  private static final TLspOpenGLProfile requiredProfile = TLspOpenGLProfile.merge(new TLspOpenGLProfile(TLspOpenGLProfile.FRAMEBUFFER_OBJECT, 2, 0,
                                                                                                        new String[]{"GL_ARB_texture_float",
                                                                                                                     "GL_ARB_color_buffer_float"}),
                                                                                   TLspOpenGLProfile.LIGHTSPEED_MINIMUM);
  /**
   * The logger is named after RenderingDelegate, not this class, so logging configuration for that
   * name controls every debug and trace message written here.
   */
  static Logger sLogger = LoggerFactory.getLogger(RenderingDelegate.class.getName());
  /**
   * Read once at class load. When this text contains the class name of the owner's rendering
   * options, resolveStyle and paint use fixedStyle instead of the quality chosen from the view
   * scale.
   */
  private static final String disableScaleDiscretization =
      SystemProperties.getString("com.luciad.view.lightspeed.painter.shape.disableScaleDiscretization", "");
  /**
   * Fixed discretization quality used in place of styleSelector whenever the property above names
   * the current rendering options class.
   */
  private static final DiscretizationQuality fixedStyle = new DiscretizationQuality(100.0, true, 9);
  /**
   * In density mode, paint uses this filter (together with text styles) to pick the grounded style
   * whose elevation mode decides which paint pass draws the density.
   */
  static final ILcdFilter<ALspStyle> discretizationFilter = new Gate();
  /**
   * The style groups declared static here are shared by every instance; the per-instance groups
   * further down are built in the constructor because they take this instance's VisibilityTracker.
   */
  private static final PointStyleGroup pointStyler = new PointStyleGroup();
  private static final LineStyleGroup lineStyler = new LineStyleGroup();
  private static final TextStyler labelStyler = new TextStyler();
  private static final IconStyler iconStyler = new IconStyler();
  static final PolygonStyleGroup polygonStyler = new PolygonStyleGroup();
  private static final OutlineStyleGroup outlineStyler = new OutlineStyleGroup();
  private static final MarkerStyleGroup markerStyler = new MarkerStyleGroup();
  private static final ShapeStyleGroup shapeStyler = new ShapeStyleGroup();
  static final TextureStyler textureStyler = new TextureStyler();
  private static final PathStyler pathStyler = new PathStyler();
  private static final CoverageStyler coverageStyler = new CoverageStyler();
  private static final DefaultQueryAccessor strokeStyler = new DefaultQueryAccessor();
  /**
   * Point-dependent group used for both bucket ownership checks and grouping; the icon variant
   * below stays separate only when draping keeps icon styles apart (see addPaintableEntries).
   */
  private final StyleGroup<PointDependentStyle, IconStyle> pointDependentStyler;
  private final StyleGroup<PointDependentStyle, IconStyle> pointDependentIconStyler;
  /**
   * Point-dependent group for OBJECT_DEPENDENT elevation; it is not placed in styleGroups and is
   * used here only for ownsKey checks in updateVariableWidth.
   */
  private final StyleGroup<PointDependentStyle, IconStyle> objectDependentStyler;
  private final StyleGroup<LineDependentStyle, IconStyle> lineDependentStyler;
  private final StyleGroup<LineDependentStyle, IconStyle> lineDependentIconStyler;
  /**
   * Line-dependent counterpart of objectDependentStyler, also used only for ownsKey checks in
   * updateVariableWidth.
   */
  private final StyleGroup<LineDependentStyle, IconStyle> objectDependentLineStyler;
  /**
   * All style groups this paintable dispatches to, in a fixed order set by the constructor; the
   * two object-dependent groups are not in it.
   */
  final StyleGroup<ALspStyle, ALspStyle>[] styleGroups;
  /**
   * Weak reference to the owning painter: once it is collected, owningPainter returns null and
   * applyChanges returns an empty PendingUpdate instead of building buckets.
   */
  private final WeakReference<CachedOwner> owner;
  /**
   * Bucket map that is installed and visible to paint, getBounds and query. It is replaced only in
   * rebuildSubPaintables and set to null by disposeNow; paint reports null as INDETERMINATE and
   * getBounds as no bounds.
   */
  private Map<Object, Bucket> currentBounds = new HashMap<>();
  /**
   * Per-thread deep copies of currentBounds used by getBounds and query, keyed weakly by thread.
   * rebuildSubPaintables clears it and sets it to null, and the next read recreates it, so each
   * thread copies each installed map at most once.
   */
  private Map<Thread, Map<Object, Bucket>> threadBoundsCache = Collections.synchronizedMap(new WeakKeyHashMap());
  /**
   * Map produced by the most recent applyChanges, which can be ahead of currentBounds while
   * updates wait to be committed. snapshotBounds copies this map so consecutive updates build on
   * each other rather than on the installed map.
   */
  private Map<Object, Bucket> activeBounds = currentBounds;
  /**
   * Renderers painted in list order; rebuilt from the buckets, sorted, grouped for depth peeling
   * and merged on every rebuild.
   */
  private List<BaseStyleRenderer> subPaintables = Collections.emptyList();
  /**
   * Monitor that serializes applyChanges with disposeNow. It is separate from the Lock returned by
   * getUpdateLock, which guards currentBounds and the thread cache.
   */
  private final Object updateLock = new Object();
  final PaintableUpdater updater = new PaintableUpdater(this);
  /**
   * Queued update events, guarded by eventLock; dispose and disposeNow cancel and drop them.
   */
  final Queue<UpdateEvent> pendingEvents = new LinkedList<>();
  /**
   * Updates built but not yet committed, kept in event order and guarded by synchronizing on the
   * list itself; commitPending relies on that order.
   */
  final List<PendingUpdate> pendingUpdates = new LinkedList<>();
  final Object eventLock = new Object();
  /**
   * Current set of objects shown by this paintable. When it is the same instance as
   * referenceObjects, writers copy it first, so referenceObjects is never changed through it.
   */
  volatile Set<Object> addedObjects = new CompactSet();
  /**
   * Objects to restyle on the next update; updateObjects creates it from its argument when it is
   * null.
   */
  Set<Object> updatedObjects = new CompactSet();
  volatile Set<Object> referenceObjects = new CompactSet();
  /**
   * Objects whose style changed; restyleAll replaces it wholesale, stylesChanged adds to it.
   */
  Set<Object> styleChangedObjects = new CompactSet();
  /**
   * Set when an update should cover every object, either explicitly or when updateObjects sees a
   * large enough batch.
   */
  boolean allObjectsUpdated = false;
  volatile boolean disposing = false;
  /**
   * Set by the first isDensityUnsupported call, so the profile check and its error log run only on
   * that first call.
   */
  private boolean densityChecked = false;
  TerrainChangeListener terrainListener = null;
  /**
   * Chooses the discretization quality for a given view context; buckets remember the quality they
   * were built with, and paint compares against it.
   */
  private final QualitySelector styleSelector = new QualitySelector();
  private final ViewSettings paintState;
  /**
   * Stroke models displaced by the current update, collected from several threads, so the set is
   * synchronized. applyChanges hands a copy to the PendingUpdate and clears it; disposeNow
   * releases whatever it still holds.
   */
  private final Set<StrokeModel> paintables = Collections.synchronizedSet(new HashSet<>());
  boolean disposed = false;
  /**
   * Painter seen in the last paint call, kept weakly; currentPainter uses it to release stroke
   * models from that painter on rebuild and on dispose.
   */
  private WeakReference<ILspPainter> painterRef;
  private final DensityPainter densityPainter;
  final DensityStyle defaultModel;
  /**
   * Density painting is active only while this is non-null; paint reads its color model and
   * transparency to decide which pass paints.
   */
  DensityStyle modelOverride;
  private final VisibilityTracker visibility;
  /**
   * Shared statistic labelled for complex strokes, one instance for all paintables.
   */
  static final Statistic complexStrokeStatistic = new Statistic("Complex stroke");

  /**
   * Builds the per-instance style groups around the given VisibilityTracker and fixes the dispatch
   * order of styleGroups; the owner is held only weakly.
   */
  CachedPaintable(CachedOwner engine, TLspPaintState layer,
                  VisibilityTracker visibility, ViewSettings paintState,
                  DensityPainter densityPainter, DensityStyle defaultModel)
  {
    super(layer);
    this.owner = new WeakReference<>(engine);
    this.visibility = visibility;
    this.pointDependentStyler = new PointDependentStyler(visibility);
    this.pointDependentIconStyler = new PointDependentIconStyler(visibility);
    this.objectDependentStyler = new PointDependentStyler(visibility, ElevationMode.OBJECT_DEPENDENT);
    this.lineDependentStyler = new LineDependentStyler(visibility);
    this.lineDependentIconStyler = new LineDependentIconStyler(visibility);
    this.objectDependentLineStyler = new LineDependentStyler(visibility, ElevationMode.OBJECT_DEPENDENT);
    this.densityPainter = densityPainter;
    this.defaultModel = defaultModel;
    // Order matters for code that walks styleGroups: static shared groups and this instance's
    // dependent groups are mixed in a fixed sequence.
    this.styleGroups = new StyleGroup[]{
        pointStyler, lineStyler,
        labelStyler, iconStyler, pathStyler, outlineStyler, markerStyler,
        shapeStyler, pointDependentStyler, pointDependentIconStyler,
        polygonStyler, lineDependentStyler, lineDependentIconStyler,
        textureStyler, strokeStyler, coverageStyler
    };
    this.paintState = paintState;
  }

  /**
   * Returns fixedStyle when the property text contains the rendering options class name; otherwise
   * asks styleSelector for the quality of this view context.
   */
  private DiscretizationQuality resolveStyle(TLspContext layerView)
  {
    if (disableScaleDiscretization.contains(styleContext().getClass().getName())) {
      return fixedStyle;
    }
    return styleSelector.select(layerView);
  }

  /**
   * Copies activeBounds under the paint lock, so an update never copies a map while a paint reads
   * it. Each bucket is copied as well, so the update can change buckets without touching those
   * being painted.
   */
  private Map<Object, Bucket> snapshotBounds()
  {
    Lock lock = getPaintLock();
    try {
      lock.lock();
      return copyEntries(activeBounds);
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Builds a new map with the same keys and a copy of every bucket; the source map itself is left
   * unchanged.
   */
  private static Map<Object, Bucket> copyEntries(Map<Object, Bucket> src)
  {
    HashMap result = new HashMap<>(src.size());
    for (Map.Entry<Object, Bucket> entry : src.entrySet()) {
      result.put(entry.getKey(), entry.getValue().copy());
    }
    return result;
  }

  /**
   * Gives each calling thread its own copy of the installed map. The first call on a thread copies
   * and stores it; later calls return the same copy until rebuildSubPaintables clears the cache.
   * Only the current thread writes its own entry, so the check and put need no extra locking.
   */
  private Map<Object, Bucket> threadCopy(Map<Object, Bucket> src, Map<Thread, Map<Object, Bucket>> threadBoundsCache)
  {
    Thread thread = Thread.currentThread();
    if (threadBoundsCache.get(thread) == null) {
      threadBoundsCache.put(thread, copyEntries(src));
    }
    return threadBoundsCache.get(thread);
  }

  /**
   * Returns the remembered painter only if it still exists and is a BufferedPainter; returns null
   * before the first paint, after it is collected, or for other painter types.
   */
  private BufferedPainter currentPainter()
  {
    ILspPainter painter = painterRef != null ? painterRef.get() : null;
    if (painter instanceof BufferedPainter) {
      return (BufferedPainter) painter;
    }
    else {
      return null;
    }
  }

  /**
   * Installs newBounds as the map to paint, under the update lock. It drops and releases empty
   * buckets, swaps accumulating models back to their previous models, releases the displaced
   * models from the painter and the buffer pool, drops the thread copies, and rebuilds the ordered
   * sub-paintable list.
   */
  private void rebuildSubPaintables(Map<Object, Bucket> newBounds, boolean drapeOrder, Collection<StrokeModel> disposedPaintables)
  {
    Lock lock = getUpdateLock();
    try {
      lock.lock();
      Iterator<Map.Entry<Object, Bucket>> iterator = newBounds.entrySet().iterator();
      while (iterator.hasNext()) {
        Bucket bucket = iterator.next().getValue();
        // Empty buckets return their buffers to the pool before leaving the map, so they are never
        // painted or queried.
        if (bucket.isEmpty()) {
          bucket.release(bufferPool());
          iterator.remove();
        }
      }
      // replace accumulating models by their previous models
      for (Map.Entry<Object, Bucket> entry : newBounds.entrySet()) {
        // Only Batch buckets hold stroke model lists. The list is rewritten in place with clear
        // and addAll, so the batch keeps the same collection object.
        if (entry.getValue() instanceof Batch) {
          Collection strokeModels = ((Batch) entry.getValue()).getModels();
          List<StrokeModel> newModels = new ArrayList<>(strokeModels.size());
          for (StrokeModel paintable : (Collection<StrokeModel>) strokeModels) {
            if (paintable instanceof AccumulatingModel) {
              paintable = ((AccumulatingModel) paintable).getPreviousModel();
            }
            newModels.add(paintable);
          }
          strokeModels.clear();
          strokeModels.addAll(newModels);
        }
      }
      // Displaced models are released from the painter before their buffers go back to the pool.
      addToPainter(disposedPaintables, currentPainter());
      disposeAll(disposedPaintables);
      currentBounds = newBounds;
      // Clearing and nulling the per-thread copies makes the next getBounds or query on any thread
      // copy the newly installed map instead of the old one.
      if (threadBoundsCache != null) {
        threadBoundsCache.clear();
      }
      threadBoundsCache = null;
      subPaintables = new ArrayList<>();
      for (Bucket bucket : currentBounds.values()) {
        subPaintables.addAll(bucket.getSubPaintables());
      }
      // Peeling is used only when DepthPeeling allows it for these view settings and the owner's
      // rendering mode; the same flag also steers the sort.
      boolean peel = DepthPeeling.isEnabled(paintState, owningPainter().getRenderingMode());
      // Sorting must come before peeling, because peelSubPaintables groups only neighbouring
      // renderers that share a z order.
      Collections.sort(subPaintables, new SubPaintableComparator(drapeOrder, peel));
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Ordered sub-paintables: " + subPaintables.size());
        for (int i = 0; i < subPaintables.size(); ++i) {
          BaseStyleRenderer subPaintable = subPaintables.get(i);
          sLogger.trace("   - " + subPaintable.getZOrder() + "/" + subPaintable.getZIndex() + "/" + subPaintable.isOnTerrain() + "/" +
                        subPaintable.getStyles().hashCode() + " " + subPaintable.getStyles());
        }
      }
      if (peel) {
        // Replaces runs of neighbouring renderers that need peeling and share a z order by one
        // PeelingGroup each; renderers that need no peeling stay as they are.
        subPaintables = peelSubPaintables(drapeOrder);
        if (sLogger.isDebugEnabled()) {
          sLogger.debug("Reduced to " + subPaintables.size() + " peeling sub paintables");
          for (int i = 0; i < subPaintables.size(); ++i) {
            BaseStyleRenderer subPaintable = subPaintables.get(i);
            sLogger.trace("   - " + subPaintable.getZOrder() + "/" + subPaintable.getZIndex());
          }
        }
      }
      // Merging runs last, on the already sorted and peeled list.
      subPaintables = SubPaintableMerger.merge(subPaintables);
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Releases each model from the painter; for an AccumulatingModel the painter holds its previous
   * model, so that one is released instead. Does nothing if either argument is null.
   */
  private void addToPainter(Collection<StrokeModel> toAdd, BufferedPainter painter)
  {
    if (toAdd != null && painter != null) {
      for (StrokeModel paintable : toAdd) {
        if (paintable instanceof AccumulatingModel) {
          painter.release(((AccumulatingModel) paintable).getPreviousModel());
        }
        else {
          painter.release(paintable);
        }
      }
    }
  }

  /**
   * Returns every model's buffers to the shared pool; a null collection is ignored.
   */
  private void disposeAll(Collection<StrokeModel> toDispose)
  {
    if (toDispose != null) {
      for (StrokeModel strokeModel : toDispose) {
        strokeModel.release(bufferPool());
      }
    }
  }

  /**
   * Paints the installed sub-paintables under the paint lock and combines their progress. With
   * density active, it first decides from the density model and the grounding mode whether this
   * pass paints at all, then wraps the sub-paintable painting in the density painter's begin and
   * end calls. A bucket built with a different quality than the current one posts a redraw and
   * reports INDETERMINATE.
   */
  @Override
  public TLspPaintProgress paint(ILcdGLDrawable paintContext, TLspPaintPass drapeMode, TLspContext layerView)
  {
    // Same choice as resolveStyle: fixedStyle replaces the scale-based quality when the property
    // names the rendering options class.
    DiscretizationQuality styles = styleSelector.select(layerView);
    if (disableScaleDiscretization.contains(styleContext().getClass().getName())) {
      styles = fixedStyle;
    }
    List list = new ArrayList<>();
    boolean styleChanged = false;
    final boolean density = modelOverride != null;
    boolean densitySuccess = true;
    IndexColorModel cm = null;
    boolean onTerrain = true;
    TLspPaintProgress progress = TLspPaintProgress.COMPLETE;
    Lock lock = getPaintLock();
    try {
      lock.lock();
      // Starts as true only for a non-draping pass and stays true only if the owner also supports
      // draping on this drawable; every sub-paintable receives this flag.
      boolean drapingSupported = drapeMode.getPaintDraping() == PaintDraping.NOT_DRAPING;
      drapingSupported &= owningPainter().supportsDraping(paintContext);
      // After disposeNow the map is null; nothing is painted and the caller is told progress is
      // undetermined.
      if (currentBounds == null) {
        return TLspPaintProgress.INDETERMINATE;
      }
      boolean hasPointStyle = false;
      boolean hasLineStyle = false;
      ElevationMode currentGroundingMode = null;
      for (Map.Entry<Object, Bucket> entry : currentBounds.entrySet()) {
        Bucket bucket = entry.getValue();
        // Any bucket whose stored quality differs from the one chosen for this view marks a style
        // change, which later posts a RedrawTask so the buckets are rebuilt at the new quality.
        if (!bucket.getQuality().equals(styles)) {
          styleChanged = true;
        }
        // Text styles count as point styles and TLspLineStyle as line styles; when both appear
        // among all buckets, every Batch is told it paints mixed styles.
        for (ALspStyle style : bucket.getStyles()) {
          if (style instanceof TLspTextStyle) {
            hasPointStyle = true;
          }
          if (style instanceof TLspLineStyle) {
            hasLineStyle = true;
          }
          if (density) {
            // In density mode, the grounding of the last matching grounded style in map iteration
            // order decides onTerrain and currentGroundingMode for the whole layer.
            if ((discretizationFilter.accept(style) || style instanceof TLspTextStyle) &&
                style instanceof GroundedStyle) {
              GroundedStyle modelStyle = (GroundedStyle) style;
              currentGroundingMode = modelStyle.getElevationMode();
              onTerrain = currentGroundingMode == ElevationMode.ON_TERRAIN;
            }
          }
        }
      }
      if (density) {
        // These early returns end the pass as COMPLETE without painting, before beginPaint is
        // called. Example: ON_TERRAIN grounding in a NOT_DRAPING pass gives onTerrain true and a
        // mode other than OBJECT_DEPENDENT, so this pass returns and the density is drawn in the
        // draping pass.
        if (isDensityUnsupported(paintContext)) {
          return TLspPaintProgress.COMPLETE;
        }
        DensityStyle paintModel = modelOverride;
        if (modelOverride == null) {
          paintModel = defaultModel;
        }
        cm = paintModel.getColorModel();
        // Opacity passes are split by the density model: a transparent pass skips an opaque model
        // and an opaque pass skips a transparent one, so each model paints in exactly one of them.
        if (drapeMode.getPaintOpacity() == PaintOpacity.TRANSPARENT && !paintModel.isTransparent()) {
          return TLspPaintProgress.COMPLETE;
        }
        if (drapeMode.getPaintOpacity() == PaintOpacity.OPAQUE && paintModel.isTransparent()) {
          return TLspPaintProgress.COMPLETE;
        }
        // Density is never painted for the selected paint state.
        if (drapeMode.getPaintState() == TLspPaintState.SELECTED) {
          return TLspPaintProgress.COMPLETE;
        }
        if (drapeMode.getPaintDraping() == PaintDraping.NOT_DRAPING && onTerrain && currentGroundingMode != ElevationMode.OBJECT_DEPENDENT) {
          return TLspPaintProgress.COMPLETE;
        }
        if (drapeMode.getPaintDraping() == PaintDraping.DRAPING && !onTerrain && currentGroundingMode != ElevationMode.OBJECT_DEPENDENT) {
          return TLspPaintProgress.COMPLETE;
        }
        densityPainter.setColorMap(paintModel.getColorMap());
        // If beginPaint fails, no sub-paintable is painted and progress stays COMPLETE, but
        // endPaint still runs further down.
        densitySuccess = densityPainter.beginPaint(paintContext, drapeMode, layerView, cm);
      }
      if (densitySuccess) {
        ILspPainter painter = layerView.getView().getServices().getPainter();
        // Remembered so rebuildSubPaintables and disposeNow can later release stroke models from
        // this painter.
        painterRef = new WeakReference<>(painter);
        for (int i = 0; i < subPaintables.size(); i++) {
          BaseStyleRenderer paintable = subPaintables.get(i);
          if (paintable instanceof Batch) {
            ((Batch) paintable).setMixedStyles(hasPointStyle && hasLineStyle);
          }
          // Each sub-paintable's progress is collected and combined after the lock is released.
          list.add(paintable.paint(layerView.getView().getServices().getPainter(), drapeMode, drapingSupported, layerView, paintContext));
        }
      }
      else {
        progress = TLspPaintProgress.COMPLETE;
      }
    }
    finally {
      lock.unlock();
    }
    if (densitySuccess) {
      // Keeps styleChanged only if the updater reports no redraw already scheduled, so one quality
      // change posts one RedrawTask.
      styleChanged &= !updater.isRedrawScheduled(styleChanged);

      if (styleChanged) {
        // schedule a redraw if the style changed
        paintContext.invokeLater(new RedrawTask(this, layerView));
      }

      // While events are queued, the updater is working, or a redraw was just posted, the result
      // is INDETERMINATE; otherwise the sub-paintable results are combined, and a null combination
      // counts as COMPLETE.
      if (updater.hasPendingEvents() || updater.busy || styleChanged) {
        progress = TLspPaintProgress.INDETERMINATE;
      }
      else {
        TLspPaintProgress render = ProgressCombiner.combine(list);
        progress = render != null ? render : TLspPaintProgress.COMPLETE;
      }
    }
    // A density pass that is not complete invalidates the density output. A complete pass whose
    // layer the view services still mark invalid is invalidated and turned INDETERMINATE, so
    // another pass follows.
    if (density) {
      if (!progress.isComplete()) {
        densityPainter.invalidate(layerView.getView(), layerView.getLayer());
      }
      else if (((ViewServicesImpl) layerView.getView().getServices()).getDensityInvalidation().isInvalid(layerView.getLayer())) {
        densityPainter.invalidate(layerView.getView(), layerView.getLayer());
        progress = TLspPaintProgress.INDETERMINATE;
      }
      densityPainter.endPaint(paintContext, drapeMode, layerView, cm);
    }
    return progress;
  }

  /**
   * Returns true only on the first call, and only when the drawable lacks requiredProfile, logging
   * an error then; every later call returns false.
   */
  private boolean isDensityUnsupported(ILcdGLDrawable paintContext)
  {
    if (!densityChecked) {
      densityChecked = true;
      // check the OpenGL profile needed for density painting
      if (!requiredProfile.isCompatible(paintContext)) {
        sLogger.error("Density painting is not supported for this view. The required OpenGL profile is [" + requiredProfile + "]");
        return true;
      }
    }
    return false;
  }

  /**
   * Walks the sorted sub-paintables and groups consecutive renderers that need peeling and share a
   * z order. Example: [A peel z1, B peel z1, C no peel, D peel z2, E peel z3] gives
   * [PeelingGroup(A,B), C, D, E]; single-member groups come back unwrapped from
   * mergeSubPaintables.
   */
  private List<BaseStyleRenderer> peelSubPaintables(boolean rendersOnTerrain)
  {
    //peeled result
    List<BaseStyleRenderer> result = new ArrayList<>(subPaintables.size());

    //group to co-peel
    List<BaseStyleRenderer> toPeel = new ArrayList<>(2);
    for (int i = 0; i < subPaintables.size(); i++) {
      BaseStyleRenderer styleRenderer = subPaintables.get(i);
      if (!needsPeeling(styleRenderer, rendersOnTerrain)) {
        // A renderer that needs no peeling ends the current group, which is flushed before it so
        // the sorted order is kept.
        if (!toPeel.isEmpty()) {
          result.add(mergeSubPaintables(toPeel));
          toPeel.clear();
        }
        result.add(styleRenderer);
      }
      else {
        // An empty group counts as having the same z order, so the first candidate after a flush
        // simply joins it.
        if (!hasSameZOrder(toPeel, styleRenderer)) {
          if (!toPeel.isEmpty()) {
            result.add(mergeSubPaintables(toPeel));
            toPeel.clear();
          }
          toPeel.add(styleRenderer); //start a new group
        }
        else {
          //extend the current peel candidate
          toPeel.add(styleRenderer);
        }
      }
    }
    // Flushes the group still open when the list ends.
    if (!toPeel.isEmpty()) {
      result.add(mergeSubPaintables(toPeel));
      toPeel.clear();
    }
    return result;
  }

  /**
   * Compares the newcomer with every member; because members join only when they match, this
   * amounts to comparing with the group's shared z order. An empty group returns true.
   */
  private boolean hasSameZOrder(List<BaseStyleRenderer> peelCandidate, BaseStyleRenderer newMember)
  {
    for (int i = 0; i < peelCandidate.size(); i++) {
      final BaseStyleRenderer baseStyleRenderer = peelCandidate.get(i);
      if (baseStyleRenderer.getZOrder() != newMember.getZOrder()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Determine if the sub-paintable needs peeling.
   *
   * @param subPaintable      sub-paintable
   * @param rendersOnTerrain  terrain order
   * @return  true if the subPaintable must be peeled to be correct
   */
  private boolean needsPeeling(BaseStyleRenderer subPaintable, boolean rendersOnTerrain)
  {
    // When sub-paintables are ordered for draping, a renderer that is not on terrain never takes
    // part in peeling.
    if (rendersOnTerrain && !subPaintable.isOnTerrain()) {
      return false;
    }
    return subPaintable.needsPeeling();
  }

  private BaseStyleRenderer mergeSubPaintables(List<BaseStyleRenderer> peelCandidate)
  {
    // A lone renderer needs no PeelingGroup and is returned as is; larger groups are wrapped so
    // they are peeled together.
    if (peelCandidate.size() == 1) {
      return peelCandidate.get(0); // no peel protection needed
    }
    return new PeelingGroup(peelCandidate);
  }

  /**
   * Source of unique ids for updates that arrive without an id, for example "UNSYNCED_1",
   * "UNSYNCED_2", and for the style-change ids built in markStylesChanged.
   */
  final AtomicLong unsyncedCounter = new AtomicLong();

  /**
   * Queues one update event and wakes the updater. A null id gets a unique generated id and a null
   * callback a no-op callback. After disposal nothing is queued; the callback is told at once that
   * the paint group is ready, after eventLock has been released.
   */
  @Override
  public void scheduleUpdate(TLspContext viewRef, Object eventID, PaintGroupCallback callback)
  {
    if (eventID == null) {
      eventID = "UNSYNCED_" + unsyncedCounter.incrementAndGet();
    }
    if (callback == null) {
      callback = new NoOpPaintGroupCallback(this);
    }
    boolean preDisposed;
    // keep track of the new object update
    synchronized (eventLock) {
      // The disposed flag is read under eventLock, the same lock dispose holds while cancelling
      // queued events, so an event is either queued before disposal or reported right away.
      preDisposed = disposed;
      if (!disposed) {
        UpdateEvent event = new UpdateEvent(this, eventID, callback, viewRef);
        event.start();
        pendingEvents.add(event);
        updater.schedule(viewRef);
      }
    }
    // check for pre-disposed event processing
    if (preDisposed) {
      callback.onPaintGroupReady(eventID);
    }
  }

  /**
   * Commits pending updates in event order. If the id matches the oldest update, that update is
   * committed. Otherwise the matching later update absorbs the one just before it, taking its id
   * and its displaced models, and is committed when that id arrives. Example: [U1(e1), U2(e2),
   * U3(e3)] and commit e3 gives [U1(e1), U3(e2)]. Unknown ids change nothing.
   */
  final void commitPending(Object eventId)
  {
    synchronized (pendingUpdates) {
      if (!pendingUpdates.isEmpty()) {
        PendingUpdate current = pendingUpdates.get(0);
        if (current.getEventId().equals(eventId)) {
          pendingUpdates.remove(0);
          current.commit();
        }
        else {
          // coalesce the matching update with the update before it
          for (int i = 1; i < pendingUpdates.size(); i++) {
            PendingUpdate pending = pendingUpdates.get(i);
            if (pending.getEventId().equals(eventId)) {
              //remove the coalesced event
              pendingUpdates.remove(i - 1);
              pending.setEventId(current.getEventId());
              pending.getDisposedPaintables().addAll(current.getDisposedPaintables());
              break;
            }
            current = pending;
          }
        }
      }
    }
  }

  @Override
  public void onCommit(Object eventID)
  {
    // A commit without an id has nothing to match and is ignored.
    if (eventID == null) {
      return;
    }
    commitPending(eventID);
  }

  /**
   * Records objects as added. For a synchronous owner, the model write lock is held while
   * recording and the updater is scheduled at once; otherwise the change is only recorded under
   * eventLock.
   */
  @Override
  public void addObjects(Collection objects, TLspContext layerView, boolean repaint)
  {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("addObjects : " + describeObjects(objects) + ", add to " + getPaintState().toString() + " layer: " +
                    layerView.getLayer().getModel().getModelDescriptor().getDisplayName());
    }
    boolean modelLockTaken = false;
    ILcdModel model = layerView.getModel();
    try {
      modelLockTaken = beginModelWrite(model);
      synchronized (eventLock) {
        // Copy-on-write: while addedObjects is the same instance as referenceObjects, it is copied
        // before the change so referenceObjects keeps its contents.
        if (addedObjects == referenceObjects) {
          addedObjects = StyleUtil.copy(referenceObjects);
        }
        addedObjects.addAll(objects);

        if (owningPainter().isSynchronous()) {
          updater.schedule(layerView);
        }
      }
    }
    finally {
      if (modelLockTaken) {
        ModelLocks.unlock(model);
      }
    }
  }

  /**
   * Takes the model lock only for a synchronous owner and reports whether it did, so the caller's
   * finally block unlocks only a lock it holds.
   */
  private boolean beginModelWrite(ILcdModel model)
  {
    if (owningPainter().isSynchronous()) {
      ModelLocks.lock(model);
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Removes objects from the added set under the same locking as addObjects. Removing the whole
   * set, or anything from an empty set, just installs a fresh empty set.
   */
  @Override
  public void removeObjects(Collection objects, TLspContext layerView, boolean repaint)
  {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("removeObjects : " + describeObjects(objects) + ", remove from " + getPaintState().toString() + " in layer " +
                    layerView.getLayer().getModel().getModelDescriptor().getDisplayName());
    }
    boolean modelLockTaken = false;
    ILcdModel model = layerView.getModel();
    try {
      modelLockTaken = beginModelWrite(model);
      synchronized (eventLock) {
        // Example: added {a,b,c}, removing {a,b,c}: same size and containsAll holds, so a new
        // empty set replaces it without iterating. Removing {a} leaves {b,c}; removing {a,b,x} has
        // the same size but fails containsAll, so removeAll leaves {c}.
        if (!addedObjects.isEmpty() && (addedObjects.size() != objects.size() || !addedObjects.containsAll(objects))) {
          if (addedObjects == referenceObjects) {
            addedObjects = StyleUtil.copy(referenceObjects);
          }
          addedObjects.removeAll(objects);
          // A set emptied by removal is replaced by a fresh empty set.
          if (addedObjects.isEmpty()) {
            addedObjects = new CompactSet(0);
          }
        }
        else {
          addedObjects = new CompactSet(0);
        }
        if (owningPainter().isSynchronous()) {
          updater.schedule(layerView);
        }
      }
    }
    finally {
      if (modelLockTaken) {
        ModelLocks.unlock(model);
      }
    }
  }

  @Override
  public void updateAllObjects(Collection<Object> objects, TLspContext layerView, boolean repaint)
  {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("updateAllObjects : " + describeObjects(objects) + ", update from " + getPaintState().toString() + " in layer " +
                    layerView.getLayer().getModel().getModelDescriptor().getDisplayName());
    }
    // A null or empty collection records nothing and schedules nothing.
    if (objects == null || objects.isEmpty()) {
      return;
    }
    boolean modelLockTaken = false;
    ILcdModel model = layerView.getModel();
    try {
      modelLockTaken = beginModelWrite(model);
      synchronized (eventLock) {
        // Only the flag is recorded; the objects themselves are not stored, and the update covers
        // every object.
        allObjectsUpdated = true;
        if (owningPainter().isSynchronous()) {
          updater.schedule(layerView);
        }
      }
    }
    finally {
      if (modelLockTaken) {
        ModelLocks.unlock(model);
      }
    }
  }

  /**
   * Records objects to restyle, switching to a full update when a large batch covers at least the
   * whole reference set. Null or empty input is ignored.
   */
  @Override
  public void updateObjects(Collection objects, TLspContext layerView, boolean repaint)
  {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("updateObjects : " + describeObjects(objects) + ", update from " + getPaintState().toString()
                    + " in layer " + layerView.getLayer().getModel().getModelDescriptor().getDisplayName());
    }
    if (objects == null || objects.isEmpty()) {
      return;
    }
    boolean modelLockTaken = false;
    ILcdModel model = layerView.getModel();
    try {
      modelLockTaken = beginModelWrite(model);
      synchronized (eventLock) {
        // Example: with 25 reference objects, an update of 30 sets allObjectsUpdated; an update of
        // 10 is added to updatedObjects; with 15 reference objects even 15 updates are added one
        // by one, since the count must exceed 20.
        if (referenceObjects.size() > 20 && objects.size() >= referenceObjects.size()) {
          allObjectsUpdated = true;
        }
        else if (updatedObjects == null) {
          updatedObjects = StyleUtil.copy(objects);
        }
        else {
          updatedObjects.addAll(objects);
        }

        if (owningPainter().isSynchronous()) {
          updater.schedule(layerView);
        }
      }
    }
    finally {
      if (modelLockTaken) {
        ModelLocks.unlock(model);
      }
    }
  }

  /**
   * Applies a removal and an addition in one step. Unlike the other change methods, it schedules
   * the updater whatever the owner's mode.
   */
  @Override
  public void replaceObjects(Collection removed, Collection added, TLspContext layerView, boolean c)
  {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("replaceObjects: " + describeObjects(removed) + " with " + describeObjects(added) + ", replace in " + getPaintState().toString() + " in layer " +
                    layerView.getLayer().getModel().getModelDescriptor().getDisplayName());
    }
    if (sLogger.isDebugEnabled()) {
      sLogger.debug("replaceObjects: " + describeObjects(removed) + " with " + describeObjects(added) + ", replace in " + getPaintState().toString() + " in layer " +
                    layerView.getLayer().getModel().getModelDescriptor().getDisplayName());
    }
    boolean modelLockTaken = false;
    ILcdModel model = layerView.getModel();
    try {
      modelLockTaken = beginModelWrite(model);
      synchronized (eventLock) {
        if (addedObjects == referenceObjects) {
          addedObjects = StyleUtil.copy(referenceObjects);
        }
        // Removal comes before addition, so an object in both collections stays. Example: added
        // {a,b}, removed {b}, added {b,c} gives {a,b,c}.
        if (!addedObjects.isEmpty()) {
          addedObjects.removeAll(removed);
        }
        addedObjects.addAll(added);
        if (addedObjects.isEmpty()) {
          addedObjects = new CompactSet(0);
        }
        updater.schedule(layerView);
      }
    }
    finally {
      if (modelLockTaken) {
        ModelLocks.unlock(model);
      }
    }
  }

  /**
   * Formats objects for debug logs as the count followed by each object and its identity hash, for
   * example "2[p/11,q/22]"; null gives an empty string.
   */
  private static String describeObjects(Collection objects)
  {
    StringBuilder builder = new StringBuilder();
    if (objects != null) {
      builder.append(objects.size());
      builder.append('[');
      for (Object o : objects) {
        builder.append(o).append('/').append(System.identityHashCode(o)).append(',');
      }
      if (!objects.isEmpty()) {
        // Drops the trailing comma after the last element; an empty collection has none.
        builder.setLength(builder.length() - 1);
      }
      builder.append(']');
    }

    return builder.toString();
  }

  /**
   * Drops objects from the style-changed set; the set is left alone when either side is empty.
   */
  final void removeStyleChanged(Collection<Object> objects)
  {
    if (!objects.isEmpty() && !styleChangedObjects.isEmpty()) {
      styleChangedObjects.removeAll(objects);
    }
  }

  /**
   * Builds the next bucket map from a deep copy of activeBounds, under updateLock. It removes
   * objects, optionally refreshes width buffers, restyles updated, added and style-changed
   * objects, then makes the result the new activeBounds and wraps it with a copy of the displaced
   * models in a PendingUpdate. When disposed or without an owner, it returns a PendingUpdate with
   * no map.
   */
  private PendingUpdate applyChanges(Collection<Object> removed, Collection<Object> added, Collection<Object> updated, boolean removeAll, boolean rebuildVertexBuffer, TLspContext layerView, Collection<Object> styleChanged)
      throws InterruptedException
  {
    synchronized (updateLock) {
      if (disposed || owningPainter() == null) {
        return new PendingUpdate(this, null, layerView, null);
      }

      // 1. Copy the bucket map
      Map<Object, Bucket> newBounds = snapshotBounds();

      // 2. Remove the removed objects and the emptied buckets
      if (removed != null && !removed.isEmpty()) {
        if (sLogger.isDebugEnabled()) {
          sLogger.debug(System.identityHashCode(this) + " [" + getPaintState() + "] actually removing: " + removed);
        }
        // Models freed by removal go into the shared paintable set and are handed to the
        // PendingUpdate at the end.
        removeFromBuckets(removed, newBounds, paintableSet());
      }
      try {
        // The quality is resolved for each update; the buckets built here carry it, and paint
        // compares it with the current quality.
        DiscretizationQuality stylingContext = resolveStyle(layerView);
        final StrokeContext strokeContext = new StrokeContext(bufferPool(), getPaintState(),
                                                              stylingContext.isAdaptive(),
                                                              owningPainter().getStrokeSettings(),
                                                              owningPainter().getIconSettings(),
                                                              owningPainter().getLabelSettings(),
                                                              stylingContext,
                                                              layerView);
        // Refreshes per-vertex widths and dependent-icon geometry in the existing buckets before
        // any objects are restyled.
        if (rebuildVertexBuffer) {
          updateBuckets(newBounds, strokeContext);
        }

        if (added != null && !added.isEmpty() || updated != null && !updated.isEmpty()) {
          // 3. Update or create the changed objects
          if (removeAll) {
            for (Bucket bucket : newBounds.values()) {
              bucket.disposeInto(paintableSet());
            }
            newBounds.clear();
            StyleCollector updater = createUpdater(updated, layerView);
            restyleObjects(updater, updated, newBounds, strokeContext);
          }
          else if (updated != null && !updated.isEmpty()) {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug(System.identityHashCode(this) + " [" + getPaintState() + "] actually updating: " + updated);
            }
            // Updated objects leave their buckets before being restyled, so they are not kept
            // twice.
            removeFromBuckets(updated, newBounds, paintableSet());
            StyleCollector updater = createUpdater(updated, layerView);
            restyleObjects(updater, updated, newBounds, strokeContext);
          }
          if (added != null && !added.isEmpty()) {
            if (sLogger.isDebugEnabled()) {
              sLogger.debug(System.identityHashCode(this) + " [" + getPaintState() + "] actually adding: " + added);
            }
            StyleCollector updater = createUpdater(added, layerView);
            restyleObjects(updater, added, newBounds, strokeContext);
          }
        }
        // Style-changed objects are not removed first: restyleObjects finds the buckets that hold
        // them and moves or regroups them there.
        if (styleChanged != null && !styleChanged.isEmpty()) {
          StyleCollector updater = createUpdater(styleChanged, layerView);
          restyleObjects(updater, styleChanged, newBounds, strokeContext);
        }
      }
      catch (InterruptedException e) {
        // recycle the new buckets
        for (Bucket bucket : newBounds.values()) {
          bucket.release(bufferPool());
        }
        throw e;
      }
      // Later updates start from this map even before it is committed.
      activeBounds = newBounds;
      // The PendingUpdate keeps its own copy of the displaced models, so clearing the shared set
      // right after does not lose them.
      PendingUpdate result = new PendingUpdate(this, newBounds, layerView, new ArrayList<>(paintableSet()));
      paintableSet().clear();
      return result;
    }
  }

  /**
   * Refreshes the buckets in place while holding the model lock. Polygon batches are collected
   * first so every dependent-icon bucket can refer to all of them; dependent-icon buckets are
   * rediscretized, and point, label, line, icon and shape buckets get their width buffers
   * rewritten. Other buckets are left untouched.
   */
  private void updateBuckets(Map<Object, Bucket> newBounds, final StrokeContext strokeContext) throws InterruptedException
  {
    TLspContext layerViewRef = strokeContext.getLayerView();
    ILcdModel model = layerViewRef.getModel();
    try (ModelLockHandle ignored = ModelLocks.lock(model)) {
      ILcdGeodeticReference geoRef = new TLcdGeodeticReference();
      final DefaultModelXYZWorldTransformation trans = new DefaultModelXYZWorldTransformation();
      trans.setModelReference(geoRef);
      trans.setXYZWorldReference(layerViewRef.getXYZWorldReference());
      List<Batch> polygonBatches = new ArrayList<>(4);
      for (Map.Entry<Object, Bucket> entry : newBounds.entrySet()) {//collect the polygon batches first
        if (polygonStyler.ownsKey(entry.getKey())) {
          polygonBatches.add((Batch) entry.getValue());
        }
      }
      for (Map.Entry<Object, Bucket> entry : newBounds.entrySet()) {
        if (pointDependentIconStyler.ownsKey(entry.getKey()) || lineDependentIconStyler.ownsKey(entry.getKey())) {
          updateVariableWidth(entry, polygonBatches, strokeContext);
        }
        else if (pointStyler.ownsKey(entry.getKey()) || labelStyler.ownsKey(entry.getKey()) || lineStyler.ownsKey(entry.getKey()) || iconStyler.ownsKey(entry.getKey()) || shapeStyler.ownsKey(entry.getKey())) {
          updateWidthBuffer(entry, model, strokeContext);
        }
      }
    }
  }

  /**
   * Rewrites the per-vertex width buffer of every model in the batch that has one. For each style
   * label and object in the model's style index, it computes the width once and writes it to each
   * vertex of that object's range. Example: offset 40, count 3 and width 2.5 set indices 40, 41
   * and 42 to 2.5.
   */
  private void updateWidthBuffer(Map.Entry<Object, Bucket> entry, ILcdModel reference, final StrokeContext strokeContext)
  {
    for (StrokeModel strokeModel : ((Batch) entry.getValue()).getModels()) {
      if (strokeModel.getAttribute(WidthAttribute.WIDTH) != null) {
        TwoLevelMap calculationMap = strokeModel.getStyleIndex();
        // The slice shares content with the model's buffer but has its own position, and absolute
        // puts write directly into the model's widths.
        FloatBuffer dynamicVertexWidth = ((FloatBuffer) strokeModel.getAttribute(WidthAttribute.WIDTH)).slice();
        dynamicVertexWidth.clear();
        WidthAttribute vertexValueProvider = new WidthAttribute(dynamicVertexWidth, strokeContext);
        for (Map.Entry styleEntry : (Set<Map.Entry>) (Set) calculationMap.entrySet()) {
          for (Map.Entry objectEntry : (Set<Map.Entry>) ((Map) styleEntry.getValue()).entrySet()) {
            vertexValueProvider.setObject(new AttributeObject(objectEntry.getKey(), null, reference,
                                                              ((StyleLabel) styleEntry.getKey()).getStyleTargetProvider()));
            float lineWidth = vertexValueProvider.getWidth();
            for (int i = 0; i < ((VertexRange) objectEntry.getValue()).getCount(); i++) {
              dynamicVertexWidth.put(((VertexRange) objectEntry.getValue()).getOffset() + i, lineWidth);
            }
          }
        }
        // Marks the model dirty after its widths are rewritten.
        strokeModel.setDirty(true);
      }
    }
  }

  /**
   * Rediscretizes the objects of a dependent-icon batch, writing into each model's width buffer.
   * For each style label it runs addStyledEntries with one RepresentationQuery that also sees
   * every polygon model carrying a width buffer. Both the batch's models and those polygon models
   * are marked dirty afterwards.
   */
  private void updateVariableWidth(final Map.Entry<Object, Bucket> entry, final List<Batch> polygonBatches, final StrokeContext strokeContext) throws InterruptedException
  {
    final List<TLcdPair<StrokeModel, FloatBuffer>> holesAndModels = new ArrayList<>();
    for (Batch polygonBatch : polygonBatches) {
      for (StrokeModel strokeModel : polygonBatch.getModels()) {
        FloatBuffer vertexVariableWidth = (FloatBuffer) strokeModel.getAttribute(WidthAttribute.WIDTH);
        if (vertexVariableWidth != null) {
          holesAndModels.add(new TLcdPair<>(strokeModel, vertexVariableWidth));
        }
      }
    }
    // The entry counts as object dependent when its key belongs to either object-dependent group.
    boolean objectDependent = objectDependentStyler.ownsKey(entry.getKey()) || objectDependentLineStyler.ownsKey(entry.getKey());
    for (StrokeModel strokeModel : ((Batch) entry.getValue()).getModels()) {
      if (strokeModel.getAttribute(WidthAttribute.WIDTH) != null) {
        TwoLevelMap calculationMap = strokeModel.getStyleIndex();
        FloatBuffer dynamicVertexWidth = ((FloatBuffer) strokeModel.getAttribute(WidthAttribute.WIDTH)).slice();
        dynamicVertexWidth.clear();
        for (Map.Entry styleEntry : (Set<Map.Entry>) (Set) calculationMap.entrySet()) {
          final ALspStyleTargetProvider styleTarget = ((StyleLabel) styleEntry.getKey()).getStyleTargetProvider();
          TargetReference discretizationReference = WidthAttribute.getReference(styleTarget, strokeContext.getLayerView());
          DiscretizationSettingsBuilder geometry = pointStyle();
          boolean drape = isTerrainDraping();
          // No batch manager is passed, so a failure here skips the abort step in handleException
          // and only rethrows.
          addStyledEntries(Collections.singletonMap(styleTarget, (Set<Object>) ((Map) styleEntry.getValue()).keySet()), false, geometry,
                           Collections.singletonList(new RepresentationQuery(this, false, false, true, strokeContext, pointDependentStyler,
                                                                             pointDependentIconStyler, lineDependentStyler, lineDependentIconStyler, drape,
                                                                             styleEntry, holesAndModels, styleTarget, dynamicVertexWidth,
                                                                             objectDependent, discretizationReference)),
                           strokeContext,
                           new IdentityModelXYZWorldTransformation(),
                           null
          );
        }
        strokeModel.setDirty(true);
      }
    }
    for (TLcdPair<StrokeModel, FloatBuffer> holeAndModel : holesAndModels) {
      holeAndModel.getKey().setDirty(true);
    }
  }

  /**
   * Regroups styled objects by styling key. Input: per target provider, style set to objects.
   * Output: styling key to style subset to target provider to objects. Example: provider P with
   * styles {line L, text T} and objects [o1,o2] gives one group keyed by [textKey, lineKey] with
   * styles [T, L], holding P to [o1,o2].
   */
  final void groupStyledObjects(
      Map<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> groupEntries,
      Map<Object, Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>>> groupedObjectsPerStyles)
  {
    for (Map.Entry<ALspStyleTargetProvider, Map<Collection<ALspStyle>, Collection<Object>>> groupLabelEntry : groupEntries.entrySet()) {
      for (Map.Entry<Collection<ALspStyle>, Collection<Object>> styleObjectsEntry : groupLabelEntry.getValue().entrySet()) {
        List<TLcdPair<Object, Collection<? extends ALspStyle>>> stylings = groupByStyle(styleObjectsEntry.getKey());
        if (stylings != null) {
          for (int i = 0; i < stylings.size(); i++) {
            TLcdPair<Object, Collection<? extends ALspStyle>> pair = stylings.get(i);
            Object styling = pair.getKey();
            Collection<? extends ALspStyle> styles = pair.getValue();
            Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>> targetProviderMap = groupFor(styling, groupedObjectsPerStyles);

            Map<ALspStyleTargetProvider, List<Object>> styleObjectMap = targetProviderMap.get(styles);
            if (styleObjectMap == null) {
              styleObjectMap = new HashMap<>();
              targetProviderMap.put(styles, styleObjectMap);
            }
            List<Object> groupedObjects = styleObjectMap.get(groupLabelEntry.getKey());
            if (groupedObjects == null) {
              // Objects from several style sets that map to the same group are appended to the
              // same list.
              groupedObjects = new ArrayList<>(styleObjectsEntry.getValue());
              styleObjectMap.put(groupLabelEntry.getKey(), groupedObjects);
            }
            else {
              groupedObjects.addAll(styleObjectsEntry.getValue());
            }
          }
        }
      }
    }
  }

  /**
   * Get-or-create for the per-styling-key map.
   */
  private Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>> groupFor(
      Object styling,
      Map<Object, Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>>> groupedObjectsPerStyles)
  {
    Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>> targetProviderMap = groupedObjectsPerStyles.get(styling);
    if (targetProviderMap == null) {
      targetProviderMap = new HashMap<>();
      groupedObjectsPerStyles.put(styling, targetProviderMap);
    }
    return targetProviderMap;
  }

  /**
   * Splits one style set into up to five keyed groups: point, label, line, icon, outline and shape
   * styles together (plus path styles); markers; polygon, dependent and texture styles together;
   * one complex stroke; and coverage. Combined groups use a list of layer keys as their key, so
   * objects with the same combination of keys land in the same group.
   */
  private List<TLcdPair<Object, Collection<? extends ALspStyle>>> groupByStyle(Collection<ALspStyle> styles)
  {

    TLspTextStyle pointStyle = labelStyler.findStyle(styles);
    // Icon styles are looked for only when no text style exists, so a set never produces both a
    // label and an icon entry.
    ILspTexturedStyle iconStyle = pointStyle == null ? iconStyler.findStyle(styles) : null;
    Collection pointStyles = pointStyler.groupContent(styles);
    Collection lineStyles = lineStyler.groupContent(styles);
    Collection outlineStyles = outlineStyler.groupContent(styles);
    Collection polygonStyles = polygonStyler.groupContent(styles);
    Collection pointDependentStyles = pointDependentStyler.groupContent(styles);
    Collection pointDependentIconStyles = pointDependentIconStyler.groupContent(styles);
    Collection lineDependentStyles = lineDependentStyler.groupContent(styles);
    Collection lineDependentIconStyles = lineDependentIconStyler.groupContent(styles);
    Collection markerStyles = markerStyler.groupContent(styles);
    Collection shapeStyles = shapeStyler.groupContent(styles);
    Collection textureStyles = textureStyler.groupContent(styles);
    List pathStyles = pathStyler.collectStyles(styles);
    ComplexStrokeStyle strokeStyles = strokeStyler.findStyle(styles);
    Collection coverageStyles = coverageStyler.groupContent(styles);


    List<TLcdPair<Object, Collection<? extends ALspStyle>>> keysWithStyles = new ArrayList<>(3);

    LayerKey pointStyleKey = pointStyler.groupKey(pointStyles);
    LayerKey lineKey = lineStyler.groupKey(lineStyles);
    LayerKey pointKey = labelStyler.keyFor(pointStyle);
    LayerKey iconKey = iconStyler.keyFor(iconStyle);
    LayerKey outlineKey = outlineStyler.groupKey(outlineStyles);
    LayerKey pathKey = strokeStyler.keyFor(strokeStyles);
    LayerKey shapeKey = shapeStyler.groupKey(shapeStyles);

    // Capacity for the combined list, which also decides whether that group exists at all.
    // Example: a text style plus two line styles gives 1 + 2 = 3. Path styles alone give 0, since
    // they are added only inside this group.
    int estimatedBatchSize = (pointKey != null ? 1 : 0) +
                             (pointStyleKey != null ? pointStyles.size() : 0) +
                             (lineKey != null ? lineStyles.size() : 0) +
                             (iconKey != null ? 1 : 0) +
                             (outlineKey != null ? outlineStyles.size() : 0) +
                             (shapeKey != null ? shapeStyles.size() : 0);
    if (estimatedBatchSize > 0) {
      List<Object> pointStyleList = new ArrayList<>(3);
      List<ALspStyle> combinedPointStyles = new ArrayList<>(estimatedBatchSize);
      if (pointKey != null) {
        combinedPointStyles.add(pointStyle);
        pointStyleList.add(pointKey);
      }
      if (pointStyleKey != null) {
        combinedPointStyles.addAll(pointStyles);
        pointStyleList.add(pointStyleKey);
      }
      if (lineKey != null) {
        combinedPointStyles.addAll(lineStyles);
        pointStyleList.add(lineKey);
      }
      if(iconKey != null){
        combinedPointStyles.add(iconStyle);
        pointStyleList.add(iconKey);
      }
      if (outlineKey != null) {
        combinedPointStyles.addAll(outlineStyles);
        pointStyleList.add(outlineKey);
      }

      if (shapeKey != null) {
        combinedPointStyles.addAll(shapeStyles);
        pointStyleList.add(shapeKey);
      }
      if (pathStyles != null) {
        combinedPointStyles.addAll(pathStyles);
      }
      keysWithStyles.add(new TLcdPair<Object, Collection<? extends ALspStyle>>(pointStyleList, combinedPointStyles));
    }
    LayerKey markerKey = markerStyler.groupKey(markerStyles);
    if (markerKey != null) {
      keysWithStyles.add(new TLcdPair<Object, Collection<? extends ALspStyle>>(markerKey, markerStyles));
    }
    LayerKey textureKey = textureStyler.groupKey(textureStyles);
    LayerKey polygonKey = polygonStyler.groupKey(polygonStyles);
    LayerKey pointDependentKey = pointDependentStyler.groupKey(pointDependentStyles);
    LayerKey pointDependentIconKey = pointDependentIconStyler.groupKey(pointDependentIconStyles);
    LayerKey lineDependentKey = lineDependentStyler.groupKey(lineDependentStyles);
    LayerKey lineDependentIconKey = lineDependentIconStyler.groupKey(lineDependentIconStyles);

    // Polygon, dependent and texture styles form one group whenever any of their keys exists,
    // collected in a fixed key order.
    if (polygonKey != null || pointDependentKey != null || textureKey != null ||
        pointDependentIconKey != null || lineDependentKey != null || lineDependentIconKey != null) {
      List<Object> keys = new ArrayList<>(3);
      List<ALspStyle> batchedStyles = new ArrayList<>(3);
      if (polygonKey != null) {
        keys.add(polygonKey);
        batchedStyles.addAll(polygonStyles);
      }
      if (pointDependentKey != null) {
        batchedStyles.addAll(pointDependentStyles);
        keys.add(pointDependentKey);
      }
      if (pointDependentIconKey != null) {
        batchedStyles.addAll(pointDependentIconStyles);
        keys.add(pointDependentIconKey);
      }
      if (lineDependentKey != null) {
        batchedStyles.addAll(lineDependentStyles);
        keys.add(lineDependentKey);
      }
      if (lineDependentIconKey != null) {
        batchedStyles.addAll(lineDependentIconStyles);
        keys.add(lineDependentIconKey);
      }
      if (textureKey != null) {
        batchedStyles.addAll(textureStyles);
        keys.add(textureKey);
      }
      keysWithStyles.add(new TLcdPair<Object, Collection<? extends ALspStyle>>(keys, batchedStyles));
    }
    if (pathKey != null) {
      keysWithStyles.add(new TLcdPair<Object, Collection<? extends ALspStyle>>(pathKey, Collections.singletonList(strokeStyles)));
    }
    LayerKey coverageKey = coverageStyler.groupKey(coverageStyles);
    if (coverageKey != null) {
      keysWithStyles.add(new TLcdPair<Object, Collection<? extends ALspStyle>>(coverageKey, coverageStyles));
    }
    return keysWithStyles;
  }

  /**
   * Builds the geometry for each style subset of one styling group and hands it to the batch
   * manager. The interrupt check comes first, so a cancelled update stops before any work is done.
   * For each subset it may install the terrain listener, then feeds dependent, polygon and texture
   * styles, point and outline styles, line styles, markers and complex strokes to their builders.
   */
  private void addGroupEntries(Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>> groupedVisibleStyleObjects,
                               final StrokeContext strokeContext,
                               BatchManager batchManager) throws InterruptedException
  {
    final TLspContext layerView = strokeContext.getLayerView();
    if (Thread.currentThread().isInterrupted()) {
      throw new InterruptedException();
    }
    for (Map.Entry<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>> groupEntries : groupedVisibleStyleObjects.entrySet()) {
      Collection<ALspStyle> styles = (Collection<ALspStyle>) groupEntries.getKey();
      Collection pointDependentStyles = pointDependentStyler.groupContent(styles);
      Collection pointDependentIconStyles = pointDependentIconStyler.groupContent(styles);
      Collection lineDependentStyles = lineDependentStyler.groupContent(styles);
      Collection lineDependentIconStyles = lineDependentIconStyler.groupContent(styles);
      Collection polygonStyles = polygonStyler.groupContent(styles);
      Collection textureStyles = textureStyler.groupContent(styles);
      Collection markerStyles = markerStyler.groupContent(styles);
      ComplexStrokeStyle strokeStyles = strokeStyler.findStyle(styles);

      Map<ALspStyleTargetProvider, List<Object>> value = groupEntries.getValue();
      // The terrain listener is installed at most once, and only for a 3D world transformation
      // with objects whose styles need draping; dispose removes it.
      if (terrainListener == null &&
          layerView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D && !value.isEmpty()
          && needsDraping(groupEntries.getKey())) {
        installTerrainListener(layerView);
      }
      if (pointDependentStyles != null || textureStyles != null ||
          pointDependentIconStyles != null || polygonStyles != null || lineDependentStyles != null || lineDependentIconStyles != null) {
        addPaintableEntries(value, pointDependentStyles, pointDependentIconStyles, lineDependentStyles, lineDependentIconStyles, polygonStyles, textureStyles, strokeContext, batchManager);
      }
      // Both calls run for every subset and do nothing when it holds no matching styles.
      addPointAndOutlineEntries(styles, value, batchManager, strokeContext);
      addLineEntries(styles, value, batchManager, strokeContext);
      if (markerStyles != null) {
        LayerKey objectKey = markerStyler.groupKey(markerStyles);
        // Reused for every object and cleared before each target resolution, so one list serves
        // the whole loop.
        List spaceForReuse = new ArrayList<>(1);
        for (Map.Entry<ALspStyleTargetProvider, List<Object>> entry : value.entrySet()) {
          ALspStyleTargetProvider styleTargetProvider = entry.getKey();
          List<Object> domainObjects = entry.getValue();
          for (int j = 0; j < domainObjects.size(); j++) {
            Object domainObject = domainObjects.get(j);
            // One MarkerGeometry per domain object collects the discretization of all its resolved
            // targets before it is added.
            MarkerGeometry markerStyle = new MarkerGeometry();
            if (styleTargetProvider != null) {
              spaceForReuse.clear();
              StyleTargetResolver.resolveTargets(styleTargetProvider, domainObject, layerView, spaceForReuse);
              for (int i = 0; i < spaceForReuse.size(); i++) {
                MarkerDiscretizer.discretize(spaceForReuse.get(i), markerStyles, markerStyle, styleContext(), MarkerDiscretizer.DEFAULT_SETTINGS, layerView);
              }
            }
            else {
              MarkerDiscretizer.discretize(domainObject, markerStyles, markerStyle, styleContext(), MarkerDiscretizer.DEFAULT_SETTINGS, layerView);
            }
            batchManager.addMarker(markerStyles, objectKey, domainObject, styleTargetProvider, markerStyle);
          }
        }
      }
      if (strokeStyles != null) {
        LayerKey objectKey = strokeStyler.keyFor(strokeStyles);
        // The draping mode is read once per subset and passed with every stroke object.
        boolean drapingMode = isTerrainDraping();
        for (Map.Entry<ALspStyleTargetProvider, List<Object>> entry : value.entrySet()) {
          ALspStyleTargetProvider styleTargetProvider = entry.getKey();
          List<Object> domainObjects = entry.getValue();
          for (int j = 0; j < domainObjects.size(); j++) {
            Object domainObject = domainObjects.get(j);
            batchManager.addStroke(strokeStyles, objectKey, domainObject, styleTargetProvider, layerView, drapingMode);
          }
        }
      }
    }
  }

  /**
   * Builds one line representation for the TLspLineStyle members of the subset and discretizes all
   * its objects as outlines. The first target provider decides whether styling happens in world
   * coordinates. Any line style with a variable width whose x is not -1 selects the complex line
   * renderer.
   */
  private void addLineEntries(Collection<? extends ALspStyle> styles, Map<ALspStyleTargetProvider, List<Object>> values, BatchManager batchManager, final StrokeContext strokeContext) throws InterruptedException
  {
    final boolean drape = strokeContext.isDraping();
    final double elevation = strokeContext.getQuality().getPrecision();
    final int scalePower = strokeContext.getQuality().getScalePower();

    // Only the first provider key is checked; when it is a null style target, first is true, which
    // disables snapping below.
    boolean first = !values.isEmpty() && StyleTargets.isStyleTargetNull(values.keySet().iterator().next(), strokeContext.getLayerView());
    // Assumes the style collection is a List, as groupByStyle builds it.
    List lineStyle = (List) styles;
    Collection<TLspLineStyle> polylineStyle = (Collection<TLspLineStyle>) (Collection) lineStyler.groupContent(lineStyle);
    boolean containsPolyline = polylineStyle != null && !polylineStyle.isEmpty();
    if (containsPolyline) {
      RendererType renderer;

      if (polylineStyle.stream().anyMatch(style -> style.getVariableWidth() != null && style.getVariableWidth().getX() != -1)) {
        renderer = RendererType.COMPLEX_LINE;
      }
      else {
        renderer = RendererType.SIMPLE_LINE;
      }
      LayerKey key = lineStyler.groupKey(polylineStyle);
      boolean hole = StyleUtil.hasHoles(styles);
      DiscretizationSettingsBuilder geometry = new DiscretizationSettingsBuilder()
          .addPrimitiveType(renderer.getPrimitiveType())
          .setPrecision(elevation)
          .setFlags(DiscretizationFlag.OUTLINE)
          .setStyles(lineStyle);
      DiscretizationSettingsSupport.setStyled(geometry, true); //Styled mode
      DiscretizationSettingsSupport.setScalePower(geometry, scalePower);

      boolean classifierPadded = drape && containsPolyline && StyleUtil.isClassifierPadded(polylineStyle);

      Collection<ILspVertexAttribute> rendererAdds = new ArrayList<>(2);

      // Snapping is added only when draping, not styled in world coordinates and without holes.
      // Example: drape true, first false, hole false adds a SnapAttribute.
      if (drape && !first && !hole) { //snapping needs to be obtained
        rendererAdds.add(new SnapAttribute(strokeContext));
      }
      // Depth indices are added when peeling is enabled and the lines have holes, are not draped,
      // or are classifier padded.
      if (hole || !drape || classifierPadded) {
        if (DepthPeeling.isEnabled(paintState, owningPainter().getRenderingMode())) {
          rendererAdds.add(new DepthIndexAttribute(strokeContext));
        }
      }

      List<RepresentationBuilder> batches = new ArrayList<>(1);
      batches.add(createBatch(strokeContext, drape, first, polylineStyle, renderer, key, hole, classifierPadded, rendererAdds));

      addStyledEntries(values, hole, geometry, batches, strokeContext, null, batchManager);
    }
  }


  /**
   * Builds the representations for text, icon, point-group, outline and shape styles of one
   * subset. All of them share one discretization of each object: triangles for text and icons, the
   * renderer's primitive for lines. Every builder then receives the same geometry in a single
   * addStyledEntries pass.
   */
  private void addPointAndOutlineEntries(Collection<? extends ALspStyle> styles, Map<ALspStyleTargetProvider, List<Object>> values, BatchManager batchManager, final StrokeContext strokeContext) throws InterruptedException
  {
    final boolean drape = strokeContext.isDraping();
    final double elevation = strokeContext.getQuality().getPrecision();
    final int scalePower = strokeContext.getQuality().getScalePower();

    boolean first = !values.isEmpty() && StyleTargets.isStyleTargetNull(values.keySet().iterator().next(), strokeContext.getLayerView());
    List lineStyle = (List) styles;

    Collection shapeStyles = shapeStyler.groupContent((Collection<ALspStyle>) styles);
    Collection outlineStyles = outlineStyler.groupContent((Collection<ALspStyle>) styles);

    Collection polylineStyle = pointStyler.groupContent((Collection<ALspStyle>) styles);
    TLspTextStyle pointStyle = labelStyler.findStyle((Collection) styles);
    ILspTexturedStyle iconStyle = pointStyle == null ? iconStyler.findStyle((Collection) styles) : null;
    // The name containsPolyline here covers the point group, outline styles and shape styles
    // together.
    boolean containsPolyline = polylineStyle != null && !polylineStyle.isEmpty()
                               || outlineStyles != null && !outlineStyles.isEmpty()
                               || shapeStyles != null && !shapeStyles.isEmpty();
    boolean containsColoredText = pointStyle != null;
    if (containsColoredText || containsPolyline || iconStyle != null) {
      RendererType renderer;
      // A non-null outline or shape collection selects the complex renderer even when it is empty;
      // otherwise only a width or variable width in the point group does.
      if (containsPolyline && (hasVariableWidth(polylineStyle) || outlineStyles != null || shapeStyles != null)) {
        renderer = RendererType.COMPLEX_LINE;
      }
      else {
        renderer = RendererType.SIMPLE_LINE;
      }
      LayerKey textKey = labelStyler.keyFor(pointStyle);
      LayerKey iconKey = iconStyler.keyFor(iconStyle);
      LayerKey polylineKey = pointStyler.groupKey(polylineStyle);
      LayerKey outlineKey = outlineStyler.groupKey(outlineStyles);
      LayerKey shapeKey = shapeStyler.groupKey(shapeStyles);
      boolean hole = StyleUtil.hasHoles(styles);
      boolean axisTextPadding = StyleUtil.hasAxisPadding(pointStyle);
      DiscretizationSettingsBuilder geometry;
      // Text or icons with lines need both interior triangles and outline primitives. The axis
      // precision is max(100000, precision) when the text style has axis padding and 0 otherwise.
      // Example: precision 250 gives 100000, precision 200000 gives 200000.
      if ((containsColoredText || iconStyle != null) && containsPolyline) {
        geometry = new DiscretizationSettingsBuilder()
            .addPrimitiveType(PrimitiveType.TRIANGLES)
            .addPrimitiveType(renderer.getPrimitiveType())
            .setPrecision(elevation)
            .setAxisPrecision(axisTextPadding ? Math.max(100000.0, elevation) : 0.0)
            .setFlags(DiscretizationFlag.INTERIOR, DiscretizationFlag.OUTLINE)
            .setStyles(lineStyle);
      }
      else if (containsColoredText || iconStyle != null){
        geometry = new DiscretizationSettingsBuilder()
            .addPrimitiveType(PrimitiveType.TRIANGLES)
            .setPrecision(elevation)
            .setFlags(DiscretizationFlag.INTERIOR)
            .setAxisPrecision(axisTextPadding ? Math.max(100000.0, elevation) : 0.0)
            .setStyles(lineStyle);
      }
      else {
        geometry = new DiscretizationSettingsBuilder()
            .addPrimitiveType(renderer.getPrimitiveType())
            .setPrecision(elevation)
            .setFlags(DiscretizationFlag.OUTLINE)
            .setStyles(lineStyle);
      }
      DiscretizationSettingsSupport.setScalePower(geometry, scalePower);
      boolean classifierPadded = drape && containsPolyline && StyleUtil.isClassifierPadded(polylineStyle);
      // Object-grounded means draping with a text or icon style in OBJECT_DEPENDENT mode; such
      // text and icons use DrapedRepresentationBuilder.
      boolean objectGrounded = drape && (pointStyle != null && ElevationMode.OBJECT_DEPENDENT == pointStyle.getElevationMode() || iconStyle != null && ElevationMode.OBJECT_DEPENDENT == iconStyle.getElevationMode());

      Collection<ILspVertexAttribute> rendererAdds = new ArrayList<>(5);

      if (drape && !first && !hole) { //snapping needs to be obtained
        rendererAdds.add(new SnapAttribute(strokeContext));
      }
      if (hole || objectGrounded || classifierPadded || !drape) {
        if (DepthPeeling.isEnabled(paintState, owningPainter().getRenderingMode())) {
          rendererAdds.add(new DepthIndexAttribute(strokeContext));
        }
      }

      List<RepresentationBuilder> batches = new ArrayList<>(2);
      if (containsPolyline && polylineStyle != null) {
        batches.add(createBatch(strokeContext, drape, first, polylineStyle, renderer, polylineKey, hole, classifierPadded, rendererAdds));
      }
      if (pointStyle != null) {
        // Each builder gets its own copy of the shared attributes, so additions for text do not
        // leak into the icon or line builders.
        List<ILspVertexAttribute> finalRenderers = new ArrayList<>(rendererAdds);
        if (strokeContext.needsOrdering()) {
          finalRenderers.add(new OrderAttribute(strokeContext));
        }
        if (StyleUtil.hasAxisPadding(pointStyle)) {
          finalRenderers.add(new PaddingAttribute(pointStyle, strokeContext, first));
        }

        // An ABOVE_TERRAIN text style in draping mode gets a width attribute with no buffer
        // instead of snapping.
        if (drape && ElevationMode.ABOVE_TERRAIN.equals(pointStyle.getElevationMode())) {
          //no snapping for this style
          finalRenderers.add(new WidthAttribute(null, strokeContext));
        }

        // Color is added last, after ordering, padding and width.
        finalRenderers.add(new ColorAttribute(pointStyle.getColor(), strokeContext));

        RepresentationBuilder batch;
        if (objectGrounded) {
          batch = new DrapedRepresentationBuilder(Collections.singletonList(pointStyle), textKey,
                                                  RendererType.POINT, finalRenderers, Collections.EMPTY_LIST, strokeContext);
        }
        else {
          batch = new DefaultRepresentationBuilder(Collections.singletonList(pointStyle), textKey,
                                                   RendererType.POINT, finalRenderers, Collections.EMPTY_LIST, strokeContext);
        }
        batches.add(batch);
      }
      if (iconStyle != null) {
        final List<ILspVertexAttribute> finalRenderers = new ArrayList<>(rendererAdds);
        if (strokeContext.needsOrdering()) {
          finalRenderers.add(new OrderAttribute(strokeContext));
        }
        if (drape && ElevationMode.ABOVE_TERRAIN == iconStyle.getElevationMode()) {
          //no snapping for this style
          finalRenderers.add(new WidthAttribute(null, strokeContext));
        }

        finalRenderers.add(new ImageAttribute(strokeContext, iconStyle));

        RepresentationBuilder batch;
        if (objectGrounded) {
          batch = new DrapedRepresentationBuilder(Collections.singletonList(iconStyle), iconKey,
                                                  RendererType.POINT, finalRenderers, Collections.EMPTY_LIST, strokeContext);
        }
        else {
          batch = new DefaultRepresentationBuilder(Collections.singletonList(iconStyle), iconKey,
                                                   RendererType.POINT, finalRenderers, Collections.EMPTY_LIST, strokeContext);
        }
        batches.add(batch);
      }

      // Outline and shape styles get their own builders, keyed by their group keys, and receive
      // the same geometry as the others.
      if (outlineStyles != null) {
        batches.add(new OutlineRepresentationBuilder(outlineStyles, outlineKey, strokeContext));
      }
      if (shapeStyles != null) {
        batches.add(new ShapeRepresentationBuilder(shapeStyles, shapeKey, strokeContext));
      }
      addStyledEntries(values, hole, geometry, batches, strokeContext, null, batchManager);
    }
  }

  /**
   * Assembles the attributes and stroke styles for a line representation. It adds padding for a
   * padded style, a width attribute for draped lines needing snapping, a width stroke for non-zero
   * line widths, an image attribute for patterns and ordering if required. Classifier-padded lines
   * use the draped builder.
   */
  private RepresentationBuilder createBatch(final StrokeContext strokeContext, boolean drape, boolean first, Collection<? extends ALspStyle> polylineStyle, RendererType renderer, LayerKey key, boolean hole, boolean classifierPadded, Collection<ILspVertexAttribute> rendererAdds)
  {
    final List<ILspVertexAttribute> finalRenderers = new ArrayList<>(rendererAdds);
    final PaddedStyle iconStyle = findIconStyle(polylineStyle);
    // Padding uses the first padded style found in the collection; with none, nothing is added.
    if (StyleUtil.isPadded(iconStyle)) {
      finalRenderers.add(new PaddingAttribute(iconStyle, strokeContext, first));
    }

    if (drape && !first && !hole && needsDraping(polylineStyle)) {
      //snapping needs to be obtained for ordering
      finalRenderers.add(new WidthAttribute(null, strokeContext));
    }

    List polylineStrokeStyles = Collections.EMPTY_LIST;
    // A non-zero width gets a draped width stroke when draping and a screen width stroke
    // otherwise; zero width gets no stroke styles.
    if (hasLineWidth(polylineStyle)) {
      if (drape) {
        polylineStrokeStyles = Collections.singletonList(new DrapedWidthStroke(strokeContext));
      }
      else {
        polylineStrokeStyles = Collections.singletonList(new ScreenWidthStroke(strokeContext));
      }
    }
    if (polylineStyle.stream().anyMatch(PatternStyle.class::isInstance)) {
      finalRenderers.add(new ImageAttribute(strokeContext, (List) polylineStyle));
    }
    if (strokeContext.needsOrdering()) {
      finalRenderers.add(new OrderAttribute(strokeContext));
    }

    if (classifierPadded) {
      return new DrapedRepresentationBuilder(polylineStyle, key, renderer, finalRenderers, polylineStrokeStyles, strokeContext);
    }
    else {
      return new DefaultRepresentationBuilder(polylineStyle, key, renderer, finalRenderers, polylineStrokeStyles, strokeContext);
    }
  }

  /**
   * Discretizes each object once per target provider and feeds the result to every builder. For
   * each provider it sets the transformation (parentTransform wins when given), builds the
   * parameters once, and calls startGroup, startObject, addGeometry and finishGroup. Meshes and
   * objects with no resolved target are skipped. Failures on an interrupted thread abort the
   * update; other failures are logged and that object gets a null vertex array.
   */
  private void addStyledEntries(Map<ALspStyleTargetProvider, ? extends Collection<Object>> styleDefinitionMap,
                                boolean hole,
                                DiscretizationSettingsBuilder discretizationSettings,
                                List<RepresentationBuilder> renderers,
                                final StrokeContext strokeContext,
                                final ModelXYZWorldTransformation parentTransform,
                                BatchManager batchManager) throws InterruptedException
  {
    RenderingOptions lightspeedStyle = styleContext();
    final ArrayList spaceForReuse = new ReusableList<>();
    final List<VertexArray> renderCache = new ArrayList<>();
    for (Map.Entry<ALspStyleTargetProvider, ? extends Collection<Object>> entry : styleDefinitionMap.entrySet()) {
      ALspStyleTargetProvider styleTargetProvider = entry.getKey();
      ModelXYZWorldTransformation transformation = expandTransform(styleTargetProvider, strokeContext);
      if (parentTransform != null) {
        discretizationSettings.setTransformation(parentTransform);
      }
      else {
        discretizationSettings.setTransformation(transformation);
      }
      Collection<Object> domainObjects = entry.getValue();
      TLspShapeDiscretizationParameters geometryReference = discretizationSettings.build();
      // With the POINTS flag set, point geometry is passed to builders directly, without a vertex
      // array.
      boolean onlyPoints = geometryReference.getFlags().contains(DiscretizationFlag.POINTS);

      for (int i = 0; i < renderers.size(); i++) {
        renderers.get(i).startGroup(domainObjects, styleTargetProvider);
      }
      for (final Object domainObject : domainObjects) {
        Object geometry = domainObject;
        for (int i = 0; i < renderers.size(); i++) {
          renderers.get(i).startObject(domainObject);
        }
        if (styleTargetProvider != null) {
          spaceForReuse.clear();
          // Objects whose provider yields no targets are skipped; the targets found are merged
          // into one geometry.
          StyleTargetResolver.collectTargets(domainObject, styleTargetProvider, strokeContext.getLayerView(), spaceForReuse);
          if (spaceForReuse.isEmpty()) {
            continue;
          }
          geometry = StyleTargetResolver.merge(spaceForReuse);
        }

        if (geometry instanceof Mesh3D
            || geometry instanceof MeshObject) {
          continue; // not applicable
        }

        if (!(geometry instanceof ILcdShape)) {
          // Non-shape objects are converted to a shape when possible and otherwise passed on as
          // they are.
          ILcdShape shape = Shapes.fromDomainObject(geometry);
          if (shape != null) {
            geometry = shape;
          }
        }

        if (geometry instanceof ILcdPoint && onlyPoints) {
          for (int i = 0; i < renderers.size(); i++) {
            renderers.get(i).addGeometry(geometry, null);
          }
        }
        else {
          VertexArray vertexArray = null;
          //do not catch InterruptedException with following statement!!!
          if (disposed) {
            handleException(new InterruptedException("Thread is not interrupted, but vertex array has been disposed!"), batchManager);
          }
          final boolean terrainStyling = StyleTargets.isStyleTargetNull(styleTargetProvider, strokeContext.getLayerView());
          final int vertexEstimate = vertexCount(geometry);
          // Draped vertex arrays are used only when the context asks for them and the provider is
          // not a null style target.
          VertexArray newVertexArray = strokeContext.usesDrapedVertexArrays() && !terrainStyling
                                       ? new DrapedVertexArray(bufferPool(), vertexEstimate)
                                       : new DefaultVertexArray(bufferPool(), vertexEstimate);
          renderCache.add(newVertexArray);
          try {
            vertexArray = discretizeShape(newVertexArray, strokeContext.getLayerView(), geometry, lightspeedStyle, geometryReference);
          }
          catch (Exception e) {
            // On an interrupted thread the failure aborts the whole update; otherwise it is logged
            // and builders receive a null vertex array for this object.
            if (Thread.currentThread().isInterrupted()) {
              handleException(e, batchManager);
            }
            else {
              sLogger.error(e.getMessage(), e); // do not stop painting for other objects
            }
          }
          for (int i = 0; i < renderers.size(); i++) {
            renderers.get(i).addGeometry(geometry, vertexArray);
          }
        }
      }
      for (int i = 0; i < renderers.size(); i++) {
        RepresentationBuilder generalRenderer = renderers.get(i);
        generalRenderer.finishGroup(styleTargetProvider, batchManager, hole);
      }
    }
    // Every vertex array created in this call is cleared after all groups are finished.
    for (int i = 0; i < renderCache.size(); i++) {
      renderCache.get(i).clear();
    }
  }

  /**
   * Initial vertex capacity: 1 for a point, 10 for anything else.
   */
  private static int vertexCount(Object geometry)
  {
    return geometry instanceof ILcdPoint ? 1 : 10;
  }

  /**
   * Picks the transformation for a target provider: identity for a null style target, a new
   * reference-to-world transformation when the provider's target reference differs from the
   * layer's model reference, and the layer's own transformation otherwise. References are compared
   * by identity, so an equal but distinct reference also gets a new transformation.
   */
  private static ModelXYZWorldTransformation expandTransform(ALspStyleTargetProvider styleTargetProvider, final StrokeContext paintContext)
  {
    ModelXYZWorldTransformation transformation = paintContext.getLayerView().getModelXYZWorldTransformation();
    if (StyleTargets.isStyleTargetNull(styleTargetProvider, paintContext.getLayerView())) {
      transformation = new IdentityModelXYZWorldTransformation();
    }
    else if (styleTargetProvider != null) {
      ILcdModelReference modelReference = styleTargetProvider.getStyleTargetReference(paintContext.getLayerView());
      if (modelReference != paintContext.getLayerView().getModelReference()) {
        DefaultModelXYZWorldTransformation transformation2D = new DefaultModelXYZWorldTransformation();
        transformation2D.setModelReference(modelReference);
        transformation2D.setXYZWorldReference(paintContext.getLayerView().getXYZWorldReference());
        transformation = transformation2D;
      }
    }
    return transformation;
  }


  /**
   * Only the first style is checked in practice: any style that is not a TLspLineStyle makes this
   * return false straight away.
   */
  private boolean hasLineWidth(Collection<? extends ALspStyle> polylineStyle)
  {
    for (ALspStyle lineStyleCandidate : polylineStyle) {
      if (lineStyleCandidate instanceof TLspLineStyle) {
        TLspLineStyle lineStyle = (TLspLineStyle) lineStyleCandidate;
        // A width of exactly 0.0 counts as no width.
        if (lineStyle.getWidth() != 0.0) {
          return true;
        }
      }
      else {
        return false;
      }
    }
    return false;
  }

  /**
   * Returns true when some grounded style is ABOVE_TERRAIN or ON_TERRAIN, or is a
   * PointDependentStyle or IconStyle in OBJECT_DEPENDENT mode. An OBJECT_DEPENDENT grounded style
   * of any other type does not count.
   */
  public static boolean needsDraping(Collection<? extends ALspStyle> polylineStyle)
  {
    boolean polyLine = false;
    for (ALspStyle lineStyleCandidate : polylineStyle) {
      if (lineStyleCandidate instanceof GroundedStyle) {
        GroundedStyle grounding = (GroundedStyle) lineStyleCandidate;
        ElevationMode resolvedGrounding = grounding.getElevationMode();
        boolean modelGrounding = ElevationMode.ABOVE_TERRAIN.equals(resolvedGrounding) ||
                                 ElevationMode.ON_TERRAIN.equals(resolvedGrounding);
        boolean objectGrounding = lineStyleCandidate instanceof PointDependentStyle ||
                                  lineStyleCandidate instanceof IconStyle;
        if (modelGrounding || objectGrounding && ElevationMode.OBJECT_DEPENDENT.equals(resolvedGrounding)) {
          polyLine = true;
          break;
        }
      }
    }
    return polyLine;
  }

  private void addPaintableEntries(Map<ALspStyleTargetProvider, List<Object>> styleDefinitionMap,
                                   Collection<IconStyle> pointDependentStyles,
                                   Collection<IconStyle> pointDependentIconStyles,
                                   Collection<IconStyle> lineDependentStyles,
                                   Collection<IconStyle> lineDependentIconStyles,
                                   Collection<ComplexPolygonStyle> polygonStyles,
                                   Collection<TextureStyle> textureStyles,
                                   final StrokeContext strokeContext,
                                   BatchManager batchManager) throws InterruptedException
  {
    // without draping, the icon styles are merged into the regular point- and line-dependent styles
    if (pointDependentIconStyles != null && !strokeContext.isDraping()) {
      // addAll changes the caller's collection in place. Line-dependent icon styles are merged
      // only within this branch, which requires point-dependent icon styles to be present.
      if (pointDependentStyles == null) {
        pointDependentStyles = pointDependentIconStyles;
      }
      else {
        pointDependentStyles.addAll(pointDependentIconStyles);
      }
      if (lineDependentStyles == null) {
        lineDependentStyles = lineDependentIconStyles;
      }
      else if (lineDependentIconStyles != null) {
        lineDependentStyles.addAll(lineDependentIconStyles);
      }
      lineDependentIconStyles = null;
      pointDependentIconStyles = null;
    }

    // Non-short-circuit ors evaluate every check. Draping applies if any dependent style set is
    // point-dependent draped, or if textures exist and their targets need snapping.
    boolean pointDependentDrape = StyleUtil.isPointDependentDraped(pointDependentStyles) | StyleUtil.isPointDependentDraped(pointDependentIconStyles) |
                                  StyleUtil.isPointDependentDraped(lineDependentStyles) | StyleUtil.isPointDependentDraped(lineDependentIconStyles) |
                                  (textureStyles != null && !textureStyles.isEmpty() && StyleUtil.needsSnapping(styleDefinitionMap, strokeContext.getLayerView()));
    // Snapping requires dependent draping, non-empty textures and dynamic draping of the targets.
    boolean pointDependentSnapping =
        pointDependentDrape && textureStyles != null && !textureStyles.isEmpty() && StyleUtil.needsDynamicDraping(styleDefinitionMap, strokeContext.getLayerView());
    boolean drape = isTerrainDraping();
    boolean separateIconStyles = pointDependentIconStyles != null || lineDependentIconStyles != null;

    // One builder gathers all objects as points with an identity transformation, then
    // createBatches splits them per style group into batches.
    PointDependentBuilder renderer =
        new PointDependentBuilder(pointDependentDrape, pointDependentSnapping, separateIconStyles, strokeContext, pointDependentStyler, pointDependentIconStyler, lineDependentStyler, lineDependentIconStyler, drape);
    addStyledEntries(styleDefinitionMap, false, pointStyle(), Collections.singletonList(renderer), strokeContext, new IdentityModelXYZWorldTransformation(), batchManager);

    renderer.createBatches(batchManager, pointDependentStyles, pointDependentIconStyles, lineDependentStyles, lineDependentIconStyles, polygonStyles, textureStyles, strokeContext);
  }

  private boolean isTerrainDraping()
  {
    // Returns false once the owner has been collected.
    CachedOwner painter = owner.get();
    return painter != null ? RenderingMode.TERRAIN_DRAPING.equals(painter.getRenderingMode()) : false;
  }

  /**
   * Returns a new builder on each call, because callers set the transformation and build from it.
   */
  private static DiscretizationSettingsBuilder pointStyle()
  {
    return new DiscretizationSettingsBuilder()
        .setFlags(DiscretizationFlag.POINTS)
        .addPrimitiveType(PrimitiveType.POINTS)
        .setTransformation(new IdentityModelXYZWorldTransformation());
  }

  /**
   * Groups the icon styles by the key each gets on its own, then adds one set of point
   * representations per key. Styles with equal keys share a batch.
   */
  static void addEntriesByKey(final StyleGroup<? extends ALspStyle, IconStyle> styleGroup, final Collection<IconStyle> styles,
                              final List<PointRepresentation> objects, boolean drapeTerrain, boolean withElevation, int zIndex, final StrokeContext strokeContext, BatchManager batchManager) throws InterruptedException
  {
    Map stylePerKey = new HashMap<>();
    for (IconStyle style : styles) {
      ((List) stylePerKey.computeIfAbsent(styleGroup.groupKey(Collections.singletonList(style)),
                                          (Function<LayerKey, List>) key -> new ArrayList<>())).add(style);
    }
    for (LayerKey objectKey : (Set<LayerKey>) stylePerKey.keySet()) {
      addEntriesForKey(objectKey, (Collection) stylePerKey.get(objectKey), objects, withElevation, zIndex, strokeContext, batchManager);
    }
  }

  /**
   * Builds one PointRepresentation per style over the same object list and adds all of them to the
   * batch manager in one call. Missing offsets count as 0,0. Draping applies to OBJECT_DEPENDENT,
   * ABOVE_TERRAIN and ON_TERRAIN, while onTerrain holds only for ON_TERRAIN; snapping comes from
   * the key.
   */
  private static void addEntriesForKey(LayerKey key, Collection<IconStyle> pointStyler,
                                       List<PointRepresentation> objects, boolean withElevation, int zIndex, final StrokeContext strokeContext, BatchManager batchManager)
  {
    List<PointRepresentation> defaultStyles = new ArrayList<>(pointStyler.size());
    for (IconStyle style : pointStyler) {
      boolean pointDependentDrape = StyleUtil.isPointDependentDraped(Collections.singletonList(style));
      final ALspStyle baseStyle = style.getBaseStyle();
      Offset dimensions = style.getOffset();
      float offsetX = dimensions != null ? dimensions.getOffsetX() : 0.0F;
      float offsetY = dimensions != null ? dimensions.getOffsetY() : 0.0F;

      ElevationMode grounding = style.getElevationMode();
      boolean objectDependent = ElevationMode.OBJECT_DEPENDENT.equals(grounding);
      boolean drapeTerrain = objectDependent ||
                             ElevationMode.ABOVE_TERRAIN.equals(grounding) ||
                             ElevationMode.ON_TERRAIN.equals(grounding);
      boolean onTerrain = ElevationMode.ON_TERRAIN.equals(grounding);
      Collection styleParameters = StyleParametersFactory.forStyle(style).getParameters();
      defaultStyles.add(PointRepresentations.create(objects, zIndex, pointDependentDrape,
                                                    withElevation, objectDependent, onTerrain, drapeTerrain,
                                                    key.isSnapping(),
                                                    offsetX, offsetY, style.getPriority(),
                                                    strokeContext, baseStyle, styleParameters));
    }
    batchManager.addPoints(pointStyler, key, false, defaultStyles);
  }

  private void installTerrainListener(final TLspContext layerView)
  {
    // The listener is kept in a field so dispose can unregister it from the same view.
    terrainListener = new TerrainChangeListener(this, layerView.getLayer(), layerView.getView());
    layerView.getView().getServices().getTerrainSupport().addTerrainListener(terrainListener);
  }

  /**
   * Aborts the batch manager if given. On an interrupted thread it logs the cause at debug level
   * and throws a new InterruptedException. Otherwise it rethrows runtime exceptions and
   * InterruptedExceptions unchanged and wraps any other exception in a RuntimeException. With no
   * exception and no interrupt, it returns normally.
   */
  private static void handleException(Exception e, BatchManager batchManager) throws InterruptedException
  {
    if (batchManager != null) {
      batchManager.abort();
    }
    if (Thread.currentThread().isInterrupted()) {
      if (e != null) {
        sLogger.debug(e.getMessage(), e);
      }
      throw new InterruptedException();
    }
    if (e != null) {
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      else if (e instanceof InterruptedException) {
        throw (InterruptedException) e;
      }
      else {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Oriented sources get an OrientedLocation with sampled elevation, using the source's heading
   * and pitch when it has rotation and zero otherwise; other sources get a plain ScaledLocation.
   */
  private static ScaledLocation createLocation(PointSource styleGroup, int i, ILcdPoint pos, float z, TLspContext layerView)
  {
    if (styleGroup.isOriented()) {
      if (styleGroup.hasRotation()) {
        return new OrientedLocation(z, pos, sampleElevation(pos, styleGroup.getElevation(i), layerView),
                                    styleGroup.getHeading(i), styleGroup.getPitch(i));
      }
      return new OrientedLocation(z, pos, sampleElevation(pos, styleGroup.getElevation(i), layerView), 0.0, 0.0);
    }
    else {
      return new ScaledLocation(z, pos);
    }
  }

  private static double sampleElevation(ILcdPoint pos, double elevation, TLspContext layerView)
  {
    // Elevation is sampled only for grid world references that are not raster grid references;
    // failures and all other references keep the given elevation.
    if (!(layerView.getXYZWorldReference() instanceof RasterGridReference)
        && layerView.getXYZWorldReference() instanceof ILcdGridReference) {
      try {
        return new ElevationSampler().getElevation(pos, elevation, layerView.getModelXYZWorldTransformation());
      }
      catch (ElevationException exception) {
        return elevation;
      }
    }
    return elevation;
  }

  private static VertexArray discretizeShape(VertexArray vertexArray, TLspContext styleContext, final Object geometry,
                                             RenderingOptions lightspeedStyle, TLspShapeDiscretizationParameters geometryReference) throws TLspDiscretizationException
  {
    // The rendering options fill the vertex array; the primitives are then converted to the types
    // requested in the parameters.
    lightspeedStyle.discretizeSFCT(geometry, geometryReference, styleContext, vertexArray);
    applyDiscretizationFlags(geometryReference.getPrimitiveTypes(), vertexArray);
    return vertexArray;
  }

  private static void applyDiscretizationFlags(Set<PrimitiveType> supportedPrimitives, VertexArray shapeData)
  {
    // When triangle strips are requested, strips are built (also keeping triangles if requested);
    // otherwise primitives are converted according to the triangle and line-strip requests, and a
    // null set requests neither.
    if (supportedPrimitives != null && supportedPrimitives.contains(PrimitiveType.TRIANGLE_STRIPS)) {
      StripConverter.convert(shapeData, supportedPrimitives.contains(PrimitiveType.TRIANGLES), true);
    }
    else {
      PrimitiveConverter.convertPrimitives(shapeData, supportedPrimitives != null && supportedPrimitives.contains(PrimitiveType.TRIANGLES),
                                           supportedPrimitives != null && supportedPrimitives.contains(PrimitiveType.LINE_STRIPS));
    }
  }

  /**
   * True only if some primitive of the given type has at least one vertex; a null array gives
   * false.
   */
  private static boolean hasPrimitive(VertexArray shapeData, PrimitiveType seekType)
  {
    if (shapeData == null) {
      return false;
    }
    else {
      for (int i = 0; i < shapeData.getPrimitiveCount(); i++) {
        if (((Object) shapeData.getPrimitive(i).getType()).equals(seekType) && shapeData.getPrimitive(i).getVertexCount() != 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the first style that is a PaddedStyle and reports padding; null or empty input, or no
   * match, gives null.
   */
  private static PaddedStyle findIconStyle(Collection<? extends ALspStyle> polylineStyle)
  {
    if (polylineStyle != null && !polylineStyle.isEmpty()) {
      for (ALspStyle lineStyleCandidate : polylineStyle) {
        if (lineStyleCandidate instanceof PaddedStyle) {
          PaddedStyle iconStyle = (PaddedStyle) lineStyleCandidate;
          if (StyleUtil.isPadded(iconStyle)) {
            return iconStyle;
          }
        }
      }
    }
    return null;
  }

  /**
   * True when a style has a non-zero width or a variable width whose x is not -1. Example: width 0
   * with variable width x = -1 gives false.
   */
  private static boolean hasVariableWidth(Collection<TLspLineStyle> strokeStyle)
  {
    if (strokeStyle != null && !strokeStyle.isEmpty()) {
      for (TLspLineStyle stroke : strokeStyle) {
        if (stroke.getWidth() != 0.0 ||
            stroke.getVariableWidth() != null && stroke.getVariableWidth().getX() != -1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Removes the objects from every bucket, putting freed models into disposedPaintables, and drops
   * buckets left empty from the map.
   */
  private void removeFromBuckets(Collection removed, Map<Object, Bucket> newBounds, Collection<StrokeModel> disposedPaintables)
  {
    for (Iterator<Map.Entry<Object, Bucket>> iterator = newBounds.entrySet().iterator(); iterator.hasNext(); ) {
      Map.Entry<Object, Bucket> entry = iterator.next();
      entry.getValue().removeObjects(removed, disposedPaintables);
      if (entry.getValue().isEmpty()) {
        iterator.remove();
      }
    }
  }

  @Override
  public void moveObjects(Collection objects, LayerPaintable sendTo, TLspContext layerViewRef, boolean repaint)
  {
    // Removal happens first, so the objects leave this paintable before the target records them.
    removeObjects(objects, layerViewRef, repaint);
    sendTo.addObjects(objects, layerViewRef, repaint);
  }

  @Override
  public void stylesChanged(Collection<Object> collection, TLspContext layerView)
  {
    markStylesChanged(collection, false, layerView);
  }

  /**
   * Records style-changed objects and schedules an update. Without a styler, the objects are
   * treated as plain updates instead. With replace, the given collection becomes the set itself,
   * so it must be a Set; restyleAll passes a fresh copy.
   */
  private void markStylesChanged(Collection<Object> collection, boolean replace, TLspContext layerView)
  {
    if (styler() == null) {
      updateObjects(collection, layerView, false);
      scheduleUpdate(layerView, "UNSYNCED_STYLER_CHANGE_" + unsyncedCounter.incrementAndGet(), null);
      return;
    }
    boolean modelLockTaken = false;
    ILcdModel model = layerView.getModel();
    try {
      modelLockTaken = beginModelWrite(model);
      synchronized (eventLock) {
        if (replace) {
          styleChangedObjects = (Set<Object>) collection;
        }
        else {
          styleChangedObjects.addAll(collection);
        }
        // scheduleUpdate takes eventLock again; Java monitors are reentrant, so this nested call
        // does not block.
        scheduleUpdate(layerView, "UNSYNCED_STYLE_CHANGE_" + unsyncedCounter.incrementAndGet(), null);
      }
    }
    finally {
      if (modelLockTaken) {
        ModelLocks.unlock(model);
      }
    }
  }

  /**
   * Restyles objects into newBounds. When no bucket holds any of them, they are grouped as new
   * objects. Otherwise a BucketRegrouper fills both the per-bucket moves and the new-geometry
   * groups, the objects are detached from their old buckets, and the moves are applied. Any
   * objects that need new geometry are then built through a BatchManager, which is finished at the
   * end.
   */
  private void restyleObjects(StyleCollector u, Collection<Object> objects, Map<Object, Bucket> newBounds, final StrokeContext strokeContext) throws InterruptedException
  {
    if (sLogger.isDebugEnabled()) {
      sLogger.debug(System.identityHashCode(this) + " Update va for: " + getPaintState().toString() + objects.size());
    }
    Map<Object, Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>>> groupedObjectsPerStyles = new HashMap<>();
    Map<Object, TLcdPair<Bucket, Object>> bucketsToUpdate = findChangedBuckets(objects, newBounds);
    if (bucketsToUpdate.isEmpty()) {
      u.process(new NewObjectGrouper(this, groupedObjectsPerStyles));
    }
    else {
      TwoLevelMap<Bucket, Object, TLcdPair<Collection<ALspStyle>, Map<StyleLabel, Collection<Object>>>> groupByBucketStyleLabel = new TwoLevelMap<>();
      scheduleBucketUpdates(bucketsToUpdate, u, newBounds, groupedObjectsPerStyles, groupByBucketStyleLabel, strokeContext.getLayerView());
      applyBucketChanges(groupByBucketStyleLabel, newBounds, strokeContext);
    }
    if (!groupedObjectsPerStyles.isEmpty()) {
      BatchManager batchManager = new BatchManager(newBounds, paintableSet(), owningPainter().getBatchSettings(), strokeContext);
      for (Map.Entry<Object, Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>>> groupedObjectsPerStyleEntries : groupedObjectsPerStyles.entrySet()) {
        addGroupEntries(groupedObjectsPerStyleEntries.getValue(), strokeContext, batchManager);
      }
      batchManager.finish();
    }
  }

  /**
   * Moves objects per source bucket and key into target buckets, then removes any source bucket
   * left empty from the map values.
   */
  private void applyBucketChanges(TwoLevelMap<Bucket, Object, TLcdPair<Collection<ALspStyle>, Map<StyleLabel, Collection<Object>>>> groupByBucketStyleLabel,
                                  Map<Object, Bucket> newBounds, final StrokeContext strokeContext)
  {
    for (Map.Entry entry : (Set<Map.Entry>) (Set) groupByBucketStyleLabel.entrySet()) {
      for (Map.Entry keyEntry : (Set<Map.Entry>) ((Map) entry.getValue()).entrySet()) {
        final Collection styling = (Collection) ((TLcdPair) keyEntry.getValue()).getKey();
        Map bucketAndObjects = (Map) ((TLcdPair) keyEntry.getValue()).getValue();
        Bucket fromBucket = (Bucket) entry.getKey();
        moveToBucket(fromBucket, bucketAndObjects, styling, (LayerKey) keyEntry.getKey(), newBounds, strokeContext);
      }
      if (((Bucket) entry.getKey()).isEmpty()) {
        newBounds.values().remove(entry.getKey());
      }
    }
  }

  private void scheduleBucketUpdates(Map<Object, TLcdPair<Bucket, Object>> bucketsToUpdate, StyleCollector u,
                                     Map<Object, Bucket> newBounds,
                                     Map<Object, Map<Collection<? extends ALspStyle>, Map<ALspStyleTargetProvider, List<Object>>>> groupedObjectsPerStyles,
                                     TwoLevelMap<Bucket, Object, TLcdPair<Collection<ALspStyle>, Map<StyleLabel, Collection<Object>>>> groupByBucketStyleLabel, final TLspContext layerViewRef)
  {
    // Detaching runs after the regrouper has read the buckets, so it sees their contents before
    // any objects are taken out.
    u.process(new BucketRegrouper(this, layerViewRef, newBounds, bucketsToUpdate, groupByBucketStyleLabel, groupedObjectsPerStyles));
    for (TLcdPair<Bucket, Object> objectsPerBucket : bucketsToUpdate.values()) {
      objectsPerBucket.getKey().detachObjects(objectsPerBucket.getValue(), paintableSet());
    }
  }

  /**
   * Dependent stylers split the changed styles into several key and style pairs; every other group
   * yields one pair with its group key.
   */
  private static Iterable<TLcdPair<LayerKey, Collection<ALspStyle>>> iterableFor(StyleGroup<ALspStyle, ALspStyle> styleGroup, Collection<ALspStyle> changedStyles)
  {
    if ((Object) styleGroup instanceof PointDependentStyler) {
      return (Iterable<TLcdPair<LayerKey, Collection<ALspStyle>>>) (Iterable) ((PointDependentStyler) (Object) styleGroup)
          .splitByKey((Collection<IconStyle>) (Collection) changedStyles);
    }
    else if ((Object) styleGroup instanceof LineDependentStyler) {
      return (Iterable<TLcdPair<LayerKey, Collection<ALspStyle>>>) (Iterable) ((LineDependentStyler) (Object) styleGroup)
          .splitByKey((Collection<IconStyle>) (Collection) changedStyles);
    }
    else {
      return Collections.singletonList(new TLcdPair(styleGroup.groupKey(changedStyles), changedStyles));
    }
  }

  /**
   * Maps each bucket key to the bucket and the objects it holds out of the given ones; buckets
   * holding none are left out.
   */
  static Map<Object, TLcdPair<Bucket, Object>> findChangedBuckets(Collection<Object> objects, Map<Object, Bucket> newBounds)
  {
    Map<Object, TLcdPair<Bucket, Object>> bucketsToUpdate = new HashMap<>();
    for (Map.Entry<Object, Bucket> entry : newBounds.entrySet()) {
      // Inspect whether we have any of the given objects in this bucket
      Object objectsInBucket = entry.getValue().findObjects(objects);
      if (objectsInBucket != null) {
        bucketsToUpdate.put(entry.getKey(), new TLcdPair<>(entry.getValue(), objectsInBucket));
      }
    }
    return bucketsToUpdate;
  }

  /**
   * Finds or creates the target bucket for the key; a new one is a Batch sharing the source
   * batch's shared models, which assumes the source is a Batch. Moving into the same bucket does
   * nothing, and a target still empty afterwards is removed again.
   */
  private void moveToBucket(Bucket fromBucket, Map<StyleLabel, Collection<Object>> objectsPerBucket, Collection<? extends ALspStyle> styling, LayerKey key, Map<Object, Bucket> newBuckets, final StrokeContext strokeContext)
  {
    Bucket targetBucket = newBuckets.get(key);
    if (targetBucket == null) {
      targetBucket = new Batch(styling, ((Batch) fromBucket).getSharedModels(), key, owningPainter().getBatchSettings(), strokeContext);
      newBuckets.put(key, targetBucket);
    }
    if (fromBucket != targetBucket) {
      fromBucket.moveObjects(targetBucket, objectsPerBucket, paintableSet(), paintableSet());
      if (targetBucket.isEmpty()) {
        newBuckets.remove(key);
      }
    }
  }

  @Override
  public void restyleAll(TLspContext layerView)
  {
    //synchronize on modified objects
    Set<Object> addedObjects;
    // The added set is copied under eventLock; notify wakes one thread waiting on eventLock, if
    // any.
    synchronized (eventLock) {
      try {
        addedObjects = StyleUtil.copy(this.addedObjects);
      }
      finally {
        eventLock.notify();
      }
    }
    //update styles of corresponding objects directly
    markStylesChanged(addedObjects, true, layerView);
  }

  /**
   * Computes the union of the object's bounds over the buckets that contain it and have a style
   * compatible with this pass, working on this thread's copy under the update lock. The result is
   * then grown on every side by the largest world-scaling size range among those buckets' styles.
   * No compatible bounds throws TLcdNoBoundsException.
   */
  @Override
  public void getBounds(Object o, TLspPaintPass drape, TLspContext layerView, ILcd3DEditableBounds toMutate) throws TLcdNoBoundsException
  {
    boolean compatible = false;
    int compatibleStyles = 0;
    double worldScaledStyles = 0.0;
    getUpdateLock().lock();
    try {
      if (currentBounds == null) {
        throw new TLcdNoBoundsException("No bounds for object : " + o);
      }
      if (threadBoundsCache == null) {
        threadBoundsCache = Collections.synchronizedMap(new WeakKeyHashMap());
      }
      Map<Object, Bucket> currentCache = threadCopy(currentBounds, threadBoundsCache);

      for (Bucket value : currentCache.values()) {
        if (value.contains(o)) {
          int requestedCompatible = 0;
          for (ALspStyle style : value.getStyles()) {
            if (style.isCompatible(drape)) {
              requestedCompatible = 1;
            }

            // The margin is taken from every bucket that contains the object, compatible or not:
            // maximum size minus minimum size at scale 1.
            if (style instanceof ScalableStyle && ((ScalableStyle) style).getScaleMode() == ScaleMode.WORLD_SCALING) {
              worldScaledStyles = Math.max(worldScaledStyles,
                                           ScaleCalculator.getInstance().getMaximumSize((ScalableStyle) style, 1.0)
                                           - ScaleCalculator.getInstance().getMinimumSize((ScalableStyle) style, 1.0));
            }
          }

          if (requestedCompatible != 0) {

            TLcdXYZBounds threadSafe = new TLcdXYZBounds();
            try {
              value.getBounds(o, null, layerView, threadSafe);
              compatibleStyles++;
              // The first bounds found are copied into toMutate; later ones extend it.
              if (compatible) {
                toMutate.setToIncludePoint3D(threadSafe);
              }
              else {
                toMutate.move3D(threadSafe.getLocation());
                toMutate.setWidth(threadSafe.getWidth());
                toMutate.setHeight(threadSafe.getHeight());
                toMutate.setDepth(threadSafe.getDepth());
                compatible = true;
              }
            }
            catch (TLcdNoBoundsException exception) {
              // not in this one, try the next
              sLogger.trace(exception.getMessage(), exception);
            }
          }
        }
      }
    }
    finally {
      getUpdateLock().unlock();
    }
    if (!compatible) {
      throw new TLcdNoBoundsException("No bounds for object : " + o);
    }
    else {
      // Grows each dimension by the margin and shifts by half of it to stay centered. Example:
      // margin 10, x 100 and width 50 become x 95 and width 60.
      toMutate.setWidth(toMutate.getWidth() + worldScaledStyles);
      toMutate.setHeight(toMutate.getHeight() + worldScaledStyles);
      toMutate.setDepth(toMutate.getDepth() + worldScaledStyles);
      toMutate.translate3D(-worldScaledStyles / 2.0, -worldScaledStyles / 2.0, -worldScaledStyles / 2.0);
    }
  }

  /**
   * Picks the object in the buckets of this thread's copy; the first bucket in map order that
   * returns a hit wins. Snapping keys give a PointTouchHit at the picked point. Other keys give a
   * ShapeTouchHit ordered by the key's z order and z index and the object's depth index.
   */
  @Override
  public TouchHit query(QueryContext queryContext, Object domainObject, TLspPaintPass drape, TLspContext layerViewRef)
  {
    getUpdateLock().lock();
    try {
      if (currentBounds == null) {
        return null;
      }
      else {
        if (threadBoundsCache == null) {
          threadBoundsCache = Collections.synchronizedMap(new WeakKeyHashMap());
        }
        Map<Object, Bucket> currentBounds = threadCopy(this.currentBounds, threadBoundsCache);
        Set<Map.Entry<Object, Bucket>> entries = currentBounds.entrySet();
        TouchHit result = null;
        TLcdXYZPoint back = new TLcdXYZPoint();
        for (Map.Entry<Object, Bucket> entry : entries) {
          boolean snapping = ((LayerKey) entry.getKey()).isSnapping();
          result = entry.getValue().pick(queryContext.getPickSettings(), domainObject, layerViewRef, drape, null, snapping, back);
          if (result != null) {
            if (snapping) {
              return new PointTouchHit(domainObject, back, false);
            }
            else {
              int domainIndex = DepthIndexAttribute.getInstance().getIndex(domainObject, layerViewRef);
              int zIndex = ((LayerKey) entry.getKey()).getZIndex();
              int zOrder = ((LayerKey) entry.getKey()).getZOrder();
              return new ShapeTouchHit(domainObject, ((ShapeStyledLayer) result).getShape(), ((ShapeStyledLayer) result).getAltitudeMode(), new PickOrder(zOrder, zIndex, domainIndex));
            }
          }
        }
      }
      return null;
    }
    finally {
      getUpdateLock().unlock();
    }
  }

  @Override
  public boolean isIdle(TLspContext layerViewRef)
  {
    // Idle as soon as the visibility tracker has no pending work; queued updates are not
    // considered.
    return !visibility.hasPendingWork();
  }

  final CachedOwner owningPainter()
  {
    // Null once the owner has been collected.
    return owner == null ? null : owner.get();
  }

  private ILspStyler styler()
  {
    return owningPainter().getStyler(getPaintState());
  }

  private RenderingOptions styleContext()
  {
    return owningPainter().getRenderingOptions();
  }

  private BufferPool bufferPool()
  {
    return CachedOwner.getBufferPool();
  }

  private Collection<StrokeModel> paintableSet()
  {
    return paintables;
  }

  /**
   * Unregisters the terrain listener and disposes at once when the updater is not running.
   * Otherwise it only marks the paintable disposed and cancels queued events, so later
   * scheduleUpdate calls report their callbacks ready right away.
   */
  @Override
  public void dispose()
  {
    super.dispose();
    synchronized (eventLock) {
      if (terrainListener != null) {
        ILspView view = terrainListener.view;
        if (view != null && view.getServices() != null) {
          view.getServices().getTerrainSupport().removeTerrainListener(terrainListener);
        }
        terrainListener = null;
      }
      // if the updater is not running, dispose right away
      if (!updater.isRunning()) {
        disposeNow();
      }
      else {
        disposed = true;
        //all existing events are pre-disposed, cancel them
        for (UpdateEvent pendingEvent : pendingEvents) {
          pendingEvent.cancel();
        }
        pendingEvents.clear();
      }
    }
  }

  /**
   * Cancels queued events, commits every pending update in list order, disposes all installed
   * buckets and releases their models to the buffer pool, and drops the installed map and thread
   * copies. It then releases the collected models from the painter, clears the set and marks the
   * paintable disposed.
   */
  final void disposeNow()
  {
    synchronized (eventLock) {
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("DISPOSE " + getPaintState());
      }
      if (!pendingEvents.isEmpty()) {
        for (UpdateEvent pendingEvent : pendingEvents) {
          pendingEvent.cancel();
        }
        pendingEvents.clear();
      }
    }
    synchronized (updateLock) {
      //commit any pending updates
      synchronized (pendingUpdates) {
        if (!pendingUpdates.isEmpty()) {
          // Pending updates are committed but stay in the list.
          for (int i = 0; i < pendingUpdates.size(); i++) {
            pendingUpdates.get(i).commit();
          }
        }
      }
      if (currentBounds != null) {
        Lock lock = getUpdateLock();
        try {
          lock.lock();
          for (Bucket bucket : currentBounds.values()) {
            bucket.disposeInto(paintableSet());
          }
          for (StrokeModel strokeModel : paintableSet()) {
            strokeModel.release(bufferPool());
          }
          currentBounds = null;
        }
        finally {
          lock.unlock();
        }
      }
      if (threadBoundsCache != null) {
        Lock lock = getUpdateLock();
        try {
          lock.lock();
          threadBoundsCache.clear();
          threadBoundsCache = null;
        }
        finally {
          lock.unlock();
        }
      }
      // Painter releases come last, using the models collected from the buckets and earlier
      // updates.
      BufferedPainter painter = currentPainter();
      addToPainter(paintableSet(), painter);
      paintableSet().clear();
      disposed = true;
    }
  }

  /**
   * Creates a collector for the objects, lets the styler fill it when one exists, and calls
   * destroy on it before returning it to the caller that processes it.
   */
  protected StyleCollector createUpdater(Collection<Object> objects, final TLspContext layerView)
  {
    StyleCollector updater = new PaintableStyleCollector(this, objects, layerView);

    // let the styler fill the collector
    if (styler() != null) {
      styler().style(objects, updater, layerView);
    }
    updater.destroy();
    return updater;
  }

  // expand the rendered style to the atomic styles which are required to visualize the representation
  private static List<ALspStyle> expandStyle(ALspStyle style, final ElevationMode currentGrounding)
  {
    // Markers, composite markers and shape styles are converted to density forms with the current
    // grounding; density and text styles pass through unchanged; any other style throws
    // IllegalArgumentException.
    if (style instanceof MarkerStyle) {
      return Collections.singletonList(DensityStyles.toDensityStyle((MarkerStyle) style, currentGrounding));
    }
    else if (style instanceof CompositeMarkerStyle) {
      return DensityStyles.toDensityStyles((CompositeMarkerStyle) style, currentGrounding);
    }
    else if (style instanceof ShapeStyle) {
      return Collections.singletonList(DensityStyles.toDensityShapeStyle((ShapeStyle) style, currentGrounding));
    }
    else if (style instanceof DensityStyle || style instanceof DensityIconStyle ||
        style instanceof DensityLineStyle || style instanceof DensityShapeStyle) {
      return Collections.singletonList(style);
    }
    else if (style instanceof TLspTextStyle) {
      return Collections.singletonList(style);
    }
    else {
      throw new IllegalArgumentException("The layer is being visualized using density painting." +
                                         " In this mode, regular styles are not supported (encountered [" + style + "])");
    }
  }

  /**
   * Lists every sub-paintable on its own line under a header naming the event id.
   */
  final String describeCommit(final Object aId)
  {
    String result = "-----[" + aId + "] State after commit of event-----\n";
    for (int i = 0; i < subPaintables.size(); ++i) {
      BaseStyleRenderer paintable = subPaintables.get(i);
      result += paintable.toString() + "\n";
    }
    return result;
  }

}

/*
 * Turns each label's geometry into lists of 3D point paths that the label can be placed along,
 * taking the label's elevation mode into account. placeLabels maps each label geometry to a model
 * shape. getCachedPaths discretizes that shape's outline into paths and caches them per view in
 * ModelCache, under a key from getCacheKey and the current tessellation parameters. getViewPaths
 * then drapes copies of the points onto the terrain, but only for a 3D view with terrain and a
 * terrain-relative mode, and caches them in ViewPathCache, which a periodic invalidator flushes.
 * Results go into the candidate container in label order, with null where no path exists.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.format.object3d.Object3DTypes;
import com.luciad.internal.lightspeed.view.draping.TerrainDraping;
import com.luciad.internal.lightspeed.view.geometry.text.DoubleMesh;
import com.luciad.internal.samples.lightspeed.label.geometry.LabelGeometryFactory;
import com.luciad.internal.shape.ShapeProxy;
import com.luciad.internal.view.paintable.LevelSelector;
import com.luciad.internal.view.paintable.RenderingEngine;
import com.luciad.internal.view.paintable.TessellationParams;
import com.luciad.internal.view.label.placement.PlacementSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ArcBand;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ClippedShape;
import com.luciad.shape.Ellipse;
import com.luciad.shape.ImmutableShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.PointShape;
import com.luciad.shape.Rectangle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.editable.EditablePolygon;
import com.luciad.shape.editable.EditablePolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ComplexTransformation;
import com.luciad.transformation.ModelXYZWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.lock.ModelLock;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.geometry.DiscretizationFlag;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizationParameters;
import com.luciad.view.lightspeed.geometry.discretization.ALspEditable3DMesh;
import com.luciad.view.lightspeed.geometry.discretization.TLspDiscretizationException;
import com.luciad.view.lightspeed.geometry.discretization.ALsp3DPrimitive;
import com.luciad.view.lightspeed.geometry.RenderOptionsBuilder;
import com.luciad.view.lightspeed.geometry.RenderingOptions;
import com.luciad.view.lightspeed.geometry.discretization.TLspShapeDiscretizer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.PaintPart;
import com.luciad.view.lightspeed.painter.ILspPainter;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.ArrayList;
import java.util.List;

/**
 * This strategy takes into account the elevation mode of the drawable that is labeled.
 */
public class ElevationModes implements PlacementStrategy {

  /**
   * Marker objects compared by identity. MODEL_CACHE_KEY tags model-path entries in the view's
   * multi-key cache and also labels the id stored in ILcdCache shapes. PATH_CACHE_KEY tags the
   * terrain-adjusted entries.
   */
  public static final Object MODEL_CACHE_KEY = new Object();
  public static final Object PATH_CACHE_KEY = new Object();
  /**
   * Counter for the ids handed to ILcdCache shapes in getCacheKey; it is static, so all instances
   * share it, and it starts at 0.
   */
  private static long nextId = 0;

  /**
   * Picks the tessellation parameters for a context; those parameters are part of every cache
   * entry's match check.
   */
  private final LevelSelector placementOptions = new LevelSelector();

  /**
   * Fallback used when the layer's body painter exposes no discretizer of its own.
   */
  private final RenderingOptions defaultDiscretizer = new TLspShapeDiscretizer();
  /**
   * Discretizes outlines only, including mesh and model object types. The min scale of 500000 set
   * in the constructor is replaced in discretizeInto whenever it differs from the selected max
   * edge length.
   */
  private final TLspShapeDiscretizationParameters outlineDiscretizer;

  private final ModelCache modelCache = new ModelCache();
  private final ViewPathCache pathCache = new ViewPathCache();

  public ElevationModes() {
    outlineDiscretizer = new RenderOptionsBuilder()//
        .withParts(DiscretizationFlag.OUTLINE)//
        .addObjectType(Object3DTypes.MESH)//
        .addObjectType(Object3DTypes.MODEL)//
        .setMinScale(500000)//
        .build();
  }

  /**
   * aLabels and aElevationModes are walked in parallel by index, so the mode list must be at least
   * as long as the label list. Exactly one entry is appended to aCandidateContainer per label,
   * which keeps the container aligned with the labels. The entry is null when the geometry has no
   * bounds, maps to no model shape, or yields no path. Always returns true.
   */
  @Override
  public boolean placeLabels(Object aPaintableObject, List<TLspLabelID> aLabels, List<ElevationMode> aElevationModes, TLspContext aLayerViewRef, TLspPaintState aLabelStyle, List<List<List<ILcdPoint>>> aCandidateContainer) {
    int i = 0;
    for (TLspLabelID label : aLabels) {
      ElevationMode mode = aElevationModes.get(i++);
      Object shape;
      ILcdShape pointList;
      try {
        shape = resolveLabelShape(label, aLabelStyle, aLayerViewRef);
        // map the label geometry to a model shape
        pointList = PlacementSupport.toModelShape(shape, aPaintableObject, aLayerViewRef);
      } catch (TLcdNoBoundsException e) {
        // A geometry without bounds is handled like one that maps to no model shape.
        shape = null;
        pointList = null;
      }
      if (pointList == null) {
        // no model shape for this label
        aCandidateContainer.add(null);
        continue;
      }
      // shape, the label geometry, is passed on only so discretizeInto can ask it for a style
      // reference; pointList is both the cache key source and the shape that gets discretized.
      List<List<ILcdPoint>> path = getCachedPaths(shape, pointList, mode, aLayerViewRef);
      if (path == null) {
        aCandidateContainer.add(null);
      } else {
        aCandidateContainer.add(path);
      }
    }
    return true;
  }

  /**
   * Reuses the model-path entry cached for this view and shape only when both its shape key and
   * tessellation parameters match; otherwise it discretizes again and builds a new entry. A failed
   * result, with null paths, is stored too, so a failing shape is not retried until its key or the
   * parameters change. Shapes whose key is null are never stored and are discretized on every
   * call.
   */
  private List<List<ILcdPoint>> getCachedPaths(Object aPaintableObject, ILcdShape aPaintablePoints, ElevationMode aElevationMode, TLspContext aLayerViewRef) {
    Object key = getCacheKey(aPaintablePoints);
    TessellationParams tessellationParams = placementOptions.getLevel(aLayerViewRef);
    CacheEntry cached = modelCache.getModelEntry(aLayerViewRef.getView(), aPaintablePoints);
    if (cached == null || !cached.matchesKey(key, tessellationParams)) {
      List<List<ILcdPoint>> paths = new ArrayList<List<ILcdPoint>>();
      ILcdShape shape = aPaintablePoints;
      // A proxy is discretized through its delegate, but the cache entry is still keyed on the
      // proxy itself.
      if (shape instanceof ShapeProxy) {
        shape = ((ShapeProxy) shape).getDelegate();
      }
      boolean ok = discretizeInto(aPaintableObject, shape, paths, tessellationParams, aLayerViewRef);
      if (!ok) {
        paths = null;
      }
      cached = new CacheEntry(paths, aElevationMode, key, tessellationParams);
      if (key != null) {
        modelCache.putModelEntry(aLayerViewRef.getView(), aPaintablePoints, cached);
      }
    }
    if (cached.paths == null) {
      return null;
    }
    return getViewPaths(cached.paths, key, aPaintablePoints, aElevationMode, tessellationParams, aLayerViewRef);
  }

  /**
   * Returns the model paths unchanged unless the environment has terrain, the view transformation
   * is 3D, and the mode is relative to terrain. For example, ABOVE_ELLIPSOID in a 3D view with
   * terrain, or any mode in a 2D view, gets the model paths as they are. aPaintableObject here
   * carries the key from getCacheKey.
   */
  private List<List<ILcdPoint>> getViewPaths(List<List<ILcdPoint>> aModelPaths, Object aPaintableObject, ILcdShape aPaintablePoints, ElevationMode aElevationMode, TessellationParams aTessellationParams, TLspContext aLayerViewRef) {
    List<List<ILcdPoint>> viewPaths = aModelPaths;
    // && binds tighter than ||, so the planarity check, which locks the model, runs only for
    // OBJECT_DEPENDENT.
    boolean relativeToTerrain = aElevationMode == ElevationMode.ABOVE_TERRAIN || aElevationMode == ElevationMode.ON_TERRAIN || aElevationMode == ElevationMode.OBJECT_DEPENDENT && isPlanar(aPaintablePoints, aLayerViewRef.getModel());
    if (aLayerViewRef.getView().getServices().getEnvironment().hasTerrain() && relativeToTerrain && (aLayerViewRef.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      CacheEntry cached = pathCache.getPathEntry(aLayerViewRef.getView(), aPaintablePoints);
      // Draped paths are reused only when key, tessellation parameters and elevation mode all
      // match, because the mode decides the flag passed to drapePoint.
      if (cached == null || !cached.matchesKeyAndMode(aPaintableObject, aTessellationParams, aElevationMode)) {
        List<List<ILcdPoint>> paths = projectPaths(aModelPaths, aElevationMode, aLayerViewRef);
        cached = new CacheEntry(paths, aElevationMode, aPaintableObject, aTessellationParams);
        // Without a key, the draped paths are used for this call only and are not stored.
        if (aPaintableObject != null) {
          pathCache.putPathEntry(aLayerViewRef.getView(), aPaintablePoints, cached);
        }
      }
      viewPaths = cached.paths;
    }
    return viewPaths;
  }

  /**
   * Builds new path lists with the same nesting and point order as the input. Each point is a
   * cloneAs3DEditablePoint result passed through adjustToTerrain.
   */
  private List<List<ILcdPoint>> projectPaths(List<List<ILcdPoint>> aPaths, ElevationMode aElevationMode, TLspContext aLayerViewRef) {
    List<List<ILcdPoint>> projectedPaths = new ArrayList<List<ILcdPoint>>();
    for (List<ILcdPoint> path : aPaths) {
      List<ILcdPoint> projectedPath = new ArrayList<ILcdPoint>();
      for (ILcdPoint point : path) {
        ILcd3DEditablePoint point3d = point.cloneAs3DEditablePoint();
        adjustToTerrain(point3d, aElevationMode, aLayerViewRef);
        projectedPath.add(point3d);
      }
      projectedPaths.add(projectedPath);
    }
    return projectedPaths;
  }

  /**
   * Turns OBJECT_DEPENDENT into a concrete mode: ON_TERRAIN for a planar shape or a geometry
   * without bounds, ABOVE_ELLIPSOID otherwise. Every other mode is returned as given. Unlike
   * placeLabels, this uses the label's domain object as the paintable.
   */
  public static ElevationMode resolveAltitudeMode(ElevationMode aElevationMode, TLspLabelID aLabel, TLspContext aLayerViewRef, TLspPaintState aLabelStyle) {
    ElevationMode mode = aElevationMode;
    if (aElevationMode == ElevationMode.OBJECT_DEPENDENT) {
      try {
        ILcdShape pointList = PlacementSupport.toModelShape(resolveLabelShape(aLabel, aLabelStyle, aLayerViewRef), aLabel.getDomainObject(), aLayerViewRef);
        mode = isPlanar(pointList, aLayerViewRef.getModel()) ? ElevationMode.ON_TERRAIN : ElevationMode.ABOVE_ELLIPSOID;
      } catch (TLcdNoBoundsException e) {
        mode = ElevationMode.ON_TERRAIN;
      }
    }
    return mode;
  }

  /**
   * Builds the label geometry with the factory chosen for that label; TLcdNoBoundsException
   * propagates, and both callers catch it.
   */
  private static Object resolveLabelShape(TLspLabelID aLabel, TLspPaintState aLabelStyle, TLspContext aLayerViewRef) throws TLcdNoBoundsException {
    return LabelGeometryFactory.forLabel(aLabel).createGeometry(aLabel, aLabelStyle, aLayerViewRef);
  }

  private static ILcdModelReference getStyleReference(Object aPaintableObject, TLspContext aLayerViewRef) {
    // Defaults to the layer's model reference. A ALspStyleTargetProvider may replace it, even with
    // null, and discretizeInto handles that case.
    ILcdModelReference styleTargetReference = aLayerViewRef.getModelReference();
    if (aPaintableObject instanceof ALspStyleTargetProvider) {
      ALspStyleTargetProvider styleTargetProvider = (ALspStyleTargetProvider) aPaintableObject;
      styleTargetReference = styleTargetProvider.getStyleTargetReference(aLayerViewRef);
    }
    return styleTargetReference;
  }

  private void adjustToTerrain(ILcd3DEditablePoint m, ElevationMode aElevationMode, TLspContext aLayerViewRef) {
    // Only ABOVE_TERRAIN, ON_TERRAIN and OBJECT_DEPENDENT reach this point through getViewPaths,
    // and of these only ABOVE_TERRAIN passes false to drapePoint.
    TerrainDraping.drapePoint(m, aLayerViewRef, aElevationMode == ElevationMode.ON_TERRAIN || aElevationMode == ElevationMode.OBJECT_DEPENDENT, 1);
  }

  /**
   * ILcdCache shapes get a sequence number stored in their own cache under MODEL_CACHE_KEY, so
   * later calls read back the same id. Example: the first two such shapes seen get 0 and 1.
   * Immutable shapes and editable polylines and polygons use their hashCode. Any other shape gets
   * null, which disables caching for it.
   */
  private Object getCacheKey(ILcdShape aPointList) {
    if (aPointList instanceof ILcdCache) {
      ILcdCache cachingPaintable = (ILcdCache) aPointList;
      Object id = cachingPaintable.getCachedObject(MODEL_CACHE_KEY);
      if (id == null) {
        // The long is boxed to a Long, which CacheEntry compares with equals.
        id = nextId++;
        cachingPaintable.insertIntoCache(MODEL_CACHE_KEY, id);
      }
      return id;
    } else if (aPointList instanceof ImmutableShape || aPointList instanceof EditablePolyline || aPointList instanceof EditablePolygon) {
      return aPointList.hashCode();
    } else {
      return null;
    }
  }

  /**
   * Holds the model lock while reading the shape's z values; unlock runs in finally even if the
   * inspection throws.
   */
  public static boolean isPlanar(ILcdShape aPointList, ILcdModel aPaintableObject) {
    try {
      ModelLock.lock(aPaintableObject);
      return isPlanarShape(aPointList);
    } finally {
      ModelLock.unlock(aPaintableObject);
    }
  }

  /**
   * The first matching type decides. Shape lists, clipped shapes and shape collections recurse and
   * are planar only if every member is; an empty list or collection counts as planar. Point lists
   * need every point at z 0. Points, arcs, arc bands, circles, ellipses and rectangles are judged
   * by the z of their location or centre alone. Any other shape counts as planar.
   */
  private static boolean isPlanarShape(ILcdShape aPointList) {
    if (aPointList instanceof ILcdShapeList) {
      ILcdShapeList multiPolygon2 = (ILcdShapeList) aPointList;
      for (int i = 0; i < multiPolygon2.getShapeCount(); i++) {
        if (!isPlanarShape(multiPolygon2.getShape(i))) {
          return false;
        }
      }
      return true;
    } else if (aPointList instanceof ILcdPointList) {
      ILcdPointList multiPoint = (ILcdPointList) aPointList;
      boolean planar = true;
      for (int i = 0; i < multiPoint.getPointCount(); i++) {
        // Exact comparison: any nonzero z, however small, makes the whole list non-planar.
        if (multiPoint.getPoint(i).getZ() != 0) {
          planar = false;
        }
      }
      return planar;
    } else if (aPointList instanceof PointShape) {
      PointShape point = (PointShape) aPointList;
      return point.getLocation().getZ() == 0;
    } else if (aPointList instanceof ArcBand) {
      ArcBand arcBand = (ArcBand) aPointList;
      return arcBand.getCenter().getZ() == 0;
    } else if (aPointList instanceof ILcdArc) {
      ILcdArc arcBand = (ILcdArc) aPointList;
      return arcBand.getCenter().getZ() == 0;
    } else if (aPointList instanceof ILcdCircle) {
      ILcdCircle circle = (ILcdCircle) aPointList;
      return circle.getCenter().getZ() == 0;
    } else if (aPointList instanceof Ellipse) {
      Ellipse egg = (Ellipse) aPointList;
      return egg.getCenter().getZ() == 0;
    } else if (aPointList instanceof Rectangle) {
      Rectangle rect = (Rectangle) aPointList;
      return rect.getCenter().getZ() == 0;
    } else if (aPointList instanceof ClippedShape) {
      ClippedShape clipped = (ClippedShape) aPointList;
      return isPlanarShape(clipped.getBaseShape());
    } else if (aPointList instanceof ShapeCollection) {
      ShapeCollection collection = (ShapeCollection) aPointList;
      for (int i = 0; i < collection.getCount(); i++) {
        if (!isPlanarShape(collection.getShapeAt(i))) {
          return false;
        }
      }
      return true;
    } else {
      // all other shapes should be independent of z
      return true;
    }
  }

  /**
   * Appends to aPathList. Returns false if discretization throws TLspDiscretizationException or if no
   * primitive has at least two indices.
   */
  private boolean discretizeInto(Object aPaintableObject, ILcdShape aPointList, List<List<ILcdPoint>> aPathList, TessellationParams aTessellationParams, TLspContext aLayerViewRef) {
    ALspEditable3DMesh buffer = new DoubleMesh();
    try {
      // Builds new settings from a copy instead of changing the shared outline settings. A null
      // style reference gets a plain ComplexTransformation. A reference other than the layer's
      // model reference gets a model-to-world transformation. The layer's own reference keeps the
      // settings unchanged.
      TLspShapeDiscretizationParameters discretizationSettings = outlineDiscretizer;
      ILcdModelReference styleTargetReference = getStyleReference(aPaintableObject, aLayerViewRef);
      if (styleTargetReference == null) {
        ComplexTransformation transformation = new ComplexTransformation();
        discretizationSettings = new RenderOptionsBuilder().copyFrom(discretizationSettings).setTransformation(transformation).build();
      } else if (styleTargetReference != aLayerViewRef.getModelReference()) {
        // The shape is defined in another reference than the model: transform it to world.
        ModelXYZWorldTransformation transformation = new ModelXYZWorldTransformation();
        transformation.setModelReference(styleTargetReference);
        transformation.setXYZWorldReference(aLayerViewRef.getXYZWorldReference());
        discretizationSettings = new RenderOptionsBuilder().copyFrom(discretizationSettings).setTransformation(transformation).build();
      }
      // The min scale is overridden with the level's max edge length. For example, if that length
      // is 2000, the 500000 set in the constructor becomes 2000 for this call.
      if (discretizationSettings.getMinScale() != aTessellationParams.getMaxEdgeLength()) {
        discretizationSettings = new RenderOptionsBuilder().copyFrom(discretizationSettings).setMinScale(aTessellationParams.getMaxEdgeLength()).build();
      }
      // Uses the discretizer of the layer's body painter when one is available.
      RenderingOptions discretizer = getDiscretizer(aLayerViewRef);
      discretizer.discretizeSFCT(aPointList, discretizationSettings, aLayerViewRef, buffer);
    } catch (TLspDiscretizationException e) {
      return false;
    }
    // Each primitive with at least two indices becomes one path, with its positions read from the
    // mesh by index in element order; primitives with fewer indices are skipped.
    for (int i = 0; i < buffer.getPrimitiveCount(); i++) {
      ALsp3DPrimitive primitive = buffer.getPrimitive(i);
      int indexCount = primitive.getElementCount();
      if (indexCount < 2) {
        continue;
      }
      List<ILcdPoint> path = new ArrayList<ILcdPoint>(indexCount);
      for (int k = 0; k < indexCount; k++) {
        int index = primitive.getElement(k);
        TLcdXYZPoint point = new TLcdXYZPoint();
        buffer.getPositionSFCT(index, point);
        path.add(point);
      }
      aPathList.add(path);
    }
    // aPathList arrives empty from getCachedPaths, so true here means this discretization produced
    // at least one path.
    return aPathList.size() > 0;
  }

  /**
   * Falls back to defaultDiscretizer when the layer is not interactive-paintable or when its body
   * painter exposes no discretizer.
   */
  private RenderingOptions getDiscretizer(TLspContext aLayerViewRef) {
    if (!(aLayerViewRef.getLayer() instanceof ILspInteractivePaintableLayer)) {
      return defaultDiscretizer;
    }
    ILspInteractivePaintableLayer paintLayer = (ILspInteractivePaintableLayer) aLayerViewRef.getLayer();
    RenderingOptions discretizer = getPainterDiscretizer(paintLayer, PaintPart.BODY);
    if (discretizer != null) {
      return discretizer;
    } else {
      return defaultDiscretizer;
    }
  }

  /**
   * Only RenderingDelegate and RenderingEngine painters supply a discretizer; any other painter,
   * or none, yields null.
   */
  private static RenderingOptions getPainterDiscretizer(ILspInteractivePaintableLayer aPaintLayer, PaintPart iPart) {
    ILspPainter painter = aPaintLayer.getPainter(iPart);
    if (painter instanceof RenderingDelegate) {
      RenderingDelegate qualityAwarePainter = (RenderingDelegate) painter;
      return qualityAwarePainter.getRenderingOptions();
    } else if (painter instanceof RenderingEngine) {
      RenderingEngine qualityAwarePainter = (RenderingEngine) painter;
      return qualityAwarePainter.getShapeDiscretizer();
    }
    return null;
  }

}

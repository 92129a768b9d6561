/*
 * Drapes layers onto the terrain layer of one view and answers terrain questions for other code:
 * it projects view points and bounds onto the terrain, snaps points to terrain height and hands
 * out height providers. setTerrainLayer, under the write lock of rwLock, rebuilds the tile set,
 * the derived tiling, the painter registration, both view-dependent elevation providers and the
 * tiled elevation model. It then points the providers already cached in heightCaches and
 * levelCaches at the new sources. Most queries take the read lock, check isVisible and return
 * their input unchanged when draping is not active. Property events are buffered and flushed after
 * the lock is released, and terrain changes clear caches and notify TerrainChangeListeners.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.TileSetMode;
import com.luciad.earth.tileset.TileSetStructure;
import com.luciad.earth.tileset.elevation.TiledElevationModel;
import com.luciad.earth.util.HeightCalculator;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.SystemSettings;
import com.luciad.internal.earth.geometry.EarthUtil;
import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.tileset.derived.DerivedTileSet;
import com.luciad.internal.lightspeed.view.MeshElevationMask;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer2;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayerTracker;
import com.luciad.internal.lightspeed.viewsupport.PropertyChangeBuffer;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.view.atmosphere.DebugSupport;
import com.luciad.internal.view.core.context.ViewState;
import com.luciad.internal.view.terrain.cache.ViewDependentElevationProvider;
import com.luciad.internal.view.terrain.draping.TileLayerPainter;
import com.luciad.internal.view.render.capture.ShapeProjection;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.GeographicReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.LonLatHeightPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdPair;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdStatusListener;
import com.luciad.util.cache.KeyedCache;
import com.luciad.util.height.HeightProvider;
import com.luciad.util.height.TransformedHeightProvider;
import com.luciad.util.lock.LockHandle;
import com.luciad.util.lock.ModelLocks;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.EditableLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.ManagedPaintLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.lightspeed.terrain.events.TerrainChangeEvent;
import com.luciad.view.lightspeed.terrain.events.TerrainChangeListener;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.paint.context.Renderer;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

/**
 * Drapes layers onto the terrain layer of one view and provides terrain heights
 * and projections onto that terrain.
 */
public class TerrainDrapingManager implements TerrainLayerView {
  /**
   * View this manager serves; its world transformation decides whether isVisible can report
   * draping as active.
   */
  private final ILspView view;
  /**
   * Supplies the draping viewport, its size and transforms, paint contexts and draped layers; many
   * public methods simply forward to it.
   */
  private final ViewDelegate viewDelegate;
  /**
   * Buffers property change events so they can be fired while rwLock is held and delivered by
   * flush only after the lock is released.
   */
  private final PropertyChangeBuffer propertyNotifier = new PropertyChangeBuffer(this);
  /**
   * Guards the terrain fields and both cache maps: queries take the read lock, while
   * setTerrainLayer, fireTerrainChanged and cache creation take the write lock.
   */
  private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
  private ILcdModel terrainModel;
  /**
   * First element of terrainModel, read in setTerrainLayer; it is registered with terrainPainter
   * and used for ray intersections.
   */
  private ILcdEarthTileSet terrainTileSet;
  /**
   * Tile set derived from terrainTileSet and tileScheme; getSurface returns it, and it feeds
   * elevationModel and the level count in getLevel.
   */
  private ILcdEarthTileSet tilingModel;
  /**
   * Standard-mode structure built from terrainTileSet; getLevel compares its pixel densities
   * against a requested resolution.
   */
  private TileSetStructure tileScheme;
  private TerrainLayer2 terrainLayer;
  private TileLayerPainter terrainPainter;
  /**
   * Last reported draping state; updateDrapingState compares isVisible against it and fires
   * "drapingOnTerrain" only when the two differ.
   */
  private boolean drapingActive = false;

  /**
   * Built over tilingModel in the terrain model's reference and given as the source to every
   * PixelDensityElevation kept in levelCaches.
   */
  private TiledElevationModel elevationModel;
  /**
   * Untransformed and transformed providers, picked by selectHeights; both are rebuilt by
   * setTerrainLayer and have their caches cleared by fireTerrainChanged.
   */
  private ViewDependentElevationProvider drapingHeights;
  private ViewDependentElevationProvider drapingHeightsTransformed;
  // Lock needed to protect access to caches
  private final Map<ILcdGeoReference, DrapeTargetSet> heightCaches
          = new HashMap<ILcdGeoReference, DrapeTargetSet>();
  /**
   * Per model reference, the resolution-level providers made by createLevelProvider;
   * setTerrainLayer points each level target at the new elevationModel.
   */
  private final Map<ILcdGeoReference, ElevationLevels> levelCaches
          = new HashMap<ILcdGeoReference, ElevationLevels>();

  /**
   * Registered on the current terrain layer; setTerrainLayer moves it from the old layer to the
   * new one.
   */
  private final PropertyChangeListener terrainLayerListener = new ModelChangeListener(this);
  /**
   * Intersects rays with the models of registered layers; drapeOnTerrain and projectToScreen try
   * it before the painter, and each TerrainElevation gets it too.
   */
  private final TerrainElevationFinder terrainIntersector = new TerrainElevationFinder(this);
  /**
   * Copy-on-write, so fireTerrainChanged can iterate without a lock while listeners are added or
   * removed; addIfAbsent keeps each listener once.
   */
  private final CopyOnWriteArrayList<TerrainChangeListener> updateListeners
          = new CopyOnWriteArrayList<TerrainChangeListener>();
  /**
   * Listener registered with the terrain painter for the terrain tile set.
   */
  private final ILcdStatusListener stylerListener = new StateChangeListener(this);
  /**
   * Toggled by setEnabled; while true, the terrain painter paints its cache.
   */
  private boolean elevationEnabled = true;
  /**
   * Maps raster layers to their layer state; getDrapingPainter2 and drapeLayers read it without a
   * lock or null check, so setLayerMapper must come first.
   */
  private TerrainLayerTracker layerMapper;

  /**
   * Read once when the class loads; when true, projectToScreen asks terrainIntersector for a hit
   * before falling back to the painter.
   */
  private static final Boolean drapingOnMeshTilesEnabled = SystemSettings.getBoolean("com.luciad.view.lightspeed.drapingOnMeshTiles");

  /**
   * Create a new draping tracker for one specific view.
   *
   * @param view The view to which this object directly binds.
   */
  public TerrainDrapingManager(ILspView view) {
    this.view = view;
    this.viewDelegate = new ViewDelegate(view);
    view.addPropertyChangeListener(new WorldReferenceListener(this));
  }

  @Override
  public ILspView getView() {
    return view;
  }

  @Override
  public boolean isDrapingSupported() {
    return viewDelegate.isDrapingSupported();
  }

  @Override
  public ILspView getViewport() {
    return viewDelegate.getDrapingView();
  }

  @Override
  public int getViewWidth() {
    return viewDelegate.getViewWidth();
  }

  @Override
  public int getViewHeight() {
    return viewDelegate.getViewHeight();
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    this.propertyNotifier.addPropertyChangeListener(l);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    this.propertyNotifier.removePropertyChangeListener(l);
  }

  @Override
  public void addListener(TerrainChangeListener listener) {
    // A listener that is already registered is ignored, so it is never notified twice.
    this.updateListeners.addIfAbsent(listener);
  }

  @Override
  public void removeListener(TerrainChangeListener listener) {
    this.updateListeners.remove(listener);
  }

  @Override
  public ILspStyler getLayerState() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // The REGULAR styler is expected to be the DrapeStyler wrapper, and callers get the delegate
      // it wraps rather than the wrapper itself.
      final DrapeStyler painter = (DrapeStyler) terrainPainter.getStyler(TLspPaintState.REGULAR);
      return painter.getDelegate();
    } finally {
      l.unlock();
    }
  }

  @Override
  public void setLayerState(ILspStyler delegate) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // The old value in the event is the styler now on the painter, while the new value is the
      // unwrapped delegate.
      final ILspStyler oldDelegate = terrainPainter.getStyler(TLspPaintState.REGULAR);

      // The delegate goes onto the layer's regular body representation wrapped in a fresh
      // DrapeStyler.
      terrainLayer.setStyler(
              TLspPaintRepresentationState.REGULAR_BODY, new DrapeStyler(delegate));
      propertyNotifier.firePropertyChange("backgroundStyler", oldDelegate, delegate);
    } finally {
      l.unlock();
    }
    // Flushing after unlocking lets listeners run without rwLock held.
    propertyNotifier.flush();
  }

  @Override
  public boolean isEnabled() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      return elevationEnabled;
    } finally {
      l.unlock();
    }
  }

  @Override
  public void setEnabled(final boolean enabled) {
    boolean enablementChanged = false;
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      if (enabled != elevationEnabled) {
        final boolean oldEnabled = elevationEnabled;
        elevationEnabled = enabled;
        // The painter paints its cache only while elevation is enabled.
        terrainPainter.setCachePainted(enabled);
        propertyNotifier.firePropertyChange("elevationEnabled", oldEnabled, elevationEnabled);
        // updateDrapingState takes the read lock again, which ReentrantReadWriteLock allows for
        // the thread that already holds it.
        updateDrapingState();

        enablementChanged = true;
      }
    } finally {
      l.unlock();
    }
    propertyNotifier.flush();
    // updateTerrainLayer ends in setTerrainLayer, which needs the write lock; it runs only after
    // the read lock is released, because a holder of the read lock would block forever trying to
    // upgrade.
    if (enablementChanged) {
      updateTerrainLayer();
    }
  }

  final void fireTerrainChanged() {
    // Both provider caches are cleared before taking the write lock.
    drapingHeightsTransformed.clearCache();
    drapingHeights.clearCache();
    final WriteLock l = rwLock.writeLock();
    l.lock();
    try {
      // Only the alternate targets are cleared; the cached provider objects stay in the map, so
      // callers that hold them remain valid.
      for (DrapeTargetSet targets : heightCaches.values()) {
        targets.clearAltTargets();
      }
    } finally {
      l.unlock();
    }

    // Listeners are notified outside the lock with one event naming this manager's view.
    final TerrainChangeEvent event = new TerrainChangeEvent(getView());
    for (TerrainChangeListener listener : this.updateListeners) {
      listener.terrainChanged(event);
    }
  }

  @Override
  public Matrix4d getTransform(ILcdPoint viewCoordSys) {
    return viewDelegate.getTransform(viewCoordSys);
  }

  @Override
  public void addRenderer(Renderer renderer) {
    this.viewDelegate.addRenderer(renderer);
  }

  @Override
  public Object createViewSnapshot() {
    // Captures the draping camera's view state, its eye and reference point pair, and the current
    // view size.
    final ProjectedCamera camera = viewDelegate.getDrapingView().getCamera();
    return new ViewObjectKey(camera.getViewState(), new TLcdPair(camera.getEyePoint(), camera.getReferencePoint()), getViewWidth(), getViewHeight());
  }

  @Override
  public TLspContext copyState(TLspContext ref) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // The target context is returned unchanged unless draping is active, the target uses a 3D
      // transformation and a draping view exists that differs from the target's view; then the
      // same layer is bound to the draping view.
      if (!isVisible()) {
        return ref;
      }

      if (!isTerrainView(ref)) {
        return ref;
      }

      final DrapingView d = viewDelegate.getDrapingView();
      if (d == null || ref.getView() == d) {
        return ref;
      }

      return new TLspContext(ref.getLayer(), d);
    } finally {
      l.unlock();
    }
  }

  @Override
  public ViewState getDrapingPainter(TLspContext target) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // Makes the same three checks as copyState, answering null where copyState returns its
      // input.
      if (!isVisible()) {
        return null;
      }

      if (!isTerrainView(target)) {
        return null;
      }

      final DrapingView d = viewDelegate.getDrapingView();
      if (d == null || target.getView() == d) {
        return null;
      }

      return viewDelegate.getViewState();
    } finally {
      l.unlock();
    }
  }

  @Override
  public ILcdPoint project(ILcdPoint viewPoint, TLspContext target) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // With draping inactive the point is returned as is, not projected.
      if (!isVisible()) {
        return viewPoint;
      }

      // Coordinates are truncated to whole pixels first, so (10.7, 4.2) is picked as pixel (10,
      // 4); null means the ray missed the terrain.
      final Point p = pickTerrainPixel(target, (int) viewPoint.getX(), (int) viewPoint.getY());
      return p == null ? null : new TLcdXYPoint(p.getX(), p.getY());
    } finally {
      l.unlock();
    }
  }

  @Override
  public ILcdBounds transform(ILcdBounds viewBounds, TLspContext target) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      if (!isVisible()) {
        return viewBounds;
      }

      if (!isTerrainView(target)) {
        return viewBounds;
      }

      final DrapingView d = viewDelegate.getDrapingView();
      if (d == null || target.getView() == d) {
        return viewBounds;
      }

      // Project two opposite corners onto the other view and build the bounds between them.
      final Point lowerLeft = pickTerrainPixel(target, (int) viewBounds.getLocation().getX(),
                                               (int) viewBounds.getLocation().getY());
      final Point upperRight = pickTerrainPixel(target, (int) (viewBounds.getLocation().getX() + viewBounds.getWidth()),
                                                (int) (viewBounds.getLocation().getY() + viewBounds.getHeight()));

      // If either corner misses the terrain, the result is empty bounds.
      if (lowerLeft == null || upperRight == null) {
        return new TLcdXYBounds();
      } else {
        // The cast makes the subtraction run in long, so corners near the int limits cannot
        // overflow the width or height.
        return new TLcdXYBounds(lowerLeft.x, lowerLeft.y,
                                       (long) upperRight.x - lowerLeft.x,
                                       (long) upperRight.y - lowerLeft.y);
      }
    } finally {
      l.unlock();
    }
  }

  /**
   * Maps a pixel of the target view to a pixel of the draping view by casting a ray onto the
   * terrain. Results are memoized in a PointCache stored in the view's KeyedCache.
   */
  private Point pickTerrainPixel(TLspContext target, int aViewX, int aViewY) {
    final KeyedCache cache = target.getView().getServices().getCache();

    final Object[] key = createCacheKey(target);
    PointCache cachedPoints = (PointCache) cache.get(key);

    // A cache built for another view transformation is replaced, so stale mappings from an earlier
    // camera are never reused.
    if (cachedPoints == null || !cachedPoints.matches(target.getViewXYZWorldTransformation())) {
      cachedPoints = new PointCache(target.getViewXYZWorldTransformation());
      //Update the cache
      cache.put(key, cachedPoints);
    }

    Point retVal = new Point(aViewX, aViewY);
    Point p = cachedPoints.getMapped(retVal);

    if (p == null) {
      // The pixel is unprojected at a fixed depth of 0.1 to form the ray.
      p = projectToScreen(target, new TLcdXYZPoint(aViewX, aViewY, 0.1));
      if (p == null) {
        // Misses are stored as NO_POINT, so a pixel that missed the terrain is not ray-cast again;
        // the identity check below turns the marker back into null.
        p = NO_POINT;
      }
      cachedPoints.putMapping(retVal, p);
    }
    if (p == NO_POINT) {
      return null;
    }

    return p;
  }

  @Override
  public ILcdPoint projectTo(ILcdPoint worldPoint, TLspContext target) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      if (!isVisible()) {
        // With draping inactive, projection is left to ShapeProjection onto the target's renderer.
        return ShapeProjection.projectOntoRenderer(worldPoint, target);
      }

      // The view point gets depth 0.1 and is unprojected into world coordinates.
      final TLcdXYZPoint src = new TLcdXYZPoint(worldPoint.getX(), worldPoint.getY(), 0.1);
      final ALspViewXYZWorldTransformation trans = target.getViewXYZWorldTransformation();

      final TLcdXYZPoint projected = new TLcdXYZPoint();

      trans.viewPoint2WorldSFCT(src, projected);

      // Only the 2D branch casts the world reference to ILcdGeodeticReference; a point outside the
      // projection's valid area yields null. The 3D branch drapes along the ray from the eye
      // through the unprojected point.
      if (trans instanceof ViewProjections) {
        ILcdGeodeticReference modelRef = (ILcdGeodeticReference) target.getXYZWorldReference();
        if (isWithinReference(projected, modelRef))
          return projected;
        else
          return null;
      } else {
        return drapeOnTerrain(((TLspViewXYZWorldTransformation3D) trans).getEyePoint(), projected, target);
      }
    } finally {
      l.unlock();
    }
  }

  /**
   * Shifts the point by the origin of modelRef, applies its rotation, scale and unit of measure,
   * then asks the reference's projection whether the result lies inside its valid area on the
   * datum ellipsoid.
   */
  private boolean isWithinReference(TLcdXYZPoint navPoint, ILcdGeodeticReference modelRef) {
    double navX = navPoint.getX() - modelRef.getOriginX();
    double navY = navPoint.getY() - modelRef.getOriginY();
    double tmpX = modelRef.getUnitOfMeasure() * (navX * modelRef.getRotationCos() - navY * modelRef.getRotationSin()) / modelRef.getScale();
    double tmpY = modelRef.getUnitOfMeasure() * (tmpX * modelRef.getRotationSin() + navY * modelRef.getRotationCos()) / modelRef.getScale();
    ILcd2DEditablePoint myPoint = new TLcdXYPoint(tmpX, tmpY);

    return modelRef.getProjection().isInside(myPoint, modelRef.getGeodeticDatum().getEllipsoid());
  }


  @Override
  public ILcdPoint interpolate(ILcdPoint start, ILcdPoint end, TLspContext target) {
    return interpolateFlagged(start, end, false, target);
  }

  @Override
  public ILcdPoint interpolateFlagged(ILcdPoint start, ILcdPoint end, boolean mustBeDrapable, TLspContext target) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // Requiring a drapable result skips the visibility check and always intersects the terrain.
      if (mustBeDrapable) {
        return drapeOnTerrain(start, end, target);
      }

      if (!isVisible()) {
        // With draping inactive, the segment is intersected using the target's world reference
        // instead.
        return ShapeProjection.intersectSegment(start, end, target.getXYZWorldReference());
      }

      // In a 2D projected view there is no terrain to hit, so the start point comes back
      // unchanged.
      if (target.getViewXYZWorldTransformation() instanceof ViewProjections) {
        return start;
      } else
        return drapeOnTerrain(start, end, target);
    } finally {
      l.unlock();
    }
  }

  /**
   * Casts a ray from start along end minus start; for start (0,0,100) and end (0,0,0) the
   * direction is (0,0,-100). terrainIntersector is tried first, with NaN meaning a miss, then the
   * painter's tile intersection; null if both miss.
   */
  private ILcdPoint drapeOnTerrain(ILcdPoint start, ILcdPoint end, TLspContext target) {
    TLcdXYZPoint intersection = new TLcdXYZPoint();
    Point3D endDirection = new Point3D();
    endDirection.setToDifference(end, start);
    if (!Double.isNaN(terrainIntersector.intersectDistance(
            (ILcdGeoReference) target.getXYZWorldReference(), start, endDirection, intersection))) {

      return intersection;

    } else if (terrainPainter.intersectTerrain(start, endDirection, terrainTileSet,
                                                           target, intersection))
      return intersection;
    else
      return null;
  }

  public void addPaintContext(ILcdGLDrawable paintContext) {
    viewDelegate.addPaintContext(paintContext);
  }

  @Override
  public void attachLayer(final ILspView view, final ILcdGLDrawable paintContext) {
    viewDelegate.attachLayer(view, paintContext);
  }

  @Override
  public void initializeLayer(final ILspView source, final ILspLayer layer, final ILcdGLDrawable context,
                              Function<ILcdModel, ManagedPaintLayer> viewLayerFactory) {
    viewDelegate.initializeLayer(source, layer, context, viewLayerFactory);
  }

  @Override
  public List<MeshElevationMask> getDrapingLayers() {
    return viewDelegate.getDrapingLayers();
  }

  @Override
  public void destroy() {
    viewDelegate.destroy();
  }

  @Override
  public void snapTo(ILcdPoint worldPoint, TLspContext target, ILcd3DEditablePoint result) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // With draping inactive or a 2D view, result takes worldPoint unchanged; the copy is skipped
      // when both are the same object.
      if (!isVisible() || target.getViewXYZWorldTransformation() instanceof ViewProjections) {
        if (worldPoint != result) {
          result.move3D(worldPoint);
        }
      } else {
        final ILcdXYZWorldReference modelRef = target.getXYZWorldReference();
        // The height comes from the untransformed provider, asked in the target's world reference.
        final double modelHeight = getHeightCalculator(false).getHeight(worldPoint, (ILcdGeoReference) modelRef);

        // For a geocentric world, the point goes to lon/lat/height, gets the terrain height and
        // goes back to world coordinates, so it moves along the ellipsoid normal.
        if (modelRef instanceof ILcdGeocentricReference) {
          LonLatHeightPoint modelPoint = new LonLatHeightPoint();
          Ellipsoid roundWorld = ((ILcdGeocentricReference) modelRef).getGeodeticDatum().getEllipsoid();
          roundWorld.worldToLonLatHeight(worldPoint, modelPoint);
          modelPoint.move3D(modelPoint.getX(), modelPoint.getY(), modelHeight);
          roundWorld.lonLatHeightToWorld(modelPoint, result);
        } else {
          // In other references the height is the z coordinate, so only z is replaced.
          result.move3D(worldPoint.getX(), worldPoint.getY(), modelHeight);
        }
      }
    } finally {
      l.unlock();
    }
  }

  /**
   * Casts a ray from the eye through the unprojected point, finds the terrain hit, then projects
   * the hit back into the view and into draping view coordinates. Returns null on a miss. The cast
   * requires a 3D view transformation.
   */
  private Point projectToScreen(TLspContext aLayer, TLcdXYZPoint aPoint) {
    final TLspViewXYZWorldTransformation3D rt =
            (TLspViewXYZWorldTransformation3D) aLayer.getViewXYZWorldTransformation();

    Point3D dir = new Point3D();
    TLcdXYZPoint world = new TLcdXYZPoint();

    rt.viewPoint2WorldSFCT(aPoint, dir);
    // dir becomes the vector from the eye to the unprojected point.
    dir.subtract(rt.getEyePoint());

    boolean foundPoint = false;

    if(drapingOnMeshTilesEnabled) {
      foundPoint = !Double.isNaN(terrainIntersector.intersectDistance(
          (ILcdGeoReference) aLayer.getXYZWorldReference(), rt.getEyePoint(), dir, world));
    }

    if (!foundPoint) {
      foundPoint = terrainPainter.intersectTerrain(rt.getEyePoint(), dir,
                                                      terrainTileSet, aLayer, world);
    }

    Point retVal;
    if (foundPoint) {
      // aPoint is overwritten with the hit's view position before the delegate converts it.
      rt.worldPoint2ViewSFCT(world, aPoint);

      world = viewDelegate.toViewCoordinates(aPoint);

      // Draping view coordinates are truncated to whole pixels.
      retVal = new Point((int) world.getX(), (int) world.getY());
    } else {
      retVal = null;
    }
    return retVal;
  }

  /**
   * A marker distinct from null so misses can be cached; it is compared by identity, never by
   * value.
   */
  private static final Point NO_POINT = new Point(Integer.MIN_VALUE, Integer.MIN_VALUE);

  /**
   * A 3D view transformation is what marks a view as one that can show terrain.
   */
  private static boolean isTerrainView(TLspContext target) {
    return target.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Reapplies the current layer to rebuild all derived state; setTerrainLayer rejects null, so a
   * layer must already be set.
   */
  @Override
  public void updateTerrainLayer() {
    setTerrainLayer(terrainLayer);
  }

  /**
   * Set the terrain layer to use for draping.
   *
   * @param terrain The terrain layer to use for draping.
   */
  public void setTerrainLayer(TerrainLayer2 terrain) {

    final TerrainLayer2 oldValue;
    final WriteLock l = rwLock.writeLock();
    l.lock();
    try {
      oldValue = terrainLayer;
      final TileLayerPainter oldPainter = terrainPainter;
      ILcdEarthTileSet oldTileSet = terrainTileSet;

      // Both checks run before any field is written, so a rejected layer leaves the previous state
      // intact.
      if (terrain == null) {
        throw new NullPointerException("Terrain layer is null");
      }
      if (!(terrain.getPainter(TLspPaintRepresentation.BODY) instanceof TileLayerPainter)) {
        throw new IllegalArgumentException("The terrain layer should have a TLinDrapingCapableEarthTerrainPainter, but it has instead: " +
                                           terrain.getPainter(TLspPaintRepresentation.BODY));
      }

      terrainLayer = terrain;
      // The listener moves only when the layer object changes, so reapplying the same layer does
      // not register it twice.
      if (oldValue != terrain) {
        if (oldValue != null) {
          oldValue.removePropertyChangeListener(terrainLayerListener);
        }
        terrainLayer.addPropertyChangeListener(terrainLayerListener);
      }

      terrainModel = terrain.getTerrainModel();

      try (LockHandle modelLock = ModelLocks.readLock(terrainModel)) {
        // The first model element is taken as the terrain tile set while the model's read lock is
        // held.
        terrainTileSet = (ILcdEarthTileSet) terrainModel.elements().nextElement();
      }

      tileScheme = EarthUtil.createTileSetStructure(terrainTileSet, null, null, TileSetMode.STANDARD);
      tilingModel = new DerivedTileSet(terrainTileSet, tileScheme);

      terrainPainter = ((TileLayerPainter) terrain.getPainter(TLspPaintRepresentation.BODY));
      // On a painter change, the old tile set is unregistered from the old painter and the old
      // regular styler carries over; the first painter gets a fresh DrapeStyler instead.
      if (oldPainter != terrainPainter) {
        if (oldPainter != null) {
          oldPainter.removeTileSet(oldTileSet, getView(), stylerListener);
          terrainPainter.setStyler(TLspPaintState.REGULAR, oldPainter.getStyler(TLspPaintState.REGULAR));
        } else {
          // Start from the default styler.
          terrainPainter.setStyler(TLspPaintState.REGULAR, new DrapeStyler());
        }

        terrainPainter.addTileSet(terrainTileSet, getView(), stylerListener);
      }


      // Configure the new height providers
      final TLspContext ref = new TLspContext(terrainLayer, view);
      // Both providers are created anew on every call, bound to a context of the terrain layer on
      // this view.
      drapingHeights = new ViewDependentElevationProvider(
              terrainPainter, terrainTileSet, false, ref);
      drapingHeightsTransformed = new ViewDependentElevationProvider(
              terrainPainter, terrainTileSet, true, ref);

      // The elevation model uses the derived tiling and scheme in the terrain model's reference.
      elevationModel = new TiledElevationModel(tilingModel, tileScheme,
                                                     1.0, 0.0, 1000, getModelReference2());
      elevationModel.setCacheSize(-1);

      // Setup pre-allocated objects
      for (DrapeTargetSet targets : heightCaches.values()) {
        // Cached providers keep their identity and are pointed at the new providers, transformed
        // with getParams(true), so callers that hold them see the new terrain.
        TerrainElevation t = targets.getParams(true);
        if (t != null) {
          t.setTerrain(drapingHeightsTransformed);
        }
        t = targets.getParams(false);
        if (t != null) {
          t.setTerrain(drapingHeights);
        }
      }
      // Every level target present gets the new elevation model as its source.
      for (ElevationLevels targets : levelCaches.values()) {
        for (int i = 0; i < targets.getLevelCount(); i++) {
          PixelDensityElevation t = targets.getLevelTarget(i);
          if (t != null) {
            t.setSource(elevationModel);
          }
        }
      }
    } finally {
      l.unlock();
    }

    // Listeners hear about the new layer after the lock is released.
    propertyNotifier.fireAndFlush("terrainLayer", oldValue, terrainLayer);

    // Both calls run outside the write lock; fireTerrainChanged takes it again to clear the
    // alternate targets.
    updateDrapingState();
    fireTerrainChanged();
  }

  @Override
  public TerrainLayer2 getTerrainLayer() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      return terrainLayer;
    } finally {
      l.unlock();
    }
  }

  /**
   * Returns one of the two shared providers directly; a provider made by withSameSettings is not
   * used here.
   */
  public HeightCalculator getHeightCalculator(boolean transform) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      return selectHeights(transform);
    } finally {
      l.unlock();
    }
  }

  private ViewDependentElevationProvider selectHeights(boolean transform) {

    return transform ? drapingHeightsTransformed : drapingHeights;
  }

  /**
   * Only the provider reference is read under the lock; the elevation query itself runs after
   * unlocking.
   */
  @Override
  public double getMinHeight(TLspContext targetView) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    ViewDependentElevationProvider heights;
    try {
      heights = drapingHeights;
    } finally {
      l.unlock();
    }
    return heights.getAverageElevation(targetView);
  }

  @Override
  public double getMaxHeight(TLspContext targetView) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    ViewDependentElevationProvider heights;
    try {
      heights = drapingHeights;
    } finally {
      l.unlock();
    }
    return heights.getMinElevation(targetView);
  }

  /**
   * Follows the same pattern as the two methods above: the reference is read under the lock and
   * queried outside it.
   */
  @Override
  public double getHeight(TLspContext targetView) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    ViewDependentElevationProvider heights;
    try {
      heights = drapingHeights;
    } finally {
      l.unlock();
    }
    return heights.getMaxElevation(targetView);
  }

  @Override
  public HeightCalculator getElevationModel() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      return elevationModel;
    } finally {
      l.unlock();
    }
  }

  /*
  * Returns the terrain layer that the layer mapper tracks for the given raster layer,
  * or null for other layers.
  */
  @Override
  public TerrainLayer getDrapingPainter2(ILspLayer aTargetLayer) {
    return aTargetLayer instanceof CachedRasterLayer ? (TerrainLayer) layerMapper.getLayerState(
            (CachedRasterLayer) aTargetLayer)
            : null;
  }

  @Override
  public HeightProvider getElevationAt(ILcdGeoReference modelRef, boolean transform) {
    // Only geographic or geodetic references are accepted; any other reference raises
    // IllegalArgumentException.
    if (modelRef instanceof GeographicReference || modelRef instanceof ILcdGeodeticReference) {
      // Providers are tracked unless reporting is disabled for this view, and tracked ones get
      // their own provider from withSameSettings.
      final boolean trackState = !DebugSupport.isReportingDisabled(view);

      // A lookup under the read lock comes first; on a miss, creation under the write lock checks
      // again, because another thread may have made the provider in between.
      HeightProvider f = findHeightProvider(modelRef, transform, trackState);
      if (f == null) {
        f = getOrCreateHeightProvider(modelRef, transform, trackState);
      }
      return f;
    } else {
      throw new IllegalArgumentException("Invalid height provider reference: " + modelRef);
    }
  }

  /**
   * Unlike getElevationAt, this builds a fresh uncached provider on every call, always from
   * withSameSettings, under the write lock.
   */
  public HeightProvider createHeightProvider(ILcdGeoReference modelRef, boolean transform) {
    if (modelRef instanceof GeographicReference || modelRef instanceof ILcdGeodeticReference) {
      final WriteLock lock = rwLock.writeLock();
      lock.lock();
      try {
        final ViewDependentElevationProvider tf = selectHeights(transform);
        ViewDependentElevationProvider trackerRef = tf.withSameSettings();
        ILcdGeoReference ref = getModelReference2();
        TerrainElevation ph = new TerrainElevation(trackerRef, getBounds(), ref, terrainIntersector);
        return reprojectProvider(ph, ref, modelRef);
      } finally {
        lock.unlock();
      }
    } else {
      throw new IllegalArgumentException("Invalid height provider reference: " + modelRef);
    }
  }

  @Override
  public boolean containsLayer(ILcdGLDrawable aContext, boolean aCheckParent) {
    return viewDelegate.containsLayer(aContext, aCheckParent);
  }

  @Override
  public void setDrapingEnabled(final boolean aEnable) {
    viewDelegate.setDrapingEnabled(aEnable);
  }

  @Override
  public boolean hasLayer(final ILcdGLDrawable aLayer) {
    return viewDelegate.hasLayer(aLayer);
  }

  @Override
  public void removeLayer(ILcdGLDrawable aLayer) {
    viewDelegate.removeLayer(aLayer);
  }

  @Override
  public boolean isTerrainReady() {
    return viewDelegate.isTerrainReady();
  }

  /**
   * Update the dependencies for layer stuff
   */
  public void registerLayerDependencies(ILspLayer layer, Set<Object> dependencies) {
    terrainIntersector.updateLayerModels(layer, dependencies);
  }

  private HeightProvider findHeightProvider(final ILcdGeoReference aModelRef,
                                            final boolean transform, final boolean trackState) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      final DrapeTargetSet targets = heightCaches.get(aModelRef);
      return targets != null ? targets.getTarget(transform, trackState) : null;
    } finally {
      l.unlock();
    }
  }

  private HeightProvider getOrCreateHeightProvider(final ILcdGeoReference aModelRef,
                                                   final boolean transform, final boolean trackState) {
    final WriteLock l = rwLock.writeLock();
    l.lock();
    try {
      DrapeTargetSet targets = heightCaches.get(aModelRef);
      if (targets == null) {
        // The first request for a reference creates its empty target set.
        targets = new DrapeTargetSet();
        heightCaches.put(aModelRef, targets);
      }

      HeightProvider f = targets.getTarget(transform, trackState);
      if (f == null) {
        ViewDependentElevationProvider tf = selectHeights(transform);
        // A tracked provider gets its own provider from withSameSettings instead of the shared
        // one.
        if (trackState) {
          tf = tf.withSameSettings();
        }
        final ILcdGeoReference ref = getModelReference2();
        final TerrainElevation ph = new TerrainElevation(tf, getBounds(), ref, terrainIntersector);
        f = reprojectProvider(ph, ref, aModelRef);
        // Both the reprojected provider and the underlying TerrainElevation are stored, so
        // setTerrainLayer can later retarget the underlying one.
        targets.setTarget(transform, trackState, f, ph);
      }
      return f;
    } finally {
      l.unlock();
    }
  }

  @Override
  public HeightProvider getElevation(ILcdGeoReference modelRef, double resolution) {
    // Resolution-based providers accept the same two reference kinds as getElevationAt and use the
    // same find-then-create pattern.
    if (modelRef instanceof GeographicReference || modelRef instanceof ILcdGeodeticReference) {
      HeightProvider f = findLevelProvider(modelRef, resolution);
      if (f == null) {
        f = createLevelProvider(modelRef, resolution);
      }
      return f;
    } else {
      throw new IllegalArgumentException("Invalid height provider reference: " + modelRef);
    }
  }

  private HeightProvider findLevelProvider(final ILcdGeoReference aModelRef, final double resolution) {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      final ElevationLevels levels = levelCaches.get(aModelRef);
      if (levels == null) {
        return null;
      }
      // The requested resolution is scaled by the stored ratio before picking a level; with a
      // ratio of 0.5, a resolution of 2 selects the level for 1.
      final int level = getLevel(resolution * levels.getResolution());
      return levels.getLevelData(level);
    } finally {
      l.unlock();
    }
  }

  private HeightProvider createLevelProvider(final ILcdGeoReference aModelRef, final double aResolution) {
    final WriteLock l = rwLock.writeLock();
    l.lock();
    try {
      ElevationLevels levels = levelCaches.get(aModelRef);
      if (levels == null) {
        // The coverage ratio is computed once, when the reference's entry is first created, and
        // the levels are sized to the terrain tile set's level count.
        final double extra = getCoverageRatio(aModelRef);
        levels = new ElevationLevels(extra, terrainTileSet.getLevelCount());
        levelCaches.put(aModelRef, levels);
      }
      final int level = getLevel(aResolution * levels.getResolution());
      HeightProvider f = levels.getLevelData(level);
      if (f == null) {
        final ILcdGeoReference ref = getModelReference2();
        final PixelDensityElevation ph = new PixelDensityElevation(elevationModel, level);
        f = reprojectProvider(ph, ref, aModelRef);
        // The reprojected provider and the PixelDensityElevation are stored together, so the
        // level's source can be retargeted later.
        levels.setLevel(level, f, ph);
      }
      return f;
    } finally {
      l.unlock();
    }
  }

  /**
   * Returns f itself for equivalent references; otherwise wraps it in a reference transformation.
   * If that transformation has no bounds, returns a constant elevation over empty bounds.
   */
  private static HeightProvider reprojectProvider(HeightProvider f,
                                                  final ILcdGeoReference aCurrentRef,
                                                  final ILcdGeoReference aModelRef) {
    if (!ReferenceUtil.isEquivalent(aCurrentRef, aModelRef)) {
      try {
        return new TransformedHeightProvider(f,
                                                      new ReferenceTransformation(aCurrentRef, aModelRef));
      } catch (TLcdNoBoundsException exx) {
        return new ConstantElevation(new TLcdXYBounds());
      }
    }
    return f;
  }

  /**
   * Picks the first level whose pixel density reaches the resolution: with densities 1, 4 and 16,
   * resolution 3 gives level 1 and resolution 20 gives level 2. Zero maps to level 0, and
   * Double.MAX_VALUE maps to the last level.
   */
  private int getLevel(double resolution) {
    if (resolution == 0.0) {
      return 0;
    }
    if (resolution >= Double.MAX_VALUE) {
      return tilingModel.getLevelCount() - 1;
    }
    for (int i = 0; i < tilingModel.getLevelCount(); i++) {
      if (tileScheme.getPixelDensity(i) >= resolution) {
        return i;
      }
    }
    return tilingModel.getLevelCount() - 1;
  }

  /**
   * Ratio of the area of the terrain bounds transformed into aModelRef to their area in the
   * terrain reference: 10 by 10 transformed to 20 by 10 gives 2.0. Equivalent references give 1.0,
   * and a failed transformation gives 0.0.
   */
  private double getCoverageRatio(ILcdGeoReference aModelRef) {
    ILcdGeoReference ref = getModelReference2();
    if (ReferenceUtil.isEquivalent(aModelRef, ref)) {
      return 1.0;
    }
    try {
      final ILcdBounds b = getBounds();
      final ILcdBounds refB = EarthUtil.transformBounds(b, ref, aModelRef);
      return (refB.getWidth() * refB.getHeight()) / (b.getWidth() * b.getHeight());
    } catch (TLcdNoBoundsException exc) {
      return 0.0;
    }
  }

  /**
   * Reads terrainTileSet without locking; every caller here already holds rwLock.
   */
  private ILcdBounds getBounds() {
    return terrainTileSet.getBounds();
  }

  /**
   * Like getBounds, unlocked; each caller here already holds rwLock.
   */
  private ILcdGeoReference getModelReference2() {
    return (ILcdGeoReference) terrainModel.getModelReference();
  }

  @Override
  public ILcdEarthTileSet getSurface() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      return tilingModel;
    } finally {
      l.unlock();
    }
  }

  @Override
  public ILcdEarthTileSet getTerrainTileSet() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      return terrainTileSet;
    } finally {
      l.unlock();
    }
  }

  @Override
  public boolean isVisible() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      // Draping counts as active only when all terrain state is set, the layer is visible and has
      // pending work, the view is 3D, and the layer still uses the painter stored here; a painter
      // swapped on the layer without setTerrainLayer turns draping off.
      return terrainPainter != null &&
             terrainModel != null &&
             terrainLayer != null &&
             terrainLayer.isVisible() &&
             terrainLayer.hasPendingWork() &&
             view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D &&
             terrainLayer.getPainter(TLspPaintRepresentation.BODY) == terrainPainter;
    } finally {
      l.unlock();
    }
  }

  /**
   * Fires under the read lock but flushes after releasing it, so listeners never run while holding
   * rwLock.
   */
  final void updateDrapingState() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      final boolean drapingNow = isVisible();
      if (drapingNow != drapingActive) {
        final boolean drapingBefore = drapingActive;
        drapingActive = drapingNow;
        propertyNotifier.firePropertyChange("drapingOnTerrain", drapingBefore, drapingNow);
      }
    } finally {
      l.unlock();
    }
    propertyNotifier.flush();
  }

  @Override
  public TileLayerPainter getTerrainPainter() {
    final ReadLock lock = rwLock.readLock();
    lock.lock();
    try {
      return terrainPainter;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public ILcdModel getTerrainModel() {
    final ReadLock l = rwLock.readLock();
    l.lock();
    try {
      return terrainModel;
    } finally {
      l.unlock();
    }
  }

  /**
   * Written without rwLock, unlike the terrain fields.
   */
  public void setLayerMapper(TerrainLayerTracker layerMapper) {
    this.layerMapper = layerMapper;
  }

  public TerrainLayerTracker getLayerMapper() {
    return layerMapper;
  }

  @Override
  public void drapeLayers(DrapingCallback handler, Collection<CachedRasterLayer> aDrapingProviders) {
    // Collects providers with no active terrain of their own, to be draped onto the main terrain
    // after the loop.
    List<CachedRasterLayer> drapedLayers = new ArrayList<CachedRasterLayer>();

    // Each getter takes the read lock separately, so no lock is held while querying terrain or
    // calling the handler.
    final TerrainLayer2 terrainLayer = getTerrainLayer();
    ILcdEarthTileSet tileset = getTerrainTileSet();
    ILcdModel terrainModel = getTerrainModel();

    for (CachedRasterLayer provider : aDrapingProviders) {
      final EditableLayer providerLayer = layerMapper.getLayerState(provider);
      // A provider whose layer state is an active TerrainLayer is draped onto meshes queried from
      // its own model's tile set.
      if (providerLayer instanceof TerrainLayer && ((TerrainLayer) providerLayer).isActive()) {
        ILcdModel targetModel = providerLayer.getModel();

        ILcdEarthTileSet surface;
        // The first model element is taken as the provider's surface while the model's read lock
        // is held.
        try (LockHandle modelLock = ModelLocks.readLock(targetModel)) {
          surface = (ILcdEarthTileSet) targetModel.elements().nextElement();
        }
        handler.apply(provider,
                      ((TerrainLayer) providerLayer).queryTerrain(surface, new TLspContext(providerLayer, view), true, null),
                      surface, provider.getModel().getModelReference());
      } else {
        drapedLayers.add(provider);
      }
    }

    // The main terrain is queried once, and the same mesh list is given to every remaining
    // provider.
    List meshes = ((TileLayerPainter) terrainLayer.getPainter(TLspPaintRepresentation.BODY)).queryTerrain(tileset,
                                                                                                     new TLspContext(terrainLayer, view), true, null);
    for (CachedRasterLayer provider : drapedLayers) {
      handler.apply(provider, meshes, tileset, terrainModel.getModelReference());
    }
  }

  /**
   * Pairs the view's world reference with the class-wide identity key to address the PointCache in
   * the view's KeyedCache.
   */
  private Object[] createCacheKey(TLspContext target) {
    final Object[] key = new Object[]{target.getView().getXYZWorldReference(), drapingTextureKey};
    return key;
  }

  /**
   * Single identity object shared by all instances and used as the second part of every cache key.
   */
  private static Object drapingTextureKey = new TLinIdentityString("Draping Texture Key");
}

/*
 * Stores a terrain layer and a raster-layer tracker set from outside, and works out from them and
 * the main camera whether draping is on, firing drapingOnTerrain only when that flips. The draping
 * view updater is created lazily on first need. The point, bounds, context and texture methods go
 * through it only for contexts getUpdaterFor accepts, and hand input back unchanged otherwise. Ray
 * queries try the terrain painter's tiles first and fall back to the ellipsoid or the Z = 0 plane.
 * Elevation statistics sample eye rays across the view, and the height providers convert points
 * into the main world and back.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.lightspeed.view.TLinMeshElevationMask;
import com.luciad.internal.lightspeed.view.layer.terrain.DrapingTerrainLayer;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterLayerTracker;
import com.luciad.internal.lightspeed.view.layer.terrain.RasterTerrainLayer;
import com.luciad.internal.lightspeed.view.resources.rendertarget.RenderTarget;
import com.luciad.internal.view.lightspeed.context.ViewState;
import com.luciad.internal.view.lightspeed.painter.earth.draping.DrapingRasterPainter;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.height.ILcdHeightProvider;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.services.terrain.ILspTerrainChangeListener;
import com.luciad.view.lightspeed.services.terrain.TLspTerrainChangeEvent;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.DoubleSummaryStatistics;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.hiranabe.vecmath.Matrix4d;

/**
 * The terrain support of one view: it holds the view's draping terrain layer, drapes onto the terrain
 * through a {@link DrapingViewUpdater} (a draping view kept in step with the main view's 3D camera),
 * intersects rays with the terrain and hands out height providers for it. Without terrain, or with
 * elevation switched off, the terrain is the flat ellipsoid (or the plane at height zero).
 */
public class TLinTerrainSupport implements ILinTerrainSupport {

  /**
   * Gives a 3 x 3 grid of 9 rays at 1/6, 1/2 and 5/6 of the view. For a width of 900 the view X
   * values are 150, 450 and 750.
   */
  private static final int AVERAGE_SAMPLES_PER_AXIS = 3;

  private final ILspView mainView;
  /**
   * Fires terrainLayer, backgroundStyler, elevationEnabled and drapingOnTerrain.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Copy-on-write lets notifyTerrainHasChanged iterate without locking while listeners are added
   * or removed.
   */
  private final CopyOnWriteArrayList<ILspTerrainChangeListener> terrainChangeListeners = new CopyOnWriteArrayList<>();
  /**
   * Owns the mesh elevation masks; destroy releases them.
   */
  private final MeshElevationMaskCache maskCache = new MeshElevationMaskCache();

  private DrapingTerrainLayer drapingTerrainLayer;
  private RasterLayerTracker rasterLayerTracker;
  private DrapingViewUpdater drapingViewUpdater;
  private ILspStyler backgroundStyler;
  /**
   * Elevation is on by default; when off, ray queries and samples skip the terrain tiles.
   */
  private boolean elevationEnabled = true;
  /**
   * The draping state last reported through drapingOnTerrain, compared against to detect a flip.
   */
  private boolean drapingActive = false;

  /**
   * Creates the terrain support of a view.
   *
   * @param aView the view to which this object binds.
   */
  public TLinTerrainSupport(ILspView aView) {
    mainView = aView;
  }

  @Override
  public ILspView getMainView() {
    return mainView;
  }

  /**
   * Sets the layer that paints the terrain of the main view and that the objects are draped on.
   */
  public void setDrapingTerrainLayer(DrapingTerrainLayer aDrapingTerrainLayer) {
    DrapingTerrainLayer oldValue;
    // Only the swap is locked; listeners are called outside the lock.
    synchronized (this) {
      oldValue = drapingTerrainLayer;
      drapingTerrainLayer = aDrapingTerrainLayer;
    }
    // Reference comparison, so setting the same layer again fires nothing. The order is property
    // change, then drapingOnTerrain, then the terrain change listeners.
    if (oldValue != aDrapingTerrainLayer) {
      propertyChangeSupport.firePropertyChange("terrainLayer", oldValue, aDrapingTerrainLayer);
      updateDrapingState();
      notifyTerrainHasChanged();
    }
  }

  /**
   * Sets the tracker that keeps the terrain's elevation and texture sources in the view's layer order.
   */
  public synchronized void setRasterLayerTracker(RasterLayerTracker aRasterLayerTracker) {
    rasterLayerTracker = aRasterLayerTracker;
  }

  @Override
  public RasterTerrainLayer getPaintableRasterLayer(TLspRasterLayer aRasterLayer) {
    RasterLayerTracker tracker;
    // The tracker is read under the lock and used outside it. The result is null while no tracker
    // is set or after destroy.
    synchronized (this) {
      tracker = rasterLayerTracker;
    }
    return tracker != null ? tracker.getPaintableRasterLayer(aRasterLayer) : null;
  }

  @Override
  public synchronized DrapingTerrainLayer getTerrainLayer() {
    return drapingTerrainLayer;
  }

  @Override
  public DrapingRasterPainter getTerrainPainter() {
    DrapingTerrainLayer layer = getTerrainLayer();
    if (layer == null) {
      return null;
    }
    // Only the body painter is considered; a painter of another type means no terrain painter, and
    // thereby no draping.
    Object painter = layer.getPainter(TLspPaintRepresentation.BODY);
    return painter instanceof DrapingRasterPainter ? (DrapingRasterPainter) painter : null;
  }

  @Override
  public ILcdEarthTileSet getTerrainTileSet() {
    DrapingTerrainLayer layer = getTerrainLayer();
    if (layer == null) {
      return null;
    }
    ILcdModel model = layer.getModel();
    if (model == null) {
      return null;
    }
    // Returns the first tile set in model order; other model elements are skipped.
    Enumeration elements = model.elements();
    while (elements.hasMoreElements()) {
      Object element = elements.nextElement();
      if (element instanceof ILcdEarthTileSet) {
        return (ILcdEarthTileSet) element;
      }
    }
    return null;
  }

  @Override
  public ILcdEarthTileSet getElevationTileSet() {
    // Elevation and terrain share the one tile set of the terrain layer's model.
    return getTerrainTileSet();
  }

  @Override
  public ILspStyler getBackgroundStyler() {
    return backgroundStyler;
  }

  @Override
  public void setBackgroundStyler(ILspStyler aStyler) {
    ILspStyler oldStyler = backgroundStyler;
    backgroundStyler = aStyler;
    // On a change the terrain layer is invalidated so that it repaints with the new styler.
    if (oldStyler != aStyler) {
      propertyChangeSupport.firePropertyChange("backgroundStyler", oldStyler, aStyler);
      DrapingTerrainLayer layer = getTerrainLayer();
      if (layer != null) {
        layer.invalidate();
      }
    }
  }

  @Override
  public boolean isElevationEnabled() {
    return elevationEnabled;
  }

  @Override
  public void setElevationEnabled(boolean aEnabled) {
    // Only a real change fires and notifies, so repeated calls with the same value are silent.
    if (aEnabled != elevationEnabled) {
      boolean oldEnabled = elevationEnabled;
      elevationEnabled = aEnabled;
      propertyChangeSupport.firePropertyChange("elevationEnabled", oldEnabled, aEnabled);
      updateDrapingState();
      notifyTerrainHasChanged();
    }
  }

  /**
   * Objects are draped when there is a visible terrain layer with a terrain painter and the main view
   * has a 3D camera.
   */
  @Override
  public boolean isDrapingOnTerrain() {
    DrapingTerrainLayer layer = getTerrainLayer();
    // Evaluated fresh on every call, so a layer hidden or a camera switched to 2D takes effect at
    // once. Listeners only hear of it on the next updateDrapingState, though.
    return layer != null &&
           layer.isVisible() &&
           getTerrainPainter() != null &&
           mainView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Fires drapingOnTerrain only when the state actually flips.
   */
  private void updateDrapingState() {
    // Example: the layer becomes visible while drapingActive is false; drapingNow is true, so
    // drapingOnTerrain fires false to true once. A second call with nothing changed fires nothing.
    boolean drapingNow = isDrapingOnTerrain();
    if (drapingNow != drapingActive) {
      boolean drapingBefore = drapingActive;
      drapingActive = drapingNow;
      propertyChangeSupport.firePropertyChange("drapingOnTerrain", drapingBefore, drapingNow);
    }
  }

  /**
   * Returns the draping view updater, created on first use; {@code null} while the main view has no
   * 3D camera or no GL drawable.
   */
  private synchronized DrapingViewUpdater getDrapingViewUpdater() {
    // Synchronized, so at most one updater is created. Once created it is returned as is, without
    // rechecking the camera or reference.
    if (drapingViewUpdater == null) {
      ILcdGLDrawable drawable = mainView.getGLDrawable();
      // All three are needed: a drawable to render into, a 3D camera to follow and a geo world
      // reference.
      if (drawable == null ||
          !(mainView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D) ||
          !(mainView.getXYZWorldReference() instanceof ILcdGeoReference)) {
        return null;
      }
      drapingViewUpdater = new DrapingViewUpdater(mainView, drawable);
    }
    return drapingViewUpdater;
  }

  @Override
  public ILspView getDrapingView() {
    DrapingViewUpdater updater = getDrapingViewUpdater();
    return updater == null ? null : updater.getDrapingView();
  }

  /**
   * Whether the given context is one of the main view that is to be draped: draping is active, the view
   * has a 3D camera and the context is not already the draping view's.
   */
  private DrapingViewUpdater getUpdaterFor(TLspContext aContext) {
    // Besides the draping state, the context itself needs a view and a 3D camera.
    if (!isDrapingOnTerrain() || aContext == null || aContext.getView() == null) {
      return null;
    }
    if (!(aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)) {
      return null;
    }
    DrapingViewUpdater updater = getDrapingViewUpdater();
    // A context that already belongs to the draping view is not redirected to itself.
    if (updater == null || aContext.getView() == updater.getDrapingView()) {
      return null;
    }
    return updater;
  }

  /**
   * The draping view's view-projection for the given origin, mapped to the part of the render target texture
   * the draping view covers; the identity while there is no draping view.
   */
  @Override
  public Matrix4d getTextureMatrix(ILcdPoint aLocalOrigin) {
    DrapingViewUpdater updater = getDrapingViewUpdater();
    if (updater == null) {
      // A new identity matrix each time, so callers may change the result.
      Matrix4d identity = new Matrix4d();
      identity.setIdentity();
      return identity;
    }
    return updater.getTextureMatrix(aLocalOrigin);
  }

  /**
   * Binds the color texture of the draping view's render target (texture 0 while there is none).
   */
  @Override
  public void useTexture(ILcdGL aGL) {
    DrapingViewUpdater updater = getDrapingViewUpdater();
    RenderTarget renderTarget = updater == null ? null : updater.getRenderTarget();
    // 0x0DE1 is GL_TEXTURE_2D.
    aGL.glBindTexture(0x0DE1, renderTarget == null ? 0 : renderTarget.getColorTextureName());
  }

  @Override
  public ViewState getDrapingViewState(TLspContext aContext) {
    DrapingViewUpdater updater = getUpdaterFor(aContext);
    // Null when the context is not to be draped.
    return updater == null ? null : updater.getDrapingContext();
  }

  @Override
  public TLspContext getDrapingContext(TLspContext aViewContext) {
    DrapingViewUpdater updater = getUpdaterFor(aViewContext);
    if (updater == null) {
      return aViewContext;
    }
    // Keeps the layer but swaps in the draping view; contexts that are not to be draped come back
    // as the same object.
    return new TLspContext(aViewContext.getLayer(), updater.getDrapingView());
  }

  @Override
  public ILcdPoint getViewPointForDraping(ILcdPoint aPoint, TLspContext aViewContext) {
    DrapingViewUpdater updater = getUpdaterFor(aViewContext);
    if (updater == null) {
      return aPoint;
    }
    // The point is returned unchanged when the context is not to be draped.
    return updater.toDrapingViewPoint(aPoint);
  }

  @Override
  public ILcdBounds getViewBoundsForDraping(ILcdBounds aFootprintInViewContext, TLspContext aViewContext) {
    DrapingViewUpdater updater = getUpdaterFor(aViewContext);
    if (updater == null) {
      return aFootprintInViewContext;
    }
    // Both corners are mapped at Z 0, the footprint's lower-left and upper-right.
    ILcdPoint lowerLeft = updater.toDrapingViewPoint(new TLcdXYZPoint(aFootprintInViewContext.getLocation().getX(),
                                                                      aFootprintInViewContext.getLocation().getY(), 0));
    ILcdPoint upperRight = updater.toDrapingViewPoint(new TLcdXYZPoint(aFootprintInViewContext.getLocation().getX() + aFootprintInViewContext.getWidth(),
                                                                       aFootprintInViewContext.getLocation().getY() + aFootprintInViewContext.getHeight(), 0));
    // If either corner cannot be mapped, there are no bounds at all rather than partial bounds.
    if (lowerLeft == null || upperRight == null) {
      return null;
    }
    // Min and max handle an axis that flips between the views. Corners mapping to (300, 100) and
    // (100, 400) give x 100, y 100, width 200 and height 300.
    double minX = Math.min(lowerLeft.getX(), upperRight.getX());
    double minY = Math.min(lowerLeft.getY(), upperRight.getY());
    return new TLcdXYBounds(minX, minY,
                            Math.max(lowerLeft.getX(), upperRight.getX()) - minX,
                            Math.max(lowerLeft.getY(), upperRight.getY()) - minY);
  }

  /**
   * A world point of the draping view lies on the draped surface; in the main view it is the point where
   * the ray from the main camera's eye through it hits the terrain. In 2D or without draping the point is
   * copied as is.
   */
  @Override
  public void convertFromDrapingContextSFCT(ILcdPoint aPointInViewContextSFCT, TLspContext aViewContext, ILcd3DEditablePoint aResultInDrapingContext) {
    DrapingViewUpdater updater = getUpdaterFor(aViewContext);
    if (updater != null) {
      // getUpdaterFor has already checked this cast.
      ILcdPoint eye = ((TLspViewXYZWorldTransformation3D) aViewContext.getViewXYZWorldTransformation()).getEyePoint();
      // intersectTerrain falls back to the ground, so this hit is null only when the ray misses
      // both terrain and ground.
      ILcdPoint hit = intersectTerrain(eye, aPointInViewContextSFCT, aViewContext);
      if (hit != null) {
        aResultInDrapingContext.move3D(hit);
        return;
      }
    }
    // When the input is also the output, the point is left as it is.
    if (aPointInViewContextSFCT != aResultInDrapingContext) {
      aResultInDrapingContext.move3D(aPointInViewContextSFCT);
    }
  }

  /**
   * Moves a world point along the vertical onto the terrain: a ray from high above the point straight
   * down is intersected with the terrain.
   */
  @Override
  public ILcdPoint getPointOnTerrain(ILcdPoint aPoint, TLspContext aContext) {
    ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
    TLcdXYZPoint above = new TLcdXYZPoint();
    TLcdXYZPoint below = new TLcdXYZPoint();
    if (ellipsoid != null && aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      // In a geocentric world the point is taken to lon/lat/height. The top of the ray sits one
      // semi-major axis above it at the same lon/lat, and the bottom lies on the ellipsoid (height
      // 0).
      TLcdXYZPoint llh = new TLcdXYZPoint();
      ellipsoid.geoc2llhSFCT(aPoint, llh);
      llh.move3D(llh.getX(), llh.getY(), ellipsoid.getA());
      ellipsoid.llh2geocSFCT(llh, above);
      llh.move3D(llh.getX(), llh.getY(), 0);
      ellipsoid.llh2geocSFCT(llh, below);
    } else {
      // Elsewhere the vertical is Z; the ray runs from 1e6 above the point down to Z = 0.
      above.move3D(aPoint.getX(), aPoint.getY(), aPoint.getZ() + 1e6);
      below.move3D(aPoint.getX(), aPoint.getY(), 0);
    }
    if (elevationEnabled) {
      ILcdPoint hit = intersectTerrainOnly(above, below, aContext);
      if (hit != null) {
        return hit;
      }
    }
    // Without elevation or without a hit, the result is the foot of the vertical on the ellipsoid
    // or the plane.
    return below;
  }

  @Override
  public ILcdPoint intersectTerrain(ILcdPoint aWorldOrigin, ILcdPoint aWorldDestination, TLspContext aContext) {
    // Terrain first, then the ellipsoid or the plane. The result is null only if the ray misses
    // both.
    if (elevationEnabled) {
      ILcdPoint hit = intersectTerrainOnly(aWorldOrigin, aWorldDestination, aContext);
      if (hit != null) {
        return hit;
      }
    }
    return intersectGround(aWorldOrigin, aWorldDestination, aContext);
  }

  /**
   * Intersects the ray with the terrain tiles of the terrain painter; {@code null} without terrain or
   * without a hit.
   */
  private ILcdPoint intersectTerrainOnly(ILcdPoint aWorldOrigin, ILcdPoint aWorldDestination, TLspContext aContext) {
    DrapingRasterPainter painter = getTerrainPainter();
    ILcdEarthTileSet tileSet = getTerrainTileSet();
    DrapingTerrainLayer layer = getTerrainLayer();
    // Any missing piece means there is no terrain to hit, so the caller falls back to the ground.
    if (painter == null || tileSet == null || layer == null || aContext == null || aContext.getView() == null) {
      return null;
    }
    // The direction is destination minus origin, not normalised; the painter gets the full segment
    // vector.
    TLcdXYZPoint direction = new TLcdXYZPoint(aWorldDestination.getX() - aWorldOrigin.getX(),
                                              aWorldDestination.getY() - aWorldOrigin.getY(),
                                              aWorldDestination.getZ() - aWorldOrigin.getZ());
    TLcdXYZPoint result = new TLcdXYZPoint();
    // The painter gets a context of the terrain layer in the caller's view, not the caller's own
    // layer.
    TLspContext terrainContext = new TLspContext(layer, aContext.getView());
    // On a hit the painter fills result; otherwise result is dropped.
    if (painter.getRayIntersection(aWorldOrigin, direction, tileSet, terrainContext, result)) {
      return result;
    }
    return null;
  }

  /**
   * Intersects the ray with the ellipsoid of a geocentric world (after scaling it to the unit sphere),
   * or with the plane at height zero of another world; {@code null} if the ray misses it.
   */
  private ILcdPoint intersectGround(ILcdPoint aWorldOrigin, ILcdPoint aWorldDestination, TLspContext aContext) {
    double dx = aWorldDestination.getX() - aWorldOrigin.getX();
    double dy = aWorldDestination.getY() - aWorldOrigin.getY();
    double dz = aWorldDestination.getZ() - aWorldOrigin.getZ();
    ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
    if (ellipsoid != null && aContext.getXYZWorldReference() instanceof ILcdGeocentricReference) {
      double a = ellipsoid.getA();
      double b = ellipsoid.getB();
      // Dividing X and Y by a and Z by b maps the ellipsoid to the unit sphere. The ray stays a
      // ray with the same parameter t, so the hit can be computed on the original coordinates.
      double ox = aWorldOrigin.getX() / a;
      double oy = aWorldOrigin.getY() / a;
      double oz = aWorldOrigin.getZ() / b;
      double sx = dx / a;
      double sy = dy / a;
      double sz = dz / b;
      // Solves |o + t·s|² = 1 as qa·t² + qb·t + qc = 0. Example: o = (2,0,0), s = (-1,0,0) gives
      // qa 1, qb -4, qc 3, discriminant 4, root 2 and t = 1, a hit at (1,0,0).
      double qa = sx * sx + sy * sy + sz * sz;
      double qb = 2 * (ox * sx + oy * sy + oz * sz);
      double qc = ox * ox + oy * oy + oz * oz - 1;
      double discriminant = qb * qb - 4 * qa * qc;
      // A zero qa means origin and destination coincide; a negative discriminant means the ray
      // passes beside the ellipsoid.
      if (qa == 0 || discriminant < 0) {
        return null;
      }
      double root = Math.sqrt(discriminant);
      // The smaller root is where the ray enters. If it is behind the origin (the origin is
      // inside), the larger root, the exit, is taken.
      double t = (-qb - root) / (2 * qa);
      if (t < 0) {
        t = (-qb + root) / (2 * qa);
      }
      // Both roots behind the origin: the ellipsoid lies behind the ray.
      if (t < 0) {
        return null;
      }
      // t is in units of the origin-to-destination segment, so t may exceed 1 and the hit may lie
      // past the destination.
      return new TLcdXYZPoint(aWorldOrigin.getX() + t * dx, aWorldOrigin.getY() + t * dy, aWorldOrigin.getZ() + t * dz);
    }
    if (dz == 0) {
      return null;
    }
    // Example: origin Z 100 and destination Z 50 give dz -50 and t 2, so the hit lies twice the
    // segment length from the origin. A ray parallel to the plane (dz 0) or pointing away from it
    // (t < 0) gives null.
    double t = -aWorldOrigin.getZ() / dz;
    if (t < 0) {
      return null;
    }
    return new TLcdXYZPoint(aWorldOrigin.getX() + t * dx, aWorldOrigin.getY() + t * dy, 0);
  }

  private ILcdEllipsoid getEllipsoid(TLspContext aContext) {
    // The context's world reference wins; the main view's is used when there is no context or it
    // has no reference.
    Object worldReference = aContext != null && aContext.getXYZWorldReference() != null ?
                            aContext.getXYZWorldReference() : mainView.getXYZWorldReference();
    if (worldReference instanceof ILcdGeoReference) {
      return ((ILcdGeoReference) worldReference).getGeodeticDatum().getEllipsoid();
    }
    return null;
  }

  /**
   * The terrain height averaged over a grid of view points whose eye rays hit the terrain; 0 (the
   * ellipsoid) when none does.
   */
  @Override
  public double getAverageElevation(TLspContext aContext) {
    DoubleSummaryStatistics heights = sampleElevations(aContext);
    // With no samples the ellipsoid height 0 is returned rather than the NaN that an empty
    // statistic gives for an average.
    return heights.getCount() == 0 ? 0 : heights.getAverage();
  }

  /**
   * The lowest terrain height over the sampled view points; 0 (the ellipsoid) when no ray hits the terrain.
   */
  @Override
  public double getMinimumElevation(TLspContext aContext) {
    DoubleSummaryStatistics heights = sampleElevations(aContext);
    // An empty statistic's minimum would be positive infinity, hence the explicit 0.
    return heights.getCount() == 0 ? 0 : heights.getMin();
  }

  /**
   * The highest terrain height over the sampled view points; 0 (the ellipsoid) when no ray hits the terrain.
   */
  @Override
  public double getMaximumElevation(TLspContext aContext) {
    DoubleSummaryStatistics heights = sampleElevations(aContext);
    // An empty statistic's maximum would be negative infinity, hence the explicit 0.
    return heights.getCount() == 0 ? 0 : heights.getMax();
  }

  /**
   * Intersects the eye rays through a grid of view points with the terrain and collects the heights of
   * the hits above the ellipsoid (or Z in a non-geocentric world). Empty in 2D or with elevation off.
   */
  private DoubleSummaryStatistics sampleElevations(TLspContext aContext) {
    DoubleSummaryStatistics heights = new DoubleSummaryStatistics();
    ALspViewXYZWorldTransformation transformation = aContext.getViewXYZWorldTransformation();
    ILcdEllipsoid ellipsoid = getEllipsoid(aContext);
    // Returns the empty statistic, so the callers report 0.
    if (!(transformation instanceof TLspViewXYZWorldTransformation3D) || !elevationEnabled) {
      return heights;
    }
    TLspViewXYZWorldTransformation3D camera = (TLspViewXYZWorldTransformation3D) transformation;
    ILcdPoint eye = camera.getEyePoint();
    boolean geocentric = ellipsoid != null && aContext.getXYZWorldReference() instanceof ILcdGeocentricReference;
    TLcdXYZPoint worldPoint = new TLcdXYZPoint();
    TLcdXYZPoint llh = new TLcdXYZPoint();
    for (int i = 0; i < AVERAGE_SAMPLES_PER_AXIS; i++) {
      for (int j = 0; j < AVERAGE_SAMPLES_PER_AXIS; j++) {
        // Sample centres sit at (i + 0.5)/3 of the width and height, away from the edges.
        double viewX = camera.getWidth() * (i + 0.5) / AVERAGE_SAMPLES_PER_AXIS;
        double viewY = camera.getHeight() * (j + 0.5) / AVERAGE_SAMPLES_PER_AXIS;
        // The world point at view Z 1 becomes the ray's destination, so the ray runs from the eye
        // through that pixel.
        camera.viewPoint2WorldSFCT(new TLcdXYZPoint(viewX, viewY, 1), worldPoint);
        // Only terrain hits count; rays that would only meet the ellipsoid add nothing, so the
        // count may stay below 9.
        ILcdPoint hit = intersectTerrainOnly(eye, worldPoint, aContext);
        if (hit != null) {
          if (geocentric) {
            // Geocentric hits are converted so that the height above the ellipsoid is sampled, not
            // a distance from the earth centre.
            ellipsoid.geoc2llhSFCT(hit, llh);
            heights.accept(llh.getZ());
          } else {
            heights.accept(hit.getZ());
          }
        }
      }
    }
    return heights;
  }

  @Override
  public ILcdHeightProvider getViewDependentHeightProvider(ILcdGeoReference aReference, boolean aAbsoluteHeight) {
    // With aAbsoluteHeight false the provider answers 0 everywhere, the height on the draping
    // surface.
    return new TerrainHeightProvider(aReference, aAbsoluteHeight);
  }

  /**
   * The model height is only taken as the resolution hint of the terrain; the terrain painter gives the
   * heights of the tiles it holds.
   */
  @Override
  public ILcdHeightProvider getModelHeightProvider(ILcdGeoReference aModelReference, double aModelHeight) {
    // Always absolute, so the provider answers terrain heights in the model reference.
    return new TerrainHeightProvider(aModelReference, true);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.addPropertyChangeListener(aListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeSupport.removePropertyChangeListener(aListener);
  }

  @Override
  public void addTerrainChangeListener(ILspTerrainChangeListener aTerrainChangeListener) {
    // addIfAbsent ignores a listener that is already registered, so it is never called twice per
    // change.
    terrainChangeListeners.addIfAbsent(aTerrainChangeListener);
  }

  @Override
  public void removeTerrainChangeListener(ILspTerrainChangeListener aTerrainChangeListener) {
    terrainChangeListeners.remove(aTerrainChangeListener);
  }

  /**
   * Listeners are notified on the calling thread; the copy-on-write list lets a listener remove itself.
   */
  @Override
  public void notifyTerrainHasChanged() {
    // Updating first means drapingOnTerrain listeners see the new state before terrain listeners
    // run.
    updateDrapingState();
    TLspTerrainChangeEvent event = new TLspTerrainChangeEvent(mainView);
    // One event per call, built with the main view as source and shared by all listeners.
    for (ILspTerrainChangeListener listener : terrainChangeListeners) {
      listener.terrainChanged(event);
    }
  }

  @Override
  public List<TLinMeshElevationMask> getMeshElevationMasks() {
    return maskCache.getMeshElevationMasks();
  }

  @Override
  public void destroy() {
    // Releases the masks and drops all terrain listeners. Property change listeners stay
    // registered.
    maskCache.destroy();
    terrainChangeListeners.clear();
    synchronized (this) {
      drapingViewUpdater = null;
      rasterLayerTracker = null;
    }
  }

  /**
   * Heights of the terrain at points of a given reference: the point is moved into the world of the main
   * view, onto the terrain, and back. With {@code aAbsoluteHeight} the height is above the ellipsoid,
   * else it is relative to the draping surface (0 on the terrain).
   */
  private class TerrainHeightProvider implements ILcdHeightProvider {
    private final ILcdGeoReference reference;
    private final boolean absoluteHeight;

    private TerrainHeightProvider(ILcdGeoReference aReference, boolean aAbsoluteHeight) {
      reference = aReference;
      absoluteHeight = aAbsoluteHeight;
    }

    @Override
    public double retrieveHeightAt(ILcdPoint aPoint) {
      // Relative heights are on the draping surface itself, hence always 0.
      if (!absoluteHeight) {
        return 0;
      }
      Object worldReference = mainView.getXYZWorldReference();
      // Without a geo world there is no conversion to the main view, so the height is unknown.
      if (!(worldReference instanceof ILcdGeoReference)) {
        return Double.NaN;
      }
      try {
        // A new conversion is built per call, so it always uses the current world reference of the
        // main view.
        TLcdGeoReference2GeoReference toWorld = new TLcdGeoReference2GeoReference(reference, (ILcdGeoReference) worldReference);
        TLcdXYZPoint worldPoint = new TLcdXYZPoint();
        toWorld.sourcePoint2destinationSFCT(aPoint, worldPoint);
        // Point and context are both in the main world; the terrain layer's context lets the ray
        // query reach the painter.
        ILcdPoint onTerrain = getPointOnTerrain(worldPoint, new TLspContext(getTerrainLayer(), mainView));
        TLcdXYZPoint modelPoint = new TLcdXYZPoint();
        // The point on the terrain goes back to the model reference, and its Z is the terrain
        // height there.
        toWorld.destinationPoint2sourceSFCT(onTerrain, modelPoint);
        return modelPoint.getZ();
      } catch (Exception e) {
        // The point lies outside the area where the references can be converted.
        return Double.NaN;
      }
    }

    @Override
    public ILcdBounds getBounds() {
      ILcdEarthTileSet tileSet = getTerrainTileSet();
      if (tileSet != null) {
        return tileSet.getBounds();
      }
      // Without a tile set the bounds cover the full -180..180 by -90..90 range.
      return new TLcdXYBounds(-180, -90, 360, 180);
    }
  }
}

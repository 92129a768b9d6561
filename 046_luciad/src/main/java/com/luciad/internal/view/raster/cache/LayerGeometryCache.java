/*
 * Holds one transformed vertex: a model point, its world position and its view position, plus the
 * render items and contours that listen to it. transform looks the world position up in a
 * TileCoverage by LayerKey and only runs the model-to-world transformation on a miss, storing
 * either the result or a shared NaN sentinel that marks the point as clipped. The world position
 * then optionally passes through a HeightScaler, and the effective result is projected to view
 * space. Equality and hashing use the key alone, so two caches with equal keys count as the same
 * element in sets and maps.
 */
package com.luciad.internal.view.raster.cache;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps the world and view coordinates computed for a model point of a tile,
 * together with the listeners registered with it.
 */
class LayerGeometryCache implements com.luciad.internal.earth.render.vertex.TransformedVertex {
  // Information defining this cache object
  private final LayerKey key;
  private final ILcdPoint modelCoordinates;
  // last computed context
  private final Point3D worldCoordinates;
  /**
   * Null when no height scaler applies or the point is clipped; getEffectiveWorldCoordinates falls
   * back to worldCoordinates then.
   */
  private Point3D extraWorldCoordinates; // world coordinates after height scaling
  private final Point3D viewCoordinates;
  /**
   * Set when the transformation threw or gave an invalid point; while set, neither height scaling
   * nor view projection runs.
   */
  private boolean clipped = false;
  private final Set<RenderItem> viewListeners = new HashSet<RenderItem>();

  /**
   * Created on the first add and dropped again once emptied, so null means no world listeners.
   */
  private Set<Contour> worldListeners = null;

  public LayerGeometryCache(LayerKey key, ILcdPoint modelCoordinates) {
    this.key = key;
    this.modelCoordinates = modelCoordinates;
    this.worldCoordinates = new Point3D();
    this.viewCoordinates = new Point3D();
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof LayerGeometryCache)) {
      return false;
    }
    LayerGeometryCache other = (LayerGeometryCache) o;
    return key.equals(other.key);
  }

  public LayerKey getKey() {
    return key;
  }

  public boolean isClipped() {
    return clipped;
  }

  void clearListeners() {
    viewListeners.clear();
    worldListeners = null;
  }

  void addViewListener(RenderItem listener) {
    viewListeners.add(listener);
  }

  void removeViewListener(RenderItem listener) {
    viewListeners.remove(listener);
  }

  void addWorldListener(Contour listener) {
    if (worldListeners == null) {
      worldListeners = new HashSet<Contour>();
    }
    worldListeners.add(listener);
  }

  void removeWorldListener(Contour listener) {
    if (worldListeners != null) {
      worldListeners.remove(listener);
      if (worldListeners.isEmpty()) {
        worldListeners = null;
      }
    }
  }

  public Iterator<RenderItem> getViewListeners() {
    return viewListeners.iterator();
  }

  public Iterator<Contour> getWorldListeners() {
    // An empty iterator rather than null when no world listener is registered.
    return worldListeners != null ? worldListeners.iterator() : Collections.<Contour>emptySet().iterator();
  }

  public int listenerCount() {
    // The absent world set counts as zero.
    return viewListeners.size() + (worldListeners != null ? worldListeners.size() : 0);
  }

  public ILcdPoint getModelCoordinates() {
    return modelCoordinates;
  }

  public Point3D getEffectiveWorldCoordinates() {
    return extraWorldCoordinates != null ? extraWorldCoordinates : worldCoordinates;
  }

  public Point3D getWorldCoordinates() {
    return worldCoordinates;
  }

  public Point3D getViewCoordinates() {
    return viewCoordinates;
  }

  public ILcdPoint getModelPosition() {
    return modelCoordinates;
  }

  public ILcdPoint getVisibleWorldCoordinates() {
    // Null while clipped; otherwise the unscaled world position, not the height-scaled one.
    return clipped ? null : worldCoordinates;
  }

  public boolean isOutOfBounds() {
    return clipped;
  }

  /**
   * Compute the world coordinates and the view coordinates
   *
   * @return true if the world coordinates were found in the tile cache
   */
  boolean transform(TileCoverage tile, com.luciad.transformation.ILcdModelXYZWorldTransformation transformation, ALspViewXYZWorldTransformation
      renderParams, HeightScaler heightScaler, boolean msaa) {
    // A hit is either real coordinates or the undefinedCoordinates sentinel, told apart by
    // identity.
    Point3D value3D = tile.fetch(key);

    if (value3D != null) {
      if (value3D == undefinedCoordinates) {
        // Texture coordinate was already invisible
        clipped = true;
      } else {
        clipped = false;
        worldCoordinates.move3D(value3D);
      }
    } else {
      // Reset before computing, because computeWorldCoordinates only ever sets clipped to true.
      clipped = false;
      computeWorldCoordinates(transformation);
      // Clipped points are stored as the sentinel, so later lookups skip the transformation for
      // them too.
      tile.store(key, clipped ? undefinedCoordinates : worldCoordinates);
    }

    // Apply extra steps in world space:
    updateExtraWorldCoordinates(heightScaler);

    // Compute view space coordinates:
    projectToView(renderParams);
    // True on any cache hit, including a cached clipped point.
    return value3D != null;
  }

  public void updateExtraWorldCoordinates(HeightScaler heightScaler) {
    // A clipped point gets no scaled copy, so no stale scaled value outlives the clipping.
    if (heightScaler != null && !isClipped()) {
      if (extraWorldCoordinates == null) {
        extraWorldCoordinates = new Point3D();
      }
      heightScaler.transformPoint(worldCoordinates, extraWorldCoordinates);
    } else {
      extraWorldCoordinates = null;
    }
  }

  public void updateViewCoordinates(ALspViewXYZWorldTransformation renderParams) {
    projectToView(renderParams);
  }

  /**
   * Marker for clipped points in TileCoverage; only this exact instance counts, since transform
   * compares with ==.
   */
  private static final Point3D undefinedCoordinates = new Point3D(Double.NaN, Double.NaN, Double.NaN);

  private void computeWorldCoordinates(com.luciad.transformation.ILcdModelXYZWorldTransformation transformation) {
    try {
      transformation.modelPoint2worldSFCT(modelCoordinates, worldCoordinates);
      if (!com.luciad.internal.earth.render.vertex.VertexUtil.isValid(worldCoordinates)) {
        clipped = true;
      }
    } catch (OutOfBoundsException aException) {
      clipped = true;
    }
  }

  private void projectToView(ALspViewXYZWorldTransformation renderParams) {
    if (isClipped()) {
      return;
    }

    Point3D world = getEffectiveWorldCoordinates();
    renderParams.worldPoint2ViewSFCT(world, viewCoordinates);

    // Vertices that lie beyond the plane are moved onto it.
    if (renderParams instanceof TLspViewXYZWorldTransformation3D) {
      double[] plane = new double[4];
      renderParams.getFrustum().getPlane(4, plane);
      // d is the plane expression at the world point; e.g. plane (0, 0, 1, -10) and z 12 give d 2,
      // so the point moves to z 10, while points within 1e-3 of the plane are left alone.
      double d = plane[0] * world.getX() + plane[1] * world.getY() + plane[2] * world.getZ() + plane[3];
      if (d > 1e-3) {
        viewCoordinates.move3D(world.getX() - d * plane[0], world.getY() - d * plane[1], world.getZ() - d * plane[2]);
        // Input and output are the same point, so the projected plane point replaces the moved
        // world position.
        renderParams.worldPoint2ViewSFCT(viewCoordinates, viewCoordinates);
        // Points pulled onto the plane get a fixed view depth of -1000.
        viewCoordinates.move3D(viewCoordinates.getX(), viewCoordinates.getY(), -1000.0);
      }
    }
  }

  public boolean isActive() {
    return active;
  }

  public void activate() {
    active = true;
  }

  public void deactivate() {
    active = false;
  }

  /**
   * Starts true; only activate and deactivate change it.
   */
  private boolean active = true;

  @Override
  public String toString() {
    return "TLspTransformedVertex{" + "ID=" + key + ", ModelCoordinates=" + modelCoordinates + ", " +
        "WorldCoordinates=" + worldCoordinates + ", " + "Ex. WorldCoordinates=" + extraWorldCoordinates
        + ", ViewCoordinates=" + viewCoordinates+ '}';
  }
}

/*
 * Represents one mesh vertex identified solely by its TileCacheKey, so equals and hashCode treat
 * any two instances with the same key as the same vertex. updateFrom first looks the key up in a
 * ResultCache, transforming the model point to world space only on a miss. It then derives an
 * optional height-scaled world point and finally the view point. The sets of registered quads and
 * rings let QuadNode find neighbours and let callers count references.
 */
package com.luciad.internal.view.quadtree;

import com.luciad.internal.earth.geometry.Point3D;
import com.luciad.internal.earth.transform.points.TransformedPoint;
import com.luciad.internal.earth.transform.points.WorldPoints;
import com.luciad.internal.view.terrain.HeightScaler;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.QueryAccessor;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents a vertex, possibly shared by multiple quads. When transformed into a world coordinate,
 * it is cached through the ResultCache and shared by multiple quads as well.
 */
class TransformedVertex implements TransformedPoint {

  private final TileCacheKey tileKey;
  private final ILcdPoint modelPoint;
  private final Point3D worldPoint;
  private final Point3D viewPoint;
  /**
   * Set when the transform throws, gives an invalid point, or the cache holds the failure marker.
   * A clipped vertex keeps its previous view point and has no scaled world point.
   */
  private boolean clipped = false;

  private final Set<QuadNode> quads = new HashSet<QuadNode>();
  /**
   * Null whenever no ring is registered. removeRing restores null when the last ring leaves, and
   * getRings returns an empty iterator in that state.
   */
  private Set<Polygon2> rings = null;
  /**
   * Height-scaled copy of worldPoint, allocated once and reused. When present,
   * getEffectiveWorldPoint returns it instead of the raw point.
   */
  private Point3D extraWorldPoint;
  private boolean needsUpdate = true;

  public TransformedVertex(TileCacheKey aTileKey, ILcdPoint aModelPoint) {
    tileKey = aTileKey;
    modelPoint = aModelPoint;
    worldPoint = new Point3D();
    viewPoint = new Point3D();
  }

  /**
   * Uses only the key, consistent with equals. This lets vertices built separately for the same
   * grid position collapse in hash sets and be matched by QuadNode neighbour checks.
   */
  @Override
  public int hashCode() {
    return tileKey.hashCode();
  }

  @Override
  public boolean equals(Object aOther) {
    if (!(aOther instanceof TransformedVertex)) {
      return false;
    }
    TransformedVertex other = (TransformedVertex) aOther;
    return tileKey.equals(other.tileKey);
  }

  public TileCacheKey getTileKey() {
    return tileKey;
  }

  public boolean isClipped() {
    return clipped;
  }

  /**
   * Drops every quad and ring registration, so getReferenceCount returns 0 afterwards.
   */
  void clearReferences() {
    quads.clear();
    rings = null;
  }

  void addQuad(QuadNode aQuad) {
    quads.add(aQuad);
  }

  void removeQuad(QuadNode aQuad) {
    quads.remove(aQuad);
  }

  void addRing(Polygon2 aRing) {
    if (rings == null) {
      rings = new HashSet<Polygon2>();
    }
    rings.add(aRing);
  }

  void removeRing(Polygon2 aRing) {
    if (rings != null) {
      rings.remove(aRing);
      if (rings.isEmpty()) {
        rings = null;
      }
    }
  }

  public Iterator<QuadNode> getQuads() {
    return quads.iterator();
  }

  public Iterator<Polygon2> getRings() {
    return rings != null ? rings.iterator() : Collections.<Polygon2>emptySet().iterator();
  }

  public int getReferenceCount() {
    return quads.size() + (rings != null ? rings.size() : 0);
  }

  public ILcdPoint getModelPoint() {
    return modelPoint;
  }

  public Point3D getEffectiveWorldPoint() {
    return extraWorldPoint != null ? extraWorldPoint : worldPoint;
  }

  public Point3D getRawWorldPoint() {
    return worldPoint;
  }

  public Point3D getViewPoint() {
    return viewPoint;
  }

  public ILcdPoint getSourcePoint() {
    return modelPoint;
  }

  /**
   * Exposes the raw world point, not the height-scaled one, and null for a clipped vertex.
   */
  public ILcdPoint getTransformedPoint() {
    return clipped ? null : worldPoint;
  }

  public boolean isTransformFailed() {
    return clipped;
  }

  /**
   * Returns true when the world point came from the cache. The scaled point and view point are
   * refreshed in both cases, so a changed scaler or view takes effect even on a cache hit.
   */
  boolean updateFrom(ResultCache aResultCache, QueryAccessor accessor, ALspViewXYZWorldTransformation params, HeightScaler aScaler, boolean refreshing) {
    Point3D cached = aResultCache.get(tileKey);
    if (cached != null) {
      // The failure marker is recognised by reference, since NaN coordinates never compare equal.
      // On this path worldPoint keeps its previous contents.
      if (cached == NAN_POINT) {
        clipped = true;
      } else {
        clipped = false;
        worldPoint.move3D(cached);
      }
    }else{
      transformToWorld(accessor);
      // Storing the marker for a failed transform lets later vertices with the same key mark
      // themselves clipped without transforming again.
      aResultCache.put(tileKey, clipped ? NAN_POINT : worldPoint);
    }
    updateExtraWorldPoint(aScaler);
    updateViewCoordinates(params);
    return cached != null;
  }

  public void updateExtraWorldPoint(HeightScaler aScaler) {
    if (aScaler == null || isClipped()) {
      extraWorldPoint = null;
    } else {
      if (extraWorldPoint == null) {
        extraWorldPoint = new Point3D();
      }
      aScaler.transformPoint(worldPoint, extraWorldPoint);
    }
  }

  public void updateView(ALspViewXYZWorldTransformation aParams){
    updateViewCoordinates(aParams);
  }

  private static final Point3D NAN_POINT = new Point3D(Double.NaN, Double.NaN, Double.NaN);

  /**
   * clipped is reset first so a vertex that failed earlier can become valid on a new transform.
   */
  private void transformToWorld(QueryAccessor accessor) {
    clipped = false;
    try {
      accessor.modelToWorld(modelPoint, worldPoint);
      if (!WorldPoints.isValid(worldPoint)) {
        clipped = true;
      }
    } catch (OutOfBoundsException e) {
      clipped = true;
    }
  }

  /**
   * Projects the effective world point, so height scaling affects the view position.
   */
  private void updateViewCoordinates(ALspViewXYZWorldTransformation aParams) {
    if (isClipped()) {
      return;
    }
    Point3D extraWorldPoint = getEffectiveWorldPoint();
    aParams.worldPoint2ViewSFCT(extraWorldPoint, viewPoint);
    if (aParams instanceof TLspViewXYZWorldTransformation3D) {
      double[] plane = new double[4];
      aParams.getFrustum().getPlane(4, plane);
      // Points in front of the plane are pushed back onto it before projecting
      double d = plane[0] * extraWorldPoint.getX() + plane[1] * extraWorldPoint.getY() + plane[2] * extraWorldPoint.getZ() + plane[3];
      // Points whose plane distance d exceeds 0.001 are moved back by d along the plane's normal
      // coefficients and projected again. Their view depth is then overwritten, so only x and y
      // come from the moved point.
      if (d > 0.001) {
        double x = extraWorldPoint.getX() - d * plane[0];
        double y = extraWorldPoint.getY() - d * plane[1];
        double z = extraWorldPoint.getZ() - d * plane[2];
        viewPoint.move3D(x, y, z);
        aParams.worldPoint2ViewSFCT(viewPoint, viewPoint);
        viewPoint.move3D(viewPoint.getX(), viewPoint.getY(), -1000);
      }
    }
  }

  public boolean needsUpdate() {
    return needsUpdate;
  }

  public void setNeedsUpdate() {
    needsUpdate = true;
  }

  public void clearNeedsUpdate() {
    needsUpdate = false;
  }

  @Override
  public String toString() {
    return "TLspTransformedVertex{" +
           "ID=" + tileKey +
           ", ModelCoordinates=" + modelPoint +
           ", WorldCoordinates=" + worldPoint +
           ", Ex. WorldCoordinates=" + extraWorldPoint +
           ", ViewCoordinates=" + viewPoint +
           '}';
  }
}

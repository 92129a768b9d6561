/*
 * Collects faces added and removed per tile and groups the outer edges of their rings by ring
 * index into RingGroups. addTile records the face and then, for the exterior ring and each
 * interior ring, applies an EdgeRingView for every non-internal edge link to the RingGroup under
 * that link's ring index, creating the group on first use. removeTile passes the same kind of view
 * to setStyle on groups that already exist. Both calls end by dropping the object cache, so values
 * cached before a change are not returned after it. Bounds and containment come from the face
 * list, and the ring groups double as this shape's vertices.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.geometry.BoundsFactory;
import com.luciad.internal.earth.geometry.GeometryContext;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.editable.MutableBounds;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of {@link Face}s whose outer edges are grouped per ring index into {@link RingGroup}s.
 */
public class FaceSet extends AbstractShape implements TileLayer, com.luciad.util.ILcdCache {
  /**
   * Keyed by EdgeLink ring index. ConcurrentHashMap, like the CopyOnWriteArrayList below, gives
   * iterators that do not throw ConcurrentModificationException while tiles are added or removed.
   */
  private final Map<Integer, RingGroup> ringGroups = new ConcurrentHashMap<Integer, RingGroup>(1);
  private final List<Face> faces = new CopyOnWriteArrayList<Face>();
  private final GeometryContext geometryContext;
  private final String interpolation;

  /**
   * Created lazily by insertIntoCache and set back to null when emptied or invalidated, so null
   * means no cached entries.
   */
  private com.luciad.util.ObjectCache cache;

  public FaceSet(GeometryContext geometryContext,
                 String interpolation) {
    this.geometryContext = geometryContext;
    this.interpolation = interpolation;
  }

  /**
   * Returns null when no non-internal edge link with this ring index has been added.
   */
  public RingGroup getRingGroup(int linkIndex) {
    return ringGroups.get(linkIndex);
  }

  @Override
  public int getVertexCount() {
    // Counts ring groups, not points. getVertex(i) looks up key i, so indices 0 to count-1 reach
    // every group only when ring indices run contiguously from zero.
    return ringGroups.size();
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeTile(TileIndex aTileIndex, int aLofIndex, Face aFace) {
    // Matches by equals and removes one occurrence. A face that was never added throws before any
    // ring group is touched.
    if (!faces.remove(aFace)) {
      throw new IllegalStateException("Face to remove not found");
    }
    removeRing(aTileIndex, aFace.getExterior());
    for (ILcdPolygon ring : aFace.getInteriorRings()) {
      // Interior rings must be LinFaceRing instances, or this cast throws ClassCastException.
      removeRing(aTileIndex, (LinFaceRing)ring);
    }
    invalidateObject();
  }

  /**
   * Unlike addRing, this does not check interpolation, does not create missing groups, and never
   * removes a group from the map, even one whose views are all gone.
   */
  private void removeRing(TileIndex tileIndex, LinFaceRing ring) {
    for (EdgeLink edgeLink : ring.getEdgeLinks()) {
      if (!edgeLink.isInternal()) {
        int linkIndex = edgeLink.getRingIndex();
        RingGroup linRing = ringGroups.get(linkIndex);
        if (linRing != null) {
          linRing.setStyle(tileIndex, new EdgeRingView(ring, edgeLink, geometryContext.getReference(), interpolation, false));
        }
      }
    }
  }

  @Override
  public void addTile(TileIndex aTileIndex, int aLofIndex, Face aFace) {
    // The face is listed before its rings are checked, so an interpolation mismatch in addRing
    // leaves the face in the list with any earlier rings already applied.
    faces.add(aFace);
    addRing(aTileIndex, aFace.getExterior());
    for (ILcdPolygon ring : aFace.getInteriorRings()) {
      addRing(aTileIndex, (LinFaceRing)ring);
    }
    invalidateObject();
  }

  private void addRing(TileIndex aTileIndex, LinFaceRing aRing) {
    // Every ring of every face must use the same interpolation string as the set, compared with
    // equals.
    if (!aRing.getInterpolation().equals(interpolation)) {
      throw new IllegalArgumentException("Interpolation of face ring does not match: " + aRing.getInterpolation() + ", expected: " + interpolation);
    }
    for (EdgeLink edgeLink : aRing.getEdgeLinks()) {
      if (!edgeLink.isInternal()) {
        int linkIndex = edgeLink.getRingIndex();
        RingGroup ringGroup = ringGroups.get(linkIndex);
        // New groups take the set's interpolation, so all groups in the map share it.
        if (ringGroup == null) {
          ringGroup = new RingGroup(interpolation);
          ringGroups.put(linkIndex, ringGroup);
        }
        ringGroup.applyStyle(aTileIndex, new EdgeRingView(aRing, edgeLink, geometryContext.getReference(), interpolation, false));
      }
    }
  }

  @Override
  public Collection<? extends RingGroup> getRingGroups() {
    // Read-only live view: later addTile calls show through it.
    return Collections.unmodifiableCollection(ringGroups.values());
  }

  @Override
  public Collection<? extends Face> getFaces() {
    return Collections.unmodifiableList(faces);
  }

  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return FocusPointHelper.centerOf(this);
  }

  /**
   * The combined bounds act as a cheap 2D prefilter; a point outside them skips the per-face
   * tests.
   */
  public boolean contains2D(double x, double y) {
    if (getBounds().contains2D(x, y)) {
      for (ILcdShape surface : (List<ILcdShape>)(List)faces) {
        if (surface.contains2D(x, y)) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean contains3D(double x, double y, double z) {
    // Only x and y are prefiltered against the bounds; z is judged by each face's own contains3D.
    if (getBounds().contains2D(x, y)) {
      for (ILcdShape surface : (List<ILcdShape>)(List)faces) {
        if (surface.contains3D(x, y, z)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    MutableBounds bounds = null;
    // A single face returns that face's own bounds object rather than a copy. With two or more
    // faces, the first face's bounds are cloned as editable 3D bounds and each further face's
    // bounds are included. An empty set returns fresh bounds for the context's reference.
    if (faces.size() == 1) {
      return faces.get(0).getBounds();
    }

    for (ILcdShape face : (List<ILcdShape>)(List)faces) {
      if (bounds == null) {
        bounds = face.getBounds().cloneAs3DEditableBounds();
      }
      else {
        bounds.include(face.getBounds());
      }
    }
    if (bounds == null) {
      bounds = BoundsFactory.createBounds(geometryContext.getReference());
    }
    return bounds;
  }

  public void invalidateObject() {
    clearCache();
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  /**
   * Drops the whole cache object once its last entry is removed, keeping null as the empty state.
   */
  public Object removeCachedObject(Object aKey) {
    Object removed = null;
    if (cache != null) {
      removed = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return removed;
  }

  public Object getCachedObject(Object key) {
    return cache == null ? null : cache.getCachedObject(key);
  }

  public void insertIntoCache(Object key, Object value) {
    if (cache == null) {
      cache = new com.luciad.util.ObjectCache();
    }
    cache.insertIntoCache(key, value);
  }

  @Override
  public String getInterpolation() {
    return interpolation;
  }

  @Override
  public com.luciad.shape.ILcdPolyline getVertex(int i) {
    // Looks up by ring index key, so this returns null for an index without a group.
    return getRingGroup(i);
  }
}

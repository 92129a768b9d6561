/*
 * Keeps the faces of one area and merges their outer edges into one line geometry per ring index.
 * addFace stores the face, then passes every edge link of its exterior and interior rings whose
 * isInternal() is false to the line geometry for that link's ring index, creating that geometry on
 * first use. removeFace reverses this and throws if the face is not held. Both drop the attached
 * cache. Containment and bounds come from the face list, while outlines come from the per-index
 * line geometries.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An area geometry implementation that merges the non-internal edges of all its faces
 * into one line geometry per ring index.
 */
public class TLinMinMergedAreaGeometry extends ALcdShape implements ILinAreaGeometry, ILcdCache {

  /**
   * Keyed by the ring index of the edge links. Entries are added in addFaceRing and never removed
   * here, so getRingCount does not shrink after removeFace.
   */
  private final Map<Integer, TLinMinMergedLineGeometry> ringsByIndex = new ConcurrentHashMap<>(1);
  /**
   * A copy-on-write list, so the loops in contains2D, contains3D and getBounds iterate over a
   * snapshot even if faces are added or removed meanwhile.
   */
  private final List<TLinFace> faces = new CopyOnWriteArrayList<>();
  private final TLinTileGrid tileGrid;
  private final String fInterpolation;
  /**
   * Created lazily on the first insert and reset to null when emptied or invalidated, so a null
   * cache means "nothing cached".
   */
  private TLcdCache cache;

  public TLinMinMergedAreaGeometry(TLinTileGrid aTileGrid, String aInterpolation) {
    this.tileGrid = aTileGrid;
    fInterpolation = aInterpolation;
  }

  @Override
  public TLinMinMergedLineGeometry getRing(int aRingIndex) {
    return ringsByIndex.get(aRingIndex);
  }

  @Override
  public int getRingCount() {
    return ringsByIndex.size();
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeFace(TLfnTileCoordinates aCoordinates, int aTileFaceId, TLinFace aFace) {
    // The face is matched with equals. If no face matches, the method throws before any line
    // geometry is touched.
    if (!faces.remove(aFace)) {
      throw new IllegalStateException("Face to remove not found");
    }
    removeFaceRing(aCoordinates, aFace.getExteriorRing());
    for (ILcdRing interiorRing : aFace.getInteriorRings()) {
      removeFaceRing(aCoordinates, (TLinFaceRing) interiorRing);
    }
    invalidateObject();
  }

  private void removeFaceRing(TLfnTileCoordinates aCoordinates, TLinFaceRing aFaceRing) {
    int ringIndex;
    for (TLinEdgeLink edgeLink : aFaceRing.getEdgeLinks()) {
      if (!edgeLink.isInternal()) {
        ringIndex = edgeLink.getRingIndex();
        TLinMinMergedLineGeometry ring = ringsByIndex.get(ringIndex);
        // An edge whose ring index has no line geometry is skipped silently, not reported.
        if (ring != null) {
          // The edge is a new object built with the same arguments that addFaceRing uses for the
          // same link.
          ring.removeEdge(aCoordinates, new TLinFaceRingEdge(aFaceRing, edgeLink, tileGrid.getGeoReference(), fInterpolation, false));
        }
      }
    }
  }

  @Override
  public void addFace(TLfnTileCoordinates aCoordinates, int aTileFaceId, TLinFace aFace) {
    faces.add(aFace);
    addFaceRing(aCoordinates, aFace.getExteriorRing());
    for (ILcdRing interiorRing : aFace.getInteriorRings()) {
      addFaceRing(aCoordinates, (TLinFaceRing) interiorRing);
    }
    invalidateObject();
  }

  private void addFaceRing(TLfnTileCoordinates aCoordinates, TLinFaceRing aFaceRing) {
    // Every ring merged into this geometry must share its interpolation, because each line
    // geometry is created with fInterpolation. A mismatch throws.
    if (!aFaceRing.getInterpolation().equals(fInterpolation)) {
      throw new IllegalArgumentException(
          "Interpolation of face ring does not match: " + aFaceRing.getInterpolation() + ", expected: " + fInterpolation);
    }
    for (TLinEdgeLink edgeLink : aFaceRing.getEdgeLinks()) {
      if (!edgeLink.isInternal()) {
        int ringIndex = edgeLink.getRingIndex();
        TLinMinMergedLineGeometry ring = ringsByIndex.get(ringIndex);
        // The first outer edge seen for a ring index creates that index's line geometry, and later
        // edges with the same index go into it.
        if (ring == null) {
          ring = new TLinMinMergedLineGeometry(fInterpolation);
          ringsByIndex.put(ringIndex, ring);
        }
        ring.addEdge(aCoordinates, new TLinFaceRingEdge(aFaceRing, edgeLink, tileGrid.getGeoReference(), fInterpolation, false));
      }
    }
  }

  @Override
  public Collection<? extends TLinMinMergedLineGeometry> getOutlines() {
    return Collections.unmodifiableCollection(ringsByIndex.values());
  }

  @Override
  public Collection<? extends TLinFace> getFills() {
    return Collections.unmodifiableList(faces);
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return TLinVectorUtil.computeShapeFocusPoint(this);
  }


  @Override
  public boolean contains2D(double aX, double aY) {
    // The combined bounds serve as a quick reject before each face is tested. contains3D uses the
    // same 2D bounds test and leaves the Z check to the faces.
    if (getBounds().contains2D(aX, aY)) {
      for (ILcdSurface face : faces) {
        if (face.contains2D(aX, aY)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    if (getBounds().contains2D(aX, aY)) {
      for (ILcdSurface face : faces) {
        if (face.contains3D(aX, aY, aZ)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public ILcdBounds getBounds() {
    // With exactly one face, that face's own bounds object is returned. Otherwise a 3D editable
    // clone of the first face's bounds is widened by the union with each later face's bounds. For
    // two faces spanning x 0..1 and 2..3, the result spans x 0..3.
    if (faces.size() == 1) {
      return faces.get(0).getBounds();
    } else {
      ILcd3DEditableBounds bounds = null;
      for (ILcdSurface face : faces) {
        if (bounds == null) {
          bounds = face.getBounds().cloneAs3DEditableBounds();
        } else {
          bounds.setTo3DUnion(face.getBounds());
        }
      }
      // With no faces, default bounds are created for the tile grid's georeference.
      if (bounds == null) {
        bounds = TLinEarthTileSetUtil.create3DBounds(tileGrid.getGeoReference());
      }
      return bounds;
    }
  }

  /**
   * Called after each face change so that values cached for the old shape are not reused.
   */
  public void invalidateObject() {
    clearCache();
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // The cache is released once its last entry is removed, so an empty cache holds no memory.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public String getInterpolation() {
    return fInterpolation;
  }
}

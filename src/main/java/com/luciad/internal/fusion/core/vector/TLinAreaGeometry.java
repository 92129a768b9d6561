package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;
import com.luciad.internal.earth.util.TLinTileGrid;
import com.luciad.internal.fusion.core.TLinTileCoordinatesUtil;
import com.luciad.shape.ALcdShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.ILcdSurface;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class represents an area geometry consisting of multiple faces.
 * Faces that share edges with faces on neighbouring tiles are merged in this area geometry upon addition.
 */
public class TLinAreaGeometry extends ALcdShape implements ILinAreaGeometry, ILcdCache {

  private final Map<Integer, TLinAreaRing> ringsByIndex = new ConcurrentHashMap<>();
  private final Map<TLfnTileCoordinates, Map<Integer, TLinFace>> facesByTile = new ConcurrentHashMap<>();
  /**
   * Holds the faces still present after merging. Absorbed faces are removed here, while
   * facesByTile maps their entries to the surviving face.
   */
  private final List<TLinFace> faces = new CopyOnWriteArrayList<>();
  private final TLinFeatureElementId featureElementId;

  private final TLinTileGrid tileGrid;
  private final String fInterpolation;

  /**
   * Cache for user objects. Will be initialized on-demand.
   */
  private TLcdCache cache;

  private ILcdBounds fBounds;

  /**
   * Creates a new, empty area geometry.
   *
   * @param aFeatureElementId The feature element id
   * @param aInterpolation    The geometry interpolation
   * @param aTileGrid         the tile grid on which the tiles of all {@link #addFace added} faces are defined
   */
  public TLinAreaGeometry(TLinFeatureElementId aFeatureElementId,
                          String aInterpolation,
                          TLinTileGrid aTileGrid
  ) {
    featureElementId = aFeatureElementId;
    fInterpolation = aInterpolation;
    tileGrid = aTileGrid;
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  /**
   * @return The feature id of this area geometry.
   */
  public TLinFeatureElementId getId() {
    return featureElementId;
  }

  @Override
  public String getInterpolation() {
    return fInterpolation;
  }

  /**
   * Removes the given aFace from this area geometry.
   *
   * @param aFace the face to remove
   * @throws UnsupportedOperationException always, unmerging of faces is not supported
   */
  @Override
  public void removeFace(TLfnTileCoordinates aCoordinates, int aTileFaceId, TLinFace aFace) {
    throw new UnsupportedOperationException("Unmerging of faces is not supported!");
  }


  /**
   * Removes the inner ring from aFace and its edge links from the area rings. The ring must have
   * been registered before.
   */
  public void removeFaceRing(TLinFace aFace, TLinFaceRing aFaceRing) {
    aFace.removeInnerRing(aFaceRing);
    unregisterRing(aFaceRing);
  }

  /**
   * Returns true if the given aFace is part of this area geometry.
   *
   * @param aCoordinates The tile coordinates for which this geometry is part of
   * @param aTileFaceId  The tile-local face id
   *
   * @return true if the given aFace is part of this area geometry, false otherwise
   */
  public boolean hasFace(TLfnTileCoordinates aCoordinates, int aTileFaceId) {
    return getFace(aCoordinates, aTileFaceId) != null;
  }

  /**
   * Returns the TLinFace with the given aTileFaceId on the tile identified by aCoordinates if it exists, null
   * otherwise.
   *
   * @param aCoordinates The tile coordinates in a standard pyramid
   * @param aTileFaceId  The tile-local face id
   *
   * @return the TLinFace with the given aTileFaceId on the tile identified by aCoordinates if it exists, null otherwise
   */
  public TLinFace getFace(TLfnTileCoordinates aCoordinates, int aTileFaceId) {
    Map<Integer, TLinFace> faceIdToFace = facesByTile.get(aCoordinates);
    return faceIdToFace != null ? faceIdToFace.get(aTileFaceId) : null;
  }

  /**
   * Associates the specified value with the specified key in this map. If the map previously contained a mapping for
   * the key, the old value is replaced.
   *
   * @param aCoordinates the coordinates of tile for which to store aFace
   * @param aTileFaceId  the tile-local face id
   * @param aFace        the geometry to store
   *
   * @return the previous value associated with key, null if there was no mapping for key
   */
  private TLinFace putFace(TLfnTileCoordinates aCoordinates, int aTileFaceId, TLinFace aFace) {
    Map<Integer, TLinFace> faceIdToFace = facesByTile.get(aCoordinates);
    if (faceIdToFace == null) {
      faceIdToFace = new HashMap<>(4);
      facesByTile.put(aCoordinates, faceIdToFace);
    }
    return faceIdToFace.put(aTileFaceId, aFace);
  }

  /**
   * Adds the given aFace to this area geometry. Compatible faces will be joined automatically.
   *
   * @param aFace the face to add
   */
  @SuppressWarnings("unused")
  public void addFaceFromUnknownTile(TLinFace aFace) {
    // Faces without a known tile are all filed under the tile at level 0, row 0, column 0.
    TLfnTileCoordinates faceTile = TLinTileCoordinatesUtil.getInstance(0, 0L, 0L);

    //mixing is not supported
    if (facesByTile.size() != (facesByTile.containsKey(faceTile) ? 1 : 0)) {
      throw new IllegalStateException("Cannot mix faces with known and unknown tiles");
    }

    // Ids count up from 0. Merges redirect entries instead of removing them, so the count never
    // shrinks and an id is never reused.
    int faceId = facesByTile.containsKey(faceTile) ? facesByTile.get(faceTile).size() : 0;

    TLinFace oldFace = putFace(faceTile, faceId, aFace);

    if (oldFace != null) {
      putFace(faceTile, faceId, oldFace);
      throw new IllegalStateException("Face already added");
    } else {
      faces.add(aFace);

      registerRing(aFace.getExteriorRing());

      for (ILcdRing interiorRing : aFace.getInteriorRings()) {
        registerRing((TLinFaceRing) interiorRing);
      }

      //try to merge the added face with the other faces on the same tile
      mergeWithNeighbour(aFace, faceTile, 0, 0);
      invalidateObject();
    }
  }


  /**
   * Adds the given aFace to this area geometry. Compatible faces will be joined automatically.
   *
   * @param aFace the face to add
   */
  @Override
  public void addFace(TLfnTileCoordinates aCoordinates, int aTileFaceId, TLinFace aFace) {
    // The face is stored first to detect duplicates. On a duplicate the previous face is put back
    // and nothing else changes, so rings are never registered twice.
    TLinFace oldFace = putFace(aCoordinates, aTileFaceId, aFace);

    if (oldFace != null) {
      putFace(aCoordinates, aTileFaceId, oldFace);
      throw new IllegalStateException("Face already added");
    } else {
      faces.add(aFace);
      registerRing(aFace.getExteriorRing());
      for (ILcdRing interiorRing : aFace.getInteriorRings()) {
        registerRing((TLinFaceRing) interiorRing);
      }
      //try to merge the added face with all compatible neighbouring faces
      aFace = mergeWithNeighbour(aFace, aCoordinates, -1, 0);
      aFace = mergeWithNeighbour(aFace, aCoordinates, 1, 0);
      aFace = mergeWithNeighbour(aFace, aCoordinates, 0, -1);
      aFace = mergeWithNeighbour(aFace, aCoordinates, 0, 1);
      invalidateObject();
    }
  }

  /**
   * Every ring must use this geometry's interpolation. Each non-internal edge link is recorded in
   * the area ring for its ring index, which is created on first use. Internal links belong to no
   * outline.
   */
  private void registerRing(TLinFaceRing aFaceRing) {
    if (!aFaceRing.getInterpolation().equals(fInterpolation)) {
      throw new IllegalArgumentException("Interpolation of face ring does not match: " + aFaceRing.getInterpolation() + ", expected: " + fInterpolation);
    }
    for (TLinEdgeLink edgeLink : aFaceRing.getEdgeLinks()) {
      if (!edgeLink.isInternal()) {
        int ringIndex = edgeLink.getRingIndex();
        TLinAreaRing ring = ringsByIndex.get(ringIndex);
        if (ring == null) {
          ring = new TLinAreaRing(ringIndex, tileGrid.getGeoReference(), fInterpolation);
          ringsByIndex.put(ringIndex, ring);
        }
        ring.add(aFaceRing, edgeLink);
      }
    }
  }

  /**
   * The ring must have been registered before. A ring index with no area ring fails with a
   * NullPointerException.
   */
  private void unregisterRing(TLinFaceRing aFaceRing) {
    for (TLinEdgeLink edgeLink : aFaceRing.getEdgeLinks()) {
      if (!edgeLink.isInternal()) {
        int ringIndex = edgeLink.getRingIndex();
        TLinAreaRing ring = ringsByIndex.get(ringIndex);
        ring.remove(aFaceRing, edgeLink);
      }
    }
  }

  /**
   * Tries to merge the given aFace on the given aTile and its neighbour defined by aDx, aDy.
   *
   * @param aFace the face that will be merged with its neighbour
   * @param aTile the coordinates of the tile where the face is located
   * @param aDx   column offset of a neighbour tile
   * @param aDy   row offset of a neighbour tile
   */
  private TLinFace mergeWithNeighbour(TLinFace aFace, TLfnTileCoordinates aTile, int aDx, int aDy) {
    // Only the column is normalized through the tile grid. The row is used as is, so a neighbour
    // row outside the grid simply finds no faces.
    TLfnTileCoordinates otherTile = TLinTileCoordinatesUtil.getInstance(aTile.getLevel(), aTile.getRow() + aDy,
                                                                        tileGrid.normalizeColumn(aTile.getLevel(), aTile.getColumn() + aDx)
    );

    Map<Integer, TLinFace> otherTileFaces = facesByTile.get(otherTile);
    if (otherTileFaces == null) {
      return aFace;
    }

    //try to merge the face with every face on the neighbouring tile
    for (TLinFace otherFace : otherTileFaces.values()) {
      // After an earlier merge, the neighbour tile may already map to aFace itself.
      if (otherFace == aFace) {
        continue;
      }

      TLinFace faceToMergeFrom, faceToMergeTo;
      // On a tie, aFace is merged into the neighbour's face.
      if (aFace.getMergedFaces() > otherFace.getMergedFaces()) {
        //the face with fewer merged faces is merged into the other one
        faceToMergeFrom = otherFace;
        faceToMergeTo = aFace;
      } else {
        faceToMergeFrom = aFace;
        faceToMergeTo = otherFace;
      }

      //if we manage to merge a face, we remove the face to merge from the list and update our tile faces
      if (mergeFaces(faceToMergeTo, faceToMergeFrom)) {
        faces.remove(faceToMergeFrom);
        // Every tile entry that referred to the absorbed face is redirected, so getFace keeps
        // returning the surviving face for every tile it covers. setValue is not a structural
        // change, so the ongoing iteration over otherTileFaces stays valid.
        for (Map<Integer, TLinFace> faceIdToFace : facesByTile.values()) {
          for (Map.Entry<Integer, TLinFace> entry : faceIdToFace.entrySet()) {
            if (entry.getValue() == faceToMergeFrom) {
              entry.setValue(faceToMergeTo);
            }
          }
        }
        // Later neighbours are merged into the surviving face, not into the absorbed one.
        aFace = faceToMergeTo;
      }
    }
    return aFace;
  }

  /**
   * Attempts to merge two faces. On success, aFace2 is merged into aFace1.
   *
   * @param aFace1 the first face to merge
   * @param aFace2 the second face to merge
   *
   * @return <code>true</code> if the faces were merged, <code>false</code> otherwise
   */
  private boolean mergeFaces(TLinFace aFace1,
                             TLinFace aFace2
  ) {

    MergeCandidate equalSegments = findMergeCandidate(aFace1, aFace2);
    if (equalSegments == null) {
      return false;
    }

    TLinFaceRing face1Ring = equalSegments.getRing1();
    boolean exterior1 = equalSegments.getExterior1();
    TLinFaceRing face2Ring = equalSegments.getRing2();
    boolean exterior2 = equalSegments.getExterior2();
    List<EqualSegment> segments = equalSegments.getSegments();

    List<TLinFaceRing> newRings = createMergedRings(face1Ring, face2Ring, segments);

    // When two exterior rings share edges, one new ring is the outline of the union. Any other new
    // rings are holes enclosed by both faces.
    if (exterior1 && exterior2) {
      //both original rings were exterior, we need to find which of the newly created rings should be exterior
      int newExteriorRingIndex = findExteriorRingIndex(newRings);
      TLinFaceRing newExteriorRing = newRings.get(newExteriorRingIndex);
      // make it the exterior ring, the other new rings become interior rings
      aFace1.setExteriorRing(newExteriorRing);
      aFace1.getInteriorRings().addAll(newRings);
      aFace1.getInteriorRings().remove(newExteriorRing);
      aFace1.getInteriorRings().addAll(aFace2.getInteriorRings());
    } else if (exterior1) {
      //only exterior1 is exterior, new rings will become interior rings
      aFace1.setExteriorRing(aFace2.getExteriorRing());
      aFace1.getInteriorRings().addAll(aFace2.getInteriorRings());
      aFace1.getInteriorRings().remove(face2Ring);
      aFace1.getInteriorRings().addAll(newRings);
    } else if (exterior2) {
      //only exterior2 is exterior, new rings will become interior rings
      aFace1.getInteriorRings().remove(face1Ring);
      aFace1.getInteriorRings().addAll(newRings);
      aFace1.getInteriorRings().addAll(aFace2.getInteriorRings());
    } else {
      // findMergeCandidate never pairs two interior rings.
      throw new AssertionError("Cannot merge interior to interior");
    }
    aFace1.setMergedFaces(aFace1.getMergedFaces() + aFace2.getMergedFaces());

    // The old rings are unregistered before the new ones are registered, because the new rings
    // carry over the same outline edge links.
    unregisterRing(face1Ring);
    unregisterRing(face2Ring);
    for (TLinFaceRing newRing : newRings) {
      registerRing(newRing);
    }
    return true;
  }

  /**
   * Picks which of the rings built from two exterior rings becomes the new exterior; the others
   * become holes. Three checks run in order, and each is used only if it gives an answer. If none
   * does, an IllegalStateException is thrown.
   */
  private int findExteriorRingIndex(List<TLinFaceRing> aNewRings) {
    if (aNewRings.size() == 1) {
      return 0;
    }

    //1. Maybe exactly one ring touches the exterior face ring?
    int overlapsWithExteriorIndex = -1;
    for (int i = 0; i < aNewRings.size(); i++) {
      TLinFaceRing newRing = aNewRings.get(i);
      boolean overlapsWithExterior = false;
      for (TLinEdgeLink edgeLink : newRing.getEdgeLinks()) {
        // A non-internal link with ring index 0 is taken to lie on the exterior outline. This
        // check counts only when exactly one ring has such a link.
        if (!edgeLink.isInternal() && edgeLink.getRingIndex() == 0) {
          overlapsWithExterior = true;
          break;
        }
      }
      if (overlapsWithExterior) {
        if (overlapsWithExteriorIndex != -1) { //multiple rings overlap with the exterior ring
          overlapsWithExteriorIndex = -1;
          break;
        }
        overlapsWithExteriorIndex = i;
      }
    }
    if (overlapsWithExteriorIndex != -1) {
      return overlapsWithExteriorIndex;
    }

    //2. Maybe a ring has a corner point on the bounds of all rings?
    XYBounds preciseBounds = null;
    for (TLinFaceRing newRing : aNewRings) {
      for (int i = 0; i != newRing.getPointCount(); i++) {
        ILcdPoint point = newRing.getPoint(i);
        double pointX = point.getX();
        double pointY = point.getY();

        if (preciseBounds == null) {
          preciseBounds = TLinVectorUtil.createPreciseBounds(tileGrid.getGeoReference(), pointX, pointY);
        }
        preciseBounds.extendTo(pointX, pointY);
      }
    }

    int containsMinMaxCornerPointIndex = -1;
    for (int i = 0; i < aNewRings.size(); i++) {
      TLinFaceRing newRing = aNewRings.get(i);
      for (int j = 0; j != newRing.getPointCount(); j++) {
        if (TLinEdgePointId.isCornerPoint(newRing.getPointId(j))) {
          ILcdPoint point = newRing.getPoint(j);
          // The first ring with a corner point on the combined bounds of all rings wins.
          if (Objects.requireNonNull(preciseBounds).touchesPoint(point.getX(), point.getY()) && containsMinMaxCornerPointIndex == -1) {
            containsMinMaxCornerPointIndex = i;
            break;
          }
        }
      }
    }
    if (containsMinMaxCornerPointIndex != -1) {
      return containsMinMaxCornerPointIndex;
    }

    //3. Maybe a ring has bounds that intersect those of all other rings?
    int containsAllIndex = -1;
    List<XYBounds> ringsBounds = new ArrayList<>(aNewRings.size());
    for (TLinFaceRing newRing : aNewRings) {
      ringsBounds.add(TLinVectorUtil.getPointsBounds(tileGrid.getGeoReference(), newRing));
    }
    for (int i = 0; i < ringsBounds.size(); i++) {
      XYBounds bounds = ringsBounds.get(i);
      boolean containsAll = true;
      // A ring's own bounds are part of this check and always intersect themselves.
      for (XYBounds otherBounds : ringsBounds) {
        if (!bounds.intersects(otherBounds)) {
          containsAll = false;
        }
      }
      if (containsAll) {
        containsAllIndex = i;
        break;
      }
    }
    if (containsAllIndex != -1) {
      return containsAllIndex;
    }

    throw new IllegalStateException("Unable to determine exterior/interior ring of a merged face");
  }


  /**
   * For n shared segments there are up to n new rings, and ring i runs between segment i and
   * segment i+1, wrapping. With 2 segments, one ring spans segment 0 to 1 and the other spans 1
   * back to 0. Candidates between segments that only touch are dropped.
   */
  private List<TLinFaceRing> createMergedRings(TLinFaceRing aFace1Ring, TLinFaceRing aFace2Ring, List<EqualSegment> aEqualSegments) {
    List<TLinFaceRing> newRings = new ArrayList<>(aEqualSegments.size());
    int totalMergedOutlineEdgeCount = 0;
    for (int i = 0; i < aEqualSegments.size(); i++) {
      int endOnRingSegmentIndex = normalize(i, aEqualSegments.size());
      int startOnRingSegmentIndex = normalize(i + 1, aEqualSegments.size());
      TLinFaceRing ring = buildMergedRing(aFace1Ring, aFace2Ring, aEqualSegments.get(startOnRingSegmentIndex), aEqualSegments.get(endOnRingSegmentIndex));
      if (ring != null) {
        totalMergedOutlineEdgeCount += ring.getTotalOutlineEdgeCount();
        newRings.add(ring);
      }
    }
    // Merging must keep every outline edge: the edge counts of the new rings must add up to those
    // of the two old rings.
    if (totalMergedOutlineEdgeCount != aFace1Ring.getTotalOutlineEdgeCount() + aFace2Ring.getTotalOutlineEdgeCount()) {
      throw new AssertionError("Edges lost during merging: \n\tring 1=" + aFace1Ring + ",\n\tring 2=" + aFace2Ring + "\n\tmerged rings=" + newRings);
    }
    return newRings;
  }

  private TLinFaceRing buildMergedRing(TLinFaceRing aRing1, TLinFaceRing aRing2,
                                       EqualSegment aStartOnRingSegment,
                                       EqualSegment aEndOnRingSegment) {
    int length1 = aRing1.getPointCount();
    int length2 = aRing2.getPointCount();

    // The merged ring consists of the part of ring 1 between the end segment and the start segment,
    // followed by the part of ring 2 between the start segment and the end segment.

    int firstIndex1 = normalize(aEndOnRingSegment.getStartIndex1() + aEndOnRingSegment.getLength1() - 1, length1);
    int lastIndex1 = aStartOnRingSegment.getStartIndex1();
    int firstIndex2 = normalize(aStartOnRingSegment.getStartIndex2(), length2);
    int lastIndex2 = normalize(aEndOnRingSegment.getStartIndex2() - aEndOnRingSegment.getLength2() + 1, length2);

    // Counts only the points strictly between firstIndex1 and lastIndex1. First 2, last 5, length
    // 8 gives pathLength(2, 6, 8) - 2 = 2, namely points 3 and 4. When first equals last the
    // result is -1, so the copy loop below does nothing.
    int pointCountFromRing1 = pathLength(firstIndex1, normalize(lastIndex1 + 1, length1), length1) - 2;
    int pointCountFromRing2 = pathLength(firstIndex2, normalize(lastIndex2 + 1, length2), length2) - 2;
    // Equal first and last indices mean the two segments are adjacent on that ring, with no points
    // of its own between them.
    boolean ring1OnlyTouches = firstIndex1 == lastIndex1;
    boolean ring2OnlyTouches = firstIndex2 == lastIndex2;
    if (ring1OnlyTouches && ring2OnlyTouches) {
      // Both rings only touch between the segments, no merged ring is created
      return null;
    }

    //the ring that covers most of the end segment is used as the first ring
    if (aEndOnRingSegment.getLength2() > aEndOnRingSegment.getLength1()) {
      TLinFaceRing tmpRing = aRing1;
      aRing1 = aRing2;
      aRing2 = tmpRing;
      int tmpLength = length1;
      length1 = length2;
      length2 = tmpLength;
      int tmpFirstIndex = firstIndex1;
      firstIndex1 = firstIndex2;
      firstIndex2 = tmpFirstIndex;
      int tmpLastIndex = lastIndex1;
      lastIndex1 = lastIndex2;
      lastIndex2 = tmpLastIndex;
      int tmpPointCountFromRing = pointCountFromRing1;
      pointCountFromRing1 = pointCountFromRing2;
      pointCountFromRing2 = tmpPointCountFromRing;
      boolean tmpRingOnlyTouches = ring1OnlyTouches;
      ring1OnlyTouches = ring2OnlyTouches;
      ring2OnlyTouches = tmpRingOnlyTouches;
    }

    // Corner points at the segment ends are not among the in-between points. They are added
    // explicitly, otherwise the merged ring would lose a corner.
    boolean addFirst1 = TLinEdgePointId.isCornerPoint(aRing1.getPointId(firstIndex1));
    boolean addLast1 = TLinEdgePointId.isCornerPoint(aRing1.getPointId(lastIndex1));

    TLinFaceRing.Builder builder = TLinFaceRing.newBuilder(
        true, tileGrid.getGeoReference(), fInterpolation,
        aRing1.getEdgeLinks().size() + aRing2.getEdgeLinks().size(),
        pointCountFromRing1 + pointCountFromRing2
        + (addFirst1 ? 1 : 0)
        + (addLast1 ? 1 : 0),
        true, false
    );

    TLinEdgeLink edgeLink = null;
    if (addFirst1) {
      // When ring 1 contributes no points of its own, the first point's edge is the one leaving
      // ring 2 just past its last point.
      edgeLink = ring1OnlyTouches
                 ? aRing2.getEdgeLinkFrom(normalize(lastIndex2 + 1, length2))
                 : aRing1.getEdgeLinkFrom(firstIndex1);
      //this is a corner point, so it cannot be added using mergeEdge() instead of newEdge()
      //hence we add the correct edge to the builder beforehand
      builder.newEdge(edgeLink.getRingIndex(), edgeLink.getFirstEdgeIndex(), edgeLink.getEdgeCount());
      builder.addPoint(aRing1.getPoint(firstIndex1), aRing1.getPointTile(firstIndex1), aRing1.getPointId(firstIndex1),
                       aRing1.getFeatureElementIds(firstIndex1)
      );
    }

    //place the points from aRing1 in the new ring
    for (int i = 0; i < pointCountFromRing1; i++) {
      int face1Index = normalize(firstIndex1 + 1 + i, length1);
      if (edgeLink == null || !aRing1.containsFrom(edgeLink, face1Index)) {
        edgeLink = aRing1.getEdgeLinkFrom(face1Index);
        builder.newEdge(edgeLink.getRingIndex(), edgeLink.getFirstEdgeIndex(), edgeLink.getEdgeCount());
      }
      builder.addPoint(aRing1.getPoint(face1Index), aRing1.getPointTile(face1Index), aRing1.getPointId(face1Index),
                       aRing1.getFeatureElementIds(face1Index)
      );
    }

    // When ring 1 already supplied points, ring 2's first edge continues the current edge. This
    // keeps an outline edge that crosses the seam as a single edge.
    if (!ring2OnlyTouches) {
      edgeLink = aRing2.getEdgeLinkFrom(firstIndex2);
      if (pointCountFromRing1 > 0) { //ring1 was non-empty,
        //so we can safely merge the edgeLink
        //which starts at the last point that came from ring 1
        builder.mergeEdge(edgeLink.getRingIndex(), edgeLink.getFirstEdgeIndex(), edgeLink.getEdgeCount());
      } else { // ring1 was empty, we have to add a new edge
        builder.newEdge(edgeLink.getRingIndex(), edgeLink.getFirstEdgeIndex(), edgeLink.getEdgeCount());
      }
    }

    if (addLast1 && !ring1OnlyTouches && !ring2OnlyTouches) {
      builder.addPoint(aRing1.getPoint(lastIndex1), aRing1.getPointTile(lastIndex1), aRing1.getPointId(lastIndex1),
                       aRing1.getFeatureElementIds(lastIndex1)
      );
    }

    //place the points from aRing2 in the new ring
    for (int i = 0; i < pointCountFromRing2; i++) {
      int face2Index = normalize(firstIndex2 + 1 + i, length2);
      // A new edge is started only when the point leaves the current edge link, so consecutive
      // points on one outline edge share it.
      if (!aRing2.containsFrom(edgeLink, face2Index)) {
        edgeLink = aRing2.getEdgeLinkFrom(face2Index);
        builder.newEdge(edgeLink.getRingIndex(), edgeLink.getFirstEdgeIndex(), edgeLink.getEdgeCount());
      }
      builder.addPoint(aRing2.getPoint(face2Index), aRing2.getPointTile(face2Index), aRing2.getPointId(face2Index),
                       aRing2.getFeatureElementIds(face2Index)
      );
    }

    // Without an explicit first corner point, the edge leaving firstIndex1 was never added, unless
    // it is the same link as that of the first copied point. It is merged in here so the closing
    // edge is kept.
    if (!addFirst1) {
      //the edge after firstIndex1 might not yet have been set
      TLinEdgeLink firstEdgeLink = aRing1.getEdgeLinkFrom(firstIndex1);
      TLinEdgeLink firstAddedEdgeLink = pointCountFromRing1 > 0 ? aRing1.getEdgeLinkFrom(normalize(firstIndex1 + 1, length1)) : null;
      if (firstEdgeLink != firstAddedEdgeLink) {
        builder.mergeEdge(firstEdgeLink.getRingIndex(), firstEdgeLink.getFirstEdgeIndex(), firstEdgeLink.getEdgeCount());
      }
    }

    TLinFaceRing faceRing = builder.build();

    // Rejects degenerate results. The ring is kept as soon as it has a non-corner point, or a
    // point that differs from the first in both x and y. Otherwise only corner points lying on an
    // axis line through the first point remain.
    ILcdPoint firstPoint = null;
    for (int i = 0, n = faceRing.getPointCount(); i != n; ++i) {
      if(firstPoint == null){
        firstPoint = faceRing.getPoint(i);
      } else {
        ILcdPoint point = faceRing.getPoint(i);
        if (point.getX() != firstPoint.getX() && point.getY() != firstPoint.getY()){
          return faceRing;
        }
      }
      if (!TLinEdgePointId.isCornerPoint(faceRing.getPointId(i))) {
        return faceRing;
      }
    }
    // Only corner points sharing an x or y coordinate with the first point: not a valid ring
    return null;
  }


  /**
   * Tries to find a face to face merge candidate.
   *
   * @param aFace1 First face
   * @param aFace2 Second face
   *
   * @return the merge candidate, or <code>null</code> if no candidate was found
   */
  private MergeCandidate findMergeCandidate(TLinFace aFace1,
                                            TLinFace aFace2
  ) {
    // 1. Try matching the exterior rings
    MergeCandidate equalSegments = matchRings(aFace1.getExteriorRing(), true, aFace2.getExteriorRing(), true);
    if (equalSegments != null) {
      return equalSegments;
    }
    // 2. Try matching aFace1's inner ring with aFace2's exterior ring
    for (ILcdRing theInnerRing : aFace1.getInteriorRings()) {
      TLinFaceRing innerRing = (TLinFaceRing) theInnerRing;
      equalSegments = matchRings(innerRing, false, aFace2.getExteriorRing(), true);
      if (equalSegments != null) {
        return equalSegments;
      }
    }
    // 3. Try matching aFace1's exterior ring with aFace2's inner ring
    for (ILcdRing theInnerRing1 : aFace2.getInteriorRings()) {
      TLinFaceRing innerRing = (TLinFaceRing) theInnerRing1;
      equalSegments = matchRings(aFace1.getExteriorRing(), true, innerRing, false);
      if (equalSegments != null) {
        return equalSegments;
      }
    }
    return null;
  }

  /**
   * Collects equal segments between 2 face rings.
   *
   * @param aFace1Ring      first ring to compare to the second ring
   * @param aExterior1      whether aFace1Ring is exterior
   * @param aFace2Ring      second ring to compare to the first ring
   * @param aExterior2      whether aFace2Ring is exterior
   *
   * @return the merge candidate, or <code>null</code> if there aren't any equal segments
   */
  private MergeCandidate matchRings(TLinFaceRing aFace1Ring,
                                    boolean aExterior1,
                                    TLinFaceRing aFace2Ring,
                                    boolean aExterior2) {
    List<EqualSegment> segments = collectEqualSegments(aFace1Ring, aFace2Ring, true);
    return segments.isEmpty() ? null : new MergeCandidate(aFace1Ring, aExterior1, aFace2Ring, aExterior2, segments);
  }

  /**
   * Collects equal segments between 2 rings.
   *
   * @param aRing1                     first ring to compare to the second ring
   * @param aRing2             second ring to compare to the first ring
   * @param aOppositeOrientations whether both rings should be traversed in opposite orientations
   *
   * @return a list of equal segments, empty if there aren't any
   */
  private List<EqualSegment> collectEqualSegments(TLinFaceRing aRing1,
                                                  TLinFaceRing aRing2,
                                                  boolean aOppositeOrientations
  ) {
    List<EqualSegment> segments = null;
    int length1 = aRing1.getPointCount();
    int length2 = aRing2.getPointCount();
    //find all the segments
    for (int i1 = 0; i1 < length1; i1++) {
      // A shared run can only start at a non-regular point, so regular points are skipped without
      // scanning ring 2.
      int pointId1 = aRing1.getPointId(i1);
      if (TLinEdgePointId.isRegularPoint(pointId1)) {
        continue; // Optimization
      }
      for (int i2 = 0; i2 < length2; i2++) {

        if (TLinEdgePointId.areEqual(
            aRing1.getPointId(i1), aRing1.getPointTile(i1),
            aRing2.getPointId(i2), aRing2.getPointTile(i2),
            tileGrid
        )) {
          if (segments == null) {
            segments = new ArrayList<>();
          }
          // get the equal segment starting at i1 and i2.
          EqualSegment equalSegment = matchSegmentAt(aRing1, i1, 1, aRing2, i2, aOppositeOrientations ? -1 : 1);
          segments.add(equalSegment);
          // Skips the points this run already covers, so each shared run is collected once. Only
          // the first match on ring 2 is used.
          i1 += equalSegment.getLength1() - 1;
          break;
        }
      }
    }

    if (segments != null) {
      //if more than 1 segments and the last goes over the endpoint, it replaces the first one
      if (segments.size() > 1) {
        EqualSegment lastSegment = segments.get(segments.size() - 1);
        // A run that extends past the last index wraps around and already covers the first run. It
        // therefore takes the first slot instead of being kept twice.
        if (lastSegment.getStartIndex1() + lastSegment.getLength1() > length1) {
          segments.set(0, segments.remove(segments.size() - 1));
        }
      }
      // Remove the segments that cover only a single point on either ring.
      Iterator<EqualSegment> it = segments.iterator();
      while (it.hasNext()) {
        EqualSegment segment = it.next();
        // A run of one point on either ring only touches and shares no edge, so it cannot be
        // merged along.
        if (segment.getLength1() != 1 && segment.getLength2() != 1) {
          continue;
        }
        it.remove();
      }
    }
    return segments == null ? Collections.emptyList() : segments;
  }

  /**
   * Walks both rings from a matching point, ring 1 in aDirection1 and ring 2 in aDirection2 (each
   * +1 or -1). It returns how many points of each ring belong to the shared run. The two lengths
   * can differ because a corner point on one ring may correspond to an intersection point on the
   * other.
   */
  private EqualSegment matchSegmentAt(TLinFaceRing aRing1, int aStartIndex1,
                                      int aDirection1,
                                      TLinFaceRing aRing2, int aStartIndex2,
                                      int aDirection2
  ) {
    int index1 = aStartIndex1;
    int index2 = aStartIndex2;
    int length1 = 0;
    int length2 = 0;
    // Each length is capped at its ring's point count, so two rings that coincide completely stop
    // after one lap.
    while (length1 < aRing1.getPointCount() && length2 < aRing2.getPointCount()) {

      int pointId1 = aRing1.getPointId(index1);
      int pointId2 = aRing2.getPointId(index2);
      if (TLinEdgePointId.areEqual(pointId1, aRing1.getPointTile(index1), pointId2, aRing2.getPointTile(index2), tileGrid) && length1 < aRing1.getPointCount() + 1) {
        // Both rings share the same edge, take the next segment point.
        index1 = normalize(index1 + aDirection1, aRing1.getPointCount());
        index2 = normalize(index2 + aDirection2, aRing2.getPointCount());
        length1++;
        length2++;
      } else if (TLinEdgePointId.isCornerPoint(pointId1) && TLinEdgePointId.isIntersectionPoint(pointId2)
                 && (TLinVectorUtil.isSame(aRing1.getPoint(index1), aRing2.getPoint(index2))
                     || TLinVectorUtil.isSame(aRing1.getPoint(index1), aRing2.getPoint(normalize(index2 - aDirection2, aRing2.getPointCount()))))) {
        /*
         * ring1: corner-point , ring2: intersection-point.
         * The corner point lies on the intersection point of ring2 or on the one before it.
         */
        // Advance on ring1, stay on ring2
        index1 = normalize(index1 + aDirection1, aRing1.getPointCount());
        length1++;
      } else if (TLinEdgePointId.isCornerPoint(pointId2) && TLinEdgePointId.isIntersectionPoint(pointId1)
                 && (TLinVectorUtil.isSame(aRing1.getPoint(index1), aRing2.getPoint(index2))
                     || TLinVectorUtil.isSame(aRing1.getPoint(normalize(index1 - aDirection1, aRing1.getPointCount())), aRing2.getPoint(index2)))) {
        /*
         * ring1: intersection, ring2: corner.
         * This situation is basically the opposite of the situation above.
         */
        // Advance on ring2, stay on ring1
        index2 = normalize(index2 + aDirection2, aRing2.getPointCount());
        length2++;
      } else if (TLinEdgePointId.isCornerPoint(pointId1)
                 && TLinEdgePointId.isCornerPoint(pointId2)
                 && (TLinVectorUtil.isSame(aRing1.getPoint(index1), aRing2.getPoint(normalize(index2 - aDirection2, aRing2.getPointCount())))
                     || TLinVectorUtil.isSame(aRing1.getPoint(normalize(index1 - aDirection1, aRing1.getPointCount())), aRing2.getPoint(index2)))) {
        // Both points are corner points that coincide with the previous point of the other ring:
        // advance on both rings
        index1 = normalize(index1 + aDirection1, aRing1.getPointCount());
        index2 = normalize(index2 + aDirection2, aRing2.getPointCount());
        length1++;
        length2++;
      } else {
        break;
      }
    }
    return new EqualSegment(aStartIndex1, aStartIndex2, length1, length2);
  }

  /**
   * Wraps an index onto a ring of aLength points. It is valid for aIndex from -aLength upwards:
   * normalize(-1, 5) = 4 and normalize(5, 5) = 0. A zero length throws ArithmeticException.
   */
  private static int normalize(int aIndex, int aLength) {
    return (aIndex + aLength) % aLength;
  }

  /**
   * Counts the forward steps from aStart to aEnd on a ring of aLength points, wrapping past the
   * last index. Start 3, end 1, length 5 gives 3. Equal start and end count as a full lap and give
   * aLength.
   */
  private static int pathLength(int aStart, int aEnd, int aLength) {
    if (aStart < aEnd) {
      return aEnd - aStart;
    }
    return aLength - aStart + aEnd;
  }

  @Override
  public TLinAreaRing getRing(int aRingIndex) {
    return ringsByIndex.get(aRingIndex);
  }

  public Map<Integer, TLinAreaRing> getRingsByRingIndex() {
    return Collections.unmodifiableMap(ringsByIndex);
  }

  @Override
  public int getRingCount() {
    return ringsByIndex.size();
  }

  /**
   * Returns the highest ring index, or -1 if there are no rings.
   */
  public int getMaximumRingIndex() {
    int maxRingIndex = -1;
    for (int ringIndex : ringsByIndex.keySet()) {
      maxRingIndex = Math.max(maxRingIndex, ringIndex);
    }
    return maxRingIndex;
  }

  /**
   * Returns the outlines.
   *
   * @return the outlines.
   */
  @Override
  public Collection<? extends TLinAreaRing> getOutlines() {
    return Collections.unmodifiableCollection(ringsByIndex.values());
  }

  /**
   * Returns the fill faces of this area geometry.
   *
   * @return a list containing TLinFace objects.
   */
  @Override
  public List<? extends TLinFace> getFills() {
    return Collections.unmodifiableList(faces);
  }

  /**
   * Returns the centre of the bounds, offset by half the width, height and depth from their
   * location.
   */
  public ILcdPoint getFocusPoint() {
    ILcdBounds bounds = getBounds();
    ILcd3DEditablePoint point = bounds.getLocation().cloneAs3DEditablePoint();
    point.translate3D(bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2);
    return point;
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    if (getBounds().contains2D(aX, aY)) {
      for (ILcdSurface face : (List<ILcdSurface>) (List) faces) {
        if (face.contains2D(aX, aY)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    // Only the 2D extent is used as a quick rejection; the faces themselves decide in 3D.
    if (getBounds().contains2D(aX, aY)) {
      for (ILcdSurface face : (List<ILcdSurface>) (List) faces) {
        if (face.contains3D(aX, aY, aZ)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds are computed lazily and kept until invalidateObject, which both add methods call. A
    // single face's bounds object is used itself, not copied. With no faces, fresh bounds for the
    // grid's reference are used.
    if (fBounds == null) {
      if (faces.size() == 1) {
        fBounds = faces.get(0).getBounds();
      } else {
        ILcd3DEditableBounds bounds = null;
        for (ILcdSurface face : (List<ILcdSurface>) (List) faces) {
          if (bounds == null) {
            bounds = face.getBounds().cloneAs3DEditableBounds();
          } else {
            bounds.setTo3DUnion(face.getBounds());
          }
        }
        if (bounds == null) {
          bounds = TLinEarthTileSetUtil.create3DBounds(tileGrid.getGeoReference());
        }
        fBounds = bounds;
      }
    }
    return fBounds;
  }

  public void invalidateObject() {
    fBounds = null;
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
      // An empty cache is dropped, so it is created again only on the next insert.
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

  /**
   * A run of matching points on two rings, given by its start index and length on each ring.
   */
  private static class EqualSegment {

    private final int startIndex1;
    private final int startIndex2;
    private final int length1;
    private final int length2;

    private EqualSegment(int aStartIndex1, int aStartIndex2, int aLength1, int aLength2) {
      startIndex1 = aStartIndex1;
      startIndex2 = aStartIndex2;
      length1 = aLength1;
      length2 = aLength2;
    }

    public int getStartIndex1() {
      return startIndex1;
    }

    public int getStartIndex2() {
      return startIndex2;
    }

    public int getLength1() {
      return length1;
    }

    public int getLength2() {
      return length2;
    }

  }

  /**
   * A candidate for merging 2 faces
   */
  private static class MergeCandidate {

    private final TLinFaceRing ring1;
    private final boolean exterior1;
    private final TLinFaceRing ring2;
    private final boolean exterior2;
    private final List<EqualSegment> segments;

    public MergeCandidate(TLinFaceRing aFace1Ring,
                          boolean aExterior1,
                          TLinFaceRing aFace2Ring,
                          boolean aExterior2,
                          List<EqualSegment> aEqualSegments
    ) {
      ring1 = aFace1Ring;
      exterior1 = aExterior1;
      ring2 = aFace2Ring;
      exterior2 = aExterior2;
      segments = aEqualSegments;
    }

    public TLinFaceRing getRing1() {
      return ring1;
    }

    public boolean getExterior1() {
      return exterior1;
    }

    public TLinFaceRing getRing2() {
      return ring2;
    }

    public boolean getExterior2() {
      return exterior2;
    }

    public List<EqualSegment> getSegments() {
      return segments;
    }
  }

}

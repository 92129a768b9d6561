package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.earth.geo.BoundsUtil;
import com.luciad.internal.earth.geo.GeoContext;
import com.luciad.internal.fusion.core.TileIndexes;
import com.luciad.shape.AbstractShape;
import com.luciad.shape.BoundedShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.Ring;
import com.luciad.shape.Vertex;
import com.luciad.shape.editable.MutableBounds;
import com.luciad.shape.editable.MutablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ObjectCache;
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
 * A shape made of faces that are merged as they are added, whenever two faces share boundary
 * points across neighbouring tiles. The non-internal edges of every registered ring are kept in
 * one TileEdges per ring index.
 */
public class MergedFaceShape extends AbstractShape implements TileLayer, ILcdCache {

  /**
   * Ring index to its edge set. Entries are created on first use and never removed, even when all
   * their edges are unregistered.
   */
  private final Map<Integer, TileEdges> tiles = new ConcurrentHashMap<>();
  /**
   * After a merge, every key that held the absorbed face points to the merged face, so one face
   * can appear under several keys.
   */
  private final Map<TileIndex, Map<Integer, Face>> facesByKey = new ConcurrentHashMap<>();
  /**
   * Only faces that have not been absorbed by a merge stay in this list.
   */
  private final List<Face> faces = new CopyOnWriteArrayList<>();
  private final FeatureElementId source;
  private final GeoContext geoContext;
  private final String interpolationType;

  private ObjectCache cache;
  /**
   * Cached union of the face bounds, reset by invalidateObject after every add.
   */
  private ILcdBounds fBounds;

  public MergedFaceShape(FeatureElementId aSource, String aInterpolationType, GeoContext aGeoContext) {
    this.source = aSource;
    this.interpolationType = aInterpolationType;
    this.geoContext = aGeoContext;
  }

  @Override
  public Object clone() {
    throw new UnsupportedOperationException();
  }

  public FeatureElementId getSource() {
    return source;
  }

  @Override
  public String getInterpolation() {
    return interpolationType;
  }

  /**
   * Merges are not tracked per tile, so a merged face cannot be split again.
   */
  @Override
  public void removeTile(TileIndex aKey, int aRow, Face aFace) {
    throw new UnsupportedOperationException("Unmerging of faces is not supported!");
  }

  /**
   * Removes the given interior ring from the face and unregisters its edges.
   *
   * @param aNeigborFace the face that holds the ring
   * @param aExtraRing   the ring to remove
   */
  public void attachRing(Face aNeigborFace, LinFaceRing aExtraRing) {
    aNeigborFace.removeInterior(aExtraRing);
    unregisterRing(aExtraRing);
  }

  /**
   * Checks whether a face was added for the given tile index and key.
   *
   * @return true if such a face was added to this source, false otherwise.
   */
  public boolean hasFace(TileIndex aKey, int aR) {
    return getFace(aKey, aR) != null;
  }

  /**
   * Looks up a face based on its tile index and key.
   *
   * @return the face that was found, or null.
   */
  public Face getFace(TileIndex aKey, int aR) {
    Map<Integer, Face> z_to_face = facesByKey.get(aKey);
    return z_to_face != null ? z_to_face.get(aR) : null;
  }

  /**
   * Returns the face that was replaced, or null if the key was free.
   */
  private Face putFace(TileIndex aKey, int aR, Face aFace) {
    Map<Integer, Face> z_to_face = facesByKey.get(aKey);
    if (z_to_face == null) {
      z_to_face = new HashMap<>(4);
      facesByKey.put(aKey, z_to_face);
    }
    return z_to_face.put(aR, aFace);
  }

  /**
   * Stores faces with no known tile under one dummy index, keyed 0, 1, 2... in order of arrival,
   * and merges each with the faces already there.
   */
  public void addFace(Face aFace) {
    // Faces that have no known tile all use a dummy tile index (level 0, offsets 0).
    TileIndex dummy_grid_index = TileIndexes.create(0, 0L, 0L);
    // The map may be empty or hold only the dummy index. Any other tile index means faces were
    // added through addTile.
    if (facesByKey.size() != (facesByKey.containsKey(dummy_grid_index) ? 1 : 0)) {
      throw new IllegalStateException("Cannot mix faces with known and unknown tiles");
    }

    // The next key is the number of entries already under the dummy index. Entries are only
    // redirected after merges, never removed, so keys stay unique.
    int r = facesByKey.containsKey(dummy_grid_index) ? facesByKey.get(dummy_grid_index).size() : 0;
    Face old = putFace(dummy_grid_index, r, aFace);
    // put has already replaced the entry, so the old face is restored before throwing to leave the
    // map unchanged.
    if (old != null) {
      // Put the old one back
      putFace(dummy_grid_index, r, old);
      throw new IllegalStateException("Face already added");
    }
    faces.add(aFace);

    // Register exterior ring
    registerRing(aFace.getExterior());
    // Register interior rings
    for (Ring ring : aFace.getInteriors()) {
      registerRing((LinFaceRing) ring);
    }

    // Only merge with the other faces of the dummy tile
    mergeAcross(aFace, dummy_grid_index, 0, 0);
    invalidateObject();
  }

  @Override
  public void addTile(TileIndex aKey, int aRow, Face aFace) {
    // Rejects a second face for the same tile and key, leaving the stored face in place.
    Face old = putFace(aKey, aRow, aFace);
    if (old != null) {
      // Put the old one back
      putFace(aKey, aRow, old);
      throw new IllegalStateException("Face already added");
    }
    faces.add(aFace);

    // Register exterior ring
    registerRing(aFace.getExterior());
    // Register interior rings
    for (Ring ring : aFace.getInteriors()) {
      registerRing((LinFaceRing) ring);
    }

    // Merge with neighbors along the 4 sides
    aFace = mergeAcross(aFace, aKey, -1, 0);
    aFace = mergeAcross(aFace, aKey, 1, 0);
    aFace = mergeAcross(aFace, aKey, 0, -1);
    aFace = mergeAcross(aFace, aKey, 0, 1);

    invalidateObject();
  }

  private void registerRing(LinFaceRing aExterior) {
    // All rings of this shape must share its interpolation; a mismatch throws before any edge is
    // registered.
    if (!aExterior.getInterpolation().equals(interpolationType)) {
      throw new IllegalArgumentException("Interpolation of face ring does not match: " + aExterior.getInterpolation() + ", expected: " + interpolationType);
    }
    for (EdgeLink link : aExterior.getEdgeLinks()) {
      if (!link.isInternal()) {
        // Get or create an edge set for this ring index
        int index = link.getRingIndex();
        TileEdges set = tiles.get(index);
        if (set == null) {
          set = new TileEdges(index, geoContext.getReference(), interpolationType);
          tiles.put(index, set);
        }
        // Throws if an edge with the same first edge index is already in this set.
        set.addEdge(aExterior, link);
      }
    }
  }

  private void unregisterRing(LinFaceRing aExtraRing) {
    for (EdgeLink link : aExtraRing.getEdgeLinks()) {
      if (!link.isInternal()) {
        int index = link.getRingIndex();
        TileEdges set = tiles.get(index);
        set.removeEdge(aExtraRing, link);
      }
    }
  }

  /**
   * Tries to merge the given face with all faces that are in the neighboring tile at the given offset.
   *
   * @param aFace the face to merge
   * @return The face that holds the result of the merges, or the given face if no merge took place.
   */
  private Face mergeAcross(Face aFace, TileIndex aKey, int aCol, int aRow) {
    // The first offset moves the row, which is wrapped through the geo context; the second moves
    // the column, which is not wrapped. For example, (-1, 0) looks at the previous row.
    TileIndex neighbor_key = TileIndexes.create(
        aKey.getLevel(),
        aKey.getColumn() + aRow,
        geoContext.wrapRow(aKey.getLevel(), aKey.getRow() + aCol)
    );

    Map<Integer, Face> z_to_face = facesByKey.get(neighbor_key);
    // If tile has no neighbor, always return the given face
    if (z_to_face == null) {
      return aFace;
    }

    // setValue below changes entries but not the structure of the maps, so this iteration over the
    // neighbour's faces keeps going.
    for (Face other : z_to_face.values()) {
      // skip the face itself
      if (other == aFace) {
        continue;
      }

      // The face with the lower level absorbs the other one
      Face absorbed;
      Face target;
      // The face with the higher level becomes the target. On equal levels the given face is
      // absorbed into the other one.
      if (aFace.getLevel() > other.getLevel()) {
        absorbed = other;
        target = aFace;
      } else {
        absorbed = aFace;
        target = other;
      }

      if (tryMerge(target, absorbed)) {
        faces.remove(absorbed);
        // Redirecting every key keeps getFace from returning a face that is no longer in the face
        // list.
        for (Map<Integer, Face> map : facesByKey.values()) {
          for (Map.Entry<Integer, Face> entry : map.entrySet()) {
            if (entry.getValue() == absorbed) {
              // Let every key of the absorbed face point to the merged face
              entry.setValue(target);
            }
          }
        }
        // Continue merging with the combined face
        aFace = target;
      }
    }
    return aFace;
  }

  /**
   * Tries to merge two faces over 1 or more boundaries. If a merge is performed, the other face is added to this one.
   *
   * @param aFace   The face that receives the merged rings.
   * @param aOther  Another face, of any level.
   * @return True if a merge was performed, false otherwise.
   */
  private boolean tryMerge(Face aFace, Face aOther) {
    // Find a potential merge between the two faces.
    MergeCandidate merge = findMergeCandidate(aFace, aOther);
    if (merge == null) {
      return false;
    }

    LinFaceRing ring1 = merge.getFirstRing();
    boolean lowLevel1 = merge.isFirstLinked();
    LinFaceRing ring2 = merge.getSecondRing();
    boolean lowLevel2 = merge.isSecondLinked();

    List<RingOverlap> lOverlaps = merge.getOverlaps();

    List<LinFaceRing> rings = buildMergedRings(ring1, ring2, lOverlaps);

    // The two rings of a merge are never both interior, because findMergeCandidate never pairs two
    // interiors.
    if (lowLevel1 && lowLevel2) {
      // Both exterior rings were merged: pick the exterior among the merged rings
      LinFaceRing biggestExterior = rings.get(findExteriorRing(rings));
      aFace.addRing(biggestExterior);

      // The other merged rings become interior rings
      aFace.getInteriors().addAll(rings);
      aFace.getInteriors().remove(biggestExterior);
      aFace.getInteriors().addAll(aOther.getInteriors());
    } else if (lowLevel1) {
      aFace.addRing(aOther.getExterior());

      // Copy interior rings from other face and add merged rings
      aFace.getInteriors().addAll(aOther.getInteriors());
      aFace.getInteriors().remove(ring2); // remove the ring that was merged
      aFace.getInteriors().addAll(rings);
    } else if (lowLevel2) {
      aFace.getInteriors().remove(ring1); // remove the ring that was merged
      aFace.getInteriors().addAll(rings);
      aFace.getInteriors().addAll(aOther.getInteriors());
    } else {
      throw new AssertionError("Cannot merge interior to interior");
    }
    // New level is the sum of the two levels
    aFace.setLevel(aFace.getLevel() + aOther.getLevel());

    // The old unmerged rings are no longer used, so unregister them
    unregisterRing(ring1);
    unregisterRing(ring2);

    // Register the new merged rings
    for (LinFaceRing ring : rings) {
      registerRing(ring);
    }
    return true;
  }

  /**
   * Picks the exterior by three tests in turn. First, the only ring with an external link to ring
   * index 0. Second, the first ring with a special point inside the bounds of all points. Third,
   * the first ring whose bounds intersect those of every ring. An empty list fails all three and
   * throws.
   */
  private int findExteriorRing(List<LinFaceRing> aRings) {
    if (aRings.size() == 1) {
      return 0; // there's just 1 ring
    }
    // More than one ring: look for the single ring with a link to ring index 0.
    int exteriorR = -1;
    for (int i = 0; i < aRings.size(); i++) {
      LinFaceRing ring = aRings.get(i);
      boolean matched = false;
      for (EdgeLink link : ring.getEdgeLinks()) {
        // Skip all internal edges
        if (link.isInternal()) {
          continue;
        }
        if (link.getRingIndex() == 0) {
          matched = true;
          break;
        }
      }
      if (matched) {
        // Two rings linked to ring index 0 make this test inconclusive, so it falls through to the
        // bounds tests.
        if (exteriorR != -1) {
          exteriorR = -1;
          break; // Multiple candidates: use bounds instead
        }
        exteriorR = i;
      }
    }
    if (exteriorR != -1) {
      return exteriorR;
    }

    // Otherwise, look for a ring with a special link inside the bounds of all rings
    Envelope2D bigBounds = null;
    // Get the bounds of all the rings
    for (LinFaceRing ring : aRings) {
      for (int i = 0; i != ring.getPointCount(); i++) {
        ILcdPoint point = ring.getPoint(i);
        double x = point.getX();
        double y = point.getY();
        if (bigBounds == null) {
          // Create the bounds from the first point
          bigBounds = FocusPointHelper.createPointBounds(geoContext.getReference(), x, y);
        }
        bigBounds.extendTo(x, y);
      }
    }
    // Now find the special point that is inside the bounds
    for (int i = 0; i < aRings.size(); i++) {
      LinFaceRing ring = aRings.get(i);
      for (int j = 0; j != ring.getPointCount(); j++) {
        if (!ShapeIds.isSpecialId(ring.getAnchorLink(j))) {
          // Only need special links
          continue;
        }
        ILcdPoint point = ring.getPoint(j);
        double x = point.getX();
        double y = point.getY();
        // A null bounds here means no ring has any point.
        if (Objects.requireNonNull(bigBounds).containsPoint(x, y)) {
          if (exteriorR == -1) {
            exteriorR = i;
          }
          break;
        }
      }
    }
    if (exteriorR != -1) {
      return exteriorR;
    }

    // Otherwise, look for a ring whose bounds match the bounds of all rings
    exteriorR = -1;
    List<Envelope2D> ringBounds = new ArrayList<>(aRings.size());
    for (LinFaceRing ring : aRings) {
      ringBounds.add(FocusPointHelper.createBoundsFromPoints(geoContext.getReference(), ring));
    }

    for (int i = 0; i < ringBounds.size(); i++) {
      Envelope2D big = ringBounds.get(i);
      boolean isFirst = true;
      // Check this ring's bounds against all others
      for (Envelope2D other : ringBounds) {
        if (!big.intersects(other)) {
          isFirst = false;
        }
      }
      if (isFirst) {
        exteriorR = i;
        break;
      }
    }
    if (exteriorR != -1) {
      return exteriorR;
    }
    throw new IllegalStateException("Unable to determine exterior/interior ring of a merged face");
  }

  /**
   * Builds one ring between each pair of consecutive overlaps, wrapping from the last to the
   * first. For example, 3 overlaps give the pairs (0,1), (1,2) and (2,0). Degenerate parts return
   * null and are left out.
   */
  private List<LinFaceRing> buildMergedRings(LinFaceRing ring1, LinFaceRing ring2, List<RingOverlap> rOverlaps) {
    List<LinFaceRing> rings = new ArrayList<>(rOverlaps.size());
    int totalLength = 0;

    // Build a ring between each pair of consecutive overlaps, and count the total length
    for (int i = 0; i < rOverlaps.size(); i++) {
      int mcur = wrapIndex(i, rOverlaps.size());
      int mnext = wrapIndex(i + 1, rOverlaps.size());

      LinFaceRing merged = buildMergedRing(ring1, ring2, rOverlaps.get(mnext), rOverlaps.get(mcur));
      if (merged != null) {
        totalLength += merged.getRingLength();
        rings.add(merged);
      }
    }
    // Every edge of the two input rings must end up in exactly one merged ring, so the lengths
    // must add up.
    if (totalLength != ring1.getRingLength() + ring2.getRingLength()) {
      throw new AssertionError("Edges lost during merging: \n\tring 1=" + ring1 + ",\n\tring 2=" + ring2 + "\n\tmerged rings=" + rings);
    }

    return rings;
  }

  /**
   * Joins the part of ring 1 from the end of the current overlap to the start of the next one with
   * the matching part of ring 2. Returns null if both parts are empty or the result is degenerate.
   */
  private LinFaceRing buildMergedRing(LinFaceRing aRing1, LinFaceRing aRing2, RingOverlap aNext, RingOverlap aCurr) {
    int length1 = aRing1.getPointCount();
    int length2 = aRing2.getPointCount();

    // start points: last point of the current overlap in ring 1, start of the next overlap in ring 2
    int rs1 = wrapIndex(aCurr.getStart() + aCurr.getLength() - 1, length1);
    int rs2 = wrapIndex(aNext.getOtherStart(), length2);

    // end points: start of the next overlap in ring 1, last point of the current overlap in ring 2
    int re1 = aNext.getStart();
    // Ring 2 is matched walking backwards, so the last point of the current overlap lies
    // otherLength - 1 before its start. For example, otherStart 7 and otherLength 3 give 5.
    int re2 = wrapIndex(aCurr.getOtherStart() - aCurr.getOtherLength() + 1, length2);

    // number of points between the start and end points, both excluded
    int l1 = cyclicDistance(rs1, wrapIndex(re1 + 1, length1), length1) - 2;
    int l2 = cyclicDistance(rs2, wrapIndex(re2 + 1, length2), length2) - 2;
    boolean nextStartDegen = rs1 == re1; // ring 1 has no points between the overlaps
    boolean currStartDegen = rs2 == re2; // ring 2 has no points between the overlaps
    if (nextStartDegen && currStartDegen) {
      return null;
    }
    // All paired values are swapped together, so aRing1 is the ring that spans more points in the
    // current overlap. Its points at rs1 and re1 drive the focus checks below.
    if (aCurr.getOtherLength() > aCurr.getLength()) {
      LinFaceRing ring1 = aRing1;
      aRing1 = aRing2;
      aRing2 = ring1;
      int length = length1;
      length1 = length2;
      length2 = length;

      int swap = rs1;
      rs1 = rs2;
      rs2 = swap;
      swap = re1;
      re1 = re2;
      re2 = swap;
      swap = l1;
      l1 = l2;
      l2 = swap;

      boolean t = nextStartDegen;
      nextStartDegen = currStartDegen;
      currStartDegen = t;
    }

    boolean startsOnFocus = ShapeIds.isSpecialId(aRing1.getAnchorLink(rs1));
    boolean endsOnFocus = ShapeIds.isSpecialId(aRing1.getAnchorLink(re1));

    // The capacities are the combined edge links of both rings, and the points between the
    // overlaps plus one per focus end point.
    final FaceBuilder b = LinFaceRing.newFaceBuilder(true, geoContext.getReference(), interpolationType, aRing1.getEdgeLinks()
        .size() + aRing2.getEdgeLinks().size(), l1 + l2 + (startsOnFocus ? 1 : 0) + (endsOnFocus ? 1 : 0), true, false);

    // edge of the last added point
    EdgeLink last = null;
    if (startsOnFocus) {
      // With no ring 1 points between the overlaps, the opening edge is taken from ring 2, just
      // past the end of its part.
      if (nextStartDegen) {
        last = aRing2.findEdgeAt(wrapIndex(re2 + 1, length2));
      } else {
        last = aRing1.findEdgeAt(rs1);
      }
      b.newEdge(last.getRingIndex(), last.getFirstEdgeIndex(), last.getEdgeCount());
      b.addShapePoint(aRing1.getPoint(rs1), aRing1.getTile(rs1),
                      aRing1.getAnchorLink(rs1), aRing1.getLinkedSets(rs1));
    }
    // Points of ring 1 between the overlaps
    for (int j = 0; j < l1; j++) {
      int index = wrapIndex(rs1 + 1 + j, length1);
      // A new edge is opened only when a point leaves the current edge, so consecutive points of
      // one edge share a single edge entry.
      if (last == null || !aRing1.isInEdge(last, index)) {
        last = aRing1.findEdgeAt(index);
        b.newEdge(last.getRingIndex(), last.getFirstEdgeIndex(), last.getEdgeCount());
      }
      b.addShapePoint(aRing1.getPoint(index), aRing1.getTile(index), aRing1.getAnchorLink(index), aRing1.getLinkedSets(index));
    }

    // Edge at the start of the ring 2 part
    if (!currStartDegen) {
      last = aRing2.findEdgeAt(rs2);
      // If ring 1 added points, the open edge is extended instead of starting a new one.
      if (l1 > 0) {
        b.extendEdge(last.getRingIndex(), last.getFirstEdgeIndex(), last.getEdgeCount());
      } else {
        b.newEdge(last.getRingIndex(), last.getFirstEdgeIndex(), last.getEdgeCount());
      }
    }
    if (endsOnFocus && !nextStartDegen && !currStartDegen) {
      b.addShapePoint(aRing1.getPoint(re1), aRing1.getTile(re1), aRing1.getAnchorLink(re1), aRing1.getLinkedSets(re1));
    }
    // Points of ring 2 between the overlaps
    for (int j = 0; j < l2; j++) {
      int index = wrapIndex(rs2 + 1 + j, length2);
      if (!aRing2.isInEdge(last, index)) {
        last = aRing2.findEdgeAt(index);
        b.newEdge(last.getRingIndex(), last.getFirstEdgeIndex(), last.getEdgeCount());
      }
      b.addShapePoint(aRing2.getPoint(index), aRing2.getTile(index), aRing2.getAnchorLink(index), aRing2.getLinkedSets(index));
    }
    // Close with the edge at rs1, unless it is the edge that the ring 1 part already started with
    if (!startsOnFocus) {
      last = aRing1.findEdgeAt(rs1);
      // The rs1 edge is added only if it differs from the edge the ring 1 points started with, so
      // the same edge is not counted twice.
      if (last != (l1 > 0 ? aRing1.findEdgeAt(wrapIndex(rs1 + 1, length1)) : null)) {
        b.extendEdge(last.getRingIndex(), last.getFirstEdgeIndex(), last.getEdgeCount());
      }
    }
    LinFaceRing newRing = b.build();

    // test if the ring is degenerate or not:
    // it is when all its points are special and do not differ in both coordinates
    ILcdPoint pt = null;
    int ringLength = newRing.getPointCount();
    // An empty ring also ends in null.
    for (int i1 = 0; i1 != ringLength; i1++) {
      if (pt == null) {
        pt = newRing.getPoint(i1);
      } else {
        ILcdPoint pt2 = newRing.getPoint(i1);
        if (pt2.getX() != pt.getX() && pt2.getY() != pt.getY()) {
          return newRing;
        }
      }
      if (!ShapeIds.isSpecialId(newRing.getAnchorLink(i1))) {
        return newRing;
      }
    }
    return null;
  }

  /**
   * Checks if there's a possible merge between the two faces.
   *
   * @return A possible merge, or null if no such merge exists.
   */
  private MergeCandidate findMergeCandidate(Face aFace, Face aOther) {
    // First check exterior against others exterior
    MergeCandidate cand = createCandidate(
        aFace.getExterior(),
        true,
        aOther.getExterior(),
        true
    );
    if (cand != null) {
      return cand;
    }
    // Check the interiors of the face against the other exterior
    for (Ring interior : aFace.getInteriors()) {
      cand = createCandidate(
          (LinFaceRing) interior,
          false,
          aOther.getExterior(),
          true
      );
      if (cand != null) {
        return cand;
      }
    }
    // Check the exterior of the face against the other interiors
    for (Ring interior : aOther.getInteriors()) {
      cand = createCandidate(
          aFace.getExterior(),
          true,
          (LinFaceRing) interior,
          false
      );
      if (cand != null) {
        return cand;
      }
    }
    return null;
  }

  private MergeCandidate createCandidate(LinFaceRing aRing1, boolean aLowLevel1, LinFaceRing aRing2,
                                         boolean aLowLevel2) {
    List<RingOverlap> overlaps = findOverlaps(aRing1, aRing2, true);
    // Null when no overlap of at least two points on each side remains.
    return overlaps.isEmpty() ? null : new MergeCandidate(aRing1, aLowLevel1, aRing2, aLowLevel2, overlaps);
  }

  /**
   * @param aRing1   The first ring to match.
   * @param aRing2   The second ring to match. It is not guaranteed to have the same origin or the same
   *                 cyclic direction as the first ring.
   * @param aReverse If true, the second ring is walked in the opposite direction of the first one.
   * @return An ordered list of overlapping intervals between the two rings.
   */
  private List<RingOverlap> findOverlaps(LinFaceRing aRing1, LinFaceRing aRing2, boolean aReverse) {
    List<RingOverlap> overlaps = null;

    int length1 = aRing1.getPointCount();
    int length2 = aRing2.getPointCount();
    for (int i = 0; i < length1; i++) {
      // Only points whose anchor link is not a valid id can start an overlap.
      if (ShapeIds.isValidId(aRing1.getAnchorLink(i))) {
        continue;
      }
      int j = 0;
      while (j < length2) {
        // The first matching point in ring 2 starts the overlap. Codes are compared together with
        // their tiles.
        if (ShapeIds.sameCode(
            aRing1.getAnchorLink(i), aRing1.getTile(i),
            aRing2.getAnchorLink(j), aRing2.getTile(j),
            geoContext
        )) {
          // Lazy init
          if (overlaps == null) {
            overlaps = new ArrayList<>();
          }
          // Create an interval that will have to be checked.
          RingOverlap overlap = walkOverlap(aRing1, i, 1, aRing2, j, aReverse ? -1 : 1);
          overlaps.add(overlap);
          // Skip indexes that were used by the last test.
          i += overlap.getLength() - 1;
          break;
        }
        j++;
      }
    }
    if (overlaps != null) {
      // The overlaps are in the order they appear in ring 1; an overlap that wraps around the end replaces the first one
      if (overlaps.size() > 1 &&
          overlaps.get(overlaps.size() - 1).getStart() + overlaps.get(overlaps.size() - 1).getLength() > length1) {
        overlaps.set(0, overlaps.remove(overlaps.size() - 1));
      }
      Iterator<RingOverlap> it = overlaps.iterator();
      while (it.hasNext()) {
        RingOverlap overlap = it.next();
        // Rings that touch in a single point are not merged, so the result can be empty.
        if (overlap.getLength() == 1 || overlap.getOtherLength() == 1) {
          // Drop overlaps of a single point
          it.remove();
        }
      }
    }
    return overlaps == null ? Collections.<RingOverlap>emptyList() : overlaps;
  }

  /**
   * From a common matching start point, checks how far the two rings overlap.
   *
   * @param aRing1  The first ring
   * @param aStart1 The index where the overlap starts in the first ring.
   * @param aStep1  The walking direction. 1 or -1.
   * @param aRing2  The other ring.
   * @param aStart2 The starting point in the other ring.
   * @param aStep2  The walking direction in the other ring.
   * @return A range - possibly of length 1 at minimum.
   */
  private RingOverlap walkOverlap(LinFaceRing aRing1, int aStart1, int aStep1, LinFaceRing aRing2, int aStart2, int aStep2) {
    // Current positions in both rings
    int i1 = aStart1;
    int i2 = aStart2;
    // The current length is returned
    int l1 = 0;
    int l2 = 0;

    // Keep comparing links in both rings, until it stops being ok.
    while (l1 < aRing1.getPointCount() && l2 < aRing2.getPointCount()) {
      // Consider the 2 current link points
      int id1 = aRing1.getAnchorLink(i1);
      int id2 = aRing2.getAnchorLink(i2);
      // If they match
      if (ShapeIds.sameCode(id1, aRing1.getTile(i1), id2, aRing2.getTile(i2), geoContext) && l1 < aRing1.getPointCount() + 1) {
        // Move both indexes.
        i1 = wrapIndex(i1 + aStep1, aRing1.getPointCount());
        i2 = wrapIndex(i2 + aStep2, aRing2.getPointCount());
        // Increase current overlap length
        ++l1;
        ++l2;
        continue;
      }
      // Special link in ring 1 against a negative link in ring 2 at the same location
      boolean id1Focus = false;
      // A special point in ring 1 at the location of a negative link in ring 2 (or of ring 2's
      // previous point) advances ring 1 alone. The two lengths can therefore differ.
      if ((id1Focus = ShapeIds.isSpecialId(id1)) && ShapeIds.isNegativeId(id2) && (FocusPointHelper.coincide(aRing1.getPoint(i1), aRing2.getPoint(i2)) || FocusPointHelper.coincide(aRing1.getPoint(
          i1), aRing2.getPoint(wrapIndex(i2 - aStep2, aRing2.getPointCount()))))) {
        // Extend the overlap range in ring 1 only.
        i1 = wrapIndex(i1 + aStep1, aRing1.getPointCount());
        ++l1;
        continue;
      }
      // Special link in ring 2 against a negative link in ring 1 at the same location
      boolean id2Focus = false;
      if ((id2Focus = ShapeIds.isSpecialId(id2)) && ShapeIds.isNegativeId(id1) && (FocusPointHelper.coincide(aRing1.getPoint(i1), aRing2.getPoint(i2)) || FocusPointHelper.coincide(aRing1.getPoint(
          wrapIndex(i1 - aStep1, aRing1.getPointCount())), aRing2.getPoint(i2)))) {
        // Extend the overlap range in ring 2 only.
        i2 = wrapIndex(i2 + aStep2, aRing2.getPointCount());
        ++l2;
        continue;
      }
      if ((id1Focus && id2Focus && (FocusPointHelper.coincide(aRing1.getPoint(i1), aRing2.getPoint(wrapIndex(i2 - aStep2, aRing2.getPointCount()))) || FocusPointHelper.coincide(aRing1.getPoint(
          wrapIndex(i1 - aStep1, aRing1.getPointCount())), aRing2.getPoint(i2))))) {
        // Both links are special and touch the previous point of the other ring: accept
        i1 = wrapIndex(i1 + aStep1, aRing1.getPointCount());
        i2 = wrapIndex(i2 + aStep2, aRing2.getPointCount());
        // Increase current overlap length
        ++l1;
        ++l2;
        continue;
      }
      // No match found, so the overlap ends here.
      break;
    }
    // findOverlaps starts here only on matching points, so both lengths are at least 1.
    return new RingOverlap(aStart1, aStart2, l1, l2);
  }

  /**
   * Correct only for index >= -length. For example, wrapIndex(-1, 5) = 4 and wrapIndex(7, 5) = 2.
   */
  private static int wrapIndex(int index, int length) {
    return (index + length) % length;
  }

  /**
   * Forward steps from rs1 to re1. Equal indexes give the full length, and with 10 points (8, 2)
   * gives 4.
   */
  private static int cyclicDistance(int rs1, int re1, int length1) {
    return re1 > rs1 ? re1 - rs1 : length1 - rs1 + re1;
  }

  public TileEdges getTile(int aKey) {
    return tiles.get(aKey);
  }

  public Map<Integer, TileEdges> getTiles() {
    return Collections.unmodifiableMap(tiles);
  }

  @Override
  public int getVertexCount() {
    // Counts ring indexes that have an edge set, including sets whose edges were all removed.
    return tiles.size();
  }

  public int getMaxTileIndex() {
    // Returns -1 when no ring has been registered.
    int max = -1;
    for (Integer z : tiles.keySet()) {
      max = Math.max(max, z);
    }
    return max;
  }

  @Override
  public Collection<? extends TileEdges> getPointSets() {
    return Collections.unmodifiableCollection(tiles.values());
  }

  public List<? extends Face> getFaces() {
    return Collections.unmodifiableList(faces);
  }

  /**
   * The centre of the bounds. For example, location (10, 20, 0) with width 4, height 6 and depth 0
   * gives (12, 23, 0).
   */
  public ILcdPoint getFocusPoint() {
    ILcdBounds bounds = getBounds();
    MutablePoint point = bounds.getLocation().cloneAs3DEditablePoint();
    point.translate3D(bounds.getWidth() / 2, bounds.getHeight() / 2, bounds.getDepth() / 2);
    return point;
  }

  public boolean contains2D(double aX, double aY) {
    // The bounds test is cheap and rejects points outside all faces before each face is tested.
    if (!getBounds().contains2D(aX, aY)) {
      return false;
    }
    for (BoundedShape face : faces) {
      if (face.contains2D(aX, aY)) {
        return true;
      }
    }
    return false;
  }

  public boolean contains3D(double aX, double aY, double aZ) {
    // Only the 2D bounds are checked before the per-face 3D test.
    if (!getBounds().contains2D(aX, aY)) {
      return false;
    }
    for (BoundedShape face : faces) {
      if (face.contains3D(aX, aY, aZ)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdBounds getBounds() {
    if (fBounds == null) {
      // A single face's bounds are used as they are. With no faces, default bounds for the
      // reference are used.
      if (faces.size() == 1) {
        fBounds = faces.get(0).getBounds();
      } else {
        MutableBounds bounds = null;
        for (BoundedShape face : faces) {
          if (bounds == null) {
            bounds = face.getBounds().cloneAs3DEditableBounds();
          } else {
            bounds.extend(face.getBounds());
          }
        }
        if (bounds == null) {
          bounds = BoundsUtil.createDefaultBounds(geoContext.getReference());
        }
        fBounds = bounds;
      }
    }
    return fBounds;
  }

  /**
   * Called after every add so that the bounds and cached objects reflect the new faces.
   */
  public void invalidateObject() {
    fBounds = null;
    clearCache();
  }


  // Cache mechanism

  @Override
  public void clearCache() {
    this.cache = null;
  }

  public Object removeCachedObject(Object aKey) {
    Object object = null;
    if (cache != null) {
      object = cache.removeCachedObject(aKey);
      // An empty cache is dropped, so lookups go back to returning null without a search.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return object;
  }

  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new ObjectCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Vertex getVertex(int aIndex) {
    // The index is a ring index key, so the result is null for an index that was never registered.
    return getTile(aIndex);
  }

  @Override
  public Collection getShapeGroups() {
    return getFaces();
  }
}

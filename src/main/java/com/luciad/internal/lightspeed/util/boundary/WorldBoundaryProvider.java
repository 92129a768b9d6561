/*
 * Gives the boundary polyline of a geo world reference, built once and shared through a static
 * cache, and uses it to close filled paths that were cut open at that boundary. fixPath finds the
 * sub-paths whose two ends lie on the boundary, turns each end into a position along the boundary,
 * picks a walking direction by testing a boundary point against the shape, and then chains the
 * pieces into closed rings. Between two pieces it adds the boundary points passed on the way, with
 * heights interpolated between the two end points.
 */
package com.luciad.internal.lightspeed.util.boundary;

import com.luciad.internal.lightspeed.view.geometry.generalpath.GeneralPath;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathBuffer;
import com.luciad.internal.lightspeed.view.geometry.generalpath.PathUtils;
import com.luciad.internal.transformation.ILinRotatedEllipsoid;
import com.luciad.internal.transformation.TLinWorldBoundary;
import com.luciad.internal.transformation.TLinWorldBoundary.WorldBoundaryPoint;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.ILspView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives the boundary of the valid area of a view's world reference (the edge of the map
 * projection), built once per world reference.
 */
public final class WorldBoundaryProvider {

  /**
   * Keyed weakly so that a world reference no longer used elsewhere can drop its entry; wrapped so
   * that views on several threads can share it.
   */
  private static final Map<ILcdXYZWorldReference, TLinWorldBoundary> sBoundaries =
      Collections.synchronizedMap(new WeakHashMap<ILcdXYZWorldReference, TLinWorldBoundary>());

  private final ILcdGeoReference worldReference;

  /**
   * Only create makes providers, and it passes a reference that is also an ILcdXYZWorldReference,
   * which the cache key cast relies on.
   */
  private WorldBoundaryProvider(ILcdGeoReference aWorldReference) {
    worldReference = aWorldReference;
  }

  /**
   * A provider for the world reference of the view, or null if that reference has no world
   * boundary (it is no georeference, or its boundary cannot be determined).
   */
  public static WorldBoundaryProvider create(ILspView aView, ILcdXYZWorldReference aWorldReference) {
    if (!(aWorldReference instanceof ILcdGeoReference)) {
      return null;
    }
    WorldBoundaryProvider provider = new WorldBoundaryProvider((ILcdGeoReference) aWorldReference);
    // Building the boundary here means a reference without one yields null at once, instead of a
    // provider that could never fix a path.
    return provider.getWorldBoundary() != null ? provider : null;
  }

  public TLinWorldBoundary getWorldBoundary() {
    ILcdXYZWorldReference key = (ILcdXYZWorldReference) worldReference;
    TLinWorldBoundary boundary = sBoundaries.get(key);
    // A null result is stored too, so a reference whose boundary cannot be built is not rebuilt on
    // every call; containsKey tells that stored null apart from a missing entry.
    if (boundary == null && !sBoundaries.containsKey(key)) {
      boundary = TLinWorldBoundary.buildBoundary(worldReference);
      sBoundaries.put(key, boundary);
    }
    return boundary;
  }

  /**
   * Closes the parts of a filled path that were cut open at the world boundary (for example a polygon around a
   * pole, cut at the date line): a sub-path that starts and ends on the boundary is joined to the next such
   * sub-path by the boundary points in between, until the ring closes. The boundary is walked in the direction
   * that runs through the shape: a boundary point half-way the first gap is tested against the shape (in model
   * coordinates; for a path on a rotated ellipsoid the point is rotated back first). Sub-paths that do not end on
   * the boundary are copied as they are.
   *
   * @param aPath              the path, in the coordinates of this provider's world reference
   * @param aShape             the shape the path was made of
   * @param aModelReference    the model reference of the shape
   * @param aRotatedEllipsoid  the rotated ellipsoid the path's lon/lat coordinates are expressed on, or null
   * @param aResultSFCT        receives the fixed path
   * @return true when the result holds the fixed path; false when no sub-path ends on the boundary, so the path
   * needs no fixing (the result is then left empty)
   */
  public boolean fixPath(GeneralPath aPath, ILcdShape aShape, ILcdModelReference aModelReference,
                         ILinRotatedEllipsoid aRotatedEllipsoid, PathBuffer aResultSFCT) {
    TLinWorldBoundary worldBoundary = getWorldBoundary();
    List<WorldBoundaryPoint> boundary = worldBoundary == null ? null : worldBoundary.getBoundary();
    // A boundary of fewer than 3 points encloses no area, so there is nothing to walk along.
    if (boundary == null || boundary.size() < 3) {
      return false;
    }
    double tolerance = computeTolerance(boundary);
    List<Piece> pieces = new ArrayList<Piece>();
    // Indexed by sub-path, marking the sub-paths that are taken into rings instead of being copied
    // as they are.
    boolean[] isPiece = new boolean[aPath.subPathCount()];
    TLcdXYZPoint point = new TLcdXYZPoint();
    for (int subPath = 0; subPath < aPath.subPathCount(); subPath++) {
      int length = aPath.subPathLength(subPath);
      // Sub-paths of fewer than 2 points have no distinct ends, so they never become pieces and
      // are copied unchanged.
      if (length < 2) {
        continue;
      }
      point.move3D(aPath.getX(subPath, 0), aPath.getY(subPath, 0), aPath.getZ(subPath, 0));
      double start = boundaryParameter(worldBoundary, boundary, point, tolerance);
      point.move3D(aPath.getX(subPath, length - 1), aPath.getY(subPath, length - 1), aPath.getZ(subPath, length - 1));
      double end = boundaryParameter(worldBoundary, boundary, point, tolerance);
      // Both ends must lie on the boundary, at different positions; a sub-path whose ends meet at
      // one boundary position is already closed there and is copied.
      if (!Double.isNaN(start) && !Double.isNaN(end) && start != end) {
        pieces.add(new Piece(subPath, start, end));
        isPiece[subPath] = true;
      }
    }
    // Nothing has been written to the result yet, so returning here leaves it empty.
    if (pieces.isEmpty()) {
      return false;
    }

    // One direction holds for every ring, and it is chosen from the gap after the first piece
    // only.
    boolean forward = chooseDirection(pieces.get(0), pieces, boundary, aShape, aModelReference, aRotatedEllipsoid);
    // Sub-paths that are not pieces go to the result first, before any ring.
    for (int subPath = 0; subPath < aPath.subPathCount(); subPath++) {
      if (!isPiece[subPath]) {
        PathUtils.copySubPath(aPath, subPath, aResultSFCT);
      }
    }
    boolean[] used = new boolean[pieces.size()];
    // Each outer pass starts a new ring at the first piece not yet used.
    for (int first = 0; first < pieces.size(); first++) {
      if (used[first]) {
        continue;
      }
      int current = first;
      boolean ringStart = true;
      while (true) {
        used[current] = true;
        Piece piece = pieces.get(current);
        int length = aPath.subPathLength(piece.subPath);
        for (int i = 0; i < length; i++) {
          double x = aPath.getX(piece.subPath, i);
          double y = aPath.getY(piece.subPath, i);
          double z = aPath.getZ(piece.subPath, i);
          // Only the first point of a ring starts a new sub-path; every later point, including
          // those of following pieces, continues the same ring.
          if (ringStart) {
            aResultSFCT.moveTo(x, y, z);
            ringStart = false;
          } else {
            aResultSFCT.lineTo(x, y, z);
          }
        }
        // The next piece is the one whose start comes first when walking from this piece's end;
        // this may be the ring's own first piece, which closes it.
        int next = nextPiece(piece.end, pieces, boundary.size(), forward);
        Piece nextPiece = pieces.get(next);
        double fromZ = aPath.getZ(piece.subPath, length - 1);
        double toZ = aPath.getZ(nextPiece.subPath, 0);
        // The boundary points between the two pieces are added even when the ring is about to
        // close, so the last gap is filled too.
        appendBoundary(boundary, piece.end, nextPiece.start, forward, fromZ, toZ, aResultSFCT);
        // The chain stops at a piece already in the path, which is where the ring returns to its
        // start.
        if (used[next]) {
          break;
        }
        current = next;
      }
      aResultSFCT.closePolygon();
    }
    return true;
  }

  private static double computeTolerance(List<WorldBoundaryPoint> aBoundary) {
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    for (WorldBoundaryPoint boundaryPoint : aBoundary) {
      ILcdPoint p = boundaryPoint.getWorldPoint();
      minX = Math.min(minX, p.getX());
      minY = Math.min(minY, p.getY());
      maxX = Math.max(maxX, p.getX());
      maxY = Math.max(maxY, p.getY());
    }
    // The tolerance scales with the boundary's larger extent: an extent of 40,000,000 world units
    // gives a tolerance of 40.
    return 1e-6 * Math.max(maxX - minX, maxY - minY);
  }

  /**
   * Returns the position of the point along the boundary (k + t for a point on the edge from boundary point k to
   * boundary point k + 1), or NaN when the point is not on the boundary.
   */
  private static double boundaryParameter(TLinWorldBoundary aWorldBoundary, List<WorldBoundaryPoint> aBoundary, ILcdPoint aPoint, double aTolerance) {
    // The closest boundary point only narrows the search to its two neighbouring edges; the exact
    // position is then found on those edges.
    WorldBoundaryPoint closest = aWorldBoundary.getClosestBoundaryPoint(aPoint);
    if (closest == null) {
      return Double.NaN;
    }
    int count = aBoundary.size();
    int index = closest.getIndex();
    double best = Double.NaN;
    double bestDistance = aTolerance;
    // The edge ending at the closest point and the edge starting there are tried; with 100 points
    // and closest index 0 these are 99 to 0 and 0 to 1.
    for (int edge = index - 1; edge <= index; edge++) {
      int from = (edge + count) % count;
      int to = (from + 1) % count;
      ILcdPoint p0 = aBoundary.get(from).getWorldPoint();
      ILcdPoint p1 = aBoundary.get(to).getWorldPoint();
      double dx = p1.getX() - p0.getX();
      double dy = p1.getY() - p0.getY();
      double lengthSquared = dx * dx + dy * dy;
      // Projection onto the edge; a degenerate edge of length 0 takes its start point.
      double t = lengthSquared == 0 ? 0 : ((aPoint.getX() - p0.getX()) * dx + (aPoint.getY() - p0.getY()) * dy) / lengthSquared;
      // Clamping keeps the foot of the projection on the edge itself, so points beyond either end
      // are measured to the nearer end point.
      t = Math.max(0, Math.min(1, t));
      double distance = Math.hypot(p0.getX() + t * dx - aPoint.getX(), p0.getY() + t * dy - aPoint.getY());
      // Starting from the tolerance means a point farther than it from both edges keeps NaN; on a
      // tie the second edge wins.
      if (distance <= bestDistance) {
        bestDistance = distance;
        // The modulo wraps the end of the last edge back to 0: from 99 with t 1 gives 100, which
        // becomes 0.
        best = (from + t) % count;
      }
    }
    return best;
  }

  /**
   * Returns the piece whose start is reached first when walking the boundary from the given position.
   */
  private static int nextPiece(double aFrom, List<Piece> aPieces, int aCount, boolean aForward) {
    int result = 0;
    double shortest = Double.MAX_VALUE;
    for (int i = 0; i < aPieces.size(); i++) {
      double walk = walkLength(aFrom, aPieces.get(i).start, aCount, aForward);
      // Strictly shorter wins, so on equal walks the piece with the lowest index is chosen.
      if (walk < shortest) {
        shortest = walk;
        result = i;
      }
    }
    return result;
  }

  private static double walkLength(double aFrom, double aTo, int aCount, boolean aForward) {
    // The distance along the boundary in the walking direction, wrapped into 0 up to the point
    // count: with 100 points, forward from 98.5 to 2.25 is 3.75, and backward is 96.25.
    double walk = aForward ? aTo - aFrom : aFrom - aTo;
    return ((walk % aCount) + aCount) % aCount;
  }

  /**
   * Appends the boundary points strictly between the two positions, walking in the given direction. Their z
   * goes linearly from the first z to the second.
   */
  private static void appendBoundary(List<WorldBoundaryPoint> aBoundary, double aFrom, double aTo, boolean aForward,
                                     double aFromZ, double aToZ, PathBuffer aResultSFCT) {
    int count = aBoundary.size();
    double total = walkLength(aFrom, aTo, count, aForward);
    for (int index : boundaryIndicesBetween(aFrom, aTo, count, aForward)) {
      double walked = walkLength(aFrom, index, count, aForward);
      // Heights are interpolated by the distance walked: from z 0 to z 100 over a walk of 3.75,
      // the point 0.5 along gets about 13.3.
      double z = total == 0 ? aFromZ : aFromZ + (aToZ - aFromZ) * walked / total;
      ILcdPoint p = aBoundary.get(index).getWorldPoint();
      aResultSFCT.lineTo(p.getX(), p.getY(), z);
    }
  }

  private static List<Integer> boundaryIndicesBetween(double aFrom, double aTo, int aCount, boolean aForward) {
    List<Integer> result = new ArrayList<Integer>();
    double total = walkLength(aFrom, aTo, aCount, aForward);
    // Starts at the first whole boundary index past the start position in the walking direction:
    // forward from 98.5 that is 99.
    int index = aForward ? (int) Math.floor(aFrom) + 1 : (int) Math.ceil(aFrom) - 1;
    // At most one full loop of the boundary is taken, so the walk always ends.
    for (int step = 0; step <= aCount; step++) {
      int wrapped = ((index % aCount) + aCount) % aCount;
      double walked = walkLength(aFrom, wrapped, aCount, aForward);
      // Only points strictly between the two positions are kept: forward from 98.5 to 2.25 this
      // gives 99, 0, 1 and 2, and equal positions give none.
      if (walked <= 0 || walked >= total) {
        break;
      }
      result.add(wrapped);
      index += aForward ? 1 : -1;
    }
    return result;
  }

  /**
   * Walks forward when the boundary point half-way the forward gap after the given piece lies in the shape, or
   * when the shape cannot be asked; backward when that point lies outside it.
   */
  private static boolean chooseDirection(Piece aPiece, List<Piece> aPieces, List<WorldBoundaryPoint> aBoundary, ILcdShape aShape,
                                         ILcdModelReference aModelReference, ILinRotatedEllipsoid aRotatedEllipsoid) {
    // Without a shape, or for a shape in non-geodetic model coordinates, the lon/lat test cannot
    // be made, so forward is assumed.
    if (aShape == null || !(aModelReference instanceof ILcdGeodeticReference)) {
      return true;
    }
    int count = aBoundary.size();
    Piece next = aPieces.get(nextPiece(aPiece.end, aPieces, count, true));
    List<Integer> between = boundaryIndicesBetween(aPiece.end, next.start, count, true);
    // A gap with no boundary point inside gives nothing to test, so forward is assumed.
    if (between.isEmpty()) {
      return true;
    }
    // The middle boundary point of the forward gap is tested; its height is set to 0 because only
    // a 2D containment test follows.
    ILcdPoint lonLat = aBoundary.get(between.get(between.size() / 2)).getLonLatPoint();
    TLcdLonLatHeightPoint modelPoint = new TLcdLonLatHeightPoint(lonLat.getX(), lonLat.getY(), 0);
    if (aRotatedEllipsoid != null) {
      // The boundary is in the rotated frame, so the point is turned back into the shape's own
      // lon/lat before the test.
      aRotatedEllipsoid.rotateBack(modelPoint);
    }
    // Inside means the forward gap runs through the shape, so forward is the side to fill; outside
    // selects backward.
    return aShape.contains2D(modelPoint.getX(), modelPoint.getY());
  }

  /**
   * A sub-path that starts and ends on the boundary, with its start and end positions along the boundary.
   */
  private static final class Piece {
    /**
     * The index of the sub-path in the path being fixed.
     */
    final int subPath;
    /**
     * Positions along the boundary, as boundaryParameter gives them, of the sub-path's first and
     * last points.
     */
    final double start;
    final double end;

    Piece(int aSubPath, double aStart, double aEnd) {
      subPath = aSubPath;
      start = aStart;
      end = aEnd;
    }
  }
}

/*
 * Classifies each face of one mesh relative to another mesh, then spreads each face's result over
 * the connected vertices so that later faces sharing those vertices skip ray tracing.
 * classifyFaces links vertex neighbors and groups both meshes' faces by id. It then walks every
 * left face: classifyFromVertices tries the vertex kinds first, and otherwise classifyAgainst
 * casts a ray through rayTraceFace against each right group and, when the left mesh has several
 * groups, against the other left groups. propagateFace floods the result through the neighbor
 * links, so the vertex kinds are shared state and the order of faces changes outcomes.
 */
package com.luciad.internal.bim.faceclassify;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collection;
import java.util.Map;

import org.hiranabe.vecmath.Point3d;

public class FaceClassifier {

  private static final Logger logger = LoggerFactory.getLogger(FaceClassifier.class);

  /**
   * Classifies the faces of the left mesh by ray tracing them against the face groups of the right mesh.
   * The faces of the left mesh are grouped by id. When the left mesh has more than one group, a face that lies inside
   * another left group, opposite to one of its faces, or on one of its already classified faces is marked OTHER.
   * The status of each face is propagated to its vertices and their unclassified neighbors.
   */
  public static void classifyFaces(BimMesh left, BimMesh right, double tolerance) throws FaceException {
    // Neighbor links must exist before propagateFace floods kinds; only the left mesh is linked,
    // so only left vertices are flooded.
    linkFaceVertices(left);
    Map<Long, FaceCollection> idToLeftGroups = left.groupFacesById();
    Map<Long, FaceCollection> idToRightGroups = right.groupFacesById();
    for (Long leftKey : idToLeftGroups.keySet()) {
      Collection<FaceCollection> rightGroups = idToRightGroups.values();
      FaceCollection leftGroup = idToLeftGroups.get(leftKey);
      for (TriangleFace dropping : leftGroup) {
        // A face with any corner already classified takes that corner's kind and skips tracing,
        // including the extra checks against other left groups.
        if (!(classifyFromVertices(dropping))) {
          FaceType classification = classifyAgainst(rightGroups, dropping, tolerance);
          if (FaceType.UNKNOWN.equals(classification)) {
            // UNKNOWN survives classifyAgainst only if no right group produced a result, for
            // example when the right mesh has no faces and so no groups.
            throw new FaceException("Face classification (rayTraceClassify) failed, status of face still unknown.");
          }
          // There is more than one group of faces in the left mesh
          // Perform additional checks for difference between a group and
          // portions of other groups in the same left mesh.
          if (idToLeftGroups.size() != 1) {
            // Starts from the result against the right mesh; the first other left group that gives
            // INSIDE, OPPOSITE or a typed SAME face overrides it with OTHER and ends the scan.
            FaceType localClassification = classification;
            for (Long nonDropKey : idToLeftGroups.keySet()) {
              if (leftKey.longValue() == nonDropKey.longValue()) {
                continue;
              }
              // Uses the same ray construction as the trace against the right mesh, but targets
              // one of the other groups of the left mesh.
              TLcdPair<FaceType, TriangleFace> rayTraceResult = rayTraceFace(idToLeftGroups.get(nonDropKey), dropping, tolerance);
              // Process rayTraceResult.
              assert rayTraceResult != null;
              FaceType resultStatus = rayTraceResult.getKey();
              if (FaceType.INSIDE.equals(resultStatus)) {
                localClassification = FaceType.OTHER;
                break;
              } else if (FaceType.OPPOSITE.equals(resultStatus)) {
                localClassification = FaceType.OTHER;
                break;
              } else if (FaceType.SAME.equals(resultStatus)) {
                // SAME counts only when the coincident face already has a type, that is, it was
                // visited earlier. Of two coincident faces from different left groups, the first
                // keeps its right-mesh result and the second becomes OTHER.
                if (!FaceType.UNKNOWN.equals(rayTraceResult.getValue().getType())) {
                  localClassification = FaceType.OTHER;
                  break;
                }
              }
            }
            dropping.setType(localClassification);

          } else {
            dropping.setType(classification);
          }
        }
        // Runs for every face, including those classified from vertices, so each face can extend
        // the flooded region.
        propagateFace(left, dropping);
      }

    }

  }

  /**
   * Floods only from corners still UNKNOWN. A corner that already has a kind keeps it, even if
   * that kind differs from this face's type.
   */
  protected static void propagateFace(BimMesh left, TriangleFace dropping) throws FaceException {
    VertexKind kind = VertexKind.fromFaceType(dropping.getType());
    if (VertexKind.UNKNOWN.equals(dropping.getVertex0().getKind())) {
      floodVertex(left, dropping.getVertex0(), kind);
    }
    if (VertexKind.UNKNOWN.equals(dropping.getVertex1().getKind())) {
      floodVertex(left, dropping.getVertex1(), kind);
    }
    if (VertexKind.UNKNOWN.equals(dropping.getVertex2().getKind())) {
      floodVertex(left, dropping.getVertex2(), kind);
    }
  }

  /**
   * Links the three corners of each face pairwise in both directions. A shared edge is offered
   * again by the adjacent face, and addNeighbor decides whether that repeat is stored.
   */
  protected static void linkFaceVertices(BimMesh mesh) {
    //Add references to neighbors.
    for (TriangleFace face : mesh.getFaces()) {
      face.getVertex0().addNeighbor(face.getVertex1());
      face.getVertex0().addNeighbor(face.getVertex2());
      face.getVertex1().addNeighbor(face.getVertex0());
      face.getVertex1().addNeighbor(face.getVertex2());
      face.getVertex2().addNeighbor(face.getVertex0());
      face.getVertex2().addNeighbor(face.getVertex1());
    }
  }

  /**
   * The kind is set before recursing, so a vertex reached again through a cycle is no longer
   * UNKNOWN and is not revisited. Recursion depth grows with the size of the connected unknown
   * region.
   */
  protected static void floodVertex(BimMesh mesh, Vertex vertex, VertexKind kind) throws FaceException {
    vertex.setKind(kind);
    for (Integer neighborIndex : vertex.getNeighborIndices()) {
      // Neighbors are stored as indices, so they are resolved through the mesh.
      Vertex neighbor = mesh.getVertex(neighborIndex);
      if (VertexKind.UNKNOWN.equals(neighbor.getKind())) {
        floodVertex(mesh, neighbor, kind);
      }
    }
  }


  /**
   * Checks the corners in the order 0, 1, 2, and the first one that is INSIDE, OUTSIDE or OTHER
   * decides the face type. A face whose corners carry different kinds therefore takes the kind of
   * vertex0. The method returns false, and sets nothing, only when none of the three corners has
   * one of those kinds.
   */
  protected static boolean classifyFromVertices(TriangleFace face) {
    switch (face.getVertex0().getKind()) {
      case INSIDE:
        face.setType(FaceType.INSIDE);
        return true;
      case OUTSIDE:
        face.setType(FaceType.OUTSIDE);
        return true;
      case OTHER:
        face.setType(FaceType.OTHER);
        return true;
      default:
        break;
    }
    switch (face.getVertex1().getKind()) {
      case INSIDE:
        face.setType(FaceType.INSIDE);
        return true;
      case OUTSIDE:
        face.setType(FaceType.OUTSIDE);
        return true;
      case OTHER:
        face.setType(FaceType.OTHER);
        return true;
      default:
        break;
    }
    switch (face.getVertex2().getKind()) {
      case INSIDE:
        face.setType(FaceType.INSIDE);
        return true;
      case OUTSIDE:
        face.setType(FaceType.OUTSIDE);
        return true;
      case OTHER:
        face.setType(FaceType.OTHER);
        return true;
      default:
        break;
    }
    return false;
  }

  /**
   * Merges the per-group results. INSIDE ends the scan at once, and SAME and OPPOSITE from
   * different groups, in either order, also give INSIDE. Otherwise the last SAME or OPPOSITE wins,
   * and OUTSIDE only fills an UNKNOWN. Example: groups giving OUTSIDE, SAME, OUTSIDE end as SAME.
   */
  static FaceType classifyAgainst(Collection<FaceCollection> facesList, TriangleFace rightDropping, double tolerance) throws FaceException {
    // The traced face must still be untyped, and faces are only typed by this pass after
    // classification.
    assert rightDropping.getType().equals(FaceType.UNKNOWN);
    FaceType classification = FaceType.UNKNOWN;
    for (FaceCollection faces : facesList) {
      TLcdPair<FaceType, TriangleFace> rayTraceResult = rayTraceFace(faces, rightDropping, tolerance);
      // Process rayTraceResult.
      FaceType resultStatus = rayTraceResult.getKey();
      if (FaceType.INSIDE.equals(resultStatus)) {
        classification = FaceType.INSIDE;
        // Found one that creates a difference, do not continue checking.
        break;
      }
      if (FaceType.SAME.equals(resultStatus) && FaceType.OPPOSITE.equals(classification)) {
        classification = FaceType.INSIDE;
        break;
      }
      if (FaceType.OPPOSITE.equals(resultStatus) && FaceType.SAME.equals(classification)) {
        classification = FaceType.INSIDE;
        break;
      }
      if (FaceType.OPPOSITE.equals(resultStatus) || FaceType.SAME.equals(resultStatus)) {
        classification = resultStatus;
      }
      if (FaceType.OUTSIDE.equals(resultStatus) && FaceType.UNKNOWN.equals(classification)) {
        classification = FaceType.OUTSIDE;
      }
    }
    return classification;
  }

  /**
   * Casts a ray from the face's centroid point along its getCentroid vector and keeps the nearest
   * valid hit in the group. The signed alignment of that hit's getCentroid vector with the ray
   * picks the result: SAME or OPPOSITE for a hit at the origin, INSIDE or OUTSIDE for a hit ahead
   * of it.
   */
  static TLcdPair<FaceType, TriangleFace> rayTraceFace(FaceCollection faces, TriangleFace toTrace, double tolerance) throws FaceException {
    ILcdBounds faceBounds = toTrace.getBounds();
    // If the bounding boxes don't touch, no face of the group can be hit, so the triangle tests
    // are skipped.
    if (!faceBounds.interacts3D(faces.getBounds())) {
      return new TLcdPair<FaceType, TriangleFace>(FaceType.OUTSIDE, null);
    }
    Line3 trace = new Line3(toTrace.getCentroidPoint(), toTrace.getCentroid());
    TriangleFace closestIntersectingFace = null;
    double closestIntersectionDistance = Double.MAX_VALUE;
    double endStatus = 0.0;
    boolean rerun = true;
    while (rerun) {
      rerun = false;
      closestIntersectingFace = null;
      closestIntersectionDistance = Double.MAX_VALUE;
      // Each rerun starts from scratch so that hits found with the unperturbed ray are not mixed
      // with hits from the perturbed one.
      endStatus = 0.0;
      for (TriangleFace face : faces) {
        double faceAlignment = face.getCentroid().dot(trace.getDirection());
        try {
          // A face that misses returns null, and a face whose test throws is skipped by the catch
          // below. Neither affects the result.
          Point3d intersection = face.intersect(trace);
          if (null == intersection) {
            continue;
          }

          // Passing false skips the on-line check. The distance is signed, so hits behind the
          // origin are negative and fail the rayDistance > tolerance test further down.
          double rayDistance = trace.distanceTo(intersection, false);

          // Example with tolerance 1e-6: a hit at distance 0 on a face with alignment 0 means the
          // ray lies in that face. The direction is nudged and the whole group is scanned again.
          if ((Math.abs(rayDistance) < tolerance) && (Math.abs(faceAlignment) < tolerance)) {
            // The trace starts on this face and runs parallel to it.
            // Perturb the trace direction and trace again.
            trace.perturb();
            rerun = true;
            break;
          }

          // A hit at the ray's origin inside a non-parallel face wins immediately at distance 0,
          // even if other faces were nearer candidates.
          if ((Math.abs(rayDistance) < tolerance) && (Math.abs(faceAlignment) > tolerance)) {
            // The trace starts on the current face.
            if (!face.isInside(intersection)) {
              continue;
            }
            closestIntersectingFace = face;
            closestIntersectionDistance = 0.0;
            endStatus = faceAlignment;
            break;
          }

          // Keeps the nearest hit ahead of the origin by more than tolerance on a face that is not
          // parallel to the ray and whose triangle contains the point.
          if ((Math.abs(faceAlignment) > tolerance)
              && (rayDistance > tolerance)
              && (rayDistance < closestIntersectionDistance)
              && face.isInside(intersection)) {
            closestIntersectionDistance = rayDistance;
            closestIntersectingFace = face;
            endStatus = faceAlignment;
          }
        } catch (FaceException intersectionException) {
          continue;
        }

      }

    }
    // Every recorded face had an alignment magnitude above tolerance, so one of the branches below
    // always applies once a face is found.
    if (closestIntersectingFace == null) {
      return new TLcdPair<FaceType, TriangleFace>(FaceType.OUTSIDE, null);
    }
    if (Math.abs(closestIntersectionDistance) < tolerance) {
      if (endStatus > tolerance) {
        return new TLcdPair<FaceType, TriangleFace>(FaceType.SAME, closestIntersectingFace);
      } else if (endStatus < -tolerance) {
        return new TLcdPair<FaceType, TriangleFace>(FaceType.OPPOSITE, closestIntersectingFace);
      }
    } else if (endStatus > tolerance) {
      return new TLcdPair<FaceType, TriangleFace>(FaceType.INSIDE, closestIntersectingFace);
    } else if (endStatus < -tolerance) {
      return new TLcdPair<FaceType, TriangleFace>(FaceType.OUTSIDE, closestIntersectingFace);
    }

    return null;
  }
}

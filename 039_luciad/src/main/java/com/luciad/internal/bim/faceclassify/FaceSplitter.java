package com.luciad.internal.bim.faceclassify;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.luciad.internal.bim.boolop.Transform;
import org.hiranabe.vecmath.Point3d;

/**
 * Prepares the faces of the two objects for the classification. Intersecting triangle faces get a splitting edge
 * along their line of intersection. Faces of one object belonging to different ids are intersected with each other
 * as well.
 */
public class FaceSplitter {

  final static com.luciad.util.logging.Logger LOG = com.luciad.util.logging.LoggerFactory.getLogger(FaceSplitter.class);

  /**
   * Faces are first split against the other object, then groups with different ids within each
   * object are split against each other.
   */
  public static void splitObjects(BimMesh object1, BimMesh object2) {
    splitFaceGroups(object1, object2, object1, object2);
    splitWithin(object1);
    splitWithin(object2);
  }

  /**
   * Every ordered pair of ids is visited, so each pair of groups is split in both orders; with a
   * single id nothing is done.
   */
  private static void splitWithin(BimMesh object) {
    Map<Long, FaceSet2> idToSets = object.groupFacesById();

    if (idToSets.size() > 1) {
      for (long id1 : idToSets.keySet()) {
        for (long id2 : idToSets.keySet()) {
          if (id1 != id2) {
            splitFaceGroups(idToSets.get(id1), idToSets.get(id2), object, object);
          }
        }
      }
    }
  }

  private static void splitFaceGroups(FaceSet2 facesA, FaceSet2 facesB, BimMesh object1, BimMesh object2) {
    // Bounding boxes are tested group against group, then face against group, then face against
    // face, before any exact intersection.
    if (!facesA.getBounds().interacts3D(facesB.getBounds())) {
      return;
    }

    for (TriangleFace p1 : facesA) {
      if (!p1.getBounds().interacts3D(facesB.getBounds())) {
        continue;
      }

      for (TriangleFace p2 : facesB) {
        if (!p1.getBounds().interacts3D(p2.getBounds())) {
          continue;
        }

        splitFacePair(object1, object2, p1, p2);
      }
    }
  }

  /**
   * Find the best possible splitting edge defined by the face vertices and the supporting planes. Only edges
   * intersecting with the plane of the face of the other object are considered. The first two intersections found
   * define the splitting edge.
   *  @param object1 Reference to the first boolean object
   * @param object2 Reference to the second boolean object
   * @param p1      Reference to one of the triangle faces forming the plane which might intersect the face of the other
   *                object
   * @param p2      Reference to one of the triangle faces of the other object
   */
  private static void splitFacePair(BimMesh object1, BimMesh object2, TriangleFace p1, TriangleFace p2) {
    // A face without a valid plane is skipped with a warning and the pair stays unsplit.
    Transform t1;
    try {
      t1 = p1.getTransform();
    } catch (FaceException e) {
      LOG.warn("createBoundaryVerticesAndSplittingEdges: no valid plane could be created for this face:\n" + p1 + "\n" + e.getMessage());
      return;
    }

    Transform t2;
    try {
      t2 = p2.getTransform();
    } catch (FaceException e) {
      LOG.warn("createBoundaryVerticesAndSplittingEdges: no valid plane could be created for this face:\n" + p2 + "\n" + e.getMessage());
      return;
    }

    // Is the angle between the normals approximately 0 or PI?
    double beta = t1.getNormal().angle(t2.getNormal());
    // beta is in radians and is compared with p1's tolerance, so nearly parallel or antiparallel
    // faces get no splitting edge.
    if (Math.abs(beta - 0) < p1.getTolerance() || Math.abs(beta - Math.PI) < p1.getTolerance()) {
      // Parallel planes have no line of intersection to split along.
      return;
    }

    int pointsFound = 0;
    int splitLocationIndex = 0;
    Set<Integer> innerVertices1 = new HashSet<>();
    Set<Integer> innerVertices2 = new HashSet<>();
    List<Vertex> newVertices1 = new ArrayList<>();
    List<Vertex> newVertices2 = new ArrayList<>();
    Set<SplitLocation> alreadyFoundEdgeSplitLocations = new HashSet<>();

    // At most six candidate points: p1's plane against p2's three edges, then p2's plane against
    // p1's three edges, in enum order, stopping after two points.
    while (pointsFound < 2 && splitLocationIndex < 6) {
      SplitLocation splitLocation = SplitLocation.values()[splitLocationIndex];
      splitLocationIndex++;

      // Skips an edge on which an earlier point was already found to lie, so a point at a shared
      // corner is not counted again.
      if (alreadyFoundEdgeSplitLocations.contains(splitLocation)) {
        continue;
      }

      Point3d splittingPoint = locateSplitPoint(splitLocation, p1, p2, t1, t2);

      VertexAttachment vertexAttachment1 = p1.findVertexAt(splittingPoint);
      VertexAttachment vertexAttachment2 = p2.findVertexAt(splittingPoint);

      FaceLocation faceLocation1 = p1.locate(splittingPoint);
      FaceLocation faceLocation2 = p2.locate(splittingPoint);

      if (vertexAttachment1 != null && !faceLocation1.equals(vertexAttachment1.getAttachment())) {
        faceLocation1 = vertexAttachment1.getAttachment();
      }

      if (vertexAttachment2 != null && !faceLocation2.equals(vertexAttachment2.getAttachment())) {
        faceLocation2 = vertexAttachment2.getAttachment();
      }

      // A point counts only when it lies inside or on the boundary of both faces.
      if (!FaceLocation.INVALID.equals(faceLocation1)
          && !FaceLocation.OUTSIDE.equals(faceLocation1)
          && !FaceLocation.INVALID.equals(faceLocation2)
          && !FaceLocation.OUTSIDE.equals(faceLocation2)) {

        if (!splitLocation.isValidSplit(faceLocation1, faceLocation2)) {
          continue;
        }

        alreadyFoundEdgeSplitLocations.addAll(splitLocation.collectSplitEdges(faceLocation1, faceLocation2));

        // Splitting vertices are compared by index, so a point that maps onto an existing vertex
        // is not added twice.
        Vertex splitVertex1 = p1.createSplittingVertex(splittingPoint, faceLocation1, object1, p1.getObjectId());
        Vertex splitVertex2 = p2.createSplittingVertex(splittingPoint, faceLocation2, object2, p2.getObjectId());

        boolean newVertex = false;
        if (innerVertices1.add(splitVertex1.getIndex())) {
          newVertices1.add(splitVertex1);
          newVertex = true;
        }

        if (innerVertices2.add(splitVertex2.getIndex())) {
          newVertices2.add(splitVertex2);
          newVertex = true;
        }

        // pointsFound rises when either face gains a new vertex, so one face may end with fewer
        // than two.
        if (newVertex) {
          pointsFound++;
        }
      }
    }

    if (pointsFound == 2) {
      // An edge is added only to a face that got two distinct vertices; the Edge constructor
      // throws on equal indices.
      if (innerVertices1.size() == 2) {
        Edge splittingEdge = new Edge(newVertices1.get(0), newVertices1.get(1));
        // The edge is tagged with the other face's object id.
        p1.addEdgeForId(splittingEdge, p2.getObjectId());
      }

      if (innerVertices2.size() == 2) {
        Edge splittingEdge = new Edge(newVertices2.get(0), newVertices2.get(1));
        p2.addEdgeForId(splittingEdge, p1.getObjectId());
      }
    }
  }

  /**
   * All six split locations use p1's tolerance; null is returned only for a value outside the
   * switch.
   */
  private static Point3d locateSplitPoint(SplitLocation splitLocation, TriangleFace p1, TriangleFace p2, Transform t1, Transform t2) {
    switch (splitLocation) {
      case PLANE1_FACE2_EDGE01:
        return t1.intersectSegmentWithTolerance(p2.getVertex0().getPosition(), p2.getVertex1().getPosition(), p1.getTolerance());
      case PLANE1_FACE2_EDGE12:
        return t1.intersectSegmentWithTolerance(p2.getVertex1().getPosition(), p2.getVertex2().getPosition(), p1.getTolerance());
      case PLANE1_FACE2_EDGE20:
        return t1.intersectSegmentWithTolerance(p2.getVertex2().getPosition(), p2.getVertex0().getPosition(), p1.getTolerance());
      case PLANE2_FACE1_EDGE01:
        return t2.intersectSegmentWithTolerance(p1.getVertex0().getPosition(), p1.getVertex1().getPosition(), p1.getTolerance());
      case PLANE2_FACE1_EDGE12:
        return t2.intersectSegmentWithTolerance(p1.getVertex1().getPosition(), p1.getVertex2().getPosition(), p1.getTolerance());
      case PLANE2_FACE1_EDGE20:
        return t2.intersectSegmentWithTolerance(p1.getVertex2().getPosition(), p1.getVertex0().getPosition(), p1.getTolerance());
      default:
        return null;
    }
  }

  /**
   * Vertices on the plane count for both sides, so a face lying in the plane is on both the
   * positive and the negative side.
   */
  private static boolean isOnPositiveSide(TriangleFace tf, Transform t) {
    double d0 = t.signedDistance(tf.getVertex0().getPosition(), tf.getTolerance());
    double d1 = t.signedDistance(tf.getVertex1().getPosition(), tf.getTolerance());
    double d2 = t.signedDistance(tf.getVertex2().getPosition(), tf.getTolerance());

    return d0 >= 0 && d1 >= 0 && d2 >= 0;
  }

  private static boolean isOnNegativeSide(TriangleFace tf, Transform t) {
    double d0 = t.signedDistance(tf.getVertex0().getPosition(), tf.getTolerance());
    double d1 = t.signedDistance(tf.getVertex1().getPosition(), tf.getTolerance());
    double d2 = t.signedDistance(tf.getVertex2().getPosition(), tf.getTolerance());

    return d0 <= 0 && d1 <= 0 && d2 <= 0;
  }
}

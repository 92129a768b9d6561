package com.luciad.internal.mesh.face;

import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.simplify.SimplificationReport;
import com.luciad.internal.util.ShapeUtil;
import com.luciad.model.IndexedModel;
import com.luciad.model.ModelQueries;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.Box3D;
import com.luciad.shape.shape3D.EditablePoint3;
import com.luciad.shape.shape3D.Vector3;
import com.luciad.util.TilingResult;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Finds the face of one or more meshes that is nearest to a given point in 3D space, using a spatial index of the faces.
 */
public class FaceLocator {

  private static final Logger LOG = LoggerFactory.getLogger(FaceLocator.class);

  /**
   * Lower bound on the starting search radius. A zero-size bounds would otherwise never grow when
   * doubled.
   */
  private static final double MIN_RADIUS = 0.001;

  private final IndexedModel index = new IndexedModel();

  public FaceLocator(Mesh mesh) {
    this(Collections.singletonList(mesh));
  }

  public FaceLocator(Collection<Mesh> meshes) {
    // Index faces in the mesh list
    for (Mesh mesh : meshes) {
      for(int i = 0; i < mesh.getFaceCount(); i++) {
        MaterialProvider face = mesh.getFace(i);
        index.addElement(face, 2);
      }
    }
    Bounds3D indexBounds = index.getBounds();

    // Debug-only ratio of the summed face-box volumes to the index box volume. Flat faces
    // contribute zero volume.
    if (SimplificationReport.DEBUG) {
      double volume = 0;
      for (Mesh mesh : meshes) {
        for (int i=0; i<mesh.getFaceCount(); i++) {
          volume += volume(mesh.getFace(i).getBounds());
        }
      }
      double volumeRatio = volume / volume(indexBounds);
      SimplificationReport.getCurrent().setBoundsRatio(volumeRatio);
    }
  }

  private static double volume(Bounds3D bounds) {
    return bounds.getHeight() * bounds.getWidth() * bounds.getDepth();
  }

  public boolean hasElements() {
    return index.elements().hasMoreElements();
  }

  protected IndexedModel getIndex() {
    return index;
  }

  /**
   * Returns the face that is closest to the given position and the projected position onto that face.
   *
   * @param position the 3D position to find the contact point for.
   * @param bounds the bounds used to estimate the initial search radius.
   *
   * @return the contact point on the closest face.
   */
  public TilingResult<EditablePoint3, MaterialProvider> findNearest(ILcdPoint position, Bounds3D bounds) {
    // Estimate the radius of the bounds in which the point is situated. The radius is decreased to start searching in a smaller area around the point.
    double radius = (bounds.getWidth() + bounds.getHeight() + bounds.getDepth()) / 500;

    return searchNearest(position, radius);
  }


  /**
   * Search for the closest face within a growing radius.
   *
   * @param position The considered position.
   * @param boundsRadius The radius of the bounds to start scanning within.
   *
   * @return the contact point on the closest face.
   */
  public TilingResult<EditablePoint3, MaterialProvider> searchNearest(ILcdPoint position, double boundsRadius) {
    MaterialProvider nearest = null;
    EditablePoint3 geometry = null;

    // Apply a minimum radius.
    double radius = Math.max(boundsRadius, MIN_RADIUS);
    // Counts the rounds; the number of doublings reported below is round - 1.
    int round = 1;
    // The loop ends only once a face is found, so the index must hold at least one face;
    // hasElements tells whether it does.
    do {
      // The query box has half-width radius / 2. Accepting only faces closer than that ensures no
      // face outside the box could be nearer. With radius 0.3, a hit must lie within 0.15, a
      // squared distance of 0.0225.
      double nearestDistanceSquared = Math.pow(radius * 0.5, 2);
      double distanceSquared = Double.MAX_VALUE;

      // For each candidate, locate contact point and calculate distance.
      ArrayList<MaterialProvider> candidates = candidateFaces(position, radius);
      if (!candidates.isEmpty()) {
        if (LOG.isTraceEnabled()) {
          LOG.trace("Nr of face candidates:" + round + ":" + radius + ":" + candidates.size());
        }
        SimplificationReport.getCurrent().recordCandidate(candidates.size());
      }
      for (MaterialProvider candidate : candidates) {
        TilingResult<EditablePoint3, Double> result = closestPointOnFace(position, candidate);
        double candidateDistance = result.getValue();
        if (candidateDistance < nearestDistanceSquared && candidateDistance < distanceSquared) {
          geometry = result.getKey();
          distanceSquared = candidateDistance;
          nearest = candidate;
        }

        // A solution is found at that point, shortcut process.
        if (distanceSquared <= 1e-12) {
          break;
        }
      }

      // No solution was found within a given search area, extend search area.
      radius *= 2;
      round++;
    } while (nearest == null);
    SimplificationReport.getCurrent().recordBoundSearch(round-1);


    return new TilingResult<>(geometry, nearest);
  }

  protected ArrayList<MaterialProvider> candidateFaces(ILcdPoint position, double radius) {
    // The box is centred on the position and has side length radius.
    double distance = radius * 0.5;

    Box3D box = new Box3D(position.getX() - distance, position.getY() - distance, position.getZ() - distance,
                                                    radius, radius, radius);

    // The index query is coarse, so results are filtered again against each face's own bounds.
    return (ArrayList<MaterialProvider>) index.query(ModelQueries.interacting(ShapeUtil.toShape(
        box, null)))
        .map(element -> (MaterialProvider) element)
        .filter(face -> box.interacts3D(face.getBounds()))
        .collect(Collectors.toList());
  }

  protected static TilingResult<EditablePoint3, Double> closestPointOnFace(ILcdPoint point, MaterialProvider face) {
    // Determine the closest point on the plane
    SimplificationReport.getCurrent().countClosestPointCall();
    Point3d target = new Point3d(point.getX(), point.getY(), point.getZ());
    double planeDistance = face.planeDistance(target);
    Point3d facePoint0 = face.toPoint3d(0);
    Point3d facePoint1 = face.toPoint3d(1);
    Point3d facePoint2 = face.toPoint3d(2);

    Point3d closestPoint;
    // Within 1e-6 of the plane, the projection is skipped. The result is the squared distance, not
    // the distance.
    if (planeDistance < 1E-6 && planeDistance > -1E-6) {
      // Special case. Point is already on plane...
      closestPoint = target;
    } else {
      closestPoint = projectOntoPlane(target, facePoint0, face.getPlaneNormal());
    }
    // Calculate closest point on the triangle.
    closestPoint = closestPointOnTriangle(closestPoint, facePoint0, facePoint1, facePoint2);
    double distance = closestPoint.distanceSquared(target);
    return new TilingResult<>(new Vector3(closestPoint.x, closestPoint.y, closestPoint.z), distance);
  }

  /**
   * Finds closest point on triangle.
   *
   * @param p A point.
   * @param a Triangle corner a coordinates.
   * @param b Triangle corner b coordinates.
   * @param c Triangle corner c coordinates.
   *
   * @return Closest point on triangle.
   */
  protected static Point3d closestPointOnTriangle(Point3d p, Point3d a, Point3d b, Point3d c) {

    // The triangle interpolation weights of p are calculated. When they are accepted by FaceInterpolator, the weighted sum of the
    // triangle corners is the solution. Otherwise the closest corner or edge is determined from the weights that are not positive.
    //
    // Weights are the barycentric coordinates of point p. We rely on FaceInterpolator for this functionality.

    double[] u = FaceInterpolator.barycentricWeights(p, a, b, c);
    // isInside accepts the weights, so the weighted sum of a, b and c lies on the triangle.
    if (FaceInterpolator.isInside(u)) { // Not outside the range [0, 1]
      return FaceInterpolator.interpolate3D(a, b, c, u); // We already have a solution
    } else {  // At least one weight is not positive
      double weightA = u[0];
      double weightB = u[1];
      double weightC = u[2];
      // Two non-positive weights select the corner with the remaining weight. One non-positive
      // weight selects the edge opposite its corner. The corner tests must come before the edge
      // tests.
      if (weightB <= 0 && weightC <= 0) {  // b and c are negative
        return new Point3d(a);  //Solution is point a
      } else if (weightA <= 0 && weightC <= 0) {  // a and c are negative.
        return new Point3d(b); //Solution is point b
      } else if (weightA <= 0 && weightB <= 0) {  // a and b are negative
        return new Point3d(c);  //Solution is point c
      } else if (weightA <= 0) {  //a is negative
        return closestPointOnSegment(p, b, c, true);  //Solution is on segment b-c
      } else if (weightB <= 0) {  //b is negative
        return closestPointOnSegment(p, c, a, true);  //Solution is on segment c-a
      } else { //c is negative
        return closestPointOnSegment(p, a, b, true);  //Solution is on segment a-b
      }
    }
  }

  /**
   * Projects a point onto a perpendicular line to a plane. The plane is determined by its normal and a point. This method will calculate the closest
   * point on the perpendicular line and adjust the supplied point with the same distance.
   *
   * @param p        the point to project.
   * @param q        a point on the plane.
   * @param normal  the normal of the plane.
   *
   * @return the projected point.
   */
  protected static Point3d projectOntoPlane(Point3d p, Point3d q, Vector3d normal) {
    // c is the foot of p on the normal line through q, and p is shifted by q - c. For example, q =
    // (0, 0, 0), normal (0, 0, 1) and p = (2, 3, 5) give c = (0, 0, 5) and a result of (2, 3, 0).
    Point3d c = closestPointOnSegment(p, q, new Point3d(q.x + normal.x, q.y + normal.y, q.z + normal.z), false);
    Vector3d d = new Vector3d(q.x - c.x, q.y - c.y, q.z - c.z);
    return new Point3d(p.x + d.x, p.y + d.y, p.z + d.z);
  }

  /**
   * Returns the projection of a given point onto the line through two points, or onto the segment between them.
   *
   * @param p A point.
   * @param a A first point on the line.
   * @param b A second point on the line.
   * @param clamp Whether the projection stays on the segment from a to b.
   *
   * @return The point closest to <i>p</i> on the line through <i>a</i> and <i>b</i>, or on the segment between them when <i>clamp</i> is true.
   */
  protected static Point3d closestPointOnSegment(Point3d p, Point3d a, Point3d b, boolean clamp) {
    // Check that p is not already at either endpoint
    if (p.epsilonEquals(a, 1E-6)) { // Closest point is endpoint a
      return new Point3d(a);
    }
    if (p.epsilonEquals(b, 1E-6)) { // Closest point is endpoint b
      return new Point3d(b);
    }

    // Determine projection of point p onto line a-b through vector dot product
    Vector3d ab = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
    Vector3d pa = new Vector3d(p.x - a.x, p.y - a.y, p.z - a.z);
    // Unless clamped to [0, 1], the result can lie on the line beyond a or b.
    double interpolatedValue = pa.dot(ab) / ab.lengthSquared();
    if (clamp) {
      interpolatedValue = Math.max(0, Math.min(1, interpolatedValue));
    }

    // Compute projected point on the line. As we know both end points (a and b) and the interpolation parameter, we can easily compute the estimated
    // position of the point on the line.
    Point3d closestPoint = new Point3d(a);
    closestPoint.add(new Point3d(interpolatedValue * ab.x, interpolatedValue * ab.y, interpolatedValue * ab.z));
    return closestPoint;
  }
}

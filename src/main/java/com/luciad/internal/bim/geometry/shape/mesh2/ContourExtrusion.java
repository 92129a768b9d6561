/*
 * Turns a contour and an extrusion vector into a triangle mesh. buildMesh discretizes the contour
 * at the requested tolerance and cleans the point ring. It then picks a winding from the ring's
 * orientation and the outer flag, and emits one flat-shaded quad per segment and, when closed, two
 * fan caps. Every piece goes through appendLocal into one shared ContourResult. The same contour,
 * direction and two flags feed the instance key, matches, equals and hashCode, so these four
 * values decide when two extrusions count as the same shape.
 */
package com.luciad.internal.bim.geometry.shape.mesh2;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * The side wall swept by a contour moved along a direction vector: one quad (two triangles) for
 * each segment of the discretized contour. An outer wall faces away from the contour's inside, an
 * inner wall (around a hole) faces into it. A closed extrusion also gets a bottom and a top cap,
 * fanned from the contour's centroid.
 */
public class ContourExtrusion extends BimGeometry {

  /**
   * The profile that is swept; its own isClosed decides whether the wall wraps from the last point
   * back to the first.
   */
  private final Contour contour;
  /**
   * Both the sweep vector and the offset added to every top vertex, so its length is the wall
   * height; it must be non-zero for isValid.
   */
  private final Vector3d direction;
  /**
   * Whether bottom and top caps are added; independent of whether the contour itself is closed.
   */
  private final boolean closed;
  /**
   * False turns the wall's winding around, so an inner wall around a hole faces into the hole.
   */
  private final boolean outer;

  ContourExtrusion(int aFeatureId, BimMaterial aMaterial, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchorPoint,
                   Contour aContour, Vector3d aDirection, boolean aClosed, boolean aOuter) {
    super(aFeatureId, aMaterial, aBounds, aAnchorPoint);
    contour = aContour;
    direction = aDirection;
    closed = aClosed;
    outer = aOuter;
  }

  public static ContourExtrusionBuilder builder() {
    return new ContourExtrusionBuilder();
  }

  public Contour getContour() {
    return contour;
  }

  public boolean isClosed() {
    return closed;
  }

  @Override
  public boolean isValid() {
    return contour != null && contour.isValid() && direction != null && direction.lengthSquared() > 0;
  }

  @Override
  public String getTypeName() {
    return "ContourExtrusion";
  }

  @Override
  protected ContourResult buildMesh(int aFeatureId, BimMaterial aMaterial, double aTolerance) throws ContourException {
    // resolveMaterial is applied once here, so every quad and cap of one call gets the same
    // material.
    BimMaterial material = resolveMaterial(aMaterial);
    // Consecutive repeats go first, then a last point that repeats the first. A closed square
    // given as five points thus becomes a four-point ring, and no zero-length segment is left.
    List<Point3d> ring = Normals.removeClosingPoint(Normals.removeDuplicates(contour.toPolyline(aFeatureId, aTolerance).getPoints()));
    ContourResult result = new ContourResult();
    // With fewer than two points there is no segment, so an empty result is returned rather than
    // an exception.
    if (ring.size() < 2) {
      return result;
    }
    // Null for a collinear ring, in which case flip starts as false and only the outer flag sets
    // it.
    Vector3d ringNormal = Normals.computeNormal(ring);
    // The wall faces outwards when the ring turns counter-clockwise seen along the direction; the
    // order is swapped for a clockwise ring, and once more for an inner wall.
    boolean flip = ringNormal != null && ringNormal.dot(direction) < 0;
    if (!outer) {
      flip = !flip;
    }
    // A closed four-point ring gives four segments, the last from point 3 back to point 0; an open
    // one gives three.
    int segmentCount = contour.isClosed() ? ring.size() : ring.size() - 1;
    for (int i = 0; i < segmentCount; i++) {
      // Swapping start and end turns the quad over, because appendQuad takes its normal from end
      // minus start crossed with the direction.
      Point3d a = ring.get(flip ? (i + 1) % ring.size() : i);
      Point3d b = ring.get(flip ? i : (i + 1) % ring.size());
      appendQuad(result, a, b, material);
    }
    // A fan needs at least three ring points to span an area.
    if (closed && ring.size() >= 3) {
      // Because flip was already toggled for an inner wall, this expression restores the ring-only
      // orientation, so the caps always face out of the solid whatever the outer flag.
      appendCaps(result, ring, outer ? flip : !flip, material);
    }
    return result;
  }

  /**
   * Each quad gets its own four vertices sharing one flat normal, so neighbouring walls keep a
   * sharp edge instead of a smoothed one.
   */
  private void appendQuad(ContourResult aResult, Point3d aStart, Point3d aEnd, BimMaterial aMaterial) {
    Point3d startTop = new Point3d(aStart);
    startTop.add(direction);
    Point3d endTop = new Point3d(aEnd);
    endTop.add(direction);
    Vector3d edge = new Vector3d();
    edge.sub(aEnd, aStart);
    Vector3d normal = new Vector3d();
    // For the square ring (0,0,0),(1,0,0),(1,1,0),(0,1,0) swept by (0,0,1), the first edge (1,0,0)
    // crossed with the direction gives (0,-1,0), pointing away from the inside.
    normal.cross(edge, direction);
    // A segment parallel to the direction, or of zero length, spans no area and yields no
    // triangles.
    if (normal.lengthSquared() == 0) {
      return;
    }
    normal.normalize();
    List<Point3d> vertices = List.of(aStart, aEnd, endTop, startTop);
    List<Vector3d> normals = List.of(normal, normal, normal, normal);
    TriangleIndexList triangles = new TriangleIndexList();
    // Start, end, end top and then start, end top, start top: both triangles turn
    // counter-clockwise seen from the side the normal points to.
    triangles.addTriangle(0, 1, 2);
    triangles.addTriangle(0, 2, 3);
    appendLocal(aResult, vertices, normals, triangles, aMaterial);
  }

  /**
   * The ring is the bottom outline and a copy moved by the direction is the top; both fans start
   * from a centroid, which covers a convex ring without overlap.
   */
  private void appendCaps(ContourResult aResult, List<Point3d> aRing, boolean aFlip, BimMaterial aMaterial) {
    Point3d bottomCenter = Normals.centroid(aRing);
    Vector3d up = new Vector3d(direction);
    up.normalize();
    Vector3d down = new Vector3d(up);
    down.negate();
    List<Point3d> top = new ArrayList<>(aRing.size());
    for (Point3d point : aRing) {
      Point3d moved = new Point3d(point);
      moved.add(direction);
      top.add(moved);
    }
    Point3d topCenter = new Point3d(bottomCenter);
    topCenter.add(direction);
    // The bottom cap faces against the direction, the top cap along it.
    appendFan(aResult, bottomCenter, aRing, down, !aFlip, aMaterial);
    appendFan(aResult, topCenter, top, up, aFlip, aMaterial);
  }

  /**
   * Vertex 0 is the centre and ring point i sits at index 1 + i; the modulo closes the fan. With
   * four ring points the last triangle is (0,4,1), or (0,1,4) when reversed.
   */
  private void appendFan(ContourResult aResult, Point3d aCenter, List<Point3d> aRing, Vector3d aNormal, boolean aReverse, BimMaterial aMaterial) {
    List<Point3d> vertices = new ArrayList<>(aRing.size() + 1);
    List<Vector3d> normals = new ArrayList<>(aRing.size() + 1);
    vertices.add(aCenter);
    normals.add(aNormal);
    for (Point3d point : aRing) {
      vertices.add(point);
      normals.add(aNormal);
    }
    TriangleIndexList triangles = new TriangleIndexList();
    for (int i = 0; i < aRing.size(); i++) {
      int first = 1 + i;
      int second = 1 + (i + 1) % aRing.size();
      if (aReverse) {
        triangles.addTriangle(0, second, first);
      } else {
        triangles.addTriangle(0, first, second);
      }
    }
    appendLocal(aResult, vertices, normals, triangles, aMaterial);
  }

  /**
   * Each piece is built into its own ContourResult and appended to the shared one with this
   * geometry's object id, so indices local to the piece start at 0.
   */
  private void appendLocal(ContourResult aResult, List<Point3d> aVertices, List<Vector3d> aNormals, TriangleIndexList aTriangles, BimMaterial aMaterial) {
    ContourResult part = new ContourResult();
    MeshUtils.buildMesh(aVertices, aNormals, aMaterial, aTriangles, 1.0, part);
    MeshUtils.appendMesh(aResult, part, getObjectId());
  }

  @Override
  public boolean isInstanceable() {
    return true;
  }

  @Override
  public String getInstanceKey() {
    // Locale.US keeps the decimal separator a dot whatever the default locale, and %f prints six
    // decimals of each direction coordinate.
    return String.format(Locale.US, "ContourExtrusion{%s;%f,%f,%f;%b;%b}", contour.getInstanceKey(), direction.x, direction.y, direction.z, closed, outer);
  }

  @Override
  public boolean matches(Object aOther, Matrix4d aThisInverseTransform, Matrix4d aOtherInverseTransform, double aEps) {
    if (!(aOther instanceof ContourExtrusion)) {
      return false;
    }
    ContourExtrusion other = (ContourExtrusion) aOther;
    // Both flags must be equal and the directions within aEps in each coordinate; only the contour
    // comparison receives the two inverse transforms.
    return closed == other.closed && outer == other.outer &&
           direction.epsilonEquals(other.direction, aEps) &&
           contour.matches(other.contour, aThisInverseTransform, aOtherInverseTransform, aEps);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // The fields of the base geometry must match too, not only the contour, direction and flags.
    if (!(aObject instanceof ContourExtrusion) || !super.equals(aObject)) {
      return false;
    }
    ContourExtrusion that = (ContourExtrusion) aObject;
    return closed == that.closed && outer == that.outer &&
           Objects.equals(contour, that.contour) && Objects.equals(direction, that.direction);
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), contour, direction, closed, outer);
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() + "; Direction=" + direction + "; Closed=" + closed + "; Outer=" + outer;
  }
}

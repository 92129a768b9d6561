/*
 * Models a torus, optionally clipped and with holes, and meshes it by working in its (theta, phi)
 * parameter space. buildMesh discretizes the clip contour and holes and maps their points to
 * angles through toCylindrical in makeContour. buildContourPair then lays them out as one outer
 * boundary plus periodically shifted hole copies. Triangulator.tessellateGrid meshes that region
 * at the resolution from computeResolution and calls resolve for each vertex. resolve maps the
 * angles back through toCartesian and normalAt, then into world space with the stored transform.
 * Locally the ring of radius majorRadius lies in the xz plane and the axis is y.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.Boundary2D;
import com.luciad.internal.bim.mesh.BoundsXY;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.PointList2D;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.tessellation.Triangulator;
import com.luciad.internal.bim.tessellation.VertexKey;
import com.luciad.internal.bim.tessellation.VertexResolver;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

public class Torus
    extends BimGeometry implements SurfaceMapping, VertexResolver {

  private final double minorRadius;
  private final double majorRadius;
  private final int flags;
  private final boolean insideOut;
  private final Contour clipContour;
  private final List<Contour> holes;
  private final Matrix4d transform;
  private final Matrix4d inverseTransposedTransform;
  private final Matrix4d inverseTransform;


  Torus(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, double minorRadius, double majorRadius,
        int flags, boolean insideOut, Contour clipContour, List<Contour> holes, Matrix4d transform) {
    super(featureId, material, bounds, anchorPoint, transform);
    this.minorRadius = minorRadius;
    this.majorRadius = majorRadius;
    this.flags = flags;
    this.insideOut = insideOut;
    this.clipContour = clipContour;
    this.holes = holes;
    this.transform = transform;
    // The inverse serves toLocal; the inverse transpose serves toWorldNormal, keeping normals
    // perpendicular to the surface under non-uniform scaling.
    inverseTransform = new Matrix4d(transform);
    inverseTransform.invert();
    inverseTransposedTransform = new Matrix4d(transform);
    inverseTransposedTransform.invert();
    inverseTransposedTransform.transpose();
  }

  public static TorusBuilder builder() {
    return new TorusBuilder();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public ContourResult buildMesh(int maxSegmentCount, BimMaterial material, double geographicLength) throws ContourException {
    ContourResult contourResult = new ContourResult();
    BimMaterial mtl = resolveMaterial(material);
    TLcdPair<Boundary2D, List<Boundary2D>> contourPair = buildContourPair(toAngularContours(discretizeContours(maxSegmentCount, geographicLength)));

    Boundary2D outer = contourPair.getKey();
    List<Boundary2D> holes = contourPair.getValue();
    int[] resolution = computeResolution(maxSegmentCount, outer);

    // This torus is passed as the VertexResolver, so every grid vertex, whose x and y hold theta
    // and phi, is turned into a world position and normal by resolve.
    Triangulator.tessellateGrid(outer, holes, mtl, resolution[0], resolution[1], this, contourResult);

    // An empty mesh is reported as an error carrying the segment count and object id.
    if (contourResult.getVertexCount() == 0) {
      throw new ContourException("TorusDiscretizationError_TesselationError:" + maxSegmentCount + ":" + getObjectId());
    }
    return contourResult;
  }


  @Override
  public String getTypeName() {
    return "Torus";
  }

  @Override
  public String getInstanceKey() {
    // Flags and insideOut are not part of the key and are checked only in matches. Example:
    // majorRadius 2, minorRadius 0.5, no clip and no holes give "Torus(2.000,0.500)[-,]".
    return String.format(Locale.US, "Torus(%.3f,%.3f)[%s,%s]",
        majorRadius, minorRadius,
        clipContour != null ? clipContour.getInstanceKey() : "-",
        holes.stream().map(Contour::getInstanceKey).collect(Collectors.joining(","))
        );
  }

  @Override
  public boolean matches(Object otherObject, Matrix4d transform, Matrix4d otherTransform, double accuracy) {
    if (!(otherObject instanceof Torus)) return false;

    Torus other = (Torus) otherObject;
    if (!GeometryMath.isNearlyEqual(majorRadius, other.majorRadius, 1e-10)) return false;
    if (!GeometryMath.isNearlyEqual(minorRadius, other.minorRadius, 1e-10)) return false;
    if (flags != other.flags) return false;
    if (insideOut != other.insideOut) return false;
    if (clipContour != null && !clipContour.matches(other.clipContour, transform, otherTransform, accuracy) ||
        clipContour == null && other.clipContour != null
    ) return false;
    // Holes are compared by list position, so the same holes added in a different order do not
    // match.
    if (holes.size() != other.holes.size()) return false;
    for (int i = 0; i < holes.size(); i++) {
      if (!holes.get(i).matches(other.holes.get(i), transform, otherTransform, accuracy)) return false;
    }

    return true;
  }

  @Override
  public VertexKey resolve(Point3d vertex) {

    Point3d position = toCartesian(new Point2d(vertex.x, vertex.y));
    Vector3d normal = normalAt(new Point2d(vertex.x, vertex.y));

    Point3d worldPosition = toWorld(position);
    Vector3d worldNormal = toWorldNormal(normal);
    return new VertexKey(worldPosition, worldNormal);
  }


  private List<List<Point3d>> discretizeContours(int numSegments, double geographicLength) throws ContourException {
    List<List<Point3d>> contours = new ArrayList<>();

    // The clip contour, when present, is added first; buildContourPair relies on this to take
    // index 0 as the outer boundary.
    if (clipContour != null) {
      try {
        contours.add(clipContour.toPolyline(numSegments, geographicLength).getPoints());
      } catch (ContourException e) {
        throw new ContourException("ContourDiscretizationError_ClippingContour:" + e.getMessage() + ":" + numSegments);
      }
    }

    for (Contour hole : holes) {
      try {
        contours.add(hole.toPolyline(numSegments, geographicLength).getPoints());
      } catch (ContourException e) {
        throw new ContourException("ContourDiscretizationError_HoleContour:" + e.getMessage() + ":" + numSegments);
      }
    }

    return contours;
  }

  private TLcdPair<Boundary2D, List<Boundary2D>> buildContourPair(List<AngularContour> contours) {
    int startIndex = 0;
    Boundary2D outer;
    if (clipContour != null) {
      AngularContour clip = contours.get(startIndex++);
      outer = makeContour(clip, true).getValue();
    } else {
      outer = defaultContour();
    }

    List<Boundary2D> list = new ArrayList<>();
    // Each hole yields six boundaries: the hole and its copy shifted 2π in phi, each also shifted
    // by +2π and -2π in theta, so hole parts outside [0, 2π] in either angle still reach the outer
    // region. Example: a hole spanning theta -0.3..0.3 and phi -0.5..-0.2 enters the square
    // through its phi copy, covering theta 0..0.3 directly and 2π-0.3..2π through the +2π theta
    // shift.
    for (int i = startIndex; i < contours.size(); i++) {
      Boundary2D holeContour = makeContour(contours.get(i), false).getValue();
      // -- Phi lies in (-π, π], so also add a copy shifted by one period in phi --
      for (Boundary2D shifted : new Boundary2D[]{holeContour, translateY(holeContour, 2 * Math.PI)}) {
        list.add(shifted);

        // -- Add copies shifted by one period in both directions --
        list.add(shifted.translateX(2 * Math.PI));
        list.add(shifted.translateX(-2 * Math.PI));
      }
    }
    return new TLcdPair<>(outer, list);
  }

  private static Boundary2D translateY(Boundary2D boundary, double dy) {
    PointList2D pointList2D = new PointList2D();
    for (Point2d p : boundary.getPoints()) {
      pointList2D.addPoint(new Point2d(p.x, p.y + dy));
    }
    return new Boundary2D(pointList2D);
  }


  /**
   * Without a clip contour the outer boundary is the whole period square [0, 2π] × [0, 2π],
   * covering the full torus; its points are listed counter-clockwise and are not passed through
   * ensureWinding.
   */
  private Boundary2D defaultContour() {
    PointList2D pointList2D = new PointList2D();
    pointList2D.addPoint(new Point2d(0, 0));
    pointList2D.addPoint(new Point2d(2 * Math.PI, 0));
    pointList2D.addPoint(new Point2d(2 * Math.PI, 2 * Math.PI));
    pointList2D.addPoint(new Point2d(0, 2 * Math.PI));
    return new Boundary2D(pointList2D);
  }

  private int[] computeResolution(int maxSegmentCount, Boundary2D outer) {
    int u = maxSegmentCount;
    int v = maxSegmentCount;

    // For a tube thinner than a sixth of majorRadius, the phi resolution v is halved.
    if (minorRadius * 6 < majorRadius) {
      v = v / 2;
    }

    // -- Scale the resolution by the extent of the outer contour --
    BoundsXY boundaryBounds = new BoundsXY();
    boundaryBounds.reset();
    for (Point2d p : outer.getPoints()) {
      boundaryBounds.include(p);
    }
    // Each count is scaled by the fraction of a full period the outer boundary spans, truncated,
    // then raised to at least 6. Example: maxSegmentCount 32, majorRadius 1, minorRadius 0.1
    // halves v to 16. The default square then gives 32 and 16, while a clip spanning π in theta
    // and π/2 in phi gives 16 and 4, raised to 6.
    int uLimit = (int) (u * (boundaryBounds.getMax().x - boundaryBounds.getMin().x) / (2 * Math.PI));
    int vLimit = (int) (v * (boundaryBounds.getMax().y - boundaryBounds.getMin().y) / (2 * Math.PI));

    int minTriangulation = 6;
    uLimit = Math.max(minTriangulation, uLimit);
    vLimit = Math.max(minTriangulation, vLimit);

    return new int[]{uLimit, vLimit};
  }

  @Override
  public String describeBounds() {
    return super.describeBounds()
        + "; MinorRadius=" + minorRadius
        + "; MajorRadius=" + majorRadius
        + "; Flag=" + flags
        + "InsideOut=" + insideOut
        + "TorusTranformation=" + transform;
  }

  @Override
  public Point3d toLocal(Point3d vertex) {
    Point3d point3d = new Point3d();
    inverseTransform.transform(vertex, point3d);
    return point3d;
  }

  /**
   * Inverse of toCartesian for a local point: theta is the angle around the y axis, and phi is the
   * angle around the tube, measured from the signed distance u to the ring circle. Example with
   * majorRadius 2, minorRadius 0.5: (2, 0.5, 0) gives u 0, theta 0 and phi π/2, which toCartesian
   * maps back to the same point.
   */
  @Override
  public Point2d toCylindrical(Point3d vertex) {
    double u = Math.sqrt(vertex.x * vertex.x + vertex.z * vertex.z) - majorRadius;
    return new Point2d(Math.atan2(vertex.z, vertex.x), Math.atan2(vertex.y, u));
  }

  @Override
  public Point3d toCartesian(Point2d point2d) {
    double theta = point2d.x;
    double phi = point2d.y;
    double x = (majorRadius + minorRadius * Math.cos(phi)) * Math.cos(theta);
    double y = minorRadius * Math.sin(phi);
    double z = (majorRadius + minorRadius * Math.cos(phi)) * Math.sin(theta);
    return new Point3d(x, y, z);
  }

  @Override
  public Vector3d normalAt(Point2d point2d) {
    double theta = point2d.x;
    double phi = point2d.y;
    // The normal is the cross product of finite-difference steps of 0.01 radian in phi and theta,
    // so it is not unit length and its length grows with both radii. At theta 0, phi 0 the steps
    // point along +y and +z, and their cross product points along +x, away from the ring.
    double dphi = 0.01;
    double dtheta = 0.01;

    double x = (majorRadius + minorRadius * Math.cos(phi)) * Math.cos(theta);
    double y = minorRadius * Math.sin(phi);
    double z = (majorRadius + minorRadius * Math.cos(phi)) * Math.sin(theta);
    Point3d original = new Point3d(x, y, z);

    double phiX = (majorRadius + minorRadius * Math.cos(phi + dphi)) * Math.cos(theta);
    double phiY = minorRadius * Math.sin(phi + dphi);
    double phiZ = (majorRadius + minorRadius * Math.cos(phi + dphi)) * Math.sin(theta);
    Point3d phiPoint = new Point3d(phiX, phiY, phiZ);

    double thetaX = (majorRadius + minorRadius * Math.cos(phi)) * Math.cos(theta + dtheta);
    double thetaY = minorRadius * Math.sin(phi);
    double thetaZ = (majorRadius + minorRadius * Math.cos(phi)) * Math.sin(theta + dtheta);
    Point3d thetaPoint = new Point3d(thetaX, thetaY, thetaZ);

    Vector3d phiVector = new Vector3d(phiPoint.x - original.x, phiPoint.y - original.y, phiPoint.z - original.z);
    Vector3d thetaVector = new Vector3d(thetaPoint.x - original.x, thetaPoint.y - original.y, thetaPoint.z - original.z);

    Vector3d normal = new Vector3d();
    normal.cross(phiVector, thetaVector);
    return normal;
  }

  @Override
  public Point3d toWorld(Point3d vertex) {
    Point3d point3d = new Point3d();
    transform.transform(vertex, point3d);
    return point3d;
  }

  @Override
  public Vector3d toWorldNormal(Vector3d vertex) {
    Vector3d point3d = new Vector3d();
    // Matrix4d.transform on a Vector3d uses only the 3×3 part, so translation does not move
    // normals; the result is not renormalized.
    inverseTransposedTransform.transform(vertex, point3d);
    return point3d;
  }

  @Override
  public TLcdPair<Boolean, Boundary2D> makeContour(AngularContour contour, boolean counterClockWise) {
    PointList2D pointList2D = new PointList2D();

    double last0;
    double last1;
    double curr0 = 0;
    double curr1 = 0;
    // Each point is shifted by an offset computed from the previous point's already shifted angles
    // and this point's raw angles via shortestAngleDelta, so corrections carry along the contour;
    // the offset found for the last point, looking back to index 0, is never applied.
    for (int i = 0; i < contour.getSize(); i++) {

      // -- Convert the current point to surface coordinates --
      Point2d temp = toCylindrical(contour.pointAt(i));

      // -- Add offset from last step --
      if (curr0 != 0 || curr1 != 0) {
        temp.add(new Point2d(curr0, curr1));
      }

      // -- Store current point, find next point --
      last0 = temp.x;
      last1 = temp.y;
      Point2d current = toCylindrical(contour.pointAt(i == contour.getSize() - 1 ? 0 : i + 1));

      // -- Find offset for next pass --
      curr0 = current.x;
      curr1 = current.y;
      curr0 = SurfaceMapping.shortestAngleDelta(last0, curr0);
      curr1 = SurfaceMapping.shortestAngleDelta(last1, curr1);

      pointList2D.addPoint(temp);
    }
    Boundary2D result = new Boundary2D(pointList2D);
    // The flag from ensureWinding becomes the pair key; buildContourPair reads only the boundary.
    boolean isCW = result.ensureWinding(counterClockWise);

    return new TLcdPair<>(isCW, result);
  }
}

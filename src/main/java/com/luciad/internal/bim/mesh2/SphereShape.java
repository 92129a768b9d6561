/*
 * Meshes a sphere, optionally trimmed by a clip contour and pierced by hole contours, in a 2D
 * parameter space of longitude u and polar angle v. buildMesh discretizes the contours, maps them
 * into that space, winds them with makeContour and lets Triangulator.tessellateGrid triangulate a
 * grid over the outer boundary minus the holes. The shape passes itself as VertexResolver, so each
 * grid vertex goes through toCartesian and normalAt, then toWorld and toWorldNormal. The three
 * matrices set in the constructor derive from one location: points, its inverse, and its inverse
 * transpose for normals.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.Boundary2D;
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

public class SphereShape extends BimGeometry implements SurfaceMapping, VertexResolver {

  private final Point3d center;
  private final double radius;
  private final Matrix4d transform;
  private final Matrix4d normalTransform;
  private final Matrix4d inverseTransform;
  private final boolean closed;
  private final Contour clipContour;
  private final List<Contour> holeContours;

  public SphereShape(int aObjectId, BimMaterial material, TLcdXYZBounds aBounds, TLcdXYZPoint aAnchor, Point3d aCenter, double aRadius, Matrix4d aLocationOrigin, boolean aClosed, Contour aClipContour, List<Contour> aHoleContours) {
    super(aObjectId, material, aBounds, aAnchor, aLocationOrigin);
    center = aCenter;
    radius = aRadius;
    transform = aLocationOrigin;

    // The location matrix must be invertible for this and the normal matrix.
    inverseTransform = new Matrix4d(aLocationOrigin);
    inverseTransform.invert();

    // The inverse transpose keeps normals perpendicular to the surface even when the location
    // scales axes unequally.
    normalTransform = new Matrix4d(aLocationOrigin);
    normalTransform.invert();
    normalTransform.transpose();

    closed = aClosed;
    clipContour = aClipContour;
    holeContours = aHoleContours;
  }

  public static SphereBuilder builder() {
    return new SphereBuilder();
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public ContourResult buildMesh(int aTessellationFactor, BimMaterial aMaterial, double aChordHeight) throws ContourException {
    ContourResult result = new ContourResult();
    aMaterial = resolveMaterial(aMaterial);

    // Contours get half the factor, while the grid uses factor columns by factor/2 rows over 2π by
    // π; factor 32 gives contours at 16 and a 32 by 16 grid.
    int polyonTesselationFactor = aTessellationFactor / 2;
    List<List<Point3d>> discretizedContours = discretizeContours(polyonTesselationFactor, aChordHeight);

    List<AngularContour> parameterContours = toAngularContours(discretizedContours);
    TLcdPair<Boundary2D, List<Boundary2D>> cylindricalContours = buildContourSet(parameterContours);

    //Triangulate the contours in parameter space on a grid
    Triangulator.tessellateGrid(cylindricalContours.getKey(), cylindricalContours.getValue(), aMaterial, aTessellationFactor, aTessellationFactor / 2, this, result);

    if (closed) {
      result.markClosed();
    }

    return result;
  }

  private List<List<Point3d>> discretizeContours(int aPolygonTesselationFactor, double aChordHeight) throws ContourException {
    List<List<Point3d>> result = new ArrayList<>();

    // The clip polyline, if any, comes first, followed by the holes in order; buildContourSet
    // relies on this order.
    if (clipContour != null) {
      try {
        result.add(clipContour.toPolyline(aPolygonTesselationFactor, aChordHeight).getPoints());
      } catch (ContourException e) {
        throw new ContourException("ContourDiscretizationError_ClippingContour:" + e.getMessage() + ":" + aPolygonTesselationFactor);
      }
    }

    for (com.luciad.internal.bim.instancing.composite.contour.Contour holeContour : holeContours) {
      try {
        result.add(holeContour.toPolyline(aPolygonTesselationFactor, aChordHeight).getPoints());
      } catch (ContourException e) {
        throw new ContourException("ContourDiscretizationError_HoleContour:" + e.getMessage() + ":" + aPolygonTesselationFactor);
      }
    }

    return result;
  }

  private TLcdPair<Boundary2D, List<Boundary2D>> buildContourSet(List<AngularContour> aParameterContours) {
    int currentContour = 0;
    //Construct the outer border
    Boundary2D outerBoundary;
    if (clipContour != null) {
      //We have a clipping contour, so the outer boundary is that one
      AngularContour triangulatedPart = aParameterContours.get(currentContour++);
      // The clip contour is wound clockwise and the holes the other way; the flag for a reversed
      // contour is not used.
      outerBoundary = makeContour(triangulatedPart, true).getValue();
    } else {
      //No clipping contour is present, so the outer boundary is the entire parameter space
      outerBoundary = createFullParameterContour();
    }

    //Construct the inner boundaries (holes)
    List<Boundary2D> holes = new ArrayList<>();
    for (int i = currentContour; i < aParameterContours.size(); i++) {
      AngularContour c = aParameterContours.get(i);
      Boundary2D hole = makeContour(c, false).getValue();
      holes.add(hole);
      // Copies shifted by ±2π catch holes whose u values fall outside 0..2π; a hole near u = -0.5
      // also appears near 2π - 0.5.
      holes.add(hole.translateX(2 * Math.PI));
      holes.add(hole.translateX(-2 * Math.PI));
    }

    return new TLcdPair<>(outerBoundary, holes);
  }

  /**
   * Rectangle covering u from 0 to 2π and v from 0 to π, the whole sphere.
   */
  private Boundary2D createFullParameterContour() {
    PointList2D pts = new PointList2D();
    pts.addPoint(new Point2d(0.0, 0.0));
    pts.addPoint(new Point2d(2.0 * Math.PI, 0.0));
    pts.addPoint(new Point2d(2.0 * Math.PI, Math.PI));
    pts.addPoint(new Point2d(0.0, Math.PI));
    return new Boundary2D(pts);
  }

  @Override
  public Point3d toLocal(Point3d aPoint) {
    Point3d result = new Point3d();
    inverseTransform.transform(aPoint, result);
    return result;
  }

  @Override
  public Point2d toCylindrical(Point3d aPoint) {
    // Expects local coordinates with the sphere center at the origin. u from atan2 lies in -π..π;
    // v is π minus the polar angle, so 0 at the -z pole and π at +z, whatever the point's
    // distance.
    double u = Math.atan2(aPoint.y, aPoint.x);
    double v = Math.PI - Math.acos(aPoint.z / Math.sqrt(aPoint.x * aPoint.x + aPoint.y * aPoint.y + aPoint.z * aPoint.z));
    return new Point2d(u, v);
  }

  @Override
  public Point3d toCartesian(Point2d aParameter) {
    double u = aParameter.x;
    // v - π/2 is the latitude; (u, v) = (0, π) gives (0, 0, radius), matching toCylindrical of the
    // +z pole.
    double v = aParameter.y - Math.PI / 2d;
    double x = radius * Math.cos(v) * Math.cos(u);
    double y = radius * Math.cos(v) * Math.sin(u);
    double z = radius * Math.sin(v);
    return new Point3d(x, y, z);
  }

  @Override
  public Vector3d normalAt(Point2d aParameter) {
    // The normal equals the local position, so its length is radius rather than 1.
    double u = aParameter.x;
    double v = aParameter.y - Math.PI / 2d;
    double x = radius * Math.cos(v) * Math.cos(u);
    double y = radius * Math.cos(v) * Math.sin(u);
    double z = radius * Math.sin(v);
    return new Vector3d(x, y, z);
  }

  @Override
  public Point3d toWorld(Point3d aPoint) {
    Point3d result = new Point3d();
    transform.transform(aPoint, result);
    return result;
  }

  @Override
  public Vector3d toWorldNormal(Vector3d aNormal) {
    Vector3d result = new Vector3d();
    // Vector transforms use only the 3x3 part, so the translation does not affect normals.
    normalTransform.transform(aNormal, result);
    return result;
  }

  @Override
  public TLcdPair<Boolean, Boundary2D> makeContour(AngularContour aContour, boolean aClockwise) {
    PointList2D cylindricalPoints = new PointList2D();
    double offset = 0.0;

    // Unwraps u along the contour: the value shortestAngleDelta returns for this point's shifted u
    // and the next point's raw u (index 0 after the last) becomes the shift added to the next
    // point.
    for (int i = 0; i < aContour.getSize(); i++) {
      Point2d angularPoint = toCylindrical(aContour.pointAt(i));

      //Shift the point by the offset computed for the previous point
      if (offset != 0) {
        angularPoint.add(new Point2d(offset, 0));
      }

      //Get the U angle delta towards the next point, to handle crossing the border of the parameter space
      double tmpOffset = SurfaceMapping.shortestAngleDelta(angularPoint.x, toCylindrical(aContour.pointAt(i == aContour.getSize() - 1 ? 0 : i + 1)).x);
      offset = tmpOffset;

      cylindricalPoints.addPoint(angularPoint);
    }

    Boundary2D polygon = new Boundary2D(cylindricalPoints);
    //Setup the winding order of the contour
    boolean flipped = polygon.ensureWinding(aClockwise);
    return new TLcdPair<>(flipped, polygon);
  }

  @Override
  public String getTypeName() {
    return "Sphere";
  }

  @Override
  public String getInstanceKey() {
    // The key omits center and transform, so placed copies of one sphere share it.
    return String.format(Locale.US, "Sphere(%.3f)[%s,%s]", radius,
                         clipContour != null ? clipContour.getInstanceKey() : "-",
                         holeContours.stream().map(com.luciad.internal.bim.instancing.composite.contour.Contour::getInstanceKey).collect(Collectors.joining(",")));
  }

  @Override
  public boolean matches(Object aOther, Matrix4d aMyLocation, Matrix4d aHisLocation, double aPlacementTolerance) {
    if (aOther instanceof SphereShape that) {
      //Compare the radius
      if (!GeometryMath.isNearlyEqual(radius, that.radius, 1.e-10)) {
        return false;
      }

      //Compare the closedness
      if (closed != that.closed) {
        return false;
      }

      //Compare the center location
      Point3d cA = new Point3d(center);
      aMyLocation.transform(cA);
      Point3d cB = new Point3d(that.center);
      aHisLocation.transform(cB);
      // The center uses a fixed 1e-10 tolerance, not aPlacementTolerance.
      if (!cA.epsilonEquals(cB, 1.e-10)) {
        return false;
      }

      //Compare the clip contour (if present)
      if ((clipContour != null && !clipContour.matches(that.clipContour, aMyLocation, aHisLocation, aPlacementTolerance)) ||
          (clipContour == null && that.clipContour != null)) {
        return false;
      }

      //Compare hole contours
      if (holeContours.size() != that.holeContours.size()) {
        return false;
      }
      // Holes are compared pairwise in list order, so equal holes in a different order do not
      // match.
      for (int i = 0; i < holeContours.size(); i++) {
        if (!holeContours.get(i).matches(that.holeContours.get(i), aMyLocation, aHisLocation, aPlacementTolerance)) {
          return false;
        }
      }

      //All matches, we may assume that the two Spheres are instances of one another
      return true;
    }

    return false;
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() + "; Center=(" + center.x + "," + center.y + "," + center.z + "); Radius=" + radius;
  }

  @Override
  public VertexKey resolve(Point3d aVertex) {
    // x and y of the grid vertex carry the parameters u and v; z is not read.
    Point3d cartesianPoint = toCartesian(new Point2d(aVertex.x, aVertex.y));
    Vector3d localNormal = normalAt(new Point2d(aVertex.x, aVertex.y));
    Point3d worldPoint = toWorld(cartesianPoint);
    Vector3d worldNormal = toWorldNormal(localNormal);
    return new VertexKey(worldPoint, worldNormal);
  }

}

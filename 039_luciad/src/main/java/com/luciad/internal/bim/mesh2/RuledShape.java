/*
 * Builds a triangle mesh for a surface stretched between two contours. buildMesh discretizes both,
 * resamples them to a common point count and interleaves matched start and end points. It joins
 * consecutive pairs with two triangles each, adds a seam when either polyline is closed, and adds
 * end caps when closed is set. Side orientation comes from the start profile's normal compared
 * with the direction from the end anchor to the start anchor. RuledShapeBuilder supplies the
 * contours and flag, and matches compares material, flag and both contours.
 */
package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.material.BimMaterial;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.mesh.TriangleIndexList;
import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.MeshUtils;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.tessellation.Triangulator;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 * The RuledShape class represents a surface that connects a start contour with an end contour.
 * </p>
 */
public class RuledShape extends BimGeometry {

  private final Contour startContour;
  private final Contour endContour;
  private final boolean closed;

  RuledShape(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint, Contour startContour, Contour endContour, boolean closed) {
    super(
        featureId, material, bounds, anchorPoint, 
        () -> GeometryMath.toPoint3d(startContour.getAnchorPoint()),
        startContour::getStartPoint,
        () -> GeometryMath.vectorBetween(startContour.getAnchorPoint(), endContour.getAnchorPoint())
    );
    this.startContour = startContour;
    this.endContour = endContour;
    this.closed = closed;
  }

  public static RuledShapeBuilder newBuilder() {
    return new RuledShapeBuilder();
  }

  /**
   * {@inheritDoc}
   *
   * The validity of a RuledShape is determined by its start and end contours.
   */
  @Override
  public boolean isValid() {
    return anyValid(Stream.of(startContour, endContour));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ContourResult buildMesh(int nbSegments, BimMaterial material, double pixelSize) throws ContourException {
    List<Point3d> startPoly;
    BimMaterial defaultMat = resolveMaterial(material);
    try {
      startPoly = startContour.toPolyline(nbSegments, pixelSize).getPoints();
    } catch (ContourException e) {
      throw new ContourException("RuledDiscretizationError_StartContourDiscretizationError:" + e + ":" + nbSegments + ":" + this.getObjectId());
    }
    List<Point3d> endPoly;
    try {
      endPoly = endContour.toPolyline(nbSegments, pixelSize).getPoints();
    } catch (ContourException e) {
      throw new ContourException("RuledDiscretizationError_EndContourDiscretizationError" + e + ":" + nbSegments + ":" + this.getObjectId());
    }

    // c ends as the unit vector from the end anchor to the start anchor. It orients the sides and
    // is the fallback start-cap normal.
    Vector3d c = new Vector3d(
        endContour.getAnchorPoint().getX() - startContour.getAnchorPoint().getX(),
        endContour.getAnchorPoint().getY() - startContour.getAnchorPoint().getY(),
        endContour.getAnchorPoint().getZ() - startContour.getAnchorPoint().getZ()
    );
    c.normalize();
    c.negate();

    double f;
    try {
      Vector3d af = Normals.computeNormal(startPoly);
      // A start normal pointing along c, away from the end contour, flips the side triangles with
      // f = -1.
      f = af.dot(c) > 0 ? -1 : 1;
    } catch (ContourException nvwe) {
      // Profile is degenerated, use default orientation
      f = 1;
    }
    int startLength = startPoly.size();
    int endLength = endPoly.size();
    // Both profiles are sampled at the larger point count; with fewer than 2 points there is no
    // quad to build.
    int curvePointsMax = Math.max(startLength, endLength);
    if (curvePointsMax < 2) {
      throw new ContourException("RuledDiscretizationError_lessThan2PointsOnStartOrEndContour" + nbSegments + ":" + this.getObjectId());
    }

    // Step sizes through the start and end points
    double multStart = (double) startLength / curvePointsMax;
    double multEnd = (double) endLength / curvePointsMax;

    // Read positions are fractional and truncated to indices. Example: 4 start and 8 end points
    // give multStart 0.5, so start indices run 0,0,1,1,2,2,3,3 while end indices run 0..7. The
    // last position, (max-1)*len/max, stays below len.
    double au = 0;
    double be = 0;

    // Interleave the points of the start and end contours
    List<Point3d> vertices = new ArrayList<>();

    for (int ext = 0; ext < curvePointsMax; ext++) {
      vertices.add(new Point3d(startPoly.get((int) au)));
      vertices.add(new Point3d(endPoly.get((int) be)));
      au += multStart;
      be += multEnd;
    }
    // defining triangles
    int rcp = curvePointsMax - 1;
    int u = 0;
    TriangleIndexList triangles = new TriangleIndexList();
    for (int y = 0; y < rcp; y++) {
      // Vertex u is a start point and u+1 its end partner; these triangles cover the quad up to
      // the next pair. After the loop u is 2*(curvePointsMax-1), the last pair.
      triangles.addTriangle(u, u + 2, u + 1);
      triangles.addTriangle(u + 3, u + 1, u + 2);
      u = u + 2;
    }
    // Close the seam between the last and the first point pair
    if (Normals.isClosed(startPoly) || Normals.isClosed(endPoly)) {
      // The seam joins the last pair back to pair 0/1, whichever of the two polylines is the
      // closed one.
      triangles.addTriangle(u, 0, u + 1);
      triangles.addTriangle(1, u + 1, 0);
    }
    // Compute the per-vertex normals
    List<Vector3d> normals = MeshUtils.computeVertexNormals(vertices, triangles);
    ContourResult mesh = new ContourResult();

    MeshUtils.buildMesh(vertices, normals, defaultMat, triangles, f, mesh);

    if (closed) {
      // sideNormal runs from the first start point to the first end point and decides which way
      // each cap faces.
      Vector3d sideNormal = GeometryMath.difference(endPoly.get(0), startPoly.get(0));
      Vector3d startNormal;
      try {
        startNormal = Normals.computeNormal(startPoly);
        // The start cap is turned to point against sideNormal and the end cap along it. The
        // fallbacks c and -c follow the same rule using the anchors instead of the first points.
        if (startNormal.angle(sideNormal) <= Math.PI / 2) {
          startNormal.negate();
        }
        startNormal.normalize();
      } catch (ContourException e) {
        startNormal = c;
      }
      Vector3d endNormal;
      try {
        endNormal = Normals.computeNormal(endPoly);
        if (endNormal.angle(sideNormal) >= Math.PI / 2) {
          endNormal.negate();
        }
        endNormal.normalize();
      } catch (ContourException e) {
        endNormal = new Vector3d(c);
        endNormal.negate();
      }
      Triangulator.tessellatePolygon(startPoly, startNormal, defaultMat, mesh);
      Triangulator.tessellatePolygon(endPoly, endNormal, defaultMat, mesh);
    }

    // Reports an error when the sides and caps produced no vertices at all.
    if (mesh.getVertexCount() == 0) {
      throw new ContourException("RuledDiscretizationError_TesselationError:" + nbSegments + ":" + this.getObjectId());
    }

    return mesh;
  }

  @Override
  public String getTypeName() {
    return "Ruled";
  }

  @Override
  public String getInstanceKey() {
    // The key includes the distance between the contours' start points to three decimals, so equal
    // contours at different spacing give different keys.
    return String.format(
        Locale.US, "Ruled(%s,%.3f)[%s,%s]",
        getMaterial(),
        startContour.getStartPoint().distance(endContour.getStartPoint()),
        startContour.getInstanceKey(),
        endContour.getInstanceKey()
    );
  }

  @Override
  public boolean matches(Object other, Matrix4d thisModelToUnitScaling, Matrix4d otherModelToUnitScaling, double eps) {
    if (other instanceof RuledShape) {
      RuledShape that = (RuledShape) other;

      // Unlike getInstanceKey, matching does not compare the spacing directly; it relies on each
      // contour matching under its own transform.
      if (!this.getMaterial().equals(that.getMaterial())) {
        return false;
      }
      if (closed != that.closed) {
        return false;
      }
      if (!startContour.matches(that.startContour, thisModelToUnitScaling, otherModelToUnitScaling, eps)) {
        return false;
      }
      if (!endContour.matches(that.endContour, thisModelToUnitScaling, otherModelToUnitScaling, eps)) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() + "; fStartContour=" + startContour + "; fEndContour=" + endContour + "; fClosed=" + closed;
  }

}

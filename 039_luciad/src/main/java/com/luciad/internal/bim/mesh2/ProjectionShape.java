/*
 * Builds a triangle mesh for a profile contour swept along one offset vector. buildMesh
 * discretizes the contour and pairs every profile point with a copy moved by that vector. It joins
 * consecutive pairs into quads of two triangles each and, when closed is set, tessellates the
 * original and moved profiles as two caps. The contour, offset vector and both flags are fixed at
 * construction, normally by ProjectionShapeBuilder. getInstanceKey and matches compare shapes by
 * the flags, the contour, and the projection length or projected end point, while isValid defers
 * to the contour.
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
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.hiranabe.vecmath.Matrix4d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * <p>
 * The shape consists of a profile that is projected along a direction.
 * </p>
 */
public class ProjectionShape extends BimGeometry {

  private static final Logger logger = LoggerFactory.getLogger(ProjectionShape.class);

  private final Contour outerContour;
  /**
   * Offset added to every profile point; its length is the projection length written into
   * getInstanceKey.
   */
  private final Vector3d direction2;
  private final boolean closed;
  /**
   * Only has an effect when the profile normal lies less than 90° from direction2; then it flips
   * the side triangles' orientation factor to -1.
   */
  private final boolean reversed;

  ProjectionShape(int featureId, BimMaterial material, TLcdXYZBounds bounds, TLcdXYZPoint anchorPoint,
                  Contour outerContour, Vector3d direction2, boolean closed, boolean reversed) {
    // The suppliers hand the base class the contour anchor, the contour start point and the
    // projection vector, evaluated whenever the base class calls them.
    super(
        featureId, material, bounds, anchorPoint, 
        () -> GeometryMath.toPoint3d(outerContour.getAnchorPoint()), 
        outerContour::getStartPoint,
        () -> direction2
    );
    this.outerContour = outerContour;
    this.direction2 = direction2;
    this.closed = closed;
    this.reversed = reversed;
  }

  public static ProjectionShapeBuilder newBuilder() {
    return new ProjectionShapeBuilder();
  }

  /**
   * {@inheritDoc}
   *
   * A shape is valid if its outer contour is valid.
   */
  @Override
  public boolean isValid() {
    return outerContour.isValid();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ContourResult buildMesh(int nbSegments, BimMaterial material, double pixelSize) throws ContourException {
    BimMaterial defaultMat = resolveMaterial(material);
    final ContourResult profile2d;
    try {
      profile2d = outerContour.toPolyline(nbSegments, pixelSize);
    } catch (ContourException e) {
      // Wraps the discretization failure with the segment count and this shape's text so the
      // message identifies the failing input.
      throw new ContourException("ProjectionDiscretizationError_ProjectionContourError:" + e.getMessage() + ":" + nbSegments + ":" + this);
    }

    // Two closedness tests are combined: hasSmoothEnds from the contour and Normals.isClosed on
    // the points. Only when both hold is the last profile point dropped and the side closed by a
    // seam back to the first pair.
    boolean isClosedContour = outerContour.hasSmoothEnds(pixelSize);
    List<Point3d> workingProfiles = profile2d.getPoints();

    boolean textContourIsClosedPath = Normals.isClosed(workingProfiles);
    List<Point3d> vertices = new ArrayList<>();

    List<Point3d> capPolygon = new ArrayList<>();

    // Offset the vertices
    int traversedVertexCount = (textContourIsClosedPath && isClosedContour) ? (workingProfiles.size() - 1) : workingProfiles.size();
    for (int i = 0; i < traversedVertexCount; i++) {
      Point3d v = workingProfiles.get(i);
      Point3d pointAddedDirection = new Point3d(v);
      pointAddedDirection.add(direction2);
      capPolygon.add(pointAddedDirection);
      vertices.add(v);
      vertices.add(pointAddedDirection);
    }

    double nFactor = 1;
    double tFactor = 1;
    Vector3d textContourNormal; // Start face normal
    try {
      // If no normal can be computed, the fallback below points against the projection, which
      // sends the orientation test to the default branch.
      textContourNormal = Normals.computeNormal(workingProfiles);
    } catch (ContourException nvwe) {
      // Normal cannot be calculated, use the inverted projection direction instead.
      textContourNormal = new Vector3d(direction2);
      textContourNormal.negate();
    }

    // A normal less than 90° from direction2 points toward the moved profile. tFactor then changes
    // which cap normal is negated, and with reversed set nFactor also flips the side triangles in
    // MeshUtils.buildMesh.
    if (textContourNormal.angle(direction2) < Math.PI / 2) {
      tFactor = -1;
      if (reversed) {
        nFactor = -1;
      }
    }

    TriangleIndexList triangles = new TriangleIndexList();

    // Number of quads the loop builds. An open 3-point profile gives 3 - 1 = 2 quads over vertices
    // 0..5. For a closed path the final quad or the seam is added after the loop.
    int topTextContourStartIndex = workingProfiles.size() - (textContourIsClosedPath ? 2 : 1);
    // Define triangles with offset vertices
    for (int tb = 0; tb < topTextContourStartIndex; tb++) {
      int u = tb * 2;
      // Skips a quad whose consecutive moved points coincide within 1e-10, that is a zero-length
      // profile edge that would yield degenerate triangles.
      if (/* no thickness: */vertices.get(u + 1).epsilonEquals(vertices.get(u + 3), 1.0e-10)) {
        continue;
      }
      // Winding per quad is profile i, moved i, moved i+1, then profile i, moved i+1, profile i+1.
      triangles.addTriangle(u, u + 1, u + 3);
      triangles.addTriangle(u, u + 3, u + 2);
    }

    if (textContourIsClosedPath) {
      if (isClosedContour) {
        // With the duplicate end point dropped, the last pair joins pair 0/1. For example, 8
        // vertices give b = 6, which is stitched to vertices 0 and 1.
        int b = vertices.size() - 2;
        triangles.addTriangle(b, b + 1, 1);
        triangles.addTriangle(b, 1, 0);
      } else {
        // Here the duplicate closing point was kept, so the quad between the last two pairs,
        // excluded by the loop bound, is added directly.
        int b = vertices.size() - 4;
        triangles.addTriangle(b, b + 1, b + 3);
        triangles.addTriangle(b, b + 3, b + 2);
      }
    }

    // Compute the per-vertex normals
    List<Vector3d> normals = MeshUtils.computeVertexNormals(vertices, triangles);

    ContourResult mesh = new ContourResult();
    MeshUtils.buildMesh(vertices, normals, defaultMat, triangles, nFactor, mesh);

    if (closed) {
      // Caps need a usable normal; a zero-length one leaves the ends open and only logs a debug
      // message.
      if (textContourNormal.length() > 0) {
        Vector3d sideNormal = new Vector3d(textContourNormal);
        sideNormal.normalize();
        Vector3d strtNormal = new Vector3d(textContourNormal);
        strtNormal.normalize();
        // The caps get opposite unit normals. With tFactor -1 the start cap is flipped, otherwise
        // the moved cap is, so both point away from the swept volume.
        if (tFactor < 0) {
          strtNormal.negate();
        } else {
          sideNormal.negate();
        }
        Triangulator.tessellatePolygon(workingProfiles, strtNormal, defaultMat, mesh);
        Triangulator.tessellatePolygon(capPolygon, sideNormal, defaultMat, mesh);
      } else {
        logger.debug("Projection: normal of boundary points cannot be calculated, not closing.");
      }
    }

    // If every quad was skipped and no caps were added, the result is reported as an error rather
    // than returned empty.
    if (mesh.getVertexCount() == 0) {
      throw new ContourException("ProjectionDiscretizationError_TesselationError:" + nbSegments + ":" + this);
    }

    return mesh;
  }

  @Override
  public String getTypeName() {
    return "Projection";
  }

  @Override
  public String getInstanceKey() {
    // The key carries the projection length to three decimals in Locale.US but not its direction;
    // for example, a vector (0,3,4) gives 5.000.
    double projectionLength = direction2.length();
    return String.format(
        Locale.US, "Projection(%s,%s,%s,%.3f)[%s]",
        getMaterial(), closed, reversed, projectionLength, outerContour.getInstanceKey()
    );
  }

  @Override
  public boolean matches(Object other, Matrix4d thisModelToUnitScaling, Matrix4d otherModelToUnitScaling, double eps) {
    if (other instanceof ProjectionShape) {
      ProjectionShape that = (ProjectionShape) other;

      if (this.closed != that.closed) {
        return false;
      }
      if (this.reversed != that.reversed) {
        return false;
      }
      if (!this.outerContour.matches(that.outerContour, thisModelToUnitScaling, otherModelToUnitScaling, eps)) {
        return false;
      }
      // Compares the point reached by adding each shape's own projection vector to its start
      // point, after that shape's model-to-unit transform. Shapes with matching contours but
      // different projection vectors therefore do not match.
      Point3d thisIntoEnd = this.outerContour.getStartPoint();
      thisIntoEnd.add(this.direction2);
      thisModelToUnitScaling.transform(thisIntoEnd);
      Point3d thatIntoEnd = that.outerContour.getStartPoint();
      thatIntoEnd.add(that.direction2);
      otherModelToUnitScaling.transform(thatIntoEnd);
      if (!thisIntoEnd.epsilonEquals(thatIntoEnd, eps)) {
        return false;
      }
      return true;
    }

    return false;
  }

  @Override
  public String describeBounds() {
    return super.describeBounds() +
           "; ProjectionDirection=(" +
           direction2.x +
           "," +
           direction2.y +
           "," +
           direction2.z +
           ")" +
           "OuterContour=" +
           outerContour +
           ";Closed=" +
           closed;
  }

}

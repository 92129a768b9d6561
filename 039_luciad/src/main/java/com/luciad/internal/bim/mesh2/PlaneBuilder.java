package com.luciad.internal.bim.mesh2;

import com.luciad.internal.bim.mesh3.ContourException;
import com.luciad.internal.bim.mesh3.ContourResult;
import com.luciad.internal.bim.mesh3.Normals;
import com.luciad.internal.bim.mesh.GeometryMath;
import com.luciad.internal.bim.instancing.ContourBuildException;
import com.luciad.internal.bim.instancing.ContourBuilder;
import com.luciad.internal.bim.instancing.composite.contour.Contour;
import com.luciad.internal.bim.model.contour.basic.BasicContour;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape3D.TLcdXYZPoint;

import java.util.ArrayList;
import java.util.List;

import org.hiranabe.vecmath.Vector3d;
import com.luciad.internal.shape.TLinBoundsUtil;

/**
 * Builder for creating plane instances.
 */
public class PlaneBuilder extends ContourBuilder {

  /**
   * Used as-is only when neither setNormal nor an outer contour is given. With an outer contour
   * and no explicit normal, prepare replaces it with a computed one.
   */
  private Vector3d normal = new Vector3d(0, 0, 1);
  private Contour fOuterContour;
  private final List<Contour> holeContours = new ArrayList<>();
  private Vector3d offset = new Vector3d(0, 0, 0);

  private boolean hasOuterContour = false;
  private boolean hasNormal = false;

  private ContourResult cachedOuterContour;

  /**
   * Sets the plane normal.
   *
   * @param aNormalX x coordinate of the normal in model space.
   * @param aNormalY y coordinate of the normal in model space.
   * @param aNormalZ z coordinate of the normal in model space.
   *
   * @return The current builder.
   */
  public PlaneBuilder setNormal(double aNormalX, double aNormalY, double aNormalZ) {
    normal = new Vector3d(aNormalX, aNormalY, aNormalZ);
    hasNormal = true;
    return this;
  }

  /**
   * Sets the plane normal.
   *
   * @param aNormal The plane normal.
   *
   * @return The current builder.
   */
  public PlaneBuilder setNormal(Vector3d aNormal) {
    normal = aNormal;
    hasNormal = true;
    return this;
  }

  /**
   * Offset of the plane in the three dimensions.
   *
   * @param aOffsetX x coordinate of the offset.
   * @param aOffsetY y coordinate of the offset.
   * @param aOffsetZ z coordinate of the offset.
   *
   * @return The current builder.
   */
  public PlaneBuilder setOffset(double aOffsetX, double aOffsetY, double aOffsetZ) {
    offset = new Vector3d(aOffsetX, aOffsetY, aOffsetZ);
    return this;
  }

  /**
   * Offset of the plane in the three dimensions.
   *
   * @param aOffset The plane offset.
   *
   * @return The current builder.
   */
  public PlaneBuilder setOffset(Vector3d aOffset) {
    offset = aOffset;
    return this;
  }

  /**
   * Sets the outer contour that defines the outer boundary of the plane.
   *
   * @param aOuterContour The outer contour definition.
   *
   * @return The current builder.
   */
  public PlaneBuilder setOuterContour(Contour aOuterContour) {
    fOuterContour = aOuterContour;
    hasOuterContour = true;
    cachedOuterContour = null;
    return this;
  }

  /**
   * Adds a hole contour to the plane.
   *
   * @param aHoleContour The hole contour.
   *
   * @return The current builder.
   */
  public PlaneBuilder addHoleContour(Contour aHoleContour) {
    // Clears fOuterContour if no outer contour was set, leaving it null until prepare installs the
    // default contour.
    if (!hasOuterContour) {
      fOuterContour = null;
    }
    holeContours.add(aHoleContour);
    return this;
  }

  @Override
  protected void prepare() throws ContourBuildException {
    // With no outer contour, a default BasicContour is used. Its build is expected never to throw,
    // so a failure there is turned into an unchecked exception.
    if (!hasOuterContour) {
      try {
        fOuterContour = (Contour) BasicContour.builder().build();
      } catch (ContourBuildException e) {
        throw new IllegalStateException("dummy plane creation cannot fail");
      }
    }

    // The normal computed from the discretized points follows their winding, and it is negated
    // when the contour reports no build direction.
    if (hasOuterContour && !hasNormal) {
      try {
        normal = Normals.computeNormal(discretizeOuterContour().getPoints());
        if (!fOuterContour.hasBuildDirection()) {
          normal.negate();
        }
      } catch (ContourException e) {
        throw new ContourBuildException("No normal defined and normal cannot be calculated from outer contour.", e);
      }
    }

  }

  /**
   * Creates and returns the plane instance created by this builder.
   *
   * @return A new Plane instance based on the builder properties.
   */
  protected Plane buildPlane() {
    return new Plane(
        fFeatureId,
        fMaterial,
        fBounds,
        fAnchorPoint,
        normal,
        fOuterContour,
        holeContours,
        offset);
  }

  @Override
  protected void validate() throws ContourBuildException {
    // Only an explicitly set normal is checked. A zero-length normal would make the angle tests in
    // Plane.discretize meaningless.
    if (hasNormal && (normal == null || Math.abs(normal.length()) <= 1e-10)) {
      throw new ContourBuildException("A valid normal direction was not provided.");
    }

    if (hasOuterContour && fOuterContour == null) {
      throw new ContourBuildException("An outer contour defining the edges of the plane, needs to be defined.");
    }

    // Collinear points span no plane, so no normal could be computed from them. This check reuses
    // the cached discretization from prepare.
    if (hasOuterContour && GeometryMath.areCollinear(discretizeOuterContour().getPoints(), 1e-10)) {
      throw new ContourBuildException("The outer contour points are collinear.");
    }
  }

  /**
   * Discretized once at LOD 8 with tolerance -1 and cached. setOuterContour clears the cache, so a
   * replaced contour is discretized again.
   */
  private ContourResult discretizeOuterContour() throws ContourBuildException {
    if (cachedOuterContour == null) {
      try {
        cachedOuterContour = fOuterContour.discretizeContour(8, -1);
      } catch (ContourException e) {
        throw new ContourBuildException("Couldn't discretize the outer contour.", e);
      }
    }
    return cachedOuterContour;
  }

  @Override
  protected void computeBounds() throws ContourBuildException {
    // The contour bounds are copied before translating, so shifting by the offset never changes
    // the contour itself. This keeps the bounds consistent with the translated points used in
    // discretize.
    fBounds = new TLcdXYZBounds(fOuterContour.getBounds());
    fBounds.translate3D(offset.x, offset.y, offset.z);

    com.luciad.shape.ILcdPoint center = TLinBoundsUtil.center(fBounds);
    fAnchorPoint = new TLcdXYZPoint(center.getX(), center.getY(), center.getZ());
  }

  @Override
  protected com.luciad.internal.bim.model.ModelElement create() {
    return buildPlane();
  }
}

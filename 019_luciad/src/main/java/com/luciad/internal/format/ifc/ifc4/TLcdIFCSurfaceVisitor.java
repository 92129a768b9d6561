/*
 * Converts an IFC surface entity into a ParametricObject using the context's BIM builders,
 * optionally clipped by a face's outer bound and hole bounds. A caller creates the visitor with
 * the context and bounds, lets the surface accept it, then reads getParametricObject. Each visit
 * method maps the entity's own parameters (placement, radii, knots, profile) onto the matching
 * builder and stores the build result. A builder failure is logged at debug level and leaves the
 * result at its earlier value. Surfaces without a handler, and bounded extrusions or revolutions,
 * throw UnsupportedEntityException. Outer and hole contours are rebuilt from the stored bounds
 * each time they are needed.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.parametric.ParametricObjectException;
import com.luciad.internal.bim.parametric.curve.contour.BimContour;
import com.luciad.internal.bim.parametric.curve.contour.ContourBuilder;
import com.luciad.internal.bim.parametric.geometry.ParametricObject;
import com.luciad.internal.bim.parametric.geometry.extrusion.ParametricExtrusionBuilder;
import com.luciad.internal.bim.parametric.geometry.surface.ParametricBSPSurfaceBuilder;
import com.luciad.internal.bim.parametric.geometry.surface.ParametricPlaneBuilder;
import com.luciad.internal.bim.parametric.geometry.surface.ParametricSphereBuilder;
import com.luciad.util.collection.DoubleList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

class TLcdIFCSurfaceVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCSurfaceVisitor.class);

  private final TLcdIFCContext fContext;
  /**
   * Null means the surface is unbounded. getOuterContour then yields null and the builders get no
   * outer contour. When it is set, linear extrusions and revolutions are rejected.
   */
  private final TLinIfcFaceBound fOuterBound;
  /**
   * Converted to contours on every getHoleContours call. The one-argument constructor passes an
   * empty list, so that stream has a list to work on.
   */
  private final List<TLinIfcFaceBound> fHoleBounds;

  /**
   * Set by a successful visit and overwritten by any later one. Stays null if no handled surface
   * was visited or its build threw.
   */
  private ParametricObject fParametricObject;

  /**
   * Unbounded surface: no outer bound and no holes.
   */
  public TLcdIFCSurfaceVisitor(TLcdIFCContext aContext) {
    this(aContext, null, Collections.emptyList());
  }

  public TLcdIFCSurfaceVisitor(TLcdIFCContext aContext, TLinIfcFaceBound aOuterBound, List<TLinIfcFaceBound> aHoleBounds) {
    fContext = aContext;
    fOuterBound = aOuterBound;
    fHoleBounds = aHoleBounds;
  }

  public ParametricObject getParametricObject() {
    return fParametricObject;
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aSurface) {
    // Surface kinds that reach this generic visit method throw instead of leaving the result null,
    // so the caller learns which entity was not converted.
    throw new UnsupportedEntityException(aSurface);
  }

  @Override
  public void visitIfcPlane(TLinIfcPlane aIfcPlane) {
    // The outer contour is built before the try. An exception from contour creation therefore
    // propagates, and only the builder's ParametricObjectException is caught.
    ParametricPlaneBuilder planeBuilder = (ParametricPlaneBuilder) fContext.getBIMBuilders()
                                                                           .planeBuilder()
                                                                           .forFeature(fContext.getFeatureId())
                                                                           .withMaterial(fContext.getBIMMaterial(aIfcPlane))
                                                                           .withOuterContour(getOuterContour());
    // Every hole contour that survived the null filter becomes a hole in the plane.
    getHoleContours().forEach(planeBuilder::addHole);
    try {
      fParametricObject = planeBuilder.build();
    } catch (ParametricObjectException e) {
      // On failure fParametricObject is not touched, so it stays null for a fresh visitor.
      LOGGER.debug("Couldn''t convert {0} into a ParametricPlane: {1}", aIfcPlane, e.getMessage());
    }
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion(TLinIfcSurfaceOfLinearExtrusion aSurfaceOfLinearExtrusion) {
    // getOuterContour is called here only to test for a bound. A swept surface limited by a face
    // boundary aborts with the offending bound.
    if (getOuterContour() != null) {
      throw new UnsupportedEntityException(aSurfaceOfLinearExtrusion, fOuterBound);
    }
    // Depth and direction come straight from the entity, while the profile comes from the swept
    // curve via a profile-definition visitor.
    double extrudingHeight = aSurfaceOfLinearExtrusion.getDepth().getValue();
    Vector3d extrudingDirection = TLcdIFCGeometricUtil.toVector(aSurfaceOfLinearExtrusion
                                                                  .getExtrudedDirection());
    ParametricExtrusionBuilder extrusionBuilder = (ParametricExtrusionBuilder) fContext.getBIMBuilders()
                                                                            .extrusionBuilder()
                                                                            .forFeature(fContext.getFeatureId())
                                                                            .withMaterial(fContext.getBIMMaterial(aSurfaceOfLinearExtrusion))
                                                                            .withFlag(false)
                                                                            .withDepth(extrudingHeight)
                                                                            .withDirection(extrudingDirection);
    getHoleContours().forEach(extrusionBuilder::addHole);
    TLcdIFCProfileDefVisitor profileDef = new TLcdIFCProfileDefVisitor(fContext);
    // The profile visitor runs outside the try, so its failures propagate. Everything from
    // withProfile on falls under the broad catch below.
    aSurfaceOfLinearExtrusion.getSweptCurve().accept(profileDef);
    try {
      extrusionBuilder.withProfile(profileDef.getOuterContour());
      // The extrusion is built in the profile's own frame and then moved by the surface's position
      // placement.
      fParametricObject = TLcdIFCParametricObjectUtils.transform(extrusionBuilder.build(), aSurfaceOfLinearExtrusion
          .getPosition(), fContext);
    } catch (Exception e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricExtrusion: {1}", aSurfaceOfLinearExtrusion, e.getMessage());
    }
  }

  @Override
  public void visitIfcCylindricalSurface(TLinIfcCylindricalSurface aCylindricalSurface) {
    TLinIfcAxis2Placement3D placement = aCylindricalSurface.getPosition();
    Point3d position = TLcdIFCGeometricUtil.toPoint(placement.getLocation());
    Vector3d axis = TLcdIFCGeometricUtil.toVector(placement.getAxis());
    Vector3d refDirection = TLcdIFCGeometricUtil.toVector(placement.getRefDirection());
    // The radius travels as the length of the reference direction. For example, (1,0,0) with
    // radius 2.5 becomes (2.5,0,0).
    refDirection.scale(aCylindricalSurface.getRadius().getValue());
    try {
      fParametricObject = fContext.getBIMBuilders()
                                  .cylinderBuilder()
                                  .forFeature(fContext.getFeatureId())
                                  .withMaterial(fContext.getBIMMaterial(aCylindricalSurface))
                                  .withOuterContour(getOuterContour())
                                  .withFlag(false)
                                  .withCenter(position)
                                  .withAxis(axis)
                                  .withRefDirection(refDirection)
                                  .build();
    } catch (ParametricObjectException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCylinder: {1}", aCylindricalSurface, e.getMessage());
    }
  }

  @Override
  public void visitIfcSphericalSurface(TLinIfcSphericalSurface aSphericalSurface) {
    TLinIfcAxis2Placement3D placement = aSphericalSurface.getPosition();
    Point3d center = TLcdIFCGeometricUtil.toPoint(placement.getLocation());
    Vector3d axis = TLcdIFCGeometricUtil.toVector(placement.getAxis());
    Vector3d refDirection = TLcdIFCGeometricUtil.toVector(placement.getRefDirection());
    try {
      // Unlike the cylinder, the sphere takes its radius through withRadius and keeps the
      // reference direction at its given length.
      ParametricSphereBuilder sphereBuilder = (ParametricSphereBuilder) fContext.getBIMBuilders()
                                                                                 .sphereBuilder()
                                                                                 .forFeature(fContext.getFeatureId())
                                                                                 .withMaterial(fContext.getBIMMaterial(aSphericalSurface))
                                                                                 .withOuterContour(getOuterContour())
                                                                                 .withCenter(center)
                                                                                 .withRadius(aSphericalSurface.getRadius().getValue())
                                                                                 .withAxis(axis)
                                                                                 .withRefDirection(refDirection);
      // Hole contours are added inside the try, so a builder exception raised while adding them is
      // logged like a build failure.
      getHoleContours().forEach(sphereBuilder::addHole);
      fParametricObject = sphereBuilder.build();
    } catch (ParametricObjectException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricSphere: {1}", aSphericalSurface, e.getMessage());
    }
  }

  @Override
  public void visitIfcBSplineSurfaceWithKnots(TLinIfcBSplineSurfaceWithKnots aBSplineSurfaceWithKnots) {
    ParametricBSPSurfaceBuilder bsplineBuilder = (ParametricBSPSurfaceBuilder) fContext.getBIMBuilders()
                                                                                       .bSplineBuilder()
                                                                                       .forFeature(fContext.getFeatureId())
                                                                                       .withMaterial(fContext.getBIMMaterial(aBSplineSurfaceWithKnots));
    // each knot is repeated as often as its multiplicity
    List<TLinIfcParameterValue> uKnots = aBSplineSurfaceWithKnots.getUKnots();
    // Example: knots [0, 1] with multiplicities [3, 3] give the knot vector [0, 0, 0, 1, 1, 1]. A
    // multiplicity of 0 drops that knot, and a multiplicity list shorter than the knot list throws
    // IndexOutOfBoundsException.
    List<TLinIfcInteger> uMultiplicities = aBSplineSurfaceWithKnots.getUMultiplicities();
    DoubleList uKnotVector = new DoubleList();
    for (int u = 0; u < uKnots.size(); u++) {
      for (int i = 0; i < uMultiplicities.get(u).getValue(); i++) {
        uKnotVector.add(uKnots.get(u).getValue());
      }
    }
    bsplineBuilder.withUKnots(uKnotVector);
    List<TLinIfcParameterValue> vKnots = aBSplineSurfaceWithKnots.getVKnots();
    List<TLinIfcInteger> vMultiplicities = aBSplineSurfaceWithKnots.getVMultiplicities();
    DoubleList vKnotVector = new DoubleList();
    for (int v = 0; v < vKnots.size(); v++) {
      for (int i = 0; i < vMultiplicities.get(v).getValue(); i++) {
        vKnotVector.add(vKnots.get(v).getValue());
      }
    }
    bsplineBuilder.withVKnots(vKnotVector);
    List<List<TLinIfcCartesianPoint>> controlPoints = aBSplineSurfaceWithKnots.getControlPointsList();
    // The outer list is indexed by u and each inner list by v. The u count is the number of rows
    // and the v count is the length of the first row. An empty outer list throws here, and a row
    // shorter than the first makes row.get(i) throw below.
    int u = controlPoints.size();
    int v = controlPoints.get(0).size();
    bsplineBuilder.withUCount(u);
    bsplineBuilder.withVCount(v);
    // control points are added with the u index varying fastest
    for (int i = 0; i < v; i++) {
      // For a 2 x 3 grid the order is P[0][0], P[1][0], P[0][1], P[1][1], P[0][2], P[1][2].
      for (List<TLinIfcCartesianPoint> row : controlPoints) {
        Point3d controlPoint = TLcdIFCGeometricUtil.toPoint(row.get(i));
        bsplineBuilder.addControlPoint(controlPoint.x, controlPoint.y, controlPoint.z);
      }
    }
    // Set outside the try, so an exception while building the contour propagates rather than being
    // logged.
    bsplineBuilder.withOuterContour(getOuterContour());
    try {
      fParametricObject = bsplineBuilder.build();
    } catch (ParametricObjectException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPSurface: {1}", aBSplineSurfaceWithKnots, e.getMessage());
    }
  }

  @Override
  public void visitIfcToroidalSurface(TLinIfcToroidalSurface aToroidalSurface) {
    TLinIfcAxis2Placement3D placement = aToroidalSurface.getPosition();
    Point3d center = TLcdIFCGeometricUtil.toPoint(placement.getLocation());
    Vector3d axis = TLcdIFCGeometricUtil.toVector(placement.getAxis());
    Vector3d refDirection = TLcdIFCGeometricUtil.toVector(placement.getRefDirection());
    // Both radii are used by magnitude, and only the major radius sign sets the flipped flag. For
    // example, major -3 and minor 0.5 give radii 3 and 0.5 with flipped true, while a negative
    // minor radius just loses its sign.
    double majorRadius = Math.abs(aToroidalSurface.getMajorRadius().getValue().doubleValue());
    double minorRadius = Math.abs(aToroidalSurface.getMinorRadius().getValue().doubleValue());
    boolean flipped = aToroidalSurface.getMajorRadius().getValue() < 0d;
    try {
      fParametricObject = fContext.getBIMBuilders()
                                  .torusBuilder()
                                  .forFeature(fContext.getFeatureId())
                                  .withMaterial(fContext.getBIMMaterial(aToroidalSurface))
                                  .withMajorRadius(majorRadius)
                                  .withMinorRadius(minorRadius)
                                  .withCenter(center)
                                  .withAxis(axis)
                                  .withRefDirection(refDirection)
                                  .withOuterContour(getOuterContour())
                                  .withFlipped(flipped)
                                  .build();
    } catch (ParametricObjectException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTorus: {1}", aToroidalSurface, e.getMessage());
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution(TLinIfcSurfaceOfRevolution aSurfaceOfRevolution) {
    // As with the linear extrusion, any outer bound aborts the conversion before work starts.
    if (getOuterContour() != null) {
      throw new UnsupportedEntityException(aSurfaceOfRevolution, fOuterBound);
    }
    // The one-axis placement supplies the sweep position from its location and the sweep direction
    // from its axis.
    TLinIfcAxis1Placement placement = aSurfaceOfRevolution.getAxisPosition();
    Point3d position = TLcdIFCGeometricUtil.toPoint(placement.getLocation());
    Vector3d direction = TLcdIFCGeometricUtil.toVector(placement.getAxis());
    // The swept curve is split into contour components by a visitor outside the try. They are
    // added in that order to one BimContour below.
    TLcdIFCParametricContourComponentVisitor profile = new TLcdIFCParametricContourComponentVisitor(fContext);
    aSurfaceOfRevolution.getSweptCurve().accept(profile);
    try {
      // The sweep builder gets the feature id and material, like every other surface built here.
      ContourBuilder contourBuilder = (ContourBuilder) fContext.getBIMBuilders()
                                      .contourBuilder()
                                      .forFeature(fContext.getFeatureId());
      profile.getContourComponents().forEach(contourBuilder::addComponent);
      BimContour contour = contourBuilder.build();
      // sweep the profile over a full revolution, then move it by the surface position
      fParametricObject = TLcdIFCParametricObjectUtils.transform(fContext.getBIMBuilders()
                                  .sweepBuilder()
                                  .forFeature(fContext.getFeatureId())
                                  .withMaterial(fContext.getBIMMaterial(aSurfaceOfRevolution))
                                  .withAngle(2d * Math.PI)
                                  .withProfile(contour)
                                  .withPosition(position)
                                  .withDirection(direction)
                                  .withSolid(false)
                                  .build(), aSurfaceOfRevolution.getPosition(), fContext);
    } catch (Exception e) {
      // The catch takes any Exception, so failures in contour assembly, the sweep build and the
      // final transform are all logged rather than thrown.
      LOGGER.debug("Couldn''t convert {0} into a ParametricSweep: {1}", aSurfaceOfRevolution, e.getMessage());
    }
  }

  /**
   * Builds a new contour from the outer bound on every call, including calls that only test for
   * null.
   */
  private BimContour getOuterContour() {
    if (fOuterBound == null) {
      return null;
    }
    return TLcdIFCParametricObjectUtils.createContour(fOuterBound, fContext);
  }

  /**
   * Each hole bound is converted independently, and any that convert to null are dropped. An
   * unconvertible hole is skipped without failing the surface.
   */
  private List<BimContour> getHoleContours() {
    return fHoleBounds.stream()
                      .map(outerBound -> TLcdIFCParametricObjectUtils.createContour(outerBound, fContext))
                      .filter(Objects::nonNull)
                      .collect(Collectors.toList());
  }
}

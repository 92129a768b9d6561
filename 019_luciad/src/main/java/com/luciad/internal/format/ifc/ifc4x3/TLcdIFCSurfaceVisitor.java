/*
 * Converts IFC surface entities into parametric objects through type-specific visitor callbacks.
 * Each callback fills a BIM builder with the context's feature id and the entity's material, adds
 * contours converted from the optional outer bound and hole bounds, and stores the built object in
 * one field that getParametricObject returns. Callers must accept the visitor on a surface before
 * reading that result. Geometry failures are only logged at debug level and leave the field
 * untouched. Unhandled surface types, and swept surfaces that come with an outer bound, throw
 * UnsupportedEntityException instead.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.geometry.parametric.surface.TorusBuilder;
import com.luciad.internal.bim.geometry.parametric.surface.BSplineSurfaceBuilder;
import com.luciad.internal.bim.geometry.parametric.surface.CylinderBuilder;
import com.luciad.internal.bim.geometry.parametric.surface.PlaneBuilder;
import com.luciad.internal.bim.geometry.parametric.surface.SphereBuilder;
import com.luciad.internal.bim.geometry.parametric.ParametricObject;
import com.luciad.internal.bim.geometry.parametric.sweep.ExtrusionBuilder;
import com.luciad.internal.bim.geometry.GeometryException;
import com.luciad.util.collections.DoubleList;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Visitor for IFC surfaces; returns a parametric object.
 */
class TLcdIFCSurfaceVisitor extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCSurfaceVisitor.class);

  private final TLcdIFCContext fContext;

  /**
   * Null means the surface is built without an outer contour; non-null bounds are converted again
   * on every getOuterContour call.
   */
  private final TLinIfcFaceBound fOuterBound;
  /**
   * Must not be null, because getHoleContours streams it directly; an empty list simply yields no
   * holes.
   */
  private final List<TLinIfcFaceBound> fHoleBounds;

  /**
   * Stays null until a build succeeds, and a later failed build leaves any earlier value in place
   * rather than clearing it.
   */
  private ParametricObject fParametricObject;

  /**
   * Creates a new instance of the TLcdIFCSurfaceVisitor class.
   *
   * @param aContext model context
   */
  public TLcdIFCSurfaceVisitor(TLcdIFCContext aContext) {
    // Without bounds the outer contour is null and the hole list is empty, so builders receive
    // only the surface definition itself.
    this(aContext, null, Collections.<TLinIfcFaceBound>emptyList());
  }

  /**
   * Creates a new instance of the TLcdIFCSurfaceVisitor class.
   *
   * @param aContext     model context
   * @param aOuterBound  an outer bound; can be {@code null}
   * @param aHoleBounds  a list (possibly {@code empty}) of hole bounds
   */
  public TLcdIFCSurfaceVisitor(TLcdIFCContext aContext, TLinIfcFaceBound aOuterBound, List<TLinIfcFaceBound> aHoleBounds) {
    fContext = aContext;
    fOuterBound = aOuterBound;
    fHoleBounds = aHoleBounds;
  }

  /**
   * Retrieve the parametric representation as an object that can be used by BIM
   * This method will return {@code null} when called before the visitor has run.
   *
   * @return a parametric object, {@code null} when not available. This can occur when e.g. the conversion failed.
   */
  public ParametricObject getParametricObject() {
    return fParametricObject;
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aSurface) {
    // Any surface that reaches this generic callback instead of one of the overrides below is
    // rejected outright, rather than leaving a null result.
    throw new UnsupportedEntityException(aSurface);
  }

  @Override
  public void visitIfcPlane(TLinIfcPlane aPlane) {
    PlaneBuilder planeBuilder = fContext.getBIMBuilders().createPlaneBuilder().featureId(fContext.getFeatureId())
                                                  .material(fContext.getBIMMaterial(aPlane))
                                                  .outerContour(getOuterContour());

    // Holes whose contour conversion returned null were already dropped by getHoleContours, so the
    // plane may get fewer holes than there are hole bounds.
    getHoleContours().forEach(planeBuilder::addHoleContour);
    try {
      fParametricObject = planeBuilder.build();
    } catch (GeometryException bimError) {
      // The exception is swallowed after logging, so callers only notice the failure through
      // getParametricObject returning null or a previous result.
      LOGGER.debug("Couldn''t convert {0} into a ParametricPlane: {1}", new Object[]{aPlane, bimError.getMessage()});
    }
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion(TLinIfcSurfaceOfLinearExtrusion aSurfaceOfLinearExtrusion) {
    // The profile defines the contour here, so an explicit bound cannot be honoured. A bound whose
    // conversion yields null passes this check, and the extrusion then proceeds using only the
    // profile.
    if (getOuterContour() != null) {
      // We have an outer bound, but for this entity we have to construct an
      // outer bound based on the profile
      throw new UnsupportedEntityException(aSurfaceOfLinearExtrusion, fOuterBound);
    }

    double depth = aSurfaceOfLinearExtrusion.getDepth().getValue();
    Vector3d extrusionDirection = TLcdIFCGeometricUtil.toVector(aSurfaceOfLinearExtrusion.getExtrudedDirection());

    ExtrusionBuilder extrusionBuilder = fContext.getBIMBuilders().createExtrusionBuilder().featureId(fContext.getFeatureId())
                                                   .material(fContext.getBIMMaterial(aSurfaceOfLinearExtrusion))
                                                   // Because we're using a surface, we don't need any caps:
                                                   .capped(false)
                                                   .depth(depth)
                                                   .direction(extrusionDirection);
    // Hole bounds still apply, while the outer contour is supplied later from the swept profile.
    getHoleContours().forEach(extrusionBuilder::addHoleContour);
    TLcdIFCProfileDefVisitor profileVisitor = new TLcdIFCProfileDefVisitor(fContext);
    // The profile is visited outside the try block, so any exception raised while converting the
    // swept curve propagates to the caller instead of being logged.
    aSurfaceOfLinearExtrusion.getSweptCurve().accept(profileVisitor);

    // This catches Exception rather than GeometryException, so failures from setting the profile
    // contour or from the placement transform are logged too.
    try {
      extrusionBuilder.outerContour(profileVisitor.getOuterContour());
      // The extrusion is built in the surface's local coordinates and then mapped by its own
      // position placement.
      fParametricObject = TLcdIFCParametricObjectUtils.transform(extrusionBuilder.build(), aSurfaceOfLinearExtrusion.getPosition(), fContext);
    } catch (Exception bimError) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricExtrusion: {1}", new Object[]{aSurfaceOfLinearExtrusion, bimError.getMessage()});
    }
  }

  @Override
  public void visitIfcCylindricalSurface(TLinIfcCylindricalSurface aCylindricalSurface) {
    TLinIfcAxis2Placement3D position = aCylindricalSurface.getPosition();
    Point3d center = TLcdIFCGeometricUtil.toPoint(position.getLocation());

    Vector3d axis = TLcdIFCGeometricUtil.toVector(position.getAxis());
    Vector3d refDir = TLcdIFCGeometricUtil.toVector(position.getRefDirection());
    // The radius is encoded as the length of the reference direction, and the builder receives no
    // separate radius. For example, refDirection (1,0,0) with radius 2.5 becomes (2.5,0,0). scale
    // mutates refDir in place.
    refDir.scale(aCylindricalSurface.getRadius().getValue());

    try {
      // Only the outer contour is passed here; hole bounds are not added to the cylinder.
      fParametricObject = fContext.getBIMBuilders().createCylinderBuilder().featureId(fContext.getFeatureId())
                                                        .material(fContext.getBIMMaterial(aCylindricalSurface))
                                                        .outerContour(getOuterContour())
                                                        .capped(false)
                                                        .center(center)
                                                        .axis(axis)
                                                        .refDirection(refDir)
                                                        .build();
    } catch (GeometryException bimError) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCylinder: {1}", new Object[]{aCylindricalSurface, bimError.getMessage()});
    }
  }

  @Override
  public void visitIfcSphericalSurface(TLinIfcSphericalSurface aSphericalSurface) {
    TLinIfcAxis2Placement3D position = aSphericalSurface.getPosition();
    Point3d center = TLcdIFCGeometricUtil.toPoint(position.getLocation());

    Vector3d axis = TLcdIFCGeometricUtil.toVector(position.getAxis());
    Vector3d refDir = TLcdIFCGeometricUtil.toVector(position.getRefDirection());

    try {
      // Unlike the cylinder, the sphere takes its radius directly, and the reference direction
      // stays unscaled.
      SphereBuilder sphereBuilder = fContext.getBIMBuilders().createSphereBuilder().featureId(fContext.getFeatureId())
                                                       .material(fContext.getBIMMaterial(aSphericalSurface))
                                                       .outerContour(getOuterContour())
                                                       .center(center)
                                                       .radius(aSphericalSurface.getRadius().getValue())
                                                       .axis(axis)
                                                       .refDirection(refDir);
      getHoleContours().forEach(sphereBuilder::addHoleContour);

      fParametricObject = sphereBuilder.build();
    } catch (GeometryException bimError) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricSphere: {1}", new Object[]{aSphericalSurface, bimError.getMessage()});
    }
  }

  @Override
  public void visitIfcBSplineSurfaceWithKnots(TLinIfcBSplineSurfaceWithKnots aSurfaceWithKnots) {
    BSplineSurfaceBuilder bspBuilder = fContext.getBIMBuilders().createBSplineSurfaceBuilder().featureId(fContext.getFeatureId()).material(fContext.getBIMMaterial(aSurfaceWithKnots));

    // Add the knots of the U parameter
    List<TLinIfcParameterValue> uKnots = aSurfaceWithKnots.getUKnots();
    List<TLinIfcInteger> uMultiplicity = aSurfaceWithKnots.getUMultiplicities();
    DoubleList uKnotConversion = new DoubleList();
    // Each distinct knot is repeated by its multiplicity to form the flat knot vector. For
    // example, knots [0,1,2] with multiplicities [3,1,3] give [0,0,0,1,2,2,2]. Both lists are
    // indexed together, and this code runs outside any try block.
    for (int i = 0; i < uKnots.size(); i++) {
      for (int j = 0; j < uMultiplicity.get(i).getValue(); j++) {
        uKnotConversion.add(uKnots.get(i).getValue());
      }
    }
    bspBuilder.uKnots(uKnotConversion);

    // Add the knots of the V parameter
    List<TLinIfcParameterValue> vKnots = aSurfaceWithKnots.getVKnots();
    List<TLinIfcInteger> vMultiplicity = aSurfaceWithKnots.getVMultiplicities();
    DoubleList vKnotConversion = new DoubleList();
    // The V knots are expanded in the same way; a multiplicity of 0 drops that knot entirely.
    for (int i = 0; i < vKnots.size(); i++) {
      for (int j = 0; j < vMultiplicity.get(i).getValue(); j++) {
        vKnotConversion.add(vKnots.get(i).getValue());
      }
    }
    bspBuilder.vKnots(vKnotConversion);

    // Add the control points; they are organized in rows so we need to iterate over the columns
    List<List<TLinIfcCartesianPoint>> points = aSurfaceWithKnots.getControlPointsList();
    // The outer list indexes U and each inner list indexes V. get(0) throws on an empty list, and
    // every row is read up to the first row's length.
    int noPtsU = points.size();
    int noPtsV = points.get(0).size();
    bspBuilder.uControlPointCount(noPtsU);
    bspBuilder.vControlPointCount(noPtsV);
    // The points are emitted with the U index varying fastest. A 2-by-3 grid is added as P00, P10,
    // P01, P11, P02, P12.
    for (int j = 0; j < noPtsV; j++) {
      for (List<TLinIfcCartesianPoint> point : points) {
        Point3d pt = TLcdIFCGeometricUtil.toPoint(point.get(j));
        bspBuilder.addControlPoint(pt.x, pt.y, pt.z);
      }
    }

    // Only the outer contour bounds the B-spline surface; hole bounds are not used.
    bspBuilder.outerContour(getOuterContour());

    try {
      fParametricObject = bspBuilder.build();
    } catch (GeometryException bimError) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricBSPSurface: {1}", new Object[]{aSurfaceWithKnots, bimError.getMessage()});
    }
  }

  @Override
  public void visitIfcToroidalSurface(TLinIfcToroidalSurface aToroidalSurface) {
    TLinIfcAxis2Placement3D position = aToroidalSurface.getPosition();
    Point3d center = TLcdIFCGeometricUtil.toPoint(position.getLocation());

    Vector3d axis = TLcdIFCGeometricUtil.toVector(position.getAxis());
    Vector3d refDir = TLcdIFCGeometricUtil.toVector(position.getRefDirection());

    // Both radii are passed as magnitudes, and the sign of the major radius is carried separately
    // by the bowl flag. For example, major -3 and minor 1 give majorRadius 3, minorRadius 1 and
    // bowl true.
    double majorRadius = Math.abs(aToroidalSurface.getMajorRadius().getValue());
    double minorRadius = Math.abs(aToroidalSurface.getMinorRadius().getValue());

    boolean isBowl = aToroidalSurface.getMajorRadius().getValue() < 0.0;

    try {
      fParametricObject = fContext.getBIMBuilders().createTorusBuilder().featureId(fContext.getFeatureId())
                                                         .material(fContext.getBIMMaterial(aToroidalSurface))
                                                         .majorRadius(majorRadius)
                                                         .minorRadius(minorRadius)
                                                         .center(center)
                                                         .axis(axis)
                                                         .refDirection(refDir)
                                                         .outerContour(getOuterContour())
                                                         .bowl(isBowl)
                                                         .build();
    } catch (GeometryException bimError) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTorus: {1}", new Object[]{aToroidalSurface, bimError.getMessage()});
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution(TLinIfcSurfaceOfRevolution aSurfaceOfRevolution) {
    // This uses the same rule as the linear extrusion: the revolved profile defines the contour,
    // so an outer bound is rejected.
    if (getOuterContour() != null) {
      // We have an outer bound, but for this entity we have to construct an
      // outer bound based on the profile
      throw new UnsupportedEntityException(aSurfaceOfRevolution, fOuterBound);
    }

    TLinIfcAxis1Placement axisPlacement = aSurfaceOfRevolution.getAxisPosition();
    Point3d pivotPt = TLcdIFCGeometricUtil.toPoint(axisPlacement.getLocation());
    Vector3d axis = TLcdIFCGeometricUtil.toVector(axisPlacement.getAxis());

    TLcdIFCParametricContourComponentVisitor curveVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    // The swept curve is broken into contour components, and this runs outside the try block, so
    // failures here propagate to the caller.
    aSurfaceOfRevolution.getSweptCurve().accept(curveVisitor);

    try {
      // The cast to the concrete ContourBuilder is needed because that is the type used for
      // addComponent and build here.
      com.luciad.internal.bim.geometry.curve.contour.ContourBuilder contourBuilder = (com.luciad.internal.bim.geometry.curve.contour.ContourBuilder)
          fContext.getBIMBuilders().createContourBuilder().featureId(fContext.getFeatureId());

      curveVisitor.getContourComponents().forEach(contourBuilder::addComponent);
      // The profile contour is revolved a full 2π around the pivot and axis without caps. The
      // result is then mapped by the surface's position placement, just as the extrusion is.
      fParametricObject = TLcdIFCParametricObjectUtils.transform(fContext.getBIMBuilders().createSweepBuilder().sweepAngle(2.0 * Math.PI).profile(contourBuilder.build()).pivot(pivotPt).axis(axis).capped(false)
                                                                         .featureId(fContext.getFeatureId()).material(fContext.getBIMMaterial(aSurfaceOfRevolution)).build(),
                                                                 aSurfaceOfRevolution.getPosition(), fContext);
    } catch (Exception bimError) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricSweep: {1}", new Object[]{aSurfaceOfRevolution, bimError.getMessage()});
    }
  }

  /**
   * Retrieve the conversion result of the outer bound.
   *
   * @return a conversion result, or {@code null} when there is no outer bound
   * or the corresponding profile could not be converted.
   */
  private com.luciad.internal.bim.geometry.curve.contour.Contour getOuterContour() {
    if (fOuterBound == null) {
      return null;
    } else {
      return TLcdIFCParametricObjectUtils.createContour(fOuterBound, fContext);
    }
  }

  /**
   * Retrieve the conversion results for the conversion result of the hole bounds.
   *
   * @return a list of conversion results. Hole bounds that could not be
   * converted are left out.
   */
  private List<com.luciad.internal.bim.geometry.curve.contour.Contour> getHoleContours() {
    // Each hole bound is converted independently, and results are kept in bound order with null
    // conversions filtered out.
    return fHoleBounds.stream().map(i -> TLcdIFCParametricObjectUtils.createContour(i, fContext)).filter(Objects::nonNull).collect(Collectors.toList());
  }

}

/*
 * Converts one IFC surface, optionally bounded by a face's outer and hole bounds, into a single
 * parametric object that is read back with getParametricObject. Planes become a parametric plane
 * built from the bound contours. Linear extrusions and revolutions become an uncapped extrusion or
 * a full-turn sweep, placed by the surface position. Other surface types, and extrusions or
 * revolutions whose outer bound yields a contour, throw UnsupportedEntityException; a failed build
 * is logged and leaves the result null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.parametric.BIMException;
import com.luciad.internal.bim.parametric.geometry.contour.BimContour;
import com.luciad.internal.bim.parametric.geometry.contour.ContourBuilder;
import com.luciad.internal.bim.parametric.object.ParametricObject;
import com.luciad.internal.bim.parametric.object.extrusion.ExtrusionBuilder;
import com.luciad.internal.bim.parametric.object.plane.ParametricPlaneBuilder;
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
   * Null when the visitor is built without a face; getOuterContour then returns null.
   */
  private final TLinIfcFaceBound fOuterBound;
  /**
   * Empty list by default; bounds whose contour cannot be created are dropped.
   */
  private final List<TLinIfcFaceBound> fHoleBounds;

  /**
   * Stays null until a visit method builds successfully.
   */
  private ParametricObject fParametricObject;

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
    // Fallback for every surface type that has no override of its own here.
    throw new UnsupportedEntityException(aSurface);
  }

  @Override
  public void visitIfcPlane(TLinIfcPlane aPlane) {
    ParametricPlaneBuilder lPlaneBuilder = fContext.getBIMBuilders().planeBuilders().forFeatureId(fContext.getFeatureId())
                                                     .setMaterial(fContext.getBIMMaterial(aPlane))
                                                     .setOuterContour(getOuterContour());
    // Each hole contour is cut from the plane. Without an outer bound, the outer contour passed is
    // null.
    getHoleContours().forEach(lPlaneBuilder::addHole);

    try {
      fParametricObject = lPlaneBuilder.build();
    } catch (BIMException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricPlane: {1}", aPlane, e.getMessage());
    }
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion(TLinIfcSurfaceOfLinearExtrusion aExtrusion) {

    //noinspection ConstantConditions
    if(getOuterContour() != null) {
      // A bounded extrusion or revolution is refused instead of being trimmed to its bound.
      throw new UnsupportedEntityException(aExtrusion, fOuterBound);
    }

    // The extrusion runs Depth along ExtrudedDirection and stays open at both ends because of
    // setCapped(false).
    double height = aExtrusion.getDepth().getValue();
    Vector3d lExtrudedDirection = TLcdIFCGeometricUtil.toVector(aExtrusion.getExtrudedDirection());

    ExtrusionBuilder extrusionBuilder = fContext.getBIMBuilders().extrusionBuilders().forFeatureId(fContext.getFeatureId())
                                                .setMaterial(fContext.getBIMMaterial(aExtrusion))
                                                .setCapped(false)
                                                .setDepth(height)
                                                .setDirection(lExtrudedDirection);
    getHoleContours().forEach(extrusionBuilder::addHole);

    // Only the profile's outer contour is used as the extrusion profile.
    TLcdIFCProfileDefVisitor lVisitor = new TLcdIFCProfileDefVisitor(fContext);
    aExtrusion.getSweptCurve().accept(lVisitor);
    try {
      extrusionBuilder.setProfile(lVisitor.getOuterContour());
      // The built extrusion is moved by the surface's own position; any failure is logged and
      // leaves the result null.
      fParametricObject = TLcdIFCParametricObjectUtils.transform(extrusionBuilder.build(), aExtrusion.getPosition(), fContext);
    } catch (Exception e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricExtrusion: {1}", aExtrusion, e.getMessage());
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution(TLinIfcSurfaceOfRevolution aRevolution) {
    //noinspection ConstantConditions
    if(getOuterContour() != null) {
      throw new UnsupportedEntityException(aRevolution, fOuterBound);
    }

    TLinIfcAxis1Placement axisPosition = aRevolution.getAxisPosition();
    Point3d lOrigin = TLcdIFCGeometricUtil.toPoint(axisPosition.getLocation());
    Vector3d lDirection = TLcdIFCGeometricUtil.toVector(axisPosition.getAxis());

    // The swept curve is read as contour components, which are joined into one contour before
    // sweeping.
    TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aRevolution.getSweptCurve().accept(visitor);
    try {
      ContourBuilder contourBuilder = fContext.getBIMBuilders().contourBuilders().forFeatureId(fContext.getFeatureId());
      visitor.getContourComponents().forEach(contourBuilder::add);
      BimContour contour = contourBuilder.build();
      // A full 2π turn about the axis makes a closed surface of revolution. It is left uncapped,
      // and then moved by the surface position like the extrusion.
      fParametricObject = TLcdIFCParametricObjectUtils.transform(fContext.getBIMBuilders().sweepBuilders().forFeatureId(fContext.getFeatureId())
                              .setMaterial(fContext.getBIMMaterial(aRevolution))
                              .setAngle(Math.PI * 2)
                              .setContour(contour)
                              .setAxisOrigin(lOrigin)
                              .setAxisDirection(lDirection)
                              .setCapped(false)
                              .build(), aRevolution.getPosition(), fContext);
    } catch (Exception e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricSweep: {1}", aRevolution, e.getMessage());
    }
  }

  /**
   * Returns null without an outer bound, or when no contour can be made from that bound.
   */
  private BimContour getOuterContour() {
    if (fOuterBound == null) {
      return null;
    }
    return TLcdIFCParametricObjectUtils.createContour(fOuterBound, fContext);
  }
  private List<BimContour> getHoleContours() {
    return fHoleBounds.stream()
                      .map(face -> TLcdIFCParametricObjectUtils.createContour(face, fContext))
                      .filter(Objects::nonNull)
                      .collect(Collectors.toList());
  }
}

/*
 * Converts IFC profile definitions into parametric contours that describe a 2D cross-section. Each
 * visit method reads the profile's dimensions and builds a shape in a local frame: origin at
 * (0,0,0), x axis (1,0,0), y axis (0,1,0), normal (0,0,1). Most shapes are then moved by the
 * profile's position placement through TLcdIFCParametricObjectUtils.transform. Results go into
 * shared visitor state: fOuterContour is overwritten by every visit, and holes are appended to
 * fHoles and never cleared. Hollow and with-voids variants first call the solid counterpart for
 * the outer rim and then add holes. A ParametricException is logged at debug level and the
 * remaining work for that profile is skipped.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import com.luciad.internal.bim.parametric.ParametricException;
import com.luciad.internal.bim.parametric.model.ParametricContour;
import com.luciad.internal.bim.parametric.model.contour.ParametricContourBuilder;
import com.luciad.internal.bim.parametric.model.curve.ParametricEllipse;
import com.luciad.internal.bim.parametric.model.profile.CenterLineBuilder;
import com.luciad.internal.bim.parametric.model.profile.shape.ParametricRectangleProfileContourBuilder;
import com.luciad.internal.bim.parametric.model.profile.shape.ParametricTrapeziumProfileContour;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives a profile through accept, which dispatches to the matching visit method; callers then
 * read getOuterContour and getHoles.
 */
class TLcdIFCProfileDefVisitor extends TLcdModelVisitorBase {

  /**
   * Used only for debug messages when a contour cannot be built or transformed.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCProfileDefVisitor.class);

  /**
   * Supplies the BIM builders and the feature id stamped on most contours built here.
   */
  private TLcdIFCContext fContext;

  /**
   * Holes are added by the hollow, with-voids and derived visits, and nothing removes them, so
   * successive visits on one instance accumulate holes.
   */
  private final List<ParametricContour> fHoles = new ArrayList<>();
  /**
   * Stays null until a visit completes a contour build; each later successful visit replaces it.
   */
  private ParametricContour fOuterContour;

  public TLcdIFCProfileDefVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * The contour of the outer rim of the profile.
   *
   * @return The contour of the outer rim of the profile.
   */
  public ParametricContour getOuterContour() {
    // Null if no visit has produced a contour, for example after a ParametricException before the
    // first assignment.
    return fOuterContour;
  }

  /**
   * The contours of the holes of the profile, if any.
   *
   * @return The contours of the holes of the profile. The list can be empty if no holes are present.
   */
  public List<ParametricContour> getHoles() {
    // The returned list is the visitor's own field, so additions made by later visits show up in a
    // list obtained earlier.
    return fHoles;
  }

  /**
   * Fallback for any profile kind without a more specific override below.
   */
  @Override
  public void visitIfcProfileDef(ALinIfcProfileDef aProfileDef) {
    // This is thrown rather than logged, so an unsupported profile type reaches the caller of
    // accept, unlike the build failures handled below.
    throw new UnsupportedEntityException(aProfileDef);
  }

  @Override
  public void visitIfcCircleProfileDef(TLinIfcCircleProfileDef aCircleProfileDef) {
    // The radius is used for both semi-axes, so the ellipse is a circle; radius 50 gives semi-axes
    // 50 and 50.
    double radius = aCircleProfileDef.getRadius().getValue();
    try {
      ParametricEllipse ellipse = fContext.getBIMBuilders().newEllipseBuilder().featureId(fContext.getFeatureId())
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(radius)
          .refDirection(1, 0, 0)
          .semiAxis2(radius)
          .build();
      // The contour wraps the single closed ellipse as its only component.
      fOuterContour = fContext.getBIMBuilders().newContourBuilder().featureId(fContext.getFeatureId())
          .add(ellipse)
          .build();
      // Built at the local origin first, then placed by the profile's own position.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aCircleProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      // The placeholders are filled with the profile and the exception message; a failure before
      // the assignment leaves fOuterContour as it was.
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", aCircleProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef aEllipseProfileDef) {
    // semiAxis1 lies along the reference direction (1,0,0), and semiAxis2 lies along the
    // perpendicular in-plane axis.
    double semiAxis1 = aEllipseProfileDef.getSemiAxis1().getValue();
    double semiAxis2 = aEllipseProfileDef.getSemiAxis2().getValue();
    try {
      ParametricEllipse ellipse = fContext.getBIMBuilders().newEllipseBuilder().featureId(fContext.getFeatureId())
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(semiAxis1)
          .refDirection(1, 0, 0)
          .semiAxis2(semiAxis2)
          .build();
      fOuterContour = fContext.getBIMBuilders().newContourBuilder().featureId(fContext.getFeatureId())
          .add(ellipse)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aEllipseProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", aEllipseProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcCircleHollowProfileDef(TLinIfcCircleHollowProfileDef aCircleHollowProfileDef) {
    // Builds the full outer disk by treating the hollow profile as a plain circle profile; the
    // hole is built afterwards.
    visitIfcCircleProfileDef(aCircleHollowProfileDef);

    // The inner circle is the outer radius minus the wall thickness; radius 50 and wall 5 give an
    // inner radius of 45.
    double innerRadius = aCircleHollowProfileDef.getRadius().getValue() - aCircleHollowProfileDef.getWallThickness().getValue();
    try {
      ParametricEllipse innerEllipse = fContext.getBIMBuilders().newEllipseBuilder().featureId(fContext.getFeatureId())
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(innerRadius)
          .refDirection(1, 0, 0)
          .semiAxis2(innerRadius)
          .build();
      ParametricContour aHole = fContext.getBIMBuilders().newContourBuilder().featureId(fContext.getFeatureId())
          .add(innerEllipse)
          .build();
      // The same position is applied as for the outer rim, so the hole stays concentric with it.
      aHole = TLcdIFCParametricObjectUtils.transform(aHole, aCircleHollowProfileDef.getPosition(), fContext);
      // The hole is added even when the outer contour failed, because the two are built in
      // separate try blocks.
      fHoles.add(aHole);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", aCircleHollowProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aRectangleProfileDef) {
    // Full extents along the x and y axes, not half-widths.
    double xDim = aRectangleProfileDef.getXDim().getValue();
    double yDim = aRectangleProfileDef.getYDim().getValue();
    try {
      ParametricRectangleProfileContourBuilder rectangle = fContext.getBIMBuilders().newRectangleProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .xDim(xDim)
          .yDim(yDim);
      // Picks the corner radius by subtype: rounded rectangles use their radius, hollow rectangles
      // use the optional outer fillet (0 if absent), and plain rectangles use 0.
      if (aRectangleProfileDef instanceof TLinIfcRoundedRectangleProfileDef) {
        rectangle.roundingRadius(((TLinIfcRoundedRectangleProfileDef) aRectangleProfileDef).getRoundingRadius().getValue());
      } else if (aRectangleProfileDef instanceof TLinIfcRectangleHollowProfileDef) {
        // This branch serves the outer rim of the hollow case, since
        // visitIfcRectangleHollowProfileDef delegates here first.
        rectangle.roundingRadius(getValue(((TLinIfcRectangleHollowProfileDef) aRectangleProfileDef).getOuterFilletRadius(), 0));
      } else {
        rectangle.roundingRadius(0);
      }
      // Builds the rectangle and places it in one step.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(rectangle.build(), aRectangleProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricRectangleProfileContour: {1}", aRectangleProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aRectangleHollowProfileDef) {
    // Produces the outer rim first, including its outer fillet radius; the code below only adds
    // the hole.
    visitIfcRectangleProfileDef(aRectangleHollowProfileDef);

    double wallThickness = aRectangleHollowProfileDef.getWallThickness().getValue();
    // The wall is subtracted on both sides; a 200 by 100 section with wall 10 gives an inner hole
    // of 180 by 80.
    double innerXDim = aRectangleHollowProfileDef.getXDim().getValue() - 2 * wallThickness;
    double innerYDim = aRectangleHollowProfileDef.getYDim().getValue() - 2 * wallThickness;
    // An absent inner fillet means sharp inner corners.
    double innerFilletRadius = getValue(aRectangleHollowProfileDef.getInnerFilletRadius(), 0);
    try {
      ParametricContour aHole = fContext.getBIMBuilders().newRectangleProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .xDim(innerXDim)
          .yDim(innerYDim)
          .roundingRadius(innerFilletRadius)
          .build();
      // The same placement as the outer rim keeps the hole centred inside it.
      aHole = TLcdIFCParametricObjectUtils.transform(aHole, aRectangleHollowProfileDef.getPosition(), fContext);
      fHoles.add(aHole);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricRectangleProfileContour: {1}", aRectangleHollowProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aTrapeziumProfileDef) {
    double bottomXDim = aTrapeziumProfileDef.getBottomXDim().getValue();
    double topXDim = aTrapeziumProfileDef.getTopXDim().getValue();
    double yDim = aTrapeziumProfileDef.getYDim().getValue();
    // The top edge is shifted along x by this offset relative to the bottom edge.
    double topXOffset = aTrapeziumProfileDef.getTopXOffset().getValue();
    try {
      // Uses the trapezium's static builder instead of the context builders, so no feature id is
      // set on this contour.
      fOuterContour = ParametricTrapeziumProfileContour.newBuilder()
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .bottomXDim(bottomXDim)
          .topXDim(topXDim)
          .yDim(yDim)
          .topXOffset(topXOffset)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aTrapeziumProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTrapeziumProfileContour: {1}", aTrapeziumProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcArbitraryClosedProfileDef(TLinIfcArbitraryClosedProfileDef aArbitraryClosedProfileDef) {
    // A fresh component visitor breaks the outer curve into the contour components it yields.
    TLcdIFCParametricContourComponentVisitor contourComponentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aArbitraryClosedProfileDef.getOuterCurve().accept(contourComponentVisitor);

    ParametricContourBuilder contourBuilder = fContext.getBIMBuilders().newContourBuilder().featureId(fContext.getFeatureId());
    // Components are added in the order the component visitor returns them.
    contourComponentVisitor.getContourComponents().forEach(contourBuilder::add);

    try {
      // No position transform is applied here; the contour keeps the coordinates of the curve
      // components.
      fOuterContour = contourBuilder.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", aArbitraryClosedProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcArbitraryOpenProfileDef(TLinIfcArbitraryOpenProfileDef aArbitraryOpenProfileDef) {
    TLcdIFCParametricContourComponentVisitor contourComponentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    // An open curve is handled the same way and is also stored as the outer contour.
    aArbitraryOpenProfileDef.getCurve().accept(contourComponentVisitor);

    ParametricContourBuilder contourBuilder = fContext.getBIMBuilders().newContourBuilder().featureId(fContext.getFeatureId());
    contourComponentVisitor.getContourComponents().forEach(contourBuilder::add);

    try {
      // As in the closed case, the result is not moved by any placement.
      fOuterContour = contourBuilder.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", aArbitraryOpenProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcArbitraryProfileDefWithVoids(TLinIfcArbitraryProfileDefWithVoids aArbitraryClosedProfileDefWithVoids) {
    // The outer boundary is built by the closed-profile path, which also means no placement
    // transform.
    visitIfcArbitraryClosedProfileDef(aArbitraryClosedProfileDefWithVoids);
    for (ALinIfcCurve curve : aArbitraryClosedProfileDefWithVoids.getInnerCurves()) {
      // Each inner curve gets its own component visitor, so components of different voids never
      // mix into one contour.
      TLcdIFCParametricContourComponentVisitor contourComponentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
      curve.accept(contourComponentVisitor);

      ParametricContourBuilder contourBuilder = fContext.getBIMBuilders().newContourBuilder().featureId(fContext.getFeatureId());
      contourComponentVisitor.getContourComponents().forEach(contourBuilder::add);
      // A failed void is logged and skipped, and the loop continues with the remaining inner
      // curves.
      try {
        ParametricContour aHole = contourBuilder.build();
        fHoles.add(aHole);
      } catch (ParametricException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", aArbitraryClosedProfileDefWithVoids, e.getMessage());
      }
    }
  }

  @Override
  public void visitIfcIShapeProfileDef(TLinIfcIShapeProfileDef aIShapeProfileDef) {
    double overallWidth = aIShapeProfileDef.getOverallWidth().getValue();
    double overallDepth = aIShapeProfileDef.getOverallDepth().getValue();
    double webThickness = aIShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aIShapeProfileDef.getFlangeThickness().getValue();
    // The optional fillet defaults to 0 when the attribute is absent.
    double filletRadius = getValue(aIShapeProfileDef.getFilletRadius(), 0);
    try {
      fOuterContour = fContext.getBIMBuilders().newIProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .overallDepth(overallDepth)
          .overallWidth(overallWidth)
          .webThickness(webThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(filletRadius)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aIShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricIProfileContour: {1}", aIShapeProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcAsymmetricIShapeProfileDef(TLinIfcAsymmetricIShapeProfileDef aAsymmetricIShapeProfileDef) {
    double overallDepth = aAsymmetricIShapeProfileDef.getOverallDepth().getValue();
    double webThickness = aAsymmetricIShapeProfileDef.getWebThickness().getValue();
    // The symmetric width and flange thickness attributes describe the bottom flange here.
    double bottomFlangeWidth = aAsymmetricIShapeProfileDef.getOverallWidth().getValue();
    double bottomFlangeThickness = aAsymmetricIShapeProfileDef.getFlangeThickness().getValue();
    double bottomFlangeFilletRadius = getValue(aAsymmetricIShapeProfileDef.getFilletRadius(), 0);
    double topFlangeWidth = aAsymmetricIShapeProfileDef.getTopFlangeWidth().getValue();
    // Optional top flange values fall back to the bottom flange; bottom thickness 12 with no top
    // thickness gives a top thickness of 12.
    double topFlangeThickness = getValue(aAsymmetricIShapeProfileDef.getTopFlangeThickness(), bottomFlangeThickness);
    // Falls back to bottomFlangeFilletRadius, which may itself already be the default of 0.
    double topFlangeFilletRadius = getValue(aAsymmetricIShapeProfileDef.getTopFlangeFilletRadius(), bottomFlangeFilletRadius);
    try {
      fOuterContour = fContext.getBIMBuilders().newIProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .overallDepth(overallDepth)
          .webThickness(webThickness)
          .bottomFlangeWidth(bottomFlangeWidth)
          .bottomFlangeThickness(bottomFlangeThickness)
          .bottomFlangeFilletRadius(bottomFlangeFilletRadius)
          .topFlangeWidth(topFlangeWidth)
          .topFlangeThickness(topFlangeThickness)
          .topFlangeFilletRadius(topFlangeFilletRadius)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aAsymmetricIShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricIProfileContour: {1}", aAsymmetricIShapeProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aCShapeProfileDef) {
    double depth = aCShapeProfileDef.getDepth().getValue();
    double width = aCShapeProfileDef.getWidth().getValue();
    double wallThickness = aCShapeProfileDef.getWallThickness().getValue();
    double girth = aCShapeProfileDef.getGirth().getValue();
    // The internal fillet defaults to 0 when absent.
    double internalFilletRadius = getValue(aCShapeProfileDef.getInternalFilletRadius(), 0);
    try {
      fOuterContour = fContext.getBIMBuilders().newCProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .depth(depth)
          .width(width)
          .wallThickness(wallThickness)
          .girth(girth)
          .internalFilletRadius(internalFilletRadius)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aCShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCProfileContour: {1}", aCShapeProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aUShapeProfileDef) {
    double depth = aUShapeProfileDef.getDepth().getValue();
    double width = aUShapeProfileDef.getFlangeWidth().getValue();
    // The web thickness is kept in a variable named wallThickness and passed to the builder's
    // webThickness.
    double wallThickness = aUShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aUShapeProfileDef.getFlangeThickness().getValue();
    double filletRadius = getValue(aUShapeProfileDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aUShapeProfileDef.getEdgeRadius(), 0);
    // Resolved through the plane-angle overload of getValue; an absent slope means parallel flange
    // faces.
    double flangeSlope = getValue(aUShapeProfileDef.getFlangeSlope(), 0);
    try {
      fOuterContour = fContext.getBIMBuilders().newUProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .depth(depth)
          .flangeWidth(width)
          .webThickness(wallThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(filletRadius)
          .edgeRadius(edgeRadius)
          .flangeSlope(flangeSlope)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aUShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricUProfileContour: {1}", aUShapeProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcLShapeProfileDef(TLinIfcLShapeProfileDef aLShapeProfileDef) {
    double depth = aLShapeProfileDef.getDepth().getValue();
    TLinIfcPositiveLengthMeasure widthMeasure = aLShapeProfileDef.getWidth();
    // Width is optional; when it is absent the width equals the depth, so depth 100 gives a 100 by
    // 100 equal-leg angle.
    double width = widthMeasure == null ? depth : widthMeasure.getValue();
    double thickness = aLShapeProfileDef.getThickness().getValue();
    double filletRadius = getValue(aLShapeProfileDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aLShapeProfileDef.getEdgeRadius(), 0);
    // An absent leg slope defaults to 0.
    double legSlope = getValue(aLShapeProfileDef.getLegSlope(), 0);
    try {
      fOuterContour = fContext.getBIMBuilders().newLProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .depth(depth)
          .width(width)
          .thickness(thickness)
          .filletRadius(filletRadius)
          .edgeRadius(edgeRadius)
          .legSlope(legSlope)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aLShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLProfileContour: {1}", aLShapeProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aTShapeProfileDef) {
    double depth = aTShapeProfileDef.getDepth().getValue();
    double flangeWidth = aTShapeProfileDef.getFlangeWidth().getValue();
    double webThickness = aTShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aTShapeProfileDef.getFlangeThickness().getValue();
    // Every optional radius and slope of the T shape defaults to 0 when the attribute is absent.
    double filletRadius = getValue(aTShapeProfileDef.getFilletRadius(), 0);
    double flangeEdgeRadius = getValue(aTShapeProfileDef.getFlangeEdgeRadius(), 0);
    double webEdgeRadius = getValue(aTShapeProfileDef.getWebEdgeRadius(), 0);
    double webSlope = getValue(aTShapeProfileDef.getWebSlope(), 0);
    double flangeSlope = getValue(aTShapeProfileDef.getFlangeSlope(), 0);
    try {
      fOuterContour = fContext.getBIMBuilders().newTProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .depth(depth)
          .flangeWidth(flangeWidth)
          .webThickness(webThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(filletRadius)
          .flangeEdgeRadius(flangeEdgeRadius)
          .webEdgeRadius(webEdgeRadius)
          .webSlope(webSlope)
          .flangeSlope(flangeSlope)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aTShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTProfileContour: {1}", aTShapeProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aZShapeProfileDef) {
    double depth = aZShapeProfileDef.getDepth().getValue();
    double flangeWidth = aZShapeProfileDef.getFlangeWidth().getValue();
    double webThickness = aZShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aZShapeProfileDef.getFlangeThickness().getValue();
    double filletRadius = getValue(aZShapeProfileDef.getFilletRadius(), 0);
    // The edge radius, like the fillet, defaults to 0 when absent.
    double edgeRadius = getValue(aZShapeProfileDef.getEdgeRadius(), 0);
    try {
      fOuterContour = fContext.getBIMBuilders().newZProfileBuilder().featureId(fContext.getFeatureId())
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .depth(depth)
          .flangeWidth(flangeWidth)
          .webThickness(webThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(filletRadius)
          .edgeRadius(edgeRadius)
          .build();
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aZShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricZProfileContour: {1}", aZShapeProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aDerivedProfileDef) {
    // A separate visitor keeps the parent profile's results out of this visitor's state until they
    // are transformed.
    TLcdIFCProfileDefVisitor profileDefVisitor = new TLcdIFCProfileDefVisitor(fContext);
    // The parent may be any profile kind, including another derived profile, which nests one more
    // visitor.
    aDerivedProfileDef.getParentProfile().accept(profileDefVisitor);
    try {
      // The parent's outer contour is mapped by the derived profile's operator rather than by a
      // position placement.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(profileDefVisitor.getOuterContour(), aDerivedProfileDef.getOperator(), fContext);
      for (ParametricContour hole : profileDefVisitor.getHoles()) {
        // Each parent hole gets the same operator, so the holes keep their place relative to the
        // rim.
        fHoles.add(TLcdIFCParametricObjectUtils.transform(hole, aDerivedProfileDef.getOperator(), fContext));
      }
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t transform {0}: {1}", aDerivedProfileDef, e.getMessage());
    }
  }

  @Override
  public void visitIfcCenterLineProfileDef(TLinIfcCenterLineProfileDef aCenterLineProfileDef) {
    TLcdIFCParametricContourComponentVisitor contourComponentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aCenterLineProfileDef.getCurve().accept(contourComponentVisitor);

    // The thickness is set on the builder before the centre-line components are added.
    CenterLineBuilder builder = fContext.getBIMBuilders().newCenterLineBuilder().featureId(fContext.getFeatureId())
        .thickness(aCenterLineProfileDef.getThickness().getValue());
    // The components come from the centre-line curve in the order the component visitor returns
    // them.
    contourComponentVisitor.getContourComponents().forEach(builder::add);
    try {
      // The centre-line contour is stored as the outer contour without any placement transform.
      fOuterContour = builder.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCenterLineContour: {1}", aCenterLineProfileDef, e.getMessage());
    }
  }

  /**
   * Returns the default when the optional length attribute is null; otherwise returns its value.
   */
  private double getValue(TLinIfcLengthMeasure aLengthMeasure, double aDefaultValue) {
    return aLengthMeasure == null ? aDefaultValue : aLengthMeasure.getValue();
  }

  /**
   * Same null fallback as the length overload, for optional angle attributes such as slopes.
   */
  private double getValue(TLinIfcPlaneAngleMeasure aPlaneAngleMeasure, double aDefaultValue) {
    return aPlaneAngleMeasure == null ? aDefaultValue : aPlaneAngleMeasure.getValue();
  }
}

/*
 * Converts an IFC profile definition entity into parametric contours: one outer contour plus a
 * list of hole contours. Each visit method reads the profile's dimensions, builds the shape with a
 * builder from the context in a local frame (origin at 0,0,0, x along 1,0,0, y along 0,1,0), and
 * usually then places it with the profile's position through
 * TLcdIFCParametricObjectUtils.transform. Hollow and void variants first call the matching solid
 * visit to set the outer contour and then append holes. A ParametricException in a try block is
 * logged at debug level and the method returns without rethrowing, whereas the generic fallback
 * visit throws. Callers read the results through getOuterContour and getHoles after the entity has
 * accepted this visitor.
 */
package com.luciad.internal.format.ifc.ifc4;

import com.luciad.internal.bim.parametric.ParametricException;
import com.luciad.internal.bim.parametric.geometry.ParametricContour;
import com.luciad.internal.bim.parametric.geometry.contour.ContourBuilder;
import com.luciad.internal.bim.parametric.geometry.curve.EllipseBuilder;
import com.luciad.internal.bim.parametric.geometry.curve.ParametricEllipse;
import com.luciad.internal.bim.parametric.geometry.profile.shape.CProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.LProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.RectangleProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.TProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.TrapeziumProfileContours;
import com.luciad.internal.bim.parametric.geometry.profile.shape.TrapeziumProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.UProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.ZProfileContourBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * This class makes a {@link ParametricContour} of every entity of the type IfcProfileDef
 */
class TLcdIFCProfileDefVisitor extends TLcdModelVisitorBase {

  /**
   * Used only for debug messages when a contour cannot be built or transformed.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCProfileDefVisitor.class);

  /**
   * Only ever appended to, by the hollow-circle, hollow-rectangle, voids and derived visits, so
   * holes from every visit on one instance accumulate here.
   */
  private final List<ParametricContour> fHoles = new ArrayList<>();
  /**
   * Null until some visit assigns it; each later successful visit replaces it rather than
   * combining shapes.
   */
  private ParametricContour fOuterContour;
  /**
   * Supplies the BIM builders and the feature id stamped on every builder obtained from it.
   */
  private TLcdIFCContext fContext;

  public TLcdIFCProfileDefVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * Returns null when no visit has assigned a contour, for example when the only visit's build
   * failed before the assignment.
   */
  public ParametricContour getOuterContour() {
    return fOuterContour;
  }

  /**
   * Returns the internal list itself, so changes made by the caller affect this visitor's state.
   */
  public List<ParametricContour> getHoles() {
    return fHoles;
  }

  @Override
  public void visitIfcProfileDef(TLinIfcProfileDef aDef) {
    // Reached for profile types that have no more specific override here; unlike build failures,
    // this propagates to the caller instead of being logged.
    throw new UnsupportedEntityException(aDef);
  }

  @Override
  public void visitIfcCircleProfileDef(TLinIfcCircleProfileDef aDef) {
    double radius = aDef.getRadius().getValue();

    try {
      // A circle is built as an ellipse in the XY plane, centred at the local origin, with both
      // semi-axes equal to the radius.
      ParametricEllipse ellipse = (ParametricEllipse) ((EllipseBuilder) fContext.getBIMBuilders().ellipseBuilder().featureId(fContext.getFeatureId()))
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(radius)
          .semiAxis1Direction(1, 0, 0)
          .semiAxis2(radius)
          .build();

      // The single closed curve is wrapped in a contour, because the outer contour field holds
      // contours, not curves.
      fOuterContour = (ParametricContour) ((ContourBuilder) fContext.getBIMBuilders().contourBuilder().featureId(fContext.getFeatureId()))
          .add(ellipse)
          .build();

      // Placement happens after the contour is assigned, so if the transform fails, the field
      // keeps the untransformed contour.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      // Only the message of the exception is logged, not its stack trace, and the method then
      // returns normally.
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef aDef) {
    double semiAxis1 = aDef.getSemiAxis1().getValue();
    double semiAxis2 = aDef.getSemiAxis2().getValue();

    try {
      // Same construction as the circle, except that the first semi-axis (along local x) and the
      // second can differ.
      ParametricEllipse ellipse = (ParametricEllipse) ((EllipseBuilder) fContext.getBIMBuilders().ellipseBuilder().featureId(fContext.getFeatureId()))
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(semiAxis1)
          .semiAxis1Direction(1, 0, 0)
          .semiAxis2(semiAxis2)
          .build();

      fOuterContour = (ParametricContour) ((ContourBuilder) fContext.getBIMBuilders().contourBuilder().featureId(fContext.getFeatureId()))
          .add(ellipse)
          .build();

      // The ellipse is positioned with the profile's own placement, like every parametric shape in
      // this class.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  /**
   * The hollow circle is passed as a circle profile, so the outer contour comes from the plain
   * circle visit, using the outer radius and the same position.
   */
  @Override
  public void visitIfcCircleHollowProfileDef(TLinIfcCircleHollowProfileDef aDef) {
    //add outer contour
    visitIfcCircleProfileDef(aDef);

    //add hole
    double radius = aDef.getRadius().getValue() - aDef.getWallThickness().getValue();

    // The hole is attempted even if the outer contour failed, because the two have separate try
    // blocks.
    try {
      // Hole radius is the outer radius minus the wall thickness: radius 50 with wall 5 gives a
      // hole of radius 45, concentric with the outer circle.
      ParametricEllipse ellipse = (ParametricEllipse) ((EllipseBuilder) fContext.getBIMBuilders().ellipseBuilder().featureId(fContext.getFeatureId()))
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(radius)
          .semiAxis1Direction(1, 0, 0)
          .semiAxis2(radius)
          .build();

      ParametricContour hole = (ParametricContour) ((ContourBuilder) fContext.getBIMBuilders().contourBuilder().featureId(fContext.getFeatureId()))
          .add(ellipse)
          .build();

      // The same position as the outer contour keeps the hole aligned with it.
      hole = TLcdIFCParametricObjectUtils.transform(hole, aDef.getPosition(), fContext);

      // Added only after a successful build and transform; a failure leaves the holes list
      // unchanged.
      fHoles.add(hole);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aDef) {
    double xDim = aDef.getXDim().getValue();
    double yDim = aDef.getYDim().getValue();

    try {

      // The rectangle builder is configured but not built yet, so the rounding radius can still be
      // chosen by subtype below.
      RectangleProfileContourBuilder rectangle = ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) fContext.getBIMBuilders().rectangleProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .xDim(xDim)
          .yDim(yDim);

      // Rounded rectangles use their own rounding radius. Hollow rectangles arrive here from their
      // own visit and use the outer fillet radius, or 0 when it is absent. Any other rectangle
      // gets sharp corners.
      if (aDef instanceof TLinIfcRoundedRectangleProfileDef) {
        rectangle.roundingRadius(((TLinIfcRoundedRectangleProfileDef) aDef).getRoundingRadius().getValue());
      } else if (aDef instanceof TLinIfcRectangleHollowProfileDef) {
        rectangle.roundingRadius(getValue(((TLinIfcRectangleHollowProfileDef) aDef).getOuterFilletRadius(), 0));
      } else {
        rectangle.roundingRadius(0);
      }

      // Build and transform happen in one expression, so on failure the outer contour field keeps
      // its previous value.
      fOuterContour = TLcdIFCParametricObjectUtils.transform((ParametricContour) rectangle.build(), aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricRectangleProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  /**
   * Outer shape first: the hollow rectangle goes through the plain rectangle visit, which applies
   * its outer fillet radius.
   */
  @Override
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aDef) {
    //add outer contour
    visitIfcRectangleProfileDef(aDef);

    //add hole
    double wallThickness = aDef.getWallThickness().getValue();
    // The wall is removed from both sides: xDim 200 with wall 10 gives an inner width of 180, and
    // the same holds for yDim.
    double xDim = aDef.getXDim().getValue() - 2 * wallThickness;
    double yDim = aDef.getYDim().getValue() - 2 * wallThickness;
    // An absent inner fillet radius gives an inner opening with sharp corners.
    double radius = getValue(aDef.getInnerFilletRadius(), 0);

    try {
      ParametricContour hole = (ParametricContour) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) fContext.getBIMBuilders().rectangleProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .xDim(xDim)
          .yDim(yDim)
          .roundingRadius(radius)
          .build();

      // Uses the profile position, so the hole stays centred inside the outer rectangle.
      hole = TLcdIFCParametricObjectUtils.transform(hole, aDef.getPosition(), fContext);

      fHoles.add(hole);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricRectangleProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aDef) {
    // All four trapezium dimensions are read as required values; none has a default here.
    double bottomXDim = aDef.getBottomXDim().getValue();
    double topXDim = aDef.getTopXDim().getValue();
    double yDim = aDef.getYDim().getValue();
    double topXOffset = aDef.getTopXOffset().getValue();

    try {
      // The builder here comes from TrapeziumProfileContours.newBuilder() instead of the context's
      // builders, and no feature id is set on it.
      fOuterContour = (ParametricContour) ((TrapeziumProfileContourBuilder) ((TrapeziumProfileContourBuilder) ((TrapeziumProfileContourBuilder) TrapeziumProfileContours.newBuilder()
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .bottomXDim(bottomXDim)
          .topXDim(topXDim)
          .yDim(yDim)
          .topXOffset(topXOffset)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTrapeziumProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcArbitraryClosedProfileDef(TLinIfcArbitraryClosedProfileDef aDef) {
    // A separate component visitor breaks the outer curve into contour components in the order it
    // emits them.
    TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aDef.getOuterCurve().accept(visitor);

    ContourBuilder contourBuilder = (ContourBuilder) fContext.getBIMBuilders().contourBuilder().featureId(fContext.getFeatureId());
    // Components are added outside the try block; only the final build is guarded against
    // ParametricException.
    visitor.getContourComponents().forEach(contourBuilder::add);

    try {
      // No position transform is applied here: the contour stays in the coordinates of the curve
      // itself.
      fOuterContour = (ParametricContour) contourBuilder.build();

    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcArbitraryOpenProfileDef(TLinIfcArbitraryOpenProfileDef aDef) {
    // Same path as the closed case, but on the profile's open curve; the result is still stored as
    // the outer contour.
    TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aDef.getCurve().accept(visitor);

    ContourBuilder contourBuilder = (ContourBuilder) fContext.getBIMBuilders().contourBuilder().featureId(fContext.getFeatureId());
    visitor.getContourComponents().forEach(contourBuilder::add);

    try {
      fOuterContour = (ParametricContour) contourBuilder.build();

    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcArbitraryProfileDefWithVoids(TLinIfcArbitraryProfileDefWithVoids aDef) {
    // The outer boundary is handled by the closed-profile visit, because this profile type is
    // passed as one.
    visitIfcArbitraryClosedProfileDef(aDef);

    for (ALinIfcCurve curve : aDef.getInnerCurves()) {
      // A fresh component visitor for each inner curve keeps the components of different voids
      // from mixing into one contour.
      TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
      curve.accept(visitor);

      ContourBuilder contourBuilder = (ContourBuilder) fContext.getBIMBuilders().contourBuilder().featureId(fContext.getFeatureId());
      visitor.getContourComponents().forEach(contourBuilder::add);

      try {
        // Each void becomes its own hole. A void that fails to build is logged and skipped, and
        // the loop continues with the remaining inner curves.
        fHoles.add((ParametricContour) contourBuilder.build());

      } catch (ParametricException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", new Object[]{aDef, e.getMessage()});
      }
    }
  }

  @Override
  public void visitIfcIShapeProfileDef(TLinIfcIShapeProfileDef aDef) {
    // Symmetric I-shape: both flanges share the overall width and one flange thickness.
    double xDim = aDef.getOverallWidth().getValue();
    double yDim = aDef.getOverallDepth().getValue();
    double webThickness = aDef.getWebThickness().getValue();
    double flangeThickness = aDef.getFlangeThickness().getValue();
    // An absent fillet radius means no rounding between web and flanges.
    double radius = getValue(aDef.getFilletRadius(), 0);

    try {
      // Depth and width are passed under their IFC names; the xDim and yDim locals only hold them.
      fOuterContour = (ParametricContour) ((com.luciad.internal.bim.parametric.geometry.profile.shape.IProfileContourBuilder) fContext.getBIMBuilders().iProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .overallDepth(yDim)
          .overallWidth(xDim)
          .webThickness(webThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(radius)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricIProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcAsymmetricIShapeProfileDef(TLinIfcAsymmetricIShapeProfileDef aDef) {
    // In the asymmetric I-shape, each flange has its own width and thickness, but there is no
    // single overall width.
    double yDim = aDef.getOverallDepth().getValue();
    double webThickness = aDef.getWebThickness().getValue();
    double bottomFlangeXDim = aDef.getBottomFlangeWidth().getValue();
    double bottomFlangeThickness = aDef.getBottomFlangeThickness().getValue();
    double bottomFlangeRadius = getValue(aDef.getBottomFlangeFilletRadius(), 0);
    double topFlangeXDim = aDef.getTopFlangeWidth().getValue();
    // Optional top-flange values fall back to the bottom flange: bottom thickness 12 with no top
    // thickness gives a top thickness of 12.
    double topFlangeThickness = getValue(aDef.getTopFlangeThickness(), bottomFlangeThickness);
    // If both fillet radii are absent, the bottom radius defaults to 0 and the top radius inherits
    // that 0.
    double topFlangeRadius = getValue(aDef.getTopFlangeFilletRadius(), bottomFlangeRadius);

    try {
      fOuterContour = (ParametricContour) ((com.luciad.internal.bim.parametric.geometry.profile.shape.IProfileContourBuilder) fContext.getBIMBuilders().iProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .overallDepth(yDim)
          .webThickness(webThickness)
          .bottomFlangeWidth(bottomFlangeXDim)
          .bottomFlangeThickness(bottomFlangeThickness)
          .bottomFlangeFilletRadius(bottomFlangeRadius)
          .topFlangeWidth(topFlangeXDim)
          .topFlangeThickness(topFlangeThickness)
          .topFlangeFilletRadius(topFlangeRadius)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricIProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aDef) {
    double depth = aDef.getDepth().getValue();
    double width = aDef.getWidth().getValue();
    double wallThickness = aDef.getWallThickness().getValue();
    double girth = aDef.getGirth().getValue();
    // Only the internal fillet radius is optional for the C-shape; depth, width, wall thickness
    // and girth are required.
    double radius = getValue(aDef.getInternalFilletRadius(), 0);

    try {
      fOuterContour = (ParametricContour) ((CProfileContourBuilder) ((CProfileContourBuilder) ((CProfileContourBuilder) ((CProfileContourBuilder) ((CProfileContourBuilder) fContext.getBIMBuilders().cProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .depth(depth)
          .width(width))
          .wallThickness(wallThickness)
          .girth(girth)
          .internalFilletRadius(radius)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aDef) {
    double yDim = aDef.getDepth().getValue();
    double xDim = aDef.getFlangeWidth().getValue();
    // The local named wallThickness holds the web thickness and is passed as such.
    double wallThickness = aDef.getWebThickness().getValue();
    double flangeThickness = aDef.getFlangeThickness().getValue();
    double radius = getValue(aDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aDef.getEdgeRadius(), 0);
    // Flange slope is a plane angle measure, so it goes through the angle overload of getValue;
    // absent means flanges parallel to the local x axis.
    double flangeSlope = getValue(aDef.getFlangeSlope(), 0);

    try {
      fOuterContour = (ParametricContour) ((UProfileContourBuilder) ((UProfileContourBuilder) ((UProfileContourBuilder) ((UProfileContourBuilder) fContext.getBIMBuilders().uProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .depth(yDim)
          .flangeWidth(xDim)
          .webThickness(wallThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(radius)
          .edgeRadius(edgeRadius)
          .flangeSlope(flangeSlope)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricUProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcLShapeProfileDef(TLinIfcLShapeProfileDef aDef) {
    double yDim = aDef.getDepth().getValue();
    TLinIfcPositiveLengthMeasure width = aDef.getWidth();
    // An absent width gives equal legs: depth 100 with no width yields a 100 by 100 angle.
    double xDim = (width == null) ? yDim : width.getValue().doubleValue();
    double thickness = aDef.getThickness().getValue();
    double radius = getValue(aDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aDef.getEdgeRadius(), 0);
    // An absent leg slope defaults to 0, like the fillet and edge radii above.
    double legSlope = getValue(aDef.getLegSlope(), 0);

    try {
      fOuterContour = (ParametricContour) ((LProfileContourBuilder) ((LProfileContourBuilder) ((LProfileContourBuilder) ((LProfileContourBuilder) ((LProfileContourBuilder) fContext.getBIMBuilders().lProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .depth(yDim)
          .width(xDim))
          .thickness(thickness)
          .filletRadius(radius)
          .edgeRadius(edgeRadius)
          .legSlope(legSlope)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aDef) {
    double yDim = aDef.getDepth().getValue();
    double xDim = aDef.getFlangeWidth().getValue();
    double wallThickness = aDef.getWebThickness().getValue();
    double flangeThickness = aDef.getFlangeThickness().getValue();
    // Every radius and slope of the T-shape is optional and defaults to 0, so a minimal entity
    // gives a sharp-cornered T with square legs.
    double radius = getValue(aDef.getFilletRadius(), 0);
    double flangeEdgeRadius = getValue(aDef.getFlangeEdgeRadius(), 0);
    double webEdgeRadius = getValue(aDef.getWebEdgeRadius(), 0);
    double webSlope = getValue(aDef.getWebSlope(), 0);
    double flangeSlope = getValue(aDef.getFlangeSlope(), 0);

    try {
      fOuterContour = (ParametricContour) ((TProfileContourBuilder) ((TProfileContourBuilder) ((TProfileContourBuilder) ((TProfileContourBuilder) fContext.getBIMBuilders().tProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .depth(yDim)
          .flangeWidth(xDim)
          .webThickness(wallThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(radius)
          .flangeEdgeRadius(flangeEdgeRadius)
          .webEdgeRadius(webEdgeRadius)
          .webSlope(webSlope)
          .flangeSlope(flangeSlope)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aDef) {
    double yDim = aDef.getDepth().getValue();
    double xDim = aDef.getFlangeWidth().getValue();
    double wallThickness = aDef.getWebThickness().getValue();
    double flangeThickness = aDef.getFlangeThickness().getValue();
    // The Z-shape has no slope parameters; only its fillet and edge radii are optional.
    double radius = getValue(aDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aDef.getEdgeRadius(), 0);

    try {
      fOuterContour = (ParametricContour) ((ZProfileContourBuilder) ((ZProfileContourBuilder) ((ZProfileContourBuilder) ((ZProfileContourBuilder) fContext.getBIMBuilders().zProfileContourBuilder()
          .featureId(fContext.getFeatureId()))
          .location(0, 0, 0))
          .xDirection(1, 0, 0))
          .yDirection(0, 1, 0))
          .depth(yDim)
          .flangeWidth(xDim)
          .webThickness(wallThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(radius)
          .edgeRadius(edgeRadius)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricZProfileContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aDef) {
    // A fresh visitor builds the parent profile, so the parent's outer contour and holes stay
    // apart from this visitor's fields until they are transformed.
    TLcdIFCProfileDefVisitor visitor = new TLcdIFCProfileDefVisitor(fContext);

    aDef.getParentProfile().accept(visitor);

    try {
      // The derived profile's operator is applied instead of a position; the parent visit has
      // already applied the parent's own placement, where it has one.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(visitor.getOuterContour(), aDef.getOperator(), fContext);

      // Holes are transformed inside the same try block, so a failure stops the loop. Holes
      // already added stay, and the remaining ones are dropped.
      for (ParametricContour hole : visitor.getHoles()) {
        fHoles.add(TLcdIFCParametricObjectUtils.transform(hole, aDef.getOperator(), fContext));
      }
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t transform {0}: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcCenterLineProfileDef(TLinIfcCenterLineProfileDef aDef) {
    TLcdIFCParametricContourComponentVisitor visitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    // The centre-line curve is decomposed the same way as an arbitrary profile's curve.
    aDef.getCurve().accept(visitor);

    // The thickness is set before the components are added; the builder then turns the centre line
    // into a closed contour of that thickness.
    com.luciad.internal.bim.parametric.geometry.profile.CenterLineContourBuilder centerLine = ((com.luciad.internal.bim.parametric.geometry.profile.CenterLineContourBuilder) fContext.getBIMBuilders().centerLineContourBuilder()
        .featureId(fContext.getFeatureId()))
        .thickness(aDef.getThickness().getValue());
    visitor.getContourComponents().forEach(centerLine::addComponent);

    try {
      // As with the arbitrary profiles, no position transform is applied here.
      fOuterContour = (ParametricContour) centerLine.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCenterLineContour: {1}", new Object[]{aDef, e.getMessage()});
    }
  }

  /**
   * Null means the optional IFC attribute is absent; otherwise the measure's numeric value is
   * unwrapped to a double.
   */
  private double getValue(TLinIfcLengthMeasure aMeasure, double aDefault) {
    return (aMeasure == null) ? aDefault : aMeasure.getValue().doubleValue();
  }

  /**
   * Same rule for angle measures; a separate overload is needed because the two measure types
   * differ.
   */
  private double getValue(TLinIfcPlaneAngleMeasure aMeasure, double aDefault) {
    return (aMeasure == null) ? aDefault : aMeasure.getValue().doubleValue();
  }
}

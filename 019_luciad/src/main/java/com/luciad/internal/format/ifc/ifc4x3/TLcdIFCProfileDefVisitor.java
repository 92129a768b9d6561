/*
 * Turns one IFC profile definition into a parametric outer contour and a list of hole contours,
 * which the caller reads through the getters after the profile has accepted this visitor. Each
 * visit method reads the entity's dimensions and builds the shape with a builder taken from the
 * shared context and tagged with the context's feature id. For the parametric shapes it then moves
 * the result by the profile's position. Hollow and with-voids kinds first run their parent visit
 * to fill the outer contour, then append holes. Derived profiles recurse through a fresh visitor.
 * Build failures are only logged at debug level, while the base profile kind throws.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import com.luciad.internal.bim.parametric.ParametricException;
import com.luciad.internal.bim.parametric.geometry.ParametricContour;
import com.luciad.internal.bim.parametric.geometry.contour.ParametricContourBuilder;
import com.luciad.internal.bim.parametric.geometry.curve.ParametricEllipse;
import com.luciad.internal.bim.parametric.geometry.curve.ParametricEllipseBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.ParametricCenterLineContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.CProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.IProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.LProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.ParametricTrapeziumProfileContour;
import com.luciad.internal.bim.parametric.geometry.profile.shape.RectangleProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.TProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.UProfileContourBuilder;
import com.luciad.internal.bim.parametric.geometry.profile.shape.ZProfileContourBuilder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor whose state is the result of the last visited profile: the outer contour is overwritten
 * by every successful visit, but holes are only ever appended. Each profile therefore needs its
 * own instance, which is what visitIfcDerivedProfileDef does for its parent profile.
 */
class TLcdIFCProfileDefVisitor
    extends TLcdModelVisitorBase {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdIFCProfileDefVisitor.class);

  /**
   * Shared conversion context that supplies the BIM builders and the feature id; it is also handed
   * to every transform call and to the nested component and profile visitors.
   */
  private TLcdIFCContext fContext;

  /**
   * Stays null until a visit builds a contour; a failed build leaves the previous value in place.
   */
  private ParametricContour fOuterContour;
  /**
   * Filled only by the hollow, with-voids and derived visits, in the order the holes are built.
   */
  private final List<ParametricContour> fHoles = new ArrayList<>();

  public TLcdIFCProfileDefVisitor(TLcdIFCContext aContext) {
    fContext = aContext;
  }

  /**
   * The outer contour of the profile.
   * It is possible that no outer contour could be built, in which case {@code null} is returned.
   */
  public ParametricContour getOuterContour() {
    return fOuterContour;
  }

  /**
   * The list of holes in the profile.
   * The returned list will contain as many entries as can be built.
   */
  public List<ParametricContour> getHoles() {
    // The field itself is returned rather than a copy, so a caller holding it sees any holes added
    // later by this visitor.
    return fHoles;
  }

  @Override
  public void visitIfcProfileDef(TLinIfcProfileDef aProfileDef) {
    // Unlike the build failures in the other methods, which are only logged, this throws, so the
    // caller learns that the profile kind has no conversion.
    throw new UnsupportedEntityException(aProfileDef);
  }

  @Override
  public void visitIfcCircleProfileDef(TLinIfcCircleProfileDef aCircleProfileDef) {
    // Dimensions are read before the try block, so only a ParametricException from building or
    // transforming is caught and logged.
    double radius = aCircleProfileDef.getRadius().getValue();
    try {
      // An ellipse in the local XY plane, centred at the origin with normal +Z, whose two equal
      // semi-axes make it a circle; the cast restores the ellipse builder type after featureId so
      // the shape setters can be chained.
      ParametricEllipse ellipse = ((ParametricEllipseBuilder) fContext.getBIMBuilders()
          .ellipseBuilder().featureId(fContext.getFeatureId()))
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(radius)
          .referenceDirection(1, 0, 0)
          .semiAxis2(radius)
          .build();
      // Wraps the single closed ellipse as the only component of the contour.
      fOuterContour = ((ParametricContourBuilder) fContext.getBIMBuilders()
          .contourBuilder().featureId(fContext.getFeatureId()))
          .addComponent(ellipse)
          .build();

      // The circle is built in profile coordinates and then placed by the profile's position. If
      // this transform throws, fOuterContour keeps the untransformed contour assigned just above.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aCircleProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aCircleProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef aEllipseProfileDef) {
    double semiAxis1 = aEllipseProfileDef.getSemiAxis1().getValue();
    double semiAxis2 = aEllipseProfileDef.getSemiAxis2().getValue();
    try {
      // Same construction as the circle except the two semi-axes differ; semiAxis1 is paired with
      // reference direction (1, 0, 0).
      ParametricEllipse ellipse = ((ParametricEllipseBuilder) fContext.getBIMBuilders()
          .ellipseBuilder().featureId(fContext.getFeatureId()))
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(semiAxis1)
          .referenceDirection(1, 0, 0)
          .semiAxis2(semiAxis2)
          .build();
      fOuterContour = ((ParametricContourBuilder) fContext.getBIMBuilders()
          .contourBuilder().featureId(fContext.getFeatureId()))
          .addComponent(ellipse)
          .build();

      // As with the circle, a failing transform leaves the untransformed ellipse contour in
      // fOuterContour.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aEllipseProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aEllipseProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcCircleHollowProfileDef(TLinIfcCircleHollowProfileDef aCircleHollowProfileDef) {
    // The hollow entity is passed to the plain circle visit, which builds the outer circle from
    // the full radius. A failure there is logged independently, and the hole is still attempted.
    visitIfcCircleProfileDef(aCircleHollowProfileDef);
    // Inner radius is outer radius minus wall thickness, e.g. radius 100 and wall 10 give 90. A
    // wall equal to or thicker than the radius yields zero or a negative value, which is passed to
    // the builder unchecked here.
    double innerRadius = aCircleHollowProfileDef.getRadius().getValue() - aCircleHollowProfileDef.getWallThickness().getValue();
    try {
      ParametricEllipse innerEllipse = ((ParametricEllipseBuilder) fContext.getBIMBuilders()
          .ellipseBuilder().featureId(fContext.getFeatureId()))
          .center(0, 0, 0)
          .normal(0, 0, 1)
          .semiAxis1(innerRadius)
          .referenceDirection(1, 0, 0)
          .semiAxis2(innerRadius)
          .build();

      ParametricContour hole = ((ParametricContourBuilder) fContext.getBIMBuilders()
          .contourBuilder().featureId(fContext.getFeatureId()))
          .addComponent(innerEllipse)
          .build();

      // The same position as the outer circle is applied, so the hole stays concentric with it.
      hole = TLcdIFCParametricObjectUtils.transform(hole, aCircleHollowProfileDef.getPosition(), fContext);
      // Added only when both the build and the transform succeed, so a failure adds nothing to the
      // holes.
      fHoles.add(hole);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricEllipse: {1}", new Object[]{aCircleHollowProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aRectangleProfileDef) {
    double xDim = aRectangleProfileDef.getXDim().getValue();
    double yDim = aRectangleProfileDef.getYDim().getValue();
    try {
      // Rectangle in profile coordinates at the origin with axes +X and +Y; the nested casts keep
      // the rectangle builder type through the inherited setters.
      RectangleProfileContourBuilder rectangularProfileContour = ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) fContext.getBIMBuilders()
          .rectangleProfileContourBuilder().featureId(fContext.getFeatureId())
      )
          .origin(0, 0, 0))
          .xAxis(1, 0, 0))
          .yAxis(0, 1, 0))
          .xDim(xDim)
          .yDim(yDim);
      // The rounding radius depends on the runtime subtype. A rounded rectangle uses its own
      // radius, a hollow one uses its outer fillet radius or 0 when absent, and a plain rectangle
      // uses 0.
      if (aRectangleProfileDef instanceof TLinIfcRoundedRectangleProfileDef) {
        rectangularProfileContour.roundingRadius(((TLinIfcRoundedRectangleProfileDef) aRectangleProfileDef).getRoundingRadius().getValue());
      } else if (aRectangleProfileDef instanceof TLinIfcRectangleHollowProfileDef) {
        rectangularProfileContour.roundingRadius(getValue(((TLinIfcRectangleHollowProfileDef) aRectangleProfileDef).getOuterFilletRadius(), 0));
      } else {
        rectangularProfileContour.roundingRadius(0.0);
      }

      // Build and transform happen in one expression, so unlike the circle case fOuterContour is
      // left untouched when either step fails.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(rectangularProfileContour.build(), aRectangleProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricRectangleProfileContour: {1}", new Object[]{aRectangleProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aRectangleHollowProfileDef) {
    // Builds the outer rectangle through the plain visit, which takes the hollow branch and rounds
    // it with the outer fillet radius.
    visitIfcRectangleProfileDef(aRectangleHollowProfileDef);

    double wallThickness = aRectangleHollowProfileDef.getWallThickness().getValue();
    // The wall is removed from both sides of each dimension, e.g. 200 x 100 with wall 10 gives an
    // inner 180 x 80 rectangle.
    double innerXDim = aRectangleHollowProfileDef.getXDim().getValue() - 2 * wallThickness;
    double innerYDim = aRectangleHollowProfileDef.getYDim().getValue() - 2 * wallThickness;
    // An absent inner fillet radius gives sharp inner corners.
    double innerFilletRadius = getValue(aRectangleHollowProfileDef.getInnerFilletRadius(), 0);
    try {
      ParametricContour profileContour = ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) ((RectangleProfileContourBuilder) fContext.getBIMBuilders()
          .rectangleProfileContourBuilder().featureId(fContext.getFeatureId())
      )
          .origin(0, 0, 0))
          .xAxis(1, 0, 0))
          .yAxis(0, 1, 0))
          .xDim(innerXDim)
          .yDim(innerYDim)
          .roundingRadius(innerFilletRadius)
          .build();
      // Uses the same position as the outer rectangle so the hole lines up with it.
      profileContour = TLcdIFCParametricObjectUtils.transform(profileContour, aRectangleHollowProfileDef.getPosition(), fContext);
      fHoles.add(profileContour);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricRectangleProfileContour: {1}", new Object[]{aRectangleHollowProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aTrapeziumProfileDef) {
    double bottomXDim = aTrapeziumProfileDef.getBottomXDim().getValue();
    double topXDim = aTrapeziumProfileDef.getTopXDim().getValue();
    double yDim = aTrapeziumProfileDef.getYDim().getValue();
    double topXOffset = aTrapeziumProfileDef.getTopXOffset().getValue();
    try {
      // Made through the static newBuilder rather than the context's builders, so this contour
      // gets no feature id. topXOffset shifts the top edge along X relative to the bottom edge.
      fOuterContour = ParametricTrapeziumProfileContour.newBuilder()
          .origin(0, 0, 0)
          .xAxis(1, 0, 0)
          .yAxis(0, 1, 0)
          .bottomXDim(bottomXDim)
          .topXDim(topXDim)
          .yDim(yDim)
          .topXOffset(topXOffset)
          .build();

      // If the transform throws, fOuterContour keeps the untransformed trapezium built above.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aTrapeziumProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTrapeziumProfileContour: {1}", new Object[]{aTrapeziumProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcArbitraryClosedProfileDef(TLinIfcArbitraryClosedProfileDef aArbitraryClosedProfileDef) {
    // The nested visitor breaks the outer curve into contour components, which are read back after
    // accept returns.
    TLcdIFCParametricContourComponentVisitor componentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aArbitraryClosedProfileDef.getOuterCurve().accept(componentVisitor);

    ParametricContourBuilder builder = fContext.getBIMBuilders()
        .contourBuilder().featureId(fContext.getFeatureId());
    // Components are added in the order the component visitor produced them.
    componentVisitor.getContourComponents().forEach(builder::addComponent);

    try {
      // No position transform is applied here, so the curve's own coordinates are used as they
      // are.
      fOuterContour = builder.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", new Object[]{aArbitraryClosedProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcArbitraryOpenProfileDef(TLinIfcArbitraryOpenProfileDef aArbitraryOpenProfileDef) {
    // Same flow as the closed profile: the open curve's components become the outer contour,
    // untransformed.
    TLcdIFCParametricContourComponentVisitor componentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aArbitraryOpenProfileDef.getCurve().accept(componentVisitor);

    ParametricContourBuilder profileBuilder = fContext.getBIMBuilders()
        .contourBuilder().featureId(fContext.getFeatureId());
    componentVisitor.getContourComponents().forEach(profileBuilder::addComponent);

    try {
      fOuterContour = profileBuilder.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", new Object[]{aArbitraryOpenProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcArbitraryProfileDefWithVoids(TLinIfcArbitraryProfileDefWithVoids aArbitraryIfcProfileDefWithVoids) {
    // Sets the outer contour through the closed-profile visit, which this entity can be passed to
    // as a subtype.
    visitIfcArbitraryClosedProfileDef(aArbitraryIfcProfileDefWithVoids);
    for (ALinIfcCurve curve : aArbitraryIfcProfileDefWithVoids.getInnerCurves()) {
      // A fresh component visitor per inner curve keeps each hole's components separate.
      TLcdIFCParametricContourComponentVisitor componentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
      curve.accept(componentVisitor);

      ParametricContourBuilder profileBuilder = fContext.getBIMBuilders()
          .contourBuilder().featureId(fContext.getFeatureId());
      componentVisitor.getContourComponents().forEach(profileBuilder::addComponent);

      try {
        // A failed hole is logged and skipped, and the remaining inner curves are still converted.
        fHoles.add(profileBuilder.build());
      } catch (ParametricException e) {
        LOGGER.debug("Couldn''t convert {0} into a ParametricContour: {1}", new Object[]{aArbitraryIfcProfileDefWithVoids, e.getMessage()});
      }
    }
  }

  @Override
  public void visitIfcIShapeProfileDef(TLinIfcIShapeProfileDef aIShapeProfileDef) {
    double overallWidth = aIShapeProfileDef.getOverallWidth().getValue();
    double overallDepth = aIShapeProfileDef.getOverallDepth().getValue();
    double webThickness = aIShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aIShapeProfileDef.getFlangeThickness().getValue();
    // An absent fillet radius gives sharp web-to-flange corners.
    double filletRadius = getValue(aIShapeProfileDef.getFilletRadius(), 0);
    try {
      // Symmetric I-section placed at the origin with +X and +Y directions; one width, flange
      // thickness and fillet radius serve both flanges.
      fOuterContour = ((IProfileContourBuilder) fContext.getBIMBuilders()
          .iProfileContourBuilder().featureId(fContext.getFeatureId()))
          .location(0, 0, 0)
          .xDirection(1, 0, 0)
          .yDirection(0, 1, 0)
          .overallDepth(overallDepth)
          .overallWidth(overallWidth)
          .webThickness(webThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(filletRadius)
          .build();

      // If the transform throws, fOuterContour keeps the untransformed I-profile.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aIShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricIProfileContour: {1}", new Object[]{aIShapeProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcAsymmetricIShapeProfileDef(TLinIfcAsymmetricIShapeProfileDef aAsymmetricProfileDef) {
    double overallDepth = aAsymmetricProfileDef.getOverallDepth().getValue();
    double webThickness = aAsymmetricProfileDef.getWebThickness().getValue();

    double bottomFlangeWidth = aAsymmetricProfileDef.getBottomFlangeWidth().getValue();
    double bottomFlangeThickness = aAsymmetricProfileDef.getBottomFlangeThickness().getValue();

    double bottomFilletRadius = getValue(aAsymmetricProfileDef.getBottomFlangeFilletRadius(), 0);

    double topFlangeWidth = aAsymmetricProfileDef.getTopFlangeWidth().getValue();
    // An absent top flange thickness copies the bottom one, e.g. bottom 12 with no top value gives
    // 12 for both.
    double topFlangeThickness = getValue(aAsymmetricProfileDef.getTopFlangeThickness(), bottomFlangeThickness);

    // An absent top fillet copies the bottom fillet, which itself defaults to 0, so with neither
    // given both are 0.
    double topFilletRadius = getValue(aAsymmetricProfileDef.getTopFlangeFilletRadius(), bottomFilletRadius);
    try {
      // Same I-profile builder as the symmetric case, but each flange is set separately.
      fOuterContour = ((IProfileContourBuilder) fContext.getBIMBuilders()
          .iProfileContourBuilder().featureId(fContext.getFeatureId()))
          .location(0, 0, 0)
          .xDirection(1, 0, 0)
          .yDirection(0, 1, 0)
          .overallDepth(overallDepth)
          .webThickness(webThickness)
          .bottomFlangeWidth(bottomFlangeWidth)
          .bottomFlangeThickness(bottomFlangeThickness)
          .bottomFlangeFilletRadius(bottomFilletRadius)
          .topFlangeWidth(topFlangeWidth)
          .topFlangeThickness(topFlangeThickness)
          .topFlangeFilletRadius(topFilletRadius)
          .build();

      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aAsymmetricProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricIProfileContour: {1}", new Object[]{aAsymmetricProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aCShapeProfileDef) {
    double depth = aCShapeProfileDef.getDepth().getValue();
    double width = aCShapeProfileDef.getWidth().getValue();
    double wallThickness = aCShapeProfileDef.getWallThickness().getValue();
    double girth = aCShapeProfileDef.getGirth().getValue();
    // Only the internal fillet is optional and defaults to 0; depth, width, wall thickness and
    // girth are required here.
    double internalFilletRadius = getValue(aCShapeProfileDef.getInternalFilletRadius(), 0);
    try {
      fOuterContour = ((CProfileContourBuilder) ((CProfileContourBuilder) ((CProfileContourBuilder) ((CProfileContourBuilder) ((CProfileContourBuilder) fContext.getBIMBuilders()
          .cProfileContourBuilder().featureId(fContext.getFeatureId()))
          .origin(0, 0, 0))
          .xAxis(1, 0, 0))
          .yAxis(0, 1, 0))
          .depth(depth)
          .width(width)
          .wallThickness(wallThickness)
          .girth(girth)
          .internalFilletRadius(internalFilletRadius))
          .build();

      // If the transform throws, fOuterContour keeps the untransformed C-profile.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aCShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCProfileContour: {1}", new Object[]{aCShapeProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aUShapeProfileDef) {
    double depth = aUShapeProfileDef.getDepth().getValue();
    double flangeWidth = aUShapeProfileDef.getFlangeWidth().getValue();
    double webThickness = aUShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aUShapeProfileDef.getFlangeThickness().getValue();
    double filletRadius = getValue(aUShapeProfileDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aUShapeProfileDef.getEdgeRadius(), 0);
    // Flange slope is a plane angle and so goes through the angle overload of getValue; a missing
    // slope means parallel flange faces.
    double flangeSlope = getValue(aUShapeProfileDef.getFlangeSlope(), 0);
    try {
      fOuterContour = ((UProfileContourBuilder) ((UProfileContourBuilder) ((UProfileContourBuilder) ((UProfileContourBuilder) fContext.getBIMBuilders()
          .uProfileContourBuilder().featureId(fContext.getFeatureId()))
          .origin(0, 0, 0))
          .xAxis(1, 0, 0))
          .yAxis(0, 1, 0))
          .depth(depth)
          .flangeWidth(flangeWidth)
          .webThickness(webThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(filletRadius)
          .edgeRadius(edgeRadius)
          .flangeSlope(flangeSlope)
          .build();

      // If the transform throws, fOuterContour keeps the untransformed U-profile.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aUShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricUProfileContour: {1}", new Object[]{aUShapeProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcLShapeProfileDef(TLinIfcLShapeProfileDef aLShapeProfileDef) {
    double depth = aLShapeProfileDef.getDepth().getValue();
    TLinIfcPositiveLengthMeasure w = aLShapeProfileDef.getWidth();
    // A missing width makes both legs equal, e.g. depth 80 with no width gives an 80 x 80 angle.
    double width = w == null ? depth : w.getValue();
    double thickness = aLShapeProfileDef.getThickness().getValue();
    double filletRadius = getValue(aLShapeProfileDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aLShapeProfileDef.getEdgeRadius(), 0);
    // Leg slope uses the angle overload and defaults to 0.
    double legSlope = getValue(aLShapeProfileDef.getLegSlope(), 0);
    try {
      fOuterContour = ((LProfileContourBuilder) ((LProfileContourBuilder) ((LProfileContourBuilder) ((LProfileContourBuilder) ((LProfileContourBuilder) fContext.getBIMBuilders()
          .lProfileContourBuilder().featureId(fContext.getFeatureId()))
          .origin(0, 0, 0))
          .xAxis(1, 0, 0))
          .yAxis(0, 1, 0))
          .depth(depth)
          .width(width)
          .thickness(thickness)
          .filletRadius(filletRadius)
          .edgeRadius(edgeRadius)
          .legSlope(legSlope))
          .build();

      // If the transform throws, fOuterContour keeps the untransformed L-profile.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aLShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricLProfileContour: {1}", new Object[]{aLShapeProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aTShapeProfileDef) {
    double depth = aTShapeProfileDef.getDepth().getValue();
    double flangeWidth = aTShapeProfileDef.getFlangeWidth().getValue();
    double webThickness = aTShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aTShapeProfileDef.getFlangeThickness().getValue();
    // The two radii and both slopes are optional and each defaults to 0.
    double filletRadius = getValue(aTShapeProfileDef.getFilletRadius(), 0);
    double flangeEdgeRadius = getValue(aTShapeProfileDef.getFlangeEdgeRadius(), 0);
    double webEdgeRadius = getValue(aTShapeProfileDef.getWebEdgeRadius(), 0);
    double webSlope = getValue(aTShapeProfileDef.getWebSlope(), 0);
    double flangeSlope = getValue(aTShapeProfileDef.getFlangeSlope(), 0);
    try {
      fOuterContour = ((TProfileContourBuilder) ((TProfileContourBuilder) ((TProfileContourBuilder) ((TProfileContourBuilder) fContext.getBIMBuilders()
          .tProfileContourBuilder().featureId(fContext.getFeatureId()))
          .origin(0, 0, 0))
          .xAxis(1, 0, 0))
          .yAxis(0, 1, 0))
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

      // If the transform throws, fOuterContour keeps the untransformed T-profile.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aTShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricTProfileContour: {1}", new Object[]{aTShapeProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aZShapeProfileDef) {
    double depth = aZShapeProfileDef.getDepth().getValue();
    double flangeWidth = aZShapeProfileDef.getFlangeWidth().getValue();
    double webThickness = aZShapeProfileDef.getWebThickness().getValue();
    double flangeThickness = aZShapeProfileDef.getFlangeThickness().getValue();
    // Only the fillet and edge radii are optional, both defaulting to 0.
    double filletRadius = getValue(aZShapeProfileDef.getFilletRadius(), 0);
    double edgeRadius = getValue(aZShapeProfileDef.getEdgeRadius(), 0);
    try {
      fOuterContour = ((ZProfileContourBuilder) ((ZProfileContourBuilder) ((ZProfileContourBuilder) ((ZProfileContourBuilder) fContext.getBIMBuilders()
          .zProfileContourBuilder().featureId(fContext.getFeatureId()))
          .origin(0, 0, 0))
          .xAxis(1, 0, 0))
          .yAxis(0, 1, 0))
          .depth(depth)
          .flangeWidth(flangeWidth)
          .webThickness(webThickness)
          .flangeThickness(flangeThickness)
          .filletRadius(filletRadius)
          .edgeRadius(edgeRadius)
          .build();

      // If the transform throws, fOuterContour keeps the untransformed Z-profile.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(fOuterContour, aZShapeProfileDef.getPosition(), fContext);
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricZProfileContour: {1}", new Object[]{aZShapeProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aDerivedProfileDef) {
    // A separate visitor converts the parent, so the parent's outer contour and holes do not mix
    // with this visitor's state before the operator is applied.
    TLcdIFCProfileDefVisitor parentProfileVisitor = new TLcdIFCProfileDefVisitor(fContext);
    aDerivedProfileDef.getParentProfile().accept(parentProfileVisitor);
    try {
      // The parent's contours are moved by the derived profile's operator, not by a position. If
      // this transform throws, the loop below never runs and no holes are added.
      fOuterContour = TLcdIFCParametricObjectUtils.transform(parentProfileVisitor.getOuterContour(), aDerivedProfileDef.getOperator(), fContext);

      for (ParametricContour h : parentProfileVisitor.getHoles()) {
        // Holes are transformed one by one; if one throws, the holes added before it remain in
        // fHoles.
        fHoles.add(TLcdIFCParametricObjectUtils.transform(h, aDerivedProfileDef.getOperator(), fContext));
      }
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t transform {0}: {1}", new Object[]{aDerivedProfileDef, e.getMessage()});
    }
  }

  @Override
  public void visitIfcCenterLineProfileDef(TLinIfcCenterLineProfileDef aCenterLineProfileDef) {
    TLcdIFCParametricContourComponentVisitor componentVisitor = new TLcdIFCParametricContourComponentVisitor(fContext);
    aCenterLineProfileDef.getCurve().accept(componentVisitor);

    // The curve components are added as the center line, and the profile's thickness is set on the
    // builder; no position transform follows.
    ParametricCenterLineContourBuilder lineBuilder = ((ParametricCenterLineContourBuilder) fContext.getBIMBuilders()
        .centerLineContourBuilder()
        .featureId(fContext.getFeatureId()))
        .thickness(aCenterLineProfileDef.getThickness().getValue());
    componentVisitor.getContourComponents().forEach(lineBuilder::addComponent);

    try {
      fOuterContour = lineBuilder.build();
    } catch (ParametricException e) {
      LOGGER.debug("Couldn''t convert {0} into a ParametricCenterLineContour: {1}", new Object[]{aCenterLineProfileDef, e.getMessage()});
    }
  }

  /**
   * Optional length measures arrive as null when absent, and null yields the caller's default,
   * e.g. a null fillet radius with default 0 gives 0.
   */
  private double getValue(TLinIfcLengthMeasure aLengthMeasure, double aDefaultValue) {
    return aLengthMeasure == null ? aDefaultValue : aLengthMeasure.getValue();
  }

  /**
   * Same null-to-default rule for optional plane angles such as the slopes; a separate overload is
   * needed because the angle type is a different measure type.
   */
  private double getValue(TLinIfcPlaneAngleMeasure aPlaneAngleMeasure, double aDefaultValue) {
    return aPlaneAngleMeasure == null ? aDefaultValue : aPlaneAngleMeasure.getValue();
  }
}

package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

/**
 * Model visitor that walks the attributes of IFC entities and lets each non-null attribute accept this visitor.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcConstraint(ALinIfcConstraint aLinIfcConstraint) {
    TLinIfcLabel name = aLinIfcConstraint.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aLinIfcConstraint.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcLabel constraintSource = aLinIfcConstraint.getConstraintSource();
    if (constraintSource != null) {
      constraintSource.accept(this);
    }
    ILinIfcActorSelect creatingActor = aLinIfcConstraint.getCreatingActor();
    if (creatingActor != null) {
      creatingActor.accept(this);
    }
    ILinIfcDateTimeSelect creationTime = aLinIfcConstraint.getCreationTime();
    if (creationTime != null) {
      creationTime.accept(this);
    }
    TLinIfcLabel userDefinedGrade = aLinIfcConstraint.getUserDefinedGrade();
    if (userDefinedGrade != null) {
      userDefinedGrade.accept(this);
    }
  }

  @Override
  public void visitIfcConstraintAggregationRelationship(TLinIfcConstraintAggregationRelationship aLinIfcConstraintAggregationRelationship) {
    TLinIfcLabel name = aLinIfcConstraintAggregationRelationship.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aLinIfcConstraintAggregationRelationship.getDescription();
    if (description != null) {
      description.accept(this);
    }
    ALinIfcConstraint relatingConstraint = aLinIfcConstraintAggregationRelationship.getRelatingConstraint();
    if (relatingConstraint != null) {
      relatingConstraint.accept(this);
    }
    // This is a List, so related constraints are visited in list order. The Set collections
    // elsewhere follow their set's iteration order instead.
    List relatedConstraints = aLinIfcConstraintAggregationRelationship.getRelatedConstraints();
    if (relatedConstraints != null) {
      // Only the list reference is checked for null. A null element reaches accept and throws
      // NullPointerException. An empty list visits nothing.
      for (Object relatedConstraint : relatedConstraints) {
        // The raw List is cast element by element. An element of another type fails here with
        // ClassCastException, and the constraints after it in the list are not visited.
        ALinIfcConstraint constraint = (ALinIfcConstraint) relatedConstraint;
        constraint.accept(this);
      }
    }
  }

  @Override
  public void visitIfcConstraintClassificationRelationship(TLinIfcConstraintClassificationRelationship aLinIfcConstraintClassificationRelationship) {
    ALinIfcConstraint classifiedConstraint = aLinIfcConstraintClassificationRelationship.getClassifiedConstraint();
    if (classifiedConstraint != null) {
      classifiedConstraint.accept(this);
    }
    Set relatedClassifications = aLinIfcConstraintClassificationRelationship.getRelatedClassifications();
    if (relatedClassifications != null) {
      for (Object relatedClassification : relatedClassifications) {
        ILinIfcClassificationNotationSelect classification = (ILinIfcClassificationNotationSelect) relatedClassification;
        classification.accept(this);
      }
    }
  }

  /**
   * Enumeration values have no attributes, so nothing is visited. Override this to act on the
   * value itself.
   */
  @Override
  public void visitIfcConstraintEnum(ELinIfcConstraintEnum aLinIfcConstraintEnum) {
  }

  @Override
  public void visitIfcConstraintRelationship(TLinIfcConstraintRelationship aLinIfcConstraintRelationship) {
    TLinIfcLabel name = aLinIfcConstraintRelationship.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aLinIfcConstraintRelationship.getDescription();
    if (description != null) {
      description.accept(this);
    }
    ALinIfcConstraint relatingConstraint = aLinIfcConstraintRelationship.getRelatingConstraint();
    if (relatingConstraint != null) {
      relatingConstraint.accept(this);
    }
    Set relatedConstraints = aLinIfcConstraintRelationship.getRelatedConstraints();
    if (relatedConstraints != null) {
      for (Object relatedConstraint : relatedConstraints) {
        ALinIfcConstraint constraint = (ALinIfcConstraint) relatedConstraint;
        constraint.accept(this);
      }
    }
  }

  @Override
  public void visitIfcConstructionEquipmentResource(TLinIfcConstructionEquipmentResource aLinIfcConstructionEquipmentResource) {
    // Subtype methods delegate to the supertype method first, so inherited attributes are visited
    // before the subtype's own. A subclass that overrides a supertype method changes what every
    // subtype reaches through it.
    visitIfcConstructionResource(aLinIfcConstructionEquipmentResource);

  }

  @Override
  public void visitIfcConstructionMaterialResource(TLinIfcConstructionMaterialResource aLinIfcConstructionMaterialResource) {
    // Inherited construction resource attributes come first, then suppliers, then the usage ratio.
    visitIfcConstructionResource(aLinIfcConstructionMaterialResource);
    Set suppliers = aLinIfcConstructionMaterialResource.getSuppliers();
    if (suppliers != null) {
      // Suppliers come from a Set, so their visiting order follows that set's iteration order. The
      // raw elements are cast as in the constraint lists, with the same ClassCastException and
      // NullPointerException behaviour.
      for (Object supplier : suppliers) {
        ILinIfcActorSelect actor = (ILinIfcActorSelect) supplier;
        actor.accept(this);
      }
    }
    TLinIfcRatioMeasure usageRatio = aLinIfcConstructionMaterialResource.getUsageRatio();
    if (usageRatio != null) {
      usageRatio.accept(this);
    }
  }

  @Override
  public void visitIfcConstructionProductResource(TLinIfcConstructionProductResource aLinIfcConstructionProductResource) {
    visitIfcConstructionResource(aLinIfcConstructionProductResource);

  }

  @Override
  public void visitIfcConstructionResource(ALinIfcConstructionResource aLinIfcConstructionResource) {
    // The chain continues into visitIfcResource, so its attributes are visited before the resource
    // identifier, group and base quantity.
    visitIfcResource(aLinIfcConstructionResource);
    TLinIfcIdentifier resourceIdentifier = aLinIfcConstructionResource.getResourceIdentifier();
    if (resourceIdentifier != null) {
      resourceIdentifier.accept(this);
    }
    TLinIfcLabel resourceGroup = aLinIfcConstructionResource.getResourceGroup();
    if (resourceGroup != null) {
      resourceGroup.accept(this);
    }
    TLinIfcMeasureWithUnit baseQuantity = aLinIfcConstructionResource.getBaseQuantity();
    if (baseQuantity != null) {
      baseQuantity.accept(this);
    }
  }

  /**
   * Leaf measure: the walk stops here. Subclasses that need measure values must override this
   * method.
   */
  @Override
  public void visitIfcContextDependentMeasure(TLinIfcContextDependentMeasure aLinIfcContextDependentMeasure) {
  }

  @Override
  public void visitIfcContextDependentUnit(TLinIfcContextDependentUnit aLinIfcContextDependentUnit) {
    // Named-unit attributes are visited before this unit's own name.
    visitIfcNamedUnit(aLinIfcContextDependentUnit);
    TLinIfcLabel name = aLinIfcContextDependentUnit.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcControl(ALinIfcControl aLinIfcControl) {
    // Adds no attributes of its own. It only forwards, so cost items and schedules reach the
    // object-level attributes through this chain.
    visitIfcObject(aLinIfcControl);

  }

  @Override
  public void visitIfcControllerType(TLinIfcControllerType aLinIfcControllerType) {
    visitIfcDistributionControlElementType(aLinIfcControllerType);

  }

  @Override
  public void visitIfcControllerTypeEnum(ELinIfcControllerTypeEnum aLinIfcControllerTypeEnum) {
  }

  @Override
  public void visitIfcConversionBasedUnit(TLinIfcConversionBasedUnit aLinIfcConversionBasedUnit) {
    // The named unit first, then the name, then the conversion factor. The factor is a
    // measure-with-unit and is walked further through its own accept.
    visitIfcNamedUnit(aLinIfcConversionBasedUnit);
    TLinIfcLabel name = aLinIfcConversionBasedUnit.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcMeasureWithUnit conversionFactor = aLinIfcConversionBasedUnit.getConversionFactor();
    if (conversionFactor != null) {
      conversionFactor.accept(this);
    }
  }

  @Override
  public void visitIfcCooledBeamType(TLinIfcCooledBeamType aLinIfcCooledBeamType) {
    visitIfcEnergyConversionDeviceType(aLinIfcCooledBeamType);

  }

  @Override
  public void visitIfcCooledBeamTypeEnum(ELinIfcCooledBeamTypeEnum aLinIfcCooledBeamTypeEnum) {
  }

  @Override
  public void visitIfcCoolingTowerType(TLinIfcCoolingTowerType aLinIfcCoolingTowerType) {
    visitIfcEnergyConversionDeviceType(aLinIfcCoolingTowerType);

  }

  @Override
  public void visitIfcCoolingTowerTypeEnum(ELinIfcCoolingTowerTypeEnum aLinIfcCoolingTowerTypeEnum) {
  }

  /**
   * Not a subtype visit: only the hour and minute offsets are visited here.
   */
  @Override
  public void visitIfcCoordinatedUniversalTimeOffset(TLinIfcCoordinatedUniversalTimeOffset aLinIfcCoordinatedUniversalTimeOffset) {
    TLinIfcHourInDay hourOffset = aLinIfcCoordinatedUniversalTimeOffset.getHourOffset();
    if (hourOffset != null) {
      hourOffset.accept(this);
    }
    TLinIfcMinuteInHour minuteOffset = aLinIfcCoordinatedUniversalTimeOffset.getMinuteOffset();
    if (minuteOffset != null) {
      minuteOffset.accept(this);
    }
  }

  @Override
  public void visitIfcCostItem(TLinIfcCostItem aLinIfcCostItem) {
    visitIfcControl(aLinIfcCostItem);

  }

  @Override
  public void visitIfcCostSchedule(TLinIfcCostSchedule aLinIfcCostSchedule) {
    // Control and object attributes are visited first, then the schedule's own actors, dates,
    // status, target users and ID in that order.
    visitIfcControl(aLinIfcCostSchedule);
    ILinIfcActorSelect submittedBy = aLinIfcCostSchedule.getSubmittedBy();
    if (submittedBy != null) {
      submittedBy.accept(this);
    }
    ILinIfcActorSelect preparedBy = aLinIfcCostSchedule.getPreparedBy();
    if (preparedBy != null) {
      preparedBy.accept(this);
    }
    ILinIfcDateTimeSelect submittedOn = aLinIfcCostSchedule.getSubmittedOn();
    if (submittedOn != null) {
      submittedOn.accept(this);
    }
    TLinIfcLabel status = aLinIfcCostSchedule.getStatus();
    if (status != null) {
      status.accept(this);
    }
    // Target users are a Set and follow its iteration order. Each element must be an actor select,
    // or the cast throws.
    Set targetUsers = aLinIfcCostSchedule.getTargetUsers();
    if (targetUsers != null) {
      for (Object targetUser : targetUsers) {
        ILinIfcActorSelect actor = (ILinIfcActorSelect) targetUser;
        actor.accept(this);
      }
    }
    ILinIfcDateTimeSelect updateDate = aLinIfcCostSchedule.getUpdateDate();
    if (updateDate != null) {
      updateDate.accept(this);
    }
    TLinIfcIdentifier id = aLinIfcCostSchedule.getID();
    if (id != null) {
      id.accept(this);
    }
  }

  @Override
  public void visitIfcCostScheduleTypeEnum(ELinIfcCostScheduleTypeEnum aLinIfcCostScheduleTypeEnum) {
  }

  @Override
  public void visitIfcCostValue(TLinIfcCostValue aLinIfcCostValue) {
    // Applied-value attributes are visited before the cost type and condition.
    visitIfcAppliedValue(aLinIfcCostValue);
    TLinIfcLabel costType = aLinIfcCostValue.getCostType();
    if (costType != null) {
      costType.accept(this);
    }
    TLinIfcText condition = aLinIfcCostValue.getCondition();
    if (condition != null) {
      condition.accept(this);
    }
  }

  @Override
  public void visitIfcCountMeasure(TLinIfcCountMeasure aLinIfcCountMeasure) {
  }

  @Override
  public void visitIfcCovering(TLinIfcCovering aLinIfcCovering) {
    visitIfcBuildingElement(aLinIfcCovering);

  }

  @Override
  public void visitIfcCoveringType(TLinIfcCoveringType aLinIfcCoveringType) {
    visitIfcBuildingElementType(aLinIfcCoveringType);

  }

  @Override
  public void visitIfcCoveringTypeEnum(ELinIfcCoveringTypeEnum aLinIfcCoveringTypeEnum) {
  }

  @Override
  public void visitIfcCraneRailAShapeProfileDef(TLinIfcCraneRailAShapeProfileDef aLinIfcCraneRailAShapeProfileDef) {
    // Profile-def attributes come first, then each dimension in getter order. Dimensions that are
    // null are skipped, so partly filled profiles do not throw.
    visitIfcParameterizedProfileDef(aLinIfcCraneRailAShapeProfileDef);
    TLinIfcPositiveLengthMeasure overallHeight = aLinIfcCraneRailAShapeProfileDef.getOverallHeight();
    if (overallHeight != null) {
      overallHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseWidth2 = aLinIfcCraneRailAShapeProfileDef.getBaseWidth2();
    if (baseWidth2 != null) {
      baseWidth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure radius = aLinIfcCraneRailAShapeProfileDef.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
    TLinIfcPositiveLengthMeasure headWidth = aLinIfcCraneRailAShapeProfileDef.getHeadWidth();
    if (headWidth != null) {
      headWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth2 = aLinIfcCraneRailAShapeProfileDef.getHeadDepth2();
    if (headDepth2 != null) {
      headDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth3 = aLinIfcCraneRailAShapeProfileDef.getHeadDepth3();
    if (headDepth3 != null) {
      headDepth3.accept(this);
    }
    TLinIfcPositiveLengthMeasure webThickness = aLinIfcCraneRailAShapeProfileDef.getWebThickness();
    if (webThickness != null) {
      webThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseWidth4 = aLinIfcCraneRailAShapeProfileDef.getBaseWidth4();
    if (baseWidth4 != null) {
      baseWidth4.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth1 = aLinIfcCraneRailAShapeProfileDef.getBaseDepth1();
    if (baseDepth1 != null) {
      baseDepth1.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth2 = aLinIfcCraneRailAShapeProfileDef.getBaseDepth2();
    if (baseDepth2 != null) {
      baseDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth3 = aLinIfcCraneRailAShapeProfileDef.getBaseDepth3();
    if (baseDepth3 != null) {
      baseDepth3.accept(this);
    }
    TLinIfcPositiveLengthMeasure centreOfGravityInY = aLinIfcCraneRailAShapeProfileDef.getCentreOfGravityInY();
    if (centreOfGravityInY != null) {
      centreOfGravityInY.accept(this);
    }
  }

  @Override
  public void visitIfcCraneRailFShapeProfileDef(TLinIfcCraneRailFShapeProfileDef aLinIfcCraneRailFShapeProfileDef) {
    // Same pattern as the A-shape rail, with the F-shape's shorter set of dimensions.
    visitIfcParameterizedProfileDef(aLinIfcCraneRailFShapeProfileDef);
    TLinIfcPositiveLengthMeasure overallHeight = aLinIfcCraneRailFShapeProfileDef.getOverallHeight();
    if (overallHeight != null) {
      overallHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure headWidth = aLinIfcCraneRailFShapeProfileDef.getHeadWidth();
    if (headWidth != null) {
      headWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure radius = aLinIfcCraneRailFShapeProfileDef.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth2 = aLinIfcCraneRailFShapeProfileDef.getHeadDepth2();
    if (headDepth2 != null) {
      headDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth3 = aLinIfcCraneRailFShapeProfileDef.getHeadDepth3();
    if (headDepth3 != null) {
      headDepth3.accept(this);
    }
    TLinIfcPositiveLengthMeasure webThickness = aLinIfcCraneRailFShapeProfileDef.getWebThickness();
    if (webThickness != null) {
      webThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth1 = aLinIfcCraneRailFShapeProfileDef.getBaseDepth1();
    if (baseDepth1 != null) {
      baseDepth1.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth2 = aLinIfcCraneRailFShapeProfileDef.getBaseDepth2();
    if (baseDepth2 != null) {
      baseDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure centreOfGravityInY = aLinIfcCraneRailFShapeProfileDef.getCentreOfGravityInY();
    if (centreOfGravityInY != null) {
      centreOfGravityInY.accept(this);
    }
  }

  @Override
  public void visitIfcCrewResource(TLinIfcCrewResource aLinIfcCrewResource) {
    visitIfcConstructionResource(aLinIfcCrewResource);

  }

  @Override
  public void visitIfcCsgPrimitive3D(ALinIfcCsgPrimitive3D aLinIfcCsgPrimitive3D) {
    // The primitive's placement is visited after the geometric representation item attributes.
    visitIfcGeometricRepresentationItem(aLinIfcCsgPrimitive3D);
    TLinIfcAxis2Placement3D position = aLinIfcCsgPrimitive3D.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  /**
   * Select types are visited as leaves here. Nothing beyond the select is reached through this
   * method.
   */
  @Override
  public void visitIfcCsgSelect(ILinIfcCsgSelect aLinIfcCsgSelect) {
  }

  @Override
  public void visitIfcCsgSolid(TLinIfcCsgSolid aLinIfcCsgSolid) {
    // The tree root is reached through its own accept. What is visited below it depends on the
    // concrete type of the root.
    visitIfcSolidModel(aLinIfcCsgSolid);
    ILinIfcCsgSelect treeRootExpression = aLinIfcCsgSolid.getTreeRootExpression();
    if (treeRootExpression != null) {
      treeRootExpression.accept(this);
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aLinIfcCShapeProfileDef) {
    // Profile-def attributes first, then the C-shape dimensions in getter order.
    visitIfcParameterizedProfileDef(aLinIfcCShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aLinIfcCShapeProfileDef.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
    TLinIfcPositiveLengthMeasure width = aLinIfcCShapeProfileDef.getWidth();
    if (width != null) {
      width.accept(this);
    }
    TLinIfcPositiveLengthMeasure wallThickness = aLinIfcCShapeProfileDef.getWallThickness();
    if (wallThickness != null) {
      wallThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure girth = aLinIfcCShapeProfileDef.getGirth();
    if (girth != null) {
      girth.accept(this);
    }
    TLinIfcPositiveLengthMeasure internalFilletRadius = aLinIfcCShapeProfileDef.getInternalFilletRadius();
    if (internalFilletRadius != null) {
      internalFilletRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure centreOfGravityInX = aLinIfcCShapeProfileDef.getCentreOfGravityInX();
    if (centreOfGravityInX != null) {
      centreOfGravityInX.accept(this);
    }
  }

  @Override
  public void visitIfcCurrencyEnum(ELinIfcCurrencyEnum aLinIfcCurrencyEnum) {
  }

  @Override
  public void visitIfcCurrencyRelationship(TLinIfcCurrencyRelationship aLinIfcCurrencyRelationship) {
    // Not a subtype visit. Both monetary units, the rate, its date and time and its source are
    // visited when non-null.
    TLinIfcMonetaryUnit relatingMonetaryUnit = aLinIfcCurrencyRelationship.getRelatingMonetaryUnit();
    if (relatingMonetaryUnit != null) {
      relatingMonetaryUnit.accept(this);
    }
    TLinIfcMonetaryUnit relatedMonetaryUnit = aLinIfcCurrencyRelationship.getRelatedMonetaryUnit();
    if (relatedMonetaryUnit != null) {
      relatedMonetaryUnit.accept(this);
    }
    TLinIfcPositiveRatioMeasure exchangeRate = aLinIfcCurrencyRelationship.getExchangeRate();
    if (exchangeRate != null) {
      exchangeRate.accept(this);
    }
    TLinIfcDateAndTime rateDateTime = aLinIfcCurrencyRelationship.getRateDateTime();
    if (rateDateTime != null) {
      rateDateTime.accept(this);
    }
    TLinIfcLibraryInformation rateSource = aLinIfcCurrencyRelationship.getRateSource();
    if (rateSource != null) {
      rateSource.accept(this);
    }
  }

  @Override
  public void visitIfcCurtainWall(TLinIfcCurtainWall aLinIfcCurtainWall) {
    visitIfcBuildingElement(aLinIfcCurtainWall);

  }

  @Override
  public void visitIfcCurtainWallType(TLinIfcCurtainWallType aLinIfcCurtainWallType) {
    visitIfcBuildingElementType(aLinIfcCurtainWallType);

  }

  @Override
  public void visitIfcCurtainWallTypeEnum(ELinIfcCurtainWallTypeEnum aLinIfcCurtainWallTypeEnum) {
  }

  @Override
  public void visitIfcCurvatureMeasure(TLinIfcCurvatureMeasure aLinIfcCurvatureMeasure) {
  }

  @Override
  public void visitIfcCurve(ALinIfcCurve aLinIfcCurve) {
    // Adds no attributes. It only forwards, so curve subtypes rely on this for the representation
    // item attributes.
    visitIfcGeometricRepresentationItem(aLinIfcCurve);
  }

  @Override
  public void visitIfcCurveBoundedPlane(TLinIfcCurveBoundedPlane aLinIfcCurveBoundedPlane) {
    // Bounded-surface attributes first, then the basis plane, the outer boundary and each inner
    // boundary.
    visitIfcBoundedSurface(aLinIfcCurveBoundedPlane);
    TLinIfcPlane basisSurface = aLinIfcCurveBoundedPlane.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    ALinIfcCurve outerBoundary = aLinIfcCurveBoundedPlane.getOuterBoundary();
    if (outerBoundary != null) {
      outerBoundary.accept(this);
    }
    // Inner boundaries are a Set, so their order is not tied to how the file listed them. Each
    // element must be a curve.
    Set innerBoundaries = aLinIfcCurveBoundedPlane.getInnerBoundaries();
    if (innerBoundaries != null) {
      for (Object innerBoundary : innerBoundaries) {
        ALinIfcCurve curve = (ALinIfcCurve) innerBoundary;
        curve.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveFontOrScaledCurveFontSelect(ILinIfcCurveFontOrScaledCurveFontSelect aLinIfcCurveFontOrScaledCurveFontSelect) {
  }

  @Override
  public void visitIfcCurveOrEdgeCurve(ILinIfcCurveOrEdgeCurve aLinIfcCurveOrEdgeCurve) {
  }

  @Override
  public void visitIfcCurveStyle(TLinIfcCurveStyle aLinIfcCurveStyle) {
    // Presentation-style attributes come first, then font, width and colour.
    visitIfcPresentationStyle(aLinIfcCurveStyle);
    ILinIfcCurveFontOrScaledCurveFontSelect curveFont = aLinIfcCurveStyle.getCurveFont();
    if (curveFont != null) {
      curveFont.accept(this);
    }
    ILinIfcSizeSelect curveWidth = aLinIfcCurveStyle.getCurveWidth();
    if (curveWidth != null) {
      curveWidth.accept(this);
    }
    ILinIfcColour curveColour = aLinIfcCurveStyle.getCurveColour();
    if (curveColour != null) {
      curveColour.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFont(TLinIfcCurveStyleFont aLinIfcCurveStyleFont) {
    TLinIfcLabel name = aLinIfcCurveStyleFont.getName();
    if (name != null) {
      name.accept(this);
    }
    // The pattern list is a List, so patterns are visited in list order. Each element must be a
    // curve style font pattern.
    List patternList = aLinIfcCurveStyleFont.getPatternList();
    if (patternList != null) {
      for (Object aPatternList : patternList) {
        TLinIfcCurveStyleFontPattern pattern = (TLinIfcCurveStyleFontPattern) aPatternList;
        pattern.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveStyleFontAndScaling(TLinIfcCurveStyleFontAndScaling aLinIfcCurveStyleFontAndScaling) {
    // Not a subtype visit. It covers only the name, the font select and the scaling.
    TLinIfcLabel name = aLinIfcCurveStyleFontAndScaling.getName();
    if (name != null) {
      name.accept(this);
    }
    ILinIfcCurveStyleFontSelect curveFont = aLinIfcCurveStyleFontAndScaling.getCurveFont();
    if (curveFont != null) {
      curveFont.accept(this);
    }
    TLinIfcPositiveRatioMeasure curveFontScaling = aLinIfcCurveStyleFontAndScaling.getCurveFontScaling();
    if (curveFontScaling != null) {
      curveFontScaling.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontPattern(TLinIfcCurveStyleFontPattern aLinIfcCurveStyleFontPattern) {
    TLinIfcLengthMeasure visibleSegmentLength = aLinIfcCurveStyleFontPattern.getVisibleSegmentLength();
    if (visibleSegmentLength != null) {
      visibleSegmentLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure invisibleSegmentLength = aLinIfcCurveStyleFontPattern.getInvisibleSegmentLength();
    if (invisibleSegmentLength != null) {
      invisibleSegmentLength.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontSelect(ILinIfcCurveStyleFontSelect aLinIfcCurveStyleFontSelect) {
  }

  @Override
  public void visitIfcDamperType(TLinIfcDamperType aLinIfcDamperType) {
    visitIfcFlowControllerType(aLinIfcDamperType);

  }

  @Override
  public void visitIfcDamperTypeEnum(ELinIfcDamperTypeEnum aLinIfcDamperTypeEnum) {
  }

  @Override
  public void visitIfcDataOriginEnum(ELinIfcDataOriginEnum aLinIfcDataOriginEnum) {
  }

  @Override
  public void visitIfcDateAndTime(TLinIfcDateAndTime aLinIfcDateAndTime) {
    TLinIfcCalendarDate dateComponent = aLinIfcDateAndTime.getDateComponent();
    if (dateComponent != null) {
      dateComponent.accept(this);
    }
    TLinIfcLocalTime timeComponent = aLinIfcDateAndTime.getTimeComponent();
    if (timeComponent != null) {
      timeComponent.accept(this);
    }
  }

  @Override
  public void visitIfcDateTimeSelect(ILinIfcDateTimeSelect aLinIfcDateTimeSelect) {
  }

  @Override
  public void visitIfcDayInMonthNumber(TLinIfcDayInMonthNumber aLinIfcDayInMonthNumber) {
  }

  @Override
  public void visitIfcDaylightSavingHour(TLinIfcDaylightSavingHour aLinIfcDaylightSavingHour) {
  }

  @Override
  public void visitIfcDefinedSymbol(TLinIfcDefinedSymbol aLinIfcDefinedSymbol) {
    visitIfcGeometricRepresentationItem(aLinIfcDefinedSymbol);
    ILinIfcDefinedSymbolSelect definition = aLinIfcDefinedSymbol.getDefinition();
    if (definition != null) {
      definition.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D target = aLinIfcDefinedSymbol.getTarget();
    if (target != null) {
      target.accept(this);
    }
  }

  @Override
  public void visitIfcDefinedSymbolSelect(ILinIfcDefinedSymbolSelect aLinIfcDefinedSymbolSelect) {
  }

  @Override
  public void visitIfcDerivedMeasureValue(ILinIfcDerivedMeasureValue aLinIfcDerivedMeasureValue) {
  }

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aLinIfcDerivedProfileDef) {
    // Base profile attributes come first. The parent profile is then walked through its own
    // accept. A chain of derived profiles recurses once per level.
    visitIfcProfileDef(aLinIfcDerivedProfileDef);
    ALinIfcProfileDef parentProfile = aLinIfcDerivedProfileDef.getParentProfile();
    if (parentProfile != null) {
      parentProfile.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D operator = aLinIfcDerivedProfileDef.getOperator();
    if (operator != null) {
      operator.accept(this);
    }
    TLinIfcLabel label = aLinIfcDerivedProfileDef.getLabel();
    if (label != null) {
      label.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnit(TLinIfcDerivedUnit aLinIfcDerivedUnit) {
    // Unit elements are a Set. Each must be a derived unit element, or the cast throws
    // ClassCastException.
    Set elements = aLinIfcDerivedUnit.getElements();
    if (elements != null) {
      for (Object element : elements) {
        TLinIfcDerivedUnitElement unitElement = (TLinIfcDerivedUnitElement) element;
        unitElement.accept(this);
      }
    }
    TLinIfcLabel userDefinedType = aLinIfcDerivedUnit.getUserDefinedType();
    if (userDefinedType != null) {
      userDefinedType.accept(this);
    }
  }

}

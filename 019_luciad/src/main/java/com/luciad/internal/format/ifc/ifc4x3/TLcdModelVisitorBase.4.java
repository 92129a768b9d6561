package com.luciad.internal.format.ifc.ifc4x3;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Base implementation of the model visitor: visits the attributes of IFC entities and, where an
// entity has a supertype, first hands it to the visit method of that supertype.
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcCooledBeamType(TLinIfcCooledBeamType aIfcCooledBeamType) {
    // Passes the cooled beam type on to the energy conversion device type visit, so an override of
    // that supertype method also sees every cooled beam type.
    visitIfcEnergyConversionDeviceType(aIfcCooledBeamType);
  }

  @Override
  public void visitIfcCooledBeamTypeEnum(ELinIfcCooledBeamTypeEnum aIfcCooledBeamTypeEnum) {}

  @Override
  public void visitIfcCoolingTower(TLinIfcCoolingTower aIfcCoolingTower) {
    visitIfcEnergyConversionDevice(aIfcCoolingTower);
  }

  @Override
  public void visitIfcCoolingTowerType(TLinIfcCoolingTowerType aIfcCoolingTowerType) {
    visitIfcEnergyConversionDeviceType(aIfcCoolingTowerType);
  }

  @Override
  public void visitIfcCoolingTowerTypeEnum(ELinIfcCoolingTowerTypeEnum aIfcCoolingTowerTypeEnum) {}

  @Override
  public void visitIfcCoordinateOperation(ALinIfcCoordinateOperation aIfcCoordinateOperation) {
    // The coordinate operation has no supertype call here, so only its own source and target
    // reference systems are walked, source first.
    ILinIfcCoordinateReferenceSystemSelect sourceCRS = aIfcCoordinateOperation.getSourceCRS();
    if (sourceCRS != null) {
      // The source is a select value, so accept dispatches to whichever concrete visit method
      // matches the runtime type rather than to the select method below.
      sourceCRS.accept(this);
    }
    ALinIfcCoordinateReferenceSystem targetCRS = aIfcCoordinateOperation.getTargetCRS();
    if (targetCRS != null) {
      targetCRS.accept(this);
    }
  }

  @Override
  public void visitIfcCoordinateReferenceSystem(ALinIfcCoordinateReferenceSystem aIfcCoordinateReferenceSystem) {
    // Name, description and geodetic datum are each optional here; a null attribute is skipped
    // rather than visited.
    TLinIfcLabel name = aIfcCoordinateReferenceSystem.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aIfcCoordinateReferenceSystem.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcIdentifier geodeticDatum = aIfcCoordinateReferenceSystem.getGeodeticDatum();
    if (geodeticDatum != null) {
      geodeticDatum.accept(this);
    }
  }

  @Override
  public void visitIfcCoordinateReferenceSystemSelect(ILinIfcCoordinateReferenceSystemSelect aIfcCoordinateReferenceSystemSelect) {}

  @Override
  public void visitIfcCosineSpiral(TLinIfcCosineSpiral aIfcCosineSpiral) {
    // Supertype attributes of the spiral are visited before the cosine and constant terms, so a
    // subclass sees inherited attributes first.
    visitIfcSpiral(aIfcCosineSpiral);
    TLinIfcLengthMeasure cosineTerm = aIfcCosineSpiral.getCosineTerm();
    if (cosineTerm != null) {
      cosineTerm.accept(this);
    }
    TLinIfcLengthMeasure constantTerm = aIfcCosineSpiral.getConstantTerm();
    if (constantTerm != null) {
      constantTerm.accept(this);
    }
  }

  @Override
  public void visitIfcCostItem(TLinIfcCostItem aIfcCostItem) {
    // The control attributes come before the cost values and quantities, keeping the
    // supertype-first order used throughout this class.
    visitIfcControl(aIfcCostItem);
    // Raw lists are used, so each element is cast on retrieval; an element of another type would
    // raise a ClassCastException inside the loop.
    List costValues = aIfcCostItem.getCostValues();
    if (costValues != null) {
      // A null list is skipped entirely, while an empty list simply yields no visits.
      for (
          Iterator iterator = costValues.iterator();
          iterator.hasNext();) {
        // A null element in the list would fail with a NullPointerException on the accept call,
        // since only the list itself is null-checked.
        TLinIfcCostValue item = (TLinIfcCostValue) iterator.next();
        item.accept(this);
      }
    }
    List costQuantities = aIfcCostItem.getCostQuantities();
    if (costQuantities != null) {
      for (
          Iterator iterator = costQuantities.iterator();
          iterator.hasNext();) {
        // Cost quantities are typed by their abstract physical quantity class; accept picks the
        // concrete visit method.
        ALinIfcPhysicalQuantity item = (ALinIfcPhysicalQuantity) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCostItemTypeEnum(ELinIfcCostItemTypeEnum aIfcCostItemTypeEnum) {}

  @Override
  public void visitIfcCostSchedule(TLinIfcCostSchedule aIfcCostSchedule) {
    // Status and both date attributes are visited after the control attributes, each only when
    // set.
    visitIfcControl(aIfcCostSchedule);
    TLinIfcLabel status = aIfcCostSchedule.getStatus();
    if (status != null) {
      status.accept(this);
    }
    TLinIfcDateTime submittedOn = aIfcCostSchedule.getSubmittedOn();
    if (submittedOn != null) {
      submittedOn.accept(this);
    }
    TLinIfcDateTime updateDate = aIfcCostSchedule.getUpdateDate();
    if (updateDate != null) {
      updateDate.accept(this);
    }
  }

  @Override
  public void visitIfcCostScheduleTypeEnum(ELinIfcCostScheduleTypeEnum aIfcCostScheduleTypeEnum) {}

  @Override
  public void visitIfcCostValue(TLinIfcCostValue aIfcCostValue) {
    // The cost value adds nothing beyond the applied value attributes, so visiting it is the same
    // as visiting an applied value.
    visitIfcAppliedValue(aIfcCostValue);
  }

  @Override
  public void visitIfcCountMeasure(TLinIfcCountMeasure aIfcCountMeasure) {}

  @Override
  public void visitIfcCourse(TLinIfcCourse aIfcCourse) {
    visitIfcBuiltElement(aIfcCourse);
  }

  @Override
  public void visitIfcCourseType(TLinIfcCourseType aIfcCourseType) {
    visitIfcBuiltElementType(aIfcCourseType);
  }

  @Override
  public void visitIfcCourseTypeEnum(ELinIfcCourseTypeEnum aIfcCourseTypeEnum) {}

  @Override
  public void visitIfcCovering(TLinIfcCovering aIfcCovering) {
    visitIfcBuiltElement(aIfcCovering);
  }

  @Override
  public void visitIfcCoveringType(TLinIfcCoveringType aIfcCoveringType) {
    visitIfcBuiltElementType(aIfcCoveringType);
  }

  @Override
  public void visitIfcCoveringTypeEnum(ELinIfcCoveringTypeEnum aIfcCoveringTypeEnum) {}

  @Override
  public void visitIfcCrewResource(TLinIfcCrewResource aIfcCrewResource) {
    visitIfcConstructionResource(aIfcCrewResource);
  }

  @Override
  public void visitIfcCrewResourceType(TLinIfcCrewResourceType aIfcCrewResourceType) {
    visitIfcConstructionResourceType(aIfcCrewResourceType);
  }

  @Override
  public void visitIfcCrewResourceTypeEnum(ELinIfcCrewResourceTypeEnum aIfcCrewResourceTypeEnum) {}

  @Override
  public void visitIfcCsgPrimitive3D(ALinIfcCsgPrimitive3D aIfcCsgPrimitive3D) {
    // Position is visited after the geometric representation item attributes and only when
    // present.
    visitIfcGeometricRepresentationItem(aIfcCsgPrimitive3D);
    TLinIfcAxis2Placement3D position = aIfcCsgPrimitive3D.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  @Override
  public void visitIfcCsgSelect(ILinIfcCsgSelect aIfcCsgSelect) {}

  @Override
  public void visitIfcCsgSolid(TLinIfcCsgSolid aIfcCsgSolid) {
    visitIfcSolidModel(aIfcCsgSolid);
    // The tree root is a select, so its concrete type decides which visit method handles the
    // expression.
    ILinIfcCsgSelect treeRootExpression = aIfcCsgSolid.getTreeRootExpression();
    if (treeRootExpression != null) {
      treeRootExpression.accept(this);
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aIfcCShapeProfileDef) {
    // The five profile dimensions are visited in declaration order, each skipped when null; an
    // override relying on this order should keep it.
    visitIfcParameterizedProfileDef(aIfcCShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aIfcCShapeProfileDef.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
    TLinIfcPositiveLengthMeasure width = aIfcCShapeProfileDef.getWidth();
    if (width != null) {
      width.accept(this);
    }
    TLinIfcPositiveLengthMeasure wallThickness = aIfcCShapeProfileDef.getWallThickness();
    if (wallThickness != null) {
      wallThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure girth = aIfcCShapeProfileDef.getGirth();
    if (girth != null) {
      girth.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure internalFilletRadius = aIfcCShapeProfileDef.getInternalFilletRadius();
    if (internalFilletRadius != null) {
      internalFilletRadius.accept(this);
    }
  }

  @Override
  public void visitIfcCurrencyRelationship(TLinIfcCurrencyRelationship aIfcCurrencyRelationship) {
    // Both monetary units, the exchange rate, its date and its source are visited in this order
    // after the relationship attributes.
    visitIfcResourceLevelRelationship(aIfcCurrencyRelationship);
    TLinIfcMonetaryUnit relatingMonetaryUnit = aIfcCurrencyRelationship.getRelatingMonetaryUnit();
    if (relatingMonetaryUnit != null) {
      relatingMonetaryUnit.accept(this);
    }
    TLinIfcMonetaryUnit relatedMonetaryUnit = aIfcCurrencyRelationship.getRelatedMonetaryUnit();
    if (relatedMonetaryUnit != null) {
      relatedMonetaryUnit.accept(this);
    }
    TLinIfcPositiveRatioMeasure exchangeRate = aIfcCurrencyRelationship.getExchangeRate();
    if (exchangeRate != null) {
      exchangeRate.accept(this);
    }
    TLinIfcDateTime rateDateTime = aIfcCurrencyRelationship.getRateDateTime();
    if (rateDateTime != null) {
      rateDateTime.accept(this);
    }
    TLinIfcLibraryInformation rateSource = aIfcCurrencyRelationship.getRateSource();
    if (rateSource != null) {
      rateSource.accept(this);
    }
  }

  @Override
  public void visitIfcCurtainWall(TLinIfcCurtainWall aIfcCurtainWall) {
    visitIfcBuiltElement(aIfcCurtainWall);
  }

  @Override
  public void visitIfcCurtainWallType(TLinIfcCurtainWallType aIfcCurtainWallType) {
    visitIfcBuiltElementType(aIfcCurtainWallType);
  }

  @Override
  public void visitIfcCurtainWallTypeEnum(ELinIfcCurtainWallTypeEnum aIfcCurtainWallTypeEnum) {}

  @Override
  public void visitIfcCurvatureMeasure(TLinIfcCurvatureMeasure aIfcCurvatureMeasure) {}

  @Override
  public void visitIfcCurve(ALinIfcCurve aIfcCurve) {
    // A curve only contributes the attributes of its geometric representation item supertype.
    visitIfcGeometricRepresentationItem(aIfcCurve);
  }

  @Override
  public void visitIfcCurveBoundedPlane(TLinIfcCurveBoundedPlane aIfcCurveBoundedPlane) {
    visitIfcBoundedSurface(aIfcCurveBoundedPlane);
    // The basis plane and the outer boundary come before the inner boundaries.
    TLinIfcPlane basisSurface = aIfcCurveBoundedPlane.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    ALinIfcCurve outerBoundary = aIfcCurveBoundedPlane.getOuterBoundary();
    if (outerBoundary != null) {
      outerBoundary.accept(this);
    }
    // Inner boundaries are held in a Set, so the order in which they are visited follows that
    // set's iteration order.
    Set innerBoundaries = aIfcCurveBoundedPlane.getInnerBoundaries();
    if (innerBoundaries != null) {
      for (
          Iterator iterator = innerBoundaries.iterator();
          iterator.hasNext();) {
        ALinIfcCurve item = (ALinIfcCurve) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveBoundedSurface(TLinIfcCurveBoundedSurface aIfcCurveBoundedSurface) {
    visitIfcBoundedSurface(aIfcCurveBoundedSurface);
    ALinIfcSurface basisSurface = aIfcCurveBoundedSurface.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    // Boundaries are held in a Set as well, so their visiting order follows the set's iteration
    // order.
    Set boundaries = aIfcCurveBoundedSurface.getBoundaries();
    if (boundaries != null) {
      for (
          Iterator iterator = boundaries.iterator();
          iterator.hasNext();) {
        TLinIfcBoundaryCurve item = (TLinIfcBoundaryCurve) iterator.next();
        item.accept(this);
      }
    }
    // The implicit outer flag is visited after all boundaries.
    TLinIfcBoolean implicitOuter = aIfcCurveBoundedSurface.getImplicitOuter();
    if (implicitOuter != null) {
      implicitOuter.accept(this);
    }
  }

  @Override
  public void visitIfcCurveFontOrScaledCurveFontSelect(ILinIfcCurveFontOrScaledCurveFontSelect aIfcCurveFontOrScaledCurveFontSelect) {}

  @Override
  public void visitIfcCurveInterpolationEnum(ELinIfcCurveInterpolationEnum aIfcCurveInterpolationEnum) {}

  @Override
  public void visitIfcCurveMeasureSelect(ILinIfcCurveMeasureSelect aIfcCurveMeasureSelect) {}

  /**
   * This is a select interface with no attributes of its own, so there is nothing to walk here.
   */
  @Override
  public void visitIfcCurveOnSurface(ILinIfcCurveOnSurface aIfcCurveOnSurface) {}

  @Override
  public void visitIfcCurveOrEdgeCurve(ILinIfcCurveOrEdgeCurve aIfcCurveOrEdgeCurve) {}

  @Override
  public void visitIfcCurveSegment(TLinIfcCurveSegment aIfcCurveSegment) {
    // Placement, start, length and parent curve are visited after the segment attributes; start
    // and length are selects and dispatch on their runtime type.
    visitIfcSegment(aIfcCurveSegment);
    ALinIfcPlacement placement = aIfcCurveSegment.getPlacement();
    if (placement != null) {
      placement.accept(this);
    }
    ILinIfcCurveMeasureSelect segmentStart = aIfcCurveSegment.getSegmentStart();
    if (segmentStart != null) {
      segmentStart.accept(this);
    }
    ILinIfcCurveMeasureSelect segmentLength = aIfcCurveSegment.getSegmentLength();
    if (segmentLength != null) {
      segmentLength.accept(this);
    }
    ALinIfcCurve parentCurve = aIfcCurveSegment.getParentCurve();
    if (parentCurve != null) {
      parentCurve.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyle(TLinIfcCurveStyle aIfcCurveStyle) {
    // Font, width and colour are selects, so accept picks the concrete visit method for each
    // value.
    visitIfcPresentationStyle(aIfcCurveStyle);
    ILinIfcCurveFontOrScaledCurveFontSelect curveFont = aIfcCurveStyle.getCurveFont();
    if (curveFont != null) {
      curveFont.accept(this);
    }
    ILinIfcSizeSelect curveWidth = aIfcCurveStyle.getCurveWidth();
    if (curveWidth != null) {
      curveWidth.accept(this);
    }
    ILinIfcColour curveColour = aIfcCurveStyle.getCurveColour();
    if (curveColour != null) {
      curveColour.accept(this);
    }
    TLinIfcBoolean modelOrDraughting = aIfcCurveStyle.getModelOrDraughting();
    if (modelOrDraughting != null) {
      modelOrDraughting.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFont(TLinIfcCurveStyleFont aIfcCurveStyleFont) {
    visitIfcPresentationItem(aIfcCurveStyleFont);
    TLinIfcLabel name = aIfcCurveStyleFont.getName();
    if (name != null) {
      name.accept(this);
    }
    // Pattern entries are visited in list order; the cast fails on any element that is not a font
    // pattern.
    List patternList = aIfcCurveStyleFont.getPatternList();
    if (patternList != null) {
      for (
          Iterator iterator = patternList.iterator();
          iterator.hasNext();) {
        TLinIfcCurveStyleFontPattern item = (TLinIfcCurveStyleFontPattern) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveStyleFontAndScaling(TLinIfcCurveStyleFontAndScaling aIfcCurveStyleFontAndScaling) {
    visitIfcPresentationItem(aIfcCurveStyleFontAndScaling);
    TLinIfcLabel name = aIfcCurveStyleFontAndScaling.getName();
    if (name != null) {
      name.accept(this);
    }
    // The font is a select and may resolve to any of its concrete types.
    ILinIfcCurveStyleFontSelect curveStyleFont = aIfcCurveStyleFontAndScaling.getCurveStyleFont();
    if (curveStyleFont != null) {
      curveStyleFont.accept(this);
    }
    TLinIfcPositiveRatioMeasure curveFontScaling = aIfcCurveStyleFontAndScaling.getCurveFontScaling();
    if (curveFontScaling != null) {
      curveFontScaling.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontPattern(TLinIfcCurveStyleFontPattern aIfcCurveStyleFontPattern) {
    visitIfcPresentationItem(aIfcCurveStyleFontPattern);
    // The visible segment uses a general length measure, while the invisible segment uses a
    // positive length measure.
    TLinIfcLengthMeasure visibleSegmentLength = aIfcCurveStyleFontPattern.getVisibleSegmentLength();
    if (visibleSegmentLength != null) {
      visibleSegmentLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure invisibleSegmentLength = aIfcCurveStyleFontPattern.getInvisibleSegmentLength();
    if (invisibleSegmentLength != null) {
      invisibleSegmentLength.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontSelect(ILinIfcCurveStyleFontSelect aIfcCurveStyleFontSelect) {}

  @Override
  public void visitIfcCylindricalSurface(TLinIfcCylindricalSurface aIfcCylindricalSurface) {
    visitIfcElementarySurface(aIfcCylindricalSurface);
    // The radius is visited only when set, after the elementary surface attributes.
    TLinIfcPositiveLengthMeasure radius = aIfcCylindricalSurface.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
  }

  @Override
  public void visitIfcDamper(TLinIfcDamper aIfcDamper) {
    visitIfcFlowController(aIfcDamper);
  }

  @Override
  public void visitIfcDamperType(TLinIfcDamperType aIfcDamperType) {
    visitIfcFlowControllerType(aIfcDamperType);
  }

  @Override
  public void visitIfcDamperTypeEnum(ELinIfcDamperTypeEnum aIfcDamperTypeEnum) {}

  @Override
  public void visitIfcDataOriginEnum(ELinIfcDataOriginEnum aIfcDataOriginEnum) {}

  @Override
  public void visitIfcDate(TLinIfcDate aIfcDate) {}

  @Override
  public void visitIfcDateTime(TLinIfcDateTime aIfcDateTime) {}

  @Override
  public void visitIfcDayInMonthNumber(TLinIfcDayInMonthNumber aIfcDayInMonthNumber) {}

  @Override
  public void visitIfcDayInWeekNumber(TLinIfcDayInWeekNumber aIfcDayInWeekNumber) {}

  @Override
  public void visitIfcDeepFoundation(TLinIfcDeepFoundation aIfcDeepFoundation) {
    visitIfcBuiltElement(aIfcDeepFoundation);
  }

  @Override
  public void visitIfcDeepFoundationType(TLinIfcDeepFoundationType aIfcDeepFoundationType) {
    visitIfcBuiltElementType(aIfcDeepFoundationType);
  }

  @Override
  public void visitIfcDefinitionSelect(ILinIfcDefinitionSelect aIfcDefinitionSelect) {}

  @Override
  public void visitIfcDerivedMeasureValue(ILinIfcDerivedMeasureValue aIfcDerivedMeasureValue) {}

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aIfcDerivedProfileDef) {
    visitIfcProfileDef(aIfcDerivedProfileDef);
    // The parent profile is visited in full through accept, so the whole parent profile tree is
    // walked before the operator and label.
    TLinIfcProfileDef parentProfile = aIfcDerivedProfileDef.getParentProfile();
    if (parentProfile != null) {
      parentProfile.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D operator = aIfcDerivedProfileDef.getOperator();
    if (operator != null) {
      operator.accept(this);
    }
    TLinIfcLabel label = aIfcDerivedProfileDef.getLabel();
    if (label != null) {
      label.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnit(TLinIfcDerivedUnit aIfcDerivedUnit) {
    // Derived unit has no supertype call; its elements are a Set, so their visiting order follows
    // the set's iteration order.
    Set elements = aIfcDerivedUnit.getElements();
    if (elements != null) {
      for (
          Iterator iterator = elements.iterator();
          iterator.hasNext();) {
        TLinIfcDerivedUnitElement item = (TLinIfcDerivedUnitElement) iterator.next();
        item.accept(this);
      }
    }
    TLinIfcLabel userDefinedType = aIfcDerivedUnit.getUserDefinedType();
    if (userDefinedType != null) {
      userDefinedType.accept(this);
    }
    TLinIfcLabel name = aIfcDerivedUnit.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnitElement(TLinIfcDerivedUnitElement aIfcDerivedUnitElement) {
    // Only the unit of the element is walked here.
    ALinIfcNamedUnit unit = aIfcDerivedUnitElement.getUnit();
    if (unit != null) {
      unit.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnitEnum(ELinIfcDerivedUnitEnum aIfcDerivedUnitEnum) {}

  @Override
  public void visitIfcDescriptiveMeasure(TLinIfcDescriptiveMeasure aIfcDescriptiveMeasure) {}

  /**
   * Dimensional exponents are treated as a leaf here, and none of their values are visited.
   */
  @Override
  public void visitIfcDimensionalExponents(TLinIfcDimensionalExponents aIfcDimensionalExponents) {}

  @Override
  public void visitIfcDimensionCount(TLinIfcDimensionCount aIfcDimensionCount) {}

  @Override
  public void visitIfcDirection(TLinIfcDirection aIfcDirection) {
    visitIfcGeometricRepresentationItem(aIfcDirection);
    // Direction ratios are visited in list order, each as a real value.
    List directionRatios = aIfcDirection.getDirectionRatios();
    if (directionRatios != null) {
      for (
          Iterator iterator = directionRatios.iterator();
          iterator.hasNext();) {
        TLinIfcReal item = (TLinIfcReal) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcDirectionSenseEnum(ELinIfcDirectionSenseEnum aIfcDirectionSenseEnum) {}

  @Override
  public void visitIfcDirectrixCurveSweptAreaSolid(ALinIfcDirectrixCurveSweptAreaSolid aIfcDirectrixCurveSweptAreaSolid) {
    // Directrix, start parameter and end parameter are visited in that order; the parameters are
    // selects and dispatch on their runtime type.
    visitIfcSweptAreaSolid(aIfcDirectrixCurveSweptAreaSolid);
    ALinIfcCurve directrix = aIfcDirectrixCurveSweptAreaSolid.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }
    ILinIfcCurveMeasureSelect startParam = aIfcDirectrixCurveSweptAreaSolid.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }
    ILinIfcCurveMeasureSelect endParam = aIfcDirectrixCurveSweptAreaSolid.getEndParam();
    if (endParam != null) {
      endParam.accept(this);
    }
  }

  @Override
  public void visitIfcDirectrixDerivedReferenceSweptAreaSolid(TLinIfcDirectrixDerivedReferenceSweptAreaSolid aIfcDirectrixDerivedReferenceSweptAreaSolid) {
    // Adds no attributes of its own and passes the solid to the fixed reference swept area solid
    // visit.
    visitIfcFixedReferenceSweptAreaSolid(aIfcDirectrixDerivedReferenceSweptAreaSolid);
  }

  @Override
  public void visitIfcDiscreteAccessory(TLinIfcDiscreteAccessory aIfcDiscreteAccessory) {
    visitIfcElementComponent(aIfcDiscreteAccessory);
  }

  @Override
  public void visitIfcDiscreteAccessoryType(TLinIfcDiscreteAccessoryType aIfcDiscreteAccessoryType) {
    visitIfcElementComponentType(aIfcDiscreteAccessoryType);
  }

  @Override
  public void visitIfcDiscreteAccessoryTypeEnum(ELinIfcDiscreteAccessoryTypeEnum aIfcDiscreteAccessoryTypeEnum) {}

  @Override
  public void visitIfcDistributionBoard(TLinIfcDistributionBoard aIfcDistributionBoard) {
    visitIfcFlowController(aIfcDistributionBoard);
  }

  @Override
  public void visitIfcDistributionBoardType(TLinIfcDistributionBoardType aIfcDistributionBoardType) {
    visitIfcFlowControllerType(aIfcDistributionBoardType);
  }

  @Override
  public void visitIfcDistributionBoardTypeEnum(ELinIfcDistributionBoardTypeEnum aIfcDistributionBoardTypeEnum) {}

  @Override
  public void visitIfcDistributionChamberElement(TLinIfcDistributionChamberElement aIfcDistributionChamberElement) {
    visitIfcDistributionFlowElement(aIfcDistributionChamberElement);
  }

  @Override
  public void visitIfcDistributionChamberElementType(TLinIfcDistributionChamberElementType aIfcDistributionChamberElementType) {
    visitIfcDistributionFlowElementType(aIfcDistributionChamberElementType);
  }

  @Override
  public void visitIfcDistributionChamberElementTypeEnum(ELinIfcDistributionChamberElementTypeEnum aIfcDistributionChamberElementTypeEnum) {}

  @Override
  public void visitIfcDistributionCircuit(TLinIfcDistributionCircuit aIfcDistributionCircuit) {
    visitIfcDistributionSystem(aIfcDistributionCircuit);
  }

  @Override
  public void visitIfcDistributionControlElement(TLinIfcDistributionControlElement aIfcDistributionControlElement) {
    // Distribution element subtypes climb one level at a time, so this call ends up reaching the
    // element visit as well.
    visitIfcDistributionElement(aIfcDistributionControlElement);
  }

  @Override
  public void visitIfcDistributionControlElementType(ALinIfcDistributionControlElementType aIfcDistributionControlElementType) {
    visitIfcDistributionElementType(aIfcDistributionControlElementType);
  }

  @Override
  public void visitIfcDistributionElement(TLinIfcDistributionElement aIfcDistributionElement) {
    visitIfcElement(aIfcDistributionElement);
  }

  @Override
  public void visitIfcDistributionElementType(TLinIfcDistributionElementType aIfcDistributionElementType) {
    visitIfcElementType(aIfcDistributionElementType);
  }

  @Override
  public void visitIfcDistributionFlowElement(TLinIfcDistributionFlowElement aIfcDistributionFlowElement) {
    visitIfcDistributionElement(aIfcDistributionFlowElement);
  }

  @Override
  public void visitIfcDistributionFlowElementType(ALinIfcDistributionFlowElementType aIfcDistributionFlowElementType) {
    visitIfcDistributionElementType(aIfcDistributionFlowElementType);
  }

  @Override
  public void visitIfcDistributionPort(TLinIfcDistributionPort aIfcDistributionPort) {
    visitIfcPort(aIfcDistributionPort);
  }

  @Override
  public void visitIfcDistributionPortTypeEnum(ELinIfcDistributionPortTypeEnum aIfcDistributionPortTypeEnum) {}

  @Override
  public void visitIfcDistributionSystem(TLinIfcDistributionSystem aIfcDistributionSystem) {
    // The long name is visited after the system attributes.
    visitIfcSystem(aIfcDistributionSystem);
    TLinIfcLabel longName = aIfcDistributionSystem.getLongName();
    if (longName != null) {
      longName.accept(this);
    }
  }

  @Override
  public void visitIfcDistributionSystemEnum(ELinIfcDistributionSystemEnum aIfcDistributionSystemEnum) {}

  /**
   * Enumerations are leaves, so this method is left empty.
   */
  @Override
  public void visitIfcDocumentConfidentialityEnum(ELinIfcDocumentConfidentialityEnum aIfcDocumentConfidentialityEnum) {}
}

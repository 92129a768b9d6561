package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Default visitor: each visit method first calls the visit method of the supertype, then calls
 * accept(this) on every non-null attribute in declaration order, so a subclass that overrides one
 * method still gets the full depth-first walk for everything else. Overriding a method without
 * calling super stops the descent into that object's supertype attributes and its children.
 */
public class TLcdModelVisitorBase
  implements ILcdModelVisitor {
  @Override
  public void visitIfcPumpType(TLinIfcPumpType aObject) {
    // A pump type carries no attributes of its own here, so visiting it is exactly visiting it as
    // a flow moving device type.
    visitIfcFlowMovingDeviceType(aObject);
  }

  @Override
  public void visitIfcPumpTypeEnum(ELinIfcPumpTypeEnum aObject) {
  }

  @Override
  public void visitIfcQuantityArea(TLinIfcQuantityArea aObject) {
    // The supertype attributes are visited before the area value and formula, so a subclass sees
    // inherited data first. Reordering these calls changes the order in which an accumulating
    // subclass receives values.
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcAreaMeasure areaValue = aObject.getAreaValue();
    // Each optional attribute is null-checked because the visitor is called on partially populated
    // objects; a null attribute is skipped silently rather than visited.
    if (areaValue != null) {
      areaValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityCount(TLinIfcQuantityCount aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcCountMeasure countValue = aObject.getCountValue();
    if (countValue != null) {
      countValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityLength(TLinIfcQuantityLength aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcLengthMeasure lengthValue = aObject.getLengthValue();
    if (lengthValue != null) {
      lengthValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityNumber(TLinIfcQuantityNumber aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcNumericMeasure numberValue = aObject.getNumberValue();
    if (numberValue != null) {
      numberValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantitySet(ALinIfcQuantitySet aObject) {
    // Quantity sets add nothing beyond property set definitions, so the walk simply delegates
    // upward.
    visitIfcPropertySetDefinition(aObject);
  }

  @Override
  public void visitIfcQuantityTime(TLinIfcQuantityTime aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcTimeMeasure timeValue = aObject.getTimeValue();
    if (timeValue != null) {
      timeValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityVolume(TLinIfcQuantityVolume aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcVolumeMeasure volumeValue = aObject.getVolumeValue();
    if (volumeValue != null) {
      volumeValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityWeight(TLinIfcQuantityWeight aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcMassMeasure weightValue = aObject.getWeightValue();
    if (weightValue != null) {
      weightValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcRadioActivityMeasure(TLinIfcRadioActivityMeasure aObject) {
  }

  @Override
  public void visitIfcRail(TLinIfcRail aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRailing(TLinIfcRailing aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRailingType(TLinIfcRailingType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRailingTypeEnum(ELinIfcRailingTypeEnum aObject) {
  }

  @Override
  public void visitIfcRailType(TLinIfcRailType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRailTypeEnum(ELinIfcRailTypeEnum aObject) {
  }

  @Override
  public void visitIfcRailway(TLinIfcRailway aObject) {
    visitIfcFacility(aObject);
  }

  @Override
  public void visitIfcRailwayPart(TLinIfcRailwayPart aObject) {
    visitIfcFacilityPart(aObject);
  }

  @Override
  public void visitIfcRailwayPartTypeEnum(ELinIfcRailwayPartTypeEnum aObject) {
  }

  @Override
  public void visitIfcRailwayTypeEnum(ELinIfcRailwayTypeEnum aObject) {
  }

  @Override
  public void visitIfcRamp(TLinIfcRamp aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRampFlight(TLinIfcRampFlight aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRampFlightType(TLinIfcRampFlightType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRampFlightTypeEnum(ELinIfcRampFlightTypeEnum aObject) {
  }

  @Override
  public void visitIfcRampType(TLinIfcRampType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRampTypeEnum(ELinIfcRampTypeEnum aObject) {
  }

  @Override
  public void visitIfcRatioMeasure(TLinIfcRatioMeasure aObject) {
  }

  @Override
  public void visitIfcRationalBSplineCurveWithKnots(TLinIfcRationalBSplineCurveWithKnots aObject) {
    // The B-spline control data is visited before the weights, so weights arrive after all
    // inherited curve attributes.
    visitIfcBSplineCurveWithKnots(aObject);
    List weightsData = aObject.getWeightsData();
    // A null weights list is skipped, while an empty list visits nothing. Every element is cast to
    // TLinIfcReal, so a list holding any other type fails with ClassCastException in the middle of
    // the walk.
    if (weightsData != null) {
      for (Iterator iterator_0 = weightsData.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcReal temp_0 = (TLinIfcReal) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRationalBSplineSurfaceWithKnots(TLinIfcRationalBSplineSurfaceWithKnots aObject) {
    visitIfcBSplineSurfaceWithKnots(aObject);
    // Weights form a list of rows. The outer loop walks rows and the inner loop walks each row's
    // reals, so a 2 by 3 grid yields six visitIfcReal calls in row-major order.
    List weightsData = aObject.getWeightsData();
    if (weightsData != null) {
      for (Iterator iterator_0 = weightsData.iterator();
           iterator_0.hasNext(); ) {
        // Only the outer list is null-checked; a null row inside it would throw a
        // NullPointerException at the inner iterator.
        List temp_0 = (List) iterator_0.next();
        for (Iterator iterator_1 = temp_0.iterator();
             iterator_1.hasNext(); ) {
          TLinIfcReal temp_1 = (TLinIfcReal) iterator_1.next();
          temp_1.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcReal(TLinIfcReal aObject) {
  }

  @Override
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aObject) {
    // Wall thickness and fillet radii are visited after the rectangle's X and Y dimensions,
    // because the rectangle profile's own visit runs first.
    visitIfcRectangleProfileDef(aObject);
    TLinIfcPositiveLengthMeasure wallThickness = aObject.getWallThickness();
    if (wallThickness != null) {
      wallThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure innerFilletRadius = aObject.getInnerFilletRadius();
    if (innerFilletRadius != null) {
      innerFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure outerFilletRadius = aObject.getOuterFilletRadius();
    if (outerFilletRadius != null) {
      outerFilletRadius.accept(this);
    }
  }

  @Override
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aObject) {
    visitIfcParameterizedProfileDef(aObject);
    TLinIfcPositiveLengthMeasure xDim = aObject.getXDim();
    if (xDim != null) {
      xDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure yDim = aObject.getYDim();
    if (yDim != null) {
      yDim.accept(this);
    }
  }

  @Override
  public void visitIfcRectangularPyramid(TLinIfcRectangularPyramid aObject) {
    visitIfcCsgPrimitive3D(aObject);
    TLinIfcPositiveLengthMeasure xLength = aObject.getXLength();
    if (xLength != null) {
      xLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure yLength = aObject.getYLength();
    if (yLength != null) {
      yLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure height = aObject.getHeight();
    if (height != null) {
      height.accept(this);
    }
  }

  @Override
  public void visitIfcRectangularTrimmedSurface(TLinIfcRectangularTrimmedSurface aObject) {
    visitIfcBoundedSurface(aObject);
    // The basis surface is walked in full before the trimming parameters, so its whole subtree is
    // visited ahead of U1.
    ALinIfcSurface basisSurface = aObject.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    // The parameters are visited in the order U1, V1, U2, V2 and then the two sense flags,
    // following the getters rather than pairing the U and V values.
    TLinIfcParameterValue u1 = aObject.getU1();
    if (u1 != null) {
      u1.accept(this);
    }
    TLinIfcParameterValue v1 = aObject.getV1();
    if (v1 != null) {
      v1.accept(this);
    }
    TLinIfcParameterValue u2 = aObject.getU2();
    if (u2 != null) {
      u2.accept(this);
    }
    TLinIfcParameterValue v2 = aObject.getV2();
    if (v2 != null) {
      v2.accept(this);
    }
    TLinIfcBoolean usense = aObject.getUsense();
    if (usense != null) {
      usense.accept(this);
    }
    TLinIfcBoolean vsense = aObject.getVsense();
    if (vsense != null) {
      vsense.accept(this);
    }
  }

  @Override
  public void visitIfcRecurrencePattern(TLinIfcRecurrencePattern aObject) {
    // A recurrence pattern has no supertype call here, so only its own attributes are walked. The
    // day, weekday and month components are sets, so the visiting order within each follows the
    // set's iteration order and may not be sorted.
    Set dayComponent = aObject.getDayComponent();
    if (dayComponent != null) {
      for (Iterator iterator_0 = dayComponent.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcDayInMonthNumber temp_0 = (TLinIfcDayInMonthNumber) iterator_0.next();
        temp_0.accept(this);
      }
    }
    Set weekdayComponent = aObject.getWeekdayComponent();
    if (weekdayComponent != null) {
      for (Iterator iterator_0 = weekdayComponent.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcDayInWeekNumber temp_0 = (TLinIfcDayInWeekNumber) iterator_0.next();
        temp_0.accept(this);
      }
    }
    Set monthComponent = aObject.getMonthComponent();
    if (monthComponent != null) {
      for (Iterator iterator_0 = monthComponent.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcMonthInYearNumber temp_0 = (TLinIfcMonthInYearNumber) iterator_0.next();
        temp_0.accept(this);
      }
    }
    TLinIfcInteger position = aObject.getPosition();
    if (position != null) {
      position.accept(this);
    }
    TLinIfcInteger interval = aObject.getInterval();
    if (interval != null) {
      interval.accept(this);
    }
    TLinIfcInteger occurrences = aObject.getOccurrences();
    if (occurrences != null) {
      occurrences.accept(this);
    }
    // Time periods form a list and are visited in list order after all the scalar fields.
    List timePeriods = aObject.getTimePeriods();
    if (timePeriods != null) {
      for (Iterator iterator_0 = timePeriods.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcTimePeriod temp_0 = (TLinIfcTimePeriod) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRecurrenceTypeEnum(ELinIfcRecurrenceTypeEnum aObject) {
  }

  @Override
  public void visitIfcReference(TLinIfcReference aObject) {
    // A reference has no supertype call; the walk covers only the identifiers, the name, the
    // positions and the nested reference.
    TLinIfcIdentifier typeIdentifier = aObject.getTypeIdentifier();
    if (typeIdentifier != null) {
      typeIdentifier.accept(this);
    }
    TLinIfcIdentifier attributeIdentifier = aObject.getAttributeIdentifier();
    if (attributeIdentifier != null) {
      attributeIdentifier.accept(this);
    }
    TLinIfcLabel instanceName = aObject.getInstanceName();
    if (instanceName != null) {
      instanceName.accept(this);
    }
    List listPositions = aObject.getListPositions();
    if (listPositions != null) {
      for (Iterator iterator_0 = listPositions.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcInteger temp_0 = (TLinIfcInteger) iterator_0.next();
        temp_0.accept(this);
      }
    }
    // The inner reference is visited recursively through accept. A chain of references therefore
    // nests one call per link, and a cyclic chain would never terminate.
    TLinIfcReference innerReference = aObject.getInnerReference();
    if (innerReference != null) {
      innerReference.accept(this);
    }
  }

  @Override
  public void visitIfcReferent(TLinIfcReferent aObject) {
    visitIfcPositioningElement(aObject);
  }

  @Override
  public void visitIfcReferentTypeEnum(ELinIfcReferentTypeEnum aObject) {
  }

  @Override
  public void visitIfcReflectanceMethodEnum(ELinIfcReflectanceMethodEnum aObject) {
  }

  @Override
  public void visitIfcRegularTimeSeries(TLinIfcRegularTimeSeries aObject) {
    visitIfcTimeSeries(aObject);
    TLinIfcTimeMeasure timeStep = aObject.getTimeStep();
    if (timeStep != null) {
      timeStep.accept(this);
    }
    // Time series values are visited in list order after the time step.
    List values = aObject.getValues();
    if (values != null) {
      for (Iterator iterator_0 = values.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcTimeSeriesValue temp_0 = (TLinIfcTimeSeriesValue) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcedSoil(TLinIfcReinforcedSoil aObject) {
    visitIfcEarthworksElement(aObject);
  }

  @Override
  public void visitIfcReinforcedSoilTypeEnum(ELinIfcReinforcedSoilTypeEnum aObject) {
  }

  @Override
  public void visitIfcReinforcementBarProperties(TLinIfcReinforcementBarProperties aObject) {
    visitIfcPreDefinedProperties(aObject);
    TLinIfcAreaMeasure totalCrossSectionArea = aObject.getTotalCrossSectionArea();
    if (totalCrossSectionArea != null) {
      totalCrossSectionArea.accept(this);
    }
    TLinIfcLabel steelGrade = aObject.getSteelGrade();
    if (steelGrade != null) {
      steelGrade.accept(this);
    }
    TLinIfcLengthMeasure effectiveDepth = aObject.getEffectiveDepth();
    if (effectiveDepth != null) {
      effectiveDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure nominalBarDiameter = aObject.getNominalBarDiameter();
    if (nominalBarDiameter != null) {
      nominalBarDiameter.accept(this);
    }
    TLinIfcCountMeasure barCount = aObject.getBarCount();
    if (barCount != null) {
      barCount.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcementDefinitionProperties(TLinIfcReinforcementDefinitionProperties aObject) {
    visitIfcPreDefinedPropertySet(aObject);
    TLinIfcLabel definitionType = aObject.getDefinitionType();
    if (definitionType != null) {
      definitionType.accept(this);
    }
    List reinforcementSectionDefinitions = aObject.getReinforcementSectionDefinitions();
    if (reinforcementSectionDefinitions != null) {
      for (Iterator iterator_0 = reinforcementSectionDefinitions.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcSectionReinforcementProperties temp_0 = (TLinIfcSectionReinforcementProperties) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcingBar(TLinIfcReinforcingBar aObject) {
    visitIfcReinforcingElement(aObject);
    TLinIfcPositiveLengthMeasure nominalDiameter = aObject.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure crossSectionArea = aObject.getCrossSectionArea();
    if (crossSectionArea != null) {
      crossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure barLength = aObject.getBarLength();
    if (barLength != null) {
      barLength.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingBarRoleEnum(ELinIfcReinforcingBarRoleEnum aObject) {
  }

  @Override
  public void visitIfcReinforcingBarSurfaceEnum(ELinIfcReinforcingBarSurfaceEnum aObject) {
  }

  @Override
  public void visitIfcReinforcingBarType(TLinIfcReinforcingBarType aObject) {
    visitIfcReinforcingElementType(aObject);
    TLinIfcPositiveLengthMeasure nominalDiameter = aObject.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure crossSectionArea = aObject.getCrossSectionArea();
    if (crossSectionArea != null) {
      crossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure barLength = aObject.getBarLength();
    if (barLength != null) {
      barLength.accept(this);
    }
    TLinIfcLabel bendingShapeCode = aObject.getBendingShapeCode();
    if (bendingShapeCode != null) {
      bendingShapeCode.accept(this);
    }
    List bendingParameters = aObject.getBendingParameters();
    if (bendingParameters != null) {
      for (Iterator iterator_0 = bendingParameters.iterator();
           iterator_0.hasNext(); ) {
        // Bending parameters are cast to the select interface, so any member type implementing it
        // dispatches to its own visit method through accept.
        ILinIfcBendingParameterSelect temp_0 = (ILinIfcBendingParameterSelect) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcingBarTypeEnum(ELinIfcReinforcingBarTypeEnum aObject) {
  }

  @Override
  public void visitIfcReinforcingElement(ALinIfcReinforcingElement aObject) {
    visitIfcElementComponent(aObject);
    // Steel grade is visited here once for every reinforcing element subtype, after the element
    // component attributes and before the subtype's own fields.
    TLinIfcLabel steelGrade = aObject.getSteelGrade();
    if (steelGrade != null) {
      steelGrade.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingElementType(ALinIfcReinforcingElementType aObject) {
    // Reinforcing element types have no extra attributes in this walk and only delegate upward.
    visitIfcElementComponentType(aObject);
  }

  @Override
  public void visitIfcReinforcingMesh(TLinIfcReinforcingMesh aObject) {
    visitIfcReinforcingElement(aObject);
    TLinIfcPositiveLengthMeasure meshLength = aObject.getMeshLength();
    if (meshLength != null) {
      meshLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure meshWidth = aObject.getMeshWidth();
    if (meshWidth != null) {
      meshWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter = aObject.getLongitudinalBarNominalDiameter();
    if (longitudinalBarNominalDiameter != null) {
      longitudinalBarNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarNominalDiameter = aObject.getTransverseBarNominalDiameter();
    if (transverseBarNominalDiameter != null) {
      transverseBarNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure longitudinalBarCrossSectionArea = aObject.getLongitudinalBarCrossSectionArea();
    if (longitudinalBarCrossSectionArea != null) {
      longitudinalBarCrossSectionArea.accept(this);
    }
    TLinIfcAreaMeasure transverseBarCrossSectionArea = aObject.getTransverseBarCrossSectionArea();
    if (transverseBarCrossSectionArea != null) {
      transverseBarCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarSpacing = aObject.getLongitudinalBarSpacing();
    if (longitudinalBarSpacing != null) {
      longitudinalBarSpacing.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarSpacing = aObject.getTransverseBarSpacing();
    if (transverseBarSpacing != null) {
      transverseBarSpacing.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingMeshType(TLinIfcReinforcingMeshType aObject) {
    // The mesh type repeats the mesh fields, but it starts from the element type chain rather than
    // the element chain, so steel grade is never visited for it.
    visitIfcReinforcingElementType(aObject);
    TLinIfcPositiveLengthMeasure meshLength = aObject.getMeshLength();
    if (meshLength != null) {
      meshLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure meshWidth = aObject.getMeshWidth();
    if (meshWidth != null) {
      meshWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter = aObject.getLongitudinalBarNominalDiameter();
    if (longitudinalBarNominalDiameter != null) {
      longitudinalBarNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarNominalDiameter = aObject.getTransverseBarNominalDiameter();
    if (transverseBarNominalDiameter != null) {
      transverseBarNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure longitudinalBarCrossSectionArea = aObject.getLongitudinalBarCrossSectionArea();
    if (longitudinalBarCrossSectionArea != null) {
      longitudinalBarCrossSectionArea.accept(this);
    }
    TLinIfcAreaMeasure transverseBarCrossSectionArea = aObject.getTransverseBarCrossSectionArea();
    if (transverseBarCrossSectionArea != null) {
      transverseBarCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarSpacing = aObject.getLongitudinalBarSpacing();
    if (longitudinalBarSpacing != null) {
      longitudinalBarSpacing.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarSpacing = aObject.getTransverseBarSpacing();
    if (transverseBarSpacing != null) {
      transverseBarSpacing.accept(this);
    }
    TLinIfcLabel bendingShapeCode = aObject.getBendingShapeCode();
    if (bendingShapeCode != null) {
      bendingShapeCode.accept(this);
    }
    List bendingParameters = aObject.getBendingParameters();
    if (bendingParameters != null) {
      for (Iterator iterator_0 = bendingParameters.iterator();
           iterator_0.hasNext(); ) {
        ILinIfcBendingParameterSelect temp_0 = (ILinIfcBendingParameterSelect) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcingMeshTypeEnum(ELinIfcReinforcingMeshTypeEnum aObject) {
  }

  @Override
  public void visitIfcRelAdheresToElement(TLinIfcRelAdheresToElement aObject) {
    // The relating element is visited before the related features, so a visitor sees the parent
    // element first.
    visitIfcRelDecomposes(aObject);
    // Relationship targets are walked through accept, so the visitor descends into full element
    // subtrees. The same object reached through several relationships is visited each time,
    // because nothing here records which objects have already been seen.
    ALinIfcElement relatingElement = aObject.getRelatingElement();
    if (relatingElement != null) {
      relatingElement.accept(this);
    }
    Set relatedSurfaceFeatures = aObject.getRelatedSurfaceFeatures();
    if (relatedSurfaceFeatures != null) {
      for (Iterator iterator_0 = relatedSurfaceFeatures.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcSurfaceFeature temp_0 = (TLinIfcSurfaceFeature) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelAggregates(TLinIfcRelAggregates aObject) {
    visitIfcRelDecomposes(aObject);
    // The relating object is visited first, then each related object in set iteration order.
    ALinIfcObjectDefinition relatingObject = aObject.getRelatingObject();
    if (relatingObject != null) {
      relatingObject.accept(this);
    }
    Set relatedObjects = aObject.getRelatedObjects();
    if (relatedObjects != null) {
      for (Iterator iterator_0 = relatedObjects.iterator();
           iterator_0.hasNext(); ) {
        ALinIfcObjectDefinition temp_0 = (ALinIfcObjectDefinition) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

}

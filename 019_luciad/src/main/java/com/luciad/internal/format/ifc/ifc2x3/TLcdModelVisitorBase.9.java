package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

/**
 * Base visitor: each visit method first calls the visit method of the type's supertype, so
 * attributes inherited from it are walked before the type's own, then calls accept(this) on each
 * non-null attribute in a fixed order. Subclasses override single methods and call super to keep
 * the descent into children.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Walks the inherited object attributes first, then long name, phase, representation contexts
   * and units, each only when non-null.
   */
  public void visitIfcProject(TLinIfcProject aProject) {
    visitIfcObject(aProject);
    TLinIfcLabel longName = aProject.getLongName();
    if(longName != null)
      longName.accept(this);
    TLinIfcLabel phase = aProject.getPhase();
    if(phase != null)
      phase.accept(this);
    // Set iteration order is whatever the returned set gives, so the order in which contexts are
    // visited is not fixed here. A null set is skipped the same way an empty one would be.
    Set representationContexts = aProject.getRepresentationContexts();
    if(representationContexts != null) {
      for (Object representationContext : representationContexts) {
        // The cast throws ClassCastException if the set holds anything other than a representation
        // context; nothing is caught, so that aborts the whole walk.
        TLinIfcRepresentationContext _item = (TLinIfcRepresentationContext) representationContext;
        _item.accept(this);
      }
    }
    TLinIfcUnitAssignment unitsInContext = aProject.getUnitsInContext();
    if(unitsInContext != null)
      unitsInContext.accept(this);
  }

  /**
   * Enumeration values carry no child nodes, so there is nothing to descend into; this and the
   * other empty enum and measure methods exist only as hooks for subclasses.
   */
  public void visitIfcProjectedOrTrueLengthEnum(ELinIfcProjectedOrTrueLengthEnum aProjectedOrTrueLengthEnum) {

  }

  /**
   * Has no attributes of its own; visiting it means visiting it as an annotation curve occurrence.
   */
  public void visitIfcProjectionCurve(TLinIfcProjectionCurve aProjectionCurve) {
    visitIfcAnnotationCurveOccurrence(aProjectionCurve);
  }

  public void visitIfcProjectionElement(TLinIfcProjectionElement aProjectionElement) {
    visitIfcFeatureElementAddition(aProjectionElement);
  }

  public void visitIfcProjectOrder(TLinIfcProjectOrder aProjectOrder) {
    visitIfcControl(aProjectOrder);
    TLinIfcIdentifier id = aProjectOrder.getID();
    if(id != null)
      id.accept(this);
    TLinIfcLabel status = aProjectOrder.getStatus();
    if(status != null)
      status.accept(this);
  }

  /**
   * Records come from a List, so they are visited in list order, unlike the set-backed collections
   * elsewhere in this class.
   */
  public void visitIfcProjectOrderRecord(TLinIfcProjectOrderRecord aProjectOrderRecord) {
    visitIfcControl(aProjectOrderRecord);
    List records = aProjectOrderRecord.getRecords();
    if(records != null) {
      for (Object record : records) {
        // A null element in the list would throw NullPointerException at accept; only the list
        // itself is checked for null.
        TLinIfcRelAssignsToProjectOrder _item = (TLinIfcRelAssignsToProjectOrder) record;
        _item.accept(this);
      }
    }
  }

  public void visitIfcProjectOrderRecordTypeEnum(ELinIfcProjectOrderRecordTypeEnum aProjectOrderRecordTypeEnum) {

  }

  public void visitIfcProjectOrderTypeEnum(ELinIfcProjectOrderTypeEnum aProjectOrderTypeEnum) {

  }

  /**
   * Has no supertype call: this is the root of the property branch, so name and description are
   * visited here once for every property subtype that reaches it.
   */
  public void visitIfcProperty(ALinIfcProperty aProperty) {
    TLinIfcIdentifier name = aProperty.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aProperty.getDescription();
    if(description != null)
      description.accept(this);
  }

  public void visitIfcPropertyBoundedValue(TLinIfcPropertyBoundedValue aPropertyBoundedValue) {
    visitIfcSimpleProperty(aPropertyBoundedValue);
    ILinIfcValue upperBoundValue = aPropertyBoundedValue.getUpperBoundValue();
    if(upperBoundValue != null)
      upperBoundValue.accept(this);
    ILinIfcValue lowerBoundValue = aPropertyBoundedValue.getLowerBoundValue();
    if(lowerBoundValue != null)
      lowerBoundValue.accept(this);
    ILinIfcUnit unit = aPropertyBoundedValue.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  /**
   * Relationship types without a supertype call visit only their own attributes; related
   * properties are each walked through their own accept, so a property reached from several
   * relationships is visited once per path.
   */
  public void visitIfcPropertyConstraintRelationship(TLinIfcPropertyConstraintRelationship aPropertyConstraintRelationship) {
    ALinIfcConstraint relatingConstraint = aPropertyConstraintRelationship.getRelatingConstraint();
    if(relatingConstraint != null)
      relatingConstraint.accept(this);
    Set relatedProperties = aPropertyConstraintRelationship.getRelatedProperties();
    if(relatedProperties != null) {
      for (Object relatedProperty : relatedProperties) {
        ALinIfcProperty _item = (ALinIfcProperty) relatedProperty;
        _item.accept(this);
      }
    }
    TLinIfcLabel name = aPropertyConstraintRelationship.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aPropertyConstraintRelationship.getDescription();
    if(description != null)
      description.accept(this);
  }

  /**
   * Routes property definitions to the root visit so the attributes every rooted entity shares are
   * walked.
   */
  public void visitIfcPropertyDefinition(ALinIfcPropertyDefinition aPropertyDefinition) {
    visitIfcRoot(aPropertyDefinition);
  }

  /**
   * The depending property is visited before the dependant property; subclasses that collect these
   * in visit order see them in that order.
   */
  public void visitIfcPropertyDependencyRelationship(TLinIfcPropertyDependencyRelationship aPropertyDependencyRelationship) {
    ALinIfcProperty dependingProperty = aPropertyDependencyRelationship.getDependingProperty();
    if(dependingProperty != null)
      dependingProperty.accept(this);
    ALinIfcProperty dependantProperty = aPropertyDependencyRelationship.getDependantProperty();
    if(dependantProperty != null)
      dependantProperty.accept(this);
    TLinIfcLabel name = aPropertyDependencyRelationship.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aPropertyDependencyRelationship.getDescription();
    if(description != null)
      description.accept(this);
    TLinIfcText expression = aPropertyDependencyRelationship.getExpression();
    if(expression != null)
      expression.accept(this);
  }

  /**
   * Values in the enumerated value list are visited before the referenced enumeration, and that
   * enumeration's own values are visited again when it accepts, so a value can be seen twice.
   */
  public void visitIfcPropertyEnumeratedValue(TLinIfcPropertyEnumeratedValue aPropertyEnumeratedValue) {
    visitIfcSimpleProperty(aPropertyEnumeratedValue);
    List enumerationValues = aPropertyEnumeratedValue.getEnumerationValues();
    if(enumerationValues != null) {
      for (Object enumerationValue : enumerationValues) {
        ILinIfcValue _item = (ILinIfcValue) enumerationValue;
        _item.accept(this);
      }
    }
    TLinIfcPropertyEnumeration enumerationReference = aPropertyEnumeratedValue.getEnumerationReference();
    if(enumerationReference != null)
      enumerationReference.accept(this);
  }

  public void visitIfcPropertyEnumeration(TLinIfcPropertyEnumeration aPropertyEnumeration) {
    TLinIfcLabel name = aPropertyEnumeration.getName();
    if(name != null)
      name.accept(this);
    List enumerationValues = aPropertyEnumeration.getEnumerationValues();
    if(enumerationValues != null) {
      for (Object enumerationValue : enumerationValues) {
        ILinIfcValue _item = (ILinIfcValue) enumerationValue;
        _item.accept(this);
      }
    }
    ILinIfcUnit unit = aPropertyEnumeration.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  public void visitIfcPropertyListValue(TLinIfcPropertyListValue aPropertyListValue) {
    visitIfcSimpleProperty(aPropertyListValue);
    List listValues = aPropertyListValue.getListValues();
    if(listValues != null) {
      for (Object listValue : listValues) {
        ILinIfcValue _item = (ILinIfcValue) listValue;
        _item.accept(this);
      }
    }
    ILinIfcUnit unit = aPropertyListValue.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  public void visitIfcPropertyReferenceValue(TLinIfcPropertyReferenceValue aPropertyReferenceValue) {
    visitIfcSimpleProperty(aPropertyReferenceValue);
    TLinIfcLabel usageName = aPropertyReferenceValue.getUsageName();
    if(usageName != null)
      usageName.accept(this);
    ILinIfcObjectReferenceSelect propertyReference = aPropertyReferenceValue.getPropertyReference();
    if(propertyReference != null)
      propertyReference.accept(this);
  }

  /**
   * The inherited property set definition is walked first, then each contained property; an empty
   * or null set visits nothing beyond the inherited part.
   */
  public void visitIfcPropertySet(TLinIfcPropertySet aPropertySet) {
    visitIfcPropertySetDefinition(aPropertySet);
    Set hasProperties = aPropertySet.getHasProperties();
    if(hasProperties != null) {
      for (Object hasProperty : hasProperties) {
        ALinIfcProperty _item = (ALinIfcProperty) hasProperty;
        _item.accept(this);
      }
    }
  }

  /**
   * Chains to the property definition visit, which chains on to the root visit, so a property set
   * walks root attributes exactly once.
   */
  public void visitIfcPropertySetDefinition(ALinIfcPropertySetDefinition aPropertySetDefinition) {
    visitIfcPropertyDefinition(aPropertySetDefinition);
  }

  public void visitIfcPropertySingleValue(TLinIfcPropertySingleValue aPropertySingleValue) {
    visitIfcSimpleProperty(aPropertySingleValue);
    ILinIfcValue nominalValue = aPropertySingleValue.getNominalValue();
    if(nominalValue != null)
      nominalValue.accept(this);
    ILinIfcUnit unit = aPropertySingleValue.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  public void visitIfcPropertySourceEnum(ELinIfcPropertySourceEnum aPropertySourceEnum) {

  }

  /**
   * Defining values are all visited before any defined value, so positional pairing between the
   * two lists is not kept in the visit order.
   */
  public void visitIfcPropertyTableValue(TLinIfcPropertyTableValue aPropertyTableValue) {
    visitIfcSimpleProperty(aPropertyTableValue);
    List definingValues = aPropertyTableValue.getDefiningValues();
    if(definingValues != null) {
      for (Object definingValue : definingValues) {
        ILinIfcValue _item = (ILinIfcValue) definingValue;
        _item.accept(this);
      }
    }
    List definedValues = aPropertyTableValue.getDefinedValues();
    if(definedValues != null) {
      for (Object definedValue : definedValues) {
        ILinIfcValue _item = (ILinIfcValue) definedValue;
        _item.accept(this);
      }
    }
    TLinIfcText expression = aPropertyTableValue.getExpression();
    if(expression != null)
      expression.accept(this);
    ILinIfcUnit definingUnit = aPropertyTableValue.getDefiningUnit();
    if(definingUnit != null)
      definingUnit.accept(this);
    ILinIfcUnit definedUnit = aPropertyTableValue.getDefinedUnit();
    if(definedUnit != null)
      definedUnit.accept(this);
  }

  public void visitIfcProtectiveDeviceType(TLinIfcProtectiveDeviceType aProtectiveDeviceType) {
    visitIfcFlowControllerType(aProtectiveDeviceType);
  }

  public void visitIfcProtectiveDeviceTypeEnum(ELinIfcProtectiveDeviceTypeEnum aProtectiveDeviceTypeEnum) {

  }

  public void visitIfcProxy(TLinIfcProxy aProxy) {
    visitIfcProduct(aProxy);
    TLinIfcLabel tag = aProxy.getTag();
    if(tag != null)
      tag.accept(this);
  }

  public void visitIfcPumpType(TLinIfcPumpType aPumpType) {
    visitIfcFlowMovingDeviceType(aPumpType);
  }

  public void visitIfcPumpTypeEnum(ELinIfcPumpTypeEnum aPumpTypeEnum) {

  }

  /**
   * All quantity visits delegate to the physical simple quantity visit first and then visit the
   * single measure that holds the value; a missing measure is skipped.
   */
  public void visitIfcQuantityArea(TLinIfcQuantityArea aQuantityArea) {
    visitIfcPhysicalSimpleQuantity(aQuantityArea);
    TLinIfcAreaMeasure areaValue = aQuantityArea.getAreaValue();
    if(areaValue != null)
      areaValue.accept(this);
  }

  public void visitIfcQuantityCount(TLinIfcQuantityCount aQuantityCount) {
    visitIfcPhysicalSimpleQuantity(aQuantityCount);
    TLinIfcCountMeasure countValue = aQuantityCount.getCountValue();
    if(countValue != null)
      countValue.accept(this);
  }

  public void visitIfcQuantityLength(TLinIfcQuantityLength aQuantityLength) {
    visitIfcPhysicalSimpleQuantity(aQuantityLength);
    TLinIfcLengthMeasure lengthValue = aQuantityLength.getLengthValue();
    if(lengthValue != null)
      lengthValue.accept(this);
  }

  public void visitIfcQuantityTime(TLinIfcQuantityTime aQuantityTime) {
    visitIfcPhysicalSimpleQuantity(aQuantityTime);
    TLinIfcTimeMeasure timeValue = aQuantityTime.getTimeValue();
    if(timeValue != null)
      timeValue.accept(this);
  }

  public void visitIfcQuantityVolume(TLinIfcQuantityVolume aQuantityVolume) {
    visitIfcPhysicalSimpleQuantity(aQuantityVolume);
    TLinIfcVolumeMeasure volumeValue = aQuantityVolume.getVolumeValue();
    if(volumeValue != null)
      volumeValue.accept(this);
  }

  public void visitIfcQuantityWeight(TLinIfcQuantityWeight aQuantityWeight) {
    visitIfcPhysicalSimpleQuantity(aQuantityWeight);
    TLinIfcMassMeasure weightValue = aQuantityWeight.getWeightValue();
    if(weightValue != null)
      weightValue.accept(this);
  }

  /**
   * Measure types are leaves and have no children to visit.
   */
  public void visitIfcRadioActivityMeasure(TLinIfcRadioActivityMeasure aRadioActivityMeasure) {

  }

  public void visitIfcRadiusDimension(TLinIfcRadiusDimension aRadiusDimension) {
    visitIfcDimensionCurveDirectedCallout(aRadiusDimension);
  }

  public void visitIfcRailing(TLinIfcRailing aRailing) {
    visitIfcBuildingElement(aRailing);
  }

  public void visitIfcRailingType(TLinIfcRailingType aRailingType) {
    visitIfcBuildingElementType(aRailingType);
  }

  public void visitIfcRailingTypeEnum(ELinIfcRailingTypeEnum aRailingTypeEnum) {

  }

  public void visitIfcRamp(TLinIfcRamp aRamp) {
    visitIfcBuildingElement(aRamp);
  }

  public void visitIfcRampFlight(TLinIfcRampFlight aRampFlight) {
    visitIfcBuildingElement(aRampFlight);
  }

  public void visitIfcRampFlightType(TLinIfcRampFlightType aRampFlightType) {
    visitIfcBuildingElementType(aRampFlightType);
  }

  public void visitIfcRampFlightTypeEnum(ELinIfcRampFlightTypeEnum aRampFlightTypeEnum) {

  }

  public void visitIfcRampTypeEnum(ELinIfcRampTypeEnum aRampTypeEnum) {

  }

  public void visitIfcRatioMeasure(TLinIfcRatioMeasure aRatioMeasure) {

  }

  public void visitIfcRationalBezierCurve(TLinIfcRationalBezierCurve aRationalBezierCurve) {
    visitIfcBezierCurve(aRationalBezierCurve);
  }

  public void visitIfcReal(TLinIfcReal aReal) {

  }

  /**
   * Visits the rectangle profile attributes (X and Y dimensions) before the hollow profile's wall
   * thickness and fillet radii.
   */
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aRectangleHollowProfileDef) {
    visitIfcRectangleProfileDef(aRectangleHollowProfileDef);
    TLinIfcPositiveLengthMeasure wallThickness = aRectangleHollowProfileDef.getWallThickness();
    if(wallThickness != null)
      wallThickness.accept(this);
    TLinIfcPositiveLengthMeasure innerFilletRadius = aRectangleHollowProfileDef.getInnerFilletRadius();
    if(innerFilletRadius != null)
      innerFilletRadius.accept(this);
    TLinIfcPositiveLengthMeasure outerFilletRadius = aRectangleHollowProfileDef.getOuterFilletRadius();
    if(outerFilletRadius != null)
      outerFilletRadius.accept(this);
  }

  /**
   * The X dimension is visited before the Y dimension.
   */
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aRectangleProfileDef) {
    visitIfcParameterizedProfileDef(aRectangleProfileDef);
    TLinIfcPositiveLengthMeasure xDim = aRectangleProfileDef.getXDim();
    if(xDim != null)
      xDim.accept(this);
    TLinIfcPositiveLengthMeasure yDim = aRectangleProfileDef.getYDim();
    if(yDim != null)
      yDim.accept(this);
  }

  public void visitIfcRectangularPyramid(TLinIfcRectangularPyramid aRectangularPyramid) {
    visitIfcCsgPrimitive3D(aRectangularPyramid);
    TLinIfcPositiveLengthMeasure xLength = aRectangularPyramid.getXLength();
    if(xLength != null)
      xLength.accept(this);
    TLinIfcPositiveLengthMeasure yLength = aRectangularPyramid.getYLength();
    if(yLength != null)
      yLength.accept(this);
    TLinIfcPositiveLengthMeasure height = aRectangularPyramid.getHeight();
    if(height != null)
      height.accept(this);
  }

  /**
   * Visits the basis surface, then the trim parameters in the order U1, V1, U2, V2, not grouped as
   * two U values followed by two V values.
   */
  public void visitIfcRectangularTrimmedSurface(TLinIfcRectangularTrimmedSurface aRectangularTrimmedSurface) {
    visitIfcBoundedSurface(aRectangularTrimmedSurface);
    ALinIfcSurface basisSurface = aRectangularTrimmedSurface.getBasisSurface();
    if(basisSurface != null)
      basisSurface.accept(this);
    TLinIfcParameterValue u1 = aRectangularTrimmedSurface.getU1();
    if(u1 != null)
      u1.accept(this);
    TLinIfcParameterValue v1 = aRectangularTrimmedSurface.getV1();
    if(v1 != null)
      v1.accept(this);
    TLinIfcParameterValue u2 = aRectangularTrimmedSurface.getU2();
    if(u2 != null)
      u2.accept(this);
    TLinIfcParameterValue v2 = aRectangularTrimmedSurface.getV2();
    if(v2 != null)
      v2.accept(this);
  }

  /**
   * Visits the referenced document before the values that refer to it, then name and description.
   */
  public void visitIfcReferencesValueDocument(TLinIfcReferencesValueDocument aReferencesValueDocument) {
    ILinIfcDocumentSelect referencedDocument = aReferencesValueDocument.getReferencedDocument();
    if(referencedDocument != null)
      referencedDocument.accept(this);
    Set referencingValues = aReferencesValueDocument.getReferencingValues();
    if(referencingValues != null) {
      for (Object referencingValue : referencingValues) {
        ALinIfcAppliedValue _item = (ALinIfcAppliedValue) referencingValue;
        _item.accept(this);
      }
    }
    TLinIfcLabel name = aReferencesValueDocument.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aReferencesValueDocument.getDescription();
    if(description != null)
      description.accept(this);
  }

  public void visitIfcReflectanceMethodEnum(ELinIfcReflectanceMethodEnum aReflectanceMethodEnum) {

  }

  /**
   * Visits the inherited time series attributes, then the time step, then each value in list
   * order.
   */
  public void visitIfcRegularTimeSeries(TLinIfcRegularTimeSeries aRegularTimeSeries) {
    visitIfcTimeSeries(aRegularTimeSeries);
    TLinIfcTimeMeasure timeStep = aRegularTimeSeries.getTimeStep();
    if(timeStep != null)
      timeStep.accept(this);
    List values = aRegularTimeSeries.getValues();
    if(values != null) {
      for (Object value : values) {
        TLinIfcTimeSeriesValue _item = (TLinIfcTimeSeriesValue) value;
        _item.accept(this);
      }
    }
  }

  /**
   * Has no supertype call, so only these five attributes are visited for this type.
   */
  public void visitIfcReinforcementBarProperties(TLinIfcReinforcementBarProperties aReinforcementBarProperties) {
    TLinIfcAreaMeasure totalCrossSectionArea = aReinforcementBarProperties.getTotalCrossSectionArea();
    if(totalCrossSectionArea != null)
      totalCrossSectionArea.accept(this);
    TLinIfcLabel steelGrade = aReinforcementBarProperties.getSteelGrade();
    if(steelGrade != null)
      steelGrade.accept(this);
    TLinIfcLengthMeasure effectiveDepth = aReinforcementBarProperties.getEffectiveDepth();
    if(effectiveDepth != null)
      effectiveDepth.accept(this);
    TLinIfcPositiveLengthMeasure nominalBarDiameter = aReinforcementBarProperties.getNominalBarDiameter();
    if(nominalBarDiameter != null)
      nominalBarDiameter.accept(this);
    TLinIfcCountMeasure barCount = aReinforcementBarProperties.getBarCount();
    if(barCount != null)
      barCount.accept(this);
  }

  /**
   * The section definitions come from a List and are visited in list order after the definition
   * type.
   */
  public void visitIfcReinforcementDefinitionProperties(TLinIfcReinforcementDefinitionProperties aReinforcementDefinitionProperties) {
    visitIfcPropertySetDefinition(aReinforcementDefinitionProperties);
    TLinIfcLabel definitionType = aReinforcementDefinitionProperties.getDefinitionType();
    if(definitionType != null)
      definitionType.accept(this);
    List reinforcementSectionDefinitions = aReinforcementDefinitionProperties.getReinforcementSectionDefinitions();
    if(reinforcementSectionDefinitions != null) {
      for (Object reinforcementSectionDefinition : reinforcementSectionDefinitions) {
        TLinIfcSectionReinforcementProperties _item = (TLinIfcSectionReinforcementProperties) reinforcementSectionDefinition;
        _item.accept(this);
      }
    }
  }

  /**
   * Steel grade from the reinforcing element visit comes before the bar's diameter, area and
   * length.
   */
  public void visitIfcReinforcingBar(TLinIfcReinforcingBar aReinforcingBar) {
    visitIfcReinforcingElement(aReinforcingBar);
    TLinIfcPositiveLengthMeasure nominalDiameter = aReinforcingBar.getNominalDiameter();
    if(nominalDiameter != null)
      nominalDiameter.accept(this);
    TLinIfcAreaMeasure crossSectionArea = aReinforcingBar.getCrossSectionArea();
    if(crossSectionArea != null)
      crossSectionArea.accept(this);
    TLinIfcPositiveLengthMeasure barLength = aReinforcingBar.getBarLength();
    if(barLength != null)
      barLength.accept(this);
  }

  public void visitIfcReinforcingBarRoleEnum(ELinIfcReinforcingBarRoleEnum aReinforcingBarRoleEnum) {

  }

  public void visitIfcReinforcingBarSurfaceEnum(ELinIfcReinforcingBarSurfaceEnum aReinforcingBarSurfaceEnum) {

  }

  /**
   * Shared by bars and meshes, so overriding it changes how steel grade is handled for both.
   */
  public void visitIfcReinforcingElement(ALinIfcReinforcingElement aReinforcingElement) {
    visitIfcBuildingElementComponent(aReinforcingElement);
    TLinIfcLabel steelGrade = aReinforcingElement.getSteelGrade();
    if(steelGrade != null)
      steelGrade.accept(this);
  }

  /**
   * Longitudinal and transverse values are visited interleaved by kind (diameters, then areas,
   * then spacings), not longitudinal first.
   */
  public void visitIfcReinforcingMesh(TLinIfcReinforcingMesh aReinforcingMesh) {
    visitIfcReinforcingElement(aReinforcingMesh);
    TLinIfcPositiveLengthMeasure meshLength = aReinforcingMesh.getMeshLength();
    if(meshLength != null)
      meshLength.accept(this);
    TLinIfcPositiveLengthMeasure meshWidth = aReinforcingMesh.getMeshWidth();
    if(meshWidth != null)
      meshWidth.accept(this);
    TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter = aReinforcingMesh.getLongitudinalBarNominalDiameter();
    if(longitudinalBarNominalDiameter != null)
      longitudinalBarNominalDiameter.accept(this);
    TLinIfcPositiveLengthMeasure transverseBarNominalDiameter = aReinforcingMesh.getTransverseBarNominalDiameter();
    if(transverseBarNominalDiameter != null)
      transverseBarNominalDiameter.accept(this);
    TLinIfcAreaMeasure longitudinalBarCrossSectionArea = aReinforcingMesh.getLongitudinalBarCrossSectionArea();
    if(longitudinalBarCrossSectionArea != null)
      longitudinalBarCrossSectionArea.accept(this);
    TLinIfcAreaMeasure transverseBarCrossSectionArea = aReinforcingMesh.getTransverseBarCrossSectionArea();
    if(transverseBarCrossSectionArea != null)
      transverseBarCrossSectionArea.accept(this);
    TLinIfcPositiveLengthMeasure longitudinalBarSpacing = aReinforcingMesh.getLongitudinalBarSpacing();
    if(longitudinalBarSpacing != null)
      longitudinalBarSpacing.accept(this);
    TLinIfcPositiveLengthMeasure transverseBarSpacing = aReinforcingMesh.getTransverseBarSpacing();
    if(transverseBarSpacing != null)
      transverseBarSpacing.accept(this);
  }

  /**
   * Adds nothing of its own; the decomposition visit handles the relating and related objects.
   */
  public void visitIfcRelAggregates(TLinIfcRelAggregates aRelAggregates) {
    visitIfcRelDecomposes(aRelAggregates);
  }

  /**
   * Every assignment relationship visits its related objects here before the subtype visits its
   * relating side, so in visit order the related objects come before the actor or control.
   */
  public void visitIfcRelAssigns(ALinIfcRelAssigns aRelAssigns) {
    visitIfcRelationship(aRelAssigns);
    Set relatedObjects = aRelAssigns.getRelatedObjects();
    if(relatedObjects != null) {
      for (Object relatedObject : relatedObjects) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) relatedObject;
        _item.accept(this);
      }
    }
  }

  /**
   * Goes through the control assignment visit, then the time for the task.
   */
  public void visitIfcRelAssignsTasks(TLinIfcRelAssignsTasks aRelAssignsTasks) {
    visitIfcRelAssignsToControl(aRelAssignsTasks);
    TLinIfcScheduleTimeControl timeForTask = aRelAssignsTasks.getTimeForTask();
    if(timeForTask != null)
      timeForTask.accept(this);
  }

  /**
   * The relating actor is visited after all related objects and before the acting role.
   */
  public void visitIfcRelAssignsToActor(TLinIfcRelAssignsToActor aRelAssignsToActor) {
    visitIfcRelAssigns(aRelAssignsToActor);
    TLinIfcActor relatingActor = aRelAssignsToActor.getRelatingActor();
    if(relatingActor != null)
      relatingActor.accept(this);
    TLinIfcActorRole actingRole = aRelAssignsToActor.getActingRole();
    if(actingRole != null)
      actingRole.accept(this);
  }

}

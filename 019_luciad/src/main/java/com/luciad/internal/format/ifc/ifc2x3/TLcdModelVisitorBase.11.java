package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;
import java.util.Set;

/**
 * Base implementation of {@link com.luciad.internal.format.ifc.ifc2x3.ILcdModelVisitor}. For each visit method
 * in the {@code ILcdModelVisitor} interface, this class implements a visit method like this:
 *
 * <pre>
 * public void visitXYZ(TLinIfcXYZ instance) {
 *  // "instance" has no sub-objects to visit, or the sub-objects will be visited by different visit methods,
 *  // or the sub-objects may safely be ignored
 * }
 * </pre>
 * or, if it has sub objects
 * <pre>
 * public void visitXYZ(TLinIfcXYZ instance) {
 *  // this method will visit all sub-objects of instance, for class instances which have sub-objects
 *   Object subobject = instance.getSubobject();
 *   if (subobject != null) {
 *     subobject.accept(this);
 *   }
 * }
 * </pre>
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcResourceConsumptionEnum(ELinIfcResourceConsumptionEnum topLevelInstance) {
  }

  /**
   * Visits a revolved area solid: base part first, then the optional axis and angle, each skipped
   * when null.
   */
  @Override
  public void visitIfcRevolvedAreaSolid(TLinIfcRevolvedAreaSolid topLevelInstance) {
    // Visits the inherited swept-area-solid part first, so the base attributes are handled before
    // the axis and angle of this class.
    visitIfcSweptAreaSolid(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcAxis1Placement axis = topLevelInstance.getAxis();
    if (axis != null) {
      axis.accept(this);
    }
    TLinIfcPlaneAngleMeasure angle = topLevelInstance.getAngle();
    if (angle != null) {
      angle.accept(this);
    }
  }

  @Override
  public void visitIfcRibPlateDirectionEnum(ELinIfcRibPlateDirectionEnum topLevelInstance) {
  }

  @Override
  public void visitIfcRibPlateProfileProperties(TLinIfcRibPlateProfileProperties topLevelInstance) {
    // The inherited profile-property part is visited first. The four length measures below then
    // follow in fixed order: thickness, rib height, rib width, rib spacing.
    visitIfcProfileProperties(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcPositiveLengthMeasure lengthMeasure = topLevelInstance.getThickness();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    lengthMeasure = topLevelInstance.getRibHeight();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    lengthMeasure = topLevelInstance.getRibWidth();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    lengthMeasure = topLevelInstance.getRibSpacing();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcRightCircularCone(TLinIfcRightCircularCone topLevelInstance) {
    // Cone and cylinder both delegate to the CSG primitive visit before their own measures, so a
    // subclass override of visitIfcCsgPrimitive3D sees every primitive type.
    visitIfcCsgPrimitive3D(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcPositiveLengthMeasure lengthMeasure = topLevelInstance.getHeight();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    lengthMeasure = topLevelInstance.getBottomRadius();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcRightCircularCylinder(TLinIfcRightCircularCylinder topLevelInstance) {
    visitIfcCsgPrimitive3D(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcPositiveLengthMeasure lengthMeasure = topLevelInstance.getHeight();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    lengthMeasure = topLevelInstance.getRadius();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcRoleEnum(ELinIfcRoleEnum topLevelInstance) {
  }

  @Override
  public void visitIfcRoof(TLinIfcRoof topLevelInstance) {
    // Only the building-element part is visited. A roof has no sub-objects of its own here.
    visitIfcBuildingElement(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcRoofTypeEnum(ELinIfcRoofTypeEnum topLevelInstance) {
  }

  /**
   * This is the top of the root chain and delegates to no other visit method. Global id, owner
   * history, name and description are visited in that order, and null ones are skipped.
   */
  @Override
  public void visitIfcRoot(ALinIfcRoot topLevelInstance) {
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcGloballyUniqueId globallyUniqueId = topLevelInstance.getGlobalId();
    if (globallyUniqueId != null) {
      globallyUniqueId.accept(this);
    }
    TLinIfcOwnerHistory ownerHistory = topLevelInstance.getOwnerHistory();
    if (ownerHistory != null) {
      ownerHistory.accept(this);
    }
    TLinIfcLabel name = topLevelInstance.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = topLevelInstance.getDescription();
    if (description != null) {
      description.accept(this);
    }
  }

  @Override
  public void visitIfcRotationalFrequencyMeasure(TLinIfcRotationalFrequencyMeasure topLevelInstance) {
  }

  @Override
  public void visitIfcRotationalMassMeasure(TLinIfcRotationalMassMeasure topLevelInstance) {
  }

  @Override
  public void visitIfcRotationalStiffnessMeasure(TLinIfcRotationalStiffnessMeasure topLevelInstance) {
  }

  @Override
  public void visitIfcRoundedEdgeFeature(TLinIfcRoundedEdgeFeature topLevelInstance) {
    visitIfcEdgeFeature(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcPositiveLengthMeasure lengthMeasure = topLevelInstance.getRadius();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcRoundedRectangleProfileDef(TLinIfcRoundedRectangleProfileDef topLevelInstance) {
    visitIfcRectangleProfileDef(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcPositiveLengthMeasure lengthMeasure = topLevelInstance.getRoundingRadius();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcSanitaryTerminalType(TLinIfcSanitaryTerminalType topLevelInstance) {
    visitIfcFlowTerminalType(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSanitaryTerminalTypeEnum(ELinIfcSanitaryTerminalTypeEnum topLevelInstance) {
  }

  /**
   * Visits the control part, then every optional schedule value. Starts come before finishes, then
   * durations and floats, then the status time, start and finish floats and completion.
   */
  @Override
  public void visitIfcScheduleTimeControl(TLinIfcScheduleTimeControl topLevelInstance) {
    // The control part is visited before the schedule attributes, so overrides of visitIfcControl
    // run first for schedule controls too.
    visitIfcControl(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    ILinIfcDateTimeSelect dateTime = topLevelInstance.getActualStart();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    dateTime = topLevelInstance.getEarlyStart();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    dateTime = topLevelInstance.getLateStart();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    dateTime = topLevelInstance.getScheduleStart();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    dateTime = topLevelInstance.getActualFinish();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    dateTime = topLevelInstance.getEarlyFinish();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    dateTime = topLevelInstance.getLateFinish();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    dateTime = topLevelInstance.getScheduleFinish();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    TLinIfcTimeMeasure timeMeasure = topLevelInstance.getScheduleDuration();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
    timeMeasure = topLevelInstance.getActualDuration();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
    timeMeasure = topLevelInstance.getRemainingTime();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
    timeMeasure = topLevelInstance.getFreeFloat();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
    timeMeasure = topLevelInstance.getTotalFloat();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
    // The status time is a date-time, but it is visited between the total float and the start
    // float, which are time measures. The visit order follows the getter order, not the type.
    dateTime = topLevelInstance.getStatusTime();
    if (dateTime != null) {
      dateTime.accept(this);
    }
    timeMeasure = topLevelInstance.getStartFloat();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
    timeMeasure = topLevelInstance.getFinishFloat();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
    TLinIfcPositiveRatioMeasure ratioMeasure = topLevelInstance.getCompletion();
    if (ratioMeasure != null) {
      ratioMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcSecondInMinute(TLinIfcSecondInMinute topLevelInstance) {
  }

  @Override
  public void visitIfcSectionalAreaIntegralMeasure(TLinIfcSectionalAreaIntegralMeasure topLevelInstance) {
  }

  /**
   * Visits the spine curve, then every cross section, then every cross-section position. A null
   * list is skipped entirely.
   */
  @Override
  public void visitIfcSectionedSpine(TLinIfcSectionedSpine topLevelInstance) {
    visitIfcGeometricRepresentationItem(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcCompositeCurve compositeCurve = topLevelInstance.getSpineCurve();
    if (compositeCurve != null) {
      compositeCurve.accept(this);
    }
    List<ALinIfcProfileDef> profileDefs = topLevelInstance.getCrossSections();
    if (profileDefs != null) {
      // Elements are visited in list order. An element that is itself null would throw here,
      // because only the list is null-checked.
      for (ALinIfcProfileDef profilDef : profileDefs) {
        profilDef.accept(this);
      }
    }
    List<TLinIfcAxis2Placement3D> positions = topLevelInstance.getCrossSectionPositions();
    if (positions != null) {
      for (TLinIfcAxis2Placement3D position : positions) {
        position.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSectionModulusMeasure(TLinIfcSectionModulusMeasure topLevelInstance) {
  }

  /**
   * No parent visit is called, so section properties contribute only their start and end profiles.
   */
  @Override
  public void visitIfcSectionProperties(TLinIfcSectionProperties topLevelInstance) {
    // sub objects
    // call accept on all optional sub-objects 
    ALinIfcProfileDef profileDef = topLevelInstance.getStartProfile();
    if (profileDef != null) {
      profileDef.accept(this);
    }
    profileDef = topLevelInstance.getEndProfile();
    if (profileDef != null) {
      profileDef.accept(this);
    }
  }

  /**
   * No parent visit is called. The three position measures, the section definition and every
   * reinforcement bar property are visited.
   */
  @Override
  public void visitIfcSectionReinforcementProperties(TLinIfcSectionReinforcementProperties topLevelInstance) {
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcLengthMeasure lengthMeasure = topLevelInstance.getLongitudinalStartPosition();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    lengthMeasure = topLevelInstance.getLongitudinalEndPosition();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    lengthMeasure = topLevelInstance.getTransversePosition();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    // The section definition is visited through accept, which reaches visitIfcSectionProperties
    // and so its start and end profiles.
    TLinIfcSectionProperties sectionProperties = topLevelInstance.getSectionDefinition();
    if (sectionProperties != null) {
      sectionProperties.accept(this);
    }
    // The set's iteration order decides the visit order of the reinforcement bar properties, so
    // the order is not fixed by this method.
    Set<TLinIfcReinforcementBarProperties> reinforcementBarPropertieSet = topLevelInstance.getCrossSectionReinforcementDefinitions();
    if (reinforcementBarPropertieSet != null) {
      for (TLinIfcReinforcementBarProperties reinforcementBarProperties : reinforcementBarPropertieSet) {
        reinforcementBarProperties.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSectionTypeEnum(ELinIfcSectionTypeEnum topLevelInstance) {
  }

  @Override
  public void visitIfcSensorType(TLinIfcSensorType topLevelInstance) {
    visitIfcDistributionControlElementType(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSensorTypeEnum(ELinIfcSensorTypeEnum topLevelInstance) {
  }

  @Override
  public void visitIfcSequenceEnum(ELinIfcSequenceEnum topLevelInstance) {
  }

  @Override
  public void visitIfcServiceLife(TLinIfcServiceLife topLevelInstance) {
    visitIfcControl(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcTimeMeasure timeMeasure = topLevelInstance.getServiceLifeDuration();
    if (timeMeasure != null) {
      timeMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcServiceLifeFactor(TLinIfcServiceLifeFactor topLevelInstance) {
    // The property-set part is visited first. The upper, most-used and lower values follow, each
    // null-checked separately.
    visitIfcPropertySetDefinition(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    ILinIfcMeasureValue measureValue = topLevelInstance.getUpperValue();
    if (measureValue != null) {
      measureValue.accept(this);
    }
    measureValue = topLevelInstance.getMostUsedValue();
    if (measureValue != null) {
      measureValue.accept(this);
    }
    measureValue = topLevelInstance.getLowerValue();
    if (measureValue != null) {
      measureValue.accept(this);
    }
  }

  @Override
  public void visitIfcServiceLifeFactorTypeEnum(ELinIfcServiceLifeFactorTypeEnum topLevelInstance) {
  }

  @Override
  public void visitIfcServiceLifeTypeEnum(ELinIfcServiceLifeTypeEnum topLevelInstance) {
  }

  /**
   * No parent visit is called. The shape representations are visited first, then name, description
   * and the owning product definition shape.
   */
  @Override
  public void visitIfcShapeAspect(TLinIfcShapeAspect topLevelInstance) {
    // sub objects
    // call accept on all optional sub-objects 
    List<ALinIfcShapeModel> shapeModels = topLevelInstance.getShapeRepresentations();
    if (shapeModels != null) {
      for (ALinIfcShapeModel shapeModel : shapeModels) {
        shapeModel.accept(this);
      }
    }
    TLinIfcLabel label = topLevelInstance.getName();
    if (label != null) {
      label.accept(this);
    }
    TLinIfcText text = topLevelInstance.getDescription();
    if (text != null) {
      text.accept(this);
    }
    // The owning product definition shape is visited from the aspect. A visitor that also reaches
    // aspects from that shape can come back here, so overrides that must not repeat work need
    // their own guard.
    TLinIfcProductDefinitionShape productDefinitionShape = topLevelInstance.getPartOfProductDefinitionShape();
    if (productDefinitionShape != null) {
      productDefinitionShape.accept(this);
    }
  }

  @Override
  public void visitIfcShapeModel(ALinIfcShapeModel topLevelInstance) {
    // Shape models add nothing of their own. The representation part is visited and the rest is
    // left to visitIfcRepresentation.
    visitIfcRepresentation(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcShapeRepresentation(TLinIfcShapeRepresentation topLevelInstance) {
    // Delegates to visitIfcShapeModel rather than straight to visitIfcRepresentation, so an
    // override of the shape-model visit also covers shape representations.
    visitIfcShapeModel(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcShearModulusMeasure(TLinIfcShearModulusMeasure topLevelInstance) {
  }

  /**
   * The shell interface has no sub-objects to visit here. Concrete shells reach this visitor
   * through their own accept.
   */
  @Override
  public void visitIfcShell(ILinIfcShell topLevelInstance) {
    // no sub objects 
  }

  @Override
  public void visitIfcShellBasedSurfaceModel(TLinIfcShellBasedSurfaceModel topLevelInstance) {
    visitIfcGeometricRepresentationItem(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    Set<ILinIfcShell> shellSet = topLevelInstance.getSbsmBoundary();
    if (shellSet != null) {
      for (ILinIfcShell shell : shellSet) {
        shell.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSimpleProperty(ALinIfcSimpleProperty topLevelInstance) {
    visitIfcProperty(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSimpleValue(ILinIfcSimpleValue topLevelInstance) {
  }

  @Override
  public void visitIfcSIPrefix(ELinIfcSIPrefix topLevelInstance) {
  }

  /**
   * Visits the spatial-structure part, which includes the long name, then the reference latitude,
   * longitude and elevation, the land title number and the site address.
   */
  @Override
  public void visitIfcSite(TLinIfcSite topLevelInstance) {
    visitIfcSpatialStructureElement(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcCompoundPlaneAngleMeasure planeAngleMeasure = topLevelInstance.getRefLatitude();
    if (planeAngleMeasure != null) {
      planeAngleMeasure.accept(this);
    }
    planeAngleMeasure = topLevelInstance.getRefLongitude();
    if (planeAngleMeasure != null) {
      planeAngleMeasure.accept(this);
    }
    TLinIfcLengthMeasure lengthMeasure = topLevelInstance.getRefElevation();
    if (lengthMeasure != null) {
      lengthMeasure.accept(this);
    }
    TLinIfcLabel label = topLevelInstance.getLandTitleNumber();
    if (label != null) {
      label.accept(this);
    }
    TLinIfcPostalAddress postalAddress = topLevelInstance.getSiteAddress();
    if (postalAddress != null) {
      postalAddress.accept(this);
    }
  }

  @Override
  public void visitIfcSIUnit(TLinIfcSIUnit topLevelInstance) {
    visitIfcNamedUnit(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSIUnitName(ELinIfcSIUnitName topLevelInstance) {
  }

  @Override
  public void visitIfcSizeSelect(ILinIfcSizeSelect topLevelInstance) {
  }

  @Override
  public void visitIfcSlab(TLinIfcSlab topLevelInstance) {
    visitIfcBuildingElement(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSlabType(TLinIfcSlabType topLevelInstance) {
    visitIfcBuildingElementType(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSlabTypeEnum(ELinIfcSlabTypeEnum topLevelInstance) {
  }

  @Override
  public void visitIfcSlippageConnectionCondition(TLinIfcSlippageConnectionCondition topLevelInstance) {
    // The connection-condition part is visited first. Slippage follows in X, Y, Z order, and any
    // axis may be null.
    visitIfcStructuralConnectionCondition(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcLengthMeasure ifcLengthMeasure = topLevelInstance.getSlippageX();
    if (ifcLengthMeasure != null) {
      ifcLengthMeasure.accept(this);
    }
    ifcLengthMeasure = topLevelInstance.getSlippageY();
    if (ifcLengthMeasure != null) {
      ifcLengthMeasure.accept(this);
    }
    ifcLengthMeasure = topLevelInstance.getSlippageZ();
    if (ifcLengthMeasure != null) {
      ifcLengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcSolidAngleMeasure(TLinIfcSolidAngleMeasure topLevelInstance) {
  }

  @Override
  public void visitIfcSolidModel(ALinIfcSolidModel topLevelInstance) {
    visitIfcGeometricRepresentationItem(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSoundPowerMeasure(TLinIfcSoundPowerMeasure topLevelInstance) {
  }

  @Override
  public void visitIfcSoundPressureMeasure(TLinIfcSoundPressureMeasure topLevelInstance) {
  }

  /**
   * The boolean flag is visited before the sound values. Each sound value is visited through
   * accept, so it also passes through visitIfcSoundValue and its own sub-objects.
   */
  @Override
  public void visitIfcSoundProperties(TLinIfcSoundProperties topLevelInstance) {
    visitIfcPropertySetDefinition(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcBoolean ifcBoolean = topLevelInstance.getIsAttenuating();
    if (ifcBoolean != null) {
      ifcBoolean.accept(this);
    }
    List<TLinIfcSoundValue> soundValues = topLevelInstance.getSoundValues();
    if (soundValues != null) {
      for (TLinIfcSoundValue soundValue : soundValues) {
        soundValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSoundScaleEnum(ELinIfcSoundScaleEnum topLevelInstance) {
  }

  @Override
  public void visitIfcSoundValue(TLinIfcSoundValue topLevelInstance) {
    // A sound value is treated here as a property set definition, so that parent visit runs before
    // the time series, frequency and single value.
    visitIfcPropertySetDefinition(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    ALinIfcTimeSeries timeSeries = topLevelInstance.getSoundLevelTimeSeries();
    if (timeSeries != null) {
      timeSeries.accept(this);
    }
    TLinIfcFrequencyMeasure ifcFrequencyMeasure = topLevelInstance.getFrequency();
    if (ifcFrequencyMeasure != null) {
      ifcFrequencyMeasure.accept(this);
    }
    ILinIfcDerivedMeasureValue derivedMeasure = topLevelInstance.getSoundLevelSingleValue();
    if (derivedMeasure != null) {
      derivedMeasure.accept(this);
    }
  }

  /**
   * The spatial-structure part is visited first, which already covers the long name. Only the
   * flooring elevation is added here.
   */
  @Override
  public void visitIfcSpace(TLinIfcSpace topLevelInstance) {
    visitIfcSpatialStructureElement(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcLengthMeasure ifcLengthMeasure = topLevelInstance.getElevationWithFlooring();
    if (ifcLengthMeasure != null) {
      ifcLengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcSpaceHeaterType(TLinIfcSpaceHeaterType topLevelInstance) {
    visitIfcEnergyConversionDeviceType(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSpaceHeaterTypeEnum(ELinIfcSpaceHeaterTypeEnum topLevelInstance) {
  }

  /**
   * The area measures are not visited together: max and min come before the requested location,
   * and the standard area comes after it.
   */
  @Override
  public void visitIfcSpaceProgram(TLinIfcSpaceProgram topLevelInstance) {
    visitIfcControl(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcIdentifier identifier = topLevelInstance.getSpaceProgramIdentifier();
    if (identifier != null) {
      identifier.accept(this);
    }
    TLinIfcAreaMeasure areaMeasure = topLevelInstance.getMaxRequiredArea();
    if (areaMeasure != null) {
      areaMeasure.accept(this);
    }
    areaMeasure = topLevelInstance.getMinRequiredArea();
    if (areaMeasure != null) {
      areaMeasure.accept(this);
    }
    // The requested location is visited in full through accept. A program therefore descends into
    // that spatial structure element and the product data it carries.
    ALinIfcSpatialStructureElement spatialStructureElement = topLevelInstance.getRequestedLocation();
    if (spatialStructureElement != null) {
      spatialStructureElement.accept(this);
    }
    areaMeasure = topLevelInstance.getStandardRequiredArea();
    if (areaMeasure != null) {
      areaMeasure.accept(this);
    }
  }

  /**
   * The property-set part is visited first, then the ratio, source text, max and min power, time
   * series and the two user-defined labels.
   */
  @Override
  public void visitIfcSpaceThermalLoadProperties(TLinIfcSpaceThermalLoadProperties topLevelInstance) {
    visitIfcPropertySetDefinition(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcPositiveRatioMeasure ratioMeasure = topLevelInstance.getApplicableValueRatio();
    if (ratioMeasure != null) {
      ratioMeasure.accept(this);
    }
    TLinIfcText text = topLevelInstance.getSourceDescription();
    if (text != null) {
      text.accept(this);
    }
    TLinIfcPowerMeasure powerMeasure = topLevelInstance.getMaximumValue();
    if (powerMeasure != null) {
      powerMeasure.accept(this);
    }
    powerMeasure = topLevelInstance.getMinimumValue();
    if (powerMeasure != null) {
      powerMeasure.accept(this);
    }
    ALinIfcTimeSeries timeSeries = topLevelInstance.getThermalLoadTimeSeriesValues();
    if (timeSeries != null) {
      timeSeries.accept(this);
    }
    TLinIfcLabel label = topLevelInstance.getUserDefinedThermalLoadSource();
    if (label != null) {
      label.accept(this);
    }
    label = topLevelInstance.getUserDefinedPropertySource();
    if (label != null) {
      label.accept(this);
    }
  }

  @Override
  public void visitIfcSpaceType(TLinIfcSpaceType topLevelInstance) {
    visitIfcSpatialStructureElementType(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSpaceTypeEnum(ELinIfcSpaceTypeEnum topLevelInstance) {
  }

  /**
   * The product part is visited before the long name. Site and space rely on this, so they do not
   * visit the long name again.
   */
  @Override
  public void visitIfcSpatialStructureElement(ALinIfcSpatialStructureElement topLevelInstance) {
    visitIfcProduct(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcLabel label = topLevelInstance.getLongName();
    if (label != null) {
      label.accept(this);
    }
  }

  /**
   * Space types delegate here, and this method delegates to the element-type visit, so the type
   * chain reaches visitIfcElementType.
   */
  @Override
  public void visitIfcSpatialStructureElementType(ALinIfcSpatialStructureElementType topLevelInstance) {
    visitIfcElementType(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcSpecificHeatCapacityMeasure(TLinIfcSpecificHeatCapacityMeasure topLevelInstance) {
  }

  @Override
  public void visitIfcSpecularExponent(TLinIfcSpecularExponent topLevelInstance) {
  }

  @Override
  public void visitIfcSpecularHighlightSelect(ILinIfcSpecularHighlightSelect topLevelInstance) {
  }

  @Override
  public void visitIfcSpecularRoughness(TLinIfcSpecularRoughness topLevelInstance) {
  }

  @Override
  public void visitIfcSphere(TLinIfcSphere topLevelInstance) {
    // The sphere follows the same pattern as cone and cylinder: the CSG primitive part first, then
    // the radius if present.
    visitIfcCsgPrimitive3D(topLevelInstance);
    // sub objects
    // call accept on all optional sub-objects 
    TLinIfcPositiveLengthMeasure ifcLengthMeasure = topLevelInstance.getRadius();
    if (ifcLengthMeasure != null) {
      ifcLengthMeasure.accept(this);
    }
  }

  @Override
  public void visitIfcStackTerminalType(TLinIfcStackTerminalType topLevelInstance) {
    visitIfcFlowTerminalType(topLevelInstance);
    // no sub objects 
  }

  @Override
  public void visitIfcStackTerminalTypeEnum(ELinIfcStackTerminalTypeEnum topLevelInstance) {
  }

  /**
   * Only the building-element part is visited. A stair has no sub-objects of its own here.
   */
  @Override
  public void visitIfcStair(TLinIfcStair topLevelInstance) {
    visitIfcBuildingElement(topLevelInstance);
    // no sub objects 
  }

}

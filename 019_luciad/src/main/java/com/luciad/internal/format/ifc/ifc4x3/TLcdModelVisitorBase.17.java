package com.luciad.internal.format.ifc.ifc4x3;
import java.util.List;
import java.util.Set;

/**
 * Default depth-first walk over the model. Each visit method first calls the visit method of the
 * supertype, so inherited attributes are walked before the type's own ones. Then each non-null
 * attribute is handed back through accept(this). Subclasses override single methods and can call
 * super to keep the walk going. Nothing here records which instances were already seen, so an
 * instance reachable along two paths is visited once per path.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {
  /**
   * Supertype attributes are walked first, then the profile dimensions in a fixed order: lengths,
   * then radii, then slopes. Each one is optional and is skipped when null, so a profile with no
   * radii or slopes still walks cleanly.
   */
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aIfcTShapeProfileDef) {
    visitIfcParameterizedProfileDef(aIfcTShapeProfileDef);

    TLinIfcPositiveLengthMeasure a__Depth = aIfcTShapeProfileDef.getDepth();

    if (a__Depth != null) {
      a__Depth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeWidth = aIfcTShapeProfileDef.getFlangeWidth();

    if (a__FlangeWidth != null) {
      a__FlangeWidth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__WebThickness = aIfcTShapeProfileDef.getWebThickness();

    if (a__WebThickness != null) {
      a__WebThickness.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeThickness = aIfcTShapeProfileDef.getFlangeThickness();

    if (a__FlangeThickness != null) {
      a__FlangeThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FilletRadius = aIfcTShapeProfileDef.getFilletRadius();

    if (a__FilletRadius != null) {
      a__FilletRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FlangeEdgeRadius = aIfcTShapeProfileDef.getFlangeEdgeRadius();

    if (a__FlangeEdgeRadius != null) {
      a__FlangeEdgeRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__WebEdgeRadius = aIfcTShapeProfileDef.getWebEdgeRadius();

    if (a__WebEdgeRadius != null) {
      a__WebEdgeRadius.accept(this);
    }

    TLinIfcPlaneAngleMeasure a__WebSlope = aIfcTShapeProfileDef.getWebSlope();

    if (a__WebSlope != null) {
      a__WebSlope.accept(this);
    }

    TLinIfcPlaneAngleMeasure a__FlangeSlope = aIfcTShapeProfileDef.getFlangeSlope();

    if (a__FlangeSlope != null) {
      a__FlangeSlope.accept(this);
    }
  }

  public void visitIfcTubeBundle(TLinIfcTubeBundle aIfcTubeBundle) {
    visitIfcEnergyConversionDevice(aIfcTubeBundle);
  }

  public void visitIfcTubeBundleType(TLinIfcTubeBundleType aIfcTubeBundleType) {
    visitIfcEnergyConversionDeviceType(aIfcTubeBundleType);
  }

  /**
   * Enumerations and simple measures have no children, so an empty body ends the recursion along
   * this branch.
   */
  public void visitIfcTubeBundleTypeEnum(ELinIfcTubeBundleTypeEnum aIfcTubeBundleTypeEnum) {
    // NTD
  }

  public void visitIfcTypeObject(TLinIfcTypeObject aIfcTypeObject) {
    visitIfcObjectDefinition(aIfcTypeObject);

    TLinIfcIdentifier a__ApplicableOccurrence = aIfcTypeObject.getApplicableOccurrence();

    if (a__ApplicableOccurrence != null) {
      a__ApplicableOccurrence.accept(this);
    }

    // The attribute is a Set, so items are walked in the set's iteration order, not in file order.
    // A null set is skipped; an empty one visits nothing.
    Set<ALinIfcPropertySetDefinition> a__HasPropertySets = aIfcTypeObject.getHasPropertySets();

    if (a__HasPropertySets != null) {
      for (ALinIfcPropertySetDefinition a__HasPropertySetsItem : a__HasPropertySets) {
        a__HasPropertySetsItem.accept(this);
      }
    }
  }

  public void visitIfcTypeProcess(ALinIfcTypeProcess aIfcTypeProcess) {
    visitIfcTypeObject(aIfcTypeProcess);

    TLinIfcIdentifier a__Identification = aIfcTypeProcess.getIdentification();

    if (a__Identification != null) {
      a__Identification.accept(this);
    }

    TLinIfcText a__LongDescription = aIfcTypeProcess.getLongDescription();

    if (a__LongDescription != null) {
      a__LongDescription.accept(this);
    }

    TLinIfcLabel a__ProcessType = aIfcTypeProcess.getProcessType();

    if (a__ProcessType != null) {
      a__ProcessType.accept(this);
    }
  }

  public void visitIfcTypeProduct(TLinIfcTypeProduct aIfcTypeProduct) {
    visitIfcTypeObject(aIfcTypeProduct);

    // The attribute is a List, so representation maps are walked in list order.
    List<TLinIfcRepresentationMap> a__RepresentationMaps = aIfcTypeProduct.getRepresentationMaps();

    if (a__RepresentationMaps != null) {
      for (TLinIfcRepresentationMap a__RepresentationMapsItem : a__RepresentationMaps) {
        a__RepresentationMapsItem.accept(this);
      }
    }

    TLinIfcLabel a__Tag = aIfcTypeProduct.getTag();

    if (a__Tag != null) {
      a__Tag.accept(this);
    }
  }

  public void visitIfcTypeResource(ALinIfcTypeResource aIfcTypeResource) {
    visitIfcTypeObject(aIfcTypeResource);

    TLinIfcIdentifier a__Identification = aIfcTypeResource.getIdentification();

    if (a__Identification != null) {
      a__Identification.accept(this);
    }

    TLinIfcText a__LongDescription = aIfcTypeResource.getLongDescription();

    if (a__LongDescription != null) {
      a__LongDescription.accept(this);
    }

    TLinIfcLabel a__ResourceType = aIfcTypeResource.getResourceType();

    if (a__ResourceType != null) {
      a__ResourceType.accept(this);
    }
  }

  public void visitIfcUnit(ILinIfcUnit aIfcUnit) {
    // EMD
  }

  public void visitIfcUnitaryControlElement(TLinIfcUnitaryControlElement aIfcUnitaryControlElement) {
    visitIfcDistributionControlElement(aIfcUnitaryControlElement);
  }

  public void visitIfcUnitaryControlElementType(TLinIfcUnitaryControlElementType aIfcUnitaryControlElementType) {
    visitIfcDistributionControlElementType(aIfcUnitaryControlElementType);
  }

  public void visitIfcUnitaryControlElementTypeEnum(ELinIfcUnitaryControlElementTypeEnum aIfcUnitaryControlElementTypeEnum) {
    // NTD
  }

  public void visitIfcUnitaryEquipment(TLinIfcUnitaryEquipment aIfcUnitaryEquipment) {
    visitIfcEnergyConversionDevice(aIfcUnitaryEquipment);
  }

  public void visitIfcUnitaryEquipmentType(TLinIfcUnitaryEquipmentType aIfcUnitaryEquipmentType) {
    visitIfcEnergyConversionDeviceType(aIfcUnitaryEquipmentType);
  }

  public void visitIfcUnitaryEquipmentTypeEnum(ELinIfcUnitaryEquipmentTypeEnum aIfcUnitaryEquipmentTypeEnum) {
    // NTD
  }

  /**
   * This method does not call a supertype visit method, so only the units themselves are walked.
   * Each unit dispatches through its own accept, which is why visitIfcUnit itself stays empty.
   */
  public void visitIfcUnitAssignment(TLinIfcUnitAssignment aIfcUnitAssignment) {
    Set<ILinIfcUnit> a__Units = aIfcUnitAssignment.getUnits();

    if (a__Units != null) {
      for (ILinIfcUnit a__UnitsItem : a__Units) {
        a__UnitsItem.accept(this);
      }
    }
  }

  public void visitIfcUnitEnum(ELinIfcUnitEnum aIfcUnitEnum) {
    // NTD
  }

  public void visitIfcURIReference(TLinIfcURIReference aIfcURIReference) {
    // NTD
  }

  /**
   * Same pattern as the T-shape profile, but with a single EdgeRadius and no WebSlope.
   */
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aIfcUShapeProfileDef) {
    visitIfcParameterizedProfileDef(aIfcUShapeProfileDef);

    TLinIfcPositiveLengthMeasure a__Depth = aIfcUShapeProfileDef.getDepth();

    if (a__Depth != null) {
      a__Depth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeWidth = aIfcUShapeProfileDef.getFlangeWidth();

    if (a__FlangeWidth != null) {
      a__FlangeWidth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__WebThickness = aIfcUShapeProfileDef.getWebThickness();

    if (a__WebThickness != null) {
      a__WebThickness.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeThickness = aIfcUShapeProfileDef.getFlangeThickness();

    if (a__FlangeThickness != null) {
      a__FlangeThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FilletRadius = aIfcUShapeProfileDef.getFilletRadius();

    if (a__FilletRadius != null) {
      a__FilletRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__EdgeRadius = aIfcUShapeProfileDef.getEdgeRadius();

    if (a__EdgeRadius != null) {
      a__EdgeRadius.accept(this);
    }

    TLinIfcPlaneAngleMeasure a__FlangeSlope = aIfcUShapeProfileDef.getFlangeSlope();

    if (a__FlangeSlope != null) {
      a__FlangeSlope.accept(this);
    }
  }

  /**
   * Value selects end the walk here; the concrete value reaches its own visit method through
   * accept instead.
   */
  public void visitIfcValue(ILinIfcValue aIfcValue) {
    // NTD
  }

  public void visitIfcValve(TLinIfcValve aIfcValve) {
    visitIfcFlowController(aIfcValve);
  }

  public void visitIfcValveType(TLinIfcValveType aIfcValveType) {
    visitIfcFlowControllerType(aIfcValveType);
  }

  public void visitIfcValveTypeEnum(ELinIfcValveTypeEnum aIfcValveTypeEnum) {
    // NTD
  }

  public void visitIfcVaporPermeabilityMeasure(TLinIfcVaporPermeabilityMeasure aIfcVaporPermeabilityMeasure) {
    // NTD
  }

  /**
   * The orientation is walked before the magnitude. Either one may be null and is then skipped.
   */
  public void visitIfcVector(TLinIfcVector aIfcVector) {
    visitIfcGeometricRepresentationItem(aIfcVector);

    TLinIfcDirection a__Orientation = aIfcVector.getOrientation();

    if (a__Orientation != null) {
      a__Orientation.accept(this);
    }

    TLinIfcLengthMeasure a__Magnitude = aIfcVector.getMagnitude();

    if (a__Magnitude != null) {
      a__Magnitude.accept(this);
    }
  }

  public void visitIfcVectorOrDirection(ILinIfcVectorOrDirection aIfcVectorOrDirection) {
    // NTD
  }

  public void visitIfcVehicle(TLinIfcVehicle aIfcVehicle) {
    visitIfcTransportationDevice(aIfcVehicle);
  }

  public void visitIfcVehicleType(TLinIfcVehicleType aIfcVehicleType) {
    visitIfcTransportationDeviceType(aIfcVehicleType);
  }

  public void visitIfcVehicleTypeEnum(ELinIfcVehicleTypeEnum aIfcVehicleTypeEnum) {
    // NTD
  }

  public void visitIfcVertex(TLinIfcVertex aIfcVertex) {
    visitIfcTopologicalRepresentationItem(aIfcVertex);
  }

  public void visitIfcVertexLoop(TLinIfcVertexLoop aIfcVertexLoop) {
    visitIfcLoop(aIfcVertexLoop);

    TLinIfcVertex a__LoopVertex = aIfcVertexLoop.getLoopVertex();

    if (a__LoopVertex != null) {
      a__LoopVertex.accept(this);
    }
  }

  public void visitIfcVertexPoint(TLinIfcVertexPoint aIfcVertexPoint) {
    // The vertex part is walked first; visitIfcVertex adds no attributes of its own beyond its
    // topological supertype.
    visitIfcVertex(aIfcVertexPoint);

    ALinIfcPoint a__VertexGeometry = aIfcVertexPoint.getVertexGeometry();

    if (a__VertexGeometry != null) {
      a__VertexGeometry.accept(this);
    }
  }

  public void visitIfcVibrationDamper(TLinIfcVibrationDamper aIfcVibrationDamper) {
    visitIfcElementComponent(aIfcVibrationDamper);
  }

  public void visitIfcVibrationDamperType(TLinIfcVibrationDamperType aIfcVibrationDamperType) {
    visitIfcElementComponentType(aIfcVibrationDamperType);
  }

  public void visitIfcVibrationDamperTypeEnum(ELinIfcVibrationDamperTypeEnum aIfcVibrationDamperTypeEnum) {
    // NTD
  }

  public void visitIfcVibrationIsolator(TLinIfcVibrationIsolator aIfcVibrationIsolator) {
    visitIfcElementComponent(aIfcVibrationIsolator);
  }

  public void visitIfcVibrationIsolatorType(TLinIfcVibrationIsolatorType aIfcVibrationIsolatorType) {
    visitIfcElementComponentType(aIfcVibrationIsolatorType);
  }

  public void visitIfcVibrationIsolatorTypeEnum(ELinIfcVibrationIsolatorTypeEnum aIfcVibrationIsolatorTypeEnum) {
    // NTD
  }

  public void visitIfcVirtualElement(TLinIfcVirtualElement aIfcVirtualElement) {
    visitIfcElement(aIfcVirtualElement);
  }

  public void visitIfcVirtualElementTypeEnum(ELinIfcVirtualElementTypeEnum aIfcVirtualElementTypeEnum) {
    // NTD
  }

  /**
   * This method has no supertype call. The axes and the offsets are two independent lists, each
   * walked in its own order; the code does not compare their lengths.
   */
  public void visitIfcVirtualGridIntersection(TLinIfcVirtualGridIntersection aIfcVirtualGridIntersection) {
    List<TLinIfcGridAxis> a__IntersectingAxes = aIfcVirtualGridIntersection.getIntersectingAxes();

    if (a__IntersectingAxes != null) {
      for (TLinIfcGridAxis a__IntersectingAxesItem : a__IntersectingAxes) {
        a__IntersectingAxesItem.accept(this);
      }
    }

    List<TLinIfcLengthMeasure> a__OffsetDistances = aIfcVirtualGridIntersection.getOffsetDistances();

    if (a__OffsetDistances != null) {
      for (TLinIfcLengthMeasure a__OffsetDistancesItem : a__OffsetDistances) {
        a__OffsetDistancesItem.accept(this);
      }
    }
  }

  public void visitIfcVoidingFeature(TLinIfcVoidingFeature aIfcVoidingFeature) {
    visitIfcFeatureElementSubtraction(aIfcVoidingFeature);
  }

  public void visitIfcVoidingFeatureTypeEnum(ELinIfcVoidingFeatureTypeEnum aIfcVoidingFeatureTypeEnum) {
    // NTD
  }

  public void visitIfcVolumeMeasure(TLinIfcVolumeMeasure aIfcVolumeMeasure) {
    // NTD
  }

  public void visitIfcVolumetricFlowRateMeasure(TLinIfcVolumetricFlowRateMeasure aIfcVolumetricFlowRateMeasure) {
    // NTD
  }

  public void visitIfcWall(TLinIfcWall aIfcWall) {
    visitIfcBuiltElement(aIfcWall);
  }

  /**
   * Delegating to visitIfcWall rather than straight to visitIfcBuiltElement means an override of
   * visitIfcWall also runs for standard-case walls. Keep this chain if the hierarchy is edited.
   */
  public void visitIfcWallStandardCase(TLinIfcWallStandardCase aIfcWallStandardCase) {
    visitIfcWall(aIfcWallStandardCase);
  }

  public void visitIfcWallType(TLinIfcWallType aIfcWallType) {
    visitIfcBuiltElementType(aIfcWallType);
  }

  public void visitIfcWallTypeEnum(ELinIfcWallTypeEnum aIfcWallTypeEnum) {
    // NTD
  }

  public void visitIfcWarpingConstantMeasure(TLinIfcWarpingConstantMeasure aIfcWarpingConstantMeasure) {
    // NTD
  }

  public void visitIfcWarpingMomentMeasure(TLinIfcWarpingMomentMeasure aIfcWarpingMomentMeasure) {
    // NTD
  }

  public void visitIfcWarpingStiffnessSelect(ILinIfcWarpingStiffnessSelect aIfcWarpingStiffnessSelect) {
    // EMD
  }

  public void visitIfcWasteTerminal(TLinIfcWasteTerminal aIfcWasteTerminal) {
    visitIfcFlowTerminal(aIfcWasteTerminal);
  }

  public void visitIfcWasteTerminalType(TLinIfcWasteTerminalType aIfcWasteTerminalType) {
    visitIfcFlowTerminalType(aIfcWasteTerminalType);
  }

  public void visitIfcWasteTerminalTypeEnum(ELinIfcWasteTerminalTypeEnum aIfcWasteTerminalTypeEnum) {
    // NTD
  }

  /**
   * There is no supertype call here either. Only the literal and the optional reference system are
   * walked.
   */
  public void visitIfcWellKnownText(TLinIfcWellKnownText aIfcWellKnownText) {
    TLinIfcWellKnownTextLiteral a__WellKnownText = aIfcWellKnownText.getWellKnownText();

    if (a__WellKnownText != null) {
      a__WellKnownText.accept(this);
    }

    ALinIfcCoordinateReferenceSystem a__CoordinateReferenceSystem = aIfcWellKnownText.getCoordinateReferenceSystem();

    if (a__CoordinateReferenceSystem != null) {
      a__CoordinateReferenceSystem.accept(this);
    }
  }

  public void visitIfcWellKnownTextLiteral(TLinIfcWellKnownTextLiteral aIfcWellKnownTextLiteral) {
    // NTD
  }

  /**
   * Optional overall sizes are walked after all the built-element attributes.
   */
  public void visitIfcWindow(TLinIfcWindow aIfcWindow) {
    visitIfcBuiltElement(aIfcWindow);

    TLinIfcPositiveLengthMeasure a__OverallHeight = aIfcWindow.getOverallHeight();

    if (a__OverallHeight != null) {
      a__OverallHeight.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__OverallWidth = aIfcWindow.getOverallWidth();

    if (a__OverallWidth != null) {
      a__OverallWidth.accept(this);
    }

    TLinIfcLabel a__UserDefinedPartitioningType = aIfcWindow.getUserDefinedPartitioningType();

    if (a__UserDefinedPartitioningType != null) {
      a__UserDefinedPartitioningType.accept(this);
    }
  }

  /**
   * Every lining dimension and offset is optional. They are visited strictly in this order, and a
   * null entry is skipped without affecting the rest.
   */
  public void visitIfcWindowLiningProperties(TLinIfcWindowLiningProperties aIfcWindowLiningProperties) {
    visitIfcPreDefinedPropertySet(aIfcWindowLiningProperties);

    TLinIfcPositiveLengthMeasure a__LiningDepth = aIfcWindowLiningProperties.getLiningDepth();

    if (a__LiningDepth != null) {
      a__LiningDepth.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__LiningThickness = aIfcWindowLiningProperties.getLiningThickness();

    if (a__LiningThickness != null) {
      a__LiningThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__TransomThickness = aIfcWindowLiningProperties.getTransomThickness();

    if (a__TransomThickness != null) {
      a__TransomThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__MullionThickness = aIfcWindowLiningProperties.getMullionThickness();

    if (a__MullionThickness != null) {
      a__MullionThickness.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__FirstTransomOffset = aIfcWindowLiningProperties.getFirstTransomOffset();

    if (a__FirstTransomOffset != null) {
      a__FirstTransomOffset.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__SecondTransomOffset = aIfcWindowLiningProperties.getSecondTransomOffset();

    if (a__SecondTransomOffset != null) {
      a__SecondTransomOffset.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__FirstMullionOffset = aIfcWindowLiningProperties.getFirstMullionOffset();

    if (a__FirstMullionOffset != null) {
      a__FirstMullionOffset.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__SecondMullionOffset = aIfcWindowLiningProperties.getSecondMullionOffset();

    if (a__SecondMullionOffset != null) {
      a__SecondMullionOffset.accept(this);
    }

    // The shape aspect is a full entity, so its whole subtree is walked at this point, between the
    // ratio offsets and the length offsets.
    TLinIfcShapeAspect a__ShapeAspectStyle = aIfcWindowLiningProperties.getShapeAspectStyle();

    if (a__ShapeAspectStyle != null) {
      a__ShapeAspectStyle.accept(this);
    }

    TLinIfcLengthMeasure a__LiningOffset = aIfcWindowLiningProperties.getLiningOffset();

    if (a__LiningOffset != null) {
      a__LiningOffset.accept(this);
    }

    TLinIfcLengthMeasure a__LiningToPanelOffsetX = aIfcWindowLiningProperties.getLiningToPanelOffsetX();

    if (a__LiningToPanelOffsetX != null) {
      a__LiningToPanelOffsetX.accept(this);
    }

    TLinIfcLengthMeasure a__LiningToPanelOffsetY = aIfcWindowLiningProperties.getLiningToPanelOffsetY();

    if (a__LiningToPanelOffsetY != null) {
      a__LiningToPanelOffsetY.accept(this);
    }
  }

  public void visitIfcWindowPanelOperationEnum(ELinIfcWindowPanelOperationEnum aIfcWindowPanelOperationEnum) {
    // NTD
  }

  public void visitIfcWindowPanelPositionEnum(ELinIfcWindowPanelPositionEnum aIfcWindowPanelPositionEnum) {
    // NTD
  }

  public void visitIfcWindowPanelProperties(TLinIfcWindowPanelProperties aIfcWindowPanelProperties) {
    visitIfcPreDefinedPropertySet(aIfcWindowPanelProperties);

    TLinIfcPositiveLengthMeasure a__FrameDepth = aIfcWindowPanelProperties.getFrameDepth();

    if (a__FrameDepth != null) {
      a__FrameDepth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FrameThickness = aIfcWindowPanelProperties.getFrameThickness();

    if (a__FrameThickness != null) {
      a__FrameThickness.accept(this);
    }

    TLinIfcShapeAspect a__ShapeAspectStyle = aIfcWindowPanelProperties.getShapeAspectStyle();

    if (a__ShapeAspectStyle != null) {
      a__ShapeAspectStyle.accept(this);
    }
  }

  public void visitIfcWindowType(TLinIfcWindowType aIfcWindowType) {
    visitIfcBuiltElementType(aIfcWindowType);

    TLinIfcBoolean a__ParameterTakesPrecedence = aIfcWindowType.getParameterTakesPrecedence();

    if (a__ParameterTakesPrecedence != null) {
      a__ParameterTakesPrecedence.accept(this);
    }

    TLinIfcLabel a__UserDefinedPartitioningType = aIfcWindowType.getUserDefinedPartitioningType();

    if (a__UserDefinedPartitioningType != null) {
      a__UserDefinedPartitioningType.accept(this);
    }
  }

  public void visitIfcWindowTypeEnum(ELinIfcWindowTypeEnum aIfcWindowTypeEnum) {
    // NTD
  }

  public void visitIfcWindowTypePartitioningEnum(ELinIfcWindowTypePartitioningEnum aIfcWindowTypePartitioningEnum) {
    // NTD
  }

  /**
   * Working times are walked before exception times. Both collections are sets, so the order
   * within each one follows set iteration order.
   */
  public void visitIfcWorkCalendar(TLinIfcWorkCalendar aIfcWorkCalendar) {
    visitIfcControl(aIfcWorkCalendar);

    Set<TLinIfcWorkTime> a__WorkingTimes = aIfcWorkCalendar.getWorkingTimes();

    if (a__WorkingTimes != null) {
      for (TLinIfcWorkTime a__WorkingTimesItem : a__WorkingTimes) {
        a__WorkingTimesItem.accept(this);
      }
    }

    Set<TLinIfcWorkTime> a__ExceptionTimes = aIfcWorkCalendar.getExceptionTimes();

    if (a__ExceptionTimes != null) {
      for (TLinIfcWorkTime a__ExceptionTimesItem : a__ExceptionTimes) {
        a__ExceptionTimesItem.accept(this);
      }
    }
  }

  public void visitIfcWorkCalendarTypeEnum(ELinIfcWorkCalendarTypeEnum aIfcWorkCalendarTypeEnum) {
    // NTD
  }

  /**
   * Shared by work plans and work schedules, which add no attributes of their own. The creators
   * are walked as person entities, in set order.
   */
  public void visitIfcWorkControl(ALinIfcWorkControl aIfcWorkControl) {
    visitIfcControl(aIfcWorkControl);

    TLinIfcDateTime a__CreationDate = aIfcWorkControl.getCreationDate();

    if (a__CreationDate != null) {
      a__CreationDate.accept(this);
    }

    Set<TLinIfcPerson> a__Creators = aIfcWorkControl.getCreators();

    if (a__Creators != null) {
      for (TLinIfcPerson a__CreatorsItem : a__Creators) {
        a__CreatorsItem.accept(this);
      }
    }

    TLinIfcLabel a__Purpose = aIfcWorkControl.getPurpose();

    if (a__Purpose != null) {
      a__Purpose.accept(this);
    }

    TLinIfcDuration a__Duration = aIfcWorkControl.getDuration();

    if (a__Duration != null) {
      a__Duration.accept(this);
    }

    TLinIfcDuration a__TotalFloat = aIfcWorkControl.getTotalFloat();

    if (a__TotalFloat != null) {
      a__TotalFloat.accept(this);
    }

    TLinIfcDateTime a__StartTime = aIfcWorkControl.getStartTime();

    if (a__StartTime != null) {
      a__StartTime.accept(this);
    }

    TLinIfcDateTime a__FinishTime = aIfcWorkControl.getFinishTime();

    if (a__FinishTime != null) {
      a__FinishTime.accept(this);
    }
  }

  public void visitIfcWorkPlan(TLinIfcWorkPlan aIfcWorkPlan) {
    visitIfcWorkControl(aIfcWorkPlan);
  }

  public void visitIfcWorkPlanTypeEnum(ELinIfcWorkPlanTypeEnum aIfcWorkPlanTypeEnum) {
    // NTD
  }

  public void visitIfcWorkSchedule(TLinIfcWorkSchedule aIfcWorkSchedule) {
    visitIfcWorkControl(aIfcWorkSchedule);
  }

  public void visitIfcWorkScheduleTypeEnum(ELinIfcWorkScheduleTypeEnum aIfcWorkScheduleTypeEnum) {
    // NTD
  }

  /**
   * The scheduling-time part is walked first, then the recurrence pattern, then the start and
   * finish dates.
   */
  public void visitIfcWorkTime(TLinIfcWorkTime aIfcWorkTime) {
    visitIfcSchedulingTime(aIfcWorkTime);

    TLinIfcRecurrencePattern a__RecurrencePattern = aIfcWorkTime.getRecurrencePattern();

    if (a__RecurrencePattern != null) {
      a__RecurrencePattern.accept(this);
    }

    TLinIfcDate a__StartDate = aIfcWorkTime.getStartDate();

    if (a__StartDate != null) {
      a__StartDate.accept(this);
    }

    TLinIfcDate a__FinishDate = aIfcWorkTime.getFinishDate();

    if (a__FinishDate != null) {
      a__FinishDate.accept(this);
    }
  }

  public void visitIfcZone(TLinIfcZone aIfcZone) {
    visitIfcSystem(aIfcZone);

    TLinIfcLabel a__LongName = aIfcZone.getLongName();

    if (a__LongName != null) {
      a__LongName.accept(this);
    }
  }

  /**
   * Same as the U-shape profile, except that there is no slope attribute.
   */
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aIfcZShapeProfileDef) {
    visitIfcParameterizedProfileDef(aIfcZShapeProfileDef);

    TLinIfcPositiveLengthMeasure a__Depth = aIfcZShapeProfileDef.getDepth();

    if (a__Depth != null) {
      a__Depth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeWidth = aIfcZShapeProfileDef.getFlangeWidth();

    if (a__FlangeWidth != null) {
      a__FlangeWidth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__WebThickness = aIfcZShapeProfileDef.getWebThickness();

    if (a__WebThickness != null) {
      a__WebThickness.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeThickness = aIfcZShapeProfileDef.getFlangeThickness();

    if (a__FlangeThickness != null) {
      a__FlangeThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FilletRadius = aIfcZShapeProfileDef.getFilletRadius();

    if (a__FilletRadius != null) {
      a__FilletRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__EdgeRadius = aIfcZShapeProfileDef.getEdgeRadius();

    if (a__EdgeRadius != null) {
      a__EdgeRadius.accept(this);
    }
  }
}

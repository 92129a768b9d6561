package com.luciad.internal.format.ifc.ifc4x3;
import java.util.List;
import java.util.Set;

/**
 * Default visitor that walks an IFC model depth-first: each visitIfcX first calls the visit method
 * of X's supertype, so inherited attributes are visited before the type's own, then calls
 * accept(this) on each non-null attribute in declaration order. Overriding one method and calling
 * super keeps that traversal; skipping super cuts off the whole subtree below that node.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcDocumentInformation(TLinIfcDocumentInformation aInfo) {
    // Supertype attributes come first; reordering these calls changes the order in which a
    // subclass sees values, which matters to visitors that record or emit output sequentially.
    visitIfcExternalInformation(aInfo);

    {
      // Optional attributes may be null, so each one is guarded; a null attribute is skipped
      // silently and is never passed to a visit method.
      TLinIfcIdentifier value = aInfo.getIdentification();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aInfo.getName();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getDescription();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcURIReference value = aInfo.getLocation();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getPurpose();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getIntendedUse();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getScope();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aInfo.getRevision();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      // A select-typed value dispatches through its own accept, so the concrete visit method of
      // whatever type fills the select is called, not visitIfcDocumentSelect.
      ILinIfcActorSelect value = aInfo.getDocumentOwner();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      // Both a null set and an empty set visit nothing. Elements are not null-checked, so a set
      // holding null would throw NullPointerException here. Set iteration order follows the set
      // implementation returned by the getter.
      Set<ILinIfcActorSelect> values = aInfo.getEditors();
      if (values != null) {
        for (ILinIfcActorSelect value : values) {
          value.accept(this);
        }
      }
    }

    {
      TLinIfcDateTime value = aInfo.getCreationTime();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aInfo.getLastRevisionTime();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcIdentifier value = aInfo.getElectronicFormat();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDate value = aInfo.getValidFrom();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDate value = aInfo.getValidUntil();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * No cycle detection: a document that appears among its own related documents, directly or
   * through a chain, makes this walk recurse until the stack overflows. Shared documents are
   * visited once per reference, not once per object.
   */
  @Override
  public void visitIfcDocumentInformationRelationship(TLinIfcDocumentInformationRelationship aRel) {
    visitIfcResourceLevelRelationship(aRel);

    {
      // The relating document is visited with its full attribute tree before any of the related
      // documents.
      TLinIfcDocumentInformation value = aRel.getRelatingDocument();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      Set<TLinIfcDocumentInformation> values = aRel.getRelatedDocuments();
      if (values != null) {
        for (TLinIfcDocumentInformation value : values) {
          value.accept(this);
        }
      }
    }

    {
      TLinIfcLabel value = aRel.getRelationshipType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDocumentReference(TLinIfcDocumentReference aRef) {
    visitIfcExternalReference(aRef);

    {
      TLinIfcText value = aRef.getDescription();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      // Following the referenced document descends into its full information tree, so one document
      // can be reached both from here and from relationships that name it.
      TLinIfcDocumentInformation value = aRef.getReferencedDocument();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * Select types hold no attributes of their own, so there is nothing to visit; the concrete value
   * is reached through its own accept.
   */
  @Override
  public void visitIfcDocumentSelect(ILinIfcDocumentSelect aSelect) {
  }

  /**
   * Enumerations, measures and other leaf values end the recursion here by default; override these
   * to read the actual values.
   */
  @Override
  public void visitIfcDocumentStatusEnum(ELinIfcDocumentStatusEnum aEnum) {
  }

  @Override
  public void visitIfcDoor(TLinIfcDoor aDoor) {
    // A door inherits all built-element attributes, which are visited before its dimensions.
    visitIfcBuiltElement(aDoor);

    {
      TLinIfcPositiveLengthMeasure value = aDoor.getOverallHeight();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aDoor.getOverallWidth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aDoor.getUserDefinedOperationType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorLiningProperties(TLinIfcDoorLiningProperties aProps) {
    visitIfcPreDefinedPropertySet(aProps);

    {
      TLinIfcPositiveLengthMeasure value = aProps.getLiningDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNonNegativeLengthMeasure value = aProps.getLiningThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProps.getThresholdDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNonNegativeLengthMeasure value = aProps.getThresholdThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNonNegativeLengthMeasure value = aProps.getTransomThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getTransomOffset();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getLiningOffset();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getThresholdOffset();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProps.getCasingThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProps.getCasingDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcShapeAspect value = aProps.getShapeAspectStyle();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getLiningToPanelOffsetX();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getLiningToPanelOffsetY();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorPanelOperationEnum(ELinIfcDoorPanelOperationEnum aEnum) {
  }

  @Override
  public void visitIfcDoorPanelPositionEnum(ELinIfcDoorPanelPositionEnum aEnum) {
  }

  @Override
  public void visitIfcDoorPanelProperties(TLinIfcDoorPanelProperties aProps) {
    visitIfcPreDefinedPropertySet(aProps);

    {
      TLinIfcPositiveLengthMeasure value = aProps.getPanelDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNormalisedRatioMeasure value = aProps.getPanelWidth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcShapeAspect value = aProps.getShapeAspectStyle();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorType(TLinIfcDoorType aType) {
    visitIfcBuiltElementType(aType);

    {
      TLinIfcBoolean value = aType.getParameterTakesPrecedence();
      // Boolean attributes are wrapped objects, so a missing value is null and skipped, which is
      // distinct from an explicit false.
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aType.getUserDefinedOperationType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorTypeEnum(ELinIfcDoorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDoorTypeOperationEnum(ELinIfcDoorTypeOperationEnum aEnum) {
  }

  @Override
  public void visitIfcDoseEquivalentMeasure(TLinIfcDoseEquivalentMeasure aMeas) {
  }

  /**
   * Subtypes without attributes of their own only delegate to the supertype, so overriding the
   * supertype method also covers them unless they are overridden separately.
   */
  @Override
  public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aColor) {
    visitIfcPreDefinedColour(aColor);
  }

  @Override
  public void visitIfcDraughtingPreDefinedCurveFont(TLinIfcDraughtingPreDefinedCurveFont aFont) {
    visitIfcPreDefinedCurveFont(aFont);
  }

  @Override
  public void visitIfcDuctFitting(TLinIfcDuctFitting aFit) {
    visitIfcFlowFitting(aFit);
  }

  @Override
  public void visitIfcDuctFittingType(TLinIfcDuctFittingType aType) {
    visitIfcFlowFittingType(aType);
  }

  @Override
  public void visitIfcDuctFittingTypeEnum(ELinIfcDuctFittingTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDuctSegment(TLinIfcDuctSegment aSeg) {
    visitIfcFlowSegment(aSeg);
  }

  @Override
  public void visitIfcDuctSegmentType(TLinIfcDuctSegmentType aType) {
    visitIfcFlowSegmentType(aType);
  }

  @Override
  public void visitIfcDuctSegmentTypeEnum(ELinIfcDuctSegmentTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDuctSilencer(TLinIfcDuctSilencer aDev) {
    visitIfcFlowTreatmentDevice(aDev);
  }

  @Override
  public void visitIfcDuctSilencerType(TLinIfcDuctSilencerType aType) {
    visitIfcFlowTreatmentDeviceType(aType);
  }

  @Override
  public void visitIfcDuctSilencerTypeEnum(ELinIfcDuctSilencerTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDuration(TLinIfcDuration aDur) {
  }

  @Override
  public void visitIfcDynamicViscosityMeasure(TLinIfcDynamicViscosityMeasure aMeas) {
  }

  @Override
  public void visitIfcEarthworksCut(TLinIfcEarthworksCut aEe) {
    visitIfcFeatureElementSubtraction(aEe);
  }

  @Override
  public void visitIfcEarthworksCutTypeEnum(ELinIfcEarthworksCutTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEarthworksElement(TLinIfcEarthworksElement aEle) {
    visitIfcBuiltElement(aEle);
  }

  @Override
  public void visitIfcEarthworksFill(TLinIfcEarthworksFill aEf) {
    // Earthworks fill reaches built-element attributes through visitIfcEarthworksElement, two
    // levels up; an override of visitIfcEarthworksElement therefore also applies to fills.
    visitIfcEarthworksElement(aEf);
  }

  @Override
  public void visitIfcEarthworksFillTypeEnum(ELinIfcEarthworksFillTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEdge(TLinIfcEdge aEdge) {
    // Start vertex is visited before end vertex, independent of any sense flag; visitors that need
    // direction must read SameSense or the oriented edge themselves.
    visitIfcTopologicalRepresentationItem(aEdge);

    {
      TLinIfcVertex value = aEdge.getEdgeStart();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcVertex value = aEdge.getEdgeEnd();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEdgeCurve(TLinIfcEdgeCurve aCurve) {
    // Edge curves reuse visitIfcEdge, so their start and end vertices are visited before the edge
    // geometry.
    visitIfcEdge(aCurve);

    {
      ALinIfcCurve value = aCurve.getEdgeGeometry();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcBoolean value = aCurve.getSameSense();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEdgeLoop(TLinIfcEdgeLoop aLoop) {
    visitIfcLoop(aLoop);

    {
      // Edge list is a List, so edges are visited in loop order; a vertex shared by neighbouring
      // edges is visited once for each edge that references it.
      List<TLinIfcOrientedEdge> values = aLoop.getEdgeList();
      if (values != null) {
        for (TLinIfcOrientedEdge value : values) {
          value.accept(this);
        }
      }
    }

  }

  @Override
  public void visitIfcElectricAppliance(TLinIfcElectricAppliance aApp) {
    visitIfcFlowTerminal(aApp);
  }

  @Override
  public void visitIfcElectricApplianceType(TLinIfcElectricApplianceType aType) {
    visitIfcFlowTerminalType(aType);
  }

  @Override
  public void visitIfcElectricApplianceTypeEnum(ELinIfcElectricApplianceTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricCapacitanceMeasure(TLinIfcElectricCapacitanceMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricChargeMeasure(TLinIfcElectricChargeMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricConductanceMeasure(TLinIfcElectricConductanceMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricCurrentMeasure(TLinIfcElectricCurrentMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricDistributionBoard(TLinIfcElectricDistributionBoard aBoa) {
    visitIfcFlowController(aBoa);
  }

  @Override
  public void visitIfcElectricDistributionBoardType(TLinIfcElectricDistributionBoardType aType) {
    visitIfcFlowControllerType(aType);
  }

  @Override
  public void visitIfcElectricDistributionBoardTypeEnum(ELinIfcElectricDistributionBoardTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricFlowStorageDevice(TLinIfcElectricFlowStorageDevice aSto) {
    visitIfcFlowStorageDevice(aSto);
  }

  @Override
  public void visitIfcElectricFlowStorageDeviceType(TLinIfcElectricFlowStorageDeviceType aType) {
    visitIfcFlowStorageDeviceType(aType);
  }

  @Override
  public void visitIfcElectricFlowStorageDeviceTypeEnum(ELinIfcElectricFlowStorageDeviceTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricFlowTreatmentDevice(TLinIfcElectricFlowTreatmentDevice aDev) {
    visitIfcFlowTreatmentDevice(aDev);
  }

  @Override
  public void visitIfcElectricFlowTreatmentDeviceType(TLinIfcElectricFlowTreatmentDeviceType aType) {
    visitIfcFlowTreatmentDeviceType(aType);
  }

  @Override
  public void visitIfcElectricFlowTreatmentDeviceTypeEnum(ELinIfcElectricFlowTreatmentDeviceTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricGenerator(TLinIfcElectricGenerator aGen) {
    visitIfcEnergyConversionDevice(aGen);
  }

  @Override
  public void visitIfcElectricGeneratorType(TLinIfcElectricGeneratorType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcElectricGeneratorTypeEnum(ELinIfcElectricGeneratorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricMotor(TLinIfcElectricMotor aMot) {
    visitIfcEnergyConversionDevice(aMot);
  }

  @Override
  public void visitIfcElectricMotorType(TLinIfcElectricMotorType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcElectricMotorTypeEnum(ELinIfcElectricMotorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricResistanceMeasure(TLinIfcElectricResistanceMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricTimeControl(TLinIfcElectricTimeControl aTc) {
    visitIfcFlowController(aTc);
  }

  @Override
  public void visitIfcElectricTimeControlType(TLinIfcElectricTimeControlType aType) {
    visitIfcFlowControllerType(aType);
  }

  @Override
  public void visitIfcElectricTimeControlTypeEnum(ELinIfcElectricTimeControlTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricVoltageMeasure(TLinIfcElectricVoltageMeasure aMeas) {
  }

  @Override
  public void visitIfcElement(ALinIfcElement aEle) {
    // Every element subtype goes through here, so the tag is visited after all product attributes
    // and before any subtype-specific attribute.
    visitIfcProduct(aEle);

    {
      TLinIfcIdentifier value = aEle.getTag();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcElementarySurface(ALinIfcElementarySurface aSurf) {
    visitIfcSurface(aSurf);

    {
      TLinIfcAxis2Placement3D value = aSurf.getPosition();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcElementAssembly(TLinIfcElementAssembly aEa) {
    visitIfcElement(aEa);
  }

  @Override
  public void visitIfcElementAssemblyType(TLinIfcElementAssemblyType aType) {
    visitIfcElementType(aType);
  }

  @Override
  public void visitIfcElementAssemblyTypeEnum(ELinIfcElementAssemblyTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElementComponent(ALinIfcElementComponent aEc) {
    visitIfcElement(aEc);
  }

  @Override
  public void visitIfcElementComponentType(ALinIfcElementComponentType aType) {
    visitIfcElementType(aType);
  }

  @Override
  public void visitIfcElementCompositionEnum(ELinIfcElementCompositionEnum aEnum) {
  }

  /**
   * Method of measurement is visited before the quantities; an empty or null quantity set leaves
   * only the inherited quantity-set attributes and this label visited.
   */
  @Override
  public void visitIfcElementQuantity(TLinIfcElementQuantity aQuantity) {
    visitIfcQuantitySet(aQuantity);

    {
      TLinIfcLabel value = aQuantity.getMethodOfMeasurement();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      Set<ALinIfcPhysicalQuantity> values = aQuantity.getQuantities();
      if (values != null) {
        for (ALinIfcPhysicalQuantity value : values) {
          value.accept(this);
        }
      }
    }

  }

  @Override
  public void visitIfcElementType(ALinIfcElementType aType) {
    visitIfcTypeProduct(aType);

    {
      TLinIfcLabel value = aType.getElementType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse aEllipse) {
    // Conic attributes, including the placement, are visited before the two semi-axes.
    visitIfcConic(aEllipse);

    {
      TLinIfcPositiveLengthMeasure value = aEllipse.getSemiAxis1();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aEllipse.getSemiAxis2();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * Same two semi-axis attributes as an ellipse curve, but reached through the profile hierarchy,
   * so an override of visitIfcEllipse does not see profiles.
   */
  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef aProfile) {
    visitIfcParameterizedProfileDef(aProfile);

    {
      TLinIfcPositiveLengthMeasure value = aProfile.getSemiAxis1();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProfile.getSemiAxis2();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * Energy conversion devices add no attributes of their own; engines, generators, motors, coolers
   * and evaporators all pass through this method on their way to the distribution-element
   * attributes.
   */
  @Override
  public void visitIfcEnergyConversionDevice(TLinIfcEnergyConversionDevice aDev) {
    visitIfcDistributionFlowElement(aDev);
  }

  @Override
  public void visitIfcEnergyConversionDeviceType(ALinIfcEnergyConversionDeviceType aType) {
    visitIfcDistributionFlowElementType(aType);
  }

  @Override
  public void visitIfcEnergyMeasure(TLinIfcEnergyMeasure aMeas) {
  }

  @Override
  public void visitIfcEngine(TLinIfcEngine aEngine) {
    visitIfcEnergyConversionDevice(aEngine);
  }

  @Override
  public void visitIfcEngineType(TLinIfcEngineType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcEngineTypeEnum(ELinIfcEngineTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEvaporativeCooler(TLinIfcEvaporativeCooler aCool) {
    visitIfcEnergyConversionDevice(aCool);
  }

  @Override
  public void visitIfcEvaporativeCoolerType(TLinIfcEvaporativeCoolerType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcEvaporativeCoolerTypeEnum(ELinIfcEvaporativeCoolerTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEvaporator(TLinIfcEvaporator aEvap) {
    visitIfcEnergyConversionDevice(aEvap);
  }

  @Override
  public void visitIfcEvaporatorType(TLinIfcEvaporatorType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcEvaporatorTypeEnum(ELinIfcEvaporatorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEvent(TLinIfcEvent aEvent) {
    // Event attributes follow all process attributes; the occurrence time is a full object and is
    // walked through visitIfcEventTime.
    visitIfcProcess(aEvent);

    {
      TLinIfcLabel value = aEvent.getUserDefinedEventTriggerType();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcEventTime value = aEvent.getEventOccurenceTime();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEventTime(TLinIfcEventTime aTime) {
    // Scheduling-time attributes are visited first, then the four dates in the fixed order actual,
    // early, late, schedule.
    visitIfcSchedulingTime(aTime);

    {
      TLinIfcDateTime value = aTime.getActualDate();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aTime.getEarlyDate();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aTime.getLateDate();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aTime.getScheduleDate();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEventTriggerTypeEnum(ELinIfcEventTriggerTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEventType(TLinIfcEventType aEventType) {
    visitIfcTypeProcess(aEventType);

    {
      TLinIfcLabel value = aEventType.getUserDefinedEventTriggerType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEventTypeEnum(ELinIfcEventTypeEnum aEnum) {
  }

}

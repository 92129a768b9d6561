package com.luciad.internal.format.ifc.ifc4x3;
import java.util.List;
import java.util.Set;

/**
 * Base visitor that walks an IFC model depth-first: each visit method first delegates to the visit
 * method of the supertype, so inherited attributes are walked before the type's own ones, then
 * calls accept(this) on each non-null attribute. Subclasses override single methods and call super
 * to keep the walk going below that node.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor
{
  @Override
  public void visitIfcExtendedProperties(ALinIfcExtendedProperties aIfcExtendedProperties) {
    // Supertype attributes are visited before this type's own name, description and properties;
    // moving this call changes the order in which a subclass sees nodes.
    visitIfcPropertyAbstraction(aIfcExtendedProperties);
    TLinIfcIdentifier name = aIfcExtendedProperties.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aIfcExtendedProperties.getDescription();
    if (description != null) {
      description.accept(this);
    }
    // The getter returns a raw Set, so the cast in the loop is unchecked; an element of another
    // type would fail with a ClassCastException only when it is reached during iteration.
    Set properties = aIfcExtendedProperties.getProperties();
    // A null collection is skipped like an absent attribute, and an empty one visits nothing. The
    // elements themselves are not null-checked, so a null element would throw a
    // NullPointerException.
    if (properties != null) {
      for (ALinIfcProperty property : (Set<ALinIfcProperty>) properties) {
        property.accept(this);
      }
    }
  }

  /**
   * Empty on purpose: this supertype has no attributes to walk, so reaching it ends the delegation
   * chain.
   */
  @Override
  public void visitIfcExternalInformation(ALinIfcExternalInformation aIfcExternalInformation) {
  }

  @Override
  public void visitIfcExternallyDefinedHatchStyle(TLinIfcExternallyDefinedHatchStyle aIfcExternallyDefinedHatchStyle) {
    // Hatch styles, surface styles and text fonts add no attributes of their own, so all three
    // walk only location, identification and name through the shared external reference visit.
    visitIfcExternalReference(aIfcExternallyDefinedHatchStyle);
  }

  @Override
  public void visitIfcExternallyDefinedSurfaceStyle(TLinIfcExternallyDefinedSurfaceStyle aIfcExternallyDefinedSurfaceStyle) {
    visitIfcExternalReference(aIfcExternallyDefinedSurfaceStyle);
  }

  @Override
  public void visitIfcExternallyDefinedTextFont(TLinIfcExternallyDefinedTextFont aIfcExternallyDefinedTextFont) {
    visitIfcExternalReference(aIfcExternallyDefinedTextFont);
  }

  @Override
  public void visitIfcExternalReference(ALinIfcExternalReference aIfcExternalReference) {
    TLinIfcURIReference location = aIfcExternalReference.getLocation();
    if (location != null) {
      location.accept(this);
    }
    TLinIfcIdentifier identification = aIfcExternalReference.getIdentification();
    if (identification != null) {
      identification.accept(this);
    }
    TLinIfcLabel name = aIfcExternalReference.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcExternalReferenceRelationship(TLinIfcExternalReferenceRelationship aIfcExternalReferenceRelationship) {
    visitIfcResourceLevelRelationship(aIfcExternalReferenceRelationship);
    // The relating reference is visited before the related objects, so a visitor that collects
    // references sees the reference before the objects it points to.
    ALinIfcExternalReference relatingReference = aIfcExternalReferenceRelationship.getRelatingReference();
    if (relatingReference != null) {
      relatingReference.accept(this);
    }
    Set relatedResourceObjects = aIfcExternalReferenceRelationship.getRelatedResourceObjects();
    if (relatedResourceObjects != null) {
      // Each element is a select, so accept dispatches to the visit method of the element's
      // concrete type, not to visitIfcResourceObjectSelect.
      for (ILinIfcResourceObjectSelect select : (Set<ILinIfcResourceObjectSelect>) relatedResourceObjects) {
        select.accept(this);
      }
    }
  }

  @Override
  public void visitIfcExternalSpatialElement(TLinIfcExternalSpatialElement aIfcExternalSpatialElement) {
    visitIfcExternalSpatialStructureElement(aIfcExternalSpatialElement);
  }

  @Override
  public void visitIfcExternalSpatialElementTypeEnum(ELinIfcExternalSpatialElementTypeEnum aIfcExternalSpatialElementTypeEnum) {
  }

  @Override
  public void visitIfcExternalSpatialStructureElement(ALinIfcExternalSpatialStructureElement aIfcExternalSpatialStructureElement) {
    visitIfcSpatialElement(aIfcExternalSpatialStructureElement);
  }

  @Override
  public void visitIfcExtrudedAreaSolid(TLinIfcExtrudedAreaSolid aIfcExtrudedAreaSolid) {
    visitIfcSweptAreaSolid(aIfcExtrudedAreaSolid);
    TLinIfcDirection extrudedDirection = aIfcExtrudedAreaSolid.getExtrudedDirection();
    if (extrudedDirection != null) {
      extrudedDirection.accept(this);
    }
    TLinIfcPositiveLengthMeasure depth = aIfcExtrudedAreaSolid.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
  }

  @Override
  public void visitIfcExtrudedAreaSolidTapered(TLinIfcExtrudedAreaSolidTapered aIfcExtrudedAreaSolidTapered) {
    // The tapered solid reuses the whole plain extrusion walk (swept area, direction, depth) and
    // then adds only the end profile, so the start profile is visited before the end one.
    visitIfcExtrudedAreaSolid(aIfcExtrudedAreaSolidTapered);
    TLinIfcProfileDef endSweptArea = aIfcExtrudedAreaSolidTapered.getEndSweptArea();
    if (endSweptArea != null) {
      endSweptArea.accept(this);
    }
  }

  @Override
  public void visitIfcFace(TLinIfcFace aIfcFace) {
    visitIfcTopologicalRepresentationItem(aIfcFace);
    Set bounds = aIfcFace.getBounds();
    if (bounds != null) {
      // Bounds come from a Set, so the visit order of the loops follows that Set's iteration order
      // and is not fixed by this class.
      for (TLinIfcFaceBound bound : (Set<TLinIfcFaceBound>) bounds) {
        bound.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFaceBasedSurfaceModel(TLinIfcFaceBasedSurfaceModel aIfcFaceBasedSurfaceModel) {
    visitIfcGeometricRepresentationItem(aIfcFaceBasedSurfaceModel);
    Set fbsmFaces = aIfcFaceBasedSurfaceModel.getFbsmFaces();
    if (fbsmFaces != null) {
      // Each connected face set goes through accept, which dispatches back into this visitor; that
      // can nest deeply, since faces lead on to bounds, loops and points.
      for (TLinIfcConnectedFaceSet faceSet : (Set<TLinIfcConnectedFaceSet>) fbsmFaces) {
        faceSet.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFaceBound(TLinIfcFaceBound aIfcFaceBound) {
    // Outer bounds reach this method through visitIfcFaceOuterBound and are walked exactly like
    // inner bounds, loop first and then the orientation flag.
    visitIfcTopologicalRepresentationItem(aIfcFaceBound);
    TLinIfcLoop bound = aIfcFaceBound.getBound();
    if (bound != null) {
      bound.accept(this);
    }
    TLinIfcBoolean orientation = aIfcFaceBound.getOrientation();
    if (orientation != null) {
      orientation.accept(this);
    }
  }

  @Override
  public void visitIfcFaceOuterBound(TLinIfcFaceOuterBound aIfcFaceOuterBound) {
    visitIfcFaceBound(aIfcFaceOuterBound);
  }

  @Override
  public void visitIfcFaceSurface(TLinIfcFaceSurface aIfcFaceSurface) {
    // A face surface first walks its bounds as a plain face and then its underlying surface and
    // sense flag.
    visitIfcFace(aIfcFaceSurface);
    ALinIfcSurface faceSurface = aIfcFaceSurface.getFaceSurface();
    if (faceSurface != null) {
      faceSurface.accept(this);
    }
    TLinIfcBoolean sameSense = aIfcFaceSurface.getSameSense();
    if (sameSense != null) {
      sameSense.accept(this);
    }
  }

  @Override
  public void visitIfcFacetedBrep(TLinIfcFacetedBrep aIfcFacetedBrep) {
    visitIfcManifoldSolidBrep(aIfcFacetedBrep);
  }

  @Override
  public void visitIfcFacetedBrepWithVoids(TLinIfcFacetedBrepWithVoids aIfcFacetedBrepWithVoids) {
    // The outer shell is visited by the faceted and manifold Brep visits before the voids are
    // walked here.
    visitIfcFacetedBrep(aIfcFacetedBrepWithVoids);
    Set voids = aIfcFacetedBrepWithVoids.getVoids();
    if (voids != null) {
      for (TLinIfcClosedShell shell : (Set<TLinIfcClosedShell>) voids) {
        shell.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFacility(TLinIfcFacility aIfcFacility) {
    visitIfcSpatialStructureElement(aIfcFacility);
  }

  @Override
  public void visitIfcFacilityPart(ALinIfcFacilityPart aIfcFacilityPart) {
    visitIfcSpatialStructureElement(aIfcFacilityPart);
  }

  @Override
  public void visitIfcFacilityPartCommon(TLinIfcFacilityPartCommon aIfcFacilityPartCommon) {
    visitIfcFacilityPart(aIfcFacilityPartCommon);
  }

  @Override
  public void visitIfcFacilityPartCommonTypeEnum(ELinIfcFacilityPartCommonTypeEnum aIfcFacilityPartCommonTypeEnum) {
  }

  @Override
  public void visitIfcFacilityUsageEnum(ELinIfcFacilityUsageEnum aIfcFacilityUsageEnum) {
  }

  @Override
  public void visitIfcFailureConnectionCondition(TLinIfcFailureConnectionCondition aIfcFailureConnectionCondition) {
    visitIfcStructuralConnectionCondition(aIfcFailureConnectionCondition);
    // All six failure forces are optional. Each is visited only when set, in this order: tension
    // X, Y, Z, then compression X, Y, Z.
    TLinIfcForceMeasure tensionFailureX = aIfcFailureConnectionCondition.getTensionFailureX();
    if (tensionFailureX != null) {
      tensionFailureX.accept(this);
    }
    TLinIfcForceMeasure tensionFailureY = aIfcFailureConnectionCondition.getTensionFailureY();
    if (tensionFailureY != null) {
      tensionFailureY.accept(this);
    }
    TLinIfcForceMeasure tensionFailureZ = aIfcFailureConnectionCondition.getTensionFailureZ();
    if (tensionFailureZ != null) {
      tensionFailureZ.accept(this);
    }
    TLinIfcForceMeasure compressionFailureX = aIfcFailureConnectionCondition.getCompressionFailureX();
    if (compressionFailureX != null) {
      compressionFailureX.accept(this);
    }
    TLinIfcForceMeasure compressionFailureY = aIfcFailureConnectionCondition.getCompressionFailureY();
    if (compressionFailureY != null) {
      compressionFailureY.accept(this);
    }
    TLinIfcForceMeasure compressionFailureZ = aIfcFailureConnectionCondition.getCompressionFailureZ();
    if (compressionFailureZ != null) {
      compressionFailureZ.accept(this);
    }
  }

  @Override
  public void visitIfcFan(TLinIfcFan aIfcFan) {
    visitIfcFlowMovingDevice(aIfcFan);
  }

  @Override
  public void visitIfcFanType(TLinIfcFanType aIfcFanType) {
    visitIfcFlowMovingDeviceType(aIfcFanType);
  }

  @Override
  public void visitIfcFanTypeEnum(ELinIfcFanTypeEnum aIfcFanTypeEnum) {
  }

  @Override
  public void visitIfcFastener(TLinIfcFastener aIfcFastener) {
    visitIfcElementComponent(aIfcFastener);
  }

  @Override
  public void visitIfcFastenerType(TLinIfcFastenerType aIfcFastenerType) {
    visitIfcElementComponentType(aIfcFastenerType);
  }

  @Override
  public void visitIfcFastenerTypeEnum(ELinIfcFastenerTypeEnum aIfcFastenerTypeEnum) {
  }

  @Override
  public void visitIfcFeatureElement(ALinIfcFeatureElement aIfcFeatureElement) {
    visitIfcElement(aIfcFeatureElement);
  }

  @Override
  public void visitIfcFeatureElementAddition(ALinIfcFeatureElementAddition aIfcFeatureElementAddition) {
    visitIfcFeatureElement(aIfcFeatureElementAddition);
  }

  @Override
  public void visitIfcFeatureElementSubtraction(ALinIfcFeatureElementSubtraction aIfcFeatureElementSubtraction) {
    visitIfcFeatureElement(aIfcFeatureElementSubtraction);
  }

  @Override
  public void visitIfcFillAreaStyle(TLinIfcFillAreaStyle aIfcFillAreaStyle) {
    visitIfcPresentationStyle(aIfcFillAreaStyle);
    Set fillStyles = aIfcFillAreaStyle.getFillStyles();
    if (fillStyles != null) {
      // Fill styles are selects and may be colours, hatchings or tiles. Hatchings and tiles are
      // geometric items, so accept sends them into their own visits below.
      for (ILinIfcFillStyleSelect select : (Set<ILinIfcFillStyleSelect>) fillStyles) {
        select.accept(this);
      }
    }
    TLinIfcBoolean modelOrDraughting = aIfcFillAreaStyle.getModelOrDraughting();
    if (modelOrDraughting != null) {
      modelOrDraughting.accept(this);
    }
  }

  @Override
  public void visitIfcFillAreaStyleHatching(TLinIfcFillAreaStyleHatching aIfcFillAreaStyleHatching) {
    visitIfcGeometricRepresentationItem(aIfcFillAreaStyleHatching);
    TLinIfcCurveStyle hatchLineAppearance = aIfcFillAreaStyleHatching.getHatchLineAppearance();
    if (hatchLineAppearance != null) {
      hatchLineAppearance.accept(this);
    }
    // The distance select dispatches to whichever concrete type it holds, so this one call can end
    // up in different visit methods.
    ILinIfcHatchLineDistanceSelect startOfNextHatchLine = aIfcFillAreaStyleHatching.getStartOfNextHatchLine();
    if (startOfNextHatchLine != null) {
      startOfNextHatchLine.accept(this);
    }
    TLinIfcCartesianPoint pointOfReferenceHatchLine = aIfcFillAreaStyleHatching.getPointOfReferenceHatchLine();
    if (pointOfReferenceHatchLine != null) {
      pointOfReferenceHatchLine.accept(this);
    }
    TLinIfcCartesianPoint patternStart = aIfcFillAreaStyleHatching.getPatternStart();
    if (patternStart != null) {
      patternStart.accept(this);
    }
    TLinIfcPlaneAngleMeasure hatchLineAngle = aIfcFillAreaStyleHatching.getHatchLineAngle();
    if (hatchLineAngle != null) {
      hatchLineAngle.accept(this);
    }
  }

  @Override
  public void visitIfcFillAreaStyleTiles(TLinIfcFillAreaStyleTiles aIfcFillAreaStyleTiles) {
    visitIfcGeometricRepresentationItem(aIfcFillAreaStyleTiles);
    // The tiling pattern is a List, so vectors are visited in list order, unlike the Set-based
    // tiles that follow.
    List tilingPattern = aIfcFillAreaStyleTiles.getTilingPattern();
    if (tilingPattern != null) {
      for (TLinIfcVector vector : (List<TLinIfcVector>) tilingPattern) {
        vector.accept(this);
      }
    }
    Set tiles = aIfcFillAreaStyleTiles.getTiles();
    if (tiles != null) {
      for (TLinIfcStyledItem item : (Set<TLinIfcStyledItem>) tiles) {
        item.accept(this);
      }
    }
    TLinIfcPositiveRatioMeasure tilingScale = aIfcFillAreaStyleTiles.getTilingScale();
    if (tilingScale != null) {
      tilingScale.accept(this);
    }
  }

  @Override
  public void visitIfcFillStyleSelect(ILinIfcFillStyleSelect aIfcFillStyleSelect) {
  }

  @Override
  public void visitIfcFilter(TLinIfcFilter aIfcFilter) {
    visitIfcFlowTreatmentDevice(aIfcFilter);
  }

  @Override
  public void visitIfcFilterType(TLinIfcFilterType aIfcFilterType) {
    visitIfcFlowTreatmentDeviceType(aIfcFilterType);
  }

  @Override
  public void visitIfcFilterTypeEnum(ELinIfcFilterTypeEnum aIfcFilterTypeEnum) {
  }

  @Override
  public void visitIfcFireSuppressionTerminal(TLinIfcFireSuppressionTerminal aIfcFireSuppressionTerminal) {
    visitIfcFlowTerminal(aIfcFireSuppressionTerminal);
  }

  @Override
  public void visitIfcFireSuppressionTerminalType(TLinIfcFireSuppressionTerminalType aIfcFireSuppressionTerminalType) {
    visitIfcFlowTerminalType(aIfcFireSuppressionTerminalType);
  }

  @Override
  public void visitIfcFireSuppressionTerminalTypeEnum(ELinIfcFireSuppressionTerminalTypeEnum aIfcFireSuppressionTerminalTypeEnum) {
  }

  @Override
  public void visitIfcFixedReferenceSweptAreaSolid(TLinIfcFixedReferenceSweptAreaSolid aIfcFixedReferenceSweptAreaSolid) {
    // Directrix and swept area are walked by the supertype visit before the fixed reference
    // direction.
    visitIfcDirectrixCurveSweptAreaSolid(aIfcFixedReferenceSweptAreaSolid);
    TLinIfcDirection fixedReference = aIfcFixedReferenceSweptAreaSolid.getFixedReference();
    if (fixedReference != null) {
      fixedReference.accept(this);
    }
  }

  @Override
  public void visitIfcFlowController(TLinIfcFlowController aIfcFlowController) {
    visitIfcDistributionFlowElement(aIfcFlowController);
  }

  /**
   * Type objects follow a separate chain from occurrences: the Type visits delegate to element
   * type visits, never to element visits.
   */
  @Override
  public void visitIfcFlowControllerType(ALinIfcFlowControllerType aIfcFlowControllerType) {
    visitIfcDistributionFlowElementType(aIfcFlowControllerType);
  }

  @Override
  public void visitIfcFlowDirectionEnum(ELinIfcFlowDirectionEnum aIfcFlowDirectionEnum) {
  }

  @Override
  public void visitIfcFlowFitting(TLinIfcFlowFitting aIfcFlowFitting) {
    visitIfcDistributionFlowElement(aIfcFlowFitting);
  }

  @Override
  public void visitIfcFlowFittingType(ALinIfcFlowFittingType aIfcFlowFittingType) {
    visitIfcDistributionFlowElementType(aIfcFlowFittingType);
  }

  @Override
  public void visitIfcFlowInstrument(TLinIfcFlowInstrument aIfcFlowInstrument) {
    visitIfcDistributionControlElement(aIfcFlowInstrument);
  }

  @Override
  public void visitIfcFlowInstrumentType(TLinIfcFlowInstrumentType aIfcFlowInstrumentType) {
    visitIfcDistributionControlElementType(aIfcFlowInstrumentType);
  }

  @Override
  public void visitIfcFlowInstrumentTypeEnum(ELinIfcFlowInstrumentTypeEnum aIfcFlowInstrumentTypeEnum) {
  }

  @Override
  public void visitIfcFlowMeter(TLinIfcFlowMeter aIfcFlowMeter) {
    visitIfcFlowController(aIfcFlowMeter);
  }

  @Override
  public void visitIfcFlowMeterType(TLinIfcFlowMeterType aIfcFlowMeterType) {
    visitIfcFlowControllerType(aIfcFlowMeterType);
  }

  @Override
  public void visitIfcFlowMeterTypeEnum(ELinIfcFlowMeterTypeEnum aIfcFlowMeterTypeEnum) {
  }

  @Override
  public void visitIfcFlowMovingDevice(TLinIfcFlowMovingDevice aIfcFlowMovingDevice) {
    visitIfcDistributionFlowElement(aIfcFlowMovingDevice);
  }

  @Override
  public void visitIfcFlowMovingDeviceType(ALinIfcFlowMovingDeviceType aIfcFlowMovingDeviceType) {
    visitIfcDistributionFlowElementType(aIfcFlowMovingDeviceType);
  }

  @Override
  public void visitIfcFlowSegment(TLinIfcFlowSegment aIfcFlowSegment) {
    visitIfcDistributionFlowElement(aIfcFlowSegment);
  }

  @Override
  public void visitIfcFlowSegmentType(ALinIfcFlowSegmentType aIfcFlowSegmentType) {
    visitIfcDistributionFlowElementType(aIfcFlowSegmentType);
  }

  @Override
  public void visitIfcFlowStorageDevice(TLinIfcFlowStorageDevice aIfcFlowStorageDevice) {
    visitIfcDistributionFlowElement(aIfcFlowStorageDevice);
  }

  @Override
  public void visitIfcFlowStorageDeviceType(ALinIfcFlowStorageDeviceType aIfcFlowStorageDeviceType) {
    visitIfcDistributionFlowElementType(aIfcFlowStorageDeviceType);
  }

  @Override
  public void visitIfcFlowTerminal(TLinIfcFlowTerminal aIfcFlowTerminal) {
    visitIfcDistributionFlowElement(aIfcFlowTerminal);
  }

  @Override
  public void visitIfcFlowTerminalType(ALinIfcFlowTerminalType aIfcFlowTerminalType) {
    visitIfcDistributionFlowElementType(aIfcFlowTerminalType);
  }

  @Override
  public void visitIfcFlowTreatmentDevice(TLinIfcFlowTreatmentDevice aIfcFlowTreatmentDevice) {
    visitIfcDistributionFlowElement(aIfcFlowTreatmentDevice);
  }

  @Override
  public void visitIfcFlowTreatmentDeviceType(ALinIfcFlowTreatmentDeviceType aIfcFlowTreatmentDeviceType) {
    visitIfcDistributionFlowElementType(aIfcFlowTreatmentDeviceType);
  }

  @Override
  public void visitIfcFontStyle(TLinIfcFontStyle aIfcFontStyle) {
  }

  @Override
  public void visitIfcFontVariant(TLinIfcFontVariant aIfcFontVariant) {
  }

  @Override
  public void visitIfcFontWeight(TLinIfcFontWeight aIfcFontWeight) {
  }

  @Override
  public void visitIfcFooting(TLinIfcFooting aIfcFooting) {
    visitIfcBuiltElement(aIfcFooting);
  }

  @Override
  public void visitIfcFootingType(TLinIfcFootingType aIfcFootingType) {
    visitIfcBuiltElementType(aIfcFootingType);
  }

  @Override
  public void visitIfcFootingTypeEnum(ELinIfcFootingTypeEnum aIfcFootingTypeEnum) {
  }

  @Override
  public void visitIfcForceMeasure(TLinIfcForceMeasure aIfcForceMeasure) {
  }

  @Override
  public void visitIfcFrequencyMeasure(TLinIfcFrequencyMeasure aIfcFrequencyMeasure) {
  }

  @Override
  public void visitIfcFurnishingElement(TLinIfcFurnishingElement aIfcFurnishingElement) {
    visitIfcElement(aIfcFurnishingElement);
  }

  @Override
  public void visitIfcFurnishingElementType(TLinIfcFurnishingElementType aIfcFurnishingElementType) {
    visitIfcElementType(aIfcFurnishingElementType);
  }

  @Override
  public void visitIfcFurniture(TLinIfcFurniture aIfcFurniture) {
    visitIfcFurnishingElement(aIfcFurniture);
  }

  @Override
  public void visitIfcFurnitureType(TLinIfcFurnitureType aIfcFurnitureType) {
    visitIfcFurnishingElementType(aIfcFurnitureType);
  }

  @Override
  public void visitIfcFurnitureTypeEnum(ELinIfcFurnitureTypeEnum aIfcFurnitureTypeEnum) {
  }

  @Override
  public void visitIfcGeographicCRS(TLinIfcGeographicCRS aIfcGeographicCRS) {
    visitIfcCoordinateReferenceSystem(aIfcGeographicCRS);
    TLinIfcIdentifier primeMeridian = aIfcGeographicCRS.getPrimeMeridian();
    if (primeMeridian != null) {
      primeMeridian.accept(this);
    }
    ALinIfcNamedUnit angleUnit = aIfcGeographicCRS.getAngleUnit();
    if (angleUnit != null) {
      angleUnit.accept(this);
    }
    ALinIfcNamedUnit heightUnit = aIfcGeographicCRS.getHeightUnit();
    if (heightUnit != null) {
      heightUnit.accept(this);
    }
  }

  @Override
  public void visitIfcGeographicElement(TLinIfcGeographicElement aIfcGeographicElement) {
    visitIfcElement(aIfcGeographicElement);
  }

  @Override
  public void visitIfcGeographicElementType(TLinIfcGeographicElementType aIfcGeographicElementType) {
    visitIfcElementType(aIfcGeographicElementType);
  }

  @Override
  public void visitIfcGeographicElementTypeEnum(ELinIfcGeographicElementTypeEnum aIfcGeographicElementTypeEnum) {
  }

  @Override
  public void visitIfcGeometricCurveSet(TLinIfcGeometricCurveSet aIfcGeometricCurveSet) {
    visitIfcGeometricSet(aIfcGeometricCurveSet);
  }

  @Override
  public void visitIfcGeometricProjectionEnum(ELinIfcGeometricProjectionEnum aIfcGeometricProjectionEnum) {
  }

  @Override
  public void visitIfcGeometricRepresentationContext(TLinIfcGeometricRepresentationContext aIfcGeometricRepresentationContext) {
    visitIfcRepresentationContext(aIfcGeometricRepresentationContext);
    TLinIfcDimensionCount coordinateSpaceDimension = aIfcGeometricRepresentationContext.getCoordinateSpaceDimension();
    if (coordinateSpaceDimension != null) {
      coordinateSpaceDimension.accept(this);
    }
    TLinIfcReal precision = aIfcGeometricRepresentationContext.getPrecision();
    if (precision != null) {
      precision.accept(this);
    }
    // The world coordinate system is a placement select, so accept dispatches to the matching
    // placement visit.
    ILinIfcAxis2Placement worldCoordinateSystem = aIfcGeometricRepresentationContext.getWorldCoordinateSystem();
    if (worldCoordinateSystem != null) {
      worldCoordinateSystem.accept(this);
    }
    TLinIfcDirection trueNorth = aIfcGeometricRepresentationContext.getTrueNorth();
    if (trueNorth != null) {
      trueNorth.accept(this);
    }
  }

  @Override
  public void visitIfcGeometricRepresentationItem(ALinIfcGeometricRepresentationItem aIfcGeometricRepresentationItem) {
    visitIfcRepresentationItem(aIfcGeometricRepresentationItem);
  }

  @Override
  public void visitIfcGeometricRepresentationSubContext(TLinIfcGeometricRepresentationSubContext aIfcGeometricRepresentationSubContext) {
    visitIfcGeometricRepresentationContext(aIfcGeometricRepresentationSubContext);
    // The parent context is visited again in full through accept. If a model has several
    // subcontexts that share one parent, that parent is walked once for each subcontext, so
    // visitors that count nodes or collect them in lists will see duplicates.
    TLinIfcGeometricRepresentationContext parentContext = aIfcGeometricRepresentationSubContext.getParentContext();
    if (parentContext != null) {
      // This walk keeps no visited set, so a cycle of parent contexts would recurse until the
      // stack overflows.
      parentContext.accept(this);
    }
    TLinIfcPositiveRatioMeasure targetScale = aIfcGeometricRepresentationSubContext.getTargetScale();
    if (targetScale != null) {
      targetScale.accept(this);
    }
    TLinIfcLabel userDefinedTargetView = aIfcGeometricRepresentationSubContext.getUserDefinedTargetView();
    if (userDefinedTargetView != null) {
      userDefinedTargetView.accept(this);
    }
  }

  @Override
  public void visitIfcGeometricSet(TLinIfcGeometricSet aIfcGeometricSet) {
    visitIfcGeometricRepresentationItem(aIfcGeometricSet);
    Set elements = aIfcGeometricSet.getElements();
    if (elements != null) {
      for (ILinIfcGeometricSetSelect select : (Set<ILinIfcGeometricSetSelect>) elements) {
        select.accept(this);
      }
    }
  }

  @Override
  public void visitIfcGeometricSetSelect(ILinIfcGeometricSetSelect aIfcGeometricSetSelect) {
  }

  @Override
  public void visitIfcGeomodel(TLinIfcGeomodel aIfcGeomodel) {
    visitIfcGeotechnicalAssembly(aIfcGeomodel);
  }

  @Override
  public void visitIfcGeoslice(TLinIfcGeoslice aIfcGeoslice) {
    visitIfcGeotechnicalAssembly(aIfcGeoslice);
  }

  @Override
  public void visitIfcGeotechnicalAssembly(ALinIfcGeotechnicalAssembly aIfcGeotechnicalAssembly) {
    visitIfcGeotechnicalElement(aIfcGeotechnicalAssembly);
  }

  @Override
  public void visitIfcGeotechnicalElement(ALinIfcGeotechnicalElement aIfcGeotechnicalElement) {
    visitIfcElement(aIfcGeotechnicalElement);
  }

  @Override
  public void visitIfcGeotechnicalStratum(TLinIfcGeotechnicalStratum aIfcGeotechnicalStratum) {
    visitIfcGeotechnicalElement(aIfcGeotechnicalStratum);
  }

  @Override
  public void visitIfcGeotechnicalStratumTypeEnum(ELinIfcGeotechnicalStratumTypeEnum aIfcGeotechnicalStratumTypeEnum) {
  }

  @Override
  public void visitIfcGloballyUniqueId(TLinIfcGloballyUniqueId aIfcGloballyUniqueId) {
  }

  @Override
  public void visitIfcGlobalOrLocalEnum(ELinIfcGlobalOrLocalEnum aIfcGlobalOrLocalEnum) {
  }

  @Override
  public void visitIfcGradientCurve(TLinIfcGradientCurve aIfcGradientCurve) {
    // The segments of the composite curve are walked first. The base curve is then visited in full
    // as well, so a visitor walks both curve definitions.
    visitIfcCompositeCurve(aIfcGradientCurve);
    ALinIfcBoundedCurve baseCurve = aIfcGradientCurve.getBaseCurve();
    if (baseCurve != null) {
      baseCurve.accept(this);
    }
    // The end point is a placement, and accept sends it to the visit method of its concrete
    // placement type.
    ALinIfcPlacement endPoint = aIfcGradientCurve.getEndPoint();
    if (endPoint != null) {
      endPoint.accept(this);
    }
  }
}

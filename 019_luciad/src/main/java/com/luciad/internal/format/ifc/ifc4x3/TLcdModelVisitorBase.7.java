package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * Base visitor for the model. Each non-trivial method first calls the visit method of the parent
 * type, so inherited attributes are walked before the type's own ones. It then calls accept(this)
 * on each non-null attribute, in getter order. Subclasses override single methods and call super
 * to keep that walk going.
 */
@SuppressWarnings("rawtypes")
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcGrid(TLinIfcGrid aPList) {
    // Runs first, so positioning-element attributes are visited before any axis. Moving it below
    // the loops changes the order a subclass sees.
    visitIfcPositioningElement(aPList);
    // One variable is reused for the U, V and W axis lists. A null list is skipped, and an empty
    // list visits nothing. Each element is cast, so a list holding anything other than
    // TLinIfcGridAxis throws ClassCastException.
    List aPList1 =  aPList.getUAxes();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        ((TLinIfcGridAxis) o).accept(this);
      }
    }
    // The V axes are visited only after every U axis, and the W axes after every V axis.
    aPList1 =  aPList.getVAxes();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        ((TLinIfcGridAxis) o).accept(this);
      }
    }
    aPList1 =  aPList.getWAxes();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        ((TLinIfcGridAxis) o).accept(this);
      }
    }
  }

  @Override
  public void visitIfcGridAxis(TLinIfcGridAxis aPList) {
    // This method has no parent-type call. Only the three attributes shown here are visited.
    TLinIfcLabel aPList1 =  aPList.getAxisTag();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    ALinIfcCurve aPList2 =  aPList.getAxisCurve();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    TLinIfcBoolean aPList3 =  aPList.getSameSense();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
  }

  @Override
  public void visitIfcGridPlacement(TLinIfcGridPlacement aPList) {
    visitIfcObjectPlacement(aPList);
    TLinIfcVirtualGridIntersection aPList1 =  aPList.getPlacementLocation();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    ILinIfcGridPlacementDirectionSelect aPList2 =  aPList.getPlacementRefDirection();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
  }

  /**
   * Select, enum and measure types are leaves. They have no children, so the base does nothing and
   * a subclass overrides the method to act on the value.
   */
  @Override
  public void visitIfcGridPlacementDirectionSelect(ILinIfcGridPlacementDirectionSelect aPList) {

  }

  @Override
  public void visitIfcGridTypeEnum(ELinIfcGridTypeEnum aPList) {

  }

  @Override
  public void visitIfcGroup(TLinIfcGroup aPList) {
    visitIfcObject(aPList);
  }

  @Override
  public void visitIfcHalfSpaceSolid(TLinIfcHalfSpaceSolid aPList) {
    visitIfcGeometricRepresentationItem(aPList);
    ALinIfcSurface aPList1 =  aPList.getBaseSurface();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcBoolean aPList2 =  aPList.getAgreementFlag();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
  }

  @Override
  public void visitIfcHatchLineDistanceSelect(ILinIfcHatchLineDistanceSelect aPList) {

  }

  @Override
  public void visitIfcHeatExchanger(TLinIfcHeatExchanger aPList) {
    visitIfcEnergyConversionDevice(aPList);
  }

  @Override
  public void visitIfcHeatExchangerType(TLinIfcHeatExchangerType aPList) {
    visitIfcEnergyConversionDeviceType(aPList);
  }

  @Override
  public void visitIfcHeatExchangerTypeEnum(ELinIfcHeatExchangerTypeEnum aPList) {

  }

  @Override
  public void visitIfcHeatFluxDensityMeasure(TLinIfcHeatFluxDensityMeasure aPList) {

  }

  @Override
  public void visitIfcHeatingValueMeasure(TLinIfcHeatingValueMeasure aPList) {

  }

  @Override
  public void visitIfcHumidifier(TLinIfcHumidifier aPList) {
    visitIfcEnergyConversionDevice(aPList);
  }

  @Override
  public void visitIfcHumidifierType(TLinIfcHumidifierType aPList) {
    visitIfcEnergyConversionDeviceType(aPList);
  }

  @Override
  public void visitIfcHumidifierTypeEnum(ELinIfcHumidifierTypeEnum aPList) {

  }

  @Override
  public void visitIfcIdentifier(TLinIfcIdentifier aPList) {

  }

  @Override
  public void visitIfcIlluminanceMeasure(TLinIfcIlluminanceMeasure aPList) {

  }

  @Override
  public void visitIfcImageTexture(TLinIfcImageTexture aPList) {
    visitIfcSurfaceTexture(aPList);
    TLinIfcURIReference aPList1 =  aPList.getURLReference();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
  }

  @Override
  public void visitIfcImpactProtectionDevice(TLinIfcImpactProtectionDevice aPList) {
    visitIfcElementComponent(aPList);
  }

  @Override
  public void visitIfcImpactProtectionDeviceType(TLinIfcImpactProtectionDeviceType aPList) {
    visitIfcElementComponentType(aPList);
  }

  @Override
  public void visitIfcImpactProtectionDeviceTypeEnum(ELinIfcImpactProtectionDeviceTypeEnum aPList) {

  }

  @Override
  public void visitIfcIndexedColourMap(TLinIfcIndexedColourMap aPList) {
    visitIfcPresentationItem(aPList);
    // MappedTo refers back to a face set that is probably reachable elsewhere in the model. The
    // base keeps no record of visited objects, so that face set's subtree is visited again from
    // here.
    ALinIfcTessellatedFaceSet aPList1 =  aPList.getMappedTo();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcNormalisedRatioMeasure aPList2 =  aPList.getOpacity();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    TLinIfcColourRgbList aPList3 =  aPList.getColours();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
    // Colour indices are visited one by one, in list order. A null element inside the list throws
    // NullPointerException, because only the list itself is checked for null.
    List aPList4 =  aPList.getColourIndex();
    if (aPList4 != null) {
      for (Object o : aPList4) {
        ((TLinIfcPositiveInteger) o).accept(this);
      }
    }
  }

  @Override
  public void visitIfcIndexedPolyCurve(TLinIfcIndexedPolyCurve aPList) {
    visitIfcBoundedCurve(aPList);
    ALinIfcCartesianPointList aPList1 =  aPList.getPoints();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    // Each segment is dispatched through accept, so it reaches whichever visit method matches its
    // concrete type.
    List aPList2 =  aPList.getSegments();
    if (aPList2 != null) {
      for (Object o : aPList2) {
        ((ILinIfcSegmentIndexSelect) o).accept(this);
      }
    }
    TLinIfcBoolean aPList3 =  aPList.getSelfIntersect();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
  }

  @Override
  public void visitIfcIndexedPolygonalFace(TLinIfcIndexedPolygonalFace aPList) {
    visitIfcTessellatedItem(aPList);
    List aPList1 =  aPList.getCoordIndex();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        ((TLinIfcPositiveInteger) o).accept(this);
      }
    }
  }

  @Override
  public void visitIfcIndexedPolygonalFaceWithVoids(TLinIfcIndexedPolygonalFaceWithVoids aPList) {
    // Runs the outer CoordIndex walk first. The inner void loops are therefore visited after the
    // outer boundary indices.
    visitIfcIndexedPolygonalFace(aPList);
    // This is a list of lists, walked depth-first. For example, voids [[1,2,3],[4,5,6]] visit the
    // indices 1 to 6 in that order. Any element of the outer list that is not a List throws
    // ClassCastException.
    List aPList1 =  aPList.getInnerCoordIndices();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        for (Object o1 : ((List) o)) {
          ((TLinIfcPositiveInteger) o1).accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcIndexedPolygonalTextureMap(TLinIfcIndexedPolygonalTextureMap aPList) {
    visitIfcIndexedTextureMap(aPList);
    // This is a Set, so the visiting order is whatever order the set iterates in. Subclasses must
    // not rely on matching this order to the face order.
    Set aPList1 =  aPList.getTexCoordIndices();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        ((TLinIfcTextureCoordinateIndices) o).accept(this);
      }
    }
  }

  /**
   * Shared by both indexed texture-map subtypes. Each subtype calls this before walking its own
   * index attributes.
   */
  @Override
  public void visitIfcIndexedTextureMap(ALinIfcIndexedTextureMap aPList) {
    visitIfcTextureCoordinate(aPList);
    // Same back-reference as in visitIfcIndexedColourMap. The face set is visited again without
    // any check for earlier visits.
    ALinIfcTessellatedFaceSet aPList1 =  aPList.getMappedTo();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcTextureVertexList aPList2 =  aPList.getTexCoords();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
  }

  @Override
  public void visitIfcIndexedTriangleTextureMap(TLinIfcIndexedTriangleTextureMap aPList) {
    visitIfcIndexedTextureMap(aPList);
    // Nested lists, one inner list per triangle, walked depth-first in list order.
    List aPList1 =  aPList.getTexCoordIndex();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        for (Object o1 : ((List) o)) {
          ((TLinIfcPositiveInteger) o1).accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcInductanceMeasure(TLinIfcInductanceMeasure aPList) {

  }

  @Override
  public void visitIfcInteger(TLinIfcInteger aPList) {

  }

  @Override
  public void visitIfcIntegerCountRateMeasure(TLinIfcIntegerCountRateMeasure aPList) {

  }

  @Override
  public void visitIfcInterceptor(TLinIfcInterceptor aPList) {
    visitIfcFlowTreatmentDevice(aPList);
  }

  @Override
  public void visitIfcInterceptorType(TLinIfcInterceptorType aPList) {
    visitIfcFlowTreatmentDeviceType(aPList);
  }

  @Override
  public void visitIfcInterceptorTypeEnum(ELinIfcInterceptorTypeEnum aPList) {

  }

  @Override
  public void visitIfcInterferenceSelect(ILinIfcInterferenceSelect aPList) {

  }

  @Override
  public void visitIfcInternalOrExternalEnum(ELinIfcInternalOrExternalEnum aPList) {

  }

  @Override
  public void visitIfcIntersectionCurve(TLinIfcIntersectionCurve aPList) {
    visitIfcSurfaceCurve(aPList);
  }

  @Override
  public void visitIfcInventory(TLinIfcInventory aPList) {
    // Group and then object attributes come before the inventory's own fields.
    visitIfcGroup(aPList);
    ILinIfcActorSelect aPList1 =  aPList.getJurisdiction();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    // The responsible persons form a Set, so their visiting order follows the set's iteration
    // order. Each element must be a TLinIfcPerson.
    Set aPList2 =  aPList.getResponsiblePersons();
    if (aPList2 != null) {
      for (Object o : aPList2) {
        ((TLinIfcPerson) o).accept(this);
      }
    }
    // Current and original value are both TLinIfcCostValue and reach the same visit method. A
    // subclass can tell them apart only by the order in which they arrive: current first, then
    // original.
    TLinIfcDate aPList3 =  aPList.getLastUpdateDate();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
    TLinIfcCostValue aPList4 =  aPList.getCurrentValue();
    if (aPList4 != null) {
      aPList4.accept(this);
    }
    TLinIfcCostValue aPList5 =  aPList.getOriginalValue();
    if (aPList5 != null) {
      aPList5.accept(this);
    }
  }

  @Override
  public void visitIfcInventoryTypeEnum(ELinIfcInventoryTypeEnum aPList) {

  }

  @Override
  public void visitIfcIonConcentrationMeasure(TLinIfcIonConcentrationMeasure aPList) {

  }

  @Override
  public void visitIfcIrregularTimeSeries(TLinIfcIrregularTimeSeries aPList) {
    visitIfcTimeSeries(aPList);
    // Values are visited in list order, which is their time order only if the list keeps them that
    // way.
    List aPList1 =  aPList.getValues();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        ((TLinIfcIrregularTimeSeriesValue) o).accept(this);
      }
    }
  }

  @Override
  public void visitIfcIrregularTimeSeriesValue(TLinIfcIrregularTimeSeriesValue aPList) {
    TLinIfcDateTime aPList1 =  aPList.getTimeStamp();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    // Each element is dispatched through ILinIfcValue.accept, so mixed value types in one list
    // each reach their own leaf method.
    List aPList2 =  aPList.getListValues();
    if (aPList2 != null) {
      for (Object o : aPList2) {
        ((ILinIfcValue) o).accept(this);
      }
    }
  }

  @Override
  public void visitIfcIShapeProfileDef(TLinIfcIShapeProfileDef aPList) {
    visitIfcParameterizedProfileDef(aPList);
    // All seven profile dimensions are optional here. Any that are null are silently skipped.
    TLinIfcPositiveLengthMeasure aPList1 =  aPList.getOverallWidth();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcPositiveLengthMeasure aPList2 =  aPList.getOverallDepth();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    TLinIfcPositiveLengthMeasure aPList3 =  aPList.getWebThickness();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
    TLinIfcPositiveLengthMeasure aPList4 =  aPList.getFlangeThickness();
    if (aPList4 != null) {
      aPList4.accept(this);
    }
    // The fillet and flange-edge radii use the non-negative measure type, while the other
    // dimensions above use the positive one. Each type has its own visit method.
    TLinIfcNonNegativeLengthMeasure aPList5 =  aPList.getFilletRadius();
    if (aPList5 != null) {
      aPList5.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure aPList6 =  aPList.getFlangeEdgeRadius();
    if (aPList6 != null) {
      aPList6.accept(this);
    }
    TLinIfcPlaneAngleMeasure aPList7 =  aPList.getFlangeSlope();
    if (aPList7 != null) {
      aPList7.accept(this);
    }
  }

  @Override
  public void visitIfcIsothermalMoistureCapacityMeasure(TLinIfcIsothermalMoistureCapacityMeasure aPList) {

  }

  @Override
  public void visitIfcJunctionBox(TLinIfcJunctionBox aPList) {
    visitIfcFlowFitting(aPList);
  }

  @Override
  public void visitIfcJunctionBoxType(TLinIfcJunctionBoxType aPList) {
    visitIfcFlowFittingType(aPList);
  }

  @Override
  public void visitIfcJunctionBoxTypeEnum(ELinIfcJunctionBoxTypeEnum aPList) {

  }

  @Override
  public void visitIfcKerb(TLinIfcKerb aPList) {
    visitIfcBuiltElement(aPList);
  }

  @Override
  public void visitIfcKerbType(TLinIfcKerbType aPList) {
    visitIfcBuiltElementType(aPList);
  }

  @Override
  public void visitIfcKerbTypeEnum(ELinIfcKerbTypeEnum aPList) {

  }

  @Override
  public void visitIfcKinematicViscosityMeasure(TLinIfcKinematicViscosityMeasure aPList) {

  }

  @Override
  public void visitIfcKnotType(ELinIfcKnotType aPList) {

  }

  @Override
  public void visitIfcLabel(TLinIfcLabel aPList) {

  }

  @Override
  public void visitIfcLaborResource(TLinIfcLaborResource aPList) {
    visitIfcConstructionResource(aPList);
  }

  @Override
  public void visitIfcLaborResourceType(TLinIfcLaborResourceType aPList) {
    visitIfcConstructionResourceType(aPList);
  }

  @Override
  public void visitIfcLaborResourceTypeEnum(ELinIfcLaborResourceTypeEnum aPList) {

  }

  @Override
  public void visitIfcLagTime(TLinIfcLagTime aPList) {
    visitIfcSchedulingTime(aPList);
    ILinIfcTimeOrRatioSelect aPList1 =  aPList.getLagValue();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
  }

  @Override
  public void visitIfcLamp(TLinIfcLamp aPList) {
    visitIfcFlowTerminal(aPList);
  }

  @Override
  public void visitIfcLampType(TLinIfcLampType aPList) {
    visitIfcFlowTerminalType(aPList);
  }

  @Override
  public void visitIfcLampTypeEnum(ELinIfcLampTypeEnum aPList) {

  }

  @Override
  public void visitIfcLanguageId(TLinIfcLanguageId aPList) {

  }

  @Override
  public void visitIfcLayeredItem(ILinIfcLayeredItem aPList) {

  }

  @Override
  public void visitIfcLayerSetDirectionEnum(ELinIfcLayerSetDirectionEnum aPList) {

  }

  @Override
  public void visitIfcLengthMeasure(TLinIfcLengthMeasure aPList) {

  }

  @Override
  public void visitIfcLibraryInformation(TLinIfcLibraryInformation aPList) {
    visitIfcExternalInformation(aPList);
    TLinIfcLabel aPList1 =  aPList.getName();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcLabel aPList2 =  aPList.getVersion();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    ILinIfcActorSelect aPList3 =  aPList.getPublisher();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
    TLinIfcDateTime aPList4 =  aPList.getVersionDate();
    if (aPList4 != null) {
      aPList4.accept(this);
    }
    TLinIfcURIReference aPList5 =  aPList.getLocation();
    if (aPList5 != null) {
      aPList5.accept(this);
    }
    TLinIfcText aPList6 =  aPList.getDescription();
    if (aPList6 != null) {
      aPList6.accept(this);
    }
  }

  @Override
  public void visitIfcLibraryReference(TLinIfcLibraryReference aPList) {
    visitIfcExternalReference(aPList);
    TLinIfcText aPList1 =  aPList.getDescription();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcLanguageId aPList2 =  aPList.getLanguage();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    TLinIfcLibraryInformation aPList3 =  aPList.getReferencedLibrary();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
  }

  @Override
  public void visitIfcLibrarySelect(ILinIfcLibrarySelect aPList) {

  }

  @Override
  public void visitIfcLightDistributionCurveEnum(ELinIfcLightDistributionCurveEnum aPList) {

  }

  @Override
  public void visitIfcLightDistributionData(TLinIfcLightDistributionData aPList) {
    // Has no parent-type call. The main angle is visited first, then all secondary angles, then
    // all intensities. The two lists are walked separately, so their pairing is not exposed to the
    // visitor.
    TLinIfcPlaneAngleMeasure aPList1 =  aPList.getMainPlaneAngle();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    List aPList2 =  aPList.getSecondaryPlaneAngle();
    if (aPList2 != null) {
      for (Object o : aPList2) {
        ((TLinIfcPlaneAngleMeasure) o).accept(this);
      }
    }
    List aPList3 =  aPList.getLuminousIntensity();
    if (aPList3 != null) {
      for (Object o : aPList3) {
        ((TLinIfcLuminousIntensityDistributionMeasure) o).accept(this);
      }
    }
  }

  @Override
  public void visitIfcLightDistributionDataSourceSelect(ILinIfcLightDistributionDataSourceSelect aPList) {

  }

  @Override
  public void visitIfcLightEmissionSourceEnum(ELinIfcLightEmissionSourceEnum aPList) {

  }

  @Override
  public void visitIfcLightFixture(TLinIfcLightFixture aPList) {
    visitIfcFlowTerminal(aPList);
  }

  @Override
  public void visitIfcLightFixtureType(TLinIfcLightFixtureType aPList) {
    visitIfcFlowTerminalType(aPList);
  }

  @Override
  public void visitIfcLightFixtureTypeEnum(ELinIfcLightFixtureTypeEnum aPList) {

  }

  @Override
  public void visitIfcLightIntensityDistribution(TLinIfcLightIntensityDistribution aPList) {
    // Each distribution-data entry goes through accept, which by default lands in
    // visitIfcLightDistributionData.
    List aPList1 =  aPList.getDistributionData();
    if (aPList1 != null) {
      for (Object o : aPList1) {
        ((TLinIfcLightDistributionData) o).accept(this);
      }
    }
  }

  /**
   * This method is the shared part of every light source. All four light-source subtypes call it
   * first.
   */
  @Override
  public void visitIfcLightSource(ALinIfcLightSource aPList) {
    visitIfcGeometricRepresentationItem(aPList);
    TLinIfcLabel aPList1 =  aPList.getName();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcColourRgb aPList2 =  aPList.getLightColour();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    TLinIfcNormalisedRatioMeasure aPList3 =  aPList.getAmbientIntensity();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
    TLinIfcNormalisedRatioMeasure aPList4 =  aPList.getIntensity();
    if (aPList4 != null) {
      aPList4.accept(this);
    }
  }

  @Override
  public void visitIfcLightSourceAmbient(TLinIfcLightSourceAmbient aPList) {
    // An ambient light adds no attributes of its own, so only the common light-source fields are
    // visited.
    visitIfcLightSource(aPList);
  }

  @Override
  public void visitIfcLightSourceDirectional(TLinIfcLightSourceDirectional aPList) {
    visitIfcLightSource(aPList);
    TLinIfcDirection aPList1 =  aPList.getOrientation();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
  }

  @Override
  public void visitIfcLightSourceGoniometric(TLinIfcLightSourceGoniometric aPList) {
    visitIfcLightSource(aPList);
    TLinIfcAxis2Placement3D aPList1 =  aPList.getPosition();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcColourRgb aPList2 =  aPList.getColourAppearance();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure aPList3 =  aPList.getColourTemperature();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
    TLinIfcLuminousFluxMeasure aPList4 =  aPList.getLuminousFlux();
    if (aPList4 != null) {
      aPList4.accept(this);
    }
    // This select is dispatched to its concrete type. visitIfcLightDistributionDataSourceSelect
    // itself is a no-op.
    ILinIfcLightDistributionDataSourceSelect aPList5 =  aPList.getLightDistributionDataSource();
    if (aPList5 != null) {
      aPList5.accept(this);
    }
  }

  @Override
  public void visitIfcLightSourcePositional(TLinIfcLightSourcePositional aPList) {
    visitIfcLightSource(aPList);
    TLinIfcCartesianPoint aPList1 =  aPList.getPosition();
    if (aPList1 != null) {
      aPList1.accept(this);
    }
    TLinIfcPositiveLengthMeasure aPList2 =  aPList.getRadius();
    if (aPList2 != null) {
      aPList2.accept(this);
    }
    // The three attenuation factors are visited as separate TLinIfcReal values, in the order
    // constant, distance, quadric.
    TLinIfcReal aPList3 =  aPList.getConstantAttenuation();
    if (aPList3 != null) {
      aPList3.accept(this);
    }
    TLinIfcReal aPList4 =  aPList.getDistanceAttenuation();
    if (aPList4 != null) {
      aPList4.accept(this);
    }
    TLinIfcReal aPList5 =  aPList.getQuadricAttenuation();
    if (aPList5 != null) {
      aPList5.accept(this);
    }
  }
}

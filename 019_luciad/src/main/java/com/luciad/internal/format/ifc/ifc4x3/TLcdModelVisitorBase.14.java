package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * Base visitor in which each visit method for a subtype first calls the visit method of its
 * supertype, then visits its own attributes. Subclasses override only the methods they need; every
 * other node still gets traversed. Enum, measure and select visits do nothing here, so they are
 * the leaves where a traversal stops.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcSignal(TLinIfcSignal tlisis) {
    // Delegating instead of returning keeps inherited attributes visited; a subclass that
    // overrides visitIfcFlowTerminal also sees signals, space heaters and stack terminals.
    visitIfcFlowTerminal(tlisis);
  }

  @Override
  public void visitIfcSignalType(TLinIfcSignalType tlislt) {
    visitIfcFlowTerminalType(tlislt);
  }

  @Override
  public void visitIfcSignalTypeEnum(ELinIfcSignalTypeEnum eliste) {
  }

  @Override
  public void visitIfcSignType(TLinIfcSignType tlisit) {
    visitIfcElementComponentType(tlisit);
  }

  @Override
  public void visitIfcSignTypeEnum(ELinIfcSignTypeEnum eliste) {
  }

  @Override
  public void visitIfcSimpleProperty(ALinIfcSimpleProperty alisp) {
    visitIfcProperty(alisp);
  }

  @Override
  public void visitIfcSimplePropertyTemplate(TLinIfcSimplePropertyTemplate tlisspt) {
    // The template's inherited attributes are visited before its own, so an override sees the
    // parent data first. Each attribute after that is optional, and a null one is skipped rather
    // than visited.
    visitIfcPropertyTemplate(tlisspt);
    TLinIfcLabel tlislPrimaryMeasureType = tlisspt.getPrimaryMeasureType();
    if (tlislPrimaryMeasureType != null) {
      tlislPrimaryMeasureType.accept(this);
    }
    TLinIfcLabel tlislSecondaryMeasureType = tlisspt.getSecondaryMeasureType();
    if (tlislSecondaryMeasureType != null) {
      tlislSecondaryMeasureType.accept(this);
    }
    TLinIfcPropertyEnumeration tlisEnumerators = tlisspt.getEnumerators();
    if (tlisEnumerators != null) {
      tlisEnumerators.accept(this);
    }
    ILinIfcUnit ilislPrimaryUnit = tlisspt.getPrimaryUnit();
    if (ilislPrimaryUnit != null) {
      ilislPrimaryUnit.accept(this);
    }
    ILinIfcUnit ilislSecondaryUnit = tlisspt.getSecondaryUnit();
    if (ilislSecondaryUnit != null) {
      ilislSecondaryUnit.accept(this);
    }
    TLinIfcLabel tlislExpression = tlisspt.getExpression();
    if (tlislExpression != null) {
      tlislExpression.accept(this);
    }
  }

  @Override
  public void visitIfcSimplePropertyTemplateTypeEnum(ELinIfcSimplePropertyTemplateTypeEnum elisptte) {
  }

  @Override
  public void visitIfcSimpleValue(ILinIfcSimpleValue ilisSv) {
  }

  @Override
  public void visitIfcSineSpiral(TLinIfcSineSpiral tlisSs) {
    // visitIfcSpiral visits the position first, so the order is position, then the sine, linear
    // and constant terms. Any term that is null is skipped.
    visitIfcSpiral(tlisSs);
    TLinIfcLengthMeasure tlislSineTerm = tlisSs.getSineTerm();
    if (tlislSineTerm != null) {
      tlislSineTerm.accept(this);
    }
    TLinIfcLengthMeasure tlislLinearTerm = tlisSs.getLinearTerm();
    if (tlislLinearTerm != null) {
      tlislLinearTerm.accept(this);
    }
    TLinIfcLengthMeasure tlislConstantTerm = tlisSs.getConstantTerm();
    if (tlislConstantTerm != null) {
      tlislConstantTerm.accept(this);
    }
  }

  @Override
  public void visitIfcSIPrefix(ELinIfcSIPrefix elisSips) {
  }

  @Override
  public void visitIfcSite(TLinIfcSite tlisSite) {
    // Site, space and spatial zone all route through visitIfcSpatialElement, either directly or
    // through visitIfcSpatialStructureElement. Overriding that method changes how the long name is
    // handled for all of them.
    visitIfcSpatialStructureElement(tlisSite);
    // Latitude and longitude are compound angle measures and are visited as whole nodes; their
    // parts are never read here.
    TLinIfcCompoundPlaneAngleMeasure tlisRefLatitude = tlisSite.getRefLatitude();
    if (tlisRefLatitude != null) {
      tlisRefLatitude.accept(this);
    }
    TLinIfcCompoundPlaneAngleMeasure tlisRefLongitude = tlisSite.getRefLongitude();
    if (tlisRefLongitude != null) {
      tlisRefLongitude.accept(this);
    }
    TLinIfcLengthMeasure tlisRefElevation = tlisSite.getRefElevation();
    if (tlisRefElevation != null) {
      tlisRefElevation.accept(this);
    }
    TLinIfcLabel tlisLandTitleNumber = tlisSite.getLandTitleNumber();
    if (tlisLandTitleNumber != null) {
      tlisLandTitleNumber.accept(this);
    }
    // The site address is a full entity, so this can descend into the postal address's own
    // attributes.
    TLinIfcPostalAddress tlisSiteAddress = tlisSite.getSiteAddress();
    if (tlisSiteAddress != null) {
      tlisSiteAddress.accept(this);
    }
  }

  @Override
  public void visitIfcSIUnit(TLinIfcSIUnit tlisSu) {
    visitIfcNamedUnit(tlisSu);
  }

  @Override
  public void visitIfcSIUnitName(ELinIfcSIUnitName elisin) {
  }

  @Override
  public void visitIfcSizeSelect(ILinIfcSizeSelect ilisSs) {
  }

  @Override
  public void visitIfcSlab(TLinIfcSlab tlisSlab) {
    visitIfcBuiltElement(tlisSlab);
  }

  @Override
  public void visitIfcSlabType(TLinIfcSlabType tlisst) {
    visitIfcBuiltElementType(tlisst);
  }

  @Override
  public void visitIfcSlabTypeEnum(ELinIfcSlabTypeEnum eliste) {
  }

  @Override
  public void visitIfcSlippageConnectionCondition(TLinIfcSlippageConnectionCondition tlisscc) {
    visitIfcStructuralConnectionCondition(tlisscc);
    TLinIfcLengthMeasure slippageX = tlisscc.getSlippageX();
    if (slippageX != null) {
      slippageX.accept(this);
    }
    TLinIfcLengthMeasure slippageY = tlisscc.getSlippageY();
    if (slippageY != null) {
      slippageY.accept(this);
    }
    TLinIfcLengthMeasure slippageZ = tlisscc.getSlippageZ();
    if (slippageZ != null) {
      slippageZ.accept(this);
    }
  }

  @Override
  public void visitIfcSolarDevice(TLinIfcSolarDevice tlisSd) {
    visitIfcEnergyConversionDevice(tlisSd);
  }

  @Override
  public void visitIfcSolarDeviceType(TLinIfcSolarDeviceType tlisSdt) {
    visitIfcEnergyConversionDeviceType(tlisSdt);
  }

  @Override
  public void visitIfcSolarDeviceTypeEnum(ELinIfcSolarDeviceTypeEnum elisdte) {
  }

  @Override
  public void visitIfcSolidAngleMeasure(TLinIfcSolidAngleMeasure tlisSam) {
  }

  @Override
  public void visitIfcSolidModel(ALinIfcSolidModel alisSm) {
    visitIfcGeometricRepresentationItem(alisSm);
  }

  @Override
  public void visitIfcSolidOrShell(ILinIfcSolidOrShell ilisSos) {
  }

  @Override
  public void visitIfcSoundPowerLevelMeasure(TLinIfcSoundPowerLevelMeasure tlisSplm) {
  }

  @Override
  public void visitIfcSoundPowerMeasure(TLinIfcSoundPowerMeasure tlisSpm) {
  }

  @Override
  public void visitIfcSoundPressureLevelMeasure(TLinIfcSoundPressureLevelMeasure tlisSplm) {
  }

  @Override
  public void visitIfcSoundPressureMeasure(TLinIfcSoundPressureMeasure tlisSpm) {
  }

  @Override
  public void visitIfcSpace(TLinIfcSpace tlisS) {
    // The flooring elevation is visited after the inherited long name.
    visitIfcSpatialStructureElement(tlisS);
    TLinIfcLengthMeasure tlislElevationWithFlooring = tlisS.getElevationWithFlooring();
    if (tlislElevationWithFlooring != null) {
      tlislElevationWithFlooring.accept(this);
    }
  }

  @Override
  public void visitIfcSpaceBoundarySelect(ILinIfcSpaceBoundarySelect ilisSbs) {
  }

  @Override
  public void visitIfcSpaceHeater(TLinIfcSpaceHeater tlisSh) {
    visitIfcFlowTerminal(tlisSh);
  }

  @Override
  public void visitIfcSpaceHeaterType(TLinIfcSpaceHeaterType tlisSht) {
    visitIfcFlowTerminalType(tlisSht);
  }

  @Override
  public void visitIfcSpaceHeaterTypeEnum(ELinIfcSpaceHeaterTypeEnum elishte) {
  }

  @Override
  public void visitIfcSpaceType(TLinIfcSpaceType tlisSt) {
    // The space type's long name is visited after the inherited element type. A subclass therefore
    // sees the element type first.
    visitIfcSpatialStructureElementType(tlisSt);
    TLinIfcLabel tlislLongName = tlisSt.getLongName();
    if (tlislLongName != null) {
      tlislLongName.accept(this);
    }
  }

  @Override
  public void visitIfcSpaceTypeEnum(ELinIfcSpaceTypeEnum eliste) {
  }

  @Override
  public void visitIfcSpatialElement(ALinIfcSpatialElement alisSe) {
    visitIfcProduct(alisSe);
    TLinIfcLabel tlislLongName = alisSe.getLongName();
    if (tlislLongName != null) {
      tlislLongName.accept(this);
    }
  }

  @Override
  public void visitIfcSpatialElementType(ALinIfcSpatialElementType alisSet) {
    visitIfcTypeProduct(alisSet);
    TLinIfcLabel tlislElementType = alisSet.getElementType();
    if (tlislElementType != null) {
      tlislElementType.accept(this);
    }
  }

  @Override
  public void visitIfcSpatialReferenceSelect(ILinIfcSpatialReferenceSelect ilisSrs) {
  }

  @Override
  public void visitIfcSpatialStructureElement(ALinIfcSpatialStructureElement alisSse) {
    visitIfcSpatialElement(alisSse);
  }

  @Override
  public void visitIfcSpatialStructureElementType(ALinIfcSpatialStructureElementType alisSset) {
    visitIfcSpatialElementType(alisSset);
  }

  @Override
  public void visitIfcSpatialZone(TLinIfcSpatialZone tlisSz) {
    visitIfcSpatialElement(tlisSz);
  }

  @Override
  public void visitIfcSpatialZoneType(TLinIfcSpatialZoneType tlisSzt) {
    visitIfcSpatialElementType(tlisSzt);
    // The long name is declared on the zone type itself, so it is visited here in addition to the
    // inherited element type.
    TLinIfcLabel tlislLongName = tlisSzt.getLongName();
    if (tlislLongName != null) {
      tlislLongName.accept(this);
    }
  }

  @Override
  public void visitIfcSpatialZoneTypeEnum(ELinIfcSpatialZoneTypeEnum eliszte) {
  }

  @Override
  public void visitIfcSpecificHeatCapacityMeasure(TLinIfcSpecificHeatCapacityMeasure tlisShcm) {
  }

  @Override
  public void visitIfcSpecularExponent(TLinIfcSpecularExponent tlisSe) {
  }

  @Override
  public void visitIfcSpecularHighlightSelect(ILinIfcSpecularHighlightSelect ilisShs) {
  }

  @Override
  public void visitIfcSpecularRoughness(TLinIfcSpecularRoughness tlisSr) {
  }

  @Override
  public void visitIfcSphere(TLinIfcSphere tlisS) {
    // Only the radius is visited here; placement and any other inherited data come from
    // visitIfcCsgPrimitive3D.
    visitIfcCsgPrimitive3D(tlisS);
    TLinIfcPositiveLengthMeasure tlislRadius = tlisS.getRadius();
    if (tlislRadius != null) {
      tlislRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSphericalSurface(TLinIfcSphericalSurface tlisSs) {
    visitIfcElementarySurface(tlisSs);
    TLinIfcPositiveLengthMeasure tlislRadius = tlisSs.getRadius();
    if (tlislRadius != null) {
      tlislRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSpiral(ALinIfcSpiral alisS) {
    visitIfcCurve(alisS);
    // The position is typed by a select, so accept dispatches to whichever 2D or 3D placement is
    // actually stored.
    ILinIfcAxis2Placement ilisPosition = alisS.getPosition();
    if (ilisPosition != null) {
      ilisPosition.accept(this);
    }
  }

  @Override
  public void visitIfcStackTerminal(TLinIfcStackTerminal tlisSt) {
    visitIfcFlowTerminal(tlisSt);
  }

  @Override
  public void visitIfcStackTerminalType(TLinIfcStackTerminalType tlisSt) {
    visitIfcFlowTerminalType(tlisSt);
  }

  @Override
  public void visitIfcStackTerminalTypeEnum(ELinIfcStackTerminalTypeEnum elistte) {
  }

  @Override
  public void visitIfcStair(TLinIfcStair tlisS) {
    visitIfcBuiltElement(tlisS);
  }

  @Override
  public void visitIfcStairFlight(TLinIfcStairFlight tlisSf) {
    visitIfcBuiltElement(tlisSf);
    // Risers and treads are visited before the riser height and tread length. A null value for any
    // of the four means it was not given, and that one is skipped.
    TLinIfcInteger tlislNumberOfRisers = tlisSf.getNumberOfRisers();
    if (tlislNumberOfRisers != null) {
      tlislNumberOfRisers.accept(this);
    }
    TLinIfcInteger tlislNumberOfTreads = tlisSf.getNumberOfTreads();
    if (tlislNumberOfTreads != null) {
      tlislNumberOfTreads.accept(this);
    }
    TLinIfcPositiveLengthMeasure tlislRiserHeight = tlisSf.getRiserHeight();
    if (tlislRiserHeight != null) {
      tlislRiserHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure tlislTreadLength = tlisSf.getTreadLength();
    if (tlislTreadLength != null) {
      tlislTreadLength.accept(this);
    }
  }

  @Override
  public void visitIfcStairFlightType(TLinIfcStairFlightType tlisSft) {
    visitIfcBuiltElementType(tlisSft);
  }

  @Override
  public void visitIfcStairFlightTypeEnum(ELinIfcStairFlightTypeEnum elisfte) {
  }

  @Override
  public void visitIfcStairType(TLinIfcStairType tlisSt) {
    visitIfcBuiltElementType(tlisSt);
  }

  @Override
  public void visitIfcStairTypeEnum(ELinIfcStairTypeEnum eliste) {
  }

  @Override
  public void visitIfcStateEnum(ELinIfcStateEnum elise) {
  }

  @Override
  public void visitIfcStrippedOptional(TLinIfcStrippedOptional tlisso) {
  }

  @Override
  public void visitIfcStructuralAction(ALinIfcStructuralAction alisSa) {
    visitIfcStructuralActivity(alisSa);
    TLinIfcBoolean tlislDestabilizingLoad = alisSa.getDestabilizingLoad();
    if (tlislDestabilizingLoad != null) {
      tlislDestabilizingLoad.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralActivity(ALinIfcStructuralActivity alisSa) {
    visitIfcProduct(alisSa);
    // The applied load is visited through accept, so it reaches the visit method of its concrete
    // load type. The order is the product data from visitIfcProduct, then the load, then for
    // actions the destabilizing flag.
    ALinIfcStructuralLoad alislAppliedLoad = alisSa.getAppliedLoad();
    if (alislAppliedLoad != null) {
      alislAppliedLoad.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralActivityAssignmentSelect(ILinIfcStructuralActivityAssignmentSelect ilisSaas) {
  }

  @Override
  public void visitIfcStructuralAnalysisModel(TLinIfcStructuralAnalysisModel tlisSam) {
    visitIfcSystem(tlisSam);
    TLinIfcAxis2Placement3D tlisOrientationOf2DPlane = tlisSam.getOrientationOf2DPlane();
    if (tlisOrientationOf2DPlane != null) {
      tlisOrientationOf2DPlane.accept(this);
    }
    // A null set is skipped, but its elements are not checked. A null element would throw a
    // NullPointerException. The visiting order follows the set's iteration order, which this
    // method does not fix.
    Set<TLinIfcStructuralLoadGroup> sislLoadedBy = tlisSam.getLoadedBy();
    if (sislLoadedBy != null) {
      // Each load group goes through visitIfcStructuralLoadGroup, so its group data, coefficient
      // and purpose are visited as part of the model.
      for (TLinIfcStructuralLoadGroup tlislStructuralLoadGroup : sislLoadedBy) {
        tlislStructuralLoadGroup.accept(this);
      }
    }
    Set<TLinIfcStructuralResultGroup> sislHasResults = tlisSam.getHasResults();
    if (sislHasResults != null) {
      for (TLinIfcStructuralResultGroup tlislStructuralResultGroup : sislHasResults) {
        tlislStructuralResultGroup.accept(this);
      }
    }
    // The shared placement is visited last, after the load and result groups.
    ALinIfcObjectPlacement alisSharedPlacement = tlisSam.getSharedPlacement();
    if (alisSharedPlacement != null) {
      alisSharedPlacement.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralConnection(ALinIfcStructuralConnection alisSc) {
    visitIfcStructuralItem(alisSc);
    ALinIfcBoundaryCondition alislAppliedCondition = alisSc.getAppliedCondition();
    if (alislAppliedCondition != null) {
      alislAppliedCondition.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralConnectionCondition(ALinIfcStructuralConnectionCondition alisScc) {
    // This does not delegate to a supertype visit, so the name is the only attribute shared by all
    // connection conditions. Slippage conditions add their X, Y and Z after it.
    TLinIfcLabel tlislName = alisScc.getName();
    if (tlislName != null) {
      tlislName.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralCurveAction(TLinIfcStructuralCurveAction tlisSca) {
    visitIfcStructuralAction(tlisSca);
  }

  @Override
  public void visitIfcStructuralCurveActivityTypeEnum(ELinIfcStructuralCurveActivityTypeEnum eliscate) {
  }

  @Override
  public void visitIfcStructuralCurveConnection(TLinIfcStructuralCurveConnection tlisScc) {
    visitIfcStructuralConnection(tlisScc);
    // The axis direction is visited after the inherited applied condition.
    TLinIfcDirection tlislAxisDirection = tlisScc.getAxisDirection();
    if (tlislAxisDirection != null) {
      tlislAxisDirection.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralCurveMember(TLinIfcStructuralCurveMember tlisScm) {
    visitIfcStructuralMember(tlisScm);
    TLinIfcDirection tlislAxis = tlisScm.getAxis();
    if (tlislAxis != null) {
      tlislAxis.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralCurveMemberTypeEnum(ELinIfcStructuralCurveMemberTypeEnum eliscmte) {
  }

  @Override
  public void visitIfcStructuralCurveMemberVarying(TLinIfcStructuralCurveMemberVarying tlisScmv) {
    // A varying member adds nothing of its own, so its axis is still visited through the
    // curve-member visit.
    visitIfcStructuralCurveMember(tlisScmv);
  }

  @Override
  public void visitIfcStructuralCurveReaction(TLinIfcStructuralCurveReaction tlisScr) {
    visitIfcStructuralReaction(tlisScr);
  }

  @Override
  public void visitIfcStructuralItem(ALinIfcStructuralItem alisSi) {
    visitIfcProduct(alisSi);
  }

  @Override
  public void visitIfcStructuralLinearAction(TLinIfcStructuralLinearAction tlisSla) {
    visitIfcStructuralCurveAction(tlisSla);
  }

  @Override
  public void visitIfcStructuralLoad(ALinIfcStructuralLoad alisSl) {
    // This is the root of the load hierarchy here and has no supertype call. Every load subtype
    // reaches the name through it, once per node.
    TLinIfcLabel tlislName = alisSl.getName();
    if (tlislName != null) {
      tlislName.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadCase(TLinIfcStructuralLoadCase tlislc) {
    visitIfcStructuralLoadGroup(tlislc);
    // The list keeps the order of the coefficients. A null list is skipped, but a null entry in it
    // would throw a NullPointerException.
    List<TLinIfcRatioMeasure> slislSelfWeightCoefficients = tlislc.getSelfWeightCoefficients();
    if (slislSelfWeightCoefficients != null) {
      for (TLinIfcRatioMeasure tlislRatioMeasure : slislSelfWeightCoefficients) {
        tlislRatioMeasure.accept(this);
      }
    }
  }

  @Override
  public void visitIfcStructuralLoadConfiguration(TLinIfcStructuralLoadConfiguration tlisSlc) {
    visitIfcStructuralLoad(tlisSlc);
    // Values are visited in list order through accept, so each one dispatches to the visit method
    // of its concrete load or result type.
    List<ALinIfcStructuralLoadOrResult> slislValues = tlisSlc.getValues();
    if (slislValues != null) {
      for (ALinIfcStructuralLoadOrResult alislStructuralLoadOrResult : slislValues) {
        alislStructuralLoadOrResult.accept(this);
      }
    }
    // Locations form a list of coordinate lists, visited row by row. For example, [[0,1],[2,3]]
    // visits 0, 1, 2, 3. Only the outer list is checked for null; a null inner list or null entry
    // would throw a NullPointerException.
    List<List<TLinIfcLengthMeasure>> slislLocations = tlisSlc.getLocations();
    if (slislLocations != null) {
      for (List<TLinIfcLengthMeasure> slislIfcLengthMeasure : slislLocations) {
        for (TLinIfcLengthMeasure tlislLengthMeasure : slislIfcLengthMeasure) {
          tlislLengthMeasure.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcStructuralLoadGroup(TLinIfcStructuralLoadGroup tlisSlg) {
    visitIfcGroup(tlisSlg);
    TLinIfcRatioMeasure tlislCoefficient = tlisSlg.getCoefficient();
    if (tlislCoefficient != null) {
      tlislCoefficient.accept(this);
    }
    TLinIfcLabel tlislPurpose = tlisSlg.getPurpose();
    if (tlislPurpose != null) {
      tlislPurpose.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadLinearForce(TLinIfcStructuralLoadLinearForce tlislf) {
    // Components are visited in a fixed order: force X, Y, Z, then moment X, Y, Z. Each one that
    // is null is skipped.
    visitIfcStructuralLoadStatic(tlislf);
    TLinIfcLinearForceMeasure linearForceX = tlislf.getLinearForceX();
    if (linearForceX != null) {
      linearForceX.accept(this);
    }
    TLinIfcLinearForceMeasure linearForceY = tlislf.getLinearForceY();
    if (linearForceY != null) {
      linearForceY.accept(this);
    }
    TLinIfcLinearForceMeasure linearForceZ = tlislf.getLinearForceZ();
    if (linearForceZ != null) {
      linearForceZ.accept(this);
    }
    TLinIfcLinearMomentMeasure linearMomentX = tlislf.getLinearMomentX();
    if (linearMomentX != null) {
      linearMomentX.accept(this);
    }
    TLinIfcLinearMomentMeasure linearMomentY = tlislf.getLinearMomentY();
    if (linearMomentY != null) {
      linearMomentY.accept(this);
    }
    TLinIfcLinearMomentMeasure linearMomentZ = tlislf.getLinearMomentZ();
    if (linearMomentZ != null) {
      linearMomentZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadOrResult(ALinIfcStructuralLoadOrResult alislOr) {
    // Load-or-result goes straight to visitIfcStructuralLoad, so an override there also runs for
    // every entry of a load configuration.
    visitIfcStructuralLoad(alislOr);
  }

  @Override
  public void visitIfcStructuralLoadPlanarForce(TLinIfcStructuralLoadPlanarForce tlislPf) {
    // Only the X, Y and Z planar force components exist here; none of them is a moment.
    visitIfcStructuralLoadStatic(tlislPf);
    TLinIfcPlanarForceMeasure planarForceX = tlislPf.getPlanarForceX();
    if (planarForceX != null) {
      planarForceX.accept(this);
    }
    TLinIfcPlanarForceMeasure planarForceY = tlislPf.getPlanarForceY();
    if (planarForceY != null) {
      planarForceY.accept(this);
    }
    TLinIfcPlanarForceMeasure planarForceZ = tlislPf.getPlanarForceZ();
    if (planarForceZ != null) {
      planarForceZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadSingleDisplacement(TLinIfcStructuralLoadSingleDisplacement tlislsd) {
    visitIfcStructuralLoadStatic(tlislsd);
    // The translational displacements X, Y, Z are visited before the rotational RX, RY, RZ.
    TLinIfcLengthMeasure displacementX = tlislsd.getDisplacementX();
    if (displacementX != null) {
      displacementX.accept(this);
    }
    TLinIfcLengthMeasure displacementY = tlislsd.getDisplacementY();
    if (displacementY != null) {
      displacementY.accept(this);
    }
    TLinIfcLengthMeasure displacementZ = tlislsd.getDisplacementZ();
    if (displacementZ != null) {
      displacementZ.accept(this);
    }
    TLinIfcPlaneAngleMeasure rotationalDisplacementRX = tlislsd.getRotationalDisplacementRX();
    if (rotationalDisplacementRX != null) {
      rotationalDisplacementRX.accept(this);
    }
    TLinIfcPlaneAngleMeasure rotationalDisplacementRY = tlislsd.getRotationalDisplacementRY();
    if (rotationalDisplacementRY != null) {
      rotationalDisplacementRY.accept(this);
    }
    TLinIfcPlaneAngleMeasure rotationalDisplacementRZ = tlislsd.getRotationalDisplacementRZ();
    if (rotationalDisplacementRZ != null) {
      rotationalDisplacementRZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadSingleDisplacementDistortion(TLinIfcStructuralLoadSingleDisplacementDistortion tlisld) {
    // The displacement components are visited first and the distortion last. An override of the
    // displacement visit therefore also runs for distortion loads.
    visitIfcStructuralLoadSingleDisplacement(tlisld);
    TLinIfcCurvatureMeasure distortion = tlisld.getDistortion();
    if (distortion != null) {
      distortion.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadSingleForce(TLinIfcStructuralLoadSingleForce tlislsf) {
    // The order is force X, Y, Z, then moment X, Y, Z. The moments are torque measures and are
    // visited as their own node type.
    visitIfcStructuralLoadStatic(tlislsf);
    TLinIfcForceMeasure forceX = tlislsf.getForceX();
    if (forceX != null) {
      forceX.accept(this);
    }
    TLinIfcForceMeasure forceY = tlislsf.getForceY();
    if (forceY != null) {
      forceY.accept(this);
    }
    TLinIfcForceMeasure forceZ = tlislsf.getForceZ();
    if (forceZ != null) {
      forceZ.accept(this);
    }
    TLinIfcTorqueMeasure momentX = tlislsf.getMomentX();
    if (momentX != null) {
      momentX.accept(this);
    }
    TLinIfcTorqueMeasure momentY = tlislsf.getMomentY();
    if (momentY != null) {
      momentY.accept(this);
    }
    TLinIfcTorqueMeasure momentZ = tlislsf.getMomentZ();
    if (momentZ != null) {
      momentZ.accept(this);
    }
  }
}

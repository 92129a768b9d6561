package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base model visitor that walks each IFC object's child references and delegates inherited
 * attributes to the visit method of the supertype.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Each optional component is null-checked separately, so a partial time with only an hour set
   * still visits that hour and skips the rest without failing. Components are visited hour,
   * minute, second, zone, then daylight saving offset, and subclasses that record visit order
   * depend on this sequence.
   */
  @Override
  public void visitIfcLocalTime(TLinIfcLocalTime aLinIfcLocalTime) {

    TLinIfcHourInDay lIfcHourComponent = aLinIfcLocalTime.getHourComponent();
    if (lIfcHourComponent != null) {
      lIfcHourComponent.accept(this);
    }

    TLinIfcMinuteInHour lIfcMinuteComponent = aLinIfcLocalTime.getMinuteComponent();
    if (lIfcMinuteComponent != null) {
      lIfcMinuteComponent.accept(this);
    }

    TLinIfcSecondInMinute lIfcSecondComponent = aLinIfcLocalTime.getSecondComponent();
    if (lIfcSecondComponent != null) {
      lIfcSecondComponent.accept(this);
    }

    TLinIfcCoordinatedUniversalTimeOffset lIfcZone = aLinIfcLocalTime.getZone();
    if (lIfcZone != null) {
      lIfcZone.accept(this);
    }

    TLinIfcDaylightSavingHour lIfcDaylightSavingOffset = aLinIfcLocalTime.getDaylightSavingOffset();
    if (lIfcDaylightSavingOffset != null) {
      lIfcDaylightSavingOffset.accept(this);
    }

  }

  /**
   * Like the other empty visit methods, this is a leaf. Subclasses override it to act on the
   * value, and the base walk does nothing further with it.
   */
  @Override
  public void visitIfcLogical(TLinIfcLogical aLinIfcLogical) {
  }

  @Override
  public void visitIfcLogicalOperatorEnum(ELinIfcLogicalOperatorEnum aeliloe) {
  }

  @Override
  public void visitIfcLoop(TLinIfcLoop aLinIfcLoop) {
    // Loops have no own attributes here, so visiting a loop is exactly visiting its topological
    // representation item part.
    visitIfcTopologicalRepresentationItem (aLinIfcLoop);
  }

  @Override
  public void visitIfcLShapeProfileDef(TLinIfcLShapeProfileDef aLinIfcLShapeProfileDef) {

    // The parameterized profile attributes are visited first. The L-shape values that follow are
    // all optional and each is skipped when null.
    visitIfcParameterizedProfileDef (aLinIfcLShapeProfileDef);

    TLinIfcPositiveLengthMeasure lDepth = aLinIfcLShapeProfileDef.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }

    TLinIfcPositiveLengthMeasure lWidth = aLinIfcLShapeProfileDef.getWidth();
    if (lWidth != null) {
      lWidth.accept(this);
    }

    TLinIfcPositiveLengthMeasure lThickness = aLinIfcLShapeProfileDef.getThickness();
    if (lThickness != null) {
      lThickness.accept(this);
    }

    TLinIfcPositiveLengthMeasure lFilletRadius = aLinIfcLShapeProfileDef.getFilletRadius();
    if (lFilletRadius != null) {
      lFilletRadius.accept(this);
    }

    TLinIfcPositiveLengthMeasure lEdgeRadius = aLinIfcLShapeProfileDef.getEdgeRadius();
    if (lEdgeRadius != null) {
      lEdgeRadius.accept(this);
    }

    TLinIfcPlaneAngleMeasure lLegSlope = aLinIfcLShapeProfileDef.getLegSlope();
    if (lLegSlope != null) {
      lLegSlope.accept(this);
    }

    TLinIfcPositiveLengthMeasure lCentreOfGravityInX = aLinIfcLShapeProfileDef.getCentreOfGravityInX();
    if (lCentreOfGravityInX != null) {
      lCentreOfGravityInX.accept(this);
    }

    TLinIfcPositiveLengthMeasure lCentreOfGravityInY = aLinIfcLShapeProfileDef.getCentreOfGravityInY();
    if (lCentreOfGravityInY != null) {
      lCentreOfGravityInY.accept(this);
    }

  }

  @Override
  public void visitIfcLuminousFluxMeasure(TLinIfcLuminousFluxMeasure aLinIfcLuminousFluxMeasure) {
  }

  @Override
  public void visitIfcLuminousIntensityDistributionMeasure(TLinIfcLuminousIntensityDistributionMeasure aLinIfcLuminousIntensityDistributionMeasure) {
  }

  @Override
  public void visitIfcLuminousIntensityMeasure(TLinIfcLuminousIntensityMeasure aLinIfcLuminousIntensityMeasure) {
  }

  @Override
  public void visitIfcMagneticFluxDensityMeasure(TLinIfcMagneticFluxDensityMeasure aLinIfcMagneticFluxDensityMeasure) {
  }

  @Override
  public void visitIfcMagneticFluxMeasure(TLinIfcMagneticFluxMeasure aLinIfcMagneticFluxMeasure) {
  }

  /**
   * The supertype visit runs first, so inherited attributes are always reached before the outer
   * shell. Moving the call below the shell would change the order that subclasses observe.
   */
  @Override
  public void visitIfcManifoldSolidBrep(ALinIfcManifoldSolidBrep aLinIfcManifoldSolidBrep) {

    visitIfcSolidModel (aLinIfcManifoldSolidBrep);

    TLinIfcClosedShell lOuter = aLinIfcManifoldSolidBrep.getOuter();
    if (lOuter != null) {
      lOuter.accept(this);
    }

  }

  @Override
  public void visitIfcMappedItem(TLinIfcMappedItem aLinIfcMappedItem) {

    // The representation item part is visited first, then the mapping source, then the target
    // transformation.
    visitIfcRepresentationItem (aLinIfcMappedItem);

    TLinIfcRepresentationMap lIfcMappingSource = aLinIfcMappedItem.getMappingSource();
    if (lIfcMappingSource != null) {
      lIfcMappingSource.accept(this);
    }

    ALinIfcCartesianTransformationOperator lIfcMappingTarget = aLinIfcMappedItem.getMappingTarget();
    if (lIfcMappingTarget != null) {
      lIfcMappingTarget.accept(this);
    }

  }

  @Override
  public void visitIfcMassDensityMeasure(TLinIfcMassDensityMeasure aLinIfcMassDensityMeasure) {
  }

  @Override
  public void visitIfcMassFlowRateMeasure(TLinIfcMassFlowRateMeasure aLinIfcMassFlowRateMeasure) {
  }

  @Override
  public void visitIfcMassMeasure(TLinIfcMassMeasure aLinIfcMassMeasure) {
  }

  @Override
  public void visitIfcMassPerLengthMeasure(TLinIfcMassPerLengthMeasure aLinIfcMassPerLengthMeasure) {
  }

  @Override
  public void visitIfcMaterial(TLinIfcMaterial aLinIfcMaterial) {

    TLinIfcLabel lName = aLinIfcMaterial.getName();
    if (lName != null) {
      lName.accept(this);
    }

  }

  @Override
  public void visitIfcMaterialClassificationRelationship(TLinIfcMaterialClassificationRelationship aLinIfcMaterialClassificationRelationship) {

    // This is a Set, so elements are visited in the set's iteration order, which may not match
    // file order. An element that is not an ILinIfcClassificationNotationSelect fails the cast
    // with ClassCastException and stops the walk. A null element would throw on accept because
    // only the set itself is null-checked.
    Set lMaterialClassifications = aLinIfcMaterialClassificationRelationship.getMaterialClassifications();
    if (lMaterialClassifications != null) {
      for (Iterator it = lMaterialClassifications.iterator(); it.hasNext();) {
        ILinIfcClassificationNotationSelect select = (ILinIfcClassificationNotationSelect) it.next();
        select.accept(this);
      }
    }

    // The classified material is visited after all classifications. A visitor that collects
    // materials sees it last for this relationship.
    TLinIfcMaterial lClassifiedMaterial = aLinIfcMaterialClassificationRelationship.getClassifiedMaterial();
    if (lClassifiedMaterial != null) {
      lClassifiedMaterial.accept(this);
    }

  }

  @Override
  public void visitIfcMaterialDefinitionRepresentation(TLinIfcMaterialDefinitionRepresentation aLinIfcMaterialDefinitionRepresentation) {

    // Product representation attributes come first, then the represented material.
    visitIfcProductRepresentation (aLinIfcMaterialDefinitionRepresentation);

    TLinIfcMaterial lRepresentedMaterial = aLinIfcMaterialDefinitionRepresentation.getRepresentedMaterial();
    if (lRepresentedMaterial != null) {
      lRepresentedMaterial.accept(this);
    }

  }

  @Override
  public void visitIfcMaterialLayer(TLinIfcMaterialLayer aLinIfcMaterialLayer) {

    // Material, thickness and the ventilation flag are each optional. A missing one does not stop
    // the others from being visited.
    TLinIfcMaterial lMaterial = aLinIfcMaterialLayer.getMaterial();
    if (lMaterial != null) {
      lMaterial.accept(this);
    }

    TLinIfcPositiveLengthMeasure lLayerThickness = aLinIfcMaterialLayer.getLayerThickness();
    if (lLayerThickness != null) {
      lLayerThickness.accept(this);
    }

    TLinIfcLogical lIsVentilated = aLinIfcMaterialLayer.getIsVentilated();
    if (lIsVentilated != null) {
      lIsVentilated.accept(this);
    }

  }

  @Override
  public void visitIfcMaterialLayerSet(TLinIfcMaterialLayerSet aLinIfcMaterialLayerSet) {

    // List order is kept, so layers are visited in their stored sequence, which matters to
    // visitors that accumulate thicknesses along the layers. An empty list visits nothing, and a
    // null list is treated like an empty one.
    List lMaterialLayers = aLinIfcMaterialLayerSet.getMaterialLayers();
    if (lMaterialLayers != null) {
      for (Iterator it = lMaterialLayers.iterator(); it.hasNext();) {
        TLinIfcMaterialLayer layer = (TLinIfcMaterialLayer) it.next();
        layer.accept(this);
      }
    }

    TLinIfcLabel lLayerSetName = aLinIfcMaterialLayerSet.getLayerSetName();
    if (lLayerSetName != null) {
      lLayerSetName.accept(this);
    }

  }

  @Override
  public void visitIfcMaterialLayerSetUsage(TLinIfcMaterialLayerSetUsage aLinIfcMaterialLayerSetUsage) {

    // The layer set is visited by reference from every usage. A set shared by several usages is
    // therefore walked once per usage, and this class keeps no record of visited nodes to prevent
    // that.
    TLinIfcMaterialLayerSet lForLayerSet = aLinIfcMaterialLayerSetUsage.getForLayerSet();
    if (lForLayerSet != null) {
      lForLayerSet.accept(this);
    }

    TLinIfcLengthMeasure lOffsetFromReferenceLine = aLinIfcMaterialLayerSetUsage.getOffsetFromReferenceLine();
    if (lOffsetFromReferenceLine != null) {
      lOffsetFromReferenceLine.accept(this);
    }

  }

  @Override
  public void visitIfcMaterialList(TLinIfcMaterialList aLinIfcMaterialList) {

    // Materials are visited in list order. Entries must be TLinIfcMaterial or the cast fails, and
    // null entries are not skipped.
    List lMaterials = aLinIfcMaterialList.getMaterials();
    if (lMaterials != null) {
      for (Iterator it = lMaterials.iterator(); it.hasNext();) {
        TLinIfcMaterial material = (TLinIfcMaterial) it.next();
        material.accept(this);
      }
    }

  }

  @Override
  public void visitIfcMaterialProperties(ALinIfcMaterialProperties aLinIfcMaterialProperties) {

    TLinIfcMaterial lMaterial = aLinIfcMaterialProperties.getMaterial();
    if (lMaterial != null) {
      lMaterial.accept(this);
    }

  }

  @Override
  public void visitIfcMaterialSelect(ILinIfcMaterialSelect aLinIfcMaterialSelect) {
  }

  @Override
  public void visitIfcMeasureValue(ILinIfcMeasureValue aLinIfcMeasureValue) {
  }

  @Override
  public void visitIfcMeasureWithUnit(TLinIfcMeasureWithUnit aLinIfcMeasureWithUnit) {

    // The value and the unit are both visited through accept, so the concrete type decides which
    // visit method runs. Null components are skipped independently.
    ILinIfcValue lValueComponent = aLinIfcMeasureWithUnit.getValueComponent();
    if (lValueComponent != null) {
      lValueComponent.accept(this);
    }

    ILinIfcUnit lIfcUnitComponent = aLinIfcMeasureWithUnit.getUnitComponent();
    if (lIfcUnitComponent != null) {
      lIfcUnitComponent.accept(this);
    }

  }

  @Override
  public void visitIfcMechanicalConcreteMaterialProperties(TLinIfcMechanicalConcreteMaterialProperties aLinIfcMechanicalConcreteMaterialProperties) {

    // The supertype chain is followed in full: concrete properties go to mechanical properties,
    // then to material properties. The shared material is therefore visited before any
    // concrete-specific attribute.
    visitIfcMechanicalMaterialProperties (aLinIfcMechanicalConcreteMaterialProperties);

    TLinIfcPressureMeasure lCompressiveStrength = aLinIfcMechanicalConcreteMaterialProperties.getCompressiveStrength();
    if (lCompressiveStrength != null) {
      lCompressiveStrength.accept(this);
    }

    TLinIfcPositiveLengthMeasure lMaxAggregateSize = aLinIfcMechanicalConcreteMaterialProperties.getMaxAggregateSize();
    if (lMaxAggregateSize != null) {
      lMaxAggregateSize.accept(this);
    }

    TLinIfcText lAdmixturesDescription = aLinIfcMechanicalConcreteMaterialProperties.getAdmixturesDescription();
    if (lAdmixturesDescription != null) {
      lAdmixturesDescription.accept(this);
    }

    TLinIfcText lWorkability = aLinIfcMechanicalConcreteMaterialProperties.getWorkability();
    if (lWorkability != null) {
      lWorkability.accept(this);
    }

    TLinIfcNormalisedRatioMeasure lProtectivePoreRatio = aLinIfcMechanicalConcreteMaterialProperties.getProtectivePoreRatio();
    if (lProtectivePoreRatio != null) {
      lProtectivePoreRatio.accept(this);
    }

    TLinIfcText lWaterImpermeability = aLinIfcMechanicalConcreteMaterialProperties.getWaterImpermeability();
    if (lWaterImpermeability != null) {
      lWaterImpermeability.accept(this);
    }

  }

  @Override
  public void visitIfcMechanicalFastener(TLinIfcMechanicalFastener aLinIfcMechanicalFastener) {

    // The fastener attributes are visited before the nominal diameter and length.
    visitIfcFastener (aLinIfcMechanicalFastener);

    TLinIfcPositiveLengthMeasure lNominalDiameter = aLinIfcMechanicalFastener.getNominalDiameter();
    if (lNominalDiameter != null) {
      lNominalDiameter.accept(this);
    }

    TLinIfcPositiveLengthMeasure lNominalLength = aLinIfcMechanicalFastener.getNominalLength();
    if (lNominalLength != null) {
      lNominalLength.accept(this);
    }

  }

  @Override
  public void visitIfcMechanicalFastenerType(TLinIfcMechanicalFastenerType aLinIfcMechanicalFastenerType) {

    visitIfcFastenerType (aLinIfcMechanicalFastenerType);

  }

  @Override
  public void visitIfcMechanicalMaterialProperties(TLinIfcMechanicalMaterialProperties aLinIfcMechanicalMaterialProperties) {

    visitIfcMaterialProperties (aLinIfcMechanicalMaterialProperties);

    TLinIfcDynamicViscosityMeasure lDynamicViscosity = aLinIfcMechanicalMaterialProperties.getDynamicViscosity();
    if (lDynamicViscosity != null) {
      lDynamicViscosity.accept(this);
    }

    TLinIfcModulusOfElasticityMeasure lYoungModulus = aLinIfcMechanicalMaterialProperties.getYoungModulus();
    if (lYoungModulus != null) {
      lYoungModulus.accept(this);
    }

    TLinIfcModulusOfElasticityMeasure lShearModulus = aLinIfcMechanicalMaterialProperties.getShearModulus();
    if (lShearModulus != null) {
      lShearModulus.accept(this);
    }

    TLinIfcPositiveRatioMeasure lPoissonRatio = aLinIfcMechanicalMaterialProperties.getPoissonRatio();
    if (lPoissonRatio != null) {
      lPoissonRatio.accept(this);
    }

    TLinIfcThermalExpansionCoefficientMeasure lThermalExpansionCoefficient = aLinIfcMechanicalMaterialProperties.getThermalExpansionCoefficient();
    if (lThermalExpansionCoefficient != null) {
      lThermalExpansionCoefficient.accept(this);
    }

  }

  @Override
  public void visitIfcMechanicalSteelMaterialProperties(TLinIfcMechanicalSteelMaterialProperties aLinIfcMechanicalSteelMaterialProperties) {

    // The steel properties follow the same chain as the concrete ones. Inherited mechanical
    // attributes and the material come first, then steel values, and relaxations come last.
    visitIfcMechanicalMaterialProperties (aLinIfcMechanicalSteelMaterialProperties);

    TLinIfcPressureMeasure lYieldStress = aLinIfcMechanicalSteelMaterialProperties.getYieldStress();
    if (lYieldStress != null) {
      lYieldStress.accept(this);
    }

    TLinIfcPressureMeasure lUltimateStress = aLinIfcMechanicalSteelMaterialProperties.getUltimateStress();
    if (lUltimateStress != null) {
      lUltimateStress.accept(this);
    }

    TLinIfcPositiveRatioMeasure lUltimateStrain = aLinIfcMechanicalSteelMaterialProperties.getUltimateStrain();
    if (lUltimateStrain != null) {
      lUltimateStrain.accept(this);
    }

    TLinIfcModulusOfElasticityMeasure lHardeningModule = aLinIfcMechanicalSteelMaterialProperties.getHardeningModule();
    if (lHardeningModule != null) {
      lHardeningModule.accept(this);
    }

    TLinIfcPressureMeasure lProportionalStress = aLinIfcMechanicalSteelMaterialProperties.getProportionalStress();
    if (lProportionalStress != null) {
      lProportionalStress.accept(this);
    }

    TLinIfcPositiveRatioMeasure lPlasticStrain = aLinIfcMechanicalSteelMaterialProperties.getPlasticStrain();
    if (lPlasticStrain != null) {
      lPlasticStrain.accept(this);
    }

    // Relaxations are a Set, so their visit order follows the set's iteration order rather than
    // file order. Each element must be a TLinIfcRelaxation.
    Set lRelaxations = aLinIfcMechanicalSteelMaterialProperties.getRelaxations();
    if (lRelaxations != null) {
      for (Iterator it = lRelaxations.iterator(); it.hasNext();) {
        TLinIfcRelaxation relaxation = (TLinIfcRelaxation) it.next();
        relaxation.accept(this);
      }
    }

  }

  @Override
  public void visitIfcMember(TLinIfcMember aLinIfcMember) {
    visitIfcBuildingElement (aLinIfcMember);
  }

  @Override
  public void visitIfcMemberType(TLinIfcMemberType aLinIfcMemberType) {
    visitIfcBuildingElementType (aLinIfcMemberType);
  }

  @Override
  public void visitIfcMemberTypeEnum(ELinIfcMemberTypeEnum aelimte) {
  }

  @Override
  public void visitIfcMetric(TLinIfcMetric aLinIfcMetric) {

    // Inherited constraint attributes are visited first, then the value source, then the data
    // value.
    visitIfcConstraint (aLinIfcMetric);

    TLinIfcLabel lValueSource = aLinIfcMetric.getValueSource();
    if (lValueSource != null) {
      lValueSource.accept(this);
    }

    // The data value is visited through its own accept. The concrete type chosen there decides the
    // visit method, so visitIfcMetricValueSelect is not necessarily reached from here.
    ILinIfcMetricValueSelect lIfcDataValue = aLinIfcMetric.getDataValue();
    if (lIfcDataValue != null) {
      lIfcDataValue.accept(this);
    }
  }

  /**
   * This has an empty body, so it is a leaf for this walk. Override it to act on select values
   * that dispatch here.
   */
  @Override
  public void visitIfcMetricValueSelect(ILinIfcMetricValueSelect aLinIfcMetricValueSelect) {
  }

  @Override
  public void visitIfcMinuteInHour(TLinIfcMinuteInHour aLinIfcMinuteInHour) {
  }

  @Override
  public void visitIfcModulusOfElasticityMeasure(TLinIfcModulusOfElasticityMeasure aLinIfcModulusOfElasticityMeasure) {
  }

  @Override
  public void visitIfcModulusOfLinearSubgradeReactionMeasure(TLinIfcModulusOfLinearSubgradeReactionMeasure aLinIfcModulusOfLinearSubgradeReactionMeasure) {
  }

  @Override
  public void visitIfcModulusOfRotationalSubgradeReactionMeasure(TLinIfcModulusOfRotationalSubgradeReactionMeasure aLinIfcModulusOfRotationalSubgradeReactionMeasure) {
  }

  @Override
  public void visitIfcModulusOfSubgradeReactionMeasure(TLinIfcModulusOfSubgradeReactionMeasure aLinIfcModulusOfSubgradeReactionMeasure) {
  }

  @Override
  public void visitIfcMoistureDiffusivityMeasure(TLinIfcMoistureDiffusivityMeasure aLinIfcMoistureDiffusivityMeasure) {
  }

  @Override
  public void visitIfcMolecularWeightMeasure(TLinIfcMolecularWeightMeasure aLinIfcMolecularWeightMeasure) {
  }

  @Override
  public void visitIfcMomentOfInertiaMeasure(TLinIfcMomentOfInertiaMeasure aLinIfcMomentOfInertiaMeasure) {
  }

  @Override
  public void visitIfcMonetaryMeasure(TLinIfcMonetaryMeasure aLinIfcMonetaryMeasure) {
  }

  @Override
  public void visitIfcMonetaryUnit(TLinIfcMonetaryUnit aLinIfcMonetaryUnit) {
  }

  @Override
  public void visitIfcMonthInYearNumber(TLinIfcMonthInYearNumber aLinIfcMonthInYearNumber) {
  }

  @Override
  public void visitIfcMotorConnectionType(TLinIfcMotorConnectionType aLinIfcMotorConnectionType) {
    visitIfcEnergyConversionDeviceType (aLinIfcMotorConnectionType);
  }

  @Override
  public void visitIfcMotorConnectionTypeEnum(ELinIfcMotorConnectionTypeEnum aelimcte) {
  }

  @Override
  public void visitIfcMove(TLinIfcMove aLinIfcMove) {

    visitIfcTask (aLinIfcMove);

    // Both spatial elements are reached by reference. Large spatial structures can therefore be
    // walked again from every move that names them, in addition to their own visit.
    ALinIfcSpatialStructureElement lMoveFrom = aLinIfcMove.getMoveFrom();
    if (lMoveFrom != null) {
      lMoveFrom.accept(this);
    }

    ALinIfcSpatialStructureElement lMoveTo = aLinIfcMove.getMoveTo();
    if (lMoveTo != null) {
      lMoveTo.accept(this);
    }

    // Punch list entries are visited in list order. Each entry must be TLinIfcText.
    List lPunchList = aLinIfcMove.getPunchList();
    if (lPunchList != null) {
      for (Iterator it = lPunchList.iterator(); it.hasNext();) {
        TLinIfcText text = (TLinIfcText) it.next();
        text.accept(this);
      }
    }

  }

  /**
   * Only the dimensions are walked here. Nothing inherited is delegated, because this visit method
   * calls no supertype visit.
   */
  @Override
  public void visitIfcNamedUnit(ALinIfcNamedUnit aLinIfcNamedUnit) {

    TLinIfcDimensionalExponents lDimensions = aLinIfcNamedUnit.getDimensions();
    if (lDimensions != null) {
      lDimensions.accept(this);
    }

  }

  @Override
  public void visitIfcNormalisedRatioMeasure(TLinIfcNormalisedRatioMeasure aLinIfcNormalisedRatioMeasure) {
  }

  @Override
  public void visitIfcNullStyle(ELinIfcNullStyle aelins) {
  }

  @Override
  public void visitIfcNumericMeasure(TLinIfcNumericMeasure aLinIfcNumericMeasure) {
  }

  /**
   * Delegation climbs through object definition to root before the object type is visited.
   * Root-level attributes are therefore always seen first.
   */
  @Override
  public void visitIfcObject(ALinIfcObject aLinIfcObject) {

    visitIfcObjectDefinition (aLinIfcObject);

    TLinIfcLabel lObjectType = aLinIfcObject.getObjectType();
    if (lObjectType != null) {
      lObjectType.accept(this);
    }

  }

  @Override
  public void visitIfcObjectDefinition(ALinIfcObjectDefinition aLinIfcObjectDefinition) {
    visitIfcRoot (aLinIfcObjectDefinition);
  }

  @Override
  public void visitIfcObjective(TLinIfcObjective aLinIfcObjective) {

    visitIfcConstraint (aLinIfcObjective);

    // Benchmark and result metrics are each visited as full metrics. This re-enters visitIfcMetric
    // and its constraint attributes for each of them.
    TLinIfcMetric lBenchmarkValues = aLinIfcObjective.getBenchmarkValues();
    if (lBenchmarkValues != null) {
      lBenchmarkValues.accept(this);
    }

    TLinIfcMetric lResultValues = aLinIfcObjective.getResultValues();
    if (lResultValues != null) {
      lResultValues.accept(this);
    }

    TLinIfcLabel lUserDefinedQualifier = aLinIfcObjective.getUserDefinedQualifier();
    if (lUserDefinedQualifier != null) {
      lUserDefinedQualifier.accept(this);
    }

  }

  @Override
  public void visitIfcObjectiveEnum(ELinIfcObjectiveEnum aelioe) {
  }

  @Override
  public void visitIfcObjectPlacement(ALinIfcObjectPlacement aLinIfcObjectPlacement) {
  }

  @Override
  public void visitIfcObjectReferenceSelect(ILinIfcObjectReferenceSelect aLinIfcObjectReferenceSelect) {
  }

  @Override
  public void visitIfcObjectTypeEnum(ELinIfcObjectTypeEnum aeliote) {
  }

  @Override
  public void visitIfcOccupant(TLinIfcOccupant aLinIfcOccupant) {
    visitIfcActor (aLinIfcOccupant);
  }

  @Override
  public void visitIfcOccupantTypeEnum(ELinIfcOccupantTypeEnum aeliote) {
  }

  @Override
  public void visitIfcOffsetCurve2D(TLinIfcOffsetCurve2D aLinIfcOffsetCurve2D) {

    visitIfcCurve (aLinIfcOffsetCurve2D);

    // The basis curve is visited before the distance, and this recursion has no depth guard. A
    // chain of offset curves nests one visit call per level.
    ALinIfcCurve lBasisCurve = aLinIfcOffsetCurve2D.getBasisCurve();
    if (lBasisCurve != null) {
      lBasisCurve.accept(this);
    }

    TLinIfcLengthMeasure lDistance = aLinIfcOffsetCurve2D.getDistance();
    if (lDistance != null) {
      lDistance.accept(this);
    }

  }

  @Override
  public void visitIfcOffsetCurve3D(TLinIfcOffsetCurve3D aLinIfcOffsetCurve3D) {

    visitIfcCurve (aLinIfcOffsetCurve3D);

    // Same order as the 2D case, with the reference direction added last.
    ALinIfcCurve lBasisCurve = aLinIfcOffsetCurve3D.getBasisCurve();
    if (lBasisCurve != null) {
      lBasisCurve.accept(this);
    }

    TLinIfcLengthMeasure lDistance = aLinIfcOffsetCurve3D.getDistance();
    if (lDistance != null) {
      lDistance.accept(this);
    }

    TLinIfcDirection lRefDirection = aLinIfcOffsetCurve3D.getRefDirection();
    if (lRefDirection != null) {
      lRefDirection.accept(this);
    }

  }

  @Override
  public void visitIfcOneDirectionRepeatFactor(TLinIfcOneDirectionRepeatFactor aLinIfcOneDirectionRepeatFactor) {

    // The repeat factor vector is the only own attribute. Everything else comes from the geometric
    // representation item visit.
    visitIfcGeometricRepresentationItem (aLinIfcOneDirectionRepeatFactor);

    TLinIfcVector lRepeatFactor = aLinIfcOneDirectionRepeatFactor.getRepeatFactor();
    if (lRepeatFactor != null) {
      lRepeatFactor.accept(this);
    }

  }

  @Override
  public void visitIfcOpeningElement(TLinIfcOpeningElement aLinIfcOpeningElement) {
    visitIfcFeatureElementSubtraction (aLinIfcOpeningElement);
  }

  @Override
  public void visitIfcOpenShell(TLinIfcOpenShell aLinIfcOpenShell) {
    visitIfcConnectedFaceSet (aLinIfcOpenShell);
  }

  @Override
  public void visitIfcOpticalMaterialProperties(TLinIfcOpticalMaterialProperties aLinIfcOpticalMaterialProperties) {

    // Inherited material properties come first, so the material is visited before any optical
    // ratio. The nine ratios then follow in the fixed order below, with back and front swapped
    // between the thermal and visible pairs.
    visitIfcMaterialProperties (aLinIfcOpticalMaterialProperties);

    TLinIfcPositiveRatioMeasure lVisibleTransmittance = aLinIfcOpticalMaterialProperties.getVisibleTransmittance();
    if (lVisibleTransmittance != null) {
      lVisibleTransmittance.accept(this);
    }

    TLinIfcPositiveRatioMeasure lSolarTransmittance = aLinIfcOpticalMaterialProperties.getSolarTransmittance();
    if (lSolarTransmittance != null) {
      lSolarTransmittance.accept(this);
    }

    TLinIfcPositiveRatioMeasure lThermalIrTransmittance = aLinIfcOpticalMaterialProperties.getThermalIrTransmittance();
    if (lThermalIrTransmittance != null) {
      lThermalIrTransmittance.accept(this);
    }

    TLinIfcPositiveRatioMeasure lThermalIrEmissivityBack = aLinIfcOpticalMaterialProperties.getThermalIrEmissivityBack();
    if (lThermalIrEmissivityBack != null) {
      lThermalIrEmissivityBack.accept(this);
    }

    TLinIfcPositiveRatioMeasure lThermalIrEmissivityFront = aLinIfcOpticalMaterialProperties.getThermalIrEmissivityFront();
    if (lThermalIrEmissivityFront != null) {
      lThermalIrEmissivityFront.accept(this);
    }

    TLinIfcPositiveRatioMeasure lVisibleReflectanceBack = aLinIfcOpticalMaterialProperties.getVisibleReflectanceBack();
    if (lVisibleReflectanceBack != null) {
      lVisibleReflectanceBack.accept(this);
    }

    TLinIfcPositiveRatioMeasure lVisibleReflectanceFront = aLinIfcOpticalMaterialProperties.getVisibleReflectanceFront();
    if (lVisibleReflectanceFront != null) {
      lVisibleReflectanceFront.accept(this);
    }

    TLinIfcPositiveRatioMeasure lSolarReflectanceFront = aLinIfcOpticalMaterialProperties.getSolarReflectanceFront();
    if (lSolarReflectanceFront != null) {
      lSolarReflectanceFront.accept(this);
    }

    TLinIfcPositiveRatioMeasure lSolarReflectanceBack = aLinIfcOpticalMaterialProperties.getSolarReflectanceBack();
    if (lSolarReflectanceBack != null) {
      lSolarReflectanceBack.accept(this);
    }

  }

  @Override
  public void visitIfcOrderAction(TLinIfcOrderAction aLinIfcOrderAction) {

    // Task attributes are visited first, then the action identifier.
    visitIfcTask (aLinIfcOrderAction);

    TLinIfcIdentifier lActionID = aLinIfcOrderAction.getActionID();
    if (lActionID != null) {
      lActionID.accept(this);
    }
  }

  @Override
  public void visitIfcOrganization(TLinIfcOrganization aLinIfcOrganization) {

    // Organizations have no supertype delegation here. The visit order is identifier, name,
    // description, roles, then addresses.
    TLinIfcIdentifier lId = aLinIfcOrganization.getId();
    if (lId != null) {
      lId.accept(this);
    }

    TLinIfcLabel lName = aLinIfcOrganization.getName();
    if (lName != null) {
      lName.accept(this);
    }

    TLinIfcText lDescription = aLinIfcOrganization.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }

    // Roles and addresses are lists visited in stored order. Elements must be TLinIfcActorRole and
    // ALinIfcAddress respectively, or the cast throws.
    List lRoles = aLinIfcOrganization.getRoles();
    if (lRoles != null) {
      for (Iterator it = lRoles.iterator(); it.hasNext();) {
        TLinIfcActorRole role = (TLinIfcActorRole) it.next();
        role.accept(this);
      }
    }

    List lAddresses = aLinIfcOrganization.getAddresses();
    if (lAddresses != null) {
      for (Iterator it = lAddresses.iterator(); it.hasNext();) {
        ALinIfcAddress address = (ALinIfcAddress) it.next();
        address.accept(this);
      }
    }

  }

}

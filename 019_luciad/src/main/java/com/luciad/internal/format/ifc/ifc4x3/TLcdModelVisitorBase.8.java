package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A base visitor whose methods visit IFC model elements and their nested values.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Visiting a spot light first runs the positional light visit, so supertype attributes are seen
   * before the spot's own orientation, exponent and angles. Overriders that call super keep this
   * parent-first order.
   */
  @Override
  public void visitIfcLightSourceSpot(TLinIfcLightSourceSpot aspot) {
    visitIfcLightSourcePositional(aspot);
    TLinIfcDirection orientation = aspot.getOrientation();
    if (orientation != null) {
      orientation.accept(this);
    }
    TLinIfcReal concentrationExponent = aspot.getConcentrationExponent();
    if (concentrationExponent != null) {
      concentrationExponent.accept(this);
    }
    TLinIfcPositivePlaneAngleMeasure spreadAngle = aspot.getSpreadAngle();
    if (spreadAngle != null) {
      spreadAngle.accept(this);
    }
    TLinIfcPositivePlaneAngleMeasure beamWidthAngle = aspot.getBeamWidthAngle();
    if (beamWidthAngle != null) {
      beamWidthAngle.accept(this);
    }
  }

  @Override
  public void visitIfcLine(TLinIfcLine aline) {
    // The curve visit comes first. After it, the point and then the direction vector are visited,
    // each only when present.
    visitIfcCurve(aline);
    TLinIfcCartesianPoint pnt = aline.getPnt();
    if (pnt != null) {
      pnt.accept(this);
    }
    TLinIfcVector dir = aline.getDir();
    if (dir != null) {
      dir.accept(this);
    }
  }

  @Override
  public void visitIfcLinearElement(TLinIfcLinearElement alinearelement) {
    // Linear elements add nothing of their own here. Only the product-level attributes are
    // traversed.
    visitIfcProduct(alinearelement);
  }

  /**
   * Measure and enum visits are empty leaves. They end the descent, so a subclass overrides them
   * to read values without needing to change how parents reach them.
   */
  @Override
  public void visitIfcLinearForceMeasure(TLinIfcLinearForceMeasure alinearforcemeasure) {
  }

  @Override
  public void visitIfcLinearMomentMeasure(TLinIfcLinearMomentMeasure alinearmomentmeasure) {
  }

  @Override
  public void visitIfcLinearPlacement(TLinIfcLinearPlacement alinearplacement) {
    // The relative linear placement is visited before the Cartesian position. Either may be null
    // and is then skipped.
    visitIfcObjectPlacement(alinearplacement);
    TLinIfcAxis2PlacementLinear relativePlacement = alinearplacement.getRelativePlacement();
    if (relativePlacement != null) {
      relativePlacement.accept(this);
    }
    TLinIfcAxis2Placement3D cartesianPosition = alinearplacement.getCartesianPosition();
    if (cartesianPosition != null) {
      cartesianPosition.accept(this);
    }
  }

  @Override
  public void visitIfcLinearPositioningElement(TLinIfcLinearPositioningElement alinearpositioningelement) {
    visitIfcPositioningElement(alinearpositioningelement);
  }

  @Override
  public void visitIfcLinearStiffnessMeasure(TLinIfcLinearStiffnessMeasure alinearstiffnessmeasure) {
  }

  @Override
  public void visitIfcLinearVelocityMeasure(TLinIfcLinearVelocityMeasure alinearvelocitymeasure) {
  }

  @Override
  public void visitIfcLineIndex(TLinIfcLineIndex alineindex) {
  }

  @Override
  public void visitIfcLiquidTerminal(TLinIfcLiquidTerminal aliquidterminal) {
    visitIfcFlowTerminal(aliquidterminal);
  }

  @Override
  public void visitIfcLiquidTerminalType(TLinIfcLiquidTerminalType aliquidterminaltype) {
    visitIfcFlowTerminalType(aliquidterminaltype);
  }

  @Override
  public void visitIfcLiquidTerminalTypeEnum(ELinIfcLiquidTerminalTypeEnum eliquidterminaltypeenum) {
  }

  @Override
  public void visitIfcLoadGroupTypeEnum(ELinIfcLoadGroupTypeEnum eloadgrouptypeenum) {
  }

  @Override
  public void visitIfcLocalPlacement(TLinIfcLocalPlacement alocalplacement) {
    // The relative placement is an interface type, so accept dispatches to whichever concrete
    // placement visit matches the object.
    visitIfcObjectPlacement(alocalplacement);
    ILinIfcAxis2Placement relativePlacement = alocalplacement.getRelativePlacement();
    if (relativePlacement != null) {
      relativePlacement.accept(this);
    }
  }

  @Override
  public void visitIfcLogical(TLinIfcLogical alogical) {
  }

  @Override
  public void visitIfcLogicalOperatorEnum(ELinIfcLogicalOperatorEnum elogicaloperatorenum) {
  }

  @Override
  public void visitIfcLoop(TLinIfcLoop aloop) {
    // A loop has no attributes of its own in this traversal. Only topological item handling
    // applies.
    visitIfcTopologicalRepresentationItem(aloop);
  }

  @Override
  public void visitIfcLShapeProfileDef(TLinIfcLShapeProfileDef alshapeprofiledef) {
    // The six profile dimensions are visited in declaration order. Each null attribute is skipped
    // silently and no defaults are substituted.
    visitIfcParameterizedProfileDef(alshapeprofiledef);
    TLinIfcPositiveLengthMeasure depth = alshapeprofiledef.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
    TLinIfcPositiveLengthMeasure width = alshapeprofiledef.getWidth();
    if (width != null) {
      width.accept(this);
    }
    TLinIfcPositiveLengthMeasure thickness = alshapeprofiledef.getThickness();
    if (thickness != null) {
      thickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure filletRadius = alshapeprofiledef.getFilletRadius();
    if (filletRadius != null) {
      filletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure edgeRadius = alshapeprofiledef.getEdgeRadius();
    if (edgeRadius != null) {
      edgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure legSlope = alshapeprofiledef.getLegSlope();
    if (legSlope != null) {
      legSlope.accept(this);
    }
  }

  @Override
  public void visitIfcLuminousFluxMeasure(TLinIfcLuminousFluxMeasure aluminousfluxmeasure) {
  }

  @Override
  public void visitIfcLuminousIntensityDistributionMeasure(TLinIfcLuminousIntensityDistributionMeasure aluminousintensitydistributionmeasure) {
  }

  @Override
  public void visitIfcLuminousIntensityMeasure(TLinIfcLuminousIntensityMeasure aluminousintensitymeasure) {
  }

  @Override
  public void visitIfcMagneticFluxDensityMeasure(TLinIfcMagneticFluxDensityMeasure amagneticfluxdensitymeasure) {
  }

  @Override
  public void visitIfcMagneticFluxMeasure(TLinIfcMagneticFluxMeasure amagneticfluxmeasure) {
  }

  @Override
  public void visitIfcManifoldSolidBrep(ALinIfcManifoldSolidBrep amanifoldsolidbrep) {
    // Only the outer shell is followed. Nothing else of the brep beyond the solid-model visit is
    // reached from here.
    visitIfcSolidModel(amanifoldsolidbrep);
    TLinIfcClosedShell outer = amanifoldsolidbrep.getOuter();
    if (outer != null) {
      outer.accept(this);
    }
  }

  @Override
  public void visitIfcMapConversion(TLinIfcMapConversion amapconversion) {
    // The offsets, the axis abscissa and ordinate, and the scale are each visited only when set.
    // An absent scale is not visited at all, and no value stands in for it.
    visitIfcCoordinateOperation(amapconversion);
    TLinIfcLengthMeasure eastings = amapconversion.getEastings();
    if (eastings != null) {
      eastings.accept(this);
    }
    TLinIfcLengthMeasure northings = amapconversion.getNorthings();
    if (northings != null) {
      northings.accept(this);
    }
    TLinIfcLengthMeasure orthogonalHeight = amapconversion.getOrthogonalHeight();
    if (orthogonalHeight != null) {
      orthogonalHeight.accept(this);
    }
    TLinIfcReal xAxisAbscissa = amapconversion.getXAxisAbscissa();
    if (xAxisAbscissa != null) {
      xAxisAbscissa.accept(this);
    }
    TLinIfcReal xAxisOrdinate = amapconversion.getXAxisOrdinate();
    if (xAxisOrdinate != null) {
      xAxisOrdinate.accept(this);
    }
    TLinIfcReal scale = amapconversion.getScale();
    if (scale != null) {
      scale.accept(this);
    }
  }

  @Override
  public void visitIfcMapConversionScaled(TLinIfcMapConversionScaled amapconversionscaled) {
    // The scaled conversion reuses the full map conversion visit, then adds its three per-axis
    // factors. So the inherited scale is visited before factorX, factorY and factorZ.
    visitIfcMapConversion(amapconversionscaled);
    TLinIfcReal factorX = amapconversionscaled.getFactorX();
    if (factorX != null) {
      factorX.accept(this);
    }
    TLinIfcReal factorY = amapconversionscaled.getFactorY();
    if (factorY != null) {
      factorY.accept(this);
    }
    TLinIfcReal factorZ = amapconversionscaled.getFactorZ();
    if (factorZ != null) {
      factorZ.accept(this);
    }
  }

  @Override
  public void visitIfcMappedItem(TLinIfcMappedItem amappeditem) {
    // The mapping source is visited before the target operator. Each referenced map can be entered
    // again from every item that uses it, because no visited-set is kept.
    visitIfcRepresentationItem(amappeditem);
    TLinIfcRepresentationMap mappingSource = amappeditem.getMappingSource();
    if (mappingSource != null) {
      mappingSource.accept(this);
    }
    ALinIfcCartesianTransformationOperator mappingTarget = amappeditem.getMappingTarget();
    if (mappingTarget != null) {
      mappingTarget.accept(this);
    }
  }

  @Override
  public void visitIfcMarineFacility(TLinIfcMarineFacility amarinefacility) {
    visitIfcFacility(amarinefacility);
  }

  @Override
  public void visitIfcMarineFacilityTypeEnum(ELinIfcMarineFacilityTypeEnum emarinefacilitytypeenum) {
  }

  @Override
  public void visitIfcMarinePart(TLinIfcMarinePart amarinepart) {
    visitIfcFacilityPart(amarinepart);
  }

  @Override
  public void visitIfcMarinePartTypeEnum(ELinIfcMarinePartTypeEnum emarineparttypeenum) {
  }

  @Override
  public void visitIfcMassDensityMeasure(TLinIfcMassDensityMeasure amassdensitymeasure) {
  }

  @Override
  public void visitIfcMassFlowRateMeasure(TLinIfcMassFlowRateMeasure amassflowratemeasure) {
  }

  @Override
  public void visitIfcMassMeasure(TLinIfcMassMeasure amassmeasure) {
  }

  @Override
  public void visitIfcMassPerLengthMeasure(TLinIfcMassPerLengthMeasure amassperlengthmeasure) {
  }

  @Override
  public void visitIfcMaterial(TLinIfcMaterial amaterial) {
    visitIfcMaterialDefinition(amaterial);
    TLinIfcLabel name = amaterial.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = amaterial.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcLabel category = amaterial.getCategory();
    if (category != null) {
      category.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialClassificationRelationship(TLinIfcMaterialClassificationRelationship amaterialclassificationrelationship) {
    // This relationship has no supertype visit. Traversal starts directly with the
    // classifications, and the set's iteration order decides which is visited first. A null set is
    // skipped, but a null element in it would throw on accept.
    Set materialClassifications = amaterialclassificationrelationship.getMaterialClassifications();
    if (materialClassifications != null) {
      for (Iterator it = materialClassifications.iterator(); it.hasNext();) {
        ILinIfcClassificationSelect entity = (ILinIfcClassificationSelect) it.next();
        entity.accept(this);
      }
    }
    // The classified material is visited after its classifications.
    TLinIfcMaterial classifiedMaterial = amaterialclassificationrelationship.getClassifiedMaterial();
    if (classifiedMaterial != null) {
      classifiedMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialConstituent(TLinIfcMaterialConstituent amaterialconstituent) {
    // Name, description, material, fraction and category are visited in this fixed order after the
    // definition-level visit.
    visitIfcMaterialDefinition(amaterialconstituent);
    TLinIfcLabel name = amaterialconstituent.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = amaterialconstituent.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcMaterial material = amaterialconstituent.getMaterial();
    if (material != null) {
      material.accept(this);
    }
    TLinIfcNormalisedRatioMeasure fraction = amaterialconstituent.getFraction();
    if (fraction != null) {
      fraction.accept(this);
    }
    TLinIfcLabel category = amaterialconstituent.getCategory();
    if (category != null) {
      category.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialConstituentSet(TLinIfcMaterialConstituentSet amaterialconstituentset) {
    visitIfcMaterialDefinition(amaterialconstituentset);
    TLinIfcLabel name = amaterialconstituentset.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = amaterialconstituentset.getDescription();
    if (description != null) {
      description.accept(this);
    }
    // The constituents come from a Set, so the visit order follows that set's iterator, not the
    // file order.
    Set materialConstituents = amaterialconstituentset.getMaterialConstituents();
    if (materialConstituents != null) {
      for (Iterator it = materialConstituents.iterator(); it.hasNext();) {
        TLinIfcMaterialConstituent entity = (TLinIfcMaterialConstituent) it.next();
        entity.accept(this);
      }
    }
  }

  /**
   * The material definition visit is the shared base for materials, layers, profiles and
   * constituent sets. It does nothing by default, so overriding it affects all of them.
   */
  @Override
  public void visitIfcMaterialDefinition(ALinIfcMaterialDefinition amaterialdefinition) {
  }

  @Override
  public void visitIfcMaterialDefinitionRepresentation(TLinIfcMaterialDefinitionRepresentation amaterialdefinitionrepresentation) {
    visitIfcProductRepresentation(amaterialdefinitionrepresentation);
    TLinIfcMaterial representedMaterial = amaterialdefinitionrepresentation.getRepresentedMaterial();
    if (representedMaterial != null) {
      representedMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayer(TLinIfcMaterialLayer amateriallayer) {
    // The layer's material is visited before its thickness and flags. The layer name, description,
    // category and priority follow.
    visitIfcMaterialDefinition(amateriallayer);
    TLinIfcMaterial material = amateriallayer.getMaterial();
    if (material != null) {
      material.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure layerThickness = amateriallayer.getLayerThickness();
    if (layerThickness != null) {
      layerThickness.accept(this);
    }
    TLinIfcLogical isVentilated = amateriallayer.getIsVentilated();
    if (isVentilated != null) {
      isVentilated.accept(this);
    }
    TLinIfcLabel name = amateriallayer.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = amateriallayer.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcLabel category = amateriallayer.getCategory();
    if (category != null) {
      category.accept(this);
    }
    TLinIfcInteger priority = amateriallayer.getPriority();
    if (priority != null) {
      priority.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayerSet(TLinIfcMaterialLayerSet amateriallayerset) {
    visitIfcMaterialDefinition(amateriallayerset);
    // Layers are held in a List and are visited in list order, which keeps their stacking
    // sequence. Each element is cast, so a non-layer entry throws ClassCastException.
    List materialLayers = amateriallayerset.getMaterialLayers();
    if (materialLayers != null) {
      for (Iterator it = materialLayers.iterator(); it.hasNext();) {
        TLinIfcMaterialLayer entity = (TLinIfcMaterialLayer) it.next();
        entity.accept(this);
      }
    }
    TLinIfcLabel layerSetName = amateriallayerset.getLayerSetName();
    if (layerSetName != null) {
      layerSetName.accept(this);
    }
    TLinIfcText description = amateriallayerset.getDescription();
    if (description != null) {
      description.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayerSetUsage(TLinIfcMaterialLayerSetUsage amateriallayersetusage) {
    // The layer set is entered here as well as through its layers' owners. Shared sets are
    // therefore visited once per referencing usage.
    visitIfcMaterialUsageDefinition(amateriallayersetusage);
    TLinIfcMaterialLayerSet forLayerSet = amateriallayersetusage.getForLayerSet();
    if (forLayerSet != null) {
      forLayerSet.accept(this);
    }
    TLinIfcLengthMeasure offsetFromReferenceLine = amateriallayersetusage.getOffsetFromReferenceLine();
    if (offsetFromReferenceLine != null) {
      offsetFromReferenceLine.accept(this);
    }
    TLinIfcPositiveLengthMeasure referenceExtent = amateriallayersetusage.getReferenceExtent();
    if (referenceExtent != null) {
      referenceExtent.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayerWithOffsets(TLinIfcMaterialLayerWithOffsets amateriallayerwithoffsets) {
    // All base layer attributes are visited before the offset values.
    visitIfcMaterialLayer(amateriallayerwithoffsets);
    // Offsets come as an array. A null array is skipped, but a null element inside it throws
    // NullPointerException when accept is called on it.
    TLinIfcLengthMeasure[] offsetValues = amateriallayerwithoffsets.getOffsetValues();
    if (offsetValues != null) {
      TLinIfcLengthMeasure[] entities = offsetValues;
      for (TLinIfcLengthMeasure entity : entities) {
        entity.accept(this);
      }
    }
  }

  @Override
  public void visitIfcMaterialList(TLinIfcMaterialList amateriallist) {
    // A material list has no supertype visit here. Only its materials are traversed, in list
    // order.
    List materials = amateriallist.getMaterials();
    if (materials != null) {
      for (Iterator it = materials.iterator(); it.hasNext();) {
        TLinIfcMaterial entity = (TLinIfcMaterial) it.next();
        entity.accept(this);
      }
    }
  }

  @Override
  public void visitIfcMaterialProfile(TLinIfcMaterialProfile amaterialprofile) {
    // Name and description come before the material and profile, and the priority and category
    // come last.
    visitIfcMaterialDefinition(amaterialprofile);
    TLinIfcLabel name = amaterialprofile.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = amaterialprofile.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcMaterial material = amaterialprofile.getMaterial();
    if (material != null) {
      material.accept(this);
    }
    TLinIfcProfileDef profile = amaterialprofile.getProfile();
    if (profile != null) {
      profile.accept(this);
    }
    TLinIfcInteger priority = amaterialprofile.getPriority();
    if (priority != null) {
      priority.accept(this);
    }
    TLinIfcLabel category = amaterialprofile.getCategory();
    if (category != null) {
      category.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileSet(TLinIfcMaterialProfileSet amaterialprofileset) {
    visitIfcMaterialDefinition(amaterialprofileset);
    TLinIfcLabel name = amaterialprofileset.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = amaterialprofileset.getDescription();
    if (description != null) {
      description.accept(this);
    }
    // Profiles are visited in list order. The composite profile is visited only after all
    // individual profiles.
    List materialProfiles = amaterialprofileset.getMaterialProfiles();
    if (materialProfiles != null) {
      for (Iterator it = materialProfiles.iterator(); it.hasNext();) {
        TLinIfcMaterialProfile entity = (TLinIfcMaterialProfile) it.next();
        entity.accept(this);
      }
    }
    TLinIfcCompositeProfileDef compositeProfile = amaterialprofileset.getCompositeProfile();
    if (compositeProfile != null) {
      compositeProfile.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileSetUsage(TLinIfcMaterialProfileSetUsage amaterialprofilesetusage) {
    // The profile set usage visits the set, then the cardinal point, then the reference extent.
    visitIfcMaterialUsageDefinition(amaterialprofilesetusage);
    TLinIfcMaterialProfileSet forProfileSet = amaterialprofilesetusage.getForProfileSet();
    if (forProfileSet != null) {
      forProfileSet.accept(this);
    }
    TLinIfcCardinalPointReference cardinalPoint = amaterialprofilesetusage.getCardinalPoint();
    if (cardinalPoint != null) {
      cardinalPoint.accept(this);
    }
    TLinIfcPositiveLengthMeasure referenceExtent = amaterialprofilesetusage.getReferenceExtent();
    if (referenceExtent != null) {
      referenceExtent.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileSetUsageTapering(TLinIfcMaterialProfileSetUsageTapering amaterialprofilesetusagetapering) {
    // The tapering usage first visits everything of the plain usage, including the start profile
    // set. Then it adds the end set and the end cardinal point.
    visitIfcMaterialProfileSetUsage(amaterialprofilesetusagetapering);
    TLinIfcMaterialProfileSet forProfileEndSet = amaterialprofilesetusagetapering.getForProfileEndSet();
    if (forProfileEndSet != null) {
      forProfileEndSet.accept(this);
    }
    TLinIfcCardinalPointReference cardinalEndPoint = amaterialprofilesetusagetapering.getCardinalEndPoint();
    if (cardinalEndPoint != null) {
      cardinalEndPoint.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileWithOffsets(TLinIfcMaterialProfileWithOffsets amaterialprofilewithoffsets) {
    visitIfcMaterialProfile(amaterialprofilewithoffsets);
    // The array handling matches the layer offsets: the array may be null, but its elements must
    // not be.
    TLinIfcLengthMeasure[] offsetValues = amaterialprofilewithoffsets.getOffsetValues();
    if (offsetValues != null) {
      TLinIfcLengthMeasure[] entities = offsetValues;
      for (TLinIfcLengthMeasure entity : entities) {
        entity.accept(this);
      }
    }
  }

  @Override
  public void visitIfcMaterialProperties(TLinIfcMaterialProperties amaterialproperties) {
    visitIfcExtendedProperties(amaterialproperties);
    // The material is typed as the abstract definition, so accept reaches whichever concrete
    // material visit applies.
    ALinIfcMaterialDefinition material = amaterialproperties.getMaterial();
    if (material != null) {
      material.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialRelationship(TLinIfcMaterialRelationship amaterialrelationship) {
    // The relating material is visited before every related material. The expression label comes
    // last.
    visitIfcResourceLevelRelationship(amaterialrelationship);
    TLinIfcMaterial relatingMaterial = amaterialrelationship.getRelatingMaterial();
    if (relatingMaterial != null) {
      relatingMaterial.accept(this);
    }
    Set relatedMaterials = amaterialrelationship.getRelatedMaterials();
    if (relatedMaterials != null) {
      for (Iterator it = relatedMaterials.iterator(); it.hasNext();) {
        TLinIfcMaterial entity = (TLinIfcMaterial) it.next();
        entity.accept(this);
      }
    }
    TLinIfcLabel materialExpression = amaterialrelationship.getMaterialExpression();
    if (materialExpression != null) {
      materialExpression.accept(this);
    }
  }

  /**
   * Select and usage-definition visits are empty. Select values are dispatched by their own
   * concrete accept instead.
   */
  @Override
  public void visitIfcMaterialSelect(ILinIfcMaterialSelect amaterialselect) {
  }

  @Override
  public void visitIfcMaterialUsageDefinition(ALinIfcMaterialUsageDefinition amaterialusagedefinition) {
  }

  @Override
  public void visitIfcMeasureValue(ILinIfcMeasureValue ameasurevalue) {
  }

  @Override
  public void visitIfcMeasureWithUnit(TLinIfcMeasureWithUnit ameasurewithunit) {
    // There is no supertype visit. The value is visited before the unit, and both are
    // interface-typed, so dispatch picks the concrete visit.
    ILinIfcValue valueComponent = ameasurewithunit.getValueComponent();
    if (valueComponent != null) {
      valueComponent.accept(this);
    }
    ILinIfcUnit unitComponent = ameasurewithunit.getUnitComponent();
    if (unitComponent != null) {
      unitComponent.accept(this);
    }
  }

  @Override
  public void visitIfcMechanicalFastener(TLinIfcMechanicalFastener amechanicalfastener) {
    // The element-component visit runs first, then the diameter, then the length. The type variant
    // below keeps the same order.
    visitIfcElementComponent(amechanicalfastener);
    TLinIfcPositiveLengthMeasure nominalDiameter = amechanicalfastener.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure nominalLength = amechanicalfastener.getNominalLength();
    if (nominalLength != null) {
      nominalLength.accept(this);
    }
  }

  @Override
  public void visitIfcMechanicalFastenerType(TLinIfcMechanicalFastenerType amechanicalfastenertype) {
    visitIfcElementComponentType(amechanicalfastenertype);
    TLinIfcPositiveLengthMeasure nominalDiameter = amechanicalfastenertype.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure nominalLength = amechanicalfastenertype.getNominalLength();
    if (nominalLength != null) {
      nominalLength.accept(this);
    }
  }

  @Override
  public void visitIfcMechanicalFastenerTypeEnum(ELinIfcMechanicalFastenerTypeEnum emechanicalfastenertypeenum) {
  }

  @Override
  public void visitIfcMedicalDevice(TLinIfcMedicalDevice amedicaldevice) {
    visitIfcFlowTerminal(amedicaldevice);
  }

  @Override
  public void visitIfcMedicalDeviceType(TLinIfcMedicalDeviceType amedicaldevicetype) {
    visitIfcFlowTerminalType(amedicaldevicetype);
  }

  @Override
  public void visitIfcMedicalDeviceTypeEnum(ELinIfcMedicalDeviceTypeEnum emedicaldevicetypeenum) {
  }

  @Override
  public void visitIfcMember(TLinIfcMember amember) {
    visitIfcBuiltElement(amember);
  }

  @Override
  public void visitIfcMemberType(TLinIfcMemberType amembertype) {
    visitIfcBuiltElementType(amembertype);
  }

  @Override
  public void visitIfcMemberTypeEnum(ELinIfcMemberTypeEnum emembertypeenum) {
  }

  @Override
  public void visitIfcMetric(TLinIfcMetric ametric) {
    // The constraint visit runs first. Then the value source, the data value and the reference
    // path are each visited if present.
    visitIfcConstraint(ametric);
    TLinIfcLabel valueSource = ametric.getValueSource();
    if (valueSource != null) {
      valueSource.accept(this);
    }
    ILinIfcMetricValueSelect dataValue = ametric.getDataValue();
    if (dataValue != null) {
      dataValue.accept(this);
    }
    TLinIfcReference referencePath = ametric.getReferencePath();
    if (referencePath != null) {
      referencePath.accept(this);
    }
  }

  @Override
  public void visitIfcMetricValueSelect(ILinIfcMetricValueSelect ametricvalueselect) {
  }

  @Override
  public void visitIfcMirroredProfileDef(TLinIfcMirroredProfileDef amirroredprofiledef) {
    // A mirrored profile adds nothing beyond the derived-profile traversal.
    visitIfcDerivedProfileDef(amirroredprofiledef);
  }

  @Override
  public void visitIfcMobileTelecommunicationsAppliance(TLinIfcMobileTelecommunicationsAppliance amobiletelecommunicationsappliance) {
    visitIfcFlowTerminal(amobiletelecommunicationsappliance);
  }

  @Override
  public void visitIfcMobileTelecommunicationsApplianceType(TLinIfcMobileTelecommunicationsApplianceType amobiletelecommunicationsappliancetype) {
    visitIfcFlowTerminalType(amobiletelecommunicationsappliancetype);
  }

  @Override
  public void visitIfcMobileTelecommunicationsApplianceTypeEnum(ELinIfcMobileTelecommunicationsApplianceTypeEnum emobiletelecommunicationsappliancetypeenum) {
  }

  @Override
  public void visitIfcModulusOfElasticityMeasure(TLinIfcModulusOfElasticityMeasure amodulusofelasticitymeasure) {
  }
}

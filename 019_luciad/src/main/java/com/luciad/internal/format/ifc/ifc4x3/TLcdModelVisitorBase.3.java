package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;
import java.util.Set;

/**
 * Base implementation of ILcdModelVisitor: each visit method visits the entity as its supertype
 * and then lets this visitor visit each of the entity's non-null attributes.
 */
public class TLcdModelVisitorBase
    implements ILcdModelVisitor
{

  /**
   * Visits the 2D operator part first, then Scale2. Subclass overrides of
   * visitIfcCartesianTransformationOperator2D therefore also run for non-uniform operators.
   */
  @Override
  public void visitIfcCartesianTransformationOperator2DnonUniform(TLinIfcCartesianTransformationOperator2DnonUniform aIfcCartesianTransformationOperator2DnonUniform) {
    visitIfcCartesianTransformationOperator2D(aIfcCartesianTransformationOperator2DnonUniform);
    TLinIfcReal lfld_Scale2 = aIfcCartesianTransformationOperator2DnonUniform.getScale2();
    if (lfld_Scale2 != null) {
      lfld_Scale2.accept(this);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator3D(TLinIfcCartesianTransformationOperator3D aIfcCartesianTransformationOperator3D) {
    visitIfcCartesianTransformationOperator(aIfcCartesianTransformationOperator3D);
    TLinIfcDirection lfld_Axis3 = aIfcCartesianTransformationOperator3D.getAxis3();
    if (lfld_Axis3 != null) {
      lfld_Axis3.accept(this);
    }
  }

  /**
   * Chains through visitIfcCartesianTransformationOperator3D, so Axis3 is visited before Scale2
   * and Scale3. Reordering these calls changes the order in which a subclass sees the attributes.
   */
  @Override
  public void visitIfcCartesianTransformationOperator3DnonUniform(TLinIfcCartesianTransformationOperator3DnonUniform aIfcCartesianTransformationOperator3Dnon) {
    visitIfcCartesianTransformationOperator3D(aIfcCartesianTransformationOperator3Dnon);
    TLinIfcReal lfld_Scale2 = aIfcCartesianTransformationOperator3Dnon.getScale2();
    if (lfld_Scale2 != null) {
      lfld_Scale2.accept(this);
    }
    TLinIfcReal lfld_Scale3 = aIfcCartesianTransformationOperator3Dnon.getScale3();
    if (lfld_Scale3 != null) {
      lfld_Scale3.accept(this);
    }
  }

  @Override
  public void visitIfcCenterLineProfileDef(TLinIfcCenterLineProfileDef aIfcCenterLineProfileDef) {
    visitIfcArbitraryOpenProfileDef(aIfcCenterLineProfileDef);
    TLinIfcPositiveLengthMeasure lfld_Thickness = aIfcCenterLineProfileDef.getThickness();
    if (lfld_Thickness != null) {
      lfld_Thickness.accept(this);
    }
  }

  /**
   * Enumeration values carry no attributes, so there is nothing to descend into. A subclass that
   * needs the value must override this method.
   */
  @Override
  public void visitIfcChangeActionEnum(ELinIfcChangeActionEnum aChangeActionEnum) {
    // no child
  }

  @Override
  public void visitIfcChiller(TLinIfcChiller aIfcChiller) {
    visitIfcEnergyConversionDevice(aIfcChiller);
  }

  @Override
  public void visitIfcChillerType(TLinIfcChillerType aIfcChillerType) {
    visitIfcEnergyConversionDeviceType(aIfcChillerType);
  }

  @Override
  public void visitIfcChillerTypeEnum(ELinIfcChillerTypeEnum aChillerTypeEnum) {
    // no child
  }

  @Override
  public void visitIfcChimney(TLinIfcChimney aIfcChimney) {
    visitIfcBuiltElement(aIfcChimney);
  }

  @Override
  public void visitIfcChimneyType(TLinIfcChimneyType aIfcChimneyType) {
    visitIfcBuiltElementType(aIfcChimneyType);
  }

  @Override
  public void visitIfcChimneyTypeEnum(ELinIfcChimneyTypeEnum aChimneyTypeEnum) {
    // no child
  }

  @Override
  public void visitIfcCircle(TLinIfcCircle aIfcCircle) {
    visitIfcConic(aIfcCircle);
    TLinIfcPositiveLengthMeasure lfld_Radius = aIfcCircle.getRadius();
    if (lfld_Radius != null) {
      lfld_Radius.accept(this);
    }
  }

  @Override
  public void visitIfcCircleHollowProfileDef(TLinIfcCircleHollowProfileDef aIfcCircleHollowProfileDef) {
    visitIfcCircleProfileDef(aIfcCircleHollowProfileDef);
    TLinIfcPositiveLengthMeasure lfld_WallThickness = aIfcCircleHollowProfileDef.getWallThickness();
    if (lfld_WallThickness != null) {
      lfld_WallThickness.accept(this);
    }
  }

  @Override
  public void visitIfcCircleProfileDef(TLinIfcCircleProfileDef aIfcCircleProfileDef) {
    visitIfcParameterizedProfileDef(aIfcCircleProfileDef);
    TLinIfcPositiveLengthMeasure lfld_Radius = aIfcCircleProfileDef.getRadius();
    if (lfld_Radius != null) {
      lfld_Radius.accept(this);
    }
  }

  @Override
  public void visitIfcCivilElement(TLinIfcCivilElement aIfcCivilElement) {
    visitIfcElement(aIfcCivilElement);
  }

  @Override
  public void visitIfcCivilElementType(TLinIfcCivilElementType aIfcCivilElementType) {
    visitIfcElementType(aIfcCivilElementType);
  }

  @Override
  public void visitIfcClassification(TLinIfcClassification aIfcClassification) {
    visitIfcExternalInformation(aIfcClassification);
    TLinIfcLabel lfld_Source = aIfcClassification.getSource();
    if (lfld_Source != null) {
      lfld_Source.accept(this);
    }
    TLinIfcLabel lfld_Edition = aIfcClassification.getEdition();
    if (lfld_Edition != null) {
      lfld_Edition.accept(this);
    }
    TLinIfcDate lfld_EditionDate = aIfcClassification.getEditionDate();
    if (lfld_EditionDate != null) {
      lfld_EditionDate.accept(this);
    }
    TLinIfcLabel lfld_Name = aIfcClassification.getName();
    if (lfld_Name != null) {
      lfld_Name.accept(this);
    }
    TLinIfcText lfld_Description = aIfcClassification.getDescription();
    if (lfld_Description != null) {
      lfld_Description.accept(this);
    }
    TLinIfcURIReference lfld_Specification = aIfcClassification.getSpecification();
    if (lfld_Specification != null) {
      lfld_Specification.accept(this);
    }
    List<TLinIfcIdentifier> lfld_ReferenceTokens = aIfcClassification.getReferenceTokens();
    if (lfld_ReferenceTokens != null) {
      for (TLinIfcIdentifier lll_ReferenceTokens : lfld_ReferenceTokens) {
        lll_ReferenceTokens.accept(this);
      }
    }
  }

  @Override
  public void visitIfcClassificationReference(TLinIfcClassificationReference aIfcClassification) {
    visitIfcExternalReference(aIfcClassification);
    ILinIfcClassificationReferenceSelect lfld_ReferencedSource = aIfcClassification.getReferencedSource();
    if (lfld_ReferencedSource != null) {
      lfld_ReferencedSource.accept(this);
    }
    TLinIfcText lfld_Description = aIfcClassification.getDescription();
    if (lfld_Description != null) {
      lfld_Description.accept(this);
    }
    TLinIfcIdentifier lfld_Sort = aIfcClassification.getSort();
    if (lfld_Sort != null) {
      lfld_Sort.accept(this);
    }
  }

  /**
   * Select values are visited as whole values with no attribute walk. The attributes of the
   * selected entity are only reached through that entity's own accept.
   */
  @Override
  public void visitIfcClassificationReferenceSelect(ILinIfcClassificationReferenceSelect aClassificationReferenceSelect) {
    // no child
  }

  @Override
  public void visitIfcClassificationSelect(ILinIfcClassificationSelect aClassificationSelect) {
    // no child
  }

  @Override
  public void visitIfcClosedShell(TLinIfcClosedShell aIfcClosedShell) {
    visitIfcConnectedFaceSet(aIfcClosedShell);
  }

  @Override
  public void visitIfcClothoid(TLinIfcClothoid aIfcClothoid) {
    visitIfcSpiral(aIfcClothoid);
    TLinIfcLengthMeasure lfld_ClothoidConstant = aIfcClothoid.getClothoidConstant();
    if (lfld_ClothoidConstant != null) {
      lfld_ClothoidConstant.accept(this);
    }
  }

  @Override
  public void visitIfcCoil(TLinIfcCoil aIfcCoil) {
    visitIfcEnergyConversionDevice(aIfcCoil);
  }

  @Override
  public void visitIfcCoilType(TLinIfcCoilType aIfcCoilType) {
    visitIfcEnergyConversionDeviceType(aIfcCoilType);
  }

  @Override
  public void visitIfcCoilTypeEnum(ELinIfcCoilTypeEnum aCoilTypeEnum) {
    // no child
  }

  @Override
  public void visitIfcColour(ILinIfcColour aColour) {
    // no child
  }

  @Override
  public void visitIfcColourOrFactor(ILinIfcColourOrFactor aColourOrFactor) {
    // no child
  }

  @Override
  public void visitIfcColourRgb(TLinIfcColourRgb aIfcColourRgb) {
    visitIfcColourSpecification(aIfcColourRgb);
    TLinIfcNormalisedRatioMeasure lfld_Red = aIfcColourRgb.getRed();
    if (lfld_Red != null) {
      lfld_Red.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lfld_Green = aIfcColourRgb.getGreen();
    if (lfld_Green != null) {
      lfld_Green.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lfld_Blue = aIfcColourRgb.getBlue();
    if (lfld_Blue != null) {
      lfld_Blue.accept(this);
    }
  }

  /**
   * ColourList is a list of lists, and both levels are walked in order. The outer list may be
   * null, but each inner list is iterated without a null check. A null inner list or a null
   * element inside it throws NullPointerException. The same applies to null elements in every
   * other collection walked here.
   */
  @Override
  public void visitIfcColourRgbList(TLinIfcColourRgbList aIfcColourRgbList) {
    visitIfcPresentationItem(aIfcColourRgbList);
    List<List<TLinIfcNormalisedRatioMeasure>> lfld_ColourList = aIfcColourRgbList.getColourList();
    if (lfld_ColourList != null) {
      for (List<TLinIfcNormalisedRatioMeasure> lll_ColourList : lfld_ColourList) {
        for (TLinIfcNormalisedRatioMeasure lll_xList : lll_ColourList) {
          lll_xList.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcColourSpecification(ALinIfcColourSpecification aIfcColourSpecification) {
    visitIfcPresentationItem(aIfcColourSpecification);
    TLinIfcLabel lfld_Name = aIfcColourSpecification.getName();
    if (lfld_Name != null) {
      lfld_Name.accept(this);
    }
  }

  @Override
  public void visitIfcColumn(TLinIfcColumn aIfcColumn) {
    visitIfcBuiltElement(aIfcColumn);
  }

  @Override
  public void visitIfcColumnType(TLinIfcColumnType aIfcColumnType) {
    visitIfcBuiltElementType(aIfcColumnType);
  }

  @Override
  public void visitIfcColumnTypeEnum(ELinIfcColumnTypeEnum aColumnTypeEnum) {
    // no child
  }

  @Override
  public void visitIfcCommunicationsAppliance(TLinIfcCommunicationsAppliance aIfcCommunication) {
    visitIfcFlowTerminal(aIfcCommunication);
  }

  @Override
  public void visitIfcCommunicationsApplianceType(TLinIfcCommunicationsApplianceType aIfcTypeCommunication) {
    visitIfcFlowTerminalType(aIfcTypeCommunication);
  }

  @Override
  public void visitIfcCommunicationsApplianceTypeEnum(ELinIfcCommunicationsApplianceTypeEnum aCommunications) {
    // no child
  }

  /**
   * A complex number is treated as a leaf, so its parts are never visited.
   */
  @Override
  public void visitIfcComplexNumber(TLinIfcComplexNumber aIfcComplexNumber) {
    // no child
  }

  /**
   * HasProperties may hold further complex properties. Each one re-enters this method through
   * accept, so nested properties are walked recursively. No visited set guards against a property
   * reachable from itself, and such a cycle would recurse until the stack overflows.
   */
  @Override
  public void visitIfcComplexProperty(TLinIfcComplexProperty aIfcComplexProperty) {
    visitIfcProperty(aIfcComplexProperty);
    TLinIfcIdentifier lfld_UsageName = aIfcComplexProperty.getUsageName();
    if (lfld_UsageName != null) {
      lfld_UsageName.accept(this);
    }
    // Set iteration order depends on the Set implementation the getter returns, so visit order
    // between sibling properties is not fixed by this class.
    Set<ALinIfcProperty> lfld_HasProperties = aIfcComplexProperty.getHasProperties();
    if (lfld_HasProperties != null) {
      for (ALinIfcProperty lll_HasProperties : lfld_HasProperties) {
        lll_HasProperties.accept(this);
      }
    }
  }

  @Override
  public void visitIfcComplexPropertyTemplate(TLinIfcComplexPropertyTemplate aIfcComplexProperty) {
    visitIfcPropertyTemplate(aIfcComplexProperty);
    TLinIfcLabel lfld_UsageName = aIfcComplexProperty.getUsageName();
    if (lfld_UsageName != null) {
      lfld_UsageName.accept(this);
    }
    Set<ALinIfcPropertyTemplate> lfld_HasPropertyTemplates = aIfcComplexProperty.getHasPropertyTemplates();
    if (lfld_HasPropertyTemplates != null) {
      for (ALinIfcPropertyTemplate lll_HasProperty : lfld_HasPropertyTemplates) {
        lll_HasProperty.accept(this);
      }
    }
  }

  @Override
  public void visitIfcComplexPropertyTemplateTypeEnum(ELinIfcComplexPropertyTemplateTypeEnum aComplexPropertyTemplateTypeEnum) {
    // no child
  }

  /**
   * Segments are visited in list order before SelfIntersect. Each segment's accept may dispatch to
   * visitIfcCompositeCurveSegment, which descends into ParentCurve. A parent curve that is itself
   * a composite curve recurses back into this method.
   */
  @Override
  public void visitIfcCompositeCurve(TLinIfcCompositeCurve aIfcCompositeCurve) {
    visitIfcBoundedCurve(aIfcCompositeCurve);
    List<ALinIfcSegment> lfld_Segments = aIfcCompositeCurve.getSegments();
    if (lfld_Segments != null) {
      for (ALinIfcSegment lll_Segments : lfld_Segments) {
        lll_Segments.accept(this);
      }
    }
    TLinIfcLogical lfld_SelfIntersect = aIfcCompositeCurve.getSelfIntersect();
    if (lfld_SelfIntersect != null) {
      lfld_SelfIntersect.accept(this);
    }
  }

  /**
   * No own attributes are visited here. Everything comes from the composite curve walk.
   */
  @Override
  public void visitIfcCompositeCurveOnSurface(TLinIfcCompositeCurveOnSurface aIfcCompositeCurveOnSurface) {
    visitIfcCompositeCurve(aIfcCompositeCurveOnSurface);
  }

  /**
   * ParentCurve is visited after SameSense and can lead back into visitIfcCompositeCurve. The
   * depth of recursion therefore follows how deeply curves are nested in the model.
   */
  @Override
  public void visitIfcCompositeCurveSegment(TLinIfcCompositeCurveSegment aIfcCompositeCurveSegment) {
    visitIfcSegment(aIfcCompositeCurveSegment);
    TLinIfcBoolean lfld_SameSense = aIfcCompositeCurveSegment.getSameSense();
    if (lfld_SameSense != null) {
      lfld_SameSense.accept(this);
    }
    ALinIfcCurve lfld_ParentCurve = aIfcCompositeCurveSegment.getParentCurve();
    if (lfld_ParentCurve != null) {
      lfld_ParentCurve.accept(this);
    }
  }

  /**
   * Child profiles are visited before Label. A child profile that is itself composite recurses
   * into this method. The set type gives no guaranteed order among the profiles.
   */
  @Override
  public void visitIfcCompositeProfileDef(TLinIfcCompositeProfileDef aIfcCompositeProfileDef) {
    visitIfcProfileDef(aIfcCompositeProfileDef);
    Set<TLinIfcProfileDef> lfld_Profiles = aIfcCompositeProfileDef.getProfiles();
    if (lfld_Profiles != null) {
      for (TLinIfcProfileDef lll_Profiles : lfld_Profiles) {
        lll_Profiles.accept(this);
      }
    }
    TLinIfcLabel lfld_Label = aIfcCompositeProfileDef.getLabel();
    if (lfld_Label != null) {
      lfld_Label.accept(this);
    }
  }

  @Override
  public void visitIfcCompoundPlaneAngleMeasure(TLinIfcCompoundPlaneAngleMeasure aIfcCompoundPlaneAngleMeasure) {
    // no child
  }

  @Override
  public void visitIfcCompressor(TLinIfcCompressor aIfcCompressor) {
    visitIfcFlowMovingDevice(aIfcCompressor);
  }

  @Override
  public void visitIfcCompressorType(TLinIfcCompressorType aIfcCompressorType) {
    visitIfcFlowMovingDeviceType(aIfcCompressorType);
  }

  @Override
  public void visitIfcCompressorTypeEnum(ELinIfcCompressorTypeEnum aCompressorTypeEnum) {
    // no child
  }

  @Override
  public void visitIfcCondenser(TLinIfcCondenser aIfcCondenser) {
    visitIfcEnergyConversionDevice(aIfcCondenser);
  }

  @Override
  public void visitIfcCondenserType(TLinIfcCondenserType aIfcCondenserType) {
    visitIfcEnergyConversionDeviceType(aIfcCondenserType);
  }

  @Override
  public void visitIfcCondenserTypeEnum(ELinIfcCondenserTypeEnum aCondenserTypeEnum) {
    // no child
  }

  /**
   * Position is a select type. Its accept decides which placement visit method runs, so this
   * method does not pick the concrete placement.
   */
  @Override
  public void visitIfcConic(ALinIfcConic aIfcConic) {
    visitIfcCurve(aIfcConic);
    ILinIfcAxis2Placement lfld_Position = aIfcConic.getPosition();
    if (lfld_Position != null) {
      lfld_Position.accept(this);
    }
  }

  /**
   * Faces come from a Set, so each distinct face is visited once per shell. A face shared by
   * several shells is still visited once for each shell that holds it.
   */
  @Override
  public void visitIfcConnectedFaceSet(TLinIfcConnectedFaceSet aIfcConnectedFaceSet) {
    visitIfcTopologicalRepresentationItem(aIfcConnectedFaceSet);
    Set<TLinIfcFace> lfld_CfsFaces = aIfcConnectedFaceSet.getCfsFaces();
    if (lfld_CfsFaces != null) {
      for (TLinIfcFace lll_CfsFaces : lfld_CfsFaces) {
        lll_CfsFaces.accept(this);
      }
    }
  }

  /**
   * The relating-element curve is always visited before the related-element curve. The point,
   * surface and volume variants below keep the same order.
   */
  @Override
  public void visitIfcConnectionCurveGeometry(TLinIfcConnectionCurveGeometry aIfcConnectionCurveGeometry) {
    visitIfcConnectionGeometry(aIfcConnectionCurveGeometry);
    ILinIfcCurveOrEdgeCurve lfld_CurveOnRelatingElement = aIfcConnectionCurveGeometry.getCurveOnRelatingElement();
    if (lfld_CurveOnRelatingElement != null) {
      lfld_CurveOnRelatingElement.accept(this);
    }
    ILinIfcCurveOrEdgeCurve lfld_CurveOnRelatedElement = aIfcConnectionCurveGeometry.getCurveOnRelatedElement();
    if (lfld_CurveOnRelatedElement != null) {
      lfld_CurveOnRelatedElement.accept(this);
    }
  }

  /**
   * This is the root of the connection geometry chain, so there is no supertype call. The subtype
   * methods end their supertype chain here.
   */
  @Override
  public void visitIfcConnectionGeometry(ALinIfcConnectionGeometry aIfcConnectionGeometry) {
    // no child
  }

  /**
   * The chain is this method, then visitIfcConnectionPointGeometry, then
   * visitIfcConnectionGeometry. So both points are visited before the X, Y and Z eccentricities.
   */
  @Override
  public void visitIfcConnectionPointEccentricity(TLinIfcConnectionPointEccentricity aIfcConnectionPointEccentricity) {
    visitIfcConnectionPointGeometry(aIfcConnectionPointEccentricity);
    TLinIfcLengthMeasure lfld_EccentricityInX = aIfcConnectionPointEccentricity.getEccentricityInX();
    if (lfld_EccentricityInX != null) {
      lfld_EccentricityInX.accept(this);
    }
    TLinIfcLengthMeasure lfld_EccentricityInY = aIfcConnectionPointEccentricity.getEccentricityInY();
    if (lfld_EccentricityInY != null) {
      lfld_EccentricityInY.accept(this);
    }
    TLinIfcLengthMeasure lfld_EccentricityInZ = aIfcConnectionPointEccentricity.getEccentricityInZ();
    if (lfld_EccentricityInZ != null) {
      lfld_EccentricityInZ.accept(this);
    }
  }

  @Override
  public void visitIfcConnectionPointGeometry(TLinIfcConnectionPointGeometry aIfcConnectionPointGeometry) {
    visitIfcConnectionGeometry(aIfcConnectionPointGeometry);
    ILinIfcPointOrVertexPoint lfld_PointOnRelatingElement = aIfcConnectionPointGeometry.getPointOnRelatingElement();
    if (lfld_PointOnRelatingElement != null) {
      lfld_PointOnRelatingElement.accept(this);
    }
    ILinIfcPointOrVertexPoint lfld_PointOnRelatedElement = aIfcConnectionPointGeometry.getPointOnRelatedElement();
    if (lfld_PointOnRelatedElement != null) {
      lfld_PointOnRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcConnectionSurfaceGeometry(TLinIfcConnectionSurfaceGeometry aIfcConnectionSurfaceGeometry) {
    visitIfcConnectionGeometry(aIfcConnectionSurfaceGeometry);
    ILinIfcSurfaceOrFaceSurface lfld_SurfaceOnRelatingElement = aIfcConnectionSurfaceGeometry.getSurfaceOnRelatingElement();
    if (lfld_SurfaceOnRelatingElement != null) {
      lfld_SurfaceOnRelatingElement.accept(this);
    }
    ILinIfcSurfaceOrFaceSurface lfld_SurfaceOnRelatedElement = aIfcConnectionSurfaceGeometry.getSurfaceOnRelatedElement();
    if (lfld_SurfaceOnRelatedElement != null) {
      lfld_SurfaceOnRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcConnectionTypeEnum(ELinIfcConnectionTypeEnum aConnectionTypeEnum) {
    // no child
  }

  @Override
  public void visitIfcConnectionVolumeGeometry(TLinIfcConnectionVolumeGeometry aIfcConnectionVolumeGeometry) {
    visitIfcConnectionGeometry(aIfcConnectionVolumeGeometry);
    ILinIfcSolidOrShell lfld_VolumeOnRelatingElement = aIfcConnectionVolumeGeometry.getVolumeOnRelatingElement();
    if (lfld_VolumeOnRelatingElement != null) {
      lfld_VolumeOnRelatingElement.accept(this);
    }
    ILinIfcSolidOrShell lfld_VolumeOnRelatedElement = aIfcConnectionVolumeGeometry.getVolumeOnRelatedElement();
    if (lfld_VolumeOnRelatedElement != null) {
      lfld_VolumeOnRelatedElement.accept(this);
    }
  }

  /**
   * This is a root type, so there is no supertype call, and the walk starts directly with Name.
   * CreatingActor is a select and dispatches through its own accept.
   */
  @Override
  public void visitIfcConstraint(ALinIfcConstraint aIfcConstraint) {
    TLinIfcLabel lfld_Name = aIfcConstraint.getName();
    if (lfld_Name != null) {
      lfld_Name.accept(this);
    }
    TLinIfcText lfld_Description = aIfcConstraint.getDescription();
    if (lfld_Description != null) {
      lfld_Description.accept(this);
    }
    TLinIfcLabel lfld_ConstraintSource = aIfcConstraint.getConstraintSource();
    if (lfld_ConstraintSource != null) {
      lfld_ConstraintSource.accept(this);
    }
    ILinIfcActorSelect lfld_CreatingActor = aIfcConstraint.getCreatingActor();
    if (lfld_CreatingActor != null) {
      lfld_CreatingActor.accept(this);
    }
    TLinIfcDateTime lfld_CreationTime = aIfcConstraint.getCreationTime();
    if (lfld_CreationTime != null) {
      lfld_CreationTime.accept(this);
    }
    TLinIfcLabel lfld_UserDefinedGrade = aIfcConstraint.getUserDefinedGrade();
    if (lfld_UserDefinedGrade != null) {
      lfld_UserDefinedGrade.accept(this);
    }
  }

  @Override
  public void visitIfcConstraintEnum(ELinIfcConstraintEnum aConstraintEnum) {
    // no child
  }

  @Override
  public void visitIfcConstructionEquipmentResource(TLinIfcConstructionEquipmentResource aIfcConstruction) {
    visitIfcConstructionResource(aIfcConstruction);
  }

  @Override
  public void visitIfcConstructionEquipmentResourceType(TLinIfcConstructionEquipmentResourceType aIfcTypeConstruction) {
    visitIfcConstructionResourceType(aIfcTypeConstruction);
  }

  @Override
  public void visitIfcConstructionEquipmentResourceTypeEnum(ELinIfcConstructionEquipmentResourceTypeEnum aEquipment) {
    // no child
  }

  @Override
  public void visitIfcConstructionMaterialResource(TLinIfcConstructionMaterialResource aIfcConstruction) {
    visitIfcConstructionResource(aIfcConstruction);
  }

  @Override
  public void visitIfcConstructionMaterialResourceType(TLinIfcConstructionMaterialResourceType aIfcTypeConstruction) {
    visitIfcConstructionResourceType(aIfcTypeConstruction);
  }

  @Override
  public void visitIfcConstructionMaterialResourceTypeEnum(ELinIfcConstructionMaterialResourceTypeEnum aMaterial) {
    // no child
  }

  @Override
  public void visitIfcConstructionProductResource(TLinIfcConstructionProductResource aIfcConstruction) {
    visitIfcConstructionResource(aIfcConstruction);
  }

  @Override
  public void visitIfcConstructionProductResourceType(TLinIfcConstructionProductResourceType aIfcTypeConstruction) {
    visitIfcConstructionResourceType(aIfcTypeConstruction);
  }

  @Override
  public void visitIfcConstructionProductResourceTypeEnum(ELinIfcConstructionProductResourceTypeEnum aProduct) {
    // no child
  }

  /**
   * Usage, BaseCosts and BaseQuantity are visited after the resource attributes reached through
   * visitIfcResource. BaseCosts keeps list order.
   */
  @Override
  public void visitIfcConstructionResource(ALinIfcConstructionResource aIfcConstruction) {
    visitIfcResource(aIfcConstruction);
    TLinIfcResourceTime lfld_Usage = aIfcConstruction.getUsage();
    if (lfld_Usage != null) {
      lfld_Usage.accept(this);
    }
    List<TLinIfcAppliedValue> lfld_BaseCosts = aIfcConstruction.getBaseCosts();
    if (lfld_BaseCosts != null) {
      for (TLinIfcAppliedValue lll_BaseCosts : lfld_BaseCosts) {
        lll_BaseCosts.accept(this);
      }
    }
    ALinIfcPhysicalQuantity lfld_BaseQuantity = aIfcConstruction.getBaseQuantity();
    if (lfld_BaseQuantity != null) {
      lfld_BaseQuantity.accept(this);
    }
  }

  /**
   * This mirrors visitIfcConstructionResource but starts from visitIfcTypeResource. It has no
   * Usage attribute.
   */
  @Override
  public void visitIfcConstructionResourceType(ALinIfcConstructionResourceType aIfcConstruction) {
    visitIfcTypeResource(aIfcConstruction);
    List<TLinIfcAppliedValue> lfld_BaseCosts = aIfcConstruction.getBaseCosts();
    if (lfld_BaseCosts != null) {
      for (TLinIfcAppliedValue lll_BaseCosts : lfld_BaseCosts) {
        lll_BaseCosts.accept(this);
      }
    }
    ALinIfcPhysicalQuantity lfld_BaseQuantity = aIfcConstruction.getBaseQuantity();
    if (lfld_BaseQuantity != null) {
      lfld_BaseQuantity.accept(this);
    }
  }

  /**
   * RepresentationContexts is visited before UnitsInContext. Contexts come from a Set, so their
   * order among themselves is not fixed here.
   */
  @Override
  public void visitIfcContext(ALinIfcContext aIfcContext) {
    visitIfcObjectDefinition(aIfcContext);
    TLinIfcLabel lfld_ObjectType = aIfcContext.getObjectType();
    if (lfld_ObjectType != null) {
      lfld_ObjectType.accept(this);
    }
    TLinIfcLabel lfld_LongName = aIfcContext.getLongName();
    if (lfld_LongName != null) {
      lfld_LongName.accept(this);
    }
    TLinIfcLabel lfld_Phase = aIfcContext.getPhase();
    if (lfld_Phase != null) {
      lfld_Phase.accept(this);
    }
    Set<ALinIfcRepresentationContext> lfld_RepresentationContexts = aIfcContext.getRepresentationContexts();
    if (lfld_RepresentationContexts != null) {
      for (ALinIfcRepresentationContext lll_RepresentationContexts : lfld_RepresentationContexts) {
        lll_RepresentationContexts.accept(this);
      }
    }
    TLinIfcUnitAssignment lfld_UnitsInContext = aIfcContext.getUnitsInContext();
    if (lfld_UnitsInContext != null) {
      lfld_UnitsInContext.accept(this);
    }
  }

  @Override
  public void visitIfcContextDependentMeasure(TLinIfcContextDependentMeasure aIfcContextDependentMeasure) {
    // no child
  }

  /**
   * Name is visited after everything visitIfcNamedUnit reaches, so a subclass sees the supertype
   * attributes first.
   */
  @Override
  public void visitIfcContextDependentUnit(TLinIfcContextDependentUnit aIfcContextDependentUnit) {
    visitIfcNamedUnit(aIfcContextDependentUnit);
    TLinIfcLabel lfld_Name = aIfcContextDependentUnit.getName();
    if (lfld_Name != null) {
      lfld_Name.accept(this);
    }
  }

  @Override
  public void visitIfcControl(ALinIfcControl aIfcControl) {
    visitIfcObject(aIfcControl);
    TLinIfcIdentifier lfld_Identification = aIfcControl.getIdentification();
    if (lfld_Identification != null) {
      lfld_Identification.accept(this);
    }
  }

  @Override
  public void visitIfcController(TLinIfcController aIfcController) {
    visitIfcDistributionControlElement(aIfcController);
  }

  @Override
  public void visitIfcControllerType(TLinIfcControllerType aIfcControllerType) {
    visitIfcDistributionControlElementType(aIfcControllerType);
  }

  @Override
  public void visitIfcControllerTypeEnum(ELinIfcControllerTypeEnum aControllerTypeEnum) {
    // no child
  }

  /**
   * ConversionFactor is visited last. It is a measure with a unit, and its accept may lead into
   * further unit visits.
   */
  @Override
  public void visitIfcConversionBasedUnit(TLinIfcConversionBasedUnit aIfcConversionBasedUnit) {
    visitIfcNamedUnit(aIfcConversionBasedUnit);
    TLinIfcLabel lfld_Name = aIfcConversionBasedUnit.getName();
    if (lfld_Name != null) {
      lfld_Name.accept(this);
    }
    TLinIfcMeasureWithUnit lfld_ConversionFactor = aIfcConversionBasedUnit.getConversionFactor();
    if (lfld_ConversionFactor != null) {
      lfld_ConversionFactor.accept(this);
    }
  }

  /**
   * Adds ConversionOffset after the full conversion-based unit walk, so Name and ConversionFactor
   * are visited first.
   */
  @Override
  public void visitIfcConversionBasedUnitWithOffset(TLinIfcConversionBasedUnitWithOffset aIfcConversionBasedUnitWithOffset) {
    visitIfcConversionBasedUnit(aIfcConversionBasedUnitWithOffset);
    TLinIfcReal lfld_ConversionOffset = aIfcConversionBasedUnitWithOffset.getConversionOffset();
    if (lfld_ConversionOffset != null) {
      lfld_ConversionOffset.accept(this);
    }
  }

  @Override
  public void visitIfcConveyorSegment(TLinIfcConveyorSegment aIfcConveyorSegment) {
    visitIfcFlowSegment(aIfcConveyorSegment);
  }

  @Override
  public void visitIfcConveyorSegmentType(TLinIfcConveyorSegmentType aIfcConveyorSegmentType) {
    visitIfcFlowSegmentType(aIfcConveyorSegmentType);
  }

  @Override
  public void visitIfcConveyorSegmentTypeEnum(ELinIfcConveyorSegmentTypeEnum aConveyorSegmentTypeEnum) {
    // no child
  }

  @Override
  public void visitIfcCooledBeam(TLinIfcCooledBeam aIfcCooledBeam) {
    visitIfcEnergyConversionDevice(aIfcCooledBeam);
  }

}

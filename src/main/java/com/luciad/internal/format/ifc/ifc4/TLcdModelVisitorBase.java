package com.luciad.internal.format.ifc.ifc4;

import java.util.List;
import java.util.Set;

/**
 * Base model visitor that walks the IFC model types, visiting each type's sub-objects.
 * Each entity visit first delegates to the visit method of its supertype, then lets every non-null
 * attribute (and every element of a non-null aggregate attribute) accept this visitor. Inverse
 * relationship attributes are not walked, so the walk ends. Enumeration, select and simple value
 * visits have empty bodies: a subclass overrides them to act on leaf values.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  @Override
  public void visitIfcAbsorbedDoseMeasure(TLinIfcAbsorbedDoseMeasure aValue) {
  }

  @Override
  public void visitIfcAccelerationMeasure(TLinIfcAccelerationMeasure aValue) {
  }

  @Override
  public void visitIfcActionRequest(TLinIfcActionRequest aValue) {
    visitIfcControl(aValue);
    TLinIfcLabel lStatus = aValue.getStatus();
    if (lStatus != null) {
      lStatus.accept(this);
    }
    TLinIfcText lLongDescription = aValue.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
  }

  @Override
  public void visitIfcActionRequestTypeEnum(ELinIfcActionRequestTypeEnum aValue) {
  }

  @Override
  public void visitIfcActionSourceTypeEnum(ELinIfcActionSourceTypeEnum aValue) {
  }

  @Override
  public void visitIfcActionTypeEnum(ELinIfcActionTypeEnum aValue) {
  }

  @Override
  public void visitIfcActor(TLinIfcActor aValue) {
    visitIfcObject(aValue);
    ILinIfcActorSelect lTheActor = aValue.getTheActor();
    if (lTheActor != null) {
      lTheActor.accept(this);
    }
  }

  @Override
  public void visitIfcActorRole(TLinIfcActorRole aValue) {
    TLinIfcLabel lUserDefinedRole = aValue.getUserDefinedRole();
    if (lUserDefinedRole != null) {
      lUserDefinedRole.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  @Override
  public void visitIfcActorSelect(ILinIfcActorSelect aValue) {
  }

  @Override
  public void visitIfcActuator(TLinIfcActuator aValue) {
    visitIfcDistributionControlElement(aValue);
  }

  @Override
  public void visitIfcActuatorType(TLinIfcActuatorType aValue) {
    visitIfcDistributionControlElementType(aValue);
  }

  @Override
  public void visitIfcActuatorTypeEnum(ELinIfcActuatorTypeEnum aValue) {
  }

  @Override
  public void visitIfcAddress(ALinIfcAddress aValue) {
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcLabel lUserDefinedPurpose = aValue.getUserDefinedPurpose();
    if (lUserDefinedPurpose != null) {
      lUserDefinedPurpose.accept(this);
    }
  }

  @Override
  public void visitIfcAddressTypeEnum(ELinIfcAddressTypeEnum aValue) {
  }

  @Override
  public void visitIfcAdvancedBrep(TLinIfcAdvancedBrep aValue) {
    visitIfcManifoldSolidBrep(aValue);
  }

  @Override
  public void visitIfcAdvancedBrepWithVoids(TLinIfcAdvancedBrepWithVoids aValue) {
    visitIfcAdvancedBrep(aValue);
    Set<TLinIfcClosedShell> lVoids = aValue.getVoids();
    if (lVoids != null) {
      for (TLinIfcClosedShell item : lVoids) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcAdvancedFace(TLinIfcAdvancedFace aValue) {
    visitIfcFaceSurface(aValue);
  }

  @Override
  public void visitIfcAirTerminal(TLinIfcAirTerminal aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcAirTerminalBox(TLinIfcAirTerminalBox aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcAirTerminalBoxType(TLinIfcAirTerminalBoxType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcAirTerminalBoxTypeEnum(ELinIfcAirTerminalBoxTypeEnum aValue) {
  }

  @Override
  public void visitIfcAirTerminalType(TLinIfcAirTerminalType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcAirTerminalTypeEnum(ELinIfcAirTerminalTypeEnum aValue) {
  }

  @Override
  public void visitIfcAirToAirHeatRecovery(TLinIfcAirToAirHeatRecovery aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcAirToAirHeatRecoveryType(TLinIfcAirToAirHeatRecoveryType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcAirToAirHeatRecoveryTypeEnum(ELinIfcAirToAirHeatRecoveryTypeEnum aValue) {
  }

  @Override
  public void visitIfcAlarm(TLinIfcAlarm aValue) {
    visitIfcDistributionControlElement(aValue);
  }

  @Override
  public void visitIfcAlarmType(TLinIfcAlarmType aValue) {
    visitIfcDistributionControlElementType(aValue);
  }

  @Override
  public void visitIfcAlarmTypeEnum(ELinIfcAlarmTypeEnum aValue) {
  }

  @Override
  public void visitIfcAmountOfSubstanceMeasure(TLinIfcAmountOfSubstanceMeasure aValue) {
  }

  @Override
  public void visitIfcAnalysisModelTypeEnum(ELinIfcAnalysisModelTypeEnum aValue) {
  }

  @Override
  public void visitIfcAnalysisTheoryTypeEnum(ELinIfcAnalysisTheoryTypeEnum aValue) {
  }

  @Override
  public void visitIfcAngularVelocityMeasure(TLinIfcAngularVelocityMeasure aValue) {
  }

  @Override
  public void visitIfcAnnotation(TLinIfcAnnotation aValue) {
    visitIfcProduct(aValue);
  }

  @Override
  public void visitIfcAnnotationFillArea(TLinIfcAnnotationFillArea aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    ALinIfcCurve lOuterBoundary = aValue.getOuterBoundary();
    if (lOuterBoundary != null) {
      lOuterBoundary.accept(this);
    }
    Set<ALinIfcCurve> lInnerBoundaries = aValue.getInnerBoundaries();
    if (lInnerBoundaries != null) {
      for (ALinIfcCurve item : lInnerBoundaries) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcApplication(TLinIfcApplication aValue) {
    TLinIfcOrganization lApplicationDeveloper = aValue.getApplicationDeveloper();
    if (lApplicationDeveloper != null) {
      lApplicationDeveloper.accept(this);
    }
    TLinIfcLabel lVersion = aValue.getVersion();
    if (lVersion != null) {
      lVersion.accept(this);
    }
    TLinIfcLabel lApplicationFullName = aValue.getApplicationFullName();
    if (lApplicationFullName != null) {
      lApplicationFullName.accept(this);
    }
    TLinIfcIdentifier lApplicationIdentifier = aValue.getApplicationIdentifier();
    if (lApplicationIdentifier != null) {
      lApplicationIdentifier.accept(this);
    }
  }

  @Override
  public void visitIfcAppliedValue(TLinIfcAppliedValue aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    ILinIfcAppliedValueSelect lAppliedValue = aValue.getAppliedValue();
    if (lAppliedValue != null) {
      lAppliedValue.accept(this);
    }
    TLinIfcMeasureWithUnit lUnitBasis = aValue.getUnitBasis();
    if (lUnitBasis != null) {
      lUnitBasis.accept(this);
    }
    TLinIfcDate lApplicableDate = aValue.getApplicableDate();
    if (lApplicableDate != null) {
      lApplicableDate.accept(this);
    }
    TLinIfcDate lFixedUntilDate = aValue.getFixedUntilDate();
    if (lFixedUntilDate != null) {
      lFixedUntilDate.accept(this);
    }
    TLinIfcLabel lCategory = aValue.getCategory();
    if (lCategory != null) {
      lCategory.accept(this);
    }
    TLinIfcLabel lCondition = aValue.getCondition();
    if (lCondition != null) {
      lCondition.accept(this);
    }
    List<TLinIfcAppliedValue> lComponents = aValue.getComponents();
    if (lComponents != null) {
      for (TLinIfcAppliedValue item : lComponents) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcAppliedValueSelect(ILinIfcAppliedValueSelect aValue) {
  }

  @Override
  public void visitIfcApproval(TLinIfcApproval aValue) {
    TLinIfcIdentifier lIdentifier = aValue.getIdentifier();
    if (lIdentifier != null) {
      lIdentifier.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcDateTime lTimeOfApproval = aValue.getTimeOfApproval();
    if (lTimeOfApproval != null) {
      lTimeOfApproval.accept(this);
    }
    TLinIfcLabel lStatus = aValue.getStatus();
    if (lStatus != null) {
      lStatus.accept(this);
    }
    TLinIfcLabel lLevel = aValue.getLevel();
    if (lLevel != null) {
      lLevel.accept(this);
    }
    TLinIfcText lQualifier = aValue.getQualifier();
    if (lQualifier != null) {
      lQualifier.accept(this);
    }
    ILinIfcActorSelect lRequestingApproval = aValue.getRequestingApproval();
    if (lRequestingApproval != null) {
      lRequestingApproval.accept(this);
    }
    ILinIfcActorSelect lGivingApproval = aValue.getGivingApproval();
    if (lGivingApproval != null) {
      lGivingApproval.accept(this);
    }
  }

  @Override
  public void visitIfcApprovalRelationship(TLinIfcApprovalRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    TLinIfcApproval lRelatingApproval = aValue.getRelatingApproval();
    if (lRelatingApproval != null) {
      lRelatingApproval.accept(this);
    }
    Set<TLinIfcApproval> lRelatedApprovals = aValue.getRelatedApprovals();
    if (lRelatedApprovals != null) {
      for (TLinIfcApproval item : lRelatedApprovals) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcArbitraryClosedProfileDef(TLinIfcArbitraryClosedProfileDef aValue) {
    visitIfcProfileDef(aValue);
    ALinIfcCurve lOuterCurve = aValue.getOuterCurve();
    if (lOuterCurve != null) {
      lOuterCurve.accept(this);
    }
  }

  @Override
  public void visitIfcArbitraryOpenProfileDef(TLinIfcArbitraryOpenProfileDef aValue) {
    visitIfcProfileDef(aValue);
    ALinIfcBoundedCurve lCurve = aValue.getCurve();
    if (lCurve != null) {
      lCurve.accept(this);
    }
  }

  @Override
  public void visitIfcArbitraryProfileDefWithVoids(TLinIfcArbitraryProfileDefWithVoids aValue) {
    visitIfcArbitraryClosedProfileDef(aValue);
    Set<ALinIfcCurve> lInnerCurves = aValue.getInnerCurves();
    if (lInnerCurves != null) {
      for (ALinIfcCurve item : lInnerCurves) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcArcIndex(TLinIfcArcIndex aValue) {
  }

  @Override
  public void visitIfcAreaDensityMeasure(TLinIfcAreaDensityMeasure aValue) {
  }

  @Override
  public void visitIfcAreaMeasure(TLinIfcAreaMeasure aValue) {
  }

  @Override
  public void visitIfcArithmeticOperatorEnum(ELinIfcArithmeticOperatorEnum aValue) {
  }

  @Override
  public void visitIfcAssemblyPlaceEnum(ELinIfcAssemblyPlaceEnum aValue) {
  }

  @Override
  public void visitIfcAsset(TLinIfcAsset aValue) {
    visitIfcGroup(aValue);
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcCostValue lOriginalValue = aValue.getOriginalValue();
    if (lOriginalValue != null) {
      lOriginalValue.accept(this);
    }
    TLinIfcCostValue lCurrentValue = aValue.getCurrentValue();
    if (lCurrentValue != null) {
      lCurrentValue.accept(this);
    }
    TLinIfcCostValue lTotalReplacementCost = aValue.getTotalReplacementCost();
    if (lTotalReplacementCost != null) {
      lTotalReplacementCost.accept(this);
    }
    ILinIfcActorSelect lOwner = aValue.getOwner();
    if (lOwner != null) {
      lOwner.accept(this);
    }
    ILinIfcActorSelect lUser = aValue.getUser();
    if (lUser != null) {
      lUser.accept(this);
    }
    TLinIfcPerson lResponsiblePerson = aValue.getResponsiblePerson();
    if (lResponsiblePerson != null) {
      lResponsiblePerson.accept(this);
    }
    TLinIfcDate lIncorporationDate = aValue.getIncorporationDate();
    if (lIncorporationDate != null) {
      lIncorporationDate.accept(this);
    }
    TLinIfcCostValue lDepreciatedValue = aValue.getDepreciatedValue();
    if (lDepreciatedValue != null) {
      lDepreciatedValue.accept(this);
    }
  }

  @Override
  public void visitIfcAsymmetricIShapeProfileDef(TLinIfcAsymmetricIShapeProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lBottomFlangeWidth = aValue.getBottomFlangeWidth();
    if (lBottomFlangeWidth != null) {
      lBottomFlangeWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lOverallDepth = aValue.getOverallDepth();
    if (lOverallDepth != null) {
      lOverallDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWebThickness = aValue.getWebThickness();
    if (lWebThickness != null) {
      lWebThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lBottomFlangeThickness = aValue.getBottomFlangeThickness();
    if (lBottomFlangeThickness != null) {
      lBottomFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lBottomFlangeFilletRadius = aValue.getBottomFlangeFilletRadius();
    if (lBottomFlangeFilletRadius != null) {
      lBottomFlangeFilletRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTopFlangeWidth = aValue.getTopFlangeWidth();
    if (lTopFlangeWidth != null) {
      lTopFlangeWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTopFlangeThickness = aValue.getTopFlangeThickness();
    if (lTopFlangeThickness != null) {
      lTopFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lTopFlangeFilletRadius = aValue.getTopFlangeFilletRadius();
    if (lTopFlangeFilletRadius != null) {
      lTopFlangeFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lBottomFlangeEdgeRadius = aValue.getBottomFlangeEdgeRadius();
    if (lBottomFlangeEdgeRadius != null) {
      lBottomFlangeEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure lBottomFlangeSlope = aValue.getBottomFlangeSlope();
    if (lBottomFlangeSlope != null) {
      lBottomFlangeSlope.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lTopFlangeEdgeRadius = aValue.getTopFlangeEdgeRadius();
    if (lTopFlangeEdgeRadius != null) {
      lTopFlangeEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure lTopFlangeSlope = aValue.getTopFlangeSlope();
    if (lTopFlangeSlope != null) {
      lTopFlangeSlope.accept(this);
    }
  }

  @Override
  public void visitIfcAudioVisualAppliance(TLinIfcAudioVisualAppliance aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcAudioVisualApplianceType(TLinIfcAudioVisualApplianceType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcAudioVisualApplianceTypeEnum(ELinIfcAudioVisualApplianceTypeEnum aValue) {
  }

  @Override
  public void visitIfcAxis1Placement(TLinIfcAxis1Placement aValue) {
    visitIfcPlacement(aValue);
    TLinIfcDirection lAxis = aValue.getAxis();
    if (lAxis != null) {
      lAxis.accept(this);
    }
  }

  @Override
  public void visitIfcAxis2Placement(ILinIfcAxis2Placement aValue) {
  }

  @Override
  public void visitIfcAxis2Placement2D(TLinIfcAxis2Placement2D aValue) {
    visitIfcPlacement(aValue);
    TLinIfcDirection lRefDirection = aValue.getRefDirection();
    if (lRefDirection != null) {
      lRefDirection.accept(this);
    }
  }

  @Override
  public void visitIfcAxis2Placement3D(TLinIfcAxis2Placement3D aValue) {
    visitIfcPlacement(aValue);
    TLinIfcDirection lAxis = aValue.getAxis();
    if (lAxis != null) {
      lAxis.accept(this);
    }
    TLinIfcDirection lRefDirection = aValue.getRefDirection();
    if (lRefDirection != null) {
      lRefDirection.accept(this);
    }
  }

  @Override
  public void visitIfcBeam(TLinIfcBeam aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcBeamStandardCase(TLinIfcBeamStandardCase aValue) {
    visitIfcBeam(aValue);
  }

  @Override
  public void visitIfcBeamType(TLinIfcBeamType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcBeamTypeEnum(ELinIfcBeamTypeEnum aValue) {
  }

  @Override
  public void visitIfcBenchmarkEnum(ELinIfcBenchmarkEnum aValue) {
  }

  @Override
  public void visitIfcBendingParameterSelect(ILinIfcBendingParameterSelect aValue) {
  }

  @Override
  public void visitIfcBinary(TLinIfcBinary aValue) {
  }

  @Override
  public void visitIfcBlobTexture(TLinIfcBlobTexture aValue) {
    visitIfcSurfaceTexture(aValue);
    TLinIfcIdentifier lRasterFormat = aValue.getRasterFormat();
    if (lRasterFormat != null) {
      lRasterFormat.accept(this);
    }
    TLinIfcBinary lRasterCode = aValue.getRasterCode();
    if (lRasterCode != null) {
      lRasterCode.accept(this);
    }
  }

  @Override
  public void visitIfcBlock(TLinIfcBlock aValue) {
    visitIfcCsgPrimitive3D(aValue);
    TLinIfcPositiveLengthMeasure lXLength = aValue.getXLength();
    if (lXLength != null) {
      lXLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure lYLength = aValue.getYLength();
    if (lYLength != null) {
      lYLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure lZLength = aValue.getZLength();
    if (lZLength != null) {
      lZLength.accept(this);
    }
  }

  @Override
  public void visitIfcBoiler(TLinIfcBoiler aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcBoilerType(TLinIfcBoilerType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcBoilerTypeEnum(ELinIfcBoilerTypeEnum aValue) {
  }

  @Override
  public void visitIfcBoolean(TLinIfcBoolean aValue) {
  }

  @Override
  public void visitIfcBooleanClippingResult(TLinIfcBooleanClippingResult aValue) {
    visitIfcBooleanResult(aValue);
  }

  @Override
  public void visitIfcBooleanOperand(ILinIfcBooleanOperand aValue) {
  }

  @Override
  public void visitIfcBooleanOperator(ELinIfcBooleanOperator aValue) {
  }

  @Override
  public void visitIfcBooleanResult(TLinIfcBooleanResult aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    ILinIfcBooleanOperand lFirstOperand = aValue.getFirstOperand();
    if (lFirstOperand != null) {
      lFirstOperand.accept(this);
    }
    ILinIfcBooleanOperand lSecondOperand = aValue.getSecondOperand();
    if (lSecondOperand != null) {
      lSecondOperand.accept(this);
    }
  }

  @Override
  public void visitIfcBoundaryCondition(ALinIfcBoundaryCondition aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcBoundaryCurve(TLinIfcBoundaryCurve aValue) {
    visitIfcCompositeCurveOnSurface(aValue);
  }

  @Override
  public void visitIfcBoundaryEdgeCondition(TLinIfcBoundaryEdgeCondition aValue) {
    visitIfcBoundaryCondition(aValue);
    ILinIfcModulusOfTranslationalSubgradeReactionSelect lTranslationalStiffnessByLengthX = aValue.getTranslationalStiffnessByLengthX();
    if (lTranslationalStiffnessByLengthX != null) {
      lTranslationalStiffnessByLengthX.accept(this);
    }
    ILinIfcModulusOfTranslationalSubgradeReactionSelect lTranslationalStiffnessByLengthY = aValue.getTranslationalStiffnessByLengthY();
    if (lTranslationalStiffnessByLengthY != null) {
      lTranslationalStiffnessByLengthY.accept(this);
    }
    ILinIfcModulusOfTranslationalSubgradeReactionSelect lTranslationalStiffnessByLengthZ = aValue.getTranslationalStiffnessByLengthZ();
    if (lTranslationalStiffnessByLengthZ != null) {
      lTranslationalStiffnessByLengthZ.accept(this);
    }
    ILinIfcModulusOfRotationalSubgradeReactionSelect lRotationalStiffnessByLengthX = aValue.getRotationalStiffnessByLengthX();
    if (lRotationalStiffnessByLengthX != null) {
      lRotationalStiffnessByLengthX.accept(this);
    }
    ILinIfcModulusOfRotationalSubgradeReactionSelect lRotationalStiffnessByLengthY = aValue.getRotationalStiffnessByLengthY();
    if (lRotationalStiffnessByLengthY != null) {
      lRotationalStiffnessByLengthY.accept(this);
    }
    ILinIfcModulusOfRotationalSubgradeReactionSelect lRotationalStiffnessByLengthZ = aValue.getRotationalStiffnessByLengthZ();
    if (lRotationalStiffnessByLengthZ != null) {
      lRotationalStiffnessByLengthZ.accept(this);
    }
  }

  @Override
  public void visitIfcBoundaryFaceCondition(TLinIfcBoundaryFaceCondition aValue) {
    visitIfcBoundaryCondition(aValue);
    ILinIfcModulusOfSubgradeReactionSelect lTranslationalStiffnessByAreaX = aValue.getTranslationalStiffnessByAreaX();
    if (lTranslationalStiffnessByAreaX != null) {
      lTranslationalStiffnessByAreaX.accept(this);
    }
    ILinIfcModulusOfSubgradeReactionSelect lTranslationalStiffnessByAreaY = aValue.getTranslationalStiffnessByAreaY();
    if (lTranslationalStiffnessByAreaY != null) {
      lTranslationalStiffnessByAreaY.accept(this);
    }
    ILinIfcModulusOfSubgradeReactionSelect lTranslationalStiffnessByAreaZ = aValue.getTranslationalStiffnessByAreaZ();
    if (lTranslationalStiffnessByAreaZ != null) {
      lTranslationalStiffnessByAreaZ.accept(this);
    }
  }

  @Override
  public void visitIfcBoundaryNodeCondition(TLinIfcBoundaryNodeCondition aValue) {
    visitIfcBoundaryCondition(aValue);
    ILinIfcTranslationalStiffnessSelect lTranslationalStiffnessX = aValue.getTranslationalStiffnessX();
    if (lTranslationalStiffnessX != null) {
      lTranslationalStiffnessX.accept(this);
    }
    ILinIfcTranslationalStiffnessSelect lTranslationalStiffnessY = aValue.getTranslationalStiffnessY();
    if (lTranslationalStiffnessY != null) {
      lTranslationalStiffnessY.accept(this);
    }
    ILinIfcTranslationalStiffnessSelect lTranslationalStiffnessZ = aValue.getTranslationalStiffnessZ();
    if (lTranslationalStiffnessZ != null) {
      lTranslationalStiffnessZ.accept(this);
    }
    ILinIfcRotationalStiffnessSelect lRotationalStiffnessX = aValue.getRotationalStiffnessX();
    if (lRotationalStiffnessX != null) {
      lRotationalStiffnessX.accept(this);
    }
    ILinIfcRotationalStiffnessSelect lRotationalStiffnessY = aValue.getRotationalStiffnessY();
    if (lRotationalStiffnessY != null) {
      lRotationalStiffnessY.accept(this);
    }
    ILinIfcRotationalStiffnessSelect lRotationalStiffnessZ = aValue.getRotationalStiffnessZ();
    if (lRotationalStiffnessZ != null) {
      lRotationalStiffnessZ.accept(this);
    }
  }

  @Override
  public void visitIfcBoundaryNodeConditionWarping(TLinIfcBoundaryNodeConditionWarping aValue) {
    visitIfcBoundaryNodeCondition(aValue);
    ILinIfcWarpingStiffnessSelect lWarpingStiffness = aValue.getWarpingStiffness();
    if (lWarpingStiffness != null) {
      lWarpingStiffness.accept(this);
    }
  }

  @Override
  public void visitIfcBoundedCurve(ALinIfcBoundedCurve aValue) {
    visitIfcCurve(aValue);
  }

  @Override
  public void visitIfcBoundedSurface(ALinIfcBoundedSurface aValue) {
    visitIfcSurface(aValue);
  }

  @Override
  public void visitIfcBoundingBox(TLinIfcBoundingBox aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcCartesianPoint lCorner = aValue.getCorner();
    if (lCorner != null) {
      lCorner.accept(this);
    }
    TLinIfcPositiveLengthMeasure lXDim = aValue.getXDim();
    if (lXDim != null) {
      lXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure lYDim = aValue.getYDim();
    if (lYDim != null) {
      lYDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure lZDim = aValue.getZDim();
    if (lZDim != null) {
      lZDim.accept(this);
    }
  }

  @Override
  public void visitIfcBoxAlignment(TLinIfcBoxAlignment aValue) {
    visitIfcLabel(aValue);
  }

  @Override
  public void visitIfcBoxedHalfSpace(TLinIfcBoxedHalfSpace aValue) {
    visitIfcHalfSpaceSolid(aValue);
    TLinIfcBoundingBox lEnclosure = aValue.getEnclosure();
    if (lEnclosure != null) {
      lEnclosure.accept(this);
    }
  }

  @Override
  public void visitIfcBSplineCurve(ALinIfcBSplineCurve aValue) {
    visitIfcBoundedCurve(aValue);
    TLinIfcInteger lDegree = aValue.getDegree();
    if (lDegree != null) {
      lDegree.accept(this);
    }
    List<TLinIfcCartesianPoint> lControlPointsList = aValue.getControlPointsList();
    if (lControlPointsList != null) {
      for (TLinIfcCartesianPoint item : lControlPointsList) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLogical lClosedCurve = aValue.getClosedCurve();
    if (lClosedCurve != null) {
      lClosedCurve.accept(this);
    }
    TLinIfcLogical lSelfIntersect = aValue.getSelfIntersect();
    if (lSelfIntersect != null) {
      lSelfIntersect.accept(this);
    }
  }

  @Override
  public void visitIfcBSplineCurveForm(ELinIfcBSplineCurveForm aValue) {
  }

  @Override
  public void visitIfcBSplineCurveWithKnots(TLinIfcBSplineCurveWithKnots aValue) {
    visitIfcBSplineCurve(aValue);
    List<TLinIfcInteger> lKnotMultiplicities = aValue.getKnotMultiplicities();
    if (lKnotMultiplicities != null) {
      for (TLinIfcInteger item : lKnotMultiplicities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcParameterValue> lKnots = aValue.getKnots();
    if (lKnots != null) {
      for (TLinIfcParameterValue item : lKnots) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcBSplineSurface(ALinIfcBSplineSurface aValue) {
    visitIfcBoundedSurface(aValue);
    TLinIfcInteger lUDegree = aValue.getUDegree();
    if (lUDegree != null) {
      lUDegree.accept(this);
    }
    TLinIfcInteger lVDegree = aValue.getVDegree();
    if (lVDegree != null) {
      lVDegree.accept(this);
    }
    List<List<TLinIfcCartesianPoint>> lControlPointsList = aValue.getControlPointsList();
    if (lControlPointsList != null) {
      for (List<TLinIfcCartesianPoint> items : lControlPointsList) {
        if (items != null) {
          for (TLinIfcCartesianPoint item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
    TLinIfcLogical lUClosed = aValue.getUClosed();
    if (lUClosed != null) {
      lUClosed.accept(this);
    }
    TLinIfcLogical lVClosed = aValue.getVClosed();
    if (lVClosed != null) {
      lVClosed.accept(this);
    }
    TLinIfcLogical lSelfIntersect = aValue.getSelfIntersect();
    if (lSelfIntersect != null) {
      lSelfIntersect.accept(this);
    }
  }

  @Override
  public void visitIfcBSplineSurfaceForm(ELinIfcBSplineSurfaceForm aValue) {
  }

  @Override
  public void visitIfcBSplineSurfaceWithKnots(TLinIfcBSplineSurfaceWithKnots aValue) {
    visitIfcBSplineSurface(aValue);
    List<TLinIfcInteger> lUMultiplicities = aValue.getUMultiplicities();
    if (lUMultiplicities != null) {
      for (TLinIfcInteger item : lUMultiplicities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcInteger> lVMultiplicities = aValue.getVMultiplicities();
    if (lVMultiplicities != null) {
      for (TLinIfcInteger item : lVMultiplicities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcParameterValue> lUKnots = aValue.getUKnots();
    if (lUKnots != null) {
      for (TLinIfcParameterValue item : lUKnots) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcParameterValue> lVKnots = aValue.getVKnots();
    if (lVKnots != null) {
      for (TLinIfcParameterValue item : lVKnots) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcBuilding(TLinIfcBuilding aValue) {
    visitIfcSpatialStructureElement(aValue);
    TLinIfcLengthMeasure lElevationOfRefHeight = aValue.getElevationOfRefHeight();
    if (lElevationOfRefHeight != null) {
      lElevationOfRefHeight.accept(this);
    }
    TLinIfcLengthMeasure lElevationOfTerrain = aValue.getElevationOfTerrain();
    if (lElevationOfTerrain != null) {
      lElevationOfTerrain.accept(this);
    }
    TLinIfcPostalAddress lBuildingAddress = aValue.getBuildingAddress();
    if (lBuildingAddress != null) {
      lBuildingAddress.accept(this);
    }
  }

  @Override
  public void visitIfcBuildingElement(ALinIfcBuildingElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcBuildingElementPart(TLinIfcBuildingElementPart aValue) {
    visitIfcElementComponent(aValue);
  }

  @Override
  public void visitIfcBuildingElementPartType(TLinIfcBuildingElementPartType aValue) {
    visitIfcElementComponentType(aValue);
  }

  @Override
  public void visitIfcBuildingElementPartTypeEnum(ELinIfcBuildingElementPartTypeEnum aValue) {
  }

  @Override
  public void visitIfcBuildingElementProxy(TLinIfcBuildingElementProxy aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcBuildingElementProxyType(TLinIfcBuildingElementProxyType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcBuildingElementProxyTypeEnum(ELinIfcBuildingElementProxyTypeEnum aValue) {
  }

  @Override
  public void visitIfcBuildingElementType(ALinIfcBuildingElementType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcBuildingStorey(TLinIfcBuildingStorey aValue) {
    visitIfcSpatialStructureElement(aValue);
    TLinIfcLengthMeasure lElevation = aValue.getElevation();
    if (lElevation != null) {
      lElevation.accept(this);
    }
  }

  @Override
  public void visitIfcBuildingSystem(TLinIfcBuildingSystem aValue) {
    visitIfcSystem(aValue);
    TLinIfcLabel lLongName = aValue.getLongName();
    if (lLongName != null) {
      lLongName.accept(this);
    }
  }

  @Override
  public void visitIfcBuildingSystemTypeEnum(ELinIfcBuildingSystemTypeEnum aValue) {
  }

  @Override
  public void visitIfcBurner(TLinIfcBurner aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcBurnerType(TLinIfcBurnerType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcBurnerTypeEnum(ELinIfcBurnerTypeEnum aValue) {
  }

  @Override
  public void visitIfcCableCarrierFitting(TLinIfcCableCarrierFitting aValue) {
    visitIfcFlowFitting(aValue);
  }

  @Override
  public void visitIfcCableCarrierFittingType(TLinIfcCableCarrierFittingType aValue) {
    visitIfcFlowFittingType(aValue);
  }

  @Override
  public void visitIfcCableCarrierFittingTypeEnum(ELinIfcCableCarrierFittingTypeEnum aValue) {
  }

  @Override
  public void visitIfcCableCarrierSegment(TLinIfcCableCarrierSegment aValue) {
    visitIfcFlowSegment(aValue);
  }

  @Override
  public void visitIfcCableCarrierSegmentType(TLinIfcCableCarrierSegmentType aValue) {
    visitIfcFlowSegmentType(aValue);
  }

  @Override
  public void visitIfcCableCarrierSegmentTypeEnum(ELinIfcCableCarrierSegmentTypeEnum aValue) {
  }

  @Override
  public void visitIfcCableFitting(TLinIfcCableFitting aValue) {
    visitIfcFlowFitting(aValue);
  }

  @Override
  public void visitIfcCableFittingType(TLinIfcCableFittingType aValue) {
    visitIfcFlowFittingType(aValue);
  }

  @Override
  public void visitIfcCableFittingTypeEnum(ELinIfcCableFittingTypeEnum aValue) {
  }

  @Override
  public void visitIfcCableSegment(TLinIfcCableSegment aValue) {
    visitIfcFlowSegment(aValue);
  }

  @Override
  public void visitIfcCableSegmentType(TLinIfcCableSegmentType aValue) {
    visitIfcFlowSegmentType(aValue);
  }

  @Override
  public void visitIfcCableSegmentTypeEnum(ELinIfcCableSegmentTypeEnum aValue) {
  }

  @Override
  public void visitIfcCardinalPointReference(TLinIfcCardinalPointReference aValue) {
  }

  @Override
  public void visitIfcCartesianPoint(TLinIfcCartesianPoint aValue) {
    visitIfcPoint(aValue);
    List<TLinIfcLengthMeasure> lCoordinates = aValue.getCoordinates();
    if (lCoordinates != null) {
      for (TLinIfcLengthMeasure item : lCoordinates) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcCartesianPointList(ALinIfcCartesianPointList aValue) {
    visitIfcGeometricRepresentationItem(aValue);
  }

  @Override
  public void visitIfcCartesianPointList2D(TLinIfcCartesianPointList2D aValue) {
    visitIfcCartesianPointList(aValue);
    List<List<TLinIfcLengthMeasure>> lCoordList = aValue.getCoordList();
    if (lCoordList != null) {
      for (List<TLinIfcLengthMeasure> items : lCoordList) {
        if (items != null) {
          for (TLinIfcLengthMeasure item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcCartesianPointList3D(TLinIfcCartesianPointList3D aValue) {
    visitIfcCartesianPointList(aValue);
    List<List<TLinIfcLengthMeasure>> lCoordList = aValue.getCoordList();
    if (lCoordList != null) {
      for (List<TLinIfcLengthMeasure> items : lCoordList) {
        if (items != null) {
          for (TLinIfcLengthMeasure item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator(ALinIfcCartesianTransformationOperator aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcDirection lAxis1 = aValue.getAxis1();
    if (lAxis1 != null) {
      lAxis1.accept(this);
    }
    TLinIfcDirection lAxis2 = aValue.getAxis2();
    if (lAxis2 != null) {
      lAxis2.accept(this);
    }
    TLinIfcCartesianPoint lLocalOrigin = aValue.getLocalOrigin();
    if (lLocalOrigin != null) {
      lLocalOrigin.accept(this);
    }
    TLinIfcReal lScale = aValue.getScale();
    if (lScale != null) {
      lScale.accept(this);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator2D(TLinIfcCartesianTransformationOperator2D aValue) {
    visitIfcCartesianTransformationOperator(aValue);
  }

  @Override
  public void visitIfcCartesianTransformationOperator2DnonUniform(TLinIfcCartesianTransformationOperator2DnonUniform aValue) {
    visitIfcCartesianTransformationOperator2D(aValue);
    TLinIfcReal lScale2 = aValue.getScale2();
    if (lScale2 != null) {
      lScale2.accept(this);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator3D(TLinIfcCartesianTransformationOperator3D aValue) {
    visitIfcCartesianTransformationOperator(aValue);
    TLinIfcDirection lAxis3 = aValue.getAxis3();
    if (lAxis3 != null) {
      lAxis3.accept(this);
    }
  }

  @Override
  public void visitIfcCartesianTransformationOperator3DnonUniform(TLinIfcCartesianTransformationOperator3DnonUniform aValue) {
    visitIfcCartesianTransformationOperator3D(aValue);
    TLinIfcReal lScale2 = aValue.getScale2();
    if (lScale2 != null) {
      lScale2.accept(this);
    }
    TLinIfcReal lScale3 = aValue.getScale3();
    if (lScale3 != null) {
      lScale3.accept(this);
    }
  }

  @Override
  public void visitIfcCenterLineProfileDef(TLinIfcCenterLineProfileDef aValue) {
    visitIfcArbitraryOpenProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lThickness = aValue.getThickness();
    if (lThickness != null) {
      lThickness.accept(this);
    }
  }

  @Override
  public void visitIfcChangeActionEnum(ELinIfcChangeActionEnum aValue) {
  }

  @Override
  public void visitIfcChiller(TLinIfcChiller aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcChillerType(TLinIfcChillerType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcChillerTypeEnum(ELinIfcChillerTypeEnum aValue) {
  }

  @Override
  public void visitIfcChimney(TLinIfcChimney aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcChimneyType(TLinIfcChimneyType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcChimneyTypeEnum(ELinIfcChimneyTypeEnum aValue) {
  }

  @Override
  public void visitIfcCircle(TLinIfcCircle aValue) {
    visitIfcConic(aValue);
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
  }

  @Override
  public void visitIfcCircleHollowProfileDef(TLinIfcCircleHollowProfileDef aValue) {
    visitIfcCircleProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lWallThickness = aValue.getWallThickness();
    if (lWallThickness != null) {
      lWallThickness.accept(this);
    }
  }

  @Override
  public void visitIfcCircleProfileDef(TLinIfcCircleProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
  }

  @Override
  public void visitIfcCivilElement(TLinIfcCivilElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcCivilElementType(TLinIfcCivilElementType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcClassification(TLinIfcClassification aValue) {
    visitIfcExternalInformation(aValue);
    TLinIfcLabel lSource = aValue.getSource();
    if (lSource != null) {
      lSource.accept(this);
    }
    TLinIfcLabel lEdition = aValue.getEdition();
    if (lEdition != null) {
      lEdition.accept(this);
    }
    TLinIfcDate lEditionDate = aValue.getEditionDate();
    if (lEditionDate != null) {
      lEditionDate.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    List<TLinIfcIdentifier> lReferenceTokens = aValue.getReferenceTokens();
    if (lReferenceTokens != null) {
      for (TLinIfcIdentifier item : lReferenceTokens) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcClassificationReference(TLinIfcClassificationReference aValue) {
    visitIfcExternalReference(aValue);
    ILinIfcClassificationReferenceSelect lReferencedSource = aValue.getReferencedSource();
    if (lReferencedSource != null) {
      lReferencedSource.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcIdentifier lSort = aValue.getSort();
    if (lSort != null) {
      lSort.accept(this);
    }
  }

  @Override
  public void visitIfcClassificationReferenceSelect(ILinIfcClassificationReferenceSelect aValue) {
  }

  @Override
  public void visitIfcClassificationSelect(ILinIfcClassificationSelect aValue) {
  }

  @Override
  public void visitIfcClosedShell(TLinIfcClosedShell aValue) {
    visitIfcConnectedFaceSet(aValue);
  }

  @Override
  public void visitIfcCoil(TLinIfcCoil aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcCoilType(TLinIfcCoilType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcCoilTypeEnum(ELinIfcCoilTypeEnum aValue) {
  }

  @Override
  public void visitIfcColour(ILinIfcColour aValue) {
  }

  @Override
  public void visitIfcColourOrFactor(ILinIfcColourOrFactor aValue) {
  }

  @Override
  public void visitIfcColourRgb(TLinIfcColourRgb aValue) {
    visitIfcColourSpecification(aValue);
    TLinIfcNormalisedRatioMeasure lRed = aValue.getRed();
    if (lRed != null) {
      lRed.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lGreen = aValue.getGreen();
    if (lGreen != null) {
      lGreen.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lBlue = aValue.getBlue();
    if (lBlue != null) {
      lBlue.accept(this);
    }
  }

  @Override
  public void visitIfcColourRgbList(TLinIfcColourRgbList aValue) {
    visitIfcPresentationItem(aValue);
    List<List<TLinIfcNormalisedRatioMeasure>> lColourList = aValue.getColourList();
    if (lColourList != null) {
      for (List<TLinIfcNormalisedRatioMeasure> items : lColourList) {
        if (items != null) {
          for (TLinIfcNormalisedRatioMeasure item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcColourSpecification(ALinIfcColourSpecification aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcColumn(TLinIfcColumn aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcColumnStandardCase(TLinIfcColumnStandardCase aValue) {
    visitIfcColumn(aValue);
  }

  @Override
  public void visitIfcColumnType(TLinIfcColumnType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcColumnTypeEnum(ELinIfcColumnTypeEnum aValue) {
  }

  @Override
  public void visitIfcCommunicationsAppliance(TLinIfcCommunicationsAppliance aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcCommunicationsApplianceType(TLinIfcCommunicationsApplianceType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcCommunicationsApplianceTypeEnum(ELinIfcCommunicationsApplianceTypeEnum aValue) {
  }

  @Override
  public void visitIfcComplexNumber(TLinIfcComplexNumber aValue) {
  }

  @Override
  public void visitIfcComplexProperty(TLinIfcComplexProperty aValue) {
    visitIfcProperty(aValue);
    TLinIfcIdentifier lUsageName = aValue.getUsageName();
    if (lUsageName != null) {
      lUsageName.accept(this);
    }
    Set<ALinIfcProperty> lHasProperties = aValue.getHasProperties();
    if (lHasProperties != null) {
      for (ALinIfcProperty item : lHasProperties) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcComplexPropertyTemplate(TLinIfcComplexPropertyTemplate aValue) {
    visitIfcPropertyTemplate(aValue);
    TLinIfcLabel lUsageName = aValue.getUsageName();
    if (lUsageName != null) {
      lUsageName.accept(this);
    }
    Set<ALinIfcPropertyTemplate> lHasPropertyTemplates = aValue.getHasPropertyTemplates();
    if (lHasPropertyTemplates != null) {
      for (ALinIfcPropertyTemplate item : lHasPropertyTemplates) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcComplexPropertyTemplateTypeEnum(ELinIfcComplexPropertyTemplateTypeEnum aValue) {
  }

  @Override
  public void visitIfcCompositeCurve(TLinIfcCompositeCurve aValue) {
    visitIfcBoundedCurve(aValue);
    List<TLinIfcCompositeCurveSegment> lSegments = aValue.getSegments();
    if (lSegments != null) {
      for (TLinIfcCompositeCurveSegment item : lSegments) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLogical lSelfIntersect = aValue.getSelfIntersect();
    if (lSelfIntersect != null) {
      lSelfIntersect.accept(this);
    }
  }

  @Override
  public void visitIfcCompositeCurveOnSurface(TLinIfcCompositeCurveOnSurface aValue) {
    visitIfcCompositeCurve(aValue);
  }

  @Override
  public void visitIfcCompositeCurveSegment(TLinIfcCompositeCurveSegment aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcBoolean lSameSense = aValue.getSameSense();
    if (lSameSense != null) {
      lSameSense.accept(this);
    }
    ALinIfcCurve lParentCurve = aValue.getParentCurve();
    if (lParentCurve != null) {
      lParentCurve.accept(this);
    }
  }

  @Override
  public void visitIfcCompositeProfileDef(TLinIfcCompositeProfileDef aValue) {
    visitIfcProfileDef(aValue);
    Set<TLinIfcProfileDef> lProfiles = aValue.getProfiles();
    if (lProfiles != null) {
      for (TLinIfcProfileDef item : lProfiles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lLabel = aValue.getLabel();
    if (lLabel != null) {
      lLabel.accept(this);
    }
  }

  @Override
  public void visitIfcCompoundPlaneAngleMeasure(TLinIfcCompoundPlaneAngleMeasure aValue) {
  }

  @Override
  public void visitIfcCompressor(TLinIfcCompressor aValue) {
    visitIfcFlowMovingDevice(aValue);
  }

  @Override
  public void visitIfcCompressorType(TLinIfcCompressorType aValue) {
    visitIfcFlowMovingDeviceType(aValue);
  }

  @Override
  public void visitIfcCompressorTypeEnum(ELinIfcCompressorTypeEnum aValue) {
  }

  @Override
  public void visitIfcCondenser(TLinIfcCondenser aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcCondenserType(TLinIfcCondenserType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcCondenserTypeEnum(ELinIfcCondenserTypeEnum aValue) {
  }

  @Override
  public void visitIfcConic(ALinIfcConic aValue) {
    visitIfcCurve(aValue);
    ILinIfcAxis2Placement lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
  }

  @Override
  public void visitIfcConnectedFaceSet(TLinIfcConnectedFaceSet aValue) {
    visitIfcTopologicalRepresentationItem(aValue);
    Set<TLinIfcFace> lCfsFaces = aValue.getCfsFaces();
    if (lCfsFaces != null) {
      for (TLinIfcFace item : lCfsFaces) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcConnectionCurveGeometry(TLinIfcConnectionCurveGeometry aValue) {
    visitIfcConnectionGeometry(aValue);
    ILinIfcCurveOrEdgeCurve lCurveOnRelatingElement = aValue.getCurveOnRelatingElement();
    if (lCurveOnRelatingElement != null) {
      lCurveOnRelatingElement.accept(this);
    }
    ILinIfcCurveOrEdgeCurve lCurveOnRelatedElement = aValue.getCurveOnRelatedElement();
    if (lCurveOnRelatedElement != null) {
      lCurveOnRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcConnectionGeometry(ALinIfcConnectionGeometry aValue) {
  }

  @Override
  public void visitIfcConnectionPointEccentricity(TLinIfcConnectionPointEccentricity aValue) {
    visitIfcConnectionPointGeometry(aValue);
    TLinIfcLengthMeasure lEccentricityInX = aValue.getEccentricityInX();
    if (lEccentricityInX != null) {
      lEccentricityInX.accept(this);
    }
    TLinIfcLengthMeasure lEccentricityInY = aValue.getEccentricityInY();
    if (lEccentricityInY != null) {
      lEccentricityInY.accept(this);
    }
    TLinIfcLengthMeasure lEccentricityInZ = aValue.getEccentricityInZ();
    if (lEccentricityInZ != null) {
      lEccentricityInZ.accept(this);
    }
  }

  @Override
  public void visitIfcConnectionPointGeometry(TLinIfcConnectionPointGeometry aValue) {
    visitIfcConnectionGeometry(aValue);
    ILinIfcPointOrVertexPoint lPointOnRelatingElement = aValue.getPointOnRelatingElement();
    if (lPointOnRelatingElement != null) {
      lPointOnRelatingElement.accept(this);
    }
    ILinIfcPointOrVertexPoint lPointOnRelatedElement = aValue.getPointOnRelatedElement();
    if (lPointOnRelatedElement != null) {
      lPointOnRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcConnectionSurfaceGeometry(TLinIfcConnectionSurfaceGeometry aValue) {
    visitIfcConnectionGeometry(aValue);
    ILinIfcSurfaceOrFaceSurface lSurfaceOnRelatingElement = aValue.getSurfaceOnRelatingElement();
    if (lSurfaceOnRelatingElement != null) {
      lSurfaceOnRelatingElement.accept(this);
    }
    ILinIfcSurfaceOrFaceSurface lSurfaceOnRelatedElement = aValue.getSurfaceOnRelatedElement();
    if (lSurfaceOnRelatedElement != null) {
      lSurfaceOnRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcConnectionTypeEnum(ELinIfcConnectionTypeEnum aValue) {
  }

  @Override
  public void visitIfcConnectionVolumeGeometry(TLinIfcConnectionVolumeGeometry aValue) {
    visitIfcConnectionGeometry(aValue);
    ILinIfcSolidOrShell lVolumeOnRelatingElement = aValue.getVolumeOnRelatingElement();
    if (lVolumeOnRelatingElement != null) {
      lVolumeOnRelatingElement.accept(this);
    }
    ILinIfcSolidOrShell lVolumeOnRelatedElement = aValue.getVolumeOnRelatedElement();
    if (lVolumeOnRelatedElement != null) {
      lVolumeOnRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcConstraint(ALinIfcConstraint aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcLabel lConstraintSource = aValue.getConstraintSource();
    if (lConstraintSource != null) {
      lConstraintSource.accept(this);
    }
    ILinIfcActorSelect lCreatingActor = aValue.getCreatingActor();
    if (lCreatingActor != null) {
      lCreatingActor.accept(this);
    }
    TLinIfcDateTime lCreationTime = aValue.getCreationTime();
    if (lCreationTime != null) {
      lCreationTime.accept(this);
    }
    TLinIfcLabel lUserDefinedGrade = aValue.getUserDefinedGrade();
    if (lUserDefinedGrade != null) {
      lUserDefinedGrade.accept(this);
    }
  }

  @Override
  public void visitIfcConstraintEnum(ELinIfcConstraintEnum aValue) {
  }

  @Override
  public void visitIfcConstructionEquipmentResource(TLinIfcConstructionEquipmentResource aValue) {
    visitIfcConstructionResource(aValue);
  }

  @Override
  public void visitIfcConstructionEquipmentResourceType(TLinIfcConstructionEquipmentResourceType aValue) {
    visitIfcConstructionResourceType(aValue);
  }

  @Override
  public void visitIfcConstructionEquipmentResourceTypeEnum(ELinIfcConstructionEquipmentResourceTypeEnum aValue) {
  }

  @Override
  public void visitIfcConstructionMaterialResource(TLinIfcConstructionMaterialResource aValue) {
    visitIfcConstructionResource(aValue);
  }

  @Override
  public void visitIfcConstructionMaterialResourceType(TLinIfcConstructionMaterialResourceType aValue) {
    visitIfcConstructionResourceType(aValue);
  }

  @Override
  public void visitIfcConstructionMaterialResourceTypeEnum(ELinIfcConstructionMaterialResourceTypeEnum aValue) {
  }

  @Override
  public void visitIfcConstructionProductResource(TLinIfcConstructionProductResource aValue) {
    visitIfcConstructionResource(aValue);
  }

  @Override
  public void visitIfcConstructionProductResourceType(TLinIfcConstructionProductResourceType aValue) {
    visitIfcConstructionResourceType(aValue);
  }

  @Override
  public void visitIfcConstructionProductResourceTypeEnum(ELinIfcConstructionProductResourceTypeEnum aValue) {
  }

  @Override
  public void visitIfcConstructionResource(ALinIfcConstructionResource aValue) {
    visitIfcResource(aValue);
    TLinIfcResourceTime lUsage = aValue.getUsage();
    if (lUsage != null) {
      lUsage.accept(this);
    }
    List<TLinIfcAppliedValue> lBaseCosts = aValue.getBaseCosts();
    if (lBaseCosts != null) {
      for (TLinIfcAppliedValue item : lBaseCosts) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ALinIfcPhysicalQuantity lBaseQuantity = aValue.getBaseQuantity();
    if (lBaseQuantity != null) {
      lBaseQuantity.accept(this);
    }
  }

  @Override
  public void visitIfcConstructionResourceType(ALinIfcConstructionResourceType aValue) {
    visitIfcTypeResource(aValue);
    List<TLinIfcAppliedValue> lBaseCosts = aValue.getBaseCosts();
    if (lBaseCosts != null) {
      for (TLinIfcAppliedValue item : lBaseCosts) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ALinIfcPhysicalQuantity lBaseQuantity = aValue.getBaseQuantity();
    if (lBaseQuantity != null) {
      lBaseQuantity.accept(this);
    }
  }

  @Override
  public void visitIfcContext(ALinIfcContext aValue) {
    visitIfcObjectDefinition(aValue);
    TLinIfcLabel lObjectType = aValue.getObjectType();
    if (lObjectType != null) {
      lObjectType.accept(this);
    }
    TLinIfcLabel lLongName = aValue.getLongName();
    if (lLongName != null) {
      lLongName.accept(this);
    }
    TLinIfcLabel lPhase = aValue.getPhase();
    if (lPhase != null) {
      lPhase.accept(this);
    }
    Set<ALinIfcRepresentationContext> lRepresentationContexts = aValue.getRepresentationContexts();
    if (lRepresentationContexts != null) {
      for (ALinIfcRepresentationContext item : lRepresentationContexts) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcUnitAssignment lUnitsInContext = aValue.getUnitsInContext();
    if (lUnitsInContext != null) {
      lUnitsInContext.accept(this);
    }
  }

  @Override
  public void visitIfcContextDependentMeasure(TLinIfcContextDependentMeasure aValue) {
  }

  @Override
  public void visitIfcContextDependentUnit(TLinIfcContextDependentUnit aValue) {
    visitIfcNamedUnit(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcControl(ALinIfcControl aValue) {
    visitIfcObject(aValue);
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
  }

  @Override
  public void visitIfcController(TLinIfcController aValue) {
    visitIfcDistributionControlElement(aValue);
  }

  @Override
  public void visitIfcControllerType(TLinIfcControllerType aValue) {
    visitIfcDistributionControlElementType(aValue);
  }

  @Override
  public void visitIfcControllerTypeEnum(ELinIfcControllerTypeEnum aValue) {
  }

  @Override
  public void visitIfcConversionBasedUnit(TLinIfcConversionBasedUnit aValue) {
    visitIfcNamedUnit(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcMeasureWithUnit lConversionFactor = aValue.getConversionFactor();
    if (lConversionFactor != null) {
      lConversionFactor.accept(this);
    }
  }

  @Override
  public void visitIfcConversionBasedUnitWithOffset(TLinIfcConversionBasedUnitWithOffset aValue) {
    visitIfcConversionBasedUnit(aValue);
    TLinIfcReal lConversionOffset = aValue.getConversionOffset();
    if (lConversionOffset != null) {
      lConversionOffset.accept(this);
    }
  }

  @Override
  public void visitIfcCooledBeam(TLinIfcCooledBeam aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcCooledBeamType(TLinIfcCooledBeamType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcCooledBeamTypeEnum(ELinIfcCooledBeamTypeEnum aValue) {
  }

  @Override
  public void visitIfcCoolingTower(TLinIfcCoolingTower aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcCoolingTowerType(TLinIfcCoolingTowerType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcCoolingTowerTypeEnum(ELinIfcCoolingTowerTypeEnum aValue) {
  }

  @Override
  public void visitIfcCoordinateOperation(ALinIfcCoordinateOperation aValue) {
    ILinIfcCoordinateReferenceSystemSelect lSourceCRS = aValue.getSourceCRS();
    if (lSourceCRS != null) {
      lSourceCRS.accept(this);
    }
    ALinIfcCoordinateReferenceSystem lTargetCRS = aValue.getTargetCRS();
    if (lTargetCRS != null) {
      lTargetCRS.accept(this);
    }
  }

  @Override
  public void visitIfcCoordinateReferenceSystem(ALinIfcCoordinateReferenceSystem aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcIdentifier lGeodeticDatum = aValue.getGeodeticDatum();
    if (lGeodeticDatum != null) {
      lGeodeticDatum.accept(this);
    }
  }

  @Override
  public void visitIfcCoordinateReferenceSystemSelect(ILinIfcCoordinateReferenceSystemSelect aValue) {
  }

  @Override
  public void visitIfcCostItem(TLinIfcCostItem aValue) {
    visitIfcControl(aValue);
    List<TLinIfcCostValue> lCostValues = aValue.getCostValues();
    if (lCostValues != null) {
      for (TLinIfcCostValue item : lCostValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<ALinIfcPhysicalQuantity> lCostQuantities = aValue.getCostQuantities();
    if (lCostQuantities != null) {
      for (ALinIfcPhysicalQuantity item : lCostQuantities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcCostItemTypeEnum(ELinIfcCostItemTypeEnum aValue) {
  }

  @Override
  public void visitIfcCostSchedule(TLinIfcCostSchedule aValue) {
    visitIfcControl(aValue);
    TLinIfcLabel lStatus = aValue.getStatus();
    if (lStatus != null) {
      lStatus.accept(this);
    }
    TLinIfcDateTime lSubmittedOn = aValue.getSubmittedOn();
    if (lSubmittedOn != null) {
      lSubmittedOn.accept(this);
    }
    TLinIfcDateTime lUpdateDate = aValue.getUpdateDate();
    if (lUpdateDate != null) {
      lUpdateDate.accept(this);
    }
  }

  @Override
  public void visitIfcCostScheduleTypeEnum(ELinIfcCostScheduleTypeEnum aValue) {
  }

  @Override
  public void visitIfcCostValue(TLinIfcCostValue aValue) {
    visitIfcAppliedValue(aValue);
  }

  @Override
  public void visitIfcCountMeasure(TLinIfcCountMeasure aValue) {
  }

  @Override
  public void visitIfcCovering(TLinIfcCovering aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcCoveringType(TLinIfcCoveringType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcCoveringTypeEnum(ELinIfcCoveringTypeEnum aValue) {
  }

  @Override
  public void visitIfcCrewResource(TLinIfcCrewResource aValue) {
    visitIfcConstructionResource(aValue);
  }

  @Override
  public void visitIfcCrewResourceType(TLinIfcCrewResourceType aValue) {
    visitIfcConstructionResourceType(aValue);
  }

  @Override
  public void visitIfcCrewResourceTypeEnum(ELinIfcCrewResourceTypeEnum aValue) {
  }

  @Override
  public void visitIfcCsgPrimitive3D(ALinIfcCsgPrimitive3D aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcAxis2Placement3D lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
  }

  @Override
  public void visitIfcCsgSelect(ILinIfcCsgSelect aValue) {
  }

  @Override
  public void visitIfcCsgSolid(TLinIfcCsgSolid aValue) {
    visitIfcSolidModel(aValue);
    ILinIfcCsgSelect lTreeRootExpression = aValue.getTreeRootExpression();
    if (lTreeRootExpression != null) {
      lTreeRootExpression.accept(this);
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lDepth = aValue.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWidth = aValue.getWidth();
    if (lWidth != null) {
      lWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWallThickness = aValue.getWallThickness();
    if (lWallThickness != null) {
      lWallThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lGirth = aValue.getGirth();
    if (lGirth != null) {
      lGirth.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lInternalFilletRadius = aValue.getInternalFilletRadius();
    if (lInternalFilletRadius != null) {
      lInternalFilletRadius.accept(this);
    }
  }

  @Override
  public void visitIfcCurrencyRelationship(TLinIfcCurrencyRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    TLinIfcMonetaryUnit lRelatingMonetaryUnit = aValue.getRelatingMonetaryUnit();
    if (lRelatingMonetaryUnit != null) {
      lRelatingMonetaryUnit.accept(this);
    }
    TLinIfcMonetaryUnit lRelatedMonetaryUnit = aValue.getRelatedMonetaryUnit();
    if (lRelatedMonetaryUnit != null) {
      lRelatedMonetaryUnit.accept(this);
    }
    TLinIfcPositiveRatioMeasure lExchangeRate = aValue.getExchangeRate();
    if (lExchangeRate != null) {
      lExchangeRate.accept(this);
    }
    TLinIfcDateTime lRateDateTime = aValue.getRateDateTime();
    if (lRateDateTime != null) {
      lRateDateTime.accept(this);
    }
    TLinIfcLibraryInformation lRateSource = aValue.getRateSource();
    if (lRateSource != null) {
      lRateSource.accept(this);
    }
  }

  @Override
  public void visitIfcCurtainWall(TLinIfcCurtainWall aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcCurtainWallType(TLinIfcCurtainWallType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcCurtainWallTypeEnum(ELinIfcCurtainWallTypeEnum aValue) {
  }

  @Override
  public void visitIfcCurvatureMeasure(TLinIfcCurvatureMeasure aValue) {
  }

  @Override
  public void visitIfcCurve(ALinIfcCurve aValue) {
    visitIfcGeometricRepresentationItem(aValue);
  }

  @Override
  public void visitIfcCurveBoundedPlane(TLinIfcCurveBoundedPlane aValue) {
    visitIfcBoundedSurface(aValue);
    TLinIfcPlane lBasisSurface = aValue.getBasisSurface();
    if (lBasisSurface != null) {
      lBasisSurface.accept(this);
    }
    ALinIfcCurve lOuterBoundary = aValue.getOuterBoundary();
    if (lOuterBoundary != null) {
      lOuterBoundary.accept(this);
    }
    Set<ALinIfcCurve> lInnerBoundaries = aValue.getInnerBoundaries();
    if (lInnerBoundaries != null) {
      for (ALinIfcCurve item : lInnerBoundaries) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcCurveBoundedSurface(TLinIfcCurveBoundedSurface aValue) {
    visitIfcBoundedSurface(aValue);
    ALinIfcSurface lBasisSurface = aValue.getBasisSurface();
    if (lBasisSurface != null) {
      lBasisSurface.accept(this);
    }
    Set<TLinIfcBoundaryCurve> lBoundaries = aValue.getBoundaries();
    if (lBoundaries != null) {
      for (TLinIfcBoundaryCurve item : lBoundaries) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcBoolean lImplicitOuter = aValue.getImplicitOuter();
    if (lImplicitOuter != null) {
      lImplicitOuter.accept(this);
    }
  }

  @Override
  public void visitIfcCurveFontOrScaledCurveFontSelect(ILinIfcCurveFontOrScaledCurveFontSelect aValue) {
  }

  @Override
  public void visitIfcCurveInterpolationEnum(ELinIfcCurveInterpolationEnum aValue) {
  }

  @Override
  public void visitIfcCurveOnSurface(ILinIfcCurveOnSurface aValue) {
  }

  @Override
  public void visitIfcCurveOrEdgeCurve(ILinIfcCurveOrEdgeCurve aValue) {
  }

  @Override
  public void visitIfcCurveStyle(TLinIfcCurveStyle aValue) {
    visitIfcPresentationStyle(aValue);
    ILinIfcCurveFontOrScaledCurveFontSelect lCurveFont = aValue.getCurveFont();
    if (lCurveFont != null) {
      lCurveFont.accept(this);
    }
    ILinIfcSizeSelect lCurveWidth = aValue.getCurveWidth();
    if (lCurveWidth != null) {
      lCurveWidth.accept(this);
    }
    ILinIfcColour lCurveColour = aValue.getCurveColour();
    if (lCurveColour != null) {
      lCurveColour.accept(this);
    }
    TLinIfcBoolean lModelOrDraughting = aValue.getModelOrDraughting();
    if (lModelOrDraughting != null) {
      lModelOrDraughting.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFont(TLinIfcCurveStyleFont aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    List<TLinIfcCurveStyleFontPattern> lPatternList = aValue.getPatternList();
    if (lPatternList != null) {
      for (TLinIfcCurveStyleFontPattern item : lPatternList) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcCurveStyleFontAndScaling(TLinIfcCurveStyleFontAndScaling aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcPositiveRatioMeasure lCurveFontScaling = aValue.getCurveFontScaling();
    if (lCurveFontScaling != null) {
      lCurveFontScaling.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontPattern(TLinIfcCurveStyleFontPattern aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcLengthMeasure lVisibleSegmentLength = aValue.getVisibleSegmentLength();
    if (lVisibleSegmentLength != null) {
      lVisibleSegmentLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure lInvisibleSegmentLength = aValue.getInvisibleSegmentLength();
    if (lInvisibleSegmentLength != null) {
      lInvisibleSegmentLength.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontSelect(ILinIfcCurveStyleFontSelect aValue) {
  }

  @Override
  public void visitIfcCylindricalSurface(TLinIfcCylindricalSurface aValue) {
    visitIfcElementarySurface(aValue);
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
  }

  @Override
  public void visitIfcDamper(TLinIfcDamper aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcDamperType(TLinIfcDamperType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcDamperTypeEnum(ELinIfcDamperTypeEnum aValue) {
  }

  @Override
  public void visitIfcDataOriginEnum(ELinIfcDataOriginEnum aValue) {
  }

  @Override
  public void visitIfcDate(TLinIfcDate aValue) {
  }

  @Override
  public void visitIfcDateTime(TLinIfcDateTime aValue) {
  }

  @Override
  public void visitIfcDayInMonthNumber(TLinIfcDayInMonthNumber aValue) {
  }

  @Override
  public void visitIfcDayInWeekNumber(TLinIfcDayInWeekNumber aValue) {
  }

  @Override
  public void visitIfcDefinitionSelect(ILinIfcDefinitionSelect aValue) {
  }

  @Override
  public void visitIfcDerivedMeasureValue(ILinIfcDerivedMeasureValue aValue) {
  }

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aValue) {
    visitIfcProfileDef(aValue);
    TLinIfcProfileDef lParentProfile = aValue.getParentProfile();
    if (lParentProfile != null) {
      lParentProfile.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D lOperator = aValue.getOperator();
    if (lOperator != null) {
      lOperator.accept(this);
    }
    TLinIfcLabel lLabel = aValue.getLabel();
    if (lLabel != null) {
      lLabel.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnit(TLinIfcDerivedUnit aValue) {
    Set<TLinIfcDerivedUnitElement> lElements = aValue.getElements();
    if (lElements != null) {
      for (TLinIfcDerivedUnitElement item : lElements) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lUserDefinedType = aValue.getUserDefinedType();
    if (lUserDefinedType != null) {
      lUserDefinedType.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnitElement(TLinIfcDerivedUnitElement aValue) {
    ALinIfcNamedUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnitEnum(ELinIfcDerivedUnitEnum aValue) {
  }

  @Override
  public void visitIfcDescriptiveMeasure(TLinIfcDescriptiveMeasure aValue) {
  }

  @Override
  public void visitIfcDimensionalExponents(TLinIfcDimensionalExponents aValue) {
  }

  @Override
  public void visitIfcDimensionCount(TLinIfcDimensionCount aValue) {
  }

  @Override
  public void visitIfcDirection(TLinIfcDirection aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    List<TLinIfcReal> lDirectionRatios = aValue.getDirectionRatios();
    if (lDirectionRatios != null) {
      for (TLinIfcReal item : lDirectionRatios) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcDirectionSenseEnum(ELinIfcDirectionSenseEnum aValue) {
  }

  @Override
  public void visitIfcDiscreteAccessory(TLinIfcDiscreteAccessory aValue) {
    visitIfcElementComponent(aValue);
  }

  @Override
  public void visitIfcDiscreteAccessoryType(TLinIfcDiscreteAccessoryType aValue) {
    visitIfcElementComponentType(aValue);
  }

  @Override
  public void visitIfcDiscreteAccessoryTypeEnum(ELinIfcDiscreteAccessoryTypeEnum aValue) {
  }

  @Override
  public void visitIfcDistributionChamberElement(TLinIfcDistributionChamberElement aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcDistributionChamberElementType(TLinIfcDistributionChamberElementType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcDistributionChamberElementTypeEnum(ELinIfcDistributionChamberElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcDistributionCircuit(TLinIfcDistributionCircuit aValue) {
    visitIfcDistributionSystem(aValue);
  }

  @Override
  public void visitIfcDistributionControlElement(TLinIfcDistributionControlElement aValue) {
    visitIfcDistributionElement(aValue);
  }

  @Override
  public void visitIfcDistributionControlElementType(ALinIfcDistributionControlElementType aValue) {
    visitIfcDistributionElementType(aValue);
  }

  @Override
  public void visitIfcDistributionElement(TLinIfcDistributionElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcDistributionElementType(TLinIfcDistributionElementType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcDistributionFlowElement(TLinIfcDistributionFlowElement aValue) {
    visitIfcDistributionElement(aValue);
  }

  @Override
  public void visitIfcDistributionFlowElementType(ALinIfcDistributionFlowElementType aValue) {
    visitIfcDistributionElementType(aValue);
  }

  @Override
  public void visitIfcDistributionPort(TLinIfcDistributionPort aValue) {
    visitIfcPort(aValue);
  }

  @Override
  public void visitIfcDistributionPortTypeEnum(ELinIfcDistributionPortTypeEnum aValue) {
  }

  @Override
  public void visitIfcDistributionSystem(TLinIfcDistributionSystem aValue) {
    visitIfcSystem(aValue);
    TLinIfcLabel lLongName = aValue.getLongName();
    if (lLongName != null) {
      lLongName.accept(this);
    }
  }

  @Override
  public void visitIfcDistributionSystemEnum(ELinIfcDistributionSystemEnum aValue) {
  }

  @Override
  public void visitIfcDocumentConfidentialityEnum(ELinIfcDocumentConfidentialityEnum aValue) {
  }

  @Override
  public void visitIfcDocumentInformation(TLinIfcDocumentInformation aValue) {
    visitIfcExternalInformation(aValue);
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcURIReference lLocation = aValue.getLocation();
    if (lLocation != null) {
      lLocation.accept(this);
    }
    TLinIfcText lPurpose = aValue.getPurpose();
    if (lPurpose != null) {
      lPurpose.accept(this);
    }
    TLinIfcText lIntendedUse = aValue.getIntendedUse();
    if (lIntendedUse != null) {
      lIntendedUse.accept(this);
    }
    TLinIfcText lScope = aValue.getScope();
    if (lScope != null) {
      lScope.accept(this);
    }
    TLinIfcLabel lRevision = aValue.getRevision();
    if (lRevision != null) {
      lRevision.accept(this);
    }
    ILinIfcActorSelect lDocumentOwner = aValue.getDocumentOwner();
    if (lDocumentOwner != null) {
      lDocumentOwner.accept(this);
    }
    Set<ILinIfcActorSelect> lEditors = aValue.getEditors();
    if (lEditors != null) {
      for (ILinIfcActorSelect item : lEditors) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcDateTime lCreationTime = aValue.getCreationTime();
    if (lCreationTime != null) {
      lCreationTime.accept(this);
    }
    TLinIfcDateTime lLastRevisionTime = aValue.getLastRevisionTime();
    if (lLastRevisionTime != null) {
      lLastRevisionTime.accept(this);
    }
    TLinIfcIdentifier lElectronicFormat = aValue.getElectronicFormat();
    if (lElectronicFormat != null) {
      lElectronicFormat.accept(this);
    }
    TLinIfcDate lValidFrom = aValue.getValidFrom();
    if (lValidFrom != null) {
      lValidFrom.accept(this);
    }
    TLinIfcDate lValidUntil = aValue.getValidUntil();
    if (lValidUntil != null) {
      lValidUntil.accept(this);
    }
  }

  @Override
  public void visitIfcDocumentInformationRelationship(TLinIfcDocumentInformationRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    TLinIfcDocumentInformation lRelatingDocument = aValue.getRelatingDocument();
    if (lRelatingDocument != null) {
      lRelatingDocument.accept(this);
    }
    Set<TLinIfcDocumentInformation> lRelatedDocuments = aValue.getRelatedDocuments();
    if (lRelatedDocuments != null) {
      for (TLinIfcDocumentInformation item : lRelatedDocuments) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lRelationshipType = aValue.getRelationshipType();
    if (lRelationshipType != null) {
      lRelationshipType.accept(this);
    }
  }

  @Override
  public void visitIfcDocumentReference(TLinIfcDocumentReference aValue) {
    visitIfcExternalReference(aValue);
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcDocumentInformation lReferencedDocument = aValue.getReferencedDocument();
    if (lReferencedDocument != null) {
      lReferencedDocument.accept(this);
    }
  }

  @Override
  public void visitIfcDocumentSelect(ILinIfcDocumentSelect aValue) {
  }

  @Override
  public void visitIfcDocumentStatusEnum(ELinIfcDocumentStatusEnum aValue) {
  }

  @Override
  public void visitIfcDoor(TLinIfcDoor aValue) {
    visitIfcBuildingElement(aValue);
    TLinIfcPositiveLengthMeasure lOverallHeight = aValue.getOverallHeight();
    if (lOverallHeight != null) {
      lOverallHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure lOverallWidth = aValue.getOverallWidth();
    if (lOverallWidth != null) {
      lOverallWidth.accept(this);
    }
    TLinIfcLabel lUserDefinedOperationType = aValue.getUserDefinedOperationType();
    if (lUserDefinedOperationType != null) {
      lUserDefinedOperationType.accept(this);
    }
  }

  @Override
  public void visitIfcDoorLiningProperties(TLinIfcDoorLiningProperties aValue) {
    visitIfcPreDefinedPropertySet(aValue);
    TLinIfcPositiveLengthMeasure lLiningDepth = aValue.getLiningDepth();
    if (lLiningDepth != null) {
      lLiningDepth.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lLiningThickness = aValue.getLiningThickness();
    if (lLiningThickness != null) {
      lLiningThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lThresholdDepth = aValue.getThresholdDepth();
    if (lThresholdDepth != null) {
      lThresholdDepth.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lThresholdThickness = aValue.getThresholdThickness();
    if (lThresholdThickness != null) {
      lThresholdThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lTransomThickness = aValue.getTransomThickness();
    if (lTransomThickness != null) {
      lTransomThickness.accept(this);
    }
    TLinIfcLengthMeasure lTransomOffset = aValue.getTransomOffset();
    if (lTransomOffset != null) {
      lTransomOffset.accept(this);
    }
    TLinIfcLengthMeasure lLiningOffset = aValue.getLiningOffset();
    if (lLiningOffset != null) {
      lLiningOffset.accept(this);
    }
    TLinIfcLengthMeasure lThresholdOffset = aValue.getThresholdOffset();
    if (lThresholdOffset != null) {
      lThresholdOffset.accept(this);
    }
    TLinIfcPositiveLengthMeasure lCasingThickness = aValue.getCasingThickness();
    if (lCasingThickness != null) {
      lCasingThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lCasingDepth = aValue.getCasingDepth();
    if (lCasingDepth != null) {
      lCasingDepth.accept(this);
    }
    TLinIfcShapeAspect lShapeAspectStyle = aValue.getShapeAspectStyle();
    if (lShapeAspectStyle != null) {
      lShapeAspectStyle.accept(this);
    }
    TLinIfcLengthMeasure lLiningToPanelOffsetX = aValue.getLiningToPanelOffsetX();
    if (lLiningToPanelOffsetX != null) {
      lLiningToPanelOffsetX.accept(this);
    }
    TLinIfcLengthMeasure lLiningToPanelOffsetY = aValue.getLiningToPanelOffsetY();
    if (lLiningToPanelOffsetY != null) {
      lLiningToPanelOffsetY.accept(this);
    }
  }

  @Override
  public void visitIfcDoorPanelOperationEnum(ELinIfcDoorPanelOperationEnum aValue) {
  }

  @Override
  public void visitIfcDoorPanelPositionEnum(ELinIfcDoorPanelPositionEnum aValue) {
  }

  @Override
  public void visitIfcDoorPanelProperties(TLinIfcDoorPanelProperties aValue) {
    visitIfcPreDefinedPropertySet(aValue);
    TLinIfcPositiveLengthMeasure lPanelDepth = aValue.getPanelDepth();
    if (lPanelDepth != null) {
      lPanelDepth.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lPanelWidth = aValue.getPanelWidth();
    if (lPanelWidth != null) {
      lPanelWidth.accept(this);
    }
    TLinIfcShapeAspect lShapeAspectStyle = aValue.getShapeAspectStyle();
    if (lShapeAspectStyle != null) {
      lShapeAspectStyle.accept(this);
    }
  }

  @Override
  public void visitIfcDoorStandardCase(TLinIfcDoorStandardCase aValue) {
    visitIfcDoor(aValue);
  }

  @Override
  public void visitIfcDoorStyle(TLinIfcDoorStyle aValue) {
    visitIfcTypeProduct(aValue);
  }

  @Override
  public void visitIfcDoorStyleConstructionEnum(ELinIfcDoorStyleConstructionEnum aValue) {
  }

  @Override
  public void visitIfcDoorStyleOperationEnum(ELinIfcDoorStyleOperationEnum aValue) {
  }

  @Override
  public void visitIfcDoorType(TLinIfcDoorType aValue) {
    visitIfcBuildingElementType(aValue);
    TLinIfcBoolean lParameterTakesPrecedence = aValue.getParameterTakesPrecedence();
    if (lParameterTakesPrecedence != null) {
      lParameterTakesPrecedence.accept(this);
    }
    TLinIfcLabel lUserDefinedOperationType = aValue.getUserDefinedOperationType();
    if (lUserDefinedOperationType != null) {
      lUserDefinedOperationType.accept(this);
    }
  }

  @Override
  public void visitIfcDoorTypeEnum(ELinIfcDoorTypeEnum aValue) {
  }

  @Override
  public void visitIfcDoorTypeOperationEnum(ELinIfcDoorTypeOperationEnum aValue) {
  }

  @Override
  public void visitIfcDoseEquivalentMeasure(TLinIfcDoseEquivalentMeasure aValue) {
  }

  @Override
  public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aValue) {
    visitIfcPreDefinedColour(aValue);
  }

  @Override
  public void visitIfcDraughtingPreDefinedCurveFont(TLinIfcDraughtingPreDefinedCurveFont aValue) {
    visitIfcPreDefinedCurveFont(aValue);
  }

  @Override
  public void visitIfcDuctFitting(TLinIfcDuctFitting aValue) {
    visitIfcFlowFitting(aValue);
  }

  @Override
  public void visitIfcDuctFittingType(TLinIfcDuctFittingType aValue) {
    visitIfcFlowFittingType(aValue);
  }

  @Override
  public void visitIfcDuctFittingTypeEnum(ELinIfcDuctFittingTypeEnum aValue) {
  }

  @Override
  public void visitIfcDuctSegment(TLinIfcDuctSegment aValue) {
    visitIfcFlowSegment(aValue);
  }

  @Override
  public void visitIfcDuctSegmentType(TLinIfcDuctSegmentType aValue) {
    visitIfcFlowSegmentType(aValue);
  }

  @Override
  public void visitIfcDuctSegmentTypeEnum(ELinIfcDuctSegmentTypeEnum aValue) {
  }

  @Override
  public void visitIfcDuctSilencer(TLinIfcDuctSilencer aValue) {
    visitIfcFlowTreatmentDevice(aValue);
  }

  @Override
  public void visitIfcDuctSilencerType(TLinIfcDuctSilencerType aValue) {
    visitIfcFlowTreatmentDeviceType(aValue);
  }

  @Override
  public void visitIfcDuctSilencerTypeEnum(ELinIfcDuctSilencerTypeEnum aValue) {
  }

  @Override
  public void visitIfcDuration(TLinIfcDuration aValue) {
  }

  @Override
  public void visitIfcDynamicViscosityMeasure(TLinIfcDynamicViscosityMeasure aValue) {
  }

  @Override
  public void visitIfcEdge(TLinIfcEdge aValue) {
    visitIfcTopologicalRepresentationItem(aValue);
    TLinIfcVertex lEdgeStart = aValue.getEdgeStart();
    if (lEdgeStart != null) {
      lEdgeStart.accept(this);
    }
    TLinIfcVertex lEdgeEnd = aValue.getEdgeEnd();
    if (lEdgeEnd != null) {
      lEdgeEnd.accept(this);
    }
  }

  @Override
  public void visitIfcEdgeCurve(TLinIfcEdgeCurve aValue) {
    visitIfcEdge(aValue);
    ALinIfcCurve lEdgeGeometry = aValue.getEdgeGeometry();
    if (lEdgeGeometry != null) {
      lEdgeGeometry.accept(this);
    }
    TLinIfcBoolean lSameSense = aValue.getSameSense();
    if (lSameSense != null) {
      lSameSense.accept(this);
    }
  }

  @Override
  public void visitIfcEdgeLoop(TLinIfcEdgeLoop aValue) {
    visitIfcLoop(aValue);
    List<TLinIfcOrientedEdge> lEdgeList = aValue.getEdgeList();
    if (lEdgeList != null) {
      for (TLinIfcOrientedEdge item : lEdgeList) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcElectricAppliance(TLinIfcElectricAppliance aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcElectricApplianceType(TLinIfcElectricApplianceType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcElectricApplianceTypeEnum(ELinIfcElectricApplianceTypeEnum aValue) {
  }

  @Override
  public void visitIfcElectricCapacitanceMeasure(TLinIfcElectricCapacitanceMeasure aValue) {
  }

  @Override
  public void visitIfcElectricChargeMeasure(TLinIfcElectricChargeMeasure aValue) {
  }

  @Override
  public void visitIfcElectricConductanceMeasure(TLinIfcElectricConductanceMeasure aValue) {
  }

  @Override
  public void visitIfcElectricCurrentMeasure(TLinIfcElectricCurrentMeasure aValue) {
  }

  @Override
  public void visitIfcElectricDistributionBoard(TLinIfcElectricDistributionBoard aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcElectricDistributionBoardType(TLinIfcElectricDistributionBoardType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcElectricDistributionBoardTypeEnum(ELinIfcElectricDistributionBoardTypeEnum aValue) {
  }

  @Override
  public void visitIfcElectricFlowStorageDevice(TLinIfcElectricFlowStorageDevice aValue) {
    visitIfcFlowStorageDevice(aValue);
  }

  @Override
  public void visitIfcElectricFlowStorageDeviceType(TLinIfcElectricFlowStorageDeviceType aValue) {
    visitIfcFlowStorageDeviceType(aValue);
  }

  @Override
  public void visitIfcElectricFlowStorageDeviceTypeEnum(ELinIfcElectricFlowStorageDeviceTypeEnum aValue) {
  }

  @Override
  public void visitIfcElectricGenerator(TLinIfcElectricGenerator aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcElectricGeneratorType(TLinIfcElectricGeneratorType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcElectricGeneratorTypeEnum(ELinIfcElectricGeneratorTypeEnum aValue) {
  }

  @Override
  public void visitIfcElectricMotor(TLinIfcElectricMotor aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcElectricMotorType(TLinIfcElectricMotorType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcElectricMotorTypeEnum(ELinIfcElectricMotorTypeEnum aValue) {
  }

  @Override
  public void visitIfcElectricResistanceMeasure(TLinIfcElectricResistanceMeasure aValue) {
  }

  @Override
  public void visitIfcElectricTimeControl(TLinIfcElectricTimeControl aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcElectricTimeControlType(TLinIfcElectricTimeControlType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcElectricTimeControlTypeEnum(ELinIfcElectricTimeControlTypeEnum aValue) {
  }

  @Override
  public void visitIfcElectricVoltageMeasure(TLinIfcElectricVoltageMeasure aValue) {
  }

  @Override
  public void visitIfcElement(ALinIfcElement aValue) {
    visitIfcProduct(aValue);
    TLinIfcIdentifier lTag = aValue.getTag();
    if (lTag != null) {
      lTag.accept(this);
    }
  }

  @Override
  public void visitIfcElementarySurface(ALinIfcElementarySurface aValue) {
    visitIfcSurface(aValue);
    TLinIfcAxis2Placement3D lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
  }

  @Override
  public void visitIfcElementAssembly(TLinIfcElementAssembly aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcElementAssemblyType(TLinIfcElementAssemblyType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcElementAssemblyTypeEnum(ELinIfcElementAssemblyTypeEnum aValue) {
  }

  @Override
  public void visitIfcElementComponent(ALinIfcElementComponent aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcElementComponentType(ALinIfcElementComponentType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcElementCompositionEnum(ELinIfcElementCompositionEnum aValue) {
  }

  @Override
  public void visitIfcElementQuantity(TLinIfcElementQuantity aValue) {
    visitIfcQuantitySet(aValue);
    TLinIfcLabel lMethodOfMeasurement = aValue.getMethodOfMeasurement();
    if (lMethodOfMeasurement != null) {
      lMethodOfMeasurement.accept(this);
    }
    Set<ALinIfcPhysicalQuantity> lQuantities = aValue.getQuantities();
    if (lQuantities != null) {
      for (ALinIfcPhysicalQuantity item : lQuantities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcElementType(ALinIfcElementType aValue) {
    visitIfcTypeProduct(aValue);
    TLinIfcLabel lElementType = aValue.getElementType();
    if (lElementType != null) {
      lElementType.accept(this);
    }
  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse aValue) {
    visitIfcConic(aValue);
    TLinIfcPositiveLengthMeasure lSemiAxis1 = aValue.getSemiAxis1();
    if (lSemiAxis1 != null) {
      lSemiAxis1.accept(this);
    }
    TLinIfcPositiveLengthMeasure lSemiAxis2 = aValue.getSemiAxis2();
    if (lSemiAxis2 != null) {
      lSemiAxis2.accept(this);
    }
  }

  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lSemiAxis1 = aValue.getSemiAxis1();
    if (lSemiAxis1 != null) {
      lSemiAxis1.accept(this);
    }
    TLinIfcPositiveLengthMeasure lSemiAxis2 = aValue.getSemiAxis2();
    if (lSemiAxis2 != null) {
      lSemiAxis2.accept(this);
    }
  }

  @Override
  public void visitIfcEnergyConversionDevice(TLinIfcEnergyConversionDevice aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcEnergyConversionDeviceType(ALinIfcEnergyConversionDeviceType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcEnergyMeasure(TLinIfcEnergyMeasure aValue) {
  }

  @Override
  public void visitIfcEngine(TLinIfcEngine aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcEngineType(TLinIfcEngineType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcEngineTypeEnum(ELinIfcEngineTypeEnum aValue) {
  }

  @Override
  public void visitIfcEvaporativeCooler(TLinIfcEvaporativeCooler aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcEvaporativeCoolerType(TLinIfcEvaporativeCoolerType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcEvaporativeCoolerTypeEnum(ELinIfcEvaporativeCoolerTypeEnum aValue) {
  }

  @Override
  public void visitIfcEvaporator(TLinIfcEvaporator aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcEvaporatorType(TLinIfcEvaporatorType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcEvaporatorTypeEnum(ELinIfcEvaporatorTypeEnum aValue) {
  }

  @Override
  public void visitIfcEvent(TLinIfcEvent aValue) {
    visitIfcProcess(aValue);
    TLinIfcLabel lUserDefinedEventTriggerType = aValue.getUserDefinedEventTriggerType();
    if (lUserDefinedEventTriggerType != null) {
      lUserDefinedEventTriggerType.accept(this);
    }
    TLinIfcEventTime lEventOccurenceTime = aValue.getEventOccurenceTime();
    if (lEventOccurenceTime != null) {
      lEventOccurenceTime.accept(this);
    }
  }

  @Override
  public void visitIfcEventTime(TLinIfcEventTime aValue) {
    visitIfcSchedulingTime(aValue);
    TLinIfcDateTime lActualDate = aValue.getActualDate();
    if (lActualDate != null) {
      lActualDate.accept(this);
    }
    TLinIfcDateTime lEarlyDate = aValue.getEarlyDate();
    if (lEarlyDate != null) {
      lEarlyDate.accept(this);
    }
    TLinIfcDateTime lLateDate = aValue.getLateDate();
    if (lLateDate != null) {
      lLateDate.accept(this);
    }
    TLinIfcDateTime lScheduleDate = aValue.getScheduleDate();
    if (lScheduleDate != null) {
      lScheduleDate.accept(this);
    }
  }

  @Override
  public void visitIfcEventTriggerTypeEnum(ELinIfcEventTriggerTypeEnum aValue) {
  }

  @Override
  public void visitIfcEventType(TLinIfcEventType aValue) {
    visitIfcTypeProcess(aValue);
    TLinIfcLabel lUserDefinedEventTriggerType = aValue.getUserDefinedEventTriggerType();
    if (lUserDefinedEventTriggerType != null) {
      lUserDefinedEventTriggerType.accept(this);
    }
  }

  @Override
  public void visitIfcEventTypeEnum(ELinIfcEventTypeEnum aValue) {
  }

  @Override
  public void visitIfcExtendedProperties(ALinIfcExtendedProperties aValue) {
    visitIfcPropertyAbstraction(aValue);
    TLinIfcIdentifier lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    Set<ALinIfcProperty> lProperties = aValue.getProperties();
    if (lProperties != null) {
      for (ALinIfcProperty item : lProperties) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcExternalInformation(ALinIfcExternalInformation aValue) {
  }

  @Override
  public void visitIfcExternallyDefinedHatchStyle(TLinIfcExternallyDefinedHatchStyle aValue) {
    visitIfcExternalReference(aValue);
  }

  @Override
  public void visitIfcExternallyDefinedSurfaceStyle(TLinIfcExternallyDefinedSurfaceStyle aValue) {
    visitIfcExternalReference(aValue);
  }

  @Override
  public void visitIfcExternallyDefinedTextFont(TLinIfcExternallyDefinedTextFont aValue) {
    visitIfcExternalReference(aValue);
  }

  @Override
  public void visitIfcExternalReference(ALinIfcExternalReference aValue) {
    TLinIfcURIReference lLocation = aValue.getLocation();
    if (lLocation != null) {
      lLocation.accept(this);
    }
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcExternalReferenceRelationship(TLinIfcExternalReferenceRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    ALinIfcExternalReference lRelatingReference = aValue.getRelatingReference();
    if (lRelatingReference != null) {
      lRelatingReference.accept(this);
    }
    Set<ILinIfcResourceObjectSelect> lRelatedResourceObjects = aValue.getRelatedResourceObjects();
    if (lRelatedResourceObjects != null) {
      for (ILinIfcResourceObjectSelect item : lRelatedResourceObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcExternalSpatialElement(TLinIfcExternalSpatialElement aValue) {
    visitIfcExternalSpatialStructureElement(aValue);
  }

  @Override
  public void visitIfcExternalSpatialElementTypeEnum(ELinIfcExternalSpatialElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcExternalSpatialStructureElement(ALinIfcExternalSpatialStructureElement aValue) {
    visitIfcSpatialElement(aValue);
  }

  @Override
  public void visitIfcExtrudedAreaSolid(TLinIfcExtrudedAreaSolid aValue) {
    visitIfcSweptAreaSolid(aValue);
    TLinIfcDirection lExtrudedDirection = aValue.getExtrudedDirection();
    if (lExtrudedDirection != null) {
      lExtrudedDirection.accept(this);
    }
    TLinIfcPositiveLengthMeasure lDepth = aValue.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }
  }

  @Override
  public void visitIfcExtrudedAreaSolidTapered(TLinIfcExtrudedAreaSolidTapered aValue) {
    visitIfcExtrudedAreaSolid(aValue);
    TLinIfcProfileDef lEndSweptArea = aValue.getEndSweptArea();
    if (lEndSweptArea != null) {
      lEndSweptArea.accept(this);
    }
  }

  @Override
  public void visitIfcFace(TLinIfcFace aValue) {
    visitIfcTopologicalRepresentationItem(aValue);
    Set<TLinIfcFaceBound> lBounds = aValue.getBounds();
    if (lBounds != null) {
      for (TLinIfcFaceBound item : lBounds) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcFaceBasedSurfaceModel(TLinIfcFaceBasedSurfaceModel aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    Set<TLinIfcConnectedFaceSet> lFbsmFaces = aValue.getFbsmFaces();
    if (lFbsmFaces != null) {
      for (TLinIfcConnectedFaceSet item : lFbsmFaces) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcFaceBound(TLinIfcFaceBound aValue) {
    visitIfcTopologicalRepresentationItem(aValue);
    TLinIfcLoop lBound = aValue.getBound();
    if (lBound != null) {
      lBound.accept(this);
    }
    TLinIfcBoolean lOrientation = aValue.getOrientation();
    if (lOrientation != null) {
      lOrientation.accept(this);
    }
  }

  @Override
  public void visitIfcFaceOuterBound(TLinIfcFaceOuterBound aValue) {
    visitIfcFaceBound(aValue);
  }

  @Override
  public void visitIfcFaceSurface(TLinIfcFaceSurface aValue) {
    visitIfcFace(aValue);
    ALinIfcSurface lFaceSurface = aValue.getFaceSurface();
    if (lFaceSurface != null) {
      lFaceSurface.accept(this);
    }
    TLinIfcBoolean lSameSense = aValue.getSameSense();
    if (lSameSense != null) {
      lSameSense.accept(this);
    }
  }

  @Override
  public void visitIfcFacetedBrep(TLinIfcFacetedBrep aValue) {
    visitIfcManifoldSolidBrep(aValue);
  }

  @Override
  public void visitIfcFacetedBrepWithVoids(TLinIfcFacetedBrepWithVoids aValue) {
    visitIfcFacetedBrep(aValue);
    Set<TLinIfcClosedShell> lVoids = aValue.getVoids();
    if (lVoids != null) {
      for (TLinIfcClosedShell item : lVoids) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcFailureConnectionCondition(TLinIfcFailureConnectionCondition aValue) {
    visitIfcStructuralConnectionCondition(aValue);
    TLinIfcForceMeasure lTensionFailureX = aValue.getTensionFailureX();
    if (lTensionFailureX != null) {
      lTensionFailureX.accept(this);
    }
    TLinIfcForceMeasure lTensionFailureY = aValue.getTensionFailureY();
    if (lTensionFailureY != null) {
      lTensionFailureY.accept(this);
    }
    TLinIfcForceMeasure lTensionFailureZ = aValue.getTensionFailureZ();
    if (lTensionFailureZ != null) {
      lTensionFailureZ.accept(this);
    }
    TLinIfcForceMeasure lCompressionFailureX = aValue.getCompressionFailureX();
    if (lCompressionFailureX != null) {
      lCompressionFailureX.accept(this);
    }
    TLinIfcForceMeasure lCompressionFailureY = aValue.getCompressionFailureY();
    if (lCompressionFailureY != null) {
      lCompressionFailureY.accept(this);
    }
    TLinIfcForceMeasure lCompressionFailureZ = aValue.getCompressionFailureZ();
    if (lCompressionFailureZ != null) {
      lCompressionFailureZ.accept(this);
    }
  }

  @Override
  public void visitIfcFan(TLinIfcFan aValue) {
    visitIfcFlowMovingDevice(aValue);
  }

  @Override
  public void visitIfcFanType(TLinIfcFanType aValue) {
    visitIfcFlowMovingDeviceType(aValue);
  }

  @Override
  public void visitIfcFanTypeEnum(ELinIfcFanTypeEnum aValue) {
  }

  @Override
  public void visitIfcFastener(TLinIfcFastener aValue) {
    visitIfcElementComponent(aValue);
  }

  @Override
  public void visitIfcFastenerType(TLinIfcFastenerType aValue) {
    visitIfcElementComponentType(aValue);
  }

  @Override
  public void visitIfcFastenerTypeEnum(ELinIfcFastenerTypeEnum aValue) {
  }

  @Override
  public void visitIfcFeatureElement(ALinIfcFeatureElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcFeatureElementAddition(ALinIfcFeatureElementAddition aValue) {
    visitIfcFeatureElement(aValue);
  }

  @Override
  public void visitIfcFeatureElementSubtraction(ALinIfcFeatureElementSubtraction aValue) {
    visitIfcFeatureElement(aValue);
  }

  @Override
  public void visitIfcFillAreaStyle(TLinIfcFillAreaStyle aValue) {
    visitIfcPresentationStyle(aValue);
    Set<ILinIfcFillStyleSelect> lFillStyles = aValue.getFillStyles();
    if (lFillStyles != null) {
      for (ILinIfcFillStyleSelect item : lFillStyles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcFillAreaStyleHatching(TLinIfcFillAreaStyleHatching aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcCurveStyle lHatchLineAppearance = aValue.getHatchLineAppearance();
    if (lHatchLineAppearance != null) {
      lHatchLineAppearance.accept(this);
    }
    ILinIfcHatchLineDistanceSelect lStartOfNextHatchLine = aValue.getStartOfNextHatchLine();
    if (lStartOfNextHatchLine != null) {
      lStartOfNextHatchLine.accept(this);
    }
    TLinIfcCartesianPoint lPointOfReferenceHatchLine = aValue.getPointOfReferenceHatchLine();
    if (lPointOfReferenceHatchLine != null) {
      lPointOfReferenceHatchLine.accept(this);
    }
    TLinIfcCartesianPoint lPatternStart = aValue.getPatternStart();
    if (lPatternStart != null) {
      lPatternStart.accept(this);
    }
    TLinIfcPlaneAngleMeasure lHatchLineAngle = aValue.getHatchLineAngle();
    if (lHatchLineAngle != null) {
      lHatchLineAngle.accept(this);
    }
  }

  @Override
  public void visitIfcFillAreaStyleTiles(TLinIfcFillAreaStyleTiles aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    List<TLinIfcVector> lTilingPattern = aValue.getTilingPattern();
    if (lTilingPattern != null) {
      for (TLinIfcVector item : lTilingPattern) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    Set<TLinIfcStyledItem> lTiles = aValue.getTiles();
    if (lTiles != null) {
      for (TLinIfcStyledItem item : lTiles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcPositiveRatioMeasure lTilingScale = aValue.getTilingScale();
    if (lTilingScale != null) {
      lTilingScale.accept(this);
    }
  }

  @Override
  public void visitIfcFillStyleSelect(ILinIfcFillStyleSelect aValue) {
  }

  @Override
  public void visitIfcFilter(TLinIfcFilter aValue) {
    visitIfcFlowTreatmentDevice(aValue);
  }

  @Override
  public void visitIfcFilterType(TLinIfcFilterType aValue) {
    visitIfcFlowTreatmentDeviceType(aValue);
  }

  @Override
  public void visitIfcFilterTypeEnum(ELinIfcFilterTypeEnum aValue) {
  }

  @Override
  public void visitIfcFireSuppressionTerminal(TLinIfcFireSuppressionTerminal aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcFireSuppressionTerminalType(TLinIfcFireSuppressionTerminalType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcFireSuppressionTerminalTypeEnum(ELinIfcFireSuppressionTerminalTypeEnum aValue) {
  }

  @Override
  public void visitIfcFixedReferenceSweptAreaSolid(TLinIfcFixedReferenceSweptAreaSolid aValue) {
    visitIfcSweptAreaSolid(aValue);
    TLinIfcDirection lFixedReference = aValue.getFixedReference();
    if (lFixedReference != null) {
      lFixedReference.accept(this);
    }
  }

  @Override
  public void visitIfcFlowController(TLinIfcFlowController aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcFlowControllerType(ALinIfcFlowControllerType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcFlowDirectionEnum(ELinIfcFlowDirectionEnum aValue) {
  }

  @Override
  public void visitIfcFlowFitting(TLinIfcFlowFitting aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcFlowFittingType(ALinIfcFlowFittingType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcFlowInstrument(TLinIfcFlowInstrument aValue) {
    visitIfcDistributionControlElement(aValue);
  }

  @Override
  public void visitIfcFlowInstrumentType(TLinIfcFlowInstrumentType aValue) {
    visitIfcDistributionControlElementType(aValue);
  }

  @Override
  public void visitIfcFlowInstrumentTypeEnum(ELinIfcFlowInstrumentTypeEnum aValue) {
  }

  @Override
  public void visitIfcFlowMeter(TLinIfcFlowMeter aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcFlowMeterType(TLinIfcFlowMeterType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcFlowMeterTypeEnum(ELinIfcFlowMeterTypeEnum aValue) {
  }

  @Override
  public void visitIfcFlowMovingDevice(TLinIfcFlowMovingDevice aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcFlowMovingDeviceType(ALinIfcFlowMovingDeviceType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcFlowSegment(TLinIfcFlowSegment aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcFlowSegmentType(ALinIfcFlowSegmentType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcFlowStorageDevice(TLinIfcFlowStorageDevice aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcFlowStorageDeviceType(ALinIfcFlowStorageDeviceType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcFlowTerminal(TLinIfcFlowTerminal aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcFlowTerminalType(ALinIfcFlowTerminalType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcFlowTreatmentDevice(TLinIfcFlowTreatmentDevice aValue) {
    visitIfcDistributionFlowElement(aValue);
  }

  @Override
  public void visitIfcFlowTreatmentDeviceType(ALinIfcFlowTreatmentDeviceType aValue) {
    visitIfcDistributionFlowElementType(aValue);
  }

  @Override
  public void visitIfcFontStyle(TLinIfcFontStyle aValue) {
  }

  @Override
  public void visitIfcFontVariant(TLinIfcFontVariant aValue) {
  }

  @Override
  public void visitIfcFontWeight(TLinIfcFontWeight aValue) {
  }

  @Override
  public void visitIfcFooting(TLinIfcFooting aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcFootingType(TLinIfcFootingType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcFootingTypeEnum(ELinIfcFootingTypeEnum aValue) {
  }

  @Override
  public void visitIfcForceMeasure(TLinIfcForceMeasure aValue) {
  }

  @Override
  public void visitIfcFrequencyMeasure(TLinIfcFrequencyMeasure aValue) {
  }

  @Override
  public void visitIfcFurnishingElement(TLinIfcFurnishingElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcFurnishingElementType(TLinIfcFurnishingElementType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcFurniture(TLinIfcFurniture aValue) {
    visitIfcFurnishingElement(aValue);
  }

  @Override
  public void visitIfcFurnitureType(TLinIfcFurnitureType aValue) {
    visitIfcFurnishingElementType(aValue);
  }

  @Override
  public void visitIfcFurnitureTypeEnum(ELinIfcFurnitureTypeEnum aValue) {
  }

  @Override
  public void visitIfcGeographicElement(TLinIfcGeographicElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcGeographicElementType(TLinIfcGeographicElementType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcGeographicElementTypeEnum(ELinIfcGeographicElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcGeometricCurveSet(TLinIfcGeometricCurveSet aValue) {
    visitIfcGeometricSet(aValue);
  }

  @Override
  public void visitIfcGeometricProjectionEnum(ELinIfcGeometricProjectionEnum aValue) {
  }

  @Override
  public void visitIfcGeometricRepresentationContext(TLinIfcGeometricRepresentationContext aValue) {
    visitIfcRepresentationContext(aValue);
    TLinIfcDimensionCount lCoordinateSpaceDimension = aValue.getCoordinateSpaceDimension();
    if (lCoordinateSpaceDimension != null) {
      lCoordinateSpaceDimension.accept(this);
    }
    TLinIfcReal lPrecision = aValue.getPrecision();
    if (lPrecision != null) {
      lPrecision.accept(this);
    }
    ILinIfcAxis2Placement lWorldCoordinateSystem = aValue.getWorldCoordinateSystem();
    if (lWorldCoordinateSystem != null) {
      lWorldCoordinateSystem.accept(this);
    }
    TLinIfcDirection lTrueNorth = aValue.getTrueNorth();
    if (lTrueNorth != null) {
      lTrueNorth.accept(this);
    }
  }

  @Override
  public void visitIfcGeometricRepresentationItem(ALinIfcGeometricRepresentationItem aValue) {
    visitIfcRepresentationItem(aValue);
  }

  @Override
  public void visitIfcGeometricRepresentationSubContext(TLinIfcGeometricRepresentationSubContext aValue) {
    visitIfcGeometricRepresentationContext(aValue);
    TLinIfcGeometricRepresentationContext lParentContext = aValue.getParentContext();
    if (lParentContext != null) {
      lParentContext.accept(this);
    }
    TLinIfcPositiveRatioMeasure lTargetScale = aValue.getTargetScale();
    if (lTargetScale != null) {
      lTargetScale.accept(this);
    }
    TLinIfcLabel lUserDefinedTargetView = aValue.getUserDefinedTargetView();
    if (lUserDefinedTargetView != null) {
      lUserDefinedTargetView.accept(this);
    }
  }

  @Override
  public void visitIfcGeometricSet(TLinIfcGeometricSet aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    Set<ILinIfcGeometricSetSelect> lElements = aValue.getElements();
    if (lElements != null) {
      for (ILinIfcGeometricSetSelect item : lElements) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcGeometricSetSelect(ILinIfcGeometricSetSelect aValue) {
  }

  @Override
  public void visitIfcGloballyUniqueId(TLinIfcGloballyUniqueId aValue) {
  }

  @Override
  public void visitIfcGlobalOrLocalEnum(ELinIfcGlobalOrLocalEnum aValue) {
  }

  @Override
  public void visitIfcGrid(TLinIfcGrid aValue) {
    visitIfcProduct(aValue);
    List<TLinIfcGridAxis> lUAxes = aValue.getUAxes();
    if (lUAxes != null) {
      for (TLinIfcGridAxis item : lUAxes) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcGridAxis> lVAxes = aValue.getVAxes();
    if (lVAxes != null) {
      for (TLinIfcGridAxis item : lVAxes) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcGridAxis> lWAxes = aValue.getWAxes();
    if (lWAxes != null) {
      for (TLinIfcGridAxis item : lWAxes) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcGridAxis(TLinIfcGridAxis aValue) {
    TLinIfcLabel lAxisTag = aValue.getAxisTag();
    if (lAxisTag != null) {
      lAxisTag.accept(this);
    }
    ALinIfcCurve lAxisCurve = aValue.getAxisCurve();
    if (lAxisCurve != null) {
      lAxisCurve.accept(this);
    }
    TLinIfcBoolean lSameSense = aValue.getSameSense();
    if (lSameSense != null) {
      lSameSense.accept(this);
    }
  }

  @Override
  public void visitIfcGridPlacement(TLinIfcGridPlacement aValue) {
    visitIfcObjectPlacement(aValue);
    TLinIfcVirtualGridIntersection lPlacementLocation = aValue.getPlacementLocation();
    if (lPlacementLocation != null) {
      lPlacementLocation.accept(this);
    }
    ILinIfcGridPlacementDirectionSelect lPlacementRefDirection = aValue.getPlacementRefDirection();
    if (lPlacementRefDirection != null) {
      lPlacementRefDirection.accept(this);
    }
  }

  @Override
  public void visitIfcGridPlacementDirectionSelect(ILinIfcGridPlacementDirectionSelect aValue) {
  }

  @Override
  public void visitIfcGridTypeEnum(ELinIfcGridTypeEnum aValue) {
  }

  @Override
  public void visitIfcGroup(TLinIfcGroup aValue) {
    visitIfcObject(aValue);
  }

  @Override
  public void visitIfcHalfSpaceSolid(TLinIfcHalfSpaceSolid aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    ALinIfcSurface lBaseSurface = aValue.getBaseSurface();
    if (lBaseSurface != null) {
      lBaseSurface.accept(this);
    }
    TLinIfcBoolean lAgreementFlag = aValue.getAgreementFlag();
    if (lAgreementFlag != null) {
      lAgreementFlag.accept(this);
    }
  }

  @Override
  public void visitIfcHatchLineDistanceSelect(ILinIfcHatchLineDistanceSelect aValue) {
  }

  @Override
  public void visitIfcHeatExchanger(TLinIfcHeatExchanger aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcHeatExchangerType(TLinIfcHeatExchangerType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcHeatExchangerTypeEnum(ELinIfcHeatExchangerTypeEnum aValue) {
  }

  @Override
  public void visitIfcHeatFluxDensityMeasure(TLinIfcHeatFluxDensityMeasure aValue) {
  }

  @Override
  public void visitIfcHeatingValueMeasure(TLinIfcHeatingValueMeasure aValue) {
  }

  @Override
  public void visitIfcHumidifier(TLinIfcHumidifier aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcHumidifierType(TLinIfcHumidifierType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcHumidifierTypeEnum(ELinIfcHumidifierTypeEnum aValue) {
  }

  @Override
  public void visitIfcIdentifier(TLinIfcIdentifier aValue) {
  }

  @Override
  public void visitIfcIlluminanceMeasure(TLinIfcIlluminanceMeasure aValue) {
  }

  @Override
  public void visitIfcImageTexture(TLinIfcImageTexture aValue) {
    visitIfcSurfaceTexture(aValue);
    TLinIfcURIReference lURLReference = aValue.getURLReference();
    if (lURLReference != null) {
      lURLReference.accept(this);
    }
  }

  @Override
  public void visitIfcIndexedColourMap(TLinIfcIndexedColourMap aValue) {
    visitIfcPresentationItem(aValue);
    ALinIfcTessellatedFaceSet lMappedTo = aValue.getMappedTo();
    if (lMappedTo != null) {
      lMappedTo.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lOpacity = aValue.getOpacity();
    if (lOpacity != null) {
      lOpacity.accept(this);
    }
    TLinIfcColourRgbList lColours = aValue.getColours();
    if (lColours != null) {
      lColours.accept(this);
    }
    List<TLinIfcPositiveInteger> lColourIndex = aValue.getColourIndex();
    if (lColourIndex != null) {
      for (TLinIfcPositiveInteger item : lColourIndex) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcIndexedPolyCurve(TLinIfcIndexedPolyCurve aValue) {
    visitIfcBoundedCurve(aValue);
    ALinIfcCartesianPointList lPoints = aValue.getPoints();
    if (lPoints != null) {
      lPoints.accept(this);
    }
    List<ILinIfcSegmentIndexSelect> lSegments = aValue.getSegments();
    if (lSegments != null) {
      for (ILinIfcSegmentIndexSelect item : lSegments) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcBoolean lSelfIntersect = aValue.getSelfIntersect();
    if (lSelfIntersect != null) {
      lSelfIntersect.accept(this);
    }
  }

  @Override
  public void visitIfcIndexedPolygonalFace(TLinIfcIndexedPolygonalFace aValue) {
    visitIfcTessellatedItem(aValue);
    List<TLinIfcPositiveInteger> lCoordIndex = aValue.getCoordIndex();
    if (lCoordIndex != null) {
      for (TLinIfcPositiveInteger item : lCoordIndex) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcIndexedPolygonalFaceWithVoids(TLinIfcIndexedPolygonalFaceWithVoids aValue) {
    visitIfcIndexedPolygonalFace(aValue);
    List<List<TLinIfcPositiveInteger>> lInnerCoordIndices = aValue.getInnerCoordIndices();
    if (lInnerCoordIndices != null) {
      for (List<TLinIfcPositiveInteger> items : lInnerCoordIndices) {
        if (items != null) {
          for (TLinIfcPositiveInteger item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcIndexedTextureMap(ALinIfcIndexedTextureMap aValue) {
    visitIfcTextureCoordinate(aValue);
    ALinIfcTessellatedFaceSet lMappedTo = aValue.getMappedTo();
    if (lMappedTo != null) {
      lMappedTo.accept(this);
    }
    TLinIfcTextureVertexList lTexCoords = aValue.getTexCoords();
    if (lTexCoords != null) {
      lTexCoords.accept(this);
    }
  }

  @Override
  public void visitIfcIndexedTriangleTextureMap(TLinIfcIndexedTriangleTextureMap aValue) {
    visitIfcIndexedTextureMap(aValue);
    List<List<TLinIfcPositiveInteger>> lTexCoordIndex = aValue.getTexCoordIndex();
    if (lTexCoordIndex != null) {
      for (List<TLinIfcPositiveInteger> items : lTexCoordIndex) {
        if (items != null) {
          for (TLinIfcPositiveInteger item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcInductanceMeasure(TLinIfcInductanceMeasure aValue) {
  }

  @Override
  public void visitIfcInteger(TLinIfcInteger aValue) {
  }

  @Override
  public void visitIfcIntegerCountRateMeasure(TLinIfcIntegerCountRateMeasure aValue) {
  }

  @Override
  public void visitIfcInterceptor(TLinIfcInterceptor aValue) {
    visitIfcFlowTreatmentDevice(aValue);
  }

  @Override
  public void visitIfcInterceptorType(TLinIfcInterceptorType aValue) {
    visitIfcFlowTreatmentDeviceType(aValue);
  }

  @Override
  public void visitIfcInterceptorTypeEnum(ELinIfcInterceptorTypeEnum aValue) {
  }

  @Override
  public void visitIfcInternalOrExternalEnum(ELinIfcInternalOrExternalEnum aValue) {
  }

  @Override
  public void visitIfcIntersectionCurve(TLinIfcIntersectionCurve aValue) {
    visitIfcSurfaceCurve(aValue);
  }

  @Override
  public void visitIfcInventory(TLinIfcInventory aValue) {
    visitIfcGroup(aValue);
    ILinIfcActorSelect lJurisdiction = aValue.getJurisdiction();
    if (lJurisdiction != null) {
      lJurisdiction.accept(this);
    }
    Set<TLinIfcPerson> lResponsiblePersons = aValue.getResponsiblePersons();
    if (lResponsiblePersons != null) {
      for (TLinIfcPerson item : lResponsiblePersons) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcDate lLastUpdateDate = aValue.getLastUpdateDate();
    if (lLastUpdateDate != null) {
      lLastUpdateDate.accept(this);
    }
    TLinIfcCostValue lCurrentValue = aValue.getCurrentValue();
    if (lCurrentValue != null) {
      lCurrentValue.accept(this);
    }
    TLinIfcCostValue lOriginalValue = aValue.getOriginalValue();
    if (lOriginalValue != null) {
      lOriginalValue.accept(this);
    }
  }

  @Override
  public void visitIfcInventoryTypeEnum(ELinIfcInventoryTypeEnum aValue) {
  }

  @Override
  public void visitIfcIonConcentrationMeasure(TLinIfcIonConcentrationMeasure aValue) {
  }

  @Override
  public void visitIfcIrregularTimeSeries(TLinIfcIrregularTimeSeries aValue) {
    visitIfcTimeSeries(aValue);
    List<TLinIfcIrregularTimeSeriesValue> lValues = aValue.getValues();
    if (lValues != null) {
      for (TLinIfcIrregularTimeSeriesValue item : lValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcIrregularTimeSeriesValue(TLinIfcIrregularTimeSeriesValue aValue) {
    TLinIfcDateTime lTimeStamp = aValue.getTimeStamp();
    if (lTimeStamp != null) {
      lTimeStamp.accept(this);
    }
    List<ILinIfcValue> lListValues = aValue.getListValues();
    if (lListValues != null) {
      for (ILinIfcValue item : lListValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcIShapeProfileDef(TLinIfcIShapeProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lOverallWidth = aValue.getOverallWidth();
    if (lOverallWidth != null) {
      lOverallWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lOverallDepth = aValue.getOverallDepth();
    if (lOverallDepth != null) {
      lOverallDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWebThickness = aValue.getWebThickness();
    if (lWebThickness != null) {
      lWebThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFlangeThickness = aValue.getFlangeThickness();
    if (lFlangeThickness != null) {
      lFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lFilletRadius = aValue.getFilletRadius();
    if (lFilletRadius != null) {
      lFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lFlangeEdgeRadius = aValue.getFlangeEdgeRadius();
    if (lFlangeEdgeRadius != null) {
      lFlangeEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure lFlangeSlope = aValue.getFlangeSlope();
    if (lFlangeSlope != null) {
      lFlangeSlope.accept(this);
    }
  }

  @Override
  public void visitIfcIsothermalMoistureCapacityMeasure(TLinIfcIsothermalMoistureCapacityMeasure aValue) {
  }

  @Override
  public void visitIfcJunctionBox(TLinIfcJunctionBox aValue) {
    visitIfcFlowFitting(aValue);
  }

  @Override
  public void visitIfcJunctionBoxType(TLinIfcJunctionBoxType aValue) {
    visitIfcFlowFittingType(aValue);
  }

  @Override
  public void visitIfcJunctionBoxTypeEnum(ELinIfcJunctionBoxTypeEnum aValue) {
  }

  @Override
  public void visitIfcKinematicViscosityMeasure(TLinIfcKinematicViscosityMeasure aValue) {
  }

  @Override
  public void visitIfcKnotType(ELinIfcKnotType aValue) {
  }

  @Override
  public void visitIfcLabel(TLinIfcLabel aValue) {
  }

  @Override
  public void visitIfcLaborResource(TLinIfcLaborResource aValue) {
    visitIfcConstructionResource(aValue);
  }

  @Override
  public void visitIfcLaborResourceType(TLinIfcLaborResourceType aValue) {
    visitIfcConstructionResourceType(aValue);
  }

  @Override
  public void visitIfcLaborResourceTypeEnum(ELinIfcLaborResourceTypeEnum aValue) {
  }

  @Override
  public void visitIfcLagTime(TLinIfcLagTime aValue) {
    visitIfcSchedulingTime(aValue);
    ILinIfcTimeOrRatioSelect lLagValue = aValue.getLagValue();
    if (lLagValue != null) {
      lLagValue.accept(this);
    }
  }

  @Override
  public void visitIfcLamp(TLinIfcLamp aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcLampType(TLinIfcLampType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcLampTypeEnum(ELinIfcLampTypeEnum aValue) {
  }

  @Override
  public void visitIfcLanguageId(TLinIfcLanguageId aValue) {
    visitIfcIdentifier(aValue);
  }

  @Override
  public void visitIfcLayeredItem(ILinIfcLayeredItem aValue) {
  }

  @Override
  public void visitIfcLayerSetDirectionEnum(ELinIfcLayerSetDirectionEnum aValue) {
  }

  @Override
  public void visitIfcLengthMeasure(TLinIfcLengthMeasure aValue) {
  }

  @Override
  public void visitIfcLibraryInformation(TLinIfcLibraryInformation aValue) {
    visitIfcExternalInformation(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcLabel lVersion = aValue.getVersion();
    if (lVersion != null) {
      lVersion.accept(this);
    }
    ILinIfcActorSelect lPublisher = aValue.getPublisher();
    if (lPublisher != null) {
      lPublisher.accept(this);
    }
    TLinIfcDateTime lVersionDate = aValue.getVersionDate();
    if (lVersionDate != null) {
      lVersionDate.accept(this);
    }
    TLinIfcURIReference lLocation = aValue.getLocation();
    if (lLocation != null) {
      lLocation.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  @Override
  public void visitIfcLibraryReference(TLinIfcLibraryReference aValue) {
    visitIfcExternalReference(aValue);
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcLanguageId lLanguage = aValue.getLanguage();
    if (lLanguage != null) {
      lLanguage.accept(this);
    }
    TLinIfcLibraryInformation lReferencedLibrary = aValue.getReferencedLibrary();
    if (lReferencedLibrary != null) {
      lReferencedLibrary.accept(this);
    }
  }

  @Override
  public void visitIfcLibrarySelect(ILinIfcLibrarySelect aValue) {
  }

  @Override
  public void visitIfcLightDistributionCurveEnum(ELinIfcLightDistributionCurveEnum aValue) {
  }

  @Override
  public void visitIfcLightDistributionData(TLinIfcLightDistributionData aValue) {
    TLinIfcPlaneAngleMeasure lMainPlaneAngle = aValue.getMainPlaneAngle();
    if (lMainPlaneAngle != null) {
      lMainPlaneAngle.accept(this);
    }
    List<TLinIfcPlaneAngleMeasure> lSecondaryPlaneAngle = aValue.getSecondaryPlaneAngle();
    if (lSecondaryPlaneAngle != null) {
      for (TLinIfcPlaneAngleMeasure item : lSecondaryPlaneAngle) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcLuminousIntensityDistributionMeasure> lLuminousIntensity = aValue.getLuminousIntensity();
    if (lLuminousIntensity != null) {
      for (TLinIfcLuminousIntensityDistributionMeasure item : lLuminousIntensity) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcLightDistributionDataSourceSelect(ILinIfcLightDistributionDataSourceSelect aValue) {
  }

  @Override
  public void visitIfcLightEmissionSourceEnum(ELinIfcLightEmissionSourceEnum aValue) {
  }

  @Override
  public void visitIfcLightFixture(TLinIfcLightFixture aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcLightFixtureType(TLinIfcLightFixtureType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcLightFixtureTypeEnum(ELinIfcLightFixtureTypeEnum aValue) {
  }

  @Override
  public void visitIfcLightIntensityDistribution(TLinIfcLightIntensityDistribution aValue) {
    List<TLinIfcLightDistributionData> lDistributionData = aValue.getDistributionData();
    if (lDistributionData != null) {
      for (TLinIfcLightDistributionData item : lDistributionData) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcLightSource(ALinIfcLightSource aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcColourRgb lLightColour = aValue.getLightColour();
    if (lLightColour != null) {
      lLightColour.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lAmbientIntensity = aValue.getAmbientIntensity();
    if (lAmbientIntensity != null) {
      lAmbientIntensity.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lIntensity = aValue.getIntensity();
    if (lIntensity != null) {
      lIntensity.accept(this);
    }
  }

  @Override
  public void visitIfcLightSourceAmbient(TLinIfcLightSourceAmbient aValue) {
    visitIfcLightSource(aValue);
  }

  @Override
  public void visitIfcLightSourceDirectional(TLinIfcLightSourceDirectional aValue) {
    visitIfcLightSource(aValue);
    TLinIfcDirection lOrientation = aValue.getOrientation();
    if (lOrientation != null) {
      lOrientation.accept(this);
    }
  }

  @Override
  public void visitIfcLightSourceGoniometric(TLinIfcLightSourceGoniometric aValue) {
    visitIfcLightSource(aValue);
    TLinIfcAxis2Placement3D lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
    TLinIfcColourRgb lColourAppearance = aValue.getColourAppearance();
    if (lColourAppearance != null) {
      lColourAppearance.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure lColourTemperature = aValue.getColourTemperature();
    if (lColourTemperature != null) {
      lColourTemperature.accept(this);
    }
    TLinIfcLuminousFluxMeasure lLuminousFlux = aValue.getLuminousFlux();
    if (lLuminousFlux != null) {
      lLuminousFlux.accept(this);
    }
    ILinIfcLightDistributionDataSourceSelect lLightDistributionDataSource = aValue.getLightDistributionDataSource();
    if (lLightDistributionDataSource != null) {
      lLightDistributionDataSource.accept(this);
    }
  }

  @Override
  public void visitIfcLightSourcePositional(TLinIfcLightSourcePositional aValue) {
    visitIfcLightSource(aValue);
    TLinIfcCartesianPoint lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
    TLinIfcReal lConstantAttenuation = aValue.getConstantAttenuation();
    if (lConstantAttenuation != null) {
      lConstantAttenuation.accept(this);
    }
    TLinIfcReal lDistanceAttenuation = aValue.getDistanceAttenuation();
    if (lDistanceAttenuation != null) {
      lDistanceAttenuation.accept(this);
    }
    TLinIfcReal lQuadricAttenuation = aValue.getQuadricAttenuation();
    if (lQuadricAttenuation != null) {
      lQuadricAttenuation.accept(this);
    }
  }

  @Override
  public void visitIfcLightSourceSpot(TLinIfcLightSourceSpot aValue) {
    visitIfcLightSourcePositional(aValue);
    TLinIfcDirection lOrientation = aValue.getOrientation();
    if (lOrientation != null) {
      lOrientation.accept(this);
    }
    TLinIfcReal lConcentrationExponent = aValue.getConcentrationExponent();
    if (lConcentrationExponent != null) {
      lConcentrationExponent.accept(this);
    }
    TLinIfcPositivePlaneAngleMeasure lSpreadAngle = aValue.getSpreadAngle();
    if (lSpreadAngle != null) {
      lSpreadAngle.accept(this);
    }
    TLinIfcPositivePlaneAngleMeasure lBeamWidthAngle = aValue.getBeamWidthAngle();
    if (lBeamWidthAngle != null) {
      lBeamWidthAngle.accept(this);
    }
  }

  @Override
  public void visitIfcLine(TLinIfcLine aValue) {
    visitIfcCurve(aValue);
    TLinIfcCartesianPoint lPnt = aValue.getPnt();
    if (lPnt != null) {
      lPnt.accept(this);
    }
    TLinIfcVector lDir = aValue.getDir();
    if (lDir != null) {
      lDir.accept(this);
    }
  }

  @Override
  public void visitIfcLinearForceMeasure(TLinIfcLinearForceMeasure aValue) {
  }

  @Override
  public void visitIfcLinearMomentMeasure(TLinIfcLinearMomentMeasure aValue) {
  }

  @Override
  public void visitIfcLinearStiffnessMeasure(TLinIfcLinearStiffnessMeasure aValue) {
  }

  @Override
  public void visitIfcLinearVelocityMeasure(TLinIfcLinearVelocityMeasure aValue) {
  }

  @Override
  public void visitIfcLineIndex(TLinIfcLineIndex aValue) {
  }

  @Override
  public void visitIfcLoadGroupTypeEnum(ELinIfcLoadGroupTypeEnum aValue) {
  }

  @Override
  public void visitIfcLocalPlacement(TLinIfcLocalPlacement aValue) {
    visitIfcObjectPlacement(aValue);
    ILinIfcAxis2Placement lRelativePlacement = aValue.getRelativePlacement();
    if (lRelativePlacement != null) {
      lRelativePlacement.accept(this);
    }
  }

  @Override
  public void visitIfcLogical(TLinIfcLogical aValue) {
  }

  @Override
  public void visitIfcLogicalOperatorEnum(ELinIfcLogicalOperatorEnum aValue) {
  }

  @Override
  public void visitIfcLoop(TLinIfcLoop aValue) {
    visitIfcTopologicalRepresentationItem(aValue);
  }

  @Override
  public void visitIfcLShapeProfileDef(TLinIfcLShapeProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lDepth = aValue.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWidth = aValue.getWidth();
    if (lWidth != null) {
      lWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lThickness = aValue.getThickness();
    if (lThickness != null) {
      lThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lFilletRadius = aValue.getFilletRadius();
    if (lFilletRadius != null) {
      lFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lEdgeRadius = aValue.getEdgeRadius();
    if (lEdgeRadius != null) {
      lEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure lLegSlope = aValue.getLegSlope();
    if (lLegSlope != null) {
      lLegSlope.accept(this);
    }
  }

  @Override
  public void visitIfcLuminousFluxMeasure(TLinIfcLuminousFluxMeasure aValue) {
  }

  @Override
  public void visitIfcLuminousIntensityDistributionMeasure(TLinIfcLuminousIntensityDistributionMeasure aValue) {
  }

  @Override
  public void visitIfcLuminousIntensityMeasure(TLinIfcLuminousIntensityMeasure aValue) {
  }

  @Override
  public void visitIfcMagneticFluxDensityMeasure(TLinIfcMagneticFluxDensityMeasure aValue) {
  }

  @Override
  public void visitIfcMagneticFluxMeasure(TLinIfcMagneticFluxMeasure aValue) {
  }

  @Override
  public void visitIfcManifoldSolidBrep(ALinIfcManifoldSolidBrep aValue) {
    visitIfcSolidModel(aValue);
    TLinIfcClosedShell lOuter = aValue.getOuter();
    if (lOuter != null) {
      lOuter.accept(this);
    }
  }

  @Override
  public void visitIfcMapConversion(TLinIfcMapConversion aValue) {
    visitIfcCoordinateOperation(aValue);
    TLinIfcLengthMeasure lEastings = aValue.getEastings();
    if (lEastings != null) {
      lEastings.accept(this);
    }
    TLinIfcLengthMeasure lNorthings = aValue.getNorthings();
    if (lNorthings != null) {
      lNorthings.accept(this);
    }
    TLinIfcLengthMeasure lOrthogonalHeight = aValue.getOrthogonalHeight();
    if (lOrthogonalHeight != null) {
      lOrthogonalHeight.accept(this);
    }
    TLinIfcReal lXAxisAbscissa = aValue.getXAxisAbscissa();
    if (lXAxisAbscissa != null) {
      lXAxisAbscissa.accept(this);
    }
    TLinIfcReal lXAxisOrdinate = aValue.getXAxisOrdinate();
    if (lXAxisOrdinate != null) {
      lXAxisOrdinate.accept(this);
    }
    TLinIfcReal lScale = aValue.getScale();
    if (lScale != null) {
      lScale.accept(this);
    }
  }

  @Override
  public void visitIfcMappedItem(TLinIfcMappedItem aValue) {
    visitIfcRepresentationItem(aValue);
    TLinIfcRepresentationMap lMappingSource = aValue.getMappingSource();
    if (lMappingSource != null) {
      lMappingSource.accept(this);
    }
    ALinIfcCartesianTransformationOperator lMappingTarget = aValue.getMappingTarget();
    if (lMappingTarget != null) {
      lMappingTarget.accept(this);
    }
  }

  @Override
  public void visitIfcMassDensityMeasure(TLinIfcMassDensityMeasure aValue) {
  }

  @Override
  public void visitIfcMassFlowRateMeasure(TLinIfcMassFlowRateMeasure aValue) {
  }

  @Override
  public void visitIfcMassMeasure(TLinIfcMassMeasure aValue) {
  }

  @Override
  public void visitIfcMassPerLengthMeasure(TLinIfcMassPerLengthMeasure aValue) {
  }

  @Override
  public void visitIfcMaterial(TLinIfcMaterial aValue) {
    visitIfcMaterialDefinition(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcLabel lCategory = aValue.getCategory();
    if (lCategory != null) {
      lCategory.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialClassificationRelationship(TLinIfcMaterialClassificationRelationship aValue) {
    Set<ILinIfcClassificationSelect> lMaterialClassifications = aValue.getMaterialClassifications();
    if (lMaterialClassifications != null) {
      for (ILinIfcClassificationSelect item : lMaterialClassifications) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcMaterial lClassifiedMaterial = aValue.getClassifiedMaterial();
    if (lClassifiedMaterial != null) {
      lClassifiedMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialConstituent(TLinIfcMaterialConstituent aValue) {
    visitIfcMaterialDefinition(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcMaterial lMaterial = aValue.getMaterial();
    if (lMaterial != null) {
      lMaterial.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lFraction = aValue.getFraction();
    if (lFraction != null) {
      lFraction.accept(this);
    }
    TLinIfcLabel lCategory = aValue.getCategory();
    if (lCategory != null) {
      lCategory.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialConstituentSet(TLinIfcMaterialConstituentSet aValue) {
    visitIfcMaterialDefinition(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    Set<TLinIfcMaterialConstituent> lMaterialConstituents = aValue.getMaterialConstituents();
    if (lMaterialConstituents != null) {
      for (TLinIfcMaterialConstituent item : lMaterialConstituents) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcMaterialDefinition(ALinIfcMaterialDefinition aValue) {
  }

  @Override
  public void visitIfcMaterialDefinitionRepresentation(TLinIfcMaterialDefinitionRepresentation aValue) {
    visitIfcProductRepresentation(aValue);
    TLinIfcMaterial lRepresentedMaterial = aValue.getRepresentedMaterial();
    if (lRepresentedMaterial != null) {
      lRepresentedMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayer(TLinIfcMaterialLayer aValue) {
    visitIfcMaterialDefinition(aValue);
    TLinIfcMaterial lMaterial = aValue.getMaterial();
    if (lMaterial != null) {
      lMaterial.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lLayerThickness = aValue.getLayerThickness();
    if (lLayerThickness != null) {
      lLayerThickness.accept(this);
    }
    TLinIfcLogical lIsVentilated = aValue.getIsVentilated();
    if (lIsVentilated != null) {
      lIsVentilated.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcLabel lCategory = aValue.getCategory();
    if (lCategory != null) {
      lCategory.accept(this);
    }
    TLinIfcInteger lPriority = aValue.getPriority();
    if (lPriority != null) {
      lPriority.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayerSet(TLinIfcMaterialLayerSet aValue) {
    visitIfcMaterialDefinition(aValue);
    List<TLinIfcMaterialLayer> lMaterialLayers = aValue.getMaterialLayers();
    if (lMaterialLayers != null) {
      for (TLinIfcMaterialLayer item : lMaterialLayers) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lLayerSetName = aValue.getLayerSetName();
    if (lLayerSetName != null) {
      lLayerSetName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayerSetUsage(TLinIfcMaterialLayerSetUsage aValue) {
    visitIfcMaterialUsageDefinition(aValue);
    TLinIfcMaterialLayerSet lForLayerSet = aValue.getForLayerSet();
    if (lForLayerSet != null) {
      lForLayerSet.accept(this);
    }
    TLinIfcLengthMeasure lOffsetFromReferenceLine = aValue.getOffsetFromReferenceLine();
    if (lOffsetFromReferenceLine != null) {
      lOffsetFromReferenceLine.accept(this);
    }
    TLinIfcPositiveLengthMeasure lReferenceExtent = aValue.getReferenceExtent();
    if (lReferenceExtent != null) {
      lReferenceExtent.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialLayerWithOffsets(TLinIfcMaterialLayerWithOffsets aValue) {
    visitIfcMaterialLayer(aValue);
  }

  @Override
  public void visitIfcMaterialList(TLinIfcMaterialList aValue) {
    List<TLinIfcMaterial> lMaterials = aValue.getMaterials();
    if (lMaterials != null) {
      for (TLinIfcMaterial item : lMaterials) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcMaterialProfile(TLinIfcMaterialProfile aValue) {
    visitIfcMaterialDefinition(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcMaterial lMaterial = aValue.getMaterial();
    if (lMaterial != null) {
      lMaterial.accept(this);
    }
    TLinIfcProfileDef lProfile = aValue.getProfile();
    if (lProfile != null) {
      lProfile.accept(this);
    }
    TLinIfcInteger lPriority = aValue.getPriority();
    if (lPriority != null) {
      lPriority.accept(this);
    }
    TLinIfcLabel lCategory = aValue.getCategory();
    if (lCategory != null) {
      lCategory.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileSet(TLinIfcMaterialProfileSet aValue) {
    visitIfcMaterialDefinition(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    List<TLinIfcMaterialProfile> lMaterialProfiles = aValue.getMaterialProfiles();
    if (lMaterialProfiles != null) {
      for (TLinIfcMaterialProfile item : lMaterialProfiles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcCompositeProfileDef lCompositeProfile = aValue.getCompositeProfile();
    if (lCompositeProfile != null) {
      lCompositeProfile.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileSetUsage(TLinIfcMaterialProfileSetUsage aValue) {
    visitIfcMaterialUsageDefinition(aValue);
    TLinIfcMaterialProfileSet lForProfileSet = aValue.getForProfileSet();
    if (lForProfileSet != null) {
      lForProfileSet.accept(this);
    }
    TLinIfcCardinalPointReference lCardinalPoint = aValue.getCardinalPoint();
    if (lCardinalPoint != null) {
      lCardinalPoint.accept(this);
    }
    TLinIfcPositiveLengthMeasure lReferenceExtent = aValue.getReferenceExtent();
    if (lReferenceExtent != null) {
      lReferenceExtent.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileSetUsageTapering(TLinIfcMaterialProfileSetUsageTapering aValue) {
    visitIfcMaterialProfileSetUsage(aValue);
    TLinIfcMaterialProfileSet lForProfileEndSet = aValue.getForProfileEndSet();
    if (lForProfileEndSet != null) {
      lForProfileEndSet.accept(this);
    }
    TLinIfcCardinalPointReference lCardinalEndPoint = aValue.getCardinalEndPoint();
    if (lCardinalEndPoint != null) {
      lCardinalEndPoint.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialProfileWithOffsets(TLinIfcMaterialProfileWithOffsets aValue) {
    visitIfcMaterialProfile(aValue);
  }

  @Override
  public void visitIfcMaterialProperties(TLinIfcMaterialProperties aValue) {
    visitIfcExtendedProperties(aValue);
    ALinIfcMaterialDefinition lMaterial = aValue.getMaterial();
    if (lMaterial != null) {
      lMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialRelationship(TLinIfcMaterialRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    TLinIfcMaterial lRelatingMaterial = aValue.getRelatingMaterial();
    if (lRelatingMaterial != null) {
      lRelatingMaterial.accept(this);
    }
    Set<TLinIfcMaterial> lRelatedMaterials = aValue.getRelatedMaterials();
    if (lRelatedMaterials != null) {
      for (TLinIfcMaterial item : lRelatedMaterials) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lMaterialExpression = aValue.getMaterialExpression();
    if (lMaterialExpression != null) {
      lMaterialExpression.accept(this);
    }
  }

  @Override
  public void visitIfcMaterialSelect(ILinIfcMaterialSelect aValue) {
  }

  @Override
  public void visitIfcMaterialUsageDefinition(ALinIfcMaterialUsageDefinition aValue) {
  }

  @Override
  public void visitIfcMeasureValue(ILinIfcMeasureValue aValue) {
  }

  @Override
  public void visitIfcMeasureWithUnit(TLinIfcMeasureWithUnit aValue) {
    ILinIfcValue lValueComponent = aValue.getValueComponent();
    if (lValueComponent != null) {
      lValueComponent.accept(this);
    }
    ILinIfcUnit lUnitComponent = aValue.getUnitComponent();
    if (lUnitComponent != null) {
      lUnitComponent.accept(this);
    }
  }

  @Override
  public void visitIfcMechanicalFastener(TLinIfcMechanicalFastener aValue) {
    visitIfcElementComponent(aValue);
    TLinIfcPositiveLengthMeasure lNominalDiameter = aValue.getNominalDiameter();
    if (lNominalDiameter != null) {
      lNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure lNominalLength = aValue.getNominalLength();
    if (lNominalLength != null) {
      lNominalLength.accept(this);
    }
  }

  @Override
  public void visitIfcMechanicalFastenerType(TLinIfcMechanicalFastenerType aValue) {
    visitIfcElementComponentType(aValue);
    TLinIfcPositiveLengthMeasure lNominalDiameter = aValue.getNominalDiameter();
    if (lNominalDiameter != null) {
      lNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure lNominalLength = aValue.getNominalLength();
    if (lNominalLength != null) {
      lNominalLength.accept(this);
    }
  }

  @Override
  public void visitIfcMechanicalFastenerTypeEnum(ELinIfcMechanicalFastenerTypeEnum aValue) {
  }

  @Override
  public void visitIfcMedicalDevice(TLinIfcMedicalDevice aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcMedicalDeviceType(TLinIfcMedicalDeviceType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcMedicalDeviceTypeEnum(ELinIfcMedicalDeviceTypeEnum aValue) {
  }

  @Override
  public void visitIfcMember(TLinIfcMember aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcMemberStandardCase(TLinIfcMemberStandardCase aValue) {
    visitIfcMember(aValue);
  }

  @Override
  public void visitIfcMemberType(TLinIfcMemberType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcMemberTypeEnum(ELinIfcMemberTypeEnum aValue) {
  }

  @Override
  public void visitIfcMetric(TLinIfcMetric aValue) {
    visitIfcConstraint(aValue);
    TLinIfcLabel lValueSource = aValue.getValueSource();
    if (lValueSource != null) {
      lValueSource.accept(this);
    }
    ILinIfcMetricValueSelect lDataValue = aValue.getDataValue();
    if (lDataValue != null) {
      lDataValue.accept(this);
    }
    TLinIfcReference lReferencePath = aValue.getReferencePath();
    if (lReferencePath != null) {
      lReferencePath.accept(this);
    }
  }

  @Override
  public void visitIfcMetricValueSelect(ILinIfcMetricValueSelect aValue) {
  }

  @Override
  public void visitIfcMirroredProfileDef(TLinIfcMirroredProfileDef aValue) {
    visitIfcDerivedProfileDef(aValue);
  }

  @Override
  public void visitIfcModulusOfElasticityMeasure(TLinIfcModulusOfElasticityMeasure aValue) {
  }

  @Override
  public void visitIfcModulusOfLinearSubgradeReactionMeasure(TLinIfcModulusOfLinearSubgradeReactionMeasure aValue) {
  }

  @Override
  public void visitIfcModulusOfRotationalSubgradeReactionMeasure(TLinIfcModulusOfRotationalSubgradeReactionMeasure aValue) {
  }

  @Override
  public void visitIfcModulusOfRotationalSubgradeReactionSelect(ILinIfcModulusOfRotationalSubgradeReactionSelect aValue) {
  }

  @Override
  public void visitIfcModulusOfSubgradeReactionMeasure(TLinIfcModulusOfSubgradeReactionMeasure aValue) {
  }

  @Override
  public void visitIfcModulusOfSubgradeReactionSelect(ILinIfcModulusOfSubgradeReactionSelect aValue) {
  }

  @Override
  public void visitIfcModulusOfTranslationalSubgradeReactionSelect(ILinIfcModulusOfTranslationalSubgradeReactionSelect aValue) {
  }

  @Override
  public void visitIfcMoistureDiffusivityMeasure(TLinIfcMoistureDiffusivityMeasure aValue) {
  }

  @Override
  public void visitIfcMolecularWeightMeasure(TLinIfcMolecularWeightMeasure aValue) {
  }

  @Override
  public void visitIfcMomentOfInertiaMeasure(TLinIfcMomentOfInertiaMeasure aValue) {
  }

  @Override
  public void visitIfcMonetaryMeasure(TLinIfcMonetaryMeasure aValue) {
  }

  @Override
  public void visitIfcMonetaryUnit(TLinIfcMonetaryUnit aValue) {
    TLinIfcLabel lCurrency = aValue.getCurrency();
    if (lCurrency != null) {
      lCurrency.accept(this);
    }
  }

  @Override
  public void visitIfcMonthInYearNumber(TLinIfcMonthInYearNumber aValue) {
  }

  @Override
  public void visitIfcMotorConnection(TLinIfcMotorConnection aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcMotorConnectionType(TLinIfcMotorConnectionType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcMotorConnectionTypeEnum(ELinIfcMotorConnectionTypeEnum aValue) {
  }

  @Override
  public void visitIfcNamedUnit(ALinIfcNamedUnit aValue) {
    TLinIfcDimensionalExponents lDimensions = aValue.getDimensions();
    if (lDimensions != null) {
      lDimensions.accept(this);
    }
  }

  @Override
  public void visitIfcNonNegativeLengthMeasure(TLinIfcNonNegativeLengthMeasure aValue) {
    visitIfcLengthMeasure(aValue);
  }

  @Override
  public void visitIfcNormalisedRatioMeasure(TLinIfcNormalisedRatioMeasure aValue) {
    visitIfcRatioMeasure(aValue);
  }

  @Override
  public void visitIfcNullStyle(ELinIfcNullStyle aValue) {
  }

  @Override
  public void visitIfcNumericMeasure(TLinIfcNumericMeasure aValue) {
  }

  @Override
  public void visitIfcObject(ALinIfcObject aValue) {
    visitIfcObjectDefinition(aValue);
    TLinIfcLabel lObjectType = aValue.getObjectType();
    if (lObjectType != null) {
      lObjectType.accept(this);
    }
  }

  @Override
  public void visitIfcObjectDefinition(ALinIfcObjectDefinition aValue) {
    visitIfcRoot(aValue);
  }

  @Override
  public void visitIfcObjective(TLinIfcObjective aValue) {
    visitIfcConstraint(aValue);
    List<ALinIfcConstraint> lBenchmarkValues = aValue.getBenchmarkValues();
    if (lBenchmarkValues != null) {
      for (ALinIfcConstraint item : lBenchmarkValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lUserDefinedQualifier = aValue.getUserDefinedQualifier();
    if (lUserDefinedQualifier != null) {
      lUserDefinedQualifier.accept(this);
    }
  }

  @Override
  public void visitIfcObjectiveEnum(ELinIfcObjectiveEnum aValue) {
  }

  @Override
  public void visitIfcObjectPlacement(ALinIfcObjectPlacement aValue) {
  }

  @Override
  public void visitIfcObjectReferenceSelect(ILinIfcObjectReferenceSelect aValue) {
  }

  @Override
  public void visitIfcObjectTypeEnum(ELinIfcObjectTypeEnum aValue) {
  }

  @Override
  public void visitIfcOccupant(TLinIfcOccupant aValue) {
    visitIfcActor(aValue);
  }

  @Override
  public void visitIfcOccupantTypeEnum(ELinIfcOccupantTypeEnum aValue) {
  }

  @Override
  public void visitIfcOffsetCurve2D(TLinIfcOffsetCurve2D aValue) {
    visitIfcCurve(aValue);
    TLinIfcLengthMeasure lDistance = aValue.getDistance();
    if (lDistance != null) {
      lDistance.accept(this);
    }
    TLinIfcLogical lSelfIntersect = aValue.getSelfIntersect();
    if (lSelfIntersect != null) {
      lSelfIntersect.accept(this);
    }
  }

  @Override
  public void visitIfcOffsetCurve3D(TLinIfcOffsetCurve3D aValue) {
    visitIfcCurve(aValue);
    TLinIfcLengthMeasure lDistance = aValue.getDistance();
    if (lDistance != null) {
      lDistance.accept(this);
    }
    TLinIfcLogical lSelfIntersect = aValue.getSelfIntersect();
    if (lSelfIntersect != null) {
      lSelfIntersect.accept(this);
    }
    TLinIfcDirection lRefDirection = aValue.getRefDirection();
    if (lRefDirection != null) {
      lRefDirection.accept(this);
    }
  }

  @Override
  public void visitIfcOpeningElement(TLinIfcOpeningElement aValue) {
    visitIfcFeatureElementSubtraction(aValue);
  }

  @Override
  public void visitIfcOpeningElementTypeEnum(ELinIfcOpeningElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcOpeningStandardCase(TLinIfcOpeningStandardCase aValue) {
    visitIfcOpeningElement(aValue);
  }

  @Override
  public void visitIfcOpenShell(TLinIfcOpenShell aValue) {
    visitIfcConnectedFaceSet(aValue);
  }

  @Override
  public void visitIfcOrganization(TLinIfcOrganization aValue) {
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    List<TLinIfcActorRole> lRoles = aValue.getRoles();
    if (lRoles != null) {
      for (TLinIfcActorRole item : lRoles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<ALinIfcAddress> lAddresses = aValue.getAddresses();
    if (lAddresses != null) {
      for (ALinIfcAddress item : lAddresses) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcOrganizationRelationship(TLinIfcOrganizationRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    TLinIfcOrganization lRelatingOrganization = aValue.getRelatingOrganization();
    if (lRelatingOrganization != null) {
      lRelatingOrganization.accept(this);
    }
    Set<TLinIfcOrganization> lRelatedOrganizations = aValue.getRelatedOrganizations();
    if (lRelatedOrganizations != null) {
      for (TLinIfcOrganization item : lRelatedOrganizations) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcOrientedEdge(TLinIfcOrientedEdge aValue) {
    visitIfcEdge(aValue);
    TLinIfcEdge lEdgeElement = aValue.getEdgeElement();
    if (lEdgeElement != null) {
      lEdgeElement.accept(this);
    }
    TLinIfcBoolean lOrientation = aValue.getOrientation();
    if (lOrientation != null) {
      lOrientation.accept(this);
    }
  }

  @Override
  public void visitIfcOuterBoundaryCurve(TLinIfcOuterBoundaryCurve aValue) {
    visitIfcBoundaryCurve(aValue);
  }

  @Override
  public void visitIfcOutlet(TLinIfcOutlet aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcOutletType(TLinIfcOutletType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcOutletTypeEnum(ELinIfcOutletTypeEnum aValue) {
  }

  @Override
  public void visitIfcOwnerHistory(TLinIfcOwnerHistory aValue) {
    TLinIfcPersonAndOrganization lOwningUser = aValue.getOwningUser();
    if (lOwningUser != null) {
      lOwningUser.accept(this);
    }
    TLinIfcApplication lOwningApplication = aValue.getOwningApplication();
    if (lOwningApplication != null) {
      lOwningApplication.accept(this);
    }
    TLinIfcTimeStamp lLastModifiedDate = aValue.getLastModifiedDate();
    if (lLastModifiedDate != null) {
      lLastModifiedDate.accept(this);
    }
    TLinIfcPersonAndOrganization lLastModifyingUser = aValue.getLastModifyingUser();
    if (lLastModifyingUser != null) {
      lLastModifyingUser.accept(this);
    }
    TLinIfcApplication lLastModifyingApplication = aValue.getLastModifyingApplication();
    if (lLastModifyingApplication != null) {
      lLastModifyingApplication.accept(this);
    }
    TLinIfcTimeStamp lCreationDate = aValue.getCreationDate();
    if (lCreationDate != null) {
      lCreationDate.accept(this);
    }
  }

  @Override
  public void visitIfcParameterizedProfileDef(ALinIfcParameterizedProfileDef aValue) {
    visitIfcProfileDef(aValue);
    TLinIfcAxis2Placement2D lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
  }

  @Override
  public void visitIfcParameterValue(TLinIfcParameterValue aValue) {
  }

  @Override
  public void visitIfcPath(TLinIfcPath aValue) {
    visitIfcTopologicalRepresentationItem(aValue);
    List<TLinIfcOrientedEdge> lEdgeList = aValue.getEdgeList();
    if (lEdgeList != null) {
      for (TLinIfcOrientedEdge item : lEdgeList) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPcurve(TLinIfcPcurve aValue) {
    visitIfcCurve(aValue);
    ALinIfcSurface lBasisSurface = aValue.getBasisSurface();
    if (lBasisSurface != null) {
      lBasisSurface.accept(this);
    }
    ALinIfcCurve lReferenceCurve = aValue.getReferenceCurve();
    if (lReferenceCurve != null) {
      lReferenceCurve.accept(this);
    }
  }

  @Override
  public void visitIfcPerformanceHistory(TLinIfcPerformanceHistory aValue) {
    visitIfcControl(aValue);
    TLinIfcLabel lLifeCyclePhase = aValue.getLifeCyclePhase();
    if (lLifeCyclePhase != null) {
      lLifeCyclePhase.accept(this);
    }
  }

  @Override
  public void visitIfcPerformanceHistoryTypeEnum(ELinIfcPerformanceHistoryTypeEnum aValue) {
  }

  @Override
  public void visitIfcPermeableCoveringOperationEnum(ELinIfcPermeableCoveringOperationEnum aValue) {
  }

  @Override
  public void visitIfcPermeableCoveringProperties(TLinIfcPermeableCoveringProperties aValue) {
    visitIfcPreDefinedPropertySet(aValue);
    TLinIfcPositiveLengthMeasure lFrameDepth = aValue.getFrameDepth();
    if (lFrameDepth != null) {
      lFrameDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFrameThickness = aValue.getFrameThickness();
    if (lFrameThickness != null) {
      lFrameThickness.accept(this);
    }
    TLinIfcShapeAspect lShapeAspectStyle = aValue.getShapeAspectStyle();
    if (lShapeAspectStyle != null) {
      lShapeAspectStyle.accept(this);
    }
  }

  @Override
  public void visitIfcPermit(TLinIfcPermit aValue) {
    visitIfcControl(aValue);
    TLinIfcLabel lStatus = aValue.getStatus();
    if (lStatus != null) {
      lStatus.accept(this);
    }
    TLinIfcText lLongDescription = aValue.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
  }

  @Override
  public void visitIfcPermitTypeEnum(ELinIfcPermitTypeEnum aValue) {
  }

  @Override
  public void visitIfcPerson(TLinIfcPerson aValue) {
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcLabel lFamilyName = aValue.getFamilyName();
    if (lFamilyName != null) {
      lFamilyName.accept(this);
    }
    TLinIfcLabel lGivenName = aValue.getGivenName();
    if (lGivenName != null) {
      lGivenName.accept(this);
    }
    List<TLinIfcLabel> lMiddleNames = aValue.getMiddleNames();
    if (lMiddleNames != null) {
      for (TLinIfcLabel item : lMiddleNames) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcLabel> lPrefixTitles = aValue.getPrefixTitles();
    if (lPrefixTitles != null) {
      for (TLinIfcLabel item : lPrefixTitles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcLabel> lSuffixTitles = aValue.getSuffixTitles();
    if (lSuffixTitles != null) {
      for (TLinIfcLabel item : lSuffixTitles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcActorRole> lRoles = aValue.getRoles();
    if (lRoles != null) {
      for (TLinIfcActorRole item : lRoles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<ALinIfcAddress> lAddresses = aValue.getAddresses();
    if (lAddresses != null) {
      for (ALinIfcAddress item : lAddresses) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPersonAndOrganization(TLinIfcPersonAndOrganization aValue) {
    TLinIfcPerson lThePerson = aValue.getThePerson();
    if (lThePerson != null) {
      lThePerson.accept(this);
    }
    TLinIfcOrganization lTheOrganization = aValue.getTheOrganization();
    if (lTheOrganization != null) {
      lTheOrganization.accept(this);
    }
    List<TLinIfcActorRole> lRoles = aValue.getRoles();
    if (lRoles != null) {
      for (TLinIfcActorRole item : lRoles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPHMeasure(TLinIfcPHMeasure aValue) {
  }

  @Override
  public void visitIfcPhysicalComplexQuantity(TLinIfcPhysicalComplexQuantity aValue) {
    visitIfcPhysicalQuantity(aValue);
    Set<ALinIfcPhysicalQuantity> lHasQuantities = aValue.getHasQuantities();
    if (lHasQuantities != null) {
      for (ALinIfcPhysicalQuantity item : lHasQuantities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lDiscrimination = aValue.getDiscrimination();
    if (lDiscrimination != null) {
      lDiscrimination.accept(this);
    }
    TLinIfcLabel lQuality = aValue.getQuality();
    if (lQuality != null) {
      lQuality.accept(this);
    }
    TLinIfcLabel lUsage = aValue.getUsage();
    if (lUsage != null) {
      lUsage.accept(this);
    }
  }

  @Override
  public void visitIfcPhysicalOrVirtualEnum(ELinIfcPhysicalOrVirtualEnum aValue) {
  }

  @Override
  public void visitIfcPhysicalQuantity(ALinIfcPhysicalQuantity aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  @Override
  public void visitIfcPhysicalSimpleQuantity(ALinIfcPhysicalSimpleQuantity aValue) {
    visitIfcPhysicalQuantity(aValue);
    ALinIfcNamedUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
  }

  @Override
  public void visitIfcPile(TLinIfcPile aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcPileConstructionEnum(ELinIfcPileConstructionEnum aValue) {
  }

  @Override
  public void visitIfcPileType(TLinIfcPileType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcPileTypeEnum(ELinIfcPileTypeEnum aValue) {
  }

  @Override
  public void visitIfcPipeFitting(TLinIfcPipeFitting aValue) {
    visitIfcFlowFitting(aValue);
  }

  @Override
  public void visitIfcPipeFittingType(TLinIfcPipeFittingType aValue) {
    visitIfcFlowFittingType(aValue);
  }

  @Override
  public void visitIfcPipeFittingTypeEnum(ELinIfcPipeFittingTypeEnum aValue) {
  }

  @Override
  public void visitIfcPipeSegment(TLinIfcPipeSegment aValue) {
    visitIfcFlowSegment(aValue);
  }

  @Override
  public void visitIfcPipeSegmentType(TLinIfcPipeSegmentType aValue) {
    visitIfcFlowSegmentType(aValue);
  }

  @Override
  public void visitIfcPipeSegmentTypeEnum(ELinIfcPipeSegmentTypeEnum aValue) {
  }

  @Override
  public void visitIfcPixelTexture(TLinIfcPixelTexture aValue) {
    visitIfcSurfaceTexture(aValue);
    TLinIfcInteger lWidth = aValue.getWidth();
    if (lWidth != null) {
      lWidth.accept(this);
    }
    TLinIfcInteger lHeight = aValue.getHeight();
    if (lHeight != null) {
      lHeight.accept(this);
    }
    TLinIfcInteger lColourComponents = aValue.getColourComponents();
    if (lColourComponents != null) {
      lColourComponents.accept(this);
    }
    List<TLinIfcBinary> lPixel = aValue.getPixel();
    if (lPixel != null) {
      for (TLinIfcBinary item : lPixel) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPlacement(ALinIfcPlacement aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcCartesianPoint lLocation = aValue.getLocation();
    if (lLocation != null) {
      lLocation.accept(this);
    }
  }

  @Override
  public void visitIfcPlanarBox(TLinIfcPlanarBox aValue) {
    visitIfcPlanarExtent(aValue);
    ILinIfcAxis2Placement lPlacement = aValue.getPlacement();
    if (lPlacement != null) {
      lPlacement.accept(this);
    }
  }

  @Override
  public void visitIfcPlanarExtent(TLinIfcPlanarExtent aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcLengthMeasure lSizeInX = aValue.getSizeInX();
    if (lSizeInX != null) {
      lSizeInX.accept(this);
    }
    TLinIfcLengthMeasure lSizeInY = aValue.getSizeInY();
    if (lSizeInY != null) {
      lSizeInY.accept(this);
    }
  }

  @Override
  public void visitIfcPlanarForceMeasure(TLinIfcPlanarForceMeasure aValue) {
  }

  @Override
  public void visitIfcPlane(TLinIfcPlane aValue) {
    visitIfcElementarySurface(aValue);
  }

  @Override
  public void visitIfcPlaneAngleMeasure(TLinIfcPlaneAngleMeasure aValue) {
  }

  @Override
  public void visitIfcPlate(TLinIfcPlate aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcPlateStandardCase(TLinIfcPlateStandardCase aValue) {
    visitIfcPlate(aValue);
  }

  @Override
  public void visitIfcPlateType(TLinIfcPlateType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcPlateTypeEnum(ELinIfcPlateTypeEnum aValue) {
  }

  @Override
  public void visitIfcPoint(ALinIfcPoint aValue) {
    visitIfcGeometricRepresentationItem(aValue);
  }

  @Override
  public void visitIfcPointOnCurve(TLinIfcPointOnCurve aValue) {
    visitIfcPoint(aValue);
    ALinIfcCurve lBasisCurve = aValue.getBasisCurve();
    if (lBasisCurve != null) {
      lBasisCurve.accept(this);
    }
    TLinIfcParameterValue lPointParameter = aValue.getPointParameter();
    if (lPointParameter != null) {
      lPointParameter.accept(this);
    }
  }

  @Override
  public void visitIfcPointOnSurface(TLinIfcPointOnSurface aValue) {
    visitIfcPoint(aValue);
    ALinIfcSurface lBasisSurface = aValue.getBasisSurface();
    if (lBasisSurface != null) {
      lBasisSurface.accept(this);
    }
    TLinIfcParameterValue lPointParameterU = aValue.getPointParameterU();
    if (lPointParameterU != null) {
      lPointParameterU.accept(this);
    }
    TLinIfcParameterValue lPointParameterV = aValue.getPointParameterV();
    if (lPointParameterV != null) {
      lPointParameterV.accept(this);
    }
  }

  @Override
  public void visitIfcPointOrVertexPoint(ILinIfcPointOrVertexPoint aValue) {
  }

  @Override
  public void visitIfcPolygonalBoundedHalfSpace(TLinIfcPolygonalBoundedHalfSpace aValue) {
    visitIfcHalfSpaceSolid(aValue);
    TLinIfcAxis2Placement3D lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
    ALinIfcBoundedCurve lPolygonalBoundary = aValue.getPolygonalBoundary();
    if (lPolygonalBoundary != null) {
      lPolygonalBoundary.accept(this);
    }
  }

  @Override
  public void visitIfcPolygonalFaceSet(TLinIfcPolygonalFaceSet aValue) {
    visitIfcTessellatedFaceSet(aValue);
    TLinIfcBoolean lClosed = aValue.getClosed();
    if (lClosed != null) {
      lClosed.accept(this);
    }
    List<TLinIfcIndexedPolygonalFace> lFaces = aValue.getFaces();
    if (lFaces != null) {
      for (TLinIfcIndexedPolygonalFace item : lFaces) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcPositiveInteger> lPnIndex = aValue.getPnIndex();
    if (lPnIndex != null) {
      for (TLinIfcPositiveInteger item : lPnIndex) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPolyline(TLinIfcPolyline aValue) {
    visitIfcBoundedCurve(aValue);
    List<TLinIfcCartesianPoint> lPoints = aValue.getPoints();
    if (lPoints != null) {
      for (TLinIfcCartesianPoint item : lPoints) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPolyLoop(TLinIfcPolyLoop aValue) {
    visitIfcLoop(aValue);
    List<TLinIfcCartesianPoint> lPolygon = aValue.getPolygon();
    if (lPolygon != null) {
      for (TLinIfcCartesianPoint item : lPolygon) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPort(ALinIfcPort aValue) {
    visitIfcProduct(aValue);
  }

  @Override
  public void visitIfcPositiveInteger(TLinIfcPositiveInteger aValue) {
    visitIfcInteger(aValue);
  }

  @Override
  public void visitIfcPositiveLengthMeasure(TLinIfcPositiveLengthMeasure aValue) {
    visitIfcLengthMeasure(aValue);
  }

  @Override
  public void visitIfcPositivePlaneAngleMeasure(TLinIfcPositivePlaneAngleMeasure aValue) {
    visitIfcPlaneAngleMeasure(aValue);
  }

  @Override
  public void visitIfcPositiveRatioMeasure(TLinIfcPositiveRatioMeasure aValue) {
    visitIfcRatioMeasure(aValue);
  }

  @Override
  public void visitIfcPostalAddress(TLinIfcPostalAddress aValue) {
    visitIfcAddress(aValue);
    TLinIfcLabel lInternalLocation = aValue.getInternalLocation();
    if (lInternalLocation != null) {
      lInternalLocation.accept(this);
    }
    List<TLinIfcLabel> lAddressLines = aValue.getAddressLines();
    if (lAddressLines != null) {
      for (TLinIfcLabel item : lAddressLines) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lPostalBox = aValue.getPostalBox();
    if (lPostalBox != null) {
      lPostalBox.accept(this);
    }
    TLinIfcLabel lTown = aValue.getTown();
    if (lTown != null) {
      lTown.accept(this);
    }
    TLinIfcLabel lRegion = aValue.getRegion();
    if (lRegion != null) {
      lRegion.accept(this);
    }
    TLinIfcLabel lPostalCode = aValue.getPostalCode();
    if (lPostalCode != null) {
      lPostalCode.accept(this);
    }
    TLinIfcLabel lCountry = aValue.getCountry();
    if (lCountry != null) {
      lCountry.accept(this);
    }
  }

  @Override
  public void visitIfcPowerMeasure(TLinIfcPowerMeasure aValue) {
  }

  @Override
  public void visitIfcPreDefinedColour(ALinIfcPreDefinedColour aValue) {
    visitIfcPreDefinedItem(aValue);
  }

  @Override
  public void visitIfcPreDefinedCurveFont(ALinIfcPreDefinedCurveFont aValue) {
    visitIfcPreDefinedItem(aValue);
  }

  @Override
  public void visitIfcPreDefinedItem(ALinIfcPreDefinedItem aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcPreDefinedProperties(ALinIfcPreDefinedProperties aValue) {
    visitIfcPropertyAbstraction(aValue);
  }

  @Override
  public void visitIfcPreDefinedPropertySet(ALinIfcPreDefinedPropertySet aValue) {
    visitIfcPropertySetDefinition(aValue);
  }

  @Override
  public void visitIfcPreDefinedTextFont(ALinIfcPreDefinedTextFont aValue) {
    visitIfcPreDefinedItem(aValue);
  }

  @Override
  public void visitIfcPreferredSurfaceCurveRepresentation(ELinIfcPreferredSurfaceCurveRepresentation aValue) {
  }

  @Override
  public void visitIfcPresentableText(TLinIfcPresentableText aValue) {
  }

  @Override
  public void visitIfcPresentationItem(ALinIfcPresentationItem aValue) {
  }

  @Override
  public void visitIfcPresentationLayerAssignment(TLinIfcPresentationLayerAssignment aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    Set<ILinIfcLayeredItem> lAssignedItems = aValue.getAssignedItems();
    if (lAssignedItems != null) {
      for (ILinIfcLayeredItem item : lAssignedItems) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcIdentifier lIdentifier = aValue.getIdentifier();
    if (lIdentifier != null) {
      lIdentifier.accept(this);
    }
  }

  @Override
  public void visitIfcPresentationLayerWithStyle(TLinIfcPresentationLayerWithStyle aValue) {
    visitIfcPresentationLayerAssignment(aValue);
    TLinIfcLogical lLayerOn = aValue.getLayerOn();
    if (lLayerOn != null) {
      lLayerOn.accept(this);
    }
    TLinIfcLogical lLayerFrozen = aValue.getLayerFrozen();
    if (lLayerFrozen != null) {
      lLayerFrozen.accept(this);
    }
    TLinIfcLogical lLayerBlocked = aValue.getLayerBlocked();
    if (lLayerBlocked != null) {
      lLayerBlocked.accept(this);
    }
    Set<ALinIfcPresentationStyle> lLayerStyles = aValue.getLayerStyles();
    if (lLayerStyles != null) {
      for (ALinIfcPresentationStyle item : lLayerStyles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPresentationStyle(ALinIfcPresentationStyle aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcPresentationStyleAssignment(TLinIfcPresentationStyleAssignment aValue) {
    Set<ILinIfcPresentationStyleSelect> lStyles = aValue.getStyles();
    if (lStyles != null) {
      for (ILinIfcPresentationStyleSelect item : lStyles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPresentationStyleSelect(ILinIfcPresentationStyleSelect aValue) {
  }

  @Override
  public void visitIfcPressureMeasure(TLinIfcPressureMeasure aValue) {
  }

  @Override
  public void visitIfcProcedure(TLinIfcProcedure aValue) {
    visitIfcProcess(aValue);
  }

  @Override
  public void visitIfcProcedureType(TLinIfcProcedureType aValue) {
    visitIfcTypeProcess(aValue);
  }

  @Override
  public void visitIfcProcedureTypeEnum(ELinIfcProcedureTypeEnum aValue) {
  }

  @Override
  public void visitIfcProcess(ALinIfcProcess aValue) {
    visitIfcObject(aValue);
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcText lLongDescription = aValue.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
  }

  @Override
  public void visitIfcProcessSelect(ILinIfcProcessSelect aValue) {
  }

  @Override
  public void visitIfcProduct(ALinIfcProduct aValue) {
    visitIfcObject(aValue);
    ALinIfcObjectPlacement lObjectPlacement = aValue.getObjectPlacement();
    if (lObjectPlacement != null) {
      lObjectPlacement.accept(this);
    }
    ALinIfcProductRepresentation lRepresentation = aValue.getRepresentation();
    if (lRepresentation != null) {
      lRepresentation.accept(this);
    }
  }

  @Override
  public void visitIfcProductDefinitionShape(TLinIfcProductDefinitionShape aValue) {
    visitIfcProductRepresentation(aValue);
  }

  @Override
  public void visitIfcProductRepresentation(ALinIfcProductRepresentation aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    List<ALinIfcRepresentation> lRepresentations = aValue.getRepresentations();
    if (lRepresentations != null) {
      for (ALinIfcRepresentation item : lRepresentations) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcProductRepresentationSelect(ILinIfcProductRepresentationSelect aValue) {
  }

  @Override
  public void visitIfcProductSelect(ILinIfcProductSelect aValue) {
  }

  @Override
  public void visitIfcProfileDef(TLinIfcProfileDef aValue) {
    TLinIfcLabel lProfileName = aValue.getProfileName();
    if (lProfileName != null) {
      lProfileName.accept(this);
    }
  }

  @Override
  public void visitIfcProfileProperties(TLinIfcProfileProperties aValue) {
    visitIfcExtendedProperties(aValue);
    TLinIfcProfileDef lProfileDefinition = aValue.getProfileDefinition();
    if (lProfileDefinition != null) {
      lProfileDefinition.accept(this);
    }
  }

  @Override
  public void visitIfcProfileTypeEnum(ELinIfcProfileTypeEnum aValue) {
  }

  @Override
  public void visitIfcProject(TLinIfcProject aValue) {
    visitIfcContext(aValue);
  }

  @Override
  public void visitIfcProjectedCRS(TLinIfcProjectedCRS aValue) {
    visitIfcCoordinateReferenceSystem(aValue);
    TLinIfcIdentifier lMapProjection = aValue.getMapProjection();
    if (lMapProjection != null) {
      lMapProjection.accept(this);
    }
    TLinIfcIdentifier lMapZone = aValue.getMapZone();
    if (lMapZone != null) {
      lMapZone.accept(this);
    }
    ALinIfcNamedUnit lMapUnit = aValue.getMapUnit();
    if (lMapUnit != null) {
      lMapUnit.accept(this);
    }
  }

  @Override
  public void visitIfcProjectedOrTrueLengthEnum(ELinIfcProjectedOrTrueLengthEnum aValue) {
  }

  @Override
  public void visitIfcProjectionElement(TLinIfcProjectionElement aValue) {
    visitIfcFeatureElementAddition(aValue);
  }

  @Override
  public void visitIfcProjectionElementTypeEnum(ELinIfcProjectionElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcProjectLibrary(TLinIfcProjectLibrary aValue) {
    visitIfcContext(aValue);
  }

  @Override
  public void visitIfcProjectOrder(TLinIfcProjectOrder aValue) {
    visitIfcControl(aValue);
    TLinIfcLabel lStatus = aValue.getStatus();
    if (lStatus != null) {
      lStatus.accept(this);
    }
    TLinIfcText lLongDescription = aValue.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
  }

  @Override
  public void visitIfcProjectOrderTypeEnum(ELinIfcProjectOrderTypeEnum aValue) {
  }

  @Override
  public void visitIfcProperty(ALinIfcProperty aValue) {
    visitIfcPropertyAbstraction(aValue);
    TLinIfcIdentifier lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyAbstraction(ALinIfcPropertyAbstraction aValue) {
  }

  @Override
  public void visitIfcPropertyBoundedValue(TLinIfcPropertyBoundedValue aValue) {
    visitIfcSimpleProperty(aValue);
    ILinIfcValue lUpperBoundValue = aValue.getUpperBoundValue();
    if (lUpperBoundValue != null) {
      lUpperBoundValue.accept(this);
    }
    ILinIfcValue lLowerBoundValue = aValue.getLowerBoundValue();
    if (lLowerBoundValue != null) {
      lLowerBoundValue.accept(this);
    }
    ILinIfcUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
    ILinIfcValue lSetPointValue = aValue.getSetPointValue();
    if (lSetPointValue != null) {
      lSetPointValue.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyDefinition(ALinIfcPropertyDefinition aValue) {
    visitIfcRoot(aValue);
  }

  @Override
  public void visitIfcPropertyDependencyRelationship(TLinIfcPropertyDependencyRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    ALinIfcProperty lDependingProperty = aValue.getDependingProperty();
    if (lDependingProperty != null) {
      lDependingProperty.accept(this);
    }
    ALinIfcProperty lDependantProperty = aValue.getDependantProperty();
    if (lDependantProperty != null) {
      lDependantProperty.accept(this);
    }
    TLinIfcText lExpression = aValue.getExpression();
    if (lExpression != null) {
      lExpression.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyEnumeratedValue(TLinIfcPropertyEnumeratedValue aValue) {
    visitIfcSimpleProperty(aValue);
    List<ILinIfcValue> lEnumerationValues = aValue.getEnumerationValues();
    if (lEnumerationValues != null) {
      for (ILinIfcValue item : lEnumerationValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcPropertyEnumeration lEnumerationReference = aValue.getEnumerationReference();
    if (lEnumerationReference != null) {
      lEnumerationReference.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyEnumeration(TLinIfcPropertyEnumeration aValue) {
    visitIfcPropertyAbstraction(aValue);
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    List<ILinIfcValue> lEnumerationValues = aValue.getEnumerationValues();
    if (lEnumerationValues != null) {
      for (ILinIfcValue item : lEnumerationValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ILinIfcUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyListValue(TLinIfcPropertyListValue aValue) {
    visitIfcSimpleProperty(aValue);
    List<ILinIfcValue> lListValues = aValue.getListValues();
    if (lListValues != null) {
      for (ILinIfcValue item : lListValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ILinIfcUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyReferenceValue(TLinIfcPropertyReferenceValue aValue) {
    visitIfcSimpleProperty(aValue);
    TLinIfcText lUsageName = aValue.getUsageName();
    if (lUsageName != null) {
      lUsageName.accept(this);
    }
    ILinIfcObjectReferenceSelect lPropertyReference = aValue.getPropertyReference();
    if (lPropertyReference != null) {
      lPropertyReference.accept(this);
    }
  }

  @Override
  public void visitIfcPropertySet(TLinIfcPropertySet aValue) {
    visitIfcPropertySetDefinition(aValue);
    Set<ALinIfcProperty> lHasProperties = aValue.getHasProperties();
    if (lHasProperties != null) {
      for (ALinIfcProperty item : lHasProperties) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPropertySetDefinition(ALinIfcPropertySetDefinition aValue) {
    visitIfcPropertyDefinition(aValue);
  }

  @Override
  public void visitIfcPropertySetDefinitionSelect(ILinIfcPropertySetDefinitionSelect aValue) {
  }

  @Override
  public void visitIfcPropertySetDefinitionSet(TLinIfcPropertySetDefinitionSet aValue) {
  }

  @Override
  public void visitIfcPropertySetTemplate(TLinIfcPropertySetTemplate aValue) {
    visitIfcPropertyTemplateDefinition(aValue);
    TLinIfcIdentifier lApplicableEntity = aValue.getApplicableEntity();
    if (lApplicableEntity != null) {
      lApplicableEntity.accept(this);
    }
    Set<ALinIfcPropertyTemplate> lHasPropertyTemplates = aValue.getHasPropertyTemplates();
    if (lHasPropertyTemplates != null) {
      for (ALinIfcPropertyTemplate item : lHasPropertyTemplates) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcPropertySetTemplateTypeEnum(ELinIfcPropertySetTemplateTypeEnum aValue) {
  }

  @Override
  public void visitIfcPropertySingleValue(TLinIfcPropertySingleValue aValue) {
    visitIfcSimpleProperty(aValue);
    ILinIfcValue lNominalValue = aValue.getNominalValue();
    if (lNominalValue != null) {
      lNominalValue.accept(this);
    }
    ILinIfcUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyTableValue(TLinIfcPropertyTableValue aValue) {
    visitIfcSimpleProperty(aValue);
    List<ILinIfcValue> lDefiningValues = aValue.getDefiningValues();
    if (lDefiningValues != null) {
      for (ILinIfcValue item : lDefiningValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<ILinIfcValue> lDefinedValues = aValue.getDefinedValues();
    if (lDefinedValues != null) {
      for (ILinIfcValue item : lDefinedValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcText lExpression = aValue.getExpression();
    if (lExpression != null) {
      lExpression.accept(this);
    }
    ILinIfcUnit lDefiningUnit = aValue.getDefiningUnit();
    if (lDefiningUnit != null) {
      lDefiningUnit.accept(this);
    }
    ILinIfcUnit lDefinedUnit = aValue.getDefinedUnit();
    if (lDefinedUnit != null) {
      lDefinedUnit.accept(this);
    }
  }

  @Override
  public void visitIfcPropertyTemplate(ALinIfcPropertyTemplate aValue) {
    visitIfcPropertyTemplateDefinition(aValue);
  }

  @Override
  public void visitIfcPropertyTemplateDefinition(ALinIfcPropertyTemplateDefinition aValue) {
    visitIfcPropertyDefinition(aValue);
  }

  @Override
  public void visitIfcProtectiveDevice(TLinIfcProtectiveDevice aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcProtectiveDeviceTrippingUnit(TLinIfcProtectiveDeviceTrippingUnit aValue) {
    visitIfcDistributionControlElement(aValue);
  }

  @Override
  public void visitIfcProtectiveDeviceTrippingUnitType(TLinIfcProtectiveDeviceTrippingUnitType aValue) {
    visitIfcDistributionControlElementType(aValue);
  }

  @Override
  public void visitIfcProtectiveDeviceTrippingUnitTypeEnum(ELinIfcProtectiveDeviceTrippingUnitTypeEnum aValue) {
  }

  @Override
  public void visitIfcProtectiveDeviceType(TLinIfcProtectiveDeviceType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcProtectiveDeviceTypeEnum(ELinIfcProtectiveDeviceTypeEnum aValue) {
  }

  @Override
  public void visitIfcProxy(TLinIfcProxy aValue) {
    visitIfcProduct(aValue);
    TLinIfcLabel lTag = aValue.getTag();
    if (lTag != null) {
      lTag.accept(this);
    }
  }

  @Override
  public void visitIfcPump(TLinIfcPump aValue) {
    visitIfcFlowMovingDevice(aValue);
  }

  @Override
  public void visitIfcPumpType(TLinIfcPumpType aValue) {
    visitIfcFlowMovingDeviceType(aValue);
  }

  @Override
  public void visitIfcPumpTypeEnum(ELinIfcPumpTypeEnum aValue) {
  }

  @Override
  public void visitIfcQuantityArea(TLinIfcQuantityArea aValue) {
    visitIfcPhysicalSimpleQuantity(aValue);
    TLinIfcAreaMeasure lAreaValue = aValue.getAreaValue();
    if (lAreaValue != null) {
      lAreaValue.accept(this);
    }
    TLinIfcLabel lFormula = aValue.getFormula();
    if (lFormula != null) {
      lFormula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityCount(TLinIfcQuantityCount aValue) {
    visitIfcPhysicalSimpleQuantity(aValue);
    TLinIfcCountMeasure lCountValue = aValue.getCountValue();
    if (lCountValue != null) {
      lCountValue.accept(this);
    }
    TLinIfcLabel lFormula = aValue.getFormula();
    if (lFormula != null) {
      lFormula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityLength(TLinIfcQuantityLength aValue) {
    visitIfcPhysicalSimpleQuantity(aValue);
    TLinIfcLengthMeasure lLengthValue = aValue.getLengthValue();
    if (lLengthValue != null) {
      lLengthValue.accept(this);
    }
    TLinIfcLabel lFormula = aValue.getFormula();
    if (lFormula != null) {
      lFormula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantitySet(ALinIfcQuantitySet aValue) {
    visitIfcPropertySetDefinition(aValue);
  }

  @Override
  public void visitIfcQuantityTime(TLinIfcQuantityTime aValue) {
    visitIfcPhysicalSimpleQuantity(aValue);
    TLinIfcTimeMeasure lTimeValue = aValue.getTimeValue();
    if (lTimeValue != null) {
      lTimeValue.accept(this);
    }
    TLinIfcLabel lFormula = aValue.getFormula();
    if (lFormula != null) {
      lFormula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityVolume(TLinIfcQuantityVolume aValue) {
    visitIfcPhysicalSimpleQuantity(aValue);
    TLinIfcVolumeMeasure lVolumeValue = aValue.getVolumeValue();
    if (lVolumeValue != null) {
      lVolumeValue.accept(this);
    }
    TLinIfcLabel lFormula = aValue.getFormula();
    if (lFormula != null) {
      lFormula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityWeight(TLinIfcQuantityWeight aValue) {
    visitIfcPhysicalSimpleQuantity(aValue);
    TLinIfcMassMeasure lWeightValue = aValue.getWeightValue();
    if (lWeightValue != null) {
      lWeightValue.accept(this);
    }
    TLinIfcLabel lFormula = aValue.getFormula();
    if (lFormula != null) {
      lFormula.accept(this);
    }
  }

  @Override
  public void visitIfcRadioActivityMeasure(TLinIfcRadioActivityMeasure aValue) {
  }

  @Override
  public void visitIfcRailing(TLinIfcRailing aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcRailingType(TLinIfcRailingType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcRailingTypeEnum(ELinIfcRailingTypeEnum aValue) {
  }

  @Override
  public void visitIfcRamp(TLinIfcRamp aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcRampFlight(TLinIfcRampFlight aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcRampFlightType(TLinIfcRampFlightType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcRampFlightTypeEnum(ELinIfcRampFlightTypeEnum aValue) {
  }

  @Override
  public void visitIfcRampType(TLinIfcRampType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcRampTypeEnum(ELinIfcRampTypeEnum aValue) {
  }

  @Override
  public void visitIfcRatioMeasure(TLinIfcRatioMeasure aValue) {
  }

  @Override
  public void visitIfcRationalBSplineCurveWithKnots(TLinIfcRationalBSplineCurveWithKnots aValue) {
    visitIfcBSplineCurveWithKnots(aValue);
    List<TLinIfcReal> lWeightsData = aValue.getWeightsData();
    if (lWeightsData != null) {
      for (TLinIfcReal item : lWeightsData) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRationalBSplineSurfaceWithKnots(TLinIfcRationalBSplineSurfaceWithKnots aValue) {
    visitIfcBSplineSurfaceWithKnots(aValue);
    List<List<TLinIfcReal>> lWeightsData = aValue.getWeightsData();
    if (lWeightsData != null) {
      for (List<TLinIfcReal> items : lWeightsData) {
        if (items != null) {
          for (TLinIfcReal item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcReal(TLinIfcReal aValue) {
  }

  @Override
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aValue) {
    visitIfcRectangleProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lWallThickness = aValue.getWallThickness();
    if (lWallThickness != null) {
      lWallThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lInnerFilletRadius = aValue.getInnerFilletRadius();
    if (lInnerFilletRadius != null) {
      lInnerFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lOuterFilletRadius = aValue.getOuterFilletRadius();
    if (lOuterFilletRadius != null) {
      lOuterFilletRadius.accept(this);
    }
  }

  @Override
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lXDim = aValue.getXDim();
    if (lXDim != null) {
      lXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure lYDim = aValue.getYDim();
    if (lYDim != null) {
      lYDim.accept(this);
    }
  }

  @Override
  public void visitIfcRectangularPyramid(TLinIfcRectangularPyramid aValue) {
    visitIfcCsgPrimitive3D(aValue);
    TLinIfcPositiveLengthMeasure lXLength = aValue.getXLength();
    if (lXLength != null) {
      lXLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure lYLength = aValue.getYLength();
    if (lYLength != null) {
      lYLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure lHeight = aValue.getHeight();
    if (lHeight != null) {
      lHeight.accept(this);
    }
  }

  @Override
  public void visitIfcRectangularTrimmedSurface(TLinIfcRectangularTrimmedSurface aValue) {
    visitIfcBoundedSurface(aValue);
    ALinIfcSurface lBasisSurface = aValue.getBasisSurface();
    if (lBasisSurface != null) {
      lBasisSurface.accept(this);
    }
    TLinIfcParameterValue lU1 = aValue.getU1();
    if (lU1 != null) {
      lU1.accept(this);
    }
    TLinIfcParameterValue lV1 = aValue.getV1();
    if (lV1 != null) {
      lV1.accept(this);
    }
    TLinIfcParameterValue lU2 = aValue.getU2();
    if (lU2 != null) {
      lU2.accept(this);
    }
    TLinIfcParameterValue lV2 = aValue.getV2();
    if (lV2 != null) {
      lV2.accept(this);
    }
    TLinIfcBoolean lUsense = aValue.getUsense();
    if (lUsense != null) {
      lUsense.accept(this);
    }
    TLinIfcBoolean lVsense = aValue.getVsense();
    if (lVsense != null) {
      lVsense.accept(this);
    }
  }

  @Override
  public void visitIfcRecurrencePattern(TLinIfcRecurrencePattern aValue) {
    Set<TLinIfcDayInMonthNumber> lDayComponent = aValue.getDayComponent();
    if (lDayComponent != null) {
      for (TLinIfcDayInMonthNumber item : lDayComponent) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    Set<TLinIfcDayInWeekNumber> lWeekdayComponent = aValue.getWeekdayComponent();
    if (lWeekdayComponent != null) {
      for (TLinIfcDayInWeekNumber item : lWeekdayComponent) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    Set<TLinIfcMonthInYearNumber> lMonthComponent = aValue.getMonthComponent();
    if (lMonthComponent != null) {
      for (TLinIfcMonthInYearNumber item : lMonthComponent) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcInteger lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
    TLinIfcInteger lInterval = aValue.getInterval();
    if (lInterval != null) {
      lInterval.accept(this);
    }
    TLinIfcInteger lOccurrences = aValue.getOccurrences();
    if (lOccurrences != null) {
      lOccurrences.accept(this);
    }
    List<TLinIfcTimePeriod> lTimePeriods = aValue.getTimePeriods();
    if (lTimePeriods != null) {
      for (TLinIfcTimePeriod item : lTimePeriods) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRecurrenceTypeEnum(ELinIfcRecurrenceTypeEnum aValue) {
  }

  @Override
  public void visitIfcReference(TLinIfcReference aValue) {
    TLinIfcIdentifier lTypeIdentifier = aValue.getTypeIdentifier();
    if (lTypeIdentifier != null) {
      lTypeIdentifier.accept(this);
    }
    TLinIfcIdentifier lAttributeIdentifier = aValue.getAttributeIdentifier();
    if (lAttributeIdentifier != null) {
      lAttributeIdentifier.accept(this);
    }
    TLinIfcLabel lInstanceName = aValue.getInstanceName();
    if (lInstanceName != null) {
      lInstanceName.accept(this);
    }
    List<TLinIfcInteger> lListPositions = aValue.getListPositions();
    if (lListPositions != null) {
      for (TLinIfcInteger item : lListPositions) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcReference lInnerReference = aValue.getInnerReference();
    if (lInnerReference != null) {
      lInnerReference.accept(this);
    }
  }

  @Override
  public void visitIfcReflectanceMethodEnum(ELinIfcReflectanceMethodEnum aValue) {
  }

  @Override
  public void visitIfcRegularTimeSeries(TLinIfcRegularTimeSeries aValue) {
    visitIfcTimeSeries(aValue);
    TLinIfcTimeMeasure lTimeStep = aValue.getTimeStep();
    if (lTimeStep != null) {
      lTimeStep.accept(this);
    }
    List<TLinIfcTimeSeriesValue> lValues = aValue.getValues();
    if (lValues != null) {
      for (TLinIfcTimeSeriesValue item : lValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcReinforcementBarProperties(TLinIfcReinforcementBarProperties aValue) {
    visitIfcPreDefinedProperties(aValue);
    TLinIfcAreaMeasure lTotalCrossSectionArea = aValue.getTotalCrossSectionArea();
    if (lTotalCrossSectionArea != null) {
      lTotalCrossSectionArea.accept(this);
    }
    TLinIfcLabel lSteelGrade = aValue.getSteelGrade();
    if (lSteelGrade != null) {
      lSteelGrade.accept(this);
    }
    TLinIfcLengthMeasure lEffectiveDepth = aValue.getEffectiveDepth();
    if (lEffectiveDepth != null) {
      lEffectiveDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lNominalBarDiameter = aValue.getNominalBarDiameter();
    if (lNominalBarDiameter != null) {
      lNominalBarDiameter.accept(this);
    }
    TLinIfcCountMeasure lBarCount = aValue.getBarCount();
    if (lBarCount != null) {
      lBarCount.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcementDefinitionProperties(TLinIfcReinforcementDefinitionProperties aValue) {
    visitIfcPreDefinedPropertySet(aValue);
    TLinIfcLabel lDefinitionType = aValue.getDefinitionType();
    if (lDefinitionType != null) {
      lDefinitionType.accept(this);
    }
    List<TLinIfcSectionReinforcementProperties> lReinforcementSectionDefinitions = aValue.getReinforcementSectionDefinitions();
    if (lReinforcementSectionDefinitions != null) {
      for (TLinIfcSectionReinforcementProperties item : lReinforcementSectionDefinitions) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcReinforcingBar(TLinIfcReinforcingBar aValue) {
    visitIfcReinforcingElement(aValue);
    TLinIfcPositiveLengthMeasure lNominalDiameter = aValue.getNominalDiameter();
    if (lNominalDiameter != null) {
      lNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure lCrossSectionArea = aValue.getCrossSectionArea();
    if (lCrossSectionArea != null) {
      lCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure lBarLength = aValue.getBarLength();
    if (lBarLength != null) {
      lBarLength.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingBarRoleEnum(ELinIfcReinforcingBarRoleEnum aValue) {
  }

  @Override
  public void visitIfcReinforcingBarSurfaceEnum(ELinIfcReinforcingBarSurfaceEnum aValue) {
  }

  @Override
  public void visitIfcReinforcingBarType(TLinIfcReinforcingBarType aValue) {
    visitIfcReinforcingElementType(aValue);
    TLinIfcPositiveLengthMeasure lNominalDiameter = aValue.getNominalDiameter();
    if (lNominalDiameter != null) {
      lNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure lCrossSectionArea = aValue.getCrossSectionArea();
    if (lCrossSectionArea != null) {
      lCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure lBarLength = aValue.getBarLength();
    if (lBarLength != null) {
      lBarLength.accept(this);
    }
    TLinIfcLabel lBendingShapeCode = aValue.getBendingShapeCode();
    if (lBendingShapeCode != null) {
      lBendingShapeCode.accept(this);
    }
    List<ILinIfcBendingParameterSelect> lBendingParameters = aValue.getBendingParameters();
    if (lBendingParameters != null) {
      for (ILinIfcBendingParameterSelect item : lBendingParameters) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcReinforcingBarTypeEnum(ELinIfcReinforcingBarTypeEnum aValue) {
  }

  @Override
  public void visitIfcReinforcingElement(ALinIfcReinforcingElement aValue) {
    visitIfcElementComponent(aValue);
    TLinIfcLabel lSteelGrade = aValue.getSteelGrade();
    if (lSteelGrade != null) {
      lSteelGrade.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingElementType(ALinIfcReinforcingElementType aValue) {
    visitIfcElementComponentType(aValue);
  }

  @Override
  public void visitIfcReinforcingMesh(TLinIfcReinforcingMesh aValue) {
    visitIfcReinforcingElement(aValue);
    TLinIfcPositiveLengthMeasure lMeshLength = aValue.getMeshLength();
    if (lMeshLength != null) {
      lMeshLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure lMeshWidth = aValue.getMeshWidth();
    if (lMeshWidth != null) {
      lMeshWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lLongitudinalBarNominalDiameter = aValue.getLongitudinalBarNominalDiameter();
    if (lLongitudinalBarNominalDiameter != null) {
      lLongitudinalBarNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTransverseBarNominalDiameter = aValue.getTransverseBarNominalDiameter();
    if (lTransverseBarNominalDiameter != null) {
      lTransverseBarNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure lLongitudinalBarCrossSectionArea = aValue.getLongitudinalBarCrossSectionArea();
    if (lLongitudinalBarCrossSectionArea != null) {
      lLongitudinalBarCrossSectionArea.accept(this);
    }
    TLinIfcAreaMeasure lTransverseBarCrossSectionArea = aValue.getTransverseBarCrossSectionArea();
    if (lTransverseBarCrossSectionArea != null) {
      lTransverseBarCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure lLongitudinalBarSpacing = aValue.getLongitudinalBarSpacing();
    if (lLongitudinalBarSpacing != null) {
      lLongitudinalBarSpacing.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTransverseBarSpacing = aValue.getTransverseBarSpacing();
    if (lTransverseBarSpacing != null) {
      lTransverseBarSpacing.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingMeshType(TLinIfcReinforcingMeshType aValue) {
    visitIfcReinforcingElementType(aValue);
    TLinIfcPositiveLengthMeasure lMeshLength = aValue.getMeshLength();
    if (lMeshLength != null) {
      lMeshLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure lMeshWidth = aValue.getMeshWidth();
    if (lMeshWidth != null) {
      lMeshWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lLongitudinalBarNominalDiameter = aValue.getLongitudinalBarNominalDiameter();
    if (lLongitudinalBarNominalDiameter != null) {
      lLongitudinalBarNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTransverseBarNominalDiameter = aValue.getTransverseBarNominalDiameter();
    if (lTransverseBarNominalDiameter != null) {
      lTransverseBarNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure lLongitudinalBarCrossSectionArea = aValue.getLongitudinalBarCrossSectionArea();
    if (lLongitudinalBarCrossSectionArea != null) {
      lLongitudinalBarCrossSectionArea.accept(this);
    }
    TLinIfcAreaMeasure lTransverseBarCrossSectionArea = aValue.getTransverseBarCrossSectionArea();
    if (lTransverseBarCrossSectionArea != null) {
      lTransverseBarCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure lLongitudinalBarSpacing = aValue.getLongitudinalBarSpacing();
    if (lLongitudinalBarSpacing != null) {
      lLongitudinalBarSpacing.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTransverseBarSpacing = aValue.getTransverseBarSpacing();
    if (lTransverseBarSpacing != null) {
      lTransverseBarSpacing.accept(this);
    }
    TLinIfcLabel lBendingShapeCode = aValue.getBendingShapeCode();
    if (lBendingShapeCode != null) {
      lBendingShapeCode.accept(this);
    }
    List<ILinIfcBendingParameterSelect> lBendingParameters = aValue.getBendingParameters();
    if (lBendingParameters != null) {
      for (ILinIfcBendingParameterSelect item : lBendingParameters) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcReinforcingMeshTypeEnum(ELinIfcReinforcingMeshTypeEnum aValue) {
  }

  @Override
  public void visitIfcRelAggregates(TLinIfcRelAggregates aValue) {
    visitIfcRelDecomposes(aValue);
    ALinIfcObjectDefinition lRelatingObject = aValue.getRelatingObject();
    if (lRelatingObject != null) {
      lRelatingObject.accept(this);
    }
    Set<ALinIfcObjectDefinition> lRelatedObjects = aValue.getRelatedObjects();
    if (lRelatedObjects != null) {
      for (ALinIfcObjectDefinition item : lRelatedObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelAssigns(ALinIfcRelAssigns aValue) {
    visitIfcRelationship(aValue);
    Set<ALinIfcObjectDefinition> lRelatedObjects = aValue.getRelatedObjects();
    if (lRelatedObjects != null) {
      for (ALinIfcObjectDefinition item : lRelatedObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelAssignsToActor(TLinIfcRelAssignsToActor aValue) {
    visitIfcRelAssigns(aValue);
    TLinIfcActor lRelatingActor = aValue.getRelatingActor();
    if (lRelatingActor != null) {
      lRelatingActor.accept(this);
    }
    TLinIfcActorRole lActingRole = aValue.getActingRole();
    if (lActingRole != null) {
      lActingRole.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToControl(TLinIfcRelAssignsToControl aValue) {
    visitIfcRelAssigns(aValue);
    ALinIfcControl lRelatingControl = aValue.getRelatingControl();
    if (lRelatingControl != null) {
      lRelatingControl.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToGroup(TLinIfcRelAssignsToGroup aValue) {
    visitIfcRelAssigns(aValue);
    TLinIfcGroup lRelatingGroup = aValue.getRelatingGroup();
    if (lRelatingGroup != null) {
      lRelatingGroup.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToGroupByFactor(TLinIfcRelAssignsToGroupByFactor aValue) {
    visitIfcRelAssignsToGroup(aValue);
    TLinIfcRatioMeasure lFactor = aValue.getFactor();
    if (lFactor != null) {
      lFactor.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToProcess(TLinIfcRelAssignsToProcess aValue) {
    visitIfcRelAssigns(aValue);
    ILinIfcProcessSelect lRelatingProcess = aValue.getRelatingProcess();
    if (lRelatingProcess != null) {
      lRelatingProcess.accept(this);
    }
    TLinIfcMeasureWithUnit lQuantityInProcess = aValue.getQuantityInProcess();
    if (lQuantityInProcess != null) {
      lQuantityInProcess.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToProduct(TLinIfcRelAssignsToProduct aValue) {
    visitIfcRelAssigns(aValue);
    ILinIfcProductSelect lRelatingProduct = aValue.getRelatingProduct();
    if (lRelatingProduct != null) {
      lRelatingProduct.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToResource(TLinIfcRelAssignsToResource aValue) {
    visitIfcRelAssigns(aValue);
    ILinIfcResourceSelect lRelatingResource = aValue.getRelatingResource();
    if (lRelatingResource != null) {
      lRelatingResource.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociates(ALinIfcRelAssociates aValue) {
    visitIfcRelationship(aValue);
    Set<ILinIfcDefinitionSelect> lRelatedObjects = aValue.getRelatedObjects();
    if (lRelatedObjects != null) {
      for (ILinIfcDefinitionSelect item : lRelatedObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelAssociatesApproval(TLinIfcRelAssociatesApproval aValue) {
    visitIfcRelAssociates(aValue);
    TLinIfcApproval lRelatingApproval = aValue.getRelatingApproval();
    if (lRelatingApproval != null) {
      lRelatingApproval.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesClassification(TLinIfcRelAssociatesClassification aValue) {
    visitIfcRelAssociates(aValue);
    ILinIfcClassificationSelect lRelatingClassification = aValue.getRelatingClassification();
    if (lRelatingClassification != null) {
      lRelatingClassification.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesConstraint(TLinIfcRelAssociatesConstraint aValue) {
    visitIfcRelAssociates(aValue);
    TLinIfcLabel lIntent = aValue.getIntent();
    if (lIntent != null) {
      lIntent.accept(this);
    }
    ALinIfcConstraint lRelatingConstraint = aValue.getRelatingConstraint();
    if (lRelatingConstraint != null) {
      lRelatingConstraint.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesDocument(TLinIfcRelAssociatesDocument aValue) {
    visitIfcRelAssociates(aValue);
    ILinIfcDocumentSelect lRelatingDocument = aValue.getRelatingDocument();
    if (lRelatingDocument != null) {
      lRelatingDocument.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesLibrary(TLinIfcRelAssociatesLibrary aValue) {
    visitIfcRelAssociates(aValue);
    ILinIfcLibrarySelect lRelatingLibrary = aValue.getRelatingLibrary();
    if (lRelatingLibrary != null) {
      lRelatingLibrary.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesMaterial(TLinIfcRelAssociatesMaterial aValue) {
    visitIfcRelAssociates(aValue);
    ILinIfcMaterialSelect lRelatingMaterial = aValue.getRelatingMaterial();
    if (lRelatingMaterial != null) {
      lRelatingMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcRelationship(ALinIfcRelationship aValue) {
    visitIfcRoot(aValue);
  }

  @Override
  public void visitIfcRelConnects(ALinIfcRelConnects aValue) {
    visitIfcRelationship(aValue);
  }

  @Override
  public void visitIfcRelConnectsElements(TLinIfcRelConnectsElements aValue) {
    visitIfcRelConnects(aValue);
    ALinIfcConnectionGeometry lConnectionGeometry = aValue.getConnectionGeometry();
    if (lConnectionGeometry != null) {
      lConnectionGeometry.accept(this);
    }
    ALinIfcElement lRelatingElement = aValue.getRelatingElement();
    if (lRelatingElement != null) {
      lRelatingElement.accept(this);
    }
    ALinIfcElement lRelatedElement = aValue.getRelatedElement();
    if (lRelatedElement != null) {
      lRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsPathElements(TLinIfcRelConnectsPathElements aValue) {
    visitIfcRelConnectsElements(aValue);
    List<TLinIfcInteger> lRelatingPriorities = aValue.getRelatingPriorities();
    if (lRelatingPriorities != null) {
      for (TLinIfcInteger item : lRelatingPriorities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcInteger> lRelatedPriorities = aValue.getRelatedPriorities();
    if (lRelatedPriorities != null) {
      for (TLinIfcInteger item : lRelatedPriorities) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelConnectsPorts(TLinIfcRelConnectsPorts aValue) {
    visitIfcRelConnects(aValue);
    ALinIfcPort lRelatingPort = aValue.getRelatingPort();
    if (lRelatingPort != null) {
      lRelatingPort.accept(this);
    }
    ALinIfcPort lRelatedPort = aValue.getRelatedPort();
    if (lRelatedPort != null) {
      lRelatedPort.accept(this);
    }
    ALinIfcElement lRealizingElement = aValue.getRealizingElement();
    if (lRealizingElement != null) {
      lRealizingElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsPortToElement(TLinIfcRelConnectsPortToElement aValue) {
    visitIfcRelConnects(aValue);
    ALinIfcPort lRelatingPort = aValue.getRelatingPort();
    if (lRelatingPort != null) {
      lRelatingPort.accept(this);
    }
    TLinIfcDistributionElement lRelatedElement = aValue.getRelatedElement();
    if (lRelatedElement != null) {
      lRelatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsStructuralActivity(TLinIfcRelConnectsStructuralActivity aValue) {
    visitIfcRelConnects(aValue);
    ILinIfcStructuralActivityAssignmentSelect lRelatingElement = aValue.getRelatingElement();
    if (lRelatingElement != null) {
      lRelatingElement.accept(this);
    }
    ALinIfcStructuralActivity lRelatedStructuralActivity = aValue.getRelatedStructuralActivity();
    if (lRelatedStructuralActivity != null) {
      lRelatedStructuralActivity.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsStructuralMember(TLinIfcRelConnectsStructuralMember aValue) {
    visitIfcRelConnects(aValue);
    ALinIfcStructuralMember lRelatingStructuralMember = aValue.getRelatingStructuralMember();
    if (lRelatingStructuralMember != null) {
      lRelatingStructuralMember.accept(this);
    }
    ALinIfcStructuralConnection lRelatedStructuralConnection = aValue.getRelatedStructuralConnection();
    if (lRelatedStructuralConnection != null) {
      lRelatedStructuralConnection.accept(this);
    }
    ALinIfcBoundaryCondition lAppliedCondition = aValue.getAppliedCondition();
    if (lAppliedCondition != null) {
      lAppliedCondition.accept(this);
    }
    ALinIfcStructuralConnectionCondition lAdditionalConditions = aValue.getAdditionalConditions();
    if (lAdditionalConditions != null) {
      lAdditionalConditions.accept(this);
    }
    TLinIfcLengthMeasure lSupportedLength = aValue.getSupportedLength();
    if (lSupportedLength != null) {
      lSupportedLength.accept(this);
    }
    TLinIfcAxis2Placement3D lConditionCoordinateSystem = aValue.getConditionCoordinateSystem();
    if (lConditionCoordinateSystem != null) {
      lConditionCoordinateSystem.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsWithEccentricity(TLinIfcRelConnectsWithEccentricity aValue) {
    visitIfcRelConnectsStructuralMember(aValue);
    ALinIfcConnectionGeometry lConnectionConstraint = aValue.getConnectionConstraint();
    if (lConnectionConstraint != null) {
      lConnectionConstraint.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsWithRealizingElements(TLinIfcRelConnectsWithRealizingElements aValue) {
    visitIfcRelConnectsElements(aValue);
    Set<ALinIfcElement> lRealizingElements = aValue.getRealizingElements();
    if (lRealizingElements != null) {
      for (ALinIfcElement item : lRealizingElements) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lConnectionType = aValue.getConnectionType();
    if (lConnectionType != null) {
      lConnectionType.accept(this);
    }
  }

  @Override
  public void visitIfcRelContainedInSpatialStructure(TLinIfcRelContainedInSpatialStructure aValue) {
    visitIfcRelConnects(aValue);
    Set<ALinIfcProduct> lRelatedElements = aValue.getRelatedElements();
    if (lRelatedElements != null) {
      for (ALinIfcProduct item : lRelatedElements) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ALinIfcSpatialElement lRelatingStructure = aValue.getRelatingStructure();
    if (lRelatingStructure != null) {
      lRelatingStructure.accept(this);
    }
  }

  @Override
  public void visitIfcRelCoversBldgElements(TLinIfcRelCoversBldgElements aValue) {
    visitIfcRelConnects(aValue);
    ALinIfcElement lRelatingBuildingElement = aValue.getRelatingBuildingElement();
    if (lRelatingBuildingElement != null) {
      lRelatingBuildingElement.accept(this);
    }
    Set<TLinIfcCovering> lRelatedCoverings = aValue.getRelatedCoverings();
    if (lRelatedCoverings != null) {
      for (TLinIfcCovering item : lRelatedCoverings) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelCoversSpaces(TLinIfcRelCoversSpaces aValue) {
    visitIfcRelConnects(aValue);
    TLinIfcSpace lRelatingSpace = aValue.getRelatingSpace();
    if (lRelatingSpace != null) {
      lRelatingSpace.accept(this);
    }
    Set<TLinIfcCovering> lRelatedCoverings = aValue.getRelatedCoverings();
    if (lRelatedCoverings != null) {
      for (TLinIfcCovering item : lRelatedCoverings) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelDeclares(TLinIfcRelDeclares aValue) {
    visitIfcRelationship(aValue);
    ALinIfcContext lRelatingContext = aValue.getRelatingContext();
    if (lRelatingContext != null) {
      lRelatingContext.accept(this);
    }
    Set<ILinIfcDefinitionSelect> lRelatedDefinitions = aValue.getRelatedDefinitions();
    if (lRelatedDefinitions != null) {
      for (ILinIfcDefinitionSelect item : lRelatedDefinitions) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelDecomposes(ALinIfcRelDecomposes aValue) {
    visitIfcRelationship(aValue);
  }

  @Override
  public void visitIfcRelDefines(ALinIfcRelDefines aValue) {
    visitIfcRelationship(aValue);
  }

  @Override
  public void visitIfcRelDefinesByObject(TLinIfcRelDefinesByObject aValue) {
    visitIfcRelDefines(aValue);
    Set<ALinIfcObject> lRelatedObjects = aValue.getRelatedObjects();
    if (lRelatedObjects != null) {
      for (ALinIfcObject item : lRelatedObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ALinIfcObject lRelatingObject = aValue.getRelatingObject();
    if (lRelatingObject != null) {
      lRelatingObject.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByProperties(TLinIfcRelDefinesByProperties aValue) {
    visitIfcRelDefines(aValue);
    Set<ALinIfcObjectDefinition> lRelatedObjects = aValue.getRelatedObjects();
    if (lRelatedObjects != null) {
      for (ALinIfcObjectDefinition item : lRelatedObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ILinIfcPropertySetDefinitionSelect lRelatingPropertyDefinition = aValue.getRelatingPropertyDefinition();
    if (lRelatingPropertyDefinition != null) {
      lRelatingPropertyDefinition.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByTemplate(TLinIfcRelDefinesByTemplate aValue) {
    visitIfcRelDefines(aValue);
    Set<ALinIfcPropertySetDefinition> lRelatedPropertySets = aValue.getRelatedPropertySets();
    if (lRelatedPropertySets != null) {
      for (ALinIfcPropertySetDefinition item : lRelatedPropertySets) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcPropertySetTemplate lRelatingTemplate = aValue.getRelatingTemplate();
    if (lRelatingTemplate != null) {
      lRelatingTemplate.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByType(TLinIfcRelDefinesByType aValue) {
    visitIfcRelDefines(aValue);
    Set<ALinIfcObject> lRelatedObjects = aValue.getRelatedObjects();
    if (lRelatedObjects != null) {
      for (ALinIfcObject item : lRelatedObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcTypeObject lRelatingType = aValue.getRelatingType();
    if (lRelatingType != null) {
      lRelatingType.accept(this);
    }
  }

  @Override
  public void visitIfcRelFillsElement(TLinIfcRelFillsElement aValue) {
    visitIfcRelConnects(aValue);
    TLinIfcOpeningElement lRelatingOpeningElement = aValue.getRelatingOpeningElement();
    if (lRelatingOpeningElement != null) {
      lRelatingOpeningElement.accept(this);
    }
    ALinIfcElement lRelatedBuildingElement = aValue.getRelatedBuildingElement();
    if (lRelatedBuildingElement != null) {
      lRelatedBuildingElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelFlowControlElements(TLinIfcRelFlowControlElements aValue) {
    visitIfcRelConnects(aValue);
    Set<TLinIfcDistributionControlElement> lRelatedControlElements = aValue.getRelatedControlElements();
    if (lRelatedControlElements != null) {
      for (TLinIfcDistributionControlElement item : lRelatedControlElements) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcDistributionFlowElement lRelatingFlowElement = aValue.getRelatingFlowElement();
    if (lRelatingFlowElement != null) {
      lRelatingFlowElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelInterferesElements(TLinIfcRelInterferesElements aValue) {
    visitIfcRelConnects(aValue);
    ALinIfcElement lRelatingElement = aValue.getRelatingElement();
    if (lRelatingElement != null) {
      lRelatingElement.accept(this);
    }
    ALinIfcElement lRelatedElement = aValue.getRelatedElement();
    if (lRelatedElement != null) {
      lRelatedElement.accept(this);
    }
    ALinIfcConnectionGeometry lInterferenceGeometry = aValue.getInterferenceGeometry();
    if (lInterferenceGeometry != null) {
      lInterferenceGeometry.accept(this);
    }
    TLinIfcIdentifier lInterferenceType = aValue.getInterferenceType();
    if (lInterferenceType != null) {
      lInterferenceType.accept(this);
    }
  }

  @Override
  public void visitIfcRelNests(TLinIfcRelNests aValue) {
    visitIfcRelDecomposes(aValue);
    ALinIfcObjectDefinition lRelatingObject = aValue.getRelatingObject();
    if (lRelatingObject != null) {
      lRelatingObject.accept(this);
    }
    List<ALinIfcObjectDefinition> lRelatedObjects = aValue.getRelatedObjects();
    if (lRelatedObjects != null) {
      for (ALinIfcObjectDefinition item : lRelatedObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelProjectsElement(TLinIfcRelProjectsElement aValue) {
    visitIfcRelDecomposes(aValue);
    ALinIfcElement lRelatingElement = aValue.getRelatingElement();
    if (lRelatingElement != null) {
      lRelatingElement.accept(this);
    }
    ALinIfcFeatureElementAddition lRelatedFeatureElement = aValue.getRelatedFeatureElement();
    if (lRelatedFeatureElement != null) {
      lRelatedFeatureElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelReferencedInSpatialStructure(TLinIfcRelReferencedInSpatialStructure aValue) {
    visitIfcRelConnects(aValue);
    Set<ALinIfcProduct> lRelatedElements = aValue.getRelatedElements();
    if (lRelatedElements != null) {
      for (ALinIfcProduct item : lRelatedElements) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ALinIfcSpatialElement lRelatingStructure = aValue.getRelatingStructure();
    if (lRelatingStructure != null) {
      lRelatingStructure.accept(this);
    }
  }

  @Override
  public void visitIfcRelSequence(TLinIfcRelSequence aValue) {
    visitIfcRelConnects(aValue);
    ALinIfcProcess lRelatingProcess = aValue.getRelatingProcess();
    if (lRelatingProcess != null) {
      lRelatingProcess.accept(this);
    }
    ALinIfcProcess lRelatedProcess = aValue.getRelatedProcess();
    if (lRelatedProcess != null) {
      lRelatedProcess.accept(this);
    }
    TLinIfcLagTime lTimeLag = aValue.getTimeLag();
    if (lTimeLag != null) {
      lTimeLag.accept(this);
    }
    TLinIfcLabel lUserDefinedSequenceType = aValue.getUserDefinedSequenceType();
    if (lUserDefinedSequenceType != null) {
      lUserDefinedSequenceType.accept(this);
    }
  }

  @Override
  public void visitIfcRelServicesBuildings(TLinIfcRelServicesBuildings aValue) {
    visitIfcRelConnects(aValue);
    TLinIfcSystem lRelatingSystem = aValue.getRelatingSystem();
    if (lRelatingSystem != null) {
      lRelatingSystem.accept(this);
    }
    Set<ALinIfcSpatialElement> lRelatedBuildings = aValue.getRelatedBuildings();
    if (lRelatedBuildings != null) {
      for (ALinIfcSpatialElement item : lRelatedBuildings) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary(TLinIfcRelSpaceBoundary aValue) {
    visitIfcRelConnects(aValue);
    ILinIfcSpaceBoundarySelect lRelatingSpace = aValue.getRelatingSpace();
    if (lRelatingSpace != null) {
      lRelatingSpace.accept(this);
    }
    ALinIfcElement lRelatedBuildingElement = aValue.getRelatedBuildingElement();
    if (lRelatedBuildingElement != null) {
      lRelatedBuildingElement.accept(this);
    }
    ALinIfcConnectionGeometry lConnectionGeometry = aValue.getConnectionGeometry();
    if (lConnectionGeometry != null) {
      lConnectionGeometry.accept(this);
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary1stLevel(TLinIfcRelSpaceBoundary1stLevel aValue) {
    visitIfcRelSpaceBoundary(aValue);
    TLinIfcRelSpaceBoundary1stLevel lParentBoundary = aValue.getParentBoundary();
    if (lParentBoundary != null) {
      lParentBoundary.accept(this);
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary2ndLevel(TLinIfcRelSpaceBoundary2ndLevel aValue) {
    visitIfcRelSpaceBoundary1stLevel(aValue);
    TLinIfcRelSpaceBoundary2ndLevel lCorrespondingBoundary = aValue.getCorrespondingBoundary();
    if (lCorrespondingBoundary != null) {
      lCorrespondingBoundary.accept(this);
    }
  }

  @Override
  public void visitIfcRelVoidsElement(TLinIfcRelVoidsElement aValue) {
    visitIfcRelDecomposes(aValue);
    ALinIfcElement lRelatingBuildingElement = aValue.getRelatingBuildingElement();
    if (lRelatingBuildingElement != null) {
      lRelatingBuildingElement.accept(this);
    }
    ALinIfcFeatureElementSubtraction lRelatedOpeningElement = aValue.getRelatedOpeningElement();
    if (lRelatedOpeningElement != null) {
      lRelatedOpeningElement.accept(this);
    }
  }

  @Override
  public void visitIfcReparametrisedCompositeCurveSegment(TLinIfcReparametrisedCompositeCurveSegment aValue) {
    visitIfcCompositeCurveSegment(aValue);
    TLinIfcParameterValue lParamLength = aValue.getParamLength();
    if (lParamLength != null) {
      lParamLength.accept(this);
    }
  }

  @Override
  public void visitIfcRepresentation(ALinIfcRepresentation aValue) {
    ALinIfcRepresentationContext lContextOfItems = aValue.getContextOfItems();
    if (lContextOfItems != null) {
      lContextOfItems.accept(this);
    }
    TLinIfcLabel lRepresentationIdentifier = aValue.getRepresentationIdentifier();
    if (lRepresentationIdentifier != null) {
      lRepresentationIdentifier.accept(this);
    }
    TLinIfcLabel lRepresentationType = aValue.getRepresentationType();
    if (lRepresentationType != null) {
      lRepresentationType.accept(this);
    }
    Set<ALinIfcRepresentationItem> lItems = aValue.getItems();
    if (lItems != null) {
      for (ALinIfcRepresentationItem item : lItems) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcRepresentationContext(ALinIfcRepresentationContext aValue) {
    TLinIfcLabel lContextIdentifier = aValue.getContextIdentifier();
    if (lContextIdentifier != null) {
      lContextIdentifier.accept(this);
    }
    TLinIfcLabel lContextType = aValue.getContextType();
    if (lContextType != null) {
      lContextType.accept(this);
    }
  }

  @Override
  public void visitIfcRepresentationItem(ALinIfcRepresentationItem aValue) {
  }

  @Override
  public void visitIfcRepresentationMap(TLinIfcRepresentationMap aValue) {
    ILinIfcAxis2Placement lMappingOrigin = aValue.getMappingOrigin();
    if (lMappingOrigin != null) {
      lMappingOrigin.accept(this);
    }
    ALinIfcRepresentation lMappedRepresentation = aValue.getMappedRepresentation();
    if (lMappedRepresentation != null) {
      lMappedRepresentation.accept(this);
    }
  }

  @Override
  public void visitIfcResource(ALinIfcResource aValue) {
    visitIfcObject(aValue);
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcText lLongDescription = aValue.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
  }

  @Override
  public void visitIfcResourceApprovalRelationship(TLinIfcResourceApprovalRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    Set<ILinIfcResourceObjectSelect> lRelatedResourceObjects = aValue.getRelatedResourceObjects();
    if (lRelatedResourceObjects != null) {
      for (ILinIfcResourceObjectSelect item : lRelatedResourceObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcApproval lRelatingApproval = aValue.getRelatingApproval();
    if (lRelatingApproval != null) {
      lRelatingApproval.accept(this);
    }
  }

  @Override
  public void visitIfcResourceConstraintRelationship(TLinIfcResourceConstraintRelationship aValue) {
    visitIfcResourceLevelRelationship(aValue);
    ALinIfcConstraint lRelatingConstraint = aValue.getRelatingConstraint();
    if (lRelatingConstraint != null) {
      lRelatingConstraint.accept(this);
    }
    Set<ILinIfcResourceObjectSelect> lRelatedResourceObjects = aValue.getRelatedResourceObjects();
    if (lRelatedResourceObjects != null) {
      for (ILinIfcResourceObjectSelect item : lRelatedResourceObjects) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcResourceLevelRelationship(ALinIfcResourceLevelRelationship aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  @Override
  public void visitIfcResourceObjectSelect(ILinIfcResourceObjectSelect aValue) {
  }

  @Override
  public void visitIfcResourceSelect(ILinIfcResourceSelect aValue) {
  }

  @Override
  public void visitIfcResourceTime(TLinIfcResourceTime aValue) {
    visitIfcSchedulingTime(aValue);
    TLinIfcDuration lScheduleWork = aValue.getScheduleWork();
    if (lScheduleWork != null) {
      lScheduleWork.accept(this);
    }
    TLinIfcPositiveRatioMeasure lScheduleUsage = aValue.getScheduleUsage();
    if (lScheduleUsage != null) {
      lScheduleUsage.accept(this);
    }
    TLinIfcDateTime lScheduleStart = aValue.getScheduleStart();
    if (lScheduleStart != null) {
      lScheduleStart.accept(this);
    }
    TLinIfcDateTime lScheduleFinish = aValue.getScheduleFinish();
    if (lScheduleFinish != null) {
      lScheduleFinish.accept(this);
    }
    TLinIfcLabel lScheduleContour = aValue.getScheduleContour();
    if (lScheduleContour != null) {
      lScheduleContour.accept(this);
    }
    TLinIfcDuration lLevelingDelay = aValue.getLevelingDelay();
    if (lLevelingDelay != null) {
      lLevelingDelay.accept(this);
    }
    TLinIfcBoolean lIsOverAllocated = aValue.getIsOverAllocated();
    if (lIsOverAllocated != null) {
      lIsOverAllocated.accept(this);
    }
    TLinIfcDateTime lStatusTime = aValue.getStatusTime();
    if (lStatusTime != null) {
      lStatusTime.accept(this);
    }
    TLinIfcDuration lActualWork = aValue.getActualWork();
    if (lActualWork != null) {
      lActualWork.accept(this);
    }
    TLinIfcPositiveRatioMeasure lActualUsage = aValue.getActualUsage();
    if (lActualUsage != null) {
      lActualUsage.accept(this);
    }
    TLinIfcDateTime lActualStart = aValue.getActualStart();
    if (lActualStart != null) {
      lActualStart.accept(this);
    }
    TLinIfcDateTime lActualFinish = aValue.getActualFinish();
    if (lActualFinish != null) {
      lActualFinish.accept(this);
    }
    TLinIfcDuration lRemainingWork = aValue.getRemainingWork();
    if (lRemainingWork != null) {
      lRemainingWork.accept(this);
    }
    TLinIfcPositiveRatioMeasure lRemainingUsage = aValue.getRemainingUsage();
    if (lRemainingUsage != null) {
      lRemainingUsage.accept(this);
    }
    TLinIfcPositiveRatioMeasure lCompletion = aValue.getCompletion();
    if (lCompletion != null) {
      lCompletion.accept(this);
    }
  }

  @Override
  public void visitIfcRevolvedAreaSolid(TLinIfcRevolvedAreaSolid aValue) {
    visitIfcSweptAreaSolid(aValue);
    TLinIfcAxis1Placement lAxis = aValue.getAxis();
    if (lAxis != null) {
      lAxis.accept(this);
    }
    TLinIfcPlaneAngleMeasure lAngle = aValue.getAngle();
    if (lAngle != null) {
      lAngle.accept(this);
    }
  }

  @Override
  public void visitIfcRevolvedAreaSolidTapered(TLinIfcRevolvedAreaSolidTapered aValue) {
    visitIfcRevolvedAreaSolid(aValue);
    TLinIfcProfileDef lEndSweptArea = aValue.getEndSweptArea();
    if (lEndSweptArea != null) {
      lEndSweptArea.accept(this);
    }
  }

  @Override
  public void visitIfcRightCircularCone(TLinIfcRightCircularCone aValue) {
    visitIfcCsgPrimitive3D(aValue);
    TLinIfcPositiveLengthMeasure lHeight = aValue.getHeight();
    if (lHeight != null) {
      lHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure lBottomRadius = aValue.getBottomRadius();
    if (lBottomRadius != null) {
      lBottomRadius.accept(this);
    }
  }

  @Override
  public void visitIfcRightCircularCylinder(TLinIfcRightCircularCylinder aValue) {
    visitIfcCsgPrimitive3D(aValue);
    TLinIfcPositiveLengthMeasure lHeight = aValue.getHeight();
    if (lHeight != null) {
      lHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
  }

  @Override
  public void visitIfcRoleEnum(ELinIfcRoleEnum aValue) {
  }

  @Override
  public void visitIfcRoof(TLinIfcRoof aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcRoofType(TLinIfcRoofType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcRoofTypeEnum(ELinIfcRoofTypeEnum aValue) {
  }

  @Override
  public void visitIfcRoot(ALinIfcRoot aValue) {
    TLinIfcGloballyUniqueId lGlobalId = aValue.getGlobalId();
    if (lGlobalId != null) {
      lGlobalId.accept(this);
    }
    TLinIfcOwnerHistory lOwnerHistory = aValue.getOwnerHistory();
    if (lOwnerHistory != null) {
      lOwnerHistory.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  @Override
  public void visitIfcRotationalFrequencyMeasure(TLinIfcRotationalFrequencyMeasure aValue) {
  }

  @Override
  public void visitIfcRotationalMassMeasure(TLinIfcRotationalMassMeasure aValue) {
  }

  @Override
  public void visitIfcRotationalStiffnessMeasure(TLinIfcRotationalStiffnessMeasure aValue) {
  }

  @Override
  public void visitIfcRotationalStiffnessSelect(ILinIfcRotationalStiffnessSelect aValue) {
  }

  @Override
  public void visitIfcRoundedRectangleProfileDef(TLinIfcRoundedRectangleProfileDef aValue) {
    visitIfcRectangleProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lRoundingRadius = aValue.getRoundingRadius();
    if (lRoundingRadius != null) {
      lRoundingRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSanitaryTerminal(TLinIfcSanitaryTerminal aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcSanitaryTerminalType(TLinIfcSanitaryTerminalType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcSanitaryTerminalTypeEnum(ELinIfcSanitaryTerminalTypeEnum aValue) {
  }

  @Override
  public void visitIfcSchedulingTime(ALinIfcSchedulingTime aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcLabel lUserDefinedDataOrigin = aValue.getUserDefinedDataOrigin();
    if (lUserDefinedDataOrigin != null) {
      lUserDefinedDataOrigin.accept(this);
    }
  }

  @Override
  public void visitIfcSeamCurve(TLinIfcSeamCurve aValue) {
    visitIfcSurfaceCurve(aValue);
  }

  @Override
  public void visitIfcSectionalAreaIntegralMeasure(TLinIfcSectionalAreaIntegralMeasure aValue) {
  }

  @Override
  public void visitIfcSectionedSpine(TLinIfcSectionedSpine aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcCompositeCurve lSpineCurve = aValue.getSpineCurve();
    if (lSpineCurve != null) {
      lSpineCurve.accept(this);
    }
    List<TLinIfcProfileDef> lCrossSections = aValue.getCrossSections();
    if (lCrossSections != null) {
      for (TLinIfcProfileDef item : lCrossSections) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcAxis2Placement3D> lCrossSectionPositions = aValue.getCrossSectionPositions();
    if (lCrossSectionPositions != null) {
      for (TLinIfcAxis2Placement3D item : lCrossSectionPositions) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcSectionModulusMeasure(TLinIfcSectionModulusMeasure aValue) {
  }

  @Override
  public void visitIfcSectionProperties(TLinIfcSectionProperties aValue) {
    visitIfcPreDefinedProperties(aValue);
    TLinIfcProfileDef lStartProfile = aValue.getStartProfile();
    if (lStartProfile != null) {
      lStartProfile.accept(this);
    }
    TLinIfcProfileDef lEndProfile = aValue.getEndProfile();
    if (lEndProfile != null) {
      lEndProfile.accept(this);
    }
  }

  @Override
  public void visitIfcSectionReinforcementProperties(TLinIfcSectionReinforcementProperties aValue) {
    visitIfcPreDefinedProperties(aValue);
    TLinIfcLengthMeasure lLongitudinalStartPosition = aValue.getLongitudinalStartPosition();
    if (lLongitudinalStartPosition != null) {
      lLongitudinalStartPosition.accept(this);
    }
    TLinIfcLengthMeasure lLongitudinalEndPosition = aValue.getLongitudinalEndPosition();
    if (lLongitudinalEndPosition != null) {
      lLongitudinalEndPosition.accept(this);
    }
    TLinIfcLengthMeasure lTransversePosition = aValue.getTransversePosition();
    if (lTransversePosition != null) {
      lTransversePosition.accept(this);
    }
    TLinIfcSectionProperties lSectionDefinition = aValue.getSectionDefinition();
    if (lSectionDefinition != null) {
      lSectionDefinition.accept(this);
    }
    Set<TLinIfcReinforcementBarProperties> lCrossSectionReinforcementDefinitions = aValue.getCrossSectionReinforcementDefinitions();
    if (lCrossSectionReinforcementDefinitions != null) {
      for (TLinIfcReinforcementBarProperties item : lCrossSectionReinforcementDefinitions) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcSectionTypeEnum(ELinIfcSectionTypeEnum aValue) {
  }

  @Override
  public void visitIfcSegmentIndexSelect(ILinIfcSegmentIndexSelect aValue) {
  }

  @Override
  public void visitIfcSensor(TLinIfcSensor aValue) {
    visitIfcDistributionControlElement(aValue);
  }

  @Override
  public void visitIfcSensorType(TLinIfcSensorType aValue) {
    visitIfcDistributionControlElementType(aValue);
  }

  @Override
  public void visitIfcSensorTypeEnum(ELinIfcSensorTypeEnum aValue) {
  }

  @Override
  public void visitIfcSequenceEnum(ELinIfcSequenceEnum aValue) {
  }

  @Override
  public void visitIfcShadingDevice(TLinIfcShadingDevice aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcShadingDeviceType(TLinIfcShadingDeviceType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcShadingDeviceTypeEnum(ELinIfcShadingDeviceTypeEnum aValue) {
  }

  @Override
  public void visitIfcShapeAspect(TLinIfcShapeAspect aValue) {
    List<ALinIfcShapeModel> lShapeRepresentations = aValue.getShapeRepresentations();
    if (lShapeRepresentations != null) {
      for (ALinIfcShapeModel item : lShapeRepresentations) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcLogical lProductDefinitional = aValue.getProductDefinitional();
    if (lProductDefinitional != null) {
      lProductDefinitional.accept(this);
    }
    ILinIfcProductRepresentationSelect lPartOfProductDefinitionShape = aValue.getPartOfProductDefinitionShape();
    if (lPartOfProductDefinitionShape != null) {
      lPartOfProductDefinitionShape.accept(this);
    }
  }

  @Override
  public void visitIfcShapeModel(ALinIfcShapeModel aValue) {
    visitIfcRepresentation(aValue);
  }

  @Override
  public void visitIfcShapeRepresentation(TLinIfcShapeRepresentation aValue) {
    visitIfcShapeModel(aValue);
  }

  @Override
  public void visitIfcShearModulusMeasure(TLinIfcShearModulusMeasure aValue) {
  }

  @Override
  public void visitIfcShell(ILinIfcShell aValue) {
  }

  @Override
  public void visitIfcShellBasedSurfaceModel(TLinIfcShellBasedSurfaceModel aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    Set<ILinIfcShell> lSbsmBoundary = aValue.getSbsmBoundary();
    if (lSbsmBoundary != null) {
      for (ILinIfcShell item : lSbsmBoundary) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcSimpleProperty(ALinIfcSimpleProperty aValue) {
    visitIfcProperty(aValue);
  }

  @Override
  public void visitIfcSimplePropertyTemplate(TLinIfcSimplePropertyTemplate aValue) {
    visitIfcPropertyTemplate(aValue);
    TLinIfcLabel lPrimaryMeasureType = aValue.getPrimaryMeasureType();
    if (lPrimaryMeasureType != null) {
      lPrimaryMeasureType.accept(this);
    }
    TLinIfcLabel lSecondaryMeasureType = aValue.getSecondaryMeasureType();
    if (lSecondaryMeasureType != null) {
      lSecondaryMeasureType.accept(this);
    }
    TLinIfcPropertyEnumeration lEnumerators = aValue.getEnumerators();
    if (lEnumerators != null) {
      lEnumerators.accept(this);
    }
    ILinIfcUnit lPrimaryUnit = aValue.getPrimaryUnit();
    if (lPrimaryUnit != null) {
      lPrimaryUnit.accept(this);
    }
    ILinIfcUnit lSecondaryUnit = aValue.getSecondaryUnit();
    if (lSecondaryUnit != null) {
      lSecondaryUnit.accept(this);
    }
    TLinIfcLabel lExpression = aValue.getExpression();
    if (lExpression != null) {
      lExpression.accept(this);
    }
  }

  @Override
  public void visitIfcSimplePropertyTemplateTypeEnum(ELinIfcSimplePropertyTemplateTypeEnum aValue) {
  }

  @Override
  public void visitIfcSimpleValue(ILinIfcSimpleValue aValue) {
  }

  @Override
  public void visitIfcSIPrefix(ELinIfcSIPrefix aValue) {
  }

  @Override
  public void visitIfcSite(TLinIfcSite aValue) {
    visitIfcSpatialStructureElement(aValue);
    TLinIfcCompoundPlaneAngleMeasure lRefLatitude = aValue.getRefLatitude();
    if (lRefLatitude != null) {
      lRefLatitude.accept(this);
    }
    TLinIfcCompoundPlaneAngleMeasure lRefLongitude = aValue.getRefLongitude();
    if (lRefLongitude != null) {
      lRefLongitude.accept(this);
    }
    TLinIfcLengthMeasure lRefElevation = aValue.getRefElevation();
    if (lRefElevation != null) {
      lRefElevation.accept(this);
    }
    TLinIfcLabel lLandTitleNumber = aValue.getLandTitleNumber();
    if (lLandTitleNumber != null) {
      lLandTitleNumber.accept(this);
    }
    TLinIfcPostalAddress lSiteAddress = aValue.getSiteAddress();
    if (lSiteAddress != null) {
      lSiteAddress.accept(this);
    }
  }

  @Override
  public void visitIfcSIUnit(TLinIfcSIUnit aValue) {
    visitIfcNamedUnit(aValue);
  }

  @Override
  public void visitIfcSIUnitName(ELinIfcSIUnitName aValue) {
  }

  @Override
  public void visitIfcSizeSelect(ILinIfcSizeSelect aValue) {
  }

  @Override
  public void visitIfcSlab(TLinIfcSlab aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcSlabElementedCase(TLinIfcSlabElementedCase aValue) {
    visitIfcSlab(aValue);
  }

  @Override
  public void visitIfcSlabStandardCase(TLinIfcSlabStandardCase aValue) {
    visitIfcSlab(aValue);
  }

  @Override
  public void visitIfcSlabType(TLinIfcSlabType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcSlabTypeEnum(ELinIfcSlabTypeEnum aValue) {
  }

  @Override
  public void visitIfcSlippageConnectionCondition(TLinIfcSlippageConnectionCondition aValue) {
    visitIfcStructuralConnectionCondition(aValue);
    TLinIfcLengthMeasure lSlippageX = aValue.getSlippageX();
    if (lSlippageX != null) {
      lSlippageX.accept(this);
    }
    TLinIfcLengthMeasure lSlippageY = aValue.getSlippageY();
    if (lSlippageY != null) {
      lSlippageY.accept(this);
    }
    TLinIfcLengthMeasure lSlippageZ = aValue.getSlippageZ();
    if (lSlippageZ != null) {
      lSlippageZ.accept(this);
    }
  }

  @Override
  public void visitIfcSolarDevice(TLinIfcSolarDevice aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcSolarDeviceType(TLinIfcSolarDeviceType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcSolarDeviceTypeEnum(ELinIfcSolarDeviceTypeEnum aValue) {
  }

  @Override
  public void visitIfcSolidAngleMeasure(TLinIfcSolidAngleMeasure aValue) {
  }

  @Override
  public void visitIfcSolidModel(ALinIfcSolidModel aValue) {
    visitIfcGeometricRepresentationItem(aValue);
  }

  @Override
  public void visitIfcSolidOrShell(ILinIfcSolidOrShell aValue) {
  }

  @Override
  public void visitIfcSoundPowerLevelMeasure(TLinIfcSoundPowerLevelMeasure aValue) {
  }

  @Override
  public void visitIfcSoundPowerMeasure(TLinIfcSoundPowerMeasure aValue) {
  }

  @Override
  public void visitIfcSoundPressureLevelMeasure(TLinIfcSoundPressureLevelMeasure aValue) {
  }

  @Override
  public void visitIfcSoundPressureMeasure(TLinIfcSoundPressureMeasure aValue) {
  }

  @Override
  public void visitIfcSpace(TLinIfcSpace aValue) {
    visitIfcSpatialStructureElement(aValue);
    TLinIfcLengthMeasure lElevationWithFlooring = aValue.getElevationWithFlooring();
    if (lElevationWithFlooring != null) {
      lElevationWithFlooring.accept(this);
    }
  }

  @Override
  public void visitIfcSpaceBoundarySelect(ILinIfcSpaceBoundarySelect aValue) {
  }

  @Override
  public void visitIfcSpaceHeater(TLinIfcSpaceHeater aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcSpaceHeaterType(TLinIfcSpaceHeaterType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcSpaceHeaterTypeEnum(ELinIfcSpaceHeaterTypeEnum aValue) {
  }

  @Override
  public void visitIfcSpaceType(TLinIfcSpaceType aValue) {
    visitIfcSpatialStructureElementType(aValue);
    TLinIfcLabel lLongName = aValue.getLongName();
    if (lLongName != null) {
      lLongName.accept(this);
    }
  }

  @Override
  public void visitIfcSpaceTypeEnum(ELinIfcSpaceTypeEnum aValue) {
  }

  @Override
  public void visitIfcSpatialElement(ALinIfcSpatialElement aValue) {
    visitIfcProduct(aValue);
    TLinIfcLabel lLongName = aValue.getLongName();
    if (lLongName != null) {
      lLongName.accept(this);
    }
  }

  @Override
  public void visitIfcSpatialElementType(ALinIfcSpatialElementType aValue) {
    visitIfcTypeProduct(aValue);
    TLinIfcLabel lElementType = aValue.getElementType();
    if (lElementType != null) {
      lElementType.accept(this);
    }
  }

  @Override
  public void visitIfcSpatialStructureElement(ALinIfcSpatialStructureElement aValue) {
    visitIfcSpatialElement(aValue);
  }

  @Override
  public void visitIfcSpatialStructureElementType(ALinIfcSpatialStructureElementType aValue) {
    visitIfcSpatialElementType(aValue);
  }

  @Override
  public void visitIfcSpatialZone(TLinIfcSpatialZone aValue) {
    visitIfcSpatialElement(aValue);
  }

  @Override
  public void visitIfcSpatialZoneType(TLinIfcSpatialZoneType aValue) {
    visitIfcSpatialElementType(aValue);
    TLinIfcLabel lLongName = aValue.getLongName();
    if (lLongName != null) {
      lLongName.accept(this);
    }
  }

  @Override
  public void visitIfcSpatialZoneTypeEnum(ELinIfcSpatialZoneTypeEnum aValue) {
  }

  @Override
  public void visitIfcSpecificHeatCapacityMeasure(TLinIfcSpecificHeatCapacityMeasure aValue) {
  }

  @Override
  public void visitIfcSpecularExponent(TLinIfcSpecularExponent aValue) {
  }

  @Override
  public void visitIfcSpecularHighlightSelect(ILinIfcSpecularHighlightSelect aValue) {
  }

  @Override
  public void visitIfcSpecularRoughness(TLinIfcSpecularRoughness aValue) {
  }

  @Override
  public void visitIfcSphere(TLinIfcSphere aValue) {
    visitIfcCsgPrimitive3D(aValue);
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSphericalSurface(TLinIfcSphericalSurface aValue) {
    visitIfcElementarySurface(aValue);
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
  }

  @Override
  public void visitIfcStackTerminal(TLinIfcStackTerminal aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcStackTerminalType(TLinIfcStackTerminalType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcStackTerminalTypeEnum(ELinIfcStackTerminalTypeEnum aValue) {
  }

  @Override
  public void visitIfcStair(TLinIfcStair aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcStairFlight(TLinIfcStairFlight aValue) {
    visitIfcBuildingElement(aValue);
    TLinIfcInteger lNumberOfRisers = aValue.getNumberOfRisers();
    if (lNumberOfRisers != null) {
      lNumberOfRisers.accept(this);
    }
    TLinIfcInteger lNumberOfTreads = aValue.getNumberOfTreads();
    if (lNumberOfTreads != null) {
      lNumberOfTreads.accept(this);
    }
    TLinIfcPositiveLengthMeasure lRiserHeight = aValue.getRiserHeight();
    if (lRiserHeight != null) {
      lRiserHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTreadLength = aValue.getTreadLength();
    if (lTreadLength != null) {
      lTreadLength.accept(this);
    }
  }

  @Override
  public void visitIfcStairFlightType(TLinIfcStairFlightType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcStairFlightTypeEnum(ELinIfcStairFlightTypeEnum aValue) {
  }

  @Override
  public void visitIfcStairType(TLinIfcStairType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcStairTypeEnum(ELinIfcStairTypeEnum aValue) {
  }

  @Override
  public void visitIfcStateEnum(ELinIfcStateEnum aValue) {
  }

  @Override
  public void visitIfcStructuralAction(ALinIfcStructuralAction aValue) {
    visitIfcStructuralActivity(aValue);
    TLinIfcBoolean lDestabilizingLoad = aValue.getDestabilizingLoad();
    if (lDestabilizingLoad != null) {
      lDestabilizingLoad.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralActivity(ALinIfcStructuralActivity aValue) {
    visitIfcProduct(aValue);
    ALinIfcStructuralLoad lAppliedLoad = aValue.getAppliedLoad();
    if (lAppliedLoad != null) {
      lAppliedLoad.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralActivityAssignmentSelect(ILinIfcStructuralActivityAssignmentSelect aValue) {
  }

  @Override
  public void visitIfcStructuralAnalysisModel(TLinIfcStructuralAnalysisModel aValue) {
    visitIfcSystem(aValue);
    TLinIfcAxis2Placement3D lOrientationOf2DPlane = aValue.getOrientationOf2DPlane();
    if (lOrientationOf2DPlane != null) {
      lOrientationOf2DPlane.accept(this);
    }
    Set<TLinIfcStructuralLoadGroup> lLoadedBy = aValue.getLoadedBy();
    if (lLoadedBy != null) {
      for (TLinIfcStructuralLoadGroup item : lLoadedBy) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    Set<TLinIfcStructuralResultGroup> lHasResults = aValue.getHasResults();
    if (lHasResults != null) {
      for (TLinIfcStructuralResultGroup item : lHasResults) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    ALinIfcObjectPlacement lSharedPlacement = aValue.getSharedPlacement();
    if (lSharedPlacement != null) {
      lSharedPlacement.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralConnection(ALinIfcStructuralConnection aValue) {
    visitIfcStructuralItem(aValue);
    ALinIfcBoundaryCondition lAppliedCondition = aValue.getAppliedCondition();
    if (lAppliedCondition != null) {
      lAppliedCondition.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralConnectionCondition(ALinIfcStructuralConnectionCondition aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralCurveAction(TLinIfcStructuralCurveAction aValue) {
    visitIfcStructuralAction(aValue);
  }

  @Override
  public void visitIfcStructuralCurveActivityTypeEnum(ELinIfcStructuralCurveActivityTypeEnum aValue) {
  }

  @Override
  public void visitIfcStructuralCurveConnection(TLinIfcStructuralCurveConnection aValue) {
    visitIfcStructuralConnection(aValue);
  }

  @Override
  public void visitIfcStructuralCurveMember(TLinIfcStructuralCurveMember aValue) {
    visitIfcStructuralMember(aValue);
    TLinIfcDirection lAxis = aValue.getAxis();
    if (lAxis != null) {
      lAxis.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralCurveMemberTypeEnum(ELinIfcStructuralCurveMemberTypeEnum aValue) {
  }

  @Override
  public void visitIfcStructuralCurveMemberVarying(TLinIfcStructuralCurveMemberVarying aValue) {
    visitIfcStructuralCurveMember(aValue);
  }

  @Override
  public void visitIfcStructuralCurveReaction(TLinIfcStructuralCurveReaction aValue) {
    visitIfcStructuralReaction(aValue);
  }

  @Override
  public void visitIfcStructuralItem(ALinIfcStructuralItem aValue) {
    visitIfcProduct(aValue);
  }

  @Override
  public void visitIfcStructuralLinearAction(TLinIfcStructuralLinearAction aValue) {
    visitIfcStructuralCurveAction(aValue);
  }

  @Override
  public void visitIfcStructuralLoad(ALinIfcStructuralLoad aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadCase(TLinIfcStructuralLoadCase aValue) {
    visitIfcStructuralLoadGroup(aValue);
    List<TLinIfcRatioMeasure> lSelfWeightCoefficients = aValue.getSelfWeightCoefficients();
    if (lSelfWeightCoefficients != null) {
      for (TLinIfcRatioMeasure item : lSelfWeightCoefficients) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcStructuralLoadConfiguration(TLinIfcStructuralLoadConfiguration aValue) {
    visitIfcStructuralLoad(aValue);
    List<ALinIfcStructuralLoadOrResult> lValues = aValue.getValues();
    if (lValues != null) {
      for (ALinIfcStructuralLoadOrResult item : lValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<List<TLinIfcLengthMeasure>> lLocations = aValue.getLocations();
    if (lLocations != null) {
      for (List<TLinIfcLengthMeasure> items : lLocations) {
        if (items != null) {
          for (TLinIfcLengthMeasure item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcStructuralLoadGroup(TLinIfcStructuralLoadGroup aValue) {
    visitIfcGroup(aValue);
    TLinIfcRatioMeasure lCoefficient = aValue.getCoefficient();
    if (lCoefficient != null) {
      lCoefficient.accept(this);
    }
    TLinIfcLabel lPurpose = aValue.getPurpose();
    if (lPurpose != null) {
      lPurpose.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadLinearForce(TLinIfcStructuralLoadLinearForce aValue) {
    visitIfcStructuralLoadStatic(aValue);
    TLinIfcLinearForceMeasure lLinearForceX = aValue.getLinearForceX();
    if (lLinearForceX != null) {
      lLinearForceX.accept(this);
    }
    TLinIfcLinearForceMeasure lLinearForceY = aValue.getLinearForceY();
    if (lLinearForceY != null) {
      lLinearForceY.accept(this);
    }
    TLinIfcLinearForceMeasure lLinearForceZ = aValue.getLinearForceZ();
    if (lLinearForceZ != null) {
      lLinearForceZ.accept(this);
    }
    TLinIfcLinearMomentMeasure lLinearMomentX = aValue.getLinearMomentX();
    if (lLinearMomentX != null) {
      lLinearMomentX.accept(this);
    }
    TLinIfcLinearMomentMeasure lLinearMomentY = aValue.getLinearMomentY();
    if (lLinearMomentY != null) {
      lLinearMomentY.accept(this);
    }
    TLinIfcLinearMomentMeasure lLinearMomentZ = aValue.getLinearMomentZ();
    if (lLinearMomentZ != null) {
      lLinearMomentZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadOrResult(ALinIfcStructuralLoadOrResult aValue) {
    visitIfcStructuralLoad(aValue);
  }

  @Override
  public void visitIfcStructuralLoadPlanarForce(TLinIfcStructuralLoadPlanarForce aValue) {
    visitIfcStructuralLoadStatic(aValue);
    TLinIfcPlanarForceMeasure lPlanarForceX = aValue.getPlanarForceX();
    if (lPlanarForceX != null) {
      lPlanarForceX.accept(this);
    }
    TLinIfcPlanarForceMeasure lPlanarForceY = aValue.getPlanarForceY();
    if (lPlanarForceY != null) {
      lPlanarForceY.accept(this);
    }
    TLinIfcPlanarForceMeasure lPlanarForceZ = aValue.getPlanarForceZ();
    if (lPlanarForceZ != null) {
      lPlanarForceZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadSingleDisplacement(TLinIfcStructuralLoadSingleDisplacement aValue) {
    visitIfcStructuralLoadStatic(aValue);
    TLinIfcLengthMeasure lDisplacementX = aValue.getDisplacementX();
    if (lDisplacementX != null) {
      lDisplacementX.accept(this);
    }
    TLinIfcLengthMeasure lDisplacementY = aValue.getDisplacementY();
    if (lDisplacementY != null) {
      lDisplacementY.accept(this);
    }
    TLinIfcLengthMeasure lDisplacementZ = aValue.getDisplacementZ();
    if (lDisplacementZ != null) {
      lDisplacementZ.accept(this);
    }
    TLinIfcPlaneAngleMeasure lRotationalDisplacementRX = aValue.getRotationalDisplacementRX();
    if (lRotationalDisplacementRX != null) {
      lRotationalDisplacementRX.accept(this);
    }
    TLinIfcPlaneAngleMeasure lRotationalDisplacementRY = aValue.getRotationalDisplacementRY();
    if (lRotationalDisplacementRY != null) {
      lRotationalDisplacementRY.accept(this);
    }
    TLinIfcPlaneAngleMeasure lRotationalDisplacementRZ = aValue.getRotationalDisplacementRZ();
    if (lRotationalDisplacementRZ != null) {
      lRotationalDisplacementRZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadSingleDisplacementDistortion(TLinIfcStructuralLoadSingleDisplacementDistortion aValue) {
    visitIfcStructuralLoadSingleDisplacement(aValue);
    TLinIfcCurvatureMeasure lDistortion = aValue.getDistortion();
    if (lDistortion != null) {
      lDistortion.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadSingleForce(TLinIfcStructuralLoadSingleForce aValue) {
    visitIfcStructuralLoadStatic(aValue);
    TLinIfcForceMeasure lForceX = aValue.getForceX();
    if (lForceX != null) {
      lForceX.accept(this);
    }
    TLinIfcForceMeasure lForceY = aValue.getForceY();
    if (lForceY != null) {
      lForceY.accept(this);
    }
    TLinIfcForceMeasure lForceZ = aValue.getForceZ();
    if (lForceZ != null) {
      lForceZ.accept(this);
    }
    TLinIfcTorqueMeasure lMomentX = aValue.getMomentX();
    if (lMomentX != null) {
      lMomentX.accept(this);
    }
    TLinIfcTorqueMeasure lMomentY = aValue.getMomentY();
    if (lMomentY != null) {
      lMomentY.accept(this);
    }
    TLinIfcTorqueMeasure lMomentZ = aValue.getMomentZ();
    if (lMomentZ != null) {
      lMomentZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadSingleForceWarping(TLinIfcStructuralLoadSingleForceWarping aValue) {
    visitIfcStructuralLoadSingleForce(aValue);
    TLinIfcWarpingMomentMeasure lWarpingMoment = aValue.getWarpingMoment();
    if (lWarpingMoment != null) {
      lWarpingMoment.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadStatic(ALinIfcStructuralLoadStatic aValue) {
    visitIfcStructuralLoadOrResult(aValue);
  }

  @Override
  public void visitIfcStructuralLoadTemperature(TLinIfcStructuralLoadTemperature aValue) {
    visitIfcStructuralLoadStatic(aValue);
    TLinIfcThermodynamicTemperatureMeasure lDeltaTConstant = aValue.getDeltaTConstant();
    if (lDeltaTConstant != null) {
      lDeltaTConstant.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure lDeltaTY = aValue.getDeltaTY();
    if (lDeltaTY != null) {
      lDeltaTY.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure lDeltaTZ = aValue.getDeltaTZ();
    if (lDeltaTZ != null) {
      lDeltaTZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralMember(ALinIfcStructuralMember aValue) {
    visitIfcStructuralItem(aValue);
  }

  @Override
  public void visitIfcStructuralPlanarAction(TLinIfcStructuralPlanarAction aValue) {
    visitIfcStructuralSurfaceAction(aValue);
  }

  @Override
  public void visitIfcStructuralPointAction(TLinIfcStructuralPointAction aValue) {
    visitIfcStructuralAction(aValue);
  }

  @Override
  public void visitIfcStructuralPointConnection(TLinIfcStructuralPointConnection aValue) {
    visitIfcStructuralConnection(aValue);
    TLinIfcAxis2Placement3D lConditionCoordinateSystem = aValue.getConditionCoordinateSystem();
    if (lConditionCoordinateSystem != null) {
      lConditionCoordinateSystem.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralPointReaction(TLinIfcStructuralPointReaction aValue) {
    visitIfcStructuralReaction(aValue);
  }

  @Override
  public void visitIfcStructuralReaction(ALinIfcStructuralReaction aValue) {
    visitIfcStructuralActivity(aValue);
  }

  @Override
  public void visitIfcStructuralResultGroup(TLinIfcStructuralResultGroup aValue) {
    visitIfcGroup(aValue);
    TLinIfcStructuralLoadGroup lResultForLoadGroup = aValue.getResultForLoadGroup();
    if (lResultForLoadGroup != null) {
      lResultForLoadGroup.accept(this);
    }
    TLinIfcBoolean lIsLinear = aValue.getIsLinear();
    if (lIsLinear != null) {
      lIsLinear.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceAction(TLinIfcStructuralSurfaceAction aValue) {
    visitIfcStructuralAction(aValue);
  }

  @Override
  public void visitIfcStructuralSurfaceActivityTypeEnum(ELinIfcStructuralSurfaceActivityTypeEnum aValue) {
  }

  @Override
  public void visitIfcStructuralSurfaceConnection(TLinIfcStructuralSurfaceConnection aValue) {
    visitIfcStructuralConnection(aValue);
  }

  @Override
  public void visitIfcStructuralSurfaceMember(TLinIfcStructuralSurfaceMember aValue) {
    visitIfcStructuralMember(aValue);
    TLinIfcPositiveLengthMeasure lThickness = aValue.getThickness();
    if (lThickness != null) {
      lThickness.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceMemberTypeEnum(ELinIfcStructuralSurfaceMemberTypeEnum aValue) {
  }

  @Override
  public void visitIfcStructuralSurfaceMemberVarying(TLinIfcStructuralSurfaceMemberVarying aValue) {
    visitIfcStructuralSurfaceMember(aValue);
  }

  @Override
  public void visitIfcStructuralSurfaceReaction(TLinIfcStructuralSurfaceReaction aValue) {
    visitIfcStructuralReaction(aValue);
  }

  @Override
  public void visitIfcStyleAssignmentSelect(ILinIfcStyleAssignmentSelect aValue) {
  }

  @Override
  public void visitIfcStyledItem(TLinIfcStyledItem aValue) {
    visitIfcRepresentationItem(aValue);
    ALinIfcRepresentationItem lItem = aValue.getItem();
    if (lItem != null) {
      lItem.accept(this);
    }
    Set<ALinIfcPresentationStyle> lStyles = aValue.getStyles();
    if (lStyles != null) {
      for (ALinIfcPresentationStyle item : lStyles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }

  @Override
  public void visitIfcStyledRepresentation(TLinIfcStyledRepresentation aValue) {
    visitIfcStyleModel(aValue);
  }

  @Override
  public void visitIfcStyleModel(ALinIfcStyleModel aValue) {
    visitIfcRepresentation(aValue);
  }

  @Override
  public void visitIfcSubContractResource(TLinIfcSubContractResource aValue) {
    visitIfcConstructionResource(aValue);
  }

  @Override
  public void visitIfcSubContractResourceType(TLinIfcSubContractResourceType aValue) {
    visitIfcConstructionResourceType(aValue);
  }

  @Override
  public void visitIfcSubContractResourceTypeEnum(ELinIfcSubContractResourceTypeEnum aValue) {
  }

  @Override
  public void visitIfcSubedge(TLinIfcSubedge aValue) {
    visitIfcEdge(aValue);
    TLinIfcEdge lParentEdge = aValue.getParentEdge();
    if (lParentEdge != null) {
      lParentEdge.accept(this);
    }
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aValue) {
    visitIfcGeometricRepresentationItem(aValue);
  }

  @Override
  public void visitIfcSurfaceCurve(TLinIfcSurfaceCurve aValue) {
    visitIfcCurve(aValue);
    ALinIfcCurve lCurve3D = aValue.getCurve3D();
    if (lCurve3D != null) {
      lCurve3D.accept(this);
    }
    List<TLinIfcPcurve> lAssociatedGeometry = aValue.getAssociatedGeometry();
    if (lAssociatedGeometry != null) {
      for (TLinIfcPcurve item : lAssociatedGeometry) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcSurfaceCurveSweptAreaSolid(TLinIfcSurfaceCurveSweptAreaSolid aValue) {
    visitIfcSweptAreaSolid(aValue);
    ALinIfcSurface lReferenceSurface = aValue.getReferenceSurface();
    if (lReferenceSurface != null) {
      lReferenceSurface.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceFeature(TLinIfcSurfaceFeature aValue) {
    visitIfcFeatureElement(aValue);
  }

  @Override
  public void visitIfcSurfaceFeatureTypeEnum(ELinIfcSurfaceFeatureTypeEnum aValue) {
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion(TLinIfcSurfaceOfLinearExtrusion aValue) {
    visitIfcSweptSurface(aValue);
    TLinIfcDirection lExtrudedDirection = aValue.getExtrudedDirection();
    if (lExtrudedDirection != null) {
      lExtrudedDirection.accept(this);
    }
    TLinIfcLengthMeasure lDepth = aValue.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution(TLinIfcSurfaceOfRevolution aValue) {
    visitIfcSweptSurface(aValue);
    TLinIfcAxis1Placement lAxisPosition = aValue.getAxisPosition();
    if (lAxisPosition != null) {
      lAxisPosition.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOrFaceSurface(ILinIfcSurfaceOrFaceSurface aValue) {
  }

  @Override
  public void visitIfcSurfaceReinforcementArea(TLinIfcSurfaceReinforcementArea aValue) {
    visitIfcStructuralLoadOrResult(aValue);
    List<TLinIfcLengthMeasure> lSurfaceReinforcement1 = aValue.getSurfaceReinforcement1();
    if (lSurfaceReinforcement1 != null) {
      for (TLinIfcLengthMeasure item : lSurfaceReinforcement1) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcLengthMeasure> lSurfaceReinforcement2 = aValue.getSurfaceReinforcement2();
    if (lSurfaceReinforcement2 != null) {
      for (TLinIfcLengthMeasure item : lSurfaceReinforcement2) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcRatioMeasure lShearReinforcement = aValue.getShearReinforcement();
    if (lShearReinforcement != null) {
      lShearReinforcement.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceSide(ELinIfcSurfaceSide aValue) {
  }

  @Override
  public void visitIfcSurfaceStyle(TLinIfcSurfaceStyle aValue) {
    visitIfcPresentationStyle(aValue);
    Set<ILinIfcSurfaceStyleElementSelect> lStyles = aValue.getStyles();
    if (lStyles != null) {
      for (ILinIfcSurfaceStyleElementSelect item : lStyles) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcSurfaceStyleElementSelect(ILinIfcSurfaceStyleElementSelect aValue) {
  }

  @Override
  public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcColourRgb lDiffuseTransmissionColour = aValue.getDiffuseTransmissionColour();
    if (lDiffuseTransmissionColour != null) {
      lDiffuseTransmissionColour.accept(this);
    }
    TLinIfcColourRgb lDiffuseReflectionColour = aValue.getDiffuseReflectionColour();
    if (lDiffuseReflectionColour != null) {
      lDiffuseReflectionColour.accept(this);
    }
    TLinIfcColourRgb lTransmissionColour = aValue.getTransmissionColour();
    if (lTransmissionColour != null) {
      lTransmissionColour.accept(this);
    }
    TLinIfcColourRgb lReflectanceColour = aValue.getReflectanceColour();
    if (lReflectanceColour != null) {
      lReflectanceColour.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcReal lRefractionIndex = aValue.getRefractionIndex();
    if (lRefractionIndex != null) {
      lRefractionIndex.accept(this);
    }
    TLinIfcReal lDispersionFactor = aValue.getDispersionFactor();
    if (lDispersionFactor != null) {
      lDispersionFactor.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aValue) {
    visitIfcSurfaceStyleShading(aValue);
    ILinIfcColourOrFactor lDiffuseColour = aValue.getDiffuseColour();
    if (lDiffuseColour != null) {
      lDiffuseColour.accept(this);
    }
    ILinIfcColourOrFactor lTransmissionColour = aValue.getTransmissionColour();
    if (lTransmissionColour != null) {
      lTransmissionColour.accept(this);
    }
    ILinIfcColourOrFactor lDiffuseTransmissionColour = aValue.getDiffuseTransmissionColour();
    if (lDiffuseTransmissionColour != null) {
      lDiffuseTransmissionColour.accept(this);
    }
    ILinIfcColourOrFactor lReflectionColour = aValue.getReflectionColour();
    if (lReflectionColour != null) {
      lReflectionColour.accept(this);
    }
    ILinIfcColourOrFactor lSpecularColour = aValue.getSpecularColour();
    if (lSpecularColour != null) {
      lSpecularColour.accept(this);
    }
    ILinIfcSpecularHighlightSelect lSpecularHighlight = aValue.getSpecularHighlight();
    if (lSpecularHighlight != null) {
      lSpecularHighlight.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcColourRgb lSurfaceColour = aValue.getSurfaceColour();
    if (lSurfaceColour != null) {
      lSurfaceColour.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lTransparency = aValue.getTransparency();
    if (lTransparency != null) {
      lTransparency.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures aValue) {
    visitIfcPresentationItem(aValue);
    List<ALinIfcSurfaceTexture> lTextures = aValue.getTextures();
    if (lTextures != null) {
      for (ALinIfcSurfaceTexture item : lTextures) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcSurfaceTexture(ALinIfcSurfaceTexture aValue) {
    visitIfcPresentationItem(aValue);
    TLinIfcBoolean lRepeatS = aValue.getRepeatS();
    if (lRepeatS != null) {
      lRepeatS.accept(this);
    }
    TLinIfcBoolean lRepeatT = aValue.getRepeatT();
    if (lRepeatT != null) {
      lRepeatT.accept(this);
    }
    TLinIfcIdentifier lMode = aValue.getMode();
    if (lMode != null) {
      lMode.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D lTextureTransform = aValue.getTextureTransform();
    if (lTextureTransform != null) {
      lTextureTransform.accept(this);
    }
    List<TLinIfcIdentifier> lParameter = aValue.getParameter();
    if (lParameter != null) {
      for (TLinIfcIdentifier item : lParameter) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcSweptAreaSolid(ALinIfcSweptAreaSolid aValue) {
    visitIfcSolidModel(aValue);
    TLinIfcProfileDef lSweptArea = aValue.getSweptArea();
    if (lSweptArea != null) {
      lSweptArea.accept(this);
    }
    TLinIfcAxis2Placement3D lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
  }

  @Override
  public void visitIfcSweptDiskSolid(TLinIfcSweptDiskSolid aValue) {
    visitIfcSolidModel(aValue);
    ALinIfcCurve lDirectrix = aValue.getDirectrix();
    if (lDirectrix != null) {
      lDirectrix.accept(this);
    }
    TLinIfcPositiveLengthMeasure lRadius = aValue.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure lInnerRadius = aValue.getInnerRadius();
    if (lInnerRadius != null) {
      lInnerRadius.accept(this);
    }
    TLinIfcParameterValue lStartParam = aValue.getStartParam();
    if (lStartParam != null) {
      lStartParam.accept(this);
    }
    TLinIfcParameterValue lEndParam = aValue.getEndParam();
    if (lEndParam != null) {
      lEndParam.accept(this);
    }
  }

  @Override
  public void visitIfcSweptDiskSolidPolygonal(TLinIfcSweptDiskSolidPolygonal aValue) {
    visitIfcSweptDiskSolid(aValue);
    TLinIfcPositiveLengthMeasure lFilletRadius = aValue.getFilletRadius();
    if (lFilletRadius != null) {
      lFilletRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSweptSurface(ALinIfcSweptSurface aValue) {
    visitIfcSurface(aValue);
    TLinIfcProfileDef lSweptCurve = aValue.getSweptCurve();
    if (lSweptCurve != null) {
      lSweptCurve.accept(this);
    }
    TLinIfcAxis2Placement3D lPosition = aValue.getPosition();
    if (lPosition != null) {
      lPosition.accept(this);
    }
  }

  @Override
  public void visitIfcSwitchingDevice(TLinIfcSwitchingDevice aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcSwitchingDeviceType(TLinIfcSwitchingDeviceType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcSwitchingDeviceTypeEnum(ELinIfcSwitchingDeviceTypeEnum aValue) {
  }

  @Override
  public void visitIfcSystem(TLinIfcSystem aValue) {
    visitIfcGroup(aValue);
  }

  @Override
  public void visitIfcSystemFurnitureElement(TLinIfcSystemFurnitureElement aValue) {
    visitIfcFurnishingElement(aValue);
  }

  @Override
  public void visitIfcSystemFurnitureElementType(TLinIfcSystemFurnitureElementType aValue) {
    visitIfcFurnishingElementType(aValue);
  }

  @Override
  public void visitIfcSystemFurnitureElementTypeEnum(ELinIfcSystemFurnitureElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcTable(TLinIfcTable aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    List<TLinIfcTableRow> lRows = aValue.getRows();
    if (lRows != null) {
      for (TLinIfcTableRow item : lRows) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcTableColumn> lColumns = aValue.getColumns();
    if (lColumns != null) {
      for (TLinIfcTableColumn item : lColumns) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTableColumn(TLinIfcTableColumn aValue) {
    TLinIfcIdentifier lIdentifier = aValue.getIdentifier();
    if (lIdentifier != null) {
      lIdentifier.accept(this);
    }
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    ILinIfcUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
    TLinIfcReference lReferencePath = aValue.getReferencePath();
    if (lReferencePath != null) {
      lReferencePath.accept(this);
    }
  }

  @Override
  public void visitIfcTableRow(TLinIfcTableRow aValue) {
    List<ILinIfcValue> lRowCells = aValue.getRowCells();
    if (lRowCells != null) {
      for (ILinIfcValue item : lRowCells) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcBoolean lIsHeading = aValue.getIsHeading();
    if (lIsHeading != null) {
      lIsHeading.accept(this);
    }
  }

  @Override
  public void visitIfcTank(TLinIfcTank aValue) {
    visitIfcFlowStorageDevice(aValue);
  }

  @Override
  public void visitIfcTankType(TLinIfcTankType aValue) {
    visitIfcFlowStorageDeviceType(aValue);
  }

  @Override
  public void visitIfcTankTypeEnum(ELinIfcTankTypeEnum aValue) {
  }

  @Override
  public void visitIfcTask(TLinIfcTask aValue) {
    visitIfcProcess(aValue);
    TLinIfcLabel lStatus = aValue.getStatus();
    if (lStatus != null) {
      lStatus.accept(this);
    }
    TLinIfcLabel lWorkMethod = aValue.getWorkMethod();
    if (lWorkMethod != null) {
      lWorkMethod.accept(this);
    }
    TLinIfcBoolean lIsMilestone = aValue.getIsMilestone();
    if (lIsMilestone != null) {
      lIsMilestone.accept(this);
    }
    TLinIfcInteger lPriority = aValue.getPriority();
    if (lPriority != null) {
      lPriority.accept(this);
    }
    TLinIfcTaskTime lTaskTime = aValue.getTaskTime();
    if (lTaskTime != null) {
      lTaskTime.accept(this);
    }
  }

  @Override
  public void visitIfcTaskDurationEnum(ELinIfcTaskDurationEnum aValue) {
  }

  @Override
  public void visitIfcTaskTime(TLinIfcTaskTime aValue) {
    visitIfcSchedulingTime(aValue);
    TLinIfcDuration lScheduleDuration = aValue.getScheduleDuration();
    if (lScheduleDuration != null) {
      lScheduleDuration.accept(this);
    }
    TLinIfcDateTime lScheduleStart = aValue.getScheduleStart();
    if (lScheduleStart != null) {
      lScheduleStart.accept(this);
    }
    TLinIfcDateTime lScheduleFinish = aValue.getScheduleFinish();
    if (lScheduleFinish != null) {
      lScheduleFinish.accept(this);
    }
    TLinIfcDateTime lEarlyStart = aValue.getEarlyStart();
    if (lEarlyStart != null) {
      lEarlyStart.accept(this);
    }
    TLinIfcDateTime lEarlyFinish = aValue.getEarlyFinish();
    if (lEarlyFinish != null) {
      lEarlyFinish.accept(this);
    }
    TLinIfcDateTime lLateStart = aValue.getLateStart();
    if (lLateStart != null) {
      lLateStart.accept(this);
    }
    TLinIfcDateTime lLateFinish = aValue.getLateFinish();
    if (lLateFinish != null) {
      lLateFinish.accept(this);
    }
    TLinIfcDuration lFreeFloat = aValue.getFreeFloat();
    if (lFreeFloat != null) {
      lFreeFloat.accept(this);
    }
    TLinIfcDuration lTotalFloat = aValue.getTotalFloat();
    if (lTotalFloat != null) {
      lTotalFloat.accept(this);
    }
    TLinIfcBoolean lIsCritical = aValue.getIsCritical();
    if (lIsCritical != null) {
      lIsCritical.accept(this);
    }
    TLinIfcDateTime lStatusTime = aValue.getStatusTime();
    if (lStatusTime != null) {
      lStatusTime.accept(this);
    }
    TLinIfcDuration lActualDuration = aValue.getActualDuration();
    if (lActualDuration != null) {
      lActualDuration.accept(this);
    }
    TLinIfcDateTime lActualStart = aValue.getActualStart();
    if (lActualStart != null) {
      lActualStart.accept(this);
    }
    TLinIfcDateTime lActualFinish = aValue.getActualFinish();
    if (lActualFinish != null) {
      lActualFinish.accept(this);
    }
    TLinIfcDuration lRemainingTime = aValue.getRemainingTime();
    if (lRemainingTime != null) {
      lRemainingTime.accept(this);
    }
    TLinIfcPositiveRatioMeasure lCompletion = aValue.getCompletion();
    if (lCompletion != null) {
      lCompletion.accept(this);
    }
  }

  @Override
  public void visitIfcTaskTimeRecurring(TLinIfcTaskTimeRecurring aValue) {
    visitIfcTaskTime(aValue);
    TLinIfcRecurrencePattern lRecurrence = aValue.getRecurrence();
    if (lRecurrence != null) {
      lRecurrence.accept(this);
    }
  }

  @Override
  public void visitIfcTaskType(TLinIfcTaskType aValue) {
    visitIfcTypeProcess(aValue);
    TLinIfcLabel lWorkMethod = aValue.getWorkMethod();
    if (lWorkMethod != null) {
      lWorkMethod.accept(this);
    }
  }

  @Override
  public void visitIfcTaskTypeEnum(ELinIfcTaskTypeEnum aValue) {
  }

  @Override
  public void visitIfcTelecomAddress(TLinIfcTelecomAddress aValue) {
    visitIfcAddress(aValue);
    List<TLinIfcLabel> lTelephoneNumbers = aValue.getTelephoneNumbers();
    if (lTelephoneNumbers != null) {
      for (TLinIfcLabel item : lTelephoneNumbers) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcLabel> lFacsimileNumbers = aValue.getFacsimileNumbers();
    if (lFacsimileNumbers != null) {
      for (TLinIfcLabel item : lFacsimileNumbers) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lPagerNumber = aValue.getPagerNumber();
    if (lPagerNumber != null) {
      lPagerNumber.accept(this);
    }
    List<TLinIfcLabel> lElectronicMailAddresses = aValue.getElectronicMailAddresses();
    if (lElectronicMailAddresses != null) {
      for (TLinIfcLabel item : lElectronicMailAddresses) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcURIReference lWWWHomePageURL = aValue.getWWWHomePageURL();
    if (lWWWHomePageURL != null) {
      lWWWHomePageURL.accept(this);
    }
    List<TLinIfcURIReference> lMessagingIDs = aValue.getMessagingIDs();
    if (lMessagingIDs != null) {
      for (TLinIfcURIReference item : lMessagingIDs) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTemperatureGradientMeasure(TLinIfcTemperatureGradientMeasure aValue) {
  }

  @Override
  public void visitIfcTemperatureRateOfChangeMeasure(TLinIfcTemperatureRateOfChangeMeasure aValue) {
  }

  @Override
  public void visitIfcTendon(TLinIfcTendon aValue) {
    visitIfcReinforcingElement(aValue);
    TLinIfcPositiveLengthMeasure lNominalDiameter = aValue.getNominalDiameter();
    if (lNominalDiameter != null) {
      lNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure lCrossSectionArea = aValue.getCrossSectionArea();
    if (lCrossSectionArea != null) {
      lCrossSectionArea.accept(this);
    }
    TLinIfcForceMeasure lTensionForce = aValue.getTensionForce();
    if (lTensionForce != null) {
      lTensionForce.accept(this);
    }
    TLinIfcPressureMeasure lPreStress = aValue.getPreStress();
    if (lPreStress != null) {
      lPreStress.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lFrictionCoefficient = aValue.getFrictionCoefficient();
    if (lFrictionCoefficient != null) {
      lFrictionCoefficient.accept(this);
    }
    TLinIfcPositiveLengthMeasure lAnchorageSlip = aValue.getAnchorageSlip();
    if (lAnchorageSlip != null) {
      lAnchorageSlip.accept(this);
    }
    TLinIfcPositiveLengthMeasure lMinCurvatureRadius = aValue.getMinCurvatureRadius();
    if (lMinCurvatureRadius != null) {
      lMinCurvatureRadius.accept(this);
    }
  }

  @Override
  public void visitIfcTendonAnchor(TLinIfcTendonAnchor aValue) {
    visitIfcReinforcingElement(aValue);
  }

  @Override
  public void visitIfcTendonAnchorType(TLinIfcTendonAnchorType aValue) {
    visitIfcReinforcingElementType(aValue);
  }

  @Override
  public void visitIfcTendonAnchorTypeEnum(ELinIfcTendonAnchorTypeEnum aValue) {
  }

  @Override
  public void visitIfcTendonType(TLinIfcTendonType aValue) {
    visitIfcReinforcingElementType(aValue);
    TLinIfcPositiveLengthMeasure lNominalDiameter = aValue.getNominalDiameter();
    if (lNominalDiameter != null) {
      lNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure lCrossSectionArea = aValue.getCrossSectionArea();
    if (lCrossSectionArea != null) {
      lCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure lSheathDiameter = aValue.getSheathDiameter();
    if (lSheathDiameter != null) {
      lSheathDiameter.accept(this);
    }
  }

  @Override
  public void visitIfcTendonTypeEnum(ELinIfcTendonTypeEnum aValue) {
  }

  @Override
  public void visitIfcTessellatedFaceSet(ALinIfcTessellatedFaceSet aValue) {
    visitIfcTessellatedItem(aValue);
    TLinIfcCartesianPointList3D lCoordinates = aValue.getCoordinates();
    if (lCoordinates != null) {
      lCoordinates.accept(this);
    }
  }

  @Override
  public void visitIfcTessellatedItem(ALinIfcTessellatedItem aValue) {
    visitIfcGeometricRepresentationItem(aValue);
  }

  @Override
  public void visitIfcText(TLinIfcText aValue) {
  }

  @Override
  public void visitIfcTextAlignment(TLinIfcTextAlignment aValue) {
  }

  @Override
  public void visitIfcTextDecoration(TLinIfcTextDecoration aValue) {
  }

  @Override
  public void visitIfcTextFontName(TLinIfcTextFontName aValue) {
  }

  @Override
  public void visitIfcTextFontSelect(ILinIfcTextFontSelect aValue) {
  }

  @Override
  public void visitIfcTextLiteral(TLinIfcTextLiteral aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcPresentableText lLiteral = aValue.getLiteral();
    if (lLiteral != null) {
      lLiteral.accept(this);
    }
    ILinIfcAxis2Placement lPlacement = aValue.getPlacement();
    if (lPlacement != null) {
      lPlacement.accept(this);
    }
  }

  @Override
  public void visitIfcTextLiteralWithExtent(TLinIfcTextLiteralWithExtent aValue) {
    visitIfcTextLiteral(aValue);
    TLinIfcPlanarExtent lExtent = aValue.getExtent();
    if (lExtent != null) {
      lExtent.accept(this);
    }
    TLinIfcBoxAlignment lBoxAlignment = aValue.getBoxAlignment();
    if (lBoxAlignment != null) {
      lBoxAlignment.accept(this);
    }
  }

  @Override
  public void visitIfcTextPath(ELinIfcTextPath aValue) {
  }

  @Override
  public void visitIfcTextStyle(TLinIfcTextStyle aValue) {
    visitIfcPresentationStyle(aValue);
    TLinIfcTextStyleForDefinedFont lTextCharacterAppearance = aValue.getTextCharacterAppearance();
    if (lTextCharacterAppearance != null) {
      lTextCharacterAppearance.accept(this);
    }
    TLinIfcTextStyleTextModel lTextStyle = aValue.getTextStyle();
    if (lTextStyle != null) {
      lTextStyle.accept(this);
    }
    ILinIfcTextFontSelect lTextFontStyle = aValue.getTextFontStyle();
    if (lTextFontStyle != null) {
      lTextFontStyle.accept(this);
    }
    TLinIfcBoolean lModelOrDraughting = aValue.getModelOrDraughting();
    if (lModelOrDraughting != null) {
      lModelOrDraughting.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleFontModel(TLinIfcTextStyleFontModel aValue) {
    visitIfcPreDefinedTextFont(aValue);
    List<TLinIfcTextFontName> lFontFamily = aValue.getFontFamily();
    if (lFontFamily != null) {
      for (TLinIfcTextFontName item : lFontFamily) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcFontStyle lFontStyle = aValue.getFontStyle();
    if (lFontStyle != null) {
      lFontStyle.accept(this);
    }
    TLinIfcFontVariant lFontVariant = aValue.getFontVariant();
    if (lFontVariant != null) {
      lFontVariant.accept(this);
    }
    TLinIfcFontWeight lFontWeight = aValue.getFontWeight();
    if (lFontWeight != null) {
      lFontWeight.accept(this);
    }
    ILinIfcSizeSelect lFontSize = aValue.getFontSize();
    if (lFontSize != null) {
      lFontSize.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleForDefinedFont(TLinIfcTextStyleForDefinedFont aValue) {
    visitIfcPresentationItem(aValue);
    ILinIfcColour lColour = aValue.getColour();
    if (lColour != null) {
      lColour.accept(this);
    }
    ILinIfcColour lBackgroundColour = aValue.getBackgroundColour();
    if (lBackgroundColour != null) {
      lBackgroundColour.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleTextModel(TLinIfcTextStyleTextModel aValue) {
    visitIfcPresentationItem(aValue);
    ILinIfcSizeSelect lTextIndent = aValue.getTextIndent();
    if (lTextIndent != null) {
      lTextIndent.accept(this);
    }
    TLinIfcTextAlignment lTextAlign = aValue.getTextAlign();
    if (lTextAlign != null) {
      lTextAlign.accept(this);
    }
    TLinIfcTextDecoration lTextDecoration = aValue.getTextDecoration();
    if (lTextDecoration != null) {
      lTextDecoration.accept(this);
    }
    ILinIfcSizeSelect lLetterSpacing = aValue.getLetterSpacing();
    if (lLetterSpacing != null) {
      lLetterSpacing.accept(this);
    }
    ILinIfcSizeSelect lWordSpacing = aValue.getWordSpacing();
    if (lWordSpacing != null) {
      lWordSpacing.accept(this);
    }
    TLinIfcTextTransformation lTextTransform = aValue.getTextTransform();
    if (lTextTransform != null) {
      lTextTransform.accept(this);
    }
    ILinIfcSizeSelect lLineHeight = aValue.getLineHeight();
    if (lLineHeight != null) {
      lLineHeight.accept(this);
    }
  }

  @Override
  public void visitIfcTextTransformation(TLinIfcTextTransformation aValue) {
  }

  @Override
  public void visitIfcTextureCoordinate(ALinIfcTextureCoordinate aValue) {
    visitIfcPresentationItem(aValue);
    List<ALinIfcSurfaceTexture> lMaps = aValue.getMaps();
    if (lMaps != null) {
      for (ALinIfcSurfaceTexture item : lMaps) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTextureCoordinateGenerator(TLinIfcTextureCoordinateGenerator aValue) {
    visitIfcTextureCoordinate(aValue);
    TLinIfcLabel lMode = aValue.getMode();
    if (lMode != null) {
      lMode.accept(this);
    }
    List<TLinIfcReal> lParameter = aValue.getParameter();
    if (lParameter != null) {
      for (TLinIfcReal item : lParameter) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTextureMap(TLinIfcTextureMap aValue) {
    visitIfcTextureCoordinate(aValue);
    List<TLinIfcTextureVertex> lVertices = aValue.getVertices();
    if (lVertices != null) {
      for (TLinIfcTextureVertex item : lVertices) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcFace lMappedTo = aValue.getMappedTo();
    if (lMappedTo != null) {
      lMappedTo.accept(this);
    }
  }

  @Override
  public void visitIfcTextureVertex(TLinIfcTextureVertex aValue) {
    visitIfcPresentationItem(aValue);
    List<TLinIfcParameterValue> lCoordinates = aValue.getCoordinates();
    if (lCoordinates != null) {
      for (TLinIfcParameterValue item : lCoordinates) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTextureVertexList(TLinIfcTextureVertexList aValue) {
    visitIfcPresentationItem(aValue);
    List<List<TLinIfcParameterValue>> lTexCoordsList = aValue.getTexCoordsList();
    if (lTexCoordsList != null) {
      for (List<TLinIfcParameterValue> items : lTexCoordsList) {
        if (items != null) {
          for (TLinIfcParameterValue item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
  }

  @Override
  public void visitIfcThermalAdmittanceMeasure(TLinIfcThermalAdmittanceMeasure aValue) {
  }

  @Override
  public void visitIfcThermalConductivityMeasure(TLinIfcThermalConductivityMeasure aValue) {
  }

  @Override
  public void visitIfcThermalExpansionCoefficientMeasure(TLinIfcThermalExpansionCoefficientMeasure aValue) {
  }

  @Override
  public void visitIfcThermalResistanceMeasure(TLinIfcThermalResistanceMeasure aValue) {
  }

  @Override
  public void visitIfcThermalTransmittanceMeasure(TLinIfcThermalTransmittanceMeasure aValue) {
  }

  @Override
  public void visitIfcThermodynamicTemperatureMeasure(TLinIfcThermodynamicTemperatureMeasure aValue) {
  }

  @Override
  public void visitIfcTime(TLinIfcTime aValue) {
  }

  @Override
  public void visitIfcTimeMeasure(TLinIfcTimeMeasure aValue) {
  }

  @Override
  public void visitIfcTimeOrRatioSelect(ILinIfcTimeOrRatioSelect aValue) {
  }

  @Override
  public void visitIfcTimePeriod(TLinIfcTimePeriod aValue) {
    TLinIfcTime lStartTime = aValue.getStartTime();
    if (lStartTime != null) {
      lStartTime.accept(this);
    }
    TLinIfcTime lEndTime = aValue.getEndTime();
    if (lEndTime != null) {
      lEndTime.accept(this);
    }
  }

  @Override
  public void visitIfcTimeSeries(ALinIfcTimeSeries aValue) {
    TLinIfcLabel lName = aValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcDateTime lStartTime = aValue.getStartTime();
    if (lStartTime != null) {
      lStartTime.accept(this);
    }
    TLinIfcDateTime lEndTime = aValue.getEndTime();
    if (lEndTime != null) {
      lEndTime.accept(this);
    }
    TLinIfcLabel lUserDefinedDataOrigin = aValue.getUserDefinedDataOrigin();
    if (lUserDefinedDataOrigin != null) {
      lUserDefinedDataOrigin.accept(this);
    }
    ILinIfcUnit lUnit = aValue.getUnit();
    if (lUnit != null) {
      lUnit.accept(this);
    }
  }

  @Override
  public void visitIfcTimeSeriesDataTypeEnum(ELinIfcTimeSeriesDataTypeEnum aValue) {
  }

  @Override
  public void visitIfcTimeSeriesValue(TLinIfcTimeSeriesValue aValue) {
    List<ILinIfcValue> lListValues = aValue.getListValues();
    if (lListValues != null) {
      for (ILinIfcValue item : lListValues) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTimeStamp(TLinIfcTimeStamp aValue) {
  }

  @Override
  public void visitIfcTopologicalRepresentationItem(ALinIfcTopologicalRepresentationItem aValue) {
    visitIfcRepresentationItem(aValue);
  }

  @Override
  public void visitIfcTopologyRepresentation(TLinIfcTopologyRepresentation aValue) {
    visitIfcShapeModel(aValue);
  }

  @Override
  public void visitIfcToroidalSurface(TLinIfcToroidalSurface aValue) {
    visitIfcElementarySurface(aValue);
    TLinIfcPositiveLengthMeasure lMajorRadius = aValue.getMajorRadius();
    if (lMajorRadius != null) {
      lMajorRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure lMinorRadius = aValue.getMinorRadius();
    if (lMinorRadius != null) {
      lMinorRadius.accept(this);
    }
  }

  @Override
  public void visitIfcTorqueMeasure(TLinIfcTorqueMeasure aValue) {
  }

  @Override
  public void visitIfcTransformer(TLinIfcTransformer aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcTransformerType(TLinIfcTransformerType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcTransformerTypeEnum(ELinIfcTransformerTypeEnum aValue) {
  }

  @Override
  public void visitIfcTransitionCode(ELinIfcTransitionCode aValue) {
  }

  @Override
  public void visitIfcTranslationalStiffnessSelect(ILinIfcTranslationalStiffnessSelect aValue) {
  }

  @Override
  public void visitIfcTransportElement(TLinIfcTransportElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcTransportElementType(TLinIfcTransportElementType aValue) {
    visitIfcElementType(aValue);
  }

  @Override
  public void visitIfcTransportElementTypeEnum(ELinIfcTransportElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lBottomXDim = aValue.getBottomXDim();
    if (lBottomXDim != null) {
      lBottomXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure lTopXDim = aValue.getTopXDim();
    if (lTopXDim != null) {
      lTopXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure lYDim = aValue.getYDim();
    if (lYDim != null) {
      lYDim.accept(this);
    }
    TLinIfcLengthMeasure lTopXOffset = aValue.getTopXOffset();
    if (lTopXOffset != null) {
      lTopXOffset.accept(this);
    }
  }

  @Override
  public void visitIfcTriangulatedFaceSet(TLinIfcTriangulatedFaceSet aValue) {
    visitIfcTessellatedFaceSet(aValue);
    List<List<TLinIfcParameterValue>> lNormals = aValue.getNormals();
    if (lNormals != null) {
      for (List<TLinIfcParameterValue> items : lNormals) {
        if (items != null) {
          for (TLinIfcParameterValue item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
    TLinIfcBoolean lClosed = aValue.getClosed();
    if (lClosed != null) {
      lClosed.accept(this);
    }
    List<List<TLinIfcPositiveInteger>> lCoordIndex = aValue.getCoordIndex();
    if (lCoordIndex != null) {
      for (List<TLinIfcPositiveInteger> items : lCoordIndex) {
        if (items != null) {
          for (TLinIfcPositiveInteger item : items) {
            if (item != null) {
              item.accept(this);
            }
          }
        }
      }
    }
    List<TLinIfcPositiveInteger> lPnIndex = aValue.getPnIndex();
    if (lPnIndex != null) {
      for (TLinIfcPositiveInteger item : lPnIndex) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aValue) {
    visitIfcBoundedCurve(aValue);
    ALinIfcCurve lBasisCurve = aValue.getBasisCurve();
    if (lBasisCurve != null) {
      lBasisCurve.accept(this);
    }
    Set<ILinIfcTrimmingSelect> lTrim1 = aValue.getTrim1();
    if (lTrim1 != null) {
      for (ILinIfcTrimmingSelect item : lTrim1) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    Set<ILinIfcTrimmingSelect> lTrim2 = aValue.getTrim2();
    if (lTrim2 != null) {
      for (ILinIfcTrimmingSelect item : lTrim2) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcBoolean lSenseAgreement = aValue.getSenseAgreement();
    if (lSenseAgreement != null) {
      lSenseAgreement.accept(this);
    }
  }

  @Override
  public void visitIfcTrimmingPreference(ELinIfcTrimmingPreference aValue) {
  }

  @Override
  public void visitIfcTrimmingSelect(ILinIfcTrimmingSelect aValue) {
  }

  @Override
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lDepth = aValue.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFlangeWidth = aValue.getFlangeWidth();
    if (lFlangeWidth != null) {
      lFlangeWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWebThickness = aValue.getWebThickness();
    if (lWebThickness != null) {
      lWebThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFlangeThickness = aValue.getFlangeThickness();
    if (lFlangeThickness != null) {
      lFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lFilletRadius = aValue.getFilletRadius();
    if (lFilletRadius != null) {
      lFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lFlangeEdgeRadius = aValue.getFlangeEdgeRadius();
    if (lFlangeEdgeRadius != null) {
      lFlangeEdgeRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lWebEdgeRadius = aValue.getWebEdgeRadius();
    if (lWebEdgeRadius != null) {
      lWebEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure lWebSlope = aValue.getWebSlope();
    if (lWebSlope != null) {
      lWebSlope.accept(this);
    }
    TLinIfcPlaneAngleMeasure lFlangeSlope = aValue.getFlangeSlope();
    if (lFlangeSlope != null) {
      lFlangeSlope.accept(this);
    }
  }

  @Override
  public void visitIfcTubeBundle(TLinIfcTubeBundle aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcTubeBundleType(TLinIfcTubeBundleType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcTubeBundleTypeEnum(ELinIfcTubeBundleTypeEnum aValue) {
  }

  @Override
  public void visitIfcTypeObject(TLinIfcTypeObject aValue) {
    visitIfcObjectDefinition(aValue);
    TLinIfcIdentifier lApplicableOccurrence = aValue.getApplicableOccurrence();
    if (lApplicableOccurrence != null) {
      lApplicableOccurrence.accept(this);
    }
    Set<ALinIfcPropertySetDefinition> lHasPropertySets = aValue.getHasPropertySets();
    if (lHasPropertySets != null) {
      for (ALinIfcPropertySetDefinition item : lHasPropertySets) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTypeProcess(ALinIfcTypeProcess aValue) {
    visitIfcTypeObject(aValue);
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcText lLongDescription = aValue.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
    TLinIfcLabel lProcessType = aValue.getProcessType();
    if (lProcessType != null) {
      lProcessType.accept(this);
    }
  }

  @Override
  public void visitIfcTypeProduct(TLinIfcTypeProduct aValue) {
    visitIfcTypeObject(aValue);
    List<TLinIfcRepresentationMap> lRepresentationMaps = aValue.getRepresentationMaps();
    if (lRepresentationMaps != null) {
      for (TLinIfcRepresentationMap item : lRepresentationMaps) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lTag = aValue.getTag();
    if (lTag != null) {
      lTag.accept(this);
    }
  }

  @Override
  public void visitIfcTypeResource(ALinIfcTypeResource aValue) {
    visitIfcTypeObject(aValue);
    TLinIfcIdentifier lIdentification = aValue.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcText lLongDescription = aValue.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
    TLinIfcLabel lResourceType = aValue.getResourceType();
    if (lResourceType != null) {
      lResourceType.accept(this);
    }
  }

  @Override
  public void visitIfcUnit(ILinIfcUnit aValue) {
  }

  @Override
  public void visitIfcUnitaryControlElement(TLinIfcUnitaryControlElement aValue) {
    visitIfcDistributionControlElement(aValue);
  }

  @Override
  public void visitIfcUnitaryControlElementType(TLinIfcUnitaryControlElementType aValue) {
    visitIfcDistributionControlElementType(aValue);
  }

  @Override
  public void visitIfcUnitaryControlElementTypeEnum(ELinIfcUnitaryControlElementTypeEnum aValue) {
  }

  @Override
  public void visitIfcUnitaryEquipment(TLinIfcUnitaryEquipment aValue) {
    visitIfcEnergyConversionDevice(aValue);
  }

  @Override
  public void visitIfcUnitaryEquipmentType(TLinIfcUnitaryEquipmentType aValue) {
    visitIfcEnergyConversionDeviceType(aValue);
  }

  @Override
  public void visitIfcUnitaryEquipmentTypeEnum(ELinIfcUnitaryEquipmentTypeEnum aValue) {
  }

  @Override
  public void visitIfcUnitAssignment(TLinIfcUnitAssignment aValue) {
    Set<ILinIfcUnit> lUnits = aValue.getUnits();
    if (lUnits != null) {
      for (ILinIfcUnit item : lUnits) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcUnitEnum(ELinIfcUnitEnum aValue) {
  }

  @Override
  public void visitIfcURIReference(TLinIfcURIReference aValue) {
  }

  @Override
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lDepth = aValue.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFlangeWidth = aValue.getFlangeWidth();
    if (lFlangeWidth != null) {
      lFlangeWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWebThickness = aValue.getWebThickness();
    if (lWebThickness != null) {
      lWebThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFlangeThickness = aValue.getFlangeThickness();
    if (lFlangeThickness != null) {
      lFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lFilletRadius = aValue.getFilletRadius();
    if (lFilletRadius != null) {
      lFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lEdgeRadius = aValue.getEdgeRadius();
    if (lEdgeRadius != null) {
      lEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure lFlangeSlope = aValue.getFlangeSlope();
    if (lFlangeSlope != null) {
      lFlangeSlope.accept(this);
    }
  }

  @Override
  public void visitIfcValue(ILinIfcValue aValue) {
  }

  @Override
  public void visitIfcValve(TLinIfcValve aValue) {
    visitIfcFlowController(aValue);
  }

  @Override
  public void visitIfcValveType(TLinIfcValveType aValue) {
    visitIfcFlowControllerType(aValue);
  }

  @Override
  public void visitIfcValveTypeEnum(ELinIfcValveTypeEnum aValue) {
  }

  @Override
  public void visitIfcVaporPermeabilityMeasure(TLinIfcVaporPermeabilityMeasure aValue) {
  }

  @Override
  public void visitIfcVector(TLinIfcVector aValue) {
    visitIfcGeometricRepresentationItem(aValue);
    TLinIfcDirection lOrientation = aValue.getOrientation();
    if (lOrientation != null) {
      lOrientation.accept(this);
    }
    TLinIfcLengthMeasure lMagnitude = aValue.getMagnitude();
    if (lMagnitude != null) {
      lMagnitude.accept(this);
    }
  }

  @Override
  public void visitIfcVectorOrDirection(ILinIfcVectorOrDirection aValue) {
  }

  @Override
  public void visitIfcVertex(TLinIfcVertex aValue) {
    visitIfcTopologicalRepresentationItem(aValue);
  }

  @Override
  public void visitIfcVertexLoop(TLinIfcVertexLoop aValue) {
    visitIfcLoop(aValue);
    TLinIfcVertex lLoopVertex = aValue.getLoopVertex();
    if (lLoopVertex != null) {
      lLoopVertex.accept(this);
    }
  }

  @Override
  public void visitIfcVertexPoint(TLinIfcVertexPoint aValue) {
    visitIfcVertex(aValue);
    ALinIfcPoint lVertexGeometry = aValue.getVertexGeometry();
    if (lVertexGeometry != null) {
      lVertexGeometry.accept(this);
    }
  }

  @Override
  public void visitIfcVibrationIsolator(TLinIfcVibrationIsolator aValue) {
    visitIfcElementComponent(aValue);
  }

  @Override
  public void visitIfcVibrationIsolatorType(TLinIfcVibrationIsolatorType aValue) {
    visitIfcElementComponentType(aValue);
  }

  @Override
  public void visitIfcVibrationIsolatorTypeEnum(ELinIfcVibrationIsolatorTypeEnum aValue) {
  }

  @Override
  public void visitIfcVirtualElement(TLinIfcVirtualElement aValue) {
    visitIfcElement(aValue);
  }

  @Override
  public void visitIfcVirtualGridIntersection(TLinIfcVirtualGridIntersection aValue) {
    List<TLinIfcGridAxis> lIntersectingAxes = aValue.getIntersectingAxes();
    if (lIntersectingAxes != null) {
      for (TLinIfcGridAxis item : lIntersectingAxes) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    List<TLinIfcLengthMeasure> lOffsetDistances = aValue.getOffsetDistances();
    if (lOffsetDistances != null) {
      for (TLinIfcLengthMeasure item : lOffsetDistances) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcVoidingFeature(TLinIfcVoidingFeature aValue) {
    visitIfcFeatureElementSubtraction(aValue);
  }

  @Override
  public void visitIfcVoidingFeatureTypeEnum(ELinIfcVoidingFeatureTypeEnum aValue) {
  }

  @Override
  public void visitIfcVolumeMeasure(TLinIfcVolumeMeasure aValue) {
  }

  @Override
  public void visitIfcVolumetricFlowRateMeasure(TLinIfcVolumetricFlowRateMeasure aValue) {
  }

  @Override
  public void visitIfcWall(TLinIfcWall aValue) {
    visitIfcBuildingElement(aValue);
  }

  @Override
  public void visitIfcWallElementedCase(TLinIfcWallElementedCase aValue) {
    visitIfcWall(aValue);
  }

  @Override
  public void visitIfcWallStandardCase(TLinIfcWallStandardCase aValue) {
    visitIfcWall(aValue);
  }

  @Override
  public void visitIfcWallType(TLinIfcWallType aValue) {
    visitIfcBuildingElementType(aValue);
  }

  @Override
  public void visitIfcWallTypeEnum(ELinIfcWallTypeEnum aValue) {
  }

  @Override
  public void visitIfcWarpingConstantMeasure(TLinIfcWarpingConstantMeasure aValue) {
  }

  @Override
  public void visitIfcWarpingMomentMeasure(TLinIfcWarpingMomentMeasure aValue) {
  }

  @Override
  public void visitIfcWarpingStiffnessSelect(ILinIfcWarpingStiffnessSelect aValue) {
  }

  @Override
  public void visitIfcWasteTerminal(TLinIfcWasteTerminal aValue) {
    visitIfcFlowTerminal(aValue);
  }

  @Override
  public void visitIfcWasteTerminalType(TLinIfcWasteTerminalType aValue) {
    visitIfcFlowTerminalType(aValue);
  }

  @Override
  public void visitIfcWasteTerminalTypeEnum(ELinIfcWasteTerminalTypeEnum aValue) {
  }

  @Override
  public void visitIfcWindow(TLinIfcWindow aValue) {
    visitIfcBuildingElement(aValue);
    TLinIfcPositiveLengthMeasure lOverallHeight = aValue.getOverallHeight();
    if (lOverallHeight != null) {
      lOverallHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure lOverallWidth = aValue.getOverallWidth();
    if (lOverallWidth != null) {
      lOverallWidth.accept(this);
    }
    TLinIfcLabel lUserDefinedPartitioningType = aValue.getUserDefinedPartitioningType();
    if (lUserDefinedPartitioningType != null) {
      lUserDefinedPartitioningType.accept(this);
    }
  }

  @Override
  public void visitIfcWindowLiningProperties(TLinIfcWindowLiningProperties aValue) {
    visitIfcPreDefinedPropertySet(aValue);
    TLinIfcPositiveLengthMeasure lLiningDepth = aValue.getLiningDepth();
    if (lLiningDepth != null) {
      lLiningDepth.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lLiningThickness = aValue.getLiningThickness();
    if (lLiningThickness != null) {
      lLiningThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lTransomThickness = aValue.getTransomThickness();
    if (lTransomThickness != null) {
      lTransomThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lMullionThickness = aValue.getMullionThickness();
    if (lMullionThickness != null) {
      lMullionThickness.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lFirstTransomOffset = aValue.getFirstTransomOffset();
    if (lFirstTransomOffset != null) {
      lFirstTransomOffset.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lSecondTransomOffset = aValue.getSecondTransomOffset();
    if (lSecondTransomOffset != null) {
      lSecondTransomOffset.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lFirstMullionOffset = aValue.getFirstMullionOffset();
    if (lFirstMullionOffset != null) {
      lFirstMullionOffset.accept(this);
    }
    TLinIfcNormalisedRatioMeasure lSecondMullionOffset = aValue.getSecondMullionOffset();
    if (lSecondMullionOffset != null) {
      lSecondMullionOffset.accept(this);
    }
    TLinIfcShapeAspect lShapeAspectStyle = aValue.getShapeAspectStyle();
    if (lShapeAspectStyle != null) {
      lShapeAspectStyle.accept(this);
    }
    TLinIfcLengthMeasure lLiningOffset = aValue.getLiningOffset();
    if (lLiningOffset != null) {
      lLiningOffset.accept(this);
    }
    TLinIfcLengthMeasure lLiningToPanelOffsetX = aValue.getLiningToPanelOffsetX();
    if (lLiningToPanelOffsetX != null) {
      lLiningToPanelOffsetX.accept(this);
    }
    TLinIfcLengthMeasure lLiningToPanelOffsetY = aValue.getLiningToPanelOffsetY();
    if (lLiningToPanelOffsetY != null) {
      lLiningToPanelOffsetY.accept(this);
    }
  }

  @Override
  public void visitIfcWindowPanelOperationEnum(ELinIfcWindowPanelOperationEnum aValue) {
  }

  @Override
  public void visitIfcWindowPanelPositionEnum(ELinIfcWindowPanelPositionEnum aValue) {
  }

  @Override
  public void visitIfcWindowPanelProperties(TLinIfcWindowPanelProperties aValue) {
    visitIfcPreDefinedPropertySet(aValue);
    TLinIfcPositiveLengthMeasure lFrameDepth = aValue.getFrameDepth();
    if (lFrameDepth != null) {
      lFrameDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFrameThickness = aValue.getFrameThickness();
    if (lFrameThickness != null) {
      lFrameThickness.accept(this);
    }
    TLinIfcShapeAspect lShapeAspectStyle = aValue.getShapeAspectStyle();
    if (lShapeAspectStyle != null) {
      lShapeAspectStyle.accept(this);
    }
  }

  @Override
  public void visitIfcWindowStandardCase(TLinIfcWindowStandardCase aValue) {
    visitIfcWindow(aValue);
  }

  @Override
  public void visitIfcWindowStyle(TLinIfcWindowStyle aValue) {
    visitIfcTypeProduct(aValue);
  }

  @Override
  public void visitIfcWindowStyleConstructionEnum(ELinIfcWindowStyleConstructionEnum aValue) {
  }

  @Override
  public void visitIfcWindowStyleOperationEnum(ELinIfcWindowStyleOperationEnum aValue) {
  }

  @Override
  public void visitIfcWindowType(TLinIfcWindowType aValue) {
    visitIfcBuildingElementType(aValue);
    TLinIfcBoolean lParameterTakesPrecedence = aValue.getParameterTakesPrecedence();
    if (lParameterTakesPrecedence != null) {
      lParameterTakesPrecedence.accept(this);
    }
    TLinIfcLabel lUserDefinedPartitioningType = aValue.getUserDefinedPartitioningType();
    if (lUserDefinedPartitioningType != null) {
      lUserDefinedPartitioningType.accept(this);
    }
  }

  @Override
  public void visitIfcWindowTypeEnum(ELinIfcWindowTypeEnum aValue) {
  }

  @Override
  public void visitIfcWindowTypePartitioningEnum(ELinIfcWindowTypePartitioningEnum aValue) {
  }

  @Override
  public void visitIfcWorkCalendar(TLinIfcWorkCalendar aValue) {
    visitIfcControl(aValue);
    Set<TLinIfcWorkTime> lWorkingTimes = aValue.getWorkingTimes();
    if (lWorkingTimes != null) {
      for (TLinIfcWorkTime item : lWorkingTimes) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    Set<TLinIfcWorkTime> lExceptionTimes = aValue.getExceptionTimes();
    if (lExceptionTimes != null) {
      for (TLinIfcWorkTime item : lExceptionTimes) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcWorkCalendarTypeEnum(ELinIfcWorkCalendarTypeEnum aValue) {
  }

  @Override
  public void visitIfcWorkControl(ALinIfcWorkControl aValue) {
    visitIfcControl(aValue);
    TLinIfcDateTime lCreationDate = aValue.getCreationDate();
    if (lCreationDate != null) {
      lCreationDate.accept(this);
    }
    Set<TLinIfcPerson> lCreators = aValue.getCreators();
    if (lCreators != null) {
      for (TLinIfcPerson item : lCreators) {
        if (item != null) {
          item.accept(this);
        }
      }
    }
    TLinIfcLabel lPurpose = aValue.getPurpose();
    if (lPurpose != null) {
      lPurpose.accept(this);
    }
    TLinIfcDuration lDuration = aValue.getDuration();
    if (lDuration != null) {
      lDuration.accept(this);
    }
    TLinIfcDuration lTotalFloat = aValue.getTotalFloat();
    if (lTotalFloat != null) {
      lTotalFloat.accept(this);
    }
    TLinIfcDateTime lStartTime = aValue.getStartTime();
    if (lStartTime != null) {
      lStartTime.accept(this);
    }
    TLinIfcDateTime lFinishTime = aValue.getFinishTime();
    if (lFinishTime != null) {
      lFinishTime.accept(this);
    }
  }

  @Override
  public void visitIfcWorkPlan(TLinIfcWorkPlan aValue) {
    visitIfcWorkControl(aValue);
  }

  @Override
  public void visitIfcWorkPlanTypeEnum(ELinIfcWorkPlanTypeEnum aValue) {
  }

  @Override
  public void visitIfcWorkSchedule(TLinIfcWorkSchedule aValue) {
    visitIfcWorkControl(aValue);
  }

  @Override
  public void visitIfcWorkScheduleTypeEnum(ELinIfcWorkScheduleTypeEnum aValue) {
  }

  @Override
  public void visitIfcWorkTime(TLinIfcWorkTime aValue) {
    visitIfcSchedulingTime(aValue);
    TLinIfcRecurrencePattern lRecurrencePattern = aValue.getRecurrencePattern();
    if (lRecurrencePattern != null) {
      lRecurrencePattern.accept(this);
    }
  }

  @Override
  public void visitIfcZone(TLinIfcZone aValue) {
    visitIfcSystem(aValue);
    TLinIfcLabel lLongName = aValue.getLongName();
    if (lLongName != null) {
      lLongName.accept(this);
    }
  }

  @Override
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aValue) {
    visitIfcParameterizedProfileDef(aValue);
    TLinIfcPositiveLengthMeasure lDepth = aValue.getDepth();
    if (lDepth != null) {
      lDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFlangeWidth = aValue.getFlangeWidth();
    if (lFlangeWidth != null) {
      lFlangeWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure lWebThickness = aValue.getWebThickness();
    if (lWebThickness != null) {
      lWebThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure lFlangeThickness = aValue.getFlangeThickness();
    if (lFlangeThickness != null) {
      lFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lFilletRadius = aValue.getFilletRadius();
    if (lFilletRadius != null) {
      lFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure lEdgeRadius = aValue.getEdgeRadius();
    if (lEdgeRadius != null) {
      lEdgeRadius.accept(this);
    }
  }

}

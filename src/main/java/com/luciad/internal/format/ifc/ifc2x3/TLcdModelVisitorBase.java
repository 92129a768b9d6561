package com.luciad.internal.format.ifc.ifc2x3;
import java.util.Iterator;
import java.util.Set;
import java.util.List;

/**
 * Base model visitor that walks the IFC model types, visiting each type's sub-objects.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Each subtype visit first delegates to its supertype's visit method, so overriding a supertype
   * method changes the walk for every subtype built on it; this one reaches CompositeCurve's
   * attributes only through that call.
   */
  public void visitIfc2DCompositeCurve(TLinIfc2DCompositeCurve inValue) {
    // CompositeCurve
    visitIfcCompositeCurve(inValue);
  }

  /**
   * Measure, enum and select visits have empty bodies, so the walk stops there; a subclass must
   * override them to act on leaf values.
   */
  public void visitIfcAbsorbedDoseMeasure(TLinIfcAbsorbedDoseMeasure inValue) {
  }
  public void visitIfcAccelerationMeasure(TLinIfcAccelerationMeasure inValue) {
  }
  public void visitIfcActionRequest(TLinIfcActionRequest inValue) {
    // Control
    visitIfcControl(inValue);
    // RequestID:
    TLinIfcIdentifier lRequestID = inValue.getRequestID();
    // Optional attributes may be null, so every attribute is checked before accept; the walk skips
    // absent attributes rather than failing on them.
    if (lRequestID != null) {
      // Calling accept with this visitor lets the attribute's own type pick the matching visit
      // method, so a subclass override runs here too.
      lRequestID.accept(this);
    }
  }
  public void visitIfcActionSourceTypeEnum(ELinIfcActionSourceTypeEnum inValue) {
  }
  public void visitIfcActionTypeEnum(ELinIfcActionTypeEnum inValue) {
  }
  /**
   * The supertype part of the object is walked before the actor reference, so a subclass sees
   * inherited attributes first.
   */
  public void visitIfcActor(TLinIfcActor inValue) {
    // Object
    visitIfcObject(inValue);
    // TheActor:
    ILinIfcActorSelect lTheActor = inValue.getTheActor();
    if (lTheActor != null) {
      // TheActor is a select type; accept dispatches to the concrete type behind it rather than to
      // visitIfcActorSelect, whose body is empty.
      lTheActor.accept(this);
    }
  }
  public void visitIfcActorRole(TLinIfcActorRole inValue) {
    // UserDefinedRole:
    TLinIfcLabel lUserDefinedRole = inValue.getUserDefinedRole();
    if (lUserDefinedRole != null) {
      lUserDefinedRole.accept(this);
    }
    // Description:
    TLinIfcText lDescription = inValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }
  /**
   * Empty because select values are reached through their own accept, which dispatches to the
   * concrete type; nothing is walked here.
   */
  public void visitIfcActorSelect(ILinIfcActorSelect inValue) {
  }
  public void visitIfcActuatorType(TLinIfcActuatorType inValue) {
    // DistributionControlElementType
    visitIfcDistributionControlElementType(inValue);
  }
  public void visitIfcActuatorTypeEnum(ELinIfcActuatorTypeEnum inValue) {
  }
  /**
   * Called for the abstract address type only through subtype visits; it walks just the attributes
   * declared on the abstract type.
   */
  public void visitIfcAddress(ALinIfcAddress inValue) {
    // Description:
    TLinIfcText lDescription = inValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    // UserDefinedPurpose:
    TLinIfcLabel lUserDefinedPurpose = inValue.getUserDefinedPurpose();
    if (lUserDefinedPurpose != null) {
      lUserDefinedPurpose.accept(this);
    }
  }
  public void visitIfcAddressTypeEnum(ELinIfcAddressTypeEnum inValue) {
  }
  public void visitIfcAheadOrBehind(ELinIfcAheadOrBehind inValue) {
  }
  public void visitIfcAirTerminalBoxType(TLinIfcAirTerminalBoxType inValue) {
    // FlowControllerType
    visitIfcFlowControllerType(inValue);
  }
  public void visitIfcAirTerminalBoxTypeEnum(ELinIfcAirTerminalBoxTypeEnum inValue) {
  }
  public void visitIfcAirTerminalType(TLinIfcAirTerminalType inValue) {
    // FlowTerminalType
    visitIfcFlowTerminalType(inValue);
  }
  public void visitIfcAirTerminalTypeEnum(ELinIfcAirTerminalTypeEnum inValue) {
  }
  public void visitIfcAirToAirHeatRecoveryType(TLinIfcAirToAirHeatRecoveryType inValue) {
    // EnergyConversionDeviceType
    visitIfcEnergyConversionDeviceType(inValue);
  }
  public void visitIfcAirToAirHeatRecoveryTypeEnum(ELinIfcAirToAirHeatRecoveryTypeEnum inValue) {
  }
  public void visitIfcAlarmType(TLinIfcAlarmType inValue) {
    // DistributionControlElementType
    visitIfcDistributionControlElementType(inValue);
  }
  public void visitIfcAlarmTypeEnum(ELinIfcAlarmTypeEnum inValue) {
  }
  public void visitIfcAmountOfSubstanceMeasure(TLinIfcAmountOfSubstanceMeasure inValue) {
  }
  public void visitIfcAnalysisModelTypeEnum(ELinIfcAnalysisModelTypeEnum inValue) {
  }
  public void visitIfcAnalysisTheoryTypeEnum(ELinIfcAnalysisTheoryTypeEnum inValue) {
  }
  public void visitIfcAngularDimension(TLinIfcAngularDimension inValue) {
    // DimensionCurveDirectedCallout
    visitIfcDimensionCurveDirectedCallout(inValue);
  }
  public void visitIfcAngularVelocityMeasure(TLinIfcAngularVelocityMeasure inValue) {
  }
  public void visitIfcAnnotation(TLinIfcAnnotation inValue) {
    // Product
    visitIfcProduct(inValue);
  }
  public void visitIfcAnnotationCurveOccurrence(TLinIfcAnnotationCurveOccurrence inValue) {
    // AnnotationOccurrence
    visitIfcAnnotationOccurrence(inValue);
  }
  /**
   * Walks the outer boundary before the inner ones; a subclass that depends on seeing the outer
   * boundary first relies on this order.
   */
  public void visitIfcAnnotationFillArea(TLinIfcAnnotationFillArea inValue) {
    // GeometricRepresentationItem
    visitIfcGeometricRepresentationItem(inValue);
    // OuterBoundary:
    ALinIfcCurve lOuterBoundary = inValue.getOuterBoundary();
    if (lOuterBoundary != null) {
      lOuterBoundary.accept(this);
    }
    // InnerBoundaries:
    Set lInnerBoundaries = inValue.getInnerBoundaries();
    // A null set means no inner boundaries and is skipped; an empty set runs the loop zero times.
    if (lInnerBoundaries != null) {
      // The iteration order is whatever the set returns, so inner boundaries are not visited in
      // any fixed order.
      for (Iterator lInnerBoundaries1 = lInnerBoundaries.iterator(); lInnerBoundaries1.hasNext();) {
        // The raw Set is cast per element; an element of another type would throw
        // ClassCastException and stop the walk.
        ALinIfcCurve lItem = (ALinIfcCurve) lInnerBoundaries1.next();
        // Elements are not null-checked, unlike single attributes, so a null entry in the set
        // would throw NullPointerException.
        lItem.accept(this);
      }
    }
  }
  public void visitIfcAnnotationFillAreaOccurrence(TLinIfcAnnotationFillAreaOccurrence inValue) {
    // AnnotationOccurrence
    visitIfcAnnotationOccurrence(inValue);
    // FillStyleTarget:
    ALinIfcPoint lFillStyleTarget = inValue.getFillStyleTarget();
    if (lFillStyleTarget != null) {
      lFillStyleTarget.accept(this);
    }
  }
  /**
   * Every annotation occurrence subtype funnels through here into the styled item walk, so
   * overriding this covers all of them at once.
   */
  public void visitIfcAnnotationOccurrence(ALinIfcAnnotationOccurrence inValue) {
    // StyledItem
    visitIfcStyledItem(inValue);
  }
  /**
   * The nested item is itself a geometric representation item, so the walk recurses into it; a
   * cyclic model would recurse without end because nothing records visited objects.
   */
  public void visitIfcAnnotationSurface(TLinIfcAnnotationSurface inValue) {
    // GeometricRepresentationItem
    visitIfcGeometricRepresentationItem(inValue);
    // Item:
    ALinIfcGeometricRepresentationItem lItem = inValue.getItem();
    if (lItem != null) {
      lItem.accept(this);
    }
    // TextureCoordinates:
    ALinIfcTextureCoordinate lTextureCoordinates = inValue.getTextureCoordinates();
    if (lTextureCoordinates != null) {
      lTextureCoordinates.accept(this);
    }
  }
  public void visitIfcAnnotationSurfaceOccurrence(TLinIfcAnnotationSurfaceOccurrence inValue) {
    // AnnotationOccurrence
    visitIfcAnnotationOccurrence(inValue);
  }
  public void visitIfcAnnotationSymbolOccurrence(TLinIfcAnnotationSymbolOccurrence inValue) {
    // AnnotationOccurrence
    visitIfcAnnotationOccurrence(inValue);
  }
  public void visitIfcAnnotationTextOccurrence(TLinIfcAnnotationTextOccurrence inValue) {
    // AnnotationOccurrence
    visitIfcAnnotationOccurrence(inValue);
  }
  public void visitIfcApplication(TLinIfcApplication inValue) {
    // ApplicationDeveloper:
    TLinIfcOrganization lApplicationDeveloper = inValue.getApplicationDeveloper();
    if (lApplicationDeveloper != null) {
      lApplicationDeveloper.accept(this);
    }
    // Version:
    TLinIfcLabel lVersion = inValue.getVersion();
    if (lVersion != null) {
      lVersion.accept(this);
    }
    // ApplicationFullName:
    TLinIfcLabel lApplicationFullName = inValue.getApplicationFullName();
    if (lApplicationFullName != null) {
      lApplicationFullName.accept(this);
    }
    // ApplicationIdentifier:
    TLinIfcIdentifier lApplicationIdentifier = inValue.getApplicationIdentifier();
    if (lApplicationIdentifier != null) {
      lApplicationIdentifier.accept(this);
    }
  }
  /**
   * Both date attributes share the ILinIfcDateTimeSelect type, so a subclass cannot tell
   * ApplicableDate from FixedUntilDate by the visit call alone.
   */
  public void visitIfcAppliedValue(ALinIfcAppliedValue inValue) {
    // Name:
    TLinIfcLabel lName = inValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    // Description:
    TLinIfcText lDescription = inValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    // AppliedValue:
    ILinIfcAppliedValueSelect lAppliedValue = inValue.getAppliedValue();
    if (lAppliedValue != null) {
      lAppliedValue.accept(this);
    }
    // UnitBasis:
    TLinIfcMeasureWithUnit lUnitBasis = inValue.getUnitBasis();
    if (lUnitBasis != null) {
      lUnitBasis.accept(this);
    }
    // ApplicableDate:
    ILinIfcDateTimeSelect lApplicableDate = inValue.getApplicableDate();
    if (lApplicableDate != null) {
      lApplicableDate.accept(this);
    }
    // FixedUntilDate:
    ILinIfcDateTimeSelect lFixedUntilDate = inValue.getFixedUntilDate();
    if (lFixedUntilDate != null) {
      lFixedUntilDate.accept(this);
    }
  }
  /**
   * The relationship walks the total before its components; an applied value reachable both ways
   * is visited once per path, because nothing tracks visits.
   */
  public void visitIfcAppliedValueRelationship(TLinIfcAppliedValueRelationship inValue) {
    // ComponentOfTotal:
    ALinIfcAppliedValue lComponentOfTotal = inValue.getComponentOfTotal();
    if (lComponentOfTotal != null) {
      lComponentOfTotal.accept(this);
    }
    // Components:
    Set lComponents = inValue.getComponents();
    // The components set may be null and is then skipped; its elements are cast to
    // ALinIfcAppliedValue without a null check.
    if (lComponents != null) {
      for (Iterator lComponents1 = lComponents.iterator(); lComponents1.hasNext();) {
        ALinIfcAppliedValue lItem = (ALinIfcAppliedValue) lComponents1.next();
        lItem.accept(this);
      }
    }
    // Name:
    TLinIfcLabel lName = inValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    // Description:
    TLinIfcText lDescription = inValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }
  public void visitIfcAppliedValueSelect(ILinIfcAppliedValueSelect inValue) {
  }
  public void visitIfcApproval(TLinIfcApproval inValue) {
    // Description:
    TLinIfcText lDescription = inValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    // ApprovalDateTime:
    ILinIfcDateTimeSelect lApprovalDateTime = inValue.getApprovalDateTime();
    if (lApprovalDateTime != null) {
      lApprovalDateTime.accept(this);
    }
    // ApprovalStatus:
    TLinIfcLabel lApprovalStatus = inValue.getApprovalStatus();
    if (lApprovalStatus != null) {
      lApprovalStatus.accept(this);
    }
    // ApprovalLevel:
    TLinIfcLabel lApprovalLevel = inValue.getApprovalLevel();
    if (lApprovalLevel != null) {
      lApprovalLevel.accept(this);
    }
    // ApprovalQualifier:
    TLinIfcText lApprovalQualifier = inValue.getApprovalQualifier();
    if (lApprovalQualifier != null) {
      lApprovalQualifier.accept(this);
    }
    // Name:
    TLinIfcLabel lName = inValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
    // Identifier:
    TLinIfcIdentifier lIdentifier = inValue.getIdentifier();
    if (lIdentifier != null) {
      lIdentifier.accept(this);
    }
  }
  /**
   * The actor, approval and role are visited in that order; a shared approval is visited again
   * each time a relationship refers to it.
   */
  public void visitIfcApprovalActorRelationship(TLinIfcApprovalActorRelationship inValue) {
    // Actor:
    ILinIfcActorSelect lActor = inValue.getActor();
    if (lActor != null) {
      lActor.accept(this);
    }
    // Approval:
    TLinIfcApproval lApproval = inValue.getApproval();
    if (lApproval != null) {
      lApproval.accept(this);
    }
    // Role:
    TLinIfcActorRole lRole = inValue.getRole();
    if (lRole != null) {
      lRole.accept(this);
    }
  }
  /**
   * Properties are walked before the approval they relate to; iteration order within the set is
   * not fixed.
   */
  public void visitIfcApprovalPropertyRelationship(TLinIfcApprovalPropertyRelationship inValue) {
    // ApprovedProperties:
    Set lApprovedProperties = inValue.getApprovedProperties();
    if (lApprovedProperties != null) {
      for (Iterator lApprovedProperties1 = lApprovedProperties.iterator(); lApprovedProperties1.hasNext();) {
        ALinIfcProperty lItem = (ALinIfcProperty) lApprovedProperties1.next();
        lItem.accept(this);
      }
    }
    // Approval:
    TLinIfcApproval lApproval = inValue.getApproval();
    if (lApproval != null) {
      lApproval.accept(this);
    }
  }
  /**
   * The related approval is walked before the relating one; a model with approvals that relate to
   * each other would recurse until the stack overflows.
   */
  public void visitIfcApprovalRelationship(TLinIfcApprovalRelationship inValue) {
    // RelatedApproval:
    TLinIfcApproval lRelatedApproval = inValue.getRelatedApproval();
    if (lRelatedApproval != null) {
      lRelatedApproval.accept(this);
    }
    // RelatingApproval:
    TLinIfcApproval lRelatingApproval = inValue.getRelatingApproval();
    if (lRelatingApproval != null) {
      lRelatingApproval.accept(this);
    }
    // Description:
    TLinIfcText lDescription = inValue.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    // Name:
    TLinIfcLabel lName = inValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }
  public void visitIfcArbitraryClosedProfileDef(TLinIfcArbitraryClosedProfileDef inValue) {
    // ProfileDef
    visitIfcProfileDef(inValue);
    // OuterCurve:
    ALinIfcCurve lOuterCurve = inValue.getOuterCurve();
    if (lOuterCurve != null) {
      lOuterCurve.accept(this);
    }
  }
  public void visitIfcArbitraryOpenProfileDef(TLinIfcArbitraryOpenProfileDef inValue) {
    // ProfileDef
    visitIfcProfileDef(inValue);
    // Curve:
    ALinIfcBoundedCurve lCurve = inValue.getCurve();
    if (lCurve != null) {
      lCurve.accept(this);
    }
  }
  /**
   * Delegates to the closed profile visit, so the outer curve is walked before the inner curves.
   */
  public void visitIfcArbitraryProfileDefWithVoids(TLinIfcArbitraryProfileDefWithVoids inValue) {
    // ArbitraryClosedProfileDef
    visitIfcArbitraryClosedProfileDef(inValue);
    // InnerCurves:
    Set lInnerCurves = inValue.getInnerCurves();
    if (lInnerCurves != null) {
      for (Iterator lInnerCurves1 = lInnerCurves.iterator(); lInnerCurves1.hasNext();) {
        ALinIfcCurve lItem = (ALinIfcCurve) lInnerCurves1.next();
        lItem.accept(this);
      }
    }
  }
  public void visitIfcAreaMeasure(TLinIfcAreaMeasure inValue) {
  }
  public void visitIfcArithmeticOperatorEnum(ELinIfcArithmeticOperatorEnum inValue) {
  }
  public void visitIfcAssemblyPlaceEnum(ELinIfcAssemblyPlaceEnum inValue) {
  }
  /**
   * Walks the group part first, then the asset's own attributes in declaration order; the cost
   * values are each visited separately even if the same object is shared.
   */
  public void visitIfcAsset(TLinIfcAsset inValue) {
    // Group
    visitIfcGroup(inValue);
    // AssetID:
    TLinIfcIdentifier lAssetID = inValue.getAssetID();
    if (lAssetID != null) {
      lAssetID.accept(this);
    }
    // OriginalValue:
    TLinIfcCostValue lOriginalValue = inValue.getOriginalValue();
    if (lOriginalValue != null) {
      lOriginalValue.accept(this);
    }
    // CurrentValue:
    TLinIfcCostValue lCurrentValue = inValue.getCurrentValue();
    if (lCurrentValue != null) {
      lCurrentValue.accept(this);
    }
    // TotalReplacementCost:
    TLinIfcCostValue lTotalReplacementCost = inValue.getTotalReplacementCost();
    if (lTotalReplacementCost != null) {
      lTotalReplacementCost.accept(this);
    }
    // Owner:
    ILinIfcActorSelect lOwner = inValue.getOwner();
    if (lOwner != null) {
      lOwner.accept(this);
    }
    // User:
    ILinIfcActorSelect lUser = inValue.getUser();
    if (lUser != null) {
      lUser.accept(this);
    }
    // ResponsiblePerson:
    TLinIfcPerson lResponsiblePerson = inValue.getResponsiblePerson();
    if (lResponsiblePerson != null) {
      lResponsiblePerson.accept(this);
    }
    // IncorporationDate:
    TLinIfcCalendarDate lIncorporationDate = inValue.getIncorporationDate();
    if (lIncorporationDate != null) {
      lIncorporationDate.accept(this);
    }
    // DepreciatedValue:
    TLinIfcCostValue lDepreciatedValue = inValue.getDepreciatedValue();
    if (lDepreciatedValue != null) {
      lDepreciatedValue.accept(this);
    }
  }
  /**
   * Delegates to the I-shape visit first, so the shared I-shape dimensions are walked before the
   * top-flange ones.
   */
  public void visitIfcAsymmetricIShapeProfileDef(TLinIfcAsymmetricIShapeProfileDef inValue) {
    // IShapeProfileDef
    visitIfcIShapeProfileDef(inValue);
    // TopFlangeWidth:
    TLinIfcPositiveLengthMeasure lTopFlangeWidth = inValue.getTopFlangeWidth();
    if (lTopFlangeWidth != null) {
      lTopFlangeWidth.accept(this);
    }
    // TopFlangeThickness:
    TLinIfcPositiveLengthMeasure lTopFlangeThickness = inValue.getTopFlangeThickness();
    if (lTopFlangeThickness != null) {
      lTopFlangeThickness.accept(this);
    }
    // TopFlangeFilletRadius:
    TLinIfcPositiveLengthMeasure lTopFlangeFilletRadius = inValue.getTopFlangeFilletRadius();
    if (lTopFlangeFilletRadius != null) {
      lTopFlangeFilletRadius.accept(this);
    }
    // CentreOfGravityInY:
    TLinIfcPositiveLengthMeasure lCentreOfGravityInY = inValue.getCentreOfGravityInY();
    if (lCentreOfGravityInY != null) {
      lCentreOfGravityInY.accept(this);
    }
  }
  public void visitIfcAxis1Placement(TLinIfcAxis1Placement inValue) {
    // Placement
    visitIfcPlacement(inValue);
    // Axis:
    TLinIfcDirection lAxis = inValue.getAxis();
    if (lAxis != null) {
      lAxis.accept(this);
    }
  }
  /**
   * Empty because the placement select dispatches to the 2D or 3D visit through accept.
   */
  public void visitIfcAxis2Placement(ILinIfcAxis2Placement inValue) {
  }
  /**
   * Walks the placement part, then the optional reference direction.
   */
  public void visitIfcAxis2Placement2D(TLinIfcAxis2Placement2D inValue) {
    // Placement
    visitIfcPlacement(inValue);
    // RefDirection:
    TLinIfcDirection lRefDirection = inValue.getRefDirection();
    if (lRefDirection != null) {
      lRefDirection.accept(this);
    }
  }
  /**
   * The axis is visited before the reference direction; both are optional.
   */
  public void visitIfcAxis2Placement3D(TLinIfcAxis2Placement3D inValue) {
    // Placement
    visitIfcPlacement(inValue);
    // Axis:
    TLinIfcDirection lAxis = inValue.getAxis();
    if (lAxis != null) {
      lAxis.accept(this);
    }
    // RefDirection:
    TLinIfcDirection lRefDirection = inValue.getRefDirection();
    if (lRefDirection != null) {
      lRefDirection.accept(this);
    }
  }
  public void visitIfcBeam(TLinIfcBeam inValue) {
    // BuildingElement
    visitIfcBuildingElement(inValue);
  }
  public void visitIfcBeamType(TLinIfcBeamType inValue) {
    // BuildingElementType
    visitIfcBuildingElementType(inValue);
  }
  public void visitIfcBeamTypeEnum(ELinIfcBeamTypeEnum inValue) {
  }
  public void visitIfcBenchmarkEnum(ELinIfcBenchmarkEnum inValue) {
  }
  public void visitIfcBezierCurve(TLinIfcBezierCurve inValue) {
    // BSplineCurve
    visitIfcBSplineCurve(inValue);
  }
  public void visitIfcBlobTexture(TLinIfcBlobTexture inValue) {
    // SurfaceTexture
    visitIfcSurfaceTexture(inValue);
    // RasterFormat:
    TLinIfcIdentifier lRasterFormat = inValue.getRasterFormat();
    if (lRasterFormat != null) {
      lRasterFormat.accept(this);
    }
  }
  public void visitIfcBlock(TLinIfcBlock inValue) {
    // CsgPrimitive3D
    visitIfcCsgPrimitive3D(inValue);
    // XLength:
    TLinIfcPositiveLengthMeasure lXLength = inValue.getXLength();
    if (lXLength != null) {
      lXLength.accept(this);
    }
    // YLength:
    TLinIfcPositiveLengthMeasure lYLength = inValue.getYLength();
    if (lYLength != null) {
      lYLength.accept(this);
    }
    // ZLength:
    TLinIfcPositiveLengthMeasure lZLength = inValue.getZLength();
    if (lZLength != null) {
      lZLength.accept(this);
    }
  }
  public void visitIfcBoilerType(TLinIfcBoilerType inValue) {
    // EnergyConversionDeviceType
    visitIfcEnergyConversionDeviceType(inValue);
  }
  public void visitIfcBoilerTypeEnum(ELinIfcBoilerTypeEnum inValue) {
  }
  public void visitIfcBoolean(TLinIfcBoolean inValue) {
  }
  public void visitIfcBooleanClippingResult(TLinIfcBooleanClippingResult inValue) {
    // BooleanResult
    visitIfcBooleanResult(inValue);
  }
  public void visitIfcBooleanOperand(ILinIfcBooleanOperand inValue) {
  }
  public void visitIfcBooleanOperator(ELinIfcBooleanOperator inValue) {
  }
  /**
   * Operands are select values; accept routes each to its concrete type, which may itself be a
   * Boolean result, so nested results are walked recursively.
   */
  public void visitIfcBooleanResult(TLinIfcBooleanResult inValue) {
    // GeometricRepresentationItem
    visitIfcGeometricRepresentationItem(inValue);
    // FirstOperand:
    ILinIfcBooleanOperand lFirstOperand = inValue.getFirstOperand();
    if (lFirstOperand != null) {
      lFirstOperand.accept(this);
    }
    // SecondOperand:
    ILinIfcBooleanOperand lSecondOperand = inValue.getSecondOperand();
    if (lSecondOperand != null) {
      lSecondOperand.accept(this);
    }
  }
  /**
   * Abstract boundary condition walk covers only the name; the stiffness values belong to the edge
   * and face subtypes.
   */
  public void visitIfcBoundaryCondition(ALinIfcBoundaryCondition inValue) {
    // Name:
    TLinIfcLabel lName = inValue.getName();
    if (lName != null) {
      lName.accept(this);
    }
  }
  /**
   * Stiffness values are visited in X, Y, Z order, linear before rotational; each may be null and
   * is then skipped.
   */
  public void visitIfcBoundaryEdgeCondition(TLinIfcBoundaryEdgeCondition inValue) {
    // BoundaryCondition
    visitIfcBoundaryCondition(inValue);
    // LinearStiffnessByLengthX:
    TLinIfcModulusOfLinearSubgradeReactionMeasure lLinearStiffnessByLengthX = inValue.getLinearStiffnessByLengthX();
    if (lLinearStiffnessByLengthX != null) {
      lLinearStiffnessByLengthX.accept(this);
    }
    // LinearStiffnessByLengthY:
    TLinIfcModulusOfLinearSubgradeReactionMeasure lLinearStiffnessByLengthY = inValue.getLinearStiffnessByLengthY();
    if (lLinearStiffnessByLengthY != null) {
      lLinearStiffnessByLengthY.accept(this);
    }
    // LinearStiffnessByLengthZ:
    TLinIfcModulusOfLinearSubgradeReactionMeasure lLinearStiffnessByLengthZ = inValue.getLinearStiffnessByLengthZ();
    if (lLinearStiffnessByLengthZ != null) {
      lLinearStiffnessByLengthZ.accept(this);
    }
    // RotationalStiffnessByLengthX:
    TLinIfcModulusOfRotationalSubgradeReactionMeasure lRotationalStiffnessByLengthX = inValue.getRotationalStiffnessByLengthX();
    if (lRotationalStiffnessByLengthX != null) {
      lRotationalStiffnessByLengthX.accept(this);
    }
    // RotationalStiffnessByLengthY:
    TLinIfcModulusOfRotationalSubgradeReactionMeasure lRotationalStiffnessByLengthY = inValue.getRotationalStiffnessByLengthY();
    if (lRotationalStiffnessByLengthY != null) {
      lRotationalStiffnessByLengthY.accept(this);
    }
    // RotationalStiffnessByLengthZ:
    TLinIfcModulusOfRotationalSubgradeReactionMeasure lRotationalStiffnessByLengthZ = inValue.getRotationalStiffnessByLengthZ();
    if (lRotationalStiffnessByLengthZ != null) {
      lRotationalStiffnessByLengthZ.accept(this);
    }
  }
  public void visitIfcBoundaryFaceCondition(TLinIfcBoundaryFaceCondition inValue) {
    // BoundaryCondition
    visitIfcBoundaryCondition(inValue);
    // LinearStiffnessByAreaX:
    TLinIfcModulusOfSubgradeReactionMeasure lLinearStiffnessByAreaX = inValue.getLinearStiffnessByAreaX();
    if (lLinearStiffnessByAreaX != null) {
      lLinearStiffnessByAreaX.accept(this);
    }
    // LinearStiffnessByAreaY:
    TLinIfcModulusOfSubgradeReactionMeasure lLinearStiffnessByAreaY = inValue.getLinearStiffnessByAreaY();
    if (lLinearStiffnessByAreaY != null) {
      lLinearStiffnessByAreaY.accept(this);
    }
    // LinearStiffnessByAreaZ:
    TLinIfcModulusOfSubgradeReactionMeasure lLinearStiffnessByAreaZ = inValue.getLinearStiffnessByAreaZ();
    if (lLinearStiffnessByAreaZ != null) {
      lLinearStiffnessByAreaZ.accept(this);
    }
  }

  /**
   * Visits the inherited boundary-condition part first. Then it visits the three linear
   * stiffnesses and the three rotational stiffnesses, always in X, Y, Z order. A missing stiffness
   * is skipped, and the rest are still visited.
   */
  public void visitIfcBoundaryNodeCondition( TLinIfcBoundaryNodeCondition aIfcBoundaryNodeCondition ) {
    visitIfcBoundaryCondition( aIfcBoundaryNodeCondition );
    TLinIfcLinearStiffnessMeasure TStiffnessX = aIfcBoundaryNodeCondition.getLinearStiffnessX();
    if ( TStiffnessX != null ) {
      TStiffnessX.accept( this );
    }
    TLinIfcLinearStiffnessMeasure TStiffnessY = aIfcBoundaryNodeCondition.getLinearStiffnessY();
    if ( TStiffnessY != null ) {
      TStiffnessY.accept( this );
    }
    TLinIfcLinearStiffnessMeasure TStiffnessZ = aIfcBoundaryNodeCondition.getLinearStiffnessZ();
    if ( TStiffnessZ != null ) {
      TStiffnessZ.accept( this );
    }
    TLinIfcRotationalStiffnessMeasure TRotationalStiffnessX = aIfcBoundaryNodeCondition.getRotationalStiffnessX();
    if ( TRotationalStiffnessX != null ) {
      TRotationalStiffnessX.accept( this );
    }
    TLinIfcRotationalStiffnessMeasure TRotationalStiffnessY = aIfcBoundaryNodeCondition.getRotationalStiffnessY();
    if ( TRotationalStiffnessY != null ) {
      TRotationalStiffnessY.accept( this );
    }
    TLinIfcRotationalStiffnessMeasure TRotationalStiffnessZ = aIfcBoundaryNodeCondition.getRotationalStiffnessZ();
    if ( TRotationalStiffnessZ != null ) {
      TRotationalStiffnessZ.accept( this );
    }
  }

  /**
   * Goes through the node-condition visit, so all six stiffnesses are visited before the warping
   * stiffness.
   */
  public void visitIfcBoundaryNodeConditionWarping( TLinIfcBoundaryNodeConditionWarping aIfcBoundaryNodeConditionWarping ) {
    visitIfcBoundaryNodeCondition( aIfcBoundaryNodeConditionWarping );
    TLinIfcWarpingMomentMeasure TWarpingStiffness = aIfcBoundaryNodeConditionWarping.getWarpingStiffness();
    if ( TWarpingStiffness != null ) {
      TWarpingStiffness.accept( this );
    }
  }

  public void visitIfcBoundedCurve( ALinIfcBoundedCurve aIfcBoundedCurve ) {
    visitIfcCurve( aIfcBoundedCurve );
  }

  public void visitIfcBoundedSurface( TLinIfcBoundedSurface aIfcBoundedSurface ) {
    visitIfcSurface( aIfcBoundedSurface );
  }

  /**
   * The corner is visited before the X, Y and Z dimensions. Each of the four is skipped
   * independently when it is null.
   */
  public void visitIfcBoundingBox( TLinIfcBoundingBox aIfcBoundingBox ) {
    visitIfcGeometricRepresentationItem( aIfcBoundingBox );
    TLinIfcCartesianPoint TCorner = aIfcBoundingBox.getCorner();
    if ( TCorner != null ) {
      TCorner.accept( this );
    }
    TLinIfcPositiveLengthMeasure TXDim = aIfcBoundingBox.getXDim();
    if ( TXDim != null ) {
      TXDim.accept( this );
    }
    TLinIfcPositiveLengthMeasure TYDim = aIfcBoundingBox.getYDim();
    if ( TYDim != null ) {
      TYDim.accept( this );
    }
    TLinIfcPositiveLengthMeasure TZDim = aIfcBoundingBox.getZDim();
    if ( TZDim != null ) {
      TZDim.accept( this );
    }
  }

  /**
   * Empty method, so box alignment values are leaves of the traversal. Overriding this method is
   * the only way to observe them.
   */
  public void visitIfcBoxAlignment( TLinIfcBoxAlignment aIfcBoxAlignment ) {
  }

  /**
   * The half-space part is visited before the enclosing box, and the box then visits its corner
   * and dimensions.
   */
  public void visitIfcBoxedHalfSpace( TLinIfcBoxedHalfSpace aIfcBoxedHalfSpace ) {
    visitIfcHalfSpaceSolid( aIfcBoxedHalfSpace );
    TLinIfcBoundingBox TEnclosure = aIfcBoxedHalfSpace.getEnclosure();
    if ( TEnclosure != null ) {
      TEnclosure.accept( this );
    }
  }

  /**
   * Control points are visited in list order, after the bounded-curve and curve parts. Only the
   * list itself is checked for null. A null element makes the call on it throw, and an element
   * that is not a cartesian point fails the cast. An empty list visits nothing.
   */
  public void visitIfcBSplineCurve( ALinIfcBSplineCurve aIfcBSplineCurve ) {
    visitIfcBoundedCurve( aIfcBSplineCurve );
    List TControlPoints = aIfcBSplineCurve.getControlPointsList();
    if ( TControlPoints != null ) {
      Iterator it = TControlPoints.iterator();
      while ( it.hasNext() ) {
        TLinIfcCartesianPoint e = (TLinIfcCartesianPoint) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Enumeration visits are empty: the walk stops at enum values. The same holds for every enum
   * visit in this class.
   */
  public void visitIfcBSplineCurveForm( ELinIfcBSplineCurveForm aIfcBSplineCurveForm ) {
  }

  /**
   * Both elevations and the postal address are visited after the inherited spatial-structure part,
   * with null attributes skipped.
   */
  public void visitIfcBuilding( TLinIfcBuilding aIfcBuilding ) {
    visitIfcSpatialStructureElement( aIfcBuilding );
    TLinIfcLengthMeasure TElevationOfRefHeight = aIfcBuilding.getElevationOfRefHeight();
    if ( TElevationOfRefHeight != null ) {
      TElevationOfRefHeight.accept( this );
    }
    TLinIfcLengthMeasure TElevationOfTerrain = aIfcBuilding.getElevationOfTerrain();
    if ( TElevationOfTerrain != null ) {
      TElevationOfTerrain.accept( this );
    }
    TLinIfcPostalAddress TBuildingAddress = aIfcBuilding.getBuildingAddress();
    if ( TBuildingAddress != null ) {
      TBuildingAddress.accept( this );
    }
  }

  public void visitIfcBuildingElement( ALinIfcBuildingElement aIfcBuildingElement ) {
    visitIfcElement( aIfcBuildingElement );
  }

  public void visitIfcBuildingElementComponent( ALinIfcBuildingElementComponent aIfcBuildingElementComponent ) {
    visitIfcBuildingElement( aIfcBuildingElementComponent );
  }

  public void visitIfcBuildingElementPart( TLinIfcBuildingElementPart aIfcBuildingElementPart ) {
    visitIfcBuildingElementComponent( aIfcBuildingElementPart );
  }

  public void visitIfcBuildingElementProxy( TLinIfcBuildingElementProxy aIfcBuildingElementProxy ) {
    visitIfcBuildingElement( aIfcBuildingElementProxy );
  }

  public void visitIfcBuildingElementProxyType( TLinIfcBuildingElementProxyType aIfcBuildingElementProxyType ) {
    visitIfcBuildingElementType( aIfcBuildingElementProxyType );
  }

  public void visitIfcBuildingElementProxyTypeEnum( ELinIfcBuildingElementProxyTypeEnum aIfcBuildingElementProxyTypeEnum ) {
  }

  public void visitIfcBuildingElementType( ALinIfcBuildingElementType aIfcBuildingElementType ) {
    visitIfcElementType( aIfcBuildingElementType );
  }

  /**
   * The elevation is the only attribute this method adds to the inherited spatial-structure visit.
   */
  public void visitIfcBuildingStorey( TLinIfcBuildingStorey aIfcBuildingStorey ) {
    visitIfcSpatialStructureElement( aIfcBuildingStorey );
    TLinIfcLengthMeasure TElevation = aIfcBuildingStorey.getElevation();
    if ( TElevation != null ) {
      TElevation.accept( this );
    }
  }

  public void visitIfcCableCarrierFittingType( TLinIfcCableCarrierFittingType aIfcCableCarrierFittingType ) {
    visitIfcFlowFittingType( aIfcCableCarrierFittingType );
  }

  public void visitIfcCableCarrierFittingTypeEnum( ELinIfcCableCarrierFittingTypeEnum aIfcCableCarrierFittingTypeEnum ) {
  }

  public void visitIfcCableCarrierSegmentType( TLinIfcCableCarrierSegmentType aIfcCableCarrierSegmentType ) {
    visitIfcFlowSegmentType( aIfcCableCarrierSegmentType );
  }

  public void visitIfcCableCarrierSegmentTypeEnum( ELinIfcCableCarrierSegmentTypeEnum aIfcCableCarrierSegmentTypeEnum ) {
  }

  public void visitIfcCableSegmentType( TLinIfcCableSegmentType aIfcCableSegmentType ) {
    visitIfcFlowSegmentType( aIfcCableSegmentType );
  }

  public void visitIfcCableSegmentTypeEnum( ELinIfcCableSegmentTypeEnum aIfcCableSegmentTypeEnum ) {
  }

  /**
   * Calendar dates have no supertype visit. Day, month and year are visited in that order, and
   * each one is skipped when it is null.
   */
  public void visitIfcCalendarDate( TLinIfcCalendarDate aIfcCalendarDate ) {
    TLinIfcDayInMonthNumber TDayComponent = aIfcCalendarDate.getDayComponent();
    if ( TDayComponent != null ) {
      TDayComponent.accept( this );
    }
    TLinIfcMonthInYearNumber TMonthComponent = aIfcCalendarDate.getMonthComponent();
    if ( TMonthComponent != null ) {
      TMonthComponent.accept( this );
    }
    TLinIfcYearNumber TYearComponent = aIfcCalendarDate.getYearComponent();
    if ( TYearComponent != null ) {
      TYearComponent.accept( this );
    }
  }

  /**
   * Coordinates are visited in list order, so a consumer can rely on the first measure being the
   * first coordinate. A null element or an element that is not a length measure throws, as with
   * every list and set loop in this class.
   */
  public void visitIfcCartesianPoint( TLinIfcCartesianPoint aIfcCartesianPoint ) {
    visitIfcPoint( aIfcCartesianPoint );
    List TCoordinates = aIfcCartesianPoint.getCoordinates();
    if ( TCoordinates != null ) {
      Iterator it = TCoordinates.iterator();
      while ( it.hasNext() ) {
        TLinIfcLengthMeasure e = (TLinIfcLengthMeasure) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Axis1, Axis2 and the local origin are visited in that order. The 2D and 3D operators both
   * reach this method through delegation.
   */
  public void visitIfcCartesianTransformationOperator( ALinIfcCartesianTransformationOperator aIfcCartesianTransformationOperator ) {
    visitIfcGeometricRepresentationItem( aIfcCartesianTransformationOperator );
    TLinIfcDirection TAxis1 = aIfcCartesianTransformationOperator.getAxis1();
    if ( TAxis1 != null ) {
      TAxis1.accept( this );
    }
    TLinIfcDirection TAxis2 = aIfcCartesianTransformationOperator.getAxis2();
    if ( TAxis2 != null ) {
      TAxis2.accept( this );
    }
    TLinIfcCartesianPoint TLocalOrigin = aIfcCartesianTransformationOperator.getLocalOrigin();
    if ( TLocalOrigin != null ) {
      TLocalOrigin.accept( this );
    }
  }

  public void visitIfcCartesianTransformationOperator2D( TLinIfcCartesianTransformationOperator2D aIfcCartesianTransformationOperator2D ) {
    visitIfcCartesianTransformationOperator( aIfcCartesianTransformationOperator2D );
  }

  /**
   * This method adds no attributes of its own, so only the inherited operator attributes are
   * visited.
   */
  public void visitIfcCartesianTransformationOperator2DnonUniform( TLinIfcCartesianTransformationOperator2DnonUniform aIfcCartesianTransformationOperator2DnonUniform ) {
    visitIfcCartesianTransformationOperator2D( aIfcCartesianTransformationOperator2DnonUniform );
  }

  /**
   * Axis3 is visited only after Axis1, Axis2 and the local origin.
   */
  public void visitIfcCartesianTransformationOperator3D( TLinIfcCartesianTransformationOperator3D aIfcCartesianTransformationOperator3D ) {
    visitIfcCartesianTransformationOperator( aIfcCartesianTransformationOperator3D );
    TLinIfcDirection TAxis3 = aIfcCartesianTransformationOperator3D.getAxis3();
    if ( TAxis3 != null ) {
      TAxis3.accept( this );
    }
  }

  /**
   * This method adds no attributes of its own, so only the inherited operator attributes,
   * including Axis3, are visited.
   */
  public void visitIfcCartesianTransformationOperator3DnonUniform( TLinIfcCartesianTransformationOperator3DnonUniform aIfcCartesianTransformationOperator3DnonUniform ) {
    visitIfcCartesianTransformationOperator3D( aIfcCartesianTransformationOperator3DnonUniform );
  }

  /**
   * The thickness is visited after the open-profile part.
   */
  public void visitIfcCenterLineProfileDef( TLinIfcCenterLineProfileDef aIfcCenterLineProfileDef ) {
    visitIfcArbitraryOpenProfileDef( aIfcCenterLineProfileDef );
    TLinIfcPositiveLengthMeasure TThickness = aIfcCenterLineProfileDef.getThickness();
    if ( TThickness != null ) {
      TThickness.accept( this );
    }
  }

  /**
   * The width is visited before the height, after the edge-feature part.
   */
  public void visitIfcChamferEdgeFeature( TLinIfcChamferEdgeFeature aIfcChamferEdgeFeature ) {
    visitIfcEdgeFeature( aIfcChamferEdgeFeature );
    TLinIfcPositiveLengthMeasure TWidth = aIfcChamferEdgeFeature.getWidth();
    if ( TWidth != null ) {
      TWidth.accept( this );
    }
    TLinIfcPositiveLengthMeasure THeight = aIfcChamferEdgeFeature.getHeight();
    if ( THeight != null ) {
      THeight.accept( this );
    }
  }

  public void visitIfcChangeActionEnum( ELinIfcChangeActionEnum aIfcChangeActionEnum ) {
  }

  public void visitIfcCharacterStyleSelect( ILinIfcCharacterStyleSelect aIfcCharacterStyleSelect ) {
  }

  public void visitIfcChillerType( TLinIfcChillerType aIfcChillerType ) {
    visitIfcEnergyConversionDeviceType( aIfcChillerType );
  }

  public void visitIfcChillerTypeEnum( ELinIfcChillerTypeEnum aIfcChillerTypeEnum ) {
  }

  /**
   * The radius is visited after the conic's position.
   */
  public void visitIfcCircle( TLinIfcCircle aIfcCircle ) {
    visitIfcConic( aIfcCircle );
    TLinIfcPositiveLengthMeasure TRadius = aIfcCircle.getRadius();
    if ( TRadius != null ) {
      TRadius.accept( this );
    }
  }

  /**
   * Goes through the circle-profile visit, so the radius is visited before the wall thickness.
   */
  public void visitIfcCircleHollowProfileDef( TLinIfcCircleHollowProfileDef aIfcCircleHollowProfileDef ) {
    visitIfcCircleProfileDef( aIfcCircleHollowProfileDef );
    TLinIfcPositiveLengthMeasure TWallThickness = aIfcCircleHollowProfileDef.getWallThickness();
    if ( TWallThickness != null ) {
      TWallThickness.accept( this );
    }
  }

  public void visitIfcCircleProfileDef( TLinIfcCircleProfileDef aIfcCircleProfileDef ) {
    visitIfcParameterizedProfileDef( aIfcCircleProfileDef );
    TLinIfcPositiveLengthMeasure TRadius = aIfcCircleProfileDef.getRadius();
    if ( TRadius != null ) {
      TRadius.accept( this );
    }
  }

  /**
   * Classifications have no supertype visit. Source, edition, edition date and name are visited in
   * that order, with null attributes skipped.
   */
  public void visitIfcClassification( TLinIfcClassification aIfcClassification ) {
    TLinIfcLabel TSource = aIfcClassification.getSource();
    if ( TSource != null ) {
      TSource.accept( this );
    }
    TLinIfcLabel TEdition = aIfcClassification.getEdition();
    if ( TEdition != null ) {
      TEdition.accept( this );
    }
    TLinIfcCalendarDate TEditionDate = aIfcClassification.getEditionDate();
    if ( TEditionDate != null ) {
      TEditionDate.accept( this );
    }
    TLinIfcLabel TName = aIfcClassification.getName();
    if ( TName != null ) {
      TName.accept( this );
    }
  }

  /**
   * This visits the classification the item belongs to. A classification shared by many items is
   * therefore visited once for each item that reaches it. Nothing here records what has already
   * been visited.
   */
  public void visitIfcClassificationItem( TLinIfcClassificationItem aIfcClassificationItem ) {
    TLinIfcClassificationNotationFacet TNotation = aIfcClassificationItem.getNotation();
    if ( TNotation != null ) {
      TNotation.accept( this );
    }
    TLinIfcClassification TItemOf = aIfcClassificationItem.getItemOf();
    if ( TItemOf != null ) {
      TItemOf.accept( this );
    }
    TLinIfcLabel TTitle = aIfcClassificationItem.getTitle();
    if ( TTitle != null ) {
      TTitle.accept( this );
    }
  }

  /**
   * The relating item is visited before the related items. The related items come from a set, so
   * their order is whatever that set's iterator gives. Each item visit also visits its own
   * classification, so one relationship can reach the same classification several times.
   */
  public void visitIfcClassificationItemRelationship( TLinIfcClassificationItemRelationship aIfcClassificationItemRelationship ) {
    TLinIfcClassificationItem TRelatingItem = aIfcClassificationItemRelationship.getRelatingItem();
    if ( TRelatingItem != null ) {
      TRelatingItem.accept( this );
    }
    Set TRelatedItems = aIfcClassificationItemRelationship.getRelatedItems();
    if ( TRelatedItems != null ) {
      Iterator it = TRelatedItems.iterator();
      while ( it.hasNext() ) {
        TLinIfcClassificationItem e = (TLinIfcClassificationItem) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Facets come from a set, so the order in which they are visited follows that set's iterator and
   * is not fixed by this class.
   */
  public void visitIfcClassificationNotation( TLinIfcClassificationNotation aIfcClassificationNotation ) {
    Set TNotationFacets = aIfcClassificationNotation.getNotationFacets();
    if ( TNotationFacets != null ) {
      Iterator it = TNotationFacets.iterator();
      while ( it.hasNext() ) {
        TLinIfcClassificationNotationFacet e = (TLinIfcClassificationNotationFacet) it.next();
        e.accept( this );
      }
    }
  }

  public void visitIfcClassificationNotationFacet( TLinIfcClassificationNotationFacet aIfcClassificationNotationFacet ) {
    TLinIfcLabel TNotationValue = aIfcClassificationNotationFacet.getNotationValue();
    if ( TNotationValue != null ) {
      TNotationValue.accept( this );
    }
  }

  public void visitIfcClassificationNotationSelect( ILinIfcClassificationNotationSelect aIfcClassificationNotationSelect ) {
  }

  /**
   * The external-reference part is visited before the referenced classification.
   */
  public void visitIfcClassificationReference( TLinIfcClassificationReference aIfcClassificationReference ) {
    visitIfcExternalReference( aIfcClassificationReference );
    TLinIfcClassification TReferencedSource = aIfcClassificationReference.getReferencedSource();
    if ( TReferencedSource != null ) {
      TReferencedSource.accept( this );
    }
  }

  public void visitIfcClosedShell( TLinIfcClosedShell aIfcClosedShell ) {
    visitIfcConnectedFaceSet( aIfcClosedShell );
  }

  public void visitIfcCoilType( TLinIfcCoilType aIfcCoilType ) {
    visitIfcEnergyConversionDeviceType( aIfcCoilType );
  }

  public void visitIfcCoilTypeEnum( ELinIfcCoilTypeEnum aIfcCoilTypeEnum ) {
  }

  public void visitIfcColour( ILinIfcColour aIfcColour ) {
  }

  public void visitIfcColourOrFactor( ILinIfcColourOrFactor aIfcColourOrFactor ) {
  }

  /**
   * Red, green and blue are visited after the inherited name, in that fixed order.
   */
  public void visitIfcColourRgb( TLinIfcColourRgb aIfcColourRgb ) {
    visitIfcColourSpecification( aIfcColourRgb );
    TLinIfcNormalisedRatioMeasure TRed = aIfcColourRgb.getRed();
    if ( TRed != null ) {
      TRed.accept( this );
    }
    TLinIfcNormalisedRatioMeasure TGreen = aIfcColourRgb.getGreen();
    if ( TGreen != null ) {
      TGreen.accept( this );
    }
    TLinIfcNormalisedRatioMeasure TBlue = aIfcColourRgb.getBlue();
    if ( TBlue != null ) {
      TBlue.accept( this );
    }
  }

  /**
   * The colour name is the only attribute visited here. Every colour specification subtype reaches
   * it first through delegation.
   */
  public void visitIfcColourSpecification( ALinIfcColourSpecification aIfcColourSpecification ) {
    TLinIfcLabel TName = aIfcColourSpecification.getName();
    if ( TName != null ) {
      TName.accept( this );
    }
  }

  public void visitIfcColumn( TLinIfcColumn aIfcColumn ) {
    visitIfcBuildingElement( aIfcColumn );
  }

  public void visitIfcColumnType( TLinIfcColumnType aIfcColumnType ) {
    visitIfcBuildingElementType( aIfcColumnType );
  }

  public void visitIfcColumnTypeEnum( ELinIfcColumnTypeEnum aIfcColumnTypeEnum ) {
  }

  /**
   * Complex numbers are treated as leaves and are not visited further.
   */
  public void visitIfcComplexNumber( TLinIfcComplexNumber aIfcComplexNumber ) {
  }

  /**
   * Nested properties are dispatched through their own accept. A complex property inside a complex
   * property therefore recurses back into this method. Nothing here limits the depth or stops a
   * property that contains itself.
   */
  public void visitIfcComplexProperty( TLinIfcComplexProperty aIfcComplexProperty ) {
    visitIfcProperty( aIfcComplexProperty );
    TLinIfcIdentifier TUsageName = aIfcComplexProperty.getUsageName();
    if ( TUsageName != null ) {
      TUsageName.accept( this );
    }
    Set THasProperties = aIfcComplexProperty.getHasProperties();
    if ( THasProperties != null ) {
      Iterator it = THasProperties.iterator();
      while ( it.hasNext() ) {
        ALinIfcProperty e = (ALinIfcProperty) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * Segments are visited in list order. Each segment visits its parent curve, which may itself be
   * a composite curve, so the traversal can recurse through nested composite curves.
   */
  public void visitIfcCompositeCurve( TLinIfcCompositeCurve aIfcCompositeCurve ) {
    visitIfcBoundedCurve( aIfcCompositeCurve );
    List TSegments = aIfcCompositeCurve.getSegments();
    if ( TSegments != null ) {
      Iterator it = TSegments.iterator();
      while ( it.hasNext() ) {
        TLinIfcCompositeCurveSegment e = (TLinIfcCompositeCurveSegment) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * The parent curve is typed as the abstract curve, so its own accept picks the concrete visit
   * method.
   */
  public void visitIfcCompositeCurveSegment( TLinIfcCompositeCurveSegment aIfcCompositeCurveSegment ) {
    visitIfcGeometricRepresentationItem( aIfcCompositeCurveSegment );
    ALinIfcCurve TParentCurve = aIfcCompositeCurveSegment.getParentCurve();
    if ( TParentCurve != null ) {
      TParentCurve.accept( this );
    }
  }

  /**
   * Member profiles are visited from a set, so their order is not fixed by this class. Each member
   * is dispatched through its own accept and may itself be a composite profile. The label is
   * visited only after all member profiles.
   */
  public void visitIfcCompositeProfileDef( TLinIfcCompositeProfileDef aIfcCompositeProfileDef ) {
    visitIfcProfileDef( aIfcCompositeProfileDef );
    Set TProfiles = aIfcCompositeProfileDef.getProfiles();
    if ( TProfiles != null ) {
      Iterator it = TProfiles.iterator();
      while ( it.hasNext() ) {
        ALinIfcProfileDef e = (ALinIfcProfileDef) it.next();
        e.accept( this );
      }
    }
    TLinIfcLabel TLabel = aIfcCompositeProfileDef.getLabel();
    if ( TLabel != null ) {
      TLabel.accept( this );
    }
  }

  /**
   * Compound plane angles are treated as leaves, and their components are not visited.
   */
  public void visitIfcCompoundPlaneAngleMeasure( TLinIfcCompoundPlaneAngleMeasure aIfcCompoundPlaneAngleMeasure ) {
  }

  public void visitIfcCompressorType( TLinIfcCompressorType aIfcCompressorType ) {
    visitIfcFlowMovingDeviceType( aIfcCompressorType );
  }

  public void visitIfcCompressorTypeEnum( ELinIfcCompressorTypeEnum aIfcCompressorTypeEnum ) {
  }

  public void visitIfcCondenserType( TLinIfcCondenserType aIfcCondenserType ) {
    visitIfcEnergyConversionDeviceType( aIfcCondenserType );
  }

  public void visitIfcCondenserTypeEnum( ELinIfcCondenserTypeEnum aIfcCondenserTypeEnum ) {
  }

  public void visitIfcCondition( TLinIfcCondition aIfcCondition ) {
    visitIfcGroup( aIfcCondition );
  }

  /**
   * Both attributes are select types. Their accept dispatches to the concrete visit method and not
   * to the matching empty select visit below.
   */
  public void visitIfcConditionCriterion( TLinIfcConditionCriterion aIfcConditionCriterion ) {
    visitIfcControl( aIfcConditionCriterion );
    ILinIfcConditionCriterionSelect TCriterion = aIfcConditionCriterion.getCriterion();
    if ( TCriterion != null ) {
      TCriterion.accept( this );
    }
    ILinIfcDateTimeSelect TCriterionDateTime = aIfcConditionCriterion.getCriterionDateTime();
    if ( TCriterionDateTime != null ) {
      TCriterionDateTime.accept( this );
    }
  }

  /**
   * Select visits are empty, so a consumer that wants to act on a select value must override the
   * concrete visit method it dispatches to.
   */
  public void visitIfcConditionCriterionSelect( ILinIfcConditionCriterionSelect aIfcConditionCriterionSelect ) {
  }

  /**
   * The position is a select type, and its accept dispatches to the concrete placement's visit
   * method.
   */
  public void visitIfcConic( ALinIfcConic aIfcConic ) {
    visitIfcCurve( aIfcConic );
    ILinIfcAxis2Placement TPosition = aIfcConic.getPosition();
    if ( TPosition != null ) {
      TPosition.accept( this );
    }
  }

  /**
   * Faces come from a set, so the order in which faces are visited is not fixed by this class. A
   * closed shell reaches this method through delegation.
   */
  public void visitIfcConnectedFaceSet( TLinIfcConnectedFaceSet aIfcConnectedFaceSet ) {
    visitIfcTopologicalRepresentationItem( aIfcConnectedFaceSet );
    Set TCfsFaces = aIfcConnectedFaceSet.getCfsFaces();
    if ( TCfsFaces != null ) {
      Iterator it = TCfsFaces.iterator();
      while ( it.hasNext() ) {
        TLinIfcFace e = (TLinIfcFace) it.next();
        e.accept( this );
      }
    }
  }

  /**
   * The relating element's curve is visited before the related element's curve. Each is dispatched
   * through its own accept, so an edge curve and a plain curve reach different visit methods.
   */
  public void visitIfcConnectionCurveGeometry( TLinIfcConnectionCurveGeometry aIfcConnectionCurveGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionCurveGeometry );
    ILinIfcCurveOrEdgeCurve TCurveOnRelatingElement = aIfcConnectionCurveGeometry.getCurveOnRelatingElement();
    if ( TCurveOnRelatingElement != null ) {
      TCurveOnRelatingElement.accept( this );
    }
    ILinIfcCurveOrEdgeCurve TCurveOnRelatedElement = aIfcConnectionCurveGeometry.getCurveOnRelatedElement();
    if ( TCurveOnRelatedElement != null ) {
      TCurveOnRelatedElement.accept( this );
    }
  }

  /**
   * This is the root of the connection geometry visits. It does nothing itself, so all
   * connection-geometry subtypes start with an empty supertype step.
   */
  public void visitIfcConnectionGeometry( ALinIfcConnectionGeometry aIfcConnectionGeometry ) {
  }

  /**
   * Goes through the point-geometry visit first, so both points are visited before the X, Y and Z
   * eccentricities.
   */
  public void visitIfcConnectionPointEccentricity( TLinIfcConnectionPointEccentricity aIfcConnectionPointEccentricity ) {
    visitIfcConnectionPointGeometry( aIfcConnectionPointEccentricity );
    TLinIfcLengthMeasure TEccentricityInX = aIfcConnectionPointEccentricity.getEccentricityInX();
    if ( TEccentricityInX != null ) {
      TEccentricityInX.accept( this );
    }
    TLinIfcLengthMeasure TEccentricityInY = aIfcConnectionPointEccentricity.getEccentricityInY();
    if ( TEccentricityInY != null ) {
      TEccentricityInY.accept( this );
    }
    TLinIfcLengthMeasure TEccentricityInZ = aIfcConnectionPointEccentricity.getEccentricityInZ();
    if ( TEccentricityInZ != null ) {
      TEccentricityInZ.accept( this );
    }
  }

  /**
   * The point on the relating element is visited before the point on the related element. A null
   * point is skipped without stopping the other.
   */
  public void visitIfcConnectionPointGeometry( TLinIfcConnectionPointGeometry aIfcConnectionPointGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionPointGeometry );
    ILinIfcPointOrVertexPoint TPointOnRelatingElement = aIfcConnectionPointGeometry.getPointOnRelatingElement();
    if ( TPointOnRelatingElement != null ) {
      TPointOnRelatingElement.accept( this );
    }
    ILinIfcPointOrVertexPoint TPointOnRelatedElement = aIfcConnectionPointGeometry.getPointOnRelatedElement();
    if ( TPointOnRelatedElement != null ) {
      TPointOnRelatedElement.accept( this );
    }
  }

  /**
   * Both placements are visited before the port profile. The profile is dispatched through its own
   * accept, so a composite profile recurses into its members.
   */
  public void visitIfcConnectionPortGeometry( TLinIfcConnectionPortGeometry aIfcConnectionPortGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionPortGeometry );
    ILinIfcAxis2Placement TLocationAtRelatingElement = aIfcConnectionPortGeometry.getLocationAtRelatingElement();
    if ( TLocationAtRelatingElement != null ) {
      TLocationAtRelatingElement.accept( this );
    }
    ILinIfcAxis2Placement TLocationAtRelatedElement = aIfcConnectionPortGeometry.getLocationAtRelatedElement();
    if ( TLocationAtRelatedElement != null ) {
      TLocationAtRelatedElement.accept( this );
    }
    ALinIfcProfileDef TProfileOfPort = aIfcConnectionPortGeometry.getProfileOfPort();
    if ( TProfileOfPort != null ) {
      TProfileOfPort.accept( this );
    }
  }

  /**
   * The relating surface is visited before the related surface.
   */
  public void visitIfcConnectionSurfaceGeometry( TLinIfcConnectionSurfaceGeometry aIfcConnectionSurfaceGeometry ) {
    visitIfcConnectionGeometry( aIfcConnectionSurfaceGeometry );
    ILinIfcSurfaceOrFaceSurface TSurfaceOnRelatingElement = aIfcConnectionSurfaceGeometry.getSurfaceOnRelatingElement();
    if ( TSurfaceOnRelatingElement != null ) {
      TSurfaceOnRelatingElement.accept( this );
    }
    ILinIfcSurfaceOrFaceSurface TSurfaceOnRelatedElement = aIfcConnectionSurfaceGeometry.getSurfaceOnRelatedElement();
    if ( TSurfaceOnRelatedElement != null ) {
      TSurfaceOnRelatedElement.accept( this );
    }
  }

  public void visitIfcConnectionTypeEnum( ELinIfcConnectionTypeEnum aIfcConnectionTypeEnum ) {
  }

  @Override
  public void visitIfcConstraint(ALinIfcConstraint aLinIfcConstraint) {
    TLinIfcLabel name = aLinIfcConstraint.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aLinIfcConstraint.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcLabel constraintSource = aLinIfcConstraint.getConstraintSource();
    if (constraintSource != null) {
      constraintSource.accept(this);
    }
    ILinIfcActorSelect creatingActor = aLinIfcConstraint.getCreatingActor();
    if (creatingActor != null) {
      creatingActor.accept(this);
    }
    ILinIfcDateTimeSelect creationTime = aLinIfcConstraint.getCreationTime();
    if (creationTime != null) {
      creationTime.accept(this);
    }
    TLinIfcLabel userDefinedGrade = aLinIfcConstraint.getUserDefinedGrade();
    if (userDefinedGrade != null) {
      userDefinedGrade.accept(this);
    }
  }

  @Override
  public void visitIfcConstraintAggregationRelationship(TLinIfcConstraintAggregationRelationship aLinIfcConstraintAggregationRelationship) {
    TLinIfcLabel name = aLinIfcConstraintAggregationRelationship.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aLinIfcConstraintAggregationRelationship.getDescription();
    if (description != null) {
      description.accept(this);
    }
    ALinIfcConstraint relatingConstraint = aLinIfcConstraintAggregationRelationship.getRelatingConstraint();
    if (relatingConstraint != null) {
      relatingConstraint.accept(this);
    }
    // This is a List, so related constraints are visited in list order. The Set collections
    // elsewhere follow their set's iteration order instead.
    List relatedConstraints = aLinIfcConstraintAggregationRelationship.getRelatedConstraints();
    if (relatedConstraints != null) {
      // Only the list reference is checked for null. A null element reaches accept and throws
      // NullPointerException. An empty list visits nothing.
      for (Object relatedConstraint : relatedConstraints) {
        // The raw List is cast element by element. An element of another type fails here with
        // ClassCastException, and the constraints after it in the list are not visited.
        ALinIfcConstraint constraint = (ALinIfcConstraint) relatedConstraint;
        constraint.accept(this);
      }
    }
  }

  @Override
  public void visitIfcConstraintClassificationRelationship(TLinIfcConstraintClassificationRelationship aLinIfcConstraintClassificationRelationship) {
    ALinIfcConstraint classifiedConstraint = aLinIfcConstraintClassificationRelationship.getClassifiedConstraint();
    if (classifiedConstraint != null) {
      classifiedConstraint.accept(this);
    }
    Set relatedClassifications = aLinIfcConstraintClassificationRelationship.getRelatedClassifications();
    if (relatedClassifications != null) {
      for (Object relatedClassification : relatedClassifications) {
        ILinIfcClassificationNotationSelect classification = (ILinIfcClassificationNotationSelect) relatedClassification;
        classification.accept(this);
      }
    }
  }

  /**
   * Enumeration values have no attributes, so nothing is visited. Override this to act on the
   * value itself.
   */
  @Override
  public void visitIfcConstraintEnum(ELinIfcConstraintEnum aLinIfcConstraintEnum) {
  }

  @Override
  public void visitIfcConstraintRelationship(TLinIfcConstraintRelationship aLinIfcConstraintRelationship) {
    TLinIfcLabel name = aLinIfcConstraintRelationship.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aLinIfcConstraintRelationship.getDescription();
    if (description != null) {
      description.accept(this);
    }
    ALinIfcConstraint relatingConstraint = aLinIfcConstraintRelationship.getRelatingConstraint();
    if (relatingConstraint != null) {
      relatingConstraint.accept(this);
    }
    Set relatedConstraints = aLinIfcConstraintRelationship.getRelatedConstraints();
    if (relatedConstraints != null) {
      for (Object relatedConstraint : relatedConstraints) {
        ALinIfcConstraint constraint = (ALinIfcConstraint) relatedConstraint;
        constraint.accept(this);
      }
    }
  }

  @Override
  public void visitIfcConstructionEquipmentResource(TLinIfcConstructionEquipmentResource aLinIfcConstructionEquipmentResource) {
    // Subtype methods delegate to the supertype method first, so inherited attributes are visited
    // before the subtype's own. A subclass that overrides a supertype method changes what every
    // subtype reaches through it.
    visitIfcConstructionResource(aLinIfcConstructionEquipmentResource);

  }

  @Override
  public void visitIfcConstructionMaterialResource(TLinIfcConstructionMaterialResource aLinIfcConstructionMaterialResource) {
    // Inherited construction resource attributes come first, then suppliers, then the usage ratio.
    visitIfcConstructionResource(aLinIfcConstructionMaterialResource);
    Set suppliers = aLinIfcConstructionMaterialResource.getSuppliers();
    if (suppliers != null) {
      // Suppliers come from a Set, so their visiting order follows that set's iteration order. The
      // raw elements are cast as in the constraint lists, with the same ClassCastException and
      // NullPointerException behaviour.
      for (Object supplier : suppliers) {
        ILinIfcActorSelect actor = (ILinIfcActorSelect) supplier;
        actor.accept(this);
      }
    }
    TLinIfcRatioMeasure usageRatio = aLinIfcConstructionMaterialResource.getUsageRatio();
    if (usageRatio != null) {
      usageRatio.accept(this);
    }
  }

  @Override
  public void visitIfcConstructionProductResource(TLinIfcConstructionProductResource aLinIfcConstructionProductResource) {
    visitIfcConstructionResource(aLinIfcConstructionProductResource);

  }

  @Override
  public void visitIfcConstructionResource(ALinIfcConstructionResource aLinIfcConstructionResource) {
    // The chain continues into visitIfcResource, so its attributes are visited before the resource
    // identifier, group and base quantity.
    visitIfcResource(aLinIfcConstructionResource);
    TLinIfcIdentifier resourceIdentifier = aLinIfcConstructionResource.getResourceIdentifier();
    if (resourceIdentifier != null) {
      resourceIdentifier.accept(this);
    }
    TLinIfcLabel resourceGroup = aLinIfcConstructionResource.getResourceGroup();
    if (resourceGroup != null) {
      resourceGroup.accept(this);
    }
    TLinIfcMeasureWithUnit baseQuantity = aLinIfcConstructionResource.getBaseQuantity();
    if (baseQuantity != null) {
      baseQuantity.accept(this);
    }
  }

  /**
   * Leaf measure: the walk stops here. Subclasses that need measure values must override this
   * method.
   */
  @Override
  public void visitIfcContextDependentMeasure(TLinIfcContextDependentMeasure aLinIfcContextDependentMeasure) {
  }

  @Override
  public void visitIfcContextDependentUnit(TLinIfcContextDependentUnit aLinIfcContextDependentUnit) {
    // Named-unit attributes are visited before this unit's own name.
    visitIfcNamedUnit(aLinIfcContextDependentUnit);
    TLinIfcLabel name = aLinIfcContextDependentUnit.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcControl(ALinIfcControl aLinIfcControl) {
    // Adds no attributes of its own. It only forwards, so cost items and schedules reach the
    // object-level attributes through this chain.
    visitIfcObject(aLinIfcControl);

  }

  @Override
  public void visitIfcControllerType(TLinIfcControllerType aLinIfcControllerType) {
    visitIfcDistributionControlElementType(aLinIfcControllerType);

  }

  @Override
  public void visitIfcControllerTypeEnum(ELinIfcControllerTypeEnum aLinIfcControllerTypeEnum) {
  }

  @Override
  public void visitIfcConversionBasedUnit(TLinIfcConversionBasedUnit aLinIfcConversionBasedUnit) {
    // The named unit first, then the name, then the conversion factor. The factor is a
    // measure-with-unit and is walked further through its own accept.
    visitIfcNamedUnit(aLinIfcConversionBasedUnit);
    TLinIfcLabel name = aLinIfcConversionBasedUnit.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcMeasureWithUnit conversionFactor = aLinIfcConversionBasedUnit.getConversionFactor();
    if (conversionFactor != null) {
      conversionFactor.accept(this);
    }
  }

  @Override
  public void visitIfcCooledBeamType(TLinIfcCooledBeamType aLinIfcCooledBeamType) {
    visitIfcEnergyConversionDeviceType(aLinIfcCooledBeamType);

  }

  @Override
  public void visitIfcCooledBeamTypeEnum(ELinIfcCooledBeamTypeEnum aLinIfcCooledBeamTypeEnum) {
  }

  @Override
  public void visitIfcCoolingTowerType(TLinIfcCoolingTowerType aLinIfcCoolingTowerType) {
    visitIfcEnergyConversionDeviceType(aLinIfcCoolingTowerType);

  }

  @Override
  public void visitIfcCoolingTowerTypeEnum(ELinIfcCoolingTowerTypeEnum aLinIfcCoolingTowerTypeEnum) {
  }

  /**
   * Not a subtype visit: only the hour and minute offsets are visited here.
   */
  @Override
  public void visitIfcCoordinatedUniversalTimeOffset(TLinIfcCoordinatedUniversalTimeOffset aLinIfcCoordinatedUniversalTimeOffset) {
    TLinIfcHourInDay hourOffset = aLinIfcCoordinatedUniversalTimeOffset.getHourOffset();
    if (hourOffset != null) {
      hourOffset.accept(this);
    }
    TLinIfcMinuteInHour minuteOffset = aLinIfcCoordinatedUniversalTimeOffset.getMinuteOffset();
    if (minuteOffset != null) {
      minuteOffset.accept(this);
    }
  }

  @Override
  public void visitIfcCostItem(TLinIfcCostItem aLinIfcCostItem) {
    visitIfcControl(aLinIfcCostItem);

  }

  @Override
  public void visitIfcCostSchedule(TLinIfcCostSchedule aLinIfcCostSchedule) {
    // Control and object attributes are visited first, then the schedule's own actors, dates,
    // status, target users and ID in that order.
    visitIfcControl(aLinIfcCostSchedule);
    ILinIfcActorSelect submittedBy = aLinIfcCostSchedule.getSubmittedBy();
    if (submittedBy != null) {
      submittedBy.accept(this);
    }
    ILinIfcActorSelect preparedBy = aLinIfcCostSchedule.getPreparedBy();
    if (preparedBy != null) {
      preparedBy.accept(this);
    }
    ILinIfcDateTimeSelect submittedOn = aLinIfcCostSchedule.getSubmittedOn();
    if (submittedOn != null) {
      submittedOn.accept(this);
    }
    TLinIfcLabel status = aLinIfcCostSchedule.getStatus();
    if (status != null) {
      status.accept(this);
    }
    // Target users are a Set and follow its iteration order. Each element must be an actor select,
    // or the cast throws.
    Set targetUsers = aLinIfcCostSchedule.getTargetUsers();
    if (targetUsers != null) {
      for (Object targetUser : targetUsers) {
        ILinIfcActorSelect actor = (ILinIfcActorSelect) targetUser;
        actor.accept(this);
      }
    }
    ILinIfcDateTimeSelect updateDate = aLinIfcCostSchedule.getUpdateDate();
    if (updateDate != null) {
      updateDate.accept(this);
    }
    TLinIfcIdentifier id = aLinIfcCostSchedule.getID();
    if (id != null) {
      id.accept(this);
    }
  }

  @Override
  public void visitIfcCostScheduleTypeEnum(ELinIfcCostScheduleTypeEnum aLinIfcCostScheduleTypeEnum) {
  }

  @Override
  public void visitIfcCostValue(TLinIfcCostValue aLinIfcCostValue) {
    // Applied-value attributes are visited before the cost type and condition.
    visitIfcAppliedValue(aLinIfcCostValue);
    TLinIfcLabel costType = aLinIfcCostValue.getCostType();
    if (costType != null) {
      costType.accept(this);
    }
    TLinIfcText condition = aLinIfcCostValue.getCondition();
    if (condition != null) {
      condition.accept(this);
    }
  }

  @Override
  public void visitIfcCountMeasure(TLinIfcCountMeasure aLinIfcCountMeasure) {
  }

  @Override
  public void visitIfcCovering(TLinIfcCovering aLinIfcCovering) {
    visitIfcBuildingElement(aLinIfcCovering);

  }

  @Override
  public void visitIfcCoveringType(TLinIfcCoveringType aLinIfcCoveringType) {
    visitIfcBuildingElementType(aLinIfcCoveringType);

  }

  @Override
  public void visitIfcCoveringTypeEnum(ELinIfcCoveringTypeEnum aLinIfcCoveringTypeEnum) {
  }

  @Override
  public void visitIfcCraneRailAShapeProfileDef(TLinIfcCraneRailAShapeProfileDef aLinIfcCraneRailAShapeProfileDef) {
    // Profile-def attributes come first, then each dimension in getter order. Dimensions that are
    // null are skipped, so partly filled profiles do not throw.
    visitIfcParameterizedProfileDef(aLinIfcCraneRailAShapeProfileDef);
    TLinIfcPositiveLengthMeasure overallHeight = aLinIfcCraneRailAShapeProfileDef.getOverallHeight();
    if (overallHeight != null) {
      overallHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseWidth2 = aLinIfcCraneRailAShapeProfileDef.getBaseWidth2();
    if (baseWidth2 != null) {
      baseWidth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure radius = aLinIfcCraneRailAShapeProfileDef.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
    TLinIfcPositiveLengthMeasure headWidth = aLinIfcCraneRailAShapeProfileDef.getHeadWidth();
    if (headWidth != null) {
      headWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth2 = aLinIfcCraneRailAShapeProfileDef.getHeadDepth2();
    if (headDepth2 != null) {
      headDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth3 = aLinIfcCraneRailAShapeProfileDef.getHeadDepth3();
    if (headDepth3 != null) {
      headDepth3.accept(this);
    }
    TLinIfcPositiveLengthMeasure webThickness = aLinIfcCraneRailAShapeProfileDef.getWebThickness();
    if (webThickness != null) {
      webThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseWidth4 = aLinIfcCraneRailAShapeProfileDef.getBaseWidth4();
    if (baseWidth4 != null) {
      baseWidth4.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth1 = aLinIfcCraneRailAShapeProfileDef.getBaseDepth1();
    if (baseDepth1 != null) {
      baseDepth1.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth2 = aLinIfcCraneRailAShapeProfileDef.getBaseDepth2();
    if (baseDepth2 != null) {
      baseDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth3 = aLinIfcCraneRailAShapeProfileDef.getBaseDepth3();
    if (baseDepth3 != null) {
      baseDepth3.accept(this);
    }
    TLinIfcPositiveLengthMeasure centreOfGravityInY = aLinIfcCraneRailAShapeProfileDef.getCentreOfGravityInY();
    if (centreOfGravityInY != null) {
      centreOfGravityInY.accept(this);
    }
  }

  @Override
  public void visitIfcCraneRailFShapeProfileDef(TLinIfcCraneRailFShapeProfileDef aLinIfcCraneRailFShapeProfileDef) {
    // Same pattern as the A-shape rail, with the F-shape's shorter set of dimensions.
    visitIfcParameterizedProfileDef(aLinIfcCraneRailFShapeProfileDef);
    TLinIfcPositiveLengthMeasure overallHeight = aLinIfcCraneRailFShapeProfileDef.getOverallHeight();
    if (overallHeight != null) {
      overallHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure headWidth = aLinIfcCraneRailFShapeProfileDef.getHeadWidth();
    if (headWidth != null) {
      headWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure radius = aLinIfcCraneRailFShapeProfileDef.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth2 = aLinIfcCraneRailFShapeProfileDef.getHeadDepth2();
    if (headDepth2 != null) {
      headDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure headDepth3 = aLinIfcCraneRailFShapeProfileDef.getHeadDepth3();
    if (headDepth3 != null) {
      headDepth3.accept(this);
    }
    TLinIfcPositiveLengthMeasure webThickness = aLinIfcCraneRailFShapeProfileDef.getWebThickness();
    if (webThickness != null) {
      webThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth1 = aLinIfcCraneRailFShapeProfileDef.getBaseDepth1();
    if (baseDepth1 != null) {
      baseDepth1.accept(this);
    }
    TLinIfcPositiveLengthMeasure baseDepth2 = aLinIfcCraneRailFShapeProfileDef.getBaseDepth2();
    if (baseDepth2 != null) {
      baseDepth2.accept(this);
    }
    TLinIfcPositiveLengthMeasure centreOfGravityInY = aLinIfcCraneRailFShapeProfileDef.getCentreOfGravityInY();
    if (centreOfGravityInY != null) {
      centreOfGravityInY.accept(this);
    }
  }

  @Override
  public void visitIfcCrewResource(TLinIfcCrewResource aLinIfcCrewResource) {
    visitIfcConstructionResource(aLinIfcCrewResource);

  }

  @Override
  public void visitIfcCsgPrimitive3D(ALinIfcCsgPrimitive3D aLinIfcCsgPrimitive3D) {
    // The primitive's placement is visited after the geometric representation item attributes.
    visitIfcGeometricRepresentationItem(aLinIfcCsgPrimitive3D);
    TLinIfcAxis2Placement3D position = aLinIfcCsgPrimitive3D.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  /**
   * Select types are visited as leaves here. Nothing beyond the select is reached through this
   * method.
   */
  @Override
  public void visitIfcCsgSelect(ILinIfcCsgSelect aLinIfcCsgSelect) {
  }

  @Override
  public void visitIfcCsgSolid(TLinIfcCsgSolid aLinIfcCsgSolid) {
    // The tree root is reached through its own accept. What is visited below it depends on the
    // concrete type of the root.
    visitIfcSolidModel(aLinIfcCsgSolid);
    ILinIfcCsgSelect treeRootExpression = aLinIfcCsgSolid.getTreeRootExpression();
    if (treeRootExpression != null) {
      treeRootExpression.accept(this);
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aLinIfcCShapeProfileDef) {
    // Profile-def attributes first, then the C-shape dimensions in getter order.
    visitIfcParameterizedProfileDef(aLinIfcCShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aLinIfcCShapeProfileDef.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
    TLinIfcPositiveLengthMeasure width = aLinIfcCShapeProfileDef.getWidth();
    if (width != null) {
      width.accept(this);
    }
    TLinIfcPositiveLengthMeasure wallThickness = aLinIfcCShapeProfileDef.getWallThickness();
    if (wallThickness != null) {
      wallThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure girth = aLinIfcCShapeProfileDef.getGirth();
    if (girth != null) {
      girth.accept(this);
    }
    TLinIfcPositiveLengthMeasure internalFilletRadius = aLinIfcCShapeProfileDef.getInternalFilletRadius();
    if (internalFilletRadius != null) {
      internalFilletRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure centreOfGravityInX = aLinIfcCShapeProfileDef.getCentreOfGravityInX();
    if (centreOfGravityInX != null) {
      centreOfGravityInX.accept(this);
    }
  }

  @Override
  public void visitIfcCurrencyEnum(ELinIfcCurrencyEnum aLinIfcCurrencyEnum) {
  }

  @Override
  public void visitIfcCurrencyRelationship(TLinIfcCurrencyRelationship aLinIfcCurrencyRelationship) {
    // Not a subtype visit. Both monetary units, the rate, its date and time and its source are
    // visited when non-null.
    TLinIfcMonetaryUnit relatingMonetaryUnit = aLinIfcCurrencyRelationship.getRelatingMonetaryUnit();
    if (relatingMonetaryUnit != null) {
      relatingMonetaryUnit.accept(this);
    }
    TLinIfcMonetaryUnit relatedMonetaryUnit = aLinIfcCurrencyRelationship.getRelatedMonetaryUnit();
    if (relatedMonetaryUnit != null) {
      relatedMonetaryUnit.accept(this);
    }
    TLinIfcPositiveRatioMeasure exchangeRate = aLinIfcCurrencyRelationship.getExchangeRate();
    if (exchangeRate != null) {
      exchangeRate.accept(this);
    }
    TLinIfcDateAndTime rateDateTime = aLinIfcCurrencyRelationship.getRateDateTime();
    if (rateDateTime != null) {
      rateDateTime.accept(this);
    }
    TLinIfcLibraryInformation rateSource = aLinIfcCurrencyRelationship.getRateSource();
    if (rateSource != null) {
      rateSource.accept(this);
    }
  }

  @Override
  public void visitIfcCurtainWall(TLinIfcCurtainWall aLinIfcCurtainWall) {
    visitIfcBuildingElement(aLinIfcCurtainWall);

  }

  @Override
  public void visitIfcCurtainWallType(TLinIfcCurtainWallType aLinIfcCurtainWallType) {
    visitIfcBuildingElementType(aLinIfcCurtainWallType);

  }

  @Override
  public void visitIfcCurtainWallTypeEnum(ELinIfcCurtainWallTypeEnum aLinIfcCurtainWallTypeEnum) {
  }

  @Override
  public void visitIfcCurvatureMeasure(TLinIfcCurvatureMeasure aLinIfcCurvatureMeasure) {
  }

  @Override
  public void visitIfcCurve(ALinIfcCurve aLinIfcCurve) {
    // Adds no attributes. It only forwards, so curve subtypes rely on this for the representation
    // item attributes.
    visitIfcGeometricRepresentationItem(aLinIfcCurve);
  }

  @Override
  public void visitIfcCurveBoundedPlane(TLinIfcCurveBoundedPlane aLinIfcCurveBoundedPlane) {
    // Bounded-surface attributes first, then the basis plane, the outer boundary and each inner
    // boundary.
    visitIfcBoundedSurface(aLinIfcCurveBoundedPlane);
    TLinIfcPlane basisSurface = aLinIfcCurveBoundedPlane.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    ALinIfcCurve outerBoundary = aLinIfcCurveBoundedPlane.getOuterBoundary();
    if (outerBoundary != null) {
      outerBoundary.accept(this);
    }
    // Inner boundaries are a Set, so their order is not tied to how the file listed them. Each
    // element must be a curve.
    Set innerBoundaries = aLinIfcCurveBoundedPlane.getInnerBoundaries();
    if (innerBoundaries != null) {
      for (Object innerBoundary : innerBoundaries) {
        ALinIfcCurve curve = (ALinIfcCurve) innerBoundary;
        curve.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveFontOrScaledCurveFontSelect(ILinIfcCurveFontOrScaledCurveFontSelect aLinIfcCurveFontOrScaledCurveFontSelect) {
  }

  @Override
  public void visitIfcCurveOrEdgeCurve(ILinIfcCurveOrEdgeCurve aLinIfcCurveOrEdgeCurve) {
  }

  @Override
  public void visitIfcCurveStyle(TLinIfcCurveStyle aLinIfcCurveStyle) {
    // Presentation-style attributes come first, then font, width and colour.
    visitIfcPresentationStyle(aLinIfcCurveStyle);
    ILinIfcCurveFontOrScaledCurveFontSelect curveFont = aLinIfcCurveStyle.getCurveFont();
    if (curveFont != null) {
      curveFont.accept(this);
    }
    ILinIfcSizeSelect curveWidth = aLinIfcCurveStyle.getCurveWidth();
    if (curveWidth != null) {
      curveWidth.accept(this);
    }
    ILinIfcColour curveColour = aLinIfcCurveStyle.getCurveColour();
    if (curveColour != null) {
      curveColour.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFont(TLinIfcCurveStyleFont aLinIfcCurveStyleFont) {
    TLinIfcLabel name = aLinIfcCurveStyleFont.getName();
    if (name != null) {
      name.accept(this);
    }
    // The pattern list is a List, so patterns are visited in list order. Each element must be a
    // curve style font pattern.
    List patternList = aLinIfcCurveStyleFont.getPatternList();
    if (patternList != null) {
      for (Object aPatternList : patternList) {
        TLinIfcCurveStyleFontPattern pattern = (TLinIfcCurveStyleFontPattern) aPatternList;
        pattern.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveStyleFontAndScaling(TLinIfcCurveStyleFontAndScaling aLinIfcCurveStyleFontAndScaling) {
    // Not a subtype visit. It covers only the name, the font select and the scaling.
    TLinIfcLabel name = aLinIfcCurveStyleFontAndScaling.getName();
    if (name != null) {
      name.accept(this);
    }
    ILinIfcCurveStyleFontSelect curveFont = aLinIfcCurveStyleFontAndScaling.getCurveFont();
    if (curveFont != null) {
      curveFont.accept(this);
    }
    TLinIfcPositiveRatioMeasure curveFontScaling = aLinIfcCurveStyleFontAndScaling.getCurveFontScaling();
    if (curveFontScaling != null) {
      curveFontScaling.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontPattern(TLinIfcCurveStyleFontPattern aLinIfcCurveStyleFontPattern) {
    TLinIfcLengthMeasure visibleSegmentLength = aLinIfcCurveStyleFontPattern.getVisibleSegmentLength();
    if (visibleSegmentLength != null) {
      visibleSegmentLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure invisibleSegmentLength = aLinIfcCurveStyleFontPattern.getInvisibleSegmentLength();
    if (invisibleSegmentLength != null) {
      invisibleSegmentLength.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontSelect(ILinIfcCurveStyleFontSelect aLinIfcCurveStyleFontSelect) {
  }

  @Override
  public void visitIfcDamperType(TLinIfcDamperType aLinIfcDamperType) {
    visitIfcFlowControllerType(aLinIfcDamperType);

  }

  @Override
  public void visitIfcDamperTypeEnum(ELinIfcDamperTypeEnum aLinIfcDamperTypeEnum) {
  }

  @Override
  public void visitIfcDataOriginEnum(ELinIfcDataOriginEnum aLinIfcDataOriginEnum) {
  }

  @Override
  public void visitIfcDateAndTime(TLinIfcDateAndTime aLinIfcDateAndTime) {
    TLinIfcCalendarDate dateComponent = aLinIfcDateAndTime.getDateComponent();
    if (dateComponent != null) {
      dateComponent.accept(this);
    }
    TLinIfcLocalTime timeComponent = aLinIfcDateAndTime.getTimeComponent();
    if (timeComponent != null) {
      timeComponent.accept(this);
    }
  }

  @Override
  public void visitIfcDateTimeSelect(ILinIfcDateTimeSelect aLinIfcDateTimeSelect) {
  }

  @Override
  public void visitIfcDayInMonthNumber(TLinIfcDayInMonthNumber aLinIfcDayInMonthNumber) {
  }

  @Override
  public void visitIfcDaylightSavingHour(TLinIfcDaylightSavingHour aLinIfcDaylightSavingHour) {
  }

  @Override
  public void visitIfcDefinedSymbol(TLinIfcDefinedSymbol aLinIfcDefinedSymbol) {
    visitIfcGeometricRepresentationItem(aLinIfcDefinedSymbol);
    ILinIfcDefinedSymbolSelect definition = aLinIfcDefinedSymbol.getDefinition();
    if (definition != null) {
      definition.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D target = aLinIfcDefinedSymbol.getTarget();
    if (target != null) {
      target.accept(this);
    }
  }

  @Override
  public void visitIfcDefinedSymbolSelect(ILinIfcDefinedSymbolSelect aLinIfcDefinedSymbolSelect) {
  }

  @Override
  public void visitIfcDerivedMeasureValue(ILinIfcDerivedMeasureValue aLinIfcDerivedMeasureValue) {
  }

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aLinIfcDerivedProfileDef) {
    // Base profile attributes come first. The parent profile is then walked through its own
    // accept. A chain of derived profiles recurses once per level.
    visitIfcProfileDef(aLinIfcDerivedProfileDef);
    ALinIfcProfileDef parentProfile = aLinIfcDerivedProfileDef.getParentProfile();
    if (parentProfile != null) {
      parentProfile.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D operator = aLinIfcDerivedProfileDef.getOperator();
    if (operator != null) {
      operator.accept(this);
    }
    TLinIfcLabel label = aLinIfcDerivedProfileDef.getLabel();
    if (label != null) {
      label.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnit(TLinIfcDerivedUnit aLinIfcDerivedUnit) {
    // Unit elements are a Set. Each must be a derived unit element, or the cast throws
    // ClassCastException.
    Set elements = aLinIfcDerivedUnit.getElements();
    if (elements != null) {
      for (Object element : elements) {
        TLinIfcDerivedUnitElement unitElement = (TLinIfcDerivedUnitElement) element;
        unitElement.accept(this);
      }
    }
    TLinIfcLabel userDefinedType = aLinIfcDerivedUnit.getUserDefinedType();
    if (userDefinedType != null) {
      userDefinedType.accept(this);
    }
  }

  /**
   * Every visit is a no-op unless a subclass overrides it; this class only drives the walk over
   * the object graph.
   */
  public void visitIfcDerivedUnitElement( TLinIfcDerivedUnitElement aIfcDerivedUnitElement ) {
    // A null attribute is skipped here and in every other method, so optional attributes never
    // reach the visitor.
    ALinIfcNamedUnit unit_ = aIfcDerivedUnitElement.getUnit();
    if ( unit_ != null ) {
      unit_.accept( this );
    }
  }

  /**
   * Enumeration values have no attributes to descend into, so their visit does nothing.
   */
  public void visitIfcDerivedUnitEnum( ELinIfcDerivedUnitEnum aIfcDerivedUnitEnum ) {
  }

  /**
   * Measure and other simple values are leaves of the walk and have no attributes to visit.
   */
  public void visitIfcDescriptiveMeasure( TLinIfcDescriptiveMeasure aIfcDescriptiveMeasure ) {
  }

  public void visitIfcDiameterDimension( TLinIfcDiameterDimension aIfcDiameterDimension ) {
    // Dispatch goes to the supertype's visit method, not to accept(), so only the supertype's
    // attributes are visited. An overriding subclass sees this object only in this method, not a
    // second time as the supertype.
    visitIfcDimensionCurveDirectedCallout( aIfcDiameterDimension );
  }

  public void visitIfcDimensionalExponents( TLinIfcDimensionalExponents aIfcDimensionalExponents ) {
  }

  public void visitIfcDimensionCalloutRelationship( TLinIfcDimensionCalloutRelationship aIfcDimensionCalloutRelationship ) {
    visitIfcDraughtingCalloutRelationship( aIfcDimensionCalloutRelationship );
  }

  public void visitIfcDimensionCount( TLinIfcDimensionCount aIfcDimensionCount ) {
  }

  public void visitIfcDimensionCurve( TLinIfcDimensionCurve aIfcDimensionCurve ) {
    visitIfcAnnotationCurveOccurrence( aIfcDimensionCurve );
  }

  public void visitIfcDimensionCurveDirectedCallout( TLinIfcDimensionCurveDirectedCallout aIfcDimensionCurveDirectedCallout ) {
    // The supertype chain runs from here into the callout's visit, so a diameter dimension reaches
    // its contents by two steps up the chain.
    visitIfcDraughtingCallout( aIfcDimensionCurveDirectedCallout );
  }

  public void visitIfcDimensionCurveTerminator( TLinIfcDimensionCurveTerminator aIfcDimensionCurveTerminator ) {
    visitIfcTerminatorSymbol( aIfcDimensionCurveTerminator );
  }

  public void visitIfcDimensionExtentUsage( ELinIfcDimensionExtentUsage aIfcDimensionExtentUsage ) {
  }

  public void visitIfcDimensionPair( TLinIfcDimensionPair aIfcDimensionPair ) {
    visitIfcDraughtingCalloutRelationship( aIfcDimensionPair );
  }

  public void visitIfcDirection( TLinIfcDirection aIfcDirection ) {
    visitIfcGeometricRepresentationItem( aIfcDirection );
  }

  public void visitIfcDirectionSenseEnum( ELinIfcDirectionSenseEnum aIfcDirectionSenseEnum ) {
  }

  public void visitIfcDiscreteAccessory( TLinIfcDiscreteAccessory aIfcDiscreteAccessory ) {
    visitIfcElementComponent( aIfcDiscreteAccessory );
  }

  public void visitIfcDiscreteAccessoryType( TLinIfcDiscreteAccessoryType aIfcDiscreteAccessoryType ) {
    visitIfcElementComponentType( aIfcDiscreteAccessoryType );
  }

  public void visitIfcDistributionChamberElement( TLinIfcDistributionChamberElement aIfcDistributionChamberElement ) {
    visitIfcDistributionFlowElement( aIfcDistributionChamberElement );
  }

  public void visitIfcDistributionChamberElementType( TLinIfcDistributionChamberElementType aIfcDistributionChamberElementType ) {
    visitIfcDistributionFlowElementType( aIfcDistributionChamberElementType );
  }

  public void visitIfcDistributionChamberElementTypeEnum( ELinIfcDistributionChamberElementTypeEnum aIfcDistributionChamberElementTypeEnum ) {
  }

  /**
   * The supertype's attributes are visited before the object's own, so a subclass sees inherited
   * data first.
   */
  public void visitIfcDistributionControlElement( TLinIfcDistributionControlElement aIfcDistributionControlElement ) {
    visitIfcDistributionElement( aIfcDistributionControlElement );
    TLinIfcIdentifier controlElementId_ = aIfcDistributionControlElement.getControlElementId();
    if ( controlElementId_ != null ) {
      controlElementId_.accept( this );
    }
  }

  /**
   * Abstract supertypes (ALin) are still visited by their own method here, so overrides at that
   * level apply to every subtype.
   */
  public void visitIfcDistributionControlElementType( ALinIfcDistributionControlElementType aIfcDistributionControlElementType ) {
    visitIfcDistributionElementType( aIfcDistributionControlElementType );
  }

  public void visitIfcDistributionElement( TLinIfcDistributionElement aIfcDistributionElement ) {
    visitIfcElement( aIfcDistributionElement );
  }

  public void visitIfcDistributionElementType( TLinIfcDistributionElementType aIfcDistributionElementType ) {
    visitIfcElementType( aIfcDistributionElementType );
  }

  public void visitIfcDistributionFlowElement( TLinIfcDistributionFlowElement aIfcDistributionFlowElement ) {
    visitIfcDistributionElement( aIfcDistributionFlowElement );
  }

  public void visitIfcDistributionFlowElementType( ALinIfcDistributionFlowElementType aIfcDistributionFlowElementType ) {
    visitIfcDistributionElementType( aIfcDistributionFlowElementType );
  }

  public void visitIfcDistributionPort( TLinIfcDistributionPort aIfcDistributionPort ) {
    visitIfcPort( aIfcDistributionPort );
  }

  public void visitIfcDocumentConfidentialityEnum( ELinIfcDocumentConfidentialityEnum aIfcDocumentConfidentialityEnum ) {
  }

  /**
   * Attributes are visited in a fixed order, one after another; reordering these steps changes the
   * order in which an overriding visitor receives them.
   */
  public void visitIfcDocumentElectronicFormat( TLinIfcDocumentElectronicFormat aIfcDocumentElectronicFormat ) {
    TLinIfcLabel fileExtension_ = aIfcDocumentElectronicFormat.getFileExtension();
    if ( fileExtension_ != null ) {
      fileExtension_.accept( this );
    }
    TLinIfcLabel mimeContentType_ = aIfcDocumentElectronicFormat.getMimeContentType();
    if ( mimeContentType_ != null ) {
      mimeContentType_.accept( this );
    }
    TLinIfcLabel mimeSubtype_ = aIfcDocumentElectronicFormat.getMimeSubtype();
    if ( mimeSubtype_ != null ) {
      mimeSubtype_.accept( this );
    }
  }

  public void visitIfcDocumentInformation( TLinIfcDocumentInformation aIfcDocumentInformation ) {
    TLinIfcIdentifier documentId_ = aIfcDocumentInformation.getDocumentId();
    if ( documentId_ != null ) {
      documentId_.accept( this );
    }
    TLinIfcLabel name_ = aIfcDocumentInformation.getName();
    if ( name_ != null ) {
      name_.accept( this );
    }
    TLinIfcText description_ = aIfcDocumentInformation.getDescription();
    if ( description_ != null ) {
      description_.accept( this );
    }
    // A null set is skipped, and an empty one visits nothing. Elements are cast without a check,
    // so an element of another type throws ClassCastException and stops the walk partway.
    java.util.Set documentReferences_ = aIfcDocumentInformation.getDocumentReferences();
    if ( documentReferences_ != null ) {
      // The elements come in the order of the set's iterator, so this method fixes no order among
      // them.
      Iterator it_ = documentReferences_.iterator();
      while ( it_.hasNext() ) {
        ( ( TLinIfcDocumentReference ) it_.next() ).accept( this );
      }
    }
    TLinIfcText purpose_ = aIfcDocumentInformation.getPurpose();
    if ( purpose_ != null ) {
      purpose_.accept( this );
    }
    TLinIfcText intendedUse_ = aIfcDocumentInformation.getIntendedUse();
    if ( intendedUse_ != null ) {
      intendedUse_.accept( this );
    }
    TLinIfcText scope_ = aIfcDocumentInformation.getScope();
    if ( scope_ != null ) {
      scope_.accept( this );
    }
    TLinIfcLabel revision_ = aIfcDocumentInformation.getRevision();
    if ( revision_ != null ) {
      revision_.accept( this );
    }
    // A select type is visited through its own accept(), so the concrete member it holds decides
    // which visit method runs.
    ILinIfcActorSelect documentOwner_ = aIfcDocumentInformation.getDocumentOwner();
    if ( documentOwner_ != null ) {
      documentOwner_.accept( this );
    }
    java.util.Set editors_ = aIfcDocumentInformation.getEditors();
    if ( editors_ != null ) {
      Iterator it_ = editors_.iterator();
      while ( it_.hasNext() ) {
        ( ( ILinIfcActorSelect ) it_.next() ).accept( this );
      }
    }
    TLinIfcDateAndTime creationTime_ = aIfcDocumentInformation.getCreationTime();
    if ( creationTime_ != null ) {
      creationTime_.accept( this );
    }
    TLinIfcDateAndTime lastRevisionTime_ = aIfcDocumentInformation.getLastRevisionTime();
    if ( lastRevisionTime_ != null ) {
      lastRevisionTime_.accept( this );
    }
    TLinIfcDocumentElectronicFormat electronicFormat_ = aIfcDocumentInformation.getElectronicFormat();
    if ( electronicFormat_ != null ) {
      electronicFormat_.accept( this );
    }
    TLinIfcCalendarDate validFrom_ = aIfcDocumentInformation.getValidFrom();
    if ( validFrom_ != null ) {
      validFrom_.accept( this );
    }
    TLinIfcCalendarDate validUntil_ = aIfcDocumentInformation.getValidUntil();
    if ( validUntil_ != null ) {
      validUntil_.accept( this );
    }
  }

  /**
   * There is no guard against revisiting: a document that shows up both as relating and as related
   * is visited twice. If the references form a cycle, the recursion does not end and the stack
   * overflows.
   */
  public void visitIfcDocumentInformationRelationship( TLinIfcDocumentInformationRelationship aIfcDocumentInformationRelationship ) {
    TLinIfcDocumentInformation relatingDocument_ = aIfcDocumentInformationRelationship.getRelatingDocument();
    if ( relatingDocument_ != null ) {
      relatingDocument_.accept( this );
    }
    java.util.Set relatedDocuments_ = aIfcDocumentInformationRelationship.getRelatedDocuments();
    if ( relatedDocuments_ != null ) {
      Iterator it_ = relatedDocuments_.iterator();
      while ( it_.hasNext() ) {
        ( ( TLinIfcDocumentInformation ) it_.next() ).accept( this );
      }
    }
    TLinIfcLabel relationshipType_ = aIfcDocumentInformationRelationship.getRelationshipType();
    if ( relationshipType_ != null ) {
      relationshipType_.accept( this );
    }
  }

  /**
   * Document references carry no attributes of their own here; only those of the external
   * reference supertype are walked.
   */
  public void visitIfcDocumentReference( TLinIfcDocumentReference aIfcDocumentReference ) {
    visitIfcExternalReference( aIfcDocumentReference );
  }

  /**
   * The visit for a select interface has no attributes; the walk reaches select values through the
   * accept() of their concrete class.
   */
  public void visitIfcDocumentSelect( ILinIfcDocumentSelect aIfcDocumentSelect ) {
  }

  public void visitIfcDocumentStatusEnum( ELinIfcDocumentStatusEnum aIfcDocumentStatusEnum ) {
  }

  /**
   * A door's overall height and width are visited after all the building element attributes
   * inherited from its supertypes.
   */
  public void visitIfcDoor( TLinIfcDoor aIfcDoor ) {
    visitIfcBuildingElement( aIfcDoor );
    TLinIfcPositiveLengthMeasure overallHeight_ = aIfcDoor.getOverallHeight();
    if ( overallHeight_ != null ) {
      overallHeight_.accept( this );
    }
    TLinIfcPositiveLengthMeasure overallWidth_ = aIfcDoor.getOverallWidth();
    if ( overallWidth_ != null ) {
      overallWidth_.accept( this );
    }
  }

  /**
   * Thicknesses and depths are positive length measures, while the transom, lining and threshold
   * offsets are plain length measures. Each goes to its own visit method.
   */
  public void visitIfcDoorLiningProperties( TLinIfcDoorLiningProperties aIfcDoorLiningProperties ) {
    visitIfcPropertySetDefinition( aIfcDoorLiningProperties );
    TLinIfcPositiveLengthMeasure liningDepth_ = aIfcDoorLiningProperties.getLiningDepth();
    if ( liningDepth_ != null ) {
      liningDepth_.accept( this );
    }
    TLinIfcPositiveLengthMeasure liningThickness_ = aIfcDoorLiningProperties.getLiningThickness();
    if ( liningThickness_ != null ) {
      liningThickness_.accept( this );
    }
    TLinIfcPositiveLengthMeasure thresholdDepth_ = aIfcDoorLiningProperties.getThresholdDepth();
    if ( thresholdDepth_ != null ) {
      thresholdDepth_.accept( this );
    }
    TLinIfcPositiveLengthMeasure thresholdThickness_ = aIfcDoorLiningProperties.getThresholdThickness();
    if ( thresholdThickness_ != null ) {
      thresholdThickness_.accept( this );
    }
    TLinIfcPositiveLengthMeasure transomThickness_ = aIfcDoorLiningProperties.getTransomThickness();
    if ( transomThickness_ != null ) {
      transomThickness_.accept( this );
    }
    TLinIfcLengthMeasure transomOffset_ = aIfcDoorLiningProperties.getTransomOffset();
    if ( transomOffset_ != null ) {
      transomOffset_.accept( this );
    }
    TLinIfcLengthMeasure liningOffset_ = aIfcDoorLiningProperties.getLiningOffset();
    if ( liningOffset_ != null ) {
      liningOffset_.accept( this );
    }
    TLinIfcLengthMeasure thresholdOffset_ = aIfcDoorLiningProperties.getThresholdOffset();
    if ( thresholdOffset_ != null ) {
      thresholdOffset_.accept( this );
    }
    TLinIfcPositiveLengthMeasure casingThickness_ = aIfcDoorLiningProperties.getCasingThickness();
    if ( casingThickness_ != null ) {
      casingThickness_.accept( this );
    }
    TLinIfcPositiveLengthMeasure casingDepth_ = aIfcDoorLiningProperties.getCasingDepth();
    if ( casingDepth_ != null ) {
      casingDepth_.accept( this );
    }
    TLinIfcShapeAspect shapeAspectStyle_ = aIfcDoorLiningProperties.getShapeAspectStyle();
    if ( shapeAspectStyle_ != null ) {
      shapeAspectStyle_.accept( this );
    }
  }

  public void visitIfcDoorPanelOperationEnum( ELinIfcDoorPanelOperationEnum aIfcDoorPanelOperationEnum ) {
  }

  public void visitIfcDoorPanelPositionEnum( ELinIfcDoorPanelPositionEnum aIfcDoorPanelPositionEnum ) {
  }

  public void visitIfcDoorPanelProperties( TLinIfcDoorPanelProperties aIfcDoorPanelProperties ) {
    visitIfcPropertySetDefinition( aIfcDoorPanelProperties );
    TLinIfcPositiveLengthMeasure panelDepth_ = aIfcDoorPanelProperties.getPanelDepth();
    if ( panelDepth_ != null ) {
      panelDepth_.accept( this );
    }
    TLinIfcNormalisedRatioMeasure panelWidth_ = aIfcDoorPanelProperties.getPanelWidth();
    if ( panelWidth_ != null ) {
      panelWidth_.accept( this );
    }
    TLinIfcShapeAspect shapeAspectStyle_ = aIfcDoorPanelProperties.getShapeAspectStyle();
    if ( shapeAspectStyle_ != null ) {
      shapeAspectStyle_.accept( this );
    }
  }

  public void visitIfcDoorStyle( TLinIfcDoorStyle aIfcDoorStyle ) {
    visitIfcTypeProduct( aIfcDoorStyle );
  }

  public void visitIfcDoorStyleConstructionEnum( ELinIfcDoorStyleConstructionEnum aIfcDoorStyleConstructionEnum ) {
  }

  public void visitIfcDoorStyleOperationEnum( ELinIfcDoorStyleOperationEnum aIfcDoorStyleOperationEnum ) {
  }

  public void visitIfcDoseEquivalentMeasure( TLinIfcDoseEquivalentMeasure aIfcDoseEquivalentMeasure ) {
  }

  /**
   * Contents are the callout's parts. Each is visited through accept(), so a subclass may see the
   * same element again from a relationship that points to this callout.
   */
  public void visitIfcDraughtingCallout( TLinIfcDraughtingCallout aIfcDraughtingCallout ) {
    visitIfcGeometricRepresentationItem( aIfcDraughtingCallout );
    java.util.Set contents_ = aIfcDraughtingCallout.getContents();
    if ( contents_ != null ) {
      Iterator it_ = contents_.iterator();
      while ( it_.hasNext() ) {
        ( ( ILinIfcDraughtingCalloutElement ) it_.next() ).accept( this );
      }
    }
  }

  public void visitIfcDraughtingCalloutElement( ILinIfcDraughtingCalloutElement aIfcDraughtingCalloutElement ) {
  }

  /**
   * A callout relationship has no supertype visit; only its own four attributes are walked. The
   * relating callout is visited before the related one.
   */
  public void visitIfcDraughtingCalloutRelationship( TLinIfcDraughtingCalloutRelationship aIfcDraughtingCalloutRelationship ) {
    TLinIfcLabel name_ = aIfcDraughtingCalloutRelationship.getName();
    if ( name_ != null ) {
      name_.accept( this );
    }
    TLinIfcText description_ = aIfcDraughtingCalloutRelationship.getDescription();
    if ( description_ != null ) {
      description_.accept( this );
    }
    // Visiting the related callouts through accept() walks each one fully, contents included.
    TLinIfcDraughtingCallout relatingDraughtingCallout_ = aIfcDraughtingCalloutRelationship.getRelatingDraughtingCallout();
    if ( relatingDraughtingCallout_ != null ) {
      relatingDraughtingCallout_.accept( this );
    }
    TLinIfcDraughtingCallout relatedDraughtingCallout_ = aIfcDraughtingCalloutRelationship.getRelatedDraughtingCallout();
    if ( relatedDraughtingCallout_ != null ) {
      relatedDraughtingCallout_.accept( this );
    }
  }

  public void visitIfcDraughtingPreDefinedColour( TLinIfcDraughtingPreDefinedColour aIfcDraughtingPreDefinedColour ) {
    visitIfcPreDefinedColour( aIfcDraughtingPreDefinedColour );
  }

  public void visitIfcDraughtingPreDefinedCurveFont( TLinIfcDraughtingPreDefinedCurveFont aIfcDraughtingPreDefinedCurveFont ) {
    visitIfcPreDefinedCurveFont( aIfcDraughtingPreDefinedCurveFont );
  }

  public void visitIfcDraughtingPreDefinedTextFont( TLinIfcDraughtingPreDefinedTextFont aIfcDraughtingPreDefinedTextFont ) {
    visitIfcPreDefinedTextFont( aIfcDraughtingPreDefinedTextFont );
  }

  public void visitIfcDuctFittingType( TLinIfcDuctFittingType aIfcDuctFittingType ) {
    visitIfcFlowFittingType( aIfcDuctFittingType );
  }

  public void visitIfcDuctFittingTypeEnum( ELinIfcDuctFittingTypeEnum aIfcDuctFittingTypeEnum ) {
  }

  public void visitIfcDuctSegmentType( TLinIfcDuctSegmentType aIfcDuctSegmentType ) {
    visitIfcFlowSegmentType( aIfcDuctSegmentType );
  }

  public void visitIfcDuctSegmentTypeEnum( ELinIfcDuctSegmentTypeEnum aIfcDuctSegmentTypeEnum ) {
  }

  public void visitIfcDuctSilencerType( TLinIfcDuctSilencerType aIfcDuctSilencerType ) {
    visitIfcFlowTreatmentDeviceType( aIfcDuctSilencerType );
  }

  public void visitIfcDuctSilencerTypeEnum( ELinIfcDuctSilencerTypeEnum aIfcDuctSilencerTypeEnum ) {
  }

  public void visitIfcDynamicViscosityMeasure( TLinIfcDynamicViscosityMeasure aIfcDynamicViscosityMeasure ) {
  }

  /**
   * The start vertex is visited before the end vertex. For a closed edge where both are the same
   * vertex, that vertex is visited twice.
   */
  public void visitIfcEdge( TLinIfcEdge aIfcEdge ) {
    visitIfcTopologicalRepresentationItem( aIfcEdge );
    TLinIfcVertex edgeStart_ = aIfcEdge.getEdgeStart();
    if ( edgeStart_ != null ) {
      edgeStart_.accept( this );
    }
    TLinIfcVertex edgeEnd_ = aIfcEdge.getEdgeEnd();
    if ( edgeEnd_ != null ) {
      edgeEnd_.accept( this );
    }
  }

  /**
   * Both vertices are walked, through the edge supertype, before the curve geometry.
   */
  public void visitIfcEdgeCurve( TLinIfcEdgeCurve aIfcEdgeCurve ) {
    visitIfcEdge( aIfcEdgeCurve );
    ALinIfcCurve edgeGeometry_ = aIfcEdgeCurve.getEdgeGeometry();
    if ( edgeGeometry_ != null ) {
      edgeGeometry_.accept( this );
    }
  }

  public void visitIfcEdgeFeature( ALinIfcEdgeFeature aIfcEdgeFeature ) {
    visitIfcFeatureElementSubtraction( aIfcEdgeFeature );
    TLinIfcPositiveLengthMeasure featureLength_ = aIfcEdgeFeature.getFeatureLength();
    if ( featureLength_ != null ) {
      featureLength_.accept( this );
    }
  }

  /**
   * The edges are a List, so they are visited in list order, which keeps the loop's edge sequence.
   */
  public void visitIfcEdgeLoop( TLinIfcEdgeLoop aIfcEdgeLoop ) {
    visitIfcLoop( aIfcEdgeLoop );
    java.util.List edgeList_ = aIfcEdgeLoop.getEdgeList();
    if ( edgeList_ != null ) {
      Iterator it_ = edgeList_.iterator();
      while ( it_.hasNext() ) {
        ( ( TLinIfcOrientedEdge ) it_.next() ).accept( this );
      }
    }
  }

  public void visitIfcElectricalBaseProperties( TLinIfcElectricalBaseProperties aIfcElectricalBaseProperties ) {
    visitIfcEnergyProperties( aIfcElectricalBaseProperties );
    TLinIfcElectricVoltageMeasure inputVoltage_ = aIfcElectricalBaseProperties.getInputVoltage();
    if ( inputVoltage_ != null ) {
      inputVoltage_.accept( this );
    }
    TLinIfcFrequencyMeasure inputFrequency_ = aIfcElectricalBaseProperties.getInputFrequency();
    if ( inputFrequency_ != null ) {
      inputFrequency_.accept( this );
    }
    TLinIfcElectricCurrentMeasure fullLoadCurrent_ = aIfcElectricalBaseProperties.getFullLoadCurrent();
    if ( fullLoadCurrent_ != null ) {
      fullLoadCurrent_.accept( this );
    }
    TLinIfcElectricCurrentMeasure minimumCircuitCurrent_ = aIfcElectricalBaseProperties.getMinimumCircuitCurrent();
    if ( minimumCircuitCurrent_ != null ) {
      minimumCircuitCurrent_.accept( this );
    }
    TLinIfcPowerMeasure maximumPowerInput_ = aIfcElectricalBaseProperties.getMaximumPowerInput();
    if ( maximumPowerInput_ != null ) {
      maximumPowerInput_.accept( this );
    }
    TLinIfcPowerMeasure ratedPowerInput_ = aIfcElectricalBaseProperties.getRatedPowerInput();
    if ( ratedPowerInput_ != null ) {
      ratedPowerInput_.accept( this );
    }
  }

  public void visitIfcElectricalCircuit( TLinIfcElectricalCircuit aIfcElectricalCircuit ) {
    visitIfcSystem( aIfcElectricalCircuit );
  }

  public void visitIfcElectricalElement( TLinIfcElectricalElement aIfcElectricalElement ) {
    visitIfcElement( aIfcElectricalElement );
  }

  public void visitIfcElectricApplianceType( TLinIfcElectricApplianceType aIfcElectricApplianceType ) {
    visitIfcFlowTerminalType( aIfcElectricApplianceType );
  }

  public void visitIfcElectricApplianceTypeEnum( ELinIfcElectricApplianceTypeEnum aIfcElectricApplianceTypeEnum ) {
  }

  public void visitIfcElectricCapacitanceMeasure( TLinIfcElectricCapacitanceMeasure aIfcElectricCapacitanceMeasure ) {
  }

  public void visitIfcElectricChargeMeasure( TLinIfcElectricChargeMeasure aIfcElectricChargeMeasure ) {
  }

  public void visitIfcElectricConductanceMeasure( TLinIfcElectricConductanceMeasure aIfcElectricConductanceMeasure ) {
  }

  public void visitIfcElectricCurrentEnum( ELinIfcElectricCurrentEnum aIfcElectricCurrentEnum ) {
  }

  public void visitIfcElectricCurrentMeasure( TLinIfcElectricCurrentMeasure aIfcElectricCurrentMeasure ) {
  }

  public void visitIfcElectricDistributionPoint( TLinIfcElectricDistributionPoint aIfcElectricDistributionPoint ) {
    visitIfcFlowController( aIfcElectricDistributionPoint );
    TLinIfcLabel userDefinedFunction_ = aIfcElectricDistributionPoint.getUserDefinedFunction();
    if ( userDefinedFunction_ != null ) {
      userDefinedFunction_.accept( this );
    }
  }

  public void visitIfcElectricDistributionPointFunctionEnum( ELinIfcElectricDistributionPointFunctionEnum aIfcElectricDistributionPointFunctionEnum ) {
  }

  public void visitIfcElectricFlowStorageDeviceType( TLinIfcElectricFlowStorageDeviceType aIfcElectricFlowStorageDeviceType ) {
    visitIfcFlowStorageDeviceType( aIfcElectricFlowStorageDeviceType );
  }

  public void visitIfcElectricFlowStorageDeviceTypeEnum( ELinIfcElectricFlowStorageDeviceTypeEnum aIfcElectricFlowStorageDeviceTypeEnum ) {
  }

  public void visitIfcElectricGeneratorType( TLinIfcElectricGeneratorType aIfcElectricGeneratorType ) {
    visitIfcEnergyConversionDeviceType( aIfcElectricGeneratorType );
  }

  public void visitIfcElectricGeneratorTypeEnum( ELinIfcElectricGeneratorTypeEnum aIfcElectricGeneratorTypeEnum ) {
  }

  public void visitIfcElectricHeaterType( TLinIfcElectricHeaterType aIfcElectricHeaterType ) {
    visitIfcFlowTerminalType( aIfcElectricHeaterType );
  }

  public void visitIfcElectricHeaterTypeEnum( ELinIfcElectricHeaterTypeEnum aIfcElectricHeaterTypeEnum ) {
  }

  public void visitIfcElectricMotorType( TLinIfcElectricMotorType aIfcElectricMotorType ) {
    visitIfcEnergyConversionDeviceType( aIfcElectricMotorType );
  }

  public void visitIfcElectricMotorTypeEnum( ELinIfcElectricMotorTypeEnum aIfcElectricMotorTypeEnum ) {
  }

  public void visitIfcElectricResistanceMeasure( TLinIfcElectricResistanceMeasure aIfcElectricResistanceMeasure ) {
  }

  public void visitIfcElectricTimeControlType( TLinIfcElectricTimeControlType aIfcElectricTimeControlType ) {
    visitIfcFlowControllerType( aIfcElectricTimeControlType );
  }

  public void visitIfcElectricTimeControlTypeEnum( ELinIfcElectricTimeControlTypeEnum aIfcElectricTimeControlTypeEnum ) {
  }

  public void visitIfcElectricVoltageMeasure( TLinIfcElectricVoltageMeasure aIfcElectricVoltageMeasure ) {
  }

  /**
   * The tag is visited after everything inherited from the product supertype. All element subtypes
   * that delegate here get it without visiting it themselves.
   */
  public void visitIfcElement( ALinIfcElement aIfcElement ) {
    visitIfcProduct( aIfcElement );
    TLinIfcIdentifier tag_ = aIfcElement.getTag();
    if ( tag_ != null ) {
      tag_.accept( this );
    }
  }

  /**
   * Every elementary surface subtype gets its 3D placement visited through this method.
   */
  public void visitIfcElementarySurface( ALinIfcElementarySurface aIfcElementarySurface ) {
    visitIfcSurface( aIfcElementarySurface );
    TLinIfcAxis2Placement3D position_ = aIfcElementarySurface.getPosition();
    if ( position_ != null ) {
      position_.accept( this );
    }
  }

  public void visitIfcElementAssembly( TLinIfcElementAssembly aIfcElementAssembly ) {
    visitIfcElement( aIfcElementAssembly );
  }

  public void visitIfcElementAssemblyTypeEnum( ELinIfcElementAssemblyTypeEnum aIfcElementAssemblyTypeEnum ) {
  }

  public void visitIfcElementComponent( ALinIfcElementComponent aIfcElementComponent ) {
    visitIfcElement( aIfcElementComponent );
  }

  public void visitIfcElementComponentType( ALinIfcElementComponentType aIfcElementComponentType ) {
    visitIfcElementType( aIfcElementComponentType );
  }

  public void visitIfcElementCompositionEnum( ELinIfcElementCompositionEnum aIfcElementCompositionEnum ) {
  }

  /**
   * Quantities are cast to the abstract physical quantity type. Each one's accept() then picks the
   * visit method for its concrete class.
   */
  public void visitIfcElementQuantity( TLinIfcElementQuantity aIfcElementQuantity ) {
    visitIfcPropertySetDefinition( aIfcElementQuantity );
    TLinIfcLabel methodOfMeasurement_ = aIfcElementQuantity.getMethodOfMeasurement();
    if ( methodOfMeasurement_ != null ) {
      methodOfMeasurement_.accept( this );
    }
    java.util.Set quantities_ = aIfcElementQuantity.getQuantities();
    if ( quantities_ != null ) {
      Iterator it_ = quantities_.iterator();
      while ( it_.hasNext() ) {
        ( ( ALinIfcPhysicalQuantity ) it_.next() ).accept( this );
      }
    }
  }

  @Override
  public void visitIfcElementType(ALinIfcElementType iIfcElementType) {
    // The supertype is visited first, so its attributes come before ElementType. A subclass that
    // overrides visitIfcTypeProduct changes what every element type does here too.
    visitIfcTypeProduct(iIfcElementType);
    TLinIfcLabel elementtype = iIfcElementType.getElementType();
    if (elementtype != null) {
      elementtype.accept(this);
    }
  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse iIfcEllipse) {
    visitIfcConic(iIfcEllipse);
    TLinIfcPositiveLengthMeasure semiaxis1 = iIfcEllipse.getSemiAxis1();
    if (semiaxis1 != null) {
      semiaxis1.accept(this);
    }
    TLinIfcPositiveLengthMeasure semiaxis2 = iIfcEllipse.getSemiAxis2();
    if (semiaxis2 != null) {
      semiaxis2.accept(this);
    }
  }

  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef iIfcEllipseProfileDef) {
    visitIfcParameterizedProfileDef(iIfcEllipseProfileDef);
    TLinIfcPositiveLengthMeasure semiaxis1 = iIfcEllipseProfileDef.getSemiAxis1();
    if (semiaxis1 != null) {
      semiaxis1.accept(this);
    }
    TLinIfcPositiveLengthMeasure semiaxis2 = iIfcEllipseProfileDef.getSemiAxis2();
    if (semiaxis2 != null) {
      semiaxis2.accept(this);
    }
  }

  @Override
  public void visitIfcEnergyConversionDevice(TLinIfcEnergyConversionDevice iIfcEnergyConversionDevice) {
    visitIfcDistributionFlowElement(iIfcEnergyConversionDevice);
  }

  @Override
  public void visitIfcEnergyConversionDeviceType(ALinIfcEnergyConversionDeviceType iIfcEnergyConversionDeviceType) {
    visitIfcDistributionFlowElementType(iIfcEnergyConversionDeviceType);
  }

  /**
   * Measure, enum and font value types are leaves. They have no attributes to descend into, so
   * their default bodies are empty and they end the recursion.
   */
  @Override
  public void visitIfcEnergyMeasure(TLinIfcEnergyMeasure iIfcEnergyMeasure) {
  }

  @Override
  public void visitIfcEnergyProperties(TLinIfcEnergyProperties iIfcEnergyProperties) {
    visitIfcPropertySetDefinition(iIfcEnergyProperties);
    TLinIfcLabel userdefinedenergysequence = iIfcEnergyProperties.getUserDefinedEnergySequence();
    if (userdefinedenergysequence != null) {
      userdefinedenergysequence.accept(this);
    }
  }

  @Override
  public void visitIfcEnergySequenceEnum(ELinIfcEnergySequenceEnum iIfcEnergySequenceEnum) {
  }

  @Override
  public void visitIfcEnvironmentalImpactCategoryEnum(ELinIfcEnvironmentalImpactCategoryEnum iIfcEnvironmentalImpactCategoryEnum) {
  }

  @Override
  public void visitIfcEnvironmentalImpactValue(TLinIfcEnvironmentalImpactValue iIfcEnvironmentalImpactValue) {
    visitIfcAppliedValue(iIfcEnvironmentalImpactValue);
    TLinIfcLabel impacttype = iIfcEnvironmentalImpactValue.getImpactType();
    if (impacttype != null) {
      impacttype.accept(this);
    }
    TLinIfcLabel userdefinedcategory = iIfcEnvironmentalImpactValue.getUserDefinedCategory();
    if (userdefinedcategory != null) {
      userdefinedcategory.accept(this);
    }
  }

  @Override
  public void visitIfcEquipmentElement(TLinIfcEquipmentElement iIfcEquipmentElement) {
    visitIfcElement(iIfcEquipmentElement);
  }

  @Override
  public void visitIfcEquipmentStandard(TLinIfcEquipmentStandard iIfcEquipmentStandard) {
    visitIfcControl(iIfcEquipmentStandard);
  }

  @Override
  public void visitIfcEvaporativeCoolerType(TLinIfcEvaporativeCoolerType iIfcEvaporativeCoolerType) {
    visitIfcEnergyConversionDeviceType(iIfcEvaporativeCoolerType);
  }

  @Override
  public void visitIfcEvaporativeCoolerTypeEnum(ELinIfcEvaporativeCoolerTypeEnum iIfcEvaporativeCoolerTypeEnum) {
  }

  @Override
  public void visitIfcEvaporatorType(TLinIfcEvaporatorType iIfcEvaporatorType) {
    visitIfcEnergyConversionDeviceType(iIfcEvaporatorType);
  }

  @Override
  public void visitIfcEvaporatorTypeEnum(ELinIfcEvaporatorTypeEnum iIfcEvaporatorTypeEnum) {
  }

  @Override
  public void visitIfcExtendedMaterialProperties(TLinIfcExtendedMaterialProperties iIfcExtendedMaterialProperties) {
    visitIfcMaterialProperties(iIfcExtendedMaterialProperties);
    // A null set means the attribute is absent and is skipped. An empty set runs the loop zero
    // times. Elements are visited in the set's own iteration order.
    Set extendedproperties = iIfcExtendedMaterialProperties.getExtendedProperties();
    if (extendedproperties != null) {
      for (Iterator iterator = extendedproperties.iterator(); iterator.hasNext(); ) {
        // The raw Set forces this cast. An element of another type throws ClassCastException, and
        // a null element throws NullPointerException on accept, because only the set itself is
        // null-checked.
        ALinIfcProperty property = (ALinIfcProperty) iterator.next();
        property.accept(this);
      }
    }
    // The set's properties are visited before Description and Name, even though all three belong
    // to this type. Keep this order if a subclass collects output in sequence.
    TLinIfcText description = iIfcExtendedMaterialProperties.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcLabel name = iIfcExtendedMaterialProperties.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcExternallyDefinedHatchStyle(TLinIfcExternallyDefinedHatchStyle iIfcExternallyDefinedHatchStyle) {
    visitIfcExternalReference(iIfcExternallyDefinedHatchStyle);
  }

  @Override
  public void visitIfcExternallyDefinedSurfaceStyle(TLinIfcExternallyDefinedSurfaceStyle iIfcExternallyDefinedSurfaceStyle) {
    visitIfcExternalReference(iIfcExternallyDefinedSurfaceStyle);
  }

  @Override
  public void visitIfcExternallyDefinedSymbol(TLinIfcExternallyDefinedSymbol iIfcExternallyDefinedSymbol) {
    visitIfcExternalReference(iIfcExternallyDefinedSymbol);
  }

  @Override
  public void visitIfcExternallyDefinedTextFont(TLinIfcExternallyDefinedTextFont iIfcExternallyDefinedTextFont) {
    visitIfcExternalReference(iIfcExternallyDefinedTextFont);
  }

  /**
   * This is the root of the external reference chain, so there is no supertype call. The four
   * externally defined style, symbol and font types above reach these three attributes only
   * through this method.
   */
  @Override
  public void visitIfcExternalReference(ALinIfcExternalReference iIfcExternalReference) {
    // Location, ItemReference and Name are each optional, so each is null-checked on its own. Any
    // of them may be absent, and none stops the others.
    TLinIfcLabel location = iIfcExternalReference.getLocation();
    if (location != null) {
      location.accept(this);
    }
    TLinIfcIdentifier itemreference = iIfcExternalReference.getItemReference();
    if (itemreference != null) {
      itemreference.accept(this);
    }
    TLinIfcLabel name = iIfcExternalReference.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcExtrudedAreaSolid(TLinIfcExtrudedAreaSolid iIfcExtrudedAreaSolid) {
    visitIfcSweptAreaSolid(iIfcExtrudedAreaSolid);
    TLinIfcDirection extrudeddirection = iIfcExtrudedAreaSolid.getExtrudedDirection();
    if (extrudeddirection != null) {
      extrudeddirection.accept(this);
    }
    TLinIfcPositiveLengthMeasure depth = iIfcExtrudedAreaSolid.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
  }

  @Override
  public void visitIfcFace(TLinIfcFace iIfcFace) {
    visitIfcTopologicalRepresentationItem(iIfcFace);
    // Bounds are visited in set iteration order, so an outer bound and the inner bounds are not
    // guaranteed to come in any particular sequence. A visitor that needs the outer bound first
    // must sort them itself.
    Set bounds = iIfcFace.getBounds();
    if (bounds != null) {
      for (Iterator iterator = bounds.iterator(); iterator.hasNext(); ) {
        // A null element in the set throws NullPointerException here. The loop guards only against
        // the set itself being null.
        TLinIfcFaceBound faceBound = (TLinIfcFaceBound) iterator.next();
        faceBound.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFaceBasedSurfaceModel(TLinIfcFaceBasedSurfaceModel iIfcFaceBasedSurfaceModel) {
    visitIfcGeometricRepresentationItem(iIfcFaceBasedSurfaceModel);
    // Each connected face set is handed to its own accept, which continues the walk into its
    // faces. A face set shared with another model is visited again from there.
    Set fbsmfaces = iIfcFaceBasedSurfaceModel.getFbsmFaces();
    if (fbsmfaces != null) {
      for (Iterator iterator = fbsmfaces.iterator(); iterator.hasNext(); ) {
        TLinIfcConnectedFaceSet connectedFaceSet = (TLinIfcConnectedFaceSet) iterator.next();
        connectedFaceSet.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFaceBound(TLinIfcFaceBound iIfcFaceBound) {
    visitIfcTopologicalRepresentationItem(iIfcFaceBound);
    TLinIfcLoop bound = iIfcFaceBound.getBound();
    if (bound != null) {
      bound.accept(this);
    }
  }

  @Override
  public void visitIfcFaceOuterBound(TLinIfcFaceOuterBound iIfcFaceOuterBound) {
    visitIfcFaceBound(iIfcFaceOuterBound);
  }

  @Override
  public void visitIfcFaceSurface(TLinIfcFaceSurface iIfcFaceSurface) {
    // The face's bounds are visited before the underlying surface, because the supertype call
    // comes first.
    visitIfcFace(iIfcFaceSurface);
    ALinIfcSurface facesurface = iIfcFaceSurface.getFaceSurface();
    if (facesurface != null) {
      facesurface.accept(this);
    }
  }

  @Override
  public void visitIfcFacetedBrep(TLinIfcFacetedBrep iIfcFacetedBrep) {
    visitIfcManifoldSolidBrep(iIfcFacetedBrep);
  }

  @Override
  public void visitIfcFacetedBrepWithVoids(TLinIfcFacetedBrepWithVoids iIfcFacetedBrepWithVoids) {
    // The outer shell is covered by the supertype call. This method adds only the void shells.
    visitIfcManifoldSolidBrep(iIfcFacetedBrepWithVoids);
    Set voids = iIfcFacetedBrepWithVoids.getVoids();
    if (voids != null) {
      for (Iterator iterator = voids.iterator(); iterator.hasNext(); ) {
        // The cast fails with ClassCastException if the set holds anything other than closed
        // shells.
        TLinIfcClosedShell closedShell = (TLinIfcClosedShell) iterator.next();
        closedShell.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFailureConnectionCondition(TLinIfcFailureConnectionCondition iIfcFailureConnectionCondition) {
    visitIfcStructuralConnectionCondition(iIfcFailureConnectionCondition);
    // The six failure forces are each optional and visited independently, in X, Y, Z order for
    // tension and then for compression.
    TLinIfcForceMeasure tensionfailurex = iIfcFailureConnectionCondition.getTensionFailureX();
    if (tensionfailurex != null) {
      tensionfailurex.accept(this);
    }
    TLinIfcForceMeasure tensionfailurey = iIfcFailureConnectionCondition.getTensionFailureY();
    if (tensionfailurey != null) {
      tensionfailurey.accept(this);
    }
    TLinIfcForceMeasure tensionfailurez = iIfcFailureConnectionCondition.getTensionFailureZ();
    if (tensionfailurez != null) {
      tensionfailurez.accept(this);
    }
    TLinIfcForceMeasure compressionfailurex = iIfcFailureConnectionCondition.getCompressionFailureX();
    if (compressionfailurex != null) {
      compressionfailurex.accept(this);
    }
    TLinIfcForceMeasure compressionfailurey = iIfcFailureConnectionCondition.getCompressionFailureY();
    if (compressionfailurey != null) {
      compressionfailurey.accept(this);
    }
    TLinIfcForceMeasure compressionfailurez = iIfcFailureConnectionCondition.getCompressionFailureZ();
    if (compressionfailurez != null) {
      compressionfailurez.accept(this);
    }
  }

  @Override
  public void visitIfcFanType(TLinIfcFanType iIfcFanType) {
    visitIfcFlowMovingDeviceType(iIfcFanType);
  }

  @Override
  public void visitIfcFanTypeEnum(ELinIfcFanTypeEnum iIfcFanTypeEnum) {
  }

  @Override
  public void visitIfcFastener(TLinIfcFastener iIfcFastener) {
    visitIfcElementComponent(iIfcFastener);
  }

  @Override
  public void visitIfcFastenerType(TLinIfcFastenerType iIfcFastenerType) {
    visitIfcElementComponentType(iIfcFastenerType);
  }

  @Override
  public void visitIfcFeatureElement(ALinIfcFeatureElement iIfcFeatureElement) {
    visitIfcElement(iIfcFeatureElement);
  }

  @Override
  public void visitIfcFeatureElementAddition(ALinIfcFeatureElementAddition iIfcFeatureElementAddition) {
    visitIfcFeatureElement(iIfcFeatureElementAddition);
  }

  @Override
  public void visitIfcFeatureElementSubtraction(ALinIfcFeatureElementSubtraction iIfcFeatureElementSubtraction) {
    visitIfcFeatureElement(iIfcFeatureElementSubtraction);
  }

  @Override
  public void visitIfcFillAreaStyle(TLinIfcFillAreaStyle iIfcFillAreaStyle) {
    visitIfcPresentationStyle(iIfcFillAreaStyle);
    Set fillstyles = iIfcFillAreaStyle.getFillStyles();
    if (fillstyles != null) {
      for (Iterator iterator = fillstyles.iterator(); iterator.hasNext(); ) {
        // Fill style selects are visited through accept on each element, so the concrete type of
        // the value decides which visit method runs. visitIfcFillStyleSelect itself does nothing.
        ILinIfcFillStyleSelect fillstyleselect = (ILinIfcFillStyleSelect) iterator.next();
        fillstyleselect.accept(this);
      }
    }
  }

  @Override
  public void visitIfcFillAreaStyleHatching(TLinIfcFillAreaStyleHatching iIfcFillAreaStyleHatching) {
    visitIfcGeometricRepresentationItem(iIfcFillAreaStyleHatching);
    TLinIfcCurveStyle hatchlineappearance = iIfcFillAreaStyleHatching.getHatchLineAppearance();
    if (hatchlineappearance != null) {
      hatchlineappearance.accept(this);
    }
    // This is a select value, which is visited through its own accept rather than through a fixed
    // visit method.
    ILinIfcHatchLineDistanceSelect startofnexthatchline = iIfcFillAreaStyleHatching.getStartOfNextHatchLine();
    if (startofnexthatchline != null) {
      startofnexthatchline.accept(this);
    }
    TLinIfcCartesianPoint pointofreferencehatchline = iIfcFillAreaStyleHatching.getPointOfReferenceHatchLine();
    if (pointofreferencehatchline != null) {
      pointofreferencehatchline.accept(this);
    }
    TLinIfcCartesianPoint patternstart = iIfcFillAreaStyleHatching.getPatternStart();
    if (patternstart != null) {
      patternstart.accept(this);
    }
    TLinIfcPlaneAngleMeasure hatchlineangle = iIfcFillAreaStyleHatching.getHatchLineAngle();
    if (hatchlineangle != null) {
      hatchlineangle.accept(this);
    }
  }

  @Override
  public void visitIfcFillAreaStyleTiles(TLinIfcFillAreaStyleTiles iIfcFillAreaStyleTiles) {
    visitIfcGeometricRepresentationItem(iIfcFillAreaStyleTiles);
    TLinIfcOneDirectionRepeatFactor tilingpattern = iIfcFillAreaStyleTiles.getTilingPattern();
    if (tilingpattern != null) {
      tilingpattern.accept(this);
    }
    Set tiles = iIfcFillAreaStyleTiles.getTiles();
    if (tiles != null) {
      for (Iterator iterator = tiles.iterator(); iterator.hasNext(); ) {
        // The tile shapes are select values and are dispatched through accept on each one. The
        // empty visitIfcFillAreaStyleTileShapeSelect below is not where they arrive.
        ILinIfcFillAreaStyleTileShapeSelect fillareastyletileshapeselect = (ILinIfcFillAreaStyleTileShapeSelect) iterator.next();
        fillareastyletileshapeselect.accept(this);
      }
    }
    TLinIfcPositiveRatioMeasure tilingScale = iIfcFillAreaStyleTiles.getTilingScale();
    if (tilingScale != null) {
      tilingScale.accept(this);
    }
  }

  /**
   * The body is empty on purpose. Select-typed values reach their concrete visit method through
   * accept, so this override is a hook for subclasses only.
   */
  @Override
  public void visitIfcFillAreaStyleTileShapeSelect(ILinIfcFillAreaStyleTileShapeSelect iIfcFillAreaStyleTileShapeSelect) {
  }

  @Override
  public void visitIfcFillAreaStyleTileSymbolWithStyle(TLinIfcFillAreaStyleTileSymbolWithStyle iIfcFillAreaStyleTileSymbolWithStyle) {
    visitIfcGeometricRepresentationItem(iIfcFillAreaStyleTileSymbolWithStyle);
    TLinIfcAnnotationSymbolOccurrence symbol = iIfcFillAreaStyleTileSymbolWithStyle.getSymbol();
    if (symbol != null) {
      symbol.accept(this);
    }
  }

  /**
   * The body is empty for the same reason as the tile shape select above.
   */
  @Override
  public void visitIfcFillStyleSelect(ILinIfcFillStyleSelect iIfcFillStyleSelect) {
  }

  @Override
  public void visitIfcFilterType(TLinIfcFilterType iIfcFilterType) {
    visitIfcFlowTreatmentDeviceType(iIfcFilterType);
  }

  @Override
  public void visitIfcFilterTypeEnum(ELinIfcFilterTypeEnum iIfcFilterTypeEnum) {
  }

  @Override
  public void visitIfcFireSuppressionTerminalType(TLinIfcFireSuppressionTerminalType iIfcFireSuppressionTerminalType) {
    visitIfcFlowTerminalType(iIfcFireSuppressionTerminalType);
  }

  @Override
  public void visitIfcFireSuppressionTerminalTypeEnum(ELinIfcFireSuppressionTerminalTypeEnum iIfcFireSuppressionTerminalTypeEnum) {
  }

  @Override
  public void visitIfcFlowController(TLinIfcFlowController iIfcFlowController) {
    visitIfcDistributionFlowElement(iIfcFlowController);
  }

  @Override
  public void visitIfcFlowControllerType(ALinIfcFlowControllerType iIfcFlowControllerType) {
    visitIfcDistributionFlowElementType(iIfcFlowControllerType);
  }

  @Override
  public void visitIfcFlowDirectionEnum(ELinIfcFlowDirectionEnum iIfcFlowDirectionEnum) {
  }

  @Override
  public void visitIfcFlowFitting(TLinIfcFlowFitting iIfcFlowFitting) {
    visitIfcDistributionFlowElement(iIfcFlowFitting);
  }

  @Override
  public void visitIfcFlowFittingType(ALinIfcFlowFittingType iIfcFlowFittingType) {
    visitIfcDistributionFlowElementType(iIfcFlowFittingType);
  }

  @Override
  public void visitIfcFlowInstrumentType(TLinIfcFlowInstrumentType iIfcFlowInstrumentType) {
    visitIfcDistributionControlElementType(iIfcFlowInstrumentType);
  }

  @Override
  public void visitIfcFlowInstrumentTypeEnum(ELinIfcFlowInstrumentTypeEnum iIfcFlowInstrumentTypeEnum) {
  }

  @Override
  public void visitIfcFlowMeterType(TLinIfcFlowMeterType iIfcFlowMeterType) {
    visitIfcFlowControllerType(iIfcFlowMeterType);
  }

  @Override
  public void visitIfcFlowMeterTypeEnum(ELinIfcFlowMeterTypeEnum iIfcFlowMeterTypeEnum) {
  }

  @Override
  public void visitIfcFlowMovingDevice(TLinIfcFlowMovingDevice iIfcFlowMovingDevice) {
    visitIfcDistributionFlowElement(iIfcFlowMovingDevice);
  }

  @Override
  public void visitIfcFlowMovingDeviceType(ALinIfcFlowMovingDeviceType iIfcFlowMovingDeviceType) {
    visitIfcDistributionFlowElementType(iIfcFlowMovingDeviceType);
  }

  @Override
  public void visitIfcFlowSegment(TLinIfcFlowSegment iIfcFlowSegment) {
    visitIfcDistributionFlowElement(iIfcFlowSegment);
  }

  @Override
  public void visitIfcFlowSegmentType(ALinIfcFlowSegmentType iIfcFlowSegmentType) {
    visitIfcDistributionFlowElementType(iIfcFlowSegmentType);
  }

  @Override
  public void visitIfcFlowStorageDevice(TLinIfcFlowStorageDevice iIfcFlowStorageDevice) {
    visitIfcDistributionFlowElement(iIfcFlowStorageDevice);
  }

  @Override
  public void visitIfcFlowStorageDeviceType(ALinIfcFlowStorageDeviceType iIfcFlowStorageDeviceType) {
    visitIfcDistributionFlowElementType(iIfcFlowStorageDeviceType);
  }

  @Override
  public void visitIfcFlowTerminal(TLinIfcFlowTerminal iIfcFlowTerminal) {
    visitIfcDistributionFlowElement(iIfcFlowTerminal);
  }

  @Override
  public void visitIfcFlowTerminalType(ALinIfcFlowTerminalType iIfcFlowTerminalType) {
    visitIfcDistributionFlowElementType(iIfcFlowTerminalType);
  }

  @Override
  public void visitIfcFlowTreatmentDevice(TLinIfcFlowTreatmentDevice iIfcFlowTreatmentDevice) {
    visitIfcDistributionFlowElement(iIfcFlowTreatmentDevice);
  }

  @Override
  public void visitIfcFlowTreatmentDeviceType(ALinIfcFlowTreatmentDeviceType iIfcFlowTreatmentDeviceType) {
    visitIfcDistributionFlowElementType(iIfcFlowTreatmentDeviceType);
  }

  @Override
  public void visitIfcFluidFlowProperties(TLinIfcFluidFlowProperties iIfcFluidFlowProperties) {
    visitIfcPropertySetDefinition(iIfcFluidFlowProperties);
    // The single-value and time-series forms of each quantity are both visited when both are
    // present. Neither form suppresses the other.
    ALinIfcTimeSeries flowconditiontimeseries = iIfcFluidFlowProperties.getFlowConditionTimeSeries();
    if (flowconditiontimeseries != null) {
      flowconditiontimeseries.accept(this);
    }
    ALinIfcTimeSeries velocitytimeseries = iIfcFluidFlowProperties.getVelocityTimeSeries();
    if (velocitytimeseries != null) {
      velocitytimeseries.accept(this);
    }
    ALinIfcTimeSeries flowratetimeseries = iIfcFluidFlowProperties.getFlowrateTimeSeries();
    if (flowratetimeseries != null) {
      flowratetimeseries.accept(this);
    }
    // The fluid is a material, so visiting it can descend into its material properties. When the
    // same material is referenced elsewhere, it is walked again.
    TLinIfcMaterial fluid = iIfcFluidFlowProperties.getFluid();
    if (fluid != null) {
      fluid.accept(this);
    }
    ALinIfcTimeSeries pressuretimeseries = iIfcFluidFlowProperties.getPressureTimeSeries();
    if (pressuretimeseries != null) {
      pressuretimeseries.accept(this);
    }
    TLinIfcLabel userdefinedpropertysource = iIfcFluidFlowProperties.getUserDefinedPropertySource();
    if (userdefinedpropertysource != null) {
      userdefinedpropertysource.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure temperaturesinglevalue = iIfcFluidFlowProperties.getTemperatureSingleValue();
    if (temperaturesinglevalue != null) {
      temperaturesinglevalue.accept(this);
    }
    TLinIfcThermodynamicTemperatureMeasure wetbulbtemperaturesinglevalue = iIfcFluidFlowProperties.getWetBulbTemperatureSingleValue();
    if (wetbulbtemperaturesinglevalue != null) {
      wetbulbtemperaturesinglevalue.accept(this);
    }
    ALinIfcTimeSeries wetbulbtemperaturetimeseries = iIfcFluidFlowProperties.getWetBulbTemperatureTimeSeries();
    if (wetbulbtemperaturetimeseries != null) {
      wetbulbtemperaturetimeseries.accept(this);
    }
    ALinIfcTimeSeries temperaturetimeseries = iIfcFluidFlowProperties.getTemperatureTimeSeries();
    if (temperaturetimeseries != null) {
      temperaturetimeseries.accept(this);
    }
    // This is a derived-measure select, dispatched through its own accept.
    ILinIfcDerivedMeasureValue flowratesinglevalue = iIfcFluidFlowProperties.getFlowrateSingleValue();
    if (flowratesinglevalue != null) {
      flowratesinglevalue.accept(this);
    }
    TLinIfcPositiveRatioMeasure flowconditionsinglevalue = iIfcFluidFlowProperties.getFlowConditionSingleValue();
    if (flowconditionsinglevalue != null) {
      flowconditionsinglevalue.accept(this);
    }
    TLinIfcLinearVelocityMeasure velocitysinglevalue = iIfcFluidFlowProperties.getVelocitySingleValue();
    if (velocitysinglevalue != null) {
      velocitysinglevalue.accept(this);
    }
    TLinIfcPressureMeasure pressuresinglevalue = iIfcFluidFlowProperties.getPressureSingleValue();
    if (pressuresinglevalue != null) {
      pressuresinglevalue.accept(this);
    }
  }

  @Override
  public void visitIfcFontStyle(TLinIfcFontStyle iIfcFontStyle) {
  }

  @Override
  public void visitIfcFontVariant(TLinIfcFontVariant iIfcFontVariant) {
  }

  @Override
  public void visitIfcFontWeight(TLinIfcFontWeight iIfcFontWeight) {
  }

  @Override
  public void visitIfcFooting(TLinIfcFooting iIfcFooting) {
    visitIfcBuildingElement(iIfcFooting);
  }

  @Override
  public void visitIfcFootingTypeEnum(ELinIfcFootingTypeEnum iIfcFootingTypeEnum) {
  }

  @Override
  public void visitIfcForceMeasure(TLinIfcForceMeasure iIfcForceMeasure) {
  }

  @Override
  public void visitIfcFrequencyMeasure(TLinIfcFrequencyMeasure iIfcFrequencyMeasure) {
  }

  @Override
  public void visitIfcFuelProperties(TLinIfcFuelProperties iIfcFuelProperties) {
    // The supertype call handles the shared material-property attributes first. The fuel-specific
    // measures follow in the order written here.
    visitIfcMaterialProperties(iIfcFuelProperties);
    TLinIfcThermodynamicTemperatureMeasure combustiontemperature = iIfcFuelProperties.getCombustionTemperature();
    if (combustiontemperature != null) {
      combustiontemperature.accept(this);
    }
    TLinIfcPositiveRatioMeasure carboncontent = iIfcFuelProperties.getCarbonContent();
    if (carboncontent != null) {
      carboncontent.accept(this);
    }
    TLinIfcHeatingValueMeasure lowerheatingvalue = iIfcFuelProperties.getLowerHeatingValue();
    if (lowerheatingvalue != null) {
      lowerheatingvalue.accept(this);
    }
    TLinIfcHeatingValueMeasure higherheatingvalue = iIfcFuelProperties.getHigherHeatingValue();
    if (higherheatingvalue != null) {
      higherheatingvalue.accept(this);
    }
  }

  @Override
  public void visitIfcFurnishingElement(TLinIfcFurnishingElement iIfcFurnishingElement) {
    visitIfcElement(iIfcFurnishingElement);
  }

  @Override
  public void visitIfcFurnishingElementType(TLinIfcFurnishingElementType iIfcFurnishingElementType) {
    // This goes through the element type, so the ElementType label is visited for every furnishing
    // type as well.
    visitIfcElementType(iIfcFurnishingElementType);
  }

  @Override
  public void visitIfcFurnitureStandard(TLinIfcFurnitureStandard iIfcFurnitureStandard) {
    visitIfcControl(iIfcFurnitureStandard);
  }

  @Override
  public void visitIfcFurnitureType(TLinIfcFurnitureType iIfcFurnitureType) {
    visitIfcFurnishingElementType(iIfcFurnitureType);
  }

  @Override
  public void visitIfcGasTerminalType(TLinIfcGasTerminalType iIfcGasTerminalType) {
    visitIfcFlowTerminalType(iIfcGasTerminalType);
  }

  @Override
  public void visitIfcGasTerminalTypeEnum(ELinIfcGasTerminalTypeEnum iIfcGasTerminalTypeEnum) {
  }

  @Override
  public void visitIfcGeneralMaterialProperties(TLinIfcGeneralMaterialProperties iIfcGeneralMaterialProperties) {
    // Material properties come first, then the three optional scalar measures, each skipped when
    // null.
    visitIfcMaterialProperties(iIfcGeneralMaterialProperties);
    TLinIfcMolecularWeightMeasure molecularweight = iIfcGeneralMaterialProperties.getMolecularWeight();
    if (molecularweight != null) {
      molecularweight.accept(this);
    }
    TLinIfcNormalisedRatioMeasure porosity = iIfcGeneralMaterialProperties.getPorosity();
    if (porosity != null) {
      porosity.accept(this);
    }
    TLinIfcMassDensityMeasure massdensity = iIfcGeneralMaterialProperties.getMassDensity();
    if (massdensity != null) {
      massdensity.accept(this);
    }
  }

  /**
   * Visits the profile first as IfcProfileProperties and then visits each non-null attribute
   * declared here, in declaration order: weight, perimeter, plate thicknesses, cross section area.
   */
  public void visitIfcGeneralProfileProperties( TLinIfcGeneralProfileProperties aTLinIfcGeneralProfileProperties )
  {
    visitIfcProfileProperties( aTLinIfcGeneralProfileProperties );
    TLinIfcMassPerLengthMeasure physicalWeight = aTLinIfcGeneralProfileProperties.getPhysicalWeight();
    if ( physicalWeight != null )
    {
      physicalWeight.accept( this );
    }
    TLinIfcPositiveLengthMeasure perimeter = aTLinIfcGeneralProfileProperties.getPerimeter();
    if ( perimeter != null )
    {
      perimeter.accept( this );
    }
    TLinIfcPositiveLengthMeasure minimumPlateThickness = aTLinIfcGeneralProfileProperties.getMinimumPlateThickness();
    if ( minimumPlateThickness != null )
    {
      minimumPlateThickness.accept( this );
    }
    TLinIfcPositiveLengthMeasure maximumPlateThickness = aTLinIfcGeneralProfileProperties.getMaximumPlateThickness();
    if ( maximumPlateThickness != null )
    {
      maximumPlateThickness.accept( this );
    }
    TLinIfcAreaMeasure crossSectionArea = aTLinIfcGeneralProfileProperties.getCrossSectionArea();
    if ( crossSectionArea != null )
    {
      crossSectionArea.accept( this );
    }
  }

  /**
   * A curve set has no attributes of its own here, so it is visited only as a geometric set, which
   * also visits its elements.
   */
  public void visitIfcGeometricCurveSet( TLinIfcGeometricCurveSet aTLinIfcGeometricCurveSet )
  {
    visitIfcGeometricSet( aTLinIfcGeometricCurveSet );
  }

  /**
   * Enumerations and simple measure types hold no entity attributes, so their visit methods do
   * nothing; subclasses override them to act on the values.
   */
  public void visitIfcGeometricProjectionEnum( ELinIfcGeometricProjectionEnum aELinIfcGeometricProjectionEnum )
  {
  }

  public void visitIfcGeometricRepresentationContext( TLinIfcGeometricRepresentationContext aTLinIfcGeometricRepresentationContext )
  {
    visitIfcRepresentationContext( aTLinIfcGeometricRepresentationContext );
    TLinIfcDimensionCount coordinateSpaceDimension = aTLinIfcGeometricRepresentationContext.getCoordinateSpaceDimension();
    if ( coordinateSpaceDimension != null )
    {
      coordinateSpaceDimension.accept( this );
    }
    ILinIfcAxis2Placement worldCoordinateSystem = aTLinIfcGeometricRepresentationContext.getWorldCoordinateSystem();
    if ( worldCoordinateSystem != null )
    {
      worldCoordinateSystem.accept( this );
    }
    TLinIfcDirection trueNorth = aTLinIfcGeometricRepresentationContext.getTrueNorth();
    if ( trueNorth != null )
    {
      trueNorth.accept( this );
    }
  }

  public void visitIfcGeometricRepresentationItem( ALinIfcGeometricRepresentationItem aALinIfcGeometricRepresentationItem )
  {
    visitIfcRepresentationItem( aALinIfcGeometricRepresentationItem );
  }

  public void visitIfcGeometricRepresentationSubContext( TLinIfcGeometricRepresentationSubContext aTLinIfcGeometricRepresentationSubContext )
  {
    // Visiting the subcontext first visits it as a geometric representation context, so the
    // coordinate dimension, world coordinate system and true north are handled before the
    // attributes declared here.
    visitIfcGeometricRepresentationContext( aTLinIfcGeometricRepresentationSubContext );
    // The parent context is itself visited through accept, so a traversal from a subcontext also
    // walks the whole parent context, including its attributes; a visitor that reaches the parent
    // by another path as well will see it twice.
    TLinIfcGeometricRepresentationContext parentContext = aTLinIfcGeometricRepresentationSubContext.getParentContext();
    if ( parentContext != null )
    {
      parentContext.accept( this );
    }
    TLinIfcPositiveRatioMeasure targetScale = aTLinIfcGeometricRepresentationSubContext.getTargetScale();
    if ( targetScale != null )
    {
      targetScale.accept( this );
    }
    TLinIfcLabel userDefinedTargetView = aTLinIfcGeometricRepresentationSubContext.getUserDefinedTargetView();
    if ( userDefinedTargetView != null )
    {
      userDefinedTargetView.accept( this );
    }
  }

  /**
   * Elements come back as a Set, so they are visited in the set's iteration order, which need not
   * be the file order; an element is visited once per entry, never for a null set.
   */
  public void visitIfcGeometricSet( TLinIfcGeometricSet aTLinIfcGeometricSet )
  {
    visitIfcGeometricRepresentationItem( aTLinIfcGeometricSet );
    Set elements = aTLinIfcGeometricSet.getElements();
    if ( elements != null )
    {
      // Each element is cast to ILinIfcGeometricSetSelect; an element of another type ends the
      // traversal with a ClassCastException.
      for ( final Iterator it = elements.iterator(); it.hasNext(); )
      {
        ( (ILinIfcGeometricSetSelect) it.next() ).accept( this );
      }
    }
  }

  public void visitIfcGeometricSetSelect( ILinIfcGeometricSetSelect aILinIfcGeometricSetSelect )
  {
  }

  public void visitIfcGloballyUniqueId( TLinIfcGloballyUniqueId aTLinIfcGloballyUniqueId )
  {
  }

  public void visitIfcGlobalOrLocalEnum( ELinIfcGlobalOrLocalEnum aELinIfcGlobalOrLocalEnum )
  {
  }

  /**
   * The U, V and W axis lists are visited one after another in that order, each in list order,
   * after the grid has been visited as a product.
   */
  public void visitIfcGrid( TLinIfcGrid aTLinIfcGrid )
  {
    visitIfcProduct( aTLinIfcGrid );
    List uAxes = aTLinIfcGrid.getUAxes();
    // A null axis list is skipped; an empty list visits nothing.
    if ( uAxes != null )
    {
      for ( final Iterator it = uAxes.iterator(); it.hasNext(); )
      {
        ( (TLinIfcGridAxis) it.next() ).accept( this );
      }
    }
    List vAxes = aTLinIfcGrid.getVAxes();
    if ( vAxes != null )
    {
      for ( final Iterator it = vAxes.iterator(); it.hasNext(); )
      {
        ( (TLinIfcGridAxis) it.next() ).accept( this );
      }
    }
    List wAxes = aTLinIfcGrid.getWAxes();
    if ( wAxes != null )
    {
      for ( final Iterator it = wAxes.iterator(); it.hasNext(); )
      {
        ( (TLinIfcGridAxis) it.next() ).accept( this );
      }
    }
  }

  /**
   * A grid axis has no supertype visit here, so only its tag, curve and sense flag are visited.
   */
  public void visitIfcGridAxis( TLinIfcGridAxis aTLinIfcGridAxis )
  {
    TLinIfcLabel axisTag = aTLinIfcGridAxis.getAxisTag();
    if ( axisTag != null )
    {
      axisTag.accept( this );
    }
    ALinIfcCurve axisCurve = aTLinIfcGridAxis.getAxisCurve();
    if ( axisCurve != null )
    {
      axisCurve.accept( this );
    }
    TLinIfcBoolean sameSense = aTLinIfcGridAxis.getSameSense();
    if ( sameSense != null )
    {
      sameSense.accept( this );
    }
  }

  /**
   * Both the location and the reference direction are virtual grid intersections and are visited
   * through accept, so a visitor sees them in that order after the object placement itself.
   */
  public void visitIfcGridPlacement( TLinIfcGridPlacement aTLinIfcGridPlacement )
  {
    visitIfcObjectPlacement( aTLinIfcGridPlacement );
    TLinIfcVirtualGridIntersection placementLocation = aTLinIfcGridPlacement.getPlacementLocation();
    if ( placementLocation != null )
    {
      placementLocation.accept( this );
    }
    TLinIfcVirtualGridIntersection placementRefDirection = aTLinIfcGridPlacement.getPlacementRefDirection();
    if ( placementRefDirection != null )
    {
      placementRefDirection.accept( this );
    }
  }

  public void visitIfcGroup( TLinIfcGroup aTLinIfcGroup )
  {
    visitIfcObject( aTLinIfcGroup );
  }

  public void visitIfcHalfSpaceSolid( TLinIfcHalfSpaceSolid aTLinIfcHalfSpaceSolid )
  {
    visitIfcGeometricRepresentationItem( aTLinIfcHalfSpaceSolid );
    ALinIfcSurface baseSurface = aTLinIfcHalfSpaceSolid.getBaseSurface();
    if ( baseSurface != null )
    {
      baseSurface.accept( this );
    }
  }

  public void visitIfcHatchLineDistanceSelect( ILinIfcHatchLineDistanceSelect aILinIfcHatchLineDistanceSelect )
  {
  }

  public void visitIfcHeatExchangerType( TLinIfcHeatExchangerType aTLinIfcHeatExchangerType )
  {
    visitIfcEnergyConversionDeviceType( aTLinIfcHeatExchangerType );
  }

  public void visitIfcHeatExchangerTypeEnum( ELinIfcHeatExchangerTypeEnum aELinIfcHeatExchangerTypeEnum )
  {
  }

  public void visitIfcHeatFluxDensityMeasure( TLinIfcHeatFluxDensityMeasure aTLinIfcHeatFluxDensityMeasure )
  {
  }

  public void visitIfcHeatingValueMeasure( TLinIfcHeatingValueMeasure aTLinIfcHeatingValueMeasure )
  {
  }

  public void visitIfcHourInDay( TLinIfcHourInDay aTLinIfcHourInDay )
  {
  }

  public void visitIfcHumidifierType( TLinIfcHumidifierType aTLinIfcHumidifierType )
  {
    visitIfcEnergyConversionDeviceType( aTLinIfcHumidifierType );
  }

  public void visitIfcHumidifierTypeEnum( ELinIfcHumidifierTypeEnum aELinIfcHumidifierTypeEnum )
  {
  }

  public void visitIfcHygroscopicMaterialProperties( TLinIfcHygroscopicMaterialProperties aTLinIfcHygroscopicMaterialProperties )
  {
    visitIfcMaterialProperties( aTLinIfcHygroscopicMaterialProperties );
    TLinIfcPositiveRatioMeasure upperVaporResistanceFactor = aTLinIfcHygroscopicMaterialProperties.getUpperVaporResistanceFactor();
    if ( upperVaporResistanceFactor != null )
    {
      upperVaporResistanceFactor.accept( this );
    }
    TLinIfcPositiveRatioMeasure lowerVaporResistanceFactor = aTLinIfcHygroscopicMaterialProperties.getLowerVaporResistanceFactor();
    if ( lowerVaporResistanceFactor != null )
    {
      lowerVaporResistanceFactor.accept( this );
    }
    TLinIfcIsothermalMoistureCapacityMeasure isothermalMoistureCapacity = aTLinIfcHygroscopicMaterialProperties.getIsothermalMoistureCapacity();
    if ( isothermalMoistureCapacity != null )
    {
      isothermalMoistureCapacity.accept( this );
    }
    TLinIfcVaporPermeabilityMeasure vaporPermeability = aTLinIfcHygroscopicMaterialProperties.getVaporPermeability();
    if ( vaporPermeability != null )
    {
      vaporPermeability.accept( this );
    }
    TLinIfcMoistureDiffusivityMeasure moistureDiffusivity = aTLinIfcHygroscopicMaterialProperties.getMoistureDiffusivity();
    if ( moistureDiffusivity != null )
    {
      moistureDiffusivity.accept( this );
    }
  }

  public void visitIfcIdentifier( TLinIfcIdentifier aTLinIfcIdentifier )
  {
  }

  public void visitIfcIlluminanceMeasure( TLinIfcIlluminanceMeasure aTLinIfcIlluminanceMeasure )
  {
  }

  public void visitIfcImageTexture( TLinIfcImageTexture aTLinIfcImageTexture )
  {
    visitIfcSurfaceTexture( aTLinIfcImageTexture );
    TLinIfcIdentifier urlReference = aTLinIfcImageTexture.getUrlReference();
    if ( urlReference != null )
    {
      urlReference.accept( this );
    }
  }

  public void visitIfcInductanceMeasure( TLinIfcInductanceMeasure aTLinIfcInductanceMeasure )
  {
  }

  public void visitIfcInteger( TLinIfcInteger aTLinIfcInteger )
  {
  }

  public void visitIfcIntegerCountRateMeasure( TLinIfcIntegerCountRateMeasure aTLinIfcIntegerCountRateMeasure )
  {
  }

  public void visitIfcInternalOrExternalEnum( ELinIfcInternalOrExternalEnum aELinIfcInternalOrExternalEnum )
  {
  }

  /**
   * An inventory is visited first as a group, and through it as an object, before its own
   * attributes.
   */
  public void visitIfcInventory( TLinIfcInventory aTLinIfcInventory )
  {
    visitIfcGroup( aTLinIfcInventory );
    ILinIfcActorSelect jurisdiction = aTLinIfcInventory.getJurisdiction();
    if ( jurisdiction != null )
    {
      jurisdiction.accept( this );
    }
    // Responsible persons come from a Set, so their visiting order follows the set's iteration
    // order.
    Set responsiblePersons = aTLinIfcInventory.getResponsiblePersons();
    if ( responsiblePersons != null )
    {
      // Each entry is cast to TLinIfcPerson; an entry of another type aborts the visit with a
      // ClassCastException.
      for ( final Iterator it = responsiblePersons.iterator(); it.hasNext(); )
      {
        ( (TLinIfcPerson) it.next() ).accept( this );
      }
    }
    TLinIfcCalendarDate lastUpdateDate = aTLinIfcInventory.getLastUpdateDate();
    if ( lastUpdateDate != null )
    {
      lastUpdateDate.accept( this );
    }
    TLinIfcCostValue currentValue = aTLinIfcInventory.getCurrentValue();
    if ( currentValue != null )
    {
      currentValue.accept( this );
    }
    TLinIfcCostValue originalValue = aTLinIfcInventory.getOriginalValue();
    if ( originalValue != null )
    {
      originalValue.accept( this );
    }
  }

  public void visitIfcInventoryTypeEnum( ELinIfcInventoryTypeEnum aELinIfcInventoryTypeEnum )
  {
  }

  public void visitIfcIonConcentrationMeasure( TLinIfcIonConcentrationMeasure aTLinIfcIonConcentrationMeasure )
  {
  }

  /**
   * The values list is visited in list order after the time series supertype, so a visitor sees
   * entries in the order the list keeps them.
   */
  public void visitIfcIrregularTimeSeries( TLinIfcIrregularTimeSeries aTLinIfcIrregularTimeSeries )
  {
    visitIfcTimeSeries( aTLinIfcIrregularTimeSeries );
    List values = aTLinIfcIrregularTimeSeries.getValues();
    if ( values != null )
    {
      for ( final Iterator it = values.iterator(); it.hasNext(); )
      {
        ( (TLinIfcIrregularTimeSeriesValue) it.next() ).accept( this );
      }
    }
  }

  /**
   * The time stamp is visited before the list of values it belongs to.
   */
  public void visitIfcIrregularTimeSeriesValue( TLinIfcIrregularTimeSeriesValue aTLinIfcIrregularTimeSeriesValue )
  {
    ILinIfcDateTimeSelect timeStamp = aTLinIfcIrregularTimeSeriesValue.getTimeStamp();
    if ( timeStamp != null )
    {
      timeStamp.accept( this );
    }
    List listValues = aTLinIfcIrregularTimeSeriesValue.getListValues();
    if ( listValues != null )
    {
      // Each entry is cast to ILinIfcValue; a null entry inside the list is not skipped and makes
      // accept fail with a NullPointerException.
      for ( final Iterator it = listValues.iterator(); it.hasNext(); )
      {
        ( (ILinIfcValue) it.next() ).accept( this );
      }
    }
  }

  /**
   * The five dimensions are visited after the parameterized profile supertype, in the order width,
   * depth, web, flange, fillet.
   */
  public void visitIfcIShapeProfileDef( TLinIfcIShapeProfileDef aTLinIfcIShapeProfileDef )
  {
    visitIfcParameterizedProfileDef( aTLinIfcIShapeProfileDef );
    TLinIfcPositiveLengthMeasure overallWidth = aTLinIfcIShapeProfileDef.getOverallWidth();
    if ( overallWidth != null )
    {
      overallWidth.accept( this );
    }
    TLinIfcPositiveLengthMeasure overallDepth = aTLinIfcIShapeProfileDef.getOverallDepth();
    if ( overallDepth != null )
    {
      overallDepth.accept( this );
    }
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcIShapeProfileDef.getWebThickness();
    if ( webThickness != null )
    {
      webThickness.accept( this );
    }
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcIShapeProfileDef.getFlangeThickness();
    if ( flangeThickness != null )
    {
      flangeThickness.accept( this );
    }
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcIShapeProfileDef.getFilletRadius();
    if ( filletRadius != null )
    {
      filletRadius.accept( this );
    }
  }

  public void visitIfcIsothermalMoistureCapacityMeasure( TLinIfcIsothermalMoistureCapacityMeasure aTLinIfcIsothermalMoistureCapacityMeasure )
  {
  }

  public void visitIfcJunctionBoxType( TLinIfcJunctionBoxType aTLinIfcJunctionBoxType )
  {
    visitIfcFlowFittingType( aTLinIfcJunctionBoxType );
  }

  public void visitIfcJunctionBoxTypeEnum( ELinIfcJunctionBoxTypeEnum aELinIfcJunctionBoxTypeEnum )
  {
  }

  public void visitIfcKinematicViscosityMeasure( TLinIfcKinematicViscosityMeasure aTLinIfcKinematicViscosityMeasure )
  {
  }

  public void visitIfcLabel( TLinIfcLabel aTLinIfcLabel )
  {
  }

  public void visitIfcLaborResource( TLinIfcLaborResource aTLinIfcLaborResource )
  {
    visitIfcConstructionResource( aTLinIfcLaborResource );
    TLinIfcText skillSet = aTLinIfcLaborResource.getSkillSet();
    if ( skillSet != null )
    {
      skillSet.accept( this );
    }
  }

  public void visitIfcLampType( TLinIfcLampType aTLinIfcLampType )
  {
    visitIfcFlowTerminalType( aTLinIfcLampType );
  }

  public void visitIfcLampTypeEnum( ELinIfcLampTypeEnum aELinIfcLampTypeEnum )
  {
  }

  public void visitIfcLayeredItem( ILinIfcLayeredItem aILinIfcLayeredItem )
  {
  }

  public void visitIfcLayerSetDirectionEnum( ELinIfcLayerSetDirectionEnum aELinIfcLayerSetDirectionEnum )
  {
  }

  public void visitIfcLengthMeasure( TLinIfcLengthMeasure aTLinIfcLengthMeasure )
  {
  }

  /**
   * Library information has no supertype visit here; it visits name, version, publisher, date and
   * then each library reference.
   */
  public void visitIfcLibraryInformation( TLinIfcLibraryInformation aTLinIfcLibraryInformation )
  {
    TLinIfcLabel name = aTLinIfcLibraryInformation.getName();
    if ( name != null )
    {
      name.accept( this );
    }
    TLinIfcLabel version = aTLinIfcLibraryInformation.getVersion();
    if ( version != null )
    {
      version.accept( this );
    }
    TLinIfcOrganization publisher = aTLinIfcLibraryInformation.getPublisher();
    if ( publisher != null )
    {
      publisher.accept( this );
    }
    TLinIfcCalendarDate versionDate = aTLinIfcLibraryInformation.getVersionDate();
    if ( versionDate != null )
    {
      versionDate.accept( this );
    }
    // References come from a Set, so their visiting order is the set's iteration order.
    Set libraryReference = aTLinIfcLibraryInformation.getLibraryReference();
    if ( libraryReference != null )
    {
      for ( final Iterator it = libraryReference.iterator(); it.hasNext(); )
      {
        ( (TLinIfcLibraryReference) it.next() ).accept( this );
      }
    }
  }

  public void visitIfcLibraryReference( TLinIfcLibraryReference aTLinIfcLibraryReference )
  {
    visitIfcExternalReference( aTLinIfcLibraryReference );
  }

  public void visitIfcLibrarySelect( ILinIfcLibrarySelect aILinIfcLibrarySelect )
  {
  }

  public void visitIfcLightDistributionCurveEnum( ELinIfcLightDistributionCurveEnum aELinIfcLightDistributionCurveEnum )
  {
  }

  /**
   * The main plane angle is visited before the two lists, and all secondary angles are visited
   * before any luminous intensity, so pairs of angle and intensity are not interleaved.
   */
  public void visitIfcLightDistributionData( TLinIfcLightDistributionData aTLinIfcLightDistributionData )
  {
    TLinIfcPlaneAngleMeasure mainPlaneAngle = aTLinIfcLightDistributionData.getMainPlaneAngle();
    if ( mainPlaneAngle != null )
    {
      mainPlaneAngle.accept( this );
    }
    List secondaryPlaneAngle = aTLinIfcLightDistributionData.getSecondaryPlaneAngle();
    if ( secondaryPlaneAngle != null )
    {
      for ( final Iterator it = secondaryPlaneAngle.iterator(); it.hasNext(); )
      {
        ( (TLinIfcPlaneAngleMeasure) it.next() ).accept( this );
      }
    }
    List luminousIntensity = aTLinIfcLightDistributionData.getLuminousIntensity();
    if ( luminousIntensity != null )
    {
      for ( final Iterator it = luminousIntensity.iterator(); it.hasNext(); )
      {
        ( (TLinIfcLuminousIntensityDistributionMeasure) it.next() ).accept( this );
      }
    }
  }

  public void visitIfcLightDistributionDataSourceSelect( ILinIfcLightDistributionDataSourceSelect aILinIfcLightDistributionDataSourceSelect )
  {
  }

  public void visitIfcLightEmissionSourceEnum( ELinIfcLightEmissionSourceEnum aELinIfcLightEmissionSourceEnum )
  {
  }

  public void visitIfcLightFixtureType( TLinIfcLightFixtureType aTLinIfcLightFixtureType )
  {
    visitIfcFlowTerminalType( aTLinIfcLightFixtureType );
  }

  public void visitIfcLightFixtureTypeEnum( ELinIfcLightFixtureTypeEnum aELinIfcLightFixtureTypeEnum )
  {
  }

  /**
   * Distribution data entries are visited in list order; there is no supertype visit for this
   * entity.
   */
  public void visitIfcLightIntensityDistribution( TLinIfcLightIntensityDistribution aTLinIfcLightIntensityDistribution )
  {
    List distributionData = aTLinIfcLightIntensityDistribution.getDistributionData();
    if ( distributionData != null )
    {
      for ( final Iterator it = distributionData.iterator(); it.hasNext(); )
      {
        ( (TLinIfcLightDistributionData) it.next() ).accept( this );
      }
    }
  }

  /**
   * Shared by every light source kind: subclasses call this first, so name, colour and both
   * intensities are always visited before a subclass's own attributes.
   */
  public void visitIfcLightSource( ALinIfcLightSource aALinIfcLightSource )
  {
    visitIfcGeometricRepresentationItem( aALinIfcLightSource );
    TLinIfcLabel name = aALinIfcLightSource.getName();
    if ( name != null )
    {
      name.accept( this );
    }
    TLinIfcColourRgb lightColour = aALinIfcLightSource.getLightColour();
    if ( lightColour != null )
    {
      lightColour.accept( this );
    }
    TLinIfcNormalisedRatioMeasure ambientIntensity = aALinIfcLightSource.getAmbientIntensity();
    if ( ambientIntensity != null )
    {
      ambientIntensity.accept( this );
    }
    TLinIfcNormalisedRatioMeasure intensity = aALinIfcLightSource.getIntensity();
    if ( intensity != null )
    {
      intensity.accept( this );
    }
  }

  public void visitIfcLightSourceAmbient( TLinIfcLightSourceAmbient aTLinIfcLightSourceAmbient )
  {
    visitIfcLightSource( aTLinIfcLightSourceAmbient );
  }

  public void visitIfcLightSourceDirectional( TLinIfcLightSourceDirectional aTLinIfcLightSourceDirectional )
  {
    visitIfcLightSource( aTLinIfcLightSourceDirectional );
    TLinIfcDirection orientation = aTLinIfcLightSourceDirectional.getOrientation();
    if ( orientation != null )
    {
      orientation.accept( this );
    }
  }

  /**
   * The distribution data source is visited through its select type, so its accept decides which
   * visit method runs.
   */
  public void visitIfcLightSourceGoniometric( TLinIfcLightSourceGoniometric aTLinIfcLightSourceGoniometric )
  {
    visitIfcLightSource( aTLinIfcLightSourceGoniometric );
    TLinIfcAxis2Placement3D position = aTLinIfcLightSourceGoniometric.getPosition();
    if ( position != null )
    {
      position.accept( this );
    }
    TLinIfcColourRgb colourAppearance = aTLinIfcLightSourceGoniometric.getColourAppearance();
    if ( colourAppearance != null )
    {
      colourAppearance.accept( this );
    }
    TLinIfcThermodynamicTemperatureMeasure colourTemperature = aTLinIfcLightSourceGoniometric.getColourTemperature();
    if ( colourTemperature != null )
    {
      colourTemperature.accept( this );
    }
    TLinIfcLuminousFluxMeasure luminousFlux = aTLinIfcLightSourceGoniometric.getLuminousFlux();
    if ( luminousFlux != null )
    {
      luminousFlux.accept( this );
    }
    ILinIfcLightDistributionDataSourceSelect lightDistributionDataSource = aTLinIfcLightSourceGoniometric.getLightDistributionDataSource();
    if ( lightDistributionDataSource != null )
    {
      lightDistributionDataSource.accept( this );
    }
  }

  public void visitIfcLightSourcePositional( TLinIfcLightSourcePositional aTLinIfcLightSourcePositional )
  {
    visitIfcLightSource( aTLinIfcLightSourcePositional );
    TLinIfcCartesianPoint position = aTLinIfcLightSourcePositional.getPosition();
    if ( position != null )
    {
      position.accept( this );
    }
    TLinIfcPositiveLengthMeasure radius = aTLinIfcLightSourcePositional.getRadius();
    if ( radius != null )
    {
      radius.accept( this );
    }
    TLinIfcReal constantAttenuation = aTLinIfcLightSourcePositional.getConstantAttenuation();
    if ( constantAttenuation != null )
    {
      constantAttenuation.accept( this );
    }
    TLinIfcReal distanceAttenuation = aTLinIfcLightSourcePositional.getDistanceAttenuation();
    if ( distanceAttenuation != null )
    {
      distanceAttenuation.accept( this );
    }
    TLinIfcReal quadricAttenuation = aTLinIfcLightSourcePositional.getQuadricAttenuation();
    if ( quadricAttenuation != null )
    {
      quadricAttenuation.accept( this );
    }
  }

  /**
   * A spot light is visited first as a positional light, so position, radius and the three
   * attenuation values come before orientation and the angles declared here.
   */
  public void visitIfcLightSourceSpot( TLinIfcLightSourceSpot aTLinIfcLightSourceSpot )
  {
    visitIfcLightSourcePositional( aTLinIfcLightSourceSpot );
    TLinIfcDirection orientation = aTLinIfcLightSourceSpot.getOrientation();
    if ( orientation != null )
    {
      orientation.accept( this );
    }
    TLinIfcReal concentrationExponent = aTLinIfcLightSourceSpot.getConcentrationExponent();
    if ( concentrationExponent != null )
    {
      concentrationExponent.accept( this );
    }
    TLinIfcPositivePlaneAngleMeasure spreadAngle = aTLinIfcLightSourceSpot.getSpreadAngle();
    if ( spreadAngle != null )
    {
      spreadAngle.accept( this );
    }
    TLinIfcPositivePlaneAngleMeasure beamWidthAngle = aTLinIfcLightSourceSpot.getBeamWidthAngle();
    if ( beamWidthAngle != null )
    {
      beamWidthAngle.accept( this );
    }
  }

  /**
   * The point is visited before the direction vector.
   */
  public void visitIfcLine( TLinIfcLine aTLinIfcLine )
  {
    visitIfcCurve( aTLinIfcLine );
    TLinIfcCartesianPoint pnt = aTLinIfcLine.getPnt();
    if ( pnt != null )
    {
      pnt.accept( this );
    }
    TLinIfcVector dir = aTLinIfcLine.getDir();
    if ( dir != null )
    {
      dir.accept( this );
    }
  }

  public void visitIfcLinearDimension( TLinIfcLinearDimension aTLinIfcLinearDimension )
  {
    visitIfcDimensionCurveDirectedCallout( aTLinIfcLinearDimension );
  }

  public void visitIfcLinearForceMeasure( TLinIfcLinearForceMeasure aTLinIfcLinearForceMeasure )
  {
  }

  public void visitIfcLinearMomentMeasure( TLinIfcLinearMomentMeasure aTLinIfcLinearMomentMeasure )
  {
  }

  public void visitIfcLinearStiffnessMeasure( TLinIfcLinearStiffnessMeasure aTLinIfcLinearStiffnessMeasure )
  {
  }

  public void visitIfcLinearVelocityMeasure( TLinIfcLinearVelocityMeasure aTLinIfcLinearVelocityMeasure )
  {
  }

  public void visitIfcLoadGroupTypeEnum( ELinIfcLoadGroupTypeEnum aELinIfcLoadGroupTypeEnum )
  {
  }

  /**
   * The placement this one is relative to is visited through accept, so a chain of local
   * placements is followed all the way up before the relative placement of this one is visited.
   */
  public void visitIfcLocalPlacement( TLinIfcLocalPlacement aTLinIfcLocalPlacement )
  {
    visitIfcObjectPlacement( aTLinIfcLocalPlacement );
    ALinIfcObjectPlacement placementRelTo = aTLinIfcLocalPlacement.getPlacementRelTo();
    // A null reference placement ends the chain here; a cyclic chain of placements would never
    // end.
    if ( placementRelTo != null )
    {
      placementRelTo.accept( this );
    }
    ILinIfcAxis2Placement relativePlacement = aTLinIfcLocalPlacement.getRelativePlacement();
    if ( relativePlacement != null )
    {
      relativePlacement.accept( this );
    }
  }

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

  public void visitIfcOrganizationRelationship( TLinIfcOrganizationRelationship member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
    TLinIfcOrganization relatingOrganization = member.getRelatingOrganization();
    if ( relatingOrganization != null ) {
      relatingOrganization.accept( this );
    }
    // Set iteration order is not defined, so the related organizations may be reached in any
    // order; callers must not depend on it, unlike the List attributes elsewhere, which keep their
    // stored order.
    Set relatedOrganizations = member.getRelatedOrganizations();
    if ( relatedOrganizations != null ) {
      for (java.util.Iterator it = relatedOrganizations.iterator(); it.hasNext();) {
        // The raw collection is cast per element, so an element of any other type fails here with
        // a ClassCastException, and a null element fails on accept with a NullPointerException;
        // only the collection itself is checked for null.
        TLinIfcOrganization val = (TLinIfcOrganization)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * Select types, enumerations and simple measure values are leaves: their visit methods do
   * nothing, so the walk stops at them unless a subclass overrides the method.
   */
  public void visitIfcOrientationSelect( ILinIfcOrientationSelect member ) {
  }

  public void visitIfcOrientedEdge( TLinIfcOrientedEdge member ) {
    // The supertype's attributes are always visited before the subtype's own, and every
    // specialised visit method keeps that order; an override that leaves out this call also leaves
    // out every inherited attribute of the entity.
    this.visitIfcEdge( member );
    // The edge element is itself an edge, so with nested oriented edges this call recurses into
    // visitIfcOrientedEdge again through accept.
    TLinIfcEdge edgeElement = member.getEdgeElement();
    if ( edgeElement != null ) {
      edgeElement.accept( this );
    }
  }

  public void visitIfcOutletType( TLinIfcOutletType member ) {
    this.visitIfcFlowTerminalType( member );
  }

  public void visitIfcOutletTypeEnum( ELinIfcOutletTypeEnum member ) {
  }

  /**
   * Both user attributes lead into person-and-organization, and from there into persons,
   * organizations and their addresses, so a single owner history can bring in a large subtree.
   */
  public void visitIfcOwnerHistory( TLinIfcOwnerHistory member ) {
    TLinIfcPersonAndOrganization owningUser = member.getOwningUser();
    if ( owningUser != null ) {
      owningUser.accept( this );
    }
    TLinIfcApplication owningApplication = member.getOwningApplication();
    if ( owningApplication != null ) {
      owningApplication.accept( this );
    }
    TLinIfcTimeStamp lastModifiedDate = member.getLastModifiedDate();
    if ( lastModifiedDate != null ) {
      lastModifiedDate.accept( this );
    }
    TLinIfcPersonAndOrganization lastModifyingUser = member.getLastModifyingUser();
    if ( lastModifyingUser != null ) {
      lastModifyingUser.accept( this );
    }
    TLinIfcApplication lastModifyingApplication = member.getLastModifyingApplication();
    if ( lastModifyingApplication != null ) {
      lastModifyingApplication.accept( this );
    }
    TLinIfcTimeStamp creationDate = member.getCreationDate();
    if ( creationDate != null ) {
      creationDate.accept( this );
    }
  }

  /**
   * The parameterized profile's own position placement is visited after the inherited profile
   * name.
   */
  public void visitIfcParameterizedProfileDef( ALinIfcParameterizedProfileDef member ) {
    this.visitIfcProfileDef( member );
    TLinIfcAxis2Placement2D position = member.getPosition();
    if ( position != null ) {
      position.accept( this );
    }
  }

  public void visitIfcParameterValue( TLinIfcParameterValue member ) {
  }

  public void visitIfcPath( TLinIfcPath member ) {
    this.visitIfcTopologicalRepresentationItem( member );
    // Edges are visited in list order, which is the order of the path.
    List edgeList = member.getEdgeList();
    if ( edgeList != null ) {
      for (java.util.Iterator it = edgeList.iterator(); it.hasNext();) {
        TLinIfcOrientedEdge val = (TLinIfcOrientedEdge)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPerformanceHistory( TLinIfcPerformanceHistory member ) {
    this.visitIfcControl( member );
    TLinIfcLabel lifeCyclePhase = member.getLifeCyclePhase();
    if ( lifeCyclePhase != null ) {
      lifeCyclePhase.accept( this );
    }
  }

  public void visitIfcPermeableCoveringOperationEnum( ELinIfcPermeableCoveringOperationEnum member ) {
  }

  public void visitIfcPermeableCoveringProperties( TLinIfcPermeableCoveringProperties member ) {
    this.visitIfcPropertySetDefinition( member );
    TLinIfcPositiveLengthMeasure frameDepth = member.getFrameDepth();
    if ( frameDepth != null ) {
      frameDepth.accept( this );
    }
    TLinIfcPositiveLengthMeasure frameThickness = member.getFrameThickness();
    if ( frameThickness != null ) {
      frameThickness.accept( this );
    }
    TLinIfcShapeAspect shapeAspectStyle = member.getShapeAspectStyle();
    if ( shapeAspectStyle != null ) {
      shapeAspectStyle.accept( this );
    }
  }

  public void visitIfcPermit( TLinIfcPermit member ) {
    this.visitIfcControl( member );
    TLinIfcIdentifier permitID = member.getPermitID();
    if ( permitID != null ) {
      permitID.accept( this );
    }
  }

  public void visitIfcPerson( TLinIfcPerson member ) {
    TLinIfcIdentifier id = member.getId();
    if ( id != null ) {
      id.accept( this );
    }
    TLinIfcLabel familyName = member.getFamilyName();
    if ( familyName != null ) {
      familyName.accept( this );
    }
    TLinIfcLabel givenName = member.getGivenName();
    if ( givenName != null ) {
      givenName.accept( this );
    }
    // The name lists, roles and addresses are each walked in their stored order once the scalar
    // name attributes are done; an empty list simply visits nothing.
    List middleNames = member.getMiddleNames();
    if ( middleNames != null ) {
      for (java.util.Iterator it = middleNames.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    List prefixTitles = member.getPrefixTitles();
    if ( prefixTitles != null ) {
      for (java.util.Iterator it = prefixTitles.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    List suffixTitles = member.getSuffixTitles();
    if ( suffixTitles != null ) {
      for (java.util.Iterator it = suffixTitles.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    List roles = member.getRoles();
    if ( roles != null ) {
      for (java.util.Iterator it = roles.iterator(); it.hasNext();) {
        TLinIfcActorRole val = (TLinIfcActorRole)it.next();
        val.accept( this );
      }
    }
    List addresses = member.getAddresses();
    if ( addresses != null ) {
      for (java.util.Iterator it = addresses.iterator(); it.hasNext();) {
        ALinIfcAddress val = (ALinIfcAddress)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * The person and the organization are each visited in full here, including the roles and
   * addresses they hold, and then the roles of this pair are visited as well.
   */
  public void visitIfcPersonAndOrganization( TLinIfcPersonAndOrganization member ) {
    TLinIfcPerson thePerson = member.getThePerson();
    if ( thePerson != null ) {
      thePerson.accept( this );
    }
    TLinIfcOrganization theOrganization = member.getTheOrganization();
    if ( theOrganization != null ) {
      theOrganization.accept( this );
    }
    List roles = member.getRoles();
    if ( roles != null ) {
      for (java.util.Iterator it = roles.iterator(); it.hasNext();) {
        TLinIfcActorRole val = (TLinIfcActorRole)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPHMeasure( TLinIfcPHMeasure member ) {
  }

  /**
   * The nested quantities are visited before discrimination, quality and usage; a complex quantity
   * that contains itself, directly or through others, would recurse endlessly.
   */
  public void visitIfcPhysicalComplexQuantity( TLinIfcPhysicalComplexQuantity member ) {
    this.visitIfcPhysicalQuantity( member );
    Set hasQuantities = member.getHasQuantities();
    if ( hasQuantities != null ) {
      for (java.util.Iterator it = hasQuantities.iterator(); it.hasNext();) {
        ALinIfcPhysicalQuantity val = (ALinIfcPhysicalQuantity)it.next();
        val.accept( this );
      }
    }
    TLinIfcLabel discrimination = member.getDiscrimination();
    if ( discrimination != null ) {
      discrimination.accept( this );
    }
    TLinIfcLabel quality = member.getQuality();
    if ( quality != null ) {
      quality.accept( this );
    }
    TLinIfcLabel usage = member.getUsage();
    if ( usage != null ) {
      usage.accept( this );
    }
  }

  public void visitIfcPhysicalOrVirtualEnum( ELinIfcPhysicalOrVirtualEnum member ) {
  }

  /**
   * Only name and description are visited; subtypes add their own attributes after calling this
   * method.
   */
  public void visitIfcPhysicalQuantity( ALinIfcPhysicalQuantity member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
  }

  /**
   * The unit is visited only when present; a null unit is skipped, just as every other null
   * attribute is.
   */
  public void visitIfcPhysicalSimpleQuantity( ALinIfcPhysicalSimpleQuantity member ) {
    this.visitIfcPhysicalQuantity( member );
    ALinIfcNamedUnit unit = member.getUnit();
    if ( unit != null ) {
      unit.accept( this );
    }
  }

  public void visitIfcPile( TLinIfcPile member ) {
    this.visitIfcBuildingElement( member );
  }

  public void visitIfcPileConstructionEnum( ELinIfcPileConstructionEnum member ) {
  }

  public void visitIfcPileTypeEnum( ELinIfcPileTypeEnum member ) {
  }

  public void visitIfcPipeFittingType( TLinIfcPipeFittingType member ) {
    this.visitIfcFlowFittingType( member );
  }

  public void visitIfcPipeFittingTypeEnum( ELinIfcPipeFittingTypeEnum member ) {
  }

  public void visitIfcPipeSegmentType( TLinIfcPipeSegmentType member ) {
    this.visitIfcFlowSegmentType( member );
  }

  public void visitIfcPipeSegmentTypeEnum( ELinIfcPipeSegmentTypeEnum member ) {
  }

  public void visitIfcPixelTexture( TLinIfcPixelTexture member ) {
    this.visitIfcSurfaceTexture( member );
    TLinIfcInteger width = member.getWidth();
    if ( width != null ) {
      width.accept( this );
    }
    TLinIfcInteger height = member.getHeight();
    if ( height != null ) {
      height.accept( this );
    }
    TLinIfcInteger colourComponents = member.getColourComponents();
    if ( colourComponents != null ) {
      colourComponents.accept( this );
    }
  }

  /**
   * Every placement subtype reaches its location point through this method, after the attributes
   * of the geometric representation item.
   */
  public void visitIfcPlacement( ALinIfcPlacement member ) {
    this.visitIfcGeometricRepresentationItem( member );
    TLinIfcCartesianPoint location = member.getLocation();
    if ( location != null ) {
      location.accept( this );
    }
  }

  /**
   * The placement is reached through its select interface, so accept dispatches to the 2D or 3D
   * placement method at run time.
   */
  public void visitIfcPlanarBox( TLinIfcPlanarBox member ) {
    this.visitIfcPlanarExtent( member );
    ILinIfcAxis2Placement placement = member.getPlacement();
    if ( placement != null ) {
      placement.accept( this );
    }
  }

  /**
   * The planar box calls this method first, so its sizes are visited before its placement.
   */
  public void visitIfcPlanarExtent( TLinIfcPlanarExtent member ) {
    this.visitIfcGeometricRepresentationItem( member );
    TLinIfcLengthMeasure sizeInX = member.getSizeInX();
    if ( sizeInX != null ) {
      sizeInX.accept( this );
    }
    TLinIfcLengthMeasure sizeInY = member.getSizeInY();
    if ( sizeInY != null ) {
      sizeInY.accept( this );
    }
  }

  public void visitIfcPlanarForceMeasure( TLinIfcPlanarForceMeasure member ) {
  }

  public void visitIfcPlane( TLinIfcPlane member ) {
    this.visitIfcElementarySurface( member );
  }

  public void visitIfcPlaneAngleMeasure( TLinIfcPlaneAngleMeasure member ) {
  }

  public void visitIfcPlate( TLinIfcPlate member ) {
    this.visitIfcBuildingElement( member );
  }

  public void visitIfcPlateType( TLinIfcPlateType member ) {
    this.visitIfcBuildingElementType( member );
  }

  public void visitIfcPlateTypeEnum( ELinIfcPlateTypeEnum member ) {
  }

  public void visitIfcPoint( ALinIfcPoint member ) {
    this.visitIfcGeometricRepresentationItem( member );
  }

  /**
   * Curve, then parameter: the point is visited as geometry first, then its basis curve, then the
   * parameter value, which is a leaf.
   */
  public void visitIfcPointOnCurve( TLinIfcPointOnCurve member ) {
    this.visitIfcPoint( member );
    ALinIfcCurve basisCurve = member.getBasisCurve();
    if ( basisCurve != null ) {
      basisCurve.accept( this );
    }
    TLinIfcParameterValue pointParameter = member.getPointParameter();
    if ( pointParameter != null ) {
      pointParameter.accept( this );
    }
  }

  /**
   * The U parameter is always visited before the V parameter.
   */
  public void visitIfcPointOnSurface( TLinIfcPointOnSurface member ) {
    this.visitIfcPoint( member );
    ALinIfcSurface basisSurface = member.getBasisSurface();
    if ( basisSurface != null ) {
      basisSurface.accept( this );
    }
    TLinIfcParameterValue pointParameterU = member.getPointParameterU();
    if ( pointParameterU != null ) {
      pointParameterU.accept( this );
    }
    TLinIfcParameterValue pointParameterV = member.getPointParameterV();
    if ( pointParameterV != null ) {
      pointParameterV.accept( this );
    }
  }

  public void visitIfcPointOrVertexPoint( ILinIfcPointOrVertexPoint member ) {
  }

  /**
   * The half-space attributes from visitIfcHalfSpaceSolid come first, then the position, then the
   * boundary curve.
   */
  public void visitIfcPolygonalBoundedHalfSpace( TLinIfcPolygonalBoundedHalfSpace member ) {
    this.visitIfcHalfSpaceSolid( member );
    TLinIfcAxis2Placement3D position = member.getPosition();
    if ( position != null ) {
      position.accept( this );
    }
    ALinIfcBoundedCurve polygonalBoundary = member.getPolygonalBoundary();
    if ( polygonalBoundary != null ) {
      polygonalBoundary.accept( this );
    }
  }

  public void visitIfcPolyline( TLinIfcPolyline member ) {
    this.visitIfcBoundedCurve( member );
    List points = member.getPoints();
    if ( points != null ) {
      for (java.util.Iterator it = points.iterator(); it.hasNext();) {
        TLinIfcCartesianPoint val = (TLinIfcCartesianPoint)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * Loop points are visited in their stored order; the list is not treated as closed, so no point
   * is visited twice on account of wrapping round.
   */
  public void visitIfcPolyLoop( TLinIfcPolyLoop member ) {
    this.visitIfcLoop( member );
    List polygon = member.getPolygon();
    if ( polygon != null ) {
      for (java.util.Iterator it = polygon.iterator(); it.hasNext();) {
        TLinIfcCartesianPoint val = (TLinIfcCartesianPoint)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * A port is treated as a product, so its placement and representation are walked as well.
   */
  public void visitIfcPort( ALinIfcPort member ) {
    this.visitIfcProduct( member );
  }

  public void visitIfcPositiveLengthMeasure( TLinIfcPositiveLengthMeasure member ) {
  }

  public void visitIfcPositivePlaneAngleMeasure( TLinIfcPositivePlaneAngleMeasure member ) {
  }

  public void visitIfcPositiveRatioMeasure( TLinIfcPositiveRatioMeasure member ) {
  }

  /**
   * The inherited address attributes come first, then the postal fields in the order shown.
   */
  public void visitIfcPostalAddress( TLinIfcPostalAddress member ) {
    this.visitIfcAddress( member );
    TLinIfcLabel internalLocation = member.getInternalLocation();
    if ( internalLocation != null ) {
      internalLocation.accept( this );
    }
    List addressLines = member.getAddressLines();
    if ( addressLines != null ) {
      for (java.util.Iterator it = addressLines.iterator(); it.hasNext();) {
        TLinIfcLabel val = (TLinIfcLabel)it.next();
        val.accept( this );
      }
    }
    TLinIfcLabel postalBox = member.getPostalBox();
    if ( postalBox != null ) {
      postalBox.accept( this );
    }
    TLinIfcLabel town = member.getTown();
    if ( town != null ) {
      town.accept( this );
    }
    TLinIfcLabel region = member.getRegion();
    if ( region != null ) {
      region.accept( this );
    }
    TLinIfcLabel postalCode = member.getPostalCode();
    if ( postalCode != null ) {
      postalCode.accept( this );
    }
    TLinIfcLabel country = member.getCountry();
    if ( country != null ) {
      country.accept( this );
    }
  }

  public void visitIfcPowerMeasure( TLinIfcPowerMeasure member ) {
  }

  public void visitIfcPreDefinedColour( ALinIfcPreDefinedColour member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPreDefinedCurveFont( ALinIfcPreDefinedCurveFont member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPreDefinedDimensionSymbol( TLinIfcPreDefinedDimensionSymbol member ) {
    this.visitIfcPreDefinedSymbol( member );
  }

  /**
   * Every predefined colour, curve font, text font and symbol ends in this method, so overriding
   * it changes how all of them handle their name.
   */
  public void visitIfcPreDefinedItem( ALinIfcPreDefinedItem member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
  }

  public void visitIfcPreDefinedPointMarkerSymbol( TLinIfcPreDefinedPointMarkerSymbol member ) {
    this.visitIfcPreDefinedSymbol( member );
  }

  public void visitIfcPreDefinedSymbol( ALinIfcPreDefinedSymbol member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPreDefinedTerminatorSymbol( TLinIfcPreDefinedTerminatorSymbol member ) {
    this.visitIfcPreDefinedSymbol( member );
  }

  public void visitIfcPreDefinedTextFont( ALinIfcPreDefinedTextFont member ) {
    this.visitIfcPreDefinedItem( member );
  }

  public void visitIfcPresentableText( TLinIfcPresentableText member ) {
  }

  /**
   * The assigned items are reached through their layered-item interface and dispatched by accept
   * to their concrete type, which can lead into large geometry subtrees.
   */
  public void visitIfcPresentationLayerAssignment( TLinIfcPresentationLayerAssignment member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
    // Set order is not defined, so the assigned items may be visited in any order.
    Set assignedItems = member.getAssignedItems();
    if ( assignedItems != null ) {
      for (java.util.Iterator it = assignedItems.iterator(); it.hasNext();) {
        ILinIfcLayeredItem val = (ILinIfcLayeredItem)it.next();
        val.accept( this );
      }
    }
    TLinIfcIdentifier identifier = member.getIdentifier();
    if ( identifier != null ) {
      identifier.accept( this );
    }
  }

  /**
   * The layer's name, description, items and identifier are visited first, then its styles.
   */
  public void visitIfcPresentationLayerWithStyle( TLinIfcPresentationLayerWithStyle member ) {
    this.visitIfcPresentationLayerAssignment( member );
    Set layerStyles = member.getLayerStyles();
    if ( layerStyles != null ) {
      for (java.util.Iterator it = layerStyles.iterator(); it.hasNext();) {
        ILinIfcPresentationStyleSelect val = (ILinIfcPresentationStyleSelect)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPresentationStyle( ALinIfcPresentationStyle member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
  }

  /**
   * Styles are select values dispatched by accept to their concrete style type; the order within
   * the set is not defined.
   */
  public void visitIfcPresentationStyleAssignment( TLinIfcPresentationStyleAssignment member ) {
    Set styles = member.getStyles();
    if ( styles != null ) {
      for (java.util.Iterator it = styles.iterator(); it.hasNext();) {
        ILinIfcPresentationStyleSelect val = (ILinIfcPresentationStyleSelect)it.next();
        val.accept( this );
      }
    }
  }

  public void visitIfcPresentationStyleSelect( ILinIfcPresentationStyleSelect member ) {
  }

  public void visitIfcPressureMeasure( TLinIfcPressureMeasure member ) {
  }

  public void visitIfcProcedure( TLinIfcProcedure member ) {
    this.visitIfcProcess( member );
    TLinIfcIdentifier procedureID = member.getProcedureID();
    if ( procedureID != null ) {
      procedureID.accept( this );
    }
    TLinIfcLabel userDefinedProcedureType = member.getUserDefinedProcedureType();
    if ( userDefinedProcedureType != null ) {
      userDefinedProcedureType.accept( this );
    }
  }

  public void visitIfcProcedureTypeEnum( ELinIfcProcedureTypeEnum member ) {
  }

  public void visitIfcProcess( ALinIfcProcess member ) {
    this.visitIfcObject( member );
  }

  /**
   * Object attributes come first, then placement, then representation. The placement can lead to
   * other placements and so to other products' geometry.
   */
  public void visitIfcProduct( ALinIfcProduct member ) {
    this.visitIfcObject( member );
    ALinIfcObjectPlacement objectPlacement = member.getObjectPlacement();
    if ( objectPlacement != null ) {
      objectPlacement.accept( this );
    }
    TLinIfcProductRepresentation representation = member.getRepresentation();
    if ( representation != null ) {
      representation.accept( this );
    }
  }

  public void visitIfcProductDefinitionShape( TLinIfcProductDefinitionShape member ) {
    this.visitIfcProductRepresentation( member );
  }

  /**
   * Representations are visited in list order after name and description.
   */
  public void visitIfcProductRepresentation( TLinIfcProductRepresentation member ) {
    TLinIfcLabel name = member.getName();
    if ( name != null ) {
      name.accept( this );
    }
    TLinIfcText description = member.getDescription();
    if ( description != null ) {
      description.accept( this );
    }
    List representations = member.getRepresentations();
    if ( representations != null ) {
      for (java.util.Iterator it = representations.iterator(); it.hasNext();) {
        TLinIfcRepresentation val = (TLinIfcRepresentation)it.next();
        val.accept( this );
      }
    }
  }

  /**
   * The material properties come first, then the combustion values in the order shown; all of them
   * are leaves apart from any override.
   */
  public void visitIfcProductsOfCombustionProperties( TLinIfcProductsOfCombustionProperties member ) {
    this.visitIfcMaterialProperties( member );
    TLinIfcSpecificHeatCapacityMeasure specificHeatCapacity = member.getSpecificHeatCapacity();
    if ( specificHeatCapacity != null ) {
      specificHeatCapacity.accept( this );
    }
    TLinIfcPositiveRatioMeasure n20Content = member.getN20Content();
    if ( n20Content != null ) {
      n20Content.accept( this );
    }
    TLinIfcPositiveRatioMeasure coContent = member.getCOContent();
    if ( coContent != null ) {
      coContent.accept( this );
    }
    TLinIfcPositiveRatioMeasure co2Content = member.getCO2Content();
    if ( co2Content != null ) {
      co2Content.accept( this );
    }
  }

  public void visitIfcProfileDef( ALinIfcProfileDef member ) {
    TLinIfcLabel profileName = member.getProfileName();
    if ( profileName != null ) {
      profileName.accept( this );
    }
  }

  /**
   * The profile definition is dispatched to its concrete subtype through accept, and for
   * parameterized profiles that also visits their position.
   */
  public void visitIfcProfileProperties( ALinIfcProfileProperties member ) {
    TLinIfcLabel profileName = member.getProfileName();
    if ( profileName != null ) {
      profileName.accept( this );
    }
    ALinIfcProfileDef profileDefinition = member.getProfileDefinition();
    if ( profileDefinition != null ) {
      profileDefinition.accept( this );
    }
  }

  public void visitIfcProfileTypeEnum( ELinIfcProfileTypeEnum member ) {
  }

  /**
   * Walks the inherited object attributes first, then long name, phase, representation contexts
   * and units, each only when non-null.
   */
  public void visitIfcProject(TLinIfcProject aProject) {
    visitIfcObject(aProject);
    TLinIfcLabel longName = aProject.getLongName();
    if(longName != null)
      longName.accept(this);
    TLinIfcLabel phase = aProject.getPhase();
    if(phase != null)
      phase.accept(this);
    // Set iteration order is whatever the returned set gives, so the order in which contexts are
    // visited is not fixed here. A null set is skipped the same way an empty one would be.
    Set representationContexts = aProject.getRepresentationContexts();
    if(representationContexts != null) {
      for (Object representationContext : representationContexts) {
        // The cast throws ClassCastException if the set holds anything other than a representation
        // context; nothing is caught, so that aborts the whole walk.
        TLinIfcRepresentationContext _item = (TLinIfcRepresentationContext) representationContext;
        _item.accept(this);
      }
    }
    TLinIfcUnitAssignment unitsInContext = aProject.getUnitsInContext();
    if(unitsInContext != null)
      unitsInContext.accept(this);
  }

  /**
   * Enumeration values carry no child nodes, so there is nothing to descend into; this and the
   * other empty enum and measure methods exist only as hooks for subclasses.
   */
  public void visitIfcProjectedOrTrueLengthEnum(ELinIfcProjectedOrTrueLengthEnum aProjectedOrTrueLengthEnum) {

  }

  /**
   * Has no attributes of its own; visiting it means visiting it as an annotation curve occurrence.
   */
  public void visitIfcProjectionCurve(TLinIfcProjectionCurve aProjectionCurve) {
    visitIfcAnnotationCurveOccurrence(aProjectionCurve);
  }

  public void visitIfcProjectionElement(TLinIfcProjectionElement aProjectionElement) {
    visitIfcFeatureElementAddition(aProjectionElement);
  }

  public void visitIfcProjectOrder(TLinIfcProjectOrder aProjectOrder) {
    visitIfcControl(aProjectOrder);
    TLinIfcIdentifier id = aProjectOrder.getID();
    if(id != null)
      id.accept(this);
    TLinIfcLabel status = aProjectOrder.getStatus();
    if(status != null)
      status.accept(this);
  }

  /**
   * Records come from a List, so they are visited in list order, unlike the set-backed collections
   * elsewhere in this class.
   */
  public void visitIfcProjectOrderRecord(TLinIfcProjectOrderRecord aProjectOrderRecord) {
    visitIfcControl(aProjectOrderRecord);
    List records = aProjectOrderRecord.getRecords();
    if(records != null) {
      for (Object record : records) {
        // A null element in the list would throw NullPointerException at accept; only the list
        // itself is checked for null.
        TLinIfcRelAssignsToProjectOrder _item = (TLinIfcRelAssignsToProjectOrder) record;
        _item.accept(this);
      }
    }
  }

  public void visitIfcProjectOrderRecordTypeEnum(ELinIfcProjectOrderRecordTypeEnum aProjectOrderRecordTypeEnum) {

  }

  public void visitIfcProjectOrderTypeEnum(ELinIfcProjectOrderTypeEnum aProjectOrderTypeEnum) {

  }

  /**
   * Has no supertype call: this is the root of the property branch, so name and description are
   * visited here once for every property subtype that reaches it.
   */
  public void visitIfcProperty(ALinIfcProperty aProperty) {
    TLinIfcIdentifier name = aProperty.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aProperty.getDescription();
    if(description != null)
      description.accept(this);
  }

  public void visitIfcPropertyBoundedValue(TLinIfcPropertyBoundedValue aPropertyBoundedValue) {
    visitIfcSimpleProperty(aPropertyBoundedValue);
    ILinIfcValue upperBoundValue = aPropertyBoundedValue.getUpperBoundValue();
    if(upperBoundValue != null)
      upperBoundValue.accept(this);
    ILinIfcValue lowerBoundValue = aPropertyBoundedValue.getLowerBoundValue();
    if(lowerBoundValue != null)
      lowerBoundValue.accept(this);
    ILinIfcUnit unit = aPropertyBoundedValue.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  /**
   * Relationship types without a supertype call visit only their own attributes; related
   * properties are each walked through their own accept, so a property reached from several
   * relationships is visited once per path.
   */
  public void visitIfcPropertyConstraintRelationship(TLinIfcPropertyConstraintRelationship aPropertyConstraintRelationship) {
    ALinIfcConstraint relatingConstraint = aPropertyConstraintRelationship.getRelatingConstraint();
    if(relatingConstraint != null)
      relatingConstraint.accept(this);
    Set relatedProperties = aPropertyConstraintRelationship.getRelatedProperties();
    if(relatedProperties != null) {
      for (Object relatedProperty : relatedProperties) {
        ALinIfcProperty _item = (ALinIfcProperty) relatedProperty;
        _item.accept(this);
      }
    }
    TLinIfcLabel name = aPropertyConstraintRelationship.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aPropertyConstraintRelationship.getDescription();
    if(description != null)
      description.accept(this);
  }

  /**
   * Routes property definitions to the root visit so the attributes every rooted entity shares are
   * walked.
   */
  public void visitIfcPropertyDefinition(ALinIfcPropertyDefinition aPropertyDefinition) {
    visitIfcRoot(aPropertyDefinition);
  }

  /**
   * The depending property is visited before the dependant property; subclasses that collect these
   * in visit order see them in that order.
   */
  public void visitIfcPropertyDependencyRelationship(TLinIfcPropertyDependencyRelationship aPropertyDependencyRelationship) {
    ALinIfcProperty dependingProperty = aPropertyDependencyRelationship.getDependingProperty();
    if(dependingProperty != null)
      dependingProperty.accept(this);
    ALinIfcProperty dependantProperty = aPropertyDependencyRelationship.getDependantProperty();
    if(dependantProperty != null)
      dependantProperty.accept(this);
    TLinIfcLabel name = aPropertyDependencyRelationship.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aPropertyDependencyRelationship.getDescription();
    if(description != null)
      description.accept(this);
    TLinIfcText expression = aPropertyDependencyRelationship.getExpression();
    if(expression != null)
      expression.accept(this);
  }

  /**
   * Values in the enumerated value list are visited before the referenced enumeration, and that
   * enumeration's own values are visited again when it accepts, so a value can be seen twice.
   */
  public void visitIfcPropertyEnumeratedValue(TLinIfcPropertyEnumeratedValue aPropertyEnumeratedValue) {
    visitIfcSimpleProperty(aPropertyEnumeratedValue);
    List enumerationValues = aPropertyEnumeratedValue.getEnumerationValues();
    if(enumerationValues != null) {
      for (Object enumerationValue : enumerationValues) {
        ILinIfcValue _item = (ILinIfcValue) enumerationValue;
        _item.accept(this);
      }
    }
    TLinIfcPropertyEnumeration enumerationReference = aPropertyEnumeratedValue.getEnumerationReference();
    if(enumerationReference != null)
      enumerationReference.accept(this);
  }

  public void visitIfcPropertyEnumeration(TLinIfcPropertyEnumeration aPropertyEnumeration) {
    TLinIfcLabel name = aPropertyEnumeration.getName();
    if(name != null)
      name.accept(this);
    List enumerationValues = aPropertyEnumeration.getEnumerationValues();
    if(enumerationValues != null) {
      for (Object enumerationValue : enumerationValues) {
        ILinIfcValue _item = (ILinIfcValue) enumerationValue;
        _item.accept(this);
      }
    }
    ILinIfcUnit unit = aPropertyEnumeration.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  public void visitIfcPropertyListValue(TLinIfcPropertyListValue aPropertyListValue) {
    visitIfcSimpleProperty(aPropertyListValue);
    List listValues = aPropertyListValue.getListValues();
    if(listValues != null) {
      for (Object listValue : listValues) {
        ILinIfcValue _item = (ILinIfcValue) listValue;
        _item.accept(this);
      }
    }
    ILinIfcUnit unit = aPropertyListValue.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  public void visitIfcPropertyReferenceValue(TLinIfcPropertyReferenceValue aPropertyReferenceValue) {
    visitIfcSimpleProperty(aPropertyReferenceValue);
    TLinIfcLabel usageName = aPropertyReferenceValue.getUsageName();
    if(usageName != null)
      usageName.accept(this);
    ILinIfcObjectReferenceSelect propertyReference = aPropertyReferenceValue.getPropertyReference();
    if(propertyReference != null)
      propertyReference.accept(this);
  }

  /**
   * The inherited property set definition is walked first, then each contained property; an empty
   * or null set visits nothing beyond the inherited part.
   */
  public void visitIfcPropertySet(TLinIfcPropertySet aPropertySet) {
    visitIfcPropertySetDefinition(aPropertySet);
    Set hasProperties = aPropertySet.getHasProperties();
    if(hasProperties != null) {
      for (Object hasProperty : hasProperties) {
        ALinIfcProperty _item = (ALinIfcProperty) hasProperty;
        _item.accept(this);
      }
    }
  }

  /**
   * Chains to the property definition visit, which chains on to the root visit, so a property set
   * walks root attributes exactly once.
   */
  public void visitIfcPropertySetDefinition(ALinIfcPropertySetDefinition aPropertySetDefinition) {
    visitIfcPropertyDefinition(aPropertySetDefinition);
  }

  public void visitIfcPropertySingleValue(TLinIfcPropertySingleValue aPropertySingleValue) {
    visitIfcSimpleProperty(aPropertySingleValue);
    ILinIfcValue nominalValue = aPropertySingleValue.getNominalValue();
    if(nominalValue != null)
      nominalValue.accept(this);
    ILinIfcUnit unit = aPropertySingleValue.getUnit();
    if(unit != null)
      unit.accept(this);
  }

  public void visitIfcPropertySourceEnum(ELinIfcPropertySourceEnum aPropertySourceEnum) {

  }

  /**
   * Defining values are all visited before any defined value, so positional pairing between the
   * two lists is not kept in the visit order.
   */
  public void visitIfcPropertyTableValue(TLinIfcPropertyTableValue aPropertyTableValue) {
    visitIfcSimpleProperty(aPropertyTableValue);
    List definingValues = aPropertyTableValue.getDefiningValues();
    if(definingValues != null) {
      for (Object definingValue : definingValues) {
        ILinIfcValue _item = (ILinIfcValue) definingValue;
        _item.accept(this);
      }
    }
    List definedValues = aPropertyTableValue.getDefinedValues();
    if(definedValues != null) {
      for (Object definedValue : definedValues) {
        ILinIfcValue _item = (ILinIfcValue) definedValue;
        _item.accept(this);
      }
    }
    TLinIfcText expression = aPropertyTableValue.getExpression();
    if(expression != null)
      expression.accept(this);
    ILinIfcUnit definingUnit = aPropertyTableValue.getDefiningUnit();
    if(definingUnit != null)
      definingUnit.accept(this);
    ILinIfcUnit definedUnit = aPropertyTableValue.getDefinedUnit();
    if(definedUnit != null)
      definedUnit.accept(this);
  }

  public void visitIfcProtectiveDeviceType(TLinIfcProtectiveDeviceType aProtectiveDeviceType) {
    visitIfcFlowControllerType(aProtectiveDeviceType);
  }

  public void visitIfcProtectiveDeviceTypeEnum(ELinIfcProtectiveDeviceTypeEnum aProtectiveDeviceTypeEnum) {

  }

  public void visitIfcProxy(TLinIfcProxy aProxy) {
    visitIfcProduct(aProxy);
    TLinIfcLabel tag = aProxy.getTag();
    if(tag != null)
      tag.accept(this);
  }

  public void visitIfcPumpType(TLinIfcPumpType aPumpType) {
    visitIfcFlowMovingDeviceType(aPumpType);
  }

  public void visitIfcPumpTypeEnum(ELinIfcPumpTypeEnum aPumpTypeEnum) {

  }

  /**
   * All quantity visits delegate to the physical simple quantity visit first and then visit the
   * single measure that holds the value; a missing measure is skipped.
   */
  public void visitIfcQuantityArea(TLinIfcQuantityArea aQuantityArea) {
    visitIfcPhysicalSimpleQuantity(aQuantityArea);
    TLinIfcAreaMeasure areaValue = aQuantityArea.getAreaValue();
    if(areaValue != null)
      areaValue.accept(this);
  }

  public void visitIfcQuantityCount(TLinIfcQuantityCount aQuantityCount) {
    visitIfcPhysicalSimpleQuantity(aQuantityCount);
    TLinIfcCountMeasure countValue = aQuantityCount.getCountValue();
    if(countValue != null)
      countValue.accept(this);
  }

  public void visitIfcQuantityLength(TLinIfcQuantityLength aQuantityLength) {
    visitIfcPhysicalSimpleQuantity(aQuantityLength);
    TLinIfcLengthMeasure lengthValue = aQuantityLength.getLengthValue();
    if(lengthValue != null)
      lengthValue.accept(this);
  }

  public void visitIfcQuantityTime(TLinIfcQuantityTime aQuantityTime) {
    visitIfcPhysicalSimpleQuantity(aQuantityTime);
    TLinIfcTimeMeasure timeValue = aQuantityTime.getTimeValue();
    if(timeValue != null)
      timeValue.accept(this);
  }

  public void visitIfcQuantityVolume(TLinIfcQuantityVolume aQuantityVolume) {
    visitIfcPhysicalSimpleQuantity(aQuantityVolume);
    TLinIfcVolumeMeasure volumeValue = aQuantityVolume.getVolumeValue();
    if(volumeValue != null)
      volumeValue.accept(this);
  }

  public void visitIfcQuantityWeight(TLinIfcQuantityWeight aQuantityWeight) {
    visitIfcPhysicalSimpleQuantity(aQuantityWeight);
    TLinIfcMassMeasure weightValue = aQuantityWeight.getWeightValue();
    if(weightValue != null)
      weightValue.accept(this);
  }

  /**
   * Measure types are leaves and have no children to visit.
   */
  public void visitIfcRadioActivityMeasure(TLinIfcRadioActivityMeasure aRadioActivityMeasure) {

  }

  public void visitIfcRadiusDimension(TLinIfcRadiusDimension aRadiusDimension) {
    visitIfcDimensionCurveDirectedCallout(aRadiusDimension);
  }

  public void visitIfcRailing(TLinIfcRailing aRailing) {
    visitIfcBuildingElement(aRailing);
  }

  public void visitIfcRailingType(TLinIfcRailingType aRailingType) {
    visitIfcBuildingElementType(aRailingType);
  }

  public void visitIfcRailingTypeEnum(ELinIfcRailingTypeEnum aRailingTypeEnum) {

  }

  public void visitIfcRamp(TLinIfcRamp aRamp) {
    visitIfcBuildingElement(aRamp);
  }

  public void visitIfcRampFlight(TLinIfcRampFlight aRampFlight) {
    visitIfcBuildingElement(aRampFlight);
  }

  public void visitIfcRampFlightType(TLinIfcRampFlightType aRampFlightType) {
    visitIfcBuildingElementType(aRampFlightType);
  }

  public void visitIfcRampFlightTypeEnum(ELinIfcRampFlightTypeEnum aRampFlightTypeEnum) {

  }

  public void visitIfcRampTypeEnum(ELinIfcRampTypeEnum aRampTypeEnum) {

  }

  public void visitIfcRatioMeasure(TLinIfcRatioMeasure aRatioMeasure) {

  }

  public void visitIfcRationalBezierCurve(TLinIfcRationalBezierCurve aRationalBezierCurve) {
    visitIfcBezierCurve(aRationalBezierCurve);
  }

  public void visitIfcReal(TLinIfcReal aReal) {

  }

  /**
   * Visits the rectangle profile attributes (X and Y dimensions) before the hollow profile's wall
   * thickness and fillet radii.
   */
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aRectangleHollowProfileDef) {
    visitIfcRectangleProfileDef(aRectangleHollowProfileDef);
    TLinIfcPositiveLengthMeasure wallThickness = aRectangleHollowProfileDef.getWallThickness();
    if(wallThickness != null)
      wallThickness.accept(this);
    TLinIfcPositiveLengthMeasure innerFilletRadius = aRectangleHollowProfileDef.getInnerFilletRadius();
    if(innerFilletRadius != null)
      innerFilletRadius.accept(this);
    TLinIfcPositiveLengthMeasure outerFilletRadius = aRectangleHollowProfileDef.getOuterFilletRadius();
    if(outerFilletRadius != null)
      outerFilletRadius.accept(this);
  }

  /**
   * The X dimension is visited before the Y dimension.
   */
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aRectangleProfileDef) {
    visitIfcParameterizedProfileDef(aRectangleProfileDef);
    TLinIfcPositiveLengthMeasure xDim = aRectangleProfileDef.getXDim();
    if(xDim != null)
      xDim.accept(this);
    TLinIfcPositiveLengthMeasure yDim = aRectangleProfileDef.getYDim();
    if(yDim != null)
      yDim.accept(this);
  }

  public void visitIfcRectangularPyramid(TLinIfcRectangularPyramid aRectangularPyramid) {
    visitIfcCsgPrimitive3D(aRectangularPyramid);
    TLinIfcPositiveLengthMeasure xLength = aRectangularPyramid.getXLength();
    if(xLength != null)
      xLength.accept(this);
    TLinIfcPositiveLengthMeasure yLength = aRectangularPyramid.getYLength();
    if(yLength != null)
      yLength.accept(this);
    TLinIfcPositiveLengthMeasure height = aRectangularPyramid.getHeight();
    if(height != null)
      height.accept(this);
  }

  /**
   * Visits the basis surface, then the trim parameters in the order U1, V1, U2, V2, not grouped as
   * two U values followed by two V values.
   */
  public void visitIfcRectangularTrimmedSurface(TLinIfcRectangularTrimmedSurface aRectangularTrimmedSurface) {
    visitIfcBoundedSurface(aRectangularTrimmedSurface);
    ALinIfcSurface basisSurface = aRectangularTrimmedSurface.getBasisSurface();
    if(basisSurface != null)
      basisSurface.accept(this);
    TLinIfcParameterValue u1 = aRectangularTrimmedSurface.getU1();
    if(u1 != null)
      u1.accept(this);
    TLinIfcParameterValue v1 = aRectangularTrimmedSurface.getV1();
    if(v1 != null)
      v1.accept(this);
    TLinIfcParameterValue u2 = aRectangularTrimmedSurface.getU2();
    if(u2 != null)
      u2.accept(this);
    TLinIfcParameterValue v2 = aRectangularTrimmedSurface.getV2();
    if(v2 != null)
      v2.accept(this);
  }

  /**
   * Visits the referenced document before the values that refer to it, then name and description.
   */
  public void visitIfcReferencesValueDocument(TLinIfcReferencesValueDocument aReferencesValueDocument) {
    ILinIfcDocumentSelect referencedDocument = aReferencesValueDocument.getReferencedDocument();
    if(referencedDocument != null)
      referencedDocument.accept(this);
    Set referencingValues = aReferencesValueDocument.getReferencingValues();
    if(referencingValues != null) {
      for (Object referencingValue : referencingValues) {
        ALinIfcAppliedValue _item = (ALinIfcAppliedValue) referencingValue;
        _item.accept(this);
      }
    }
    TLinIfcLabel name = aReferencesValueDocument.getName();
    if(name != null)
      name.accept(this);
    TLinIfcText description = aReferencesValueDocument.getDescription();
    if(description != null)
      description.accept(this);
  }

  public void visitIfcReflectanceMethodEnum(ELinIfcReflectanceMethodEnum aReflectanceMethodEnum) {

  }

  /**
   * Visits the inherited time series attributes, then the time step, then each value in list
   * order.
   */
  public void visitIfcRegularTimeSeries(TLinIfcRegularTimeSeries aRegularTimeSeries) {
    visitIfcTimeSeries(aRegularTimeSeries);
    TLinIfcTimeMeasure timeStep = aRegularTimeSeries.getTimeStep();
    if(timeStep != null)
      timeStep.accept(this);
    List values = aRegularTimeSeries.getValues();
    if(values != null) {
      for (Object value : values) {
        TLinIfcTimeSeriesValue _item = (TLinIfcTimeSeriesValue) value;
        _item.accept(this);
      }
    }
  }

  /**
   * Has no supertype call, so only these five attributes are visited for this type.
   */
  public void visitIfcReinforcementBarProperties(TLinIfcReinforcementBarProperties aReinforcementBarProperties) {
    TLinIfcAreaMeasure totalCrossSectionArea = aReinforcementBarProperties.getTotalCrossSectionArea();
    if(totalCrossSectionArea != null)
      totalCrossSectionArea.accept(this);
    TLinIfcLabel steelGrade = aReinforcementBarProperties.getSteelGrade();
    if(steelGrade != null)
      steelGrade.accept(this);
    TLinIfcLengthMeasure effectiveDepth = aReinforcementBarProperties.getEffectiveDepth();
    if(effectiveDepth != null)
      effectiveDepth.accept(this);
    TLinIfcPositiveLengthMeasure nominalBarDiameter = aReinforcementBarProperties.getNominalBarDiameter();
    if(nominalBarDiameter != null)
      nominalBarDiameter.accept(this);
    TLinIfcCountMeasure barCount = aReinforcementBarProperties.getBarCount();
    if(barCount != null)
      barCount.accept(this);
  }

  /**
   * The section definitions come from a List and are visited in list order after the definition
   * type.
   */
  public void visitIfcReinforcementDefinitionProperties(TLinIfcReinforcementDefinitionProperties aReinforcementDefinitionProperties) {
    visitIfcPropertySetDefinition(aReinforcementDefinitionProperties);
    TLinIfcLabel definitionType = aReinforcementDefinitionProperties.getDefinitionType();
    if(definitionType != null)
      definitionType.accept(this);
    List reinforcementSectionDefinitions = aReinforcementDefinitionProperties.getReinforcementSectionDefinitions();
    if(reinforcementSectionDefinitions != null) {
      for (Object reinforcementSectionDefinition : reinforcementSectionDefinitions) {
        TLinIfcSectionReinforcementProperties _item = (TLinIfcSectionReinforcementProperties) reinforcementSectionDefinition;
        _item.accept(this);
      }
    }
  }

  /**
   * Steel grade from the reinforcing element visit comes before the bar's diameter, area and
   * length.
   */
  public void visitIfcReinforcingBar(TLinIfcReinforcingBar aReinforcingBar) {
    visitIfcReinforcingElement(aReinforcingBar);
    TLinIfcPositiveLengthMeasure nominalDiameter = aReinforcingBar.getNominalDiameter();
    if(nominalDiameter != null)
      nominalDiameter.accept(this);
    TLinIfcAreaMeasure crossSectionArea = aReinforcingBar.getCrossSectionArea();
    if(crossSectionArea != null)
      crossSectionArea.accept(this);
    TLinIfcPositiveLengthMeasure barLength = aReinforcingBar.getBarLength();
    if(barLength != null)
      barLength.accept(this);
  }

  public void visitIfcReinforcingBarRoleEnum(ELinIfcReinforcingBarRoleEnum aReinforcingBarRoleEnum) {

  }

  public void visitIfcReinforcingBarSurfaceEnum(ELinIfcReinforcingBarSurfaceEnum aReinforcingBarSurfaceEnum) {

  }

  /**
   * Shared by bars and meshes, so overriding it changes how steel grade is handled for both.
   */
  public void visitIfcReinforcingElement(ALinIfcReinforcingElement aReinforcingElement) {
    visitIfcBuildingElementComponent(aReinforcingElement);
    TLinIfcLabel steelGrade = aReinforcingElement.getSteelGrade();
    if(steelGrade != null)
      steelGrade.accept(this);
  }

  /**
   * Longitudinal and transverse values are visited interleaved by kind (diameters, then areas,
   * then spacings), not longitudinal first.
   */
  public void visitIfcReinforcingMesh(TLinIfcReinforcingMesh aReinforcingMesh) {
    visitIfcReinforcingElement(aReinforcingMesh);
    TLinIfcPositiveLengthMeasure meshLength = aReinforcingMesh.getMeshLength();
    if(meshLength != null)
      meshLength.accept(this);
    TLinIfcPositiveLengthMeasure meshWidth = aReinforcingMesh.getMeshWidth();
    if(meshWidth != null)
      meshWidth.accept(this);
    TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter = aReinforcingMesh.getLongitudinalBarNominalDiameter();
    if(longitudinalBarNominalDiameter != null)
      longitudinalBarNominalDiameter.accept(this);
    TLinIfcPositiveLengthMeasure transverseBarNominalDiameter = aReinforcingMesh.getTransverseBarNominalDiameter();
    if(transverseBarNominalDiameter != null)
      transverseBarNominalDiameter.accept(this);
    TLinIfcAreaMeasure longitudinalBarCrossSectionArea = aReinforcingMesh.getLongitudinalBarCrossSectionArea();
    if(longitudinalBarCrossSectionArea != null)
      longitudinalBarCrossSectionArea.accept(this);
    TLinIfcAreaMeasure transverseBarCrossSectionArea = aReinforcingMesh.getTransverseBarCrossSectionArea();
    if(transverseBarCrossSectionArea != null)
      transverseBarCrossSectionArea.accept(this);
    TLinIfcPositiveLengthMeasure longitudinalBarSpacing = aReinforcingMesh.getLongitudinalBarSpacing();
    if(longitudinalBarSpacing != null)
      longitudinalBarSpacing.accept(this);
    TLinIfcPositiveLengthMeasure transverseBarSpacing = aReinforcingMesh.getTransverseBarSpacing();
    if(transverseBarSpacing != null)
      transverseBarSpacing.accept(this);
  }

  /**
   * Adds nothing of its own; the decomposition visit handles the relating and related objects.
   */
  public void visitIfcRelAggregates(TLinIfcRelAggregates aRelAggregates) {
    visitIfcRelDecomposes(aRelAggregates);
  }

  /**
   * Every assignment relationship visits its related objects here before the subtype visits its
   * relating side, so in visit order the related objects come before the actor or control.
   */
  public void visitIfcRelAssigns(ALinIfcRelAssigns aRelAssigns) {
    visitIfcRelationship(aRelAssigns);
    Set relatedObjects = aRelAssigns.getRelatedObjects();
    if(relatedObjects != null) {
      for (Object relatedObject : relatedObjects) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) relatedObject;
        _item.accept(this);
      }
    }
  }

  /**
   * Goes through the control assignment visit, then the time for the task.
   */
  public void visitIfcRelAssignsTasks(TLinIfcRelAssignsTasks aRelAssignsTasks) {
    visitIfcRelAssignsToControl(aRelAssignsTasks);
    TLinIfcScheduleTimeControl timeForTask = aRelAssignsTasks.getTimeForTask();
    if(timeForTask != null)
      timeForTask.accept(this);
  }

  /**
   * The relating actor is visited after all related objects and before the acting role.
   */
  public void visitIfcRelAssignsToActor(TLinIfcRelAssignsToActor aRelAssignsToActor) {
    visitIfcRelAssigns(aRelAssignsToActor);
    TLinIfcActor relatingActor = aRelAssignsToActor.getRelatingActor();
    if(relatingActor != null)
      relatingActor.accept(this);
    TLinIfcActorRole actingRole = aRelAssignsToActor.getActingRole();
    if(actingRole != null)
      actingRole.accept(this);
  }

  @Override
  public void visitIfcRelAssignsToControl(TLinIfcRelAssignsToControl aControl) {
    // Walks the inherited assignment attributes first; moving this call after the relating control
    // would change the order in which overriding visitors see entities.
    visitIfcRelAssigns(aControl);
    ALinIfcControl _control = aControl.getRelatingControl();
    // Every attribute is optional here: a null attribute is skipped rather than treated as an
    // error, which lets partially populated models be traversed.
    if (_control != null) {
      _control.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToGroup(TLinIfcRelAssignsToGroup aGroup) {
    // Inherited attributes come before the relating group, matching the supertype-first order used
    // throughout.
    visitIfcRelAssigns(aGroup);
    TLinIfcGroup _group = aGroup.getRelatingGroup();
    if (_group != null) {
      _group.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToProcess(TLinIfcRelAssignsToProcess aProcess) {
    // The process is visited before its quantity, so a visitor collecting in order sees the
    // process first.
    visitIfcRelAssigns(aProcess);
    ALinIfcProcess _process = aProcess.getRelatingProcess();
    if (_process != null) {
      _process.accept(this);
    }

    // The quantity may be absent independently of the process; each is checked on its own.
    TLinIfcMeasureWithUnit _measurewithunit = aProcess.getQuantityInProcess();
    if (_measurewithunit != null) {
      _measurewithunit.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToProduct(TLinIfcRelAssignsToProduct aProduct) {
    // Supertype attributes first, then the relating product.
    visitIfcRelAssigns(aProduct);
    ALinIfcProduct _product = aProduct.getRelatingProduct();
    if (_product != null) {
      _product.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssignsToProjectOrder(TLinIfcRelAssignsToProjectOrder aOrder) {
    // Adds no attributes of its own, so it reuses the control traversal entirely; overriding
    // visitIfcRelAssignsToControl also changes what happens here.
    visitIfcRelAssignsToControl(aOrder);
  }

  @Override
  public void visitIfcRelAssignsToResource(TLinIfcRelAssignsToResource aResource) {
    // Supertype attributes first, then the relating resource.
    visitIfcRelAssigns(aResource);
    ALinIfcResource _resource = aResource.getRelatingResource();
    if (_resource != null) {
      _resource.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociates(TLinIfcRelAssociates aAssociates) {
    // Root attributes come first, then each related object.
    visitIfcRelationship(aAssociates);
    // A null set is skipped; an empty set visits nothing.
    Set _set = aAssociates.getRelatedObjects();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        // The raw Set is cast per element, so a member that is not an ALinIfcRoot throws
        // ClassCastException mid-iteration, after earlier members were already visited. A null
        // member throws NullPointerException.
        ALinIfcRoot _ifcroot = (ALinIfcRoot) it.next();
        _ifcroot.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelAssociatesAppliedValue(TLinIfcRelAssociatesAppliedValue aValue) {
    // All associates subtypes visit the related objects before their own relating attribute.
    visitIfcRelAssociates(aValue);
    ALinIfcAppliedValue _appliedvalue = aValue.getRelatingAppliedValue();
    if (_appliedvalue != null) {
      _appliedvalue.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesApproval(TLinIfcRelAssociatesApproval aApproval) {
    visitIfcRelAssociates(aApproval);
    TLinIfcApproval _approval = aApproval.getRelatingApproval();
    if (_approval != null) {
      _approval.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesClassification(TLinIfcRelAssociatesClassification aClassification) {
    visitIfcRelAssociates(aClassification);
    ILinIfcClassificationNotationSelect _ifcclassificationnotationselect = aClassification.getRelatingClassification();
    if (_ifcclassificationnotationselect != null) {
      _ifcclassificationnotationselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesConstraint(TLinIfcRelAssociatesConstraint aConstraint) {
    // The intent label is visited before the relating constraint.
    visitIfcRelAssociates(aConstraint);
    TLinIfcLabel _label = aConstraint.getIntent();
    if (_label != null) {
      _label.accept(this);
    }

    ALinIfcConstraint _constraint = aConstraint.getRelatingConstraint();
    if (_constraint != null) {
      _constraint.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesDocument(TLinIfcRelAssociatesDocument aDocument) {
    visitIfcRelAssociates(aDocument);
    ILinIfcDocumentSelect _ifcdocumentselect = aDocument.getRelatingDocument();
    if (_ifcdocumentselect != null) {
      _ifcdocumentselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesLibrary(TLinIfcRelAssociatesLibrary aLibrary) {
    visitIfcRelAssociates(aLibrary);
    ILinIfcLibrarySelect _ifclibraryselect = aLibrary.getRelatingLibrary();
    if (_ifclibraryselect != null) {
      _ifclibraryselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesMaterial(TLinIfcRelAssociatesMaterial aMaterial) {
    visitIfcRelAssociates(aMaterial);
    ILinIfcMaterialSelect _ifcmaterialselect = aMaterial.getRelatingMaterial();
    if (_ifcmaterialselect != null) {
      _ifcmaterialselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelAssociatesProfileProperties(TLinIfcRelAssociatesProfileProperties aProperties) {
    // Visits the profile properties, then the section location, then the orientation; each is
    // optional.
    visitIfcRelAssociates(aProperties);
    ALinIfcProfileProperties _profileproperties = aProperties.getRelatingProfileProperties();
    if (_profileproperties != null) {
      _profileproperties.accept(this);
    }

    TLinIfcShapeAspect _shapeaspect = aProperties.getProfileSectionLocation();
    if (_shapeaspect != null) {
      _shapeaspect.accept(this);
    }

    ILinIfcOrientationSelect _ifcorientationselect = aProperties.getProfileOrientation();
    if (_ifcorientationselect != null) {
      _ifcorientationselect.accept(this);
    }

  }

  @Override
  public void visitIfcRelationship(ALinIfcRelationship aRelationship) {
    // A relationship adds no attributes of its own; only the root attributes are walked.
    visitIfcRoot(aRelationship);
  }

  /**
   * Has no supertype call, so only the two ratio measures are walked.
   */
  @Override
  public void visitIfcRelaxation(TLinIfcRelaxation aRelaxation) {
    TLinIfcNormalisedRatioMeasure _normalisedratiomeasure = aRelaxation.getRelaxationValue();
    if (_normalisedratiomeasure != null) {
      _normalisedratiomeasure.accept(this);
    }

    TLinIfcNormalisedRatioMeasure _normalisedratiomeasure2 = aRelaxation.getInitialStress();
    if (_normalisedratiomeasure2 != null) {
      _normalisedratiomeasure2.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnects(ALinIfcRelConnects aConnects) {
    // Connection relationships add nothing beyond the relationship attributes.
    visitIfcRelationship(aConnects);
  }

  @Override
  public void visitIfcRelConnectsElements(TLinIfcRelConnectsElements aElements) {
    // Geometry is visited before the relating and then the related element.
    visitIfcRelConnects(aElements);
    ALinIfcConnectionGeometry _connectiongeometry = aElements.getConnectionGeometry();
    if (_connectiongeometry != null) {
      _connectiongeometry.accept(this);
    }

    ALinIfcElement _element = aElements.getRelatingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcElement _element2 = aElements.getRelatedElement();
    if (_element2 != null) {
      _element2.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsPathElements(TLinIfcRelConnectsPathElements aElements) {
    // Path connections reuse the element-connection traversal unchanged.
    visitIfcRelConnectsElements(aElements);
  }

  @Override
  public void visitIfcRelConnectsPorts(TLinIfcRelConnectsPorts aPorts) {
    // Relating port, related port, then the optional realizing element.
    visitIfcRelConnects(aPorts);
    ALinIfcPort _port = aPorts.getRelatingPort();
    if (_port != null) {
      _port.accept(this);
    }

    ALinIfcPort _port2 = aPorts.getRelatedPort();
    if (_port2 != null) {
      _port2.accept(this);
    }

    ALinIfcElement _element = aPorts.getRealizingElement();
    if (_element != null) {
      _element.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsPortToElement(TLinIfcRelConnectsPortToElement aElement) {
    visitIfcRelConnects(aElement);
    ALinIfcPort _port = aElement.getRelatingPort();
    if (_port != null) {
      _port.accept(this);
    }

    ALinIfcElement _element = aElement.getRelatedElement();
    if (_element != null) {
      _element.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsStructuralActivity(TLinIfcRelConnectsStructuralActivity aActivity) {
    // The select-typed relating element is dispatched through accept, so its concrete type decides
    // which visit method runs.
    visitIfcRelConnects(aActivity);
    ILinIfcStructuralActivityAssignmentSelect _ifcstructuralactivityassignmentselect = aActivity.getRelatingElement();
    if (_ifcstructuralactivityassignmentselect != null) {
      _ifcstructuralactivityassignmentselect.accept(this);
    }

    ALinIfcStructuralActivity _structuralactivity = aActivity.getRelatedStructuralActivity();
    if (_structuralactivity != null) {
      _structuralactivity.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsStructuralElement(TLinIfcRelConnectsStructuralElement aElement) {
    visitIfcRelConnects(aElement);
    ALinIfcElement _element = aElement.getRelatingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcStructuralMember _structuralmember = aElement.getRelatedStructuralMember();
    if (_structuralmember != null) {
      _structuralmember.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsStructuralMember(TLinIfcRelConnectsStructuralMember aMember) {
    // Walks six optional attributes in declaration order; subtypes such as the eccentricity
    // connection append theirs afterwards.
    visitIfcRelConnects(aMember);
    ALinIfcStructuralMember _structuralmember = aMember.getRelatingStructuralMember();
    if (_structuralmember != null) {
      _structuralmember.accept(this);
    }

    ALinIfcStructuralConnection _structuralconnection = aMember.getRelatedStructuralConnection();
    if (_structuralconnection != null) {
      _structuralconnection.accept(this);
    }

    ALinIfcBoundaryCondition _boundarycondition = aMember.getAppliedCondition();
    if (_boundarycondition != null) {
      _boundarycondition.accept(this);
    }

    ALinIfcStructuralConnectionCondition _structuralconnectioncondition = aMember.getAdditionalConditions();
    if (_structuralconnectioncondition != null) {
      _structuralconnectioncondition.accept(this);
    }

    TLinIfcLengthMeasure _lengthmeasure = aMember.getSupportedLength();
    if (_lengthmeasure != null) {
      _lengthmeasure.accept(this);
    }

    TLinIfcAxis2Placement3D _axis2placement3d = aMember.getConditionCoordinateSystem();
    if (_axis2placement3d != null) {
      _axis2placement3d.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsWithEccentricity(TLinIfcRelConnectsWithEccentricity aEccentricity) {
    // Inherits the full structural-member traversal, then adds the connection constraint last.
    visitIfcRelConnectsStructuralMember(aEccentricity);
    ALinIfcConnectionGeometry _connectiongeometry = aEccentricity.getConnectionConstraint();
    if (_connectiongeometry != null) {
      _connectiongeometry.accept(this);
    }

  }

  @Override
  public void visitIfcRelConnectsWithRealizingElements(TLinIfcRelConnectsWithRealizingElements aElements) {
    // Element connection attributes come first, then every realizing element, then the connection
    // type label.
    visitIfcRelConnectsElements(aElements);
    Set _set = aElements.getRealizingElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcElement _element = (ALinIfcElement) it.next();
        _element.accept(this);
      }
    }

    TLinIfcLabel _label = aElements.getConnectionType();
    if (_label != null) {
      _label.accept(this);
    }

  }

  @Override
  public void visitIfcRelContainedInSpatialStructure(TLinIfcRelContainedInSpatialStructure aStructure) {
    // Contained elements are visited before the structure that contains them.
    visitIfcRelConnects(aStructure);
    Set _set = aStructure.getRelatedElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcProduct _product = (ALinIfcProduct) it.next();
        _product.accept(this);
      }
    }

    ALinIfcSpatialStructureElement _spatialstructureelement = aStructure.getRelatingStructure();
    if (_spatialstructureelement != null) {
      _spatialstructureelement.accept(this);
    }

  }

  @Override
  public void visitIfcRelCoversBldgElements(TLinIfcRelCoversBldgElements aElements) {
    // The covered element is visited before its coverings.
    visitIfcRelConnects(aElements);
    ALinIfcElement _element = aElements.getRelatingBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

    Set _set = aElements.getRelatedCoverings();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        TLinIfcCovering _covering = (TLinIfcCovering) it.next();
        _covering.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelCoversSpaces(TLinIfcRelCoversSpaces aSpaces) {
    // The space is visited before its coverings.
    visitIfcRelConnects(aSpaces);
    TLinIfcSpace _space = aSpaces.getRelatedSpace();
    if (_space != null) {
      _space.accept(this);
    }

    Set _set = aSpaces.getRelatedCoverings();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        TLinIfcCovering _covering = (TLinIfcCovering) it.next();
        _covering.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelDecomposes(ALinIfcRelDecomposes aDecomposes) {
    // The whole is visited before its parts.
    visitIfcRelationship(aDecomposes);
    ALinIfcObjectDefinition _objectdefinition = aDecomposes.getRelatingObject();
    if (_objectdefinition != null) {
      _objectdefinition.accept(this);
    }

    Set _set = aDecomposes.getRelatedObjects();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcObjectDefinition _objectdefinition2 = (ALinIfcObjectDefinition) it.next();
        _objectdefinition2.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelDefines(ALinIfcRelDefines aDefines) {
    // Related objects are visited before any relating definition added by subtypes.
    visitIfcRelationship(aDefines);
    Set _set = aDefines.getRelatedObjects();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcObject _object = (ALinIfcObject) it.next();
        _object.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelDefinesByProperties(TLinIfcRelDefinesByProperties aProperties) {
    // Related objects first, then the property set definition.
    visitIfcRelDefines(aProperties);
    ALinIfcPropertySetDefinition _propertysetdefinition = aProperties.getRelatingPropertyDefinition();
    if (_propertysetdefinition != null) {
      _propertysetdefinition.accept(this);
    }

  }

  @Override
  public void visitIfcRelDefinesByType(TLinIfcRelDefinesByType aType) {
    // Related objects first, then the type object.
    visitIfcRelDefines(aType);
    TLinIfcTypeObject _typeobject = aType.getRelatingType();
    if (_typeobject != null) {
      _typeobject.accept(this);
    }

  }

  @Override
  public void visitIfcRelFillsElement(TLinIfcRelFillsElement aElement) {
    visitIfcRelConnects(aElement);
    TLinIfcOpeningElement _openingelement = aElement.getRelatingOpeningElement();
    if (_openingelement != null) {
      _openingelement.accept(this);
    }

    ALinIfcElement _element = aElement.getRelatedBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

  }

  @Override
  public void visitIfcRelFlowControlElements(TLinIfcRelFlowControlElements aElements) {
    // Control elements are visited before the flow element they relate to.
    visitIfcRelConnects(aElements);
    Set _set = aElements.getRelatedControlElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        TLinIfcDistributionControlElement _controlelement = (TLinIfcDistributionControlElement) it.next();
        _controlelement.accept(this);
      }
    }

    TLinIfcDistributionFlowElement _flowelement = aElements.getRelatingFlowElement();
    if (_flowelement != null) {
      _flowelement.accept(this);
    }

  }

  @Override
  public void visitIfcRelInteractionRequirements(TLinIfcRelInteractionRequirements aRequirements) {
    // Five optional attributes walked in declaration order, the related program before the
    // relating one.
    visitIfcRelConnects(aRequirements);
    TLinIfcCountMeasure _countmeasure = aRequirements.getDailyInteraction();
    if (_countmeasure != null) {
      _countmeasure.accept(this);
    }

    TLinIfcNormalisedRatioMeasure _normalisedratiomeasure = aRequirements.getImportanceRating();
    if (_normalisedratiomeasure != null) {
      _normalisedratiomeasure.accept(this);
    }

    ALinIfcSpatialStructureElement _spatialstructureelement = aRequirements.getLocationOfInteraction();
    if (_spatialstructureelement != null) {
      _spatialstructureelement.accept(this);
    }

    TLinIfcSpaceProgram _spaceprogram = aRequirements.getRelatedSpaceProgram();
    if (_spaceprogram != null) {
      _spaceprogram.accept(this);
    }

    TLinIfcSpaceProgram _spaceprogram2 = aRequirements.getRelatingSpaceProgram();
    if (_spaceprogram2 != null) {
      _spaceprogram2.accept(this);
    }

  }

  @Override
  public void visitIfcRelNests(TLinIfcRelNests aNests) {
    // Nesting reuses the decomposition traversal with no extra attributes.
    visitIfcRelDecomposes(aNests);
  }

  @Override
  public void visitIfcRelOccupiesSpaces(TLinIfcRelOccupiesSpaces aSpaces) {
    // Adds no attributes; relies on the actor assignment traversal.
    visitIfcRelAssignsToActor(aSpaces);
  }

  @Override
  public void visitIfcRelOverridesProperties(TLinIfcRelOverridesProperties aProperties) {
    // Walks the inherited property definition before the overriding properties.
    visitIfcRelDefinesByProperties(aProperties);
    Set _set = aProperties.getOverridingProperties();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcProperty _property = (ALinIfcProperty) it.next();
        _property.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelProjectsElement(TLinIfcRelProjectsElement aElement) {
    visitIfcRelConnects(aElement);
    ALinIfcElement _element = aElement.getRelatingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcFeatureElementAddition _featureelementaddition = aElement.getRelatedFeatureElement();
    if (_featureelementaddition != null) {
      _featureelementaddition.accept(this);
    }

  }

  @Override
  public void visitIfcRelReferencedInSpatialStructure(TLinIfcRelReferencedInSpatialStructure aStructure) {
    // Same shape as the containment traversal: referenced elements first, then the structure.
    visitIfcRelConnects(aStructure);
    Set _set = aStructure.getRelatedElements();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcProduct _product = (ALinIfcProduct) it.next();
        _product.accept(this);
      }
    }

    ALinIfcSpatialStructureElement _spatialstructureelement = aStructure.getRelatingStructure();
    if (_spatialstructureelement != null) {
      _spatialstructureelement.accept(this);
    }

  }

  @Override
  public void visitIfcRelSchedulesCostItems(TLinIfcRelSchedulesCostItems aItems) {
    // Adds no attributes; uses the control assignment traversal.
    visitIfcRelAssignsToControl(aItems);
  }

  @Override
  public void visitIfcRelSequence(TLinIfcRelSequence aSequence) {
    // Relating process, related process, then the time lag.
    visitIfcRelConnects(aSequence);
    ALinIfcProcess _process = aSequence.getRelatingProcess();
    if (_process != null) {
      _process.accept(this);
    }

    ALinIfcProcess _process2 = aSequence.getRelatedProcess();
    if (_process2 != null) {
      _process2.accept(this);
    }

    TLinIfcTimeMeasure _timemeasure = aSequence.getTimeLag();
    if (_timemeasure != null) {
      _timemeasure.accept(this);
    }

  }

  @Override
  public void visitIfcRelServicesBuildings(TLinIfcRelServicesBuildings aBuildings) {
    // The serving system is visited before the buildings it services.
    visitIfcRelConnects(aBuildings);
    TLinIfcSystem _system = aBuildings.getRelatingSystem();
    if (_system != null) {
      _system.accept(this);
    }

    Set _set = aBuildings.getRelatedBuildings();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcSpatialStructureElement _spatialstructureelement = (ALinIfcSpatialStructureElement) it.next();
        _spatialstructureelement.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRelSpaceBoundary(TLinIfcRelSpaceBoundary aBoundary) {
    // Space, bounding element, then the boundary geometry.
    visitIfcRelConnects(aBoundary);
    TLinIfcSpace _space = aBoundary.getRelatingSpace();
    if (_space != null) {
      _space.accept(this);
    }

    ALinIfcElement _element = aBoundary.getRelatedBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcConnectionGeometry _connectiongeometry = aBoundary.getConnectionGeometry();
    if (_connectiongeometry != null) {
      _connectiongeometry.accept(this);
    }

  }

  @Override
  public void visitIfcRelVoidsElement(TLinIfcRelVoidsElement aElement) {
    // The voided element is visited before its opening.
    visitIfcRelConnects(aElement);
    ALinIfcElement _element = aElement.getRelatingBuildingElement();
    if (_element != null) {
      _element.accept(this);
    }

    ALinIfcFeatureElementSubtraction _featureelementsubtraction = aElement.getRelatedOpeningElement();
    if (_featureelementsubtraction != null) {
      _featureelementsubtraction.accept(this);
    }

  }

  @Override
  public void visitIfcRepresentation(TLinIfcRepresentation aRepresentation) {
    // No supertype call; the context is visited before labels and items.
    TLinIfcRepresentationContext _representationcontext = aRepresentation.getContextOfItems();
    if (_representationcontext != null) {
      _representationcontext.accept(this);
    }

    TLinIfcLabel _label = aRepresentation.getRepresentationIdentifier();
    if (_label != null) {
      _label.accept(this);
    }

    TLinIfcLabel _label2 = aRepresentation.getRepresentationType();
    if (_label2 != null) {
      _label2.accept(this);
    }

    Set _set = aRepresentation.getItems();
    if (_set != null) {
      for (Iterator it = _set.iterator(); it.hasNext(); ) {
        ALinIfcRepresentationItem _representationitem = (ALinIfcRepresentationItem) it.next();
        _representationitem.accept(this);
      }
    }

  }

  @Override
  public void visitIfcRepresentationContext(TLinIfcRepresentationContext aContext) {
    TLinIfcLabel _label = aContext.getContextIdentifier();
    if (_label != null) {
      _label.accept(this);
    }

    TLinIfcLabel _label2 = aContext.getContextType();
    if (_label2 != null) {
      _label2.accept(this);
    }

  }

  /**
   * Intentionally empty: representation items have nothing walked at this level, so traversal
   * stops here unless a subtype method adds more.
   */
  @Override
  public void visitIfcRepresentationItem(ALinIfcRepresentationItem aItem) {
  }

  @Override
  public void visitIfcRepresentationMap(TLinIfcRepresentationMap aMap) {
    // The origin is visited before the mapped representation; the representation walk then reaches
    // its context and items.
    ILinIfcAxis2Placement _ifcaxis2placement = aMap.getMappingOrigin();
    if (_ifcaxis2placement != null) {
      _ifcaxis2placement.accept(this);
    }

    TLinIfcRepresentation _representation = aMap.getMappedRepresentation();
    if (_representation != null) {
      _representation.accept(this);
    }

  }

  @Override
  public void visitIfcResource(ALinIfcResource aResource) {
    // Resources add no attributes; only the object traversal runs.
    visitIfcObject(aResource);
  }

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

  /**
   * Visits the building-element part first, then riser height, then tread length. Overriders that
   * rely on this order should call super before their own work.
   */
  @Override
  public void visitIfcStairFlight( TLinIfcStairFlight aModelObject) {
    // Supertype part comes first, so a subclass hook for the building element sees the object
    // before its stair-flight attributes.
    this.visitIfcBuildingElement(aModelObject);
    TLinIfcPositiveLengthMeasure riserHeight = aModelObject.getRiserHeight();
    if (riserHeight != null) {
      riserHeight.accept(this);
    }

    TLinIfcPositiveLengthMeasure treadLength = aModelObject.getTreadLength();
    if (treadLength != null) {
      treadLength.accept(this);
    }
  }

  @Override
  public void visitIfcStairFlightType( TLinIfcStairFlightType aModelObject) {
    // Adds no attributes of its own, so visiting it is the same as visiting the building-element
    // type.
    this.visitIfcBuildingElementType(aModelObject);
  }

  /**
   * Enum values have no child objects, so there is nothing to traverse. Override this to react to
   * the value itself.
   */
  @Override
  public void visitIfcStairFlightTypeEnum( ELinIfcStairFlightTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStairTypeEnum( ELinIfcStairTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStateEnum( ELinIfcStateEnum aModelObject) {
  }

  /**
   * Visits the activity part, which includes the applied load, before the reaction that caused
   * this action.
   */
  @Override
  public void visitIfcStructuralAction( ALinIfcStructuralAction aModelObject) {
    this.visitIfcStructuralActivity(aModelObject);
    // causedBy is itself an activity, so visiting it also descends into that reaction's own
    // applied load.
    ALinIfcStructuralReaction causedBy = aModelObject.getCausedBy();
    if (causedBy != null) {
      causedBy.accept(this);
    }
  }

  /**
   * Shared by actions and reactions: the product part is visited first, then the applied load.
   */
  @Override
  public void visitIfcStructuralActivity( ALinIfcStructuralActivity aModelObject) {
    this.visitIfcProduct(aModelObject);
    ALinIfcStructuralLoad appliedLoad = aModelObject.getAppliedLoad();
    if (appliedLoad != null) {
      appliedLoad.accept(this);
    }
  }

  /**
   * Select types carry no attributes here. The concrete object behind the select is reached
   * through its own accept method.
   */
  @Override
  public void visitIfcStructuralActivityAssignmentSelect( ILinIfcStructuralActivityAssignmentSelect aModelObject) {
  }

  /**
   * Visits in a fixed order: system part, plane orientation, load groups, then result groups. Each
   * collection is skipped as a whole when null.
   */
  @Override
  public void visitIfcStructuralAnalysisModel( TLinIfcStructuralAnalysisModel aModelObject) {
    this.visitIfcSystem(aModelObject);
    TLinIfcAxis2Placement3D orientationOf2DPlane = aModelObject.getOrientationOf2DPlane();
    if (orientationOf2DPlane != null) {
      orientationOf2DPlane.accept(this);
    }

    Set loadedBy = aModelObject.getLoadedBy();
    if (loadedBy != null) {
      // Unchecked cast of a raw Set. Iteration order follows the set implementation, so the order
      // of load-group visits is not guaranteed. An element of another type fails here with
      // ClassCastException.
      for (TLinIfcStructuralLoadGroup s : (Set<TLinIfcStructuralLoadGroup>) loadedBy) {
        s.accept(this);
      }
    }

    Set hasResults = aModelObject.getHasResults();
    if (hasResults != null) {
      // Same unchecked cast and unspecified iteration order as for the load groups.
      for (TLinIfcStructuralResultGroup s : (Set<TLinIfcStructuralResultGroup>) hasResults) {
        s.accept(this);
      }
    }
  }

  @Override
  public void visitIfcStructuralConnection( ALinIfcStructuralConnection aModelObject) {
    this.visitIfcStructuralItem(aModelObject);
    ALinIfcBoundaryCondition appliedCondition = aModelObject.getAppliedCondition();
    if (appliedCondition != null) {
      appliedCondition.accept(this);
    }
  }

  /**
   * This type has no supertype visit here. Only its name label is traversed.
   */
  @Override
  public void visitIfcStructuralConnectionCondition( ALinIfcStructuralConnectionCondition aModelObject) {
    TLinIfcLabel name = aModelObject.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  /**
   * The subtype adds no attributes, so only the connection chain, including the applied condition,
   * is traversed.
   */
  @Override
  public void visitIfcStructuralCurveConnection( TLinIfcStructuralCurveConnection aModelObject) {
    this.visitIfcStructuralConnection(aModelObject);

  }

  @Override
  public void visitIfcStructuralCurveMember( TLinIfcStructuralCurveMember aModelObject) {
    this.visitIfcStructuralMember(aModelObject);

  }

  /**
   * Delegates through curve member, member and item to the product part. The varying subtype
   * contributes nothing extra.
   */
  @Override
  public void visitIfcStructuralCurveMemberVarying( TLinIfcStructuralCurveMemberVarying aModelObject) {
    this.visitIfcStructuralCurveMember(aModelObject);

  }

  @Override
  public void visitIfcStructuralCurveTypeEnum( ELinIfcStructuralCurveTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStructuralItem( ALinIfcStructuralItem aModelObject) {
    this.visitIfcProduct(aModelObject);

  }

  @Override
  public void visitIfcStructuralLinearAction( TLinIfcStructuralLinearAction aModelObject) {
    this.visitIfcStructuralAction(aModelObject);

  }

  /**
   * The linear action part, including the applied load and causedBy, is visited before the
   * location and the subsequent loads.
   */
  @Override
  public void visitIfcStructuralLinearActionVarying( TLinIfcStructuralLinearActionVarying aModelObject) {
    this.visitIfcStructuralLinearAction(aModelObject);
    TLinIfcShapeAspect varyingAppliedLoadLocation = aModelObject.getVaryingAppliedLoadLocation();
    if (varyingAppliedLoadLocation != null) {
      varyingAppliedLoadLocation.accept(this);
    }

    List subsequentAppliedLoads = aModelObject.getSubsequentAppliedLoads();
    if (subsequentAppliedLoads != null) {
      // The list keeps its order, so subsequent loads are visited in stored sequence after the
      // primary applied load.
      for (ALinIfcStructuralLoad s : (List<ALinIfcStructuralLoad>) subsequentAppliedLoads) {
        s.accept(this);
      }
    }
  }

  /**
   * The root of the load chain. Static loads and their subtypes end here, visiting only the name.
   */
  @Override
  public void visitIfcStructuralLoad( ALinIfcStructuralLoad aModelObject) {
    TLinIfcLabel name = aModelObject.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  /**
   * The group part is visited before the coefficient and the purpose.
   */
  @Override
  public void visitIfcStructuralLoadGroup( TLinIfcStructuralLoadGroup aModelObject) {
    this.visitIfcGroup(aModelObject);
    TLinIfcRatioMeasure coefficient = aModelObject.getCoefficient();
    if (coefficient != null) {
      coefficient.accept(this);
    }

    TLinIfcLabel purpose = aModelObject.getPurpose();
    if (purpose != null) {
      purpose.accept(this);
    }
  }

  /**
   * Force components are visited X, Y, Z, then moment components X, Y, Z. Each missing component
   * is simply skipped.
   */
  @Override
  public void visitIfcStructuralLoadLinearForce( TLinIfcStructuralLoadLinearForce aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcLinearForceMeasure linearForceX = aModelObject.getLinearForceX();
    if (linearForceX != null) {
      linearForceX.accept(this);
    }

    TLinIfcLinearForceMeasure linearForceY = aModelObject.getLinearForceY();
    if (linearForceY != null) {
      linearForceY.accept(this);
    }

    TLinIfcLinearForceMeasure linearForceZ = aModelObject.getLinearForceZ();
    if (linearForceZ != null) {
      linearForceZ.accept(this);
    }

    TLinIfcLinearMomentMeasure linearMomentX = aModelObject.getLinearMomentX();
    if (linearMomentX != null) {
      linearMomentX.accept(this);
    }

    TLinIfcLinearMomentMeasure linearMomentY = aModelObject.getLinearMomentY();
    if (linearMomentY != null) {
      linearMomentY.accept(this);
    }

    TLinIfcLinearMomentMeasure linearMomentZ = aModelObject.getLinearMomentZ();
    if (linearMomentZ != null) {
      linearMomentZ.accept(this);
    }
  }

  /**
   * Only the three planar force components exist. Each is optional and is skipped when null.
   */
  @Override
  public void visitIfcStructuralLoadPlanarForce( TLinIfcStructuralLoadPlanarForce aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcPlanarForceMeasure planarForceX = aModelObject.getPlanarForceX();
    if (planarForceX != null) {
      planarForceX.accept(this);
    }

    TLinIfcPlanarForceMeasure planarForceY = aModelObject.getPlanarForceY();
    if (planarForceY != null) {
      planarForceY.accept(this);
    }

    TLinIfcPlanarForceMeasure planarForceZ = aModelObject.getPlanarForceZ();
    if (planarForceZ != null) {
      planarForceZ.accept(this);
    }
  }

  /**
   * Translations X, Y, Z are visited before rotations RX, RY, RZ.
   */
  @Override
  public void visitIfcStructuralLoadSingleDisplacement( TLinIfcStructuralLoadSingleDisplacement aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcLengthMeasure displacementX = aModelObject.getDisplacementX();
    if (displacementX != null) {
      displacementX.accept(this);
    }

    TLinIfcLengthMeasure displacementY = aModelObject.getDisplacementY();
    if (displacementY != null) {
      displacementY.accept(this);
    }

    TLinIfcLengthMeasure displacementZ = aModelObject.getDisplacementZ();
    if (displacementZ != null) {
      displacementZ.accept(this);
    }

    TLinIfcPlaneAngleMeasure rotationalDisplacementRX = aModelObject.getRotationalDisplacementRX();
    if (rotationalDisplacementRX != null) {
      rotationalDisplacementRX.accept(this);
    }

    TLinIfcPlaneAngleMeasure rotationalDisplacementRY = aModelObject.getRotationalDisplacementRY();
    if (rotationalDisplacementRY != null) {
      rotationalDisplacementRY.accept(this);
    }

    TLinIfcPlaneAngleMeasure rotationalDisplacementRZ = aModelObject.getRotationalDisplacementRZ();
    if (rotationalDisplacementRZ != null) {
      rotationalDisplacementRZ.accept(this);
    }
  }

  /**
   * All six displacement components are visited before the distortion, because the supertype call
   * comes first.
   */
  @Override
  public void visitIfcStructuralLoadSingleDisplacementDistortion( TLinIfcStructuralLoadSingleDisplacementDistortion aModelObject) {
    this.visitIfcStructuralLoadSingleDisplacement(aModelObject);
    TLinIfcCurvatureMeasure distortion = aModelObject.getDistortion();
    if (distortion != null) {
      distortion.accept(this);
    }
  }

  /**
   * Forces X, Y, Z are visited before the torque moments X, Y, Z.
   */
  @Override
  public void visitIfcStructuralLoadSingleForce( TLinIfcStructuralLoadSingleForce aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcForceMeasure forceX = aModelObject.getForceX();
    if (forceX != null) {
      forceX.accept(this);
    }

    TLinIfcForceMeasure forceY = aModelObject.getForceY();
    if (forceY != null) {
      forceY.accept(this);
    }

    TLinIfcForceMeasure forceZ = aModelObject.getForceZ();
    if (forceZ != null) {
      forceZ.accept(this);
    }

    TLinIfcTorqueMeasure momentX = aModelObject.getMomentX();
    if (momentX != null) {
      momentX.accept(this);
    }

    TLinIfcTorqueMeasure momentY = aModelObject.getMomentY();
    if (momentY != null) {
      momentY.accept(this);
    }

    TLinIfcTorqueMeasure momentZ = aModelObject.getMomentZ();
    if (momentZ != null) {
      momentZ.accept(this);
    }
  }

  /**
   * The warping moment is visited last, after all six force and moment values of the supertype.
   */
  @Override
  public void visitIfcStructuralLoadSingleForceWarping( TLinIfcStructuralLoadSingleForceWarping aModelObject) {
    this.visitIfcStructuralLoadSingleForce(aModelObject);
    TLinIfcWarpingMomentMeasure warpingMoment = aModelObject.getWarpingMoment();
    if (warpingMoment != null) {
      warpingMoment.accept(this);
    }
  }

  /**
   * Adds nothing beyond the load name. Every concrete static load passes through here.
   */
  @Override
  public void visitIfcStructuralLoadStatic( ALinIfcStructuralLoadStatic aModelObject) {
    this.visitIfcStructuralLoad(aModelObject);

  }

  /**
   * Constant temperature delta first, then the Y and Z gradients.
   */
  @Override
  public void visitIfcStructuralLoadTemperature( TLinIfcStructuralLoadTemperature aModelObject) {
    this.visitIfcStructuralLoadStatic(aModelObject);
    TLinIfcThermodynamicTemperatureMeasure deltaT_Constant = aModelObject.getDeltaT_Constant();
    if (deltaT_Constant != null) {
      deltaT_Constant.accept(this);
    }

    TLinIfcThermodynamicTemperatureMeasure deltaT_Y = aModelObject.getDeltaT_Y();
    if (deltaT_Y != null) {
      deltaT_Y.accept(this);
    }

    TLinIfcThermodynamicTemperatureMeasure deltaT_Z = aModelObject.getDeltaT_Z();
    if (deltaT_Z != null) {
      deltaT_Z.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralMember( ALinIfcStructuralMember aModelObject) {
    this.visitIfcStructuralItem(aModelObject);

  }

  @Override
  public void visitIfcStructuralPlanarAction( TLinIfcStructuralPlanarAction aModelObject) {
    this.visitIfcStructuralAction(aModelObject);

  }

  /**
   * Mirrors the linear varying action. The supertype chain runs first, then the location, then the
   * ordered subsequent loads.
   */
  @Override
  public void visitIfcStructuralPlanarActionVarying( TLinIfcStructuralPlanarActionVarying aModelObject) {
    this.visitIfcStructuralPlanarAction(aModelObject);
    TLinIfcShapeAspect varyingAppliedLoadLocation = aModelObject.getVaryingAppliedLoadLocation();
    if (varyingAppliedLoadLocation != null) {
      varyingAppliedLoadLocation.accept(this);
    }

    List subsequentAppliedLoads = aModelObject.getSubsequentAppliedLoads();
    if (subsequentAppliedLoads != null) {
      for (ALinIfcStructuralLoad s : (List<ALinIfcStructuralLoad>) subsequentAppliedLoads) {
        s.accept(this);
      }
    }
  }

  @Override
  public void visitIfcStructuralPointAction( TLinIfcStructuralPointAction aModelObject) {
    this.visitIfcStructuralAction(aModelObject);

  }

  @Override
  public void visitIfcStructuralPointConnection( TLinIfcStructuralPointConnection aModelObject) {
    this.visitIfcStructuralConnection(aModelObject);

  }

  @Override
  public void visitIfcStructuralPointReaction( TLinIfcStructuralPointReaction aModelObject) {
    this.visitIfcStructuralReaction(aModelObject);

  }

  /**
   * Properties are visited in a fixed sequence after the general profile part. Reordering these
   * blocks changes the order in which visitors see the values.
   */
  @Override
  public void visitIfcStructuralProfileProperties( TLinIfcStructuralProfileProperties aModelObject) {
    this.visitIfcGeneralProfileProperties(aModelObject);
    TLinIfcMomentOfInertiaMeasure torsionalConstantX = aModelObject.getTorsionalConstantX();
    if (torsionalConstantX != null) {
      torsionalConstantX.accept(this);
    }

    TLinIfcMomentOfInertiaMeasure momentOfInertiaYZ = aModelObject.getMomentOfInertiaYZ();
    if (momentOfInertiaYZ != null) {
      momentOfInertiaYZ.accept(this);
    }

    TLinIfcMomentOfInertiaMeasure momentOfInertiaY = aModelObject.getMomentOfInertiaY();
    if (momentOfInertiaY != null) {
      momentOfInertiaY.accept(this);
    }

    TLinIfcMomentOfInertiaMeasure momentOfInertiaZ = aModelObject.getMomentOfInertiaZ();
    if (momentOfInertiaZ != null) {
      momentOfInertiaZ.accept(this);
    }

    TLinIfcWarpingConstantMeasure warpingConstant = aModelObject.getWarpingConstant();
    if (warpingConstant != null) {
      warpingConstant.accept(this);
    }

    TLinIfcLengthMeasure shearCentreZ = aModelObject.getShearCentreZ();
    if (shearCentreZ != null) {
      shearCentreZ.accept(this);
    }

    TLinIfcLengthMeasure shearCentreY = aModelObject.getShearCentreY();
    if (shearCentreY != null) {
      shearCentreY.accept(this);
    }

    TLinIfcAreaMeasure shearDeformationAreaZ = aModelObject.getShearDeformationAreaZ();
    if (shearDeformationAreaZ != null) {
      shearDeformationAreaZ.accept(this);
    }

    TLinIfcAreaMeasure shearDeformationAreaY = aModelObject.getShearDeformationAreaY();
    if (shearDeformationAreaY != null) {
      shearDeformationAreaY.accept(this);
    }

    TLinIfcSectionModulusMeasure maximumSectionModulusY = aModelObject.getMaximumSectionModulusY();
    if (maximumSectionModulusY != null) {
      maximumSectionModulusY.accept(this);
    }

    TLinIfcSectionModulusMeasure minimumSectionModulusY = aModelObject.getMinimumSectionModulusY();
    if (minimumSectionModulusY != null) {
      minimumSectionModulusY.accept(this);
    }

    TLinIfcSectionModulusMeasure maximumSectionModulusZ = aModelObject.getMaximumSectionModulusZ();
    if (maximumSectionModulusZ != null) {
      maximumSectionModulusZ.accept(this);
    }

    TLinIfcSectionModulusMeasure minimumSectionModulusZ = aModelObject.getMinimumSectionModulusZ();
    if (minimumSectionModulusZ != null) {
      minimumSectionModulusZ.accept(this);
    }

    TLinIfcSectionModulusMeasure torsionalSectionModulus = aModelObject.getTorsionalSectionModulus();
    if (torsionalSectionModulus != null) {
      torsionalSectionModulus.accept(this);
    }

    TLinIfcLengthMeasure centreOfGravityInX = aModelObject.getCentreOfGravityInX();
    if (centreOfGravityInX != null) {
      centreOfGravityInX.accept(this);
    }

    TLinIfcLengthMeasure centreOfGravityInY = aModelObject.getCentreOfGravityInY();
    if (centreOfGravityInY != null) {
      centreOfGravityInY.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralReaction( ALinIfcStructuralReaction aModelObject) {
    this.visitIfcStructuralActivity(aModelObject);

  }

  @Override
  public void visitIfcStructuralResultGroup( TLinIfcStructuralResultGroup aModelObject) {
    this.visitIfcGroup(aModelObject);
    TLinIfcStructuralLoadGroup resultForLoadGroup = aModelObject.getResultForLoadGroup();
    if (resultForLoadGroup != null) {
      resultForLoadGroup.accept(this);
    }
  }

  /**
   * The steel-specific shear areas and plastic factors come after every structural profile
   * property.
   */
  @Override
  public void visitIfcStructuralSteelProfileProperties( TLinIfcStructuralSteelProfileProperties aModelObject) {
    this.visitIfcStructuralProfileProperties(aModelObject);
    TLinIfcAreaMeasure shearAreaZ = aModelObject.getShearAreaZ();
    if (shearAreaZ != null) {
      shearAreaZ.accept(this);
    }

    TLinIfcAreaMeasure shearAreaY = aModelObject.getShearAreaY();
    if (shearAreaY != null) {
      shearAreaY.accept(this);
    }

    TLinIfcPositiveRatioMeasure plasticShapeFactorY = aModelObject.getPlasticShapeFactorY();
    if (plasticShapeFactorY != null) {
      plasticShapeFactorY.accept(this);
    }

    TLinIfcPositiveRatioMeasure plasticShapeFactorZ = aModelObject.getPlasticShapeFactorZ();
    if (plasticShapeFactorZ != null) {
      plasticShapeFactorZ.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceConnection( TLinIfcStructuralSurfaceConnection aModelObject) {
    this.visitIfcStructuralConnection(aModelObject);

  }

  @Override
  public void visitIfcStructuralSurfaceMember( TLinIfcStructuralSurfaceMember aModelObject) {
    this.visitIfcStructuralMember(aModelObject);
    TLinIfcPositiveLengthMeasure thickness = aModelObject.getThickness();
    if (thickness != null) {
      thickness.accept(this);
    }
  }

  /**
   * Base thickness comes first through the supertype, then each subsequent thickness in list
   * order, then the location.
   */
  @Override
  public void visitIfcStructuralSurfaceMemberVarying( TLinIfcStructuralSurfaceMemberVarying aModelObject) {
    this.visitIfcStructuralSurfaceMember(aModelObject);
    List subsequentThickness = aModelObject.getSubsequentThickness();
    if (subsequentThickness != null) {
      for (TLinIfcPositiveLengthMeasure s : (List<TLinIfcPositiveLengthMeasure>) subsequentThickness) {
        s.accept(this);
      }
    }

    TLinIfcShapeAspect varyingThicknessLocation = aModelObject.getVaryingThicknessLocation();
    if (varyingThicknessLocation != null) {
      varyingThicknessLocation.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceTypeEnum( ELinIfcStructuralSurfaceTypeEnum aModelObject) {
  }

  @Override
  public void visitIfcStructuredDimensionCallout( TLinIfcStructuredDimensionCallout aModelObject) {
    this.visitIfcDraughtingCallout(aModelObject);

  }

  /**
   * The representation-item part comes first, then the styled item, the style assignments in set
   * order, and finally the name.
   */
  @Override
  public void visitIfcStyledItem( TLinIfcStyledItem aModelObject) {
    this.visitIfcRepresentationItem(aModelObject);
    ALinIfcRepresentationItem item = aModelObject.getItem();
    if (item != null) {
      // The item is another representation item and is visited fully through its own accept
      // method.
      item.accept(this);
    }

    Set styles = aModelObject.getStyles();
    if (styles != null) {
      for (TLinIfcPresentationStyleAssignment s : (Set<TLinIfcPresentationStyleAssignment>) styles) {
        s.accept(this);
      }
    }

    TLinIfcLabel name = aModelObject.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcStyledRepresentation( TLinIfcStyledRepresentation aModelObject) {
    this.visitIfcStyleModel(aModelObject);

  }

  @Override
  public void visitIfcStyleModel( ALinIfcStyleModel aModelObject) {
    this.visitIfcRepresentation(aModelObject);

  }

  /**
   * The construction-resource part is visited before the subcontractor and the job description.
   */
  @Override
  public void visitIfcSubContractResource( TLinIfcSubContractResource aModelObject) {
    this.visitIfcConstructionResource(aModelObject);
    // subContractor is declared as a select type. Dispatch goes to the concrete object's accept
    // method, not to the empty select visit.
    ILinIfcActorSelect subContractor = aModelObject.getSubContractor();
    if (subContractor != null) {
      subContractor.accept(this);
    }

    TLinIfcText jobDescription = aModelObject.getJobDescription();
    if (jobDescription != null) {
      jobDescription.accept(this);
    }
  }

  /**
   * The edge part of the subedge is visited first, then the parent edge as a separate full visit.
   */
  @Override
  public void visitIfcSubedge( TLinIfcSubedge aModelObject) {
    this.visitIfcEdge(aModelObject);
    TLinIfcEdge parentEdge = aModelObject.getParentEdge();
    if (parentEdge != null) {
      parentEdge.accept(this);
    }
  }

  @Override
  public void visitIfcSurface( ALinIfcSurface aModelObject) {
    this.visitIfcGeometricRepresentationItem(aModelObject);

  }

  /**
   * The swept-area part comes first, then the directrix, the start and end parameters, and the
   * reference surface.
   */
  @Override
  public void visitIfcSurfaceCurveSweptAreaSolid( TLinIfcSurfaceCurveSweptAreaSolid aModelObject) {
    this.visitIfcSweptAreaSolid(aModelObject);
    ALinIfcCurve directrix = aModelObject.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }

    TLinIfcParameterValue startParam = aModelObject.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }

    TLinIfcParameterValue endParam = aModelObject.getEndParam();
    if (endParam != null) {
      endParam.accept(this);
    }

    ALinIfcSurface referenceSurface = aModelObject.getReferenceSurface();
    if (referenceSurface != null) {
      referenceSurface.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion( TLinIfcSurfaceOfLinearExtrusion aModelObject) {
    this.visitIfcSweptSurface(aModelObject);
    TLinIfcDirection extrudedDirection = aModelObject.getExtrudedDirection();
    if (extrudedDirection != null) {
      extrudedDirection.accept(this);
    }

    TLinIfcLengthMeasure depth = aModelObject.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution( TLinIfcSurfaceOfRevolution aModelObject) {
    this.visitIfcSweptSurface(aModelObject);
    TLinIfcAxis1Placement axisPosition = aModelObject.getAxisPosition();
    if (axisPosition != null) {
      axisPosition.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOrFaceSurface( ILinIfcSurfaceOrFaceSurface aModelObject) {
  }

  @Override
  public void visitIfcSurfaceSide( ELinIfcSurfaceSide aModelObject) {
  }

  /**
   * The presentation-style part comes before the style elements. Each element dispatches through
   * its own type, and set iteration order is unspecified.
   */
  @Override
  public void visitIfcSurfaceStyle( TLinIfcSurfaceStyle aModelObject) {
    this.visitIfcPresentationStyle(aModelObject);
    Set styles = aModelObject.getStyles();
    if (styles != null) {
      for (ILinIfcSurfaceStyleElementSelect s : (Set<ILinIfcSurfaceStyleElementSelect>) styles) {
        s.accept(this);
      }
    }

  }

  //----------------------------------------------------------
  // Interface ILcdModelVisitor


  public void visitIfcSurfaceStyleElementSelect(ILinIfcSurfaceStyleElementSelect iLinIfcSurfaceStyleElementSelect) {
    // do nothing
  }

  /**
   * This class has no supertype call, so only the four colours are visited, in the order shown.
   */
  public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting iLinIfcSurfaceStyleLighting) {

    // DiffuseTransmissionColour
    TLinIfcColourRgb diffuseTransmissionColour = iLinIfcSurfaceStyleLighting.getDiffuseTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }

    // DiffuseReflectionColour
    TLinIfcColourRgb diffuseReflectionColour = iLinIfcSurfaceStyleLighting.getDiffuseReflectionColour();
    if (diffuseReflectionColour != null) {
      diffuseReflectionColour.accept(this);
    }

    // TransmissionColour
    TLinIfcColourRgb transmissionColour = iLinIfcSurfaceStyleLighting.getTransmissionColour();
    if (transmissionColour != null) {
      transmissionColour.accept(this);
    }

    // ReflectanceColour
    TLinIfcColourRgb reflectanceColour = iLinIfcSurfaceStyleLighting.getReflectanceColour();
    if (reflectanceColour != null) {
      reflectanceColour.accept(this);
    }
  }

  /**
   * Both values are optional, and a null one is skipped.
   */
  public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction iLinIfcSurfaceStyleRefraction) {

    // RefractionIndex
    TLinIfcReal refractionIndex = iLinIfcSurfaceStyleRefraction.getRefractionIndex();
    if (refractionIndex != null) {
      refractionIndex.accept(this);
    }

    // DispersionFactor
    TLinIfcReal dispersionFactor = iLinIfcSurfaceStyleRefraction.getDispersionFactor();
    if (dispersionFactor != null) {
      dispersionFactor.accept(this);
    }
  }

  /**
   * The shading attributes are visited before the rendering ones, so SurfaceColour always comes
   * first. An override of visitIfcSurfaceStyleShading also runs for every rendering style reached
   * here.
   */
  public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering iLinIfcSurfaceStyleRendering) {

    // Super type
    visitIfcSurfaceStyleShading(iLinIfcSurfaceStyleRendering);

    // Transparency
    TLinIfcNormalisedRatioMeasure transparency = iLinIfcSurfaceStyleRendering.getTransparency();
    if (transparency != null) {
      transparency.accept(this);
    }

    // DiffuseColour
    ILinIfcColourOrFactor diffuseColour = iLinIfcSurfaceStyleRendering.getDiffuseColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }

    // TransmissionColour
    ILinIfcColourOrFactor transmissionColour = iLinIfcSurfaceStyleRendering.getTransmissionColour();
    if (transmissionColour != null) {
      transmissionColour.accept(this);
    }

    // DiffuseTransmissionColour
    ILinIfcColourOrFactor diffuseTransmissionColour = iLinIfcSurfaceStyleRendering.getDiffuseTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }

    // ReflectionColour
    ILinIfcColourOrFactor reflectionColour = iLinIfcSurfaceStyleRendering.getReflectionColour();
    if (reflectionColour != null) {
      reflectionColour.accept(this);
    }

    // SpecularColour
    ILinIfcColourOrFactor specularColour = iLinIfcSurfaceStyleRendering.getSpecularColour();
    if (specularColour != null) {
      specularColour.accept(this);
    }

    // SpecularHighlight
    ILinIfcSpecularHighlightSelect specularHighlight = iLinIfcSurfaceStyleRendering.getSpecularHighlight();
    if (specularHighlight != null) {
      specularHighlight.accept(this);
    }
  }

  public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading iLinIfcSurfaceStyleShading) {

    // SurfaceColour
    TLinIfcColourRgb surfaceColour = iLinIfcSurfaceStyleShading.getSurfaceColour();
    if (surfaceColour != null) {
      surfaceColour.accept(this);
    }
  }

  /**
   * The list is raw, so each element is cast. An element that is not an ALinIfcSurfaceTexture
   * fails with a ClassCastException partway through the walk, after the earlier textures were
   * already visited.
   */
  public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures iLinIfcSurfaceStyleWithTextures) {

    // Textures
    List textures = iLinIfcSurfaceStyleWithTextures.getTextures();
    if (textures != null) {
      for (Object texture : textures) {
        ((ALinIfcSurfaceTexture)texture).accept(this);
      }
    }
  }

  public void visitIfcSurfaceTexture(ALinIfcSurfaceTexture iLinIfcSurfaceTexture) {

    // Texture transformation properties
    TLinIfcCartesianTransformationOperator2D cartesianTransformationOperator2D = iLinIfcSurfaceTexture.getTextureTransform();
    if (cartesianTransformationOperator2D != null) {
      cartesianTransformationOperator2D.accept(this);
    }
  }

  public void visitIfcSurfaceTextureEnum(ELinIfcSurfaceTextureEnum iLinIfcSurfaceTextureEnum) {
    // do nothing
  }

  /**
   * The solid-model part of the node is visited before SweptArea and Position. Subclasses that
   * override visitIfcSolidModel see swept solids through this call as well.
   */
  public void visitIfcSweptAreaSolid(ALinIfcSweptAreaSolid iLinIfcSweptAreaSolid) {

    // Super type
    visitIfcSolidModel(iLinIfcSweptAreaSolid);

    // SweptArea
    ALinIfcProfileDef profileDef = iLinIfcSweptAreaSolid.getSweptArea();
    if (profileDef != null) {
      profileDef.accept(this);
    }

    // Position
    TLinIfcAxis2Placement3D position = iLinIfcSweptAreaSolid.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  /**
   * The solid-model part is visited first. The directrix is then walked before the numeric radius
   * and parameter values.
   */
  public void visitIfcSweptDiskSolid(TLinIfcSweptDiskSolid iLinIfcSweptDiskSolid) {

    // Super type
    visitIfcSolidModel(iLinIfcSweptDiskSolid);

    // Directrix
    ALinIfcCurve directrix = iLinIfcSweptDiskSolid.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }

    // Radius
    TLinIfcPositiveLengthMeasure radius = iLinIfcSweptDiskSolid.getRadius();
    if (radius != null) {
      radius.accept(this);
    }

    // InnerRadius
    TLinIfcPositiveLengthMeasure innerRadius = iLinIfcSweptDiskSolid.getInnerRadius();
    if (innerRadius != null) {
      innerRadius.accept(this);
    }

    // StartParam
    TLinIfcParameterValue startParam = iLinIfcSweptDiskSolid.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }

    // EndParam
    TLinIfcParameterValue endParam = iLinIfcSweptDiskSolid.getEndParam();
    if (endParam != null) {
      endParam.accept(this);
    }
  }

  /**
   * The surface supertype is visited first, then SweptCurve and Position, mirroring
   * visitIfcSweptAreaSolid.
   */
  public void visitIfcSweptSurface(ALinIfcSweptSurface iLinIfcSweptSurface) {

    // Super type
    visitIfcSurface(iLinIfcSweptSurface);

    // SweptCurve
    ALinIfcProfileDef profileDef = iLinIfcSweptSurface.getSweptCurve();
    if (profileDef != null) {
      profileDef.accept(this);
    }

    // Position
    TLinIfcAxis2Placement3D position = iLinIfcSweptSurface.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  public void visitIfcSwitchingDeviceType(TLinIfcSwitchingDeviceType iLinIfcSwitchingDeviceType) {

    // Super type
    visitIfcFlowControllerType(iLinIfcSwitchingDeviceType);
  }

  public void visitIfcSwitchingDeviceTypeEnum(ELinIfcSwitchingDeviceTypeEnum iLinIfcSwitchingDeviceTypeEnum) {
    // do nothing
  }

  /**
   * The presentation style part is visited first. StyleOfSymbol is then dispatched through accept,
   * so the concrete type of the select value decides which visit method runs.
   */
  public void visitIfcSymbolStyle(TLinIfcSymbolStyle iLinIfcSymbolStyle) {

    // Super type
    visitIfcPresentationStyle(iLinIfcSymbolStyle);

    // StyleOfSymbol
    ILinIfcSymbolStyleSelect styleOfSymbol = iLinIfcSymbolStyle.getStyleOfSymbol();
    if (styleOfSymbol != null) {
      styleOfSymbol.accept(this);
    }
  }

  public void visitIfcSymbolStyleSelect(ILinIfcSymbolStyleSelect iLinIfcSymbolStyleSelect) {
    // do nothing
  }

  public void visitIfcSystem(TLinIfcSystem iLinIfcSystem) {

    // Super type
    visitIfcGroup(iLinIfcSystem);
  }

  public void visitIfcSystemFurnitureElementType(TLinIfcSystemFurnitureElementType iLinIfcSystemFurnitureElementType) {

    // Super type
    visitIfcFurnishingElementType(iLinIfcSystemFurnitureElementType);
  }

  /**
   * Rows are visited in list order, and each row then visits its cells in list order. This gives a
   * row-major traversal of the table.
   */
  public void visitIfcTable(TLinIfcTable iLinIfcTable) {

    // Rows
    List rows = iLinIfcTable.getRows();
    if (rows != null) {
      for (Object row : rows) {
        ((TLinIfcTableRow)row).accept(this);
      }
    }
  }

  /**
   * Each cell is cast to ILinIfcValue, so a row holding any other type throws a
   * ClassCastException. A null list skips the row silently, while a null element inside the list
   * fails when accept is called on it.
   */
  public void visitIfcTableRow(TLinIfcTableRow iLinIfcTableRow) {

    // RowCells
    List rowCells = iLinIfcTableRow.getRowCells();
    if (rowCells != null) {
      for (Object rowCell : rowCells) {
        ((ILinIfcValue)rowCell).accept(this);
      }
    }
  }

  public void visitIfcTankType(TLinIfcTankType iLinIfcTankType) {

    // Super type
    visitIfcFlowStorageDeviceType(iLinIfcTankType);
  }

  public void visitIfcTankTypeEnum(ELinIfcTankTypeEnum iLinIfcTankTypeEnum) {
    // do nothing
  }

  /**
   * The process supertype is visited first. TaskId, Status and WorkMethod follow, each skipped
   * when null.
   */
  public void visitIfcTask(TLinIfcTask iLinIfcTask) {

    // Super type
    visitIfcProcess(iLinIfcTask);

    // TaskId
    TLinIfcIdentifier taskId = iLinIfcTask.getTaskId();
    if (taskId != null) {
      taskId.accept(this);
    }

    // Status
    TLinIfcLabel status = iLinIfcTask.getStatus();
    if (status != null) {
      status.accept(this);
    }

    // WorkMethod
    TLinIfcLabel workMethod = iLinIfcTask.getWorkMethod();
    if (workMethod != null) {
      workMethod.accept(this);
    }
  }

  /**
   * The address supertype is visited first. The four label groups then follow in a fixed order:
   * telephone numbers, facsimile numbers, the pager number, e-mail addresses and finally the home
   * page. Visitors that collect labels without checking their origin receive them in this order.
   */
  public void visitIfcTelecomAddress(TLinIfcTelecomAddress iLinIfcTelecomAddress) {

    // Super type
    visitIfcAddress(iLinIfcTelecomAddress);

    // TelephoneNumbers
    List telephoneNumbers = iLinIfcTelecomAddress.getTelephoneNumbers();
    if (telephoneNumbers != null) {
      for (Object telephoneNumber : telephoneNumbers) {
        ((TLinIfcLabel)telephoneNumber).accept(this);
      }
    }

    // FacsimileNumbers
    List facsimileNumbers = iLinIfcTelecomAddress.getFacsimileNumbers();
    if (facsimileNumbers != null) {
      for (Object facsimileNumber : facsimileNumbers) {
        ((TLinIfcLabel)facsimileNumber).accept(this);
      }
    }

    // PagerNumber
    TLinIfcLabel pagerNumber = iLinIfcTelecomAddress.getPagerNumber();
    if (pagerNumber != null) {
      pagerNumber.accept(this);
    }

    // ElectronicMailAddresses
    List electronicMailAddresses = iLinIfcTelecomAddress.getElectronicMailAddresses();
    if (electronicMailAddresses != null) {
      for (Object electronicMailAddress : electronicMailAddresses) {
        ((TLinIfcLabel)electronicMailAddress).accept(this);
      }
    }

    // WWWHomePageURL
    TLinIfcLabel wwwHomePageURL = iLinIfcTelecomAddress.getWWWHomePageURL();
    if (wwwHomePageURL != null) {
      wwwHomePageURL.accept(this);
    }
  }

  public void visitIfcTemperatureGradientMeasure(TLinIfcTemperatureGradientMeasure iLinIfcTemperatureGradientMeasure) {
    // do nothing
  }

  /**
   * The reinforcing element part is visited first. The seven optional tendon measures follow in a
   * fixed order, and each null one is skipped.
   */
  public void visitIfcTendon(TLinIfcTendon iLinIfcTendon) {

    // Super type
    visitIfcReinforcingElement(iLinIfcTendon);

    // NominalDiameter
    TLinIfcPositiveLengthMeasure nominalDiameter = iLinIfcTendon.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }

    // CrossSectionArea
    TLinIfcAreaMeasure crossSectionArea = iLinIfcTendon.getCrossSectionArea();
    if (crossSectionArea != null) {
      crossSectionArea.accept(this);
    }

    // TensionForce
    TLinIfcForceMeasure tensionForce = iLinIfcTendon.getTensionForce();
    if (tensionForce != null) {
      tensionForce.accept(this);
    }

    // PreStress
    TLinIfcPressureMeasure preStress = iLinIfcTendon.getPreStress();
    if (preStress != null) {
      preStress.accept(this);
    }

    // FrictionCoefficient
    TLinIfcNormalisedRatioMeasure frictionCoefficient = iLinIfcTendon.getFrictionCoefficient();
    if (frictionCoefficient != null) {
      frictionCoefficient.accept(this);
    }

    // AnchorageSlip
    TLinIfcPositiveLengthMeasure anchorageSlip = iLinIfcTendon.getAnchorageSlip();
    if (anchorageSlip != null) {
      anchorageSlip.accept(this);
    }

    // MinCurvatureRadius
    TLinIfcPositiveLengthMeasure minCurvatureRadius = iLinIfcTendon.getMinCurvatureRadius();
    if (minCurvatureRadius != null) {
      minCurvatureRadius.accept(this);
    }
  }

  public void visitIfcTendonAnchor(TLinIfcTendonAnchor iLinIfcTendonAnchor) {

    // Super type
    visitIfcReinforcingElement(iLinIfcTendonAnchor);
  }

  public void visitIfcTendonTypeEnum(ELinIfcTendonTypeEnum iLinIfcTendonTypeEnum) {
    // do nothing
  }

  /**
   * The annotation symbol occurrence part is visited first, then the annotated curve occurrence.
   */
  public void visitIfcTerminatorSymbol(TLinIfcTerminatorSymbol iLinIfcTerminatorSymbol) {

    // Super type
    visitIfcAnnotationSymbolOccurrence(iLinIfcTerminatorSymbol);

    // AnnotatedCurve
    TLinIfcAnnotationCurveOccurrence annotationCurveOccurrence = iLinIfcTerminatorSymbol.getAnnotatedCurve();
    if (annotationCurveOccurrence != null) {
      annotationCurveOccurrence.accept(this);
    }
  }

  public void visitIfcText(TLinIfcText iLinIfcText) {
    // do nothing
  }

  public void visitIfcTextAlignment(TLinIfcTextAlignment iLinIfcTextAlignment) {
    // do nothing
  }

  public void visitIfcTextDecoration(TLinIfcTextDecoration iLinIfcTextDecoration) {
    // do nothing
  }

  public void visitIfcTextFontName(TLinIfcTextFontName iLinIfcTextFontName) {
    // do nothing
  }

  public void visitIfcTextFontSelect(ILinIfcTextFontSelect iLinIfcTextFontSelect) {
    // do nothing
  }

  /**
   * Placement is a select type, so accept dispatches to the 2D or 3D placement visit.
   */
  public void visitIfcTextLiteral(TLinIfcTextLiteral iLinIfcTextLiteral) {

    // Super type
    visitIfcGeometricRepresentationItem(iLinIfcTextLiteral);

    // Literal
    TLinIfcPresentableText literal = iLinIfcTextLiteral.getLiteral();
    if (literal != null) {
      literal.accept(this);
    }

    // Placement
    ILinIfcAxis2Placement axis2Placement = iLinIfcTextLiteral.getPlacement();
    if (axis2Placement != null) {
      axis2Placement.accept(this);
    }
  }

  /**
   * This delegates to visitIfcTextLiteral, which in turn visits the geometric representation item.
   * As a result, Literal and Placement are visited before Extent and BoxAlignment.
   */
  public void visitIfcTextLiteralWithExtent(TLinIfcTextLiteralWithExtent iLinIfcTextLiteralWithExtent) {

    // Super type
    visitIfcTextLiteral(iLinIfcTextLiteralWithExtent);

    // Extent
    TLinIfcPlanarExtent extent = iLinIfcTextLiteralWithExtent.getExtent();
    if (extent != null) {
      extent.accept(this);
    }

    // BoxAlignment
    TLinIfcBoxAlignment boxAlignment = iLinIfcTextLiteralWithExtent.getBoxAlignment();
    if (boxAlignment != null) {
      boxAlignment.accept(this);
    }
  }

  public void visitIfcTextPath(ELinIfcTextPath iLinIfcTextPath) {
    // do nothing
  }

  /**
   * The presentation style part is visited first. The three select-typed attributes are then
   * dispatched through accept.
   */
  public void visitIfcTextStyle(TLinIfcTextStyle iLinIfcTextStyle) {

    // Super type
    visitIfcPresentationStyle(iLinIfcTextStyle);

    // TextCharacterAppearance
    ILinIfcCharacterStyleSelect textCharacterAppearance = iLinIfcTextStyle.getTextCharacterAppearance();
    if (textCharacterAppearance != null) {
      textCharacterAppearance.accept(this);
    }

    // TextStyle
    ILinIfcTextStyleSelect textStyle = iLinIfcTextStyle.getTextStyle();
    if (textStyle != null) {
      textStyle.accept(this);
    }

    // TextFontStyle
    ILinIfcTextFontSelect textFontStyle = iLinIfcTextStyle.getTextFontStyle();
    if (textFontStyle != null) {
      textFontStyle.accept(this);
    }
  }

  /**
   * The predefined text font part is visited first. The font family names follow in list order,
   * and each one must be a TLinIfcTextFontName or the cast fails.
   */
  public void visitIfcTextStyleFontModel(TLinIfcTextStyleFontModel iLinIfcTextStyleFontModel) {

    // Super type
    visitIfcPreDefinedTextFont(iLinIfcTextStyleFontModel);

    // FontFamily
    List fontFamily = iLinIfcTextStyleFontModel.getFontFamily();
    if (fontFamily != null) {
      for (Object fontFamilyElement : fontFamily) {
        ((TLinIfcTextFontName)fontFamilyElement).accept(this);
      }
    }

    // FontStyle
    TLinIfcFontStyle fontStyle = iLinIfcTextStyleFontModel.getFontStyle();
    if (fontStyle != null) {
      fontStyle.accept(this);
    }

    // FontVariant
    TLinIfcFontVariant fontVariant = iLinIfcTextStyleFontModel.getFontVariant();
    if (fontVariant != null) {
      fontVariant.accept(this);
    }

    // FontWeight
    TLinIfcFontWeight fontWeight = iLinIfcTextStyleFontModel.getFontWeight();
    if (fontWeight != null) {
      fontWeight.accept(this);
    }

    // FontSize
    ILinIfcSizeSelect fontSize = iLinIfcTextStyleFontModel.getFontSize();
    if (fontSize != null) {
      fontSize.accept(this);
    }
  }

  /**
   * Both colours are select types, and each is skipped when null.
   */
  public void visitIfcTextStyleForDefinedFont(TLinIfcTextStyleForDefinedFont iLinIfcTextStyleForDefinedFont) {

    // Colour
    ILinIfcColour colour = iLinIfcTextStyleForDefinedFont.getColour();
    if (colour != null) {
      colour.accept(this);
    }

    // BackgroundColour
    ILinIfcColour backgroundColour = iLinIfcTextStyleForDefinedFont.getBackgroundColour();
    if (backgroundColour != null) {
      backgroundColour.accept(this);
    }
  }

  public void visitIfcTextStyleSelect(ILinIfcTextStyleSelect iLinIfcTextStyleSelect) {
    // do nothing
  }

  /**
   * This class has no supertype call. The seven optional attributes are visited in the order
   * shown.
   */
  public void visitIfcTextStyleTextModel(TLinIfcTextStyleTextModel iLinIfcTextStyleTextModel) {

    // TextIndent
    ILinIfcSizeSelect textIndent = iLinIfcTextStyleTextModel.getTextIndent();
    if (textIndent != null) {
      textIndent.accept(this);
    }

    // TextAlign
    TLinIfcTextAlignment textAlign = iLinIfcTextStyleTextModel.getTextAlign();
    if (textAlign != null) {
      textAlign.accept(this);
    }

    // TextDecoration
    TLinIfcTextDecoration textDecoration = iLinIfcTextStyleTextModel.getTextDecoration();
    if (textDecoration != null) {
      textDecoration.accept(this);
    }

    // LetterSpacing
    ILinIfcSizeSelect letterSpacing = iLinIfcTextStyleTextModel.getLetterSpacing();
    if (letterSpacing != null) {
      letterSpacing.accept(this);
    }

    // WordSpacing
    ILinIfcSizeSelect wordSpacing = iLinIfcTextStyleTextModel.getWordSpacing();
    if (wordSpacing != null) {
      wordSpacing.accept(this);
    }

    // TextTransform
    TLinIfcTextTransformation textTransform = iLinIfcTextStyleTextModel.getTextTransform();
    if (textTransform != null) {
      textTransform.accept(this);
    }

    // LineHeight
    ILinIfcSizeSelect lineHeight = iLinIfcTextStyleTextModel.getLineHeight();
    if (lineHeight != null) {
      lineHeight.accept(this);
    }
  }

  /**
   * This class has no supertype call. All five attributes are optional.
   */
  public void visitIfcTextStyleWithBoxCharacteristics(TLinIfcTextStyleWithBoxCharacteristics iLinIfcTextStyleWithBoxCharacteristics) {

    // BoxHeight
    TLinIfcPositiveLengthMeasure boxHeight = iLinIfcTextStyleWithBoxCharacteristics.getBoxHeight();
    if (boxHeight != null) {
      boxHeight.accept(this);
    }

    // BoxWidth
    TLinIfcPositiveLengthMeasure boxWidth = iLinIfcTextStyleWithBoxCharacteristics.getBoxWidth();
    if (boxWidth != null) {
      boxWidth.accept(this);
    }

    // BoxSlantAngle
    TLinIfcPlaneAngleMeasure boxSlantAngle = iLinIfcTextStyleWithBoxCharacteristics.getBoxSlantAngle();
    if (boxSlantAngle != null) {
      boxSlantAngle.accept(this);
    }

    // BoxRotateAngle
    TLinIfcPlaneAngleMeasure boxRotateAngle = iLinIfcTextStyleWithBoxCharacteristics.getBoxRotateAngle();
    if (boxRotateAngle != null) {
      boxRotateAngle.accept(this);
    }

    // CharacterSpacing
    ILinIfcSizeSelect characterSpacing = iLinIfcTextStyleWithBoxCharacteristics.getCharacterSpacing();
    if (characterSpacing != null) {
      characterSpacing.accept(this);
    }
  }

  public void visitIfcTextTransformation(TLinIfcTextTransformation iLinIfcTextTransformation) {
    // do nothing
  }

  public void visitIfcTextureCoordinate(ALinIfcTextureCoordinate iLinIfcTextureCoordinate) {
    // do nothing
  }

  /**
   * Mode is visited before the parameters. The parameters keep their list order, and each must be
   * an ILinIfcSimpleValue.
   */
  public void visitIfcTextureCoordinateGenerator(TLinIfcTextureCoordinateGenerator iLinIfcTextureCoordinateGenerator) {

    // Super type
    visitIfcTextureCoordinate(iLinIfcTextureCoordinateGenerator);

    // Mode
    TLinIfcLabel mode = iLinIfcTextureCoordinateGenerator.getMode();
    if (mode != null) {
      mode.accept(this);
    }

    // Parameter
    List parameter = iLinIfcTextureCoordinateGenerator.getParameter();
    if (parameter != null) {
      for (Object parameterElement : parameter) {
        ((ILinIfcSimpleValue)parameterElement).accept(this);
      }
    }
  }

  /**
   * Texture maps come from a Set, so they are visited in the order of that set's iterator, which
   * need not match the order in the file. Each element must be a TLinIfcVertexBasedTextureMap.
   */
  public void visitIfcTextureMap(TLinIfcTextureMap iLinIfcTextureMap) {

    // Super type
    visitIfcTextureCoordinate(iLinIfcTextureMap);

    // TextureMaps
    Set textureMaps = iLinIfcTextureMap.getTextureMaps();
    if (textureMaps != null) {
      for (Object textureMap : textureMaps) {
        ((TLinIfcVertexBasedTextureMap)textureMap).accept(this);
      }
    }
  }

  /**
   * Coordinates are visited in list order, and each element must be a TLinIfcParameterValue.
   */
  public void visitIfcTextureVertex(TLinIfcTextureVertex iLinIfcTextureVertex) {

    // Coordinates
    List coordinates = iLinIfcTextureVertex.getCoordinates();
    if (coordinates != null) {
      for (Object coordinate : coordinates) {
        ((TLinIfcParameterValue)coordinate).accept(this);
      }
    }
  }

  public void visitIfcThermalAdmittanceMeasure(TLinIfcThermalAdmittanceMeasure iLinIfcThermalAdmittanceMeasure) {
    // do nothing
  }

  public void visitIfcThermalConductivityMeasure(TLinIfcThermalConductivityMeasure iLinIfcThermalConductivityMeasure) {
    // do nothing
  }

  public void visitIfcThermalExpansionCoefficientMeasure(TLinIfcThermalExpansionCoefficientMeasure iLinIfcThermalExpansionCoefficientMeasure) {
    // do nothing
  }

  public void visitIfcThermalLoadSourceEnum(ELinIfcThermalLoadSourceEnum iLinIfcThermalLoadSourceEnum) {
    // do nothing
  }

  public void visitIfcThermalLoadTypeEnum(ELinIfcThermalLoadTypeEnum iLinIfcThermalLoadTypeEnum) {
    // do nothing
  }

  /**
   * The material properties part is visited first, then the four thermal values.
   */
  public void visitIfcThermalMaterialProperties(TLinIfcThermalMaterialProperties iLinIfcThermalMaterialProperties) {

    // Super type
    visitIfcMaterialProperties(iLinIfcThermalMaterialProperties);

    // SpecificHeatCapacity
    TLinIfcSpecificHeatCapacityMeasure specificHeatCapacity = iLinIfcThermalMaterialProperties.getSpecificHeatCapacity();
    if (specificHeatCapacity != null) {
      specificHeatCapacity.accept(this);
    }

    // BoilingPoint
    TLinIfcThermodynamicTemperatureMeasure boilingPoint = iLinIfcThermalMaterialProperties.getBoilingPoint();
    if (boilingPoint != null) {
      boilingPoint.accept(this);
    }

    // FreezingPoint
    TLinIfcThermodynamicTemperatureMeasure freezingPoint = iLinIfcThermalMaterialProperties.getFreezingPoint();
    if (freezingPoint != null) {
      freezingPoint.accept(this);
    }

    // ThermalConductivity
    TLinIfcThermalConductivityMeasure thermalConductivity = iLinIfcThermalMaterialProperties.getThermalConductivity();
    if (thermalConductivity != null) {
      thermalConductivity.accept(this);
    }
  }

  public void visitIfcThermalResistanceMeasure(TLinIfcThermalResistanceMeasure iLinIfcThermalResistanceMeasure) {
    // do nothing
  }

  public void visitIfcThermalTransmittanceMeasure(TLinIfcThermalTransmittanceMeasure iLinIfcThermalTransmittanceMeasure) {
    // do nothing
  }

  public void visitIfcThermodynamicTemperatureMeasure(TLinIfcThermodynamicTemperatureMeasure iLinIfcThermodynamicTemperatureMeasure) {
    // do nothing
  }

  public void visitIfcTimeMeasure(TLinIfcTimeMeasure iLinIfcTimeMeasure) {
    // do nothing
  }

  /**
   * This class has no supertype call. Unit comes last, after both times and the data origin.
   */
  public void visitIfcTimeSeries(ALinIfcTimeSeries iLinIfcTimeSeries) {

    // Name
    TLinIfcLabel name = iLinIfcTimeSeries.getName();
    if (name != null) {
      name.accept(this);
    }

    // Description
    TLinIfcText description = iLinIfcTimeSeries.getDescription();
    if (description != null) {
      description.accept(this);
    }

    // StartTime
    ILinIfcDateTimeSelect startTime = iLinIfcTimeSeries.getStartTime();
    if (startTime != null) {
      startTime.accept(this);
    }

    // EndTime
    ILinIfcDateTimeSelect endTime = iLinIfcTimeSeries.getEndTime();
    if (endTime != null) {
      endTime.accept(this);
    }

    // UserDefinedDataOrigin
    TLinIfcLabel userDefinedDataOrigin = iLinIfcTimeSeries.getUserDefinedDataOrigin();
    if (userDefinedDataOrigin != null) {
      userDefinedDataOrigin.accept(this);
    }

    // Unit
    ILinIfcUnit unit = iLinIfcTimeSeries.getUnit();
    if (unit != null) {
      unit.accept(this);
    }
  }

  public void visitIfcTimeSeriesDataTypeEnum(ELinIfcTimeSeriesDataTypeEnum iLinIfcTimeSeriesDataTypeEnum) {
    // do nothing
  }

  /**
   * The referenced time series is walked in full, including its unit and times. Each reference is
   * then visited in the iteration order of the set, and every element must be an
   * ILinIfcDocumentSelect.
   */
  public void visitIfcTimeSeriesReferenceRelationship(TLinIfcTimeSeriesReferenceRelationship iLinIfcTimeSeriesReferenceRelationship) {

    // ReferencedTimeSeries
    ALinIfcTimeSeries ifcTimeSeries = iLinIfcTimeSeriesReferenceRelationship.getReferencedTimeSeries();
    if (ifcTimeSeries != null) {
      ifcTimeSeries.accept(this);
    }

    // TimeSeriesReferences
    Set timeSeriesReferences = iLinIfcTimeSeriesReferenceRelationship.getTimeSeriesReferences();
    if (timeSeriesReferences != null) {
      for (Object timeSeriesReference : timeSeriesReferences) {
        ((ILinIfcDocumentSelect)timeSeriesReference).accept(this);
      }
    }
  }

  /**
   * The same series can also be reached through a TLinIfcTimeSeriesReferenceRelationship, and this
   * base class keeps no record of visited nodes. A visitor that must see each node only once has
   * to track that itself.
   */
  public void visitIfcTimeSeriesSchedule(TLinIfcTimeSeriesSchedule iLinIfcTimeSeriesSchedule) {

    // Super type
    visitIfcControl(iLinIfcTimeSeriesSchedule);

    // ApplicableDates
    List applicableDates = iLinIfcTimeSeriesSchedule.getApplicableDates();
    // Each applicable date is cast to ILinIfcDateTimeSelect before it is visited, and the list
    // order is kept.
    if (applicableDates != null) {
      for (Object applicableDate : applicableDates) {
        ((ILinIfcDateTimeSelect)applicableDate).accept(this);
      }
    }

    // TimeSeries
    ALinIfcTimeSeries ifcTimeSeries = iLinIfcTimeSeriesSchedule.getTimeSeries();
    if (ifcTimeSeries != null) {
      ifcTimeSeries.accept(this);
    }
  }

  public void visitIfcTimeSeriesScheduleTypeEnum(ELinIfcTimeSeriesScheduleTypeEnum iLinIfcTimeSeriesScheduleTypeEnum) {
    // do nothing
  }

  /**
   * Visits the entity <code>TLinIfcTimeSeriesValue</code> (represented by {@link TLinIfcTimeSeriesValue}).
   *
   * @param aTLinIfcTimeSeriesValue the {@link TLinIfcTimeSeriesValue} instance to visit.
   */
  @Override
  public void visitIfcTimeSeriesValue(TLinIfcTimeSeriesValue aTLinIfcTimeSeriesValue) {
    // The values are kept in list order, and duplicates are visited once per occurrence. A null
    // list is skipped. An element that is not an ILinIfcValue fails the cast with a
    // ClassCastException.
    List listValues = aTLinIfcTimeSeriesValue.getListValues();
    if (listValues != null) {
      for (Object o : listValues) {
        ((ILinIfcValue) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcTimeStamp</code> (represented by {@link TLinIfcTimeStamp}).
   *
   * @param aTLinIfcTimeStamp the {@link TLinIfcTimeStamp} instance to visit.
   */
  @Override
  public void visitIfcTimeStamp(TLinIfcTimeStamp aTLinIfcTimeStamp) {
  }

  /**
   * Visits the entity <code>ALinIfcTopologicalRepresentationItem</code> (represented by {@link ALinIfcTopologicalRepresentationItem}).
   *
   * @param aALinIfcTopologicalRepresentationItem the {@link ALinIfcTopologicalRepresentationItem} instance to visit.
   */
  @Override
  public void visitIfcTopologicalRepresentationItem(ALinIfcTopologicalRepresentationItem aALinIfcTopologicalRepresentationItem) {
    // Topological items add nothing beyond a representation item, so this only forwards to that
    // method. Every vertex, edge and loop visit passes through here.
    visitIfcRepresentationItem(aALinIfcTopologicalRepresentationItem);
  }

  /**
   * Visits the entity <code>TLinIfcTopologyRepresentation</code> (represented by {@link TLinIfcTopologyRepresentation}).
   *
   * @param aTLinIfcTopologyRepresentation the {@link TLinIfcTopologyRepresentation} instance to visit.
   */
  @Override
  public void visitIfcTopologyRepresentation(TLinIfcTopologyRepresentation aTLinIfcTopologyRepresentation) {
    // A topology representation is handled entirely as a shape model.
    visitIfcShapeModel(aTLinIfcTopologyRepresentation);
  }

  /**
   * Visits the entity <code>TLinIfcTorqueMeasure</code> (represented by {@link TLinIfcTorqueMeasure}).
   *
   * @param aTLinIfcTorqueMeasure the {@link TLinIfcTorqueMeasure} instance to visit.
   */
  @Override
  public void visitIfcTorqueMeasure(TLinIfcTorqueMeasure aTLinIfcTorqueMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcTransformerType</code> (represented by {@link TLinIfcTransformerType}).
   *
   * @param aTLinIfcTransformerType the {@link TLinIfcTransformerType} instance to visit.
   */
  @Override
  public void visitIfcTransformerType(TLinIfcTransformerType aTLinIfcTransformerType) {
    // The transformer type has no attributes of its own, so it is handled as an energy conversion
    // device type.
    visitIfcEnergyConversionDeviceType(aTLinIfcTransformerType);
  }

  /**
   * Visits the entity <code>ELinIfcTransformerTypeEnum</code> (represented by {@link ELinIfcTransformerTypeEnum}).
   *
   * @param aELinIfcTransformerTypeEnum the {@link ELinIfcTransformerTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcTransformerTypeEnum(ELinIfcTransformerTypeEnum aELinIfcTransformerTypeEnum) {
  }

  /**
   * Visits the entity <code>ELinIfcTransitionCode</code> (represented by {@link ELinIfcTransitionCode}).
   *
   * @param aELinIfcTransitionCode the {@link ELinIfcTransitionCode} instance to visit.
   */
  @Override
  public void visitIfcTransitionCode(ELinIfcTransitionCode aELinIfcTransitionCode) {
  }

  /**
   * Visits the entity <code>TLinIfcTransportElement</code> (represented by {@link TLinIfcTransportElement}).
   *
   * @param aTLinIfcTransportElement the {@link TLinIfcTransportElement} instance to visit.
   */
  @Override
  public void visitIfcTransportElement(TLinIfcTransportElement aTLinIfcTransportElement) {
    // The element attributes are visited before the two capacity measures. Each capacity is
    // optional and skipped when null.
    visitIfcElement(aTLinIfcTransportElement);
    TLinIfcMassMeasure capacityByWeight = aTLinIfcTransportElement.getCapacityByWeight();
    if (capacityByWeight != null) capacityByWeight.accept(this);
    TLinIfcCountMeasure capacityByNumber = aTLinIfcTransportElement.getCapacityByNumber();
    if (capacityByNumber != null) capacityByNumber.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTransportElementType</code> (represented by {@link TLinIfcTransportElementType}).
   *
   * @param aTLinIfcTransportElementType the {@link TLinIfcTransportElementType} instance to visit.
   */
  @Override
  public void visitIfcTransportElementType(TLinIfcTransportElementType aTLinIfcTransportElementType) {
    // The transport element type has no own attributes beyond the element type chain.
    visitIfcElementType(aTLinIfcTransportElementType);
  }

  /**
   * Visits the entity <code>ELinIfcTransportElementTypeEnum</code> (represented by {@link ELinIfcTransportElementTypeEnum}).
   *
   * @param aELinIfcTransportElementTypeEnum the {@link ELinIfcTransportElementTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcTransportElementTypeEnum(ELinIfcTransportElementTypeEnum aELinIfcTransportElementTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcTrapeziumProfileDef</code> (represented by {@link TLinIfcTrapeziumProfileDef}).
   *
   * @param aTLinIfcTrapeziumProfileDef the {@link TLinIfcTrapeziumProfileDef} instance to visit.
   */
  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aTLinIfcTrapeziumProfileDef) {
    // All parameterized profile attributes are visited first. After that come the trapezium
    // dimensions in the fixed order of bottom width, top width, depth and offset.
    visitIfcParameterizedProfileDef(aTLinIfcTrapeziumProfileDef);
    TLinIfcPositiveLengthMeasure bottomXDim = aTLinIfcTrapeziumProfileDef.getBottomXDim();
    if (bottomXDim != null) bottomXDim.accept(this);
    TLinIfcPositiveLengthMeasure topXDim = aTLinIfcTrapeziumProfileDef.getTopXDim();
    if (topXDim != null) topXDim.accept(this);
    TLinIfcPositiveLengthMeasure yDim = aTLinIfcTrapeziumProfileDef.getYDim();
    if (yDim != null) yDim.accept(this);
    TLinIfcLengthMeasure topXOffset = aTLinIfcTrapeziumProfileDef.getTopXOffset();
    if (topXOffset != null) topXOffset.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTrimmedCurve</code> (represented by {@link TLinIfcTrimmedCurve}).
   *
   * @param aTLinIfcTrimmedCurve the {@link TLinIfcTrimmedCurve} instance to visit.
   */
  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aTLinIfcTrimmedCurve) {
    // The bounded curve attributes are visited before the basis curve and the two trimming sets.
    visitIfcBoundedCurve(aTLinIfcTrimmedCurve);
    ALinIfcCurve basisCurve = aTLinIfcTrimmedCurve.getBasisCurve();
    if (basisCurve != null) basisCurve.accept(this);
    // The trimming set is iterated in whatever order the Set returns, so the order in which trim
    // values reach this visitor is not fixed. An element that is not an ILinIfcTrimmingSelect
    // raises a ClassCastException.
    Set trim1 = aTLinIfcTrimmedCurve.getTrim1();
    if (trim1 != null) {
      for (Object o : trim1) {
        ((ILinIfcTrimmingSelect) o).accept(this);
      }
    }
    // This is the same rule for the second trim. Both sets are walked in full, trim1 before trim2.
    Set trim2 = aTLinIfcTrimmedCurve.getTrim2();
    if (trim2 != null) {
      for (Object o : trim2) {
        ((ILinIfcTrimmingSelect) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>ELinIfcTrimmingPreference</code> (represented by {@link ELinIfcTrimmingPreference}).
   *
   * @param aELinIfcTrimmingPreference the {@link ELinIfcTrimmingPreference} instance to visit.
   */
  @Override
  public void visitIfcTrimmingPreference(ELinIfcTrimmingPreference aELinIfcTrimmingPreference) {
  }

  /**
   * Visits the entity <code>ILinIfcTrimmingSelect</code> (represented by {@link ILinIfcTrimmingSelect}).
   *
   * @param aILinIfcTrimmingSelect the {@link ILinIfcTrimmingSelect} instance to visit.
   */
  @Override
  public void visitIfcTrimmingSelect(ILinIfcTrimmingSelect aILinIfcTrimmingSelect) {
  }

  /**
   * Visits the entity <code>TLinIfcTShapeProfileDef</code> (represented by {@link TLinIfcTShapeProfileDef}).
   *
   * @param aTLinIfcTShapeProfileDef the {@link TLinIfcTShapeProfileDef} instance to visit.
   */
  @Override
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aTLinIfcTShapeProfileDef) {
    // The supertype profile comes first. Each optional dimension, radius, slope and centre of
    // gravity is visited only when it is set, in the order shown.
    visitIfcParameterizedProfileDef(aTLinIfcTShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aTLinIfcTShapeProfileDef.getDepth();
    if (depth != null) depth.accept(this);
    TLinIfcPositiveLengthMeasure flangeWidth = aTLinIfcTShapeProfileDef.getFlangeWidth();
    if (flangeWidth != null) flangeWidth.accept(this);
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcTShapeProfileDef.getWebThickness();
    if (webThickness != null) webThickness.accept(this);
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcTShapeProfileDef.getFlangeThickness();
    if (flangeThickness != null) flangeThickness.accept(this);
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcTShapeProfileDef.getFilletRadius();
    if (filletRadius != null) filletRadius.accept(this);
    TLinIfcPositiveLengthMeasure flangeEdgeRadius = aTLinIfcTShapeProfileDef.getFlangeEdgeRadius();
    if (flangeEdgeRadius != null) flangeEdgeRadius.accept(this);
    TLinIfcPositiveLengthMeasure webEdgeRadius = aTLinIfcTShapeProfileDef.getWebEdgeRadius();
    if (webEdgeRadius != null) webEdgeRadius.accept(this);
    TLinIfcPlaneAngleMeasure webSlope = aTLinIfcTShapeProfileDef.getWebSlope();
    if (webSlope != null) webSlope.accept(this);
    TLinIfcPlaneAngleMeasure flangeSlope = aTLinIfcTShapeProfileDef.getFlangeSlope();
    if (flangeSlope != null) flangeSlope.accept(this);
    TLinIfcPositiveLengthMeasure centreOfGravityInY = aTLinIfcTShapeProfileDef.getCentreOfGravityInY();
    if (centreOfGravityInY != null) centreOfGravityInY.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTubeBundleType</code> (represented by {@link TLinIfcTubeBundleType}).
   *
   * @param aTLinIfcTubeBundleType the {@link TLinIfcTubeBundleType} instance to visit.
   */
  @Override
  public void visitIfcTubeBundleType(TLinIfcTubeBundleType aTLinIfcTubeBundleType) {
    // The tube bundle type is handled entirely as an energy conversion device type.
    visitIfcEnergyConversionDeviceType(aTLinIfcTubeBundleType);
  }

  /**
   * Visits the entity <code>ELinIfcTubeBundleTypeEnum</code> (represented by {@link ELinIfcTubeBundleTypeEnum}).
   *
   * @param aELinIfcTubeBundleTypeEnum the {@link ELinIfcTubeBundleTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcTubeBundleTypeEnum(ELinIfcTubeBundleTypeEnum aELinIfcTubeBundleTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcTwoDirectionRepeatFactor</code> (represented by {@link TLinIfcTwoDirectionRepeatFactor}).
   *
   * @param aTLinIfcTwoDirectionRepeatFactor the {@link TLinIfcTwoDirectionRepeatFactor} instance to visit.
   */
  @Override
  public void visitIfcTwoDirectionRepeatFactor(TLinIfcTwoDirectionRepeatFactor aTLinIfcTwoDirectionRepeatFactor) {
    // The first repeat factor is visited through the one-direction method before the second vector
    // is visited here.
    visitIfcOneDirectionRepeatFactor(aTLinIfcTwoDirectionRepeatFactor);
    TLinIfcVector secondRepeatFactor = aTLinIfcTwoDirectionRepeatFactor.getSecondRepeatFactor();
    if (secondRepeatFactor != null) secondRepeatFactor.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcTypeObject</code> (represented by {@link TLinIfcTypeObject}).
   *
   * @param aTLinIfcTypeObject the {@link TLinIfcTypeObject} instance to visit.
   */
  @Override
  public void visitIfcTypeObject(TLinIfcTypeObject aTLinIfcTypeObject) {
    // The object definition attributes come first, then the type-object attributes, matching the
    // order used by every other entity in this class.
    visitIfcObjectDefinition(aTLinIfcTypeObject);
    TLinIfcLabel applicableOccurrence = aTLinIfcTypeObject.getApplicableOccurrence();
    if (applicableOccurrence != null) applicableOccurrence.accept(this);
    // The property sets come from a Set, so their visit order is not fixed. Each element is cast
    // to ALinIfcPropertySetDefinition.
    Set hasPropertySets = aTLinIfcTypeObject.getHasPropertySets();
    if (hasPropertySets != null) {
      for (Object o : hasPropertySets) {
        ((ALinIfcPropertySetDefinition) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcTypeProduct</code> (represented by {@link TLinIfcTypeProduct}).
   *
   * @param aTLinIfcTypeProduct the {@link TLinIfcTypeProduct} instance to visit.
   */
  @Override
  public void visitIfcTypeProduct(TLinIfcTypeProduct aTLinIfcTypeProduct) {
    // Delegating to visitIfcTypeObject first walks the applicable occurrence and property sets
    // before the representation maps and tag below. Subclasses that rely on that order must keep
    // this call at the top.
    visitIfcTypeObject(aTLinIfcTypeProduct);
    // The representation maps are visited in list order. A null list is skipped.
    List representationMaps = aTLinIfcTypeProduct.getRepresentationMaps();
    if (representationMaps != null) {
      for (Object o : representationMaps) {
        ((TLinIfcRepresentationMap) o).accept(this);
      }
    }
    TLinIfcLabel tag = aTLinIfcTypeProduct.getTag();
    if (tag != null) tag.accept(this);
  }

  /**
   * Visits the entity <code>ILinIfcUnit</code> (represented by {@link ILinIfcUnit}).
   *
   * @param aILinIfcUnit the {@link ILinIfcUnit} instance to visit.
   */
  @Override
  public void visitIfcUnit(ILinIfcUnit aILinIfcUnit) {
  }

  /**
   * Visits the entity <code>TLinIfcUnitaryEquipmentType</code> (represented by {@link TLinIfcUnitaryEquipmentType}).
   *
   * @param aTLinIfcUnitaryEquipmentType the {@link TLinIfcUnitaryEquipmentType} instance to visit.
   */
  @Override
  public void visitIfcUnitaryEquipmentType(TLinIfcUnitaryEquipmentType aTLinIfcUnitaryEquipmentType) {
    // The unitary equipment type is handled entirely as an energy conversion device type.
    visitIfcEnergyConversionDeviceType(aTLinIfcUnitaryEquipmentType);
  }

  /**
   * Visits the entity <code>ELinIfcUnitaryEquipmentTypeEnum</code> (represented by {@link ELinIfcUnitaryEquipmentTypeEnum}).
   *
   * @param aELinIfcUnitaryEquipmentTypeEnum the {@link ELinIfcUnitaryEquipmentTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcUnitaryEquipmentTypeEnum(ELinIfcUnitaryEquipmentTypeEnum aELinIfcUnitaryEquipmentTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcUnitAssignment</code> (represented by {@link TLinIfcUnitAssignment}).
   *
   * @param aTLinIfcUnitAssignment the {@link TLinIfcUnitAssignment} instance to visit.
   */
  @Override
  public void visitIfcUnitAssignment(TLinIfcUnitAssignment aTLinIfcUnitAssignment) {
    // The units are taken from a Set, so they are visited in the Set's own iteration order. Each
    // element must implement ILinIfcUnit, or the cast throws.
    Set units = aTLinIfcUnitAssignment.getUnits();
    if (units != null) {
      for (Object o : units) {
        ((ILinIfcUnit) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>ELinIfcUnitEnum</code> (represented by {@link ELinIfcUnitEnum}).
   *
   * @param aELinIfcUnitEnum the {@link ELinIfcUnitEnum} instance to visit.
   */
  @Override
  public void visitIfcUnitEnum(ELinIfcUnitEnum aELinIfcUnitEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcUShapeProfileDef</code> (represented by {@link TLinIfcUShapeProfileDef}).
   *
   * @param aTLinIfcUShapeProfileDef the {@link TLinIfcUShapeProfileDef} instance to visit.
   */
  @Override
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aTLinIfcUShapeProfileDef) {
    // This follows the same pattern as the T-shape, with the U-shape's own single edge radius and
    // X centre of gravity.
    visitIfcParameterizedProfileDef(aTLinIfcUShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aTLinIfcUShapeProfileDef.getDepth();
    if (depth != null) depth.accept(this);
    TLinIfcPositiveLengthMeasure flangeWidth = aTLinIfcUShapeProfileDef.getFlangeWidth();
    if (flangeWidth != null) flangeWidth.accept(this);
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcUShapeProfileDef.getWebThickness();
    if (webThickness != null) webThickness.accept(this);
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcUShapeProfileDef.getFlangeThickness();
    if (flangeThickness != null) flangeThickness.accept(this);
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcUShapeProfileDef.getFilletRadius();
    if (filletRadius != null) filletRadius.accept(this);
    TLinIfcPositiveLengthMeasure edgeRadius = aTLinIfcUShapeProfileDef.getEdgeRadius();
    if (edgeRadius != null) edgeRadius.accept(this);
    TLinIfcPlaneAngleMeasure flangeSlope = aTLinIfcUShapeProfileDef.getFlangeSlope();
    if (flangeSlope != null) flangeSlope.accept(this);
    TLinIfcPositiveLengthMeasure centreOfGravityInX = aTLinIfcUShapeProfileDef.getCentreOfGravityInX();
    if (centreOfGravityInX != null) centreOfGravityInX.accept(this);
  }

  /**
   * Visits the entity <code>ILinIfcValue</code> (represented by {@link ILinIfcValue}).
   *
   * @param aILinIfcValue the {@link ILinIfcValue} instance to visit.
   */
  @Override
  public void visitIfcValue(ILinIfcValue aILinIfcValue) {
  }

  /**
   * Visits the entity <code>TLinIfcValveType</code> (represented by {@link TLinIfcValveType}).
   *
   * @param aTLinIfcValveType the {@link TLinIfcValveType} instance to visit.
   */
  @Override
  public void visitIfcValveType(TLinIfcValveType aTLinIfcValveType) {
    // The valve type is handled entirely as a flow controller type.
    visitIfcFlowControllerType(aTLinIfcValveType);
  }

  /**
   * Visits the entity <code>ELinIfcValveTypeEnum</code> (represented by {@link ELinIfcValveTypeEnum}).
   *
   * @param aELinIfcValveTypeEnum the {@link ELinIfcValveTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcValveTypeEnum(ELinIfcValveTypeEnum aELinIfcValveTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcVaporPermeabilityMeasure</code> (represented by {@link TLinIfcVaporPermeabilityMeasure}).
   *
   * @param aTLinIfcVaporPermeabilityMeasure the {@link TLinIfcVaporPermeabilityMeasure} instance to visit.
   */
  @Override
  public void visitIfcVaporPermeabilityMeasure(TLinIfcVaporPermeabilityMeasure aTLinIfcVaporPermeabilityMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcVector</code> (represented by {@link TLinIfcVector}).
   *
   * @param aTLinIfcVector the {@link TLinIfcVector} instance to visit.
   */
  @Override
  public void visitIfcVector(TLinIfcVector aTLinIfcVector) {
    // The geometric item attributes come first. The orientation and magnitude are then visited
    // separately and only when set.
    visitIfcGeometricRepresentationItem(aTLinIfcVector);
    TLinIfcDirection orientation = aTLinIfcVector.getOrientation();
    if (orientation != null) orientation.accept(this);
    TLinIfcLengthMeasure magnitude = aTLinIfcVector.getMagnitude();
    if (magnitude != null) magnitude.accept(this);
  }

  /**
   * Visits the entity <code>ILinIfcVectorOrDirection</code> (represented by {@link ILinIfcVectorOrDirection}).
   *
   * @param aILinIfcVectorOrDirection the {@link ILinIfcVectorOrDirection} instance to visit.
   */
  @Override
  public void visitIfcVectorOrDirection(ILinIfcVectorOrDirection aILinIfcVectorOrDirection) {
  }

  /**
   * Visits the entity <code>TLinIfcVertex</code> (represented by {@link TLinIfcVertex}).
   *
   * @param aTLinIfcVertex the {@link TLinIfcVertex} instance to visit.
   */
  @Override
  public void visitIfcVertex(TLinIfcVertex aTLinIfcVertex) {
    // A vertex has no attributes of its own, so all work happens in the supertype chain.
    visitIfcTopologicalRepresentationItem(aTLinIfcVertex);
  }

  /**
   * Visits the entity <code>TLinIfcVertexBasedTextureMap</code> (represented by {@link TLinIfcVertexBasedTextureMap}).
   *
   * @param aTLinIfcVertexBasedTextureMap the {@link TLinIfcVertexBasedTextureMap} instance to visit.
   */
  @Override
  public void visitIfcVertexBasedTextureMap(TLinIfcVertexBasedTextureMap aTLinIfcVertexBasedTextureMap) {
    // Texture vertices are visited in list order before any texture point. A null list is skipped
    // and an empty list visits nothing.
    List textureVertices = aTLinIfcVertexBasedTextureMap.getTextureVertices();
    if (textureVertices != null) {
      for (Object o : textureVertices) {
        ((TLinIfcTextureVertex) o).accept(this);
      }
    }
    // Texture points are walked after all texture vertices. Each element must be a
    // TLinIfcCartesianPoint.
    List texturePoints = aTLinIfcVertexBasedTextureMap.getTexturePoints();
    if (texturePoints != null) {
      for (Object o : texturePoints) {
        ((TLinIfcCartesianPoint) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcVertexLoop</code> (represented by {@link TLinIfcVertexLoop}).
   *
   * @param aTLinIfcVertexLoop the {@link TLinIfcVertexLoop} instance to visit.
   */
  @Override
  public void visitIfcVertexLoop(TLinIfcVertexLoop aTLinIfcVertexLoop) {
    // The loop attributes are visited before the single loop vertex.
    visitIfcLoop(aTLinIfcVertexLoop);
    TLinIfcVertex loopVertex = aTLinIfcVertexLoop.getLoopVertex();
    if (loopVertex != null) loopVertex.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcVertexPoint</code> (represented by {@link TLinIfcVertexPoint}).
   *
   * @param aTLinIfcVertexPoint the {@link TLinIfcVertexPoint} instance to visit.
   */
  @Override
  public void visitIfcVertexPoint(TLinIfcVertexPoint aTLinIfcVertexPoint) {
    // A vertex point goes through visitIfcVertex and so through the topological and representation
    // item chain before its geometry point is visited.
    visitIfcVertex(aTLinIfcVertexPoint);
    ALinIfcPoint vertexGeometry = aTLinIfcVertexPoint.getVertexGeometry();
    if (vertexGeometry != null) vertexGeometry.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcVibrationIsolatorType</code> (represented by {@link TLinIfcVibrationIsolatorType}).
   *
   * @param aTLinIfcVibrationIsolatorType the {@link TLinIfcVibrationIsolatorType} instance to visit.
   */
  @Override
  public void visitIfcVibrationIsolatorType(TLinIfcVibrationIsolatorType aTLinIfcVibrationIsolatorType) {
    // The vibration isolator type is handled entirely as a discrete accessory type.
    visitIfcDiscreteAccessoryType(aTLinIfcVibrationIsolatorType);
  }

  /**
   * Visits the entity <code>ELinIfcVibrationIsolatorTypeEnum</code> (represented by {@link ELinIfcVibrationIsolatorTypeEnum}).
   *
   * @param aELinIfcVibrationIsolatorTypeEnum the {@link ELinIfcVibrationIsolatorTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcVibrationIsolatorTypeEnum(ELinIfcVibrationIsolatorTypeEnum aELinIfcVibrationIsolatorTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcVirtualElement</code> (represented by {@link TLinIfcVirtualElement}).
   *
   * @param aTLinIfcVirtualElement the {@link TLinIfcVirtualElement} instance to visit.
   */
  @Override
  public void visitIfcVirtualElement(TLinIfcVirtualElement aTLinIfcVirtualElement) {
    // A virtual element adds nothing to the element chain.
    visitIfcElement(aTLinIfcVirtualElement);
  }

  /**
   * Visits the entity <code>TLinIfcVirtualGridIntersection</code> (represented by {@link TLinIfcVirtualGridIntersection}).
   *
   * @param aTLinIfcVirtualGridIntersection the {@link TLinIfcVirtualGridIntersection} instance to visit.
   */
  @Override
  public void visitIfcVirtualGridIntersection(TLinIfcVirtualGridIntersection aTLinIfcVirtualGridIntersection) {
    // The intersecting axes come first, in list order. Every element is cast to TLinIfcGridAxis.
    List intersectingAxes = aTLinIfcVirtualGridIntersection.getIntersectingAxes();
    if (intersectingAxes != null) {
      for (Object o : intersectingAxes) {
        ((TLinIfcGridAxis) o).accept(this);
      }
    }
    // The offset distances are visited after the axes. Each one must be a TLinIfcLengthMeasure, or
    // the cast throws.
    List offsetDistances = aTLinIfcVirtualGridIntersection.getOffsetDistances();
    if (offsetDistances != null) {
      for (Object o : offsetDistances) {
        ((TLinIfcLengthMeasure) o).accept(this);
      }
    }
  }

  /**
   * Visits the entity <code>TLinIfcVolumeMeasure</code> (represented by {@link TLinIfcVolumeMeasure}).
   *
   * @param aTLinIfcVolumeMeasure the {@link TLinIfcVolumeMeasure} instance to visit.
   */
  @Override
  public void visitIfcVolumeMeasure(TLinIfcVolumeMeasure aTLinIfcVolumeMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcVolumetricFlowRateMeasure</code> (represented by {@link TLinIfcVolumetricFlowRateMeasure}).
   *
   * @param aTLinIfcVolumetricFlowRateMeasure the {@link TLinIfcVolumetricFlowRateMeasure} instance to visit.
   */
  @Override
  public void visitIfcVolumetricFlowRateMeasure(TLinIfcVolumetricFlowRateMeasure aTLinIfcVolumetricFlowRateMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcWall</code> (represented by {@link TLinIfcWall}).
   *
   * @param aTLinIfcWall the {@link TLinIfcWall} instance to visit.
   */
  @Override
  public void visitIfcWall(TLinIfcWall aTLinIfcWall) {
    // A wall is handled entirely as a building element.
    visitIfcBuildingElement(aTLinIfcWall);
  }

  /**
   * Visits the entity <code>TLinIfcWallStandardCase</code> (represented by {@link TLinIfcWallStandardCase}).
   *
   * @param aTLinIfcWallStandardCase the {@link TLinIfcWallStandardCase} instance to visit.
   */
  @Override
  public void visitIfcWallStandardCase(TLinIfcWallStandardCase aTLinIfcWallStandardCase) {
    // A standard-case wall is visited as a wall, which in turn goes through the building element
    // chain. Overriding visitIfcWall therefore also changes how standard-case walls are handled
    // unless this method is overridden too.
    visitIfcWall(aTLinIfcWallStandardCase);
  }

  /**
   * Visits the entity <code>TLinIfcWallType</code> (represented by {@link TLinIfcWallType}).
   *
   * @param aTLinIfcWallType the {@link TLinIfcWallType} instance to visit.
   */
  @Override
  public void visitIfcWallType(TLinIfcWallType aTLinIfcWallType) {
    // A wall type is handled entirely as a building element type.
    visitIfcBuildingElementType(aTLinIfcWallType);
  }

  /**
   * Visits the entity <code>ELinIfcWallTypeEnum</code> (represented by {@link ELinIfcWallTypeEnum}).
   *
   * @param aELinIfcWallTypeEnum the {@link ELinIfcWallTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcWallTypeEnum(ELinIfcWallTypeEnum aELinIfcWallTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWarpingConstantMeasure</code> (represented by {@link TLinIfcWarpingConstantMeasure}).
   *
   * @param aTLinIfcWarpingConstantMeasure the {@link TLinIfcWarpingConstantMeasure} instance to visit.
   */
  @Override
  public void visitIfcWarpingConstantMeasure(TLinIfcWarpingConstantMeasure aTLinIfcWarpingConstantMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcWarpingMomentMeasure</code> (represented by {@link TLinIfcWarpingMomentMeasure}).
   *
   * @param aTLinIfcWarpingMomentMeasure the {@link TLinIfcWarpingMomentMeasure} instance to visit.
   */
  @Override
  public void visitIfcWarpingMomentMeasure(TLinIfcWarpingMomentMeasure aTLinIfcWarpingMomentMeasure) {
  }

  /**
   * Visits the entity <code>TLinIfcWasteTerminalType</code> (represented by {@link TLinIfcWasteTerminalType}).
   *
   * @param aTLinIfcWasteTerminalType the {@link TLinIfcWasteTerminalType} instance to visit.
   */
  @Override
  public void visitIfcWasteTerminalType(TLinIfcWasteTerminalType aTLinIfcWasteTerminalType) {
    // A waste terminal type is handled entirely as a flow terminal type.
    visitIfcFlowTerminalType(aTLinIfcWasteTerminalType);
  }

  /**
   * Visits the entity <code>ELinIfcWasteTerminalTypeEnum</code> (represented by {@link ELinIfcWasteTerminalTypeEnum}).
   *
   * @param aELinIfcWasteTerminalTypeEnum the {@link ELinIfcWasteTerminalTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcWasteTerminalTypeEnum(ELinIfcWasteTerminalTypeEnum aELinIfcWasteTerminalTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWaterProperties</code> (represented by {@link TLinIfcWaterProperties}).
   *
   * @param aTLinIfcWaterProperties the {@link TLinIfcWaterProperties} instance to visit.
   */
  @Override
  public void visitIfcWaterProperties(TLinIfcWaterProperties aTLinIfcWaterProperties) {
    // The material property attributes come first. Every water measure is optional and visited
    // only when non-null.
    visitIfcMaterialProperties(aTLinIfcWaterProperties);
    TLinIfcIonConcentrationMeasure hardness = aTLinIfcWaterProperties.getHardness();
    if (hardness != null) hardness.accept(this);
    TLinIfcIonConcentrationMeasure alkalinityConcentration = aTLinIfcWaterProperties.getAlkalinityConcentration();
    if (alkalinityConcentration != null) alkalinityConcentration.accept(this);
    TLinIfcIonConcentrationMeasure acidityConcentration = aTLinIfcWaterProperties.getAcidityConcentration();
    if (acidityConcentration != null) acidityConcentration.accept(this);
    TLinIfcNormalisedRatioMeasure impuritiesContent = aTLinIfcWaterProperties.getImpuritiesContent();
    if (impuritiesContent != null) impuritiesContent.accept(this);
    TLinIfcPHMeasure pHLevel = aTLinIfcWaterProperties.getPHLevel();
    if (pHLevel != null) pHLevel.accept(this);
    TLinIfcNormalisedRatioMeasure dissolvedSolidsContent = aTLinIfcWaterProperties.getDissolvedSolidsContent();
    if (dissolvedSolidsContent != null) dissolvedSolidsContent.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcWindow</code> (represented by {@link TLinIfcWindow}).
   *
   * @param aTLinIfcWindow the {@link TLinIfcWindow} instance to visit.
   */
  @Override
  public void visitIfcWindow(TLinIfcWindow aTLinIfcWindow) {
    // The building element attributes are visited before the overall height and width.
    visitIfcBuildingElement(aTLinIfcWindow);
    TLinIfcPositiveLengthMeasure overallHeight = aTLinIfcWindow.getOverallHeight();
    if (overallHeight != null) overallHeight.accept(this);
    TLinIfcPositiveLengthMeasure overallWidth = aTLinIfcWindow.getOverallWidth();
    if (overallWidth != null) overallWidth.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcWindowLiningProperties</code> (represented by {@link TLinIfcWindowLiningProperties}).
   *
   * @param aTLinIfcWindowLiningProperties the {@link TLinIfcWindowLiningProperties} instance to visit.
   */
  @Override
  public void visitIfcWindowLiningProperties(TLinIfcWindowLiningProperties aTLinIfcWindowLiningProperties) {
    // The property set definition is visited first. Then come the lining dimensions, the transom
    // and mullion offsets, and finally the shape aspect.
    visitIfcPropertySetDefinition(aTLinIfcWindowLiningProperties);
    TLinIfcPositiveLengthMeasure liningDepth = aTLinIfcWindowLiningProperties.getLiningDepth();
    if (liningDepth != null) liningDepth.accept(this);
    TLinIfcPositiveLengthMeasure liningThickness = aTLinIfcWindowLiningProperties.getLiningThickness();
    if (liningThickness != null) liningThickness.accept(this);
    TLinIfcPositiveLengthMeasure transomThickness = aTLinIfcWindowLiningProperties.getTransomThickness();
    if (transomThickness != null) transomThickness.accept(this);
    TLinIfcPositiveLengthMeasure mullionThickness = aTLinIfcWindowLiningProperties.getMullionThickness();
    if (mullionThickness != null) mullionThickness.accept(this);
    TLinIfcNormalisedRatioMeasure firstTransomOffset = aTLinIfcWindowLiningProperties.getFirstTransomOffset();
    if (firstTransomOffset != null) firstTransomOffset.accept(this);
    TLinIfcNormalisedRatioMeasure secondTransomOffset = aTLinIfcWindowLiningProperties.getSecondTransomOffset();
    if (secondTransomOffset != null) secondTransomOffset.accept(this);
    TLinIfcNormalisedRatioMeasure firstMullionOffset = aTLinIfcWindowLiningProperties.getFirstMullionOffset();
    if (firstMullionOffset != null) firstMullionOffset.accept(this);
    TLinIfcNormalisedRatioMeasure secondMullionOffset = aTLinIfcWindowLiningProperties.getSecondMullionOffset();
    if (secondMullionOffset != null) secondMullionOffset.accept(this);
    TLinIfcShapeAspect shapeAspectStyle = aTLinIfcWindowLiningProperties.getShapeAspectStyle();
    if (shapeAspectStyle != null) shapeAspectStyle.accept(this);
  }

  /**
   * Visits the entity <code>ELinIfcWindowPanelOperationEnum</code> (represented by {@link ELinIfcWindowPanelOperationEnum}).
   *
   * @param aELinIfcWindowPanelOperationEnum the {@link ELinIfcWindowPanelOperationEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowPanelOperationEnum(ELinIfcWindowPanelOperationEnum aELinIfcWindowPanelOperationEnum) {
  }

  /**
   * Visits the entity <code>ELinIfcWindowPanelPositionEnum</code> (represented by {@link ELinIfcWindowPanelPositionEnum}).
   *
   * @param aELinIfcWindowPanelPositionEnum the {@link ELinIfcWindowPanelPositionEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowPanelPositionEnum(ELinIfcWindowPanelPositionEnum aELinIfcWindowPanelPositionEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWindowPanelProperties</code> (represented by {@link TLinIfcWindowPanelProperties}).
   *
   * @param aTLinIfcWindowPanelProperties the {@link TLinIfcWindowPanelProperties} instance to visit.
   */
  @Override
  public void visitIfcWindowPanelProperties(TLinIfcWindowPanelProperties aTLinIfcWindowPanelProperties) {
    // The property set definition is visited before the frame dimensions and the shape aspect.
    visitIfcPropertySetDefinition(aTLinIfcWindowPanelProperties);
    TLinIfcPositiveLengthMeasure frameDepth = aTLinIfcWindowPanelProperties.getFrameDepth();
    if (frameDepth != null) frameDepth.accept(this);
    TLinIfcPositiveLengthMeasure frameThickness = aTLinIfcWindowPanelProperties.getFrameThickness();
    if (frameThickness != null) frameThickness.accept(this);
    TLinIfcShapeAspect shapeAspectStyle = aTLinIfcWindowPanelProperties.getShapeAspectStyle();
    if (shapeAspectStyle != null) shapeAspectStyle.accept(this);
  }

  /**
   * Visits the entity <code>TLinIfcWindowStyle</code> (represented by {@link TLinIfcWindowStyle}).
   *
   * @param aTLinIfcWindowStyle the {@link TLinIfcWindowStyle} instance to visit.
   */
  @Override
  public void visitIfcWindowStyle(TLinIfcWindowStyle aTLinIfcWindowStyle) {
    // A window style is handled as a type product. That means its representation maps and tag are
    // visited after its type-object attributes and property sets.
    visitIfcTypeProduct(aTLinIfcWindowStyle);
  }

  /**
   * Visits the entity <code>ELinIfcWindowStyleConstructionEnum</code> (represented by {@link ELinIfcWindowStyleConstructionEnum}).
   *
   * @param aELinIfcWindowStyleConstructionEnum the {@link ELinIfcWindowStyleConstructionEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowStyleConstructionEnum(ELinIfcWindowStyleConstructionEnum aELinIfcWindowStyleConstructionEnum) {
  }

  /**
   * Visits the entity <code>ELinIfcWindowStyleOperationEnum</code> (represented by {@link ELinIfcWindowStyleOperationEnum}).
   *
   * @param aELinIfcWindowStyleOperationEnum the {@link ELinIfcWindowStyleOperationEnum} instance to visit.
   */
  @Override
  public void visitIfcWindowStyleOperationEnum(ELinIfcWindowStyleOperationEnum aELinIfcWindowStyleOperationEnum) {
  }

  /**
   * Visits the entity <code>ALinIfcWorkControl</code> (represented by {@link ALinIfcWorkControl}).
   *
   * @param aALinIfcWorkControl the {@link ALinIfcWorkControl} instance to visit.
   */
  @Override
  public void visitIfcWorkControl(ALinIfcWorkControl aALinIfcWorkControl) {
    // The control attributes are visited first. Work plans and work schedules reach this method
    // too, so changes here apply to both.
    visitIfcControl(aALinIfcWorkControl);
    TLinIfcIdentifier identifier = aALinIfcWorkControl.getIdentifier();
    if (identifier != null) identifier.accept(this);
    // The creation, start and finish times are typed as a select interface. Whatever concrete type
    // is stored decides which visit method runs through accept.
    ILinIfcDateTimeSelect creationDate = aALinIfcWorkControl.getCreationDate();
    if (creationDate != null) creationDate.accept(this);
    // The creators are iterated from a Set in its own order, and each element must be a
    // TLinIfcPerson.
    Set creators = aALinIfcWorkControl.getCreators();
    if (creators != null) {
      for (Object o : creators) {
        ((TLinIfcPerson) o).accept(this);
      }
    }
    TLinIfcLabel purpose = aALinIfcWorkControl.getPurpose();
    if (purpose != null) purpose.accept(this);
    TLinIfcTimeMeasure duration = aALinIfcWorkControl.getDuration();
    if (duration != null) duration.accept(this);
    TLinIfcTimeMeasure totalFloat = aALinIfcWorkControl.getTotalFloat();
    if (totalFloat != null) totalFloat.accept(this);
    ILinIfcDateTimeSelect startTime = aALinIfcWorkControl.getStartTime();
    if (startTime != null) startTime.accept(this);
    ILinIfcDateTimeSelect finishTime = aALinIfcWorkControl.getFinishTime();
    if (finishTime != null) finishTime.accept(this);
    TLinIfcLabel userDefinedControlType = aALinIfcWorkControl.getUserDefinedControlType();
    if (userDefinedControlType != null) userDefinedControlType.accept(this);
  }

  /**
   * Visits the entity <code>ELinIfcWorkControlTypeEnum</code> (represented by {@link ELinIfcWorkControlTypeEnum}).
   *
   * @param aELinIfcWorkControlTypeEnum the {@link ELinIfcWorkControlTypeEnum} instance to visit.
   */
  @Override
  public void visitIfcWorkControlTypeEnum(ELinIfcWorkControlTypeEnum aELinIfcWorkControlTypeEnum) {
  }

  /**
   * Visits the entity <code>TLinIfcWorkPlan</code> (represented by {@link TLinIfcWorkPlan}).
   *
   * @param aTLinIfcWorkPlan the {@link TLinIfcWorkPlan} instance to visit.
   */
  @Override
  public void visitIfcWorkPlan(TLinIfcWorkPlan aTLinIfcWorkPlan) {
    // A work plan adds nothing of its own and is handled entirely as a work control.
    visitIfcWorkControl(aTLinIfcWorkPlan);
  }

  /**
   * Visits the entity <code>TLinIfcWorkSchedule</code> (represented by {@link TLinIfcWorkSchedule}).
   *
   * @param aTLinIfcWorkSchedule the {@link TLinIfcWorkSchedule} instance to visit.
   */
  @Override
  public void visitIfcWorkSchedule(TLinIfcWorkSchedule aTLinIfcWorkSchedule) {
    // A work schedule is handled entirely as a work control.
    visitIfcWorkControl(aTLinIfcWorkSchedule);
  }

  /**
   * Visits the entity <code>TLinIfcYearNumber</code> (represented by {@link TLinIfcYearNumber}).
   *
   * @param aTLinIfcYearNumber the {@link TLinIfcYearNumber} instance to visit.
   */
  @Override
  public void visitIfcYearNumber(TLinIfcYearNumber aTLinIfcYearNumber) {
  }

  /**
   * Visits the entity <code>TLinIfcZone</code> (represented by {@link TLinIfcZone}).
   *
   * @param aTLinIfcZone the {@link TLinIfcZone} instance to visit.
   */
  @Override
  public void visitIfcZone(TLinIfcZone aTLinIfcZone) {
    // A zone is handled entirely as a group.
    visitIfcGroup(aTLinIfcZone);
  }

  /**
   * Visits the entity <code>TLinIfcZShapeProfileDef</code> (represented by {@link TLinIfcZShapeProfileDef}).
   *
   * @param aTLinIfcZShapeProfileDef the {@link TLinIfcZShapeProfileDef} instance to visit.
   */
  @Override
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aTLinIfcZShapeProfileDef) {
    // The Z-shape visits the common profile attributes first, then its own dimensions. It has no
    // slopes and no centre of gravity.
    visitIfcParameterizedProfileDef(aTLinIfcZShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aTLinIfcZShapeProfileDef.getDepth();
    if (depth != null) depth.accept(this);
    TLinIfcPositiveLengthMeasure flangeWidth = aTLinIfcZShapeProfileDef.getFlangeWidth();
    if (flangeWidth != null) flangeWidth.accept(this);
    TLinIfcPositiveLengthMeasure webThickness = aTLinIfcZShapeProfileDef.getWebThickness();
    if (webThickness != null) webThickness.accept(this);
    TLinIfcPositiveLengthMeasure flangeThickness = aTLinIfcZShapeProfileDef.getFlangeThickness();
    if (flangeThickness != null) flangeThickness.accept(this);
    TLinIfcPositiveLengthMeasure filletRadius = aTLinIfcZShapeProfileDef.getFilletRadius();
    if (filletRadius != null) filletRadius.accept(this);
    TLinIfcPositiveLengthMeasure edgeRadius = aTLinIfcZShapeProfileDef.getEdgeRadius();
    if (edgeRadius != null) edgeRadius.accept(this);
  }

}

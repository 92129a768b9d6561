package com.luciad.internal.format.ifc.ifc2x3;
import java.util.Iterator;
import java.util.Set;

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

}

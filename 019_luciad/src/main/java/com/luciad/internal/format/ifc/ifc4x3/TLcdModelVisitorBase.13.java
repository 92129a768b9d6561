package com.luciad.internal.format.ifc.ifc4x3;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
 * Base implementation of the IFC model visitor: each visit method walks the entity's
 * attributes and forwards every non-null one to this visitor.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * The relating element is visited before the opening it holds; overrides that collect voids in
   * order depend on that sequence.
   */
  @Override
  public void visitIfcRelVoidsElement(TLinIfcRelVoidsElement aTLinIfcRelVoidsElement) {
    // Supertype attributes are visited before this entity's own, so a subclass that records visit
    // order sees the inherited relationship fields first.
    this.visitIfcRelDecomposes(aTLinIfcRelVoidsElement);
    ALinIfcElement lRelatingBuildingElement = aTLinIfcRelVoidsElement.getRelatingBuildingElement();
    if (lRelatingBuildingElement != null) {
      // Each attribute is dispatched through accept rather than a direct visit call, so the
      // concrete runtime type picks the visit method and an override for a subtype still takes
      // effect.
      lRelatingBuildingElement.accept(this);
    }
    ALinIfcFeatureElementSubtraction lRelatedOpeningElement = aTLinIfcRelVoidsElement.getRelatedOpeningElement();
    if (lRelatedOpeningElement != null) {
      lRelatedOpeningElement.accept(this);
    }
  }

  @Override
  public void visitIfcReparametrisedCompositeCurveSegment(TLinIfcReparametrisedCompositeCurveSegment aTLinIfcReparametrisedCompositeCurveSegment) {
    // Reaching the plain composite segment attributes first means an override of
    // visitIfcCompositeCurveSegment also sees every reparametrised segment.
    this.visitIfcCompositeCurveSegment(aTLinIfcReparametrisedCompositeCurveSegment);
    TLinIfcParameterValue lParamLength = aTLinIfcReparametrisedCompositeCurveSegment.getParamLength();
    if (lParamLength != null) {
      lParamLength.accept(this);
    }
  }

  @Override
  public void visitIfcRepresentation(ALinIfcRepresentation aALinIfcRepresentation) {
    // The context is visited before the labels and items, so a visitor tracking the current
    // context has it set before any item of this representation arrives.
    ALinIfcRepresentationContext lContextOfItems = aALinIfcRepresentation.getContextOfItems();
    if (lContextOfItems != null) {
      lContextOfItems.accept(this);
    }
    TLinIfcLabel lRepresentationIdentifier = aALinIfcRepresentation.getRepresentationIdentifier();
    if (lRepresentationIdentifier != null) {
      lRepresentationIdentifier.accept(this);
    }
    TLinIfcLabel lRepresentationType = aALinIfcRepresentation.getRepresentationType();
    if (lRepresentationType != null) {
      lRepresentationType.accept(this);
    }
    // Items come from a Set, so their visit order follows the set's iteration order and may differ
    // between runs; overrides must not rely on a fixed item order.
    Set lItems = aALinIfcRepresentation.getItems();
    if (lItems != null) {
      Iterator lIt = lItems.iterator();
      while (lIt.hasNext()) {
        // The cast assumes every element is a representation item; any other element type throws
        // ClassCastException and stops the walk partway through.
        ALinIfcRepresentationItem lItemsElem = (ALinIfcRepresentationItem) lIt.next();
        // A null element inside the set is not skipped and would throw NullPointerException,
        // unlike null single attributes, which are checked.
        lItemsElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRepresentationContext(ALinIfcRepresentationContext aALinIfcRepresentationContext) {
    TLinIfcLabel lContextIdentifier = aALinIfcRepresentationContext.getContextIdentifier();
    if (lContextIdentifier != null) {
      lContextIdentifier.accept(this);
    }
    TLinIfcLabel lContextType = aALinIfcRepresentationContext.getContextType();
    if (lContextType != null) {
      lContextType.accept(this);
    }
  }

  /**
   * Left empty so that supertype dispatch from geometric items ends here; overriding it is the
   * hook for handling every representation item in one place.
   */
  @Override
  public void visitIfcRepresentationItem(ALinIfcRepresentationItem aALinIfcRepresentationItem) {
  }

  @Override
  public void visitIfcRepresentationMap(TLinIfcRepresentationMap aTLinIfcRepresentationMap) {
    // The origin is visited before the mapped representation, so a visitor keeping a placement
    // stack can push it before the shared geometry is walked.
    ILinIfcAxis2Placement lMappingOrigin = aTLinIfcRepresentationMap.getMappingOrigin();
    if (lMappingOrigin != null) {
      lMappingOrigin.accept(this);
    }
    ALinIfcRepresentation lMappedRepresentation = aTLinIfcRepresentationMap.getMappedRepresentation();
    if (lMappedRepresentation != null) {
      // Nothing here guards against cycles: each time the same map is reached, its mapped
      // representation is walked again in full.
      lMappedRepresentation.accept(this);
    }
  }

  @Override
  public void visitIfcResource(ALinIfcResource aALinIfcResource) {
    // Resources first pass through the object, and in turn root, attributes, so the identity
    // fields are seen before the resource-specific ones.
    this.visitIfcObject(aALinIfcResource);
    TLinIfcIdentifier lIdentification = aALinIfcResource.getIdentification();
    if (lIdentification != null) {
      lIdentification.accept(this);
    }
    TLinIfcText lLongDescription = aALinIfcResource.getLongDescription();
    if (lLongDescription != null) {
      lLongDescription.accept(this);
    }
  }

  @Override
  public void visitIfcResourceApprovalRelationship(TLinIfcResourceApprovalRelationship aTLinIfcResourceApprovalRelationship) {
    // Name and description from the relationship base are visited before the related objects and
    // approval.
    this.visitIfcResourceLevelRelationship(aTLinIfcResourceApprovalRelationship);
    Set lRelatedResourceObjects = aTLinIfcResourceApprovalRelationship.getRelatedResourceObjects();
    if (lRelatedResourceObjects != null) {
      Iterator lIt = lRelatedResourceObjects.iterator();
      while (lIt.hasNext()) {
        // Elements are cast to the select interface; an element of another type throws
        // ClassCastException and ends the traversal.
        ILinIfcResourceObjectSelect lRelatedResourceObjectsElem = (ILinIfcResourceObjectSelect) lIt.next();
        lRelatedResourceObjectsElem.accept(this);
      }
    }
    // In this relationship the related objects are visited before the approval, the reverse of the
    // constraint relationship below; keep this in mind when sharing code between the two.
    TLinIfcApproval lRelatingApproval = aTLinIfcResourceApprovalRelationship.getRelatingApproval();
    if (lRelatingApproval != null) {
      lRelatingApproval.accept(this);
    }
  }

  @Override
  public void visitIfcResourceConstraintRelationship(TLinIfcResourceConstraintRelationship aTLinIfcResourceConstraintRelationship) {
    this.visitIfcResourceLevelRelationship(aTLinIfcResourceConstraintRelationship);
    // Here the relating constraint comes before the related objects, unlike the approval
    // relationship above.
    ALinIfcConstraint lRelatingConstraint = aTLinIfcResourceConstraintRelationship.getRelatingConstraint();
    if (lRelatingConstraint != null) {
      lRelatingConstraint.accept(this);
    }
    Set lRelatedResourceObjects = aTLinIfcResourceConstraintRelationship.getRelatedResourceObjects();
    if (lRelatedResourceObjects != null) {
      Iterator lIt = lRelatedResourceObjects.iterator();
      while (lIt.hasNext()) {
        ILinIfcResourceObjectSelect lRelatedResourceObjectsElem = (ILinIfcResourceObjectSelect) lIt.next();
        lRelatedResourceObjectsElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcResourceLevelRelationship(ALinIfcResourceLevelRelationship aALinIfcResourceLevelRelationship) {
    TLinIfcLabel lName = aALinIfcResourceLevelRelationship.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aALinIfcResourceLevelRelationship.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  /**
   * Select types have no attributes of their own; dispatch of the actual value happens through
   * that value's own accept.
   */
  @Override
  public void visitIfcResourceObjectSelect(ILinIfcResourceObjectSelect aILinIfcResourceObjectSelect) {
  }

  @Override
  public void visitIfcResourceSelect(ILinIfcResourceSelect aILinIfcResourceSelect) {
  }

  @Override
  public void visitIfcResourceTime(TLinIfcResourceTime aTLinIfcResourceTime) {
    // Name and data origin from the scheduling time base are visited before the schedule, actual
    // and remaining values.
    this.visitIfcSchedulingTime(aTLinIfcResourceTime);
    TLinIfcDuration lScheduleWork = aTLinIfcResourceTime.getScheduleWork();
    if (lScheduleWork != null) {
      lScheduleWork.accept(this);
    }
    TLinIfcPositiveRatioMeasure lScheduleUsage = aTLinIfcResourceTime.getScheduleUsage();
    if (lScheduleUsage != null) {
      lScheduleUsage.accept(this);
    }
    TLinIfcDateTime lScheduleStart = aTLinIfcResourceTime.getScheduleStart();
    if (lScheduleStart != null) {
      lScheduleStart.accept(this);
    }
    TLinIfcDateTime lScheduleFinish = aTLinIfcResourceTime.getScheduleFinish();
    if (lScheduleFinish != null) {
      lScheduleFinish.accept(this);
    }
    TLinIfcLabel lScheduleContour = aTLinIfcResourceTime.getScheduleContour();
    if (lScheduleContour != null) {
      lScheduleContour.accept(this);
    }
    TLinIfcDuration lLevelingDelay = aTLinIfcResourceTime.getLevelingDelay();
    if (lLevelingDelay != null) {
      lLevelingDelay.accept(this);
    }
    TLinIfcBoolean lIsOverAllocated = aTLinIfcResourceTime.getIsOverAllocated();
    if (lIsOverAllocated != null) {
      lIsOverAllocated.accept(this);
    }
    TLinIfcDateTime lStatusTime = aTLinIfcResourceTime.getStatusTime();
    if (lStatusTime != null) {
      lStatusTime.accept(this);
    }
    TLinIfcDuration lActualWork = aTLinIfcResourceTime.getActualWork();
    if (lActualWork != null) {
      lActualWork.accept(this);
    }
    TLinIfcPositiveRatioMeasure lActualUsage = aTLinIfcResourceTime.getActualUsage();
    if (lActualUsage != null) {
      lActualUsage.accept(this);
    }
    TLinIfcDateTime lActualStart = aTLinIfcResourceTime.getActualStart();
    if (lActualStart != null) {
      lActualStart.accept(this);
    }
    TLinIfcDateTime lActualFinish = aTLinIfcResourceTime.getActualFinish();
    if (lActualFinish != null) {
      lActualFinish.accept(this);
    }
    TLinIfcDuration lRemainingWork = aTLinIfcResourceTime.getRemainingWork();
    if (lRemainingWork != null) {
      lRemainingWork.accept(this);
    }
    TLinIfcPositiveRatioMeasure lRemainingUsage = aTLinIfcResourceTime.getRemainingUsage();
    if (lRemainingUsage != null) {
      lRemainingUsage.accept(this);
    }
    // The thirteen time attributes are all optional and each is skipped independently when null,
    // so any subset may be visited.
    TLinIfcPositiveRatioMeasure lCompletion = aTLinIfcResourceTime.getCompletion();
    if (lCompletion != null) {
      lCompletion.accept(this);
    }
  }

  @Override
  public void visitIfcRevolvedAreaSolid(TLinIfcRevolvedAreaSolid aTLinIfcRevolvedAreaSolid) {
    // Swept-area solid attributes come first, so the tapered variant reaches them through two
    // levels of supertype calls.
    this.visitIfcSweptAreaSolid(aTLinIfcRevolvedAreaSolid);
    TLinIfcAxis1Placement lAxis = aTLinIfcRevolvedAreaSolid.getAxis();
    if (lAxis != null) {
      lAxis.accept(this);
    }
    TLinIfcPlaneAngleMeasure lAngle = aTLinIfcRevolvedAreaSolid.getAngle();
    if (lAngle != null) {
      lAngle.accept(this);
    }
  }

  @Override
  public void visitIfcRevolvedAreaSolidTapered(TLinIfcRevolvedAreaSolidTapered aTLinIfcRevolvedAreaSolidTapered) {
    // Chains to the plain revolved solid, so axis and angle are visited before the end profile.
    this.visitIfcRevolvedAreaSolid(aTLinIfcRevolvedAreaSolidTapered);
    TLinIfcProfileDef lEndSweptArea = aTLinIfcRevolvedAreaSolidTapered.getEndSweptArea();
    if (lEndSweptArea != null) {
      lEndSweptArea.accept(this);
    }
  }

  @Override
  public void visitIfcRightCircularCone(TLinIfcRightCircularCone aTLinIfcRightCircularCone) {
    this.visitIfcCsgPrimitive3D(aTLinIfcRightCircularCone);
    TLinIfcPositiveLengthMeasure lHeight = aTLinIfcRightCircularCone.getHeight();
    if (lHeight != null) {
      lHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure lBottomRadius = aTLinIfcRightCircularCone.getBottomRadius();
    if (lBottomRadius != null) {
      lBottomRadius.accept(this);
    }
  }

  @Override
  public void visitIfcRightCircularCylinder(TLinIfcRightCircularCylinder aTLinIfcRightCircularCylinder) {
    this.visitIfcCsgPrimitive3D(aTLinIfcRightCircularCylinder);
    TLinIfcPositiveLengthMeasure lHeight = aTLinIfcRightCircularCylinder.getHeight();
    if (lHeight != null) {
      lHeight.accept(this);
    }
    TLinIfcPositiveLengthMeasure lRadius = aTLinIfcRightCircularCylinder.getRadius();
    if (lRadius != null) {
      lRadius.accept(this);
    }
  }

  @Override
  public void visitIfcRigidOperation(TLinIfcRigidOperation aTLinIfcRigidOperation) {
    this.visitIfcCoordinateOperation(aTLinIfcRigidOperation);
    ILinIfcMeasureValue lFirstCoordinate = aTLinIfcRigidOperation.getFirstCoordinate();
    if (lFirstCoordinate != null) {
      lFirstCoordinate.accept(this);
    }
    ILinIfcMeasureValue lSecondCoordinate = aTLinIfcRigidOperation.getSecondCoordinate();
    if (lSecondCoordinate != null) {
      lSecondCoordinate.accept(this);
    }
    TLinIfcLengthMeasure lHeight = aTLinIfcRigidOperation.getHeight();
    if (lHeight != null) {
      lHeight.accept(this);
    }
  }

  @Override
  public void visitIfcRoad(TLinIfcRoad aTLinIfcRoad) {
    // Roads have no extra attributes here; everything visited comes from the facility chain.
    this.visitIfcFacility(aTLinIfcRoad);
  }

  @Override
  public void visitIfcRoadPart(TLinIfcRoadPart aTLinIfcRoadPart) {
    this.visitIfcFacilityPart(aTLinIfcRoadPart);
  }

  /**
   * Enum visits are leaves with no attributes to walk.
   */
  @Override
  public void visitIfcRoadPartTypeEnum(ELinIfcRoadPartTypeEnum aELinIfcRoadPartTypeEnum) {
  }

  @Override
  public void visitIfcRoadTypeEnum(ELinIfcRoadTypeEnum aELinIfcRoadTypeEnum) {
  }

  @Override
  public void visitIfcRoleEnum(ELinIfcRoleEnum aELinIfcRoleEnum) {
  }

  @Override
  public void visitIfcRoof(TLinIfcRoof aTLinIfcRoof) {
    this.visitIfcBuiltElement(aTLinIfcRoof);
  }

  @Override
  public void visitIfcRoofType(TLinIfcRoofType aTLinIfcRoofType) {
    this.visitIfcBuiltElementType(aTLinIfcRoofType);
  }

  @Override
  public void visitIfcRoofTypeEnum(ELinIfcRoofTypeEnum aELinIfcRoofTypeEnum) {
  }

  @Override
  public void visitIfcRoot(ALinIfcRoot aALinIfcRoot) {
    // The root is the top of the object chain: every rooted entity ends up here, so the global id
    // is the first attribute visited for those entities.
    TLinIfcGloballyUniqueId lGlobalId = aALinIfcRoot.getGlobalId();
    if (lGlobalId != null) {
      lGlobalId.accept(this);
    }
    TLinIfcOwnerHistory lOwnerHistory = aALinIfcRoot.getOwnerHistory();
    if (lOwnerHistory != null) {
      lOwnerHistory.accept(this);
    }
    TLinIfcLabel lName = aALinIfcRoot.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aALinIfcRoot.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
  }

  /**
   * Measure values are leaves; overriding them is the hook for reading primitive values.
   */
  @Override
  public void visitIfcRotationalFrequencyMeasure(TLinIfcRotationalFrequencyMeasure aTLinIfcRotationalFrequencyMeasure) {
  }

  @Override
  public void visitIfcRotationalMassMeasure(TLinIfcRotationalMassMeasure aTLinIfcRotationalMassMeasure) {
  }

  @Override
  public void visitIfcRotationalStiffnessMeasure(TLinIfcRotationalStiffnessMeasure aTLinIfcRotationalStiffnessMeasure) {
  }

  @Override
  public void visitIfcRotationalStiffnessSelect(ILinIfcRotationalStiffnessSelect aILinIfcRotationalStiffnessSelect) {
  }

  @Override
  public void visitIfcRoundedRectangleProfileDef(TLinIfcRoundedRectangleProfileDef aTLinIfcRoundedRectangleProfileDef) {
    // Rectangle dimensions are visited before the rounding radius.
    this.visitIfcRectangleProfileDef(aTLinIfcRoundedRectangleProfileDef);
    TLinIfcPositiveLengthMeasure lRoundingRadius = aTLinIfcRoundedRectangleProfileDef.getRoundingRadius();
    if (lRoundingRadius != null) {
      lRoundingRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSanitaryTerminal(TLinIfcSanitaryTerminal aTLinIfcSanitaryTerminal) {
    this.visitIfcFlowTerminal(aTLinIfcSanitaryTerminal);
  }

  @Override
  public void visitIfcSanitaryTerminalType(TLinIfcSanitaryTerminalType aTLinIfcSanitaryTerminalType) {
    this.visitIfcFlowTerminalType(aTLinIfcSanitaryTerminalType);
  }

  @Override
  public void visitIfcSanitaryTerminalTypeEnum(ELinIfcSanitaryTerminalTypeEnum aELinIfcSanitaryTerminalTypeEnum) {
  }

  /**
   * The scheduling time base has no supertype call; its two labels are the first attributes seen
   * for every scheduling time subtype.
   */
  @Override
  public void visitIfcSchedulingTime(ALinIfcSchedulingTime aALinIfcSchedulingTime) {
    TLinIfcLabel lName = aALinIfcSchedulingTime.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcLabel lUserDefinedDataOrigin = aALinIfcSchedulingTime.getUserDefinedDataOrigin();
    if (lUserDefinedDataOrigin != null) {
      lUserDefinedDataOrigin.accept(this);
    }
  }

  @Override
  public void visitIfcSeamCurve(TLinIfcSeamCurve aTLinIfcSeamCurve) {
    this.visitIfcSurfaceCurve(aTLinIfcSeamCurve);
  }

  @Override
  public void visitIfcSecondOrderPolynomialSpiral(TLinIfcSecondOrderPolynomialSpiral aTLinIfcSecondOrderPolynomialSpiral) {
    // Terms are visited from highest to lowest order, matching the seventh-order variant below.
    this.visitIfcSpiral(aTLinIfcSecondOrderPolynomialSpiral);
    TLinIfcLengthMeasure lQuadraticTerm = aTLinIfcSecondOrderPolynomialSpiral.getQuadraticTerm();
    if (lQuadraticTerm != null) {
      lQuadraticTerm.accept(this);
    }
    TLinIfcLengthMeasure lLinearTerm = aTLinIfcSecondOrderPolynomialSpiral.getLinearTerm();
    if (lLinearTerm != null) {
      lLinearTerm.accept(this);
    }
    TLinIfcLengthMeasure lConstantTerm = aTLinIfcSecondOrderPolynomialSpiral.getConstantTerm();
    if (lConstantTerm != null) {
      lConstantTerm.accept(this);
    }
  }

  @Override
  public void visitIfcSectionalAreaIntegralMeasure(TLinIfcSectionalAreaIntegralMeasure aTLinIfcSectionalAreaIntegralMeasure) {
  }

  @Override
  public void visitIfcSectionedSolid(ALinIfcSectionedSolid aALinIfcSectionedSolid) {
    this.visitIfcSolidModel(aALinIfcSectionedSolid);
    ALinIfcCurve lDirectrix = aALinIfcSectionedSolid.getDirectrix();
    if (lDirectrix != null) {
      lDirectrix.accept(this);
    }
    // Cross sections come from a List, so they are visited in their stored order, unlike
    // Set-valued attributes.
    List lCrossSections = aALinIfcSectionedSolid.getCrossSections();
    if (lCrossSections != null) {
      Iterator lIt = lCrossSections.iterator();
      while (lIt.hasNext()) {
        TLinIfcProfileDef lCrossSectionsElem = (TLinIfcProfileDef) lIt.next();
        lCrossSectionsElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSectionedSolidHorizontal(TLinIfcSectionedSolidHorizontal aTLinIfcSectionedSolidHorizontal) {
    // Directrix and cross sections from the sectioned solid come before the positions; pairing
    // profiles with positions by index relies on both lists keeping their order.
    this.visitIfcSectionedSolid(aTLinIfcSectionedSolidHorizontal);
    List lCrossSectionPositions = aTLinIfcSectionedSolidHorizontal.getCrossSectionPositions();
    if (lCrossSectionPositions != null) {
      Iterator lIt = lCrossSectionPositions.iterator();
      while (lIt.hasNext()) {
        TLinIfcAxis2PlacementLinear lCrossSectionPositionsElem = (TLinIfcAxis2PlacementLinear) lIt.next();
        lCrossSectionPositionsElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSectionedSpine(TLinIfcSectionedSpine aTLinIfcSectionedSpine) {
    this.visitIfcGeometricRepresentationItem(aTLinIfcSectionedSpine);
    TLinIfcCompositeCurve lSpineCurve = aTLinIfcSectionedSpine.getSpineCurve();
    if (lSpineCurve != null) {
      lSpineCurve.accept(this);
    }
    List lCrossSections = aTLinIfcSectionedSpine.getCrossSections();
    if (lCrossSections != null) {
      Iterator lIt = lCrossSections.iterator();
      while (lIt.hasNext()) {
        TLinIfcProfileDef lCrossSectionsElem = (TLinIfcProfileDef) lIt.next();
        lCrossSectionsElem.accept(this);
      }
    }
    // Positions are visited after all profiles rather than interleaved, so a visitor that pairs
    // each profile with its position must buffer one list.
    List lCrossSectionPositions = aTLinIfcSectionedSpine.getCrossSectionPositions();
    if (lCrossSectionPositions != null) {
      Iterator lIt = lCrossSectionPositions.iterator();
      while (lIt.hasNext()) {
        TLinIfcAxis2Placement3D lCrossSectionPositionsElem = (TLinIfcAxis2Placement3D) lIt.next();
        lCrossSectionPositionsElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSectionedSurface(TLinIfcSectionedSurface aTLinIfcSectionedSurface) {
    this.visitIfcSurface(aTLinIfcSectionedSurface);
    ALinIfcCurve lDirectrix = aTLinIfcSectionedSurface.getDirectrix();
    if (lDirectrix != null) {
      lDirectrix.accept(this);
    }
    // On the sectioned surface, positions come before the cross sections, the reverse of the
    // sectioned spine and solid.
    List lCrossSectionPositions = aTLinIfcSectionedSurface.getCrossSectionPositions();
    if (lCrossSectionPositions != null) {
      Iterator lIt = lCrossSectionPositions.iterator();
      while (lIt.hasNext()) {
        TLinIfcAxis2PlacementLinear lCrossSectionPositionsElem = (TLinIfcAxis2PlacementLinear) lIt.next();
        lCrossSectionPositionsElem.accept(this);
      }
    }
    List lCrossSections = aTLinIfcSectionedSurface.getCrossSections();
    if (lCrossSections != null) {
      Iterator lIt = lCrossSections.iterator();
      while (lIt.hasNext()) {
        TLinIfcProfileDef lCrossSectionsElem = (TLinIfcProfileDef) lIt.next();
        lCrossSectionsElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSectionModulusMeasure(TLinIfcSectionModulusMeasure aTLinIfcSectionModulusMeasure) {
  }

  @Override
  public void visitIfcSectionProperties(TLinIfcSectionProperties aTLinIfcSectionProperties) {
    this.visitIfcPreDefinedProperties(aTLinIfcSectionProperties);
    TLinIfcProfileDef lStartProfile = aTLinIfcSectionProperties.getStartProfile();
    if (lStartProfile != null) {
      lStartProfile.accept(this);
    }
    TLinIfcProfileDef lEndProfile = aTLinIfcSectionProperties.getEndProfile();
    if (lEndProfile != null) {
      lEndProfile.accept(this);
    }
  }

  @Override
  public void visitIfcSectionReinforcementProperties(TLinIfcSectionReinforcementProperties aTLinIfcSectionReinforcementProperties) {
    this.visitIfcPreDefinedProperties(aTLinIfcSectionReinforcementProperties);
    TLinIfcLengthMeasure lLongitudinalStartPosition = aTLinIfcSectionReinforcementProperties.getLongitudinalStartPosition();
    if (lLongitudinalStartPosition != null) {
      lLongitudinalStartPosition.accept(this);
    }
    TLinIfcLengthMeasure lLongitudinalEndPosition = aTLinIfcSectionReinforcementProperties.getLongitudinalEndPosition();
    if (lLongitudinalEndPosition != null) {
      lLongitudinalEndPosition.accept(this);
    }
    TLinIfcLengthMeasure lTransversePosition = aTLinIfcSectionReinforcementProperties.getTransversePosition();
    if (lTransversePosition != null) {
      lTransversePosition.accept(this);
    }
    // The section definition is walked in full, including both of its profiles, before the
    // reinforcement bars.
    TLinIfcSectionProperties lSectionDefinition = aTLinIfcSectionReinforcementProperties.getSectionDefinition();
    if (lSectionDefinition != null) {
      lSectionDefinition.accept(this);
    }
    // Bar properties come from a Set, so they arrive in set iteration order.
    Set lCrossSectionReinforcementDefinitions = aTLinIfcSectionReinforcementProperties.getCrossSectionReinforcementDefinitions();
    if (lCrossSectionReinforcementDefinitions != null) {
      Iterator lIt = lCrossSectionReinforcementDefinitions.iterator();
      while (lIt.hasNext()) {
        TLinIfcReinforcementBarProperties lCrossSectionReinforcementDefinitionsElem = (TLinIfcReinforcementBarProperties) lIt.next();
        lCrossSectionReinforcementDefinitionsElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSectionTypeEnum(ELinIfcSectionTypeEnum aELinIfcSectionTypeEnum) {
  }

  @Override
  public void visitIfcSegment(ALinIfcSegment aALinIfcSegment) {
    this.visitIfcGeometricRepresentationItem(aALinIfcSegment);
  }

  @Override
  public void visitIfcSegmentedReferenceCurve(TLinIfcSegmentedReferenceCurve aTLinIfcSegmentedReferenceCurve) {
    this.visitIfcCompositeCurve(aTLinIfcSegmentedReferenceCurve);
    // Composite curve segments are visited before the base curve and end point.
    ALinIfcBoundedCurve lBaseCurve = aTLinIfcSegmentedReferenceCurve.getBaseCurve();
    if (lBaseCurve != null) {
      lBaseCurve.accept(this);
    }
    ALinIfcPlacement lEndPoint = aTLinIfcSegmentedReferenceCurve.getEndPoint();
    if (lEndPoint != null) {
      lEndPoint.accept(this);
    }
  }

  @Override
  public void visitIfcSegmentIndexSelect(ILinIfcSegmentIndexSelect aILinIfcSegmentIndexSelect) {
  }

  @Override
  public void visitIfcSensor(TLinIfcSensor aTLinIfcSensor) {
    this.visitIfcDistributionControlElement(aTLinIfcSensor);
  }

  @Override
  public void visitIfcSensorType(TLinIfcSensorType aTLinIfcSensorType) {
    this.visitIfcDistributionControlElementType(aTLinIfcSensorType);
  }

  @Override
  public void visitIfcSensorTypeEnum(ELinIfcSensorTypeEnum aELinIfcSensorTypeEnum) {
  }

  @Override
  public void visitIfcSequenceEnum(ELinIfcSequenceEnum aELinIfcSequenceEnum) {
  }

  @Override
  public void visitIfcSeventhOrderPolynomialSpiral(TLinIfcSeventhOrderPolynomialSpiral aTLinIfcSeventhOrderPolynomialSpiral) {
    this.visitIfcSpiral(aTLinIfcSeventhOrderPolynomialSpiral);
    // Terms are visited from the septic term down to the constant term; the same descending order
    // is used for the second-order spiral.
    TLinIfcLengthMeasure lSepticTerm = aTLinIfcSeventhOrderPolynomialSpiral.getSepticTerm();
    if (lSepticTerm != null) {
      lSepticTerm.accept(this);
    }
    TLinIfcLengthMeasure lSexticTerm = aTLinIfcSeventhOrderPolynomialSpiral.getSexticTerm();
    if (lSexticTerm != null) {
      lSexticTerm.accept(this);
    }
    TLinIfcLengthMeasure lQuinticTerm = aTLinIfcSeventhOrderPolynomialSpiral.getQuinticTerm();
    if (lQuinticTerm != null) {
      lQuinticTerm.accept(this);
    }
    TLinIfcLengthMeasure lQuarticTerm = aTLinIfcSeventhOrderPolynomialSpiral.getQuarticTerm();
    if (lQuarticTerm != null) {
      lQuarticTerm.accept(this);
    }
    TLinIfcLengthMeasure lCubicTerm = aTLinIfcSeventhOrderPolynomialSpiral.getCubicTerm();
    if (lCubicTerm != null) {
      lCubicTerm.accept(this);
    }
    TLinIfcLengthMeasure lQuadraticTerm = aTLinIfcSeventhOrderPolynomialSpiral.getQuadraticTerm();
    if (lQuadraticTerm != null) {
      lQuadraticTerm.accept(this);
    }
    TLinIfcLengthMeasure lLinearTerm = aTLinIfcSeventhOrderPolynomialSpiral.getLinearTerm();
    if (lLinearTerm != null) {
      lLinearTerm.accept(this);
    }
    TLinIfcLengthMeasure lConstantTerm = aTLinIfcSeventhOrderPolynomialSpiral.getConstantTerm();
    if (lConstantTerm != null) {
      lConstantTerm.accept(this);
    }
  }

  @Override
  public void visitIfcShadingDevice(TLinIfcShadingDevice aTLinIfcShadingDevice) {
    this.visitIfcBuiltElement(aTLinIfcShadingDevice);
  }

  @Override
  public void visitIfcShadingDeviceType(TLinIfcShadingDeviceType aTLinIfcShadingDeviceType) {
    this.visitIfcBuiltElementType(aTLinIfcShadingDeviceType);
  }

  @Override
  public void visitIfcShadingDeviceTypeEnum(ELinIfcShadingDeviceTypeEnum aELinIfcShadingDeviceTypeEnum) {
  }

  @Override
  public void visitIfcShapeAspect(TLinIfcShapeAspect aTLinIfcShapeAspect) {
    // Shape aspects have no supertype call, and the representations are visited first; if a shape
    // model links back to this aspect through an override, the walk can recurse without end.
    List lShapeRepresentations = aTLinIfcShapeAspect.getShapeRepresentations();
    if (lShapeRepresentations != null) {
      Iterator lIt = lShapeRepresentations.iterator();
      while (lIt.hasNext()) {
        ALinIfcShapeModel lShapeRepresentationsElem = (ALinIfcShapeModel) lIt.next();
        lShapeRepresentationsElem.accept(this);
      }
    }
    TLinIfcLabel lName = aTLinIfcShapeAspect.getName();
    if (lName != null) {
      lName.accept(this);
    }
    TLinIfcText lDescription = aTLinIfcShapeAspect.getDescription();
    if (lDescription != null) {
      lDescription.accept(this);
    }
    TLinIfcLogical lProductDefinitional = aTLinIfcShapeAspect.getProductDefinitional();
    if (lProductDefinitional != null) {
      lProductDefinitional.accept(this);
    }
    ILinIfcProductRepresentationSelect lPartOfProductDefinitionShape = aTLinIfcShapeAspect.getPartOfProductDefinitionShape();
    if (lPartOfProductDefinitionShape != null) {
      // The product representation select is dispatched through its own accept, so the concrete
      // product shape type chooses the visit method.
      lPartOfProductDefinitionShape.accept(this);
    }
  }

  @Override
  public void visitIfcShapeModel(ALinIfcShapeModel aALinIfcShapeModel) {
    this.visitIfcRepresentation(aALinIfcShapeModel);
  }

  @Override
  public void visitIfcShapeRepresentation(TLinIfcShapeRepresentation aTLinIfcShapeRepresentation) {
    this.visitIfcShapeModel(aTLinIfcShapeRepresentation);
  }

  @Override
  public void visitIfcShearModulusMeasure(TLinIfcShearModulusMeasure aTLinIfcShearModulusMeasure) {
  }

  /**
   * Shell is an interface with no attributes; the concrete shell's accept picks the real visit
   * method.
   */
  @Override
  public void visitIfcShell(ILinIfcShell aILinIfcShell) {
  }

  @Override
  public void visitIfcShellBasedSurfaceModel(TLinIfcShellBasedSurfaceModel aTLinIfcShellBasedSurfaceModel) {
    this.visitIfcGeometricRepresentationItem(aTLinIfcShellBasedSurfaceModel);
    // Each boundary shell is dispatched through its own accept, so open and closed shells reach
    // their specific visit methods.
    Set lSbsmBoundary = aTLinIfcShellBasedSurfaceModel.getSbsmBoundary();
    if (lSbsmBoundary != null) {
      Iterator lIt = lSbsmBoundary.iterator();
      while (lIt.hasNext()) {
        ILinIfcShell lSbsmBoundaryElem = (ILinIfcShell) lIt.next();
        lSbsmBoundaryElem.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSign(TLinIfcSign aTLinIfcSign) {
    this.visitIfcElementComponent(aTLinIfcSign);
  }
}

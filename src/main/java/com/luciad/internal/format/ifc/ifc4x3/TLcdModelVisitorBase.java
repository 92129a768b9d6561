package com.luciad.internal.format.ifc.ifc4x3;
import java.util.List;
import java.util.Set;
import java.util.Iterator;

/**
 * Base implementation of the <code>ILcdModelVisitor</code> interface. Each method visits the
 * non-null attributes of the given entity and delegates to the method of its supertype; methods for
 * simple values, enumerations and selects do nothing. Sub-classes should extend this class and only
 * override the methods that they need.
 */
public class TLcdModelVisitorBase implements ILcdModelVisitor {

  /**
   * Simple measure values have no attributes to walk, so the base does nothing. Override this to
   * act on the value itself.
   */
  @Override
  public void visitIfcAbsorbedDoseMeasure( final TLinIfcAbsorbedDoseMeasure measure ) {
  }

  @Override
  public void visitIfcAccelerationMeasure( final TLinIfcAccelerationMeasure measure ) {
  }

  /**
   * The parent entity's attributes are visited before this entity's own Status and
   * LongDescription. Every non-trivial method keeps this parent-first order.
   */
  @Override
  public void visitIfcActionRequest( final TLinIfcActionRequest request ) {
    // Removing this delegation would silently skip every attribute inherited from the control
    // hierarchy for action requests.
    visitIfcControl(request);
    TLinIfcLabel status = request.getStatus();
    if (status!= null) {
      status.accept(this);
    }
    TLinIfcText longDescription = request.getLongDescription();
    if (longDescription!= null) {
      longDescription.accept(this);
    }
  }

  /**
   * Enumeration values are leaves and are never descended into.
   */
  @Override
  public void visitIfcActionRequestTypeEnum( final ELinIfcActionRequestTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcActionSourceTypeEnum( final ELinIfcActionSourceTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcActionTypeEnum( final ELinIfcActionTypeEnum typeEnum ) {
  }

  /**
   * Visits the object attributes first, then TheActor. TheActor is a select, so accept dispatches
   * to the person, organization or other concrete actor.
   */
  @Override
  public void visitIfcActor( final TLinIfcActor actor ) {
    visitIfcObject(actor);
    ILinIfcActorSelect theActor = actor.getTheActor();
    if (theActor!= null) {
      theActor.accept(this);
    }
  }

  /**
   * This method has no parent call, so only the two attributes listed here are traversed.
   */
  @Override
  public void visitIfcActorRole( final TLinIfcActorRole role ) {
    TLinIfcLabel userDefinedRole = role.getUserDefinedRole();
    if (userDefinedRole!= null) {
      userDefinedRole.accept(this);
    }
    TLinIfcText description = role.getDescription();
    if (description!= null) {
      description.accept(this);
    }
  }

  /**
   * Selects do nothing here. A select-typed attribute is visited through its own accept call,
   * which picks the concrete member's visit method, so this method adds no traversal.
   */
  @Override
  public void visitIfcActorSelect( final ILinIfcActorSelect select ) {
  }

  /**
   * Element subtypes without attributes of their own only forward to their parent. Overriding the
   * parent therefore also affects actuators, alarms, terminals and similar types.
   */
  @Override
  public void visitIfcActuator( final TLinIfcActuator actuator ) {
    visitIfcDistributionControlElement(actuator);
  }

  @Override
  public void visitIfcActuatorType( final TLinIfcActuatorType type ) {
    visitIfcDistributionControlElementType(type);
  }

  @Override
  public void visitIfcActuatorTypeEnum( final ELinIfcActuatorTypeEnum typeEnum ) {
  }

  /**
   * This is the shared base for address entities. Concrete address visit methods are expected to
   * call it for the description and purpose.
   */
  @Override
  public void visitIfcAddress( final ALinIfcAddress address ) {
    TLinIfcText description = address.getDescription();
    if (description!= null) {
      description.accept(this);
    }
    TLinIfcLabel userDefinedPurpose = address.getUserDefinedPurpose();
    if (userDefinedPurpose!= null) {
      userDefinedPurpose.accept(this);
    }
  }

  @Override
  public void visitIfcAddressTypeEnum( final ELinIfcAddressTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAdvancedBrep( final TLinIfcAdvancedBrep brep ) {
    visitIfcManifoldSolidBrep(brep);
  }

  /**
   * Calls the parent visit first, so the shared brep attributes are visited before the voids. An
   * override that needs the voids first must reorder these steps, not only append to them.
   */
  @Override
  public void visitIfcAdvancedBrepWithVoids( final TLinIfcAdvancedBrepWithVoids brep ) {
    visitIfcAdvancedBrep(brep);
    // A null set is skipped and an empty set produces no calls. Elements are not null-checked, so
    // a null entry in the set would throw. A set gives no defined visiting order, so callers must
    // not rely on the order of void shells.
    Set<TLinIfcClosedShell> voids = brep.getVoids();
    if (voids != null) {
      for (TLinIfcClosedShell shell : voids) {
        shell.accept(this);
      }
    }
  }

  @Override
  public void visitIfcAdvancedFace( final TLinIfcAdvancedFace face ) {
    visitIfcFaceSurface(face);
  }

  @Override
  public void visitIfcAirTerminal( final TLinIfcAirTerminal terminal ) {
    visitIfcFlowTerminal(terminal);
  }

  @Override
  public void visitIfcAirTerminalBox( final TLinIfcAirTerminalBox box ) {
    visitIfcFlowController(box);
  }

  @Override
  public void visitIfcAirTerminalBoxType( final TLinIfcAirTerminalBoxType type ) {
    visitIfcFlowControllerType(type);
  }

  @Override
  public void visitIfcAirTerminalBoxTypeEnum( final ELinIfcAirTerminalBoxTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAirTerminalType( final TLinIfcAirTerminalType type ) {
    visitIfcFlowTerminalType(type);
  }

  @Override
  public void visitIfcAirTerminalTypeEnum( final ELinIfcAirTerminalTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAirToAirHeatRecovery( final TLinIfcAirToAirHeatRecovery recovery ) {
    visitIfcEnergyConversionDevice(recovery);
  }

  @Override
  public void visitIfcAirToAirHeatRecoveryType( final TLinIfcAirToAirHeatRecoveryType type ) {
    visitIfcEnergyConversionDeviceType(type);
  }

  @Override
  public void visitIfcAirToAirHeatRecoveryTypeEnum( final ELinIfcAirToAirHeatRecoveryTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAlarm( final TLinIfcAlarm alarm ) {
    visitIfcDistributionControlElement(alarm);
  }

  @Override
  public void visitIfcAlarmType( final TLinIfcAlarmType type ) {
    visitIfcDistributionControlElementType(type);
  }

  @Override
  public void visitIfcAlarmTypeEnum( final ELinIfcAlarmTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAlignment( final TLinIfcAlignment alignment ) {
    visitIfcLinearPositioningElement(alignment);
  }

  /**
   * Visits the linear element attributes, then the rail head distance.
   */
  @Override
  public void visitIfcAlignmentCant( final TLinIfcAlignmentCant cant ) {
    visitIfcLinearElement(cant);
    TLinIfcPositiveLengthMeasure railHeadDistance = cant.getRailHeadDistance();
    if (railHeadDistance!= null) {
      railHeadDistance.accept(this);
    }
  }

  /**
   * Parent tags come first, then the distances and the left and right cant values in declaration
   * order. Each optional value is skipped when null.
   */
  @Override
  public void visitIfcAlignmentCantSegment( final TLinIfcAlignmentCantSegment segment ) {
    visitIfcAlignmentParameterSegment(segment);
    TLinIfcLengthMeasure startDistAlong = segment.getStartDistAlong();
    if (startDistAlong!= null) {
      startDistAlong.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure horizontalLength = segment.getHorizontalLength();
    if (horizontalLength!= null) {
      horizontalLength.accept(this);
    }
    TLinIfcLengthMeasure startCantLeft = segment.getStartCantLeft();
    if (startCantLeft!= null) {
      startCantLeft.accept(this);
    }
    TLinIfcLengthMeasure endCantLeft = segment.getEndCantLeft();
    if (endCantLeft!= null) {
      endCantLeft.accept(this);
    }
    TLinIfcLengthMeasure startCantRight = segment.getStartCantRight();
    if (startCantRight!= null) {
      startCantRight.accept(this);
    }
    TLinIfcLengthMeasure endCantRight = segment.getEndCantRight();
    if (endCantRight!= null) {
      endCantRight.accept(this);
    }
  }

  @Override
  public void visitIfcAlignmentCantSegmentTypeEnum( final ELinIfcAlignmentCantSegmentTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAlignmentHorizontal( final TLinIfcAlignmentHorizontal horizontal ) {
    visitIfcLinearElement(horizontal);
  }

  /**
   * The start point is a full entity whose accept walks its own attributes. The remaining values
   * are leaf measures.
   */
  @Override
  public void visitIfcAlignmentHorizontalSegment( final TLinIfcAlignmentHorizontalSegment segment ) {
    visitIfcAlignmentParameterSegment(segment);
    TLinIfcCartesianPoint startPoint = segment.getStartPoint();
    if (startPoint!= null) {
      startPoint.accept(this);
    }
    TLinIfcPlaneAngleMeasure startDirection = segment.getStartDirection();
    if (startDirection!= null) {
      startDirection.accept(this);
    }
    TLinIfcLengthMeasure startRadiusOfCurvature = segment.getStartRadiusOfCurvature();
    if (startRadiusOfCurvature!= null) {
      startRadiusOfCurvature.accept(this);
    }
    TLinIfcLengthMeasure endRadiusOfCurvature = segment.getEndRadiusOfCurvature();
    if (endRadiusOfCurvature!= null) {
      endRadiusOfCurvature.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure segmentLength = segment.getSegmentLength();
    if (segmentLength!= null) {
      segmentLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure gravityCenterLineHeight = segment.getGravityCenterLineHeight();
    if (gravityCenterLineHeight!= null) {
      gravityCenterLineHeight.accept(this);
    }
  }

  @Override
  public void visitIfcAlignmentHorizontalSegmentTypeEnum( final ELinIfcAlignmentHorizontalSegmentTypeEnum typeEnum ) {
  }

  /**
   * This is the common parent of the alignment parameter segments. It is reached only through the
   * subtype visit methods and visits just the tags they share. It has no parent call of its own.
   */
  @Override
  public void visitIfcAlignmentParameterSegment( final ALinIfcAlignmentParameterSegment segment ) {
    TLinIfcLabel startTag = segment.getStartTag();
    if (startTag!= null) {
      startTag.accept(this);
    }
    TLinIfcLabel endTag = segment.getEndTag();
    if (endTag!= null) {
      endTag.accept(this);
    }
  }

  @Override
  public void visitIfcAlignmentSegment( final TLinIfcAlignmentSegment segment ) {
    visitIfcLinearElement(segment);
    // The attribute is declared with the abstract parameter-segment type. accept on it lets the
    // runtime subtype pick its own visit method, such as the cant, horizontal or vertical one.
    // That method then reaches visitIfcAlignmentParameterSegment through its own parent call, so
    // the start and end tags are visited once, not here.
    ALinIfcAlignmentParameterSegment designParameters = segment.getDesignParameters();
    if (designParameters!= null) {
      designParameters.accept(this);
    }
  }

  @Override
  public void visitIfcAlignmentTypeEnum( final ELinIfcAlignmentTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAlignmentVertical( final TLinIfcAlignmentVertical vertical ) {
    visitIfcLinearElement(vertical);
  }

  /**
   * Follows the same pattern as the cant segment. The gradients are ratio measures and the radius
   * is a length measure, so each reaches a different leaf method.
   */
  @Override
  public void visitIfcAlignmentVerticalSegment( final TLinIfcAlignmentVerticalSegment segment ) {
    visitIfcAlignmentParameterSegment(segment);
    TLinIfcLengthMeasure startDistAlong = segment.getStartDistAlong();
    if (startDistAlong!= null) {
      startDistAlong.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure horizontalLength = segment.getHorizontalLength();
    if (horizontalLength!= null) {
      horizontalLength.accept(this);
    }
    TLinIfcLengthMeasure startHeight = segment.getStartHeight();
    if (startHeight!= null) {
      startHeight.accept(this);
    }
    TLinIfcRatioMeasure startGradient = segment.getStartGradient();
    if (startGradient!= null) {
      startGradient.accept(this);
    }
    TLinIfcRatioMeasure endGradient = segment.getEndGradient();
    if (endGradient!= null) {
      endGradient.accept(this);
    }
    TLinIfcLengthMeasure radiusOfCurvature = segment.getRadiusOfCurvature();
    if (radiusOfCurvature!= null) {
      radiusOfCurvature.accept(this);
    }
  }

  @Override
  public void visitIfcAlignmentVerticalSegmentTypeEnum( final ELinIfcAlignmentVerticalSegmentTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAmountOfSubstanceMeasure( final TLinIfcAmountOfSubstanceMeasure measure ) {
  }

  @Override
  public void visitIfcAnalysisModelTypeEnum( final ELinIfcAnalysisModelTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAnalysisTheoryTypeEnum( final ELinIfcAnalysisTheoryTypeEnum typeEnum ) {
  }

  @Override
  public void visitIfcAngularVelocityMeasure( final TLinIfcAngularVelocityMeasure measure ) {
  }

  @Override
  public void visitIfcAnnotation( final TLinIfcAnnotation annotation ) {
    visitIfcProduct(annotation);
  }

  /**
   * The outer boundary is visited before the inner boundaries. The inner boundaries form a set, so
   * their order is not defined.
   */
  @Override
  public void visitIfcAnnotationFillArea( final TLinIfcAnnotationFillArea area ) {
    visitIfcGeometricRepresentationItem(area);
    ALinIfcCurve outerBoundary = area.getOuterBoundary();
    if (outerBoundary!= null) {
      outerBoundary.accept(this);
    }
    // A null or empty set causes no calls, but a null element inside the set would throw.
    Set<ALinIfcCurve> innerBoundaries = area.getInnerBoundaries();
    if (innerBoundaries != null) {
      for (ALinIfcCurve curve : innerBoundaries) {
        curve.accept(this);
      }
    }
  }

  @Override
  public void visitIfcAnnotationTypeEnum( final ELinIfcAnnotationTypeEnum typeEnum ) {
  }

  /**
   * The developer is an organization entity and is walked in full through accept before the label
   * and identifier leaves.
   */
  @Override
  public void visitIfcApplication( final TLinIfcApplication application ) {
    TLinIfcOrganization applicationDeveloper = application.getApplicationDeveloper();
    if (applicationDeveloper!= null) {
      applicationDeveloper.accept(this);
    }
    TLinIfcLabel version = application.getVersion();
    if (version!= null) {
      version.accept(this);
    }
    TLinIfcLabel applicationFullName = application.getApplicationFullName();
    if (applicationFullName!= null) {
      applicationFullName.accept(this);
    }
    TLinIfcIdentifier applicationIdentifier = application.getApplicationIdentifier();
    if (applicationIdentifier!= null) {
      applicationIdentifier.accept(this);
    }
  }

  /**
   * Has no parent call. It visits every optional attribute in declaration order and ends with the
   * nested components.
   */
  @Override
  public void visitIfcAppliedValue( final TLinIfcAppliedValue value ) {
    TLinIfcLabel name = value.getName();
    if (name!= null) {
      name.accept(this);
    }
    TLinIfcText description = value.getDescription();
    if (description!= null) {
      description.accept(this);
    }
    ILinIfcAppliedValueSelect appliedValue = value.getAppliedValue();
    if (appliedValue!= null) {
      appliedValue.accept(this);
    }
    TLinIfcMeasureWithUnit unitBasis = value.getUnitBasis();
    if (unitBasis!= null) {
      unitBasis.accept(this);
    }
    TLinIfcDate applicableDate = value.getApplicableDate();
    if (applicableDate!= null) {
      applicableDate.accept(this);
    }
    TLinIfcDate fixedUntilDate = value.getFixedUntilDate();
    if (fixedUntilDate!= null) {
      fixedUntilDate.accept(this);
    }
    TLinIfcLabel category = value.getCategory();
    if (category!= null) {
      category.accept(this);
    }
    TLinIfcLabel condition = value.getCondition();
    if (condition!= null) {
      condition.accept(this);
    }
    // Nested applied values are visited through accept, which re-enters this method for each
    // component. Deeply nested components therefore recurse to the same depth. A List keeps the
    // declared component order, unlike the Set-valued attributes elsewhere.
    List<TLinIfcAppliedValue> components = value.getComponents();
    if (components != null) {
      // Entries are not null-checked, so a null component would throw.
      for (TLinIfcAppliedValue component : components) {
        component.accept(this);
      }
    }
  }

  @Override
  public void visitIfcAppliedValueSelect( final ILinIfcAppliedValueSelect select ) {
  }

  /**
   * The requesting and giving actors are selects, so each dispatches to its concrete actor type.
   */
  @Override
  public void visitIfcApproval( final TLinIfcApproval approval ) {
    TLinIfcIdentifier identifier = approval.getIdentifier();
    if (identifier!= null) {
      identifier.accept(this);
    }
    TLinIfcLabel name = approval.getName();
    if (name!= null) {
      name.accept(this);
    }
    TLinIfcText description = approval.getDescription();
    if (description!= null) {
      description.accept(this);
    }
    TLinIfcDateTime timeOfApproval = approval.getTimeOfApproval();
    if (timeOfApproval!= null) {
      timeOfApproval.accept(this);
    }
    TLinIfcLabel status = approval.getStatus();
    if (status!= null) {
      status.accept(this);
    }
    TLinIfcLabel level = approval.getLevel();
    if (level!= null) {
      level.accept(this);
    }
    TLinIfcText qualifier = approval.getQualifier();
    if (qualifier!= null) {
      qualifier.accept(this);
    }
    ILinIfcActorSelect requestingApproval = approval.getRequestingApproval();
    if (requestingApproval!= null) {
      requestingApproval.accept(this);
    }
    ILinIfcActorSelect givingApproval = approval.getGivingApproval();
    if (givingApproval!= null) {
      givingApproval.accept(this);
    }
  }

  /**
   * The resource relationship attributes come first, then the relating approval, then each related
   * approval. The same approval reached twice is visited twice, because nothing here records what
   * was already seen.
   */
  @Override
  public void visitIfcApprovalRelationship( final TLinIfcApprovalRelationship relationship ) {
    visitIfcResourceLevelRelationship(relationship);
    TLinIfcApproval relatingApproval = relationship.getRelatingApproval();
    if (relatingApproval!= null) {
      relatingApproval.accept(this);
    }
    // The loop has no null check on its elements.
    Set<TLinIfcApproval> relatedApprovals = relationship.getRelatedApprovals();
    if (relatedApprovals != null) {
      for (TLinIfcApproval approval : relatedApprovals) {
        approval.accept(this);
      }
    }
  }

  /**
   * Visits the profile attributes, then the outer curve through dispatch on its concrete curve
   * type.
   */
  @Override
  public void visitIfcArbitraryClosedProfileDef( final TLinIfcArbitraryClosedProfileDef def ) {
    visitIfcProfileDef(def);
    ALinIfcCurve outerCurve = def.getOuterCurve();
    if (outerCurve!= null) {
      outerCurve.accept(this);
    }
  }

  @Override
  public void visitIfcArbitraryOpenProfileDef( final TLinIfcArbitraryOpenProfileDef def ) {
    visitIfcProfileDef(def);
    ALinIfcBoundedCurve curve = def.getCurve();
    if (curve!= null) {
      curve.accept(this);
    }
  }

  /**
   * Reuses the closed-profile method, so the outer curve is visited before the inner voids.
   */
  @Override
  public void visitIfcArbitraryProfileDefWithVoids( final TLinIfcArbitraryProfileDefWithVoids def ) {
    visitIfcArbitraryClosedProfileDef(def);
    Set<ALinIfcCurve> innerCurves = def.getInnerCurves();
    if (innerCurves != null) {
      for (ALinIfcCurve curve : innerCurves) {
        curve.accept(this);
      }
    }
  }

  @Override
  public void visitIfcArcIndex( final TLinIfcArcIndex index ) {
  }

  @Override
  public void visitIfcAreaDensityMeasure( final TLinIfcAreaDensityMeasure measure ) {
  }

  @Override
  public void visitIfcAreaMeasure( final TLinIfcAreaMeasure measure ) {
  }

  @Override
  public void visitIfcArithmeticOperatorEnum( final ELinIfcArithmeticOperatorEnum operatorEnum ) {
  }

  @Override
  public void visitIfcAssemblyPlaceEnum( final ELinIfcAssemblyPlaceEnum placeEnum ) {
  }

  /**
   * Three cost values and the depreciated value each go through their own accept. The owner and
   * user are selects.
   */
  @Override
  public void visitIfcAsset( final TLinIfcAsset asset ) {
    visitIfcGroup(asset);
    TLinIfcIdentifier identification = asset.getIdentification();
    if (identification!= null) {
      identification.accept(this);
    }
    TLinIfcCostValue originalValue = asset.getOriginalValue();
    if (originalValue!= null) {
      originalValue.accept(this);
    }
    TLinIfcCostValue currentValue = asset.getCurrentValue();
    if (currentValue!= null) {
      currentValue.accept(this);
    }
    TLinIfcCostValue totalReplacementCost = asset.getTotalReplacementCost();
    if (totalReplacementCost!= null) {
      totalReplacementCost.accept(this);
    }
    ILinIfcActorSelect owner = asset.getOwner();
    if (owner!= null) {
      owner.accept(this);
    }
    ILinIfcActorSelect user = asset.getUser();
    if (user!= null) {
      user.accept(this);
    }
    TLinIfcPerson responsiblePerson = asset.getResponsiblePerson();
    if (responsiblePerson!= null) {
      responsiblePerson.accept(this);
    }
    TLinIfcDate incorporationDate = asset.getIncorporationDate();
    if (incorporationDate!= null) {
      incorporationDate.accept(this);
    }
    TLinIfcCostValue depreciatedValue = asset.getDepreciatedValue();
    if (depreciatedValue!= null) {
      depreciatedValue.accept(this);
    }
  }

  /**
   * Visits the parameterized profile attributes, then the flange and web dimensions in declaration
   * order. A null value, which is optional, is skipped.
   */
  @Override
  public void visitIfcAsymmetricIShapeProfileDef( final TLinIfcAsymmetricIShapeProfileDef def ) {
    visitIfcParameterizedProfileDef(def);
    TLinIfcPositiveLengthMeasure bottomFlangeWidth = def.getBottomFlangeWidth();
    if (bottomFlangeWidth!= null) {
      bottomFlangeWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure overallDepth = def.getOverallDepth();
    if (overallDepth!= null) {
      overallDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure webThickness = def.getWebThickness();
    if (webThickness!= null) {
      webThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure bottomFlangeThickness = def.getBottomFlangeThickness();
    if (bottomFlangeThickness!= null) {
      bottomFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure bottomFlangeFilletRadius = def.getBottomFlangeFilletRadius();
    if (bottomFlangeFilletRadius!= null) {
      bottomFlangeFilletRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure topFlangeWidth = def.getTopFlangeWidth();
    if (topFlangeWidth!= null) {
      topFlangeWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure topFlangeThickness = def.getTopFlangeThickness();
    if (topFlangeThickness!= null) {
      topFlangeThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure topFlangeFilletRadius = def.getTopFlangeFilletRadius();
    if (topFlangeFilletRadius!= null) {
      topFlangeFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure bottomFlangeEdgeRadius = def.getBottomFlangeEdgeRadius();
    if (bottomFlangeEdgeRadius!= null) {
      bottomFlangeEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure bottomFlangeSlope = def.getBottomFlangeSlope();
    if (bottomFlangeSlope!= null) {
      bottomFlangeSlope.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure topFlangeEdgeRadius = def.getTopFlangeEdgeRadius();
    if (topFlangeEdgeRadius!= null) {
      topFlangeEdgeRadius.accept(this);
    }
    TLinIfcPlaneAngleMeasure topFlangeSlope = def.getTopFlangeSlope();
    if (topFlangeSlope!= null) {
      topFlangeSlope.accept(this);
    }
  }

  @Override
  public void visitIfcAudioVisualAppliance( final TLinIfcAudioVisualAppliance appliance ) {
    visitIfcFlowTerminal(appliance);
  }

  @Override
  public void visitIfcAudioVisualApplianceType( final TLinIfcAudioVisualApplianceType type ) {
    visitIfcFlowTerminalType(type);
  }

  @Override
  public void visitIfcAudioVisualApplianceTypeEnum( final ELinIfcAudioVisualApplianceTypeEnum typeEnum ) {
  }

  /**
   * The placement location is covered by visitIfcPlacement. Only the optional axis is added here.
   */
  @Override
  public void visitIfcAxis1Placement( final TLinIfcAxis1Placement placement ) {
    visitIfcPlacement(placement);
    TLinIfcDirection axis = placement.getAxis();
    if (axis!= null) {
      axis.accept(this);
    }
  }

  /**
   * Like the other selects this stays empty. The concrete 2D and 3D placements carry the
   * traversal, each starting from visitIfcPlacement.
   */
  @Override
  public void visitIfcAxis2Placement( final ILinIfcAxis2Placement placement ) {
  }

  @Override
  public void visitIfcAxis2Placement2D( final TLinIfcAxis2Placement2D placement ) {
    visitIfcPlacement(placement);
    TLinIfcDirection refDirection = placement.getRefDirection();
    if (refDirection!= null) {
      refDirection.accept(this);
    }
  }

  /**
   * The axis is visited before the reference direction. When either is absent it is skipped.
   */
  @Override
  public void visitIfcAxis2Placement3D( final TLinIfcAxis2Placement3D placement ) {
    visitIfcPlacement(placement);
    TLinIfcDirection axis = placement.getAxis();
    if (axis!= null) {
      axis.accept(this);
    }
    TLinIfcDirection refDirection = placement.getRefDirection();
    if (refDirection!= null) {
      refDirection.accept(this);
    }
  }

  /**
   * Default implementation
   * @param tlIfcAxis2PlacementLinear the entity the default implementation works on
   */
  @Override
  public void visitIfcAxis2PlacementLinear(TLinIfcAxis2PlacementLinear tlIfcAxis2PlacementLinear) {
    // Runs the parent-type visit first, so an override of visitIfcPlacement also sees every linear
    // placement, before this entity's own axis and ref direction are visited.
    visitIfcPlacement(tlIfcAxis2PlacementLinear);
    {
      // Axis and ref direction are optional. Null values are skipped, and no placeholder is
      // visited for them.
      TLinIfcDirection axis = tlIfcAxis2PlacementLinear.getAxis();
      if (axis != null) {
        axis.accept(this);
      }
    }
    {
      TLinIfcDirection refDirection = tlIfcAxis2PlacementLinear.getRefDirection();
      if (refDirection != null) {
        refDirection.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBeam the entity the default implementation works on
   */
  @Override
  public void visitIfcBeam(TLinIfcBeam tlIfcBeam) {
    visitIfcBuiltElement(tlIfcBeam);
  }

  /**
   * Default implementation
   * @param tlIfcBeamType the entity the default implementation works on
   */
  @Override
  public void visitIfcBeamType(TLinIfcBeamType tlIfcBeamType) {
    visitIfcBuiltElementType(tlIfcBeamType);
  }

  /**
   * Default implementation
   * @param elIfcBeamTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBeamTypeEnum(ELinIfcBeamTypeEnum elIfcBeamTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBearing the entity the default implementation works on
   */
  @Override
  public void visitIfcBearing(TLinIfcBearing tlIfcBearing) {
    visitIfcBuiltElement(tlIfcBearing);
  }

  /**
   * Default implementation
   * @param tlIfcBearingType the entity the default implementation works on
   */
  @Override
  public void visitIfcBearingType(TLinIfcBearingType tlIfcBearingType) {
    visitIfcBuiltElementType(tlIfcBearingType);
  }

  /**
   * Default implementation
   * @param elIfcBearingTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBearingTypeEnum(ELinIfcBearingTypeEnum elIfcBearingTypeEnum) {
  }

  /**
   * Default implementation
   * @param elIfcBenchmarkEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBenchmarkEnum(ELinIfcBenchmarkEnum elIfcBenchmarkEnum) {
  }

  /**
   * Default implementation
   * @param ilIfcBendingParameterSelect the entity the default implementation works on
   */
  @Override
  public void visitIfcBendingParameterSelect(ILinIfcBendingParameterSelect ilIfcBendingParameterSelect) {
  }

  /**
   * Default implementation
   * @param tlIfcBinary the entity the default implementation works on
   */
  @Override
  public void visitIfcBinary(TLinIfcBinary tlIfcBinary) {
  }

  /**
   * Default implementation
   * @param tlIfcBlobTexture the entity the default implementation works on
   */
  @Override
  public void visitIfcBlobTexture(TLinIfcBlobTexture tlIfcBlobTexture) {
    // The surface texture part is handled first. Then the raster format and raster code are
    // dispatched through accept, so the visitIfcIdentifier and visitIfcBinary overrides get them.
    visitIfcSurfaceTexture(tlIfcBlobTexture);
    {
      TLinIfcIdentifier rasterFormat = tlIfcBlobTexture.getRasterFormat();
      if (rasterFormat != null) {
        rasterFormat.accept(this);
      }
    }
    {
      TLinIfcBinary rasterCode = tlIfcBlobTexture.getRasterCode();
      if (rasterCode != null) {
        rasterCode.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBlock the entity the default implementation works on
   */
  @Override
  public void visitIfcBlock(TLinIfcBlock tlIfcBlock) {
    // The parent CSG primitive is visited first. Then the three extents go in the fixed order X,
    // Y, Z. A subclass that records values gets them in that order.
    visitIfcCsgPrimitive3D(tlIfcBlock);
    {
      TLinIfcPositiveLengthMeasure xLength = tlIfcBlock.getXLength();
      if (xLength != null) {
        xLength.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure yLength = tlIfcBlock.getYLength();
      if (yLength != null) {
        yLength.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure zLength = tlIfcBlock.getZLength();
      if (zLength != null) {
        zLength.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoiler the entity the default implementation works on
   */
  @Override
  public void visitIfcBoiler(TLinIfcBoiler tlIfcBoiler) {
    visitIfcEnergyConversionDevice(tlIfcBoiler);
  }

  /**
   * Default implementation
   * @param tlIfcBoilerType the entity the default implementation works on
   */
  @Override
  public void visitIfcBoilerType(TLinIfcBoilerType tlIfcBoilerType) {
    visitIfcEnergyConversionDeviceType(tlIfcBoilerType);
  }

  /**
   * Default implementation
   * @param elIfcBoilerTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBoilerTypeEnum(ELinIfcBoilerTypeEnum elIfcBoilerTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBoolean the entity the default implementation works on
   */
  @Override
  public void visitIfcBoolean(TLinIfcBoolean tlIfcBoolean) {
  }

  /**
   * Default implementation
   * @param tlIfcBooleanClippingResult the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanClippingResult(TLinIfcBooleanClippingResult tlIfcBooleanClippingResult) {
    visitIfcBooleanResult(tlIfcBooleanClippingResult);
  }

  /**
   * Default implementation
   * @param ilIfcBooleanOperand the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanOperand(ILinIfcBooleanOperand ilIfcBooleanOperand) {
  }

  /**
   * Default implementation
   * @param elIfcBooleanOperator the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanOperator(ELinIfcBooleanOperator elIfcBooleanOperator) {
  }

  /**
   * Default implementation
   * @param tlIfcBooleanResult the entity the default implementation works on
   */
  @Override
  public void visitIfcBooleanResult(TLinIfcBooleanResult tlIfcBooleanResult) {
    // Both operands are typed as the operand select interface. accept picks the concrete visit
    // method at run time, so a nested boolean result is walked recursively through this same
    // visitor.
    visitIfcGeometricRepresentationItem(tlIfcBooleanResult);
    {
      // The first operand is always visited before the second. Visitors that build an expression
      // depend on this order to tell the left side from the right.
      ILinIfcBooleanOperand firstOperand = tlIfcBooleanResult.getFirstOperand();
      if (firstOperand != null) {
        firstOperand.accept(this);
      }
    }
    {
      ILinIfcBooleanOperand secondOperand = tlIfcBooleanResult.getSecondOperand();
      if (secondOperand != null) {
        secondOperand.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBorehole the entity the default implementation works on
   */
  @Override
  public void visitIfcBorehole(TLinIfcBorehole tlIfcBorehole) {
    visitIfcGeotechnicalAssembly(tlIfcBorehole);
  }

  /**
   * Default implementation
   * @param alIfcBoundaryCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryCondition(ALinIfcBoundaryCondition alIfcBoundaryCondition) {
    {
      // This is the root of the boundary condition hierarchy, so there is no parent call here.
      // Only the optional name is visited.
      TLinIfcLabel name = alIfcBoundaryCondition.getName();
      if (name != null) {
        name.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryCurve the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryCurve(TLinIfcBoundaryCurve tlIfcBoundaryCurve) {
    visitIfcCompositeCurveOnSurface(tlIfcBoundaryCurve);
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryEdgeCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryEdgeCondition(TLinIfcBoundaryEdgeCondition tlIfcBoundaryEdgeCondition) {
    // The common name is visited first through the parent. Then the six stiffness values go in the
    // order translational X, Y, Z, then rotational X, Y, Z.
    visitIfcBoundaryCondition(tlIfcBoundaryEdgeCondition);
    {
      // Each stiffness is a select value, so accept routes it to whichever member type it holds. A
      // null means the value is absent and nothing is visited for it.
      ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthX = tlIfcBoundaryEdgeCondition.getTranslationalStiffnessByLengthX();
      if (translationalStiffnessByLengthX != null) {
        translationalStiffnessByLengthX.accept(this);
      }
    }
    {
      ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthY = tlIfcBoundaryEdgeCondition.getTranslationalStiffnessByLengthY();
      if (translationalStiffnessByLengthY != null) {
        translationalStiffnessByLengthY.accept(this);
      }
    }
    {
      ILinIfcModulusOfTranslationalSubgradeReactionSelect translationalStiffnessByLengthZ = tlIfcBoundaryEdgeCondition.getTranslationalStiffnessByLengthZ();
      if (translationalStiffnessByLengthZ != null) {
        translationalStiffnessByLengthZ.accept(this);
      }
    }
    {
      ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthX = tlIfcBoundaryEdgeCondition.getRotationalStiffnessByLengthX();
      if (rotationalStiffnessByLengthX != null) {
        rotationalStiffnessByLengthX.accept(this);
      }
    }
    {
      ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthY = tlIfcBoundaryEdgeCondition.getRotationalStiffnessByLengthY();
      if (rotationalStiffnessByLengthY != null) {
        rotationalStiffnessByLengthY.accept(this);
      }
    }
    {
      ILinIfcModulusOfRotationalSubgradeReactionSelect rotationalStiffnessByLengthZ = tlIfcBoundaryEdgeCondition.getRotationalStiffnessByLengthZ();
      if (rotationalStiffnessByLengthZ != null) {
        rotationalStiffnessByLengthZ.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryFaceCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryFaceCondition(TLinIfcBoundaryFaceCondition tlIfcBoundaryFaceCondition) {
    // The face condition adds only the three translational area stiffnesses to the common name. It
    // has no rotational terms.
    visitIfcBoundaryCondition(tlIfcBoundaryFaceCondition);
    {
      ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaX = tlIfcBoundaryFaceCondition.getTranslationalStiffnessByAreaX();
      if (translationalStiffnessByAreaX != null) {
        translationalStiffnessByAreaX.accept(this);
      }
    }
    {
      ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaY = tlIfcBoundaryFaceCondition.getTranslationalStiffnessByAreaY();
      if (translationalStiffnessByAreaY != null) {
        translationalStiffnessByAreaY.accept(this);
      }
    }
    {
      ILinIfcModulusOfSubgradeReactionSelect translationalStiffnessByAreaZ = tlIfcBoundaryFaceCondition.getTranslationalStiffnessByAreaZ();
      if (translationalStiffnessByAreaZ != null) {
        translationalStiffnessByAreaZ.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryNodeCondition the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryNodeCondition(TLinIfcBoundaryNodeCondition tlIfcBoundaryNodeCondition) {
    // The six node stiffnesses are visited in the same X, Y, Z order as the edge condition's,
    // after the parent's name.
    visitIfcBoundaryCondition(tlIfcBoundaryNodeCondition);
    {
      ILinIfcTranslationalStiffnessSelect translationalStiffnessX = tlIfcBoundaryNodeCondition.getTranslationalStiffnessX();
      if (translationalStiffnessX != null) {
        translationalStiffnessX.accept(this);
      }
    }
    {
      ILinIfcTranslationalStiffnessSelect translationalStiffnessY = tlIfcBoundaryNodeCondition.getTranslationalStiffnessY();
      if (translationalStiffnessY != null) {
        translationalStiffnessY.accept(this);
      }
    }
    {
      ILinIfcTranslationalStiffnessSelect translationalStiffnessZ = tlIfcBoundaryNodeCondition.getTranslationalStiffnessZ();
      if (translationalStiffnessZ != null) {
        translationalStiffnessZ.accept(this);
      }
    }
    {
      ILinIfcRotationalStiffnessSelect rotationalStiffnessX = tlIfcBoundaryNodeCondition.getRotationalStiffnessX();
      if (rotationalStiffnessX != null) {
        rotationalStiffnessX.accept(this);
      }
    }
    {
      ILinIfcRotationalStiffnessSelect rotationalStiffnessY = tlIfcBoundaryNodeCondition.getRotationalStiffnessY();
      if (rotationalStiffnessY != null) {
        rotationalStiffnessY.accept(this);
      }
    }
    {
      ILinIfcRotationalStiffnessSelect rotationalStiffnessZ = tlIfcBoundaryNodeCondition.getRotationalStiffnessZ();
      if (rotationalStiffnessZ != null) {
        rotationalStiffnessZ.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoundaryNodeConditionWarping the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundaryNodeConditionWarping(TLinIfcBoundaryNodeConditionWarping tlIfcBoundaryNodeConditionWarping) {
    // This delegates to the node condition visit, so all six node stiffnesses are visited before
    // the warping stiffness. Overriding visitIfcBoundaryNodeCondition therefore also changes what
    // happens for warping nodes.
    visitIfcBoundaryNodeCondition(tlIfcBoundaryNodeConditionWarping);
    {
      ILinIfcWarpingStiffnessSelect warpingStiffness = tlIfcBoundaryNodeConditionWarping.getWarpingStiffness();
      if (warpingStiffness != null) {
        warpingStiffness.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcBoundedCurve the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundedCurve(ALinIfcBoundedCurve alIfcBoundedCurve) {
    visitIfcCurve(alIfcBoundedCurve);
  }

  /**
   * Default implementation
   * @param alIfcBoundedSurface the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundedSurface(ALinIfcBoundedSurface alIfcBoundedSurface) {
    visitIfcSurface(alIfcBoundedSurface);
  }

  /**
   * Default implementation
   * @param tlIfcBoundingBox the entity the default implementation works on
   */
  @Override
  public void visitIfcBoundingBox(TLinIfcBoundingBox tlIfcBoundingBox) {
    // The corner point is visited first, before the three dimensions. The dimensions go in X, Y, Z
    // order.
    visitIfcGeometricRepresentationItem(tlIfcBoundingBox);
    {
      TLinIfcCartesianPoint corner = tlIfcBoundingBox.getCorner();
      if (corner != null) {
        corner.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure xDim = tlIfcBoundingBox.getXDim();
      if (xDim != null) {
        xDim.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure yDim = tlIfcBoundingBox.getYDim();
      if (yDim != null) {
        yDim.accept(this);
      }
    }
    {
      TLinIfcPositiveLengthMeasure zDim = tlIfcBoundingBox.getZDim();
      if (zDim != null) {
        zDim.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBoxAlignment the entity the default implementation works on
   */
  @Override
  public void visitIfcBoxAlignment(TLinIfcBoxAlignment tlIfcBoxAlignment) {
  }

  /**
   * Default implementation
   * @param tlIfcBoxedHalfSpace the entity the default implementation works on
   */
  @Override
  public void visitIfcBoxedHalfSpace(TLinIfcBoxedHalfSpace tlIfcBoxedHalfSpace) {
    // The half-space content is visited first. The enclosing box is dispatched afterwards through
    // its own accept, so visitIfcBoundingBox runs for it as well.
    visitIfcHalfSpaceSolid(tlIfcBoxedHalfSpace);
    {
      TLinIfcBoundingBox enclosure = tlIfcBoxedHalfSpace.getEnclosure();
      if (enclosure != null) {
        enclosure.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBridge the entity the default implementation works on
   */
  @Override
  public void visitIfcBridge(TLinIfcBridge tlIfcBridge) {
    visitIfcFacility(tlIfcBridge);
  }

  /**
   * Default implementation
   * @param tlIfcBridgePart the entity the default implementation works on
   */
  @Override
  public void visitIfcBridgePart(TLinIfcBridgePart tlIfcBridgePart) {
    visitIfcFacilityPart(tlIfcBridgePart);
  }

  /**
   * Default implementation
   * @param elIfcBridgePartTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBridgePartTypeEnum(ELinIfcBridgePartTypeEnum elIfcBridgePartTypeEnum) {
  }

  /**
   * Default implementation
   * @param elIfcBridgeTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBridgeTypeEnum(ELinIfcBridgeTypeEnum elIfcBridgeTypeEnum) {
  }

  /**
   * Default implementation
   * @param alIfcBSplineCurve the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineCurve(ALinIfcBSplineCurve alIfcBSplineCurve) {
    // This is shared by all B-spline curves. Subclasses such as the knot variant call it first, so
    // the degree, control points and flags always come before the knot data.
    visitIfcBoundedCurve(alIfcBSplineCurve);
    {
      TLinIfcInteger degree = alIfcBSplineCurve.getDegree();
      if (degree != null) {
        degree.accept(this);
      }
    }
    {
      // The list is raw-typed and cast without checks. An element of any other type fails with a
      // ClassCastException at the loop variable. An empty list visits nothing, and only a null
      // list is skipped. A null element inside the list is not guarded and fails on accept.
      List controlPointsList = alIfcBSplineCurve.getControlPointsList();
      if (controlPointsList != null) {
        for (TLinIfcCartesianPoint tlIfcCartesianPoint : (List<TLinIfcCartesianPoint>)controlPointsList) {
          tlIfcCartesianPoint.accept(this);
        }
      }
    }
    {
      TLinIfcLogical closedCurve = alIfcBSplineCurve.getClosedCurve();
      if (closedCurve != null) {
        closedCurve.accept(this);
      }
    }
    {
      TLinIfcLogical selfIntersect = alIfcBSplineCurve.getSelfIntersect();
      if (selfIntersect != null) {
        selfIntersect.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBSplineCurveForm the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineCurveForm(ELinIfcBSplineCurveForm elIfcBSplineCurveForm) {
  }

  /**
   * Default implementation
   * @param tlIfcBSplineCurveWithKnots the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineCurveWithKnots(TLinIfcBSplineCurveWithKnots tlIfcBSplineCurveWithKnots) {
    // All base B-spline fields are visited first. Then come the multiplicities, then the knots, as
    // two separate passes. The two lists are not interleaved pairwise.
    visitIfcBSplineCurve(tlIfcBSplineCurveWithKnots);
    {
      List knotMultiplicities = tlIfcBSplineCurveWithKnots.getKnotMultiplicities();
      if (knotMultiplicities != null) {
        for (TLinIfcInteger tlIfcInteger : (List<TLinIfcInteger>)knotMultiplicities) {
          tlIfcInteger.accept(this);
        }
      }
    }
    {
      List knots = tlIfcBSplineCurveWithKnots.getKnots();
      if (knots != null) {
        for (TLinIfcParameterValue tlIfcParameterValue : (List<TLinIfcParameterValue>)knots) {
          tlIfcParameterValue.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcBSplineSurface the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineSurface(ALinIfcBSplineSurface alIfcBSplineSurface) {
    // The surface walk follows the curve pattern: degrees in U then V, then the control grid, then
    // the closed and self-intersect flags.
    visitIfcBoundedSurface(alIfcBSplineSurface);
    {
      TLinIfcInteger uDegree = alIfcBSplineSurface.getUDegree();
      if (uDegree != null) {
        uDegree.accept(this);
      }
    }
    {
      TLinIfcInteger vDegree = alIfcBSplineSurface.getVDegree();
      if (vDegree != null) {
        vDegree.accept(this);
      }
    }
    {
      // The control points form a list of rows. They are visited row by row, and within each row
      // element by element. For a 2 by 3 grid, that is six points with the first row's three
      // points first. Null rows or elements are not guarded.
      List controlPointsList = alIfcBSplineSurface.getControlPointsList();
      if (controlPointsList != null) {
        for (List list : (List<List>)controlPointsList) {
          for (TLinIfcCartesianPoint tlIfcCartesianPoint : (List<TLinIfcCartesianPoint>)list) {
            tlIfcCartesianPoint.accept(this);
          }
        }
      }
    }
    {
      TLinIfcLogical uClosed = alIfcBSplineSurface.getUClosed();
      if (uClosed != null) {
        uClosed.accept(this);
      }
    }
    {
      TLinIfcLogical vClosed = alIfcBSplineSurface.getVClosed();
      if (vClosed != null) {
        vClosed.accept(this);
      }
    }
    {
      TLinIfcLogical selfIntersect = alIfcBSplineSurface.getSelfIntersect();
      if (selfIntersect != null) {
        selfIntersect.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBSplineSurfaceForm the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineSurfaceForm(ELinIfcBSplineSurfaceForm elIfcBSplineSurfaceForm) {
  }

  /**
   * Default implementation
   * @param tlIfcBSplineSurfaceWithKnots the entity the default implementation works on
   */
  @Override
  public void visitIfcBSplineSurfaceWithKnots(TLinIfcBSplineSurfaceWithKnots tlIfcBSplineSurfaceWithKnots) {
    // The U multiplicities, V multiplicities, U knots and V knots are each visited in a separate
    // pass, in that order, after the base surface fields.
    visitIfcBSplineSurface(tlIfcBSplineSurfaceWithKnots);
    {
      List uMultiplicities = tlIfcBSplineSurfaceWithKnots.getUMultiplicities();
      if (uMultiplicities != null) {
        for (TLinIfcInteger tlIfcInteger : (List<TLinIfcInteger>)uMultiplicities) {
          tlIfcInteger.accept(this);
        }
      }
    }
    {
      List vMultiplicities = tlIfcBSplineSurfaceWithKnots.getVMultiplicities();
      if (vMultiplicities != null) {
        for (TLinIfcInteger tlIfcInteger : (List<TLinIfcInteger>)vMultiplicities) {
          tlIfcInteger.accept(this);
        }
      }
    }
    {
      List uKnots = tlIfcBSplineSurfaceWithKnots.getUKnots();
      if (uKnots != null) {
        for (TLinIfcParameterValue tlIfcParameterValue : (List<TLinIfcParameterValue>)uKnots) {
          tlIfcParameterValue.accept(this);
        }
      }
    }
    {
      List vKnots = tlIfcBSplineSurfaceWithKnots.getVKnots();
      if (vKnots != null) {
        for (TLinIfcParameterValue tlIfcParameterValue : (List<TLinIfcParameterValue>)vKnots) {
          tlIfcParameterValue.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBuilding the entity the default implementation works on
   */
  @Override
  public void visitIfcBuilding(TLinIfcBuilding tlIfcBuilding) {
    // The facility part is handled first. Then the two elevations are visited in order, and last
    // the postal address, which is walked through its own accept.
    visitIfcFacility(tlIfcBuilding);
    {
      TLinIfcLengthMeasure elevationOfRefHeight = tlIfcBuilding.getElevationOfRefHeight();
      if (elevationOfRefHeight != null) {
        elevationOfRefHeight.accept(this);
      }
    }
    {
      TLinIfcLengthMeasure elevationOfTerrain = tlIfcBuilding.getElevationOfTerrain();
      if (elevationOfTerrain != null) {
        elevationOfTerrain.accept(this);
      }
    }
    {
      TLinIfcPostalAddress buildingAddress = tlIfcBuilding.getBuildingAddress();
      if (buildingAddress != null) {
        buildingAddress.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementPart the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementPart(TLinIfcBuildingElementPart tlIfcBuildingElementPart) {
    visitIfcElementComponent(tlIfcBuildingElementPart);
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementPartType the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementPartType(TLinIfcBuildingElementPartType tlIfcBuildingElementPartType) {
    visitIfcElementComponentType(tlIfcBuildingElementPartType);
  }

  /**
   * Default implementation
   * @param elIfcBuildingElementPartTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementPartTypeEnum(ELinIfcBuildingElementPartTypeEnum elIfcBuildingElementPartTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementProxy the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementProxy(TLinIfcBuildingElementProxy tlIfcBuildingElementProxy) {
    visitIfcBuiltElement(tlIfcBuildingElementProxy);
  }

  /**
   * Default implementation
   * @param tlIfcBuildingElementProxyType the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementProxyType(TLinIfcBuildingElementProxyType tlIfcBuildingElementProxyType) {
    visitIfcBuiltElementType(tlIfcBuildingElementProxyType);
  }

  /**
   * Default implementation
   * @param elIfcBuildingElementProxyTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingElementProxyTypeEnum(ELinIfcBuildingElementProxyTypeEnum elIfcBuildingElementProxyTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBuildingStorey the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingStorey(TLinIfcBuildingStorey tlIfcBuildingStorey) {
    // The storey visits its parent spatial structure element, then its optional elevation.
    visitIfcSpatialStructureElement(tlIfcBuildingStorey);
    {
      TLinIfcLengthMeasure elevation = tlIfcBuildingStorey.getElevation();
      if (elevation != null) {
        elevation.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcBuildingSystem the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingSystem(TLinIfcBuildingSystem tlIfcBuildingSystem) {
    // The long name is visited here after the common system fields. visitIfcBuiltSystem repeats
    // the same pattern without calling this method.
    visitIfcSystem(tlIfcBuildingSystem);
    {
      TLinIfcLabel longName = tlIfcBuildingSystem.getLongName();
      if (longName != null) {
        longName.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBuildingSystemTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuildingSystemTypeEnum(ELinIfcBuildingSystemTypeEnum elIfcBuildingSystemTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBuiltElement the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltElement(TLinIfcBuiltElement tlIfcBuiltElement) {
    // This adds nothing of its own. It is a pass-through so that beam, bearing, proxy and similar
    // elements reach visitIfcElement through one point that can be overridden.
    visitIfcElement(tlIfcBuiltElement);
  }

  /**
   * Default implementation
   * @param tlIfcBuiltElementType the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltElementType(TLinIfcBuiltElementType tlIfcBuiltElementType) {
    // This is the type-side counterpart of visitIfcBuiltElement. It is the single overridable hop
    // between the concrete element types and visitIfcElementType.
    visitIfcElementType(tlIfcBuiltElementType);
  }

  /**
   * Default implementation
   * @param tlIfcBuiltSystem the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltSystem(TLinIfcBuiltSystem tlIfcBuiltSystem) {
    // The built system visits visitIfcSystem directly, not visitIfcBuildingSystem. An override of
    // the building system visit does not apply here.
    visitIfcSystem(tlIfcBuiltSystem);
    {
      TLinIfcLabel longName = tlIfcBuiltSystem.getLongName();
      if (longName != null) {
        longName.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param elIfcBuiltSystemTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBuiltSystemTypeEnum(ELinIfcBuiltSystemTypeEnum elIfcBuiltSystemTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcBurner the entity the default implementation works on
   */
  @Override
  public void visitIfcBurner(TLinIfcBurner tlIfcBurner) {
    visitIfcEnergyConversionDevice(tlIfcBurner);
  }

  /**
   * Default implementation
   * @param tlIfcBurnerType the entity the default implementation works on
   */
  @Override
  public void visitIfcBurnerType(TLinIfcBurnerType tlIfcBurnerType) {
    visitIfcEnergyConversionDeviceType(tlIfcBurnerType);
  }

  /**
   * Default implementation
   * @param elIfcBurnerTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcBurnerTypeEnum(ELinIfcBurnerTypeEnum elIfcBurnerTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierFitting the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierFitting(TLinIfcCableCarrierFitting tlIfcCableCarrierFitting) {
    visitIfcFlowFitting(tlIfcCableCarrierFitting);
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierFittingType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierFittingType(TLinIfcCableCarrierFittingType tlIfcCableCarrierFittingType) {
    visitIfcFlowFittingType(tlIfcCableCarrierFittingType);
  }

  /**
   * Default implementation
   * @param elIfcCableCarrierFittingTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierFittingTypeEnum(ELinIfcCableCarrierFittingTypeEnum elIfcCableCarrierFittingTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierSegment the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierSegment(TLinIfcCableCarrierSegment tlIfcCableCarrierSegment) {
    visitIfcFlowSegment(tlIfcCableCarrierSegment);
  }

  /**
   * Default implementation
   * @param tlIfcCableCarrierSegmentType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierSegmentType(TLinIfcCableCarrierSegmentType tlIfcCableCarrierSegmentType) {
    visitIfcFlowSegmentType(tlIfcCableCarrierSegmentType);
  }

  /**
   * Default implementation
   * @param elIfcCableCarrierSegmentTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableCarrierSegmentTypeEnum(ELinIfcCableCarrierSegmentTypeEnum elIfcCableCarrierSegmentTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableFitting the entity the default implementation works on
   */
  @Override
  public void visitIfcCableFitting(TLinIfcCableFitting tlIfcCableFitting) {
    visitIfcFlowFitting(tlIfcCableFitting);
  }

  /**
   * Default implementation
   * @param tlIfcCableFittingType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableFittingType(TLinIfcCableFittingType tlIfcCableFittingType) {
    visitIfcFlowFittingType(tlIfcCableFittingType);
  }

  /**
   * Default implementation
   * @param elIfcCableFittingTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableFittingTypeEnum(ELinIfcCableFittingTypeEnum elIfcCableFittingTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCableSegment the entity the default implementation works on
   */
  @Override
  public void visitIfcCableSegment(TLinIfcCableSegment tlIfcCableSegment) {
    visitIfcFlowSegment(tlIfcCableSegment);
  }

  /**
   * Default implementation
   * @param tlIfcCableSegmentType the entity the default implementation works on
   */
  @Override
  public void visitIfcCableSegmentType(TLinIfcCableSegmentType tlIfcCableSegmentType) {
    visitIfcFlowSegmentType(tlIfcCableSegmentType);
  }

  /**
   * Default implementation
   * @param elIfcCableSegmentTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCableSegmentTypeEnum(ELinIfcCableSegmentTypeEnum elIfcCableSegmentTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCaissonFoundation the entity the default implementation works on
   */
  @Override
  public void visitIfcCaissonFoundation(TLinIfcCaissonFoundation tlIfcCaissonFoundation) {
    visitIfcDeepFoundation(tlIfcCaissonFoundation);
  }

  /**
   * Default implementation
   * @param tlIfcCaissonFoundationType the entity the default implementation works on
   */
  @Override
  public void visitIfcCaissonFoundationType(TLinIfcCaissonFoundationType tlIfcCaissonFoundationType) {
    visitIfcDeepFoundationType(tlIfcCaissonFoundationType);
  }

  /**
   * Default implementation
   * @param elIfcCaissonFoundationTypeEnum the entity the default implementation works on
   */
  @Override
  public void visitIfcCaissonFoundationTypeEnum(ELinIfcCaissonFoundationTypeEnum elIfcCaissonFoundationTypeEnum) {
  }

  /**
   * Default implementation
   * @param tlIfcCardinalPointReference the entity the default implementation works on
   */
  @Override
  public void visitIfcCardinalPointReference(TLinIfcCardinalPointReference tlIfcCardinalPointReference) {
  }

  /**
   * Default implementation
   * @param tlIfcCartesianPoint the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPoint(TLinIfcCartesianPoint tlIfcCartesianPoint) {
    // Coordinates are visited in list order, so the first value seen is the first coordinate. A
    // null coordinate list is skipped, but null elements are not.
    visitIfcPoint(tlIfcCartesianPoint);
    {
      List coordinates = tlIfcCartesianPoint.getCoordinates();
      if (coordinates != null) {
        for (TLinIfcLengthMeasure tlIfcLengthMeasure : (List<TLinIfcLengthMeasure>)coordinates) {
          tlIfcLengthMeasure.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcCartesianPointList the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPointList(ALinIfcCartesianPointList alIfcCartesianPointList) {
    // The point list base adds no fields of its own. The 2D and 3D subclasses visit their own
    // coordinate and tag lists after calling this.
    visitIfcGeometricRepresentationItem(alIfcCartesianPointList);
  }

  /**
   * Default implementation
   * @param tlIfcCartesianPointList2D the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPointList2D(TLinIfcCartesianPointList2D tlIfcCartesianPointList2D) {
    visitIfcCartesianPointList(tlIfcCartesianPointList2D);
    {
      // The coordinates are a list of tuples, flattened row by row. For two 2D points that gives
      // the sequence x0, y0, x1, y1. Null tuples are not guarded.
      List coordList = tlIfcCartesianPointList2D.getCoordList();
      if (coordList != null) {
        for (List list : (List<List>)coordList) {
          for (TLinIfcLengthMeasure tlIfcLengthMeasure : (List<TLinIfcLengthMeasure>)list) {
            tlIfcLengthMeasure.accept(this);
          }
        }
      }
    }
    {
      // The tags are visited only after all the coordinates, not next to the point they belong to.
      List tagList = tlIfcCartesianPointList2D.getTagList();
      if (tagList != null) {
        for (TLinIfcLabel tlIfcLabel : (List<TLinIfcLabel>)tagList) {
          tlIfcLabel.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcCartesianPointList3D the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianPointList3D(TLinIfcCartesianPointList3D tlIfcCartesianPointList3D) {
    visitIfcCartesianPointList(tlIfcCartesianPointList3D);
    {
      // This is the same flattening as the 2D list, with three values per tuple. For two points
      // the sequence is x0, y0, z0, x1, y1, z1.
      List coordList = tlIfcCartesianPointList3D.getCoordList();
      if (coordList != null) {
        for (List list : (List<List>)coordList) {
          for (TLinIfcLengthMeasure tlIfcLengthMeasure : (List<TLinIfcLengthMeasure>)list) {
            tlIfcLengthMeasure.accept(this);
          }
        }
      }
    }
    {
      List tagList = tlIfcCartesianPointList3D.getTagList();
      if (tagList != null) {
        for (TLinIfcLabel tlIfcLabel : (List<TLinIfcLabel>)tagList) {
          tlIfcLabel.accept(this);
        }
      }
    }
  }

  /**
   * Default implementation
   * @param alIfcCartesianTransformationOperator the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianTransformationOperator(ALinIfcCartesianTransformationOperator alIfcCartesianTransformationOperator) {
    // Axis1, axis2, local origin and scale are visited in that order. Each is optional and skipped
    // when null.
    visitIfcGeometricRepresentationItem(alIfcCartesianTransformationOperator);
    {
      TLinIfcDirection axis1 = alIfcCartesianTransformationOperator.getAxis1();
      if (axis1 != null) {
        axis1.accept(this);
      }
    }
    {
      TLinIfcDirection axis2 = alIfcCartesianTransformationOperator.getAxis2();
      if (axis2 != null) {
        axis2.accept(this);
      }
    }
    {
      TLinIfcCartesianPoint localOrigin = alIfcCartesianTransformationOperator.getLocalOrigin();
      if (localOrigin != null) {
        localOrigin.accept(this);
      }
    }
    {
      TLinIfcReal scale = alIfcCartesianTransformationOperator.getScale();
      if (scale != null) {
        scale.accept(this);
      }
    }
  }

  /**
   * Default implementation
   * @param tlIfcCartesianTransformationOperator2D the entity the default implementation works on
   */
  @Override
  public void visitIfcCartesianTransformationOperator2D(TLinIfcCartesianTransformationOperator2D tlIfcCartesianTransformationOperator2D) {
    // The 2D operator adds no fields beyond the shared operator ones, so it only delegates.
    visitIfcCartesianTransformationOperator(tlIfcCartesianTransformationOperator2D);
  }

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

  @Override
  public void visitIfcCooledBeamType(TLinIfcCooledBeamType aIfcCooledBeamType) {
    // Passes the cooled beam type on to the energy conversion device type visit, so an override of
    // that supertype method also sees every cooled beam type.
    visitIfcEnergyConversionDeviceType(aIfcCooledBeamType);
  }

  @Override
  public void visitIfcCooledBeamTypeEnum(ELinIfcCooledBeamTypeEnum aIfcCooledBeamTypeEnum) {}

  @Override
  public void visitIfcCoolingTower(TLinIfcCoolingTower aIfcCoolingTower) {
    visitIfcEnergyConversionDevice(aIfcCoolingTower);
  }

  @Override
  public void visitIfcCoolingTowerType(TLinIfcCoolingTowerType aIfcCoolingTowerType) {
    visitIfcEnergyConversionDeviceType(aIfcCoolingTowerType);
  }

  @Override
  public void visitIfcCoolingTowerTypeEnum(ELinIfcCoolingTowerTypeEnum aIfcCoolingTowerTypeEnum) {}

  @Override
  public void visitIfcCoordinateOperation(ALinIfcCoordinateOperation aIfcCoordinateOperation) {
    // The coordinate operation has no supertype call here, so only its own source and target
    // reference systems are walked, source first.
    ILinIfcCoordinateReferenceSystemSelect sourceCRS = aIfcCoordinateOperation.getSourceCRS();
    if (sourceCRS != null) {
      // The source is a select value, so accept dispatches to whichever concrete visit method
      // matches the runtime type rather than to the select method below.
      sourceCRS.accept(this);
    }
    ALinIfcCoordinateReferenceSystem targetCRS = aIfcCoordinateOperation.getTargetCRS();
    if (targetCRS != null) {
      targetCRS.accept(this);
    }
  }

  @Override
  public void visitIfcCoordinateReferenceSystem(ALinIfcCoordinateReferenceSystem aIfcCoordinateReferenceSystem) {
    // Name, description and geodetic datum are each optional here; a null attribute is skipped
    // rather than visited.
    TLinIfcLabel name = aIfcCoordinateReferenceSystem.getName();
    if (name != null) {
      name.accept(this);
    }
    TLinIfcText description = aIfcCoordinateReferenceSystem.getDescription();
    if (description != null) {
      description.accept(this);
    }
    TLinIfcIdentifier geodeticDatum = aIfcCoordinateReferenceSystem.getGeodeticDatum();
    if (geodeticDatum != null) {
      geodeticDatum.accept(this);
    }
  }

  @Override
  public void visitIfcCoordinateReferenceSystemSelect(ILinIfcCoordinateReferenceSystemSelect aIfcCoordinateReferenceSystemSelect) {}

  @Override
  public void visitIfcCosineSpiral(TLinIfcCosineSpiral aIfcCosineSpiral) {
    // Supertype attributes of the spiral are visited before the cosine and constant terms, so a
    // subclass sees inherited attributes first.
    visitIfcSpiral(aIfcCosineSpiral);
    TLinIfcLengthMeasure cosineTerm = aIfcCosineSpiral.getCosineTerm();
    if (cosineTerm != null) {
      cosineTerm.accept(this);
    }
    TLinIfcLengthMeasure constantTerm = aIfcCosineSpiral.getConstantTerm();
    if (constantTerm != null) {
      constantTerm.accept(this);
    }
  }

  @Override
  public void visitIfcCostItem(TLinIfcCostItem aIfcCostItem) {
    // The control attributes come before the cost values and quantities, keeping the
    // supertype-first order used throughout this class.
    visitIfcControl(aIfcCostItem);
    // Raw lists are used, so each element is cast on retrieval; an element of another type would
    // raise a ClassCastException inside the loop.
    List costValues = aIfcCostItem.getCostValues();
    if (costValues != null) {
      // A null list is skipped entirely, while an empty list simply yields no visits.
      for (
          Iterator iterator = costValues.iterator();
          iterator.hasNext();) {
        // A null element in the list would fail with a NullPointerException on the accept call,
        // since only the list itself is null-checked.
        TLinIfcCostValue item = (TLinIfcCostValue) iterator.next();
        item.accept(this);
      }
    }
    List costQuantities = aIfcCostItem.getCostQuantities();
    if (costQuantities != null) {
      for (
          Iterator iterator = costQuantities.iterator();
          iterator.hasNext();) {
        // Cost quantities are typed by their abstract physical quantity class; accept picks the
        // concrete visit method.
        ALinIfcPhysicalQuantity item = (ALinIfcPhysicalQuantity) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCostItemTypeEnum(ELinIfcCostItemTypeEnum aIfcCostItemTypeEnum) {}

  @Override
  public void visitIfcCostSchedule(TLinIfcCostSchedule aIfcCostSchedule) {
    // Status and both date attributes are visited after the control attributes, each only when
    // set.
    visitIfcControl(aIfcCostSchedule);
    TLinIfcLabel status = aIfcCostSchedule.getStatus();
    if (status != null) {
      status.accept(this);
    }
    TLinIfcDateTime submittedOn = aIfcCostSchedule.getSubmittedOn();
    if (submittedOn != null) {
      submittedOn.accept(this);
    }
    TLinIfcDateTime updateDate = aIfcCostSchedule.getUpdateDate();
    if (updateDate != null) {
      updateDate.accept(this);
    }
  }

  @Override
  public void visitIfcCostScheduleTypeEnum(ELinIfcCostScheduleTypeEnum aIfcCostScheduleTypeEnum) {}

  @Override
  public void visitIfcCostValue(TLinIfcCostValue aIfcCostValue) {
    // The cost value adds nothing beyond the applied value attributes, so visiting it is the same
    // as visiting an applied value.
    visitIfcAppliedValue(aIfcCostValue);
  }

  @Override
  public void visitIfcCountMeasure(TLinIfcCountMeasure aIfcCountMeasure) {}

  @Override
  public void visitIfcCourse(TLinIfcCourse aIfcCourse) {
    visitIfcBuiltElement(aIfcCourse);
  }

  @Override
  public void visitIfcCourseType(TLinIfcCourseType aIfcCourseType) {
    visitIfcBuiltElementType(aIfcCourseType);
  }

  @Override
  public void visitIfcCourseTypeEnum(ELinIfcCourseTypeEnum aIfcCourseTypeEnum) {}

  @Override
  public void visitIfcCovering(TLinIfcCovering aIfcCovering) {
    visitIfcBuiltElement(aIfcCovering);
  }

  @Override
  public void visitIfcCoveringType(TLinIfcCoveringType aIfcCoveringType) {
    visitIfcBuiltElementType(aIfcCoveringType);
  }

  @Override
  public void visitIfcCoveringTypeEnum(ELinIfcCoveringTypeEnum aIfcCoveringTypeEnum) {}

  @Override
  public void visitIfcCrewResource(TLinIfcCrewResource aIfcCrewResource) {
    visitIfcConstructionResource(aIfcCrewResource);
  }

  @Override
  public void visitIfcCrewResourceType(TLinIfcCrewResourceType aIfcCrewResourceType) {
    visitIfcConstructionResourceType(aIfcCrewResourceType);
  }

  @Override
  public void visitIfcCrewResourceTypeEnum(ELinIfcCrewResourceTypeEnum aIfcCrewResourceTypeEnum) {}

  @Override
  public void visitIfcCsgPrimitive3D(ALinIfcCsgPrimitive3D aIfcCsgPrimitive3D) {
    // Position is visited after the geometric representation item attributes and only when
    // present.
    visitIfcGeometricRepresentationItem(aIfcCsgPrimitive3D);
    TLinIfcAxis2Placement3D position = aIfcCsgPrimitive3D.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  @Override
  public void visitIfcCsgSelect(ILinIfcCsgSelect aIfcCsgSelect) {}

  @Override
  public void visitIfcCsgSolid(TLinIfcCsgSolid aIfcCsgSolid) {
    visitIfcSolidModel(aIfcCsgSolid);
    // The tree root is a select, so its concrete type decides which visit method handles the
    // expression.
    ILinIfcCsgSelect treeRootExpression = aIfcCsgSolid.getTreeRootExpression();
    if (treeRootExpression != null) {
      treeRootExpression.accept(this);
    }
  }

  @Override
  public void visitIfcCShapeProfileDef(TLinIfcCShapeProfileDef aIfcCShapeProfileDef) {
    // The five profile dimensions are visited in declaration order, each skipped when null; an
    // override relying on this order should keep it.
    visitIfcParameterizedProfileDef(aIfcCShapeProfileDef);
    TLinIfcPositiveLengthMeasure depth = aIfcCShapeProfileDef.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
    TLinIfcPositiveLengthMeasure width = aIfcCShapeProfileDef.getWidth();
    if (width != null) {
      width.accept(this);
    }
    TLinIfcPositiveLengthMeasure wallThickness = aIfcCShapeProfileDef.getWallThickness();
    if (wallThickness != null) {
      wallThickness.accept(this);
    }
    TLinIfcPositiveLengthMeasure girth = aIfcCShapeProfileDef.getGirth();
    if (girth != null) {
      girth.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure internalFilletRadius = aIfcCShapeProfileDef.getInternalFilletRadius();
    if (internalFilletRadius != null) {
      internalFilletRadius.accept(this);
    }
  }

  @Override
  public void visitIfcCurrencyRelationship(TLinIfcCurrencyRelationship aIfcCurrencyRelationship) {
    // Both monetary units, the exchange rate, its date and its source are visited in this order
    // after the relationship attributes.
    visitIfcResourceLevelRelationship(aIfcCurrencyRelationship);
    TLinIfcMonetaryUnit relatingMonetaryUnit = aIfcCurrencyRelationship.getRelatingMonetaryUnit();
    if (relatingMonetaryUnit != null) {
      relatingMonetaryUnit.accept(this);
    }
    TLinIfcMonetaryUnit relatedMonetaryUnit = aIfcCurrencyRelationship.getRelatedMonetaryUnit();
    if (relatedMonetaryUnit != null) {
      relatedMonetaryUnit.accept(this);
    }
    TLinIfcPositiveRatioMeasure exchangeRate = aIfcCurrencyRelationship.getExchangeRate();
    if (exchangeRate != null) {
      exchangeRate.accept(this);
    }
    TLinIfcDateTime rateDateTime = aIfcCurrencyRelationship.getRateDateTime();
    if (rateDateTime != null) {
      rateDateTime.accept(this);
    }
    TLinIfcLibraryInformation rateSource = aIfcCurrencyRelationship.getRateSource();
    if (rateSource != null) {
      rateSource.accept(this);
    }
  }

  @Override
  public void visitIfcCurtainWall(TLinIfcCurtainWall aIfcCurtainWall) {
    visitIfcBuiltElement(aIfcCurtainWall);
  }

  @Override
  public void visitIfcCurtainWallType(TLinIfcCurtainWallType aIfcCurtainWallType) {
    visitIfcBuiltElementType(aIfcCurtainWallType);
  }

  @Override
  public void visitIfcCurtainWallTypeEnum(ELinIfcCurtainWallTypeEnum aIfcCurtainWallTypeEnum) {}

  @Override
  public void visitIfcCurvatureMeasure(TLinIfcCurvatureMeasure aIfcCurvatureMeasure) {}

  @Override
  public void visitIfcCurve(ALinIfcCurve aIfcCurve) {
    // A curve only contributes the attributes of its geometric representation item supertype.
    visitIfcGeometricRepresentationItem(aIfcCurve);
  }

  @Override
  public void visitIfcCurveBoundedPlane(TLinIfcCurveBoundedPlane aIfcCurveBoundedPlane) {
    visitIfcBoundedSurface(aIfcCurveBoundedPlane);
    // The basis plane and the outer boundary come before the inner boundaries.
    TLinIfcPlane basisSurface = aIfcCurveBoundedPlane.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    ALinIfcCurve outerBoundary = aIfcCurveBoundedPlane.getOuterBoundary();
    if (outerBoundary != null) {
      outerBoundary.accept(this);
    }
    // Inner boundaries are held in a Set, so the order in which they are visited follows that
    // set's iteration order.
    Set innerBoundaries = aIfcCurveBoundedPlane.getInnerBoundaries();
    if (innerBoundaries != null) {
      for (
          Iterator iterator = innerBoundaries.iterator();
          iterator.hasNext();) {
        ALinIfcCurve item = (ALinIfcCurve) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveBoundedSurface(TLinIfcCurveBoundedSurface aIfcCurveBoundedSurface) {
    visitIfcBoundedSurface(aIfcCurveBoundedSurface);
    ALinIfcSurface basisSurface = aIfcCurveBoundedSurface.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    // Boundaries are held in a Set as well, so their visiting order follows the set's iteration
    // order.
    Set boundaries = aIfcCurveBoundedSurface.getBoundaries();
    if (boundaries != null) {
      for (
          Iterator iterator = boundaries.iterator();
          iterator.hasNext();) {
        TLinIfcBoundaryCurve item = (TLinIfcBoundaryCurve) iterator.next();
        item.accept(this);
      }
    }
    // The implicit outer flag is visited after all boundaries.
    TLinIfcBoolean implicitOuter = aIfcCurveBoundedSurface.getImplicitOuter();
    if (implicitOuter != null) {
      implicitOuter.accept(this);
    }
  }

  @Override
  public void visitIfcCurveFontOrScaledCurveFontSelect(ILinIfcCurveFontOrScaledCurveFontSelect aIfcCurveFontOrScaledCurveFontSelect) {}

  @Override
  public void visitIfcCurveInterpolationEnum(ELinIfcCurveInterpolationEnum aIfcCurveInterpolationEnum) {}

  @Override
  public void visitIfcCurveMeasureSelect(ILinIfcCurveMeasureSelect aIfcCurveMeasureSelect) {}

  /**
   * This is a select interface with no attributes of its own, so there is nothing to walk here.
   */
  @Override
  public void visitIfcCurveOnSurface(ILinIfcCurveOnSurface aIfcCurveOnSurface) {}

  @Override
  public void visitIfcCurveOrEdgeCurve(ILinIfcCurveOrEdgeCurve aIfcCurveOrEdgeCurve) {}

  @Override
  public void visitIfcCurveSegment(TLinIfcCurveSegment aIfcCurveSegment) {
    // Placement, start, length and parent curve are visited after the segment attributes; start
    // and length are selects and dispatch on their runtime type.
    visitIfcSegment(aIfcCurveSegment);
    ALinIfcPlacement placement = aIfcCurveSegment.getPlacement();
    if (placement != null) {
      placement.accept(this);
    }
    ILinIfcCurveMeasureSelect segmentStart = aIfcCurveSegment.getSegmentStart();
    if (segmentStart != null) {
      segmentStart.accept(this);
    }
    ILinIfcCurveMeasureSelect segmentLength = aIfcCurveSegment.getSegmentLength();
    if (segmentLength != null) {
      segmentLength.accept(this);
    }
    ALinIfcCurve parentCurve = aIfcCurveSegment.getParentCurve();
    if (parentCurve != null) {
      parentCurve.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyle(TLinIfcCurveStyle aIfcCurveStyle) {
    // Font, width and colour are selects, so accept picks the concrete visit method for each
    // value.
    visitIfcPresentationStyle(aIfcCurveStyle);
    ILinIfcCurveFontOrScaledCurveFontSelect curveFont = aIfcCurveStyle.getCurveFont();
    if (curveFont != null) {
      curveFont.accept(this);
    }
    ILinIfcSizeSelect curveWidth = aIfcCurveStyle.getCurveWidth();
    if (curveWidth != null) {
      curveWidth.accept(this);
    }
    ILinIfcColour curveColour = aIfcCurveStyle.getCurveColour();
    if (curveColour != null) {
      curveColour.accept(this);
    }
    TLinIfcBoolean modelOrDraughting = aIfcCurveStyle.getModelOrDraughting();
    if (modelOrDraughting != null) {
      modelOrDraughting.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFont(TLinIfcCurveStyleFont aIfcCurveStyleFont) {
    visitIfcPresentationItem(aIfcCurveStyleFont);
    TLinIfcLabel name = aIfcCurveStyleFont.getName();
    if (name != null) {
      name.accept(this);
    }
    // Pattern entries are visited in list order; the cast fails on any element that is not a font
    // pattern.
    List patternList = aIfcCurveStyleFont.getPatternList();
    if (patternList != null) {
      for (
          Iterator iterator = patternList.iterator();
          iterator.hasNext();) {
        TLinIfcCurveStyleFontPattern item = (TLinIfcCurveStyleFontPattern) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcCurveStyleFontAndScaling(TLinIfcCurveStyleFontAndScaling aIfcCurveStyleFontAndScaling) {
    visitIfcPresentationItem(aIfcCurveStyleFontAndScaling);
    TLinIfcLabel name = aIfcCurveStyleFontAndScaling.getName();
    if (name != null) {
      name.accept(this);
    }
    // The font is a select and may resolve to any of its concrete types.
    ILinIfcCurveStyleFontSelect curveStyleFont = aIfcCurveStyleFontAndScaling.getCurveStyleFont();
    if (curveStyleFont != null) {
      curveStyleFont.accept(this);
    }
    TLinIfcPositiveRatioMeasure curveFontScaling = aIfcCurveStyleFontAndScaling.getCurveFontScaling();
    if (curveFontScaling != null) {
      curveFontScaling.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontPattern(TLinIfcCurveStyleFontPattern aIfcCurveStyleFontPattern) {
    visitIfcPresentationItem(aIfcCurveStyleFontPattern);
    // The visible segment uses a general length measure, while the invisible segment uses a
    // positive length measure.
    TLinIfcLengthMeasure visibleSegmentLength = aIfcCurveStyleFontPattern.getVisibleSegmentLength();
    if (visibleSegmentLength != null) {
      visibleSegmentLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure invisibleSegmentLength = aIfcCurveStyleFontPattern.getInvisibleSegmentLength();
    if (invisibleSegmentLength != null) {
      invisibleSegmentLength.accept(this);
    }
  }

  @Override
  public void visitIfcCurveStyleFontSelect(ILinIfcCurveStyleFontSelect aIfcCurveStyleFontSelect) {}

  @Override
  public void visitIfcCylindricalSurface(TLinIfcCylindricalSurface aIfcCylindricalSurface) {
    visitIfcElementarySurface(aIfcCylindricalSurface);
    // The radius is visited only when set, after the elementary surface attributes.
    TLinIfcPositiveLengthMeasure radius = aIfcCylindricalSurface.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
  }

  @Override
  public void visitIfcDamper(TLinIfcDamper aIfcDamper) {
    visitIfcFlowController(aIfcDamper);
  }

  @Override
  public void visitIfcDamperType(TLinIfcDamperType aIfcDamperType) {
    visitIfcFlowControllerType(aIfcDamperType);
  }

  @Override
  public void visitIfcDamperTypeEnum(ELinIfcDamperTypeEnum aIfcDamperTypeEnum) {}

  @Override
  public void visitIfcDataOriginEnum(ELinIfcDataOriginEnum aIfcDataOriginEnum) {}

  @Override
  public void visitIfcDate(TLinIfcDate aIfcDate) {}

  @Override
  public void visitIfcDateTime(TLinIfcDateTime aIfcDateTime) {}

  @Override
  public void visitIfcDayInMonthNumber(TLinIfcDayInMonthNumber aIfcDayInMonthNumber) {}

  @Override
  public void visitIfcDayInWeekNumber(TLinIfcDayInWeekNumber aIfcDayInWeekNumber) {}

  @Override
  public void visitIfcDeepFoundation(TLinIfcDeepFoundation aIfcDeepFoundation) {
    visitIfcBuiltElement(aIfcDeepFoundation);
  }

  @Override
  public void visitIfcDeepFoundationType(TLinIfcDeepFoundationType aIfcDeepFoundationType) {
    visitIfcBuiltElementType(aIfcDeepFoundationType);
  }

  @Override
  public void visitIfcDefinitionSelect(ILinIfcDefinitionSelect aIfcDefinitionSelect) {}

  @Override
  public void visitIfcDerivedMeasureValue(ILinIfcDerivedMeasureValue aIfcDerivedMeasureValue) {}

  @Override
  public void visitIfcDerivedProfileDef(TLinIfcDerivedProfileDef aIfcDerivedProfileDef) {
    visitIfcProfileDef(aIfcDerivedProfileDef);
    // The parent profile is visited in full through accept, so the whole parent profile tree is
    // walked before the operator and label.
    TLinIfcProfileDef parentProfile = aIfcDerivedProfileDef.getParentProfile();
    if (parentProfile != null) {
      parentProfile.accept(this);
    }
    TLinIfcCartesianTransformationOperator2D operator = aIfcDerivedProfileDef.getOperator();
    if (operator != null) {
      operator.accept(this);
    }
    TLinIfcLabel label = aIfcDerivedProfileDef.getLabel();
    if (label != null) {
      label.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnit(TLinIfcDerivedUnit aIfcDerivedUnit) {
    // Derived unit has no supertype call; its elements are a Set, so their visiting order follows
    // the set's iteration order.
    Set elements = aIfcDerivedUnit.getElements();
    if (elements != null) {
      for (
          Iterator iterator = elements.iterator();
          iterator.hasNext();) {
        TLinIfcDerivedUnitElement item = (TLinIfcDerivedUnitElement) iterator.next();
        item.accept(this);
      }
    }
    TLinIfcLabel userDefinedType = aIfcDerivedUnit.getUserDefinedType();
    if (userDefinedType != null) {
      userDefinedType.accept(this);
    }
    TLinIfcLabel name = aIfcDerivedUnit.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnitElement(TLinIfcDerivedUnitElement aIfcDerivedUnitElement) {
    // Only the unit of the element is walked here.
    ALinIfcNamedUnit unit = aIfcDerivedUnitElement.getUnit();
    if (unit != null) {
      unit.accept(this);
    }
  }

  @Override
  public void visitIfcDerivedUnitEnum(ELinIfcDerivedUnitEnum aIfcDerivedUnitEnum) {}

  @Override
  public void visitIfcDescriptiveMeasure(TLinIfcDescriptiveMeasure aIfcDescriptiveMeasure) {}

  /**
   * Dimensional exponents are treated as a leaf here, and none of their values are visited.
   */
  @Override
  public void visitIfcDimensionalExponents(TLinIfcDimensionalExponents aIfcDimensionalExponents) {}

  @Override
  public void visitIfcDimensionCount(TLinIfcDimensionCount aIfcDimensionCount) {}

  @Override
  public void visitIfcDirection(TLinIfcDirection aIfcDirection) {
    visitIfcGeometricRepresentationItem(aIfcDirection);
    // Direction ratios are visited in list order, each as a real value.
    List directionRatios = aIfcDirection.getDirectionRatios();
    if (directionRatios != null) {
      for (
          Iterator iterator = directionRatios.iterator();
          iterator.hasNext();) {
        TLinIfcReal item = (TLinIfcReal) iterator.next();
        item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcDirectionSenseEnum(ELinIfcDirectionSenseEnum aIfcDirectionSenseEnum) {}

  @Override
  public void visitIfcDirectrixCurveSweptAreaSolid(ALinIfcDirectrixCurveSweptAreaSolid aIfcDirectrixCurveSweptAreaSolid) {
    // Directrix, start parameter and end parameter are visited in that order; the parameters are
    // selects and dispatch on their runtime type.
    visitIfcSweptAreaSolid(aIfcDirectrixCurveSweptAreaSolid);
    ALinIfcCurve directrix = aIfcDirectrixCurveSweptAreaSolid.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }
    ILinIfcCurveMeasureSelect startParam = aIfcDirectrixCurveSweptAreaSolid.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }
    ILinIfcCurveMeasureSelect endParam = aIfcDirectrixCurveSweptAreaSolid.getEndParam();
    if (endParam != null) {
      endParam.accept(this);
    }
  }

  @Override
  public void visitIfcDirectrixDerivedReferenceSweptAreaSolid(TLinIfcDirectrixDerivedReferenceSweptAreaSolid aIfcDirectrixDerivedReferenceSweptAreaSolid) {
    // Adds no attributes of its own and passes the solid to the fixed reference swept area solid
    // visit.
    visitIfcFixedReferenceSweptAreaSolid(aIfcDirectrixDerivedReferenceSweptAreaSolid);
  }

  @Override
  public void visitIfcDiscreteAccessory(TLinIfcDiscreteAccessory aIfcDiscreteAccessory) {
    visitIfcElementComponent(aIfcDiscreteAccessory);
  }

  @Override
  public void visitIfcDiscreteAccessoryType(TLinIfcDiscreteAccessoryType aIfcDiscreteAccessoryType) {
    visitIfcElementComponentType(aIfcDiscreteAccessoryType);
  }

  @Override
  public void visitIfcDiscreteAccessoryTypeEnum(ELinIfcDiscreteAccessoryTypeEnum aIfcDiscreteAccessoryTypeEnum) {}

  @Override
  public void visitIfcDistributionBoard(TLinIfcDistributionBoard aIfcDistributionBoard) {
    visitIfcFlowController(aIfcDistributionBoard);
  }

  @Override
  public void visitIfcDistributionBoardType(TLinIfcDistributionBoardType aIfcDistributionBoardType) {
    visitIfcFlowControllerType(aIfcDistributionBoardType);
  }

  @Override
  public void visitIfcDistributionBoardTypeEnum(ELinIfcDistributionBoardTypeEnum aIfcDistributionBoardTypeEnum) {}

  @Override
  public void visitIfcDistributionChamberElement(TLinIfcDistributionChamberElement aIfcDistributionChamberElement) {
    visitIfcDistributionFlowElement(aIfcDistributionChamberElement);
  }

  @Override
  public void visitIfcDistributionChamberElementType(TLinIfcDistributionChamberElementType aIfcDistributionChamberElementType) {
    visitIfcDistributionFlowElementType(aIfcDistributionChamberElementType);
  }

  @Override
  public void visitIfcDistributionChamberElementTypeEnum(ELinIfcDistributionChamberElementTypeEnum aIfcDistributionChamberElementTypeEnum) {}

  @Override
  public void visitIfcDistributionCircuit(TLinIfcDistributionCircuit aIfcDistributionCircuit) {
    visitIfcDistributionSystem(aIfcDistributionCircuit);
  }

  @Override
  public void visitIfcDistributionControlElement(TLinIfcDistributionControlElement aIfcDistributionControlElement) {
    // Distribution element subtypes climb one level at a time, so this call ends up reaching the
    // element visit as well.
    visitIfcDistributionElement(aIfcDistributionControlElement);
  }

  @Override
  public void visitIfcDistributionControlElementType(ALinIfcDistributionControlElementType aIfcDistributionControlElementType) {
    visitIfcDistributionElementType(aIfcDistributionControlElementType);
  }

  @Override
  public void visitIfcDistributionElement(TLinIfcDistributionElement aIfcDistributionElement) {
    visitIfcElement(aIfcDistributionElement);
  }

  @Override
  public void visitIfcDistributionElementType(TLinIfcDistributionElementType aIfcDistributionElementType) {
    visitIfcElementType(aIfcDistributionElementType);
  }

  @Override
  public void visitIfcDistributionFlowElement(TLinIfcDistributionFlowElement aIfcDistributionFlowElement) {
    visitIfcDistributionElement(aIfcDistributionFlowElement);
  }

  @Override
  public void visitIfcDistributionFlowElementType(ALinIfcDistributionFlowElementType aIfcDistributionFlowElementType) {
    visitIfcDistributionElementType(aIfcDistributionFlowElementType);
  }

  @Override
  public void visitIfcDistributionPort(TLinIfcDistributionPort aIfcDistributionPort) {
    visitIfcPort(aIfcDistributionPort);
  }

  @Override
  public void visitIfcDistributionPortTypeEnum(ELinIfcDistributionPortTypeEnum aIfcDistributionPortTypeEnum) {}

  @Override
  public void visitIfcDistributionSystem(TLinIfcDistributionSystem aIfcDistributionSystem) {
    // The long name is visited after the system attributes.
    visitIfcSystem(aIfcDistributionSystem);
    TLinIfcLabel longName = aIfcDistributionSystem.getLongName();
    if (longName != null) {
      longName.accept(this);
    }
  }

  @Override
  public void visitIfcDistributionSystemEnum(ELinIfcDistributionSystemEnum aIfcDistributionSystemEnum) {}

  /**
   * Enumerations are leaves, so this method is left empty.
   */
  @Override
  public void visitIfcDocumentConfidentialityEnum(ELinIfcDocumentConfidentialityEnum aIfcDocumentConfidentialityEnum) {}

  @Override
  public void visitIfcDocumentInformation(TLinIfcDocumentInformation aInfo) {
    // Supertype attributes come first; reordering these calls changes the order in which a
    // subclass sees values, which matters to visitors that record or emit output sequentially.
    visitIfcExternalInformation(aInfo);

    {
      // Optional attributes may be null, so each one is guarded; a null attribute is skipped
      // silently and is never passed to a visit method.
      TLinIfcIdentifier value = aInfo.getIdentification();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aInfo.getName();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getDescription();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcURIReference value = aInfo.getLocation();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getPurpose();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getIntendedUse();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcText value = aInfo.getScope();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aInfo.getRevision();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      // A select-typed value dispatches through its own accept, so the concrete visit method of
      // whatever type fills the select is called, not visitIfcDocumentSelect.
      ILinIfcActorSelect value = aInfo.getDocumentOwner();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      // Both a null set and an empty set visit nothing. Elements are not null-checked, so a set
      // holding null would throw NullPointerException here. Set iteration order follows the set
      // implementation returned by the getter.
      Set<ILinIfcActorSelect> values = aInfo.getEditors();
      if (values != null) {
        for (ILinIfcActorSelect value : values) {
          value.accept(this);
        }
      }
    }

    {
      TLinIfcDateTime value = aInfo.getCreationTime();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aInfo.getLastRevisionTime();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcIdentifier value = aInfo.getElectronicFormat();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDate value = aInfo.getValidFrom();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDate value = aInfo.getValidUntil();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * No cycle detection: a document that appears among its own related documents, directly or
   * through a chain, makes this walk recurse until the stack overflows. Shared documents are
   * visited once per reference, not once per object.
   */
  @Override
  public void visitIfcDocumentInformationRelationship(TLinIfcDocumentInformationRelationship aRel) {
    visitIfcResourceLevelRelationship(aRel);

    {
      // The relating document is visited with its full attribute tree before any of the related
      // documents.
      TLinIfcDocumentInformation value = aRel.getRelatingDocument();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      Set<TLinIfcDocumentInformation> values = aRel.getRelatedDocuments();
      if (values != null) {
        for (TLinIfcDocumentInformation value : values) {
          value.accept(this);
        }
      }
    }

    {
      TLinIfcLabel value = aRel.getRelationshipType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDocumentReference(TLinIfcDocumentReference aRef) {
    visitIfcExternalReference(aRef);

    {
      TLinIfcText value = aRef.getDescription();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      // Following the referenced document descends into its full information tree, so one document
      // can be reached both from here and from relationships that name it.
      TLinIfcDocumentInformation value = aRef.getReferencedDocument();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * Select types hold no attributes of their own, so there is nothing to visit; the concrete value
   * is reached through its own accept.
   */
  @Override
  public void visitIfcDocumentSelect(ILinIfcDocumentSelect aSelect) {
  }

  /**
   * Enumerations, measures and other leaf values end the recursion here by default; override these
   * to read the actual values.
   */
  @Override
  public void visitIfcDocumentStatusEnum(ELinIfcDocumentStatusEnum aEnum) {
  }

  @Override
  public void visitIfcDoor(TLinIfcDoor aDoor) {
    // A door inherits all built-element attributes, which are visited before its dimensions.
    visitIfcBuiltElement(aDoor);

    {
      TLinIfcPositiveLengthMeasure value = aDoor.getOverallHeight();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aDoor.getOverallWidth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aDoor.getUserDefinedOperationType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorLiningProperties(TLinIfcDoorLiningProperties aProps) {
    visitIfcPreDefinedPropertySet(aProps);

    {
      TLinIfcPositiveLengthMeasure value = aProps.getLiningDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNonNegativeLengthMeasure value = aProps.getLiningThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProps.getThresholdDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNonNegativeLengthMeasure value = aProps.getThresholdThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNonNegativeLengthMeasure value = aProps.getTransomThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getTransomOffset();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getLiningOffset();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getThresholdOffset();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProps.getCasingThickness();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProps.getCasingDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcShapeAspect value = aProps.getShapeAspectStyle();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getLiningToPanelOffsetX();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLengthMeasure value = aProps.getLiningToPanelOffsetY();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorPanelOperationEnum(ELinIfcDoorPanelOperationEnum aEnum) {
  }

  @Override
  public void visitIfcDoorPanelPositionEnum(ELinIfcDoorPanelPositionEnum aEnum) {
  }

  @Override
  public void visitIfcDoorPanelProperties(TLinIfcDoorPanelProperties aProps) {
    visitIfcPreDefinedPropertySet(aProps);

    {
      TLinIfcPositiveLengthMeasure value = aProps.getPanelDepth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcNormalisedRatioMeasure value = aProps.getPanelWidth();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcShapeAspect value = aProps.getShapeAspectStyle();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorType(TLinIfcDoorType aType) {
    visitIfcBuiltElementType(aType);

    {
      TLinIfcBoolean value = aType.getParameterTakesPrecedence();
      // Boolean attributes are wrapped objects, so a missing value is null and skipped, which is
      // distinct from an explicit false.
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcLabel value = aType.getUserDefinedOperationType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcDoorTypeEnum(ELinIfcDoorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDoorTypeOperationEnum(ELinIfcDoorTypeOperationEnum aEnum) {
  }

  @Override
  public void visitIfcDoseEquivalentMeasure(TLinIfcDoseEquivalentMeasure aMeas) {
  }

  /**
   * Subtypes without attributes of their own only delegate to the supertype, so overriding the
   * supertype method also covers them unless they are overridden separately.
   */
  @Override
  public void visitIfcDraughtingPreDefinedColour(TLinIfcDraughtingPreDefinedColour aColor) {
    visitIfcPreDefinedColour(aColor);
  }

  @Override
  public void visitIfcDraughtingPreDefinedCurveFont(TLinIfcDraughtingPreDefinedCurveFont aFont) {
    visitIfcPreDefinedCurveFont(aFont);
  }

  @Override
  public void visitIfcDuctFitting(TLinIfcDuctFitting aFit) {
    visitIfcFlowFitting(aFit);
  }

  @Override
  public void visitIfcDuctFittingType(TLinIfcDuctFittingType aType) {
    visitIfcFlowFittingType(aType);
  }

  @Override
  public void visitIfcDuctFittingTypeEnum(ELinIfcDuctFittingTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDuctSegment(TLinIfcDuctSegment aSeg) {
    visitIfcFlowSegment(aSeg);
  }

  @Override
  public void visitIfcDuctSegmentType(TLinIfcDuctSegmentType aType) {
    visitIfcFlowSegmentType(aType);
  }

  @Override
  public void visitIfcDuctSegmentTypeEnum(ELinIfcDuctSegmentTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDuctSilencer(TLinIfcDuctSilencer aDev) {
    visitIfcFlowTreatmentDevice(aDev);
  }

  @Override
  public void visitIfcDuctSilencerType(TLinIfcDuctSilencerType aType) {
    visitIfcFlowTreatmentDeviceType(aType);
  }

  @Override
  public void visitIfcDuctSilencerTypeEnum(ELinIfcDuctSilencerTypeEnum aEnum) {
  }

  @Override
  public void visitIfcDuration(TLinIfcDuration aDur) {
  }

  @Override
  public void visitIfcDynamicViscosityMeasure(TLinIfcDynamicViscosityMeasure aMeas) {
  }

  @Override
  public void visitIfcEarthworksCut(TLinIfcEarthworksCut aEe) {
    visitIfcFeatureElementSubtraction(aEe);
  }

  @Override
  public void visitIfcEarthworksCutTypeEnum(ELinIfcEarthworksCutTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEarthworksElement(TLinIfcEarthworksElement aEle) {
    visitIfcBuiltElement(aEle);
  }

  @Override
  public void visitIfcEarthworksFill(TLinIfcEarthworksFill aEf) {
    // Earthworks fill reaches built-element attributes through visitIfcEarthworksElement, two
    // levels up; an override of visitIfcEarthworksElement therefore also applies to fills.
    visitIfcEarthworksElement(aEf);
  }

  @Override
  public void visitIfcEarthworksFillTypeEnum(ELinIfcEarthworksFillTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEdge(TLinIfcEdge aEdge) {
    // Start vertex is visited before end vertex, independent of any sense flag; visitors that need
    // direction must read SameSense or the oriented edge themselves.
    visitIfcTopologicalRepresentationItem(aEdge);

    {
      TLinIfcVertex value = aEdge.getEdgeStart();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcVertex value = aEdge.getEdgeEnd();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEdgeCurve(TLinIfcEdgeCurve aCurve) {
    // Edge curves reuse visitIfcEdge, so their start and end vertices are visited before the edge
    // geometry.
    visitIfcEdge(aCurve);

    {
      ALinIfcCurve value = aCurve.getEdgeGeometry();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcBoolean value = aCurve.getSameSense();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEdgeLoop(TLinIfcEdgeLoop aLoop) {
    visitIfcLoop(aLoop);

    {
      // Edge list is a List, so edges are visited in loop order; a vertex shared by neighbouring
      // edges is visited once for each edge that references it.
      List<TLinIfcOrientedEdge> values = aLoop.getEdgeList();
      if (values != null) {
        for (TLinIfcOrientedEdge value : values) {
          value.accept(this);
        }
      }
    }

  }

  @Override
  public void visitIfcElectricAppliance(TLinIfcElectricAppliance aApp) {
    visitIfcFlowTerminal(aApp);
  }

  @Override
  public void visitIfcElectricApplianceType(TLinIfcElectricApplianceType aType) {
    visitIfcFlowTerminalType(aType);
  }

  @Override
  public void visitIfcElectricApplianceTypeEnum(ELinIfcElectricApplianceTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricCapacitanceMeasure(TLinIfcElectricCapacitanceMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricChargeMeasure(TLinIfcElectricChargeMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricConductanceMeasure(TLinIfcElectricConductanceMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricCurrentMeasure(TLinIfcElectricCurrentMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricDistributionBoard(TLinIfcElectricDistributionBoard aBoa) {
    visitIfcFlowController(aBoa);
  }

  @Override
  public void visitIfcElectricDistributionBoardType(TLinIfcElectricDistributionBoardType aType) {
    visitIfcFlowControllerType(aType);
  }

  @Override
  public void visitIfcElectricDistributionBoardTypeEnum(ELinIfcElectricDistributionBoardTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricFlowStorageDevice(TLinIfcElectricFlowStorageDevice aSto) {
    visitIfcFlowStorageDevice(aSto);
  }

  @Override
  public void visitIfcElectricFlowStorageDeviceType(TLinIfcElectricFlowStorageDeviceType aType) {
    visitIfcFlowStorageDeviceType(aType);
  }

  @Override
  public void visitIfcElectricFlowStorageDeviceTypeEnum(ELinIfcElectricFlowStorageDeviceTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricFlowTreatmentDevice(TLinIfcElectricFlowTreatmentDevice aDev) {
    visitIfcFlowTreatmentDevice(aDev);
  }

  @Override
  public void visitIfcElectricFlowTreatmentDeviceType(TLinIfcElectricFlowTreatmentDeviceType aType) {
    visitIfcFlowTreatmentDeviceType(aType);
  }

  @Override
  public void visitIfcElectricFlowTreatmentDeviceTypeEnum(ELinIfcElectricFlowTreatmentDeviceTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricGenerator(TLinIfcElectricGenerator aGen) {
    visitIfcEnergyConversionDevice(aGen);
  }

  @Override
  public void visitIfcElectricGeneratorType(TLinIfcElectricGeneratorType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcElectricGeneratorTypeEnum(ELinIfcElectricGeneratorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricMotor(TLinIfcElectricMotor aMot) {
    visitIfcEnergyConversionDevice(aMot);
  }

  @Override
  public void visitIfcElectricMotorType(TLinIfcElectricMotorType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcElectricMotorTypeEnum(ELinIfcElectricMotorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricResistanceMeasure(TLinIfcElectricResistanceMeasure aMeas) {
  }

  @Override
  public void visitIfcElectricTimeControl(TLinIfcElectricTimeControl aTc) {
    visitIfcFlowController(aTc);
  }

  @Override
  public void visitIfcElectricTimeControlType(TLinIfcElectricTimeControlType aType) {
    visitIfcFlowControllerType(aType);
  }

  @Override
  public void visitIfcElectricTimeControlTypeEnum(ELinIfcElectricTimeControlTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElectricVoltageMeasure(TLinIfcElectricVoltageMeasure aMeas) {
  }

  @Override
  public void visitIfcElement(ALinIfcElement aEle) {
    // Every element subtype goes through here, so the tag is visited after all product attributes
    // and before any subtype-specific attribute.
    visitIfcProduct(aEle);

    {
      TLinIfcIdentifier value = aEle.getTag();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcElementarySurface(ALinIfcElementarySurface aSurf) {
    visitIfcSurface(aSurf);

    {
      TLinIfcAxis2Placement3D value = aSurf.getPosition();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcElementAssembly(TLinIfcElementAssembly aEa) {
    visitIfcElement(aEa);
  }

  @Override
  public void visitIfcElementAssemblyType(TLinIfcElementAssemblyType aType) {
    visitIfcElementType(aType);
  }

  @Override
  public void visitIfcElementAssemblyTypeEnum(ELinIfcElementAssemblyTypeEnum aEnum) {
  }

  @Override
  public void visitIfcElementComponent(ALinIfcElementComponent aEc) {
    visitIfcElement(aEc);
  }

  @Override
  public void visitIfcElementComponentType(ALinIfcElementComponentType aType) {
    visitIfcElementType(aType);
  }

  @Override
  public void visitIfcElementCompositionEnum(ELinIfcElementCompositionEnum aEnum) {
  }

  /**
   * Method of measurement is visited before the quantities; an empty or null quantity set leaves
   * only the inherited quantity-set attributes and this label visited.
   */
  @Override
  public void visitIfcElementQuantity(TLinIfcElementQuantity aQuantity) {
    visitIfcQuantitySet(aQuantity);

    {
      TLinIfcLabel value = aQuantity.getMethodOfMeasurement();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      Set<ALinIfcPhysicalQuantity> values = aQuantity.getQuantities();
      if (values != null) {
        for (ALinIfcPhysicalQuantity value : values) {
          value.accept(this);
        }
      }
    }

  }

  @Override
  public void visitIfcElementType(ALinIfcElementType aType) {
    visitIfcTypeProduct(aType);

    {
      TLinIfcLabel value = aType.getElementType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEllipse(TLinIfcEllipse aEllipse) {
    // Conic attributes, including the placement, are visited before the two semi-axes.
    visitIfcConic(aEllipse);

    {
      TLinIfcPositiveLengthMeasure value = aEllipse.getSemiAxis1();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aEllipse.getSemiAxis2();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * Same two semi-axis attributes as an ellipse curve, but reached through the profile hierarchy,
   * so an override of visitIfcEllipse does not see profiles.
   */
  @Override
  public void visitIfcEllipseProfileDef(TLinIfcEllipseProfileDef aProfile) {
    visitIfcParameterizedProfileDef(aProfile);

    {
      TLinIfcPositiveLengthMeasure value = aProfile.getSemiAxis1();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcPositiveLengthMeasure value = aProfile.getSemiAxis2();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  /**
   * Energy conversion devices add no attributes of their own; engines, generators, motors, coolers
   * and evaporators all pass through this method on their way to the distribution-element
   * attributes.
   */
  @Override
  public void visitIfcEnergyConversionDevice(TLinIfcEnergyConversionDevice aDev) {
    visitIfcDistributionFlowElement(aDev);
  }

  @Override
  public void visitIfcEnergyConversionDeviceType(ALinIfcEnergyConversionDeviceType aType) {
    visitIfcDistributionFlowElementType(aType);
  }

  @Override
  public void visitIfcEnergyMeasure(TLinIfcEnergyMeasure aMeas) {
  }

  @Override
  public void visitIfcEngine(TLinIfcEngine aEngine) {
    visitIfcEnergyConversionDevice(aEngine);
  }

  @Override
  public void visitIfcEngineType(TLinIfcEngineType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcEngineTypeEnum(ELinIfcEngineTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEvaporativeCooler(TLinIfcEvaporativeCooler aCool) {
    visitIfcEnergyConversionDevice(aCool);
  }

  @Override
  public void visitIfcEvaporativeCoolerType(TLinIfcEvaporativeCoolerType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcEvaporativeCoolerTypeEnum(ELinIfcEvaporativeCoolerTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEvaporator(TLinIfcEvaporator aEvap) {
    visitIfcEnergyConversionDevice(aEvap);
  }

  @Override
  public void visitIfcEvaporatorType(TLinIfcEvaporatorType aType) {
    visitIfcEnergyConversionDeviceType(aType);
  }

  @Override
  public void visitIfcEvaporatorTypeEnum(ELinIfcEvaporatorTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEvent(TLinIfcEvent aEvent) {
    // Event attributes follow all process attributes; the occurrence time is a full object and is
    // walked through visitIfcEventTime.
    visitIfcProcess(aEvent);

    {
      TLinIfcLabel value = aEvent.getUserDefinedEventTriggerType();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcEventTime value = aEvent.getEventOccurenceTime();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEventTime(TLinIfcEventTime aTime) {
    // Scheduling-time attributes are visited first, then the four dates in the fixed order actual,
    // early, late, schedule.
    visitIfcSchedulingTime(aTime);

    {
      TLinIfcDateTime value = aTime.getActualDate();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aTime.getEarlyDate();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aTime.getLateDate();
      if (value != null) {
        value.accept(this);
      }
    }

    {
      TLinIfcDateTime value = aTime.getScheduleDate();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEventTriggerTypeEnum(ELinIfcEventTriggerTypeEnum aEnum) {
  }

  @Override
  public void visitIfcEventType(TLinIfcEventType aEventType) {
    visitIfcTypeProcess(aEventType);

    {
      TLinIfcLabel value = aEventType.getUserDefinedEventTriggerType();
      if (value != null) {
        value.accept(this);
      }
    }

  }

  @Override
  public void visitIfcEventTypeEnum(ELinIfcEventTypeEnum aEnum) {
  }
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


  public void visitIfcModulusOfLinearSubgradeReactionMeasure(TLinIfcModulusOfLinearSubgradeReactionMeasure pVisited) {
  }

  public void visitIfcModulusOfRotationalSubgradeReactionMeasure(TLinIfcModulusOfRotationalSubgradeReactionMeasure pVisited) {
  }

  public void visitIfcModulusOfRotationalSubgradeReactionSelect(ILinIfcModulusOfRotationalSubgradeReactionSelect pVisited) {
  }

  public void visitIfcModulusOfSubgradeReactionMeasure(TLinIfcModulusOfSubgradeReactionMeasure pVisited) {
  }

  public void visitIfcModulusOfSubgradeReactionSelect(ILinIfcModulusOfSubgradeReactionSelect pVisited) {
  }

  public void visitIfcModulusOfTranslationalSubgradeReactionSelect(ILinIfcModulusOfTranslationalSubgradeReactionSelect pVisited) {
  }

  public void visitIfcMoistureDiffusivityMeasure(TLinIfcMoistureDiffusivityMeasure pVisited) {
  }

  public void visitIfcMolecularWeightMeasure(TLinIfcMolecularWeightMeasure pVisited) {
  }

  public void visitIfcMomentOfInertiaMeasure(TLinIfcMomentOfInertiaMeasure pVisited) {
  }

  public void visitIfcMonetaryMeasure(TLinIfcMonetaryMeasure pVisited) {
  }

  /**
   * The currency is the only child attribute. A unit with a null currency produces no nested
   * visits.
   */
  public void visitIfcMonetaryUnit(TLinIfcMonetaryUnit pVisited) {
        if (pVisited.getCurrency() != null) {
          pVisited.getCurrency().accept(this);
        }
  }

  public void visitIfcMonthInYearNumber(TLinIfcMonthInYearNumber pVisited) {
  }

  /**
   * Concrete element kinds with no extra attributes of their own just pass traversal to their
   * supertype method.
   */
  public void visitIfcMooringDevice(TLinIfcMooringDevice pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcMooringDeviceType(TLinIfcMooringDeviceType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcMooringDeviceTypeEnum(ELinIfcMooringDeviceTypeEnum pVisited) {
  }

  public void visitIfcMotorConnection(TLinIfcMotorConnection pVisited) {
          visitIfcEnergyConversionDevice(pVisited);
        }

  public void visitIfcMotorConnectionType(TLinIfcMotorConnectionType pVisited) {
          visitIfcEnergyConversionDeviceType(pVisited);
        }

  public void visitIfcMotorConnectionTypeEnum(ELinIfcMotorConnectionTypeEnum pVisited) {
  }

  /**
   * Only Dimensions is visited here. Unit type and name are not passed to the visitor.
   */
  public void visitIfcNamedUnit(ALinIfcNamedUnit pVisited) {
        if (pVisited.getDimensions() != null) {
          pVisited.getDimensions().accept(this);
        }
  }

  public void visitIfcNavigationElement(TLinIfcNavigationElement pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcNavigationElementType(TLinIfcNavigationElementType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcNavigationElementTypeEnum(ELinIfcNavigationElementTypeEnum pVisited) {
  }

  public void visitIfcNonNegativeLengthMeasure(TLinIfcNonNegativeLengthMeasure pVisited) {
  }

  public void visitIfcNormalisedRatioMeasure(TLinIfcNormalisedRatioMeasure pVisited) {
  }

  public void visitIfcNumericMeasure(TLinIfcNumericMeasure pVisited) {
  }

  /**
   * Supertype handling runs first, so the inherited attributes (through IfcObjectDefinition and
   * IfcRoot) are visited before ObjectType. Subclasses that override this and skip the super call
   * lose those inherited attributes.
   */
  public void visitIfcObject(ALinIfcObject pVisited) {
        visitIfcObjectDefinition(pVisited);
        if (pVisited.getObjectType() != null) {
          pVisited.getObjectType().accept(this);
        }
  }

  public void visitIfcObjectDefinition(ALinIfcObjectDefinition pVisited) {
        visitIfcRoot(pVisited);
  }

  public void visitIfcObjective(TLinIfcObjective pVisited) {
        visitIfcConstraint(pVisited);
        if (pVisited.getBenchmarkValues() != null) {
          // Benchmark values are constraints themselves, so this recursion can re-enter
          // visitIfcObjective for nested objectives. A null list is skipped, and an empty list
          // visits nothing.
          for (ALinIfcConstraint current : pVisited.getBenchmarkValues()) {
            current.accept(this);
          }
        }
        if (pVisited.getUserDefinedQualifier() != null) {
          pVisited.getUserDefinedQualifier().accept(this);
        }
  }

  public void visitIfcObjectiveEnum(ELinIfcObjectiveEnum pVisited) {
  }

  /**
   * PlacementRelTo is followed recursively, so a chain of relative placements is visited up to the
   * placement with no parent. The walk keeps no visited set, so a placement graph that refers back
   * to itself would not terminate.
   */
  public void visitIfcObjectPlacement(ALinIfcObjectPlacement pVisited) {
        if (pVisited.getPlacementRelTo() != null) {
          pVisited.getPlacementRelTo().accept(this);
        }
  }

  public void visitIfcObjectReferenceSelect(ILinIfcObjectReferenceSelect pVisited) {
  }

  public void visitIfcOccupant(TLinIfcOccupant pVisited) {
          visitIfcActor(pVisited);
        }

  public void visitIfcOccupantTypeEnum(ELinIfcOccupantTypeEnum pVisited) {
  }

  /**
   * Shared base for the offset curve variants: the 2D, 3D and by-distance forms all call this
   * first, so the basis curve is visited before their own attributes.
   */
  public void visitIfcOffsetCurve(ALinIfcOffsetCurve pVisited) {
        visitIfcCurve(pVisited);
        if (pVisited.getBasisCurve() != null) {
          pVisited.getBasisCurve().accept(this);
        }
  }

  /**
   * Visit order is basis curve, then Distance, then SelfIntersect. Visitors that collect values in
   * order depend on this sequence.
   */
  public void visitIfcOffsetCurve2D(TLinIfcOffsetCurve2D pVisited) {
        visitIfcOffsetCurve(pVisited);
        if (pVisited.getDistance() != null) {
          pVisited.getDistance().accept(this);
        }
        if (pVisited.getSelfIntersect() != null) {
          pVisited.getSelfIntersect().accept(this);
        }
  }

  public void visitIfcOffsetCurve3D(TLinIfcOffsetCurve3D pVisited) {
        visitIfcOffsetCurve(pVisited);
        if (pVisited.getDistance() != null) {
          pVisited.getDistance().accept(this);
        }
        if (pVisited.getSelfIntersect() != null) {
          pVisited.getSelfIntersect().accept(this);
        }
        // RefDirection exists only on the 3D variant. This is the one attribute that sets its
        // traversal apart from the 2D case.
        if (pVisited.getRefDirection() != null) {
          pVisited.getRefDirection().accept(this);
        }
  }

  public void visitIfcOffsetCurveByDistances(TLinIfcOffsetCurveByDistances pVisited) {
        visitIfcOffsetCurve(pVisited);
        if (pVisited.getOffsetValues() != null) {
          for (TLinIfcPointByDistanceExpression current : pVisited.getOffsetValues()) {
            current.accept(this);
          }
        }
        if (pVisited.getTag() != null) {
          pVisited.getTag().accept(this);
        }
  }

  /**
   * Attribute order is HorizontalWidths, Widths, Slopes, Tags, OffsetPoint. Widths, Slopes and
   * Tags are separate lists walked one after another rather than zipped, so a visitor that pairs
   * them by index must count positions itself.
   */
  public void visitIfcOpenCrossProfileDef(TLinIfcOpenCrossProfileDef pVisited) {
        visitIfcProfileDef(pVisited);
        if (pVisited.getHorizontalWidths() != null) {
          pVisited.getHorizontalWidths().accept(this);
        }
        if (pVisited.getWidths() != null) {
          for (TLinIfcNonNegativeLengthMeasure current : pVisited.getWidths()) {
            current.accept(this);
          }
        }
        if (pVisited.getSlopes() != null) {
          for (TLinIfcPlaneAngleMeasure current : pVisited.getSlopes()) {
            current.accept(this);
          }
        }
        if (pVisited.getTags() != null) {
          for (TLinIfcLabel current : pVisited.getTags()) {
            current.accept(this);
          }
        }
        if (pVisited.getOffsetPoint() != null) {
          pVisited.getOffsetPoint().accept(this);
        }
  }

  public void visitIfcOpeningElement(TLinIfcOpeningElement pVisited) {
        visitIfcFeatureElementSubtraction(pVisited);
  }

  public void visitIfcOpeningElementTypeEnum(ELinIfcOpeningElementTypeEnum pVisited) {
  }

  public void visitIfcOpenShell(TLinIfcOpenShell pVisited) {
        visitIfcConnectedFaceSet(pVisited);
  }

  public void visitIfcOrganization(TLinIfcOrganization pVisited) {
        if (pVisited.getIdentification() != null) {
          pVisited.getIdentification().accept(this);
        }
        if (pVisited.getName() != null) {
          pVisited.getName().accept(this);
        }
        if (pVisited.getDescription() != null) {
          pVisited.getDescription().accept(this);
        }
        if (pVisited.getRoles() != null) {
          for (TLinIfcActorRole current : pVisited.getRoles()) {
            current.accept(this);
          }
        }
        if (pVisited.getAddresses() != null) {
          for (ALinIfcAddress current : pVisited.getAddresses()) {
            current.accept(this);
          }
        }
  }

  /**
   * The relating organization is visited before the related ones. The same organization object may
   * be reached more than once through different relationships, because nothing here removes
   * duplicates.
   */
  public void visitIfcOrganizationRelationship(TLinIfcOrganizationRelationship pVisited) {
        visitIfcResourceLevelRelationship(pVisited);
        if (pVisited.getRelatingOrganization() != null) {
          pVisited.getRelatingOrganization().accept(this);
        }
        if (pVisited.getRelatedOrganizations() != null) {
          for (TLinIfcOrganization current : pVisited.getRelatedOrganizations()) {
            current.accept(this);
          }
        }
  }

  /**
   * The inherited edge vertices are visited first, and then the wrapped EdgeElement. The edge
   * element is itself an edge, so its own vertices are visited again through that call.
   */
  public void visitIfcOrientedEdge(TLinIfcOrientedEdge pVisited) {
        visitIfcEdge(pVisited);
        if (pVisited.getEdgeElement() != null) {
          pVisited.getEdgeElement().accept(this);
        }
        if (pVisited.getOrientation() != null) {
          pVisited.getOrientation().accept(this);
        }
  }

  public void visitIfcOuterBoundaryCurve(TLinIfcOuterBoundaryCurve pVisited) {
        visitIfcBoundaryCurve(pVisited);
  }

  public void visitIfcOutlet(TLinIfcOutlet pVisited) {
          visitIfcFlowTerminal(pVisited);
        }

  public void visitIfcOutletType(TLinIfcOutletType pVisited) {
          visitIfcFlowTerminalType(pVisited);
        }

  public void visitIfcOutletTypeEnum(ELinIfcOutletTypeEnum pVisited) {
  }

  /**
   * Owner history has no supertype call. Only its own user, application and date attributes are
   * visited, in declaration order.
   */
  public void visitIfcOwnerHistory(TLinIfcOwnerHistory pVisited) {
        if (pVisited.getOwningUser() != null) {
          pVisited.getOwningUser().accept(this);
        }
        if (pVisited.getOwningApplication() != null) {
          pVisited.getOwningApplication().accept(this);
        }
        if (pVisited.getLastModifiedDate() != null) {
          pVisited.getLastModifiedDate().accept(this);
        }
        if (pVisited.getLastModifyingUser() != null) {
          pVisited.getLastModifyingUser().accept(this);
        }
        if (pVisited.getLastModifyingApplication() != null) {
          pVisited.getLastModifyingApplication().accept(this);
        }
        if (pVisited.getCreationDate() != null) {
          pVisited.getCreationDate().accept(this);
        }
  }

  public void visitIfcParameterizedProfileDef(ALinIfcParameterizedProfileDef pVisited) {
        visitIfcProfileDef(pVisited);
        if (pVisited.getPosition() != null) {
          pVisited.getPosition().accept(this);
        }
  }

  public void visitIfcParameterValue(TLinIfcParameterValue pVisited) {
  }

  /**
   * Only the oriented edges are walked. Each one in turn visits its underlying edge and vertices,
   * so a vertex shared by adjacent edges is visited once for every edge that uses it.
   */
  public void visitIfcPath(TLinIfcPath pVisited) {
        visitIfcTopologicalRepresentationItem(pVisited);
        if (pVisited.getEdgeList() != null) {
          for (TLinIfcOrientedEdge current : pVisited.getEdgeList()) {
            current.accept(this);
          }
        }
  }

  public void visitIfcPavement(TLinIfcPavement pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcPavementType(TLinIfcPavementType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcPavementTypeEnum(ELinIfcPavementTypeEnum pVisited) {
  }

  public void visitIfcPcurve(TLinIfcPcurve pVisited) {
        visitIfcCurve(pVisited);
        if (pVisited.getBasisSurface() != null) {
          pVisited.getBasisSurface().accept(this);
        }
        if (pVisited.getReferenceCurve() != null) {
          pVisited.getReferenceCurve().accept(this);
        }
  }

  public void visitIfcPerformanceHistory(TLinIfcPerformanceHistory pVisited) {
        visitIfcControl(pVisited);
        if (pVisited.getLifeCyclePhase() != null) {
          pVisited.getLifeCyclePhase().accept(this);
        }
  }

  public void visitIfcPerformanceHistoryTypeEnum(ELinIfcPerformanceHistoryTypeEnum pVisited) {
  }

  public void visitIfcPermeableCoveringOperationEnum(ELinIfcPermeableCoveringOperationEnum pVisited) {
  }

  public void visitIfcPermeableCoveringProperties(TLinIfcPermeableCoveringProperties pVisited) {
        visitIfcPreDefinedPropertySet(pVisited);
        if (pVisited.getFrameDepth() != null) {
          pVisited.getFrameDepth().accept(this);
        }
        if (pVisited.getFrameThickness() != null) {
          pVisited.getFrameThickness().accept(this);
        }
        if (pVisited.getShapeAspectStyle() != null) {
          pVisited.getShapeAspectStyle().accept(this);
        }
  }

  public void visitIfcPermit(TLinIfcPermit pVisited) {
        visitIfcControl(pVisited);
        if (pVisited.getStatus() != null) {
          pVisited.getStatus().accept(this);
        }
        if (pVisited.getLongDescription() != null) {
          pVisited.getLongDescription().accept(this);
        }
  }

  public void visitIfcPermitTypeEnum(ELinIfcPermitTypeEnum pVisited) {
  }

  /**
   * Person attributes are visited in declaration order. Each multi-valued name and title list is
   * walked on its own, and a null list is skipped.
   */
  public void visitIfcPerson(TLinIfcPerson pVisited) {
        if (pVisited.getIdentification() != null) {
          pVisited.getIdentification().accept(this);
        }
        if (pVisited.getFamilyName() != null) {
          pVisited.getFamilyName().accept(this);
        }
        if (pVisited.getGivenName() != null) {
          pVisited.getGivenName().accept(this);
        }
        if (pVisited.getMiddleNames() != null) {
          for (TLinIfcLabel current : pVisited.getMiddleNames()) {
            current.accept(this);
          }
        }
        if (pVisited.getPrefixTitles() != null) {
          for (TLinIfcLabel current : pVisited.getPrefixTitles()) {
            current.accept(this);
          }
        }
        if (pVisited.getSuffixTitles() != null) {
          for (TLinIfcLabel current : pVisited.getSuffixTitles()) {
            current.accept(this);
          }
        }
        if (pVisited.getRoles() != null) {
          for (TLinIfcActorRole current : pVisited.getRoles()) {
            current.accept(this);
          }
        }
        if (pVisited.getAddresses() != null) {
          for (ALinIfcAddress current : pVisited.getAddresses()) {
            current.accept(this);
          }
        }
  }

  /**
   * The person and the organization are each visited in full, including their roles and addresses,
   * before the pair's own roles.
   */
  public void visitIfcPersonAndOrganization(TLinIfcPersonAndOrganization pVisited) {
        if (pVisited.getThePerson() != null) {
          pVisited.getThePerson().accept(this);
        }
        if (pVisited.getTheOrganization() != null) {
          pVisited.getTheOrganization().accept(this);
        }
        if (pVisited.getRoles() != null) {
          for (TLinIfcActorRole current : pVisited.getRoles()) {
            current.accept(this);
          }
        }
  }

  public void visitIfcPHMeasure(TLinIfcPHMeasure pVisited) {
  }

  /**
   * Child quantities are visited before Discrimination, Quality and Usage. Nested complex
   * quantities recurse through this same method.
   */
  public void visitIfcPhysicalComplexQuantity(TLinIfcPhysicalComplexQuantity pVisited) {
        visitIfcPhysicalQuantity(pVisited);
        if (pVisited.getHasQuantities() != null) {
          for (ALinIfcPhysicalQuantity current : pVisited.getHasQuantities()) {
            current.accept(this);
          }
        }
        if (pVisited.getDiscrimination() != null) {
          pVisited.getDiscrimination().accept(this);
        }
        if (pVisited.getQuality() != null) {
          pVisited.getQuality().accept(this);
        }
        if (pVisited.getUsage() != null) {
          pVisited.getUsage().accept(this);
        }
  }

  public void visitIfcPhysicalOrVirtualEnum(ELinIfcPhysicalOrVirtualEnum pVisited) {
  }

  public void visitIfcPhysicalQuantity(ALinIfcPhysicalQuantity pVisited) {
        if (pVisited.getName() != null) {
          pVisited.getName().accept(this);
        }
        if (pVisited.getDescription() != null) {
          pVisited.getDescription().accept(this);
        }
  }

  /**
   * Name and Description from the physical-quantity base are visited before Unit.
   */
  public void visitIfcPhysicalSimpleQuantity(ALinIfcPhysicalSimpleQuantity pVisited) {
        visitIfcPhysicalQuantity(pVisited);
        if (pVisited.getUnit() != null) {
          pVisited.getUnit().accept(this);
        }
  }

  public void visitIfcPile(TLinIfcPile pVisited) {
        visitIfcDeepFoundation(pVisited);
  }

  public void visitIfcPileConstructionEnum(ELinIfcPileConstructionEnum pVisited) {
  }

  public void visitIfcPileType(TLinIfcPileType pVisited) {
        visitIfcDeepFoundationType(pVisited);
  }

  public void visitIfcPileTypeEnum(ELinIfcPileTypeEnum pVisited) {
  }

  public void visitIfcPipeFitting(TLinIfcPipeFitting pVisited) {
          visitIfcFlowFitting(pVisited);
        }

  public void visitIfcPipeFittingType(TLinIfcPipeFittingType pVisited) {
          visitIfcFlowFittingType(pVisited);
        }

  public void visitIfcPipeFittingTypeEnum(ELinIfcPipeFittingTypeEnum pVisited) {
  }

  public void visitIfcPipeSegment(TLinIfcPipeSegment pVisited) {
          visitIfcFlowSegment(pVisited);
        }

  public void visitIfcPipeSegmentType(TLinIfcPipeSegmentType pVisited) {
          visitIfcFlowSegmentType(pVisited);
        }

  public void visitIfcPipeSegmentTypeEnum(ELinIfcPipeSegmentTypeEnum pVisited) {
  }

  /**
   * Width, Height and ColourComponents are visited before the pixel list. Each pixel binary is
   * visited on its own, so the cost grows with the pixel count.
   */
  public void visitIfcPixelTexture(TLinIfcPixelTexture pVisited) {
        visitIfcSurfaceTexture(pVisited);
        if (pVisited.getWidth() != null) {
          pVisited.getWidth().accept(this);
        }
        if (pVisited.getHeight() != null) {
          pVisited.getHeight().accept(this);
        }
        if (pVisited.getColourComponents() != null) {
          pVisited.getColourComponents().accept(this);
        }
        if (pVisited.getPixel() != null) {
          for (TLinIfcBinary current : pVisited.getPixel()) {
            current.accept(this);
          }
        }
  }

  /**
   * Location is visited after the inherited geometric representation item handling. Subclasses add
   * their axis attributes after this.
   */
  public void visitIfcPlacement(ALinIfcPlacement pVisited) {
        visitIfcGeometricRepresentationItem(pVisited);
        if (pVisited.getLocation() != null) {
          pVisited.getLocation().accept(this);
        }
  }

  /**
   * The extent sizes come first through the super call, and the placement follows.
   */
  public void visitIfcPlanarBox(TLinIfcPlanarBox pVisited) {
        visitIfcPlanarExtent(pVisited);
        if (pVisited.getPlacement() != null) {
          pVisited.getPlacement().accept(this);
        }
  }

  public void visitIfcPlanarExtent(TLinIfcPlanarExtent pVisited) {
        visitIfcGeometricRepresentationItem(pVisited);
        if (pVisited.getSizeInX() != null) {
          pVisited.getSizeInX().accept(this);
        }
        if (pVisited.getSizeInY() != null) {
          pVisited.getSizeInY().accept(this);
        }
  }

  public void visitIfcPlanarForceMeasure(TLinIfcPlanarForceMeasure pVisited) {
  }

  public void visitIfcPlane(TLinIfcPlane pVisited) {
        visitIfcElementarySurface(pVisited);
  }

  public void visitIfcPlaneAngleMeasure(TLinIfcPlaneAngleMeasure pVisited) {
  }

  public void visitIfcPlate(TLinIfcPlate pVisited) {
          visitIfcBuiltElement(pVisited);
        }

  public void visitIfcPlateType(TLinIfcPlateType pVisited) {
          visitIfcBuiltElementType(pVisited);
        }

  public void visitIfcPlateTypeEnum(ELinIfcPlateTypeEnum pVisited) {
  }

  public void visitIfcPoint(ALinIfcPoint pVisited) {
        visitIfcGeometricRepresentationItem(pVisited);
  }

  public void visitIfcPointByDistanceExpression( TLinIfcPointByDistanceExpression aTLinIfcPointByDistanceExpression )
  {
    // The supertype's attributes are visited before this entity's own, so a subclass overriding
    // visitIfcPoint sees that call before DistanceAlong and the offsets.
    visitIfcPoint( aTLinIfcPointByDistanceExpression );

    // Each optional attribute is null-checked before accept, so an absent attribute is skipped and
    // the walk does not throw.
    ILinIfcCurveMeasureSelect theDistanceAlong = aTLinIfcPointByDistanceExpression.getDistanceAlong();
    if ( theDistanceAlong != null )
    {
      theDistanceAlong.accept( this );
    }

    TLinIfcLengthMeasure theOffsetLateral = aTLinIfcPointByDistanceExpression.getOffsetLateral();
    if ( theOffsetLateral != null )
    {
      theOffsetLateral.accept( this );
    }

    TLinIfcLengthMeasure theOffsetVertical = aTLinIfcPointByDistanceExpression.getOffsetVertical();
    if ( theOffsetVertical != null )
    {
      theOffsetVertical.accept( this );
    }

    TLinIfcLengthMeasure theOffsetLongitudinal = aTLinIfcPointByDistanceExpression.getOffsetLongitudinal();
    if ( theOffsetLongitudinal != null )
    {
      theOffsetLongitudinal.accept( this );
    }

    // BasisCurve is visited last, after the offsets, so a visitor that records the order sees the
    // measures before the curve they are measured along.
    ALinIfcCurve theBasisCurve = aTLinIfcPointByDistanceExpression.getBasisCurve();
    if ( theBasisCurve != null )
    {
      theBasisCurve.accept( this );
    }

  }

  public void visitIfcPointOnCurve( TLinIfcPointOnCurve aTLinIfcPointOnCurve )
  {
    visitIfcPoint( aTLinIfcPointOnCurve );

    ALinIfcCurve theBasisCurve = aTLinIfcPointOnCurve.getBasisCurve();
    if ( theBasisCurve != null )
    {
      theBasisCurve.accept( this );
    }

    TLinIfcParameterValue thePointParameter = aTLinIfcPointOnCurve.getPointParameter();
    if ( thePointParameter != null )
    {
      thePointParameter.accept( this );
    }

  }

  public void visitIfcPointOnSurface( TLinIfcPointOnSurface aTLinIfcPointOnSurface )
  {
    visitIfcPoint( aTLinIfcPointOnSurface );

    ALinIfcSurface theBasisSurface = aTLinIfcPointOnSurface.getBasisSurface();
    if ( theBasisSurface != null )
    {
      theBasisSurface.accept( this );
    }

    TLinIfcParameterValue thePointParameterU = aTLinIfcPointOnSurface.getPointParameterU();
    if ( thePointParameterU != null )
    {
      thePointParameterU.accept( this );
    }

    TLinIfcParameterValue thePointParameterV = aTLinIfcPointOnSurface.getPointParameterV();
    if ( thePointParameterV != null )
    {
      thePointParameterV.accept( this );
    }

  }

  /**
   * This select type carries no attributes of its own, and the method is left empty so that it
   * stops here instead of walking anything.
   */
  public void visitIfcPointOrVertexPoint( ILinIfcPointOrVertexPoint aILinIfcPointOrVertexPoint )
  {
  }

  public void visitIfcPolygonalBoundedHalfSpace( TLinIfcPolygonalBoundedHalfSpace aTLinIfcPolygonalBoundedHalfSpace )
  {
    visitIfcHalfSpaceSolid( aTLinIfcPolygonalBoundedHalfSpace );

    TLinIfcAxis2Placement3D thePosition = aTLinIfcPolygonalBoundedHalfSpace.getPosition();
    if ( thePosition != null )
    {
      thePosition.accept( this );
    }

    ALinIfcBoundedCurve thePolygonalBoundary = aTLinIfcPolygonalBoundedHalfSpace.getPolygonalBoundary();
    if ( thePolygonalBoundary != null )
    {
      thePolygonalBoundary.accept( this );
    }

  }

  public void visitIfcPolygonalFaceSet( TLinIfcPolygonalFaceSet aTLinIfcPolygonalFaceSet )
  {
    visitIfcTessellatedFaceSet( aTLinIfcPolygonalFaceSet );

    TLinIfcBoolean theClosed = aTLinIfcPolygonalFaceSet.getClosed();
    if ( theClosed != null )
    {
      theClosed.accept( this );
    }

    // A null list is skipped. An empty list runs the loop zero times, so both cases visit nothing.
    java.util.List theFaces = aTLinIfcPolygonalFaceSet.getFaces();
    if ( theFaces != null )
    {
      java.util.Iterator theIter = theFaces.iterator();
      while ( theIter.hasNext() )
      {
        // The cast assumes the list holds only indexed polygonal faces. Any other element type
        // throws ClassCastException and ends the walk.
        TLinIfcIndexedPolygonalFace theElem = (TLinIfcIndexedPolygonalFace) theIter.next();
        theElem.accept( this );
      }
    }

    // PnIndex elements are visited one at a time, in list order, after all the faces.
    java.util.List thePnIndex = aTLinIfcPolygonalFaceSet.getPnIndex();
    if ( thePnIndex != null )
    {
      java.util.Iterator theIter = thePnIndex.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcPositiveInteger theElem = (TLinIfcPositiveInteger) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPolyline( TLinIfcPolyline aTLinIfcPolyline )
  {
    visitIfcBoundedCurve( aTLinIfcPolyline );

    // Points are visited in list order, so a visitor that counts them sees the polyline's vertex
    // order. For example, three points give three visits to the Cartesian point, in sequence.
    java.util.List thePoints = aTLinIfcPolyline.getPoints();
    if ( thePoints != null )
    {
      java.util.Iterator theIter = thePoints.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcCartesianPoint theElem = (TLinIfcCartesianPoint) theIter.next();
        theElem.accept( this );
      }
    }

  }

  /**
   * Polygon points are visited in list order. The same point object listed twice is visited twice,
   * because no identity check is made.
   */
  public void visitIfcPolyLoop( TLinIfcPolyLoop aTLinIfcPolyLoop )
  {
    visitIfcLoop( aTLinIfcPolyLoop );

    java.util.List thePolygon = aTLinIfcPolyLoop.getPolygon();
    if ( thePolygon != null )
    {
      java.util.Iterator theIter = thePolygon.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcCartesianPoint theElem = (TLinIfcCartesianPoint) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPolynomialCurve( TLinIfcPolynomialCurve aTLinIfcPolynomialCurve )
  {
    visitIfcCurve( aTLinIfcPolynomialCurve );

    ALinIfcPlacement thePosition = aTLinIfcPolynomialCurve.getPosition();
    if ( thePosition != null )
    {
      thePosition.accept( this );
    }

    // The X, Y and Z coefficient lists are walked separately and fully, in that order. A null or
    // empty list contributes no visits.
    java.util.List theCoefficientsX = aTLinIfcPolynomialCurve.getCoefficientsX();
    if ( theCoefficientsX != null )
    {
      java.util.Iterator theIter = theCoefficientsX.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcReal theElem = (TLinIfcReal) theIter.next();
        theElem.accept( this );
      }
    }

    java.util.List theCoefficientsY = aTLinIfcPolynomialCurve.getCoefficientsY();
    if ( theCoefficientsY != null )
    {
      java.util.Iterator theIter = theCoefficientsY.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcReal theElem = (TLinIfcReal) theIter.next();
        theElem.accept( this );
      }
    }

    java.util.List theCoefficientsZ = aTLinIfcPolynomialCurve.getCoefficientsZ();
    if ( theCoefficientsZ != null )
    {
      java.util.Iterator theIter = theCoefficientsZ.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcReal theElem = (TLinIfcReal) theIter.next();
        theElem.accept( this );
      }
    }

  }

  /**
   * Ports have no attributes beyond those of the product, so they only delegate to
   * visitIfcProduct.
   */
  public void visitIfcPort( ALinIfcPort aALinIfcPort )
  {
    visitIfcProduct( aALinIfcPort );

  }

  public void visitIfcPositioningElement( ALinIfcPositioningElement aALinIfcPositioningElement )
  {
    visitIfcProduct( aALinIfcPositioningElement );

  }

  /**
   * The measure and primitive types below hold a single value. There is nothing nested to descend
   * into, so overriding visitors read the value directly.
   */
  public void visitIfcPositiveInteger( TLinIfcPositiveInteger aTLinIfcPositiveInteger )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPositiveLengthMeasure( TLinIfcPositiveLengthMeasure aTLinIfcPositiveLengthMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPositivePlaneAngleMeasure( TLinIfcPositivePlaneAngleMeasure aTLinIfcPositivePlaneAngleMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPositiveRatioMeasure( TLinIfcPositiveRatioMeasure aTLinIfcPositiveRatioMeasure )
  {
    // no sub-attributes to visit
  }

  /**
   * The address attributes are visited in this fixed order: internal location, address lines,
   * postal box, town, region, postal code, country.
   */
  public void visitIfcPostalAddress( TLinIfcPostalAddress aTLinIfcPostalAddress )
  {
    visitIfcAddress( aTLinIfcPostalAddress );

    TLinIfcLabel theInternalLocation = aTLinIfcPostalAddress.getInternalLocation();
    if ( theInternalLocation != null )
    {
      theInternalLocation.accept( this );
    }

    java.util.List theAddressLines = aTLinIfcPostalAddress.getAddressLines();
    if ( theAddressLines != null )
    {
      java.util.Iterator theIter = theAddressLines.iterator();
      while ( theIter.hasNext() )
      {
        TLinIfcLabel theElem = (TLinIfcLabel) theIter.next();
        theElem.accept( this );
      }
    }

    TLinIfcLabel thePostalBox = aTLinIfcPostalAddress.getPostalBox();
    if ( thePostalBox != null )
    {
      thePostalBox.accept( this );
    }

    TLinIfcLabel theTown = aTLinIfcPostalAddress.getTown();
    if ( theTown != null )
    {
      theTown.accept( this );
    }

    TLinIfcLabel theRegion = aTLinIfcPostalAddress.getRegion();
    if ( theRegion != null )
    {
      theRegion.accept( this );
    }

    TLinIfcLabel thePostalCode = aTLinIfcPostalAddress.getPostalCode();
    if ( thePostalCode != null )
    {
      thePostalCode.accept( this );
    }

    TLinIfcLabel theCountry = aTLinIfcPostalAddress.getCountry();
    if ( theCountry != null )
    {
      theCountry.accept( this );
    }

  }

  public void visitIfcPowerMeasure( TLinIfcPowerMeasure aTLinIfcPowerMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPreDefinedColour( ALinIfcPreDefinedColour aALinIfcPreDefinedColour )
  {
    visitIfcPreDefinedItem( aALinIfcPreDefinedColour );

  }

  public void visitIfcPreDefinedCurveFont( ALinIfcPreDefinedCurveFont aALinIfcPreDefinedCurveFont )
  {
    visitIfcPreDefinedItem( aALinIfcPreDefinedCurveFont );

  }

  /**
   * Name is visited after the presentation item part. Colour and font subclasses reach it only
   * through this method.
   */
  public void visitIfcPreDefinedItem( ALinIfcPreDefinedItem aALinIfcPreDefinedItem )
  {
    visitIfcPresentationItem( aALinIfcPreDefinedItem );

    TLinIfcLabel theName = aALinIfcPreDefinedItem.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

  }

  public void visitIfcPreDefinedProperties( ALinIfcPreDefinedProperties aALinIfcPreDefinedProperties )
  {
    visitIfcPropertyAbstraction( aALinIfcPreDefinedProperties );

  }

  public void visitIfcPreDefinedPropertySet( ALinIfcPreDefinedPropertySet aALinIfcPreDefinedPropertySet )
  {
    visitIfcPropertySetDefinition( aALinIfcPreDefinedPropertySet );

  }

  public void visitIfcPreDefinedTextFont( ALinIfcPreDefinedTextFont aALinIfcPreDefinedTextFont )
  {
    visitIfcPreDefinedItem( aALinIfcPreDefinedTextFont );

  }

  public void visitIfcPreferredSurfaceCurveRepresentation( ELinIfcPreferredSurfaceCurveRepresentation aELinIfcPreferredSurfaceCurveRepresentation )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPresentableText( TLinIfcPresentableText aTLinIfcPresentableText )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPresentationItem( ALinIfcPresentationItem aALinIfcPresentationItem )
  {
    // no sub-attributes to visit
  }

  /**
   * This entity has no supertype call, so the walk starts directly with its own attributes.
   */
  public void visitIfcPresentationLayerAssignment( TLinIfcPresentationLayerAssignment aTLinIfcPresentationLayerAssignment )
  {
    TLinIfcLabel theName = aTLinIfcPresentationLayerAssignment.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    TLinIfcText theDescription = aTLinIfcPresentationLayerAssignment.getDescription();
    if ( theDescription != null )
    {
      theDescription.accept( this );
    }

    // AssignedItems is a Set, so the order in which the items are visited depends on the set
    // implementation and is not fixed.
    java.util.Set theAssignedItems = aTLinIfcPresentationLayerAssignment.getAssignedItems();
    if ( theAssignedItems != null )
    {
      java.util.Iterator theIter = theAssignedItems.iterator();
      while ( theIter.hasNext() )
      {
        // Every element must implement ILinIfcLayeredItem. Any other element makes the cast fail.
        ILinIfcLayeredItem theElem = (ILinIfcLayeredItem) theIter.next();
        theElem.accept( this );
      }
    }

    // Identifier is visited last, after the assigned items, even though it is a scalar attribute.
    TLinIfcIdentifier theIdentifier = aTLinIfcPresentationLayerAssignment.getIdentifier();
    if ( theIdentifier != null )
    {
      theIdentifier.accept( this );
    }

  }

  public void visitIfcPresentationLayerWithStyle( TLinIfcPresentationLayerWithStyle aTLinIfcPresentationLayerWithStyle )
  {
    // Running the layer assignment walk first means that name, description, items and identifier
    // are all visited before the layer flags.
    visitIfcPresentationLayerAssignment( aTLinIfcPresentationLayerWithStyle );

    TLinIfcLogical theLayerOn = aTLinIfcPresentationLayerWithStyle.getLayerOn();
    if ( theLayerOn != null )
    {
      theLayerOn.accept( this );
    }

    TLinIfcLogical theLayerFrozen = aTLinIfcPresentationLayerWithStyle.getLayerFrozen();
    if ( theLayerFrozen != null )
    {
      theLayerFrozen.accept( this );
    }

    TLinIfcLogical theLayerBlocked = aTLinIfcPresentationLayerWithStyle.getLayerBlocked();
    if ( theLayerBlocked != null )
    {
      theLayerBlocked.accept( this );
    }

    // The layer styles come from a Set, so the order of visits is not fixed.
    java.util.Set theLayerStyles = aTLinIfcPresentationLayerWithStyle.getLayerStyles();
    if ( theLayerStyles != null )
    {
      java.util.Iterator theIter = theLayerStyles.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcPresentationStyle theElem = (ALinIfcPresentationStyle) theIter.next();
        theElem.accept( this );
      }
    }

  }

  /**
   * The presentation style has no supertype call and visits only its name.
   */
  public void visitIfcPresentationStyle( ALinIfcPresentationStyle aALinIfcPresentationStyle )
  {
    TLinIfcLabel theName = aALinIfcPresentationStyle.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

  }

  public void visitIfcPressureMeasure( TLinIfcPressureMeasure aTLinIfcPressureMeasure )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProcedure( TLinIfcProcedure aTLinIfcProcedure )
  {
    visitIfcProcess( aTLinIfcProcedure );

  }

  public void visitIfcProcedureType( TLinIfcProcedureType aTLinIfcProcedureType )
  {
    visitIfcTypeProcess( aTLinIfcProcedureType );

  }

  public void visitIfcProcedureTypeEnum( ELinIfcProcedureTypeEnum aELinIfcProcedureTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProcess( ALinIfcProcess aALinIfcProcess )
  {
    visitIfcObject( aALinIfcProcess );

    TLinIfcIdentifier theIdentification = aALinIfcProcess.getIdentification();
    if ( theIdentification != null )
    {
      theIdentification.accept( this );
    }

    TLinIfcText theLongDescription = aALinIfcProcess.getLongDescription();
    if ( theLongDescription != null )
    {
      theLongDescription.accept( this );
    }

  }

  public void visitIfcProcessSelect( ILinIfcProcessSelect aILinIfcProcessSelect )
  {
    // no sub-attributes to visit
  }

  /**
   * Every product visits its object attributes first, then its placement, then its representation.
   * Port and positioning element subclasses rely on this to reach those attributes.
   */
  public void visitIfcProduct( ALinIfcProduct aALinIfcProduct )
  {
    visitIfcObject( aALinIfcProduct );

    ALinIfcObjectPlacement theObjectPlacement = aALinIfcProduct.getObjectPlacement();
    if ( theObjectPlacement != null )
    {
      theObjectPlacement.accept( this );
    }

    ALinIfcProductRepresentation theRepresentation = aALinIfcProduct.getRepresentation();
    if ( theRepresentation != null )
    {
      theRepresentation.accept( this );
    }

  }

  public void visitIfcProductDefinitionShape( TLinIfcProductDefinitionShape aTLinIfcProductDefinitionShape )
  {
    visitIfcProductRepresentation( aTLinIfcProductDefinitionShape );

  }

  /**
   * The representations are visited in list order after the name and description.
   */
  public void visitIfcProductRepresentation( ALinIfcProductRepresentation aALinIfcProductRepresentation )
  {
    TLinIfcLabel theName = aALinIfcProductRepresentation.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    TLinIfcText theDescription = aALinIfcProductRepresentation.getDescription();
    if ( theDescription != null )
    {
      theDescription.accept( this );
    }

    java.util.List theRepresentations = aALinIfcProductRepresentation.getRepresentations();
    if ( theRepresentations != null )
    {
      java.util.Iterator theIter = theRepresentations.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcRepresentation theElem = (ALinIfcRepresentation) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcProductRepresentationSelect( ILinIfcProductRepresentationSelect aILinIfcProductRepresentationSelect )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProductSelect( ILinIfcProductSelect aILinIfcProductSelect )
  {
    // no sub-attributes to visit
  }

  /**
   * The profile definition visits only ProfileName and makes no supertype call.
   */
  public void visitIfcProfileDef( TLinIfcProfileDef aTLinIfcProfileDef )
  {
    TLinIfcLabel theProfileName = aTLinIfcProfileDef.getProfileName();
    if ( theProfileName != null )
    {
      theProfileName.accept( this );
    }

  }

  public void visitIfcProfileProperties( TLinIfcProfileProperties aTLinIfcProfileProperties )
  {
    visitIfcExtendedProperties( aTLinIfcProfileProperties );

    // The profile definition is visited through accept, so an overriding subclass handler is
    // dispatched rather than this base method.
    TLinIfcProfileDef theProfileDefinition = aTLinIfcProfileProperties.getProfileDefinition();
    if ( theProfileDefinition != null )
    {
      theProfileDefinition.accept( this );
    }

  }

  public void visitIfcProfileTypeEnum( ELinIfcProfileTypeEnum aELinIfcProfileTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProject( TLinIfcProject aTLinIfcProject )
  {
    visitIfcContext( aTLinIfcProject );

  }

  /**
   * The CRS supertype is walked first. Then vertical datum, map projection, map zone and map unit
   * are visited in that order.
   */
  public void visitIfcProjectedCRS( TLinIfcProjectedCRS aTLinIfcProjectedCRS )
  {
    visitIfcCoordinateReferenceSystem( aTLinIfcProjectedCRS );

    TLinIfcIdentifier theVerticalDatum = aTLinIfcProjectedCRS.getVerticalDatum();
    if ( theVerticalDatum != null )
    {
      theVerticalDatum.accept( this );
    }

    TLinIfcIdentifier theMapProjection = aTLinIfcProjectedCRS.getMapProjection();
    if ( theMapProjection != null )
    {
      theMapProjection.accept( this );
    }

    TLinIfcIdentifier theMapZone = aTLinIfcProjectedCRS.getMapZone();
    if ( theMapZone != null )
    {
      theMapZone.accept( this );
    }

    ALinIfcNamedUnit theMapUnit = aTLinIfcProjectedCRS.getMapUnit();
    if ( theMapUnit != null )
    {
      theMapUnit.accept( this );
    }

  }

  public void visitIfcProjectedOrTrueLengthEnum( ELinIfcProjectedOrTrueLengthEnum aELinIfcProjectedOrTrueLengthEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProjectionElement( TLinIfcProjectionElement aTLinIfcProjectionElement )
  {
    visitIfcFeatureElementAddition( aTLinIfcProjectionElement );

  }

  public void visitIfcProjectionElementTypeEnum( ELinIfcProjectionElementTypeEnum aELinIfcProjectionElementTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProjectLibrary( TLinIfcProjectLibrary aTLinIfcProjectLibrary )
  {
    visitIfcContext( aTLinIfcProjectLibrary );

  }

  public void visitIfcProjectOrder( TLinIfcProjectOrder aTLinIfcProjectOrder )
  {
    visitIfcControl( aTLinIfcProjectOrder );

    TLinIfcLabel theStatus = aTLinIfcProjectOrder.getStatus();
    if ( theStatus != null )
    {
      theStatus.accept( this );
    }

    TLinIfcText theLongDescription = aTLinIfcProjectOrder.getLongDescription();
    if ( theLongDescription != null )
    {
      theLongDescription.accept( this );
    }

  }

  public void visitIfcProjectOrderTypeEnum( ELinIfcProjectOrderTypeEnum aELinIfcProjectOrderTypeEnum )
  {
    // no sub-attributes to visit
  }

  /**
   * The property name is an identifier here, not a label. Specification is visited after the name.
   */
  public void visitIfcProperty( ALinIfcProperty aALinIfcProperty )
  {
    visitIfcPropertyAbstraction( aALinIfcProperty );

    TLinIfcIdentifier theName = aALinIfcProperty.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    TLinIfcText theSpecification = aALinIfcProperty.getSpecification();
    if ( theSpecification != null )
    {
      theSpecification.accept( this );
    }

  }

  public void visitIfcPropertyAbstraction( ALinIfcPropertyAbstraction aALinIfcPropertyAbstraction )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPropertyBoundedValue( TLinIfcPropertyBoundedValue aTLinIfcPropertyBoundedValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyBoundedValue );

    // The upper bound is visited before the lower bound, and the set point comes last, after the
    // unit.
    ILinIfcValue theUpperBoundValue = aTLinIfcPropertyBoundedValue.getUpperBoundValue();
    if ( theUpperBoundValue != null )
    {
      theUpperBoundValue.accept( this );
    }

    ILinIfcValue theLowerBoundValue = aTLinIfcPropertyBoundedValue.getLowerBoundValue();
    if ( theLowerBoundValue != null )
    {
      theLowerBoundValue.accept( this );
    }

    ILinIfcUnit theUnit = aTLinIfcPropertyBoundedValue.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

    ILinIfcValue theSetPointValue = aTLinIfcPropertyBoundedValue.getSetPointValue();
    if ( theSetPointValue != null )
    {
      theSetPointValue.accept( this );
    }

  }

  public void visitIfcPropertyDefinition( ALinIfcPropertyDefinition aALinIfcPropertyDefinition )
  {
    visitIfcRoot( aALinIfcPropertyDefinition );

  }

  public void visitIfcPropertyDependencyRelationship( TLinIfcPropertyDependencyRelationship aTLinIfcPropertyDependencyRelationship )
  {
    visitIfcResourceLevelRelationship( aTLinIfcPropertyDependencyRelationship );

    // The depending property is visited before the dependant property, and the expression comes
    // after both.
    ALinIfcProperty theDependingProperty = aTLinIfcPropertyDependencyRelationship.getDependingProperty();
    if ( theDependingProperty != null )
    {
      theDependingProperty.accept( this );
    }

    ALinIfcProperty theDependantProperty = aTLinIfcPropertyDependencyRelationship.getDependantProperty();
    if ( theDependantProperty != null )
    {
      theDependantProperty.accept( this );
    }

    TLinIfcText theExpression = aTLinIfcPropertyDependencyRelationship.getExpression();
    if ( theExpression != null )
    {
      theExpression.accept( this );
    }

  }

  public void visitIfcPropertyEnumeratedValue( TLinIfcPropertyEnumeratedValue aTLinIfcPropertyEnumeratedValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyEnumeratedValue );

    // The enumeration values are walked first. The referenced enumeration is then visited too, so
    // its own values are walked again through visitIfcPropertyEnumeration.
    java.util.List theEnumerationValues = aTLinIfcPropertyEnumeratedValue.getEnumerationValues();
    if ( theEnumerationValues != null )
    {
      java.util.Iterator theIter = theEnumerationValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    TLinIfcPropertyEnumeration theEnumerationReference = aTLinIfcPropertyEnumeratedValue.getEnumerationReference();
    if ( theEnumerationReference != null )
    {
      theEnumerationReference.accept( this );
    }

  }

  public void visitIfcPropertyEnumeration( TLinIfcPropertyEnumeration aTLinIfcPropertyEnumeration )
  {
    visitIfcPropertyAbstraction( aTLinIfcPropertyEnumeration );

    TLinIfcLabel theName = aTLinIfcPropertyEnumeration.getName();
    if ( theName != null )
    {
      theName.accept( this );
    }

    java.util.List theEnumerationValues = aTLinIfcPropertyEnumeration.getEnumerationValues();
    if ( theEnumerationValues != null )
    {
      java.util.Iterator theIter = theEnumerationValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    ILinIfcUnit theUnit = aTLinIfcPropertyEnumeration.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

  }

  public void visitIfcPropertyListValue( TLinIfcPropertyListValue aTLinIfcPropertyListValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyListValue );

    java.util.List theListValues = aTLinIfcPropertyListValue.getListValues();
    if ( theListValues != null )
    {
      java.util.Iterator theIter = theListValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    ILinIfcUnit theUnit = aTLinIfcPropertyListValue.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

  }

  public void visitIfcPropertyReferenceValue( TLinIfcPropertyReferenceValue aTLinIfcPropertyReferenceValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyReferenceValue );

    TLinIfcText theUsageName = aTLinIfcPropertyReferenceValue.getUsageName();
    if ( theUsageName != null )
    {
      theUsageName.accept( this );
    }

    ILinIfcObjectReferenceSelect thePropertyReference = aTLinIfcPropertyReferenceValue.getPropertyReference();
    if ( thePropertyReference != null )
    {
      thePropertyReference.accept( this );
    }

  }

  public void visitIfcPropertySet( TLinIfcPropertySet aTLinIfcPropertySet )
  {
    visitIfcPropertySetDefinition( aTLinIfcPropertySet );

    // HasProperties is a Set, so the order in which the properties are visited is not fixed.
    java.util.Set theHasProperties = aTLinIfcPropertySet.getHasProperties();
    if ( theHasProperties != null )
    {
      java.util.Iterator theIter = theHasProperties.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcProperty theElem = (ALinIfcProperty) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPropertySetDefinition( ALinIfcPropertySetDefinition aALinIfcPropertySetDefinition )
  {
    visitIfcPropertyDefinition( aALinIfcPropertySetDefinition );

  }

  public void visitIfcPropertySetDefinitionSelect( ILinIfcPropertySetDefinitionSelect aILinIfcPropertySetDefinitionSelect )
  {
    // no sub-attributes to visit
  }

  /**
   * This method visits nothing, even though a property set definition set may hold property sets.
   * A visitor that needs them must override this method.
   */
  public void visitIfcPropertySetDefinitionSet( TLinIfcPropertySetDefinitionSet aTLinIfcPropertySetDefinitionSet )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPropertySetTemplate( TLinIfcPropertySetTemplate aTLinIfcPropertySetTemplate )
  {
    visitIfcPropertyTemplateDefinition( aTLinIfcPropertySetTemplate );

    TLinIfcIdentifier theApplicableEntity = aTLinIfcPropertySetTemplate.getApplicableEntity();
    if ( theApplicableEntity != null )
    {
      theApplicableEntity.accept( this );
    }

    // The property templates come from a Set and are visited in iteration order after the
    // applicable entity.
    java.util.Set theHasPropertyTemplates = aTLinIfcPropertySetTemplate.getHasPropertyTemplates();
    if ( theHasPropertyTemplates != null )
    {
      java.util.Iterator theIter = theHasPropertyTemplates.iterator();
      while ( theIter.hasNext() )
      {
        ALinIfcPropertyTemplate theElem = (ALinIfcPropertyTemplate) theIter.next();
        theElem.accept( this );
      }
    }

  }

  public void visitIfcPropertySetTemplateTypeEnum( ELinIfcPropertySetTemplateTypeEnum aELinIfcPropertySetTemplateTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcPropertySingleValue( TLinIfcPropertySingleValue aTLinIfcPropertySingleValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertySingleValue );

    ILinIfcValue theNominalValue = aTLinIfcPropertySingleValue.getNominalValue();
    if ( theNominalValue != null )
    {
      theNominalValue.accept( this );
    }

    ILinIfcUnit theUnit = aTLinIfcPropertySingleValue.getUnit();
    if ( theUnit != null )
    {
      theUnit.accept( this );
    }

  }

  public void visitIfcPropertyTableValue( TLinIfcPropertyTableValue aTLinIfcPropertyTableValue )
  {
    visitIfcSimpleProperty( aTLinIfcPropertyTableValue );

    // The defining values are all visited before any defined values. The lists are walked
    // separately, not paired by index.
    java.util.List theDefiningValues = aTLinIfcPropertyTableValue.getDefiningValues();
    if ( theDefiningValues != null )
    {
      java.util.Iterator theIter = theDefiningValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    java.util.List theDefinedValues = aTLinIfcPropertyTableValue.getDefinedValues();
    if ( theDefinedValues != null )
    {
      java.util.Iterator theIter = theDefinedValues.iterator();
      while ( theIter.hasNext() )
      {
        ILinIfcValue theElem = (ILinIfcValue) theIter.next();
        theElem.accept( this );
      }
    }

    TLinIfcText theExpression = aTLinIfcPropertyTableValue.getExpression();
    if ( theExpression != null )
    {
      theExpression.accept( this );
    }

    // The defining unit is visited before the defined unit, after the expression.
    ILinIfcUnit theDefiningUnit = aTLinIfcPropertyTableValue.getDefiningUnit();
    if ( theDefiningUnit != null )
    {
      theDefiningUnit.accept( this );
    }

    ILinIfcUnit theDefinedUnit = aTLinIfcPropertyTableValue.getDefinedUnit();
    if ( theDefinedUnit != null )
    {
      theDefinedUnit.accept( this );
    }

  }

  public void visitIfcPropertyTemplate( ALinIfcPropertyTemplate aALinIfcPropertyTemplate )
  {
    visitIfcPropertyTemplateDefinition( aALinIfcPropertyTemplate );

  }

  public void visitIfcPropertyTemplateDefinition( ALinIfcPropertyTemplateDefinition aALinIfcPropertyTemplateDefinition )
  {
    visitIfcPropertyDefinition( aALinIfcPropertyTemplateDefinition );

  }

  public void visitIfcProtectiveDevice( TLinIfcProtectiveDevice aTLinIfcProtectiveDevice )
  {
    visitIfcFlowController( aTLinIfcProtectiveDevice );

  }

  public void visitIfcProtectiveDeviceTrippingUnit( TLinIfcProtectiveDeviceTrippingUnit aTLinIfcProtectiveDeviceTrippingUnit )
  {
    visitIfcDistributionControlElement( aTLinIfcProtectiveDeviceTrippingUnit );

  }

  public void visitIfcProtectiveDeviceTrippingUnitType( TLinIfcProtectiveDeviceTrippingUnitType aTLinIfcProtectiveDeviceTrippingUnitType )
  {
    visitIfcDistributionControlElementType( aTLinIfcProtectiveDeviceTrippingUnitType );

  }

  public void visitIfcProtectiveDeviceTrippingUnitTypeEnum( ELinIfcProtectiveDeviceTrippingUnitTypeEnum aELinIfcProtectiveDeviceTrippingUnitTypeEnum )
  {
    // no sub-attributes to visit
  }

  public void visitIfcProtectiveDeviceType( TLinIfcProtectiveDeviceType aTLinIfcProtectiveDeviceType )
  {
    visitIfcFlowControllerType( aTLinIfcProtectiveDeviceType );

  }

  public void visitIfcProtectiveDeviceTypeEnum( ELinIfcProtectiveDeviceTypeEnum aELinIfcProtectiveDeviceTypeEnum )
  {
    // no sub-attributes to visit
  }

  /**
   * Pumps add no attributes and walk only their flow moving device part.
   */
  public void visitIfcPump( TLinIfcPump aTLinIfcPump )
  {
    visitIfcFlowMovingDevice( aTLinIfcPump );

  }
  @Override
  public void visitIfcPumpType(TLinIfcPumpType aObject) {
    // A pump type carries no attributes of its own here, so visiting it is exactly visiting it as
    // a flow moving device type.
    visitIfcFlowMovingDeviceType(aObject);
  }

  @Override
  public void visitIfcPumpTypeEnum(ELinIfcPumpTypeEnum aObject) {
  }

  @Override
  public void visitIfcQuantityArea(TLinIfcQuantityArea aObject) {
    // The supertype attributes are visited before the area value and formula, so a subclass sees
    // inherited data first. Reordering these calls changes the order in which an accumulating
    // subclass receives values.
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcAreaMeasure areaValue = aObject.getAreaValue();
    // Each optional attribute is null-checked because the visitor is called on partially populated
    // objects; a null attribute is skipped silently rather than visited.
    if (areaValue != null) {
      areaValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityCount(TLinIfcQuantityCount aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcCountMeasure countValue = aObject.getCountValue();
    if (countValue != null) {
      countValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityLength(TLinIfcQuantityLength aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcLengthMeasure lengthValue = aObject.getLengthValue();
    if (lengthValue != null) {
      lengthValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityNumber(TLinIfcQuantityNumber aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcNumericMeasure numberValue = aObject.getNumberValue();
    if (numberValue != null) {
      numberValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantitySet(ALinIfcQuantitySet aObject) {
    // Quantity sets add nothing beyond property set definitions, so the walk simply delegates
    // upward.
    visitIfcPropertySetDefinition(aObject);
  }

  @Override
  public void visitIfcQuantityTime(TLinIfcQuantityTime aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcTimeMeasure timeValue = aObject.getTimeValue();
    if (timeValue != null) {
      timeValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityVolume(TLinIfcQuantityVolume aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcVolumeMeasure volumeValue = aObject.getVolumeValue();
    if (volumeValue != null) {
      volumeValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcQuantityWeight(TLinIfcQuantityWeight aObject) {
    visitIfcPhysicalSimpleQuantity(aObject);
    TLinIfcMassMeasure weightValue = aObject.getWeightValue();
    if (weightValue != null) {
      weightValue.accept(this);
    }
    TLinIfcLabel formula = aObject.getFormula();
    if (formula != null) {
      formula.accept(this);
    }
  }

  @Override
  public void visitIfcRadioActivityMeasure(TLinIfcRadioActivityMeasure aObject) {
  }

  @Override
  public void visitIfcRail(TLinIfcRail aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRailing(TLinIfcRailing aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRailingType(TLinIfcRailingType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRailingTypeEnum(ELinIfcRailingTypeEnum aObject) {
  }

  @Override
  public void visitIfcRailType(TLinIfcRailType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRailTypeEnum(ELinIfcRailTypeEnum aObject) {
  }

  @Override
  public void visitIfcRailway(TLinIfcRailway aObject) {
    visitIfcFacility(aObject);
  }

  @Override
  public void visitIfcRailwayPart(TLinIfcRailwayPart aObject) {
    visitIfcFacilityPart(aObject);
  }

  @Override
  public void visitIfcRailwayPartTypeEnum(ELinIfcRailwayPartTypeEnum aObject) {
  }

  @Override
  public void visitIfcRailwayTypeEnum(ELinIfcRailwayTypeEnum aObject) {
  }

  @Override
  public void visitIfcRamp(TLinIfcRamp aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRampFlight(TLinIfcRampFlight aObject) {
    visitIfcBuiltElement(aObject);
  }

  @Override
  public void visitIfcRampFlightType(TLinIfcRampFlightType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRampFlightTypeEnum(ELinIfcRampFlightTypeEnum aObject) {
  }

  @Override
  public void visitIfcRampType(TLinIfcRampType aObject) {
    visitIfcBuiltElementType(aObject);
  }

  @Override
  public void visitIfcRampTypeEnum(ELinIfcRampTypeEnum aObject) {
  }

  @Override
  public void visitIfcRatioMeasure(TLinIfcRatioMeasure aObject) {
  }

  @Override
  public void visitIfcRationalBSplineCurveWithKnots(TLinIfcRationalBSplineCurveWithKnots aObject) {
    // The B-spline control data is visited before the weights, so weights arrive after all
    // inherited curve attributes.
    visitIfcBSplineCurveWithKnots(aObject);
    List weightsData = aObject.getWeightsData();
    // A null weights list is skipped, while an empty list visits nothing. Every element is cast to
    // TLinIfcReal, so a list holding any other type fails with ClassCastException in the middle of
    // the walk.
    if (weightsData != null) {
      for (Iterator iterator_0 = weightsData.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcReal temp_0 = (TLinIfcReal) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRationalBSplineSurfaceWithKnots(TLinIfcRationalBSplineSurfaceWithKnots aObject) {
    visitIfcBSplineSurfaceWithKnots(aObject);
    // Weights form a list of rows. The outer loop walks rows and the inner loop walks each row's
    // reals, so a 2 by 3 grid yields six visitIfcReal calls in row-major order.
    List weightsData = aObject.getWeightsData();
    if (weightsData != null) {
      for (Iterator iterator_0 = weightsData.iterator();
           iterator_0.hasNext(); ) {
        // Only the outer list is null-checked; a null row inside it would throw a
        // NullPointerException at the inner iterator.
        List temp_0 = (List) iterator_0.next();
        for (Iterator iterator_1 = temp_0.iterator();
             iterator_1.hasNext(); ) {
          TLinIfcReal temp_1 = (TLinIfcReal) iterator_1.next();
          temp_1.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcReal(TLinIfcReal aObject) {
  }

  @Override
  public void visitIfcRectangleHollowProfileDef(TLinIfcRectangleHollowProfileDef aObject) {
    // Wall thickness and fillet radii are visited after the rectangle's X and Y dimensions,
    // because the rectangle profile's own visit runs first.
    visitIfcRectangleProfileDef(aObject);
    TLinIfcPositiveLengthMeasure wallThickness = aObject.getWallThickness();
    if (wallThickness != null) {
      wallThickness.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure innerFilletRadius = aObject.getInnerFilletRadius();
    if (innerFilletRadius != null) {
      innerFilletRadius.accept(this);
    }
    TLinIfcNonNegativeLengthMeasure outerFilletRadius = aObject.getOuterFilletRadius();
    if (outerFilletRadius != null) {
      outerFilletRadius.accept(this);
    }
  }

  @Override
  public void visitIfcRectangleProfileDef(TLinIfcRectangleProfileDef aObject) {
    visitIfcParameterizedProfileDef(aObject);
    TLinIfcPositiveLengthMeasure xDim = aObject.getXDim();
    if (xDim != null) {
      xDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure yDim = aObject.getYDim();
    if (yDim != null) {
      yDim.accept(this);
    }
  }

  @Override
  public void visitIfcRectangularPyramid(TLinIfcRectangularPyramid aObject) {
    visitIfcCsgPrimitive3D(aObject);
    TLinIfcPositiveLengthMeasure xLength = aObject.getXLength();
    if (xLength != null) {
      xLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure yLength = aObject.getYLength();
    if (yLength != null) {
      yLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure height = aObject.getHeight();
    if (height != null) {
      height.accept(this);
    }
  }

  @Override
  public void visitIfcRectangularTrimmedSurface(TLinIfcRectangularTrimmedSurface aObject) {
    visitIfcBoundedSurface(aObject);
    // The basis surface is walked in full before the trimming parameters, so its whole subtree is
    // visited ahead of U1.
    ALinIfcSurface basisSurface = aObject.getBasisSurface();
    if (basisSurface != null) {
      basisSurface.accept(this);
    }
    // The parameters are visited in the order U1, V1, U2, V2 and then the two sense flags,
    // following the getters rather than pairing the U and V values.
    TLinIfcParameterValue u1 = aObject.getU1();
    if (u1 != null) {
      u1.accept(this);
    }
    TLinIfcParameterValue v1 = aObject.getV1();
    if (v1 != null) {
      v1.accept(this);
    }
    TLinIfcParameterValue u2 = aObject.getU2();
    if (u2 != null) {
      u2.accept(this);
    }
    TLinIfcParameterValue v2 = aObject.getV2();
    if (v2 != null) {
      v2.accept(this);
    }
    TLinIfcBoolean usense = aObject.getUsense();
    if (usense != null) {
      usense.accept(this);
    }
    TLinIfcBoolean vsense = aObject.getVsense();
    if (vsense != null) {
      vsense.accept(this);
    }
  }

  @Override
  public void visitIfcRecurrencePattern(TLinIfcRecurrencePattern aObject) {
    // A recurrence pattern has no supertype call here, so only its own attributes are walked. The
    // day, weekday and month components are sets, so the visiting order within each follows the
    // set's iteration order and may not be sorted.
    Set dayComponent = aObject.getDayComponent();
    if (dayComponent != null) {
      for (Iterator iterator_0 = dayComponent.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcDayInMonthNumber temp_0 = (TLinIfcDayInMonthNumber) iterator_0.next();
        temp_0.accept(this);
      }
    }
    Set weekdayComponent = aObject.getWeekdayComponent();
    if (weekdayComponent != null) {
      for (Iterator iterator_0 = weekdayComponent.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcDayInWeekNumber temp_0 = (TLinIfcDayInWeekNumber) iterator_0.next();
        temp_0.accept(this);
      }
    }
    Set monthComponent = aObject.getMonthComponent();
    if (monthComponent != null) {
      for (Iterator iterator_0 = monthComponent.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcMonthInYearNumber temp_0 = (TLinIfcMonthInYearNumber) iterator_0.next();
        temp_0.accept(this);
      }
    }
    TLinIfcInteger position = aObject.getPosition();
    if (position != null) {
      position.accept(this);
    }
    TLinIfcInteger interval = aObject.getInterval();
    if (interval != null) {
      interval.accept(this);
    }
    TLinIfcInteger occurrences = aObject.getOccurrences();
    if (occurrences != null) {
      occurrences.accept(this);
    }
    // Time periods form a list and are visited in list order after all the scalar fields.
    List timePeriods = aObject.getTimePeriods();
    if (timePeriods != null) {
      for (Iterator iterator_0 = timePeriods.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcTimePeriod temp_0 = (TLinIfcTimePeriod) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRecurrenceTypeEnum(ELinIfcRecurrenceTypeEnum aObject) {
  }

  @Override
  public void visitIfcReference(TLinIfcReference aObject) {
    // A reference has no supertype call; the walk covers only the identifiers, the name, the
    // positions and the nested reference.
    TLinIfcIdentifier typeIdentifier = aObject.getTypeIdentifier();
    if (typeIdentifier != null) {
      typeIdentifier.accept(this);
    }
    TLinIfcIdentifier attributeIdentifier = aObject.getAttributeIdentifier();
    if (attributeIdentifier != null) {
      attributeIdentifier.accept(this);
    }
    TLinIfcLabel instanceName = aObject.getInstanceName();
    if (instanceName != null) {
      instanceName.accept(this);
    }
    List listPositions = aObject.getListPositions();
    if (listPositions != null) {
      for (Iterator iterator_0 = listPositions.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcInteger temp_0 = (TLinIfcInteger) iterator_0.next();
        temp_0.accept(this);
      }
    }
    // The inner reference is visited recursively through accept. A chain of references therefore
    // nests one call per link, and a cyclic chain would never terminate.
    TLinIfcReference innerReference = aObject.getInnerReference();
    if (innerReference != null) {
      innerReference.accept(this);
    }
  }

  @Override
  public void visitIfcReferent(TLinIfcReferent aObject) {
    visitIfcPositioningElement(aObject);
  }

  @Override
  public void visitIfcReferentTypeEnum(ELinIfcReferentTypeEnum aObject) {
  }

  @Override
  public void visitIfcReflectanceMethodEnum(ELinIfcReflectanceMethodEnum aObject) {
  }

  @Override
  public void visitIfcRegularTimeSeries(TLinIfcRegularTimeSeries aObject) {
    visitIfcTimeSeries(aObject);
    TLinIfcTimeMeasure timeStep = aObject.getTimeStep();
    if (timeStep != null) {
      timeStep.accept(this);
    }
    // Time series values are visited in list order after the time step.
    List values = aObject.getValues();
    if (values != null) {
      for (Iterator iterator_0 = values.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcTimeSeriesValue temp_0 = (TLinIfcTimeSeriesValue) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcedSoil(TLinIfcReinforcedSoil aObject) {
    visitIfcEarthworksElement(aObject);
  }

  @Override
  public void visitIfcReinforcedSoilTypeEnum(ELinIfcReinforcedSoilTypeEnum aObject) {
  }

  @Override
  public void visitIfcReinforcementBarProperties(TLinIfcReinforcementBarProperties aObject) {
    visitIfcPreDefinedProperties(aObject);
    TLinIfcAreaMeasure totalCrossSectionArea = aObject.getTotalCrossSectionArea();
    if (totalCrossSectionArea != null) {
      totalCrossSectionArea.accept(this);
    }
    TLinIfcLabel steelGrade = aObject.getSteelGrade();
    if (steelGrade != null) {
      steelGrade.accept(this);
    }
    TLinIfcLengthMeasure effectiveDepth = aObject.getEffectiveDepth();
    if (effectiveDepth != null) {
      effectiveDepth.accept(this);
    }
    TLinIfcPositiveLengthMeasure nominalBarDiameter = aObject.getNominalBarDiameter();
    if (nominalBarDiameter != null) {
      nominalBarDiameter.accept(this);
    }
    TLinIfcCountMeasure barCount = aObject.getBarCount();
    if (barCount != null) {
      barCount.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcementDefinitionProperties(TLinIfcReinforcementDefinitionProperties aObject) {
    visitIfcPreDefinedPropertySet(aObject);
    TLinIfcLabel definitionType = aObject.getDefinitionType();
    if (definitionType != null) {
      definitionType.accept(this);
    }
    List reinforcementSectionDefinitions = aObject.getReinforcementSectionDefinitions();
    if (reinforcementSectionDefinitions != null) {
      for (Iterator iterator_0 = reinforcementSectionDefinitions.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcSectionReinforcementProperties temp_0 = (TLinIfcSectionReinforcementProperties) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcingBar(TLinIfcReinforcingBar aObject) {
    visitIfcReinforcingElement(aObject);
    TLinIfcPositiveLengthMeasure nominalDiameter = aObject.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure crossSectionArea = aObject.getCrossSectionArea();
    if (crossSectionArea != null) {
      crossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure barLength = aObject.getBarLength();
    if (barLength != null) {
      barLength.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingBarRoleEnum(ELinIfcReinforcingBarRoleEnum aObject) {
  }

  @Override
  public void visitIfcReinforcingBarSurfaceEnum(ELinIfcReinforcingBarSurfaceEnum aObject) {
  }

  @Override
  public void visitIfcReinforcingBarType(TLinIfcReinforcingBarType aObject) {
    visitIfcReinforcingElementType(aObject);
    TLinIfcPositiveLengthMeasure nominalDiameter = aObject.getNominalDiameter();
    if (nominalDiameter != null) {
      nominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure crossSectionArea = aObject.getCrossSectionArea();
    if (crossSectionArea != null) {
      crossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure barLength = aObject.getBarLength();
    if (barLength != null) {
      barLength.accept(this);
    }
    TLinIfcLabel bendingShapeCode = aObject.getBendingShapeCode();
    if (bendingShapeCode != null) {
      bendingShapeCode.accept(this);
    }
    List bendingParameters = aObject.getBendingParameters();
    if (bendingParameters != null) {
      for (Iterator iterator_0 = bendingParameters.iterator();
           iterator_0.hasNext(); ) {
        // Bending parameters are cast to the select interface, so any member type implementing it
        // dispatches to its own visit method through accept.
        ILinIfcBendingParameterSelect temp_0 = (ILinIfcBendingParameterSelect) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcingBarTypeEnum(ELinIfcReinforcingBarTypeEnum aObject) {
  }

  @Override
  public void visitIfcReinforcingElement(ALinIfcReinforcingElement aObject) {
    visitIfcElementComponent(aObject);
    // Steel grade is visited here once for every reinforcing element subtype, after the element
    // component attributes and before the subtype's own fields.
    TLinIfcLabel steelGrade = aObject.getSteelGrade();
    if (steelGrade != null) {
      steelGrade.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingElementType(ALinIfcReinforcingElementType aObject) {
    // Reinforcing element types have no extra attributes in this walk and only delegate upward.
    visitIfcElementComponentType(aObject);
  }

  @Override
  public void visitIfcReinforcingMesh(TLinIfcReinforcingMesh aObject) {
    visitIfcReinforcingElement(aObject);
    TLinIfcPositiveLengthMeasure meshLength = aObject.getMeshLength();
    if (meshLength != null) {
      meshLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure meshWidth = aObject.getMeshWidth();
    if (meshWidth != null) {
      meshWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter = aObject.getLongitudinalBarNominalDiameter();
    if (longitudinalBarNominalDiameter != null) {
      longitudinalBarNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarNominalDiameter = aObject.getTransverseBarNominalDiameter();
    if (transverseBarNominalDiameter != null) {
      transverseBarNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure longitudinalBarCrossSectionArea = aObject.getLongitudinalBarCrossSectionArea();
    if (longitudinalBarCrossSectionArea != null) {
      longitudinalBarCrossSectionArea.accept(this);
    }
    TLinIfcAreaMeasure transverseBarCrossSectionArea = aObject.getTransverseBarCrossSectionArea();
    if (transverseBarCrossSectionArea != null) {
      transverseBarCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarSpacing = aObject.getLongitudinalBarSpacing();
    if (longitudinalBarSpacing != null) {
      longitudinalBarSpacing.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarSpacing = aObject.getTransverseBarSpacing();
    if (transverseBarSpacing != null) {
      transverseBarSpacing.accept(this);
    }
  }

  @Override
  public void visitIfcReinforcingMeshType(TLinIfcReinforcingMeshType aObject) {
    // The mesh type repeats the mesh fields, but it starts from the element type chain rather than
    // the element chain, so steel grade is never visited for it.
    visitIfcReinforcingElementType(aObject);
    TLinIfcPositiveLengthMeasure meshLength = aObject.getMeshLength();
    if (meshLength != null) {
      meshLength.accept(this);
    }
    TLinIfcPositiveLengthMeasure meshWidth = aObject.getMeshWidth();
    if (meshWidth != null) {
      meshWidth.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarNominalDiameter = aObject.getLongitudinalBarNominalDiameter();
    if (longitudinalBarNominalDiameter != null) {
      longitudinalBarNominalDiameter.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarNominalDiameter = aObject.getTransverseBarNominalDiameter();
    if (transverseBarNominalDiameter != null) {
      transverseBarNominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure longitudinalBarCrossSectionArea = aObject.getLongitudinalBarCrossSectionArea();
    if (longitudinalBarCrossSectionArea != null) {
      longitudinalBarCrossSectionArea.accept(this);
    }
    TLinIfcAreaMeasure transverseBarCrossSectionArea = aObject.getTransverseBarCrossSectionArea();
    if (transverseBarCrossSectionArea != null) {
      transverseBarCrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure longitudinalBarSpacing = aObject.getLongitudinalBarSpacing();
    if (longitudinalBarSpacing != null) {
      longitudinalBarSpacing.accept(this);
    }
    TLinIfcPositiveLengthMeasure transverseBarSpacing = aObject.getTransverseBarSpacing();
    if (transverseBarSpacing != null) {
      transverseBarSpacing.accept(this);
    }
    TLinIfcLabel bendingShapeCode = aObject.getBendingShapeCode();
    if (bendingShapeCode != null) {
      bendingShapeCode.accept(this);
    }
    List bendingParameters = aObject.getBendingParameters();
    if (bendingParameters != null) {
      for (Iterator iterator_0 = bendingParameters.iterator();
           iterator_0.hasNext(); ) {
        ILinIfcBendingParameterSelect temp_0 = (ILinIfcBendingParameterSelect) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcReinforcingMeshTypeEnum(ELinIfcReinforcingMeshTypeEnum aObject) {
  }

  @Override
  public void visitIfcRelAdheresToElement(TLinIfcRelAdheresToElement aObject) {
    // The relating element is visited before the related features, so a visitor sees the parent
    // element first.
    visitIfcRelDecomposes(aObject);
    // Relationship targets are walked through accept, so the visitor descends into full element
    // subtrees. The same object reached through several relationships is visited each time,
    // because nothing here records which objects have already been seen.
    ALinIfcElement relatingElement = aObject.getRelatingElement();
    if (relatingElement != null) {
      relatingElement.accept(this);
    }
    Set relatedSurfaceFeatures = aObject.getRelatedSurfaceFeatures();
    if (relatedSurfaceFeatures != null) {
      for (Iterator iterator_0 = relatedSurfaceFeatures.iterator();
           iterator_0.hasNext(); ) {
        TLinIfcSurfaceFeature temp_0 = (TLinIfcSurfaceFeature) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelAggregates(TLinIfcRelAggregates aObject) {
    visitIfcRelDecomposes(aObject);
    // The relating object is visited first, then each related object in set iteration order.
    ALinIfcObjectDefinition relatingObject = aObject.getRelatingObject();
    if (relatingObject != null) {
      relatingObject.accept(this);
    }
    Set relatedObjects = aObject.getRelatedObjects();
    if (relatedObjects != null) {
      for (Iterator iterator_0 = relatedObjects.iterator();
           iterator_0.hasNext(); ) {
        ALinIfcObjectDefinition temp_0 = (ALinIfcObjectDefinition) iterator_0.next();
        temp_0.accept(this);
      }
    }
  }

  /**
   * Base case of the relationship chain. Every visitIfcRel* method ends up here through its
   * supertype visit, so the root attributes are handled in one place.
   */
  @Override
  public void visitIfcRelationship(ALinIfcRelationship _aLinIfcRelationship) {
    // Root attributes are visited before anything else. Subclasses that call this first therefore
    // see the root attributes before the relationship's own references.
    visitIfcRoot(_aLinIfcRelationship);
    //nothing else refered.
  }

  @Override
  public void visitIfcRelAssigns(ALinIfcRelAssigns _aLinIfcRelAssigns) {
    // Supertype attributes go first, then this entity's own ones. The same order is used in every
    // method below, so an override that moves its super call changes the order in which a subclass
    // visitor sees objects.
    visitIfcRelationship(_aLinIfcRelAssigns);
    // A null set means the attribute is absent, and it is skipped. An empty set visits nothing.
    // Each element is cast before dispatch, so an element of another type throws
    // ClassCastException and stops the traversal partway through.
    Set _relatedObjects = _aLinIfcRelAssigns.getRelatedObjects();
    if (_relatedObjects != null) {
      // A Set gives no order guarantee beyond that of its implementation. Visitors must not rely
      // on the order of related objects here.
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) _iterator.next();
        // Dispatch goes through accept, so the element's own most specific visit method runs, not
        // a generic one. No record of visited objects is kept in this class. An object reachable
        // through several references is visited once per reference.
        _item.accept(this);
      }
    }
    // Optional attribute. Null means not set, and it is not visited.
    TLinIfcStrippedOptional _relatedObjectsType = _aLinIfcRelAssigns.getRelatedObjectsType();
    if (_relatedObjectsType != null) {
      _relatedObjectsType.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToActor(TLinIfcRelAssignsToActor _aLinIfcRelAssignsToActor) {
    // Reuses the assignment traversal, so the related objects and their type are visited before
    // the actor and role.
    visitIfcRelAssigns(_aLinIfcRelAssignsToActor);
    TLinIfcActor _relatingActor = _aLinIfcRelAssignsToActor.getRelatingActor();
    if (_relatingActor != null) {
      _relatingActor.accept(this);
    }
    TLinIfcActorRole _actingRole = _aLinIfcRelAssignsToActor.getActingRole();
    if (_actingRole != null) {
      _actingRole.accept(this);
    }
  }

  /**
   * Same pattern: the shared assignment attributes first, then the control.
   */
  @Override
  public void visitIfcRelAssignsToControl(TLinIfcRelAssignsToControl _aLinIfcRelAssignsToControl) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToControl);
    ALinIfcControl _relatingControl = _aLinIfcRelAssignsToControl.getRelatingControl();
    if (_relatingControl != null) {
      _relatingControl.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToGroup(TLinIfcRelAssignsToGroup _aLinIfcRelAssignsToGroup) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToGroup);
    TLinIfcGroup _relatingGroup = _aLinIfcRelAssignsToGroup.getRelatingGroup();
    if (_relatingGroup != null) {
      _relatingGroup.accept(this);
    }
  }

  /**
   * A group-by-factor is also a group assignment. Going through visitIfcRelAssignsToGroup means
   * the related objects, their type and the group are all visited before the factor.
   */
  @Override
  public void visitIfcRelAssignsToGroupByFactor(TLinIfcRelAssignsToGroupByFactor _aLinIfcRelAssignsToGroupByFactor) {
    // Calls the group visit, not visitIfcRelAssigns directly, so the relating group is not skipped
    // for this subtype.
    visitIfcRelAssignsToGroup(_aLinIfcRelAssignsToGroupByFactor);
    TLinIfcRatioMeasure _factor = _aLinIfcRelAssignsToGroupByFactor.getFactor();
    if (_factor != null) {
      _factor.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToProcess(TLinIfcRelAssignsToProcess _aLinIfcRelAssignsToProcess) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToProcess);
    // The select-typed attribute dispatches through its own accept. Whichever concrete type is
    // stored decides the visit method that runs.
    ILinIfcProcessSelect _relatingProcess = _aLinIfcRelAssignsToProcess.getRelatingProcess();
    if (_relatingProcess != null) {
      _relatingProcess.accept(this);
    }
    TLinIfcMeasureWithUnit _quantityInProcess = _aLinIfcRelAssignsToProcess.getQuantityInProcess();
    if (_quantityInProcess != null) {
      _quantityInProcess.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToProduct(TLinIfcRelAssignsToProduct _aLinIfcRelAssignsToProduct) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToProduct);
    ILinIfcProductSelect _relatingProduct = _aLinIfcRelAssignsToProduct.getRelatingProduct();
    if (_relatingProduct != null) {
      _relatingProduct.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssignsToResource(TLinIfcRelAssignsToResource _aLinIfcRelAssignsToResource) {
    visitIfcRelAssigns(_aLinIfcRelAssignsToResource);
    ILinIfcResourceSelect _relatingResource = _aLinIfcRelAssignsToResource.getRelatingResource();
    if (_relatingResource != null) {
      _relatingResource.accept(this);
    }
  }

  /**
   * Shared traversal for all association relationships. The related objects are select-typed, so
   * each one dispatches to its concrete visit method.
   */
  @Override
  public void visitIfcRelAssociates(ALinIfcRelAssociates _aLinIfcRelAssociates) {
    visitIfcRelationship(_aLinIfcRelAssociates);
    Set _relatedObjects = _aLinIfcRelAssociates.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        // The cast to the select interface lets elements of any type implementing it pass.
        // Elements of other types throw.
        ILinIfcDefinitionSelect _item = (ILinIfcDefinitionSelect) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelAssociatesApproval(TLinIfcRelAssociatesApproval _aLinIfcRelAssociatesApproval) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesApproval);
    TLinIfcApproval _relatingApproval = _aLinIfcRelAssociatesApproval.getRelatingApproval();
    if (_relatingApproval != null) {
      _relatingApproval.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesClassification(TLinIfcRelAssociatesClassification _aLinIfcRelAssociatesClassification) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesClassification);
    ILinIfcClassificationSelect _relatingClassification = _aLinIfcRelAssociatesClassification.getRelatingClassification();
    if (_relatingClassification != null) {
      _relatingClassification.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesConstraint(TLinIfcRelAssociatesConstraint _aLinIfcRelAssociatesConstraint) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesConstraint);
    // The intent label is visited before the constraint it qualifies. This follows the attribute
    // order of the entity.
    TLinIfcLabel _intent = _aLinIfcRelAssociatesConstraint.getIntent();
    if (_intent != null) {
      _intent.accept(this);
    }
    ALinIfcConstraint _relatingConstraint = _aLinIfcRelAssociatesConstraint.getRelatingConstraint();
    if (_relatingConstraint != null) {
      _relatingConstraint.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesDocument(TLinIfcRelAssociatesDocument _aLinIfcRelAssociatesDocument) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesDocument);
    ILinIfcDocumentSelect _relatingDocument = _aLinIfcRelAssociatesDocument.getRelatingDocument();
    if (_relatingDocument != null) {
      _relatingDocument.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesLibrary(TLinIfcRelAssociatesLibrary _aLinIfcRelAssociatesLibrary) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesLibrary);
    ILinIfcLibrarySelect _relatingLibrary = _aLinIfcRelAssociatesLibrary.getRelatingLibrary();
    if (_relatingLibrary != null) {
      _relatingLibrary.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesMaterial(TLinIfcRelAssociatesMaterial _aLinIfcRelAssociatesMaterial) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesMaterial);
    ILinIfcMaterialSelect _relatingMaterial = _aLinIfcRelAssociatesMaterial.getRelatingMaterial();
    if (_relatingMaterial != null) {
      _relatingMaterial.accept(this);
    }
  }

  @Override
  public void visitIfcRelAssociatesProfileDef(TLinIfcRelAssociatesProfileDef _aLinIfcRelAssociatesProfileDef) {
    visitIfcRelAssociates(_aLinIfcRelAssociatesProfileDef);
    TLinIfcProfileDef _relatingProfileDef = _aLinIfcRelAssociatesProfileDef.getRelatingProfileDef();
    if (_relatingProfileDef != null) {
      _relatingProfileDef.accept(this);
    }
  }

  /**
   * Connection relationships carry no shared references of their own. Subclasses add theirs after
   * this call.
   */
  @Override
  public void visitIfcRelConnects(ALinIfcRelConnects _aLinIfcRelConnects) {
    visitIfcRelationship(_aLinIfcRelConnects);
    //nothing else refered.
  }

  @Override
  public void visitIfcRelConnectsElements(TLinIfcRelConnectsElements _aLinIfcRelConnectsElements) {
    // Geometry is visited first, then the relating element, then the related element. Subclasses
    // of connects-elements inherit this order.
    visitIfcRelConnects(_aLinIfcRelConnectsElements);
    ALinIfcConnectionGeometry _connectionGeometry = _aLinIfcRelConnectsElements.getConnectionGeometry();
    if (_connectionGeometry != null) {
      _connectionGeometry.accept(this);
    }
    ALinIfcElement _relatingElement = _aLinIfcRelConnectsElements.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ALinIfcElement _relatedElement = _aLinIfcRelConnectsElements.getRelatedElement();
    if (_relatedElement != null) {
      _relatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsPathElements(TLinIfcRelConnectsPathElements _aLinIfcRelConnectsPathElements) {
    // The path variant first gets the full connects-elements traversal: geometry and both
    // elements.
    visitIfcRelConnectsElements(_aLinIfcRelConnectsPathElements);
    // Priorities are Lists, so they are visited in stored order. Relating priorities come before
    // related ones. A null list is skipped. Duplicates in a list are each visited.
    List _relatingPriorities = _aLinIfcRelConnectsPathElements.getRelatingPriorities();
    if (_relatingPriorities != null) {
      for (Iterator _iterator = _relatingPriorities.iterator(); _iterator.hasNext();) {
        // Each entry must be a TLinIfcInteger; another type throws ClassCastException.
        TLinIfcInteger _item = (TLinIfcInteger) _iterator.next();
        _item.accept(this);
      }
    }
    List _relatedPriorities = _aLinIfcRelConnectsPathElements.getRelatedPriorities();
    if (_relatedPriorities != null) {
      for (Iterator _iterator = _relatedPriorities.iterator(); _iterator.hasNext();) {
        TLinIfcInteger _item = (TLinIfcInteger) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelConnectsPorts(TLinIfcRelConnectsPorts _aLinIfcRelConnectsPorts) {
    visitIfcRelConnects(_aLinIfcRelConnectsPorts);
    // The relating port is visited before the related port, then the optional realizing element. A
    // null realizing element is skipped.
    ALinIfcPort _relatingPort = _aLinIfcRelConnectsPorts.getRelatingPort();
    if (_relatingPort != null) {
      _relatingPort.accept(this);
    }
    ALinIfcPort _relatedPort = _aLinIfcRelConnectsPorts.getRelatedPort();
    if (_relatedPort != null) {
      _relatedPort.accept(this);
    }
    ALinIfcElement _realizingElement = _aLinIfcRelConnectsPorts.getRealizingElement();
    if (_realizingElement != null) {
      _realizingElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsPortToElement(TLinIfcRelConnectsPortToElement _aLinIfcRelConnectsPortToElement) {
    visitIfcRelConnects(_aLinIfcRelConnectsPortToElement);
    ALinIfcPort _relatingPort = _aLinIfcRelConnectsPortToElement.getRelatingPort();
    if (_relatingPort != null) {
      _relatingPort.accept(this);
    }
    TLinIfcDistributionElement _relatedElement = _aLinIfcRelConnectsPortToElement.getRelatedElement();
    if (_relatedElement != null) {
      _relatedElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsStructuralActivity(TLinIfcRelConnectsStructuralActivity _aLinIfcRelConnectsStructuralActivity) {
    visitIfcRelConnects(_aLinIfcRelConnectsStructuralActivity);
    // The relating element is select-typed, so its concrete type picks the visit method.
    ILinIfcStructuralActivityAssignmentSelect _relatingElement = _aLinIfcRelConnectsStructuralActivity.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ALinIfcStructuralActivity _relatedStructuralActivity = _aLinIfcRelConnectsStructuralActivity.getRelatedStructuralActivity();
    if (_relatedStructuralActivity != null) {
      _relatedStructuralActivity.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsStructuralMember(TLinIfcRelConnectsStructuralMember _aLinIfcRelConnectsStructuralMember) {
    // Six optional references, each checked separately. Any combination may be null without
    // stopping the others.
    visitIfcRelConnects(_aLinIfcRelConnectsStructuralMember);
    ALinIfcStructuralMember _relatingStructuralMember = _aLinIfcRelConnectsStructuralMember.getRelatingStructuralMember();
    if (_relatingStructuralMember != null) {
      _relatingStructuralMember.accept(this);
    }
    ALinIfcStructuralConnection _relatedStructuralConnection = _aLinIfcRelConnectsStructuralMember.getRelatedStructuralConnection();
    if (_relatedStructuralConnection != null) {
      _relatedStructuralConnection.accept(this);
    }
    ALinIfcBoundaryCondition _appliedCondition = _aLinIfcRelConnectsStructuralMember.getAppliedCondition();
    if (_appliedCondition != null) {
      _appliedCondition.accept(this);
    }
    ALinIfcStructuralConnectionCondition _additionalConditions = _aLinIfcRelConnectsStructuralMember.getAdditionalConditions();
    if (_additionalConditions != null) {
      _additionalConditions.accept(this);
    }
    TLinIfcLengthMeasure _supportedLength = _aLinIfcRelConnectsStructuralMember.getSupportedLength();
    if (_supportedLength != null) {
      _supportedLength.accept(this);
    }
    TLinIfcAxis2Placement3D _conditionCoordinateSystem = _aLinIfcRelConnectsStructuralMember.getConditionCoordinateSystem();
    if (_conditionCoordinateSystem != null) {
      _conditionCoordinateSystem.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsWithEccentricity(TLinIfcRelConnectsWithEccentricity _aLinIfcRelConnectsWithEccentricity) {
    // The eccentricity variant extends the structural-member traversal. All six member attributes
    // are visited before the connection constraint.
    visitIfcRelConnectsStructuralMember(_aLinIfcRelConnectsWithEccentricity);
    ALinIfcConnectionGeometry _connectionConstraint = _aLinIfcRelConnectsWithEccentricity.getConnectionConstraint();
    if (_connectionConstraint != null) {
      _connectionConstraint.accept(this);
    }
  }

  @Override
  public void visitIfcRelConnectsWithRealizingElements(TLinIfcRelConnectsWithRealizingElements _aLinIfcRelConnectsWithRealizingElements) {
    // Goes through connects-elements, so geometry and both elements precede the realizing elements
    // and the connection type.
    visitIfcRelConnectsElements(_aLinIfcRelConnectsWithRealizingElements);
    Set _realizingElements = _aLinIfcRelConnectsWithRealizingElements.getRealizingElements();
    if (_realizingElements != null) {
      for (Iterator _iterator = _realizingElements.iterator(); _iterator.hasNext();) {
        ALinIfcElement _item = (ALinIfcElement) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcLabel _connectionType = _aLinIfcRelConnectsWithRealizingElements.getConnectionType();
    if (_connectionType != null) {
      _connectionType.accept(this);
    }
  }

  @Override
  public void visitIfcRelContainedInSpatialStructure(TLinIfcRelContainedInSpatialStructure _aLinIfcRelContainedInSpatialStructure) {
    visitIfcRelConnects(_aLinIfcRelContainedInSpatialStructure);
    // The contained elements are visited before the spatial structure that holds them.
    Set _relatedElements = _aLinIfcRelContainedInSpatialStructure.getRelatedElements();
    if (_relatedElements != null) {
      for (Iterator _iterator = _relatedElements.iterator(); _iterator.hasNext();) {
        ALinIfcProduct _item = (ALinIfcProduct) _iterator.next();
        _item.accept(this);
      }
    }
    ALinIfcSpatialElement _relatingStructure = _aLinIfcRelContainedInSpatialStructure.getRelatingStructure();
    if (_relatingStructure != null) {
      _relatingStructure.accept(this);
    }
  }

  @Override
  public void visitIfcRelCoversBldgElements(TLinIfcRelCoversBldgElements _aLinIfcRelCoversBldgElements) {
    // The relating element comes first here, and the set of coverings after it. This is the
    // opposite order to the containment relationship above.
    visitIfcRelConnects(_aLinIfcRelCoversBldgElements);
    ALinIfcElement _relatingBuildingElement = _aLinIfcRelCoversBldgElements.getRelatingBuildingElement();
    if (_relatingBuildingElement != null) {
      _relatingBuildingElement.accept(this);
    }
    Set _relatedCoverings = _aLinIfcRelCoversBldgElements.getRelatedCoverings();
    if (_relatedCoverings != null) {
      for (Iterator _iterator = _relatedCoverings.iterator(); _iterator.hasNext();) {
        TLinIfcCovering _item = (TLinIfcCovering) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelCoversSpaces(TLinIfcRelCoversSpaces _aLinIfcRelCoversSpaces) {
    visitIfcRelConnects(_aLinIfcRelCoversSpaces);
    TLinIfcSpace _relatingSpace = _aLinIfcRelCoversSpaces.getRelatingSpace();
    if (_relatingSpace != null) {
      _relatingSpace.accept(this);
    }
    Set _relatedCoverings = _aLinIfcRelCoversSpaces.getRelatedCoverings();
    if (_relatedCoverings != null) {
      for (Iterator _iterator = _relatedCoverings.iterator(); _iterator.hasNext();) {
        TLinIfcCovering _item = (TLinIfcCovering) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelDeclares(TLinIfcRelDeclares _aLinIfcRelDeclares) {
    // Context first, then the declared definitions.
    visitIfcRelationship(_aLinIfcRelDeclares);
    ALinIfcContext _relatingContext = _aLinIfcRelDeclares.getRelatingContext();
    if (_relatingContext != null) {
      _relatingContext.accept(this);
    }
    Set _relatedDefinitions = _aLinIfcRelDeclares.getRelatedDefinitions();
    if (_relatedDefinitions != null) {
      for (Iterator _iterator = _relatedDefinitions.iterator(); _iterator.hasNext();) {
        ILinIfcDefinitionSelect _item = (ILinIfcDefinitionSelect) _iterator.next();
        _item.accept(this);
      }
    }
  }

  /**
   * Decomposition relationships have no shared references. Nests and projects add their own after
   * this call.
   */
  @Override
  public void visitIfcRelDecomposes(ALinIfcRelDecomposes _aLinIfcRelDecomposes) {
    visitIfcRelationship(_aLinIfcRelDecomposes);
    //nothing else refered.
  }

  /**
   * Defines relationships have no shared references. Each subtype visits its related set and then
   * its relating side.
   */
  @Override
  public void visitIfcRelDefines(ALinIfcRelDefines _aLinIfcRelDefines) {
    visitIfcRelationship(_aLinIfcRelDefines);
    //nothing else refered.
  }

  @Override
  public void visitIfcRelDefinesByObject(TLinIfcRelDefinesByObject _aLinIfcRelDefinesByObject) {
    visitIfcRelDefines(_aLinIfcRelDefinesByObject);
    // Related objects are visited before the relating object. This is the same order as the other
    // defines-by variants.
    Set _relatedObjects = _aLinIfcRelDefinesByObject.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObject _item = (ALinIfcObject) _iterator.next();
        _item.accept(this);
      }
    }
    ALinIfcObject _relatingObject = _aLinIfcRelDefinesByObject.getRelatingObject();
    if (_relatingObject != null) {
      _relatingObject.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByProperties(TLinIfcRelDefinesByProperties _aLinIfcRelDefinesByProperties) {
    visitIfcRelDefines(_aLinIfcRelDefinesByProperties);
    Set _relatedObjects = _aLinIfcRelDefinesByProperties.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) _iterator.next();
        _item.accept(this);
      }
    }
    // The property definition is select-typed and dispatches to its concrete visit method.
    ILinIfcPropertySetDefinitionSelect _relatingPropertyDefinition = _aLinIfcRelDefinesByProperties.getRelatingPropertyDefinition();
    if (_relatingPropertyDefinition != null) {
      _relatingPropertyDefinition.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByTemplate(TLinIfcRelDefinesByTemplate _aLinIfcRelDefinesByTemplate) {
    visitIfcRelDefines(_aLinIfcRelDefinesByTemplate);
    // Property sets are visited before the template that relates them.
    Set _relatedPropertySets = _aLinIfcRelDefinesByTemplate.getRelatedPropertySets();
    if (_relatedPropertySets != null) {
      for (Iterator _iterator = _relatedPropertySets.iterator(); _iterator.hasNext();) {
        ALinIfcPropertySetDefinition _item = (ALinIfcPropertySetDefinition) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcPropertySetTemplate _relatingTemplate = _aLinIfcRelDefinesByTemplate.getRelatingTemplate();
    if (_relatingTemplate != null) {
      _relatingTemplate.accept(this);
    }
  }

  @Override
  public void visitIfcRelDefinesByType(TLinIfcRelDefinesByType _aLinIfcRelDefinesByType) {
    visitIfcRelDefines(_aLinIfcRelDefinesByType);
    Set _relatedObjects = _aLinIfcRelDefinesByType.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObject _item = (ALinIfcObject) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcTypeObject _relatingType = _aLinIfcRelDefinesByType.getRelatingType();
    if (_relatingType != null) {
      _relatingType.accept(this);
    }
  }

  @Override
  public void visitIfcRelFillsElement(TLinIfcRelFillsElement _aLinIfcRelFillsElement) {
    visitIfcRelConnects(_aLinIfcRelFillsElement);
    // The opening is visited before the element that fills it.
    TLinIfcOpeningElement _relatingOpeningElement = _aLinIfcRelFillsElement.getRelatingOpeningElement();
    if (_relatingOpeningElement != null) {
      _relatingOpeningElement.accept(this);
    }
    ALinIfcElement _relatedBuildingElement = _aLinIfcRelFillsElement.getRelatedBuildingElement();
    if (_relatedBuildingElement != null) {
      _relatedBuildingElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelFlowControlElements(TLinIfcRelFlowControlElements _aLinIfcRelFlowControlElements) {
    visitIfcRelConnects(_aLinIfcRelFlowControlElements);
    // Control elements are visited before the flow element they relate to.
    Set _relatedControlElements = _aLinIfcRelFlowControlElements.getRelatedControlElements();
    if (_relatedControlElements != null) {
      for (Iterator _iterator = _relatedControlElements.iterator(); _iterator.hasNext();) {
        TLinIfcDistributionControlElement _item = (TLinIfcDistributionControlElement) _iterator.next();
        _item.accept(this);
      }
    }
    TLinIfcDistributionFlowElement _relatingFlowElement = _aLinIfcRelFlowControlElements.getRelatingFlowElement();
    if (_relatingFlowElement != null) {
      _relatingFlowElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelInterferesElements(TLinIfcRelInterferesElements _aLinIfcRelInterferesElements) {
    visitIfcRelConnects(_aLinIfcRelInterferesElements);
    // Both sides share the same select type, and each dispatches on its concrete class. Relating
    // is visited before related.
    ILinIfcInterferenceSelect _relatingElement = _aLinIfcRelInterferesElements.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ILinIfcInterferenceSelect _relatedElement = _aLinIfcRelInterferesElements.getRelatedElement();
    if (_relatedElement != null) {
      _relatedElement.accept(this);
    }
    ALinIfcConnectionGeometry _interferenceGeometry = _aLinIfcRelInterferesElements.getInterferenceGeometry();
    if (_interferenceGeometry != null) {
      _interferenceGeometry.accept(this);
    }
    TLinIfcIdentifier _interferenceType = _aLinIfcRelInterferesElements.getInterferenceType();
    if (_interferenceType != null) {
      _interferenceType.accept(this);
    }
    // The logical implied-order value is visited like any other attribute. A null return means it
    // is absent.
    TLinIfcLogical _impliedOrder = _aLinIfcRelInterferesElements.getImpliedOrder();
    if (_impliedOrder != null) {
      _impliedOrder.accept(this);
    }
    TLinIfcSpatialZone _interferenceSpace = _aLinIfcRelInterferesElements.getInterferenceSpace();
    if (_interferenceSpace != null) {
      _interferenceSpace.accept(this);
    }
  }

  @Override
  public void visitIfcRelNests(TLinIfcRelNests _aLinIfcRelNests) {
    // Nests goes through the decomposes chain. The relating object comes first, then the nested
    // objects.
    visitIfcRelDecomposes(_aLinIfcRelNests);
    ALinIfcObjectDefinition _relatingObject = _aLinIfcRelNests.getRelatingObject();
    if (_relatingObject != null) {
      _relatingObject.accept(this);
    }
    // Nested objects are held in a List, so they are visited in stored order. This differs from
    // the Set-based relationships elsewhere.
    List _relatedObjects = _aLinIfcRelNests.getRelatedObjects();
    if (_relatedObjects != null) {
      for (Iterator _iterator = _relatedObjects.iterator(); _iterator.hasNext();) {
        ALinIfcObjectDefinition _item = (ALinIfcObjectDefinition) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelPositions(TLinIfcRelPositions _aLinIfcRelPositions) {
    visitIfcRelConnects(_aLinIfcRelPositions);
    // The positioning element is visited before the positioned products.
    ALinIfcPositioningElement _relatingPositioningElement = _aLinIfcRelPositions.getRelatingPositioningElement();
    if (_relatingPositioningElement != null) {
      _relatingPositioningElement.accept(this);
    }
    Set _relatedProducts = _aLinIfcRelPositions.getRelatedProducts();
    if (_relatedProducts != null) {
      for (Iterator _iterator = _relatedProducts.iterator(); _iterator.hasNext();) {
        ALinIfcProduct _item = (ALinIfcProduct) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelProjectsElement(TLinIfcRelProjectsElement _aLinIfcRelProjectsElement) {
    visitIfcRelDecomposes(_aLinIfcRelProjectsElement);
    // The host element is visited before the projecting feature.
    ALinIfcElement _relatingElement = _aLinIfcRelProjectsElement.getRelatingElement();
    if (_relatingElement != null) {
      _relatingElement.accept(this);
    }
    ALinIfcFeatureElementAddition _relatedFeatureElement = _aLinIfcRelProjectsElement.getRelatedFeatureElement();
    if (_relatedFeatureElement != null) {
      _relatedFeatureElement.accept(this);
    }
  }

  @Override
  public void visitIfcRelReferencedInSpatialStructure(TLinIfcRelReferencedInSpatialStructure _aLinIfcRelReferencedInSpatialStructure) {
    visitIfcRelConnects(_aLinIfcRelReferencedInSpatialStructure);
    // Elements in the referencing set are select-typed. The spatial structure comes after them,
    // matching the contained-in-spatial-structure order.
    Set _relatedElements = _aLinIfcRelReferencedInSpatialStructure.getRelatedElements();
    if (_relatedElements != null) {
      for (Iterator _iterator = _relatedElements.iterator(); _iterator.hasNext();) {
        ILinIfcSpatialReferenceSelect _item = (ILinIfcSpatialReferenceSelect) _iterator.next();
        _item.accept(this);
      }
    }
    ALinIfcSpatialElement _relatingStructure = _aLinIfcRelReferencedInSpatialStructure.getRelatingStructure();
    if (_relatingStructure != null) {
      _relatingStructure.accept(this);
    }
  }

  @Override
  public void visitIfcRelSequence(TLinIfcRelSequence _aLinIfcRelSequence) {
    visitIfcRelConnects(_aLinIfcRelSequence);
    // Processes are visited relating first, then related. Time lag and sequence type follow, each
    // skipped when null.
    ALinIfcProcess _relatingProcess = _aLinIfcRelSequence.getRelatingProcess();
    if (_relatingProcess != null) {
      _relatingProcess.accept(this);
    }
    ALinIfcProcess _relatedProcess = _aLinIfcRelSequence.getRelatedProcess();
    if (_relatedProcess != null) {
      _relatedProcess.accept(this);
    }
    TLinIfcLagTime _timeLag = _aLinIfcRelSequence.getTimeLag();
    if (_timeLag != null) {
      _timeLag.accept(this);
    }
    TLinIfcLabel _userDefinedSequenceType = _aLinIfcRelSequence.getUserDefinedSequenceType();
    if (_userDefinedSequenceType != null) {
      _userDefinedSequenceType.accept(this);
    }
  }

  @Override
  public void visitIfcRelServicesBuildings(TLinIfcRelServicesBuildings _aLinIfcRelServicesBuildings) {
    visitIfcRelConnects(_aLinIfcRelServicesBuildings);
    // The system is visited before the served buildings.
    TLinIfcSystem _relatingSystem = _aLinIfcRelServicesBuildings.getRelatingSystem();
    if (_relatingSystem != null) {
      _relatingSystem.accept(this);
    }
    Set _relatedBuildings = _aLinIfcRelServicesBuildings.getRelatedBuildings();
    if (_relatedBuildings != null) {
      for (Iterator _iterator = _relatedBuildings.iterator(); _iterator.hasNext();) {
        ALinIfcSpatialElement _item = (ALinIfcSpatialElement) _iterator.next();
        _item.accept(this);
      }
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary(TLinIfcRelSpaceBoundary _aLinIfcRelSpaceBoundary) {
    visitIfcRelConnects(_aLinIfcRelSpaceBoundary);
    // Boundary traversal order is space, then building element, then geometry. The 1st and 2nd
    // level variants inherit it.
    ILinIfcSpaceBoundarySelect _relatingSpace = _aLinIfcRelSpaceBoundary.getRelatingSpace();
    if (_relatingSpace != null) {
      _relatingSpace.accept(this);
    }
    ALinIfcElement _relatedBuildingElement = _aLinIfcRelSpaceBoundary.getRelatedBuildingElement();
    if (_relatedBuildingElement != null) {
      _relatedBuildingElement.accept(this);
    }
    ALinIfcConnectionGeometry _connectionGeometry = _aLinIfcRelSpaceBoundary.getConnectionGeometry();
    if (_connectionGeometry != null) {
      _connectionGeometry.accept(this);
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary1stLevel(TLinIfcRelSpaceBoundary1stLevel _aLinIfcRelSpaceBoundary1stLevel) {
    // The full boundary traversal runs before the parent boundary.
    visitIfcRelSpaceBoundary(_aLinIfcRelSpaceBoundary1stLevel);
    // The parent boundary is itself a 1st-level boundary. Its accept starts a full traversal of
    // it, including its own parent. This continues down the chain until a null parent.
    TLinIfcRelSpaceBoundary1stLevel _parentBoundary = _aLinIfcRelSpaceBoundary1stLevel.getParentBoundary();
    if (_parentBoundary != null) {
      _parentBoundary.accept(this);
    }
  }

  @Override
  public void visitIfcRelSpaceBoundary2ndLevel(TLinIfcRelSpaceBoundary2ndLevel _aLinIfcRelSpaceBoundary2ndLevel) {
    // The 2nd-level variant runs the whole 1st-level traversal, parent chain included, before the
    // corresponding boundary.
    visitIfcRelSpaceBoundary1stLevel(_aLinIfcRelSpaceBoundary2ndLevel);
    // The corresponding boundary is visited through accept. If two boundaries point at each other,
    // this recursion returns to the starting object, because this class tracks no visited set.
    TLinIfcRelSpaceBoundary2ndLevel _correspondingBoundary = _aLinIfcRelSpaceBoundary2ndLevel.getCorrespondingBoundary();
    if (_correspondingBoundary != null) {
      _correspondingBoundary.accept(this);
    }
  }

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

  @Override
  public void visitIfcStructuralLoadSingleForceWarping(TLinIfcStructuralLoadSingleForceWarping aIfcStructuralLoadSingleForceWarping) {
    // Delegating to the supertype first means a subclass overriding
    // visitIfcStructuralLoadSingleForce also sees warping loads; removing this call would skip
    // every force and moment attribute inherited from the parent.
    visitIfcStructuralLoadSingleForce(aIfcStructuralLoadSingleForceWarping);
    // Optional attributes come back as null when absent, so every child is null-checked before
    // accept; a missing attribute is simply skipped rather than visited.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcWarpingMomentMeasure warpingMoment = aIfcStructuralLoadSingleForceWarping.getWarpingMoment();
    if (warpingMoment != null) {
      warpingMoment.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralLoadStatic(ALinIfcStructuralLoadStatic aIfcStructuralLoadStatic) {
    visitIfcStructuralLoadOrResult(aIfcStructuralLoadStatic);
  }

  @Override
  public void visitIfcStructuralLoadTemperature(TLinIfcStructuralLoadTemperature aIfcStructuralLoadTemperature) {
    visitIfcStructuralLoadStatic(aIfcStructuralLoadTemperature);
    // Walk order is DeltaTConstant, DeltaTY, DeltaTZ. The same local is reused for all three
    // because they share one measure type; subclasses that count or collect values see them in
    // this order.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcThermodynamicTemperatureMeasure deltaTConstant = aIfcStructuralLoadTemperature.getDeltaTConstant();
    if (deltaTConstant != null) {
      deltaTConstant.accept(this);
    }
    deltaTConstant = aIfcStructuralLoadTemperature.getDeltaTY();
    if (deltaTConstant != null) {
      deltaTConstant.accept(this);
    }
    deltaTConstant = aIfcStructuralLoadTemperature.getDeltaTZ();
    if (deltaTConstant != null) {
      deltaTConstant.accept(this);
    }
  }

  /**
   * Abstract supertypes without attributes of their own only forward up the hierarchy. Keeping
   * that forwarding is what lets an override here catch every concrete member subtype.
   */
  @Override
  public void visitIfcStructuralMember(ALinIfcStructuralMember aIfcStructuralMember) {
    visitIfcStructuralItem(aIfcStructuralMember);
  }

  @Override
  public void visitIfcStructuralPlanarAction(TLinIfcStructuralPlanarAction aIfcStructuralPlanarAction) {
    visitIfcStructuralSurfaceAction(aIfcStructuralPlanarAction);
  }

  @Override
  public void visitIfcStructuralPointAction(TLinIfcStructuralPointAction aIfcStructuralPointAction) {
    visitIfcStructuralAction(aIfcStructuralPointAction);
  }

  @Override
  public void visitIfcStructuralPointConnection(TLinIfcStructuralPointConnection aIfcStructuralPointConnection) {
    visitIfcStructuralConnection(aIfcStructuralPointConnection);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis2Placement3D conditionCoordinateSystem = aIfcStructuralPointConnection.getConditionCoordinateSystem();
    if (conditionCoordinateSystem != null) {
      conditionCoordinateSystem.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralPointReaction(TLinIfcStructuralPointReaction aIfcStructuralPointReaction) {
    visitIfcStructuralReaction(aIfcStructuralPointReaction);
  }

  @Override
  public void visitIfcStructuralReaction(ALinIfcStructuralReaction aIfcStructuralReaction) {
    visitIfcStructuralActivity(aIfcStructuralReaction);
  }

  @Override
  public void visitIfcStructuralResultGroup(TLinIfcStructuralResultGroup aIfcStructuralResultGroup) {
    visitIfcGroup(aIfcStructuralResultGroup);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcStructuralLoadGroup resultForLoadGroup = aIfcStructuralResultGroup.getResultForLoadGroup();
    if (resultForLoadGroup != null) {
      resultForLoadGroup.accept(this);
    }
    TLinIfcBoolean isLinear = aIfcStructuralResultGroup.getIsLinear();
    if (isLinear != null) {
      isLinear.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceAction(TLinIfcStructuralSurfaceAction aIfcStructuralSurfaceAction) {
    visitIfcStructuralAction(aIfcStructuralSurfaceAction);
  }

  /**
   * Enumeration values have no child nodes, so enum visits are leaves and do nothing by default.
   */
  @Override
  public void visitIfcStructuralSurfaceActivityTypeEnum(ELinIfcStructuralSurfaceActivityTypeEnum aELinIfcStructuralSurfaceActivityTypeEnum) {
  }

  @Override
  public void visitIfcStructuralSurfaceConnection(TLinIfcStructuralSurfaceConnection aIfcStructuralSurfaceConnection) {
    visitIfcStructuralConnection(aIfcStructuralSurfaceConnection);
  }

  @Override
  public void visitIfcStructuralSurfaceMember(TLinIfcStructuralSurfaceMember aIfcStructuralSurfaceMember) {
    visitIfcStructuralMember(aIfcStructuralSurfaceMember);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcPositiveLengthMeasure thickness = aIfcStructuralSurfaceMember.getThickness();
    if (thickness != null) {
      thickness.accept(this);
    }
  }

  @Override
  public void visitIfcStructuralSurfaceMemberTypeEnum(ELinIfcStructuralSurfaceMemberTypeEnum aELinIfcStructuralSurfaceMemberTypeEnum) {
  }

  /**
   * The varying surface member adds no attributes walked here, so it is handled exactly like a
   * plain surface member, thickness included.
   */
  @Override
  public void visitIfcStructuralSurfaceMemberVarying(TLinIfcStructuralSurfaceMemberVarying aIfcStructuralSurfaceMemberVarying) {
    visitIfcStructuralSurfaceMember(aIfcStructuralSurfaceMemberVarying);
  }

  @Override
  public void visitIfcStructuralSurfaceReaction(TLinIfcStructuralSurfaceReaction aIfcStructuralSurfaceReaction) {
    visitIfcStructuralReaction(aIfcStructuralSurfaceReaction);
  }

  @Override
  public void visitIfcStyledItem(TLinIfcStyledItem aIfcStyledItem) {
    visitIfcRepresentationItem(aIfcStyledItem);
    // The styled item's target item is visited as a child. If that item is itself part of a
    // representation elsewhere, the walk reaches it once through each path; this base class keeps
    // no record of visited nodes.
    ALinIfcRepresentationItem item = aIfcStyledItem.getItem();
    if (item != null) {
      item.accept(this);
    }
    // Styles is an unordered set, so the order in which styles are visited depends on the set's
    // iteration order and must not be relied on. Each element is cast to the presentation style
    // type; any other element type would throw ClassCastException.
    java.util.Set styles = aIfcStyledItem.getStyles();
    if (styles != null) {
      for (java.util.Iterator it = styles.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ALinIfcPresentationStyle curValue = (com.luciad.internal.format.ifc.ifc4x3.ALinIfcPresentationStyle) it.next();
        // Elements of the set are not null-checked; a null element would throw
        // NullPointerException here.
        curValue.accept(this);
      }
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel name = aIfcStyledItem.getName();
    if (name != null) {
      name.accept(this);
    }
  }

  @Override
  public void visitIfcStyledRepresentation(TLinIfcStyledRepresentation aIfcStyledRepresentation) {
    visitIfcStyleModel(aIfcStyledRepresentation);
  }

  @Override
  public void visitIfcStyleModel(ALinIfcStyleModel aIfcStyleModel) {
    visitIfcRepresentation(aIfcStyleModel);
  }

  @Override
  public void visitIfcSubContractResource(TLinIfcSubContractResource aIfcSubContractResource) {
    visitIfcConstructionResource(aIfcSubContractResource);
  }

  @Override
  public void visitIfcSubContractResourceType(TLinIfcSubContractResourceType aIfcSubContractResourceType) {
    visitIfcConstructionResourceType(aIfcSubContractResourceType);
  }

  @Override
  public void visitIfcSubContractResourceTypeEnum(ELinIfcSubContractResourceTypeEnum aELinIfcSubContractResourceTypeEnum) {
  }

  @Override
  public void visitIfcSubedge(TLinIfcSubedge aIfcSubedge) {
    visitIfcEdge(aIfcSubedge);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcEdge parentEdge = aIfcSubedge.getParentEdge();
    if (parentEdge != null) {
      parentEdge.accept(this);
    }
  }

  @Override
  public void visitIfcSurface(ALinIfcSurface aIfcSurface) {
    visitIfcGeometricRepresentationItem(aIfcSurface);
  }

  @Override
  public void visitIfcSurfaceCurve(TLinIfcSurfaceCurve aIfcSurfaceCurve) {
    visitIfcCurve(aIfcSurfaceCurve);
    com.luciad.internal.format.ifc.ifc4x3.ALinIfcCurve curve3D = aIfcSurfaceCurve.getCurve3D();
    if (curve3D != null) {
      curve3D.accept(this);
    }
    // AssociatedGeometry is a list, so pcurves are visited in stored order, unlike the set-based
    // collections in this class.
    java.util.List associatedGeometry = aIfcSurfaceCurve.getAssociatedGeometry();
    if (associatedGeometry != null) {
      for (java.util.Iterator it = associatedGeometry.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcPcurve curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcPcurve) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSurfaceCurveSweptAreaSolid(TLinIfcSurfaceCurveSweptAreaSolid aIfcSurfaceCurveSweptAreaSolid) {
    visitIfcDirectrixCurveSweptAreaSolid(aIfcSurfaceCurveSweptAreaSolid);
    com.luciad.internal.format.ifc.ifc4x3.ALinIfcSurface referenceSurface = aIfcSurfaceCurveSweptAreaSolid.getReferenceSurface();
    if (referenceSurface != null) {
      referenceSurface.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceFeature(TLinIfcSurfaceFeature aIfcSurfaceFeature) {
    visitIfcFeatureElement(aIfcSurfaceFeature);
  }

  @Override
  public void visitIfcSurfaceFeatureTypeEnum(ELinIfcSurfaceFeatureTypeEnum aELinIfcSurfaceFeatureTypeEnum) {
  }

  @Override
  public void visitIfcSurfaceOfLinearExtrusion(TLinIfcSurfaceOfLinearExtrusion aIfcSurfaceOfLinearExtrusion) {
    visitIfcSweptSurface(aIfcSurfaceOfLinearExtrusion);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDirection extrudedDirection = aIfcSurfaceOfLinearExtrusion.getExtrudedDirection();
    if (extrudedDirection != null) {
      extrudedDirection.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure depth = aIfcSurfaceOfLinearExtrusion.getDepth();
    if (depth != null) {
      depth.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceOfRevolution(TLinIfcSurfaceOfRevolution aIfcSurfaceOfRevolution) {
    visitIfcSweptSurface(aIfcSurfaceOfRevolution);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis1Placement axisPosition = aIfcSurfaceOfRevolution.getAxisPosition();
    if (axisPosition != null) {
      axisPosition.accept(this);
    }
  }

  /**
   * Select types are interfaces with no traversable content at this level; the concrete value
   * reached through a select dispatches to its own visit method via accept.
   */
  @Override
  public void visitIfcSurfaceOrFaceSurface(ILinIfcSurfaceOrFaceSurface aILinIfcSurfaceOrFaceSurface) {
  }

  @Override
  public void visitIfcSurfaceReinforcementArea(TLinIfcSurfaceReinforcementArea aIfcSurfaceReinforcementArea) {
    visitIfcStructuralLoadOrResult(aIfcSurfaceReinforcementArea);
    // Both reinforcement lists share the measure element type, so one local is reused: first
    // SurfaceReinforcement1 and then SurfaceReinforcement2, each in list order.
    java.util.List surfaceReinforcement1 = aIfcSurfaceReinforcementArea.getSurfaceReinforcement1();
    if (surfaceReinforcement1 != null) {
      for (java.util.Iterator it = surfaceReinforcement1.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure) it.next();
        curValue.accept(this);
      }
    }
    surfaceReinforcement1 = aIfcSurfaceReinforcementArea.getSurfaceReinforcement2();
    if (surfaceReinforcement1 != null) {
      for (java.util.Iterator it = surfaceReinforcement1.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcLengthMeasure) it.next();
        curValue.accept(this);
      }
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcRatioMeasure shearReinforcement = aIfcSurfaceReinforcementArea.getShearReinforcement();
    if (shearReinforcement != null) {
      shearReinforcement.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceSide(ELinIfcSurfaceSide aELinIfcSurfaceSide) {
  }

  @Override
  public void visitIfcSurfaceStyle(TLinIfcSurfaceStyle aIfcSurfaceStyle) {
    visitIfcPresentationStyle(aIfcSurfaceStyle);
    // Surface style elements are visited through the select interface, so each element's own
    // accept decides which concrete visit method runs.
    java.util.Set styles = aIfcSurfaceStyle.getStyles();
    if (styles != null) {
      for (java.util.Iterator it = styles.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ILinIfcSurfaceStyleElementSelect curValue = (com.luciad.internal.format.ifc.ifc4x3.ILinIfcSurfaceStyleElementSelect) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSurfaceStyleElementSelect(ILinIfcSurfaceStyleElementSelect aILinIfcSurfaceStyleElementSelect) {
  }

  @Override
  public void visitIfcSurfaceStyleLighting(TLinIfcSurfaceStyleLighting aIfcSurfaceStyleLighting) {
    visitIfcPresentationItem(aIfcSurfaceStyleLighting);
    // The four lighting colours share one type and one local; they are visited in the order
    // diffuse transmission, diffuse reflection, transmission, reflectance.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcColourRgb diffuseTransmissionColour = aIfcSurfaceStyleLighting.getDiffuseTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
    diffuseTransmissionColour = aIfcSurfaceStyleLighting.getDiffuseReflectionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
    diffuseTransmissionColour = aIfcSurfaceStyleLighting.getTransmissionColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
    diffuseTransmissionColour = aIfcSurfaceStyleLighting.getReflectanceColour();
    if (diffuseTransmissionColour != null) {
      diffuseTransmissionColour.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleRefraction(TLinIfcSurfaceStyleRefraction aIfcSurfaceStyleRefraction) {
    visitIfcPresentationItem(aIfcSurfaceStyleRefraction);
    // DispersionFactor reuses the refraction index local because both are plain reals; refraction
    // index is visited first.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcReal refractionIndex = aIfcSurfaceStyleRefraction.getRefractionIndex();
    if (refractionIndex != null) {
      refractionIndex.accept(this);
    }
    refractionIndex = aIfcSurfaceStyleRefraction.getDispersionFactor();
    if (refractionIndex != null) {
      refractionIndex.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleRendering(TLinIfcSurfaceStyleRendering aIfcSurfaceStyleRendering) {
    // Rendering extends shading, so surface colour and transparency are visited by the supertype
    // call before the rendering-specific colours below.
    visitIfcSurfaceStyleShading(aIfcSurfaceStyleRendering);
    // These five attributes are colour-or-factor selects, so each may resolve to either a colour
    // or a numeric factor; accept dispatches accordingly.
    com.luciad.internal.format.ifc.ifc4x3.ILinIfcColourOrFactor diffuseColour = aIfcSurfaceStyleRendering.getDiffuseColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getTransmissionColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getDiffuseTransmissionColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getReflectionColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    diffuseColour = aIfcSurfaceStyleRendering.getSpecularColour();
    if (diffuseColour != null) {
      diffuseColour.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.ILinIfcSpecularHighlightSelect specularHighlight = aIfcSurfaceStyleRendering.getSpecularHighlight();
    if (specularHighlight != null) {
      specularHighlight.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleShading(TLinIfcSurfaceStyleShading aIfcSurfaceStyleShading) {
    visitIfcPresentationItem(aIfcSurfaceStyleShading);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcColourRgb surfaceColour = aIfcSurfaceStyleShading.getSurfaceColour();
    if (surfaceColour != null) {
      surfaceColour.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcNormalisedRatioMeasure transparency = aIfcSurfaceStyleShading.getTransparency();
    if (transparency != null) {
      transparency.accept(this);
    }
  }

  @Override
  public void visitIfcSurfaceStyleWithTextures(TLinIfcSurfaceStyleWithTextures aIfcSurfaceStyleWithTextures) {
    visitIfcPresentationItem(aIfcSurfaceStyleWithTextures);
    java.util.List textures = aIfcSurfaceStyleWithTextures.getTextures();
    if (textures != null) {
      for (java.util.Iterator it = textures.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ALinIfcSurfaceTexture curValue = (com.luciad.internal.format.ifc.ifc4x3.ALinIfcSurfaceTexture) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSurfaceTexture(ALinIfcSurfaceTexture aIfcSurfaceTexture) {
    visitIfcPresentationItem(aIfcSurfaceTexture);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcBoolean repeatS = aIfcSurfaceTexture.getRepeatS();
    if (repeatS != null) {
      repeatS.accept(this);
    }
    repeatS = aIfcSurfaceTexture.getRepeatT();
    if (repeatS != null) {
      repeatS.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier mode = aIfcSurfaceTexture.getMode();
    if (mode != null) {
      mode.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcCartesianTransformationOperator2D textureTransform = aIfcSurfaceTexture.getTextureTransform();
    if (textureTransform != null) {
      textureTransform.accept(this);
    }
    // Texture parameters are a list of identifiers visited in stored order, after the repeat
    // flags, mode and transform.
    java.util.List parameter = aIfcSurfaceTexture.getParameter();
    if (parameter != null) {
      for (java.util.Iterator it = parameter.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcSweptAreaSolid(ALinIfcSweptAreaSolid aIfcSweptAreaSolid) {
    visitIfcSolidModel(aIfcSweptAreaSolid);
    // The swept profile is visited before the placement. Overrides that depend on having seen the
    // profile first rely on this order.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcProfileDef sweptArea = aIfcSweptAreaSolid.getSweptArea();
    if (sweptArea != null) {
      sweptArea.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis2Placement3D position = aIfcSweptAreaSolid.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  @Override
  public void visitIfcSweptDiskSolid(TLinIfcSweptDiskSolid aIfcSweptDiskSolid) {
    visitIfcSolidModel(aIfcSweptDiskSolid);
    com.luciad.internal.format.ifc.ifc4x3.ALinIfcCurve directrix = aIfcSweptDiskSolid.getDirectrix();
    if (directrix != null) {
      directrix.accept(this);
    }
    // Radius and InnerRadius share the positive length type; the inner radius is optional and
    // skipped when null. StartParam and EndParam likewise share a local below.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcPositiveLengthMeasure radius = aIfcSweptDiskSolid.getRadius();
    if (radius != null) {
      radius.accept(this);
    }
    radius = aIfcSweptDiskSolid.getInnerRadius();
    if (radius != null) {
      radius.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcParameterValue startParam = aIfcSweptDiskSolid.getStartParam();
    if (startParam != null) {
      startParam.accept(this);
    }
    startParam = aIfcSweptDiskSolid.getEndParam();
    if (startParam != null) {
      startParam.accept(this);
    }
  }

  @Override
  public void visitIfcSweptDiskSolidPolygonal(TLinIfcSweptDiskSolidPolygonal aIfcSweptDiskSolidPolygonal) {
    // Polygonal swept disks reuse the full disk traversal, so directrix, radii and parameters are
    // visited before the fillet radius.
    visitIfcSweptDiskSolid(aIfcSweptDiskSolidPolygonal);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcNonNegativeLengthMeasure fillRadius = aIfcSweptDiskSolidPolygonal.getFilletRadius();
    if (fillRadius != null) {
      fillRadius.accept(this);
    }
  }

  @Override
  public void visitIfcSweptSurface(ALinIfcSweptSurface aIfcSweptSurface) {
    visitIfcSurface(aIfcSweptSurface);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcProfileDef sweptCurve = aIfcSweptSurface.getSweptCurve();
    if (sweptCurve != null) {
      sweptCurve.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcAxis2Placement3D position = aIfcSweptSurface.getPosition();
    if (position != null) {
      position.accept(this);
    }
  }

  @Override
  public void visitIfcSwitchingDevice(TLinIfcSwitchingDevice aIfcSwitchingDevice) {
    visitIfcFlowController(aIfcSwitchingDevice);
  }

  @Override
  public void visitIfcSwitchingDeviceType(TLinIfcSwitchingDeviceType aIfcSwitchingDeviceType) {
    visitIfcFlowControllerType(aIfcSwitchingDeviceType);
  }

  @Override
  public void visitIfcSwitchingDeviceTypeEnum(ELinIfcSwitchingDeviceTypeEnum aELinIfcSwitchingDeviceTypeEnum) {
  }

  @Override
  public void visitIfcSystem(TLinIfcSystem aIfcSystem) {
    visitIfcGroup(aIfcSystem);
  }

  @Override
  public void visitIfcSystemFurnitureElement(TLinIfcSystemFurnitureElement aIfcSystemFurnitureElement) {
    visitIfcFurnishingElement(aIfcSystemFurnitureElement);
  }

  @Override
  public void visitIfcSystemFurnitureElementType(TLinIfcSystemFurnitureElementType aIfcSystemFurnitureElementType) {
    visitIfcFurnishingElementType(aIfcSystemFurnitureElementType);
  }

  @Override
  public void visitIfcSystemFurnitureElementTypeEnum(ELinIfcSystemFurnitureElementTypeEnum aELinIfcSystemFurnitureElementTypeEnum) {
  }

  /**
   * Tables have no supertype visit call, so nothing inherited is walked; only name, rows and
   * columns are. Rows are all visited before any column.
   */
  @Override
  public void visitIfcTable(TLinIfcTable aIfcTable) {
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel name = aIfcTable.getName();
    if (name != null) {
      name.accept(this);
    }
    java.util.List rows = aIfcTable.getRows();
    if (rows != null) {
      for (java.util.Iterator it = rows.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableRow curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableRow) it.next();
        curValue.accept(this);
      }
    }
    java.util.List columns = aIfcTable.getColumns();
    if (columns != null) {
      for (java.util.Iterator it = columns.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableColumn curValue = (com.luciad.internal.format.ifc.ifc4x3.TLinIfcTableColumn) it.next();
        curValue.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTableColumn(TLinIfcTableColumn aIfcTableColumn) {
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcIdentifier identifier = aIfcTableColumn.getIdentifier();
    if (identifier != null) {
      identifier.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel name = aIfcTableColumn.getName();
    if (name != null) {
      name.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcText description = aIfcTableColumn.getDescription();
    if (description != null) {
      description.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.ILinIfcUnit unit = aIfcTableColumn.getUnit();
    if (unit != null) {
      unit.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcReference referencePath = aIfcTableColumn.getReferencePath();
    if (referencePath != null) {
      referencePath.accept(this);
    }
  }

  @Override
  public void visitIfcTableRow(TLinIfcTableRow aIfcTableRow) {
    // Row cells are heterogeneous values visited through the value interface in column order; a
    // null cell in the list would throw NullPointerException.
    java.util.List rowCells = aIfcTableRow.getRowCells();
    if (rowCells != null) {
      for (java.util.Iterator it = rowCells.iterator(); it.hasNext();) {
        com.luciad.internal.format.ifc.ifc4x3.ILinIfcValue curValue = (com.luciad.internal.format.ifc.ifc4x3.ILinIfcValue) it.next();
        curValue.accept(this);
      }
    }
    TLinIfcBoolean isHeading = aIfcTableRow.getIsHeading();
    if (isHeading != null) {
      isHeading.accept(this);
    }
  }

  @Override
  public void visitIfcTank(TLinIfcTank aIfcTank) {
    visitIfcFlowStorageDevice(aIfcTank);
  }

  @Override
  public void visitIfcTankType(TLinIfcTankType aIfcTankType) {
    visitIfcFlowStorageDeviceType(aIfcTankType);
  }

  @Override
  public void visitIfcTankTypeEnum(ELinIfcTankTypeEnum aELinIfcTankTypeEnum) {
  }

  /**
   * Status and WorkMethod share the label local; status is visited first, then work method,
   * milestone flag, priority and task time.
   */
  @Override
  public void visitIfcTask(TLinIfcTask aIfcTask) {
    visitIfcProcess(aIfcTask);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel status = aIfcTask.getStatus();
    if (status != null) {
      status.accept(this);
    }
    status = aIfcTask.getWorkMethod();
    if (status != null) {
      status.accept(this);
    }
    TLinIfcBoolean isMilestone = aIfcTask.getIsMilestone();
    if (isMilestone != null) {
      isMilestone.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcInteger priority = aIfcTask.getPriority();
    if (priority != null) {
      priority.accept(this);
    }
    // The nested task time is visited inside the task's walk, so a visitor overriding
    // visitIfcTaskTime is also reached from here, including for the recurring subtype.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcTaskTime taskTime = aIfcTask.getTaskTime();
    if (taskTime != null) {
      taskTime.accept(this);
    }
  }

  @Override
  public void visitIfcTaskDurationEnum(ELinIfcTaskDurationEnum aELinIfcTaskDurationEnum) {
  }

  /**
   * Date-time and duration attributes reuse two locals across many getters. The visiting order is
   * fixed: schedule duration, schedule start and finish, early, late, free and total float,
   * critical flag, status time, actual duration, actual start and finish, remaining time,
   * completion. A visitor that gathers these positionally depends on this sequence.
   */
  @Override
  public void visitIfcTaskTime(TLinIfcTaskTime aIfcTaskTime) {
    visitIfcSchedulingTime(aIfcTaskTime);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDuration scheduleDuration = aIfcTaskTime.getScheduleDuration();
    if (scheduleDuration != null) {
      scheduleDuration.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDateTime scheduleStart = aIfcTaskTime.getScheduleStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getScheduleFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getEarlyStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getEarlyFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getLateStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getLateFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcDuration freeFloat = aIfcTaskTime.getFreeFloat();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    freeFloat = aIfcTaskTime.getTotalFloat();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    TLinIfcBoolean isCritical = aIfcTaskTime.getIsCritical();
    if (isCritical != null) {
      isCritical.accept(this);
    }
    // StatusTime comes after IsCritical and before ActualDuration, even though it shares the
    // date-time local with the schedule fields above.
    scheduleStart = aIfcTaskTime.getStatusTime();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    freeFloat = aIfcTaskTime.getActualDuration();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    scheduleStart = aIfcTaskTime.getActualStart();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    scheduleStart = aIfcTaskTime.getActualFinish();
    if (scheduleStart != null) {
      scheduleStart.accept(this);
    }
    freeFloat = aIfcTaskTime.getRemainingTime();
    if (freeFloat != null) {
      freeFloat.accept(this);
    }
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcPositiveRatioMeasure completion = aIfcTaskTime.getCompletion();
    if (completion != null) {
      completion.accept(this);
    }
  }

  @Override
  public void visitIfcTaskTimeRecurring(TLinIfcTaskTimeRecurring aIfcTaskTimeRecurring) {
    // The recurring variant visits every plain task time attribute first, then the recurrence
    // pattern.
    visitIfcTaskTime(aIfcTaskTimeRecurring);
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcRecurrencePattern recurrence = aIfcTaskTimeRecurring.getRecurrence();
    if (recurrence != null) {
      recurrence.accept(this);
    }
  }

  @Override
  public void visitIfcTaskType(TLinIfcTaskType aIfcTaskType) {
    visitIfcTypeProcess(aIfcTaskType);
    // Task types visit only their own work method after the type-process walk; unlike tasks, they
    // have no status, priority or time attributes here.
    com.luciad.internal.format.ifc.ifc4x3.TLinIfcLabel workMethod = aIfcTaskType.getWorkMethod();
    if (workMethod != null) {
      workMethod.accept(this);
    }
  }

  @Override
  public void visitIfcTaskTypeEnum(ELinIfcTaskTypeEnum aELinIfcTaskTypeEnum) {
  }

  /**
   * Visits the entity as an address first, so inherited attributes reach the visitor before the
   * telecom-specific ones. A null list is skipped. Each element must be a TLinIfcLabel, or the
   * cast fails.
   */
  @Override
  public void visitIfcTelecomAddress(TLinIfcTelecomAddress aIfcTelecomAddress) {
    visitIfcAddress(aIfcTelecomAddress);

    List ifcTelecomAddress_TelephoneNumbers = aIfcTelecomAddress.getTelephoneNumbers();
    if (ifcTelecomAddress_TelephoneNumbers != null) {
      for (Iterator i = ifcTelecomAddress_TelephoneNumbers.iterator(); i.hasNext(); ) {
        TLinIfcLabel one = (TLinIfcLabel) i.next();
        one.accept(this);
      }
    }
    List ifcTelecomAddress_FacsimileNumbers = aIfcTelecomAddress.getFacsimileNumbers();
    if (ifcTelecomAddress_FacsimileNumbers != null) {
      for (Iterator i = ifcTelecomAddress_FacsimileNumbers.iterator(); i.hasNext(); ) {
        TLinIfcLabel one = (TLinIfcLabel) i.next();
        one.accept(this);
      }
    }
    TLinIfcLabel ifcTelecomAddress_PagerNumber = aIfcTelecomAddress.getPagerNumber();
    if (ifcTelecomAddress_PagerNumber != null) {
      ifcTelecomAddress_PagerNumber.accept(this);
    }
    // Mail addresses are visited after the pager number, so a visitor that records order sees them
    // in declaration order, not grouped by type.
    List ifcTelecomAddress_ElectronicMailAddresses = aIfcTelecomAddress.getElectronicMailAddresses();
    if (ifcTelecomAddress_ElectronicMailAddresses != null) {
      for (Iterator i = ifcTelecomAddress_ElectronicMailAddresses.iterator(); i.hasNext(); ) {
        TLinIfcLabel one = (TLinIfcLabel) i.next();
        one.accept(this);
      }
    }
    TLinIfcURIReference ifcTelecomAddress_WWWHomePageURL = aIfcTelecomAddress.getWWWHomePageURL();
    if (ifcTelecomAddress_WWWHomePageURL != null) {
      ifcTelecomAddress_WWWHomePageURL.accept(this);
    }
    // Messaging IDs hold URI references, not labels. Casting them to TLinIfcLabel like the lists
    // above would fail.
    List ifcTelecomAddress_MessagingIDs = aIfcTelecomAddress.getMessagingIDs();
    if (ifcTelecomAddress_MessagingIDs != null) {
      for (Iterator i = ifcTelecomAddress_MessagingIDs.iterator(); i.hasNext(); ) {
        TLinIfcURIReference one = (TLinIfcURIReference) i.next();
        one.accept(this);
      }
    }
  }

  /**
   * Measure, enum and select callbacks have no attributes to traverse. Subclasses override them to
   * read the value.
   */
  @Override
  public void visitIfcTemperatureGradientMeasure(TLinIfcTemperatureGradientMeasure aIfcTemperatureGradientMeasure) {
  }

  @Override
  public void visitIfcTemperatureRateOfChangeMeasure(TLinIfcTemperatureRateOfChangeMeasure aIfcTemperatureRateOfChangeMeasure) {
  }

  /**
   * Every visit method first delegates to its supertype's visit method. For a tendon the
   * reinforcing-element attributes are visited, then the seven tendon values in this fixed order.
   */
  @Override
  public void visitIfcTendon(TLinIfcTendon aIfcTendon) {
    visitIfcReinforcingElement(aIfcTendon);

    TLinIfcPositiveLengthMeasure ifcTendon_NominalDiameter = aIfcTendon.getNominalDiameter();
    if (ifcTendon_NominalDiameter != null) {
      ifcTendon_NominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure ifcTendon_CrossSectionArea = aIfcTendon.getCrossSectionArea();
    if (ifcTendon_CrossSectionArea != null) {
      ifcTendon_CrossSectionArea.accept(this);
    }
    TLinIfcForceMeasure ifcTendon_TensionForce = aIfcTendon.getTensionForce();
    if (ifcTendon_TensionForce != null) {
      ifcTendon_TensionForce.accept(this);
    }
    TLinIfcPressureMeasure ifcTendon_PreStress = aIfcTendon.getPreStress();
    if (ifcTendon_PreStress != null) {
      ifcTendon_PreStress.accept(this);
    }
    TLinIfcNormalisedRatioMeasure ifcTendon_FrictionCoefficient = aIfcTendon.getFrictionCoefficient();
    if (ifcTendon_FrictionCoefficient != null) {
      ifcTendon_FrictionCoefficient.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTendon_AnchorageSlip = aIfcTendon.getAnchorageSlip();
    if (ifcTendon_AnchorageSlip != null) {
      ifcTendon_AnchorageSlip.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTendon_MinCurvatureRadius = aIfcTendon.getMinCurvatureRadius();
    if (ifcTendon_MinCurvatureRadius != null) {
      ifcTendon_MinCurvatureRadius.accept(this);
    }
  }

  /**
   * This type adds no attributes of its own, so the supertype call is the whole traversal.
   */
  @Override
  public void visitIfcTendonAnchor(TLinIfcTendonAnchor aIfcTendonAnchor) {
    visitIfcReinforcingElement(aIfcTendonAnchor);

  }

  @Override
  public void visitIfcTendonAnchorType(TLinIfcTendonAnchorType aIfcTendonAnchorType) {
    visitIfcReinforcingElementType(aIfcTendonAnchorType);

  }

  @Override
  public void visitIfcTendonAnchorTypeEnum(ELinIfcTendonAnchorTypeEnum aIfcTendonAnchorTypeEnum) {
  }

  @Override
  public void visitIfcTendonConduit(TLinIfcTendonConduit aIfcTendonConduit) {
    visitIfcReinforcingElement(aIfcTendonConduit);

  }

  @Override
  public void visitIfcTendonConduitType(TLinIfcTendonConduitType aIfcTendonConduitType) {
    visitIfcReinforcingElementType(aIfcTendonConduitType);

  }

  @Override
  public void visitIfcTendonConduitTypeEnum(ELinIfcTendonConduitTypeEnum aIfcTendonConduitTypeEnum) {
  }

  @Override
  public void visitIfcTendonType(TLinIfcTendonType aIfcTendonType) {
    visitIfcReinforcingElementType(aIfcTendonType);

    TLinIfcPositiveLengthMeasure ifcTendonType_NominalDiameter = aIfcTendonType.getNominalDiameter();
    if (ifcTendonType_NominalDiameter != null) {
      ifcTendonType_NominalDiameter.accept(this);
    }
    TLinIfcAreaMeasure ifcTendonType_CrossSectionArea = aIfcTendonType.getCrossSectionArea();
    if (ifcTendonType_CrossSectionArea != null) {
      ifcTendonType_CrossSectionArea.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTendonType_SheathDiameter = aIfcTendonType.getSheathDiameter();
    if (ifcTendonType_SheathDiameter != null) {
      ifcTendonType_SheathDiameter.accept(this);
    }
  }

  @Override
  public void visitIfcTendonTypeEnum(ELinIfcTendonTypeEnum aIfcTendonTypeEnum) {
  }

  /**
   * Abstract supertypes get their own visit method so concrete subtypes can chain through them.
   * For a triangulated face set the chain runs through tessellated face set, then tessellated
   * item, then geometric representation item, before any own attribute.
   */
  @Override
  public void visitIfcTessellatedFaceSet(ALinIfcTessellatedFaceSet aIfcTessellatedFaceSet) {
    visitIfcTessellatedItem(aIfcTessellatedFaceSet);

    TLinIfcCartesianPointList3D ifcTessellatedFaceSet_Coordinates = aIfcTessellatedFaceSet.getCoordinates();
    if (ifcTessellatedFaceSet_Coordinates != null) {
      ifcTessellatedFaceSet_Coordinates.accept(this);
    }
  }

  @Override
  public void visitIfcTessellatedItem(ALinIfcTessellatedItem aIfcTessellatedItem) {
    visitIfcGeometricRepresentationItem(aIfcTessellatedItem);

  }

  @Override
  public void visitIfcText(TLinIfcText aIfcText) {
  }

  @Override
  public void visitIfcTextAlignment(TLinIfcTextAlignment aIfcTextAlignment) {
  }

  @Override
  public void visitIfcTextDecoration(TLinIfcTextDecoration aIfcTextDecoration) {
  }

  @Override
  public void visitIfcTextFontName(TLinIfcTextFontName aIfcTextFontName) {
  }

  /**
   * A select value reaches the visitor through its own accept call. This callback therefore
   * receives nothing more to traverse here.
   */
  @Override
  public void visitIfcTextFontSelect(ILinIfcTextFontSelect aIfcTextFontSelect) {
  }

  @Override
  public void visitIfcTextLiteral(TLinIfcTextLiteral aIfcTextLiteral) {
    visitIfcGeometricRepresentationItem(aIfcTextLiteral);

    TLinIfcPresentableText ifcTextLiteral_Literal = aIfcTextLiteral.getLiteral();
    if (ifcTextLiteral_Literal != null) {
      ifcTextLiteral_Literal.accept(this);
    }
    ILinIfcAxis2Placement ifcTextLiteral_Placement = aIfcTextLiteral.getPlacement();
    if (ifcTextLiteral_Placement != null) {
      ifcTextLiteral_Placement.accept(this);
    }
  }

  @Override
  public void visitIfcTextLiteralWithExtent(TLinIfcTextLiteralWithExtent aIfcTextLiteralWithExtent) {
    // Chains to the plain text literal first, so Literal and Placement are visited before Extent
    // and BoxAlignment.
    visitIfcTextLiteral(aIfcTextLiteralWithExtent);

    TLinIfcPlanarExtent ifcTextLiteralWithExtent_Extent = aIfcTextLiteralWithExtent.getExtent();
    if (ifcTextLiteralWithExtent_Extent != null) {
      ifcTextLiteralWithExtent_Extent.accept(this);
    }
    TLinIfcBoxAlignment ifcTextLiteralWithExtent_BoxAlignment = aIfcTextLiteralWithExtent.getBoxAlignment();
    if (ifcTextLiteralWithExtent_BoxAlignment != null) {
      ifcTextLiteralWithExtent_BoxAlignment.accept(this);
    }
  }

  @Override
  public void visitIfcTextPath(ELinIfcTextPath aIfcTextPath) {
  }

  @Override
  public void visitIfcTextStyle(TLinIfcTextStyle aIfcTextStyle) {
    visitIfcPresentationStyle(aIfcTextStyle);

    TLinIfcTextStyleForDefinedFont ifcTextStyle_TextCharacterAppearance = aIfcTextStyle.getTextCharacterAppearance();
    if (ifcTextStyle_TextCharacterAppearance != null) {
      ifcTextStyle_TextCharacterAppearance.accept(this);
    }
    TLinIfcTextStyleTextModel ifcTextStyle_TextStyle = aIfcTextStyle.getTextStyle();
    if (ifcTextStyle_TextStyle != null) {
      ifcTextStyle_TextStyle.accept(this);
    }
    // The font style is typed as a select. Its accept picks the callback for whatever concrete
    // type it holds.
    ILinIfcTextFontSelect ifcTextStyle_TextFontStyle = aIfcTextStyle.getTextFontStyle();
    if (ifcTextStyle_TextFontStyle != null) {
      ifcTextStyle_TextFontStyle.accept(this);
    }
    TLinIfcBoolean ifcTextStyle_ModelOrDraughting = aIfcTextStyle.getModelOrDraughting();
    if (ifcTextStyle_ModelOrDraughting != null) {
      ifcTextStyle_ModelOrDraughting.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleFontModel(TLinIfcTextStyleFontModel aIfcTextStyleFontModel) {
    visitIfcPreDefinedTextFont(aIfcTextStyleFontModel);

    // Each font family entry must be a TLinIfcTextFontName. An empty list visits nothing.
    List ifcTextStyleFontModel_FontFamily = aIfcTextStyleFontModel.getFontFamily();
    if (ifcTextStyleFontModel_FontFamily != null) {
      for (Iterator i = ifcTextStyleFontModel_FontFamily.iterator(); i.hasNext(); ) {
        TLinIfcTextFontName one = (TLinIfcTextFontName) i.next();
        one.accept(this);
      }
    }
    TLinIfcFontStyle ifcTextStyleFontModel_FontStyle = aIfcTextStyleFontModel.getFontStyle();
    if (ifcTextStyleFontModel_FontStyle != null) {
      ifcTextStyleFontModel_FontStyle.accept(this);
    }
    TLinIfcFontVariant ifcTextStyleFontModel_FontVariant = aIfcTextStyleFontModel.getFontVariant();
    if (ifcTextStyleFontModel_FontVariant != null) {
      ifcTextStyleFontModel_FontVariant.accept(this);
    }
    TLinIfcFontWeight ifcTextStyleFontModel_FontWeight = aIfcTextStyleFontModel.getFontWeight();
    if (ifcTextStyleFontModel_FontWeight != null) {
      ifcTextStyleFontModel_FontWeight.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleFontModel_FontSize = aIfcTextStyleFontModel.getFontSize();
    if (ifcTextStyleFontModel_FontSize != null) {
      ifcTextStyleFontModel_FontSize.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleForDefinedFont(TLinIfcTextStyleForDefinedFont aIfcTextStyleForDefinedFont) {
    visitIfcPresentationItem(aIfcTextStyleForDefinedFont);

    ILinIfcColour ifcTextStyleForDefinedFont_Colour = aIfcTextStyleForDefinedFont.getColour();
    if (ifcTextStyleForDefinedFont_Colour != null) {
      ifcTextStyleForDefinedFont_Colour.accept(this);
    }
    ILinIfcColour ifcTextStyleForDefinedFont_BackgroundColour = aIfcTextStyleForDefinedFont.getBackgroundColour();
    if (ifcTextStyleForDefinedFont_BackgroundColour != null) {
      ifcTextStyleForDefinedFont_BackgroundColour.accept(this);
    }
  }

  @Override
  public void visitIfcTextStyleTextModel(TLinIfcTextStyleTextModel aIfcTextStyleTextModel) {
    visitIfcPresentationItem(aIfcTextStyleTextModel);

    ILinIfcSizeSelect ifcTextStyleTextModel_TextIndent = aIfcTextStyleTextModel.getTextIndent();
    if (ifcTextStyleTextModel_TextIndent != null) {
      ifcTextStyleTextModel_TextIndent.accept(this);
    }
    TLinIfcTextAlignment ifcTextStyleTextModel_TextAlign = aIfcTextStyleTextModel.getTextAlign();
    if (ifcTextStyleTextModel_TextAlign != null) {
      ifcTextStyleTextModel_TextAlign.accept(this);
    }
    TLinIfcTextDecoration ifcTextStyleTextModel_TextDecoration = aIfcTextStyleTextModel.getTextDecoration();
    if (ifcTextStyleTextModel_TextDecoration != null) {
      ifcTextStyleTextModel_TextDecoration.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleTextModel_LetterSpacing = aIfcTextStyleTextModel.getLetterSpacing();
    if (ifcTextStyleTextModel_LetterSpacing != null) {
      ifcTextStyleTextModel_LetterSpacing.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleTextModel_WordSpacing = aIfcTextStyleTextModel.getWordSpacing();
    if (ifcTextStyleTextModel_WordSpacing != null) {
      ifcTextStyleTextModel_WordSpacing.accept(this);
    }
    TLinIfcTextTransformation ifcTextStyleTextModel_TextTransform = aIfcTextStyleTextModel.getTextTransform();
    if (ifcTextStyleTextModel_TextTransform != null) {
      ifcTextStyleTextModel_TextTransform.accept(this);
    }
    ILinIfcSizeSelect ifcTextStyleTextModel_LineHeight = aIfcTextStyleTextModel.getLineHeight();
    if (ifcTextStyleTextModel_LineHeight != null) {
      ifcTextStyleTextModel_LineHeight.accept(this);
    }
  }

  @Override
  public void visitIfcTextTransformation(TLinIfcTextTransformation aIfcTextTransformation) {
  }

  /**
   * Surface textures in Maps are visited after the presentation-item supertype. Every element must
   * be an ALinIfcSurfaceTexture.
   */
  @Override
  public void visitIfcTextureCoordinate(ALinIfcTextureCoordinate aIfcTextureCoordinate) {
    visitIfcPresentationItem(aIfcTextureCoordinate);

    List ifcTextureCoordinate_Maps = aIfcTextureCoordinate.getMaps();
    if (ifcTextureCoordinate_Maps != null) {
      for (Iterator i = ifcTextureCoordinate_Maps.iterator(); i.hasNext(); ) {
        ALinIfcSurfaceTexture one = (ALinIfcSurfaceTexture) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTextureCoordinateGenerator(TLinIfcTextureCoordinateGenerator aIfcTextureCoordinateGenerator) {
    visitIfcTextureCoordinate(aIfcTextureCoordinateGenerator);

    TLinIfcLabel ifcTextureCoordinateGenerator_Mode = aIfcTextureCoordinateGenerator.getMode();
    if (ifcTextureCoordinateGenerator_Mode != null) {
      ifcTextureCoordinateGenerator_Mode.accept(this);
    }
    List ifcTextureCoordinateGenerator_Parameter = aIfcTextureCoordinateGenerator.getParameter();
    if (ifcTextureCoordinateGenerator_Parameter != null) {
      for (Iterator i = ifcTextureCoordinateGenerator_Parameter.iterator(); i.hasNext(); ) {
        TLinIfcReal one = (TLinIfcReal) i.next();
        one.accept(this);
      }
    }
  }

  /**
   * This method has no supertype call, so only its two own attributes are traversed.
   */
  @Override
  public void visitIfcTextureCoordinateIndices(TLinIfcTextureCoordinateIndices aIfcTextureCoordinateIndices) {
    List ifcTextureCoordinateIndices_TexCoordIndex = aIfcTextureCoordinateIndices.getTexCoordIndex();
    if (ifcTextureCoordinateIndices_TexCoordIndex != null) {
      for (Iterator i = ifcTextureCoordinateIndices_TexCoordIndex.iterator(); i.hasNext(); ) {
        TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) i.next();
        one.accept(this);
      }
    }
    // The face referenced here is visited after all index values. A visitor that also follows
    // faces elsewhere may therefore meet the same face more than once.
    TLinIfcIndexedPolygonalFace ifcTextureCoordinateIndices_TexCoordsOf = aIfcTextureCoordinateIndices.getTexCoordsOf();
    if (ifcTextureCoordinateIndices_TexCoordsOf != null) {
      ifcTextureCoordinateIndices_TexCoordsOf.accept(this);
    }
  }

  /**
   * Chains to the plain indices first, so the outer TexCoordIndex and TexCoordsOf are visited
   * before the inner loops.
   */
  @Override
  public void visitIfcTextureCoordinateIndicesWithVoids(TLinIfcTextureCoordinateIndicesWithVoids aIfcTextureCoordinateIndicesWithVoids) {
    visitIfcTextureCoordinateIndices(aIfcTextureCoordinateIndicesWithVoids);

    List ifcTextureCoordinateIndicesWithVoids_InnerTexCoordIndices = aIfcTextureCoordinateIndicesWithVoids.getInnerTexCoordIndices();
    if (ifcTextureCoordinateIndicesWithVoids_InnerTexCoordIndices != null) {
      for (Iterator i = ifcTextureCoordinateIndicesWithVoids_InnerTexCoordIndices.iterator(); i.hasNext(); ) {
        // Each outer element is itself a List of positive integers, one list per inner loop. Each
        // element is cast to List, and the integers are visited in row order.
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) j.next();
          one.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcTextureMap(TLinIfcTextureMap aIfcTextureMap) {
    visitIfcTextureCoordinate(aIfcTextureMap);

    // Vertices are visited before the face they are mapped to.
    List ifcTextureMap_Vertices = aIfcTextureMap.getVertices();
    if (ifcTextureMap_Vertices != null) {
      for (Iterator i = ifcTextureMap_Vertices.iterator(); i.hasNext(); ) {
        TLinIfcTextureVertex one = (TLinIfcTextureVertex) i.next();
        one.accept(this);
      }
    }
    TLinIfcFace ifcTextureMap_MappedTo = aIfcTextureMap.getMappedTo();
    if (ifcTextureMap_MappedTo != null) {
      ifcTextureMap_MappedTo.accept(this);
    }
  }

  @Override
  public void visitIfcTextureVertex(TLinIfcTextureVertex aIfcTextureVertex) {
    visitIfcPresentationItem(aIfcTextureVertex);

    List ifcTextureVertex_Coordinates = aIfcTextureVertex.getCoordinates();
    if (ifcTextureVertex_Coordinates != null) {
      for (Iterator i = ifcTextureVertex_Coordinates.iterator(); i.hasNext(); ) {
        TLinIfcParameterValue one = (TLinIfcParameterValue) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTextureVertexList(TLinIfcTextureVertexList aIfcTextureVertexList) {
    visitIfcPresentationItem(aIfcTextureVertexList);

    // A list of lists: each row is one texture coordinate tuple. For example [[0,0],[1,0]] yields
    // four parameter-value callbacks in the order 0,0,1,0.
    List ifcTextureVertexList_TexCoordsList = aIfcTextureVertexList.getTexCoordsList();
    if (ifcTextureVertexList_TexCoordsList != null) {
      for (Iterator i = ifcTextureVertexList_TexCoordsList.iterator(); i.hasNext(); ) {
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcParameterValue one = (TLinIfcParameterValue) j.next();
          one.accept(this);
        }
      }
    }
  }

  @Override
  public void visitIfcThermalAdmittanceMeasure(TLinIfcThermalAdmittanceMeasure aIfcThermalAdmittanceMeasure) {
  }

  @Override
  public void visitIfcThermalConductivityMeasure(TLinIfcThermalConductivityMeasure aIfcThermalConductivityMeasure) {
  }

  @Override
  public void visitIfcThermalExpansionCoefficientMeasure(TLinIfcThermalExpansionCoefficientMeasure aIfcThermalExpansionCoefficientMeasure) {
  }

  @Override
  public void visitIfcThermalResistanceMeasure(TLinIfcThermalResistanceMeasure aIfcThermalResistanceMeasure) {
  }

  @Override
  public void visitIfcThermalTransmittanceMeasure(TLinIfcThermalTransmittanceMeasure aIfcThermalTransmittanceMeasure) {
  }

  @Override
  public void visitIfcThermodynamicTemperatureMeasure(TLinIfcThermodynamicTemperatureMeasure aIfcThermodynamicTemperatureMeasure) {
  }

  @Override
  public void visitIfcThirdOrderPolynomialSpiral(TLinIfcThirdOrderPolynomialSpiral aIfcThirdOrderPolynomialSpiral) {
    visitIfcSpiral(aIfcThirdOrderPolynomialSpiral);

    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_CubicTerm = aIfcThirdOrderPolynomialSpiral.getCubicTerm();
    if (ifcThirdOrderPolynomialSpiral_CubicTerm != null) {
      ifcThirdOrderPolynomialSpiral_CubicTerm.accept(this);
    }
    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_QuadraticTerm = aIfcThirdOrderPolynomialSpiral.getQuadraticTerm();
    if (ifcThirdOrderPolynomialSpiral_QuadraticTerm != null) {
      ifcThirdOrderPolynomialSpiral_QuadraticTerm.accept(this);
    }
    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_LinearTerm = aIfcThirdOrderPolynomialSpiral.getLinearTerm();
    if (ifcThirdOrderPolynomialSpiral_LinearTerm != null) {
      ifcThirdOrderPolynomialSpiral_LinearTerm.accept(this);
    }
    TLinIfcLengthMeasure ifcThirdOrderPolynomialSpiral_ConstantTerm = aIfcThirdOrderPolynomialSpiral.getConstantTerm();
    if (ifcThirdOrderPolynomialSpiral_ConstantTerm != null) {
      ifcThirdOrderPolynomialSpiral_ConstantTerm.accept(this);
    }
  }

  @Override
  public void visitIfcTime(TLinIfcTime aIfcTime) {
  }

  @Override
  public void visitIfcTimeMeasure(TLinIfcTimeMeasure aIfcTimeMeasure) {
  }

  @Override
  public void visitIfcTimeOrRatioSelect(ILinIfcTimeOrRatioSelect aIfcTimeOrRatioSelect) {
  }

  /**
   * This method has no supertype call. Start time is always visited before end time when both are
   * set.
   */
  @Override
  public void visitIfcTimePeriod(TLinIfcTimePeriod aIfcTimePeriod) {
    TLinIfcTime ifcTimePeriod_StartTime = aIfcTimePeriod.getStartTime();
    if (ifcTimePeriod_StartTime != null) {
      ifcTimePeriod_StartTime.accept(this);
    }
    TLinIfcTime ifcTimePeriod_EndTime = aIfcTimePeriod.getEndTime();
    if (ifcTimePeriod_EndTime != null) {
      ifcTimePeriod_EndTime.accept(this);
    }
  }

  /**
   * This method has no supertype call. Name, description, start, end, origin and unit are visited
   * in that order, each only when non-null.
   */
  @Override
  public void visitIfcTimeSeries(ALinIfcTimeSeries aIfcTimeSeries) {
    TLinIfcLabel ifcTimeSeries_Name = aIfcTimeSeries.getName();
    if (ifcTimeSeries_Name != null) {
      ifcTimeSeries_Name.accept(this);
    }
    TLinIfcText ifcTimeSeries_Description = aIfcTimeSeries.getDescription();
    if (ifcTimeSeries_Description != null) {
      ifcTimeSeries_Description.accept(this);
    }
    TLinIfcDateTime ifcTimeSeries_StartTime = aIfcTimeSeries.getStartTime();
    if (ifcTimeSeries_StartTime != null) {
      ifcTimeSeries_StartTime.accept(this);
    }
    TLinIfcDateTime ifcTimeSeries_EndTime = aIfcTimeSeries.getEndTime();
    if (ifcTimeSeries_EndTime != null) {
      ifcTimeSeries_EndTime.accept(this);
    }
    TLinIfcLabel ifcTimeSeries_UserDefinedDataOrigin = aIfcTimeSeries.getUserDefinedDataOrigin();
    if (ifcTimeSeries_UserDefinedDataOrigin != null) {
      ifcTimeSeries_UserDefinedDataOrigin.accept(this);
    }
    ILinIfcUnit ifcTimeSeries_Unit = aIfcTimeSeries.getUnit();
    if (ifcTimeSeries_Unit != null) {
      ifcTimeSeries_Unit.accept(this);
    }
  }

  @Override
  public void visitIfcTimeSeriesDataTypeEnum(ELinIfcTimeSeriesDataTypeEnum aIfcTimeSeriesDataTypeEnum) {
  }

  @Override
  public void visitIfcTimeSeriesValue(TLinIfcTimeSeriesValue aIfcTimeSeriesValue) {
    // Elements are typed only as ILinIfcValue. Each element's accept picks the concrete callback.
    List ifcTimeSeriesValue_ListValues = aIfcTimeSeriesValue.getListValues();
    if (ifcTimeSeriesValue_ListValues != null) {
      for (Iterator i = ifcTimeSeriesValue_ListValues.iterator(); i.hasNext(); ) {
        ILinIfcValue one = (ILinIfcValue) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTimeStamp(TLinIfcTimeStamp aIfcTimeStamp) {
  }

  @Override
  public void visitIfcTopologicalRepresentationItem(ALinIfcTopologicalRepresentationItem aIfcTopologicalRepresentationItem) {
    visitIfcRepresentationItem(aIfcTopologicalRepresentationItem);

  }

  @Override
  public void visitIfcTopologyRepresentation(TLinIfcTopologyRepresentation aIfcTopologyRepresentation) {
    visitIfcShapeModel(aIfcTopologyRepresentation);

  }

  @Override
  public void visitIfcToroidalSurface(TLinIfcToroidalSurface aIfcToroidalSurface) {
    visitIfcElementarySurface(aIfcToroidalSurface);

    TLinIfcPositiveLengthMeasure ifcToroidalSurface_MajorRadius = aIfcToroidalSurface.getMajorRadius();
    if (ifcToroidalSurface_MajorRadius != null) {
      ifcToroidalSurface_MajorRadius.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcToroidalSurface_MinorRadius = aIfcToroidalSurface.getMinorRadius();
    if (ifcToroidalSurface_MinorRadius != null) {
      ifcToroidalSurface_MinorRadius.accept(this);
    }
  }

  @Override
  public void visitIfcTorqueMeasure(TLinIfcTorqueMeasure aIfcTorqueMeasure) {
  }

  @Override
  public void visitIfcTrackElement(TLinIfcTrackElement aIfcTrackElement) {
    visitIfcBuiltElement(aIfcTrackElement);

  }

  @Override
  public void visitIfcTrackElementType(TLinIfcTrackElementType aIfcTrackElementType) {
    visitIfcBuiltElementType(aIfcTrackElementType);

  }

  @Override
  public void visitIfcTrackElementTypeEnum(ELinIfcTrackElementTypeEnum aIfcTrackElementTypeEnum) {
  }

  @Override
  public void visitIfcTransformer(TLinIfcTransformer aIfcTransformer) {
    visitIfcEnergyConversionDevice(aIfcTransformer);

  }

  @Override
  public void visitIfcTransformerType(TLinIfcTransformerType aIfcTransformerType) {
    visitIfcEnergyConversionDeviceType(aIfcTransformerType);

  }

  @Override
  public void visitIfcTransformerTypeEnum(ELinIfcTransformerTypeEnum aIfcTransformerTypeEnum) {
  }

  @Override
  public void visitIfcTransitionCode(ELinIfcTransitionCode aIfcTransitionCode) {
  }

  @Override
  public void visitIfcTranslationalStiffnessSelect(ILinIfcTranslationalStiffnessSelect aIfcTranslationalStiffnessSelect) {
  }

  @Override
  public void visitIfcTransportationDevice(ALinIfcTransportationDevice aIfcTransportationDevice) {
    visitIfcElement(aIfcTransportationDevice);

  }

  @Override
  public void visitIfcTransportationDeviceType(ALinIfcTransportationDeviceType aIfcTransportationDeviceType) {
    visitIfcElementType(aIfcTransportationDeviceType);

  }

  @Override
  public void visitIfcTransportElement(TLinIfcTransportElement aIfcTransportElement) {
    visitIfcTransportationDevice(aIfcTransportElement);

  }

  @Override
  public void visitIfcTransportElementType(TLinIfcTransportElementType aIfcTransportElementType) {
    visitIfcTransportationDeviceType(aIfcTransportElementType);

  }

  @Override
  public void visitIfcTransportElementTypeEnum(ELinIfcTransportElementTypeEnum aIfcTransportElementTypeEnum) {
  }

  @Override
  public void visitIfcTrapeziumProfileDef(TLinIfcTrapeziumProfileDef aIfcTrapeziumProfileDef) {
    visitIfcParameterizedProfileDef(aIfcTrapeziumProfileDef);

    TLinIfcPositiveLengthMeasure ifcTrapeziumProfileDef_BottomXDim = aIfcTrapeziumProfileDef.getBottomXDim();
    if (ifcTrapeziumProfileDef_BottomXDim != null) {
      ifcTrapeziumProfileDef_BottomXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTrapeziumProfileDef_TopXDim = aIfcTrapeziumProfileDef.getTopXDim();
    if (ifcTrapeziumProfileDef_TopXDim != null) {
      ifcTrapeziumProfileDef_TopXDim.accept(this);
    }
    TLinIfcPositiveLengthMeasure ifcTrapeziumProfileDef_YDim = aIfcTrapeziumProfileDef.getYDim();
    if (ifcTrapeziumProfileDef_YDim != null) {
      ifcTrapeziumProfileDef_YDim.accept(this);
    }
    TLinIfcLengthMeasure ifcTrapeziumProfileDef_TopXOffset = aIfcTrapeziumProfileDef.getTopXOffset();
    if (ifcTrapeziumProfileDef_TopXOffset != null) {
      ifcTrapeziumProfileDef_TopXOffset.accept(this);
    }
  }

  @Override
  public void visitIfcTriangulatedFaceSet(TLinIfcTriangulatedFaceSet aIfcTriangulatedFaceSet) {
    visitIfcTessellatedFaceSet(aIfcTriangulatedFaceSet);

    // Normals and CoordIndex are lists of rows. Each row is cast to List and its entries are
    // visited in order. The Closed flag sits between them in the callback sequence.
    List ifcTriangulatedFaceSet_Normals = aIfcTriangulatedFaceSet.getNormals();
    if (ifcTriangulatedFaceSet_Normals != null) {
      for (Iterator i = ifcTriangulatedFaceSet_Normals.iterator(); i.hasNext(); ) {
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcParameterValue one = (TLinIfcParameterValue) j.next();
          one.accept(this);
        }
      }
    }
    TLinIfcBoolean ifcTriangulatedFaceSet_Closed = aIfcTriangulatedFaceSet.getClosed();
    if (ifcTriangulatedFaceSet_Closed != null) {
      ifcTriangulatedFaceSet_Closed.accept(this);
    }
    List ifcTriangulatedFaceSet_CoordIndex = aIfcTriangulatedFaceSet.getCoordIndex();
    if (ifcTriangulatedFaceSet_CoordIndex != null) {
      for (Iterator i = ifcTriangulatedFaceSet_CoordIndex.iterator(); i.hasNext(); ) {
        for (Iterator j = ((List) i.next()).iterator(); j.hasNext(); ) {
          TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) j.next();
          one.accept(this);
        }
      }
    }
    // PnIndex is a flat list, unlike the nested lists above.
    List ifcTriangulatedFaceSet_PnIndex = aIfcTriangulatedFaceSet.getPnIndex();
    if (ifcTriangulatedFaceSet_PnIndex != null) {
      for (Iterator i = ifcTriangulatedFaceSet_PnIndex.iterator(); i.hasNext(); ) {
        TLinIfcPositiveInteger one = (TLinIfcPositiveInteger) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTriangulatedIrregularNetwork(TLinIfcTriangulatedIrregularNetwork aIfcTriangulatedIrregularNetwork) {
    // This runs the whole triangulated face set traversal, including its supertype chain, before
    // the Flags.
    visitIfcTriangulatedFaceSet(aIfcTriangulatedIrregularNetwork);

    List ifcTriangulatedIrregularNetwork_Flags = aIfcTriangulatedIrregularNetwork.getFlags();
    if (ifcTriangulatedIrregularNetwork_Flags != null) {
      for (Iterator i = ifcTriangulatedIrregularNetwork_Flags.iterator(); i.hasNext(); ) {
        TLinIfcInteger one = (TLinIfcInteger) i.next();
        one.accept(this);
      }
    }
  }

  @Override
  public void visitIfcTrimmedCurve(TLinIfcTrimmedCurve aIfcTrimmedCurve) {
    visitIfcBoundedCurve(aIfcTrimmedCurve);

    ALinIfcCurve ifcTrimmedCurve_BasisCurve = aIfcTrimmedCurve.getBasisCurve();
    if (ifcTrimmedCurve_BasisCurve != null) {
      ifcTrimmedCurve_BasisCurve.accept(this);
    }
    // Trim1 and Trim2 are Sets, so their elements are visited in the set's iteration order, not
    // any declared order.
    Set ifcTrimmedCurve_Trim1 = aIfcTrimmedCurve.getTrim1();
    if (ifcTrimmedCurve_Trim1 != null) {
      for (Iterator i = ifcTrimmedCurve_Trim1.iterator(); i.hasNext(); ) {
        ILinIfcTrimmingSelect one = (ILinIfcTrimmingSelect) i.next();
        one.accept(this);
      }
    }
    Set ifcTrimmedCurve_Trim2 = aIfcTrimmedCurve.getTrim2();
    if (ifcTrimmedCurve_Trim2 != null) {
      for (Iterator i = ifcTrimmedCurve_Trim2.iterator(); i.hasNext(); ) {
        ILinIfcTrimmingSelect one = (ILinIfcTrimmingSelect) i.next();
        one.accept(this);
      }
    }
    // The sense flag is visited last, after both trims.
    TLinIfcBoolean ifcTrimmedCurve_SenseAgreement = aIfcTrimmedCurve.getSenseAgreement();
    if (ifcTrimmedCurve_SenseAgreement != null) {
      ifcTrimmedCurve_SenseAgreement.accept(this);
    }
  }

  @Override
  public void visitIfcTrimmingPreference(ELinIfcTrimmingPreference aIfcTrimmingPreference) {
  }

  /**
   * The empty select callback means a trimming select reached directly adds nothing. Real values
   * are traversed through their own accept in the trim loops above.
   */
  @Override
  public void visitIfcTrimmingSelect(ILinIfcTrimmingSelect aIfcTrimmingSelect) {
  }
  /**
   * Supertype attributes are walked first, then the profile dimensions in a fixed order: lengths,
   * then radii, then slopes. Each one is optional and is skipped when null, so a profile with no
   * radii or slopes still walks cleanly.
   */
  public void visitIfcTShapeProfileDef(TLinIfcTShapeProfileDef aIfcTShapeProfileDef) {
    visitIfcParameterizedProfileDef(aIfcTShapeProfileDef);

    TLinIfcPositiveLengthMeasure a__Depth = aIfcTShapeProfileDef.getDepth();

    if (a__Depth != null) {
      a__Depth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeWidth = aIfcTShapeProfileDef.getFlangeWidth();

    if (a__FlangeWidth != null) {
      a__FlangeWidth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__WebThickness = aIfcTShapeProfileDef.getWebThickness();

    if (a__WebThickness != null) {
      a__WebThickness.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeThickness = aIfcTShapeProfileDef.getFlangeThickness();

    if (a__FlangeThickness != null) {
      a__FlangeThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FilletRadius = aIfcTShapeProfileDef.getFilletRadius();

    if (a__FilletRadius != null) {
      a__FilletRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FlangeEdgeRadius = aIfcTShapeProfileDef.getFlangeEdgeRadius();

    if (a__FlangeEdgeRadius != null) {
      a__FlangeEdgeRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__WebEdgeRadius = aIfcTShapeProfileDef.getWebEdgeRadius();

    if (a__WebEdgeRadius != null) {
      a__WebEdgeRadius.accept(this);
    }

    TLinIfcPlaneAngleMeasure a__WebSlope = aIfcTShapeProfileDef.getWebSlope();

    if (a__WebSlope != null) {
      a__WebSlope.accept(this);
    }

    TLinIfcPlaneAngleMeasure a__FlangeSlope = aIfcTShapeProfileDef.getFlangeSlope();

    if (a__FlangeSlope != null) {
      a__FlangeSlope.accept(this);
    }
  }

  public void visitIfcTubeBundle(TLinIfcTubeBundle aIfcTubeBundle) {
    visitIfcEnergyConversionDevice(aIfcTubeBundle);
  }

  public void visitIfcTubeBundleType(TLinIfcTubeBundleType aIfcTubeBundleType) {
    visitIfcEnergyConversionDeviceType(aIfcTubeBundleType);
  }

  /**
   * Enumerations and simple measures have no children, so an empty body ends the recursion along
   * this branch.
   */
  public void visitIfcTubeBundleTypeEnum(ELinIfcTubeBundleTypeEnum aIfcTubeBundleTypeEnum) {
    // NTD
  }

  public void visitIfcTypeObject(TLinIfcTypeObject aIfcTypeObject) {
    visitIfcObjectDefinition(aIfcTypeObject);

    TLinIfcIdentifier a__ApplicableOccurrence = aIfcTypeObject.getApplicableOccurrence();

    if (a__ApplicableOccurrence != null) {
      a__ApplicableOccurrence.accept(this);
    }

    // The attribute is a Set, so items are walked in the set's iteration order, not in file order.
    // A null set is skipped; an empty one visits nothing.
    Set<ALinIfcPropertySetDefinition> a__HasPropertySets = aIfcTypeObject.getHasPropertySets();

    if (a__HasPropertySets != null) {
      for (ALinIfcPropertySetDefinition a__HasPropertySetsItem : a__HasPropertySets) {
        a__HasPropertySetsItem.accept(this);
      }
    }
  }

  public void visitIfcTypeProcess(ALinIfcTypeProcess aIfcTypeProcess) {
    visitIfcTypeObject(aIfcTypeProcess);

    TLinIfcIdentifier a__Identification = aIfcTypeProcess.getIdentification();

    if (a__Identification != null) {
      a__Identification.accept(this);
    }

    TLinIfcText a__LongDescription = aIfcTypeProcess.getLongDescription();

    if (a__LongDescription != null) {
      a__LongDescription.accept(this);
    }

    TLinIfcLabel a__ProcessType = aIfcTypeProcess.getProcessType();

    if (a__ProcessType != null) {
      a__ProcessType.accept(this);
    }
  }

  public void visitIfcTypeProduct(TLinIfcTypeProduct aIfcTypeProduct) {
    visitIfcTypeObject(aIfcTypeProduct);

    // The attribute is a List, so representation maps are walked in list order.
    List<TLinIfcRepresentationMap> a__RepresentationMaps = aIfcTypeProduct.getRepresentationMaps();

    if (a__RepresentationMaps != null) {
      for (TLinIfcRepresentationMap a__RepresentationMapsItem : a__RepresentationMaps) {
        a__RepresentationMapsItem.accept(this);
      }
    }

    TLinIfcLabel a__Tag = aIfcTypeProduct.getTag();

    if (a__Tag != null) {
      a__Tag.accept(this);
    }
  }

  public void visitIfcTypeResource(ALinIfcTypeResource aIfcTypeResource) {
    visitIfcTypeObject(aIfcTypeResource);

    TLinIfcIdentifier a__Identification = aIfcTypeResource.getIdentification();

    if (a__Identification != null) {
      a__Identification.accept(this);
    }

    TLinIfcText a__LongDescription = aIfcTypeResource.getLongDescription();

    if (a__LongDescription != null) {
      a__LongDescription.accept(this);
    }

    TLinIfcLabel a__ResourceType = aIfcTypeResource.getResourceType();

    if (a__ResourceType != null) {
      a__ResourceType.accept(this);
    }
  }

  public void visitIfcUnit(ILinIfcUnit aIfcUnit) {
    // EMD
  }

  public void visitIfcUnitaryControlElement(TLinIfcUnitaryControlElement aIfcUnitaryControlElement) {
    visitIfcDistributionControlElement(aIfcUnitaryControlElement);
  }

  public void visitIfcUnitaryControlElementType(TLinIfcUnitaryControlElementType aIfcUnitaryControlElementType) {
    visitIfcDistributionControlElementType(aIfcUnitaryControlElementType);
  }

  public void visitIfcUnitaryControlElementTypeEnum(ELinIfcUnitaryControlElementTypeEnum aIfcUnitaryControlElementTypeEnum) {
    // NTD
  }

  public void visitIfcUnitaryEquipment(TLinIfcUnitaryEquipment aIfcUnitaryEquipment) {
    visitIfcEnergyConversionDevice(aIfcUnitaryEquipment);
  }

  public void visitIfcUnitaryEquipmentType(TLinIfcUnitaryEquipmentType aIfcUnitaryEquipmentType) {
    visitIfcEnergyConversionDeviceType(aIfcUnitaryEquipmentType);
  }

  public void visitIfcUnitaryEquipmentTypeEnum(ELinIfcUnitaryEquipmentTypeEnum aIfcUnitaryEquipmentTypeEnum) {
    // NTD
  }

  /**
   * This method does not call a supertype visit method, so only the units themselves are walked.
   * Each unit dispatches through its own accept, which is why visitIfcUnit itself stays empty.
   */
  public void visitIfcUnitAssignment(TLinIfcUnitAssignment aIfcUnitAssignment) {
    Set<ILinIfcUnit> a__Units = aIfcUnitAssignment.getUnits();

    if (a__Units != null) {
      for (ILinIfcUnit a__UnitsItem : a__Units) {
        a__UnitsItem.accept(this);
      }
    }
  }

  public void visitIfcUnitEnum(ELinIfcUnitEnum aIfcUnitEnum) {
    // NTD
  }

  public void visitIfcURIReference(TLinIfcURIReference aIfcURIReference) {
    // NTD
  }

  /**
   * Same pattern as the T-shape profile, but with a single EdgeRadius and no WebSlope.
   */
  public void visitIfcUShapeProfileDef(TLinIfcUShapeProfileDef aIfcUShapeProfileDef) {
    visitIfcParameterizedProfileDef(aIfcUShapeProfileDef);

    TLinIfcPositiveLengthMeasure a__Depth = aIfcUShapeProfileDef.getDepth();

    if (a__Depth != null) {
      a__Depth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeWidth = aIfcUShapeProfileDef.getFlangeWidth();

    if (a__FlangeWidth != null) {
      a__FlangeWidth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__WebThickness = aIfcUShapeProfileDef.getWebThickness();

    if (a__WebThickness != null) {
      a__WebThickness.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeThickness = aIfcUShapeProfileDef.getFlangeThickness();

    if (a__FlangeThickness != null) {
      a__FlangeThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FilletRadius = aIfcUShapeProfileDef.getFilletRadius();

    if (a__FilletRadius != null) {
      a__FilletRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__EdgeRadius = aIfcUShapeProfileDef.getEdgeRadius();

    if (a__EdgeRadius != null) {
      a__EdgeRadius.accept(this);
    }

    TLinIfcPlaneAngleMeasure a__FlangeSlope = aIfcUShapeProfileDef.getFlangeSlope();

    if (a__FlangeSlope != null) {
      a__FlangeSlope.accept(this);
    }
  }

  /**
   * Value selects end the walk here; the concrete value reaches its own visit method through
   * accept instead.
   */
  public void visitIfcValue(ILinIfcValue aIfcValue) {
    // NTD
  }

  public void visitIfcValve(TLinIfcValve aIfcValve) {
    visitIfcFlowController(aIfcValve);
  }

  public void visitIfcValveType(TLinIfcValveType aIfcValveType) {
    visitIfcFlowControllerType(aIfcValveType);
  }

  public void visitIfcValveTypeEnum(ELinIfcValveTypeEnum aIfcValveTypeEnum) {
    // NTD
  }

  public void visitIfcVaporPermeabilityMeasure(TLinIfcVaporPermeabilityMeasure aIfcVaporPermeabilityMeasure) {
    // NTD
  }

  /**
   * The orientation is walked before the magnitude. Either one may be null and is then skipped.
   */
  public void visitIfcVector(TLinIfcVector aIfcVector) {
    visitIfcGeometricRepresentationItem(aIfcVector);

    TLinIfcDirection a__Orientation = aIfcVector.getOrientation();

    if (a__Orientation != null) {
      a__Orientation.accept(this);
    }

    TLinIfcLengthMeasure a__Magnitude = aIfcVector.getMagnitude();

    if (a__Magnitude != null) {
      a__Magnitude.accept(this);
    }
  }

  public void visitIfcVectorOrDirection(ILinIfcVectorOrDirection aIfcVectorOrDirection) {
    // NTD
  }

  public void visitIfcVehicle(TLinIfcVehicle aIfcVehicle) {
    visitIfcTransportationDevice(aIfcVehicle);
  }

  public void visitIfcVehicleType(TLinIfcVehicleType aIfcVehicleType) {
    visitIfcTransportationDeviceType(aIfcVehicleType);
  }

  public void visitIfcVehicleTypeEnum(ELinIfcVehicleTypeEnum aIfcVehicleTypeEnum) {
    // NTD
  }

  public void visitIfcVertex(TLinIfcVertex aIfcVertex) {
    visitIfcTopologicalRepresentationItem(aIfcVertex);
  }

  public void visitIfcVertexLoop(TLinIfcVertexLoop aIfcVertexLoop) {
    visitIfcLoop(aIfcVertexLoop);

    TLinIfcVertex a__LoopVertex = aIfcVertexLoop.getLoopVertex();

    if (a__LoopVertex != null) {
      a__LoopVertex.accept(this);
    }
  }

  public void visitIfcVertexPoint(TLinIfcVertexPoint aIfcVertexPoint) {
    // The vertex part is walked first; visitIfcVertex adds no attributes of its own beyond its
    // topological supertype.
    visitIfcVertex(aIfcVertexPoint);

    ALinIfcPoint a__VertexGeometry = aIfcVertexPoint.getVertexGeometry();

    if (a__VertexGeometry != null) {
      a__VertexGeometry.accept(this);
    }
  }

  public void visitIfcVibrationDamper(TLinIfcVibrationDamper aIfcVibrationDamper) {
    visitIfcElementComponent(aIfcVibrationDamper);
  }

  public void visitIfcVibrationDamperType(TLinIfcVibrationDamperType aIfcVibrationDamperType) {
    visitIfcElementComponentType(aIfcVibrationDamperType);
  }

  public void visitIfcVibrationDamperTypeEnum(ELinIfcVibrationDamperTypeEnum aIfcVibrationDamperTypeEnum) {
    // NTD
  }

  public void visitIfcVibrationIsolator(TLinIfcVibrationIsolator aIfcVibrationIsolator) {
    visitIfcElementComponent(aIfcVibrationIsolator);
  }

  public void visitIfcVibrationIsolatorType(TLinIfcVibrationIsolatorType aIfcVibrationIsolatorType) {
    visitIfcElementComponentType(aIfcVibrationIsolatorType);
  }

  public void visitIfcVibrationIsolatorTypeEnum(ELinIfcVibrationIsolatorTypeEnum aIfcVibrationIsolatorTypeEnum) {
    // NTD
  }

  public void visitIfcVirtualElement(TLinIfcVirtualElement aIfcVirtualElement) {
    visitIfcElement(aIfcVirtualElement);
  }

  public void visitIfcVirtualElementTypeEnum(ELinIfcVirtualElementTypeEnum aIfcVirtualElementTypeEnum) {
    // NTD
  }

  /**
   * This method has no supertype call. The axes and the offsets are two independent lists, each
   * walked in its own order; the code does not compare their lengths.
   */
  public void visitIfcVirtualGridIntersection(TLinIfcVirtualGridIntersection aIfcVirtualGridIntersection) {
    List<TLinIfcGridAxis> a__IntersectingAxes = aIfcVirtualGridIntersection.getIntersectingAxes();

    if (a__IntersectingAxes != null) {
      for (TLinIfcGridAxis a__IntersectingAxesItem : a__IntersectingAxes) {
        a__IntersectingAxesItem.accept(this);
      }
    }

    List<TLinIfcLengthMeasure> a__OffsetDistances = aIfcVirtualGridIntersection.getOffsetDistances();

    if (a__OffsetDistances != null) {
      for (TLinIfcLengthMeasure a__OffsetDistancesItem : a__OffsetDistances) {
        a__OffsetDistancesItem.accept(this);
      }
    }
  }

  public void visitIfcVoidingFeature(TLinIfcVoidingFeature aIfcVoidingFeature) {
    visitIfcFeatureElementSubtraction(aIfcVoidingFeature);
  }

  public void visitIfcVoidingFeatureTypeEnum(ELinIfcVoidingFeatureTypeEnum aIfcVoidingFeatureTypeEnum) {
    // NTD
  }

  public void visitIfcVolumeMeasure(TLinIfcVolumeMeasure aIfcVolumeMeasure) {
    // NTD
  }

  public void visitIfcVolumetricFlowRateMeasure(TLinIfcVolumetricFlowRateMeasure aIfcVolumetricFlowRateMeasure) {
    // NTD
  }

  public void visitIfcWall(TLinIfcWall aIfcWall) {
    visitIfcBuiltElement(aIfcWall);
  }

  /**
   * Delegating to visitIfcWall rather than straight to visitIfcBuiltElement means an override of
   * visitIfcWall also runs for standard-case walls. Keep this chain if the hierarchy is edited.
   */
  public void visitIfcWallStandardCase(TLinIfcWallStandardCase aIfcWallStandardCase) {
    visitIfcWall(aIfcWallStandardCase);
  }

  public void visitIfcWallType(TLinIfcWallType aIfcWallType) {
    visitIfcBuiltElementType(aIfcWallType);
  }

  public void visitIfcWallTypeEnum(ELinIfcWallTypeEnum aIfcWallTypeEnum) {
    // NTD
  }

  public void visitIfcWarpingConstantMeasure(TLinIfcWarpingConstantMeasure aIfcWarpingConstantMeasure) {
    // NTD
  }

  public void visitIfcWarpingMomentMeasure(TLinIfcWarpingMomentMeasure aIfcWarpingMomentMeasure) {
    // NTD
  }

  public void visitIfcWarpingStiffnessSelect(ILinIfcWarpingStiffnessSelect aIfcWarpingStiffnessSelect) {
    // EMD
  }

  public void visitIfcWasteTerminal(TLinIfcWasteTerminal aIfcWasteTerminal) {
    visitIfcFlowTerminal(aIfcWasteTerminal);
  }

  public void visitIfcWasteTerminalType(TLinIfcWasteTerminalType aIfcWasteTerminalType) {
    visitIfcFlowTerminalType(aIfcWasteTerminalType);
  }

  public void visitIfcWasteTerminalTypeEnum(ELinIfcWasteTerminalTypeEnum aIfcWasteTerminalTypeEnum) {
    // NTD
  }

  /**
   * There is no supertype call here either. Only the literal and the optional reference system are
   * walked.
   */
  public void visitIfcWellKnownText(TLinIfcWellKnownText aIfcWellKnownText) {
    TLinIfcWellKnownTextLiteral a__WellKnownText = aIfcWellKnownText.getWellKnownText();

    if (a__WellKnownText != null) {
      a__WellKnownText.accept(this);
    }

    ALinIfcCoordinateReferenceSystem a__CoordinateReferenceSystem = aIfcWellKnownText.getCoordinateReferenceSystem();

    if (a__CoordinateReferenceSystem != null) {
      a__CoordinateReferenceSystem.accept(this);
    }
  }

  public void visitIfcWellKnownTextLiteral(TLinIfcWellKnownTextLiteral aIfcWellKnownTextLiteral) {
    // NTD
  }

  /**
   * Optional overall sizes are walked after all the built-element attributes.
   */
  public void visitIfcWindow(TLinIfcWindow aIfcWindow) {
    visitIfcBuiltElement(aIfcWindow);

    TLinIfcPositiveLengthMeasure a__OverallHeight = aIfcWindow.getOverallHeight();

    if (a__OverallHeight != null) {
      a__OverallHeight.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__OverallWidth = aIfcWindow.getOverallWidth();

    if (a__OverallWidth != null) {
      a__OverallWidth.accept(this);
    }

    TLinIfcLabel a__UserDefinedPartitioningType = aIfcWindow.getUserDefinedPartitioningType();

    if (a__UserDefinedPartitioningType != null) {
      a__UserDefinedPartitioningType.accept(this);
    }
  }

  /**
   * Every lining dimension and offset is optional. They are visited strictly in this order, and a
   * null entry is skipped without affecting the rest.
   */
  public void visitIfcWindowLiningProperties(TLinIfcWindowLiningProperties aIfcWindowLiningProperties) {
    visitIfcPreDefinedPropertySet(aIfcWindowLiningProperties);

    TLinIfcPositiveLengthMeasure a__LiningDepth = aIfcWindowLiningProperties.getLiningDepth();

    if (a__LiningDepth != null) {
      a__LiningDepth.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__LiningThickness = aIfcWindowLiningProperties.getLiningThickness();

    if (a__LiningThickness != null) {
      a__LiningThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__TransomThickness = aIfcWindowLiningProperties.getTransomThickness();

    if (a__TransomThickness != null) {
      a__TransomThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__MullionThickness = aIfcWindowLiningProperties.getMullionThickness();

    if (a__MullionThickness != null) {
      a__MullionThickness.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__FirstTransomOffset = aIfcWindowLiningProperties.getFirstTransomOffset();

    if (a__FirstTransomOffset != null) {
      a__FirstTransomOffset.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__SecondTransomOffset = aIfcWindowLiningProperties.getSecondTransomOffset();

    if (a__SecondTransomOffset != null) {
      a__SecondTransomOffset.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__FirstMullionOffset = aIfcWindowLiningProperties.getFirstMullionOffset();

    if (a__FirstMullionOffset != null) {
      a__FirstMullionOffset.accept(this);
    }

    TLinIfcNormalisedRatioMeasure a__SecondMullionOffset = aIfcWindowLiningProperties.getSecondMullionOffset();

    if (a__SecondMullionOffset != null) {
      a__SecondMullionOffset.accept(this);
    }

    // The shape aspect is a full entity, so its whole subtree is walked at this point, between the
    // ratio offsets and the length offsets.
    TLinIfcShapeAspect a__ShapeAspectStyle = aIfcWindowLiningProperties.getShapeAspectStyle();

    if (a__ShapeAspectStyle != null) {
      a__ShapeAspectStyle.accept(this);
    }

    TLinIfcLengthMeasure a__LiningOffset = aIfcWindowLiningProperties.getLiningOffset();

    if (a__LiningOffset != null) {
      a__LiningOffset.accept(this);
    }

    TLinIfcLengthMeasure a__LiningToPanelOffsetX = aIfcWindowLiningProperties.getLiningToPanelOffsetX();

    if (a__LiningToPanelOffsetX != null) {
      a__LiningToPanelOffsetX.accept(this);
    }

    TLinIfcLengthMeasure a__LiningToPanelOffsetY = aIfcWindowLiningProperties.getLiningToPanelOffsetY();

    if (a__LiningToPanelOffsetY != null) {
      a__LiningToPanelOffsetY.accept(this);
    }
  }

  public void visitIfcWindowPanelOperationEnum(ELinIfcWindowPanelOperationEnum aIfcWindowPanelOperationEnum) {
    // NTD
  }

  public void visitIfcWindowPanelPositionEnum(ELinIfcWindowPanelPositionEnum aIfcWindowPanelPositionEnum) {
    // NTD
  }

  public void visitIfcWindowPanelProperties(TLinIfcWindowPanelProperties aIfcWindowPanelProperties) {
    visitIfcPreDefinedPropertySet(aIfcWindowPanelProperties);

    TLinIfcPositiveLengthMeasure a__FrameDepth = aIfcWindowPanelProperties.getFrameDepth();

    if (a__FrameDepth != null) {
      a__FrameDepth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FrameThickness = aIfcWindowPanelProperties.getFrameThickness();

    if (a__FrameThickness != null) {
      a__FrameThickness.accept(this);
    }

    TLinIfcShapeAspect a__ShapeAspectStyle = aIfcWindowPanelProperties.getShapeAspectStyle();

    if (a__ShapeAspectStyle != null) {
      a__ShapeAspectStyle.accept(this);
    }
  }

  public void visitIfcWindowType(TLinIfcWindowType aIfcWindowType) {
    visitIfcBuiltElementType(aIfcWindowType);

    TLinIfcBoolean a__ParameterTakesPrecedence = aIfcWindowType.getParameterTakesPrecedence();

    if (a__ParameterTakesPrecedence != null) {
      a__ParameterTakesPrecedence.accept(this);
    }

    TLinIfcLabel a__UserDefinedPartitioningType = aIfcWindowType.getUserDefinedPartitioningType();

    if (a__UserDefinedPartitioningType != null) {
      a__UserDefinedPartitioningType.accept(this);
    }
  }

  public void visitIfcWindowTypeEnum(ELinIfcWindowTypeEnum aIfcWindowTypeEnum) {
    // NTD
  }

  public void visitIfcWindowTypePartitioningEnum(ELinIfcWindowTypePartitioningEnum aIfcWindowTypePartitioningEnum) {
    // NTD
  }

  /**
   * Working times are walked before exception times. Both collections are sets, so the order
   * within each one follows set iteration order.
   */
  public void visitIfcWorkCalendar(TLinIfcWorkCalendar aIfcWorkCalendar) {
    visitIfcControl(aIfcWorkCalendar);

    Set<TLinIfcWorkTime> a__WorkingTimes = aIfcWorkCalendar.getWorkingTimes();

    if (a__WorkingTimes != null) {
      for (TLinIfcWorkTime a__WorkingTimesItem : a__WorkingTimes) {
        a__WorkingTimesItem.accept(this);
      }
    }

    Set<TLinIfcWorkTime> a__ExceptionTimes = aIfcWorkCalendar.getExceptionTimes();

    if (a__ExceptionTimes != null) {
      for (TLinIfcWorkTime a__ExceptionTimesItem : a__ExceptionTimes) {
        a__ExceptionTimesItem.accept(this);
      }
    }
  }

  public void visitIfcWorkCalendarTypeEnum(ELinIfcWorkCalendarTypeEnum aIfcWorkCalendarTypeEnum) {
    // NTD
  }

  /**
   * Shared by work plans and work schedules, which add no attributes of their own. The creators
   * are walked as person entities, in set order.
   */
  public void visitIfcWorkControl(ALinIfcWorkControl aIfcWorkControl) {
    visitIfcControl(aIfcWorkControl);

    TLinIfcDateTime a__CreationDate = aIfcWorkControl.getCreationDate();

    if (a__CreationDate != null) {
      a__CreationDate.accept(this);
    }

    Set<TLinIfcPerson> a__Creators = aIfcWorkControl.getCreators();

    if (a__Creators != null) {
      for (TLinIfcPerson a__CreatorsItem : a__Creators) {
        a__CreatorsItem.accept(this);
      }
    }

    TLinIfcLabel a__Purpose = aIfcWorkControl.getPurpose();

    if (a__Purpose != null) {
      a__Purpose.accept(this);
    }

    TLinIfcDuration a__Duration = aIfcWorkControl.getDuration();

    if (a__Duration != null) {
      a__Duration.accept(this);
    }

    TLinIfcDuration a__TotalFloat = aIfcWorkControl.getTotalFloat();

    if (a__TotalFloat != null) {
      a__TotalFloat.accept(this);
    }

    TLinIfcDateTime a__StartTime = aIfcWorkControl.getStartTime();

    if (a__StartTime != null) {
      a__StartTime.accept(this);
    }

    TLinIfcDateTime a__FinishTime = aIfcWorkControl.getFinishTime();

    if (a__FinishTime != null) {
      a__FinishTime.accept(this);
    }
  }

  public void visitIfcWorkPlan(TLinIfcWorkPlan aIfcWorkPlan) {
    visitIfcWorkControl(aIfcWorkPlan);
  }

  public void visitIfcWorkPlanTypeEnum(ELinIfcWorkPlanTypeEnum aIfcWorkPlanTypeEnum) {
    // NTD
  }

  public void visitIfcWorkSchedule(TLinIfcWorkSchedule aIfcWorkSchedule) {
    visitIfcWorkControl(aIfcWorkSchedule);
  }

  public void visitIfcWorkScheduleTypeEnum(ELinIfcWorkScheduleTypeEnum aIfcWorkScheduleTypeEnum) {
    // NTD
  }

  /**
   * The scheduling-time part is walked first, then the recurrence pattern, then the start and
   * finish dates.
   */
  public void visitIfcWorkTime(TLinIfcWorkTime aIfcWorkTime) {
    visitIfcSchedulingTime(aIfcWorkTime);

    TLinIfcRecurrencePattern a__RecurrencePattern = aIfcWorkTime.getRecurrencePattern();

    if (a__RecurrencePattern != null) {
      a__RecurrencePattern.accept(this);
    }

    TLinIfcDate a__StartDate = aIfcWorkTime.getStartDate();

    if (a__StartDate != null) {
      a__StartDate.accept(this);
    }

    TLinIfcDate a__FinishDate = aIfcWorkTime.getFinishDate();

    if (a__FinishDate != null) {
      a__FinishDate.accept(this);
    }
  }

  public void visitIfcZone(TLinIfcZone aIfcZone) {
    visitIfcSystem(aIfcZone);

    TLinIfcLabel a__LongName = aIfcZone.getLongName();

    if (a__LongName != null) {
      a__LongName.accept(this);
    }
  }

  /**
   * Same as the U-shape profile, except that there is no slope attribute.
   */
  public void visitIfcZShapeProfileDef(TLinIfcZShapeProfileDef aIfcZShapeProfileDef) {
    visitIfcParameterizedProfileDef(aIfcZShapeProfileDef);

    TLinIfcPositiveLengthMeasure a__Depth = aIfcZShapeProfileDef.getDepth();

    if (a__Depth != null) {
      a__Depth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeWidth = aIfcZShapeProfileDef.getFlangeWidth();

    if (a__FlangeWidth != null) {
      a__FlangeWidth.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__WebThickness = aIfcZShapeProfileDef.getWebThickness();

    if (a__WebThickness != null) {
      a__WebThickness.accept(this);
    }

    TLinIfcPositiveLengthMeasure a__FlangeThickness = aIfcZShapeProfileDef.getFlangeThickness();

    if (a__FlangeThickness != null) {
      a__FlangeThickness.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__FilletRadius = aIfcZShapeProfileDef.getFilletRadius();

    if (a__FilletRadius != null) {
      a__FilletRadius.accept(this);
    }

    TLinIfcNonNegativeLengthMeasure a__EdgeRadius = aIfcZShapeProfileDef.getEdgeRadius();

    if (a__EdgeRadius != null) {
      a__EdgeRadius.accept(this);
    }
  }

}

package com.luciad.internal.format.ifc.ifc4x3;
import java.util.List;
import java.util.Set;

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

}

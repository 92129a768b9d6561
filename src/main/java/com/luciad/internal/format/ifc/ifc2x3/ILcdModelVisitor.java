/*
 * Declares a void callback for each of a long list of IFC types in the ifc2x3 package, each taking
 * an instance of the matching TLin, ALin, ELin or ILin type, so that one implementing class can
 * react to every kind of value a model holds. The interface carries no state and returns nothing,
 * so whatever a visit computes has to be kept in the implementing object's own fields. Which
 * callbacks are invoked, and in what order, is decided by the code that walks the model, not by
 * anything declared here. With no default methods, every concrete implementation must define every
 * callback. There are no imports, so each parameter type resolves within this package.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>Visitor that visits elements in an IFC model.
 * </p>
 *
 * <p>The IFC model is a complex hierarchy of elements that is hard to navigate without knowing this hierarchy very well.
 * The visitor is therefore the right tool if one wants to iterate over all objects in the model.</p>
 */
public interface ILcdModelVisitor {

  /**
   * Comes first because the declarations are ordered case-insensitively by the text after
   * visitIfc, and a digit sorts before every letter. Nothing else groups related callbacks, so
   * inserting new ones by the same rule is what lets a maintainer find the method for a given type
   * by scanning.
   */
  void visitIfc2DCompositeCurve( TLinIfc2DCompositeCurve aComposite );

  /**
   * Measure callbacks like this one receive one TLin object and return void, so any value an
   * implementation pulls out of aMeasure has to be stored in its own fields; the interface gives
   * no way to pass a result back to whoever made the call.
   */
  void visitIfcAbsorbedDoseMeasure( TLinIfcAbsorbedDoseMeasure aMeasure );

  void visitIfcAccelerationMeasure( TLinIfcAccelerationMeasure aMeasure );

  void visitIfcActionRequest( TLinIfcActionRequest aActionRequest );

  /**
   * Most callbacks with an ELin parameter name it aEnum, so searching for that name hits many
   * methods at once; search on the method name or the ELin type instead when tracing where one
   * particular value is handled.
   */
  void visitIfcActionSourceTypeEnum( ELinIfcActionSourceTypeEnum aEnum );

  void visitIfcActionTypeEnum( ELinIfcActionTypeEnum aEnum );

  /**
   * Takes TLinIfcActor, while visitIfcActorRole and visitIfcActorSelect take TLinIfcActorRole and
   * ILinIfcActorSelect. The three names differ, so each is a separate method an implementation
   * must define, and a call reaches only the one its caller names.
   */
  void visitIfcActor( TLinIfcActor aActor );

  void visitIfcActorRole( TLinIfcActorRole aRole );

  /**
   * The parameter type is the interface ILinIfcActorSelect, so an object of any class implementing
   * it can be passed. Nothing in this callback separates those classes; an implementation that
   * needs the concrete kind must test the argument itself, for instance with instanceof.
   */
  void visitIfcActorSelect( ILinIfcActorSelect aActorSelect );

  /**
   * A TLin callback ending in Type followed by an ELin callback ending in TypeEnum, as with this
   * actuator pair, recurs through the whole list. No signature ties the two together, so
   * implementing one half still leaves the other to be written.
   */
  void visitIfcActuatorType( TLinIfcActuatorType aActuatorType );

  void visitIfcActuatorTypeEnum( ELinIfcActuatorTypeEnum aEnum );

  /**
   * Takes ALinIfcAddress, whereas visitIfcPostalAddress and visitIfcTelecomAddress take their own
   * TLin types. Java binds a call by method name and declared argument type, not by the argument's
   * runtime class, so which of these runs is chosen by the caller and never switched here.
   */
  void visitIfcAddress( ALinIfcAddress aAddress );

  void visitIfcAddressTypeEnum( ELinIfcAddressTypeEnum aEnum );

  /**
   * Takes an ELin type although its name lacks the Enum suffix carried by most ELin-typed
   * callbacks. visitIfcBooleanOperator, visitIfcNullStyle, visitIfcSurfaceSide and
   * visitIfcTextPath are further ones without it, so the suffix alone will not find every such
   * method.
   */
  void visitIfcAheadOrBehind( ELinIfcAheadOrBehind aBehind );

  void visitIfcAirTerminalBoxType( TLinIfcAirTerminalBoxType aAirTerminalBoxType );

  void visitIfcAirTerminalBoxTypeEnum( ELinIfcAirTerminalBoxTypeEnum aEnum );

  void visitIfcAirTerminalType( TLinIfcAirTerminalType aAirTerminalType );

  void visitIfcAirTerminalTypeEnum( ELinIfcAirTerminalTypeEnum aEnum );

  void visitIfcAirToAirHeatRecoveryType( TLinIfcAirToAirHeatRecoveryType aAirToAirHeatRecoveryType );

  void visitIfcAirToAirHeatRecoveryTypeEnum( ELinIfcAirToAirHeatRecoveryTypeEnum aEnum );

  void visitIfcAlarmType( TLinIfcAlarmType aAlarmType );

  void visitIfcAlarmTypeEnum( ELinIfcAlarmTypeEnum aEnum );

  void visitIfcAmountOfSubstanceMeasure( TLinIfcAmountOfSubstanceMeasure aMeasure );

  void visitIfcAnalysisModelTypeEnum( ELinIfcAnalysisModelTypeEnum aEnum );

  void visitIfcAnalysisTheoryTypeEnum( ELinIfcAnalysisTheoryTypeEnum aEnum );

  /**
   * Dimension callbacks are spread by name across the list: angular here, diameter, linear and
   * radius further down, plus visitIfcDimensionPair and visitIfcDimensionCurveDirectedCallout.
   * Each takes its own TLin type, so a visitor that collects dimensions must implement every one
   * of them and merge the results itself.
   */
  void visitIfcAngularDimension( TLinIfcAngularDimension aDimension );

  void visitIfcAngularVelocityMeasure( TLinIfcAngularVelocityMeasure aMeasure );

  /**
   * With this many abstract methods the interface is not a functional interface, so it cannot be
   * implemented by a lambda or method reference; an implementation has to be a class, named or
   * anonymous, that defines every callback.
   */
  void visitIfcAnnotation( TLinIfcAnnotation aAnnotation );

  void visitIfcAnnotationCurveOccurrence( TLinIfcAnnotationCurveOccurrence aOccurrence );

  void visitIfcAnnotationFillArea( TLinIfcAnnotationFillArea aArea );

  void visitIfcAnnotationFillAreaOccurrence( TLinIfcAnnotationFillAreaOccurrence aOccurrence );

  /**
   * Takes the ALin type for annotation occurrences, while the curve, fill area, surface, symbol
   * and text occurrence callbacks around it take TLin types. An implementation that wants to treat
   * all occurrences alike must forward each of those to shared code, since the interface links
   * none of them to this one.
   */
  void visitIfcAnnotationOccurrence( ALinIfcAnnotationOccurrence aOccurrence );

  void visitIfcAnnotationSurface( TLinIfcAnnotationSurface aSurface );

  void visitIfcAnnotationSurfaceOccurrence( TLinIfcAnnotationSurfaceOccurrence aOccurrence );

  void visitIfcAnnotationSymbolOccurrence( TLinIfcAnnotationSymbolOccurrence aOccurrence );

  void visitIfcAnnotationTextOccurrence( TLinIfcAnnotationTextOccurrence aOccurrence );

  void visitIfcApplication( TLinIfcApplication aApplication );

  /**
   * Takes ALinIfcAppliedValue, whereas visitIfcAppliedValueSelect takes the interface
   * ILinIfcAppliedValueSelect and visitIfcCostValue and visitIfcEnvironmentalImpactValue take TLin
   * types; they are four independent callbacks, so handling one does not cover the others.
   */
  void visitIfcAppliedValue( ALinIfcAppliedValue aValue );

  void visitIfcAppliedValueRelationship( TLinIfcAppliedValueRelationship aRelationship );

  void visitIfcAppliedValueSelect( ILinIfcAppliedValueSelect aValueSelect );

  void visitIfcApproval( TLinIfcApproval aApproval );

  void visitIfcApprovalActorRelationship( TLinIfcApprovalActorRelationship aRelationship );

  void visitIfcApprovalPropertyRelationship( TLinIfcApprovalPropertyRelationship aPropertyRelationship );

  void visitIfcApprovalRelationship( TLinIfcApprovalRelationship aRelationship );

  /**
   * Most profile definition callbacks, from this one to visitIfcZShapeProfileDef at the end, name
   * their parameter aDefinition whatever the profile class; visitIfcDerivedProfileDef and
   * visitIfcProfileDef use other names, so a search on aDefinition misses them.
   */
  void visitIfcArbitraryClosedProfileDef( TLinIfcArbitraryClosedProfileDef aDefinition );

  void visitIfcArbitraryOpenProfileDef( TLinIfcArbitraryOpenProfileDef aDefinition );

  void visitIfcArbitraryProfileDefWithVoids( TLinIfcArbitraryProfileDefWithVoids aDefinition );

  void visitIfcAreaMeasure( TLinIfcAreaMeasure aMeasure );

  void visitIfcArithmeticOperatorEnum( ELinIfcArithmeticOperatorEnum aEnum );

  void visitIfcAssemblyPlaceEnum( ELinIfcAssemblyPlaceEnum aEnum );

  void visitIfcAsset( TLinIfcAsset aAsset );

  void visitIfcAsymmetricIShapeProfileDef( TLinIfcAsymmetricIShapeProfileDef aDefinition );

  void visitIfcAxis1Placement( TLinIfcAxis1Placement aPlacement );

  /**
   * Takes the interface ILinIfcAxis2Placement, while the 2D and 3D variants below take TLin
   * classes. All three must be implemented and none forwards to another, so an implementation that
   * treats every such placement alike must route the three to shared code itself.
   */
  void visitIfcAxis2Placement( ILinIfcAxis2Placement aPlacement );

  void visitIfcAxis2Placement2D( TLinIfcAxis2Placement2D aPlacement );

  void visitIfcAxis2Placement3D( TLinIfcAxis2Placement3D aPlacement );

  /**
   * Occurrence callbacks such as this one sit beside a matching Type and TypeEnum callback, here
   * visitIfcBeamType and visitIfcBeamTypeEnum. Nothing in the three signatures links a beam to a
   * beam type, so any pairing an implementation needs has to be worked out outside these
   * declarations.
   */
  void visitIfcBeam( TLinIfcBeam aBeam );

  void visitIfcBeamType( TLinIfcBeamType aBeamType );

  void visitIfcBeamTypeEnum( ELinIfcBeamTypeEnum aEnum );

  void visitIfcBenchmarkEnum( ELinIfcBenchmarkEnum aEnum );

  void visitIfcBezierCurve( TLinIfcBezierCurve aCurve );

  /**
   * visitIfcBlobTexture, visitIfcImageTexture and visitIfcPixelTexture take TLin classes and
   * visitIfcSurfaceTexture an ALin type; texture coordinates, maps and vertices come through
   * further callbacks under T and V.
   */
  void visitIfcBlobTexture( TLinIfcBlobTexture aTexture );

  void visitIfcBlock( TLinIfcBlock aBlock );

  void visitIfcBoilerType( TLinIfcBoilerType aBoilerType );

  void visitIfcBoilerTypeEnum( ELinIfcBoilerTypeEnum aEnum );

  /**
   * Simple value callbacks such as this one, visitIfcInteger, visitIfcReal, visitIfcLabel,
   * visitIfcLogical and visitIfcText take TLin classes rather than Java primitives or String, so a
   * null reference is possible at the type level and an implementation that dereferences the
   * argument without a check throws NullPointerException on it.
   */
  void visitIfcBoolean( TLinIfcBoolean aBoolean );

  void visitIfcBooleanClippingResult( TLinIfcBooleanClippingResult aResult );

  void visitIfcBooleanOperand( ILinIfcBooleanOperand aOperand );

  void visitIfcBooleanOperator( ELinIfcBooleanOperator aOperator );

  void visitIfcBooleanResult( TLinIfcBooleanResult aResult );

  /**
   * ALinIfcBoundaryCondition is the parameter here, while the edge, face, node and node warping
   * callbacks that follow take TLin types. As with every ALin-typed callback, declaring it does
   * not make concrete objects reach it; that depends entirely on the calling code.
   */
  void visitIfcBoundaryCondition( ALinIfcBoundaryCondition aCondition );

  void visitIfcBoundaryEdgeCondition( TLinIfcBoundaryEdgeCondition aCondition );

  void visitIfcBoundaryFaceCondition( TLinIfcBoundaryFaceCondition aCondition );

  void visitIfcBoundaryNodeCondition( TLinIfcBoundaryNodeCondition aCondition );

  void visitIfcBoundaryNodeConditionWarping( TLinIfcBoundaryNodeConditionWarping aCondition );

  void visitIfcBoundedCurve( ALinIfcBoundedCurve aCurve );

  void visitIfcBoundedSurface( TLinIfcBoundedSurface aSurface );

  void visitIfcBoundingBox( TLinIfcBoundingBox aBox );

  void visitIfcBoxAlignment( TLinIfcBoxAlignment aAlignment );

  void visitIfcBoxedHalfSpace( TLinIfcBoxedHalfSpace aSpace );

  /**
   * Sorts after visitIfcBoxedHalfSpace because ordering ignores case: box comes before bsp once
   * both are lower-cased. visitIfcCShapeProfileDef after visitIfcCsgSolid, visitIfcPHMeasure after
   * visitIfcPersonAndOrganization and visitIfcSIPrefix after visitIfcSimpleValue follow the same
   * rule.
   */
  void visitIfcBSplineCurve( ALinIfcBSplineCurve aCurve );

  void visitIfcBSplineCurveForm( ELinIfcBSplineCurveForm aForm );

  void visitIfcBuilding( TLinIfcBuilding aBuilding );

  /**
   * Takes ALinIfcBuildingElement, while visitIfcBeam, visitIfcColumn, visitIfcWall, visitIfcSlab
   * and similar callbacks take TLin classes. A visitor that only cares about this method still has
   * to give those specific callbacks bodies, possibly empty, or the class will not compile unless
   * it is declared abstract.
   */
  void visitIfcBuildingElement( ALinIfcBuildingElement aBuildingElement );

  void visitIfcBuildingElementComponent( ALinIfcBuildingElementComponent aComponent );

  void visitIfcBuildingElementPart( TLinIfcBuildingElementPart aPart );

  void visitIfcBuildingElementProxy( TLinIfcBuildingElementProxy aProxy );

  void visitIfcBuildingElementProxyType( TLinIfcBuildingElementProxyType aProxyType );

  void visitIfcBuildingElementProxyTypeEnum( ELinIfcBuildingElementProxyTypeEnum aEnum );

  void visitIfcBuildingElementType( ALinIfcBuildingElementType aBuildingElementType );

  void visitIfcBuildingStorey( TLinIfcBuildingStorey aStorey );

  void visitIfcCableCarrierFittingType( TLinIfcCableCarrierFittingType aCableCarrierFittingType );

  void visitIfcCableCarrierFittingTypeEnum( ELinIfcCableCarrierFittingTypeEnum aEnum );

  void visitIfcCableCarrierSegmentType( TLinIfcCableCarrierSegmentType aCableCarrierSegmentType );

  void visitIfcCableCarrierSegmentTypeEnum( ELinIfcCableCarrierSegmentTypeEnum aEnum );

  void visitIfcCableSegmentType( TLinIfcCableSegmentType aCableSegmentType );

  void visitIfcCableSegmentTypeEnum( ELinIfcCableSegmentTypeEnum aEnum );

  /**
   * Date and time come in through several separate callbacks: this one, visitIfcLocalTime,
   * visitIfcDateAndTime, visitIfcDateTimeSelect, visitIfcTimeStamp and the hour, minute, second,
   * day, month and year number callbacks. Each needs its own body even when an implementation
   * ignores times altogether.
   */
  void visitIfcCalendarDate( TLinIfcCalendarDate aDate );

  void visitIfcCartesianPoint( TLinIfcCartesianPoint aPoint );

  /**
   * Takes the ALin operator type; the 2D, 2D non-uniform, 3D and 3D non-uniform callbacks after it
   * each take a TLin class of their own. Code that treats every transformation operator the same
   * way must funnel all five into one helper itself.
   */
  void visitIfcCartesianTransformationOperator( ALinIfcCartesianTransformationOperator aOperator );

  void visitIfcCartesianTransformationOperator2D( TLinIfcCartesianTransformationOperator2D aOperator );

  void visitIfcCartesianTransformationOperator2DnonUniform( TLinIfcCartesianTransformationOperator2DnonUniform aOperator );

  void visitIfcCartesianTransformationOperator3D( TLinIfcCartesianTransformationOperator3D aOperator );

  void visitIfcCartesianTransformationOperator3DnonUniform( TLinIfcCartesianTransformationOperator3DnonUniform aOperator );

  void visitIfcCenterLineProfileDef( TLinIfcCenterLineProfileDef aDefinition );

  /**
   * Takes TLinIfcChamferEdgeFeature, while visitIfcEdgeFeature takes ALinIfcEdgeFeature and
   * visitIfcRoundedEdgeFeature its own TLin type; they are three independent callbacks, listed far
   * apart because ordering follows the name, not any shared type.
   */
  void visitIfcChamferEdgeFeature( TLinIfcChamferEdgeFeature aFeature );

  void visitIfcChangeActionEnum( ELinIfcChangeActionEnum aEnum );

  void visitIfcCharacterStyleSelect( ILinIfcCharacterStyleSelect aStyleSelect );

  void visitIfcChillerType( TLinIfcChillerType aChillerType );

  void visitIfcChillerTypeEnum( ELinIfcChillerTypeEnum aEnum );

  void visitIfcCircle( TLinIfcCircle aCircle );

  void visitIfcCircleHollowProfileDef( TLinIfcCircleHollowProfileDef aDefinition );

  void visitIfcCircleProfileDef( TLinIfcCircleProfileDef aDefinition );

  /**
   * Classification callbacks run from here through visitIfcClassificationReference, with
   * visitIfcClassificationNotationSelect taking an interface and the rest TLin classes;
   * visitIfcRelAssociatesClassification, visitIfcConstraintClassificationRelationship and
   * visitIfcMaterialClassificationRelationship sit elsewhere because of alphabetical placement.
   */
  void visitIfcClassification( TLinIfcClassification aClassification );

  void visitIfcClassificationItem( TLinIfcClassificationItem aItem );

  void visitIfcClassificationItemRelationship( TLinIfcClassificationItemRelationship aRelationship );

  void visitIfcClassificationNotation( TLinIfcClassificationNotation aNotation );

  void visitIfcClassificationNotationFacet( TLinIfcClassificationNotationFacet aFacet );

  void visitIfcClassificationNotationSelect( ILinIfcClassificationNotationSelect aNotationSelect );

  void visitIfcClassificationReference( TLinIfcClassificationReference aReference );

  void visitIfcClosedShell( TLinIfcClosedShell aShell );

  void visitIfcCoilType( TLinIfcCoilType aCoilType );

  void visitIfcCoilTypeEnum( ELinIfcCoilTypeEnum aEnum );

  /**
   * Colour arrives through four callbacks with differing parameter kinds: ILinIfcColour and
   * ILinIfcColourOrFactor are interfaces, TLinIfcColourRgb a class and ALinIfcColourSpecification
   * an ALin type. An implementation cannot assume a given colour object reaches only one of them,
   * since that choice belongs to the caller.
   */
  void visitIfcColour( ILinIfcColour aColour );

  void visitIfcColourOrFactor( ILinIfcColourOrFactor aFactor );

  void visitIfcColourRgb( TLinIfcColourRgb aRgb );

  void visitIfcColourSpecification( ALinIfcColourSpecification aSpecification );

  void visitIfcColumn( TLinIfcColumn aColumn );

  void visitIfcColumnType( TLinIfcColumnType aColumnType );

  void visitIfcColumnTypeEnum( ELinIfcColumnTypeEnum aEnum );

  void visitIfcComplexNumber( TLinIfcComplexNumber aNumber );

  void visitIfcComplexProperty( TLinIfcComplexProperty aProperty );

  /**
   * Composite curves have three callbacks: visitIfc2DCompositeCurve at the top of the list, this
   * one, and visitIfcCompositeCurveSegment just after. The first is separated from the others only
   * because names starting with a digit sort before every letter.
   */
  void visitIfcCompositeCurve( TLinIfcCompositeCurve aCurve );

  void visitIfcCompositeCurveSegment( TLinIfcCompositeCurveSegment aSegment );

  void visitIfcCompositeProfileDef( TLinIfcCompositeProfileDef aDefinition );

  void visitIfcCompoundPlaneAngleMeasure( TLinIfcCompoundPlaneAngleMeasure aMeasure );

  void visitIfcCompressorType( TLinIfcCompressorType aCompressorType );

  void visitIfcCompressorTypeEnum( ELinIfcCompressorTypeEnum aEnum );

  void visitIfcCondenserType( TLinIfcCondenserType aCondenserType );

  void visitIfcCondenserTypeEnum( ELinIfcCondenserTypeEnum aEnum );

  void visitIfcCondition( TLinIfcCondition aCondition );

  void visitIfcConditionCriterion( TLinIfcConditionCriterion aCriterion );

  void visitIfcConditionCriterionSelect( ILinIfcConditionCriterionSelect aCriterionSelect );

  /**
   * Takes ALinIfcConic, whereas visitIfcCircle and visitIfcEllipse take TLin classes and appear
   * under C and E; to handle these in one place an implementation must make all three callbacks
   * delegate to shared code.
   */
  void visitIfcConic( ALinIfcConic aConic );

  void visitIfcConnectedFaceSet( TLinIfcConnectedFaceSet aSet );

  void visitIfcConnectionCurveGeometry( TLinIfcConnectionCurveGeometry aGeometry );

  /**
   * Takes ALinIfcConnectionGeometry, while the curve, point, port and surface connection geometry
   * callbacks and visitIfcConnectionPointEccentricity take TLin classes; each arrives through its
   * own method.
   */
  void visitIfcConnectionGeometry( ALinIfcConnectionGeometry aGeometry );

  void visitIfcConnectionPointEccentricity( TLinIfcConnectionPointEccentricity aEccentricity );

  void visitIfcConnectionPointGeometry( TLinIfcConnectionPointGeometry aGeometry );

  void visitIfcConnectionPortGeometry( TLinIfcConnectionPortGeometry aGeometry );

  void visitIfcConnectionSurfaceGeometry( TLinIfcConnectionSurfaceGeometry aGeometry );

  void visitIfcConnectionTypeEnum( ELinIfcConnectionTypeEnum aEnum );

  /**
   * Takes ALinIfcConstraint. The callbacks whose names mention constraints,
   * visitIfcConstraintAggregationRelationship, visitIfcConstraintClassificationRelationship,
   * visitIfcConstraintRelationship and visitIfcRelAssociatesConstraint, are separate methods, so
   * an implementation that records constraints must gather from each of them.
   */
  void visitIfcConstraint( ALinIfcConstraint aConstraint );

  void visitIfcConstraintAggregationRelationship( TLinIfcConstraintAggregationRelationship aRelationship );

  void visitIfcConstraintClassificationRelationship( TLinIfcConstraintClassificationRelationship aRelationship );

  void visitIfcConstraintEnum( ELinIfcConstraintEnum aEnum );

  void visitIfcConstraintRelationship( TLinIfcConstraintRelationship aRelationship );

  void visitIfcConstructionEquipmentResource( TLinIfcConstructionEquipmentResource aResource );

  void visitIfcConstructionMaterialResource( TLinIfcConstructionMaterialResource aResource );

  void visitIfcConstructionProductResource( TLinIfcConstructionProductResource aResource );

  /**
   * Takes ALinIfcConstructionResource, while the equipment, material and product resource
   * callbacks just above take TLin classes, as do visitIfcCrewResource, visitIfcLaborResource and
   * visitIfcSubContractResource; visitIfcResource takes ALinIfcResource and is one more separate
   * method.
   */
  void visitIfcConstructionResource( ALinIfcConstructionResource aResource );

  void visitIfcContextDependentMeasure( TLinIfcContextDependentMeasure aMeasure );

  void visitIfcContextDependentUnit( TLinIfcContextDependentUnit aUnit );

  /**
   * Takes ALinIfcControl. Like other ALin-typed callbacks it receives whatever the caller passes;
   * nothing in the interface guarantees that a more specific callback such as visitIfcCostSchedule
   * or visitIfcPermit is also invoked for the same object, or that it is not.
   */
  void visitIfcControl( ALinIfcControl aControl );

  void visitIfcControllerType( TLinIfcControllerType aControllerType );

  void visitIfcControllerTypeEnum( ELinIfcControllerTypeEnum aEnum );

  void visitIfcConversionBasedUnit( TLinIfcConversionBasedUnit aUnit );

  void visitIfcCooledBeamType( TLinIfcCooledBeamType aCooledBeamType );

  void visitIfcCooledBeamTypeEnum( ELinIfcCooledBeamTypeEnum aEnum );

  void visitIfcCoolingTowerType( TLinIfcCoolingTowerType aCoolingTowerType );

  void visitIfcCoolingTowerTypeEnum( ELinIfcCoolingTowerTypeEnum aEnum );

  void visitIfcCoordinatedUniversalTimeOffset( TLinIfcCoordinatedUniversalTimeOffset aUniversalTime );

  /**
   * visitIfcCostItem and visitIfcCostSchedule take TLin classes, and
   * visitIfcRelSchedulesCostItems, filed under R, takes another; an implementation tracking costs
   * needs all three plus visitIfcCostValue.
   */
  void visitIfcCostItem( TLinIfcCostItem aCostItem );

  void visitIfcCostSchedule( TLinIfcCostSchedule aCostSchedule );

  void visitIfcCostScheduleTypeEnum( ELinIfcCostScheduleTypeEnum aEnum );

  void visitIfcCostValue( TLinIfcCostValue aValue );

  void visitIfcCountMeasure( TLinIfcCountMeasure aMeasure );

  void visitIfcCovering( TLinIfcCovering aCovering );

  void visitIfcCoveringType( TLinIfcCoveringType aCoveringType );

  void visitIfcCoveringTypeEnum( ELinIfcCoveringTypeEnum aEnum );

  void visitIfcCraneRailAShapeProfileDef( TLinIfcCraneRailAShapeProfileDef aDefinition );

  void visitIfcCraneRailFShapeProfileDef( TLinIfcCraneRailFShapeProfileDef aDefinition );

  void visitIfcCrewResource( TLinIfcCrewResource aCrewResource );

  void visitIfcCsgPrimitive3D( ALinIfcCsgPrimitive3D aCsgPrimitive3D );

  /**
   * visitIfcCsgSelect takes an interface, visitIfcCsgPrimitive3D an ALin type and visitIfcCsgSolid
   * a TLin class. These three adjacent lines show that the prefix of the parameter type, not the
   * method name, tells which kind of argument arrives.
   */
  void visitIfcCsgSelect( ILinIfcCsgSelect aCsgSelect );

  void visitIfcCsgSolid( TLinIfcCsgSolid aCsgSolid );

  void visitIfcCShapeProfileDef( TLinIfcCShapeProfileDef aDefinition );

  void visitIfcCurrencyEnum( ELinIfcCurrencyEnum aEnum );

  void visitIfcCurrencyRelationship( TLinIfcCurrencyRelationship aRelationship );

  void visitIfcCurtainWall( TLinIfcCurtainWall aCurtainWall );

  void visitIfcCurtainWallType( TLinIfcCurtainWallType aCurtainWallType );

  void visitIfcCurtainWallTypeEnum( ELinIfcCurtainWallTypeEnum aEnum );

  void visitIfcCurvatureMeasure( TLinIfcCurvatureMeasure aMeasure );

  /**
   * Takes ALinIfcCurve; visitIfcBoundedCurve, visitIfcBSplineCurve and visitIfcConic take other
   * ALin types, and visitIfcLine, visitIfcPolyline, visitIfcCircle and the like take TLin classes.
   * Any hierarchy among these classes is not visible here, so no forwarding between the callbacks
   * can be assumed.
   */
  void visitIfcCurve( ALinIfcCurve aCurve );

  void visitIfcCurveBoundedPlane( TLinIfcCurveBoundedPlane aCurveBoundedPlane );

  void visitIfcCurveFontOrScaledCurveFontSelect( ILinIfcCurveFontOrScaledCurveFontSelect aCurveFontSelect );

  /**
   * Takes the interface ILinIfcCurveOrEdgeCurve, distinct from visitIfcCurve and
   * visitIfcEdgeCurve; an object passed here may or may not also be passed to those, depending
   * only on the caller.
   */
  void visitIfcCurveOrEdgeCurve( ILinIfcCurveOrEdgeCurve aCurveOrEdgeCurve );

  void visitIfcCurveStyle( TLinIfcCurveStyle aCurveStyle );

  void visitIfcCurveStyleFont( TLinIfcCurveStyleFont aCurveStyleFont );

  void visitIfcCurveStyleFontAndScaling( TLinIfcCurveStyleFontAndScaling aCurveStyleFontAndScaling );

  void visitIfcCurveStyleFontPattern( TLinIfcCurveStyleFontPattern aCurveStyleFontPattern );

  void visitIfcCurveStyleFontSelect( ILinIfcCurveStyleFontSelect aCurveStyleFontSelect );

  void visitIfcDamperType( TLinIfcDamperType aDamperType );

  void visitIfcDamperTypeEnum( ELinIfcDamperTypeEnum aEnum );

  void visitIfcDataOriginEnum( ELinIfcDataOriginEnum aEnum );

  void visitIfcDateAndTime( TLinIfcDateAndTime aAndTime );

  /**
   * Takes the interface ILinIfcDateTimeSelect, while visitIfcCalendarDate, visitIfcLocalTime and
   * visitIfcDateAndTime take classes. When an implementation needs the concrete class behind the
   * select it must test the argument, as this signature offers only the interface.
   */
  void visitIfcDateTimeSelect( ILinIfcDateTimeSelect aDateTimeSelect );

  void visitIfcDayInMonthNumber( TLinIfcDayInMonthNumber aMonthNumber );

  void visitIfcDaylightSavingHour( TLinIfcDaylightSavingHour aSavingHour );

  void visitIfcDefinedSymbol( TLinIfcDefinedSymbol aSymbol );

  void visitIfcDefinedSymbolSelect( ILinIfcDefinedSymbolSelect aDefinedSymbolSelect );

  void visitIfcDerivedMeasureValue( ILinIfcDerivedMeasureValue aMeasureValue );

  void visitIfcDerivedProfileDef( TLinIfcDerivedProfileDef aDerivedProfileDef );

  void visitIfcDerivedUnit( TLinIfcDerivedUnit aUnit );

  void visitIfcDerivedUnitElement( TLinIfcDerivedUnitElement aUnitElement );

  void visitIfcDerivedUnitEnum( ELinIfcDerivedUnitEnum aEnum );

  void visitIfcDescriptiveMeasure( TLinIfcDescriptiveMeasure aMeasure );

  void visitIfcDiameterDimension( TLinIfcDiameterDimension aDimension );

  /**
   * Precedes visitIfcDimensionCalloutRelationship because, with case ignored, the a of
   * dimensionale comes before the c of dimensionc; the same comparison places
   * visitIfcElementarySurface before visitIfcElementAssembly.
   */
  void visitIfcDimensionalExponents( TLinIfcDimensionalExponents aExponents );

  void visitIfcDimensionCalloutRelationship( TLinIfcDimensionCalloutRelationship aRelationship );

  void visitIfcDimensionCount( TLinIfcDimensionCount aCount );

  void visitIfcDimensionCurve( TLinIfcDimensionCurve aCurve );

  void visitIfcDimensionCurveDirectedCallout( TLinIfcDimensionCurveDirectedCallout aCurveDirectedCallout );

  void visitIfcDimensionCurveTerminator( TLinIfcDimensionCurveTerminator aTerminator );

  void visitIfcDimensionExtentUsage( ELinIfcDimensionExtentUsage aExtentUsage );

  void visitIfcDimensionPair( TLinIfcDimensionPair aPair );

  /**
   * visitIfcDirection, and near the end visitIfcVector and visitIfcVectorOrDirection, take
   * TLinIfcDirection, TLinIfcVector and the interface ILinIfcVectorOrDirection; an implementation
   * collecting directions has to watch all three.
   */
  void visitIfcDirection( TLinIfcDirection aDirection );

  void visitIfcDirectionSenseEnum( ELinIfcDirectionSenseEnum aEnum );

  void visitIfcDiscreteAccessory( TLinIfcDiscreteAccessory aAccessory );

  void visitIfcDiscreteAccessoryType( TLinIfcDiscreteAccessoryType aAccessoryType );

  void visitIfcDistributionChamberElement( TLinIfcDistributionChamberElement aElement );

  void visitIfcDistributionChamberElementType( TLinIfcDistributionChamberElementType aElementType );

  void visitIfcDistributionChamberElementTypeEnum( ELinIfcDistributionChamberElementTypeEnum aEnum );

  void visitIfcDistributionControlElement( TLinIfcDistributionControlElement aControlElement );

  /**
   * Takes ALinIfcDistributionControlElementType, while visitIfcDistributionElementType takes the
   * TLin class TLinIfcDistributionElementType; the parameter prefix has to be checked per method
   * rather than guessed from a neighbour.
   */
  void visitIfcDistributionControlElementType( ALinIfcDistributionControlElementType aControlElementType );

  void visitIfcDistributionElement( TLinIfcDistributionElement aElement );

  void visitIfcDistributionElementType( TLinIfcDistributionElementType aElementType );

  /**
   * The distribution flow element occurrence takes a TLin class and its type callback an ALin one;
   * the flow controller, fitting, moving device, segment, storage device, terminal and treatment
   * device callbacks further down repeat that same split.
   */
  void visitIfcDistributionFlowElement( TLinIfcDistributionFlowElement aElement );

  void visitIfcDistributionFlowElementType( ALinIfcDistributionFlowElementType aElementType );

  void visitIfcDistributionPort( TLinIfcDistributionPort aPort );

  void visitIfcDocumentConfidentialityEnum( ELinIfcDocumentConfidentialityEnum aEnum );

  void visitIfcDocumentElectronicFormat( TLinIfcDocumentElectronicFormat aElectronicFormat );

  /**
   * Document data arrives through the information, information relationship, reference and
   * electronic format callbacks, the interface-typed visitIfcDocumentSelect and two ELin
   * callbacks; visitIfcRelAssociatesDocument and visitIfcReferencesValueDocument sit elsewhere by
   * name.
   */
  void visitIfcDocumentInformation( TLinIfcDocumentInformation aInformation );

  void visitIfcDocumentInformationRelationship( TLinIfcDocumentInformationRelationship aRelationship );

  void visitIfcDocumentReference( TLinIfcDocumentReference aReference );

  void visitIfcDocumentSelect( ILinIfcDocumentSelect aDocumentSelect );

  void visitIfcDocumentStatusEnum( ELinIfcDocumentStatusEnum aEnum );

  /**
   * Door callbacks are split into the occurrence, lining properties, panel properties, style and
   * four ELin callbacks; none takes another's type, so an implementation describing doors
   * completely must implement and combine each one. Windows follow the same layout near the end.
   */
  void visitIfcDoor( TLinIfcDoor aDoor );

  void visitIfcDoorLiningProperties( TLinIfcDoorLiningProperties aDoorLiningProperties );

  void visitIfcDoorPanelOperationEnum( ELinIfcDoorPanelOperationEnum aEnum );

  void visitIfcDoorPanelPositionEnum( ELinIfcDoorPanelPositionEnum aEnum );

  void visitIfcDoorPanelProperties( TLinIfcDoorPanelProperties aDoorPanelProperties );

  void visitIfcDoorStyle( TLinIfcDoorStyle aDoorStyle );

  void visitIfcDoorStyleConstructionEnum( ELinIfcDoorStyleConstructionEnum aEnum );

  void visitIfcDoorStyleOperationEnum( ELinIfcDoorStyleOperationEnum aEnum );

  void visitIfcDoseEquivalentMeasure( TLinIfcDoseEquivalentMeasure aMeasure );

  void visitIfcDraughtingCallout( TLinIfcDraughtingCallout aDraughtingCallout );

  /**
   * Takes the interface ILinIfcDraughtingCalloutElement; the draughting callout, its relationship
   * and the three predefined colour and font callbacks take TLin classes, so handling all
   * draughting content means implementing each of these six.
   */
  void visitIfcDraughtingCalloutElement( ILinIfcDraughtingCalloutElement aCalloutElement );

  void visitIfcDraughtingCalloutRelationship( TLinIfcDraughtingCalloutRelationship aRelationship );

  void visitIfcDraughtingPreDefinedColour( TLinIfcDraughtingPreDefinedColour aPreDefinedColour );

  void visitIfcDraughtingPreDefinedCurveFont( TLinIfcDraughtingPreDefinedCurveFont aPreDefinedCurveFont );

  void visitIfcDraughtingPreDefinedTextFont( TLinIfcDraughtingPreDefinedTextFont aPreDefinedTextFont );

  void visitIfcDuctFittingType( TLinIfcDuctFittingType aDuctFittingType );

  void visitIfcDuctFittingTypeEnum( ELinIfcDuctFittingTypeEnum aEnum );

  void visitIfcDuctSegmentType( TLinIfcDuctSegmentType aDuctSegmentType );

  void visitIfcDuctSegmentTypeEnum( ELinIfcDuctSegmentTypeEnum aEnum );

  void visitIfcDuctSilencerType( TLinIfcDuctSilencerType aDuctSilencerType );

  void visitIfcDuctSilencerTypeEnum( ELinIfcDuctSilencerTypeEnum aEnum );

  void visitIfcDynamicViscosityMeasure( TLinIfcDynamicViscosityMeasure aMeasure );

  /**
   * Edge topology is reached through visitIfcEdge, visitIfcEdgeCurve, visitIfcEdgeLoop,
   * visitIfcOrientedEdge and visitIfcSubedge, each with its own TLin type; because the list is
   * sorted by name, the last two are far from the first three.
   */
  void visitIfcEdge( TLinIfcEdge aEdge );

  void visitIfcEdgeCurve( TLinIfcEdgeCurve aCurve );

  void visitIfcEdgeFeature( ALinIfcEdgeFeature aFeature );

  void visitIfcEdgeLoop( TLinIfcEdgeLoop aLoop );

  void visitIfcElectricalBaseProperties( TLinIfcElectricalBaseProperties aElectricalBaseProperties );

  void visitIfcElectricalCircuit( TLinIfcElectricalCircuit aCircuit );

  void visitIfcElectricalElement( TLinIfcElectricalElement aElement );

  void visitIfcElectricApplianceType( TLinIfcElectricApplianceType aApplianceType );

  void visitIfcElectricApplianceTypeEnum( ELinIfcElectricApplianceTypeEnum aEnum );

  void visitIfcElectricCapacitanceMeasure( TLinIfcElectricCapacitanceMeasure aMeasure );

  void visitIfcElectricChargeMeasure( TLinIfcElectricChargeMeasure aMeasure );

  void visitIfcElectricConductanceMeasure( TLinIfcElectricConductanceMeasure aMeasure );

  void visitIfcElectricCurrentEnum( ELinIfcElectricCurrentEnum aEnum );

  void visitIfcElectricCurrentMeasure( TLinIfcElectricCurrentMeasure aMeasure );

  void visitIfcElectricDistributionPoint( TLinIfcElectricDistributionPoint aPoint );

  void visitIfcElectricDistributionPointFunctionEnum( ELinIfcElectricDistributionPointFunctionEnum aEnum );

  void visitIfcElectricFlowStorageDeviceType( TLinIfcElectricFlowStorageDeviceType aDeviceType );

  void visitIfcElectricFlowStorageDeviceTypeEnum( ELinIfcElectricFlowStorageDeviceTypeEnum aEnum );

  void visitIfcElectricGeneratorType( TLinIfcElectricGeneratorType aGeneratorType );

  void visitIfcElectricGeneratorTypeEnum( ELinIfcElectricGeneratorTypeEnum aEnum );

  void visitIfcElectricHeaterType( TLinIfcElectricHeaterType aHeaterType );

  void visitIfcElectricHeaterTypeEnum( ELinIfcElectricHeaterTypeEnum aEnum );

  void visitIfcElectricMotorType( TLinIfcElectricMotorType aMotorType );

  void visitIfcElectricMotorTypeEnum( ELinIfcElectricMotorTypeEnum aEnum );

  void visitIfcElectricResistanceMeasure( TLinIfcElectricResistanceMeasure aMeasure );

  void visitIfcElectricTimeControlType( TLinIfcElectricTimeControlType aControlType );

  void visitIfcElectricTimeControlTypeEnum( ELinIfcElectricTimeControlTypeEnum aEnum );

  void visitIfcElectricVoltageMeasure( TLinIfcElectricVoltageMeasure aMeasure );

  /**
   * Takes ALinIfcElement. A method with a void result cannot tell the caller to skip nested
   * content, so if an implementation wants to cut a walk short it must do so through its own state
   * or an unchecked exception, depending on how the caller reacts.
   */
  void visitIfcElement( ALinIfcElement aElement );

  void visitIfcElementarySurface( ALinIfcElementarySurface aSurface );

  void visitIfcElementAssembly( TLinIfcElementAssembly aAssembly );

  void visitIfcElementAssemblyTypeEnum( ELinIfcElementAssemblyTypeEnum aEnum );

  void visitIfcElementComponent( ALinIfcElementComponent aComponent );

  /**
   * visitIfcElementComponentType and visitIfcElementType take ALin types, as does
   * visitIfcElementComponent just above, while visitIfcElementAssembly and visitIfcElementQuantity
   * take TLin classes.
   */
  void visitIfcElementComponentType( ALinIfcElementComponentType aComponentType );

  void visitIfcElementCompositionEnum( ELinIfcElementCompositionEnum aEnum );

  void visitIfcElementQuantity( TLinIfcElementQuantity aQuantity );

  void visitIfcElementType( ALinIfcElementType aElementType );

  void visitIfcEllipse( TLinIfcEllipse aEllipse );

  void visitIfcEllipseProfileDef( TLinIfcEllipseProfileDef aDefinition );

  void visitIfcEnergyConversionDevice( TLinIfcEnergyConversionDevice aDevice );

  void visitIfcEnergyConversionDeviceType( ALinIfcEnergyConversionDeviceType aDeviceType );

  void visitIfcEnergyMeasure( TLinIfcEnergyMeasure aMeasure );

  void visitIfcEnergyProperties( TLinIfcEnergyProperties aProperties );

  void visitIfcEnergySequenceEnum( ELinIfcEnergySequenceEnum aEnum );

  void visitIfcEnvironmentalImpactCategoryEnum( ELinIfcEnvironmentalImpactCategoryEnum aEnum );

  void visitIfcEnvironmentalImpactValue( TLinIfcEnvironmentalImpactValue aValue );

  void visitIfcEquipmentElement( TLinIfcEquipmentElement aElement );

  void visitIfcEquipmentStandard( TLinIfcEquipmentStandard aStandard );

  void visitIfcEvaporativeCoolerType( TLinIfcEvaporativeCoolerType aCoolerType );

  void visitIfcEvaporativeCoolerTypeEnum( ELinIfcEvaporativeCoolerTypeEnum aEnum );

  void visitIfcEvaporatorType( TLinIfcEvaporatorType aEvaporatorType );

  void visitIfcEvaporatorTypeEnum( ELinIfcEvaporatorTypeEnum aEnum );

  /**
   * Property callbacks by name include extended, general, hygroscopic, mechanical, mechanical
   * concrete, mechanical steel, optical, thermal, water, fuel and products of combustion variants,
   * each taking a TLin class, plus visitIfcMaterialProperties with an ALin type; each is a
   * separate obligation.
   */
  void visitIfcExtendedMaterialProperties( TLinIfcExtendedMaterialProperties aProperties );

  void visitIfcExternallyDefinedHatchStyle( TLinIfcExternallyDefinedHatchStyle aHatchStyle );

  void visitIfcExternallyDefinedSurfaceStyle( TLinIfcExternallyDefinedSurfaceStyle aSurfaceStyle );

  void visitIfcExternallyDefinedSymbol( TLinIfcExternallyDefinedSymbol aSymbol );

  void visitIfcExternallyDefinedTextFont( TLinIfcExternallyDefinedTextFont aFont );

  /**
   * Takes ALinIfcExternalReference; visitIfcClassificationReference, visitIfcDocumentReference and
   * visitIfcLibraryReference take TLin classes, so references of different kinds reach an
   * implementation through four separate methods.
   */
  void visitIfcExternalReference( ALinIfcExternalReference aReference );

  void visitIfcExtrudedAreaSolid( TLinIfcExtrudedAreaSolid aSolid );

  /**
   * visitIfcFace, visitIfcFaceBound, visitIfcFaceOuterBound and visitIfcFaceSurface take distinct
   * TLin classes; as elsewhere, the declaration order is alphabetical and says nothing about the
   * order in which a caller invokes them.
   */
  void visitIfcFace( TLinIfcFace aFace );

  void visitIfcFaceBasedSurfaceModel( TLinIfcFaceBasedSurfaceModel aSurfaceModel );

  void visitIfcFaceBound( TLinIfcFaceBound aBound );

  void visitIfcFaceOuterBound( TLinIfcFaceOuterBound aBound );

  void visitIfcFaceSurface( TLinIfcFaceSurface aSurface );

  void visitIfcFacetedBrep( TLinIfcFacetedBrep aBrep );

  void visitIfcFacetedBrepWithVoids( TLinIfcFacetedBrepWithVoids aVoids );

  void visitIfcFailureConnectionCondition( TLinIfcFailureConnectionCondition aCondition );

  void visitIfcFanType( TLinIfcFanType aFanType );

  void visitIfcFanTypeEnum( ELinIfcFanTypeEnum aEnum );

  void visitIfcFastener( TLinIfcFastener aFastener );

  void visitIfcFastenerType( TLinIfcFastenerType aFastenerType );

  /**
   * Three adjacent callbacks, for the feature element and its addition and subtraction forms, take
   * ALin types; visitIfcOpeningElement and visitIfcProjectionElement take TLin classes and sit
   * under O and P.
   */
  void visitIfcFeatureElement( ALinIfcFeatureElement aElement );

  void visitIfcFeatureElementAddition( ALinIfcFeatureElementAddition aAddition );

  void visitIfcFeatureElementSubtraction( ALinIfcFeatureElementSubtraction aSubtraction );

  void visitIfcFillAreaStyle( TLinIfcFillAreaStyle aFillAreaStyle );

  void visitIfcFillAreaStyleHatching( TLinIfcFillAreaStyleHatching aHatching );

  void visitIfcFillAreaStyleTiles( TLinIfcFillAreaStyleTiles aTiles );

  void visitIfcFillAreaStyleTileShapeSelect( ILinIfcFillAreaStyleTileShapeSelect aTileShapeSelect );

  void visitIfcFillAreaStyleTileSymbolWithStyle( TLinIfcFillAreaStyleTileSymbolWithStyle aTileSymbolWithStyle );

  void visitIfcFillStyleSelect( ILinIfcFillStyleSelect aFillStyleSelect );

  void visitIfcFilterType( TLinIfcFilterType aFilterType );

  void visitIfcFilterTypeEnum( ELinIfcFilterTypeEnum aEnum );

  void visitIfcFireSuppressionTerminalType( TLinIfcFireSuppressionTerminalType aTerminalType );

  void visitIfcFireSuppressionTerminalTypeEnum( ELinIfcFireSuppressionTerminalTypeEnum aEnum );

  void visitIfcFlowController( TLinIfcFlowController aController );

  void visitIfcFlowControllerType( ALinIfcFlowControllerType aControllerType );

  void visitIfcFlowDirectionEnum( ELinIfcFlowDirectionEnum aEnum );

  void visitIfcFlowFitting( TLinIfcFlowFitting aFitting );

  void visitIfcFlowFittingType( ALinIfcFlowFittingType aFittingType );

  void visitIfcFlowInstrumentType( TLinIfcFlowInstrumentType aInstrumentType );

  void visitIfcFlowInstrumentTypeEnum( ELinIfcFlowInstrumentTypeEnum aEnum );

  void visitIfcFlowMeterType( TLinIfcFlowMeterType aMeterType );

  void visitIfcFlowMeterTypeEnum( ELinIfcFlowMeterTypeEnum aEnum );

  void visitIfcFlowMovingDevice( TLinIfcFlowMovingDevice aDevice );

  void visitIfcFlowMovingDeviceType( ALinIfcFlowMovingDeviceType aDeviceType );

  void visitIfcFlowSegment( TLinIfcFlowSegment aSegment );

  void visitIfcFlowSegmentType( ALinIfcFlowSegmentType aSegmentType );

  void visitIfcFlowStorageDevice( TLinIfcFlowStorageDevice aDevice );

  void visitIfcFlowStorageDeviceType( ALinIfcFlowStorageDeviceType aDeviceType );

  void visitIfcFlowTerminal( TLinIfcFlowTerminal aTerminal );

  void visitIfcFlowTerminalType( ALinIfcFlowTerminalType aTerminalType );

  void visitIfcFlowTreatmentDevice( TLinIfcFlowTreatmentDevice aDevice );

  void visitIfcFlowTreatmentDeviceType( ALinIfcFlowTreatmentDeviceType aDeviceType );

  void visitIfcFluidFlowProperties( TLinIfcFluidFlowProperties aProperties );

  /**
   * Font styling uses three TLin callbacks, visitIfcFontStyle, visitIfcFontVariant and
   * visitIfcFontWeight, while text font choice arrives separately through visitIfcTextFontSelect
   * with an interface and visitIfcTextFontName with a class.
   */
  void visitIfcFontStyle( TLinIfcFontStyle aFontStyle );

  void visitIfcFontVariant( TLinIfcFontVariant aVariant );

  void visitIfcFontWeight( TLinIfcFontWeight aFontWeight );

  void visitIfcFooting( TLinIfcFooting aFooting );

  void visitIfcFootingTypeEnum( ELinIfcFootingTypeEnum aEnum );

  void visitIfcForceMeasure( TLinIfcForceMeasure aMeasure );

  void visitIfcFrequencyMeasure( TLinIfcFrequencyMeasure aMeasure );

  void visitIfcFuelProperties( TLinIfcFuelProperties aProperties );

  void visitIfcFurnishingElement( TLinIfcFurnishingElement aElement );

  void visitIfcFurnishingElementType( TLinIfcFurnishingElementType aElementType );

  void visitIfcFurnitureStandard( TLinIfcFurnitureStandard aStandard );

  void visitIfcFurnitureType( TLinIfcFurnitureType aFurnitureType );

  void visitIfcGasTerminalType( TLinIfcGasTerminalType aTerminalType );

  void visitIfcGasTerminalTypeEnum( ELinIfcGasTerminalTypeEnum aEnum );

  void visitIfcGeneralMaterialProperties( TLinIfcGeneralMaterialProperties aProperties );

  void visitIfcGeneralProfileProperties( TLinIfcGeneralProfileProperties aProperties );

  void visitIfcGeometricCurveSet( TLinIfcGeometricCurveSet aCurveSet );

  void visitIfcGeometricProjectionEnum( ELinIfcGeometricProjectionEnum aEnum );

  void visitIfcGeometricRepresentationContext( TLinIfcGeometricRepresentationContext aContext );

  void visitIfcGeometricRepresentationItem( ALinIfcGeometricRepresentationItem aRepresentationItem );

  void visitIfcGeometricRepresentationSubContext( TLinIfcGeometricRepresentationSubContext aSubContext );

  void visitIfcGeometricSet( TLinIfcGeometricSet aSet );

  void visitIfcGeometricSetSelect( ILinIfcGeometricSetSelect aSetSelect );

  /**
   * Takes TLinIfcGloballyUniqueId. Because no callback returns a value, an implementation that
   * wants to index objects by this identifier must keep the index itself, filling it as the caller
   * walks the model.
   */
  void visitIfcGloballyUniqueId( TLinIfcGloballyUniqueId aUniqueId );

  void visitIfcGlobalOrLocalEnum( ELinIfcGlobalOrLocalEnum aEnum );

  /**
   * visitIfcGrid, visitIfcGridAxis, visitIfcGridPlacement and visitIfcVirtualGridIntersection take
   * four TLin classes; the last sits under V, so grid-related handling is not contiguous in the
   * list.
   */
  void visitIfcGrid( TLinIfcGrid aGrid );

  void visitIfcGridAxis( TLinIfcGridAxis aAxis );

  void visitIfcGridPlacement( TLinIfcGridPlacement aPlacement );

  /**
   * visitIfcGroup takes TLinIfcGroup, and visitIfcSystem, visitIfcZone, visitIfcInventory and
   * visitIfcStructuralLoadGroup take further TLin classes; no signature relates them, so treating
   * them uniformly means implementing each.
   */
  void visitIfcGroup( TLinIfcGroup aGroup );

  void visitIfcHalfSpaceSolid( TLinIfcHalfSpaceSolid aSolid );

  void visitIfcHatchLineDistanceSelect( ILinIfcHatchLineDistanceSelect aDistanceSelect );

  void visitIfcHeatExchangerType( TLinIfcHeatExchangerType aExchangerType );

  void visitIfcHeatExchangerTypeEnum( ELinIfcHeatExchangerTypeEnum aEnum );

  void visitIfcHeatFluxDensityMeasure( TLinIfcHeatFluxDensityMeasure aMeasure );

  void visitIfcHeatingValueMeasure( TLinIfcHeatingValueMeasure aMeasure );

  void visitIfcHourInDay( TLinIfcHourInDay aDay );

  void visitIfcHumidifierType( TLinIfcHumidifierType aHumidifierType );

  void visitIfcHumidifierTypeEnum( ELinIfcHumidifierTypeEnum aEnum );

  void visitIfcHygroscopicMaterialProperties( TLinIfcHygroscopicMaterialProperties aProperties );

  void visitIfcIdentifier( TLinIfcIdentifier aIdentifier );

  void visitIfcIlluminanceMeasure( TLinIfcIlluminanceMeasure aMeasure );

  void visitIfcImageTexture( TLinIfcImageTexture aTexture );

  void visitIfcInductanceMeasure( TLinIfcInductanceMeasure aMeasure );

  void visitIfcInteger( TLinIfcInteger aInteger );

  void visitIfcIntegerCountRateMeasure( TLinIfcIntegerCountRateMeasure aMeasure );

  void visitIfcInternalOrExternalEnum( ELinIfcInternalOrExternalEnum aEnum );

  void visitIfcInventory( TLinIfcInventory aInventory );

  void visitIfcInventoryTypeEnum( ELinIfcInventoryTypeEnum aEnum );

  void visitIfcIonConcentrationMeasure( TLinIfcIonConcentrationMeasure aMeasure );

  void visitIfcIrregularTimeSeries( TLinIfcIrregularTimeSeries aTimeSeries );

  void visitIfcIrregularTimeSeriesValue( TLinIfcIrregularTimeSeriesValue aValue );

  /**
   * Sits after visitIfcIrregularTimeSeriesValue because irr sorts before ish once case is ignored;
   * visitIfcLShapeProfileDef after visitIfcLoop and visitIfcTShapeProfileDef after
   * visitIfcTrimmingSelect are placed by the same comparison.
   */
  void visitIfcIShapeProfileDef( TLinIfcIShapeProfileDef aDefinition );

  void visitIfcIsothermalMoistureCapacityMeasure( TLinIfcIsothermalMoistureCapacityMeasure aMeasure );

  void visitIfcJunctionBoxType( TLinIfcJunctionBoxType aBoxType );

  void visitIfcJunctionBoxTypeEnum( ELinIfcJunctionBoxTypeEnum aEnum );

  void visitIfcKinematicViscosityMeasure( TLinIfcKinematicViscosityMeasure aMeasure );

  void visitIfcLabel( TLinIfcLabel aLabel );

  void visitIfcLaborResource( TLinIfcLaborResource aResource );

  void visitIfcLampType( TLinIfcLampType aLampType );

  void visitIfcLampTypeEnum( ELinIfcLampTypeEnum aEnum );

  /**
   * Takes the interface ILinIfcLayeredItem, while visitIfcPresentationLayerAssignment and
   * visitIfcPresentationLayerWithStyle take TLin classes; the concrete class of the argument here
   * is open, so code in this callback must not assume a particular one.
   */
  void visitIfcLayeredItem( ILinIfcLayeredItem aItem );

  void visitIfcLayerSetDirectionEnum( ELinIfcLayerSetDirectionEnum aEnum );

  void visitIfcLengthMeasure( TLinIfcLengthMeasure aMeasure );

  void visitIfcLibraryInformation( TLinIfcLibraryInformation aInformation );

  void visitIfcLibraryReference( TLinIfcLibraryReference aReference );

  void visitIfcLibrarySelect( ILinIfcLibrarySelect aLibrarySelect );

  void visitIfcLightDistributionCurveEnum( ELinIfcLightDistributionCurveEnum aEnum );

  void visitIfcLightDistributionData( TLinIfcLightDistributionData aData );

  void visitIfcLightDistributionDataSourceSelect( ILinIfcLightDistributionDataSourceSelect aDataSourceSelect );

  void visitIfcLightEmissionSourceEnum( ELinIfcLightEmissionSourceEnum aEnum );

  void visitIfcLightFixtureType( TLinIfcLightFixtureType aFixtureType );

  void visitIfcLightFixtureTypeEnum( ELinIfcLightFixtureTypeEnum aEnum );

  void visitIfcLightIntensityDistribution( TLinIfcLightIntensityDistribution aDistribution );

  /**
   * Takes ALinIfcLightSource; the ambient, directional, goniometric, positional and spot callbacks
   * that follow each take a TLin class. A visitor wanting one handler for all of them must make
   * those five delegate to shared code, since the interface does not route them here.
   */
  void visitIfcLightSource( ALinIfcLightSource aSource );

  void visitIfcLightSourceAmbient( TLinIfcLightSourceAmbient aSourceAmbient );

  void visitIfcLightSourceDirectional( TLinIfcLightSourceDirectional aSourceDirectional );

  void visitIfcLightSourceGoniometric( TLinIfcLightSourceGoniometric aSourceGoniometric );

  void visitIfcLightSourcePositional( TLinIfcLightSourcePositional aSourcePositional );

  void visitIfcLightSourceSpot( TLinIfcLightSourceSpot aSourceSpot );

  void visitIfcLine( TLinIfcLine aLine );

  void visitIfcLinearDimension( TLinIfcLinearDimension aDimension );

  void visitIfcLinearForceMeasure( TLinIfcLinearForceMeasure aMeasure );

  void visitIfcLinearMomentMeasure( TLinIfcLinearMomentMeasure aMeasure );

  void visitIfcLinearStiffnessMeasure( TLinIfcLinearStiffnessMeasure aMeasure );

  void visitIfcLinearVelocityMeasure( TLinIfcLinearVelocityMeasure aMeasure );

  void visitIfcLoadGroupTypeEnum( ELinIfcLoadGroupTypeEnum aEnum );

  /**
   * visitIfcLocalPlacement and visitIfcGridPlacement take TLin classes, visitIfcObjectPlacement
   * and visitIfcPlacement take ALin types, and the axis placement callbacks add three more; the
   * word placement alone does not say which argument kind arrives.
   */
  void visitIfcLocalPlacement( TLinIfcLocalPlacement aPlacement );

  void visitIfcLocalTime( TLinIfcLocalTime aTime );

  void visitIfcLogical( TLinIfcLogical aLogical );

  void visitIfcLogicalOperatorEnum( ELinIfcLogicalOperatorEnum aEnum );

  /**
   * visitIfcLoop, visitIfcEdgeLoop, visitIfcPolyLoop and visitIfcVertexLoop take four different
   * TLin classes and are scattered under E, L, P and V by the ordering rule.
   */
  void visitIfcLoop( TLinIfcLoop aLoop );

  void visitIfcLShapeProfileDef( TLinIfcLShapeProfileDef aDefinition );

  void visitIfcLuminousFluxMeasure( TLinIfcLuminousFluxMeasure aMeasure );

  void visitIfcLuminousIntensityDistributionMeasure( TLinIfcLuminousIntensityDistributionMeasure aMeasure );

  void visitIfcLuminousIntensityMeasure( TLinIfcLuminousIntensityMeasure aMeasure );

  void visitIfcMagneticFluxDensityMeasure( TLinIfcMagneticFluxDensityMeasure aMeasure );

  void visitIfcMagneticFluxMeasure( TLinIfcMagneticFluxMeasure aMeasure );

  void visitIfcManifoldSolidBrep( ALinIfcManifoldSolidBrep aBrep );

  void visitIfcMappedItem( TLinIfcMappedItem aItem );

  void visitIfcMassDensityMeasure( TLinIfcMassDensityMeasure aMeasure );

  void visitIfcMassFlowRateMeasure( TLinIfcMassFlowRateMeasure aMeasure );

  void visitIfcMassMeasure( TLinIfcMassMeasure aMeasure );

  void visitIfcMassPerLengthMeasure( TLinIfcMassPerLengthMeasure aMeasure );

  /**
   * Takes TLinIfcMaterial; visitIfcMaterialSelect takes the interface ILinIfcMaterialSelect and
   * the layer, layer set, layer set usage and list callbacks take TLin classes, so material data
   * is spread over several methods an implementation must each define.
   */
  void visitIfcMaterial( TLinIfcMaterial aMaterial );

  void visitIfcMaterialClassificationRelationship( TLinIfcMaterialClassificationRelationship aRelationship );

  void visitIfcMaterialDefinitionRepresentation( TLinIfcMaterialDefinitionRepresentation aRepresentation );

  void visitIfcMaterialLayer( TLinIfcMaterialLayer aMaterialLayer );

  void visitIfcMaterialLayerSet( TLinIfcMaterialLayerSet aMaterialLayerSet );

  void visitIfcMaterialLayerSetUsage( TLinIfcMaterialLayerSetUsage aMaterialLayerSetUsage );

  void visitIfcMaterialList( TLinIfcMaterialList aMaterialList );

  void visitIfcMaterialProperties( ALinIfcMaterialProperties aMaterialProperties );

  void visitIfcMaterialSelect( ILinIfcMaterialSelect aMaterialSelect );

  /**
   * visitIfcMeasureValue, visitIfcDerivedMeasureValue, visitIfcSimpleValue and visitIfcValue take
   * interfaces, while the measure callbacks take TLin classes; whether a single object reaches
   * both an interface callback and a class callback is decided by the caller.
   */
  void visitIfcMeasureValue( ILinIfcMeasureValue aMeasureValue );

  void visitIfcMeasureWithUnit( TLinIfcMeasureWithUnit aMeasureWithUnit );

  void visitIfcMechanicalConcreteMaterialProperties( TLinIfcMechanicalConcreteMaterialProperties aProperties );

  void visitIfcMechanicalFastener( TLinIfcMechanicalFastener aMechanicalFastener );

  void visitIfcMechanicalFastenerType( TLinIfcMechanicalFastenerType aMechanicalFastenerType );

  void visitIfcMechanicalMaterialProperties( TLinIfcMechanicalMaterialProperties aProperties );

  void visitIfcMechanicalSteelMaterialProperties( TLinIfcMechanicalSteelMaterialProperties aProperties );

  void visitIfcMember( TLinIfcMember aMember );

  void visitIfcMemberType( TLinIfcMemberType aMemberType );

  void visitIfcMemberTypeEnum( ELinIfcMemberTypeEnum aEnum );

  void visitIfcMetric( TLinIfcMetric aMetric );

  void visitIfcMetricValueSelect( ILinIfcMetricValueSelect aMetricValueSelect );

  void visitIfcMinuteInHour( TLinIfcMinuteInHour aHour );

  void visitIfcModulusOfElasticityMeasure( TLinIfcModulusOfElasticityMeasure aMeasure );

  void visitIfcModulusOfLinearSubgradeReactionMeasure( TLinIfcModulusOfLinearSubgradeReactionMeasure aMeasure );

  void visitIfcModulusOfRotationalSubgradeReactionMeasure( TLinIfcModulusOfRotationalSubgradeReactionMeasure aMeasure );

  void visitIfcModulusOfSubgradeReactionMeasure( TLinIfcModulusOfSubgradeReactionMeasure aMeasure );

  void visitIfcMoistureDiffusivityMeasure( TLinIfcMoistureDiffusivityMeasure aMeasure );

  void visitIfcMolecularWeightMeasure( TLinIfcMolecularWeightMeasure aMeasure );

  void visitIfcMomentOfInertiaMeasure( TLinIfcMomentOfInertiaMeasure aMeasure );

  void visitIfcMonetaryMeasure( TLinIfcMonetaryMeasure aMeasure );

  void visitIfcMonetaryUnit( TLinIfcMonetaryUnit aUnit );

  void visitIfcMonthInYearNumber( TLinIfcMonthInYearNumber aMonthNumber );

  void visitIfcMotorConnectionType( TLinIfcMotorConnectionType aConnectionType );

  void visitIfcMotorConnectionTypeEnum( ELinIfcMotorConnectionTypeEnum aEnum );

  void visitIfcMove( TLinIfcMove aMove );

  /**
   * Takes ALinIfcNamedUnit. visitIfcSIUnit, visitIfcConversionBasedUnit,
   * visitIfcContextDependentUnit, visitIfcDerivedUnit and visitIfcMonetaryUnit take TLin classes,
   * visitIfcUnit the interface ILinIfcUnit and visitIfcUnitAssignment a class, so unit handling is
   * split across all of these.
   */
  void visitIfcNamedUnit( ALinIfcNamedUnit aNamedUnit );

  void visitIfcNormalisedRatioMeasure( TLinIfcNormalisedRatioMeasure aMeasure );

  void visitIfcNullStyle( ELinIfcNullStyle aStyle );

  void visitIfcNumericMeasure( TLinIfcNumericMeasure aMeasure );

  /**
   * Takes ALinIfcObject; visitIfcObjectDefinition and visitIfcRoot also take ALin types. An
   * implementation can keep shared handling in a private helper called from each concrete
   * callback, since the interface itself provides no fallback.
   */
  void visitIfcObject( ALinIfcObject aObject );

  void visitIfcObjectDefinition( ALinIfcObjectDefinition aObjectDefinition );

  void visitIfcObjective( TLinIfcObjective aObjective );

  void visitIfcObjectiveEnum( ELinIfcObjectiveEnum aEnum );

  void visitIfcObjectPlacement( ALinIfcObjectPlacement aObjectPlacement );

  void visitIfcObjectReferenceSelect( ILinIfcObjectReferenceSelect aReferenceSelect );

  void visitIfcObjectTypeEnum( ELinIfcObjectTypeEnum aEnum );

  void visitIfcOccupant( TLinIfcOccupant aOccupant );

  void visitIfcOccupantTypeEnum( ELinIfcOccupantTypeEnum aEnum );

  void visitIfcOffsetCurve2D( TLinIfcOffsetCurve2D aCurve );

  void visitIfcOffsetCurve3D( TLinIfcOffsetCurve3D aCurve );

  void visitIfcOneDirectionRepeatFactor( TLinIfcOneDirectionRepeatFactor aFactor );

  void visitIfcOpeningElement( TLinIfcOpeningElement aElement );

  void visitIfcOpenShell( TLinIfcOpenShell aShell );

  void visitIfcOpticalMaterialProperties( TLinIfcOpticalMaterialProperties aProperties );

  void visitIfcOrderAction( TLinIfcOrderAction aAction );

  void visitIfcOrganization( TLinIfcOrganization aOrganization );

  void visitIfcOrganizationRelationship( TLinIfcOrganizationRelationship aRelationship );

  void visitIfcOrientationSelect( ILinIfcOrientationSelect aOrientationSelect );

  void visitIfcOrientedEdge( TLinIfcOrientedEdge aEdge );

  void visitIfcOutletType( TLinIfcOutletType aOutletType );

  void visitIfcOutletTypeEnum( ELinIfcOutletTypeEnum aEnum );

  /**
   * Takes TLinIfcOwnerHistory. Any visit method may throw only unchecked exceptions, because none
   * of the declarations lists a throws clause and an implementing method may not add checked
   * exceptions to an interface method.
   */
  void visitIfcOwnerHistory( TLinIfcOwnerHistory aHistory );

  void visitIfcParameterizedProfileDef( ALinIfcParameterizedProfileDef aDefinition );

  void visitIfcParameterValue( TLinIfcParameterValue aValue );

  void visitIfcPath( TLinIfcPath aPath );

  void visitIfcPerformanceHistory( TLinIfcPerformanceHistory aPerformanceHistory );

  void visitIfcPermeableCoveringOperationEnum( ELinIfcPermeableCoveringOperationEnum aEnum );

  void visitIfcPermeableCoveringProperties( TLinIfcPermeableCoveringProperties aProperties );

  void visitIfcPermit( TLinIfcPermit aPermit );

  void visitIfcPerson( TLinIfcPerson aPerson );

  void visitIfcPersonAndOrganization( TLinIfcPersonAndOrganization aAndOrganization );

  /**
   * Follows visitIfcPersonAndOrganization because per sorts before phm when case is ignored; the
   * capital H does not move it ahead.
   */
  void visitIfcPHMeasure( TLinIfcPHMeasure aMeasure );

  void visitIfcPhysicalComplexQuantity( TLinIfcPhysicalComplexQuantity aComplexQuantity );

  void visitIfcPhysicalOrVirtualEnum( ELinIfcPhysicalOrVirtualEnum aEnum );

  /**
   * Takes ALinIfcPhysicalQuantity, with visitIfcPhysicalSimpleQuantity also taking an ALin type
   * and visitIfcPhysicalComplexQuantity a TLin class; the area, count, length, time, volume and
   * weight quantity callbacks under Q take TLin classes too.
   */
  void visitIfcPhysicalQuantity( ALinIfcPhysicalQuantity aPhysicalQuantity );

  void visitIfcPhysicalSimpleQuantity( ALinIfcPhysicalSimpleQuantity aPhysicalSimpleQuantity );

  void visitIfcPile( TLinIfcPile aPile );

  void visitIfcPileConstructionEnum( ELinIfcPileConstructionEnum aEnum );

  void visitIfcPileTypeEnum( ELinIfcPileTypeEnum aEnum );

  void visitIfcPipeFittingType( TLinIfcPipeFittingType aFittingType );

  void visitIfcPipeFittingTypeEnum( ELinIfcPipeFittingTypeEnum aEnum );

  void visitIfcPipeSegmentType( TLinIfcPipeSegmentType aSegmentType );

  void visitIfcPipeSegmentTypeEnum( ELinIfcPipeSegmentTypeEnum aEnum );

  void visitIfcPixelTexture( TLinIfcPixelTexture aTexture );

  void visitIfcPlacement( ALinIfcPlacement aPlacement );

  void visitIfcPlanarBox( TLinIfcPlanarBox aBox );

  void visitIfcPlanarExtent( TLinIfcPlanarExtent aExtent );

  void visitIfcPlanarForceMeasure( TLinIfcPlanarForceMeasure aMeasure );

  void visitIfcPlane( TLinIfcPlane aPlane );

  void visitIfcPlaneAngleMeasure( TLinIfcPlaneAngleMeasure aMeasure );

  void visitIfcPlate( TLinIfcPlate aPlate );

  void visitIfcPlateType( TLinIfcPlateType aPlateType );

  void visitIfcPlateTypeEnum( ELinIfcPlateTypeEnum aEnum );

  /**
   * Takes ALinIfcPoint; visitIfcCartesianPoint, visitIfcPointOnCurve and visitIfcPointOnSurface
   * take TLin classes and visitIfcPointOrVertexPoint an interface, so points may reach an
   * implementation through any of these five.
   */
  void visitIfcPoint( ALinIfcPoint aPoint );

  void visitIfcPointOnCurve( TLinIfcPointOnCurve aCurve );

  void visitIfcPointOnSurface( TLinIfcPointOnSurface aSurface );

  void visitIfcPointOrVertexPoint( ILinIfcPointOrVertexPoint aVertexPoint );

  void visitIfcPolygonalBoundedHalfSpace( TLinIfcPolygonalBoundedHalfSpace aSpace );

  void visitIfcPolyline( TLinIfcPolyline aLine );

  void visitIfcPolyLoop( TLinIfcPolyLoop aLoop );

  void visitIfcPort( ALinIfcPort aPort );

  void visitIfcPositiveLengthMeasure( TLinIfcPositiveLengthMeasure aMeasure );

  void visitIfcPositivePlaneAngleMeasure( TLinIfcPositivePlaneAngleMeasure aMeasure );

  void visitIfcPositiveRatioMeasure( TLinIfcPositiveRatioMeasure aMeasure );

  void visitIfcPostalAddress( TLinIfcPostalAddress aAddress );

  void visitIfcPowerMeasure( TLinIfcPowerMeasure aMeasure );

  /**
   * The predefined item callbacks from here to visitIfcPreDefinedTextFont mix parameter kinds: the
   * colour, curve font, item, symbol and text font ones take ALin types, the dimension, point
   * marker and terminator symbol ones TLin classes.
   */
  void visitIfcPreDefinedColour( ALinIfcPreDefinedColour aColour );

  void visitIfcPreDefinedCurveFont( ALinIfcPreDefinedCurveFont aCurveFont );

  void visitIfcPreDefinedDimensionSymbol( TLinIfcPreDefinedDimensionSymbol aSymbol );

  void visitIfcPreDefinedItem( ALinIfcPreDefinedItem aPreDefinedItem );

  void visitIfcPreDefinedPointMarkerSymbol( TLinIfcPreDefinedPointMarkerSymbol aSymbol );

  void visitIfcPreDefinedSymbol( ALinIfcPreDefinedSymbol aPreDefinedSymbol );

  void visitIfcPreDefinedTerminatorSymbol( TLinIfcPreDefinedTerminatorSymbol aSymbol );

  void visitIfcPreDefinedTextFont( ALinIfcPreDefinedTextFont aPreDefinedTextFont );

  void visitIfcPresentableText( TLinIfcPresentableText aText );

  void visitIfcPresentationLayerAssignment( TLinIfcPresentationLayerAssignment aAssignment );

  void visitIfcPresentationLayerWithStyle( TLinIfcPresentationLayerWithStyle aStyle );

  /**
   * Takes ALinIfcPresentationStyle; visitIfcPresentationStyleSelect takes an interface and
   * visitIfcPresentationStyleAssignment a class, while curve, fill area, surface, symbol and text
   * styles have TLin callbacks of their own.
   */
  void visitIfcPresentationStyle( ALinIfcPresentationStyle aPresentationStyle );

  void visitIfcPresentationStyleAssignment( TLinIfcPresentationStyleAssignment aAssignment );

  void visitIfcPresentationStyleSelect( ILinIfcPresentationStyleSelect aStyleSelect );

  void visitIfcPressureMeasure( TLinIfcPressureMeasure aMeasure );

  void visitIfcProcedure( TLinIfcProcedure aProcedure );

  void visitIfcProcedureTypeEnum( ELinIfcProcedureTypeEnum aEnum );

  /**
   * Takes ALinIfcProcess, while visitIfcTask, visitIfcProcedure, visitIfcMove and
   * visitIfcOrderAction take TLin classes and visitIfcRelSequence another; handling processes in
   * one place means forwarding from each.
   */
  void visitIfcProcess( ALinIfcProcess aProcess );

  /**
   * Takes ALinIfcProduct. An implementation gathering products cannot rely on this callback alone:
   * visitIfcWall, visitIfcDoor, visitIfcSlab and many others have their own callbacks, and whether
   * this one is also invoked for the same object depends on the caller.
   */
  void visitIfcProduct( ALinIfcProduct aProduct );

  void visitIfcProductDefinitionShape( TLinIfcProductDefinitionShape aDefinitionShape );

  void visitIfcProductRepresentation( TLinIfcProductRepresentation aRepresentation );

  void visitIfcProductsOfCombustionProperties( TLinIfcProductsOfCombustionProperties aProperties );

  void visitIfcProfileDef( ALinIfcProfileDef aProfileDef );

  void visitIfcProfileProperties( ALinIfcProfileProperties aProfileProperties );

  void visitIfcProfileTypeEnum( ELinIfcProfileTypeEnum aEnum );

  /**
   * Takes TLinIfcProject. The interface fixes no call order, so if an implementation needs
   * something from this callback before others run, it must either buffer the other results until
   * this arrives or control the walk itself.
   */
  void visitIfcProject( TLinIfcProject aProject );

  void visitIfcProjectedOrTrueLengthEnum( ELinIfcProjectedOrTrueLengthEnum aEnum );

  void visitIfcProjectionCurve( TLinIfcProjectionCurve aCurve );

  void visitIfcProjectionElement( TLinIfcProjectionElement aElement );

  void visitIfcProjectOrder( TLinIfcProjectOrder aOrder );

  void visitIfcProjectOrderRecord( TLinIfcProjectOrderRecord aRecord );

  void visitIfcProjectOrderRecordTypeEnum( ELinIfcProjectOrderRecordTypeEnum aEnum );

  void visitIfcProjectOrderTypeEnum( ELinIfcProjectOrderTypeEnum aEnum );

  /**
   * Takes ALinIfcProperty, while the bounded, enumerated, list, reference, single and table value
   * callbacks take TLin classes and visitIfcSimpleProperty an ALin type; visitIfcComplexProperty
   * and visitIfcPropertySet are separate again.
   */
  void visitIfcProperty( ALinIfcProperty aProperty );

  void visitIfcPropertyBoundedValue( TLinIfcPropertyBoundedValue aBoundedValue );

  void visitIfcPropertyConstraintRelationship( TLinIfcPropertyConstraintRelationship aRelationship );

  void visitIfcPropertyDefinition( ALinIfcPropertyDefinition aPropertyDefinition );

  void visitIfcPropertyDependencyRelationship( TLinIfcPropertyDependencyRelationship aRelationship );

  void visitIfcPropertyEnumeratedValue( TLinIfcPropertyEnumeratedValue aEnumeratedValue );

  void visitIfcPropertyEnumeration( TLinIfcPropertyEnumeration aEnumeration );

  void visitIfcPropertyListValue( TLinIfcPropertyListValue aListValue );

  void visitIfcPropertyReferenceValue( TLinIfcPropertyReferenceValue aReferenceValue );

  void visitIfcPropertySet( TLinIfcPropertySet aPropertySet );

  /**
   * Takes an ALin type while visitIfcPropertySet, visitIfcElementQuantity and the many callbacks
   * ending in Properties take TLin classes; an implementation listing property sets has to decide
   * which of these it treats as one.
   */
  void visitIfcPropertySetDefinition( ALinIfcPropertySetDefinition aPropertySetDefinition );

  void visitIfcPropertySingleValue( TLinIfcPropertySingleValue aSingleValue );

  void visitIfcPropertySourceEnum( ELinIfcPropertySourceEnum aEnum );

  void visitIfcPropertyTableValue( TLinIfcPropertyTableValue aTableValue );

  void visitIfcProtectiveDeviceType( TLinIfcProtectiveDeviceType aDeviceType );

  void visitIfcProtectiveDeviceTypeEnum( ELinIfcProtectiveDeviceTypeEnum aEnum );

  void visitIfcProxy( TLinIfcProxy aProxy );

  void visitIfcPumpType( TLinIfcPumpType aPumpType );

  void visitIfcPumpTypeEnum( ELinIfcPumpTypeEnum aEnum );

  void visitIfcQuantityArea( TLinIfcQuantityArea aArea );

  void visitIfcQuantityCount( TLinIfcQuantityCount aCount );

  void visitIfcQuantityLength( TLinIfcQuantityLength aLength );

  void visitIfcQuantityTime( TLinIfcQuantityTime aTime );

  void visitIfcQuantityVolume( TLinIfcQuantityVolume aVolume );

  void visitIfcQuantityWeight( TLinIfcQuantityWeight aWeight );

  void visitIfcRadioActivityMeasure( TLinIfcRadioActivityMeasure aMeasure );

  void visitIfcRadiusDimension( TLinIfcRadiusDimension aDimension );

  void visitIfcRailing( TLinIfcRailing aRailing );

  void visitIfcRailingType( TLinIfcRailingType aRailingType );

  void visitIfcRailingTypeEnum( ELinIfcRailingTypeEnum aEnum );

  void visitIfcRamp( TLinIfcRamp aRamp );

  void visitIfcRampFlight( TLinIfcRampFlight aFlight );

  void visitIfcRampFlightType( TLinIfcRampFlightType aFlightType );

  void visitIfcRampFlightTypeEnum( ELinIfcRampFlightTypeEnum aEnum );

  void visitIfcRampTypeEnum( ELinIfcRampTypeEnum aEnum );

  void visitIfcRatioMeasure( TLinIfcRatioMeasure aMeasure );

  void visitIfcRationalBezierCurve( TLinIfcRationalBezierCurve aCurve );

  void visitIfcReal( TLinIfcReal aReal );

  void visitIfcRectangleHollowProfileDef( TLinIfcRectangleHollowProfileDef aDefinition );

  void visitIfcRectangleProfileDef( TLinIfcRectangleProfileDef aDefinition );

  /**
   * visitIfcRectangularPyramid, visitIfcRightCircularCone, visitIfcRightCircularCylinder,
   * visitIfcBlock and visitIfcSphere take TLin classes, and visitIfcCsgPrimitive3D an ALin type;
   * each is reached only by its own name.
   */
  void visitIfcRectangularPyramid( TLinIfcRectangularPyramid aPyramid );

  void visitIfcRectangularTrimmedSurface( TLinIfcRectangularTrimmedSurface aSurface );

  void visitIfcReferencesValueDocument( TLinIfcReferencesValueDocument aDocument );

  void visitIfcReflectanceMethodEnum( ELinIfcReflectanceMethodEnum aEnum );

  void visitIfcRegularTimeSeries( TLinIfcRegularTimeSeries aTimeSeries );

  void visitIfcReinforcementBarProperties( TLinIfcReinforcementBarProperties aProperties );

  void visitIfcReinforcementDefinitionProperties( TLinIfcReinforcementDefinitionProperties aProperties );

  void visitIfcReinforcingBar( TLinIfcReinforcingBar aBar );

  void visitIfcReinforcingBarRoleEnum( ELinIfcReinforcingBarRoleEnum aEnum );

  void visitIfcReinforcingBarSurfaceEnum( ELinIfcReinforcingBarSurfaceEnum aEnum );

  void visitIfcReinforcingElement( ALinIfcReinforcingElement aElement );

  void visitIfcReinforcingMesh( TLinIfcReinforcingMesh aMesh );

  /**
   * Relationship callbacks receive one relationship object each; nothing in the signature passes
   * the objects it relates, so an implementation learns about those only through what the
   * relationship class exposes or through other callbacks.
   */
  void visitIfcRelAggregates( TLinIfcRelAggregates aAggregates );

  /**
   * Takes ALinIfcRelAssigns, and the eight assignment callbacks that follow, from
   * visitIfcRelAssignsTasks to visitIfcRelAssignsToResource, take TLin classes.
   */
  void visitIfcRelAssigns( ALinIfcRelAssigns aAssigns );

  void visitIfcRelAssignsTasks( TLinIfcRelAssignsTasks aAssignsTasks );

  void visitIfcRelAssignsToActor( TLinIfcRelAssignsToActor aToActor );

  void visitIfcRelAssignsToControl( TLinIfcRelAssignsToControl aToControl );

  void visitIfcRelAssignsToGroup( TLinIfcRelAssignsToGroup aToGroup );

  void visitIfcRelAssignsToProcess( TLinIfcRelAssignsToProcess aToProcess );

  void visitIfcRelAssignsToProduct( TLinIfcRelAssignsToProduct aToProduct );

  void visitIfcRelAssignsToProjectOrder( TLinIfcRelAssignsToProjectOrder aToProjectOrder );

  void visitIfcRelAssignsToResource( TLinIfcRelAssignsToResource aToResource );

  /**
   * Takes TLinIfcRelAssociates, a TLin class, whereas visitIfcRelAssigns, visitIfcRelConnects,
   * visitIfcRelDecomposes and visitIfcRelDefines take ALin types; the eight association callbacks
   * after it take TLin classes too.
   */
  void visitIfcRelAssociates( TLinIfcRelAssociates aAssociates );

  void visitIfcRelAssociatesAppliedValue( TLinIfcRelAssociatesAppliedValue aAppliedValue );

  void visitIfcRelAssociatesApproval( TLinIfcRelAssociatesApproval aApproval );

  void visitIfcRelAssociatesClassification( TLinIfcRelAssociatesClassification aClassification );

  void visitIfcRelAssociatesConstraint( TLinIfcRelAssociatesConstraint aConstraint );

  void visitIfcRelAssociatesDocument( TLinIfcRelAssociatesDocument aDocument );

  void visitIfcRelAssociatesLibrary( TLinIfcRelAssociatesLibrary aLibrary );

  void visitIfcRelAssociatesMaterial( TLinIfcRelAssociatesMaterial aMaterial );

  void visitIfcRelAssociatesProfileProperties( TLinIfcRelAssociatesProfileProperties aProfileProperties );

  void visitIfcRelationship( ALinIfcRelationship aRelationship );

  /**
   * Lies between visitIfcRelationship and visitIfcRelConnects because relati, relaxa and relc
   * compare in that order once case is ignored, so the callbacks starting with Rel are not
   * contiguous.
   */
  void visitIfcRelaxation( TLinIfcRelaxation aRelaxation );

  /**
   * Takes ALinIfcRelConnects; the callbacks after it for elements, path elements, ports, port to
   * element, structural activity, element and member, eccentricity and realizing elements take
   * TLin classes.
   */
  void visitIfcRelConnects( ALinIfcRelConnects aConnects );

  void visitIfcRelConnectsElements( TLinIfcRelConnectsElements aElements );

  void visitIfcRelConnectsPathElements( TLinIfcRelConnectsPathElements aPathElements );

  void visitIfcRelConnectsPorts( TLinIfcRelConnectsPorts aPorts );

  void visitIfcRelConnectsPortToElement( TLinIfcRelConnectsPortToElement aPortToElement );

  void visitIfcRelConnectsStructuralActivity( TLinIfcRelConnectsStructuralActivity aStructuralActivity );

  void visitIfcRelConnectsStructuralElement( TLinIfcRelConnectsStructuralElement aStructuralElement );

  void visitIfcRelConnectsStructuralMember( TLinIfcRelConnectsStructuralMember aStructuralMember );

  void visitIfcRelConnectsWithEccentricity( TLinIfcRelConnectsWithEccentricity aEccentricity );

  void visitIfcRelConnectsWithRealizingElements( TLinIfcRelConnectsWithRealizingElements aRealizingElements );

  void visitIfcRelContainedInSpatialStructure( TLinIfcRelContainedInSpatialStructure aSpatialStructure );

  void visitIfcRelCoversBldgElements( TLinIfcRelCoversBldgElements aBldgElements );

  void visitIfcRelCoversSpaces( TLinIfcRelCoversSpaces aSpaces );

  /**
   * visitIfcRelDecomposes and visitIfcRelDefines take ALin types, while visitIfcRelAggregates,
   * visitIfcRelNests and the by-properties and by-type callbacks take TLin classes.
   */
  void visitIfcRelDecomposes( ALinIfcRelDecomposes aDecomposes );

  void visitIfcRelDefines( ALinIfcRelDefines aDefines );

  void visitIfcRelDefinesByProperties( TLinIfcRelDefinesByProperties aByProperties );

  void visitIfcRelDefinesByType( TLinIfcRelDefinesByType aByType );

  void visitIfcRelFillsElement( TLinIfcRelFillsElement aFillsElement );

  void visitIfcRelFlowControlElements( TLinIfcRelFlowControlElements aFlowControlElements );

  void visitIfcRelInteractionRequirements( TLinIfcRelInteractionRequirements aInteractionRequirements );

  void visitIfcRelNests( TLinIfcRelNests aNests );

  void visitIfcRelOccupiesSpaces( TLinIfcRelOccupiesSpaces aOccupiesSpaces );

  void visitIfcRelOverridesProperties( TLinIfcRelOverridesProperties aOverridesProperties );

  void visitIfcRelProjectsElement( TLinIfcRelProjectsElement aProjectsElement );

  void visitIfcRelReferencedInSpatialStructure( TLinIfcRelReferencedInSpatialStructure aSpatialStructure );

  void visitIfcRelSchedulesCostItems( TLinIfcRelSchedulesCostItems aSchedulesCostItems );

  void visitIfcRelSequence( TLinIfcRelSequence aSequence );

  void visitIfcRelServicesBuildings( TLinIfcRelServicesBuildings aServicesBuildings );

  void visitIfcRelSpaceBoundary( TLinIfcRelSpaceBoundary aSpaceBoundary );

  void visitIfcRelVoidsElement( TLinIfcRelVoidsElement aVoidsElement );

  /**
   * Takes TLinIfcRepresentation, while visitIfcShapeRepresentation, visitIfcStyledRepresentation,
   * visitIfcTopologyRepresentation and visitIfcMaterialDefinitionRepresentation take their own
   * classes and visitIfcShapeModel and visitIfcStyleModel take ALin types.
   */
  void visitIfcRepresentation( TLinIfcRepresentation aRepresentation );

  void visitIfcRepresentationContext( TLinIfcRepresentationContext aContext );

  /**
   * Takes ALinIfcRepresentationItem; visitIfcGeometricRepresentationItem and
   * visitIfcTopologicalRepresentationItem take ALin types too, and visitIfcMappedItem and
   * visitIfcStyledItem TLin classes.
   */
  void visitIfcRepresentationItem( ALinIfcRepresentationItem aRepresentationItem );

  void visitIfcRepresentationMap( TLinIfcRepresentationMap aMap );

  void visitIfcResource( ALinIfcResource aResource );

  void visitIfcResourceConsumptionEnum( ELinIfcResourceConsumptionEnum aEnum );

  void visitIfcRevolvedAreaSolid( TLinIfcRevolvedAreaSolid aSolid );

  void visitIfcRibPlateDirectionEnum( ELinIfcRibPlateDirectionEnum aEnum );

  void visitIfcRibPlateProfileProperties( TLinIfcRibPlateProfileProperties aProperties );

  void visitIfcRightCircularCone( TLinIfcRightCircularCone aCone );

  void visitIfcRightCircularCylinder( TLinIfcRightCircularCylinder aCylinder );

  void visitIfcRoleEnum( ELinIfcRoleEnum aEnum );

  void visitIfcRoof( TLinIfcRoof aRoof );

  void visitIfcRoofTypeEnum( ELinIfcRoofTypeEnum aEnum );

  void visitIfcRoot( ALinIfcRoot aRoot );

  void visitIfcRotationalFrequencyMeasure( TLinIfcRotationalFrequencyMeasure aMeasure );

  void visitIfcRotationalMassMeasure( TLinIfcRotationalMassMeasure aMeasure );

  void visitIfcRotationalStiffnessMeasure( TLinIfcRotationalStiffnessMeasure aMeasure );

  void visitIfcRoundedEdgeFeature( TLinIfcRoundedEdgeFeature aFeature );

  void visitIfcRoundedRectangleProfileDef( TLinIfcRoundedRectangleProfileDef aDefinition );

  void visitIfcSanitaryTerminalType( TLinIfcSanitaryTerminalType aTerminalType );

  void visitIfcSanitaryTerminalTypeEnum( ELinIfcSanitaryTerminalTypeEnum aEnum );

  void visitIfcScheduleTimeControl( TLinIfcScheduleTimeControl aControl );

  void visitIfcSecondInMinute( TLinIfcSecondInMinute aMinute );

  void visitIfcSectionalAreaIntegralMeasure( TLinIfcSectionalAreaIntegralMeasure aMeasure );

  void visitIfcSectionedSpine( TLinIfcSectionedSpine aSpine );

  void visitIfcSectionModulusMeasure( TLinIfcSectionModulusMeasure aMeasure );

  void visitIfcSectionProperties( TLinIfcSectionProperties aProperties );

  void visitIfcSectionReinforcementProperties( TLinIfcSectionReinforcementProperties aProperties );

  void visitIfcSectionTypeEnum( ELinIfcSectionTypeEnum aEnum );

  void visitIfcSensorType( TLinIfcSensorType aSensorType );

  void visitIfcSensorTypeEnum( ELinIfcSensorTypeEnum aEnum );

  void visitIfcSequenceEnum( ELinIfcSequenceEnum aEnum );

  void visitIfcServiceLife( TLinIfcServiceLife aServiceLife );

  void visitIfcServiceLifeFactor( TLinIfcServiceLifeFactor aFactor );

  void visitIfcServiceLifeFactorTypeEnum( ELinIfcServiceLifeFactorTypeEnum aEnum );

  void visitIfcServiceLifeTypeEnum( ELinIfcServiceLifeTypeEnum aEnum );

  void visitIfcShapeAspect( TLinIfcShapeAspect aAspect );

  void visitIfcShapeModel( ALinIfcShapeModel aShapeModel );

  void visitIfcShapeRepresentation( TLinIfcShapeRepresentation aRepresentation );

  void visitIfcShearModulusMeasure( TLinIfcShearModulusMeasure aMeasure );

  /**
   * Takes the interface ILinIfcShell, while visitIfcClosedShell and visitIfcOpenShell take TLin
   * classes; the object received here may be of either class or any other implementing the
   * interface, since the signature does not narrow it.
   */
  void visitIfcShell( ILinIfcShell aShell );

  void visitIfcShellBasedSurfaceModel( TLinIfcShellBasedSurfaceModel aSurfaceModel );

  void visitIfcSimpleProperty( ALinIfcSimpleProperty aProperty );

  void visitIfcSimpleValue( ILinIfcSimpleValue aValue );

  /**
   * Follows visitIfcSimpleValue because sim sorts before sip with case ignored; visitIfcSIUnit
   * follows visitIfcSite for the same reason.
   */
  void visitIfcSIPrefix( ELinIfcSIPrefix aEnum );

  void visitIfcSite( TLinIfcSite aSite );

  void visitIfcSIUnit( TLinIfcSIUnit aUnit );

  void visitIfcSIUnitName( ELinIfcSIUnitName aEnum );

  void visitIfcSizeSelect( ILinIfcSizeSelect aSizeSelect );

  void visitIfcSlab( TLinIfcSlab aSlab );

  void visitIfcSlabType( TLinIfcSlabType aSlabType );

  void visitIfcSlabTypeEnum( ELinIfcSlabTypeEnum aEnum );

  void visitIfcSlippageConnectionCondition( TLinIfcSlippageConnectionCondition aCondition );

  void visitIfcSolidAngleMeasure( TLinIfcSolidAngleMeasure aMeasure );

  /**
   * Takes ALinIfcSolidModel; the Csg solid, extruded, revolved, swept area, swept disk and surface
   * curve swept solid callbacks and the Brep callbacks each take their own types, so code handling
   * solids must gather from every one.
   */
  void visitIfcSolidModel( ALinIfcSolidModel aSolidModel );

  void visitIfcSoundPowerMeasure( TLinIfcSoundPowerMeasure aMeasure );

  void visitIfcSoundPressureMeasure( TLinIfcSoundPressureMeasure aMeasure );

  void visitIfcSoundProperties( TLinIfcSoundProperties aProperties );

  void visitIfcSoundScaleEnum( ELinIfcSoundScaleEnum aEnum );

  void visitIfcSoundValue( TLinIfcSoundValue aValue );

  void visitIfcSpace( TLinIfcSpace aSpace );

  void visitIfcSpaceHeaterType( TLinIfcSpaceHeaterType aHeaterType );

  void visitIfcSpaceHeaterTypeEnum( ELinIfcSpaceHeaterTypeEnum aEnum );

  void visitIfcSpaceProgram( TLinIfcSpaceProgram aProgram );

  void visitIfcSpaceThermalLoadProperties( TLinIfcSpaceThermalLoadProperties aProperties );

  void visitIfcSpaceType( TLinIfcSpaceType aSpaceType );

  void visitIfcSpaceTypeEnum( ELinIfcSpaceTypeEnum aEnum );

  /**
   * Takes ALinIfcSpatialStructureElement while visitIfcSite, visitIfcBuilding,
   * visitIfcBuildingStorey and visitIfcSpace take TLin classes;
   * visitIfcRelContainedInSpatialStructure and visitIfcRelReferencedInSpatialStructure take
   * further classes.
   */
  void visitIfcSpatialStructureElement( ALinIfcSpatialStructureElement aSpatialStructureElement );

  void visitIfcSpatialStructureElementType( ALinIfcSpatialStructureElementType aSpatialStructureElementType );

  void visitIfcSpecificHeatCapacityMeasure( TLinIfcSpecificHeatCapacityMeasure aMeasure );

  void visitIfcSpecularExponent( TLinIfcSpecularExponent aExponent );

  void visitIfcSpecularHighlightSelect( ILinIfcSpecularHighlightSelect aHighlightSelect );

  void visitIfcSpecularRoughness( TLinIfcSpecularRoughness aRoughness );

  void visitIfcSphere( TLinIfcSphere aSphere );

  void visitIfcStackTerminalType( TLinIfcStackTerminalType aTerminalType );

  void visitIfcStackTerminalTypeEnum( ELinIfcStackTerminalTypeEnum aEnum );

  void visitIfcStair( TLinIfcStair aStair );

  void visitIfcStairFlight( TLinIfcStairFlight aFlight );

  void visitIfcStairFlightType( TLinIfcStairFlightType aFlightType );

  void visitIfcStairFlightTypeEnum( ELinIfcStairFlightTypeEnum aEnum );

  void visitIfcStairTypeEnum( ELinIfcStairTypeEnum aEnum );

  void visitIfcStateEnum( ELinIfcStateEnum aEnum );

  /**
   * The structural callbacks from here to visitIfcStructuralSurfaceTypeEnum mix ALin types, for
   * action, activity, connection, connection condition, item, load, member and reaction, with TLin
   * classes for the curve, surface, point and load forms.
   */
  void visitIfcStructuralAction( ALinIfcStructuralAction aStructuralAction );

  void visitIfcStructuralActivity( ALinIfcStructuralActivity aStructuralActivity );

  void visitIfcStructuralActivityAssignmentSelect( ILinIfcStructuralActivityAssignmentSelect aAssignmentSelect );

  void visitIfcStructuralAnalysisModel( TLinIfcStructuralAnalysisModel aModel );

  void visitIfcStructuralConnection( ALinIfcStructuralConnection aStructuralConnection );

  void visitIfcStructuralConnectionCondition( ALinIfcStructuralConnectionCondition aCondition );

  void visitIfcStructuralCurveConnection( TLinIfcStructuralCurveConnection aCurveConnection );

  void visitIfcStructuralCurveMember( TLinIfcStructuralCurveMember aCurveMember );

  void visitIfcStructuralCurveMemberVarying( TLinIfcStructuralCurveMemberVarying aCurveMemberVarying );

  void visitIfcStructuralCurveTypeEnum( ELinIfcStructuralCurveTypeEnum aEnum );

  void visitIfcStructuralItem( ALinIfcStructuralItem aStructuralItem );

  void visitIfcStructuralLinearAction( TLinIfcStructuralLinearAction aLinearAction );

  void visitIfcStructuralLinearActionVarying( TLinIfcStructuralLinearActionVarying aLinearActionVarying );

  /**
   * Takes ALinIfcStructuralLoad; visitIfcStructuralLoadStatic also takes an ALin type, while the
   * linear force, planar force, single displacement, distortion, single force, force warping and
   * temperature callbacks take TLin classes.
   */
  void visitIfcStructuralLoad( ALinIfcStructuralLoad aStructuralLoad );

  void visitIfcStructuralLoadGroup( TLinIfcStructuralLoadGroup aLoadGroup );

  void visitIfcStructuralLoadLinearForce( TLinIfcStructuralLoadLinearForce aLinearForce );

  void visitIfcStructuralLoadPlanarForce( TLinIfcStructuralLoadPlanarForce aPlanarForce );

  void visitIfcStructuralLoadSingleDisplacement( TLinIfcStructuralLoadSingleDisplacement aSingleDisplacement );

  void visitIfcStructuralLoadSingleDisplacementDistortion( TLinIfcStructuralLoadSingleDisplacementDistortion aDistortion );

  void visitIfcStructuralLoadSingleForce( TLinIfcStructuralLoadSingleForce aSingleForce );

  void visitIfcStructuralLoadSingleForceWarping( TLinIfcStructuralLoadSingleForceWarping aForceWarping );

  void visitIfcStructuralLoadStatic( ALinIfcStructuralLoadStatic aStatic );

  void visitIfcStructuralLoadTemperature( TLinIfcStructuralLoadTemperature aTemperature );

  void visitIfcStructuralMember( ALinIfcStructuralMember aStructuralMember );

  void visitIfcStructuralPlanarAction( TLinIfcStructuralPlanarAction aPlanarAction );

  void visitIfcStructuralPlanarActionVarying( TLinIfcStructuralPlanarActionVarying aPlanarActionVarying );

  void visitIfcStructuralPointAction( TLinIfcStructuralPointAction aPointAction );

  void visitIfcStructuralPointConnection( TLinIfcStructuralPointConnection aPointConnection );

  void visitIfcStructuralPointReaction( TLinIfcStructuralPointReaction aPointReaction );

  void visitIfcStructuralProfileProperties( TLinIfcStructuralProfileProperties aProperties );

  void visitIfcStructuralReaction( ALinIfcStructuralReaction aStructuralReaction );

  void visitIfcStructuralResultGroup( TLinIfcStructuralResultGroup aResultGroup );

  void visitIfcStructuralSteelProfileProperties( TLinIfcStructuralSteelProfileProperties aProperties );

  void visitIfcStructuralSurfaceConnection( TLinIfcStructuralSurfaceConnection aSurfaceConnection );

  void visitIfcStructuralSurfaceMember( TLinIfcStructuralSurfaceMember aSurfaceMember );

  void visitIfcStructuralSurfaceMemberVarying( TLinIfcStructuralSurfaceMemberVarying aSurfaceMemberVarying );

  void visitIfcStructuralSurfaceTypeEnum( ELinIfcStructuralSurfaceTypeEnum aEnum );

  /**
   * Sorts after visitIfcStructuralSurfaceTypeEnum because structura precedes structure, which
   * keeps it apart from the dimension callbacks under D.
   */
  void visitIfcStructuredDimensionCallout( TLinIfcStructuredDimensionCallout aDimensionCallout );

  void visitIfcStyledItem( TLinIfcStyledItem aItem );

  void visitIfcStyledRepresentation( TLinIfcStyledRepresentation aRepresentation );

  void visitIfcStyleModel( ALinIfcStyleModel aStyleModel );

  void visitIfcSubContractResource( TLinIfcSubContractResource aResource );

  void visitIfcSubedge( TLinIfcSubedge aSubedge );

  /**
   * Takes ALinIfcSurface; visitIfcElementarySurface and visitIfcSweptSurface also take ALin types,
   * visitIfcBoundedSurface and visitIfcPlane TLin classes, and visitIfcSurfaceOrFaceSurface an
   * interface.
   */
  void visitIfcSurface( ALinIfcSurface aSurface );

  void visitIfcSurfaceCurveSweptAreaSolid( TLinIfcSurfaceCurveSweptAreaSolid aSolid );

  void visitIfcSurfaceOfLinearExtrusion( TLinIfcSurfaceOfLinearExtrusion aLinearExtrusion );

  void visitIfcSurfaceOfRevolution( TLinIfcSurfaceOfRevolution aRevolution );

  void visitIfcSurfaceOrFaceSurface( ILinIfcSurfaceOrFaceSurface aFaceSurface );

  void visitIfcSurfaceSide( ELinIfcSurfaceSide aSurfaceSide );

  /**
   * Surface styling is split over this callback, the lighting, refraction, rendering, shading and
   * with-textures callbacks, the interface-typed visitIfcSurfaceStyleElementSelect and the
   * ALin-typed visitIfcSurfaceTexture; none forwards to another.
   */
  void visitIfcSurfaceStyle( TLinIfcSurfaceStyle aStyle );

  void visitIfcSurfaceStyleElementSelect( ILinIfcSurfaceStyleElementSelect aStyleElementSelect );

  void visitIfcSurfaceStyleLighting( TLinIfcSurfaceStyleLighting aStyleLighting );

  void visitIfcSurfaceStyleRefraction( TLinIfcSurfaceStyleRefraction aStyleRefraction );

  void visitIfcSurfaceStyleRendering( TLinIfcSurfaceStyleRendering aStyleRendering );

  void visitIfcSurfaceStyleShading( TLinIfcSurfaceStyleShading aStyleShading );

  void visitIfcSurfaceStyleWithTextures( TLinIfcSurfaceStyleWithTextures aStyleWithTextures );

  void visitIfcSurfaceTexture( ALinIfcSurfaceTexture aSurfaceTexture );

  void visitIfcSurfaceTextureEnum( ELinIfcSurfaceTextureEnum aEnum );

  void visitIfcSweptAreaSolid( ALinIfcSweptAreaSolid aSweptAreaSolid );

  void visitIfcSweptDiskSolid( TLinIfcSweptDiskSolid aDiskSolid );

  void visitIfcSweptSurface( ALinIfcSweptSurface aSweptSurface );

  void visitIfcSwitchingDeviceType( TLinIfcSwitchingDeviceType aDeviceType );

  void visitIfcSwitchingDeviceTypeEnum( ELinIfcSwitchingDeviceTypeEnum aEnum );

  void visitIfcSymbolStyle( TLinIfcSymbolStyle aStyle );

  void visitIfcSymbolStyleSelect( ILinIfcSymbolStyleSelect aStyleSelect );

  void visitIfcSystem( TLinIfcSystem aSystem );

  void visitIfcSystemFurnitureElementType( TLinIfcSystemFurnitureElementType aElementType );

  /**
   * visitIfcTable and visitIfcTableRow take separate classes with no row position parameter, so
   * any row order an implementation needs must come from outside this signature, such as the order
   * in which calls arrive.
   */
  void visitIfcTable( TLinIfcTable aTable );

  void visitIfcTableRow( TLinIfcTableRow aTableRow );

  void visitIfcTankType( TLinIfcTankType aTankType );

  void visitIfcTankTypeEnum( ELinIfcTankTypeEnum aEnum );

  void visitIfcTask( TLinIfcTask aTask );

  void visitIfcTelecomAddress( TLinIfcTelecomAddress aAddress );

  void visitIfcTemperatureGradientMeasure( TLinIfcTemperatureGradientMeasure aMeasure );

  void visitIfcTendon( TLinIfcTendon aTendon );

  void visitIfcTendonAnchor( TLinIfcTendonAnchor aAnchor );

  void visitIfcTendonTypeEnum( ELinIfcTendonTypeEnum aEnum );

  void visitIfcTerminatorSymbol( TLinIfcTerminatorSymbol aTerminatorSymbol );

  void visitIfcText( TLinIfcText aText );

  void visitIfcTextAlignment( TLinIfcTextAlignment aAlignment );

  void visitIfcTextDecoration( TLinIfcTextDecoration aTextDecoration );

  void visitIfcTextFontName( TLinIfcTextFontName aTextFontName );

  void visitIfcTextFontSelect( ILinIfcTextFontSelect aTextFontSelect );

  void visitIfcTextLiteral( TLinIfcTextLiteral aTextLiteral );

  void visitIfcTextLiteralWithExtent( TLinIfcTextLiteralWithExtent aExtent );

  void visitIfcTextPath( ELinIfcTextPath aTextPath );

  void visitIfcTextStyle( TLinIfcTextStyle aTextStyle );

  void visitIfcTextStyleFontModel( TLinIfcTextStyleFontModel aTextStyleFontModel );

  void visitIfcTextStyleForDefinedFont( TLinIfcTextStyleForDefinedFont aDefinedFont );

  void visitIfcTextStyleSelect( ILinIfcTextStyleSelect aStyleSelect );

  void visitIfcTextStyleTextModel( TLinIfcTextStyleTextModel aTextStyleTextModel );

  void visitIfcTextStyleWithBoxCharacteristics( TLinIfcTextStyleWithBoxCharacteristics aCharacteristics );

  void visitIfcTextTransformation( TLinIfcTextTransformation aTransformation );

  void visitIfcTextureCoordinate( ALinIfcTextureCoordinate aTextureCoordinate );

  void visitIfcTextureCoordinateGenerator( TLinIfcTextureCoordinateGenerator aGenerator );

  void visitIfcTextureMap( TLinIfcTextureMap aMap );

  void visitIfcTextureVertex( TLinIfcTextureVertex aTextureVertex );

  void visitIfcThermalAdmittanceMeasure( TLinIfcThermalAdmittanceMeasure aMeasure );

  void visitIfcThermalConductivityMeasure( TLinIfcThermalConductivityMeasure aMeasure );

  void visitIfcThermalExpansionCoefficientMeasure( TLinIfcThermalExpansionCoefficientMeasure aMeasure );

  void visitIfcThermalLoadSourceEnum( ELinIfcThermalLoadSourceEnum aEnum );

  void visitIfcThermalLoadTypeEnum( ELinIfcThermalLoadTypeEnum aEnum );

  void visitIfcThermalMaterialProperties( TLinIfcThermalMaterialProperties aProperties );

  void visitIfcThermalResistanceMeasure( TLinIfcThermalResistanceMeasure aMeasure );

  void visitIfcThermalTransmittanceMeasure( TLinIfcThermalTransmittanceMeasure aMeasure );

  void visitIfcThermodynamicTemperatureMeasure( TLinIfcThermodynamicTemperatureMeasure aMeasure );

  void visitIfcTimeMeasure( TLinIfcTimeMeasure aMeasure );

  /**
   * Takes ALinIfcTimeSeries; the irregular and regular series callbacks take TLin classes, as do
   * the series value, irregular value, schedule and reference relationship callbacks.
   */
  void visitIfcTimeSeries( ALinIfcTimeSeries aTimeSeries );

  void visitIfcTimeSeriesDataTypeEnum( ELinIfcTimeSeriesDataTypeEnum aEnum );

  void visitIfcTimeSeriesReferenceRelationship( TLinIfcTimeSeriesReferenceRelationship aTimeSeriesReferenceRelationship );

  void visitIfcTimeSeriesSchedule( TLinIfcTimeSeriesSchedule aTimeSeriesSchedule );

  void visitIfcTimeSeriesScheduleTypeEnum( ELinIfcTimeSeriesScheduleTypeEnum aEnum );

  void visitIfcTimeSeriesValue( TLinIfcTimeSeriesValue aTimeSeriesValue );

  void visitIfcTimeStamp( TLinIfcTimeStamp aStamp );

  void visitIfcTopologicalRepresentationItem( ALinIfcTopologicalRepresentationItem aTopologicalRepresentationItem );

  void visitIfcTopologyRepresentation( TLinIfcTopologyRepresentation aTopologyRepresentation );

  void visitIfcTorqueMeasure( TLinIfcTorqueMeasure aMeasure );

  void visitIfcTransformerType( TLinIfcTransformerType aTransformerType );

  void visitIfcTransformerTypeEnum( ELinIfcTransformerTypeEnum aEnum );

  void visitIfcTransitionCode( ELinIfcTransitionCode aEnum );

  void visitIfcTransportElement( TLinIfcTransportElement aElement );

  void visitIfcTransportElementType( TLinIfcTransportElementType aElementType );

  void visitIfcTransportElementTypeEnum( ELinIfcTransportElementTypeEnum aEnum );

  void visitIfcTrapeziumProfileDef( TLinIfcTrapeziumProfileDef aDefinition );

  void visitIfcTrimmedCurve( TLinIfcTrimmedCurve aCurve );

  void visitIfcTrimmingPreference( ELinIfcTrimmingPreference aEnum );

  void visitIfcTrimmingSelect( ILinIfcTrimmingSelect aTrimmingSelect );

  void visitIfcTShapeProfileDef( TLinIfcTShapeProfileDef aDefinition );

  void visitIfcTubeBundleType( TLinIfcTubeBundleType aBundleType );

  void visitIfcTubeBundleTypeEnum( ELinIfcTubeBundleTypeEnum aEnum );

  void visitIfcTwoDirectionRepeatFactor( TLinIfcTwoDirectionRepeatFactor aFactor );

  /**
   * visitIfcTypeObject and visitIfcTypeProduct take TLin classes while the many callbacks ending
   * in Type take their own TLin or ALin types; whether a general and a specific callback both run
   * for one object is left to the caller.
   */
  void visitIfcTypeObject( TLinIfcTypeObject aTypeObject );

  void visitIfcTypeProduct( TLinIfcTypeProduct aProduct );

  /**
   * Takes the interface ILinIfcUnit, so an object of any class implementing it can arrive; code
   * here must branch on the runtime class if it needs detail beyond the interface, because the
   * signature exposes nothing more.
   */
  void visitIfcUnit( ILinIfcUnit aUnit );

  void visitIfcUnitaryEquipmentType( TLinIfcUnitaryEquipmentType aEquipmentType );

  void visitIfcUnitaryEquipmentTypeEnum( ELinIfcUnitaryEquipmentTypeEnum aEnum );

  void visitIfcUnitAssignment( TLinIfcUnitAssignment aAssignment );

  void visitIfcUnitEnum( ELinIfcUnitEnum aEnum );

  void visitIfcUShapeProfileDef( TLinIfcUShapeProfileDef aDefinition );

  /**
   * Takes the interface ILinIfcValue; visitIfcMeasureValue, visitIfcSimpleValue and
   * visitIfcDerivedMeasureValue take other interfaces, and which of these a caller picks for a
   * given object is outside this interface.
   */
  void visitIfcValue( ILinIfcValue aValue );

  void visitIfcValveType( TLinIfcValveType aValveType );

  void visitIfcValveTypeEnum( ELinIfcValveTypeEnum aEnum );

  void visitIfcVaporPermeabilityMeasure( TLinIfcVaporPermeabilityMeasure aMeasure );

  void visitIfcVector( TLinIfcVector aVector );

  void visitIfcVectorOrDirection( ILinIfcVectorOrDirection aVectorOrDirection );

  void visitIfcVertex( TLinIfcVertex aVertex );

  void visitIfcVertexBasedTextureMap( TLinIfcVertexBasedTextureMap aTextureMap );

  void visitIfcVertexLoop( TLinIfcVertexLoop aLoop );

  void visitIfcVertexPoint( TLinIfcVertexPoint aPoint );

  void visitIfcVibrationIsolatorType( TLinIfcVibrationIsolatorType aIsolatorType );

  void visitIfcVibrationIsolatorTypeEnum( ELinIfcVibrationIsolatorTypeEnum aEnum );

  void visitIfcVirtualElement( TLinIfcVirtualElement aElement );

  void visitIfcVirtualGridIntersection( TLinIfcVirtualGridIntersection aIntersection );

  void visitIfcVolumeMeasure( TLinIfcVolumeMeasure aMeasure );

  void visitIfcVolumetricFlowRateMeasure( TLinIfcVolumetricFlowRateMeasure aMeasure );

  /**
   * visitIfcWall and visitIfcWallStandardCase take two distinct TLin classes; an implementation
   * that handles walls must implement both, and nothing declared here makes one call the other.
   */
  void visitIfcWall( TLinIfcWall aWall );

  void visitIfcWallStandardCase( TLinIfcWallStandardCase aWallStandardCase );

  void visitIfcWallType( TLinIfcWallType aWallType );

  void visitIfcWallTypeEnum( ELinIfcWallTypeEnum aEnum );

  void visitIfcWarpingConstantMeasure( TLinIfcWarpingConstantMeasure aMeasure );

  void visitIfcWarpingMomentMeasure( TLinIfcWarpingMomentMeasure aMeasure );

  void visitIfcWasteTerminalType( TLinIfcWasteTerminalType aTerminalType );

  void visitIfcWasteTerminalTypeEnum( ELinIfcWasteTerminalTypeEnum aEnum );

  void visitIfcWaterProperties( TLinIfcWaterProperties aProperties );

  void visitIfcWindow( TLinIfcWindow aWindow );

  void visitIfcWindowLiningProperties( TLinIfcWindowLiningProperties aWindowLiningProperties );

  void visitIfcWindowPanelOperationEnum( ELinIfcWindowPanelOperationEnum aEnum );

  void visitIfcWindowPanelPositionEnum( ELinIfcWindowPanelPositionEnum aEnum );

  void visitIfcWindowPanelProperties( TLinIfcWindowPanelProperties aWindowPanelProperties );

  void visitIfcWindowStyle( TLinIfcWindowStyle aWindowStyle );

  void visitIfcWindowStyleConstructionEnum( ELinIfcWindowStyleConstructionEnum aEnum );

  void visitIfcWindowStyleOperationEnum( ELinIfcWindowStyleOperationEnum aEnum );

  /**
   * Takes ALinIfcWorkControl, while visitIfcWorkPlan and visitIfcWorkSchedule take TLin classes;
   * declaring the general callback does not make calls for the specific ones reach it.
   */
  void visitIfcWorkControl( ALinIfcWorkControl aWorkControl );

  void visitIfcWorkControlTypeEnum( ELinIfcWorkControlTypeEnum aEnum );

  void visitIfcWorkPlan( TLinIfcWorkPlan aPlan );

  void visitIfcWorkSchedule( TLinIfcWorkSchedule aSchedule );

  void visitIfcYearNumber( TLinIfcYearNumber aYearNumber );

  /**
   * Takes TLinIfcZone. Adding a callback to the interface also means adding it to every
   * implementing class, since without default methods each must define all of them to compile.
   */
  void visitIfcZone( TLinIfcZone aZone );

  /**
   * Last in the list because zsh sorts after zon with case ignored; a callback for a type whose
   * name sorts later would go below it.
   */
  void visitIfcZShapeProfileDef( TLinIfcZShapeProfileDef aDefinition );
}

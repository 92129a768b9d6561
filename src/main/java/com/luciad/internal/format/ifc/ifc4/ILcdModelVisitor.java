/*
 * Declares a visitor with one callback per IFC4 schema name, 1173 methods in all. Each takes a
 * single object of the matching model type and returns nothing, so any result a visitor builds has
 * to live in the visitor's own state. The interface neither walks a model nor calls its methods,
 * and it does not say in what order they run. Whatever code holds a model object picks the method
 * by name and passes the object in. That caller alone decides which callbacks run, and how many
 * times.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Contract for visitors over the ifc4 model types. None of the methods is default or static, so a
 * concrete implementing class must give a body for every one of them, even when it only cares
 * about a handful. Adding a declaration here breaks every such implementer until it supplies the
 * new method. No method declares a checked exception, so an implementation cannot throw one. It
 * must either wrap failures in unchecked exceptions or record them in its own state. Nothing here
 * rejects a null argument, so what null does is up to each implementation.
 */
public interface ILcdModelVisitor {

  /**
   * Entries for measure values take a parameter whose type starts with TLin, the same prefix many
   * entity entries use. From this interface alone, a visitor cannot tell a value wrapper from an
   * entity by the parameter's type prefix. Every method name starts with visitIfc followed by the
   * schema name, and the parameter is named with that schema name behind the a prefix. Parameter
   * names carry no meaning to Java, so renaming them changes nothing for callers.
   */
  void visitIfcAbsorbedDoseMeasure( TLinIfcAbsorbedDoseMeasure aIfcAbsorbedDoseMeasure );

  void visitIfcAccelerationMeasure( TLinIfcAccelerationMeasure aIfcAccelerationMeasure );

  void visitIfcActionRequest( TLinIfcActionRequest aIfcActionRequest );

  /**
   * This is the first entry whose parameter type starts with ELin. Many such entries end in Enum,
   * but not all of them do, so search by parameter type rather than by method name. The method
   * adds no value check of its own. An implementation that branches on the argument has to handle
   * any value the caller passes.
   */
  void visitIfcActionRequestTypeEnum( ELinIfcActionRequestTypeEnum aIfcActionRequestTypeEnum );

  void visitIfcActionSourceTypeEnum( ELinIfcActionSourceTypeEnum aIfcActionSourceTypeEnum );

  void visitIfcActionTypeEnum( ELinIfcActionTypeEnum aIfcActionTypeEnum );

  void visitIfcActor( TLinIfcActor aIfcActor );

  void visitIfcActorRole( TLinIfcActorRole aIfcActorRole );

  /**
   * The first entry whose parameter type starts with ILin. Each method has its own name, so Java
   * overload resolution never picks between visitIfcActorSelect and, for example, visitIfcActor. A
   * caller holding a reference of type ILinIfcActorSelect reaches this method only by naming it
   * explicitly. Whether that caller also calls a more specific method for the same object is not
   * decided here.
   */
  void visitIfcActorSelect( ILinIfcActorSelect aIfcActorSelect );

  void visitIfcActuator( TLinIfcActuator aIfcActuator );

  void visitIfcActuatorType( TLinIfcActuatorType aIfcActuatorType );

  void visitIfcActuatorTypeEnum( ELinIfcActuatorTypeEnum aIfcActuatorTypeEnum );

  /**
   * Takes a parameter typed ALinIfcAddress. The more specific address entries,
   * visitIfcPostalAddress and visitIfcTelecomAddress, are separate methods. Nothing in this
   * interface says that visiting one object triggers both callbacks, so an implementation should
   * not count on either call having happened.
   */
  void visitIfcAddress( ALinIfcAddress aIfcAddress );

  void visitIfcAddressTypeEnum( ELinIfcAddressTypeEnum aIfcAddressTypeEnum );

  void visitIfcAdvancedBrep( TLinIfcAdvancedBrep aIfcAdvancedBrep );

  void visitIfcAdvancedBrepWithVoids( TLinIfcAdvancedBrepWithVoids aIfcAdvancedBrepWithVoids );

  void visitIfcAdvancedFace( TLinIfcAdvancedFace aIfcAdvancedFace );

  void visitIfcAirTerminal( TLinIfcAirTerminal aIfcAirTerminal );

  void visitIfcAirTerminalBox( TLinIfcAirTerminalBox aIfcAirTerminalBox );

  void visitIfcAirTerminalBoxType( TLinIfcAirTerminalBoxType aIfcAirTerminalBoxType );

  void visitIfcAirTerminalBoxTypeEnum( ELinIfcAirTerminalBoxTypeEnum aIfcAirTerminalBoxTypeEnum );

  void visitIfcAirTerminalType( TLinIfcAirTerminalType aIfcAirTerminalType );

  void visitIfcAirTerminalTypeEnum( ELinIfcAirTerminalTypeEnum aIfcAirTerminalTypeEnum );

  void visitIfcAirToAirHeatRecovery( TLinIfcAirToAirHeatRecovery aIfcAirToAirHeatRecovery );

  void visitIfcAirToAirHeatRecoveryType( TLinIfcAirToAirHeatRecoveryType aIfcAirToAirHeatRecoveryType );

  void visitIfcAirToAirHeatRecoveryTypeEnum( ELinIfcAirToAirHeatRecoveryTypeEnum aIfcAirToAirHeatRecoveryTypeEnum );

  void visitIfcAlarm( TLinIfcAlarm aIfcAlarm );

  void visitIfcAlarmType( TLinIfcAlarmType aIfcAlarmType );

  void visitIfcAlarmTypeEnum( ELinIfcAlarmTypeEnum aIfcAlarmTypeEnum );

  void visitIfcAmountOfSubstanceMeasure( TLinIfcAmountOfSubstanceMeasure aIfcAmountOfSubstanceMeasure );

  void visitIfcAnalysisModelTypeEnum( ELinIfcAnalysisModelTypeEnum aIfcAnalysisModelTypeEnum );

  void visitIfcAnalysisTheoryTypeEnum( ELinIfcAnalysisTheoryTypeEnum aIfcAnalysisTheoryTypeEnum );

  void visitIfcAngularVelocityMeasure( TLinIfcAngularVelocityMeasure aIfcAngularVelocityMeasure );

  void visitIfcAnnotation( TLinIfcAnnotation aIfcAnnotation );

  void visitIfcAnnotationFillArea( TLinIfcAnnotationFillArea aIfcAnnotationFillArea );

  void visitIfcApplication( TLinIfcApplication aIfcApplication );

  void visitIfcAppliedValue( TLinIfcAppliedValue aIfcAppliedValue );

  void visitIfcAppliedValueSelect( ILinIfcAppliedValueSelect aIfcAppliedValueSelect );

  void visitIfcApproval( TLinIfcApproval aIfcApproval );

  void visitIfcApprovalRelationship( TLinIfcApprovalRelationship aIfcApprovalRelationship );

  void visitIfcArbitraryClosedProfileDef( TLinIfcArbitraryClosedProfileDef aIfcArbitraryClosedProfileDef );

  void visitIfcArbitraryOpenProfileDef( TLinIfcArbitraryOpenProfileDef aIfcArbitraryOpenProfileDef );

  void visitIfcArbitraryProfileDefWithVoids( TLinIfcArbitraryProfileDefWithVoids aIfcArbitraryProfileDefWithVoids );

  void visitIfcArcIndex( TLinIfcArcIndex aIfcArcIndex );

  void visitIfcAreaDensityMeasure( TLinIfcAreaDensityMeasure aIfcAreaDensityMeasure );

  void visitIfcAreaMeasure( TLinIfcAreaMeasure aIfcAreaMeasure );

  void visitIfcArithmeticOperatorEnum( ELinIfcArithmeticOperatorEnum aIfcArithmeticOperatorEnum );

  void visitIfcAssemblyPlaceEnum( ELinIfcAssemblyPlaceEnum aIfcAssemblyPlaceEnum );

  void visitIfcAsset( TLinIfcAsset aIfcAsset );

  void visitIfcAsymmetricIShapeProfileDef( TLinIfcAsymmetricIShapeProfileDef aIfcAsymmetricIShapeProfileDef );

  void visitIfcAudioVisualAppliance( TLinIfcAudioVisualAppliance aIfcAudioVisualAppliance );

  void visitIfcAudioVisualApplianceType( TLinIfcAudioVisualApplianceType aIfcAudioVisualApplianceType );

  void visitIfcAudioVisualApplianceTypeEnum( ELinIfcAudioVisualApplianceTypeEnum aIfcAudioVisualApplianceTypeEnum );

  void visitIfcAxis1Placement( TLinIfcAxis1Placement aIfcAxis1Placement );

  /**
   * Takes ILinIfcAxis2Placement, while the two entries after it take the TLin 2D and 3D placement
   * types. Java matches an implementation to a method by exact parameter type, so these three are
   * independent. Code that only implements the 2D and 3D bodies with real logic does nothing when
   * a caller goes through this entry.
   */
  void visitIfcAxis2Placement( ILinIfcAxis2Placement aIfcAxis2Placement );

  void visitIfcAxis2Placement2D( TLinIfcAxis2Placement2D aIfcAxis2Placement2D );

  void visitIfcAxis2Placement3D( TLinIfcAxis2Placement3D aIfcAxis2Placement3D );

  void visitIfcBeam( TLinIfcBeam aIfcBeam );

  void visitIfcBeamStandardCase( TLinIfcBeamStandardCase aIfcBeamStandardCase );

  void visitIfcBeamType( TLinIfcBeamType aIfcBeamType );

  void visitIfcBeamTypeEnum( ELinIfcBeamTypeEnum aIfcBeamTypeEnum );

  void visitIfcBenchmarkEnum( ELinIfcBenchmarkEnum aIfcBenchmarkEnum );

  void visitIfcBendingParameterSelect( ILinIfcBendingParameterSelect aIfcBendingParameterSelect );

  void visitIfcBinary( TLinIfcBinary aIfcBinary );

  void visitIfcBlobTexture( TLinIfcBlobTexture aIfcBlobTexture );

  void visitIfcBlock( TLinIfcBlock aIfcBlock );

  void visitIfcBoiler( TLinIfcBoiler aIfcBoiler );

  void visitIfcBoilerType( TLinIfcBoilerType aIfcBoilerType );

  void visitIfcBoilerTypeEnum( ELinIfcBoilerTypeEnum aIfcBoilerTypeEnum );

  void visitIfcBoolean( TLinIfcBoolean aIfcBoolean );

  void visitIfcBooleanClippingResult( TLinIfcBooleanClippingResult aIfcBooleanClippingResult );

  void visitIfcBooleanOperand( ILinIfcBooleanOperand aIfcBooleanOperand );

  /**
   * The parameter type is ELinIfcBooleanOperator, which has no Enum suffix even though it starts
   * with ELin. visitIfcKnotType, visitIfcNullStyle and visitIfcSurfaceSide follow the same
   * pattern, so a name-based search for Enum entries misses them.
   */
  void visitIfcBooleanOperator( ELinIfcBooleanOperator aIfcBooleanOperator );

  void visitIfcBooleanResult( TLinIfcBooleanResult aIfcBooleanResult );

  void visitIfcBoundaryCondition( ALinIfcBoundaryCondition aIfcBoundaryCondition );

  void visitIfcBoundaryCurve( TLinIfcBoundaryCurve aIfcBoundaryCurve );

  void visitIfcBoundaryEdgeCondition( TLinIfcBoundaryEdgeCondition aIfcBoundaryEdgeCondition );

  void visitIfcBoundaryFaceCondition( TLinIfcBoundaryFaceCondition aIfcBoundaryFaceCondition );

  void visitIfcBoundaryNodeCondition( TLinIfcBoundaryNodeCondition aIfcBoundaryNodeCondition );

  void visitIfcBoundaryNodeConditionWarping( TLinIfcBoundaryNodeConditionWarping aIfcBoundaryNodeConditionWarping );

  void visitIfcBoundedCurve( ALinIfcBoundedCurve aIfcBoundedCurve );

  void visitIfcBoundedSurface( ALinIfcBoundedSurface aIfcBoundedSurface );

  void visitIfcBoundingBox( TLinIfcBoundingBox aIfcBoundingBox );

  void visitIfcBoxAlignment( TLinIfcBoxAlignment aIfcBoxAlignment );

  void visitIfcBoxedHalfSpace( TLinIfcBoxedHalfSpace aIfcBoxedHalfSpace );

  /**
   * The declarations are sorted by schema name with case ignored. For example, Boxed comes before
   * BSpline because o sorts before s once both are lower case. Java gives declaration order no
   * meaning at runtime, so the order only helps with lookup. Inserting a new entry at its sorted
   * place keeps it findable.
   */
  void visitIfcBSplineCurve( ALinIfcBSplineCurve aIfcBSplineCurve );

  void visitIfcBSplineCurveForm( ELinIfcBSplineCurveForm aIfcBSplineCurveForm );

  void visitIfcBSplineCurveWithKnots( TLinIfcBSplineCurveWithKnots aIfcBSplineCurveWithKnots );

  void visitIfcBSplineSurface( ALinIfcBSplineSurface aIfcBSplineSurface );

  void visitIfcBSplineSurfaceForm( ELinIfcBSplineSurfaceForm aIfcBSplineSurfaceForm );

  void visitIfcBSplineSurfaceWithKnots( TLinIfcBSplineSurfaceWithKnots aIfcBSplineSurfaceWithKnots );

  void visitIfcBuilding( TLinIfcBuilding aIfcBuilding );

  void visitIfcBuildingElement( ALinIfcBuildingElement aIfcBuildingElement );

  void visitIfcBuildingElementPart( TLinIfcBuildingElementPart aIfcBuildingElementPart );

  void visitIfcBuildingElementPartType( TLinIfcBuildingElementPartType aIfcBuildingElementPartType );

  void visitIfcBuildingElementPartTypeEnum( ELinIfcBuildingElementPartTypeEnum aIfcBuildingElementPartTypeEnum );

  void visitIfcBuildingElementProxy( TLinIfcBuildingElementProxy aIfcBuildingElementProxy );

  void visitIfcBuildingElementProxyType( TLinIfcBuildingElementProxyType aIfcBuildingElementProxyType );

  void visitIfcBuildingElementProxyTypeEnum( ELinIfcBuildingElementProxyTypeEnum aIfcBuildingElementProxyTypeEnum );

  void visitIfcBuildingElementType( ALinIfcBuildingElementType aIfcBuildingElementType );

  void visitIfcBuildingStorey( TLinIfcBuildingStorey aIfcBuildingStorey );

  void visitIfcBuildingSystem( TLinIfcBuildingSystem aIfcBuildingSystem );

  void visitIfcBuildingSystemTypeEnum( ELinIfcBuildingSystemTypeEnum aIfcBuildingSystemTypeEnum );

  void visitIfcBurner( TLinIfcBurner aIfcBurner );

  void visitIfcBurnerType( TLinIfcBurnerType aIfcBurnerType );

  void visitIfcBurnerTypeEnum( ELinIfcBurnerTypeEnum aIfcBurnerTypeEnum );

  void visitIfcCableCarrierFitting( TLinIfcCableCarrierFitting aIfcCableCarrierFitting );

  void visitIfcCableCarrierFittingType( TLinIfcCableCarrierFittingType aIfcCableCarrierFittingType );

  void visitIfcCableCarrierFittingTypeEnum( ELinIfcCableCarrierFittingTypeEnum aIfcCableCarrierFittingTypeEnum );

  void visitIfcCableCarrierSegment( TLinIfcCableCarrierSegment aIfcCableCarrierSegment );

  void visitIfcCableCarrierSegmentType( TLinIfcCableCarrierSegmentType aIfcCableCarrierSegmentType );

  void visitIfcCableCarrierSegmentTypeEnum( ELinIfcCableCarrierSegmentTypeEnum aIfcCableCarrierSegmentTypeEnum );

  void visitIfcCableFitting( TLinIfcCableFitting aIfcCableFitting );

  void visitIfcCableFittingType( TLinIfcCableFittingType aIfcCableFittingType );

  void visitIfcCableFittingTypeEnum( ELinIfcCableFittingTypeEnum aIfcCableFittingTypeEnum );

  void visitIfcCableSegment( TLinIfcCableSegment aIfcCableSegment );

  void visitIfcCableSegmentType( TLinIfcCableSegmentType aIfcCableSegmentType );

  void visitIfcCableSegmentTypeEnum( ELinIfcCableSegmentTypeEnum aIfcCableSegmentTypeEnum );

  void visitIfcCardinalPointReference( TLinIfcCardinalPointReference aIfcCardinalPointReference );

  void visitIfcCartesianPoint( TLinIfcCartesianPoint aIfcCartesianPoint );

  /**
   * Takes ALinIfcCartesianPointList, and the entries after it take the TLin 2D and 3D list types.
   * As with the other A-prefixed entries, which callback runs for a given list object depends
   * entirely on which one the caller names.
   */
  void visitIfcCartesianPointList( ALinIfcCartesianPointList aIfcCartesianPointList );

  void visitIfcCartesianPointList2D( TLinIfcCartesianPointList2D aIfcCartesianPointList2D );

  void visitIfcCartesianPointList3D( TLinIfcCartesianPointList3D aIfcCartesianPointList3D );

  void visitIfcCartesianTransformationOperator( ALinIfcCartesianTransformationOperator aIfcCartesianTransformationOperator );

  void visitIfcCartesianTransformationOperator2D( TLinIfcCartesianTransformationOperator2D aIfcCartesianTransformationOperator2D );

  /**
   * Names here differ from their neighbours only by a suffix such as nonUniform. The implementing
   * method must copy the parameter type exactly, for example
   * TLinIfcCartesianTransformationOperator2DnonUniform, or the class no longer overrides this
   * method and fails to compile as an implementer.
   */
  void visitIfcCartesianTransformationOperator2DnonUniform( TLinIfcCartesianTransformationOperator2DnonUniform aIfcCartesianTransformationOperator2DnonUniform );

  void visitIfcCartesianTransformationOperator3D( TLinIfcCartesianTransformationOperator3D aIfcCartesianTransformationOperator3D );

  void visitIfcCartesianTransformationOperator3DnonUniform( TLinIfcCartesianTransformationOperator3DnonUniform aIfcCartesianTransformationOperator3DnonUniform );

  void visitIfcCenterLineProfileDef( TLinIfcCenterLineProfileDef aIfcCenterLineProfileDef );

  void visitIfcChangeActionEnum( ELinIfcChangeActionEnum aIfcChangeActionEnum );

  void visitIfcChiller( TLinIfcChiller aIfcChiller );

  void visitIfcChillerType( TLinIfcChillerType aIfcChillerType );

  void visitIfcChillerTypeEnum( ELinIfcChillerTypeEnum aIfcChillerTypeEnum );

  void visitIfcChimney( TLinIfcChimney aIfcChimney );

  void visitIfcChimneyType( TLinIfcChimneyType aIfcChimneyType );

  void visitIfcChimneyTypeEnum( ELinIfcChimneyTypeEnum aIfcChimneyTypeEnum );

  void visitIfcCircle( TLinIfcCircle aIfcCircle );

  void visitIfcCircleHollowProfileDef( TLinIfcCircleHollowProfileDef aIfcCircleHollowProfileDef );

  void visitIfcCircleProfileDef( TLinIfcCircleProfileDef aIfcCircleProfileDef );

  void visitIfcCivilElement( TLinIfcCivilElement aIfcCivilElement );

  void visitIfcCivilElementType( TLinIfcCivilElementType aIfcCivilElementType );

  void visitIfcClassification( TLinIfcClassification aIfcClassification );

  void visitIfcClassificationReference( TLinIfcClassificationReference aIfcClassificationReference );

  void visitIfcClassificationReferenceSelect( ILinIfcClassificationReferenceSelect aIfcClassificationReferenceSelect );

  void visitIfcClassificationSelect( ILinIfcClassificationSelect aIfcClassificationSelect );

  void visitIfcClosedShell( TLinIfcClosedShell aIfcClosedShell );

  void visitIfcCoil( TLinIfcCoil aIfcCoil );

  void visitIfcCoilType( TLinIfcCoilType aIfcCoilType );

  void visitIfcCoilTypeEnum( ELinIfcCoilTypeEnum aIfcCoilTypeEnum );

  void visitIfcColour( ILinIfcColour aIfcColour );

  void visitIfcColourOrFactor( ILinIfcColourOrFactor aIfcColourOrFactor );

  void visitIfcColourRgb( TLinIfcColourRgb aIfcColourRgb );

  void visitIfcColourRgbList( TLinIfcColourRgbList aIfcColourRgbList );

  void visitIfcColourSpecification( ALinIfcColourSpecification aIfcColourSpecification );

  void visitIfcColumn( TLinIfcColumn aIfcColumn );

  void visitIfcColumnStandardCase( TLinIfcColumnStandardCase aIfcColumnStandardCase );

  void visitIfcColumnType( TLinIfcColumnType aIfcColumnType );

  void visitIfcColumnTypeEnum( ELinIfcColumnTypeEnum aIfcColumnTypeEnum );

  void visitIfcCommunicationsAppliance( TLinIfcCommunicationsAppliance aIfcCommunicationsAppliance );

  void visitIfcCommunicationsApplianceType( TLinIfcCommunicationsApplianceType aIfcCommunicationsApplianceType );

  void visitIfcCommunicationsApplianceTypeEnum( ELinIfcCommunicationsApplianceTypeEnum aIfcCommunicationsApplianceTypeEnum );

  void visitIfcComplexNumber( TLinIfcComplexNumber aIfcComplexNumber );

  void visitIfcComplexProperty( TLinIfcComplexProperty aIfcComplexProperty );

  void visitIfcComplexPropertyTemplate( TLinIfcComplexPropertyTemplate aIfcComplexPropertyTemplate );

  void visitIfcComplexPropertyTemplateTypeEnum( ELinIfcComplexPropertyTemplateTypeEnum aIfcComplexPropertyTemplateTypeEnum );

  void visitIfcCompositeCurve( TLinIfcCompositeCurve aIfcCompositeCurve );

  void visitIfcCompositeCurveOnSurface( TLinIfcCompositeCurveOnSurface aIfcCompositeCurveOnSurface );

  void visitIfcCompositeCurveSegment( TLinIfcCompositeCurveSegment aIfcCompositeCurveSegment );

  void visitIfcCompositeProfileDef( TLinIfcCompositeProfileDef aIfcCompositeProfileDef );

  void visitIfcCompoundPlaneAngleMeasure( TLinIfcCompoundPlaneAngleMeasure aIfcCompoundPlaneAngleMeasure );

  void visitIfcCompressor( TLinIfcCompressor aIfcCompressor );

  void visitIfcCompressorType( TLinIfcCompressorType aIfcCompressorType );

  void visitIfcCompressorTypeEnum( ELinIfcCompressorTypeEnum aIfcCompressorTypeEnum );

  void visitIfcCondenser( TLinIfcCondenser aIfcCondenser );

  void visitIfcCondenserType( TLinIfcCondenserType aIfcCondenserType );

  void visitIfcCondenserTypeEnum( ELinIfcCondenserTypeEnum aIfcCondenserTypeEnum );

  void visitIfcConic( ALinIfcConic aIfcConic );

  void visitIfcConnectedFaceSet( TLinIfcConnectedFaceSet aIfcConnectedFaceSet );

  void visitIfcConnectionCurveGeometry( TLinIfcConnectionCurveGeometry aIfcConnectionCurveGeometry );

  void visitIfcConnectionGeometry( ALinIfcConnectionGeometry aIfcConnectionGeometry );

  void visitIfcConnectionPointEccentricity( TLinIfcConnectionPointEccentricity aIfcConnectionPointEccentricity );

  void visitIfcConnectionPointGeometry( TLinIfcConnectionPointGeometry aIfcConnectionPointGeometry );

  void visitIfcConnectionSurfaceGeometry( TLinIfcConnectionSurfaceGeometry aIfcConnectionSurfaceGeometry );

  void visitIfcConnectionTypeEnum( ELinIfcConnectionTypeEnum aIfcConnectionTypeEnum );

  void visitIfcConnectionVolumeGeometry( TLinIfcConnectionVolumeGeometry aIfcConnectionVolumeGeometry );

  void visitIfcConstraint( ALinIfcConstraint aIfcConstraint );

  void visitIfcConstraintEnum( ELinIfcConstraintEnum aIfcConstraintEnum );

  void visitIfcConstructionEquipmentResource( TLinIfcConstructionEquipmentResource aIfcConstructionEquipmentResource );

  void visitIfcConstructionEquipmentResourceType( TLinIfcConstructionEquipmentResourceType aIfcConstructionEquipmentResourceType );

  void visitIfcConstructionEquipmentResourceTypeEnum( ELinIfcConstructionEquipmentResourceTypeEnum aIfcConstructionEquipmentResourceTypeEnum );

  void visitIfcConstructionMaterialResource( TLinIfcConstructionMaterialResource aIfcConstructionMaterialResource );

  void visitIfcConstructionMaterialResourceType( TLinIfcConstructionMaterialResourceType aIfcConstructionMaterialResourceType );

  void visitIfcConstructionMaterialResourceTypeEnum( ELinIfcConstructionMaterialResourceTypeEnum aIfcConstructionMaterialResourceTypeEnum );

  void visitIfcConstructionProductResource( TLinIfcConstructionProductResource aIfcConstructionProductResource );

  void visitIfcConstructionProductResourceType( TLinIfcConstructionProductResourceType aIfcConstructionProductResourceType );

  void visitIfcConstructionProductResourceTypeEnum( ELinIfcConstructionProductResourceTypeEnum aIfcConstructionProductResourceTypeEnum );

  void visitIfcConstructionResource( ALinIfcConstructionResource aIfcConstructionResource );

  void visitIfcConstructionResourceType( ALinIfcConstructionResourceType aIfcConstructionResourceType );

  void visitIfcContext( ALinIfcContext aIfcContext );

  void visitIfcContextDependentMeasure( TLinIfcContextDependentMeasure aIfcContextDependentMeasure );

  void visitIfcContextDependentUnit( TLinIfcContextDependentUnit aIfcContextDependentUnit );

  void visitIfcControl( ALinIfcControl aIfcControl );

  void visitIfcController( TLinIfcController aIfcController );

  void visitIfcControllerType( TLinIfcControllerType aIfcControllerType );

  void visitIfcControllerTypeEnum( ELinIfcControllerTypeEnum aIfcControllerTypeEnum );

  void visitIfcConversionBasedUnit( TLinIfcConversionBasedUnit aIfcConversionBasedUnit );

  void visitIfcConversionBasedUnitWithOffset( TLinIfcConversionBasedUnitWithOffset aIfcConversionBasedUnitWithOffset );

  void visitIfcCooledBeam( TLinIfcCooledBeam aIfcCooledBeam );

  void visitIfcCooledBeamType( TLinIfcCooledBeamType aIfcCooledBeamType );

  void visitIfcCooledBeamTypeEnum( ELinIfcCooledBeamTypeEnum aIfcCooledBeamTypeEnum );

  void visitIfcCoolingTower( TLinIfcCoolingTower aIfcCoolingTower );

  void visitIfcCoolingTowerType( TLinIfcCoolingTowerType aIfcCoolingTowerType );

  void visitIfcCoolingTowerTypeEnum( ELinIfcCoolingTowerTypeEnum aIfcCoolingTowerTypeEnum );

  void visitIfcCoordinateOperation( ALinIfcCoordinateOperation aIfcCoordinateOperation );

  void visitIfcCoordinateReferenceSystem( ALinIfcCoordinateReferenceSystem aIfcCoordinateReferenceSystem );

  void visitIfcCoordinateReferenceSystemSelect( ILinIfcCoordinateReferenceSystemSelect aIfcCoordinateReferenceSystemSelect );

  void visitIfcCostItem( TLinIfcCostItem aIfcCostItem );

  void visitIfcCostItemTypeEnum( ELinIfcCostItemTypeEnum aIfcCostItemTypeEnum );

  void visitIfcCostSchedule( TLinIfcCostSchedule aIfcCostSchedule );

  void visitIfcCostScheduleTypeEnum( ELinIfcCostScheduleTypeEnum aIfcCostScheduleTypeEnum );

  void visitIfcCostValue( TLinIfcCostValue aIfcCostValue );

  void visitIfcCountMeasure( TLinIfcCountMeasure aIfcCountMeasure );

  void visitIfcCovering( TLinIfcCovering aIfcCovering );

  void visitIfcCoveringType( TLinIfcCoveringType aIfcCoveringType );

  void visitIfcCoveringTypeEnum( ELinIfcCoveringTypeEnum aIfcCoveringTypeEnum );

  void visitIfcCrewResource( TLinIfcCrewResource aIfcCrewResource );

  void visitIfcCrewResourceType( TLinIfcCrewResourceType aIfcCrewResourceType );

  void visitIfcCrewResourceTypeEnum( ELinIfcCrewResourceTypeEnum aIfcCrewResourceTypeEnum );

  void visitIfcCsgPrimitive3D( ALinIfcCsgPrimitive3D aIfcCsgPrimitive3D );

  void visitIfcCsgSelect( ILinIfcCsgSelect aIfcCsgSelect );

  void visitIfcCsgSolid( TLinIfcCsgSolid aIfcCsgSolid );

  /**
   * Another instance of the case-insensitive order: CShapeProfileDef comes after CsgSolid because
   * in lower case cs is followed by h versus g, and g sorts first.
   */
  void visitIfcCShapeProfileDef( TLinIfcCShapeProfileDef aIfcCShapeProfileDef );

  void visitIfcCurrencyRelationship( TLinIfcCurrencyRelationship aIfcCurrencyRelationship );

  void visitIfcCurtainWall( TLinIfcCurtainWall aIfcCurtainWall );

  void visitIfcCurtainWallType( TLinIfcCurtainWallType aIfcCurtainWallType );

  void visitIfcCurtainWallTypeEnum( ELinIfcCurtainWallTypeEnum aIfcCurtainWallTypeEnum );

  void visitIfcCurvatureMeasure( TLinIfcCurvatureMeasure aIfcCurvatureMeasure );

  void visitIfcCurve( ALinIfcCurve aIfcCurve );

  void visitIfcCurveBoundedPlane( TLinIfcCurveBoundedPlane aIfcCurveBoundedPlane );

  void visitIfcCurveBoundedSurface( TLinIfcCurveBoundedSurface aIfcCurveBoundedSurface );

  void visitIfcCurveFontOrScaledCurveFontSelect( ILinIfcCurveFontOrScaledCurveFontSelect aIfcCurveFontOrScaledCurveFontSelect );

  void visitIfcCurveInterpolationEnum( ELinIfcCurveInterpolationEnum aIfcCurveInterpolationEnum );

  /**
   * The parameter is typed ILinIfcCurveOnSurface even though the name has no Select suffix.
   * Several other entries do the same, including visitIfcShell, visitIfcColour and visitIfcUnit.
   * The prefix on the parameter type, not the method name, is the only reliable way to tell these
   * entries apart.
   */
  void visitIfcCurveOnSurface( ILinIfcCurveOnSurface aIfcCurveOnSurface );

  void visitIfcCurveOrEdgeCurve( ILinIfcCurveOrEdgeCurve aIfcCurveOrEdgeCurve );

  void visitIfcCurveStyle( TLinIfcCurveStyle aIfcCurveStyle );

  void visitIfcCurveStyleFont( TLinIfcCurveStyleFont aIfcCurveStyleFont );

  void visitIfcCurveStyleFontAndScaling( TLinIfcCurveStyleFontAndScaling aIfcCurveStyleFontAndScaling );

  void visitIfcCurveStyleFontPattern( TLinIfcCurveStyleFontPattern aIfcCurveStyleFontPattern );

  void visitIfcCurveStyleFontSelect( ILinIfcCurveStyleFontSelect aIfcCurveStyleFontSelect );

  void visitIfcCylindricalSurface( TLinIfcCylindricalSurface aIfcCylindricalSurface );

  void visitIfcDamper( TLinIfcDamper aIfcDamper );

  void visitIfcDamperType( TLinIfcDamperType aIfcDamperType );

  void visitIfcDamperTypeEnum( ELinIfcDamperTypeEnum aIfcDamperTypeEnum );

  void visitIfcDataOriginEnum( ELinIfcDataOriginEnum aIfcDataOriginEnum );

  void visitIfcDate( TLinIfcDate aIfcDate );

  void visitIfcDateTime( TLinIfcDateTime aIfcDateTime );

  void visitIfcDayInMonthNumber( TLinIfcDayInMonthNumber aIfcDayInMonthNumber );

  void visitIfcDayInWeekNumber( TLinIfcDayInWeekNumber aIfcDayInWeekNumber );

  void visitIfcDefinitionSelect( ILinIfcDefinitionSelect aIfcDefinitionSelect );

  void visitIfcDerivedMeasureValue( ILinIfcDerivedMeasureValue aIfcDerivedMeasureValue );

  void visitIfcDerivedProfileDef( TLinIfcDerivedProfileDef aIfcDerivedProfileDef );

  void visitIfcDerivedUnit( TLinIfcDerivedUnit aIfcDerivedUnit );

  void visitIfcDerivedUnitElement( TLinIfcDerivedUnitElement aIfcDerivedUnitElement );

  void visitIfcDerivedUnitEnum( ELinIfcDerivedUnitEnum aIfcDerivedUnitEnum );

  void visitIfcDescriptiveMeasure( TLinIfcDescriptiveMeasure aIfcDescriptiveMeasure );

  void visitIfcDimensionalExponents( TLinIfcDimensionalExponents aIfcDimensionalExponents );

  void visitIfcDimensionCount( TLinIfcDimensionCount aIfcDimensionCount );

  void visitIfcDirection( TLinIfcDirection aIfcDirection );

  void visitIfcDirectionSenseEnum( ELinIfcDirectionSenseEnum aIfcDirectionSenseEnum );

  void visitIfcDiscreteAccessory( TLinIfcDiscreteAccessory aIfcDiscreteAccessory );

  void visitIfcDiscreteAccessoryType( TLinIfcDiscreteAccessoryType aIfcDiscreteAccessoryType );

  void visitIfcDiscreteAccessoryTypeEnum( ELinIfcDiscreteAccessoryTypeEnum aIfcDiscreteAccessoryTypeEnum );

  void visitIfcDistributionChamberElement( TLinIfcDistributionChamberElement aIfcDistributionChamberElement );

  void visitIfcDistributionChamberElementType( TLinIfcDistributionChamberElementType aIfcDistributionChamberElementType );

  void visitIfcDistributionChamberElementTypeEnum( ELinIfcDistributionChamberElementTypeEnum aIfcDistributionChamberElementTypeEnum );

  void visitIfcDistributionCircuit( TLinIfcDistributionCircuit aIfcDistributionCircuit );

  /**
   * Takes TLinIfcDistributionControlElement, while the next entry takes
   * ALinIfcDistributionControlElementType. Within this interface, an element entry and its Type
   * entry can use different prefixes. An implementer writing both bodies has to check each
   * signature separately rather than copying one from the other.
   */
  void visitIfcDistributionControlElement( TLinIfcDistributionControlElement aIfcDistributionControlElement );

  void visitIfcDistributionControlElementType( ALinIfcDistributionControlElementType aIfcDistributionControlElementType );

  void visitIfcDistributionElement( TLinIfcDistributionElement aIfcDistributionElement );

  void visitIfcDistributionElementType( TLinIfcDistributionElementType aIfcDistributionElementType );

  void visitIfcDistributionFlowElement( TLinIfcDistributionFlowElement aIfcDistributionFlowElement );

  void visitIfcDistributionFlowElementType( ALinIfcDistributionFlowElementType aIfcDistributionFlowElementType );

  void visitIfcDistributionPort( TLinIfcDistributionPort aIfcDistributionPort );

  void visitIfcDistributionPortTypeEnum( ELinIfcDistributionPortTypeEnum aIfcDistributionPortTypeEnum );

  void visitIfcDistributionSystem( TLinIfcDistributionSystem aIfcDistributionSystem );

  void visitIfcDistributionSystemEnum( ELinIfcDistributionSystemEnum aIfcDistributionSystemEnum );

  void visitIfcDocumentConfidentialityEnum( ELinIfcDocumentConfidentialityEnum aIfcDocumentConfidentialityEnum );

  void visitIfcDocumentInformation( TLinIfcDocumentInformation aIfcDocumentInformation );

  void visitIfcDocumentInformationRelationship( TLinIfcDocumentInformationRelationship aIfcDocumentInformationRelationship );

  void visitIfcDocumentReference( TLinIfcDocumentReference aIfcDocumentReference );

  void visitIfcDocumentSelect( ILinIfcDocumentSelect aIfcDocumentSelect );

  void visitIfcDocumentStatusEnum( ELinIfcDocumentStatusEnum aIfcDocumentStatusEnum );

  void visitIfcDoor( TLinIfcDoor aIfcDoor );

  void visitIfcDoorLiningProperties( TLinIfcDoorLiningProperties aIfcDoorLiningProperties );

  void visitIfcDoorPanelOperationEnum( ELinIfcDoorPanelOperationEnum aIfcDoorPanelOperationEnum );

  void visitIfcDoorPanelPositionEnum( ELinIfcDoorPanelPositionEnum aIfcDoorPanelPositionEnum );

  void visitIfcDoorPanelProperties( TLinIfcDoorPanelProperties aIfcDoorPanelProperties );

  void visitIfcDoorStandardCase( TLinIfcDoorStandardCase aIfcDoorStandardCase );

  void visitIfcDoorStyle( TLinIfcDoorStyle aIfcDoorStyle );

  void visitIfcDoorStyleConstructionEnum( ELinIfcDoorStyleConstructionEnum aIfcDoorStyleConstructionEnum );

  void visitIfcDoorStyleOperationEnum( ELinIfcDoorStyleOperationEnum aIfcDoorStyleOperationEnum );

  void visitIfcDoorType( TLinIfcDoorType aIfcDoorType );

  void visitIfcDoorTypeEnum( ELinIfcDoorTypeEnum aIfcDoorTypeEnum );

  void visitIfcDoorTypeOperationEnum( ELinIfcDoorTypeOperationEnum aIfcDoorTypeOperationEnum );

  void visitIfcDoseEquivalentMeasure( TLinIfcDoseEquivalentMeasure aIfcDoseEquivalentMeasure );

  void visitIfcDraughtingPreDefinedColour( TLinIfcDraughtingPreDefinedColour aIfcDraughtingPreDefinedColour );

  void visitIfcDraughtingPreDefinedCurveFont( TLinIfcDraughtingPreDefinedCurveFont aIfcDraughtingPreDefinedCurveFont );

  void visitIfcDuctFitting( TLinIfcDuctFitting aIfcDuctFitting );

  void visitIfcDuctFittingType( TLinIfcDuctFittingType aIfcDuctFittingType );

  void visitIfcDuctFittingTypeEnum( ELinIfcDuctFittingTypeEnum aIfcDuctFittingTypeEnum );

  void visitIfcDuctSegment( TLinIfcDuctSegment aIfcDuctSegment );

  void visitIfcDuctSegmentType( TLinIfcDuctSegmentType aIfcDuctSegmentType );

  void visitIfcDuctSegmentTypeEnum( ELinIfcDuctSegmentTypeEnum aIfcDuctSegmentTypeEnum );

  void visitIfcDuctSilencer( TLinIfcDuctSilencer aIfcDuctSilencer );

  void visitIfcDuctSilencerType( TLinIfcDuctSilencerType aIfcDuctSilencerType );

  void visitIfcDuctSilencerTypeEnum( ELinIfcDuctSilencerTypeEnum aIfcDuctSilencerTypeEnum );

  void visitIfcDuration( TLinIfcDuration aIfcDuration );

  void visitIfcDynamicViscosityMeasure( TLinIfcDynamicViscosityMeasure aIfcDynamicViscosityMeasure );

  void visitIfcEdge( TLinIfcEdge aIfcEdge );

  void visitIfcEdgeCurve( TLinIfcEdgeCurve aIfcEdgeCurve );

  void visitIfcEdgeLoop( TLinIfcEdgeLoop aIfcEdgeLoop );

  void visitIfcElectricAppliance( TLinIfcElectricAppliance aIfcElectricAppliance );

  void visitIfcElectricApplianceType( TLinIfcElectricApplianceType aIfcElectricApplianceType );

  void visitIfcElectricApplianceTypeEnum( ELinIfcElectricApplianceTypeEnum aIfcElectricApplianceTypeEnum );

  void visitIfcElectricCapacitanceMeasure( TLinIfcElectricCapacitanceMeasure aIfcElectricCapacitanceMeasure );

  void visitIfcElectricChargeMeasure( TLinIfcElectricChargeMeasure aIfcElectricChargeMeasure );

  void visitIfcElectricConductanceMeasure( TLinIfcElectricConductanceMeasure aIfcElectricConductanceMeasure );

  void visitIfcElectricCurrentMeasure( TLinIfcElectricCurrentMeasure aIfcElectricCurrentMeasure );

  void visitIfcElectricDistributionBoard( TLinIfcElectricDistributionBoard aIfcElectricDistributionBoard );

  void visitIfcElectricDistributionBoardType( TLinIfcElectricDistributionBoardType aIfcElectricDistributionBoardType );

  void visitIfcElectricDistributionBoardTypeEnum( ELinIfcElectricDistributionBoardTypeEnum aIfcElectricDistributionBoardTypeEnum );

  void visitIfcElectricFlowStorageDevice( TLinIfcElectricFlowStorageDevice aIfcElectricFlowStorageDevice );

  void visitIfcElectricFlowStorageDeviceType( TLinIfcElectricFlowStorageDeviceType aIfcElectricFlowStorageDeviceType );

  void visitIfcElectricFlowStorageDeviceTypeEnum( ELinIfcElectricFlowStorageDeviceTypeEnum aIfcElectricFlowStorageDeviceTypeEnum );

  void visitIfcElectricGenerator( TLinIfcElectricGenerator aIfcElectricGenerator );

  void visitIfcElectricGeneratorType( TLinIfcElectricGeneratorType aIfcElectricGeneratorType );

  void visitIfcElectricGeneratorTypeEnum( ELinIfcElectricGeneratorTypeEnum aIfcElectricGeneratorTypeEnum );

  void visitIfcElectricMotor( TLinIfcElectricMotor aIfcElectricMotor );

  void visitIfcElectricMotorType( TLinIfcElectricMotorType aIfcElectricMotorType );

  void visitIfcElectricMotorTypeEnum( ELinIfcElectricMotorTypeEnum aIfcElectricMotorTypeEnum );

  void visitIfcElectricResistanceMeasure( TLinIfcElectricResistanceMeasure aIfcElectricResistanceMeasure );

  void visitIfcElectricTimeControl( TLinIfcElectricTimeControl aIfcElectricTimeControl );

  void visitIfcElectricTimeControlType( TLinIfcElectricTimeControlType aIfcElectricTimeControlType );

  void visitIfcElectricTimeControlTypeEnum( ELinIfcElectricTimeControlTypeEnum aIfcElectricTimeControlTypeEnum );

  void visitIfcElectricVoltageMeasure( TLinIfcElectricVoltageMeasure aIfcElectricVoltageMeasure );

  /**
   * Takes ALinIfcElement. Many specific element kinds, such as walls, doors and beams, have their
   * own entries further down. Logic shared by all elements only runs here if callers invoke this
   * entry for those objects, and the interface does not require that.
   */
  void visitIfcElement( ALinIfcElement aIfcElement );

  void visitIfcElementarySurface( ALinIfcElementarySurface aIfcElementarySurface );

  void visitIfcElementAssembly( TLinIfcElementAssembly aIfcElementAssembly );

  void visitIfcElementAssemblyType( TLinIfcElementAssemblyType aIfcElementAssemblyType );

  void visitIfcElementAssemblyTypeEnum( ELinIfcElementAssemblyTypeEnum aIfcElementAssemblyTypeEnum );

  void visitIfcElementComponent( ALinIfcElementComponent aIfcElementComponent );

  void visitIfcElementComponentType( ALinIfcElementComponentType aIfcElementComponentType );

  void visitIfcElementCompositionEnum( ELinIfcElementCompositionEnum aIfcElementCompositionEnum );

  void visitIfcElementQuantity( TLinIfcElementQuantity aIfcElementQuantity );

  void visitIfcElementType( ALinIfcElementType aIfcElementType );

  void visitIfcEllipse( TLinIfcEllipse aIfcEllipse );

  void visitIfcEllipseProfileDef( TLinIfcEllipseProfileDef aIfcEllipseProfileDef );

  void visitIfcEnergyConversionDevice( TLinIfcEnergyConversionDevice aIfcEnergyConversionDevice );

  void visitIfcEnergyConversionDeviceType( ALinIfcEnergyConversionDeviceType aIfcEnergyConversionDeviceType );

  void visitIfcEnergyMeasure( TLinIfcEnergyMeasure aIfcEnergyMeasure );

  void visitIfcEngine( TLinIfcEngine aIfcEngine );

  void visitIfcEngineType( TLinIfcEngineType aIfcEngineType );

  void visitIfcEngineTypeEnum( ELinIfcEngineTypeEnum aIfcEngineTypeEnum );

  void visitIfcEvaporativeCooler( TLinIfcEvaporativeCooler aIfcEvaporativeCooler );

  void visitIfcEvaporativeCoolerType( TLinIfcEvaporativeCoolerType aIfcEvaporativeCoolerType );

  void visitIfcEvaporativeCoolerTypeEnum( ELinIfcEvaporativeCoolerTypeEnum aIfcEvaporativeCoolerTypeEnum );

  void visitIfcEvaporator( TLinIfcEvaporator aIfcEvaporator );

  void visitIfcEvaporatorType( TLinIfcEvaporatorType aIfcEvaporatorType );

  void visitIfcEvaporatorTypeEnum( ELinIfcEvaporatorTypeEnum aIfcEvaporatorTypeEnum );

  void visitIfcEvent( TLinIfcEvent aIfcEvent );

  void visitIfcEventTime( TLinIfcEventTime aIfcEventTime );

  void visitIfcEventTriggerTypeEnum( ELinIfcEventTriggerTypeEnum aIfcEventTriggerTypeEnum );

  void visitIfcEventType( TLinIfcEventType aIfcEventType );

  void visitIfcEventTypeEnum( ELinIfcEventTypeEnum aIfcEventTypeEnum );

  void visitIfcExtendedProperties( ALinIfcExtendedProperties aIfcExtendedProperties );

  void visitIfcExternalInformation( ALinIfcExternalInformation aIfcExternalInformation );

  void visitIfcExternallyDefinedHatchStyle( TLinIfcExternallyDefinedHatchStyle aIfcExternallyDefinedHatchStyle );

  void visitIfcExternallyDefinedSurfaceStyle( TLinIfcExternallyDefinedSurfaceStyle aIfcExternallyDefinedSurfaceStyle );

  void visitIfcExternallyDefinedTextFont( TLinIfcExternallyDefinedTextFont aIfcExternallyDefinedTextFont );

  void visitIfcExternalReference( ALinIfcExternalReference aIfcExternalReference );

  void visitIfcExternalReferenceRelationship( TLinIfcExternalReferenceRelationship aIfcExternalReferenceRelationship );

  void visitIfcExternalSpatialElement( TLinIfcExternalSpatialElement aIfcExternalSpatialElement );

  void visitIfcExternalSpatialElementTypeEnum( ELinIfcExternalSpatialElementTypeEnum aIfcExternalSpatialElementTypeEnum );

  void visitIfcExternalSpatialStructureElement( ALinIfcExternalSpatialStructureElement aIfcExternalSpatialStructureElement );

  void visitIfcExtrudedAreaSolid( TLinIfcExtrudedAreaSolid aIfcExtrudedAreaSolid );

  void visitIfcExtrudedAreaSolidTapered( TLinIfcExtrudedAreaSolidTapered aIfcExtrudedAreaSolidTapered );

  void visitIfcFace( TLinIfcFace aIfcFace );

  void visitIfcFaceBasedSurfaceModel( TLinIfcFaceBasedSurfaceModel aIfcFaceBasedSurfaceModel );

  void visitIfcFaceBound( TLinIfcFaceBound aIfcFaceBound );

  void visitIfcFaceOuterBound( TLinIfcFaceOuterBound aIfcFaceOuterBound );

  void visitIfcFaceSurface( TLinIfcFaceSurface aIfcFaceSurface );

  void visitIfcFacetedBrep( TLinIfcFacetedBrep aIfcFacetedBrep );

  void visitIfcFacetedBrepWithVoids( TLinIfcFacetedBrepWithVoids aIfcFacetedBrepWithVoids );

  void visitIfcFailureConnectionCondition( TLinIfcFailureConnectionCondition aIfcFailureConnectionCondition );

  void visitIfcFan( TLinIfcFan aIfcFan );

  void visitIfcFanType( TLinIfcFanType aIfcFanType );

  void visitIfcFanTypeEnum( ELinIfcFanTypeEnum aIfcFanTypeEnum );

  void visitIfcFastener( TLinIfcFastener aIfcFastener );

  void visitIfcFastenerType( TLinIfcFastenerType aIfcFastenerType );

  void visitIfcFastenerTypeEnum( ELinIfcFastenerTypeEnum aIfcFastenerTypeEnum );

  void visitIfcFeatureElement( ALinIfcFeatureElement aIfcFeatureElement );

  void visitIfcFeatureElementAddition( ALinIfcFeatureElementAddition aIfcFeatureElementAddition );

  void visitIfcFeatureElementSubtraction( ALinIfcFeatureElementSubtraction aIfcFeatureElementSubtraction );

  void visitIfcFillAreaStyle( TLinIfcFillAreaStyle aIfcFillAreaStyle );

  void visitIfcFillAreaStyleHatching( TLinIfcFillAreaStyleHatching aIfcFillAreaStyleHatching );

  void visitIfcFillAreaStyleTiles( TLinIfcFillAreaStyleTiles aIfcFillAreaStyleTiles );

  void visitIfcFillStyleSelect( ILinIfcFillStyleSelect aIfcFillStyleSelect );

  void visitIfcFilter( TLinIfcFilter aIfcFilter );

  void visitIfcFilterType( TLinIfcFilterType aIfcFilterType );

  void visitIfcFilterTypeEnum( ELinIfcFilterTypeEnum aIfcFilterTypeEnum );

  void visitIfcFireSuppressionTerminal( TLinIfcFireSuppressionTerminal aIfcFireSuppressionTerminal );

  void visitIfcFireSuppressionTerminalType( TLinIfcFireSuppressionTerminalType aIfcFireSuppressionTerminalType );

  void visitIfcFireSuppressionTerminalTypeEnum( ELinIfcFireSuppressionTerminalTypeEnum aIfcFireSuppressionTerminalTypeEnum );

  void visitIfcFixedReferenceSweptAreaSolid( TLinIfcFixedReferenceSweptAreaSolid aIfcFixedReferenceSweptAreaSolid );

  void visitIfcFlowController( TLinIfcFlowController aIfcFlowController );

  void visitIfcFlowControllerType( ALinIfcFlowControllerType aIfcFlowControllerType );

  void visitIfcFlowDirectionEnum( ELinIfcFlowDirectionEnum aIfcFlowDirectionEnum );

  void visitIfcFlowFitting( TLinIfcFlowFitting aIfcFlowFitting );

  void visitIfcFlowFittingType( ALinIfcFlowFittingType aIfcFlowFittingType );

  void visitIfcFlowInstrument( TLinIfcFlowInstrument aIfcFlowInstrument );

  void visitIfcFlowInstrumentType( TLinIfcFlowInstrumentType aIfcFlowInstrumentType );

  void visitIfcFlowInstrumentTypeEnum( ELinIfcFlowInstrumentTypeEnum aIfcFlowInstrumentTypeEnum );

  void visitIfcFlowMeter( TLinIfcFlowMeter aIfcFlowMeter );

  void visitIfcFlowMeterType( TLinIfcFlowMeterType aIfcFlowMeterType );

  void visitIfcFlowMeterTypeEnum( ELinIfcFlowMeterTypeEnum aIfcFlowMeterTypeEnum );

  void visitIfcFlowMovingDevice( TLinIfcFlowMovingDevice aIfcFlowMovingDevice );

  void visitIfcFlowMovingDeviceType( ALinIfcFlowMovingDeviceType aIfcFlowMovingDeviceType );

  void visitIfcFlowSegment( TLinIfcFlowSegment aIfcFlowSegment );

  void visitIfcFlowSegmentType( ALinIfcFlowSegmentType aIfcFlowSegmentType );

  void visitIfcFlowStorageDevice( TLinIfcFlowStorageDevice aIfcFlowStorageDevice );

  void visitIfcFlowStorageDeviceType( ALinIfcFlowStorageDeviceType aIfcFlowStorageDeviceType );

  void visitIfcFlowTerminal( TLinIfcFlowTerminal aIfcFlowTerminal );

  void visitIfcFlowTerminalType( ALinIfcFlowTerminalType aIfcFlowTerminalType );

  void visitIfcFlowTreatmentDevice( TLinIfcFlowTreatmentDevice aIfcFlowTreatmentDevice );

  void visitIfcFlowTreatmentDeviceType( ALinIfcFlowTreatmentDeviceType aIfcFlowTreatmentDeviceType );

  void visitIfcFontStyle( TLinIfcFontStyle aIfcFontStyle );

  void visitIfcFontVariant( TLinIfcFontVariant aIfcFontVariant );

  void visitIfcFontWeight( TLinIfcFontWeight aIfcFontWeight );

  void visitIfcFooting( TLinIfcFooting aIfcFooting );

  void visitIfcFootingType( TLinIfcFootingType aIfcFootingType );

  void visitIfcFootingTypeEnum( ELinIfcFootingTypeEnum aIfcFootingTypeEnum );

  void visitIfcForceMeasure( TLinIfcForceMeasure aIfcForceMeasure );

  void visitIfcFrequencyMeasure( TLinIfcFrequencyMeasure aIfcFrequencyMeasure );

  void visitIfcFurnishingElement( TLinIfcFurnishingElement aIfcFurnishingElement );

  void visitIfcFurnishingElementType( TLinIfcFurnishingElementType aIfcFurnishingElementType );

  void visitIfcFurniture( TLinIfcFurniture aIfcFurniture );

  void visitIfcFurnitureType( TLinIfcFurnitureType aIfcFurnitureType );

  void visitIfcFurnitureTypeEnum( ELinIfcFurnitureTypeEnum aIfcFurnitureTypeEnum );

  void visitIfcGeographicElement( TLinIfcGeographicElement aIfcGeographicElement );

  void visitIfcGeographicElementType( TLinIfcGeographicElementType aIfcGeographicElementType );

  void visitIfcGeographicElementTypeEnum( ELinIfcGeographicElementTypeEnum aIfcGeographicElementTypeEnum );

  void visitIfcGeometricCurveSet( TLinIfcGeometricCurveSet aIfcGeometricCurveSet );

  void visitIfcGeometricProjectionEnum( ELinIfcGeometricProjectionEnum aIfcGeometricProjectionEnum );

  void visitIfcGeometricRepresentationContext( TLinIfcGeometricRepresentationContext aIfcGeometricRepresentationContext );

  void visitIfcGeometricRepresentationItem( ALinIfcGeometricRepresentationItem aIfcGeometricRepresentationItem );

  void visitIfcGeometricRepresentationSubContext( TLinIfcGeometricRepresentationSubContext aIfcGeometricRepresentationSubContext );

  void visitIfcGeometricSet( TLinIfcGeometricSet aIfcGeometricSet );

  void visitIfcGeometricSetSelect( ILinIfcGeometricSetSelect aIfcGeometricSetSelect );

  void visitIfcGloballyUniqueId( TLinIfcGloballyUniqueId aIfcGloballyUniqueId );

  void visitIfcGlobalOrLocalEnum( ELinIfcGlobalOrLocalEnum aIfcGlobalOrLocalEnum );

  void visitIfcGrid( TLinIfcGrid aIfcGrid );

  void visitIfcGridAxis( TLinIfcGridAxis aIfcGridAxis );

  void visitIfcGridPlacement( TLinIfcGridPlacement aIfcGridPlacement );

  void visitIfcGridPlacementDirectionSelect( ILinIfcGridPlacementDirectionSelect aIfcGridPlacementDirectionSelect );

  void visitIfcGridTypeEnum( ELinIfcGridTypeEnum aIfcGridTypeEnum );

  void visitIfcGroup( TLinIfcGroup aIfcGroup );

  void visitIfcHalfSpaceSolid( TLinIfcHalfSpaceSolid aIfcHalfSpaceSolid );

  void visitIfcHatchLineDistanceSelect( ILinIfcHatchLineDistanceSelect aIfcHatchLineDistanceSelect );

  void visitIfcHeatExchanger( TLinIfcHeatExchanger aIfcHeatExchanger );

  void visitIfcHeatExchangerType( TLinIfcHeatExchangerType aIfcHeatExchangerType );

  void visitIfcHeatExchangerTypeEnum( ELinIfcHeatExchangerTypeEnum aIfcHeatExchangerTypeEnum );

  void visitIfcHeatFluxDensityMeasure( TLinIfcHeatFluxDensityMeasure aIfcHeatFluxDensityMeasure );

  void visitIfcHeatingValueMeasure( TLinIfcHeatingValueMeasure aIfcHeatingValueMeasure );

  void visitIfcHumidifier( TLinIfcHumidifier aIfcHumidifier );

  void visitIfcHumidifierType( TLinIfcHumidifierType aIfcHumidifierType );

  void visitIfcHumidifierTypeEnum( ELinIfcHumidifierTypeEnum aIfcHumidifierTypeEnum );

  void visitIfcIdentifier( TLinIfcIdentifier aIfcIdentifier );

  void visitIfcIlluminanceMeasure( TLinIfcIlluminanceMeasure aIfcIlluminanceMeasure );

  void visitIfcImageTexture( TLinIfcImageTexture aIfcImageTexture );

  void visitIfcIndexedColourMap( TLinIfcIndexedColourMap aIfcIndexedColourMap );

  void visitIfcIndexedPolyCurve( TLinIfcIndexedPolyCurve aIfcIndexedPolyCurve );

  void visitIfcIndexedPolygonalFace( TLinIfcIndexedPolygonalFace aIfcIndexedPolygonalFace );

  void visitIfcIndexedPolygonalFaceWithVoids( TLinIfcIndexedPolygonalFaceWithVoids aIfcIndexedPolygonalFaceWithVoids );

  void visitIfcIndexedTextureMap( ALinIfcIndexedTextureMap aIfcIndexedTextureMap );

  void visitIfcIndexedTriangleTextureMap( TLinIfcIndexedTriangleTextureMap aIfcIndexedTriangleTextureMap );

  void visitIfcInductanceMeasure( TLinIfcInductanceMeasure aIfcInductanceMeasure );

  void visitIfcInteger( TLinIfcInteger aIfcInteger );

  void visitIfcIntegerCountRateMeasure( TLinIfcIntegerCountRateMeasure aIfcIntegerCountRateMeasure );

  void visitIfcInterceptor( TLinIfcInterceptor aIfcInterceptor );

  void visitIfcInterceptorType( TLinIfcInterceptorType aIfcInterceptorType );

  void visitIfcInterceptorTypeEnum( ELinIfcInterceptorTypeEnum aIfcInterceptorTypeEnum );

  void visitIfcInternalOrExternalEnum( ELinIfcInternalOrExternalEnum aIfcInternalOrExternalEnum );

  void visitIfcIntersectionCurve( TLinIfcIntersectionCurve aIfcIntersectionCurve );

  void visitIfcInventory( TLinIfcInventory aIfcInventory );

  void visitIfcInventoryTypeEnum( ELinIfcInventoryTypeEnum aIfcInventoryTypeEnum );

  void visitIfcIonConcentrationMeasure( TLinIfcIonConcentrationMeasure aIfcIonConcentrationMeasure );

  void visitIfcIrregularTimeSeries( TLinIfcIrregularTimeSeries aIfcIrregularTimeSeries );

  void visitIfcIrregularTimeSeriesValue( TLinIfcIrregularTimeSeriesValue aIfcIrregularTimeSeriesValue );

  /**
   * The sort ignores case, so IShapeProfileDef sits between IrregularTimeSeriesValue and
   * IsothermalMoistureCapacityMeasure. In lower case, i-s-h falls after i-r and before i-s-o.
   */
  void visitIfcIShapeProfileDef( TLinIfcIShapeProfileDef aIfcIShapeProfileDef );

  void visitIfcIsothermalMoistureCapacityMeasure( TLinIfcIsothermalMoistureCapacityMeasure aIfcIsothermalMoistureCapacityMeasure );

  void visitIfcJunctionBox( TLinIfcJunctionBox aIfcJunctionBox );

  void visitIfcJunctionBoxType( TLinIfcJunctionBoxType aIfcJunctionBoxType );

  void visitIfcJunctionBoxTypeEnum( ELinIfcJunctionBoxTypeEnum aIfcJunctionBoxTypeEnum );

  void visitIfcKinematicViscosityMeasure( TLinIfcKinematicViscosityMeasure aIfcKinematicViscosityMeasure );

  /**
   * Takes ELinIfcKnotType, another ELin parameter whose method name lacks the Enum suffix. An
   * implementation that handles every ELin entry the same way has to include it by hand.
   */
  void visitIfcKnotType( ELinIfcKnotType aIfcKnotType );

  void visitIfcLabel( TLinIfcLabel aIfcLabel );

  void visitIfcLaborResource( TLinIfcLaborResource aIfcLaborResource );

  void visitIfcLaborResourceType( TLinIfcLaborResourceType aIfcLaborResourceType );

  void visitIfcLaborResourceTypeEnum( ELinIfcLaborResourceTypeEnum aIfcLaborResourceTypeEnum );

  void visitIfcLagTime( TLinIfcLagTime aIfcLagTime );

  void visitIfcLamp( TLinIfcLamp aIfcLamp );

  void visitIfcLampType( TLinIfcLampType aIfcLampType );

  void visitIfcLampTypeEnum( ELinIfcLampTypeEnum aIfcLampTypeEnum );

  void visitIfcLanguageId( TLinIfcLanguageId aIfcLanguageId );

  void visitIfcLayeredItem( ILinIfcLayeredItem aIfcLayeredItem );

  void visitIfcLayerSetDirectionEnum( ELinIfcLayerSetDirectionEnum aIfcLayerSetDirectionEnum );

  void visitIfcLengthMeasure( TLinIfcLengthMeasure aIfcLengthMeasure );

  void visitIfcLibraryInformation( TLinIfcLibraryInformation aIfcLibraryInformation );

  void visitIfcLibraryReference( TLinIfcLibraryReference aIfcLibraryReference );

  void visitIfcLibrarySelect( ILinIfcLibrarySelect aIfcLibrarySelect );

  void visitIfcLightDistributionCurveEnum( ELinIfcLightDistributionCurveEnum aIfcLightDistributionCurveEnum );

  void visitIfcLightDistributionData( TLinIfcLightDistributionData aIfcLightDistributionData );

  void visitIfcLightDistributionDataSourceSelect( ILinIfcLightDistributionDataSourceSelect aIfcLightDistributionDataSourceSelect );

  void visitIfcLightEmissionSourceEnum( ELinIfcLightEmissionSourceEnum aIfcLightEmissionSourceEnum );

  void visitIfcLightFixture( TLinIfcLightFixture aIfcLightFixture );

  void visitIfcLightFixtureType( TLinIfcLightFixtureType aIfcLightFixtureType );

  void visitIfcLightFixtureTypeEnum( ELinIfcLightFixtureTypeEnum aIfcLightFixtureTypeEnum );

  void visitIfcLightIntensityDistribution( TLinIfcLightIntensityDistribution aIfcLightIntensityDistribution );

  void visitIfcLightSource( ALinIfcLightSource aIfcLightSource );

  void visitIfcLightSourceAmbient( TLinIfcLightSourceAmbient aIfcLightSourceAmbient );

  void visitIfcLightSourceDirectional( TLinIfcLightSourceDirectional aIfcLightSourceDirectional );

  void visitIfcLightSourceGoniometric( TLinIfcLightSourceGoniometric aIfcLightSourceGoniometric );

  void visitIfcLightSourcePositional( TLinIfcLightSourcePositional aIfcLightSourcePositional );

  void visitIfcLightSourceSpot( TLinIfcLightSourceSpot aIfcLightSourceSpot );

  void visitIfcLine( TLinIfcLine aIfcLine );

  void visitIfcLinearForceMeasure( TLinIfcLinearForceMeasure aIfcLinearForceMeasure );

  void visitIfcLinearMomentMeasure( TLinIfcLinearMomentMeasure aIfcLinearMomentMeasure );

  void visitIfcLinearStiffnessMeasure( TLinIfcLinearStiffnessMeasure aIfcLinearStiffnessMeasure );

  void visitIfcLinearVelocityMeasure( TLinIfcLinearVelocityMeasure aIfcLinearVelocityMeasure );

  void visitIfcLineIndex( TLinIfcLineIndex aIfcLineIndex );

  void visitIfcLoadGroupTypeEnum( ELinIfcLoadGroupTypeEnum aIfcLoadGroupTypeEnum );

  void visitIfcLocalPlacement( TLinIfcLocalPlacement aIfcLocalPlacement );

  void visitIfcLogical( TLinIfcLogical aIfcLogical );

  void visitIfcLogicalOperatorEnum( ELinIfcLogicalOperatorEnum aIfcLogicalOperatorEnum );

  void visitIfcLoop( TLinIfcLoop aIfcLoop );

  void visitIfcLShapeProfileDef( TLinIfcLShapeProfileDef aIfcLShapeProfileDef );

  void visitIfcLuminousFluxMeasure( TLinIfcLuminousFluxMeasure aIfcLuminousFluxMeasure );

  void visitIfcLuminousIntensityDistributionMeasure( TLinIfcLuminousIntensityDistributionMeasure aIfcLuminousIntensityDistributionMeasure );

  void visitIfcLuminousIntensityMeasure( TLinIfcLuminousIntensityMeasure aIfcLuminousIntensityMeasure );

  void visitIfcMagneticFluxDensityMeasure( TLinIfcMagneticFluxDensityMeasure aIfcMagneticFluxDensityMeasure );

  void visitIfcMagneticFluxMeasure( TLinIfcMagneticFluxMeasure aIfcMagneticFluxMeasure );

  void visitIfcManifoldSolidBrep( ALinIfcManifoldSolidBrep aIfcManifoldSolidBrep );

  void visitIfcMapConversion( TLinIfcMapConversion aIfcMapConversion );

  void visitIfcMappedItem( TLinIfcMappedItem aIfcMappedItem );

  void visitIfcMassDensityMeasure( TLinIfcMassDensityMeasure aIfcMassDensityMeasure );

  void visitIfcMassFlowRateMeasure( TLinIfcMassFlowRateMeasure aIfcMassFlowRateMeasure );

  void visitIfcMassMeasure( TLinIfcMassMeasure aIfcMassMeasure );

  void visitIfcMassPerLengthMeasure( TLinIfcMassPerLengthMeasure aIfcMassPerLengthMeasure );

  void visitIfcMaterial( TLinIfcMaterial aIfcMaterial );

  void visitIfcMaterialClassificationRelationship( TLinIfcMaterialClassificationRelationship aIfcMaterialClassificationRelationship );

  void visitIfcMaterialConstituent( TLinIfcMaterialConstituent aIfcMaterialConstituent );

  void visitIfcMaterialConstituentSet( TLinIfcMaterialConstituentSet aIfcMaterialConstituentSet );

  void visitIfcMaterialDefinition( ALinIfcMaterialDefinition aIfcMaterialDefinition );

  void visitIfcMaterialDefinitionRepresentation( TLinIfcMaterialDefinitionRepresentation aIfcMaterialDefinitionRepresentation );

  void visitIfcMaterialLayer( TLinIfcMaterialLayer aIfcMaterialLayer );

  void visitIfcMaterialLayerSet( TLinIfcMaterialLayerSet aIfcMaterialLayerSet );

  void visitIfcMaterialLayerSetUsage( TLinIfcMaterialLayerSetUsage aIfcMaterialLayerSetUsage );

  void visitIfcMaterialLayerWithOffsets( TLinIfcMaterialLayerWithOffsets aIfcMaterialLayerWithOffsets );

  void visitIfcMaterialList( TLinIfcMaterialList aIfcMaterialList );

  void visitIfcMaterialProfile( TLinIfcMaterialProfile aIfcMaterialProfile );

  void visitIfcMaterialProfileSet( TLinIfcMaterialProfileSet aIfcMaterialProfileSet );

  void visitIfcMaterialProfileSetUsage( TLinIfcMaterialProfileSetUsage aIfcMaterialProfileSetUsage );

  void visitIfcMaterialProfileSetUsageTapering( TLinIfcMaterialProfileSetUsageTapering aIfcMaterialProfileSetUsageTapering );

  void visitIfcMaterialProfileWithOffsets( TLinIfcMaterialProfileWithOffsets aIfcMaterialProfileWithOffsets );

  void visitIfcMaterialProperties( TLinIfcMaterialProperties aIfcMaterialProperties );

  void visitIfcMaterialRelationship( TLinIfcMaterialRelationship aIfcMaterialRelationship );

  void visitIfcMaterialSelect( ILinIfcMaterialSelect aIfcMaterialSelect );

  void visitIfcMaterialUsageDefinition( ALinIfcMaterialUsageDefinition aIfcMaterialUsageDefinition );

  void visitIfcMeasureValue( ILinIfcMeasureValue aIfcMeasureValue );

  void visitIfcMeasureWithUnit( TLinIfcMeasureWithUnit aIfcMeasureWithUnit );

  void visitIfcMechanicalFastener( TLinIfcMechanicalFastener aIfcMechanicalFastener );

  void visitIfcMechanicalFastenerType( TLinIfcMechanicalFastenerType aIfcMechanicalFastenerType );

  void visitIfcMechanicalFastenerTypeEnum( ELinIfcMechanicalFastenerTypeEnum aIfcMechanicalFastenerTypeEnum );

  void visitIfcMedicalDevice( TLinIfcMedicalDevice aIfcMedicalDevice );

  void visitIfcMedicalDeviceType( TLinIfcMedicalDeviceType aIfcMedicalDeviceType );

  void visitIfcMedicalDeviceTypeEnum( ELinIfcMedicalDeviceTypeEnum aIfcMedicalDeviceTypeEnum );

  void visitIfcMember( TLinIfcMember aIfcMember );

  void visitIfcMemberStandardCase( TLinIfcMemberStandardCase aIfcMemberStandardCase );

  void visitIfcMemberType( TLinIfcMemberType aIfcMemberType );

  void visitIfcMemberTypeEnum( ELinIfcMemberTypeEnum aIfcMemberTypeEnum );

  void visitIfcMetric( TLinIfcMetric aIfcMetric );

  void visitIfcMetricValueSelect( ILinIfcMetricValueSelect aIfcMetricValueSelect );

  void visitIfcMirroredProfileDef( TLinIfcMirroredProfileDef aIfcMirroredProfileDef );

  void visitIfcModulusOfElasticityMeasure( TLinIfcModulusOfElasticityMeasure aIfcModulusOfElasticityMeasure );

  void visitIfcModulusOfLinearSubgradeReactionMeasure( TLinIfcModulusOfLinearSubgradeReactionMeasure aIfcModulusOfLinearSubgradeReactionMeasure );

  void visitIfcModulusOfRotationalSubgradeReactionMeasure( TLinIfcModulusOfRotationalSubgradeReactionMeasure aIfcModulusOfRotationalSubgradeReactionMeasure );

  void visitIfcModulusOfRotationalSubgradeReactionSelect( ILinIfcModulusOfRotationalSubgradeReactionSelect aIfcModulusOfRotationalSubgradeReactionSelect );

  void visitIfcModulusOfSubgradeReactionMeasure( TLinIfcModulusOfSubgradeReactionMeasure aIfcModulusOfSubgradeReactionMeasure );

  void visitIfcModulusOfSubgradeReactionSelect( ILinIfcModulusOfSubgradeReactionSelect aIfcModulusOfSubgradeReactionSelect );

  void visitIfcModulusOfTranslationalSubgradeReactionSelect( ILinIfcModulusOfTranslationalSubgradeReactionSelect aIfcModulusOfTranslationalSubgradeReactionSelect );

  void visitIfcMoistureDiffusivityMeasure( TLinIfcMoistureDiffusivityMeasure aIfcMoistureDiffusivityMeasure );

  void visitIfcMolecularWeightMeasure( TLinIfcMolecularWeightMeasure aIfcMolecularWeightMeasure );

  void visitIfcMomentOfInertiaMeasure( TLinIfcMomentOfInertiaMeasure aIfcMomentOfInertiaMeasure );

  void visitIfcMonetaryMeasure( TLinIfcMonetaryMeasure aIfcMonetaryMeasure );

  void visitIfcMonetaryUnit( TLinIfcMonetaryUnit aIfcMonetaryUnit );

  void visitIfcMonthInYearNumber( TLinIfcMonthInYearNumber aIfcMonthInYearNumber );

  void visitIfcMotorConnection( TLinIfcMotorConnection aIfcMotorConnection );

  void visitIfcMotorConnectionType( TLinIfcMotorConnectionType aIfcMotorConnectionType );

  void visitIfcMotorConnectionTypeEnum( ELinIfcMotorConnectionTypeEnum aIfcMotorConnectionTypeEnum );

  void visitIfcNamedUnit( ALinIfcNamedUnit aIfcNamedUnit );

  void visitIfcNonNegativeLengthMeasure( TLinIfcNonNegativeLengthMeasure aIfcNonNegativeLengthMeasure );

  void visitIfcNormalisedRatioMeasure( TLinIfcNormalisedRatioMeasure aIfcNormalisedRatioMeasure );

  /**
   * Takes ELinIfcNullStyle. Its prefix puts it with the other ELin entries even though its name
   * reads like a style. A style-handling visitor that keys on the Style suffix would need this
   * entry treated separately.
   */
  void visitIfcNullStyle( ELinIfcNullStyle aIfcNullStyle );

  void visitIfcNumericMeasure( TLinIfcNumericMeasure aIfcNumericMeasure );

  void visitIfcObject( ALinIfcObject aIfcObject );

  void visitIfcObjectDefinition( ALinIfcObjectDefinition aIfcObjectDefinition );

  void visitIfcObjective( TLinIfcObjective aIfcObjective );

  void visitIfcObjectiveEnum( ELinIfcObjectiveEnum aIfcObjectiveEnum );

  void visitIfcObjectPlacement( ALinIfcObjectPlacement aIfcObjectPlacement );

  void visitIfcObjectReferenceSelect( ILinIfcObjectReferenceSelect aIfcObjectReferenceSelect );

  void visitIfcObjectTypeEnum( ELinIfcObjectTypeEnum aIfcObjectTypeEnum );

  void visitIfcOccupant( TLinIfcOccupant aIfcOccupant );

  void visitIfcOccupantTypeEnum( ELinIfcOccupantTypeEnum aIfcOccupantTypeEnum );

  void visitIfcOffsetCurve2D( TLinIfcOffsetCurve2D aIfcOffsetCurve2D );

  void visitIfcOffsetCurve3D( TLinIfcOffsetCurve3D aIfcOffsetCurve3D );

  void visitIfcOpeningElement( TLinIfcOpeningElement aIfcOpeningElement );

  void visitIfcOpeningElementTypeEnum( ELinIfcOpeningElementTypeEnum aIfcOpeningElementTypeEnum );

  void visitIfcOpeningStandardCase( TLinIfcOpeningStandardCase aIfcOpeningStandardCase );

  void visitIfcOpenShell( TLinIfcOpenShell aIfcOpenShell );

  void visitIfcOrganization( TLinIfcOrganization aIfcOrganization );

  void visitIfcOrganizationRelationship( TLinIfcOrganizationRelationship aIfcOrganizationRelationship );

  void visitIfcOrientedEdge( TLinIfcOrientedEdge aIfcOrientedEdge );

  void visitIfcOuterBoundaryCurve( TLinIfcOuterBoundaryCurve aIfcOuterBoundaryCurve );

  void visitIfcOutlet( TLinIfcOutlet aIfcOutlet );

  void visitIfcOutletType( TLinIfcOutletType aIfcOutletType );

  void visitIfcOutletTypeEnum( ELinIfcOutletTypeEnum aIfcOutletTypeEnum );

  void visitIfcOwnerHistory( TLinIfcOwnerHistory aIfcOwnerHistory );

  void visitIfcParameterizedProfileDef( ALinIfcParameterizedProfileDef aIfcParameterizedProfileDef );

  void visitIfcParameterValue( TLinIfcParameterValue aIfcParameterValue );

  void visitIfcPath( TLinIfcPath aIfcPath );

  void visitIfcPcurve( TLinIfcPcurve aIfcPcurve );

  void visitIfcPerformanceHistory( TLinIfcPerformanceHistory aIfcPerformanceHistory );

  void visitIfcPerformanceHistoryTypeEnum( ELinIfcPerformanceHistoryTypeEnum aIfcPerformanceHistoryTypeEnum );

  void visitIfcPermeableCoveringOperationEnum( ELinIfcPermeableCoveringOperationEnum aIfcPermeableCoveringOperationEnum );

  void visitIfcPermeableCoveringProperties( TLinIfcPermeableCoveringProperties aIfcPermeableCoveringProperties );

  void visitIfcPermit( TLinIfcPermit aIfcPermit );

  void visitIfcPermitTypeEnum( ELinIfcPermitTypeEnum aIfcPermitTypeEnum );

  void visitIfcPerson( TLinIfcPerson aIfcPerson );

  void visitIfcPersonAndOrganization( TLinIfcPersonAndOrganization aIfcPersonAndOrganization );

  /**
   * PHMeasure sits after PersonAndOrganization and before PhysicalComplexQuantity. In lower case,
   * p-e sorts before p-h, and p-h-m sorts before p-h-y.
   */
  void visitIfcPHMeasure( TLinIfcPHMeasure aIfcPHMeasure );

  void visitIfcPhysicalComplexQuantity( TLinIfcPhysicalComplexQuantity aIfcPhysicalComplexQuantity );

  void visitIfcPhysicalOrVirtualEnum( ELinIfcPhysicalOrVirtualEnum aIfcPhysicalOrVirtualEnum );

  void visitIfcPhysicalQuantity( ALinIfcPhysicalQuantity aIfcPhysicalQuantity );

  void visitIfcPhysicalSimpleQuantity( ALinIfcPhysicalSimpleQuantity aIfcPhysicalSimpleQuantity );

  void visitIfcPile( TLinIfcPile aIfcPile );

  void visitIfcPileConstructionEnum( ELinIfcPileConstructionEnum aIfcPileConstructionEnum );

  void visitIfcPileType( TLinIfcPileType aIfcPileType );

  void visitIfcPileTypeEnum( ELinIfcPileTypeEnum aIfcPileTypeEnum );

  void visitIfcPipeFitting( TLinIfcPipeFitting aIfcPipeFitting );

  void visitIfcPipeFittingType( TLinIfcPipeFittingType aIfcPipeFittingType );

  void visitIfcPipeFittingTypeEnum( ELinIfcPipeFittingTypeEnum aIfcPipeFittingTypeEnum );

  void visitIfcPipeSegment( TLinIfcPipeSegment aIfcPipeSegment );

  void visitIfcPipeSegmentType( TLinIfcPipeSegmentType aIfcPipeSegmentType );

  void visitIfcPipeSegmentTypeEnum( ELinIfcPipeSegmentTypeEnum aIfcPipeSegmentTypeEnum );

  void visitIfcPixelTexture( TLinIfcPixelTexture aIfcPixelTexture );

  void visitIfcPlacement( ALinIfcPlacement aIfcPlacement );

  void visitIfcPlanarBox( TLinIfcPlanarBox aIfcPlanarBox );

  void visitIfcPlanarExtent( TLinIfcPlanarExtent aIfcPlanarExtent );

  void visitIfcPlanarForceMeasure( TLinIfcPlanarForceMeasure aIfcPlanarForceMeasure );

  void visitIfcPlane( TLinIfcPlane aIfcPlane );

  void visitIfcPlaneAngleMeasure( TLinIfcPlaneAngleMeasure aIfcPlaneAngleMeasure );

  void visitIfcPlate( TLinIfcPlate aIfcPlate );

  void visitIfcPlateStandardCase( TLinIfcPlateStandardCase aIfcPlateStandardCase );

  void visitIfcPlateType( TLinIfcPlateType aIfcPlateType );

  void visitIfcPlateTypeEnum( ELinIfcPlateTypeEnum aIfcPlateTypeEnum );

  void visitIfcPoint( ALinIfcPoint aIfcPoint );

  void visitIfcPointOnCurve( TLinIfcPointOnCurve aIfcPointOnCurve );

  void visitIfcPointOnSurface( TLinIfcPointOnSurface aIfcPointOnSurface );

  void visitIfcPointOrVertexPoint( ILinIfcPointOrVertexPoint aIfcPointOrVertexPoint );

  void visitIfcPolygonalBoundedHalfSpace( TLinIfcPolygonalBoundedHalfSpace aIfcPolygonalBoundedHalfSpace );

  void visitIfcPolygonalFaceSet( TLinIfcPolygonalFaceSet aIfcPolygonalFaceSet );

  void visitIfcPolyline( TLinIfcPolyline aIfcPolyline );

  void visitIfcPolyLoop( TLinIfcPolyLoop aIfcPolyLoop );

  void visitIfcPort( ALinIfcPort aIfcPort );

  void visitIfcPositiveInteger( TLinIfcPositiveInteger aIfcPositiveInteger );

  void visitIfcPositiveLengthMeasure( TLinIfcPositiveLengthMeasure aIfcPositiveLengthMeasure );

  void visitIfcPositivePlaneAngleMeasure( TLinIfcPositivePlaneAngleMeasure aIfcPositivePlaneAngleMeasure );

  void visitIfcPositiveRatioMeasure( TLinIfcPositiveRatioMeasure aIfcPositiveRatioMeasure );

  void visitIfcPostalAddress( TLinIfcPostalAddress aIfcPostalAddress );

  void visitIfcPowerMeasure( TLinIfcPowerMeasure aIfcPowerMeasure );

  void visitIfcPreDefinedColour( ALinIfcPreDefinedColour aIfcPreDefinedColour );

  void visitIfcPreDefinedCurveFont( ALinIfcPreDefinedCurveFont aIfcPreDefinedCurveFont );

  void visitIfcPreDefinedItem( ALinIfcPreDefinedItem aIfcPreDefinedItem );

  void visitIfcPreDefinedProperties( ALinIfcPreDefinedProperties aIfcPreDefinedProperties );

  void visitIfcPreDefinedPropertySet( ALinIfcPreDefinedPropertySet aIfcPreDefinedPropertySet );

  void visitIfcPreDefinedTextFont( ALinIfcPreDefinedTextFont aIfcPreDefinedTextFont );

  void visitIfcPreferredSurfaceCurveRepresentation( ELinIfcPreferredSurfaceCurveRepresentation aIfcPreferredSurfaceCurveRepresentation );

  void visitIfcPresentableText( TLinIfcPresentableText aIfcPresentableText );

  void visitIfcPresentationItem( ALinIfcPresentationItem aIfcPresentationItem );

  void visitIfcPresentationLayerAssignment( TLinIfcPresentationLayerAssignment aIfcPresentationLayerAssignment );

  void visitIfcPresentationLayerWithStyle( TLinIfcPresentationLayerWithStyle aIfcPresentationLayerWithStyle );

  void visitIfcPresentationStyle( ALinIfcPresentationStyle aIfcPresentationStyle );

  void visitIfcPresentationStyleAssignment( TLinIfcPresentationStyleAssignment aIfcPresentationStyleAssignment );

  void visitIfcPresentationStyleSelect( ILinIfcPresentationStyleSelect aIfcPresentationStyleSelect );

  void visitIfcPressureMeasure( TLinIfcPressureMeasure aIfcPressureMeasure );

  void visitIfcProcedure( TLinIfcProcedure aIfcProcedure );

  void visitIfcProcedureType( TLinIfcProcedureType aIfcProcedureType );

  void visitIfcProcedureTypeEnum( ELinIfcProcedureTypeEnum aIfcProcedureTypeEnum );

  void visitIfcProcess( ALinIfcProcess aIfcProcess );

  void visitIfcProcessSelect( ILinIfcProcessSelect aIfcProcessSelect );

  void visitIfcProduct( ALinIfcProduct aIfcProduct );

  void visitIfcProductDefinitionShape( TLinIfcProductDefinitionShape aIfcProductDefinitionShape );

  void visitIfcProductRepresentation( ALinIfcProductRepresentation aIfcProductRepresentation );

  void visitIfcProductRepresentationSelect( ILinIfcProductRepresentationSelect aIfcProductRepresentationSelect );

  void visitIfcProductSelect( ILinIfcProductSelect aIfcProductSelect );

  void visitIfcProfileDef( TLinIfcProfileDef aIfcProfileDef );

  void visitIfcProfileProperties( TLinIfcProfileProperties aIfcProfileProperties );

  void visitIfcProfileTypeEnum( ELinIfcProfileTypeEnum aIfcProfileTypeEnum );

  void visitIfcProject( TLinIfcProject aIfcProject );

  void visitIfcProjectedCRS( TLinIfcProjectedCRS aIfcProjectedCRS );

  void visitIfcProjectedOrTrueLengthEnum( ELinIfcProjectedOrTrueLengthEnum aIfcProjectedOrTrueLengthEnum );

  void visitIfcProjectionElement( TLinIfcProjectionElement aIfcProjectionElement );

  void visitIfcProjectionElementTypeEnum( ELinIfcProjectionElementTypeEnum aIfcProjectionElementTypeEnum );

  void visitIfcProjectLibrary( TLinIfcProjectLibrary aIfcProjectLibrary );

  void visitIfcProjectOrder( TLinIfcProjectOrder aIfcProjectOrder );

  void visitIfcProjectOrderTypeEnum( ELinIfcProjectOrderTypeEnum aIfcProjectOrderTypeEnum );

  void visitIfcProperty( ALinIfcProperty aIfcProperty );

  void visitIfcPropertyAbstraction( ALinIfcPropertyAbstraction aIfcPropertyAbstraction );

  void visitIfcPropertyBoundedValue( TLinIfcPropertyBoundedValue aIfcPropertyBoundedValue );

  void visitIfcPropertyDefinition( ALinIfcPropertyDefinition aIfcPropertyDefinition );

  void visitIfcPropertyDependencyRelationship( TLinIfcPropertyDependencyRelationship aIfcPropertyDependencyRelationship );

  void visitIfcPropertyEnumeratedValue( TLinIfcPropertyEnumeratedValue aIfcPropertyEnumeratedValue );

  void visitIfcPropertyEnumeration( TLinIfcPropertyEnumeration aIfcPropertyEnumeration );

  void visitIfcPropertyListValue( TLinIfcPropertyListValue aIfcPropertyListValue );

  void visitIfcPropertyReferenceValue( TLinIfcPropertyReferenceValue aIfcPropertyReferenceValue );

  void visitIfcPropertySet( TLinIfcPropertySet aIfcPropertySet );

  void visitIfcPropertySetDefinition( ALinIfcPropertySetDefinition aIfcPropertySetDefinition );

  void visitIfcPropertySetDefinitionSelect( ILinIfcPropertySetDefinitionSelect aIfcPropertySetDefinitionSelect );

  void visitIfcPropertySetDefinitionSet( TLinIfcPropertySetDefinitionSet aIfcPropertySetDefinitionSet );

  void visitIfcPropertySetTemplate( TLinIfcPropertySetTemplate aIfcPropertySetTemplate );

  void visitIfcPropertySetTemplateTypeEnum( ELinIfcPropertySetTemplateTypeEnum aIfcPropertySetTemplateTypeEnum );

  void visitIfcPropertySingleValue( TLinIfcPropertySingleValue aIfcPropertySingleValue );

  void visitIfcPropertyTableValue( TLinIfcPropertyTableValue aIfcPropertyTableValue );

  void visitIfcPropertyTemplate( ALinIfcPropertyTemplate aIfcPropertyTemplate );

  void visitIfcPropertyTemplateDefinition( ALinIfcPropertyTemplateDefinition aIfcPropertyTemplateDefinition );

  void visitIfcProtectiveDevice( TLinIfcProtectiveDevice aIfcProtectiveDevice );

  void visitIfcProtectiveDeviceTrippingUnit( TLinIfcProtectiveDeviceTrippingUnit aIfcProtectiveDeviceTrippingUnit );

  void visitIfcProtectiveDeviceTrippingUnitType( TLinIfcProtectiveDeviceTrippingUnitType aIfcProtectiveDeviceTrippingUnitType );

  void visitIfcProtectiveDeviceTrippingUnitTypeEnum( ELinIfcProtectiveDeviceTrippingUnitTypeEnum aIfcProtectiveDeviceTrippingUnitTypeEnum );

  void visitIfcProtectiveDeviceType( TLinIfcProtectiveDeviceType aIfcProtectiveDeviceType );

  void visitIfcProtectiveDeviceTypeEnum( ELinIfcProtectiveDeviceTypeEnum aIfcProtectiveDeviceTypeEnum );

  void visitIfcProxy( TLinIfcProxy aIfcProxy );

  void visitIfcPump( TLinIfcPump aIfcPump );

  void visitIfcPumpType( TLinIfcPumpType aIfcPumpType );

  void visitIfcPumpTypeEnum( ELinIfcPumpTypeEnum aIfcPumpTypeEnum );

  void visitIfcQuantityArea( TLinIfcQuantityArea aIfcQuantityArea );

  void visitIfcQuantityCount( TLinIfcQuantityCount aIfcQuantityCount );

  void visitIfcQuantityLength( TLinIfcQuantityLength aIfcQuantityLength );

  void visitIfcQuantitySet( ALinIfcQuantitySet aIfcQuantitySet );

  void visitIfcQuantityTime( TLinIfcQuantityTime aIfcQuantityTime );

  void visitIfcQuantityVolume( TLinIfcQuantityVolume aIfcQuantityVolume );

  void visitIfcQuantityWeight( TLinIfcQuantityWeight aIfcQuantityWeight );

  void visitIfcRadioActivityMeasure( TLinIfcRadioActivityMeasure aIfcRadioActivityMeasure );

  void visitIfcRailing( TLinIfcRailing aIfcRailing );

  void visitIfcRailingType( TLinIfcRailingType aIfcRailingType );

  void visitIfcRailingTypeEnum( ELinIfcRailingTypeEnum aIfcRailingTypeEnum );

  void visitIfcRamp( TLinIfcRamp aIfcRamp );

  void visitIfcRampFlight( TLinIfcRampFlight aIfcRampFlight );

  void visitIfcRampFlightType( TLinIfcRampFlightType aIfcRampFlightType );

  void visitIfcRampFlightTypeEnum( ELinIfcRampFlightTypeEnum aIfcRampFlightTypeEnum );

  void visitIfcRampType( TLinIfcRampType aIfcRampType );

  void visitIfcRampTypeEnum( ELinIfcRampTypeEnum aIfcRampTypeEnum );

  void visitIfcRatioMeasure( TLinIfcRatioMeasure aIfcRatioMeasure );

  void visitIfcRationalBSplineCurveWithKnots( TLinIfcRationalBSplineCurveWithKnots aIfcRationalBSplineCurveWithKnots );

  void visitIfcRationalBSplineSurfaceWithKnots( TLinIfcRationalBSplineSurfaceWithKnots aIfcRationalBSplineSurfaceWithKnots );

  void visitIfcReal( TLinIfcReal aIfcReal );

  void visitIfcRectangleHollowProfileDef( TLinIfcRectangleHollowProfileDef aIfcRectangleHollowProfileDef );

  void visitIfcRectangleProfileDef( TLinIfcRectangleProfileDef aIfcRectangleProfileDef );

  void visitIfcRectangularPyramid( TLinIfcRectangularPyramid aIfcRectangularPyramid );

  void visitIfcRectangularTrimmedSurface( TLinIfcRectangularTrimmedSurface aIfcRectangularTrimmedSurface );

  void visitIfcRecurrencePattern( TLinIfcRecurrencePattern aIfcRecurrencePattern );

  void visitIfcRecurrenceTypeEnum( ELinIfcRecurrenceTypeEnum aIfcRecurrenceTypeEnum );

  void visitIfcReference( TLinIfcReference aIfcReference );

  void visitIfcReflectanceMethodEnum( ELinIfcReflectanceMethodEnum aIfcReflectanceMethodEnum );

  void visitIfcRegularTimeSeries( TLinIfcRegularTimeSeries aIfcRegularTimeSeries );

  void visitIfcReinforcementBarProperties( TLinIfcReinforcementBarProperties aIfcReinforcementBarProperties );

  void visitIfcReinforcementDefinitionProperties( TLinIfcReinforcementDefinitionProperties aIfcReinforcementDefinitionProperties );

  void visitIfcReinforcingBar( TLinIfcReinforcingBar aIfcReinforcingBar );

  void visitIfcReinforcingBarRoleEnum( ELinIfcReinforcingBarRoleEnum aIfcReinforcingBarRoleEnum );

  void visitIfcReinforcingBarSurfaceEnum( ELinIfcReinforcingBarSurfaceEnum aIfcReinforcingBarSurfaceEnum );

  void visitIfcReinforcingBarType( TLinIfcReinforcingBarType aIfcReinforcingBarType );

  void visitIfcReinforcingBarTypeEnum( ELinIfcReinforcingBarTypeEnum aIfcReinforcingBarTypeEnum );

  void visitIfcReinforcingElement( ALinIfcReinforcingElement aIfcReinforcingElement );

  void visitIfcReinforcingElementType( ALinIfcReinforcingElementType aIfcReinforcingElementType );

  void visitIfcReinforcingMesh( TLinIfcReinforcingMesh aIfcReinforcingMesh );

  void visitIfcReinforcingMeshType( TLinIfcReinforcingMeshType aIfcReinforcingMeshType );

  void visitIfcReinforcingMeshTypeEnum( ELinIfcReinforcingMeshTypeEnum aIfcReinforcingMeshTypeEnum );

  void visitIfcRelAggregates( TLinIfcRelAggregates aIfcRelAggregates );

  void visitIfcRelAssigns( ALinIfcRelAssigns aIfcRelAssigns );

  void visitIfcRelAssignsToActor( TLinIfcRelAssignsToActor aIfcRelAssignsToActor );

  void visitIfcRelAssignsToControl( TLinIfcRelAssignsToControl aIfcRelAssignsToControl );

  void visitIfcRelAssignsToGroup( TLinIfcRelAssignsToGroup aIfcRelAssignsToGroup );

  void visitIfcRelAssignsToGroupByFactor( TLinIfcRelAssignsToGroupByFactor aIfcRelAssignsToGroupByFactor );

  void visitIfcRelAssignsToProcess( TLinIfcRelAssignsToProcess aIfcRelAssignsToProcess );

  void visitIfcRelAssignsToProduct( TLinIfcRelAssignsToProduct aIfcRelAssignsToProduct );

  void visitIfcRelAssignsToResource( TLinIfcRelAssignsToResource aIfcRelAssignsToResource );

  void visitIfcRelAssociates( ALinIfcRelAssociates aIfcRelAssociates );

  void visitIfcRelAssociatesApproval( TLinIfcRelAssociatesApproval aIfcRelAssociatesApproval );

  void visitIfcRelAssociatesClassification( TLinIfcRelAssociatesClassification aIfcRelAssociatesClassification );

  void visitIfcRelAssociatesConstraint( TLinIfcRelAssociatesConstraint aIfcRelAssociatesConstraint );

  void visitIfcRelAssociatesDocument( TLinIfcRelAssociatesDocument aIfcRelAssociatesDocument );

  void visitIfcRelAssociatesLibrary( TLinIfcRelAssociatesLibrary aIfcRelAssociatesLibrary );

  void visitIfcRelAssociatesMaterial( TLinIfcRelAssociatesMaterial aIfcRelAssociatesMaterial );

  void visitIfcRelationship( ALinIfcRelationship aIfcRelationship );

  void visitIfcRelConnects( ALinIfcRelConnects aIfcRelConnects );

  void visitIfcRelConnectsElements( TLinIfcRelConnectsElements aIfcRelConnectsElements );

  void visitIfcRelConnectsPathElements( TLinIfcRelConnectsPathElements aIfcRelConnectsPathElements );

  void visitIfcRelConnectsPorts( TLinIfcRelConnectsPorts aIfcRelConnectsPorts );

  void visitIfcRelConnectsPortToElement( TLinIfcRelConnectsPortToElement aIfcRelConnectsPortToElement );

  void visitIfcRelConnectsStructuralActivity( TLinIfcRelConnectsStructuralActivity aIfcRelConnectsStructuralActivity );

  void visitIfcRelConnectsStructuralMember( TLinIfcRelConnectsStructuralMember aIfcRelConnectsStructuralMember );

  void visitIfcRelConnectsWithEccentricity( TLinIfcRelConnectsWithEccentricity aIfcRelConnectsWithEccentricity );

  void visitIfcRelConnectsWithRealizingElements( TLinIfcRelConnectsWithRealizingElements aIfcRelConnectsWithRealizingElements );

  void visitIfcRelContainedInSpatialStructure( TLinIfcRelContainedInSpatialStructure aIfcRelContainedInSpatialStructure );

  void visitIfcRelCoversBldgElements( TLinIfcRelCoversBldgElements aIfcRelCoversBldgElements );

  void visitIfcRelCoversSpaces( TLinIfcRelCoversSpaces aIfcRelCoversSpaces );

  void visitIfcRelDeclares( TLinIfcRelDeclares aIfcRelDeclares );

  void visitIfcRelDecomposes( ALinIfcRelDecomposes aIfcRelDecomposes );

  void visitIfcRelDefines( ALinIfcRelDefines aIfcRelDefines );

  void visitIfcRelDefinesByObject( TLinIfcRelDefinesByObject aIfcRelDefinesByObject );

  void visitIfcRelDefinesByProperties( TLinIfcRelDefinesByProperties aIfcRelDefinesByProperties );

  void visitIfcRelDefinesByTemplate( TLinIfcRelDefinesByTemplate aIfcRelDefinesByTemplate );

  void visitIfcRelDefinesByType( TLinIfcRelDefinesByType aIfcRelDefinesByType );

  void visitIfcRelFillsElement( TLinIfcRelFillsElement aIfcRelFillsElement );

  void visitIfcRelFlowControlElements( TLinIfcRelFlowControlElements aIfcRelFlowControlElements );

  void visitIfcRelInterferesElements( TLinIfcRelInterferesElements aIfcRelInterferesElements );

  void visitIfcRelNests( TLinIfcRelNests aIfcRelNests );

  void visitIfcRelProjectsElement( TLinIfcRelProjectsElement aIfcRelProjectsElement );

  void visitIfcRelReferencedInSpatialStructure( TLinIfcRelReferencedInSpatialStructure aIfcRelReferencedInSpatialStructure );

  void visitIfcRelSequence( TLinIfcRelSequence aIfcRelSequence );

  void visitIfcRelServicesBuildings( TLinIfcRelServicesBuildings aIfcRelServicesBuildings );

  void visitIfcRelSpaceBoundary( TLinIfcRelSpaceBoundary aIfcRelSpaceBoundary );

  void visitIfcRelSpaceBoundary1stLevel( TLinIfcRelSpaceBoundary1stLevel aIfcRelSpaceBoundary1stLevel );

  void visitIfcRelSpaceBoundary2ndLevel( TLinIfcRelSpaceBoundary2ndLevel aIfcRelSpaceBoundary2ndLevel );

  void visitIfcRelVoidsElement( TLinIfcRelVoidsElement aIfcRelVoidsElement );

  void visitIfcReparametrisedCompositeCurveSegment( TLinIfcReparametrisedCompositeCurveSegment aIfcReparametrisedCompositeCurveSegment );

  void visitIfcRepresentation( ALinIfcRepresentation aIfcRepresentation );

  void visitIfcRepresentationContext( ALinIfcRepresentationContext aIfcRepresentationContext );

  void visitIfcRepresentationItem( ALinIfcRepresentationItem aIfcRepresentationItem );

  void visitIfcRepresentationMap( TLinIfcRepresentationMap aIfcRepresentationMap );

  void visitIfcResource( ALinIfcResource aIfcResource );

  void visitIfcResourceApprovalRelationship( TLinIfcResourceApprovalRelationship aIfcResourceApprovalRelationship );

  void visitIfcResourceConstraintRelationship( TLinIfcResourceConstraintRelationship aIfcResourceConstraintRelationship );

  void visitIfcResourceLevelRelationship( ALinIfcResourceLevelRelationship aIfcResourceLevelRelationship );

  void visitIfcResourceObjectSelect( ILinIfcResourceObjectSelect aIfcResourceObjectSelect );

  void visitIfcResourceSelect( ILinIfcResourceSelect aIfcResourceSelect );

  void visitIfcResourceTime( TLinIfcResourceTime aIfcResourceTime );

  void visitIfcRevolvedAreaSolid( TLinIfcRevolvedAreaSolid aIfcRevolvedAreaSolid );

  void visitIfcRevolvedAreaSolidTapered( TLinIfcRevolvedAreaSolidTapered aIfcRevolvedAreaSolidTapered );

  void visitIfcRightCircularCone( TLinIfcRightCircularCone aIfcRightCircularCone );

  void visitIfcRightCircularCylinder( TLinIfcRightCircularCylinder aIfcRightCircularCylinder );

  void visitIfcRoleEnum( ELinIfcRoleEnum aIfcRoleEnum );

  void visitIfcRoof( TLinIfcRoof aIfcRoof );

  void visitIfcRoofType( TLinIfcRoofType aIfcRoofType );

  void visitIfcRoofTypeEnum( ELinIfcRoofTypeEnum aIfcRoofTypeEnum );

  /**
   * Takes ALinIfcRoot, the most general name among the A-prefixed entries. Like every other entry,
   * it is called only when a caller names it. Nothing here makes it run automatically before or
   * after the more specific callbacks.
   */
  void visitIfcRoot( ALinIfcRoot aIfcRoot );

  void visitIfcRotationalFrequencyMeasure( TLinIfcRotationalFrequencyMeasure aIfcRotationalFrequencyMeasure );

  void visitIfcRotationalMassMeasure( TLinIfcRotationalMassMeasure aIfcRotationalMassMeasure );

  void visitIfcRotationalStiffnessMeasure( TLinIfcRotationalStiffnessMeasure aIfcRotationalStiffnessMeasure );

  void visitIfcRotationalStiffnessSelect( ILinIfcRotationalStiffnessSelect aIfcRotationalStiffnessSelect );

  void visitIfcRoundedRectangleProfileDef( TLinIfcRoundedRectangleProfileDef aIfcRoundedRectangleProfileDef );

  void visitIfcSanitaryTerminal( TLinIfcSanitaryTerminal aIfcSanitaryTerminal );

  void visitIfcSanitaryTerminalType( TLinIfcSanitaryTerminalType aIfcSanitaryTerminalType );

  void visitIfcSanitaryTerminalTypeEnum( ELinIfcSanitaryTerminalTypeEnum aIfcSanitaryTerminalTypeEnum );

  void visitIfcSchedulingTime( ALinIfcSchedulingTime aIfcSchedulingTime );

  void visitIfcSeamCurve( TLinIfcSeamCurve aIfcSeamCurve );

  void visitIfcSectionalAreaIntegralMeasure( TLinIfcSectionalAreaIntegralMeasure aIfcSectionalAreaIntegralMeasure );

  void visitIfcSectionedSpine( TLinIfcSectionedSpine aIfcSectionedSpine );

  void visitIfcSectionModulusMeasure( TLinIfcSectionModulusMeasure aIfcSectionModulusMeasure );

  void visitIfcSectionProperties( TLinIfcSectionProperties aIfcSectionProperties );

  void visitIfcSectionReinforcementProperties( TLinIfcSectionReinforcementProperties aIfcSectionReinforcementProperties );

  void visitIfcSectionTypeEnum( ELinIfcSectionTypeEnum aIfcSectionTypeEnum );

  void visitIfcSegmentIndexSelect( ILinIfcSegmentIndexSelect aIfcSegmentIndexSelect );

  void visitIfcSensor( TLinIfcSensor aIfcSensor );

  void visitIfcSensorType( TLinIfcSensorType aIfcSensorType );

  void visitIfcSensorTypeEnum( ELinIfcSensorTypeEnum aIfcSensorTypeEnum );

  void visitIfcSequenceEnum( ELinIfcSequenceEnum aIfcSequenceEnum );

  void visitIfcShadingDevice( TLinIfcShadingDevice aIfcShadingDevice );

  void visitIfcShadingDeviceType( TLinIfcShadingDeviceType aIfcShadingDeviceType );

  void visitIfcShadingDeviceTypeEnum( ELinIfcShadingDeviceTypeEnum aIfcShadingDeviceTypeEnum );

  void visitIfcShapeAspect( TLinIfcShapeAspect aIfcShapeAspect );

  void visitIfcShapeModel( ALinIfcShapeModel aIfcShapeModel );

  void visitIfcShapeRepresentation( TLinIfcShapeRepresentation aIfcShapeRepresentation );

  void visitIfcShearModulusMeasure( TLinIfcShearModulusMeasure aIfcShearModulusMeasure );

  void visitIfcShell( ILinIfcShell aIfcShell );

  void visitIfcShellBasedSurfaceModel( TLinIfcShellBasedSurfaceModel aIfcShellBasedSurfaceModel );

  void visitIfcSimpleProperty( ALinIfcSimpleProperty aIfcSimpleProperty );

  void visitIfcSimplePropertyTemplate( TLinIfcSimplePropertyTemplate aIfcSimplePropertyTemplate );

  void visitIfcSimplePropertyTemplateTypeEnum( ELinIfcSimplePropertyTemplateTypeEnum aIfcSimplePropertyTemplateTypeEnum );

  void visitIfcSimpleValue( ILinIfcSimpleValue aIfcSimpleValue );

  /**
   * SIPrefix sits after SimpleValue and before Site. In lower case, s-i-m sorts before s-i-p,
   * which sorts before s-i-t.
   */
  void visitIfcSIPrefix( ELinIfcSIPrefix aIfcSIPrefix );

  void visitIfcSite( TLinIfcSite aIfcSite );

  void visitIfcSIUnit( TLinIfcSIUnit aIfcSIUnit );

  void visitIfcSIUnitName( ELinIfcSIUnitName aIfcSIUnitName );

  void visitIfcSizeSelect( ILinIfcSizeSelect aIfcSizeSelect );

  void visitIfcSlab( TLinIfcSlab aIfcSlab );

  void visitIfcSlabElementedCase( TLinIfcSlabElementedCase aIfcSlabElementedCase );

  void visitIfcSlabStandardCase( TLinIfcSlabStandardCase aIfcSlabStandardCase );

  void visitIfcSlabType( TLinIfcSlabType aIfcSlabType );

  void visitIfcSlabTypeEnum( ELinIfcSlabTypeEnum aIfcSlabTypeEnum );

  void visitIfcSlippageConnectionCondition( TLinIfcSlippageConnectionCondition aIfcSlippageConnectionCondition );

  void visitIfcSolarDevice( TLinIfcSolarDevice aIfcSolarDevice );

  void visitIfcSolarDeviceType( TLinIfcSolarDeviceType aIfcSolarDeviceType );

  void visitIfcSolarDeviceTypeEnum( ELinIfcSolarDeviceTypeEnum aIfcSolarDeviceTypeEnum );

  void visitIfcSolidAngleMeasure( TLinIfcSolidAngleMeasure aIfcSolidAngleMeasure );

  void visitIfcSolidModel( ALinIfcSolidModel aIfcSolidModel );

  void visitIfcSolidOrShell( ILinIfcSolidOrShell aIfcSolidOrShell );

  void visitIfcSoundPowerLevelMeasure( TLinIfcSoundPowerLevelMeasure aIfcSoundPowerLevelMeasure );

  void visitIfcSoundPowerMeasure( TLinIfcSoundPowerMeasure aIfcSoundPowerMeasure );

  void visitIfcSoundPressureLevelMeasure( TLinIfcSoundPressureLevelMeasure aIfcSoundPressureLevelMeasure );

  void visitIfcSoundPressureMeasure( TLinIfcSoundPressureMeasure aIfcSoundPressureMeasure );

  void visitIfcSpace( TLinIfcSpace aIfcSpace );

  void visitIfcSpaceBoundarySelect( ILinIfcSpaceBoundarySelect aIfcSpaceBoundarySelect );

  void visitIfcSpaceHeater( TLinIfcSpaceHeater aIfcSpaceHeater );

  void visitIfcSpaceHeaterType( TLinIfcSpaceHeaterType aIfcSpaceHeaterType );

  void visitIfcSpaceHeaterTypeEnum( ELinIfcSpaceHeaterTypeEnum aIfcSpaceHeaterTypeEnum );

  void visitIfcSpaceType( TLinIfcSpaceType aIfcSpaceType );

  void visitIfcSpaceTypeEnum( ELinIfcSpaceTypeEnum aIfcSpaceTypeEnum );

  void visitIfcSpatialElement( ALinIfcSpatialElement aIfcSpatialElement );

  void visitIfcSpatialElementType( ALinIfcSpatialElementType aIfcSpatialElementType );

  void visitIfcSpatialStructureElement( ALinIfcSpatialStructureElement aIfcSpatialStructureElement );

  void visitIfcSpatialStructureElementType( ALinIfcSpatialStructureElementType aIfcSpatialStructureElementType );

  void visitIfcSpatialZone( TLinIfcSpatialZone aIfcSpatialZone );

  void visitIfcSpatialZoneType( TLinIfcSpatialZoneType aIfcSpatialZoneType );

  void visitIfcSpatialZoneTypeEnum( ELinIfcSpatialZoneTypeEnum aIfcSpatialZoneTypeEnum );

  void visitIfcSpecificHeatCapacityMeasure( TLinIfcSpecificHeatCapacityMeasure aIfcSpecificHeatCapacityMeasure );

  void visitIfcSpecularExponent( TLinIfcSpecularExponent aIfcSpecularExponent );

  void visitIfcSpecularHighlightSelect( ILinIfcSpecularHighlightSelect aIfcSpecularHighlightSelect );

  void visitIfcSpecularRoughness( TLinIfcSpecularRoughness aIfcSpecularRoughness );

  void visitIfcSphere( TLinIfcSphere aIfcSphere );

  void visitIfcSphericalSurface( TLinIfcSphericalSurface aIfcSphericalSurface );

  void visitIfcStackTerminal( TLinIfcStackTerminal aIfcStackTerminal );

  void visitIfcStackTerminalType( TLinIfcStackTerminalType aIfcStackTerminalType );

  void visitIfcStackTerminalTypeEnum( ELinIfcStackTerminalTypeEnum aIfcStackTerminalTypeEnum );

  void visitIfcStair( TLinIfcStair aIfcStair );

  void visitIfcStairFlight( TLinIfcStairFlight aIfcStairFlight );

  void visitIfcStairFlightType( TLinIfcStairFlightType aIfcStairFlightType );

  void visitIfcStairFlightTypeEnum( ELinIfcStairFlightTypeEnum aIfcStairFlightTypeEnum );

  void visitIfcStairType( TLinIfcStairType aIfcStairType );

  void visitIfcStairTypeEnum( ELinIfcStairTypeEnum aIfcStairTypeEnum );

  void visitIfcStateEnum( ELinIfcStateEnum aIfcStateEnum );

  void visitIfcStructuralAction( ALinIfcStructuralAction aIfcStructuralAction );

  void visitIfcStructuralActivity( ALinIfcStructuralActivity aIfcStructuralActivity );

  void visitIfcStructuralActivityAssignmentSelect( ILinIfcStructuralActivityAssignmentSelect aIfcStructuralActivityAssignmentSelect );

  void visitIfcStructuralAnalysisModel( TLinIfcStructuralAnalysisModel aIfcStructuralAnalysisModel );

  void visitIfcStructuralConnection( ALinIfcStructuralConnection aIfcStructuralConnection );

  void visitIfcStructuralConnectionCondition( ALinIfcStructuralConnectionCondition aIfcStructuralConnectionCondition );

  void visitIfcStructuralCurveAction( TLinIfcStructuralCurveAction aIfcStructuralCurveAction );

  void visitIfcStructuralCurveActivityTypeEnum( ELinIfcStructuralCurveActivityTypeEnum aIfcStructuralCurveActivityTypeEnum );

  void visitIfcStructuralCurveConnection( TLinIfcStructuralCurveConnection aIfcStructuralCurveConnection );

  void visitIfcStructuralCurveMember( TLinIfcStructuralCurveMember aIfcStructuralCurveMember );

  void visitIfcStructuralCurveMemberTypeEnum( ELinIfcStructuralCurveMemberTypeEnum aIfcStructuralCurveMemberTypeEnum );

  void visitIfcStructuralCurveMemberVarying( TLinIfcStructuralCurveMemberVarying aIfcStructuralCurveMemberVarying );

  void visitIfcStructuralCurveReaction( TLinIfcStructuralCurveReaction aIfcStructuralCurveReaction );

  void visitIfcStructuralItem( ALinIfcStructuralItem aIfcStructuralItem );

  void visitIfcStructuralLinearAction( TLinIfcStructuralLinearAction aIfcStructuralLinearAction );

  void visitIfcStructuralLoad( ALinIfcStructuralLoad aIfcStructuralLoad );

  void visitIfcStructuralLoadCase( TLinIfcStructuralLoadCase aIfcStructuralLoadCase );

  void visitIfcStructuralLoadConfiguration( TLinIfcStructuralLoadConfiguration aIfcStructuralLoadConfiguration );

  void visitIfcStructuralLoadGroup( TLinIfcStructuralLoadGroup aIfcStructuralLoadGroup );

  void visitIfcStructuralLoadLinearForce( TLinIfcStructuralLoadLinearForce aIfcStructuralLoadLinearForce );

  void visitIfcStructuralLoadOrResult( ALinIfcStructuralLoadOrResult aIfcStructuralLoadOrResult );

  void visitIfcStructuralLoadPlanarForce( TLinIfcStructuralLoadPlanarForce aIfcStructuralLoadPlanarForce );

  void visitIfcStructuralLoadSingleDisplacement( TLinIfcStructuralLoadSingleDisplacement aIfcStructuralLoadSingleDisplacement );

  void visitIfcStructuralLoadSingleDisplacementDistortion( TLinIfcStructuralLoadSingleDisplacementDistortion aIfcStructuralLoadSingleDisplacementDistortion );

  void visitIfcStructuralLoadSingleForce( TLinIfcStructuralLoadSingleForce aIfcStructuralLoadSingleForce );

  void visitIfcStructuralLoadSingleForceWarping( TLinIfcStructuralLoadSingleForceWarping aIfcStructuralLoadSingleForceWarping );

  void visitIfcStructuralLoadStatic( ALinIfcStructuralLoadStatic aIfcStructuralLoadStatic );

  void visitIfcStructuralLoadTemperature( TLinIfcStructuralLoadTemperature aIfcStructuralLoadTemperature );

  void visitIfcStructuralMember( ALinIfcStructuralMember aIfcStructuralMember );

  void visitIfcStructuralPlanarAction( TLinIfcStructuralPlanarAction aIfcStructuralPlanarAction );

  void visitIfcStructuralPointAction( TLinIfcStructuralPointAction aIfcStructuralPointAction );

  void visitIfcStructuralPointConnection( TLinIfcStructuralPointConnection aIfcStructuralPointConnection );

  void visitIfcStructuralPointReaction( TLinIfcStructuralPointReaction aIfcStructuralPointReaction );

  void visitIfcStructuralReaction( ALinIfcStructuralReaction aIfcStructuralReaction );

  void visitIfcStructuralResultGroup( TLinIfcStructuralResultGroup aIfcStructuralResultGroup );

  void visitIfcStructuralSurfaceAction( TLinIfcStructuralSurfaceAction aIfcStructuralSurfaceAction );

  void visitIfcStructuralSurfaceActivityTypeEnum( ELinIfcStructuralSurfaceActivityTypeEnum aIfcStructuralSurfaceActivityTypeEnum );

  void visitIfcStructuralSurfaceConnection( TLinIfcStructuralSurfaceConnection aIfcStructuralSurfaceConnection );

  void visitIfcStructuralSurfaceMember( TLinIfcStructuralSurfaceMember aIfcStructuralSurfaceMember );

  void visitIfcStructuralSurfaceMemberTypeEnum( ELinIfcStructuralSurfaceMemberTypeEnum aIfcStructuralSurfaceMemberTypeEnum );

  void visitIfcStructuralSurfaceMemberVarying( TLinIfcStructuralSurfaceMemberVarying aIfcStructuralSurfaceMemberVarying );

  void visitIfcStructuralSurfaceReaction( TLinIfcStructuralSurfaceReaction aIfcStructuralSurfaceReaction );

  void visitIfcStyleAssignmentSelect( ILinIfcStyleAssignmentSelect aIfcStyleAssignmentSelect );

  void visitIfcStyledItem( TLinIfcStyledItem aIfcStyledItem );

  void visitIfcStyledRepresentation( TLinIfcStyledRepresentation aIfcStyledRepresentation );

  void visitIfcStyleModel( ALinIfcStyleModel aIfcStyleModel );

  void visitIfcSubContractResource( TLinIfcSubContractResource aIfcSubContractResource );

  void visitIfcSubContractResourceType( TLinIfcSubContractResourceType aIfcSubContractResourceType );

  void visitIfcSubContractResourceTypeEnum( ELinIfcSubContractResourceTypeEnum aIfcSubContractResourceTypeEnum );

  void visitIfcSubedge( TLinIfcSubedge aIfcSubedge );

  void visitIfcSurface( ALinIfcSurface aIfcSurface );

  void visitIfcSurfaceCurve( TLinIfcSurfaceCurve aIfcSurfaceCurve );

  void visitIfcSurfaceCurveSweptAreaSolid( TLinIfcSurfaceCurveSweptAreaSolid aIfcSurfaceCurveSweptAreaSolid );

  void visitIfcSurfaceFeature( TLinIfcSurfaceFeature aIfcSurfaceFeature );

  void visitIfcSurfaceFeatureTypeEnum( ELinIfcSurfaceFeatureTypeEnum aIfcSurfaceFeatureTypeEnum );

  void visitIfcSurfaceOfLinearExtrusion( TLinIfcSurfaceOfLinearExtrusion aIfcSurfaceOfLinearExtrusion );

  void visitIfcSurfaceOfRevolution( TLinIfcSurfaceOfRevolution aIfcSurfaceOfRevolution );

  void visitIfcSurfaceOrFaceSurface( ILinIfcSurfaceOrFaceSurface aIfcSurfaceOrFaceSurface );

  void visitIfcSurfaceReinforcementArea( TLinIfcSurfaceReinforcementArea aIfcSurfaceReinforcementArea );

  void visitIfcSurfaceSide( ELinIfcSurfaceSide aIfcSurfaceSide );

  void visitIfcSurfaceStyle( TLinIfcSurfaceStyle aIfcSurfaceStyle );

  void visitIfcSurfaceStyleElementSelect( ILinIfcSurfaceStyleElementSelect aIfcSurfaceStyleElementSelect );

  void visitIfcSurfaceStyleLighting( TLinIfcSurfaceStyleLighting aIfcSurfaceStyleLighting );

  void visitIfcSurfaceStyleRefraction( TLinIfcSurfaceStyleRefraction aIfcSurfaceStyleRefraction );

  void visitIfcSurfaceStyleRendering( TLinIfcSurfaceStyleRendering aIfcSurfaceStyleRendering );

  void visitIfcSurfaceStyleShading( TLinIfcSurfaceStyleShading aIfcSurfaceStyleShading );

  void visitIfcSurfaceStyleWithTextures( TLinIfcSurfaceStyleWithTextures aIfcSurfaceStyleWithTextures );

  void visitIfcSurfaceTexture( ALinIfcSurfaceTexture aIfcSurfaceTexture );

  void visitIfcSweptAreaSolid( ALinIfcSweptAreaSolid aIfcSweptAreaSolid );

  void visitIfcSweptDiskSolid( TLinIfcSweptDiskSolid aIfcSweptDiskSolid );

  void visitIfcSweptDiskSolidPolygonal( TLinIfcSweptDiskSolidPolygonal aIfcSweptDiskSolidPolygonal );

  void visitIfcSweptSurface( ALinIfcSweptSurface aIfcSweptSurface );

  void visitIfcSwitchingDevice( TLinIfcSwitchingDevice aIfcSwitchingDevice );

  void visitIfcSwitchingDeviceType( TLinIfcSwitchingDeviceType aIfcSwitchingDeviceType );

  void visitIfcSwitchingDeviceTypeEnum( ELinIfcSwitchingDeviceTypeEnum aIfcSwitchingDeviceTypeEnum );

  void visitIfcSystem( TLinIfcSystem aIfcSystem );

  void visitIfcSystemFurnitureElement( TLinIfcSystemFurnitureElement aIfcSystemFurnitureElement );

  void visitIfcSystemFurnitureElementType( TLinIfcSystemFurnitureElementType aIfcSystemFurnitureElementType );

  void visitIfcSystemFurnitureElementTypeEnum( ELinIfcSystemFurnitureElementTypeEnum aIfcSystemFurnitureElementTypeEnum );

  void visitIfcTable( TLinIfcTable aIfcTable );

  void visitIfcTableColumn( TLinIfcTableColumn aIfcTableColumn );

  void visitIfcTableRow( TLinIfcTableRow aIfcTableRow );

  void visitIfcTank( TLinIfcTank aIfcTank );

  void visitIfcTankType( TLinIfcTankType aIfcTankType );

  void visitIfcTankTypeEnum( ELinIfcTankTypeEnum aIfcTankTypeEnum );

  void visitIfcTask( TLinIfcTask aIfcTask );

  void visitIfcTaskDurationEnum( ELinIfcTaskDurationEnum aIfcTaskDurationEnum );

  void visitIfcTaskTime( TLinIfcTaskTime aIfcTaskTime );

  void visitIfcTaskTimeRecurring( TLinIfcTaskTimeRecurring aIfcTaskTimeRecurring );

  void visitIfcTaskType( TLinIfcTaskType aIfcTaskType );

  void visitIfcTaskTypeEnum( ELinIfcTaskTypeEnum aIfcTaskTypeEnum );

  void visitIfcTelecomAddress( TLinIfcTelecomAddress aIfcTelecomAddress );

  void visitIfcTemperatureGradientMeasure( TLinIfcTemperatureGradientMeasure aIfcTemperatureGradientMeasure );

  void visitIfcTemperatureRateOfChangeMeasure( TLinIfcTemperatureRateOfChangeMeasure aIfcTemperatureRateOfChangeMeasure );

  void visitIfcTendon( TLinIfcTendon aIfcTendon );

  void visitIfcTendonAnchor( TLinIfcTendonAnchor aIfcTendonAnchor );

  void visitIfcTendonAnchorType( TLinIfcTendonAnchorType aIfcTendonAnchorType );

  void visitIfcTendonAnchorTypeEnum( ELinIfcTendonAnchorTypeEnum aIfcTendonAnchorTypeEnum );

  void visitIfcTendonType( TLinIfcTendonType aIfcTendonType );

  void visitIfcTendonTypeEnum( ELinIfcTendonTypeEnum aIfcTendonTypeEnum );

  void visitIfcTessellatedFaceSet( ALinIfcTessellatedFaceSet aIfcTessellatedFaceSet );

  void visitIfcTessellatedItem( ALinIfcTessellatedItem aIfcTessellatedItem );

  void visitIfcText( TLinIfcText aIfcText );

  void visitIfcTextAlignment( TLinIfcTextAlignment aIfcTextAlignment );

  void visitIfcTextDecoration( TLinIfcTextDecoration aIfcTextDecoration );

  void visitIfcTextFontName( TLinIfcTextFontName aIfcTextFontName );

  void visitIfcTextFontSelect( ILinIfcTextFontSelect aIfcTextFontSelect );

  void visitIfcTextLiteral( TLinIfcTextLiteral aIfcTextLiteral );

  void visitIfcTextLiteralWithExtent( TLinIfcTextLiteralWithExtent aIfcTextLiteralWithExtent );

  void visitIfcTextPath( ELinIfcTextPath aIfcTextPath );

  void visitIfcTextStyle( TLinIfcTextStyle aIfcTextStyle );

  void visitIfcTextStyleFontModel( TLinIfcTextStyleFontModel aIfcTextStyleFontModel );

  void visitIfcTextStyleForDefinedFont( TLinIfcTextStyleForDefinedFont aIfcTextStyleForDefinedFont );

  void visitIfcTextStyleTextModel( TLinIfcTextStyleTextModel aIfcTextStyleTextModel );

  void visitIfcTextTransformation( TLinIfcTextTransformation aIfcTextTransformation );

  void visitIfcTextureCoordinate( ALinIfcTextureCoordinate aIfcTextureCoordinate );

  void visitIfcTextureCoordinateGenerator( TLinIfcTextureCoordinateGenerator aIfcTextureCoordinateGenerator );

  void visitIfcTextureMap( TLinIfcTextureMap aIfcTextureMap );

  void visitIfcTextureVertex( TLinIfcTextureVertex aIfcTextureVertex );

  void visitIfcTextureVertexList( TLinIfcTextureVertexList aIfcTextureVertexList );

  void visitIfcThermalAdmittanceMeasure( TLinIfcThermalAdmittanceMeasure aIfcThermalAdmittanceMeasure );

  void visitIfcThermalConductivityMeasure( TLinIfcThermalConductivityMeasure aIfcThermalConductivityMeasure );

  void visitIfcThermalExpansionCoefficientMeasure( TLinIfcThermalExpansionCoefficientMeasure aIfcThermalExpansionCoefficientMeasure );

  void visitIfcThermalResistanceMeasure( TLinIfcThermalResistanceMeasure aIfcThermalResistanceMeasure );

  void visitIfcThermalTransmittanceMeasure( TLinIfcThermalTransmittanceMeasure aIfcThermalTransmittanceMeasure );

  void visitIfcThermodynamicTemperatureMeasure( TLinIfcThermodynamicTemperatureMeasure aIfcThermodynamicTemperatureMeasure );

  void visitIfcTime( TLinIfcTime aIfcTime );

  void visitIfcTimeMeasure( TLinIfcTimeMeasure aIfcTimeMeasure );

  void visitIfcTimeOrRatioSelect( ILinIfcTimeOrRatioSelect aIfcTimeOrRatioSelect );

  void visitIfcTimePeriod( TLinIfcTimePeriod aIfcTimePeriod );

  void visitIfcTimeSeries( ALinIfcTimeSeries aIfcTimeSeries );

  void visitIfcTimeSeriesDataTypeEnum( ELinIfcTimeSeriesDataTypeEnum aIfcTimeSeriesDataTypeEnum );

  void visitIfcTimeSeriesValue( TLinIfcTimeSeriesValue aIfcTimeSeriesValue );

  void visitIfcTimeStamp( TLinIfcTimeStamp aIfcTimeStamp );

  void visitIfcTopologicalRepresentationItem( ALinIfcTopologicalRepresentationItem aIfcTopologicalRepresentationItem );

  void visitIfcTopologyRepresentation( TLinIfcTopologyRepresentation aIfcTopologyRepresentation );

  void visitIfcToroidalSurface( TLinIfcToroidalSurface aIfcToroidalSurface );

  void visitIfcTorqueMeasure( TLinIfcTorqueMeasure aIfcTorqueMeasure );

  void visitIfcTransformer( TLinIfcTransformer aIfcTransformer );

  void visitIfcTransformerType( TLinIfcTransformerType aIfcTransformerType );

  void visitIfcTransformerTypeEnum( ELinIfcTransformerTypeEnum aIfcTransformerTypeEnum );

  /**
   * Takes ELinIfcTransitionCode, and the entries for TextPath and TrimmingPreference also take
   * ELin parameters without an Enum suffix. Keep these in mind when writing code that groups
   * callbacks by name.
   */
  void visitIfcTransitionCode( ELinIfcTransitionCode aIfcTransitionCode );

  void visitIfcTranslationalStiffnessSelect( ILinIfcTranslationalStiffnessSelect aIfcTranslationalStiffnessSelect );

  void visitIfcTransportElement( TLinIfcTransportElement aIfcTransportElement );

  void visitIfcTransportElementType( TLinIfcTransportElementType aIfcTransportElementType );

  void visitIfcTransportElementTypeEnum( ELinIfcTransportElementTypeEnum aIfcTransportElementTypeEnum );

  void visitIfcTrapeziumProfileDef( TLinIfcTrapeziumProfileDef aIfcTrapeziumProfileDef );

  void visitIfcTriangulatedFaceSet( TLinIfcTriangulatedFaceSet aIfcTriangulatedFaceSet );

  void visitIfcTrimmedCurve( TLinIfcTrimmedCurve aIfcTrimmedCurve );

  void visitIfcTrimmingPreference( ELinIfcTrimmingPreference aIfcTrimmingPreference );

  void visitIfcTrimmingSelect( ILinIfcTrimmingSelect aIfcTrimmingSelect );

  void visitIfcTShapeProfileDef( TLinIfcTShapeProfileDef aIfcTShapeProfileDef );

  void visitIfcTubeBundle( TLinIfcTubeBundle aIfcTubeBundle );

  void visitIfcTubeBundleType( TLinIfcTubeBundleType aIfcTubeBundleType );

  void visitIfcTubeBundleTypeEnum( ELinIfcTubeBundleTypeEnum aIfcTubeBundleTypeEnum );

  void visitIfcTypeObject( TLinIfcTypeObject aIfcTypeObject );

  void visitIfcTypeProcess( ALinIfcTypeProcess aIfcTypeProcess );

  void visitIfcTypeProduct( TLinIfcTypeProduct aIfcTypeProduct );

  void visitIfcTypeResource( ALinIfcTypeResource aIfcTypeResource );

  void visitIfcUnit( ILinIfcUnit aIfcUnit );

  void visitIfcUnitaryControlElement( TLinIfcUnitaryControlElement aIfcUnitaryControlElement );

  void visitIfcUnitaryControlElementType( TLinIfcUnitaryControlElementType aIfcUnitaryControlElementType );

  void visitIfcUnitaryControlElementTypeEnum( ELinIfcUnitaryControlElementTypeEnum aIfcUnitaryControlElementTypeEnum );

  void visitIfcUnitaryEquipment( TLinIfcUnitaryEquipment aIfcUnitaryEquipment );

  void visitIfcUnitaryEquipmentType( TLinIfcUnitaryEquipmentType aIfcUnitaryEquipmentType );

  void visitIfcUnitaryEquipmentTypeEnum( ELinIfcUnitaryEquipmentTypeEnum aIfcUnitaryEquipmentTypeEnum );

  void visitIfcUnitAssignment( TLinIfcUnitAssignment aIfcUnitAssignment );

  void visitIfcUnitEnum( ELinIfcUnitEnum aIfcUnitEnum );

  void visitIfcURIReference( TLinIfcURIReference aIfcURIReference );

  void visitIfcUShapeProfileDef( TLinIfcUShapeProfileDef aIfcUShapeProfileDef );

  void visitIfcValue( ILinIfcValue aIfcValue );

  void visitIfcValve( TLinIfcValve aIfcValve );

  void visitIfcValveType( TLinIfcValveType aIfcValveType );

  void visitIfcValveTypeEnum( ELinIfcValveTypeEnum aIfcValveTypeEnum );

  void visitIfcVaporPermeabilityMeasure( TLinIfcVaporPermeabilityMeasure aIfcVaporPermeabilityMeasure );

  void visitIfcVector( TLinIfcVector aIfcVector );

  void visitIfcVectorOrDirection( ILinIfcVectorOrDirection aIfcVectorOrDirection );

  void visitIfcVertex( TLinIfcVertex aIfcVertex );

  void visitIfcVertexLoop( TLinIfcVertexLoop aIfcVertexLoop );

  void visitIfcVertexPoint( TLinIfcVertexPoint aIfcVertexPoint );

  void visitIfcVibrationIsolator( TLinIfcVibrationIsolator aIfcVibrationIsolator );

  void visitIfcVibrationIsolatorType( TLinIfcVibrationIsolatorType aIfcVibrationIsolatorType );

  void visitIfcVibrationIsolatorTypeEnum( ELinIfcVibrationIsolatorTypeEnum aIfcVibrationIsolatorTypeEnum );

  void visitIfcVirtualElement( TLinIfcVirtualElement aIfcVirtualElement );

  void visitIfcVirtualGridIntersection( TLinIfcVirtualGridIntersection aIfcVirtualGridIntersection );

  void visitIfcVoidingFeature( TLinIfcVoidingFeature aIfcVoidingFeature );

  void visitIfcVoidingFeatureTypeEnum( ELinIfcVoidingFeatureTypeEnum aIfcVoidingFeatureTypeEnum );

  void visitIfcVolumeMeasure( TLinIfcVolumeMeasure aIfcVolumeMeasure );

  void visitIfcVolumetricFlowRateMeasure( TLinIfcVolumetricFlowRateMeasure aIfcVolumetricFlowRateMeasure );

  void visitIfcWall( TLinIfcWall aIfcWall );

  void visitIfcWallElementedCase( TLinIfcWallElementedCase aIfcWallElementedCase );

  void visitIfcWallStandardCase( TLinIfcWallStandardCase aIfcWallStandardCase );

  void visitIfcWallType( TLinIfcWallType aIfcWallType );

  void visitIfcWallTypeEnum( ELinIfcWallTypeEnum aIfcWallTypeEnum );

  void visitIfcWarpingConstantMeasure( TLinIfcWarpingConstantMeasure aIfcWarpingConstantMeasure );

  void visitIfcWarpingMomentMeasure( TLinIfcWarpingMomentMeasure aIfcWarpingMomentMeasure );

  void visitIfcWarpingStiffnessSelect( ILinIfcWarpingStiffnessSelect aIfcWarpingStiffnessSelect );

  void visitIfcWasteTerminal( TLinIfcWasteTerminal aIfcWasteTerminal );

  void visitIfcWasteTerminalType( TLinIfcWasteTerminalType aIfcWasteTerminalType );

  void visitIfcWasteTerminalTypeEnum( ELinIfcWasteTerminalTypeEnum aIfcWasteTerminalTypeEnum );

  void visitIfcWindow( TLinIfcWindow aIfcWindow );

  void visitIfcWindowLiningProperties( TLinIfcWindowLiningProperties aIfcWindowLiningProperties );

  void visitIfcWindowPanelOperationEnum( ELinIfcWindowPanelOperationEnum aIfcWindowPanelOperationEnum );

  void visitIfcWindowPanelPositionEnum( ELinIfcWindowPanelPositionEnum aIfcWindowPanelPositionEnum );

  void visitIfcWindowPanelProperties( TLinIfcWindowPanelProperties aIfcWindowPanelProperties );

  void visitIfcWindowStandardCase( TLinIfcWindowStandardCase aIfcWindowStandardCase );

  void visitIfcWindowStyle( TLinIfcWindowStyle aIfcWindowStyle );

  void visitIfcWindowStyleConstructionEnum( ELinIfcWindowStyleConstructionEnum aIfcWindowStyleConstructionEnum );

  void visitIfcWindowStyleOperationEnum( ELinIfcWindowStyleOperationEnum aIfcWindowStyleOperationEnum );

  void visitIfcWindowType( TLinIfcWindowType aIfcWindowType );

  void visitIfcWindowTypeEnum( ELinIfcWindowTypeEnum aIfcWindowTypeEnum );

  void visitIfcWindowTypePartitioningEnum( ELinIfcWindowTypePartitioningEnum aIfcWindowTypePartitioningEnum );

  void visitIfcWorkCalendar( TLinIfcWorkCalendar aIfcWorkCalendar );

  void visitIfcWorkCalendarTypeEnum( ELinIfcWorkCalendarTypeEnum aIfcWorkCalendarTypeEnum );

  void visitIfcWorkControl( ALinIfcWorkControl aIfcWorkControl );

  void visitIfcWorkPlan( TLinIfcWorkPlan aIfcWorkPlan );

  void visitIfcWorkPlanTypeEnum( ELinIfcWorkPlanTypeEnum aIfcWorkPlanTypeEnum );

  void visitIfcWorkSchedule( TLinIfcWorkSchedule aIfcWorkSchedule );

  void visitIfcWorkScheduleTypeEnum( ELinIfcWorkScheduleTypeEnum aIfcWorkScheduleTypeEnum );

  void visitIfcWorkTime( TLinIfcWorkTime aIfcWorkTime );

  void visitIfcZone( TLinIfcZone aIfcZone );

  /**
   * The final entry closes the alphabetical sequence. Counting every declaration from
   * visitIfcAbsorbedDoseMeasure to here gives the 1173 bodies a concrete implementer must supply.
   */
  void visitIfcZShapeProfileDef( TLinIfcZShapeProfileDef aIfcZShapeProfileDef );

}

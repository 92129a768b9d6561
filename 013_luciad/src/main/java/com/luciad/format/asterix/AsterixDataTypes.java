package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.datamodel.AsterixDataTypeAnnotation;

/**
 * This class contains all the data type definitions that can be used with the ASTERIX category 062 decoder.
 */
class AsterixDataTypes {

  /**
   * This field must stay above every type constant. Static initializers run in source order, so
   * each getDeclaredType call below needs dataModel to be assigned already. Moved lower, those
   * calls would run while dataModel is still null and class initialization would fail with a
   * NullPointerException.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each constant is looked up by its exact declared name in the model, so the string must match
   * the model's spelling and case. The Java field name is that string with the leading letter or
   * acronym lowercased, for example "ACASOperationalIndicatorType" becomes
   * acasOperationalIndicatorType. Keep the same pattern when adding types so that the field and
   * the model name stay easy to match.
   */
  public static final TLcdDataType acasOperationalIndicatorType = dataModel.getDeclaredType("ACASOperationalIndicatorType");
  public static final TLcdDataType affType = dataModel.getDeclaredType("AFFType");
  public static final TLcdDataType ageOfTheLastReceivedADSBTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedADSBTrackUpdateType");
  public static final TLcdDataType ageOfTheLastReceivedModeSTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedModeSTrackUpdateType");
  public static final TLcdDataType ageOfTheLastReceivedPSRTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedPSRTrackUpdateType");
  public static final TLcdDataType ageOfTheLastReceivedSSRTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedSSRTrackUpdateType");
  public static final TLcdDataType airSpeedSwitchType = dataModel.getDeclaredType("AirSpeedSwitchType");
  public static final TLcdDataType aircraftDerivedDataType = dataModel.getDeclaredType("AircraftDerivedDataType");
  public static final TLcdDataType altitudeHoldType = dataModel.getDeclaredType("AltitudeHoldType");
  public static final TLcdDataType altitudeReportingCapabilityType = dataModel.getDeclaredType("AltitudeReportingCapabilityType");
  public static final TLcdDataType approachModeType = dataModel.getDeclaredType("ApproachModeType");
  public static final TLcdDataType assignedModeACodeConflictIndicatorType = dataModel.getDeclaredType("AssignedModeACodeConflictIndicatorType");
  public static final TLcdDataType availabilityType = dataModel.getDeclaredType("AvailabilityType");
  public static final TLcdDataType calculatedAccelerationCartesianType = dataModel.getDeclaredType("CalculatedAccelerationCartesianType");
  public static final TLcdDataType calculatedTrackBarometricAltitudeType = dataModel.getDeclaredType("CalculatedTrackBarometricAltitudeType");
  public static final TLcdDataType calculatedTrackPositionCartesianType = dataModel.getDeclaredType("CalculatedTrackPositionCartesianType");
  public static final TLcdDataType calculatedTrackPositionWGS84Type = dataModel.getDeclaredType("CalculatedTrackPositionWGS84Type");
  public static final TLcdDataType calculatedTrackVelocityCartesianType = dataModel.getDeclaredType("CalculatedTrackVelocityCartesianType");
  /**
   * The static block below reads this constant, so it must be declared before that block. The same
   * rule applies to any constant a future static block uses.
   */
  public static final TLcdDataType category62Type = dataModel.getDeclaredType("Category62Type");
  public static final TLcdDataType coastingType = dataModel.getDeclaredType("CoastingType");
  public static final TLcdDataType communicationsACASCapabilityAndFlightStatusReportedByModeSType = dataModel.getDeclaredType("CommunicationsACASCapabilityAndFlightStatusReportedByModeSType");
  public static final TLcdDataType communicationsCapabilityOfTheTransponderType = dataModel.getDeclaredType("CommunicationsCapabilityOfTheTransponderType");
  public static final TLcdDataType complementaryVsBackgroundServiceUsedType = dataModel.getDeclaredType("ComplementaryVsBackgroundServiceUsedType");
  public static final TLcdDataType composedTrackNumberContentType = dataModel.getDeclaredType("ComposedTrackNumberContentType");
  public static final TLcdDataType confirmedVsTentativeTrackType = dataModel.getDeclaredType("ConfirmedVsTentativeTrackType");
  public static final TLcdDataType currentControlPositionType = dataModel.getDeclaredType("CurrentControlPositionType");
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");
  public static final TLcdDataType dayType = dataModel.getDeclaredType("DayType");
  public static final TLcdDataType differentialCorrectionIndicatorType = dataModel.getDeclaredType("DifferentialCorrectionIndicatorType");
  public static final TLcdDataType emitterCategoryType = dataModel.getDeclaredType("EmitterCategoryType");
  public static final TLcdDataType emptyVsOccupiedType = dataModel.getDeclaredType("EmptyVsOccupiedType");
  public static final TLcdDataType estimatedAccuraciesType = dataModel.getDeclaredType("EstimatedAccuraciesType");
  public static final TLcdDataType estimatedAccuracyOfAccelerationCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfAccelerationCartesianType");
  public static final TLcdDataType estimatedAccuracyOfTrackPositionCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionCartesianType");
  public static final TLcdDataType estimatedAccuracyOfTrackPositionWGS84Type = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionWGS84Type");
  public static final TLcdDataType estimatedAccuracyOfTrackVelocityCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackVelocityCartesianType");
  public static final TLcdDataType fppsIdentificationTagType = dataModel.getDeclaredType("FPPSIdentificationTagType");
  public static final TLcdDataType finalStateSelectedAltitudeType = dataModel.getDeclaredType("FinalStateSelectedAltitudeType");
  public static final TLcdDataType flightCategoryType = dataModel.getDeclaredType("FlightCategoryType");
  public static final TLcdDataType flightPlanRelatedDataType = dataModel.getDeclaredType("FlightPlanRelatedDataType");
  public static final TLcdDataType flightPlanRelatedDataTypeType = dataModel.getDeclaredType("FlightPlanRelatedDataTypeType");
  public static final TLcdDataType flightRulesType = dataModel.getDeclaredType("FlightRulesType");
  public static final TLcdDataType flightStatusReportedByADSBType = dataModel.getDeclaredType("FlightStatusReportedByADSBType");
  public static final TLcdDataType generalVsOperationalAirTrafficType = dataModel.getDeclaredType("GeneralVsOperationalAirTrafficType");
  public static final TLcdDataType ifpsFlightIdType = dataModel.getDeclaredType("IFPSFlightIdType");
  public static final TLcdDataType indicatedAirspeedMachNumberType = dataModel.getDeclaredType("IndicatedAirspeedMachNumberType");
  public static final TLcdDataType indicatedAirspeedOrMachType = dataModel.getDeclaredType("IndicatedAirspeedOrMachType");
  public static final TLcdDataType lType = dataModel.getDeclaredType("LType");
  public static final TLcdDataType lastMeasuredMode3ACodeType = dataModel.getDeclaredType("LastMeasuredMode3ACodeType");
  public static final TLcdDataType lastMeasuredModeCCodeType = dataModel.getDeclaredType("LastMeasuredModeCCodeType");
  public static final TLcdDataType longitudinalAccelerationType = dataModel.getDeclaredType("LongitudinalAccelerationType");
  public static final TLcdDataType manageVerticalModeType = dataModel.getDeclaredType("ManageVerticalModeType");
  public static final TLcdDataType measuredInfoReportTypeTypeType = dataModel.getDeclaredType("MeasuredInfoReportTypeTypeType");
  public static final TLcdDataType measuredInformationType = dataModel.getDeclaredType("MeasuredInformationType");
  public static final TLcdDataType measuredPositionType = dataModel.getDeclaredType("MeasuredPositionType");
  public static final TLcdDataType meteoDataType = dataModel.getDeclaredType("MeteoDataType");
  public static final TLcdDataType militaryEmergencyType = dataModel.getDeclaredType("MilitaryEmergencyType");
  public static final TLcdDataType militaryIdentificationType = dataModel.getDeclaredType("MilitaryIdentificationType");
  public static final TLcdDataType mode1CodeIndicatorType = dataModel.getDeclaredType("Mode1CodeIndicatorType");
  public static final TLcdDataType mode2CodeIndicatorType = dataModel.getDeclaredType("Mode2CodeIndicatorType");
  public static final TLcdDataType mode3CodeIndicatorType = dataModel.getDeclaredType("Mode3CodeIndicatorType");
  public static final TLcdDataType mode4InterrogationType = dataModel.getDeclaredType("Mode4InterrogationType");
  public static final TLcdDataType mode5DataReportsExtendedMode1CodeType = dataModel.getDeclaredType("Mode5DataReportsExtendedMode1CodeType");
  public static final TLcdDataType mode5GNSSderivedAltitudeType = dataModel.getDeclaredType("Mode5GNSSderivedAltitudeType");
  public static final TLcdDataType mode5InterrogationType = dataModel.getDeclaredType("Mode5InterrogationType");
  public static final TLcdDataType mode5PINNationalOriginMissionCodeType = dataModel.getDeclaredType("Mode5PINNationalOriginMissionCodeType");
  public static final TLcdDataType mode5ReportedPositionType = dataModel.getDeclaredType("Mode5ReportedPositionType");
  public static final TLcdDataType mode5SummaryType = dataModel.getDeclaredType("Mode5SummaryType");
  public static final TLcdDataType mode5SummaryXpulseFromMode5DataReplyOrReportType = dataModel.getDeclaredType("Mode5SummaryXpulseFromMode5DataReplyOrReportType");
  public static final TLcdDataType modeCAltitudeIndicatorType = dataModel.getDeclaredType("ModeCAltitudeIndicatorType");
  public static final TLcdDataType modeOfMovementType = dataModel.getDeclaredType("ModeOfMovementType");
  public static final TLcdDataType modeSFlightStatusType = dataModel.getDeclaredType("ModeSFlightStatusType");
  public static final TLcdDataType modeSMBDataContentType = dataModel.getDeclaredType("ModeSMBDataContentType");
  public static final TLcdDataType mostReliableHeightType = dataModel.getDeclaredType("MostReliableHeightType");
  public static final TLcdDataType multipleNavigationalAidsOperatingIndicatorType = dataModel.getDeclaredType("MultipleNavigationalAidsOperatingIndicatorType");
  public static final TLcdDataType multisensorVsMonosensorTrackType = dataModel.getDeclaredType("MultisensorVsMonosensorTrackType");
  public static final TLcdDataType pointTypeType = dataModel.getDeclaredType("PointTypeType");
  public static final TLcdDataType positionType = dataModel.getDeclaredType("PositionType");
  public static final TLcdDataType preEmergencyMode3AType = dataModel.getDeclaredType("PreEmergencyMode3AType");
  public static final TLcdDataType priorityType = dataModel.getDeclaredType("PriorityType");
  public static final TLcdDataType pulsePresenceXpulseFromMode5DataReplyOrReportType = dataModel.getDeclaredType("PulsePresenceXpulseFromMode5DataReplyOrReportType");
  public static final TLcdDataType qnhCorrectionType = dataModel.getDeclaredType("QNHCorrectionType");
  public static final TLcdDataType rabType = dataModel.getDeclaredType("RABType");
  public static final TLcdDataType rvsmType = dataModel.getDeclaredType("RVSMType");
  public static final TLcdDataType realVsTestTargetReportType = dataModel.getDeclaredType("RealVsTestTargetReportType");
  public static final TLcdDataType reportTypeActualVsSimulatedType = dataModel.getDeclaredType("ReportTypeActualVsSimulatedType");
  public static final TLcdDataType reportTypeType = dataModel.getDeclaredType("ReportTypeType");
  public static final TLcdDataType resolutionWithWhichTheGNSSderivedAltitudeGAIsReportedType = dataModel.getDeclaredType("ResolutionWithWhichTheGNSSderivedAltitudeGAIsReportedType");
  public static final TLcdDataType runwayDesignationType = dataModel.getDeclaredType("RunwayDesignationType");
  public static final TLcdDataType stiType = dataModel.getDeclaredType("STIType");
  public static final TLcdDataType selectedAltitudeType = dataModel.getDeclaredType("SelectedAltitudeType");
  public static final TLcdDataType sensorIdentificationType = dataModel.getDeclaredType("SensorIdentificationType");
  public static final TLcdDataType sourceOfCalculatedTrackAltitudeType = dataModel.getDeclaredType("SourceOfCalculatedTrackAltitudeType");
  public static final TLcdDataType sourceType = dataModel.getDeclaredType("SourceType");
  public static final TLcdDataType specialPositionIdentificationType = dataModel.getDeclaredType("SpecialPositionIdentificationType");
  public static final TLcdDataType specialUsedCodeIndicatorType = dataModel.getDeclaredType("SpecialUsedCodeIndicatorType");
  public static final TLcdDataType standStatusType = dataModel.getDeclaredType("StandStatusType");
  public static final TLcdDataType statusReportedByADSBType = dataModel.getDeclaredType("StatusReportedByADSBType");
  public static final TLcdDataType systemTrackUpdateAgesType = dataModel.getDeclaredType("SystemTrackUpdateAgesType");
  public static final TLcdDataType tcpComplianceIndicatorType = dataModel.getDeclaredType("TCPComplianceIndicatorType");
  public static final TLcdDataType targetIdentificationType = dataModel.getDeclaredType("TargetIdentificationType");
  public static final TLcdDataType targetSizeOrientationType = dataModel.getDeclaredType("TargetSizeOrientationType");
  public static final TLcdDataType timeOfDepartureArrivalContentType = dataModel.getDeclaredType("TimeOfDepartureArrivalContentType");
  public static final TLcdDataType timeOfDepartureArrivalTypeType = dataModel.getDeclaredType("TimeOfDepartureArrivalTypeType");
  public static final TLcdDataType trackAngleRateTurnIndicatorType = dataModel.getDeclaredType("TrackAngleRateTurnIndicatorType");
  public static final TLcdDataType trackAngleRateType = dataModel.getDeclaredType("TrackAngleRateType");
  public static final TLcdDataType trackDataAgesType = dataModel.getDeclaredType("TrackDataAgesType");
  public static final TLcdDataType trackMode3ACodeType = dataModel.getDeclaredType("TrackMode3ACodeType");
  public static final TLcdDataType trackStatusActualVsSimulatedType = dataModel.getDeclaredType("TrackStatusActualVsSimulatedType");
  public static final TLcdDataType trackStatusType = dataModel.getDeclaredType("TrackStatusType");
  public static final TLcdDataType trajectoryIntentDataContentType = dataModel.getDeclaredType("TrajectoryIntentDataContentType");
  public static final TLcdDataType trajectoryIntentStatusType = dataModel.getDeclaredType("TrajectoryIntentStatusType");
  public static final TLcdDataType trajectoryIntentTurnIndicatorType = dataModel.getDeclaredType("TrajectoryIntentTurnIndicatorType");
  public static final TLcdDataType transponderGroundBitSetIndicatorType = dataModel.getDeclaredType("TransponderGroundBitSetIndicatorType");
  public static final TLcdDataType transversalAccelerationType = dataModel.getDeclaredType("TransversalAccelerationType");
  public static final TLcdDataType vehicleFleetIdentificationType = dataModel.getDeclaredType("VehicleFleetIdentificationType");
  public static final TLcdDataType verticalRateType = dataModel.getDeclaredType("VerticalRateType");
  public static final TLcdDataType xPulsePresenceType = dataModel.getDeclaredType("XPulsePresenceType");
  public static final TLcdDataType xpulseFromMode1ReplyType = dataModel.getDeclaredType("XpulseFromMode1ReplyType");
  public static final TLcdDataType xpulseFromMode2ReplyType = dataModel.getDeclaredType("XpulseFromMode2ReplyType");
  public static final TLcdDataType xpulseFromMode3AReplyType = dataModel.getDeclaredType("XpulseFromMode3AReplyType");
  /**
   * New type constants go above the static block. That way they exist before the annotation is
   * configured, and they keep the ordering rules described above.
   */
  public static final TLcdDataType xpulseFromModeCReplyType = dataModel.getDeclaredType("XpulseFromModeCReplyType");

  static {
    // Assign the category 062 data type as the ASTERIX data type for the data model.
    AsterixDataTypeAnnotation asterixAnnotation = (AsterixDataTypeAnnotation) dataModel.getAnnotation(AsterixDataTypeAnnotation.class);
    // This block is placed after all field initializers, so category62Type is already set when it
    // runs. Moved above that field, it would hand null to setDataType. It runs exactly once,
    // during class initialization, so the annotation is set before any other code can get the
    // model through this class.
    asterixAnnotation.setDataType(category62Type);
  }

  /**
   * Private constructor. Another class cannot construct the class.
   */
  private AsterixDataTypes() {
  }

  /**
   * Returns the data model that describes ASTERIX data type definitions.
   *
   * @return ASTERIX data model
   */
  public static TLcdDataModel getDataModel() {
    // Every caller gets the same shared instance, not a copy, so a change made through it is seen
    // by all users. The JVM finishes static initialization before this method can run, so the
    // returned model already has the category 062 annotation in place, even on first use from
    // another thread.
    return dataModel;
  }
}

/*
 * Defines the data model for decoded ASTERIX category 062 track records and exposes each of its
 * types as a public constant. createDataModel declares every code table and compound group through
 * one model builder, links groups to each other by type-name strings, and records readable labels
 * in a separate display name provider. The builder's own createDataModel call then resolves those
 * names into the finished model. The static fields fetch each type from that model by name, and
 * the static block marks Category62Type as the model's record type. getDataModel returns the one
 * shared model to every caller.
 */
package com.luciad.format.asterix;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataModelBuilder;
import com.luciad.datamodel.TLcdDataModelDisplayNameProvider;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataPropertyBuilder;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdDataTypeBuilder;
import com.luciad.internal.format.asterix.DefaultDataObjectFactory;
import com.luciad.internal.format.asterix.datamodel.AsterixDataTypeAnnotation;
import com.luciad.internal.util.TLinAccelerationUnit;
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.internal.util.TLinPressureUnit;
import com.luciad.internal.util.TLinTemperatureUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;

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
  /**
   * Two-code table where 0 is the default value and 1 flags the condition. The model attaches it
   * to TrackStatusType's AFF property, which is nullable and gets no display name, so a record
   * without the item reads null for it rather than code 0.
   */
  public static final TLcdDataType affType = dataModel.getDeclaredType("AFFType");
  /**
   * This field and the next three name four distinct tables with identical codes. In each, 0 is
   * the default and 1 reports that the last PSR, SSR, Mode-S or ADS-B update is older than a
   * system-dependent threshold. Each backs its own nullable TrackStatusType property, so a label
   * change in one table does not reach the other three.
   */
  public static final TLcdDataType ageOfTheLastReceivedADSBTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedADSBTrackUpdateType");
  public static final TLcdDataType ageOfTheLastReceivedModeSTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedModeSTrackUpdateType");
  public static final TLcdDataType ageOfTheLastReceivedPSRTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedPSRTrackUpdateType");
  public static final TLcdDataType ageOfTheLastReceivedSSRTrackUpdateType = dataModel.getDeclaredType("AgeOfTheLastReceivedSSRTrackUpdateType");
  /**
   * The one primitive type in the model whose values are TLcdISO19103Measure objects and whose
   * supertype is OBJECT_TYPE. Every other primitive type declared in createDataModel is a
   * mapped-integer code table. It types the AirSpeed field of IndicatedAirspeedMachNumberType,
   * where a switch code beside it says how to read the value.
   */
  public static final TLcdDataType airSpeedSwitchType = dataModel.getDeclaredType("AirSpeedSwitchType");
  /**
   * A compound group whose instances are ILcdDataObject values, reached through the nullable
   * AircraftDerivedData property of Category62Type. It holds measures with fixed units, plain
   * strings and integers, and references to other groups such as MeteoDataType, PositionType and
   * TrackAngleRateType.
   */
  public static final TLcdDataType aircraftDerivedDataType = dataModel.getDeclaredType("AircraftDerivedDataType");
  public static final TLcdDataType altitudeHoldType = dataModel.getDeclaredType("AltitudeHoldType");
  public static final TLcdDataType altitudeReportingCapabilityType = dataModel.getDeclaredType("AltitudeReportingCapabilityType");
  public static final TLcdDataType approachModeType = dataModel.getDeclaredType("ApproachModeType");
  public static final TLcdDataType assignedModeACodeConflictIndicatorType = dataModel.getDeclaredType("AssignedModeACodeConflictIndicatorType");
  /**
   * Used by the Availability property of StandStatusType, which is non-nullable inside that group
   * and gets no display name.
   */
  public static final TLcdDataType availabilityType = dataModel.getDeclaredType("AvailabilityType");
  /**
   * This field and the four after it are compound groups with exactly two non-nullable fields
   * each: acceleration, barometric altitude, Cartesian position, WGS-84 position and Cartesian
   * velocity. Category62Type holds each of them through a nullable property, so a whole group may
   * be missing from a record while a present group is always complete.
   */
  public static final TLcdDataType calculatedAccelerationCartesianType = dataModel.getDeclaredType("CalculatedAccelerationCartesianType");
  public static final TLcdDataType calculatedTrackBarometricAltitudeType = dataModel.getDeclaredType("CalculatedTrackBarometricAltitudeType");
  public static final TLcdDataType calculatedTrackPositionCartesianType = dataModel.getDeclaredType("CalculatedTrackPositionCartesianType");
  /**
   * A latitude and longitude group in degrees. Mode5ReportedPositionType and PositionType declare
   * the same two properties with the same unit but are separate types, so a change to one does not
   * carry over to the others.
   */
  public static final TLcdDataType calculatedTrackPositionWGS84Type = dataModel.getDeclaredType("CalculatedTrackPositionWGS84Type");
  public static final TLcdDataType calculatedTrackVelocityCartesianType = dataModel.getDeclaredType("CalculatedTrackVelocityCartesianType");
  /**
   * The static block below reads this constant, so it must be declared before that block. The same
   * rule applies to any constant a future static block uses.
   */
  public static final TLcdDataType category62Type = dataModel.getDeclaredType("Category62Type");
  /**
   * Same two-code layout as the four track-update age tables above, but about the track update in
   * general rather than one sensor kind. TrackStatusType's nullable Coasting property uses it and
   * has no display name.
   */
  public static final TLcdDataType coastingType = dataModel.getDeclaredType("CoastingType");
  public static final TLcdDataType communicationsACASCapabilityAndFlightStatusReportedByModeSType = dataModel.getDeclaredType("CommunicationsACASCapabilityAndFlightStatusReportedByModeSType");
  public static final TLcdDataType communicationsCapabilityOfTheTransponderType = dataModel.getDeclaredType("CommunicationsCapabilityOfTheTransponderType");
  public static final TLcdDataType complementaryVsBackgroundServiceUsedType = dataModel.getDeclaredType("ComplementaryVsBackgroundServiceUsedType");
  /**
   * Element type of the non-nullable ComposedTrackNumber list on Category62Type. Each element
   * pairs a system unit identification with a system track number, and both are non-nullable
   * integers.
   */
  public static final TLcdDataType composedTrackNumberContentType = dataModel.getDeclaredType("ComposedTrackNumberContentType");
  public static final TLcdDataType confirmedVsTentativeTrackType = dataModel.getDeclaredType("ConfirmedVsTentativeTrackType");
  public static final TLcdDataType currentControlPositionType = dataModel.getDeclaredType("CurrentControlPositionType");
  /**
   * The group behind Category62Type's DataSourceIdentifier property. Both of its integers are
   * non-nullable, so a present identifier always carries both the area code and the identification
   * code.
   */
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");
  /**
   * Code table for the Day field of each TimeOfDepartureArrival list entry.
   */
  public static final TLcdDataType dayType = dataModel.getDeclaredType("DayType");
  public static final TLcdDataType differentialCorrectionIndicatorType = dataModel.getDeclaredType("DifferentialCorrectionIndicatorType");
  /**
   * Code table for the EmitterCategory of AircraftDerivedDataType. Its lowest code is 1, not 0.
   */
  public static final TLcdDataType emitterCategoryType = dataModel.getDeclaredType("EmitterCategoryType");
  public static final TLcdDataType emptyVsOccupiedType = dataModel.getDeclaredType("EmptyVsOccupiedType");
  public static final TLcdDataType estimatedAccuraciesType = dataModel.getDeclaredType("EstimatedAccuraciesType");
  public static final TLcdDataType estimatedAccuracyOfAccelerationCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfAccelerationCartesianType");
  public static final TLcdDataType estimatedAccuracyOfTrackPositionCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionCartesianType");
  public static final TLcdDataType estimatedAccuracyOfTrackPositionWGS84Type = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionWGS84Type");
  public static final TLcdDataType estimatedAccuracyOfTrackVelocityCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackVelocityCartesianType");
  /**
   * Group of two non-nullable integer codes held by the FPPSIdentificationTag property of
   * FlightPlanRelatedDataType.
   */
  public static final TLcdDataType fppsIdentificationTagType = dataModel.getDeclaredType("FPPSIdentificationTagType");
  public static final TLcdDataType finalStateSelectedAltitudeType = dataModel.getDeclaredType("FinalStateSelectedAltitudeType");
  public static final TLcdDataType flightCategoryType = dataModel.getDeclaredType("FlightCategoryType");
  public static final TLcdDataType flightPlanRelatedDataType = dataModel.getDeclaredType("FlightPlanRelatedDataType");
  /**
   * Despite the similar name, this is a primitive code table used by the Type field of
   * IFPSFlightIdType, not the flight plan group held by the constant just above.
   */
  public static final TLcdDataType flightPlanRelatedDataTypeType = dataModel.getDeclaredType("FlightPlanRelatedDataTypeType");
  public static final TLcdDataType flightRulesType = dataModel.getDeclaredType("FlightRulesType");
  public static final TLcdDataType flightStatusReportedByADSBType = dataModel.getDeclaredType("FlightStatusReportedByADSBType");
  public static final TLcdDataType generalVsOperationalAirTrafficType = dataModel.getDeclaredType("GeneralVsOperationalAirTrafficType");
  /**
   * Group of a type code and a number, used by the IFPSFlightId property of
   * FlightPlanRelatedDataType. The type code takes its values from the table held by
   * flightPlanRelatedDataTypeType.
   */
  public static final TLcdDataType ifpsFlightIdType = dataModel.getDeclaredType("IFPSFlightIdType");
  public static final TLcdDataType indicatedAirspeedMachNumberType = dataModel.getDeclaredType("IndicatedAirspeedMachNumberType");
  public static final TLcdDataType indicatedAirspeedOrMachType = dataModel.getDeclaredType("IndicatedAirspeedOrMachType");
  /**
   * Two-code table for the L field of LastMeasuredMode3ACodeType. Code 0 says the code was taken
   * from the transponder reply and 1 says it was smoothed by a sensor's local tracker.
   */
  public static final TLcdDataType lType = dataModel.getDeclaredType("LType");
  public static final TLcdDataType lastMeasuredMode3ACodeType = dataModel.getDeclaredType("LastMeasuredMode3ACodeType");
  public static final TLcdDataType lastMeasuredModeCCodeType = dataModel.getDeclaredType("LastMeasuredModeCCodeType");
  public static final TLcdDataType longitudinalAccelerationType = dataModel.getDeclaredType("LongitudinalAccelerationType");
  public static final TLcdDataType manageVerticalModeType = dataModel.getDeclaredType("ManageVerticalModeType");
  /**
   * Eight-code table, 0 to 7, for the Type field of ReportTypeType. It runs from no detection to a
   * Mode S roll-call combined with a PSR detection.
   */
  public static final TLcdDataType measuredInfoReportTypeTypeType = dataModel.getDeclaredType("MeasuredInfoReportTypeTypeType");
  public static final TLcdDataType measuredInformationType = dataModel.getDeclaredType("MeasuredInformationType");
  public static final TLcdDataType measuredPositionType = dataModel.getDeclaredType("MeasuredPositionType");
  public static final TLcdDataType meteoDataType = dataModel.getDeclaredType("MeteoDataType");
  public static final TLcdDataType militaryEmergencyType = dataModel.getDeclaredType("MilitaryEmergencyType");
  public static final TLcdDataType militaryIdentificationType = dataModel.getDeclaredType("MilitaryIdentificationType");
  /**
   * This field and the next two are separate tables for the Mode 1, 2 and 3 codes.
   * Mode5SummaryType holds one non-nullable property for each of them.
   */
  public static final TLcdDataType mode1CodeIndicatorType = dataModel.getDeclaredType("Mode1CodeIndicatorType");
  public static final TLcdDataType mode2CodeIndicatorType = dataModel.getDeclaredType("Mode2CodeIndicatorType");
  public static final TLcdDataType mode3CodeIndicatorType = dataModel.getDeclaredType("Mode3CodeIndicatorType");
  public static final TLcdDataType mode4InterrogationType = dataModel.getDeclaredType("Mode4InterrogationType");
  public static final TLcdDataType mode5DataReportsExtendedMode1CodeType = dataModel.getDeclaredType("Mode5DataReportsExtendedMode1CodeType");
  /**
   * Group of a resolution code and a GNSS-derived altitude in feet, used by
   * Mode5DataReportsExtendedMode1CodeType.
   */
  public static final TLcdDataType mode5GNSSderivedAltitudeType = dataModel.getDeclaredType("Mode5GNSSderivedAltitudeType");
  public static final TLcdDataType mode5InterrogationType = dataModel.getDeclaredType("Mode5InterrogationType");
  public static final TLcdDataType mode5PINNationalOriginMissionCodeType = dataModel.getDeclaredType("Mode5PINNationalOriginMissionCodeType");
  public static final TLcdDataType mode5ReportedPositionType = dataModel.getDeclaredType("Mode5ReportedPositionType");
  public static final TLcdDataType mode5SummaryType = dataModel.getDeclaredType("Mode5SummaryType");
  /**
   * The two-code X-pulse table used by Mode5SummaryType.
   * pulsePresenceXpulseFromMode5DataReplyOrReportType further down holds the variant that
   * XPulsePresenceType uses.
   */
  public static final TLcdDataType mode5SummaryXpulseFromMode5DataReplyOrReportType = dataModel.getDeclaredType("Mode5SummaryXpulseFromMode5DataReplyOrReportType");
  public static final TLcdDataType modeCAltitudeIndicatorType = dataModel.getDeclaredType("ModeCAltitudeIndicatorType");
  public static final TLcdDataType modeOfMovementType = dataModel.getDeclaredType("ModeOfMovementType");
  public static final TLcdDataType modeSFlightStatusType = dataModel.getDeclaredType("ModeSFlightStatusType");
  public static final TLcdDataType modeSMBDataContentType = dataModel.getDeclaredType("ModeSMBDataContentType");
  public static final TLcdDataType mostReliableHeightType = dataModel.getDeclaredType("MostReliableHeightType");
  public static final TLcdDataType multipleNavigationalAidsOperatingIndicatorType = dataModel.getDeclaredType("MultipleNavigationalAidsOperatingIndicatorType");
  public static final TLcdDataType multisensorVsMonosensorTrackType = dataModel.getDeclaredType("MultisensorVsMonosensorTrackType");
  /**
   * Twelve-code table, 0 to 11, for the PointType field of each trajectory intent entry.
   */
  public static final TLcdDataType pointTypeType = dataModel.getDeclaredType("PointTypeType");
  /**
   * Latitude and longitude in degrees, used by the Position property of AircraftDerivedDataType.
   * The polar measured position is a different type, MeasuredPositionType.
   */
  public static final TLcdDataType positionType = dataModel.getDeclaredType("PositionType");
  public static final TLcdDataType preEmergencyMode3AType = dataModel.getDeclaredType("PreEmergencyMode3AType");
  public static final TLcdDataType priorityType = dataModel.getDeclaredType("PriorityType");
  public static final TLcdDataType pulsePresenceXpulseFromMode5DataReplyOrReportType = dataModel.getDeclaredType("PulsePresenceXpulseFromMode5DataReplyOrReportType");
  /**
   * Two-code table saying whether a QNH correction was applied, used inside
   * CalculatedTrackBarometricAltitudeType.
   */
  public static final TLcdDataType qnhCorrectionType = dataModel.getDeclaredType("QNHCorrectionType");
  public static final TLcdDataType rabType = dataModel.getDeclaredType("RABType");
  public static final TLcdDataType rvsmType = dataModel.getDeclaredType("RVSMType");
  public static final TLcdDataType realVsTestTargetReportType = dataModel.getDeclaredType("RealVsTestTargetReportType");
  public static final TLcdDataType reportTypeActualVsSimulatedType = dataModel.getDeclaredType("ReportTypeActualVsSimulatedType");
  /**
   * Group with four non-nullable fields: detection type, actual or simulated, RAB, and real or
   * test. The ReportType property of MeasuredInformationType holds it.
   */
  public static final TLcdDataType reportTypeType = dataModel.getDeclaredType("ReportTypeType");
  public static final TLcdDataType resolutionWithWhichTheGNSSderivedAltitudeGAIsReportedType = dataModel.getDeclaredType("ResolutionWithWhichTheGNSSderivedAltitudeGAIsReportedType");
  public static final TLcdDataType runwayDesignationType = dataModel.getDeclaredType("RunwayDesignationType");
  /**
   * Four-code table for the STI field of TargetIdentificationType.
   */
  public static final TLcdDataType stiType = dataModel.getDeclaredType("STIType");
  public static final TLcdDataType selectedAltitudeType = dataModel.getDeclaredType("SelectedAltitudeType");
  public static final TLcdDataType sensorIdentificationType = dataModel.getDeclaredType("SensorIdentificationType");
  public static final TLcdDataType sourceOfCalculatedTrackAltitudeType = dataModel.getDeclaredType("SourceOfCalculatedTrackAltitudeType");
  /**
   * Four-code table naming where a selected altitude came from. It types the Source property of
   * SelectedAltitudeType, the one nullable field of that group.
   */
  public static final TLcdDataType sourceType = dataModel.getDeclaredType("SourceType");
  public static final TLcdDataType specialPositionIdentificationType = dataModel.getDeclaredType("SpecialPositionIdentificationType");
  public static final TLcdDataType specialUsedCodeIndicatorType = dataModel.getDeclaredType("SpecialUsedCodeIndicatorType");
  public static final TLcdDataType standStatusType = dataModel.getDeclaredType("StandStatusType");
  public static final TLcdDataType statusReportedByADSBType = dataModel.getDeclaredType("StatusReportedByADSBType");
  /**
   * Group of ten nullable ages in seconds, including the overall track age and the ages per
   * surveillance technique such as PSR, SSR, Mode S, ADS-C, the three ADS-B kinds, loop and
   * multilateration. Category62Type holds it through SystemTrackUpdateAges.
   */
  public static final TLcdDataType systemTrackUpdateAgesType = dataModel.getDeclaredType("SystemTrackUpdateAgesType");
  public static final TLcdDataType tcpComplianceIndicatorType = dataModel.getDeclaredType("TCPComplianceIndicatorType");
  public static final TLcdDataType targetIdentificationType = dataModel.getDeclaredType("TargetIdentificationType");
  public static final TLcdDataType targetSizeOrientationType = dataModel.getDeclaredType("TargetSizeOrientationType");
  public static final TLcdDataType timeOfDepartureArrivalContentType = dataModel.getDeclaredType("TimeOfDepartureArrivalContentType");
  public static final TLcdDataType timeOfDepartureArrivalTypeType = dataModel.getDeclaredType("TimeOfDepartureArrivalTypeType");
  /**
   * Turn direction table used by the TurnIndicator of TrackAngleRateType. The constant on the next
   * line is that group, which pairs the indicator with a rate of turn in degrees per second.
   */
  public static final TLcdDataType trackAngleRateTurnIndicatorType = dataModel.getDeclaredType("TrackAngleRateTurnIndicatorType");
  public static final TLcdDataType trackAngleRateType = dataModel.getDeclaredType("TrackAngleRateType");
  /**
   * Group of 31 nullable ages in seconds, one per data item such as measured flight level, Mode 1
   * to Mode 5 codes, headings, airspeeds and vertical rates. Category62Type holds it through
   * TrackDataAges.
   */
  public static final TLcdDataType trackDataAgesType = dataModel.getDeclaredType("TrackDataAgesType");
  public static final TLcdDataType trackMode3ACodeType = dataModel.getDeclaredType("TrackMode3ACodeType");
  /**
   * Two-code table for TrackStatusType's ActualVsSimulated. ReportTypeType uses the table held by
   * reportTypeActualVsSimulatedType instead.
   */
  public static final TLcdDataType trackStatusActualVsSimulatedType = dataModel.getDeclaredType("TrackStatusActualVsSimulatedType");
  public static final TLcdDataType trackStatusType = dataModel.getDeclaredType("TrackStatusType");
  public static final TLcdDataType trajectoryIntentDataContentType = dataModel.getDeclaredType("TrajectoryIntentDataContentType");
  public static final TLcdDataType trajectoryIntentStatusType = dataModel.getDeclaredType("TrajectoryIntentStatusType");
  /**
   * Four-code turn table for the TurnIndicator of each trajectory intent entry.
   */
  public static final TLcdDataType trajectoryIntentTurnIndicatorType = dataModel.getDeclaredType("TrajectoryIntentTurnIndicatorType");
  public static final TLcdDataType transponderGroundBitSetIndicatorType = dataModel.getDeclaredType("TransponderGroundBitSetIndicatorType");
  public static final TLcdDataType transversalAccelerationType = dataModel.getDeclaredType("TransversalAccelerationType");
  public static final TLcdDataType vehicleFleetIdentificationType = dataModel.getDeclaredType("VehicleFleetIdentificationType");
  public static final TLcdDataType verticalRateType = dataModel.getDeclaredType("VerticalRateType");
  /**
   * Unlike the xpulse constants that follow, which are two-code tables, this is a compound group
   * that holds one non-nullable field per X-pulse table. Mode5DataReportsExtendedMode1CodeType
   * refers to it through its XPulsePresence property.
   */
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
    AsterixDataTypeAnnotation asterixAnnotation = dataModel.getAnnotation(AsterixDataTypeAnnotation.class);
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

  /**
   * Builds every type of the model in one pass and returns the finished model. Types are declared
   * alphabetically and are often used by name before their declaration; for example,
   * AircraftDerivedDataType refers to IndicatedAirspeedMachNumberType long before that type is
   * built. Every type name string passed to addProperty must match a typeBuilder name in this
   * method exactly, so rename both together.
   */
  private static TLcdDataModel createDataModel() {
    // The first argument names the model. The factory passed here is the one the built types use
    // to create their data objects, and the annotation marks the whole model.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/ASTERIX/Category62", new DefaultDataObjectFactory()).annotate(new AsterixDataTypeAnnotation());
    // Created before any type is declared, so that each type builder and property builder can
    // receive its label on the line right after it is made. The same provider instance is used for
    // every label in the model.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // Display names are kept in this provider, separate from the type and property names. Changing
    // a display name never changes the name code uses to look a property up.
    builder.displayNameProvider(displayNameProvider);

    // Display name of the model as a whole.
    displayNameProvider.setDisplayName(builder, "Category 62");

    // Reused for each type in turn. Every possibleValues and addProperty call below applies to
    // whichever type was last assigned here, so a property placed after the wrong typeBuilder line
    // ends up on the wrong type without any error at that point.
    TLcdDataTypeBuilder typeBuilder;
    // Always refers to the property added last. A unit annotation or display name must follow its
    // own addProperty call before the next addProperty replaces this reference, or it lands on a
    // different property.
    TLcdDataPropertyBuilder propertyBuilder;

    // instanceClass sets the Java class of values, abstractType(false) allows instances, superType
    // places the table under MAPPED_INTEGER_TYPE, and primitive(true) makes it a single value
    // rather than a group with properties. The mapped-integer types in this method get
    // possibleValues but never addProperty.
    typeBuilder = builder.typeBuilder("ACASOperationalIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Mapped-integer types all follow this pattern: a primitive subtype of MAPPED_INTEGER_TYPE
    // whose possibleValues pair each code with a label. The codes are what distinguish the
    // entries; labels are text only.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "ACAS not operational"), new TLcdASTERIXMappedInteger(2, "ACAS operational"), new TLcdASTERIXMappedInteger(3, "Invalid")});
    // Here, as for every type in this method, the display name of a type is the type name itself.
    // Property display names, in contrast, are spaced phrases such as "Target Address".
    displayNameProvider.setDisplayName(typeBuilder, "ACASOperationalIndicatorType");

    // TrackStatusType's AFF property is the one use of this table. As in the other default-value
    // flag tables, code 0 is the normal state and code 1 marks the reported condition.
    typeBuilder = builder.typeBuilder("AFFType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "ADS-B data inconsistent with other surveillance information")});
    displayNameProvider.setDisplayName(typeBuilder, "AFFType");

    typeBuilder = builder.typeBuilder("AgeOfTheLastReceivedADSBTrackUpdateType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Age of the last received ADS-B track update is higher than system dependent threshold")});
    displayNameProvider.setDisplayName(typeBuilder, "AgeOfTheLastReceivedADSBTrackUpdateType");

    typeBuilder = builder.typeBuilder("AgeOfTheLastReceivedModeSTrackUpdateType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Age of the last received Mode S track update is higher than system dependent threshold")});
    displayNameProvider.setDisplayName(typeBuilder, "AgeOfTheLastReceivedModeSTrackUpdateType");

    typeBuilder = builder.typeBuilder("AgeOfTheLastReceivedPSRTrackUpdateType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Age of the last received PSR track update is higher than system dependent threshold")});
    displayNameProvider.setDisplayName(typeBuilder, "AgeOfTheLastReceivedPSRTrackUpdateType");

    typeBuilder = builder.typeBuilder("AgeOfTheLastReceivedSSRTrackUpdateType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Age of the last received SSR track update is higher than system dependent threshold")});
    displayNameProvider.setDisplayName(typeBuilder, "AgeOfTheLastReceivedSSRTrackUpdateType");

    // This primitive holds a TLcdISO19103Measure but has OBJECT_TYPE as its supertype, not
    // ISO_19103_MEASURE_TYPE. The property that uses it has no unit annotation, so the model fixes
    // no unit here. The unit comes with each measure value.
    typeBuilder = builder.typeBuilder("AirSpeedSwitchType").instanceClass(TLcdISO19103Measure.class).abstractType(false).superType(TLcdCoreDataTypes.OBJECT_TYPE).primitive(true);
    displayNameProvider.setDisplayName(typeBuilder, "AirSpeedSwitchType");

    // Compound groups use ILcdDataObject as instance class, DATA_OBJECT_TYPE as supertype and
    // primitive(false). Their content comes only from the addProperty calls that follow, each
    // naming either a core type constant or another type of this model by its string name.
    typeBuilder = builder.typeBuilder("AircraftDerivedDataType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "AircraftDerivedDataType");
    // Every item of this group is nullable except the two list properties. TargetIdentification
    // here is a plain string, while Category62Type's TargetIdentification is the compound
    // TargetIdentificationType.
    propertyBuilder = typeBuilder.addProperty("TargetAddress", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Target Address");
    propertyBuilder = typeBuilder.addProperty("TargetIdentification", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Target Identification");
    // The unit annotation fixes degrees for this property, so a heading read as 90 means 90
    // degrees. The other angles in the model, such as roll, track angle, wind direction and
    // latitude, use the same ANGLE_DEGREE constant.
    propertyBuilder = typeBuilder.addProperty("MagneticHeading", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Magnetic Heading");
    propertyBuilder = typeBuilder.addProperty("IndicatedAirspeedMachNumber", "IndicatedAirspeedMachNumberType");
    displayNameProvider.setDisplayName(propertyBuilder, "Indicated Airspeed / Mach Number");
    // True airspeed is in knots. For example, 450 kt is about 231.5 m/s, since one knot is 1852 m
    // per hour, or about 0.514 m/s.
    propertyBuilder = typeBuilder.addProperty("TrueAirspeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "True Airspeed");
    // SelectedAltitudeType pairs a source code with an altitude in feet.
    // FinalStateSelectedAltitude on the next property uses a separate group that adds three
    // autopilot mode flags to its altitude in feet.
    propertyBuilder = typeBuilder.addProperty("SelectedAltitude", "SelectedAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Selected Altitude");
    propertyBuilder = typeBuilder.addProperty("FinalStateSelectedAltitude", "FinalStateSelectedAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Final State Selected Altitude");
    // A group of two non-nullable booleans saying whether trajectory intent data is available and
    // valid. The intent entries themselves are in the TrajectoryIntentData list that follows.
    propertyBuilder = typeBuilder.addProperty("TrajectoryIntentStatus", "TrajectoryIntentStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Trajectory Intent Status");
    // A non-nullable list: the property holds a list, possibly empty, rather than null. The same
    // pattern is used for every LIST property in this model.
    propertyBuilder = typeBuilder.addProperty("TrajectoryIntentData", "TrajectoryIntentDataContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Trajectory Intent Data");
    // Refers to a group whose seven fields are all non-nullable, covering transponder
    // communications capability, Mode-S flight status, three capability flags or codes and two BDS
    // bit fields.
    propertyBuilder = typeBuilder.addProperty("CommunicationsACASCapabilityAndFlightStatusReportedByModeS", "CommunicationsACASCapabilityAndFlightStatusReportedByModeSType");
    displayNameProvider.setDisplayName(propertyBuilder, "Communications/ACAS Capability and Flight Status reported by Mode-S");
    propertyBuilder = typeBuilder.addProperty("StatusReportedByADSB", "StatusReportedByADSBType");
    displayNameProvider.setDisplayName(propertyBuilder, "Status reported by ADS-B");
    // The resolution advisory report is kept as a plain string, so the model does not split it
    // into separate fields.
    propertyBuilder = typeBuilder.addProperty("ACASResolutionAdvisoryReport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "ACAS Resolution Advisory Report");
    // Vertical rates are in feet per minute. For example, 2000 ft/min is 609.6 m per 60 s, about
    // 10.16 m/s. The geometric rate on the following property uses the same unit.
    propertyBuilder = typeBuilder.addProperty("BarometricVerticalRate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE));
    displayNameProvider.setDisplayName(propertyBuilder, "Barometric Vertical Rate");
    propertyBuilder = typeBuilder.addProperty("GeometricVerticalRate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE));
    displayNameProvider.setDisplayName(propertyBuilder, "Geometric Vertical Rate");
    propertyBuilder = typeBuilder.addProperty("RollAngle", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Roll Angle");
    // Refers to the group that pairs a turn direction code with a rate of turn in degrees per
    // second. Both of its fields are non-nullable.
    propertyBuilder = typeBuilder.addProperty("TrackAngleRate", "TrackAngleRateType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Angle Rate");
    // Track angle in degrees, kept apart from MagneticHeading above although both use the
    // ANGLE_DEGREE unit.
    propertyBuilder = typeBuilder.addProperty("TrackAngle", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Track Angle");
    // Ground speed is in knots like the airspeeds, whereas CalculatedTrackVelocityCartesianType
    // gives velocity components in metres per second. Converting needs the factor 1852/3600, about
    // 0.514 m/s per knot.
    propertyBuilder = typeBuilder.addProperty("GroundSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Ground Speed");
    // An integer category with no unit and no code table. Its age is kept as
    // VelocityUncertaintyAge in TrackDataAgesType.
    propertyBuilder = typeBuilder.addProperty("VelocityUncertaintyCategory", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Velocity Uncertainty Category");
    propertyBuilder = typeBuilder.addProperty("MeteoData", "MeteoDataType");
    displayNameProvider.setDisplayName(propertyBuilder, "Meteo Data");
    propertyBuilder = typeBuilder.addProperty("EmitterCategory", "EmitterCategoryType");
    displayNameProvider.setDisplayName(propertyBuilder, "Emitter Category");
    // Position here is the compound PositionType in degrees, not the integer Position of
    // CurrentControlPositionType. No display name is set for it.
    propertyBuilder = typeBuilder.addProperty("Position", "PositionType");
    // Geometric altitude in feet, the same unit as the GNSS-derived altitude in the Mode 5 group
    // and the measured 3-D height.
    propertyBuilder = typeBuilder.addProperty("GeometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Geometric Altitude");
    // Position uncertainty is a plain double with no unit annotation, and the velocity uncertainty
    // above is a plain integer category.
    propertyBuilder = typeBuilder.addProperty("PositionUncertainty", TLcdCoreDataTypes.DOUBLE_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Position Uncertainty");
    // A non-nullable list of Mode-S MB entries, possibly empty.
    propertyBuilder = typeBuilder.addProperty("ModeSMBData", "ModeSMBDataContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-S MB Data");
    // Indicated airspeed and Mach number also exist here as separate measures, in knots and in
    // Mach. The model does not tie them to the switched pair in IndicatedAirspeedMachNumber.
    propertyBuilder = typeBuilder.addProperty("IndicatedAirspeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Indicated Airspeed");
    // Mach number uses SPEED_MACH, a ratio to the speed of sound. Turning it into knots depends on
    // the speed of sound at the aircraft, which none of the values here gives directly.
    propertyBuilder = typeBuilder.addProperty("MachNumber", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_MACH));
    displayNameProvider.setDisplayName(propertyBuilder, "Mach Number");
    propertyBuilder = typeBuilder.addProperty("BarometricPressureSetting", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // The only pressure in the model. It uses TLinPressureUnit millibar rather than a
    // TLcdUnitOfMeasureFactory unit; one millibar equals one hectopascal.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinPressureUnit.mBAR));
    displayNameProvider.setDisplayName(propertyBuilder, "Barometric Pressure Setting");

    // AltitudeHoldType, ApproachModeType and ManageVerticalModeType share the same two codes but
    // are separate types, to be edited one by one.
    typeBuilder = builder.typeBuilder("AltitudeHoldType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Not active"), new TLcdASTERIXMappedInteger(1, "Active")});
    displayNameProvider.setDisplayName(typeBuilder, "AltitudeHoldType");

    typeBuilder = builder.typeBuilder("AltitudeReportingCapabilityType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Code 0 is 100 ft resolution and code 1 is 25 ft resolution.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "100 ft resolution"), new TLcdASTERIXMappedInteger(1, "25 ft resolution")});
    displayNameProvider.setDisplayName(typeBuilder, "AltitudeReportingCapabilityType");

    typeBuilder = builder.typeBuilder("ApproachModeType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Not active"), new TLcdASTERIXMappedInteger(1, "Active")});
    displayNameProvider.setDisplayName(typeBuilder, "ApproachModeType");

    // Code 0 is the default and code 1 reports a conflict on the assigned Mode A code.
    // TrackStatusType holds it as a nullable property.
    typeBuilder = builder.typeBuilder("AssignedModeACodeConflictIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Assigned Mode A Code Conflict")});
    displayNameProvider.setDisplayName(typeBuilder, "AssignedModeACodeConflictIndicatorType");

    typeBuilder = builder.typeBuilder("AvailabilityType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // In this table 0 means available and 1 means not available. That is the reverse of the many
    // flag types where 1 marks the condition, so it must not be read as a boolean.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Available"), new TLcdASTERIXMappedInteger(1, "Not available"), new TLcdASTERIXMappedInteger(2, "Unknown"), new TLcdASTERIXMappedInteger(3, "Invalid")});
    displayNameProvider.setDisplayName(typeBuilder, "AvailabilityType");

    // Both acceleration components are always set.
    typeBuilder = builder.typeBuilder("CalculatedAccelerationCartesianType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedAccelerationCartesianType");
    // nullable(false) applies inside the group: an acceleration group always has both Ax and Ay.
    // The group itself stays optional, because Category62Type's CalculatedAccelerationCartesian
    // property is nullable.
    propertyBuilder = typeBuilder.addProperty("Ax", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    // Acceleration components use TLinAccelerationUnit metres per second squared.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    propertyBuilder = typeBuilder.addProperty("Ay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));

    // Both fields are always set when the group is present.
    typeBuilder = builder.typeBuilder("CalculatedTrackBarometricAltitudeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackBarometricAltitudeType");
    propertyBuilder = typeBuilder.addProperty("QNHCorrection", "QNHCorrectionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "QNH correction");
    // The altitude is in flight levels, where one level is 100 ft at standard pressure. A value of
    // 350 therefore corresponds to 35,000 ft. QNHCorrection above says whether a QNH correction
    // was applied to it.
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackBarometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Barometric Altitude");

    // X and Y are in metres and always set.
    typeBuilder = builder.typeBuilder("CalculatedTrackPositionCartesianType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackPositionCartesianType");
    // X and Y are offsets in metres in the same Cartesian system. For example, X = 1500 and Y =
    // -2000 lie sqrt(1500² + 2000²) = 2500 m from that system's origin.
    propertyBuilder = typeBuilder.addProperty("X", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    propertyBuilder = typeBuilder.addProperty("Y", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));

    // Latitude and longitude are in degrees and are both always set.
    typeBuilder = builder.typeBuilder("CalculatedTrackPositionWGS84Type").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackPositionWGS84Type");
    // WGS-84 latitude and longitude in degrees. The accuracy of this position, also in degrees, is
    // in EstimatedAccuracyOfTrackPositionWGS84Type.
    propertyBuilder = typeBuilder.addProperty("Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    propertyBuilder = typeBuilder.addProperty("Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // Vx and Vy are in metres per second and always set.
    typeBuilder = builder.typeBuilder("CalculatedTrackVelocityCartesianType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityCartesianType");
    // Velocity components in metres per second. The speed is the length of the vector, so Vx = 30
    // and Vy = 40 give 50 m/s, about 97 kt.
    propertyBuilder = typeBuilder.addProperty("Vx", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    propertyBuilder = typeBuilder.addProperty("Vy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));

    // The record type of the model. Its instances are TLcdASTERIXTrack and its supertype is
    // ABSTRACT_ASTERIX_DATA_TYPE, unlike every other compound type here. Code that casts a record
    // to TLcdASTERIXTrack relies on this line. Apart from ComposedTrackNumber, no item here is
    // marked non-nullable, so any item absent from a record can read as null.
    typeBuilder = builder.typeBuilder("Category62Type").instanceClass(TLcdASTERIXTrack.class).abstractType(false).superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Category62Type");
    // Holds a group of system area and system identification codes, both non-nullable inside the
    // group.
    propertyBuilder = typeBuilder.addProperty("DataSourceIdentifier", "DataSourceIdentifierType");
    displayNameProvider.setDisplayName(propertyBuilder, "Data Source Identifier");
    // Service identification is a bare integer with no code table attached.
    propertyBuilder = typeBuilder.addProperty("ServiceIdentification", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Service Identification");
    // Read as seconds into the day, 45296 is 12:34:56, since 12 × 3600 + 34 × 60 + 56 = 45296.
    propertyBuilder = typeBuilder.addProperty("TimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Time of day is held as a duration measure in seconds, not as a date or clock object.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time Of Day");
    // The track position is offered twice, as WGS-84 degrees here and as Cartesian metres on the
    // next property. Both are nullable, so a record may carry either one, both or neither.
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackPositionWGS84", "CalculatedTrackPositionWGS84Type");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Position (WGS-84)");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackPositionCartesian", "CalculatedTrackPositionCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Position (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackVelocityCartesian", "CalculatedTrackVelocityCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("CalculatedAccelerationCartesian", "CalculatedAccelerationCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Acceleration (Cartesian)");
    // Refers to a group with a non-nullable change flag and the Mode-3/A reply as a non-nullable
    // string.
    propertyBuilder = typeBuilder.addProperty("TrackMode3ACode", "TrackMode3ACodeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-3/A Code");
    // This is the compound TargetIdentificationType with an STI code and a string, not the plain
    // string used by AircraftDerivedDataType under the same name.
    propertyBuilder = typeBuilder.addProperty("TargetIdentification", "TargetIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Target Identification");
    propertyBuilder = typeBuilder.addProperty("AircraftDerivedData", "AircraftDerivedDataType");
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Derived Data");
    // The track number is a plain integer. The composed form, with a unit identification and a
    // system track number per element, is the ComposedTrackNumber list further down.
    propertyBuilder = typeBuilder.addProperty("TrackNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Number");
    propertyBuilder = typeBuilder.addProperty("TrackStatus", "TrackStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Status");
    // SystemTrackUpdateAges holds ages per surveillance technique, while TrackDataAges a few
    // properties below holds the age of each data item. They are separate groups with separate
    // properties.
    propertyBuilder = typeBuilder.addProperty("SystemTrackUpdateAges", "SystemTrackUpdateAgesType");
    displayNameProvider.setDisplayName(propertyBuilder, "System Track Update Ages");
    propertyBuilder = typeBuilder.addProperty("ModeOfMovement", "ModeOfMovementType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode of Movement");
    propertyBuilder = typeBuilder.addProperty("TrackDataAges", "TrackDataAgesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Data Ages");
    // Measured flight level is in flight levels, while the calculated geometric altitude just
    // below is in feet. Converting one to the other needs a factor of 100.
    propertyBuilder = typeBuilder.addProperty("MeasuredFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Flight Level");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackGeometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Geometric Altitude");
    // This property has the same name as the altitude measure inside the group it refers to.
    // Reaching the value therefore takes two lookups, CalculatedTrackBarometricAltitude on the
    // record and then the same name on the group.
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackBarometricAltitude", "CalculatedTrackBarometricAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Barometric Altitude");
    // Rate of climb or descent in feet per minute. At 1500 ft/min, a climb of 15,000 ft takes 10
    // minutes.
    propertyBuilder = typeBuilder.addProperty("CalculatedRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Rate Of Climb/Descent");
    // Refers to the flight plan group, which has 18 properties. One of them,
    // TimeOfDepartureArrival, is a non-nullable list; the others are nullable.
    propertyBuilder = typeBuilder.addProperty("FlightPlanRelatedData", "FlightPlanRelatedDataType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Plan Related Data");
    // Refers to the target size group, with length and width in metres and orientation in degrees.
    propertyBuilder = typeBuilder.addProperty("TargetSizeOrientation", "TargetSizeOrientationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Target Size & Orientation");
    // Despite its name, VehicleFleetIdentificationType is a primitive code table, not a group, so
    // this property holds a single mapped integer.
    propertyBuilder = typeBuilder.addProperty("VehicleFleetIdentification", "VehicleFleetIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Vehicle Fleet Identification");
    // Refers to the Mode 5 group, which has seven properties.
    propertyBuilder = typeBuilder.addProperty("Mode5DataReportsExtendedMode1Code", "Mode5DataReportsExtendedMode1CodeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Data reports & Extended Mode 1 Code");
    // Held as a string like the other octal code fields, so leading zeros are kept.
    propertyBuilder = typeBuilder.addProperty("TrackMode2CodeInOctalRepresentation", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode 2 Code in Octal Representation");
    // This is the only Category62Type property marked non-nullable, because it is a list. An empty
    // list stands where the other top-level items would be null.
    propertyBuilder = typeBuilder.addProperty("ComposedTrackNumber", "ComposedTrackNumberContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Composed Track Number");
    // Refers to a group of eight nullable entries. Four of them are sub-groups for Cartesian
    // position, WGS-84 position, Cartesian velocity and acceleration accuracy, and four are single
    // measures.
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracies", "EstimatedAccuraciesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracies");
    // Refers to a group of six nullable properties: sensor identification, polar measured
    // position, 3-D height, the last Mode-C and Mode 3/A code groups, and the report type group.
    propertyBuilder = typeBuilder.addProperty("MeasuredInformation", "MeasuredInformationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Information");

    typeBuilder = builder.typeBuilder("CoastingType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Age of the last received track update is higher than system dependent threshold")});
    displayNameProvider.setDisplayName(typeBuilder, "CoastingType");

    // Every field of the group is always set. The two BDS fields are plain integers.
    typeBuilder = builder.typeBuilder("CommunicationsACASCapabilityAndFlightStatusReportedByModeSType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsACASCapabilityAndFlightStatusReportedByModeSType");
    propertyBuilder = typeBuilder.addProperty("CommunicationsCapabilityOfTheTransponder", "CommunicationsCapabilityOfTheTransponderType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Communications Capability of the Transponder");
    // This FlightStatus uses the Mode-S code table. FlightStatus in StatusReportedByADSBType uses
    // a different table under the same property name. For example, code 1 means "No alert, no SPI,
    // aircraft on ground" here but "General emergency" there, so always decode by the property's
    // type.
    propertyBuilder = typeBuilder.addProperty("FlightStatus", "ModeSFlightStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Status");
    // Specific service capability and aircraft identification capability are non-nullable
    // booleans, while the altitude reporting capability between them is a two-code table.
    propertyBuilder = typeBuilder.addProperty("SpecificServiceCapability", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Specific Service Capability");
    propertyBuilder = typeBuilder.addProperty("AltitudeReportingCapability", "AltitudeReportingCapabilityType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Altitude Reporting Capability");
    propertyBuilder = typeBuilder.addProperty("AircraftIdentificationCapability", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Identification Capability");
    propertyBuilder = typeBuilder.addProperty("BDS10Bit16", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "BDS 1,0 bit 16");
    propertyBuilder = typeBuilder.addProperty("BDS10Bits3740", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "BDS 1,0 bits 37/40");

    typeBuilder = builder.typeBuilder("CommunicationsCapabilityOfTheTransponderType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Codes 5, 6 and 7 share the label "Unknown" but remain three distinct entries. Compare values
    // by code, never by label.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No communications capability (surveillance only)"), new TLcdASTERIXMappedInteger(1, "Comm. A and Comm. B capability"), new TLcdASTERIXMappedInteger(2, "Comm. A, Comm. B and Uplink ELM"), new TLcdASTERIXMappedInteger(3, "Comm. A, Comm. B, Uplink ELM and Downlink ELM"), new TLcdASTERIXMappedInteger(4, "Level 5 Transponder capability"), new TLcdASTERIXMappedInteger(5, "Unknown"), new TLcdASTERIXMappedInteger(6, "Unknown"), new TLcdASTERIXMappedInteger(7, "Unknown")});
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsCapabilityOfTheTransponderType");

    // Code 0 means the complementary service was used and 1 means the background service.
    // TrackStatusType holds it as a nullable property.
    typeBuilder = builder.typeBuilder("ComplementaryVsBackgroundServiceUsedType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Complementary service used"), new TLcdASTERIXMappedInteger(1, "Background service used")});
    displayNameProvider.setDisplayName(typeBuilder, "ComplementaryVsBackgroundServiceUsedType");

    // One element of the ComposedTrackNumber list. Both numbers are always set.
    typeBuilder = builder.typeBuilder("ComposedTrackNumberContentType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ComposedTrackNumberContentType");
    // Both identifiers are plain integers. A composed track number is read as the pair of
    // SystemUnitIdentification and SystemTrackNumber in each list element.
    propertyBuilder = typeBuilder.addProperty("SystemUnitIdentification", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Unit Identification");
    propertyBuilder = typeBuilder.addProperty("SystemTrackNumber", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Track Number");

    typeBuilder = builder.typeBuilder("ConfirmedVsTentativeTrackType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // In this table 0 is the confirmed track and 1 is tentative.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Confirmed track"), new TLcdASTERIXMappedInteger(1, "Tentative track")});
    displayNameProvider.setDisplayName(typeBuilder, "ConfirmedVsTentativeTrackType");

    // Both fields are plain integers and always set.
    typeBuilder = builder.typeBuilder("CurrentControlPositionType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CurrentControlPositionType");
    // Centre is a non-nullable integer and gets no display name.
    propertyBuilder = typeBuilder.addProperty("Centre", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    // This Position is an integer, unrelated to PositionType.
    propertyBuilder = typeBuilder.addProperty("Position", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);

    // DataSourceIdentifierType, FPPSIdentificationTagType and SensorIdentificationType have the
    // same two integer fields but are separate types, so a change to one does not carry over to
    // the others.
    typeBuilder = builder.typeBuilder("DataSourceIdentifierType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "DataSourceIdentifierType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder.typeBuilder("DayType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Code order is not chronological: 0 is today, 1 is yesterday, 2 is tomorrow and 3 is invalid.
    // A day offset cannot be computed from the code value.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Today"), new TLcdASTERIXMappedInteger(1, "Yesterday"), new TLcdASTERIXMappedInteger(2, "Tomorrow"), new TLcdASTERIXMappedInteger(3, "Invalid")});
    displayNameProvider.setDisplayName(typeBuilder, "DayType");

    typeBuilder = builder.typeBuilder("DifferentialCorrectionIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "Differential correction"), new TLcdASTERIXMappedInteger(2, "No differential correction"), new TLcdASTERIXMappedInteger(3, "Invalid")});
    displayNameProvider.setDisplayName(typeBuilder, "DifferentialCorrectionIndicatorType");

    typeBuilder = builder.typeBuilder("EmitterCategoryType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Codes in this table are not contiguous. 0, 2, 4, 7 to 9 and 17 to 19 have no entry, so do
    // not index labels by code position or assume a code range.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(1, "light aircraft ? 7000 kg"), new TLcdASTERIXMappedInteger(3, "7000 kg < medium aircraft < 136000 kg"), new TLcdASTERIXMappedInteger(5, "136000 kg ? heavy aircraft"), new TLcdASTERIXMappedInteger(6, "highly manoeuvrable (5g acceleration capability) and high speed (>400 knots cruise)"), new TLcdASTERIXMappedInteger(10, "rotocraft"), new TLcdASTERIXMappedInteger(11, "glider / sailplane"), new TLcdASTERIXMappedInteger(12, "lighter-than-air"), new TLcdASTERIXMappedInteger(13, "unmanned aerial vehicle"), new TLcdASTERIXMappedInteger(14, "space / transatmospheric vehicle"), new TLcdASTERIXMappedInteger(15, "ultralight / handglider / paraglider"), new TLcdASTERIXMappedInteger(16, "parachutist / skydiver"), new TLcdASTERIXMappedInteger(20, "surface emergency vehicle"), new TLcdASTERIXMappedInteger(21, "surface service vehicle"), new TLcdASTERIXMappedInteger(22, "fixed ground or tethered obstruction")});
    displayNameProvider.setDisplayName(typeBuilder, "EmitterCategoryType");

    // Used by StandStatusType's EmptyVsOccupied property. Codes 2 and 3 mean unknown and invalid,
    // so a test for an occupied stand must compare with code 1 rather than check for a non-zero
    // code.
    typeBuilder = builder.typeBuilder("EmptyVsOccupiedType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Empty"), new TLcdASTERIXMappedInteger(1, "Occupied"), new TLcdASTERIXMappedInteger(2, "Unknown"), new TLcdASTERIXMappedInteger(3, "Invalid")});
    displayNameProvider.setDisplayName(typeBuilder, "EmptyVsOccupiedType");

    // Every accuracy in this group is nullable. Barometric altitude accuracy is in flight levels
    // and geometric altitude accuracy in feet, matching the values they describe.
    typeBuilder = builder.typeBuilder("EstimatedAccuraciesType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuraciesType");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfTrackPositionCartesian", "EstimatedAccuracyOfTrackPositionCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Position (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("XYCovarianceComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "XY covariance component");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfTrackPositionWGS84", "EstimatedAccuracyOfTrackPositionWGS84Type");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Position (WGS-84)");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfCalculatedTrackGeometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Calculated Track Geometric Altitude");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfCalculatedTrackBarometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Calculated Track Barometric Altitude");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfTrackVelocityCartesian", "EstimatedAccuracyOfTrackVelocityCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Velocity (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfAccelerationCartesian", "EstimatedAccuracyOfAccelerationCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Acceleration (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Rate Of Climb/Descent)");

    typeBuilder = builder.typeBuilder("EstimatedAccuracyOfAccelerationCartesianType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfAccelerationCartesianType");
    // The same component names as the position and velocity accuracy types, but in acceleration
    // units.
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForXcomp", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for X-comp");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForYcomp", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for Y-comp");

    typeBuilder = builder.typeBuilder("EstimatedAccuracyOfTrackPositionCartesianType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackPositionCartesianType");
    // EstimatedAccuracyForXcomp and EstimatedAccuracyForYcomp appear in three types with three
    // units. Here they are in metres, in the velocity type in metres per second, and in the
    // acceleration type in metres per second squared. The property name alone does not give the
    // unit.
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForXcomp", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for X-comp");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForYcomp", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for Y-comp");

    // Accuracies in degrees. Since one degree of latitude spans about 111 km, an accuracy of
    // 0.0001 degree of latitude is about 11 m.
    typeBuilder = builder.typeBuilder("EstimatedAccuracyOfTrackPositionWGS84Type").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackPositionWGS84Type");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForLatitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for Latitude");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForLongitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for Longitude");

    typeBuilder = builder.typeBuilder("EstimatedAccuracyOfTrackVelocityCartesianType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackVelocityCartesianType");
    // The same component names as the position accuracy type, but in metres per second.
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForXcomp", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for X-comp");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyForYcomp", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy for Y-comp");

    typeBuilder = builder.typeBuilder("FPPSIdentificationTagType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FPPSIdentificationTagType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    // All four fields are always set; the altitude is in feet.
    typeBuilder = builder.typeBuilder("FinalStateSelectedAltitudeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FinalStateSelectedAltitudeType");
    // The three mode flags come before the altitude. The altitude is in feet, non-nullable, and
    // gets no display name.
    propertyBuilder = typeBuilder.addProperty("ManageVerticalMode", "ManageVerticalModeType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Manage Vertical Mode");
    propertyBuilder = typeBuilder.addProperty("AltitudeHold", "AltitudeHoldType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Altitude Hold");
    propertyBuilder = typeBuilder.addProperty("ApproachMode", "ApproachModeType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Approach Mode");
    propertyBuilder = typeBuilder.addProperty("Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));

    // All four category fields are always set.
    typeBuilder = builder.typeBuilder("FlightCategoryType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightCategoryType");
    // The four fields use four separate code tables: kind of air traffic, flight rules, RVSM
    // approval and priority. RVSM and Priority get no display name, while the first two do.
    propertyBuilder = typeBuilder.addProperty("GeneralVsOperationalAirTraffic", "GeneralVsOperationalAirTrafficType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "General vs. Operational Air Traffic");
    propertyBuilder = typeBuilder.addProperty("FlightRules", "FlightRulesType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Rules");
    propertyBuilder = typeBuilder.addProperty("RVSM", "RVSMType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("Priority", "PriorityType").nullable(false);

    // Every item of this group is nullable except the TimeOfDepartureArrival list.
    typeBuilder = builder.typeBuilder("FlightPlanRelatedDataType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightPlanRelatedDataType");
    propertyBuilder = typeBuilder.addProperty("FPPSIdentificationTag", "FPPSIdentificationTagType");
    displayNameProvider.setDisplayName(propertyBuilder, "FPPS Identification Tag");
    // Callsign is a plain nullable string without a display name. PreEmergencyCallsign further
    // down is a second string of the same kind.
    propertyBuilder = typeBuilder.addProperty("Callsign", TLcdCoreDataTypes.STRING_TYPE);
    propertyBuilder = typeBuilder.addProperty("IFPSFlightId", "IFPSFlightIdType");
    displayNameProvider.setDisplayName(propertyBuilder, "IFPS Flight Id");
    propertyBuilder = typeBuilder.addProperty("FlightCategory", "FlightCategoryType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Category");
    // Aircraft type, wake turbulence category and both airports are plain strings; the model
    // attaches no code table or format to them.
    propertyBuilder = typeBuilder.addProperty("TypeOfAircraft", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Type of Aircraft");
    propertyBuilder = typeBuilder.addProperty("WakeTurbulenceCategory", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Wake Turbulence Category");
    propertyBuilder = typeBuilder.addProperty("DepartureAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Departure Airport");
    propertyBuilder = typeBuilder.addProperty("DestinationAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Destination Airport");
    // Refers to the runway designation group of three non-nullable strings, two numbers and a
    // letter.
    propertyBuilder = typeBuilder.addProperty("RunwayDesignation", "RunwayDesignationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Runway Designation");
    // Cleared flight level in flight levels. For example, 240 corresponds to 24,000 ft at standard
    // pressure.
    propertyBuilder = typeBuilder.addProperty("CurrentClearedFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Current Cleared Flight Level");
    // Refers to the group of two non-nullable integers, Centre and Position.
    propertyBuilder = typeBuilder.addProperty("CurrentControlPosition", "CurrentControlPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Current Control Position");
    // A list of time entries; the property holds a list, possibly empty, rather than null.
    propertyBuilder = typeBuilder.addProperty("TimeOfDepartureArrival", "TimeOfDepartureArrivalContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Time of Departure / Arrival");
    // The stand identifier is a string. Its occupancy and availability are in the StandStatus
    // group on the next property.
    propertyBuilder = typeBuilder.addProperty("AircraftStand", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Stand");
    propertyBuilder = typeBuilder.addProperty("StandStatus", "StandStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Stand Status");
    propertyBuilder = typeBuilder.addProperty("StandardInstrumentDeparture", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Standard Instrument Departure");
    propertyBuilder = typeBuilder.addProperty("StandardInstrumentArrival", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Standard Instrument Arrival");
    // Refers to a group of a non-nullable availability flag and an octal reply string that may be
    // null.
    propertyBuilder = typeBuilder.addProperty("PreEmergencyMode3A", "PreEmergencyMode3AType");
    displayNameProvider.setDisplayName(propertyBuilder, "Pre-Emergency Mode 3/A");
    propertyBuilder = typeBuilder.addProperty("PreEmergencyCallsign", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Pre-Emergency Callsign");

    typeBuilder = builder.typeBuilder("FlightPlanRelatedDataTypeType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Code table for the Type field of IFPSFlightIdType.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Plan Number"), new TLcdASTERIXMappedInteger(1, "Unit 1 internal flight number"), new TLcdASTERIXMappedInteger(2, "Unit 2 internal flight number"), new TLcdASTERIXMappedInteger(3, "Unit 3 internal flight number")});
    displayNameProvider.setDisplayName(typeBuilder, "FlightPlanRelatedDataTypeType");

    typeBuilder = builder.typeBuilder("FlightRulesType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // The codes do not follow rule kinds in order: 2 is not applicable and 3 is controlled visual
    // flight rules.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Instrument Flight Rules"), new TLcdASTERIXMappedInteger(1, "Visual Flight rules"), new TLcdASTERIXMappedInteger(2, "Not applicable"), new TLcdASTERIXMappedInteger(3, "Controlled Visual Flight Rules")});
    displayNameProvider.setDisplayName(typeBuilder, "FlightRulesType");

    // Eight ADS-B flight status codes, 0 to 7. Code 0 is no emergency, codes 1 to 6 each name an
    // emergency or special condition, and 7 is unknown.
    typeBuilder = builder.typeBuilder("FlightStatusReportedByADSBType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No emergency"), new TLcdASTERIXMappedInteger(1, "General emergency"), new TLcdASTERIXMappedInteger(2, "Lifeguard / medical"), new TLcdASTERIXMappedInteger(3, "Minimum fuel"), new TLcdASTERIXMappedInteger(4, "No communications"), new TLcdASTERIXMappedInteger(5, "Unlawful interference"), new TLcdASTERIXMappedInteger(6, "\"Downed\" Aircraft"), new TLcdASTERIXMappedInteger(7, "Unknown")});
    displayNameProvider.setDisplayName(typeBuilder, "FlightStatusReportedByADSBType");

    // Four-code table where 1 is general and 2 operational air traffic, with 0 unknown and 3 not
    // applicable. FlightCategoryType holds it as a non-nullable field.
    typeBuilder = builder.typeBuilder("GeneralVsOperationalAirTrafficType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "General Air Traffic"), new TLcdASTERIXMappedInteger(2, "Operational Air Traffic"), new TLcdASTERIXMappedInteger(3, "Not applicable")});
    displayNameProvider.setDisplayName(typeBuilder, "GeneralVsOperationalAirTrafficType");

    typeBuilder = builder.typeBuilder("IFPSFlightIdType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "IFPSFlightIdType");
    // Type selects what Number identifies, using FlightPlanRelatedDataTypeType. Both fields are
    // always set.
    propertyBuilder = typeBuilder.addProperty("Type", "FlightPlanRelatedDataTypeType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("Number", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);

    // Both fields are always set.
    typeBuilder = builder.typeBuilder("IndicatedAirspeedMachNumberType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "IndicatedAirspeedMachNumberType");
    // Code 0 marks AirSpeed as an indicated airspeed and code 1 marks it as a Mach number.
    // Interpret AirSpeed only after checking this field.
    propertyBuilder = typeBuilder.addProperty("IndicatedAirspeedOrMach", "IndicatedAirspeedOrMachType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicated Airspeed or Mach");
    // This is the only measure here with no unit annotation, because the switch beside it allows
    // either an indicated airspeed or a Mach number. Read the unit from the value and its kind
    // from IndicatedAirspeedOrMach. A fixed unit here would mislabel one of the two cases.
    propertyBuilder = typeBuilder.addProperty("AirSpeed", "AirSpeedSwitchType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Air Speed");

    typeBuilder = builder.typeBuilder("IndicatedAirspeedOrMachType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Air Speed = Indicated Air Speed"), new TLcdASTERIXMappedInteger(1, "Air Speed = Mach")});
    displayNameProvider.setDisplayName(typeBuilder, "IndicatedAirspeedOrMachType");

    typeBuilder = builder.typeBuilder("LType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Code as derived from the reply of the transponder"), new TLcdASTERIXMappedInteger(1, "Smoothed code as provided by a sensor local tracker")});
    displayNameProvider.setDisplayName(typeBuilder, "LType");

    // Validated, Garbled, L and the code are all always set; L uses LType.
    typeBuilder = builder.typeBuilder("LastMeasuredMode3ACodeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "LastMeasuredMode3ACodeType");
    // Validated and Garbled are non-nullable booleans with no display name. The same two flags
    // appear again in LastMeasuredModeCCodeType.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("L", "LType").nullable(false);
    // The Mode 3/A code is a non-nullable string, so a present group always carries a code,
    // whatever the Validated and Garbled flags above say about it.
    propertyBuilder = typeBuilder.addProperty("LastMeasuredMode3ACode", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measured Mode 3/A Code");

    // Validated, Garbled and the code are all always set.
    typeBuilder = builder.typeBuilder("LastMeasuredModeCCodeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "LastMeasuredModeCCodeType");
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    // The Mode-C code is kept as a flight-level measure, while the Mode 3/A code in
    // LastMeasuredMode3ACodeType is kept as a string.
    propertyBuilder = typeBuilder.addProperty("LastMeasuredModeCCode", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measured Mode-C Code");

    // Held by ModeOfMovementType. Code 3 means undetermined, so only codes 1 and 2 report a change
    // of ground speed.
    typeBuilder = builder.typeBuilder("LongitudinalAccelerationType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Constant groundspeed"), new TLcdASTERIXMappedInteger(1, "Increasing groundspeed"), new TLcdASTERIXMappedInteger(2, "Decreasing groundspeed"), new TLcdASTERIXMappedInteger(3, "Undetermined")});
    displayNameProvider.setDisplayName(typeBuilder, "LongitudinalAccelerationType");

    typeBuilder = builder.typeBuilder("ManageVerticalModeType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Not active"), new TLcdASTERIXMappedInteger(1, "Active")});
    displayNameProvider.setDisplayName(typeBuilder, "ManageVerticalModeType");

    // Codes 0 to 7 list detection kinds. Codes 4 to 7 involve Mode S, and codes 1, 3, 6 and 7
    // include a PSR detection.
    typeBuilder = builder.typeBuilder("MeasuredInfoReportTypeTypeType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No detection"), new TLcdASTERIXMappedInteger(1, "Single PSR detection"), new TLcdASTERIXMappedInteger(2, "Single SSR detection"), new TLcdASTERIXMappedInteger(3, "SSR + PSR detection"), new TLcdASTERIXMappedInteger(4, "Single ModeS All-Call"), new TLcdASTERIXMappedInteger(5, "Single ModeS Roll-Call"), new TLcdASTERIXMappedInteger(6, "ModeS All-Call + PSR"), new TLcdASTERIXMappedInteger(7, "ModeS Roll-Call + PSR")});
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredInfoReportTypeTypeType");

    // Every item of this group is nullable.
    typeBuilder = builder.typeBuilder("MeasuredInformationType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredInformationType");
    // Each item of this group is optional on its own, so a report can carry, for example, a
    // measured position without a 3-D height.
    propertyBuilder = typeBuilder.addProperty("SensorIdentification", "SensorIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Sensor Identification");
    propertyBuilder = typeBuilder.addProperty("MeasuredPosition", "MeasuredPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Position");
    // The 3-D height is in feet, the same unit as the calculated geometric altitude on the record.
    propertyBuilder = typeBuilder.addProperty("Measured3DHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Measured 3-D Height");
    propertyBuilder = typeBuilder.addProperty("LastMeasuredModeCCode", "LastMeasuredModeCCodeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measured Mode-C Code");
    propertyBuilder = typeBuilder.addProperty("LastMeasuredMode3ACode", "LastMeasuredMode3ACodeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measured Mode 3/A Code");
    propertyBuilder = typeBuilder.addProperty("ReportType", "ReportTypeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Report Type");

    // Both polar components are always set.
    typeBuilder = builder.typeBuilder("MeasuredPositionType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredPositionType");
    // A polar position: Rho is in nautical miles and Theta in degrees.
    propertyBuilder = typeBuilder.addProperty("Rho", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    // Rho is in nautical miles: 10 NM is 18,520 m, since one nautical mile is 1852 m. Theta on the
    // next property is the matching angle in degrees.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    propertyBuilder = typeBuilder.addProperty("Theta", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    typeBuilder = builder.typeBuilder("MeteoDataType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeteoDataType");
    // All four validity flags and all four values are non-nullable, so each value is present even
    // when its flag is false. Check the matching flag before trusting WindSpeed, WindDirection,
    // Temperature or Turbulence.
    propertyBuilder = typeBuilder.addProperty("WindSpeedValid", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Wind Speed Valid");
    propertyBuilder = typeBuilder.addProperty("WindDirectionValid", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Wind Direction Valid");
    propertyBuilder = typeBuilder.addProperty("TemperatureValid", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Temperature Valid");
    propertyBuilder = typeBuilder.addProperty("TurbulenceValid", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Turbulence Valid");
    // Wind speed uses knots like the aircraft speeds, and the wind direction on the next property
    // uses degrees.
    propertyBuilder = typeBuilder.addProperty("WindSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Wind Speed");
    propertyBuilder = typeBuilder.addProperty("WindDirection", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Wind Direction");
    propertyBuilder = typeBuilder.addProperty("Temperature", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    // Temperature is in degrees Celsius. Turbulence below is a plain integer with no unit.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinTemperatureUnit.C));
    // Turbulence is a non-nullable integer with no unit and no display name.
    propertyBuilder = typeBuilder.addProperty("Turbulence", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);

    // The military emergency and military identification tables both use code 0 as the default.
    // Code 1 says the item was present in the last report from a sensor able to decode it.
    typeBuilder = builder.typeBuilder("MilitaryEmergencyType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Military Emergency present in the last report received from a sensor capable  of decoding this data")});
    displayNameProvider.setDisplayName(typeBuilder, "MilitaryEmergencyType");

    typeBuilder = builder.typeBuilder("MilitaryIdentificationType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Military Identification present in the last report received from a sensor capable  of decoding this data")});
    displayNameProvider.setDisplayName(typeBuilder, "MilitaryIdentificationType");

    // Code 0 covers both an absent Mode 1 code and one not taken from a Mode 5 reply, so code 0
    // alone does not show that the code is missing. The Mode 2, Mode 3 and Mode C tables that
    // follow use the same split.
    typeBuilder = builder.typeBuilder("Mode1CodeIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Mode 1 code not present or not from Mode 5 reply"), new TLcdASTERIXMappedInteger(1, "Mode 1 code from Mode 5 reply")});
    displayNameProvider.setDisplayName(typeBuilder, "Mode1CodeIndicatorType");

    typeBuilder = builder.typeBuilder("Mode2CodeIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Mode 2 code not present or not from Mode 5 reply"), new TLcdASTERIXMappedInteger(1, "Mode 2 code from Mode 5 reply")});
    displayNameProvider.setDisplayName(typeBuilder, "Mode2CodeIndicatorType");

    typeBuilder = builder.typeBuilder("Mode3CodeIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Mode 3 code not present or not from Mode 5 reply"), new TLcdASTERIXMappedInteger(1, "Mode 3 code from Mode 5 reply")});
    displayNameProvider.setDisplayName(typeBuilder, "Mode3CodeIndicatorType");

    // Mode5InterrogationType further down uses the same four codes and the same labels apart from
    // the mode number, but it is a separate type.
    typeBuilder = builder.typeBuilder("Mode4InterrogationType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No Mode 4 interrogation"), new TLcdASTERIXMappedInteger(1, "Friendly target"), new TLcdASTERIXMappedInteger(2, "Unknown target"), new TLcdASTERIXMappedInteger(3, "No reply")});
    displayNameProvider.setDisplayName(typeBuilder, "Mode4InterrogationType");

    // Every item of this group is nullable.
    typeBuilder = builder.typeBuilder("Mode5DataReportsExtendedMode1CodeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5DataReportsExtendedMode1CodeType");
    propertyBuilder = typeBuilder.addProperty("Mode5Summary", "Mode5SummaryType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Summary");
    propertyBuilder = typeBuilder.addProperty("Mode5PINNationalOriginMissionCode", "Mode5PINNationalOriginMissionCodeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 PIN /National Origin/ Mission Code");
    propertyBuilder = typeBuilder.addProperty("Mode5ReportedPosition", "Mode5ReportedPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Reported Position");
    propertyBuilder = typeBuilder.addProperty("Mode5GNSSderivedAltitude", "Mode5GNSSderivedAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 GNSS-derived Altitude");
    // The extended Mode 1 code is kept as an octal string. Its numeric value comes from parsing
    // with radix 8, so "0017" is 1 × 8 + 7 = 15.
    propertyBuilder = typeBuilder.addProperty("ExtendedMode1CodeInOctalRepresentation", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Extended Mode 1 Code in Octal Representation");
    // A single time offset in seconds that applies to both the Mode 5 reported position and the
    // GNSS-derived altitude.
    propertyBuilder = typeBuilder.addProperty("TimeOffsetForMode5ReportedPositionAndGNSSderivedAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time Offset for Mode-5 Reported Position and GNSS-derived Altitude");
    propertyBuilder = typeBuilder.addProperty("XPulsePresence", "XPulsePresenceType");
    displayNameProvider.setDisplayName(propertyBuilder, "X Pulse Presence");

    // Both the resolution and the altitude are always set.
    typeBuilder = builder.typeBuilder("Mode5GNSSderivedAltitudeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5GNSSderivedAltitudeType");
    // Code 0 means the altitude below is reported in 100 ft steps and code 1 means 25 ft steps.
    // The altitude itself is always in feet.
    propertyBuilder = typeBuilder.addProperty("ResolutionWithWhichTheGNSSderivedAltitudeGAIsReported", "ResolutionWithWhichTheGNSSderivedAltitudeGAIsReportedType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Resolution with which the GNSS-derived Altitude (GA) is reported.");
    // The altitude is in feet, as a height above the WGS-84 ellipsoid per its display name. The
    // resolution code above gives its step, so with code 1 a value such as 1025 can occur, while
    // with code 0 values move in 100 ft steps.
    propertyBuilder = typeBuilder.addProperty("GNSSderivedAltitudeOfTargetExpressedAsHeightAboveWGS84Ellipsoid", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "GNSS-derived Altitude of target, expressed as height above WGS 84 ellipsoid.");

    typeBuilder = builder.typeBuilder("Mode5InterrogationType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No Mode 5 interrogation"), new TLcdASTERIXMappedInteger(1, "Friendly target"), new TLcdASTERIXMappedInteger(2, "Unknown target"), new TLcdASTERIXMappedInteger(3, "No reply")});
    displayNameProvider.setDisplayName(typeBuilder, "Mode5InterrogationType");

    // All three codes are plain integers and always set.
    typeBuilder = builder.typeBuilder("Mode5PINNationalOriginMissionCodeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5PINNationalOriginMissionCodeType");
    // PIN, national origin and mission code are plain integers with no code table.
    propertyBuilder = typeBuilder.addProperty("PINCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "PIN Code");
    propertyBuilder = typeBuilder.addProperty("NationalOrigin", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "National Origin");
    propertyBuilder = typeBuilder.addProperty("MissionCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mission Code");

    // Latitude and longitude are in degrees and always set.
    typeBuilder = builder.typeBuilder("Mode5ReportedPositionType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5ReportedPositionType");
    // Same latitude and longitude layout as PositionType and CalculatedTrackPositionWGS84Type,
    // declared again as its own type.
    propertyBuilder = typeBuilder.addProperty("Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    propertyBuilder = typeBuilder.addProperty("Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // Every field of the summary is non-nullable. The first three are booleans and the rest are
    // mapped codes.
    typeBuilder = builder.typeBuilder("Mode5SummaryType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5SummaryType");
    // Mode5Interrogation here is a boolean. TrackStatusType's Mode5Interrogation is the four-code
    // Mode5InterrogationType, so the same property name holds different kinds of value.
    propertyBuilder = typeBuilder.addProperty("Mode5Interrogation", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 interrogation");
    // The two authentication results are booleans, like the Mode5Interrogation flag above.
    propertyBuilder = typeBuilder.addProperty("AuthenticatedMode5IDReply", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Authenticated Mode 5 ID reply");
    propertyBuilder = typeBuilder.addProperty("AuthenticatedMode5DataReplyOrReport", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Authenticated Mode 5 Data Reply or Report");
    // Each indicator below uses its own two-code table, where code 1 means the value came from a
    // Mode 5 reply.
    propertyBuilder = typeBuilder.addProperty("Mode1CodeIndicator", "Mode1CodeIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 1 code indicator");
    propertyBuilder = typeBuilder.addProperty("Mode2CodeIndicator", "Mode2CodeIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 2 code indicator");
    propertyBuilder = typeBuilder.addProperty("Mode3CodeIndicator", "Mode3CodeIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3 code indicator");
    propertyBuilder = typeBuilder.addProperty("ModeCAltitudeIndicator", "ModeCAltitudeIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode C altitude indicator");
    // Mode5SummaryType and XPulsePresenceType each have an X-pulse property of the same name but
    // separate types. The two code tables differ only in the label of code 1, so changing one does
    // not change the other.
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode5DataReplyOrReport", "Mode5SummaryXpulseFromMode5DataReplyOrReportType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 5 Data reply or Report");

    // Code 0 covers both an X-pulse of zero and the absence of an authenticated Mode 5 data reply
    // or report, so it does not tell those two cases apart.
    typeBuilder = builder.typeBuilder("Mode5SummaryXpulseFromMode5DataReplyOrReportType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no authenticated Data reply or Report received"), new TLcdASTERIXMappedInteger(1, "X-pulse set to one")});
    displayNameProvider.setDisplayName(typeBuilder, "Mode5SummaryXpulseFromMode5DataReplyOrReportType");

    typeBuilder = builder.typeBuilder("ModeCAltitudeIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Mode C altitude not present or not from Mode 5 reply"), new TLcdASTERIXMappedInteger(1, "Mode C altitude from Mode 5 reply")});
    displayNameProvider.setDisplayName(typeBuilder, "ModeCAltitudeIndicatorType");

    // All four movement fields are always set when the group is present.
    typeBuilder = builder.typeBuilder("ModeOfMovementType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeOfMovementType");
    propertyBuilder = typeBuilder.addProperty("TransversalAcceleration", "TransversalAccelerationType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Transversal Acceleration");
    propertyBuilder = typeBuilder.addProperty("LongitudinalAcceleration", "LongitudinalAccelerationType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Longitudinal Acceleration");
    propertyBuilder = typeBuilder.addProperty("VerticalRate", "VerticalRateType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Vertical Rate");
    // A boolean flag, non-nullable inside the group like the three code fields above it.
    propertyBuilder = typeBuilder.addProperty("AltitudeDiscrepancyFlag", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Altitude Discrepancy Flag");

    typeBuilder = builder.typeBuilder("ModeSFlightStatusType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Codes 6 and 7 both carry the label "Unknown". Match on the code.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No alert, no SPI, aircraft airborne"), new TLcdASTERIXMappedInteger(1, "No alert, no SPI, aircraft on ground"), new TLcdASTERIXMappedInteger(2, "Alert, no SPI, aircraft airborne"), new TLcdASTERIXMappedInteger(3, "Alert, no SPI, aircraft on ground"), new TLcdASTERIXMappedInteger(4, "Alert, SPI, aircraft airborne or on ground"), new TLcdASTERIXMappedInteger(5, "No alert, SPI, aircraft airborne or on ground"), new TLcdASTERIXMappedInteger(6, "Unknown"), new TLcdASTERIXMappedInteger(7, "Unknown")});
    displayNameProvider.setDisplayName(typeBuilder, "ModeSFlightStatusType");

    // One element of the ModeSMBData list. The message is a string and both buffer store addresses
    // are integers, all always set.
    typeBuilder = builder.typeBuilder("ModeSMBDataContentType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeSMBDataContentType");
    // The Mode-S MB message is kept as a string, and the two buffer store addresses as integers.
    propertyBuilder = typeBuilder.addProperty("ModeSBMessageData", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-S B Message Data");
    propertyBuilder = typeBuilder.addProperty("CommBDataBufferStore1Address", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Comm B data Buffer Store 1 Address");
    propertyBuilder = typeBuilder.addProperty("CommBDataBufferStore2Address", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Comm B data Buffer Store 2 Address");

    // Code 0 is barometric and 1 geometric; it tells which of the record's two altitude kinds is
    // marked as most reliable.
    typeBuilder = builder.typeBuilder("MostReliableHeightType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Barometric altitude"), new TLcdASTERIXMappedInteger(1, "Geometric altitude")});
    displayNameProvider.setDisplayName(typeBuilder, "MostReliableHeightType");

    // Four-code table held by StatusReportedByADSBType, with 0 for unknown and 3 for invalid.
    typeBuilder = builder.typeBuilder("MultipleNavigationalAidsOperatingIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "Multiple navigational aids not operating"), new TLcdASTERIXMappedInteger(2, "Multiple navigational aids operating"), new TLcdASTERIXMappedInteger(3, "Invalid")});
    displayNameProvider.setDisplayName(typeBuilder, "MultipleNavigationalAidsOperatingIndicatorType");

    typeBuilder = builder.typeBuilder("MultisensorVsMonosensorTrackType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // 0 is a multisensor track and 1 a monosensor track.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Multisensor track"), new TLcdASTERIXMappedInteger(1, "Monosensor track")});
    displayNameProvider.setDisplayName(typeBuilder, "MultisensorVsMonosensorTrackType");

    typeBuilder = builder.typeBuilder("PointTypeType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Codes 1 to 6 carry LT labels and codes 7 to 11 carry VT labels; 0 is unknown.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "Fly by waypoint (LT)"), new TLcdASTERIXMappedInteger(2, "Fly over waypoint (LT)"), new TLcdASTERIXMappedInteger(3, "Hold pattern (LT)"), new TLcdASTERIXMappedInteger(4, "Procedure hold (LT)"), new TLcdASTERIXMappedInteger(5, "Procedure turn (LT)"), new TLcdASTERIXMappedInteger(6, "RF leg (LT)"), new TLcdASTERIXMappedInteger(7, "Top of climb (VT)"), new TLcdASTERIXMappedInteger(8, "Top of descent (VT)"), new TLcdASTERIXMappedInteger(9, "Start of level (VT)"), new TLcdASTERIXMappedInteger(10, "Cross-over altitude (VT)"), new TLcdASTERIXMappedInteger(11, "Transition altitude (VT)")});
    displayNameProvider.setDisplayName(typeBuilder, "PointTypeType");

    // Latitude and longitude are in degrees and always set.
    typeBuilder = builder.typeBuilder("PositionType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "PositionType");
    propertyBuilder = typeBuilder.addProperty("Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    propertyBuilder = typeBuilder.addProperty("Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // A group with a non-nullable availability flag and a nullable octal reply string.
    typeBuilder = builder.typeBuilder("PreEmergencyMode3AType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "PreEmergencyMode3AType");
    // The flag is always set; the reply below may be null.
    propertyBuilder = typeBuilder.addProperty("Mode3AOctalAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3/A (Octal) Available");
    propertyBuilder = typeBuilder.addProperty("Mode3AReplyOctal", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3/A Reply (Octal)");

    // Two-code priority table held by the Priority property of FlightCategoryType.
    typeBuilder = builder.typeBuilder("PriorityType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Normal Priority Flight"), new TLcdASTERIXMappedInteger(1, "High Priority Flight")});
    displayNameProvider.setDisplayName(typeBuilder, "PriorityType");

    typeBuilder = builder.typeBuilder("PulsePresenceXpulseFromMode5DataReplyOrReportType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no authenticated Data reply or Report received"), new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)")});
    displayNameProvider.setDisplayName(typeBuilder, "PulsePresenceXpulseFromMode5DataReplyOrReportType");

    typeBuilder = builder.typeBuilder("QNHCorrectionType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // 0 means no QNH correction was applied.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No QNH correction applied"), new TLcdASTERIXMappedInteger(1, "QNH correction applied")});
    displayNameProvider.setDisplayName(typeBuilder, "QNHCorrectionType");

    // Held by the RAB property of ReportTypeType, which gets no display name.
    typeBuilder = builder.typeBuilder("RABType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Report from target transponder"), new TLcdASTERIXMappedInteger(1, "Report from field monitor")});
    displayNameProvider.setDisplayName(typeBuilder, "RABType");

    typeBuilder = builder.typeBuilder("RVSMType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // 0 is unknown and 3 is not approved.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "Approved"), new TLcdASTERIXMappedInteger(2, "Exempt"), new TLcdASTERIXMappedInteger(3, "Not Approved")});
    displayNameProvider.setDisplayName(typeBuilder, "RVSMType");

    // The real-versus-test table here and the actual-versus-simulated table below are both
    // non-nullable fields of ReportTypeType.
    typeBuilder = builder.typeBuilder("RealVsTestTargetReportType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Real target report"), new TLcdASTERIXMappedInteger(1, "Test target report")});
    displayNameProvider.setDisplayName(typeBuilder, "RealVsTestTargetReportType");

    typeBuilder = builder.typeBuilder("ReportTypeActualVsSimulatedType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Actual target report"), new TLcdASTERIXMappedInteger(1, "Simulated target report")});
    displayNameProvider.setDisplayName(typeBuilder, "ReportTypeActualVsSimulatedType");

    // All four report type fields are always set.
    typeBuilder = builder.typeBuilder("ReportTypeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ReportTypeType");
    // Type uses the eight-code detection table and gets no display name.
    propertyBuilder = typeBuilder.addProperty("Type", "MeasuredInfoReportTypeTypeType").nullable(false);
    // This ActualVsSimulated uses ReportTypeActualVsSimulatedType and is non-nullable.
    // TrackStatusType's ActualVsSimulated uses a separate track-labelled type and is nullable.
    propertyBuilder = typeBuilder.addProperty("ActualVsSimulated", "ReportTypeActualVsSimulatedType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Actual vs. Simulated");
    propertyBuilder = typeBuilder.addProperty("RAB", "RABType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("RealVsTestTargetReport", "RealVsTestTargetReportType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Real vs.Test Target Report");

    typeBuilder = builder.typeBuilder("ResolutionWithWhichTheGNSSderivedAltitudeGAIsReportedType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "GNSS Altitude reported in 100 ft increments"), new TLcdASTERIXMappedInteger(1, "GNSS Altitude reported in 25 ft increments")});
    displayNameProvider.setDisplayName(typeBuilder, "ResolutionWithWhichTheGNSSderivedAltitudeGAIsReportedType");

    // The runway numbers and letter are strings and are always set.
    typeBuilder = builder.typeBuilder("RunwayDesignationType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RunwayDesignationType");
    propertyBuilder = typeBuilder.addProperty("FirstNumber", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "First Number");
    propertyBuilder = typeBuilder.addProperty("SecondNumber", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Second Number");
    // Letter is non-nullable like the two number fields but gets no display name.
    propertyBuilder = typeBuilder.addProperty("Letter", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("STIType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Used by TargetIdentificationType.STI; 3 marks an invalid value.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Callsign or registration downloaded from target"), new TLcdASTERIXMappedInteger(1, "Callsign not downloaded from target"), new TLcdASTERIXMappedInteger(2, "Registration not downloaded from target"), new TLcdASTERIXMappedInteger(3, "Invalid")});
    displayNameProvider.setDisplayName(typeBuilder, "STIType");

    typeBuilder = builder.typeBuilder("SelectedAltitudeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SelectedAltitudeType");
    // SourceInformationAvailable is always set, while Source below is nullable.
    propertyBuilder = typeBuilder.addProperty("SourceInformationAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Source Information Available");
    // Source is the only nullable field of this group, and it gets no display name. The Altitude
    // below is in feet.
    propertyBuilder = typeBuilder.addProperty("Source", "SourceType");
    propertyBuilder = typeBuilder.addProperty("Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));

    typeBuilder = builder.typeBuilder("SensorIdentificationType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SensorIdentificationType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder.typeBuilder("SourceOfCalculatedTrackAltitudeType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Codes run from 0 to 7 without gaps.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "No source"), new TLcdASTERIXMappedInteger(1, "GNSS"), new TLcdASTERIXMappedInteger(2, "3D radar"), new TLcdASTERIXMappedInteger(3, "Triangulation"), new TLcdASTERIXMappedInteger(4, "Height from coverage"), new TLcdASTERIXMappedInteger(5, "Speed look-up table"), new TLcdASTERIXMappedInteger(6, "Default height"), new TLcdASTERIXMappedInteger(7, "Multilateration")});
    displayNameProvider.setDisplayName(typeBuilder, "SourceOfCalculatedTrackAltitudeType");

    typeBuilder = builder.typeBuilder("SourceType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "Aircraft Altitude"), new TLcdASTERIXMappedInteger(2, "FCU/MCP Selected Altitude"), new TLcdASTERIXMappedInteger(3, "FMS Selected Altitude")});
    displayNameProvider.setDisplayName(typeBuilder, "SourceType");

    // Code 0 is the default and 1 reports a special position identification in the last report
    // from a sensor able to decode it. TrackStatusType holds it as a non-nullable field.
    typeBuilder = builder.typeBuilder("SpecialPositionIdentificationType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "SPI present in the last report received from a sensor capable  of decoding this data")});
    displayNameProvider.setDisplayName(typeBuilder, "SpecialPositionIdentificationType");

    // Two-code table for the nullable SpecialUsedCodeIndicator property of TrackStatusType.
    typeBuilder = builder.typeBuilder("SpecialUsedCodeIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Default value"), new TLcdASTERIXMappedInteger(1, "Special Used Code")});
    displayNameProvider.setDisplayName(typeBuilder, "SpecialUsedCodeIndicatorType");

    // Both stand fields are always set.
    typeBuilder = builder.typeBuilder("StandStatusType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "StandStatusType");
    propertyBuilder = typeBuilder.addProperty("EmptyVsOccupied", "EmptyVsOccupiedType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Empty vs. Occupied");
    // Availability is non-nullable and gets no display name.
    propertyBuilder = typeBuilder.addProperty("Availability", "AvailabilityType").nullable(false);

    // All five indicators are always set when the group is present.
    typeBuilder = builder.typeBuilder("StatusReportedByADSBType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "StatusReportedByADSBType");
    // The three indicator types in this group do not share a polarity. For ACAS, 1 is not
    // operational and 2 is operational. For navigational aids, 1 is not operating and 2 is
    // operating. For differential correction, 1 is correction and 2 is no correction. Each uses 0
    // for unknown and 3 for invalid.
    propertyBuilder = typeBuilder.addProperty("ACASOperationalIndicator", "ACASOperationalIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "ACAS Operational Indicator");
    propertyBuilder = typeBuilder.addProperty("MultipleNavigationalAidsOperatingIndicator", "MultipleNavigationalAidsOperatingIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Multiple Navigational Aids Operating Indicator");
    propertyBuilder = typeBuilder.addProperty("DifferentialCorrectionIndicator", "DifferentialCorrectionIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Differential Correction Indicator");
    propertyBuilder = typeBuilder.addProperty("TransponderGroundBitSetIndicator", "TransponderGroundBitSetIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Transponder Ground Bit Set Indicator");
    // This FlightStatus uses FlightStatusReportedByADSBType, not the ModeSFlightStatusType that
    // the Mode-S FlightStatus uses. The same code means different things in each.
    propertyBuilder = typeBuilder.addProperty("FlightStatus", "FlightStatusReportedByADSBType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Status");

    typeBuilder = builder.typeBuilder("SystemTrackUpdateAgesType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SystemTrackUpdateAgesType");
    // Every age in this group is a duration in seconds and may be null.
    propertyBuilder = typeBuilder.addProperty("TrackAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Track Age");
    propertyBuilder = typeBuilder.addProperty("PSRAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "PSR Age");
    propertyBuilder = typeBuilder.addProperty("SSRAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "SSR Age");
    propertyBuilder = typeBuilder.addProperty("ModeSAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode S Age");
    // ADSCAge covers ADS-C and is separate from the three ADS-B ages that follow.
    propertyBuilder = typeBuilder.addProperty("ADSCAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "ADS-C Age");
    propertyBuilder = typeBuilder.addProperty("ADSBExtendedSquitterAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "ADS-B Extended Squitter Age");
    propertyBuilder = typeBuilder.addProperty("ADSBVDLMode4Age", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "ADS-B VDL Mode-4 Age");
    propertyBuilder = typeBuilder.addProperty("ADSBUATAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "ADS-B UAT Age");
    propertyBuilder = typeBuilder.addProperty("LoopAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Loop Age");
    propertyBuilder = typeBuilder.addProperty("MultilaterationAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Multilateration Age");

    typeBuilder = builder.typeBuilder("TCPComplianceIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // 0 means compliance and 1 means non-compliance.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Trajectory Change Point compliance"), new TLcdASTERIXMappedInteger(1, "Trajectory Change Point non-compliance")});
    displayNameProvider.setDisplayName(typeBuilder, "TCPComplianceIndicatorType");

    // Both STI and the identification string are always set.
    typeBuilder = builder.typeBuilder("TargetIdentificationType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TargetIdentificationType");
    // STI gets no display name. TargetIdentification on the next property is the identification
    // string itself.
    propertyBuilder = typeBuilder.addProperty("STI", "STIType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("TargetIdentification", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Target Identification");

    typeBuilder = builder.typeBuilder("TargetSizeOrientationType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TargetSizeOrientationType");
    // Length is required; Orientation and Width are nullable.
    propertyBuilder = typeBuilder.addProperty("Length", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    // None of the three size fields in this group gets a display name.
    propertyBuilder = typeBuilder.addProperty("Orientation", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    propertyBuilder = typeBuilder.addProperty("Width", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));

    // One time entry. Type, day, hours and minutes are always set, while seconds are optional.
    typeBuilder = builder.typeBuilder("TimeOfDepartureArrivalContentType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TimeOfDepartureArrivalContentType");
    propertyBuilder = typeBuilder.addProperty("Type", "TimeOfDepartureArrivalTypeType").nullable(false);
    // Day is a DayType code relative to the current day and combines with Hours and Minutes below.
    // For example, Day 1, Hours 23 and Minutes 45 read as yesterday at 23:45.
    propertyBuilder = typeBuilder.addProperty("Day", "DayType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("Hours", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Minutes", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    // SecondsAvailable is always set, while Seconds below is nullable. Check the flag or test for
    // null before using Seconds.
    propertyBuilder = typeBuilder.addProperty("SecondsAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Seconds available");
    // Seconds is a nullable integer without a display name. With Seconds = 30, the example time
    // above becomes 23:45:30.
    propertyBuilder = typeBuilder.addProperty("Seconds", TLcdCoreDataTypes.INTEGER_TYPE);

    typeBuilder = builder.typeBuilder("TimeOfDepartureArrivalTypeType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Codes run from 0 to 13 without gaps.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Scheduled off-block time"), new TLcdASTERIXMappedInteger(1, "Estimated off-block time"), new TLcdASTERIXMappedInteger(2, "Estimated take-off time"), new TLcdASTERIXMappedInteger(3, "Actual off-block time"), new TLcdASTERIXMappedInteger(4, "Predicted time at runway hold"), new TLcdASTERIXMappedInteger(5, "Actual time at runway hold"), new TLcdASTERIXMappedInteger(6, "Actual line-up time"), new TLcdASTERIXMappedInteger(7, "Actual take-off time"), new TLcdASTERIXMappedInteger(8, "Estimated time of arrival"), new TLcdASTERIXMappedInteger(9, "Predicted landing time"), new TLcdASTERIXMappedInteger(10, "Actual landing time"), new TLcdASTERIXMappedInteger(11, "Actual time off runway"), new TLcdASTERIXMappedInteger(12, "Predicted time to gate"), new TLcdASTERIXMappedInteger(13, "Actual on-block time")});
    displayNameProvider.setDisplayName(typeBuilder, "TimeOfDepartureArrivalTypeType");

    typeBuilder = builder.typeBuilder("TrackAngleRateTurnIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Here 1 is left and 2 is right. TrajectoryIntentTurnIndicatorType and
    // TransversalAccelerationType both use 1 for a right turn and 2 for a left turn, so the same
    // code has opposite meanings across these types.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Not available"), new TLcdASTERIXMappedInteger(1, "Left"), new TLcdASTERIXMappedInteger(2, "Right"), new TLcdASTERIXMappedInteger(3, "Straight")});
    displayNameProvider.setDisplayName(typeBuilder, "TrackAngleRateTurnIndicatorType");

    // The turn indicator and the rate are both always set.
    typeBuilder = builder.typeBuilder("TrackAngleRateType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackAngleRateType");
    propertyBuilder = typeBuilder.addProperty("TurnIndicator", "TrackAngleRateTurnIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Turn Indicator");
    propertyBuilder = typeBuilder.addProperty("RateOfTurn", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    // Rate of turn is in degrees per second; for example, 3 degrees per second completes a full
    // 360-degree turn in 120 s.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAngleVelocityUnit.DEGREE_S));
    displayNameProvider.setDisplayName(propertyBuilder, "Rate of Turn");

    typeBuilder = builder.typeBuilder("TrackDataAgesType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackDataAgesType");
    // Every age in this group is a duration in seconds and may be null.
    propertyBuilder = typeBuilder.addProperty("MeasuredFlightLevelAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Flight Level Age");
    propertyBuilder = typeBuilder.addProperty("Mode1Age", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 1 Age");
    propertyBuilder = typeBuilder.addProperty("Mode2Age", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 2 Age");
    propertyBuilder = typeBuilder.addProperty("Mode3AAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3/A Age");
    propertyBuilder = typeBuilder.addProperty("Mode4Age", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 4 Age");
    propertyBuilder = typeBuilder.addProperty("Mode5Age", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Age");
    propertyBuilder = typeBuilder.addProperty("MagneticHeadingAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Magnetic Heading Age");
    propertyBuilder = typeBuilder.addProperty("IndicatedAirspeedMachNbAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Indicated Airspeed / Mach Nb age");
    propertyBuilder = typeBuilder.addProperty("TrueAirspeedAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "True Airspeed Age");
    propertyBuilder = typeBuilder.addProperty("SelectedAltitudeAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Selected Altitude Age");
    propertyBuilder = typeBuilder.addProperty("FinalStateSelectedAltitudeAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Final State Selected Altitude Age");
    propertyBuilder = typeBuilder.addProperty("TrajectoryIntentAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Trajectory Intent Age");
    propertyBuilder = typeBuilder.addProperty("CommunicationACASCapabilityAndFlightStatusAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Communication/ACAS Capability and Flight Status Age");
    propertyBuilder = typeBuilder.addProperty("StatusReportedByADSBAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Status Reported by ADS-B Age");
    propertyBuilder = typeBuilder.addProperty("ACASResolutionAdvisoryReportAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "ACAS Resolution Advisory Report Age");
    propertyBuilder = typeBuilder.addProperty("BarometricVerticalRateAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Barometric Vertical Rate Age");
    propertyBuilder = typeBuilder.addProperty("GeometricalVerticalRateAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Geometrical Vertical Rate Age");
    propertyBuilder = typeBuilder.addProperty("RollAngleAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Roll Angle Age");
    propertyBuilder = typeBuilder.addProperty("TrackAngleRateAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Track Angle Rate Age");
    propertyBuilder = typeBuilder.addProperty("TrackAngleAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Track Angle Age");
    propertyBuilder = typeBuilder.addProperty("GroundSpeedAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Ground Speed Age");
    propertyBuilder = typeBuilder.addProperty("VelocityUncertaintyAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Velocity Uncertainty Age");
    propertyBuilder = typeBuilder.addProperty("MeteorologicalDataAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Meteorological Data Age");
    propertyBuilder = typeBuilder.addProperty("EmitterCategoryAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Emitter Category Age");
    propertyBuilder = typeBuilder.addProperty("PositionAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Position Age");
    propertyBuilder = typeBuilder.addProperty("GeometricAltitudeAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Geometric Altitude Age");
    propertyBuilder = typeBuilder.addProperty("PositionUncertaintyAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Position Uncertainty Age");
    propertyBuilder = typeBuilder.addProperty("ModeSMBDataAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode S MB Data Age");
    // Indicated airspeed and Mach number each have their own age here, besides the combined
    // IndicatedAirspeedMachNbAge above. This mirrors AircraftDerivedDataType, which holds both the
    // switched pair and the two separate measures.
    propertyBuilder = typeBuilder.addProperty("IndicatedAirspeedDataAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Indicated Airspeed Data Age");
    propertyBuilder = typeBuilder.addProperty("MachNumberDataAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Mach Number Data Age");
    propertyBuilder = typeBuilder.addProperty("BarometricPressureSettingDataAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Barometric Pressure Setting Data Age");

    // Both the change flag and the reply are always set.
    typeBuilder = builder.typeBuilder("TrackMode3ACodeType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackMode3ACodeType");
    // The change flag is a non-nullable boolean beside the non-nullable reply string.
    propertyBuilder = typeBuilder.addProperty("ChangeInMode3A", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Change in Mode-3/A");
    // The reply is held as a string, so a code such as 0400 keeps its leading zero, which an
    // integer would drop.
    propertyBuilder = typeBuilder.addProperty("Mode3AReply", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Reply");

    typeBuilder = builder.typeBuilder("TrackStatusActualVsSimulatedType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Actual track"), new TLcdASTERIXMappedInteger(1, "Simulated track")});
    displayNameProvider.setDisplayName(typeBuilder, "TrackStatusActualVsSimulatedType");

    typeBuilder = builder.typeBuilder("TrackStatusType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackStatusType");
    // The first five status fields are non-nullable. Every field from ActualVsSimulated onward may
    // be null, so code reading them must handle null.
    propertyBuilder = typeBuilder.addProperty("MultisensorVsMonosensorTrack", "MultisensorVsMonosensorTrackType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Multisensor vs. Monosensor track");
    propertyBuilder = typeBuilder.addProperty("SpecialPositionIdentification", "SpecialPositionIdentificationType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Special Position Identification");
    propertyBuilder = typeBuilder.addProperty("MostReliableHeight", "MostReliableHeightType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Most Reliable Height");
    propertyBuilder = typeBuilder.addProperty("SourceOfCalculatedTrackAltitude", "SourceOfCalculatedTrackAltitudeType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Source Of Calculated Track Altitude");
    propertyBuilder = typeBuilder.addProperty("ConfirmedVsTentativeTrack", "ConfirmedVsTentativeTrackType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Confirmed vs. Tentative Track");
    // This ActualVsSimulated uses TrackStatusActualVsSimulatedType, distinct from the report type
    // used in ReportTypeType.
    propertyBuilder = typeBuilder.addProperty("ActualVsSimulated", "TrackStatusActualVsSimulatedType");
    displayNameProvider.setDisplayName(propertyBuilder, "Actual vs. Simulated");
    // The last-message and first-message flags are nullable booleans, so a record without them may
    // read null rather than false.
    propertyBuilder = typeBuilder.addProperty("LastMessageTransmittedToTheUserForTheTrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Last message transmitted to the user for the track");
    propertyBuilder = typeBuilder.addProperty("FirstMessageTransmittedToTheUserForTheTrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "First message transmitted to the user for the track");
    propertyBuilder = typeBuilder.addProperty("FlightPlanCorrelated", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight-Plan Correlated");
    // AFF and Coasting below are among the TrackStatusType items that get no display name.
    propertyBuilder = typeBuilder.addProperty("AFF", "AFFType");
    propertyBuilder = typeBuilder.addProperty("SlaveTrackPromotion", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Slave Track Promotion");
    propertyBuilder = typeBuilder.addProperty("ComplementaryVsBackgroundServiceUsed", "ComplementaryVsBackgroundServiceUsedType");
    displayNameProvider.setDisplayName(propertyBuilder, "Complementary vs. Background Service Used");
    propertyBuilder = typeBuilder.addProperty("TrackResultingFromAmalgamationProcess", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track resulting from amalgamation process");
    propertyBuilder = typeBuilder.addProperty("Mode4Interrogation", "Mode4InterrogationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-4 Interrogation");
    propertyBuilder = typeBuilder.addProperty("MilitaryEmergency", "MilitaryEmergencyType");
    displayNameProvider.setDisplayName(propertyBuilder, "Military Emergency");
    propertyBuilder = typeBuilder.addProperty("MilitaryIdentification", "MilitaryIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Military Identification");
    // This is a four-code mapped type, unlike the boolean Mode5Interrogation in Mode5SummaryType.
    propertyBuilder = typeBuilder.addProperty("Mode5Interrogation", "Mode5InterrogationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-5 Interrogation");
    propertyBuilder = typeBuilder.addProperty("Coasting", "CoastingType");
    propertyBuilder = typeBuilder.addProperty("AgeOfTheLastReceivedPSRTrackUpdate", "AgeOfTheLastReceivedPSRTrackUpdateType");
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last received PSR track update");
    propertyBuilder = typeBuilder.addProperty("AgeOfTheLastReceivedSSRTrackUpdate", "AgeOfTheLastReceivedSSRTrackUpdateType");
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last received SSR track update");
    propertyBuilder = typeBuilder.addProperty("AgeOfTheLastReceivedModeSTrackUpdate", "AgeOfTheLastReceivedModeSTrackUpdateType");
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last received Mode-S track update");
    propertyBuilder = typeBuilder.addProperty("AgeOfTheLastReceivedADSBTrackUpdate", "AgeOfTheLastReceivedADSBTrackUpdateType");
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last received ADS-B track update");
    propertyBuilder = typeBuilder.addProperty("SpecialUsedCodeIndicator", "SpecialUsedCodeIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Special Used Code Indicator");
    propertyBuilder = typeBuilder.addProperty("AssignedModeACodeConflictIndicator", "AssignedModeACodeConflictIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Assigned Mode-A Code Conflict Indicator");

    // One element of the TrajectoryIntentData list.
    typeBuilder = builder.typeBuilder("TrajectoryIntentDataContentType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrajectoryIntentDataContentType");
    // The availability flags and the fields without a flag are always set. TCPNumber,
    // TimeOverPoint and TurnRadius are the only nullable fields, so readers must expect null for
    // them.
    propertyBuilder = typeBuilder.addProperty("TCPNumberAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "TCP Number Available");
    propertyBuilder = typeBuilder.addProperty("TCPComplianceIndicator", "TCPComplianceIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "TCP Compliance Indicator");
    // TCPNumber pairs with the TCPNumberAvailable flag above; when that flag is false, the number
    // may be null.
    propertyBuilder = typeBuilder.addProperty("TCPNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "TCP number");
    // The point's altitude is in feet and its latitude and longitude in degrees, and all three are
    // non-nullable.
    propertyBuilder = typeBuilder.addProperty("Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    propertyBuilder = typeBuilder.addProperty("Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    propertyBuilder = typeBuilder.addProperty("Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    propertyBuilder = typeBuilder.addProperty("PointType", "PointTypeType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Point Type");
    propertyBuilder = typeBuilder.addProperty("TurnIndicator", "TrajectoryIntentTurnIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Turn Indicator");
    // TurnRadiusAvailable and TimeOverPointAvailable are non-nullable flags for the nullable
    // TimeOverPoint and TurnRadius that follow.
    propertyBuilder = typeBuilder.addProperty("TurnRadiusAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Turn Radius Available");
    propertyBuilder = typeBuilder.addProperty("TimeOverPointAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Time Over Point Available");
    // Time over point is in seconds, the same unit as the record's TimeOfDay.
    propertyBuilder = typeBuilder.addProperty("TimeOverPoint", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time Over Point");
    // Turn radius is in nautical miles, unlike the other distances in this model, which are in
    // metres.
    propertyBuilder = typeBuilder.addProperty("TurnRadius", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // For example, a turn radius of 2 NM is 3704 m; convert it before comparing it with the
    // distances in metres elsewhere in the model.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Turn radius");

    // Both trajectory intent flags are always set.
    typeBuilder = builder.typeBuilder("TrajectoryIntentStatusType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrajectoryIntentStatusType");
    propertyBuilder = typeBuilder.addProperty("TrajectoryIntentDataAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Trajectory Intent Data available");
    propertyBuilder = typeBuilder.addProperty("TrajectoryIntentDataValid", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Trajectory Intent Data valid");

    typeBuilder = builder.typeBuilder("TrajectoryIntentTurnIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Turn codes here run opposite to TrackAngleRateTurnIndicatorType. Here 1 means turn right and
    // 2 means turn left; there 1 means left and 2 means right. Code that maps both types onto one
    // direction must treat each type on its own.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "N/A"), new TLcdASTERIXMappedInteger(1, "Turn right"), new TLcdASTERIXMappedInteger(2, "Turn left"), new TLcdASTERIXMappedInteger(3, "No turn")});
    displayNameProvider.setDisplayName(typeBuilder, "TrajectoryIntentTurnIndicatorType");

    // Code 0 covers both a ground bit that is not set and an unknown one, so only code 1 says the
    // bit is set.
    typeBuilder = builder.typeBuilder("TransponderGroundBitSetIndicatorType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Transponder Ground Bit not set or unknown"), new TLcdASTERIXMappedInteger(1, "Transponder Ground Bit set")});
    displayNameProvider.setDisplayName(typeBuilder, "TransponderGroundBitSetIndicatorType");

    typeBuilder = builder.typeBuilder("TransversalAccelerationType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // 1 is a right turn and 2 a left turn. This matches the trajectory intent turn codes but not
    // the track angle rate turn codes.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Constant course"), new TLcdASTERIXMappedInteger(1, "Right turn"), new TLcdASTERIXMappedInteger(2, "Left turn"), new TLcdASTERIXMappedInteger(3, "Undetermined")});
    displayNameProvider.setDisplayName(typeBuilder, "TransversalAccelerationType");

    typeBuilder = builder.typeBuilder("VehicleFleetIdentificationType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    // Codes run from 0 to 16 without gaps.
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Unknown"), new TLcdASTERIXMappedInteger(1, "ATC equipment maintenance"), new TLcdASTERIXMappedInteger(2, "Airport maintenance"), new TLcdASTERIXMappedInteger(3, "Fire"), new TLcdASTERIXMappedInteger(4, "Bird scarer"), new TLcdASTERIXMappedInteger(5, "Snow plough"), new TLcdASTERIXMappedInteger(6, "Runway sweeper"), new TLcdASTERIXMappedInteger(7, "Emergency"), new TLcdASTERIXMappedInteger(8, "Police"), new TLcdASTERIXMappedInteger(9, "Bus"), new TLcdASTERIXMappedInteger(10, "Tug (push/tow)"), new TLcdASTERIXMappedInteger(11, "Grass cutter"), new TLcdASTERIXMappedInteger(12, "Fuel"), new TLcdASTERIXMappedInteger(13, "Baggage"), new TLcdASTERIXMappedInteger(14, "Catering"), new TLcdASTERIXMappedInteger(15, "Aircraft maintenance"), new TLcdASTERIXMappedInteger(16, "Flyco (follow me)")});
    displayNameProvider.setDisplayName(typeBuilder, "VehicleFleetIdentificationType");

    // Held by ModeOfMovementType. Code 3 means undetermined, so only codes 1 and 2 report a climb
    // or descent.
    typeBuilder = builder.typeBuilder("VerticalRateType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "Level"), new TLcdASTERIXMappedInteger(1, "Climb"), new TLcdASTERIXMappedInteger(2, "Descent"), new TLcdASTERIXMappedInteger(3, "Undetermined")});
    displayNameProvider.setDisplayName(typeBuilder, "VerticalRateType");

    // Each of the five X-pulse flags has its own two-code type and is always set.
    typeBuilder = builder.typeBuilder("XPulsePresenceType").instanceClass(ILcdDataObject.class).abstractType(false).superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE).primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "XPulsePresenceType");
    // Uses PulsePresenceXpulseFromMode5DataReplyOrReportType, not the Mode5Summary variant of the
    // same codes.
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode5DataReplyOrReport", "PulsePresenceXpulseFromMode5DataReplyOrReportType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 5 Data reply or Report.");
    // The four reply X-pulse fields use one table per mode. In each, 0 means an X-pulse of zero or
    // no reply in that mode, and 1 means the pulse is present.
    propertyBuilder = typeBuilder.addProperty("XpulseFromModeCReply", "XpulseFromModeCReplyType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode C reply");
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode3AReply", "XpulseFromMode3AReplyType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 3/A reply");
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode2Reply", "XpulseFromMode2ReplyType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 2 reply");
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode1Reply", "XpulseFromMode1ReplyType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 1 reply");

    // Code 0 combines an X-pulse of zero with no Mode 1 reply at all, so it does not tell those
    // two cases apart. The Mode 2, Mode 3/A and Mode C tables below use the same split.
    typeBuilder = builder.typeBuilder("XpulseFromMode1ReplyType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode 1 reply"), new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)")});
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromMode1ReplyType");

    typeBuilder = builder.typeBuilder("XpulseFromMode2ReplyType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode 2 reply"), new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)")});
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromMode2ReplyType");

    typeBuilder = builder.typeBuilder("XpulseFromMode3AReplyType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode 3/A reply"), new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)")});
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromMode3AReplyType");

    // The last type declared in this method. Its constant, xpulseFromModeCReplyType, is also the
    // last field before the static block.
    typeBuilder = builder.typeBuilder("XpulseFromModeCReplyType").instanceClass(TLcdASTERIXMappedInteger.class).abstractType(false).superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE).primitive(true);
    typeBuilder.possibleValues(new Object[]{new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode C reply"), new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)")});
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromModeCReplyType");

    // Name references between types are resolved here, after every type has been declared. A
    // property whose type name matches none of the typeBuilder calls above cannot be resolved.
    return builder.createDataModel();
  }
}

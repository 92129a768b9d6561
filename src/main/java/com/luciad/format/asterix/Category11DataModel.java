/*
 * Builds the data model for decoded ASTERIX Category 11 records once, when the class is
 * initialized, and exposes it together with one public handle per declared type. createDataModel
 * declares every type on a single model builder. There are mapped-integer types that pair each
 * transmitted code with a readable label, composite data-object types whose sub-fields carry units
 * of measure, and the root Category11Type whose instances are TLcdASTERIXTrack objects. One
 * display-name provider is registered before any type is built and collects the readable names for
 * the model, its types and their properties. After the model exists, the static fields fetch each
 * type from it by name, and a static block records the root type on the model's ASTERIX
 * annotation.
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
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

class Category11DataModel {

  /**
   * Holds the one shared Category 11 model. It must stay declared above the type constants below.
   * Java runs static initializers in textual order, so those lookups would otherwise call
   * getDeclaredType on a still-null field and fail class initialization.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each constant is looked up by the exact name given to builder.typeBuilder in createDataModel.
   * Renaming a type there without changing the matching string here leaves the constant resolving
   * to nothing.
   */
  public static final TLcdDataType acasOperationalType = dataModel.getDeclaredType("ACASOperationalType");
  /**
   * Type of the nullable ADSTrack field of TrackStatusType. It is a two-code flag: 1 marks the
   * last ADS update as older than the system threshold, and 0 is the default.
   */
  public static final TLcdDataType adsTrackType = dataModel.getDeclaredType("ADSTrackType");
  /**
   * Type of the nullable AFF field of TrackStatusType. Code 1 flags ADS-B data that disagree with
   * other surveillance, and code 0 is the default.
   */
  public static final TLcdDataType affType = dataModel.getDeclaredType("AFFType");
  /**
   * Type of the AVS field in each TimeOfDeparture entry. Its codes run the opposite way to a
   * yes/no flag: 0 means seconds are available and 1 means they are not.
   */
  public static final TLcdDataType avsType = dataModel.getDeclaredType("AVSType");
  /**
   * Type of the required AircraftIdentificationCapability field of
   * CommunicationsACASCapabilityAndFlightStatusType, a plain No/Yes flag on codes 0 and 1.
   */
  public static final TLcdDataType aircraftIdentificationCapabilityType = dataModel.getDeclaredType("AircraftIdentificationCapabilityType");
  /**
   * Type of the AlertAcknowledgement field inside AlertMessagesType. Mind the polarity: code 0
   * means acknowledged and code 1 means not acknowledged.
   */
  public static final TLcdDataType alertAcknowledgementType = dataModel.getDeclaredType("AlertAcknowledgementType");
  /**
   * Composite type behind the nullable top-level AlertMessages item of Category11Type. It holds
   * acknowledgement, severity and two integer alert fields.
   */
  public static final TLcdDataType alertMessagesType = dataModel.getDeclaredType("AlertMessagesType");
  /**
   * Type of AltitudeReportingCapability in the communications item. Code 0 means 100 ft reporting
   * resolution and code 1 means 25 ft.
   */
  public static final TLcdDataType altitudeReportingCapabilityType = dataModel.getDeclaredType("AltitudeReportingCapabilityType");
  /**
   * Type of the nullable AmalgamationProcess field of TrackStatusType. Code 1 marks a track
   * produced by amalgamation.
   */
  public static final TLcdDataType amalgamationProcessType = dataModel.getDeclaredType("AmalgamationProcessType");
  /**
   * Type of the nullable AssignedModeACodeConflict field of TrackStatusType. Code 1 flags that
   * another track holds the same individual Mode A code.
   */
  public static final TLcdDataType assignedModeACodeConflictType = dataModel.getDeclaredType("AssignedModeACodeConflictType");
  /**
   * Composite type of the AvailableTechnologies field of ModeSADSBRelatedDataType. It groups the
   * VDL Mode 4, Mode S and UAT availability flags.
   */
  public static final TLcdDataType availableTechnologiesType = dataModel.getDeclaredType("AvailableTechnologiesType");
  /**
   * Type of the Available field of StandStatusType. Its codes are 0 for available, 1 for not
   * available and 2 for unknown.
   */
  public static final TLcdDataType availableType = dataModel.getDeclaredType("AvailableType");
  /**
   * Type of the nullable CST field of TrackStatusType. Code 1 marks a coasting track whose last
   * update is older than the system threshold.
   */
  public static final TLcdDataType cstType = dataModel.getDeclaredType("CSTType");
  /**
   * Composite type of the top-level CalculatedAcceleration item. It holds Ax and Ay as measures in
   * metres per second squared.
   */
  public static final TLcdDataType calculatedAccelerationType = dataModel.getDeclaredType("CalculatedAccelerationType");
  /**
   * Composite type of the top-level calculated Cartesian position. It holds the X and Y components
   * as measures in metres.
   */
  public static final TLcdDataType calculatedPositionInCartesianCoordinatesType = dataModel.getDeclaredType("CalculatedPositionInCartesianCoordinatesType");
  /**
   * Composite type of the top-level CalculatedTrackBarometricAltitude item. It pairs a
   * QNH-correction flag with the altitude in flight levels.
   */
  public static final TLcdDataType calculatedTrackBarometricAltitudeType = dataModel.getDeclaredType("CalculatedTrackBarometricAltitudeType");
  /**
   * Composite type of the top-level calculated Cartesian velocity. It holds Vx and Vy as measures
   * in metres per second.
   */
  public static final TLcdDataType calculatedTrackVelocityInCartesianCoordinatesType = dataModel.getDeclaredType("CalculatedTrackVelocityInCartesianCoordinatesType");
  /**
   * Root record type, and the one type the static block hands to the annotation. Every other
   * composite type declared in createDataModel is reached from one of its properties, either
   * directly or through nested items.
   */
  public static final TLcdDataType category11Type = dataModel.getDeclaredType("Category11Type");
  /**
   * Composite type of the CommunicationsACASCapabilityAndFlightStatus field inside
   * ModeSADSBRelatedDataType. It holds ten required sub-fields, two of which are raw BDS 1,0 bit
   * strings.
   */
  public static final TLcdDataType communicationsACASCapabilityAndFlightStatusType = dataModel.getDeclaredType("CommunicationsACASCapabilityAndFlightStatusType");
  /**
   * Type of the transponder communications capability inside the communications item. It has five
   * codes, from 0 for surveillance only to 4 for a level 5 transponder.
   */
  public static final TLcdDataType communicationsCapabilityOfTheTransponderType = dataModel.getDeclaredType("CommunicationsCapabilityOfTheTransponderType");
  /**
   * Composite type of CurrentControlPosition in FlightPlanRelatedDataType. It holds a centre code
   * and a control position code, both required strings.
   */
  public static final TLcdDataType currentControlPositionType = dataModel.getDeclaredType("CurrentControlPositionType");
  /**
   * Composite type of the top-level DataSourceIdentifier. It holds the required SystemAreaCode and
   * SystemIdentificationCode integers.
   */
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");
  /**
   * Type of the Day field of each TimeOfDeparture entry. It tells whether the time falls today
   * (0), yesterday (1) or tomorrow (2).
   */
  public static final TLcdDataType dayType = dataModel.getDeclaredType("DayType");
  /**
   * Type of DepartureTimeType in each TimeOfDeparture entry. Its fourteen codes, 0 to 13, name
   * which kind of time the entry carries.
   */
  public static final TLcdDataType departureTimeTypeType = dataModel.getDeclaredType("DepartureTimeTypeType");
  /**
   * Type of the DifferentialCorrection flag in the communications item: No on code 0 and Yes on
   * code 1.
   */
  public static final TLcdDataType differentialCorrectionType = dataModel.getDeclaredType("DifferentialCorrectionType");
  /**
   * Type of the nullable EmitterCategory field of ModeSADSBRelatedDataType, with codes 0 to 23.
   */
  public static final TLcdDataType emitterCategoryType = dataModel.getDeclaredType("EmitterCategoryType");
  /**
   * Type of the Empty field of StandStatusType. Its codes are 0 for empty, 1 for occupied and 2
   * for unknown.
   */
  public static final TLcdDataType emptyType = dataModel.getDeclaredType("EmptyType");
  /**
   * Composite type of the top-level EstimatedAccuracies item. All six of its parts are nullable,
   * so each accuracy can be missing independently of the others.
   */
  public static final TLcdDataType estimatedAccuraciesType = dataModel.getDeclaredType("EstimatedAccuraciesType");
  /**
   * Accuracy of the calculated acceleration. Its X and Y components are in metres per second
   * squared, the same unit as the values in CalculatedAccelerationType.
   */
  public static final TLcdDataType estimatedAccuracyOfAccelerationCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfAccelerationCartesianType");
  /**
   * Accuracy of the Cartesian track position, with required X and Y components in metres.
   */
  public static final TLcdDataType estimatedAccuracyOfTrackPositionCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionCartesianType");
  /**
   * Accuracy of the WGS-84 position, with required latitude and longitude components in degrees.
   */
  public static final TLcdDataType estimatedAccuracyOfTrackPositionWGS84Type = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionWGS84Type");
  /**
   * Accuracy of the Cartesian velocity. Its X and Y components are in metres per second, matching
   * the unit of Vx and Vy.
   */
  public static final TLcdDataType estimatedAccuracyOfTrackVelocityCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackVelocityCartesianType");
  /**
   * Composite type of FPPSIdentificationTag in FlightPlanRelatedDataType.
   */
  public static final TLcdDataType fppsIdentificationTagType = dataModel.getDeclaredType("FPPSIdentificationTagType");
  /**
   * Composite type of FlightCategory in FlightPlanRelatedDataType. It groups four required coded
   * fields: traffic kind, flight rules, RVSM status and priority.
   */
  public static final TLcdDataType flightCategoryType = dataModel.getDeclaredType("FlightCategoryType");
  /**
   * Type of FlightNumberType inside IFPS_FLIGHT_IDType. It tells whether the FlightNumber beside
   * it is a plan number (code 0) or an internal number of unit 1, 2 or 3 (codes 1 to 3).
   */
  public static final TLcdDataType flightNumberTypeType = dataModel.getDeclaredType("FlightNumberTypeType");
  /**
   * Type of the nullable FlightPlanCorrelation field of TrackStatusType. Code 1 means the track is
   * correlated with a flight plan.
   */
  public static final TLcdDataType flightPlanCorrelationType = dataModel.getDeclaredType("FlightPlanCorrelationType");
  /**
   * Composite type of the top-level FlightPlanRelatedData item. Every field it holds is nullable
   * except the TimeOfDeparture list.
   */
  public static final TLcdDataType flightPlanRelatedDataType = dataModel.getDeclaredType("FlightPlanRelatedDataType");
  /**
   * Type of FlightRulesType in FlightCategoryType. Its codes are 0 for instrument rules, 1 for
   * visual rules, 2 for not applicable and 3 for controlled visual rules.
   */
  public static final TLcdDataType flightRulesTypeType = dataModel.getDeclaredType("FlightRulesTypeType");
  /**
   * Type of the FlightStatus field in the communications item. It has eleven codes, 0 to 10,
   * covering alert, SPI and ground state combinations followed by emergency kinds.
   */
  public static final TLcdDataType flightStatusType = dataModel.getDeclaredType("FlightStatusType");
  /**
   * Type of the nullable FriendOrFoeTarget field of TrackStatusType. Its codes are 0 for no Mode 4
   * interrogation, 1 for friendly, 2 for unknown and 3 for no reply.
   */
  public static final TLcdDataType friendOrFoeTargetType = dataModel.getDeclaredType("FriendOrFoeTargetType");
  /**
   * Type of GeneralOrOperationalAirTraffic in FlightCategoryType. Code 0 is unknown and code 3 is
   * not applicable, so only codes 1 and 2 name a traffic kind.
   */
  public static final TLcdDataType generalOrOperationalAirTrafficType = dataModel.getDeclaredType("GeneralOrOperationalAirTrafficType");
  /**
   * Type of HighPriorityFlightType in FlightCategoryType: 0 for normal priority and 1 for high
   * priority.
   */
  public static final TLcdDataType highPriorityFlightTypeType = dataModel.getDeclaredType("HighPriorityFlightTypeType");
  /**
   * Element type of the top-level HoldbarStatus list. Each element holds one bank number and
   * twelve indicator flags.
   */
  public static final TLcdDataType holdbarStatusContentType = dataModel.getDeclaredType("HoldbarStatusContentType");
  /**
   * Composite type of IFPS_FLIGHT_ID in FlightPlanRelatedDataType. It pairs a number-kind code
   * with the integer flight number.
   */
  public static final TLcdDataType ifpsFlightIdType = dataModel.getDeclaredType("IFPS_FLIGHT_IDType");
  /**
   * One of twelve separate on/off types, Indicator1Type to Indicator12Type. Each is used by
   * exactly one indicator field of HoldbarStatusContentType, and this one backs Indicator10.
   */
  public static final TLcdDataType indicator10Type = dataModel.getDeclaredType("Indicator10Type");
  /**
   * Backs Indicator11 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator11Type = dataModel.getDeclaredType("Indicator11Type");
  /**
   * Backs Indicator12 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator12Type = dataModel.getDeclaredType("Indicator12Type");
  /**
   * Backs Indicator1 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator1Type = dataModel.getDeclaredType("Indicator1Type");
  /**
   * Backs Indicator2 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator2Type = dataModel.getDeclaredType("Indicator2Type");
  /**
   * Backs Indicator3 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator3Type = dataModel.getDeclaredType("Indicator3Type");
  /**
   * Backs Indicator4 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator4Type = dataModel.getDeclaredType("Indicator4Type");
  /**
   * Backs Indicator5 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator5Type = dataModel.getDeclaredType("Indicator5Type");
  /**
   * Backs Indicator6 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator6Type = dataModel.getDeclaredType("Indicator6Type");
  /**
   * Backs Indicator7 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator7Type = dataModel.getDeclaredType("Indicator7Type");
  /**
   * Backs Indicator8 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator8Type = dataModel.getDeclaredType("Indicator8Type");
  /**
   * Backs Indicator9 of each holdbar entry, with 0 for off and 1 for on.
   */
  public static final TLcdDataType indicator9Type = dataModel.getDeclaredType("Indicator9Type");
  /**
   * Element type of the MODESMBDATA list in ModeSADSBRelatedDataType.
   */
  public static final TLcdDataType modeSMBDataContentType = dataModel.getDeclaredType("MODESMBDATAContentType");
  /**
   * Type of the top-level MessageType, with codes 0 to 6. For example, code 6 marks a holdbar
   * status message, and code 5 marks a message with target reports, flight plan data and basic
   * alerts.
   */
  public static final TLcdDataType messageTypeType = dataModel.getDeclaredType("MessageTypeType");
  /**
   * Type of the nullable MilitaryEmergency field of TrackStatusType. Code 1 means the last report
   * from a capable sensor carried a military emergency.
   */
  public static final TLcdDataType militaryEmergencyType = dataModel.getDeclaredType("MilitaryEmergencyType");
  /**
   * Type of the nullable MilitaryIdentification field of TrackStatusType. Code 1 means the last
   * report from a capable sensor carried a military identification.
   */
  public static final TLcdDataType militaryIdentificationType = dataModel.getDeclaredType("MilitaryIdentificationType");
  /**
   * Composite type of the top-level ModeSADSBRelatedData item. It holds the Comm B list, the
   * aircraft address, the communications item, the derived aircraft type, the emitter category and
   * the available technologies.
   */
  public static final TLcdDataType modeSADSBRelatedDataType = dataModel.getDeclaredType("ModeSADSBRelatedDataType");
  /**
   * Type of the nullable ModeSTrack field of TrackStatusType. Code 1 marks the last Mode S update
   * as older than the threshold.
   */
  public static final TLcdDataType modeSTrackType = dataModel.getDeclaredType("ModeSTrackType");
  /**
   * Type of the ModeS flag in AvailableTechnologiesType. Note that 0 means available and 1 means
   * not available.
   */
  public static final TLcdDataType modeSType = dataModel.getDeclaredType("ModeSType");
  /**
   * Type of the required MostReliableHeight field of TrackStatusType. Code 0 favours barometric
   * (Mode C) altitude and code 1 favours geometric altitude.
   */
  public static final TLcdDataType mostReliableHeightType = dataModel.getDeclaredType("MostReliableHeightType");
  /**
   * Type of MultipleNavigationalAidsOperating in the communications item: No on 0 and Yes on 1.
   */
  public static final TLcdDataType multipleNavigationalAidsOperatingType = dataModel.getDeclaredType("MultipleNavigationalAidsOperatingType");
  /**
   * Type of the nullable PSRTrack field of TrackStatusType. Code 1 marks the last PSR update as
   * older than the threshold.
   */
  public static final TLcdDataType psrTrackType = dataModel.getDeclaredType("PSRTrackType");
  /**
   * Type of the top-level PhaseOfFlight item, with codes from 0 (unknown) to 9 (on finals).
   */
  public static final TLcdDataType phaseOfFlightType = dataModel.getDeclaredType("PhaseOfFlightType");
  /**
   * Composite type of the top-level WGS-84 position. It holds the required latitude and longitude
   * in degrees.
   */
  public static final TLcdDataType positionInWGS84CoordinatesType = dataModel.getDeclaredType("PositionInWGS84CoordinatesType");
  /**
   * Composite type of the top-level PreprogrammedMessage item. It pairs a trouble status with a
   * trouble message code.
   */
  public static final TLcdDataType preprogrammedMessageType = dataModel.getDeclaredType("PreprogrammedMessageType");
  /**
   * Type of the QNHCorrection flag of CalculatedTrackBarometricAltitudeType. It tells whether the
   * altitude beside it had QNH correction applied (1) or not (0).
   */
  public static final TLcdDataType qnhCorrectionType = dataModel.getDeclaredType("QNHCorrectionType");
  /**
   * Type of the RVSM field of FlightCategoryType. Its codes are 0 for unknown, 1 for approved, 2
   * for exempt and 3 for not approved.
   */
  public static final TLcdDataType rvsmType = dataModel.getDeclaredType("RVSMType");
  /**
   * Composite type of RunwayDesignation in FlightPlanRelatedDataType.
   */
  public static final TLcdDataType runwayDesignationType = dataModel.getDeclaredType("RunwayDesignationType");
  /**
   * Type of the nullable SPI field of TrackStatusType. Code 1 means the last report from a capable
   * sensor carried SPI.
   */
  public static final TLcdDataType spiType = dataModel.getDeclaredType("SPIType");
  /**
   * Type of the nullable SSRTrack field of TrackStatusType. Code 1 marks the last SSR update as
   * older than the threshold.
   */
  public static final TLcdDataType ssrTrackType = dataModel.getDeclaredType("SSRTrackType");
  /**
   * Type of the STI field of TargetIdentificationType. Its codes 0 to 2 tell how the
   * identification string beside it relates to the transponder downlink.
   */
  public static final TLcdDataType stiType = dataModel.getDeclaredType("STIType");
  /**
   * Type of the required SensorType field of TrackStatusType: 0 for a multisensor track and 1 for
   * a monosensor track.
   */
  public static final TLcdDataType sensorTypeType = dataModel.getDeclaredType("SensorTypeType");
  /**
   * Type of the Severity field of AlertMessagesType.
   */
  public static final TLcdDataType severityType = dataModel.getDeclaredType("SeverityType");
  /**
   * Type of the required SourceOfHeightForI011092 field of TrackStatusType, with codes from 0 (no
   * source) to 7 (multilateration).
   */
  public static final TLcdDataType sourceOfHeightForI011092Type = dataModel.getDeclaredType("SourceOfHeightForI011092Type");
  /**
   * Type of the nullable SpecialUsedCode field of TrackStatusType. Code 1 marks a track whose Mode
   * A code is one the system defines as special.
   */
  public static final TLcdDataType specialUsedCodeType = dataModel.getDeclaredType("SpecialUsedCodeType");
  /**
   * Type of SpecificServiceCapability in the communications item: No on 0 and Yes on 1.
   */
  public static final TLcdDataType specificServiceCapabilityType = dataModel.getDeclaredType("SpecificServiceCapabilityType");
  /**
   * Composite type of StandStatus in FlightPlanRelatedDataType. It pairs an occupancy code with an
   * availability code.
   */
  public static final TLcdDataType standStatusType = dataModel.getDeclaredType("StandStatusType");
  /**
   * Composite type of the top-level SystemTrackUpdateAges item. It holds twelve nullable ages in
   * seconds, one for each kind of report or detection.
   */
  public static final TLcdDataType systemTrackUpdateAgesType = dataModel.getDeclaredType("SystemTrackUpdateAgesType");
  /**
   * Composite type of the top-level TargetIdentification item. It holds an STI code and the
   * identification string, both required.
   */
  public static final TLcdDataType targetIdentificationType = dataModel.getDeclaredType("TargetIdentificationType");
  /**
   * Composite type of the top-level TargetSizeOrientation item. It holds length and width in
   * metres and orientation in degrees.
   */
  public static final TLcdDataType targetSizeOrientationType = dataModel.getDeclaredType("TargetSizeOrientationType");
  /**
   * Element type of the TimeOfDeparture list in FlightPlanRelatedDataType.
   */
  public static final TLcdDataType timeOfDepartureContentType = dataModel.getDeclaredType("TimeOfDepartureContentType");
  /**
   * Type of the required TrackConfirmation field of TrackStatusType: 0 for a confirmed track and 1
   * for a tentative track.
   */
  public static final TLcdDataType trackConfirmationType = dataModel.getDeclaredType("TrackConfirmationType");
  /**
   * Type of the nullable TrackServiceBegin field of TrackStatusType. Code 1 marks the first
   * message sent for the track.
   */
  public static final TLcdDataType trackServiceBeginType = dataModel.getDeclaredType("TrackServiceBeginType");
  /**
   * Type of the nullable TrackServiceEnd field of TrackStatusType. Code 1 marks the last message
   * sent for the track.
   */
  public static final TLcdDataType trackServiceEndType = dataModel.getDeclaredType("TrackServiceEndType");
  /**
   * Type of the nullable TrackSimulation field of TrackStatusType: 0 for an actual track and 1 for
   * a simulated track.
   */
  public static final TLcdDataType trackSimulationType = dataModel.getDeclaredType("TrackSimulationType");
  /**
   * Composite type of the top-level TrackStatus item. It has five required fields followed by a
   * run of nullable flags.
   */
  public static final TLcdDataType trackStatusType = dataModel.getDeclaredType("TrackStatusType");
  /**
   * Element type of the TracksInAlert list, holding one required FusionTrackNumber per entry.
   */
  public static final TLcdDataType tracksInAlertContentType = dataModel.getDeclaredType("TracksInAlertContentType");
  /**
   * Type of the required TransponderGroundBitSet field of TrackStatusType. Only code 1 states that
   * the bit is set.
   */
  public static final TLcdDataType transponderGroundBitSetType = dataModel.getDeclaredType("TransponderGroundBitSetType");
  /**
   * Type of the TroubleMessage field of PreprogrammedMessageType, with codes 0 to 5.
   */
  public static final TLcdDataType troubleMessageType = dataModel.getDeclaredType("TroubleMessageType");
  /**
   * Type of the TroubleStatus field of PreprogrammedMessageType. Code 1 means in trouble, and 0 is
   * the default.
   */
  public static final TLcdDataType troubleStatusType = dataModel.getDeclaredType("TroubleStatusType");
  /**
   * Type of the UAT flag in AvailableTechnologiesType, with 0 for available and 1 for not
   * available.
   */
  public static final TLcdDataType uatType = dataModel.getDeclaredType("UATType");
  /**
   * Type of the VDL Mode 4 flag in AvailableTechnologiesType, with 0 for available and 1 for not
   * available.
   */
  public static final TLcdDataType vdlMode4Type = dataModel.getDeclaredType("VDLMode4Type");
  /**
   * Type of the nullable top-level VehicleFleetIdentification item, with codes 0 to 16, where 16
   * is unknown.
   */
  public static final TLcdDataType vehicleFleetIdentificationType = dataModel.getDeclaredType("VehicleFleetIdentificationType");

  static {
    // This block runs after all the constants above, so category11Type is already assigned when it
    // is handed to the model annotation. Moving this block above the constants would pass null
    // instead.
    AsterixDataTypeAnnotation annotation =
            dataModel.getAnnotation(AsterixDataTypeAnnotation.class);
    // Marks Category11Type as the model's root record type, the type whose instances are the
    // Category 11 tracks.
    annotation.setDataType(category11Type);
  }

  /**
   * Only static members are used, so instances are never created.
   */
  private Category11DataModel() {
  }

  /**
   * Every caller gets the same model instance that was built once when the class was initialized.
   */
  public static TLcdDataModel getDataModel() {
    // No lazy creation or locking is needed here. The JVM completes class initialization,
    // including createDataModel and the static block, before any caller can reach this method.
    return dataModel;
  }

  /**
   * Builds the full Category 11 data model in a single pass.
   */
  private static TLcdDataModel createDataModel() {
    // The data object factory decides which object is created for each non-primitive type. The
    // AsterixDataTypeAnnotation attached here is the same instance the static block later fetches
    // and completes.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
            "http://datamodel.example/ASTERIX/Category11",
            new DefaultDataObjectFactory())
            .annotate(new AsterixDataTypeAnnotation());
    // One provider serves the model, its types and its properties. It is registered before any
    // display name is set so every later setDisplayName call targets a builder it already knows.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(displayNameProvider);
    // The model-level name is set by passing the model builder itself. The same provider method
    // handles types and properties, depending on which builder is passed.
    displayNameProvider.setDisplayName(builder, "Category 11");
    // Declared once and reassigned for each new type. Earlier type builders stay registered with
    // builder, which is why the constants can still look up every type declared in this method.
    TLcdDataTypeBuilder typeBuilder;
    // Reassigned for each new property. It only lets the next annotate or setDisplayName call
    // reach the property just added.
    TLcdDataPropertyBuilder propertyBuilder;
    // Mapped-integer types are primitive values. The integer is the code carried by the field, and
    // the string is only its readable label. Changing the number changes which label a code shows;
    // changing the text affects only what is displayed.
    typeBuilder = builder
            .typeBuilder("ACASOperationalType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Only the codes listed here have a label, so a code outside this list has none.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No"),
            new TLcdASTERIXMappedInteger(1, "Yes")
    });
    // A type's display name repeats its registered name, while the property display names below
    // use spaced, readable text.
    displayNameProvider.setDisplayName(typeBuilder, "ACASOperationalType");

    // Same pattern as the type above: a primitive, non-abstract subtype of the shared
    // mapped-integer type. A field of this type therefore holds one code-and-label value, not a
    // nested object.
    typeBuilder = builder
            .typeBuilder("ADSTrackType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Code 0 carries the label "default value", so a flag that is not raised still shows a label.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Age of the last received ADS track update is higher than system dependent threshold")
    });
    displayNameProvider.setDisplayName(typeBuilder, "ADSTrackType");

    // Another two-code flag that uses the same default-value convention for code 0.
    typeBuilder = builder
            .typeBuilder("AFFType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "ADS-B data inconsistent with other surveillance information")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AFFType");

    // The only seconds-availability flag in this model. It sits next to Seconds inside each
    // TimeOfDeparture entry.
    typeBuilder = builder
            .typeBuilder("AVSType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Seconds available"),
            new TLcdASTERIXMappedInteger(1, "Seconds not available")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AVSType");

    // This type and the other No/Yes types below are separate types even though their code tables
    // are identical, so each field can be looked up by its own type name.
    typeBuilder = builder
            .typeBuilder("AircraftIdentificationCapabilityType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No"),
            new TLcdASTERIXMappedInteger(1, "Yes")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AircraftIdentificationCapabilityType");

    // The value behind a decoded acknowledgement. For example, a decoded code 1 resolves to the
    // label "Alert not acknowledged".
    typeBuilder = builder
            .typeBuilder("AlertAcknowledgementType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Alert acknowledged"),
            new TLcdASTERIXMappedInteger(1, "Alert not acknowledged")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AlertAcknowledgementType");

    // Composite items are non-primitive data objects. Their sub-fields are declared
    // nullable(false), so an AlertMessages value, when present, carries all four parts.
    typeBuilder = builder
            .typeBuilder("AlertMessagesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    // Only the type's display name is set here. The sub-fields are added next on the same
    // typeBuilder.
    displayNameProvider.setDisplayName(typeBuilder, "AlertMessagesType");
    // The type is given by name. AlertAcknowledgementType already exists, but the same string form
    // also works for types built later in this method, such as SeverityType, so the declaration
    // order here does not have to follow dependencies.
    propertyBuilder = typeBuilder
            .addProperty("AlertAcknowledgement", "AlertAcknowledgementType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Alert Acknowledgement");
    // Severity uses the SeverityType codes 0 to 2, running from end of alert to severe alert.
    propertyBuilder = typeBuilder
            .addProperty("Severity", "SeverityType")
            .nullable(false);
    // AlertType and AlertNumber are plain integers with no code table, so whatever integer is
    // decoded is kept unchanged and shows no label.
    propertyBuilder = typeBuilder
            .addProperty("AlertType", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Alert Type");
    propertyBuilder = typeBuilder
            .addProperty("AlertNumber", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Alert Number");

    // Its two codes describe the reporting step, 100 ft or 25 ft, not an altitude value.
    typeBuilder = builder
            .typeBuilder("AltitudeReportingCapabilityType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "100 ft resolution"),
            new TLcdASTERIXMappedInteger(1, "25 ft resolution")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AltitudeReportingCapabilityType");

    // Non-nullable inside nothing: it is used only by a nullable TrackStatus field, so a status
    // may omit it.
    typeBuilder = builder
            .typeBuilder("AmalgamationProcessType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "track not resulting from amalgamation process"),
            new TLcdASTERIXMappedInteger(1, "track resulting from amalgamation process")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AmalgamationProcessType");

    // Its label text ends with a trailing space. That space belongs to the displayed string only
    // and does not affect the code.
    typeBuilder = builder
            .typeBuilder("AssignedModeACodeConflictType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Assigned Mode A Code Conflict (same individual Mode A Code assigned to another track) ")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AssignedModeACodeConflictType");

    // All three flags are required, so an AvailableTechnologies value, when present, states the
    // availability of VDL Mode 4, Mode S and UAT together.
    typeBuilder = builder
            .typeBuilder("AvailableTechnologiesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "AvailableTechnologiesType");
    // VDLMode4Type is built further down. This works because the property names its type by
    // string.
    propertyBuilder = typeBuilder
            .addProperty("VDLMode4", "VDLMode4Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "VDL Mode 4");
    propertyBuilder = typeBuilder
            .addProperty("ModeS", "ModeSType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode S");
    propertyBuilder = typeBuilder
            .addProperty("UAT", "UATType")
            .nullable(false);

    typeBuilder = builder
            .typeBuilder("AvailableType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // AvailableType is the only stand flag with a third code, 2 for unknown, alongside available
    // and not available.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Available"),
            new TLcdASTERIXMappedInteger(1, "Not Available"),
            new TLcdASTERIXMappedInteger(2, "Unknown")
    });
    displayNameProvider.setDisplayName(typeBuilder, "AvailableType");

    // Coasting flag. It is one of several "older than threshold" flags that share the 0 default
    // and 1 raised pattern.
    typeBuilder = builder
            .typeBuilder("CSTType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Age of the last received track update is higher than system dependent threshold (coasting)")
    });
    displayNameProvider.setDisplayName(typeBuilder, "CSTType");

    typeBuilder = builder
            .typeBuilder("CalculatedAccelerationType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedAccelerationType");
    // Acceleration components are measured in metres per second squared, using the acceleration
    // unit that is not part of the standard unit factory.
    propertyBuilder = typeBuilder
            .addProperty("Ax", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    // Ay uses the same unit as Ax. For example, a value of -0.5 means 0.5 m/s² of acceleration in
    // the negative Y direction.
    propertyBuilder = typeBuilder
            .addProperty("Ay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));

    // Both components are required, so a Cartesian position is either absent from the record or
    // present in full.
    typeBuilder = builder
            .typeBuilder("CalculatedPositionInCartesianCoordinatesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedPositionInCartesianCoordinatesType");
    // Cartesian position components are stored in metres.
    propertyBuilder = typeBuilder
            .addProperty("XComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "X-Component");
    // For example, a Y value of 1852 is read as 1852 m along the Y axis.
    propertyBuilder = typeBuilder
            .addProperty("YComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-Component");

    // Non-primitive, so the QNH flag and the altitude travel together as one object under a single
    // top-level property.
    typeBuilder = builder
            .typeBuilder("CalculatedTrackBarometricAltitudeType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackBarometricAltitudeType");
    // The QNH flag is required, so every barometric altitude value states whether a correction was
    // applied.
    propertyBuilder = typeBuilder
            .addProperty("QNHCorrection", "QNHCorrectionType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "QNH correction");
    // This altitude is stored in flight levels. Geometric altitude on the track type below is in
    // feet, so the two values cannot be compared without converting one of them.
    propertyBuilder = typeBuilder
            .addProperty("CalculatedTrackBarometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Barometric Altitude");

    // Both components are required, so a velocity is either absent or complete.
    typeBuilder = builder
            .typeBuilder("CalculatedTrackVelocityInCartesianCoordinatesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityInCartesianCoordinatesType");
    // Velocity components are stored in metres per second.
    propertyBuilder = typeBuilder
            .addProperty("Vx", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    // Vy shares the unit of Vx. For example, a value of 100 means 100 m/s along the Y axis, about
    // 194 knots.
    propertyBuilder = typeBuilder
            .addProperty("Vy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));

    // Root record type. Its instances are TLcdASTERIXTrack rather than plain data objects, and its
    // supertype is the abstract ASTERIX type shared across categories.
    typeBuilder = builder
            .typeBuilder("Category11Type")
            .instanceClass(TLcdASTERIXTrack.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
            .primitive(false);
    // The static block marks this type as the model's record type once the model has been built.
    displayNameProvider.setDisplayName(typeBuilder, "Category11Type");
    // Top-level items are left nullable because a record may omit any of them.
    propertyBuilder = typeBuilder
            .addProperty("DataSourceIdentifier", "DataSourceIdentifierType");
    displayNameProvider.setDisplayName(propertyBuilder, "Data Source Identifier");
    // MessageType holds a MessageTypeType code from 0 to 6, not a raw integer, so a decoded value
    // comes with its label.
    propertyBuilder = typeBuilder
            .addProperty("MessageType", "MessageTypeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Message Type");
    // ServiceIdentification is a plain integer with no label table.
    propertyBuilder = typeBuilder
            .addProperty("ServiceIdentification", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Service Identification");
    // Time of track information is a duration in seconds. A value of 3600 is read as 3600 s, which
    // is one hour after the reference point.
    propertyBuilder = typeBuilder
            .addProperty("TimeOfTrackInformation", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time of Track Information");
    // Position, velocity and acceleration are separate nullable composites. A record can therefore
    // carry a position without any motion data.
    propertyBuilder = typeBuilder
            .addProperty("PositionInWGS84Coordinates", "PositionInWGS84CoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Position in WGS-84 Co-ordinates");
    propertyBuilder = typeBuilder
            .addProperty("CalculatedPositionInCartesianCoordinates", "CalculatedPositionInCartesianCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Position in Cartesian Co-ordinates");
    propertyBuilder = typeBuilder
            .addProperty("CalculatedTrackVelocityInCartesianCoordinates", "CalculatedTrackVelocityInCartesianCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity in Cartesian Co-ordinates");
    propertyBuilder = typeBuilder
            .addProperty("CalculatedAcceleration", "CalculatedAccelerationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Acceleration");
    // The Mode 3/A reply is held as a string, not as a coded integer.
    propertyBuilder = typeBuilder
            .addProperty("Mode3AReply", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3/A Reply");
    propertyBuilder = typeBuilder
            .addProperty("TargetIdentification", "TargetIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Target Identification");
    // Mode S and ADS-B data are grouped under one composite, which itself contains further
    // composites and a list.
    propertyBuilder = typeBuilder
            .addProperty("ModeSADSBRelatedData", "ModeSADSBRelatedDataType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-S / ADS-B Related Data");
    // FusionTrackNumber is a plain integer. TracksInAlertContentType declares a property of the
    // same name and type for each track listed in an alert.
    propertyBuilder = typeBuilder
            .addProperty("FusionTrackNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Fusion Track Number");
    // TrackStatus is nullable here even though several of its own sub-fields are required. The
    // required parts apply only when a status is present.
    propertyBuilder = typeBuilder
            .addProperty("TrackStatus", "TrackStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Status");
    // The twelve update ages are grouped so that a record can omit all of them with one absent
    // property.
    propertyBuilder = typeBuilder
            .addProperty("SystemTrackUpdateAges", "SystemTrackUpdateAgesType");
    displayNameProvider.setDisplayName(propertyBuilder, "System Track Update Ages");
    // PhaseOfFlight holds a single code, for example 8 for push back.
    propertyBuilder = typeBuilder
            .addProperty("PhaseOfFlight", "PhaseOfFlightType");
    displayNameProvider.setDisplayName(propertyBuilder, "Phase of Flight");
    // Measured flight level uses the same flight-level unit as the calculated barometric altitude.
    propertyBuilder = typeBuilder
            .addProperty("MeasuredFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Flight Level");
    // The calculated barometric altitude is a composite of a flag and a flight-level value, while
    // the measured flight level just above is a bare measure.
    propertyBuilder = typeBuilder
            .addProperty("CalculatedTrackBarometricAltitude", "CalculatedTrackBarometricAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Barometric Altitude");
    // For example, a value of 1500 is read as 1500 ft. Since one flight level is 100 ft, the same
    // number would correspond to flight level 15, so the unit must be checked before comparing.
    propertyBuilder = typeBuilder
            .addProperty("CalculatedTrackGeometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Geometric Altitude");
    // Rate of climb or descent is stored in feet per minute. Its accuracy in
    // EstimatedAccuraciesType is stored in metres per second, so the two use different units.
    propertyBuilder = typeBuilder
            .addProperty("CalculatedRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Rate Of Climb/Descent");
    // Size and orientation are held together, with only the length required inside.
    propertyBuilder = typeBuilder
            .addProperty("TargetSizeOrientation", "TargetSizeOrientationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Target Size & Orientation");
    // Flight plan data is a single nullable composite that holds many nullable parts and one list.
    propertyBuilder = typeBuilder
            .addProperty("FlightPlanRelatedData", "FlightPlanRelatedDataType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Plan Related Data");
    // Vehicle fleet identification is a primitive code attached directly to the record, not a
    // composite.
    propertyBuilder = typeBuilder
            .addProperty("VehicleFleetIdentification", "VehicleFleetIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Vehicle Fleet Identification");
    // The preprogrammed message holds two codes, a status and a message, under one property.
    propertyBuilder = typeBuilder
            .addProperty("PreprogrammedMessage", "PreprogrammedMessageType");
    displayNameProvider.setDisplayName(propertyBuilder, "Pre-programmed Message");
    // The accuracies composite holds four nested composites and two bare measures.
    propertyBuilder = typeBuilder
            .addProperty("EstimatedAccuracies", "EstimatedAccuraciesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracies");
    // AlertMessages is nullable, while the TracksInAlert list that follows is declared
    // non-nullable.
    propertyBuilder = typeBuilder
            .addProperty("AlertMessages", "AlertMessagesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Alert Messages");
    // Repeating items are non-nullable lists, so "Tracks in Alert" is always declared as a list of
    // TracksInAlertContentType entries.
    propertyBuilder = typeBuilder
            .addProperty("TracksInAlert", "TracksInAlertContentType")
            .nullable(false)
            .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Tracks in Alert");
    // Holdbar status is also a non-nullable list. Each entry holds one bank number and twelve
    // on/off indicators.
    propertyBuilder = typeBuilder
            .addProperty("HoldbarStatus", "HoldbarStatusContentType")
            .nullable(false)
            .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Holdbar Status");

    // Every sub-field is required, so this item, when present, carries all ten values at once.
    typeBuilder = builder
            .typeBuilder("CommunicationsACASCapabilityAndFlightStatusType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsACASCapabilityAndFlightStatusType");
    // The transponder capability code runs from 0 to 4, as listed with its type further down.
    propertyBuilder = typeBuilder
            .addProperty("CommunicationsCapabilityOfTheTransponder", "CommunicationsCapabilityOfTheTransponderType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Communications capability of the transponder");
    propertyBuilder = typeBuilder
            .addProperty("FlightStatus", "FlightStatusType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Status");
    propertyBuilder = typeBuilder
            .addProperty("SpecificServiceCapability", "SpecificServiceCapabilityType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Specific service capability");
    propertyBuilder = typeBuilder
            .addProperty("AltitudeReportingCapability", "AltitudeReportingCapabilityType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Altitude reporting capability");
    propertyBuilder = typeBuilder
            .addProperty("AircraftIdentificationCapability", "AircraftIdentificationCapabilityType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft identification capability");
    // These BDS 1,0 bit fields are stored as strings, not decoded into codes.
    propertyBuilder = typeBuilder
            .addProperty("BDS10Bit16", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "BDS 1,0 bit 16");
    // Bits 37 to 40 are held as one string rather than split into separate fields.
    propertyBuilder = typeBuilder
            .addProperty("BDS10Bits37To40", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "BDS 1,0 bits 37 to 40");
    // Uses the same No/Yes codes as the other capability flags in this item.
    propertyBuilder = typeBuilder
            .addProperty("ACASOperational", "ACASOperationalType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "ACAS operational");
    propertyBuilder = typeBuilder
            .addProperty("MultipleNavigationalAidsOperating", "MultipleNavigationalAidsOperatingType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Multiple navigational aids operating");
    propertyBuilder = typeBuilder
            .addProperty("DifferentialCorrection", "DifferentialCorrectionType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Differential correction");

    // Five codes describe increasing communications capability, each one adding to the previous.
    typeBuilder = builder
            .typeBuilder("CommunicationsCapabilityOfTheTransponderType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, a decoded 2 resolves to "Comm. A, Comm. B and Uplink ELM".
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No communications capability (surveillance only)"),
            new TLcdASTERIXMappedInteger(1, "Comm. A and Comm. B capability"),
            new TLcdASTERIXMappedInteger(2, "Comm. A, Comm. B and Uplink ELM"),
            new TLcdASTERIXMappedInteger(3, "Comm. A, Comm. B, Uplink ELM andDownlink ELM"),
            new TLcdASTERIXMappedInteger(4, "Level 5 Transponder capability")
    });
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsCapabilityOfTheTransponderType");

    // Both identification codes are held as strings, not integers.
    typeBuilder = builder
            .typeBuilder("CurrentControlPositionType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CurrentControlPositionType");
    propertyBuilder = typeBuilder
            .addProperty("CentreIdentificationCode", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Centre Identification Code");
    propertyBuilder = typeBuilder
            .addProperty("ControlPositionIdentificationCode", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Control Position Identification Code");

    // Both codes are required integers, so a data source identifier, when present, names its area
    // and system together.
    typeBuilder = builder
            .typeBuilder("DataSourceIdentifierType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "DataSourceIdentifierType");
    propertyBuilder = typeBuilder
            .addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder
            .addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    // Day codes place a time relative to the current day. For example, 23:50 with Day code 1 is
    // ten minutes before midnight of the previous day.
    typeBuilder = builder
            .typeBuilder("DayType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Today"),
            new TLcdASTERIXMappedInteger(1, "Yesterday"),
            new TLcdASTERIXMappedInteger(2, "Tomorrow")
    });
    displayNameProvider.setDisplayName(typeBuilder, "DayType");

    // A flight plan can list several times in its TimeOfDeparture list. For example, it might hold
    // a scheduled off-block time (code 0) and an actual take-off time (code 7) as two entries.
    typeBuilder = builder
            .typeBuilder("DepartureTimeTypeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Scheduled off-block time"),
            new TLcdASTERIXMappedInteger(1, "Estimated off-block time"),
            new TLcdASTERIXMappedInteger(2, "Estimated take-off time"),
            new TLcdASTERIXMappedInteger(3, "Actual off-block time"),
            new TLcdASTERIXMappedInteger(4, "Predicted time at runway hold"),
            new TLcdASTERIXMappedInteger(5, "Actual time at runway hold"),
            new TLcdASTERIXMappedInteger(6, "Actual line-up time"),
            new TLcdASTERIXMappedInteger(7, "Actual take-off time"),
            new TLcdASTERIXMappedInteger(8, "Estimated time of arrival"),
            new TLcdASTERIXMappedInteger(9, "Predicted landing time"),
            new TLcdASTERIXMappedInteger(10, "Actual landing time"),
            new TLcdASTERIXMappedInteger(11, "Actual time off runway"),
            new TLcdASTERIXMappedInteger(12, "Predicted time to gate"),
            new TLcdASTERIXMappedInteger(13, "Actual on-block time")
    });
    displayNameProvider.setDisplayName(typeBuilder, "DepartureTimeTypeType");

    // Shares the No/Yes code table of the other communications flags.
    typeBuilder = builder
            .typeBuilder("DifferentialCorrectionType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No"),
            new TLcdASTERIXMappedInteger(1, "Yes")
    });
    displayNameProvider.setDisplayName(typeBuilder, "DifferentialCorrectionType");

    typeBuilder = builder
            .typeBuilder("EmitterCategoryType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // The codes run from 0 to 23 and include reserved placeholders. Those placeholders keep the
    // list free of gaps, so every code in that range has a label.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "light aircraft <= 7000 kg"),
            new TLcdASTERIXMappedInteger(1, "reserved"),
            new TLcdASTERIXMappedInteger(2, "7000 kg < medium aircraft < 136000 kg"),
            new TLcdASTERIXMappedInteger(3, "reserved"),
            new TLcdASTERIXMappedInteger(4, "136000 kg <= heavy aircraft"),
            new TLcdASTERIXMappedInteger(5, "highly manoeuvrable (5g accelerationcapability) and high speed (>400 knots cruise)"),
            new TLcdASTERIXMappedInteger(6, "reserved"),
            new TLcdASTERIXMappedInteger(7, "reserved"),
            new TLcdASTERIXMappedInteger(8, "reserved"),
            new TLcdASTERIXMappedInteger(9, "rotocraft"),
            new TLcdASTERIXMappedInteger(10, "glider / sailplane"),
            new TLcdASTERIXMappedInteger(11, "lighter-than-air"),
            new TLcdASTERIXMappedInteger(12, "unmanned aerial vehicle"),
            new TLcdASTERIXMappedInteger(13, "space / transatmospheric vehicle"),
            new TLcdASTERIXMappedInteger(14, "ultralight / handglider / paraglider"),
            new TLcdASTERIXMappedInteger(15, "parachutist / skydiver"),
            new TLcdASTERIXMappedInteger(16, "reserved"),
            new TLcdASTERIXMappedInteger(17, "reserved"),
            new TLcdASTERIXMappedInteger(18, "reserved"),
            new TLcdASTERIXMappedInteger(19, "surface emergency vehicle"),
            new TLcdASTERIXMappedInteger(20, "surface service vehicle"),
            new TLcdASTERIXMappedInteger(21, "fixed ground or tethered obstruction"),
            new TLcdASTERIXMappedInteger(22, "reserved"),
            new TLcdASTERIXMappedInteger(23, "reserved")
    });
    displayNameProvider.setDisplayName(typeBuilder, "EmitterCategoryType");

    // Pairs with AvailableType in StandStatusType. Both have an extra code 2 for unknown.
    typeBuilder = builder
            .typeBuilder("EmptyType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Empty"),
            new TLcdASTERIXMappedInteger(1, "Occupied"),
            new TLcdASTERIXMappedInteger(2, "Unknown")
    });
    displayNameProvider.setDisplayName(typeBuilder, "EmptyType");

    // Non-primitive composite whose parts are all optional.
    typeBuilder = builder
            .typeBuilder("EstimatedAccuraciesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuraciesType");
    // Cartesian position accuracy is a nested composite with its own required X and Y.
    propertyBuilder = typeBuilder
            .addProperty("EstimatedAccuracyOfTrackPositionCartesian", "EstimatedAccuracyOfTrackPositionCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Position (Cartesian)");
    // WGS-84 position accuracy is kept beside the Cartesian one, so either form can be given.
    propertyBuilder = typeBuilder
            .addProperty("EstimatedAccuracyOfTrackPositionWGS84", "EstimatedAccuracyOfTrackPositionWGS84Type");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Position (WGS-84)");
    // The accuracy of height is in metres, while the height values themselves are in flight levels
    // or feet.
    propertyBuilder = typeBuilder
            .addProperty("EstimatedAccuracyOfHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Height");
    // Cartesian velocity accuracy is a nested composite in metres per second.
    propertyBuilder = typeBuilder
            .addProperty("EstimatedAccuracyOfTrackVelocityCartesian", "EstimatedAccuracyOfTrackVelocityCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Velocity (Cartesian)");
    propertyBuilder = typeBuilder
            .addProperty("EstimatedAccuracyOfRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Rate Of Climb/Descent");
    // Acceleration accuracy is a nested composite in metres per second squared.
    propertyBuilder = typeBuilder
            .addProperty("EstimatedAccuracyOfAccelerationCartesian", "EstimatedAccuracyOfAccelerationCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Acceleration (Cartesian)");

    // Both components are required and share the acceleration unit.
    typeBuilder = builder
            .typeBuilder("EstimatedAccuracyOfAccelerationCartesianType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfAccelerationCartesianType");
    // For example, a value of 0.25 is read as 0.25 m/s² of uncertainty on X.
    propertyBuilder = typeBuilder
            .addProperty("AACXComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    displayNameProvider.setDisplayName(propertyBuilder, "AAC (X-Component)");
    propertyBuilder = typeBuilder
            .addProperty("AACYComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    displayNameProvider.setDisplayName(propertyBuilder, "AAC (Y-Component)");

    // Both components are required and are in metres.
    typeBuilder = builder
            .typeBuilder("EstimatedAccuracyOfTrackPositionCartesianType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackPositionCartesianType");
    // For example, an X accuracy of 15 is read as 15 m.
    propertyBuilder = typeBuilder
            .addProperty("APCXComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "APC (X-Component)");
    propertyBuilder = typeBuilder
            .addProperty("APCYComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    displayNameProvider.setDisplayName(propertyBuilder, "APC (Y-Component)");

    // Both components are required.
    typeBuilder = builder
            .typeBuilder("EstimatedAccuracyOfTrackPositionWGS84Type")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackPositionWGS84Type");
    // Position accuracy in WGS-84 is given in degrees of latitude and longitude, not in metres.
    propertyBuilder = typeBuilder
            .addProperty("APWLatitudeComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "APW (Latitude Component)");
    // The longitude accuracy uses the same degree unit as the latitude accuracy.
    propertyBuilder = typeBuilder
            .addProperty("APWLongitudeComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "APW (Longitude Component)");

    // Both components are required and are in metres per second.
    typeBuilder = builder
            .typeBuilder("EstimatedAccuracyOfTrackVelocityCartesianType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackVelocityCartesianType");
    // For example, a value of 2 is read as 2 m/s of uncertainty on X.
    propertyBuilder = typeBuilder
            .addProperty("AVCXComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "AVC (X-Component)");
    propertyBuilder = typeBuilder
            .addProperty("AVCYComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "AVC (Y-Component)");

    typeBuilder = builder
            .typeBuilder("FPPSIdentificationTagType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FPPSIdentificationTagType");
    // SAC and SIC are the only sub-fields of this tag, and both are plain integers.
    propertyBuilder = typeBuilder
            .addProperty("SAC", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    // SIC is required in the same way as SAC, so the tag, when present, carries both.
    propertyBuilder = typeBuilder
            .addProperty("SIC", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);

    // All four sub-fields are required coded values.
    typeBuilder = builder
            .typeBuilder("FlightCategoryType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightCategoryType");
    // Traffic kind uses codes 0 to 3.
    propertyBuilder = typeBuilder
            .addProperty("GeneralOrOperationalAirTraffic", "GeneralOrOperationalAirTrafficType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "General or Operational Air Traffic");
    propertyBuilder = typeBuilder
            .addProperty("FlightRulesType", "FlightRulesTypeType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Rules Type");
    // RVSM status uses codes 0 to 3.
    propertyBuilder = typeBuilder
            .addProperty("RVSM", "RVSMType")
            .nullable(false);
    propertyBuilder = typeBuilder
            .addProperty("HighPriorityFlightType", "HighPriorityFlightTypeType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "High Priority Flight Type");

    // Four codes, 0 to 3, tell how the FlightNumber integer beside it should be read.
    typeBuilder = builder
            .typeBuilder("FlightNumberTypeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, code 2 means the FlightNumber is unit 2's internal number.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Plan Number"),
            new TLcdASTERIXMappedInteger(1, "Unit 1 internal flight number"),
            new TLcdASTERIXMappedInteger(2, "Unit 2 internal flight number"),
            new TLcdASTERIXMappedInteger(3, "Unit 3 internal flight number")
    });
    displayNameProvider.setDisplayName(typeBuilder, "FlightNumberTypeType");

    // Two-code correlation flag used by TrackStatusType.
    typeBuilder = builder
            .typeBuilder("FlightPlanCorrelationType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Not flight-plan correlated"),
            new TLcdASTERIXMappedInteger(1, "Flight plan correlated")
    });
    displayNameProvider.setDisplayName(typeBuilder, "FlightPlanCorrelationType");

    // Most of the flight-plan fields are plain strings, and the rest are small composites or
    // codes.
    typeBuilder = builder
            .typeBuilder("FlightPlanRelatedDataType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightPlanRelatedDataType");
    propertyBuilder = typeBuilder
            .addProperty("FPPSIdentificationTag", "FPPSIdentificationTagType");
    displayNameProvider.setDisplayName(propertyBuilder, "FPPS Identification Tag");
    // Callsign is a plain string.
    propertyBuilder = typeBuilder
            .addProperty("Callsign", TLcdCoreDataTypes.STRING_TYPE);
    propertyBuilder = typeBuilder
            .addProperty("IFPS_FLIGHT_ID", "IFPS_FLIGHT_IDType");
    // FlightCategory is a composite of four coded fields.
    propertyBuilder = typeBuilder
            .addProperty("FlightCategory", "FlightCategoryType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Category");
    // The aircraft type is a plain string, not a code.
    propertyBuilder = typeBuilder
            .addProperty("TypeOfAircraft", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Type of Aircraft");
    propertyBuilder = typeBuilder
            .addProperty("WakeTurbulenceCategory", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Wake Turbulence Category");
    propertyBuilder = typeBuilder
            .addProperty("DepartureAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Departure Airport");
    propertyBuilder = typeBuilder
            .addProperty("DestinationAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Destination Airport");
    // The runway is a composite of three required strings.
    propertyBuilder = typeBuilder
            .addProperty("RunwayDesignation", "RunwayDesignationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Runway Designation");
    // For example, a cleared level of 350 is read as flight level 350. This is the same unit as
    // MeasuredFlightLevel, so the two can be compared without conversion.
    propertyBuilder = typeBuilder
            .addProperty("CurrentClearedFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Current Cleared Flight Level");
    propertyBuilder = typeBuilder
            .addProperty("CurrentControlPosition", "CurrentControlPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Current Control Position");
    // Time of departure repeats as a non-nullable list. Each entry is one kind of time
    // (DepartureTimeTypeType) with its own day, hours, minutes and seconds.
    propertyBuilder = typeBuilder
            .addProperty("TimeOfDeparture", "TimeOfDepartureContentType")
            .nullable(false)
            .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Time of Departure");
    // The aircraft stand is a plain string.
    propertyBuilder = typeBuilder
            .addProperty("AircraftStand", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Stand");
    // Stand status is a composite of two coded fields.
    propertyBuilder = typeBuilder
            .addProperty("StandStatus", "StandStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Stand Status");

    // Four codes, 0 to 3, for the flight rules in force.
    typeBuilder = builder
            .typeBuilder("FlightRulesTypeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Instrument Flight Rules"),
            new TLcdASTERIXMappedInteger(1, "Visual Flight rules"),
            new TLcdASTERIXMappedInteger(2, "Not applicable"),
            new TLcdASTERIXMappedInteger(3, "Controlled Visual Flight Rules")
    });
    displayNameProvider.setDisplayName(typeBuilder, "FlightRulesTypeType");

    // Eleven codes, 0 to 10, for flight status.
    typeBuilder = builder
            .typeBuilder("FlightStatusType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Codes 0 to 5 combine alert, SPI and ground state, while codes 6 to 10 each name a single
    // emergency or special condition.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No alert, no SPI, aircraft airborne"),
            new TLcdASTERIXMappedInteger(1, "No alert, no SPI, aircraft on ground"),
            new TLcdASTERIXMappedInteger(2, "Alert, no SPI, aircraft airborne"),
            new TLcdASTERIXMappedInteger(3, "Alert, no SPI, aircraft on ground"),
            new TLcdASTERIXMappedInteger(4, "Alert, SPI, aircraft airborne or on ground"),
            new TLcdASTERIXMappedInteger(5, "No alert, SPI, aircraft airborne or on ground"),
            new TLcdASTERIXMappedInteger(6, "General Emergency"),
            new TLcdASTERIXMappedInteger(7, "Lifeguard / medical"),
            new TLcdASTERIXMappedInteger(8, "Minimum fuel"),
            new TLcdASTERIXMappedInteger(9, "No communications"),
            new TLcdASTERIXMappedInteger(10, "Unlawful interference")
    });
    displayNameProvider.setDisplayName(typeBuilder, "FlightStatusType");

    // Four codes, 0 to 3, for the Mode 4 response.
    typeBuilder = builder
            .typeBuilder("FriendOrFoeTargetType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No Mode 4 interrogation"),
            new TLcdASTERIXMappedInteger(1, "Friendly target"),
            new TLcdASTERIXMappedInteger(2, "Unknown target"),
            new TLcdASTERIXMappedInteger(3, "No Reply")
    });
    displayNameProvider.setDisplayName(typeBuilder, "FriendOrFoeTargetType");

    // Four codes, 0 to 3, for the traffic kind.
    typeBuilder = builder
            .typeBuilder("GeneralOrOperationalAirTrafficType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Unknown"),
            new TLcdASTERIXMappedInteger(1, "General Air Traffic"),
            new TLcdASTERIXMappedInteger(2, "Operational Air Traffic"),
            new TLcdASTERIXMappedInteger(3, "Not applicable")
    });
    displayNameProvider.setDisplayName(typeBuilder, "GeneralOrOperationalAirTrafficType");

    // Two-code priority flag.
    typeBuilder = builder
            .typeBuilder("HighPriorityFlightTypeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Normal Priority Flight"),
            new TLcdASTERIXMappedInteger(1, "High Priority Flight")
    });
    displayNameProvider.setDisplayName(typeBuilder, "HighPriorityFlightTypeType");

    // Every sub-field is required, so each holdbar entry carries all twelve indicators.
    typeBuilder = builder
            .typeBuilder("HoldbarStatusContentType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "HoldbarStatusContentType");
    // Bank number is a plain integer identifying the bank that the twelve indicators belong to.
    propertyBuilder = typeBuilder
            .addProperty("BankNumber", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Bank Number");
    // Each indicator uses its own IndicatorNType, which is why twelve near-identical types are
    // built below.
    propertyBuilder = typeBuilder
            .addProperty("Indicator1", "Indicator1Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 1");
    propertyBuilder = typeBuilder
            .addProperty("Indicator2", "Indicator2Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 2");
    propertyBuilder = typeBuilder
            .addProperty("Indicator3", "Indicator3Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 3");
    propertyBuilder = typeBuilder
            .addProperty("Indicator4", "Indicator4Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 4");
    propertyBuilder = typeBuilder
            .addProperty("Indicator5", "Indicator5Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 5");
    propertyBuilder = typeBuilder
            .addProperty("Indicator6", "Indicator6Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 6");
    propertyBuilder = typeBuilder
            .addProperty("Indicator7", "Indicator7Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 7");
    propertyBuilder = typeBuilder
            .addProperty("Indicator8", "Indicator8Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 8");
    propertyBuilder = typeBuilder
            .addProperty("Indicator9", "Indicator9Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 9");
    propertyBuilder = typeBuilder
            .addProperty("Indicator10", "Indicator10Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 10");
    propertyBuilder = typeBuilder
            .addProperty("Indicator11", "Indicator11Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 11");
    propertyBuilder = typeBuilder
            .addProperty("Indicator12", "Indicator12Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Indicator 12");

    // Both sub-fields are required.
    typeBuilder = builder
            .typeBuilder("IFPS_FLIGHT_IDType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "IFPS_FLIGHT_IDType");
    // The code here decides how FlightNumber is read.
    propertyBuilder = typeBuilder
            .addProperty("FlightNumberType", "FlightNumberTypeType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Number Type");
    // FlightNumber is a plain integer.
    propertyBuilder = typeBuilder
            .addProperty("FlightNumber", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Number");

    // The indicator types are built in the order 10, 11, 12, then 1 to 9, following the sort order
    // of their names. This order does not matter to the properties, which refer to the types by
    // name.
    typeBuilder = builder
            .typeBuilder("Indicator10Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 10 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 10 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator10Type");

    typeBuilder = builder
            .typeBuilder("Indicator11Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 11 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 11 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator11Type");

    typeBuilder = builder
            .typeBuilder("Indicator12Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 12 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 12 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator12Type");

    // Indicator1Type has the same two-code table as the other indicator types, differing only in
    // its labels.
    typeBuilder = builder
            .typeBuilder("Indicator1Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 1 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 1 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator1Type");

    typeBuilder = builder
            .typeBuilder("Indicator2Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 2 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 2 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator2Type");

    typeBuilder = builder
            .typeBuilder("Indicator3Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 3 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 3 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator3Type");

    typeBuilder = builder
            .typeBuilder("Indicator4Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 4 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 4 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator4Type");

    typeBuilder = builder
            .typeBuilder("Indicator5Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 5 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 5 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator5Type");

    typeBuilder = builder
            .typeBuilder("Indicator6Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 6 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 6 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator6Type");

    typeBuilder = builder
            .typeBuilder("Indicator7Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 7 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 7 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator7Type");

    typeBuilder = builder
            .typeBuilder("Indicator8Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 8 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 8 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator8Type");

    typeBuilder = builder
            .typeBuilder("Indicator9Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Indicator 9 off"),
            new TLcdASTERIXMappedInteger(1, "Indicator 9 on")
    });
    displayNameProvider.setDisplayName(typeBuilder, "Indicator9Type");

    // This is one entry of the MODE S MB DATA list: the message data as a string plus its two
    // buffer-store integers.
    typeBuilder = builder
            .typeBuilder("MODESMBDATAContentType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MODESMBDATAContentType");
    // The Comm B message data is held as a string, not decoded further.
    propertyBuilder = typeBuilder
            .addProperty("ModeSCommBMessageData", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode S Comm B Message Data");
    // Both buffer-store fields are plain integers.
    propertyBuilder = typeBuilder
            .addProperty("CommBDataBufferStore1", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Comm B Data Buffer Store 1");
    propertyBuilder = typeBuilder
            .addProperty("CommBDataBufferStore2", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Comm B Data Buffer Store 2");

    // Seven codes, 0 to 6, for the message kind.
    typeBuilder = builder
            .typeBuilder("MessageTypeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, a decoded 2 resolves to "Insertion of flight plan data".
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Manual attachment of flight plan to track"),
            new TLcdASTERIXMappedInteger(1, "Manual detachment of flight plan to track"),
            new TLcdASTERIXMappedInteger(2, "Insertion of flight plan data"),
            new TLcdASTERIXMappedInteger(3, "Suppression of flight plan data,"),
            new TLcdASTERIXMappedInteger(4, "Modification of flight plan data"),
            new TLcdASTERIXMappedInteger(5, "Target reports, flight plan data and basic alerts"),
            new TLcdASTERIXMappedInteger(6, "Holdbar status")
    });
    displayNameProvider.setDisplayName(typeBuilder, "MessageTypeType");

    // Two-code flag that uses the same default-value convention.
    typeBuilder = builder
            .typeBuilder("MilitaryEmergencyType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Military Emergency present in the last report received from a sensor capable of decoding this data")
    });
    displayNameProvider.setDisplayName(typeBuilder, "MilitaryEmergencyType");

    // Two-code flag that uses the same default-value convention.
    typeBuilder = builder
            .typeBuilder("MilitaryIdentificationType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Military Identification present in the last report received from a sensor capable of decoding this data ")
    });
    displayNameProvider.setDisplayName(typeBuilder, "MilitaryIdentificationType");

    // Apart from its list, every field here is nullable.
    typeBuilder = builder
            .typeBuilder("ModeSADSBRelatedDataType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeSADSBRelatedDataType");
    // Non-nullable repeating list of Comm B entries.
    propertyBuilder = typeBuilder
            .addProperty("MODESMBDATA", "MODESMBDATAContentType")
            .nullable(false)
            .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "MODE S MB DATA");
    // The aircraft address is stored as a plain integer.
    propertyBuilder = typeBuilder
            .addProperty("AircraftAddress", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Address");
    // The communications item is a composite with ten required parts.
    propertyBuilder = typeBuilder
            .addProperty("CommunicationsACASCapabilityAndFlightStatus", "CommunicationsACASCapabilityAndFlightStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Communications/ACAS Capability and Flight Status");
    // The derived aircraft type is a plain string.
    propertyBuilder = typeBuilder
            .addProperty("AircraftDerivedAircraftType", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Derived Aircraft Type");
    // The emitter category code runs from 0 to 23.
    propertyBuilder = typeBuilder
            .addProperty("EmitterCategory", "EmitterCategoryType");
    displayNameProvider.setDisplayName(propertyBuilder, "Emitter Category");
    // The available technologies item is a composite of three flags.
    propertyBuilder = typeBuilder
            .addProperty("AvailableTechnologies", "AvailableTechnologiesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Available Technologies");

    // Two-code flag that uses the same default-value convention.
    typeBuilder = builder
            .typeBuilder("ModeSTrackType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Age of the last received Mode S track update is higher than system dependent threshold")
    });
    displayNameProvider.setDisplayName(typeBuilder, "ModeSTrackType");

    // Two codes, with 0 meaning available.
    typeBuilder = builder
            .typeBuilder("ModeSType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Mode S available"),
            new TLcdASTERIXMappedInteger(1, "Mode S not available")
    });
    displayNameProvider.setDisplayName(typeBuilder, "ModeSType");

    // Two codes choosing the more reliable of the two altitudes.
    typeBuilder = builder
            .typeBuilder("MostReliableHeightType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Barometric altitude (Mode C) more reliable"),
            new TLcdASTERIXMappedInteger(1, "Geometric altitude more reliable")
    });
    displayNameProvider.setDisplayName(typeBuilder, "MostReliableHeightType");

    // Shares the No/Yes code table.
    typeBuilder = builder
            .typeBuilder("MultipleNavigationalAidsOperatingType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No"),
            new TLcdASTERIXMappedInteger(1, "Yes")
    });
    displayNameProvider.setDisplayName(typeBuilder, "MultipleNavigationalAidsOperatingType");

    // Two-code flag that uses the same default-value convention.
    typeBuilder = builder
            .typeBuilder("PSRTrackType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Age of the last received PSR track update is higher than system dependent threshold")
    });
    displayNameProvider.setDisplayName(typeBuilder, "PSRTrackType");

    // Ten codes, 0 to 9, for the phase of flight.
    typeBuilder = builder
            .typeBuilder("PhaseOfFlightType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, an aircraft taxiing out carries code 2 and then code 4 once it is on the runway
    // for departure.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "unknown"),
            new TLcdASTERIXMappedInteger(1, "on stand"),
            new TLcdASTERIXMappedInteger(2, "taxiing for departure"),
            new TLcdASTERIXMappedInteger(3, "taxiing for arrival"),
            new TLcdASTERIXMappedInteger(4, "runway for departure"),
            new TLcdASTERIXMappedInteger(5, "runway for arrival"),
            new TLcdASTERIXMappedInteger(6, "hold for departure"),
            new TLcdASTERIXMappedInteger(7, "hold for arrival"),
            new TLcdASTERIXMappedInteger(8, "push back"),
            new TLcdASTERIXMappedInteger(9, "on finals")
    });
    displayNameProvider.setDisplayName(typeBuilder, "PhaseOfFlightType");

    // Both coordinates are required, so a WGS-84 position, when present, is complete.
    typeBuilder = builder
            .typeBuilder("PositionInWGS84CoordinatesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "PositionInWGS84CoordinatesType");
    // For example, a latitude of 50.5 is read as 50.5 degrees.
    propertyBuilder = typeBuilder
            .addProperty("Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    // Longitude uses the same degree unit as latitude.
    propertyBuilder = typeBuilder
            .addProperty("Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // Both sub-fields are required codes.
    typeBuilder = builder
            .typeBuilder("PreprogrammedMessageType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "PreprogrammedMessageType");
    // The trouble status is a two-code flag.
    propertyBuilder = typeBuilder
            .addProperty("TroubleStatus", "TroubleStatusType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Trouble Status");
    // The trouble message code runs from 0 to 5.
    propertyBuilder = typeBuilder
            .addProperty("TroubleMessage", "TroubleMessageType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Trouble Message");

    // Two codes: applied or not applied.
    typeBuilder = builder
            .typeBuilder("QNHCorrectionType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No QNH correction applied"),
            new TLcdASTERIXMappedInteger(1, "QNH correction applied")
    });
    displayNameProvider.setDisplayName(typeBuilder, "QNHCorrectionType");

    // Four codes, 0 to 3, for RVSM status.
    typeBuilder = builder
            .typeBuilder("RVSMType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Unknown"),
            new TLcdASTERIXMappedInteger(1, "Approved"),
            new TLcdASTERIXMappedInteger(2, "Exempt"),
            new TLcdASTERIXMappedInteger(3, "Not Approved")
    });
    displayNameProvider.setDisplayName(typeBuilder, "RVSMType");

    // All three parts are required.
    typeBuilder = builder
            .typeBuilder("RunwayDesignationType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RunwayDesignationType");
    // Runway designation is split into two digit strings and a letter, all required.
    propertyBuilder = typeBuilder
            .addProperty("FirstNumber", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "First number");
    propertyBuilder = typeBuilder
            .addProperty("SecondNumber", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Second number");
    // The runway letter is a required string, like the two number strings before it.
    propertyBuilder = typeBuilder
            .addProperty("Letter", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);

    // Two-code flag that uses the same default-value convention.
    typeBuilder = builder
            .typeBuilder("SPIType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "SPI present in the last report received from a sensor capable of decoding this data")
    });
    displayNameProvider.setDisplayName(typeBuilder, "SPIType");

    // Two-code flag that uses the same default-value convention.
    typeBuilder = builder
            .typeBuilder("SSRTrackType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Age of the last received SSR track update is higher than system dependent threshold")
    });
    displayNameProvider.setDisplayName(typeBuilder, "SSRTrackType");

    // Three codes, 0 to 2.
    typeBuilder = builder
            .typeBuilder("STIType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, code 0 means the identification string was downlinked from the transponder as a
    // callsign or registration.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Callsign or registration downlinked from transponder"),
            new TLcdASTERIXMappedInteger(1, "Callsign not downlinked from transponder"),
            new TLcdASTERIXMappedInteger(2, "Registration not downlinked from transponder")
    });
    displayNameProvider.setDisplayName(typeBuilder, "STIType");

    // Two codes: multisensor or monosensor.
    typeBuilder = builder
            .typeBuilder("SensorTypeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Multisensor track"),
            new TLcdASTERIXMappedInteger(1, "Monosensor track")
    });
    displayNameProvider.setDisplayName(typeBuilder, "SensorTypeType");

    // Three codes, 0 to 2, ordered from end of alert to severe alert.
    typeBuilder = builder
            .typeBuilder("SeverityType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "End of alert"),
            new TLcdASTERIXMappedInteger(1, "Pre-alarm"),
            new TLcdASTERIXMappedInteger(2, "Severe alert")
    });
    displayNameProvider.setDisplayName(typeBuilder, "SeverityType");

    // Eight codes, 0 to 7, naming where the height came from.
    typeBuilder = builder
            .typeBuilder("SourceOfHeightForI011092Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, a decoded 1 resolves to "GPS", and 6 resolves to "default height".
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "no source"),
            new TLcdASTERIXMappedInteger(1, "GPS"),
            new TLcdASTERIXMappedInteger(2, "3D radar"),
            new TLcdASTERIXMappedInteger(3, "triangulation"),
            new TLcdASTERIXMappedInteger(4, "height from coverage"),
            new TLcdASTERIXMappedInteger(5, "speed look-up table"),
            new TLcdASTERIXMappedInteger(6, "default height"),
            new TLcdASTERIXMappedInteger(7, "multilateration")
    });
    displayNameProvider.setDisplayName(typeBuilder, "SourceOfHeightForI011092Type");

    // Two-code flag that uses the same default-value convention.
    typeBuilder = builder
            .typeBuilder("SpecialUsedCodeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "Special Used Code (Mode A codes to be defined in the system to mark a track with special interest) ")
    });
    displayNameProvider.setDisplayName(typeBuilder, "SpecialUsedCodeType");

    // Shares the No/Yes code table.
    typeBuilder = builder
            .typeBuilder("SpecificServiceCapabilityType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "No"),
            new TLcdASTERIXMappedInteger(1, "Yes")
    });
    displayNameProvider.setDisplayName(typeBuilder, "SpecificServiceCapabilityType");

    // Both sub-fields are required codes with a third value for unknown.
    typeBuilder = builder
            .typeBuilder("StandStatusType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "StandStatusType");
    // Occupancy is one of three codes: empty, occupied or unknown.
    propertyBuilder = typeBuilder
            .addProperty("Empty", "EmptyType")
            .nullable(false);
    // Availability is one of three codes: available, not available or unknown.
    propertyBuilder = typeBuilder
            .addProperty("Available", "AvailableType")
            .nullable(false);

    // Every age is nullable on its own, so a track can carry only some of them.
    typeBuilder = builder
            .typeBuilder("SystemTrackUpdateAgesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SystemTrackUpdateAgesType");
    // For example, a value of 2.5 is read as 2.5 s since the last primary report that updated the
    // track.
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastPrimaryReportUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last primary report used to update the track");
    // Same seconds unit as the primary age.
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastSecondaryReportUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last secondary report used to update the track");
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastValidModeAReportUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last valid Mode A report used to update the track");
    // Same seconds unit as the other ages.
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastValidAndCredibleModeCUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last valid and credible Mode C used to update the track");
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastModeSReportUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last Mode S report used to update the track");
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastADSReportUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last ADS report used to update the track");
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastADSBReportUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last ADS-B report used to update the track");
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastValidMode1UsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last valid Mode 1 used to update the track");
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastValidMode2UsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last valid Mode 2 used to update the track");
    // Same seconds unit, here for magnetic loop detections.
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastMagneticLoopDetection", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last magnetic loop detection");
    // This value measures the age of the track itself rather than of a report, but uses the same
    // seconds unit. For example, 120 means the track was first seen two minutes earlier.
    propertyBuilder = typeBuilder
            .addProperty("ActualTrackAgeSinceFirstOccurrence", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Actual track age since first occurrence");
    // Same seconds unit, here for multilateration detections.
    propertyBuilder = typeBuilder
            .addProperty("AgeOfTheLastMultilaterationDetection", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last multilateration detection");

    // Both sub-fields are required.
    typeBuilder = builder
            .typeBuilder("TargetIdentificationType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TargetIdentificationType");
    // The STI code qualifies the string that follows it.
    propertyBuilder = typeBuilder
            .addProperty("STI", "STIType")
            .nullable(false);
    // The identification is a plain string.
    propertyBuilder = typeBuilder
            .addProperty("TargetIdentification", TLcdCoreDataTypes.STRING_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Target Identification");

    typeBuilder = builder
            .typeBuilder("TargetSizeOrientationType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TargetSizeOrientationType");
    // Only LENGTH is required. ORIENTATION in degrees and WIDTH in metres are left nullable, so
    // either may be absent.
    propertyBuilder = typeBuilder
            .addProperty("LENGTH", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
            .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));
    // The orientation is in degrees. For example, 90 is read as 90 degrees.
    propertyBuilder = typeBuilder
            .addProperty("ORIENTATION", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    // The width is in metres, the same unit as the length.
    propertyBuilder = typeBuilder
            .addProperty("WIDTH", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_METRE));

    // Every sub-field is required, so each entry is a complete time of one stated kind.
    typeBuilder = builder
            .typeBuilder("TimeOfDepartureContentType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TimeOfDepartureContentType");
    // The time kind is one of the fourteen DepartureTimeTypeType codes.
    propertyBuilder = typeBuilder
            .addProperty("DepartureTimeType", "DepartureTimeTypeType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Departure Time Type");
    // Day is required, so a time near midnight can be placed on the previous, current or next day.
    propertyBuilder = typeBuilder
            .addProperty("Day", "DayType")
            .nullable(false);
    // Hours, minutes and seconds are plain integers. AVS indicates whether the seconds field is
    // available, so Seconds is read together with it.
    propertyBuilder = typeBuilder
            .addProperty("Hours", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    // Minutes is a plain integer.
    propertyBuilder = typeBuilder
            .addProperty("Minutes", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    // AVS is placed just before Seconds.
    propertyBuilder = typeBuilder
            .addProperty("AVS", "AVSType")
            .nullable(false);
    // Seconds is a plain integer, required like the other time parts.
    propertyBuilder = typeBuilder
            .addProperty("Seconds", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);

    // Two codes: confirmed or tentative.
    typeBuilder = builder
            .typeBuilder("TrackConfirmationType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Confirmed Track"),
            new TLcdASTERIXMappedInteger(1, "Tentative Track")
    });
    displayNameProvider.setDisplayName(typeBuilder, "TrackConfirmationType");

    // Two-code flag marking the first message for a track.
    typeBuilder = builder
            .typeBuilder("TrackServiceBeginType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "track service begin (i.e. first message transmitted to the user for the track) ")
    });
    displayNameProvider.setDisplayName(typeBuilder, "TrackServiceBeginType");

    // Two-code flag marking the last message for a track.
    typeBuilder = builder
            .typeBuilder("TrackServiceEndType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "default value"),
            new TLcdASTERIXMappedInteger(1, "track service end (i.e. last message transmitted to the user for the track). ")
    });
    displayNameProvider.setDisplayName(typeBuilder, "TrackServiceEndType");

    // Two codes: actual or simulated.
    typeBuilder = builder
            .typeBuilder("TrackSimulationType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Actual Track"),
            new TLcdASTERIXMappedInteger(1, "Simulated Track")
    });
    displayNameProvider.setDisplayName(typeBuilder, "TrackSimulationType");

    // The first five sub-fields are required and the rest are nullable.
    typeBuilder = builder
            .typeBuilder("TrackStatusType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackStatusType");
    // The first five status fields are required. From TrackSimulation on, the fields are nullable
    // and may be absent from a status value.
    propertyBuilder = typeBuilder
            .addProperty("SensorType", "SensorTypeType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Sensor Type");
    propertyBuilder = typeBuilder
            .addProperty("TransponderGroundBitSet", "TransponderGroundBitSetType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Transponder Ground Bit Set");
    propertyBuilder = typeBuilder
            .addProperty("MostReliableHeight", "MostReliableHeightType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Most Reliable Height");
    propertyBuilder = typeBuilder
            .addProperty("SourceOfHeightForI011092", "SourceOfHeightForI011092Type")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Source of Height for I011/092");
    propertyBuilder = typeBuilder
            .addProperty("TrackConfirmation", "TrackConfirmationType")
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Confirmation");
    // Nullable, like every status field after it.
    propertyBuilder = typeBuilder
            .addProperty("TrackSimulation", "TrackSimulationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Simulation");
    propertyBuilder = typeBuilder
            .addProperty("TrackServiceEnd", "TrackServiceEndType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Service End");
    propertyBuilder = typeBuilder
            .addProperty("TrackServiceBegin", "TrackServiceBeginType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Service Begin");
    propertyBuilder = typeBuilder
            .addProperty("FriendOrFoeTarget", "FriendOrFoeTargetType");
    displayNameProvider.setDisplayName(propertyBuilder, "Friend Or Foe Target");
    // Military emergency is a two-code flag.
    propertyBuilder = typeBuilder
            .addProperty("MilitaryEmergency", "MilitaryEmergencyType");
    displayNameProvider.setDisplayName(propertyBuilder, "Military Emergency");
    propertyBuilder = typeBuilder
            .addProperty("MilitaryIdentification", "MilitaryIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Military Identification");
    propertyBuilder = typeBuilder
            .addProperty("AmalgamationProcess", "AmalgamationProcessType");
    displayNameProvider.setDisplayName(propertyBuilder, "amalgamation process");
    // SPI is a two-code flag.
    propertyBuilder = typeBuilder
            .addProperty("SPI", "SPIType");
    propertyBuilder = typeBuilder
            .addProperty("CST", "CSTType");
    // Flight plan correlation is a two-code flag.
    propertyBuilder = typeBuilder
            .addProperty("FlightPlanCorrelation", "FlightPlanCorrelationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Plan Correlation");
    propertyBuilder = typeBuilder
            .addProperty("AFF", "AFFType");
    propertyBuilder = typeBuilder
            .addProperty("PSRTrack", "PSRTrackType");
    displayNameProvider.setDisplayName(propertyBuilder, "PSR Track");
    propertyBuilder = typeBuilder
            .addProperty("SSRTrack", "SSRTrackType");
    displayNameProvider.setDisplayName(propertyBuilder, "SSR Track");
    propertyBuilder = typeBuilder
            .addProperty("ModeSTrack", "ModeSTrackType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode S track");
    propertyBuilder = typeBuilder
            .addProperty("ADSTrack", "ADSTrackType");
    displayNameProvider.setDisplayName(propertyBuilder, "ADS track");
    propertyBuilder = typeBuilder
            .addProperty("SpecialUsedCode", "SpecialUsedCodeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Special Used Code");
    propertyBuilder = typeBuilder
            .addProperty("AssignedModeACodeConflict", "AssignedModeACodeConflictType");
    displayNameProvider.setDisplayName(propertyBuilder, "Assigned Mode A Code Conflict");

    // Each list entry holds a single required integer.
    typeBuilder = builder
            .typeBuilder("TracksInAlertContentType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TracksInAlertContentType");
    // The fusion track number is a plain integer, matching the top-level FusionTrackNumber
    // property.
    propertyBuilder = typeBuilder
            .addProperty("FusionTrackNumber", TLcdCoreDataTypes.INTEGER_TYPE)
            .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Fusion Track Number");

    // Two codes for the transponder ground bit.
    typeBuilder = builder
            .typeBuilder("TransponderGroundBitSetType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Transponder Ground bit not set of unknown"),
            new TLcdASTERIXMappedInteger(1, "Transponder Ground bit set")
    });
    displayNameProvider.setDisplayName(typeBuilder, "TransponderGroundBitSetType");

    typeBuilder = builder
            .typeBuilder("TroubleMessageType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Codes 4 and 5 carry the two halves of one phrase as separate labels. These strings are
    // display text only and do not affect decoding.
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Towing aircraft"),
            new TLcdASTERIXMappedInteger(1, "\"Follow me\" operation"),
            new TLcdASTERIXMappedInteger(2, "Runway check"),
            new TLcdASTERIXMappedInteger(3, "Emergency operation (fire, medical...)"),
            new TLcdASTERIXMappedInteger(4, "Work in progress (maintenance, birds scarer,"),
            new TLcdASTERIXMappedInteger(5, "sweepers...)")
    });
    displayNameProvider.setDisplayName(typeBuilder, "TroubleMessageType");

    // Two codes: default or in trouble.
    typeBuilder = builder
            .typeBuilder("TroubleStatusType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, a decoded 1 resolves to "In Trouble".
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Default"),
            new TLcdASTERIXMappedInteger(1, "In Trouble")
    });
    displayNameProvider.setDisplayName(typeBuilder, "TroubleStatusType");

    // Two codes, with 0 meaning available.
    typeBuilder = builder
            .typeBuilder("UATType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "UAT available"),
            new TLcdASTERIXMappedInteger(1, "UAT not available")
    });
    displayNameProvider.setDisplayName(typeBuilder, "UATType");

    // Two codes, with 0 meaning available.
    typeBuilder = builder
            .typeBuilder("VDLMode4Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "VDL Mode 4 available"),
            new TLcdASTERIXMappedInteger(1, "VDL Mode 4 not available")
    });
    displayNameProvider.setDisplayName(typeBuilder, "VDLMode4Type");

    // Seventeen codes, 0 to 16, for the vehicle's role.
    typeBuilder = builder
            .typeBuilder("VehicleFleetIdentificationType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // For example, a decoded 10 resolves to "Tug (push/tow)", and 16 resolves to "Unknown".
    typeBuilder.possibleValues(new Object[]{
            new TLcdASTERIXMappedInteger(0, "Flyco (follow me)"),
            new TLcdASTERIXMappedInteger(1, "ATC equipment maintenance"),
            new TLcdASTERIXMappedInteger(2, "Airport maintenance"),
            new TLcdASTERIXMappedInteger(3, "Fire"),
            new TLcdASTERIXMappedInteger(4, "Bird scarer"),
            new TLcdASTERIXMappedInteger(5, "Snow plough"),
            new TLcdASTERIXMappedInteger(6, "Runway sweeper"),
            new TLcdASTERIXMappedInteger(7, "Emergency"),
            new TLcdASTERIXMappedInteger(8, "Police"),
            new TLcdASTERIXMappedInteger(9, "Bus"),
            new TLcdASTERIXMappedInteger(10, "Tug (push/tow)"),
            new TLcdASTERIXMappedInteger(11, "Grass cutter"),
            new TLcdASTERIXMappedInteger(12, "Fuel"),
            new TLcdASTERIXMappedInteger(13, "Baggage"),
            new TLcdASTERIXMappedInteger(14, "Catering"),
            new TLcdASTERIXMappedInteger(15, "Aircraft maintenance"),
            new TLcdASTERIXMappedInteger(16, "Unknown")
    });
    displayNameProvider.setDisplayName(typeBuilder, "VehicleFleetIdentificationType");

    // Every type referenced by name above is resolved here, so this call is where a name without a
    // matching declared type comes to light.
    return builder.createDataModel();
  }

}

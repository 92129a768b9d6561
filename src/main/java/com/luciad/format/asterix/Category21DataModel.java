/*
 * Builds, once during class initialization, the data model for ASTERIX Category 21 records and
 * publishes its types as constants. createDataModel declares every type through one
 * TLcdDataModelBuilder. There are three kinds: a record type backed by TLcdASTERIXTrack, composite
 * sub-field types backed by ILcdDataObject, and coded-value types backed by
 * TLcdASTERIXMappedInteger. It links properties to types by name string, attaches units and
 * display names, and creates the model last. The static fields then look each type up by that
 * name, and the static block marks the record type on the model's AsterixDataTypeAnnotation.
 * Textual order carries the whole setup: first dataModel, then the lookups, then the static block,
 * after which getDataModel and the constants are ready for callers.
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
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.internal.util.TLinTemperatureUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Data model for Category 21 ASTERIX blocks.
 */
class Category21DataModel {
  /**
   * This field must stay above every type constant below. Static initializers run in textual
   * order, so getDeclaredType would otherwise be called on a null model.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each string passed to getDeclaredType must match a typeBuilder name in createDataModel
   * exactly. Renaming a type in one place without the other breaks this lookup during class
   * initialization.
   */
  public static final TLcdDataType addressTypeType = dataModel.getDeclaredType( "AddressTypeType" );
  /**
   * The lookups after dataModel can appear in any order among themselves, because each one only
   * reads the finished model and none depends on another. What matters is that all of them follow
   * dataModel and that category21Type is assigned before the static block reads it. Adding a type
   * means a typeBuilder call in createDataModel plus, if callers need direct access, a constant
   * here with the identical string.
   */
  public static final TLcdDataType airReferencedVelocityReportCapabilityType = dataModel.getDeclaredType( "AirReferencedVelocityReportCapabilityType" );
  /**
   * AirSpeedSwitchType is the only measure that is declared as a named type in this model, so it
   * is the only measure with a constant of its own. Every other measure property uses
   * TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE directly and gets its unit from an annotation on
   * the property, so no constant here stands for it.
   */
  public static final TLcdDataType airSpeedSwitchType = dataModel.getDeclaredType( "AirSpeedSwitchType" );
  public static final TLcdDataType airSpeedType = dataModel.getDeclaredType( "AirSpeedType" );
  public static final TLcdDataType airSpeedTypeType = dataModel.getDeclaredType( "AirSpeedTypeType" );
  public static final TLcdDataType airborneGroundVectorType = dataModel.getDeclaredType( "AirborneGroundVectorType" );
  public static final TLcdDataType aircraftOperationalStatusType = dataModel.getDeclaredType( "AircraftOperationalStatusType" );
  public static final TLcdDataType altitudeHoldModeType = dataModel.getDeclaredType( "AltitudeHoldModeType" );
  public static final TLcdDataType altitudeReportingCapabilityType = dataModel.getDeclaredType( "AltitudeReportingCapabilityType" );
  public static final TLcdDataType approachModeType = dataModel.getDeclaredType( "ApproachModeType" );
  public static final TLcdDataType barometricVerticalRateType = dataModel.getDeclaredType( "BarometricVerticalRateType" );
  /**
   * category21Type is the one constant whose type is backed by TLcdASTERIXTrack with
   * ABSTRACT_ASTERIX_DATA_TYPE as supertype. Every other constant names a composite backed by
   * ILcdDataObject, a mapped-integer code table, or the AirSpeedSwitch measure. Those types only
   * appear as values inside a record.
   */
  public static final TLcdDataType category21Type = dataModel.getDeclaredType( "Category21Type" );
  public static final TLcdDataType classB2TransmitPowerType = dataModel.getDeclaredType( "ClassB2TransmitPowerType" );
  public static final TLcdDataType cockpitDisplayOfTrafficInformationAirborneType = dataModel.getDeclaredType( "CockpitDisplayOfTrafficInformationAirborneType" );
  public static final TLcdDataType cockpitDisplayOfTrafficInformationType = dataModel.getDeclaredType( "CockpitDisplayOfTrafficInformationType" );
  public static final TLcdDataType compactPositionReportingType = dataModel.getDeclaredType( "CompactPositionReportingType" );
  public static final TLcdDataType confidenceLevelType = dataModel.getDeclaredType( "ConfidenceLevelType" );
  public static final TLcdDataType dataAgesType = dataModel.getDeclaredType( "DataAgesType" );
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType( "DataSourceIdentifierType" );
  public static final TLcdDataType differentialCorrectionType = dataModel.getDeclaredType( "DifferentialCorrectionType" );
  public static final TLcdDataType emitterCategoryType = dataModel.getDeclaredType( "EmitterCategoryType" );
  public static final TLcdDataType finalSelectedAltitudeType = dataModel.getDeclaredType( "FinalSelectedAltitudeType" );
  public static final TLcdDataType geometricVerticalRateType = dataModel.getDeclaredType( "GeometricVerticalRateType" );
  public static final TLcdDataType groundBitSettingType = dataModel.getDeclaredType( "GroundBitSettingType" );
  /**
   * The Java field name is in lower camel case, while the string keeps the capitals of the
   * declared name IDENTType. Only the string has to match createDataModel, so the field can be
   * renamed freely but the string cannot. The same holds for the LNAV, MOPS, SIL, TCAS and TCP
   * constants below.
   */
  public static final TLcdDataType identType = dataModel.getDeclaredType( "IDENTType" );
  /**
   * The spelling Independant in this string must match the typeBuilder name character for
   * character. The code table's own label for code 1 spells the word differently, and that label
   * has no part in the lookup.
   */
  public static final TLcdDataType independantPositionCheckType = dataModel.getDeclaredType( "IndependantPositionCheckType" );
  public static final TLcdDataType intentChangeFlagType = dataModel.getDeclaredType( "IntentChangeFlagType" );
  public static final TLcdDataType lnavModeType = dataModel.getDeclaredType( "LNAVModeType" );
  public static final TLcdDataType linkTechnologyTypeType = dataModel.getDeclaredType( "LinkTechnologyTypeType" );
  public static final TLcdDataType localDecodingPositionJumpType = dataModel.getDeclaredType( "LocalDecodingPositionJumpType" );
  public static final TLcdDataType mopsVersionType = dataModel.getDeclaredType( "MOPSVersionType" );
  public static final TLcdDataType manageVerticalModeType = dataModel.getDeclaredType( "ManageVerticalModeType" );
  public static final TLcdDataType metInformationType = dataModel.getDeclaredType( "MetInformationType" );
  public static final TLcdDataType modeSMBDataContentType = dataModel.getDeclaredType( "ModeSMBDataContentType" );
  public static final TLcdDataType nogoBitStatusType = dataModel.getDeclaredType( "NogoBitStatusType" );
  public static final TLcdDataType pointTypeType = dataModel.getDeclaredType( "PointTypeType" );
  /**
   * The high-resolution and the plain position types are two separate TLcdDataType objects, even
   * though their properties have the same names and units. A type check against one of these
   * constants therefore does not accept a value of the other.
   */
  public static final TLcdDataType positionInWGS84CoordinatesHighResType = dataModel.getDeclaredType( "PositionInWGS84CoordinatesHighResType" );
  public static final TLcdDataType positionInWGS84CoordinatesType = dataModel.getDeclaredType( "PositionInWGS84CoordinatesType" );
  public static final TLcdDataType positionOffsetAppliedType = dataModel.getDeclaredType( "PositionOffsetAppliedType" );
  public static final TLcdDataType priorityStatusType = dataModel.getDeclaredType( "PriorityStatusType" );
  public static final TLcdDataType qualityIndicatorsType = dataModel.getDeclaredType( "QualityIndicatorsType" );
  public static final TLcdDataType rangeCheckFieldType = dataModel.getDeclaredType( "RangeCheckFieldType" );
  public static final TLcdDataType rangeCheckType = dataModel.getDeclaredType( "RangeCheckType" );
  public static final TLcdDataType rangeExceededIndicatorType = dataModel.getDeclaredType( "RangeExceededIndicatorType" );
  public static final TLcdDataType receivingATCServicesType = dataModel.getDeclaredType( "ReceivingATCServicesType" );
  public static final TLcdDataType reportTypeType = dataModel.getDeclaredType( "ReportTypeType" );
  public static final TLcdDataType silSupplementType = dataModel.getDeclaredType( "SILSupplementType" );
  public static final TLcdDataType selectedAltitudeAvailableType = dataModel.getDeclaredType( "SelectedAltitudeAvailableType" );
  public static final TLcdDataType selectedAltitudeType = dataModel.getDeclaredType( "SelectedAltitudeType" );
  public static final TLcdDataType simulatedTargetType = dataModel.getDeclaredType( "SimulatedTargetType" );
  public static final TLcdDataType singleAntennaType = dataModel.getDeclaredType( "SingleAntennaType" );
  public static final TLcdDataType sourceAvailabilityType = dataModel.getDeclaredType( "SourceAvailabilityType" );
  public static final TLcdDataType sourceType = dataModel.getDeclaredType( "SourceType" );
  public static final TLcdDataType surfaceCapabilitiesAndCharacteristicsType = dataModel.getDeclaredType( "SurfaceCapabilitiesAndCharacteristicsType" );
  public static final TLcdDataType surveillanceStatusType = dataModel.getDeclaredType( "SurveillanceStatusType" );
  public static final TLcdDataType tcasResolutionAdvisoryActiveType = dataModel.getDeclaredType( "TCASResolutionAdvisoryActiveType" );
  public static final TLcdDataType tcasSystemStatusType = dataModel.getDeclaredType( "TCASSystemStatusType" );
  public static final TLcdDataType tcpComplianceType = dataModel.getDeclaredType( "TCPComplianceType" );
  public static final TLcdDataType targetReportDescriptorType = dataModel.getDeclaredType( "TargetReportDescriptorType" );
  public static final TLcdDataType targetStateReportCapabilityType = dataModel.getDeclaredType( "TargetStateReportCapabilityType" );
  public static final TLcdDataType targetStatusType = dataModel.getDeclaredType( "TargetStatusType" );
  public static final TLcdDataType targetTrajectoryChangeReportCapabilityType = dataModel.getDeclaredType( "TargetTrajectoryChangeReportCapabilityType" );
  public static final TLcdDataType testTargetType = dataModel.getDeclaredType( "TestTargetType" );
  /**
   * Both high-precision reception time types pair a FullSecondIndication integer with a seconds
   * measure. They differ only in the name of that measure property, which repeats the stem of the
   * type's own name.
   */
  public static final TLcdDataType timeOfMessageReceptionOfPositionHighPrecisionType = dataModel.getDeclaredType( "TimeOfMessageReceptionOfPositionHighPrecisionType" );
  public static final TLcdDataType timeOfMessageReceptionOfVelocityHighPrecisionType = dataModel.getDeclaredType( "TimeOfMessageReceptionOfVelocityHighPrecisionType" );
  public static final TLcdDataType trajectoryIntentDataAvailabilityType = dataModel.getDeclaredType( "TrajectoryIntentDataAvailabilityType" );
  public static final TLcdDataType trajectoryIntentDataContentType = dataModel.getDeclaredType( "TrajectoryIntentDataContentType" );
  public static final TLcdDataType trajectoryIntentDataValidityType = dataModel.getDeclaredType( "TrajectoryIntentDataValidityType" );
  public static final TLcdDataType trajectoryIntentStatusType = dataModel.getDeclaredType( "TrajectoryIntentStatusType" );
  public static final TLcdDataType trajectoryIntentType = dataModel.getDeclaredType( "TrajectoryIntentType" );
  public static final TLcdDataType trueAirSpeedType = dataModel.getDeclaredType( "TrueAirSpeedType" );
  public static final TLcdDataType turnDirectionsType = dataModel.getDeclaredType( "TurnDirectionsType" );
  public static final TLcdDataType versionNotSupportedType = dataModel.getDeclaredType( "VersionNotSupportedType" );
  public static final TLcdDataType versionNumberType = dataModel.getDeclaredType( "VersionNumberType" );

  static {
    // This runs after the field initializers above, so category21Type is already assigned. It
    // marks Category21Type as the record type of this model through the annotation that was
    // attached when the builder was created.
    dataModel.getAnnotation( AsterixDataTypeAnnotation.class ).setDataType( category21Type );
  }

  /**
   * Only static members are used, so the class is never instantiated.
   */
  private Category21DataModel() {
  }

  /**
   * Returns the single model built once during class initialization, so every caller shares the
   * same instance.
   */
  public static TLcdDataModel getDataModel() {
    // dataModel is assigned by the first static initializer, and the static block runs before
    // class initialization finishes. A caller outside the class therefore receives a model whose
    // AsterixDataTypeAnnotation already holds category21Type.
    return dataModel;
  }

  /**
   * Builds every Category 21 type and registers its display names. Properties refer to other types
   * by name string, sometimes before that type is declared: AirSpeedType uses "AirSpeedTypeType",
   * which is only declared afterwards. This means names are matched when the model is created, not
   * when addProperty is called. Every name string used in addProperty must therefore equal some
   * typeBuilder name in this method.
   */
  private static TLcdDataModel createDataModel() {
    // Create a builder for the Category 21 data model
    TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder( "http://www.luciad.com/datamodel/ASTERIX/Category21", new DefaultDataObjectFactory() ).annotate( new AsterixDataTypeAnnotation() );
    // The same provider instance is registered here and then filled in below. Names set after this
    // call still belong to the model that the builder produces.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // Display names are keyed by builder objects. Each setDisplayName call below has to receive
    // the same modelBuilder, dataTypeBuilder or propertyBuilder instance that declared the model,
    // type or property, or the name is attached to nothing the model knows.
    modelBuilder.displayNameProvider( displayNameProvider );

    // Display name of the model itself, as opposed to the names of its types and properties.
    displayNameProvider.setDisplayName( modelBuilder, "Category 21" );

    // Mapped-integer types store a numeric code with a label. Each possibleValues list starts at 0
    // and counts up without gaps. "Reserved" entries keep every code in the range mapped to a
    // label instead of leaving it unlisted.
    TLcdDataTypeBuilder dataTypeBuilder = modelBuilder.typeBuilder( "AddressTypeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Codes 0 to 7 are all listed, with 4 to 7 labelled reserved.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "24-Bit ICAO address" ),
        new TLcdASTERIXMappedInteger( 1, "Duplicate address" ),
        new TLcdASTERIXMappedInteger( 2, "Surface vehicle address" ),
        new TLcdASTERIXMappedInteger( 3, "Anonymous address" ),
        new TLcdASTERIXMappedInteger( 4, "Reserved for future use" ),
        new TLcdASTERIXMappedInteger( 5, "Reserved for future use" ),
        new TLcdASTERIXMappedInteger( 6, "Reserved for future use" ),
        new TLcdASTERIXMappedInteger( 7, "Reserved for future use" ) );
    // A type's display name here is its raw type name with no spaces added, while the property
    // display names below are readable phrases such as Air Speed Type. The call has to come before
    // the next typeBuilder call, because that call reassigns dataTypeBuilder and the reference to
    // this type's builder is then gone.
    displayNameProvider.setDisplayName( dataTypeBuilder, "AddressTypeType" );

    // From here on the single dataTypeBuilder variable is reused for every type, and
    // propertyBuilder is reused the same way for properties. Each block must finish its
    // possibleValues, display names and properties before the next assignment replaces the
    // reference.
    dataTypeBuilder = modelBuilder.typeBuilder( "AirReferencedVelocityReportCapabilityType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Two entries map code 0 to no capability and code 1 to capable, with the label text kept
    // exactly as written. This type is used only as the required
    // AirReferencedVelocityReportCapability flag of AircraftOperationalStatusType.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "no capability to generate ARV-reports" ),
        new TLcdASTERIXMappedInteger( 1, "capable of generate ARV-reports" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "AirReferencedVelocityReportCapabilityType" );

    // This measure type has no unit annotation. The value it holds is read together with
    // AirSpeedTypeType in AirSpeedType, where code 0 means IAS and code 1 means Mach, so no single
    // unit fits.
    dataTypeBuilder = modelBuilder.typeBuilder( "AirSpeedSwitchType" ).
        instanceClass( TLcdISO19103Measure.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.OBJECT_TYPE ).
        primitive( true );
    // Its supertype is OBJECT_TYPE, not MAPPED_INTEGER_TYPE or DATA_OBJECT_TYPE, and it declares
    // no possibleValues and no properties. The TLcdISO19103Measure instance class is therefore the
    // only shape it gives a value, and whether that number is IAS or Mach comes from its sibling
    // property.
    displayNameProvider.setDisplayName( dataTypeBuilder, "AirSpeedSwitchType" );

    // Composite types use non-nullable properties for their sub-fields. A present AirSpeed
    // therefore always carries both its selector and its value.
    dataTypeBuilder = modelBuilder.typeBuilder( "AirSpeedType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // The only use of this type in the model is as the value of the record's AirSpeed property. It
    // bundles the selector code and the speed measure into one object, so the two arrive together
    // or not at all.
    displayNameProvider.setDisplayName( dataTypeBuilder, "AirSpeedType" );
    // This property refers to the type by name, and that type is declared only later in this
    // method.
    TLcdDataPropertyBuilder propertyBuilder = dataTypeBuilder.addProperty( "AirSpeedType", "AirSpeedTypeType" ).nullable( false );
    // The first argument to addProperty is the property name and the second is the type name. Here
    // the property is called AirSpeedType, the same text as the enclosing type, and its type is
    // AirSpeedTypeType. To change the IAS/Mach code table, edit the AirSpeedTypeType block, not
    // this property name.
    displayNameProvider.setDisplayName( propertyBuilder, "Air Speed Type" );
    // The property name AirSpeed also appears on the record type, so reaching the number takes two
    // steps, both named AirSpeed. The outer one yields an AirSpeedType object and the inner one
    // the AirSpeedSwitchType measure.
    propertyBuilder = dataTypeBuilder.addProperty( "AirSpeed", "AirSpeedSwitchType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Air Speed" );

    dataTypeBuilder = modelBuilder.typeBuilder( "AirSpeedTypeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Exactly two codes are listed. A selector of 0 tells the reader to treat the sibling AirSpeed
    // value as IAS and a selector of 1 as Mach. Any other code has no entry in this table.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Air Speed = IAS" ),
        new TLcdASTERIXMappedInteger( 1, "Air Speed = Mach" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "AirSpeedTypeType" );

    // RangeExceededIndicator comes first and tells whether the measures that follow lie within the
    // defined range. The same pattern is used in BarometricVerticalRateType,
    // GeometricVerticalRateType and TrueAirSpeedType.
    dataTypeBuilder = modelBuilder.typeBuilder( "AirborneGroundVectorType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // This type is reached from the record's AirborneGroundVector property. All three of its
    // parts, the range flag, the speed and the angle, are marked non-nullable, so none of them can
    // be left out of a present vector.
    displayNameProvider.setDisplayName( dataTypeBuilder, "AirborneGroundVectorType" );
    propertyBuilder = dataTypeBuilder.addProperty( "RangeExceededIndicator", "RangeExceededIndicatorType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Range Exceeded Indicator" );
    // GroundSpeed uses the shared ISO_19103_MEASURE_TYPE instead of a named type, so its unit
    // exists only as the annotation on this property builder. The annotate call that follows has
    // to target this same propertyBuilder before the next addProperty replaces it.
    propertyBuilder = dataTypeBuilder.addProperty( "GroundSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    // Ground speed is annotated in nautical miles per second, not knots. Converting to knots means
    // multiplying by 3600, so 0.1 NM/s is 360 kt.
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_NAUTICAL_MILE_SECOND ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Ground Speed" );
    // TrackAngle carries ANGLE_DEGREE because it is a direction, not a speed. A value of 90
    // therefore reads as a quarter of a full 360-degree turn.
    propertyBuilder = dataTypeBuilder.addProperty( "TrackAngle", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Track Angle" );

    // Every sub-field here is non-nullable, so a present operational status always has all seven
    // flags set.
    dataTypeBuilder = modelBuilder.typeBuilder( "AircraftOperationalStatusType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // This type is reached from the record's AircraftOperationalStatus property. Each flag points
    // to its own mapped-integer type declared elsewhere in this method, so the labels for a flag
    // live in that type's possibleValues and not here.
    displayNameProvider.setDisplayName( dataTypeBuilder, "AircraftOperationalStatusType" );
    // TCASResolutionAdvisoryActiveType uses 0 for not active and 1 for active.
    // TCASSystemStatusType, used a few lines below, uses 0 for operational, so the two TCAS flags
    // in this one object read in opposite directions.
    propertyBuilder = dataTypeBuilder.addProperty( "TCASResolutionAdvisoryActive", "TCASResolutionAdvisoryActiveType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "TCAS Resolution Advisory active" );
    // TargetTrajectoryChangeReportCapabilityType has four codes, 0 to 3, with 3 labelled reserved.
    // Every other flag in this object has exactly two codes.
    propertyBuilder = dataTypeBuilder.addProperty( "TargetTrajectoryChangeReportCapability", "TargetTrajectoryChangeReportCapabilityType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Trajectory Change Report Capability" );
    propertyBuilder = dataTypeBuilder.addProperty( "TargetStateReportCapability", "TargetStateReportCapabilityType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Target State Report Capability" );
    propertyBuilder = dataTypeBuilder.addProperty( "AirReferencedVelocityReportCapability", "AirReferencedVelocityReportCapabilityType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Air-Referenced Velocity Report Capability" );
    // This property uses CockpitDisplayOfTrafficInformationAirborneType. The surface capabilities
    // use the separate CockpitDisplayOfTrafficInformationType, which has the same two labels but
    // is a different type object.
    propertyBuilder = dataTypeBuilder.addProperty( "CockpitDisplayOfTrafficInformationAirborne", "CockpitDisplayOfTrafficInformationAirborneType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Cockpit Display of Traffic Information airborne" );
    propertyBuilder = dataTypeBuilder.addProperty( "TCASSystemStatus", "TCASSystemStatusType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "TCAS System Status" );
    // SingleAntennaType maps 0 to antenna diversity and 1 to single antenna only. This is the last
    // of the required flags of the operational status.
    propertyBuilder = dataTypeBuilder.addProperty( "SingleAntenna", "SingleAntennaType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Single Antenna" );

    // ManageVerticalModeType, AltitudeHoldModeType and ApproachModeType share the same two labels:
    // 0 for not active or unknown, and 1 for active. Code 0 therefore cannot tell an inactive mode
    // from an unknown one. All three types are used only by FinalSelectedAltitudeType.
    dataTypeBuilder = modelBuilder.typeBuilder( "AltitudeHoldModeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Not active or unknown" ),
        new TLcdASTERIXMappedInteger( 1, "Active" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "AltitudeHoldModeType" );

    // This type is used as the required AltitudeReportingCapability of the target report
    // descriptor. Four codes, 0 to 3, are listed, and none of them is reserved.
    dataTypeBuilder = modelBuilder.typeBuilder( "AltitudeReportingCapabilityType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // These codes are labels only: code 0 stands for 25 ft and code 1 for 100 ft. They are not
    // altitude values.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "25 ft" ),
        new TLcdASTERIXMappedInteger( 1, "100 ft" ),
        new TLcdASTERIXMappedInteger( 2, "Unknown" ),
        new TLcdASTERIXMappedInteger( 3, "Invalid" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "AltitudeReportingCapabilityType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "ApproachModeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Not active or unknown" ),
        new TLcdASTERIXMappedInteger( 1, "Active" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "ApproachModeType" );

    // This type is reached from the record's BarometricVerticalRate property. Its inner measure
    // property has the same name, so the value path is BarometricVerticalRate followed by
    // BarometricVerticalRate again.
    dataTypeBuilder = modelBuilder.typeBuilder( "BarometricVerticalRateType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "BarometricVerticalRateType" );
    propertyBuilder = dataTypeBuilder.addProperty( "RangeExceededIndicator", "RangeExceededIndicatorType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Range Exceeded Indicator" );
    // The rate is in feet per minute. For example, 1500 ft/min is 1500 / 60 = 25 ft each second.
    propertyBuilder = dataTypeBuilder.addProperty( "BarometricVerticalRate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    // Vertical rates are expressed in feet per minute.
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Barometric Vertical Rate" );

    // This is the record type, backed by TLcdASTERIXTrack. Unlike the sub-field types, its
    // properties are left nullable, so any item may be missing from a record. The one exception is
    // ModeSMBData.
    dataTypeBuilder = modelBuilder.typeBuilder( "Category21Type" ).
        instanceClass( TLcdASTERIXTrack.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE ).
        primitive( false );
    // Category21Type is the record type. The static block at the top hands category21Type, found
    // by this exact name, to the model annotation, so renaming the type means changing that lookup
    // string too.
    displayNameProvider.setDisplayName( dataTypeBuilder, "Category21Type" );
    // DataSourceIdentifier may be missing from a record. When it is present, both of its codes
    // inside DataSourceIdentifierType are marked non-nullable.
    propertyBuilder = dataTypeBuilder.addProperty( "DataSourceIdentifier", "DataSourceIdentifierType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Data Source Identifier" );
    // The descriptor is the record property that gathers most of the per-report flags. Its type is
    // declared further down as TargetReportDescriptorType, four of its properties are required and
    // the rest are optional.
    propertyBuilder = dataTypeBuilder.addProperty( "TargetReportDescriptor", "TargetReportDescriptorType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Report Descriptor" );
    // TrackNumber, ServiceIdentification, TargetAddress, MessageAmplitude and
    // ReceiverIdentification are plain integers with no unit or code table.
    propertyBuilder = dataTypeBuilder.addProperty( "TrackNumber", TLcdCoreDataTypes.INTEGER_TYPE );
    // TrackNumber is a plain INTEGER_TYPE with no possibleValues. Nothing in this model restricts
    // its range, so any limit depends on the code that fills the record.
    displayNameProvider.setDisplayName( propertyBuilder, "Track Number" );
    propertyBuilder = dataTypeBuilder.addProperty( "ServiceIdentification", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Service Identification" );
    // All time-of-day and age values in this model are durations in seconds.
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfApplicabilityForPosition", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    // TimeOfApplicabilityForPosition and TimeOfApplicabilityForVelocity are separate measures.
    // With the seconds unit, a value of 3725 is 1 hour, 2 minutes and 5 seconds.
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Applicability for Position" );
    propertyBuilder = dataTypeBuilder.addProperty( "PositionInWGS84Coordinates", "PositionInWGS84CoordinatesType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Position in WGS-84 co-ordinates" );
    // The high-resolution position is a separate property with its own type, although both
    // position types have the same shape. A record may carry either one, both, or neither.
    propertyBuilder = dataTypeBuilder.addProperty( "PositionInWGS84CoordinatesHighRes", "PositionInWGS84CoordinatesHighResType" );
    // Both position properties point to composites whose Latitude and Longitude are required and
    // in degrees. Code that reads either position by property name can therefore use the same two
    // inner names.
    displayNameProvider.setDisplayName( propertyBuilder, "Position in WGS-84 co-ordinates, high res." );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfApplicabilityForVelocity", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Applicability for Velocity" );
    // The record's AirSpeed holds an AirSpeedType object, not a measure. The number sits one level
    // down, next to AirSpeedTypeType, which tells whether it is IAS or Mach.
    propertyBuilder = dataTypeBuilder.addProperty( "AirSpeed", "AirSpeedType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Air Speed" );
    // TrueAirSpeed has no selector. Its inner measure is annotated in knots, and only the
    // RangeExceededIndicator beside it qualifies the value.
    propertyBuilder = dataTypeBuilder.addProperty( "TrueAirSpeed", "TrueAirSpeedType" );
    displayNameProvider.setDisplayName( propertyBuilder, "True Air Speed" );
    // TargetAddress is stored as a bare integer. The kinds of address are listed in
    // AddressTypeType, which is reached through TargetReportDescriptor and not through this
    // property.
    propertyBuilder = dataTypeBuilder.addProperty( "TargetAddress", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Address" );
    // Reception times come in two forms: a plain seconds measure directly on the record, and a
    // HighPrecision composite that adds a full-second integer. Position and velocity each get both
    // forms, which makes four reception-time properties on the record.
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfMessageReceptionForPosition", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Message Reception for Position" );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfMessageReceptionOfPositionHighPrecision", "TimeOfMessageReceptionOfPositionHighPrecisionType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Message Reception of Position-High Precision" );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfMessageReceptionOfVelocity", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Message Reception of Velocity" );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfMessageReceptionOfVelocityHighPrecision", "TimeOfMessageReceptionOfVelocityHighPrecisionType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Message Reception of Velocity-High Precision" );
    // GeometricHeight is annotated in feet, while FlightLevel below uses the flight-level unit,
    // one step of which is 100 ft. Flight level 350 therefore corresponds to 35000 ft, and the
    // separate annotations let a conversion tell the two scales apart.
    propertyBuilder = dataTypeBuilder.addProperty( "GeometricHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Geometric Height" );
    // QualityIndicators is optional on the record. Inside it, only the two navigation uncertainty
    // categories are marked non-nullable.
    propertyBuilder = dataTypeBuilder.addProperty( "QualityIndicators", "QualityIndicatorsType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Quality Indicators" );
    // MOPSVersion points to a composite whose three parts are all required once it is present. One
    // of them, VersionNumber, has codes 0 to 2.
    propertyBuilder = dataTypeBuilder.addProperty( "MOPSVersion", "MOPSVersionType" );
    displayNameProvider.setDisplayName( propertyBuilder, "MOPS Version" );
    // Mode3AReply, TargetIdentification and ACASResolutionAdvisoryReport are stored as strings
    // rather than as numeric codes.
    propertyBuilder = dataTypeBuilder.addProperty( "Mode3AReply", TLcdCoreDataTypes.STRING_TYPE );
    // Because the reply is a STRING_TYPE, it keeps whatever text form the reader produced, with no
    // code table or unit attached.
    displayNameProvider.setDisplayName( propertyBuilder, "Mode 3/A Reply" );
    // RollAngle shares ANGLE_DEGREE with MagneticHeading and TrackAngle, so all three convert the
    // same way. For example, a roll of 30 degrees is one twelfth of a full 360-degree turn.
    propertyBuilder = dataTypeBuilder.addProperty( "RollAngle", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Roll Angle" );
    propertyBuilder = dataTypeBuilder.addProperty( "FlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    // Flight level uses its own altitude unit instead of feet. GeometricHeight and the selected
    // altitudes are in feet.
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Flight Level" );
    // MagneticHeading is a record-level angle, separate from the TrackAngle inside
    // AirborneGroundVector. Both are in degrees but they are distinct properties.
    propertyBuilder = dataTypeBuilder.addProperty( "MagneticHeading", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Magnetic Heading" );
    // TargetStatus points to a composite of four required codes: intent change, LNAV mode,
    // priority and surveillance status.
    propertyBuilder = dataTypeBuilder.addProperty( "TargetStatus", "TargetStatusType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Status" );
    // The barometric and geometric vertical rates are two record properties whose types have the
    // same shape. Each type holds a range flag plus a measure in feet per minute.
    propertyBuilder = dataTypeBuilder.addProperty( "BarometricVerticalRate", "BarometricVerticalRateType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Barometric Vertical Rate" );
    propertyBuilder = dataTypeBuilder.addProperty( "GeometricVerticalRate", "GeometricVerticalRateType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Geometric Vertical Rate" );
    propertyBuilder = dataTypeBuilder.addProperty( "AirborneGroundVector", "AirborneGroundVectorType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Airborne Ground Vector" );
    // This measure is a rate. At 3 degrees per second, a full 360-degree turn takes 360 / 3 = 120
    // seconds.
    propertyBuilder = dataTypeBuilder.addProperty( "TrackAngleRate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    // The track angle rate is in degrees per second, using the angle-velocity unit rather than a
    // plain angle unit.
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLinAngleVelocityUnit.DEGREE_S ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Track Angle Rate" );
    // TimeOfReportTransmission is another seconds measure, kept apart from the applicability and
    // reception times above.
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfReportTransmission", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Report Transmission" );
    // TargetIdentification is held as a string with no code table.
    propertyBuilder = dataTypeBuilder.addProperty( "TargetIdentification", TLcdCoreDataTypes.STRING_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Identification" );
    // EmitterCategory holds a single code from EmitterCategoryType, whose table runs from 0 to 24.
    propertyBuilder = dataTypeBuilder.addProperty( "EmitterCategory", "EmitterCategoryType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Emitter Category" );
    // MetInformation points to a composite whose fields are all optional. Its wind, direction and
    // temperature fields each carry their own unit annotation.
    propertyBuilder = dataTypeBuilder.addProperty( "MetInformation", "MetInformationType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Met Information" );
    // SelectedAltitude and FinalSelectedAltitude have different types. The first pairs the
    // altitude with a source availability flag and a source code. The second pairs it with three
    // mode flags. Both altitudes are in feet.
    propertyBuilder = dataTypeBuilder.addProperty( "SelectedAltitude", "SelectedAltitudeType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Selected Altitude" );
    propertyBuilder = dataTypeBuilder.addProperty( "FinalSelectedAltitude", "FinalSelectedAltitudeType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Final Selected Altitude" );
    // TrajectoryIntent points to a composite that holds an optional status and a list of
    // trajectory points.
    propertyBuilder = dataTypeBuilder.addProperty( "TrajectoryIntent", "TrajectoryIntentType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent" );
    // ServiceManagement is annotated with DURATION_SECONDS like the time properties, so it
    // converts as a number of seconds.
    propertyBuilder = dataTypeBuilder.addProperty( "ServiceManagement", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    // ServiceManagement is modelled as a duration in seconds.
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Service Management" );
    // AircraftOperationalStatus is optional on the record. When it is present, all of its flags
    // are required.
    propertyBuilder = dataTypeBuilder.addProperty( "AircraftOperationalStatus", "AircraftOperationalStatusType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Aircraft Operational Status" );
    // SurfaceCapabilitiesAndCharacteristics points to a composite of required flags plus an
    // optional LengthAndWidth integer.
    propertyBuilder = dataTypeBuilder.addProperty( "SurfaceCapabilitiesAndCharacteristics", "SurfaceCapabilitiesAndCharacteristicsType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Surface Capabilities And Characteristics" );
    // MessageAmplitude is a plain integer with no unit annotation.
    propertyBuilder = dataTypeBuilder.addProperty( "MessageAmplitude", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Message Amplitude" );
    // This is a list whose elements are non-nullable. Unlike the other record properties, it is
    // marked non-nullable.
    propertyBuilder = dataTypeBuilder.addProperty( "ModeSMBData", "ModeSMBDataContentType" ).nullable( false ).collectionType( TLcdDataProperty.CollectionType.LIST );
    // The chained calls act on one property builder, first nullable(false) and then
    // collectionType(LIST), and setDisplayName receives that resulting builder. Each list element
    // is a ModeSMBDataContentType object with three required fields.
    displayNameProvider.setDisplayName( propertyBuilder, "Mode-S MB Data" );
    // ACASResolutionAdvisoryReport is a string, like Mode3AReply and TargetIdentification, so no
    // code table applies to it.
    propertyBuilder = dataTypeBuilder.addProperty( "ACASResolutionAdvisoryReport", TLcdCoreDataTypes.STRING_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "ACAS Resolution Advisory Report" );
    // ReceiverIdentification is a plain integer.
    propertyBuilder = dataTypeBuilder.addProperty( "ReceiverIdentification", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Receiver Identification" );
    // DataAges is one optional composite that holds the ages of many items. The ages are gathered
    // here instead of sitting next to each item on the record.
    propertyBuilder = dataTypeBuilder.addProperty( "DataAges", "DataAgesType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Data Ages" );

    // The comparison sign in the code 0 label is written as a Unicode escape.
    dataTypeBuilder = modelBuilder.typeBuilder( "ClassB2TransmitPowerType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Two codes only: 0 for the higher transmit power class and 1 for under 70 Watts. The type is
    // used as a required flag of the surface capabilities.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "\u2265 70 Watts" ),
        new TLcdASTERIXMappedInteger( 1, "< 70 Watts" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "ClassB2TransmitPowerType" );

    // This type is used only by AircraftOperationalStatusType, where 0 means CDTI not operational
    // and 1 means operational.
    dataTypeBuilder = modelBuilder.typeBuilder( "CockpitDisplayOfTrafficInformationAirborneType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "CDTI not operational" ),
        new TLcdASTERIXMappedInteger( 1, "CDTI operational" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "CockpitDisplayOfTrafficInformationAirborneType" );

    // This type has the same codes and labels as the airborne CDTI type above, but it is declared
    // separately and used by SurfaceCapabilitiesAndCharacteristicsType. Editing one table
    // therefore leaves the other unchanged.
    dataTypeBuilder = modelBuilder.typeBuilder( "CockpitDisplayOfTrafficInformationType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "CDTI not operational" ),
        new TLcdASTERIXMappedInteger( 1, "CDTI operational" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "CockpitDisplayOfTrafficInformationType" );

    // Code 0 reports a correct CPR validation and code 1 a failed one. RangeCheckType has a label
    // for CPR validation pending, but that belongs to a different code table.
    dataTypeBuilder = modelBuilder.typeBuilder( "CompactPositionReportingType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "CPR Validation correct" ),
        new TLcdASTERIXMappedInteger( 1, "CPR Validation failed" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "CompactPositionReportingType" );

    // Four codes are listed, with 3 reserved. Code 2, no information, is a value of its own,
    // distinct from the descriptor's optional ConfidenceLevel being absent altogether.
    dataTypeBuilder = modelBuilder.typeBuilder( "ConfidenceLevelType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Report valid" ),
        new TLcdASTERIXMappedInteger( 1, "Report suspect" ),
        new TLcdASTERIXMappedInteger( 2, "No information" ),
        new TLcdASTERIXMappedInteger( 3, "Reserved for future use" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "ConfidenceLevelType" );

    // Every age in this type is an optional duration in seconds. Each one corresponds to one of
    // the record items, for example FlightLevelAge to FlightLevel.
    dataTypeBuilder = modelBuilder.typeBuilder( "DataAgesType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // None of the age properties calls nullable(false), so each one may be left unset
    // independently of the others.
    displayNameProvider.setDisplayName( dataTypeBuilder, "DataAgesType" );
    propertyBuilder = dataTypeBuilder.addProperty( "AircraftOperationalStatusAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Aircraft Operational Status age" );
    propertyBuilder = dataTypeBuilder.addProperty( "TargetReportDescriptorAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Report Descriptor age" );
    // No record property is named Mode3ACode; the record item is Mode3AReply.
    // IntermediateStateSelectedAltitudeAge, GroundVectorAge and ACASResolutionAdvisoryAge also
    // have no record property with the same stem. A name built by appending Age to a record
    // property name therefore does not work for every item.
    propertyBuilder = dataTypeBuilder.addProperty( "Mode3ACodeAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Mode 3/A Code age" );
    propertyBuilder = dataTypeBuilder.addProperty( "QualityIndicatorsAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Quality Indicators age" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrajectoryIntentAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent age" );
    propertyBuilder = dataTypeBuilder.addProperty( "MessageAmplitudeAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Message Amplitude age" );
    propertyBuilder = dataTypeBuilder.addProperty( "GeometricHeightAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Geometric Height age" );
    propertyBuilder = dataTypeBuilder.addProperty( "FlightLevelAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Flight Level age" );
    // The intermediate and final state ages are two separate properties. The record's matching
    // items are SelectedAltitude and FinalSelectedAltitude.
    propertyBuilder = dataTypeBuilder.addProperty( "IntermediateStateSelectedAltitudeAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Intermediate State Selected Altitude age" );
    propertyBuilder = dataTypeBuilder.addProperty( "FinalStateSelectedAltitudeAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Final State Selected Altitude age" );
    propertyBuilder = dataTypeBuilder.addProperty( "AirSpeedAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Air Speed age" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrueAirSpeedAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "True Air Speed age" );
    propertyBuilder = dataTypeBuilder.addProperty( "MagneticHeadingAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Magnetic Heading age" );
    propertyBuilder = dataTypeBuilder.addProperty( "BarometricVerticalRateAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Barometric Vertical Rate age" );
    propertyBuilder = dataTypeBuilder.addProperty( "GeometricVerticalRateAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Geometric Vertical Rate age" );
    // GroundVectorAge is the age that goes with the record's AirborneGroundVector, whose name has
    // a different stem.
    propertyBuilder = dataTypeBuilder.addProperty( "GroundVectorAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Ground Vector age" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrackAngleRateAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Track Angle Rate age" );
    propertyBuilder = dataTypeBuilder.addProperty( "TargetIdentificationAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Identification age" );
    propertyBuilder = dataTypeBuilder.addProperty( "TargetStatusAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Target Status age" );
    propertyBuilder = dataTypeBuilder.addProperty( "MetInformationAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Met Information age" );
    propertyBuilder = dataTypeBuilder.addProperty( "RollAngleAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Roll Angle age" );
    // ACASResolutionAdvisoryAge goes with the record's ACASResolutionAdvisoryReport string
    // property.
    propertyBuilder = dataTypeBuilder.addProperty( "ACASResolutionAdvisoryAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "ACAS Resolution Advisory age" );
    propertyBuilder = dataTypeBuilder.addProperty( "SurfaceCapabilitiesAndCharacteristicsAge", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Surface Capabilities and Characteristics age" );

    // SystemAreaCode and SystemIdentificationCode are both required whenever the identifier is
    // present.
    dataTypeBuilder = modelBuilder.typeBuilder( "DataSourceIdentifierType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // Both codes are plain integers with no code table. A present identifier therefore always
    // carries two numbers.
    displayNameProvider.setDisplayName( dataTypeBuilder, "DataSourceIdentifierType" );
    propertyBuilder = dataTypeBuilder.addProperty( "SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "System Area Code" );
    propertyBuilder = dataTypeBuilder.addProperty( "SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "System Identification Code" );

    // Two codes: 0 for no differential correction and 1 for differential correction. It is an
    // optional flag of the target report descriptor.
    dataTypeBuilder = modelBuilder.typeBuilder( "DifferentialCorrectionType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No differential correction (ADS-B)" ),
        new TLcdASTERIXMappedInteger( 1, "Differential correction (ADS-B)" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "DifferentialCorrectionType" );

    // The labels for codes 1 to 5 contain weight bounds in pounds, but only as text. Nothing in
    // this model checks a weight, so the code alone picks the label.
    dataTypeBuilder = modelBuilder.typeBuilder( "EmitterCategoryType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // The codes are not contiguous in meaning. Codes 7 to 9 and 17 to 19 are reserved, which keeps
    // 20 to 24 at their own codes. Removing a reserved entry would shift nothing, but the list
    // must still cover every code from 0 to 24.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No ADS-B Emitter Category Information" ),
        new TLcdASTERIXMappedInteger( 1, "light aircraft <= 15500 lbs" ),
        new TLcdASTERIXMappedInteger( 2, "15500 lbs < small aircraft <75000 lbs" ),
        new TLcdASTERIXMappedInteger( 3, "75000 lbs < medium a/c < 300000 lbs" ),
        new TLcdASTERIXMappedInteger( 4, "High Vortex Large" ),
        new TLcdASTERIXMappedInteger( 5, "300000 lbs <= heavy aircraft" ),
        new TLcdASTERIXMappedInteger( 6, "highly manoeuvrable (5g acceleration capability) and high speed (>400 knots cruise)" ),
        new TLcdASTERIXMappedInteger( 7, "reserved" ),
        new TLcdASTERIXMappedInteger( 8, "reserved" ),
        new TLcdASTERIXMappedInteger( 9, "reserved" ),
        new TLcdASTERIXMappedInteger( 10, "rotocraft" ),
        new TLcdASTERIXMappedInteger( 11, "glider / sailplane" ),
        new TLcdASTERIXMappedInteger( 12, "lighter-than-air" ),
        new TLcdASTERIXMappedInteger( 13, "unmanned aerial vehicle" ),
        new TLcdASTERIXMappedInteger( 14, "space / transatmospheric vehicle" ),
        new TLcdASTERIXMappedInteger( 15, "ultralight / handglider / paraglider" ),
        new TLcdASTERIXMappedInteger( 16, "parachutist / skydiver" ),
        new TLcdASTERIXMappedInteger( 17, "reserved" ),
        new TLcdASTERIXMappedInteger( 18, "reserved" ),
        new TLcdASTERIXMappedInteger( 19, "reserved" ),
        new TLcdASTERIXMappedInteger( 20, "surface emergency vehicle" ),
        new TLcdASTERIXMappedInteger( 21, "surface service vehicle" ),
        new TLcdASTERIXMappedInteger( 22, "fixed ground or tethered obstruction" ),
        new TLcdASTERIXMappedInteger( 23, "cluster obstacle" ),
        new TLcdASTERIXMappedInteger( 24, "line obstacle" ) );
    // The table ends at code 24, so a code of 25 or more has no label in this model.
    displayNameProvider.setDisplayName( dataTypeBuilder, "EmitterCategoryType" );

    // This type is reached from the record's FinalSelectedAltitude property. All four of its
    // properties are required, and the three mode flags share the layout of 0 for not active or
    // unknown and 1 for active.
    dataTypeBuilder = modelBuilder.typeBuilder( "FinalSelectedAltitudeType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "FinalSelectedAltitudeType" );
    // Every sub-field of a final selected altitude is required, including the Altitude measure in
    // feet.
    propertyBuilder = dataTypeBuilder.addProperty( "ManageVerticalMode", "ManageVerticalModeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Manage Vertical Mode" );
    propertyBuilder = dataTypeBuilder.addProperty( "AltitudeHoldMode", "AltitudeHoldModeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Altitude Hold Mode" );
    propertyBuilder = dataTypeBuilder.addProperty( "ApproachMode", "ApproachModeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Approach Mode" );
    // Altitude is in feet, the same unit as the Altitude in SelectedAltitudeType and in each
    // trajectory point.
    propertyBuilder = dataTypeBuilder.addProperty( "Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );

    // This type has the same shape as BarometricVerticalRateType: a required range flag and a
    // required rate in feet per minute.
    dataTypeBuilder = modelBuilder.typeBuilder( "GeometricVerticalRateType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "GeometricVerticalRateType" );
    propertyBuilder = dataTypeBuilder.addProperty( "RangeExceededIndicator", "RangeExceededIndicatorType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Range Exceeded Indicator" );
    // For example, 600 ft/min is 600 / 60 = 10 ft each second.
    propertyBuilder = dataTypeBuilder.addProperty( "GeometricVerticalRate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Geometric Vertical Rate" );

    // GroundBitSettingType is an optional descriptor flag: 0 means the ground bit is not set and 1
    // means it is set.
    dataTypeBuilder = modelBuilder.typeBuilder( "GroundBitSettingType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Ground Bit not set" ),
        new TLcdASTERIXMappedInteger( 1, "Ground Bit set" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "GroundBitSettingType" );

    // This type is used as the required IDENT flag of the surface capabilities. Code 1 means the
    // IDENT switch is active.
    dataTypeBuilder = modelBuilder.typeBuilder( "IDENTType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "IDENT switch not active" ),
        new TLcdASTERIXMappedInteger( 1, "IDENT switch active" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "IDENTType" );

    // Code 0 is labelled default, and code 1 marks a failed independent position check. It is an
    // optional descriptor flag.
    dataTypeBuilder = modelBuilder.typeBuilder( "IndependantPositionCheckType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "default" ),
        new TLcdASTERIXMappedInteger( 1, "Independent Position Check failed" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "IndependantPositionCheckType" );

    // Code 1 means the intent change flag is raised. It is one of the four required fields of
    // TargetStatusType.
    dataTypeBuilder = modelBuilder.typeBuilder( "IntentChangeFlagType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No intent change active" ),
        new TLcdASTERIXMappedInteger( 1, "Intent change flag raised" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "IntentChangeFlagType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "LNAVModeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // The polarity here is inverted relative to most flags: 0 means LNAV engaged and 1 means not
    // engaged.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "LNAV Mode engaged" ),
        new TLcdASTERIXMappedInteger( 1, "LNAV Mode not engaged" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "LNAVModeType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "LinkTechnologyTypeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Codes 4 to 7 are listed as not assigned, so every value from 0 to 7 has a label.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Other" ),
        new TLcdASTERIXMappedInteger( 1, "UAT" ),
        new TLcdASTERIXMappedInteger( 2, "1090 ES" ),
        new TLcdASTERIXMappedInteger( 3, "VDL 4" ),
        new TLcdASTERIXMappedInteger( 4, "Not assigned" ),
        new TLcdASTERIXMappedInteger( 5, "Not assigned" ),
        new TLcdASTERIXMappedInteger( 6, "Not assigned" ),
        new TLcdASTERIXMappedInteger( 7, "Not assigned" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "LinkTechnologyTypeType" );

    // Two codes: 0 for LDPJ not detected and 1 for LDPJ detected. It is an optional descriptor
    // flag.
    dataTypeBuilder = modelBuilder.typeBuilder( "LocalDecodingPositionJumpType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "LDPJ not detected" ),
        new TLcdASTERIXMappedInteger( 1, "LDPJ detected" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "LocalDecodingPositionJumpType" );

    // The version number, version-not-supported flag and link technology are all required whenever
    // the MOPS version is present.
    dataTypeBuilder = modelBuilder.typeBuilder( "MOPSVersionType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "MOPSVersionType" );
    propertyBuilder = dataTypeBuilder.addProperty( "VersionNotSupported", "VersionNotSupportedType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Version Not Supported" );
    // VersionNumberType lists codes 0, 1 and 2 only, so a VersionNumber code of 3 would find no
    // label in this model.
    propertyBuilder = dataTypeBuilder.addProperty( "VersionNumber", "VersionNumberType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Version Number" );
    // LinkTechnologyTypeType lists codes 0 to 7, with codes 4 to 7 marked not assigned.
    propertyBuilder = dataTypeBuilder.addProperty( "LinkTechnologyType", "LinkTechnologyTypeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Link Technology Type" );

    // This is one of the three mode flags of FinalSelectedAltitudeType, with the same two labels
    // as AltitudeHoldModeType and ApproachModeType.
    dataTypeBuilder = modelBuilder.typeBuilder( "ManageVerticalModeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Not active or unknown" ),
        new TLcdASTERIXMappedInteger( 1, "Active" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "ManageVerticalModeType" );

    // All fields here are optional. Wind speed is in knots, direction in degrees and temperature
    // in degrees Celsius. Turbulence is a plain double with no unit.
    dataTypeBuilder = modelBuilder.typeBuilder( "MetInformationType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "MetInformationType" );
    propertyBuilder = dataTypeBuilder.addProperty( "WindSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_KNOTS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Wind Speed" );
    propertyBuilder = dataTypeBuilder.addProperty( "WindDirection", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Wind Direction" );
    // Temperature takes its unit from TLinTemperatureUnit rather than TLcdUnitOfMeasureFactory.
    // Converting Celsius to kelvin adds 273.15, so 15 °C is 288.15 K.
    propertyBuilder = dataTypeBuilder.addProperty( "Temperature", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLinTemperatureUnit.C ) );
    propertyBuilder = dataTypeBuilder.addProperty( "Turbulence", TLcdCoreDataTypes.DOUBLE_TYPE );

    // Each Mode S MB entry pairs the message data string with two integer buffer store values, and
    // all three are required.
    dataTypeBuilder = modelBuilder.typeBuilder( "ModeSMBDataContentType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // Each list element of the record's ModeSMBData has this type. A record with three MB entries
    // therefore holds three such objects, each with its own message string and its own two buffer
    // store numbers.
    displayNameProvider.setDisplayName( dataTypeBuilder, "ModeSMBDataContentType" );
    propertyBuilder = dataTypeBuilder.addProperty( "ModeSCommBMessageData", TLcdCoreDataTypes.STRING_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Mode S Comm B Message Data" );
    propertyBuilder = dataTypeBuilder.addProperty( "CommBDataBufferStore1", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Comm B Data Buffer Store 1" );
    propertyBuilder = dataTypeBuilder.addProperty( "CommBDataBufferStore2", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Comm B Data Buffer Store 2" );

    dataTypeBuilder = modelBuilder.typeBuilder( "NogoBitStatusType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Two codes: 0 for NOGO-bit not set and 1 for NOGO-bit set. It is an optional descriptor flag.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "NOGO-bit not set" ),
        new TLcdASTERIXMappedInteger( 1, "NOGO-bit set" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "NogoBitStatusType" );

    // Codes 0 to 11 are listed: 0 is unknown, 1 to 6 carry the (LT) tag and 7 to 11 the (VT) tag.
    // A code above 11 has no entry.
    dataTypeBuilder = modelBuilder.typeBuilder( "PointTypeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // The suffixes (LT) and (VT) are part of the labels and must be kept as written.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Unknown" ),
        new TLcdASTERIXMappedInteger( 1, "Fly by waypoint (LT)" ),
        new TLcdASTERIXMappedInteger( 2, "Fly over waypoint (LT)" ),
        new TLcdASTERIXMappedInteger( 3, "Hold pattern (LT)" ),
        new TLcdASTERIXMappedInteger( 4, "Procedure hold (LT)" ),
        new TLcdASTERIXMappedInteger( 5, "Procedure turn (LT)" ),
        new TLcdASTERIXMappedInteger( 6, "RF leg (LT)" ),
        new TLcdASTERIXMappedInteger( 7, "Top of climb (VT)" ),
        new TLcdASTERIXMappedInteger( 8, "Top of descent (VT)" ),
        new TLcdASTERIXMappedInteger( 9, "Start of level (VT)" ),
        new TLcdASTERIXMappedInteger( 10, "Cross-over altitude (VT)" ),
        new TLcdASTERIXMappedInteger( 11, "Transition altitude (VT)" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "PointTypeType" );

    // Latitude and longitude are required and measured in degrees. This type has the same shape as
    // PositionInWGS84CoordinatesType below.
    dataTypeBuilder = modelBuilder.typeBuilder( "PositionInWGS84CoordinatesHighResType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // This type is used by the record's PositionInWGS84CoordinatesHighRes property. Both angles
    // are in degrees, so a latitude of 50.5 reads as 50 degrees 30 minutes.
    displayNameProvider.setDisplayName( dataTypeBuilder, "PositionInWGS84CoordinatesHighResType" );
    propertyBuilder = dataTypeBuilder.addProperty( "Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    propertyBuilder = dataTypeBuilder.addProperty( "Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );

    // This type is used by the record's PositionInWGS84Coordinates property. Its two required
    // angle properties repeat the high-resolution type's names and units exactly.
    dataTypeBuilder = modelBuilder.typeBuilder( "PositionInWGS84CoordinatesType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "PositionInWGS84CoordinatesType" );
    propertyBuilder = dataTypeBuilder.addProperty( "Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    propertyBuilder = dataTypeBuilder.addProperty( "Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );

    // Two codes mark whether the transmitted position is the ADS-B position reference point. It is
    // a required flag of the surface capabilities.
    dataTypeBuilder = modelBuilder.typeBuilder( "PositionOffsetAppliedType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Position transmitted is not ADS-B position reference point" ),
        new TLcdASTERIXMappedInteger( 1, "Position transmitted is the ADS-B position reference point" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "PositionOffsetAppliedType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "PriorityStatusType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Codes 0 to 6 are listed, and code 6 has quotes embedded in its label.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No emergency / not reported" ),
        new TLcdASTERIXMappedInteger( 1, "General emergency" ),
        new TLcdASTERIXMappedInteger( 2, "Lifeguard / medical emergency" ),
        new TLcdASTERIXMappedInteger( 3, "Minimum fuel" ),
        new TLcdASTERIXMappedInteger( 4, "No communications" ),
        new TLcdASTERIXMappedInteger( 5, "Unlawful interference" ),
        new TLcdASTERIXMappedInteger( 6, "\"Downed\" Aircraft" ) );
    // Code 6 is the highest value listed, so codes 7 and above have no entry in this table.
    displayNameProvider.setDisplayName( dataTypeBuilder, "PriorityStatusType" );

    // Only the two navigation uncertainty categories are required. The other quality indicators
    // are optional integers or codes.
    dataTypeBuilder = modelBuilder.typeBuilder( "QualityIndicatorsType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "QualityIndicatorsType" );
    // The velocity and position uncertainty categories are plain integers with no code table. They
    // are the only two required fields of this object.
    propertyBuilder = dataTypeBuilder.addProperty( "NavigationUncertaintyCategoryForVelocity", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Navigation Uncertainty Category for velocity" );
    propertyBuilder = dataTypeBuilder.addProperty( "NavigationUncertaintyCategoryForPosition", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Navigation Uncertainty Category for Position" );
    propertyBuilder = dataTypeBuilder.addProperty( "NavigationIntegrityCategoryForBarometricAltitude", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Navigation Integrity Category for Barometric Altitude" );
    // This property name keeps lower-case version inside it and must be used exactly as written
    // when a property is looked up by name. Its display name spells it out with spaces and
    // parentheses.
    propertyBuilder = dataTypeBuilder.addProperty( "Surveillanceversion1OrSourceversion2IntegrityLevel", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Surveillance (version 1) or Source (version 2) Integrity Level" );
    propertyBuilder = dataTypeBuilder.addProperty( "NavigationAccuracyCategoryForPosition", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Navigation Accuracy Category for Position" );
    // SILSupplement is the only coded value among the quality indicators. Every other field here
    // is an INTEGER_TYPE.
    propertyBuilder = dataTypeBuilder.addProperty( "SILSupplement", "SILSupplementType" );
    displayNameProvider.setDisplayName( propertyBuilder, "SIL-Supplement" );
    propertyBuilder = dataTypeBuilder.addProperty( "HorizontalPositionSystemDesignAssuranceLevel", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Horizontal Position System Design Assurance Level" );
    propertyBuilder = dataTypeBuilder.addProperty( "GeometricAltitudeAccuracy", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Geometric Altitude Accuracy" );
    propertyBuilder = dataTypeBuilder.addProperty( "PositionIntegrityCategory", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Position Integrity Category" );

    // This type is used by the descriptor's optional RangeCheckField. Code 0 is labelled default
    // and code 1 marks a failed range check.
    dataTypeBuilder = modelBuilder.typeBuilder( "RangeCheckFieldType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "default" ),
        new TLcdASTERIXMappedInteger( 1, "Range Check failed" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "RangeCheckFieldType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "RangeCheckType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // This is a separate type from RangeCheckFieldType, which has different labels for code 1.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Default" ),
        new TLcdASTERIXMappedInteger( 1, "Range Check passed, CPR Validation pending" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "RangeCheckType" );

    // RangeExceededIndicatorType is shared by four composites: AirborneGroundVectorType,
    // BarometricVerticalRateType, GeometricVerticalRateType and TrueAirSpeedType. Changing a label
    // here changes it for all four.
    dataTypeBuilder = modelBuilder.typeBuilder( "RangeExceededIndicatorType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Value in defined range" ),
        new TLcdASTERIXMappedInteger( 1, "Value exceeds defined range" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "RangeExceededIndicatorType" );

    // Two codes tell whether the aircraft is receiving ATC services. It is a required flag of the
    // surface capabilities.
    dataTypeBuilder = modelBuilder.typeBuilder( "ReceivingATCServicesType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Aircraft not receiving ATC-services" ),
        new TLcdASTERIXMappedInteger( 1, "Aircraft receiving ATC-services" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "ReceivingATCServicesType" );

    // Code 0 is a report from the target transponder and code 1 a report from a field monitor.
    // ReportType is one of the four required descriptor fields.
    dataTypeBuilder = modelBuilder.typeBuilder( "ReportTypeType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Report from target transponder" ),
        new TLcdASTERIXMappedInteger( 1, "Report from field monitor (fixed transponder)" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "ReportTypeType" );

    // This type is used only by QualityIndicatorsType's optional SILSupplement. Its two codes
    // distinguish per light-hour from per sample.
    dataTypeBuilder = modelBuilder.typeBuilder( "SILSupplementType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "measured per light-hour" ),
        new TLcdASTERIXMappedInteger( 1, "measured per sample" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SILSupplementType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "SelectedAltitudeAvailableType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // The polarity is inverted: 0 means the equipment is capable and 1 means it is not capable.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Equipment capable to provide Selected Altitude" ),
        new TLcdASTERIXMappedInteger( 1, "Equipment not capable to provide Selected Altitude" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SelectedAltitudeAvailableType" );

    // All three sub-fields are required. Source is read only when SourceAvailability says source
    // information is provided.
    dataTypeBuilder = modelBuilder.typeBuilder( "SelectedAltitudeType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SelectedAltitudeType" );
    propertyBuilder = dataTypeBuilder.addProperty( "SourceAvailability", "SourceAvailabilityType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Source Availability" );
    // Source uses SourceType, whose four codes 0 to 3 label where the selected altitude came from.
    // It is marked non-nullable even though SourceAvailability can be 0.
    propertyBuilder = dataTypeBuilder.addProperty( "Source", "SourceType" ).nullable( false );
    propertyBuilder = dataTypeBuilder.addProperty( "Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );

    // Code 0 marks an actual target report and code 1 a simulated one. It is an optional
    // descriptor flag.
    dataTypeBuilder = modelBuilder.typeBuilder( "SimulatedTargetType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Actual target report" ),
        new TLcdASTERIXMappedInteger( 1, "Simulated target report" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SimulatedTargetType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "SingleAntennaType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Antenna Diversity" ),
        new TLcdASTERIXMappedInteger( 1, "Single Antenna only" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SingleAntennaType" );

    // Two codes: 0 for no source information provided and 1 for source information provided. It is
    // the required first field of SelectedAltitudeType.
    dataTypeBuilder = modelBuilder.typeBuilder( "SourceAvailabilityType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No source information provided" ),
        new TLcdASTERIXMappedInteger( 1, "Source Information provided" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SourceAvailabilityType" );

    // Four codes, 0 to 3, with 0 meaning unknown. It is used only by SelectedAltitudeType's
    // Source.
    dataTypeBuilder = modelBuilder.typeBuilder( "SourceType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Unknown" ),
        new TLcdASTERIXMappedInteger( 1, "Aircraft Altitude (Holding Altitude)" ),
        new TLcdASTERIXMappedInteger( 2, "MCP/FCU Selected Altitude" ),
        new TLcdASTERIXMappedInteger( 3, "FMS Selected Altitude" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SourceType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "SurfaceCapabilitiesAndCharacteristicsType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    // This type is reached from the record's SurfaceCapabilitiesAndCharacteristics property. Its
    // five flags each point to their own mapped-integer type and are marked non-nullable.
    displayNameProvider.setDisplayName( dataTypeBuilder, "SurfaceCapabilitiesAndCharacteristicsType" );
    propertyBuilder = dataTypeBuilder.addProperty( "PositionOffsetApplied", "PositionOffsetAppliedType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Position Offset Applied" );
    propertyBuilder = dataTypeBuilder.addProperty( "CockpitDisplayOfTrafficInformation", "CockpitDisplayOfTrafficInformationType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Cockpit Display of Traffic Information" );
    propertyBuilder = dataTypeBuilder.addProperty( "ClassB2TransmitPower", "ClassB2TransmitPowerType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Class B2 transmit power" );
    propertyBuilder = dataTypeBuilder.addProperty( "ReceivingATCServices", "ReceivingATCServicesType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Receiving ATC Services" );
    // IDENT uses IDENTType, whose code 1 means the IDENT switch is active.
    propertyBuilder = dataTypeBuilder.addProperty( "IDENT", "IDENTType" ).nullable( false );
    // LengthAndWidth is an optional integer, while every flag before it is required.
    propertyBuilder = dataTypeBuilder.addProperty( "LengthAndWidth", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( propertyBuilder, "Length and width" );

    // Four codes, 0 to 3, and only code 0 reports no condition. It is a required field of
    // TargetStatusType.
    dataTypeBuilder = modelBuilder.typeBuilder( "SurveillanceStatusType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No condition reported" ),
        new TLcdASTERIXMappedInteger( 1, "Permanent Alert (Emergency condition)" ),
        new TLcdASTERIXMappedInteger( 2, "Temporary Alert (change in Mode 3/A Code other than emergency)" ),
        new TLcdASTERIXMappedInteger( 3, "SPI set" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "SurveillanceStatusType" );

    // Two codes: 0 for no RA active and 1 for TCAS RA active. It is the first required flag of the
    // operational status.
    dataTypeBuilder = modelBuilder.typeBuilder( "TCASResolutionAdvisoryActiveType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "TCAS II or ACAS RA not active" ),
        new TLcdASTERIXMappedInteger( 1, "TCAS RA active" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TCASResolutionAdvisoryActiveType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "TCASSystemStatusType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Code 0 means operational, which is the inverse of the CDTI types where 0 means not
    // operational.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "TCAS operational" ),
        new TLcdASTERIXMappedInteger( 1, "TCAS not operational" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TCASSystemStatusType" );

    // Code 0 means TCP compliance and code 1 non-compliance. It is used by the required
    // TCPCompliance of each trajectory point.
    dataTypeBuilder = modelBuilder.typeBuilder( "TCPComplianceType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "TCP compliance" ),
        new TLcdASTERIXMappedInteger( 1, "TCP non-compliance" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TCPComplianceType" );

    // The first four descriptor fields are required and the rest are optional, so only the first
    // group is always present.
    dataTypeBuilder = modelBuilder.typeBuilder( "TargetReportDescriptorType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TargetReportDescriptorType" );
    propertyBuilder = dataTypeBuilder.addProperty( "AddressType", "AddressTypeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Address Type" );
    propertyBuilder = dataTypeBuilder.addProperty( "AltitudeReportingCapability", "AltitudeReportingCapabilityType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Altitude Reporting Capability" );
    propertyBuilder = dataTypeBuilder.addProperty( "RangeCheck", "RangeCheckType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Range Check" );
    propertyBuilder = dataTypeBuilder.addProperty( "ReportType", "ReportTypeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Report Type" );
    // From here on the descriptor's properties leave out nullable(false). Each points to a code
    // table declared elsewhere in this method: ConfidenceLevelType has four codes, and each of the
    // others has two.
    propertyBuilder = dataTypeBuilder.addProperty( "DifferentialCorrection", "DifferentialCorrectionType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Differential Correction" );
    propertyBuilder = dataTypeBuilder.addProperty( "GroundBitSetting", "GroundBitSettingType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Ground Bit Setting" );
    propertyBuilder = dataTypeBuilder.addProperty( "SimulatedTarget", "SimulatedTargetType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Simulated Target" );
    // TestTargetType maps 0 to default and 1 to test target.
    propertyBuilder = dataTypeBuilder.addProperty( "TestTarget", "TestTargetType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Test Target" );
    propertyBuilder = dataTypeBuilder.addProperty( "SelectedAltitudeAvailable", "SelectedAltitudeAvailableType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Selected Altitude Available" );
    propertyBuilder = dataTypeBuilder.addProperty( "ConfidenceLevel", "ConfidenceLevelType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Confidence Level" );
    propertyBuilder = dataTypeBuilder.addProperty( "IndependantPositionCheck", "IndependantPositionCheckType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Independant Position Check" );
    propertyBuilder = dataTypeBuilder.addProperty( "NogoBitStatus", "NogoBitStatusType" );
    displayNameProvider.setDisplayName( propertyBuilder, "No-go Bit Status" );
    propertyBuilder = dataTypeBuilder.addProperty( "CompactPositionReporting", "CompactPositionReportingType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Compact Position Reporting" );
    propertyBuilder = dataTypeBuilder.addProperty( "LocalDecodingPositionJump", "LocalDecodingPositionJumpType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Local Decoding Position Jump" );
    propertyBuilder = dataTypeBuilder.addProperty( "RangeCheckField", "RangeCheckFieldType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Range Check Field" );

    // Two codes tell whether the target supports target state reports. It is a required flag of
    // the operational status.
    dataTypeBuilder = modelBuilder.typeBuilder( "TargetStateReportCapabilityType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "no capability to support Target State Reports" ),
        new TLcdASTERIXMappedInteger( 1, "capable of supporting target State Reports" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TargetStateReportCapabilityType" );

    // All four status fields are required. PriorityStatusType has seven codes and
    // SurveillanceStatusType four, while IntentChangeFlag and LNAVMode have two each.
    dataTypeBuilder = modelBuilder.typeBuilder( "TargetStatusType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TargetStatusType" );
    propertyBuilder = dataTypeBuilder.addProperty( "IntentChangeFlag", "IntentChangeFlagType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Intent Change Flag" );
    propertyBuilder = dataTypeBuilder.addProperty( "LNAVMode", "LNAVModeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "LNAV Mode" );
    propertyBuilder = dataTypeBuilder.addProperty( "PriorityStatus", "PriorityStatusType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Priority Status" );
    propertyBuilder = dataTypeBuilder.addProperty( "SurveillanceStatus", "SurveillanceStatusType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Surveillance Status" );

    // Codes 0 to 3, with 1 and 2 telling apart support for a single report and support for
    // multiple reports.
    dataTypeBuilder = modelBuilder.typeBuilder( "TargetTrajectoryChangeReportCapabilityType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "no capability for Trajectory Change Reports" ),
        new TLcdASTERIXMappedInteger( 1, "support for TC+0 reports only" ),
        new TLcdASTERIXMappedInteger( 2, "support for multiple TC reports" ),
        new TLcdASTERIXMappedInteger( 3, "reserved" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TargetTrajectoryChangeReportCapabilityType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "TestTargetType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Default" ),
        new TLcdASTERIXMappedInteger( 1, "Test Target" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TestTargetType" );

    // A high-precision reception time pairs an integer full-second indication with a fractional
    // time in seconds, and both are required.
    dataTypeBuilder = modelBuilder.typeBuilder( "TimeOfMessageReceptionOfPositionHighPrecisionType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TimeOfMessageReceptionOfPositionHighPrecisionType" );
    // FullSecondIndication is a plain integer kept beside the seconds measure. This model does not
    // say how the two combine into one time; that is left to the code that reads the object.
    propertyBuilder = dataTypeBuilder.addProperty( "FullSecondIndication", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Full Second Indication" );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfMessageReceptionOfPositionHighPrecision", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Message Reception of Position-High Precision" );

    dataTypeBuilder = modelBuilder.typeBuilder( "TimeOfMessageReceptionOfVelocityHighPrecisionType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TimeOfMessageReceptionOfVelocityHighPrecisionType" );
    // This is the same layout as the position high-precision type: a required integer plus a
    // required seconds measure, differing only in the measure's name.
    propertyBuilder = dataTypeBuilder.addProperty( "FullSecondIndication", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Full Second Indication" );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOfMessageReceptionOfVelocityHighPrecision", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time of Message Reception of Velocity-High Precision" );

    dataTypeBuilder = modelBuilder.typeBuilder( "TrajectoryIntentDataAvailabilityType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // The polarity is inverted: 0 means intent data is available.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Trajectory Intent Data is available for this aircraft" ),
        new TLcdASTERIXMappedInteger( 1, "Trajectory Intent Data is not available for this aircraft" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TrajectoryIntentDataAvailabilityType" );

    // Every field of a trajectory change point is required, even those such as TimeOverPoint and
    // TCPTurnRadius whose presence is governed by the boolean flags beside them. The turn radius
    // is in nautical miles.
    dataTypeBuilder = modelBuilder.typeBuilder( "TrajectoryIntentDataContentType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TrajectoryIntentDataContentType" );
    // TCPNumberAvailable, TurnRadiusAvailable and TimeOverPointAvailable are BOOLEAN_TYPE values,
    // not mapped integers, so no code table or labels apply to them.
    propertyBuilder = dataTypeBuilder.addProperty( "TCPNumberAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "TCP number available" );
    propertyBuilder = dataTypeBuilder.addProperty( "TCPCompliance", "TCPComplianceType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "TCP compliance" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrajectoryChangePointNumber", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Change Point number" );
    // A point's Altitude, Latitude and Longitude carry units in feet and degrees, and their names
    // repeat those used in the position and selected altitude types.
    propertyBuilder = dataTypeBuilder.addProperty( "Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );
    propertyBuilder = dataTypeBuilder.addProperty( "Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    propertyBuilder = dataTypeBuilder.addProperty( "Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    // PointType uses PointTypeType with codes 0 to 11, and TurnDirections uses TurnDirectionsType
    // with codes 0 to 3.
    propertyBuilder = dataTypeBuilder.addProperty( "PointType", "PointTypeType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Point Type" );
    propertyBuilder = dataTypeBuilder.addProperty( "TurnDirections", "TurnDirectionsType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Turn Directions" );
    propertyBuilder = dataTypeBuilder.addProperty( "TurnRadiusAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Turn Radius Available" );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOverPointAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Time Over Point Available" );
    propertyBuilder = dataTypeBuilder.addProperty( "TimeOverPoint", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "Time Over Point" );
    // The turn radius is in nautical miles. A radius of 1.5 NM is 1.5 × 1852 = 2778 metres.
    propertyBuilder = dataTypeBuilder.addProperty( "TCPTurnRadius", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE ) );
    displayNameProvider.setDisplayName( propertyBuilder, "TCP Turn radius" );

    dataTypeBuilder = modelBuilder.typeBuilder( "TrajectoryIntentDataValidityType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // The polarity is inverted: 0 means the data is valid.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Trajectory Intent Data is valid" ),
        new TLcdASTERIXMappedInteger( 1, "Trajectory Intent Data is not valid" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TrajectoryIntentDataValidityType" );

    // This type is used by TrajectoryIntentType's optional TrajectoryIntentStatus. Both flags
    // inside it are marked non-nullable.
    dataTypeBuilder = modelBuilder.typeBuilder( "TrajectoryIntentStatusType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TrajectoryIntentStatusType" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrajectoryIntentDataAvailability", "TrajectoryIntentDataAvailabilityType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Data availability" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrajectoryIntentDataValidity", "TrajectoryIntentDataValidityType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Data Validity" );

    // This type is reached from the record's TrajectoryIntent property. Each element of its
    // TrajectoryIntentData list is one TrajectoryIntentDataContentType point.
    dataTypeBuilder = modelBuilder.typeBuilder( "TrajectoryIntentType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TrajectoryIntentType" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrajectoryIntentStatus", "TrajectoryIntentStatusType" );
    displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Status" );
    // The trajectory intent data is a list of non-nullable points, while the status alongside it
    // is optional.
    propertyBuilder = dataTypeBuilder.addProperty( "TrajectoryIntentData", "TrajectoryIntentDataContentType" ).nullable( false ).collectionType( TLcdDataProperty.CollectionType.LIST );
    displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Data" );

    // This type is reached from the record's TrueAirSpeed property. As a check on the units, 450
    // kt is 450 / 3600 = 0.125 NM/s, the figure GroundSpeed would hold for the same speed.
    dataTypeBuilder = modelBuilder.typeBuilder( "TrueAirSpeedType" ).
        instanceClass( ILcdDataObject.class ).
        abstractType( false ).
        superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).
        primitive( false );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TrueAirSpeedType" );
    propertyBuilder = dataTypeBuilder.addProperty( "RangeExceededIndicator", "RangeExceededIndicatorType" ).nullable( false );
    displayNameProvider.setDisplayName( propertyBuilder, "Range Exceeded Indicator" );
    propertyBuilder = dataTypeBuilder.addProperty( "TrueAirSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
    // True air speed is in knots, unlike GroundSpeed, which uses nautical miles per second.
    propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_KNOTS ) );
    displayNameProvider.setDisplayName( propertyBuilder, "True Air Speed" );

    // Four codes: 0 is N/A, 1 is turn right, 2 is turn left and 3 is no turn. Every trajectory
    // point carries one, because TurnDirections is required there.
    dataTypeBuilder = modelBuilder.typeBuilder( "TurnDirectionsType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "N/A" ),
        new TLcdASTERIXMappedInteger( 1, "Turn right" ),
        new TLcdASTERIXMappedInteger( 2, "Turn left" ),
        new TLcdASTERIXMappedInteger( 3, "No turn" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "TurnDirectionsType" );

    // This type is used by MOPSVersionType's required VersionNotSupported. Code 1 says the MOPS
    // version is not supported.
    dataTypeBuilder = modelBuilder.typeBuilder( "VersionNotSupportedType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "The MOPS Version is supported by the GS" ),
        new TLcdASTERIXMappedInteger( 1, "The MOPS Version is not supported by the GS" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "VersionNotSupportedType" );

    dataTypeBuilder = modelBuilder.typeBuilder( "VersionNumberType" ).
        instanceClass( TLcdASTERIXMappedInteger.class ).
        abstractType( false ).
        superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).
        primitive( true );
    // Only codes 0 to 2 are listed.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "ED102/DO-260" ),
        new TLcdASTERIXMappedInteger( 1, "DO-260A" ),
        new TLcdASTERIXMappedInteger( 2, "ED102A/DO-260B" ) );
    displayNameProvider.setDisplayName( dataTypeBuilder, "VersionNumberType" );

    // This must stay the last step. Every type referenced by name above must have been declared
    // before the model is created.
    return modelBuilder.createDataModel();
  }
}

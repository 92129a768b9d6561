/*
 * Builds one shared data model for category 21 target records, once, when the class is
 * initialised, and exposes it together with one static constant per declared type. createDataModel
 * declares three kinds of types, all referring to each other by name until the builder resolves
 * them at the end: mapped-integer enumerations, composite data-object types whose properties carry
 * units and display names, and the top-level record type. The static field initialisers then look
 * each type up in the finished model, and the static block links the model's annotation to the
 * record type. Java runs these steps in source order, so the model field, the type constants and
 * the static block must stay in that sequence.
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
 * Data model of ASTERIX category 21, version 0.23.
 */
@SuppressWarnings("nls")
class Category21DataModel2 {

    /**
     * This field must stay above the type constants. Static fields are initialised in source
     * order, so each getDeclaredType call below needs the model to exist already; moving this line
     * down would leave dataModel null while those constants are set.
     */
    private static final TLcdDataModel dataModel = createDataModel();

    /**
     * Each constant looks up a type by the exact name given to typeBuilder in createDataModel.
     * Renaming a type there without changing the string here breaks the lookup.
     */
    public static final TLcdDataType acasOperationalType = dataModel.getDeclaredType( "ACASOperationalType" );
    /**
     * The lookup string must match the builder name exactly, including case. Field names change
     * the capitals of acronyms, so AddressTypeATPType is held in addressTypeAtpType; when adding a
     * constant, copy the string from createDataModel rather than deriving it from the field name.
     */
    public static final TLcdDataType addressTypeAtpType = dataModel.getDeclaredType( "AddressTypeATPType" );
    /**
     * Unlike most of its neighbours, this is not an enumeration: AirSpeedSwitchType is a primitive
     * type whose instances are TLcdISO19103Measure values under OBJECT_TYPE. It is used only as
     * the AirSpeed part of AirSpeedType.
     */
    public static final TLcdDataType airSpeedSwitchType = dataModel.getDeclaredType( "AirSpeedSwitchType" );
    /**
     * Composite with two required parts, the speed code and the speed measure. The record's
     * AirSpeed property refers to it.
     */
    public static final TLcdDataType airSpeedType = dataModel.getDeclaredType( "AirSpeedType" );
    public static final TLcdDataType airSpeedTypeType = dataModel.getDeclaredType( "AirSpeedTypeType" );
    /**
     * AltitudeHoldModeType, ApproachModeType and ManageVerticalModeType have identical value lists
     * but are separate types. Each flag of FinalSelectedAltitudeType therefore keeps its own type,
     * and the three are not interchangeable by type identity.
     */
    public static final TLcdDataType altitudeHoldModeType = dataModel.getDeclaredType( "AltitudeHoldModeType" );
    public static final TLcdDataType altitudeReportingCapabilityType = dataModel.getDeclaredType( "AltitudeReportingCapabilityType" );
    public static final TLcdDataType approachModeType = dataModel.getDeclaredType( "ApproachModeType" );
    /**
     * The static block reads this constant. It is not null at that point only because the block
     * comes after this declaration in the source.
     */
    public static final TLcdDataType category21Version0Dot23Type = dataModel.getDeclaredType( "Category21Version0Dot23Type" );
    public static final TLcdDataType cockpitDisplayOfTrafficInformationType = dataModel.getDeclaredType( "CockpitDisplayOfTrafficInformationType" );
    public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType( "DataSourceIdentifierType" );
    /**
     * Again the capitals differ: the string reads ASDB while the field reads Asdb. The lookup
     * depends only on the string.
     */
    public static final TLcdDataType differentialCorrectionAsdbType = dataModel.getDeclaredType( "DifferentialCorrectionASDBType" );
    public static final TLcdDataType differentialCorrectionType = dataModel.getDeclaredType( "DifferentialCorrectionType" );
    public static final TLcdDataType emitterCategoryType = dataModel.getDeclaredType( "EmitterCategoryType" );
    public static final TLcdDataType figureOfMeritType = dataModel.getDeclaredType( "FigureOfMeritType" );
    public static final TLcdDataType finalSelectedAltitudeType = dataModel.getDeclaredType( "FinalSelectedAltitudeType" );
    public static final TLcdDataType groundBitSettingType = dataModel.getDeclaredType( "GroundBitSettingType" );
    public static final TLcdDataType groundVectorType = dataModel.getDeclaredType( "GroundVectorType" );
    public static final TLcdDataType intermediateStateSelectedAltitudeType = dataModel.getDeclaredType( "IntermediateStateSelectedAltitudeType" );
    /**
     * Composite used only by the record's LinkTechnologyIndicator property; it groups five
     * required two-value flags.
     */
    public static final TLcdDataType linkTechnologyIndicatorType = dataModel.getDeclaredType( "LinkTechnologyIndicatorType" );
    public static final TLcdDataType manageVerticalModeType = dataModel.getDeclaredType( "ManageVerticalModeType" );
    public static final TLcdDataType metInformationType = dataModel.getDeclaredType( "MetInformationType" );
    public static final TLcdDataType modeSExtendedSquitterType = dataModel.getDeclaredType( "ModeSExtendedSquitterType" );
    public static final TLcdDataType multipleNavigationalAidsType = dataModel.getDeclaredType( "MultipleNavigationalAidsType" );
    public static final TLcdDataType otherTechnologyType = dataModel.getDeclaredType( "OtherTechnologyType" );
    public static final TLcdDataType pointTypeType = dataModel.getDeclaredType( "PointTypeType" );
    /**
     * The field spells Wgs84, but the lookup string must keep WGS84 exactly as it is declared in
     * createDataModel.
     */
    public static final TLcdDataType positionInWgs84CoordinatesType = dataModel.getDeclaredType( "PositionInWGS84CoordinatesType" );
    public static final TLcdDataType rateOfTurnType = dataModel.getDeclaredType( "RateOfTurnType" );
    public static final TLcdDataType reportTypeType = dataModel.getDeclaredType( "ReportTypeType" );
    public static final TLcdDataType selectedAltitudeProvidedType = dataModel.getDeclaredType( "SelectedAltitudeProvidedType" );
    public static final TLcdDataType simulatedTargetReportType = dataModel.getDeclaredType( "SimulatedTargetReportType" );
    public static final TLcdDataType sourceAvailabilityType = dataModel.getDeclaredType( "SourceAvailabilityType" );
    public static final TLcdDataType sourceType = dataModel.getDeclaredType( "SourceType" );
    public static final TLcdDataType specialPositionIdentificationType = dataModel.getDeclaredType( "SpecialPositionIdentificationType" );
    public static final TLcdDataType tcpComplianceType = dataModel.getDeclaredType( "TCPComplianceType" );
    public static final TLcdDataType targetReportDescriptorType = dataModel.getDeclaredType( "TargetReportDescriptorType" );
    /**
     * TargetStatusType is an enumeration that the record uses directly, without a wrapping
     * composite type.
     */
    public static final TLcdDataType targetStatusType = dataModel.getDeclaredType( "TargetStatusType" );
    public static final TLcdDataType testTargetType = dataModel.getDeclaredType( "TestTargetType" );
    public static final TLcdDataType trajectoryIntentDataAvailabilityType = dataModel.getDeclaredType( "TrajectoryIntentDataAvailabilityType" );
    public static final TLcdDataType trajectoryIntentDataContentType = dataModel.getDeclaredType( "TrajectoryIntentDataContentType" );
    public static final TLcdDataType trajectoryIntentDataValidityType = dataModel.getDeclaredType( "TrajectoryIntentDataValidityType" );
    public static final TLcdDataType trajectoryIntentStatusType = dataModel.getDeclaredType( "TrajectoryIntentStatusType" );
    /**
     * Holds an optional status and a required list of change points; it is the only type in the
     * model that declares a list-valued property.
     */
    public static final TLcdDataType trajectoryIntentType = dataModel.getDeclaredType( "TrajectoryIntentType" );
    public static final TLcdDataType turnDirectionsType = dataModel.getDeclaredType( "TurnDirectionsType" );
    public static final TLcdDataType turnIndicatorType = dataModel.getDeclaredType( "TurnIndicatorType" );
    /**
     * UATType, VDLMode4Type, ModeSExtendedSquitterType and OtherTechnologyType are each used only
     * inside LinkTechnologyIndicatorType.
     */
    public static final TLcdDataType uatType = dataModel.getDeclaredType( "UATType" );
    /**
     * A type that is declared in createDataModel but has no constant here is still part of the
     * model and can be reached with getDeclaredType on the object returned by getDataModel.
     */
    public static final TLcdDataType vdlMode4Type = dataModel.getDeclaredType( "VDLMode4Type" );

    static {
      // This block runs after all the type constants, so category21Version0Dot23Type is already
      // set. The cast works only because createDataModel attaches an AsterixDataTypeAnnotation to
      // the model builder. This call ties that annotation to the top-level record type of the
      // category.
      AsterixDataTypeAnnotation annotation = dataModel.getAnnotation( AsterixDataTypeAnnotation.class );
      // If getAnnotation returned null, this line would throw, and the class would fail to
      // initialise. Every later use of the class would then fail as well, so the annotate call in
      // createDataModel must stay.
      annotation.setDataType( category21Version0Dot23Type );
    }

    /**
     * Not instantiable; the class only holds the shared model and its types.
     */
    private Category21DataModel2() {
    }

    /**
     * Every caller gets the same model instance, built once when the class is initialised.
     */
    public static TLcdDataModel getDataModel() {
      // Returns the static field itself. Repeated calls build nothing and give back the same
      // object in which the type constants were looked up, so those constants and this model
      // always agree.
      return dataModel;
    }

    /**
     * Builds every type of the category 21 model: mapped-integer enumerations, composite
     * data-object types and the top-level record type. Types refer to each other by name, so they
     * can be declared in any order. For example, AirSpeedType uses AirSpeedTypeType before that
     * type is declared further down. The names only have to exist by the time createDataModel is
     * called at the end.
     */
    private static TLcdDataModel createDataModel() {
      // The annotation is attached here so the static block can fetch it from the finished model
      // and set the record type on it.
      TLcdDataModelBuilder modelBuilder = new TLcdDataModelBuilder(
          "http://www.luciad.com/datamodel/ASTERIX/Category21Version0Dot23",
          new DefaultDataObjectFactory()
      ).annotate( new AsterixDataTypeAnnotation() );

      // One provider collects the display names for the model, its types and its properties. It is
      // registered on the model builder before any names are set, so all of them end up on the
      // same model.
      TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
      modelBuilder.displayNameProvider( displayNameProvider );
      // The model gets a readable name with spaces. Types below get their own type name,
      // unchanged, as display name, while properties get spaced phrases such as "Time of Day".
      displayNameProvider.setDisplayName( modelBuilder, "Category 21 Version 0.23" );

      // These two variables are reused for every type and property in turn. Each setDisplayName or
      // annotate call applies to whatever builder was assigned just before it.
      TLcdDataTypeBuilder builder;
      // Because both variables are reassigned in place, forgetting to reassign one when adding a
      // type or property would silently attach the next display name or unit annotation to the
      // previous builder.
      TLcdDataPropertyBuilder propertyBuilder;

      // Each mapped-integer type lists its possible values as pairs of an integer code and a
      // label. The codes are the decoded field values, so they must not be renumbered. Changing a
      // label changes only what is shown.
      builder = modelBuilder.typeBuilder( "ACASOperationalType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      // Codes 0 to 3 include explicit unknown and invalid entries, so every code in that range has
      // a label. DifferentialCorrectionType and MultipleNavigationalAidsType use the same
      // four-value layout, with the meaningful states at 1 and 2.
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "unknown" ),
              new TLcdASTERIXMappedInteger( 1, "ACAS not operational" ),
              new TLcdASTERIXMappedInteger( 2, "ACAS operational" ),
              new TLcdASTERIXMappedInteger( 3, "invalid" )
      } );
      displayNameProvider.setDisplayName( builder, "ACASOperationalType" );
      // Every enumeration uses the same builder chain: a concrete, primitive type with instance
      // class TLcdASTERIXMappedInteger and supertype MAPPED_INTEGER_TYPE. Only the name and the
      // value list differ, so a new enumeration should copy the whole chain.
      builder = modelBuilder.typeBuilder( "AddressTypeATPType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      // The codes run from 0 to 7; codes 4 to 7 all carry the same reserved label.
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Non unique address" ),
              new TLcdASTERIXMappedInteger( 1, "24-Bit ICAO address" ),
              new TLcdASTERIXMappedInteger( 2, "Surface vehicle address" ),
              new TLcdASTERIXMappedInteger( 3, "Anonymous address" ),
              new TLcdASTERIXMappedInteger( 4, "Reserved for future use" ),
              new TLcdASTERIXMappedInteger( 5, "Reserved for future use" ),
              new TLcdASTERIXMappedInteger( 6, "Reserved for future use" ),
              new TLcdASTERIXMappedInteger( 7, "Reserved for future use" )
      } );
      displayNameProvider.setDisplayName( builder, "AddressTypeATPType" );
      // No UnitOfMeasureAnnotation is attached to this measure type, so each stored measure
      // carries its own unit. That suits a value whose meaning follows the IAS or Mach code stored
      // beside it.
      builder = modelBuilder.typeBuilder( "AirSpeedSwitchType" ).instanceClass( TLcdISO19103Measure.class ).abstractType( false ).superType( TLcdCoreDataTypes.OBJECT_TYPE ).primitive( true );
      displayNameProvider.setDisplayName( builder, "AirSpeedSwitchType" );
      // A composite item. Both sub-fields are non-nullable, so an AirSpeedType value always has
      // both parts.
      builder = modelBuilder.typeBuilder( "AirSpeedType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      // Composite types share their own chain: ILcdDataObject instances, supertype
      // DATA_OBJECT_TYPE and primitive set to false. Each following addProperty goes to this
      // builder until the next typeBuilder call replaces it.
      displayNameProvider.setDisplayName( builder, "AirSpeedType" );
      // The property and the type share the name "AirSpeedType". Property names are local to the
      // owning type, so this does not clash with the type itself.
      propertyBuilder = builder.addProperty( "AirSpeedType", "AirSpeedTypeType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Air Speed Type" );
      // The meaning of this value follows the sibling code in the same object. With code 0 it is
      // read as IAS, with code 1 as Mach.
      propertyBuilder = builder.addProperty( "AirSpeed", "AirSpeedSwitchType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Air Speed" );
      // Only codes 0 and 1 are listed. A decoded value outside them has no matching entry in this
      // list.
      builder = modelBuilder.typeBuilder( "AirSpeedTypeType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Air Speed = IAS" ),
              new TLcdASTERIXMappedInteger( 1, "Air Speed = Mach" )
      } );
      displayNameProvider.setDisplayName( builder, "AirSpeedTypeType" );
      // Same two labels as ApproachModeType and ManageVerticalModeType: 0 combines "not active"
      // with "unknown", so a 0 does not tell the two apart.
      builder = modelBuilder.typeBuilder( "AltitudeHoldModeType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not active or unknown" ),
              new TLcdASTERIXMappedInteger( 1, "Active" )
      } );
      displayNameProvider.setDisplayName( builder, "AltitudeHoldModeType" );
      // Codes 1 and 2 name reporting resolutions in feet, and only 0 means unknown. No code above
      // 2 is listed.
      builder = modelBuilder.typeBuilder( "AltitudeReportingCapabilityType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Unknown" ),
              new TLcdASTERIXMappedInteger( 1, "25 ft" ),
              new TLcdASTERIXMappedInteger( 2, "100 ft" )
      } );
      displayNameProvider.setDisplayName( builder, "AltitudeReportingCapabilityType" );
      builder = modelBuilder.typeBuilder( "ApproachModeType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not active or unknown" ),
              new TLcdASTERIXMappedInteger( 1, "Active" )
      } );
      displayNameProvider.setDisplayName( builder, "ApproachModeType" );
      // The top-level record type of the category, instantiated as TLcdASTERIXTrack. Unlike the
      // fields of the nested types, its properties are not marked non-nullable, so any item can be
      // absent from a record. The static block registers this type on the model annotation.
      builder = modelBuilder.typeBuilder( "Category21Version0Dot23Type" ).instanceClass( TLcdASTERIXTrack.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "Category21Version0Dot23Type" );
      // The identifier composite has two required integers. The record-level property that holds
      // it may still be absent, as with every record item.
      propertyBuilder = builder.addProperty( "DataSourceIdentifier", "DataSourceIdentifierType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Data Source Identifier" );
      // The descriptor itself is optional at record level, but once it is present, each of its
      // flags must be set, because all of them are non-nullable.
      propertyBuilder = builder.addProperty( "TargetReportDescriptor", "TargetReportDescriptorType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Target Report Descriptor" );
      // The measure annotation fixes the unit of the stored value, here seconds. Decoders and
      // readers must use this same unit.
      propertyBuilder = builder.addProperty( "TimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Time of Day" );
      // Position is a composite rather than a single measure because it pairs latitude and
      // longitude. Altitude is not part of it and is carried by the record's separate altitude
      // properties.
      propertyBuilder = builder.addProperty( "PositionInWGS84Coordinates", "PositionInWGS84CoordinatesType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Position in WGS-84 co-ordinates" );
      // A plain integer with no unit annotation; the value is kept exactly as received.
      propertyBuilder = builder.addProperty( "TargetAddress", TLcdCoreDataTypes.INTEGER_TYPE );
      displayNameProvider.setDisplayName( propertyBuilder, "Target Address" );
      propertyBuilder = builder.addProperty( "GeometricAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Geometric Altitude" );
      // FigureOfMeritType groups three four-value status codes with an integer accuracy, all
      // required. So a present figure of merit always has all four parts.
      propertyBuilder = builder.addProperty( "FigureOfMerit", "FigureOfMeritType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Figure of Merit" );
      // The composite behind this property holds five required two-value flags:
      // CockpitDisplayOfTrafficInformation, ModeSExtendedSquitter, UAT, VDLMode4 and
      // OtherTechnology.
      propertyBuilder = builder.addProperty( "LinkTechnologyIndicator", "LinkTechnologyIndicatorType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Link Technology Indicator" );
      // No range is set on this measure, so the model itself does not limit the angle. Only the
      // degree unit is fixed.
      propertyBuilder = builder.addProperty( "RollAngle", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Roll Angle" );
      propertyBuilder = builder.addProperty( "FlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      // The unit is flight level rather than feet, unlike GeometricAltitude above. The two
      // altitude values are therefore not directly comparable without a unit conversion.
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Flight Level" );
      // Refers to the composite AirSpeedType, whose unit depends on its type code (IAS or Mach).
      propertyBuilder = builder.addProperty( "AirSpeed", "AirSpeedType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Air Speed" );
      // True air speed is in knots, while ground speed in GroundVectorType is in nautical miles
      // per second. For example, 0.1 NM/s equals 360 knots.
      propertyBuilder = builder.addProperty( "TrueAirSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_KNOTS ) );
      displayNameProvider.setDisplayName( propertyBuilder, "True Air Speed" );
      // Magnetic heading is a record-level measure, while the track angle sits inside
      // GroundVectorType. Both are in degrees, so the two can be compared without converting.
      propertyBuilder = builder.addProperty( "MagneticHeading", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Magnetic Heading" );
      propertyBuilder = builder.addProperty( "BarometricVerticalRate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      // Both vertical rates use feet per minute.
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Barometric Vertical Rate" );
      propertyBuilder = builder.addProperty( "GeometricVerticalRate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Geometric Vertical Rate" );
      // GroundVectorType bundles ground speed with track angle. Both are required inside it, so a
      // vector never carries only one of the two.
      propertyBuilder = builder.addProperty( "GroundVector", "GroundVectorType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Ground Vector" );
      // The record property and the measure nested in its type are both named RateOfTurn. Reading
      // the record property gives the composite, and that composite's own RateOfTurn gives the
      // measure.
      propertyBuilder = builder.addProperty( "RateOfTurn", "RateOfTurnType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Rate Of Turn" );
      // A plain string; there is no length or character rule at this level.
      propertyBuilder = builder.addProperty( "TargetIdentification", TLcdCoreDataTypes.STRING_TYPE );
      displayNameProvider.setDisplayName( propertyBuilder, "Target Identification" );
      // Velocity accuracy is stored as a bare integer with no unit annotation, unlike the
      // measure-typed properties around it.
      propertyBuilder = builder.addProperty( "VelocityAccuracy", TLcdCoreDataTypes.INTEGER_TYPE );
      displayNameProvider.setDisplayName( propertyBuilder, "Velocity Accuracy" );
      // Same unit as TimeOfDay: seconds.
      propertyBuilder = builder.addProperty( "TimeOfDayAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Time of Day Accuracy" );
      // The property holds a single TLcdASTERIXMappedInteger whose codes run from 0 to 5, as
      // listed at TargetStatusType.
      propertyBuilder = builder.addProperty( "TargetStatus", "TargetStatusType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Target Status" );
      // Refers directly to the 25-code enumeration (0 to 24), so the stored value is one
      // TLcdASTERIXMappedInteger rather than a composite.
      propertyBuilder = builder.addProperty( "EmitterCategory", "EmitterCategoryType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Emitter Category" );
      // Two levels of absence apply here. The whole MetInformation item may be missing from the
      // record, and inside a present item any of its four fields may be missing.
      propertyBuilder = builder.addProperty( "MetInformation", "MetInformationType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Met Information" );
      // Both selected-altitude composites carry a required Altitude in feet, but their flags
      // differ. The intermediate one has an availability flag and a source code; the final one has
      // three mode flags.
      propertyBuilder = builder.addProperty( "IntermediateStateSelectedAltitude", "IntermediateStateSelectedAltitudeType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Intermediate State Selected Altitude" );
      propertyBuilder = builder.addProperty( "FinalSelectedAltitude", "FinalSelectedAltitudeType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Final Selected Altitude" );
      // The only property of the record whose type contains a list (see TrajectoryIntentType).
      propertyBuilder = builder.addProperty( "TrajectoryIntent", "TrajectoryIntentType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent" );
      builder = modelBuilder.typeBuilder( "CockpitDisplayOfTrafficInformationType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Unknown" ),
              new TLcdASTERIXMappedInteger( 1, "Aircraft equipped with CDTI" )
      } );
      displayNameProvider.setDisplayName( builder, "CockpitDisplayOfTrafficInformationType" );
      // Two-part identifier. The integers are stored as decoded, and no range is set on them here.
      builder = modelBuilder.typeBuilder( "DataSourceIdentifierType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "DataSourceIdentifierType" );
      // Both parts of the source identifier are non-nullable integers.
      propertyBuilder = builder.addProperty( "SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "System Area Code" );
      propertyBuilder = builder.addProperty( "SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "System Identification Code" );
      // Codes 0 and 1 only. It is used by TargetReportDescriptorType and is separate from the
      // four-value DifferentialCorrectionType that FigureOfMeritType uses.
      builder = modelBuilder.typeBuilder( "DifferentialCorrectionASDBType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "No differential correction (ADS-B)" ),
              new TLcdASTERIXMappedInteger( 1, "Differential correction (ADS-B)" )
      } );
      displayNameProvider.setDisplayName( builder, "DifferentialCorrectionASDBType" );
      // Mind the order: 1 means a correction is applied and 2 means none, while 0 and 3 stand for
      // unknown and invalid. The codes are not a simple yes/no.
      builder = modelBuilder.typeBuilder( "DifferentialCorrectionType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "unknown" ),
              new TLcdASTERIXMappedInteger( 1, "Differential correction" ),
              new TLcdASTERIXMappedInteger( 2, "No differential correction" ),
              new TLcdASTERIXMappedInteger( 3, "invalid" )
      } );
      displayNameProvider.setDisplayName( builder, "DifferentialCorrectionType" );
      builder = modelBuilder.typeBuilder( "EmitterCategoryType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      // The codes run from 0 to 24 with no gaps. Several reserved codes are listed so that every
      // value in that range maps to a label.
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "No ADS-B Emitter Category Information" ),
              new TLcdASTERIXMappedInteger( 1, "light aircraft <= 7000 kg" ),
              new TLcdASTERIXMappedInteger( 2, "reserved" ),
              new TLcdASTERIXMappedInteger( 3, "7000 kg < medium aircraft < 136000 kg" ),
              new TLcdASTERIXMappedInteger( 4, "reserved" ),
              new TLcdASTERIXMappedInteger( 5, "136000 kg <= heavy aircraft" ),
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
              new TLcdASTERIXMappedInteger( 23, "reserved" ),
              new TLcdASTERIXMappedInteger( 24, "reserved" )
      } );
      displayNameProvider.setDisplayName( builder, "EmitterCategoryType" );
      builder = modelBuilder.typeBuilder( "FigureOfMeritType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "FigureOfMeritType" );
      // All four properties of FigureOfMeritType are required, so building one means filling every
      // status code and the accuracy.
      propertyBuilder = builder.addProperty( "ACASOperational", "ACASOperationalType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "ACAS operational" );
      propertyBuilder = builder.addProperty( "MultipleNavigationalAids", "MultipleNavigationalAidsType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Multiple navigational aids" );
      propertyBuilder = builder.addProperty( "DifferentialCorrection", "DifferentialCorrectionType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Differential correction" );
      // A plain integer with no unit or range enforced here.
      propertyBuilder = builder.addProperty( "PositionAccuracy", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Position Accuracy" );
      // Final selected altitude pairs three "Active / Not active or unknown" flags with the
      // altitude. Unlike the intermediate type, it has no source code.
      builder = modelBuilder.typeBuilder( "FinalSelectedAltitudeType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "FinalSelectedAltitudeType" );
      propertyBuilder = builder.addProperty( "ManageVerticalMode", "ManageVerticalModeType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Manage Vertical Mode" );
      propertyBuilder = builder.addProperty( "AltitudeHoldMode", "AltitudeHoldModeType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Altitude Hold Mode" );
      propertyBuilder = builder.addProperty( "ApproachMode", "ApproachModeType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Approach Mode" );
      // Altitude in feet, the same unit used by the other selected-altitude and trajectory
      // altitudes.
      propertyBuilder = builder.addProperty( "Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );
      // A two-code flag used only as the GroundBitSetting part of TargetReportDescriptorType.
      builder = modelBuilder.typeBuilder( "GroundBitSettingType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Ground Bit not set" ),
              new TLcdASTERIXMappedInteger( 1, "Ground Bit set" )
      } );
      displayNameProvider.setDisplayName( builder, "GroundBitSettingType" );
      builder = modelBuilder.typeBuilder( "GroundVectorType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "GroundVectorType" );
      propertyBuilder = builder.addProperty( "GroundSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      // The ground speed unit is nautical miles per second. For example, a stored 0.05 corresponds
      // to 180 knots.
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_NAUTICAL_MILE_SECOND ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Ground Speed" );
      // Together with GroundSpeed, this makes up the vector. Both are required, so a ground vector
      // always carries a speed and a direction.
      propertyBuilder = builder.addProperty( "TrackAngle", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      // Track angle, heading, wind direction and roll all use degrees.
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Track Angle" );
      // Intermediate selected altitude holds an availability flag, a source code and the altitude,
      // and all three are required.
      builder = modelBuilder.typeBuilder( "IntermediateStateSelectedAltitudeType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "IntermediateStateSelectedAltitudeType" );
      propertyBuilder = builder.addProperty( "SourceAvailability", "SourceAvailabilityType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Source Availability" );
      // The Source property is defined without a display name of its own.
      propertyBuilder = builder.addProperty( "Source", "SourceType" ).nullable( false );
      // Same property name and unit as the Altitude of FinalSelectedAltitudeType. Code that reads
      // Altitude in feet therefore works on either selected-altitude composite.
      propertyBuilder = builder.addProperty( "Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );
      // Composite of five required flags, one per link technology. Each flag has its own type,
      // even where the labels match.
      builder = modelBuilder.typeBuilder( "LinkTechnologyIndicatorType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "LinkTechnologyIndicatorType" );
      propertyBuilder = builder.addProperty( "CockpitDisplayOfTrafficInformation", "CockpitDisplayOfTrafficInformationType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Cockpit Display of Traffic Information" );
      propertyBuilder = builder.addProperty( "ModeSExtendedSquitter", "ModeSExtendedSquitterType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Mode-S Extended Squitter" );
      // The UAT property is defined without a display name of its own.
      propertyBuilder = builder.addProperty( "UAT", "UATType" ).nullable( false );
      propertyBuilder = builder.addProperty( "VDLMode4", "VDLMode4Type" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "VDL Mode 4" );
      propertyBuilder = builder.addProperty( "OtherTechnology", "OtherTechnologyType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Other Technology" );
      builder = modelBuilder.typeBuilder( "ManageVerticalModeType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not active or unknown" ),
              new TLcdASTERIXMappedInteger( 1, "Active" )
      } );
      displayNameProvider.setDisplayName( builder, "ManageVerticalModeType" );
      // Unlike every other ILcdDataObject composite declared here, MetInformationType marks none
      // of its properties as required.
      builder = modelBuilder.typeBuilder( "MetInformationType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "MetInformationType" );
      // None of the MET fields are marked non-nullable, so each one may be absent on its own.
      propertyBuilder = builder.addProperty( "WindSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_KNOTS ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Wind Speed" );
      // Wind direction uses the same degree unit as the other angles in the model. Wind speed
      // above uses knots, like TrueAirSpeed.
      propertyBuilder = builder.addProperty( "WindDirection", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Wind Direction" );
      propertyBuilder = builder.addProperty( "Temperature", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      // Temperature uses a Celsius unit from the internal unit classes rather than from
      // TLcdUnitOfMeasureFactory.
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLinTemperatureUnit.C ) );
      // A plain double with no unit annotation.
      propertyBuilder = builder.addProperty( "Turbulence", TLcdCoreDataTypes.DOUBLE_TYPE );
      // ModeSExtendedSquitterType, OtherTechnologyType, UATType and VDLMode4Type all carry the
      // same "Not Used / Used" pair, but as four separate types.
      builder = modelBuilder.typeBuilder( "ModeSExtendedSquitterType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not Used" ),
              new TLcdASTERIXMappedInteger( 1, "Used" )
      } );
      displayNameProvider.setDisplayName( builder, "ModeSExtendedSquitterType" );
      // Same four-value layout as ACASOperationalType: 1 means not operating and 2 means
      // operating, with 0 unknown and 3 invalid.
      builder = modelBuilder.typeBuilder( "MultipleNavigationalAidsType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "unknown" ),
              new TLcdASTERIXMappedInteger( 1, "Multiple navigational aids not operating" ),
              new TLcdASTERIXMappedInteger( 2, "Multiple navigational aids operating" ),
              new TLcdASTERIXMappedInteger( 3, "invalid" )
      } );
      displayNameProvider.setDisplayName( builder, "MultipleNavigationalAidsType" );
      builder = modelBuilder.typeBuilder( "OtherTechnologyType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not Used" ),
              new TLcdASTERIXMappedInteger( 1, "Used" )
      } );
      displayNameProvider.setDisplayName( builder, "OtherTechnologyType" );
      builder = modelBuilder.typeBuilder( "PointTypeType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      // The codes run from 0 to 11; the suffixes in the labels are kept as they are.
      builder.possibleValues( new Object[] {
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
              new TLcdASTERIXMappedInteger( 11, "Transition altitude (VT)" )
      } );
      displayNameProvider.setDisplayName( builder, "PointTypeType" );
      // Only latitude and longitude; both measures are required and use degrees.
      builder = modelBuilder.typeBuilder( "PositionInWGS84CoordinatesType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "PositionInWGS84CoordinatesType" );
      // Latitude and longitude are both non-nullable and in degrees, so a position always has
      // both.
      propertyBuilder = builder.addProperty( "Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      propertyBuilder = builder.addProperty( "Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      builder = modelBuilder.typeBuilder( "RateOfTurnType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "RateOfTurnType" );
      propertyBuilder = builder.addProperty( "TurnIndicator", "TurnIndicatorType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Turn Indicator" );
      // Unlike TurnIndicator, the rate value may be absent. Its unit is degrees per second.
      propertyBuilder = builder.addProperty( "RateOfTurn", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
      // Degrees per second comes from the internal unit class TLinAngleVelocityUnit, not from
      // TLcdUnitOfMeasureFactory. For example, a stored 3 means a full 360-degree turn in 120
      // seconds.
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLinAngleVelocityUnit.DEGREE_S ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Rate of Turn" );
      // Codes 0 and 1 tell an aircraft transponder apart from a fixed field monitor. The type is
      // used only inside TargetReportDescriptorType.
      builder = modelBuilder.typeBuilder( "ReportTypeType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Report from target transponder" ),
              new TLcdASTERIXMappedInteger( 1, "Report from field monitor (fixed transponder)" )
      } );
      displayNameProvider.setDisplayName( builder, "ReportTypeType" );
      // A capability flag: 1 says the equipment can provide a selected altitude. It does not say
      // whether one is present in this record.
      builder = modelBuilder.typeBuilder( "SelectedAltitudeProvidedType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Equipment not capable to provide Selected Altitude" ),
              new TLcdASTERIXMappedInteger( 1, "Equipment capable to provide Selected Altitude" )
      } );
      displayNameProvider.setDisplayName( builder, "SelectedAltitudeProvidedType" );
      builder = modelBuilder.typeBuilder( "SimulatedTargetReportType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Actual target report" ),
              new TLcdASTERIXMappedInteger( 1, "Simulated target report" )
      } );
      displayNameProvider.setDisplayName( builder, "SimulatedTargetReportType" );
      builder = modelBuilder.typeBuilder( "SourceAvailabilityType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "No source information provided" ),
              new TLcdASTERIXMappedInteger( 1, "Source Information provided" )
      } );
      displayNameProvider.setDisplayName( builder, "SourceAvailabilityType" );
      // The meaning of these codes goes with the sibling SourceAvailability flag in
      // IntermediateStateSelectedAltitudeType. When that flag is 0, its label says that no source
      // information is provided.
      builder = modelBuilder.typeBuilder( "SourceType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Unknown" ),
              new TLcdASTERIXMappedInteger( 1, "Aircraft Altitude (Holding Altitude)" ),
              new TLcdASTERIXMappedInteger( 2, "MCP/FCU Selected Altitude" ),
              new TLcdASTERIXMappedInteger( 3, "FMS Selected Altitude" )
      } );
      displayNameProvider.setDisplayName( builder, "SourceType" );
      builder = modelBuilder.typeBuilder( "SpecialPositionIdentificationType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Absence of SPI" ),
              new TLcdASTERIXMappedInteger( 1, "Special Position Identification" )
      } );
      displayNameProvider.setDisplayName( builder, "SpecialPositionIdentificationType" );
      // 0 means compliance and 1 means non-compliance, so the higher code reports the problem.
      builder = modelBuilder.typeBuilder( "TCPComplianceType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "TCP compliance" ),
              new TLcdASTERIXMappedInteger( 1, "TCP non-compliance" )
      } );
      displayNameProvider.setDisplayName( builder, "TCPComplianceType" );
      // Nine required flags follow, each typed by its own enumeration declared elsewhere in this
      // method. A present descriptor must therefore have all nine.
      builder = modelBuilder.typeBuilder( "TargetReportDescriptorType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "TargetReportDescriptorType" );
      propertyBuilder = builder.addProperty( "DifferentialCorrectionASDB", "DifferentialCorrectionASDBType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Differential correction (ASD-B)" );
      propertyBuilder = builder.addProperty( "GroundBitSetting", "GroundBitSettingType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Ground Bit Setting" );
      propertyBuilder = builder.addProperty( "SimulatedTargetReport", "SimulatedTargetReportType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Simulated Target Report" );
      propertyBuilder = builder.addProperty( "TestTarget", "TestTargetType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Test Target" );
      propertyBuilder = builder.addProperty( "ReportType", "ReportTypeType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Report Type" );
      propertyBuilder = builder.addProperty( "SelectedAltitudeProvided", "SelectedAltitudeProvidedType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Selected Altitude Provided" );
      propertyBuilder = builder.addProperty( "SpecialPositionIdentification", "SpecialPositionIdentificationType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Special Position Identification" );
      propertyBuilder = builder.addProperty( "AddressTypeATP", "AddressTypeATPType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Address Type (ATP)" );
      propertyBuilder = builder.addProperty( "AltitudeReportingCapability", "AltitudeReportingCapabilityType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Altitude Reporting Capability" );
      // Codes 0 to 5 only. Code 0 covers both "no emergency" and "not reported", so it cannot tell
      // the two apart.
      builder = modelBuilder.typeBuilder( "TargetStatusType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "No emergency / not reported" ),
              new TLcdASTERIXMappedInteger( 1, "General emergency" ),
              new TLcdASTERIXMappedInteger( 2, "Lifeguard / medical emergency" ),
              new TLcdASTERIXMappedInteger( 3, "Minimum fuel" ),
              new TLcdASTERIXMappedInteger( 4, "No communications" ),
              new TLcdASTERIXMappedInteger( 5, "Unlawful interference" )
      } );
      displayNameProvider.setDisplayName( builder, "TargetStatusType" );
      builder = modelBuilder.typeBuilder( "TestTargetType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Default" ),
              new TLcdASTERIXMappedInteger( 1, "Test Target" )
      } );
      displayNameProvider.setDisplayName( builder, "TestTargetType" );
      builder = modelBuilder.typeBuilder( "TrajectoryIntentDataAvailabilityType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      // Here 0 means available and 1 means not available. This is the reverse of what a boolean
      // reading of the bit might suggest. TrajectoryIntentDataValidityType below follows the same
      // pattern.
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Trajectory Intent Data is available for this aircraft" ),
              new TLcdASTERIXMappedInteger( 1, "Trajectory Intent Data is not available for this aircraft" )
      } );
      displayNameProvider.setDisplayName( builder, "TrajectoryIntentDataAvailabilityType" );
      // One trajectory change point. Its twelve required properties mix availability flags, codes,
      // a position with altitude, a time and a turn radius.
      builder = modelBuilder.typeBuilder( "TrajectoryIntentDataContentType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "TrajectoryIntentDataContentType" );
      // The three *Available flags are booleans that describe whether the related values are
      // meaningful. The values themselves are still non-nullable.
      propertyBuilder = builder.addProperty( "TCPNumberAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "TCP number available" );
      propertyBuilder = builder.addProperty( "TCPCompliance", "TCPComplianceType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "TCP compliance" );
      propertyBuilder = builder.addProperty( "TrajectoryChangePointNumber", TLcdCoreDataTypes.INTEGER_TYPE ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Change Point number" );
      propertyBuilder = builder.addProperty( "Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );
      propertyBuilder = builder.addProperty( "Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      propertyBuilder = builder.addProperty( "Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
      propertyBuilder = builder.addProperty( "PointType", "PointTypeType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Point Type" );
      propertyBuilder = builder.addProperty( "TurnDirections", "TurnDirectionsType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Turn Directions" );
      propertyBuilder = builder.addProperty( "TurnRadiusAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Turn Radius Available" );
      propertyBuilder = builder.addProperty( "TimeOverPointAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Time Over Point Available" );
      // Time over point is in seconds, like TimeOfDay.
      propertyBuilder = builder.addProperty( "TimeOverPoint", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
      displayNameProvider.setDisplayName( propertyBuilder, "Time Over Point" );
      // For example, a stored 1.5 means a radius of 1.5 nautical miles, about 2.78 km.
      propertyBuilder = builder.addProperty( "TCPTurnRadius", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE ).nullable( false );
      // The turn radius is in nautical miles.
      propertyBuilder.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE ) );
      displayNameProvider.setDisplayName( propertyBuilder, "TCP Turn radius" );
      builder = modelBuilder.typeBuilder( "TrajectoryIntentDataValidityType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Trajectory Intent Data is valid" ),
              new TLcdASTERIXMappedInteger( 1, "Trajectory Intent Data is not valid" )
      } );
      displayNameProvider.setDisplayName( builder, "TrajectoryIntentDataValidityType" );
      // Status composite with two required codes. Only TrajectoryIntentType uses it, and there the
      // status property itself is optional.
      builder = modelBuilder.typeBuilder( "TrajectoryIntentStatusType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "TrajectoryIntentStatusType" );
      propertyBuilder = builder.addProperty( "TrajectoryIntentDataAvailability", "TrajectoryIntentDataAvailabilityType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Data availability" );
      propertyBuilder = builder.addProperty( "TrajectoryIntentDataValidity", "TrajectoryIntentDataValidityType" ).nullable( false );
      displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Data Validity" );
      // Top-level trajectory intent item: an optional status plus the list of change points. It is
      // the last composite declared in this method.
      builder = modelBuilder.typeBuilder( "TrajectoryIntentType" ).instanceClass( ILcdDataObject.class ).abstractType( false ).superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE ).primitive( false );
      displayNameProvider.setDisplayName( builder, "TrajectoryIntentType" );
      // The status may be absent while the data list is still present.
      propertyBuilder = builder.addProperty( "TrajectoryIntentStatus", "TrajectoryIntentStatusType" );
      displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Status" );
      // Each trajectory intent holds a list of data points. The list itself is non-nullable, but
      // it may contain any number of entries, including none.
      propertyBuilder = builder.addProperty( "TrajectoryIntentData", "TrajectoryIntentDataContentType" ).nullable( false ).collectionType( TLcdDataProperty.CollectionType.LIST );
      displayNameProvider.setDisplayName( propertyBuilder, "Trajectory Intent Data" );
      builder = modelBuilder.typeBuilder( "TurnDirectionsType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      // Code 0 means not applicable. Right is 1 and left is 2, which is the reverse of the order
      // used in TurnIndicatorType below.
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "N/A" ),
              new TLcdASTERIXMappedInteger( 1, "Turn right" ),
              new TLcdASTERIXMappedInteger( 2, "Turn left" ),
              new TLcdASTERIXMappedInteger( 3, "No turn" )
      } );
      displayNameProvider.setDisplayName( builder, "TurnDirectionsType" );
      builder = modelBuilder.typeBuilder( "TurnIndicatorType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      // Left is 1 and right is 2 here, the opposite order from TurnDirectionsType.
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not available" ),
              new TLcdASTERIXMappedInteger( 1, "Left" ),
              new TLcdASTERIXMappedInteger( 2, "Right" ),
              new TLcdASTERIXMappedInteger( 3, "Straight" )
      } );
      displayNameProvider.setDisplayName( builder, "TurnIndicatorType" );
      // UATType is referenced only by the UAT property of LinkTechnologyIndicatorType, and its two
      // codes match those of the other link flags.
      builder = modelBuilder.typeBuilder( "UATType" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not Used" ),
              new TLcdASTERIXMappedInteger( 1, "Used" )
      } );
      displayNameProvider.setDisplayName( builder, "UATType" );
      builder = modelBuilder.typeBuilder( "VDLMode4Type" ).instanceClass( TLcdASTERIXMappedInteger.class ).abstractType( false ).superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE ).primitive( true );
      builder.possibleValues( new Object[] {
              new TLcdASTERIXMappedInteger( 0, "Not Used" ),
              new TLcdASTERIXMappedInteger( 1, "Used" )
      } );
      // This is the last type declaration. Any new type must be added above the createDataModel
      // call below, and, if other code needs it directly, also given a constant at the top of the
      // class.
      displayNameProvider.setDisplayName( builder, "VDLMode4Type" );

      // All types and properties must be declared before this call. Names used as property types
      // are resolved here, so a misspelled type name fails when the class is initialised.
      return modelBuilder.createDataModel();
    }

}

/*
 * Builds, once during class initialisation, the data model that describes ASTERIX category 10
 * records, and exposes each declared type as a public constant. createDataModel runs a single
 * model builder and declares three kinds of type. Category10Type is the top-level record, whose
 * instances are TLcdASTERIXTrack objects. Compound types derive from the core data-object type and
 * hold doubles, integers, strings or unit-annotated measures. Enumerated types extend the
 * mapped-integer type and list their allowed code and label pairs. Static initialisation order
 * matters: the model is built first, then the type constants are looked up from it, and then the
 * static block records Category10Type in the model's ASTERIX annotation.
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
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * The class holds no instance state. All of it lives in static fields that are filled when the
 * class is first initialised, so reading any constant or calling getDataModel builds the whole
 * model once, and every later caller sees that same result.
 */
class Category10DataModel {

  /**
   * This must stay the first static field. The type constants below and the static block read it
   * during the same class initialisation, and Java runs static initialisers in textual order. If
   * it were moved below them, every getDeclaredType call would run against a null reference.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /****************************************
   * The following type map can be used to access the ASTERIX category's data types directly.
   * The names of the fields are the names of their respective types.
   ****************************************/
  public static final TLcdDataType calculatedAccelerationType = dataModel.getDeclaredType("CalculatedAccelerationType");
  /**
   * Each constant is fetched by the exact string passed to typeBuilder in createDataModel.
   * Renaming a type means changing both places together, and a type added to the builder is only
   * reachable directly once a matching constant is added here.
   */
  public static final TLcdDataType calculatedTrackVelocityInCartesianCoordinatesType = dataModel.getDeclaredType("CalculatedTrackVelocityInCartesianCoordinatesType");
  public static final TLcdDataType calculatedTrackVelocityInPolarCoordinatesType = dataModel.getDeclaredType("CalculatedTrackVelocityInPolarCoordinatesType");
  /**
   * This is the record type that the static block hands to the ASTERIX annotation. It is the only
   * type in this model whose instance class is TLcdASTERIXTrack; the others use ILcdDataObject or
   * TLcdASTERIXMappedInteger.
   */
  public static final TLcdDataType category10Type = dataModel.getDeclaredType("Category10Type");
  public static final TLcdDataType chainType = dataModel.getDeclaredType("ChainType");
  public static final TLcdDataType codeValidatedType = dataModel.getDeclaredType("CodeValidatedType");
  public static final TLcdDataType confirmedTrackType = dataModel.getDeclaredType("ConfirmedTrackType");
  public static final TLcdDataType corruptedReplayType = dataModel.getDeclaredType("CorruptedReplayType");
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");
  public static final TLcdDataType differentialCorrectionType = dataModel.getDeclaredType("DifferentialCorrectionType");
  public static final TLcdDataType diversityType = dataModel.getDeclaredType("DiversityType");
  public static final TLcdDataType doubtType = dataModel.getDeclaredType("DoubtType");
  public static final TLcdDataType extrapolationType = dataModel.getDeclaredType("ExtrapolationType");
  public static final TLcdDataType flGarbledCodeType = dataModel.getDeclaredType("FLGarbledCodeType");
  public static final TLcdDataType flightLevelInBinaryRepresentationType = dataModel.getDeclaredType("FlightLevelInBinaryRepresentationType");
  public static final TLcdDataType ghostTrackType = dataModel.getDeclaredType("GhostTrackType");
  public static final TLcdDataType inTroubleType = dataModel.getDeclaredType("InTroubleType");
  public static final TLcdDataType lastReportForATrackType = dataModel.getDeclaredType("LastReportForATrackType");
  public static final TLcdDataType loopType = dataModel.getDeclaredType("LoopType");
  public static final TLcdDataType manoeuvreType = dataModel.getDeclaredType("ManoeuvreType");
  public static final TLcdDataType measuredPositionInPolarCoordinatesType = dataModel.getDeclaredType("MeasuredPositionInPolarCoordinatesType");
  public static final TLcdDataType mergeOrSplitType = dataModel.getDeclaredType("MergeOrSplitType");
  /**
   * MessageType holds the pre-programmed message codes used inside PreprogrammedMessageType. The
   * next constant, MessageTypeType, holds the record kind used by Category10Type's MessageType
   * property. The names are easy to confuse, so check the builder before using either.
   */
  public static final TLcdDataType messageType = dataModel.getDeclaredType("MessageType");
  public static final TLcdDataType messageTypeType = dataModel.getDeclaredType("MessageTypeType");
  public static final TLcdDataType mode3ACodeDerivedOrNotExtractedType = dataModel.getDeclaredType("Mode3ACodeDerivedOrNotExtractedType");
  public static final TLcdDataType mode3ACodeInOctalRepresentationType = dataModel.getDeclaredType("Mode3ACodeInOctalRepresentationType");
  public static final TLcdDataType mode3ACodeValidatedType = dataModel.getDeclaredType("Mode3ACodeValidatedType");
  public static final TLcdDataType mode3AGarbledCodeType = dataModel.getDeclaredType("Mode3AGarbledCodeType");
  public static final TLcdDataType modeSMBDataContentType = dataModel.getDeclaredType("ModeSMBDataContentType");
  public static final TLcdDataType operationalReleaseStatusOfTheSystemType = dataModel.getDeclaredType("OperationalReleaseStatusOfTheSystemType");
  public static final TLcdDataType overloadIndicatorType = dataModel.getDeclaredType("OverloadIndicatorType");
  public static final TLcdDataType positionInCartesianCoordinatesType = dataModel.getDeclaredType("PositionInCartesianCoordinatesType");
  public static final TLcdDataType positionInWGS84Type = dataModel.getDeclaredType("PositionInWGS84Type");
  public static final TLcdDataType positionType = dataModel.getDeclaredType("PositionType");
  public static final TLcdDataType preprogrammedMessageType = dataModel.getDeclaredType("PreprogrammedMessageType");
  public static final TLcdDataType presenceContentType = dataModel.getDeclaredType("PresenceContentType");
  public static final TLcdDataType reportType = dataModel.getDeclaredType("ReportType");
  public static final TLcdDataType stiType = dataModel.getDeclaredType("STIType");
  public static final TLcdDataType slantRangeCorrectionType = dataModel.getDeclaredType("SlantRangeCorrectionType");
  public static final TLcdDataType specialPositionIdentificationType = dataModel.getDeclaredType("SpecialPositionIdentificationType");
  public static final TLcdDataType standardDeviationOfPositionType = dataModel.getDeclaredType("StandardDeviationOfPositionType");
  public static final TLcdDataType systemStatusType = dataModel.getDeclaredType("SystemStatusType");
  public static final TLcdDataType totType = dataModel.getDeclaredType("TOTType");
  public static final TLcdDataType targetIdentificationType = dataModel.getDeclaredType("TargetIdentificationType");
  public static final TLcdDataType targetReportDescriptorType = dataModel.getDeclaredType("TargetReportDescriptorType");
  public static final TLcdDataType targetReportType = dataModel.getDeclaredType("TargetReportType");
  public static final TLcdDataType targetSizeOrientationType = dataModel.getDeclaredType("TargetSizeOrientationType");
  public static final TLcdDataType targetType = dataModel.getDeclaredType("TargetType");
  public static final TLcdDataType testTargetType = dataModel.getDeclaredType("TestTargetType");
  public static final TLcdDataType timeSourceValidityType = dataModel.getDeclaredType("TimeSourceValidityType");
  public static final TLcdDataType trackStatusType = dataModel.getDeclaredType("TrackStatusType");
  public static final TLcdDataType transponderGroundBitType = dataModel.getDeclaredType("TransponderGroundBitType");
  public static final TLcdDataType typeOfMovementType = dataModel.getDeclaredType("TypeOfMovementType");
  public static final TLcdDataType typeType = dataModel.getDeclaredType("TypeType");
  public static final TLcdDataType vehicleFleetIdentificationType = dataModel.getDeclaredType("VehicleFleetIdentificationType");

  static {
    // This block sits after the constants so that category10Type is already assigned when it runs.
    // The annotation was attached to the builder without a data type in createDataModel. It can
    // only be completed here, because Category10Type does not exist as a TLcdDataType until the
    // model has been built.
    AsterixDataTypeAnnotation dataTypeAnnotation = dataModel.getAnnotation(AsterixDataTypeAnnotation.class);
    dataTypeAnnotation.setDataType(category10Type);
  }

  /**
   * The constructor is private and empty because the class only carries static members and is not
   * meant to be instantiated.
   */
  private Category10DataModel() {
  }

  /**
   * Returns the single model created during class initialisation, so every caller receives the
   * same instance.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Every type and property is declared through one builder, and the model object comes only from
   * the final createDataModel call. Properties name their value types by string, which is why
   * Category10Type can reference types whose builders appear further down. Every `tb` and `pb`
   * reassignment reuses the same local variables, so each setDisplayName or annotate call applies
   * to the builder assigned just before it.
   */
  private static TLcdDataModel createDataModel() {
    // The builder receives the object factory passed to the model and an AsterixDataTypeAnnotation
    // created here without a data type. The static block fills in that data type after
    // construction.
    TLcdDataModelBuilder mb = new TLcdDataModelBuilder( "http://www.luciad.com/datamodel/ASTERIX/Category10", new DefaultDataObjectFactory())
                                      .annotate( new AsterixDataTypeAnnotation() );
    // One provider collects the display names of the model, its types and its properties. It is
    // registered on the builder before any setDisplayName call, and each later call is keyed by
    // the builder object it labels.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    mb.displayNameProvider( displayNameProvider );
    // The model itself is labelled "Category 10". Types below are labelled with their own type
    // names, while most properties receive human-readable labels with spaces and punctuation.
    displayNameProvider.setDisplayName( mb, "Category 10" );
    // Type: CalculatedAccelerationType
    TLcdDataTypeBuilder tb = mb.typeBuilder( "CalculatedAccelerationType" )
                               .instanceClass( ILcdDataObject.class )
                               .abstractType( false )
                               .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
                               .primitive( false );
    // Like the other compound types, this one is concrete, non-primitive and derived from the core
    // data-object type, and holds a fixed set of named fields.
    displayNameProvider.setDisplayName( tb, "CalculatedAccelerationType" );
    // Acceleration components are plain doubles with no unit annotation, unlike the velocity and
    // position components declared below, which are measures with a unit. nullable(false) marks
    // each component as a required part of an instance.
    TLcdDataPropertyBuilder pb = tb.addProperty( "XAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE )
                                   .nullable( false );
    displayNameProvider.setDisplayName( pb, "X-Acceleration" );
    pb = tb.addProperty( "YAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE )
                                    .nullable( false );
    displayNameProvider.setDisplayName( pb, "Y-Acceleration" );
    // Type: CalculatedTrackVelocityInCartesianCoordinatesType
    tb = mb.typeBuilder( "CalculatedTrackVelocityInCartesianCoordinatesType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    displayNameProvider.setDisplayName( tb, "CalculatedTrackVelocityInCartesianCoordinatesType" );
    // Cartesian velocity components use the measure type annotated with metres per second, so a
    // stored number is read in that unit. For example, an XVelocity of 12.5 means 12.5 m/s along
    // X. Both components are required.
    pb = tb.addProperty( "XVelocity", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND ) );
    displayNameProvider.setDisplayName( pb, "X-Velocity" );
    pb = tb.addProperty( "YVelocity", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND ) );
    displayNameProvider.setDisplayName( pb, "Y-Velocity" );
    // Type: CalculatedTrackVelocityInPolarCoordinatesType
    tb = mb.typeBuilder( "CalculatedTrackVelocityInPolarCoordinatesType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    displayNameProvider.setDisplayName( tb, "CalculatedTrackVelocityInPolarCoordinatesType" );
    // Polar velocity pairs a ground speed in knots with a track angle in degrees. Both parts are
    // non-nullable, so a value of this type always carries the two together. For example, 250 and
    // 90 read as 250 knots at 90 degrees.
    pb = tb.addProperty( "GroundSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.SPEED_KNOTS ) );
    displayNameProvider.setDisplayName( pb, "Ground speed" );
    pb = tb.addProperty( "TrackAngle", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( pb, "Track Angle" );
    // Type: Category10Type
    tb = mb.typeBuilder( "Category10Type" )
           .instanceClass( TLcdASTERIXTrack.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE )
           .primitive( false );
    // The top-level record extends the abstract ASTERIX data type rather than the core data-object
    // type, and its instances are TLcdASTERIXTrack objects. The static block relies on this exact
    // name to find it.
    displayNameProvider.setDisplayName( tb, "Category10Type" );
    // The record's properties never call nullable(false), unlike the fields of the compound types,
    // so each item's nullability stays at the builder's default. Each property names its value
    // type as a string, which is resolved against the types declared in this same builder.
    pb = tb.addProperty( "DataSourceIdentifier", "DataSourceIdentifierType" );
    displayNameProvider.setDisplayName( pb, "Data Source Identifier" );
    pb = tb.addProperty( "MessageType", "MessageTypeType" );
    displayNameProvider.setDisplayName( pb, "Message Type" );
    pb = tb.addProperty( "TargetReportDescriptor", "TargetReportDescriptorType" );
    displayNameProvider.setDisplayName( pb, "Target Report Descriptor" );
    // Time of day is a measure annotated in seconds. For example, a value of 3600 is read as 3600
    // s, which is one hour.
    pb = tb.addProperty( "TimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DURATION_SECONDS ) );
    displayNameProvider.setDisplayName( pb, "Time of Day" );
    // Three position representations are declared as separate properties: WGS-84 latitude and
    // longitude in degrees, polar range and angle in nautical miles and degrees, and Cartesian
    // components in nautical miles. None of them calls nullable(false).
    pb = tb.addProperty( "PositionInWGS84", "PositionInWGS84Type" );
    displayNameProvider.setDisplayName( pb, "Position in WGS-84" );
    pb = tb.addProperty( "MeasuredPositionInPolarCoordinates", "MeasuredPositionInPolarCoordinatesType" );
    displayNameProvider.setDisplayName( pb, "Measured Position in Polar Co-ordinates" );
    pb = tb.addProperty( "PositionInCartesianCoordinates", "PositionInCartesianCoordinatesType" );
    displayNameProvider.setDisplayName( pb, "Position in Cartesian Co-ordinates" );
    // Velocity is offered in two independent forms, polar (knots and degrees) and Cartesian
    // (metres per second). Their units differ, so converting between them needs an explicit unit
    // change as well as the coordinate change.
    pb = tb.addProperty( "CalculatedTrackVelocityInPolarCoordinates", "CalculatedTrackVelocityInPolarCoordinatesType" );
    displayNameProvider.setDisplayName( pb, "Calculated Track Velocity in Polar Co-ordinates" );
    pb = tb.addProperty( "CalculatedTrackVelocityInCartesianCoordinates", "CalculatedTrackVelocityInCartesianCoordinatesType" );
    displayNameProvider.setDisplayName( pb, "Calculated Track Velocity in Cartesian Co-ordinates" );
    // Track number and target address are plain integers, not mapped integers, so no list of
    // allowed values or labels is attached to them.
    pb = tb.addProperty( "TrackNumber", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( pb, "Track Number" );
    pb = tb.addProperty( "TrackStatus", "TrackStatusType" );
    displayNameProvider.setDisplayName( pb, "Track Status" );
    // This property points to a compound type that bundles two flag enumerations, a
    // derived-or-not-extracted enumeration and the reply itself as an integer.
    pb = tb.addProperty( "Mode3ACodeInOctalRepresentation", "Mode3ACodeInOctalRepresentationType" );
    displayNameProvider.setDisplayName( pb, "Mode=3/A Code in Octal Representation" );
    pb = tb.addProperty( "TargetAddress", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( pb, "Target Address" );
    pb = tb.addProperty( "TargetIdentification", "TargetIdentificationType" );
    displayNameProvider.setDisplayName( pb, "Target Identification" );
    // Mode S MB data is declared with a LIST collection type and nullable(false), so the property
    // holds a sequence of ModeSMBDataContentType objects rather than one value. Each entry bundles
    // a message string with two buffer store addresses.
    pb = tb.addProperty( "ModeSMBData", "ModeSMBDataContentType" )
           .nullable( false )
           .collectionType( TLcdDataProperty.CollectionType.LIST );
    displayNameProvider.setDisplayName( pb, "Mode S MB Data" );
    // This property points straight at a mapped-integer type, not at a compound wrapper. Its value
    // is therefore a single code with a label from the vehicle fleet list.
    pb = tb.addProperty( "VehicleFleetIdentification", "VehicleFleetIdentificationType" );
    displayNameProvider.setDisplayName( pb, "Vehicle Fleet Identification" );
    pb = tb.addProperty( "FlightLevelInBinaryRepresentation", "FlightLevelInBinaryRepresentationType" );
    displayNameProvider.setDisplayName( pb, "Flight Level in Binary Representation" );
    // Measured height is a measure in feet, while the flight level inside
    // FlightLevelInBinaryRepresentationType uses the flight-level unit. The two altitude values
    // carry different units, and comparing them needs a unit conversion first.
    pb = tb.addProperty( "MeasuredHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FEET ) );
    displayNameProvider.setDisplayName( pb, "Measured Height" );
    // Target size and orientation is a compound type in which only the length is required. Width
    // and orientation may be left out of an instance.
    pb = tb.addProperty( "TargetSizeOrientation", "TargetSizeOrientationType" );
    displayNameProvider.setDisplayName( pb, "Target Size & Orientation" );
    // System status groups five required enumerated flags into one compound value.
    pb = tb.addProperty( "SystemStatus", "SystemStatusType" );
    displayNameProvider.setDisplayName( pb, "System Status" );
    pb = tb.addProperty( "PreprogrammedMessage", "PreprogrammedMessageType" );
    displayNameProvider.setDisplayName( pb, "Pre-programmed Message" );
    // The standard deviation compound holds two metre-based deviations and a covariance stored as
    // a plain double.
    pb = tb.addProperty( "StandardDeviationOfPosition", "StandardDeviationOfPositionType" );
    displayNameProvider.setDisplayName( pb, "Standard Deviation of Position" );
    // Presence is a second list-valued property, with LIST collection type and nullable(false).
    // Each PresenceContentType entry gives the range offset in metres and the azimuth offset in
    // degrees between the plot centre and the presence.
    pb = tb.addProperty( "Presence", "PresenceContentType" )
           .nullable( false )
           .collectionType( TLcdDataProperty.CollectionType.LIST );
    // The amplitude is a bare integer with no unit annotation and no list of allowed values.
    pb = tb.addProperty( "AmplitudeOfPrimaryPlot", TLcdCoreDataTypes.INTEGER_TYPE );
    displayNameProvider.setDisplayName( pb, "Amplitude of Primary Plot" );
    // This links the record to CalculatedAccelerationType, the compound of two unitless doubles
    // declared first in this method.
    pb = tb.addProperty( "CalculatedAcceleration", "CalculatedAccelerationType" );
    displayNameProvider.setDisplayName( pb, "Calculated Acceleration" );
    // Type: ChainType
    tb = mb.typeBuilder( "ChainType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Each enumerated type extends the mapped-integer type, is primitive, and lists its admissible
    // codes with possibleValues. Each TLcdASTERIXMappedInteger pairs a code with its label. For
    // example, a ChainType code of 1 corresponds to "Chain 2".
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Chain 1" ),
                       new TLcdASTERIXMappedInteger( 1, "Chain 2" ) );
    displayNameProvider.setDisplayName( tb, "ChainType" );
    // Type: CodeValidatedType
    tb = mb.typeBuilder( "CodeValidatedType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // CodeValidatedType and Mode3ACodeValidatedType carry the same two code and label pairs but
    // are separate types. Editing the labels of one leaves the other unchanged.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Code validated" ),
                       new TLcdASTERIXMappedInteger( 1, "Code not validated" ) );
    displayNameProvider.setDisplayName( tb, "CodeValidatedType" );
    // Type: ConfirmedTrackType
    tb = mb.typeBuilder( "ConfirmedTrackType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Here code 0 means a confirmed track and 1 a track still initialising. Types such as
    // GhostTrackType instead use 0 for "Default" and 1 for the flagged state, so always read the
    // label to interpret a code.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Confirmed Track" ),
                       new TLcdASTERIXMappedInteger( 1, "Track in initialisation phase" ) );
    displayNameProvider.setDisplayName( tb, "ConfirmedTrackType" );
    // Type: CorruptedReplayType
    tb = mb.typeBuilder( "CorruptedReplayType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Code 0 reports no corrupted replies and code 1 reports corrupted replies; the label text,
    // not the type name, gives the meaning.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "No Corrupted reply in multilateration" ),
                       new TLcdASTERIXMappedInteger( 1, "Corrupted replies in multilateration" ) );
    displayNameProvider.setDisplayName( tb, "CorruptedReplayType" );
    // Type: DataSourceIdentifierType
    tb = mb.typeBuilder( "DataSourceIdentifierType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The data source identifier pairs two required integer codes. Neither has possible values
    // declared, so the model attaches no list of valid values to them.
    displayNameProvider.setDisplayName( tb, "DataSourceIdentifierType" );
    pb = tb.addProperty( "SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "System Area Code" );
    pb = tb.addProperty( "SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "System Identification Code" );
    // Type: DifferentialCorrectionType
    tb = mb.typeBuilder( "DifferentialCorrectionType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Code 0 means no differential correction and 1 means differential correction applied.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "No differential correction (ADS-B)" ),
                       new TLcdASTERIXMappedInteger( 1, "Differential correction (ADS-B)" ) );
    displayNameProvider.setDisplayName( tb, "DifferentialCorrectionType" );
    // Type: DiversityType
    tb = mb.typeBuilder( "DiversityType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // In the diversity flag, code 0 is normal operation and 1 is degraded.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Normal Operation" ),
                       new TLcdASTERIXMappedInteger( 1, "Diversity degraded" ) );
    displayNameProvider.setDisplayName( tb, "DiversityType" );
    // Type: DoubtType
    tb = mb.typeBuilder( "DoubtType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // DoubtType lists seven codes, 0 through 6. For example, code 5 maps to "Unstable track" and
    // code 6 to "Previously coasted"; no label is declared for any other code.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "No doubt" ),
                       new TLcdASTERIXMappedInteger( 1, "Doubtful correlation (undetermined reason)" ),
                       new TLcdASTERIXMappedInteger( 2, "Doubtful correlation in clutter" ),
                       new TLcdASTERIXMappedInteger( 3, "Loss of accuracy" ),
                       new TLcdASTERIXMappedInteger( 4, "Loss of accuracy in clutter" ),
                       new TLcdASTERIXMappedInteger( 5, "Unstable track" ),
                       new TLcdASTERIXMappedInteger( 6, "Previously coasted" ) );
    displayNameProvider.setDisplayName( tb, "DoubtType" );
    // Type: ExtrapolationType
    tb = mb.typeBuilder( "ExtrapolationType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // ExtrapolationType has four codes, 0 through 3. Code 0 means no extrapolation, and codes 1 to
    // 3 name the cause of the extrapolation.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "No extrapolation" ),
                       new TLcdASTERIXMappedInteger( 1, "Predictable extrapolation due to sensor refresh period" ),
                       new TLcdASTERIXMappedInteger( 2, "Predictable extrapolation in masked area" ),
                       new TLcdASTERIXMappedInteger( 3, "Extrapolation due to unpredictable absence of detection" ) );
    displayNameProvider.setDisplayName( tb, "ExtrapolationType" );
    // Type: FLGarbledCodeType
    tb = mb.typeBuilder( "FLGarbledCodeType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // FLGarbledCodeType and Mode3AGarbledCodeType share the labels "Default" and "Garbled code"
    // but remain distinct types, each used by a different compound.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Default" ),
                       new TLcdASTERIXMappedInteger( 1, "Garbled code" ) );
    displayNameProvider.setDisplayName( tb, "FLGarbledCodeType" );
    // Type: FlightLevelInBinaryRepresentationType
    tb = mb.typeBuilder( "FlightLevelInBinaryRepresentationType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The flight-level compound combines the code-validated flag, the garbled-code flag and the
    // flight level as a measure in the flight-level unit. All three are required.
    displayNameProvider.setDisplayName( tb, "FlightLevelInBinaryRepresentationType" );
    pb = tb.addProperty( "CodeValidated", "CodeValidatedType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Code Validated" );
    pb = tb.addProperty( "FLGarbledCode", "FLGarbledCodeType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "FL Garbled Code" );
    pb = tb.addProperty( "FLFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL ) );
    displayNameProvider.setDisplayName( pb, "FL Flight Level" );
    // Type: GhostTrackType
    tb = mb.typeBuilder( "GhostTrackType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // The ghost, in-trouble, last-report and manoeuvre flags all follow the same pattern: code 0
    // is labelled "Default" and code 1 names the flagged condition.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Default" ),
                       new TLcdASTERIXMappedInteger( 1, "Ghost track" ) );
    displayNameProvider.setDisplayName( tb, "GhostTrackType" );
    // Type: InTroubleType
    tb = mb.typeBuilder( "InTroubleType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Default" ),
                       new TLcdASTERIXMappedInteger( 1, "Trouble" ) );
    displayNameProvider.setDisplayName( tb, "InTroubleType" );
    // Type: LastReportForATrackType
    tb = mb.typeBuilder( "LastReportForATrackType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Default" ),
                       new TLcdASTERIXMappedInteger( 1, "Last report for a track" ) );
    displayNameProvider.setDisplayName( tb, "LastReportForATrackType" );
    // Type: LoopType
    tb = mb.typeBuilder( "LoopType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // LoopType has three codes: 0 undetermined, 1 loop start and 2 loop finish.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Undetermined" ),
                       new TLcdASTERIXMappedInteger( 1, "Loop start" ),
                       new TLcdASTERIXMappedInteger( 2, "Loop finish" ) );
    displayNameProvider.setDisplayName( tb, "LoopType" );
    // Type: ManoeuvreType
    tb = mb.typeBuilder( "ManoeuvreType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Default" ),
                       new TLcdASTERIXMappedInteger( 1, "Horizontal manoeuvre" ) );
    displayNameProvider.setDisplayName( tb, "ManoeuvreType" );
    // Type: MeasuredPositionInPolarCoordinatesType
    tb = mb.typeBuilder( "MeasuredPositionInPolarCoordinatesType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The measured polar position uses Rho in nautical miles and Theta in degrees, and both are
    // required. For example, Rho 10 and Theta 90 read as 10 NM at 90 degrees.
    displayNameProvider.setDisplayName( tb, "MeasuredPositionInPolarCoordinatesType" );
    pb = tb.addProperty( "Rho", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE ) );
    pb = tb.addProperty( "Theta", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    // Type: MergeOrSplitType
    tb = mb.typeBuilder( "MergeOrSplitType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // MergeOrSplitType has four codes. Code 0 means undetermined, codes 1 and 2 distinguish two
    // kinds of merge, and code 3 means a split track.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Merge or split indication undetermined" ),
                       new TLcdASTERIXMappedInteger( 1, "Track merged by association to plot" ),
                       new TLcdASTERIXMappedInteger( 2, "Track merged by non-association to plot" ),
                       new TLcdASTERIXMappedInteger( 3, "Split track" ) );
    displayNameProvider.setDisplayName( tb, "MergeOrSplitType" );
    // Type: MessageType
    tb = mb.typeBuilder( "MessageType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // MessageType codes start at 1, and no code 0 is listed. Two labels contain an ellipsis
    // written as a Unicode escape inside the string literal.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 1, "Towing aircraft" ),
                       new TLcdASTERIXMappedInteger( 2, "Follow me operation" ),
                       new TLcdASTERIXMappedInteger( 3, "Runway check" ),
                       new TLcdASTERIXMappedInteger( 4, "Emergency operation (fire, medical\u2026)" ),
                       new TLcdASTERIXMappedInteger( 5, "Work in progress (maintenance, birds scarer,sweepers\u2026)" ) );
    displayNameProvider.setDisplayName( tb, "MessageType" );
    // Type: MessageTypeType
    tb = mb.typeBuilder( "MessageTypeType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // MessageTypeType also starts at 1. For example, code 3 corresponds to "Periodic Status
    // Message" and code 4 to "Event-triggered Status Message".
    tb.possibleValues( new TLcdASTERIXMappedInteger( 1, "Target Report" ),
                       new TLcdASTERIXMappedInteger( 2, "Start of Update Cycle" ),
                       new TLcdASTERIXMappedInteger( 3, "Periodic Status Message" ),
                       new TLcdASTERIXMappedInteger( 4, "Event-triggered Status Message" ) );
    displayNameProvider.setDisplayName( tb, "MessageTypeType" );
    // Type: Mode3ACodeDerivedOrNotExtractedType
    tb = mb.typeBuilder( "Mode3ACodeDerivedOrNotExtractedType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Code 0 means the Mode-3/A code came from the transponder reply, and code 1 means it was not
    // extracted during the last scan.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Mode-3/A code derived from the reply of the transponder" ),
                       new TLcdASTERIXMappedInteger( 1, "Mode-3/A code not extracted during the last scan" ) );
    displayNameProvider.setDisplayName( tb, "Mode3ACodeDerivedOrNotExtractedType" );
    // Type: Mode3ACodeInOctalRepresentationType
    tb = mb.typeBuilder( "Mode3ACodeInOctalRepresentationType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The Mode-3/A compound has four required parts: three flag enumerations and the reply, which
    // is stored as a plain integer with no unit or list of allowed values.
    displayNameProvider.setDisplayName( tb, "Mode3ACodeInOctalRepresentationType" );
    pb = tb.addProperty( "Mode3ACodeValidated", "Mode3ACodeValidatedType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Mode 3A Code Validated" );
    pb = tb.addProperty( "Mode3AGarbledCode", "Mode3AGarbledCodeType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Mode 3A Garbled Code" );
    pb = tb.addProperty( "Mode3ACodeDerivedOrNotExtracted", "Mode3ACodeDerivedOrNotExtractedType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Mode-3/A Code derived or not extracted" );
    pb = tb.addProperty( "Mode3AReplyInOctalRepresentation", TLcdCoreDataTypes.INTEGER_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Mode-3/A reply in octal representation" );
    // Type: Mode3ACodeValidatedType
    tb = mb.typeBuilder( "Mode3ACodeValidatedType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Code validated" ),
                       new TLcdASTERIXMappedInteger( 1, "Code not validated" ) );
    displayNameProvider.setDisplayName( tb, "Mode3ACodeValidatedType" );
    // Type: Mode3AGarbledCodeType
    tb = mb.typeBuilder( "Mode3AGarbledCodeType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Like the flight-level garbled flag, this type labels code 0 "Default" and code 1 "Garbled
    // code".
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Default" ),
                       new TLcdASTERIXMappedInteger( 1, "Garbled code" ) );
    displayNameProvider.setDisplayName( tb, "Mode3AGarbledCodeType" );
    // Type: ModeSMBDataContentType
    tb = mb.typeBuilder( "ModeSMBDataContentType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // Each Mode S MB list entry is one object of this type, and all of its fields are required.
    displayNameProvider.setDisplayName( tb, "ModeSMBDataContentType" );
    // The 56-bit message is kept as a string, not as a numeric type, while the two buffer store
    // addresses are plain integers with no allowed-value list.
    pb = tb.addProperty( "Property56bitMessageConveyingModeSCommBMessageData", TLcdCoreDataTypes.STRING_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "56-bit message conveying Mode S Comm B message data" );
    pb = tb.addProperty( "CommBDataBufferStore1Address", TLcdCoreDataTypes.INTEGER_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Comm B Data Buffer Store 1 Address" );
    pb = tb.addProperty( "CommBDataBufferStore2Address", TLcdCoreDataTypes.INTEGER_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Comm B Data Buffer Store 2 Address" );
    // Type: OperationalReleaseStatusOfTheSystemType
    tb = mb.typeBuilder( "OperationalReleaseStatusOfTheSystemType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // The operational release status has three codes: 0 operational, 1 degraded and 2 the no-go
    // state.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Operational" ),
                       new TLcdASTERIXMappedInteger( 1, "Degraded" ),
                       new TLcdASTERIXMappedInteger( 2, "NOGO" ) );
    displayNameProvider.setDisplayName( tb, "OperationalReleaseStatusOfTheSystemType" );
    // Type: OverloadIndicatorType
    tb = mb.typeBuilder( "OverloadIndicatorType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // The overload indicator uses code 0 for no overload and 1 for overload.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "No overload" ),
                       new TLcdASTERIXMappedInteger( 1, "Overload" ) );
    displayNameProvider.setDisplayName( tb, "OverloadIndicatorType" );
    // Type: PositionInCartesianCoordinatesType
    tb = mb.typeBuilder( "PositionInCartesianCoordinatesType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // Both Cartesian position components are required measures in nautical miles. For example, an
    // X of 2 and a Y of -3 read as 2 NM along X and -3 NM along Y.
    displayNameProvider.setDisplayName( tb, "PositionInCartesianCoordinatesType" );
    pb = tb.addProperty( "XComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE ) );
    displayNameProvider.setDisplayName( pb, "X-Component" );
    pb = tb.addProperty( "YComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE ) );
    displayNameProvider.setDisplayName( pb, "Y-Component" );
    // Type: PositionInWGS84Type
    tb = mb.typeBuilder( "PositionInWGS84Type" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The WGS-84 position holds latitude and longitude as required measures in degrees, rather
    // than as bare doubles.
    displayNameProvider.setDisplayName( tb, "PositionInWGS84Type" );
    pb = tb.addProperty( "LatitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( pb, "Latitude in WGS-84" );
    pb = tb.addProperty( "LongitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( pb, "Longitude in WGS-84" );
    // Type: PositionType
    tb = mb.typeBuilder( "PositionType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // PositionType code 0 means a measured position and 1 a smoothed one. TrackStatusType's
    // Position property uses it.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Measured position" ),
                       new TLcdASTERIXMappedInteger( 1, "Smoothed position" ) );
    displayNameProvider.setDisplayName( tb, "PositionType" );
    // Type: PreprogrammedMessageType
    tb = mb.typeBuilder( "PreprogrammedMessageType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // A pre-programmed message is an in-trouble flag together with a MessageType code, and both
    // parts are required.
    displayNameProvider.setDisplayName( tb, "PreprogrammedMessageType" );
    pb = tb.addProperty( "InTrouble", "InTroubleType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "In trouble" );
    pb = tb.addProperty( "Message", "MessageType" )
           .nullable( false );
    // Type: PresenceContentType
    tb = mb.typeBuilder( "PresenceContentType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // Each presence entry holds a range difference in metres and an azimuth difference in degrees,
    // and both are required.
    displayNameProvider.setDisplayName( tb, "PresenceContentType" );
    pb = tb.addProperty( "DifferenceBetweenTheRadialDistanceOfThePlotCentreAndThatOfThePresence", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_METRE ) );
    displayNameProvider.setDisplayName( pb, "Difference between the radial distance of the plot centre and that of the presence" );
    pb = tb.addProperty( "DifferenceBetweenTheAzimuthOfThePlotCentreAndThatOfThePresence", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    displayNameProvider.setDisplayName( pb, "Difference between the azimuth of the plot centre and that of the presence" );
    // Type: ReportType
    tb = mb.typeBuilder( "ReportType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // ReportType distinguishes a report from the target transponder (code 0) from one produced by
    // a fixed field monitor (code 1).
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Report from target transponder" ),
                       new TLcdASTERIXMappedInteger( 1, "Report from field monitor (fixed transponder)" ) );
    displayNameProvider.setDisplayName( tb, "ReportType" );
    // Type: STIType
    tb = mb.typeBuilder( "STIType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // STIType has three codes. Code 0 means the callsign or registration was downlinked, and codes
    // 1 and 2 mark which of the two was not.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Callsign or registration downlinked from transponder" ),
                       new TLcdASTERIXMappedInteger( 1, "Callsign not downlinked from transponder" ),
                       new TLcdASTERIXMappedInteger( 2, "Registration not downlinked from transponder" ) );
    displayNameProvider.setDisplayName( tb, "STIType" );
    // Type: SlantRangeCorrectionType
    tb = mb.typeBuilder( "SlantRangeCorrectionType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // The two codes separate tracking in the sensor plane (code 0) from tracking after slant range
    // correction and projection (code 1). The labels carry the full description.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Tracking performed in 'Sensor Plane', i.e. neither slant range correction nor projection was applied" ),
                       new TLcdASTERIXMappedInteger( 1, "Slant range correction and a suitable projection technique are used to track in a 2D.reference plane, tangential to the earth model at the Sensor Site co-ordinates" ) );
    displayNameProvider.setDisplayName( tb, "SlantRangeCorrectionType" );
    // Type: SpecialPositionIdentificationType
    tb = mb.typeBuilder( "SpecialPositionIdentificationType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // SPI is a two-code flag: 0 means SPI is absent and 1 means it is present.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Absence of SPI" ),
                       new TLcdASTERIXMappedInteger( 1, "Special Position Identification" ) );
    displayNameProvider.setDisplayName( tb, "SpecialPositionIdentificationType" );
    // Type: StandardDeviationOfPositionType
    tb = mb.typeBuilder( "StandardDeviationOfPositionType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The position standard deviation stores two deviations as measures in metres and a covariance
    // as a plain required double with no unit annotation.
    displayNameProvider.setDisplayName( tb, "StandardDeviationOfPositionType" );
    pb = tb.addProperty( "StandardDeviationOfXComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_METRE ) );
    displayNameProvider.setDisplayName( pb, "Standard Deviation of X component" );
    pb = tb.addProperty( "StandardDeviationOfYComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE )
           .nullable( false );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.DISTANCE_METRE ) );
    displayNameProvider.setDisplayName( pb, "Standard Deviation of Y component" );
    pb = tb.addProperty( "CovarianceInTwosComplementForm", TLcdCoreDataTypes.DOUBLE_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Covariance in two\u2019s complement form" );
    // Type: SystemStatusType
    tb = mb.typeBuilder( "SystemStatusType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // System status groups five required enumerated parts: release status, overload, time-source
    // validity, diversity and test target state.
    displayNameProvider.setDisplayName( tb, "SystemStatusType" );
    pb = tb.addProperty( "OperationalReleaseStatusOfTheSystem", "OperationalReleaseStatusOfTheSystemType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Operational Release Status of the System" );
    pb = tb.addProperty( "OverloadIndicator", "OverloadIndicatorType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Overload Indicator" );
    pb = tb.addProperty( "TimeSourceValidity", "TimeSourceValidityType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Time Source Validity" );
    pb = tb.addProperty( "Diversity", "DiversityType" )
           .nullable( false );
    pb = tb.addProperty( "TestTarget", "TestTargetType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Test Target" );
    // Type: TOTType
    tb = mb.typeBuilder( "TOTType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // TOTType has four codes, 0 through 3. For example, code 2 corresponds to "Ground vehicle" and
    // code 3 to "Helicopter".
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Undetermined" ),
                       new TLcdASTERIXMappedInteger( 1, "Aircraft" ),
                       new TLcdASTERIXMappedInteger( 2, "Ground vehicle" ),
                       new TLcdASTERIXMappedInteger( 3, "Helicopter" ) );
    displayNameProvider.setDisplayName( tb, "TOTType" );
    // Type: TargetIdentificationType
    tb = mb.typeBuilder( "TargetIdentificationType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // Target identification pairs an STIType code with the identification text as a string, and
    // both are required.
    displayNameProvider.setDisplayName( tb, "TargetIdentificationType" );
    pb = tb.addProperty( "STI", "STIType" )
           .nullable( false );
    pb = tb.addProperty( "TargetIdentification", TLcdCoreDataTypes.STRING_TYPE )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Target Identification" );
    // Type: TargetReportDescriptorType
    tb = mb.typeBuilder( "TargetReportDescriptorType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The descriptor's first five properties are declared nullable(false). The six after them
    // (TargetReport, Target, Report, Loop, TOT and SpecialPositionIdentification) are not, so an
    // instance may lack them.
    displayNameProvider.setDisplayName( tb, "TargetReportDescriptorType" );
    // Type points to TypeType, whose eight codes name the detection technology, such as code 2 for
    // "ADS-B".
    pb = tb.addProperty( "Type", "TypeType" )
           .nullable( false );
    pb = tb.addProperty( "DifferentialCorrection", "DifferentialCorrectionType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Differential Correction" );
    pb = tb.addProperty( "Chain", "ChainType" )
           .nullable( false );
    pb = tb.addProperty( "TransponderGroundBit", "TransponderGroundBitType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Transponder Ground Bit" );
    pb = tb.addProperty( "CorruptedReplay", "CorruptedReplayType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Corrupted Replay" );
    // This property starts the group of descriptor items that never call nullable(false).
    pb = tb.addProperty( "TargetReport", "TargetReportType" );
    displayNameProvider.setDisplayName( pb, "Target Report" );
    pb = tb.addProperty( "Target", "TargetType" );
    pb = tb.addProperty( "Report", "ReportType" );
    pb = tb.addProperty( "Loop", "LoopType" );
    pb = tb.addProperty( "TOT", "TOTType" );
    pb = tb.addProperty( "SpecialPositionIdentification", "SpecialPositionIdentificationType" );
    displayNameProvider.setDisplayName( pb, "Special Position Identification" );
    // Type: TargetReportType
    tb = mb.typeBuilder( "TargetReportType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // TargetReportType separates an actual target report (code 0) from a simulated one (code 1).
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Actual target report" ),
                       new TLcdASTERIXMappedInteger( 1, "Simulated target report" ) );
    displayNameProvider.setDisplayName( tb, "TargetReportType" );
    // Type: TargetSizeOrientationType
    tb = mb.typeBuilder( "TargetSizeOrientationType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // Only Length is declared non-nullable here. Orientation and Width are not.
    displayNameProvider.setDisplayName( tb, "TargetSizeOrientationType" );
    // Length and Width are plain integers without units, while Orientation between them is a
    // measure in degrees.
    pb = tb.addProperty( "Length", TLcdCoreDataTypes.INTEGER_TYPE )
           .nullable( false );
    pb = tb.addProperty( "Orientation", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE );
    pb.annotate( new UnitOfMeasureAnnotation( TLcdUnitOfMeasureFactory.ANGLE_DEGREE ) );
    pb = tb.addProperty( "Width", TLcdCoreDataTypes.INTEGER_TYPE );
    // Type: TargetType
    tb = mb.typeBuilder( "TargetType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // TargetType is the descriptor's test-target flag. TestTargetType is a separate type used by
    // SystemStatusType, with different labels.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Default" ),
                       new TLcdASTERIXMappedInteger( 1, "Test target" ) );
    displayNameProvider.setDisplayName( tb, "TargetType" );
    // Type: TestTargetType
    tb = mb.typeBuilder( "TestTargetType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Code 0 reports the test target as operative and code 1 reports a test target failure.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Test Target Operative" ),
                       new TLcdASTERIXMappedInteger( 1, "Test Target Operative Failure" ) );
    displayNameProvider.setDisplayName( tb, "TestTargetType" );
    // Type: TimeSourceValidityType
    tb = mb.typeBuilder( "TimeSourceValidityType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Time-source validity uses code 0 for valid and 1 for invalid.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Valid" ),
                       new TLcdASTERIXMappedInteger( 1, "Invalid" ) );
    displayNameProvider.setDisplayName( tb, "TimeSourceValidityType" );
    // Type: TrackStatusType
    tb = mb.typeBuilder( "TrackStatusType" )
           .instanceClass( ILcdDataObject.class )
           .abstractType( false )
           .superType( TLcdCoreDataTypes.DATA_OBJECT_TYPE )
           .primitive( false );
    // The track status requires its first six properties. The last four (TypeOfMovement, Doubt,
    // MergeOrSplit and GhostTrack) are declared without nullable(false).
    displayNameProvider.setDisplayName( tb, "TrackStatusType" );
    pb = tb.addProperty( "ConfirmedTrack", "ConfirmedTrackType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Confirmed Track" );
    pb = tb.addProperty( "LastReportForATrack", "LastReportForATrackType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Last report for a track" );
    pb = tb.addProperty( "Extrapolation", "ExtrapolationType" )
           .nullable( false );
    pb = tb.addProperty( "Manoeuvre", "ManoeuvreType" )
           .nullable( false );
    pb = tb.addProperty( "SlantRangeCorrection", "SlantRangeCorrectionType" )
           .nullable( false );
    displayNameProvider.setDisplayName( pb, "Slant range correction" );
    pb = tb.addProperty( "Position", "PositionType" )
           .nullable( false );
    pb = tb.addProperty( "TypeOfMovement", "TypeOfMovementType" );
    displayNameProvider.setDisplayName( pb, "Type of Movement" );
    pb = tb.addProperty( "Doubt", "DoubtType" );
    pb = tb.addProperty( "MergeOrSplit", "MergeOrSplitType" );
    displayNameProvider.setDisplayName( pb, "Merge or Split" );
    pb = tb.addProperty( "GhostTrack", "GhostTrackType" );
    displayNameProvider.setDisplayName( pb, "Ghost Track" );
    // Type: TransponderGroundBitType
    tb = mb.typeBuilder( "TransponderGroundBitType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // Code 0 means the transponder ground bit is not set and code 1 means it is set.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Transponder Ground bit not set" ),
                       new TLcdASTERIXMappedInteger( 1, "Transponder Ground bit set" ) );
    displayNameProvider.setDisplayName( tb, "TransponderGroundBitType" );
    // Type: TypeOfMovementType
    tb = mb.typeBuilder( "TypeOfMovementType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // TypeOfMovementType has four codes. For example, 1 means taking-off and 2 means landing, with
    // 0 for unknown and 3 for other movements.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Unknown type of movement" ),
                       new TLcdASTERIXMappedInteger( 1, "Taking-off" ),
                       new TLcdASTERIXMappedInteger( 2, "Landing" ),
                       new TLcdASTERIXMappedInteger( 3, "Other types of movement" ) );
    displayNameProvider.setDisplayName( tb, "TypeOfMovementType" );
    // Type: TypeType
    tb = mb.typeBuilder( "TypeType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // TypeType has eight codes, 0 through 7. For example, code 2 maps to "ADS-B" and code 4 to
    // "Magnetic Loop System". Code 6 is labelled "Not defined" and 7 "Other types".
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "SSR multilateration" ),
                       new TLcdASTERIXMappedInteger( 1, "Mode S multilateration" ),
                       new TLcdASTERIXMappedInteger( 2, "ADS-B" ),
                       new TLcdASTERIXMappedInteger( 3, "PSR" ),
                       new TLcdASTERIXMappedInteger( 4, "Magnetic Loop System" ),
                       new TLcdASTERIXMappedInteger( 5, "HF multilateration" ),
                       new TLcdASTERIXMappedInteger( 6, "Not defined" ),
                       new TLcdASTERIXMappedInteger( 7, "Other types" ) );
    displayNameProvider.setDisplayName( tb, "TypeType" );
    // Type: VehicleFleetIdentificationType
    tb = mb.typeBuilder( "VehicleFleetIdentificationType" )
           .instanceClass( TLcdASTERIXMappedInteger.class )
           .abstractType( false )
           .superType( TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE )
           .primitive( true );
    // The vehicle fleet list has seventeen codes, 0 through 16. For example, code 5 maps to "Snow
    // plough" and code 16 to "Flyco(follow me)". Category10Type's VehicleFleetIdentification
    // property refers to this type directly.
    tb.possibleValues( new TLcdASTERIXMappedInteger( 0, "Unknown" ),
                       new TLcdASTERIXMappedInteger( 1, "ATC equipment maintenance" ),
                       new TLcdASTERIXMappedInteger( 2, "Airport maintenance" ),
                       new TLcdASTERIXMappedInteger( 3, "Fire" ),
                       new TLcdASTERIXMappedInteger( 4, "Bird scarer" ),
                       new TLcdASTERIXMappedInteger( 5, "Snow plough" ),
                       new TLcdASTERIXMappedInteger( 6, "Runway sweeper" ),
                       new TLcdASTERIXMappedInteger( 7, "Emergency" ),
                       new TLcdASTERIXMappedInteger( 8, "Police" ),
                       new TLcdASTERIXMappedInteger( 9, "Bus" ),
                       new TLcdASTERIXMappedInteger( 10, "Tug(push/tow)" ),
                       new TLcdASTERIXMappedInteger( 11, "Grass cutter" ),
                       new TLcdASTERIXMappedInteger( 12, "Fuel" ),
                       new TLcdASTERIXMappedInteger( 13, "Baggage" ),
                       new TLcdASTERIXMappedInteger( 14, "Catering" ),
                       new TLcdASTERIXMappedInteger( 15, "Aircraft maintenance" ),
                       new TLcdASTERIXMappedInteger( 16, "Flyco(follow me)" ) );
    displayNameProvider.setDisplayName( tb, "VehicleFleetIdentificationType" );

    // Produces the model from all the builders above. It is called only from the dataModel field
    // initialiser, so any exception raised here is raised during this class's initialisation, and
    // the class will then fail to load.
    return mb.createDataModel();
  }


}

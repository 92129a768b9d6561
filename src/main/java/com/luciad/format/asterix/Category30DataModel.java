/*
 * Builds the ASTERIX Category 30 track data model once, when the class loads, and exposes a typed
 * handle to each type declared in it. The static initializer of dataModel calls createDataModel,
 * which declares three kinds of type: composite record types, mapped-integer code types with
 * labelled values, and measure properties tagged with units. It then resolves every string type
 * reference in one final builder call. The public TLcdDataType fields then fetch each type from
 * that finished model by name. A static block runs after them and sets the Category30Type handle
 * on the model's AsterixDataTypeAnnotation, so the textual order of these static members is part
 * of how the class works.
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
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Holds the ASTERIX Category 30 data model and typed handles to each of its declared types. The
 * class has only static members and a private constructor, so it is never instantiated.
 */
class Category30DataModel {
  /**
   * With the constructor private, the only ways into this class are getDataModel and the static
   * type handles, and all of them share one model instance built during class initialization.
   */
  private Category30DataModel() {
  }

  /**
   * This field must stay textually above every getDeclaredType field below. Static initializers
   * run in source order, so moving it lower would leave it null when those fields are read and
   * throw during class loading.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Returns the one shared model, built once when the class loads. Every call gets the same
   * instance.
   */
  public static TLcdDataModel getDataModel() {
    // Outside code reaches this only after class initialization has finished, and that includes
    // the static block further down. The model returned here therefore already has its root type
    // set on the AsterixDataTypeAnnotation.
    return dataModel;
  }

  /**
   * Each handle is looked up by the exact name passed to typeBuilder in createDataModel. If a name
   * is renamed in one place and not the other, the lookup no longer matches the declared type.
   */
  public static final TLcdDataType artasTrackNumberContentType = dataModel.getDeclaredType("ARTASTrackNumberContentType");

  /**
   * Composite type for the track's ARTASTrackStatus property. Its first five properties are
   * required and the rest are optional, and four of its properties refer to mapped-integer code
   * types declared later in createDataModel.
   */
  public static final TLcdDataType artasTrackStatusType = dataModel.getDeclaredType("ARTASTrackStatusType");

  /**
   * Element type of the AllocatedSSRCodes list on Category30Type. It has a single required string
   * property, so each list entry is one object wrapping one code.
   */
  public static final TLcdDataType allocatedSSRCodesContentType = dataModel.getDeclaredType("AllocatedSSRCodesContentType");

  /**
   * Composite that pairs a SourceType code with an altitude measure annotated in feet. Both
   * properties are required once the object is present.
   */
  public static final TLcdDataType calculatedTrackAltitudeType = dataModel.getDeclaredType("CalculatedTrackAltitudeType");

  /**
   * Composite that pairs a required QNHCorrection boolean with a required level measure annotated
   * in flight levels rather than feet.
   */
  public static final TLcdDataType calculatedTrackFlightLevelType = dataModel.getDeclaredType("CalculatedTrackFlightLevelType");

  /**
   * Composite holding the two required Cartesian position components, both annotated in nautical
   * miles.
   */
  public static final TLcdDataType calculatedTrackPositionCartesianType = dataModel.getDeclaredType("CalculatedTrackPositionCartesianType");

  /**
   * Composite holding two required velocity components in knots. It is the Cartesian counterpart
   * of calculatedTrackVelocityPolarType.
   */
  public static final TLcdDataType calculatedTrackVelocityCartesianType = dataModel.getDeclaredType("CalculatedTrackVelocityCartesianType");

  /**
   * Composite holding speed in knots and heading in degrees. Neither property gets a display name
   * in createDataModel.
   */
  public static final TLcdDataType calculatedTrackVelocityPolarType = dataModel.getDeclaredType("CalculatedTrackVelocityPolarType");

  /**
   * This is the root record type. The static block below attaches it to the model's
   * AsterixDataTypeAnnotation, so it has to be resolved before that block runs.
   */
  public static final TLcdDataType category30Type = dataModel.getDeclaredType("Category30Type");

  /**
   * Mapped-integer type with two labelled codes, 0 and 1. It is used by the CodingPrecision
   * property of the ARTAS track status.
   */
  public static final TLcdDataType codingPrecisionType = dataModel.getDeclaredType("CodingPrecisionType");

  /**
   * Mapped-integer type with labelled codes 0 to 4. It is used only inside
   * CommunicationsCapabilityAndFlightStatusType.
   */
  public static final TLcdDataType communicationCapabilityType = dataModel.getDeclaredType("CommunicationCapabilityType");

  /**
   * Composite with two required mapped-integer properties: a communication capability code and a
   * flight status code.
   */
  public static final TLcdDataType communicationsCapabilityAndFlightStatusType = dataModel.getDeclaredType("CommunicationsCapabilityAndFlightStatusType");

  /**
   * Mapped-integer type with codes 0 and 1, used by the ConfirmedVsTentative status flag.
   */
  public static final TLcdDataType confirmedVsTentativeType = dataModel.getDeclaredType("ConfirmedVsTentativeType");

  /**
   * Mapped-integer type with eight labelled codes, 0 to 7, used by the optional Correlation status
   * property.
   */
  public static final TLcdDataType correlationType = dataModel.getDeclaredType("CorrelationType");

  /**
   * Composite of two required bare integers, Centre and Position, neither of which is given a
   * display name.
   */
  public static final TLcdDataType currentControlPositionType = dataModel.getDeclaredType("CurrentControlPositionType");

  /**
   * Accuracy composite mirroring the Cartesian position type: two required components in nautical
   * miles.
   */
  public static final TLcdDataType estimatedAccuracyOfTrackPositionCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionCartesianType");

  /**
   * Accuracy composite mirroring the Cartesian velocity type: two required components in knots.
   */
  public static final TLcdDataType estimatedAccuracyOfTrackVelocityCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackVelocityCartesianType");

  /**
   * Accuracy composite mirroring the polar velocity type: speed accuracy in knots and heading
   * accuracy in degrees, both required.
   */
  public static final TLcdDataType estimatedAccuracyOfTrackVelocityPolarType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackVelocityPolarType");

  /**
   * Composite holding two mapped-integer codes and one bare integer, SubCategory. All three are
   * required.
   */
  public static final TLcdDataType flightCategoryType = dataModel.getDeclaredType("FlightCategoryType");

  /**
   * Composite of two required integers, SystemAreaCode and SystemIdentificationCode. It has the
   * same shape as the radar and server identification types but is declared under its own name.
   */
  public static final TLcdDataType flightPlanDataProcessingSystemIdentificationType = dataModel.getDeclaredType("FlightPlanDataProcessingSystemIdentificationType");

  /**
   * Mapped-integer type with labelled codes 0 to 3, used by the FlightRules property of
   * FlightCategoryType.
   */
  public static final TLcdDataType flightRulesType = dataModel.getDeclaredType("FlightRulesType");

  /**
   * Mapped-integer type with labelled codes 0 to 5, used by the FlightStatus property of
   * CommunicationsCapabilityAndFlightStatusType.
   */
  public static final TLcdDataType flightStatusType = dataModel.getDeclaredType("FlightStatusType");

  /**
   * Mapped-integer type with labelled codes 0 to 3, where both 0 and 3 carry a non-committal
   * label.
   */
  public static final TLcdDataType generalAirTrafficVsOperationalAirTrafficType = dataModel.getDeclaredType("GeneralAirTrafficVsOperationalAirTrafficType");

  /**
   * Mapped-integer type with codes 0 and 1. Its only use in this model is the property L of
   * LastMeasureMode3AType.
   */
  public static final TLcdDataType lType = dataModel.getDeclaredType("LType");

  /**
   * Composite with four required properties: two flags, an LType code, and the code itself stored
   * as a string.
   */
  public static final TLcdDataType lastMeasureMode3AType = dataModel.getDeclaredType("LastMeasureMode3AType");

  /**
   * Composite with Valid and Garbled flags and a required level measure annotated in flight
   * levels.
   */
  public static final TLcdDataType lastMeasuredModeCType = dataModel.getDeclaredType("LastMeasuredModeCType");

  /**
   * Mapped-integer type with codes 0 and 1, used by the required LiveVsSimulated status property.
   */
  public static final TLcdDataType liveVsSimulatedType = dataModel.getDeclaredType("LiveVsSimulatedType");

  /**
   * Mapped-integer type with labelled codes 0 to 3, used by the LongitudinalAcceleration property
   * of ModeOfFlightType.
   */
  public static final TLcdDataType longitudinalAccelerationType = dataModel.getDeclaredType("LongitudinalAccelerationType");

  /**
   * Composite giving a polar position: Rho in nautical miles and Theta in degrees, both required
   * and both without display names.
   */
  public static final TLcdDataType measuredPositionType = dataModel.getDeclaredType("MeasuredPositionType");

  /**
   * Composite of three required doubles, one probability per acceleration code held in
   * modeOfFlightType.
   */
  public static final TLcdDataType modeOfFlightProbabilitiesType = dataModel.getDeclaredType("ModeOfFlightProbabilitiesType");

  /**
   * Composite of three required mapped-integer codes: transversal, longitudinal and vertical
   * acceleration.
   */
  public static final TLcdDataType modeOfFlightType = dataModel.getDeclaredType("ModeOfFlightType");

  /**
   * Mapped-integer type with codes 0 and 1, referenced only by the Nature property of
   * TypeOfMessageType.
   */
  public static final TLcdDataType natureType = dataModel.getDeclaredType("NatureType");

  /**
   * Composite of two required durations in seconds.
   */
  public static final TLcdDataType plotAgesType = dataModel.getDeclaredType("PlotAgesType");

  /**
   * Composite of two required integers, with the same property names as the server and flight plan
   * system identification types.
   */
  public static final TLcdDataType radarIdentificationType = dataModel.getDeclaredType("RadarIdentificationType");

  /**
   * Composite of two required durations in seconds, both display names ending in a full stop.
   */
  public static final TLcdDataType reservedExpansionFieldType = dataModel.getDeclaredType("ReservedExpansionFieldType");

  /**
   * Composite of two required integers, referenced by the optional ServerIdentification property
   * of the track.
   */
  public static final TLcdDataType serverIdentificationType = dataModel.getDeclaredType("ServerIdentificationType");

  /**
   * Composite of six boolean selection flags, of which only the first two are required.
   */
  public static final TLcdDataType serviceIdentificationType = dataModel.getDeclaredType("ServiceIdentificationType");

  /**
   * Mapped-integer type with labelled codes 0 to 3, used by the optional SlantRange status
   * property.
   */
  public static final TLcdDataType slantRangeType = dataModel.getDeclaredType("SlantRangeType");

  /**
   * Mapped-integer type with labelled codes 0 to 3, used by the Source property of
   * calculatedTrackAltitudeType.
   */
  public static final TLcdDataType sourceType = dataModel.getDeclaredType("SourceType");

  /**
   * Composite of four required durations in seconds.
   */
  public static final TLcdDataType trackAgesType = dataModel.getDeclaredType("TrackAgesType");

  /**
   * Composite with three required flags and a required string code. Its layout matches
   * trackMode3AInOctalRepresentationType except for the name of the code property.
   */
  public static final TLcdDataType trackMode2CodeInOctalRepresentationType = dataModel.getDeclaredType("TrackMode2CodeInOctalRepresentationType");

  /**
   * Composite with the same flags as the Mode-2 type, with the code property named TrackMode3A.
   */
  public static final TLcdDataType trackMode3AInOctalRepresentationType = dataModel.getDeclaredType("TrackMode3AInOctalRepresentationType");

  /**
   * Composite of a required boolean indicator and a required integer number.
   */
  public static final TLcdDataType trackNumberType = dataModel.getDeclaredType("TrackNumberType");

  /**
   * Mapped-integer type with codes 0 and 1, used by the optional TransponderDelayCorrection status
   * property.
   */
  public static final TLcdDataType transponderDelayCorrectionType = dataModel.getDeclaredType("TransponderDelayCorrectionType");

  /**
   * Mapped-integer type with labelled codes 0 to 3, used by the TransversalAcceleration property
   * of ModeOfFlightType.
   */
  public static final TLcdDataType transversalAccelerationType = dataModel.getDeclaredType("TransversalAccelerationType");

  /**
   * Composite of a required bare integer Family and a required NatureType code.
   */
  public static final TLcdDataType typeOfMessageType = dataModel.getDeclaredType("TypeOfMessageType");

  /**
   * Mapped-integer type used by the required Type property of the ARTAS track status. Its six
   * labelled codes are not contiguous.
   */
  public static final TLcdDataType typeType = dataModel.getDeclaredType("TypeType");

  /**
   * Mapped-integer type with labelled codes 0 to 3, used by the VerticalAcceleration property of
   * ModeOfFlightType.
   */
  public static final TLcdDataType verticalAccelerationType = dataModel.getDeclaredType("VerticalAccelerationType");

  // Runs after the type fields above are initialized, so the track type is available here.
  static {
    // The annotation is created empty in createDataModel and only filled in here. Before this
    // point the model exists but the annotation carries no root type.
    dataModel.getAnnotation(AsterixDataTypeAnnotation.class).setDataType(category30Type);
  }

  /**
   * Builds the whole Category 30 model in one pass and returns the finished model. Properties
   * refer to their types by name string, and many are used before the type is declared. For
   * example, "LiveVsSimulatedType" is used in ARTASTrackStatusType well before it is built. The
   * names are resolved when createDataModel is called at the end, so the order of the type blocks
   * is free. Every referenced name must still be declared before that final call.
   */
  private static TLcdDataModel createDataModel() {
    // The namespace URI identifies this model. DefaultDataObjectFactory is the factory passed to
    // the model builder for creating its data objects.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
        "http://www.luciad.com/datamodel/ASTERIX/Category30",
        new DefaultDataObjectFactory()
    ).annotate(new AsterixDataTypeAnnotation());

    // One display-name provider is shared by the model, its types and its properties. Properties
    // that never get setDisplayName, such as Coasted or Centre, are left with no display name from
    // this provider.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // The provider is registered on the model builder before any setDisplayName call. Each later
    // call then passes the specific model, type or property builder that should receive the given
    // name.
    builder.displayNameProvider(displayNameProvider);

    // This names the model as a whole. Each type below is named with its own type name string, and
    // each property gets a spaced, readable phrase.
    displayNameProvider.setDisplayName(builder, "Category 30");

    // Composite types follow one pattern: non-abstract ILcdDataObject instances extending
    // DATA_OBJECT_TYPE, with primitive set to false. Enumerations instead use
    // TLcdASTERIXMappedInteger and MAPPED_INTEGER_TYPE, with primitive set to true.
    TLcdDataTypeBuilder typeBuilder = builder
        .typeBuilder("ARTASTrackNumberContentType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // A type's display name is always the same string as its declared name, so renaming a type
    // means changing both strings and the matching getDeclaredType lookup.
    displayNameProvider.setDisplayName(typeBuilder, "ARTASTrackNumberContentType");

    // This variable is reassigned for each property. Annotations and display names apply only to
    // the property most recently added.
    TLcdDataPropertyBuilder propertyBuilder;

    // Properties marked nullable(false) must always hold a value in a data object of this type.
    // Properties without that call are left nullable.
    propertyBuilder = typeBuilder
        .addProperty("ArtasUnitIdentification", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    // Both properties of this list element are required, so an entry of the ARTASTrackNumber list
    // cannot hold a unit identification without a system track number or the other way round.
    displayNameProvider.setDisplayName(propertyBuilder, "Artas Unit Identification");

    propertyBuilder = typeBuilder
        .addProperty("SystemTrackNumber", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Track Number");

    typeBuilder = builder
        .typeBuilder("ARTASTrackStatusType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // This name string must match the argument of the artasTrackStatusType lookup at the top of
    // the class exactly, including the upper-case ARTAS prefix.
    displayNameProvider.setDisplayName(typeBuilder, "ARTASTrackStatusType");

    propertyBuilder = typeBuilder
        .addProperty("LiveVsSimulated", "LiveVsSimulatedType")
        .nullable(false);
    // Holds a LiveVsSimulatedType code: for example 0 is a live track and 1 a simulated or test
    // track.
    displayNameProvider.setDisplayName(propertyBuilder, "Live vs. Simulated");

    propertyBuilder = typeBuilder
        .addProperty("ConfirmedVsTentative", "ConfirmedVsTentativeType")
        .nullable(false);
    // Holds a ConfirmedVsTentativeType code, where 0 labels a confirmed track and 1 a tentative
    // one.
    displayNameProvider.setDisplayName(propertyBuilder, "Confirmed vs. Tentative");

    propertyBuilder = typeBuilder
        .addProperty("UpdatedUsingAircraftDerivedData", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    // A plain boolean, unlike the two coded flags before it, so it has no label table of its own.
    displayNameProvider.setDisplayName(propertyBuilder, "Updated Using Aircraft Derived Data");

    // Coasted and Type have no display name, unlike their neighbours in this type.
    propertyBuilder = typeBuilder
        .addProperty("Coasted", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    // Type is required and takes a TypeType code. For example, 5 is labelled as a PR monoradar
    // track and 0 as a track with both PR and SSR multiradar.
    propertyBuilder = typeBuilder
        .addProperty("Type", "TypeType")
        .nullable(false);
    // From Terminated onward the status fields are nullable, while the five fields above are not.
    // A decoded record may therefore leave these fields unset.
    propertyBuilder = typeBuilder
        .addProperty("Terminated", TLcdCoreDataTypes.BOOLEAN_TYPE);

    // Terminated and Created are independent optional booleans. Nothing in this model stops a
    // record from carrying both, or neither.
    propertyBuilder = typeBuilder
        .addProperty("Created", TLcdCoreDataTypes.BOOLEAN_TYPE);

    // SlantRange, Correlation, TransponderDelayCorrection and CodingPrecision are mapped integers.
    // Each holds one of the coded values listed where its type is declared further down.
    propertyBuilder = typeBuilder
        .addProperty("SlantRange", "SlantRangeType");
    // Takes a SlantRangeType code. For example, 2 is labelled as a correction using assumed
    // height.
    displayNameProvider.setDisplayName(propertyBuilder, "Slant Range");

    // Unlike most of its neighbours, Correlation is given no display name here.
    propertyBuilder = typeBuilder
        .addProperty("Correlation", "CorrelationType");

    // FormationFlight and AmalgamatedTrack are optional booleans whose display names keep the
    // second word in lower case.
    propertyBuilder = typeBuilder
        .addProperty("FormationFlight", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Formation flight");

    propertyBuilder = typeBuilder
        .addProperty("AmalgamatedTrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Amalgamated track");

    // The property name spells out its display name word by word. It is also the key by which this
    // value is read from the status object, so it is not a free label.
    propertyBuilder = typeBuilder
        .addProperty("SpecialPositionIndicationInTheLastSSRPlotThatWasUsedToUpdateTheTrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Special Position Indication in the last SSR plot that was used to update the track");

    propertyBuilder = typeBuilder
        .addProperty("MilitaryEmergency", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military Emergency");

    // Takes a TransponderDelayCorrectionType code of 0 or 1, labelled by whether the delay
    // estimate is accurate enough to correct the plots.
    propertyBuilder = typeBuilder
        .addProperty("TransponderDelayCorrection", "TransponderDelayCorrectionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Transponder Delay Correction");

    // The last status property, holding a CodingPrecisionType code of 0 or 1.
    propertyBuilder = typeBuilder
        .addProperty("CodingPrecision", "CodingPrecisionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Coding precision");

    typeBuilder = builder
        .typeBuilder("AllocatedSSRCodesContentType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // The AllocatedSSRCodes list property is typed by this composite rather than directly by
    // STRING_TYPE, so each code travels wrapped in a data object with one property.
    displayNameProvider.setDisplayName(typeBuilder, "AllocatedSSRCodesContentType");

    // The Mode-3/A code is stored as a string, not a number.
    propertyBuilder = typeBuilder
        .addProperty("Mode3A", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A");

    typeBuilder = builder
        .typeBuilder("CalculatedTrackAltitudeType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // This composite carries an altitude value together with the source of the height that
    // produced it.
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackAltitudeType");

    // Source has no display name and takes a SourceType code, for example 1 for a triangulated
    // height.
    propertyBuilder = typeBuilder
        .addProperty("Source", "SourceType")
        .nullable(false);
    // Units are attached as ISO 19103 measure annotations, so a reader of the measure value can
    // tell which unit it is in. Here the unit is feet, while the sibling
    // CalculatedTrackFlightLevel uses flight levels.
    propertyBuilder = typeBuilder
        .addProperty("CalculatedTrackAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    // Changing this unit changes how every stored altitude value is read. The value itself is not
    // converted.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    // With the feet annotation above, a stored value of 3500 is read as 3500 ft.
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Altitude");

    typeBuilder = builder
        .typeBuilder("CalculatedTrackFlightLevelType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackFlightLevelType");

    propertyBuilder = typeBuilder
        .addProperty("QNHCorrection", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    // A required boolean stored beside the level value in the same object.
    displayNameProvider.setDisplayName(propertyBuilder, "QNH Correction");

    propertyBuilder = typeBuilder
        .addProperty("CalculatedTrackFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    // The value is expressed in flight levels, not feet.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    // With this annotation, a stored value of 350 is read as flight level 350 and not as 350 ft.
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Flight Level");

    typeBuilder = builder
        .typeBuilder("CalculatedTrackPositionCartesianType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Both position components are required, so a position object never carries one axis only.
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackPositionCartesianType");

    propertyBuilder = typeBuilder
        .addProperty("Xcomponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    // The X and Y track position components are both in nautical miles.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "X-component");

    propertyBuilder = typeBuilder
        .addProperty("Ycomponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    // Both axes carry the same unit, so X = 3 and Y = 4 place the track 5 NM from the origin of
    // the Cartesian system.
    displayNameProvider.setDisplayName(propertyBuilder, "Y-component");

    typeBuilder = builder
        .typeBuilder("CalculatedTrackVelocityCartesianType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // The Cartesian velocity form, whose properties are parallel to those of the position type
    // above.
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityCartesianType");

    propertyBuilder = typeBuilder
        .addProperty("XVelocityComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    // The velocity components are in knots, with speed and heading in the polar form below.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "X-Velocity Component");

    propertyBuilder = typeBuilder
        .addProperty("YVelocityComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    // Both components are required and both in knots, so for example X = 300 and Y = 400 give a
    // ground speed of 500 kt.
    displayNameProvider.setDisplayName(propertyBuilder, "Y-Velocity Component");

    typeBuilder = builder
        .typeBuilder("CalculatedTrackVelocityPolarType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // The polar form stores the velocity as one speed and one heading instead of two components.
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityPolarType");

    // Speed and Heading have no display names. The polar velocity pairs knots with degrees.
    propertyBuilder = typeBuilder
        .addProperty("Speed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));

    propertyBuilder = typeBuilder
        .addProperty("Heading", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    // Heading is annotated in degrees, matching the Theta angle of the measured position.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // Only this type uses TLcdASTERIXTrack as its instance class, and it extends the abstract
    // ASTERIX data type. Objects created for a Category 30 record are therefore tracks, not plain
    // data objects.
    typeBuilder = builder
        .typeBuilder("Category30Type")
        .instanceClass(TLcdASTERIXTrack.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
        .primitive(false);
    // The super type is the shared abstract ASTERIX type rather than DATA_OBJECT_TYPE, so this
    // type sits under a different parent than every other composite built here.
    displayNameProvider.setDisplayName(typeBuilder, "Category30Type");

    // Every top-level property of a track is optional, except the two LIST properties further down
    // that set nullable(false).
    propertyBuilder = typeBuilder
        .addProperty("ServerIdentification", "ServerIdentificationType");
    // ServerIdentification refers to its own type, even though that type has the same two integer
    // properties as the radar and flight plan system identification types.
    displayNameProvider.setDisplayName(propertyBuilder, "Server Identification");

    propertyBuilder = typeBuilder
        .addProperty("UserNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    // UserNumber is a bare integer with no unit annotation.
    displayNameProvider.setDisplayName(propertyBuilder, "User Number");

    propertyBuilder = typeBuilder
        .addProperty("ServiceIdentification", "ServiceIdentificationType");
    // Refers to the composite of six selection flags, of which the first two are required.
    displayNameProvider.setDisplayName(propertyBuilder, "Service Identification");

    propertyBuilder = typeBuilder
        .addProperty("TypeOfMessage", "TypeOfMessageType");
    // TypeOfMessage is a composite pairing the integer Family with a NatureType code.
    displayNameProvider.setDisplayName(propertyBuilder, "Type of Message");

    propertyBuilder = typeBuilder
        .addProperty("TrackNumber", "TrackNumberType");
    // The outer TrackNumber property holds a whole TrackNumberType object, whose inner integer
    // property is also named TrackNumber.
    displayNameProvider.setDisplayName(propertyBuilder, "Track Number");

    // Times are in seconds, using DURATION_SECONDS.
    propertyBuilder = typeBuilder
        .addProperty("TimeOfLastUpdate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    // Because of the DURATION_SECONDS annotation, a value of 120 is read as 120 seconds.
    displayNameProvider.setDisplayName(propertyBuilder, "Time of Last Update");

    propertyBuilder = typeBuilder
        .addProperty("TrackAges", "TrackAgesType");
    // TrackAges groups four required ages. The group itself is optional on the track.
    displayNameProvider.setDisplayName(propertyBuilder, "Track Ages");

    propertyBuilder = typeBuilder
        .addProperty("CalculatedTrackPositionCartesian", "CalculatedTrackPositionCartesianType");
    // The position and both velocity forms are separate optional properties, so a record can carry
    // either velocity form, both, or neither.
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Position (Cartesian)");

    propertyBuilder = typeBuilder
        .addProperty("CalculatedTrackVelocityPolar", "CalculatedTrackVelocityPolarType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity (Polar)");

    propertyBuilder = typeBuilder
        .addProperty("CalculatedTrackVelocityCartesian", "CalculatedTrackVelocityCartesianType");
    // The Cartesian velocity uses the same knot unit as the polar speed, so the two forms can be
    // compared without conversion.
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity (Cartesian)");

    propertyBuilder = typeBuilder
        .addProperty("TrackMode3AInOctalRepresentation", "TrackMode3AInOctalRepresentationType");
    // Refers to the composite holding the Validated, Garbled and Changed flags plus the code as a
    // string.
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-3/A in Octal Representation");

    // MeasuredTrackModeC is a single flight-level measure. LastMeasuredModeC further down is a
    // composite that also carries valid and garbled flags.
    propertyBuilder = typeBuilder
        .addProperty("MeasuredTrackModeC", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Track Mode C");

    // This property and the next share their names with types declared below. These names refer to
    // those composite types, not to measures.
    propertyBuilder = typeBuilder
        .addProperty("CalculatedTrackAltitude", "CalculatedTrackAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Altitude");

    propertyBuilder = typeBuilder
        .addProperty("CalculatedTrackFlightLevel", "CalculatedTrackFlightLevelType");
    // Although this property and the previous one share names with the measures inside their
    // composites, they hold whole objects, each with a unit-tagged inner value.
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Flight Level");

    propertyBuilder = typeBuilder
        .addProperty("ARTASTrackStatus", "ARTASTrackStatusType");
    // ARTASTrackStatus is the composite of flags and codes. The ARTASTrackQuality property that
    // follows is a separate bare integer.
    displayNameProvider.setDisplayName(propertyBuilder, "ARTAS Track Status");

    propertyBuilder = typeBuilder
        .addProperty("ARTASTrackQuality", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "ARTAS Track Quality");

    propertyBuilder = typeBuilder
        .addProperty("ModeOfFlight", "ModeOfFlightType");
    // ModeOfFlight holds only the three acceleration codes. Their probabilities are kept in the
    // separate ModeOfFlightProbabilities property.
    displayNameProvider.setDisplayName(propertyBuilder, "Mode Of Flight");

    // The climb or descent rate is in flight levels per second.
    propertyBuilder = typeBuilder
        .addProperty("CalculatedRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FLIGHT_LEVEL_SECOND));
    // For example, a value of 0.5 reads as half a flight level per second, and a negative value as
    // descent if the sign follows the direction of climb.
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Rate Of Climb/Descent");

    propertyBuilder = typeBuilder
        .addProperty("CalculatedRateOfTurn", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // The rate of turn uses TLinAngleVelocityUnit.DEGREE_S, degrees per second, rather than a
    // TLcdUnitOfMeasureFactory unit.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAngleVelocityUnit.DEGREE_S));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Rate Of Turn");

    propertyBuilder = typeBuilder
        .addProperty("PlotAges", "PlotAgesType");
    // PlotAges, RadarIdentification and MeasuredPosition are optional composites whose inner
    // properties are all required.
    displayNameProvider.setDisplayName(propertyBuilder, "Plot Ages");

    propertyBuilder = typeBuilder
        .addProperty("RadarIdentification", "RadarIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Identification");

    propertyBuilder = typeBuilder
        .addProperty("MeasuredPosition", "MeasuredPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Position");

    propertyBuilder = typeBuilder
        .addProperty("LastMeasuredModeC", "LastMeasuredModeCType");
    // Refers to the composite with Valid and Garbled flags, whereas the earlier MeasuredTrackModeC
    // property is a bare flight-level measure.
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measured Mode C");

    propertyBuilder = typeBuilder
        .addProperty("LastMeasureMode3A", "LastMeasureMode3AType");
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measure Mode-3/A");

    propertyBuilder = typeBuilder
        .addProperty("ReservedExpansionField", "ReservedExpansionFieldType");
    // Refers to the composite holding two Mode S ages in seconds.
    displayNameProvider.setDisplayName(propertyBuilder, "Reserved Expansion Field");

    propertyBuilder = typeBuilder
        .addProperty("FlightPlanDataProcessingSystemIdentification", "FlightPlanDataProcessingSystemIdentificationType");
    // Holds the system area and identification codes of the flight plan system, in a type separate
    // from RadarIdentificationType.
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Plan Data Processing System Identification");

    // Callsign has no display name.
    propertyBuilder = typeBuilder
        .addProperty("Callsign", TLcdCoreDataTypes.STRING_TYPE);

    propertyBuilder = typeBuilder
        .addProperty("PLNNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    // PLNNumber is an integer, whereas the airports, turbulence category and aircraft type that
    // follow are strings.
    displayNameProvider.setDisplayName(propertyBuilder, "PLN Number");

    propertyBuilder = typeBuilder
        .addProperty("DepartureAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Departure Airport");

    propertyBuilder = typeBuilder
        .addProperty("DestinationAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Destination Airport");

    propertyBuilder = typeBuilder
        .addProperty("CategoryOfTurbulence", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Category Of Turbulence");

    propertyBuilder = typeBuilder
        .addProperty("TypeOfAircraft", TLcdCoreDataTypes.STRING_TYPE);
    // Each of these string properties is optional and has no declared length or format.
    displayNameProvider.setDisplayName(propertyBuilder, "Type Of Aircraft");

    // This is a list of AllocatedSSRCodesContentType entries, each wrapping one Mode-3/A string.
    // nullable(false) here applies to the list property itself.
    propertyBuilder = typeBuilder
        .addProperty("AllocatedSSRCodes", "AllocatedSSRCodesContentType")
        .nullable(false)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // With nullable(false) the list property itself must be present, but nothing here sets a
    // minimum or maximum number of entries.
    displayNameProvider.setDisplayName(propertyBuilder, "Allocated SSR Codes");

    propertyBuilder = typeBuilder
        .addProperty("CurrentClearedFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    // Annotated in flight levels, so a value of 240 reads as flight level 240.
    displayNameProvider.setDisplayName(propertyBuilder, "Current Cleared Flight Level");

    propertyBuilder = typeBuilder
        .addProperty("FlightCategory", "FlightCategoryType");
    // Refers to the composite of two codes and a bare SubCategory integer.
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Category");

    propertyBuilder = typeBuilder
        .addProperty("CurrentControlPosition", "CurrentControlPositionType");
    // Refers to the composite of two bare integers, Centre and Position.
    displayNameProvider.setDisplayName(propertyBuilder, "Current Control Position");

    propertyBuilder = typeBuilder
        .addProperty("TimeOfMessage", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    // TimeOfMessage and TimeOfLastUpdate both use seconds, so they can be compared directly.
    displayNameProvider.setDisplayName(propertyBuilder, "Time Of Message");

    propertyBuilder = typeBuilder
        .addProperty("AircraftAddress", TLcdCoreDataTypes.INTEGER_TYPE);
    // AircraftAddress is kept as a plain integer, while AircraftIdentification that follows is a
    // string.
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Address");

    propertyBuilder = typeBuilder
        .addProperty("AircraftIdentification", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Identification");

    propertyBuilder = typeBuilder
        .addProperty("CommunicationsCapabilityAndFlightStatus", "CommunicationsCapabilityAndFlightStatusType");
    // Refers to the composite pairing a communication capability code with a flight status code.
    displayNameProvider.setDisplayName(propertyBuilder, "Communications Capability and Flight Status");

    propertyBuilder = typeBuilder
        .addProperty("EstimatedAccuracyOfTrackPositionCartesian", "EstimatedAccuracyOfTrackPositionCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Position (Cartesian)");

    propertyBuilder = typeBuilder
        .addProperty("EstimatedAccuracyOfTrackVelocityPolar", "EstimatedAccuracyOfTrackVelocityPolarType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy of Track Velocity (Polar)");

    propertyBuilder = typeBuilder
        .addProperty("EstimatedAccuracyOfTrackVelocityCartesian", "EstimatedAccuracyOfTrackVelocityCartesianType");
    // Each accuracy composite uses the units of the value it qualifies: nautical miles for
    // position, knots for velocity and degrees for heading.
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy of Track Velocity (Cartesian)");

    // The altitude accuracy is in feet and the flight-level accuracy is in flight levels, matching
    // the units of the values they qualify.
    propertyBuilder = typeBuilder
        .addProperty("EstimatedAccuracyOfTrackAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Altitude");

    propertyBuilder = typeBuilder
        .addProperty("EstimatedAccuracyCalculatedTrackFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    // Annotated in flight levels, like CalculatedTrackFlightLevel and CurrentClearedFlightLevel.
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Calculated Track Flight Level");

    propertyBuilder = typeBuilder
        .addProperty("EstimatedAccuracyOfRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FLIGHT_LEVEL_SECOND));
    // Uses the same flight-levels-per-second unit as CalculatedRateOfClimbDescent.
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Rate Of Climb/Descent");

    // The turn-rate accuracy uses the same degrees-per-second unit as CalculatedRateOfTurn.
    propertyBuilder = typeBuilder
        .addProperty("EstimatedAccuracyOfRateOfTurn", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAngleVelocityUnit.DEGREE_S));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Rate Of Turn");

    propertyBuilder = typeBuilder
        .addProperty("ModeOfFlightProbabilities", "ModeOfFlightProbabilitiesType");
    // Optional and independent of ModeOfFlight, so a record may carry the probabilities without
    // the codes, or the reverse.
    displayNameProvider.setDisplayName(propertyBuilder, "Mode Of Flight Probabilities");

    propertyBuilder = typeBuilder
        .addProperty("TrackMode2CodeInOctalRepresentation", "TrackMode2CodeInOctalRepresentationType");
    // Refers to the Mode-2 composite, which shares its three flags with the Mode-3/A composite.
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-2 Code in Octal Representation");

    // The ARTAS track number repeats as a list of unit identification and system track number
    // pairs.
    propertyBuilder = typeBuilder
        .addProperty("ARTASTrackNumber", "ARTASTrackNumberContentType")
        .nullable(false)
        .collectionType(TLcdDataProperty.CollectionType.LIST);
    // Each entry is an ARTASTrackNumberContentType object, the first type built in this method.
    displayNameProvider.setDisplayName(propertyBuilder, "ARTAS Track Number");

    propertyBuilder = typeBuilder
        .addProperty("LocalTrackNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    // LocalTrackNumber is a bare integer, separate from the composite TrackNumber property.
    displayNameProvider.setDisplayName(propertyBuilder, "Local Track Number");

    // Measure3DHeight is annotated in flight levels.
    propertyBuilder = typeBuilder
        .addProperty("Measure3DHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    // Annotated in flight levels, so a value of 120 reads as flight level 120.
    displayNameProvider.setDisplayName(propertyBuilder, "Measure 3-D Height");

    // Mapped integer types list their permitted codes with labels through possibleValues. Only the
    // listed codes appear in the declared value set.
    typeBuilder = builder
        .typeBuilder("CodingPrecisionType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // A value of 0 means 1/64 NM position coding and 1 means 1/32 NM. This decides the resolution
    // of the X and Y components, for example 1/64 NM is about 0.0156 NM.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Track position coding precision = 1/64 NM"),
        new TLcdASTERIXMappedInteger(1, "Track position coding precision = 1/32 NM")
    );
    // As for the composite types, the display name is the declared type name itself.
    displayNameProvider.setDisplayName(typeBuilder, "CodingPrecisionType");

    typeBuilder = builder
        .typeBuilder("CommunicationCapabilityType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Codes 0 to 4 are listed, and higher codes have no label here.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "No communications capability (surveillance only)"),
        new TLcdASTERIXMappedInteger(1, "Comm. A and Comm. B capability"),
        new TLcdASTERIXMappedInteger(2, "Comm. A, Comm. B and Uplink ELM"),
        new TLcdASTERIXMappedInteger(3, "Comm. A, Comm. B, Uplink ELM and Downlink ELM"),
        new TLcdASTERIXMappedInteger(4, "Level 5 Transponder capability")
    );
    // Each mapped-integer type gets its display name only after its possibleValues call. The order
    // does not matter to the builder, but every type block here follows it.
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationCapabilityType");

    typeBuilder = builder
        .typeBuilder("CommunicationsCapabilityAndFlightStatusType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Both properties of this composite are required mapped-integer codes.
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsCapabilityAndFlightStatusType");

    propertyBuilder = typeBuilder
        .addProperty("CommunicationCapability", "CommunicationCapabilityType")
        .nullable(false);
    // For example, code 3 is labelled Comm. A, Comm. B, Uplink ELM and Downlink ELM.
    displayNameProvider.setDisplayName(propertyBuilder, "Communication Capability");

    propertyBuilder = typeBuilder
        .addProperty("FlightStatus", "FlightStatusType")
        .nullable(false);
    // For example, code 2 is labelled as an alert without SPI while airborne.
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Status");

    typeBuilder = builder
        .typeBuilder("ConfirmedVsTentativeType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Confirmed track"),
        new TLcdASTERIXMappedInteger(1, "Tentative track")
    );
    // Used by the required ConfirmedVsTentative status property.
    displayNameProvider.setDisplayName(typeBuilder, "ConfirmedVsTentativeType");

    typeBuilder = builder
        .typeBuilder("CorrelationType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Codes 0 and 7 have fixed meanings. Codes 1 to 6 are application-dependent correlation types.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Confirmed flight plan to track correlation"),
        new TLcdASTERIXMappedInteger(1, "Type 1 correlation application dependent"),
        new TLcdASTERIXMappedInteger(2, "Type 2 correlation application dependent"),
        new TLcdASTERIXMappedInteger(3, "Type 3 correlation application dependent"),
        new TLcdASTERIXMappedInteger(4, "Type 4 correlation application dependent"),
        new TLcdASTERIXMappedInteger(5, "Type 5 correlation application dependent"),
        new TLcdASTERIXMappedInteger(6, "Type 6 correlation application dependent"),
        new TLcdASTERIXMappedInteger(7, "Track not correlated to a flight plan")
    );
    // Used by the optional Correlation status property of the ARTAS track status.
    displayNameProvider.setDisplayName(typeBuilder, "CorrelationType");

    typeBuilder = builder
        .typeBuilder("CurrentControlPositionType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CurrentControlPositionType");

    // Centre and Position are plain integers without display names.
    propertyBuilder = typeBuilder
        .addProperty("Centre", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Position", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);

    typeBuilder = builder
        .typeBuilder("EstimatedAccuracyOfTrackPositionCartesianType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Both accuracy components are required within the object and both are in nautical miles.
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackPositionCartesianType");

    propertyBuilder = typeBuilder
        .addProperty("XcomponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "X-component Accuracy");

    propertyBuilder = typeBuilder
        .addProperty("YcomponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-component Accuracy");

    typeBuilder = builder
        .typeBuilder("EstimatedAccuracyOfTrackVelocityCartesianType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Velocity accuracy in knots, matching the Cartesian velocity components.
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackVelocityCartesianType");

    propertyBuilder = typeBuilder
        .addProperty("XVelocityComponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "X-Velocity Component Accuracy");

    propertyBuilder = typeBuilder
        .addProperty("YVelocityComponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-Velocity Component Accuracy");

    typeBuilder = builder
        .typeBuilder("EstimatedAccuracyOfTrackVelocityPolarType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Polar accuracy pairs a speed accuracy in knots with a heading accuracy in degrees.
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackVelocityPolarType");

    propertyBuilder = typeBuilder
        .addProperty("SpeedAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Speed Accuracy");

    propertyBuilder = typeBuilder
        .addProperty("HeadingAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Heading Accuracy");

    typeBuilder = builder
        .typeBuilder("FlightCategoryType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightCategoryType");

    propertyBuilder = typeBuilder
        .addProperty("GeneralAirTrafficVsOperationalAirTraffic", "GeneralAirTrafficVsOperationalAirTrafficType")
        .nullable(false);
    // Takes a GeneralAirTrafficVsOperationalAirTrafficType code, where 1 is labelled General Air
    // Traffic and 2 Operational Air Traffic.
    displayNameProvider.setDisplayName(propertyBuilder, "General Air Traffic vs. Operational Air Traffic");

    propertyBuilder = typeBuilder
        .addProperty("FlightRules", "FlightRulesType")
        .nullable(false);
    // Takes a FlightRulesType code, for example 0 for Instrument Flight Rules.
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Rules");

    // SubCategory is a raw integer, unlike the two mapped fields above it.
    propertyBuilder = typeBuilder
        .addProperty("SubCategory", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Sub Category");

    typeBuilder = builder
        .typeBuilder("FlightPlanDataProcessingSystemIdentificationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // The same two required integers as RadarIdentificationType and ServerIdentificationType,
    // declared under a separate type name.
    displayNameProvider.setDisplayName(typeBuilder, "FlightPlanDataProcessingSystemIdentificationType");

    propertyBuilder = typeBuilder
        .addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");

    propertyBuilder = typeBuilder
        .addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    // Code 2 means not applicable and sits between the VFR code and the controlled VFR code.
    typeBuilder = builder
        .typeBuilder("FlightRulesType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Instrument Flight Rules"),
        new TLcdASTERIXMappedInteger(1, "Visual Flight rules"),
        new TLcdASTERIXMappedInteger(2, "Not applicable"),
        new TLcdASTERIXMappedInteger(3, "Controlled Visual Flight Rules")
    );
    // Used by the required FlightRules property of FlightCategoryType.
    displayNameProvider.setDisplayName(typeBuilder, "FlightRulesType");

    typeBuilder = builder
        .typeBuilder("FlightStatusType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Codes 0 to 5 combine alert, SPI and airborne or ground state. Codes 4 and 5 do not
    // distinguish ground from airborne.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "No alert, no SPI, aircraft airborne"),
        new TLcdASTERIXMappedInteger(1, "No alert, no SPI, aircraft on ground"),
        new TLcdASTERIXMappedInteger(2, "Alert, no SPI, aircraft airborne"),
        new TLcdASTERIXMappedInteger(3, "Alert, no SPI, aircraft on ground"),
        new TLcdASTERIXMappedInteger(4, "Alert, SPI, aircraft on ground or airborne"),
        new TLcdASTERIXMappedInteger(5, "No alert, SPI, aircraft on ground or airborne")
    );
    // Used by the required FlightStatus property of CommunicationsCapabilityAndFlightStatusType.
    displayNameProvider.setDisplayName(typeBuilder, "FlightStatusType");

    typeBuilder = builder
        .typeBuilder("GeneralAirTrafficVsOperationalAirTrafficType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Both 0 and 3 are non-answers here, labelled Unknown and Not applicable.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Unknown"),
        new TLcdASTERIXMappedInteger(1, "General Air Traffic"),
        new TLcdASTERIXMappedInteger(2, "Operational Air Traffic"),
        new TLcdASTERIXMappedInteger(3, "Not applicable")
    );
    displayNameProvider.setDisplayName(typeBuilder, "GeneralAirTrafficVsOperationalAirTrafficType");

    // LType tells whether the Mode-3A code came straight from the transponder reply or was
    // smoothed by a local tracker.
    typeBuilder = builder
        .typeBuilder("LType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Mode-3A code as derived from the reply of the transponder"),
        new TLcdASTERIXMappedInteger(1, "Smoothed Mode-3A code as provided by a local tracker")
    );
    displayNameProvider.setDisplayName(typeBuilder, "LType");

    // The name LastMeasureMode3A, without a "d", is used consistently for the type, the property
    // and the display name. Renaming any one of them breaks the lookup.
    typeBuilder = builder
        .typeBuilder("LastMeasureMode3AType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Validated and Garbled come first, then the L code, then the code string, and all four are
    // required.
    displayNameProvider.setDisplayName(typeBuilder, "LastMeasureMode3AType");

    propertyBuilder = typeBuilder
        .addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    // The property named L uses LType.
    propertyBuilder = typeBuilder
        .addProperty("L", "LType")
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("LastMeasureMode3A", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    // This inner string property has the same name as the outer Category30Type property that holds
    // the whole composite.
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measure Mode-3/A");

    typeBuilder = builder
        .typeBuilder("LastMeasuredModeCType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // The first flag in this type is named Valid, unlike the Validated flag in the two octal-code
    // types and in LastMeasureMode3AType.
    displayNameProvider.setDisplayName(typeBuilder, "LastMeasuredModeCType");

    propertyBuilder = typeBuilder
        .addProperty("Valid", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("LastMeasuredModeC", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    // With the flight-level annotation, a value of 95 reads as flight level 95.
    displayNameProvider.setDisplayName(propertyBuilder, "Last Measured Mode C");

    typeBuilder = builder
        .typeBuilder("LiveVsSimulatedType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Used by the required LiveVsSimulated property of the ARTAS track status.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Live track"),
        new TLcdASTERIXMappedInteger(1, "Simulated or test track")
    );
    displayNameProvider.setDisplayName(typeBuilder, "LiveVsSimulatedType");

    typeBuilder = builder
        .typeBuilder("LongitudinalAccelerationType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Constant Groundspeed"),
        new TLcdASTERIXMappedInteger(1, "Intentionally Increasing Groundspeed"),
        new TLcdASTERIXMappedInteger(2, "Intentionally Decreasing Groundspeed"),
        new TLcdASTERIXMappedInteger(3, "Undetermined")
    );
    // Used by the LongitudinalAcceleration property of ModeOfFlightType.
    displayNameProvider.setDisplayName(typeBuilder, "LongitudinalAccelerationType");

    typeBuilder = builder
        .typeBuilder("MeasuredPositionType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // This measured position is polar, while the calculated track position is Cartesian.
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredPositionType");

    // Rho and Theta give a polar measured position, in nautical miles and degrees.
    propertyBuilder = typeBuilder
        .addProperty("Rho", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    // Neither Rho nor Theta gets a display name.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));

    propertyBuilder = typeBuilder
        .addProperty("Theta", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    typeBuilder = builder
        .typeBuilder("ModeOfFlightProbabilitiesType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Groups one probability per acceleration code in ModeOfFlightType.
    displayNameProvider.setDisplayName(typeBuilder, "ModeOfFlightProbabilitiesType");

    // The probabilities are doubles, and the display names mark them as percentages.
    propertyBuilder = typeBuilder
        .addProperty("ProbabilityAssociatedToTheAssessmentOfTheTransversalAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    // Going by the percent sign in the display name, a value of 75.0 reads as 75 percent rather
    // than 0.75.
    displayNameProvider.setDisplayName(propertyBuilder, "Probability associated to the assessment of the Transversal Acceleration (%)");

    propertyBuilder = typeBuilder
        .addProperty("ProbabilityAssociatedToTheAssessmentOfTheLongitudinalAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Probability associated to the assessment of the Longitudinal Acceleration (%)");

    propertyBuilder = typeBuilder
        .addProperty("ProbabilityAssociatedToTheAssessmentOfTheVerticalAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Probability associated to the assessment of the Vertical Acceleration (%)");

    typeBuilder = builder
        .typeBuilder("ModeOfFlightType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Groups three required acceleration codes, each with labelled values 0 to 3 that end with
    // Undetermined.
    displayNameProvider.setDisplayName(typeBuilder, "ModeOfFlightType");

    propertyBuilder = typeBuilder
        .addProperty("TransversalAcceleration", "TransversalAccelerationType")
        .nullable(false);
    // For example, code 1 is labelled as an intentional right turn and 2 as an intentional left
    // turn.
    displayNameProvider.setDisplayName(propertyBuilder, "Transversal Acceleration");

    propertyBuilder = typeBuilder
        .addProperty("LongitudinalAcceleration", "LongitudinalAccelerationType")
        .nullable(false);
    // For example, code 1 is labelled as intentionally increasing groundspeed.
    displayNameProvider.setDisplayName(propertyBuilder, "Longitudinal Acceleration");

    propertyBuilder = typeBuilder
        .addProperty("VerticalAcceleration", "VerticalAccelerationType")
        .nullable(false);
    // For example, code 1 is labelled Climb and 2 Descent.
    displayNameProvider.setDisplayName(propertyBuilder, "Vertical Acceleration");

    typeBuilder = builder
        .typeBuilder("NatureType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // The two codes distinguish a track information message from a slave track promotion message.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Track information message"),
        new TLcdASTERIXMappedInteger(1, "Slave track promotion message")
    );
    // Used only by the Nature property of TypeOfMessageType.
    displayNameProvider.setDisplayName(typeBuilder, "NatureType");

    typeBuilder = builder
        .typeBuilder("PlotAgesType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Two required ages in seconds, one for mode A and one for mode C.
    displayNameProvider.setDisplayName(typeBuilder, "PlotAgesType");

    propertyBuilder = typeBuilder
        .addProperty("AgeOfTheLastModeAUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    // Annotated in seconds, so a value of 4 reads as an age of four seconds.
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last mode A used to update the track");

    propertyBuilder = typeBuilder
        .addProperty("AgeOfTheLastModeCUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last mode C used to update the track");

    typeBuilder = builder
        .typeBuilder("RadarIdentificationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Two required integers, with the same property names and display names as the server
    // identification type.
    displayNameProvider.setDisplayName(typeBuilder, "RadarIdentificationType");

    propertyBuilder = typeBuilder
        .addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");

    propertyBuilder = typeBuilder
        .addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder
        .typeBuilder("ReservedExpansionFieldType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Holds two required Mode S ages in seconds.
    displayNameProvider.setDisplayName(typeBuilder, "ReservedExpansionFieldType");

    // Both Mode S ages are in seconds.
    propertyBuilder = typeBuilder
        .addProperty("AgeOfLastModeSAddressUsedToUpdateTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    // This display name and the next end in a full stop, unlike the other property display names
    // in the model.
    displayNameProvider.setDisplayName(propertyBuilder, "Age of last Mode S Address used to update track.");

    propertyBuilder = typeBuilder
        .addProperty("AgeOfLastModeSAircraftIdentificationUsedToUpdateTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of last Mode S Aircraft Identification used to update track.");

    typeBuilder = builder
        .typeBuilder("ServerIdentificationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Used by the optional ServerIdentification property of the track.
    displayNameProvider.setDisplayName(typeBuilder, "ServerIdentificationType");

    propertyBuilder = typeBuilder
        .addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");

    propertyBuilder = typeBuilder
        .addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder
        .typeBuilder("ServiceIdentificationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Six selection flags, one for the background service and five for the complementary services.
    displayNameProvider.setDisplayName(typeBuilder, "ServiceIdentificationType");

    // Only the background service and complementary service 1 flags are required. Flags 2 to 5 may
    // be unset.
    propertyBuilder = typeBuilder
        .addProperty("TrackSelectedByTheBackgroundService", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Background Service");

    propertyBuilder = typeBuilder
        .addProperty("TrackSelectedByTheComplementaryService1", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 1");

    // Complementary services 2 to 5 are optional booleans, so a decoded object may leave any of
    // them unset.
    propertyBuilder = typeBuilder
        .addProperty("TrackSelectedByTheComplementaryService2", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 2");

    propertyBuilder = typeBuilder
        .addProperty("TrackSelectedByTheComplementaryService3", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 3");

    propertyBuilder = typeBuilder
        .addProperty("TrackSelectedByTheComplementaryService4", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 4");

    propertyBuilder = typeBuilder
        .addProperty("TrackSelectedByTheComplementaryService5", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 5");

    typeBuilder = builder
        .typeBuilder("SlantRangeType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Codes 0 to 3 describe how or whether slant-range correction was applied.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Slant range corrected track coordinates using tracked MODE C information"),
        new TLcdASTERIXMappedInteger(1, "Slant range corrected track coordinates using triangulated track height or height derived from coverage"),
        new TLcdASTERIXMappedInteger(2, "Slant range correction using assumed height"),
        new TLcdASTERIXMappedInteger(3, "Non slant range corrected track coordinates")
    );
    // Used by the optional SlantRange status property.
    displayNameProvider.setDisplayName(typeBuilder, "SlantRangeType");

    typeBuilder = builder
        .typeBuilder("SourceType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // The height source codes 0 to 3 run from 3D height to assumed height.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "3D height"),
        new TLcdASTERIXMappedInteger(1, "Triangulated height"),
        new TLcdASTERIXMappedInteger(2, "Height derived from coverage"),
        new TLcdASTERIXMappedInteger(3, "Assumed height")
    );
    // Used by the Source property of CalculatedTrackAltitudeType.
    displayNameProvider.setDisplayName(typeBuilder, "SourceType");

    typeBuilder = builder
        .typeBuilder("TrackAgesType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Four required ages, each annotated in seconds.
    displayNameProvider.setDisplayName(typeBuilder, "TrackAgesType");

    // All four track ages are required and are in seconds.
    propertyBuilder = typeBuilder
        .addProperty("AgeOfTheLastPrimaryPlotlocalTrackUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last primary plot/local track used to update the track");

    propertyBuilder = typeBuilder
        .addProperty("AgeOfTheLastSecondaryPlotlocalTrackUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last secondary plot/local track used to update the track");

    propertyBuilder = typeBuilder
        .addProperty("AgeOfTheLastDetectionOfTheModeAContainedInTheTrackModeAItem", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last detection of the mode A contained in the track mode A item");

    propertyBuilder = typeBuilder
        .addProperty("AgeOfTheLastValidAndCredibleModeCUsedToUpdateTheTrack", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
        .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    // Like the other three ages, this is a required property of the TrackAges composite and is
    // read in seconds.
    displayNameProvider.setDisplayName(propertyBuilder, "Age of the last valid and credible mode C used to update the track");

    // The Mode-2 and Mode-3/A types share the Validated, Garbled and Changed flags, followed by
    // the octal code stored as a string.
    typeBuilder = builder
        .typeBuilder("TrackMode2CodeInOctalRepresentationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackMode2CodeInOctalRepresentationType");

    propertyBuilder = typeBuilder
        .addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Changed", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("TrackMode2Code", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    // The code is stored as a string, so a value such as 0123 keeps its leading zero, which an
    // integer property would drop.
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-2 Code");

    typeBuilder = builder
        .typeBuilder("TrackMode3AInOctalRepresentationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackMode3AInOctalRepresentationType");

    propertyBuilder = typeBuilder
        .addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Changed", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("TrackMode3A", TLcdCoreDataTypes.STRING_TYPE)
        .nullable(false);
    // Same layout as the Mode-2 type, with only the name of the code property changed.
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-3/A");

    typeBuilder = builder
        .typeBuilder("TrackNumberType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Composite holding a required boolean indicator and a required integer number.
    displayNameProvider.setDisplayName(typeBuilder, "TrackNumberType");

    // TrackNumberingIndicator is a boolean that sits beside the integer TrackNumber.
    propertyBuilder = typeBuilder
        .addProperty("TrackNumberingIndicator", TLcdCoreDataTypes.BOOLEAN_TYPE)
        .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Numbering Indicator");

    propertyBuilder = typeBuilder
        .addProperty("TrackNumber", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);
    // This inner TrackNumber integer has the same name as the outer Category30Type property that
    // holds the whole TrackNumberType object.
    displayNameProvider.setDisplayName(propertyBuilder, "Track Number");

    typeBuilder = builder
        .typeBuilder("TransponderDelayCorrectionType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Code 0 is labelled as an accurate delay estimate that allows plot correction, and code 1 as
    // one that does not.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Accurate estimation of the track Transponder Delay enabling correction of the plots associated to the track"),
        new TLcdASTERIXMappedInteger(1, "Estimation of the track Transponder Delay not accurate enough to enable the plots correction")
    );
    // Used by the optional TransponderDelayCorrection status property.
    displayNameProvider.setDisplayName(typeBuilder, "TransponderDelayCorrectionType");

    typeBuilder = builder
        .typeBuilder("TransversalAccelerationType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Constant Course"),
        new TLcdASTERIXMappedInteger(1, "Intentional Right Turn"),
        new TLcdASTERIXMappedInteger(2, "Intentional Left Turn"),
        new TLcdASTERIXMappedInteger(3, "Undetermined")
    );
    // Used by the TransversalAcceleration property of ModeOfFlightType.
    displayNameProvider.setDisplayName(typeBuilder, "TransversalAccelerationType");

    typeBuilder = builder
        .typeBuilder("TypeOfMessageType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    // Composite holding a bare integer Family and a NatureType code.
    displayNameProvider.setDisplayName(typeBuilder, "TypeOfMessageType");

    // Family is a raw integer, and Nature is mapped through NatureType.
    propertyBuilder = typeBuilder
        .addProperty("Family", TLcdCoreDataTypes.INTEGER_TYPE)
        .nullable(false);

    propertyBuilder = typeBuilder
        .addProperty("Nature", "NatureType")
        .nullable(false);

    typeBuilder = builder
        .typeBuilder("TypeType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    // Code 3 is not listed, so the labelled codes jump from 2 to 4. Codes 0 to 2 are multiradar
    // tracks and 4 to 6 are monoradar tracks.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Both PR and SSR Multiradar track"),
        new TLcdASTERIXMappedInteger(1, "PR only Multiradar track"),
        new TLcdASTERIXMappedInteger(2, "SSR only Multiradar track"),
        new TLcdASTERIXMappedInteger(4, "Combined (P+S) monoradar track"),
        new TLcdASTERIXMappedInteger(5, "PR monoradar track"),
        new TLcdASTERIXMappedInteger(6, "SSR monoradar track")
    );
    // Used by the required Type property of the ARTAS track status.
    displayNameProvider.setDisplayName(typeBuilder, "TypeType");

    typeBuilder = builder
        .typeBuilder("VerticalAccelerationType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);

    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Level Flight"),
        new TLcdASTERIXMappedInteger(1, "Climb"),
        new TLcdASTERIXMappedInteger(2, "Descent"),
        new TLcdASTERIXMappedInteger(3, "Undetermined")
    );
    // This is the last type declared, so at this point every name passed to addProperty above has
    // a declaration.
    displayNameProvider.setDisplayName(typeBuilder, "VerticalAccelerationType");

    // Type names given as strings are resolved here, so every name used in addProperty must be
    // declared above.
    return builder.createDataModel();
  }
}

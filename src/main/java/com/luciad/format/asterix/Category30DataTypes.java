/*
 * Builds the data model for ASTERIX Category 30 track records and exposes it, plus a constant for
 * each of its types. Class initialization first runs createDataModel, then looks up every public
 * TLcdDataType constant in that model by type name. A static block then points the model's
 * AsterixDataTypeAnnotation at the root track type. Inside createDataModel a single builder
 * declares three kinds of types: the root track type, record types whose properties link to other
 * types by name, and enumerated integer types whose possible values pair a code with a text.
 * Display names and units of measure are attached to each builder as soon as it is created.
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
 * <p>Represents the ASTERIX Category 30 (version 2.5 ter) data model.</p>
 */
class Category30DataTypes {

  /**
   * This must stay the first static field. Java runs static initializers in textual order, and
   * every type lookup below, as well as the static block, reads this field. If it moved lower, it
   * would still be null when those initializers run, and class initialization would fail.
   */
  private static final TLcdDataModel dataModel = createDataModel();
  /**
   * Each constant looks up the type declared under the same name in createDataModel. The string
   * must match the typeBuilder name exactly, so renaming a type means changing both places. The
   * constants are sorted alphabetically, and every type the method declares has exactly one
   * matching constant here.
   */
  public static final TLcdDataType artasTrackNumberContentType = dataModel.getDeclaredType("ARTASTrackNumberContentType");
  public static final TLcdDataType artasTrackStatusType = dataModel.getDeclaredType("ARTASTrackStatusType");
  public static final TLcdDataType allocatedSSRCodesContentType = dataModel.getDeclaredType("AllocatedSSRCodesContentType");
  public static final TLcdDataType calculatedTrackAltitudeType = dataModel.getDeclaredType("CalculatedTrackAltitudeType");
  public static final TLcdDataType calculatedTrackFlightLevelType = dataModel.getDeclaredType("CalculatedTrackFlightLevelType");
  public static final TLcdDataType calculatedTrackPositionCartesianType = dataModel.getDeclaredType("CalculatedTrackPositionCartesianType");
  public static final TLcdDataType calculatedTrackVelocityCartesianType = dataModel.getDeclaredType("CalculatedTrackVelocityCartesianType");
  public static final TLcdDataType calculatedTrackVelocityPolarType = dataModel.getDeclaredType("CalculatedTrackVelocityPolarType");
  /**
   * Constant for the root track type. Its instances are TLcdASTERIXTrack objects rather than
   * generic data objects. The static block below hands this constant to the model annotation, so
   * it must be initialized before that block runs, which its position above the block guarantees.
   */
  public static final TLcdDataType category30Version2Dot5TerType = dataModel.getDeclaredType("Category30Version2Dot5TerType");
  public static final TLcdDataType codingPrecisionType = dataModel.getDeclaredType("CodingPrecisionType");
  public static final TLcdDataType communicationCapabilityType = dataModel.getDeclaredType("CommunicationCapabilityType");
  public static final TLcdDataType communicationsCapabilityAndFlightStatusType = dataModel.getDeclaredType("CommunicationsCapabilityAndFlightStatusType");
  public static final TLcdDataType confirmedVsTentativeType = dataModel.getDeclaredType("ConfirmedVsTentativeType");
  public static final TLcdDataType correlationType = dataModel.getDeclaredType("CorrelationType");
  public static final TLcdDataType currentControlPositionType = dataModel.getDeclaredType("CurrentControlPositionType");
  public static final TLcdDataType dsType = dataModel.getDeclaredType("DSType");
  public static final TLcdDataType estimatedAccuracyOfTrackPositionCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackPositionCartesianType");
  public static final TLcdDataType estimatedAccuracyOfTrackVelocityCartesianType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackVelocityCartesianType");
  public static final TLcdDataType estimatedAccuracyOfTrackVelocityPolarType = dataModel.getDeclaredType("EstimatedAccuracyOfTrackVelocityPolarType");
  public static final TLcdDataType flightCategoryType = dataModel.getDeclaredType("FlightCategoryType");
  public static final TLcdDataType flightPlanDataProcessingSystemIdentificationType = dataModel.getDeclaredType("FlightPlanDataProcessingSystemIdentificationType");
  public static final TLcdDataType flightRulesType = dataModel.getDeclaredType("FlightRulesType");
  public static final TLcdDataType flightStatusType = dataModel.getDeclaredType("FlightStatusType");
  public static final TLcdDataType generalAirTrafficVsOperationalAirTrafficType = dataModel.getDeclaredType("GeneralAirTrafficVsOperationalAirTrafficType");
  public static final TLcdDataType lType = dataModel.getDeclaredType("LType");
  public static final TLcdDataType liveVsSimulatedType = dataModel.getDeclaredType("LiveVsSimulatedType");
  public static final TLcdDataType longitudinalAccelerationType = dataModel.getDeclaredType("LongitudinalAccelerationType");
  public static final TLcdDataType measuredPositionType = dataModel.getDeclaredType("MeasuredPositionType");
  public static final TLcdDataType measuredTrackFlightLevelType = dataModel.getDeclaredType("MeasuredTrackFlightLevelType");
  public static final TLcdDataType mode3AType = dataModel.getDeclaredType("Mode3AType");
  public static final TLcdDataType modeOfFlightProbabilitiesType = dataModel.getDeclaredType("ModeOfFlightProbabilitiesType");
  public static final TLcdDataType modeOfFlightType = dataModel.getDeclaredType("ModeOfFlightType");
  public static final TLcdDataType natureType = dataModel.getDeclaredType("NatureType");
  public static final TLcdDataType radarIdentificationType = dataModel.getDeclaredType("RadarIdentificationType");
  public static final TLcdDataType serverIdentificationType = dataModel.getDeclaredType("ServerIdentificationType");
  public static final TLcdDataType serviceIdentificationType = dataModel.getDeclaredType("ServiceIdentificationType");
  public static final TLcdDataType slantRangeType = dataModel.getDeclaredType("SlantRangeType");
  public static final TLcdDataType trackMode2CodeInOctalRepresentationType = dataModel.getDeclaredType("TrackMode2CodeInOctalRepresentationType");
  public static final TLcdDataType trackMode3AInOctalRepresentationType = dataModel.getDeclaredType("TrackMode3AInOctalRepresentationType");
  public static final TLcdDataType transponderDelayCorrectionType = dataModel.getDeclaredType("TransponderDelayCorrectionType");
  public static final TLcdDataType transversalAccelerationType = dataModel.getDeclaredType("TransversalAccelerationType");
  public static final TLcdDataType typeOfMessageType = dataModel.getDeclaredType("TypeOfMessageType");
  public static final TLcdDataType typeType = dataModel.getDeclaredType("TypeType");
  public static final TLcdDataType userIdentificationType = dataModel.getDeclaredType("UserIdentificationType");
  public static final TLcdDataType verticalAccelerationType = dataModel.getDeclaredType("VerticalAccelerationType");

  static {
    // The model annotation points to the track type of this category.
    dataModel.getAnnotation(AsterixDataTypeAnnotation.class).setDataType(category30Version2Dot5TerType);
  }

  /**
   * Private so that the class cannot be instantiated. All of its state is static and is built
   * during class initialization.
   */
  private Category30DataTypes() {
    // Not used
  }

  /**
   * <p>Returns the ASTERIX Category30 data model.</p>
   *
   * @return the ASTERIX Category30 data model
   */
  public static TLcdDataModel getDataModel() {
    // Returns the field itself, so every caller shares the one model built during class
    // initialization. By the time any caller can reach this method, the static block has already
    // linked the model annotation to the root track type.
    return dataModel;
  }

  /**
   * Declares every type of the model on one builder and returns the finished model. Properties
   * often name types that are declared further down, and the builder accepts this, so the order of
   * the type blocks does not matter. Every referenced name must still match a declared type. Two
   * locals, typeBuilder and propertyBuilder, are reassigned for each type and property in turn.
   */
  private static TLcdDataModel createDataModel() {
    // The first argument is the model's namespace identifier. The DefaultDataObjectFactory is
    // handed to the model as the factory for its instances.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
        "http://www.vendor.example/datamodel/ASTERIX/Category30Version2Dot5Ter",
        new DefaultDataObjectFactory());
    // The annotation is added here while still empty, because the root TLcdDataType it must
    // reference only exists once createDataModel has built the model. The static block later
    // fetches this same annotation from the built model with getAnnotation and fills in the type.
    // Removing this call leaves the static block nothing to configure.
    builder.annotate(new AsterixDataTypeAnnotation());
    // A single provider collects the readable names for the model, its types and their properties.
    // It is registered on the builder first and then receives one setDisplayName call for each
    // builder it labels.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(displayNameProvider);
    displayNameProvider.setDisplayName(builder, "Category 30 Version 2.5 ter");
    // These two locals are reused for every type and property. Each setDisplayName or annotate
    // call therefore applies to whichever builder was assigned most recently. Moving such a call
    // below the next assignment would attach the name or unit to the wrong element.
    TLcdDataTypeBuilder typeBuilder;
    TLcdDataPropertyBuilder propertyBuilder;

    // Record type pattern: instances are generic ILcdDataObject values with named properties. The
    // type is concrete, not primitive, and derives from the core data-object type. Every later
    // record type repeats these same five builder calls and differs only in its name and
    // properties.
    typeBuilder = builder.typeBuilder("ARTASTrackNumberContentType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    // Type display names simply repeat the type identifier. Property display names, by contrast,
    // are spaced, readable forms of the property identifiers.
    displayNameProvider.setDisplayName(typeBuilder, "ARTASTrackNumberContentType");
    // Both numbers are non-nullable integers, so each record of this type is declared to carry
    // both. The root type's ARTASTrackNumber property holds a list of these records, one unit
    // identification and track number pair per element.
    propertyBuilder = typeBuilder.addProperty("ArtasUnitIdentification", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Artas Unit Identification");
    propertyBuilder = typeBuilder.addProperty("SystemTrackNumber", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Track Number");

    // Status record that mixes enumerated types, referenced by name, with booleans. Only the first
    // five properties call nullable(false). The rest keep the builder's default nullability, so
    // they may be absent from a given status record.
    typeBuilder = builder.typeBuilder("ARTASTrackStatusType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ARTASTrackStatusType");
    // Refers by name to LiveVsSimulatedType, which is declared further down. A stored mapped
    // integer of 0 resolves to the live-track text and 1 to the simulated or test track text.
    propertyBuilder = typeBuilder.addProperty("LiveVsSimulated", "LiveVsSimulatedType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Live vs. Simulated");
    propertyBuilder = typeBuilder.addProperty("ConfirmedVsTentative", "ConfirmedVsTentativeType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Confirmed vs. Tentative");
    propertyBuilder = typeBuilder.addProperty("UpdatedUsingAircraftDerivedData", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Updated Using Aircraft Derived Data");
    // Coasted and Type have no display name registered. The same is true of every property in this
    // method that is not followed by a setDisplayName call.
    propertyBuilder = typeBuilder.addProperty("Coasted", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Type", "TypeType")
                                 .nullable(false);
    // Terminated and Created keep the builder's default nullability, unlike the four properties
    // declared just above them.
    propertyBuilder = typeBuilder.addProperty("Terminated", TLcdCoreDataTypes.BOOLEAN_TYPE);
    propertyBuilder = typeBuilder.addProperty("Created", TLcdCoreDataTypes.BOOLEAN_TYPE);
    // SlantRange, Correlation, DS, TransponderDelayCorrection and CodingPrecision each point by
    // name to a mapped-integer type declared later. For example, a CorrelationType value of 7
    // resolves to the text for a track not correlated to a flight plan.
    propertyBuilder = typeBuilder.addProperty("SlantRange", "SlantRangeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Slant Range");
    propertyBuilder = typeBuilder.addProperty("Correlation", "CorrelationType");
    propertyBuilder = typeBuilder.addProperty("DS", "DSType");
    propertyBuilder = typeBuilder.addProperty("FormationFlight", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Formation flight");
    propertyBuilder = typeBuilder.addProperty("AmalgamatedTrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Amalgamated track");
    propertyBuilder = typeBuilder.addProperty("SpecialPositionIndicationInTheLastSSRPlotThatWasUsedToUpdateTheTrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Special Position Indication in the last SSR plot that was used to update the track");
    propertyBuilder = typeBuilder.addProperty("MilitaryEmergency", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military Emergency");
    propertyBuilder = typeBuilder.addProperty("TransponderDelayCorrection", "TransponderDelayCorrectionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Transponder Delay Correction");
    propertyBuilder = typeBuilder.addProperty("CodingPrecision", "CodingPrecisionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Coding precision");

    // Record that wraps a single non-nullable string. The root type's AllocatedSSRCodes property
    // is a list of these records, so each allocated code becomes one list element.
    typeBuilder = builder.typeBuilder("AllocatedSSRCodesContentType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "AllocatedSSRCodesContentType");
    // Typed as STRING_TYPE rather than an integer, so code reading this property gets text and
    // must not cast it to a number.
    propertyBuilder = typeBuilder.addProperty("Mode3A", TLcdCoreDataTypes.STRING_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A");

    // Altitude record made of a boolean flag plus a measure value. The measure's unit is fixed by
    // its UnitOfMeasureAnnotation, here feet, so a stored value of 3500 is read as 3500 ft.
    typeBuilder = builder.typeBuilder("CalculatedTrackAltitudeType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackAltitudeType");
    propertyBuilder = typeBuilder.addProperty("AltitudeQNHCorrected", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Altitude QNH Corrected");
    // ISO_19103_MEASURE_TYPE comes from TLcdASTERIXDataTypes rather than from this model. Every
    // measure property in this method is immediately followed by an annotate call that fixes its
    // unit.
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Altitude");

    typeBuilder = builder.typeBuilder("CalculatedTrackFlightLevelType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackFlightLevelType");
    // ValidModeC and UsedGarbledInformation reappear under the same names in
    // MeasuredTrackFlightLevelType. Property names are scoped to their own type, so the reuse does
    // not clash.
    propertyBuilder = typeBuilder.addProperty("ValidModeC", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Valid Mode C");
    propertyBuilder = typeBuilder.addProperty("UsedGarbledInformation", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Used Garbled Information");
    // Same measure type as the altitude above, but annotated in flight-level units instead of
    // feet. A stored 350 therefore reads as flight level 350, not 350 ft.
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Flight Level");

    typeBuilder = builder.typeBuilder("CalculatedTrackPositionCartesianType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackPositionCartesianType");
    // Cartesian position components in nautical miles. Both components are non-nullable, so a
    // position record is declared to have both an X and a Y.
    propertyBuilder = typeBuilder.addProperty("Xcomponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "X-component");
    propertyBuilder = typeBuilder.addProperty("Ycomponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-component");

    typeBuilder = builder.typeBuilder("CalculatedTrackVelocityCartesianType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityCartesianType");
    // Velocity components in knots. Knots is also the unit of the polar speed and of both velocity
    // accuracy records, so values and accuracies can be compared without conversion.
    propertyBuilder = typeBuilder.addProperty("XVelocityComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "X-Velocity Component");
    propertyBuilder = typeBuilder.addProperty("YVelocityComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-Velocity Component");

    typeBuilder = builder.typeBuilder("CalculatedTrackVelocityPolarType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityPolarType");
    // Polar velocity: Speed in knots and Heading in degrees. Neither property has a display name
    // registered.
    propertyBuilder = typeBuilder.addProperty("Speed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    propertyBuilder = typeBuilder.addProperty("Heading", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // Root track type. Unlike the other types, its instances are TLcdASTERIXTrack objects, and it
    // derives from the abstract ASTERIX type in TLcdASTERIXDataTypes rather than the core
    // data-object type. Only its two list properties call nullable(false). Every other data item
    // keeps the default nullability and may be missing from a given track.
    typeBuilder = builder.typeBuilder("Category30Version2Dot5TerType")
                         .instanceClass(TLcdASTERIXTrack.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Category30Version2Dot5TerType");
    propertyBuilder = typeBuilder.addProperty("ServerIdentification", "ServerIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Server Identification");
    propertyBuilder = typeBuilder.addProperty("UserIdentification", "UserIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "User Identification");
    propertyBuilder = typeBuilder.addProperty("ServiceIdentification", "ServiceIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Service Identification");
    propertyBuilder = typeBuilder.addProperty("TypeOfMessage", "TypeOfMessageType");
    displayNameProvider.setDisplayName(propertyBuilder, "Type of Message");
    // List property whose elements are ARTASTrackNumberContentType records, each a unit
    // identification plus track number pair. It is declared non-nullable.
    propertyBuilder = typeBuilder.addProperty("ARTASTrackNumber", "ARTASTrackNumberContentType")
                                 .nullable(false)
                                 .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "ARTAS Track Number");
    // Time measures in seconds, the same unit used by PlotTrackTime and TimeOfMessage below. The
    // model records only the unit, not the moment the seconds are counted from.
    propertyBuilder = typeBuilder.addProperty("TimeOfLastUpdate", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time of Last Update");
    // Each structured data item links by type name to a record type declared elsewhere in this
    // method. This keeps the root type flat, while the field layout of each item lives in its own
    // type.
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackPositionCartesian", "CalculatedTrackPositionCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Position (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackVelocityPolar", "CalculatedTrackVelocityPolarType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity (Polar)");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackVelocityCartesian", "CalculatedTrackVelocityCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("TrackMode3AInOctalRepresentation", "TrackMode3AInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-3/A in Octal Representation");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackAltitude", "CalculatedTrackAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Altitude");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackFlightLevel", "CalculatedTrackFlightLevelType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Flight Level");
    propertyBuilder = typeBuilder.addProperty("ARTASTrackStatus", "ARTASTrackStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "ARTAS Track Status");
    // A bare integer with no unit annotation and no mapped-integer table. The model gives its
    // values no meaning beyond the number itself.
    propertyBuilder = typeBuilder.addProperty("ARTASTrackQuality", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "ARTAS Track Quality");
    propertyBuilder = typeBuilder.addProperty("ModeOfFlight", "ModeOfFlightType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode Of Flight");
    // Annotated with SPEED_FLIGHT_LEVEL_SECOND. The matching accuracy property further down uses
    // the same unit, so a value and its accuracy share one scale.
    propertyBuilder = typeBuilder.addProperty("CalculatedRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FLIGHT_LEVEL_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Rate Of Climb/Descent");
    propertyBuilder = typeBuilder.addProperty("CalculatedRateOfTurn", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Uses TLinAngleVelocityUnit.DEGREE_S rather than a TLcdUnitOfMeasureFactory constant.
    // EstimatedAccuracyOfRateOfTurn is annotated with the same unit, so the two can be compared
    // directly.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAngleVelocityUnit.DEGREE_S));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Rate Of Turn");
    propertyBuilder = typeBuilder.addProperty("PlotTrackTime", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Plot/Track Time");
    // RadarIdentification points to its own type. That type has the same two-integer layout as the
    // server, user and flight-plan system identification types, but each is declared separately.
    propertyBuilder = typeBuilder.addProperty("RadarIdentification", "RadarIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Identification");
    propertyBuilder = typeBuilder.addProperty("MeasuredPosition", "MeasuredPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Position");
    propertyBuilder = typeBuilder.addProperty("MeasuredTrackFlightLevel", "MeasuredTrackFlightLevelType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Track Flight Level");
    propertyBuilder = typeBuilder.addProperty("Mode3A", "Mode3AType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3/A");
    propertyBuilder = typeBuilder.addProperty("FlightPlanDataProcessingSystemIdentification", "FlightPlanDataProcessingSystemIdentificationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Plan Data Processing System Identification");
    // Callsign, the airports, turbulence category and aircraft type are plain strings. Of these,
    // only Callsign has no display name registered.
    propertyBuilder = typeBuilder.addProperty("Callsign", TLcdCoreDataTypes.STRING_TYPE);
    propertyBuilder = typeBuilder.addProperty("PLNNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "PLN Number");
    propertyBuilder = typeBuilder.addProperty("DepartureAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Departure Airport");
    propertyBuilder = typeBuilder.addProperty("DestinationAirport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Destination Airport");
    propertyBuilder = typeBuilder.addProperty("CategoryOfTurbulence", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Category Of Turbulence");
    propertyBuilder = typeBuilder.addProperty("TypeOfAircraft", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Type Of Aircraft");
    // The second list property: each element is an AllocatedSSRCodesContentType record holding one
    // code string. Like ARTASTrackNumber, it is declared non-nullable.
    propertyBuilder = typeBuilder.addProperty("AllocatedSSRCodes", "AllocatedSSRCodesContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Allocated SSR Codes");
    // Cleared level uses the flight-level unit, the same unit as CalculatedTrackFlightLevel, so a
    // cleared level and the calculated level can be compared without conversion.
    propertyBuilder = typeBuilder.addProperty("CurrentClearedFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Current Cleared Flight Level");
    propertyBuilder = typeBuilder.addProperty("FlightCategory", "FlightCategoryType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Category");
    propertyBuilder = typeBuilder.addProperty("CurrentControlPosition", "CurrentControlPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Current Control Position");
    propertyBuilder = typeBuilder.addProperty("TimeOfMessage", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time Of Message");
    // AircraftAddress is an integer and AircraftIdentification is a string. Neither property has a
    // unit or a value table attached.
    propertyBuilder = typeBuilder.addProperty("AircraftAddress", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Address");
    propertyBuilder = typeBuilder.addProperty("AircraftIdentification", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Identification");
    propertyBuilder = typeBuilder.addProperty("CommunicationsCapabilityAndFlightStatus", "CommunicationsCapabilityAndFlightStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Communications Capability and Flight Status");
    // The three accuracy records mirror the calculated position and velocity records. They use the
    // same units: nautical miles for position, knots for velocity and degrees for heading
    // accuracy.
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfTrackPositionCartesian", "EstimatedAccuracyOfTrackPositionCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Position (Cartesian)");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfTrackVelocityPolar", "EstimatedAccuracyOfTrackVelocityPolarType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy of Track Velocity (Polar)");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfTrackVelocityCartesian", "EstimatedAccuracyOfTrackVelocityCartesianType");
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy of Track Velocity (Cartesian)");
    // Scalar accuracies sit directly on the track, each in the same unit as the value it
    // qualifies: feet for altitude, flight levels for flight level, and the climb and turn rate
    // units used earlier.
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfTrackAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Track Altitude");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyCalculatedTrackFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Calculated Track Flight Level");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfRateOfClimbDescent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FLIGHT_LEVEL_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Rate Of Climb/Descent");
    propertyBuilder = typeBuilder.addProperty("EstimatedAccuracyOfRateOfTurn", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAngleVelocityUnit.DEGREE_S));
    displayNameProvider.setDisplayName(propertyBuilder, "Estimated Accuracy Of Rate Of Turn");
    propertyBuilder = typeBuilder.addProperty("ModeOfFlightProbabilities", "ModeOfFlightProbabilitiesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode Of Flight Probabilities");
    propertyBuilder = typeBuilder.addProperty("TrackMode2CodeInOctalRepresentation", "TrackMode2CodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-2 Code in Octal Representation");
    // A long with no unit annotation. Unlike the other time properties it is not a measure, so the
    // model does not record its scale.
    propertyBuilder = typeBuilder.addProperty("TrackNumberingStartTime", TLcdCoreDataTypes.LONG_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Numbering Start Time");
    propertyBuilder = typeBuilder.addProperty("LocalTrackNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Local Track Number");
    // Annotated in flight-level units rather than feet, unlike CalculatedTrackAltitude, which uses
    // feet.
    propertyBuilder = typeBuilder.addProperty("Measure3DHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Measure 3-D Height");

    // Enumerated type pattern: the value is a TLcdASTERIXMappedInteger that derives from
    // MAPPED_INTEGER_TYPE and is flagged primitive. possibleValues lists every code the type
    // knows, each paired with its text. All later enumerated types follow this same pattern.
    typeBuilder = builder.typeBuilder("CodingPrecisionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Codes 0 and 1 pair with the two track-position coding steps, 1/64 NM and 1/32 NM. Since 1/32
    // is twice 1/64, the two settings differ by a factor of two in step size.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Track position coding precision = 1/64 NM"),
        new TLcdASTERIXMappedInteger(1, "Track position coding precision = 1/32 NM")
    );
    displayNameProvider.setDisplayName(typeBuilder, "CodingPrecisionType");

    // Codes 0 through 3, where each text adds one more capability to the text of the previous
    // code.
    typeBuilder = builder.typeBuilder("CommunicationCapabilityType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "No communications capability (surveillance only)"),
        new TLcdASTERIXMappedInteger(1, "Comm. A and Comm. B capability"),
        new TLcdASTERIXMappedInteger(2, "Comm. A, Comm. B and Uplink ELM"),
        new TLcdASTERIXMappedInteger(3, "Comm. A, Comm. B, Uplink ELM and Downlink ELM")
    );
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationCapabilityType");

    // Pairs the communication capability enumeration with the flight status enumeration. Both
    // parts are non-nullable.
    typeBuilder = builder.typeBuilder("CommunicationsCapabilityAndFlightStatusType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsCapabilityAndFlightStatusType");
    propertyBuilder = typeBuilder.addProperty("CommunicationCapability", "CommunicationCapabilityType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Communication Capability");
    propertyBuilder = typeBuilder.addProperty("FlightStatus", "FlightStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Status");

    // Two-state enumeration: a stored 0 reads as a confirmed track and 1 as a tentative track.
    typeBuilder = builder.typeBuilder("ConfirmedVsTentativeType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Confirmed track"),
        new TLcdASTERIXMappedInteger(1, "Tentative track")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ConfirmedVsTentativeType");

    typeBuilder = builder.typeBuilder("CorrelationType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Eight codes, 0 through 7. Codes 0 and 7 mark a confirmed correlation and no correlation.
    // Codes 1 to 6 are correlation types whose meaning is left to the application.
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
    displayNameProvider.setDisplayName(typeBuilder, "CorrelationType");

    // Control position held as two required integers, Centre and Position, neither of which has a
    // display name.
    typeBuilder = builder.typeBuilder("CurrentControlPositionType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CurrentControlPositionType");
    propertyBuilder = typeBuilder.addProperty("Centre", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Position", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("DSType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 0 is the default. Codes 1 to 3 each name a special condition, and their texts quote the
    // matching transponder code.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Default"),
        new TLcdASTERIXMappedInteger(1, "Unlawful interference (Code 7500)"),
        new TLcdASTERIXMappedInteger(2, "Radiocommunication failure (Code 7600)"),
        new TLcdASTERIXMappedInteger(3, "Emergency (Code 7700)")
    );
    displayNameProvider.setDisplayName(typeBuilder, "DSType");

    // Position accuracy: X and Y in nautical miles, the same unit as the position components they
    // qualify.
    typeBuilder = builder.typeBuilder("EstimatedAccuracyOfTrackPositionCartesianType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackPositionCartesianType");
    propertyBuilder = typeBuilder.addProperty("XcomponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "X-component Accuracy");
    propertyBuilder = typeBuilder.addProperty("YcomponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-component Accuracy");

    typeBuilder = builder.typeBuilder("EstimatedAccuracyOfTrackVelocityCartesianType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackVelocityCartesianType");
    propertyBuilder = typeBuilder.addProperty("XVelocityComponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "X-Velocity Component Accuracy");
    propertyBuilder = typeBuilder.addProperty("YVelocityComponentAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-Velocity Component Accuracy");

    // Polar velocity accuracy: knots for speed and degrees for heading, matching the units of
    // CalculatedTrackVelocityPolarType.
    typeBuilder = builder.typeBuilder("EstimatedAccuracyOfTrackVelocityPolarType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "EstimatedAccuracyOfTrackVelocityPolarType");
    propertyBuilder = typeBuilder.addProperty("SpeedAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Speed Accuracy");
    propertyBuilder = typeBuilder.addProperty("HeadingAccuracy", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Heading Accuracy");

    // Flight category combines two enumerations with a free integer SubCategory. All three
    // properties are non-nullable.
    typeBuilder = builder.typeBuilder("FlightCategoryType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightCategoryType");
    propertyBuilder = typeBuilder.addProperty("GeneralAirTrafficVsOperationalAirTraffic", "GeneralAirTrafficVsOperationalAirTrafficType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "General Air Traffic vs. Operational Air Traffic");
    propertyBuilder = typeBuilder.addProperty("FlightRules", "FlightRulesType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Rules");
    propertyBuilder = typeBuilder.addProperty("SubCategory", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Sub Category");

    // System area code and system identification code, stored as two required integers. The same
    // property names recur in three other identification types in this model.
    typeBuilder = builder.typeBuilder("FlightPlanDataProcessingSystemIdentificationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightPlanDataProcessingSystemIdentificationType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder.typeBuilder("FlightRulesType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 2 means not applicable and sits between visual and controlled visual flight rules, so
    // the codes are not ordered by meaning. A stored 3 resolves to the controlled visual text.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Instrument Flight Rules"),
        new TLcdASTERIXMappedInteger(1, "Visual Flight rules"),
        new TLcdASTERIXMappedInteger(2, "Not applicable"),
        new TLcdASTERIXMappedInteger(3, "Controlled Visual Flight Rules")
    );
    displayNameProvider.setDisplayName(typeBuilder, "FlightRulesType");

    typeBuilder = builder.typeBuilder("FlightStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Six codes, 0 to 5, combining alert state, SPI state and ground or airborne status. Codes 4
    // and 5 apply whether the aircraft is on the ground or airborne.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "No alert, no SPI, aircraft airborne"),
        new TLcdASTERIXMappedInteger(1, "No alert, no SPI, aircraft on ground"),
        new TLcdASTERIXMappedInteger(2, "Alert, no SPI, aircraft airborne"),
        new TLcdASTERIXMappedInteger(3, "Alert, no SPI, aircraft on ground"),
        new TLcdASTERIXMappedInteger(4, "Alert, SPI, aircraft on ground or airborne"),
        new TLcdASTERIXMappedInteger(5, "No alert, SPI, aircraft on ground or airborne")
    );
    displayNameProvider.setDisplayName(typeBuilder, "FlightStatusType");

    typeBuilder = builder.typeBuilder("GeneralAirTrafficVsOperationalAirTrafficType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 0 is unknown and code 3 is not applicable, with the two kinds of traffic at codes 1 and
    // 2.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Unknown"),
        new TLcdASTERIXMappedInteger(1, "General Air Traffic"),
        new TLcdASTERIXMappedInteger(2, "Operational Air Traffic"),
        new TLcdASTERIXMappedInteger(3, "Not applicable")
    );
    displayNameProvider.setDisplayName(typeBuilder, "GeneralAirTrafficVsOperationalAirTrafficType");

    // LType is the value type of Mode3AType's L property.
    typeBuilder = builder.typeBuilder("LType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Distinguishes a Mode-3A code taken from the transponder reply (0) from a code smoothed by a
    // local tracker (1).
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Mode-3A code as derived from the reply of the transponder"),
        new TLcdASTERIXMappedInteger(1, "Smoothed Mode-3A code as provided by a local tracker")
    );
    displayNameProvider.setDisplayName(typeBuilder, "LType");

    typeBuilder = builder.typeBuilder("LiveVsSimulatedType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Live track"),
        new TLcdASTERIXMappedInteger(1, "Simulated or test track")
    );
    displayNameProvider.setDisplayName(typeBuilder, "LiveVsSimulatedType");

    typeBuilder = builder.typeBuilder("LongitudinalAccelerationType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 3 means undetermined, the same as in the transversal and vertical acceleration types.
    // ModeOfFlightType groups all three.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Constant Groundspeed"),
        new TLcdASTERIXMappedInteger(1, "Intentionally Increasing Groundspeed"),
        new TLcdASTERIXMappedInteger(2, "Intentionally Decreasing Groundspeed"),
        new TLcdASTERIXMappedInteger(3, "Undetermined")
    );

    displayNameProvider.setDisplayName(typeBuilder, "LongitudinalAccelerationType");
    // Measured position in polar form: Rho in nautical miles, Theta in degrees, plus the antenna
    // scan number as an integer. Rho and Theta have no display names.
    typeBuilder = builder.typeBuilder("MeasuredPositionType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredPositionType");
    propertyBuilder = typeBuilder.addProperty("Rho", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    propertyBuilder = typeBuilder.addProperty("AntennaScanNumber", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Antenna Scan Number");
    propertyBuilder = typeBuilder.addProperty("Theta", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // Same three properties as CalculatedTrackFlightLevelType, including a measure property named
    // CalculatedTrackFlightLevel in flight-level units.
    typeBuilder = builder.typeBuilder("MeasuredTrackFlightLevelType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredTrackFlightLevelType");
    propertyBuilder = typeBuilder.addProperty("ValidModeC", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Valid Mode C");
    propertyBuilder = typeBuilder.addProperty("UsedGarbledInformation", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Used Garbled Information");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Flight Level");

    // Mode-3A record: two flags, the L enumeration and the code itself as a string. The string
    // type matches the code in AllocatedSSRCodesContentType.
    typeBuilder = builder.typeBuilder("Mode3AType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode3AType");
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    // Refers by name to LType, declared earlier. Validated, Garbled and L have no display names.
    propertyBuilder = typeBuilder.addProperty("L", "LType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("Mode3A", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3/A");

    typeBuilder = builder.typeBuilder("ModeOfFlightProbabilitiesType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeOfFlightProbabilitiesType");
    // Stored as doubles. The display names mark the values as percentages, so 85.0 reads as 85 %.
    // No range is declared for these values in the model.
    propertyBuilder = typeBuilder.addProperty("ProbabilityAssociatedToTheAssessmentOfTheTransversalAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Probability associated to the assessment of the Transversal Acceleration (%)");
    propertyBuilder = typeBuilder.addProperty("ProbabilityAssociatedToTheAssessmentOfTheLongitudinalAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Probability associated to the assessment of the Longitudinal Acceleration (%)");
    propertyBuilder = typeBuilder.addProperty("ProbabilityAssociatedToTheAssessmentOfTheVerticalAcceleration", TLcdCoreDataTypes.DOUBLE_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Probability associated to the assessment of the Vertical Acceleration (%)");

    // Groups the three acceleration enumerations. The probabilities record above gives one
    // percentage for each of the same three assessments.
    typeBuilder = builder.typeBuilder("ModeOfFlightType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeOfFlightType");
    propertyBuilder = typeBuilder.addProperty("TransversalAcceleration", "TransversalAccelerationType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Transversal Acceleration");
    propertyBuilder = typeBuilder.addProperty("LongitudinalAcceleration", "LongitudinalAccelerationType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Longitudinal Acceleration");
    propertyBuilder = typeBuilder.addProperty("VerticalAcceleration", "VerticalAccelerationType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Vertical Acceleration");

    // Nature values form the second part of TypeOfMessageType, alongside the integer Family.
    typeBuilder = builder.typeBuilder("NatureType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Track information message"),
        new TLcdASTERIXMappedInteger(1, "Slave track promotion message")
    );
    displayNameProvider.setDisplayName(typeBuilder, "NatureType");

    // Radar identification: the same two-integer layout as the server, user and flight-plan system
    // identification types.
    typeBuilder = builder.typeBuilder("RadarIdentificationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RadarIdentificationType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    // Server identification: a system area code and a system identification code, both required
    // integers.
    typeBuilder = builder.typeBuilder("ServerIdentificationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ServerIdentificationType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder.typeBuilder("ServiceIdentificationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ServiceIdentificationType");
    // Connection number plus one flag per service. The first three properties are non-nullable.
    // The four flags for complementary services 2 to 5 keep the default nullability and may be
    // absent.
    propertyBuilder = typeBuilder.addProperty("ConnectionNumber", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Connection Number");
    propertyBuilder = typeBuilder.addProperty("TrackSelectedByTheBackgroundService", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Background Service");
    propertyBuilder = typeBuilder.addProperty("TrackSelectedByTheComplementaryService1", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 1");
    propertyBuilder = typeBuilder.addProperty("TrackSelectedByTheComplementaryService2", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 2");
    propertyBuilder = typeBuilder.addProperty("TrackSelectedByTheComplementaryService3", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 3");
    propertyBuilder = typeBuilder.addProperty("TrackSelectedByTheComplementaryService4", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 4");
    propertyBuilder = typeBuilder.addProperty("TrackSelectedByTheComplementaryService5", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track selected by the Complementary Service 5");

    typeBuilder = builder.typeBuilder("SlantRangeType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Four slant-range correction modes. Code 3 means the coordinates were not corrected at all.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Slant range corrected track coordinates using tracked MODE C information"),
        new TLcdASTERIXMappedInteger(1, "Slant range corrected track coordinates using triangulated track height or height derived from coverage"),
        new TLcdASTERIXMappedInteger(2, "Slant range correction using assumed height"),
        new TLcdASTERIXMappedInteger(3, "Non slant range corrected track coordinates")
    );
    displayNameProvider.setDisplayName(typeBuilder, "SlantRangeType");

    // Mode-2 record: three required flags plus the code as a required string.
    // TrackMode3AInOctalRepresentationType below has the same layout but holds a Mode-3/A code.
    typeBuilder = builder.typeBuilder("TrackMode2CodeInOctalRepresentationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackMode2CodeInOctalRepresentationType");
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Changed", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("TrackMode2Code", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-2 Code");

    typeBuilder = builder.typeBuilder("TrackMode3AInOctalRepresentationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackMode3AInOctalRepresentationType");
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Changed", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("TrackMode3A", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Mode-3/A");

    // Two codes saying whether the transponder delay estimate is accurate enough to correct the
    // plots. Code 0 is the accurate case.
    typeBuilder = builder.typeBuilder("TransponderDelayCorrectionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Accurate estimation of the track Transponder Delay enabling correction of the plots associated to the track"),
        new TLcdASTERIXMappedInteger(1, "Estimation of the track Transponder Delay not accurate enough to enable the plots correction")
    );
    displayNameProvider.setDisplayName(typeBuilder, "TransponderDelayCorrectionType");

    typeBuilder = builder.typeBuilder("TransversalAccelerationType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Constant course is code 0, right and left turns are codes 1 and 2, and undetermined is code
    // 3.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Constant Course"),
        new TLcdASTERIXMappedInteger(1, "Intentional Right Turn"),
        new TLcdASTERIXMappedInteger(2, "Intentional Left Turn"),
        new TLcdASTERIXMappedInteger(3, "Undetermined")
    );
    displayNameProvider.setDisplayName(typeBuilder, "TransversalAccelerationType");

    // Message type record: the integer Family plus the NatureType enumeration, both required and
    // neither with a display name.
    typeBuilder = builder.typeBuilder("TypeOfMessageType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TypeOfMessageType");
    propertyBuilder = typeBuilder.addProperty("Family", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Nature", "NatureType").nullable(false);

    typeBuilder = builder.typeBuilder("TypeType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Codes 0 to 2 are multiradar tracks and codes 3 to 5 are monoradar tracks, each group split
    // by the kind of radar data used.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Both PR and SSR Multiradar track"),
        new TLcdASTERIXMappedInteger(1, "PR only Multiradar track"),
        new TLcdASTERIXMappedInteger(2, "SSR only Multiradar track"),
        new TLcdASTERIXMappedInteger(3, "Combined (P+S) monoradar track"),
        new TLcdASTERIXMappedInteger(4, "PR monoradar track"),
        new TLcdASTERIXMappedInteger(5, "SSR monoradar track")
    );
    displayNameProvider.setDisplayName(typeBuilder, "TypeType");

    // User identification: the same two-integer layout as the server identification type.
    typeBuilder = builder.typeBuilder("UserIdentificationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "UserIdentificationType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder.typeBuilder("VerticalAccelerationType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Level flight, climb, descent and undetermined as codes 0 to 3.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Level Flight"),
        new TLcdASTERIXMappedInteger(1, "Climb"),
        new TLcdASTERIXMappedInteger(2, "Descent"),
        new TLcdASTERIXMappedInteger(3, "Undetermined")
    );
    displayNameProvider.setDisplayName(typeBuilder, "VerticalAccelerationType");

    // Builds the model from every type declared above. Each type name referenced as a string must
    // resolve to a type declared in this method. The returned model is stored in the dataModel
    // field, and its AsterixDataTypeAnnotation has no data type until the static block runs.
    return builder.createDataModel();
  }

}

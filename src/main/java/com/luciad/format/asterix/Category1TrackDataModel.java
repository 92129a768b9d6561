/*
 * Builds, once per class load, the data model that describes a decoded Category 1 track record and
 * its nested parts, and exposes it along with a handle to each declared type. One static method
 * drives a model builder that declares three kinds of types: mapped-integer enumerations,
 * structured record types with their properties, and the top-level track type. Measures are tagged
 * with units and most elements get display names. Properties refer to other types by name, so the
 * order of type declarations inside the method does not matter. Static initialization order does
 * matter: the model field is filled first, then the type constants look their types up in it, and
 * finally a static block stores the track type in the model's annotation.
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
import com.luciad.internal.util.TLinPowerUnit;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Holder of static state only; every member is static and the private constructor prevents
 * instances. Callers get the model through the getter and individual types through the public
 * constants, all of which come from the single model built below.
 */
class Category1TrackDataModel {

  /**
   * Private so the class is never instantiated; it acts only as a namespace for the shared model
   * and its type constants.
   */
  private Category1TrackDataModel() {
  }

  /**
   * Declared before the type constants on purpose: static initializers run in text order, and the
   * constants below call getDeclaredType on this field. If it were moved after them, it would
   * still be null while they initialize and class loading would fail with a NullPointerException.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Returns the same final instance on every call; nothing rebuilds it, so types read from it are
   * the same objects as the public constants.
   */
  public static TLcdDataModel getDataModel() {
    return dataModel;
  }

  /**
   * Declares every type in one pass and builds the model at the end. Two reused local builders
   * carry state between blocks. Each typeBuilder reassignment switches which type later
   * addProperty and possibleValues calls affect. Each propertyBuilder reassignment switches which
   * property later annotate and setDisplayName calls affect. Moving a line between blocks
   * therefore attaches it to the wrong type or property without any error.
   */
  private static TLcdDataModel createDataModel() {
    // The namespace string identifies this model; the factory passed in is what the model uses to
    // create data object instances of its types.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.luciad.com/datamodel/ASTERIX/Category1/Tracks", new DefaultDataObjectFactory());

    // Annotates the model while it is still being built; the annotation's data type is not set
    // here because the track type exists only after createDataModel returns, so the static block
    // at the bottom fills it in.
    builder.annotate(new AsterixDataTypeAnnotation());

    // One display name provider serves the whole model; it is registered with the builder first
    // and then given names for the model, types and properties as each is declared.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    builder.displayNameProvider(displayNameProvider);
    displayNameProvider.setDisplayName(builder, "Category 1 - Track");

    // Mapped-integer enumeration pattern used throughout: instances are TLcdASTERIXMappedInteger,
    // the type is concrete and primitive, and it derives from the shared mapped-integer base type.
    // Each such type then lists its allowed values as code and label pairs through possibleValues.
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ActualVsSimulatedType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Code 0 is labelled Actual and code 1 Simulated; for example, a value carrying code 1
    // corresponds to the Simulated entry.
    typeBuilder.possibleValues(new TLcdASTERIXMappedInteger(0, "Actual"), new TLcdASTERIXMappedInteger(1, "Simulated"));
    // Types get their own identifier as display name, while properties below usually get a spaced,
    // human-readable name.
    displayNameProvider.setDisplayName(typeBuilder, "ActualVsSimulatedType");

    // Code 0 means antenna 1 and code 1 antenna 2, so the code is one less than the antenna
    // number.
    typeBuilder = builder.typeBuilder("AntennaType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(new TLcdASTERIXMappedInteger(0, "Target report from antenna 1"), new TLcdASTERIXMappedInteger(1, "Target report from antenna 2"));
    displayNameProvider.setDisplayName(typeBuilder, "AntennaType");

    // Structured record pattern: instances are generic ILcdDataObject objects created through the
    // model's factory, the type derives from the core data-object type and is not primitive, and
    // its properties are added right after it.
    typeBuilder = builder.typeBuilder("CalculatedPositionInCartesianCoordinatesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedPositionInCartesianCoordinatesType");

    // Both Cartesian components are required measures in nautical miles, so a position object
    // carries X and Y together.
    TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty("XComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "X-Component");

    propertyBuilder = typeBuilder.addProperty("YComponent", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Y-Component");

    typeBuilder = builder.typeBuilder("CalculatedTrackVelocityInPolarCoordinatesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityInPolarCoordinatesType");

    // Groundspeed in knots and heading in degrees; both are required whenever the velocity object
    // itself is present.
    propertyBuilder = typeBuilder.addProperty("CalculatedGroundspeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Groundspeed");

    propertyBuilder = typeBuilder.addProperty("CalculatedHeading", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Heading");

    // Top-level record type. Its instance class is TLcdASTERIXTrack rather than a generic data
    // object, and it derives from the shared ASTERIX base type; this is the type later stored in
    // the model annotation.
    typeBuilder = builder.typeBuilder("Category1TracksType")
            .instanceClass(TLcdASTERIXTrack.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Category1TracksType");

    // Refers to its type by name before that type is declared further down. The string must match
    // the name given to builder.typeBuilder exactly, or the property refers to a type this model
    // never declares. Unlike most nested properties, the top-level ones are not marked
    // nullable(false) and keep the builder's default.
    propertyBuilder = typeBuilder.addProperty("DataSourceIdentifier", "DataSourceIdentifierType");
    displayNameProvider.setDisplayName(propertyBuilder, "Data Source Identifier");

    propertyBuilder = typeBuilder.addProperty("TargetReportDescriptor", "TargetReportDescriptorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Target Report Descriptor");

    // A plain integer rather than a nested record, unlike most neighbouring properties.
    propertyBuilder = typeBuilder.addProperty("TrackPlotNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Plot Number");

    // The measured polar position and the calculated Cartesian position are separate nested
    // records, each carrying its own units.
    propertyBuilder = typeBuilder.addProperty("MeasuredPositionInPolarCoordinates", "MeasuredPositionInPolarCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Position in Polar Coordinates");

    propertyBuilder = typeBuilder.addProperty("CalculatedPositionInCartesianCoordinates", "CalculatedPositionInCartesianCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Position in Cartesian Coordinates");

    propertyBuilder = typeBuilder.addProperty("CalculatedTrackVelocityInPolarCoordinates", "CalculatedTrackVelocityInPolarCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity in Polar Coordinates");

    // The Mode-3/A code and Mode-C height are nested records that bundle the value with Validated
    // and Garbled flags.
    propertyBuilder = typeBuilder.addProperty("Mode3ACodeInOctalRepresentation", "Mode3ACodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code in Octal Representation");

    propertyBuilder = typeBuilder.addProperty("ModeCHeightInBinaryRepresentation", "ModeCHeightInBinaryRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C Height in Binary Representation");

    // Time of day is a measure in seconds; like the other top-level scalars, it keeps the
    // builder's default nullability.
    propertyBuilder = typeBuilder.addProperty("TruncatedTimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Truncated Time of Day");

    // List-valued property: each entry is a RadarPlotCharacteristicsContentType object, and
    // nullable(false) applies to the property that holds the list.
    propertyBuilder = typeBuilder.addProperty("RadarPlotCharacteristics", "RadarPlotCharacteristicsContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Plot Characteristics");

    propertyBuilder = typeBuilder.addProperty("ReceivedPower", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Power in dBm comes from TLinPowerUnit rather than from the standard unit factory used for
    // every other measure in this model.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinPowerUnit.DBM));
    displayNameProvider.setDisplayName(propertyBuilder, "Received Power");

    // Doppler speed uses knots, the same unit as the calculated groundspeed, so the two can be
    // compared without conversion.
    propertyBuilder = typeBuilder.addProperty("MeasuredRadialDopplerSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Radial Doppler Speed");

    propertyBuilder = typeBuilder.addProperty("TrackStatus", "TrackStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Status");

    // Second list property; its element type wraps a single required integer quality value.
    propertyBuilder = typeBuilder.addProperty("TrackQuality", "TrackQualityContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Quality");

    propertyBuilder = typeBuilder.addProperty("Mode2CodeInOctalRepresentation", "Mode2CodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code in Octal Representation");

    // Three confidence-indicator records, one per reply mode, each made of per-pulse QxN flags.
    propertyBuilder = typeBuilder.addProperty("Mode3ACodeConfidenceIndicator", "Mode3ACodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code Confidence Indicator");

    propertyBuilder = typeBuilder.addProperty("ModeCCodeAndCodeConfidenceIndicator", "ModeCCodeAndCodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C Code and Code Confidence Indicator");

    propertyBuilder = typeBuilder.addProperty("Mode2CodeConfidenceIndicator", "Mode2CodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code Confidence Indicator");

    // Third list property; each element holds one code from the warning/error enumeration declared
    // last in the method.
    propertyBuilder = typeBuilder.addProperty("WarningErrorConditions", "WarningErrorConditionsContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Warning/Error Conditions");

    // Nested record of three required booleans, one per reply mode.
    propertyBuilder = typeBuilder.addProperty("PresenceOfXPulse", "PresenceOfXPulseType");
    displayNameProvider.setDisplayName(propertyBuilder, "Presence of X-Pulse");

    typeBuilder = builder.typeBuilder("ConfirmedVsInitializingTrackType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Two-value status: code 0 for a confirmed track, code 1 for a track still being initialised.
    typeBuilder.possibleValues(new TLcdASTERIXMappedInteger(0, "Confirmed track"), new TLcdASTERIXMappedInteger(1, "Track in initialisation phase"));
    displayNameProvider.setDisplayName(typeBuilder, "ConfirmedVsInitializingTrackType");

    typeBuilder = builder.typeBuilder("DS1DS2Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Four codes from 0 to 3. Code 0 is the default, and codes 1 to 3 each name a distress code in
    // their label; a DS1DS2 value of 3, for example, corresponds to the emergency entry.
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "Default"),
            new TLcdASTERIXMappedInteger(1, "Unlawful interference (code 7500)"),
            new TLcdASTERIXMappedInteger(2, "Radio-communication failure (code 7600)"),
            new TLcdASTERIXMappedInteger(3, "Emergency (code 7700)"));
    displayNameProvider.setDisplayName(typeBuilder, "DS1DS2Type");

    typeBuilder = builder.typeBuilder("DataSourceIdentifierType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "DataSourceIdentifierType");

    // Both identification codes are required integers, so a data source identifier object never
    // lacks either one.
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");

    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    typeBuilder = builder.typeBuilder("MeasuredPositionInPolarCoordinatesType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredPositionInPolarCoordinatesType");

    // Range Rho is in nautical miles and angle Theta in degrees, both required; neither gets a
    // display name here.
    propertyBuilder = typeBuilder.addProperty("Rho", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));

    propertyBuilder = typeBuilder.addProperty("Theta", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    typeBuilder = builder.typeBuilder("Mode2CodeConfidenceIndicatorType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode2CodeConfidenceIndicatorType");

    // Twelve required per-pulse quality flags, listed from A4 down to D1. Each refers to its own
    // two-valued enumeration rather than a shared one, so all twelve QxN types declared below must
    // exist under exactly these names. None of them gets a display name.
    propertyBuilder = typeBuilder.addProperty("QA4", "QA4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA2", "QA2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA1", "QA1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB4", "QB4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB2", "QB2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB1", "QB1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC4", "QC4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC2", "QC2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC1", "QC1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD4", "QD4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD2", "QD2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD1", "QD1Type").nullable(false);

    typeBuilder = builder.typeBuilder("Mode2CodeInOctalRepresentationType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode2CodeInOctalRepresentationType");

    // Validated and Garbled are required booleans. L chooses between a transponder-derived and a
    // tracker-smoothed code through Mode2LType. The code itself is held as a String rather than a
    // number.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("L", "Mode2LType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("Mode2Code", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // Only the code property of this record gets a display name; Validated, Garbled and L are left
    // without one.
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code");

    typeBuilder = builder.typeBuilder("Mode2LType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Code 0 means the value came straight from the transponder reply, and code 1 means a local
    // tracker smoothed it.
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "Mode-2 code as derived from the reply of the transponder"),
            new TLcdASTERIXMappedInteger(1, "Smoothed Mode-2 code as provided by a local tracker"));
    displayNameProvider.setDisplayName(typeBuilder, "Mode2LType");

    typeBuilder = builder.typeBuilder("Mode3ACodeConfidenceIndicatorType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ACodeConfidenceIndicatorType");

    // The same twelve quality flags in the same order as the Mode-2 indicator, referring to the
    // same QxN types.
    propertyBuilder = typeBuilder.addProperty("QA4", "QA4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA2", "QA2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA1", "QA1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB4", "QB4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB2", "QB2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB1", "QB1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC4", "QC4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC2", "QC2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC1", "QC1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD4", "QD4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD2", "QD2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD1", "QD1Type").nullable(false);

    typeBuilder = builder.typeBuilder("Mode3ACodeInOctalRepresentationType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ACodeInOctalRepresentationType");

    // Mirrors the Mode-2 octal record property for property, except that L uses Mode3ALType and
    // the code property is named Mode3ACode.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("L", "Mode3ALType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("Mode3ACode", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code");

    typeBuilder = builder.typeBuilder("Mode3ALType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Same two-way split as Mode2LType: 0 for transponder-derived, 1 for tracker-smoothed.
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "Mode-3A code as derived from the reply of the transponder"),
            new TLcdASTERIXMappedInteger(1, "Smoothed Mode-3A code as provided by a local tracker"));
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ALType");

    typeBuilder = builder.typeBuilder("ModeCCodeAndCodeConfidenceIndicatorType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeCCodeAndCodeConfidenceIndicatorType");

    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    // The Mode-C reply is kept as a String in Gray notation, not converted to a height; the binary
    // height lives in its own record.
    propertyBuilder = typeBuilder.addProperty("ModeCReplyInGrayNotation", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C reply in Gray notation");

    // The same twelve QxN flags as the other two confidence indicators, but in a different order:
    // C1, A1, C2, A2, C4, A4, B1, D1, B2, D2, B4, D4. Code that walks properties by position
    // rather than by name pairs them differently across the three indicator types.
    propertyBuilder = typeBuilder.addProperty("QC1", "QC1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA1", "QA1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC2", "QC2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA2", "QA2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC4", "QC4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA4", "QA4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB1", "QB1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD1", "QD1Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB2", "QB2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD2", "QD2Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB4", "QB4Type").nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD4", "QD4Type").nullable(false);

    typeBuilder = builder.typeBuilder("ModeCHeightInBinaryRepresentationType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeCHeightInBinaryRepresentationType");

    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    // Height is a required measure in feet, tagged with the altitude unit rather than a distance
    // unit.
    propertyBuilder = typeBuilder.addProperty("ModeCHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C Height");

    typeBuilder = builder.typeBuilder("PresenceOfXPulseType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "PresenceOfXPulseType");

    // Each X-pulse flag is a required boolean, so all three are present whenever the record
    // exists.
    propertyBuilder = typeBuilder.addProperty("XpulseReceivedInMode3AReply", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse received in Mode-3/A reply");

    propertyBuilder = typeBuilder.addProperty("XpulseReceivedInModeCReply", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse received in Mode-C reply");

    propertyBuilder = typeBuilder.addProperty("XpulseReceivedInMode2Reply", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse received in Mode-2 reply");

    // Each of the twelve QxN types from here on has the same two entries, 0 for high quality and 1
    // for low quality. They are declared as separate types, so a change to one label has to be
    // repeated in all twelve.
    typeBuilder = builder.typeBuilder("QA1Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QA1Type");

    typeBuilder = builder.typeBuilder("QA2Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QA2Type");

    typeBuilder = builder.typeBuilder("QA4Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QA4Type");

    typeBuilder = builder.typeBuilder("QB1Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QB1Type");

    typeBuilder = builder.typeBuilder("QB2Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QB2Type");

    typeBuilder = builder.typeBuilder("QB4Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QB4Type");

    typeBuilder = builder.typeBuilder("QC1Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QC1Type");

    typeBuilder = builder.typeBuilder("QC2Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QC2Type");

    typeBuilder = builder.typeBuilder("QC4Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QC4Type");

    typeBuilder = builder.typeBuilder("QD1Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QD1Type");

    typeBuilder = builder.typeBuilder("QD2Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QD2Type");

    typeBuilder = builder.typeBuilder("QD4Type")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "High quality pulse"),
            new TLcdASTERIXMappedInteger(1, "Low quality pulse"));
    displayNameProvider.setDisplayName(typeBuilder, "QD4Type");

    typeBuilder = builder.typeBuilder("RABType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Code 0 is the default; code 1 marks a plot or track from a fixed transponder.
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "Default"),
            new TLcdASTERIXMappedInteger(1, "Plot or track from a fixed transponder"));
    displayNameProvider.setDisplayName(typeBuilder, "RABType");

    typeBuilder = builder.typeBuilder("RadarDataProcessingChainType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Code 0 selects chain 1 and code 1 chain 2, so the stored code is one less than the chain
    // number.
    typeBuilder.possibleValues(new TLcdASTERIXMappedInteger(0, "Radar Data Processing Chain 1"), new TLcdASTERIXMappedInteger(1, "Radar Data Processing Chain 2"));
    displayNameProvider.setDisplayName(typeBuilder, "RadarDataProcessingChainType");

    typeBuilder = builder.typeBuilder("RadarDetectionInLastScanType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Four codes from 0 to 3: no detection, primary only, secondary only, and combined.
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "No detection"),
            new TLcdASTERIXMappedInteger(1, "Sole primary detection"),
            new TLcdASTERIXMappedInteger(2, "Sole secondary detection"),
            new TLcdASTERIXMappedInteger(3, "Combined primary and secondary detection"));
    displayNameProvider.setDisplayName(typeBuilder, "RadarDetectionInLastScanType");

    typeBuilder = builder.typeBuilder("RadarPlotCharacteristicsContentType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RadarPlotCharacteristicsContentType");

    // Each characteristics list element carries a single required String, and that property gets
    // no display name.
    propertyBuilder = typeBuilder.addProperty("Indicator", TLcdCoreDataTypes.STRING_TYPE).nullable(false);

    typeBuilder = builder.typeBuilder("RadarType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Code 0 is a primary track; code 1 covers SSR and combined tracks together.
    typeBuilder.possibleValues(new TLcdASTERIXMappedInteger(0, "Primary track"), new TLcdASTERIXMappedInteger(1, "SSR/Combined track"));
    displayNameProvider.setDisplayName(typeBuilder, "RadarType");

    typeBuilder = builder.typeBuilder("TargetReportDescriptorType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TargetReportDescriptorType");

    // The first six properties, from Type through RAB, are required. TestTarget, DS1DS2,
    // MilitaryEmergency and MilitaryIdentification keep the builder's default nullability. Type,
    // Antenna and RAB get no display name.
    propertyBuilder = typeBuilder.addProperty("Type", "TypeType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("ActualVsSimulated", "ActualVsSimulatedType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Actual vs. Simulated");

    propertyBuilder = typeBuilder.addProperty("RadarDetectionInLastScan", "RadarDetectionInLastScanType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Detection in Last Scan");

    propertyBuilder = typeBuilder.addProperty("Antenna", "AntennaType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("SpecialPositionIdentification", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Special Position Identification");

    propertyBuilder = typeBuilder.addProperty("RAB", "RABType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("TestTarget", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Test Target");

    propertyBuilder = typeBuilder.addProperty("DS1DS2", "DS1DS2Type");
    displayNameProvider.setDisplayName(propertyBuilder, "DS1/DS2");

    propertyBuilder = typeBuilder.addProperty("MilitaryEmergency", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military emergency");

    propertyBuilder = typeBuilder.addProperty("MilitaryIdentification", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military identification");

    typeBuilder = builder.typeBuilder("TrackQualityContentType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackQualityContentType");

    // The single required integer that each track quality list element wraps.
    propertyBuilder = typeBuilder.addProperty("TrackQuality", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Quality");

    typeBuilder = builder.typeBuilder("TrackStatusType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackStatusType");

    // Every property of the track status is required except LastReportForATrack, which keeps the
    // builder's default.
    propertyBuilder = typeBuilder.addProperty("ConfirmedVsInitializingTrack", "ConfirmedVsInitializingTrackType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Confirmed vs. Initializing Track");

    propertyBuilder = typeBuilder.addProperty("Radar", "RadarType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("AircraftManoeuvring", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft manoeuvring");

    propertyBuilder = typeBuilder.addProperty("DoubtfulPlotToTrackAssociation", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Doubtful plot to track association");

    propertyBuilder = typeBuilder.addProperty("RadarDataProcessingChain", "RadarDataProcessingChainType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Data Processing Chain");

    propertyBuilder = typeBuilder.addProperty("GhostTrack", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Ghost track");

    propertyBuilder = typeBuilder.addProperty("LastReportForATrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Last report for a track");

    typeBuilder = builder.typeBuilder("TypeType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Code 0 marks a plot and code 1 a track.
    typeBuilder.possibleValues(new TLcdASTERIXMappedInteger(0, "Plot"), new TLcdASTERIXMappedInteger(1, "Track"));
    displayNameProvider.setDisplayName(typeBuilder, "TypeType");

    typeBuilder = builder.typeBuilder("WarningErrorConditionsContentType")
            .instanceClass(ILcdDataObject.class)
            .abstractType(false)
            .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
            .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "WarningErrorConditionsContentType");

    // Each warning/error list element wraps one required code from the enumeration declared next.
    propertyBuilder = typeBuilder.addProperty("WarningErrorValue", "WarningErrorValueType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Warning/Error Value");

    typeBuilder = builder.typeBuilder("WarningErrorValueType")
            .instanceClass(TLcdASTERIXMappedInteger.class)
            .abstractType(false)
            .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
            .primitive(true);
    // Codes are not contiguous: they run 0 to 7, then 64 to 66, then 80 to 82. A code such as 8 or
    // 63 is therefore outside the listed possible values. Adding a code means adding a pair to
    // this list.
    typeBuilder.possibleValues(
            new TLcdASTERIXMappedInteger(0, "No warning nor error condition"),
            new TLcdASTERIXMappedInteger(1, "Garbled reply"),
            new TLcdASTERIXMappedInteger(2, "Reflection"),
            new TLcdASTERIXMappedInteger(3, "Sidelobe reply"),
            new TLcdASTERIXMappedInteger(4, "Split plot"),
            new TLcdASTERIXMappedInteger(5, "Second time around reply"),
            new TLcdASTERIXMappedInteger(6, "Angels"),
            new TLcdASTERIXMappedInteger(7, "Terrestrial vehicles"),
            new TLcdASTERIXMappedInteger(64, "Possible wrong code in Mode-3/A"),
            new TLcdASTERIXMappedInteger(65, "Possible wrong altitude information, transmitted when the Code C credibility check fails together with the Mode-C code in binary notation"),
            new TLcdASTERIXMappedInteger(66, "Possible phantom MSSR plot"),
            new TLcdASTERIXMappedInteger(80, "Fixed PSR plot"),
            new TLcdASTERIXMappedInteger(81, "Slow PSR plot"),
            new TLcdASTERIXMappedInteger(82, "Low quality PSR plot"));
    displayNameProvider.setDisplayName(typeBuilder, "WarningErrorValueType");

    // Returns the finished model; by now every type named in an addProperty call has been declared
    // above.
    return builder.createDataModel();
  }

  /**
   * Public handles, one per declared type, each looked up by the exact name used in the builder.
   * They are initialized after dataModel because they follow it in the text, and a misspelt name
   * here would not match any declared type.
   */
  public static final TLcdDataType actualVsSimulatedType = dataModel.getDeclaredType("ActualVsSimulatedType");
  public static final TLcdDataType antennaType = dataModel.getDeclaredType("AntennaType");
  public static final TLcdDataType calculatedPositionInCartesianCoordinatesType = dataModel.getDeclaredType("CalculatedPositionInCartesianCoordinatesType");
  public static final TLcdDataType calculatedTrackVelocityInPolarCoordinatesType = dataModel.getDeclaredType("CalculatedTrackVelocityInPolarCoordinatesType");
  /**
   * Handle on the top-level track type; the static block below depends on it, and it is already
   * set when that block runs because it is declared above the block.
   */
  public static final TLcdDataType category1TracksType = dataModel.getDeclaredType("Category1TracksType");
  public static final TLcdDataType confirmedVsInitializingTrackType = dataModel.getDeclaredType("ConfirmedVsInitializingTrackType");
  public static final TLcdDataType ds1ds2Type = dataModel.getDeclaredType("DS1DS2Type");
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");
  public static final TLcdDataType measuredPositionInPolarCoordinatesType = dataModel.getDeclaredType("MeasuredPositionInPolarCoordinatesType");
  public static final TLcdDataType mode2CodeConfidenceIndicatorType = dataModel.getDeclaredType("Mode2CodeConfidenceIndicatorType");
  public static final TLcdDataType mode2CodeInOctalRepresentationType = dataModel.getDeclaredType("Mode2CodeInOctalRepresentationType");
  public static final TLcdDataType mode2LType = dataModel.getDeclaredType("Mode2LType");
  public static final TLcdDataType mode3ACodeConfidenceIndicatorType = dataModel.getDeclaredType("Mode3ACodeConfidenceIndicatorType");
  public static final TLcdDataType mode3ACodeInOctalRepresentationType = dataModel.getDeclaredType("Mode3ACodeInOctalRepresentationType");
  public static final TLcdDataType mode3ALType = dataModel.getDeclaredType("Mode3ALType");
  public static final TLcdDataType modeCCodeAndCodeConfidenceIndicatorType = dataModel.getDeclaredType("ModeCCodeAndCodeConfidenceIndicatorType");
  public static final TLcdDataType modeCHeightInBinaryRepresentationType = dataModel.getDeclaredType("ModeCHeightInBinaryRepresentationType");
  public static final TLcdDataType presenceOfXPulseType = dataModel.getDeclaredType("PresenceOfXPulseType");
  public static final TLcdDataType qa1Type = dataModel.getDeclaredType("QA1Type");
  public static final TLcdDataType qa2Type = dataModel.getDeclaredType("QA2Type");
  public static final TLcdDataType qa4Type = dataModel.getDeclaredType("QA4Type");
  public static final TLcdDataType qb1Type = dataModel.getDeclaredType("QB1Type");
  public static final TLcdDataType qb2Type = dataModel.getDeclaredType("QB2Type");
  public static final TLcdDataType qb4Type = dataModel.getDeclaredType("QB4Type");
  public static final TLcdDataType qc1Type = dataModel.getDeclaredType("QC1Type");
  public static final TLcdDataType qc2Type = dataModel.getDeclaredType("QC2Type");
  public static final TLcdDataType qc4Type = dataModel.getDeclaredType("QC4Type");
  public static final TLcdDataType qd1Type = dataModel.getDeclaredType("QD1Type");
  public static final TLcdDataType qd2Type = dataModel.getDeclaredType("QD2Type");
  public static final TLcdDataType qd4Type = dataModel.getDeclaredType("QD4Type");
  public static final TLcdDataType rabType = dataModel.getDeclaredType("RABType");
  public static final TLcdDataType radarDataProcessingChainType = dataModel.getDeclaredType("RadarDataProcessingChainType");
  public static final TLcdDataType radarDetectionInLastScanType = dataModel.getDeclaredType("RadarDetectionInLastScanType");
  public static final TLcdDataType radarPlotCharacteristicsContentType = dataModel.getDeclaredType("RadarPlotCharacteristicsContentType");
  public static final TLcdDataType radarType = dataModel.getDeclaredType("RadarType");
  public static final TLcdDataType targetReportDescriptorType = dataModel.getDeclaredType("TargetReportDescriptorType");
  public static final TLcdDataType trackQualityContentType = dataModel.getDeclaredType("TrackQualityContentType");
  public static final TLcdDataType trackStatusType = dataModel.getDeclaredType("TrackStatusType");
  public static final TLcdDataType typeType = dataModel.getDeclaredType("TypeType");
  public static final TLcdDataType warningErrorConditionsContentType = dataModel.getDeclaredType("WarningErrorConditionsContentType");
  public static final TLcdDataType warningErrorValueType = dataModel.getDeclaredType("WarningErrorValueType");

  static {
    // Runs after all type constants are set and completes the annotation attached during building
    // by pointing it at the top-level track type; until this line, nothing in this class has given
    // that annotation a data type.
    dataModel.getAnnotation(AsterixDataTypeAnnotation.class).setDataType(category1TracksType);
  }
}

/*
 * Builds, during class initialisation, the data model that describes ASTERIX Category 48 records,
 * and exposes each named type of that model as a public constant. createDataModel declares every
 * enumeration and composite type through one shared model builder and attaches readable labels
 * through one display name provider. Type references given as strings are resolved when the
 * builder finally creates the model. The constants are then looked up by name in the finished
 * model, and a static block points the model's ASTERIX annotation at the Category 48 record type.
 * Callers reach everything statically, through getDataModel or the constants, since the class is
 * never instantiated.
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
import com.luciad.internal.util.TLinFrequencyUnit;
import com.luciad.internal.util.TLinPowerUnit;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Package-private, so only code in the same package reads these constants directly. Static members
 * initialise top to bottom: first the model, then each type lookup, then the static block. The
 * static block must stay below the category48Type declaration, because Java rejects reading a
 * static field by its simple name before the field is declared.
 */
class AsterixCategory48DataModel {

  /**
   * Must stay the first static field: every type constant below reads from it during class
   * initialisation, so moving it lower would leave them reading a null model.
   */
  private static final TLcdDataModel dataModel = createDataModel();
  /**
   * Each constant is looked up by the exact name passed to builder.typeBuilder in createDataModel.
   * Renaming a type there without updating the matching string here gives a constant the builder
   * does not resolve.
   */
  public static final TLcdDataType actualVsSimulatedType = dataModel.getDeclaredType("ActualVsSimulatedType");
  /**
   * Each lookup runs once, during class initialisation, against the model that createDataModel has
   * already returned. The Java field name is derived from the type name but does not always match
   * its casing or punctuation, so search for the quoted string when tracing a constant to its
   * declaration.
   */
  public static final TLcdDataType altitudeReportingCapabilityType = dataModel.getDeclaredType("AltitudeReportingCapabilityType");
  /**
   * The Java name comes first and the quoted model type name follows; when adding a type, add its
   * declaration in createDataModel and a lookup here under the same quoted name.
   */
  public static final TLcdDataType calculatedDopplerSpeedType = dataModel.getDeclaredType("CalculatedDopplerSpeedType");
  public static final TLcdDataType calculatedPositionInCartesianCoordinatesType = dataModel.getDeclaredType(
      "CalculatedPositionInCartesianCoordinatesType"
  );
  public static final TLcdDataType calculatedTrackVelocityInPolarCoordinatesType = dataModel.getDeclaredType(
      "CalculatedTrackVelocityInPolarCoordinatesType"
  );
  /**
   * Apart from being public, this is the constant that the static block reads. It names the only
   * type in the model whose instances are TLcdASTERIXTrack objects; every other composite type
   * uses ILcdDataObject instances.
   */
  public static final TLcdDataType category48Type = dataModel.getDeclaredType("Category48Type");
  public static final TLcdDataType climbingDescendingModeType = dataModel.getDeclaredType("ClimbingDescendingModeType");
  public static final TLcdDataType communicationsACASCapabilityAndFlightStatusType = dataModel.getDeclaredType(
      "CommunicationsACASCapabilityAndFlightStatusType"
  );
  public static final TLcdDataType communicationsCapabilityOfTheTransponderType = dataModel.getDeclaredType(
      "CommunicationsCapabilityOfTheTransponderType"
  );
  public static final TLcdDataType confirmedVsTentativeTrackType = dataModel.getDeclaredType("ConfirmedVsTentativeTrackType");
  public static final TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");
  /**
   * The field is spelled foeFriType while the looked-up name is all upper case, FOEFRIType, so a
   * search for the Java name does not find the declaration in createDataModel.
   */
  public static final TLcdDataType foeFriType = dataModel.getDeclaredType("FOEFRIType");
  public static final TLcdDataType flightLevelInBinaryRepresentationType = dataModel.getDeclaredType(
      "FlightLevelInBinaryRepresentationType"
  );
  public static final TLcdDataType flightStatusType = dataModel.getDeclaredType("FlightStatusType");
  /**
   * The quoted name contains an underscore, SI_IITransponderCapabilityType, which the Java field
   * name drops.
   */
  public static final TLcdDataType siIITransponderCapabilityType = dataModel.getDeclaredType("SI_IITransponderCapabilityType");
  public static final TLcdDataType manoeuvreDetectionInHorizontalSenseType = dataModel.getDeclaredType(
      "ManoeuvreDetectionInHorizontalSenseType"
  );
  public static final TLcdDataType measurePositionInPolarCoordinatesType = dataModel.getDeclaredType("MeasurePositionInPolarCoordinatesType");
  /**
   * The three L-flag types, Mode1ALType, Mode2LType and Mode3ALType, are separate lookups even
   * though the first two carry identical labels. Each one is used by exactly one code-in-octal
   * type.
   */
  public static final TLcdDataType mode1ALType = dataModel.getDeclaredType("Mode1ALType");
  public static final TLcdDataType mode1CodeConfidenceIndicatorType = dataModel.getDeclaredType("Mode1CodeConfidenceIndicatorType");
  public static final TLcdDataType mode1CodeInOctalRepresentationType = dataModel.getDeclaredType("Mode1CodeInOctalRepresentationType");
  public static final TLcdDataType mode2CodeConfidenceIndicatorType = dataModel.getDeclaredType("Mode2CodeConfidenceIndicatorType");
  public static final TLcdDataType mode2CodeInOctalRepresentationType = dataModel.getDeclaredType("Mode2CodeInOctalRepresentationType");
  public static final TLcdDataType mode2LType = dataModel.getDeclaredType("Mode2LType");
  public static final TLcdDataType mode3ACodeConfidenceIndicatorType = dataModel.getDeclaredType("Mode3ACodeConfidenceIndicatorType");
  public static final TLcdDataType mode3ACodeInOctalRepresentationType = dataModel.getDeclaredType("Mode3ACodeInOctalRepresentationType");
  public static final TLcdDataType mode3ALType = dataModel.getDeclaredType("Mode3ALType");
  public static final TLcdDataType mode5DataReportsExtendedMode1CodeAndXPulseType = dataModel.getDeclaredType(
      "Mode5DataReportsExtendedMode1CodeAndXPulseType"
  );
  public static final TLcdDataType mode5GNSSderivedAltitudeType = dataModel.getDeclaredType("Mode5GNSSderivedAltitudeType");
  public static final TLcdDataType mode5PINNationalOriginMissionCodeType = dataModel.getDeclaredType(
      "Mode5PINNationalOriginMissionCodeType"
  );
  public static final TLcdDataType mode5ReportedPositionType = dataModel.getDeclaredType("Mode5ReportedPositionType");
  public static final TLcdDataType mode5SummaryType = dataModel.getDeclaredType("Mode5SummaryType");
  public static final TLcdDataType modeCCodeAndCodeConfidenceIndicatorType = dataModel.getDeclaredType(
      "ModeCCodeAndCodeConfidenceIndicatorType"
  );
  public static final TLcdDataType modeSMBDataContentType = dataModel.getDeclaredType("ModeSMBDataContentType");
  /**
   * The twelve Q constants point at twelve distinct declared types that share the same pair of
   * labels. The confidence-indicator composite types reference them by name, and one Q type can
   * appear in several of those composites.
   */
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
  /**
   * RABType and the two types after it are two-value enumerations used by the target report
   * descriptor or the record's plot data.
   */
  public static final TLcdDataType rabType = dataModel.getDeclaredType("RABType");
  public static final TLcdDataType radarDataProcessingChainType = dataModel.getDeclaredType("RadarDataProcessingChainType");
  public static final TLcdDataType radarPlotCharacteristicsType = dataModel.getDeclaredType("RadarPlotCharacteristicsType");
  public static final TLcdDataType radialDopplerSpeedType = dataModel.getDeclaredType("RadialDopplerSpeedType");
  public static final TLcdDataType rawDopplerSpeedContentType = dataModel.getDeclaredType("RawDopplerSpeedContentType");
  public static final TLcdDataType realVsTestTargetReportType = dataModel.getDeclaredType("RealVsTestTargetReportType");
  public static final TLcdDataType xPulsePresentVsAbsentType = dataModel.getDeclaredType("XPulsePresentVsAbsentType");
  public static final TLcdDataType reservedExpansionFieldType = dataModel.getDeclaredType("ReservedExpansionFieldType");
  public static final TLcdDataType resolutionWithWhichTheGNSSderivedAltitudeIsReportedType = dataModel.getDeclaredType(
      "ResolutionWithWhichTheGNSSderivedAltitudeIsReportedType"
  );
  /**
   * The quoted name keeps the underscores of SignalForEnd_of_TrackType, while the field name is in
   * camel case. A search for one spelling will not find the other.
   */
  public static final TLcdDataType signalForEndOfTrackType = dataModel.getDeclaredType("SignalForEnd_of_TrackType");
  public static final TLcdDataType signalsLevelOfConfidenceInPlotToTrackAssociationProcessType = dataModel.getDeclaredType(
      "SignalsLevelOfConfidenceInPlotToTrackAssociationProcessType"
  );
  /**
   * The quoted name is TYPType in upper case. The field name typType lowers the first three
   * letters.
   */
  public static final TLcdDataType typType = dataModel.getDeclaredType("TYPType");
  public static final TLcdDataType targetReportDescriptorType = dataModel.getDeclaredType("TargetReportDescriptorType");
  public static final TLcdDataType trackQualityType = dataModel.getDeclaredType("TrackQualityType");
  public static final TLcdDataType trackStatusType = dataModel.getDeclaredType("TrackStatusType");
  public static final TLcdDataType typeOfPlotCoordinateTransformationMechanismType = dataModel.getDeclaredType(
      "TypeOfPlotCoordinateTransformationMechanismType"
  );
  public static final TLcdDataType typeOfSensorsMaintainingTrackType = dataModel.getDeclaredType("TypeOfSensorsMaintainingTrackType");
  public static final TLcdDataType validityIndicatorType = dataModel.getDeclaredType("ValidityIndicatorType");
  public static final TLcdDataType warningErrorConditionsContentType = dataModel.getDeclaredType("WarningErrorConditionsContentType");
  public static final TLcdDataType warningErrorValueType = dataModel.getDeclaredType("WarningErrorValueType");
  /**
   * XPulseType, with an upper-case P, is the composite holding five flags. The xpulseFrom...
   * constants below, with a lower-case p, are the two-value types of those flags, so the two
   * spellings refer to different kinds of type.
   */
  public static final TLcdDataType xPulseType = dataModel.getDeclaredType("XPulseType");
  public static final TLcdDataType xpulseFromMode1ReplyType = dataModel.getDeclaredType("XpulseFromMode1ReplyType");
  public static final TLcdDataType xpulseFromMode2ReplyType = dataModel.getDeclaredType("XpulseFromMode2ReplyType");
  public static final TLcdDataType xpulseFromMode3AReplyType = dataModel.getDeclaredType("XpulseFromMode3AReplyType");
  public static final TLcdDataType xpulseFromMode5DataReplyOrReportType = dataModel.getDeclaredType("XpulseFromMode5DataReplyOrReportType");
  public static final TLcdDataType xpulseFromModeCReplyType = dataModel.getDeclaredType("XpulseFromModeCReplyType");

  static {
    // The model annotation points at the top-level Category 48 record type.
    dataModel.getAnnotation(AsterixDataTypeAnnotation.class).setDataType(category48Type);
  }

  /**
   * Holder for a shared, statically built model, so it is never instantiated.
   */
  private AsterixCategory48DataModel() {
  }

  /**
   * Returns the same model instance on every call. It is built once when the class initialises.
   */
  public static TLcdDataModel getDataModel() {
    // The field is returned as it stands, with no lazy creation and no null check. By the time a
    // caller outside the class reaches this method, class initialisation has already assigned the
    // field.
    return dataModel;
  }

  /**
   * Builds the whole Category 48 data model. Types are declared in alphabetical order, and
   * properties refer to many of them by name before they are declared, so the builder has to
   * resolve those name references only when createDataModel is called at the end. Any type named
   * in an addProperty call must be declared somewhere in this method before that final call.
   */
  private static TLcdDataModel createDataModel() {
    // The model is created with a data object factory and a model annotation. The annotation's
    // data type is set later, in the static block, because category48Type only exists after this
    // method has returned.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
        "http://www.luciad.com/datamodel/ASTERIX/Category48", new DefaultDataObjectFactory()).annotate(new AsterixDataTypeAnnotation());
    // One provider serves the model, every type and every property. Each setDisplayName call is
    // given the builder of the element it labels: the model builder, a type builder or a property
    // builder. Passing a builder variable that still refers to an earlier element labels that
    // element instead.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // The provider is attached before any names are set, so every setDisplayName call below writes
    // into the provider the model uses.
    builder.displayNameProvider(displayNameProvider);
    // Only the model itself gets a short readable label. Type labels further down simply repeat
    // the type name.
    displayNameProvider.setDisplayName(builder, "Category 48");
    // Enumeration types follow one pattern: they are primitive, their instances are
    // TLcdASTERIXMappedInteger values, and they extend MAPPED_INTEGER_TYPE. The possible values
    // pair each raw integer field value with its label.
    TLcdDataTypeBuilder typeBuilder = builder.typeBuilder("ActualVsSimulatedType")
                                             .instanceClass(TLcdASTERIXMappedInteger.class)
                                             .abstractType(false)
                                             .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                             .primitive(true);
    // The integer keys match the raw field values, here 0 and 1. Changing a key changes which
    // label a given wire value maps to.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Actual"),
        new TLcdASTERIXMappedInteger(1, "Simulated"),
    });
    // The type's display name repeats its declared name unchanged. Every type in this method
    // follows that rule, unlike property labels, which are spaced, readable phrases.
    displayNameProvider.setDisplayName(typeBuilder, "ActualVsSimulatedType");
    typeBuilder = builder.typeBuilder("AltitudeReportingCapabilityType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Example: a raw field value of 1 is matched to the entry labelled "25 ft resolution", and 0
    // to "100 ft resolution". The type is referenced by the AltitudeReportingCapability property
    // of the communications and ACAS composite declared further down.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "100 ft resolution"),
        new TLcdASTERIXMappedInteger(1, "25 ft resolution"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "AltitudeReportingCapabilityType");
    // Composite types follow one pattern: they are non-primitive ILcdDataObject types. Properties
    // marked nullable(false) are always expected to be present once the enclosing item is set.
    typeBuilder = builder.typeBuilder("CalculatedDopplerSpeedType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    // This composite is not attached to the record type directly. It is reached through the
    // RadialDopplerSpeed property of the record and then through that type's
    // CalculatedDopplerSpeed property.
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedDopplerSpeedType");
    // ValidityIndicatorType is declared near the end of this method. The string form lets this
    // property name it before that point. Built-in types such as TLcdCoreDataTypes and
    // TLcdASTERIXDataTypes constants are passed as objects instead.
    TLcdDataPropertyBuilder propertyBuilder = typeBuilder.addProperty("ValidityIndicator", "ValidityIndicatorType")
                                                         .nullable(false);
    // Property labels are readable phrases and do not have to match the property name. Renaming a
    // property therefore leaves its label unchanged unless this call is edited as well.
    displayNameProvider.setDisplayName(propertyBuilder, "Validity indicator");
    // Measure properties carry their unit in a UnitOfMeasureAnnotation, so a reader of the
    // model can interpret the numeric value. Here the unit is metres per second.
    propertyBuilder = typeBuilder.addProperty("CalculatedDopplerSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    // This label text is also used by the CalculatedDopplerSpeed property of
    // RadialDopplerSpeedType, so two different properties show the same label.
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Doppler Speed");
    // Reached from the record's CalculatedPositionInCartesianCoordinates property. Because it is
    // declared before Category48Type, it is one of the few types that already exists when the
    // record type refers to it.
    typeBuilder = builder.typeBuilder("CalculatedPositionInCartesianCoordinatesType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedPositionInCartesianCoordinatesType");
    // Cartesian X and Y are both expressed in nautical miles.
    propertyBuilder = typeBuilder.addProperty("X", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    // Neither X nor Y gets a display name, the same as Rho and Theta in the polar position type.
    // Only the unit annotation tells a reader what the numbers mean.
    propertyBuilder = typeBuilder.addProperty("Y", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    // Reached from the record's CalculatedTrackVelocityInPolarCoordinates property. Both of its
    // properties are non-null measures, and each gets its own unit annotation and label.
    typeBuilder = builder.typeBuilder("CalculatedTrackVelocityInPolarCoordinatesType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CalculatedTrackVelocityInPolarCoordinatesType");
    // Ground speed is in knots and heading is in degrees, which matches the polar velocity layout.
    propertyBuilder = typeBuilder.addProperty("CalculatedGroundSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated ground speed");
    // The heading shares the degree unit with Theta, the track quality SigmaH and the WGS84
    // latitude and longitude.
    propertyBuilder = typeBuilder.addProperty("CalculatedHeading", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated heading");
    // The top-level record type. Its instances are TLcdASTERIXTrack objects, and it extends the
    // abstract ASTERIX type rather than the plain data object type. Its properties are left
    // nullable because any data item may be missing from a given record.
    typeBuilder = builder.typeBuilder("Category48Type")
                         .instanceClass(TLcdASTERIXTrack.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
                         .primitive(false);
    // The record's properties are added one after another in the sequence below. Most of the
    // string-named types they refer to are declared further down. Only the two Calculated... types
    // above precede this one.
    displayNameProvider.setDisplayName(typeBuilder, "Category48Type");
    // A composite of two non-null integers, the system area code and the system identification
    // code, declared in DataSourceIdentifierType.
    propertyBuilder = typeBuilder.addProperty("DataSourceIdentifier", "DataSourceIdentifierType");
    displayNameProvider.setDisplayName(propertyBuilder, "Data Source Identifier");
    // Time of day is a duration in seconds.
    propertyBuilder = typeBuilder.addProperty("TimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time Of Day");
    // Points at a composite whose first five properties are non-null and whose later ones may be
    // absent, as declared in TargetReportDescriptorType.
    propertyBuilder = typeBuilder.addProperty("TargetReportDescriptor", "TargetReportDescriptorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Target Report Descriptor");
    // The measured polar position holds Rho and Theta. The record's separate
    // CalculatedPositionInCartesianCoordinates holds X and Y, so one record can carry both a
    // measured and a calculated position.
    propertyBuilder = typeBuilder.addProperty("MeasurePositionInPolarCoordinates", "MeasurePositionInPolarCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measure Position in Polar Co-ordinates");
    // The octal code composite holds the Validated and Garbled flags, the L flag and the code
    // itself as a string.
    propertyBuilder = typeBuilder.addProperty("Mode3ACodeInOctalRepresentation", "Mode3ACodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code in Octal Representation");
    // The composite behind this property holds the flight level as a measure in the flight-level
    // unit, next to the Validated and Garbled flags.
    propertyBuilder = typeBuilder.addProperty("FlightLevelInBinaryRepresentation", "FlightLevelInBinaryRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Level in Binary Representation");
    // The plot characteristics composite has only nullable properties, so any subset of its seven
    // measures and counts can be filled.
    propertyBuilder = typeBuilder.addProperty("RadarPlotCharacteristics", "RadarPlotCharacteristicsType");
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Plot Characteristics");
    // The aircraft address is kept as a plain integer and the identification as a string, with no
    // unit annotation.
    propertyBuilder = typeBuilder.addProperty("AircraftAddress", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Address");
    // A plain string property that refers to no named type.
    propertyBuilder = typeBuilder.addProperty("AircraftIdentification", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft Identification");
    // A repeated data item is modelled as a non-null LIST, so a record with no entries holds an
    // empty list rather than null.
    propertyBuilder = typeBuilder.addProperty("ModeSMBData", "ModeSMBDataContentType")
                                 .nullable(false)
                                 .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-S MB Data");
    // Another plain integer on the record, nullable like the other record properties.
    propertyBuilder = typeBuilder.addProperty("TrackNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track Number");
    // Together with the velocity below, these are the two record properties whose types were
    // declared earlier in this method.
    propertyBuilder = typeBuilder.addProperty("CalculatedPositionInCartesianCoordinates", "CalculatedPositionInCartesianCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Position in Cartesian Co-ordinates");
    propertyBuilder = typeBuilder.addProperty("CalculatedTrackVelocityInPolarCoordinates", "CalculatedTrackVelocityInPolarCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Track Velocity in Polar Co-ordinates");
    // Track status combines five non-null enumerations with four nullable extension properties.
    propertyBuilder = typeBuilder.addProperty("TrackStatus", "TrackStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Status");
    // The track quality composite holds four non-null standard deviations, two in nautical miles,
    // one in knots and one in degrees.
    propertyBuilder = typeBuilder.addProperty("TrackQuality", "TrackQualityType");
    displayNameProvider.setDisplayName(propertyBuilder, "Track Quality");
    // Also a non-null LIST, one entry per reported warning or error condition.
    propertyBuilder = typeBuilder.addProperty("WarningErrorConditions", "WarningErrorConditionsContentType")
                                 .nullable(false)
                                 .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Warning/Error Conditions");
    // This record property refers to the twelve-bit Mode-3/A indicator. The Mode-1 and Mode-2
    // indicators further down are separate record properties with their own types.
    propertyBuilder = typeBuilder.addProperty("Mode3ACodeConfidenceIndicator", "Mode3ACodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code Confidence Indicator");
    // The Mode-C composite combines the Gray-notation reply string with its twelve Q flags, so
    // unlike the other codes there is no separate confidence-indicator property for it.
    propertyBuilder = typeBuilder.addProperty("ModeCCodeAndCodeConfidenceIndicator", "ModeCCodeAndCodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C Code and Code Confidence Indicator");
    // The 3D radar height is in feet.
    propertyBuilder = typeBuilder.addProperty("HeightMeasuredByA3DRadar", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Height Measured by a 3D Radar");
    // Holds an optional calculated speed and a non-null list of raw speed entries, as declared in
    // RadialDopplerSpeedType.
    propertyBuilder = typeBuilder.addProperty("RadialDopplerSpeed", "RadialDopplerSpeedType");
    displayNameProvider.setDisplayName(propertyBuilder, "Radial Doppler Speed");
    // Its composite has eight properties, all non-null: four enumerations, two booleans and the
    // two raw BDS 1,0 integers.
    propertyBuilder = typeBuilder.addProperty("CommunicationsACASCapabilityAndFlightStatus", "CommunicationsACASCapabilityAndFlightStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Communications/ACAS Capability and Flight Status");
    // Stored as a plain string, with no mapping or unit attached.
    propertyBuilder = typeBuilder.addProperty("ACASResolutionAdvisoryReport", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "ACAS Resolution Advisory Report");
    // The Mode-1 and Mode-2 code types follow the same layout as the Mode-3/A one: Validated,
    // Garbled, an L flag and a string code.
    propertyBuilder = typeBuilder.addProperty("Mode1CodeInOctalRepresentation", "Mode1CodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-1 Code in Octal Representation");
    propertyBuilder = typeBuilder.addProperty("Mode2CodeInOctalRepresentation", "Mode2CodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code in Octal Representation");
    // The Mode-1 indicator type has only five Q properties, while the Mode-2 indicator below has
    // twelve.
    propertyBuilder = typeBuilder.addProperty("Mode1CodeConfidenceIndicator", "Mode1CodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-1 Code Confidence Indicator");
    propertyBuilder = typeBuilder.addProperty("Mode2CodeConfidenceIndicator", "Mode2CodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code Confidence Indicator");
    // The deepest nesting in the model starts here. Example path: record, then
    // ReservedExpansionField, then Mode5DataReportsExtendedMode1CodeAndXPulse, then XPulse, then
    // XpulseFromModeCReply, a two-value enumeration.
    propertyBuilder = typeBuilder.addProperty("ReservedExpansionField", "ReservedExpansionFieldType");
    displayNameProvider.setDisplayName(propertyBuilder, "Reserved Expansion Field");
    // These four codes cover every value of a 2-bit field, from 0 to 3.
    typeBuilder = builder.typeBuilder("ClimbingDescendingModeType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Example: a raw value of 2 maps to the "Descending" entry. Only the TrackStatusType property
    // ClimbingDescendingMode uses this type.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Maintaining"),
        new TLcdASTERIXMappedInteger(1, "Climbing"),
        new TLcdASTERIXMappedInteger(2, "Descending"),
        new TLcdASTERIXMappedInteger(3, "Invalid"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "ClimbingDescendingModeType");
    // Reached from the record's CommunicationsACASCapabilityAndFlightStatus property.
    typeBuilder = builder.typeBuilder("CommunicationsACASCapabilityAndFlightStatusType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsACASCapabilityAndFlightStatusType");
    // Three of the enumerations named here are declared further down:
    // CommunicationsCapabilityOfTheTransponderType, FlightStatusType and
    // SI_IITransponderCapabilityType. AltitudeReportingCapabilityType is declared above.
    propertyBuilder = typeBuilder.addProperty("CommunicationsCapabilityOfTheTransponder", "CommunicationsCapabilityOfTheTransponderType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Communications capability of the transponder");
    propertyBuilder = typeBuilder.addProperty("FlightStatus", "FlightStatusType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Status");
    propertyBuilder = typeBuilder.addProperty("SI_IITransponderCapability", "SI_IITransponderCapabilityType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "SI/II Transponder Capability");
    // A plain boolean instead of a mapped integer, so it carries no label table.
    propertyBuilder = typeBuilder.addProperty("ModeSSpecificServiceCapability", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-S Specific Service Capability");
    propertyBuilder = typeBuilder.addProperty("AltitudeReportingCapability", "AltitudeReportingCapabilityType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Altitude reporting capability");
    // The second boolean capability flag, also non-null.
    propertyBuilder = typeBuilder.addProperty("AircraftIdentificationCapability", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Aircraft identification capability");
    // The two BDS 1,0 fields are raw integers, and the model gives them no mapping.
    propertyBuilder = typeBuilder.addProperty("BDS10Bit16", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "BDS 1,0 bit 16");
    propertyBuilder = typeBuilder.addProperty("BDS10Bits3740", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "BDS 1,0 bits 37/40");
    // Referenced by the CommunicationsCapabilityOfTheTransponder property in the composite above.
    typeBuilder = builder.typeBuilder("CommunicationsCapabilityOfTheTransponderType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Only codes 0 to 4 are mapped. A raw value outside this set has no label here.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "No communications capability"),
        new TLcdASTERIXMappedInteger(1, "Comm. A and Comm. B capability"),
        new TLcdASTERIXMappedInteger(2, "Comm. A, Comm. B and uplink ELM capability"),
        new TLcdASTERIXMappedInteger(3, "Comm. A, Comm. B, uplink ELM and download ELM capability"),
        new TLcdASTERIXMappedInteger(4, "Level 5 Transponder capability"),
    });
    // Example: a raw value of 4 is labelled "Level 5 Transponder capability", and a raw value of 6
    // finds no entry in this table.
    displayNameProvider.setDisplayName(typeBuilder, "CommunicationsCapabilityOfTheTransponderType");
    typeBuilder = builder.typeBuilder("ConfirmedVsTentativeTrackType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Confirmed track"),
        new TLcdASTERIXMappedInteger(1, "Tentative track"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "ConfirmedVsTentativeTrackType");
    // Both of its properties are non-null integers with no unit and no mapping, so a present
    // DataSourceIdentifier always carries both codes.
    typeBuilder = builder.typeBuilder("DataSourceIdentifierType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "DataSourceIdentifierType");
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");
    // Referenced by the nullable FOEFRI property of TargetReportDescriptorType. Because that
    // property may be absent, a descriptor with no such value holds no FOEFRI at all, which is
    // distinct from code 0.
    typeBuilder = builder.typeBuilder("FOEFRIType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Four codes, from 0 to 3, for a 2-bit field.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "No Mode-4 interrogation"),
        new TLcdASTERIXMappedInteger(1, "Friendly target"),
        new TLcdASTERIXMappedInteger(2, "Unknown target"),
        new TLcdASTERIXMappedInteger(3, "No reply"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "FOEFRIType");
    // Reached from the record's FlightLevelInBinaryRepresentation property. This type and the four
    // code types further down all begin with the same two booleans, Validated and Garbled.
    typeBuilder = builder.typeBuilder("FlightLevelInBinaryRepresentationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "FlightLevelInBinaryRepresentationType");
    // The Validated and Garbled flags get no display name, so the property name is shown as it
    // stands.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("FlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    // The flight level is annotated with the flight-level unit, not with feet.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    displayNameProvider.setDisplayName(propertyBuilder, "Flight Level");
    // Referenced by the non-null FlightStatus property of the communications and ACAS composite.
    typeBuilder = builder.typeBuilder("FlightStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Codes 0 to 5 are mapped. The remaining values of a 3-bit field are left unlabelled.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "No alert, no SPI, aircraft airborne"),
        new TLcdASTERIXMappedInteger(1, "No alert, no SPI, aircraft on ground"),
        new TLcdASTERIXMappedInteger(2, "Alert, no SPI, aircraft airborne"),
        new TLcdASTERIXMappedInteger(3, "Alert, no SPI, aircraft on ground"),
        new TLcdASTERIXMappedInteger(4, "Alert, SPI, aircraft airborne or on ground"),
        new TLcdASTERIXMappedInteger(5, "No alert, SPI, aircraft airborne or on ground"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "FlightStatusType");
    // Code 0 is labelled SI-code capable and 1 II-code capable. It is used only by the
    // communications and ACAS composite.
    typeBuilder = builder.typeBuilder("SI_IITransponderCapabilityType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "SI-Code Capable"),
        new TLcdASTERIXMappedInteger(1, "II-Code Capable"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "SI_IITransponderCapabilityType");
    // Referenced by the non-null ManoeuvreDetectionInHorizontalSense property of TrackStatusType.
    typeBuilder = builder.typeBuilder("ManoeuvreDetectionInHorizontalSenseType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "No horizontal manoeuvre sensed"),
        new TLcdASTERIXMappedInteger(1, "Horizontal manoeuvre sensed"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "ManoeuvreDetectionInHorizontalSenseType");
    // Both properties are non-null measures with units but without display names.
    typeBuilder = builder.typeBuilder("MeasurePositionInPolarCoordinatesType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeasurePositionInPolarCoordinatesType");
    // Rho is in nautical miles and Theta is in degrees.
    propertyBuilder = typeBuilder.addProperty("Rho", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    propertyBuilder = typeBuilder.addProperty("Theta", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    // Its labels are the same, word for word, as those of Mode2LType further down. The two are
    // still separate types, referenced by different code types.
    typeBuilder = builder.typeBuilder("Mode1ALType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Code as derived from the reply of the transponder"),
        new TLcdASTERIXMappedInteger(1, "Smoothed code as provided by a local tracker"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "Mode1ALType");
    // Reached from the record's Mode1CodeConfidenceIndicator property. None of its Q properties
    // gets a display name.
    typeBuilder = builder.typeBuilder("Mode1CodeConfidenceIndicatorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode1CodeConfidenceIndicatorType");
    // This indicator keeps only the five quality bits QA4, QA2, QA1, QB2 and QB1, unlike the
    // Mode-2 and Mode-3/A indicators, which keep all twelve bits.
    propertyBuilder = typeBuilder.addProperty("QA4", "QA4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA2", "QA2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA1", "QA1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB2", "QB2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB1", "QB1Type")
                                 .nullable(false);
    // Reached from the record's Mode1CodeInOctalRepresentation property. All four of its
    // properties are non-null, and only the code string has a display name.
    typeBuilder = builder.typeBuilder("Mode1CodeInOctalRepresentationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode1CodeInOctalRepresentationType");
    // Validated and Garbled are unlabelled here, as in every other type that declares them.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    // The L flag uses the Mode-1 specific mapping declared in Mode1ALType.
    propertyBuilder = typeBuilder.addProperty("L", "Mode1ALType")
                                 .nullable(false);
    // The code is held as a string, which keeps its octal digit form, including any leading zeros.
    propertyBuilder = typeBuilder.addProperty("Mode1Code", TLcdCoreDataTypes.STRING_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-1 Code");
    // Reached from the record's Mode2CodeConfidenceIndicator property. It uses the same Q types as
    // the Mode-1 indicator plus the seven that the Mode-1 indicator leaves out.
    typeBuilder = builder.typeBuilder("Mode2CodeConfidenceIndicatorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode2CodeConfidenceIndicatorType");
    // All twelve Q bits, from QA4 down to QD1, one per code pulse.
    propertyBuilder = typeBuilder.addProperty("QA4", "QA4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA2", "QA2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA1", "QA1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB4", "QB4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB2", "QB2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB1", "QB1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC4", "QC4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC2", "QC2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC1", "QC1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD4", "QD4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD2", "QD2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD1", "QD1Type")
                                 .nullable(false);
    // Reached from the record's Mode2CodeInOctalRepresentation property. It has the same four
    // properties as the Mode-1 code type, except that its L flag uses Mode2LType.
    typeBuilder = builder.typeBuilder("Mode2CodeInOctalRepresentationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode2CodeInOctalRepresentationType");
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    // Mode2LType is declared right after this type, so this is a forward reference that the
    // builder resolves when the model is created.
    propertyBuilder = typeBuilder.addProperty("L", "Mode2LType")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Mode2Code", TLcdCoreDataTypes.STRING_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code");
    // Example: a raw L value of 1 maps to "Smoothed code as provided by a local tracker", the same
    // as in Mode1ALType.
    typeBuilder = builder.typeBuilder("Mode2LType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Code as derived from the reply of the transponder"),
        new TLcdASTERIXMappedInteger(1, "Smoothed code as provided by a local tracker"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "Mode2LType");
    // Reached from the record's Mode3ACodeConfidenceIndicator property. Its twelve Q properties
    // follow the same order as in the Mode-2 indicator, from QA4 down to QD1.
    typeBuilder = builder.typeBuilder("Mode3ACodeConfidenceIndicatorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ACodeConfidenceIndicatorType");
    propertyBuilder = typeBuilder.addProperty("QA4", "QA4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA2", "QA2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA1", "QA1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB4", "QB4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB2", "QB2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB1", "QB1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC4", "QC4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC2", "QC2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC1", "QC1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD4", "QD4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD2", "QD2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD1", "QD1Type")
                                 .nullable(false);
    // Reached from the record's Mode3ACodeInOctalRepresentation property. Its code string sits at
    // the same position as the Mode-1 and Mode-2 code strings.
    typeBuilder = builder.typeBuilder("Mode3ACodeInOctalRepresentationType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ACodeInOctalRepresentationType");
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    // Unlike the Mode-1 and Mode-2 code types, the L flag here refers to Mode3ALType, whose code 1
    // has a different label.
    propertyBuilder = typeBuilder.addProperty("L", "Mode3ALType")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Mode3ACode", TLcdCoreDataTypes.STRING_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code");
    // Code 1 means something different here than in Mode1ALType and Mode2LType, so these types are
    // not interchangeable.
    typeBuilder = builder.typeBuilder("Mode3ALType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Code as derived from the reply of the transponder"),
        new TLcdASTERIXMappedInteger(1, "Code not extracted during the last scan"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ALType");
    // Reached only through ReservedExpansionFieldType, not from the record directly. All seven of
    // its properties are nullable.
    typeBuilder = builder.typeBuilder("Mode5DataReportsExtendedMode1CodeAndXPulseType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5DataReportsExtendedMode1CodeAndXPulseType");
    // Each subfield of this expansion item is nullable because the subfields are optional on their
    // own.
    propertyBuilder = typeBuilder.addProperty("Mode5Summary", "Mode5SummaryType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Summary");
    propertyBuilder = typeBuilder.addProperty("Mode5PINNationalOriginMissionCode", "Mode5PINNationalOriginMissionCodeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 PIN/ National Origin/Mission Code");
    propertyBuilder = typeBuilder.addProperty("Mode5ReportedPosition", "Mode5ReportedPositionType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Reported Position");
    propertyBuilder = typeBuilder.addProperty("Mode5GNSSderivedAltitude", "Mode5GNSSderivedAltitudeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 GNSSderived Altitude");
    // The extended Mode-1 code is a plain string, like the other octal codes, but it sits directly
    // on this type rather than inside a Validated, Garbled and L composite.
    propertyBuilder = typeBuilder.addProperty("ExtendedMode1CodeInOctalRepresentation", TLcdCoreDataTypes.STRING_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Extended Mode 1 Code in Octal Representation");
    // The time offset is a duration in seconds and applies to both the reported position and the
    // GNSS altitude.
    propertyBuilder = typeBuilder.addProperty("TimeOffsetForMode5ReportedPositionAndMode5GNSSderivedAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time Offset for Mode 5 Reported Position and Mode 5 GNSSderived Altitude");
    // XPulseType is a composite with five non-null flag enumerations, one per reply mode.
    propertyBuilder = typeBuilder.addProperty("XPulse", "XPulseType");
    displayNameProvider.setDisplayName(propertyBuilder, "X Pulse");
    // Reached from the Mode5GNSSderivedAltitude property of the Mode 5 composite. Its two
    // properties are both non-null.
    typeBuilder = builder.typeBuilder("Mode5GNSSderivedAltitudeType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5GNSSderivedAltitudeType");
    // The resolution flag's type is ResolutionWithWhichTheGNSSderivedAltitudeIsReportedType,
    // declared further down.
    propertyBuilder = typeBuilder.addProperty("ResolutionWithWhichTheGNSSderivedAltitudeIsReported", "ResolutionWithWhichTheGNSSderivedAltitudeIsReportedType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Resolution with which the GNSSderived Altitude is reported");
    propertyBuilder = typeBuilder.addProperty("Mode5GNSSderivedAltitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    // The GNSS altitude is in feet. Its resolution, 100 ft or 25 ft, comes from the sibling
    // property above.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 GNSSderived Altitude");
    // Three non-null integers with no unit or mapping. Like the other composites, the whole object
    // is optional on the Mode 5 composite, but once present it carries all three values.
    typeBuilder = builder.typeBuilder("Mode5PINNationalOriginMissionCodeType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5PINNationalOriginMissionCodeType");
    propertyBuilder = typeBuilder.addProperty("PINCode", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "PIN Code");
    propertyBuilder = typeBuilder.addProperty("NationalOrigin", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "National Origin");
    propertyBuilder = typeBuilder.addProperty("MissionCode", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mission Code");
    // Both coordinates are non-null measures, so a present reported position always has a latitude
    // and a longitude.
    typeBuilder = builder.typeBuilder("Mode5ReportedPositionType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5ReportedPositionType");
    // Latitude and longitude are WGS84 angles in degrees.
    propertyBuilder = typeBuilder.addProperty("LatitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Latitude in WGS84");
    propertyBuilder = typeBuilder.addProperty("LongitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Longitude in WGS84");
    // Seven non-null booleans, each with its own label. There is no enumeration in this type.
    typeBuilder = builder.typeBuilder("Mode5SummaryType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode5SummaryType");
    propertyBuilder = typeBuilder.addProperty("Mode5Interrogation", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Interrogation");
    propertyBuilder = typeBuilder.addProperty("AuthenticatedMode5IDReply", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Authenticated Mode 5 ID reply");
    propertyBuilder = typeBuilder.addProperty("AuthenticatedMode5DataReplyOrReport", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Authenticated Mode 5 Data reply or Report");
    propertyBuilder = typeBuilder.addProperty("Mode1CodeFromMode5Reply", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 1 code from Mode 5 reply");
    propertyBuilder = typeBuilder.addProperty("Mode2CodeFromMode5Reply", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 2 code from Mode 5 reply");
    propertyBuilder = typeBuilder.addProperty("Mode3CodeFromMode5Reply", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 3 code from Mode 5 reply");
    propertyBuilder = typeBuilder.addProperty("ModeCAltitudeFromMode5Reply", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode C altitude from Mode 5 reply");
    // Reached from the record's ModeCCodeAndCodeConfidenceIndicator property. Validated, Garbled
    // and every Q property here are left without display names.
    typeBuilder = builder.typeBuilder("ModeCCodeAndCodeConfidenceIndicatorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeCCodeAndCodeConfidenceIndicatorType");
    // The Mode-C reply is kept as a string in Gray notation, with no conversion into a flight
    // level here.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("ModeCReplyInGrayNotation", TLcdCoreDataTypes.STRING_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C reply in Gray notation");
    // The Q bits are listed in the interleaved order C1, A1, C2, A2, C4, A4, B1, D1, B2, D2, B4,
    // D4. That order differs from the other confidence indicators, so keep it when editing.
    propertyBuilder = typeBuilder.addProperty("QC1", "QC1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA1", "QA1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC2", "QC2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA2", "QA2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QC4", "QC4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QA4", "QA4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB1", "QB1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD1", "QD1Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB2", "QB2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD2", "QD2Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QB4", "QB4Type")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("QD4", "QD4Type")
                                 .nullable(false);
    // The element type of the record's ModeSMBData list. Every element holds all three of its
    // properties, since each is non-null.
    typeBuilder = builder.typeBuilder("ModeSMBDataContentType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeSMBDataContentType");
    // Message data is a string, and the two buffer store numbers are integers.
    propertyBuilder = typeBuilder.addProperty("ModeSCommBMessageData", TLcdCoreDataTypes.STRING_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode S Comm B Message Data");
    propertyBuilder = typeBuilder.addProperty("CommBDataBufferStore1", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Comm B Data Buffer Store 1");
    propertyBuilder = typeBuilder.addProperty("CommBDataBufferStore2", TLcdCoreDataTypes.INTEGER_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Comm B Data Buffer Store 2");
    // QA1Type through QD4Type are twelve identical two-value types, one per pulse, with 0 for high
    // quality and 1 for low quality. Each is declared separately so that every property has its
    // own named type.
    typeBuilder = builder.typeBuilder("QA1Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QA1Type");
    // Like QA1Type, this type is used by all four confidence-indicator composites.
    typeBuilder = builder.typeBuilder("QA2Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QA2Type");
    typeBuilder = builder.typeBuilder("QA4Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QA4Type");
    typeBuilder = builder.typeBuilder("QB1Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QB1Type");
    typeBuilder = builder.typeBuilder("QB2Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QB2Type");
    // QB4 is absent from the Mode-1 indicator. Only the Mode-2, Mode-3/A and Mode-C composites
    // refer to this type.
    typeBuilder = builder.typeBuilder("QB4Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QB4Type");
    // The QC and QD types declared from here on appear in the Mode-2, Mode-3/A and Mode-C
    // composites but not in the Mode-1 indicator.
    typeBuilder = builder.typeBuilder("QC1Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QC1Type");
    typeBuilder = builder.typeBuilder("QC2Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QC2Type");
    typeBuilder = builder.typeBuilder("QC4Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QC4Type");
    typeBuilder = builder.typeBuilder("QD1Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Example: a raw value of 1 in a QD1 field is the entry labelled "Low quality pulse", and 0 is
    // "High quality pulse".
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QD1Type");
    typeBuilder = builder.typeBuilder("QD2Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QD2Type");
    typeBuilder = builder.typeBuilder("QD4Type")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "QD4Type");
    // Referenced by the non-null RAB property of TargetReportDescriptorType, which has no display
    // name.
    typeBuilder = builder.typeBuilder("RABType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Report from aircraft transponder"),
        new TLcdASTERIXMappedInteger(1, "Report from field monitor"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "RABType");
    // Referenced by the non-null RadarDataProcessingChain property of the descriptor. Code 0 is
    // chain 1 and code 1 is chain 2.
    typeBuilder = builder.typeBuilder("RadarDataProcessingChainType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Report from RDP Chain 1"),
        new TLcdASTERIXMappedInteger(1, "Report from RDP Chain 2"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "RadarDataProcessingChainType");
    // Reached from the record's RadarPlotCharacteristics property. None of its properties is
    // marked nullable(false), so each can be absent on its own.
    typeBuilder = builder.typeBuilder("RadarPlotCharacteristicsType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RadarPlotCharacteristicsType");
    // The plot length and the runlength are angular widths in degrees.
    propertyBuilder = typeBuilder.addProperty("SSRPlotLength", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "SSR Plot Length");
    // A count, stored as a plain integer with no unit annotation.
    propertyBuilder = typeBuilder.addProperty("NumberOfReceivedRepliesForMSSR", TLcdCoreDataTypes.INTEGER_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Number Of Received Replies for M(SSR)");
    propertyBuilder = typeBuilder.addProperty("AmplitudeOfMSSRReplies", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Amplitudes use the dBm power unit from TLinPowerUnit, not a unit from the ISO 19103 factory.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinPowerUnit.DBM));
    displayNameProvider.setDisplayName(propertyBuilder, "Amplitude Of M(SSR) Replies");
    propertyBuilder = typeBuilder.addProperty("PrimaryPlotRunlength", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Primary Plot Runlength");
    propertyBuilder = typeBuilder.addProperty("AmplitudeOfPrimaryPlot", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinPowerUnit.DBM));
    displayNameProvider.setDisplayName(propertyBuilder, "Amplitude Of Primary Plot");
    // The PSR and SSR differences are in nautical miles for range and degrees for azimuth.
    propertyBuilder = typeBuilder.addProperty("DifferenceInRangeBetweenPSRAndSSRPlot", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Difference In Range Between PSR And SSR Plot");
    propertyBuilder = typeBuilder.addProperty("DifferenceInAzimuthBetweenPSRAndSSRPlot", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Difference In Azimuth Between PSR And SSR Plot");
    // Reached from the record's RadialDopplerSpeed property.
    typeBuilder = builder.typeBuilder("RadialDopplerSpeedType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RadialDopplerSpeedType");
    // The calculated speed is a single optional object, while the raw speeds form a non-null LIST
    // of entries.
    propertyBuilder = typeBuilder.addProperty("CalculatedDopplerSpeed", "CalculatedDopplerSpeedType");
    displayNameProvider.setDisplayName(propertyBuilder, "Calculated Doppler Speed");
    propertyBuilder = typeBuilder.addProperty("RawDopplerSpeed", "RawDopplerSpeedContentType")
                                 .nullable(false)
                                 .collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Raw Doppler Speed");
    // The element type of the RawDopplerSpeed list. All three of its measures are non-null, so
    // each entry carries a speed, an ambiguity range and a frequency.
    typeBuilder = builder.typeBuilder("RawDopplerSpeedContentType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RawDopplerSpeedContentType");
    propertyBuilder = typeBuilder.addProperty("DopplerSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "Doppler Speed");
    // The ambiguity range is annotated as a speed in metres per second, like the Doppler speed
    // itself.
    propertyBuilder = typeBuilder.addProperty("AmbiguityRange", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_METRE_SECOND));
    displayNameProvider.setDisplayName(propertyBuilder, "Ambiguity Range");
    propertyBuilder = typeBuilder.addProperty("TransmitterFrequency", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    // The transmitter frequency is in megahertz, using TLinFrequencyUnit.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinFrequencyUnit.MEGA_HERTZ));
    displayNameProvider.setDisplayName(propertyBuilder, "Transmitter Frequency");
    // Referenced by the nullable RealVsTestTargetReport property of the descriptor, one of the
    // properties after RAB.
    typeBuilder = builder.typeBuilder("RealVsTestTargetReportType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Real target report"),
        new TLcdASTERIXMappedInteger(1, "Test target report"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "RealVsTestTargetReportType");
    // Referenced by the nullable XPulsePresentVsAbsent property of the descriptor. This is a
    // single flag, separate from the five-flag XPulseType.
    typeBuilder = builder.typeBuilder("XPulsePresentVsAbsentType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "No X-Pulse present"),
        new TLcdASTERIXMappedInteger(1, "X-Pulse present"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "XPulsePresentVsAbsentType");
    // Reached from the record's ReservedExpansionField property. Its single property is nullable,
    // so a present expansion field can still be empty.
    typeBuilder = builder.typeBuilder("ReservedExpansionFieldType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ReservedExpansionFieldType");
    // The reserved expansion field currently holds only the Mode 5 and extended Mode 1 item.
    propertyBuilder = typeBuilder.addProperty("Mode5DataReportsExtendedMode1CodeAndXPulse", "Mode5DataReportsExtendedMode1CodeAndXPulseType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode 5 Data/Reports, Extended Mode 1 Code and X pulse");
    // Example: a raw 0 is labelled "GA reported in 100 ft increments" and a raw 1 "GA reported in
    // 25 ft increments". The sibling altitude measure stays in feet either way.
    typeBuilder = builder.typeBuilder("ResolutionWithWhichTheGNSSderivedAltitudeIsReportedType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "GA reported in 100 ft increments"),
        new TLcdASTERIXMappedInteger(1, "GA reported in 25 ft increments"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "ResolutionWithWhichTheGNSSderivedAltitudeIsReportedType");
    // Referenced by the nullable SignalForEnd_of_Track property of TrackStatusType.
    typeBuilder = builder.typeBuilder("SignalForEnd_of_TrackType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Track still alive"),
        new TLcdASTERIXMappedInteger(1, "End of track lifetime"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "SignalForEnd_of_TrackType");
    // Referenced by the non-null SignalsLevelOfConfidenceInPlotToTrackAssociationProcess property
    // of TrackStatusType.
    typeBuilder = builder.typeBuilder("SignalsLevelOfConfidenceInPlotToTrackAssociationProcessType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Normal confidence"),
        new TLcdASTERIXMappedInteger(1, "Low confidence"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "SignalsLevelOfConfidenceInPlotToTrackAssociationProcessType");
    typeBuilder = builder.typeBuilder("TYPType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Eight codes, from 0 to 7, which fill a 3-bit field.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "No detection"),
        new TLcdASTERIXMappedInteger(1, "Single PSR detection"),
        new TLcdASTERIXMappedInteger(2, "Single SSR detection"),
        new TLcdASTERIXMappedInteger(3, "SSR+PSR detection"),
        new TLcdASTERIXMappedInteger(4, "Single ModeS All-Call"),
        new TLcdASTERIXMappedInteger(5, "Single ModeS Roll-Call"),
        new TLcdASTERIXMappedInteger(6, "ModeS All-Call + PSR"),
        new TLcdASTERIXMappedInteger(7, "ModeS Roll-Call + PSR"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "TYPType");
    // Reached from the record's TargetReportDescriptor property. It mixes mapped enumerations with
    // plain booleans for special position identification and the two military flags.
    typeBuilder = builder.typeBuilder("TargetReportDescriptorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TargetReportDescriptorType");
    // The first five properties are non-null. The ones after RAB are nullable because they exist
    // only when the descriptor's extension is present.
    propertyBuilder = typeBuilder.addProperty("TYP", "TYPType")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("ActualVsSimulated", "ActualVsSimulatedType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Actual vs. Simulated");
    propertyBuilder = typeBuilder.addProperty("RadarDataProcessingChain", "RadarDataProcessingChainType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Data Processing Chain");
    propertyBuilder = typeBuilder.addProperty("SpecialPositionIdentification", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Special Position Identification");
    propertyBuilder = typeBuilder.addProperty("RAB", "RABType")
                                 .nullable(false);
    propertyBuilder = typeBuilder.addProperty("RealVsTestTargetReport", "RealVsTestTargetReportType");
    displayNameProvider.setDisplayName(propertyBuilder, "Real vs. Test Target Report");
    propertyBuilder = typeBuilder.addProperty("XPulsePresentVsAbsent", "XPulsePresentVsAbsentType");
    displayNameProvider.setDisplayName(propertyBuilder, "X Pulse Present Vs Absent");
    propertyBuilder = typeBuilder.addProperty("MilitaryEmergency", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military Emergency");
    propertyBuilder = typeBuilder.addProperty("MilitaryIdentification", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military Identification");
    propertyBuilder = typeBuilder.addProperty("FOEFRI", "FOEFRIType");
    displayNameProvider.setDisplayName(propertyBuilder, "FOE/FRI");
    // Reached from the record's TrackQuality property. Each of its four measures is non-null and
    // carries both a unit and a label.
    typeBuilder = builder.typeBuilder("TrackQualityType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackQualityType");
    // Sigma X and Y are in nautical miles, V is in knots and H is in degrees, matching the units
    // of position, speed and heading.
    propertyBuilder = typeBuilder.addProperty("SigmaX", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Sigma (X)");
    propertyBuilder = typeBuilder.addProperty("SigmaY", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Sigma (Y)");
    propertyBuilder = typeBuilder.addProperty("SigmaV", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Sigma (V)");
    propertyBuilder = typeBuilder.addProperty("SigmaH", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                 .nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Sigma (H)");
    // Reached from the record's TrackStatus property. The first five properties are all non-null
    // enumerations.
    typeBuilder = builder.typeBuilder("TrackStatusType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TrackStatusType");
    propertyBuilder = typeBuilder.addProperty("ConfirmedVsTentativeTrack", "ConfirmedVsTentativeTrackType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Confirmed vs. Tentative Track");
    propertyBuilder = typeBuilder.addProperty("TypeOfSensorsMaintainingTrack", "TypeOfSensorsMaintainingTrackType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Type Of Sensors Maintaining Track");
    propertyBuilder = typeBuilder.addProperty("SignalsLevelOfConfidenceInPlotToTrackAssociationProcess", "SignalsLevelOfConfidenceInPlotToTrackAssociationProcessType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Signals level of confidence in plot to track association process");
    propertyBuilder = typeBuilder.addProperty("ManoeuvreDetectionInHorizontalSense", "ManoeuvreDetectionInHorizontalSenseType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Manoeuvre detection in Horizontal Sense");
    propertyBuilder = typeBuilder.addProperty("ClimbingDescendingMode", "ClimbingDescendingModeType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Climbing / Descending Mode");
    // Properties from here on are nullable, because they belong to optional extensions of the
    // track status.
    propertyBuilder = typeBuilder.addProperty("SignalForEnd_of_Track", "SignalForEnd_of_TrackType");
    displayNameProvider.setDisplayName(propertyBuilder, "Signal for End_of_Track");
    // A plain boolean among the optional extension properties.
    propertyBuilder = typeBuilder.addProperty("GhostTargetTrack", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Ghost target track");
    propertyBuilder = typeBuilder.addProperty("TrackMaintainedWithTrackInformationFromNeighbouringNodeBOnTheClusterOrNetwork", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Track maintained with track information from neighbouring Node B on the cluster, or network");
    propertyBuilder = typeBuilder.addProperty("TypeOfPlotCoordinateTransformationMechanism", "TypeOfPlotCoordinateTransformationMechanismType");
    displayNameProvider.setDisplayName(propertyBuilder, "Type of plot coordinate transformation mechanism");
    // Referenced by the last, nullable TrackStatusType property. Code 0 is the radar-plane label
    // and code 1 the slant-range-correction label.
    typeBuilder = builder.typeBuilder("TypeOfPlotCoordinateTransformationMechanismType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Tracking performed in so-called 'Radar Plane'"),
        new TLcdASTERIXMappedInteger(1, "Slant range correction and a suitable projection technique"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "TypeOfPlotCoordinateTransformationMechanismType");
    typeBuilder = builder.typeBuilder("TypeOfSensorsMaintainingTrackType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Four codes, from 0 to 3, for a 2-bit field. Code 3 is labelled invalid.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Combined track"),
        new TLcdASTERIXMappedInteger(1, "PSR track"),
        new TLcdASTERIXMappedInteger(2, "SSR/Mode S Track"),
        new TLcdASTERIXMappedInteger(3, "Invalid"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "TypeOfSensorsMaintainingTrackType");
    // Referenced by the ValidityIndicator property of CalculatedDopplerSpeedType, which is
    // declared near the top of this method. 0 is labelled valid and 1 doubtful.
    typeBuilder = builder.typeBuilder("ValidityIndicatorType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Valid"),
        new TLcdASTERIXMappedInteger(1, "Doubtful"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "ValidityIndicatorType");
    // The element type of the record's WarningErrorConditions list. Each element holds exactly one
    // non-null value.
    typeBuilder = builder.typeBuilder("WarningErrorConditionsContentType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "WarningErrorConditionsContentType");
    propertyBuilder = typeBuilder.addProperty("WarningErrorValue", "WarningErrorValueType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Warning/Error Value");
    // Example: a list element whose raw value is 19 maps to "Birds" and one with 23 maps to "Plot
    // potentially caused by Wind Turbine".
    typeBuilder = builder.typeBuilder("WarningErrorValueType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Codes 0 to 23 are mapped. Any other raw value has no label in this table.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "Not defined"),
        new TLcdASTERIXMappedInteger(1, "Multipath Reply (Reflection)"),
        new TLcdASTERIXMappedInteger(2, "Reply due to sidelobe interrogation/reception"),
        new TLcdASTERIXMappedInteger(3, "Split plot"),
        new TLcdASTERIXMappedInteger(4, "Second time around reply"),
        new TLcdASTERIXMappedInteger(5, "Angel"),
        new TLcdASTERIXMappedInteger(6, "Slow moving target correlated with road infrastructure (terrestrial vehicle)"),
        new TLcdASTERIXMappedInteger(7, "Fixed PSR plot"),
        new TLcdASTERIXMappedInteger(8, "Slow PSR target"),
        new TLcdASTERIXMappedInteger(9, "Low quality PSR plot"),
        new TLcdASTERIXMappedInteger(10, "Phantom SSR plot"),
        new TLcdASTERIXMappedInteger(11, "Non-Matching Mode-3/A Code"),
        new TLcdASTERIXMappedInteger(12, "Mode C code /Mode S altitude code abnormal value compared to the track"),
        new TLcdASTERIXMappedInteger(13, "Target in Clutter Area"),
        new TLcdASTERIXMappedInteger(14, "Maximum Doppler Response in Zero Filter"),
        new TLcdASTERIXMappedInteger(15, "Transponder anomaly detected"),
        new TLcdASTERIXMappedInteger(16, "Duplicated or Illegal Mode S Aircraft Address"),
        new TLcdASTERIXMappedInteger(17, "Mode S error correction applied"),
        new TLcdASTERIXMappedInteger(18, "Undecodable Mode C code/Mode S altitude code"),
        new TLcdASTERIXMappedInteger(19, "Birds"),
        new TLcdASTERIXMappedInteger(20, "Flock of Birds"),
        new TLcdASTERIXMappedInteger(21, "Mode 1 was present in original reply"),
        new TLcdASTERIXMappedInteger(22, "Mode 2 was present in original reply"),
        new TLcdASTERIXMappedInteger(23, "Plot potentially caused by Wind Turbine"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "WarningErrorValueType");
    typeBuilder = builder.typeBuilder("XPulseType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    // Reached from the XPulse property of the Mode 5 composite.
    displayNameProvider.setDisplayName(typeBuilder, "XPulseType");
    // All five X-pulse flags are non-null, so an XPulse object always carries every one of them.
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode5DataReplyOrReport", "XpulseFromMode5DataReplyOrReportType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 5 Data reply or Report");
    propertyBuilder = typeBuilder.addProperty("XpulseFromModeCReply", "XpulseFromModeCReplyType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode C reply");
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode3AReply", "XpulseFromMode3AReplyType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 3/A reply");
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode2Reply", "XpulseFromMode2ReplyType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 2 reply");
    propertyBuilder = typeBuilder.addProperty("XpulseFromMode1Reply", "XpulseFromMode1ReplyType")
                                 .nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse from Mode 1 reply");
    // Each X-pulse flag type has the same label for code 1. The code 0 label names the reply mode,
    // which is the only difference between the five types.
    typeBuilder = builder.typeBuilder("XpulseFromMode1ReplyType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Example: a raw 0 on the Mode 1 flag is labelled "X-pulse set to zero or no Mode 1 reply",
    // and a raw 1 "X-pulse set to one (present)".
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode 1 reply"),
        new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromMode1ReplyType");
    typeBuilder = builder.typeBuilder("XpulseFromMode2ReplyType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode 2 reply"),
        new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromMode2ReplyType");
    typeBuilder = builder.typeBuilder("XpulseFromMode3AReplyType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode 3/A reply"),
        new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromMode3AReplyType");
    typeBuilder = builder.typeBuilder("XpulseFromMode5DataReplyOrReportType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // The code 0 label here refers to an authenticated Data reply or Report rather than to a reply
    // mode, unlike the other four X-pulse types.
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no authenticated Data reply or Report received"),
        new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)"),
    });
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromMode5DataReplyOrReportType");
    typeBuilder = builder.typeBuilder("XpulseFromModeCReplyType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(new Object[]{
        new TLcdASTERIXMappedInteger(0, "X-pulse set to zero or no Mode C reply"),
        new TLcdASTERIXMappedInteger(1, "X-pulse set to one (present)"),
    });
    // This is the last type declaration. Every string-named reference in the method, including the
    // forward references from the record type, now has a matching declaration above.
    displayNameProvider.setDisplayName(typeBuilder, "XpulseFromModeCReplyType");
    // This resolves every name-based type reference. A name referenced above but never declared
    // makes this call fail.
    return builder.createDataModel();
  }
}

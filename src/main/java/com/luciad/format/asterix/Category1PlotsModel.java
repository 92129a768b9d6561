/*
 * Builds, once when the class loads, a data model for Category 1 plot records: a root record type,
 * composite types for its items, and primitive enumeration types whose allowed integer codes carry
 * text labels. createDataModel declares every type on one builder, links properties to types by
 * name, and attaches display names and units of measure. The public static fields then look up
 * each declared type in the finished model, and the static block points the model's ASTERIX
 * annotation at the root type. The order of static initialization matters: the model must exist
 * before the type fields read it, and the root type field must be set before the annotation is
 * updated. Callers reach everything through getDataModel or the type fields.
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
 * <p>
 * Data model for ASTERIX Category 1 plots.
 * </p>
 */
class Category1PlotsModel {
  /**
   * Declared first because every type field and the static block below read it. Java runs static
   * initializers in textual order, so if this declaration moved below them, their lookups would
   * run while this field is still null.
   */
  private static final TLcdDataModel dataModel = createDataModel();

  /**
   * Each field looks up a type by the exact name passed to typeBuilder in createDataModel, so
   * renaming a type there means changing the string here as well. The fields are assigned once
   * during class initialization and never reassigned, so every caller sees the same type objects
   * that the model holds.
   */
  public static final TLcdDataType actualVsSimulatedType = dataModel.getDeclaredType("ActualVsSimulatedType");
  public static final TLcdDataType antennaType = dataModel.getDeclaredType("AntennaType");
  /**
   * The root record type, whose instances are the plot records themselves; the static block below
   * needs this field to be assigned before it runs.
   */
  public static final TLcdDataType category1PlotsType = dataModel.getDeclaredType("Category1PlotsType");
  public static final TLcdDataType ds1Ds2Type = dataModel.getDeclaredType("DS1DS2Type");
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
  public static final TLcdDataType radarDetectionInLastScanType = dataModel.getDeclaredType("RadarDetectionInLastScanType");
  public static final TLcdDataType radarPlotCharacteristicsContentType = dataModel.getDeclaredType("RadarPlotCharacteristicsContentType");
  public static final TLcdDataType targetReportDescriptorType = dataModel.getDeclaredType("TargetReportDescriptorType");
  /**
   * TypeType is the name the model uses for the enumeration behind the Type property of the target
   * report descriptor; the field keeps that name as it stands.
   */
  public static final TLcdDataType typeType = dataModel.getDeclaredType("TypeType");
  public static final TLcdDataType warningErrorConditionsContentType = dataModel.getDeclaredType("WarningErrorConditionsContentType");
  public static final TLcdDataType warningErrorValueType = dataModel.getDeclaredType("WarningErrorValueType");

  static {
    // Retrieves the annotation that createDataModel attached to the builder with its no-argument
    // constructor. It is completed here rather than during building because the root type object
    // only exists once the model has been created and looked up.
    final AsterixDataTypeAnnotation asterixAnnotation = dataModel.getAnnotation(AsterixDataTypeAnnotation.class);
    // This block must stay below the field declarations: placed above category1PlotsType, it would
    // run while that field is still null and would hand null to the annotation.
    asterixAnnotation.setDataType(category1PlotsType);
  }

  /**
   * Private so that nothing can create an instance; the class exists only for its static model and
   * type fields.
   */
  private Category1PlotsModel() {
  }

  /**
   * Get the data model.
   *
   * @return the data model
   */
  public static TLcdDataModel getDataModel() {
    // Returns the single model built at class load. Every call yields the same instance, and each
    // public type field refers to a type declared inside this model.
    return dataModel;
  }

  /**
   * Declares every type and property on a single builder and produces the model only with the
   * final call. Type and property names given here serve as lookup keys, for the public fields
   * among others. Display names, on the other hand, are only registered with the provider and do
   * not affect lookups. The sections follow the alphabetical order of the type names, not the
   * order of their use.
   */
  private static TLcdDataModel createDataModel() {
    // The model identifier string and DefaultDataObjectFactory are fixed for the whole model. The
    // annotation added here is the same object that the static block later completes with the root
    // type.
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder("http://www.vendor.example/datamodel/ASTERIX/Category1/Plots", new DefaultDataObjectFactory())
        .annotate(new AsterixDataTypeAnnotation());

    // create a display name provider and use it for providing the display names
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // The provider is attached before any setDisplayName call, so one instance holds the display
    // names of the model, of each type and of each property.
    builder.displayNameProvider(displayNameProvider);
    // Display name of the model as a whole, separate from the display names of the types and
    // properties below.
    displayNameProvider.setDisplayName(builder, "Category 1 - Plot");

    // Both variables are reused by every section below, and each reassignment replaces the
    // previous builder. A setDisplayName or annotate call therefore has to follow directly the
    // typeBuilder or addProperty call it is meant for.
    TLcdDataTypeBuilder typeBuilder;
    TLcdDataPropertyBuilder propertyBuilder;

    // ActualVsSimulatedType
    typeBuilder = builder.typeBuilder("ActualVsSimulatedType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // The allowed values of this primitive enumeration: code 0 carries the label Actual and code 1
    // the label Simulated. The same pattern of primitive type plus possibleValues is used for
    // every enumeration in this method.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Actual"),
        new TLcdASTERIXMappedInteger(1, "Simulated")
    );
    // For enumeration and composite types this method uses the type name itself as the display
    // name. Only properties get spaced, readable labels.
    displayNameProvider.setDisplayName(typeBuilder, "ActualVsSimulatedType");
    // AntennaType
    typeBuilder = builder.typeBuilder("AntennaType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Two codes, 0 and 1, one for each of the two antennas named in the labels.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Target report from antenna 1"),
        new TLcdASTERIXMappedInteger(1, "Target report from antenna 2")
    );
    displayNameProvider.setDisplayName(typeBuilder, "AntennaType");
    // Category1PlotsType
    typeBuilder = builder.typeBuilder("Category1PlotsType")
        .instanceClass(TLcdASTERIXTrack.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
        .primitive(false);
    // The root type is non-primitive and non-abstract. Its instances are TLcdASTERIXTrack objects
    // under the ASTERIX abstract base type, unlike the composite item types below, which use plain
    // ILcdDataObject.
    displayNameProvider.setDisplayName(typeBuilder, "Category1PlotsType");
    // Property types are given by name, and they include types declared further down in this
    // method, such as DataSourceIdentifierType. Each such string must match a typeBuilder name
    // exactly. The root's single-valued properties are not marked nullable(false) here, unlike
    // most item fields.
    propertyBuilder = typeBuilder.addProperty("DataSourceIdentifier", "DataSourceIdentifierType");
    displayNameProvider.setDisplayName(propertyBuilder, "Data Source Identifier");
    propertyBuilder = typeBuilder.addProperty("TargetReportDescriptor", "TargetReportDescriptorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Target Report Descriptor");
    // Links to a composite type whose Rho and Theta fields are both non-null measures.
    propertyBuilder = typeBuilder.addProperty("MeasuredPositionInPolarCoordinates", "MeasuredPositionInPolarCoordinatesType");
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Position in Polar Coordinates");
    propertyBuilder = typeBuilder.addProperty("Mode3ACodeInOctalRepresentation", "Mode3ACodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code in Octal Representation");
    propertyBuilder = typeBuilder.addProperty("ModeCHeightInBinaryRepresentation", "ModeCHeightInBinaryRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C Height in Binary Representation");
    // Marked non-nullable and declared as a LIST, so this property holds a sequence of
    // RadarPlotCharacteristicsContentType entries rather than one value.
    propertyBuilder = typeBuilder.addProperty("RadarPlotCharacteristics", "RadarPlotCharacteristicsContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Plot Characteristics");
    // Stored as a measure, not as a plain number. The annotation on the next line fixes the unit
    // to seconds, so a value such as 3600 is read as 3600 seconds.
    propertyBuilder = typeBuilder.addProperty("TruncatedTimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Truncated Time of Day");
    propertyBuilder = typeBuilder.addProperty("Mode2CodeInOctalRepresentation", "Mode2CodeInOctalRepresentationType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code in Octal Representation");
    // A measure annotated with knots as its unit.
    propertyBuilder = typeBuilder.addProperty("MeasuredRadialDopplerSpeed", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    displayNameProvider.setDisplayName(propertyBuilder, "Measured Radial Doppler Speed");
    // The unit for received power comes from TLinPowerUnit rather than TLcdUnitOfMeasureFactory,
    // the source used by the other measures in this model.
    propertyBuilder = typeBuilder.addProperty("ReceivedPower", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinPowerUnit.DBM));
    displayNameProvider.setDisplayName(propertyBuilder, "Received Power");
    // The three confidence-indicator properties each link to their own composite type of per-pulse
    // quality flags. The Mode-C type also carries the validated and garbled flags and the
    // Gray-notation reply.
    propertyBuilder = typeBuilder.addProperty("Mode3ACodeConfidenceIndicator", "Mode3ACodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code Confidence Indicator");
    propertyBuilder = typeBuilder.addProperty("ModeCCodeAndCodeConfidenceIndicator", "ModeCCodeAndCodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C Code and Code Confidence Indicator");
    propertyBuilder = typeBuilder.addProperty("Mode2CodeConfidenceIndicator", "Mode2CodeConfidenceIndicatorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code Confidence Indicator");
    // Like RadarPlotCharacteristics, this is a non-nullable LIST. Each element wraps a single
    // WarningErrorValue code.
    propertyBuilder = typeBuilder.addProperty("WarningErrorConditions", "WarningErrorConditionsContentType").nullable(false).collectionType(TLcdDataProperty.CollectionType.LIST);
    displayNameProvider.setDisplayName(propertyBuilder, "Warning/Error Conditions");
    // Links to a composite of three non-null booleans, one for each reply mode.
    propertyBuilder = typeBuilder.addProperty("PresenceOfXPulse", "PresenceOfXPulseType");
    displayNameProvider.setDisplayName(propertyBuilder, "Presence of X-Pulse");
    // DS1DS2Type
    typeBuilder = builder.typeBuilder("DS1DS2Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Four codes, 0 to 3, whose labels name the condition and its code. Any integer outside this
    // list has no label in the model.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Default"),
        new TLcdASTERIXMappedInteger(1, "Unlawful interference (code 7500)"),
        new TLcdASTERIXMappedInteger(2, "Radio-communication failure (code 7600)"),
        new TLcdASTERIXMappedInteger(3, "Emergency (code 7700)")
    );
    // The declarations that follow are the composite and enumeration types the root refers to,
    // kept in alphabetical order.
    displayNameProvider.setDisplayName(typeBuilder, "DS1DS2Type");
    // DataSourceIdentifierType
    typeBuilder = builder.typeBuilder("DataSourceIdentifierType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "DataSourceIdentifierType");
    // Both identifiers are plain integers and both are non-null, so a data source identifier
    // always carries an area code and an identification code.
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");
    // MeasuredPositionInPolarCoordinatesType
    typeBuilder = builder.typeBuilder("MeasuredPositionInPolarCoordinatesType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MeasuredPositionInPolarCoordinatesType");
    // Rho and Theta are non-null measures without display names, in nautical miles and degrees
    // respectively. For example, a position might be Rho 20 with the nautical-mile unit and Theta
    // 90 with the degree unit.
    propertyBuilder = typeBuilder.addProperty("Rho", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    propertyBuilder = typeBuilder.addProperty("Theta", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    // Mode2CodeConfidenceIndicatorType
    typeBuilder = builder.typeBuilder("Mode2CodeConfidenceIndicatorType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode2CodeConfidenceIndicatorType");
    // Twelve non-null flags, one per pulse, each typed by its own QxnType enumeration. This type
    // declares them in the order A4, A2, A1, B4 and so on down to D1.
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
    // Mode2CodeInOctalRepresentationType
    typeBuilder = builder.typeBuilder("Mode2CodeInOctalRepresentationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode2CodeInOctalRepresentationType");
    // The Validated and Garbled flags and the L selector are all non-null. The code itself follows
    // as a string property rather than an integer.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    // Typed by Mode2LType, whose two codes say whether the code comes straight from the
    // transponder reply or was smoothed by a local tracker.
    propertyBuilder = typeBuilder.addProperty("L", "Mode2LType").nullable(false);
    // Stored as a String, so the octal code is kept as text rather than as a number.
    propertyBuilder = typeBuilder.addProperty("Mode2Code", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-2 Code");
    // Mode2LType
    typeBuilder = builder.typeBuilder("Mode2LType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Code 0 stands for the transponder-derived code and code 1 for the locally smoothed code.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Mode-2 code as derived from the reply of the transponder"),
        new TLcdASTERIXMappedInteger(1, "Smoothed Mode-2 code as provided by a local tracker")
    );
    displayNameProvider.setDisplayName(typeBuilder, "Mode2LType");
    // Mode3ACodeConfidenceIndicatorType
    typeBuilder = builder.typeBuilder("Mode3ACodeConfidenceIndicatorType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ACodeConfidenceIndicatorType");
    // The same twelve flags, in the same A4 to D1 order as the Mode-2 confidence type, declared
    // again because each type needs its own properties.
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
    // Mode3ACodeInOctalRepresentationType
    typeBuilder = builder.typeBuilder("Mode3ACodeInOctalRepresentationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ACodeInOctalRepresentationType");
    // Same shape as the Mode-2 octal type: Validated, Garbled, an L selector typed by Mode3ALType,
    // and the code as a string.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("L", "Mode3ALType").nullable(false);
    // The Mode-3/A code is stored as a String.
    propertyBuilder = typeBuilder.addProperty("Mode3ACode", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-3/A Code");
    // Mode3ALType
    typeBuilder = builder.typeBuilder("Mode3ALType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Mirrors Mode2LType: code 0 is transponder-derived and code 1 is smoothed by a local tracker.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Mode-3A code as derived from the reply of the transponder"),
        new TLcdASTERIXMappedInteger(1, "Smoothed Mode-3A code as provided by a local tracker")
    );
    displayNameProvider.setDisplayName(typeBuilder, "Mode3ALType");
    // ModeCCodeAndCodeConfidenceIndicatorType
    typeBuilder = builder.typeBuilder("ModeCCodeAndCodeConfidenceIndicatorType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeCCodeAndCodeConfidenceIndicatorType");
    // The reply is kept as a string in Gray notation, next to the Validated and Garbled flags.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("ModeCReplyInGrayNotation", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C reply in Gray notation");
    // Unlike the Mode-2 and Mode-3/A confidence types, the twelve flags here are declared
    // interleaved as C1, A1, C2, A2, C4, A4, B1, D1, B2, D2, B4, D4. The property order of this
    // type therefore differs from those two.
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
    // ModeCHeightInBinaryRepresentationType
    typeBuilder = builder.typeBuilder("ModeCHeightInBinaryRepresentationType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "ModeCHeightInBinaryRepresentationType");
    // Height uses the same Validated and Garbled pair as the other code types.
    propertyBuilder = typeBuilder.addProperty("Validated", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    propertyBuilder = typeBuilder.addProperty("Garbled", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    // A non-null measure annotated with feet.
    propertyBuilder = typeBuilder.addProperty("ModeCHeight", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    displayNameProvider.setDisplayName(propertyBuilder, "Mode-C Height");
    // PresenceOfXPulseType
    typeBuilder = builder.typeBuilder("PresenceOfXPulseType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "PresenceOfXPulseType");
    // Three non-null booleans, one each for the Mode-3/A, Mode-C and Mode-2 replies.
    propertyBuilder = typeBuilder.addProperty("XpulseReceivedInMode3AReply", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse received in Mode-3/A reply");
    propertyBuilder = typeBuilder.addProperty("XpulseReceivedInModeCReply", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse received in Mode-C reply");
    propertyBuilder = typeBuilder.addProperty("XpulseReceivedInMode2Reply", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "X-pulse received in Mode-2 reply");
    // QA1Type
    typeBuilder = builder.typeBuilder("QA1Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Code 0 means a high quality pulse and code 1 a low quality pulse. The eleven types that
    // follow declare the same two values but remain distinct types, each with its own lookup
    // field.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QA1Type");
    // QA2Type
    typeBuilder = builder.typeBuilder("QA2Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QA2Type");
    // QA4Type
    typeBuilder = builder.typeBuilder("QA4Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QA4Type");
    // QB1Type
    typeBuilder = builder.typeBuilder("QB1Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QB1Type");
    // QB2Type
    typeBuilder = builder.typeBuilder("QB2Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QB2Type");
    // QB4Type
    typeBuilder = builder.typeBuilder("QB4Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QB4Type");
    // QC1Type
    typeBuilder = builder.typeBuilder("QC1Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QC1Type");
    // QC2Type
    typeBuilder = builder.typeBuilder("QC2Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QC2Type");
    // QC4Type
    typeBuilder = builder.typeBuilder("QC4Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QC4Type");
    // QD1Type
    typeBuilder = builder.typeBuilder("QD1Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QD1Type");
    // QD2Type
    typeBuilder = builder.typeBuilder("QD2Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QD2Type");
    // QD4Type
    typeBuilder = builder.typeBuilder("QD4Type")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "High quality pulse"),
        new TLcdASTERIXMappedInteger(1, "Low quality pulse")
    );
    displayNameProvider.setDisplayName(typeBuilder, "QD4Type");
    // RABType
    typeBuilder = builder.typeBuilder("RABType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Code 0 is the default and code 1 marks a plot or track from a fixed transponder.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Default"),
        new TLcdASTERIXMappedInteger(1, "Plot or track from a fixed transponder")
    );
    displayNameProvider.setDisplayName(typeBuilder, "RABType");
    // RadarDetectionInLastScanType
    typeBuilder = builder.typeBuilder("RadarDetectionInLastScanType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Four codes, 0 to 3, covering no detection, primary only, secondary only and combined
    // detection.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "No detection"),
        new TLcdASTERIXMappedInteger(1, "Sole primary detection"),
        new TLcdASTERIXMappedInteger(2, "Sole secondary detection"),
        new TLcdASTERIXMappedInteger(3, "Combined primary and secondary detection")
    );
    displayNameProvider.setDisplayName(typeBuilder, "RadarDetectionInLastScanType");
    // RadarPlotCharacteristicsContentType
    typeBuilder = builder.typeBuilder("RadarPlotCharacteristicsContentType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "RadarPlotCharacteristicsContentType");
    // The only property of this type, a non-null string without a display name. Each element of
    // the RadarPlotCharacteristics list is one such wrapper.
    propertyBuilder = typeBuilder.addProperty("Indicator", TLcdCoreDataTypes.STRING_TYPE).nullable(false);
    // TargetReportDescriptorType
    typeBuilder = builder.typeBuilder("TargetReportDescriptorType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "TargetReportDescriptorType");
    // The first six properties, Type to RAB, are non-null. The last four, TestTarget, DS1DS2,
    // MilitaryEmergency and MilitaryIdentification, are left at the builder's default nullability.
    propertyBuilder = typeBuilder.addProperty("Type", "TypeType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("ActualVsSimulated", "ActualVsSimulatedType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Actual vs. Simulated");
    propertyBuilder = typeBuilder.addProperty("RadarDetectionInLastScan", "RadarDetectionInLastScanType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Detection in Last Scan");
    propertyBuilder = typeBuilder.addProperty("Antenna", "AntennaType").nullable(false);
    propertyBuilder = typeBuilder.addProperty("SpecialPositionIdentification", TLcdCoreDataTypes.BOOLEAN_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Special Position Identification");
    propertyBuilder = typeBuilder.addProperty("RAB", "RABType").nullable(false);
    // Left without nullable(false), unlike the six descriptor properties before it.
    propertyBuilder = typeBuilder.addProperty("TestTarget", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Test Target");
    propertyBuilder = typeBuilder.addProperty("DS1DS2", "DS1DS2Type");
    displayNameProvider.setDisplayName(propertyBuilder, "DS1/DS2");
    propertyBuilder = typeBuilder.addProperty("MilitaryEmergency", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military emergency");
    propertyBuilder = typeBuilder.addProperty("MilitaryIdentification", TLcdCoreDataTypes.BOOLEAN_TYPE);
    displayNameProvider.setDisplayName(propertyBuilder, "Military identification");
    // TypeType
    typeBuilder = builder.typeBuilder("TypeType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // Code 0 labels the report a plot and code 1 a track.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Plot"),
        new TLcdASTERIXMappedInteger(1, "Track")
    );
    displayNameProvider.setDisplayName(typeBuilder, "TypeType");
    // WarningErrorConditionsContentType
    typeBuilder = builder.typeBuilder("WarningErrorConditionsContentType")
        .instanceClass(ILcdDataObject.class)
        .abstractType(false)
        .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
        .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "WarningErrorConditionsContentType");
    // Each list element carries exactly one non-null code from WarningErrorValueType.
    propertyBuilder = typeBuilder.addProperty("WarningErrorValue", "WarningErrorValueType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Warning/Error Value");
    // WarningErrorValueType
    typeBuilder = builder.typeBuilder("WarningErrorValueType")
        .instanceClass(TLcdASTERIXMappedInteger.class)
        .abstractType(false)
        .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
        .primitive(true);
    // The codes are not contiguous: 0 to 7, 64 to 66 and 80 to 82, fourteen values in all. For
    // example, code 66 carries the label "Possible phantom MSSR plot", while codes 8 to 63 have no
    // entry here.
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
        new TLcdASTERIXMappedInteger(82, "Low quality PSR plot")
    );
    displayNameProvider.setDisplayName(typeBuilder, "WarningErrorValueType");

    // Turns all declarations so far into the model held by the dataModel field. This is the only
    // place that model is created, and it runs once, during class initialization.
    return builder.createDataModel();
  }
}

/*
 * Builds, when the class is loaded, the full type model for Category 34 records. It has one
 * concrete record type whose items are unit-bearing measures, plain integers, one list, or
 * references by name to nested structured types and to integer code types that pair each code with
 * a label. The dataModel initializer calls createDataModel once. That method declares every type
 * on a single TLcdDataModelBuilder and registers readable names on one shared display name
 * provider. Next, the public constants look up each declared type by name in the finished model.
 * Last, the static block records the record type on the model's ASTERIX annotation. Java runs
 * these static members in textual order, and that order is what makes them non-null when they are
 * read.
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
 * Package-private and never instantiated. createDataModel is reached only from the dataModel
 * initializer, so the model is built once per class load. The 49 public constants let code in this
 * package refer to each type without repeating string lookups.
 */
class Category34DataModel {

  /**
   * Static initializer order matters: this field must be declared first, because every
   * declared-type lookup below and the static annotation block read it during class
   * initialization.
   */
  private static final TLcdDataModel dataModel = createDataModel();
  /**
   * Each type lookup uses the exact name passed to typeBuilder in createDataModel; renaming a type
   * there without renaming it here leaves the constant unresolved.
   */
  public final static TLcdDataType category34Type = dataModel.getDeclaredType("Category34Type");

  /**
   * Type of the ChannelABSelectionStatusForDataLinkFunction field in the Mode S status group. Like
   * every constant here, it is assigned after dataModel and before the static block, so that block
   * can rely on it.
   */
  public final static TLcdDataType channelABSelectionStatusForDataLinkFunctionType = dataModel.getDeclaredType("ChannelABSelectionStatusForDataLinkFunctionType");

  /**
   * Type of the Surveillance Co-ordination Function channel field in the Mode S status group. It
   * has the same two labelled codes as the data link type but is a separate type object.
   */
  public final static TLcdDataType channelABSelectionStatusForSurveillanceCoordinationFunctionType = dataModel.getDeclaredType("ChannelABSelectionStatusForSurveillanceCoordinationFunctionType");

  /**
   * Only the Mode S status group refers to this four-code type. The PSR and SSR groups use their
   * own channel types, whose code 3 labels differ.
   */
  public final static TLcdDataType channelABSelectionStatusForSurveillanceType = dataModel.getDeclaredType("ChannelABSelectionStatusForSurveillanceType");

  /**
   * Second field of the Mode S processing mode group.
   */
  public final static TLcdDataType clusterStateType = dataModel.getDeclaredType("ClusterStateType");

  /**
   * Structured type behind the record's CollimationErrors item: a range error and an azimuth
   * error, both required inside the item.
   */
  public final static TLcdDataType collimationErrorsType = dataModel.getDeclaredType("CollimationErrorsType");

  /**
   * Reached as SystemConfigurationAndStatus, then CommonStatus, then
   * MonitoringSystemConnectedStatus. The per-sensor monitoring types carry the same two labels but
   * are separate objects.
   */
  public final static TLcdDataType commonMonitoringSystemConnectedStatusType = dataModel.getDeclaredType("CommonMonitoringSystemConnectedStatusType");

  /**
   * Group reached as SystemProcessingMode.CommonProcessingMode, holding the RDP and transmission
   * reduction-step codes.
   */
  public final static TLcdDataType commonProcessingModeType = dataModel.getDeclaredType("CommonProcessingModeType");

  /**
   * Group reached as SystemConfigurationAndStatus.CommonStatus, with seven required code fields.
   */
  public final static TLcdDataType commonStatusType = dataModel.getDeclaredType("CommonStatusType");

  /**
   * Code type of the record's DataFilter item, which holds one code rather than a structure.
   */
  public final static TLcdDataType dataFilterType = dataModel.getDeclaredType("DataFilterType");

  /**
   * Structured type of the record's DataSourceIdentifier item: two required integers with neither
   * a unit nor a label table.
   */
  public final static TLcdDataType dataSourceIdentifierType = dataModel.getDeclaredType("DataSourceIdentifierType");

  /**
   * Flag type used by one CommonStatus field; the property that uses it keeps the same
   * run-together name without the Type suffix.
   */
  public final static TLcdDataType eventToSignalAResetrestartOfTheSelectedRadarDataProcessorChainType = dataModel.getDeclaredType("EventToSignalAResetrestartOfTheSelectedRadarDataProcessorChainType");

  /**
   * Structured type of the record's GenericPolarWindow item, bounded in range and in angle.
   */
  public final static TLcdDataType genericPolarWindowType = dataModel.getDeclaredType("GenericPolarWindowType");

  /**
   * Element type of the record's MessageCountValues list rather than the type of a single item.
   * Each element holds a MessageCounterType code and an integer count.
   */
  public final static TLcdDataType messageCountValuesContentType = dataModel.getDeclaredType("MessageCountValuesContentType");

  /**
   * Labels the kind of message each list element counts. For example, code 17 is paired with
   * re-interrogations per sector.
   */
  public final static TLcdDataType messageCounterType = dataModel.getDeclaredType("MessageCounterType");

  /**
   * Code type of the record's MessageType item.
   */
  public final static TLcdDataType messageTypeType = dataModel.getDeclaredType("MessageTypeType");

  /**
   * Monitoring status type used only by the Mode S status group.
   */
  public final static TLcdDataType modeSSensorMonitoringSystemConnectedStatusType = dataModel.getDeclaredType("ModeSSensorMonitoringSystemConnectedStatusType");

  /**
   * Overload condition type used only by the Mode S status group.
   */
  public final static TLcdDataType modeSSensorOverloadConditionType = dataModel.getDeclaredType("ModeSSensorOverloadConditionType");

  /**
   * Selected antenna type used only by the Mode S status group.
   */
  public final static TLcdDataType modeSSensorSelectedAntennaType = dataModel.getDeclaredType("ModeSSensorSelectedAntennaType");

  /**
   * Type of the first field of CommonStatus.
   */
  public final static TLcdDataType operationalReleaseStatusType = dataModel.getDeclaredType("OperationalReleaseStatusType");

  /**
   * Data link overload type; only the Mode S status group has this field.
   */
  public final static TLcdDataType overloadInDataLinkFunctionType = dataModel.getDeclaredType("OverloadInDataLinkFunctionType");

  /**
   * Surveillance co-ordination overload type; only the Mode S status group has this field.
   */
  public final static TLcdDataType overloadInSurveillanceCoordinationFunctionType = dataModel.getDeclaredType("OverloadInSurveillanceCoordinationFunctionType");

  /**
   * Channel status type of the PSR status group, where code 3 is a valid mode rather than an
   * error.
   */
  public final static TLcdDataType psrSensorChannelABSelectionStatusType = dataModel.getDeclaredType("PSRSensorChannelABSelectionStatusType");

  /**
   * Monitoring status type of the PSR status group.
   */
  public final static TLcdDataType psrSensorMonitoringSystemConnectedStatusType = dataModel.getDeclaredType("PSRSensorMonitoringSystemConnectedStatusType");

  /**
   * Overload condition type of the PSR status group.
   */
  public final static TLcdDataType psrSensorOverloadConditionType = dataModel.getDeclaredType("PSRSensorOverloadConditionType");

  /**
   * Selected antenna type of the PSR status group.
   */
  public final static TLcdDataType psrSensorSelectedAntennaType = dataModel.getDeclaredType("PSRSensorSelectedAntennaType");

  /**
   * First field of the PSR processing mode group.
   */
  public final static TLcdDataType polarizationInUseByPSRType = dataModel.getDeclaredType("PolarizationInUseByPSRType");

  /**
   * Structured type of the record's Property3DPositionOfDataSource item: a height followed by
   * latitude and longitude.
   */
  public final static TLcdDataType property3DPositionOfDataSourceType = dataModel.getDeclaredType("Property3DPositionOfDataSourceType");

  /**
   * RDPC selection flag within CommonStatus.
   */
  public final static TLcdDataType radarDataProcessorChainSelectionStatusType = dataModel.getDeclaredType("RadarDataProcessorChainSelectionStatusType");

  /**
   * RDP overload flag within CommonStatus.
   */
  public final static TLcdDataType radarDataProcessorOverloadIndicatorType = dataModel.getDeclaredType("RadarDataProcessorOverloadIndicatorType");

  /**
   * Reduction-step type reached through SystemProcessingMode, then
   * SpecificProcessingModeForModeSSensor.
   */
  public final static TLcdDataType reductionStepsInUseAsAResultOfAnOverloadWithinTheModeSSubsystemType = dataModel.getDeclaredType("ReductionStepsInUseAsAResultOfAnOverloadWithinTheModeSSubsystemType");

  /**
   * Reduction-step type reached through SystemProcessingMode, then
   * SpecificProcessingModeForPSRSensor.
   */
  public final static TLcdDataType reductionStepsInUseAsAResultOfAnOverloadWithinThePSRSubsystemType = dataModel.getDeclaredType("ReductionStepsInUseAsAResultOfAnOverloadWithinThePSRSubsystemType");

  /**
   * Reduction-step type used directly by a SystemProcessingMode field, with no SSR group in
   * between.
   */
  public final static TLcdDataType reductionStepsInUseAsAResultOfAnOverloadWithinTheSSRSubsystemType = dataModel.getDeclaredType("ReductionStepsInUseAsAResultOfAnOverloadWithinTheSSRSubsystemType");

  /**
   * Reduction-step type of the first field of CommonProcessingMode.
   */
  public final static TLcdDataType reductionStepsInUseForAnOverloadOfTheRDPType = dataModel.getDeclaredType("ReductionStepsInUseForAnOverloadOfTheRDPType");

  /**
   * Reduction-step type of the second field of CommonProcessingMode.
   */
  public final static TLcdDataType reductionStepsInUseForAnOverloadOfTheTransmissionSubsystemType = dataModel.getDeclaredType("ReductionStepsInUseForAnOverloadOfTheTransmissionSubsystemType");

  /**
   * Channel status type of the SSR status group.
   */
  public final static TLcdDataType ssrSensorChannelABSelectionStatusType = dataModel.getDeclaredType("SSRSensorChannelABSelectionStatusType");

  /**
   * Monitoring status type of the SSR status group.
   */
  public final static TLcdDataType ssrSensorMonitoringSystemConnectedStatusType = dataModel.getDeclaredType("SSRSensorMonitoringSystemConnectedStatusType");

  /**
   * Overload condition type of the SSR status group.
   */
  public final static TLcdDataType ssrSensorOverloadConditionType = dataModel.getDeclaredType("SSRSensorOverloadConditionType");

  /**
   * Selected antenna type of the SSR status group.
   */
  public final static TLcdDataType ssrSensorSelectedAntennaType = dataModel.getDeclaredType("SSRSensorSelectedAntennaType");

  /**
   * Last field of the PSR processing mode group.
   */
  public final static TLcdDataType sensitivityTimeControlMapInUseType = dataModel.getDeclaredType("SensitivityTimeControlMapInUseType");

  /**
   * Optional group in SystemProcessingMode, holding a reduction step and a cluster state.
   */
  public final static TLcdDataType specificProcessingModeForModeSSensorType = dataModel.getDeclaredType("SpecificProcessingModeForModeSSensorType");

  /**
   * Optional group in SystemProcessingMode, holding polarization, a reduction step and an STC map.
   */
  public final static TLcdDataType specificProcessingModeForPSRSensorType = dataModel.getDeclaredType("SpecificProcessingModeForPSRSensorType");

  /**
   * Optional group in SystemConfigurationAndStatus, with eight required fields.
   */
  public final static TLcdDataType specificStatusForModeSSensorType = dataModel.getDeclaredType("SpecificStatusForModeSSensorType");

  /**
   * Optional group in SystemConfigurationAndStatus, with four required fields.
   */
  public final static TLcdDataType specificStatusForPSRSensorType = dataModel.getDeclaredType("SpecificStatusForPSRSensorType");

  /**
   * Optional group in SystemConfigurationAndStatus, with four required fields in the same order as
   * the PSR group.
   */
  public final static TLcdDataType specificStatusForSSRSensorType = dataModel.getDeclaredType("SpecificStatusForSSRSensorType");

  /**
   * Type of the record's SystemConfigurationAndStatus item, made of four optional groups.
   */
  public final static TLcdDataType systemConfigurationAndStatusType = dataModel.getDeclaredType("SystemConfigurationAndStatusType");

  /**
   * Type of the record's SystemProcessingMode item, made of four optional entries.
   */
  public final static TLcdDataType systemProcessingModeType = dataModel.getDeclaredType("SystemProcessingModeType");

  /**
   * Last field of CommonStatus.
   */
  public final static TLcdDataType timeSourceValidityType = dataModel.getDeclaredType("TimeSourceValidityType");

  /**
   * Transmission overload flag within CommonStatus.
   */
  public final static TLcdDataType transmissionSubsystemOverloadStatusType = dataModel.getDeclaredType("TransmissionSubsystemOverloadStatusType");

  static {
    // Java runs static initializers in textual order, so this block runs after every constant
    // above; moved above the category34Type field, it would pass null. The annotation was attached
    // in createDataModel before any type existed, which is why the record type is recorded here,
    // after the model is built.
    dataModel.getAnnotation(AsterixDataTypeAnnotation.class)
        .setDataType(category34Type);
  }

  /**
   * Private constructor; the class only exposes static types and the shared model.
   */
  private Category34DataModel() {
  }

  /**
   * Returns the single model built once at class initialization, so every caller shares the same
   * instance and its types.
   */
  public static TLcdDataModel getDataModel() {
    // There is no lazy step. The model is complete once the class has initialized, and if nothing
    // else has triggered that initialization, the first call to this method does.
    return dataModel;
  }

  /**
   * Builds the whole Category 34 data model in one pass. Types may be referred to by name before
   * they are declared, as in addProperty("DataSourceIdentifier", "DataSourceIdentifierType"); the
   * builder resolves those names only in createDataModel, so every referenced name must be
   * declared by the end.
   */
  private static TLcdDataModel createDataModel() {
    // Reused for every type declared below; each typeBuilder call replaces it, so property
    // additions always attach to the most recently started type.
    TLcdDataTypeBuilder typeBuilder;
    // Reused for every property; it only ever points at the property just added.
    TLcdDataPropertyBuilder propertyBuilder;

    // The data model
    TLcdDataModelBuilder builder = new TLcdDataModelBuilder(
        "http://www.luciad.com/datamodel/ASTERIX/Category34",
        new DefaultDataObjectFactory())
        .annotate(new AsterixDataTypeAnnotation());
    // One display name provider serves the model, its types and their properties, so every
    // setDisplayName call below registers on this same instance.
    TLcdDataModelDisplayNameProvider displayNameProvider = new TLcdDataModelDisplayNameProvider();
    // The provider is registered before any name is set on it. The setDisplayName calls below key
    // each name by a builder object (the model builder, a type builder or a property builder)
    // rather than by a string.
    builder.displayNameProvider(displayNameProvider);
    // The version text here is only a display label; it does not change how any type below is
    // defined.
    displayNameProvider.setDisplayName(builder, "Category 34 Version 1.29");

    // Main data type
    typeBuilder = builder.typeBuilder("Category34Type")
                         .instanceClass(Category34Record.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
                         .primitive(false);
    // The record type is the one concrete class of this model; its instance class differs from the
    // generic ILcdDataObject used by the nested structured types.
    displayNameProvider.setDisplayName(typeBuilder, "Category34Type");

    // Properties
    propertyBuilder = typeBuilder.addProperty("DataSourceIdentifier", "DataSourceIdentifierType");
    // Top-level record properties stay nullable, unlike the fields of the nested types, so a
    // record can leave out any item.
    displayNameProvider.setDisplayName(propertyBuilder, "Data Source Identifier");
    // Property names and type names are separate strings: MessageType is the property and
    // MessageTypeType is the type it holds, resolved by that second name.
    propertyBuilder = typeBuilder.addProperty("MessageType", "MessageTypeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Message Type");
    // Time of day is a measure in seconds, not a raw integer, so readers get a value with its unit
    // attached.
    propertyBuilder = typeBuilder.addProperty("TimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // The unit belongs to the property, not to the shared measure type; the same
    // ISO_19103_MEASURE_TYPE is reused below with seconds, degrees, nautical miles and metres. For
    // example, 3600 here is 3600 seconds, one hour.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Time Of Day");
    // Sector number is stored as an angle in degrees rather than as an index, because the measure
    // annotation fixes its unit.
    propertyBuilder = typeBuilder.addProperty("SectorNumber", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // A value of 90 is 90 degrees, a quarter of a 360-degree turn.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Sector Number");
    // An antenna rotation period of 4 seconds corresponds to 60 / 4 = 15 revolutions per minute.
    propertyBuilder = typeBuilder.addProperty("AntennaRotationPeriod", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    displayNameProvider.setDisplayName(propertyBuilder, "Antenna Rotation Period");
    // This item and SystemProcessingMode are the deepest in the record: each leads to a type of
    // nullable groups, and those groups hold required code fields.
    propertyBuilder = typeBuilder.addProperty("SystemConfigurationAndStatus", "SystemConfigurationAndStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "System Configuration and Status");
    propertyBuilder = typeBuilder.addProperty("SystemProcessingMode", "SystemProcessingModeType");
    displayNameProvider.setDisplayName(propertyBuilder, "System Processing Mode");
    // The only list-valued property. It is non-nullable, so an empty list rather than null stands
    // for a record without counters.
    propertyBuilder = typeBuilder.addProperty("MessageCountValues", "MessageCountValuesContentType")
                                 .nullable(false)
                                 .collectionType(TLcdDataProperty.CollectionType.LIST);
    // The list elements are structured MessageCountValuesContentType objects. A record reporting
    // counters for codes 1 and 8 holds a two-element list, one element per counter.
    displayNameProvider.setDisplayName(propertyBuilder, "Message Count Values");
    propertyBuilder = typeBuilder.addProperty("GenericPolarWindow", "GenericPolarWindowType");
    displayNameProvider.setDisplayName(propertyBuilder, "Generic Polar Window");
    propertyBuilder = typeBuilder.addProperty("DataFilter", "DataFilterType");
    displayNameProvider.setDisplayName(propertyBuilder, "Data Filter");
    // The property name begins with Property3D, while the display name keeps the 3D-Position
    // wording; lookups by property name must use the former.
    propertyBuilder = typeBuilder.addProperty("Property3DPositionOfDataSource", "Property3DPositionOfDataSourceType");
    displayNameProvider.setDisplayName(propertyBuilder, "3D-Position of Data Source");
    propertyBuilder = typeBuilder.addProperty("CollimationErrors", "CollimationErrorsType");
    displayNameProvider.setDisplayName(propertyBuilder, "Collimation Errors");

    // Mapped-integer types are primitive: their value is a single code paired with a label, and
    // possibleValues lists the only codes given a label.
    typeBuilder = builder.typeBuilder("ChannelABSelectionStatusForDataLinkFunctionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // possibleValues ties each integer code to a label: here 0 reads "Channel A in use" and 1
    // reads "Channel B in use". No other code has a label in this type.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Channel A in use"),
        new TLcdASTERIXMappedInteger( 1, "Channel B in use")
    );
    // As with the other types here, the display name repeats the type name; only properties get
    // spaced, readable names.
    displayNameProvider.setDisplayName(typeBuilder, "ChannelABSelectionStatusForDataLinkFunctionType");

    // A separate type with the same two codes and labels as the data link type above, so each Mode
    // S channel field keeps its own type object.
    typeBuilder = builder.typeBuilder("ChannelABSelectionStatusForSurveillanceCoordinationFunctionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Channel A in use"),
        new TLcdASTERIXMappedInteger( 1, "Channel B in use")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ChannelABSelectionStatusForSurveillanceCoordinationFunctionType");

    // This two-bit style status has four codes; code 3 is labelled as an illegal combination
    // rather than left out, so it still decodes to a label.
    typeBuilder = builder.typeBuilder("ChannelABSelectionStatusForSurveillanceType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No channel selected"),
        new TLcdASTERIXMappedInteger( 1, "Channel A only selected"),
        new TLcdASTERIXMappedInteger( 2, "Channel B only selected"),
        new TLcdASTERIXMappedInteger( 3, "Illegal combination")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ChannelABSelectionStatusForSurveillanceType");

    // Code 0 is labelled autonomous and code 1 not autonomous.
    typeBuilder = builder.typeBuilder("ClusterStateType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Autonomous"),
        new TLcdASTERIXMappedInteger( 1, "Not autonomous")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ClusterStateType");

    // Nested structured types use plain ILcdDataObject instances; their fields are non-nullable,
    // so an instance is expected to carry every field.
    typeBuilder = builder.typeBuilder("CollimationErrorsType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CollimationErrorsType");
    // Range error is in nautical miles while azimuth error is in degrees; each measure carries its
    // own unit.
    propertyBuilder = typeBuilder.addProperty("RangeError", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    // A range error of 0.5 is half a nautical mile, or 926 metres at 1852 metres per nautical
    // mile.
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Range Error");
    // An azimuth error of 0.1 means a tenth of a degree.
    propertyBuilder = typeBuilder.addProperty("AzimuthError", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Azimuth Error");

    // First of four monitoring status types with identical labels, 0 for connected and 1 for
    // disconnected. The other three serve the Mode S, PSR and SSR status groups.
    typeBuilder = builder.typeBuilder("CommonMonitoringSystemConnectedStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Monitoring system connected"),
        new TLcdASTERIXMappedInteger( 1, "Monitoring system disconnected")
    );
    displayNameProvider.setDisplayName(typeBuilder, "CommonMonitoringSystemConnectedStatusType");

    // Groups the two reduction-step codes that are not tied to one sensor; both fields are
    // required once the group is present.
    typeBuilder = builder.typeBuilder("CommonProcessingModeType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    // Both fields use the eight-code scale from 0 to 7; a value of 3 is paired with "Reduction
    // step 3 active".
    displayNameProvider.setDisplayName(typeBuilder, "CommonProcessingModeType");
    propertyBuilder = typeBuilder.addProperty("ReductionStepsInUseForAnOverloadOfTheRDP", "ReductionStepsInUseForAnOverloadOfTheRDPType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Reduction Steps in use for an overload of the RDP");
    propertyBuilder = typeBuilder.addProperty("ReductionStepsInUseForAnOverloadOfTheTransmissionSubsystem", "ReductionStepsInUseForAnOverloadOfTheTransmissionSubsystemType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Reduction Steps in use for an overload of the Transmission subsystem");

    // Every common status flag is required; the group is either fully populated or absent from its
    // parent.
    typeBuilder = builder.typeBuilder("CommonStatusType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "CommonStatusType");
    // All seven fields that follow take two-code types, so each is a 0 or 1 flag with a label.
    propertyBuilder = typeBuilder.addProperty("OperationalReleaseStatus", "OperationalReleaseStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Operational Release Status");
    propertyBuilder = typeBuilder.addProperty("RadarDataProcessorChainSelectionStatus", "RadarDataProcessorChainSelectionStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Data Processor Chain Selection Status");
    // The property name keeps the run-together Resetrestart of its type name, while the display
    // name writes it as reset/restart.
    propertyBuilder = typeBuilder.addProperty("EventToSignalAResetrestartOfTheSelectedRadarDataProcessorChain", "EventToSignalAResetrestartOfTheSelectedRadarDataProcessorChainType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Event to signal a reset/restart of the selected Radar Data Processor Chain");
    propertyBuilder = typeBuilder.addProperty("RadarDataProcessorOverloadIndicator", "RadarDataProcessorOverloadIndicatorType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Radar Data Processor Overload Indicator");
    propertyBuilder = typeBuilder.addProperty("TransmissionSubsystemOverloadStatus", "TransmissionSubsystemOverloadStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Transmission Subsystem Overload Status");
    // Refers to the common monitoring status type, a separate type from the per-sensor variants
    // despite the identical code labels.
    propertyBuilder = typeBuilder.addProperty("MonitoringSystemConnectedStatus", "CommonMonitoringSystemConnectedStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Monitoring System Connected Status");
    // Code 0 labels the time source valid and code 1 labels it invalid.
    propertyBuilder = typeBuilder.addProperty("TimeSourceValidity", "TimeSourceValidityType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Time Source Validity");

    // Code 0 is labelled as invalid, so the valid filter codes start at 1.
    typeBuilder = builder.typeBuilder("DataFilterType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Ten labelled codes, 0 to 9. For example, code 7 is paired with "Filter for PSR+Enhanced
    // Surveillance data".
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "invalid value"),
        new TLcdASTERIXMappedInteger( 1, "Filter for Weather data"),
        new TLcdASTERIXMappedInteger( 2, "Filter for Jamming Strobe"),
        new TLcdASTERIXMappedInteger( 3, "Filter for PSR data"),
        new TLcdASTERIXMappedInteger( 4, "Filter for SSR/Mode S data"),
        new TLcdASTERIXMappedInteger( 5, "Filter for SSR/Mode S + PSR data"),
        new TLcdASTERIXMappedInteger( 6, "Enhanced Surveillance data"),
        new TLcdASTERIXMappedInteger( 7, "Filter for PSR+Enhanced Surveillance data"),
        new TLcdASTERIXMappedInteger( 8, "Filter for PSR+Enhanced Surveillance + SSR/Mode S data not in Area of Prime Interest"),
        new TLcdASTERIXMappedInteger( 9, "Filter for PSR+Enhanced Surveillance + all SSR/Mode S data")
    );
    displayNameProvider.setDisplayName(typeBuilder, "DataFilterType");

    // Both identifier parts are plain required integers with no mapped labels.
    typeBuilder = builder.typeBuilder("DataSourceIdentifierType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "DataSourceIdentifierType");
    // Area code and identification code are both required, so a source identifier is never half
    // filled.
    propertyBuilder = typeBuilder.addProperty("SystemAreaCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    // This model sets no range on either integer; the only constraint declared is that both are
    // present.
    displayNameProvider.setDisplayName(propertyBuilder, "System Area Code");
    propertyBuilder = typeBuilder.addProperty("SystemIdentificationCode", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "System Identification Code");

    // Two-code event flag: 0 is the default situation and 1 marks a reset of the RDPC.
    typeBuilder = builder.typeBuilder("EventToSignalAResetrestartOfTheSelectedRadarDataProcessorChainType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Default situation"),
        new TLcdASTERIXMappedInteger( 1, "Reset of RDPC")
    );
    displayNameProvider.setDisplayName(typeBuilder, "EventToSignalAResetrestartOfTheSelectedRadarDataProcessorChainType");

    typeBuilder = builder.typeBuilder("GenericPolarWindowType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "GenericPolarWindowType");
    // All four bounds are required, and nothing here relates start to end. A window from 10 to 20
    // nautical miles and from 45 to 90 degrees spans 10 nautical miles in range and 45 degrees,
    // one eighth of a turn, in angle.
    propertyBuilder = typeBuilder.addProperty("RhoStart", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Rho Start");
    propertyBuilder = typeBuilder.addProperty("RhoEnd", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DISTANCE_NAUTICAL_MILE));
    displayNameProvider.setDisplayName(propertyBuilder, "Rho End");
    propertyBuilder = typeBuilder.addProperty("ThetaStart", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Theta Start");
    propertyBuilder = typeBuilder.addProperty("ThetaEnd", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    displayNameProvider.setDisplayName(propertyBuilder, "Theta End");

    // Element type for the MessageCountValues list: each entry pairs a counter kind with its
    // count, and both are required.
    typeBuilder = builder.typeBuilder("MessageCountValuesContentType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "MessageCountValuesContentType");
    // This type and the following one have no display names, so their default names are shown.
    propertyBuilder = typeBuilder.addProperty("Type", "MessageCounterType").nullable(false);
    // Plain integer count with no unit annotation.
    propertyBuilder = typeBuilder.addProperty("Counter", TLcdCoreDataTypes.INTEGER_TYPE).nullable(false);

    // The counter codes run from 0 to 20; codes 8 to 16 reuse filter labels, shifted by 7 from the
    // data filter codes (filter 1 matches counter 8).
    typeBuilder = builder.typeBuilder("MessageCounterType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // As an example, a list element with Type 0 and Counter 12 pairs the label "No detection
    // (number of misses)" with a count of 12.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No detection (number of misses)"),
        new TLcdASTERIXMappedInteger( 1, "Single PSR target reports"),
        new TLcdASTERIXMappedInteger( 2, "Single SSR target reports (Non-Mode S)"),
        new TLcdASTERIXMappedInteger( 3, "SSR+PSR target reports (Non-Mode S)"),
        new TLcdASTERIXMappedInteger( 4, "Single All-Call target reports (Mode S)"),
        new TLcdASTERIXMappedInteger( 5, "Single Roll-Call target reports (Mode S)"),
        new TLcdASTERIXMappedInteger( 6, "All-Call + PSR (Mode S) target reports"),
        new TLcdASTERIXMappedInteger( 7, "Roll-Call + PSR (Mode S) target reports"),
        new TLcdASTERIXMappedInteger( 8, "Filter for Weather data"),
        new TLcdASTERIXMappedInteger( 9, "Filter for Jamming Strobe"),
        new TLcdASTERIXMappedInteger(10, "Filter for PSR data"),
        new TLcdASTERIXMappedInteger(11, "Filter for SSR/Mode S data"),
        new TLcdASTERIXMappedInteger(12, "Filter for SSR/Mode S+PSR data"),
        new TLcdASTERIXMappedInteger(13, "Filter for Enhanced Surveillance data"),
        new TLcdASTERIXMappedInteger(14, "Filter for PSR+Enhanced Surveillance"),
        new TLcdASTERIXMappedInteger(15, "Filter for PSR+Enhanced Surveillance + SSR/Mode S data not in Area of Prime Interest"),
        new TLcdASTERIXMappedInteger(16, "Filter for PSR+Enhanced Surveillance + all SSR/Mode S data"),
        new TLcdASTERIXMappedInteger(17, "Re-Interrogations (per sector)"),
        new TLcdASTERIXMappedInteger(18, "BDS Swap and wrong DF replies (per sector)"),
        new TLcdASTERIXMappedInteger(19, "Mode A/C FRUIT (per sector)"),
        new TLcdASTERIXMappedInteger(20, "Mode S FRUIT (per sector)")
    );
    displayNameProvider.setDisplayName(typeBuilder, "MessageCounterType");

    // Message type codes start at 1; there is no labelled code 0.
    typeBuilder = builder.typeBuilder("MessageTypeType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 1, the North Marker message, is the lowest labelled code, and code 7, the Mode S
    // Jamming Strobe message, is the highest.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 1, "North Marker message"),
        new TLcdASTERIXMappedInteger( 2, "Sector crossing message"),
        new TLcdASTERIXMappedInteger( 3, "Geographical filtering message"),
        new TLcdASTERIXMappedInteger( 4, "Jamming Strobe message"),
        new TLcdASTERIXMappedInteger( 5, "Solar Storm Message"),
        new TLcdASTERIXMappedInteger( 6, "SSR Jamming Strobe Message"),
        new TLcdASTERIXMappedInteger( 7, "Mode S Jamming Strobe Message")
    );
    displayNameProvider.setDisplayName(typeBuilder, "MessageTypeType");

    // Same connected and disconnected pair as the common monitoring type, kept distinct for the
    // Mode S status group.
    typeBuilder = builder.typeBuilder("ModeSSensorMonitoringSystemConnectedStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Monitoring system connected"),
        new TLcdASTERIXMappedInteger( 1, "Monitoring system disconnected")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ModeSSensorMonitoringSystemConnectedStatusType");

    // Code 0 is no overload and code 1 is overload; the PSR and SSR overload types below use the
    // same pair.
    typeBuilder = builder.typeBuilder("ModeSSensorOverloadConditionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No overload"),
        new TLcdASTERIXMappedInteger( 1, "Overload")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ModeSSensorOverloadConditionType");

    // Antenna codes are zero-based: code 0 is labelled antenna 1 and code 1 is labelled antenna 2,
    // so the label number is the code plus one.
    typeBuilder = builder.typeBuilder("ModeSSensorSelectedAntennaType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "antenna 1"),
        new TLcdASTERIXMappedInteger( 1, "antenna 2")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ModeSSensorSelectedAntennaType");

    typeBuilder = builder.typeBuilder("OperationalReleaseStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 1 is a directive to discard the data operationally; this model only labels it and does
    // not act on it.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "System is released for operational use"),
        new TLcdASTERIXMappedInteger( 1, "Operational use of System is inhibited, i.e. the data shall be discarded by an operational SDPS")
    );
    displayNameProvider.setDisplayName(typeBuilder, "OperationalReleaseStatusType");

    // The data link and surveillance co-ordination overload types both use the plain labels 0 for
    // no overload and 1 for overload.
    typeBuilder = builder.typeBuilder("OverloadInDataLinkFunctionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No overload"),
        new TLcdASTERIXMappedInteger( 1, "Overload")
    );
    displayNameProvider.setDisplayName(typeBuilder, "OverloadInDataLinkFunctionType");

    typeBuilder = builder.typeBuilder("OverloadInSurveillanceCoordinationFunctionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No overload"),
        new TLcdASTERIXMappedInteger( 1, "Overload")
    );
    displayNameProvider.setDisplayName(typeBuilder, "OverloadInSurveillanceCoordinationFunctionType");

    // Unlike the surveillance channel type, code 3 here is a valid diversity mode, so these two
    // types must not be merged.
    typeBuilder = builder.typeBuilder("PSRSensorChannelABSelectionStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 3 means both channels are selected at once, so for PSR a value of 3 is a labelled
    // operating mode and not an error.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No channel selected"),
        new TLcdASTERIXMappedInteger( 1, "Channel A only selected"),
        new TLcdASTERIXMappedInteger( 2, "Channel B only selected"),
        new TLcdASTERIXMappedInteger( 3, "Diversity mode; Channel A and B selected")
    );
    displayNameProvider.setDisplayName(typeBuilder, "PSRSensorChannelABSelectionStatusType");

    typeBuilder = builder.typeBuilder("PSRSensorMonitoringSystemConnectedStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Monitoring system connected"),
        new TLcdASTERIXMappedInteger( 1, "Monitoring system disconnected")
    );
    displayNameProvider.setDisplayName(typeBuilder, "PSRSensorMonitoringSystemConnectedStatusType");

    typeBuilder = builder.typeBuilder("PSRSensorOverloadConditionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No overload"),
        new TLcdASTERIXMappedInteger( 1, "Overload")
    );
    displayNameProvider.setDisplayName(typeBuilder, "PSRSensorOverloadConditionType");

    // Same zero-based antenna labels as the Mode S type: code 1 is antenna 2.
    typeBuilder = builder.typeBuilder("PSRSensorSelectedAntennaType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "antenna 1"),
        new TLcdASTERIXMappedInteger( 1, "antenna 2")
    );
    displayNameProvider.setDisplayName(typeBuilder, "PSRSensorSelectedAntennaType");

    // Two polarization codes: 0 is linear and 1 is circular.
    typeBuilder = builder.typeBuilder("PolarizationInUseByPSRType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Linear polarization"),
        new TLcdASTERIXMappedInteger( 1, "Circular polarization")
    );
    displayNameProvider.setDisplayName(typeBuilder, "PolarizationInUseByPSRType");

    // No display names are set on these three properties, so their default names are used.
    typeBuilder = builder.typeBuilder("Property3DPositionOfDataSourceType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "Property3DPositionOfDataSourceType");
    // Height is an altitude in metres while latitude and longitude are in degrees.
    propertyBuilder = typeBuilder.addProperty("Height", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_METRE));
    propertyBuilder = typeBuilder.addProperty("Latitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    propertyBuilder = typeBuilder.addProperty("Longitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE).nullable(false);
    propertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));

    // RDPC codes are zero-based as well: code 0 is RDPC-1 and code 1 is RDPC-2.
    typeBuilder = builder.typeBuilder("RadarDataProcessorChainSelectionStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "RDPC-1 selected"),
        new TLcdASTERIXMappedInteger( 1, "RDPC-2 selected")
    );
    displayNameProvider.setDisplayName(typeBuilder, "RadarDataProcessorChainSelectionStatusType");

    // Code 0 is the default, no-overload state; code 1 signals an overload in the RDP.
    typeBuilder = builder.typeBuilder("RadarDataProcessorOverloadIndicatorType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Default, no overload"),
        new TLcdASTERIXMappedInteger( 1, "Overload in RDP")
    );
    displayNameProvider.setDisplayName(typeBuilder, "RadarDataProcessorOverloadIndicatorType");

    // The five reduction-step types share the same eight labels (0 to 7) but stay separate named
    // types, one per subsystem.
    typeBuilder = builder.typeBuilder("ReductionStepsInUseAsAResultOfAnOverloadWithinTheModeSSubsystemType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 0 means no reduction, and any code n from 1 to 7 reads "Reduction step n active"; for
    // example, code 4 is "Reduction step 4 active".
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No reduction active"),
        new TLcdASTERIXMappedInteger( 1, "Reduction step 1 active"),
        new TLcdASTERIXMappedInteger( 2, "Reduction step 2 active"),
        new TLcdASTERIXMappedInteger( 3, "Reduction step 3 active"),
        new TLcdASTERIXMappedInteger( 4, "Reduction step 4 active"),
        new TLcdASTERIXMappedInteger( 5, "Reduction step 5 active"),
        new TLcdASTERIXMappedInteger( 6, "Reduction step 6 active"),
        new TLcdASTERIXMappedInteger( 7, "Reduction step 7 active")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ReductionStepsInUseAsAResultOfAnOverloadWithinTheModeSSubsystemType");

    // Copy of the eight-code scale for the PSR processing mode group.
    typeBuilder = builder.typeBuilder("ReductionStepsInUseAsAResultOfAnOverloadWithinThePSRSubsystemType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No reduction active"),
        new TLcdASTERIXMappedInteger( 1, "Reduction step 1 active"),
        new TLcdASTERIXMappedInteger( 2, "Reduction step 2 active"),
        new TLcdASTERIXMappedInteger( 3, "Reduction step 3 active"),
        new TLcdASTERIXMappedInteger( 4, "Reduction step 4 active"),
        new TLcdASTERIXMappedInteger( 5, "Reduction step 5 active"),
        new TLcdASTERIXMappedInteger( 6, "Reduction step 6 active"),
        new TLcdASTERIXMappedInteger( 7, "Reduction step 7 active")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ReductionStepsInUseAsAResultOfAnOverloadWithinThePSRSubsystemType");

    // Copy of the scale for the SSR entry, which SystemProcessingModeType refers to directly.
    typeBuilder = builder.typeBuilder("ReductionStepsInUseAsAResultOfAnOverloadWithinTheSSRSubsystemType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No reduction active"),
        new TLcdASTERIXMappedInteger( 1, "Reduction step 1 active"),
        new TLcdASTERIXMappedInteger( 2, "Reduction step 2 active"),
        new TLcdASTERIXMappedInteger( 3, "Reduction step 3 active"),
        new TLcdASTERIXMappedInteger( 4, "Reduction step 4 active"),
        new TLcdASTERIXMappedInteger( 5, "Reduction step 5 active"),
        new TLcdASTERIXMappedInteger( 6, "Reduction step 6 active"),
        new TLcdASTERIXMappedInteger( 7, "Reduction step 7 active")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ReductionStepsInUseAsAResultOfAnOverloadWithinTheSSRSubsystemType");

    // Copy of the scale for the RDP field of the common processing mode group.
    typeBuilder = builder.typeBuilder("ReductionStepsInUseForAnOverloadOfTheRDPType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No reduction active"),
        new TLcdASTERIXMappedInteger( 1, "Reduction step 1 active"),
        new TLcdASTERIXMappedInteger( 2, "Reduction step 2 active"),
        new TLcdASTERIXMappedInteger( 3, "Reduction step 3 active"),
        new TLcdASTERIXMappedInteger( 4, "Reduction step 4 active"),
        new TLcdASTERIXMappedInteger( 5, "Reduction step 5 active"),
        new TLcdASTERIXMappedInteger( 6, "Reduction step 6 active"),
        new TLcdASTERIXMappedInteger( 7, "Reduction step 7 active")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ReductionStepsInUseForAnOverloadOfTheRDPType");

    // Copy of the scale for the transmission subsystem field, the second field of the common
    // processing mode group.
    typeBuilder = builder.typeBuilder("ReductionStepsInUseForAnOverloadOfTheTransmissionSubsystemType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No reduction active"),
        new TLcdASTERIXMappedInteger( 1, "Reduction step 1 active"),
        new TLcdASTERIXMappedInteger( 2, "Reduction step 2 active"),
        new TLcdASTERIXMappedInteger( 3, "Reduction step 3 active"),
        new TLcdASTERIXMappedInteger( 4, "Reduction step 4 active"),
        new TLcdASTERIXMappedInteger( 5, "Reduction step 5 active"),
        new TLcdASTERIXMappedInteger( 6, "Reduction step 6 active"),
        new TLcdASTERIXMappedInteger( 7, "Reduction step 7 active")
    );
    displayNameProvider.setDisplayName(typeBuilder, "ReductionStepsInUseForAnOverloadOfTheTransmissionSubsystemType");

    // Code 3 is labelled as an invalid combination here, with wording that differs from the
    // surveillance channel type.
    typeBuilder = builder.typeBuilder("SSRSensorChannelABSelectionStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No channel selected"),
        new TLcdASTERIXMappedInteger( 1, "Channel A only selected"),
        new TLcdASTERIXMappedInteger( 2, "Channel B only selected"),
        new TLcdASTERIXMappedInteger( 3, "Invalid combination")
    );
    displayNameProvider.setDisplayName(typeBuilder, "SSRSensorChannelABSelectionStatusType");

    // SSR monitoring status, with the same labels as the PSR and Mode S monitoring types.
    typeBuilder = builder.typeBuilder("SSRSensorMonitoringSystemConnectedStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Monitoring system connected"),
        new TLcdASTERIXMappedInteger( 1, "Monitoring system disconnected")
    );
    displayNameProvider.setDisplayName(typeBuilder, "SSRSensorMonitoringSystemConnectedStatusType");

    // SSR overload condition: 0 for no overload and 1 for overload.
    typeBuilder = builder.typeBuilder("SSRSensorOverloadConditionType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "No overload"),
        new TLcdASTERIXMappedInteger( 1, "Overload")
    );
    displayNameProvider.setDisplayName(typeBuilder, "SSRSensorOverloadConditionType");

    // SSR antenna codes follow the same zero-based labels: code 0 is antenna 1.
    typeBuilder = builder.typeBuilder("SSRSensorSelectedAntennaType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "antenna 1"),
        new TLcdASTERIXMappedInteger( 1, "antenna 2")
    );
    displayNameProvider.setDisplayName(typeBuilder, "SSRSensorSelectedAntennaType");

    // Four selectable sensitivity time control maps, coded 0 to 3.
    typeBuilder = builder.typeBuilder("SensitivityTimeControlMapInUseType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Map labels are one-based while codes start at 0, so code 2 is paired with "STC Map-3".
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "STC Map-1"),
        new TLcdASTERIXMappedInteger( 1, "STC Map-2"),
        new TLcdASTERIXMappedInteger( 2, "STC Map-3"),
        new TLcdASTERIXMappedInteger( 3, "STC Map-4")
    );
    displayNameProvider.setDisplayName(typeBuilder, "SensitivityTimeControlMapInUseType");

    // Both Mode S processing fields are required once this group is present.
    typeBuilder = builder.typeBuilder("SpecificProcessingModeForModeSSensorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SpecificProcessingModeForModeSSensorType");
    // As a trace, a Mode S group with reduction code 2 and cluster code 1 pairs the labels
    // "Reduction step 2 active" and "Not autonomous".
    propertyBuilder = typeBuilder.addProperty("ReductionStepsInUseAsAResultOfAnOverloadWithinTheModeSSubsystem", "ReductionStepsInUseAsAResultOfAnOverloadWithinTheModeSSubsystemType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Reduction Steps in use as a result of an overload within the Mode S subsystem");
    propertyBuilder = typeBuilder.addProperty("ClusterState", "ClusterStateType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Cluster State");

    typeBuilder = builder.typeBuilder("SpecificProcessingModeForPSRSensorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SpecificProcessingModeForPSRSensorType");
    // The three fields are polarization, reduction steps and STC map. A group with codes 1, 0 and
    // 3 pairs circular polarization, no reduction active and STC Map-4.
    propertyBuilder = typeBuilder.addProperty("PolarizationInUseByPSR", "PolarizationInUseByPSRType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Polarization in use by PSR");
    propertyBuilder = typeBuilder.addProperty("ReductionStepsInUseAsAResultOfAnOverloadWithinThePSRSubsystem", "ReductionStepsInUseAsAResultOfAnOverloadWithinThePSRSubsystemType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Reduction Steps in use as a result of an overload within the PSR subsystem");
    propertyBuilder = typeBuilder.addProperty("SensitivityTimeControlMapInUse", "SensitivityTimeControlMapInUseType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Sensitivity Time Control Map in use");

    // Mode S status carries eight required flags, more than the PSR and SSR status groups.
    typeBuilder = builder.typeBuilder("SpecificStatusForModeSSensorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SpecificStatusForModeSSensorType");
    // Each sensor status type reuses the same property names with its own sensor-specific enum
    // type, so the property name alone does not identify the type.
    propertyBuilder = typeBuilder.addProperty("SelectedAntenna", "ModeSSensorSelectedAntennaType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Selected antenna");
    // The Mode S group uses the surveillance channel type, where code 3 is an illegal combination.
    // It has no plain ChannelABSelectionStatus field like the PSR and SSR groups.
    propertyBuilder = typeBuilder.addProperty("ChannelABSelectionStatusForSurveillance", "ChannelABSelectionStatusForSurveillanceType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Channel A/B selection status for surveillance");
    propertyBuilder = typeBuilder.addProperty("OverloadCondition", "ModeSSensorOverloadConditionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Overload condition");
    propertyBuilder = typeBuilder.addProperty("MonitoringSystemConnectedStatus", "ModeSSensorMonitoringSystemConnectedStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Monitoring System Connected Status");
    // This field and the three below it appear only in the Mode S group; the PSR and SSR status
    // groups stop at four fields.
    propertyBuilder = typeBuilder.addProperty("ChannelABSelectionStatusForSurveillanceCoordinationFunction", "ChannelABSelectionStatusForSurveillanceCoordinationFunctionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Channel A/B selection status for Surveillance Co-ordination Function");
    propertyBuilder = typeBuilder.addProperty("ChannelABSelectionStatusForDataLinkFunction", "ChannelABSelectionStatusForDataLinkFunctionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Channel A/B selection status for Data Link Function");
    propertyBuilder = typeBuilder.addProperty("OverloadInSurveillanceCoordinationFunction", "OverloadInSurveillanceCoordinationFunctionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Overload in Surveillance Co-ordination Function");
    propertyBuilder = typeBuilder.addProperty("OverloadInDataLinkFunction", "OverloadInDataLinkFunctionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Overload in Data Link Function");

    typeBuilder = builder.typeBuilder("SpecificStatusForPSRSensorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SpecificStatusForPSRSensorType");
    // Uses the same four property names as the SSR group below, but each points at a PSR-specific
    // type.
    propertyBuilder = typeBuilder.addProperty("SelectedAntenna", "PSRSensorSelectedAntennaType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Selected antenna");
    // PSR channel status labels code 3 as diversity mode, while the SSR field of the same name
    // labels 3 as an invalid combination.
    propertyBuilder = typeBuilder.addProperty("ChannelABSelectionStatus", "PSRSensorChannelABSelectionStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Channel A/B selection status");
    propertyBuilder = typeBuilder.addProperty("OverloadCondition", "PSRSensorOverloadConditionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Overload condition");
    propertyBuilder = typeBuilder.addProperty("MonitoringSystemConnectedStatus", "PSRSensorMonitoringSystemConnectedStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Monitoring System Connected Status");

    typeBuilder = builder.typeBuilder("SpecificStatusForSSRSensorType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SpecificStatusForSSRSensorType");
    // SSR status group: four required fields in the same order as the PSR group.
    propertyBuilder = typeBuilder.addProperty("SelectedAntenna", "SSRSensorSelectedAntennaType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Selected antenna");
    propertyBuilder = typeBuilder.addProperty("ChannelABSelectionStatus", "SSRSensorChannelABSelectionStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Channel A/B selection status");
    propertyBuilder = typeBuilder.addProperty("OverloadCondition", "SSRSensorOverloadConditionType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Overload condition");
    propertyBuilder = typeBuilder.addProperty("MonitoringSystemConnectedStatus", "SSRSensorMonitoringSystemConnectedStatusType").nullable(false);
    displayNameProvider.setDisplayName(propertyBuilder, "Monitoring System Connected Status");

    // The sub-groups are nullable, so a record may report any subset of common and sensor-specific
    // status.
    typeBuilder = builder.typeBuilder("SystemConfigurationAndStatusType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SystemConfigurationAndStatusType");
    // The groups run common first, then PSR, SSR and Mode S; SystemProcessingModeType below
    // follows the same order.
    propertyBuilder = typeBuilder.addProperty("CommonStatus", "CommonStatusType");
    displayNameProvider.setDisplayName(propertyBuilder, "Common Status");
    propertyBuilder = typeBuilder.addProperty("SpecificStatusForPSRSensor", "SpecificStatusForPSRSensorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Specific Status for PSR Sensor");
    propertyBuilder = typeBuilder.addProperty("SpecificStatusForSSRSensor", "SpecificStatusForSSRSensorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Specific Status for SSR Sensor");
    propertyBuilder = typeBuilder.addProperty("SpecificStatusForModeSSensor", "SpecificStatusForModeSSensorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Specific Status for Mode S Sensor");

    // Holds nullable sub-groups. The SSR entry is a single reduction-step code, not a structured
    // group like the PSR and Mode S entries.
    typeBuilder = builder.typeBuilder("SystemProcessingModeType")
                         .instanceClass(ILcdDataObject.class)
                         .abstractType(false)
                         .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                         .primitive(false);
    displayNameProvider.setDisplayName(typeBuilder, "SystemProcessingModeType");
    propertyBuilder = typeBuilder.addProperty("CommonProcessingMode", "CommonProcessingModeType");
    displayNameProvider.setDisplayName(propertyBuilder, "Common Processing Mode");
    propertyBuilder = typeBuilder.addProperty("SpecificProcessingModeForPSRSensor", "SpecificProcessingModeForPSRSensorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Specific Processing Mode for PSR Sensor");
    // Refers directly to the SSR reduction-step enum; no separate SSR processing-mode type is
    // declared.
    propertyBuilder = typeBuilder.addProperty("ReductionStepsInUseAsAResultOfAnOverloadWithinTheSSRSubsystem", "ReductionStepsInUseAsAResultOfAnOverloadWithinTheSSRSubsystemType");
    displayNameProvider.setDisplayName(propertyBuilder, "Reduction Steps in use as a result of an overload within the SSR subsystem");
    // The Mode S entry is a structured group of two fields, reduction steps and cluster state.
    propertyBuilder = typeBuilder.addProperty("SpecificProcessingModeForModeSSensor", "SpecificProcessingModeForModeSSensorType");
    displayNameProvider.setDisplayName(propertyBuilder, "Specific Processing Mode for Mode S Sensor");

    typeBuilder = builder.typeBuilder("TimeSourceValidityType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 0 means valid and 1 means invalid, the reverse of an is-valid boolean in which 1 would
    // be true.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "valid"),
        new TLcdASTERIXMappedInteger( 1, "invalid")
    );
    displayNameProvider.setDisplayName(typeBuilder, "TimeSourceValidityType");

    typeBuilder = builder.typeBuilder("TransmissionSubsystemOverloadStatusType")
                         .instanceClass(TLcdASTERIXMappedInteger.class)
                         .abstractType(false)
                         .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                         .primitive(true);
    // Code 1 signals a transmission subsystem overload; 0 is the default.
    typeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger( 0, "Default, no overload"),
        new TLcdASTERIXMappedInteger( 1, "Overload in transmission subsystem")
    );
    // After the record type, the types here are declared in sorted name order, and the public
    // constants at the top follow the same order. A new type is easiest to match when it is
    // inserted at the same place in both lists.
    displayNameProvider.setDisplayName(typeBuilder, "TransmissionSubsystemOverloadStatusType");

// Builds the model in one step. Any type name referred to above but never declared would fail
// here, during class initialization.
return builder.createDataModel();
  }
}

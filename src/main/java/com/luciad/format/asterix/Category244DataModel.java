/*
 * Builds, once when the class is loaded, the data model for decoded Category 244 records. It
 * contains a root track type, several nested record types that group related sub-fields, and
 * several enumerated integer types whose allowed codes carry text labels. createDataModel drives a
 * single TLcdDataModelBuilder and reassigns shared type and property builder variables from one
 * declaration to the next. Along the way it attaches units of measure to measure-valued properties
 * and registers a display name for nearly every type and property. The finished model is stored in
 * DATA_MODEL. The public type constants then look up each declared type by name, and the static
 * block binds the model's AsterixDataTypeAnnotation to the root type.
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
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasureAnnotation;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Holds only static members, and the model is built during class initialization, so the first
 * access to any static member runs the whole of createDataModel.
 */
class Category244DataModel {

  /**
   * Must stay the first static field: Java runs static initializers in text order, and every type
   * constant below and the static block read DATA_MODEL, which would still be null if they ran
   * before this line.
   */
  private static final TLcdDataModel DATA_MODEL = createDataModel();

  /**
   * Each constant fetches a type by the exact string given to typeBuilder in createDataModel.
   * Renaming a type there means updating the matching string here, because the lookup is by string
   * and the compiler cannot check it.
   */
  public static final TLcdDataType ADSB_EMITTER_CATEGORY_TYPE = DATA_MODEL.getDeclaredType("ADSBEmitterCategoryType");
  public static final TLcdDataType ADSB_PROJECTED_PROFILE_CONTENT_TYPE = DATA_MODEL.getDeclaredType("ADSBProjectedProfileContentType");
  public static final TLcdDataType ADSB_SELECTED_FLIGHT_LEVEL_TYPE = DATA_MODEL.getDeclaredType("ADSBSelectedFlightLevelType");
  public static final TLcdDataType ACCURACY_INTEGRITY_TYPE = DATA_MODEL.getDeclaredType("AccuracyIntegrityType");
  public static final TLcdDataType AIR_SPEED_AIR_TYPE = DATA_MODEL.getDeclaredType("AirSpeedAirType");
  public static final TLcdDataType AIR_SPEED_SWITCH_TYPE = DATA_MODEL.getDeclaredType("AirSpeedSwitchType");
  /**
   * The root type of the model; the static block below hands it to the model's
   * AsterixDataTypeAnnotation.
   */
  public static final TLcdDataType CATEGORY_244_TYPE = DATA_MODEL.getDeclaredType("Category244Type");
  public static final TLcdDataType GROUND_ACCELERATIONS_GROUND_TYPE = DATA_MODEL.getDeclaredType("GroundAccelerationsGroundType");
  public static final TLcdDataType INDICATED_AIRSPEED_OR_MACH_TYPE = DATA_MODEL.getDeclaredType("IndicatedAirspeedOrMachType");
  public static final TLcdDataType LAT_LONG_POSITION_GROUND_TYPE = DATA_MODEL.getDeclaredType("LatLongPositionGroundType");
  public static final TLcdDataType LINK_STATUS_TYPE = DATA_MODEL.getDeclaredType("LinkStatusType");
  public static final TLcdDataType MODE_3A_CODE_TYPE = DATA_MODEL.getDeclaredType("Mode3ACodeType");
  public static final TLcdDataType TCP_NON_COMPLIANCE_INDICATOR_TYPE = DATA_MODEL.getDeclaredType("TCPNonComplianceIndicatorType");
  public static final TLcdDataType TARGET_STATUS_TYPE = DATA_MODEL.getDeclaredType("TargetStatusType");

  /**
   * Private so the class is never instantiated; all access goes through the static members.
   */
  private Category244DataModel() {
  }

  static {
    // Runs after the constants above because it follows them in the text, so CATEGORY_244_TYPE is
    // already resolved here. The annotation was attached to the model builder without a type,
    // because the root type only exists once createDataModel has returned; this block completes it
    // on the built model.
    AsterixDataTypeAnnotation sash = DATA_MODEL.getAnnotation(AsterixDataTypeAnnotation.class);
    sash.setDataType(CATEGORY_244_TYPE);
  }

  /**
   * Returns the same shared model on every call; it is built once during class initialization and
   * never rebuilt.
   */
  public static TLcdDataModel getDataModel() {
    return DATA_MODEL;
  }

  /**
   * Declares every type and property on one builder and builds the model at the end. Each
   * addProperty call lands on whichever type builder was assigned most recently, so moving a
   * property block past a typeBuilder line moves that property into a different type. Properties
   * often name their type by string before that type is declared further down, so each such string
   * must match a typeBuilder name exactly.
   */
  private static TLcdDataModel createDataModel() {
    // The first argument is the model's namespace string, and the factory is handed to the builder
    // for creating data objects of the model's types. The AsterixDataTypeAnnotation is attached
    // now, but its data type is only set in the static block after the model exists.
    TLcdDataModelBuilder dataModelBuilder = new TLcdDataModelBuilder("http://www.datamodels.example/datamodel/ASTERIX/Category244", new DefaultDataObjectFactory())
        .annotate(new AsterixDataTypeAnnotation());

    // One provider instance is registered on the model builder first and then receives a name for
    // each type and property builder as the declarations follow.
    TLcdDataModelDisplayNameProvider dataModelDisplayNameProvider = new TLcdDataModelDisplayNameProvider();
    dataModelBuilder.displayNameProvider(dataModelDisplayNameProvider);
    // Display name of the model itself, separate from the programmatic names used for lookups.
    dataModelDisplayNameProvider.setDisplayName(dataModelBuilder, "Category 244");

    // Declaring data types
    TLcdDataTypeBuilder dataTypeBuilder;


    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("ADSBEmitterCategoryType")
                                      .instanceClass(TLcdASTERIXMappedInteger.class)
                                      .abstractType(false)
                                      .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                      .primitive(true);

    // Enumerated type: a primitive value limited to these codes, each paired with a text label.
    // The codes are not contiguous; for example 2, 4 and 7 to 9 have no entry, so a decoded code
    // outside this list has no label in the model.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(1, "light aircraft <= 7000 kg"),
        new TLcdASTERIXMappedInteger(3, "7000 kg < medium aircraft  < 136000 kg"),
        new TLcdASTERIXMappedInteger(5, "136000 kg <= heavy aircraft"),
        new TLcdASTERIXMappedInteger(6, "highly manoeuvrable (5g acceleration capability) and high speed (>400 knots cruise)"),
        new TLcdASTERIXMappedInteger(10, "rotocraft"),
        new TLcdASTERIXMappedInteger(11, "glider / sailplane"),
        new TLcdASTERIXMappedInteger(12, "lighter-than-air"),
        new TLcdASTERIXMappedInteger(13, "unmanned aerial vehicle"),
        new TLcdASTERIXMappedInteger(14, "space / transatmospheric vehicle"),
        new TLcdASTERIXMappedInteger(15, "ultralight / handglider / paraglider"),
        new TLcdASTERIXMappedInteger(16, "parachutist / skydiver"),
        new TLcdASTERIXMappedInteger(20, "surface emergency vehicle"),
        new TLcdASTERIXMappedInteger(21, "surface service vehicle"),
        new TLcdASTERIXMappedInteger(22, "fixed ground or tethered obstruction")
    );
    // Each type's display name is simply its type name; only properties get reworded labels.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "ADSBEmitterCategoryType");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("ADSBProjectedProfileContentType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    // Composite record type: a plain data object with named sub-fields, used as the element type
    // of the ADSBProjectedProfile list on the root type.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "ADSBProjectedProfileContentType");

    //declare TLcdDataProperty
    TLcdDataPropertyBuilder dataPropertyBuilder;
    // Altitude is a required measure and, unlike its neighbours, gets no reworded display name.
    dataPropertyBuilder = dataTypeBuilder.addProperty("Altitude", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    // Projected-profile altitude is in feet, whereas selected and air flight levels use the
    // flight-level unit.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("LatitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    // Latitude and longitude are required measures in degrees. The same two property names are
    // declared again on LatLongPositionGroundType, since the two types each declare their own
    // copy.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Latitude in WGS84");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("LongitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Longitude in WGS84");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TimeToGoAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .nullable(false);
    // The boolean flag is required, while TimeToGo below is left without nullable(false). A
    // profile record can therefore hold the flag and leave the value itself absent.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Time To Go available");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TimeToGo", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Time to go is measured in minutes. It is the only measure in this type not marked
    // nullable(false).
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_MINUTES));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Time To Go");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TCPNumberAvailable", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .nullable(false);
    // Same pairing as the time-to-go fields: a required availability flag here, with TCPNumber
    // further down left without nullable(false).
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "TCP Number available");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TCPNonComplianceIndicator", "TCPNonComplianceIndicatorType")
                                         .nullable(false);
    // Typed by the string TCPNonComplianceIndicatorType, which is declared only near the end of
    // this method; the string must match that declaration exactly.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "TCP Non-Compliance Indicator");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TCPNumber", TLcdCoreDataTypes.INTEGER_TYPE);
    // A plain integer with no unit; its nullability is left at the builder default.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "TCP Number");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("ADSBSelectedFlightLevelType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    // Holds a required validity flag and a required selected flight level.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "ADSBSelectedFlightLevelType");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("Valid", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .nullable(false);

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("SelectedFlightLevel", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    // Uses the flight-level unit rather than feet, matching FlightLevelAir on the root type.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Selected Flight Level");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("AccuracyIntegrityType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    // Holds four required integer codes. No possibleValues list restricts them, unlike the
    // enumerated types in this model.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "AccuracyIntegrityType");

    //declare TLcdDataProperty NavigationAccuracyCategoryForPosition
    dataPropertyBuilder = dataTypeBuilder.addProperty("NavigationAccuracyCategoryForPosition", TLcdCoreDataTypes.INTEGER_TYPE)
                                         .nullable(false);
    // These four properties are raw integers with no unit annotation.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Navigation Accuracy Category for position");

    //declare TLcdDataProperty NavigationIntegrityCategory
    dataPropertyBuilder = dataTypeBuilder.addProperty("NavigationIntegrityCategory", TLcdCoreDataTypes.INTEGER_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Navigation Integrity Category");

    //declare TLcdDataProperty BarometricAltitudeIntegrityCode
    dataPropertyBuilder = dataTypeBuilder.addProperty("BarometricAltitudeIntegrityCode", TLcdCoreDataTypes.INTEGER_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Barometric Altitude Integrity Code");

    //declare TLcdDataProperty SurveillanceIntegrityLevel
    dataPropertyBuilder = dataTypeBuilder.addProperty("SurveillanceIntegrityLevel", TLcdCoreDataTypes.INTEGER_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Surveillance Integrity Level");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("AirSpeedAirType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    // Pairs an enumerated selector with the speed value it qualifies; both sub-fields are
    // required.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "AirSpeedAirType");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("IndicatedAirspeedOrMach", "IndicatedAirspeedOrMachType")
                                         .nullable(false);
    // The selector's code 0 means indicated air speed and 1 means Mach, per
    // IndicatedAirspeedOrMachType declared further down. It tells how the AirSpeed value beside it
    // is to be read.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Indicated Airspeed or Mach");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("AirSpeed", "AirSpeedSwitchType")
                                         .nullable(false);
    // Typed as AirSpeedSwitchType instead of the shared measure type and given no
    // UnitOfMeasureAnnotation, so no single fixed unit is declared for it. That fits a value that
    // can be either an indicated air speed or a Mach number.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Air Speed");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("AirSpeedSwitchType")
                                      .instanceClass(TLcdISO19103Measure.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.OBJECT_TYPE)
                                      .primitive(true);
    // Primitive type whose instances are TLcdISO19103Measure objects. It derives from the core
    // object type rather than from the ASTERIX measure type used by the other measures.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "AirSpeedSwitchType");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("Category244Type")
                                      .instanceClass(TLcdASTERIXTrack.class)
                                      .abstractType(false)
                                      .superType(TLcdASTERIXDataTypes.ABSTRACT_ASTERIX_DATA_TYPE)
                                      .primitive(false);
    // Root record type: instances are TLcdASTERIXTrack objects, and it derives from the abstract
    // ASTERIX data type. Of the properties declared below until the next typeBuilder call, only
    // ADSBProjectedProfile is marked nullable(false); the rest stay at the builder's default
    // nullability.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "Category244Type");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TrajectoryIdentifier", TLcdCoreDataTypes.INTEGER_TYPE);
    // An integer identifier with no unit.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Trajectory Identifier");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TimeOfDay", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Time of day is a measure in seconds.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Time Of Day");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("LatLongPositionGround", "LatLongPositionGroundType");
    // Nested position record typed by name; its latitude and longitude sub-fields are required
    // within that record.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Lat/Long position (Ground)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("GeometricAltitudeGround", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Geometric altitude is in feet, whereas FlightLevelAir below uses the flight-level unit, so
    // values mapped into these two properties must use different units.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FEET));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Geometric Altitude (Ground)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("FlightLevelAir", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ALTITUDE_FLIGHT_LEVEL));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Flight Level (Air)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("GroundSpeedGround", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Ground speed is measured in knots.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_KNOTS));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Ground Speed (Ground)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("AirSpeedAir", "AirSpeedAirType");
    // Nested record holding both the air-speed selector and the speed value.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Air speed (Air)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("CourseGround", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Course here and magnetic heading below both use degrees.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Course (Ground)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("MagneticHeadingAir", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Magnetic Heading (Air)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("GeometricVerticalRateGround", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // Both vertical rates, geometric and barometric, use feet per minute.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Geometric Vertical Rate (Ground)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("BarometricVerticalRateAir", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.SPEED_FEET_MINUTE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Barometric Vertical Rate (Air)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("GroundAccelerationsGround", "GroundAccelerationsGroundType");
    // Nested record of three required accelerations.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Ground Accelerations (Ground)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("RateOfTurnAir", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE);
    // This angular-rate unit comes from TLinAngleVelocityUnit, and the accelerations use
    // TLinAccelerationUnit, rather than TLcdUnitOfMeasureFactory like the other measures.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAngleVelocityUnit.DEGREE_S));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Rate of Turn (Air)");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("ADSBProjectedProfile", "ADSBProjectedProfileContentType")
                                         .nullable(false)
                                         .collectionType(TLcdDataProperty.CollectionType.LIST);
    // The only root property declared as a collection, a LIST of projected-profile records. It is
    // also the only root property marked nullable(false).
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "ADS-B Projected Profile");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("ADSBSelectedFlightLevel", "ADSBSelectedFlightLevelType");
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "ADS-B Selected Flight Level");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("ICAOAddress", TLcdCoreDataTypes.INTEGER_TYPE);
    // The address is held as a plain integer rather than a string.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "ICAO Address");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("Mode3ACode", "Mode3ACodeType");
    // Property and nested type share the name Mode3ACode; the nested type keeps the code as a
    // string next to a validated flag.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Mode-3/A Code");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TargetIdentification", TLcdCoreDataTypes.STRING_TYPE);
    // Target identification and aircraft type below are free-form strings, not enumerations.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Target Identification");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("AircraftType", TLcdCoreDataTypes.STRING_TYPE);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Aircraft Type");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("ADSBEmitterCategory", "ADSBEmitterCategoryType");
    // Restricted to the codes listed on ADSBEmitterCategoryType at the start of the method.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "ADS-B Emitter Category");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("TargetStatus", "TargetStatusType");
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Target Status");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("AccuracyIntegrity", "AccuracyIntegrityType");
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Accuracy/Integrity");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("LinkStatus", "LinkStatusType");
    // The last root property; the type builder is reassigned right after, so properties added
    // below belong to GroundAccelerationsGroundType.
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Link Status");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("GroundAccelerationsGroundType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "GroundAccelerationsGroundType");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("AlongAcceleration", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    // Each acceleration is a required measure in metres per second squared, taken from
    // TLinAccelerationUnit.MS2.
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Along Acceleration");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("AcrossAcceleration", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Across Acceleration");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("VerticalAcceleration", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLinAccelerationUnit.MS2));

    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Vertical Acceleration");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("IndicatedAirspeedOrMachType")
                                      .instanceClass(TLcdASTERIXMappedInteger.class)
                                      .abstractType(false)
                                      .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                      .primitive(true);
    // Two codes: 0 marks the air speed as indicated air speed, 1 marks it as Mach.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "Air Speed = Indicated Air Speed"),
        new TLcdASTERIXMappedInteger(1, "Air Speed = Mach")
    );
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "IndicatedAirspeedOrMachType");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("LatLongPositionGroundType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    // Redeclares LatitudeInWGS84 and LongitudeInWGS84 with the same units and display names as in
    // the projected-profile type. Changing one set does not change the other.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "LatLongPositionGroundType");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("LatitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Latitude in WGS84");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("LongitudeInWGS84", TLcdASTERIXDataTypes.ISO_19103_MEASURE_TYPE)
                                         .nullable(false);
    dataPropertyBuilder.annotate(new UnitOfMeasureAnnotation(TLcdUnitOfMeasureFactory.ANGLE_DEGREE));
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Longitude in WGS84");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("LinkStatusType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    // Three required booleans, one per link named in the display names below.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "LinkStatusType");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("Property1090ESLinkOperational", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "1090 ES Link operational");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("VDL4LinkOperational", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "VDL4 Link operational");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("UATLinkOperational", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "UAT Link operational");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("Mode3ACodeType")
                                      .instanceClass(ILcdDataObject.class)
                                      .abstractType(false)
                                      .superType(TLcdCoreDataTypes.DATA_OBJECT_TYPE)
                                      .primitive(false);
    // A required validated flag plus the code itself, kept as a string rather than an integer.
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "Mode3ACodeType");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("CodeValidated", TLcdCoreDataTypes.BOOLEAN_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Code validated");

    //declare TLcdDataProperty
    dataPropertyBuilder = dataTypeBuilder.addProperty("Mode3ACode", TLcdCoreDataTypes.STRING_TYPE)
                                         .nullable(false);
    dataModelDisplayNameProvider.setDisplayName(dataPropertyBuilder, "Mode-3/A Code");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("TCPNonComplianceIndicatorType")
                                      .instanceClass(TLcdASTERIXMappedInteger.class)
                                      .abstractType(false)
                                      .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                      .primitive(true);
    // Two codes: 0 for compliance and 1 for non-compliance. This type is referenced earlier by
    // name from ADSBProjectedProfileContentType.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(0, "TCP compliance"),
        new TLcdASTERIXMappedInteger(1, "TCP non-compliance")
    );
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "TCPNonComplianceIndicatorType");

    //declare TLcdDataType
    dataTypeBuilder = dataModelBuilder.typeBuilder("TargetStatusType")
                                      .instanceClass(TLcdASTERIXMappedInteger.class)
                                      .abstractType(false)
                                      .superType(TLcdASTERIXDataTypes.MAPPED_INTEGER_TYPE)
                                      .primitive(true);
    // Codes run from 1 to 6, with no entry for 0.
    dataTypeBuilder.possibleValues(
        new TLcdASTERIXMappedInteger(1, "No emergency / not reported"),
        new TLcdASTERIXMappedInteger(2, "General emergency"),
        new TLcdASTERIXMappedInteger(3, "Lifeguard / medical"),
        new TLcdASTERIXMappedInteger(4, "Minimum fuel"),
        new TLcdASTERIXMappedInteger(5, "No communications"),
        new TLcdASTERIXMappedInteger(6, "Unlawful interference")
    );
    dataModelDisplayNameProvider.setDisplayName(dataTypeBuilder, "TargetStatusType");

    // Every by-name type reference above points at a type declared somewhere in this method, so
    // the model is built only after the last declaration.
    return dataModelBuilder.createDataModel();
  }
}

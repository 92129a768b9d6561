/*
 * Decodes ASTERIX Category 244 records. A nested definition class lists every data item in fixed
 * order, giving each field's bit width, signedness, scale factor and unit, and passes that list
 * with the category number to the shared profile base. The outer class builds one such definition
 * in its constructor and exposes it through getUAP. The definition's overrides read values out of
 * a record by item position: the trajectory identifier as source ID, the Time Of Day as relative
 * time, ground latitude, longitude and geometric altitude for the point, and the item at
 * HEADING_INDEX as a double value. Because of this, the order of the item array is a contract, and
 * two static fields are rebound while it is built so that later fields can refer to earlier
 * selector or flag instances.
 */
package com.luciad.format.asterix;

import com.luciad.internal.util.TLinAccelerationUnit;
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Class that handles ASTERIX Category 244 data.
 */
public class TLcdASTERIXCategory244 extends ALcdASTERIXCategory {

  /**
   * Index-item type constant "Trajectory Identifier".
   */
  public static final String I244_010_SI_TRAJECTORY_ID = "Trajectory Identifier";
  /**
   * Index-item type constant "Time Of Day".
   */
  public static final String I244_020_SI_TIME_OF_DAY = "Time Of Day";
  /**
   * Index-item type constant "Lat/Long position (Ground)" - Group that contains the position (latitude and longitude) of the aircraft, WGS-84 coded.
   */
  public static final String I244_030_CI_LAT_LONG_POSITION_GROUND = "Lat/Long position (Ground)";
  /**
   * Subfield (Group sub-items) index-item type constant "Latitude in WGS84"
   */
  public static final String I244_030_SI_LATITUDE = "Latitude in WGS84";
  /**
   * Subfield (Group sub-items) index-item type constant "Longitude in WGS84"
   */
  public static final String I244_030_SI_LONGITUDE = "Longitude in WGS84";
  /**
   * Index-item type constant "Geometric Altitude (Ground)".
   */
  public static final String I244_040_SI_GEOMETRIC_ALTITUDE_GROUND = "Geometric Altitude (Ground)";
  /**
   * Index-item type constant "Flight Level (Air)".
   */
  public static final String I244_045_SI_FLIGHT_LEVEL_AIR = "Flight Level (Air)";
  /**
   * Index-item type constant "Ground Speed (Ground)".
   */
  public static final String I244_050_SI_GROUND_SPEED_GROUND = "Ground Speed (Ground)";
  /**
   * Index-item type constant "Air speed (Air)" - Indicated air speed or Mach number.
   */
  public static final String I244_055_CI_AIR_SPEED_AIR = "Air speed (Air)";
  /**
   * Subfield (Group sub-items) index-item type constant "Indicated Airspeed or Mach"
   */
  public static final String I244_055_SI_INDICATED_AIRSPEED_OR_MACH = "Indicated Airspeed or Mach";
  /**
   * Subfield (Group sub-items) index-item type constant "Air speed"
   */
  public static final String I244_055_SI_AIR_SPEED = "Air Speed";
  /**
   * Index-item type constant "Course (Ground)".
   */
  public static final String I244_060_SI_COURSE_GROUND = "Course (Ground)";
  /**
   * Index-item type constant "Magnetic Heading (Air)".
   */
  public static final String I244_065_SI_MAGNETIC_HEADING = "Magnetic Heading (Air)";
  /**
   * Index-item type constant "Geometric Vertical Rate (Ground)".
   */
  public static final String I244_070_SI_GEOMETRIC_VERTICAL_RATE_GROUND = "Geometric Vertical Rate (Ground)";
  /**
   * Index-item type constant "Barometric Vertical Rate (Air)".
   */
  public static final String I244_075_SI_BAROMETRIC_VERTICAL_RATE_AIR = "Barometric Vertical Rate (Air)";
  /**
   * Index-item type constant "Ground Accelerations (Ground)" - Along, across and vertical acceleration.
   */
  public static final String I244_080_CI_GROUND_ACCELERATIONS = "Ground Accelerations (Ground)";
  /**
   * Subfield (Group sub-items) index-item type constant "Along Acceleration"
   */
  public static final String I244_080_SI_ALONG_ACCELERATION = "Along Acceleration";
  /**
   * Subfield (Group sub-items) index-item type constant "Across Acceleration"
   */
  public static final String I244_080_SI_ACROSS_ACCELERATION = "Across Acceleration";
  /**
   * Subfield (Group sub-items) index-item type constant "Vertical Acceleration"
   */
  public static final String I244_080_SI_VERTICAL_ACCELERATION = "Vertical Acceleration";
  /**
   * Index-item type constant "Rate of Turn (Air)".
   */
  public static final String I244_095_SI_RATE_OF_TURN = "Rate of Turn (Air)";
  /**
   * Index-item type constant "ADS-B Projected Profile" - List containing the ADS-B projected profile.
   */
  public static final String I244_100_LI_ADS_B_PROJECTED_PROFILE = "ADS-B Projected Profile";
  /**
   * List sub-items index-item type constant "Altitude"
   */
  public static final String I244_100_SI_ALTITUDE = "Altitude";
  /**
   * List sub-items index-item type constant "Latitude in WGS84"
   */
  public static final String I244_100_SI_LATITUDE = "Latitude in WGS84";
  /**
   * List sub-items index-item type constant "Longitude in WGS84"
   */
  public static final String I244_100_SI_LONGITUDE = "Longitude in WGS84";
  /**
   * List sub-items index-item type constant "Time To Go available"
   */
  public static final String I244_100_SI_TIME_TO_GO_AVAILABLE = "Time To Go available";
  /**
   * List sub-items index-item type constant "Time To Go"
   */
  public static final String I244_100_SI_TIME_TO_GO = "Time To Go";
  /**
   * List sub-items index-item type constant "TCP Number available"
   */
  public static final String I244_100_SI_TCP_NUMBER_AVAILABLE = "TCP Number available";
  /**
   * List sub-items index-item type constant "TCP Non-Compliance Indicator"
   */
  public static final String I244_100_SI_NON_COMPLIANCE_INDICATOR = "TCP Non-Compliance Indicator";
  /**
   * List sub-items index-item type constant "TCP Number"
   */
  public static final String I244_100_SI_TCP_NUMBER = "TCP Number";
  /**
   * Index-item type constant "ADS-B Selected Flight Level".
   */
  public static final String I244_115_CI_ADS_B_SELECTED_FLIGHT_LEVEL = "ADS-B Selected Flight Level";
  /**
   * Subfield (Group sub-items) index-item type constant "Valid"
   */
  public static final String I244_115_SI_VALID = "Valid";
  /**
   * Subfield (Group sub-items) index-item type constant "Selected Flight Level"
   */
  public static final String I244_115_SI_SELECTED_FLIGHT_LEVEL = "Selected Flight Level";
  /**
   * Index-item type constant "ICAO Address" - Aircraft identification using the ICAO address of the aircraft.
   */
  public static final String I244_120_SI_ICAO_ADDRESS = "ICAO Address";
  /**
   * Index-item type constant "Mode-3/A Code" - The Mode-3/A Code.
   */
  public static final String I244_130_CI_MODE_3_A = "Mode-3/A Code";
  /**
   * Subfield (Group sub-items) index-item type constant "Code validated"
   */
  public static final String I244_130_SI_VALIDATED = "Code validated";
  /**
   * Subfield (Group sub-items) index-item type constant "Mode-3/A Code"
   */
  public static final String I244_130_SI_MODE_3_A = "Mode-3/A Code";
  /**
   * Index-item type constant "Target Identification" - Identification of a mobile.
   */
  public static final String I244_140_SI_TARGET_ID = "Target Identification";
  /**
   * Index-item type constant "Aircraft Type".
   */
  public static final String I244_150_SI_AIRCRAFT_TYPE = "Aircraft Type";
  /**
   * Index-item type constant "ADS-B Emitter Category" - ADS-B emitter category for an ADS-B station.
   */
  public static final String I244_160_SI_ADS_B_EMITTER_CATEGORY = "ADS-B Emitter Category";
  /**
   * Index-item type constant "Target Status" - Status of mobile.
   */
  public static final String I244_170_SI_TARGET_STATUS = "Target Status";
  /**
   * Index-item type constant "Accuracy/Integrity" - Accuracy and integrity data.
   */
  public static final String I244_180_CI_ACCURACY_INTEGRITY = "Accuracy/Integrity";
  /**
   * Subfield (Group sub-items) index-item type constant "Navigation Accuracy Category for position"
   */
  public static final String I244_180_SI_NAV_ACCURACY_CAT = "Navigation Accuracy Category for position";
  /**
   * Subfield (Group sub-items) index-item type constant "Navigation Integrity Category"
   */
  public static final String I244_180_SI_NAV_INTEGRITY_CAT = "Navigation Integrity Category";
  /**
   * Subfield (Group sub-items) index-item type constant "Barometric Altitude Integrity Code"
   */
  public static final String I244_180_SI_BAROMETRIC_ALTITUDE_INT_CODE = "Barometric Altitude Integrity Code";
  /**
   * Subfield (Group sub-items) index-item type constant "Surveillance Integrity Level"
   */
  public static final String I244_180_SI_SURVEILLANCE_INT_LEVEL = "Surveillance Integrity Level";
  /**
   * Index-item type constant "Link Status" - Indicates link operational status.
   */
  public static final String I244_190_CI_LINK_STATUS = "Link Status";
  /**
   * Subfield (Group sub-items) index-item type constant "1090 ES Link operational"
   */
  public static final String I244_190_SI_1090_ES = "1090 ES Link operational";
  /**
   * Subfield (Group sub-items) index-item type constant "VDL4 Link operational"
   */
  public static final String I244_190_SI_VDL4 = "VDL4 Link operational";
  /**
   * Subfield (Group sub-items) index-item type constant "UAT Link operational"
   */
  public static final String I244_190_SI_UAT = "UAT Link operational";

  /**
   * Turns per-second scales into per-hour ones: 2^-14 × 3600 gives 0.2197265625 knots per bit for
   * ground speed and for the knots branch of air speed.
   */
  private static final int SECONDS_PER_HOUR = 60 * 60;
  /**
   * Passed with the number 244 to the superclass constructor of the definition.
   */
  private static final String CATEGORY_NAME = "Category 244";

  /**
   * Read each time a definition is built and passed by value to the BooleanDataField of the
   * Selected Flight Level and Mode-3/A items. Assigning it afterwards does not change a definition
   * already constructed.
   */
  private static boolean valid = true;
  /**
   * Rebound twice inside the Projected Profile field array. Java evaluates array elements left to
   * right, so the first ConditionalDataField receives the Time To Go available flag and the second
   * receives the TCP Number available flag. Moving a ConditionalDataField across a flag assignment
   * changes which flag gates it. After construction this field holds the last flag built.
   */
  private static com.luciad.internal.format.asterix.datafield.FlagField tcpNumberAvailable;
  /**
   * The assignment inside the array expression lets the SwitchField that follows read the
   * same selector instance. Selector 0 picks the knots encoding and 1 the Mach encoding at 0.001
   * Mach per bit. For example, a raw value of 800 with selector 1 is Mach 0.8.
   */
  private static com.luciad.internal.format.asterix.datafield.IntegerField airSpeedSelector;

  /**
   * Category 244 profile: the item list, plus overrides that pull values out of raw record bytes
   * by item and field position.
   */
  static class Cat244Definition extends AbstractUapProfile {
    /**
     * Each call creates new field objects and rebinds airSpeedSelector and tcpNumberAvailable.
     * Those statics therefore refer to the most recently built definition, not to a particular
     * instance.
     */
    public Cat244Definition() {
      // Array position is the item index the lookups below depend on: 0 is the trajectory
      // identifier, 1 the time of day, 2 lat/long, 3 geometric altitude and 7 course. Worked
      // scales: latitude raw 2^30 × 90/2^31 = 45°; ground speed raw 2048 × 0.2197 kt = 450 kt;
      // course raw 16384 × 360/2^16 = 90°; altitude raw 160 × 6.25 ft = 1000 ft; rate of turn raw
      // 8 × 0.125 = 1°/s; Time To Go raw 8 × 1/8 = 1 minute. The trailing zero-length,
      // reserved-expansion and special-purpose entries hold their places in the index sequence.
      super(new com.luciad.internal.format.asterix.dataitem.DataItem[]{
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.IntegerField(I244_010_SI_TRAJECTORY_ID, 16, false, 0, 1)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_020_SI_TIME_OF_DAY, 24, false, 0.0, Math.pow(2.0, -7.0), TLcdUnitOfMeasureFactory.DURATION_SECONDS)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    I244_030_CI_LAT_LONG_POSITION_GROUND,
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_030_SI_LATITUDE, 32, true, 0.0, 90.0 / Math.pow(2.0, 31.0), TLcdAngleUnit.DEGREE),
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_030_SI_LONGITUDE, 32, true, 0.0, 180.0 / Math.pow(2.0, 31.0), TLcdAngleUnit.DEGREE),
                    }
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_040_SI_GEOMETRIC_ALTITUDE_GROUND,
                                                                                        16, true, 0.0, 6.25, TLcdAltitudeUnit.FEET)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_045_SI_FLIGHT_LEVEL_AIR,
                                                                                        16, true, 0.0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_050_SI_GROUND_SPEED_GROUND,
                                                                                        16, false, 0.0, Math.pow(2.0, -14.0) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    I244_055_CI_AIR_SPEED_AIR,
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        airSpeedSelector = new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I244_055_SI_INDICATED_AIRSPEED_OR_MACH, 1,
                                                                                                              new int[]{0, 1},
                                                                                                              new String[]{"Air Speed = Indicated Air Speed", "Air Speed = Mach"}),
                        new com.luciad.internal.format.asterix.datafield.SwitchField(I244_055_SI_AIR_SPEED, 15, airSpeedSelector,
                                                                                            new com.luciad.internal.format.asterix.datafield.ValueDataField[]{
                                                                                                new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_055_SI_AIR_SPEED, 15, false, 0.0, Math.pow(2.0, -14.0) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT),
                                                                                                new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_055_SI_AIR_SPEED, 15, false, 0.0, 0.001, TLcdSpeedUnit.Mach),
                                                                                            }, new int[]{0, 1})
                    }
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_060_SI_COURSE_GROUND,
                                                                                        16, false, 0.0, 360.0 / Math.pow(2.0, 16.0), TLcdAngleUnit.DEGREE)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_065_SI_MAGNETIC_HEADING,
                                                                                        16, false, 0.0, 360.0 / Math.pow(2.0, 16.0), TLcdAngleUnit.DEGREE)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_070_SI_GEOMETRIC_VERTICAL_RATE_GROUND,
                                                                                        16, true, 0.0, 6.25, TLcdSpeedUnit.Ft_M)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_075_SI_BAROMETRIC_VERTICAL_RATE_AIR,
                                                                                        16, true, 0.0, 6.25, TLcdSpeedUnit.Ft_M)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    I244_080_CI_GROUND_ACCELERATIONS,
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_080_SI_ALONG_ACCELERATION,
                                                                                            16, true, 0.0, 200.0 / Math.pow(2.0, 15.0), TLinAccelerationUnit.MS2),
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_080_SI_ACROSS_ACCELERATION,
                                                                                            16, true, 0.0, 200.0 / Math.pow(2.0, 15.0), TLinAccelerationUnit.MS2),
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_080_SI_VERTICAL_ACCELERATION,
                                                                                            16, true, 0.0, 200.0 / Math.pow(2.0, 15.0), TLinAccelerationUnit.MS2),
                    }
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_095_SI_RATE_OF_TURN,
                                                                                        8, true, 0.0, 0.125, TLinAngleVelocityUnit.DEGREE_S)
                ),
                new com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem(
                    I244_100_LI_ADS_B_PROJECTED_PROFILE,
                    new com.luciad.internal.format.asterix.datafield.RepetitionField(1),
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_100_SI_ALTITUDE,
                                                                                            16, true, 0.0, 10.0, TLcdAltitudeUnit.FEET),
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_100_SI_LATITUDE,
                                                                                            24, true, 0.0, 90.0 / Math.pow(2.0, 23.0), TLcdAngleUnit.DEGREE),
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_100_SI_LONGITUDE,
                                                                                            24, true, 0.0, 180.0 / Math.pow(2.0, 23.0), TLcdAngleUnit.DEGREE),
                        tcpNumberAvailable = new com.luciad.internal.format.asterix.datafield.FlagField(I244_100_SI_TIME_TO_GO_AVAILABLE),
                        new com.luciad.internal.format.asterix.datafield.ConditionalDataField(tcpNumberAvailable,
                                                                                            new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_100_SI_TIME_TO_GO, 15, false, 0.0, Math.pow(2.0, -3.0), TLcdUnitOfMeasureFactory.DURATION_MINUTES)),
                        tcpNumberAvailable = new com.luciad.internal.format.asterix.datafield.FlagField(I244_100_SI_TCP_NUMBER_AVAILABLE),
                        new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I244_100_SI_NON_COMPLIANCE_INDICATOR, 1, new int[]{0, 1},
                                                                                             new String[]{"TCP compliance", "TCP non-compliance"}),
                        new com.luciad.internal.format.asterix.datafield.ConditionalDataField(tcpNumberAvailable,
                                                                                            new com.luciad.internal.format.asterix.datafield.IntegerField(I244_100_SI_TCP_NUMBER, 6, false, 0, 1)),
                    }
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    I244_115_CI_ADS_B_SELECTED_FLIGHT_LEVEL,
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        new com.luciad.internal.format.asterix.datafield.BooleanDataField(I244_115_SI_VALID, valid, true),
                        new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(I244_115_SI_SELECTED_FLIGHT_LEVEL, 15, true, 0.0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL),
                    }
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.IntegerField(I244_120_SI_ICAO_ADDRESS, 24, false, 0, 1)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    I244_130_CI_MODE_3_A,
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        new com.luciad.internal.format.asterix.datafield.BooleanDataField(I244_130_SI_VALIDATED, valid, true),
                        new com.luciad.internal.format.asterix.datafield.ReservedField(3),
                        new com.luciad.internal.format.asterix.datafield.PackedStringField(I244_130_SI_MODE_3_A, 12),
                    }
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.IdentificationDataField(I244_140_SI_TARGET_ID, 48)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.AsciiStringDataField(I244_150_SI_AIRCRAFT_TYPE, 32)
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I244_160_SI_ADS_B_EMITTER_CATEGORY, 8,
                                                                                         new int[]{
                                                                                             1, 3, 5, 6, 10,
                                                                                             11, 12, 13, 14, 15,
                                                                                             16, 20, 21, 22
                                                                                         },
                                                                                         new String[]{
                                                                                             "light aircraft <= 7000 kg",
                                                                                             "7000 kg < medium aircraft  < 136000 kg",
                                                                                             "136000 kg <= heavy aircraft",
                                                                                             "highly manoeuvrable (5g acceleration capability) and high speed (>400 knots cruise)",
                                                                                             "rotocraft",
                                                                                             "glider / sailplane",
                                                                                             "lighter-than-air",
                                                                                             "unmanned aerial vehicle",
                                                                                             "space / transatmospheric vehicle",
                                                                                             "ultralight / handglider / paraglider",
                                                                                             "parachutist / skydiver",
                                                                                             "surface emergency vehicle",
                                                                                             "surface service vehicle",
                                                                                             "fixed ground or tethered obstruction",
                                                                                         })
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    new com.luciad.internal.format.asterix.datafield.MappedIntegerField(I244_170_SI_TARGET_STATUS, 8, new int[]{
                        1, 2, 3, 4, 5, 6
                    }, new String[]{
                        "No emergency / not reported",
                        "General emergency",
                        "Lifeguard / medical",
                        "Minimum fuel",
                        "No communications",
                        "Unlawful interference",
                    })
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    I244_180_CI_ACCURACY_INTEGRITY,
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        new com.luciad.internal.format.asterix.datafield.IntegerField(I244_180_SI_NAV_ACCURACY_CAT, 4, false, 0, 1),
                        new com.luciad.internal.format.asterix.datafield.ReservedField(3),
                        new com.luciad.internal.format.asterix.datafield.IntegerField(I244_180_SI_NAV_INTEGRITY_CAT, 4, false, 0, 1),
                        new com.luciad.internal.format.asterix.datafield.IntegerField(I244_180_SI_BAROMETRIC_ALTITUDE_INT_CODE, 1, false, 0, 1),
                        new com.luciad.internal.format.asterix.datafield.IntegerField(I244_180_SI_SURVEILLANCE_INT_LEVEL, 2, false, 0, 1),
                        new com.luciad.internal.format.asterix.datafield.ReservedField(2),
                    }
                ),
                new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                    I244_190_CI_LINK_STATUS,
                    new com.luciad.internal.format.asterix.datafield.DataField[]{
                        new com.luciad.internal.format.asterix.datafield.BooleanDataField(I244_190_SI_1090_ES),
                        new com.luciad.internal.format.asterix.datafield.BooleanDataField(I244_190_SI_VDL4),
                        new com.luciad.internal.format.asterix.datafield.BooleanDataField(I244_190_SI_UAT),
                        new com.luciad.internal.format.asterix.datafield.ReservedField(5),
                    }
                ),
                // special items
                new com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem(0),
                new com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem(0),
                new com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem(0),
                new com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem(),
                new com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem(),
            },
            CATEGORY_NAME,
            244);
    }

    /**
     * Returns the String of the Trajectory Identifier or 'null' if not present
     */
    @Override
    protected String getSourceIdString(byte[] aBytes, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings aSettings) {
      // Item 0 is a 16-bit unsigned integer, so a present value lies between 0 and 65535. For
      // example, raw 42 yields "42".
      Integer value = (Integer) getFeatureValue(0, aBytes, aSettings);
      // An absent item stays null here; it does not become the string "null".
      return value == null ? null : value.toString();
    }

    /**
     * Reads item 2 fields 0 and 1 (latitude and longitude in degrees) and item 3 field 0
     * (geometric altitude in feet). The return value reports whether the point was moved.
     */
    @Override
    boolean updateGeometry(byte[] aBytes, Object aDomainObject, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPointSFCT, ILcdModel aModel) {
      // category 244 only knows about ground position data.  If no value was found,
      // don't reset the last valid position
      Number lat = (Number) getItemFieldValue(aBytes, 0, 2, 0, aSettings);
      Number lon = (Number) getItemFieldValue(aBytes, 0, 2, 1, aSettings);
      // The altitude comes from the ground geometric altitude item. The Flight Level (Air) item is
      // never read here.
      Number altitude = (Number) getItemFieldValue(aBytes, 0, 3, 0, aSettings);
      // All three values are required. If any one is absent, the point keeps its previous
      // coordinates.
      if (lat != null && lon != null && altitude != null) {
        // move3D takes longitude before latitude. Altitude is converted from feet to metres, so
        // 1000 ft becomes 304.8 m with the standard foot.
        aPointSFCT.move3D(lon.doubleValue(), lat.doubleValue(), altitude.doubleValue() * TLcdConstant.FT2MTR_STD);
        return true;
      } else {
        // The SFCT point is left unchanged on this path.
        return false;
      }
    }

    /**
     * Converts the Time Of Day item to milliseconds, or returns -1 when the record lacks it.
     */
    @Override
    long getRelativeTime(byte[] aBytes, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings aSettings) {
      // Item 1 field 0 is the 24-bit unsigned Time Of Day at 2^-7 s per bit, so raw 460800 decodes
      // to 3600 s.
      Object time_object = getItemFieldValue(aBytes, 0, 1, 0, aSettings);
      if (time_object != null) {     // value is in seconds
        // The cast truncates toward zero. Raw 1 is 0.0078125 s, or 7.8125 ms, and is returned as
        // 7; raw 460800 gives 3600000.
        return (long) (((Number)time_object).doubleValue() * 1000.0);   // convert to msec
      }
      // A decoded time is never negative, because the field is unsigned with offset 0 and a
      // positive scale, so -1 cannot collide with a real time.
      return -1;
    }

    /**
     * Returns item HEADING_INDEX, the Course (Ground) item, in degrees, or NaN when it is absent.
     */
    @Override
    double getDoubleFeatureValue(byte[] aBytes, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings aSettings) {
      // Course is 16-bit unsigned at 360/2^16 degrees per bit, giving 0 up to just under 360. Raw
      // 32768 gives 180.
      Object heading_object = getItemFieldValue(aBytes, 0, HEADING_INDEX, 0, aSettings);
      if(heading_object != null) {
        return ((Number)heading_object).doubleValue(); 
      }
        // NaN marks an absent item because 0 is a valid course value.
        return Double.NaN;
    }

    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aFeatureSettings) {
      return false;
    }

    /**
     * Position 7 of the item array is Course (Ground); Magnetic Heading (Air) sits at 8. Inserting
     * or removing an item before position 7 changes which item this index reads.
     */
    private static final int HEADING_INDEX = 7;
    private static final int DEFAULT_INDEX = 0;
  }

  /**
   * Each instance builds its own definition and registers it with the superclass under category
   * number 244.
   */
  public TLcdASTERIXCategory244() {
    super(244, new Cat244Definition());
  }

  /**
   * The constructor hands the superclass a single definition, and this accessor reads it at index
   * 0.
   */
  public ALcdASTERIXUserApplicationProfile getUAP() {
    return getUAP(0);
  }
}

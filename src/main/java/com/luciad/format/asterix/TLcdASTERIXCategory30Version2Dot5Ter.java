/*
 * Decodes ASTERIX category 30 edition 2.5 ter records. Public string constants name each item and
 * field, and the nested DataItemSpec lists the items as one ordered array of fixed, repetitive and
 * special-purpose items built from those names. DataItemSpec then answers the decoder's questions
 * about a record (source id, position and height, relative time, heading, Terminated flag) by
 * reading fields at fixed array positions and field indices, so the array order and the offset
 * constants must change together. Position fields of I030_100 and I030_110 scale through
 * FRACTION_SCALING, which reads the case 3 scaling factor that onBytesProcessed copies from the
 * model's global settings into the per-feature settings. The outer class hands one DataItemSpec to
 * its superclass as category 30, and getUAP returns profile 0.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.datafield.AsciiStringDataField;
import com.luciad.internal.format.asterix.datafield.BooleanDataField;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datafield.FeatureDependentFactor;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.PackedStringField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.datafield.IdentificationDataField;
import com.luciad.internal.format.asterix.datafield.ScaledLongField;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Support for the ASTERIX category 30 data items, edition 2.5 ter.
 */
public class TLcdASTERIXCategory30Version2Dot5Ter extends ALcdASTERIXCategory {

  /**
   * Name of item I030_010, position 0 in the DataItemSpec array: a fixed item of two 8-bit integer
   * fields, SAC then SIC, 16 bits in all.
   */
  public static final String I030_010_CI_SERVER_ID = "Server Identification";
  /**
   * The same text is reused for the SAC of I030_015, I030_260 and I030_390. A field name alone
   * therefore does not tell which item it came from; lookups need the item as well.
   */
  public static final String I030_010_SI_SAC = "System Area Code";
  /**
   * Second 8-bit field of I030_010, so raw values run 0 to 255. The I030_015, I030_260 and
   * I030_390 SIC constants carry the same text, so this field also needs its item to be told
   * apart.
   */
  public static final String I030_010_SI_SIC = "System Identification Code";

  /**
   * Name of item I030_015, position 1 in the array, laid out like I030_010: an 8-bit SAC followed
   * by an 8-bit SIC.
   */
  public static final String I030_015_CI_USER_ID = "User Identification";
  public static final String I030_015_SI_SAC = "System Area Code";
  public static final String I030_015_SI_SIC = "System Identification Code";

  /**
   * Name and only field of I030_020, position 34 in the array: 24 bits at 1/128 s per LSB, so raw
   * 128 is 1 s and raw 6400 is 50 s. I030_070 and I030_290 use the same layout.
   */
  public static final String I030_020_SI_TIME_OF_MESSAGE = "Time Of Message";

  /**
   * Name of item I030_030, position 2: a repetitive-fields item holding a 5-bit connection number,
   * two flags, an extension marker, four more flags and 4 reserved bits.
   */
  public static final String I030_030_CI_SERVICE_ID = "Service Identification";
  /**
   * Field 0 of I030_030, 5 bits wide, so 0 to 31. With the two flags after it, the group ahead of
   * the extension marker sums to 5 + 1 + 1 = 7 bits.
   */
  public static final String I030_030_SI_CONNECTION_NUMBER = "Connection Number";
  public static final String I030_030_SI_TRACK_SELECTED_BY_BACKGROUND_SERVICE = "Track selected by the Background Service";
  /**
   * The last field before I030_030's ExtensionMarkerField. Complementary services 2 to 5 follow
   * the marker, so their field indices start at 4, not 3.
   */
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_1 = "Track selected by the Complementary Service 1";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_2 = "Track selected by the Complementary Service 2";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_3 = "Track selected by the Complementary Service 3";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_4 = "Track selected by the Complementary Service 4";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_5 = "Track selected by the Complementary Service 5";

  /**
   * Name of item I030_035, position 3: a 4-bit Family integer followed by a 4-bit mapped Nature
   * field, one octet in total.
   */
  public static final String I030_035_CI_TYPE_OF_MESSAGE = "Type of Message";
  /**
   * Plain 4-bit integer with no text table, so raw 0 to 15 pass through unchanged.
   */
  public static final String I030_035_SI_FAMILY = "Family";
  /**
   * Mapped 4-bit field. Raw 0 reads as a track information message and raw 1 as a slave track
   * promotion message. The table has no entry for raw 2 to 15.
   */
  public static final String I030_035_SI_NATURE = "Nature";

  /**
   * Name of item I030_050, position 4, built as a repetitive-fields item with an extension marker
   * and two true flags. getSourceIdString reads it by the literal index 4.
   */
  public static final String I030_050_LI_ARTAS_TRACK_NUMBER = "ARTAS Track Number";
  /**
   * Field 0 of I030_050, an 8-bit integer, so 0 to 255.
   */
  public static final String I030_050_SI_ARTAS_UNIT_ID = "Artas Unit Identification";
  /**
   * Field 1 of I030_050, 15 bits, so 0 to 32767. getSourceIdString returns this value as the
   * record's id string; raw 1234 gives "1234".
   */
  public static final String I030_050_SI_SYSTEM_TRACK_NUMBER = "System Track Number";

  /**
   * Used both as the item name and as the name of its single 32-bit field.
   */
  public static final String I030_055_SI_TRACK_NUMBERING_START_TIME = "Track Numbering Start Time";

  /**
   * Name of item I030_060, position 9 in the array. The layout is Validated, Garbled and Changed
   * flags, one reserved bit, then the 12-bit code: 3 + 1 + 12 = 16 bits.
   */
  public static final String I030_060_CI_MODE_3_A_OCTAL = "Track Mode-3/A in Octal Representation";
  /**
   * Field 0 of I030_060. It is built with DEFAULT_PRESENT as a second argument, which Garbled and
   * Changed do not get.
   */
  public static final String I030_060_SI_VALIDATED = "Validated";
  public static final String I030_060_SI_GARBLED = "Garbled";
  public static final String I030_060_SI_CHANGED = "Changed";
  /**
   * Field 4 of I030_060, a 12-bit PackedStringField. As an octal code this is four 3-bit digits,
   * 0000 to 7777.
   */
  public static final String I030_060_SI_MODE_3_A = "Track Mode-3/A";

  /**
   * Name and only field of I030_070, position 5 (TIME_OFFSET). getRelativeTime reads it as seconds
   * at 1/128 s per LSB and turns it into milliseconds.
   */
  public static final String I030_070_SI_TIME_LAST_UPDATE = "Time of Last Update";

  /**
   * Name of item I030_080, position 12, a repetitive-fields item in four groups split by extension
   * markers. The bits before each marker sum to 7: 1+1+1+1+3, then 1+1+2+3, then 2+1+1+1+1+1, then
   * 1 + 6 reserved.
   */
  public static final String I030_080_CI_ARTAS_TRACK_STATUS = "ARTAS Track Status";
  /**
   * Field 0 of I030_080, one mapped bit: raw 0 is a live track, raw 1 a simulated or test track.
   */
  public static final String I030_080_SI_LIVE_VS_SIMULATED = "Live vs. Simulated";
  /**
   * Field 1 of I030_080, one mapped bit: raw 0 confirmed, raw 1 tentative.
   */
  public static final String I030_080_SI_CONFIRMED_VS_TENTATIVE = "Confirmed vs. Tentative";
  public static final String I030_080_SI_UPDATED_USING_AIRCRAFT_DERIVED_DATA = "Updated Using Aircraft Derived Data";
  public static final String I030_080_SI_COASTED = "Coasted";
  /**
   * Field 4 of I030_080, 3 bits wide with texts for raw 0 to 5 only. Raw 6 and 7 have no entry in
   * the table.
   */
  public static final String I030_080_SI_TYPE = "Type";
  /**
   * Field 6 of I030_080 (TERMINATED_INDEX), the first field after the first extension marker.
   * isValidRecord reads this flag.
   */
  public static final String I030_080_SI_TERMINATED = "Terminated";
  public static final String I030_080_SI_CREATED = "Created";
  /**
   * Two-bit mapped field in the second group of I030_080. All four raw values 0 to 3 have a text.
   */
  public static final String I030_080_SI_SLANT_RANGE = "Slant Range";
  /**
   * Three-bit mapped field with a text for each of the eight raw values. Raw 0 is a confirmed
   * flight plan correlation and raw 7 means the track is not correlated.
   */
  public static final String I030_080_SI_CORRELATION = "Correlation";
  /**
   * Two-bit mapped field that opens the third group of I030_080. Raw 1, 2 and 3 name codes 7500,
   * 7600 and 7700, and raw 0 is the default.
   */
  public static final String I030_080_SI_DS = "DS";
  public static final String I030_080_SI_FORMATION_FLIGHT = "Formation flight";
  /**
   * Built with DEFAULT_PRESENT, unlike the other booleans of the third group.
   */
  public static final String I030_080_SI_AMALGAMATED_TRACK = "Amalgamated track";
  public static final String I030_080_SI_SPECIAL_POSITION_INDICATION = "Special Position Indication in the last SSR plot that was used to update the track";
  public static final String I030_080_SI_MILITARY_EMERGENCY = "Military Emergency";
  /**
   * One mapped bit, the last field before the third extension marker.
   */
  public static final String I030_080_SI_TRANSPONDER_DELAY_CORRECTION = "Transponder Delay Correction";
  /**
   * Opens the fourth group of I030_080 before 6 reserved bits and a final marker. Its texts name
   * 1/64 and 1/32 NM, the same steps FRACTION_SCALING gives for n = 0 and n = 1. However, the
   * shown code takes n from the case 3 setting, not from this field.
   */
  public static final String I030_080_SI_CODING_PRECISION = "Coding precision";

  /**
   * Used both as the item name and as the name of its 3-bit field, which follows 5 reserved bits.
   */
  public static final String I030_090_SI_ARTAS_TRACK_QUALITY = "ARTAS Track Quality";

  /**
   * Name of item I030_100, position 6 (CALC_OFFSET): X then Y, each 16 bits, scaled by
   * FRACTION_SCALING in NM. updateGeometry positions the point from this item.
   */
  public static final String I030_100_CI_CALCULATED_TRACK_POSITION_CARTESIAN = "Calculated Track Position (Cartesian)";
  /**
   * With the default 1/64 NM step, raw 640 decodes to 10 NM. With case 3 set to 1, the same raw
   * value gives 20 NM.
   */
  public static final String I030_100_SI_X = "X-component";
  public static final String I030_100_SI_Y = "Y-component";

  /**
   * Name of item I030_110, position 38. It uses the same 16-bit width and FRACTION_SCALING as
   * I030_100, but is built with false where I030_100 passes true.
   */
  public static final String I030_110_CI_ESTIMATED_ACCURACY_TRACK_POSITION_CARTESIAN = "Estimated Accuracy Of Track Position (Cartesian)";
  public static final String I030_110_SI_X_ACCURACY = "X-component Accuracy";
  public static final String I030_110_SI_Y_ACCURACY = "Y-component Accuracy";

  /**
   * Name of item I030_120, position 46, laid out like I030_060: three flags, one reserved bit,
   * then a 12-bit code.
   */
  public static final String I030_120_CI_MODE_2_CODE_OCTAL = "Track Mode-2 Code in Octal Representation";
  public static final String I030_120_SI_VALIDATED = "Validated";
  public static final String I030_120_SI_GARBLED = "Garbled";
  public static final String I030_120_SI_CHANGED = "Changed";
  /**
   * Field 4 of I030_120, a 12-bit PackedStringField, so four octal digits.
   */
  public static final String I030_120_SI_MODE_2_CODE = "Track Mode-2 Code";

  /**
   * Name of item I030_130, position 10 (TRACK_OFFSET): a QNH flag then a 15-bit altitude at 25 ft
   * per LSB. applyHeight reads field 1.
   */
  public static final String I030_130_CI_CALCULATED_TRACK_ALTITUDE = "Calculated Track Altitude";
  /**
   * Field 0 of I030_130. ALT_INDEX = 1 steps past this flag to reach the altitude.
   */
  public static final String I030_130_SI_QNH_CORRECTED = "Altitude QNH Corrected";
  /**
   * Same text as the item name on the line above. The item and its altitude field share one label.
   */
  public static final String I030_130_SI_CALCULATED_TRACK_ALTITUDE = "Calculated Track Altitude";

  /**
   * Name and only field of I030_132, position 41: 16 bits at 25 ft per LSB, so raw 4 is 100 ft.
   */
  public static final String I030_132_SI_EST_ALTITUDE_ACCURACY = "Estimated Accuracy Of Track Altitude";

  /**
   * Name of item I030_135, position 11: Valid and Garbled flags then a 14-bit flight level at 0.25
   * FL per LSB. updateGeometry passes it to applyHeight with field index 2.
   */
  public static final String I030_135_CI_CALCULATED_TRACK_FL = "Calculated Track Flight Level";
  public static final String I030_135_SI_VALID_MODE_C = "Valid Mode C";
  public static final String I030_135_SI_GARBLED_INFORMATION = "Used Garbled Information";
  /**
   * Field 2 of I030_135. With 0.25 FL per LSB, raw 4 is FL 1 and raw 400 is FL 100.
   */
  public static final String I030_135_SI_CALCULATED_TRACK_FL = "Calculated Track Flight Level";

  /**
   * Name of item I030_136, position 20, built like I030_135. updateGeometry hands applyHeight
   * positions 10 and 11 only, so this item is not one of its inputs.
   */
  public static final String I030_136_CI_MEASURED_TRACK_FL = "Measured Track Flight Level";
  public static final String I030_136_SI_VALID_MODE_C = "Valid Mode C";
  public static final String I030_136_SI_GARBLED_INFORMATION = "Used Garbled Information";
  /**
   * Its text equals that of I030_135_SI_CALCULATED_TRACK_FL, so a lookup by field name alone
   * cannot separate the two items.
   */
  public static final String I030_136_SI_MEASURED_TRACK_FL = "Calculated Track Flight Level";

  /**
   * Name and only field of I030_138, position 42: 16 bits at 0.25 FL per LSB, so raw 8 is 2 FL.
   */
  public static final String I030_138_SI_ESTIMATED_ACCURACY_CALCULATED_TRACK_FL = "Estimated Accuracy Calculated Track Flight Level";

  /**
   * Name of item I030_180, position 7 (HEADING_INDEX): a 16-bit speed followed by a 16-bit
   * heading.
   */
  public static final String I030_180_CI_CALCULATED_TRACK_VELOCITY_POLAR = "Calculated Track Velocity (Polar)";
  /**
   * Field 0 of I030_180 at 2^-14 × 3600 kn per LSB. Raw 2048 is 2048 × 3600 / 16384 = 450 kn.
   */
  public static final String I030_180_SI_SPEED = "Speed";
  /**
   * Field 1 of I030_180 at 360 / 2^16 degrees per LSB, read by getDoubleFeatureValue. Raw 16384 is
   * 90° and raw 32768 is 180°.
   */
  public static final String I030_180_SI_HEADING = "Heading";

  /**
   * Name of item I030_181, position 8: two 16-bit components at the same knot step as I030_180
   * speed, built with true where the speed passes false.
   */
  public static final String I030_181_CI_CALCULATED_TRACK_VELOCITY_CARTESIAN = "Calculated Track Velocity (Cartesian)";
  public static final String I030_181_SI_X_VELOCITY_COMP = "X-Velocity Component";
  public static final String I030_181_SI_Y_VELOCITY_COMP = "Y-Velocity Component";

  /**
   * Name of item I030_190, position 39. Its speed and heading accuracy fields reuse the steps of
   * I030_180, so raw 2048 is 450 kn and raw 16384 is 90°.
   */
  public static final String I030_190_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_POLAR = "Estimated Accuracy of Track Velocity (Polar)";
  public static final String I030_190_SI_SPEED_ACCURACY = "Speed Accuracy";
  public static final String I030_190_SI_HEADING_ACCURACY = "Heading Accuracy";

  /**
   * Name of item I030_191, position 40: two 16-bit components with the same knot step as I030_181.
   */
  public static final String I030_191_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_CARTESIAN = "Estimated Accuracy of Track Velocity (Cartesian)";
  public static final String I030_191_SI_X_VELOCITY_COMP_ACCURACY = "X-Velocity Component Accuracy";
  public static final String I030_191_SI_Y_VELOCITY_COMP_ACCURACY = "Y-Velocity Component Accuracy";

  /**
   * Name of item I030_200, position 14: three 2-bit mapped fields and 2 reserved bits, 8 bits in
   * all. In each mapped field, raw 3 reads as Undetermined.
   */
  public static final String I030_200_CI_MODE_OF_FLIGHT = "Mode Of Flight";
  public static final String I030_200_SI_TRANSVERSAL_ACCELERATION = "Transversal Acceleration";
  public static final String I030_200_SI_LONGITUDINAL_ACCELERATION = "Longitudinal Acceleration";
  public static final String I030_200_SI_VERTICAL_ACCELERATION = "Vertical Acceleration";

  /**
   * Name of item I030_210, position 45: three 8-bit fields at 0.5 per LSB with no unit. Raw 200 is
   * 100 and raw 255 is 127.5.
   */
  public static final String I030_210_CI_MODE_OF_FLIGHT_PROBABILITIES = "Mode Of Flight Probabilities";
  public static final String I030_210_SI_PROBABILITY_TRANSVERSAL_ACCELERATION = "Probability associated to the assessment of the Transversal Acceleration (%)";
  public static final String I030_210_SI_PROBABILITY_LONGITUDINAL_ACCELERATION = "Probability associated to the assessment of the Longitudinal Acceleration (%)";
  public static final String I030_210_SI_PROBABILITY_VERTICAL_ACCELERATION = "Probability associated to the assessment of the Vertical Acceleration (%)";

  /**
   * Name and only field of I030_220, position 15: 16 bits at 2^-10 FL/s per LSB, so raw 1024 is 1
   * FL/s and raw 512 is 0.5 FL/s.
   */
  public static final String I030_220_SI_CALCULATED_RATE_OF_CLIMB_DESCENT = "Calculated Rate Of Climb/Descent";

  /**
   * Name and only field of I030_230, position 43, on the same 2^-10 FL/s step as I030_220.
   */
  public static final String I030_230_SI_ESTIMATED_ACCURACY_RATE_OF_CLIMB_DESCENT = "Estimated Accuracy Of Rate Of Climb/Descent";

  /**
   * Name and only field of I030_240, position 16: 8 bits at 0.25 degrees per second per LSB, so
   * raw 12 is 3 °/s.
   */
  public static final String I030_240_SI_CALCULATED_RATE_OF_TURN = "Calculated Rate Of Turn";

  /**
   * Name and only field of I030_250, position 44, on the same 0.25 °/s step as I030_240.
   */
  public static final String I030_250_SI_ESTIMATED_ACCURACY_OF_RATE_OF_TURN = "Estimated Accuracy Of Rate Of Turn";

  /**
   * Name of item I030_260, position 18: an 8-bit SAC then an 8-bit SIC, as in I030_010.
   */
  public static final String I030_260_CI_RADAR_ID = "Radar Identification";
  public static final String I030_260_SI_SAC = "System Area Code";
  public static final String I030_260_SI_SIC = "System Identification Code";

  /**
   * Name and only field of I030_270, position 48: a 16-bit integer, so 0 to 65535. It is built
   * with literal 0 and 1, the values of NO_OFFSET and SINGLE_BIT.
   */
  public static final String I030_270_SI_LOCAL_TRACK_NUMBER = "Local Track Number";

  /**
   * Name and only field of I030_290, position 17. Its step 0.0078125 s is 1/128 s written as a
   * decimal, the same as I030_070 and I030_020.
   */
  public static final String I030_290_SI_PLOT_TRACK_TIME = "Plot/Track Time";

  /**
   * Name of item I030_340, position 21: Validated, Garbled, a mapped L bit, one reserved bit, then
   * a 12-bit code, 16 bits in all.
   */
  public static final String I030_340_CI_MODE_3_A = "Mode 3/A";
  public static final String I030_340_SI_VALIDATED = "Validated";
  public static final String I030_340_SI_GARBLED = "Garbled";
  /**
   * One mapped bit: raw 0 is a code from the transponder reply, raw 1 a code smoothed by a local
   * tracker.
   */
  public static final String I030_340_SI_L = "L";
  /**
   * Field 4 of I030_340. Its width is written 4 * 3 here and 3 * 4 in I030_060, both 12 bits.
   */
  public static final String I030_340_SI_MODE_3_A = "Mode 3/A";

  /**
   * Name of item I030_360, position 19: 16-bit rho, 2-bit antenna scan number and 14-bit theta, 32
   * bits in all.
   */
  public static final String I030_360_CI_MEASURED_POSITION = "Measured Position";
  /**
   * Field 0 of I030_360 at 1/128 NM per LSB, so raw 256 is 2 NM.
   */
  public static final String I030_360_SI_RHO = "Rho";
  /**
   * Field 1 of I030_360, a 2-bit integer between rho and theta, so 0 to 3.
   */
  public static final String I030_360_ANTENNA_SCAN_NUMBER = "Antenna Scan Number";
  /**
   * Field 2 of I030_360 at 360 / 2^14 degrees per LSB, so raw 4096 is 90°.
   */
  public static final String I030_360_SI_THETA = "Theta";

  /**
   * Name and only field of I030_370, position 49: 16 bits at 0.25 FL per LSB, so raw 40 is 10 FL.
   */
  public static final String I030_370_SI_MEASURED_3D_HEIGHT = "Measure 3-D Height";

  /**
   * Name and only field of I030_382, position 35: a 24-bit integer, so 0 to 16777215.
   */
  public static final String I030_382_SI_AIRCRAFT_ADDRESS = "Aircraft Address";

  /**
   * Name and only field of I030_384, position 36: a 48-bit IdentificationDataField.
   */
  public static final String I030_384_SI_AIRCRAFT_ID = "Aircraft Identification";

  /**
   * Name of item I030_386, position 37: two 3-bit mapped fields and 2 reserved bits, one octet.
   */
  public static final String I030_386_CI_COMM_CAPABILITY_AND_FLIGHT_STATUS = "Communications Capability and Flight Status";
  /**
   * Three bits wide, with texts only for raw 0 to 3. Raw 4 to 7 have no entry in the table.
   */
  public static final String I030_386_SI_COMM_CAPABILITY = "Communication Capability";
  /**
   * Three bits wide, with texts for raw 0 to 5. Raw 6 and 7 have no entry.
   */
  public static final String I030_386_SI_FLIGHT_STATUS = "Flight Status";

  /**
   * Name of item I030_390, position 23, following the SpecialPurposeDataItem at 22: an 8-bit SAC
   * then an 8-bit SIC.
   */
  public static final String I030_390_CI_FLIGHT_PLAN_DATA_PROCESSING_SYSTEM_ID = "Flight Plan Data Processing System Identification";
  public static final String I030_390_SI_SAC = "System Area Code";
  public static final String I030_390_SI_SIC = "System Identification Code";

  /**
   * Name and only field of I030_400, position 24: an AsciiStringDataField of 8 × 7 = 56 bits, so
   * seven 8-bit characters.
   */
  public static final String I030_400_SI_CALLSIGN = "Callsign";

  /**
   * Name and only field of I030_410, position 25: a 16-bit integer built with literal 0 and 1.
   */
  public static final String I030_410_SI_PLN_NUMBER = "PLN Number";

  /**
   * Name of item I030_420, position 32: 2 + 2 + 3 bits of fields plus 1 reserved bit, one octet.
   */
  public static final String I030_420_CI_FLIGHT_CATEGORY = "Flight Category";
  /**
   * Two-bit mapped field with a text for all four raw values; raw 0 is Unknown.
   */
  public static final String I030_420_SI_GENERAL_VS_OPERATIONAL_AIR_TRAFFIC = "General Air Traffic vs. Operational Air Traffic";
  /**
   * Two-bit mapped field with a text for all four raw values; raw 3 is controlled VFR.
   */
  public static final String I030_420_SI_FLIGHT_RULES = "Flight Rules";
  /**
   * Plain 3-bit integer with no text table, so 0 to 7.
   */
  public static final String I030_420_SI_SUB_CATEGORY = "Sub Category";

  /**
   * Name and only field of I030_430, position 29: 32 bits of ASCII, four characters.
   */
  public static final String I030_430_SI_TYPE_OF_AIRCRAFT = "Type Of Aircraft";

  /**
   * Name and only field of I030_435, position 28: 8 bits of ASCII, a single character.
   */
  public static final String I030_435_SI_CATEGORY_OF_TURBULENCE = "Category Of Turbulence";

  /**
   * Name and only field of I030_440, position 26: 32 bits of ASCII, four characters.
   */
  public static final String I030_440_SI_DEPARTURE_AIRPORT = "Departure Airport";

  /**
   * Name and only field of I030_450, position 27, built like I030_440.
   */
  public static final String I030_450_SI_DESTINATION_AIRPORT = "Destination Airport";

  /**
   * Name of item I030_460, position 30: a RepetitiveRecordDataItem whose RepetitionField(1)
   * precedes the records. Each record is 4 reserved bits and a 12-bit code, 16 bits.
   */
  public static final String I030_460_LI_ALLOCATED_SSR_CODES = "Allocated SSR Codes";
  /**
   * The 12-bit code inside each I030_460 record, four octal digits after the 4 reserved bits.
   */
  public static final String I030_460_SI_MODE_3_A = "Mode-3/A";

  /**
   * Name and only field of I030_480, position 31: 16 bits at 0.25 FL per LSB, so raw 1400 is FL
   * 350.
   */
  public static final String I030_480_SI_CURRENT_CLEARED_FL = "Current Cleared Flight Level";

  /**
   * Name of item I030_490, position 33: an 8-bit Centre then an 8-bit Position.
   */
  public static final String I030_490_CI_CURRENT_CONTROL_POSITION = "Current Control Position";
  public static final String I030_490_SI_CENTRE = "Centre";
  public static final String I030_490_SI_POSITION = "Position";

  /**
   * Turns a per-second rate into a per-hour one. The velocity items count 2^-14 NM/s per LSB, so
   * one LSB is 2^-14 × 3600 = 0.2197265625 knots.
   */
  private static final int SECONDS_PER_HOUR = 60 * 60;
  /**
   * Read as each BooleanDataField is built in the DataItemSpec constructor. Changing it later
   * affects only specs constructed after the change.
   */
  private static boolean DEFAULT_PRESENT = true;

  /**
   * UAP layout of category 30 edition 2.5 ter, plus the lookups that pull time, position, height,
   * heading and termination out of a record. The read methods address items by their position in
   * the array passed to super, not by name.
   */
  static class DataItemSpec extends AbstractUapProfile {

    /**
     * Also passed as the leading index argument of getItemFieldValue, and as field index 0 in
     * readTimeMillis.
     */
    private static final int NO_OFFSET = 0;
    /**
     * Position 5 in the item array is I030_070 Time of Last Update.
     */
    private static final int TIME_OFFSET = 5;
    /**
     * Position 6 in the item array is I030_100 Calculated Track Position (Cartesian), whose X and
     * Y are in NM.
     */
    private static final int CALC_OFFSET = 6;
    /**
     * Position 10 in the item array is I030_130 Calculated Track Altitude.
     */
    private static final int TRACK_OFFSET = 10;
    /**
     * Field index 1, shared by several items. It picks the altitude after the QNH flag in
     * I030_130, the heading in I030_180 and the System Track Number in I030_050.
     */
    private static final int ALT_INDEX = 1;
    /**
     * Position 11 in the item array is I030_135 Calculated Track Flight Level.
     */
    private static final int HEADING_OFFSET = 11;
    /**
     * Field 2 of I030_135: the flight level itself, after the Valid and Garbled flags.
     */
    private static final int SCALE_INDEX = 2;
    /**
     * Position 7 in the item array is I030_180 Calculated Track Velocity (Polar); field 1 there is
     * the heading.
     */
    private static final int HEADING_INDEX = 7;
    /**
     * Width of the reserved bit between the Changed flag and the 12-bit code in I030_060 and
     * I030_120, making 3 + 1 + 12 = 16 bits.
     */
    private static final int ONE_BIT = 1;
    /**
     * Position 12 in the item array is I030_080 ARTAS Track Status.
     */
    private static final int TERMINATED_OFFSET = 12;
    /**
     * Field 6 of I030_080 is Terminated. The count runs Live, Confirmed, ADS, Coasted, Type, then
     * the first extension marker as field 5.
     */
    private static final int TERMINATED_INDEX = 6;
    /**
     * The bits of I030_080 that come before its first extension marker add up to the same 7: Live
     * 1, Confirmed 1, ADS 1, Coasted 1, Type 3.
     */
    private static final int TERMINATED_LENGTH = 7;
    /**
     * Reserved tail of I030_030's second group. Four track-selected flags plus these 4 bits make
     * 8.
     */
    private static final int FOUR_BITS = 4;
    /**
     * Last argument of each IntegerField built with named constants. I030_410 and I030_270 pass
     * the same value as a literal 1.
     */
    private static final int SINGLE_BIT = 1;

    /**
     * Builds a 56-entry array: 50 items followed by six zero-length ones, with a
     * SpecialPurposeDataItem at position 22. The array order is not I-number order; for example,
     * I030_060 sits at 9, after I030_181.
     */
    public DataItemSpec() {
      // TIME_OFFSET, CALC_OFFSET, TRACK_OFFSET, HEADING_OFFSET, HEADING_INDEX, TERMINATED_OFFSET
      // and the 4 in readValueString are positions in this array. Inserting, removing or
      // reordering items here shifts what those methods read. Within an item, field indices count
      // every DataField, including reserved fields and extension markers. Worked scales: time
      // items use 1/128 s per LSB over 24 bits, so the largest value is 16777215 / 128 ≈ 131072 s.
      // Calculated altitude is 25 ft per LSB, so raw 40 is 1000 ft. Flight levels are 0.25 FL per
      // LSB, so raw 1400 is FL 350. Radar rho is 1/128 NM per LSB. Theta is 360 / 2^14 ≈ 0.022°
      // per LSB. The six trailing zero-length items only fill the remaining slots of the profile.
      super(
              new DataItem[]{
                      new FixedDataItem(I030_010_CI_SERVER_ID,
                                        new DataField[]{
                                                new IntegerField(I030_010_SI_SAC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT),
                                                new IntegerField(I030_010_SI_SIC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT)
                                        }),
                      new FixedDataItem(I030_015_CI_USER_ID,
                                        new DataField[]{
                                                new IntegerField(I030_015_SI_SAC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT),
                                                new IntegerField(I030_015_SI_SIC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT)
                                        }),
                      new RepetitiveFieldsDataItem(I030_030_CI_SERVICE_ID,
                                                   new DataField[]{
                                                           new IntegerField(I030_030_SI_CONNECTION_NUMBER,
                                                                            5, false, NO_OFFSET, SINGLE_BIT),
                                                           new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_BACKGROUND_SERVICE),
                                                           new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_1),
                                                           new ExtensionMarkerField(),
                                                           new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_2),
                                                           new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_3),
                                                           new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_4),
                                                           new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_5),
                                                           new ReservedField(FOUR_BITS)
                                                   }),
                      new FixedDataItem(I030_035_CI_TYPE_OF_MESSAGE,
                                        new DataField[]{
                                                new IntegerField(I030_035_SI_FAMILY,
                                                                 4, false, NO_OFFSET, SINGLE_BIT),
                                                new MappedIntegerField(I030_035_SI_NATURE,
                                                                       4,
                                                                       new int[]{0, 1},
                                                                       new String[]{"Track information message", "Slave track promotion message"})
                                        }),
                      new RepetitiveFieldsDataItem(I030_050_LI_ARTAS_TRACK_NUMBER,
                                                   new DataField[]{
                                                           new IntegerField(I030_050_SI_ARTAS_UNIT_ID,
                                                                            8, false, NO_OFFSET, SINGLE_BIT),
                                                           new IntegerField(I030_050_SI_SYSTEM_TRACK_NUMBER,
                                                                            15, false, NO_OFFSET, SINGLE_BIT),
                                                           new ExtensionMarkerField()
                                                   }, true, true),
                      new FixedDataItem(new ScaledMeasureField(I030_070_SI_TIME_LAST_UPDATE,
                                                               24, false, 0, 1 / 128D, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      new FixedDataItem(I030_100_CI_CALCULATED_TRACK_POSITION_CARTESIAN,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_100_SI_X,
                                                                       16, true, 0, FRACTION_SCALING, TLcdDistanceUnit.NM_UNIT, true),
                                                new ScaledMeasureField(I030_100_SI_Y,
                                                                       16, true, 0, FRACTION_SCALING, TLcdDistanceUnit.NM_UNIT, true)
                                        }),
                      new FixedDataItem(I030_180_CI_CALCULATED_TRACK_VELOCITY_POLAR,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_180_SI_SPEED,
                                                                       16, false, 0, Math.pow(2, -14) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT),
                                                new ScaledMeasureField(I030_180_SI_HEADING,
                                                                       16, false, 0, 360 / Math.pow(2, 16), TLcdAngleUnit.DEGREE)
                                        }),
                      new FixedDataItem(I030_181_CI_CALCULATED_TRACK_VELOCITY_CARTESIAN,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_181_SI_X_VELOCITY_COMP,
                                                                       16, true, 0, Math.pow(2, -14) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT),
                                                new ScaledMeasureField(I030_181_SI_Y_VELOCITY_COMP,
                                                                       16, true, 0, Math.pow(2, -14) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT)
                                        }),
                      new FixedDataItem(I030_060_CI_MODE_3_A_OCTAL,
                                        new DataField[]{
                                                new BooleanDataField(I030_060_SI_VALIDATED, DEFAULT_PRESENT),
                                                new BooleanDataField(I030_060_SI_GARBLED),
                                                new BooleanDataField(I030_060_SI_CHANGED),
                                                new ReservedField(ONE_BIT),
                                                new PackedStringField(I030_060_SI_MODE_3_A,
                                                                      3 * 4) // Octal code.
                                        }),
                      new FixedDataItem(I030_130_CI_CALCULATED_TRACK_ALTITUDE,
                                        new DataField[]{
                                                new BooleanDataField(I030_130_SI_QNH_CORRECTED),
                                                new ScaledMeasureField(I030_130_SI_CALCULATED_TRACK_ALTITUDE,
                                                                       15, true, 0, 25, TLcdAltitudeUnit.FEET)
                                        }),
                      new FixedDataItem(I030_135_CI_CALCULATED_TRACK_FL,
                                        new DataField[]{
                                                new BooleanDataField(I030_135_SI_VALID_MODE_C, DEFAULT_PRESENT),
                                                new BooleanDataField(I030_135_SI_GARBLED_INFORMATION),
                                                new ScaledMeasureField(I030_135_SI_CALCULATED_TRACK_FL,
                                                                       14, true,
                                                                       0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)
                                        }),
                      new RepetitiveFieldsDataItem(I030_080_CI_ARTAS_TRACK_STATUS,
                                                   new DataField[]{
                                                           new MappedIntegerField(I030_080_SI_LIVE_VS_SIMULATED,
                                                                                  1,
                                                                                  new int[]{0, 1},
                                                                                  new String[]{"Live track", "Simulated or test track"}),
                                                           new MappedIntegerField(I030_080_SI_CONFIRMED_VS_TENTATIVE,
                                                                                  1,
                                                                                  new int[]{0, 1},
                                                                                  new String[]{"Confirmed track", "Tentative track"}),
                                                           new BooleanDataField(I030_080_SI_UPDATED_USING_AIRCRAFT_DERIVED_DATA),
                                                           new BooleanDataField(I030_080_SI_COASTED),
                                                           new MappedIntegerField(I030_080_SI_TYPE,
                                                                                  3,
                                                                                  new int[]{0, 1, 2, 3, 4, 5},
                                                                                  new String[]{
                                                                                          "Both PR and SSR Multiradar track",
                                                                                          "PR only Multiradar track",
                                                                                          "SSR only Multiradar track",
                                                                                          "Combined (P+S) monoradar track",
                                                                                          "PR monoradar track",
                                                                                          "SSR monoradar track"
                                                                                  }),
                                                           new ExtensionMarkerField(),
                                                           new BooleanDataField(I030_080_SI_TERMINATED),
                                                           new BooleanDataField(I030_080_SI_CREATED),
                                                           new MappedIntegerField(I030_080_SI_SLANT_RANGE,
                                                                                  2,
                                                                                  new int[]{0, 1, 2, 3},
                                                                                  new String[]{
                                                                                          "Slant range corrected track coordinates using tracked MODE C information",
                                                                                          "Slant range corrected track coordinates using triangulated track height or height derived from coverage",
                                                                                          "Slant range correction using assumed height",
                                                                                          "Non slant range corrected track coordinates",
                                                                                  }),
                                                           new MappedIntegerField(I030_080_SI_CORRELATION,
                                                                                  3,
                                                                                  new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                                                                                  new String[]{
                                                                                          "Confirmed flight plan to track correlation",
                                                                                          "Type 1 correlation application dependent",
                                                                                          "Type 2 correlation application dependent",
                                                                                          "Type 3 correlation application dependent",
                                                                                          "Type 4 correlation application dependent",
                                                                                          "Type 5 correlation application dependent",
                                                                                          "Type 6 correlation application dependent",
                                                                                          "Track not correlated to a flight plan"
                                                                                  }),
                                                           new ExtensionMarkerField(),
                                                           new MappedIntegerField(I030_080_SI_DS,
                                                                                  2,
                                                                                  new int[]{0, 1, 2, 3},
                                                                                  new String[]{"Default", "Unlawful interference (Code 7500)", "Radiocommunication failure (Code 7600)", "Emergency (Code 7700)"}),
                                                           new BooleanDataField(I030_080_SI_FORMATION_FLIGHT),
                                                           new BooleanDataField(I030_080_SI_AMALGAMATED_TRACK, DEFAULT_PRESENT),
                                                           new BooleanDataField(I030_080_SI_SPECIAL_POSITION_INDICATION),
                                                           new BooleanDataField(I030_080_SI_MILITARY_EMERGENCY),
                                                           new MappedIntegerField(I030_080_SI_TRANSPONDER_DELAY_CORRECTION,
                                                                                  1,
                                                                                  new int[]{0, 1},
                                                                                  new String[]{"Accurate estimation of the track Transponder Delay enabling correction of the plots associated to the track",
                                                                                               "Estimation of the track Transponder Delay not accurate enough to enable the plots correction"}),
                                                           new ExtensionMarkerField(),
                                                           new MappedIntegerField(I030_080_SI_CODING_PRECISION,
                                                                                  1,
                                                                                  new int[]{0, 1},
                                                                                  new String[]{"Track position coding precision = 1/64 NM", "Track position coding precision = 1/32 NM"}),
                                                           new ReservedField(7 - 1),
                                                           new ExtensionMarkerField()
                                                   }),
                      new FixedDataItem(I030_090_SI_ARTAS_TRACK_QUALITY,
                                        new DataField[]{
                                                new ReservedField(5),
                                                new IntegerField(I030_090_SI_ARTAS_TRACK_QUALITY,
                                                                 3, false, NO_OFFSET, SINGLE_BIT),
                                        }),
                      new FixedDataItem(I030_200_CI_MODE_OF_FLIGHT,
                                        new DataField[]{
                                                new MappedIntegerField(I030_200_SI_TRANSVERSAL_ACCELERATION,
                                                                       2,
                                                                       new int[]{0, 1, 2, 3},
                                                                       new String[]{"Constant Course", "Intentional Right Turn", "Intentional Left Turn", "Undetermined"}),
                                                new MappedIntegerField(I030_200_SI_LONGITUDINAL_ACCELERATION,
                                                                       2,
                                                                       new int[]{0, 1, 2, 3},
                                                                       new String[]{"Constant Groundspeed", "Intentionally Increasing Groundspeed", "Intentionally Decreasing Groundspeed", "Undetermined"}),
                                                new MappedIntegerField(I030_200_SI_VERTICAL_ACCELERATION,
                                                                       2,
                                                                       new int[]{0, 1, 2, 3},
                                                                       new String[]{"Level Flight", "Climb", "Descent", "Undetermined"}),
                                                new ReservedField(2)
                                        }),
                      new FixedDataItem(
                              new ScaledMeasureField(I030_220_SI_CALCULATED_RATE_OF_CLIMB_DESCENT,
                                                     16, true, 0, Math.pow(2, -10), TLcdSpeedUnit.FL_S)),
                      new FixedDataItem(
                              new ScaledMeasureField(I030_240_SI_CALCULATED_RATE_OF_TURN,
                                                     8, true, 0, 0.25, TLinAngleVelocityUnit.DEGREE_S)),
                      new FixedDataItem(new ScaledMeasureField(I030_290_SI_PLOT_TRACK_TIME,
                                                               24, false, 0, 0.0078125D, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      new FixedDataItem(I030_260_CI_RADAR_ID,
                                        new DataField[]{
                                                new IntegerField(I030_260_SI_SAC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT),
                                                new IntegerField(I030_260_SI_SIC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT)
                                        }),
                      new FixedDataItem(I030_360_CI_MEASURED_POSITION,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_360_SI_RHO,
                                                                       16, false, 0, 0.0078125, TLcdDistanceUnit.NM_UNIT),
                                                new IntegerField(I030_360_ANTENNA_SCAN_NUMBER,
                                                                 2, false, NO_OFFSET, SINGLE_BIT),
                                                new ScaledMeasureField(I030_360_SI_THETA,
                                                                       14, false, 0, 360 / Math.pow(2, 14), TLcdAngleUnit.DEGREE)
                                        }),
                      new FixedDataItem(I030_136_CI_MEASURED_TRACK_FL,
                                        new DataField[]{
                                                new BooleanDataField(I030_136_SI_VALID_MODE_C, DEFAULT_PRESENT),
                                                new BooleanDataField(I030_136_SI_GARBLED_INFORMATION),
                                                new ScaledMeasureField(I030_136_SI_MEASURED_TRACK_FL,
                                                                       14, true,
                                                                       0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)
                                        }),
                      new FixedDataItem(I030_340_CI_MODE_3_A,
                                        new DataField[]{
                                                new BooleanDataField(I030_340_SI_VALIDATED, DEFAULT_PRESENT),
                                                new BooleanDataField(I030_340_SI_GARBLED),
                                                new MappedIntegerField(I030_340_SI_L,
                                                                       1,
                                                                       new int[]{0, 1},
                                                                       new String[]{
                                                                               "Mode-3A code as derived from the reply of the transponder",
                                                                               "Smoothed Mode-3A code as provided by a local tracker"
                                                                       }),
                                                new ReservedField(1),
                                                new PackedStringField(I030_340_SI_MODE_3_A,
                                                                      4 * 3) // Octal code.
                                        }),
                      new SpecialPurposeDataItem(),
                      new FixedDataItem(I030_390_CI_FLIGHT_PLAN_DATA_PROCESSING_SYSTEM_ID,
                                        new DataField[]{
                                                new IntegerField(I030_390_SI_SAC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT),
                                                new IntegerField(I030_390_SI_SIC,
                                                                 8, false, NO_OFFSET, SINGLE_BIT)
                                        }),
                      new FixedDataItem(new AsciiStringDataField(I030_400_SI_CALLSIGN, 8 * 7)),
                      new FixedDataItem(new IntegerField(I030_410_SI_PLN_NUMBER, 16, false, 0, 1)),
                      new FixedDataItem(new AsciiStringDataField(I030_440_SI_DEPARTURE_AIRPORT, 8 * 4)),
                      new FixedDataItem(new AsciiStringDataField(I030_450_SI_DESTINATION_AIRPORT, 8 * 4)),
                      new FixedDataItem(new AsciiStringDataField(I030_435_SI_CATEGORY_OF_TURBULENCE, 8)),
                      new FixedDataItem(new AsciiStringDataField(I030_430_SI_TYPE_OF_AIRCRAFT, 8 * 4)),
                      new RepetitiveRecordDataItem(I030_460_LI_ALLOCATED_SSR_CODES,
                                                   new RepetitionField(1),
                                                   new DataField[]{
                                                           new ReservedField(4),
                                                           new PackedStringField(I030_460_SI_MODE_3_A, 3 * 4) // Octal code.
                                                   }),
                      new FixedDataItem(new ScaledMeasureField(I030_480_SI_CURRENT_CLEARED_FL,
                                                               16, false, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),
                      new FixedDataItem(I030_420_CI_FLIGHT_CATEGORY,
                                        new DataField[]{
                                                new MappedIntegerField(I030_420_SI_GENERAL_VS_OPERATIONAL_AIR_TRAFFIC,
                                                                       2,
                                                                       new int[]{0, 1, 2, 3},
                                                                       new String[]{"Unknown", "General Air Traffic", "Operational Air Traffic", "Not applicable"}),
                                                new MappedIntegerField(I030_420_SI_FLIGHT_RULES,
                                                                       2,
                                                                       new int[]{0, 1, 2, 3},
                                                                       new String[]{"Instrument Flight Rules", "Visual Flight rules", "Not applicable",
                                                                                    "Controlled Visual Flight Rules"}),
                                                new IntegerField(I030_420_SI_SUB_CATEGORY,
                                                                 3, false, NO_OFFSET, SINGLE_BIT),
                                                new ReservedField(1)
                                        }),
                      new FixedDataItem(I030_490_CI_CURRENT_CONTROL_POSITION,
                                        new DataField[]{
                                                new IntegerField(I030_490_SI_CENTRE,
                                                                 8, false, NO_OFFSET, SINGLE_BIT),
                                                new IntegerField(I030_490_SI_POSITION,
                                                                 8, false, NO_OFFSET, SINGLE_BIT)
                                        }),
                      new FixedDataItem(new ScaledMeasureField(I030_020_SI_TIME_OF_MESSAGE,
                                                               24, false, 0, 1 / 128D, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      new FixedDataItem(new IntegerField(I030_382_SI_AIRCRAFT_ADDRESS, 24, false, NO_OFFSET, SINGLE_BIT)),
                      new FixedDataItem(new IdentificationDataField(I030_384_SI_AIRCRAFT_ID, 8 * 6)),
                      new FixedDataItem(I030_386_CI_COMM_CAPABILITY_AND_FLIGHT_STATUS,
                                        new DataField[]{
                                                new MappedIntegerField(I030_386_SI_COMM_CAPABILITY,
                                                                       3,
                                                                       new int[]{0, 1, 2, 3},
                                                                       new String[]{"No communications capability (surveillance only)",
                                                                                    "Comm. A and Comm. B capability",
                                                                                    "Comm. A, Comm. B and Uplink ELM",
                                                                                    "Comm. A, Comm. B, Uplink ELM and Downlink ELM"}),
                                                new MappedIntegerField(I030_386_SI_FLIGHT_STATUS,
                                                                       3,
                                                                       new int[]{0, 1, 2, 3, 4, 5},
                                                                       new String[]{"No alert, no SPI, aircraft airborne",
                                                                                    "No alert, no SPI, aircraft on ground",
                                                                                    "Alert, no SPI, aircraft airborne",
                                                                                    "Alert, no SPI, aircraft on ground",
                                                                                    "Alert, SPI, aircraft on ground or airborne",
                                                                                    "No alert, SPI, aircraft on ground or airborne"}),
                                                new ReservedField(2)
                                        }),
                      new FixedDataItem(I030_110_CI_ESTIMATED_ACCURACY_TRACK_POSITION_CARTESIAN,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_110_SI_X_ACCURACY,
                                                                       16, false, 0, FRACTION_SCALING, TLcdDistanceUnit.NM_UNIT, true),
                                                new ScaledMeasureField(I030_110_SI_Y_ACCURACY,
                                                                       16, false, 0, FRACTION_SCALING, TLcdDistanceUnit.NM_UNIT, true)
                                        }),
                      new FixedDataItem(I030_190_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_POLAR,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_190_SI_SPEED_ACCURACY,
                                                                       16, false, 0, Math.pow(2, -14) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT),
                                                new ScaledMeasureField(I030_190_SI_HEADING_ACCURACY,
                                                                       16, false, 0, 360 / Math.pow(2, 16), TLcdAngleUnit.DEGREE)
                                        }),
                      new FixedDataItem(I030_191_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_CARTESIAN,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_191_SI_X_VELOCITY_COMP_ACCURACY,
                                                                       16, true, 0, Math.pow(2, -14) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT),
                                                new ScaledMeasureField(I030_191_SI_Y_VELOCITY_COMP_ACCURACY,
                                                                       16, true, 0, Math.pow(2, -14) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT)
                                        }),
                      new FixedDataItem(
                              new ScaledMeasureField(I030_132_SI_EST_ALTITUDE_ACCURACY,
                                                     16, false, 0, 25, TLcdAltitudeUnit.FEET)),
                      new FixedDataItem(
                              new ScaledMeasureField(I030_138_SI_ESTIMATED_ACCURACY_CALCULATED_TRACK_FL,
                                                     16, false, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),
                      new FixedDataItem(
                              new ScaledMeasureField(I030_230_SI_ESTIMATED_ACCURACY_RATE_OF_CLIMB_DESCENT,
                                                     16, true, 0, Math.pow(2, -10), TLcdSpeedUnit.FL_S)),
                      new FixedDataItem(
                              new ScaledMeasureField(I030_250_SI_ESTIMATED_ACCURACY_OF_RATE_OF_TURN,
                                                     8, true, 0, 0.25, TLinAngleVelocityUnit.DEGREE_S)),
                      new FixedDataItem(I030_210_CI_MODE_OF_FLIGHT_PROBABILITIES,
                                        new DataField[]{
                                                new ScaledMeasureField(I030_210_SI_PROBABILITY_TRANSVERSAL_ACCELERATION,
                                                                       8, false, 0, 0.5),
                                                new ScaledMeasureField(I030_210_SI_PROBABILITY_LONGITUDINAL_ACCELERATION,
                                                                       8, false, 0, 0.5),
                                                new ScaledMeasureField(I030_210_SI_PROBABILITY_VERTICAL_ACCELERATION,
                                                                       8, false, 0, 0.5)
                                        }),
                      new FixedDataItem(I030_120_CI_MODE_2_CODE_OCTAL,
                                        new DataField[]{
                                                new BooleanDataField(I030_120_SI_VALIDATED, DEFAULT_PRESENT),
                                                new BooleanDataField(I030_120_SI_GARBLED),
                                                new BooleanDataField(I030_120_SI_CHANGED),
                                                new ReservedField(ONE_BIT),
                                                new PackedStringField(I030_120_SI_MODE_2_CODE,
                                                                      3 * 4) // Octal code.
                                        }),
                      new FixedDataItem(I030_055_SI_TRACK_NUMBERING_START_TIME,
                                        new DataField[]{
                                                new ScaledLongField(I030_055_SI_TRACK_NUMBERING_START_TIME,
                                                                   32, false, 0, 1D)
                                        }),
                      new FixedDataItem(new IntegerField(I030_270_SI_LOCAL_TRACK_NUMBER, 16, false, 0, 1)),
                      new FixedDataItem(new ScaledMeasureField(I030_370_SI_MEASURED_3D_HEIGHT,
                                                               16, false, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),
                      new FixedLengthDataItem(0),
                      new FixedLengthDataItem(0),
                      new FixedLengthDataItem(0),
                      new FixedLengthDataItem(0),
                      new FixedLengthDataItem(0),
                      new FixedLengthDataItem(0)
              }, CATEGORY_NAME, 30);
    }

    /**
     * Value string of a record: field 1 of item 4, I030_050, which is the 15-bit System Track
     * Number. It is rendered with Integer.toString, so in decimal.
     */
    @Override
    protected String getSourceIdString(byte[] data, FeatureDecodingSettings featureDecodingSettings) {
      // The leading 0 and the index 4 are literals, unlike the named offsets used by the other
      // lookups. The cast expects the I030_050 IntegerField to decode to an Integer and throws
      // ClassCastException on any other type.
      Integer octal = (Integer) getItemFieldValue(data, 0, 4, ALT_INDEX, featureDecodingSettings);

      // An absent item gives null rather than an empty string, so callers can tell missing from
      // blank.
      return (octal == null) ? null : octal.toString();
    }

    /**
     * Fills point from the Cartesian track position, then overwrites its height from the altitude
     * items. Only the position step decides the returned flag.
     */
    @Override
    boolean updateGeometry(byte[] data, Object aFeatureDecoder, FeatureDecodingSettings aSettings, ILcd3DEditablePoint point, ILcdModel aModel) {
      // NM2MTR is the number of metres in a nautical mile, the unit of the I030_100 X and Y fields.
      boolean pointModified = computePosition(data, aFeatureDecoder, aSettings, point, aModel, NO_OFFSET, CALC_OFFSET, TLcdConstant.NM2MTR, -1);
      // Runs after computePosition so the height lands on the point that was just positioned. It
      // draws on I030_130 field 1 and I030_135 field 2.
      applyHeight(data, aSettings, point, TRACK_OFFSET, ALT_INDEX, HEADING_OFFSET, SCALE_INDEX);
      // A height change alone does not make this true; only computePosition's result is returned.
      return pointModified;
    }

    /**
     * Time of Last Update in milliseconds, or -1 when the item is absent.
     */
    @Override
    long getRelativeTime(byte[] data, FeatureDecodingSettings featureDecodingSettings) {
      // I030_070 has one field, so NO_OFFSET also serves as its field index. The value comes back
      // in seconds at 1/128 s per LSB.
      Object timeObject = getItemFieldValue(data, NO_OFFSET, TIME_OFFSET, NO_OFFSET, featureDecodingSettings);
      if (timeObject != null) {
        // The cast truncates toward zero. A raw value of 1 is 0.0078125 s, which becomes 7 ms, not
        // 8; raw 128 is exactly 1000 ms.
        return (long) (((Number) timeObject).doubleValue() * 1000);
      }

      // -1 is the marker for no time; a decoded time of 0 s returns 0, not -1.
      return -1;
    }

    /**
     * Heading from I030_180 in degrees, in steps of 360 / 2^16 ≈ 0.0055°. NaN when the item is
     * absent.
     */
    @Override
    double getDoubleFeatureValue(byte[] data, FeatureDecodingSettings featureDecodingSettings) {
      // Reads array position 7, field 1, the 16-bit heading. The speed in field 0 of the same item
      // is not read here.
      Object headingObject = getItemFieldValue(data, NO_OFFSET, HEADING_INDEX, ALT_INDEX, featureDecodingSettings);
      if (headingObject != null) {
        // The Number cast accepts whatever numeric type ScaledMeasureField returns; raw 32768
        // gives 180.0.
        return ((Number) headingObject).doubleValue();
      }

      // NaN rather than 0 so an absent heading is never mistaken for due north.
      return Double.NaN;
    }

    /**
     * One slot of feature settings, used only for the scaling factor of case 3.
     */
    @Override
    FeatureSettings createSettings() {
      // The 1 is the slot count and must cover every index getIndex can return; here that is only
      // 0.
      return new FeatureSettings(1) {
        // Maps a case id to a slot of the one-slot settings. onBytesProcessed writes case 3 and
        // FRACTION_SCALING reads case 3, so these three places must agree on the number.
        @Override
        int getIndex(int caseID) {
          // Supports case 3 (containing scaling factor).
          if (caseID == 3) {
            // Case 3 maps to slot 0, the one slot allocated above. FRACTION_SCALING and
            // applyGlobalSettings both rely on case 3 being stored.
            return 0;
          }
          // Every other case has no slot.
          return -1;
        }
      };
    }

    /**
     * Copies the model's case 3 scaling factor into the per-feature settings before decoding, so
     * FRACTION_SCALING can pick it up.
     */
    @Override
    void onBytesProcessed(GlobalFeatureSettings globalSettings, FeatureSettings featureSettings, byte[] data, ILcdModel context) {
      // Read scaling factor of case 3 from global settings, and store in feature settings.
      featureSettings.setScalingFactor(3, globalSettings.scalingFactor(context, 3));
    }

    /**
     * True only when I030_080 is present and its Terminated bit is set; an absent item or field
     * counts as not terminated.
     */
    @Override
    boolean isValidRecord(byte[] data, FeatureSettings featureSettings) {
      // Reads array position 12, field 6, the Terminated flag in the second group of I030_080. The
      // cast expects BooleanDataField to decode to a Boolean.
      Boolean terminated = (Boolean) getItemFieldValue(data, NO_OFFSET, TERMINATED_OFFSET, TERMINATED_INDEX, featureSettings);
      // Guards the unboxing: a null Boolean would throw on the && operand.
      return terminated != null && terminated;
    }
  }

  /**
   * Scaling factor for the position fields: 2^-6, multiplied by 2 to the power of the scaling
   * factor of case 3 when the settings provide one.
   */
  private static final FeatureDependentFactor FRACTION_SCALING = new FeatureDependentFactor() {
    // Depends on FeatureDecodingSettings, so the four I030_100 and I030_110 fields scale per
    // feature rather than once per spec.
    @Override
    public double evaluate(FeatureDecodingSettings featureDecodingSettings) {
      // Integer.MIN_VALUE marks "no factor". This covers both missing settings and settings that
      // do not supply case 3.
      int n = featureDecodingSettings != null ? featureDecodingSettings.getScalingFactor(3) : Integer.MIN_VALUE;
      // By default 0.
      n = n > Integer.MIN_VALUE ? n : 0;
      // With n = 0 this is 2^-6 = 1/64 NM per LSB, so raw 64 decodes to 1 NM. With n = 1 it is
      // 1/32 NM, and the same raw 64 becomes 2 NM.
      return Math.pow(2, -6 + n);
    }
  };

  /**
   * A compile-time constant, so DataItemSpec can use it even though it is declared after that
   * class.
   */
  private static final String CATEGORY_NAME = "Category 30 Version 2.5 ter";

  /**
   * Creates a new instance of this category.
   */
  public TLcdASTERIXCategory30Version2Dot5Ter() {
    // DataItemSpec refers to FRACTION_SCALING, a non-constant static of this class. Building it
    // here, after static initialisation has completed, ensures the field is already set.
    super(30, "2.5ter", new DataItemSpec());
  }

  /**
   * Obtain a UAP profile for this category.
   *
   * @return A UAP for this category
   */
  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Passes index 0 to the inherited getUAP(int). The constructor gave super one DataItemSpec,
    // and index 0 is meant to reach that profile.
    return getUAP(0);
  }
}

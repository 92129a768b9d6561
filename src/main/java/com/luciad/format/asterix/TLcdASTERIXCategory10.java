/*
 * Defines the ASTERIX category 10 record: public string constants that name each data item and
 * field, and a nested definition that gives every field its bit width, signedness, scale, unit or
 * value labels in a fixed array of 28 entries. The record constructor passes category 10 and a new
 * definition to the superclass. The definition's overrides read single values through
 * getItemFieldValue with UAP index 0 and item and field positions taken from its index constants,
 * so those constants must match the array order. updateGeometry prefers the WGS-84 position, falls
 * back to computePosition and then applies a height. getRelativeTime turns seconds into
 * milliseconds, getDoubleFeatureValue returns the track angle, getSourceIdString returns the track
 * number and isValidRecord tests the last-report flag.
 */
package com.luciad.format.asterix;

import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Record implementation for ASTERIX category 10.
 * <br>This implementation supports uap id 0 only.
 * <p/>
 * <br>Data Item I010/000, Message Type
 * <br>Data Item I010/010, Data Source Identifier
 * <br>Data Item I010/020, Target Report Descriptor
 * <br>Data Item I010/040, Measured Position in Polar Co-ordinates
 * <br>Data Item I010/041, Position in WGS-84 Co-ordinates
 * <br>Data Item I010/042, Position in Cartesian Co-ordinates
 * <br>Data Item I010/060, Mode-3/A Code in Octal Representation
 * <br>Data Item I010/090, Flight Level in Binary Representation
 * <br>Data Item I010/091, Measured Height
 * <br>Data Item I010/131, Amplitude of Primary Plot
 * <br>Data Item I010/140, Time of Day
 * <br>Data Item I010/161, Track Number
 * <br>Data Item I010/170, Track Status
 * <br>Data Item I010/200, Calculated Track Velocity in Polar Co-ordinates
 * <br>Data Item I010/202, Calculated Track Velocity in Cartesian Co-ordinates
 * <br>Data Item I010/210, Calculated Acceleration
 * <br>Data Item I010/220, Target Address
 * <br>Data Item I010/245, Target Identification
 * <br>Data Item I010/250, Mode S MB Data
 * <br>Data Item I010/270, Target Size & Orientation
 * <br>Data Item I010/280, Presence
 * <br>Data Item I010/300, Vehicle Fleet Identification
 * <br>Data Item I010/310, Pre-programmed Message
 * <br>Data Item I010/500, Standard Deviation of Position
 * <br>Data Item I010/550, System Status
 */
 public class TLcdASTERIXCategory10 extends ALcdASTERIXCategory {

   /**
    * Label of the only field of definition index 1, an 8-bit mapped integer. Codes 1 to 4 have
    * labels, running from "Target Report" to "Event-triggered Status Message". A raw 0 or any
    * value from 5 to 255 has no label in the definition.
    */
   public static final String I010_000_SI_MESSAGE_TYPE = "Message Type"; //8-bit data field

   /**
    * Name of definition index 0, the first entry of the array. It holds two unsigned 8-bit integer
    * fields with offset 0 and scale 1, so the item takes 8 + 8 = 16 bits.
    */
   public static final String I010_010_CI_DATA_SOURCE_IDENTIFIER = "Data Source Identifier"; //16-bit data item, compound
   /**
    * Field 0 of index 0, the first octet. With offset 0 and scale 1 the raw byte is kept as an
    * integer from 0 to 255.
    */
   public static final String I010_010_SI_SAC = "System Area Code"; //8-bit data field
   /**
    * Field 1 of index 0, the second octet, decoded the same way as the area code.
    */
   public static final String I010_010_SI_SIC = "System Identification Code"; //8-bit data field

   /**
    * Name of definition index 2, a RepetitiveFieldsDataItem made of three 8-bit groups, each
    * closed by an extension marker. The first group is TYP (3 bits), DCR, CHN, GBS and CRT (1 bit
    * each) and a marker, which gives 3 + 4 + 1 = 8 bits.
    */
   public static final String I010_020_CI_TARGET_REPORT_DESCRIPTOR = "Target Report Descriptor"; //extendable data item
   /**
    * A 3-bit mapped field with labels for all eight values 0 to 7, so every raw value has a label,
    * including 6 ("Not defined").
    */
   public static final String I010_020_SI_TYP = "Type";
   /**
    * 1-bit flag in the first octet. 0 means no differential correction and 1 means differential
    * correction.
    */
   public static final String I010_020_SI_DCR = "Differential Correction";
   /**
    * 1-bit flag. Raw 0 is labelled "Chain 1" and raw 1 is labelled "Chain 2".
    */
   public static final String I010_020_SI_CHN = "Chain";
   /**
    * 1-bit flag. 1 means the transponder ground bit is set.
    */
   public static final String I010_020_SI_GBS = "Transponder Ground Bit";
   /**
    * Last data bit of the first octet, directly before the first extension marker. 1 means
    * corrupted replies in multilateration.
    */
   public static final String I010_020_SI_CRT = "Corrupted Replay";
   /**
    * First field of the second octet, read only when the first marker calls for the extension. 0
    * is an actual report and 1 is a simulated report.
    */
   public static final String I010_020_SI_SIM = "Target Report";
   /**
    * 1-bit flag in the second octet. 0 is labelled "Default" and 1 is labelled "Test target".
    */
   public static final String I010_020_SI_TST = "Target";
   /**
    * 1-bit flag. 1 means the report comes from a field monitor rather than from a target
    * transponder.
    */
   public static final String I010_020_SI_RAB = "Report";
   /**
    * 2-bit mapped field with labels for 0 to 2 only. A raw 3 has no label.
    */
   public static final String I010_020_SI_LOP = "Loop";
   /**
    * 2-bit field with four labels. Together with SIM, TST and RAB (1 bit each) and LOP (2 bits),
    * it fills 1 + 1 + 1 + 2 + 2 = 7 bits before the second marker.
    */
   public static final String I010_020_SI_TOT = "TOT";
   /**
    * Only data field of the third octet. It is followed by 6 reserved bits and a final marker, so
    * the octet is 1 + 6 + 1 = 8 bits.
    */
   public static final String I010_020_SI_SPI = "Special Position Identification";

   /**
    * Name of definition index 5, the item that POLAR_POSITION_ITEM points to. It holds two
    * unsigned 16-bit fields, 32 bits in all.
    */
   public static final String I010_040_CI_MEASURED_POSITION_POLAR_COORDINATES = "Measured Position in Polar Co-ordinates"; //32-bit data item, compound
   /**
    * Unsigned 16-bit range, scaled by TLcdConstant.MTR2NM and reported in nautical miles. It uses
    * the same factor as the cartesian X and Y fields.
    */
   public static final String I010_040_SI_RHO = "Rho";
   /**
    * Unsigned 16-bit azimuth at 360/2^16 degrees per step. A raw 32768 gives 180 degrees, and the
    * largest raw value, 65535, gives just under 360.
    */
   public static final String I010_040_SI_THETA = "Theta";

   /**
    * Name of definition index 4, the item that WGS84_POSITION_ITEM points to. It holds two signed
    * 32-bit fields, 64 bits in all.
    */
   public static final String I010_041_CI_POSITION_WGS84 = "Position in WGS-84"; //64-bit data item, compound
   /**
    * Field 0 of index 4, LATITUDE_FIELD. The field is signed, so a raw -2^30 decodes to -90
    * degrees.
    */
   public static final String I010_041_SI_LATITUDE = "Latitude in WGS-84";
   /**
    * Field 1 of index 4, LONGITUDE_FIELD. It uses the same scale as latitude: raw -2^31 gives -180
    * degrees and raw 2^31 - 1 gives just under 180.
    */
   public static final String I010_041_SI_LONGITUDE = "Longitude in WGS-84";

   /**
    * Name of definition index 6, the item that CARTESIAN_POSITION_ITEM points to. It holds two
    * signed 16-bit fields, 32 bits in all.
    */
   public static final String I010_042_CI_POSITION_CARTESIAN_COORDINATES = "Position in Cartesian Co-ordinates"; //32-bit data item, compound
   /**
    * Signed 16-bit field, so the raw value runs from -32768 to 32767 before scaling by
    * TLcdConstant.MTR2NM into nautical miles.
    */
   public static final String I010_042_SI_X_COMPONENT = "X-Component";
   /**
    * Second field of index 6. It has the same width, sign and scale as the X component.
    */
   public static final String I010_042_SI_Y_COMPONENT = "Y-Component";

   /**
    * Name of definition index 11. It holds three 1-bit flags, one reserved bit and a 12-bit reply,
    * which gives 1 + 1 + 1 + 1 + 12 = 16 bits.
    */
   public static final String I010_060_CI_MODE_3A_CODE_OCTAL_REPRESENTATION = "Mode=3/A Code in Octal Representation";//16-bit data item, compound
   /**
    * Field 0 of index 11. Raw 0 is labelled "Code validated" and raw 1 is labelled "Code not
    * validated", so a set bit means not validated.
    */
   public static final String I010_060_SI_CODE_VALIDATED = "Mode 3A Code Validated";
   /**
    * Field 1 of index 11. 1 marks a garbled code.
    */
   public static final String I010_060_SI_GARBLED_CODE = "Mode 3A Garbled Code";
   /**
    * Field 2 of index 11. 1 means the code was not extracted during the last scan.
    */
   public static final String I010_060_SI_DERIVED = "Mode-3/A Code derived or not extracted";
   /**
    * A 12-bit unsigned IntegerField, decoded as one binary number rather than as separate digits.
    * A reply whose four 3-bit groups read 7, 7, 0, 0 arrives as 7*512 + 7*64 = 4032.
    */
   public static final String I010_060_SI_REPLY_IN_OCTAL_REPRESENTATION = "Mode-3/A reply in octal representation";

   /**
    * Name of definition index 16, the item that FLIGHT_LEVEL_ITEM points to. Two 1-bit flags and a
    * 14-bit level give 16 bits.
    */
   public static final String I010_090_CI_FLIGHT_LEVEL_BINARY_REPRESENTATION = "Flight Level in Binary Representation"; //16-bit data item, compound
   /**
    * Field 0 of index 16. Its text differs from the Mode-3/A validation constant, so the two flags
    * have distinct names. 1 means not validated.
    */
   public static final String I010_090_SI_CODE_VALIDATED = "Code Validated";
   /**
    * Field 1 of index 16. 1 marks a garbled code.
    */
   public static final String I010_090_SI_GARBLED_CODE = "FL Garbled Code";
   /**
    * Field 2 of index 16, FLIGHT_LEVEL_FIELD, a signed 14-bit value at 0.25 per step. The raw
    * range -8192 to 8191 maps to FL -2048 to 2047.75, and a raw -4 gives FL -1.
    */
   public static final String I010_090_SI_FLIGHT_LEVEL = "FL Flight Level";

   /**
    * Only field of definition index 17, a signed 16-bit value at 6.25 feet per step. A raw 16
    * gives 100 ft and a raw -16 gives -100 ft. applyHeight is passed this pair before the flight
    * level pair.
    */
   public static final String I010_091_SI_MEASURED_HEIGHT = "Measured Height"; //16-bit data field

   /**
    * Only field of definition index 23, an unsigned 8-bit integer with scale 1, so values 0 to 255
    * are kept unchanged.
    */
   public static final String I010_131_SI_AMPLITUDE_OF_PRIMARY_PLOT = "Amplitude of Primary Plot"; //8-bit data item

   /**
    * Only field of definition index 3, unsigned 24 bits at 1/128 s. A raw 11059200 gives 86400 s,
    * and the largest raw value gives about 131072 s. getRelativeTime reads this field.
    */
   public static final String I010_140_SI_TIME_OF_DAY = "Time of Day"; //24-bit data item

   /**
    * Name of definition index 9, the item that TRACK_NUMBER_ITEM points to. Four reserved bits
    * followed by the 12-bit number give 16 bits.
    */
   public static final String I010_161_CI_TRACK_NUMBER = "Track Number"; //16 bit data item, compound
   /**
    * Holds the same text as the item constant above. It labels field 1 of index 9, whose unsigned
    * 12 bits give track numbers 0 to 4095. getSourceIdString turns this value into a string.
    */
   public static final String I010_161_SI_TRACK_NUMBER = "Track Number"; //12 bit data field

   /**
    * Name of definition index 10, the item that TRACK_STATUS_ITEM points to. It is a
    * RepetitiveFieldsDataItem of up to three 8-bit groups, each ending in an extension marker.
    */
   public static final String I010_170_CI_TRACK_STATUS = "Track Status"; //extendable data item
   /**
    * Field 0 of index 10. Raw 0 is labelled "Confirmed Track" and raw 1 is labelled "Track in
    * initialisation phase", so a set bit means not yet confirmed.
    */
   public static final String I010_170_SI_CONFIRMED_TRACK = "Confirmed Track";
   /**
    * Field 1 of index 10, LAST_REPORT_FIELD. isValidRecord returns true only when this field
    * decodes with value 1.
    */
   public static final String I010_170_SI_TRE = "Last report for a track";
   /**
    * 2-bit field with labels for all four values, from no extrapolation up to extrapolation caused
    * by an unpredictable absence of detection.
    */
   public static final String I010_170_SI_CST = "Extrapolation";
   /**
    * 1-bit flag. 1 marks a horizontal manoeuvre.
    */
   public static final String I010_170_SI_MAH = "Manoeuvre";
   /**
    * 1-bit flag. 0 means tracking in the sensor plane and 1 means slant range correction with a
    * projection.
    */
   public static final String I010_170_SI_SLANT_RANGE_CORRECTION = "Slant range correction";
   /**
    * Last data bit of the first octet. 1 + 1 + 2 + 1 + 1 + 1 bits plus the marker fill 8 bits. 0
    * means measured position and 1 means smoothed position.
    */
   public static final String I010_170_SI_POSITION = "Position";
   /**
    * First field of the second octet, read only when the first marker calls for the extension. It
    * is 2 bits with four labels.
    */
   public static final String I010_170_SI_TYPE_OF_MOVEMENT = "Type of Movement";
   /**
    * 3-bit field with labels for 0 to 6 only. A raw 7 has no label.
    */
   public static final String I010_170_SI_DOU = "Doubt";
   /**
    * 2-bit field closing the second octet: 2 + 3 + 2 bits plus the marker make 8.
    */
   public static final String I010_170_SI_MERGE_OR_SPLIT = "Merge or Split";
   /**
    * Only data bit of the third octet. It is followed by 6 reserved bits and the final marker.
    */
   public static final String I010_170_SI_GHOST = "Ghost Track";

   /**
    * Name of definition index 7, the item that TRACK_VELOCITY_POLAR_ITEM points to. It holds two
    * unsigned 16-bit fields.
    */
   public static final String I010_200_CI_CALCULATED_TRACK_VELOCITY_POLAR_COORDINATES = "Calculated Track Velocity in Polar Co-ordinates"; //32-bit data item, compound
   /**
    * Unsigned 16-bit speed at 2^-14 * 3600 knots per step, about 0.22 kt. A raw 4096 gives 900 kt
    * and a raw 16384 gives 3600 kt.
    */
   public static final String I010_200_SI_GROUND_SPEED = "Ground speed";
   /**
    * Field 1 of index 7, TRACK_ANGLE_FIELD, at 360/2^16 degrees per step. A raw 8192 gives 45
    * degrees. getDoubleFeatureValue returns this value as the heading.
    */
   public static final String I010_200_SI_TRACK_ANGLE = "Track Angle";

   /**
    * Name of definition index 8. It holds two signed 16-bit fields. No accessor in this class
    * reads this item.
    */
   public static final String I010_202_CI_CALCULATED_TRACK_VELOCITY_IN_CARTESIAN_COORDINATES = "Calculated Track Velocity in Cartesian Co-ordinates";//32-bit data item, compound
   /**
    * Signed 16-bit field at 0.25 m/s per step. A raw -8 gives -2 m/s, and the full range is -8192
    * to 8191.75 m/s.
    */
   public static final String I010_202_SI_VX = "X-Velocity";
   /**
    * Second field of index 8. It has the same width, sign and scale as the X velocity.
    */
   public static final String I010_202_SI_VY = "Y-Velocity";

   /**
    * Name of definition index 24. It holds two signed 8-bit fields, 16 bits in all.
    */
   public static final String I010_210_CI_CALCULATED_ACCELERATION = "Calculated Acceleration";//16-bit data item, compound
   /**
    * Signed 8-bit field at 0.25 per step, built without a unit argument. Raw -128 to 127 gives -32
    * to 31.75.
    */
   public static final String I010_210_SI_AX = "X-Acceleration";
   /**
    * Second field of index 24. It has the same width, sign, scale and missing unit argument as the
    * X acceleration.
    */
   public static final String I010_210_SI_AY = "Y-Acceleration";

   /**
    * Only field of definition index 12, a single unsigned 24-bit integer with scale 1. Its values
    * run from 0 to 16777215.
    */
   public static final String I010_220_SI_TARGET_ADDRESS = "Target Address"; //24-bit data field

   /**
    * Name of definition index 13: 2 bits of STI, 6 reserved bits and a 48-bit identification,
    * which gives 56 bits.
    */
   public static final String I010_245_CI_TARGET_IDENTIFICATION = "Target Identification"; //56-bit data item, compound
   /**
    * 2-bit mapped field with labels for 0 to 2 only. A raw 3 has no label.
    */
   public static final String I010_245_SI_CALLSIGN_OR_REGISTRATION = "STI";
   /**
    * Holds the same text as the item constant above. It labels the 48-bit IdentificationDataField,
    * the last field of index 13.
    */
   public static final String I010_245_SI_TARGET_IDENTIFICATION = "Target Identification";

   /**
    * Name of definition index 14, a RepetitiveRecordDataItem whose count is read by a
    * RepetitionField built with 1. Each repetition is 56 + 4 + 4 = 64 bits.
    */
   public static final String I010_250_LI_MODE_S_MB_DATA = "Mode S MB Data"; //repetitive data item
   /**
    * A 56-bit BitStringDataField. Its bits are kept as they are, with no scale or unit.
    */
   public static final String I010_250_SI_MESSAGE_DATA = "56-bit message conveying Mode S Comm B message data";
   /**
    * Unsigned 4-bit integer, values 0 to 15, directly after the 56-bit message in each repetition.
    */
   public static final String I010_250_SI_DATA_BUFFER_STORE_1_ADDRESS = "Comm B Data Buffer Store 1 Address";
   /**
    * Last 4-bit field of each repetition. It is decoded the same way as the first address.
    */
   public static final String I010_250_SI_DATA_BUFFER_STORE_2_ADDRESS = "Comm B Data Buffer Store 2 Address";

   /**
    * Name of definition index 18, a RepetitiveFieldsDataItem of up to three 8-bit groups. Each
    * group holds a 7-bit value and an extension marker.
    */
   public static final String I010_270_CI_TARGET_SIZE_ORIENTATION = "Target Size & Orientation"; //extendable data item
   /**
    * Unsigned 7-bit integer with scale 1 and no unit, values 0 to 127.
    */
   public static final String I010_270_SI_LENGTH = "Length";
   /**
    * Unsigned 7-bit angle at 2.8125 degrees per step, so 128 steps span 360 degrees. A raw 32
    * gives 90 degrees and a raw 127 gives 357.1875.
    */
   public static final String I010_270_SI_ORIENTATION = "Orientation";
   /**
    * Unsigned 7-bit integer in the third group, read only when the second marker calls for it.
    */
   public static final String I010_270_SI_WIDTH = "Width";

   /**
    * Name of definition index 22, a RepetitiveRecordDataItem whose count is read by a
    * RepetitionField built with 1. Each repetition holds two unsigned 8-bit fields.
    */
   public static final String I010_280_LI_PRESENCE = "Presence"; //repetitive data item
   /**
    * Unsigned 8-bit field at 1 metre per step, so its values run from 0 to 255 m.
    */
   public static final String I010_280_SI_DRHO = "Difference between the radial distance of the plot centre and that of the presence";
   /**
    * Unsigned 8-bit field at 0.15 degrees per step. A raw 100 gives 15 degrees and a raw 255 gives
    * 38.25.
    */
   public static final String I010_280_SI_DTHETA = "Difference between the azimuth of the plot centre and that of the presence";

   /**
    * Only field of definition index 15, an 8-bit mapped integer. Its 17 labels cover codes 0 to
    * 16, and codes 17 to 255 have none.
    */
   public static final String I010_300_SI_VEHICLE_FLEET_IDENTIFICATION = "Vehicle Fleet Identification"; //8-bit data item

   /**
    * Name of definition index 20. A 1-bit flag and a 7-bit message code give 8 bits.
    */
   public static final String I010_310_CI_PRE_PROGRAMMED_MESSAGE = "Pre-programmed Message"; //8-bit data item, compound
   /**
    * Field 0 of index 20. Raw 0 is labelled "Default" and raw 1 is labelled "Trouble".
    */
   public static final String I010_310_SI_IN_TROUBLE = "In trouble";
   /**
    * 7-bit mapped field with labels for 1 to 5 only. Raw 0 and 6 to 127 have no label.
    */
   public static final String I010_310_SI_MESSAGE = "Message";

   /**
    * Name of definition index 21: two 8-bit deviations and a 16-bit covariance, which gives 32
    * bits.
    */
   public static final String I010_500_CI_STANDARD_DEVIATION_OF_POSITION = "Standard Deviation of Position"; //32-bit data item, compound
   /**
    * Unsigned 8-bit field at 0.25 m per step. A raw 4 gives 1 m and a raw 255 gives 63.75 m.
    */
   public static final String I010_500_SI_STANDARD_DEVIATION_X = "Standard Deviation of X component";
   /**
    * Second field of index 21. It has the same width, sign and scale as the X deviation.
    */
   public static final String I010_500_SI_STANDARD_DEVIATION_Y = "Standard Deviation of Y component";
   /**
    * Signed 16-bit field at 0.25 per step, built without a unit argument. A raw -4 gives -1.
    */
   public static final String I010_500_SI_STANDARD_COVARIANCE = "Covariance in two\u2019s complement form";

   /**
    * Name of definition index 19. Its fields take 2 + 1 + 1 + 1 + 1 bits, plus 2 reserved bits,
    * which gives 8 bits.
    */
   public static final String I010_550_CI_SYSTEM_STATUS = "System Status"; //8-bit data item
   /**
    * 2-bit mapped field with labels for 0 to 2 (Operational, Degraded, NOGO). A raw 3 has no
    * label.
    */
   public static final String I010_550_SI_NOGO = "Operational Release Status of the System";
   /**
    * 1-bit flag. 1 is labelled "Overload".
    */
   public static final String I010_550_SI_OVERLOAD_INDICATOR = "Overload Indicator";
   /**
    * 1-bit flag. 0 is labelled "Valid" and 1 is labelled "Invalid".
    */
   public static final String I010_550_SI_TIME_SOURCE_VALIDITY = "Time Source Validity";
   /**
    * 1-bit flag. 1 means diversity is degraded.
    */
   public static final String I010_550_SI_DIVERSITY = "Diversity";
   /**
    * Last data bit of index 19, followed by the 2 reserved bits. 1 is labelled "Test Target
    * Operative Failure".
    */
   public static final String I010_550_SI_TEST_TARGET = "Test Target";

   /**
    * Passed with the number 10 as the last two arguments of the definition's superclass
    * constructor.
    */
   private static final String CATEGORY_NAME = "Category 10";

  /**
   * DataItemDefinition containing Ids and respective information related to a record of category 10.
   */
static class Category10DataItemDefinition extends AbstractUapProfile {

    // Index of the user application profile, followed by data item and data field indices within it
    private static final int UAP_INDEX = 0;
    /**
     * Data item indices are positions in the array passed to the superclass constructor, counted
     * from 0. Index 5 is the polar position item (I010/040), so reordering that array requires
     * updating every index constant here.
     */
    private static final int POLAR_POSITION_ITEM = 5;
    /**
     * Index 6 is the cartesian position item (I010/042), which comes directly after the polar item
     * in the definition array.
     */
    private static final int CARTESIAN_POSITION_ITEM = 6;
    /**
     * Index 4 is the WGS-84 item (I010/041). It sits before the polar and cartesian items in the
     * array even though its item number is between theirs.
     */
    private static final int WGS84_POSITION_ITEM = 4;
    /**
     * Field indices count entries in an item's field array. Latitude is the first field of the
     * WGS-84 item.
     */
    private static final int LATITUDE_FIELD = 0;
    /**
     * Second field of definition index 4. updateGeometry reads both this field and LATITUDE_FIELD
     * from that item and uses them only when both are non-null.
     */
    private static final int LONGITUDE_FIELD = 1;
    /**
     * Index 16 is the flight level item (I010/090), which follows the vehicle fleet item at index
     * 15.
     */
    private static final int FLIGHT_LEVEL_ITEM = 16;
    /**
     * Field 2 of the flight level item is the 14-bit flight level value, after the two 1-bit flags
     * at fields 0 and 1.
     */
    private static final int FLIGHT_LEVEL_FIELD = 2;
    /**
     * Index 17 is the measured height item (I010/091). It is placed directly after the flight
     * level item.
     */
    private static final int MEASURED_HEIGHT_ITEM = 17;
    /**
     * Only field of definition index 17. It is handed to applyHeight together with the flight
     * level item and field pair.
     */
    private static final int MEASURED_HEIGHT_FIELD = 0;
    /**
     * Index 3 is the time of day item (I010/140). It follows the source identifier, message type
     * and target report descriptor at indices 0 to 2.
     */
    private static final int TIME_OF_DAY_ITEM = 3;
    /**
     * Index of the track number item, I010/161. It comes directly after the two velocity items at
     * indices 7 and 8. getSourceIdString reads it.
     */
    private static final int TRACK_NUMBER_ITEM = 9;
    /**
     * Field 1 of the track number item is the 12-bit number. The entry at field 0 precedes it in
     * the same item.
     */
    private static final int TRACK_NUMBER_FIELD = 1;
    /**
     * Index of the track status item, I010/170, which directly follows the track number item.
     * isValidRecord reads its field LAST_REPORT_FIELD.
     */
    private static final int TRACK_STATUS_ITEM = 10;
    /**
     * Field 1 of the track status item is the "Last report for a track" flag, which comes directly
     * after the confirmed track flag.
     */
    private static final int LAST_REPORT_FIELD = 1;
    /**
     * Index of the polar velocity item, I010/200, which immediately follows the cartesian position
     * item at 6. getDoubleFeatureValue reads its TRACK_ANGLE_FIELD.
     */
    private static final int TRACK_VELOCITY_POLAR_ITEM = 7;
    /**
     * Field 1 of the polar velocity item is the track angle. Field 0 is the ground speed.
     */
    private static final int TRACK_ANGLE_FIELD = 1;

    /**
     * The definition array below fixes the item order used by the index constants above. Its order
     * is not the numeric order of the data item identifiers.
     */
    protected Category10DataItemDefinition() {
      // Several scale factors follow from the field widths. Time of day uses 1/128 s, so a raw
      // value of 128 gives 1 s. Latitude and longitude use 180/2^31 degrees, so a raw value of
      // 2^30 gives 90 degrees. Theta and track angle use 360/2^16 degrees, so a raw value of 16384
      // gives 90 degrees. Flight level uses 0.25, so a raw value of 400 gives FL 100.
      super(new com.luciad.internal.format.asterix.dataitem.DataItem[]{
              //SAC/SIC
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_010_CI_DATA_SOURCE_IDENTIFIER,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_010_SI_SAC, 8, false, 0, 1),
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_010_SI_SIC, 8, false, 0, 1)
                      }
              ),
              //I010/000
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                      I010_000_SI_MESSAGE_TYPE,
                      8,
                      new int[]{1, 2, 3, 4},
                      new String[]{
                              "Target Report",
                              "Start of Update Cycle",
                              "Periodic Status Message",
                              "Event-triggered Status Message"
                      })
              ),
              //I010/020
              new com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem(
                      I010_020_CI_TARGET_REPORT_DESCRIPTOR,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              //octet 1
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_TYP,
                                      3,
                                      new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                                      new String[]{
                                              "SSR multilateration",
                                              "Mode S multilateration",
                                              "ADS-B",
                                              "PSR",
                                              "Magnetic Loop System",
                                              "HF multilateration",
                                              "Not defined",
                                              "Other types"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_DCR,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "No differential correction (ADS-B)",
                                              "Differential correction (ADS-B)"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_CHN,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Chain 1",
                                              "Chain 2"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_GBS,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Transponder Ground bit not set",
                                              "Transponder Ground bit set"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_CRT,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "No Corrupted reply in multilateration",
                                              "Corrupted replies in multilateration"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
                              //octet 2
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_SIM,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Actual target report",
                                              "Simulated target report"}),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_TST,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Default",
                                              "Test target"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_RAB,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Report from target transponder",
                                              "Report from field monitor (fixed transponder)"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_LOP,
                                      2,
                                      new int[]{0, 1, 2},
                                      new String[]{
                                              "Undetermined",
                                              "Loop start",
                                              "Loop finish"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_TOT,
                                      2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{
                                              "Undetermined",
                                              "Aircraft",
                                              "Ground vehicle",
                                              "Helicopter"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_020_SI_SPI,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Absence of SPI",
                                              "Special Position Identification"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ReservedField(6),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField()
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                      I010_140_SI_TIME_OF_DAY,
                      24,
                      false,
                      0.0,
                      (1.0 / 128.0),
                      TLcdUnitOfMeasureFactory.DURATION_SECONDS)
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_041_CI_POSITION_WGS84,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_041_SI_LATITUDE,
                                      32,
                                      true,
                                      0.0,
                                      180.0 / Math.pow(2, 31),
                                      TLcdAngleUnit.DEGREE),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_041_SI_LONGITUDE,
                                      32,
                                      true,
                                      0.0,
                                      180.0 / Math.pow(2, 31),
                                      TLcdAngleUnit.DEGREE)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_040_CI_MEASURED_POSITION_POLAR_COORDINATES,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_040_SI_RHO,
                                      16,
                                      false,
                                      0,
                                      TLcdConstant.MTR2NM,
                                      TLcdDistanceUnit.NM_UNIT),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_040_SI_THETA,
                                      16,
                                      false,
                                      0,
                                      360.0 / Math.pow(2, 16),
                                      TLcdAngleUnit.DEGREE)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_042_CI_POSITION_CARTESIAN_COORDINATES,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_042_SI_X_COMPONENT,
                                      16,
                                      true,
                                      0,
                                      TLcdConstant.MTR2NM,
                                      TLcdDistanceUnit.NM_UNIT),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_042_SI_Y_COMPONENT,
                                      16,
                                      true,
                                      0,
                                      TLcdConstant.MTR2NM,
                                      TLcdDistanceUnit.NM_UNIT
                              )
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_200_CI_CALCULATED_TRACK_VELOCITY_POLAR_COORDINATES,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_200_SI_GROUND_SPEED,
                                      16,
                                      false,
                                      0,
                                      Math.pow(2, -14) * 3600.0,
                                      TLcdSpeedUnit.KNT),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_200_SI_TRACK_ANGLE,
                                      16,
                                      false,
                                      0,
                                      360.0 / Math.pow(2, 16),
                                      TLcdAngleUnit.DEGREE)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_202_CI_CALCULATED_TRACK_VELOCITY_IN_CARTESIAN_COORDINATES,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_202_SI_VX,
                                      16,
                                      true,
                                      0,
                                      0.25,
                                      TLcdSpeedUnit.MS),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_202_SI_VY,
                                      16,
                                      true,
                                      0,
                                      0.25,
                                      TLcdSpeedUnit.MS)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_161_CI_TRACK_NUMBER,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ReservedField(4),
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_161_SI_TRACK_NUMBER, 12, false, 0, 1)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem(
                      I010_170_CI_TRACK_STATUS,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              //octet 1
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_CONFIRMED_TRACK,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Confirmed Track",
                                              "Track in initialisation phase"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_TRE,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Default",
                                              "Last report for a track"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_CST,
                                      2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{
                                              "No extrapolation",
                                              "Predictable extrapolation due to sensor refresh period",
                                              "Predictable extrapolation in masked area",
                                              "Extrapolation due to unpredictable absence of detection"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_MAH,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Default",
                                              "Horizontal manoeuvre"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_SLANT_RANGE_CORRECTION,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Tracking performed in 'Sensor Plane', i.e. neither slant range correction nor projection was applied",
                                              "Slant range correction and a suitable projection technique are used to track in a 2D.reference plane, tangential to the earth model at the Sensor Site co-ordinates"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_POSITION,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Measured position",
                                              "Smoothed position"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
                              //octet 2
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_TYPE_OF_MOVEMENT,
                                      2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{
                                              "Unknown type of movement",
                                              "Taking-off",
                                              "Landing",
                                              "Other types of movement"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_DOU,
                                      3,
                                      new int[]{0, 1, 2, 3, 4, 5, 6},
                                      new String[]{
                                              "No doubt",
                                              "Doubtful correlation (undetermined reason)",
                                              "Doubtful correlation in clutter",
                                              "Loss of accuracy",
                                              "Loss of accuracy in clutter",
                                              "Unstable track",
                                              "Previously coasted"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_MERGE_OR_SPLIT,
                                      2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{
                                              "Merge or split indication undetermined",
                                              "Track merged by association to plot",
                                              "Track merged by non-association to plot",
                                              "Split track"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
                              //octet 3
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_170_SI_GHOST,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Default",
                                              "Ghost track"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ReservedField(6),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField()
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_060_CI_MODE_3A_CODE_OCTAL_REPRESENTATION,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_060_SI_CODE_VALIDATED,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Code validated",
                                              "Code not validated"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_060_SI_GARBLED_CODE,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Default",
                                              "Garbled code"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_060_SI_DERIVED,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Mode-3/A code derived from the reply of the transponder",
                                              "Mode-3/A code not extracted during the last scan"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ReservedField(1),
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_060_SI_REPLY_IN_OCTAL_REPRESENTATION, 12, false, 0, 1),
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(new com.luciad.internal.format.asterix.datafield.IntegerField(I010_220_SI_TARGET_ADDRESS, 24, false, 0, 1)),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_245_CI_TARGET_IDENTIFICATION,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_245_SI_CALLSIGN_OR_REGISTRATION,
                                      2,
                                      new int[]{0, 1, 2},
                                      new String[]{
                                              "Callsign or registration downlinked from transponder",
                                              "Callsign not downlinked from transponder",
                                              "Registration not downlinked from transponder"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ReservedField(6),
                              new com.luciad.internal.format.asterix.datafield.IdentificationDataField(I010_245_SI_TARGET_IDENTIFICATION, 48)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem(
                      I010_250_LI_MODE_S_MB_DATA,
                      new com.luciad.internal.format.asterix.datafield.RepetitionField(1),
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.BitStringDataField(I010_250_SI_MESSAGE_DATA, 56),
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_250_SI_DATA_BUFFER_STORE_1_ADDRESS, 4, false, 0, 1),
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_250_SI_DATA_BUFFER_STORE_2_ADDRESS, 4, false, 0, 1)
                      })
              ,
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                      I010_300_SI_VEHICLE_FLEET_IDENTIFICATION,
                      8,
                      new int[]{
                              0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
                      },
                      new String[]{
                              "Unknown",
                              "ATC equipment maintenance",
                              "Airport maintenance",
                              "Fire",
                              "Bird scarer",
                              "Snow plough",
                              "Runway sweeper",
                              "Emergency",
                              "Police",
                              "Bus",
                              "Tug(push/tow)",
                              "Grass cutter",
                              "Fuel",
                              "Baggage",
                              "Catering",
                              "Aircraft maintenance",
                              "Flyco(follow me)"
                      })
              ),
              //FL
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_090_CI_FLIGHT_LEVEL_BINARY_REPRESENTATION,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_090_SI_CODE_VALIDATED,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Code validated",
                                              "Code not validated"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_090_SI_GARBLED_CODE,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Default",
                                              "Garbled code"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_090_SI_FLIGHT_LEVEL,
                                      14,
                                      true,
                                      0.0,
                                      0.25,
                                      TLcdAltitudeUnit.FLIGHT_LEVEL)
                      })
              ,
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                              I010_091_SI_MEASURED_HEIGHT,
                              16,
                              true,
                              0.0,
                              6.25,
                              TLcdAltitudeUnit.FEET)),
              new com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem(
                      I010_270_CI_TARGET_SIZE_ORIENTATION,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_270_SI_LENGTH, 7, false, 0, 1),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_270_SI_ORIENTATION,
                                      7,
                                      false,
                                      0.0,
                                      2.8125,
                                      TLcdAngleUnit.DEGREE),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField(),
                              new com.luciad.internal.format.asterix.datafield.IntegerField(I010_270_SI_WIDTH, 7, false, 0, 1),
                              new com.luciad.internal.format.asterix.datafield.ExtensionMarkerField()
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_550_CI_SYSTEM_STATUS,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_550_SI_NOGO,
                                      2,
                                      new int[]{0, 1, 2},
                                      new String[]{
                                              "Operational",
                                              "Degraded",
                                              "NOGO"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_550_SI_OVERLOAD_INDICATOR,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "No overload",
                                              "Overload"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_550_SI_TIME_SOURCE_VALIDITY,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Valid",
                                              "Invalid"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_550_SI_DIVERSITY,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Normal Operation",
                                              "Diversity degraded"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_550_SI_TEST_TARGET,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Test Target Operative",
                                              "Test Target Operative Failure"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.ReservedField(2)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_310_CI_PRE_PROGRAMMED_MESSAGE,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_310_SI_IN_TROUBLE,
                                      1,
                                      new int[]{0, 1},
                                      new String[]{
                                              "Default",
                                              "Trouble"
                                      }
                              ),
                              new com.luciad.internal.format.asterix.datafield.MappedIntegerField(
                                      I010_310_SI_MESSAGE,
                                      7,
                                      new int[]{1, 2, 3, 4, 5},
                                      new String[]{
                                              "Towing aircraft",
                                              "Follow me operation",
                                              "Runway check",
                                              "Emergency operation (fire, medical\u2026)",
                                              "Work in progress (maintenance, birds scarer,sweepers\u2026)"
                                      }
                              )
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_500_CI_STANDARD_DEVIATION_OF_POSITION,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_500_SI_STANDARD_DEVIATION_X,
                                      8,
                                      false,
                                      0.0,
                                      0.25,
                                      TLcdDistanceUnit.METRE_UNIT),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_500_SI_STANDARD_DEVIATION_Y,
                                      8,
                                      false,
                                      0.0,
                                      0.25,
                                      TLcdDistanceUnit.METRE_UNIT),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_500_SI_STANDARD_COVARIANCE,
                                      16,
                                      true,
                                      0.0,
                                      0.25)
                      }
              ),
              //I010/280
              new com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem(
                      I010_280_LI_PRESENCE,
                      new com.luciad.internal.format.asterix.datafield.RepetitionField(1),
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_280_SI_DRHO,
                                      8,
                                      false,
                                      0.0,
                                      1.0,
                                      TLcdDistanceUnit.METRE_UNIT),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_280_SI_DTHETA,
                                      8,
                                      false,
                                      0.0,
                                      0.15,
                                      TLcdAngleUnit.DEGREE)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      new com.luciad.internal.format.asterix.datafield.IntegerField(I010_131_SI_AMPLITUDE_OF_PRIMARY_PLOT, 8, false, 0, 1)),
              new com.luciad.internal.format.asterix.dataitem.FixedDataItem(
                      I010_210_CI_CALCULATED_ACCELERATION,
                      new com.luciad.internal.format.asterix.datafield.DataField[]{
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_210_SI_AX,
                                      8,
                                      true,
                                      0,
                                      0.25),
                              new com.luciad.internal.format.asterix.datafield.ScaledMeasureField(
                                      I010_210_SI_AY,
                                      8,
                                      true,
                                      0,
                                      0.25)
                      }
              ),
              new com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem(0),
              new com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem(),
              new com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem()
      }, CATEGORY_NAME, 10);
    }

    /**
     * Returns the track number as string, or <code>null</code> if absent.
     */
    @Override
    String getSourceIdString(byte[] pBlock, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings pSettings) {
      // The variable holds the track number, not a sensor identifier. It is read from field 1 of
      // the track number item.
      Integer sensor_id = (Integer) getItemFieldValue(pBlock, UAP_INDEX, TRACK_NUMBER_ITEM, TRACK_NUMBER_FIELD, pSettings);
      // A missing track number is reported as null rather than as an empty string.
      return sensor_id == null ? null : sensor_id.toString();
    }

    /**
     * 2D position is taken from the WGS-84 position (latitude, longitude), or else computed from the
     * cartesian or polar position.
     * The height is taken from the measured height or the flight level.
     *
     * @param pBlock    block the block, starting from datablock header
     * @param p_store   store
     * @param pSettings settings
     * @return whether the 2D position could be determined
     */
    @Override
    boolean updateGeometry(byte[] pBlock, Object p_store, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings pSettings, ILcd3DEditablePoint point, ILcdModel pModel) {
      // Assigned on both branches below. The later height step does not change it.
      boolean result;
      // The WGS-84 position is preferred. Both latitude and longitude must be present for it to be
      // used.
      Object lat = getItemFieldValue(pBlock, UAP_INDEX, WGS84_POSITION_ITEM, LATITUDE_FIELD, pSettings);
      // Read separately from latitude. The null checks treat a null return as a missing value.
      Object lon = getItemFieldValue(pBlock, UAP_INDEX, WGS84_POSITION_ITEM, LONGITUDE_FIELD, pSettings);
      // If either value is null, for example in a report without I010/041, the else branch derives
      // the position from the cartesian or polar item instead.
      if (lat != null && lon != null) {
        // move2D takes x first, so longitude goes before latitude.
        point.move2D(((TLcdISO19103Measure) lon).getValue(), ((TLcdISO19103Measure) lat).getValue());
        // true means the WGS-84 position was written. In the else branch the boolean returned by
        // computePosition is passed through instead.
        result = true;
      } else {
        // Here NM2MTR is the number of metres in one nautical mile. It is passed together with the
        // cartesian and polar item indices, so the fallback can use those items when the WGS-84
        // position is incomplete.
        result = computePosition(pBlock, p_store, pSettings, point, pModel,
                   UAP_INDEX, CARTESIAN_POSITION_ITEM, TLcdConstant.NM2MTR, POLAR_POSITION_ITEM);
      }
      // The height is applied whether or not a 2D position was found. The measured height and the
      // flight level are both offered as sources.
      applyHeight(pBlock, pSettings, point, MEASURED_HEIGHT_ITEM, MEASURED_HEIGHT_FIELD, FLIGHT_LEVEL_ITEM, FLIGHT_LEVEL_FIELD);
      // The result reflects only the 2D position, not whether a height was set.
      return result;
    }

    /**
     * Time of day, in milliseconds.
     *
     * @param pBlock    block
     * @param pSettings settings
     * @return time of day, or -1 if absent
     */
    @Override
    long getRelativeTime(byte[] pBlock, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings pSettings) {
      // The time of day item has a single field, so field index 0 is used.
      Object time_object = getItemFieldValue(pBlock, UAP_INDEX, TIME_OF_DAY_ITEM, 0, pSettings);
      // The decoded value is in seconds. It is multiplied by 1000 and truncated to milliseconds,
      // so 1.5 s becomes 1500 ms.
      if (time_object != null)
        return (long) (((Number) time_object).doubleValue() * 1000.);
      // -1 marks an absent time. A real time of day is never negative, so this value cannot be
      // mistaken for one.
      return -1L;
    }

    /**
     * Gets the heading as double feature value.
     *
     * @param pBlock    block
     * @param pSettings settings
     * @return heading, or NaN if absent
     */
    @Override
    double getDoubleFeatureValue(byte[] pBlock, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings pSettings) {
      // The heading is the track angle from the polar velocity item. The cartesian velocity item
      // is not used.
      Object heading_object = getItemFieldValue(pBlock, UAP_INDEX, TRACK_VELOCITY_POLAR_ITEM, TRACK_ANGLE_FIELD, pSettings);
      // Reaching the return below requires a non-null value. Number.doubleValue then gives the
      // scaled angle in degrees, so a raw 8192 returns 45.0.
      if (heading_object != null)
        return ((Number) heading_object).doubleValue();
      // NaN marks an absent heading, so callers must test with Double.isNaN rather than ==.
      return Double.NaN;
    }

    /**
     * Checks whether the "Last report for a track" bit of the data item "Track Status" is set.
     *
     * @param pBlock    block
     * @param pSettings settings
     * @return true if the record is the last report for a track
     */
    @Override
    boolean isValidRecord(byte[] pBlock, FeatureSettings pSettings) {
        // The flag is read as a mapped integer, using the value list defined for the TRE field.
        TLcdASTERIXMappedInteger termination_status =
                (TLcdASTERIXMappedInteger) getItemFieldValue(pBlock, UAP_INDEX, TRACK_STATUS_ITEM, LAST_REPORT_FIELD, pSettings);
      // Value 1 is mapped to "Last report for a track". An absent status item counts as not the
      // last report.
      return  (termination_status != null) && (termination_status.intValue() == 1);
    }
  }

  /**
   * Constructs a category 10 record.
   */
  public TLcdASTERIXCategory10() {
    // Category number 10 is passed here and also to the data item definition's constructor. Both
    // values must agree.
    super(10, new Category10DataItemDefinition());
  }

  /**
   * Delegates to the indexed getUAP with 0, the same value that UAP_INDEX holds in the nested
   * definition, so both refer to the same profile.
   */
  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Only UAP id 0 is supported, so this always returns profile 0.
    return getUAP(0);
  }

}

/*
 * Describes how ASTERIX category 30 records are laid out and how the decoder reads track features
 * from them. The nested layout class lists 56 data items in a fixed order. That array position is
 * the item index its overrides pass to getItemFieldValue to read the position, height, time,
 * heading, source id and terminated flag. A shared scale function makes the Cartesian position and
 * its accuracy depend on scaling factor id 3, which onBytesProcessed copies from the global
 * settings into the per-feature settings. A system property, read once at class load, decides
 * whether height comes from the calculated flight level or the calculated altitude.
 */
package com.luciad.format.asterix;

import com.luciad.internal.TLinSystemProperty;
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
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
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
 * Extension of the ALcdASTERIXCategory class that specifies Category 30 messages.
 *
 * @see ALcdASTERIXCategory
 */
public class TLcdASTERIXCategory30 extends ALcdASTERIXCategory {

  /**
   * When set to {@code true}, the height is taken from the calculated track flight level.
   * Otherwise, the calculated track altitude is used.
   * <p>
   * This value is read on class initialization to store into a constant.
   * </p>
   * <p lang="">
   *   <b>Default:</b> {@code false}
   * </p>
   */
  private static final boolean useCalculatedTrackFlightLevel = TLinSystemProperty.getBoolean("com.luciad.format.asterix.cat30.useCalculatedTrackFlightLevel", false, null).getValue();

  /**
   * Label of the Server Identification item, whose SAC and SIC fields are each one unsigned byte
   * read with scale 1, so they decode to 0 to 255. The SAC and SIC texts below are identical to
   * those of I030_260 and I030_390, so the label text alone does not say which item a value came
   * from.
   */
  public static final String I030_010_CI_SERVER_ID = "Server Identification";
  public static final String I030_010_SI_SAC = "System Area Code";
  public static final String I030_010_SI_SIC = "System Identification Code";
  /**
   * User number is one unsigned 16-bit field with scale 1, so decoded values run from 0 to 65535.
   */
  public static final String I030_015_SI_USER_NUMBER = "User Number";
  /**
   * Time of message is a 24-bit unsigned count of 1/128 s steps. For example, raw 460800 divided
   * by 128 gives 3600 s, and the largest raw value stays just below 131072 s.
   */
  public static final String I030_020_SI_TIME_OF_MESSAGE = "Time Of Message";
  /**
   * The service item starts with five reserved bits, then the background and complementary service
   * 1 flags and an extension marker. When the marker is set, a second octet follows with the flags
   * for services 2 to 5 and four reserved bits.
   */
  public static final String I030_030_CI_SERVICE_ID = "Service Identification";
  public static final String I030_030_SI_TRACK_SELECTED_BY_BACKGROUND_SERVICE = "Track selected by the Background Service";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_1 = "Track selected by the Complementary Service 1";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_2 = "Track selected by the Complementary Service 2";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_3 = "Track selected by the Complementary Service 3";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_4 = "Track selected by the Complementary Service 4";
  public static final String I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_5 = "Track selected by the Complementary Service 5";
  /**
   * Type of message splits one octet into a 4-bit unsigned family and a 4-bit nature. Only nature
   * values 0 and 1 have mapped text.
   */
  public static final String I030_035_CI_TYPE_OF_MESSAGE = "Type of Message";
  public static final String I030_035_SI_FAMILY = "Family";
  public static final String I030_035_SI_NATURE = "Nature";
  /**
   * The track number item has three reserved bits, a one-bit numbering indicator and a 12-bit
   * number from 0 to 4095. Counting the reserved field, the number is field index 2, which
   * getSourceIdString reads. Its text is the same as that of I030_040_SI_TRACK_NUMBER.
   */
  public static final String I030_040_CI_TRACK_NUMBER = "Track Number";
  public static final String I030_040_SI_TRACK_NUMBERING_INDICATOR = "Track Numbering Indicator";
  public static final String I030_040_SI_TRACK_NUMBER = "Track Number";
  /**
   * Each repetition of this item holds an 8-bit unit id, three reserved bits, a 12-bit system
   * track number from 0 to 4095 and an extension marker.
   */
  public static final String I030_050_LI_ARTAS_TRACK_NUMBER = "ARTAS Track Number";
  public static final String I030_050_SI_ARTAS_UNIT_ID = "Artas Unit Identification";
  public static final String I030_050_SI_SYSTEM_TRACK_NUMBER = "System Track Number";
  /**
   * The Mode-3/A item packs a validated flag (built with the true default), garbled and changed
   * flags, one reserved bit and the code. The code is a 12-bit packed string field, four octal
   * digits of three bits each.
   */
  public static final String I030_060_CI_MODE_3_A_OCTAL = "Track Mode-3/A in Octal Representation";
  public static final String I030_060_SI_VALIDATED = "Validated";
  public static final String I030_060_SI_GARBLED = "Garbled";
  public static final String I030_060_SI_CHANGED = "Changed";
  public static final String I030_060_SI_MODE_3_A = "Track Mode-3/A";
  /**
   * Time of last update uses the same 24-bit, 1/128 s coding as the time of message.
   * getRelativeTime reads it as item 5, field 0.
   */
  public static final String I030_070_SI_TIME_LAST_UPDATE = "Time of Last Update";
  /**
   * The status item runs over up to four octets joined by extension markers. The 3-bit type maps
   * only 0, 1, 2, 4, 5 and 6. Counting every field, including the first marker, Terminated is
   * field index 6, the one isValidRecord reads.
   */
  public static final String I030_080_CI_ARTAS_TRACK_STATUS = "ARTAS Track Status";
  public static final String I030_080_SI_LIVE_VS_SIMULATED = "Live vs. Simulated";
  public static final String I030_080_SI_CONFIRMED_VS_TENTATIVE = "Confirmed vs. Tentative";
  public static final String I030_080_SI_UPDATED_USING_AIRCRAFT_DERIVED_DATA = "Updated Using Aircraft Derived Data";
  public static final String I030_080_SI_COASTED = "Coasted";
  public static final String I030_080_SI_TYPE = "Type";
  public static final String I030_080_SI_TERMINATED = "Terminated";
  public static final String I030_080_SI_CREATED = "Created";
  public static final String I030_080_SI_SLANT_RANGE = "Slant Range";
  public static final String I030_080_SI_CORRELATION = "Correlation";
  public static final String I030_080_SI_FORMATION_FLIGHT = "Formation flight";
  public static final String I030_080_SI_AMALGAMATED_TRACK = "Amalgamated track";
  public static final String I030_080_SI_SPECIAL_POSITION_INDICATION = "Special Position Indication in the last SSR plot that was used to update the track";
  public static final String I030_080_SI_MILITARY_EMERGENCY = "Military Emergency";
  public static final String I030_080_SI_TRANSPONDER_DELAY_CORRECTION = "Transponder Delay Correction";
  /**
   * Coding precision values 0 and 1 name 1/64 NM and 1/32 NM. These are the steps that
   * scaleFunction yields for scaling factors 0 and 1.
   */
  public static final String I030_080_SI_CODING_PRECISION = "Coding precision";
  /**
   * Track quality sits after five reserved bits as a 3-bit unsigned value from 0 to 7.
   */
  public static final String I030_090_SI_ARTAS_TRACK_QUALITY = "ARTAS Track Quality";
  /**
   * The X and Y fields are 16-bit two's complement values in NM, scaled by scaleFunction. At
   * factor 0, raw 640 gives 640/64 = 10 NM and the range is -512 to just under 512 NM.
   * updateGeometry reads this item as index 7.
   */
  public static final String I030_100_CI_CALCULATED_TRACK_POSITION_CARTESIAN = "Calculated Track Position (Cartesian)";
  public static final String I030_100_SI_X = "X-component";
  public static final String I030_100_SI_Y = "Y-component";
  /**
   * The accuracy fields are unsigned 16-bit values that use the same scaleFunction as the
   * position. At factor 0, raw 64 decodes to 1 NM.
   */
  public static final String I030_110_CI_ESTIMATED_ACCURACY_TRACK_POSITION_CARTESIAN = "Estimated Accuracy Of Track Position (Cartesian)";
  public static final String I030_110_SI_X_ACCURACY = "X-component Accuracy";
  public static final String I030_110_SI_Y_ACCURACY = "Y-component Accuracy";
  /**
   * The Mode-2 item has the same bit layout as the Mode-3/A item: three flags, one reserved bit
   * and a 12-bit packed code.
   */
  public static final String I030_120_CI_MODE_2_CODE_OCTAL = "Track Mode-2 Code in Octal Representation";
  public static final String I030_120_SI_VALIDATED = "Validated";
  public static final String I030_120_SI_GARBLED = "Garbled";
  public static final String I030_120_SI_CHANGED = "Changed";
  public static final String I030_120_SI_MODE_2_CODE = "Track Mode-2 Code";
  /**
   * The altitude item has a 2-bit source mapped to four texts, then a signed 14-bit value in 25 ft
   * steps. Raw 1400 gives 35000 ft, and the range is -204800 to 204775 ft. updateGeometry reads it
   * as item 12, field 1, when the flight-level property is false.
   */
  public static final String I030_130_CI_CALCULATED_TRACK_ALTITUDE = "Calculated Track Altitude";
  public static final String I030_130_SI_SRC = "Source";
  public static final String I030_130_SI_CALCULATED_TRACK_ALTITUDE = "Calculated Track Altitude";
  /**
   * Altitude accuracy is an unsigned 16-bit value in 25 ft steps, so raw 4 means 100 ft.
   */
  public static final String I030_135_SI_EST_ALTITUDE_ACCURACY = "Estimated Accuracy Of Track Altitude";
  /**
   * Last measured Mode C has a valid flag with the true default, a garbled flag, and a signed
   * 14-bit level in quarter flight levels.
   */
  public static final String I030_140_CI_LAST_MEASURED_MODE_C = "Last Measured Mode C";
  public static final String I030_140_SI_VALID = "Valid";
  public static final String I030_140_SI_GARBLED = "Garbled";
  public static final String I030_140_SI_LAST_MEASURED_MODE_C = "Last Measured Mode C";
  /**
   * This text labels both the item and its only value field. The value follows two reserved bits
   * as a signed 14-bit count of 0.25 FL, so raw 1400 is FL 350.
   */
  public static final String I030_150_SI_MODE_C = "Measured Track Mode C";
  /**
   * The flight level item has one reserved bit, a QNH flag and a signed 14-bit value in 0.25 FL
   * steps, so raw 1400 is FL 350. updateGeometry reads the value as item 13, field 2.
   */
  public static final String I030_160_CI_CALCULATED_TRACK_FL = "Calculated Track Flight Level";
  public static final String I030_160_SI_QNH_CORRECTION = "QNH Correction";
  public static final String I030_160_SI_CALCULATED_TRACK_FL = "Calculated Track Flight Level";
  public static final String I030_165_SI_ESTIMATED_ACCURACY_CALCULATED_TRACK_FL = "Estimated Accuracy Calculated Track Flight Level";
  /**
   * Each track age is one unsigned byte in 1/4 s steps, so it covers 0 to 63.75 s.
   */
  public static final String I030_170_CI_TRACK_AGES = "Track Ages";
  public static final String I030_170_SI_AGE_LAST_PRIMARY_PLOT_OR_LOCAL_TRACK = "Age of the last primary plot/local track used to update the track";
  public static final String I030_170_SI_AGE_LAST_SECONDARY_PLOT_OR_LOCAL_TRACK = "Age of the last secondary plot/local track used to update the track";
  public static final String I030_170_SI_AGE_LAST_DETECTION_MODE_A = "Age of the last detection of the mode A contained in the track mode A item";
  public static final String I030_170_SI_AGE_LAST_VALID_CREDIBLE_MODE_C = "Age of the last valid and credible mode C used to update the track";
  /**
   * Speed is an unsigned 16-bit count of 2^-14 NM/s, multiplied by secondsPerHour to give knots;
   * raw 1000 gives about 219.7 kt. Heading uses 360/65536 degree steps, so raw 16384 is 90
   * degrees. getDoubleFeatureValue reads the heading as item 8, field 1.
   */
  public static final String I030_180_CI_CALCULATED_TRACK_VELOCITY_POLAR = "Calculated Track Velocity (Polar)";
  public static final String I030_180_SI_SPEED = "Speed";
  public static final String I030_180_SI_HEADING = "Heading";
  /**
   * The Cartesian velocity components use the same knot scale as the polar speed but are signed,
   * so raw -1000 is about -219.7 kt.
   */
  public static final String I030_181_CI_CALCULATED_TRACK_VELOCITY_CARTESIAN = "Calculated Track Velocity (Cartesian)";
  public static final String I030_181_SI_X_VELOCITY_COMP = "X-Velocity Component";
  public static final String I030_181_SI_Y_VELOCITY_COMP = "Y-Velocity Component";
  /**
   * The velocity accuracy in polar form reuses the unsigned speed and heading scales of the
   * calculated polar velocity.
   */
  public static final String I030_190_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_POLAR = "Estimated Accuracy of Track Velocity (Polar)";
  public static final String I030_190_SI_SPEED_ACCURACY = "Speed Accuracy";
  public static final String I030_190_SI_HEADING_ACCURACY = "Heading Accuracy";
  /**
   * The Cartesian velocity accuracy reuses the signed knot scale of the Cartesian velocity
   * components.
   */
  public static final String I030_191_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_CARTESIAN = "Estimated Accuracy of Track Velocity (Cartesian)";
  public static final String I030_191_SI_X_VELOCITY_COMP_ACCURACY = "X-Velocity Component Accuracy";
  public static final String I030_191_SI_Y_VELOCITY_COMP_ACCURACY = "Y-Velocity Component Accuracy";
  /**
   * Mode of flight packs three 2-bit fields, each mapped to four texts, followed by two reserved
   * bits.
   */
  public static final String I030_200_CI_MODE_OF_FLIGHT = "Mode Of Flight";
  public static final String I030_200_SI_TRANSVERSAL_ACCELERATION = "Transversal Acceleration";
  public static final String I030_200_SI_LONGITUDINAL_ACCELERATION = "Longitudinal Acceleration";
  public static final String I030_200_SI_VERTICAL_ACCELERATION = "Vertical Acceleration";
  /**
   * Each probability is an unsigned byte decoded at 0.5 per step with no unit. Raw 200 gives 100
   * and raw 255 gives 127.5.
   */
  public static final String I030_210_CI_MODE_OF_FLIGHT_PROBABILITIES = "Mode Of Flight Probabilities";
  public static final String I030_210_SI_PROBABILITY_TRANSVERSAL_ACCELERATION = "Probability associated to the assessment of the Transversal Acceleration (%)";
  public static final String I030_210_SI_PROBABILITY_LONGITUDINAL_ACCELERATION = "Probability associated to the assessment of the Longitudinal Acceleration (%)";
  public static final String I030_210_SI_PROBABILITY_VERTICAL_ACCELERATION = "Probability associated to the assessment of the Vertical Acceleration (%)";
  /**
   * Rate of climb or descent is signed 16-bit in 2^-10 FL/s steps, so raw 1024 is 1 FL/s and raw
   * -2048 is -2 FL/s.
   */
  public static final String I030_220_SI_CALCULATED_RATE_OF_CLIMB_DESCENT = "Calculated Rate Of Climb/Descent";
  public static final String I030_230_SI_ESTIMATED_ACCURACY_RATE_OF_CLIMB_DESCENT = "Estimated Accuracy Of Rate Of Climb/Descent";
  /**
   * Rate of turn is a signed byte in 1/4 degree per second steps, so raw -8 is -2 degrees per
   * second.
   */
  public static final String I030_240_SI_CALCULATED_RATE_OF_TURN = "Calculated Rate Of Turn";
  public static final String I030_250_SI_ESTIMATED_ACCURACY_OF_RATE_OF_TURN = "Estimated Accuracy Of Rate Of Turn";
  /**
   * The radar SAC and SIC are two unsigned bytes with scale 1, the same layout as the server
   * identification.
   */
  public static final String I030_260_CI_RADAR_ID = "Radar Identification";
  public static final String I030_260_SI_SAC = "System Area Code";
  public static final String I030_260_SI_SIC = "System Identification Code";
  /**
   * Local track number is one unsigned 16-bit field with scale 1.
   */
  public static final String I030_270_SI_LOCAL_TRACK_NUMBER = "Local Track Number";
  /**
   * Both plot ages are unsigned bytes in 1/4 s steps, from 0 to 63.75 s.
   */
  public static final String I030_290_CI_PLOT_AGES = "Plot Ages";
  public static final String I030_290_SI_PLOT_AGE_LAST_MODE_A = "Age of the last mode A used to update the track";
  public static final String I030_290_SI_PLOT_AGE_LAST_MODE_C = "Age of the last mode C used to update the track";
  /**
   * This item has a validated flag with the true default, a garbled flag, a one-bit L field mapped
   * to two texts, one reserved bit and a 12-bit packed code. The item label and the code label
   * share the same text.
   */
  public static final String I030_340_CI_LAST_MEASURED_MODE_3_A = "Last Measure Mode-3/A";
  public static final String I030_340_SI_VALIDATED = "Validated";
  public static final String I030_340_SI_GARBLED = "Garbled";
  public static final String I030_340_SI_L = "L";
  public static final String I030_340_SI_LAST_MEASURED_MODE_3_A = "Last Measure Mode-3/A";
  /**
   * Rho is unsigned 16-bit in 1/128 NM steps, so it ends just under 512 NM. Theta uses the same
   * 360/65536 degree steps as the polar heading.
   */
  public static final String I030_360_CI_MEASURED_POSITION = "Measured Position";
  public static final String I030_360_SI_RHO = "Rho";
  public static final String I030_360_SI_THETA = "Theta";
  /**
   * Measured 3-D height is unsigned 16-bit in 0.25 FL steps, so raw 400 is FL 100.
   */
  public static final String I030_370_SI_MEASURED_3D_HEIGHT = "Measure 3-D Height";
  /**
   * The aircraft address is read as one unsigned 24-bit integer with scale 1.
   */
  public static final String I030_382_SI_AIRCRAFT_ADDRESS = "Aircraft Address";
  /**
   * Aircraft identification is decoded by a 48-bit identification field.
   */
  public static final String I030_384_SI_AIRCRAFT_ID = "Aircraft Identification";
  /**
   * The capability field is 3 bits with values 0 to 4 mapped, and the flight status is 3 bits with
   * values 0 to 5 mapped. Two reserved bits close the octet.
   */
  public static final String I030_386_CI_COMM_CAPABILITY_AND_FLIGHT_STATUS = "Communications Capability and Flight Status";
  public static final String I030_386_SI_COMM_CAPABILITY = "Communication Capability";
  public static final String I030_386_SI_FLIGHT_STATUS = "Flight Status";
  /**
   * The flight plan system SAC and SIC are two unsigned bytes, laid out like the server and radar
   * identification items.
   */
  public static final String I030_390_CI_FLIGHT_PLAN_DATA_PROCESSING_SYSTEM_ID = "Flight Plan Data Processing System Identification";
  public static final String I030_390_SI_SAC = "System Area Code";
  public static final String I030_390_SI_SIC = "System Identification Code";
  /**
   * The callsign is read as seven ASCII bytes, 56 bits in total.
   */
  public static final String I030_400_SI_CALLSIGN = "Callsign";
  /**
   * The PLN number is one unsigned 16-bit field with scale 1.
   */
  public static final String I030_410_SI_PLN_NUMBER = "PLN Number";
  /**
   * Flight category packs two 2-bit mapped fields, a 3-bit unsigned sub category from 0 to 7 and
   * one reserved bit.
   */
  public static final String I030_420_CI_FLIGHT_CATEGORY = "Flight Category";
  public static final String I030_420_SI_GENERAL_VS_OPERATIONAL_AIR_TRAFFIC = "General Air Traffic vs. Operational Air Traffic";
  public static final String I030_420_SI_FLIGHT_RULES = "Flight Rules";
  public static final String I030_420_SI_SUB_CATEGORY = "Sub Category";
  /**
   * Type of aircraft is four ASCII bytes.
   */
  public static final String I030_430_SI_TYPE_OF_AIRCRAFT = "Type Of Aircraft";
  /**
   * Category of turbulence is a single ASCII byte.
   */
  public static final String I030_435_SI_CATEGORY_OF_TURBULENCE = "Category Of Turbulence";
  /**
   * The departure airport is four ASCII bytes. The destination airport uses the same size.
   */
  public static final String I030_440_SI_DEPARTURE_AIRPORT = "Departure Airport";
  public static final String I030_450_SI_DESTINATION_AIRPORT = "Destination Airport";
  /**
   * This repetitive record is led by a RepetitionField(1) count. Each repetition holds four
   * reserved bits and a 12-bit packed Mode-3/A code.
   */
  public static final String I030_460_LI_ALLOCATED_SSR_CODES = "Allocated SSR Codes";
  public static final String I030_460_SI_MODE_3_A = "Mode-3/A";
  /**
   * The cleared flight level is unsigned 16-bit in 0.25 FL steps, so raw 1400 is FL 350.
   */
  public static final String I030_480_SI_CURRENT_CLEARED_FL = "Current Cleared Flight Level";
  /**
   * Centre and position are one unsigned byte each, read with scale 1.
   */
  public static final String I030_490_CI_CURRENT_CONTROL_POSITION = "Current Control Position";
  public static final String I030_490_SI_CENTRE = "Centre";
  public static final String I030_490_SI_POSITION = "Position";
  /**
   * The reserved expansion item wraps a fixed item of two unsigned bytes in 1/4 s steps, giving
   * the Mode S address age and aircraft id age from 0 to 63.75 s.
   */
  public static final String I030_RE_CI_RESERVED_EXPANSION = "Reserved Expansion Field";
  public static final String I030_RE_SI_AGE_LAST_MODE_S_ADDRESS = "Age of last Mode S Address used to update track.";
  public static final String I030_RE_SI_AGE_LAST_MODE_S_AIRCRAFT_ID = "Age of last Mode S Aircraft Identification used to update track.";

  /**
   * Speed scales multiply a per-second step by this value to express it per hour, so 2^-14 NM/s
   * becomes 3600/16384, about 0.2197 knots per raw unit.
   */
  private static final int secondsPerHour = 60 * 60;

  /**
   * This name is handed to the layout's base constructor together with category number 30.
   */
  private static final String categoryName = "Category 30";

  //for booleans that have "1" as the default value
  private static boolean defaultFlag = true;

  //scale factor that depends on the scaling factor in the feature decoding settings
  private static final FeatureDependentFactor scaleFunction = new FeatureDependentFactor() {
    // Computes the NM step for the Cartesian position and its accuracy from scaling factor id 3 of
    // the settings given at decode time.
    @Override
    public double evaluate(FeatureDecodingSettings aDecodingSettings) {
      // Integer.MIN_VALUE serves as the "no value" marker, both when no settings are given and
      // when the settings return it for id 3.
      int set_f = aDecodingSettings != null ? aDecodingSettings.getScalingFactor(3) : Integer.MIN_VALUE;
      // Any value above the marker is used as is, and otherwise the exponent offset falls back to
      // 0.
      int f = set_f > Integer.MIN_VALUE ? set_f : 0;
      // For f = 0 this gives 2^-6 = 1/64 NM; for f = 1 it gives 1/32 NM and doubles the covered
      // range.
      return Math.pow(2.0, -6 + f);
    }
  };


  /**
   * Holds the category 30 record layout and the hooks the base profile calls to pull geometry,
   * time, heading, source id and validity from raw record bytes. Every hook reads values by item
   * position in the constructor's array.
   */
  static class Category30Layout extends AbstractUapProfile {

    /**
     * Builds the full item list once for each profile instance. The scaled fields keep their units
     * and scale factors inside the field objects.
     */
    public Category30Layout() {
      // The order of this array is the item index used by every hook below: 4 is I030/040, 5 is
      // I030/070, 7 is I030/100, 8 is I030/180, 12 is I030/130, 13 is I030/160 and 14 is I030/080.
      // Reordering items changes what those hooks read. The last four entries are zero-length
      // items that fill the array to 56 entries, eight groups of seven.
      super(new DataItem[]{
          //Data Item 1 - I030/010
          //Server Identification
          new FixedDataItem(
              I030_010_CI_SERVER_ID,
              new DataField[]{
                  new IntegerField(I030_010_SI_SAC, 8, false, 0, 1),
                  new IntegerField(I030_010_SI_SIC, 8, false, 0, 1),
              }
          ),
          //Data Item 2 - I030/015
          //User Number
          new FixedDataItem(new IntegerField(I030_015_SI_USER_NUMBER, 16, false, 0, 1)),

          //Data Item 3 - I030/030
          //Service Identification
          new RepetitiveFieldsDataItem(
              I030_030_CI_SERVICE_ID,
              new DataField[]{
                  new ReservedField(5), // 1-5
                  new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_BACKGROUND_SERVICE), // 0x04
                  new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_1), // 0x02
                  new ExtensionMarkerField(), // 0x01
                  new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_2), // 0x80
                  new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_3), // 0x40
                  new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_4), // 0x20
                  new BooleanDataField(I030_030_SI_TRACK_SELECTED_BY_COMPLEMENTARY_SERVICE_5), // 0x10
                  new ReservedField(4) // 0x08 - 0x01
              }
          ),

          //Data Item 4 - I030/035
          //Type of Message
          new FixedDataItem(
              I030_035_CI_TYPE_OF_MESSAGE,
              new DataField[]{
                  new IntegerField(I030_035_SI_FAMILY, 4, false, 0, 1),
                  new MappedIntegerField(
                      I030_035_SI_NATURE,
                      4,
                      new int[]{0, 1},
                      new String[]{"Track information message", "Slave track promotion message"}
                  ),
              }
          ),

          //Data Item 5 - I030/040
          //Track Number
          new FixedDataItem(
              I030_040_CI_TRACK_NUMBER,
              new DataField[]{
                  new ReservedField(3), // 1-3
                  new BooleanDataField(I030_040_SI_TRACK_NUMBERING_INDICATOR), // 0x10
                  new IntegerField(I030_040_SI_TRACK_NUMBER, 12, false, 0, 1) // 0x0f - 0xff
              }
          ),

          //Data Item 6 - I030/070
          //Time of last update, no date information supplied.
          new FixedDataItem(new ScaledMeasureField(I030_070_SI_TIME_LAST_UPDATE, 24, false, 0, 1. / 128, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),


          //Data Item 7 - I030/170
          //Track Ages
          new FixedDataItem(
              I030_170_CI_TRACK_AGES,
              new DataField[]{
                  new ScaledMeasureField(I030_170_SI_AGE_LAST_PRIMARY_PLOT_OR_LOCAL_TRACK, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS), // 0xff
                  new ScaledMeasureField(I030_170_SI_AGE_LAST_SECONDARY_PLOT_OR_LOCAL_TRACK, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS), // 0xff
                  new ScaledMeasureField(I030_170_SI_AGE_LAST_DETECTION_MODE_A, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS), // 0xff
                  new ScaledMeasureField(I030_170_SI_AGE_LAST_VALID_CREDIBLE_MODE_C, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS), // 0xff
              }
          ),
          //Data Item 8 - I030/100
          //Calculated Track Position in Cartesian coordinates.
          new FixedDataItem(
              I030_100_CI_CALCULATED_TRACK_POSITION_CARTESIAN,
              new DataField[]{
                  new ScaledMeasureField(I030_100_SI_X, 16, true, 0, scaleFunction, TLcdDistanceUnit.NM_UNIT, true), //Twos complement
                  new ScaledMeasureField(I030_100_SI_Y, 16, true, 0, scaleFunction, TLcdDistanceUnit.NM_UNIT, true) //Twos complement
              }

          ),

          //Data Item 9 - I030/180
          //Calculated velocity vector expressed in Polar Coordinates.
          new FixedDataItem(
              I030_180_CI_CALCULATED_TRACK_VELOCITY_POLAR,
              new DataField[]{
                  new ScaledMeasureField(I030_180_SI_SPEED, 16, false, 0, Math.pow(2., -14) * secondsPerHour, TLcdSpeedUnit.KNT),
                  new ScaledMeasureField(I030_180_SI_HEADING, 16, false, 0, 360. / Math.pow(2., 16), TLcdAngleUnit.DEGREE)
              }
          ),

          //Data Item 10 - I030/181
          //Calculated velocity vector expressed in Cartesian Coordinates.
          new FixedDataItem(
              I030_181_CI_CALCULATED_TRACK_VELOCITY_CARTESIAN,
              new DataField[]{
                  new ScaledMeasureField(I030_181_SI_X_VELOCITY_COMP, 16, true, 0, Math.pow(2., -14) * secondsPerHour, TLcdSpeedUnit.KNT),
                  new ScaledMeasureField(I030_181_SI_Y_VELOCITY_COMP, 16, true, 0, Math.pow(2., -14) * secondsPerHour, TLcdSpeedUnit.KNT)
              }
          ),

          //Data Item 11 - I030/060
          //Calculated Track Mode-3/A.
          new FixedDataItem(
              I030_060_CI_MODE_3_A_OCTAL,
              new DataField[]{
                  new BooleanDataField(I030_060_SI_VALIDATED, defaultFlag), //0x8000
                  new BooleanDataField(I030_060_SI_GARBLED), // 0x4000
                  new BooleanDataField(I030_060_SI_CHANGED), // 0x2000
                  new ReservedField(1), // 0x1000,
                  new PackedStringField(I030_060_SI_MODE_3_A, 12) // 0x0fff - 0x0001
              }
          ),

          //Data Item 12 - I030/150
          //Measured Track Mode C
          new FixedDataItem(
              I030_150_SI_MODE_C,
              new DataField[]{
                  new ReservedField(2), // 0xc000
                  new ScaledMeasureField(I030_150_SI_MODE_C, 14, true, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL) // 0x3fff - 0x0001
              }
          ),

          //Data Item 13 - I030/130
          //Calculated Track Altitude
          new FixedDataItem(
              I030_130_CI_CALCULATED_TRACK_ALTITUDE,
              new DataField[]{
                  new MappedIntegerField(
                      I030_130_SI_SRC,
                      2, // 0xc000
                      new int[]{0, 1, 2, 3},
                      new String[]{"3D height", "Triangulated height", "Height derived from coverage", "Assumed height"}

                  ),
                  new ScaledMeasureField(I030_130_SI_CALCULATED_TRACK_ALTITUDE, 14, true, 0, 25, TLcdAltitudeUnit.FEET)    // 0x3fff - 0x0001
              }
          ),

          //Data Item 14 - I030/160
          //Calculated Track Flight Level
          new FixedDataItem(
              I030_160_CI_CALCULATED_TRACK_FL,
              new DataField[]{
                  new ReservedField(1), // 0x8000
                  new BooleanDataField(I030_160_SI_QNH_CORRECTION), // 0x4000
                  new ScaledMeasureField(I030_160_SI_CALCULATED_TRACK_FL, 14, true, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL) // 0x3fff - 0x0001
              }
          ),

          //Data Item 15 - I030/080
          //Accumulation of local tracker attributes or status
          new RepetitiveFieldsDataItem(
              I030_080_CI_ARTAS_TRACK_STATUS,
              new DataField[]{
                  new MappedIntegerField(
                      I030_080_SI_LIVE_VS_SIMULATED,
                      1, // 0x80
                      new int[]{0, 1},
                      new String[]{"Live track", "Simulated or test track"}
                  ),
                  new MappedIntegerField(
                      I030_080_SI_CONFIRMED_VS_TENTATIVE,
                      1, // 0x40
                      new int[]{0, 1},
                      new String[]{"Confirmed track", "Tentative track"}
                  ),
                  new BooleanDataField(I030_080_SI_UPDATED_USING_AIRCRAFT_DERIVED_DATA), // 0x20
                  new BooleanDataField(I030_080_SI_COASTED), // 0x10
                  new MappedIntegerField(
                      I030_080_SI_TYPE,
                      3,
                      new int[]{0, 1, 2, 4, 5, 6}, // 0x0e
                      new String[]{
                          "Both PR and SSR Multiradar track",
                          "PR only Multiradar track",
                          "SSR only Multiradar track",
                          "Combined (P+S) monoradar track",
                          "PR monoradar track",
                          "SSR monoradar track"
                      }
                  ),
                  new ExtensionMarkerField(), // 0x01
                  new BooleanDataField(I030_080_SI_TERMINATED), // 0x80
                  new BooleanDataField(I030_080_SI_CREATED), // 0x40
                  new MappedIntegerField(
                      I030_080_SI_SLANT_RANGE,
                      2,
                      new int[]{0, 1, 2, 3},
                      new String[]{
                          "Slant range corrected track coordinates using tracked MODE C information",
                          "Slant range corrected track coordinates using triangulated track height or height derived from coverage",
                          "Slant range correction using assumed height",
                          "Non slant range corrected track coordinates"
                      }
                  ), // 0x30
                  new MappedIntegerField(
                      I030_080_SI_CORRELATION,
                      3,
                      new int[]{0, 1, 2, 3, 4, 5, 6, 7}, // 0x0e
                      new String[]{
                          "Confirmed flight plan to track correlation",
                          "Type 1 correlation application dependent",
                          "Type 2 correlation application dependent",
                          "Type 3 correlation application dependent",
                          "Type 4 correlation application dependent",
                          "Type 5 correlation application dependent",
                          "Type 6 correlation application dependent",
                          "Track not correlated to a flight plan"
                      }
                  ),
                  new ExtensionMarkerField(), // 0x01
                  new ReservedField(2), // 0xc0
                  new BooleanDataField(I030_080_SI_FORMATION_FLIGHT), // 0x20
                  new BooleanDataField(I030_080_SI_AMALGAMATED_TRACK, defaultFlag), // 0x10
                  new BooleanDataField(I030_080_SI_SPECIAL_POSITION_INDICATION), // 0x08
                  new BooleanDataField(I030_080_SI_MILITARY_EMERGENCY), // 0x04
                  new MappedIntegerField(
                      I030_080_SI_TRANSPONDER_DELAY_CORRECTION,
                      1, // 0x02
                      new int[]{0, 1},
                      new String[]{
                          "Accurate estimation of the track Transponder Delay enabling correction of the plots associated to the track",
                          "Estimation of the track Transponder Delay not accurate enough to enable the plots correction"
                      }
                  ),
                  new ExtensionMarkerField(), // 0x01
                  new MappedIntegerField(
                      I030_080_SI_CODING_PRECISION,
                      1, // 0x80
                      new int[]{0, 1},
                      new String[]{
                          "Track position coding precision = 1/64 NM",
                          "Track position coding precision = 1/32 NM"
                      }
                  ),
                  new ReservedField(6), // 0x7e
                  new ExtensionMarkerField() // 0x01
              }
          ),

          //Data Item 16 - I030/090
          //ARTAS Track Quality
          new FixedDataItem(
              I030_090_SI_ARTAS_TRACK_QUALITY,
              new DataField[]{
                  new ReservedField(5),
                  new IntegerField(I030_090_SI_ARTAS_TRACK_QUALITY, 3, false, 0, 1),
              }
          ),

          //Data Item 17 - I030/200
          //Calculated mode of flight indication
          new FixedDataItem(
              I030_200_CI_MODE_OF_FLIGHT,
              new DataField[]{
                  new MappedIntegerField(
                      I030_200_SI_TRANSVERSAL_ACCELERATION,
                      2,
                      new int[]{0, 1, 2, 3},
                      new String[]{"Constant Course", "Intentional Right Turn", "Intentional Left Turn", "Undetermined"}
                  ),// 0xc0
                  new MappedIntegerField(
                      I030_200_SI_LONGITUDINAL_ACCELERATION,
                      2,
                      new int[]{0, 1, 2, 3},
                      new String[]{"Constant Groundspeed", "Intentionally Increasing Groundspeed", "Intentionally Decreasing Groundspeed", "Undetermined"}
                  ),// 0x30
                  new MappedIntegerField(
                      I030_200_SI_VERTICAL_ACCELERATION,
                      2, // 0x0c
                      new int[]{0, 1, 2, 3},
                      new String[]{"Level Flight", "Climb", "Descent", "Undetermined"}
                  ),
                  new ReservedField(2) // 0x03
              }
          ),

          //Data Item 18 - I030/220
          //Calculated Rate of Climb/Descent
          new FixedDataItem(new ScaledMeasureField(I030_220_SI_CALCULATED_RATE_OF_CLIMB_DESCENT, 16, true, 0, Math.pow(2., -10), TLcdSpeedUnit.FL_S)),

          //Data Item 19 - I030/240
          //Calculated Rate of Turn
          new FixedDataItem(new ScaledMeasureField(I030_240_SI_CALCULATED_RATE_OF_TURN, 8, true, 0, 1. / 4, TLinAngleVelocityUnit.DEGREE_S)),

          //Data Item 20 - I030/290
          //Ages of the plots that have been used to update the track.
          new FixedDataItem(
              I030_290_CI_PLOT_AGES,
              new DataField[]{
                  new ScaledMeasureField(I030_290_SI_PLOT_AGE_LAST_MODE_A, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS), // 0xff
                  new ScaledMeasureField(I030_290_SI_PLOT_AGE_LAST_MODE_C, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS), // 0xff
              }
          ),

          //Data Item 21 - I030/260
          //Radar Identification
          new FixedDataItem(
              I030_260_CI_RADAR_ID,
              new DataField[]{
                  new IntegerField(I030_260_SI_SAC, 8, false, 0, 1),
                  new IntegerField(I030_260_SI_SIC, 8, false, 0, 1)
              }
          ),

          //Data Item 22 - I030/360
          //Last measured position of the target in Polar coordinates.
          new FixedDataItem(
              I030_360_CI_MEASURED_POSITION,
              new DataField[]{
                  new ScaledMeasureField(I030_360_SI_RHO, 16, false, 0, 1. / 128, TLcdDistanceUnit.NM_UNIT),
                  new ScaledMeasureField(I030_360_SI_THETA, 16, false, 0, 360. / Math.pow(2., 16), TLcdAngleUnit.DEGREE)
              }
          ),

          //Data Item 23 - I030/140
          //Last Measured Mode C
          new FixedDataItem(
              I030_140_CI_LAST_MEASURED_MODE_C,
              new DataField[]{
                  new BooleanDataField(I030_140_SI_VALID, defaultFlag), // 0x8000
                  new BooleanDataField(I030_140_SI_GARBLED), // 0x4000
                  new ScaledMeasureField(I030_140_SI_LAST_MEASURED_MODE_C, 14, true, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL) // 0x3fff - 0x0001
              }
          ),

          //Data Item 24 - I030/340
          //Last measured Mode-3/A
          new FixedDataItem(
              I030_340_CI_LAST_MEASURED_MODE_3_A,
              new DataField[]{
                  new BooleanDataField(I030_340_SI_VALIDATED, defaultFlag), // 0x8000
                  new BooleanDataField(I030_340_SI_GARBLED), // 0x4000
                  new MappedIntegerField(
                      I030_340_SI_L,
                      1, // 0x2000
                      new int[]{0, 1},
                      new String[]{"Mode-3A code as derived from the reply of the transponder", "Smoothed Mode-3A code as provided by a local tracker"}
                  ),
                  new ReservedField(1), // 0x1000
                  new PackedStringField(I030_340_SI_LAST_MEASURED_MODE_3_A, 12), // 0x0fff - 0x0001
              }
          ),

          //Data Item 25 - Reserved Expansion Field
          new ReservedExpansionDataItem(
              I030_RE_CI_RESERVED_EXPANSION,
              new FixedDataItem(
                  I030_RE_CI_RESERVED_EXPANSION,
                  new DataField[]{
                      new ScaledMeasureField(I030_RE_SI_AGE_LAST_MODE_S_ADDRESS, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS), // 0xff
                      new ScaledMeasureField(I030_RE_SI_AGE_LAST_MODE_S_AIRCRAFT_ID, 8, false, 0, 1. / 4, TLcdUnitOfMeasureFactory.DURATION_SECONDS) // 0xff
                  }
              )
          ),

          //Data Item 26 - I030/390
          //Flight Plan Data Processing System Identification
          new FixedDataItem(
              I030_390_CI_FLIGHT_PLAN_DATA_PROCESSING_SYSTEM_ID,
              new DataField[]{
                  new IntegerField(I030_390_SI_SAC, 8, false, 0, 1),
                  new IntegerField(I030_390_SI_SIC, 8, false, 0, 1)

              }
          ),

          //Data Item 27 - I030/400
          //Callsign extracted from a Flight Plan.
          new FixedDataItem(new AsciiStringDataField(I030_400_SI_CALLSIGN, 7 * Byte.SIZE)),

          //Data Item 28 - I030/410
          //PLN Number
          new FixedDataItem(new IntegerField(I030_410_SI_PLN_NUMBER, 16, false, 0, 1)),

          //Data Item 29 - I030/440
          //Departure Airport
          new FixedDataItem(new AsciiStringDataField(I030_440_SI_DEPARTURE_AIRPORT, 4 * Byte.SIZE)),

          //Data Item 30 - I030/450
          //Destination Airport
          new FixedDataItem(new AsciiStringDataField(I030_450_SI_DESTINATION_AIRPORT, 4 * Byte.SIZE)),

          //Data Item 31 - I030/435
          //Category Of Turbulence
          new FixedDataItem(new AsciiStringDataField(I030_435_SI_CATEGORY_OF_TURBULENCE, Byte.SIZE)),

          //Data Item 32 - I030/430
          //Type Of Aircraft
          new FixedDataItem(new AsciiStringDataField(I030_430_SI_TYPE_OF_AIRCRAFT, 4 * Byte.SIZE)),

          //Data Item 33 - I030/460
          //Allocated SSR Codes (Mode-3/A).
          new RepetitiveRecordDataItem(
              I030_460_LI_ALLOCATED_SSR_CODES,
              new RepetitionField(1),
              new DataField[]{
                  new ReservedField(4), //0xf000
                  new PackedStringField(I030_460_SI_MODE_3_A, 12) // 0x0fff - 0x0001
              }
          ),

          //Data Item 34 - I030/480
          //Current Cleared Flight Level
          new FixedDataItem(new ScaledMeasureField(I030_480_SI_CURRENT_CLEARED_FL, 16, false, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),

          //Data Item 35 - I030/420
          //Flight Category
          new FixedDataItem(
              I030_420_CI_FLIGHT_CATEGORY,
              new DataField[]{
                  new MappedIntegerField(
                      I030_420_SI_GENERAL_VS_OPERATIONAL_AIR_TRAFFIC,
                      2, // 0xc0
                      new int[]{0, 1, 2, 3},
                      new String[]{"Unknown", "General Air Traffic", "Operational Air Traffic", "Not applicable"}
                  ),
                  new MappedIntegerField(
                      I030_420_SI_FLIGHT_RULES,
                      2, // 0x30
                      new int[]{0, 1, 2, 3},
                      new String[]{"Instrument Flight Rules", "Visual Flight rules", "Not applicable", "Controlled Visual Flight Rules"}
                  ),
                  new IntegerField(I030_420_SI_SUB_CATEGORY, 3, false, 0, 1), // 0x0e
                  new ReservedField(1) // 0x01
              }
          ),

          //Data Item 36 - I030/490
          //Current Control Position
          new FixedDataItem(
              I030_490_CI_CURRENT_CONTROL_POSITION,
              new DataField[]{
                  new IntegerField(I030_490_SI_CENTRE, 8, false, 0, 1),  // 0xff00
                  new IntegerField(I030_490_SI_POSITION, 8, false, 0, 1), // 0xff
              }
          ),

          //Data Item 37 - I030/020
          //Time Of Message
          new FixedDataItem(new ScaledMeasureField(I030_020_SI_TIME_OF_MESSAGE, 24, false, 0, 1. / 128, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),

          //Data Item 38 - I030/382
          //24-bit Aircraft Address
          new FixedDataItem(new IntegerField(I030_382_SI_AIRCRAFT_ADDRESS, 24, false, 0, 1)),

          //Data Item 39 - I030/384
          //Aircraft Identification
          new FixedDataItem(new IdentificationDataField(I030_384_SI_AIRCRAFT_ID, 48)),

          //Data Item 40 - I030/386
          //Communications Capability and Flight Status
          new FixedDataItem(
              I030_386_CI_COMM_CAPABILITY_AND_FLIGHT_STATUS,
              new DataField[]{
                  new MappedIntegerField(
                      I030_386_SI_COMM_CAPABILITY,
                      3, // 0xe0
                      new int[]{0, 1, 2, 3, 4},
                      new String[]{
                          "No communications capability (surveillance only)",
                          "Comm. A and Comm. B capability",
                          "Comm. A, Comm. B and Uplink ELM",
                          "Comm. A, Comm. B, Uplink ELM and Downlink ELM",
                          "Level 5 Transponder capability"
                      }
                  ),
                  new MappedIntegerField(
                      I030_386_SI_FLIGHT_STATUS,
                      3, // 0x1c
                      new int[]{0, 1, 2, 3, 4, 5},
                      new String[]{
                          "No alert, no SPI, aircraft airborne",
                          "No alert, no SPI, aircraft on ground",
                          "Alert, no SPI, aircraft airborne",
                          "Alert, no SPI, aircraft on ground",
                          "Alert, SPI, aircraft on ground or airborne",
                          "No alert, SPI, aircraft on ground or airborne"
                      }
                  ),
                  new ReservedField(2) // 0x03
              }
          ),

          //Data Item 41 - I030/110
          //Estimated accuracy of the calculated position of the target, expressed
          //in Cartesian coordinates.
          new FixedDataItem(
              I030_110_CI_ESTIMATED_ACCURACY_TRACK_POSITION_CARTESIAN,
              new DataField[]{
                  new ScaledMeasureField(I030_110_SI_X_ACCURACY, 16, false, 0, scaleFunction, TLcdDistanceUnit.NM_UNIT, true), // scale factor is feature dependent
                  new ScaledMeasureField(I030_110_SI_Y_ACCURACY, 16, false, 0, scaleFunction, TLcdDistanceUnit.NM_UNIT, true)  // scale factor is feature dependent
              }
          ),

          //Data Item 42 - I030/190
          //Estimated accuracy of the calculated velocity vector, expressed
          //in Polar Coordinates (see I030/180).
          new FixedDataItem(
              I030_190_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_POLAR,
              new DataField[]{
                  new ScaledMeasureField(I030_190_SI_SPEED_ACCURACY, 16, false, 0, Math.pow(2., -14) * secondsPerHour, TLcdSpeedUnit.KNT),
                  new ScaledMeasureField(I030_190_SI_HEADING_ACCURACY, 16, false, 0, 360. / Math.pow(2., 16), TLcdAngleUnit.DEGREE)
              }
          ),

          //Data Item 43 - I030/191
          //Estimated accuracy expressed in Cartesian Coordinates.
          new FixedDataItem(
              I030_191_CI_ESTIMATED_ACCURACY_TRACK_VELOCITY_CARTESIAN,
              new DataField[]{
                  new ScaledMeasureField(I030_191_SI_X_VELOCITY_COMP_ACCURACY, 16, true, 0, Math.pow(2., -14) * secondsPerHour, TLcdSpeedUnit.KNT),
                  new ScaledMeasureField(I030_191_SI_Y_VELOCITY_COMP_ACCURACY, 16, true, 0, Math.pow(2., -14) * secondsPerHour, TLcdSpeedUnit.KNT)
              }
          ),

          //Data Item 44 - I030/135
          //Estimated accuracy of the calculated track altitude.
          new FixedDataItem(new ScaledMeasureField(I030_135_SI_EST_ALTITUDE_ACCURACY, 16, false, 0, 25, TLcdAltitudeUnit.FEET)),

          //Data Item 45 - I030/165
          //Estimated accuracy of the calculated track flight level.
          new FixedDataItem(new ScaledMeasureField(I030_165_SI_ESTIMATED_ACCURACY_CALCULATED_TRACK_FL, 16, false, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),

          //Data Item 46 - I030/230
          //Estimated Accuracy of Rate of Climb/Descent (ref. I030/220).
          new FixedDataItem(new ScaledMeasureField(I030_230_SI_ESTIMATED_ACCURACY_RATE_OF_CLIMB_DESCENT, 16, true, 0, Math.pow(2., -10), TLcdSpeedUnit.FL_S)),

          //Data Item 47 - I030/250
          //Estimated Accuracy of Rate of Turn
          new FixedDataItem(new ScaledMeasureField(I030_250_SI_ESTIMATED_ACCURACY_OF_RATE_OF_TURN, 8, true, 0, 1. / 4, TLinAngleVelocityUnit.DEGREE_S)),

          //Data Item 48 - I030/210
          //Calculated probabilities of the mode of flight assessments.
          new FixedDataItem(
              I030_210_CI_MODE_OF_FLIGHT_PROBABILITIES,
              new DataField[]{
                  new ScaledMeasureField(I030_210_SI_PROBABILITY_TRANSVERSAL_ACCELERATION, 8, false, 0, 0.5),// 0xff
                  new ScaledMeasureField(I030_210_SI_PROBABILITY_LONGITUDINAL_ACCELERATION, 8, false, 0, 0.5), //0xff
                  new ScaledMeasureField(I030_210_SI_PROBABILITY_VERTICAL_ACCELERATION, 8, false, 0, 0.5) //0xff
              }
          ),

          //Data Item 49 - I030/120
          //Calculated Track Mode-2 code.
          new FixedDataItem(
              I030_120_CI_MODE_2_CODE_OCTAL,
              new DataField[]{
                  new BooleanDataField(I030_120_SI_VALIDATED, defaultFlag), //0x8000
                  new BooleanDataField(I030_120_SI_GARBLED), // 0x4000
                  new BooleanDataField(I030_120_SI_CHANGED), // 0x2000
                  new ReservedField(1), // 0x1000
                  new PackedStringField(I030_120_SI_MODE_2_CODE, 12) // 0x0fff - 0x0001
              }
          ),

          //Data Item 50 - I030/050
          //ARTAS Track Number, composed of the Artas Unit Identification and a System Track Number.
          new RepetitiveFieldsDataItem(
              I030_050_LI_ARTAS_TRACK_NUMBER,
              new DataField[]{
                  new IntegerField(I030_050_SI_ARTAS_UNIT_ID, 8, false, 0, 1),
                  new ReservedField(3),
                  new IntegerField(I030_050_SI_SYSTEM_TRACK_NUMBER, 12, false, 0, 1),
                  new ExtensionMarkerField()
              },
              true,
              true
          ),

          //Data Item 51 - I030/270
          //Local Track Number
          new FixedDataItem(new IntegerField(I030_270_SI_LOCAL_TRACK_NUMBER, 16, false, 0, 1)),

          //Data Item 52 - I030/370
          //Measured 3-D height
          new FixedDataItem(new ScaledMeasureField(I030_370_SI_MEASURED_3D_HEIGHT, 16, false, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),

          //Data Items 53 - 56
          //Empty fixed length data items
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0)
      }, categoryName, 30);
    }

    /**
     * Uses the I030/040 track number as the source id string, so two tracks with equal numbers
     * yield the same id.
     */
    @Override
    protected String getSourceIdString(byte[] aTrack, FeatureDecodingSettings aSettings) {
      // Item 4, field 2 is the 12-bit track number, since the reserved bits and the numbering
      // indicator occupy fields 0 and 1.
      Integer value = (Integer) getItemFieldValue(aTrack, 0, 4, 2, aSettings);
      // A record without the item yields null rather than a string. For example, number 1234
      // becomes "1234".
      return value == null ? null : value.toString();
    }

    /**
     * @inheritDoc
     * The position is taken from the calculated track position (Cartesian).
     * The height is taken from the calculated track flight level when
     * {@code useCalculatedTrackFlightLevel} is set, otherwise from the calculated track altitude.
     */
    @Override
    boolean updateGeometry(byte[] aTrack, Object aCat, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aResultPosition, ILcdModel aModel) {
      // Index 0x7 is I030/100, the calculated Cartesian track position in nautical miles. NM2MTR is
      // the number of metres in a nautical mile. Its scale depends on the id 3 setting through
      // scaleFunction, so applyGlobalScaling must have run before this call for a global scaling
      // factor to apply.
      boolean success = computePosition(aTrack, aCat, aSettings, aResultPosition, aModel,
                                        0, 0x7, TLcdConstant.NM2MTR, -1);
      // Both branches pass I030/160 field 2 as the last item and field pair; they differ only in
      // the first pair and its unit.
      if (useCalculatedTrackFlightLevel) {
        // Item 13, field 2 is the signed 0.25 FL value, so raw 1400 gives FL 350.
        applyHeight(aTrack, aSettings, aResultPosition,
                    0xd, 2, HeightUnit.FLIGHT_LEVEL,
                    0xd, 2);

      } else {
        // Item 12, field 1 is the signed altitude in 25 ft steps, so raw 1400 gives 35000 ft.
        applyHeight(aTrack, aSettings, aResultPosition,
                    0xc, 1, HeightUnit.FEET,
                    0xd, 2);
      }
      // The result reflects only computePosition; the height step does not change it.
      return success;
    }

    /**
     * Turns the time of last update into milliseconds, or -1 when the record does not carry the
     * item.
     */
    @Override
    long getRelativeTime(byte[] aTrack, FeatureDecodingSettings aSettings) {
      //Time of Last Update (I030/070)
      Object time_object = getItemFieldValue(aTrack, 0, 5, 0, aSettings);
      // The value arrives as a Number of seconds; its exact boxed type is not needed because
      // doubleValue is taken.
      if (time_object != null) {
        // Seconds times 1000, then truncated by the long cast. Raw 460800 gives 3600 s and 3600000
        // ms, while raw 1 gives 7.8125 ms and returns 7.
        return (long) (((Number) time_object).doubleValue() * 1000.0);
      } else {
        // -1 stands for "no time", which no decoded value can produce because the field is
        // unsigned.
        return -1;
      }
    }

    /**
     * Returns the heading from the polar velocity, in degrees from 0 up to just under 360.
     */
    @Override
    double getDoubleFeatureValue(byte[] aTrack, FeatureDecodingSettings aSettings) {
      //heading of the Calculated Track Velocity (Polar) (I030/180)
      Object heading_object = getItemFieldValue(aTrack, 0, 8, 1, aSettings);
      // A missing I030/180 item leaves the value null.
      if (heading_object != null) {
        // For raw 49152 this returns 49152 times 360/65536, which is 270 degrees.
        return ((Number) heading_object).doubleValue();
      } else {
        // NaN marks an absent heading, so callers must test it with Double.isNaN and not by
        // comparison.
        return Double.NaN;
      }
    }

    /**
     * Creates per-feature settings with room for one scaling factor.
     */
    @Override
    FeatureSettings createSettings() {
      // The single slot matches the single feature-dependent factor that scaleFunction reads.
      return new FeatureSettings(1) {
        //exponent "f" is offset with -6 in the calculations for the default value
        @Override
        int getIndex(int aID) {
          // Only id 3 maps to a slot; any other id gets -1.
          return aID == 3 ? 0 : -1;
        }
      };
    }

    /**
     * Called after a record's bytes are handled, it refreshes the id 3 factor that scaleFunction
     * queries when the position and its accuracy are decoded.
     */
    @Override
    void onBytesProcessed(GlobalFeatureSettings aGlobalSettings, FeatureSettings aFeatureSettings, byte[] aTrack, ILcdModel aModel) {
      // The factor is looked up in the global settings for this model, so records from different
      // models can use different position steps.
      aFeatureSettings.setScalingFactor(3, aGlobalSettings.scalingFactor(aModel, 3));
    }

    /**
     * Reads the Terminated flag from the ARTAS track status and reports it as the record's
     * validity.
     */
    @Override
    boolean isValidRecord(byte[] aTrack, FeatureSettings aSettings) {
      // Item 14, field 6 counts the live, confirmed, aircraft-derived, coasted, type and first
      // extension marker fields before Terminated.
      Boolean terminated = (Boolean) getItemFieldValue(aTrack, 0, 14, 6, aSettings);
      // An absent status item or an unset flag returns false. Only a present item with Terminated
      // set returns true.
      return terminated != null && terminated;
    }
  }

  /**
   * Creates the category with one freshly built layout, so each category instance owns its own
   * profile object.
   */
  public TLcdASTERIXCategory30() {
    // Category number 30 is passed along with the layout; getUAP below asks for profile index 0.
    super(30, new Category30Layout());
  }

  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Index 0 is the only profile this class passes to the base constructor.
    return getUAP(0);
  }

}

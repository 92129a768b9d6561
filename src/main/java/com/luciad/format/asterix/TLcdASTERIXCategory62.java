/*
 * Defines how ASTERIX category 62 system track records are laid out and how values are read back
 * from their bytes. The public label strings name the items and fields that the nested profile's
 * constructor places into an ordered array of data items. The profile's overrides then read fields
 * from raw record bytes by item index to get a source id, a 2D position with height, a time in
 * milliseconds, a double value and a validity flag. Those overrides use literal indices, so they
 * depend on the array order. While the profile is being built, it also assigns static flag and
 * selector fields, and each conditional or switch field links to them as they stand at that
 * moment. The outer constructor registers category 62 with one freshly built profile, which getUAP
 * returns at index 0.
 */
package com.luciad.format.asterix;

import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.format.asterix.datafield.AsciiStringDataField;
import com.luciad.internal.format.asterix.datafield.BitStringDataField;
import com.luciad.internal.format.asterix.datafield.BooleanDataField;
import com.luciad.internal.format.asterix.datafield.ConditionalDataField;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datafield.IdentificationDataField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.PackedStringField;
import com.luciad.internal.format.asterix.datafield.FlagField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.datafield.SwitchField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.datafield.ValueDataField;
import com.luciad.internal.format.asterix.dataitem.CompoundDataItem;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.RecordDataItem;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.FspecDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.util.TLinAccelerationUnit;
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.internal.util.TLinPressureUnit;
import com.luciad.internal.util.TLinTemperatureUnit;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * <p>Defines the UAP for ASTERIX category 62, which contains system track data.</p>
 * <p/>
 * By default, the Calculated Track Geometric Altitude item is used as the height of a decoded feature's point.
 * Setting the system property 'com.luciad.format.asterix.cat62.useCalculatedTrackBarometricAltitude' to true
 * makes the Calculated Track Barometric Altitude item be used instead.
 */
@SuppressWarnings({"JavaDoc"})
public class TLcdASTERIXCategory62 extends ALcdASTERIXCategory {

  // Read once when the class loads. Changing the system property afterwards has no effect on the
  // height used by updateGeometry in this JVM.
  private static final boolean useCalculatedTrackBarometricAltitude = TLinSystemProperty.getBoolean("com.luciad.format.asterix.cat62.useCalculatedTrackBarometricAltitude", false, null).getValue();

  // Labels item 0, a fixed item of two unsigned 8-bit integers with scale 1 and offset 0, 16 bits
  // in all. Each code therefore ranges from 0 to 255, and the first byte of the item is the SAC.
  public static final String I062_010_CI_DATA_SOURCE_ID = "Data Source Identifier";
  // The first field of item 0. The same text is held by I062_340_1_SI_SAC and I062_390_1_SI_SAC,
  // which label the SAC fields of sub-items 27/0 and 20/0.
  public static final String I062_010_SI_SAC = "System Area Code";
  // The second byte of item 0, an unsigned value from 0 to 255. Its text matches the SIC labels of
  // sub-items 27/0 and 20/0.
  public static final String I062_010_SI_SIC = "System Identification Code";

  // Labels item 2, a fixed item made of one unsigned 8-bit integer with scale 1, so decoded values
  // run from 0 to 255 with no offset.
  public static final String I062_015_SI_SERVICE_ID = "Service Identification";

  // An unsigned 16-bit value, so it ranges from 0 to 65535. updateGeometry's caller uses this
  // value as the source id string.
  public static final String I062_040_SI_TRACK_NUMBER = "Track Number";

  // Labels item 8, which is 2 reserved bits, a one-bit boolean, 1 reserved bit and a 12-bit packed
  // string. These add up to exactly 16 bits, two bytes.
  public static final String I062_060_CI_TRACK_MODE_3_A_CODE = "Track Mode-3/A Code";
  // The boolean at bit 2 of item 8, right after the two leading reserved bits. It is built with
  // the name-only BooleanDataField constructor, without the defaultFlag argument.
  public static final String I062_060_SI_CHANGE_IN_MODE_3A = "Change in Mode-3/A";
  // The last 12 bits of item 8, decoded by PackedStringField. The same 12-bit packed width appears
  // in items 24, 23/4, 20/16 and 27/4.
  public static final String I062_060_SI_MODE_3A_REPLY = "Mode-3/A Reply";

  // Scaled by 1/128 s. For example, a raw value of 256 decodes to 2 s, and the 24-bit maximum is
  // just under 131072 s.
  public static final String I062_070_SI_TIME_OF_DAY = "Time Of Day";

  // Labels item 12, a RepetitiveFieldsDataItem with four groups of fields. Each group holds seven
  // bits of data followed by an ExtensionMarkerField, so every group fills one octet. Field
  // indices count the markers: the markers sit at 5, 13, 19 and 27. isValidRecord reads index 7 of
  // this item.
  public static final String I062_080_CI_TRACK_STATUS = "Track Status";
  // Field index 0 of item 12, a 1-bit mapped field. Raw 0 maps to the multisensor text and raw 1
  // to the monosensor text.
  public static final String I062_080_SI_MULTISENSOR_VS_MONOSENSOR_TRACK = "Multisensor vs. Monosensor track";
  // Field index 1 of item 12, one bit. Raw 0 maps to the text "Default value", and raw 1 to the
  // text for SPI present in the last sensor report.
  public static final String I062_080_SI_SPECIAL_POSITION_ID = "Special Position Identification";
  // Field index 2 of item 12: raw 0 maps to barometric and raw 1 to geometric. updateGeometry does
  // not read this field; the system property alone chooses its height source.
  public static final String I062_080_SI_MOST_RELIABLE_HEIGHT = "Most Reliable Height";
  // Field index 3 of item 12, three bits wide. All eight raw values from 0 to 7 have a text in its
  // mapping, so no decoded value lacks a label.
  public static final String I062_080_SI_SOURCE_CALCULATED_ALTITUDE = "Source Of Calculated Track Altitude";
  // Field index 4 of item 12, the last data bit of the first octet. The first ExtensionMarkerField
  // follows at index 5.
  public static final String I062_080_SI_CONFIRMED_VS_TENTATIVE_TRACK = "Confirmed vs. Tentative Track";
  // Field index 6 of item 12, the first bit of the second octet. Unlike the plain mapped fields
  // beside it, it is built with a true argument and a type name.
  public static final String I062_080_SI_ACTUAL_VS_SIMULATED = "Actual vs. Simulated";
  // Field index 7 of item 12, the one isValidRecord reads. Only a decoded true makes a record
  // count as valid, so both a false value and an absent item reject it.
  public static final String I062_080_SI_LAST_MESSAGE_TRANSMITTED = "Last message transmitted to the user for the track";
  // Field index 8 of item 12, a one-bit BooleanDataField in the second octet.
  public static final String I062_080_SI_FIRST_MESSAGE_TRANSMITTED = "First message transmitted to the user for the track";
  // Field index 9 of item 12, a one-bit BooleanDataField.
  public static final String I062_080_SI_FLIGHT_PLAN_CORRELATED = "Flight-Plan Correlated";
  // Field index 10 of item 12, one bit. Raw 0 maps to the text "Default value" and raw 1 to the
  // ADS-B inconsistency text.
  public static final String I062_080_SI_AFF = "AFF";
  // Field index 11 of item 12, a one-bit BooleanDataField.
  public static final String I062_080_SI_SLAVE_TRACK_PROMOTION = "Slave Track Promotion";
  // Field index 12 of item 12, the last data bit of the second octet. The marker at index 13
  // follows it.
  public static final String I062_080_SI_COMPLEMENTARY_VS_BACKGROUND_SERVICE = "Complementary vs. Background Service Used";
  // Field index 14 of item 12, the first bit of the third octet, decoded as a BooleanDataField.
  public static final String I062_080_SI_TRACK_FROM_AMALGAMATION_PROCESS = "Track resulting from amalgamation process";
  // Field index 16 of item 12, one bit. It sits after the 2-bit Mode 4 field, even though its
  // constant is declared before that field's constant.
  public static final String I062_080_SI_MILITARY_EMERGENCY = "Military Emergency";
  // Field index 15 of item 12, two bits wide, with texts for all four raw values 0 to 3.
  public static final String I062_080_SI_MODE_4_INTERROGATION = "Mode-4 Interrogation";
  // Field index 18 of item 12, two bits wide. It completes the third octet: 1 + 2 + 1 + 1 + 2 = 7
  // data bits before the marker at index 19.
  public static final String I062_080_SI_MODE_5_INTERROGATION = "Mode-5 Interrogation";
  // Field index 17 of item 12, a one-bit mapped field whose raw 0 maps to the text "Default
  // value".
  public static final String I062_080_SI_MILITARY_ID = "Military Identification";
  // Field index 20 of item 12, the first bit of the fourth octet.
  public static final String I062_080_SI_COASTING = "Coasting";
  // Field index 21 of item 12, one bit.
  public static final String I062_080_SI_AGE_LAST_PSR_TRACK_UPDATE = "Age of the last received PSR track update";
  // Field index 22 of item 12, one bit.
  public static final String I062_080_SI_AGE_LAST_SSR_TRACK_UPDATE = "Age of the last received SSR track update";
  // Field index 23 of item 12, one bit.
  public static final String I062_080_SI_AGE_LAST_MODE_S_TRACK_UPDATE = "Age of the last received Mode-S track update";
  // Field index 24 of item 12, one bit.
  public static final String I062_080_SI_AGE_LAST_ADSB_TRACK_UPDATE = "Age of the last received ADS-B track update";
  // Field index 25 of item 12, one bit.
  public static final String I062_080_SI_SPECIAL_USED_CODE_INDICATOR = "Special Used Code Indicator";
  // Field index 26 of item 12, the seventh data bit of the fourth octet. The final
  // ExtensionMarkerField at index 27 closes the item.
  public static final String I062_080_SI_ASSIGNED_MODE_A_CODE_CONFLICT_INDICATOR = "Assigned Mode-A Code Conflict Indicator";

  // X and Y are 24-bit signed values with a resolution of 0.5 m, so a raw value of 2000 decodes to
  // 1000 m.
  public static final String I062_100_CI_CALCULATED_TRACK_POSITION_CARTESIAN = "Calculated Track Position (Cartesian)";
  // Field 0 of item 5. When item 4 is incomplete, updateGeometry passes item index 5 and the
  // factor 0.5 to computePosition, which matches this field's 0.5 m scale.
  public static final String I062_100_SI_X = "X";
  // Field 1 of item 5, the second 24-bit signed value. Raw -2000 decodes to -1000 m, and the whole
  // item is 48 bits, six bytes.
  public static final String I062_100_SI_Y = "Y";

  // Labels item 4, which updateGeometry reads first as POSITION_FIELD_INDEX. It holds two 32-bit
  // signed angles, eight bytes in all.
  public static final String I062_105_CI_CALCULATED_TRACK_POSITION_WGS84 = "Calculated Track Position (WGS-84)";
  // Scaled by 180/2^25 degrees over 32 signed bits. For example, a raw value of 2^24 decodes to 90
  // degrees.
  public static final String I062_105_SI_LATITUDE = "Latitude";
  // Field 1 of item 4, at the same scale as latitude: raw 2^25 decodes to 180 degrees and raw
  // -2^25 to -180 degrees. updateGeometry passes it as the x argument of move2D.
  public static final String I062_105_SI_LONGITUDE = "Longitude";

  // Labels item 23, a RecordDataItem whose FspecDataItem is built with 7, one for each of its
  // seven sub-items 23/0 to 23/6.
  public static final String I062_110_CI_MODE_5_DATA_REPORTS_EXT_MODE_1_CODE = "Mode 5 Data reports & Extended Mode 1 Code";
  // Labels sub-item 23/0, eight one-bit fields that fill exactly one byte: three booleans followed
  // by five mapped fields.
  public static final String I062_110_1_CI_MODE_5_SUMMARY = "Mode 5 Summary";
  // Bit 0 of sub-item 23/0, a BooleanDataField built with only its name.
  public static final String I062_110_1_SI_MODE_5_INTERROGATION = "Mode 5 interrogation";
  // Bit 1 of sub-item 23/0, a boolean.
  public static final String I062_110_1_SI_AUTHENTICATED_MODE_5_ID_REPLY = "Authenticated Mode 5 ID reply";
  // Bit 2 of sub-item 23/0, a boolean.
  public static final String I062_110_1_SI_AUTHENTICATED_MODE_5_DATA_REPLY_OR_REPORT = "Authenticated Mode 5 Data Reply or Report";
  // Bit 3 of sub-item 23/0. It is mapped rather than boolean, so raw 0 and 1 decode to descriptive
  // texts.
  public static final String I062_110_1_SI_MODE_1_CODE_INDICATOR = "Mode 1 code indicator";
  // Bit 4 of sub-item 23/0, a 1-bit mapped field.
  public static final String I062_110_1_SI_MODE_2_CODE_INDICATOR = "Mode 2 code indicator";
  // Bit 5 of sub-item 23/0, a 1-bit mapped field.
  public static final String I062_110_1_SI_MODE_3_CODE_INDICATOR = "Mode 3 code indicator";
  // Bit 6 of sub-item 23/0, a 1-bit mapped field.
  public static final String I062_110_1_SI_MODE_C_ALTITUDE_INDICATOR = "Mode C altitude indicator";
  // Bit 7 of sub-item 23/0. It is built with a true argument and a type name, unlike the other
  // mapped bits in that byte.
  public static final String I062_110_1_SI_X_PULSE = "X-pulse from Mode 5 Data reply or Report";

  // Labels sub-item 23/1: 2 spare bits, a 14-bit PIN, 3 spare bits, a 5-bit origin, 2 spare bits
  // and a 6-bit mission code. These sum to 2 + 14 + 3 + 5 + 2 + 6 = 32 bits.
  public static final String I062_110_2_CI_MODE_5_PIN_NAT_ORIG_MISSION_CODE = "Mode 5 PIN /National Origin/ Mission Code";
  // Fourteen unsigned bits with scale 1, so values run from 0 to 16383.
  public static final String I062_110_2_SI_PIN = "PIN Code";
  // Five unsigned bits, values 0 to 31.
  public static final String I062_110_2_SI_NATIONAL_ORIGIN = "National Origin";
  // Six unsigned bits, values 0 to 63; this field ends sub-item 23/1.
  public static final String I062_110_2_SI_MISSION_CODE = "Mission Code";

  // Labels sub-item 23/2, two 24-bit signed angles at 180/2^23 degrees, so raw 2^22 decodes to 90
  // degrees. This is a coarser scale than the 32-bit position in item 4.
  public static final String I062_110_3_CI_MODE_5_REPORTED_POSITION = "Mode 5 Reported Position";
  // Field 0 of sub-item 23/2, the first 24 bits.
  public static final String I062_110_3_SI_LATITUDE = "Latitude";
  // Field 1 of sub-item 23/2. Raw -2^23 decodes to -180 degrees.
  public static final String I062_110_3_SI_LONGITUDE = "Longitude";

  // Labels sub-item 23/3: one reserved bit, a one-bit resolution flag and a 14-bit signed
  // altitude, 16 bits in all.
  public static final String I062_110_4_CI_MODE_5_GNSS_ALTITUDE = "Mode 5 GNSS-derived Altitude";
  // The decoded value of this bit only selects a text. The altitude field after it keeps its fixed
  // 25 ft scale whichever value the bit has.
  public static final String I062_110_4_SI_RESOLUTION_GNSS_ALTITUDE =
      "Resolution with which the GNSS-derived Altitude (GA) is reported."; // 0 => 100ft, 1 => 25ft
  // Scaled by 25 ft, so raw 400 decodes to 10000 ft. The 14 signed bits span raw -8192 to 8191,
  // that is -204800 ft to 204775 ft.
  public static final String I062_110_4_SI_GNSS_ALTITUDE_WGS84 =
      "GNSS-derived Altitude of target, expressed as height above WGS 84 ellipsoid."; // 14 bit

  // The same text labels both sub-item 23/4 and its 12-bit PackedStringField. That field follows 4
  // reserved bits, so the sub-item is two bytes.
  public static final String I062_110_5_SI_EXTENDED_MODE_1_CODE_OCTAL = "Extended Mode 1 Code in Octal Representation"; // remaining 12 bit

  // Eight signed bits, so raw -128 to 127 decode to -1 s up to 127/128 s. For example, raw 64
  // gives 0.5 s.
  public static final String I062_110_6_SI_TIME_OFFSET_MODE_5_REP_POS_GNSS_ALT =
      "Time Offset for Mode-5 Reported Position and GNSS-derived Altitude"; // 1/128 s resolution

  // Labels sub-item 23/6: 3 spare bits followed by five one-bit mapped fields, one byte.
  public static final String I062_110_7_CI_X_PULSE_PRESENCE = "X Pulse Presence";
  // Bit 3 of sub-item 23/6. Its text differs from I062_110_1_SI_X_PULSE only by the trailing
  // period.
  public static final String I062_110_7_SI_X_PULSE_FROM_MODE_5 =
      "X-pulse from Mode 5 Data reply or Report.";
  // Bit 4 of sub-item 23/6, a 1-bit mapped field.
  public static final String I062_110_7_SI_X_PULSE_FROM_MODE_C = "X-pulse from Mode C reply";
  // Bit 5 of sub-item 23/6.
  public static final String I062_110_7_SI_X_PULSE_FROM_MODE_3_A = "X-pulse from Mode 3/A reply";
  // Bit 6 of sub-item 23/6.
  public static final String I062_110_7_SI_X_PULSE_FROM_MODE_2 = "X-pulse from Mode 2 reply";
  // Bit 7 of sub-item 23/6, the last bit of the byte.
  public static final String I062_110_7_SI_X_PULSE_FROM_MODE_1 = "X-pulse from Mode 1 reply";


  // Labels item 24 and, through the same constant, its 12-bit PackedStringField, which comes after
  // 4 spare bits.
  public static final String I062_120_SI_MODE_2_CODE = "Track Mode 2 Code in Octal Representation";

  // Scaled by 6.25 ft over 16 signed bits. For example, a raw value of 1600 decodes to 10000 ft.
  public static final String I062_130_SI_CALCULATED_GEOMETRIC_ALTITUDE = "Calculated Track Geometric Altitude";

  // Labels item 18, built as a RepetitiveFieldsDataItem of a 1-bit QNH flag and a 15-bit signed
  // level. It has no ExtensionMarkerField among its fields, and the two fields total 16 bits.
  public static final String I062_135_CI_CALCULATED_BAROMETRIC_ALTITUDE = "Calculated Track Barometric Altitude";
  // Bit 0 of item 18. The barometric branch of updateGeometry passes FLIGHT_LEVEL_BIT 1 so that it
  // starts after this flag.
  public static final String I062_135_SI_QNH_CORRECTION = "QNH correction";
  // Fifteen signed bits at 0.25 FL: raw 1400 decodes to FL350 and raw -4 to FL-1. The raw range is
  // -16384 to 16383.
  public static final String I062_135_SI_CALCULATED_BAROMETRIC_ALTITUDE = "Calculated Track Barometric Altitude";

  // Scaled by 0.25 FL. For example, a raw value of 1400 decodes to FL350.
  public static final String I062_136_SI_MEASURED_FL = "Measured Flight Level";

  // Labels item 6, two 16-bit signed velocity components, four bytes in all.
  public static final String I062_185_CI_CALCULATED_TRACK_VELOCITY = "Calculated Track Velocity (Cartesian)";
  // Vx and Vy are 16-bit signed values with a resolution of 0.25 m/s, so a raw value of 400
  // decodes to 100 m/s.
  public static final String I062_185_SI_VELOCITY_X = "Vx";
  // Field 1 of item 6. Raw -400 decodes to -100 m/s, and the 16-bit raw range -32768 to 32767
  // spans -8192 to 8191.75 m/s.
  public static final String I062_185_SI_VELOCITY_Y = "Vy";

  // Labels item 14: three 2-bit mapped fields, one boolean and one spare bit. That is 2 + 2 + 2 +
  // 1 + 1 = 8 bits.
  public static final String I062_200_CI_MODE_OF_MOVEMENT = "Mode of Movement";
  // Bits 0 and 1 of item 14, with texts for all four raw values.
  public static final String I062_200_SI_TRANSVERSAL_ACCELERATION = "Transversal Acceleration";
  // Bits 2 and 3 of item 14.
  public static final String I062_200_SI_LONGITUDINAL_ACCELERATION = "Longitudinal Acceleration";
  // Bits 4 and 5 of item 14. Raw 1 maps to climb and raw 2 to descent.
  public static final String I062_200_SI_VERTICAL_RATE = "Vertical Rate";
  // Bit 6 of item 14, a BooleanDataField; a spare bit follows it.
  public static final String I062_200_SI_ALTITUDE_DISCREPANCY_FLAG = "Altitude Discrepancy Flag";

  // Labels item 7, two 8-bit signed components at 0.25 m/s^2. Raw -128 to 127 therefore span -32
  // to 31.75 m/s^2.
  public static final String I062_210_CI_CALCULATED_ACCELERATION_CARTESIAN = "Calculated Acceleration (Cartesian)";
  // Field 0 of item 7; raw 4 decodes to 1 m/s^2.
  public static final String I062_210_SI_ACCELERATION_X = "Ax";
  // Field 1 of item 7, at the same scale.
  public static final String I062_210_SI_ACCELERATION_Y = "Ay";

  // Labels item 19, 16 signed bits at 6.25 ft/min, so raw 160 decodes to 1000 ft/min and raw -160
  // to -1000 ft/min.
  public static final String I062_220_SI_CALCULATED_RATE_OF_CLIMB_DESCENT = "Calculated Rate Of Climb/Descent";

  // Labels item 9: a 2-bit mapped STI, 6 reserved bits and a 48-bit IdentificationDataField, which
  // is 56 bits in all.
  public static final String I062_245_CI_TARGET_ID = "Target Identification";
  // The first two bits of item 9. Raw 3 maps to "Invalid".
  public static final String I062_245_SI_STI = "STI";
  // Holds the same string as I062_245_CI_TARGET_ID and I062_380_2_SI_TARGET_ID. It labels the
  // 48-bit identification field after the reserved bits.
  public static final String I062_245_SI_TARGET_ID = "Target Identification";

  // Labels item 21, three 7-bit unsigned fields, each followed by an ExtensionMarkerField. The
  // fields are built in the order length, orientation, width, which differs from the declaration
  // order of the three constants after this one.
  public static final String I062_270_CI_TARGET_SIZE_ORIENTATION = "Target Size & Orientation";
  // Seven unsigned bits at 1 m, so values run from 0 to 127 m.
  public static final String I062_270_SI_LENGTH = "Length";
  // The third field of item 21, seven bits at 1 m.
  public static final String I062_270_SI_WIDTH = "Width";
  // Seven bits at 360/128 degrees, so raw 32 decodes to 90 degrees and raw 127 to 357.1875
  // degrees.
  public static final String I062_270_SI_ORIENTATION = "Orientation";

  // Labels item 13, a RecordDataItem whose FspecDataItem is built with 10 for its ten age
  // sub-items 13/0 to 13/9.
  public static final String I062_290_CI_SYSTEM_TRACK_UPDATE_AGES = "System Track Update Ages";
  // Sub-item 13/0. Every age in item 13 uses 0.25 s per unit, so an 8-bit raw 255 decodes to 63.75
  // s.
  public static final String I062_290_1_SI_TRACK_AGE = "Track Age";
  // Sub-item 13/1, 8 bits.
  public static final String I062_290_2_SI_PSR_AGE = "PSR Age";
  // Sub-item 13/2, 8 bits.
  public static final String I062_290_3_SI_SSR_AGE = "SSR Age";
  // Sub-item 13/3, 8 bits.
  public static final String I062_290_4_SI_MODE_S_AGE = "Mode S Age";
  // Sub-item 13/4, the only 16-bit age in item 13, so raw 65535 decodes to 16383.75 s.
  public static final String I062_290_5_SI_ADS_C_AGE = "ADS-C Age";
  // Sub-item 13/5, 8 bits.
  public static final String I062_290_6_SI_ADSB_ES_AGE = "ADS-B Extended Squitter Age";
  // Sub-item 13/6, 8 bits.
  public static final String I062_290_7_SI_ADSB_VDL4_AGE = "ADS-B VDL Mode-4 Age";
  // Sub-item 13/7, 8 bits.
  public static final String I062_290_8_SI_ADSB_UAT_AGE = "ADS-B UAT Age";
  // Sub-item 13/8, 8 bits.
  public static final String I062_290_9_SI_LOOP_AGE = "Loop Age";
  // Sub-item 13/9, the last of the ten.
  public static final String I062_290_10_SI_MULTILATERATION_AGE = "Multilateration Age";

  // Labels item 15, whose FSPEC is built with 31 for sub-items 15/0 to 15/30. Each of these is an
  // 8-bit unsigned age at 0.25 s, so raw 40 decodes to 10 s.
  public static final String I062_295_CI_TRACK_DATA_AGES = "Track Data Ages";
  // Sub-item 15/0.
  public static final String I062_295_1_SI_MEASURED_FL_AGE = "Measured Flight Level Age";
  public static final String I062_295_2_SI_MODE_1_AGE = "Mode 1 Age";
  public static final String I062_295_3_SI_MODE_2_AGE = "Mode 2 Age";
  public static final String I062_295_4_SI_MODE_3_A_AGE = "Mode 3/A Age";
  public static final String I062_295_5_SI_MODE_4_AGE = "Mode 4 Age";
  public static final String I062_295_6_SI_MODE_5_AGE = "Mode 5 Age";
  // Sub-item 15/6.
  public static final String I062_295_7_SI_MAGNETIC_HEADING_AGE = "Magnetic Heading Age";
  public static final String I062_295_8_SI_INDICATED_AIRSPEED_AGE = "Indicated Airspeed / Mach Nb age";
  public static final String I062_295_9_SI_TRUE_AIRSPEED_AGE = "True Airspeed Age";
  public static final String I062_295_10_SI_SELECTED_ALTITUDE_AGE = "Selected Altitude Age";
  public static final String I062_295_11_SI_FINAL_STATE_SELECTED_ALTITUDE_AGE = "Final State Selected Altitude Age";
  // Sub-item 15/11.
  public static final String I062_295_12_SI_TRAJECTORY_INTENT_AGE = "Trajectory Intent Age";
  public static final String I062_295_13_SI_COMM_ACAS_CAP_FS_AGE = "Communication/ACAS Capability and Flight Status Age";
  public static final String I062_295_14_SI_STATUS_REPORTED_BY_ADSB_AGE = "Status Reported by ADS-B Age";
  public static final String I062_295_15_SI_ACAS_RESOL_ADVISORY_REPORT_AGE = "ACAS Resolution Advisory Report Age";
  public static final String I062_295_16_SI_BAROMETRIC_VERTICAL_RATE_AGE = "Barometric Vertical Rate Age";
  // Sub-item 15/16.
  public static final String I062_295_17_SI_GEOMETRIC_VERTICAL_RATE_AGE = "Geometrical Vertical Rate Age";
  public static final String I062_295_18_SI_ROLL_ANGLE_AGE = "Roll Angle Age";
  public static final String I062_295_19_SI_TRACK_ANGLE_RATE_AGE = "Track Angle Rate Age";
  public static final String I062_295_20_SI_TRACK_ANGLE_AGE = "Track Angle Age";
  public static final String I062_295_21_SI_GROUND_SPEED_AGE = "Ground Speed Age";
  public static final String I062_295_22_SI_VELOCITY_UNCERTAINTY_AGE = "Velocity Uncertainty Age";
  public static final String I062_295_23_SI_METEOROLOGICAL_DATA_AGE = "Meteorological Data Age";
  public static final String I062_295_24_SI_EMITTER_CATEGORY_AGE = "Emitter Category Age";
  // Sub-item 15/24.
  public static final String I062_295_25_SI_POSITION_AGE = "Position Age";
  public static final String I062_295_26_SI_GEOMETRIC_ALTITUDE_AGE = "Geometric Altitude Age";
  public static final String I062_295_27_SI_POSITION_UNCERTAINTY_AGE = "Position Uncertainty Age";
  public static final String I062_295_28_SI_MODE_S_MB_DATA_AGE = "Mode S MB Data Age";
  public static final String I062_295_29_SI_INDICATED_AIRSPEED_DATA_AGE = "Indicated Airspeed Data Age";
  public static final String I062_295_30_SI_MACH_NBR_DATA_AGE = "Mach Number Data Age";
  // Sub-item 15/30, the last sub-item of item 15.
  public static final String I062_295_31_SI_BAROMETRIC_PRESSURE_SETTING_DATA_AGE = "Barometric Pressure Setting Data Age";

  // Labels item 22, an 8-bit mapped field with texts for raw values 0 to 16. Raw values 17 to 255
  // have no text in its mapping.
  public static final String I062_300_SI_VEHICLE_FLEET_ID = "Vehicle Fleet Identification";

  // Labels item 27, whose FSPEC is built with 6 for sub-items 27/0 to 27/5.
  public static final String I062_340_CI_MEASURED_INFO = "Measured Information";
  // Labels sub-item 27/0, two unsigned 8-bit integers.
  public static final String I062_340_1_CI_SENSOR_ID = "Sensor Identification";
  // The first byte of sub-item 27/0, values 0 to 255.
  public static final String I062_340_1_SI_SAC = "System Area Code";
  // The second byte of sub-item 27/0.
  public static final String I062_340_1_SI_SIC = "System Identification Code";

  // Labels sub-item 27/1: a 16-bit unsigned rho at 1/256 NM and a 16-bit unsigned theta at
  // 360/65536 degrees.
  public static final String I062_340_2_CI_MEAS_POS = "Measured Position";
  // Raw 2560 decodes to 10 NM. The largest raw value, 65535, is just under 256 NM.
  public static final String I062_340_2_SI_RHO = "Rho";
  // Raw 32768 decodes to 180 degrees, and raw 16384 to 90 degrees.
  public static final String I062_340_2_SI_THETA = "Theta";

  // Sub-item 27/2, 16 unsigned bits at 25 ft, so raw 400 decodes to 10000 ft; negative heights
  // cannot be represented.
  public static final String I062_340_3_SI_MEASURED_3D_HEIGHT = "Measured 3-D Height";

  // Labels sub-item 27/3: two one-bit booleans, then a 14-bit signed level at 0.25 FL, 16 bits in
  // all.
  public static final String I062_340_4_CI_LAST_MEASURED_MODE_C_CODE = "Last Measured Mode-C Code";
  // The first bit of sub-item 27/3. It is built with defaultFlag and true, unlike the garbled
  // boolean after it.
  public static final String I062_340_4_SI_VALIDATED = "Validated";
  // The second bit of sub-item 27/3, a name-only BooleanDataField.
  public static final String I062_340_4_SI_GARBLED = "Garbled";
  // Raw 1400 decodes to FL350. The 14 signed bits span raw -8192 to 8191.
  public static final String I062_340_4_SI_LAST_MEASURED_MODE_C_CODE = "Last Measured Mode-C Code";

  // Labels sub-item 27/4: validated, garbled and L bits, one spare bit and a 12-bit packed string,
  // 16 bits in all.
  public static final String I062_340_5_CI_LAST_MEASURED_MODE_3_A_CODE = "Last Measured Mode 3/A Code";
  // Built with defaultFlag and true, like the validated bit of sub-item 27/3.
  public static final String I062_340_5_SI_VALIDATED = "Validated";
  // The second bit of sub-item 27/4.
  public static final String I062_340_5_SI_GARBLED = "Garbled";
  // The third bit of sub-item 27/4, mapped to two texts about where the code came from.
  public static final String I062_340_5_SI_L = "L";
  // The low 12 bits of sub-item 27/4, decoded by PackedStringField.
  public static final String I062_340_5_SI_LAST_MEASURED_MODE_3_A_CODE = "Last Measured Mode 3/A Code";

  // Labels sub-item 27/5: a 3-bit type, three 1-bit mapped fields and 2 spare bits, one byte.
  public static final String I062_340_6_CI_REPORT_TYPE = "Report Type";
  // Three bits with texts for all eight raw values. It is built with a true argument and a type
  // name.
  public static final String I062_340_6_SI_TYPE = "Type";
  // Bit 3 of sub-item 27/5.
  public static final String I062_340_6_SI_ACTUAL_VS_SIMULATED = "Actual vs. Simulated";
  // Bit 4 of sub-item 27/5.
  public static final String I062_340_6_SI_RAB = "RAB";
  // Bit 5 of sub-item 27/5; two spare bits follow it.
  public static final String I062_340_6_SI_REAL_VS_TEST_TARGET_REPORT = "Real vs.Test Target Report";

  // Labels item 10, a RecordDataItem whose FspecDataItem is built with 28 for sub-items 10/0 to
  // 10/27. The profile passes an equal string literal rather than this constant.
  public static final String I062_380_CI_AIRCRAFT_DERIVED_DATA = "Aircraft Derived Data";
  // Sub-item 10/0, an unsigned integer from 0 to 16777215.
  public static final String I062_380_1_SI_TARGET_ADDRESS = "Target Address"; // 24 bit
  // Sub-item 10/1, a 48-bit IdentificationDataField, the same width as in item 9.
  public static final String I062_380_2_SI_TARGET_ID = "Target Identification";
  // Scaled by 360/2^16 degrees unsigned. For example, a raw value of 16384 decodes to 90 degrees.
  public static final String I062_380_3_SI_MAGNETIC_HEADING = "Magnetic Heading";
  // Labels sub-item 10/3: one selector bit and a 15-bit SwitchField, 16 bits in total.
  // headingFieldLocation points at this sub-item.
  public static final String I062_380_4_CI_INDICATED_AIRSPEED_MACH_NUMBER = "Indicated Airspeed / Mach Number";
  // The one-bit selector chooses which scale the following 15 bits use. Selector 0 gives 2^-14
  // NM/s converted to knots, so a raw value of 16384 is 3600 kn. Selector 1 gives 0.001 Mach, so a
  // raw value of 800 is Mach 0.8.
  public static final String I062_380_4_SI_INDICATED_AIRSPEED_OR_MACH = "Indicated Airspeed or Mach";
  // Equal to the literal given to the SwitchField and to both of its ScaledMeasureField
  // alternatives.
  public static final String I062_380_4_SI_AIR_SPEED = "Air Speed";
  // Equal to the literal used for sub-item 10/4, which is 16 unsigned bits at 1 knot.
  public static final String I062_380_5_SI_TRUE_AIRSPEED = "True Airspeed";
  // Labels sub-item 10/5: a FlagField, a 2-bit source wrapped in a ConditionalDataField linked to
  // that flag, and a 13-bit signed altitude at 25 ft.
  public static final String I062_380_6_CI_SELECTED_ALTITUDE = "Selected Altitude";
  // Assigned to the static sourceInfoAvailableFlag inside the constructor's array expression. This
  // is how the next ConditionalDataField receives this exact FlagField.
  public static final String I062_380_6_SI_SOURCE_INFO_AVAILABLE = "Source Information Available";
  // Two bits with texts for raw values 0 to 3, decoded only through the ConditionalDataField that
  // wraps it.
  public static final String I062_380_6_SI_SOURCE = "Source";
  // Raw 400 decodes to 10000 ft. The 13 signed bits span raw -4096 to 4095, that is -102400 to
  // 102375 ft.
  public static final String I062_380_6_SI_ALTITUDE = "Altitude";
  // Labels sub-item 10/6: three one-bit mapped mode fields and a 13-bit signed altitude at 25 ft,
  // 16 bits in all.
  public static final String I062_380_7_CI_FINAL_STATE_SELECTED_ALTITUDE = "Final State Selected Altitude";
  // Bit 0 of sub-item 10/6.
  public static final String I062_380_7_SI_MANAGE_VERTICAL_MODE = "Manage Vertical Mode";
  // Bit 1 of sub-item 10/6.
  public static final String I062_380_7_SI_ALTITUDE_HOLD = "Altitude Hold";
  // Bit 2 of sub-item 10/6.
  public static final String I062_380_7_SI_APPROACH_MODE = "Approach Mode";
  // Raw -40 decodes to -1000 ft.
  public static final String I062_380_7_SI_ALTITUDE = "Altitude";
  // Labels sub-item 10/7, a RepetitiveFieldsDataItem of two booleans built with defaultFlag and
  // true, 5 spare bits and an ExtensionMarkerField, 8 bits per group.
  public static final String I062_380_8_CI_TRAJECTORY_INTENT_STATUS = "Trajectory Intent Status";
  // The first bit of each sub-item 10/7 group.
  public static final String I062_380_8_SI_TRAJECTORY_INTENT_DATA_AVAILABLE = "Trajectory Intent Data available";
  // The second bit of each group.
  public static final String I062_380_8_SI_TRAJECTORY_INTENT_DATA_VALID = "Trajectory Intent Data valid";
  // Labels sub-item 10/8, a RepetitiveRecordDataItem built with RepetitionField(1). Counting every
  // conditional field, its record fields add up to 120 bits, 15 bytes.
  public static final String I062_380_9_LI_TRAJECTORY_INTENT_DATA = "Trajectory Intent Data";
  // Assigned to the static tcpNumberAvailableFlag during construction. The 6-bit TCP number is
  // wrapped in a ConditionalDataField that holds this flag.
  public static final String I062_380_9_SI_TCP_NUMBER_AVAILABLE = "TCP Number Available";
  // The second bit of each trajectory record.
  public static final String I062_380_9_SI_TCP_COMPLIANCE_INDICATOR = "TCP Compliance Indicator";
  // Six unsigned bits, values 0 to 63.
  public static final String I062_380_9_SI_TCP_NUMBER = "TCP number";
  // Sixteen signed bits at 10 ft, so raw 1000 decodes to 10000 ft.
  public static final String I062_380_9_SI_ALTITUDE = "Altitude";
  // Twenty-four signed bits at 180/2^23 degrees, so raw 2^22 decodes to 90 degrees.
  public static final String I062_380_9_SI_LATITUDE = "Latitude";
  // The same scale as the latitude, so raw -2^22 decodes to -90 degrees.
  public static final String I062_380_9_SI_LONGITUDE = "Longitude";
  // Four bits with texts for 0 to 11. Raw values 12 to 15 have no text in its mapping.
  public static final String I062_380_9_SI_POINT_TYPE = "Point Type";
  // Two bits, built with a true argument and a type name.
  public static final String I062_380_9_SI_TURN_INDICATOR = "Turn Indicator";
  // Built before the time flag in the array, yet its conditional radius is the last field, after
  // the time over point.
  public static final String I062_380_9_SI_TURN_RADIUS_AVAILABLE = "Turn Radius Available";
  // The only FlagField in the profile built with defaultFlag as a second argument.
  public static final String I062_380_9_SI_TIME_OVER_POINT_AVAILABLE = "Time Over Point Available";
  // Twenty-four unsigned bits at 1 s, so raw 3600 decodes to 3600 s. It is wrapped in the
  // ConditionalDataField linked to the time flag.
  public static final String I062_380_9_SI_TIME_OVER_POINT = "Time Over Point";
  // Sixteen unsigned bits at 0.01 NM, so raw 250 decodes to 2.5 NM.
  public static final String I062_380_9_SI_TURN_RADIUS = "Turn radius";
  // Labels sub-item 10/9: two 3-bit mapped fields, 2 spare bits, a boolean, a 1-bit mapping, a
  // boolean, a 1-bit integer and a 4-bit integer. That is 3 + 3 + 2 + 1 + 1 + 1 + 1 + 4 = 16 bits.
  public static final String I062_380_10_CI_COMM_ACAS_CAP_FS_MODE_S = "Communications/ACAS Capability and Flight Status reported by Mode-S";
  // The first three bits of sub-item 10/9. Raw 5 to 7 all map to "Unknown".
  public static final String I062_380_10_SI_COMMUNICATIONS_CAPABILITY = "Communications Capability of the Transponder";
  // Bits 3 to 5 of sub-item 10/9, built with a true argument and a type name.
  public static final String I062_380_10_SI_FLIGHT_STATUS = "Flight Status";
  // A boolean placed after two spare bits.
  public static final String I062_380_10_SI_SPECIFIC_SERVICE_CAPABILITY = "Specific Service Capability";
  // One bit, mapped to the 100 ft or 25 ft text.
  public static final String I062_380_10_SI_ALTITUDE_REPORTING_CAPABILITY = "Altitude Reporting Capability";
  // A one-bit BooleanDataField.
  public static final String I062_380_10_SI_AIRCRAFT_ID_CAPABILITY = "Aircraft Identification Capability";
  // A one-bit unsigned integer, 0 or 1.
  public static final String I062_380_10_SI_BDS_1_0_BIT_16 = "BDS 1,0 bit 16";
  // Four unsigned bits, 0 to 15, the low end of sub-item 10/9.
  public static final String I062_380_10_SI_BDS_1_0_BIT_37_40 = "BDS 1,0 bits 37/40";
  // Labels sub-item 10/10: three 2-bit fields, a 1-bit field, 6 spare bits and a 3-bit status.
  // That is 2 + 2 + 2 + 1 + 6 + 3 = 16 bits.
  public static final String I062_380_11_CI_STATUS_REPORTED_BY_ADSB = "Status reported by ADS-B";
  // Two bits; raw 3 maps to "Invalid".
  public static final String I062_380_11_SI_ACAS_OPERATIONAL_INDICATOR = "ACAS Operational Indicator";
  // Two bits with texts for all four values.
  public static final String I062_380_11_SI_MULTIPLE_NAV_AIDS_OPERATIONAL_INDICATOR = "Multiple Navigational Aids Operating Indicator";
  // Two bits. Raw 1 maps to correction applied and raw 2 to none.
  public static final String I062_380_11_SI_DIFFERENTIAL_CORRECTION_INDICATOR = "Differential Correction Indicator";
  // One bit, placed before the six spare bits.
  public static final String I062_380_11_SI_TRANSPONDER_GROUND_BIT_SET_INDICATOR = "Transponder Ground Bit Set Indicator";
  // Three bits, built with a true argument and a type name.
  public static final String I062_380_11_SI_FLIGHT_STATUS = "Flight Status";
  // Sub-item 10/11, a 56-bit BitStringDataField.
  public static final String I062_380_12_SI_ACAS_RESOLUTION_ADVISORY_REPORT = "ACAS Resolution Advisory Report"; // 7 bytes
  // Sixteen signed bits at 6.25 ft/min, so raw -160 decodes to -1000 ft/min.
  public static final String I062_380_13_SI_BAROMETRIC_VERTICAL_RATE = "Barometric Vertical Rate";
  // The same scale as the barometric rate, so raw 320 decodes to 2000 ft/min.
  public static final String I062_380_14_SI_GEOMETRIC_VERTICAL_RATE = "Geometric Vertical Rate";
  // Sixteen signed bits at 0.01 degrees, so raw 1500 decodes to 15 degrees.
  public static final String I062_380_15_SI_ROLL_ANGLE = "Roll Angle";
  // Labels sub-item 10/15: a 2-bit indicator, 6 reserved bits, a 7-bit signed rate at 0.25 deg/s
  // and 1 spare bit, 16 bits in all.
  public static final String I062_380_16_CI_TRACK_ANGLE_RATE = "Track Angle Rate";
  // Two bits, built with a true argument and a type name.
  public static final String I062_380_16_SI_TURN_INDICATOR = "Turn Indicator";
  // Seven signed bits span raw -64 to 63, that is -16 to 15.75 degrees per second.
  public static final String I062_380_16_SI_RATE_OF_TURN = "Rate of Turn";
  // Sixteen unsigned bits at 360/65536 degrees, so raw 16384 decodes to 90 degrees.
  public static final String I062_380_17_SI_TRACK_ANGLE = "Track Angle";
  // Sixteen signed bits. Each unit is 2^-14 NM/s, multiplied by SECONDS_PER_HOUR to give knots, so
  // raw 1024 decodes to 225 kn.
  public static final String I062_380_18_SI_GROUND_SPEED = "Ground Speed";
  // Eight unsigned bits with scale 1, values 0 to 255.
  public static final String I062_380_19_SI_VELOCITY_UNCERTAINTY_CATEGORY = "Velocity Uncertainty Category";
  // Labels sub-item 10/19: four validity booleans, 4 reserved bits, then wind speed, direction,
  // temperature and turbulence. That is 4 + 4 + 16 + 16 + 16 + 8 = 64 bits.
  public static final String I062_380_20_CI_METEO_DATA = "Meteo Data";
  // Bit 0 of sub-item 10/19.
  public static final String I062_380_20_SI_WIND_SPEED_VALID = "Wind Speed Valid";
  public static final String I062_380_20_SI_WIND_DIRECTION_VALID = "Wind Direction Valid";
  public static final String I062_380_20_SI_TEMPERATURE_VALID = "Temperature Valid";
  public static final String I062_380_20_SI_TURBULENCE_VALID = "Turbulence Valid";
  // Sixteen unsigned bits at 1 kn.
  public static final String I062_380_20_SI_WIND_SPEED = "Wind Speed";
  // Sixteen unsigned bits at 1 degree.
  public static final String I062_380_20_SI_WIND_DIRECTION = "Wind Direction";
  // Sixteen signed bits at 0.25 degrees Celsius, so raw -200 decodes to -50 C.
  public static final String I062_380_20_SI_TEMPERATURE = "Temperature";
  // Eight unsigned bits decoded as a plain integer, not a scaled measure.
  public static final String I062_380_20_SI_TURBULENCE = "Turbulence";
  // Eight bits with texts only for 1, 3, 5, 6, 10 to 16 and 20 to 22. Other raw values have no
  // text in the mapping.
  public static final String I062_380_21_SI_EMITTER_CATEGORY = "Emitter Category";
  // Labels sub-item 10/21, two 24-bit signed angles at 180/2^23 degrees.
  public static final String I062_380_22_CI_POSITION = "Position";
  // Raw 2^22 decodes to 90 degrees.
  public static final String I062_380_22_SI_LATITUDE = "Latitude";
  public static final String I062_380_22_SI_LONGITUDE = "Longitude";
  // Sixteen signed bits at 6.25 ft, so raw 1600 decodes to 10000 ft.
  public static final String I062_380_23_SI_GEOMETRIC_ALTITUDE = "Geometric Altitude";
  // Labels sub-item 10/23 and its 4-bit field, which follows 4 reserved bits. That field is built
  // with offset 0.0 and scale 1.0 but with no unit argument, unlike the other ScaledMeasureField
  // entries.
  public static final String I062_380_24_SI_POSITION_UNCERTAINTY = "Position Uncertainty";
  // Labels sub-item 10/24, a RepetitiveRecordDataItem with RepetitionField(1). Each record is 56 +
  // 4 + 4 = 64 bits.
  public static final String I062_380_25_LI_MODE_S_MB_DATA = "Mode-S MB Data";
  // Built as a BitStringDataField of width 8 * 7, which is 56 bits.
  public static final String I062_380_25_SI_MB_DATA = "Mode-S B Message Data"; // 7x 8 bits
  public static final String I062_380_25_SI_COMM_B_DATA_BUFFER_STORE_1 = "Comm B data Buffer Store 1 Address";// 4 bits
  public static final String I062_380_25_SI_COMM_B_DATA_BUFFER_STORE_2 = "Comm B data Buffer Store 2 Address";// 4 bits

  // Sixteen unsigned bits at 1 kn.
  public static final String I062_380_26_SI_INDICATED_AIRSPEED = "Indicated Airspeed";
  // Sixteen unsigned bits scaled by 4e-3 * 2, that is 0.008 per unit, so raw 100 decodes to Mach
  // 0.8.
  public static final String I062_380_27_SI_MACH_NUMBER = "Mach Number";
  // The 12 bits are scaled by 0.1 mbar with an offset of 800 passed to the field. Raw 0 is
  // therefore meant to sit at the bottom of the range.
  public static final String I062_380_28_SI_BAROMETRIC_PRESSURE_SETTING = "Barometric Pressure Setting";

  // Labels item 20, whose FSPEC is built with 18 for sub-items 20/0 to 20/17.
  public static final String I062_390_CI_FLIGHT_PLAN_RELATED_DATA = "Flight Plan Related Data";
  // Labels sub-item 20/0, two unsigned 8-bit integers.
  public static final String I062_390_1_CI_FPPS_ID_TAG = "FPPS Identification Tag";
  public static final String I062_390_1_SI_SAC = "System Area Code";
  public static final String I062_390_1_SI_SIC = "System Identification Code";
  // Sub-item 20/1, a 56-bit AsciiStringDataField.
  public static final String I062_390_2_SI_CALLSIGN = "Callsign"; // 7x 8 bits ASCII
  // Labels sub-item 20/2: a 2-bit type, 3 reserved bits and a 27-bit number, 32 bits in all.
  public static final String I062_390_3_CI_FPS_FLIGHT_ID = "IFPS Flight Id";
  // Two bits, built with a true argument and a type name.
  public static final String I062_390_3_SI_TYPE = "Type";
  // Twenty-seven unsigned bits, values 0 to 134217727.
  public static final String I062_390_3_SI_NUMBER = "Number"; // 27 bits
  // Labels sub-item 20/3: three 2-bit fields, a 1-bit priority and 1 reserved bit, 8 bits in all.
  public static final String I062_390_4_CI_FLIGHT_CATEGORY = "Flight Category";
  // The first two bits of sub-item 20/3.
  public static final String I062_390_4_SI_GENERAL_VS_OPERATIONAL_AIR_TRAFFIC = "General vs. Operational Air Traffic";
  // Two bits; raw 3 maps to the controlled visual text.
  public static final String I062_390_4_SI_FLIGHT_RULES = "Flight Rules";
  // Two bits; raw 3 maps to "Not Approved".
  public static final String I062_390_4_SI_RVSM = "RVSM";
  // One bit, followed by a reserved bit.
  public static final String I062_390_4_SI_PRIORITY = "Priority";
  // Sub-item 20/4, a 32-bit AsciiStringDataField.
  public static final String I062_390_5_SI_TYPE_OF_AIRCRAFT = "Type of Aircraft"; // 4x 8 bits ASCII
  // Sub-item 20/5, an 8-bit AsciiStringDataField.
  public static final String I062_390_6_SI_WAKE_TURBULENCE_CATEGORY = "Wake Turbulence Category"; // 8 bits ASCII
  // Sub-item 20/6, a 32-bit AsciiStringDataField.
  public static final String I062_390_7_SI_DEPARTURE_AIRPORT = "Departure Airport"; // 4x 8 bits ASCII
  // Sub-item 20/7, a 32-bit AsciiStringDataField.
  public static final String I062_390_8_SI_DESTINATION_AIRPORT = "Destination Airport"; // 4x 8 bits ASCII
  // Labels sub-item 20/8, three 8-bit AsciiStringDataField entries, 24 bits in all.
  public static final String I062_390_9_CI_RUNWAY_DESIGNATION = "Runway Designation";
  public static final String I062_390_9_SI_FIRST_NUMBER = "First Number"; // 8 bits ASCII
  public static final String I062_390_9_SI_SECOND_NUMBER = "Second Number"; // 8 bits ASCII
  public static final String I062_390_9_SI_LETTER = "Letter"; // 8 bits ASCII
  // Sixteen signed bits at 0.25 FL, so raw 1400 decodes to FL350.
  public static final String I062_390_10_SI_CURRENT_CLEARED_FL = "Current Cleared Flight Level";
  // Labels sub-item 20/10, two unsigned 8-bit integers.
  public static final String I062_390_11_CI_CURRENT_CONTROL_POSITION = "Current Control Position";
  public static final String I062_390_11_SI_CENTRE = "Centre"; // 8 bits
  public static final String I062_390_11_SI_POSITION = "Position"; // 8 bits
  // Labels sub-item 20/11, a RepetitiveRecordDataItem. Each record is 5 + 2 + 4 + 5 + 2 + 6 + 1 +
  // 1 + 6 = 32 bits when the seconds field is counted.
  public static final String I062_390_12_LI_TIME_OF_DEPARTURE_ARRIVAL = "Time of Departure / Arrival";
  // Five bits with texts for 0 to 13. Raw 14 to 31 have no text in its mapping.
  public static final String I062_390_12_SI_TYPE = "Type";
  // Mapped to texts for all four raw values; raw 3 maps to "Invalid".
  public static final String I062_390_12_SI_DAY = "Day"; // 2 bits
  // Five bits hold 0 to 31, placed after four reserved bits.
  public static final String I062_390_12_SI_HOURS = "Hours";// 5 bits
  // Six bits, 0 to 63, placed after two reserved bits.
  public static final String I062_390_12_SI_MINUTES = "Minutes";// 6 bits
  // Six bits, 0 to 63, wrapped in the ConditionalDataField that holds secondsAvailableFlag.
  public static final String I062_390_12_SI_SECONDS = "Seconds";// 6 bits
  // Assigned to the static secondsAvailableFlag during construction. One reserved bit separates it
  // from the conditional seconds.
  public static final String I062_390_12_SI_SECONDS_AVAILABLE = "Seconds available";
  // Sub-item 20/12, a 48-bit AsciiStringDataField.
  public static final String I062_390_13_SI_AIRCRAFT_STAND = "Aircraft Stand"; // 6x 8 bits ASCII
  // Labels sub-item 20/13: two 2-bit fields and 4 reserved bits, 8 bits in all.
  public static final String I062_390_14_CI_STAND_STATUS = "Stand Status";
  public static final String I062_390_14_SI_EMPTY_VS_OCCUPIED = "Empty vs. Occupied";
  public static final String I062_390_14_SI_AVAILABILITY = "Availability";
  // Sub-item 20/14, a 56-bit AsciiStringDataField.
  public static final String I062_390_15_SI_SID = "Standard Instrument Departure"; // 7x 8 bits ASCII
  // Sub-item 20/15, a 56-bit AsciiStringDataField.
  public static final String I062_390_16_SI_STAR = "Standard Instrument Arrival"; // 7x 8 bits ASCII
  // Labels sub-item 20/16: 3 reserved bits, a FlagField, and a 12-bit packed string wrapped in a
  // ConditionalDataField tied to that flag, 16 bits in all.
  public static final String I062_390_17_CI_PRE_EMERGENCY_MODE_3_A = "Pre-Emergency Mode 3/A";
  // Assigned to the static mode3AOctalAvailableFlag while the constructor runs.
  public static final String I062_390_17_SI_MODE_3_A_OCTAL_AVAILABLE = "Mode 3/A (Octal) Available";
  public static final String I062_390_17_SI_MODE_3_A_REPLY_OCTAL = "Mode 3/A Reply (Octal)"; // 12 bits
  // Sub-item 20/17, a 56-bit AsciiStringDataField.
  public static final String I062_390_18_SI_PRE_EMERGENCY_CALLSIGN = "Pre-Emergency Callsign"; // 7x 8 bits ASCII

  // Labels item 26, whose FSPEC is built with 8 for sub-items 26/0 to 26/7.
  public static final String I062_500_CI_ESTIMATED_ACCURACIES = "Estimated Accuracies";
  // Two 16-bit unsigned components at 0.5 m, so raw 20 decodes to 10 m.
  public static final String I062_500_1_CI_EST_ACC_OF_TRACK_POSITION_CARTESIAN = "Estimated Accuracy Of Track Position (Cartesian)";
  public static final String I062_500_1_SI_EST_ACC_X = "Estimated Accuracy for X-comp";
  public static final String I062_500_1_SI_EST_ACC_Y = "Estimated Accuracy for Y-comp";
  // Sixteen signed bits at 0.5 m, the only signed field in item 26.
  public static final String I062_500_2_SI_XY_COVARIANCE = "XY covariance component";
  // Two 16-bit unsigned components at 180/2^25 degrees, the same scale as the position in item 4.
  public static final String I062_500_3_CI_EST_ACC_OF_TRACK_POSITION_WGS84 = "Estimated Accuracy Of Track Position (WGS-84)";
  public static final String I062_500_3_SI_EST_ACC_LATITUDE = "Estimated Accuracy for Latitude";
  public static final String I062_500_3_SI_EST_ACC_LONGITUDE = "Estimated Accuracy for Longitude";
  // Eight unsigned bits at 6.25 ft, so raw 16 decodes to 100 ft.
  public static final String I062_500_4_SI_EST_ACC_OF_CALCULATED_TRACK_GEOMETRIC_ALTITUDE = "Estimated Accuracy Of Calculated Track Geometric Altitude";
  // Eight unsigned bits at 0.25 FL, so raw 255 decodes to 63.75 FL.
  public static final String I062_500_5_SI_EST_ACC_OF_CALCULATED_TRACK_BAROMETRIC_ALTITUDE = "Estimated Accuracy Of Calculated Track Barometric Altitude";
  // Eight unsigned bits per axis at 0.25 m/s.
  public static final String I062_500_6_CI_EST_ACC_OF_TRACK_VELOCITY_CARTESIAN = "Estimated Accuracy Of Track Velocity (Cartesian)";
  public static final String I062_500_6_SI_EST_ACC_X = "Estimated Accuracy for X-comp";
  public static final String I062_500_6_SI_EST_ACC_Y = "Estimated Accuracy for Y-comp";
  // Eight unsigned bits per axis at 0.25 m/s^2.
  public static final String I062_500_7_CI_EST_ACC_OF_TRACK_ACCELERATION_CARTESIAN = "Estimated Accuracy Of Acceleration (Cartesian)";
  public static final String I062_500_7_SI_EST_ACC_X = "Estimated Accuracy for X-comp";
  public static final String I062_500_7_SI_EST_ACC_Y = "Estimated Accuracy for Y-comp";
  // Eight unsigned bits at 6.25 ft/min.
  public static final String I062_500_8_SI_EST_ACC_OF_RATE_CLIMB_DESC = "Estimated Accuracy Of Rate Of Climb/Descent)";

  // Labels item 25, a RepetitiveFieldsDataItem of an 8-bit unit id, a 15-bit track number and an
  // ExtensionMarkerField, 24 bits per group. It is built with two extra true arguments that no
  // other repetitive item here receives.
  public static final String I062_510_LI_COMPOSED_TRACK_NUMBER = "Composed Track Number";
  // Eight unsigned bits, 0 to 255.
  public static final String I062_510_SI_SYSTEM_UNIT_ID = "System Unit Identification";
  // Fifteen unsigned bits, 0 to 32767.
  public static final String I062_510_SI_SYSTEM_TRACK_NUMBER = "System Track Number";

  // Turns 2^-14 NM/s units into knots, since 3600 seconds per hour converts NM/s to NM/h. Raw
  // 16384 gives 3600 kn.
  private static final int SECONDS_PER_HOUR = 3600;
  // Passed together with the number 62 to the profile's super constructor.
  private static final String CATEGORY_NAME = "Category 62";

  // The BooleanDataField and FlagField constructors receive this value when a profile
  // is built. Java passes the boolean by value, so changing the field later does not affect fields
  // that were already constructed.
  private static boolean defaultFlag = true;

  // item and sub-item index of the value returned by getDoubleFeatureValue
  private static final int[] headingFieldLocation = new int[]{10, 3};

  // Same index that getUAP() passes as a literal 0.
  private static final int DEFAULT_UAP_INDEX = 0;

  // These statics are assigned while the Category62Profile constructor runs. Each
  // ConditionalDataField or SwitchField captures the flag object that exists at
  // that moment. A second profile instance therefore overwrites these statics but leaves the
  // earlier profile's field links unchanged.
  private static IntegerField airSpeedSelector = null;
  // Held by the ConditionalDataField around the 2-bit source in sub-item 10/5.
  private static FlagField sourceInfoAvailableFlag = null;
  // Held by the ConditionalDataField around the 6-bit TCP number in sub-item 10/8.
  private static FlagField tcpNumberAvailableFlag = null;
  // Held by the ConditionalDataField around the turn radius in sub-item 10/8.
  private static FlagField turnRadiusAvailableFlag = null;
  // Held by the ConditionalDataField around the time over point in sub-item 10/8.
  private static FlagField timeOverPointAvailableFlag = null;
  // Held by the ConditionalDataField around the seconds in sub-item 20/11.
  private static FlagField secondsAvailableFlag = null;
  // Held by the ConditionalDataField around the packed code in sub-item 20/16.
  private static FlagField mode3AOctalAvailableFlag = null;

  // The order of the DataItem array is the UAP order. An item's array index is the position the
  // decoder uses for it, and the accessors below rely on it: 3 is Time Of Day, 4 is the WGS-84
  // position, 5 is the Cartesian position, 10 is Aircraft Derived Data, 11 is Track Number, 12 is
  // Track Status, 17 is geometric altitude and 18 is barometric altitude. Inserting or removing an
  // entry shifts every later index, so each literal index in this class must be updated with it.
  static class Category62Profile extends AbstractUapProfile {
    /**
     * The start offset passed to every getItemFieldValue call in this profile;
     * getDoubleFeatureValue passes a literal 0 instead.
     */
    private static final int FIRST_BYTE_INDEX = 0;
    /**
     * The item indices of the WGS-84 position and of its Cartesian fallback, read in
     * updateGeometry. Keep them in step with the array order.
     */
    private static final int POSITION_FIELD_INDEX = 4;
    /**
     * Passed to computePosition together with the factor 0.5 and the value -1.
     */
    private static final int POSITION_FALLBACK_INDEX = 5;
    /**
     * Item 18 holds the Calculated Track Barometric Altitude. Starting at bit 1 skips the one-bit
     * QNH correction flag that comes before the altitude value.
     */
    private static final int FLIGHT_LEVEL_BYTE = 18;
    private static final int FLIGHT_LEVEL_BIT = 1;

    /**
     * Item 17 holds the Calculated Track Geometric Altitude, a 16-bit field that starts at bit 0.
     */
    private static final int ALTITUDE_BYTE = 17;
    private static final int ALTITUDE_BIT = 0;
    private static final int ALTITUDE_LENGTH = 16;
    /**
     * Passed as the last argument to applyHeight in both height branches.
     */
    private static final int ALTITUDE_OFFSET = 0;

    /**
     * Building the array assigns airSpeedSelector and the six static flags as side effects, in the
     * order they appear in the array.
     */
    public Category62Profile() {

      // Passes the UAP items, CATEGORY_NAME and category number 62 to the profile. The reserved
      // entries (1 and 28 to 32) still take up index slots, so the items after them keep their
      // positions.
      super(
          new DataItem[]{
              // 0 - I062/010, Data Source Identifier
              new FixedDataItem(I062_010_CI_DATA_SOURCE_ID, new DataField[]{
                  new IntegerField(I062_010_SI_SAC, 8, false, 0, 1),
                  new IntegerField(I062_010_SI_SIC, 8, false, 0, 1)
              }),
              // 1 - reserved
              new FixedLengthDataItem(0),
              // 2 - I062/015, Service Identification
              new FixedDataItem(new IntegerField(I062_015_SI_SERVICE_ID, 8, false, 0, 1)),
              // 3 - I062/070, Time Of Day
              new FixedDataItem(
                  new ScaledMeasureField(I062_070_SI_TIME_OF_DAY, 24, false, 0, 1d / (128), TLcdUnitOfMeasureFactory.DURATION_SECONDS)
              ),
              // 4 - I062/105, Calculated Track Position (WGS-84)
              new FixedDataItem(I062_105_CI_CALCULATED_TRACK_POSITION_WGS84, new DataField[]{
                  new ScaledMeasureField(I062_105_SI_LATITUDE, 32, true, 0, 180 / Math.pow(2, 25), TLcdAngleUnit.DEGREE),
                  new ScaledMeasureField(I062_105_SI_LONGITUDE, 32, true, 0, 180 / Math.pow(2, 25), TLcdAngleUnit.DEGREE)
              }),
              // 5 - I062/100, Calculated Track Position (Cartesian)
              new FixedDataItem(I062_100_CI_CALCULATED_TRACK_POSITION_CARTESIAN, new DataField[]{
                  new ScaledMeasureField(I062_100_SI_X, 24, true, 0, 0.5d, TLcdDistanceUnit.METRE_UNIT),
                  new ScaledMeasureField(I062_100_SI_Y, 24, true, 0, 0.5d, TLcdDistanceUnit.METRE_UNIT),
              }),
              // 6 - I062/185, Calculated Track Velocity (Cartesian)
              new FixedDataItem(I062_185_CI_CALCULATED_TRACK_VELOCITY, new DataField[]{
                  new ScaledMeasureField(I062_185_SI_VELOCITY_X, 16, true, 0, 0.25, TLcdSpeedUnit.MS),
                  new ScaledMeasureField(I062_185_SI_VELOCITY_Y, 16, true, 0, 0.25, TLcdSpeedUnit.MS),}),
              // 7 - I062/210, Calculated Acceleration (Cartesian)
              new FixedDataItem(I062_210_CI_CALCULATED_ACCELERATION_CARTESIAN, new DataField[]{
                  new ScaledMeasureField(I062_210_SI_ACCELERATION_X, 8, true, 0, 0.25, TLinAccelerationUnit.MS2),
                  new ScaledMeasureField(I062_210_SI_ACCELERATION_Y, 8, true, 0, 0.25, TLinAccelerationUnit.MS2),
              }),
              // 8 - I062/060, Track Mode 3/A Code
              new FixedDataItem(I062_060_CI_TRACK_MODE_3_A_CODE, new DataField[]{
                  new ReservedField(2),
                  new BooleanDataField(I062_060_SI_CHANGE_IN_MODE_3A),
                  new ReservedField(1),
                  new PackedStringField(I062_060_SI_MODE_3A_REPLY, 12),
              }),
              // 9 - I062/245, Target Identification
              new FixedDataItem(I062_245_CI_TARGET_ID, new DataField[]{
                  new MappedIntegerField(I062_245_SI_STI, 2,
                      new int[]{0, 1, 2, 3},
                      new String[]{
                          "Callsign or registration downloaded from target",
                          "Callsign not downloaded from target",
                          "Registration not downloaded from target",
                          "Invalid"
                      }
                  ),
                  new ReservedField(6),
                  new IdentificationDataField(I062_245_SI_TARGET_ID, 48),
              }),
              // 10 - I062/380, Aircraft Derived Data
              new RecordDataItem(
                  "Aircraft Derived Data",
                  new FspecDataItem("FSPEC", 28),
                  new DataItem[]{
                      // 10/0 - I062/380, Sub-field #1, Target Address
                      new FixedDataItem(
                          new IntegerField(I062_380_1_SI_TARGET_ADDRESS, 24, false, 0, 1)
                      ),
                      // 10/1 - I062/380, Sub-field #2, Target Identification
                      new FixedDataItem(
                          new IdentificationDataField(I062_380_2_SI_TARGET_ID, 48)
                      ),
                      // 10/2 - I062/380, Sub-field #3, Magnetic Heading
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_3_SI_MAGNETIC_HEADING, 16, false, 0, 360 / Math.pow(2, 16), TLcdAngleUnit.DEGREE)
                      ),
                      // 10/3 - I062/380, Sub-field #4, Indicated Airspeed/Mach No
                      new FixedDataItem(I062_380_4_CI_INDICATED_AIRSPEED_MACH_NUMBER, new DataField[]{
                          airSpeedSelector = new MappedIntegerField(I062_380_4_SI_INDICATED_AIRSPEED_OR_MACH, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Air Speed = Indicated Air Speed",
                                  "Air Speed = Mach"
                              }
                          ),
                          new SwitchField("Air Speed", 15, airSpeedSelector, new ValueDataField[]{
                              new ScaledMeasureField("Air Speed", 15, false, 0, (1d / (1 << 14)) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT),//airspeed in NM/s to kn
                              new ScaledMeasureField("Air Speed", 15, false, 0, .001d, TLcdSpeedUnit.Mach),
                          }, new int[]{0, 1})
                      }),
                      // 10/4 - I062/380, Sub-field #5, True Airspeed
                      new FixedDataItem(
                          new ScaledMeasureField("True Airspeed", 16, false, 0, 1d, TLcdSpeedUnit.KNT)
                      ),
                      // 10/5 - I062/380, Sub-field #6, Selected Altitude
                      new FixedDataItem(I062_380_6_CI_SELECTED_ALTITUDE, new DataField[]{
                          sourceInfoAvailableFlag = new FlagField(I062_380_6_SI_SOURCE_INFO_AVAILABLE),
                          new ConditionalDataField(sourceInfoAvailableFlag,
                              new MappedIntegerField(I062_380_6_SI_SOURCE, 2,
                                  new int[]{0, 1, 2, 3},
                                  new String[]{
                                      "Unknown",
                                      "Aircraft Altitude",
                                      "FCU/MCP Selected Altitude",
                                      "FMS Selected Altitude"
                                  }
                              )
                          ),
                          new ScaledMeasureField(I062_380_6_SI_ALTITUDE, 13, true, 0, 25d, TLcdAltitudeUnit.FEET)
                      }),
                      // 10/6 - I062/380, Sub-field #7, Final State Selected Altitude
                      new FixedDataItem(I062_380_7_CI_FINAL_STATE_SELECTED_ALTITUDE, new DataField[]{
                          new MappedIntegerField(I062_380_7_SI_MANAGE_VERTICAL_MODE, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Not active",
                                  "Active"
                              }
                          ),
                          new MappedIntegerField(I062_380_7_SI_ALTITUDE_HOLD, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Not active",
                                  "Active"
                              }
                          ),
                          new MappedIntegerField(I062_380_7_SI_APPROACH_MODE, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Not active",
                                  "Active"
                              }
                          ),
                          new ScaledMeasureField(I062_380_7_SI_ALTITUDE, 13, true, 0, 25d, TLcdAltitudeUnit.FEET)
                      }),
                      // 10/7 - I062/380, Sub-field #8, Trajectory Intent Status
                      new RepetitiveFieldsDataItem(I062_380_8_CI_TRAJECTORY_INTENT_STATUS, new DataField[]{
                          new BooleanDataField(I062_380_8_SI_TRAJECTORY_INTENT_DATA_AVAILABLE, defaultFlag, true),
                          new BooleanDataField(I062_380_8_SI_TRAJECTORY_INTENT_DATA_VALID, defaultFlag, true),
                          new ReservedField(5),//spare
                          new ExtensionMarkerField(),
                      }),
                      // 10/8 - I062/380, Sub-field #9, Trajectory Intent Data
                      new RepetitiveRecordDataItem(I062_380_9_LI_TRAJECTORY_INTENT_DATA,
                          new RepetitionField(1), new DataField[]{
                          tcpNumberAvailableFlag = new FlagField(I062_380_9_SI_TCP_NUMBER_AVAILABLE),
                          new MappedIntegerField(I062_380_9_SI_TCP_COMPLIANCE_INDICATOR, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Trajectory Change Point compliance",
                                  "Trajectory Change Point non-compliance"
                              }
                          ),
                          new ConditionalDataField(tcpNumberAvailableFlag,
                              new IntegerField(I062_380_9_SI_TCP_NUMBER, 6, false, 0, 1)
                          ),
                          new ScaledMeasureField(I062_380_9_SI_ALTITUDE, 16, true, 0, 10d, TLcdAltitudeUnit.FEET),
                          new ScaledMeasureField(I062_380_9_SI_LATITUDE, 24, true, 0, 180 / Math.pow(2, 23), TLcdAngleUnit.DEGREE),
                          new ScaledMeasureField(I062_380_9_SI_LONGITUDE, 24, true, 0, 180 / Math.pow(2, 23), TLcdAngleUnit.DEGREE),
                          new MappedIntegerField(I062_380_9_SI_POINT_TYPE, 4,
                              new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11},
                              new String[]{
                                  "Unknown",
                                  "Fly by waypoint (LT)",
                                  "Fly over waypoint (LT)",
                                  "Hold pattern (LT)",
                                  "Procedure hold (LT)",
                                  "Procedure turn (LT)",
                                  "RF leg (LT)",
                                  "Top of climb (VT)",
                                  "Top of descent (VT)",
                                  "Start of level (VT)",
                                  "Cross-over altitude (VT)",
                                  "Transition altitude (VT)",
                              }
                          ),
                          new MappedIntegerField(I062_380_9_SI_TURN_INDICATOR, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "N/A",
                                  "Turn right",
                                  "Turn left",
                                  "No turn"
                              },
                              true,
                              "TrajectoryIntentTurnIndicatorType"
                          ),
                          turnRadiusAvailableFlag = new FlagField(I062_380_9_SI_TURN_RADIUS_AVAILABLE),
                          timeOverPointAvailableFlag = new FlagField(I062_380_9_SI_TIME_OVER_POINT_AVAILABLE, defaultFlag),
                          new ConditionalDataField(timeOverPointAvailableFlag,
                              new ScaledMeasureField(I062_380_9_SI_TIME_OVER_POINT, 24, false, 0,
                                  1d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)
                          ),
                          new ConditionalDataField(turnRadiusAvailableFlag,
                              new ScaledMeasureField(I062_380_9_SI_TURN_RADIUS, 16, false, 0, .01d, TLcdDistanceUnit.NM_UNIT)
                          ),
                      }),
                      // 10/9 - I062/380, Sub-field #10, Communications/ACAS Capability and Flight Status (Mode S)
                      new FixedDataItem(I062_380_10_CI_COMM_ACAS_CAP_FS_MODE_S, new DataField[]{
                          new MappedIntegerField(I062_380_10_SI_COMMUNICATIONS_CAPABILITY,
                              3,
                              new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                              new String[]{
                                  "No communications capability (surveillance only)",
                                  "Comm. A and Comm. B capability",
                                  "Comm. A, Comm. B and Uplink ELM",
                                  "Comm. A, Comm. B, Uplink ELM and Downlink ELM",
                                  "Level 5 Transponder capability",
                                  "Unknown",
                                  "Unknown",
                                  "Unknown"
                              }
                          ),
                          new MappedIntegerField(I062_380_10_SI_FLIGHT_STATUS,
                              3,
                              new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                              new String[]{
                                  "No alert, no SPI, aircraft airborne",
                                  "No alert, no SPI, aircraft on ground",
                                  "Alert, no SPI, aircraft airborne",
                                  "Alert, no SPI, aircraft on ground",
                                  "Alert, SPI, aircraft airborne or on ground",
                                  "No alert, SPI, aircraft airborne or on ground",
                                  "Unknown",
                                  "Unknown"
                              },
                              true,
                              "ModeSFlightStatusType"
                          ),
                          new ReservedField(2),//spare
                          new BooleanDataField(I062_380_10_SI_SPECIFIC_SERVICE_CAPABILITY),
                          new MappedIntegerField(I062_380_10_SI_ALTITUDE_REPORTING_CAPABILITY,
                              1,
                              new int[]{0, 1},
                              new String[]{
                                  "100 ft resolution",
                                  "25 ft resolution",
                              }
                          ),
                          new BooleanDataField(I062_380_10_SI_AIRCRAFT_ID_CAPABILITY),
                          new IntegerField(I062_380_10_SI_BDS_1_0_BIT_16, 1, false, 0, 1),
                          new IntegerField(I062_380_10_SI_BDS_1_0_BIT_37_40, 4, false, 0, 1)
                      }),
                      // 10/10 - I062/380, Sub-field #11, Status reported by ADS-B
                      new FixedDataItem(I062_380_11_CI_STATUS_REPORTED_BY_ADSB, new DataField[]{
                          new MappedIntegerField(I062_380_11_SI_ACAS_OPERATIONAL_INDICATOR, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Unknown",
                                  "ACAS not operational",
                                  "ACAS operational",
                                  "Invalid"
                              }
                          ),
                          new MappedIntegerField(I062_380_11_SI_MULTIPLE_NAV_AIDS_OPERATIONAL_INDICATOR, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Unknown",
                                  "Multiple navigational aids not operating",
                                  "Multiple navigational aids operating",
                                  "Invalid"
                              }
                          ),
                          new MappedIntegerField(I062_380_11_SI_DIFFERENTIAL_CORRECTION_INDICATOR, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Unknown",
                                  "Differential correction",
                                  "No differential correction",
                                  "Invalid"
                              }
                          ),
                          new MappedIntegerField(I062_380_11_SI_TRANSPONDER_GROUND_BIT_SET_INDICATOR,
                              1,
                              new int[]{0, 1},
                              new String[]{
                                  "Transponder Ground Bit not set or unknown",
                                  "Transponder Ground Bit set"
                              }
                          ),
                          new ReservedField(6),//spare
                          new MappedIntegerField(I062_380_11_SI_FLIGHT_STATUS,
                              3,
                              new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                              new String[]{
                                  "No emergency",
                                  "General emergency",
                                  "Lifeguard / medical",
                                  "Minimum fuel",
                                  "No communications",
                                  "Unlawful interference",
                                  "\"Downed\" Aircraft",
                                  "Unknown"
                              },
                              true,
                              "FlightStatusReportedByADSBType"
                          ),
                      }),
                      // 10/11 - I062/380, Sub-field #12, ACAS Resolution Advisory Report
                      new FixedDataItem(
                          new BitStringDataField(I062_380_12_SI_ACAS_RESOLUTION_ADVISORY_REPORT, 56)
                      ),
                      // 10/12 - I062/380, Sub-field #13, Barometric Vertical Rate
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_13_SI_BAROMETRIC_VERTICAL_RATE, 16, true, 0, 6.25, TLcdSpeedUnit.Ft_M)
                      ),
                      // 10/13 - I062/380, Sub-field #14, Geometric Vertical Rate
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_14_SI_GEOMETRIC_VERTICAL_RATE, 16, true, 0, 6.25, TLcdSpeedUnit.Ft_M)
                      ),
                      // 10/14 - I062/380, Sub-field #15, Roll Angle
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_15_SI_ROLL_ANGLE, 16, true, 0, 0.01, TLcdAngleUnit.DEGREE)
                      ),
                      // 10/15 - I062/380, Sub-field #16, Track Angle Rate
                      new FixedDataItem(I062_380_16_CI_TRACK_ANGLE_RATE, new DataField[]{
                          new MappedIntegerField(
                              I062_380_16_SI_TURN_INDICATOR,
                              2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Not available",
                                  "Left",
                                  "Right",
                                  "Straight"
                              },
                              true,
                              "TrackAngleRateTurnIndicatorType"
                          ),
                          new ReservedField(6),
                          new ScaledMeasureField(I062_380_16_SI_RATE_OF_TURN, 7, true, 0, 0.25, TLinAngleVelocityUnit.DEGREE_S),
                          new ReservedField(1),//spare
                      }),
                      // 10/16 - I062/380, Sub-field #17, Track Angle
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_17_SI_TRACK_ANGLE, 16, false, 0, 360 / Math.pow(2, 16), TLcdAngleUnit.DEGREE)
                      ),
                      // 10/17 - I062/380, Sub-field #18, Ground Speed
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_18_SI_GROUND_SPEED, 16, true, 0, (1d / (1 << 14)) * SECONDS_PER_HOUR, TLcdSpeedUnit.KNT)
                      ),
                      // 10/18 - I062/380, Sub-field #19, Velocity Uncertainty Category
                      new FixedDataItem(
                          new IntegerField(I062_380_19_SI_VELOCITY_UNCERTAINTY_CATEGORY, 8, false, 0, 1)
                      ),
                      // 10/19 - I062/380, Sub-field #20, Meteo Data
                      new FixedDataItem(I062_380_20_CI_METEO_DATA, new DataField[]{
                          new BooleanDataField(I062_380_20_SI_WIND_SPEED_VALID),
                          new BooleanDataField(I062_380_20_SI_WIND_DIRECTION_VALID),
                          new BooleanDataField(I062_380_20_SI_TEMPERATURE_VALID),
                          new BooleanDataField(I062_380_20_SI_TURBULENCE_VALID),
                          new ReservedField(4),
                          new ScaledMeasureField(I062_380_20_SI_WIND_SPEED, 16, false, 0, 1, TLcdSpeedUnit.KNT),
                          new ScaledMeasureField(I062_380_20_SI_WIND_DIRECTION, 16, false, 0, 1, TLcdAngleUnit.DEGREE),
                          new ScaledMeasureField(I062_380_20_SI_TEMPERATURE, 16, true, 0, 0.25, TLinTemperatureUnit.C),
                          new IntegerField(I062_380_20_SI_TURBULENCE, 8, false, 0, 1),
                      }),
                      // 10/20 - I062/380, Sub-field #21, Emitter Category
                      new FixedDataItem(
                          new MappedIntegerField(I062_380_21_SI_EMITTER_CATEGORY, 8, new int[]{1, 3, 5, 6, 10, 11, 12, 13, 14, 15, 16, 20, 21, 22},
                              new String[]{
                                  "light aircraft ? 7000 kg",
                                  "7000 kg < medium aircraft < 136000 kg",
                                  "136000 kg ? heavy aircraft",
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
                      // 10/21 - I062/380, Sub-field #22, Position
                      new FixedDataItem(I062_380_22_CI_POSITION, new DataField[]{
                          new ScaledMeasureField(I062_380_22_SI_LATITUDE, 24, true, 0, 180 / Math.pow(2, 23), TLcdAngleUnit.DEGREE),
                          new ScaledMeasureField(I062_380_22_SI_LONGITUDE, 24, true, 0, 180 / Math.pow(2, 23), TLcdAngleUnit.DEGREE),
                      }),
                      // 10/22 - I062/380, Sub-field #23, Geometric Altitude
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_23_SI_GEOMETRIC_ALTITUDE, 16, true, 0, 6.25d, TLcdAltitudeUnit.FEET)
                      ),
                      // 10/23 - I062/380, Sub-field #24, Position Uncertainty
                      new FixedDataItem(I062_380_24_SI_POSITION_UNCERTAINTY, new DataField[]{
                          new ReservedField(4),
                          new ScaledMeasureField(I062_380_24_SI_POSITION_UNCERTAINTY, 4, false, 0.0, 1.0)
                      }),
                      // 10/24 - I062/380, Sub-field #25, Mode S MB Data
                      new RepetitiveRecordDataItem(
                          I062_380_25_LI_MODE_S_MB_DATA,
                          new RepetitionField(1), new DataField[]{
                          new BitStringDataField(I062_380_25_SI_MB_DATA, 8 * 7),
                          new IntegerField(I062_380_25_SI_COMM_B_DATA_BUFFER_STORE_1, 4, false, 0, 1),
                          new IntegerField(I062_380_25_SI_COMM_B_DATA_BUFFER_STORE_2, 4, false, 0, 1),
                      }
                      ),
                      // 10/25 - I062/380, Sub-field #26, Indicated Airspeed
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_26_SI_INDICATED_AIRSPEED, 16, false, 0, 1, TLcdSpeedUnit.KNT)
                      ),
                      // 10/26 - I062/380, Sub-field #27, Mach Number
                      new FixedDataItem(
                          new ScaledMeasureField(I062_380_27_SI_MACH_NUMBER, 16, false, 0, 4e-3d * 2, TLcdSpeedUnit.Mach)
                      ),
                      // 10/27 - I062/380, Sub-field #28, Barometric Pressure Setting
                      new FixedDataItem(I062_380_28_SI_BAROMETRIC_PRESSURE_SETTING, new DataField[]{
                          new ReservedField(4),
                          new ScaledMeasureField(I062_380_28_SI_BAROMETRIC_PRESSURE_SETTING, 12, false, 800, 0.1, TLinPressureUnit.mBAR),
                      }),
                  }
              ),
              // 11 - I062/040, Track Number
              new FixedDataItem(
                  new IntegerField(I062_040_SI_TRACK_NUMBER, 16, false, 0, 1)
              ),
              // 12 - I062/080, Track Status
              new RepetitiveFieldsDataItem(I062_080_CI_TRACK_STATUS, new DataField[]{
                  new MappedIntegerField(I062_080_SI_MULTISENSOR_VS_MONOSENSOR_TRACK, 1,
                      new int[]{0, 1},
                      new String[]{
                          "Multisensor track",
                          "Monosensor track"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_SPECIAL_POSITION_ID, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "SPI present in the last report received from a sensor capable  of decoding this data"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_MOST_RELIABLE_HEIGHT, 1, new int[]{0, 1},
                      new String[]{
                          "Barometric altitude",
                          "Geometric altitude"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_SOURCE_CALCULATED_ALTITUDE, 3,
                      new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                      new String[]{
                          "No source",
                          "GNSS",
                          "3D radar",
                          "Triangulation",
                          "Height from coverage",
                          "Speed look-up table",
                          "Default height",
                          "Multilateration"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_CONFIRMED_VS_TENTATIVE_TRACK, 1, new int[]{0, 1},
                      new String[]{
                          "Confirmed track",
                          "Tentative track"
                      }
                  ),
                  new ExtensionMarkerField(),
                  new MappedIntegerField(I062_080_SI_ACTUAL_VS_SIMULATED, 1, new int[]{0, 1},
                      new String[]{
                          "Actual track",
                          "Simulated track"
                      },
                      true,
                      "TrackStatusActualVsSimulatedType"
                  ),
                  new BooleanDataField(I062_080_SI_LAST_MESSAGE_TRANSMITTED),
                  new BooleanDataField(I062_080_SI_FIRST_MESSAGE_TRANSMITTED),
                  new BooleanDataField(I062_080_SI_FLIGHT_PLAN_CORRELATED),
                  new MappedIntegerField(I062_080_SI_AFF, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "ADS-B data inconsistent with other surveillance information"
                      }
                  ),
                  new BooleanDataField(I062_080_SI_SLAVE_TRACK_PROMOTION),
                  new MappedIntegerField(I062_080_SI_COMPLEMENTARY_VS_BACKGROUND_SERVICE, 1, new int[]{0, 1},
                      new String[]{
                          "Complementary service used",
                          "Background service used"
                      }
                  ),
                  new ExtensionMarkerField(),
                  new BooleanDataField(I062_080_SI_TRACK_FROM_AMALGAMATION_PROCESS),
                  new MappedIntegerField(I062_080_SI_MODE_4_INTERROGATION, 2, new int[]{0, 1, 2, 3},
                      new String[]{
                          "No Mode 4 interrogation",
                          "Friendly target",
                          "Unknown target",
                          "No reply"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_MILITARY_EMERGENCY, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Military Emergency present in the last report received from a sensor capable  of decoding this data"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_MILITARY_ID, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Military Identification present in the last report received from a sensor capable  of decoding this data"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_MODE_5_INTERROGATION, 2, new int[]{0, 1, 2, 3},
                      new String[]{
                          "No Mode 5 interrogation",
                          "Friendly target",
                          "Unknown target",
                          "No reply"
                      }
                  ),
                  new ExtensionMarkerField(),
                  new MappedIntegerField(I062_080_SI_COASTING, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Age of the last received track update is higher than system dependent threshold"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_AGE_LAST_PSR_TRACK_UPDATE, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Age of the last received PSR track update is higher than system dependent threshold"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_AGE_LAST_SSR_TRACK_UPDATE, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Age of the last received SSR track update is higher than system dependent threshold"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_AGE_LAST_MODE_S_TRACK_UPDATE, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Age of the last received Mode S track update is higher than system dependent threshold"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_AGE_LAST_ADSB_TRACK_UPDATE, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Age of the last received ADS-B track update is higher than system dependent threshold"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_SPECIAL_USED_CODE_INDICATOR, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Special Used Code"
                      }
                  ),
                  new MappedIntegerField(I062_080_SI_ASSIGNED_MODE_A_CODE_CONFLICT_INDICATOR, 1, new int[]{0, 1},
                      new String[]{
                          "Default value",
                          "Assigned Mode A Code Conflict"
                      }
                  ),
                  new ExtensionMarkerField(),
              }),
              // 13 - I062/290, System Track Update Ages
              new RecordDataItem("System Track Update Ages",
                  new FspecDataItem("FSPEC", 10),
                  new DataItem[]{
                      // 13/0 - I062/290, Sub-field #1, Track Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_1_SI_TRACK_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/1 - I062/290, Sub-field #2, PSR Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_2_SI_PSR_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/2 - I062/290, Sub-field #3, SSR Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_3_SI_SSR_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/3 - I062/290, Sub-field #4, Mode S Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_4_SI_MODE_S_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/4 - I062/290, Sub-field #5, ADS-C Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_5_SI_ADS_C_AGE, 16, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/5 - I062/290, Sub-field #6, ADS-B Extended Squitter Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_6_SI_ADSB_ES_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/6 - I062/290, Sub-field #7, ADS-B VDL Mode-4 Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_7_SI_ADSB_VDL4_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/7 - I062/290, Sub-field #8, ADS-B UAT Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_8_SI_ADSB_UAT_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/8 - I062/290, Sub-field #9, Loop Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_9_SI_LOOP_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 13/9 - I062/290, Sub-field #10, Multilateration Age
                      new FixedDataItem(new ScaledMeasureField(I062_290_10_SI_MULTILATERATION_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                  }
              ),
              // 14 - I062/200, Mode of Movement
              new FixedDataItem(I062_200_CI_MODE_OF_MOVEMENT, new DataField[]{
                  new MappedIntegerField(I062_200_SI_TRANSVERSAL_ACCELERATION, 2,
                      new int[]{0, 1, 2, 3},
                      new String[]{
                          "Constant course",
                          "Right turn",
                          "Left turn",
                          "Undetermined"
                      }
                  ),
                  new MappedIntegerField(I062_200_SI_LONGITUDINAL_ACCELERATION, 2,
                      new int[]{0, 1, 2, 3},
                      new String[]{
                          "Constant groundspeed",
                          "Increasing groundspeed",
                          "Decreasing groundspeed",
                          "Undetermined"
                      }
                  ),
                  new MappedIntegerField(I062_200_SI_VERTICAL_RATE, 2,
                      new int[]{0, 1, 2, 3},
                      new String[]{
                          "Level",
                          "Climb",
                          "Descent",
                          "Undetermined"
                      }
                  ),
                  new BooleanDataField(I062_200_SI_ALTITUDE_DISCREPANCY_FLAG),
                  new ReservedField(1),//spare
              }),
              // 15 - I062/295, Track Data Ages
              new RecordDataItem("Track Data Ages",
                  new FspecDataItem("FSPEC", 31),
                  new DataItem[]{
                      // 15/0 - I062/295, Sub-field #1
                      new FixedDataItem(new ScaledMeasureField(I062_295_1_SI_MEASURED_FL_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/1 - I062/295, Sub-field #2
                      new FixedDataItem(new ScaledMeasureField(I062_295_2_SI_MODE_1_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/2 - I062/295, Sub-field #3
                      new FixedDataItem(new ScaledMeasureField(I062_295_3_SI_MODE_2_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/3 - I062/295, Sub-field #4
                      new FixedDataItem(new ScaledMeasureField(I062_295_4_SI_MODE_3_A_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/4 - I062/295, Sub-field #5
                      new FixedDataItem(new ScaledMeasureField(I062_295_5_SI_MODE_4_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/5 - I062/295, Sub-field #6
                      new FixedDataItem(new ScaledMeasureField(I062_295_6_SI_MODE_5_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/6 - I062/295, Sub-field #7
                      new FixedDataItem(new ScaledMeasureField(I062_295_7_SI_MAGNETIC_HEADING_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/7 - I062/295, Sub-field #8
                      new FixedDataItem(new ScaledMeasureField(I062_295_8_SI_INDICATED_AIRSPEED_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/8 - I062/295, Sub-field #9
                      new FixedDataItem(new ScaledMeasureField(I062_295_9_SI_TRUE_AIRSPEED_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/9 - I062/295, Sub-field #10
                      new FixedDataItem(new ScaledMeasureField(I062_295_10_SI_SELECTED_ALTITUDE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/10 - I062/295, Sub-field #11
                      new FixedDataItem(new ScaledMeasureField(I062_295_11_SI_FINAL_STATE_SELECTED_ALTITUDE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/11 - I062/295, Sub-field #12
                      new FixedDataItem(new ScaledMeasureField(I062_295_12_SI_TRAJECTORY_INTENT_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/12 - I062/295, Sub-field #13
                      new FixedDataItem(new ScaledMeasureField(I062_295_13_SI_COMM_ACAS_CAP_FS_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/13 - I062/295, Sub-field #14
                      new FixedDataItem(new ScaledMeasureField(I062_295_14_SI_STATUS_REPORTED_BY_ADSB_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/14 - I062/295, Sub-field #15
                      new FixedDataItem(new ScaledMeasureField(I062_295_15_SI_ACAS_RESOL_ADVISORY_REPORT_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/15 - I062/295, Sub-field #16
                      new FixedDataItem(new ScaledMeasureField(I062_295_16_SI_BAROMETRIC_VERTICAL_RATE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/16 - I062/295, Sub-field #17
                      new FixedDataItem(new ScaledMeasureField(I062_295_17_SI_GEOMETRIC_VERTICAL_RATE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/17 - I062/295, Sub-field #18
                      new FixedDataItem(new ScaledMeasureField(I062_295_18_SI_ROLL_ANGLE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/18 - I062/295, Sub-field #19
                      new FixedDataItem(new ScaledMeasureField(I062_295_19_SI_TRACK_ANGLE_RATE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/19 - I062/295, Sub-field #20
                      new FixedDataItem(new ScaledMeasureField(I062_295_20_SI_TRACK_ANGLE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/20 - I062/295, Sub-field #21
                      new FixedDataItem(new ScaledMeasureField(I062_295_21_SI_GROUND_SPEED_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/21 - I062/295, Sub-field #22
                      new FixedDataItem(new ScaledMeasureField(I062_295_22_SI_VELOCITY_UNCERTAINTY_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/22 - I062/295, Sub-field #23
                      new FixedDataItem(new ScaledMeasureField(I062_295_23_SI_METEOROLOGICAL_DATA_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/23 - I062/295, Sub-field #24
                      new FixedDataItem(new ScaledMeasureField(I062_295_24_SI_EMITTER_CATEGORY_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/24 - I062/295, Sub-field #25
                      new FixedDataItem(new ScaledMeasureField(I062_295_25_SI_POSITION_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/25 - I062/295, Sub-field #26
                      new FixedDataItem(new ScaledMeasureField(I062_295_26_SI_GEOMETRIC_ALTITUDE_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/26 - I062/295, Sub-field #27
                      new FixedDataItem(new ScaledMeasureField(I062_295_27_SI_POSITION_UNCERTAINTY_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/27 - I062/295, Sub-field #28
                      new FixedDataItem(new ScaledMeasureField(I062_295_28_SI_MODE_S_MB_DATA_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/28 - I062/295, Sub-field #29
                      new FixedDataItem(new ScaledMeasureField(I062_295_29_SI_INDICATED_AIRSPEED_DATA_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/29 - I062/295, Sub-field #30
                      new FixedDataItem(new ScaledMeasureField(I062_295_30_SI_MACH_NBR_DATA_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                      // 15/30 - I062/295, Sub-field #31
                      new FixedDataItem(new ScaledMeasureField(I062_295_31_SI_BAROMETRIC_PRESSURE_SETTING_DATA_AGE, 8, false, 0, 0.25d, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                  }
              ),
              // 16 - I062/136, Measured Flight Level
              new FixedDataItem(
                  new ScaledMeasureField(I062_136_SI_MEASURED_FL, 16, true, 0, 0.25d, TLcdAltitudeUnit.FLIGHT_LEVEL)
              ),
              // 17 - I062/130, Calculated Track Geometric Altitude
              new FixedDataItem(
                  new ScaledMeasureField(I062_130_SI_CALCULATED_GEOMETRIC_ALTITUDE, 16, true, 0, 6.25d, TLcdAltitudeUnit.FEET)
              ),
              // 18 - I062/135, Calculated Track Barometric Altitude
              new RepetitiveFieldsDataItem(I062_135_CI_CALCULATED_BAROMETRIC_ALTITUDE, new DataField[]{
                  new MappedIntegerField(I062_135_SI_QNH_CORRECTION, 1,
                      new int[]{0, 1},
                      new String[]{
                          "No QNH correction applied",
                          "QNH correction applied"
                      }
                  ),
                  new ScaledMeasureField(I062_135_SI_CALCULATED_BAROMETRIC_ALTITUDE, 15, true, 0, 0.25d, TLcdAltitudeUnit.FLIGHT_LEVEL)
              }),
              // 19 - I062/220, Calculated Rate Of Climb/Descent
              new FixedDataItem(
                  new ScaledMeasureField(I062_220_SI_CALCULATED_RATE_OF_CLIMB_DESCENT, 16, true, 0, 6.25d, TLcdSpeedUnit.Ft_M)
              ),
              // 20 - I062/390, Flight Plan Related Data
              new RecordDataItem(
                  "Flight Plan Related Data",
                  new FspecDataItem("FSPEC", 18),
                  new DataItem[]{
                      // 20/0 - I062/390, Sub-field #1, FPPS Identification Tag
                      new FixedDataItem(I062_390_1_CI_FPPS_ID_TAG, new DataField[]{
                          new IntegerField(I062_390_1_SI_SAC, 8, false, 0, 1),
                          new IntegerField(I062_390_1_SI_SIC, 8, false, 0, 1),
                      }),
                      // 20/1 - I062/390, Sub-field #2, Callsign
                      new FixedDataItem(new AsciiStringDataField(I062_390_2_SI_CALLSIGN, 56)),
                      // 20/2 - I062/390, Sub-field #3, IFPS Flight Id
                      new FixedDataItem(I062_390_3_CI_FPS_FLIGHT_ID, new DataField[]{
                          new MappedIntegerField(I062_390_3_SI_TYPE, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Plan Number",
                                  "Unit 1 internal flight number",
                                  "Unit 2 internal flight number",
                                  "Unit 3 internal flight number",
                              },
                              true,
                              "FlightPlanRelatedDataTypeType"
                          ),
                          new ReservedField(3),
                          new IntegerField(I062_390_3_SI_NUMBER, 27, false, 0, 1),
                      }),
                      // 20/3 - I062/390, Sub-field #4, Flight Category
                      new FixedDataItem(I062_390_4_CI_FLIGHT_CATEGORY, new DataField[]{
                          new MappedIntegerField(I062_390_4_SI_GENERAL_VS_OPERATIONAL_AIR_TRAFFIC, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Unknown",
                                  "General Air Traffic",
                                  "Operational Air Traffic",
                                  "Not applicable",
                              }
                          ),
                          new MappedIntegerField(I062_390_4_SI_FLIGHT_RULES, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Instrument Flight Rules",
                                  "Visual Flight rules",
                                  "Not applicable",
                                  "Controlled Visual Flight Rules",
                              }
                          ),
                          new MappedIntegerField(I062_390_4_SI_RVSM, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Unknown",
                                  "Approved",
                                  "Exempt",
                                  "Not Approved"
                              }
                          ),
                          new MappedIntegerField(I062_390_4_SI_PRIORITY, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Normal Priority Flight",
                                  "High Priority Flight"
                              }
                          ),
                          new ReservedField(1),
                      }),
                      // 20/4 - I062/390, Sub-field #5, Type of Aircraft
                      new FixedDataItem(new AsciiStringDataField(I062_390_5_SI_TYPE_OF_AIRCRAFT, 32)),
                      // 20/5 - I062/390, Sub-field #6, Wake Turbulence Category
                      new FixedDataItem(new AsciiStringDataField(I062_390_6_SI_WAKE_TURBULENCE_CATEGORY, 8)),
                      // 20/6 - I062/390, Sub-field #7, Departure airport
                      new FixedDataItem(new AsciiStringDataField(I062_390_7_SI_DEPARTURE_AIRPORT, 32)),
                      // 20/7 - I062/390, Sub-field #8, Destination airport
                      new FixedDataItem(new AsciiStringDataField(I062_390_8_SI_DESTINATION_AIRPORT, 32)),
                      // 20/8 - I062/390, Sub-field #9, Runway Designation
                      new FixedDataItem(I062_390_9_CI_RUNWAY_DESIGNATION, new DataField[]{
                          new AsciiStringDataField(I062_390_9_SI_FIRST_NUMBER, 8),
                          new AsciiStringDataField(I062_390_9_SI_SECOND_NUMBER, 8),
                          new AsciiStringDataField(I062_390_9_SI_LETTER, 8),
                      }),
                      // 20/9 - I062/390, Sub-field #10, Current Cleared Flight Level
                      new FixedDataItem(new ScaledMeasureField(I062_390_10_SI_CURRENT_CLEARED_FL, 16, true, 0, 0.25d, TLcdAltitudeUnit.FLIGHT_LEVEL)),
                      // 20/10 - I062/390, Sub-field #11, Current Control Position
                      new FixedDataItem(I062_390_11_CI_CURRENT_CONTROL_POSITION, new DataField[]{
                          new IntegerField(I062_390_11_SI_CENTRE, 8, false, 0, 1),
                          new IntegerField(I062_390_11_SI_POSITION, 8, false, 0, 1),
                      }),
                      // 20/11 - I062/390, Sub-field #12, Time of Departure/Arrival
                      new RepetitiveRecordDataItem(I062_390_12_LI_TIME_OF_DEPARTURE_ARRIVAL,
                          new RepetitionField(1), new DataField[]{
                          new MappedIntegerField(I062_390_12_SI_TYPE, 5,
                              new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13},
                              new String[]{
                                  "Scheduled off-block time",
                                  "Estimated off-block time",
                                  "Estimated take-off time",
                                  "Actual off-block time",
                                  "Predicted time at runway hold",
                                  "Actual time at runway hold",
                                  "Actual line-up time",
                                  "Actual take-off time",
                                  "Estimated time of arrival",
                                  "Predicted landing time",
                                  "Actual landing time",
                                  "Actual time off runway",
                                  "Predicted time to gate",
                                  "Actual on-block time",
                              },
                              true,
                              "TimeOfDepartureArrivalTypeType"
                          ),
                          new MappedIntegerField(I062_390_12_SI_DAY, 2, new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Today",
                                  "Yesterday",
                                  "Tomorrow",
                                  "Invalid",
                              }
                          ),
                          new ReservedField(4),
                          new IntegerField(I062_390_12_SI_HOURS, 5, false, 0, 1),
                          new ReservedField(2),
                          new IntegerField(I062_390_12_SI_MINUTES, 6, false, 0, 1),
                          secondsAvailableFlag = new FlagField(I062_390_12_SI_SECONDS_AVAILABLE),
                          new ReservedField(1),
                          new ConditionalDataField(secondsAvailableFlag,
                              new IntegerField(I062_390_12_SI_SECONDS, 6, false, 0, 1))
                      }),
                      // 20/12 - I062/390, Sub-field #13, Aircraft Stand
                      new FixedDataItem(new AsciiStringDataField(I062_390_13_SI_AIRCRAFT_STAND, 48)),
                      // 20/13 - I062/390, Sub-field #14, Stand Status
                      new FixedDataItem(I062_390_14_CI_STAND_STATUS, new DataField[]{
                          new MappedIntegerField(I062_390_14_SI_EMPTY_VS_OCCUPIED, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Empty",
                                  "Occupied",
                                  "Unknown",
                                  "Invalid",
                              }
                          ),
                          new MappedIntegerField(I062_390_14_SI_AVAILABILITY, 2,
                              new int[]{0, 1, 2, 3},
                              new String[]{
                                  "Available",
                                  "Not available",
                                  "Unknown",
                                  "Invalid",
                              }
                          ),
                          new ReservedField(4),

                      }),
                      // 20/14 - I062/390, Sub-field #15, Standard Instrument Departure
                      new FixedDataItem(new AsciiStringDataField(I062_390_15_SI_SID, 56)),
                      // 20/15 - I062/390, Sub-field #16, Standard Instrument Arrival
                      new FixedDataItem(new AsciiStringDataField(I062_390_16_SI_STAR, 56)),
                      // 20/16 - I062/390, Sub-field #17, Pre-emergency mode 3A
                      new FixedDataItem(I062_390_17_CI_PRE_EMERGENCY_MODE_3_A, new DataField[]{
                          new ReservedField(3),
                          mode3AOctalAvailableFlag = new FlagField(I062_390_17_SI_MODE_3_A_OCTAL_AVAILABLE),
                          new ConditionalDataField(mode3AOctalAvailableFlag,
                              new PackedStringField(I062_390_17_SI_MODE_3_A_REPLY_OCTAL, 12)),
                      }),
                      // 20/17 - I062/390, Sub-field #18, Pre-emergency Callsign
                      new FixedDataItem(new AsciiStringDataField(I062_390_18_SI_PRE_EMERGENCY_CALLSIGN, 56)),
                  }
              ),
              // 21 - I062/270, Target Size & Orientation
              new RepetitiveFieldsDataItem(I062_270_CI_TARGET_SIZE_ORIENTATION, new DataField[]{
                  new ScaledMeasureField(I062_270_SI_LENGTH, 7, false, 0, 1d, TLcdDistanceUnit.METRE_UNIT),
                  new ExtensionMarkerField(),
                  new ScaledMeasureField(I062_270_SI_ORIENTATION, 7, false, 0, 360d / (1 << 7), TLcdAngleUnit.DEGREE),
                  new ExtensionMarkerField(),
                  new ScaledMeasureField(I062_270_SI_WIDTH, 7, false, 0, 1, TLcdDistanceUnit.METRE_UNIT),
                  new ExtensionMarkerField(),
              }),
              // 22 - I062/300, Vehicle Fleet Identification
              new FixedDataItem(new MappedIntegerField(I062_300_SI_VEHICLE_FLEET_ID,
                  8,
                  new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16},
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
                      "Tug (push/tow)",
                      "Grass cutter",
                      "Fuel",
                      "Baggage",
                      "Catering",
                      "Aircraft maintenance",
                      "Flyco (follow me)",
                  }
              )),
              // 23 - I062/110, Mode 5 Data reports & Extended Mode 1 Code
              new RecordDataItem("Mode 5 Data reports & Extended Mode 1 Code",
                  new FspecDataItem("FSPEC", 7),
                  new DataItem[]{
                      // 23/0 - I062/110, Sub-field #1, Mode 5 Summary
                      new FixedDataItem(I062_110_1_CI_MODE_5_SUMMARY, new DataField[]{
                          new BooleanDataField(I062_110_1_SI_MODE_5_INTERROGATION),
                          new BooleanDataField(I062_110_1_SI_AUTHENTICATED_MODE_5_ID_REPLY),
                          new BooleanDataField(I062_110_1_SI_AUTHENTICATED_MODE_5_DATA_REPLY_OR_REPORT),
                          new MappedIntegerField(I062_110_1_SI_MODE_1_CODE_INDICATOR, 1, new int[]{0, 1},
                              new String[]{
                                  "Mode 1 code not present or not from Mode 5 reply",
                                  "Mode 1 code from Mode 5 reply"
                              }
                          ),
                          new MappedIntegerField(I062_110_1_SI_MODE_2_CODE_INDICATOR, 1, new int[]{0, 1},
                              new String[]{
                                  "Mode 2 code not present or not from Mode 5 reply",
                                  "Mode 2 code from Mode 5 reply"
                              }
                          ),
                          new MappedIntegerField(I062_110_1_SI_MODE_3_CODE_INDICATOR, 1, new int[]{0, 1},
                              new String[]{
                                  "Mode 3 code not present or not from Mode 5 reply",
                                  "Mode 3 code from Mode 5 reply"
                              }

                          ),
                          new MappedIntegerField(I062_110_1_SI_MODE_C_ALTITUDE_INDICATOR, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Mode C altitude not present or not from Mode 5 reply",
                                  "Mode C altitude from Mode 5 reply"
                              }
                          ),
                          new MappedIntegerField(I062_110_1_SI_X_PULSE, 1, new int[]{0, 1},
                              new String[]{
                                  "X-pulse set to zero or no authenticated Data reply or Report received",
                                  "X-pulse set to one"
                              },
                              true,
                              "Mode5SummaryXpulseFromMode5DataReplyOrReportType"
                          ),
                      }),
                      // 23/1 - I062/110, Sub-field #2, Mode 5 PIN /National Origin/ Mission Code
                      new FixedDataItem(I062_110_2_CI_MODE_5_PIN_NAT_ORIG_MISSION_CODE, new DataField[]{
                          new ReservedField(2),//spare
                          new IntegerField(I062_110_2_SI_PIN, 14, false, 0, 1),
                          new ReservedField(3),//spare
                          new IntegerField(I062_110_2_SI_NATIONAL_ORIGIN, 5, false, 0, 1),
                          new ReservedField(2),//spare
                          new IntegerField(I062_110_2_SI_MISSION_CODE, 6, false, 0, 1)
                      }),
                      // 23/2 - I062/110, Sub-field #3, Mode 5 Reported Position, resolution 180/2^23
                      new FixedDataItem(I062_110_3_CI_MODE_5_REPORTED_POSITION, new DataField[]{
                          new ScaledMeasureField(I062_110_3_SI_LATITUDE, 24, true, 0, 180 / Math.pow(2, 23), TLcdAngleUnit.DEGREE),
                          new ScaledMeasureField(I062_110_3_SI_LONGITUDE, 24, true, 0, 180 / Math.pow(2, 23), TLcdAngleUnit.DEGREE),
                      }),
                      // 23/3 - I062/110, Sub-field #4, Mode 5 GNSS-derived Altitude
                      new FixedDataItem(I062_110_4_CI_MODE_5_GNSS_ALTITUDE, new DataField[]{
                          new ReservedField(1),
                          new MappedIntegerField(
                              I062_110_4_SI_RESOLUTION_GNSS_ALTITUDE, 1, new int[]{0, 1},
                              new String[]{
                                  "GNSS Altitude reported in 100 ft increments",
                                  "GNSS Altitude reported in 25 ft increments",
                              }
                          ),
                          new ScaledMeasureField(I062_110_4_SI_GNSS_ALTITUDE_WGS84, 14, true, 0, 25d, TLcdAltitudeUnit.FEET)
                      }),
                      // 23/4 - I062/110, Sub-field #5, Extended Mode 1 Code in Octal Representation
                      new FixedDataItem(I062_110_5_SI_EXTENDED_MODE_1_CODE_OCTAL, new DataField[]{
                          new ReservedField(4),
                          new PackedStringField(I062_110_5_SI_EXTENDED_MODE_1_CODE_OCTAL, 12),
                      }),
                      // 23/5 - I062/110, Sub-field #6, Time Offset for Mode-5 Reported Position and GNSS-derived Altitude
                      new FixedDataItem(
                          new ScaledMeasureField(I062_110_6_SI_TIME_OFFSET_MODE_5_REP_POS_GNSS_ALT, 8,
                              true,
                              0,
                              1d / 128,
                              TLcdUnitOfMeasureFactory.DURATION_SECONDS)
                      ),
                      // 23/6 - I062/110, Sub-field #7, X Pulse Presence
                      new FixedDataItem(I062_110_7_CI_X_PULSE_PRESENCE, new DataField[]{
                          new ReservedField(3),//spare
                          new MappedIntegerField(I062_110_7_SI_X_PULSE_FROM_MODE_5, 1, new int[]{0, 1},
                              new String[]{
                                  "X-pulse set to zero or no authenticated Data reply or Report received",
                                  "X-pulse set to one (present)"
                              },
                              true,
                              "PulsePresenceXpulseFromMode5DataReplyOrReportType"
                          ),
                          new MappedIntegerField(I062_110_7_SI_X_PULSE_FROM_MODE_C, 1, new int[]{0, 1},
                              new String[]{
                                  "X-pulse set to zero or no Mode C reply",
                                  "X-pulse set to one (present)"
                              }
                          ),
                          new MappedIntegerField(I062_110_7_SI_X_PULSE_FROM_MODE_3_A, 1, new int[]{0, 1},
                              new String[]{
                                  "X-pulse set to zero or no Mode 3/A reply",
                                  "X-pulse set to one (present)"
                              }
                          ),
                          new MappedIntegerField(I062_110_7_SI_X_PULSE_FROM_MODE_2, 1, new int[]{0, 1},
                              new String[]{
                                  "X-pulse set to zero or no Mode 2 reply",
                                  "X-pulse set to one (present)"
                              }
                          ),
                          new MappedIntegerField(I062_110_7_SI_X_PULSE_FROM_MODE_1, 1, new int[]{0, 1},
                              new String[]{
                                  "X-pulse set to zero or no Mode 1 reply",
                                  "X-pulse set to one (present)"
                              }
                          ),
                      }),
                  }
              ),
              // 24 - I062/120, Track Mode 2 Code in Octal Representation
              new FixedDataItem(I062_120_SI_MODE_2_CODE, new DataField[]{
                  new ReservedField(4),//spare
                  new PackedStringField(I062_120_SI_MODE_2_CODE, 12),
              }),
              // 25 - I062/510, Composed Track Number
              new RepetitiveFieldsDataItem(I062_510_LI_COMPOSED_TRACK_NUMBER, new DataField[]{
                  new IntegerField(I062_510_SI_SYSTEM_UNIT_ID, 8, false, 0, 1),
                  new IntegerField(I062_510_SI_SYSTEM_TRACK_NUMBER, 15, false, 0, 1),
                  new ExtensionMarkerField(),
              }, true, true),
              // 26 - I062/500, Estimated Accuracies
              new RecordDataItem(
                  "Estimated Accuracies",
                  new FspecDataItem("FSPEC", 8),
                  new DataItem[]{
                      // 26/0 - I062/500, Sub-field #1, Estimated Accuracy Of Track Position (Cartesian)
                      new FixedDataItem(I062_500_1_CI_EST_ACC_OF_TRACK_POSITION_CARTESIAN, new DataField[]{
                          new ScaledMeasureField(I062_500_1_SI_EST_ACC_X, 16, false, 0, 0.5d, TLcdDistanceUnit.METRE_UNIT),
                          new ScaledMeasureField(I062_500_1_SI_EST_ACC_Y, 16, false, 0, 0.5d, TLcdDistanceUnit.METRE_UNIT),
                      }),
                      // 26/1 - I062/500, Sub-field #2, XY covariance component
                      new FixedDataItem(
                          new ScaledMeasureField(I062_500_2_SI_XY_COVARIANCE, 16, true, 0, 0.5d, TLcdDistanceUnit.METRE_UNIT)
                      ),
                      // 26/2 - I062/500, Sub-field #3, Estimated Accuracy Of Track Position (WGS-84)
                      new FixedDataItem(I062_500_3_CI_EST_ACC_OF_TRACK_POSITION_WGS84, new DataField[]{
                          new ScaledMeasureField(I062_500_3_SI_EST_ACC_LATITUDE, 16, false, 0, 180d / (1 << 25), TLcdAngleUnit.DEGREE),
                          new ScaledMeasureField(I062_500_3_SI_EST_ACC_LONGITUDE, 16, false, 0, 180d / (1 << 25), TLcdAngleUnit.DEGREE),
                      }),
                      // 26/3 - I062/500, Sub-field #4, Estimated Accuracy Of Calculated Track Geometric Altitude
                      new FixedDataItem(
                          new ScaledMeasureField(I062_500_4_SI_EST_ACC_OF_CALCULATED_TRACK_GEOMETRIC_ALTITUDE, 8, false, 0, 6.25d,
                              TLcdAltitudeUnit.FEET)
                      ),
                      // 26/4 - I062/500, Sub-field #5, Estimated Accuracy Of Calculated Track Barometric Altitude
                      new FixedDataItem(
                          new ScaledMeasureField(I062_500_5_SI_EST_ACC_OF_CALCULATED_TRACK_BAROMETRIC_ALTITUDE, 8, false, 0, .25d,
                              TLcdAltitudeUnit.FLIGHT_LEVEL)
                      ),
                      // 26/5 - I062/500, Sub-field #6, Estimated Accuracy Of Track Velocity (Cartesian)
                      new FixedDataItem(I062_500_6_CI_EST_ACC_OF_TRACK_VELOCITY_CARTESIAN, new DataField[]{
                          new ScaledMeasureField(I062_500_6_SI_EST_ACC_X, 8, false, 0, .25d, TLcdSpeedUnit.MS),
                          new ScaledMeasureField(I062_500_6_SI_EST_ACC_Y, 8, false, 0, .25d, TLcdSpeedUnit.MS),
                      }),
                      // 26/6 - I062/500, Sub-field #7, Estimated Accuracy Of Acceleration (Cartesian)
                      new FixedDataItem(I062_500_7_CI_EST_ACC_OF_TRACK_ACCELERATION_CARTESIAN, new DataField[]{
                          new ScaledMeasureField(I062_500_7_SI_EST_ACC_X, 8, false, 0, .25d, TLinAccelerationUnit.MS2),
                          new ScaledMeasureField(I062_500_7_SI_EST_ACC_Y, 8, false, 0, .25d, TLinAccelerationUnit.MS2),
                      }),
                      // 26/7 - I062/500, Sub-field #8, Estimated Accuracy Of Rate Of Climb/Descent
                      new FixedDataItem(
                          new ScaledMeasureField(I062_500_8_SI_EST_ACC_OF_RATE_CLIMB_DESC, 8, false, 0, 6.25d, TLcdSpeedUnit.Ft_M)
                      ),
                  }
              ),
              // 27 - I062/340, Measured Information
              new RecordDataItem(
                  "Measured Information",
                  new FspecDataItem("FSPEC", 6),
                  new DataItem[]{
                      // 27/0 - I062/340, Sub-field #1, Sensor Identification
                      new FixedDataItem(I062_340_1_CI_SENSOR_ID, new DataField[]{
                          new IntegerField(I062_340_1_SI_SAC, 8, false, 0, 1),
                          new IntegerField(I062_340_1_SI_SIC, 8, false, 0, 1),
                      }),
                      // 27/1 - I062/340, Sub-field #2, Measured Position
                      new FixedDataItem(I062_340_2_CI_MEAS_POS, new DataField[]{
                          new ScaledMeasureField(I062_340_2_SI_RHO, 16, false, 0, 1d / (1 << 8), TLcdDistanceUnit.NM_UNIT),
                          new ScaledMeasureField(I062_340_2_SI_THETA, 16, false, 0, 360d / (1 << 16), TLcdAngleUnit.DEGREE)
                      }),
                      // 27/2 - I062/340, Sub-field #3, Measured 3-D Height
                      new FixedDataItem(
                          new ScaledMeasureField(I062_340_3_SI_MEASURED_3D_HEIGHT, 16, false, 0, 25d, TLcdAltitudeUnit.FEET)
                      ),
                      // 27/3 - I062/340, Sub-field #4, Last Measured Mode-C Code
                      new FixedDataItem(I062_340_4_CI_LAST_MEASURED_MODE_C_CODE, new DataField[]{
                          new BooleanDataField(I062_340_4_SI_VALIDATED, defaultFlag, true),
                          new BooleanDataField(I062_340_4_SI_GARBLED),
                          new ScaledMeasureField(I062_340_4_SI_LAST_MEASURED_MODE_C_CODE, 14, true, 0, 0.25d, TLcdAltitudeUnit.FLIGHT_LEVEL)
                      }),
                      // 27/4 - I062/340, Sub-field #5, Last Measured Mode-3/A Code
                      new FixedDataItem(I062_340_5_CI_LAST_MEASURED_MODE_3_A_CODE, new DataField[]{
                          new BooleanDataField(I062_340_5_SI_VALIDATED, defaultFlag, true),
                          new BooleanDataField(I062_340_5_SI_GARBLED),
                          new MappedIntegerField(I062_340_5_SI_L, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Code as derived from the reply of the transponder",
                                  "Smoothed code as provided by a sensor local tracker"
                              }
                          ),
                          new ReservedField(1),//spare
                          new PackedStringField(I062_340_5_SI_LAST_MEASURED_MODE_3_A_CODE, 12)
                      }),
                      // 27/5 - I062/340, Sub-field #6, Report Type
                      new FixedDataItem(I062_340_6_CI_REPORT_TYPE, new DataField[]{
                          new MappedIntegerField(I062_340_6_SI_TYPE, 3,
                              new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                              new String[]{
                                  "No detection",
                                  "Single PSR detection",
                                  "Single SSR detection",
                                  "SSR + PSR detection",
                                  "Single ModeS All-Call",
                                  "Single ModeS Roll-Call",
                                  "ModeS All-Call + PSR",
                                  "ModeS Roll-Call + PSR"
                              },
                              true,
                              "MeasuredInfoReportTypeTypeType"
                          ),
                          new MappedIntegerField(I062_340_6_SI_ACTUAL_VS_SIMULATED, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Actual target report",
                                  "Simulated target report"
                              },
                              true,
                              "ReportTypeActualVsSimulatedType"
                          ),
                          new MappedIntegerField(I062_340_6_SI_RAB, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Report from target transponder",
                                  "Report from field monitor"
                              }
                          ),
                          new MappedIntegerField(I062_340_6_SI_REAL_VS_TEST_TARGET_REPORT, 1,
                              new int[]{0, 1},
                              new String[]{
                                  "Real target report",
                                  "Test target report"
                              }
                          ),
                          new ReservedField(2),//spare
                      })
                  }
              ),
              // 28 - reserved
              new FixedLengthDataItem(0),
              // 29 - reserved
              new FixedLengthDataItem(0),
              // 30 - reserved
              new FixedLengthDataItem(0),
              // 31 - reserved
              new FixedLengthDataItem(0),
              // 32 - reserved
              new FixedLengthDataItem(0),
              // 33 - RE, Reserved Expansion Field
              new ReservedExpansionDataItem(),
              // 34 - SP, Special Purpose Field
              new SpecialPurposeDataItem(),
          }, CATEGORY_NAME, 62);
    }

    /**
     * Uses the Track Number (item 11, field 0) as the source id. Returns null when the record does
     * not contain that item.
     */
    @Override
    protected String getSourceIdString(byte[] data, FeatureDecodingSettings settings) {
      // The cast assumes the field decodes to an Integer, as an unsigned 16-bit IntegerField
      // does here.
      Integer object = (Integer) getItemFieldValue(data, FIRST_BYTE_INDEX, 11, 0, settings);
      // Returns the decimal text of the track number, so raw 513 gives "513".
      return object == null ? null : object.toString();
    }

    /**
     * Sets the 2D position first and the height second. Returns false only if the Cartesian
     * fallback fails to produce a position.
     */
    @Override
    boolean updateGeometry(byte[] data, Object proxy, FeatureDecodingSettings settings, ILcd3DEditablePoint destination, ILcdModel model) {
      // Stays true when the WGS-84 branch runs; only the fallback call can change it.
      boolean result = true;
      // The WGS-84 position from item POSITION_FIELD_INDEX is preferred. Both latitude and longitude must be present
      // to use it directly.
      Number latitudeNumber = ((Number) getItemFieldValue(data, FIRST_BYTE_INDEX, POSITION_FIELD_INDEX, 0, settings));
      // Field 1 of item 4. Casting null to Number is allowed, so an absent field reaches the null
      // check without an exception.
      Number longitudeNumber = ((Number) getItemFieldValue(data, FIRST_BYTE_INDEX, POSITION_FIELD_INDEX, 1, settings));

      // Because the test uses ||, a record with only one of the two WGS-84 components also goes to
      // the Cartesian fallback.
      if (latitudeNumber == null || longitudeNumber == null) {
        // Falls back to the Cartesian position in item POSITION_FALLBACK_INDEX, with a resolution of 0.5 m per unit,
        // when either WGS-84 component is missing.
        result = computePosition(data, proxy, settings, destination, model, 0, POSITION_FALLBACK_INDEX, 0.5, -1);
      } else {
        // move2D takes the arguments as x, y, which means longitude comes before latitude.
        destination.move2D(longitudeNumber.doubleValue(), latitudeNumber.doubleValue());
      }

      // The height is applied whichever position source was used. The static switch chooses
      // between barometric altitude in flight levels and geometric altitude in feet.
      if (useCalculatedTrackBarometricAltitude) {
        // Reads item 18 from the bit after its one-bit QNH flag and applies the height in flight
        // levels.
        applyHeight(data, settings, destination, FLIGHT_LEVEL_BYTE, FLIGHT_LEVEL_BIT, HeightUnit.FLIGHT_LEVEL, ALTITUDE_LENGTH, ALTITUDE_OFFSET);
      } else {
        // Reads item 17 from bit 0 and applies the height in feet.
        applyHeight(data, settings, destination, ALTITUDE_BYTE, ALTITUDE_BIT, HeightUnit.FEET, ALTITUDE_LENGTH, ALTITUDE_OFFSET);
      }
      // The applyHeight calls do not change the value returned here.
      return result;
    }

    /**
     * Returns the time of day in milliseconds, or -1 when item 3 is absent. The cast truncates
     * fractions: a raw value of 1 (1/128 s = 7.8125 ms) gives 7 ms, and a raw value of 128 gives
     * 1000 ms.
     */
    @Override
    long getRelativeTime(byte[] data, FeatureDecodingSettings settings) {
      // Field 0 of item 3, already in seconds because of the field's 1/128 scale.
      Object time_object = getItemFieldValue(data, FIRST_BYTE_INDEX, 3, 0, settings);
      if (time_object != null) {
        // Multiplies seconds by 1000; raw 256 gives 2 s and so 2000 ms.
        return (long) (((Number) time_object).doubleValue() * 1000);
      } else {
        // -1 marks an absent item 3, since decoded times are never negative for this unsigned
        // field.
        return -1;
      }
    }

    /**
     * Reads field 0 of the sub-item at headingFieldLocation, which is item 10, sub-item 3. Returns
     * NaN when the record does not contain that sub-item.
     */
    @Override
    double getDoubleFeatureValue(byte[] data, FeatureDecodingSettings settings) {
      // Passes 0 as the start offset and 0 for the two index arguments that follow
      // headingFieldLocation.
      Object heading_object = getSubFieldValue(data, 0, headingFieldLocation, 0, 0, settings);
      if (heading_object != null) {
        // Any decoded Number is widened to double.
        return ((Number) heading_object).doubleValue();
      } else {
        // NaN rather than 0 lets callers tell an absent value from a decoded zero.
        return Double.NaN;
      }
    }

    /**
     * Field 7 of item 12 counts the ExtensionMarkerField entries as fields. A record counts as
     * valid only when this flag is decoded and true. A missing Track Status item or flag yields
     * false.
     */
    @Override
    boolean isValidRecord(byte[] data, FeatureSettings featureSettings) {
      // "Last message transmitted to the user for the track" flag of the Track Status item
      Boolean terminated = (Boolean) getItemFieldValue(data, FIRST_BYTE_INDEX, 12, 7, featureSettings);
      // The Boolean is unboxed only after the null check, so a missing flag gives false without an
      // exception.
      return terminated != null && terminated;
    }
  }

  // Registers category number 62 together with a freshly built profile. Building a profile also
  // reassigns the static flag fields above.
  public TLcdASTERIXCategory62() {
    // The profile is built as the argument to super, so its static flag fields are assigned by the
    // time this constructor returns.
    super(62, new Category62Profile());
  }

  // Returns the profile at index 0, the only profile this class supplies.
  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Delegates to the inherited index-based getUAP with a literal 0.
    return getUAP(0);
  }

}

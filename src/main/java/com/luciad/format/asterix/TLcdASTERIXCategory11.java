/*
 * Describes the binary layout of ASTERIX category 11 records and picks out a track's identifier,
 * time, position, height, a numeric feature value and a validity flag from each one. The public
 * string constants are the names under which decoded items and fields are stored and looked up.
 * The nested profile class passes the base profile an ordered array of item descriptors, one per
 * FSPEC slot, each giving its fields' bit widths, signedness, scale factors, units or
 * value-to-text tables. That class's overrides then fetch values by hard-coded item and field
 * positions in that array. The outer class pairs the profile with category number 11 and exposes
 * it as its only profile.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.PackedStringField;
import com.luciad.internal.format.asterix.datafield.RawDataField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.datafield.AsciiStringDataField;
import com.luciad.internal.format.asterix.datafield.IdentificationDataField;
import com.luciad.internal.format.asterix.dataitem.CompoundDataItem;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.RecordDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.FspecDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.util.TLinAccelerationUnit;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * ASTERIX category 011 definition.
 */
public class TLcdASTERIXCategory11 extends ALcdASTERIXCategory {
  /**
   * Name passed to the profile alongside the category number 11 at the end of the definition
   * constructor.
   */
  private static final String categoryName = "Category 11";

  /**
   * Display names of data items (CI), sub-fields (SI) and repetitive lists (LI). Decoded values
   * are looked up under these strings, so renaming one changes what callers must ask for.
   */
  public static final String I011_000_SI_MESSAGE_TYPE = "Message Type";
  /**
   * Names the item at array index 0, the first FSPEC slot. It holds two unsigned 8-bit integers
   * with offset 0 and scale 1, so the item is exactly 2 bytes; for example, bytes 0x19 0x0A decode
   * to SAC 25 and SIC 10.
   */
  public static final String I011_010_CI_DATA_SOURCE_ID = "Data Source Identifier";
  /**
   * Taken from the first byte of the data source item and kept as read, 0 to 255, because the
   * IntegerField has no offset and a scale of 1.
   */
  public static final String I011_010_SI_SAC = "System Area Code";
  /**
   * Read from the second byte, right after the SAC. The order of the two fields in the array
   * decides which byte each name receives, so swapping them would swap the values.
   */
  public static final String I011_010_SI_SIC = "System Identification Code";
  /**
   * Names the single field of the item at index 2: an unsigned 8-bit integer with no scaling, so
   * the item is 1 byte and decodes to 0 to 255.
   */
  public static final String I011_015_SI_SERVICE_ID = "Service Identification";
  /**
   * Names the item at index 4, which updateGeometry tries first. It is 8 bytes: two signed 32-bit
   * fields, latitude at field 0 and longitude at field 1.
   */
  public static final String I011_041_CI_POSITION_IN_WGS_84_CO_ORDINATES = "Position in WGS-84 Co-ordinates";
  /**
   * Field 0 of index 4, a signed 32-bit raw value times 180/2^31 degrees. For example, raw -2^29
   * gives -45 degrees, and the signed range spans -180 degrees up to one LSB below 180.
   */
  public static final String I011_041_SI_LATITUDE = "Latitude";
  /**
   * Field 1 of index 4, using the same scale as latitude. Raw 2^31 - 1 gives 180 minus one LSB,
   * about 179.99999992 degrees. updateGeometry passes this value to move2D as the x coordinate.
   */
  public static final String I011_041_SI_LONGITUDE = "Longitude";
  /**
   * Names the item at index 5, which updateGeometry uses only when the WGS-84 item yields no
   * latitude or longitude. It is 4 bytes, two signed 16-bit fields, and is handed to
   * computePosition with a scale of 1.0.
   */
  public static final String I011_042_CI_CALCULATED_POSITION_IN_CARTESIAN_CO_ORDINATES = "Calculated Position in Cartesian Co-ordinates";
  /**
   * Signed 16-bit with a 1 metre LSB, so the range is -32768 to 32767 m. For example, bytes 0xFF
   * 0x38 are raw -200, which gives -200 m.
   */
  public static final String I011_042_SI_X_COMPONENT = "X-Component";
  /**
   * Same layout as the X-Component but read from the item's third and fourth bytes. Its place
   * after X in the field array fixes that byte position.
   */
  public static final String I011_042_SI_Y_COMPONENT = "Y-Component";
  /**
   * Names the item at index 8. It is 2 bytes: 4 reserved bits are skipped first, so the code
   * starts at the fifth bit of the first byte.
   */
  public static final String I011_060_CI_MODE_3_A_CODE = "Mode 3/A Code";
  /**
   * Covers the 12 bits after the reserved nibble, which PackedStringField turns into the reply
   * value. Changing the 12 or the 4 spare bits would make the item stop at the wrong byte.
   */
  public static final String I011_060_SI_MODE_3_A_REPLY = "Mode 3/A Reply";
  /**
   * Names the single field of the item at index 15: signed 16-bit times 0.25 flight level. Raw
   * 1400 gives 350 FL and raw -4 gives -1 FL. updateGeometry passes index 15, field 0 to
   * applyHeight, so this is the height given to the point.
   */
  public static final String I011_090_SI_MEASURED_FLIGHT_LEVEL = "Measured Flight Level";
  /**
   * Names the item at index 17: signed 16-bit times 6.25 feet. Raw -16 gives -100 ft, and the
   * largest raw value, 32767, gives 204793.75 ft.
   */
  public static final String I011_092_SI_CALCULATED_TRACK_GEOMETRIC_ALTITUDE = "Calculated Track Geometric Altitude";
  /**
   * Shares its text with the sub-field constant below, so the compound item and its altitude field
   * carry the same name.
   */
  public static final String I011_093_CI_CALCULATED_TRACK_BAROMETRIC_ALTITUDE = "Calculated Track Barometric Altitude";
  /**
   * First bit of the 2-byte item at index 16. It maps 0 to "No QNH correction applied" and 1 to
   * "QNH correction applied"; the altitude takes the remaining 15 bits.
   */
  public static final String I011_093_SI_QNH_CORRECTION = "QNH correction";
  /**
   * The 15 signed bits after the QNH bit, times 0.25 flight level. Raw 1000 gives 250 FL, and the
   * 15-bit signed range, -16384 to 16383, spans -4096 to 4095.75 FL.
   */
  public static final String I011_093_SI_CALCULATED_TRACK_BAROMETRIC_ALTITUDE = "Calculated Track Barometric Altitude";
  /**
   * Names the item at index 3, which getRelativeTime reads: unsigned 24-bit times 1/128 s. The
   * largest raw value, 16777215, gives 131071.9921875 s, which that method turns into 131071992
   * ms.
   */
  public static final String I011_140_SI_TIME_OF_TRACK_INFORMATION = "Time of Track Information";
  /**
   * Names the item at index 11, which getSourceIdString reads. It is 2 bytes: 4 reserved bits at
   * field 0, then the 12-bit number at field 1.
   */
  public static final String I011_161_CI_TRACK_NUMBER = "Track Number";
  /**
   * The constant is named TRACK_NUMBER, but its value is "Fusion Track Number", the same text as
   * I011_605_SI_FUSION_TRACK_NUMBER.
   */
  public static final String I011_161_SI_TRACK_NUMBER = "Fusion Track Number";
  /**
   * Names the variable-length item at index 12. Its fields form up to four octets, each holding 7
   * data or reserved bits followed by an ExtensionMarkerField. trackServiceEndPath and
   * trackServiceBeginPath find their item by this exact text.
   */
  public static final String I011_170_CI_TRACK_STATUS = "Track Status";
  /**
   * First bit of the first octet: 0 maps to "Multisensor track" and 1 to "Monosensor track".
   */
  public static final String I011_170_SI_SENSOR_TYPE = "Sensor Type";
  /**
   * Second bit of the first octet, a 0/1 flag; 1 maps to "Transponder Ground bit set".
   */
  public static final String I011_170_SI_TRANSPONDER_GROUND_BIT_SET = "Transponder Ground Bit Set";
  /**
   * Third bit of the first octet: 0 means barometric altitude is the more reliable one and 1 means
   * geometric altitude.
   */
  public static final String I011_170_SI_MOST_RELIABLE_HEIGHT = "Most Reliable Height";
  /**
   * A 3-bit field in the first octet. All eight raw values 0 to 7 have a text, so every value
   * maps; for example, raw 5 gives "speed look-up table".
   */
  public static final String I011_170_SI_SOURCE_OF_HEIGHT_FOR_I011_092 = "Source of Height for I011/092";
  /**
   * The last data bit before the first extension marker. 0 maps to "Confirmed Track" and 1 to
   * "Tentative Track", so a cleared bit means confirmed.
   */
  public static final String I011_170_SI_TRACK_CONFIRMATION = "Track Confirmation";
  /**
   * First field after the first extension marker, so it is the first bit of the second octet and
   * is read only when the item extends past one byte.
   */
  public static final String I011_170_SI_TRACK_SIMULATION = "Track Simulation";
  /**
   * Second bit of the second octet. trackServiceEndPath resolves to this field by name, and
   * isValidRecord returns true only when it decodes to 1.
   */
  public static final String I011_170_SI_TRACK_SERVICE_END = "Track Service End";
  /**
   * Third bit of the second octet, found by name for trackServiceBeginPath. 1 maps to the track
   * service begin text.
   */
  public static final String I011_170_SI_TRACK_SERVICE_BEGIN = "Track Service Begin";
  /**
   * Two bits in the second octet with all four values mapped; for example, raw 1 gives "Friendly
   * target" and raw 3 gives "No Reply".
   */
  public static final String I011_170_SI_FRIEND_OR_FOE_TARGET = "Friend Or Foe Target";
  /**
   * A 1-bit flag in the second octet. 1 means a military emergency was present in the last sensor
   * report, and 0 maps to "default value".
   */
  public static final String I011_170_SI_MILITARY_EMERGENCY = "Military Emergency";
  /**
   * The last data bit of the second octet, directly before the second extension marker.
   */
  public static final String I011_170_SI_MILITARY_IDENTIFICATION = "Military Identification";
  /**
   * First bit of the third octet, read only when the second octet's extension marker is present.
   */
  public static final String I011_170_SI_AMALGAMATION_PROCESS = "amalgamation process";
  /**
   * 1-bit flag in the third octet; 1 maps to SPI being present in the last report.
   */
  public static final String I011_170_SI_SPI = "SPI";
  /**
   * 1-bit flag in the third octet; 1 maps to the coasting text, meaning the last track update is
   * older than a system threshold.
   */
  public static final String I011_170_SI_CST = "CST";
  /**
   * 1-bit flag in the third octet: 0 maps to "Not flight-plan correlated" and 1 to "Flight plan
   * correlated".
   */
  public static final String I011_170_SI_FLIGHT_PLAN_CORRELATION = "Flight Plan Correlation";
  /**
   * The last named field of the third octet. It is followed by 2 reserved bits and the third
   * extension marker, which together fill the byte.
   */
  public static final String I011_170_SI_AFF = "AFF";
  /**
   * The fourth octet opens with 1 reserved bit, so this flag is its second bit.
   */
  public static final String I011_170_SI_PSR_TRACK = "PSR Track";
  /**
   * 1-bit flag in the fourth octet, set when the last SSR update is older than the system
   * threshold.
   */
  public static final String I011_170_SI_SSR_TRACK = "SSR Track";
  /**
   * 1-bit flag in the fourth octet, with the same meaning for Mode S updates.
   */
  public static final String I011_170_SI_MODE_S_TRACK = "Mode S track";
  /**
   * 1-bit flag in the fourth octet, with the same meaning for ADS updates.
   */
  public static final String I011_170_SI_ADS_TRACK = "ADS track";
  /**
   * 1-bit flag in the fourth octet; 1 marks a track whose Mode A code is one the system defines as
   * special.
   */
  public static final String I011_170_SI_SPECIAL_USED_CODE = "Special Used Code";
  /**
   * The last data bit of the fourth octet. The final extension marker follows it, so the item
   * spans 1 to 4 bytes.
   */
  public static final String I011_170_SI_ASSIGNED_MODE_A_CODE_CONFLICT = "Assigned Mode A Code Conflict";
  /**
   * Names the item at index 6. It is 4 bytes: two signed 16-bit fields, each times 0.25 m/s.
   */
  public static final String I011_202_CI_CALCULATED_TRACK_VELOCITY_IN_CARTESIAN_CO_ORDINATES = "Calculated Track Velocity in Cartesian Co-ordinates";
  /**
   * Raw 400 gives 100 m/s and raw -1 gives -0.25 m/s. The signed 16-bit range spans -8192 to
   * 8191.75 m/s.
   */
  public static final String I011_202_SI_VX = "Vx";
  /**
   * Same scale as Vx, read from the third and fourth bytes of the item.
   */
  public static final String I011_202_SI_VY = "Vy";
  /**
   * Names the item at index 7. It is 2 bytes: two signed 8-bit fields, each times 0.25 m/s².
   */
  public static final String I011_210_CI_CALCULATED_ACCELERATION = "Calculated Acceleration";
  /**
   * Signed 8-bit, so raw -8 gives -2.0 m/s² and the range spans -32 to 31.75 m/s².
   */
  public static final String I011_210_SI_AX = "Ax";
  /**
   * Second byte of the acceleration item, with the same scale and range as Ax.
   */
  public static final String I011_210_SI_AY = "Ay";
  /**
   * Names the item at index 18: signed 16-bit times 6.25 in the Ft_M speed unit. For example, raw
   * -96 gives -600.
   */
  public static final String I011_215_SI_CALCULATED_RATE_OF_CLIMB_DESCENT = "Calculated Rate Of Climb/Descent";
  /**
   * Shares its text with I011_245_SI_TARGET_IDENTIFICATION.
   */
  public static final String I011_245_CI_TARGET_IDENTIFICATION = "Target Identification";
  /**
   * Occupies the first 2 bits of the item at index 9. The 6 reserved bits after it put the 48-bit
   * identification on a byte boundary, so the item is 7 bytes.
   */
  public static final String I011_245_SI_STI = "STI";
  /**
   * 48-bit identification taken from the last 6 bytes of the item at index 9.
   */
  public static final String I011_245_SI_TARGET_IDENTIFICATION = "Target Identification";
  /**
   * Names the variable-length item at index 19. It holds three 7-bit values, each followed by an
   * extension marker, so it spans 1 to 3 bytes. getDoubleFeatureValue reads this item at field
   * position 2.
   */
  public static final String I011_270_CI_TARGET_SIZE_AND_ORIENTATION = "Target Size & Orientation";
  /**
   * First 7 bits of the first octet, in metres with a 1 m LSB, so 0 to 127 m.
   */
  public static final String I011_270_SI_LENGTH = "LENGTH";
  /**
   * Second octet, 7 bits times 180/64 degrees. Raw 64 gives 180 degrees and raw 127 gives 357.1875
   * degrees. In the listed order (length, marker, orientation) it sits at position 2.
   */
  public static final String I011_270_SI_ORIENTATION = "ORIENTATION";
  /**
   * Third octet, 7 bits in whole metres, 0 to 127. It is read only when the second octet's marker
   * extends the item.
   */
  public static final String I011_270_SI_WIDTH = "WIDTH";
  /**
   * Names the compound item at index 13. Its FspecDataItem is declared with 13 and it lists 14
   * sub-items: twelve age fields followed by two zero-length spare slots.
   */
  public static final String I011_290_CI_SYSTEM_TRACK_UPDATE_AGES = "System Track Update Ages";
  /**
   * Unsigned 8-bit times 0.25 s. Raw 40 gives 10 s, and the largest, 255, gives 63.75 s.
   */
  public static final String I011_290_1_SI_AGE_OF_THE_LAST_PRIMARY_REPORT_USED_TO_UPDATE_THE_TRACK = "Age of the last primary report used to update the track";
  /**
   * Second sub-item, with the same 8-bit, 0.25 s layout as the primary age.
   */
  public static final String I011_290_2_SI_AGE_OF_THE_LAST_SECONDARY_REPORT_USED_TO_UPDATE_THE_TRACK = "Age of the last secondary report used to update the track";
  /**
   * Third sub-item, 8 bits times 0.25 s.
   */
  public static final String I011_290_3_SI_AGE_OF_THE_LAST_VALID_MODE_A_REPORT_USED_TO_UPDATE_THE_TRACK = "Age of the last valid Mode A report used to update the track";
  /**
   * Fourth sub-item, 8 bits times 0.25 s.
   */
  public static final String I011_290_4_SI_AGE_OF_THE_LAST_VALID_AND_CREDIBLE_MODE_C_USED_TO_UPDATE_THE_TRACK = "Age of the last valid and credible Mode C used to update the track";
  /**
   * Fifth sub-item, 8 bits times 0.25 s.
   */
  public static final String I011_290_5_SI_AGE_OF_THE_LAST_MODE_S_REPORT_USED_TO_UPDATE_THE_TRACK = "Age of the last Mode S report used to update the track";
  /**
   * The only 16-bit age in this item, so it takes 2 bytes. Raw 65535 times 0.25 gives 16383.75 s.
   */
  public static final String I011_290_6_SI_AGE_OF_THE_LAST_ADS_REPORT_USED_TO_UPDATE_THE_TRACK = "Age of the last ADS report used to update the track";
  /**
   * Seventh sub-item, back to 8 bits times 0.25 s, right after the 2-byte ADS age.
   */
  public static final String I011_290_7_SI_AGE_OF_THE_LAST_ADS_B_REPORT_USED_TO_UPDATE_THE_TRACK = "Age of the last ADS-B report used to update the track";
  /**
   * Eighth sub-item, 8 bits times 0.25 s.
   */
  public static final String I011_290_8_SI_AGE_OF_THE_LAST_VALID_MODE_1_USED_TO_UPDATE_THE_TRACK = "Age of the last valid Mode 1 used to update the track";
  /**
   * Ninth sub-item, 8 bits times 0.25 s.
   */
  public static final String I011_290_9_SI_AGE_OF_THE_LAST_VALID_MODE_2_USED_TO_UPDATE_THE_TRACK = "Age of the last valid Mode 2 used to update the track";
  /**
   * Tenth sub-item, 8 bits times 0.25 s.
   */
  public static final String I011_290_10_SI_AGE_OF_THE_LAST_MAGNETIC_LOOP_DETECTION = "Age of the last magnetic loop detection";
  /**
   * Eleventh sub-item, also 8 bits, so the track age tops out at 63.75 s.
   */
  public static final String I011_290_11_SI_ACTUAL_TRACK_AGE_SINCE_FIRST_OCCURRENCE = "Actual track age since first occurrence";
  /**
   * The last defined age. The two FixedLengthDataItem(0) slots after it fill positions 13 and 14
   * without reading any bytes.
   */
  public static final String I011_290_12_SI_AGE_OF_THE_LAST_MULTILATERATION_DETECTION = "Age of the last multilateration detection";
  /**
   * Names the item at index 21: an 8-bit value mapped over 0 to 16. For example, raw 10 gives "Tug
   * (push/tow)" and raw 16 gives "Unknown".
   */
  public static final String I011_300_SI_VEHICLE_FLEET_IDENTIFICATION = "Vehicle Fleet Identification";
  /**
   * Names the 1-byte item at index 22: a 1-bit trouble status followed by a 7-bit message code.
   */
  public static final String I011_310_CI_PRE_PROGRAMMED_MESSAGE = "Pre-programmed Message";
  /**
   * 0 maps to "Default" and 1 to "In Trouble".
   */
  public static final String I011_310_SI_TROUBLE_STATUS = "Trouble Status";
  /**
   * The 7 bits after the status bit, mapped over raw 0 to 5; for example, raw 2 gives "Runway
   * check".
   */
  public static final String I011_310_SI_TROUBLE_MESSAGE = "Trouble Message";
  /**
   * Names the compound item at index 10, with a 14-slot FSPEC. Sub-items 3, 5, 6, 7 and 10 are
   * FixedLengthDataItem(0) placeholders, which keep the defined sub-items at their FSPEC
   * positions.
   */
  public static final String I011_380_CI_MODE_S_ADS_B_RELATED_DATA = "Mode-S / ADS-B Related Data";
  /**
   * Repetitive sub-item: a 1-byte RepetitionField count, then 56 + 4 + 4 = 64 bits (8 bytes) per
   * entry. A count of 2 consumes 1 + 16 = 17 bytes.
   */
  public static final String I011_380_1_LI_MODE_S_MB_DATA = "MODE S MB DATA";
  /**
   * The first 7 bytes of each entry, kept as raw data without scaling or mapping.
   */
  public static final String I011_380_1_SI_COMM_B_MESSAGE_DATA = "Mode S Comm B Message Data";
  /**
   * The first 4 bits of each entry's eighth byte, an unsigned 0 to 15.
   */
  public static final String I011_380_1_SI_COMM_B_DATA_BUFFER_STORE1 = "Comm B Data Buffer Store 1";
  /**
   * The last 4 bits of each entry's eighth byte, completing the 64-bit entry.
   */
  public static final String I011_380_1_SI_COMM_B_DATA_BUFFER_STORE2 = "Comm B Data Buffer Store 2";
  /**
   * Unsigned 24-bit integer over 3 bytes with no scaling; for example, bytes 0x00 0x01 0x00 give
   * 256.
   */
  public static final String I011_380_2_SI_AIRCRAFT_ADDRESS = "Aircraft Address";
  /**
   * Sub-item 4, 3 bytes. The field widths add up to 3+4+1+1+1+1+1+4+1+1+1+5 = 24 bits, the spare
   * counts included.
   */
  public static final String I011_380_4_CI_COMMUNICATIONS_ACAS_CAPABILITY_AND_FLIGHT_STATUS = "Communications/ACAS Capability and Flight Status";
  /**
   * The first 3 bits, mapped over raw 0 to 4; for example, raw 1 gives "Comm. A and Comm. B
   * capability".
   */
  public static final String I011_380_4_SI_COMMUNICATIONS_CAPABILITY_OF_THE_TRANSPONDER = "Communications capability of the transponder";
  /**
   * The 4 bits after the capability, mapped over raw 0 to 10; for example, raw 6 gives "General
   * Emergency".
   */
  public static final String I011_380_4_SI_FLIGHT_STATUS = "Flight Status";
  /**
   * Comes after 1 reserved bit; 0 maps to "No" and 1 to "Yes".
   */
  public static final String I011_380_4_SI_SPECIFIC_SERVICE_CAPABILITY = "Specific service capability";
  /**
   * 1 bit: 0 maps to "100 ft resolution" and 1 to "25 ft resolution".
   */
  public static final String I011_380_4_SI_ALTITUDE_REPORTING_CAPABILITY = "Altitude reporting capability";
  /**
   * 1-bit capability flag, 0 "No" and 1 "Yes".
   */
  public static final String I011_380_4_SI_AIRCRAFT_IDENTIFICATION_CAPABILITY = "Aircraft identification capability";
  /**
   * A single bit kept as raw data rather than mapped to text.
   */
  public static final String I011_380_4_SI_BDS_ONE_ZERO_BIT_16 = "BDS 1,0 bit 16";
  /**
   * 4 bits kept as raw data; they finish the second byte of sub-item 4.
   */
  public static final String I011_380_4_SI_BDS_ONE_ZERO_BITS_37_TO_40 = "BDS 1,0 bits 37 to 40";
  /**
   * First bit of the third byte, 0 "No" and 1 "Yes".
   */
  public static final String I011_380_4_SI_ACAS_OPERATIONAL = "ACAS operational";
  /**
   * 1-bit flag, 0 "No" and 1 "Yes".
   */
  public static final String I011_380_4_SI_MULTIPLE_NAVIGATIONAL_AIDS_OPERATING = "Multiple navigational aids operating";
  /**
   * The last flag before the 5 reserved bits that complete the third byte.
   */
  public static final String I011_380_4_SI_DIFFERENTIAL_CORRECTION = "Differential correction";
  /**
   * Sub-item 8, a 32-bit (4-byte) ASCII string field.
   */
  public static final String I011_380_8_SI_AIRCRAFT_DERIVED_AIRCRAFT_TYPE = "Aircraft Derived Aircraft Type";
  /**
   * Sub-item 9, an 8-bit value mapped over raw 0 to 23, several of which map to "reserved"; for
   * example, raw 10 gives "glider / sailplane".
   */
  public static final String I011_380_9_SI_EMITTER_CATEGORY = "Emitter Category";
  /**
   * Sub-item 11, 1 byte: three 1-bit flags followed by 5 reserved bits.
   */
  public static final String I011_380_11_CI_AVAILABLE_TECHNOLOGIES = "Available Technologies";
  /**
   * Raw 0 maps to "VDL Mode 4 available" and raw 1 to "not available", the reverse of the No/Yes
   * flags in sub-item 4.
   */
  public static final String I011_380_11_SI_VDL_MODE_4 = "VDL Mode 4";
  /**
   * Same inverted sense: 0 means Mode S is available.
   */
  public static final String I011_380_11_SI_MODE_S = "Mode S";
  /**
   * Also inverted: 0 means UAT is available. The 5 reserved bits after it fill the byte.
   */
  public static final String I011_380_11_SI_UAT = "UAT";
  /**
   * Names the compound item at index 20, with a 14-slot FSPEC and 14 sub-items. None of them is a
   * placeholder, so each slot reads data when its FSPEC bit is set.
   */
  public static final String I011_390_CI_FLIGHT_PLAN_RELATED_DATA = "Flight Plan Related Data";
  /**
   * Sub-item 1, 2 bytes: SAC then SIC, each an unsigned 8-bit integer.
   */
  public static final String I011_390_1_CI_FPPS_IDENTIFICATION_TAG = "FPPS Identification Tag";
  /**
   * Holds different text from I011_010_SI_SAC, so values of this sub-item are found only under
   * this constant.
   */
  public static final String I011_390_1_SI_SAC = "SAC";
  /**
   * Second byte of sub-item 1, unsigned 0 to 255.
   */
  public static final String I011_390_1_SI_SIC = "SIC";
  /**
   * Sub-item 2, a 56-bit (7-byte) ASCII string.
   */
  public static final String I011_390_2_SI_CALLSIGN = "Callsign";
  /**
   * Sub-item 3, 4 bytes: a 2-bit type, 3 reserved bits and a 27-bit number.
   */
  public static final String I011_390_3_CI_IFPS_FLIGHT_ID = "IFPS_FLIGHT_ID";
  /**
   * 2 bits with all four values mapped: raw 0 gives "Plan Number", and raw 1 to 3 give the unit
   * internal flight number texts.
   */
  public static final String I011_390_3_SI_FLIGHT_NUMBER_TYPE = "Flight Number Type";
  /**
   * Unsigned 27-bit integer, 0 to 134217727, read after the 3 reserved bits.
   */
  public static final String I011_390_3_SI_FLIGHT_NUMBER = "Flight Number";
  /**
   * Sub-item 4, 1 byte: 2 + 2 + 2 + 1 bits plus 1 reserved bit.
   */
  public static final String I011_390_4_CI_FLIGHT_CATEGORY = "Flight Category";
  /**
   * 2 bits; for example, raw 2 gives "Operational Air Traffic" and raw 3 "Not applicable".
   */
  public static final String I011_390_4_SI_GENERAL_OR_OPERATIONAL_AIR_TRAFFIC = "General or Operational Air Traffic";
  /**
   * 2 bits; raw 3 gives "Controlled Visual Flight Rules".
   */
  public static final String I011_390_4_SI_FLIGHT_RULES_TYPE = "Flight Rules Type";
  /**
   * 2 bits: 0 "Unknown", 1 "Approved", 2 "Exempt", 3 "Not Approved".
   */
  public static final String I011_390_4_SI_RVSM = "RVSM";
  /**
   * 1 bit, 0 normal and 1 high priority. The constant's name lacks the SI_ segment, but it is
   * still the lookup key for this field.
   */
  public static final String I011_390_4_HIGH_PRIORITY_FLIGHT_TYPE = "High Priority Flight Type";
  /**
   * Sub-item 5, a 32-bit (4-byte) ASCII string.
   */
  public static final String I011_390_5_SI_TYPE_OF_AIRCRAFT = "Type of Aircraft";
  /**
   * Sub-item 6, an 8-bit (1-byte) ASCII string.
   */
  public static final String I011_390_6_SI_WAKE_TURBULENCE_CATEGORY = "Wake Turbulence Category";
  /**
   * Sub-item 7, a 32-bit ASCII string.
   */
  public static final String I011_390_7_SI_DEPARTURE_AIRPORT = "Departure Airport";
  /**
   * Sub-item 8, with the same 32-bit ASCII layout as the departure airport.
   */
  public static final String I011_390_8_SI_DESTINATION_AIRPORT = "Destination Airport";
  /**
   * Sub-item 9, 3 bytes: three 8-bit ASCII fields in the order first number, second number,
   * letter.
   */
  public static final String I011_390_9_CI_RUNWAY_DESIGNATION = "Runway Designation";
  /**
   * The first of the three runway bytes.
   */
  public static final String I011_390_9_SI_FIRST_NUMBER = "First number";
  public static final String I011_390_9_SI_SECOND_NUMBER = "Second number";
  public static final String I011_390_9_SI_LETTER = "Letter";
  /**
   * Sub-item 10, unsigned 16-bit times 0.25 FL, unlike the signed I011/090. Raw 1400 gives 350 FL,
   * and the maximum is 16383.75 FL.
   */
  public static final String I011_390_10_SI_CURRENT_CLEARED_FLIGHT_LEVEL = "Current Cleared Flight Level";
  /**
   * Sub-item 11, 2 bytes, both fields kept as raw data.
   */
  public static final String I011_390_11_CI_CURRENT_CONTROL_POSITION = "Current Control Position";
  public static final String I011_390_11_SI_CENTRE_IDENTIFICATION_CODE = "Centre Identification Code";
  public static final String I011_390_11_SI_CONTROL_POSITION_IDENTIFICATION_CODE = "Control Position Identification Code";
  /**
   * Repetitive sub-item 12: a count byte, then 4 bytes per entry (5+2+4+5+2+6+1+1+6 = 32 bits). A
   * count of 1 consumes 5 bytes.
   */
  public static final String I011_390_12_LI_TIME_OF_DEPARTURE = "Time of Departure";
  /**
   * The first 5 bits of an entry, mapped over raw 0 to 13; for example, raw 7 gives "Actual
   * take-off time".
   */
  public static final String I011_390_12_SI_DEPARTURE_TIME_TYPE = "Departure Time Type";
  /**
   * 2 bits: 0 "Today", 1 "Yesterday", 2 "Tomorrow". 4 reserved bits follow.
   */
  public static final String I011_390_12_SI_DAY = "Day";
  /**
   * A 5-bit unsigned hour, 0 to 31 raw, read after the 4 reserved bits.
   */
  public static final String I011_390_12_SI_HOURS = "Hours";
  /**
   * A 6-bit unsigned minute, 0 to 63 raw, read after 2 reserved bits.
   */
  public static final String I011_390_12_SI_MINUTES = "Minutes";
  /**
   * 1 bit where 0 maps to "Seconds available" and 1 to "Seconds not available".
   */
  public static final String I011_390_12_SI_AVS = "AVS";
  /**
   * The last 6 bits of the entry, read after 1 reserved bit.
   */
  public static final String I011_390_12_SI_SECONDS = "Seconds";
  /**
   * Sub-item 13, a 48-bit (6-byte) ASCII string.
   */
  public static final String I011_390_13_SI_AIRCRAFT_STAND = "Aircraft Stand";
  /**
   * Sub-item 14, 1 byte: two 2-bit fields followed by 4 reserved bits.
   */
  public static final String I011_390_14_CI_STAND_STATUS = "Stand Status";
  /**
   * 2 bits: 0 "Empty", 1 "Occupied", 2 "Unknown".
   */
  public static final String I011_390_14_SI_EMPTY = "Empty";
  /**
   * 2 bits: 0 "Available", 1 "Not Available", 2 "Unknown".
   */
  public static final String I011_390_14_SI_AVAILABLE = "Available";
  /**
   * Names the item at index 14: an 8-bit value mapped over raw 0 to 9; for example, raw 8 gives
   * "push back".
   */
  public static final String I011_430_SI_PHASE_OF_FLIGHT = "Phase of Flight";
  /**
   * Names the compound item at index 23, with a 6-slot FSPEC and six sub-items, none of them
   * placeholders.
   */
  public static final String I011_500_CI_ESTIMATED_ACCURACIES = "Estimated Accuracies";
  /**
   * Sub-item 1, 2 bytes of unsigned 8-bit values, each times 0.25 m.
   */
  public static final String I011_500_1_CI_ESTIMATED_ACCURACY_OF_TRACK_POSITION_CARTESIAN = "Estimated Accuracy Of Track Position (Cartesian)";
  /**
   * Raw 20 gives 5 m, and the largest, 255, gives 63.75 m.
   */
  public static final String I011_500_1_SI_APC_X_COMPONENT = "APC (X-Component)";
  /**
   * Second byte of sub-item 1, with the same 0.25 m scale.
   */
  public static final String I011_500_1_SI_APC_Y_COMPONENT = "APC (Y-Component)";
  /**
   * Sub-item 2, 4 bytes: two unsigned 16-bit fields times 180/2^31 degrees. Raw 65535 gives about
   * 0.00549 degrees.
   */
  public static final String I011_500_2_CI_ESTIMATED_ACCURACY_OF_TRACK_POSITION_WGS_84 = "Estimated Accuracy Of Track Position (WGS-84)";
  /**
   * The first 16 bits of sub-item 2.
   */
  public static final String I011_500_2_SI_APW_LATITUDE_COMPONENT = "APW (Latitude Component)";
  /**
   * The last 16 bits of sub-item 2, with the same scale.
   */
  public static final String I011_500_2_SI_APW_LONGITUDE_COMPONENT = "APW (Longitude Component)";
  /**
   * Sub-item 3, unsigned 16-bit times 0.5 m. Raw 100 gives 50 m, and the maximum is 32767.5 m.
   */
  public static final String I011_500_3_SI_ESTIMATED_ACCURACY_OF_HEIGHT = "Estimated Accuracy Of Height";
  /**
   * Sub-item 4, 2 bytes: two unsigned 8-bit values, each times 0.1 m/s.
   */
  public static final String I011_500_4_CI_ESTIMATED_ACCURACY_OF_TRACK_VELOCITY_CARTESIAN = "Estimated Accuracy Of Track Velocity (Cartesian)";
  /**
   * Raw 25 gives 2.5 m/s, and raw 255 gives 25.5 m/s.
   */
  public static final String I011_500_4_SI_AVC_X_COMPONENT = "AVC (X-Component)";
  public static final String I011_500_4_SI_AVC_Y_COMPONENT = "AVC (Y-Component)";
  /**
   * Sub-item 5, 1 byte, unsigned times 0.1 m/s, from 0 to 25.5.
   */
  public static final String I011_500_5_SI_ESTIMATED_ACCURACY_OF_RATE_OF_CLIMB_DESCENT = "Estimated Accuracy Of Rate Of Climb/Descent";
  /**
   * Sub-item 6, 2 bytes: two unsigned 8-bit values, each times 0.01 m/s².
   */
  public static final String I011_500_6_CI_ESTIMATED_ACCURACY_OF_ACCELERATION_CARTESIAN = "Estimated Accuracy Of Acceleration (Cartesian)";
  /**
   * Raw 150 gives 1.5 m/s², and the largest value is 2.55 m/s².
   */
  public static final String I011_500_6_SI_AAC_X_COMPONENT = "AAC (X-Component)";
  public static final String I011_500_6_SI_AAC_Y_COMPONENT = "AAC (Y-Component)";
  /**
   * Names the item at index 24, 3 bytes: the first byte holds 1 + 2 bits plus 5 reserved bits,
   * followed by two unsigned bytes.
   */
  public static final String I011_600_CI_ALERT_MESSAGES = "Alert Messages";
  /**
   * 1 bit: 0 maps to "Alert acknowledged" and 1 to "Alert not acknowledged".
   */
  public static final String I011_600_SI_ALERT_ACKNOWLEDGEMENT = "Alert Acknowledgement";
  /**
   * 2 bits: 0 "End of alert", 1 "Pre-alarm", 2 "Severe alert".
   */
  public static final String I011_600_SI_SEVERITY = "Severity";
  /**
   * The second byte, an unsigned integer 0 to 255 without a text table.
   */
  public static final String I011_600_SI_ALERT_TYPE = "Alert Type";
  /**
   * The third byte, an unsigned integer 0 to 255.
   */
  public static final String I011_600_SI_ALERT_NUMBER = "Alert Number";
  /**
   * Names the repetitive item at index 25: a count byte, then 2 bytes per track (4 reserved bits
   * plus a 12-bit number). A count of 3 consumes 7 bytes.
   */
  public static final String I011_605_LI_TRACKS_IN_ALERT = "Tracks in Alert";
  /**
   * Unsigned 12-bit, 0 to 4095, read after the 4 reserved bits of each entry.
   */
  public static final String I011_605_SI_FUSION_TRACK_NUMBER = "Fusion Track Number";
  /**
   * Names the repetitive item at index 26: a count byte, then 2 bytes per entry (a 4-bit bank
   * number plus twelve 1-bit indicators).
   */
  public static final String I011_610_LI_HOLDBAR_STATUS = "Holdbar Status";
  /**
   * The first 4 bits of each entry, an unsigned 0 to 15.
   */
  public static final String I011_610_SI_BANK_NUMBER = "Bank Number";
  /**
   * The first of twelve 1-bit flags, 0 "off" and 1 "on"; each indicator takes the next bit in
   * order.
   */
  public static final String I011_610_SI_INDICATOR_1 = "Indicator 1";
  public static final String I011_610_SI_INDICATOR_2 = "Indicator 2";
  public static final String I011_610_SI_INDICATOR_3 = "Indicator 3";
  public static final String I011_610_SI_INDICATOR_4 = "Indicator 4";
  public static final String I011_610_SI_INDICATOR_5 = "Indicator 5";
  public static final String I011_610_SI_INDICATOR_6 = "Indicator 6";
  public static final String I011_610_SI_INDICATOR_7 = "Indicator 7";
  public static final String I011_610_SI_INDICATOR_8 = "Indicator 8";
  public static final String I011_610_SI_INDICATOR_9 = "Indicator 9";
  public static final String I011_610_SI_INDICATOR_10 = "Indicator 10";
  public static final String I011_610_SI_INDICATOR_11 = "Indicator 11";
  /**
   * The last indicator bit, which ends the 16-bit entry. The array continues with the RE and SP
   * items and six zero-length spare slots.
   */
  public static final String I011_610_SI_INDICATOR_12 = "Indicator 12";

  /*************************************************************************************************/
  // Constructor
  /*************************************************************************************************/
  public TLcdASTERIXCategory11() {
    // Category number 11 is paired with the profile that describes the layout of every record in
    // this category.
    super(11, new Category11Definition());
  }

  /**
   * Lists the data items in the order of the user application profile; each item's position in the
   * array is its FSPEC slot. The getters below address items by this index, so inserting, removing
   * or reordering an entry shifts the indices 0, 3, 4, 5, 11, 15 and 19 they hard-code.
   */
  static class Category11Definition extends AbstractUapProfile {

    /**
     * The path is resolved by display name when the object is built: index 0 is the item and index
     * 1 is the sub-field. Renaming "Track Status" or "Track Service End" breaks this lookup.
     */
    private final int[] trackServiceEndPath = findFieldIndices("Track Status", "Track Service End");
    /**
     * Resolved the same way as the end path; it is kept alongside it but not read by the methods
     * below.
     */
    private final int[] trackServiceBeginPath = findFieldIndices("Track Status", "Track Service Begin");

    /**
     * Every bit of each fixed item must be covered by a field or a spare, because the next item is
     * read right after it. For example, I011/060 is 4 spare bits plus 12 code bits, which is 2
     * bytes.
     */
    public Category11Definition() {

      // Scaled fields take (name, bits, signed, offset, LSB, unit), and value = raw * LSB. Time of
      // track: LSB is 1/128 s, so raw 256 gives 2.0 s. Latitude and longitude: LSB is 180/2^31
      // degrees, so raw 2^30 gives 90 degrees. Geometric altitude and rate of climb: raw 160 *
      // 6.25 gives 1000. Orientation in I011/270: LSB is 180/64 = 2.8125 degrees per unit.
      // Compound items give the size of their FSPEC (14, 13, 6), and FixedLengthDataItem(0) fills the
      // slots that have no defined content.
      super(
          new DataItem[]{
              new FixedDataItem(
                  I011_010_CI_DATA_SOURCE_ID,
                  new DataField[]{
                      new IntegerField(I011_010_SI_SAC, 8, false, 0, 1),
                      new IntegerField(I011_010_SI_SIC, 8, false, 0, 1)
                  }
              ),
              // I011/000
              new FixedDataItem(new MappedIntegerField(I011_000_SI_MESSAGE_TYPE, 8,
                          new int[]{0, 1, 2, 3, 4, 5, 6},
                          new String[]{"Manual attachment of flight plan to track",
                                       "Manual detachment of flight plan to track",
                                       "Insertion of flight plan data",
                                       "Suppression of flight plan data,",
                                       "Modification of flight plan data",
                                       "Target reports, flight plan data and basic alerts",
                                       "Holdbar status"})),
              // I011/015
              new FixedDataItem(new IntegerField(I011_015_SI_SERVICE_ID, 8, false, 0, 1)),
              // I011/140
              new FixedDataItem(new ScaledMeasureField(I011_140_SI_TIME_OF_TRACK_INFORMATION, 24, false, 0.0, 1.0 / (1 << 7), TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
              // I011/041
              new FixedDataItem(I011_041_CI_POSITION_IN_WGS_84_CO_ORDINATES,
                    new DataField[]{
                        new ScaledMeasureField(I011_041_SI_LATITUDE, 32, true, 0., 180. / Math.pow(2., 31), TLcdAngleUnit.DEGREE),
                        new ScaledMeasureField(I011_041_SI_LONGITUDE, 32, true, 0., 180. / Math.pow(2., 31), TLcdAngleUnit.DEGREE)
                    }
              ),
              // I011/042
              new FixedDataItem(I011_042_CI_CALCULATED_POSITION_IN_CARTESIAN_CO_ORDINATES,
                    new DataField[]{
                        new ScaledMeasureField(I011_042_SI_X_COMPONENT, 16, true, 0., 1., TLcdDistanceUnit.METRE_UNIT),
                        new ScaledMeasureField(I011_042_SI_Y_COMPONENT, 16, true, 0., 1., TLcdDistanceUnit.METRE_UNIT),
                    }
              ),
              // I011/202
              new FixedDataItem(I011_202_CI_CALCULATED_TRACK_VELOCITY_IN_CARTESIAN_CO_ORDINATES,
                    new DataField[]{
                        new ScaledMeasureField(I011_202_SI_VX, 16, true, 0., 0.25, TLcdSpeedUnit.MS),
                        new ScaledMeasureField(I011_202_SI_VY, 16, true, 0., 0.25, TLcdSpeedUnit.MS)
                    }
              ),
              // I011/210
              new FixedDataItem(I011_210_CI_CALCULATED_ACCELERATION,
                    new DataField[]{
                        new ScaledMeasureField(I011_210_SI_AX, 8, true, 0., 0.25, TLinAccelerationUnit.MS2),
                        new ScaledMeasureField(I011_210_SI_AY, 8, true, 0., 0.25, TLinAccelerationUnit.MS2)
                    }
              ),
              // I011/060
              new FixedDataItem(I011_060_CI_MODE_3_A_CODE,
                    new DataField[]{
                        new ReservedField(4),
                        new PackedStringField(I011_060_SI_MODE_3_A_REPLY, 12)
                    }
              ),
              // I011/245
              new FixedDataItem(I011_245_CI_TARGET_IDENTIFICATION,
                    new DataField[]{
                        new MappedIntegerField(I011_245_SI_STI, 2,
                              new int[]{0, 1, 2},
                              new String[]{"Callsign or registration downlinked from transponder",
                                           "Callsign not downlinked from transponder",
                                           "Registration not downlinked from transponder"}),
                        new ReservedField(6),
                        new IdentificationDataField(I011_245_SI_TARGET_IDENTIFICATION, 48)
                    }
              ),
              // I011/380 MODE S / ADS-B related data
              new RecordDataItem(I011_380_CI_MODE_S_ADS_B_RELATED_DATA,
                    new FspecDataItem("FSPEC", 14),
                    new DataItem[]{
                        // I011/380, 1 MODE S MB Data
                        new RepetitiveRecordDataItem(I011_380_1_LI_MODE_S_MB_DATA,
                              new RepetitionField(1),
                              new DataField[]{
                                  new RawDataField(I011_380_1_SI_COMM_B_MESSAGE_DATA, 56),
                                  new IntegerField(I011_380_1_SI_COMM_B_DATA_BUFFER_STORE1, 4, false, 0, 1),
                                  new IntegerField(I011_380_1_SI_COMM_B_DATA_BUFFER_STORE2, 4, false, 0, 1),
                              }
                        ),
                        // I011/380, 2 Aircraft Address
                        new FixedDataItem(new IntegerField(I011_380_2_SI_AIRCRAFT_ADDRESS, 24, false, 0, 1)),
                        // I011/380, 3 Not defined
                        new FixedLengthDataItem(0),
                        // I011/380, 4 Communications / ACAS Capability and Flight Status
                        new FixedDataItem(
                            I011_380_4_CI_COMMUNICATIONS_ACAS_CAPABILITY_AND_FLIGHT_STATUS,
                            new DataField[]{
                                new MappedIntegerField(I011_380_4_SI_COMMUNICATIONS_CAPABILITY_OF_THE_TRANSPONDER, 3,
                                      new int[]{0, 1, 2, 3, 4},
                                      new String[]{
                                          "No communications capability (surveillance only)",
                                          "Comm. A and Comm. B capability",
                                          "Comm. A, Comm. B and Uplink ELM",
                                          "Comm. A, Comm. B, Uplink ELM andDownlink ELM",
                                          "Level 5 Transponder capability"}),
                                new MappedIntegerField(I011_380_4_SI_FLIGHT_STATUS, 4,
                                      new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
                                      new String[]{
                                          "No alert, no SPI, aircraft airborne",
                                          "No alert, no SPI, aircraft on ground",
                                          "Alert, no SPI, aircraft airborne",
                                          "Alert, no SPI, aircraft on ground",
                                          "Alert, SPI, aircraft airborne or on ground",
                                          "No alert, SPI, aircraft airborne or on ground",
                                          "General Emergency",
                                          "Lifeguard / medical",
                                          "Minimum fuel",
                                          "No communications",
                                          "Unlawful interference",
                                      }),
                                new ReservedField(1),
                                new MappedIntegerField(I011_380_4_SI_SPECIFIC_SERVICE_CAPABILITY, 1,
                                      new int[]{0, 1}, new String[]{"No", "Yes"}),
                                new MappedIntegerField(I011_380_4_SI_ALTITUDE_REPORTING_CAPABILITY, 1,
                                      new int[]{0, 1}, new String[]{"100 ft resolution", "25 ft resolution"}),
                                new MappedIntegerField(I011_380_4_SI_AIRCRAFT_IDENTIFICATION_CAPABILITY, 1,
                                      new int[]{0, 1}, new String[]{"No", "Yes"}),
                                new RawDataField(I011_380_4_SI_BDS_ONE_ZERO_BIT_16, 1),
                                new RawDataField(I011_380_4_SI_BDS_ONE_ZERO_BITS_37_TO_40, 4),
                                new MappedIntegerField(I011_380_4_SI_ACAS_OPERATIONAL, 1,
                                      new int[]{0, 1}, new String[]{"No", "Yes"}),
                                new MappedIntegerField(I011_380_4_SI_MULTIPLE_NAVIGATIONAL_AIDS_OPERATING, 1,
                                      new int[]{0, 1}, new String[]{"No", "Yes"}),
                                new MappedIntegerField(I011_380_4_SI_DIFFERENTIAL_CORRECTION, 1,
                                      new int[]{0, 1}, new String[]{"No", "Yes"}),
                                new ReservedField(5),
                            }
                        ),
                        // I011/380, 5 Not defined
                        new FixedLengthDataItem(0),
                        // I011/380, 6 Not defined
                        new FixedLengthDataItem(0),
                        // I011/380, 7 Not defined
                        new FixedLengthDataItem(0),
                        // I011/380, 8 Aircraft Derived Data Aircraft Type
                        new FixedDataItem(new AsciiStringDataField(I011_380_8_SI_AIRCRAFT_DERIVED_AIRCRAFT_TYPE, 32)),
                        // I011/380, 9 Emitter Category
                        new FixedDataItem(new MappedIntegerField(I011_380_9_SI_EMITTER_CATEGORY, 8,
                                    new int[]{
                                        0,
                                        1,
                                        2,
                                        3,
                                        4,
                                        5,
                                        6,
                                        7,
                                        8,
                                        9,
                                        10,
                                        11,
                                        12,
                                        13,
                                        14,
                                        15,
                                        16,
                                        17,
                                        18,
                                        19,
                                        20,
                                        21,
                                        22,
                                        23,
                                    },
                                    new String[]{
                                        "light aircraft <= 7000 kg",
                                        "reserved",
                                        "7000 kg < medium aircraft < 136000 kg",
                                        "reserved",
                                        "136000 kg <= heavy aircraft",
                                        "highly manoeuvrable (5g accelerationcapability) and high speed (>400 knots cruise)",
                                        "reserved",
                                        "reserved",
                                        "reserved",
                                        "rotocraft",
                                        "glider / sailplane",
                                        "lighter-than-air",
                                        "unmanned aerial vehicle",
                                        "space / transatmospheric vehicle",
                                        "ultralight / handglider / paraglider",
                                        "parachutist / skydiver",
                                        "reserved",
                                        "reserved",
                                        "reserved",
                                        "surface emergency vehicle",
                                        "surface service vehicle",
                                        "fixed ground or tethered obstruction",
                                        "reserved",
                                        "reserved",
                                    })),
                        // I011/380, 10 Not defined
                        new FixedLengthDataItem(0),
                        // I011/380, 11 Available Onboard Technologies
                        new FixedDataItem(I011_380_11_CI_AVAILABLE_TECHNOLOGIES,
                              new DataField[]{
                                  new MappedIntegerField(I011_380_11_SI_VDL_MODE_4, 1,
                                        new int[]{0, 1},
                                        new String[]{"VDL Mode 4 available", "VDL Mode 4 not available"}),
                                  new MappedIntegerField(I011_380_11_SI_MODE_S, 1,
                                        new int[]{0, 1},
                                        new String[]{"Mode S available", "Mode S not available"}),
                                  new MappedIntegerField(I011_380_11_SI_UAT, 1,
                                        new int[]{0, 1},
                                        new String[]{"UAT available", "UAT not available"}),
                                  new ReservedField(5),
                              }
                        ),
                    }
              ),
              // I011/161
              new FixedDataItem(I011_161_CI_TRACK_NUMBER,
                    new DataField[]{
                        new ReservedField(4),
                        new IntegerField(I011_161_SI_TRACK_NUMBER, 12, false, 0, 1)
                    }
              ),
              // I011/170
              new RepetitiveFieldsDataItem(I011_170_CI_TRACK_STATUS,
                    new DataField[]{
                        // item 1
                        new MappedIntegerField(I011_170_SI_SENSOR_TYPE, 1,
                              new int[]{0, 1},
                              new String[]{"Multisensor track", "Monosensor track"}),
                        // item 2
                        new MappedIntegerField(I011_170_SI_TRANSPONDER_GROUND_BIT_SET, 1,
                              new int[]{0, 1},
                              new String[]{"Transponder Ground bit not set of unknown", "Transponder Ground bit set"}),
                        // item 3
                        new MappedIntegerField(I011_170_SI_MOST_RELIABLE_HEIGHT, 1,
                              new int[]{0, 1},
                              new String[]{"Barometric altitude (Mode C) more reliable",
                                           "Geometric altitude more reliable"}),
                        // item 4
                        new MappedIntegerField(I011_170_SI_SOURCE_OF_HEIGHT_FOR_I011_092, 3,
                              new int[]{0, 1, 2, 3, 4, 5, 6, 7},
                              new String[]{"no source",
                                           "GPS",
                                           "3D radar",
                                           "triangulation",
                                           "height from coverage",
                                           "speed look-up table",
                                           "default height",
                                           "multilateration"}),
                        // item 5
                        new MappedIntegerField(I011_170_SI_TRACK_CONFIRMATION, 1,
                              new int[]{0, 1},
                              new String[]{"Confirmed Track", "Tentative Track"}),
                        new ExtensionMarkerField(),
                        // item 6
                        new MappedIntegerField(I011_170_SI_TRACK_SIMULATION, 1,
                              new int[]{0, 1},
                              new String[]{"Actual Track", "Simulated Track"}),
                        // item 7
                        new MappedIntegerField(I011_170_SI_TRACK_SERVICE_END, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "track service end (i.e. last message transmitted to the user for the track). "}),
                        // item 8
                        new MappedIntegerField(I011_170_SI_TRACK_SERVICE_BEGIN, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "track service begin (i.e. first message transmitted to the user for the track) "}),
                        // item 9
                        new MappedIntegerField(I011_170_SI_FRIEND_OR_FOE_TARGET, 2, new int[]{0, 1, 2, 3},
                              new String[]{"No Mode 4 interrogation", "Friendly target",
                                           "Unknown target", "No Reply"}),
                        // item 10
                        new MappedIntegerField(I011_170_SI_MILITARY_EMERGENCY, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Military Emergency present in the last report received from a sensor capable of decoding this data"}),
                        // item 11
                        new MappedIntegerField(I011_170_SI_MILITARY_IDENTIFICATION, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Military Identification present in the last report received from a sensor capable of decoding this data "}),
                        new ExtensionMarkerField(),
                        // item 12
                        new MappedIntegerField(I011_170_SI_AMALGAMATION_PROCESS, 1,
                              new int[]{0, 1},
                              new String[]{"track not resulting from amalgamation process",
                                           "track resulting from amalgamation process"}),
                        // item 13
                        new MappedIntegerField(I011_170_SI_SPI, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "SPI present in the last report received from a sensor capable of decoding this data"}),
                        // item 14
                        new MappedIntegerField(I011_170_SI_CST, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Age of the last received track update is higher than system dependent threshold (coasting)"}),
                        // item 15
                        new MappedIntegerField(I011_170_SI_FLIGHT_PLAN_CORRELATION, 1,
                              new int[]{0, 1},
                              new String[]{"Not flight-plan correlated", "Flight plan correlated"}),
                        // item 16
                        new MappedIntegerField(I011_170_SI_AFF, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "ADS-B data inconsistent with other surveillance information"}),
                        // spare / not defined
                        new ReservedField(2),
                        new ExtensionMarkerField(),
                        // not defined
                        new ReservedField(1),
                        // item 17
                        new MappedIntegerField(I011_170_SI_PSR_TRACK, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Age of the last received PSR track update is higher than system dependent threshold"}),
                        // item 18
                        new MappedIntegerField(I011_170_SI_SSR_TRACK, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Age of the last received SSR track update is higher than system dependent threshold"}),
                        // item 19
                        new MappedIntegerField(I011_170_SI_MODE_S_TRACK, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Age of the last received Mode S track update is higher than system dependent threshold"}),
                        // item 20
                        new MappedIntegerField(I011_170_SI_ADS_TRACK, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Age of the last received ADS track update is higher than system dependent threshold"}),
                        // item 21
                        new MappedIntegerField(I011_170_SI_SPECIAL_USED_CODE, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Special Used Code (Mode A codes to be defined in the system to mark a track with special interest) "}),
                        // item 22
                        new MappedIntegerField(I011_170_SI_ASSIGNED_MODE_A_CODE_CONFLICT, 1,
                              new int[]{0, 1},
                              new String[]{"default value",
                                           "Assigned Mode A Code Conflict (same individual Mode A Code assigned to another track) "}),
                        new ExtensionMarkerField(),
                    }
              ),
              // I011/290
              new RecordDataItem(I011_290_CI_SYSTEM_TRACK_UPDATE_AGES,
                    new FspecDataItem("FSPEC", 13),
                    new DataItem[]{
                        new FixedDataItem(new ScaledMeasureField(I011_290_1_SI_AGE_OF_THE_LAST_PRIMARY_REPORT_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_2_SI_AGE_OF_THE_LAST_SECONDARY_REPORT_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_3_SI_AGE_OF_THE_LAST_VALID_MODE_A_REPORT_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_4_SI_AGE_OF_THE_LAST_VALID_AND_CREDIBLE_MODE_C_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_5_SI_AGE_OF_THE_LAST_MODE_S_REPORT_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_6_SI_AGE_OF_THE_LAST_ADS_REPORT_USED_TO_UPDATE_THE_TRACK, 16, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_7_SI_AGE_OF_THE_LAST_ADS_B_REPORT_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_8_SI_AGE_OF_THE_LAST_VALID_MODE_1_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_9_SI_AGE_OF_THE_LAST_VALID_MODE_2_USED_TO_UPDATE_THE_TRACK, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_10_SI_AGE_OF_THE_LAST_MAGNETIC_LOOP_DETECTION, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_11_SI_ACTUAL_TRACK_AGE_SINCE_FIRST_OCCURRENCE, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        new FixedDataItem(new ScaledMeasureField(I011_290_12_SI_AGE_OF_THE_LAST_MULTILATERATION_DETECTION, 8, false, 0.0, 0.25, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                        //spare
                        new FixedLengthDataItem(0),
                        //spare
                        new FixedLengthDataItem(0),
                    }
              ),
              // I011/430 Phase of Flight
              new FixedDataItem(new MappedIntegerField(I011_430_SI_PHASE_OF_FLIGHT, 8,
                          new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9},
                          new String[]{"unknown",
                                       "on stand",
                                       "taxiing for departure",
                                       "taxiing for arrival",
                                       "runway for departure",
                                       "runway for arrival",
                                       "hold for departure",
                                       "hold for arrival",
                                       "push back",
                                       "on finals"
                          })),
              //I011/090 Measured Flight Level
              new FixedDataItem(new ScaledMeasureField(I011_090_SI_MEASURED_FLIGHT_LEVEL, 16, true, 0.0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),
              // I011/093 Calculated Track Barometric Altitude
              new FixedDataItem(
                  I011_093_CI_CALCULATED_TRACK_BAROMETRIC_ALTITUDE,
                  new DataField[]{
                      // item 1
                      new MappedIntegerField(I011_093_SI_QNH_CORRECTION, 1,
                            new int[]{0, 1},
                            new String[]{"No QNH correction applied",
                                         "QNH correction applied"}),
                      // item 2
                      new ScaledMeasureField(I011_093_SI_CALCULATED_TRACK_BAROMETRIC_ALTITUDE, 15, true, 0.0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL),
                  }
              ),
              // I011/092 Calculated Track Geometric Altitude
              new FixedDataItem(new ScaledMeasureField(I011_092_SI_CALCULATED_TRACK_GEOMETRIC_ALTITUDE, 16, true, 0., 6.25, TLcdAltitudeUnit.FEET)),
              // I011/215 Calculated Rate of Climb/Descent
              new FixedDataItem(new ScaledMeasureField(I011_215_SI_CALCULATED_RATE_OF_CLIMB_DESCENT, 16, true, 0., 6.25, TLcdSpeedUnit.Ft_M)),
              // I011/270 Target Size & Orientation
              new RepetitiveFieldsDataItem(I011_270_CI_TARGET_SIZE_AND_ORIENTATION,
                    new DataField[]{
                        new ScaledMeasureField(I011_270_SI_LENGTH, 7, false, 0., 1., TLcdDistanceUnit.METRE_UNIT),
                        new ExtensionMarkerField(),
                        new ScaledMeasureField(I011_270_SI_ORIENTATION, 7, false, 0., 180. / (1 << 6), TLcdAngleUnit.DEGREE),
                        new ExtensionMarkerField(),
                        new ScaledMeasureField(I011_270_SI_WIDTH, 7, false, 0., 1., TLcdDistanceUnit.METRE_UNIT),
                        new ExtensionMarkerField()
                    }
              ),
              // I011/390
              new RecordDataItem(I011_390_CI_FLIGHT_PLAN_RELATED_DATA,
                    new FspecDataItem("FSPEC", 14),
                    new DataItem[]{
                        // I011/390, 1 FPPS Identification Tag
                        new FixedDataItem(I011_390_1_CI_FPPS_IDENTIFICATION_TAG,
                              new DataField[]{
                                  new IntegerField(I011_390_1_SI_SAC, 8, false, 0, 1),
                                  new IntegerField(I011_390_1_SI_SIC, 8, false, 0, 1)
                              }
                        ),
                        // I011/390, 2 Callsign
                        new FixedDataItem(new AsciiStringDataField(I011_390_2_SI_CALLSIGN, 56)),
                        // I011/390, 3 IFPS-FLightID
                        new FixedDataItem(
                            I011_390_3_CI_IFPS_FLIGHT_ID,
                            new DataField[]{
                                new MappedIntegerField(I011_390_3_SI_FLIGHT_NUMBER_TYPE, 2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{"Plan Number",
                                                   "Unit 1 internal flight number",
                                                   "Unit 2 internal flight number",
                                                   "Unit 3 internal flight number"}),
                                new ReservedField(3),
                                new IntegerField(I011_390_3_SI_FLIGHT_NUMBER, 27, false, 0, 1)
                            }
                        ),
                        // I011/390, 4 Flight Category
                        new FixedDataItem(
                            I011_390_4_CI_FLIGHT_CATEGORY,
                            new DataField[]{
                                new MappedIntegerField(I011_390_4_SI_GENERAL_OR_OPERATIONAL_AIR_TRAFFIC, 2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{"Unknown", "General Air Traffic",
                                                   "Operational Air Traffic", "Not applicable"}),
                                new MappedIntegerField(I011_390_4_SI_FLIGHT_RULES_TYPE, 2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{"Instrument Flight Rules",
                                                   "Visual Flight rules",
                                                   "Not applicable",
                                                   "Controlled Visual Flight Rules"}),
                                new MappedIntegerField(I011_390_4_SI_RVSM, 2,
                                      new int[]{0, 1, 2, 3},
                                      new String[]{"Unknown", "Approved", "Exempt", "Not Approved"}),
                                new MappedIntegerField(I011_390_4_HIGH_PRIORITY_FLIGHT_TYPE, 1,
                                      new int[]{0, 1},
                                      new String[]{"Normal Priority Flight", "High Priority Flight"}),
                                new ReservedField(1)
                            }
                        ),
                        // I011/390, 5 Type of Aircraft
                        new FixedDataItem(new AsciiStringDataField(I011_390_5_SI_TYPE_OF_AIRCRAFT, 32)),
                        // I011/390, 6 Wake Turbulence Category
                        new FixedDataItem(new AsciiStringDataField(I011_390_6_SI_WAKE_TURBULENCE_CATEGORY, 8)),
                        // I011/390, 7 Departure Airport
                        new FixedDataItem(new AsciiStringDataField(I011_390_7_SI_DEPARTURE_AIRPORT, 32)),
                        // I011/390, 8 Destination Airport
                        new FixedDataItem(new AsciiStringDataField(I011_390_8_SI_DESTINATION_AIRPORT, 32)),
                        // I011/390, 9 Runway Designation
                        new FixedDataItem(
                            I011_390_9_CI_RUNWAY_DESIGNATION,
                            new DataField[]{
                                new AsciiStringDataField(I011_390_9_SI_FIRST_NUMBER, 8),
                                new AsciiStringDataField(I011_390_9_SI_SECOND_NUMBER, 8),
                                new AsciiStringDataField(I011_390_9_SI_LETTER, 8),
                            }
                        ),
                        // I011/390, 10 Current Cleared Flight Level
                        new FixedDataItem(new ScaledMeasureField(I011_390_10_SI_CURRENT_CLEARED_FLIGHT_LEVEL, 16, false, 0.0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),
                        // I011/390, 11 Current Control Position
                        new FixedDataItem(
                            I011_390_11_CI_CURRENT_CONTROL_POSITION,
                            new DataField[]{
                                new RawDataField(I011_390_11_SI_CENTRE_IDENTIFICATION_CODE, 8),
                                new RawDataField(I011_390_11_SI_CONTROL_POSITION_IDENTIFICATION_CODE, 8),
                            }
                        ),
                        // I011/390, 12 Time of Departure
                        new RepetitiveRecordDataItem(
                            I011_390_12_LI_TIME_OF_DEPARTURE,
                            new RepetitionField(1),
                            new DataField[]{
                                new MappedIntegerField(I011_390_12_SI_DEPARTURE_TIME_TYPE, 5,
                                      new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,},
                                      new String[]{"Scheduled off-block time",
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
                                      }
                                ),
                                new MappedIntegerField(I011_390_12_SI_DAY, 2,
                                      new int[]{0, 1, 2},
                                      new String[]{"Today", "Yesterday", "Tomorrow"}
                                ),
                                new ReservedField(4),
                                new IntegerField(I011_390_12_SI_HOURS, 5, false, 0, 1),
                                new ReservedField(2),
                                new IntegerField(I011_390_12_SI_MINUTES, 6, false, 0, 1),
                                new MappedIntegerField(I011_390_12_SI_AVS, 1,
                                      new int[]{0, 1},
                                      new String[]{"Seconds available", "Seconds not available"}
                                ),
                                new ReservedField(1),
                                new IntegerField(I011_390_12_SI_SECONDS, 6, false, 0, 1),
                            }
                        ),
                        // I011/390, 13 Aircraft Stand
                        new FixedDataItem(new AsciiStringDataField(I011_390_13_SI_AIRCRAFT_STAND, 48)),
                        // I011/390, 14 Stand Status
                        new FixedDataItem(I011_390_14_CI_STAND_STATUS,
                              new DataField[]{
                                  new MappedIntegerField(I011_390_14_SI_EMPTY, 2,
                                        new int[]{0, 1, 2},
                                        new String[]{"Empty", "Occupied", "Unknown"}),
                                  new MappedIntegerField(I011_390_14_SI_AVAILABLE, 2,
                                        new int[]{0, 1, 2},
                                        new String[]{"Available", "Not Available", "Unknown"}),
                                  new ReservedField(4),
                              }
                        ),
                    }
              ),
              // I011/300 Vehicle Fleet Identification
              new FixedDataItem(new MappedIntegerField(I011_300_SI_VEHICLE_FLEET_IDENTIFICATION, 8,
                          new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16},
                          new String[]{
                              "Flyco (follow me)",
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
                              "Unknown",
                          }
              )),
              // I011/310 Pre-programmed Message
              new FixedDataItem(I011_310_CI_PRE_PROGRAMMED_MESSAGE,
                    new DataField[]{
                        new MappedIntegerField(I011_310_SI_TROUBLE_STATUS, 1,
                              new int[]{0, 1},
                              new String[]{"Default", "In Trouble"}
                        ),
                        new MappedIntegerField(I011_310_SI_TROUBLE_MESSAGE, 7,
                              new int[]{0, 1, 2, 3, 4, 5},
                              new String[]{
                                  "Towing aircraft",
                                  "\"Follow me\" operation",
                                  "Runway check",
                                  "Emergency operation (fire, medical...)",
                                  "Work in progress (maintenance, birds scarer,",
                                  "sweepers...)"
                              }
                        )
                    }
              ),
              // I011/500 Estimated Accuracies
              new RecordDataItem(I011_500_CI_ESTIMATED_ACCURACIES,
                    new FspecDataItem("FSPEC", 6),
                    new DataItem[]{
                        // 1, Estimated Accuracy Of Track Position (Cartesian)
                        new FixedDataItem(I011_500_1_CI_ESTIMATED_ACCURACY_OF_TRACK_POSITION_CARTESIAN,
                              new DataField[]{
                                  new ScaledMeasureField(I011_500_1_SI_APC_X_COMPONENT, 8, false, 0.0, 0.25, TLcdDistanceUnit.METRE_UNIT),
                                  new ScaledMeasureField(I011_500_1_SI_APC_Y_COMPONENT, 8, false, 0.0, 0.25, TLcdDistanceUnit.METRE_UNIT),
                              }
                        ),
                        // 2, Estimated Accuracy Of Track Position (WGS-84)
                        new FixedDataItem(I011_500_2_CI_ESTIMATED_ACCURACY_OF_TRACK_POSITION_WGS_84,
                              new DataField[]{
                                  new ScaledMeasureField(I011_500_2_SI_APW_LATITUDE_COMPONENT, 16, false, 0.0, 180.0 / Math.pow(2.0, 31.0), TLcdAngleUnit.DEGREE),
                                  new ScaledMeasureField(I011_500_2_SI_APW_LONGITUDE_COMPONENT, 16, false, 0.0, 180.0 / Math.pow(2.0, 31.0), TLcdAngleUnit.DEGREE),
                              }
                        ),
                        // 3, Estimated Accuracy Of Height
                        new FixedDataItem(new ScaledMeasureField(I011_500_3_SI_ESTIMATED_ACCURACY_OF_HEIGHT, 16, false, 0, 0.5, TLcdDistanceUnit.METRE_UNIT)),
                        // 4, Estimated Accuracy Of Track Velocity (Cartesian)
                        new FixedDataItem(I011_500_4_CI_ESTIMATED_ACCURACY_OF_TRACK_VELOCITY_CARTESIAN,
                              new DataField[]{
                                  new ScaledMeasureField(I011_500_4_SI_AVC_X_COMPONENT, 8, false, 0, 0.1, TLcdSpeedUnit.MS),
                                  new ScaledMeasureField(I011_500_4_SI_AVC_Y_COMPONENT, 8, false, 0, 0.1, TLcdSpeedUnit.MS),
                              }
                        ),
                        // 5, Estimated Accuracy Of Rate Of Climb/Descent
                        new FixedDataItem(new ScaledMeasureField(I011_500_5_SI_ESTIMATED_ACCURACY_OF_RATE_OF_CLIMB_DESCENT, 8, false, 0, 0.1, TLcdSpeedUnit.MS)),
                        // 6, Estimated Accuracy Of Acceleration (Cartesian)
                        new FixedDataItem(I011_500_6_CI_ESTIMATED_ACCURACY_OF_ACCELERATION_CARTESIAN,
                              new DataField[]{
                                  new ScaledMeasureField(I011_500_6_SI_AAC_X_COMPONENT, 8, false, 0, 0.01, TLinAccelerationUnit.MS2),
                                  new ScaledMeasureField(I011_500_6_SI_AAC_Y_COMPONENT, 8, false, 0, 0.01, TLinAccelerationUnit.MS2),
                              }
                        ),
                    }
              ),
              // I011/600 Alert Messages
              new FixedDataItem(
                  I011_600_CI_ALERT_MESSAGES,
                  new DataField[]{
                      // item 1
                      new MappedIntegerField(I011_600_SI_ALERT_ACKNOWLEDGEMENT, 1,
                            new int[]{0, 1},
                            new String[]{"Alert acknowledged", "Alert not acknowledged"}),
                      // item 2
                      new MappedIntegerField(I011_600_SI_SEVERITY, 2,
                            new int[]{0, 1, 2},
                            new String[]{"End of alert", "Pre-alarm", "Severe alert"}),
                      // item 3
                      new ReservedField(5),
                      // item 4
                      new IntegerField(I011_600_SI_ALERT_TYPE, 8, false, 0, 1),
                      // item 5
                      new IntegerField(I011_600_SI_ALERT_NUMBER, 8, false, 0, 1),
                  }
              ),
              // I011/605 Tracks in Alert
              new RepetitiveRecordDataItem(I011_605_LI_TRACKS_IN_ALERT,
                    new RepetitionField(1),
                    new DataField[]{
                        // item 1
                        new ReservedField(4),
                        // item 2
                        new IntegerField(I011_605_SI_FUSION_TRACK_NUMBER, 12, false, 0, 1),
                    }),
              // I011/610 Holdbar Status
              new RepetitiveRecordDataItem(I011_610_LI_HOLDBAR_STATUS,
                    new RepetitionField(1),
                    new DataField[]{
                        // item 1
                        new IntegerField(I011_610_SI_BANK_NUMBER, 4, false, 0, 1),
                        // item 2-13
                        new MappedIntegerField(I011_610_SI_INDICATOR_1, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 1 off", "Indicator 1 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_2, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 2 off", "Indicator 2 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_3, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 3 off", "Indicator 3 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_4, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 4 off", "Indicator 4 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_5, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 5 off", "Indicator 5 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_6, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 6 off", "Indicator 6 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_7, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 7 off", "Indicator 7 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_8, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 8 off", "Indicator 8 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_9, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 9 off", "Indicator 9 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_10, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 10 off", "Indicator 10 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_11, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 11 off", "Indicator 11 on"}),
                        new MappedIntegerField(I011_610_SI_INDICATOR_12, 1,
                              new int[]{0, 1},
                              new String[]{"Indicator 12 off", "Indicator 12 on"}),
                    }
              ),
              // RE / SP
              new ReservedExpansionDataItem(),
              new SpecialPurposeDataItem(),
              // spare
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
          },
          categoryName, 11
      );
    }

    /**
     * Identifies the record's source by the single field at item 11, field 1. Item 11 is I011/161
     * in the list order, and field 0 of it is the 4 spare bits.
     */
    @Override
    String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // A null result means the item is absent from the record, and null is then returned in place
      // of an identifier.
      Integer value = (Integer) getItemFieldValue(aBytes, 0, 11, 1, aSettings);
      // Integer.toString gives decimal text; for example, a 12-bit raw 0x123 becomes "291".
      return value == null ? null : value.toString();
    }

    /**
     * Reads item 3 (I011/140, time of track information) and converts it to milliseconds. For
     * example, raw 128 decodes to 1.0 s and gives 1000.
     */
    @Override
    long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // The decoded value is in seconds as a Number, because the field is scaled.
      Object time_object = getItemFieldValue(aBytes, 0, 3, 0, aSettings);
      // Keeps an absent item separate from a decoded zero: a time of 0.0 s returns 0, not -1.
      if (time_object != null) {
        // The cast truncates toward zero, so sub-millisecond parts are dropped.
        return (long) (((Number) time_object).doubleValue() * 1000);
      }
      // -1 marks that no time is available because the item is absent.
      return -1;
    }

    /**
     * Places the point with the WGS-84 item (index 4) first. Only when that item is absent does it
     * derive the position from the Cartesian item (index 5). Height is applied only after some
     * position has succeeded.
     */
    @Override
    boolean updateGeometry(byte[] aBytes, Object aDomainObject, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPointSFCT, ILcdModel aModel) {
      // Field 0 is latitude and field 1 is longitude, but move2D takes x first, so longitude is
      // passed before latitude.
      Number lat = (Number) getItemFieldValue(aBytes, 0, 4, 0, aSettings);
      // Field 1 of index 4 is longitude. Both reads decode the same item, which is 8 bytes.
      Number lon = (Number) getItemFieldValue(aBytes, 0, 4, 1, aSettings);
      // Records whether any position has been applied. It controls both the Cartesian fallback and
      // the height step.
      boolean success = false;
      // Both components must be present; a single one is not used.
      if (lat != null && lon != null) {
        // For example, latitude raw 2^29 (45 degrees) and longitude raw -2^29 (-45 degrees) lead
        // to move2D(-45.0, 45.0).
        aPointSFCT.move2D(lon.doubleValue(), lat.doubleValue());
        // Setting this here skips computePosition, so the Cartesian item is ignored whenever both
        // WGS-84 values are present.
        success = true;
      }
      // The arguments select item 5 with a scale of 1.0, which matches the metre LSB of I011/042.
      if (!success) {
        // compute the position from the cartesian coordinates
        success = computePosition(aBytes, aDomainObject, aSettings, aPointSFCT, aModel, 0, 5, 1.0, -1);
      }
      // Height is taken from item 15 (I011/090, measured flight level), field 0. The -1 arguments
      // leave the other height sources unused.
      if (success) {
        // Runs after a position has been applied, so the point receives both position and height.
        // For example, flight level raw 1400 is 350 FL before applyHeight handles it.
        applyHeight(aBytes, aSettings, aPointSFCT, -1, -1, 15, 0);
      }
      // False leaves the point unmoved, because neither position item was present or
      // computePosition did not succeed.
      return success;
    }

    /**
     * Uses item 19 (I011/270) at field index 2, counted over the item's fields in the order listed
     * there. When that yields no Number, the superclass value is used instead.
     */
    @Override
    double getDoubleFeatureValue(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Value from the Target Size & Orientation item, if present
      Object value = getItemFieldValue(aBytes, 0, 19, 2, aSettings);
      // The instanceof test already rejects null, so the null check is redundant but harmless.
      if (value != null && value instanceof Number) {
        // In the listed order, position 2 is ORIENTATION, so a raw 32 returns 32 × 2.8125 = 90.0.
        return ((Number) value).doubleValue();
      } else {
        // Reached when the item is absent or the value is not a Number; the superclass then
        // supplies the result.
        return super.getDoubleFeatureValue(aBytes, aSettings);
      }
    }

    /**
     * The result depends only on the Track Service End sub-field of I011/170. The value is true
     * only when that bit is 1; the result is false when the bit is absent or 0.
     */
    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aFeatureSettings) {
      // True when the Track Service End bit of the track status is set
      TLcdASTERIXMappedInteger isTerminationMessage = (TLcdASTERIXMappedInteger) getItemFieldValue(aBytes, 0, trackServiceEndPath[0], trackServiceEndPath[1], aFeatureSettings);
      // The sub-field sits after the first extension bit, so a record whose Track Status has no
      // first extension yields null here, and false.
      return isTerminationMessage != null && isTerminationMessage.intValue() == 1;
    }
  }

  /*************************************************************************************************/
  // Common methods
  /*************************************************************************************************/
  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Category 11 defines a single profile, so index 0 is the only one.
    return getUAP(0);
  }
}

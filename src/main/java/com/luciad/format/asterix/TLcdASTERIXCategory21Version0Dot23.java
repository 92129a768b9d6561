/*
 * Describes the layout of ASTERIX category 21 edition 0.23 records as an ordered table of data
 * items, and reads a few decoded values back out of raw record bytes. The nested profile builds
 * this table once, in its constructor. The outer record class passes a new profile to its
 * superclass together with category number 21. Every profile override goes through
 * getItemFieldValue with UAP index 0, an item index and a field index, so each index constant must
 * match the item's position in the table. Absent values come back as null and are turned into
 * null, -1, NaN or a false result.
 */
package com.luciad.format.asterix;

import static com.luciad.format.asterix.TLcdASTERIXCategory21.airSpeedFields;
import static com.luciad.format.asterix.TLcdASTERIXCategory21.emitterCategory;
import static com.luciad.format.asterix.TLcdASTERIXCategory21.finalStateSelectedAltitudeFields;
import static com.luciad.format.asterix.TLcdASTERIXCategory21.metInformation;
import static com.luciad.format.asterix.TLcdASTERIXCategory21.selectedAltitudeFields;
import static com.luciad.format.asterix.TLcdASTERIXCategory21.timeOfDay;
import static com.luciad.format.asterix.TLcdASTERIXCategory21.trajectoryIntent;
import static com.luciad.format.asterix.TLcdASTERIXCategory48.mapped;

import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datafield.IdentificationDataField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Record implementation for ASTERIX category 21, ADS-B target reports, in its edition 0.23.
 * <br>This implementation supports uap id 0 only. The data items follow the field reference
 * numbers of that edition.
 * <p/>
 * <br>Data Item I021/010, Data Source Identification
 * <br>Data Item I021/040, Target Report Descriptor
 * <br>Data Item I021/030, Time of Day
 * <br>Data Item I021/130, Position in WGS-84 Co-ordinates
 * <br>Data Item I021/080, Target Address
 * <br>Data Item I021/140, Geometric Altitude
 * <br>Data Item I021/090, Figure of Merit
 * <br>Data Item I021/210, Link Technology Indicator
 * <br>Data Item I021/230, Roll Angle
 * <br>Data Item I021/145, Flight Level
 * <br>Data Item I021/150, Air Speed
 * <br>Data Item I021/151, True Airspeed
 * <br>Data Item I021/152, Magnetic Heading
 * <br>Data Item I021/155, Barometric Vertical Rate
 * <br>Data Item I021/157, Geometric Vertical Rate
 * <br>Data Item I021/160, Ground Vector
 * <br>Data Item I021/165, Rate Of Turn
 * <br>Data Item I021/170, Target Identification
 * <br>Data Item I021/095, Velocity Accuracy
 * <br>Data Item I021/032, Time of Day Accuracy
 * <br>Data Item I021/200, Target Status
 * <br>Data Item I021/020, Emitter Category
 * <br>Data Item I021/220, Met Information
 * <br>Data Item I021/146, Intermediate State Selected Altitude
 * <br>Data Item I021/148, Final State Selected Altitude
 * <br>Data Item I021/110, Trajectory Intent
 * <br>Reserved Expansion Field
 * <br>Special Purpose Field
 */
public class TLcdASTERIXCategory21Version0Dot23 extends ALcdASTERIXCategory {

  /**
   * Display name passed to the profile's superclass together with category number 21; the profile
   * constructor is its only use.
   */
  private static final String CATEGORY_NAME = "Category 21 Version 0.23";

  /**
   * The data items, in the order of their field reference numbers, which is the order of the
   * properties of the edition's data model. Field reference numbers 27 to 33 are not used.
   */
  static class Category21Version0Dot23Profile extends AbstractUapProfile {

    /**
     * Every lookup in the profile passes this UAP index, and it is the only index the profile
     * defines.
     */
    private static final int UAP_INDEX = 0;
    /**
     * Item indices are positions in the constructor's array, not field reference numbers; the
     * field reference number is the index plus one, so item 2 is the third entry, I021/030.
     */
    private static final int TIME_OF_DAY_ITEM = 2;
    /**
     * The position item holds latitude as field 0 and longitude as field 1, each a signed 24-bit
     * value scaled by 180/2^23 degrees, so a raw 2^22 decodes to 90 degrees and the signed range
     * spans about -180 to +180.
     */
    private static final int POSITION_ITEM = 3;
    private static final int TARGET_ADDRESS_ITEM = 4;
    /**
     * Geometric altitude is a signed 16-bit count of 6.25 ft steps: raw 160 gives 1000 ft, and raw
     * -8 gives -50 ft.
     */
    private static final int GEOMETRIC_ALTITUDE_ITEM = 5;
    /**
     * Flight level is a signed 16-bit count of quarter flight levels, so raw 400 decodes to FL
     * 100.
     */
    private static final int FLIGHT_LEVEL_ITEM = 9;
    /**
     * Magnetic heading is an unsigned 16-bit value over a full circle at 360/65536 degrees per
     * step: raw 16384 gives 90 degrees, and the largest raw value, 65535, stays just under 360.
     */
    private static final int MAGNETIC_HEADING_ITEM = 12;
    /**
     * In the ground vector, field 0 is ground speed, signed, in units of 1/16384 NM/s, so raw
     * 16384 is 1 NM/s; field 1 is the track angle on the same 360/65536 degree scale as the
     * heading.
     */
    private static final int GROUND_VECTOR_ITEM = 15;
    /**
     * Field index within the ground vector item; it is 1 because ground speed occupies index 0.
     */
    private static final int TRACK_ANGLE_FIELD = 1;

    Category21Version0Dot23Profile() {
      // Array positions are the item indices used by the constants above, so inserting or removing
      // an entry shifts every later index, and the lookups would then read the wrong item. The
      // seven zero-length entries at 26 to 32 keep the reserved expansion and special purpose
      // items at positions 33 and 34. The bit widths of each fixed item add up to whole octets:
      // the target report descriptor uses 7+1 and 3+2+3 bits, and the figure of merit uses
      // 2+2+2+6+4. Rate of turn carries extension markers, so its second octet, with the 7-bit
      // rate in 0.25 deg/s steps, is present only when the first octet's marker is set.
      super(new DataItem[]{
          // 0 - I021/010
          new FixedDataItem("Data Source Identification", new DataField[]{
              new IntegerField("System Area Code", 8, false, 0, 1),
              new IntegerField("System Identification Code", 8, false, 0, 1)
          }),
          // 1 - I021/040
          new FixedDataItem("Target Report Descriptor", new DataField[]{
              mapped("Differential Correction", 1, "No differential correction (ADS-B)", "Differential correction (ADS-B)"),
              mapped("Ground Bit Setting", 1, "Ground Bit not set", "Ground Bit set"),
              mapped("Simulated Target Report", 1, "Actual target report", "Simulated target report"),
              mapped("Test Target", 1, "Default", "Test Target"),
              mapped("Report Type", 1, "Report from target transponder", "Report from field monitor (fixed transponder)"),
              mapped("Selected Altitude Provided", 1, "Equipment not capable to provide Selected Altitude",
                     "Equipment capable to provide Selected Altitude"),
              mapped("Special Position Identification", 1, "Absence of SPI", "Special Position Identification"),
              new ReservedField(1),
              mapped("Address Type", 3, "Non unique address", "24-Bit ICAO address", "Surface vehicle address", "Anonymous address",
                     "Reserved for future use", "Reserved for future use", "Reserved for future use", "Reserved for future use"),
              mapped("Altitude Reporting Capability", 2, "Unknown", "25 ft", "100 ft"),
              new ReservedField(3)
          }),
          // 2 - I021/030
          new FixedDataItem(timeOfDay("Time of Day")),
          // 3 - I021/130
          new FixedDataItem("Position in WGS-84 Co-ordinates", new DataField[]{
              new ScaledMeasureField("Latitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE),
              new ScaledMeasureField("Longitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE)
          }),
          // 4 - I021/080
          new FixedDataItem(new IntegerField("Target Address", 24, false, 0, 1)),
          // 5 - I021/140
          new FixedDataItem(new ScaledMeasureField("Geometric Altitude", 16, true, 0, 6.25, TLcdAltitudeUnit.FEET)),
          // 6 - I021/090
          new FixedDataItem("Figure of Merit", new DataField[]{
              mapped("ACAS operational", 2, "unknown", "ACAS not operational", "ACAS operational", "invalid"),
              mapped("Multiple navigational aids", 2, "unknown", "Multiple navigational aids not operating",
                     "Multiple navigational aids operating", "invalid"),
              mapped("Differential Correction", 2, "unknown", "Differential correction", "No differential correction", "invalid"),
              new ReservedField(6),
              new IntegerField("Position Accuracy", 4, false, 0, 1)
          }),
          // 7 - I021/210
          new FixedDataItem("Link Technology Indicator", new DataField[]{
              new ReservedField(3),
              mapped("Cockpit Display of Traffic Information", 1, "Unknown", "Aircraft equipped with CDTI"),
              mapped("Mode-S Extended Squitter", 1, "Not Used", "Used"),
              mapped("UAT", 1, "Not Used", "Used"),
              mapped("VDL Mode 4", 1, "Not Used", "Used"),
              mapped("Other Technology", 1, "Not Used", "Used")
          }),
          // 8 - I021/230
          new FixedDataItem(new ScaledMeasureField("Roll Angle", 16, true, 0, 0.01, TLcdAngleUnit.DEGREE)),
          // 9 - I021/145
          new FixedDataItem(new ScaledMeasureField("Flight Level", 16, true, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),
          // 10 - I021/150
          new FixedDataItem("Air Speed", airSpeedFields()),
          // 11 - I021/151
          new FixedDataItem(new ScaledMeasureField("True Air Speed", 16, false, 0, 1, TLcdSpeedUnit.KNT)),
          // 12 - I021/152
          new FixedDataItem(new ScaledMeasureField("Magnetic Heading", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE)),
          // 13 - I021/155
          new FixedDataItem(new ScaledMeasureField("Barometric Vertical Rate", 16, true, 0, 6.25, TLcdSpeedUnit.Ft_M)),
          // 14 - I021/157
          new FixedDataItem(new ScaledMeasureField("Geometric Vertical Rate", 16, true, 0, 6.25, TLcdSpeedUnit.Ft_M)),
          // 15 - I021/160
          new FixedDataItem("Ground Vector", new DataField[]{
              new ScaledMeasureField("Ground Speed", 16, true, 0, 1.0 / 16384.0, TLcdSpeedUnit.NM_S),
              new ScaledMeasureField("Track Angle", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE)
          }),
          // 16 - I021/165
          new RepetitiveFieldsDataItem("Rate Of Turn", new DataField[]{
              mapped("Turn Indicator", 2, "Not available", "Left", "Right", "Straight"),
              new ReservedField(5),
              new ExtensionMarkerField(),
              new ScaledMeasureField("Rate of Turn", 7, true, 0, 0.25, TLinAngleVelocityUnit.DEGREE_S),
              new ExtensionMarkerField()
          }),
          // 17 - I021/170
          new FixedDataItem(new IdentificationDataField("Target Identification", 48)),
          // 18 - I021/095
          new FixedDataItem(new IntegerField("Velocity Accuracy", 8, false, 0, 1)),
          // 19 - I021/032
          new FixedDataItem(new ScaledMeasureField("Time of Day Accuracy", 8, false, 0, 1.0 / 256.0, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
          // 20 - I021/200
          new FixedDataItem(mapped("Target Status", 8, "No emergency / not reported", "General emergency",
                                   "Lifeguard / medical emergency", "Minimum fuel", "No communications", "Unlawful interference")),
          // 21 - I021/020
          new FixedDataItem(emitterCategory(new String[]{
              "No ADS-B Emitter Category Information", "light aircraft <= 7000 kg", "reserved", "7000 kg < medium aircraft < 136000 kg",
              "reserved", "136000 kg <= heavy aircraft",
              "highly manoeuvrable (5g acceleration capability) and high speed (>400 knots cruise)", "reserved", "reserved", "reserved"},
              "reserved", "reserved")),
          // 22 - I021/220
          metInformation(),
          // 23 - I021/146
          new FixedDataItem("Intermediate State Selected Altitude", selectedAltitudeFields()),
          // 24 - I021/148
          new FixedDataItem("Final State Selected Altitude", finalStateSelectedAltitudeFields()),
          // 25 - I021/110
          trajectoryIntent(),
          // 26 to 32 - not used
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          // 33
          new ReservedExpansionDataItem(),
          // 34
          new SpecialPurposeDataItem()
      }, CATEGORY_NAME, 21);
    }

    /**
     * The target address as string, or <code>null</code> if absent.
     */
    @Override
    String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Reads field 0 of item 4, the unsigned 24-bit target address, so any present value lies
      // between 0 and 16777215.
      Integer address = (Integer) getItemFieldValue(aBytes, UAP_INDEX, TARGET_ADDRESS_ITEM, 0, aSettings);
      // The address is rendered in decimal, so an address of 0xABCDEF comes out as 11259375.
      return address == null ? null : address.toString();
    }

    /**
     * The WGS-84 position; the height is the geometric altitude, or else the flight level.
     */
    @Override
    boolean updateGeometry(byte[] aBytes, Object aStore, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPoint, ILcdModel aModel) {
      // Latitude and longitude come from the same item, and each is null when that item is absent
      // from the record.
      Number lat = (Number) getItemFieldValue(aBytes, UAP_INDEX, POSITION_ITEM, 0, aSettings);
      Number lon = (Number) getItemFieldValue(aBytes, UAP_INDEX, POSITION_ITEM, 1, aSettings);
      // The point is moved only if both coordinates are present; otherwise its horizontal position
      // is left unchanged.
      boolean result = lat != null && lon != null;
      if (result) {
        // move2D takes x before y, so longitude is passed first.
        aPoint.move2D(lon.doubleValue(), lat.doubleValue());
      }
      // Called whether or not a position was found, with field 0 of the geometric altitude and
      // flight level items; the returned flag depends only on latitude and longitude.
      applyHeight(aBytes, aSettings, aPoint, GEOMETRIC_ALTITUDE_ITEM, 0, FLIGHT_LEVEL_ITEM, 0);
      return result;
    }

    /**
     * Time of day, in milliseconds, or -1 if absent.
     */
    @Override
    long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Field 0 of the time of day item, a decoded Number that is treated as seconds.
      Object time = getItemFieldValue(aBytes, UAP_INDEX, TIME_OF_DAY_ITEM, 0, aSettings);
      // Multiplying by 1000 and casting to long truncates toward zero, so 3600.5 s gives 3600500
      // ms and 12.0078125 s gives 12007 ms.
      return time == null ? -1L : (long) (((Number) time).doubleValue() * 1000.);
    }

    /**
     * The track angle of the ground vector, or else the magnetic heading; NaN if both are absent.
     */
    @Override
    double getDoubleFeatureValue(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // The track angle is tried first, and the magnetic heading is read only when the track angle
      // comes back null.
      Object heading = getItemFieldValue(aBytes, UAP_INDEX, GROUND_VECTOR_ITEM, TRACK_ANGLE_FIELD, aSettings);
      if (heading == null) {
        heading = getItemFieldValue(aBytes, UAP_INDEX, MAGNETIC_HEADING_ITEM, 0, aSettings);
      }
      // Both sources use the 360/65536 degree scale, so a present result lies between 0 and just
      // under 360 degrees.
      return heading == null ? Double.NaN : ((Number) heading).doubleValue();
    }

    /**
     * ADS-B reports signal no end of track.
     */
    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aSettings) {
      // The record bytes and settings are never read, so every record gets false.
      return false;
    }
  }

  /**
   * Constructs a category 21 record, edition 0.23.
   */
  public TLcdASTERIXCategory21Version0Dot23() {
    // Passes category number 21 and a fresh profile, so each record instance builds its own item
    // table.
    super(21, new Category21Version0Dot23Profile());
  }

  /**
   * Delegates to the inherited lookup with id 0, the same index the profile uses as UAP_INDEX.
   */
  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Only UAP id 0 is supported, so this always returns profile 0.
    return getUAP(0);
  }
}

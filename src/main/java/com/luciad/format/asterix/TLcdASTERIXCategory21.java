/*
 * Describes how ASTERIX category 21 ADS-B records are laid out and how a decoded record yields an
 * identifier, position, height, time and heading. Category21Profile lists the data items in field
 * reference order, and its overrides read single fields back by item and field index, so those
 * indices must follow the list. The static helpers build field groups and are package-visible; the
 * outer class only ties the profile to category number 21.
 */
package com.luciad.format.asterix;

import static com.luciad.format.asterix.TLcdASTERIXCategory48.mapped;

import com.luciad.internal.format.asterix.datafield.BitStringDataField;
import com.luciad.internal.format.asterix.datafield.BooleanDataField;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datafield.IdentificationDataField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.PackedStringField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.datafield.SwitchField;
import com.luciad.internal.format.asterix.datafield.ValueDataField;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.FspecDataItem;
import com.luciad.internal.format.asterix.dataitem.RecordDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.util.TLinAngleVelocityUnit;
import com.luciad.internal.util.TLinTemperatureUnit;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Record implementation for ASTERIX category 21, ADS-B target reports (edition 2).
 * <br>This implementation supports uap id 0 only. The data items follow the field reference
 * numbers of the category.
 * <p/>
 * <br>Data Item I021/010, Data Source Identification
 * <br>Data Item I021/040, Target Report Descriptor
 * <br>Data Item I021/161, Track Number
 * <br>Data Item I021/015, Service Identification
 * <br>Data Item I021/071, Time of Applicability for Position
 * <br>Data Item I021/130, Position in WGS-84 co-ordinates
 * <br>Data Item I021/131, Position in WGS-84 co-ordinates, high resolution
 * <br>Data Item I021/072, Time of Applicability for Velocity
 * <br>Data Item I021/150, Air Speed
 * <br>Data Item I021/151, True Air Speed
 * <br>Data Item I021/080, Target Address
 * <br>Data Item I021/073, Time of Message Reception for Position
 * <br>Data Item I021/074, Time of Message Reception of Position-High Precision
 * <br>Data Item I021/075, Time of Message Reception for Velocity
 * <br>Data Item I021/076, Time of Message Reception of Velocity-High Precision
 * <br>Data Item I021/140, Geometric Height
 * <br>Data Item I021/090, Quality Indicators
 * <br>Data Item I021/210, MOPS Version
 * <br>Data Item I021/070, Mode 3/A Code
 * <br>Data Item I021/230, Roll Angle
 * <br>Data Item I021/145, Flight Level
 * <br>Data Item I021/152, Magnetic Heading
 * <br>Data Item I021/200, Target Status
 * <br>Data Item I021/155, Barometric Vertical Rate
 * <br>Data Item I021/157, Geometric Vertical Rate
 * <br>Data Item I021/160, Airborne Ground Vector
 * <br>Data Item I021/165, Track Angle Rate
 * <br>Data Item I021/077, Time of Report Transmission
 * <br>Data Item I021/170, Target Identification
 * <br>Data Item I021/020, Emitter Category
 * <br>Data Item I021/220, Met Information
 * <br>Data Item I021/146, Selected Altitude
 * <br>Data Item I021/148, Final State Selected Altitude
 * <br>Data Item I021/110, Trajectory Intent
 * <br>Data Item I021/016, Service Management
 * <br>Data Item I021/008, Aircraft Operational Status
 * <br>Data Item I021/271, Surface Capabilities and Characteristics
 * <br>Data Item I021/132, Message Amplitude
 * <br>Data Item I021/250, Mode S MB Data
 * <br>Data Item I021/260, ACAS Resolution Advisory Report
 * <br>Data Item I021/400, Receiver ID
 * <br>Data Item I021/295, Data Ages
 * <br>Reserved Expansion Field
 * <br>Special Purpose Field
 */
public class TLcdASTERIXCategory21 extends ALcdASTERIXCategory {

  /**
   * The name passed to the profile together with the category number.
   */
  private static final String CATEGORY_NAME = "Category 21";

  /**
   * Names for emitter category values 10 to 22; emitterCategory places them after the caller's
   * first ten names. Changing an entry changes every field built from it.
   */
  static final String[] EMITTER_CATEGORIES_COMMON = {
      "rotocraft", "glider / sailplane", "lighter-than-air", "unmanned aerial vehicle", "space / transatmospheric vehicle",
      "ultralight / handglider / paraglider", "parachutist / skydiver", "reserved", "reserved", "reserved",
      "surface emergency vehicle", "surface service vehicle", "fixed ground or tethered obstruction"};

  /**
   * One name per Data Ages subfield, in subfield order; dataAges makes one 8-bit age item per
   * entry.
   */
  private static final String[] DATA_AGES = {
      "Aircraft Operational Status age", "Target Report Descriptor age", "Mode 3/A Code age", "Quality Indicators age",
      "Trajectory Intent age", "Message Amplitude age", "Geometric Height age", "Flight Level age",
      "Intermediate State Selected Altitude age", "Final State Selected Altitude age", "Air Speed age", "True Air Speed age",
      "Magnetic Heading age", "Barometric Vertical Rate age", "Geometric Vertical Rate age", "Ground Vector age",
      "Track Angle Rate age", "Target Identification age", "Target Status age", "Met Information age", "Roll Angle age",
      "ACAS Resolution Advisory age", "Surface Capabilities and Characteristics age"};

  /**
   * The data items, in the order of their field reference numbers, which is the order of the
   * properties of the category's data model. Field reference numbers 43 to 47 are not used.
   */
  static class Category21Profile extends AbstractUapProfile {

    /**
     * Only user application profile 0 exists, and every lookup below passes it.
     */
    private static final int UAP_INDEX = 0;
    /**
     * These item and field constants are positions in the array given to super, not reference
     * numbers: Track Number is entry 2, and its number is field 1 because a 4-bit reserved field
     * comes first. Adding or removing an item shifts them all.
     */
    private static final int TRACK_NUMBER_ITEM = 2;
    private static final int TRACK_NUMBER_FIELD = 1;
    private static final int TIME_OF_APPLICABILITY_POSITION_ITEM = 4;
    private static final int POSITION_ITEM = 5;
    private static final int HIGH_RESOLUTION_POSITION_ITEM = 6;
    private static final int TARGET_ADDRESS_ITEM = 10;
    private static final int TIME_OF_RECEPTION_POSITION_ITEM = 11;
    private static final int GEOMETRIC_HEIGHT_ITEM = 15;
    private static final int FLIGHT_LEVEL_ITEM = 20;
    private static final int MAGNETIC_HEADING_ITEM = 21;
    private static final int GROUND_VECTOR_ITEM = 25;
    /**
     * Field 2 of the ground vector item, after the range exceeded bit and the ground speed.
     */
    private static final int TRACK_ANGLE_FIELD = 2;
    private static final int TIME_OF_REPORT_TRANSMISSION_ITEM = 27;

    Category21Profile() {
      // Each entry's comment gives its index and item. The fields of an item are read in order,
      // and their bit widths fill whole octets: e.g. 3 + 2 + 1 + 1 + 1 for the first Target Report
      // Descriptor octet, whose last bit is the extension marker telling whether another octet of
      // fields follows. Entries 42 to 46 have length 0, so the reserved expansion and special
      // purpose items sit at 47 and 48.
      super(new DataItem[]{
          // 0 - I021/010
          new FixedDataItem("Data Source Identification", new DataField[]{
              new IntegerField("System Area Code", 8, false, 0, 1),
              new IntegerField("System Identification Code", 8, false, 0, 1)
          }),
          // 1 - I021/040
          new RepetitiveFieldsDataItem("Target Report Descriptor", new DataField[]{
              mapped("Address Type", 3, "24-Bit ICAO address", "Duplicate address", "Surface vehicle address", "Anonymous address",
                     "Reserved for future use", "Reserved for future use", "Reserved for future use", "Reserved for future use"),
              mapped("Altitude Reporting Capability", 2, "25 ft", "100 ft", "Unknown", "Invalid"),
              mapped("Range Check", 1, "Default", "Range Check passed, CPR Validation pending"),
              mapped("Report Type", 1, "Report from target transponder", "Report from field monitor (fixed transponder)"),
              new ExtensionMarkerField(),
              mapped("Differential Correction", 1, "No differential correction (ADS-B)", "Differential correction (ADS-B)"),
              mapped("Ground Bit Setting", 1, "Ground Bit not set", "Ground Bit set"),
              mapped("Simulated Target", 1, "Actual target report", "Simulated target report"),
              mapped("Test Target", 1, "Default", "Test Target"),
              mapped("Selected Altitude Available", 1, "Equipment capable to provide Selected Altitude",
                     "Equipment not capable to provide Selected Altitude"),
              mapped("Confidence Level", 2, "Report valid", "Report suspect", "No information", "Reserved for future use"),
              new ExtensionMarkerField(),
              new ReservedField(2),
              mapped("Independent Position Check", 1, "default", "Independent Position Check failed"),
              mapped("No-go Bit Status", 1, "NOGO-bit not set", "NOGO-bit set"),
              mapped("Compact Position Reporting", 1, "CPR Validation correct", "CPR Validation failed"),
              mapped("Local Decoding Position Jump", 1, "LDPJ not detected", "LDPJ detected"),
              mapped("Range Check", 1, "default", "Range Check failed"),
              new ExtensionMarkerField()
          }),
          // 2 - I021/161
          new FixedDataItem("Track Number", new DataField[]{
              new ReservedField(4),
              new IntegerField("Track Number", 12, false, 0, 1)
          }),
          // 3 - I021/015
          new FixedDataItem(new IntegerField("Service Identification", 8, false, 0, 1)),
          // 4 - I021/071
          new FixedDataItem(timeOfDay("Time of Applicability for Position")),
          // 5 - I021/130
          new FixedDataItem("Position in WGS-84 co-ordinates", new DataField[]{
              new ScaledMeasureField("Latitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE),
              new ScaledMeasureField("Longitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE)
          }),
          // 6 - I021/131
          new FixedDataItem("High-Resolution Position in WGS-84 co-ordinates", new DataField[]{
              new ScaledMeasureField("Latitude", 32, true, 0, 180.0 / 1073741824.0, TLcdAngleUnit.DEGREE),
              new ScaledMeasureField("Longitude", 32, true, 0, 180.0 / 1073741824.0, TLcdAngleUnit.DEGREE)
          }),
          // 7 - I021/072
          new FixedDataItem(timeOfDay("Time of Applicability for Velocity")),
          // 8 - I021/150
          new FixedDataItem("Air Speed", airSpeedFields()),
          // 9 - I021/151
          new FixedDataItem("True Air Speed", new DataField[]{
              rangeExceeded(),
              new ScaledMeasureField("True Air Speed", 15, false, 0, 1, TLcdSpeedUnit.KNT)
          }),
          // 10 - I021/080
          new FixedDataItem(new IntegerField("Target Address", 24, false, 0, 1)),
          // 11 - I021/073
          new FixedDataItem(timeOfDay("Time of Message Reception for Position")),
          // 12 - I021/074
          new FixedDataItem("Time of Message Reception of Position-High Precision", highPrecisionTime()),
          // 13 - I021/075
          new FixedDataItem(timeOfDay("Time of Message Reception of Velocity")),
          // 14 - I021/076
          new FixedDataItem("Time of Message Reception of Velocity-High Precision", highPrecisionTime()),
          // 15 - I021/140
          new FixedDataItem(new ScaledMeasureField("Geometric Height", 16, true, 0, 6.25, TLcdAltitudeUnit.FEET)),
          // 16 - I021/090
          new RepetitiveFieldsDataItem("Quality Indicators", new DataField[]{
              new IntegerField("Navigation Uncertainty Category for velocity", 3, false, 0, 1),
              new IntegerField("Navigation Uncertainty Category for Position", 4, false, 0, 1),
              new ExtensionMarkerField(),
              new IntegerField("Navigation Integrity Category for Barometric Altitude", 1, false, 0, 1),
              new IntegerField("Surveillance (version 1) or Source (version 2) Integrity Level", 2, false, 0, 1),
              new IntegerField("Navigation Accuracy Category for Position", 4, false, 0, 1),
              new ExtensionMarkerField(),
              new ReservedField(2),
              mapped("SIL-Supplement", 1, "measured per light-hour", "measured per sample"),
              new IntegerField("Horizontal Position System Design Assurance Level", 2, false, 0, 1),
              new IntegerField("Geometric Altitude Accuracy", 2, false, 0, 1),
              new ExtensionMarkerField(),
              new IntegerField("Position Integrity Category", 4, false, 0, 1),
              new ReservedField(3),
              new ExtensionMarkerField()
          }),
          // 17 - I021/210
          new FixedDataItem("MOPS Version", new DataField[]{
              new ReservedField(1),
              mapped("Version Not Supported", 1, "The MOPS Version is supported by the GS", "The MOPS Version is not supported by the GS"),
              mapped("Version Number", 3, "ED102/DO-260", "DO-260A", "ED102A/DO-260B"),
              mapped("Link Technology Type", 3, "Other", "UAT", "1090 ES", "VDL 4", "Not assigned", "Not assigned", "Not assigned", "Not assigned")
          }),
          // 18 - I021/070
          new FixedDataItem("Mode 3/A Code", new DataField[]{
              new ReservedField(4),
              new PackedStringField("Mode 3/A reply", 12)
          }),
          // 19 - I021/230
          new FixedDataItem(new ScaledMeasureField("Roll Angle", 16, true, 0, 0.01, TLcdAngleUnit.DEGREE)),
          // 20 - I021/145
          new FixedDataItem(new ScaledMeasureField("Flight Level", 16, true, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)),
          // 21 - I021/152
          new FixedDataItem(new ScaledMeasureField("Magnetic Heading", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE)),
          // 22 - I021/200
          new FixedDataItem("Target Status", new DataField[]{
              mapped("Intent Change Flag", 1, "No intent change active", "Intent change flag raised"),
              mapped("LNAV Mode", 1, "LNAV Mode engaged", "LNAV Mode not engaged"),
              new ReservedField(1),
              mapped("Priority Status", 3, "No emergency / not reported", "General emergency", "Lifeguard / medical emergency",
                     "Minimum fuel", "No communications", "Unlawful interference", "\"Downed\" Aircraft"),
              mapped("Surveillance Status", 2, "No condition reported", "Permanent Alert (Emergency condition)",
                     "Temporary Alert (change in Mode 3/A Code other than emergency)", "SPI set")
          }),
          // 23 - I021/155
          new FixedDataItem("Barometric Vertical Rate", new DataField[]{
              rangeExceeded(),
              new ScaledMeasureField("Barometric Vertical Rate", 15, true, 0, 6.25, TLcdSpeedUnit.Ft_M)
          }),
          // 24 - I021/157
          new FixedDataItem("Geometric Vertical Rate", new DataField[]{
              rangeExceeded(),
              new ScaledMeasureField("Geometric Vertical Rate", 15, true, 0, 6.25, TLcdSpeedUnit.Ft_M)
          }),
          // 25 - I021/160
          new FixedDataItem("Airborne Ground Vector", new DataField[]{
              rangeExceeded(),
              new ScaledMeasureField("Ground Speed", 15, false, 0, 1.0 / 16384.0, TLcdSpeedUnit.NM_S),
              new ScaledMeasureField("Track Angle", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE)
          }),
          // 26 - I021/165
          new FixedDataItem("Track Angle Rate", new DataField[]{
              new ReservedField(6),
              new ScaledMeasureField("Track Angle Rate", 10, true, 0, 1.0 / 32.0, TLinAngleVelocityUnit.DEGREE_S)
          }),
          // 27 - I021/077
          new FixedDataItem(timeOfDay("Time of ASTERIX Report Transmission")),
          // 28 - I021/170
          new FixedDataItem(new IdentificationDataField("Target Identification", 48)),
          // 29 - I021/020
          new FixedDataItem(emitterCategory(new String[]{
              "No ADS-B Emitter Category Information", "light aircraft <= 15500 lbs", "15500 lbs < small aircraft <75000 lbs",
              "75000 lbs < medium a/c < 300000 lbs", "High Vortex Large", "300000 lbs <= heavy aircraft",
              "highly manoeuvrable (5g acceleration capability) and high speed (>400 knots cruise)", "reserved", "reserved", "reserved"},
              "cluster obstacle", "line obstacle")),
          // 30 - I021/220
          metInformation(),
          // 31 - I021/146
          new FixedDataItem("Selected Altitude", selectedAltitudeFields()),
          // 32 - I021/148
          new FixedDataItem("Final State Selected Altitude", finalStateSelectedAltitudeFields()),
          // 33 - I021/110
          trajectoryIntent(),
          // 34 - I021/016
          new FixedDataItem(new ScaledMeasureField("Service Management", 8, false, 0, 0.5, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
          // 35 - I021/008
          new FixedDataItem("Aircraft Operational Status", new DataField[]{
              mapped("TCAS Resolution Advisory active", 1, "TCAS II or ACAS RA not active", "TCAS RA active"),
              mapped("Target Trajectory Change Report Capability", 2, "no capability for Trajectory Change Reports",
                     "support for TC+0 reports only", "support for multiple TC reports", "reserved"),
              mapped("Target State Report Capability", 1, "no capability to support Target State Reports",
                     "capable of supporting target State Reports"),
              mapped("Air-Referenced Velocity Report Capability", 1, "no capability to generate ARV-reports",
                     "capable of generate ARV-reports"),
              mapped("Cockpit Display of Traffic Information airborne", 1, "CDTI not operational", "CDTI operational"),
              mapped("TCAS System Status", 1, "TCAS operational", "TCAS not operational"),
              mapped("Single Antenna", 1, "Antenna Diversity", "Single Antenna only")
          }),
          // 36 - I021/271
          new RepetitiveFieldsDataItem("Surface Capabilities and Characteristics", new DataField[]{
              new ReservedField(2),
              mapped("Position Offset Applied", 1, "Position transmitted is not ADS-B position reference point",
                     "Position transmitted is the ADS-B position reference point"),
              mapped("Cockpit Display of Traffic Information", 1, "CDTI not operational", "CDTI operational"),
              mapped("Class B2 transmit power less than 70 Watts", 1, "\u2265 70 Watts", "< 70 Watts"),
              mapped("Receiving ATC Services", 1, "Aircraft not receiving ATC-services", "Aircraft receiving ATC-services"),
              mapped("Setting of IDENT-switch", 1, "IDENT switch not active", "IDENT switch active"),
              new ExtensionMarkerField(),
              new IntegerField("Length and Width of the aircraft", 4, false, 0, 1),
              new ReservedField(3),
              new ExtensionMarkerField()
          }),
          // 37 - I021/132
          new FixedDataItem(new IntegerField("Message Amplitude", 8, true, 0, 1)),
          // 38 - I021/250
          new RepetitiveRecordDataItem("Mode S MB Data", new RepetitionField(1), new DataField[]{
              new BitStringDataField("Mode S Comm B message data", 56),
              new IntegerField("Comm B Data Buffer Store 1", 4, false, 0, 1),
              new IntegerField("Comm B Data Buffer Store 2", 4, false, 0, 1)
          }),
          // 39 - I021/260
          new FixedDataItem(new BitStringDataField("ACAS Resolution Advisory Report", 56)),
          // 40 - I021/400
          new FixedDataItem(new IntegerField("Receiver ID", 8, false, 0, 1)),
          // 41 - I021/295, compound: one age an octet for each subfield present
          new RecordDataItem("Data Ages", new FspecDataItem("FSPEC", 28), dataAges()),
          // 42 to 46 - not used
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          new FixedLengthDataItem(0),
          // 47
          new ReservedExpansionDataItem(),
          // 48
          new SpecialPurposeDataItem()
      }, CATEGORY_NAME, 21);
    }

    /**
     * The target address, or else the track number, as string; <code>null</code> if both are
     * absent.
     */
    @Override
    String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Field 0 is the Target Address item's only field, the 24-bit address; the track number is
      // read only when the address is absent.
      Integer id = (Integer) getItemFieldValue(aBytes, UAP_INDEX, TARGET_ADDRESS_ITEM, 0, aSettings);
      // getItemFieldValue gives null for an item the record lacks, and that null is what selects
      // the fallback.
      if (id == null) {
        id = (Integer) getItemFieldValue(aBytes, UAP_INDEX, TRACK_NUMBER_ITEM, TRACK_NUMBER_FIELD, aSettings);
      }
      // The id is written in decimal, so an address of 4096 gives "4096".
      return id == null ? null : id.toString();
    }

    /**
     * The position is the high resolution WGS-84 position, or else the WGS-84 position; the height
     * is the geometric height, or else the flight level.
     */
    @Override
    boolean updateGeometry(byte[] aBytes, Object aStore, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPoint, ILcdModel aModel) {
      // The || stops at the high-resolution item when it has both coordinates, so the coarser item
      // is read only as a fallback. A high-resolution raw value of 2^28 is 2^28 × 180 / 2^30 = 45
      // degrees, and a 24-bit raw value of 2^21 is also 45 degrees.
      boolean result = moveToWGS84(aBytes, aSettings, aPoint, HIGH_RESOLUTION_POSITION_ITEM) || moveToWGS84(aBytes, aSettings, aPoint, POSITION_ITEM);
      // Called whether or not a position was found; the result reflects only the position.
      // Geometric height counts 6.25 ft per unit (1600 gives 10000 ft), and flight level counts
      // 0.25 per unit (1400 gives 350).
      applyHeight(aBytes, aSettings, aPoint, GEOMETRIC_HEIGHT_ITEM, 0, FLIGHT_LEVEL_ITEM, 0);
      // True only when one of the two position items supplied both latitude and longitude.
      return result;
    }

    /**
     * Reads fields 0 and 1 of aItem, which must hold latitude first and longitude second, as items
     * 5 and 6 do.
     */
    private boolean moveToWGS84(byte[] aBytes, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPoint, int aItem) {
      // A missing latitude or longitude makes the whole item count as absent and leaves the point
      // untouched.
      Number lat = (Number) getItemFieldValue(aBytes, UAP_INDEX, aItem, 0, aSettings);
      Number lon = (Number) getItemFieldValue(aBytes, UAP_INDEX, aItem, 1, aSettings);
      if (lat == null || lon == null) {
        return false;
      }
      // move2D takes longitude first, then latitude.
      aPoint.move2D(lon.doubleValue(), lat.doubleValue());
      return true;
    }

    /**
     * The time of applicability for the position, or else the time of message reception for the
     * position, or else the time of report transmission, in milliseconds; -1 if all are absent.
     */
    @Override
    long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Tried in this order; the first present item wins even when a later one is also present.
      for (int item : new int[]{TIME_OF_APPLICABILITY_POSITION_ITEM, TIME_OF_RECEPTION_POSITION_ITEM, TIME_OF_REPORT_TRANSMISSION_ITEM}) {
        Object time = getItemFieldValue(aBytes, UAP_INDEX, item, 0, aSettings);
        if (time != null) {
          // All three items are seconds since midnight at 1/128 s per unit, and seconds become
          // milliseconds by truncation: raw 1663 is 12.9921875 s and gives 12992 ms.
          return (long) (((Number) time).doubleValue() * 1000.);
        }
      }
      // -1 marks absence, distinct from a real midnight time of 0.
      return -1L;
    }

    /**
     * The track angle of the ground vector, or else the magnetic heading; NaN if both are absent.
     */
    @Override
    double getDoubleFeatureValue(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Track angle counts 360/65536 degrees per unit, so 16384 gives 90 degrees; the magnetic
      // heading below uses the same scale.
      Object heading = getItemFieldValue(aBytes, UAP_INDEX, GROUND_VECTOR_ITEM, TRACK_ANGLE_FIELD, aSettings);
      if (heading == null) {
        heading = getItemFieldValue(aBytes, UAP_INDEX, MAGNETIC_HEADING_ITEM, 0, aSettings);
      }
      // Ground vector first: a present track angle wins even when the magnetic heading is also
      // present.
      return heading == null ? Double.NaN : ((Number) heading).doubleValue();
    }

    /**
     * ADS-B reports signal no end of track.
     */
    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aSettings) {
      // Returns false for every record, whatever its content or the settings.
      return false;
    }
  }

  /**
   * Builds the time-of-day field that items 4, 7, 11, 13 and 27 use, each under the name its
   * caller gives.
   */
  static ScaledMeasureField timeOfDay(String aName) {
    // 24 unsigned bits at 1/128 s per unit reach 2^24 / 128 = 131072 s, more than a day; e.g. raw
    // 6400 is 50 s after midnight.
    return new ScaledMeasureField(aName, 24, false, 0, 1.0 / 128.0, TLcdUnitOfMeasureFactory.DURATION_SECONDS);
  }

  /**
   * Whether the air speed is an indicated air speed (in 2^-14 NM/s, here in knots) or a Mach
   * number (in 0.001 Mach), and its value.
   */
  static DataField[] airSpeedFields() {
    // One bit selects how the next 15 bits are read: 0 for indicated air speed, 1 for Mach.
    MappedIntegerField selector = mapped("Air Speed Type", 1, "Air Speed = IAS", "Air Speed = Mach");
    // The selector comes first in the array because it is read first and the SwitchField looks up
    // its value; the int array maps selector values 0 and 1 to the IAS and Mach fields. IAS counts
    // 2^-14 NM/s per unit, and 3600/16384 turns that into knots, so raw 1024 gives 225 kn; Mach
    // counts 0.001 per unit, so raw 800 gives Mach 0.8.
    return new DataField[]{
        selector,
        new SwitchField("Air Speed", 15, selector, new ValueDataField[]{
            new ScaledMeasureField("Air Speed", 15, false, 0, 3600.0 / 16384.0, TLcdSpeedUnit.KNT),
            new ScaledMeasureField("Air Speed", 15, false, 0, 0.001, TLcdSpeedUnit.Mach)
        }, new int[]{0, 1})
    };
  }

  private static MappedIntegerField rangeExceeded() {
    // A single bit ahead of a 15-bit value: 0 means the value is in range, 1 that it exceeds its
    // defined range; together they fill two octets.
    return mapped("Range Exceeded Indicator", 1, "Value in defined range", "Value exceeds defined range");
  }

  private static DataField[] highPrecisionTime() {
    // Two bits of whole-second indication and 30 bits of fraction at 2^-30 s per unit, so raw 2^29
    // is 0.5 s; 32 bits in all, four octets.
    return new DataField[]{
        new IntegerField("Full Second Indication", 2, false, 0, 1),
        new ScaledMeasureField("Fractional part of the time", 30, false, 0, 1.0 / 1073741824.0, TLcdUnitOfMeasureFactory.DURATION_SECONDS)
    };
  }

  /**
   * The emitter categories 0 to 9 as given, 10 to 22 as all editions name them, then the given
   * rest.
   */
  static MappedIntegerField emitterCategory(String[] aFirst, String... aLast) {
    String[] names = new String[aFirst.length + EMITTER_CATEGORIES_COMMON.length + aLast.length];
    // The three copies place aFirst, then the shared names, then aLast, back to back with no gaps.
    System.arraycopy(aFirst, 0, names, 0, aFirst.length);
    System.arraycopy(EMITTER_CATEGORIES_COMMON, 0, names, aFirst.length, EMITTER_CATEGORIES_COMMON.length);
    System.arraycopy(aLast, 0, names, aFirst.length + EMITTER_CATEGORIES_COMMON.length, aLast.length);
    // With category 21's ten first names and its two last ones there are 25 names: value 21 maps
    // to "surface service vehicle", 23 to "cluster obstacle" and 24 to "line obstacle".
    return mapped("Emitter Category", 8, names);
  }

  /**
   * I021/220: wind speed, wind direction, temperature and turbulence, each present when its bit of
   * the item's FSPEC is set.
   */
  static DataItem metInformation() {
    // Subfields follow the FSPEC bit order. Wind speed is in whole knots and wind direction in
    // whole degrees; temperature is signed at 0.25 °C per unit, so -120 gives -30 °C; turbulence
    // is an 8-bit value with no unit.
    return new RecordDataItem("Met Information", new FspecDataItem("FSPEC", 7), new DataItem[]{
        new FixedDataItem(new ScaledMeasureField("Wind Speed", 16, false, 0, 1, TLcdSpeedUnit.KNT)),
        new FixedDataItem(new ScaledMeasureField("Wind Direction", 16, false, 0, 1, TLcdAngleUnit.DEGREE)),
        new FixedDataItem(new ScaledMeasureField("Temperature", 16, true, 0, 0.25, TLinTemperatureUnit.C)),
        new FixedDataItem(new ScaledMeasureField("Turbulence", 8, false, 0, 1))
    });
  }

  static DataField[] selectedAltitudeFields() {
    // 1 + 2 + 13 bits make two octets; the altitude is signed at 25 ft per unit, so 1400 gives
    // 35000 ft and -40 gives -1000 ft.
    return new DataField[]{
        mapped("Source Availability", 1, "No source information provided", "Source Information provided"),
        mapped("Source", 2, "Unknown", "Aircraft Altitude (Holding Altitude)", "MCP/FCU Selected Altitude", "FMS Selected Altitude"),
        new ScaledMeasureField("Altitude", 13, true, 0, 25, TLcdAltitudeUnit.FEET)
    };
  }

  static DataField[] finalStateSelectedAltitudeFields() {
    // Three mode bits and a signed 13-bit altitude at 25 ft per unit, two octets in all; as with
    // the selected altitude, 1400 gives 35000 ft.
    return new DataField[]{
        mapped("Manage Vertical Mode", 1, "Not active or unknown", "Active"),
        mapped("Altitude Hold Mode", 1, "Not active or unknown", "Active"),
        mapped("Approach Mode", 1, "Not active or unknown", "Active"),
        new ScaledMeasureField("Altitude", 13, true, 0, 25, TLcdAltitudeUnit.FEET)
    };
  }

  /**
   * I021/110: the trajectory intent status and the trajectory change points, each present when
   * its bit of the item's FSPEC is set.
   */
  static DataItem trajectoryIntent() {
    // The status subfield extends octet by octet through its extension marker. The data subfield
    // repeats once per trajectory change point, and each point takes 15 octets: 8 bits of flags
    // and number, 16 of altitude at 10 ft per unit, 24 each of latitude and longitude at 180/2^23
    // degrees, 8 of point type, turn and flag bits, 24 of time over point in seconds and 16 of
    // turn radius at 0.01 NM.
    return new RecordDataItem("Trajectory Intent", new FspecDataItem("FSPEC", 7), new DataItem[]{
        new RepetitiveFieldsDataItem("Trajectory Intent Status", new DataField[]{
            mapped("Trajectory Intent Data Availability", 1, "Trajectory Intent Data is available for this aircraft",
                   "Trajectory Intent Data is not available for this aircraft"),
            mapped("Trajectory Intent Data Validity", 1, "Trajectory Intent Data is valid", "Trajectory Intent Data is not valid"),
            new ReservedField(5),
            new ExtensionMarkerField()
        }),
        new RepetitiveRecordDataItem("Trajectory Intent Data", new RepetitionField(1), new DataField[]{
            new BooleanDataField("TCP number available", true),
            mapped("TCP compliance", 1, "TCP compliance", "TCP non-compliance"),
            new IntegerField("Trajectory Change Point number", 6, false, 0, 1),
            new ScaledMeasureField("Altitude", 16, true, 0, 10, TLcdAltitudeUnit.FEET),
            new ScaledMeasureField("Latitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE),
            new ScaledMeasureField("Longitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE),
            mapped("Point Type", 4, "Unknown", "Fly by waypoint (LT)", "Fly over waypoint (LT)", "Hold pattern (LT)",
                   "Procedure hold (LT)", "Procedure turn (LT)", "RF leg (LT)", "Top of climb (VT)", "Top of descent (VT)",
                   "Start of level (VT)", "Cross-over altitude (VT)", "Transition altitude (VT)"),
            mapped("Turn Directions", 2, "N/A", "Turn right", "Turn left", "No turn"),
            new BooleanDataField("Turn radius available"),
            new BooleanDataField("Time over point available", true),
            new ScaledMeasureField("Time Over Point", 24, false, 0, 1, TLcdUnitOfMeasureFactory.DURATION_SECONDS),
            new ScaledMeasureField("TCP Turn radius", 16, false, 0, 0.01, TLcdDistanceUnit.NM_UNIT)
        })
    });
  }

  private static DataItem[] dataAges() {
    // One 8-bit age item per DATA_AGES name, at 0.1 s per unit, so raw 25 is 2.5 s; the array
    // length follows DATA_AGES.
    DataItem[] ages = new DataItem[DATA_AGES.length];
    for (int i = 0; i < ages.length; i++) {
      ages[i] = new FixedDataItem(new ScaledMeasureField(DATA_AGES[i], 8, false, 0, 0.1, TLcdUnitOfMeasureFactory.DURATION_SECONDS));
    }
    return ages;
  }

  /**
   * Constructs a category 21 record.
   */
  public TLcdASTERIXCategory21() {
    // Ties category number 21 to a new profile instance for each record object.
    super(21, new Category21Profile());
  }

  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Only UAP id 0 is supported, so this always returns profile 0.
    return getUAP(0);
  }
}

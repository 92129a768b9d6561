/*
 * Decodes ASTERIX category 48 monoradar target reports. A UAP 0 profile lists the 28 data items by
 * field reference number, and the public class binds it to category number 48. Each profile method
 * reads one or a few fields from the raw record with getItemFieldValue, addressed by the UAP, item
 * and field index constants. Together they give the feature's track number, time, heading,
 * end-of-track flag and position. The static helpers mapped, pulseQualities and concat build the
 * field lists of the table. The category 34 class also imports mapped, so changing its value
 * numbering changes both categories.
 */
package com.luciad.format.asterix;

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
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FspecDataItem;
import com.luciad.internal.format.asterix.dataitem.RecordDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.util.TLinFrequencyUnit;
import com.luciad.internal.util.TLinPowerUnit;
import com.luciad.model.ILcdModel;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.TLcdSpeedUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

/**
 * Record implementation for ASTERIX category 48, monoradar target reports: the plots and tracks of
 * a PSR, SSR or Mode S radar.
 * <br>This implementation supports uap id 0 only. The data items follow the field reference
 * numbers of the category; the Reserved Expansion Field holds the Mode 5 data reports.
 * <p/>
 * <br>Data Item I048/010, Data Source Identifier
 * <br>Data Item I048/140, Time-of-Day
 * <br>Data Item I048/020, Target Report Descriptor
 * <br>Data Item I048/040, Measured Position in Polar Co-ordinates
 * <br>Data Item I048/070, Mode-3/A Code in Octal Representation
 * <br>Data Item I048/090, Flight Level in Binary Representation
 * <br>Data Item I048/130, Radar Plot Characteristics
 * <br>Data Item I048/220, Aircraft Address
 * <br>Data Item I048/240, Aircraft Identification
 * <br>Data Item I048/250, Mode S MB Data
 * <br>Data Item I048/161, Track Number
 * <br>Data Item I048/042, Calculated Position in Cartesian Co-ordinates
 * <br>Data Item I048/200, Calculated Track Velocity in Polar Co-ordinates
 * <br>Data Item I048/170, Track Status
 * <br>Data Item I048/210, Track Quality
 * <br>Data Item I048/030, Warning/Error Conditions
 * <br>Data Item I048/080, Mode-3/A Code Confidence Indicator
 * <br>Data Item I048/100, Mode-C Code and Code Confidence Indicator
 * <br>Data Item I048/110, Height Measured by a 3D Radar
 * <br>Data Item I048/120, Radial Doppler Speed
 * <br>Data Item I048/230, Communications/ACAS Capability and Flight Status
 * <br>Data Item I048/260, ACAS Resolution Advisory Report
 * <br>Data Item I048/055, Mode-1 Code in Octal Representation
 * <br>Data Item I048/050, Mode-2 Code in Octal Representation
 * <br>Data Item I048/065, Mode-1 Code Confidence Indicator
 * <br>Data Item I048/060, Mode-2 Code Confidence Indicator
 * <br>Special Purpose Field
 * <br>Reserved Expansion Field
 */
public class TLcdASTERIXCategory48 extends ALcdASTERIXCategory {

  /**
   * The label passed, together with the number 48, to the profile's base constructor.
   */
  private static final String CATEGORY_NAME = "Category 48";

  /**
   * Labels for every 1-bit Q field that pulseQualities builds: raw 0 reads "High quality pulse",
   * raw 1 reads "Low quality pulse".
   */
  private static final String[] PULSE_QUALITY = {"High quality pulse", "Low quality pulse"};

  /**
   * The data items, in the order of their field reference numbers: the index of an item is its
   * position in this array, and the category's data model declares its properties in the same
   * order.
   */
  static class Category48Profile extends AbstractUapProfile {

    /**
     * Every lookup below passes this as the UAP index, matching the single profile the class
     * supports.
     */
    private static final int UAP_INDEX = 0;
    /**
     * Item indices are positions in the constructor's array: 0 is I048/010, 1 is I048/140 and 3 is
     * I048/040. Moving an item in the array makes these constants point at another item.
     */
    private static final int SAC_SIC_ITEM = 0;
    private static final int TIME_OF_DAY_ITEM = 1;
    private static final int POLAR_POSITION_ITEM = 3;
    /**
     * Field indices count every field of an item, spare bits and extension markers included.
     */
    private static final int FLIGHT_LEVEL_ITEM = 5;
    /**
     * In I048/090 the Validated bit is field 0 and Garbled is field 1, so the flight level itself
     * is field 2.
     */
    private static final int FLIGHT_LEVEL_FIELD = 2;
    private static final int TRACK_NUMBER_ITEM = 10;
    /**
     * The 4 spare bits of I048/161 are field 0, so the 12-bit track number is field 1.
     */
    private static final int TRACK_NUMBER_FIELD = 1;
    /**
     * Item 11 is I048/042, with X then Y in nautical miles; item 3 is the polar position used when
     * it is absent.
     */
    private static final int CARTESIAN_POSITION_ITEM = 11;
    private static final int TRACK_VELOCITY_ITEM = 12;
    /**
     * In I048/200 the ground speed is field 0 and the heading is field 1.
     */
    private static final int HEADING_FIELD = 1;
    private static final int TRACK_STATUS_ITEM = 13;
    /**
     * In I048/170 the five fields of the first octet are fields 0 to 4 and its extension marker is
     * field 5, so the End_of_Track bit, first in the second octet, is field 6.
     */
    private static final int END_OF_TRACK_FIELD = 6;
    private static final int HEIGHT_3D_ITEM = 18;
    /**
     * I048/110 starts with 2 spare bits as field 0, so the height is field 1. It counts 25 ft, so
     * raw 400 gives 10000 ft.
     */
    private static final int HEIGHT_3D_FIELD = 1;

    /**
     * Items 2, 13 and 15 are RepetitiveFieldsDataItem lists whose fields carry
     * ExtensionMarkerField entries between octets. Items 6, 19 and 27 are RecordDataItem
     * compounds, each led by its own FspecDataItem. Item 9 and the raw speeds of item 19 are
     * RepetitiveRecordDataItem entries led by a RepetitionField; each repetition of item 9 is 56 +
     * 4 + 4 = 64 bits. Every index constant above relies on this array order.
     */
    Category48Profile() {
      // The scale factors turn raw counts into units. Rho counts 1/256 NM, so raw 12800 is 50 NM.
      // Flight Level counts 0.25 FL, so raw 1400 is FL 350. Ground speed counts 3600/16384 kn,
      // which is 2^-14 NM/s times 3600 s an hour, so raw 1024 is 225 kn. X and Y are signed at
      // 1/128 NM, so raw -256 is -2 NM. Sigma (H) counts 360/4096 degrees, so raw 16 is 1.40625
      // degrees.
      super(new DataItem[]{
          // 0 - I048/010
          new FixedDataItem("Data Source Identifier", new DataField[]{
              new IntegerField("System Area Code", 8, false, 0, 1),
              new IntegerField("System Identification Code", 8, false, 0, 1)
          }),
          // 1 - I048/140
          new FixedDataItem(new ScaledMeasureField("Time Of Day", 24, false, 0, 1.0 / 128.0, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
          // 2 - I048/020
          new RepetitiveFieldsDataItem("Target Report Descriptor", new DataField[]{
              new MappedIntegerField("TYP", 3, new int[]{0, 1, 2, 3, 4, 5, 6, 7}, new String[]{
                  "No detection", "Single PSR detection", "Single SSR detection", "SSR+PSR detection",
                  "Single ModeS All-Call", "Single ModeS Roll-Call", "ModeS All-Call + PSR", "ModeS Roll-Call + PSR"}),
              mapped("Actual vs Simulated", 1, "Actual", "Simulated"),
              mapped("Radar Data Processing Chain", 1, "Report from RDP Chain 1", "Report from RDP Chain 2"),
              new BooleanDataField("Special Position Identification"),
              mapped("RAB", 1, "Report from aircraft transponder", "Report from field monitor"),
              new ExtensionMarkerField(),
              mapped("Real vs Test Target Report", 1, "Real target report", "Test target report"),
              new ReservedField(1),
              mapped("X-Pulse Present vs Absent", 1, "No X-Pulse present", "X-Pulse present"),
              new BooleanDataField("Military Emergency"),
              new BooleanDataField("Military Identification"),
              mapped("FOE/FRI", 2, "No Mode-4 interrogation", "Friendly target", "Unknown target", "No reply"),
              new ExtensionMarkerField()
          }),
          // 3 - I048/040
          new FixedDataItem("Measured Position in Polar Co-ordinates", new DataField[]{
              new ScaledMeasureField("Rho", 16, false, 0, 1.0 / 256.0, TLcdDistanceUnit.NM_UNIT),
              new ScaledMeasureField("Theta", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE)
          }),
          // 4 - I048/070
          new FixedDataItem("Mode-3/A Code in Octal Representation", new DataField[]{
              new BooleanDataField("Validated", true),
              new BooleanDataField("Garbled"),
              mapped("L", 1, "Code as derived from the reply of the transponder", "Code not extracted during the last scan"),
              new ReservedField(1),
              new PackedStringField("Mode-3/A Code", 12)
          }),
          // 5 - I048/090
          new FixedDataItem("Flight Level in Binary Representation", new DataField[]{
              new BooleanDataField("Validated", true),
              new BooleanDataField("Garbled"),
              new ScaledMeasureField("Flight Level", 14, true, 0, 0.25, TLcdAltitudeUnit.FLIGHT_LEVEL)
          }),
          // 6 - I048/130, compound: each subfield is present when its bit of the item's FSPEC is set
          new RecordDataItem("Radar Plot Characteristics", new FspecDataItem("FSPEC", 7), new DataItem[]{
              new FixedDataItem(new ScaledMeasureField("SSR Plot Length", 8, false, 0, 360.0 / 8192.0, TLcdAngleUnit.DEGREE)),
              new FixedDataItem(new IntegerField("Number of Received Replies for M(SSR)", 8, false, 0, 1)),
              new FixedDataItem(new ScaledMeasureField("Amplitude of M(SSR) Replies", 8, true, 0, 1, TLinPowerUnit.DBM)),
              new FixedDataItem(new ScaledMeasureField("Primary Plot Runlength", 8, false, 0, 360.0 / 8192.0, TLcdAngleUnit.DEGREE)),
              new FixedDataItem(new ScaledMeasureField("Amplitude of Primary Plot", 8, true, 0, 1, TLinPowerUnit.DBM)),
              new FixedDataItem(new ScaledMeasureField("Difference in Range between PSR and SSR plot", 8, true, 0, 1.0 / 256.0, TLcdDistanceUnit.NM_UNIT)),
              new FixedDataItem(new ScaledMeasureField("Difference in Azimuth between PSR and SSR plot", 8, true, 0, 360.0 / 16384.0, TLcdAngleUnit.DEGREE))
          }),
          // 7 - I048/220
          new FixedDataItem(new IntegerField("Aircraft Address", 24, false, 0, 1)),
          // 8 - I048/240
          new FixedDataItem(new IdentificationDataField("Aircraft Identification", 48)),
          // 9 - I048/250
          new RepetitiveRecordDataItem("Mode S MB Data", new RepetitionField(1), new DataField[]{
              new BitStringDataField("Mode S Comm B message data", 56),
              new IntegerField("Comm B Data Buffer Store 1", 4, false, 0, 1),
              new IntegerField("Comm B Data Buffer Store 2", 4, false, 0, 1)
          }),
          // 10 - I048/161
          new FixedDataItem("Track Number", new DataField[]{
              new ReservedField(4),
              new IntegerField("Track Number", 12, false, 0, 1)
          }),
          // 11 - I048/042
          new FixedDataItem("Calculated Position in Cartesian Co-ordinates", new DataField[]{
              new ScaledMeasureField("X", 16, true, 0, 1.0 / 128.0, TLcdDistanceUnit.NM_UNIT),
              new ScaledMeasureField("Y", 16, true, 0, 1.0 / 128.0, TLcdDistanceUnit.NM_UNIT)
          }),
          // 12 - I048/200: the ground speed is given in 2^-14 NM/s, here in knots
          new FixedDataItem("Calculated Track Velocity in Polar Co-ordinates", new DataField[]{
              new ScaledMeasureField("Calculated Ground Speed", 16, false, 0, 3600.0 / 16384.0, TLcdSpeedUnit.KNT),
              new ScaledMeasureField("Calculated Heading", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE)
          }),
          // 13 - I048/170
          new RepetitiveFieldsDataItem("Track Status", new DataField[]{
              mapped("Confirmed vs Tentative Track", 1, "Confirmed track", "Tentative track"),
              mapped("Type of Sensor(s) maintaining Track", 2, "Combined track", "PSR track", "SSR/Mode S Track", "Invalid"),
              mapped("Signals level of confidence in plot to track association process", 1, "Normal confidence", "Low confidence"),
              mapped("Manoeuvre detection in Horizontal Sense", 1, "No horizontal manoeuvre sensed", "Horizontal manoeuvre sensed"),
              mapped("Climbing / Descending Mode", 2, "Maintaining", "Climbing", "Descending", "Invalid"),
              new ExtensionMarkerField(),
              mapped("Signal for End_of_Track", 1, "Track still alive", "End of track lifetime"),
              new BooleanDataField("Ghost target track"),
              new BooleanDataField("Track maintained with track information from neighbouring Node B on the cluster, or network"),
              mapped("Type of plot coordinate transformation mechanism", 1,
                     "Tracking performed in so-called 'Radar Plane'", "Slant range correction and a suitable projection technique"),
              new ReservedField(3),
              new ExtensionMarkerField()
          }),
          // 14 - I048/210: the velocity deviation is given in 2^-14 NM/s, here in knots
          new FixedDataItem("Track Quality", new DataField[]{
              new ScaledMeasureField("Sigma (X)", 8, false, 0, 1.0 / 128.0, TLcdDistanceUnit.NM_UNIT),
              new ScaledMeasureField("Sigma (Y)", 8, false, 0, 1.0 / 128.0, TLcdDistanceUnit.NM_UNIT),
              new ScaledMeasureField("Sigma (V)", 8, false, 0, 3600.0 / 16384.0, TLcdSpeedUnit.KNT),
              new ScaledMeasureField("Sigma (H)", 8, false, 0, 360.0 / 4096.0, TLcdAngleUnit.DEGREE)
          }),
          // 15 - I048/030: one warning or error code an octet, as long as the extension bit is set
          new RepetitiveFieldsDataItem("Warning/Error Conditions", new DataField[]{
              new MappedIntegerField("Warning/Error Value", 7,
                                     new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23},
                                     new String[]{
                                         "Not defined", "Multipath Reply (Reflection)", "Reply due to sidelobe interrogation/reception",
                                         "Split plot", "Second time around reply", "Angel",
                                         "Slow moving target correlated with road infrastructure (terrestrial vehicle)", "Fixed PSR plot",
                                         "Slow PSR target", "Low quality PSR plot", "Phantom SSR plot", "Non-Matching Mode-3/A Code",
                                         "Mode C code /Mode S altitude code abnormal value compared to the track",
                                         "Target in Clutter Area", "Maximum Doppler Response in Zero Filter",
                                         "Transponder anomaly detected", "Duplicated or Illegal Mode S Aircraft Address",
                                         "Mode S error correction applied", "Undecodable Mode C code/Mode S altitude code", "Birds",
                                         "Flock of Birds", "Mode 1 was present in original reply", "Mode 2 was present in original reply",
                                         "Plot potentially caused by Wind Turbine"}),
              new ExtensionMarkerField()
          }, true, true),
          // 16 - I048/080
          new FixedDataItem("Mode-3/A Code Confidence Indicator", concat(new DataField[]{new ReservedField(4)},
                                                                          pulseQualities("A", "B", "C", "D"))),
          // 17 - I048/100
          new FixedDataItem("Mode-C Code and Code Confidence Indicator", concat(new DataField[]{
              new BooleanDataField("Validated", true),
              new BooleanDataField("Garbled"),
              new ReservedField(2),
              new BitStringDataField("Mode-C reply in Gray notation", 12),
              new ReservedField(4)
          }, pulseQualities("C1", "A1", "C2", "A2", "C4", "A4", "B1", "D1", "B2", "D2", "B4", "D4"))),
          // 18 - I048/110
          new FixedDataItem("Height Measured by a 3D Radar", new DataField[]{
              new ReservedField(2),
              new ScaledMeasureField("Height", 14, true, 0, 25, TLcdAltitudeUnit.FEET)
          }),
          // 19 - I048/120, compound: the calculated Doppler speed and the raw Doppler speeds
          new RecordDataItem("Radial Doppler Speed", new FspecDataItem("FSPEC", 7), new DataItem[]{
              new FixedDataItem("Calculated Doppler Speed", new DataField[]{
                  mapped("Validity Indicator", 1, "Valid", "Doubtful"),
                  new ReservedField(5),
                  new ScaledMeasureField("Calculated Doppler Speed", 10, true, 0, 1, TLcdSpeedUnit.MS)
              }),
              new RepetitiveRecordDataItem("Raw Doppler Speed", new RepetitionField(1), new DataField[]{
                  new ScaledMeasureField("Doppler Speed", 16, true, 0, 1, TLcdSpeedUnit.MS),
                  new ScaledMeasureField("Ambiguity Range", 16, false, 0, 1, TLcdSpeedUnit.MS),
                  new ScaledMeasureField("Transmitter Frequency", 16, false, 0, 1, TLinFrequencyUnit.MEGA_HERTZ)
              })
          }),
          // 20 - I048/230
          new FixedDataItem("Communications/ACAS Capability and Flight Status", new DataField[]{
              new MappedIntegerField("Communications capability of the transponder", 3, new int[]{0, 1, 2, 3, 4}, new String[]{
                  "No communications capability", "Comm. A and Comm. B capability", "Comm. A, Comm. B and uplink ELM capability",
                  "Comm. A, Comm. B, uplink ELM and download ELM capability", "Level 5 Transponder capability"}),
              new MappedIntegerField("Flight Status", 3, new int[]{0, 1, 2, 3, 4, 5}, new String[]{
                  "No alert, no SPI, aircraft airborne", "No alert, no SPI, aircraft on ground", "Alert, no SPI, aircraft airborne",
                  "Alert, no SPI, aircraft on ground", "Alert, SPI, aircraft airborne or on ground",
                  "No alert, SPI, aircraft airborne or on ground"}),
              mapped("SI/II Transponder Capability", 1, "SI-Code Capable", "II-Code Capable"),
              new ReservedField(1),
              new BooleanDataField("Mode-S Specific Service Capability"),
              mapped("Altitude reporting capability", 1, "100 ft resolution", "25 ft resolution"),
              new BooleanDataField("Aircraft identification capability"),
              new IntegerField("BDS 1,0 bit 16", 1, false, 0, 1),
              new IntegerField("BDS 1,0 bits 37/40", 4, false, 0, 1)
          }),
          // 21 - I048/260
          new FixedDataItem(new BitStringDataField("ACAS Resolution Advisory Report", 56)),
          // 22 - I048/055
          new FixedDataItem("Mode-1 Code in Octal Representation", new DataField[]{
              new BooleanDataField("Validated", true),
              new BooleanDataField("Garbled"),
              mapped("L", 1, "Code as derived from the reply of the transponder", "Smoothed code as provided by a local tracker"),
              new PackedStringField("Mode-1 Code", 5, new int[]{3, 2})
          }),
          // 23 - I048/050
          new FixedDataItem("Mode-2 Code in Octal Representation", new DataField[]{
              new BooleanDataField("Validated", true),
              new BooleanDataField("Garbled"),
              mapped("L", 1, "Code as derived from the reply of the transponder", "Smoothed code as provided by a local tracker"),
              new ReservedField(1),
              new PackedStringField("Mode-2 Code", 12)
          }),
          // 24 - I048/065
          new FixedDataItem("Mode-1 Code Confidence Indicator", concat(new DataField[]{new ReservedField(3)},
                                                                        pulseQualities("A4", "A2", "A1", "B2", "B1"))),
          // 25 - I048/060
          new FixedDataItem("Mode-2 Code Confidence Indicator", concat(new DataField[]{new ReservedField(4)},
                                                                        pulseQualities("A", "B", "C", "D"))),
          // 26
          new SpecialPurposeDataItem(),
          // 27 - the Reserved Expansion Field, with its own FSPEC: the Mode 5 data reports
          new ReservedExpansionDataItem("Reserved Expansion Field", new RecordDataItem("Reserved Expansion Field", new FspecDataItem("FSPEC", 7), new DataItem[]{
              new RecordDataItem("Mode 5 Data reports & Extended Mode 1 Code", new FspecDataItem("FSPEC", 7), new DataItem[]{
                  new FixedDataItem("Mode 5 Summary", new DataField[]{
                      new BooleanDataField("Mode 5 interrogation"),
                      new BooleanDataField("Authenticated Mode 5 ID reply"),
                      new BooleanDataField("Authenticated Mode 5 Data reply or Report"),
                      new BooleanDataField("Mode 1 code from Mode 5 reply"),
                      new BooleanDataField("Mode 2 code from Mode 5 reply"),
                      new BooleanDataField("Mode 3 code from Mode 5 reply"),
                      new BooleanDataField("Mode C altitude from Mode 5 reply"),
                      new ReservedField(1)
                  }),
                  new FixedDataItem("Mode 5 PIN / National Origin / Mission Code", new DataField[]{
                      new ReservedField(2),
                      new IntegerField("PIN Code", 14, false, 0, 1),
                      new ReservedField(3),
                      new IntegerField("National Origin", 5, false, 0, 1),
                      new ReservedField(2),
                      new IntegerField("Mission Code", 6, false, 0, 1)
                  }),
                  new FixedDataItem("Mode 5 Reported Position", new DataField[]{
                      new ScaledMeasureField("Latitude in WGS-84", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE),
                      new ScaledMeasureField("Longitude in WGS-84", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE)
                  }),
                  new FixedDataItem("Mode 5 GNSS-derived Altitude", new DataField[]{
                      new ReservedField(1),
                      mapped("Resolution with which the GNSS-derived Altitude is reported", 1,
                             "GA reported in 100 ft increments", "GA reported in 25 ft increments"),
                      new ScaledMeasureField("Mode 5 GNSS-derived Altitude", 14, true, 0, 25, TLcdAltitudeUnit.FEET)
                  }),
                  new FixedDataItem("Extended Mode 1 Code in Octal Representation", new DataField[]{
                      new ReservedField(4),
                      new PackedStringField("Extended Mode 1 Code", 12)
                  }),
                  new FixedDataItem(new ScaledMeasureField("Time Offset for POS and GA", 8, true, 0, 1.0 / 128.0,
                                                           TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
                  new FixedDataItem("X Pulse Presence", new DataField[]{
                      new ReservedField(3),
                      mapped("X-pulse from Mode 5 Data reply or Report", 1,
                             "X-pulse set to zero or no authenticated Data reply or Report received", "X-pulse set to one (present)"),
                      mapped("X-pulse from Mode C reply", 1, "X-pulse set to zero or no Mode C reply", "X-pulse set to one (present)"),
                      mapped("X-pulse from Mode 3/A reply", 1, "X-pulse set to zero or no Mode 3/A reply", "X-pulse set to one (present)"),
                      mapped("X-pulse from Mode 2 reply", 1, "X-pulse set to zero or no Mode 2 reply", "X-pulse set to one (present)"),
                      mapped("X-pulse from Mode 1 reply", 1, "X-pulse set to zero or no Mode 1 reply", "X-pulse set to one (present)")
                  })
              })
          }))
      }, CATEGORY_NAME, 48);
    }

    /**
     * Returns the track number as string, or <code>null</code> for a plot, which has none.
     */
    @Override
    String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // A 12-bit unsigned field, so the result lies between "0" and "4095"; a track number of 1234
      // gives "1234".
      Integer trackNumber = (Integer) getItemFieldValue(aBytes, UAP_INDEX, TRACK_NUMBER_ITEM, TRACK_NUMBER_FIELD, aSettings);
      return trackNumber == null ? null : trackNumber.toString();
    }

    /**
     * The 2D position is the calculated cartesian position of a track, or else the measured polar
     * position, both relative to the radar given by the data source identifier. The height is the
     * height measured by a 3D radar, or else the flight level.
     */
    @Override
    boolean updateGeometry(byte[] aBytes, Object aStore, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPoint, ILcdModel aModel) {
      // NM2MTR is passed alongside the cartesian item because the X and Y fields of I048/042 are
      // in nautical miles. The data source item is passed so the position can be placed relative
      // to the radar.
      boolean result = computePosition(aBytes, aStore, aSettings, aPoint, aModel,
                                       SAC_SIC_ITEM, CARTESIAN_POSITION_ITEM, TLcdConstant.NM2MTR, POLAR_POSITION_ITEM);
      // The returned value is computePosition's alone. applyHeight is called whether or not the
      // position succeeded; it gets I048/110 field 1 before I048/090 field 2, matching the
      // preference order in the method comment.
      applyHeight(aBytes, aSettings, aPoint, HEIGHT_3D_ITEM, HEIGHT_3D_FIELD, FLIGHT_LEVEL_ITEM, FLIGHT_LEVEL_FIELD);
      return result;
    }

    /**
     * Time of day, in milliseconds, or -1 if absent.
     */
    @Override
    long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // The same conversion as category 34: seconds times 1000, truncated to long, so 45000.25 s
      // gives 45000250 ms. The value -1 marks a missing I048/140.
      Object time = getItemFieldValue(aBytes, UAP_INDEX, TIME_OF_DAY_ITEM, 0, aSettings);
      return time == null ? -1L : (long) (((Number) time).doubleValue() * 1000.);
    }

    /**
     * The calculated heading of a track, or NaN if absent.
     */
    @Override
    double getDoubleFeatureValue(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // The heading is in degrees at 360/65536 a count, so raw 16384 reads 90.0. NaN rather than 0
      // keeps a missing item from being taken for a heading of north.
      Object heading = getItemFieldValue(aBytes, UAP_INDEX, TRACK_VELOCITY_ITEM, HEADING_FIELD, aSettings);
      return heading == null ? Double.NaN : ((Number) heading).doubleValue();
    }

    /**
     * Checks whether the "Signal for End_of_Track" bit of the data item "Track Status" is set.
     */
    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aSettings) {
      // Field 6 is a 1-bit mapped field; the value is null when the record has no Track Status
      // item, as with a plot.
      TLcdASTERIXMappedInteger endOfTrack =
          (TLcdASTERIXMappedInteger) getItemFieldValue(aBytes, UAP_INDEX, TRACK_STATUS_ITEM, END_OF_TRACK_FIELD, aSettings);
      // Value 1 is "End of track lifetime". An absent item, or value 0 ("Track still alive"),
      // gives false.
      return endOfTrack != null && endOfTrack.intValue() == 1;
    }
  }

  /**
   * A field of aBitCount bits whose values 0, 1, ... read as the given strings.
   */
  static MappedIntegerField mapped(String aName, int aBitCount, String... aValues) {
    // The values are the label positions, so a label's index is its raw value: mapped("Cluster
    // State", 1, "Autonomous", "Not autonomous") maps 0 and 1. aBitCount is not checked against
    // the number of labels. Category 34's Data Filter has 8 bits but only 10 labels, covering raw
    // 0 to 9. Passing no labels gives two empty arrays.
    int[] values = new int[aValues.length];
    for (int i = 0; i < values.length; i++) {
      values[i] = i;
    }
    return new MappedIntegerField(aName, aBitCount, values, aValues);
  }

  /**
   * One bit a pulse, for the quality of the pulses of a code: QA4, QA2, QA1, QB4, ... for the
   * groups "A", "B", ..., or the pulses named one by one.
   */
  private static DataField[] pulseQualities(String... aPulses) {
    // The first name decides the mode for all names. A one-character name is a group and expands
    // to three fields; any other length is used as is. ("A", "B", "C", "D") gives 12 fields, QA4,
    // QA2, QA1, QB4 through QD1. ("A4", "A2", "A1", "B2", "B1") gives 5 fields, QA4 through QB1.
    // An empty argument list throws ArrayIndexOutOfBoundsException here.
    boolean groups = aPulses[0].length() == 1;
    // The size matches what the loops write: three fields per name in group mode, one per name
    // otherwise.
    DataField[] fields = new DataField[groups ? aPulses.length * 3 : aPulses.length];
    int index = 0;
    for (String pulse : aPulses) {
      // Weights run 4, 2, 1, so within a group the most significant pulse comes first. The single
      // empty weight in name mode adds nothing to the name.
      for (String weight : groups ? new String[]{"4", "2", "1"} : new String[]{""}) {
        // Each field is one bit with the shared labels; for example, "Q" + "B" + "2" gives "QB2".
        fields[index++] = mapped("Q" + pulse + weight, 1, PULSE_QUALITY);
      }
    }
    return fields;
  }

  private static DataField[] concat(DataField[] aFirst, DataField[] aSecond) {
    // A new array holding aFirst's fields followed by aSecond's, which puts fixed leading fields
    // before the quality bits. I048/080 is 4 spare bits plus 12 quality bits, 16 in all. I048/100
    // is 20 bits plus 12, 32 in all. I048/065 is 3 spare bits plus 5, 8 in all.
    DataField[] result = new DataField[aFirst.length + aSecond.length];
    System.arraycopy(aFirst, 0, result, 0, aFirst.length);
    System.arraycopy(aSecond, 0, result, aFirst.length, aSecond.length);
    return result;
  }

  /**
   * Constructs a category 48 record.
   */
  public TLcdASTERIXCategory48() {
    // Each instance builds its own profile with the full item table.
    super(48, new Category48Profile());
  }

  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Only UAP id 0 is supported, so this always returns profile 0.
    return getUAP(0);
  }
}

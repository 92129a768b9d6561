/*
 * Describes the bit layout of category 1 radar records and turns decoded values into time,
 * position, height, identity and validity for features. Static DataItem descriptors set each
 * field's bit width, signedness, scale and unit, and two user application profiles, PlotProfile
 * and TrackProfile, list those same descriptors in different orders. The item positions used in
 * the profile methods point into those lists, so reordering a list means updating its index
 * constants and literals. Both profiles extend TruncatedTimeProfile, which turns the 1/128 s
 * truncated time of day into milliseconds and resolves it against a reference timestamp within a
 * 512 s wrap. Two scale providers read scaling-factor slots 0 and 1 from the decoding settings,
 * and TrackProfile refreshes those slots from the model-wide settings for each record it
 * processes.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.datafield.BooleanDataField;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datafield.PackedStringField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.datafield.PackedStringField;
import com.luciad.internal.format.asterix.datafield.RawDataField;
import com.luciad.internal.format.asterix.datafield.FeatureDependentFactor;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.AsterixTimeUtil;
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
 * <p>ASTERIX category 1 (radar), with a plot and a track user application profile.</p>
 */
public class TLcdASTERIXCategory1 extends ALcdASTERIXCategory {

  // Data field identifiers
  public static final String I001_010_CI_DATA_SOURCE_ID = "Data Source Identifier";
  /**
   * The constant values are the names passed to the DataField and DataItem constructors below.
   * Several repeat across items, such as "Validated", "Garbled", "L" and QA4 to QD1, so a name is
   * unique only within its item.
   */
  public static final String I001_010_SI_SAC = "System Area Code";
  public static final String I001_010_SI_SIC = "System Identification Code";
  public static final String I001_020_CI_TARGET_REPORT_DESCRIPTOR = "Target Report Descriptor";
  public static final String I001_020_SI_TYPE = "Type";
  public static final String I001_020_SI_ACTUAL_VS_SIMULATED = "Actual vs. Simulated";
  public static final String I001_020_SI_RADAR_DETECTION_LAST_SCAN = "Radar Detection in Last Scan";
  public static final String I001_020_SI_ANTENNA = "Antenna";
  public static final String I001_020_SI_SPECIAL_POSITION_ID = "Special Position Identification";
  public static final String I001_020_SI_RAB = "RAB";
  public static final String I001_020_SI_TEST_TARGET = "Test Target";
  public static final String I001_020_SI_DS1_DS2 = "DS1/DS2";
  public static final String I001_020_SI_MILITARY_EMERGENCY = "Military emergency";
  public static final String I001_020_SI_MILITARY_ID = "Military identification";
  public static final String I001_030_LI_WARNING_ERROR_CONDITIONS = "Warning/Error Conditions";
  public static final String I001_030_SI_WARNING_ERROR_VALUE = "Warning/Error Value";
  public static final String I001_040_CI_MEASURED_POSITION_POLAR = "Measured Position in Polar Coordinates";
  public static final String I001_040_SI_RHO = "Rho";
  public static final String I001_040_SI_THETA = "Theta";
  public static final String I001_042_CI_CALCULATED_POSITION_CARTESIAN = "Calculated Position in Cartesian Coordinates";
  public static final String I001_042_SI_X = "X-Component";
  public static final String I001_042_SI_Y = "Y-Component";
  public static final String I001_050_CI_MODE_2_CODE_OCTAL = "Mode-2 Code in Octal Representation";
  public static final String I001_050_SI_VALIDATED = "Validated";
  public static final String I001_050_SI_GARBLED = "Garbled";
  public static final String I001_050_SI_L = "L";
  public static final String I001_050_SI_MODE_2_CODE = "Mode-2 Code";
  public static final String I001_060_CI_MODE_2_CODE_CONFIDENCE_INDICATOR = "Mode-2 Code Confidence Indicator";
  public static final String I001_060_SI_QA4 = "QA4";
  public static final String I001_060_SI_QA2 = "QA2";
  public static final String I001_060_SI_QA1 = "QA1";
  public static final String I001_060_SI_QB4 = "QB4";
  public static final String I001_060_SI_QB2 = "QB2";
  public static final String I001_060_SI_QB1 = "QB1";
  public static final String I001_060_SI_QC4 = "QC4";
  public static final String I001_060_SI_QC2 = "QC2";
  public static final String I001_060_SI_QC1 = "QC1";
  public static final String I001_060_SI_QD4 = "QD4";
  public static final String I001_060_SI_QD2 = "QD2";
  public static final String I001_060_SI_QD1 = "QD1";
  public static final String I001_070_CI_MODE_3_A_CODE_OCTAL = "Mode-3/A Code in Octal Representation";
  public static final String I001_070_SI_VALIDATED = "Validated";
  public static final String I001_070_SI_GARBLED = "Garbled";
  public static final String I001_070_SI_L = "L";
  public static final String I001_070_SI_MODE_3_A_CODE = "Mode-3/A Code";
  public static final String I001_080_CI_MODE_3_A_CODE_CONFIDENCE_INDOCATOR = "Mode-3/A Code Confidence Indicator";
  public static final String I001_080_SI_QA4 = "QA4";
  public static final String I001_080_SI_QA2 = "QA2";
  public static final String I001_080_SI_QA1 = "QA1";
  public static final String I001_080_SI_QB4 = "QB4";
  public static final String I001_080_SI_QB2 = "QB2";
  public static final String I001_080_SI_QB1 = "QB1";
  public static final String I001_080_SI_QC4 = "QC4";
  public static final String I001_080_SI_QC2 = "QC2";
  public static final String I001_080_SI_QC1 = "QC1";
  public static final String I001_080_SI_QD4 = "QD4";
  public static final String I001_080_SI_QD2 = "QD2";
  public static final String I001_080_SI_QD1 = "QD1";
  public static final String I001_090_CI_MODE_C_HEIGHT_BINARY = "Mode-C Height in Binary Representation";
  public static final String I001_090_SI_VALIDATED = "Validated";
  public static final String I001_090_SI_GARBLED = "Garbled";
  public static final String I001_090_SI_MODE_C_HEIGHT = "Mode-C Height";
  public static final String I001_100_CI_MODE_C_CODE_AND_CODE_CONFIDENCE_INDICATOR = "Mode-C Code and Code Confidence Indicator";
  public static final String I001_100_SI_VALIDATED = "Validated";
  public static final String I001_100_SI_GARBLED = "Garbled";
  public static final String I001_100_SI_MODE_C_REPLY_GRAY_NOTATION = "Mode-C reply in Gray notation";
  public static final String I001_100_SI_QC1 = "QC1";
  public static final String I001_100_SI_QA1 = "QA1";
  public static final String I001_100_SI_QC2 = "QC2";
  public static final String I001_100_SI_QA2 = "QA2";
  public static final String I001_100_SI_QC4 = "QC4";
  public static final String I001_100_SI_QA4 = "QA4";
  public static final String I001_100_SI_QB1 = "QB1";
  public static final String I001_100_SI_QD1 = "QD1";
  public static final String I001_100_SI_QB2 = "QB2";
  public static final String I001_100_SI_QD2 = "QD2";
  public static final String I001_100_SI_QB4 = "QB4";
  public static final String I001_100_SI_QD4 = "QD4";
  /**
   * Items 120, 131, 141 and 161 each hold a single field. Their FixedDataItem is built from that
   * field alone, with no separate item-level name constant.
   */
  public static final String I001_120_SI_MEASURED_RADIAL_DOPPLER_SPEED = "Measured Radial Doppler Speed";
  public static final String I001_130_LI_RADAR_PLOT_CHARACTERISTICS = "Radar Plot Characteristics";
  public static final String I001_130_SI_INDICATOR = "Indicator";
  public static final String I001_131_SI_RECEIVED_POWER = "Received Power";
  public static final String I001_141_SI_TRUNCATED_TIME_OF_DAY = "Truncated Time of Day";
  public static final String I001_150_CI_PRESENCE_X_PULSE = "Presence of X-Pulse";
  public static final String I001_150_SI_X_PULSE_IN_MODE_3_A_REPLY = "X-pulse received in Mode-3/A reply";
  public static final String I001_150_SI_X_PULSE_IN_MODE_C_REPLY = "X-pulse received in Mode-C reply";
  public static final String I001_150_SI_X_PULSE_IN_MODE_2_REPLY = "X-pulse received in Mode-2 reply";
  public static final String I001_161_SI_TRACK_PLOT_NUMBER = "Track Plot Number";
  public static final String I001_170_CI_TRACK_STATUS = "Track Status";
  public static final String I001_170_SI_CONFIRMED_VS_INITIALIZING_TRACK = "Confirmed vs. Initializing Track";
  public static final String I001_170_SI_RADAR = "Radar";
  public static final String I001_170_SI_AIRCRAFT_MANOEUVRING = "Aircraft manoeuvring";
  public static final String I001_170_SI_DOUBTFUL_PLOT_TO_TRACK_ASSOCIATION = "Doubtful plot to track association";
  public static final String I001_170_SI_RADAR_DATA_PROCESSING_CHAIN = "Radar Data Processing Chain";
  public static final String I001_170_SI_GHOST_TRACK = "Ghost track";
  public static final String I001_170_SI_LAST_REPORT_FOR_TRACK = "Last report for a track";
  public static final String I001_200_CI_CALCULATED_TRACK_VELOCITY_POLAR = "Calculated Track Velocity in Polar Coordinates";
  public static final String I001_200_SI_CALCULATED_GROUNDSPEED = "Calculated Groundspeed";
  public static final String I001_200_SI_CALCULATED_HEADING = "Calculated Heading";
  public static final String I001_210_LI_TRACK_QUALITY = "Track Quality";
  /**
   * The list item and its repeated subfield share the text "Track Quality"; only the constant
   * names tell them apart.
   */
  public static final String I001_210_SI_TRACK_QUALITY = "Track Quality";

  private static final String categoryName = "Category 1";
  /**
   * These two labels are shared by every per-pulse quality bit in items 060, 080 and 100. Bit
   * value 0 maps to the high-quality label and 1 to the low-quality label.
   */
  private static final String highQualityPulseLabel = "High quality pulse";
  private static final String lowQualityPulseLabel = "Low quality pulse";
  private static final int secondsPerHour = 3600;

  /**
   * The same flag value is passed to every Validated field in this category.
   */
  private static boolean validatedFlag = true;
  /**
   * Only dopplerSpeedItem uses this provider; the calculated groundspeed in item 200 keeps a fixed
   * scale. A set factor of 8 gives 3600 * 2^-6 = 56.25 kt per unit, and a factor of 0 gives 3600 *
   * 2^-14 ≈ 0.22 kt.
   */
  private static final FeatureDependentFactor speedScaling = new FeatureDependentFactor() {
    @Override
    public double evaluate(FeatureDecodingSettings aSettings) {
      // Integer.MIN_VALUE means no scaling factor was set; with no settings the default also
      // applies.
      int set_f = aSettings != null ? aSettings.getScalingFactor(1) : Integer.MIN_VALUE;
      // Default factor 6 gives 3600 * 2^(6-14) = 14.0625 kt per unit for the Doppler speed.
      int f = (set_f > Integer.MIN_VALUE) ? set_f : 6;
      // Each unit is 2^(f-14) NM/s, and multiplying by 3600 converts NM/s to knots.
      return 3600.0 * Math.pow(2.0, f - 14);
    }
  };
  /**
   * Only cartesianPositionItem uses this provider. At the default 1/64 NM per unit, a signed
   * 16-bit component spans -32768 / 64 = -512 NM to 32767 / 64 ≈ 511.98 NM.
   */
  private static final FeatureDependentFactor positionScaling = new FeatureDependentFactor() {
    @Override
    public double evaluate(FeatureDecodingSettings aSettings) {
      // Factor slot 0 scales the Cartesian position; slot 1 scales speed. These are the slots
      // TrackProfile.onBytesProcessed fills.
      int set_f = aSettings != null ? aSettings.getScalingFactor(0) : Integer.MIN_VALUE;
      // Any value other than Integer.MIN_VALUE is used as it is, negatives included. For example,
      // f = -2 gives 2^-8 = 1/256 NM per unit, and f = 3 gives 1/8 NM.
      int f = (set_f > Integer.MIN_VALUE) ? set_f : 0;
      // Default factor 0 gives 2^-6 = 1/64 NM per unit; each increment of f doubles the unit size.
      return Math.pow(2.0, f - 6);
    }
  };

  /**
   * The SAC and SIC are read as two unsigned octets in that order, so the item is exactly two
   * octets. Both profiles place it at position 0.
   */
  private static DataItem sourceIdentifierItem = new FixedDataItem(
      I001_010_CI_DATA_SOURCE_ID,
      new DataField[]{
          new IntegerField(I001_010_SI_SAC, 8, false, 0, 1),
          new IntegerField(I001_010_SI_SIC, 8, false, 0, 1)
      }
  );
  /**
   * Two octets, each closed by an extension bit; the second octet is read only when the first
   * extension bit is set.
   */
  private static DataItem targetReportDescriptorItem = new RepetitiveFieldsDataItem(
      I001_020_CI_TARGET_REPORT_DESCRIPTOR,
      new DataField[]{
          new MappedIntegerField(I001_020_SI_TYPE, 1, new int[]{0, 1}, new String[]{"Plot", "Track"}),
          new MappedIntegerField(I001_020_SI_ACTUAL_VS_SIMULATED, 1, new int[]{0, 1}, new String[]{"Actual", "Simulated"}),
          new MappedIntegerField(I001_020_SI_RADAR_DETECTION_LAST_SCAN, 2,
                                   new int[]{0, 1, 2, 3}, new String[]{"No detection", "Sole primary detection", "Sole secondary detection", "Combined primary and secondary detection"}),
          new MappedIntegerField(I001_020_SI_ANTENNA, 1, new int[]{0, 1}, new String[]{"Target report from antenna 1", "Target report from antenna 2"}),
          new BooleanDataField(I001_020_SI_SPECIAL_POSITION_ID),
          new MappedIntegerField(I001_020_SI_RAB, 1, new int[]{0, 1}, new String[]{"Default", "Plot or track from a fixed transponder"}),
          new ExtensionMarkerField(),
          new BooleanDataField(I001_020_SI_TEST_TARGET),
          new MappedIntegerField(I001_020_SI_DS1_DS2, 2,
                                   new int[]{0, 1, 2, 3}, new String[]{"Default", "Unlawful interference (code 7500)", "Radio-communication failure (code 7600)", "Emergency (code 7700)"}),
          new BooleanDataField(I001_020_SI_MILITARY_EMERGENCY),
          new BooleanDataField(I001_020_SI_MILITARY_ID),
          new ReservedField(2),
          new ExtensionMarkerField()
      }
  );
  /**
   * Rho is 1/128 NM per unit, so at most 65535 / 128 ≈ 512 NM. Theta is 360 / 65536 ≈ 0.0055
   * degrees per unit.
   */
  private static DataItem polarPositionItem = new FixedDataItem(
      I001_040_CI_MEASURED_POSITION_POLAR,
      new DataField[]{
          new ScaledMeasureField(I001_040_SI_RHO, 16, false, 0, 1f / 128, TLcdDistanceUnit.NM_UNIT),
          new ScaledMeasureField(I001_040_SI_THETA, 16, false, 0, 360.0 / Math.pow(2, 16), TLcdAngleUnit.DEGREE)
      }
  );
  /**
   * The widths add to 1 + 1 + 1 + 1 + 12 = 16 bits, exactly two octets. The 12-bit code is kept as
   * a PackedStringField rather than a number. The item sits at position 3 in the plot list and
   * position 6 in the track list.
   */
  private static DataItem mode3ACodeItem = new FixedDataItem(
      I001_070_CI_MODE_3_A_CODE_OCTAL,
      new DataField[]{
          new BooleanDataField(I001_070_SI_VALIDATED, validatedFlag, true),
          new BooleanDataField(I001_070_SI_GARBLED),
          new MappedIntegerField(I001_070_SI_L, 1, new int[]{0, 1},
                                   new String[]{
                                       "Mode-3A code as derived from the reply of the transponder",
                                       "Smoothed Mode-3A code as provided by a local tracker"
                                   },
                                   true, "Mode3ALType"
          ),
          new ReservedField(1),
          new PackedStringField(I001_070_SI_MODE_3_A_CODE, 12)
      }
  );
  /**
   * The height is a signed 14-bit field at 25 ft per unit, covering -204800 to +204775 ft.
   */
  private static DataItem modeCHeightItem = new FixedDataItem(
      I001_090_CI_MODE_C_HEIGHT_BINARY,
      new DataField[]{
          new BooleanDataField(I001_090_SI_VALIDATED, validatedFlag, true),
          new BooleanDataField(I001_090_SI_GARBLED),
          new ScaledMeasureField(I001_090_SI_MODE_C_HEIGHT, 14, true, 0, 25, TLcdAltitudeUnit.FEET)
      }
  );
  /**
   * Each octet gives seven raw indicator bits plus an extension marker, so the item grows one
   * octet at a time while the marker is set. The bits are kept raw rather than mapped to labels.
   */
  private static DataItem radarPlotCharacteristicsItem = new RepetitiveFieldsDataItem(
      I001_130_LI_RADAR_PLOT_CHARACTERISTICS,
      new DataField[]{
          new RawDataField(I001_130_SI_INDICATOR, 7),
          new ExtensionMarkerField()
      }, true, true
  );
  /**
   * The field order and scale here set the 512 s wrap used in resolveNearestTimestamp.
   */
  private static DataItem truncatedTimeItem = new FixedDataItem(
      new ScaledMeasureField(I001_141_SI_TRUNCATED_TIME_OF_DAY, 16, false, 0, 1.0 / 128, TLcdUnitOfMeasureFactory.DURATION_SECONDS)
  );
  /**
   * The layout is the same as the Mode-3/A item (1 + 1 + 1 + 1 + 12 = 16 bits), with its own field
   * names and the "Mode2LType" mapping name.
   */
  private static DataItem mode2CodeItem = new FixedDataItem(
      I001_050_CI_MODE_2_CODE_OCTAL,
      new DataField[]{
          new BooleanDataField(I001_050_SI_VALIDATED, validatedFlag, true),
          new BooleanDataField(I001_050_SI_GARBLED),
          new MappedIntegerField(I001_050_SI_L, 1, new int[]{0, 1},
                                   new String[]{
                                       "Mode-2 code as derived from the reply of the transponder",
                                       "Smoothed Mode-2 code as provided by a local tracker"
                                   },
                                   true, "Mode2LType"),
          new ReservedField(1),
          new PackedStringField(I001_050_SI_MODE_2_CODE, 12)
      }
  );
  /**
   * The value is a signed 8-bit count, so -128 to 127 units. At the default 14.0625 kt per unit
   * from speedScaling, that is -1800 kt to 1785.94 kt, and the range changes whenever the speed
   * factor in the settings changes.
   */
  private static DataItem dopplerSpeedItem = new FixedDataItem(
      new ScaledMeasureField(I001_120_SI_MEASURED_RADIAL_DOPPLER_SPEED, 8, true, 0, speedScaling, TLcdSpeedUnit.KNT, true)
  );
  /**
   * The value is signed 8-bit at 1 dBm per unit, giving -128 dBm to +127 dBm with no
   * feature-dependent scaling.
   */
  private static DataItem receivedPowerItem = new FixedDataItem(
      new ScaledMeasureField(I001_131_SI_RECEIVED_POWER, 8, true, 0, 1, TLinPowerUnit.DBM)
  );

  /**
   * The four spare bits followed by twelve quality bits fill exactly two octets.
   */
  private static DataItem mode3ACodeConfidenceItem = new FixedDataItem(
      I001_080_CI_MODE_3_A_CODE_CONFIDENCE_INDOCATOR,
      new DataField[]{
          new ReservedField(4),
          new MappedIntegerField(I001_080_SI_QA4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QA2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QA1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QB4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QB2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QB1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QC4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QC2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QC1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QD4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QD2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_080_SI_QD1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel})
      }
  );
  /**
   * The first octet pair holds the Gray-coded reply and the second the per-pulse quality bits; the
   * quality order differs from items 060 and 080, so do not reorder it to match them.
   */
  private static DataItem modeCCodeConfidenceItem = new FixedDataItem(
      I001_100_CI_MODE_C_CODE_AND_CODE_CONFIDENCE_INDICATOR,
      new DataField[]{
          new BooleanDataField(I001_100_SI_VALIDATED, validatedFlag, true),
          new BooleanDataField(I001_100_SI_GARBLED),
          new ReservedField(2),
          new PackedStringField(I001_100_SI_MODE_C_REPLY_GRAY_NOTATION, 12),
          new ReservedField(4),
          new MappedIntegerField(I001_100_SI_QC1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QA1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QC2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QA2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QC4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QA4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QB1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QD1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QB2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QD2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QB4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_100_SI_QD4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel})
      }
  );
  /**
   * The layout is the same as the Mode-3/A confidence item: four reserved bits and then twelve
   * one-bit quality flags in the order A, B, C, D, each from 4 down to 1.
   */
  private static DataItem mode2CodeConfidenceItem = new FixedDataItem(
      I001_060_CI_MODE_2_CODE_CONFIDENCE_INDICATOR,
      new DataField[]{
          new ReservedField(4),
          new MappedIntegerField(I001_060_SI_QA4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QA2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QA1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QB4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QB2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QB1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QC4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QC2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QC1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QD4, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QD2, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel}),
          new MappedIntegerField(I001_060_SI_QD1, 1, new int[]{0, 1}, new String[]{highQualityPulseLabel, lowQualityPulseLabel})
      }
  );
  /**
   * Seven-bit codes are not contiguous: values 8 to 63 and 67 to 79 have no label. The extension
   * bit allows several conditions in one item.
   */
  private static DataItem warningErrorItem = new RepetitiveFieldsDataItem(
      I001_030_LI_WARNING_ERROR_CONDITIONS,
      new DataField[]{
          new MappedIntegerField(I001_030_SI_WARNING_ERROR_VALUE, 7,
                                   new int[]{0, 1, 2, 3, 4, 5, 6, 7, 64, 65, 66, 0x50, 0x51, 0x52},
                                   new String[]{"No warning nor error condition", "Garbled reply", "Reflection", "Sidelobe reply",
                                                "Split plot", "Second time around reply", "Angels", "Terrestrial vehicles",
                                                "Possible wrong code in Mode-3/A",
                                                "Possible wrong altitude information, transmitted when the Code C credibility check fails together with the Mode-C code in binary notation",
                                                "Possible phantom MSSR plot", "Fixed PSR plot", "Slow PSR plot", "Low quality PSR plot"
                                   }),
          new ExtensionMarkerField()
      }, true, true
  );
  /**
   * The flags plus spare bits make up exactly one octet.
   */
  private static DataItem xPulsePresenceItem = new FixedDataItem(
      I001_150_CI_PRESENCE_X_PULSE,
      new DataField[]{
          new BooleanDataField(I001_150_SI_X_PULSE_IN_MODE_3_A_REPLY),
          new ReservedField(1),
          new BooleanDataField(I001_150_SI_X_PULSE_IN_MODE_C_REPLY),
          new ReservedField(2),
          new BooleanDataField(I001_150_SI_X_PULSE_IN_MODE_2_REPLY),
          new ReservedField(2)
      }
  );
  /**
   * Both components are signed 16 bits scaled by positionScaling, so their size in nautical miles
   * depends on the factor in slot 0. Only the track list contains this item, at position 4.
   */
  private static DataItem cartesianPositionItem = new FixedDataItem(
      I001_042_CI_CALCULATED_POSITION_CARTESIAN,
      new DataField[]{
          new ScaledMeasureField(I001_042_SI_X, 16, true, 0, positionScaling, TLcdDistanceUnit.NM_UNIT, true),
          new ScaledMeasureField(I001_042_SI_Y, 16, true, 0, positionScaling, TLcdDistanceUnit.NM_UNIT, true)
      }
  );
  /**
   * The number is unsigned 16 bits, so 0 to 65535. It sits at track position 2, where
   * getSourceIdString reads it. The plot list leaves it out.
   */
  private static DataItem trackPlotNumberItem = new FixedDataItem(
      new IntegerField(I001_161_SI_TRACK_PLOT_NUMBER, 16, false, 0, 1)
  );
  /**
   * The first octet carries the main status flags; the second, read only when extended, carries
   * the last-report flag used by isValidRecord.
   */
  private static DataItem trackStatusItem = new RepetitiveFieldsDataItem(
      I001_170_CI_TRACK_STATUS,
      new DataField[]{
          new MappedIntegerField(I001_170_SI_CONFIRMED_VS_INITIALIZING_TRACK, 1,
                                   new int[]{0, 1}, new String[]{"Confirmed track", "Track in initialisation phase"}
          ),
          new MappedIntegerField(I001_170_SI_RADAR, 1, new int[]{0, 1}, new String[]{"Primary track", "SSR/Combined track"}),
          new BooleanDataField(I001_170_SI_AIRCRAFT_MANOEUVRING),
          new BooleanDataField(I001_170_SI_DOUBTFUL_PLOT_TO_TRACK_ASSOCIATION),
          new MappedIntegerField(I001_170_SI_RADAR_DATA_PROCESSING_CHAIN, 1,
                                   new int[]{0, 1}, new String[]{"Radar Data Processing Chain 1", "Radar Data Processing Chain 2"}
          ),
          new ReservedField(1),
          new BooleanDataField(I001_170_SI_GHOST_TRACK),
          new ExtensionMarkerField(),
          new BooleanDataField(I001_170_SI_LAST_REPORT_FOR_TRACK),
          new ReservedField(6),
          new ExtensionMarkerField()
      }
  );
  /**
   * The groundspeed scale is fixed at 2^-14 NM/s (about 0.22 kt per unit) and does not follow
   * speedScaling.
   */
  private static DataItem trackVelocityItem = new FixedDataItem(
      I001_200_CI_CALCULATED_TRACK_VELOCITY_POLAR,
      new DataField[]{
          new ScaledMeasureField(I001_200_SI_CALCULATED_GROUNDSPEED, 16, false, 0, 3600.0 * Math.pow(2, -14), TLcdSpeedUnit.KNT),
          new ScaledMeasureField(I001_200_SI_CALCULATED_HEADING, 16, false, 0, 360.0 / Math.pow(2, 16), TLcdAngleUnit.DEGREE)
      }
  );
  /**
   * Each octet holds a 7-bit quality value; further octets follow while the extension bit is set.
   */
  private static DataItem trackQualityItem = new RepetitiveFieldsDataItem(
      I001_210_LI_TRACK_QUALITY,
      new DataField[]{
          new IntegerField(I001_210_SI_TRACK_QUALITY, 7, false, 0, 1),
          new ExtensionMarkerField()
      }, true, true
  );

  /**
   * Plot records carry no track number, so they never provide a source id, feature value or valid
   * record.
   */
  static class PlotProfile extends TruncatedTimeProfile {
    /**
     * These are positions in the constructor's item list. firstIndex 0 is passed as the leading
     * index argument, secondIndex and fourthIndex are both 2 (the polar position), and thirdIndex
     * 4 is the Mode-C height.
     */
    private static final int firstIndex = 0;
    private static final int secondIndex = 2;
    private static final int thirdIndex = 4;
    private static final int fourthIndex = 2;

    /**
     * The list has 21 entries. Positions 15 to 20 hold zero-length FixedLengthDataItem entries
     * after xPulsePresenceItem at 14. Removing or moving any entry shifts the positions that the
     * index constants and the value 6 depend on.
     */
    public PlotProfile() {
      // 6 is the position of the truncated-time item in the list below, which is passed to
      // TruncatedTimeProfile; it must track that list order.
      super(
          6,
          new DataItem[]{
              sourceIdentifierItem,
              targetReportDescriptorItem,
              polarPositionItem,
              mode3ACodeItem,
              modeCHeightItem,
              radarPlotCharacteristicsItem,
              truncatedTimeItem,
              mode2CodeItem,
              dopplerSpeedItem,
              receivedPowerItem,
              mode3ACodeConfidenceItem,
              modeCCodeConfidenceItem,
              mode2CodeConfidenceItem,
              warningErrorItem,
              xPulsePresenceItem,
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0)
          },
          "Category 1 - Plot", 1);
    }

    @Override
    protected String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      return null;
    }

    @Override
    boolean updateGeometry(byte[] aBytes, Object aDomainObject, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPointSFCT, ILcdModel aModel) {
      // Index 2 is the polar position. No Cartesian item or scale is passed (-1), so the position
      // comes from polar coordinates only.
      boolean success = computePosition(aBytes, aDomainObject, aSettings, aPointSFCT, aModel, firstIndex, -1, -1, secondIndex);
      // Height is taken from item 4, Mode-C height, with index 2 as the second argument.
      applyHeight(aBytes, aSettings, aPointSFCT, thirdIndex, fourthIndex, -1, -1);
      // The result reflects computePosition alone; whatever applyHeight does, it does not change
      // the returned flag.
      return success;
    }

    @Override
    double getDoubleFeatureValue(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // The plot list has no track velocity item, so there is no heading to report.
      return Double.NaN;
    }

    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aFeatureSettings) {
      // Returning false means no plot record is ever accepted as valid.
      return false;
    }
  }

  /**
   * Track records are decoded here. The track number becomes the source id, position comes from
   * both the polar and the Cartesian items, the heading is the numeric feature value, and the
   * last-report flag decides validity. It is also the only profile here that copies the scaling
   * factors in onBytesProcessed.
   */
  static class TrackProfile extends TruncatedTimeProfile {
    /**
     * Positions in this profile's list: 2 is the track number, 3 the polar position, 4 the
     * Cartesian position and 7 the Mode-C height. The methods below also use the literals 2, 5 and
     * 12, which point at the track number, track velocity and track status items.
     */
    private static final int firstIndex = 0;
    private static final int secondIndex = 1;
    private static final int thirdIndex = 2;
    private static final int fourthIndex = 3;
    private static final int fifthIndex = 4;
    private static final int sixthIndex = 5;
    private static final int eighthIndex = 7;

    /**
     * The list has 22 entries, with SpecialPurposeDataItem at 19, ReservedExpansionDataItem at 20
     * and xPulsePresenceItem at 21. These descriptors are the same static instances the plot list
     * holds, so a change to a shared item's fields affects both profiles.
     */
    public TrackProfile() {
      // 8 is the position of the truncated-time item in this track list; reordering the items
      // requires updating it and the index constants.
      super(
          8,
          new DataItem[]{
              sourceIdentifierItem,
              targetReportDescriptorItem,
              trackPlotNumberItem,
              polarPositionItem,
              cartesianPositionItem,
              trackVelocityItem,
              mode3ACodeItem,
              modeCHeightItem,
              truncatedTimeItem,
              radarPlotCharacteristicsItem,
              receivedPowerItem,
              dopplerSpeedItem,
              trackStatusItem,
              trackQualityItem,
              mode2CodeItem,
              mode3ACodeConfidenceItem,
              modeCCodeConfidenceItem,
              mode2CodeConfidenceItem,
              warningErrorItem,
              new SpecialPurposeDataItem(),
              new ReservedExpansionDataItem(),
              xPulsePresenceItem
          },
          "Category 1 - Track", 1);
    }

    @Override
    protected String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Item 2 is the track/plot number; its value becomes the source id string, or null when
      // absent.
      Integer intValue = ((Integer) getItemFieldValue(aBytes, firstIndex, 2, 0, aSettings));
      // A track number of 1234 yields "1234". Because the field is unsigned 16-bit, the ids run
      // from "0" to "65535".
      return intValue == null ? null : intValue.toString();
    }

    /**
     * Unlike the plot profile, both position items are named here: fourthIndex 3 for polar and
     * fifthIndex 4 for Cartesian, passed together with TLcdConstant.NM2MTR.
     */
    @Override
    boolean updateGeometry(byte[] aBytes, Object aDomainObject, FeatureDecodingSettings aSettings, ILcd3DEditablePoint aPointSFCT, ILcdModel aModel) {
      // 1852 meters per nautical mile
      boolean success = computePosition(aBytes, aDomainObject, aSettings, aPointSFCT, aModel, firstIndex, fifthIndex, TLcdConstant.NM2MTR, fourthIndex);
      // Height comes from item 7, Mode-C height, with index 2 as the second argument.
      applyHeight(aBytes, aSettings, aPointSFCT, eighthIndex, thirdIndex, -1, -1);
      // As in the plot profile, the returned flag comes from computePosition only.
      return success;
    }

    @Override
    double getDoubleFeatureValue(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Item 5, field 1 is the calculated heading in degrees; NaN is returned when it is absent.
      Object heading_object =  getItemFieldValue(aBytes, firstIndex, 5, 1, aSettings);
      if (heading_object != null) {
        // The heading is unsigned 16 bits at 360 / 65536 degrees per unit, so it lies from 0 to
        // just under 360. For example, a raw value of 16384 gives 90.0.
        return ((Number) heading_object).doubleValue();
      }
      return Double.NaN;
    }

    @Override
    FeatureSettings createSettings() {
      // Feature IDs 0 and 1 map straight to scaling slots 0 (position) and 1 (speed); any other ID
      // yields -1.
      return new FeatureSettings(2) {
        @Override
        int getIndex(int aID) {
          if (aID == 0) {
            return 0;
          }
          if (aID == 1) {
            return 1;
          }
          return -1;
        }
      };
    }

    @Override
    void onBytesProcessed(com.luciad.format.asterix.GlobalFeatureSettings aGlobalFeatureSettings, FeatureSettings aSettings, byte[] aBytes, ILcdModel aModel) {
      // The model-wide factors are copied in for each record so that the position and speed scale
      // providers see current values.
      aSettings.setScalingFactor(0, aGlobalFeatureSettings.scalingFactor(aModel, 0));
      // Slot 1 feeds speedScaling, and through it the Doppler speed item at track position 11.
      // Slot 0 feeds positionScaling for the Cartesian item at position 4.
      aSettings.setScalingFactor(1, aGlobalFeatureSettings.scalingFactor(aModel, 1));
    }

    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aFeatureSettings) {
      // Item 12 is track status; field 8 is the last-report flag, after the extension bit. Only
      // tracks flagged as last report count as valid, and an absent item counts as not valid.
      Boolean terminated = (Boolean) getItemFieldValue(aBytes, firstIndex, 12, 8, aFeatureSettings);
      // Unboxing happens only after the null check, so an absent flag returns false instead of
      // failing. Boolean.FALSE also returns false, so only TRUE makes a record valid.
      return terminated != null && terminated;
    }
  }

  public TLcdASTERIXCategory1() {
    // Profile order fixes the UAP indices: 0 is plot and 1 is track, as used by getPlotUAP and
    // getTrackUAP.
    super(1,
          new ALcdASTERIXUserApplicationProfile[]{
              new PlotProfile(),
              new TrackProfile()
          },
          1, 0);
  }

  /**
   * Index 0 matches the place of PlotProfile in the array passed by the constructor; reordering
   * that array would swap what these two accessors return.
   */
  public ALcdASTERIXUserApplicationProfile getPlotUAP() {
    return getUAP(0);
  }
  /**
   * Index 1 is TrackProfile, the only profile that supplies source ids, headings and valid
   * records.
   */
  public ALcdASTERIXUserApplicationProfile getTrackUAP() {
    return getUAP(1);
  }

  /**
   * This is the shared base for both profiles. It reads the 1/128 s truncated time item at the
   * position its subclass supplies, and serves it either as milliseconds within the period or as
   * an absolute timestamp nearest a reference.
   */
  private static abstract class TruncatedTimeProfile extends AbstractUapProfile {
    /**
     * Each profile instance owns its own calculator; instances are not shared between profiles.
     */
    private AsterixTimeUtil dayStartCalculator = new AsterixTimeUtil();
    /**
     * This is an item position in the subclass list: 6 for plot and 8 for track. It is used as the
     * item argument of getItemFieldValue in parseTruncatedTime.
     */
    private final int truncatedTimeFieldIndex;

    /**
     * The index is stored rather than looked up, so it must match where the subclass puts
     * truncatedTimeItem in aDataItems. A mismatch would read another item's field 0 as the time.
     */
    public TruncatedTimeProfile(int aTruncatedTimeDataFieldIndex, DataItem[] aDataItems,
                                String aUAPName, int aCategoryNumber) {
      super(aDataItems, aUAPName, aCategoryNumber);
      truncatedTimeFieldIndex = aTruncatedTimeDataFieldIndex;
    }

    /**
     * The result runs from 0 to 511992 ms (65535 / 128 s truncated to whole milliseconds), or -1
     * when the item is absent. Being final, both profiles share this handling.
     */
    @Override
    final long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      return parseTruncatedTime(aBytes, aSettings);
    }

    @Override
    final long resolveNearestTimestamp(long aRefTimeStamp, byte[] aBytes, FeatureDecodingSettings aSettings) {
      long truncatedTime = parseTruncatedTime(aBytes, aSettings);
      // The truncated time wraps around every 512 seconds
      int period = 512000;
      // Period boundaries are counted from the start of the reference's day, so candidates are
      // placed relative to midnight of that day rather than to the epoch.
      long dayStart = dayStartCalculator.startOfDay(aRefTimeStamp);
      long msSinceMidnight = aRefTimeStamp - dayStart;
      // Integer division picks the period that holds the reference. For example, a reference
      // 1,000,000 ms after midnight gives quotient 1, which is the period starting at 512,000 ms.
      long quotient = msSinceMidnight / period;
      // Candidates are the same truncated offset in the period before, containing and after the
      // reference; the closest one wins. Example: reference 100 ms into a period and truncated
      // time 511000 ms gives a previous-period candidate 1000 ms earlier, which beats this
      // period's candidate 510900 ms later.
      long prevPeriod = dayStart + (quotient - 1) * period + truncatedTime;
      // With quotient 0 the previous candidate falls before dayStart, on the day before. For
      // example, a reference 100 ms after midnight with a truncated time of 511000 resolves to
      // 1000 ms before midnight.
      long thisPeriod = dayStart + (quotient + 0) * period + truncatedTime;
      long nextPeriod = dayStart + (quotient + 1) * period + truncatedTime;
      // Example: a reference 1,000,000 ms after midnight and a truncated time of 10,000 ms give
      // candidates at 10,000, 522,000 and 1,034,000 ms. Their distances are 990,000, 478,000 and
      // 34,000, so the next-period candidate is returned.
      long prevDiff = Math.abs(aRefTimeStamp - prevPeriod);
      long thisDiff = Math.abs(aRefTimeStamp - thisPeriod);
      long nextDiff = Math.abs(aRefTimeStamp - nextPeriod);
      // Ties go to the later candidate, since the comparisons are strict. A parse failure returns
      // -1, which is not rejected here, so the result then lies 1 ms before a period boundary.
      if (prevDiff < thisDiff) {
        return prevPeriod;
      } else if (thisDiff < nextDiff) {
        return thisPeriod;
      } else {
        return nextPeriod;
      }
    }

    private final long parseTruncatedTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Argument 0 matches the firstIndex value both subclasses pass elsewhere. Field 0 is the
      // only field in truncatedTimeItem, already scaled to seconds with a maximum of 65535 / 128 ≈
      // 511.99 s.
      Object time_object = getItemFieldValue(aBytes, 0, truncatedTimeFieldIndex, 0, aSettings);
      if (time_object != null) {
        // Seconds are converted to whole milliseconds by truncation toward zero; 1/128 s (7.8125
        // ms) becomes 7 ms.
        return (long) (((Number) time_object).doubleValue() * 1000);
      }
      // -1 marks an absent or unparseable time item; callers of getRelativeTime receive it
      // unchanged.
      return -1;
    }

  }
}

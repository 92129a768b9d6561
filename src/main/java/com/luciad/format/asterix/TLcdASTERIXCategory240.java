/*
 * Defines how category 240 records are decoded: string constants name every data item and field,
 * and a nested profile lists the items in FSPEC bit order, covering data source, message type,
 * video header, video summary, the nano and femto video headers, cell resolution, counters, three
 * sizes of video block and time of day. Decoding by name or index goes through the base profile,
 * which walks the root FSPEC item built from that list. Each record, whatever its content, is
 * handed to one RadarVideoRecordHandler owned by the profile. The category class builds a single
 * profile and registers it under number 240.
 */
package com.luciad.format.asterix;

import com.luciad.internal.format.asterix.datafield.AsciiStringDataField;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.RawDataField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.util.ILcdFeatured;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.util.Collections;
import java.util.List;

/**
 * Holds exactly one user application profile. Each instance builds its own profile, so each also
 * gets its own record interpreter and the state that interpreter keeps.
 */
public class TLcdASTERIXCategory240 extends ALcdASTERIXCategory {

  /**
   * These strings are the names given to the items and fields below, and lookups such as
   * findFieldIndices match on them. For example, findFieldIndices(I240_010_CI_DATA_SOURCE_ID,
   * I240_010_SI_SAC) returns {0, 0} and the SIC variant returns {0, 1}.
   */
  public static final String I240_010_CI_DATA_SOURCE_ID = "Data Source Identifier";
  public static final String I240_010_SI_SAC = "System Area Code";
  public static final String I240_010_SI_SIC = "System Identification Code";

  /**
   * Decoded through a mapped field that pairs value 1 with "Video Summary message" and value 2
   * with "Video message".
   */
  public static final String I240_000_SI_MESSAGE_TYPE = "Message Type";

  public static final String I240_020_SI_VIDEO_RECORD_HEADER = "Video Record Header";

  public static final String I240_030_LI_VIDEO_SUMMARY = "Video Summary";
  public static final String I240_030_SI_CHAR = "Character";

  public static final String I240_040_CI_VIDEO_HEADER_NANO = "Video Header Nano";
  /**
   * Items 040 and 041 use identical field name strings. findFieldIndices matches the item name
   * before the field name, so it can still tell them apart, but any lookup that uses the field
   * name alone cannot.
   */
  public static final String I240_040_SI_START_AZ = "Start Azimuth";
  public static final String I240_040_SI_END_AZ = "End Azimuth";
  public static final String I240_040_SI_START_RG = "Starting Range Cell Group";
  public static final String I240_040_SI_CELL_DUR = "Video Cell Duration";

  public static final String I240_041_CI_VIDEO_HEADER_FEMTO = "Video Header Femto";
  public static final String I240_041_SI_START_AZ = "Start Azimuth";
  public static final String I240_041_SI_END_AZ = "End Azimuth";
  public static final String I240_041_SI_START_RG = "Starting Range Cell Group";
  public static final String I240_041_SI_CELL_DUR = "Video Cell Duration";

  public static final String I240_048_CI_VIDEO_CELLS_RESOLUTION = "Video Cells Resolution";
  public static final String I240_048_SI_RES = "Bit Resolution";
  /**
   * A 1-bit flag that comes first in item 048. It is followed by 7 reserved bits and the 8-bit
   * resolution code, so the item is 16 bits wide.
   */
  public static final String I240_48_SI_COMPRESSION = "Data Compression Indicator";

  public static final String I240_049_CI_VIDEO_COUNTERS = "Video Octets & Video Cells Counters";
  /**
   * The valid-octet counter is 16 bits and the valid-cell counter 24 bits, giving item 049 a fixed
   * width of 5 bytes.
   */
  public static final String I240_049_SI_VIDEO_VALID_OCTETS = "Number of valid octets";
  public static final String I240_049_SI_VIDEO_VALID_CELLS = "Number of valid cells";

  /**
   * Each repetition of a video block item holds one raw field. The low, medium and high variants
   * are 4, 64 and 256 bytes wide (32, 512 and 2048 bits).
   */
  public static final String I240_050_LI_LOW_VOLUME = "Video Block Low Data Volume";
  public static final String I240_050_SI_VIDEO_BLOCK_LOW = "Video Block Low Volume";

  public static final String I240_051_LI_MEDIUM_VOLUME = "Video Block Medium Data Volume";
  public static final String I240_051_SI_VIDEO_BLOCK_MEDIUM = "Video Block Medium Volume";

  public static final String I240_052_LI_HIGH_VOLUME = "Video Block High Data Volume";
  public static final String I240_052_SI_VIDEO_BLOCK_HIGH = "Video Block High Volume";

  /**
   * A 24-bit unsigned value scaled by 1.0 / 2 / 64, which is 1/128 s. For example, a raw value of
   * 460800 decodes as 3600 s. This item is only decoded as a feature and is not read by
   * getRelativeTime.
   */
  public static final String I240_140_SI_TIME_OF_DAY = "Time Of Day";


  /**
   * Passed as the UAP name, so it is what getDisplayName and toString return, and it is also the
   * only input to the profile's equals and hashCode.
   */
  private static final String CATEGORY_NAME = "Category 240";

  /**
   * User application profile for category 240. The order of the DataItem array defines the FSPEC
   * bit order, so items must not be reordered.
   */
  static class Category240Profile extends ALcdASTERIXUserApplicationProfile {

    /**
     * Created during field initialization, after super() has built the data items, so the
     * interpreter sees a fully built profile.
     */
    private final RadarVideoRecordHandler recordInterpreter = new RadarVideoRecordHandler(this);

    /**
     * Scale factors in the items below: azimuth uses 360 / 2^16, about 0.0055 degrees per unit, so
     * a raw 16384 decodes as 90 degrees. Both azimuth forms divide by a double from Math.pow and
     * therefore give the same factor. Cell duration is 1e-9 per unit in item 040 and 1e-15 per
     * unit in item 041.
     */
    public Category240Profile() {
      // Item 0 is the data source identifier. getSourceIdString depends on it being at index 0
      // with SAC before SIC.
      super(new DataItem[] {
              new FixedDataItem(
                      I240_010_CI_DATA_SOURCE_ID,
                      new DataField[] {
                              new IntegerField(I240_010_SI_SAC, 8, false, 0, 1),
                              new IntegerField(I240_010_SI_SIC, 8, false, 0, 1)
                      }
              ),
              new FixedDataItem(
                      new MappedIntegerField(
                              I240_000_SI_MESSAGE_TYPE,
                              8,
                              new int[] {
                                      1,
                                      2
                              },
                              new String[] {
                                      "Video Summary message",
                                      "Video message"
                              }
                      )
              ),
              new FixedDataItem(
                      new IntegerField(I240_020_SI_VIDEO_RECORD_HEADER, 4 * 8, false, 0, 1)
              ),
              new RepetitiveRecordDataItem(
                      I240_030_LI_VIDEO_SUMMARY,
                      new RepetitionField(1),
                      new DataField[] {
                              new AsciiStringDataField(I240_030_SI_CHAR, 8)
                      }
              ),
              new FixedDataItem(
                      I240_040_CI_VIDEO_HEADER_NANO,
                      new DataField[] {
                              new ScaledMeasureField(
                                      I240_040_SI_START_AZ,
                                      16,
                                      false,
                                      0,
                                      360.0 / Math.pow(2, 16),
                                      TLcdAngleUnit.DEGREE
                              ),
                              new ScaledMeasureField(
                                      I240_040_SI_END_AZ,
                                      16,
                                      false,
                                      0,
                                      360 / Math.pow(2, 16),
                                      TLcdAngleUnit.DEGREE
                              ),
                              new IntegerField(
                                      I240_040_SI_START_RG,
                                      4 * 8,
                                      false,
                                      0,
                                      1
                              ),
                              new ScaledMeasureField(
                                      I240_040_SI_CELL_DUR,
                                      4 * 8,
                                      false,
                                      0,
                                      1e-9,
                                      TLcdUnitOfMeasureFactory.DURATION_NANOSECONDS)
                      }
              ),
              new FixedDataItem(
                      I240_041_CI_VIDEO_HEADER_FEMTO,
                      new DataField[] {
                              new ScaledMeasureField(
                                      I240_041_SI_START_AZ,
                                      16,
                                      false,
                                      0,
                                      360.0 / Math.pow(2, 16),
                                      TLcdAngleUnit.DEGREE
                              ),
                              new ScaledMeasureField(
                                      I240_041_SI_END_AZ,
                                      16,
                                      false,
                                      0,
                                      360 / Math.pow(2, 16),
                                      TLcdAngleUnit.DEGREE
                              ),
                              new IntegerField(
                                      I240_041_SI_START_RG,
                                      4 * 8,
                                      false,
                                      0,
                                      1
                              ),
                              new ScaledMeasureField(
                                      I240_041_SI_CELL_DUR,
                                      4 * 8,
                                      false, 0,
                                      1e-15,
                                      TLcdUnitOfMeasureFactory.DURATION_FEMTOSECONDS
                              )
                      }
              ),
              new FixedDataItem(
                      I240_048_CI_VIDEO_CELLS_RESOLUTION,
                      new DataField[] {
                              new MappedIntegerField(
                                      I240_48_SI_COMPRESSION,
                                      1,
                                      new int[] {
                                              0,
                                              1
                                      },
                                      new String[] {
                                              "No compression applied",
                                              "Compression applied"
                                      }
                              ),
                              new ReservedField(7),
                              new MappedIntegerField(
                                      I240_048_SI_RES,
                                      8,
                                      new int[] {
                                              1,
                                              2,
                                              3,
                                              4,
                                              5,
                                              6
                                      },
                                      new String[] {
                                              "Monobit Resolution",
                                              "Low Resolution",
                                              "Medium Resolution",
                                              "High Resolution",
                                              "Very High Resolution",
                                              "Ultra High Resolution"
                                      }
                              )
                      }
              ),
              new FixedDataItem(
                      I240_049_CI_VIDEO_COUNTERS,
                      new DataField[] {
                              new IntegerField(
                                      I240_049_SI_VIDEO_VALID_OCTETS,
                                      2 * 8,
                                      false,
                                      0,
                                      1
                              ),
                              new IntegerField(
                                      I240_049_SI_VIDEO_VALID_CELLS,
                                      3 * 8,
                                      false,
                                      0,
                                      1
                              )
                      }
              ),
              new RepetitiveRecordDataItem(
                      I240_050_LI_LOW_VOLUME,
                      new RepetitionField(1),
                      new DataField[] {
                              new RawDataField(
                                      I240_050_SI_VIDEO_BLOCK_LOW,
                                      4 * 8,
                                      true
                              )
                      }
              ),
              new RepetitiveRecordDataItem(
                      I240_051_LI_MEDIUM_VOLUME,
                      new RepetitionField(1),
                      new DataField[] {
                              new RawDataField(
                                      I240_051_SI_VIDEO_BLOCK_MEDIUM,
                                      64 * 8,
                                      true
                              )
                      }
              ),
              new RepetitiveRecordDataItem(
                      I240_052_LI_HIGH_VOLUME,
                      new RepetitionField(1),
                      new DataField[] {
                              new RawDataField(
                                      I240_052_SI_VIDEO_BLOCK_HIGH,
                                      256 * 8,
                                      true
                              )
                      }
              ),
              new FixedDataItem(
                      new ScaledMeasureField(
                              I240_140_SI_TIME_OF_DAY,
                              3 * 8,
                              false,
                              0,
                              1.0 / 2 / 64,
                              TLcdUnitOfMeasureFactory.DURATION_SECONDS
                      )
              )
      }, CATEGORY_NAME, 240);
    }

    /**
     * Ignores the bytes, the offset and the settings, and always returns the same interpreter
     * whatever the record's message type.
     */
    @Override
    ModelInterpreter getRecordItem(byte[] aBytes, int aOffset, FeatureSettings aASTERIXFeatureSettings) {
      return recordInterpreter;
    }

    /**
     * The single-element list cannot be modified, and it holds the same instance that
     * getRecordItem returns.
     */
    List<ModelInterpreter> getRecordItems() {
      return Collections.<ModelInterpreter>singletonList(recordInterpreter);
    }

    /**
     * In the return expression the shift binds more tightly than the bitwise OR, so SAC is shifted
     * left by 8 before SIC is combined into the low bits. aBytes must begin at the record's FSPEC
     * because getFeatureValue decodes from offset 0.
     */
    String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Reads feature 0 as a compound of SAC and SIC. The value is null when the FSPEC marks the
      // item as absent.
      ILcdFeatured value = (ILcdFeatured) getFeatureValue(0, aBytes, aSettings);
      // Combines SAC and SIC the same way as transformSourcePoint. For example, SAC 25 and SIC 3
      // give "6403". The casts assume both fields decode to Integer.
      return value == null ? null :
             Integer.toString((Integer) value.getFeature(0) << 8 | (Integer) value.getFeature(1));
    }

    /**
     * Delegates to the interpreter so that the state it holds between records does not carry over
     * from one stream into the next.
     */
    void reset() {
      recordInterpreter.reset();
    }

    /**
     * Hands the whole record to the shared interpreter. The timestamp that decodeRecord returns is
     * passed back to the caller unchanged.
     */
    @Override
    long processRecord(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureSettings, int aFireEventMode) {
      return recordInterpreter.decodeRecord(aModelSFCT, aBytes, aRefTimeStamp, aRecordNumber, aKeepHistory, aFeatureSettings, aFireEventMode);
    }

    /**
     * Same delegation as processRecord, but it goes through decodeRecordWithEvents with the same
     * arguments.
     */
    @Override
    long processRecordKeepingHistory(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureSettings, int aFireEventMode) {
      return recordInterpreter.decodeRecordWithEvents(aModelSFCT, aBytes, aRefTimeStamp, aRecordNumber, aKeepHistory, aFeatureSettings, aFireEventMode);
    }

    /**
     * Always -1, so resolveNearestTimestamp always returns -1 for this category even though a
     * time-of-day item is defined.
     */
    long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Returns a constant without reading aBytes or aSettings.
      return -1;
    }

    /**
     * Always false, so any check based on this method rejects category 240 records.
     */
    boolean isValidRecord(byte[] aBytes, FeatureSettings aASTERIXFeatureSettings) {
      return false;
    }

  }


  /**
   * Every construction creates a new Category240Profile, so two category instances never share a
   * record interpreter.
   */
  public TLcdASTERIXCategory240() {
    // The profile is registered with category number 240. getUAP returns it as the only profile,
    // at index 0.
    super(240, new Category240Profile());
  }

  /**
   * Index 0 is the only profile the constructor registers. The return type is the base profile
   * class, not Category240Profile.
   */
  public ALcdASTERIXUserApplicationProfile getUAP() {
    return getUAP(0);
  }
}

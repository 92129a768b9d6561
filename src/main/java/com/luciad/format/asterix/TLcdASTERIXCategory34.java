/*
 * Decodes ASTERIX category 34 service messages. A UAP 0 profile lists the fourteen data items in
 * field reference order, and the public class binds that profile to category number 34. The
 * profile answers its base class by reading single fields from the raw record bytes with
 * getItemFieldValue, addressed by UAP index, item index and field index. All record decoding goes
 * through the one ServiceRecordHandler the profile creates, and reset forwards to it. No category
 * 34 record is ever reported as a valid record.
 */
package com.luciad.format.asterix;

import static com.luciad.format.asterix.TLcdASTERIXCategory48.mapped;

import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.IntegerField;
import com.luciad.internal.format.asterix.datafield.MappedIntegerField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datafield.ReservedField;
import com.luciad.internal.format.asterix.datafield.ScaledMeasureField;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.FixedDataItem;
import com.luciad.internal.format.asterix.dataitem.FixedLengthDataItem;
import com.luciad.internal.format.asterix.dataitem.FspecDataItem;
import com.luciad.internal.format.asterix.dataitem.RecordDataItem;
import com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem;
import com.luciad.internal.format.asterix.dataitem.ReservedExpansionDataItem;
import com.luciad.internal.format.asterix.dataitem.SpecialPurposeDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdAltitudeUnit;
import com.luciad.util.TLcdAngleUnit;
import com.luciad.util.TLcdDistanceUnit;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.util.Collections;
import java.util.List;

/**
 * Record implementation for ASTERIX category 34, the service messages of a monoradar (north
 * markers, sector crossings, status and filters). Its records are decoded into a model of service
 * messages.
 * <br>This implementation supports uap id 0 only.
 * <p/>
 * <br>Data Item I034/010, Data Source Identifier
 * <br>Data Item I034/000, Message Type
 * <br>Data Item I034/030, Time-of-Day
 * <br>Data Item I034/020, Sector Number
 * <br>Data Item I034/041, Antenna Rotation Period
 * <br>Data Item I034/050, System Configuration and Status
 * <br>Data Item I034/060, System Processing Mode
 * <br>Data Item I034/070, Message Count Values
 * <br>Data Item I034/100, Generic Polar Window
 * <br>Data Item I034/110, Data Filter
 * <br>Data Item I034/120, 3D-Position of Data Source
 * <br>Data Item I034/090, Collimation Error
 * <br>Reserved Expansion Field
 * <br>Special Purpose Field
 */
public class TLcdASTERIXCategory34 extends ALcdASTERIXCategory {

  /**
   * The label passed, together with the number 34, to the profile's base constructor.
   */
  private static final String CATEGORY_NAME = "Category 34";

  /**
   * Labels for the 3-bit reduction step fields of I034/060. mapped pairs label i with raw value i,
   * so all eight values 0 to 7 have a label; for example, raw 5 reads "Reduction step 5 active".
   */
  private static final String[] REDUCTION_STEPS = {
      "No reduction active", "Reduction step 1 active", "Reduction step 2 active", "Reduction step 3 active",
      "Reduction step 4 active", "Reduction step 5 active", "Reduction step 6 active", "Reduction step 7 active"};
  /**
   * Label lists shared by the 1-bit fields of the sensor-specific subfields. mapped gives raw 0
   * the first label and raw 1 the second, so a Monitoring bit of 1 reads "Monitoring system
   * disconnected" and an Antenna bit of 1 reads "antenna 2".
   */
  private static final String[] ANTENNA = {"antenna 1", "antenna 2"};
  private static final String[] OVERLOAD = {"No overload", "Overload"};
  private static final String[] MONITORING = {"Monitoring system connected", "Monitoring system disconnected"};

  /**
   * The data items, in the order of their field reference numbers, which is the order of the
   * properties of the category's data model. The compound items 050 and 060 have a spare subfield
   * at their second and third place.
   */
  static class Category34Profile extends ALcdASTERIXUserApplicationProfile {

    /**
     * Position of I034/010 in the item array; its field 0 is the SAC and field 1 is the SIC.
     */
    private static final int SAC_SIC_ITEM = 0;
    /**
     * Position of I034/030 in the item array; the item has a single field, index 0.
     */
    private static final int TIME_OF_DAY_ITEM = 2;

    /**
     * The one handler that every record of this profile goes through. It is built with this
     * profile, and getRecordItem, getRecordItems, processRecord and processRecordKeepingHistory
     * all use this same instance, so anything it keeps from one record to the next is shared by
     * all of them.
     */
    private final ServiceRecordHandler recordInterpreter = new ServiceRecordHandler(this);

    /**
     * The array order fixes each item's index. SAC_SIC_ITEM, TIME_OF_DAY_ITEM and the handler
     * address items by position, so inserting or moving an item shifts every index after it.
     */
    Category34Profile() {
      // The scale factors turn raw counts into units. Time Of Day counts 1/128 s, so raw 128 is 1
      // s. Sector Number counts 360/256 degrees, so raw 64 is 90 degrees. Theta counts 360/65536
      // degrees, so raw 16384 is 90 degrees. Latitude counts 180/8388608 degrees, so raw 4194304
      // is 90 degrees. In I034/050 and I034/060, the two FixedLengthDataItem(0) entries take the
      // second and third places of the compound's FSPEC, so the PSR, SSR and Mode S subfields keep
      // places four to six.
      super(new DataItem[]{
          // 0 - I034/010
          new FixedDataItem("Data Source Identifier", new DataField[]{
              new IntegerField("System Area Code", 8, false, 0, 1),
              new IntegerField("System Identification Code", 8, false, 0, 1)
          }),
          // 1 - I034/000
          new FixedDataItem(new MappedIntegerField("Message Type", 8, new int[]{1, 2, 3, 4, 5, 6, 7}, new String[]{
              "North Marker message", "Sector crossing message", "Geographical filtering message", "Jamming Strobe message",
              "Solar Storm Message", "SSR Jamming Strobe Message", "Mode S Jamming Strobe Message"})),
          // 2 - I034/030
          new FixedDataItem(new ScaledMeasureField("Time Of Day", 24, false, 0, 1.0 / 128.0, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
          // 3 - I034/020
          new FixedDataItem(new ScaledMeasureField("Sector Number", 8, false, 0, 360.0 / 256.0, TLcdAngleUnit.DEGREE)),
          // 4 - I034/041
          new FixedDataItem(new ScaledMeasureField("Antenna Rotation Period", 16, false, 0, 1.0 / 128.0, TLcdUnitOfMeasureFactory.DURATION_SECONDS)),
          // 5 - I034/050
          new RecordDataItem("System Configuration and Status", new FspecDataItem("FSPEC", 7), new DataItem[]{
              new FixedDataItem("Common Part", new DataField[]{
                  mapped("Operational Release Status", 1, "System is released for operational use",
                         "Operational use of System is inhibited, i.e. the data shall be discarded by an operational SDPS"),
                  mapped("Radar Data Processor Chain Selection Status", 1, "RDPC-1 selected", "RDPC-2 selected"),
                  mapped("Event to signal a reset/restart of the selected Radar Data Processor Chain", 1, "Default situation", "Reset of RDPC"),
                  mapped("Radar Data Processor Overload Indicator", 1, "Default, no overload", "Overload in RDP"),
                  mapped("Transmission Subsystem Overload Status", 1, "Default, no overload", "Overload in transmission subsystem"),
                  mapped("Monitoring System Connected Status", 1, MONITORING),
                  mapped("Time Source Validity", 1, "valid", "invalid"),
                  new ReservedField(1)
              }),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedDataItem("Specific Status for PSR Sensor", new DataField[]{
                  mapped("Selected Antenna", 1, ANTENNA),
                  mapped("Channel A/B selection status", 2, "No channel selected", "Channel A only selected", "Channel B only selected",
                         "Diversity mode; Channel A and B selected"),
                  mapped("Overload condition", 1, OVERLOAD),
                  mapped("Monitoring System Connected Status", 1, MONITORING),
                  new ReservedField(3)
              }),
              new FixedDataItem("Specific Status for SSR Sensor", new DataField[]{
                  mapped("Selected Antenna", 1, ANTENNA),
                  mapped("Channel A/B selection status", 2, "No channel selected", "Channel A only selected", "Channel B only selected",
                         "Invalid combination"),
                  mapped("Overload condition", 1, OVERLOAD),
                  mapped("Monitoring System Connected Status", 1, MONITORING),
                  new ReservedField(3)
              }),
              new FixedDataItem("Specific Status for Mode S Sensor", new DataField[]{
                  mapped("Selected Antenna", 1, ANTENNA),
                  mapped("Channel A/B selection status for Surveillance", 2, "No channel selected", "Channel A only selected",
                         "Channel B only selected", "Illegal combination"),
                  mapped("Overload condition", 1, OVERLOAD),
                  mapped("Monitoring System Connected Status", 1, MONITORING),
                  mapped("Channel A/B selection status for Surveillance Co-ordination Function", 1, "Channel A in use", "Channel B in use"),
                  mapped("Channel A/B selection status for Data Link Function", 1, "Channel A in use", "Channel B in use"),
                  mapped("Overload in Surveillance Co-ordination Function", 1, OVERLOAD),
                  mapped("Overload in Data Link Function", 1, OVERLOAD),
                  new ReservedField(7)
              })
          }),
          // 6 - I034/060
          new RecordDataItem("System Processing Mode", new FspecDataItem("FSPEC", 7), new DataItem[]{
              new FixedDataItem("Common Part", new DataField[]{
                  new ReservedField(1),
                  mapped("Reduction Steps in use for an overload of the RDP", 3, REDUCTION_STEPS),
                  mapped("Reduction Steps in use for an overload of the Transmission subsystem", 3, REDUCTION_STEPS),
                  new ReservedField(1)
              }),
              new FixedLengthDataItem(0),
              new FixedLengthDataItem(0),
              new FixedDataItem("Specific Processing Mode information for PSR Sensor", new DataField[]{
                  mapped("Polarization in use by PSR", 1, "Linear polarization", "Circular polarization"),
                  mapped("Reduction Steps in use as result of an overload within the PSR subsystem", 3, REDUCTION_STEPS),
                  mapped("Sensitivity Time Control Map in use", 2, "STC Map-1", "STC Map-2", "STC Map-3", "STC Map-4"),
                  new ReservedField(2)
              }),
              new FixedDataItem("Specific Processing Mode information for SSR Sensor", new DataField[]{
                  mapped("Reduction Steps in use as result of an overload within the SSR subsystem", 3, REDUCTION_STEPS),
                  new ReservedField(5)
              }),
              new FixedDataItem("Specific Processing Mode information for Mode S Sensor", new DataField[]{
                  mapped("Reduction Steps in use as result of an overload within the Mode S subsystem", 3, REDUCTION_STEPS),
                  mapped("Cluster State", 1, "Autonomous", "Not autonomous"),
                  new ReservedField(4)
              })
          }),
          // 7 - I034/070
          new RepetitiveRecordDataItem("Message Count Values", new RepetitionField(1), new DataField[]{
              mapped("Type of message counter", 5,
                     "No detection (number of misses)", "Single PSR target reports", "Single SSR target reports (Non-Mode S)",
                     "SSR+PSR target reports (Non-Mode S)", "Single All-Call target reports (Mode S)",
                     "Single Roll-Call target reports (Mode S)", "All-Call + PSR (Mode S) target reports",
                     "Roll-Call + PSR (Mode S) target reports", "Filter for Weather data", "Filter for Jamming Strobe",
                     "Filter for PSR data", "Filter for SSR/Mode S data", "Filter for SSR/Mode S+PSR data",
                     "Filter for Enhanced Surveillance data", "Filter for PSR+Enhanced Surveillance",
                     "Filter for PSR+Enhanced Surveillance + SSR/Mode S data not in Area of Prime Interest",
                     "Filter for PSR+Enhanced Surveillance + all SSR/Mode S data", "Re-Interrogations (per sector)",
                     "BDS Swap and wrong DF replies (per sector)", "Mode A/C FRUIT (per sector)", "Mode S FRUIT (per sector)"),
              new IntegerField("Counter", 11, false, 0, 1)
          }),
          // 8 - I034/100
          new FixedDataItem("Generic Polar Window", new DataField[]{
              new ScaledMeasureField("Rho Start", 16, false, 0, 1.0 / 256.0, TLcdDistanceUnit.NM_UNIT),
              new ScaledMeasureField("Rho End", 16, false, 0, 1.0 / 256.0, TLcdDistanceUnit.NM_UNIT),
              new ScaledMeasureField("Theta Start", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE),
              new ScaledMeasureField("Theta End", 16, false, 0, 360.0 / 65536.0, TLcdAngleUnit.DEGREE)
          }),
          // 9 - I034/110
          new FixedDataItem(mapped("Data Filter", 8,
                                   "invalid value", "Filter for Weather data", "Filter for Jamming Strobe", "Filter for PSR data",
                                   "Filter for SSR/Mode S data", "Filter for SSR/Mode S + PSR data", "Enhanced Surveillance data",
                                   "Filter for PSR+Enhanced Surveillance data",
                                   "Filter for PSR+Enhanced Surveillance + SSR/Mode S data not in Area of Prime Interest",
                                   "Filter for PSR+Enhanced Surveillance + all SSR/Mode S data")),
          // 10 - I034/120
          new FixedDataItem("3D-Position of Data Source", new DataField[]{
              new ScaledMeasureField("Height", 16, true, 0, 1, TLcdAltitudeUnit.METRE),
              new ScaledMeasureField("Latitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE),
              new ScaledMeasureField("Longitude", 24, true, 0, 180.0 / 8388608.0, TLcdAngleUnit.DEGREE)
          }),
          // 11 - I034/090
          new FixedDataItem("Collimation Error", new DataField[]{
              new ScaledMeasureField("Range Error", 8, true, 0, 1.0 / 128.0, TLcdDistanceUnit.NM_UNIT),
              new ScaledMeasureField("Azimuth Error", 8, true, 0, 360.0 / 16384.0, TLcdAngleUnit.DEGREE)
          }),
          // 12
          new ReservedExpansionDataItem(),
          // 13
          new SpecialPurposeDataItem()
      }, CATEGORY_NAME, 34);
    }

    /**
     * The bytes, offset and settings are not looked at: every category 34 record maps to the same
     * handler, whatever its message type.
     */
    @Override
    ModelInterpreter getRecordItem(byte[] aBytes, int aOffset, FeatureSettings aASTERIXFeatureSettings) {
      return recordInterpreter;
    }

    @Override
    List<ModelInterpreter> getRecordItems() {
      // An immutable one-element list holding the same handler that getRecordItem returns; the
      // explicit type argument fixes the element type as ModelInterpreter.
      return Collections.<ModelInterpreter>singletonList(recordInterpreter);
    }

    /**
     * The data source identifier, SAC in the high byte and SIC in the low byte, or
     * <code>null</code> if absent.
     */
    @Override
    String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Both values come from UAP 0, item I034/010; either is null when that item is absent from
      // the record.
      Integer sac = (Integer) getItemFieldValue(aBytes, 0, SAC_SIC_ITEM, 0, aSettings);
      Integer sic = (Integer) getItemFieldValue(aBytes, 0, SAC_SIC_ITEM, 1, aSettings);
      // Shift binds tighter than or, so SAC 25 and SIC 3 give 25 << 8 = 6400, then 6400 | 3 =
      // 6403, returned as "6403". Both fields are 8-bit unsigned, so the SIC never overlaps the
      // shifted SAC.
      return sac == null || sic == null ? null : Integer.toString(sac << 8 | sic);
    }

    @Override
    void reset() {
      // Forwards to the handler, the only state this profile holds besides its item table.
      recordInterpreter.reset();
    }

    @Override
    long processRecord(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureSettings, int aFireEventMode) {
      // Passes every argument through unchanged and returns whatever the handler's decodeRecord
      // returns.
      return recordInterpreter.decodeRecord(aModelSFCT, aBytes, aRefTimeStamp, aRecordNumber, aKeepHistory, aFeatureSettings, aFireEventMode);
    }

    @Override
    long processRecordKeepingHistory(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory, FeatureSettings aFeatureSettings, int aFireEventMode) {
      // The same pass-through as processRecord, but through decodeRecordWithEvents; the caller,
      // not this method, chooses which of the two runs.
      return recordInterpreter.decodeRecordWithEvents(aModelSFCT, aBytes, aRefTimeStamp, aRecordNumber, aKeepHistory, aFeatureSettings, aFireEventMode);
    }

    /**
     * Time of day, in milliseconds, or -1 if absent.
     */
    @Override
    long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings) {
      // Reads field 0 of I034/030 in UAP 0; the value is null when the record has no Time-of-Day
      // item.
      Object time = getItemFieldValue(aBytes, 0, TIME_OF_DAY_ITEM, 0, aSettings);
      // The field holds seconds as a Number. Multiplying by 1000 and casting to long truncates, so
      // 3600.5 s gives 3600500 ms and 0.0078125 s (raw 1) gives 7 ms. The value -1 marks a missing
      // I034/030.
      return time == null ? -1L : (long) (((Number) time).doubleValue() * 1000.);
    }

    /**
     * A service message ends no track.
     */
    @Override
    boolean isValidRecord(byte[] aBytes, FeatureSettings aASTERIXFeatureSettings) {
      // Always false, whatever the bytes hold.
      return false;
    }
  }

  /**
   * Constructs a category 34 record.
   */
  public TLcdASTERIXCategory34() {
    // Each instance builds its own profile, and so its own handler; two instances share no
    // decoding state.
    super(34, new Category34Profile());
  }

  public ALcdASTERIXUserApplicationProfile getUAP() {
    // Only UAP id 0 is supported, so this always returns profile 0.
    return getUAP(0);
  }
}

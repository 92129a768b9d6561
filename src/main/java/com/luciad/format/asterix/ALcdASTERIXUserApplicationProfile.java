package com.luciad.format.asterix;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.dataitem.DataItem;
import com.luciad.internal.format.asterix.dataitem.DataItemListener;
import com.luciad.internal.format.asterix.dataitem.FieldDataItem;
import com.luciad.internal.format.asterix.dataitem.FspecDataItem;
import com.luciad.internal.format.asterix.dataitem.BaseDataItem;
import com.luciad.internal.format.asterix.dataitem.FspecCompoundDataItem;
import com.luciad.internal.format.asterix.dataitem.CompoundDataItem;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.AsterixTimeUtil;
import com.luciad.internal.format.asterix.util.ExceptionUtil;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.List;

/**
 * Abstract Asterix user application profile.
 */
public abstract class ALcdASTERIXUserApplicationProfile {

  /**
   * Shared by all subclasses in this package through package-private access, so it is not declared
   * private.
   */
  static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdASTERIXUserApplicationProfile.class.getName());

  private final int categoryNumber;
  /**
   * Each UAP instance has its own converter, so it is used only to find the start of the reference
   * day in resolveNearestTimestamp.
   */
  private AsterixTimeUtil timeConverter = new AsterixTimeUtil();
  /**
   * 86,400,000 ms. This is the width of the ambiguity window when a time-of-day value is mapped
   * onto an absolute timestamp.
   */
  private static final int MILLIS_PER_DAY = 1000 * 60 * 60 * 24;
  private final FspecCompoundDataItem rootDataItem;
  private final String uapName;

  /**
   * Creates a new ALcdASTERIXUserApplicationProfile.
   *
   * @param aDataItems the set of data items in this UAP
   * @param aUAPName The UAP name.
   * @param aCategoryNumber The Cat number.
   */
  ALcdASTERIXUserApplicationProfile(DataItem[] aDataItems, String aUAPName, int aCategoryNumber) {
    // This is assigned before the null checks, but the object is never published when a check
    // throws, so the order has no visible effect.
    categoryNumber = aCategoryNumber;
    if (aDataItems == null) {
      throw new IllegalArgumentException("aDataItems must not be null");
    }
    if (aUAPName == null) {
      throw new IllegalArgumentException("aUAPName must not be null");
    }
    uapName = aUAPName;
    // Every record is decoded through a root item that starts with an FSPEC. The FSPEC bits decide
    // which of aDataItems are present, so the order of aDataItems must match the field order of
    // the category.
    rootDataItem = new FspecCompoundDataItem(new FspecDataItem("FSPEC"), aDataItems);
  }

  /**
   * Returns all the data item present within this UAP.
   *
   * @return all the data item present within this UAP
   */
  DataItem[] getDataItems() {
    return rootDataItem.getDataItems();
  }

  /**
   * Returns a display name for the user application profile.
   */
  public String getDisplayName() {
    return uapName;
  }

  @Override
  public boolean equals(Object obj) {
    // Equality and hashing use only the display name. Two profiles with the same name but
    // different categories or items compare equal, so names should be unique when profiles are
    // used as map keys.
    if (obj instanceof ALcdASTERIXUserApplicationProfile) {
      ALcdASTERIXUserApplicationProfile other = (ALcdASTERIXUserApplicationProfile) obj;
      return uapName.equals(other.uapName);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return uapName.hashCode();
  }

  @Override
  public String toString() {
    return uapName;
  }

  /**
   * Returns the SAC/SIC data source ID as a string.
   *
   * @param aBytes the byte buffer containing the ASTERIX data; the region [0, record length) is decoded
   * @param aSettings the settings to use when decoding the fields
   * @return the data source ID string or <code>null</code> if the field doesn't have a value
   */
  abstract String getSourceIdString(byte[] aBytes, FeatureDecodingSettings aSettings);

  /**
   * For internal use only, resets the UAP instance to process a new stream.
   */
  abstract void reset();

  /**
   * Extracts all data necessary to create and process a data frame from a given byte array.
   * <p>
   * For example, if the resolution changes in the ASTERIX byte stream, all the data necessary to
   * correctly interpret the data can only be retrieved at runtime, because the resolution could
   * be part of the data stream.
   * <p>
   * @param aGlobalFeatureSettings the global feature settings
   * @param aSettings contains the settings that are specific for processing one frame
   * @param aBytes the ASTERIX data used to construct the frame specific data, the region [0, record length) is decoded
   * @param aModelSFCT the model in the SFCT
   */
  void onBytesProcessed(GlobalFeatureSettings aGlobalFeatureSettings, FeatureSettings aSettings, byte[] aBytes,
                        ILcdModel aModelSFCT) {
  }

  /**
   * Extracts the relative time (to the start of day) from an unprocessed byte buffer.
   *
   * @param aBytes the byte buffer, only the region [0, record length) is decoded
   * @param aSettings the settings to use when decoding the fields
   * @return  the relative time in milliseconds, or a negative value if the time was not available
   */
  abstract long getRelativeTime(byte[] aBytes, FeatureDecodingSettings aSettings);

  /**
   * To be overridden with specific settings
   */
  FeatureSettings createSettings() {
    // A null result means the profile has no per-frame settings. Callers must accept null unless a
    // subclass overrides this.
    return null;
  }

  /**
   * Uses the ASTERIX transformation provider associated with the model to transform the
   * point from the source reference (inherent to the source radar) into aPointSFCT.
   *
   * @param aModel the model
   * @param aSac system area code
   * @param aSic system identification code
   * @param aFromPoint The point to transform
   * @param aPointSFCT The result point
   */
  static void transformSourcePoint(ILcdModel aModel, int aSac, int aSic, ILcdPoint aFromPoint, ILcd3DEditablePoint aPointSFCT) {
    // The model descriptor must be an ALcdASTERIXModelDescriptor, otherwise this cast throws
    // ClassCastException.
    ALcdASTERIXTransformationProvider provider = ((ALcdASTERIXModelDescriptor) aModel.getModelDescriptor()).getTransformationProvider();
    // Packs SAC into the high byte and SIC into the low byte to make a single source key. For
    // example, SAC 25 and SIC 3 give (25 << 8) + 3 = 6403. Both values are expected to fit in 8
    // bits, otherwise the keys of different sources overlap.
    int sac_sic = (aSac << 8) + aSic;
    ILcdModelModelTransformation transformation = provider.provideModelModelTransformation(sac_sic, aModel, null);
    try {
      transformation.sourcePoint2destinationSFCT(aFromPoint, aPointSFCT);
    } catch (TLcdOutOfBoundsException e) {
      // Out-of-bounds points are rethrown unchecked with the original exception as the cause, so
      // this static helper can be called without a checked exception.
      RuntimeException runtime_ex = new RuntimeException();
      ExceptionUtil.initCause(runtime_ex, e);
      throw runtime_ex;
    }
  }

  /**
   * Moves aPoint to the position that lies theta degrees and rho nautical miles
   * from the origin.
   *
   * @param aRho the distance in nautical miles
   * @param aTheta the angle in degrees, clockwise from north
   * @param aPoint the point to move.
   */
  static void movePolar(double aRho, double aTheta, TLcdXYZPoint aPoint) {
    // Converts a bearing (clockwise from north) into a mathematical angle (counter-clockwise from
    // east). For example, bearing 90 becomes 0 rad, which points along +x.
    double theta = Math.toRadians(-aTheta + 90);

    // 1852 m per nautical mile, so x and y are metres from the origin. The z value is left
    // untouched. For example, rho 1 at bearing 0 gives (0, 1852).
    aPoint.move2D(aRho * Math.cos(theta) * TLcdConstant.NM2MTR,
                  aRho * Math.sin(theta) * TLcdConstant.NM2MTR);
  }

  /**
   * Processes a single record inside a byte array, basing it's processing on previous received data.
   * The processed data provides new or updated objects to the model in the SFCT.
   *
   * @param aModelSFCT     the model in SFCT.
   * @param aBytes         The record bytes.
   * @param aRefTimeStamp  The records timestamp.
   * @param aRecordNumber  The index of the record in the ASTERIX bytes stream.
   * @param aKeepHistory   How much target history must be kept.
   * @param aFireEventMode the fire event mode
   * @return The record's timestamp.
   */
  abstract long processRecord(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory,
                              FeatureSettings aFeatureSettings, int aFireEventMode);

  abstract long processRecordKeepingHistory(ILcdModel aModelSFCT, byte[] aBytes, long aRefTimeStamp, int aRecordNumber, int aKeepHistory,
                                            FeatureSettings aFeatureSettings, int aFireEventMode);

  /**
   * Returns all model interpreters present within this UAP.
   *
   * @return all model interpreters present within this UAP
   */
  abstract List<ModelInterpreter> getRecordItems();

  /**
   * Returns the model interpreter for the record at the given offset.
   *
   * @param aBytes     the byte buffer containing the ASTERIX data, the region [0, record length) is decoded
   * @param aOffset the offset in the byte buffer
   * @param aASTERIXFeatureSettings the current feature settings
   * @return The processor.
   */
  abstract ModelInterpreter getRecordItem(byte[] aBytes, int aOffset, FeatureSettings aASTERIXFeatureSettings);

  /**
   * Determines the nearest time stamp.  Time information in ASTERIX is a number
   * of millis from midnight, so the function resolves this into an absolute date.
   *
   * @param aRefTimeStamp is a time stamp in UTC millisecond format.
   * @param aBytes        a byte record
   * @param aSettings the settings to use when decoding the fields
   * @return a time stamp, or -1 if a time could not be resolved.
   */
  long resolveNearestTimestamp(long aRefTimeStamp, byte[] aBytes, FeatureDecodingSettings aSettings) {
    // get the time in ms
    long relativeTime = getRelativeTime(aBytes, aSettings);
    // A negative relative time means the record has no time item. It is reported as -1 and no date
    // is resolved.
    if (relativeTime < 0) return -1;
    //work out the time of the new record from the reference time by resolving the ambiguity
    long day = timeConverter.startOfDay(aRefTimeStamp) + relativeTime;
    // The record only carries the time since midnight. The same time on the previous, current and
    // next day are all candidates, and the one closest to the reference wins. This handles records
    // that cross midnight.
    long prevDay = day - MILLIS_PER_DAY;
    long nextDay = day + MILLIS_PER_DAY;
    long prevDayDiff = Math.abs(aRefTimeStamp - prevDay);
    long dayDiff = Math.abs(aRefTimeStamp - day);
    long nextDayDiff = Math.abs(aRefTimeStamp - nextDay);

    // On a tie the later candidate is chosen. For example, with a reference at 23:59 and a record
    // time of 00:01, the next-day candidate is 2 minutes away and is returned.
    if (prevDayDiff < dayDiff) return prevDay;
    if (dayDiff < nextDayDiff) return day;
    return nextDay;
  }

  /**
   * Internal method to extract position from the byte stream
   *
   * @param aBytes          a byte record
   * @param aDomainObject   the domain object to process
   * @param aSettings       the settings to use when decoding the fields
   * @param aPointSFCT the reusable point for storing the polar coordinates
   * @param aModel the model
   *
   * @return true if the feature can be adapted, otherwise false
   */
  boolean updateGeometry(byte[] aBytes, Object aDomainObject, FeatureDecodingSettings aSettings,
                         ILcd3DEditablePoint aPointSFCT, ILcdModel aModel) {
    return false;
  }

  /**
   * Convenience method to simplify getting a byte array field value as a double.
   *
   * @param aBytes the byte buffer containing the ASTERIX data, the region [0, record length) is decoded
   * @param aSettings the settings to use when decoding the fields
   * @return the double value or Double.NaN if the field doesn't have a value.
   */
  double getDoubleFeatureValue(byte[] aBytes, FeatureDecodingSettings aSettings) {
    return Double.NaN;
  }

  /**
   * Determines whether the current position in the byte stream is a valid record i.e. it may
   * determine for example if the category byte is correct.
   *
   * @param aBytes the byte buffer containing the ASTERIX data, the region [0, record length) is decoded
   * @param aASTERIXFeatureSettings the current feature settings
   * @return true if it is a valid record
   */
  abstract boolean isValidRecord(byte[] aBytes, FeatureSettings aASTERIXFeatureSettings);

  /**
   * Gets the length of the record.
   *
   * @param aBytes      the byte buffer containing the ASTERIX data
   * @param aByteOffset the current byte buffer position
   * @return the length of the record
   */
  int getRecordLength(byte[] aBytes, int aByteOffset) {
    return rootDataItem.getRecordLength(aBytes, aByteOffset);
  }

  /**
   * Gets the value of the feature with the given index.
   *
   * @param aFeatureIndex the index of the feature to retrieve
   * @param aBytes        the byte buffer containing the ASTERIX data, the region [0, record length) is decoded
   * @param aSettings     the settings to use when decoding the fields
   * @return The field value or <code>null</code> if the field doesn't have a value.
   * @throws IndexOutOfBoundsException If the index of the feature is out of bounds.
   */
  Object getFeatureValue(int aFeatureIndex, byte[] aBytes, FeatureDecodingSettings aSettings) throws IndexOutOfBoundsException {
    // The feature is always decoded from offset 0, so aBytes must start at the record's FSPEC.
    return rootDataItem.getFeatureValue(aBytes, 0, aFeatureIndex, aSettings);
  }

  /**
   * Returns the value for a particular property on the given byte array.
   *
   * @param aProperty the property to fetch the value for
   * @param aBytes the byte buffer containing the ASTERIX data
   * @param aSettings the settings to use when decoding the fields
   * @param aBytesOwner the object that manages the byte arrays
   * @return the retrieved value
   * @throws IndexOutOfBoundsException If the property doesn't exist on this object
   */
  Object getPropertyValue(TLcdDataProperty aProperty, byte[] aBytes, FeatureDecodingSettings aSettings, DataItemListener aBytesOwner) throws IndexOutOfBoundsException {
    return rootDataItem.getPropertyValue(aBytes, 0, aProperty, aSettings, aBytesOwner);
  }

  /**
   * Attempts to encode the given value on the given byte array.
   *
   * @param aProperty                 the property of which the value must change
   * @param aValue                    the new value
   * @param aOriginalBytes            the byte array containing the original values
   * @param aFeatureSettings          the settings to use when parsing the byte array
   * @return a byte array that contains the old values with the new value
   */
  byte[] encodePropertyValue(TLcdDataProperty aProperty, Object aValue, byte[] aOriginalBytes, FeatureDecodingSettings aFeatureSettings) {
    return rootDataItem.setPropertyValue(aProperty, aValue, aOriginalBytes, 0, aFeatureSettings);
  }

  /**
   * Returns the total number of feature definitions in this UAP
   *
   * @return the total number of feature definitions in this UAP
   */
  int getFeatureCount() {
    return rootDataItem.getFeatureCount3();
  }

  /**
   * Returns the index of the first feature with the given name or -1 if no such feature exists.
   *
   * @param aString a feature name
   * @return the index of the first feature with the given name or -1 if no such feature exists.
   */
  int getFeatureIndex(String aString) {
    return rootDataItem.getFeatureIndex3(aString);
  }

  /**
   * Returns the name of the feature at the given index.
   *
   * @param aFeatureIndex the index of the feature
   * @return the name of the feature at the given index.
   */
  String getFeatureName(int aFeatureIndex) {
    return rootDataItem.getFeatureName2(aFeatureIndex);
  }

  /**
   * Returns the class of the feature at the given index.
   *
   * @param aFeatureIndex the index of the feature
   * @return the class of the feature at the given index.
   */
  Class getFeatureClass(int aFeatureIndex) {
    return rootDataItem.getFeatureClass2(aFeatureIndex);
  }

  /**
   * Gets a value of a field of a data item, without interpreting the byte stream
   * as other data items.
   *
   * @param aBytes         the byte buffer containing the ASTERIX data
   * @param aByteOffset    the offset of the first byte of the record
   * @param aDataItemIndex the index of the data item (counted from 0)
   * @param aFieldIndex    the index the field within the data item
   * @return The field value or <code>null</code> if the field doesn't have a value.
   */
  Object getItemFieldValue(byte[] aBytes, int aByteOffset, int aDataItemIndex, int aFieldIndex, FeatureDecodingSettings aSettings) throws IndexOutOfBoundsException {
    // test if the data item is included in the bytes
    int offset = getDataItemOffset(aBytes, aByteOffset, aDataItemIndex);
    // -1 means the FSPEC marks the item as absent. In that case null is returned and the item's
    // field accessor is never called.
    if (offset != -1) {
      DataItem[] dataItems = rootDataItem.getDataItems();
      // The item at aDataItemIndex must be a FieldDataItem, otherwise this cast throws
      // ClassCastException.
      return ((FieldDataItem) dataItems[aDataItemIndex]).getFieldValue(aBytes, offset, aFieldIndex, aSettings);
    }

    return null;
  }

  /**
   * Gets the value of a subfield, and interprets the field as a subfield of a data item, if the field is a subfield, or as a normal field.
   *
   * @param aBytes         the byte buffer containing the ASTERIX data
   * @param aByteOffset    the index of the first byte of the record
   * @param aDataItemIndex the index of the data item in which we are searching
   * @param aDataItemOffset the index in the data item index array that points to the data item index of aDataItemIndex
   * @param aSubFieldIndex the index of the field we are accessing
   * @param aSettings      the settings to use when decoding the fields
   * @return The field value or <code>null</code> if the field doesn't have a value.
   * @throws IndexOutOfBoundsException If the data item doesn't exist in the UAP or
   *                                   any of the subfields doesn't exist in it's parent item.
   */
  Object getSubFieldValue(byte[] aBytes, int aByteOffset, int[] aDataItemIndex, int aDataItemOffset, int aSubFieldIndex, FeatureDecodingSettings aSettings) throws IndexOutOfBoundsException {
    // test if the data item is included in the bytes
    int offset = getDataItemOffset(aBytes, aByteOffset, aDataItemIndex[aDataItemOffset]);
    if (offset != -1) {
      DataItem[] dataItems = rootDataItem.getDataItems();
      // The index path is consumed one level at a time. Nested items read from aDataItemOffset + 1
      // onward in aDataItemIndex.
      return ((CompoundDataItem) dataItems[aDataItemIndex[aDataItemOffset]]).getCompoundValue(aBytes,
                                                                                             offset, aDataItemIndex,
                                                                                             aDataItemOffset + 1,
                                                                                             aSubFieldIndex, aSettings);
    }
    return null;
  }

  /**
   * Returns the starting offset of a given data item in the ASTERIX data.
   *
   * @param aBytes        the byte buffer containing the ASTERIX data
   * @param aByteOffset   the index of the first byte of the record
   * @param aDataItemIndex the index of the item for which the offset must be retrieved (counts from 0)
   * @return the start offset of the data item, or <code>-1</code> if the item was not present.
   */
  int getDataItemOffset(byte[] aBytes, int aByteOffset, int aDataItemIndex) {
    return rootDataItem.getDataItemOffset(aBytes, aByteOffset, aDataItemIndex);
  }

  /**
   * Convenience method to extract an int value from a feature.
   * <p>
   * If the value is not present or is not a number, Integer.MIN_VALUE is returned.
   *
   * @param aObject the object containing the feature value
   * @return the integer value of the feature or Integer.MIN_VALUE
   */
  int asInt(Object aObject) {
    // Integer.MIN_VALUE doubles as the "absent" marker, so a real value equal to it cannot be told
    // apart from a missing one.
    if (aObject != null && aObject instanceof Number) {
      return ((Number) aObject).intValue();
    }
    return Integer.MIN_VALUE;
  }

  /**
   * Convenience method to extract an int value from a feature or a default value
   * <p>
   * If the value is not present or is not a number, aDefaultValue is returned.
   *
   * @param aObject the object containing the feature value
   * @param aDefaultValue the default value to return if the value is not present
   * @return the integer value of the feature or aDefaultValue
   */
  int asIntOrDefault(Object aObject, int aDefaultValue) {
    if (aObject != null && aObject instanceof Number) {
      return ((Number) aObject).intValue();
    }
    return aDefaultValue;
  }

  /**
   * Convenience method to extract an double value from a feature.
   * <p>
   * If the value is not present or is not a number, Double.NaN is returned.
   *
   * @param aObject the object containing the feature value
   * @return the double value of the feature or Double.NaN
   */
  double asDouble(Object aObject) {
    if (aObject != null && aObject instanceof Number) {
      return ((Number) aObject).doubleValue();
    }
    return Double.NaN;
  }

  /**
   * Convenience method to extract an double value from a feature or a default value
   * <p>
   * If the value is not present or is not a number, aDefaultValue is returned.
   *
   * @param aObject the object containing the feature value
   * @param aDefaultValue the default value to return if the value is not present
   * @return the double value of the feature or aDefaultValue
   */
  double asDoubleOrDefault(Object aObject, int aDefaultValue) {
    // The default is an int but is returned widened to double, so fractional defaults cannot be
    // expressed.
    if (aObject != null && aObject instanceof Number) {
      return ((Number) aObject).doubleValue();
    }
    return aDefaultValue;
  }

  /**
   * Returns the category number for this UAP
   *
   * @return the category number for this UAP
   */
  int getCategoryNumber() {
    return categoryNumber;
  }

  /**
   * Returns an array containing the indices of an item and one of its fields within this UAP.
   *
   * @param aItemName the name of the data item
   * @param aFieldName the name of the field
   * @return an array containing the indices of the given item and field within this UAP
   */
  int[] findFieldIndices(String aItemName, String aFieldName) {
    // Returns the first matching item and field. The item must be a BaseDataItem, otherwise
    // the cast throws ClassCastException. A null aItemName throws NullPointerException.
    DataItem[] aItems = getDataItems();
    for (int i = 0; i < aItems.length; i++) {
      DataItem item = aItems[i];
      if (aItemName.equals(item.getName())) {
        BaseDataItem dataItem = (BaseDataItem) item;
        DataField[] fields = dataItem.getDataFields();
        for (int j = 0; j < fields.length; j++) {
          if (aFieldName.equals(fields[j].getName())) {
            return new int[]{i, j};
          }
        }
      }
    }
    // A missing name is treated as a programming error rather than reported as absent, unlike the
    // -1 convention used by getFeatureIndex.
    throw new IllegalArgumentException("Could not find the indices for field '"+aFieldName+"' of item '"+aItemName+"'");
  }

}

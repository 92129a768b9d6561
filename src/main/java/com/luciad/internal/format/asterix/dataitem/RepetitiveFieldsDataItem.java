package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.ExtensionMarkerField;
import com.luciad.internal.format.asterix.datamodel.RepeatedDataObject;
import com.luciad.internal.format.asterix.feature.CompoundItemFeatured;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.feature.RepeatedItemFeatured;
import com.luciad.internal.format.asterix.util.BitUtil;
import com.luciad.util.ILcdFeatured;

import java.util.ArrayList;
import java.util.List;

/**
 * A <code>RepetitiveFieldsDataItem</code> can contain multiple similar data fields. The length of this data item is
 * determined by the extension (FX) bits of its data fields.
 * <p>This is a non-repeating data item, it only holds one value.</p>
 * <p>A {@link com.luciad.internal.format.asterix.dataitem.DataItem} can define a mapping to
 * {@link com.luciad.util.ILcdFeatured features}.
 * In this case:</p>
 * <ul>
 * <li>{@link com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem#isMappedToFeature()
 * isMappedToFeature} returns <code>true</code></li>
 * <li>{@link com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem#getValue(byte[], int, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings)
 * getValue} returns {@link com.luciad.util.ILcdFeatured ILcdFeatured}</li>
 * </ul>
 * <p>If the <code>RepetitiveFieldsDataItem</code> is mapped to multiple features, then the
 * {@link com.luciad.internal.format.asterix.dataitem.RepetitiveFieldsDataItem#isCircular()
 * isCircular} determines whether these features
 * should be flattened (<code>false</code>) or they should be grouped into one feature (<code>true</code>).</p>
 */
public class RepetitiveFieldsDataItem extends RepeatingDataItem implements FieldDataItem {

  private boolean circular = false;

  /**
   * Creates a new <code>RepetitiveFieldsDataItem</code> instance.
   *
   * @param aName       the name of the data item
   * @param aDataFields the data fields that compose this data item
   */
  public RepetitiveFieldsDataItem(String aName, DataField[] aDataFields) {
    this(aName, aDataFields, false, true);
  }

  /**
   * Creates a new <code>RepetitiveFieldsDataItem</code> instance.
   *
   * @param aName         the name of the data item
   * @param aDataFields   the data fields that compose this data item
   * @param aCircular     <code>true</code> if the value of this data item should be mapped to one feature that
   *                      contains the repeated values, <code>false</code> if
   *                      each repetition should be mapped to a separate feature
   * @param aMapToFeature <code>true</code> if the item should be mapped to a feature; <code>false</code> otherwise
   */
  public RepetitiveFieldsDataItem(String aName, DataField[] aDataFields, boolean aCircular,
                                  boolean aMapToFeature) {
    super(aName, aDataFields, aMapToFeature);
    circular = aCircular;
  }

  @Override
  public boolean isRepeating() {
    return false;
  }

  /**
   * Fields form groups that each end in an ExtensionMarkerField. A group is read, and reading
   * continues only while the FX bit of its last byte is set. After the last marker the field
   * pattern restarts at index 0. For example, fields of 7 + 1 bits over three octets with FX set,
   * set, clear give length 3.
   */
  @Override
  public int getLength(byte[] aBytes,
                       int aByteOffset) {
    int bytes_read = 0;
    int bytes_to_read = 0;
    int start_pos = 0;
    int next_fx_pos = -1;
    byte last_byte;
    while (true) {
      // Only meaningful when a marker is found. Without one, the loop stops regardless.
      last_byte = -1;
      next_fx_pos = findExtensionIndex(start_pos);
      if (next_fx_pos != -1) {
        // A group is expected to fill whole bytes, since the division drops any remaining bits.
        bytes_to_read = countBitsInRange(start_pos, next_fx_pos) / 8;
        // Input that ends while the last FX bit is still set makes this index run past the array
        // and throw ArrayIndexOutOfBoundsException.
        last_byte = aBytes[aByteOffset + bytes_read + bytes_to_read - 1];
      }
      else {
        // No marker follows start_pos, so the remaining fields are read once and reading stops.
        bytes_to_read = countBitsInRange(start_pos, dataFields.length - 1) / 8;
      }
      bytes_read += bytes_to_read;

      if (next_fx_pos == -1 || !BitUtil.isBitSet(last_byte, 0)) {
        break;
      }

      start_pos = next_fx_pos + 1;
      // Wrapping lets one pattern of fields repeat for as many extensions as the data asks for.
      if (start_pos >= dataFields.length) {
        start_pos = 0;
      }
    }

    return bytes_read;
  }

  @Override
  public Object getValue(byte[] aBytes,
                         int aByteOffset,
                         FeatureDecodingSettings aSettings) {
    // Circular items group all repetitions under one feature. Otherwise the fields are flattened
    // into a single compound feature.
    if (circular) {
      return new RepeatedItemFeatured(this, aBytes, aByteOffset, aSettings);
    }
    else {
      return new CompoundItemFeatured(this, aBytes, aByteOffset, aSettings);
    }
  }

  @Override
  public Object getOwnedValue(byte[] aBytes,
                              int aByteOffset,
                              FeatureDecodingSettings aSettings,
                              TLcdDataType aDataType,
                              DataItemListener aBytesOwner) {
    Object value;
    if (circular) {
      // One data object per repetition. This gives an empty list when the length is 0.
      int repetitions = getRepetitionCount(aBytes, aByteOffset);
      List<Object> values = new ArrayList<Object>(repetitions);
      for (int repetition = 0; repetition < repetitions; repetition++) {
        RepeatedDataObject dataObject = new RepeatedDataObject(this, aBytes, aByteOffset, repetition, aSettings, aDataType, aBytesOwner);
        values.add(dataObject);
      }
      value = values;
    }
    else {
      value = new RepeatedDataObject(this, aBytes, aByteOffset, aSettings, aDataType, aBytesOwner);
    }
    return value;
  }

  @Override
  public Class getValueClass() {
    return ILcdFeatured.class;
  }

  @Override
  public int getRepetitionCount(byte[] aBytes,
                                int aByteOffset) {
    // A partial trailing block counts as a repetition. For example, length 5 with a 2-byte block
    // gives 3.
    return (int) Math.ceil((double) getLength(aBytes, aByteOffset) / (double) getByteCount());
  }

  @Override
  public int getBlockOffset(byte[] aBytes,
                            int aByteOffset,
                            int aRepetitionIndex) {
    // There is no header, so repetitions start at the item offset and sit back to back.
    return aByteOffset + aRepetitionIndex * getByteCount();
  }

  private int findExtensionIndex(int aStartIndex) {
    for (int i = aStartIndex; i < dataFields.length; i++) {
      if (dataFields[i] instanceof ExtensionMarkerField) {
        return i;
      }
    }
    return -1;
  }

  private int countBitsInRange(int aStartIndex,
                               int aEndIndex) {
    int bit_count = 0;
    // Both bounds are inclusive and clipped to the field array.
    for (int i = aStartIndex; i <= aEndIndex && i < dataFields.length; i++) {
      bit_count += dataFields[i].getBitCount();
    }
    return bit_count;
  }

  /**
   * Returns <code>true</code> if the item will be grouped into one feature, <code>false</code> otherwise.
   *
   * @return  <code>true</code> if the item will be grouped into one feature, <code>false</code> otherwise
   */
  public boolean isCircular() {
    return circular;
  }

}

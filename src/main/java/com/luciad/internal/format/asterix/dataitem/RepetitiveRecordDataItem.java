package com.luciad.internal.format.asterix.dataitem;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.asterix.datafield.DataField;
import com.luciad.internal.format.asterix.datafield.RepetitionField;
import com.luciad.internal.format.asterix.datamodel.RepeatedDataObject;
import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.feature.RepeatedItemFeatured;
import com.luciad.util.ILcdFeatured;

import java.util.ArrayList;
import java.util.List;

/**
 * A <code>RepetitiveRecordDataItem</code> is a data item that can contain multiple records.
 * <p/>
 * <p>A REP field contains the information concerning the number of repetitions.</p>
 * <p>This is a non-repeating data item. It only holds one value.</p>
 * <p/>
 * <p>A {@link com.luciad.internal.format.asterix.dataitem.DataItem} can define a mapping to
 * {@link com.luciad.util.ILcdFeatured features}.
 * In this case:</p>
 * <ul>
 * <li>{@link com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem#isMappedToFeature()
 * isMappedToFeature} returns <code>true</code></li>
 * <li>{@link com.luciad.internal.format.asterix.dataitem.RepetitiveRecordDataItem#getValue(byte[], int, com.luciad.internal.format.asterix.feature.FeatureDecodingSettings)
 * getValue} returns {@link com.luciad.util.ILcdFeatured ILcdFeatured}</li>
 * </ul>
 */
public class RepetitiveRecordDataItem extends RepeatingDataItem implements FieldDataItem {

  private RepetitionField repField;

  /**
   * Creates a new <code>RepetitiveRecordDataItem</code> instance.
   *
   * @param aName       the name of the data item
   * @param aREPField   the repetition factor field
   * @param aDataFields the data fields of each of the repetitions
   */
  public RepetitiveRecordDataItem(String aName, RepetitionField aREPField, DataField[] aDataFields) {
    this(aName, aREPField, aDataFields, true);
  }

  /**
   * Creates a new <code>RepetitiveRecordDataItem</code> instance.
   *
   * @param aName         the name of the data item
   * @param aREPField     the repetition factor field
   * @param aDataFields   the data fields of each of the repetitions
   * @param aMapToFeature <code>true</code> if the item should be mapped to a feature; <code>false</code> otherwise
   */
  public RepetitiveRecordDataItem(String aName, RepetitionField aREPField, DataField[] aDataFields, boolean aMapToFeature) {
    super(aName, aDataFields, aMapToFeature);
    repField = aREPField;
  }

  /**
   * Returns the <code>RepetitionField</code> that defines the number of repetitions in the <code>aBytes</code>
   * argument.
   *
   * @return the <code>RepetitionField</code> that defines the number of repetitions in the <code>aBytes</code>
   */
  public RepetitionField getRepField() {
    return repField;
  }

  @Override
  public boolean isRepeating() {
    // The records all belong to one value, so the item itself is not repeating.
    return false;
  }

  @Override
  public int getLength(byte[] aBytes,
                       int aByteOffset) {
    int rep_count = getRepetitionCount(aBytes, aByteOffset);
    // The REP field is followed by the blocks. For example, a 1-byte REP holding 3 with 4-byte
    // blocks gives 13 bytes.
    return getByteCount() * rep_count + repField.getByteCount();
  }

  @Override
  public Class getValueClass() {
    return ILcdFeatured.class;
  }

  @Override
  public Object getValue(byte[] aBytes,
                         int aByteOffset,
                         FeatureDecodingSettings aSettings) {
    return new RepeatedItemFeatured(this, aBytes, aByteOffset, aSettings);
  }

  @Override
  public Object getOwnedValue(byte[] aBytes,
                              int aByteOffset,
                              FeatureDecodingSettings aSettings,
                              TLcdDataType aDataType,
                              DataItemListener aBytesOwner) {
    int repetitions = getRepetitionCount(aBytes, aByteOffset);
    // There is one data object per record, and a REP of 0 gives an empty list.
    List<Object> values = new ArrayList<Object>(repetitions);
    for (int repetition = 0; repetition < repetitions; repetition++) {
      RepeatedDataObject dataObject = new RepeatedDataObject(this, aBytes, aByteOffset, repetition, aSettings, aDataType, aBytesOwner);
      values.add(dataObject);
    }
    return values;
  }

  @Override
  public int getRepetitionCount(byte[] aBytes,
                                int aByteOffset) {
    // The count is read from the REP field at the start of the item.
    return repField.readInt(aBytes, aByteOffset, 0, null);
  }

  @Override
  public int getBlockOffset(byte[] aBytes,
                            int aByteOffset,
                            int aRepetitionIndex) {
    // Blocks start after the REP field. For example, offset 10, a 1-byte REP, 4-byte blocks and
    // index 2 give 19.
    return aByteOffset + repField.getByteCount() + aRepetitionIndex * getByteCount();
  }

  @Override
  public Object getFieldValue(byte[] aBytes,
                              int aByteOffset,
                              int aFieldIndex,
                              FeatureDecodingSettings aSettings) {
    // The REP field is at index 0
    if (aFieldIndex == 0) {
      return getRepetitionCount(aBytes, aByteOffset);
    }
    else {
      // The other indices are shifted down by one to address dataFields, which does not include
      // the REP field.
      return super.getFieldValue(aBytes, aByteOffset, aFieldIndex - 1, aSettings);
    }
  }
}

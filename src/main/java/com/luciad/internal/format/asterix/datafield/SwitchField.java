package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * Represents a switch variant field.
 * In these asterix data fields, one integer field contains a value that determines which type of data is actually stored in the record.
 */
public class SwitchField extends AbstractDataField implements CompoundDataField {
  private int[] conditionValues;
  private IntegerField conditionField;
  private ValueDataField[] mappingFields;

  public SwitchField(String aName, int aBitCount, IntegerField aConditionField, ValueDataField[] aMappingFields, int[] aConditionValues) {
    this(aName, aBitCount, aConditionField, aMappingFields, aConditionValues, true);
  }

  public SwitchField(String aName, int aBitCount, IntegerField aConditionField,
                     ValueDataField[] aMappingFields, int[] aConditionValues, boolean aMapsToFeature) {
    super(aName, aBitCount, aMapsToFeature);
    // All mapping fields must share one value class, because getValueClass answers with the first.
    // An empty or single-element array always passes. A null value class at index 1 or later
    // throws NullPointerException.
    for (int i = 1; i < aMappingFields.length; i++) {
      if (!aMappingFields[i].getValueClass().equals(aMappingFields[0].getValueClass())) {
        throw new IllegalArgumentException("Mapping fields of switch should have same feature type.");
      }
    }
    // Parallel arrays: conditionValues[i] selects mappingFields[i]. Their lengths are not compared
    // here.
    conditionValues = aConditionValues;
    conditionField = aConditionField;
    mappingFields = aMappingFields;
  }

  public IntegerField getConditionField() {
    return conditionField;
  }

  public DataField[] getMappingFields() {
    return mappingFields;
  }

  public int[] getConditionValues() {
    return conditionValues;
  }

  /**
   * Returns the condition field of this switch field.
   *
   * @return the condition field of this switch field.
   */
  @Override
  public DataField getSubField() {
    return conditionField;
  }

  /**
   * Returns the mapping fields of this switch fields.
   *
   * @return the mapping fields.
   */
  @Override
  public DataField[] getSubFields() {
    return mappingFields;
  }

  /**
   * Not supported for this data field; its value depends on the sub-fields.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return null.
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // Values come only from decodeSubFields, which needs the offsets of the condition field.
    return null;
  }

  /**
   * Decodes the mapping field selected by the condition field and returns the result.
   *
   * @param aBytes          the data bytes.
   * @param aByteOffset     the byte offset
   * @param aBitOffset      the bit offset within byte at byte offset.
   * @param aDepByteOffset  the byte offset for dependent fields
   * @param aDepBitOffset   the bit offset for dependent fields
   * @param aSettings       the key-value settings for the current record.
   * @return the decoded value of the selected mapping field, or <code>null</code> if no mapping field matches the condition value.
   */
  @Override
  public Object decodeSubFields(byte[] aBytes, int aByteOffset, int aBitOffset,
                                int aDepByteOffset, int aDepBitOffset, FeatureDecodingSettings aSettings) {
    // The selector is read at the dependent offsets, not at the data offsets.
    int condition_value = conditionField.readInt(aBytes, aDepByteOffset, aDepBitOffset, aSettings);
    int use_index = indexOfConditionValue(condition_value);
    if (use_index >= 0) {
      // The selected field is decoded at the main offsets. With duplicate condition values, the
      // first one wins.
      return mappingFields[use_index].decode(aBytes, aByteOffset, aBitOffset, aSettings);
    }
    // A selector value not listed in conditionValues yields null.
    return null;
  }

  /**
   * Not supported for switch fields because the value class depends on evaluation of the switch.
   *
   * @param aBytes      the data.
   * @param aByteOffset the byte offset.
   * @param aBitOffset  the bit offset within the byte at the given byte offset.
   * @return null.
   */
  public Class getMappedValueClass(byte[] aBytes, int aByteOffset, int aBitOffset) {
    // Always returns null, whatever the data.
    return null;
  }

  /**
   * Returns the value class based on the value class of the first mapped field.
   *
   * @return the value class based on the value class of the first mapped field.
   */
  @Override
  public Class getValueClass() {
    // Sound only because the constructor enforces one shared value class. An empty mapping array
    // gives null.
    if (mappingFields.length > 0) {
      return mappingFields[0].getValueClass();
    } else {
      return null;
    }
  }

  /**
   * Linear search, returning -1 when the value is absent.
   */
  private int indexOfConditionValue(int aValue) {
    for (int i = 0; i < conditionValues.length; i++) {
      if (conditionValues[i] == aValue) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void encodeSubFields(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, int aDepByteOffset, int aDepBitOffset, FeatureDecodingSettings aSettings) {
    // Encoding a switch value is not supported.
    throw new UnsupportedOperationException();
  }
}

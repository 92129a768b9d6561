package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;

/**
 * Represents data field that is only present if a condition is fulfilled.
 * The condition is represented by a separate data field, which has a boolean result. If it is true,
 * the enclosed data field is present in the data stream.
 */
public class ConditionalDataField extends AbstractDataField implements CompoundDataField {
  private FlagField conditionField;
  private ValueDataField dataField;

  /**
   * The name, bit count and feature mapping come from the data field, so this field covers exactly
   * the data bits. The condition flag is read at separate dependent offsets.
   */
  public ConditionalDataField(FlagField aConditionField, ValueDataField aDataField) {
    super(aDataField.getName(), aDataField.getBitCount(), aDataField.isMapToFeature());
    conditionField = aConditionField;
    dataField = aDataField;
  }

  public FlagField getConditionField() {
    return conditionField;
  }

  public DataField getDataField() {
    return dataField;
  }

  /**
   * Returns the field containing the condition part of this field.
   *
   * @return the condition field.
   */
  @Override
  public DataField getSubField() {
    // Returns the condition flag, not the data; the data field is only reachable through
    // getSubFields.
    return conditionField;
  }

  /**
   * Returns the field representing the data part of this field.
   *
   * @return a single-element array with the data field.
   */
  @Override
  public DataField[] getSubFields() {
    return new DataField[]{dataField};
  }

  /**
   * Not supported for this data field; its value depends on the sub-fields.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return null
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset,
                       FeatureDecodingSettings aSettings) {
    // Values come only from decodeSubFields, which also needs the offsets of the condition flag.
    return null;
  }

  /**
   * Returns the result of decoding the given data with the data part sub-field if the condition sub-field evaluates to <code>true</code>,
   * and <code>null</code> otherwise.
   *
   * @param aBytes          the data bytes.
   * @param aByteOffset     the byte offset
   * @param aBitOffset      the bit offset within byte at byte offset.
   * @param aDepByteOffset  the byte offset for dependent fields
   * @param aDepBitOffset   the bit offset for dependent fields
   * @param aSettings       the key-value settings for the current record.
   * @return the decoded result for the data part sub-field if available, <code>null</code> otherwise.
   */
  @Override
  public Object decodeSubFields(byte[] aBytes, int aByteOffset, int aBitOffset, int aDepByteOffset, int aDepBitOffset, FeatureDecodingSettings aSettings) {
    // The flag is read at the dependent offsets, not at the data offsets.
    boolean has_value = conditionField.decodeBoolean(aBytes, aDepByteOffset, aDepBitOffset);
    if (has_value) {
      // Data is read at the main offsets only when the flag is set. A clear flag yields null, not
      // a default value.
      return dataField.decode(aBytes, aByteOffset, aBitOffset, aSettings);
    } else {
      return null;
    }
  }

  /**
   * Returns the Java class of the decoding result, as given by the data field.
   *
   * @return the feature type
   */
  @Override
  public Class getValueClass() {
    return dataField.getValueClass();
  }

  @Override
  public void encodeSubFields(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, int aDepByteOffset, int aDepBitOffset, FeatureDecodingSettings aSettings) {
    // Encoding a conditional value is not supported.
    throw new UnsupportedOperationException();
  }
}

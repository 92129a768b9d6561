package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.internal.format.asterix.util.BitUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Field which holds a numeric value, stored as a fixed number of bits. The value is converted to or interpreted as a {@code double} using a scale factor and offset.
 */
public abstract class NumericDataField extends AbstractDataField implements ValueDataField {

  /**
   * The offset between the value that is saved in the field and the actual value.
   */
  protected double offset;
  /**
   * The scale factor between the value that is saved in the field and the actual value.
   */
  protected double factor = Double.NaN;
  /**
   * The function used to get the scaling factor of the field value.
   */
  protected FeatureDependentFactor factorFunction;
  /**
   * Whether the value of the field is saved as a signed or unsigned integer.
   */
  protected boolean fSigned;
  /**
   * The unit of the value of the field.
   */
  protected ILcdISO19103UnitOfMeasure unitOfMeasure;

  /**
   * Chosen from the width and signedness: int for up to 32 signed or 31 unsigned bits, long for up
   * to 64 signed or 63 unsigned bits.
   */
  protected ValueCodec codec;

  /**
   * Constructor for a numeric data field with a specified fixed scale factor and offset, without specified unit.
   *
   * @param aName        The name of the field.
   * @param aBitCount    The number of bits used by the field.
   * @param aSigned      Whether the value is an signed integer in the data.
   * @param aOffset      The offset the value is shifted by.
   * @param aFactor      The scale factor the value is multiplied with.
   * @param aMapsToFeature Indicates if the field should be mapped to a feature
   */
  protected NumericDataField(String aName, int aBitCount, boolean aSigned, double aOffset, double aFactor, boolean aMapsToFeature) {
    this(aName, aBitCount, aSigned, aOffset, aFactor, aMapsToFeature, null);
  }

  /**
   * Constructor for a numeric data field with a specified fixed scale factor and offset, without specified unit.
   *
   * @param aName        The name of the field.
   * @param aBitCount    The number of bits used by the field.
   * @param aSigned      Whether the value is an signed integer in the data.
   * @param aOffset      The offset the value is shifted by.
   * @param aFactor      The scale factor the value is multiplied with.
   * @param aMapsToFeature Indicates if the field should be mapped to a feature
   * @param aDesiredTypeName The desired type name of the field.
   */
  protected NumericDataField(String aName, int aBitCount, boolean aSigned, double aOffset, double aFactor, boolean aMapsToFeature, String aDesiredTypeName) {
    this(aName, aBitCount, aSigned, aOffset, aFactor, null, aMapsToFeature, aDesiredTypeName);
  }

  /**
   * Constructor for a numeric data field with a specified fixed scale factor and offset, and with specified unit.
   *
   * @param aName        The name of the field.
   * @param aBitCount    The number of bits used by the field.
   * @param aSigned      Whether the value is an signed integer in the data.
   * @param aOffset      The offset the value is shifted by.
   * @param aFactor      The scale factor the value is multiplied with.
   * @param aUnit        The unit of the value of the field.
   * @param aMapsToFeature Indicates if the field should be mapped to a feature
   */
  protected NumericDataField(String aName, int aBitCount, boolean aSigned, double aOffset, double aFactor, ILcdISO19103UnitOfMeasure aUnit, boolean aMapsToFeature) {
    this(aName, aBitCount, aSigned, aOffset, aFactor, aUnit, aMapsToFeature, null);
  }

  /**
   * Constructor for a numeric data field with a specified fixed scale factor and offset, and with specified unit.
   *
   * @param aName        The name of the field.
   * @param aBitCount    The number of bits used by the field.
   * @param aSigned      Whether the value is an signed integer in the data.
   * @param aOffset      The offset the value is shifted by.
   * @param aFactor      The scale factor the value is multiplied with.
   * @param aUnit        The unit of the value of the field.
   * @param aMapsToFeature Indicates if the field should be mapped to a feature
   * @param aDesiredTypeName The desired type name of the field.
   */
  protected NumericDataField(String aName, int aBitCount, boolean aSigned, double aOffset, double aFactor, ILcdISO19103UnitOfMeasure aUnit, boolean aMapsToFeature, String aDesiredTypeName) {
    super(aName, aBitCount, aMapsToFeature, aDesiredTypeName);
    // An unsigned value needs one bit fewer than the type width so that it stays positive in a
    // signed int or long. For example, an unsigned 32-bit field goes to the long codec.
    if (((aSigned && (aBitCount <= 32)) || (!aSigned && (aBitCount <= 31)))) {
      codec = new IntegerCodec();
    } else if (((aSigned && (aBitCount <= 64)) || (!aSigned && (aBitCount <= 63)))) {
      // Fields wider than an int can be decoded but not encoded, because this codec's write method
      // throws.
      codec = new ReadOnlyLongCodec();
    } else {
      throw new IllegalArgumentException("The number of bits is too large for a numeric datafield.");
    }
    fSigned = aSigned;
    offset = aOffset;
    // A fixed factor leaves the factor function null, so decodeValue uses this value.
    factor = aFactor;
    unitOfMeasure = aUnit;
  }

  /**
   * Constructor for a numeric data field with a varying scale factor and fixed offset.
   *
   * @param aName        The name of the field.
   * @param aBitCount    The number of bits used by the field.
   * @param aSigned      Whether the value is an signed integer in the data.
   * @param aOffset      The offset the value is shifted by.
   * @param aFactor      The function the scale factor of can be resolved with. The factor is evaluated against the current feature.
   * @param aUnit        The unit of the value of the field.
   * @param aMapsToFeature Indicates if the field should be mapped to a feature
   */
  protected NumericDataField(String aName, int aBitCount, boolean aSigned, double aOffset, FeatureDependentFactor aFactor, ILcdISO19103UnitOfMeasure aUnit, boolean aMapsToFeature) {
    // The factor stays NaN here, which getFactor reports as "depends on the feature".
    super(aName, aBitCount, aMapsToFeature);
    if (((aSigned && (aBitCount <= 32)) || (!aSigned && (aBitCount <= 31)))) {
      codec = new IntegerCodec();
    } else if (((aSigned && (aBitCount <= 64)) || (!aSigned && (aBitCount <= 63)))) {
      codec = new ReadOnlyLongCodec();
    } else {
      throw new IllegalArgumentException("The number of bits is too large for a numeric datafield.");
    }
    fSigned = aSigned;
    offset = aOffset;
    factorFunction = aFactor;
    unitOfMeasure = aUnit;
  }

  /**
   * Returns the offset between the value that is saved in the field and the actual value.
   *
   * @return the offset between the value that is saved in the field and the actual value.
   */
  public double getOffset() {
    return offset;
  }

  /**
   * Returns the scale factor between the value that is saved in the field and the actual value.
   * A NaN value is returned if the scale factor depends on the current feature.
   *
   * @return the scale factor between the value that is saved in the field and the actual value.
   */
  public double getFactor() {
    return factor;
  }

  /**
   * Returns whether the value of the field is saved as a signed or unsigned integer.
   *
   * @return <code>true</code> if the value is saved as a signed integer, <code>false</code> otherwise.
   */
  public boolean isSigned() {
    return fSigned;
  }

  /**
   * Returns the unit of the value of the field.
   *
   * @return the unit of the value of the field, or <code>null</code> if none was specified.
   */
  public ILcdISO19103UnitOfMeasure getUnitOfMeasure() {
    return unitOfMeasure;
  }

  protected double decodeValue(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    checkBounds(aBytes, aByteOffset, aBitOffset, getBitCount());
    if (factorFunction != null) {
      // The actual value is the raw value times the factor, plus the offset. Example: raw 100,
      // factor 0.25 and offset 10 give 35.0.
      return codec.readValue(aBytes, aByteOffset, aBitOffset, getBitCount(), isSigned()) * factorFunction.evaluate(aSettings) + offset;
    } else {
      return codec.readValue(aBytes, aByteOffset, aBitOffset, getBitCount(), isSigned()) * factor + offset;
    }
  }

  @Override
  public void encode(Object aValue, byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // Writes the value as given, without removing the offset or dividing by the factor, so the
    // caller must pass the raw integer. Fractional values are truncated by intValue.
    codec.writeValue((Number) aValue, aBytes, aByteOffset, aBitOffset, getBitCount(), fSigned);
  }

  private static interface ValueCodec {
    double readValue(byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned);

    void writeValue(Number aValue, byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned);

  }

  private static class IntegerCodec implements ValueCodec {

    @Override
    public double readValue(byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned) {
      return BitUtil.readBits(aBytes, aByteOffset, aBitOffset, aBitCount, aSigned);
    }

    @Override
    public void writeValue(Number aValue, byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned) {
      BitUtil.writeBits(aValue.intValue(), aBytes, aByteOffset, aBitOffset, aBitCount, aSigned);
    }
  }

  private static class ReadOnlyLongCodec implements ValueCodec {

    @Override
    public double readValue(byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned) {
      return BitUtil.readLongBits(aBytes, aByteOffset, aBitOffset, aBitCount, aSigned);
    }

    @Override
    public void writeValue(Number aValue, byte[] aBytes, int aByteOffset, int aBitOffset, int aBitCount, boolean aSigned) {
      throw new UnsupportedOperationException();
    }
  }
}

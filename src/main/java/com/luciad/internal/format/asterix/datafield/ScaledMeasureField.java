package com.luciad.internal.format.asterix.datafield;

import com.luciad.internal.format.asterix.feature.FeatureDecodingSettings;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.iso19103.TLcdISO19103Measure;

/**
 * A data field representing a measure which needs scaling by a constant factor.
 * Decoded values are <code>Double</code> objects, or measures if a unit of measure is set.
 */
public class ScaledMeasureField extends NumericDataField implements ValueDataField {

  public ScaledMeasureField(String aName, int aBitCount, boolean aSigned, double aOffset, double aFactor) {
    // With no unit, decode returns a plain Double.
    this(aName, aBitCount, aSigned, aOffset, aFactor, null, true);
  }

  public ScaledMeasureField(String aName, int aBitCount, boolean aSigned, double aOffset, double aFactor,
                            ILcdISO19103UnitOfMeasure aUnit) {
    this(aName, aBitCount, aSigned, aOffset, aFactor, aUnit, true);
  }

  public ScaledMeasureField(String aName, int aBitCount, boolean aSigned,
                            double aOffset, double aFactor,
                            ILcdISO19103UnitOfMeasure aUnit, boolean aMapToFeature) {
    super(aName, aBitCount, aSigned, aOffset, aFactor, aUnit, aMapToFeature);
  }

  /**
   * Same as the previous constructor, except that the factor is a FeatureDependentFactor instead
   * of a constant.
   */
  public ScaledMeasureField(String aName, int aBitCount, boolean aSigned,
                            double aOffset, FeatureDependentFactor aFactor,
                            ILcdISO19103UnitOfMeasure aUnit, boolean aMapToFeature) {
    super(aName, aBitCount, aSigned, aOffset, aFactor, aUnit, aMapToFeature);
  }

  /**
   * Returns the scaled value as a <code>Double</code>, or as a <code>TLcdISO19103Measure</code>
   * if this field has a unit of measure.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return the scaled value.
   */
  @Override
  public Object decode(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    double value = readDouble(aBytes, aByteOffset, aBitOffset, aSettings);
    // This check must match the one in getValueClass so the declared class is the class actually
    // returned.
    if (getUnitOfMeasure() == null) {
      return value;
    } else {
      return new TLcdISO19103Measure(value, getUnitOfMeasure());
    }
  }

  /**
   * Returns the value class.
   *
   * @return <code>Double</code>, or <code>TLcdISO19103Measure</code> if this field has a unit of measure.
   */
  @Override
  public Class getValueClass() {
    if (getUnitOfMeasure() == null) {
      return Double.class;
    } else {
      return TLcdISO19103Measure.class;
    }
  }

  /**
   * Primitive accessor for the double value of this field, that can be used without autoboxing.
   *
   * @param aBytes      the data bytes.
   * @param aByteOffset the byte offset
   * @param aBitOffset  the bit offset within byte at byte offset.
   * @param aSettings   the key-value settings for the current record.
   * @return the double value.
   */
  public double readDouble(byte[] aBytes, int aByteOffset, int aBitOffset, FeatureDecodingSettings aSettings) {
    // Unlike ScaledLongField and IntegerField, this does no rounding or narrowing. A value of 2.7
    // stays 2.7.
    return decodeValue(aBytes, aByteOffset, aBitOffset, aSettings);
  }
}

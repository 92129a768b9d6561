/*
 * Collects band measurement settings in mutable fields whose setters only store a value and return
 * the builder for chaining, so nothing is checked until build(). build() fills in the unset
 * significant-bit count and normalized range from the data type, then hands every value to the
 * private immutable SemanticsImpl, whose constructor does the validation. Because build() reads
 * the data type when filling those defaults, a data type should be set before calling it.
 */
package com.luciad.imaging;

import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * <p>Builder for {@link ALcdBandMeasurementSemantics}s.</p>
 *
 * <p>A unit of measure is required. If the number of significant bits is not set, the full size of the data type is
 * used. If the normalized range is not set, it is derived from the data type and the number of significant bits.</p>
 *
 * @see ALcdBandMeasurementSemantics
 */

public class TLcdBandMeasurementSemanticsBuilder {

  private ILcdISO19103UnitOfMeasure unitOfMeasure;
  private ALcdBandSemantics.DataType dataType;
  /**
   * The value -1 marks the count as unset, so passing -1 to significantBits() has the same effect
   * as never calling it.
   */
  private int significantBits = -1;
  private Number noDataValue;
  private Number minValue;
  private Number maxValue;
  /**
   * Defaults to true when normalized() is never called.
   */
  private boolean normalized = true;
  /**
   * A null bound here is replaced in build() by a value derived from the data type and bit count.
   */
  private Number normalizedRangeMinValue;
  private Number normalizedRangeMaxValue;

  private TLcdBandMeasurementSemanticsBuilder() {
    // clients must call the static newBuilder() creation method
  }

  /**
   * Returns a new builder instance.
   */
  public static TLcdBandMeasurementSemanticsBuilder newBuilder() {
    return new TLcdBandMeasurementSemanticsBuilder();
  }

  /**
   * Creates and returns a new instance of {@link ALcdBandSemantics} based on the current state of the builder.
   */
  public ALcdBandMeasurementSemantics build() {
    //if numSignificantBits has not been set by the client then set here to the max for the data type
    int numSignificantBits = (significantBits == -1) ? dataType.getSizeInBits() : significantBits;
    // Each normalized bound is defaulted on its own. Setting only the minimum keeps that value and
    // still derives the maximum from the resolved bit count.
    return new SemanticsImpl(unitOfMeasure, dataType, numSignificantBits, noDataValue, minValue, maxValue, normalized, normalizedRangeMinValue == null ? TLinImageSemanticsUtil.getRangeMinimum(dataType, numSignificantBits) : normalizedRangeMinValue, normalizedRangeMaxValue == null ? TLinImageSemanticsUtil.getRangeMaximum(dataType, numSignificantBits) : normalizedRangeMaxValue);
  }

  public TLcdBandMeasurementSemanticsBuilder unitOfMeasure(ILcdISO19103UnitOfMeasure aUnitOfMeasure) {
    unitOfMeasure = aUnitOfMeasure;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder dataType(ALcdBandSemantics.DataType aDataType) {
    dataType = aDataType;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder significantBits(int aNumSignificantBits) {
    significantBits = aNumSignificantBits;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder noDataValue(Number aNoDataValue) {
    noDataValue = aNoDataValue;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder minValue(Number aMinValue) {
    minValue = aMinValue;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder maxValue(Number aMaxValue) {
    maxValue = aMaxValue;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder normalized(boolean aNormalized) {
    normalized = aNormalized;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder normalizedRangeMinValue(Number aNormalizedRangeMinValue) {
    normalizedRangeMinValue = aNormalizedRangeMinValue;
    return this;
  }

  public TLcdBandMeasurementSemanticsBuilder normalizedRangeMaxValue(Number aNormalizedRangeMaxValue) {
    normalizedRangeMaxValue = aNormalizedRangeMaxValue;
    return this;
  }

  private static class SemanticsImpl
          extends ALcdBandMeasurementSemantics {
    private final ILcdISO19103UnitOfMeasure unitOfMeasure;
    private final ALcdBandSemantics.DataType dataType;
    private final int significantBits;
    private final Number noDataValue;
    private final Number minValue;
    private final Number maxValue;
    private final boolean normalized;
    private final Number normalizedRangeMinValue;
    private final Number normalizedRangeMaxValue;

    private SemanticsImpl(ILcdISO19103UnitOfMeasure aUnitOfMeasure, ALcdBandSemantics.DataType aDataType, int aNumSignificantBits,
                          Number aNoDataValue, Number aMinValue, Number aMaxValue, boolean aNormalized, Number aNormalizedRangeMin,
                          Number aNormalizedRangeMax) {
      // Checks run in a fixed order: unit of measure first, then the data type against the bit
      // count, then the value range. The first failure is the exception the caller sees.
      if (aUnitOfMeasure == null) {
        throw new IllegalArgumentException("Unit of measure must not be null");
      }
      TLinImageSemanticsUtil.verifyDataType(aDataType, aNumSignificantBits);
      // The range check runs only when both bounds are present, and compares them as doubles. For
      // example, min 5 and max 3 throws, while min 3 and max 3 passes.
      if (aMinValue != null && aMaxValue != null && aMinValue.doubleValue() > aMaxValue.doubleValue()) {
        throw new IllegalArgumentException("MinValue must be <= MaxValue");
      }
      unitOfMeasure = aUnitOfMeasure;
      dataType = aDataType;
      significantBits = aNumSignificantBits;
      noDataValue = aNoDataValue;
      minValue = aMinValue;
      maxValue = aMaxValue;
      normalized = aNormalized;
      normalizedRangeMinValue = aNormalizedRangeMin;
      normalizedRangeMaxValue = aNormalizedRangeMax;
    }

    @Override
    public ILcdISO19103UnitOfMeasure getUnitOfMeasure() {
      return unitOfMeasure;
    }

    @Override
    public Number getMinValue() {
      return minValue;
    }

    @Override
    public Number getMaxValue() {
      return maxValue;
    }

    @Override
    public ALcdBandSemantics.DataType getDataType() {
      return dataType;
    }

    @Override
    public int getNumSignificantBits() {
      return significantBits;
    }

    @Override
    public Number getNoDataValue() {
      return noDataValue;
    }

    @Override
    public boolean isNormalized() {
      return normalized;
    }

    @Override
    public Number getNormalizedRangeMinValue() {
      return normalizedRangeMinValue;
    }

    @Override
    public Number getNormalizedRangeMaxValue() {
      return normalizedRangeMaxValue;
    }

    @Override
    public String toString() {
      // The range prints as "?" only when both bounds are null. If just one is null, it prints as
      // "null" inside the brackets.
      return "ALcdBandMeasurementSemantics{" +
             "UnitOfMeasure=" + unitOfMeasure +
             ", Range=" + (minValue == null && maxValue == null ? "?" : "[" + minValue + "," + maxValue + "]") +
             ", DataType=" + dataType + ", NumSignificantBits=" + significantBits +
             ", NoDataValue=" + noDataValue + ", Normalized=" + normalized +
             ", NormalizedRange=[" + normalizedRangeMinValue + "," + normalizedRangeMaxValue + "]" +
             '}';
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Only other SemanticsImpl instances can be equal, even if another
      // ALcdBandMeasurementSemantics reports the same values.
      if (!(o instanceof SemanticsImpl)) return false;
      SemanticsImpl that = (SemanticsImpl) o;
      // The unit of measure can be dereferenced safely because the constructor rejects null.
      // minValue and maxValue take no part in equality. The Number fields are compared through
      // eqValues rather than equals.
      if (!unitOfMeasure.equals(that.unitOfMeasure)) return false;
      if (dataType != that.dataType) return false;
      if (significantBits != that.significantBits) return false;
      if (!TLinImageSemanticsUtil.eqValues(noDataValue, that.noDataValue)) return false;
      if (normalized != that.normalized) return false;
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMinValue, that.normalizedRangeMinValue))
        return false;
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMaxValue, that.normalizedRangeMaxValue))
        return false;
      return true;
    }

    @Override
    public int hashCode() {
      // Only the unit, data type and bit count feed the hash. All three are also compared in
      // equals, so equal objects always produce equal hash codes.
      int result = unitOfMeasure.hashCode();
      result = 31 * result + dataType.hashCode();
      result = 31 * result + significantBits;
      return result;
    }
  }

}

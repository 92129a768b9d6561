package com.luciad.imaging;

import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Builder class for the measurement semantics of a band.
 */
public class TLcdBandMeasurementSemanticsBuilder {

  private ILcdISO19103UnitOfMeasure unitOfMeasure;
  private ALcdBandSemantics.DataType dataType;
  /**
   * -1 marks "not set"; build() then uses the full bit size of the data type, so a data type must
   * be set before build() or it fails on null.
   */
  private int significantBits = -1;
  private Number noDataValue;
  private Number minValue;
  private Number maxValue;
  /**
   * Defaults to true, so callers with raw, unnormalized data must call normalized(false)
   * explicitly.
   */
  private boolean normalized = true;
  private Number normalizedRangeMinValue;
  private Number normalizedRangeMaxValue;

  private TLcdBandMeasurementSemanticsBuilder() {
  }

  /**
   * Creates a new instance of <code>TLcdBandMeasurementSemanticsBuilder</code>.
   *
   * @return a new instance.
   */
  public static TLcdBandMeasurementSemanticsBuilder newBuilder() {
    return new TLcdBandMeasurementSemanticsBuilder();
  }

  /**
   * Creates a new band measurement semantics object.
   */
  public ALcdBandMeasurementSemantics build() {
    // Example: a 16-bit data type with significantBits(12) yields 12; leaving it unset yields 16.
    int numSignificantBits = significantBits == -1 ? dataType.getSizeInBits() : significantBits;
    // Unset normalized range bounds are derived from the data type and the resolved bit count, so
    // they follow any significantBits override rather than the full type size.
    return new MeasurementSemantics(unitOfMeasure, dataType, numSignificantBits, noDataValue, minValue, maxValue, normalized,
                                    normalizedRangeMinValue == null ? TLinImageSemanticsUtil.getRangeMinimum(dataType, numSignificantBits) : normalizedRangeMinValue,
                                    normalizedRangeMaxValue == null ? TLinImageSemanticsUtil.getRangeMaximum(dataType, numSignificantBits) : normalizedRangeMaxValue);
  }

  /**
   * Sets the unit of measure.
   *
   * @param aUnitOfMeasure the unit of measure.
   * @return this builder.
   */
  public TLcdBandMeasurementSemanticsBuilder unitOfMeasure(ILcdISO19103UnitOfMeasure aUnitOfMeasure) {
    unitOfMeasure = aUnitOfMeasure;
    return this;
  }

  /**
   * Sets the datatype.
   *
   * @param aDataType the datatype.
   * @return this builder.
   */
  public TLcdBandMeasurementSemanticsBuilder dataType(ALcdBandSemantics.DataType aDataType) {
    dataType = aDataType;
    return this;
  }

  /**
   * Sets the number of significant bits in the data
   *
   * @param aNumSignificantBits the number of significant bits in the data. This number must be smaller than or
   *                            equal to the size of the data so the normalized values can be calculated correctly.
   * @return this builder.
   */
  public TLcdBandMeasurementSemanticsBuilder significantBits(int aNumSignificantBits) {
    significantBits = aNumSignificantBits;
    return this;
  }

  /**
   * Sets the no data value.
   *
   * @param aNoDataValue a data value indicating no data, or <code>null</code> if none.
   * @return this builder.
   */
  public TLcdBandMeasurementSemanticsBuilder noDataValue(Number aNoDataValue) {
    noDataValue = aNoDataValue;
    return this;
  }

  /**
   * Sets the minimum value of the range of measurement that are covered by the data.
   *
   * @param aMinValue the minimum value in the unit of measure.
   * @return this builder.
   * @see ALcdBandMeasurementSemantics#getMinValue()
   */
  public TLcdBandMeasurementSemanticsBuilder minValue(Number aMinValue) {
    minValue = aMinValue;
    return this;
  }

  /**
   * Sets the maximum value of the range of measurement covered by the data.
   *
   * @param aMaxValue the maximum value in the unit of measure.
   * @return this builder.
   * @see ALcdBandMeasurementSemantics#getMaxValue()
   */
  public TLcdBandMeasurementSemanticsBuilder maxValue(Number aMaxValue) {
    maxValue = aMaxValue;
    return this;
  }

  /**
   * Sets whether the data is readily normalized.
   *
   * @param aNormalized {@code true} if the data is normalized, {@code false} otherwise.
   * @return this builder.
   * @see ALcdBandMeasurementSemantics#isNormalized()
   */
  public TLcdBandMeasurementSemanticsBuilder normalized(boolean aNormalized) {
    normalized = aNormalized;
    return this;
  }

  /**
   * Sets the minimum value of the range to which is normalized.
   *
   * @param aNormalizedRangeMinValue the minimum value.
   * @return this builder.
   * @see ALcdBandMeasurementSemantics#getNormalizedRangeMinValue()
   */
  public TLcdBandMeasurementSemanticsBuilder normalizedRangeMinValue(Number aNormalizedRangeMinValue) {
    normalizedRangeMinValue = aNormalizedRangeMinValue;
    return this;
  }

  /**
   * Sets the maximum value of the range to which is normalized.
   *
   * @param aNormalizedRangeMaxValue the maximum value.
   * @return this builder.
   * @see ALcdBandMeasurementSemantics#getNormalizedRangeMaxValue()
   */
  public TLcdBandMeasurementSemanticsBuilder normalizedRangeMaxValue(Number aNormalizedRangeMaxValue) {
    normalizedRangeMaxValue = aNormalizedRangeMaxValue;
    return this;
  }

  /**
   * Immutable value object; every field is fixed at construction by the builder.
   */
  private static class MeasurementSemantics extends ALcdBandMeasurementSemantics {

    private final ILcdISO19103UnitOfMeasure unitOfMeasure;
    private final ALcdBandSemantics.DataType dataType;
    private final int significantBits;
    private final Number noDataValue;
    private final Number minValue;
    private final Number maxValue;
    private final boolean normalized;
    private final Number normalizedRangeMinValue;
    private final Number normalizedRangeMaxValue;

    private MeasurementSemantics(ILcdISO19103UnitOfMeasure aUnitOfMeasure, ALcdBandSemantics.DataType aDataType, int aNumSignificantBits, Number aNoDataValue,
                                 Number aMinValue, Number aMaxValue, boolean aNormalized, Number aNormalizedRangeMin, Number aNormalizedRangeMax) {
      this.unitOfMeasure = aUnitOfMeasure;
      this.dataType = aDataType;
      this.significantBits = aNumSignificantBits;
      this.noDataValue = aNoDataValue;
      this.minValue = aMinValue;
      this.maxValue = aMaxValue;

      this.normalized = aNormalized;
      this.normalizedRangeMinValue = aNormalizedRangeMin;
      this.normalizedRangeMaxValue = aNormalizedRangeMax;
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
    public DataType getDataType() {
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
      return "ALcdBandMeasurementSemantics{" + "UnitOfMeasure=" + unitOfMeasure +
             ", Range=" + (minValue == null && maxValue == null ? "?" : ("[" + minValue + "," + maxValue + "]")) +
             ", DataType=" + dataType + ", NumSignificantBits=" + significantBits +
             ", NoDataValue=" + noDataValue +
             ", Normalized=" + normalized + ", NormalizedRange=" + "[" + normalizedRangeMinValue + "," + normalizedRangeMaxValue + "]" +
             '}';
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (!(o instanceof MeasurementSemantics)) {
        return false;
      }

      MeasurementSemantics semantics = (MeasurementSemantics) o;
      // A missing unit of measure only equals another missing unit of measure.
      if (unitOfMeasure == null ? semantics.unitOfMeasure != null : !unitOfMeasure.equals(semantics.unitOfMeasure)) {
        return false;
      }
      if (dataType != semantics.dataType) {
        return false;
      }

      // Compares the resolved bit count, so an explicit significantBits equal to the type size
      // matches an unset one.
      if (significantBits != semantics.significantBits) {
        return false;
      }

      // minValue and maxValue are not part of equality, so semantics differing only in measured
      // range compare equal.
      if (!TLinImageSemanticsUtil.eqValues(noDataValue, semantics.noDataValue)) {
        return false;
      }

      if (normalized != semantics.normalized) {
        return false;
      }
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMinValue, semantics.normalizedRangeMinValue)) {
        return false;
      }
      if (!TLinImageSemanticsUtil.eqValues(normalizedRangeMaxValue, semantics.normalizedRangeMaxValue)) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      // Uses only fields that equals also compares, keeping hashCode consistent with equals; a
      // null data type throws here.
      int result = unitOfMeasure == null ? 0 : unitOfMeasure.hashCode();
      result = 31 * result + dataType.hashCode();
      result = 31 * result + significantBits;
      return result;
    }
  }

}

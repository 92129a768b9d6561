/*
 * An immutable description of a band of measured values: a unit of measure, a data type, a
 * significant-bit count, a no-data value, an optional value range and optional normalization
 * settings. The constructor validates its arguments before assigning any field, and the getters
 * return the stored values unchanged. Equality and hashing use only a subset of the fields.
 */
package com.luciad.band;

import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

class BandMeasurementSemantics extends MeasuredSemantics {

  private final ILcdISO19103UnitOfMeasure unitOfMeasure;
  private final DataType dataType;
  private final int significantBits;
  private final Number noDataValue;
  private final Number minValue;
  private final Number maxValue;
  private final boolean normalized;
  private final Number normalizedMin;
  private final Number normalizedMax;

  BandMeasurementSemantics(ILcdISO19103UnitOfMeasure unit,
                           DataType dataType, int requestedNumSignificantBits, Number noDataValue,
                           Number minValue, Number maxValue,
                           boolean normalized, Number normalizedMin, Number normalizedMax) {

    if (unit == null) {
      throw new IllegalArgumentException("ILcdISO19103UnitOfMeasure of measure must not be null");
    }

    // The bit-count check for the data type is delegated to RasterSemantics, before any field is
    // assigned.
    RasterSemantics.checkSignificantBits(dataType, requestedNumSignificantBits);

    // Either bound may be null, meaning unknown, and the order is then not checked: min=5 with
    // max=null passes. Bounds are compared as doubles, so an Integer 3 against a Double 2.5 gives
    // 3.0 > 2.5 and is rejected.
    if (minValue != null && maxValue != null) {
      if (minValue.doubleValue() > maxValue.doubleValue()) {
        throw new IllegalArgumentException("MinValue must be <= MaxValue");
      }
    }

    this.unitOfMeasure = unit;
    this.dataType = dataType;
    this.significantBits = requestedNumSignificantBits;
    this.noDataValue = noDataValue;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.normalized = normalized;
    this.normalizedMin = normalizedMin;
    this.normalizedMax = normalizedMax;
  }

  @Override
  public ILcdISO19103UnitOfMeasure unitOfMeasure() {
    return unitOfMeasure;
  }

  @Override
  public Number minValue() {
    return minValue;
  }

  @Override
  public Number maxValue() {
    return maxValue;
  }

  @Override
  public DataType dataType() {
    return dataType;
  }

  @Override
  public int significantBits() {
    return significantBits;
  }

  @Override
  public Number noDataValue() {
    return noDataValue;
  }

  @Override
  public boolean isNormalized() {
    return normalized;
  }

  @Override
  public Number normalizedMin() {
    return normalizedMin;
  }

  @Override
  public Number normalizedMax() {
    return normalizedMax;
  }

  @Override
  public String toString() {
    // "?" appears only when both bounds are null; a single null bound prints as, for example,
    // "[5,null]".
    String rangeStr = (minValue == null && maxValue == null) ? "?" : "[" + minValue + "," + maxValue + "]";
    return "ALcdBandMeasurementSemantics{"
           + "UnitOfMeasure=" + unitOfMeasure
           + ", Range=" + rangeStr
           + ", DataType=" + dataType
           + ", NumSignificantBits=" + significantBits
           + ", NoDataValue=" + noDataValue
           + ", Normalized=" + normalized
           + ", NormalizedRange=[" + normalizedMin + "," + normalizedMax + "]" +
           '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof BandMeasurementSemantics)) return false;
    BandMeasurementSemantics that = (BandMeasurementSemantics) o;
    // The constructor rejects a null unit, so it can be dereferenced here without a check.
    // minValue and maxValue are never compared, so two instances that differ only in range are
    // equal.
    if (!unitOfMeasure.equals(that.unitOfMeasure)) return false;
    if (dataType != that.dataType) return false;
    if (significantBits != that.significantBits) return false;
    // Number fields go through RasterSemantics.numbersEqual rather than Number.equals.
    if (!RasterSemantics.numbersEqual(noDataValue, that.noDataValue)) return false;
    if (normalized != that.normalized) return false;
    if (!RasterSemantics.numbersEqual(normalizedMin, that.normalizedMin)) return false;
    if (!RasterSemantics.numbersEqual(normalizedMax, that.normalizedMax)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Only fields that equals also compares feed the hash, so equal instances get equal hash
    // codes.
    int result = unitOfMeasure.hashCode();
    result = 31 * result + dataType.hashCode();
    result = 31 * result + significantBits;
    return result;
  }
}

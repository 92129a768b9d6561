package com.luciad.band;

import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Builder for band semantics.
 *
 */
public class BandBuilder {

  // BandDescriptor parameters
  // -------------------------

  private ILcdISO19103UnitOfMeasure unitOfMeasure;
  private MeasureAccess dataType;
  private int significantBits = -1;
  private Number noDataValue;
  private Number validMin;
  private Number validMax;
  /**
   * Defaults to true, unlike BandSemanticsBuilder, where it defaults to false.
   */
  private boolean normalized = true;
  private Number normalizedMin;
  private Number normalizedMax;

  private BandBuilder() {
  }

  /**
   * Instantiates a new band semantics builder.
   *
   * @return a new builder
   */
  public static BandBuilder create() {
    return new BandBuilder();
  }

  /**
   * Creates a band semantics from the underlying builder parameters.
   *
   * @return an {@code Band} instance
   */
  public Band build() {
    // A data type must be set before build, or getBitCount throws NullPointerException.
    int numSignificantBits = significantBits == -1 ? dataType.getBitCount() : significantBits;
    // The defaults come from the type range. For example, 12 significant bits of UNSIGNED_SHORT
    // would give a maximum of 4095.
    Number normalizedMin = this.normalizedMin == null ? RasterSemantics.minValueOf(this.dataType, numSignificantBits) : this.normalizedMin;
    Number normalizedMax = this.normalizedMax == null ? RasterSemantics.maxValueOf(this.dataType, numSignificantBits) : this.normalizedMax;

    return new BandImpl(
        unitOfMeasure,
        dataType,
        numSignificantBits,
        noDataValue,
        validMin,
        validMax,
        normalized,
        normalizedMin,
        normalizedMax
    );
  }

  // ---------------------------------------------------------------------------
  // Setters
  // ---------------------------------------------------------------------------

  // BandDescriptor parameters
  // -------------------------

  /**
   * Sets the unit of measure of band semantics.
   *
   * @param aUnitOfMeasure the unit of measure
   * @return this builder for chaining
   */
  public BandBuilder setUnitOfMeasure(ILcdISO19103UnitOfMeasure aUnitOfMeasure) {
    unitOfMeasure = aUnitOfMeasure;
    return this;
  }

  /**
   * Sets the actual Java primitive type of the band samples, required for explicit parameters.
   *
   * @param aDataType the data type
   * @return this builder for chaining
   */
  public BandBuilder setDataType(MeasureAccess aDataType) {
    dataType = aDataType;
    return this;
  }

  /**
   * Sets the number of significant bits of the band samples.
   * <p>
   * Set this parameter when the allocated number of bits differs from
   * the number given by the {@code dataType}.
   *
   * @param aNumSignificantBits the number of significant bits
   * @return this builder for chaining
   */
  public BandBuilder setSignificantBits(int aNumSignificantBits) {
    significantBits = aNumSignificantBits;
    return this;
  }

  /**
   * Sets the raw value that represents missing values for the band samples,
   * if such values are possible.
   *
   * @param aNoDataValue the no-data value of the band or {@code null} otherwise
   * @return this builder for chaining
   */
  public BandBuilder setNoDataValue(Number aNoDataValue) {
    noDataValue = aNoDataValue;
    return this;
  }

  /**
   * Sets the smallest band sample value with actual informative data.
   *
   * @param aValidMin the low informative sample value
   * @return this builder for chaining
   */
  public BandBuilder setValidMin(Number aValidMin) {
    validMin = aValidMin;
    return this;
  }

  /**
   * Sets the maximal band sample value with actual informative data.
   *
   * @param aValidMax the high informative sample value
   * @return this builder for chaining
   */
  public BandBuilder setValidMax(Number aValidMax) {
    validMax = aValidMax;
    return this;
  }

  /**
   * Sets whether sample values must be normalized.
   *
   * @param aNormalized {@code true} if the band's samples are normalized, {@code false} otherwise
   * @return this builder for chaining
   */
  public BandBuilder setNormalized(boolean aNormalized) {
    normalized = aNormalized;
    return this;
  }

  /**
   * Sets the smallest normalized band sample value.
   * <p>
   * Set this parameter if it differs from the one determined by the data type
   * and the number of significant bits.
   *
   * @param aNormalizedMin the lowest normalized sample value
   * @return this builder for chaining
   */
  public BandBuilder setNormalizedMin(Number aNormalizedMin) {
    normalizedMin = aNormalizedMin;
    return this;
  }

  /**
   * Sets the maximum normalized band sample value.
   * <p>
   * Set this parameter if it differs from the one determined by the data type
   * and the number of significant bits.
   *
   * @param aNormalizedMax the highest normalized sample value
   * @return this builder for chaining
   */
  public BandBuilder setNormalizedMax(Number aNormalizedMax) {
    normalizedMax = aNormalizedMax;
    return this;
  }


  /**
   * Copies information from an existing {@code BandDescriptor}.
   *
   * @param aBandDescriptor the {@code BandDescriptor} instance to create from
   * @return this builder for chaining
   */
  public BandBuilder copyFrom(BandDescriptor aBandDescriptor) {
    // Only a Band carries a unit. For other descriptors the unit keeps its previous value.
    if (aBandDescriptor instanceof Band) {
      Band band = (Band) aBandDescriptor;
      this.unitOfMeasure = band.getUnitOfMeasure();
    }

    this.dataType = aBandDescriptor.getDataType();
    this.significantBits = aBandDescriptor.getSignificantBits();
    this.validMin = aBandDescriptor.getValidMin();
    this.validMax = aBandDescriptor.getValidMax();
    this.noDataValue = aBandDescriptor.getNoDataValue();
    // The normalized min and max are not copied, so build recomputes them from the type unless
    // they are set separately.
    this.normalized = aBandDescriptor.isNormalized();

    return this;
  }
}

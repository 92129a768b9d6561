/*
 * Links two monetary units with a positive-ratio exchange rate, the date-time of that rate and a
 * library-information source for it. Each of the five fields is null until set, and accept calls
 * visitIfcCurrencyRelationship.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcCurrencyRelationship extends ALinIfcResourceLevelRelationship {

  /**
   * Both ends share the same type, so swapping the values passed to the two setters still compiles
   * but reverses the direction of the relationship.
   */
  private TLinIfcMonetaryUnit relatingMonetaryUnit;
  private TLinIfcMonetaryUnit relatedMonetaryUnit;
  private TLinIfcPositiveRatioMeasure exchangeRate;
  private TLinIfcDateTime rateDateTime;
  private TLinIfcLibraryInformation rateSource;

  public TLinIfcMonetaryUnit getRelatingMonetaryUnit() {
    return relatingMonetaryUnit;
  }

  public void setRelatingMonetaryUnit(TLinIfcMonetaryUnit relatingMonetaryUnit) {
    this.relatingMonetaryUnit = relatingMonetaryUnit;
  }

  public TLinIfcMonetaryUnit getRelatedMonetaryUnit() {
    return relatedMonetaryUnit;
  }

  public void setRelatedMonetaryUnit(TLinIfcMonetaryUnit relatedMonetaryUnit) {
    this.relatedMonetaryUnit = relatedMonetaryUnit;
  }

  /**
   * The rate is stored by reference as given; the setter does no conversion or validation of the
   * wrapped value.
   */
  public TLinIfcPositiveRatioMeasure getExchangeRate() {
    return exchangeRate;
  }

  public void setExchangeRate(TLinIfcPositiveRatioMeasure exchangeRate) {
    this.exchangeRate = exchangeRate;
  }

  public TLinIfcDateTime getRateDateTime() {
    return rateDateTime;
  }

  public void setRateDateTime(TLinIfcDateTime rateDateTime) {
    this.rateDateTime = rateDateTime;
  }

  public TLinIfcLibraryInformation getRateSource() {
    return rateSource;
  }

  public void setRateSource(TLinIfcLibraryInformation rateSource) {
    this.rateSource = rateSource;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCurrencyRelationship(this);
  }
}

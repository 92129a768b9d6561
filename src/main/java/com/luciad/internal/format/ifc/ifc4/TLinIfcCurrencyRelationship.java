/*
 * A resource-level relationship linking a relating and a related monetary unit through an exchange
 * rate. It also holds the date-time of the rate and a library-information source for it. Each
 * setter stores its value unchanged, and accept sends visitors to their currency-relationship
 * method.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcCurrencyRelationship extends ALinIfcResourceLevelRelationship {

  private TLinIfcMonetaryUnit relatingMonetaryUnit;
  private TLinIfcMonetaryUnit relatedMonetaryUnit;
  /**
   * The rate is kept as a typed measure object. No conversion arithmetic happens in this type, so
   * anything that uses the rate must read it and apply it itself.
   */
  private TLinIfcPositiveRatioMeasure exchangeRate;
  /**
   * This field and rateSource are independent of the rate and may be null while exchangeRate is
   * set.
   */
  private TLinIfcDateTime rateDateTime;
  private TLinIfcLibraryInformation rateSource;

  public TLinIfcMonetaryUnit getRelatingMonetaryUnit() {
    return relatingMonetaryUnit;
  }

  public void setRelatingMonetaryUnit(TLinIfcMonetaryUnit aValue) {
    relatingMonetaryUnit = aValue;
  }

  public TLinIfcMonetaryUnit getRelatedMonetaryUnit() {
    return relatedMonetaryUnit;
  }

  public void setRelatedMonetaryUnit(TLinIfcMonetaryUnit aValue) {
    relatedMonetaryUnit = aValue;
  }

  public TLinIfcPositiveRatioMeasure getExchangeRate() {
    return exchangeRate;
  }

  public void setExchangeRate(TLinIfcPositiveRatioMeasure aValue) {
    exchangeRate = aValue;
  }

  public TLinIfcDateTime getRateDateTime() {
    return rateDateTime;
  }

  public void setRateDateTime(TLinIfcDateTime aValue) {
    rateDateTime = aValue;
  }

  public TLinIfcLibraryInformation getRateSource() {
    return rateSource;
  }

  public void setRateSource(TLinIfcLibraryInformation aValue) {
    rateSource = aValue;
  }
  /**
   * The visitor receives this object through its currency-relationship method.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCurrencyRelationship(this);
  }
}

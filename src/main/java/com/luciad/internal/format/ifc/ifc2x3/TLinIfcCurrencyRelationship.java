/*
 * Links two monetary units through an exchange rate, together with the rate's date and time and
 * its source. These are held as five independent references, each with a getter and a setter.
 * Nothing is computed or checked here, so the relating and related units may be the same object or
 * null.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcCurrencyRelationship extends ALinIfc {

  /**
   * The relating and related units share one type, so swapping the two setter calls silently swaps
   * their roles; the class cannot tell them apart by type.
   */
  private TLinIfcMonetaryUnit relatingMonetaryUnit;
  private TLinIfcMonetaryUnit relatedMonetaryUnit;
  private TLinIfcPositiveRatioMeasure exchangeRate;
  private TLinIfcDateAndTime rateDateTime;
  private TLinIfcLibraryInformation rateSource;

  public TLinIfcMonetaryUnit getRelatingMonetaryUnit() {
    return relatingMonetaryUnit;
  }

  public void setRelatingMonetaryUnit( TLinIfcMonetaryUnit relatingMonetaryUnit ) {
    this.relatingMonetaryUnit = relatingMonetaryUnit;
  }

  public TLinIfcMonetaryUnit getRelatedMonetaryUnit() {
    return relatedMonetaryUnit;
  }

  public void setRelatedMonetaryUnit( TLinIfcMonetaryUnit relatedMonetaryUnit ) {
    this.relatedMonetaryUnit = relatedMonetaryUnit;
  }

  public TLinIfcPositiveRatioMeasure getExchangeRate() {
    return exchangeRate;
  }

  public void setExchangeRate( TLinIfcPositiveRatioMeasure exchangeRate ) {
    this.exchangeRate = exchangeRate;
  }

  public TLinIfcDateAndTime getRateDateTime() {
    return rateDateTime;
  }

  public void setRateDateTime( TLinIfcDateAndTime rateDateTime ) {
    this.rateDateTime = rateDateTime;
  }

  public TLinIfcLibraryInformation getRateSource() {
    return rateSource;
  }

  public void setRateSource( TLinIfcLibraryInformation rateSource ) {
    this.rateSource = rateSource;
  }

  /**
   * Passes this instance to the visitor's visitIfcCurrencyRelationship method.
   */
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcCurrencyRelationship( this );
  }

}

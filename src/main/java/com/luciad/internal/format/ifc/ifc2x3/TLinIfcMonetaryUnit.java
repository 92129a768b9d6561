/*
 * Unit defined by a currency enum. Implementing ILinIfcUnit lets it sit wherever that unit
 * interface is expected, and accept routes visitors to the monetary unit method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcMonetaryUnit extends ALinIfc implements ILinIfcUnit {

  private ELinIfcCurrencyEnum currency;

  public ELinIfcCurrencyEnum getCurrency() {
    return currency;
  }

  public void setCurrency(ELinIfcCurrencyEnum currency) {
    this.currency = currency;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcMonetaryUnit(this);
  }
}

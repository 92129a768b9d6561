package com.luciad.internal.format.ifc.ifc4;

/**
 * <p>The quantity value may result from a direct measurement of a property, or it may result from a calculation based on direct measurements of other properties.</p>
 * <div class="note">
 * <p>IMPLEMENTATION NOTE Null values (undefined values) of property values are always expressed by omitting the property value within the property set.</p>
 * </div>
 *
 */

public class TLinIfcQuantityTime extends ALinIfcPhysicalSimpleQuantity {

  /**
   * Null stands for undefined; per the class note, such values are omitted when written.
   */
  private TLinIfcTimeMeasure timeValue;
  /**
   * Stored text only; no time value is derived from it.
   */
  private TLinIfcLabel formula;

  public TLinIfcTimeMeasure getTimeValue() {
    return timeValue;
  }

  public void setTimeValue(TLinIfcTimeMeasure aTimeValue) {
    timeValue = aTimeValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel aFormula) {
    formula = aFormula;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcQuantityTime(this);
  }
}

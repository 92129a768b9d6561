package com.luciad.internal.format.ifc.ifc4;

/**
 *<p>The quantity value is usually obtained from a direct count of occurrences. The count value is the enumeration value of a given type of item. </p>
 * <div class="note">
 * <p>IMPLEMENTATION NOTE: Null values (undefined values) of property values are always expressed by omitting the property value within the property set.</p>
 * </div>
 * <div class="example">
 * <p>EXAMPLE&nbsp;&nbsp; The following entity represents a count quantity definition for the number of occupants.</p>
 * <pre>#102= IfcQuantityCount('Number of Occupants','',#9,1,$);</pre>
 * </div>
 * */

public class TLinIfcQuantityCount extends ALinIfcPhysicalSimpleQuantity {

  /**
   * Null means undefined; per the class note, such values are written by omitting them, as with 1
   * occupant in the example.
   */
  private TLinIfcCountMeasure countValue;
  /**
   * Descriptive label only; nothing here computes countValue from it.
   */
  private TLinIfcLabel formula;

  public TLinIfcCountMeasure getCountValue() {
    return countValue;
  }

  public void setCountValue(TLinIfcCountMeasure aCountValue) {
    countValue = aCountValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel aFormula) {
    formula = aFormula;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcQuantityCount(this);
  }
}

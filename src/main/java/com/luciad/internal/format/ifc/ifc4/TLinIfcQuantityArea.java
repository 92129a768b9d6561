package com.luciad.internal.format.ifc.ifc4;

/**
 *<p>The quantity value may result from a direct measurement of a property (for example, through the use of a planimeter to obtain the area of a floor based on its scale), or results from a calculation based on other directly measured properties (for example, the area of a floor based on the measured length and width values).</p>
 * <div class="example">
 * <p>EXAMPLE&nbsp;&nbsp; The following entity represents a quantity value for the gross floor area.</p>
 * <pre>#45= IfcQuantityArea('Gross Floor Area','',#9,20.,$);</pre>
 * </div>
 */

public class TLinIfcQuantityArea extends ALinIfcPhysicalSimpleQuantity {

  /**
   * Holds the number, such as 20. in the class example; a 4 by 5 floor measured directly gives 20.
   */
  private TLinIfcAreaMeasure areaValue;
  /**
   * Free-text label describing how the value was derived; stored as given and never evaluated
   * here.
   */
  private TLinIfcLabel formula;

  public TLinIfcAreaMeasure getAreaValue() {
    return areaValue;
  }

  public void setAreaValue(TLinIfcAreaMeasure aAreaValue) {
    areaValue = aAreaValue;
  }

  public TLinIfcLabel getFormula() {
    return formula;
  }

  public void setFormula(TLinIfcLabel aFormula) {
    formula = aFormula;
  }

  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcQuantityArea(this);
  }
}

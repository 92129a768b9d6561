/*
 * Abstract element component adding one label for steel grade, which is null until set and stored
 * exactly as passed.
 */
package com.luciad.internal.format.ifc.ifc4;


public abstract class ALinIfcReinforcingElement extends ALinIfcElementComponent {
  private TLinIfcLabel steelGrade;

  public TLinIfcLabel getSteelGrade() {
    return steelGrade;
  }

  public void setSteelGrade(TLinIfcLabel steelGrade) {
    this.steelGrade = steelGrade;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aVisitor);
}

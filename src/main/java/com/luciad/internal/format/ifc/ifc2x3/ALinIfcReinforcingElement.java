package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcReinforcingElement is a subtype of IfcBuildingElementComponent for elements that reinforce
 * other building elements.</p>
 */
public abstract class ALinIfcReinforcingElement extends ALinIfcBuildingElementComponent {

  /**
   * <p>Indication of the grade of steel being used for the reinforcing element.</p>
   */
  private TLinIfcLabel steelGrade;

  /**
   * Returns the indication of the grade of steel being used for the reinforcing element.
   *
   * @see #setSteelGrade(TLinIfcLabel)
   */
  public TLinIfcLabel getSteelGrade() {
    // Null when no steel grade was set.
    return steelGrade;
  }

  /**
   * Sets the indication of the grade of steel being used for the reinforcing element.
   *
   * @see #getSteelGrade()
   */
  public void setSteelGrade(TLinIfcLabel steelGrade) {
    // Accepts null to clear the grade, because no check is made.
    this.steelGrade = steelGrade;
  }

  /**
   * Concrete reinforcing elements must each provide their own visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}

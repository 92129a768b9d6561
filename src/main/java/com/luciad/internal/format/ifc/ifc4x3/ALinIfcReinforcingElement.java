/*
 * Abstract element-component node that adds one steel grade label to what it inherits and leaves
 * visitor dispatch to concrete subclasses.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcReinforcingElement</code>
 */
public abstract class ALinIfcReinforcingElement
    extends ALinIfcElementComponent {

  /**
   * Null until setSteelGrade is called, and the setter stores the reference as given.
   */
  private TLinIfcLabel steelGrade;

  public TLinIfcLabel getSteelGrade() {
    return steelGrade;
  }

  public void setSteelGrade(TLinIfcLabel aSteelGrade) {
    steelGrade = aSteelGrade;
  }

  @Override
  public abstract void accept(ILcdModelVisitor aModelVisitor);

}

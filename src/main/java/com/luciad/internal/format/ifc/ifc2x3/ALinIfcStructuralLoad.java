package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLoad is the abstract supertype of structural loads.</p>
 */
public abstract class ALinIfcStructuralLoad extends ALinIfc {

  /**
   * <p>Name of the load.</p>
   */
  private TLinIfcLabel name;


  /**
   * Returns the name of the load.
   *
   * @see #setName(com.luciad.internal.format.ifc.ifc2x3.TLinIfcLabel)
   */
  public TLinIfcLabel getName() {
    // Null when the load is unnamed.
    return name;
  }

  /**
   * Sets the name of the load.
   *
   * @see #getName()
   */
  public void setName(TLinIfcLabel name) {
    // Accepts null.
    this.name = name;
  }

  /**
   * Each concrete load type must implement its own dispatch.
   */
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}

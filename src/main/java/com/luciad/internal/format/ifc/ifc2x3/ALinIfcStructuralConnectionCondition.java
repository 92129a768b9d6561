package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>An IfcStructuralConnectionCondition is used to describe the conditions that apply to connection
 * elements.</p>
 */
public abstract class ALinIfcStructuralConnectionCondition extends ALinIfc {

  /**
   * <p>Name of the connection condition.</p>
   */
  private TLinIfcLabel name;


  /**
   * Returns the name of the connection condition.
   *
   * @see #setName(com.luciad.internal.format.ifc.ifc2x3.TLinIfcLabel)
   */
  public TLinIfcLabel getName() {
    // Null when the condition has no name.
    return name;
  }

  /**
   * Sets the name of the connection condition.
   *
   * @see #getName()
   */
  public void setName(TLinIfcLabel name) {
    // Accepts null.
    this.name = name;
  }

  /**
   * Each concrete condition must supply its own visitor dispatch.
   */
  public abstract void accept(ILcdModelVisitor aLcdModelVisitor);
}

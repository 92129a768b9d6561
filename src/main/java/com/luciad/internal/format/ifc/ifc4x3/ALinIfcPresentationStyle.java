package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRESENTATION_STYLE entity.
 *
 * IfcPresentationStyle is an abstract super type of style elements.
 */
public abstract class ALinIfcPresentationStyle extends ALinIfc {

  /**
   * Name for the style assignment that is valid for the application defined.
   */
  private TLinIfcLabel name;

  /**
   * Returns null when no name was assigned.
   */
  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  /**
   * Concrete styles supply the visitor dispatch.
   */
  public abstract void accept(ILcdModelVisitor visitor);
}

package com.luciad.internal.format.ifc.ifc4x3;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRE_DEFINED_ITEM entity.
 * 
 * IfcPreDefinedItem is an abstract entity, used as the supertype to all the entities that provide standard definitions in IFC,
 * e.g. standardized colours, curve fonts and text fonts.
 */
public abstract class ALinIfcPreDefinedItem extends ALinIfcPresentationItem {

  /**
   * The label selects which predefined definition is meant; it is null until set.
   */
  private TLinIfcLabel name;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  /**
   * Concrete predefined items supply the visitor dispatch.
   */
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}

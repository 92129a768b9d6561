package com.luciad.internal.format.ifc.ifc4x3;

import java.util.List;


/**
 * Java POJO class for the IFC 4.3 ALIN_IFC_PRODUCT_REPRESENTATION entity.
 * 
 * IfcProductRepresentation is an abstract supertype used to group a number of alternative representations for an object.
 */
public abstract class ALinIfcProductRepresentation extends ALinIfc {

  /**
   * Optional name for the product shape that is valid for the application defined. The name need not to be unique.
   */
  private TLinIfcLabel name;
  
  /**
   * Optional description for the product shape that is valid for the environment of the application defined. The description need not to be unique.
   */
  private TLinIfcText description;

  /**
   * A List rather than a Set keeps the order in which alternative representations are given and
   * allows duplicates; it is null until assigned.
   */
  private List<ALinIfcRepresentation> representations;

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public List<ALinIfcRepresentation> getRepresentations() {
    return representations;
  }

  public void setRepresentations(List<ALinIfcRepresentation> representations) {
    // The list is stored by reference, so changes to the caller's list show up here.
    this.representations = representations;
  }

  /**
   * Concrete product representations supply the visitor dispatch.
   */
  public abstract void accept(ILcdModelVisitor visitor);
}

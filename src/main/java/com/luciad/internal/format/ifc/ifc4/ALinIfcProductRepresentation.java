/*
 * Abstract product representation holding a label name, a text description and an ordered list of
 * representations.
 */
package com.luciad.internal.format.ifc.ifc4;

import java.util.List;


public abstract class ALinIfcProductRepresentation extends ALinIfc {
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * This is a List rather than a Set, so order and duplicates are kept as given; the setter stores
   * the caller's list, not a copy.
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
    this.representations = representations;
  }

  public abstract void accept(ILcdModelVisitor aVisitor) ;

}

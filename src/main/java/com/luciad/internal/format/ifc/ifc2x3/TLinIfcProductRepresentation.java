/*
 * Groups an ordered list of representations of a product under an optional name and description.
 * Fields start null, and the setters store the references exactly as given.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

/**
 * <code>IfcProductRepresentation = ENTITY;
 *             Name                                    : OPTIONAL IfcLabel;
 *             Description                             : OPTIONAL IfcText;
 *             Representations                         : LIST [1:?] OF IfcRepresentation;
 *    END_ENTITY;
 * </code>
 */
public class TLinIfcProductRepresentation extends ALinIfc {

  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * A List, not a Set, so both the order of the representations and any repeats are kept.
   */
  private List<TLinIfcRepresentation> representations;

  public TLinIfcProductRepresentation() {
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  public List<TLinIfcRepresentation> getRepresentations() {
    return representations;
  }

  public void setRepresentations(List<TLinIfcRepresentation> aRepresentations) {
    representations = aRepresentations;
  }

  /**
   * The definition-shape subclass overrides this, so a visitor only gets this callback for plain
   * instances.
   */
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProductRepresentation(this);
  }
}

/*
 * Mutable record of a covering element: its predefined type plus two sets of relationship objects,
 * one linking it to spaces and one to building elements. All three are null until set; accept
 * calls visitIfcCovering.
 */
package com.luciad.internal.format.ifc.ifc4x3;

import java.util.Set;

public class TLinIfcCovering extends TLinIfcBuiltElement {

  private ELinIfcCoveringTypeEnum predefinedType;
  private Set<TLinIfcRelCoversSpaces> coversSpaces;
  private Set<TLinIfcRelCoversBldgElements> coversElements;

  public ELinIfcCoveringTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoveringTypeEnum predefinedType) {
    this.predefinedType = predefinedType;
  }

  /**
   * Returns the stored set itself, so callers that add to or remove from it change this covering
   * directly.
   */
  public Set<TLinIfcRelCoversSpaces> getCoversSpaces() {
    return coversSpaces;
  }

  public void setCoversSpaces(Set<TLinIfcRelCoversSpaces> coversSpaces) {
    this.coversSpaces = coversSpaces;
  }

  public Set<TLinIfcRelCoversBldgElements> getCoversElements() {
    return coversElements;
  }

  public void setCoversElements(Set<TLinIfcRelCoversBldgElements> coversElements) {
    this.coversElements = coversElements;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcCovering(this);
  }
}

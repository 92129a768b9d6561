package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * A building element holding a predefined type and two sets of relationship objects. One set links
 * the covering to spaces and the other to building elements. Through accept, visitors reach their
 * covering method.
 */
public class TLinIfcCovering extends ALinIfcBuildingElement {

  private ELinIfcCoveringTypeEnum predefinedType;
  /**
   * Both sets are stored by reference, not copied, and stay null until set, so callers must check
   * for null before iterating.
   */
  private Set<TLinIfcRelCoversSpaces> coversSpaces;
  private Set<TLinIfcRelCoversBldgElements> coversElements;

  public ELinIfcCoveringTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoveringTypeEnum aValue) {
    predefinedType = aValue;
  }

  public Set<TLinIfcRelCoversSpaces> getCoversSpaces() {
    return coversSpaces;
  }

  public void setCoversSpaces(Set<TLinIfcRelCoversSpaces> aValue) {
    coversSpaces = aValue;
  }

  public Set<TLinIfcRelCoversBldgElements> getCoversElements() {
    return coversElements;
  }

  public void setCoversElements(Set<TLinIfcRelCoversBldgElements> aValue) {
    coversElements = aValue;
  }
  /**
   * The visitor receives this object through its covering-specific method.
   */
  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcCovering(this);
  }
}

/*
 * Extends the building-element parent with a predefined-type enum and two relationship sets, one
 * of TLinIfcRelCoversSpaces and one of TLinIfcRelCoversBldgElements, and dispatches to
 * visitIfcCovering. Both getters return the stored sets, not copies, so callers share them. The
 * two sets are separate, and nothing keeps them in step.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcCovering
  extends ALinIfcBuildingElement
{

  private ELinIfcCoveringTypeEnum predefinedType;
  private Set<TLinIfcRelCoversSpaces> coversSpaces;
  private Set<TLinIfcRelCoversBldgElements> covers;

  public ELinIfcCoveringTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcCoveringTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  public Set<TLinIfcRelCoversSpaces> getCoversSpaces() {
    return coversSpaces;
  }

  public void setCoversSpaces(Set<TLinIfcRelCoversSpaces> aCoversSpaces) {
    coversSpaces = aCoversSpaces;
  }

  public Set<TLinIfcRelCoversBldgElements> getCovers() {
    return covers;
  }

  public void setCovers(Set<TLinIfcRelCoversBldgElements> aCovers) {
    covers = aCovers;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcCovering(this);
  }

}

/*
 * Links a space to a set of coverings; the fields are read and written through plain accessors,
 * and accept hands the object to its visitor method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcRelCoversSpaces extends ALinIfcRelConnects {

  private TLinIfcSpace fRelatedSpace;
  private Set<TLinIfcCovering> fRelatedCoverings;

  public TLinIfcSpace getRelatedSpace() {
    return fRelatedSpace;
  }

  public void setRelatedSpace(TLinIfcSpace aRelatedSpace) {
    fRelatedSpace = aRelatedSpace;
  }

  public Set<TLinIfcCovering> getRelatedCoverings() {
    return fRelatedCoverings;
  }

  public void setRelatedCoverings(Set<TLinIfcCovering> aRelatedCoverings) {
    // Stores the given set directly, so it is shared with the caller.
    fRelatedCoverings = aRelatedCoverings;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcRelCoversSpaces(this);
  }
}

/*
 * Extends the element connection with a priority list and a connection type for each side, one
 * pair for the relating side and one for the related side. Both lists are stored and returned by
 * reference, not copied. accept reports visitIfcRelConnectsPathElements instead of the parent's
 * method.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.List;

public class TLinIfcRelConnectsPathElements extends TLinIfcRelConnectsElements {

  /**
   * Nothing here requires the two priority lists to have matching lengths or any order, and
   * nothing ties them to the connection types.
   */
  private List<Integer> fRelatingPriorities;
  private List<Integer> fRelatedPriorities;
  private ELinIfcConnectionTypeEnum fRelatedConnectionType;
  private ELinIfcConnectionTypeEnum fRelatingConnectionType;

  public List<Integer> getRelatingPriorities() {
    return fRelatingPriorities;
  }

  public void setRelatingPriorities(List<Integer> aRelatingPriorities) {
    fRelatingPriorities = aRelatingPriorities;
  }

  public List<Integer> getRelatedPriorities() {
    return fRelatedPriorities;
  }

  public void setRelatedPriorities(List<Integer> aRelatedPriorities) {
    fRelatedPriorities = aRelatedPriorities;
  }

  public ELinIfcConnectionTypeEnum getRelatedConnectionType() {
    return fRelatedConnectionType;
  }

  public void setRelatedConnectionType(ELinIfcConnectionTypeEnum aRelatedConnectionType) {
    fRelatedConnectionType = aRelatedConnectionType;
  }

  public ELinIfcConnectionTypeEnum getRelatingConnectionType() {
    return fRelatingConnectionType;
  }

  public void setRelatingConnectionType(ELinIfcConnectionTypeEnum aRelatingConnectionType) {
    fRelatingConnectionType = aRelatingConnectionType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcRelConnectsPathElements(this);
  }
}

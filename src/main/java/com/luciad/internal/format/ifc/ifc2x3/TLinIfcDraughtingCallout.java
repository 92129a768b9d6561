/*
 * Holds a callout's contents as a set of elements, plus two sets of callout relationships, one for
 * each side a relationship can point from. Each setter keeps the caller's set instance itself
 * rather than a copy, so later changes to that set show through the getter, and every field stays
 * null until set.
 */
package com.luciad.internal.format.ifc.ifc2x3;

import java.util.Set;

public class TLinIfcDraughtingCallout extends ALinIfcGeometricRepresentationItem {

  private Set<ILinIfcDraughtingCalloutElement> contents;
  public Set<ILinIfcDraughtingCalloutElement> getContents() { return contents; }
  public void setContents(Set<ILinIfcDraughtingCalloutElement> aContents) {contents = aContents;}

  private Set<TLinIfcDraughtingCalloutRelationship> isRelatedFromCallout;
  public Set<TLinIfcDraughtingCalloutRelationship> getIsRelatedFromCallout() { return isRelatedFromCallout; }
  public void setIsRelatedFromCallout(Set<TLinIfcDraughtingCalloutRelationship> aIsRelatedFromCallout) { isRelatedFromCallout = aIsRelatedFromCallout;}

  private Set<TLinIfcDraughtingCalloutRelationship> isRelatedToCallout;
  public Set<TLinIfcDraughtingCalloutRelationship> getIsRelatedToCallout() { return isRelatedToCallout; }
  public void setIsRelatedToCallout(Set<TLinIfcDraughtingCalloutRelationship> aIsRelatedToCallout) { isRelatedToCallout = aIsRelatedToCallout;}

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDraughtingCallout(this);
  }
}

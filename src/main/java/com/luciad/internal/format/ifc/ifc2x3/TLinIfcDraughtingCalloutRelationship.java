/*
 * Links two draughting callouts, a relating one and a related one, with an optional name label and
 * description text. The setters only assign fields and never touch the callouts' own relationship
 * sets, so code that builds the model has to add this object to those sets itself to keep both
 * sides in step.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDraughtingCalloutRelationship extends ALinIfc {

  private TLinIfcLabel name;
  public TLinIfcLabel getName() { return name; }
  public void setName(TLinIfcLabel aName) {name = aName;}

  private TLinIfcText description;
  public TLinIfcText getDescription() { return description; }
  public void setDescription(TLinIfcText aDescription) {description = aDescription;}

  private TLinIfcDraughtingCallout relatingDraughtingCallout;
  public TLinIfcDraughtingCallout getRelatingDraughtingCallout() { return relatingDraughtingCallout; }
  public void setRelatingDraughtingCallout(TLinIfcDraughtingCallout aRelatingDraughtingCallout) {relatingDraughtingCallout = aRelatingDraughtingCallout;}

  private TLinIfcDraughtingCallout relatedDraughtingCallout;
  public TLinIfcDraughtingCallout getRelatedDraughtingCallout() { return relatedDraughtingCallout; }
  public void setRelatedDraughtingCallout(TLinIfcDraughtingCallout aRelatedDraughtingCallout) {relatedDraughtingCallout = aRelatedDraughtingCallout;}

  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcDraughtingCalloutRelationship(this);
  }
}

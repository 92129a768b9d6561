/*
 * Abstract base that only carries a name label and a description text; both stay null until set,
 * are stored without checks, and leave accept to subclasses.
 */
package com.luciad.internal.format.ifc.ifc4;

public abstract class ALinIfcResourceLevelRelationship extends ALinIfc {

  private TLinIfcLabel name;
  private TLinIfcText description;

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

  public abstract void accept(ILcdModelVisitor aModelVisitor);
}

/*
 * Abstract base holding a name label and description text, read and replaced by plain accessors;
 * concrete subclasses implement accept.
 */
package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Models the IFC entity: <code>IfcResourceLevelRelationship</code>
 */
public abstract class ALinIfcResourceLevelRelationship
    extends ALinIfc {

  /**
   * Both fields stay null until set, and the setters accept null without checks.
   */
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

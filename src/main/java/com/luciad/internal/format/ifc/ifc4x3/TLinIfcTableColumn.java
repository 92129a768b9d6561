/*
 * Describes one table column by identifier, name, description, unit and reference path, each a
 * nullable field set on its own, and dispatches to the table column callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcTableColumn extends ALinIfc {

  private TLinIfcIdentifier identifier;
  private TLinIfcLabel name;
  private TLinIfcText description;
  /**
   * The unit is held through the unit interface, so any implementation of it may be stored.
   */
  private ILinIfcUnit unit;
  /**
   * The reference path is kept as a single reference object and stored as given.
   */
  private TLinIfcReference referencePath;

  public TLinIfcIdentifier getIdentifier() {
    return identifier;
  }

  public void setIdentifier(TLinIfcIdentifier identifier) {
    this.identifier = identifier;
  }

  public TLinIfcLabel getName() {
    return name;
  }

  public void setName(TLinIfcLabel name) {
    this.name = name;
  }

  public TLinIfcText getDescription() {
    return description;
  }

  public void setDescription(TLinIfcText description) {
    this.description = description;
  }

  public ILinIfcUnit getUnit() {
    return unit;
  }

  public void setUnit(ILinIfcUnit unit) {
    this.unit = unit;
  }

  public TLinIfcReference getReferencePath() {
    return referencePath;
  }

  public void setReferencePath(TLinIfcReference referencePath) {
    this.referencePath = referencePath;
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcTableColumn(this);
  }
}

package com.luciad.internal.format.ifc.ifc4;

/**
 * IfcTableColumn defines a column within the table.
 */
public class TLinIfcTableColumn extends ALinIfc {

  /**
   * The identifier can name a property set template instead of holding descriptive text.
   */
  private TLinIfcIdentifier identifier;

  private TLinIfcLabel name;

  private TLinIfcText description;

  /**
   * A null unit leaves the unit of the column values undefined here.
   */
  private ILinIfcUnit unit;

  private TLinIfcReference referencePath;

  /**
   * Either a descriptive text denoting the content of a column, or the reference to IfcPropertySetTemplate which IsSourceOf.SourceFrom the physical
   * table.
   */
  public TLinIfcIdentifier getIdentifier() {
    return this.identifier;
  }

  public void setIdentifier(TLinIfcIdentifier aIdentifier) {
    identifier = aIdentifier;
  }

  public TLinIfcLabel getName() {
    return this.name;
  }

  public void setName(TLinIfcLabel aName) {
    name = aName;
  }

  public TLinIfcText getDescription() {
    return this.description;
  }

  public void setDescription(TLinIfcText aDescription) {
    description = aDescription;
  }

  /**
   * IfcNamedUnit that defines the unit for the property value.
   */
  public ILinIfcUnit getUnit() {
    return this.unit;
  }

  public void setUnit(ILinIfcUnit aUnit) {
    unit = aUnit;
  }

  public TLinIfcReference getReferencePath() {
    return this.referencePath;
  }

  public void setReferencePath(TLinIfcReference aReferencePath) {
    referencePath = aReferencePath;
  }

  /**
   * This has no override annotation, so a change to the signature in the base type would not be
   * caught at compile time.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcTableColumn(this);
  }
}

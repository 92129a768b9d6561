package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcSpaceType extends ALinIfcSpatialStructureElementType {

  /**
   * Both fields stay null until their setters run; getters return whatever reference was last
   * stored, including null.
   */
  private ELinIfcSpaceTypeEnum predefinedType;
  private TLinIfcLabel longName;

  /**
   * Predefined generic types for a space which can be further refined in the <code>ObjectType</code>
   * attribute.
   */
  public ELinIfcSpaceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Additional name of the space.
   */
  public TLinIfcLabel getLongName() {
    return longName;
  }

  /**
   * Stored as given, with no copy or check.
   */
  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpaceType(this);
  }
}

package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Data holder for an IFC space type. Both fields start null and stay null until the matching
 * setter is called, so callers must handle an unset value.
 */
public class TLinIfcSpaceType extends ALinIfcSpatialStructureElementType {

  private ELinIfcSpaceTypeEnum predefinedType;
  private TLinIfcLabel longName;

  /**
   * An enumerated value identifying a predefined classification of the IfcSpaceType for purposes of
   * its list of associated IfcSpaces with a similar predefined type value.
   *
   * @return the value.
   */
  public ELinIfcSpaceTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcSpaceTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * A name given to the type that is sometimes used as a long reference to the type.
   *
   * @return the value
   */
  public TLinIfcLabel getLongName() {
    return longName;
  }

  public void setLongName(TLinIfcLabel aLongName) {
    longName = aLongName;
  }

  /**
   * Double dispatch: the visitor receives this object under its exact class, so subclasses must
   * override accept to reach their own visit method.
   */
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcSpaceType(this);
  }
}

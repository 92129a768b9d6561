package com.luciad.internal.format.ifc.ifc4;

/**
 * The IfcFastener entity represents a non-structural item that joins or holds two elements together. For structural fasteners, see IfcMechanicalFastener.
 */
public class TLinIfcFastener extends ALinIfcElementComponent {

  /**
   * Null until set; it uses the same enum as TLinIfcFastenerType.
   */
  private ELinIfcFastenerTypeEnum fPredefinedType;

  public ELinIfcFastenerTypeEnum getPredefinedType() {
    return fPredefinedType;
  }

  public void setPredefinedType(ELinIfcFastenerTypeEnum aPredefinedType) {
    fPredefinedType = aPredefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcFastener(this);
  }
}

package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralCurveMember IfcStructuralCurveTypeEnum.</p>
 *
 */
public class TLinIfcStructuralCurveMember extends ALinIfcStructuralMember {

  /**
   * Null until set; subclasses inherit this field.
   */
  private ELinIfcStructuralCurveTypeEnum predefinedType;

  /**
   * @return The type of structural response of this curve structural member.
   */
  public ELinIfcStructuralCurveTypeEnum getPredefinedType() { return predefinedType; }

  public void setPredefinedType(ELinIfcStructuralCurveTypeEnum aPredefinedType) { this.predefinedType = aPredefinedType; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Overridden again in the varying subclass so that it dispatches separately.
        visitor.visitIfcStructuralCurveMember(this);
    }

}

package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralLinearAction IfcProjectedOrTrueLengthEnum.</p>
 *
 */
public class TLinIfcStructuralLinearAction extends ALinIfcStructuralAction {

  /**
   * Null until set; the same flag type is also used by the planar action.
   */
  private ELinIfcProjectedOrTrueLengthEnum projectedOrTrue;

  /**
   * @return Data flag indicating, whether it is projected or true length.
   */
  public ELinIfcProjectedOrTrueLengthEnum getProjectedOrTrue() { return projectedOrTrue; }

  public void setProjectedOrTrue(ELinIfcProjectedOrTrueLengthEnum aProjectedOrTrue) { this.projectedOrTrue = aProjectedOrTrue; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // The varying subclass overrides this, so visitors can tell a varying action from a
        // uniform one.
        visitor.visitIfcStructuralLinearAction(this);
    }

}

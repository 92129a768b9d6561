package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStructuralPlanarAction IfcProjectedOrTrueLengthEnum.</p>
 *
 */
public class TLinIfcStructuralPlanarAction extends ALinIfcStructuralAction {

  /**
   * Uses the same length enum as the linear action, even though here it marks projected or true
   * area.
   */
  private ELinIfcProjectedOrTrueLengthEnum projectedOrTrue;

  /**
   * @return Data flag indicating, whether it is projected or true area.
   */
  public ELinIfcProjectedOrTrueLengthEnum getProjectedOrTrue() { return projectedOrTrue; }

  public void setProjectedOrTrue(ELinIfcProjectedOrTrueLengthEnum aProjectedOrTrue) { this.projectedOrTrue = aProjectedOrTrue; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // The varying subclass overrides this dispatch.
        visitor.visitIfcStructuralPlanarAction(this);
    }

}

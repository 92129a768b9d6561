package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <p>IfcStairFlightType IfcStairFlightTypeEnum.</p>
 * <p>A set of characteristics that correspond to the type information as it relates to the occurrence of the stair flight,
 * and its relationship with other objects.</p>
 *
 */
public class TLinIfcStairFlightType extends ALinIfcBuildingElementType {

  /**
   * Null until set; no default predefined type is chosen.
   */
  private ELinIfcStairFlightTypeEnum predefinedType;

  /**
   * @return the predefined type of this stair flight type.
   */
  public ELinIfcStairFlightTypeEnum getPredefinedType() { return predefinedType; }

  public void setPredefinedType(ELinIfcStairFlightTypeEnum aPredefinedType) { this.predefinedType = aPredefinedType; }

    /**
     * Method for visitor pattern
     */
    @Override
    public void accept(ILcdModelVisitor visitor) {
        // Each subclass overrides accept so the visitor gets the most specific visit call.
        visitor.visitIfcStairFlightType(this);
    }

}

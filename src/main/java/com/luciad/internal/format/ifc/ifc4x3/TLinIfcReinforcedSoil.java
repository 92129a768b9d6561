package com.luciad.internal.format.ifc.ifc4x3;

/**
 * <p>
 * In ISO format, this corresponds to the IfcReinforcedSoil class.
 * </p>
 */
public class TLinIfcReinforcedSoil extends TLinIfcEarthworksElement {

  /**
   * Holds only the type enum; all other state lives in the earthworks element superclass.
   */
  private ELinIfcReinforcedSoilTypeEnum predefinedType;

  public ELinIfcReinforcedSoilTypeEnum getPredefinedType() {
    return predefinedType;
  }

  public void setPredefinedType(ELinIfcReinforcedSoilTypeEnum aPredefinedType) {
    predefinedType = aPredefinedType;
  }

  /**
   * Overrides the superclass dispatch so visitors can tell reinforced soil apart from a plain
   * earthworks element.
   */
  @Override
  public void accept(ILcdModelVisitor aModelVisitor) {
    aModelVisitor.visitIfcReinforcedSoil(this);
  }
}

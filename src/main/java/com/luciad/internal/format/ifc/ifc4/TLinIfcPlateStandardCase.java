package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPlateStandardCase declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPlateStandardCase extends TLinIfcPlate {

  /**
   * Overrides the parent dispatch so visitors can separate standard-case plates from plain ones.
   */
  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPlateStandardCase(this);
  }

}

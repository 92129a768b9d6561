package com.luciad.internal.format.ifc.ifc4;

/**
 * Class TLinIfcPlane declares an ifc-entity of the ifc-model.
 */
public class TLinIfcPlane extends ALinIfcElementarySurface {

  /**
   * No attributes of its own; all state lives in the parent surface classes.
   */
  @Override
  public void accept(final ILcdModelVisitor visitor) {
    visitor.visitIfcPlane(this);
  }

}

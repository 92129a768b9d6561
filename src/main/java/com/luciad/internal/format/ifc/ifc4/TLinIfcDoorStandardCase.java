/*
 * Adds no state to a door; overriding accept routes visitors to the standard-case callback.
 */
package com.luciad.internal.format.ifc.ifc4;

public class TLinIfcDoorStandardCase extends TLinIfcDoor {


  @Override
  public void accept(ILcdModelVisitor v) {
    v.visitIfcDoorStandardCase(this);
  }
}

/*
 * Abstract styled-item subtype that adds no state and leaves accept to subclasses.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public abstract class ALinIfcAnnotationOccurrence extends TLinIfcStyledItem {
  @Override
  public abstract void accept(ILcdModelVisitor visitor);
}

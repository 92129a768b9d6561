/*
 * Feature element addition with no fields of its own; overriding accept lets visitors tell
 * projection elements apart from other additions.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * <code>IfcProjectionElement =
 *      ENTITY
 *         SUBTYPE OF ( IfcFeatureElementAddition);
 *      END_ENTITY;
 * </code>
 */
public class TLinIfcProjectionElement  extends ALinIfcFeatureElementAddition {

  public TLinIfcProjectionElement() {
  }

  @Override
  public void accept(ILcdModelVisitor visitor) {
    visitor.visitIfcProjectionElement(this);
  }
}

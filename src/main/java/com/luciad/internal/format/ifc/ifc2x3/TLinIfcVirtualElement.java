package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Intermediate Format Object - IFC Model - IfcVirtualElement Class.
 * <br/><br/>
 *
 * Virtual objects represent spatial limitation, e.g. as used for space boundaries. A virtual
 * element does not have any material attached. The shape of the IfcVirtualElement will be
 * represented typically using subtypes of the abstract <a href="#IfcBoundingBox">IfcBoundingBox</a> as abstract representations such as
 * <a href="#IfcBoxAlignment">IfcBoxAlignment</a>, or generic types such as <a href="#IfcPolyline">IfcPolyline</a>.
 */
public class TLinIfcVirtualElement extends ALinIfcElement
{

  /**
   * Has no attributes of its own; it marks spatial limits such as space boundaries and carries no
   * material.
   */
  public void accept( ILcdModelVisitor pModelVisitor )
  {
    pModelVisitor.visitIfcVirtualElement( this );
  }

}

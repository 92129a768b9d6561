/*
 * A built element that adds a navigation element predefined type, null until set, and dispatches
 * to the navigation element visitor callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcNavigationElement extends TLinIfcBuiltElement
{
  private ELinIfcNavigationElementTypeEnum predefinedType;

  public ELinIfcNavigationElementTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcNavigationElementTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcNavigationElement( this );
  }
}

/*
 * A built element type that shares the navigation element enum with the occurrence class. The
 * value is stored unchecked, and visitors receive the type callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcNavigationElementType extends TLinIfcBuiltElementType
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
    visitor.visitIfcNavigationElementType( this );
  }
}

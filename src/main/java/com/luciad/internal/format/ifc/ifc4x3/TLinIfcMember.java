/*
 * A built element that adds only a member predefined type, null until set, and reports itself to
 * visitors through the member callback.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public class TLinIfcMember extends TLinIfcBuiltElement
{
  private ELinIfcMemberTypeEnum predefinedType;

  public ELinIfcMemberTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMemberTypeEnum predefinedType )
  {
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMember( this );
  }
}

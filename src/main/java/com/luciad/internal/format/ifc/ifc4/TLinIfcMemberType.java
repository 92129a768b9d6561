/*
 * Building element type that stores a member predefined type and is visited through the
 * member-type visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Type counterpart of TLinIfcMember; its enum value is stored separately.
 */
public class TLinIfcMemberType extends ALinIfcBuildingElementType
{
  private ELinIfcMemberTypeEnum predefinedType;

  public ELinIfcMemberTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  public void setPredefinedType( ELinIfcMemberTypeEnum predefinedType )
  {
    // Null is stored as well, which clears the type; no TLinIfcMember is updated.
    this.predefinedType = predefinedType;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMemberType( this );
  }
}

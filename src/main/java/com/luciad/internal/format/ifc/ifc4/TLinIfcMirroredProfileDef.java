/*
 * Derived profile definition whose only behaviour of its own is routing visitors to the
 * mirrored-profile visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Adds no fields; it exists only so visitors get a distinct visit call.
 */
public class TLinIfcMirroredProfileDef extends TLinIfcDerivedProfileDef
{
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMirroredProfileDef( this );
  }
}

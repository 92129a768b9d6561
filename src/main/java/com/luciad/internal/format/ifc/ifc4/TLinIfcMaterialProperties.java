/*
 * Attaches extended properties to a single material definition and sends visitors to the
 * material-properties visit method.
 */
package com.luciad.internal.format.ifc.ifc4;

/**
 * Extended properties attached to one material definition.
 */
public class TLinIfcMaterialProperties extends ALinIfcExtendedProperties
{
  /**
   * Typed as the abstract base, so any material definition subtype may be stored.
   */
  private ALinIfcMaterialDefinition material;

  public ALinIfcMaterialDefinition getMaterial()
  {
    return material;
  }

  /**
   * Null detaches the properties from any material; the setter sets no reverse link on the
   * definition.
   */
  public void setMaterial( ALinIfcMaterialDefinition material )
  {
    this.material = material;
  }

  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialProperties( this );
  }
}

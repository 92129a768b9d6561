package com.luciad.internal.format.ifc.ifc4;

/**
 * The material representation links a representation to the material, 
 * which might be used to support the visual representation of the material, 
 * represents its visual appearance or visual properties. It might also 
 * represent the graphical data behind physical properties.
*
* @see ALinIfcProductRepresentation
* @see TLinIfcMaterial
*/
public   class TLinIfcMaterialDefinitionRepresentation
  extends ALinIfcProductRepresentation
{






  /**
   * ATTRIBUTE
   * Link to the material that is represented.
   *
   *
   * @see #setRepresentedMaterial(com.luciad.internal.format.ifc.ifc4.TLinIfcMaterial)
   */  private TLinIfcMaterial representedMaterial;
   



  /**
   * A representation attached to one material; representedMaterial starts null.
   */
  public   TLinIfcMaterialDefinitionRepresentation()
  {
  }







  /** 
   *
   * Link to the material that is represented.
   *
   */
  public TLinIfcMaterial getRepresentedMaterial()
  {
    return representedMaterial;
  }

  /**
   * Sets the value of the {@link #getRepresentedMaterial()} attribute.
   *
   * @param representedMaterial New value for the attribute.
   * @see #getRepresentedMaterial()
   */
  public void setRepresentedMaterial(TLinIfcMaterial representedMaterial)
  {
    // Forward end of the link; the material's hasRepresentation set is not updated here.
    this.representedMaterial = representedMaterial;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialDefinitionRepresentation(this);
  }
}

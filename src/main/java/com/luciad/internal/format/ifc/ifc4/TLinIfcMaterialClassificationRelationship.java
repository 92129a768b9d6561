package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * This entity enables the association of a material with classifications 
 * through IfcClassificationSelect. The 
 * reference into an external classification source is modeled through the select.
 * The items of the select may also carry additional material 
 * classification attributes as supported by the different type of the 
 * items.
*
* @see ILinIfcClassificationSelect
* @see TLinIfcMaterial
*/
public   class TLinIfcMaterialClassificationRelationship
  extends ALinIfc
{






  /**
   * ATTRIBUTE
   * Items describing the classification of a material
   *
   *
   * @see #setMaterialClassifications(java.util.Set)
   */  private Set<ILinIfcClassificationSelect> materialClassifications;
   

  /**
   * ATTRIBUTE
   * Link to the material classified by the classification code.
   *
   *
   * @see #setClassifiedMaterial(com.luciad.internal.format.ifc.ifc4.TLinIfcMaterial)
   */  private TLinIfcMaterial classifiedMaterial;
   



  /**
   * Links one material to any number of classification entries. Both attributes start null.
   */
  public   TLinIfcMaterialClassificationRelationship()
  {
  }







  /** 
   *
   * Items describing the classification of a material
   *
   */
  public Set<ILinIfcClassificationSelect> getMaterialClassifications()
  {
    return materialClassifications;
  }

  /**
   * Sets the value of the {@link #getMaterialClassifications()} attribute.
   *
   * @param materialClassifications New value for the attribute.
   * @see #getMaterialClassifications()
   */
  public void setMaterialClassifications(Set<ILinIfcClassificationSelect> materialClassifications)
  {
    // Because this is a set, duplicates collapse according to the elements' own equality. The set
    // is stored as given.
    this.materialClassifications = materialClassifications;
  }
  

  /** 
   *
   * Link to the material classified by the classification code.
   *
   */
  public TLinIfcMaterial getClassifiedMaterial()
  {
    return classifiedMaterial;
  }

  /**
   * Sets the value of the {@link #getClassifiedMaterial()} attribute.
   *
   * @param classifiedMaterial New value for the attribute.
   * @see #getClassifiedMaterial()
   */
  public void setClassifiedMaterial(TLinIfcMaterial classifiedMaterial)
  {
    this.classifiedMaterial = classifiedMaterial;
  }
  






  /**
   * Visits as a material classification relationship.
   */
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialClassificationRelationship(this);
  }
}

package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * The material can be either attached to an instance of |IfcProduct 
 * and its subtypes or to an object type entity.
 * If the material is attached to the occurrence, its entity is used 
 * as a direct supertype for |IfcMaterialLayer, |IfcMaterialProfile and 
 * |IfcMaterialLayerSet entities.
 * If the material is attached to the occurrence is is used through a stand alone entity on occurrence 
 * level through an IfcRelAssociatesMaterial.
*
* @see ALinIfcMaterialDefinition
* @see TLinIfcLabel
* @see TLinIfcMaterialRelationship
* @see TLinIfcText
* @see TLinIfcMaterialDefinitionRepresentation
*/
public   class TLinIfcMaterial
  extends ALinIfcMaterialDefinition
{






  /**
   * ATTRIBUTE
   * identifier of the material through two identifier values, one to be used by the model (e.g. global unique 
   * identifier), and one to be used for exchange between users (e.g. a unique document number).
   *
   *
   * @see #setName(com.luciad.internal.format.ifc.ifc4.TLinIfcLabel)
   */  private TLinIfcLabel name;
   

  /**
   * ATTRIBUTE
   * Description of the material, e.g. "C25/30 reinforced concrete".
   *
   *
   * @see #setDescription(com.luciad.internal.format.ifc.ifc4.TLinIfcText)
   */  private TLinIfcText description;
   

  /**
   * ATTRIBUTE
   * Name of the category (class) to which the material belongs. It 
   * is implementers agreement, which category names are used.
   *
   *
   * @see #setCategory(com.luciad.internal.format.ifc.ifc4.TLinIfcLabel)
   */  private TLinIfcLabel category;
   

  /**
   * INVERSE ATTRIBUTE
   * Optional material representations with values of e.g. color, finishing etc.
   *
   *
   * @see #setHasRepresentation(java.util.Set)
   */  private Set<TLinIfcMaterialDefinitionRepresentation> hasRepresentation;
   

  /**
   * INVERSE ATTRIBUTE
   * Optional definitions of material relationships applied to this representation, e.g. 
   * material substitution or exchange
   *
   * *
   * @see #setIsRelatedWith(java.util.Set)
   */  private Set<TLinIfcMaterialRelationship> isRelatedWith;
   

  /**
   * INVERSE ATTRIBUTE
   * Optional definitions of material relationships applied to this representation, e.g. 
   * material substitution or exchange.
   *
   *
   * @see #setRelatesTo(java.util.Set)
   */  private Set<TLinIfcMaterialRelationship> relatesTo;
   



  /**
   * A material definition with three optional labels and three inverse sets. The inverse sets are
   * plain fields: setting a relationship elsewhere does not add it here, and these setters do not
   * update the other end.
   */
  public   TLinIfcMaterial()
  {
  }







  /** 
   *
   * identifier of the material through two identifier values, one to be used by the model (e.g. global unique 
   * identifier), and one to be used for exchange between users (e.g. a unique document number).
   *
   */
  public TLinIfcLabel getName()
  {
    return name;
  }

  /**
   * Sets the value of the {@link #getName()} attribute.
   *
   * @param name New value for the attribute.
   * @see #getName()
   */
  public void setName(TLinIfcLabel name)
  {
    // Name, description and category are independent; none is derived from another.
    this.name = name;
  }
  

  /** 
   *
   * Description of the material, e.g. "C25/30 reinforced concrete".
   *
   */
  public TLinIfcText getDescription()
  {
    return description;
  }

  /**
   * Sets the value of the {@link #getDescription()} attribute.
   *
   * @param description New value for the attribute.
   * @see #getDescription()
   */
  public void setDescription(TLinIfcText description)
  {
    this.description = description;
  }
  

  /** 
   *
   * Name of the category (class) to which the material belongs. It 
   * is implementers agreement, which category names are used.
   *
   */
  public TLinIfcLabel getCategory()
  {
    return category;
  }

  /**
   * Sets the value of the {@link #getCategory()} attribute.
   *
   * @param category New value for the attribute.
   * @see #getCategory()
   */
  public void setCategory(TLinIfcLabel category)
  {
    // Category names are left to implementer agreement, so the value is stored as free text
    // without checking.
    this.category = category;
  }
  

  /** 
   *
   * Optional material representations with values of e.g. color, finishing etc.
   *
   */
  public Set<TLinIfcMaterialDefinitionRepresentation> getHasRepresentation()
  {
    return hasRepresentation;
  }

  /**
   * Sets the value of the {@link #getHasRepresentation()} attribute.
   *
   * @param hasRepresentation New value for the attribute.
   * @see #getHasRepresentation()
   */
  public void setHasRepresentation(Set<TLinIfcMaterialDefinitionRepresentation> hasRepresentation)
  {
    // Inverse of the represented material link in TLinIfcMaterialDefinitionRepresentation. The set
    // is kept as passed, not copied.
    this.hasRepresentation = hasRepresentation;
  }
  

  /** 
   *
   * Optional definitions of material relationships applied to this representation, e.g. 
   * material substitution or exchange
   *
   * *
   */
  public Set<TLinIfcMaterialRelationship> getIsRelatedWith()
  {
    return isRelatedWith;
  }

  /**
   * Sets the value of the {@link #getIsRelatedWith()} attribute.
   *
   * @param isRelatedWith New value for the attribute.
   * @see #getIsRelatedWith()
   */
  public void setIsRelatedWith(Set<TLinIfcMaterialRelationship> isRelatedWith)
  {
    // Has the same element type as relatesTo. The two sets are told apart only by which end of the
    // relationship this material sits on, so they must not be merged or swapped.
    this.isRelatedWith = isRelatedWith;
  }
  

  /** 
   *
   * Optional definitions of material relationships applied to this representation, e.g. 
   * material substitution or exchange.
   *
   */
  public Set<TLinIfcMaterialRelationship> getRelatesTo()
  {
    return relatesTo;
  }

  /**
   * Sets the value of the {@link #getRelatesTo()} attribute.
   *
   * @param relatesTo New value for the attribute.
   * @see #getRelatesTo()
   */
  public void setRelatesTo(Set<TLinIfcMaterialRelationship> relatesTo)
  {
    // Kept as passed; null and empty are both possible and are not normalised here.
    this.relatesTo = relatesTo;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterial(this);
  }
}

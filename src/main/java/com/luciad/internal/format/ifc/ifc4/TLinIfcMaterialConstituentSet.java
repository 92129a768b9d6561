package com.luciad.internal.format.ifc.ifc4;

import java.util.Set;

/**
 * This entity collects several |IfcMaterialConstituent
 * definitions, which form a recipe for a mixture. The recipe is usually used to create a new |IfcMaterial 
 * by mixing the materials through the constituents recipe. To further use the new material for 
 * specification of occurrences the general |IfcMaterial entity 
 * can be used with the relationship that refers the "mixture" (this IfcMaterialConstituentSet) 
 * to its the new "material". The "mixture"  should normally not be used for 
 * assignment to occurrences.
*
* @see ALinIfcMaterialDefinition
* @see TLinIfcLabel
* @see TLinIfcMaterialConstituent
* @see TLinIfcText
*/
public   class TLinIfcMaterialConstituentSet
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
   * Description of the material constituent set, e.g. "spruces"
   *
   *
   * @see #setDescription(com.luciad.internal.format.ifc.ifc4.TLinIfcText)
   */  private TLinIfcText description;
   

  /**
   * INVERSE ATTRIBUTE
   * Set of elements of which the mixture is composed of. The sets is the "recipe" for a particular mixture.
   *
   * *
   * @see #setMaterialConstituents(java.util.Set)
   */  private Set<TLinIfcMaterialConstituent> materialConstituents;
   



  /**
   * The recipe for a mixture; per the note above, it is normally not assigned to occurrences
   * directly.
   */
  public   TLinIfcMaterialConstituentSet()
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
    this.name = name;
  }
  

  /** 
   *
   * Description of the material constituent set, e.g. "spruces"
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
   * Set of elements of which the mixture is composed of. The sets is the "recipe" for a particular mixture.
   *
   * *
   */
  public Set<TLinIfcMaterialConstituent> getMaterialConstituents()
  {
    return materialConstituents;
  }

  /**
   * Sets the value of the {@link #getMaterialConstituents()} attribute.
   *
   * @param materialConstituents New value for the attribute.
   * @see #getMaterialConstituents()
   */
  public void setMaterialConstituents(Set<TLinIfcMaterialConstituent> materialConstituents)
  {
    // Stored as given, and each constituent's toMaterialConstituentSet is not updated here, so a
    // caller filling this set must also set that back link. Because this is a set, the order of
    // constituents carries no meaning.
    this.materialConstituents = materialConstituents;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialConstituentSet(this);
  }
}

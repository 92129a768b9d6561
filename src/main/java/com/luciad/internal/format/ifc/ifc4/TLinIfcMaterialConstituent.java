package com.luciad.internal.format.ifc.ifc4;

/**
 * This type declares a material entity as part of a recipe. It is a subtype 
 * of a  |IfcMaterialDefinition it can be used to declare material 
 * relationships that form a mixture. The possible use of the user defined 
 * "Category" can be found in the implementer agreements.
*
* @see ALinIfcMaterialDefinition
* @see TLinIfcNormalisedRatioMeasure
* @see TLinIfcMaterial
* @see TLinIfcLabel
* @see TLinIfcText
*/
public   class TLinIfcMaterialConstituent
  extends ALinIfcMaterialDefinition
{






  /**
   * ATTRIBUTE
   * identifier of the material through two identifier values, one to be used by the model (e.g 
   * global unique identifier), and one to be used for exchange between users (e.g. a unique document number). 
   *
   *
   * @see #setName(com.luciad.internal.format.ifc.ifc4.TLinIfcLabel)
   */  private TLinIfcLabel name;
   

  /**
   * ATTRIBUTE
   * Description of the material constitutent, e.g. trunk diameter of maize
   *
   *
   * @see #setDescription(com.luciad.internal.format.ifc.ifc4.TLinIfcText)
   */  private TLinIfcText description;
   

  /**
   * ATTRIBUTE
   * Reference to the material to be used for the constituent, e.g. reference to the description of "plastic PVC 45% + other materials 55%"
   *
   *
   * @see #setMaterial(com.luciad.internal.format.ifc.ifc4.TLinIfcMaterial)
   */  private TLinIfcMaterial material;
   

  /**
   * ATTRIBUTE
   * Fraction being occupied by the material - mostly expressed in 'volume' unless stated differently
   *
   * *
   * @see #setFraction(com.luciad.internal.format.ifc.ifc4.TLinIfcNormalisedRatioMeasure)
   */  private TLinIfcNormalisedRatioMeasure fraction;
   

  /**
   * ATTRIBUTE
   * Name of the category (class) to which the material belongs. It is implementers agreement, which category names are used.
   *
   * *
   * @see #setCategory(com.luciad.internal.format.ifc.ifc4.TLinIfcLabel)
   */  private TLinIfcLabel category;
   

  /**
   * INVERSE ATTRIBUTE
   * Constituent being referenced by the set, so that a set can make use of the sets property.
   *
   *
   * @see #setToMaterialConstituentSet(com.luciad.internal.format.ifc.ifc4.TLinIfcMaterialConstituentSet)
   */  private TLinIfcMaterialConstituentSet toMaterialConstituentSet;
   



  /**
   * One entry of a mixture recipe. All attributes start null. toMaterialConstituentSet is the
   * inverse link to the owning set, and the set's own setter does not fill it in.
   */
  public   TLinIfcMaterialConstituent()
  {
  }







  /** 
   *
   * identifier of the material through two identifier values, one to be used by the model (e.g 
   * global unique identifier), and one to be used for exchange between users (e.g. a unique document number). 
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
   * Description of the material constitutent, e.g. trunk diameter of maize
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
   * Reference to the material to be used for the constituent, e.g. reference to the description of "plastic PVC 45% + other materials 55%"
   *
   */
  public TLinIfcMaterial getMaterial()
  {
    return material;
  }

  /**
   * Sets the value of the {@link #getMaterial()} attribute.
   *
   * @param material New value for the attribute.
   * @see #getMaterial()
   */
  public void setMaterial(TLinIfcMaterial material)
  {
    // The referenced material is shared, not copied, so several constituents may name the same
    // material.
    this.material = material;
  }
  

  /** 
   *
   * Fraction being occupied by the material - mostly expressed in 'volume' unless stated differently
   *
   * *
   */
  public TLinIfcNormalisedRatioMeasure getFraction()
  {
    return fraction;
  }

  /**
   * Sets the value of the {@link #getFraction()} attribute.
   *
   * @param fraction New value for the attribute.
   * @see #getFraction()
   */
  public void setFraction(TLinIfcNormalisedRatioMeasure fraction)
  {
    // A normalised ratio between 0 and 1, so 45% is stored as 0.45. The setter does not check the
    // range, and the fractions of a set are not summed or compared here.
    this.fraction = fraction;
  }
  

  /** 
   *
   * Name of the category (class) to which the material belongs. It is implementers agreement, which category names are used.
   *
   * *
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
    // Free-text category under implementer agreement, stored without checking.
    this.category = category;
  }
  

  /** 
   *
   * Constituent being referenced by the set, so that a set can make use of the sets property.
   *
   */
  public TLinIfcMaterialConstituentSet getToMaterialConstituentSet()
  {
    return toMaterialConstituentSet;
  }

  /**
   * Sets the value of the {@link #getToMaterialConstituentSet()} attribute.
   *
   * @param toMaterialConstituentSet New value for the attribute.
   * @see #getToMaterialConstituentSet()
   */
  public void setToMaterialConstituentSet(TLinIfcMaterialConstituentSet toMaterialConstituentSet)
  {
    // Only this side is updated. Adding the constituent to the set's materialConstituents is a
    // separate step the caller must take to keep both ends consistent.
    this.toMaterialConstituentSet = toMaterialConstituentSet;
  }
  






  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcMaterialConstituent(this);
  }
}

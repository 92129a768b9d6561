package com.luciad.internal.format.ifc.ifc4;

/**
 * Defines the characteristics of LightFixtureType objects, which are used 
 * by the |IfcLightFixture class.
 * <blockquote class="Note">
* NOTE 1 Any property or property set which is given for the |IfcLightFixtureType becomes overridden 
* by the same property set as found in the occurrence light fixture, or its subtype objects. This mechanism can be 
* used to factor out and optimise declaration of properties common to all occurrences of a |IfcLightFixtureType. 
* </blockquote>
*
* <blockquote class="Note">
* NOTE  2 Assignment of a |IfcTypeObject 
* to the |IfcLightFixtureType is inherited from the |IfcTypeObject via the subtype relationship. The actual 
* assignment is through the |IfcRelDefinesByType relationship to the |IfcTypeObject.
* </blockquote>
*
* <blockquote class="Note">
* NOTE 3  Assignment of 
* geometric representation is inherited from the |IfcTypeObject. The actual assignment is through the 
* |IfcProductDefinitionShape in the Representation of the supertype |IfcTypeObject.
* </blockquote>
*
* @see ELinIfcLightFixtureTypeEnum
*/
public   class TLinIfcLightFixtureType
  extends ALinIfcFlowTerminalType
{






  /**
   * ATTRIBUTE
   * Identifies the predefined types of a light fixture from which the type required may be set. For the IfcLightFixtureTypeEnum 
   * the PredefinedType of USERDEFINED is also used with the  TypeProduct.ElementType attribute of the supertype 
   * |IfcTypeProduct that identifies the type of the light fixture when there is no suitable enumerated value available.
   *
   *
   * @see #setPredefinedType(com.luciad.internal.format.ifc.ifc4.ELinIfcLightFixtureTypeEnum)
   */  private ELinIfcLightFixtureTypeEnum predefinedType;
   



  /**
   * Type object shared by fixture occurrences; its predefinedType starts null. Per the note above,
   * property sets given on an occurrence override the same sets given here, so values read from
   * this type act as defaults rather than final values.
   */
  public   TLinIfcLightFixtureType()
  {
  }







  /** 
   *
   * Identifies the predefined types of a light fixture from which the type required may be set. For the IfcLightFixtureTypeEnum 
   * the PredefinedType of USERDEFINED is also used with the  TypeProduct.ElementType attribute of the supertype 
   * |IfcTypeProduct that identifies the type of the light fixture when there is no suitable enumerated value available.
   *
   */
  public ELinIfcLightFixtureTypeEnum getPredefinedType()
  {
    return predefinedType;
  }

  /**
   * Sets the value of the {@link #getPredefinedType()} attribute.
   *
   * @param predefinedType New value for the attribute.
   * @see #getPredefinedType()
   */
  public void setPredefinedType(ELinIfcLightFixtureTypeEnum predefinedType)
  {
    // With USERDEFINED, the specific kind is carried by the ElementType attribute of the
    // supertype, not by ObjectType as on the occurrence. Nothing here enforces that pairing.
    this.predefinedType = predefinedType;
  }
  






  /**
   * Visits as the type object, separate from visitIfcLightFixture, which handles occurrences.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightFixtureType(this);
  }
}

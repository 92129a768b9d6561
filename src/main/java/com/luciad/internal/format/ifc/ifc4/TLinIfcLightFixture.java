package com.luciad.internal.format.ifc.ifc4;

/**
 * A light fixture is a lighting device designed to produce light, which 
 * can be mounted or recessed in a ceiling, wall, or floor. 
 * <blockquote class="Note">
* NOTE 1 An example of a light fixture element which is intended to be mounted in or attached to a ceiling, or wall: 
* luminaire.  The light fixture may include daylighting or shading capabilities.
* </blockquote>
*
* <blockquote class="Note">
* NOTE 2 It can be further defined by the type |IfcLightFixtureTypeEnum to comprise more specific types of 
* luminaries.
* </blockquote>
*
* @see ELinIfcLightFixtureTypeEnum
*/
public   class TLinIfcLightFixture
  extends TLinIfcFlowTerminal
{






  /**
   * ATTRIBUTE
   * Identifies the predefined types of a light fixture from which the type required may be set. For the IfcLightFixtureTypeEnum 
   * the PredefinedType of USERDEFINED is also used with the OBJECTTYPE that identifies the type of the light fixture 
   * when there is no suitable enumerated value available.
   *
   *
   * @see #setPredefinedType(com.luciad.internal.format.ifc.ifc4.ELinIfcLightFixtureTypeEnum)
   */  private ELinIfcLightFixtureTypeEnum predefinedType;
   



  /**
   * Starts with predefinedType null, which is a different value from USERDEFINED, so code that
   * tests for USERDEFINED must handle null separately.
   */
  public   TLinIfcLightFixture()
  {
  }







  /** 
   *
   * Identifies the predefined types of a light fixture from which the type required may be set. For the IfcLightFixtureTypeEnum 
   * the PredefinedType of USERDEFINED is also used with the OBJECTTYPE that identifies the type of the light fixture 
   * when there is no suitable enumerated value available.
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
    // With USERDEFINED, the actual kind of fixture is expected in the object type attribute; this
    // setter does not look at that attribute.
    this.predefinedType = predefinedType;
  }
  






  /**
   * Dispatches to the method for fixture occurrences, not to the one for the type object.
   */
  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightFixture(this);
  }
}

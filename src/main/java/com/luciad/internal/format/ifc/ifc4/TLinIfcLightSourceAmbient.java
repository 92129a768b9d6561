package com.luciad.internal.format.ifc.ifc4;

/**
 * This entity produces ambient (non-directional), non-positional light 
 * sources.
*
* @see ALinIfcLightSource
*/
public   class TLinIfcLightSourceAmbient
  extends ALinIfcLightSource
{






  



  /**
   * Adds no attributes of its own; all of its state comes from ALinIfcLightSource.
   */
  public   TLinIfcLightSourceAmbient()
  {
  }


  @Override
  public void accept(ILcdModelVisitor visitor)
  {
    visitor.visitIfcLightSourceAmbient(this);
  }
}

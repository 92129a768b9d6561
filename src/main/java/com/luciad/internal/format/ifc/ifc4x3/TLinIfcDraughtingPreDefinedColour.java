package com.luciad.internal.format.ifc.ifc4x3;

/**
 *  Provision of the most common standard colors as a pre-defined item.
 *  This colors immediately inherit from IfcPreDefinedColor, but also subclasses of
 *  IfcPreDefinedColor may be provided as pre-defined item, if not listed here.
 */
public class TLinIfcDraughtingPreDefinedColour extends ALinIfcPreDefinedColour {

  /**
   * This class adds no state; the colour is identified only by data held in the superclass.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDraughtingPreDefinedColour( this );
  }
}

package com.luciad.internal.format.ifc.ifc4x3;

/**
 * Provision of the most common curve fonts used as pre-defined curve fonts in draughting.
 * The different font types (such as CONTINUOUS, FULL_STOP, DASH etc.) need to
 * represent standard font types.
 */
public class TLinIfcDraughtingPreDefinedCurveFont extends ALinIfcPreDefinedCurveFont {

  /**
   * This class adds no state of its own; it exists so visitors can tell this curve font apart.
   */
  @Override
  public void accept( ILcdModelVisitor aModelVisitor ) {
    aModelVisitor.visitIfcDraughtingPreDefinedCurveFont( this );
  }
}

/*
 * Places a symbol definition, which may be any ILinIfcDefinedSymbolSelect, using a 2D Cartesian
 * transformation operator as its target. Both references are stored as given, and visitors are
 * sent to visitIfcDefinedSymbol.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcDefinedSymbol extends ALinIfcGeometricRepresentationItem {

  private ILinIfcDefinedSymbolSelect definition;
  private TLinIfcCartesianTransformationOperator2D target;

  public ILinIfcDefinedSymbolSelect getDefinition() {
    return definition;
  }

  public void setDefinition( ILinIfcDefinedSymbolSelect definition ) {
    this.definition = definition;
  }

  public TLinIfcCartesianTransformationOperator2D getTarget() {
    return target;
  }

  public void setTarget( TLinIfcCartesianTransformationOperator2D target ) {
    this.target = target;
  }

  @Override
  public void accept( ILcdModelVisitor aVisitor ) {
    aVisitor.visitIfcDefinedSymbol( this );
  }

}

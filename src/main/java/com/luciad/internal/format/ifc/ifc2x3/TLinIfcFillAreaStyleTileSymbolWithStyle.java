/*
 * Wraps one annotation symbol occurrence as a tile shape, so it can go in the tile set of
 * TLinIfcFillAreaStyleTiles; accept calls visitIfcFillAreaStyleTileSymbolWithStyle.
 */
package com.luciad.internal.format.ifc.ifc2x3;

public class TLinIfcFillAreaStyleTileSymbolWithStyle extends ALinIfcGeometricRepresentationItem
    implements ILinIfcFillAreaStyleTileShapeSelect {

  private TLinIfcAnnotationSymbolOccurrence symbol;

  public TLinIfcAnnotationSymbolOccurrence getSymbol() {
    return symbol;
  }

  public void setSymbol(TLinIfcAnnotationSymbolOccurrence aSymbol) {
    symbol = aSymbol;
  }

  @Override
  public void accept(ILcdModelVisitor aVisitor) {
    aVisitor.visitIfcFillAreaStyleTileSymbolWithStyle(this);
  }
}

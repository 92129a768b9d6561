package com.luciad.format.mif;

import com.luciad.shape.TLcdFeaturedShapeList;

/**
 * Structure for a group of point shapes, which have <i>the same</i> symbol spec.
 */
public class TLcdMIFMultipoint
    extends TLcdFeaturedShapeList
    implements ILcdMIFShape {

  /**
   * The one symbol shared by every point in this list.
   */
  private ILcdMIFSymbol symbol;

  /**
   * Defaults to a MapInfo 3 symbol.
   */
  public TLcdMIFMultipoint() {
    this( new TLcdMIFMapInfo3Symbol() );
  }

  public TLcdMIFMultipoint( ILcdMIFSymbol aSymbol ) {
    symbol = aSymbol;
  }

  public void setSymbol( ILcdMIFSymbol aSymbol ) {
    symbol = aSymbol;
  }

  public ILcdMIFSymbol getSymbol() {
    return symbol;
  }

  /**
   * The same MIF type code is reported for every instance.
   */
  @Override
  public short getMIFType() {
    return 9;
  }
}

package com.luciad.format.mif;

import com.luciad.shape.TLcdFeaturedShapeList;

/**
 *  Implementation class for collections of MIF objects
 **/

public class TLcdMIFCollection
    extends TLcdFeaturedShapeList
    implements ILcdMIFShape {
  /**
   * Always COLLECTION, whatever shapes the list holds.
   */
  public short getMIFType( ) {
    return ILcdMIFShape.COLLECTION;
  }

}

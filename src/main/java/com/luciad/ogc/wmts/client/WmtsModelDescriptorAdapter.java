package com.luciad.ogc.wmts.client;

import com.luciad.imaging.ILcdImageModelDescriptor;

/**
 * A TLcdWMTSModelDescriptor of an image model with known bounds: it also implements
 * ILcdImageModelDescriptor. Its bounds are passed to the parent class unchanged.
 */
class WmtsModelDescriptorAdapter extends TLcdWMTSModelDescriptor implements ILcdImageModelDescriptor {

  public WmtsModelDescriptorAdapter(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree, com.luciad.shape.ILcdBounds aBounds) {
    super(aDataSource, aDescription, aQuadTree, aBounds);
  }
}

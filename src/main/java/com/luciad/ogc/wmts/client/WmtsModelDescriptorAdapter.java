package com.luciad.ogc.wmts.client;

import com.luciad.tiling.BoundedDescriptor;

/**
 * A WmtsModelDescriptor that also implements BoundedDescriptor. Its bounds are passed to the
 * parent class unchanged.
 */
class WmtsModelDescriptorAdapter extends WmtsModelDescriptor implements BoundedDescriptor {

  public WmtsModelDescriptorAdapter(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree, com.luciad.shape.ILcdBounds aBounds) {
    super(aDataSource, aDescription, aQuadTree, aBounds);
  }

  @Override
  public com.luciad.model.ILcdDataSource getSource() {
    return super.getDataSource();
  }
}

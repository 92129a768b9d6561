package com.luciad.ogc.wmts.client;

import com.luciad.model.BasicModelDescriptor;
import com.luciad.model.DataSourceModelDescriptor;

/**
 * The model descriptor for WmtsModels.
 */
public class WmtsModelDescriptor extends BasicModelDescriptor implements DataSourceModelDescriptor {

  public static final String TYPE_NAME = "WMTS";

  private final TLcdWMTSDataSource dataSource;
  private final boolean quadtree;
  private final com.luciad.shape.ILcdBounds bounds;

  /**
   * Creates a descriptor with no bounds, so ModelBoundsProvider returns null for it.
   */
  public WmtsModelDescriptor(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree) {
    this(aDataSource, aDescription, aQuadTree, null);
  }

  WmtsModelDescriptor(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree, com.luciad.shape.ILcdBounds aBounds) {
    // The source name is the data source's URI string, so the data source and its URI must be
    // non-null.
    super(aDataSource.getURI().toString(), TYPE_NAME, aDescription);
    dataSource = aDataSource;
    quadtree = aQuadTree;
    bounds = aBounds;
  }

  public TLcdWMTSDataSource getDataSource() {
    return dataSource;
  }

  public boolean isQuadtree() {
    return quadtree;
  }

  com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns a plain descriptor, not the BoundedDescriptor subtype.
   */
  static WmtsModelDescriptor create(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree) {
    return new WmtsModelDescriptor(aDataSource, aDescription, aQuadTree);
  }

  /**
   * Only descriptors created here implement BoundedDescriptor.
   */
  static WmtsModelDescriptor createWithBounds(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree, com.luciad.shape.ILcdBounds aBounds) {
    return new WmtsModelDescriptorAdapter(aDataSource, aDescription, aQuadTree, aBounds);
  }

  @Override
  public com.luciad.model.ILcdDataSource getSource() {
    return getDataSource();
  }
}

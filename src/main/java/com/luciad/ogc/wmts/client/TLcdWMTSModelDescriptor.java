/*
 * Model descriptor for WMTS models, holding the data source, a quadtree flag and optional bounds.
 * The public constructor and create leave the bounds null. createWithBounds instead returns a
 * WmtsModelDescriptorAdapter, which is a subclass, since it is returned as this type. Callers that
 * need the image descriptor view must therefore use createWithBounds.
 */
package com.luciad.ogc.wmts.client;

import com.luciad.model.ILcdDataSourceModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

/**
 * The model descriptor of WMTS models: it holds the data source that the model was decoded from.
 */
public class TLcdWMTSModelDescriptor extends TLcdModelDescriptor implements ILcdDataSourceModelDescriptor<TLcdWMTSDataSource> {

  /**
   * Passed to the superclass as the descriptor's type name.
   */
  public static final String TYPE_NAME = "WMTS";

  private final TLcdWMTSDataSource dataSource;
  private final boolean quadtree;
  /**
   * Null for descriptors built through the public constructor or create.
   */
  private final com.luciad.shape.ILcdBounds bounds;

  /**
   * Creates a descriptor with no bounds, so ModelBoundsProvider returns null for it.
   */
  public TLcdWMTSModelDescriptor(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree) {
    this(aDataSource, aDescription, aQuadTree, null);
  }

  TLcdWMTSModelDescriptor(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree, com.luciad.shape.ILcdBounds aBounds) {
    // The source name is the data source's URI string, so the data source and its URI must be
    // non-null.
    super(aDataSource.getURI().toString(), TYPE_NAME, aDescription);
    dataSource = aDataSource;
    quadtree = aQuadTree;
    bounds = aBounds;
  }

  @Override
  public TLcdWMTSDataSource getDataSource() {
    return dataSource;
  }

  public boolean isQuadtree() {
    return quadtree;
  }

  /**
   * Package-private; returns null unless the descriptor was made with bounds.
   */
  com.luciad.shape.ILcdBounds getBounds() {
    return bounds;
  }

  /**
   * Returns a plain descriptor, not the image model descriptor subtype.
   */
  static TLcdWMTSModelDescriptor create(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree) {
    return new TLcdWMTSModelDescriptor(aDataSource, aDescription, aQuadTree);
  }

  /**
   * Only descriptors created here implement ILcdImageModelDescriptor.
   */
  static TLcdWMTSModelDescriptor createWithBounds(TLcdWMTSDataSource aDataSource, String aDescription, boolean aQuadTree, com.luciad.shape.ILcdBounds aBounds) {
    return new WmtsModelDescriptorAdapter(aDataSource, aDescription, aQuadTree, aBounds);
  }
}

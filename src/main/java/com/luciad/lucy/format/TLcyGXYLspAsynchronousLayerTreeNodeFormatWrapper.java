package com.luciad.lucy.format;

import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.TLcdLayerTreeNodeUtil;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspLayerTreeNode;

/**
 * A wrapping format that preserves tree node layers in GXY and LSP (uses {@link TLcyGXYLspAsynchronousFormatWrapper}).
 */
public final class TLcyGXYLspAsynchronousLayerTreeNodeFormatWrapper extends ALcyFormatWrapper {

  /**
   * Selects only GXY layers that are also layer tree nodes, so the factory only ever sees tree
   * node layers.
   */
  private static final ILcdFilter<ILcdGXYLayer> treeNodeFilter = new ILcdFilter<ILcdGXYLayer>() {
    @Override
    public boolean accept(ILcdGXYLayer aObject) {
      return isTreeNode(aObject);
    }

    public boolean isTreeNode(ILcdGXYLayer aLayer) {
      return aLayer instanceof ILcdLayerTreeNode;
    }
  };

  /**
   * Default factory: only a tree node with no child layers becomes a TLspLayerTreeNode with the
   * same label.
   */
  private static final TLcyGXYLspAsynchronousFormatWrapper.GXYLspLayerFactory treeNodeLayerFactory = new TLcyGXYLspAsynchronousFormatWrapper.GXYLspLayerFactory() {
    @Override
    public boolean canCreateLayer(ILcdGXYLayer aGXYLayer) {
      return TLcdLayerTreeNodeUtil.isEmptyNode(aGXYLayer);
    }

    @Override
    public ILspLayer createLayer(ILcdGXYLayer aGXYLayer) {
      return new TLspLayerTreeNode(aGXYLayer.getLabel());
    }
  };

  /**
   * Construct a new wrapper.
   *
   * @param aFormat the wrapped format that outputs GXY (e.g. Shapefiles).
   * @param aLayerFactory  the GXYLspLayerFactory to delegate to.
   */
  public TLcyGXYLspAsynchronousLayerTreeNodeFormatWrapper(ALcyFormat aFormat,
                                                          TLcyGXYLspAsynchronousFormatWrapper.GXYLspLayerFactory aLayerFactory) {
    // The given factory is still limited to the tree node layers that treeNodeFilter accepts.
    super(new TLcyGXYLspAsynchronousFormatWrapper(aFormat, aLayerFactory, treeNodeFilter));
  }

  /**
   * Construct a new wrapper.
   *
   * @param aFormat the wrapped format that outputs GXY (e.g. Shapefiles).
   */
  public TLcyGXYLspAsynchronousLayerTreeNodeFormatWrapper(ALcyFormat aFormat) {
    super(new TLcyGXYLspAsynchronousFormatWrapper(aFormat, treeNodeLayerFactory, treeNodeFilter));
  }
}

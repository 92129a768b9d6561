package com.luciad.view.gxy.swing;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.TLcdLayerTree;
import com.luciad.view.swing.TLcdLayerTreeModel;

/**
 * JTree used to display the layer tree structure of a GXY view.
 * It uses a <code>TLcdLayerTreeModel</code> for its implementation and creates
 * a <code>TLcdGXYBusyLayerTreeNodeCellRenderer</code> wrapping a <code>TLcdGXYLayerTreeNodeCellRenderer</code>.
 */
public class TLcdGXYLayerTree extends TLcdLayerTree {

  /**
   * Creates a <code>TLcdGXYLayerTree</code> object using
   * <code>TLcdLayerTreeModel</code> as the implementation with as root node the
   * root layer tree node of the specified GXY view.
   *
   * @param aView the GXY view to create the tree model for
   */
  public TLcdGXYLayerTree(ILcdGXYView aView) {
    super();
    // The tree model is rooted at the view's root node, so it shows the view's full layer
    // hierarchy.
    TLcdLayerTreeModel model = new TLcdLayerTreeModel(aView.getRootNode());
    setModel(model);
    // The busy renderer decorates a scale-aware renderer that greys out layers outside their scale
    // range.
    setCellRenderer(new TLcdGXYBusyLayerTreeNodeCellRenderer(aView, new TLcdGXYLayerTreeNodeCellRenderer(aView)));
  }
}

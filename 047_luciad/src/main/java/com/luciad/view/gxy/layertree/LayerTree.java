package com.luciad.view.gxy.layertree;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.swing.LayeredTreeModel;

/**
 * A layer tree that is specifically tailored to be used in a <code>GXYView</code>.
 * It uses a LayeredTreeModel as model and a AsynchronousLayerTreeCellRenderer as renderer.
 *
 * @see com.luciad.view.swing.LayeredTreeModel
 * @see AsynchronousLayerTreeCellRenderer
 */
public class LayerTree extends com.luciad.view.swing.LayerTree {

  /**
   * Constructs a new LayerTree for the given view.
   *
   * @param aView the view for which to show the LayerTree.
   */
  public LayerTree(ILcdGXYView aView) {
    setModel(new LayeredTreeModel(aView.getLayered()));
    // The same view feeds both the tree model and the renderer, so the rows and the busy state
    // come from one layer set.
    setCellRenderer(new AsynchronousLayerTreeCellRenderer(aView,new LayerTreeRenderer(aView)));
  }

}

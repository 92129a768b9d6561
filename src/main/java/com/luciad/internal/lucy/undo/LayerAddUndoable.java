/*
 * Records a layer that sits under a parent node so it can be taken out on undo and put back on
 * redo. The constructor saves the layer's index in that parent, and redo reinserts the layer at
 * that index while it is still in range, otherwise at the end. Layer and parent are held by soft
 * references, and once either has been collected undo and redo throw the layer-missing exception
 * from UndoUtil.
 */
package com.luciad.internal.lucy.undo;

import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayerList;

import java.lang.ref.SoftReference;

/**
 * Undoable for an added layer.
 * Undo will remove the layer from the given map, and redo will add the given layer (if removed).
 */
public class LayerAddUndoable extends ALinUndoable {
  private final SoftReference<ILcdLayerTreeNode> parentNodeRef;
  private final SoftReference<ILcdLayer> layerRef;
  private final int fPosition;

  public LayerAddUndoable(String aDisplayName, ILcdLayer aLayer, ILcdLayerTreeNode aParentNode) {
    super(aDisplayName);
    if (aLayer instanceof ILcdGXYLayerList) {
      throw new IllegalArgumentException("Layer[" + aLayer + "] is an " + ILcdGXYLayerList.class.getSimpleName() + ", this is not supported");
    }
    layerRef = new SoftReference<>(aLayer);
    parentNodeRef = new SoftReference<>(aParentNode);
    // Read at construction, so the layer should already be in aParentNode; a negative index makes
    // redo append instead.
    fPosition = aParentNode.indexOf(aLayer);
  }

  @Override
  protected void undoImpl() throws TLcdCannotUndoRedoException {
    ILcdLayer layer = getLayer();
    getParentNode().removeLayer(layer);
  }

  @Override
  protected void redoImpl() throws TLcdCannotUndoRedoException {
    ILcdLayer layer = getLayer();
    ILcdLayerTreeNode parent = getParentNode();

    // Redo always leaves the layer visible, even if it was hidden before undo.
    if (!layer.isVisible()) {
      layer.setVisible(true);
    }

    int layerCount = parent.layerCount();
    // For example, a saved index of 2 with only 2 layers left fails the check and appends, which
    // still lands at index 2.
    if (fPosition >= 0 && fPosition < layerCount) {
      parent.addLayer(layer, fPosition);
    }
    else {
      parent.addLayer(layer);
    }
  }

  private ILcdLayerTreeNode getParentNode() {
    ILcdLayerTreeNode parent = parentNodeRef.get();
    if (parent == null) {
      throw UndoUtil.layerMissingException();
    }
    return parent;
  }

  private ILcdLayer getLayer() {
    ILcdLayer layer = layerRef.get();
    if (layer == null) {
      throw UndoUtil.layerMissingException();
    }
    return layer;
  }
}

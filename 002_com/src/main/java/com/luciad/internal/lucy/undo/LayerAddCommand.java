package com.luciad.internal.lucy.undo;

import com.luciad.gui.x;
import com.luciad.view.gxy.E;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;

import java.lang.ref.SoftReference;

/**
 * Command for layer addition. Will try to insert the layer at the original location.
 * Holds soft references to the layer and layer list.
 */
public class LayerAddCommand extends Command {
  private final SoftReference<ILcdLayerTreeNode> layerListRef;
  private final SoftReference<ILcdLayer> layerRef;
  private final int layerIndex;

  /**
   * Creates new command, names the edit
   */
  public LayerAddCommand(String name, ILcdLayer layer, ILcdLayerTreeNode layerList) {
    super(name);
    // Layer lists are rejected up front because this command only tracks a single layer.
    if (layer instanceof E) {
      throw new IllegalArgumentException("Layer[" + layer + "] is an ILcdGXYLayerList, this is not supported");
    }
    layerRef = new SoftReference<ILcdLayer>(layer);
    layerListRef = new SoftReference<ILcdLayerTreeNode>(layerList);
    // The position is taken once, at creation, and reused by every redo.
    layerIndex = layerList.a(layer);
  }

  /** Remove layer. */
  protected void undoImpl() throws x {
    ILcdLayer layer = getLayer();
    ILcdLayerTreeNode layerList = getLayerList();
    layerList.removeLayer(layer);
  }

  /** Add layer again at original position. */
  protected void redoImpl() throws x {
    ILcdLayer layer = getLayer();
    ILcdLayerTreeNode layerList = getLayerList();
    // A re-added layer is made visible so the user sees the result of the redo.
    if (!layer.isVisible()) {
      layer.setVisible(true);
    }

    // Insert in layer list
    int layerCount = layerList.hy();
    // The saved index is used only while it is still in range; a negative index or a list that has
    // shrunk means appending instead. For example, index 5 in a list of 3 layers appends.
    if (layerIndex >= 0 && layerIndex < layerCount) {
      layerList.b(layer, layerIndex);
    } else {
      layerList.l(layer);
    }

  }

  private ILcdLayerTreeNode getLayerList() {
    ILcdLayerTreeNode layerList = layerListRef.get();
    if (layerList == null) {
      throw CommandFactory.layerLostError();
    }
    return layerList;
  }

  private ILcdLayer getLayer() {
    ILcdLayer layer = layerRef.get();
    if (layer == null) {
      throw CommandFactory.layerLostError();
    }
    return layer;
  }

}

/*
 * Undoable for a PIM creation that holds its layer only through a SoftReference, so the layer can
 * be garbage-collected while the undo entry lives on. Before undo or redo is handed to
 * LayerUndoable, every child of a layer group is made visible.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.gui.UndoException;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.undo.LayerUndoable;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.gxy.ILcdGXYLayer;

import java.lang.ref.SoftReference;

class PimCreateUndoable extends LayerUndoable {

  /**
   * Once the referent is cleared, getLayer throws the error from CommandFactory.layerLostError,
   * which aborts both undo and redo.
   */
  private final SoftReference<ILcdGXYLayer> layerRef;

  public PimCreateUndoable(String aName, Object aObject, ILcdGXYLayer aLayer) {
    super(aName, aObject, aLayer);
    layerRef = new SoftReference<ILcdGXYLayer>(aLayer);
  }

  @Override
  public void redoImpl() throws UndoException {
    ensureChildrenVisible();
    super.redoImpl();
  }

  private void ensureChildrenVisible() {
    //make all children of a layer group visible
    if (getLayer() instanceof ILcdLayerTreeNode group) {
      // Each child is cast to ILcdGXYLayer, so a group containing any other layer type fails with
      // ClassCastException. Layers that are not groups are left as they are.
      for (int i = 0; i < group.layerCount(); i++) {
        ILcdGXYLayer child = (ILcdGXYLayer) group.getLayer(i);
        if (!child.isVisible()) {
          child.setVisible(true);
        }
      }
    }
  }

  @Override
  public void undoImpl() throws UndoException {
    ensureChildrenVisible();
    super.undoImpl();
  }

  /**
   * Throws instead of returning null, so callers never see a lost layer as null.
   */
  private ILcdGXYLayer getLayer() {
    ILcdGXYLayer layer = layerRef.get();
    if (layer == null) {
      throw CommandFactory.layerLostError();
    }
    return layer;
  }
}

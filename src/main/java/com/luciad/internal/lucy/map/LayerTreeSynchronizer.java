/*
 * Mirrors a layer tree node onto the sub-layers of a GXY layer list, and the list back onto the
 * node, through two listeners on one synchronizer. Source changes are copied into the node by
 * SourceListener. Removals and additions in the node are copied into the list by NodeListener,
 * which also reports each such list change as an undoable. The shared fSynchronizing flag is
 * raised around every change the synchronizer makes itself, so the other listener ignores the
 * resulting echo events. The node is held weakly; once it is collected, the source listener
 * unregisters itself on its next event.
 */
package com.luciad.internal.lucy.map;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayerList;

import java.lang.ref.WeakReference;

/**
 * Keeps the children of a layer tree node in sync with the sub-layers of a GXY layer list (seen
 * through a {@link GXYSubLayerListAdapter}):
 * <ul>
 *   <li>layers added to, removed from or moved in the layer list are added to, removed from or
 *   moved in the node;</li>
 *   <li>layers removed from or added to the node (e.g. by the user, in the layer control) are
 *   removed from or added to the layer list.</li>
 * </ul>
 * Changes made to the layer list on behalf of the node are reported as undoables to the listener
 * set in {@link #undoListener} by the thread that changes the node (see LayerRemoveAction).
 */
public final class LayerTreeSynchronizer {

  /**
   * The listener that receives the undoables of the layer list changes made while the current
   * thread changes a synchronized node. Set it before changing the node and clear it afterwards.
   */
  public static final ThreadLocal<ILcdUndoableListener> undoListener = new ThreadLocal<ILcdUndoableListener>();

  /**
   * Weak, so that the listener registered on the source list does not keep a discarded node alive.
   */
  private final WeakReference<ILcdLayerTreeNode> fNodeRef;
  private final GXYSubLayerListAdapter fSource;
  private final ILcdGXYView fView;
  /**
   * True while this synchronizer changes one side itself, so that it ignores the events of its
   * own changes.
   */
  private boolean fSynchronizing = false;

  private LayerTreeSynchronizer(ILcdLayerTreeNode aNode, GXYSubLayerListAdapter aSource, ILcdGXYView aView) {
    fNodeRef = new WeakReference<ILcdLayerTreeNode>(aNode);
    fSource = aSource;
    fView = aView;
  }

  /**
   * Synchronizes the given node with the sub-layers of the layer list of the given adapter.
   *
   * @param aNode     the node that shows the layers of the layer list
   * @param aSource   the layers of the layer list
   * @param aView     the view that holds the node
   * @param aClear    true to replace the children of the node by the layers of the list; false
   *                  when the node already holds them (e.g. after decoding a workspace)
   * @param aLucyEnv  the Lucy back-end (the layers need no back-end services to be synchronized)
   */
  public static void install(ILcdLayerTreeNode aNode, GXYSubLayerListAdapter aSource, ILcdGXYView aView, boolean aClear, ILcyLucyEnv aLucyEnv) {
    LayerTreeSynchronizer synchronizer = new LayerTreeSynchronizer(aNode, aSource, aView);
    // Copying happens before either listener is attached, so the events caused by filling the node
    // go to neither listener.
    if (aClear) {
      synchronizer.copySourceLayers(aNode);
    }
    aSource.addLayeredListener(synchronizer.new SourceListener());
    aNode.addLayeredListener(synchronizer.new NodeListener());
  }

  private void copySourceLayers(ILcdLayerTreeNode aNode) {
    // The flag is needed because removeAllLayers fires events on the node, and a NodeListener
    // attached by an earlier install on the same node would otherwise remove the matching layers
    // from the list.
    fSynchronizing = true;
    try {
      aNode.removeAllLayers();
      for (int i = 0; i < fSource.layerCount(); i++) {
        aNode.addLayer(fSource.getLayer(i));
      }
    } finally {
      fSynchronizing = false;
    }
    invalidateView("Synchronize layers");
  }

  private void invalidateView(String aMessage) {
    if (fView != null) {
      fView.invalidate(true, this, aMessage);
    }
  }

  /**
   * Applies the changes of the layer list to the node.
   */
  private class SourceListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      ILcdLayerTreeNode node = fNodeRef.get();
      // The listener is removed only when an event arrives after the node has been collected;
      // until then it stays registered on the source.
      if (node == null) {
        fSource.removeLayeredListener(this);
        return;
      }
      // An event caused by this synchronizer's own change to the list is dropped here, which stops
      // changes from bouncing between the two sides.
      if (fSynchronizing) {
        return;
      }
      ILcdLayer layer = aEvent.getLayer();
      fSynchronizing = true;
      try {
        switch (aEvent.getID()) {
          case TLcdLayeredEvent.LAYER_ADDED:
            // A layer that the node already holds is not added twice.
            if (!node.containsLayer(layer)) {
              int index = fSource.indexOf(layer);
              // The layer goes to the same index it has in the source when that index fits in the
              // node, and is appended otherwise. For example, source index 5 with 3 children in
              // the node appends the layer at position 3.
              if (index >= 0 && index <= node.layerCount()) {
                node.addLayer(layer, index);
              } else {
                node.addLayer(layer);
              }
            }
            break;
          case TLcdLayeredEvent.LAYER_REMOVED:
            if (node.containsLayer(layer)) {
              node.removeLayer(layer);
            }
            break;
          case TLcdLayeredEvent.LAYER_MOVED:
            if (node.containsLayer(layer)) {
              int index = fSource.indexOf(layer);
              // Unlike an insertion, a move needs an existing position, so the index must be
              // strictly below the child count; otherwise the layer stays where it is.
              if (index >= 0 && index < node.layerCount()) {
                node.moveLayerAt(index, layer);
              }
            }
            break;
          default:
            // Events of other kinds return without invalidating the view, so only real structural
            // changes cause a repaint.
            return;
        }
      } finally {
        fSynchronizing = false;
      }
      invalidateView("Synchronize layers");
    }
  }

  /**
   * Applies the layers removed from or added to the node to the layer list.
   */
  private class NodeListener implements ILcdLayeredListener {
    @Override
    public void layeredStateChanged(TLcdLayeredEvent aEvent) {
      ILcdLayerTreeNode node = fNodeRef.get();
      // Events caused by this synchronizer, and layers that are not GXY layers, are ignored. A
      // collected node also stops the handling here, but unlike the source listener this listener
      // is not unregistered.
      if (node == null || fSynchronizing || !(aEvent.getLayer() instanceof ILcdGXYLayer)) {
        return;
      }
      ILcdGXYLayerList layerList = fSource.getLayerList();
      // Only a TLcdGXYLayerList offers the sub-layer insert and remove calls used below; other
      // layer lists are not changed from the node.
      if (!(layerList instanceof TLcdGXYLayerList)) {
        return;
      }
      TLcdGXYLayerList list = (TLcdGXYLayerList) layerList;
      ILcdGXYLayer layer = (ILcdGXYLayer) aEvent.getLayer();
      ListChangeUndoable undoable = null;
      fSynchronizing = true;
      try {
        if (aEvent.getID() == TLcdLayeredEvent.LAYER_REMOVED && list.containsSubGXYLayer(layer)) {
          // The index is read before removing, so that undoing the removal can put the layer back
          // at its old position.
          int index = list.indexOf(layer);
          list.removeSubGXYLayer(layer, false);
          undoable = new ListChangeUndoable(list, layer, index, true);
        } else if (aEvent.getID() == TLcdLayeredEvent.LAYER_ADDED && !list.containsSubGXYLayer(layer)) {
          // The node index is capped to the list size. For example, node index 4 with 2 sub-layers
          // in the list inserts at 2, which appends the layer.
          int index = Math.min(node.indexOf(layer), list.getSubGXYLayerCount());
          list.insertSubGXYLayerAt(index, layer, false);
          undoable = new ListChangeUndoable(list, layer, index, false);
        }
      } finally {
        fSynchronizing = false;
      }
      // The undoable is reported only to a listener set for the current thread, and only after the
      // flag is cleared. Changes made without such a listener are applied but cannot be undone
      // through it.
      ILcdUndoableListener listener = undoListener.get();
      if (undoable != null && listener != null) {
        listener.undoableHappened(new TLcdUndoableEvent(LayerTreeSynchronizer.this, undoable));
      }
    }
  }

  /**
   * Undoes or redoes a removal from (or an insertion into) the layer list. Both directions only
   * act when the list is not yet in the wanted state, since undoing the change of the node may
   * have restored the list already.
   */
  private static class ListChangeUndoable extends ALcdUndoable {
    private final TLcdGXYLayerList fList;
    private final ILcdGXYLayer fLayer;
    private final int fIndex;
    private final boolean fRemoval;

    ListChangeUndoable(TLcdGXYLayerList aList, ILcdGXYLayer aLayer, int aIndex, boolean aRemoval) {
      super(TLcyLang.getString(aRemoval ? "Remove layer" : "Add layer"));
      fList = aList;
      fLayer = aLayer;
      fIndex = aIndex;
      fRemoval = aRemoval;
    }

    @Override
    protected void undoImpl() throws TLcdCannotUndoRedoException {
      // Undoing a removal inserts the layer again, and undoing an insertion removes it. Redo
      // applies the original direction.
      apply(!fRemoval);
    }

    @Override
    protected void redoImpl() throws TLcdCannotUndoRedoException {
      apply(fRemoval);
    }

    private void apply(boolean aRemove) {
      if (aRemove) {
        if (fList.containsSubGXYLayer(fLayer)) {
          fList.removeSubGXYLayer(fLayer, false);
        }
      } else if (!fList.containsSubGXYLayer(fLayer)) {
        // The stored index is capped to the current size. For example, index 3 in a list that now
        // holds 1 sub-layer inserts at 1.
        fList.insertSubGXYLayerAt(Math.min(fIndex, fList.getSubGXYLayerCount()), fLayer, false);
      }
    }
  }
}

package com.luciad.internal.lucy.map.action;

import com.luciad.gui.ILcdUndoableListener;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdCannotUndoRedoException;
import com.luciad.gui.TLcdCompositeUndoable;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.lucy.map.LayerTreeSynchronizer;
import com.luciad.internal.lucy.undo.ALinUndoable;
import com.luciad.internal.lucy.undo.UndoUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdLayerTreeNode;
import com.luciad.view.ILcdView;
import com.luciad.view.TLcdLayerTreeNodeUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>{@code LayerRemoveAction} provides the remove-layers
 * functionality.
 * The display of a confirmation dialog before the delete layers is optional.<p>
 *
 */
public class LayerRemoveAction {
  /**
   * Indents each layer label in the confirmation list.
   */
  private static final String PREFIX = "\t- ";
  private final ILcyLucyEnv fLucyEnv;
  /**
   * When false, layers are removed without asking.
   */
  private boolean confirmDeletion = true;
  private LayerViewAction action;
  private java.awt.Component parentComponent;

  /**
   * Constructor.
   *
   * @param aLucyEnv The Lucy Env on which this action acts.
   * @param aActionToSupport An action this {@code LayerRemoveAction} supports.
   */
  public LayerRemoveAction(ILcyLucyEnv aLucyEnv, LayerViewAction aActionToSupport) {
    fLucyEnv = aLucyEnv;
    action = aActionToSupport;
  }

  /**
   * Returns <code>true</code> if
   * a confirmation dialog for deleting the layers is shown.
   * <p>
   * The default value of confirmDeletion is <code>true</code>.
   */
  public boolean isConfirmDeletion() {
    return confirmDeletion;
  }

  /**
   * Sets whether a confirmation dialog for deleting layers
   * should be shown.
   * <p>
   * The default value of confirmDeletion is <code>true</code>.
   * @param aConfirmDeletion Whether a confirmation dialog should be shown for removing layers.
   */
  public void setConfirmDeletion(boolean aConfirmDeletion) {
    confirmDeletion = aConfirmDeletion;
  }

  /**
   * Returns whether this action is currently enabled.
   */
  public boolean isEnabled() {
    return !action.getFilteredLayers().isEmpty();
  }

  /**
   * Returns the parent that is used for the parent component
   * of the confirmation dialog.
   */
  public java.awt.Component getParentComponent() {
    return parentComponent;
  }

  /**
   * Sets the component to be used as the parent of the displayed
   * confirmation dialog. If this parent is <code>null</code>, the top
   * level frame will be used as the parent.
   */
  public void setParentComponent(Component aParentComponent) {
    this.parentComponent = aParentComponent;
  }

  public void actionPerformed(ActionEvent aEvent) {
    // Every removal below is collected into this one composite, so a single undo restores all
    // removed layers.
    final TLcdCompositeUndoable undoable = UndoUtil.createEmptyCompositeUndoable(action.getUndoName());

    Component parent = getParentComponent();
    // No parent component was set, so fall back to the frame that contains the event source.
    if (parent == null) {
      // No dialog parent component set, so use the top level frame
      parent = TLcdAWTUtil.findParentFrame(aEvent);
    }
    List<ILcdLayer> filteredLayers = action.getFilteredLayers();
    if (confirmDeletion) {
      confirmAndRemoveLayers(
          filteredLayers.toArray(new ILcdLayer[filteredLayers.size()]),
          action.getView(),
          parent,
          undoable.asListener(),
          fLucyEnv,
          this
      );
    } else {
      removeLayers(
          filteredLayers.toArray(new ILcdLayer[filteredLayers.size()]),
          action.getView(),
          undoable.asListener(),
          this,
          fLucyEnv
      );
    }

    // Fired only if something can be undone. When the user declined or nothing was removed, the
    // empty composite is discarded instead.
    undoable.finish();
    if (undoable.canUndo()) {
      action.fireUndoableHappened(undoable);
    } else {
      undoable.die();
    }
  }

  /**
   * Returns the topmost paths from the given layers, relative to the given rootNode.
   */
  private static LayerTreePath[] getTopmostPaths(final ILcdLayer[] aLayers, final ILcdLayerTreeNode aRootNode) {
    // Dropping descendants first avoids recording a separate undoable for a layer that its group's
    // removal already takes along.
    ILcdLayer[] layers = removeDescendantLayers(aLayers);
    ArrayList<LayerTreePath> treePathList = new ArrayList<LayerTreePath>(layers.length);
    for (ILcdLayer layer : layers) {
      treePathList.add(new LayerTreePath(layer, aRootNode));
    }
    // Sorted by depth, shallowest first, so any ancestor path comes before its descendants. The
    // sort is stable, so paths of equal depth keep their input order.
    Collections.sort(treePathList);
    for (int i = 0; i < treePathList.size(); i++) {
      LayerTreePath path = treePathList.get(i);
      for (int j = i + 1; j < treePathList.size(); j++) {
        LayerTreePath treePath = treePathList.get(j);
        if (path.isAncestorPathOf(treePath)) {
          treePathList.remove(treePath);
          // Steps back so the entry that shifted into slot j is not skipped.
          j--;
        }
      }
    }
    return treePathList.toArray(new LayerTreePath[treePathList.size()]);
  }

  /**
   * Removes layers in aLayers for which any other layer in aLayers is an ancestor.
   * For example, if input is my_group and my_layer (which is a descendant of my_group),
   * the only layer left in the output will be my_group.
   */
  private static ILcdLayer[] removeDescendantLayers(ILcdLayer[] aLayers) {
    ArrayList<ILcdLayer> result = new ArrayList<ILcdLayer>(aLayers.length);
    Collections.addAll(result, aLayers);
    for (ILcdLayer layer : aLayers) {
      if (layer instanceof ILcdLayerTreeNode) {
        ILcdLayerTreeNode node = (ILcdLayerTreeNode) layer;
        for (ILcdLayer aLayer : aLayers) {
          if (node.containsLayer(aLayer)) {
            result.remove(aLayer);
          }
        }
      }
    }
    return result.toArray(new ILcdLayer[result.size()]);
  }

  /**
   * Checks if the user wants to remove the given list of layers.
   *
   * @param aLayers       layers that should be removed
   * @param aView         view
   * @param aParent       dialog parent component
   * @param aUndoLister   undo listener for the layers
   * @param aLucyEnv      The Lucy Env to use.
   * @param aEventSource  The source object used within undoable events.
   */
  public static boolean confirmAndRemoveLayers(
      final ILcdLayer[] aLayers,
      final ILcdView aView,
      Component aParent,
      ILcdUndoableListener aUndoLister,
      ILcyLucyEnv aLucyEnv,
      Object aEventSource) {
    // show a confirm dialog to see if the user really wants to remove the selected layers
    final String[] labels = new String[aLayers.length];
    for (int i = 0; i < aLayers.length; i++) {
      ILcdLayer selected_layer = aLayers[i];
      labels[i] = PREFIX + selected_layer.getLabel();
    }

    // A choice of 0 is taken as the user confirming the removal.
    int choice = TLinUserDialog.getSharedInstance(aLucyEnv).showMessageListDialog(
        aParent,
        TLcyLang.getString("Remove"),
        TLcyLang.getString("Do you want to remove following layers?"),
        labels,
        0,
        3
                                       );
    // removeLayers always returns true, so the result reflects only whether the user confirmed.
    return (choice == 0) && removeLayers(
        aLayers,
        aView,
        aUndoLister,
        aEventSource,
        aLucyEnv
    );

  }

  /**
   * Removes the specified layers, and fires an undoable.
   *
   * @param aLayers      layers that should be removed
   * @param aView        view
   * @param aUndoListener   undo listener for the layers
   * @param aEventSource The source object used within undoable events.
   * @param aLucyEnv     The Lucy Env to use.
   */
  private static boolean removeLayers(final ILcdLayer[] aLayers,
                                      final ILcdView aView,
                                      final ILcdUndoableListener aUndoListener,
                                      final Object aEventSource,
                                      final ILcyLucyEnv aLucyEnv) {
    try {
      // The listener is published only while removing. The finally block clears it even if a
      // removal throws.
      LayerTreeSynchronizer.undoListener.set(aUndoListener);
      removeLayersWithUndo(aLayers, aView, aUndoListener, aEventSource, aLucyEnv);
    } finally {
      LayerTreeSynchronizer.undoListener.set(null);
    }
    return true;
  }

  /**
   * Remove the provided layers and register the correct undoables for doing so.
   *
   * @param aLayers      The layers to remove.
   * @param aView        The view from which should be deleted.
   * @param aUndoListener   The listener to notify of the removal.
   * @param aEventSource The source of the undoable event.
   * @param aLucyEnv     The Lucy Env to use.
   */
  private static void removeLayersWithUndo(ILcdLayer[] aLayers,
                                           ILcdView aView,
                                           ILcdUndoableListener aUndoListener,
                                           Object aEventSource,
                                           ILcyLucyEnv aLucyEnv) {
    // Auto-update is off during the batch and is restored to its previous value, not simply
    // re-enabled.
    boolean auto_update = aView.isAutoUpdate();
    aView.setAutoUpdate(false);
    try {
      LayerTreePath[] paths = getTopmostPaths(aLayers, LayerUtils.getRootNode2(aView));
      for (LayerTreePath path : paths) {
        ILcdLayerTreeNode parentNode = path.getParentNode();
        // The index is taken before removal so undo can reinsert the layer at its original
        // position.
        int index = parentNode.indexOf(path.getLayer());
        parentNode.removeLayer(path.getLayer());
        aUndoListener.undoableHappened(
            new TLcdUndoableEvent(
                aEventSource,
                new RemoveLayersUndoable(
                    path,
                    index
                )
            )
        );
      }
    } finally {
      aView.setAutoUpdate(auto_update);
    }
  }

  /**
   * Contains the full path to a given layer, relative to a given rootNode, AND some specific
   * methods needed for deleting layers (comparing depth, isAncestorOf, etc).
   */
  private static class LayerTreePath implements Comparable {
    /**
     * The path runs from the root node down to the layer itself.
     */
    private ILcdLayer layer;
    private ILcdLayerTreeNode rootNode;
    private LinkedList<ILcdLayer> path = new LinkedList<ILcdLayer>();

    public LayerTreePath(ILcdLayer aLayer, ILcdLayerTreeNode aRootNode) {
      layer = aLayer;
      rootNode = aRootNode;

      collectPath();
    }

    private void collectPath() {
      path.addAll(TLcdLayerTreeNodeUtil.getPath(rootNode, layer));
    }

    public int getPathLength() {
      return path.size();
    }

    public int compareDepth(LayerTreePath o) {
      int length = o.getPathLength();
      if (getPathLength() < length) {
        return -1;
      } else if (getPathLength() == length) {
        return 0;
      } else {
        return 1;
      }
    }

    /**
     * Only a tree node can be an ancestor. The other path must be at least as long as this one;
     * getTopmostPaths ensures this by sorting by depth. An identical path also counts as an
     * ancestor.
     */
    public boolean isAncestorPathOf(LayerTreePath anotherPath) {
      if (layer instanceof ILcdLayerTreeNode) {
        for (int i = 0; i < path.size(); i++) {
          ILcdLayer layer = path.get(i);
          ILcdLayer anotherLayer = anotherPath.path.get(i);

          if (layer != anotherLayer) {
            return false;
          }

        }
        // here if all items in path matches path of the other layer
        return true;
      }

      return false;
    }

    public ILcdLayer getLayer() {
      return layer;
    }

    public ILcdLayerTreeNode getParentNode() {
      // The next-to-last entry is the parent. This needs a path of at least two entries: the root
      // and the layer.
      return (ILcdLayerTreeNode) path.get(path.size() - 2);
    }

    public LinkedList<ILcdLayer> getPath() {
      return path;
    }

    /**
     * Orders by depth only, so unrelated paths of equal depth compare as equal.
     */
    @Override
    public int compareTo(Object o1) {
      return compareDepth((LayerTreePath) o1);
    }
  }

  /**
   * The undoable for the Layers that are removed by this LayerRemoveAction.
   */
  private static class RemoveLayersUndoable extends ALinUndoable {
    /**
     * If the path has been reclaimed, undo and redo fail with the layer-missing exception.
     */
    private final SoftReference<LayerTreePath> pathRef;
    private int fIndex;

    public RemoveLayersUndoable(LayerTreePath aPath, int aIndex) {
      super(TLcyLang.getString("Delete layer"));
      pathRef = new SoftReference<LayerTreePath>(aPath);
      fIndex = aIndex;
    }

    protected void undoImpl() throws TLcdCannotUndoRedoException {
      LayerTreePath path = pathRef.get();
      if (path != null) {
        ILcdLayerTreeNode parent = path.getParentNode();
        // If the parent now holds fewer layers than the stored index, the layer is appended
        // instead. For example, index 3 with 2 layers left adds it at the end.
        if (fIndex < parent.layerCount()) {
          parent.addLayer(path.getLayer(), fIndex);
        } else {
          parent.addLayer(path.getLayer());
        }
      } else {
        throw UndoUtil.layerMissingException();
      }
    }

    protected void redoImpl() throws TLcdCannotUndoRedoException {
      LayerTreePath path = pathRef.get();
      if (path != null) {
        ILcdLayerTreeNode parent = path.getParentNode();
        parent.removeLayer(path.getLayer());
      } else {
        throw UndoUtil.layerMissingException();
      }
    }
  }
}

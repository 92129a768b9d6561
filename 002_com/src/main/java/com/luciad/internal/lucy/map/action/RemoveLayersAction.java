package com.luciad.internal.lucy.map.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdUndoManager;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.gui.ILcdUndoableListener;
import com.luciad.internal.lucy.map.LayerSynchronizer;
import com.luciad.internal.lucy.undo.CommandFactory;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.TreeLayer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * Action for removing layers from a view.
 */
public class RemoveLayersAction {

  /**
   * Put before each layer label in the list shown by the confirmation dialog.
   */
  private static final String LABEL_PREFIX = "\t- ";
  private final ILcyLucyEnv lucyEnv;
  /**
   * When true, actionPerformed asks the user before removing. When false, the layers are removed
   * straight away.
   */
  private boolean confirm = true;
  private LayerAction owner;
  private Component parentComponent;

  public RemoveLayersAction(ILcyLucyEnv aEnv, LayerAction aOwner) {
    lucyEnv = aEnv;
    owner = aOwner;
  }

  public boolean getConfirm() {
    return confirm;
  }

  public void setConfirm(boolean aConfirm) {
    confirm = aConfirm;
  }

  /**
   * Enabled only while at least one layer passes the owner's filters.
   */
  public boolean isEnabled() {
    return !owner.getFilteredLayers().isEmpty();
  }

  public Component getParentComponent() {
    return parentComponent;
  }

  public void setParentComponent(Component aParentComponent) {
    parentComponent = aParentComponent;
  }

  /**
   * All removals of one invocation go into a single undo group named after the owner action, so
   * one undo restores every removed layer.
   */
  public void actionPerformed(ActionEvent aEvt) {
    // Create an undo manager for all changes
    TLcdUndoManager undoManager = CommandFactory.createEmptyGroup(owner.getDisplayName());

    // An explicitly set parent wins. Otherwise the dialog is placed relative to the component that
    // fired the event.
    Component parentComponent = getParentComponent();
    if (parentComponent == null) {
      parentComponent = TLcdAWTUtil.findParentFrame(aEvt);
    }

    //remove layers
    java.util.List<ILcdLayer> layers = owner.getFilteredLayers();
    if (confirm) {
      confirmAndRemove(
          layers.toArray(new ILcdLayer[layers.size()]),
          owner.getView(),
          parentComponent,
          undoManager.getUndoableListener(), lucyEnv,
          this
      );
    } else {
      removeWithUndo(layers.toArray(new ILcdLayer[layers.size()]), owner.getView(), undoManager.getUndoableListener(), this, lucyEnv);
    }
    // The group is closed before it is checked. If the user declined or nothing was removed, it
    // holds no edit and is discarded instead of being announced.
    undoManager.finish();

    // Notify listeners
    if (undoManager.canUndo()) {
      owner.fireUndoableHappened(undoManager);
    } else {
      //no undoables were added, so let's kill this group
      undoManager.die();
    }
  }

  /**
   * Returns an array of layer paths for the given array of layers.  Each given layer is represented
   * with a LayerPath at the output.  All children of groups are removed from the output.
   */
  private static LayerPath[] buildPaths(ILcdLayer[] aLayers, TreeLayer top) {
    // Layers that a selected group contains are dropped first, because removing the group takes
    // them along.
    ILcdLayer[] children = removeChildLayers(aLayers);
    java.util.ArrayList<LayerPath> arrayList = new ArrayList<>(children.length);
    for (ILcdLayer layer : children) {
      arrayList.add(new LayerPath(layer, top));
    }

    //sort paths on length
    Collections.sort(arrayList);

    //remove doubles
    for (int i = 0; i < arrayList.size(); i++) {
      LayerPath path = arrayList.get(i);
      for (int j = i + 1; j < arrayList.size(); j++) {
        LayerPath matchPath = arrayList.get(j);
        // Paths are sorted shortest first, so a covering group always comes before the paths it
        // covers. This also means coversPath only compares against paths at least as long as its
        // own. Example: group path [top, G] covers [top, G, L], so L's path is dropped.
        if (path.coversPath(matchPath)) {
          arrayList.remove(matchPath);
          // The removal shifts the next path into index j, so j steps back to check it too.
          j--;
        }
      }
    }

    LayerPath[] layerPaths = new LayerPath[arrayList.size()];
    return arrayList.toArray(layerPaths);
  }

  /**
   * Removes all Layers from the given array that are children of other Layers in the same array.
   */
  private static ILcdLayer[] removeChildLayers(ILcdLayer[] aLayers) {
    // The copy is what gets pruned, so both loops can walk the original array while entries are
    // removed.
    ArrayList<ILcdLayer> arrayList = new ArrayList<>(aLayers.length);
    Collections.addAll(arrayList, aLayers);

    for (ILcdLayer layer : aLayers) {
      if (layer instanceof TreeLayer) {
        TreeLayer treeLayer = (TreeLayer) layer;
        for (ILcdLayer aLayer : aLayers) {
          if (treeLayer.containsLayer(aLayer)) {
            arrayList.remove(aLayer);
          }
        }
      }
    }
    ILcdLayer[] layers = new ILcdLayer[arrayList.size()];
    return arrayList.toArray(layers);
  }

  /**
   * Removes the given array of Layers from the Layer model.
   *
   * @param aLayers     the layer(s) where this action applies
   * @param aView       the view
   * @param aParent     the parent component of the warning dialog
   * @param undoManager the undo manager
   * @param lucyEnv     the env to use
   * @return <code>true</code> if the layers were confirmed to be deleted; otherwise <code>false</code>
   */
  public static boolean confirmAndRemove(ILcdLayer[] aLayers,
                                         ILcdView aView,
                                         Component aParent,
                                         ILcdUndoableListener undoManager,
                                         ILcyLucyEnv lucyEnv,
                                         Object aSource) {
    String[] labels = new String[aLayers.length];
    for (int i = 0; i < aLayers.length; i++) {
      labels[i] = LABEL_PREFIX + aLayers[i].getLabel();
    }
    int answer = FileDialogs.getInstance(lucyEnv).showMessageWithOptions(
        aParent,
        Language.getString("Remove"),
        Language.getString("Do you want to remove following layers?"),
        labels,
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE);

    // Any answer other than Yes, including closing the dialog, removes nothing and returns false.
    if (answer == JOptionPane.YES_OPTION) {
      return removeWithUndo(aLayers, aView, undoManager, aSource, lucyEnv);
    }
    return false;
  }

  /**
   * Removes the layers while routing the resulting undoables to the given listener.
   *
   * @param aLayers The layers to remove.
   * @param aView   The view to removes the layers from.
   */
  private static boolean removeWithUndo(ILcdLayer[] aLayers, ILcdView aView, ILcdUndoableListener undoManager, Object aSource, ILcyLucyEnv lucyEnv) {
    try {
      // The listener is published on LayerSynchronizer only while the layers are removed. It is
      // cleared in finally, even when removal throws, so later changes are not routed into this
      // group.
      LayerSynchronizer.UNDO_LISTENER.set(undoManager);
      removeLayers(aLayers, aView, undoManager, aSource, lucyEnv);
    } finally {
      LayerSynchronizer.UNDO_LISTENER.set(null);
    }
    // Always true once removal has run.
    return true;
  }

  /**
   * This method performs all the necessary steps to remove the given array of layers from a model.
   * It takes into account all of the layer paths to remove the layers from their respective
   * groups and it pushes undo's.
   *
   * @param aView   the view
   * @param aLayers the layers
   * @param undo    the undo's
   * @param aSource the undo source
   */
  private static void removeLayers(ILcdLayer[] aLayers, ILcdView aView, ILcdUndoableListener undo, Object aSource, ILcyLucyEnv lucyEnv) {
    //remember the old value, so we can set it back after we're finished.
    boolean oldEditing = aView.isAutoUpdate();
    // Auto update is off for the whole batch so the view is not refreshed per layer. The previous
    // value is restored in finally.
    aView.setAutoUpdate(false);
    try {
      LayerPath[] layerPaths = buildPaths(aLayers, ViewUtils.getLayerTree(aView));
      for (LayerPath layerPath : layerPaths) {
        TreeLayer model = layerPath.getParentLayer();
        // The index is taken before removal so undo can put the layer back at its old position.
        int index = model.indexOf(layerPath.getLayer());

        model.removeLayer(layerPath.getLayer());

        // One edit is recorded per removed path, after its removal succeeded.
        undo.undoableHappened(new TLcdUndoableEvent(aSource, new RemoveLayerEdit(layerPath, index)));
      }
    } finally {
      //reset old value
      aView.setAutoUpdate(oldEditing);
    }
  }
}

package com.luciad.view;

import com.luciad.util.SelectionChange;
import com.luciad.util.SelectionListener;

import java.lang.ref.WeakReference;

/**
 * Refreshes a {@link com.luciad.view.SelectedObjectsAction} on selection changes
 * and on insertion or removal of layers with selected objects.
 */
class WeakActionUpdater implements SelectionListener, ILcdLayeredListener {

  /**
   * The action is held weakly so the listener registrations on the tree do not keep it reachable.
   */
  private WeakReference<SelectedObjectsAction> actionRef = null;
  private ViewLayerContainer layerTree;

  private WeakActionUpdater(ViewLayerContainer aLayerTree, SelectedObjectsAction aAction) {
    this.layerTree = aLayerTree;
    this.actionRef = new WeakReference<SelectedObjectsAction>(aAction);
  }

  /**
   * Attaches a new WeakActionUpdater to the given aLayerTree.
   *
   * @param aLayerTree The aLayerTree whose state is followed for updating the action's enabled state.
   * @param aAction    The action that has its enabled state updated.
   */
  public static void attach(ViewLayerContainer aLayerTree, SelectedObjectsAction aAction) {
    WeakActionUpdater updater = new WeakActionUpdater(aLayerTree, aAction);
    aLayerTree.getModel().addSelectionListener(updater);
    aLayerTree.addLayeredListener(updater);
    // The action is refreshed at once so its enabled state is correct before any event arrives.
    aAction.refresh();
  }

  @Override
  public void selectionChanged(SelectionChange aSelectionChange) {
    update();
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aLayeredEvent) {
    // Refresh only when a layer with selected objects was inserted or removed.
    int id = aLayeredEvent.getID();
    // Ids 3 and 5 are the ones LayerContainer fires from insertLayer and removeLayerAt.
    if (aLayeredEvent.getLayer().getSelectionCount() != 0 && (id == 3 || id == 5)) {
      update();
    }
  }

  private void update() {
    SelectedObjectsAction action = actionRef.get();
    // After the action is collected, the next event unregisters this updater from both sources.
    if (action == null) {
      layerTree.getModel().removeSelectionListener(this);
      layerTree.removeLayeredListener(this);
    } else {
      action.refresh();
    }
  }
}

/*
 * Keeps a SelectionFilterAction refreshed when the selection or layer state of a layered view
 * changes. It holds the action only weakly, so it does not keep the action alive. After the action
 * has been collected, the next event removes both listener registrations from the view.
 */
package com.luciad.lucy.map.actions;

import com.luciad.util.SelectionListener;
import com.luciad.util.SelectionChangedEvent;
import com.luciad.view.LayerStateEvent;
import com.luciad.view.LayeredState;
import com.luciad.view.LayeredView;

import java.lang.ref.WeakReference;

/**
 * Listens to a layered view and notifies a SelectionFilterAction of any changes to the
 * selection.
 */
class SelectionChangeListener implements SelectionListener, LayeredState {

  private WeakReference<SelectionFilterAction> viewRef = null;
  private LayeredView view;

  /**
   * Registers both listener roles and refreshes at once, so the action's enabled state is correct
   * before any event arrives.
   */
  public static void register(LayeredView aView, SelectionFilterAction aAction) {
    SelectionChangeListener listener = new SelectionChangeListener(aView, aAction);
    aView.getSelectionManager().addSelectionListener(listener);
    aView.addLayeredStateListener(listener);
    aAction.refresh();
  }

  private SelectionChangeListener(LayeredView aView, SelectionFilterAction aAction) {
    view = aView;
    viewRef = new WeakReference<>(aAction);
  }

  @Override
  public void selectionChanged(SelectionChangedEvent aEvent) {
    update();
  }

  @Override
  public void layeredStateChanged(LayerStateEvent aEvent) {
    // Reacts only to layers that have selected objects and to events with ID 3 or 5; other
    // layer-state events are ignored.
    if (aEvent.getLayer().getSelectionCount() != 0 && (aEvent.getID() == 3 || aEvent.getID() == 5)) {
      update();
    }
  }

  private void update() {
    SelectionFilterAction action = viewRef.get();
    // With the action gone there is nothing to refresh, so the listener removes itself.
    if (action == null) {
      //action was garbage collected
      view.getSelectionManager().removeSelectionListener(this);
      view.removeLayeredStateListener(this);
    } else {
      action.refresh();
    }
  }
}

/*
 * Refreshes a FilterDateButton on every simulator model event while the button is still reachable.
 * Once the weak reference has been cleared, it unregisters itself from the add-on that sent the
 * event.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.addons.previewer.PreviewAddOnListener;
import com.luciad.lucy.addons.previewer.SimulatorModelEvent;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;

import java.lang.ref.WeakReference;

class WeakViewRefresher implements PreviewAddOnListener {

  /**
   * Weak reference to the view; this listener removes itself once the view has been collected.
   */
  private final WeakReference<FilterDateButton> viewRef;

  WeakViewRefresher(FilterDateButton view) {
    this.viewRef = new WeakReference<FilterDateButton>(view);
  }

  @Override
  public void simulatorModelChanged(SimulatorModelEvent aEvent) {
    FilterDateButton view = viewRef.get();
    if (view == null) {
      // The event source must be the TLcyPreviewAddOn this listener was registered on, or the cast
      // fails.
      TLcyPreviewAddOn simulator = (TLcyPreviewAddOn) aEvent.getSource();
      simulator.removeSimulatorListener(this);
    } else {
      view.refreshAll();
    }
  }
}

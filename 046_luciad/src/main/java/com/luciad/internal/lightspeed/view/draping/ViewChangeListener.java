/*
 * Treats both property changes and display changes as a terrain change of the watched view. The
 * view, its display state and the drape are all held weakly, so this listener keeps none of them
 * alive. It detaches itself from the display state once the view or the drape has been collected.
 */
package com.luciad.internal.lightspeed.view.draping;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.display.DisplayState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Determines when a DrapingView2 becomes dirty.  When dirty, the view is invalidated so that
 * an update is scheduled.
 */
class ViewChangeListener implements com.luciad.view.lightspeed.services.display.DisplayChangeListener, PropertyChangeListener {

  private WeakReference<ILspView> viewRef;
  private WeakReference<DisplayState> layerRef;
  private WeakReference<DrapingView2> drapeRef;

  ViewChangeListener(ILspView aView, DrapingView2 aDrape) {
    viewRef = new WeakReference<>(aView);
    layerRef = new WeakReference<>(aView.getServices()
                                                  .getDisplayState());
    drapeRef = new WeakReference<>(aDrape);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    onTerrainChanged();
  }

  @Override
  public void displayChanged(com.luciad.view.lightspeed.services.display.DisplayChangeEvent aChangedLayer) {
    onTerrainChanged();
  }

  /**
   * While draping is active, this marks the drape dirty and clears its recorded view key and
   * camera position. It also sets lastScale to -2, then invalidates the view and passes along the
   * view's auto-update flag. Events that arrive while draping is inactive are ignored.
   */
  private void onTerrainChanged() {
    ILspView _view = viewRef.get();
    DisplayState _layer = layerRef.get();
    DrapingView2 _drape = drapeRef.get();

    if (_view == null || _drape == null) {
      if (_layer != null) {
        _layer.removePropertyChangeListener(ViewChangeListener.this);
      }
    } else if (_layer != null && _drape.isDrapingActive()) {
      _drape.dirty = true;
      _drape.lastViewKey = null;
      _drape.lastCameraPosition = null;
      _drape.lastScale = -2;
      _view.invalidate(_view.isAutoUpdate(), ViewChangeListener.this, "terrain layer changed");
    }
  }
}

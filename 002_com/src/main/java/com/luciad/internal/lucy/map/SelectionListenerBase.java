package com.luciad.internal.lucy.map;

import java.lang.ref.WeakReference;
import java.util.Enumeration;

/**
 * Passes the layers with selected objects to the map component when the selection changes.
 */
public abstract class SelectionListenerBase<S extends com.luciad.view.ILcdView, T extends com.luciad.view.ILcdLayer> implements com.luciad.util.ILcdSelectionListener {

  /**
   * Held weakly so this listener, registered on a view, does not keep the map component alive.
   */
  WeakReference<com.luciad.lucy.map.ILcyGenericMapComponent<S, T>> componentRef;

  /**
   * Create a new SelectionListenerBase
   *
   * @param aMapComponent The mapcomponent
   */
  public SelectionListenerBase(com.luciad.lucy.map.ILcyGenericMapComponent<S, T> aMapComponent) {
    componentRef = new WeakReference<com.luciad.lucy.map.ILcyGenericMapComponent<S, T>>(aMapComponent);
  }

  // the interface to implement
  public abstract Enumeration<T> getSelectableLayers(S aView);

  @Override
  public void selectionChanged(com.luciad.util.TLcdSelectionChangedEvent aSelectionEvent) {
    // Work is handed to a separate task rather than done in the listener, so selection is read
    // after the event is dispatched; TLcdAWTUtil.invokeLater schedules it.
    com.luciad.gui.TLcdAWTUtil.invokeLater(
        new SelectionTask(this));
  }

}

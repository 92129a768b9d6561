package com.luciad.lucy.addons.tea.lineofsight;

import com.luciad.view.TLcdDomainObjectContext;

/**
 * Forwards the context added and removed events to the view listeners that are registered on the manager
 * for the view of the context.
 */
class CoverageViewListenerAdapter implements LosViewListener {
  /**
   * The manager's map is read on every event, so listeners registered after this adapter still get
   * notified.
   */
  final TLcyLOSManager manager;

  CoverageViewListenerAdapter(TLcyLOSManager aManager) {
    manager = aManager;
  }

  @Override
  public void onContextAdded(TLcdDomainObjectContext aShapeContext) {
    // Contexts whose view has no registered listeners are ignored.
    if (manager.viewListeners.containsKey(aShapeContext.getView())) {
      manager.viewListeners.get(aShapeContext.getView()).forEach(viewListener -> viewListener.onContextAdded(aShapeContext));
    }
  }

  @Override
  public void onContextRemoved(TLcdDomainObjectContext aShapeContext) {
    if (manager.viewListeners.containsKey(aShapeContext.getView())) {
      manager.viewListeners.get(aShapeContext.getView()).forEach(viewListener -> viewListener.onContextRemoved(aShapeContext));
    }
  }
}

package com.luciad.lucy.map.lightspeed;

import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.ILspView;

import java.awt.AWTEvent;

/**
 * A simple filter to prevent tools from interfering with select mode, by only passing events
 * if no layer of the view has selected objects.
 */
class SelectionEventFilter implements ILcdFilter<AWTEvent> {

  private ILcdFilter<AWTEvent> delegate;
  private ILspView view;

  /**
   * Creates a new filter that passes events to the given filter only while nothing is selected
   * in the given {@link LspView}.
   */
  public SelectionEventFilter(ILcdFilter<AWTEvent> delegate, ILspView view) {
    this.delegate = delegate;
    this.view = view;
  }

  @Override
  public boolean accept(AWTEvent event) {
    // do not allow tools to interfere while the selection is not empty
    for (int i = 0; i < view.getLayerCount(); i++) {
      if (view.getLayer(i).getSelectionCount() > 0) {
        return false;
      }
    }

    // The delegate is consulted only when every layer has an empty selection.
    return delegate.accept(event);
  }
}

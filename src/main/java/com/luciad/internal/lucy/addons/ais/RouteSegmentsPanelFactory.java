/*
 * Creates a fresh route segments panel for each object that passes the shared route context filter
 * given to the superclass; the object itself is not passed to the new panel.
 */
package com.luciad.internal.lucy.addons.ais;

import com.luciad.lucy.gui.customizer.ALcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.util.ILcdFilter;

public class RouteSegmentsPanelFactory extends ALcyCustomizerPanelFactory {

  private static final ILcdFilter contextFilter = new RouteSegmentsCustomizerPanel.RouteContextFilter();

  public RouteSegmentsPanelFactory() {
    super(contextFilter);
  }

  @Override
  public ILcyCustomizerPanel createCustomizerPanelImpl(Object aObject) {
    return new RouteSegmentsCustomizerPanel();
  }

}

/*
 * Creation handler that does not build a new object but returns the overview provider's target
 * view. Once that view is created, the handler clears the layer's selection, selects the view, and
 * repaints both views.
 */
package com.luciad.lucy.addons.map;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.handler.ObjectCreationHandler;

class OverviewSelectionHandler implements ObjectCreationHandler {

  private OverviewControl overviewProvider;
  private ILcdGXYView overviewComponent;

  public OverviewSelectionHandler(OverviewControl aOverviewProvider) {
    overviewProvider = aOverviewProvider;
  }

  public Object createObject(ILcdGXYLayer aLayer, ILcdGXYView aView) {
    // Stored so that objectCreated can select and repaint this view, so createObject must run
    // before objectCreated.
    overviewComponent = overviewProvider.getTargetObject();
    return overviewComponent;
  }

  public ILcdGXYLayer getLayer(ILcdGXYView aView) {
    return overviewProvider.getSourceView();
  }

  public void objectCreated(Object aObject, ILcdGXYLayer aGxyLayer, ILcdGXYView aGxyView) {
    aGxyLayer.clearSelection(1);
    aGxyLayer.selectObject(overviewComponent, true, 1);
    aGxyLayer.fireCollectedSelectionChanges();
    overviewComponent.invalidateGXYLayer(aGxyLayer, true, this, "New overview");
    overviewComponent.repaint();
    aGxyView.invalidateGXYLayer(aGxyLayer, true, this, "New overview");
    aGxyView.repaint();
  }

}

/*
 * While a menu is open, highlights a flow routing's elements in the restriction layer and
 * unselects its restriction; cancelling or closing the menu unselects those elements again. Each
 * handler makes its selectObject calls first, then fires the collected selection changes once, and
 * finally repaints the main map view.
 */
package selveria.cfmu.map.controller.popup.menubuilder;

import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.model.restriction.IFlowRouting;
import selveria.cfmu.map.model.restriction.IFlowRoutingElement;
import selveria.cfmu.map.view.Map;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu listener for restrictions and flow routings.
 */
public class RestrictionMenuListener implements MenuListener {

  private ILcdGXYLayer restrictionLayer;

  private IFlowRouting flowRouting;

  private Map mapView;

  public RestrictionMenuListener(IFlowRouting aFlowRouting, ILcdGXYLayer aRestrictionLayer, Map mapView) {
    this.flowRouting = aFlowRouting;
    this.restrictionLayer = aRestrictionLayer;
    this.mapView = mapView;
  }

  private ILcdGXYView getGXYView() {
    return mapView.getMainMap();
  }

  public void menuCanceled(MenuEvent e) {
    for (int j = 0; j < flowRouting.getFlowRoutingElementCount(); j++) {
      restrictionLayer.selectObject(flowRouting.getFlowRoutingElement(j), false, 1);
    }
    // The selectObject calls above use event mode 1, which holds their events back; this call
    // sends them together before the repaint.
    restrictionLayer.fireCollectedSelectionChanges();
    getGXYView().repaint();
  }

  public void menuDeselected(MenuEvent e) {

    for (int j = 0; j < flowRouting.getFlowRoutingElementCount(); j++) {
      IFlowRoutingElement element = flowRouting.getFlowRoutingElement(j);
      restrictionLayer.selectObject(element, false, 1);
    }

    restrictionLayer.fireCollectedSelectionChanges();
    getGXYView().repaint();
  }

  /**
   * The restriction is unselected first, so only its routing elements show as selected. Neither
   * close handler selects it again.
   */
  public void menuSelected(MenuEvent e) {
    restrictionLayer.selectObject(flowRouting.getRestriction(), false, 1);
    for (int j = 0; j < flowRouting.getFlowRoutingElementCount(); j++) {
      restrictionLayer.selectObject(flowRouting.getFlowRoutingElement(j), true, 1);
    }
    restrictionLayer.fireCollectedSelectionChanges();
    getGXYView().repaint();
  }
}

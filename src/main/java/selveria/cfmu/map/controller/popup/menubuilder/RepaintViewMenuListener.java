/*
 * Menu listener that repaints the main map's view when its menu is cancelled or deselected, so the
 * map is redrawn after the menu closes; opening the menu does nothing.
 */
package selveria.cfmu.map.controller.popup.menubuilder;

import com.luciad.view.gxy.ILcdGXYView;

import selveria.cfmu.map.view.Map;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class RepaintViewMenuListener implements MenuListener {

  private Map mapView;

  public RepaintViewMenuListener(Map view) {
    super();
    this.mapView = view;
  }

  public void menuCanceled(MenuEvent e) {
    getGXYView().repaint();
  }

  public void menuDeselected(MenuEvent e) {
    getGXYView().repaint();
  }

  public void menuSelected(MenuEvent e) {

  }

  private ILcdGXYView getGXYView() {
    return mapView.getMainMap();
  }
}

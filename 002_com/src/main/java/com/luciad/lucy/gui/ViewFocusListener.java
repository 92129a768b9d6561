/*
 * Whenever the full screen frame gains focus, finds the first map component of the environment's
 * combined map manager whose Swing component lies inside that window and makes it the active map.
 */
package com.luciad.lucy.gui;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

class ViewFocusListener extends WindowAdapter {
  final FullScreenAction fullScreenAction;

  ViewFocusListener(FullScreenAction aFullScreenAction) {
    fullScreenAction = aFullScreenAction;
  }

  @Override
  public void windowGainedFocus(WindowEvent aEvent) {
    TLcyCombinedMapManager manager = fullScreenAction.lucyEnv.getCombinedMapManager();
    ILcyGenericMapComponent mapComponent;
    for (Iterator map = manager.getMapComponents().iterator(); map.hasNext();) {
      mapComponent = (ILcyGenericMapComponent) map.next();
      if (SwingUtilities.isDescendingFrom(mapComponent.getComponent(), aEvent.getWindow())) {
        // set map component active
        manager.setActiveMapComponent(mapComponent);
        // Stops at the first match; when no map lies inside the window, the active map is left as
        // it was.
        break;
      }
    }
  }
}

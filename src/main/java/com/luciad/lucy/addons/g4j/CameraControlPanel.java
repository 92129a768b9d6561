/*
 * Shows two hints on steering the camera by dragging the mouse, and switches an optional
 * Activatable on whenever the panel becomes showing and off whenever it stops showing. The
 * controller is supplied afterwards through setPanelController, and until it is set, visibility
 * changes are ignored.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.lucy.util.language.TLcyLang;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

class CameraControlPanel extends JPanel {

  /**
   * Null until setPanelController is called; the hierarchy listener checks for null on every
   * change.
   */
  private Activatable panelController;

  public CameraControlPanel() {
    Box box = Box.createVerticalBox();
    box.add(new JLabel(TLcyLang.getString("Drag the mouse up and down with the left button pressed to increase or decrease the speed.")));
    box.add(new JLabel(TLcyLang.getString("Drag the mouse around with the right button pressed to change direction.")));
    add(box);

    // activate/deactivate the controller when this panel is shown/hidden
    addHierarchyListener(new HierarchyListener() {
      @Override
      public void hierarchyChanged(HierarchyEvent aEvent) {
        // Only the SHOWING_CHANGED bit matters, so moves, resizes and other hierarchy events that
        // leave visibility unchanged do not toggle the controller.
        if ((aEvent.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          if (isShowing()) {
            if (panelController != null) {
              panelController.activate();
            }
          } else {
            if (panelController != null) {
              panelController.deactivate();
            }
          }
        }
      }
    });

  }

  public void setPanelController(Activatable aPanelController) {
    panelController = aPanelController;
  }
}

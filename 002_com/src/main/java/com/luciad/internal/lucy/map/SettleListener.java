/*
 * Settle timer listener that ends the zoom drag state. It clears dragActive and, when a drag icon
 * is set, repaints the view so paint stops drawing the icon.
 */
package com.luciad.internal.lucy.map;

import com.luciad.view.gxy.ILcdGXYView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettleListener implements ActionListener {
  final WheelZoomHandler owner;

  SettleListener(WheelZoomHandler aOwner) {
    owner = aOwner;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    owner.dragActive = false;
    if (owner.dragIcon != null) {
      GxyView view = owner.getGXYView();
      if (view != null) {
        view.repaint();
      }
    }
  }
}

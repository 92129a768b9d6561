/*
 * Action listener for both radio buttons of an OutputFormatPanel; each button action writes the
 * panel's selected format to its properties.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormatButtonListener implements ActionListener {

  final OutputFormatPanel panel;

  FormatButtonListener(OutputFormatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    panel.writeFormat();
  }

}

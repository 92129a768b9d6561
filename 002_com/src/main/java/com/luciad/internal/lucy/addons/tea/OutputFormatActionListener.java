package com.luciad.internal.lucy.addons.tea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener which listens to changes of the output format.
 * It will update the selected output format in the properties.
 *
 */
class OutputFormatActionListener implements ActionListener {
  final OutputFormatPanel panel;

  OutputFormatActionListener(OutputFormatPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Any click on either button stores the current selection; saveFormat keeps the resulting
    // property event from coming back to the panel.
    panel.saveFormat();
  }
}

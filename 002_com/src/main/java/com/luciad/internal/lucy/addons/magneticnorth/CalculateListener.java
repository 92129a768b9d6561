package com.luciad.internal.lucy.addons.magneticnorth;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CalculateListener implements ActionListener {

  final MagneticNorthPanel panel;

  CalculateListener(MagneticNorthPanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Disabling the button stops a second click from starting another decode while one is running.
    // The worker enables it again once decoding ends, whether or not a model was produced.
    panel.calculateButton.setEnabled(false);
    // Create a worker that decodes the data.
    MagneticNorthDecodeWorker worker = new MagneticNorthDecodeWorker(panel, "magneticNorth");

    // Start decoding
    worker.start();
  }
}

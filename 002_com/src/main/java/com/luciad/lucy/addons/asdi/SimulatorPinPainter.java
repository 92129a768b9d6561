/*
 * Label painter that draws the pin between a label and its object as a plain light-gray line
 * between the two view points, whatever the flags. The layer factory passed in is kept in a field.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;

import java.awt.Color;
import java.awt.Graphics;

class SimulatorPinPainter extends TLcdGXYDataObjectLabelPainter {
  final SimulatorGXYLayerFactory simulatorLayerFactory;

  SimulatorPinPainter(SimulatorGXYLayerFactory aSimulatorGXYLayerFactory) {
    simulatorLayerFactory = aSimulatorGXYLayerFactory;
  }

  protected void paintPin(Graphics g, int flags, int aViewX1, int aViewY1, int aViewX2, int aViewY2) {
    g.setColor(Color.lightGray);
    g.drawLine(aViewX1, aViewY1, aViewX2, aViewY2);
  }

}

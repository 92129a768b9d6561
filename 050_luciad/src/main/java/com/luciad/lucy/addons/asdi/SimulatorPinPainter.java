/*
 * paintPin sets the colour on the given Graphics and leaves it set afterwards, so later drawing on
 * the same Graphics stays light gray unless reset.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.view.gxy.ao;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Paints pins as light gray lines.
 */
class SimulatorPinPainter extends ao {

  final SimulatorGXYLayerFactory factory;

  SimulatorPinPainter( SimulatorGXYLayerFactory simulatorGXYLayerFactory ) {
    factory = simulatorGXYLayerFactory;
  }

  protected void paintPin( Graphics g, int pinIdx, int startx, int starty, int endx, int endy ) {
    g.setColor( Color.lightGray );
    g.drawLine( startx, starty, endx, endy );
  }
}

/*
 * Repaints the ColorMapHolder on every property change. chooseColor registers it on the color map
 * only while the color chooser is open.
 */
package com.luciad.gui.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RepaintPropertyListener implements PropertyChangeListener {

  final ColorMapHolder customizer;

  RepaintPropertyListener( ColorMapHolder customizer ) {
    this.customizer = customizer;
  }

  @Override
  public void propertyChange( PropertyChangeEvent e ) {
    customizer.repaint();
  }
}

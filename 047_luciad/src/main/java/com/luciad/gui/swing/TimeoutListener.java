/*
 * Ends the ColorMapHolder's refresh by calling setRefreshing(false) when its non-repeating 10 ms
 * restart timer expires.
 */
package com.luciad.gui.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeoutListener implements ActionListener {

  final ColorMapHolder customizer;

  TimeoutListener( ColorMapHolder customizer ) {
    this.customizer = customizer;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    customizer.setRefreshing( false );
  }
}

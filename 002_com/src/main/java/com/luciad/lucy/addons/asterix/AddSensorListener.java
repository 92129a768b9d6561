/*
 * Handles the add button of the sensor list. Each click creates a new AsterixTrack and appends it
 * to the SensorListPanel's shared sensors list. It then adds a SensorEntryPanel row for that
 * sensor and scrolls down so the new row is visible.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.gui.ComponentLabels;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

class AddSensorListener implements ActionListener {

  final JPanel sensorListPanel;
  final JPanel scrollContainer;
  final SensorListPanel sensorList;

  AddSensorListener( SensorListPanel aSensorList, JPanel aSensorListPanel, JPanel aScrollContainer ) {
    sensorList = aSensorList;
    sensorListPanel = aSensorListPanel;
    scrollContainer = aScrollContainer;
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    AsterixTrack ds = new AsterixTrack();
    sensorList.sensors.add( ds );
    SensorEntryPanel entry = new SensorEntryPanel( ds, sensorList.lucyEnv );
    ComponentLabels.addRow( sensorListPanel, entry.getComponent() );
    sensorListPanel.revalidate();
    // A 1x1 rectangle two pixels above the container's preferred height asks the enclosing scroll
    // pane to show the bottom, where the new row sits.
    scrollContainer.scrollRectToVisible( new Rectangle( 0, (int) ( scrollContainer.getPreferredSize().getHeight() - 2 ), 1, 1 ) );
  }

}

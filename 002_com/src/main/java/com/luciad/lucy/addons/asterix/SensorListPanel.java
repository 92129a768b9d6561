/*
 * Edits the list of ASTERIX sensors kept in the environment's SettingsContainer. At construction
 * it loads a normalized copy of the stored sensors and builds one SensorEntryPanel row per sensor
 * shown in the UI. It also adds an add button whose AddSensorListener appends new sensors to the
 * same list. applyChanges then reorders, merges and deduplicates that list and stores it back;
 * nothing reaches the settings until it is called.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.swing.TLcdSWIcon;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.common.SampleButtons;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.PropertyMap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

final class SensorListPanel {
  /**
   * Working list shared with AddSensorListener and the entry rows; its order decides which sensor
   * is kept when codes collide.
   */
  List<AsterixTrack> sensors;
  final ILcyLucyEnv lucyEnv;
  private final Component panel;

  public SensorListPanel( ILcyLucyEnv aLucyEnv ) {
    lucyEnv = aLucyEnv;
    loadSensors();
    panel = buildSensorPanel();
  }

  private void loadSensors() {
    sensors = new ArrayList<AsterixTrack>();
    SettingsContainer settings = SettingsContainer.forEnv( lucyEnv );
    mergeSensors( sensors, settings.getCategories() );
  }

  /**
   * aTarget is emptied before loading, so afterwards it holds only the sensors read back from
   * aSource.
   */
  private void mergeSensors( List<AsterixTrack> aTarget, List<AsterixTrack> aSource ) {
    // Normalize input by round-tripping it through a property map
    PropertyMap p = new PropertyMap();
    String header = "";
    TypeUtil.storeSensors( aSource, p, header );
    aTarget.clear();
    TypeUtil.loadSensors( aTarget, p, header );
  }

  /**
   * The order of steps matters. Hidden sensors move to the end first, then settings-only sensors
   * are appended after them, so removeDuplicateSensors keeps a visible sensor over a hidden or
   * merged one with the same code. Example: the list holds a visible sensor with code 5 and the
   * settings hold a different sensor with code 5; that one is appended, then removed as a
   * duplicate.
   */
  public void applyChanges() {
    SettingsContainer settings = SettingsContainer.forEnv( lucyEnv );
    moveDisabledToEnd();
    addNewSensors( new ArrayList<AsterixTrack>( settings.getCategories() ) );
    removeDuplicateSensors();
    settings.setCategories( sensors );
  }

  /**
   * Sensors in the settings that are not in this list, compared with equals, are marked hidden, so
   * they are saved again but get no row.
   */
  private void addNewSensors( List<AsterixTrack> aNewSensors ) {
    for ( AsterixTrack ds : aNewSensors ) {
      if ( !sensors.contains( ds ) ) {
        ds.setVisibleInUI( false );
        sensors.add( ds );
      }
    }
  }

  /**
   * Order preserving: visible sensors keep their relative order, and hidden ones keep theirs after
   * them.
   */
  private void moveDisabledToEnd() {
    List<AsterixTrack> disabled = new ArrayList<AsterixTrack>();
    for ( Iterator<AsterixTrack> it = sensors.iterator(); it.hasNext(); ) {
      AsterixTrack sensor = it.next();
      if ( !sensor.isVisibleInUI() ) {
        it.remove();
        disabled.add( sensor );
      }
    }
    sensors.addAll( disabled );

  }

  /**
   * Keeps the first sensor for each code and drops later ones through the iterator, so the list is
   * not copied.
   */
  private void removeDuplicateSensors() {
    Set<Integer> used = new HashSet<Integer>();
    for ( Iterator<AsterixTrack> it = sensors.iterator(); it.hasNext(); ) {
      AsterixTrack sensor = it.next();
      Integer uid = sensor.getCode();
      if ( used.contains( uid ) ) {
        it.remove();
      } else {
        used.add( uid );
      }
    }
  }

  private Component buildSensorPanel() {
    JPanel result = new JPanel();
    JPanel scrollContainer = new JPanel( new BorderLayout() );
    JPanel sensorListPanel = new JPanel();
    for ( AsterixTrack sensor : sensors ) {
      // Hidden sensors stay in the list and are saved on apply, but get no editing row.
      if ( sensor.isVisibleInUI() ) {
        SensorEntryPanel entry = new SensorEntryPanel( sensor, lucyEnv );
        ComponentLabels.addRow( sensorListPanel, entry.getComponent() );
      }
    }
    Component addButton = createAddButtonPanel( sensorListPanel, scrollContainer );
    scrollContainer.add( sensorListPanel, BorderLayout.NORTH );
    scrollContainer.add( addButton, BorderLayout.CENTER );
    JScrollPane radarsPanel = ComponentLabels.wrapInScrollPane( scrollContainer );
    ComponentLabels.addRowGrow( result, radarsPanel, true );
    return result;
  }

  public Component getComponent() {
    return panel;
  }

  private Component createAddButtonPanel( JPanel aSensorListPanel, JPanel aScrollContainer ) {
    JButton addItem = new JButton( new TLcdSWIcon( TLcdIconFactory.create( "add_item" ) ) );
    SampleButtons.makeSquare( addItem );
    addItem.addActionListener( new AddSensorListener( this, aSensorListPanel, aScrollContainer ) );
    JPanel changePanel = new JPanel();
    changePanel.setLayout( new BoxLayout( changePanel, BoxLayout.LINE_AXIS ) );
    changePanel.add( Box.createHorizontalGlue() );
    changePanel.add( addItem );
    changePanel.add( Box.createHorizontalStrut( 1 ) );
    JPanel result = new JPanel( new BorderLayout() );
    result.add( changePanel, BorderLayout.NORTH );
    return result;
  }
}

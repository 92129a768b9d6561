package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.internal.lucy.gui.LocationModePanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.map.TLcyGenericMapManager;
import com.luciad.lucy.util.language.TLcyLang;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class represents the panel which is displayed in the tab pane. It has
 * a series of widgets put together in one panel. Editable modifications
 * are allowed in the datum panel and the zone/UTM panel.
 */
class GridCoordinatePanel extends JPanel {

  private DatumPanel datumPanel = new DatumPanel();
  private CoordinatePanel coordinatePanel = new CoordinatePanel();
  private LocationModePanel mapControl;

  public GridCoordinatePanel(List<TLcyGenericMapManager> aMapManagerList, ILcyLucyEnv aLucyEnv) {
    mapControl = new LocationModePanel(aLucyEnv);

    List<TLcyGenericMapManager> mapManagers = aMapManagerList;
    for (TLcyGenericMapManager mapManager : mapManagers) {
      mapControl.addMapManager(mapManager);
    }
    // Starts on the currently active map so coordinates appear without the user choosing a map
    // first.
    mapControl.setMapComponent(aLucyEnv.getCombinedMapManager().getActiveMapComponent());

    buildLayout();
    // Listeners are registered after layout; the datum is pushed afterwards so the coordinate
    // panel has a datum before any location arrives.
    registerListeners();

    // initialize coordinate panel with the datum selected in the datum panel
    coordinatePanel.setGeodeticDatum(datumPanel.getSelectedDatum());
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Private implementation methods.

  private void registerListeners() {
    // Register listener with the view so that we get coordinates of the cursor position.
    mapControl.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        // Only the current location property is handled; other properties from the map control are
        // ignored.
        if ("currentLocation".equals(evt.getPropertyName())) {
          coordinatePanel.setLocation(mapControl.getCurrentLocation());
        }
      }
    });

    // Change the geodetic datum on the coordinate display when a new datum is selected.
    datumPanel.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        if (DatumPanel.DATUM_PROPERTY.equals(evt.getPropertyName())) {
          // The datum is read again from the panel instead of taken from the event value.
          coordinatePanel.setGeodeticDatum(datumPanel.getSelectedDatum());
        }
      }
    });
  }

  private void buildLayout() {
    // Stack all the widgets in one vertical column.
    setLayout(new GridBagLayout());
    // One shared constraints object is moved down a row by addRow after every add.
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0);

    addRow(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Map Control"), mapControl), gbc, false);

    addRow(coordinatePanel, gbc, false);

    // Only the last row gets vertical weight, so spare height goes below the datum panel and the
    // rows above keep their place at the top.
    addRow(TLcyCommonWidgetFactory.getSharedInstance().createTitledPanel(TLcyLang.getString("Datum"), datumPanel), gbc, true);

    setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
  }
  
  private void addRow(Component aComp, GridBagConstraints aGbc, boolean isLastRow) {
    if (isLastRow) {
      // This change stays on the shared constraints, so addRow must be called with true only for
      // the final row.
      aGbc.weighty = 1.0;
    }
    add(aComp, aGbc);
    aGbc.gridy++;
  }
}

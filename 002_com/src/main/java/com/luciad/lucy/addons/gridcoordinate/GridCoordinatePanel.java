/*
 * Swing panel that stacks three rows: a titled map control, a coordinate panel and a titled
 * DatumSelectionPanel. The constructor adds each given model to the map control and points it at
 * the active map component. It then lays out the rows and attaches listeners: map location changes
 * update the coordinate panel, and datum changes set the panel's datum. The first datum is pushed
 * once directly, because the datum panel fired its initial change before any listener was
 * attached.
 */
package com.luciad.lucy.addons.gridcoordinate;

import com.luciad.internal.lucy.gui.bM;
import com.luciad.lucy.gui.aE;
import com.luciad.lucy.map.R;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Panel which will contain the map control, the coordinate panel
 * and a selector for the different datums.
 */
class GridCoordinatePanel extends JPanel {
  DatumSelectionPanel datumPanel = new DatumSelectionPanel();
  g coordinatePanel = new g();
  bM mapControl;

  public GridCoordinatePanel( List<R> models,
                              com.luciad.lucy.ILcyLucyEnv env ) {
    mapControl = new bM(env);
    for (R model : models) {
      mapControl.a(model);
    }
    mapControl.u(env.getCombinedMapManager().getActiveMapComponent());
    layoutComponents();
    addListeners();
    coordinatePanel.s(datumPanel.getSelectedDatum());
  }

  private void addListeners() {
    mapControl.addPropertyChangeListener(new CurrentLocationListener(this));
    datumPanel.addPropertyChangeListener(new DatumPropertyListener(this));
  }

  private void layoutComponents() {
    setLayout(new GridBagLayout());
    // One constraints object is reused for every row. Column 0 and horizontal fill stay fixed,
    // while addRow advances gridy.
    GridBagConstraints constraints = new GridBagConstraints(0, 0, 1, 1, 1.0d, 0d,
                                                            GridBagConstraints.PAGE_START, GridBagConstraints.HORIZONTAL,
                                                            new Insets(4, 0, 4, 0), 0, 0);
    addRow(aE.fIF().k(com.luciad.lucy.util.language.TLcyLang.getString("Map Control"), mapControl), constraints, false);
    addRow(coordinatePanel, constraints, false);
    addRow(aE.fIF().k(com.luciad.lucy.util.language.TLcyLang.getString("Datum"), datumPanel), constraints, true);
    setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
  }

  private void addRow( Component component,
                       GridBagConstraints constraints,
                       boolean resizeVertical ) {
    if (resizeVertical) {
      // weighty is never reset on the shared constraints, so every row added after a true call
      // also gets 1.0. Here only the last row passes true.
      constraints.weighty = 1.0d;
    }
    add(component, constraints);
    constraints.gridy++;
  }
}

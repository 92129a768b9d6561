/*
 * Opens a Ruler application pane holding a MeasurePanel when the map view's controller switches to
 * this ruler, and closes it when the ruler is replaced. If the pane is closed instead, the view is
 * given back the stored gxyController. The disposing flag separates these two closing paths, so a
 * close caused by a controller change does not set the controller again.
 */
package com.luciad.lucy.map;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.language.Language;
import com.luciad.view.gxy.GxyController;
import com.luciad.view.map.RulerController;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EventObject;

class RulerPaneManager implements ILcyApplicationPaneOwner, PropertyChangeListener {

  private ILcyLucyEnv lucyEnv;
  private MapPanel host;
  private RulerController measurement;
  private GxyController gxyController;
  private int paneId;
  private ApplicationPane pane;
  private boolean disposing = false;
  private boolean useTerrain = true;
  
  public RulerPaneManager(ILcyLucyEnv lucyEnv, MapPanel host, RulerController measure, GxyController gxyController, int paneId, boolean useTerrain) {
    this.lucyEnv = lucyEnv;
    this.host = host;
    this.measurement = measure;
    this.gxyController = gxyController;
    this.paneId = paneId;
    this.useTerrain = useTerrain;
  }
  
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt != null) {
      String property1 = evt.getPropertyName();
      if ("GXYController".equalsIgnoreCase(property1)) {
        // The match is by identity, so only this manager's own ruler opens the pane.
        if (evt.getNewValue() == measurement) {
          pane = lucyEnv.getApplicationPaneFactory().createApplicationPane(paneId, this);
          String s = Language.getString("Ruler ({0})");
          pane.setAppTitle(MessageFormat.format(s, host.getMapName()));
          Container app = pane.getAppContentPane();
          app.setLayout(new BorderLayout());

          MeasurePanel panel = new MeasurePanel(measurement, lucyEnv.getDefaultDistanceFormat(), lucyEnv.getDefaultAzimuthFormat(), useTerrain);
          // FormatUpdater keeps the panel's formats in step with later changes to the
          // environment's defaults.
          lucyEnv.addPropertyChangeListener(new FormatUpdater(lucyEnv, panel));
          app.add(panel);

          if (pane.canPackApp()) {
            pane.packApp();
          }
          pane.setAppVisible(true);
          pane.bringAppToFront();

        } else if (evt.getOldValue() == measurement) {
          // The flag is set while disposeApp runs, so applicationPaneDisposing skips restoring the
          // controller if it is called back during that disposal. The finally block clears the
          // flag even when disposal throws.
          disposing = true;
          try {
            if (pane != null) {
              pane.disposeApp();
            }
          } finally {
            disposing = false;
          }
        }
      }
    }
  }

  public void applicationPaneDisposing(EventObject ev) {
    // Clearing pane stops a later controller switch from disposing a pane that is already gone.
    pane = null;
    if (!disposing) {
      host.getMainGXYView().setGXYController(gxyController);
    }
  }
}

/*
 * Opens a ruler application pane when its ruler controller becomes the GXY controller and disposes
 * the pane when another controller replaces it. As a property listener it reacts to
 * "GXYController" changes. A new value equal to the ruler builds and shows a pane holding a
 * RulerPanel, and an old value equal to the ruler disposes that pane. As the pane's owner it is
 * told when the pane is disposing. The disposing flag separates its own dispose from the user
 * closing the window, and only the user's close puts the fallback controller back on the main
 * view.
 */
package com.luciad.lucy.map;

import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.map.TLcdAdvancedMapRulerController;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EventObject;

/**
 * Ruler panel controller which opens or closes the panel depending on whether or not the ruler controller is set on the map.
 */
class RulerPaneController implements ILcyApplicationPaneOwner, PropertyChangeListener {

  private ILcyLucyEnv fLucyEnv;
  private TLcyMapComponent mapComponent;
  private TLcdAdvancedMapRulerController rulerController;
  private ILcdGXYController controllerAfterClose;
  private int applicationPaneLocationIndex;
  private ILcyApplicationPane applicationPane;
  /**
   * True only while propertyChange is disposing the pane itself, so that applicationPaneDisposing
   * can tell that case apart from a user close.
   */
  private boolean disposing = false;
  private boolean terrainRulerAvailable = true;

  public RulerPaneController(ILcyLucyEnv aLucyEnv,
                             TLcyMapComponent aMapComponent,
                             TLcdAdvancedMapRulerController aRulerController,
                             ILcdGXYController aControllerAfterClose,
                             int aApplicationPaneLocationIndex,
                             boolean aTerrainRulerAvailable) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    rulerController = aRulerController;
    controllerAfterClose = aControllerAfterClose;
    applicationPaneLocationIndex = aApplicationPaneLocationIndex;
    terrainRulerAvailable = aTerrainRulerAvailable;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt != null) {
      // Listen to the controller property
      if ("GXYController".equalsIgnoreCase(evt.getPropertyName())) {
        // A controller change that neither sets nor replaces the ruler does nothing.
        if (evt.getNewValue() == rulerController) {
          //  init application pane
          applicationPane = fLucyEnv.getApplicationPaneFactory().createApplicationPane(applicationPaneLocationIndex, this);
          String title = TLcyLang.getString("Ruler ({0})");
          // The map name fills the {0} placeholder of the translated title. For example, a map
          // named "Main" with an untranslated title gives "Ruler (Main)".
          applicationPane.setAppTitle(MessageFormat.format(title, new Object[]{mapComponent.getMapName()}));
          Container content = applicationPane.getAppContentPane();
          content.setLayout(new BorderLayout());
          RulerPanel ruler_panel = new RulerPanel(rulerController,
                                                  fLucyEnv.getDefaultDistanceFormat(),
                                                  fLucyEnv.getDefaultAzimuthFormat(),
                                                  terrainRulerAvailable);
          // The updater passes later changes to the environment's distance and azimuth formats on
          // to this panel.
          fLucyEnv.addPropertyChangeListener(new RulerPanelUpdater(fLucyEnv, ruler_panel));
          content.add(ruler_panel);
          // show application pane
          if (applicationPane.canPackApp()) {
            applicationPane.packApp();
          }
          applicationPane.setAppVisible(true);
          applicationPane.bringAppToFront();
        } else
        if (evt.getOldValue() == rulerController) {
          // dispose application pane
          disposing = true;
          // The finally block resets the flag even if disposeApp throws, so a later close by the
          // user still restores the controller.
          try {
            if (applicationPane != null) {
              applicationPane.disposeApp();
            }
          } finally {
            disposing = false;
          }
        }
      }
    }
  }

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    // Clearing the reference means a later removal of the ruler controller does not dispose a pane
    // that is already gone.
    applicationPane = null;
    if (!disposing) { // case the pane is disposed by closing the window
      // restore the controller in the view when the user closes the application pane
      mapComponent.getMainGXYView().setGXYController(controllerAfterClose);
    }
  }

  /**
   * Implementation of a WeakPropertyChangeListener that updates a RulerPanel when relevant
   * LucyEnv properties change.
   */
  private static class RulerPanelUpdater extends WeakPropertyChangeListener<Object> {
    public RulerPanelUpdater(ILcyLucyEnv aLucyEnv, Object aObject) {
      super(aLucyEnv, aObject);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent evt) {
      RulerPanel ruler_panel = (RulerPanel) aToModify;
      String property_name = evt.getPropertyName();
      // An azimuth format change updates only the azimuth format. A change to either the distance
      // format or the user distance unit re-reads the environment's default distance format, and
      // other properties are ignored.
      if ("defaultAzimuthFormat".equalsIgnoreCase(property_name)) {
        ruler_panel.setAzimuthFormat(getLucyEnv().getDefaultAzimuthFormat());
      } else
      if ("defaultDistanceFormat".equalsIgnoreCase(property_name) ||
          "defaultUserDistanceUnit".equalsIgnoreCase(property_name)) {
        ruler_panel.setDistanceFormat(getLucyEnv().getDefaultDistanceFormat());
      }
    }
  }
}

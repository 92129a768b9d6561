package com.luciad.internal.lucy.map.contextmenu;

import com.luciad.internal.lucy.gui.ApplicationPaneFactory2;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.lightspeed.LspMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.WorkspaceStatusListener;
import com.luciad.view.lightspeed.c.e_2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EventObject;

public class AppPaneController implements ILcyApplicationPaneOwner, PropertyChangeListener {

  /**
   * Title key. Requires "{0}" argument for map name.
   */
  private static final String APP_TITLE_KEY = "applicationPane.appTitle";

  private final ILcyLucyEnv lucyEnv;
  final LspMapComponent mapView;
  private final com.luciad.view.lightspeed.c.c.c measureModel;
  final e_2 controller;
  final ALcyProperties resources;
  private final String keyPrefix;

  private final PropertyChangeListener mapNameListener = new MapNameListener(this);

  private e_2 oldController;

  ApplicationPane appPane;
  private boolean disposing = false;

  private final WorkspaceStatusListener controllerCheck;

  /**
   * Creates a new instance
   *
   * @param aEnv            the Lucy environment
   * @param aView           the map component
   * @param aMeasureModel   the measure controller whose settings are shown in the application pane
   * @param aContextMenu    the controller for which the application pane is shown
   * @param aInitialMapName the prefix of the resource keys
   * @param aResources      Resources (preferably stored with key prefix)
   */
  public AppPaneController(ILcyLucyEnv aEnv, LspMapComponent aView, com.luciad.view.lightspeed.c.c.c aMeasureModel, e_2 aContextMenu,
                           String aInitialMapName, ALcyProperties aResources) {
    // The check task runs through this status listener, which is registered only while the pane is
    // shown.
    this.controllerCheck = WorkspaceStatusListener.onStatusZero(new ControllerCheckTask(this));
    lucyEnv = aEnv;
    mapView = aView;
    measureModel = aMeasureModel;
    controller = aContextMenu;
    keyPrefix = aInitialMapName;
    resources = aResources;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Only changes of the "controller" property matter; null events are ignored.
    if (evt == null || !"controller".equals(evt.getPropertyName())) {
      return;
    }

    if (evt.getNewValue() == controller) {
      // The controller became active, create the appPane
      com.luciad.gui.TLcdAWTUtil.invokeNowOrLater(
          new Runnable() {
            public void run() {
              // Kept so that applicationPaneDisposing can put the previous controller back when
              // the pane is closed other than by a controller switch.
              if (evt.getOldValue() instanceof e_2) {
                oldController = (e_2) evt.getOldValue();
              }

              // Works on a copy because the title key is overwritten below with the finished
              // title. A later rename must still read the original {0} template from the
              // unmodified resources.
              ALcyProperties resources = ConfigUtil.copyProperties(AppPaneController.this.resources);

              String s = keyPrefix + APP_TITLE_KEY;
              resources.put(s, buildAppTitle(resources));

              MeasureDistancePanel meh = new MeasureDistancePanel(
                  measureModel, lucyEnv.getDefaultDistanceFormat(), mapView.getView());
              appPane = ApplicationPaneFactory2.create(meh, resources, keyPrefix, lucyEnv, AppPaneController.this);

              // Register a listener which will close the appPane if the controller of the map changes.
              lucyEnv.getWorkspaceManager().addWorkspaceManagerListener(controllerCheck);

              // Add name listener for map name change
              mapView.addPropertyChangeListener(mapNameListener);

              // Add format listener to the ILcyLucyEnv
              lucyEnv.addPropertyChangeListener(new DistanceFormatListener(AppPaneController.this, lucyEnv, meh));
            }
          }
      );
    } else if (evt.getOldValue() == controller) {
      //the controller is no longer active, dispose the appPane
      com.luciad.gui.TLcdAWTUtil.invokeNowOrLater(new Runnable() {
        public void run() {
          // Tells applicationPaneDisposing not to restore oldController, because the controller
          // has already changed. The finally block clears the flag even if disposal throws.
          disposing = true;
          try {
            if (appPane != null) {
              appPane.disposeApp();
            }
          } finally {
            disposing = false;
          }
        }
      });
    }
  }

  final String buildAppTitle(ALcyProperties aResources) {
    // Falls back to "{0}", which is just the map name. The template "Measure {0}" with map "North"
    // gives "Measure North".
    String format = Language.getString(aResources.getString(keyPrefix + APP_TITLE_KEY, "{0}"));
    return MessageFormat.format(format, mapView.getMapName());
  }

  @Override
  public void applicationPaneDisposing(EventObject event) {
    // Runs on every disposal, whatever its cause. Clearing appPane stops the name listener and the
    // controller check from touching the closed pane.
    appPane = null;
    mapView.removePropertyChangeListener(mapNameListener);
    if (!disposing) {
      mapView.getView().a(oldController);
    }
    lucyEnv.getWorkspaceManager().removeWorkspaceManagerListener(controllerCheck);
  }

}

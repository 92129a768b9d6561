/*
 * Ties a ruler application pane to a map view's controller. When the ruler composite controller
 * becomes active, propertyChange remembers the previous controller, builds a RulerMeasureModePanel
 * inside a new application pane and registers listeners for map-name, workspace-decoding and
 * distance-format changes. When the view switches away, the pane is disposed; when the pane is
 * closed otherwise, applicationPaneDisposing restores the previous controller. The disposing flag
 * separates these two routes so the controller is not reset during a switch already under way.
 */
package com.luciad.internal.lucy.map.lightspeed;

import com.luciad.internal.lucy.gui.ApplicationPaneBuilder;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.lightspeed.ILcyLspMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.view.lightspeed.controller.ILspController;
import com.luciad.view.lightspeed.controller.ruler.TLspRulerController;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EventObject;

public class RulerApplicationPaneOwner implements ILcyApplicationPaneOwner, PropertyChangeListener {

  private static final String APP_TITLE_KEY = "applicationPane.appTitle";

  private final ILcyLucyEnv fLucyEnv;
  private final ILcyLspMapComponent mapComponent;
  private final TLspRulerController rulerController;
  private final ILspController viewController;

  private final ALcyProperties properties;
  private final String shortPrefix;

  // Updates the app title of the application pane when the map name changes.
  private final PropertyChangeListener mapNameListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if ("mapName".equals(evt.getPropertyName()) &&
          applicationPane != null) {
        applicationPane.setAppTitle(buildAppTitle(properties));
      }
    }
  };

  /**
   * Controller that was active before the ruler one; it is put back on the view when the pane is
   * closed other than by a controller switch.
   */
  private ILspController previousController;
  private ILcyApplicationPane applicationPane;
  /**
   * True only while propertyChange disposes the pane because another controller took over;
   * applicationPaneDisposing then leaves the view's controller alone.
   */
  private boolean disposing = false;

  private final ILcyWorkspaceManagerListener workspaceListener = ILcyWorkspaceManagerListener.onDecodingStarted(
      new Runnable() {
        @Override
        public void run() {
          // When workspace decoding starts, a pane whose ruler controller is no longer active on
          // the view is closed.
          if (mapComponent.getMainView().getController() != viewController &&
              applicationPane != null) {
            applicationPane.disposeApp();
          }
        }
      }
  );

  public RulerApplicationPaneOwner(ILcyLucyEnv aLucyEnv, ILcyLspMapComponent aMapComponent,
                                   TLspRulerController aRulerController,
                                   ILspController aViewRulerCompositeController, String aShortPrefix,
                                   ALcyProperties aProperties) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    rulerController = aRulerController;
    viewController = aViewRulerCompositeController;
    shortPrefix = aShortPrefix;
    properties = aProperties;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (evt != null) {
      if ("controller".equals(evt.getPropertyName())) {
        if (evt.getNewValue() == viewController) {
          if (evt.getOldValue() instanceof ILspController) {
            previousController = (ILspController) evt.getOldValue();
          }

          ALcyProperties app_pane_properties = LcyPropertyUtils.copyProperties(properties);
          // The title is formatted once and stored in a copy, so the shared properties keep the
          // unformatted pattern for later panes and for map-name updates.
          app_pane_properties.put(shortPrefix + APP_TITLE_KEY, buildAppTitle(app_pane_properties));

          DistanceRulerPanel<?> ruler_panel = new RulerMeasureModePanel(rulerController,
                                                                        fLucyEnv.getDefaultDistanceFormat(),
                                                                        mapComponent.getMainView());
          applicationPane = ApplicationPaneBuilder.createApplicationPane(ruler_panel, app_pane_properties, shortPrefix, fLucyEnv,
                                                                         this);
          fLucyEnv.getWorkspaceManager().addWorkspaceManagerListener(workspaceListener);
          mapComponent.addPropertyChangeListener(mapNameListener);
          // A new updater is registered with the Lucy environment on each activation; it forwards
          // distance format changes to this pane's ruler panel.
          fLucyEnv.addPropertyChangeListener(new DistanceFormatUpdater(fLucyEnv, ruler_panel));
        } else if (evt.getOldValue() == viewController) {
          // The flag is reset in finally so a failing disposal can't leave later closes unable to
          // restore the controller.
          disposing = true;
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

  private String buildAppTitle(ALcyProperties aProperties) {
    // Looks up the title pattern under the prefixed key, defaulting to {0}, translates it and
    // fills in the map name; with the default pattern and a map named Map 1 the title is Map 1.
    String appTitle = TLcyLang.getString(aProperties.getString(shortPrefix + APP_TITLE_KEY, "{0}"));
    return MessageFormat.format(appTitle, mapComponent.getMapName());
  }

  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    // Clearing the pane first makes the map-name and workspace listeners skip any event that still
    // arrives.
    applicationPane = null;
    mapComponent.removePropertyChangeListener(mapNameListener);
    if (!disposing) {
      mapComponent.getMainView().setController(previousController);
    }
    fLucyEnv.getWorkspaceManager().removeWorkspaceManagerListener(workspaceListener);
  }

  private class DistanceFormatUpdater extends WeakPropertyChangeListener<Object> {

    public DistanceFormatUpdater(ILcyLucyEnv aLucyEnv, Object aObject) {
      super(aLucyEnv, aObject);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent evt) {
      DistanceRulerPanel<?> ruler_panel = (DistanceRulerPanel<?>) aToModify;
      final String property_name = evt.getPropertyName();
      // Either a new format or a new distance unit causes the environment's current default format
      // to be pushed into the panel, which reformats both labels.
      if ("defaultDistanceFormat".equals(property_name) || "defaultUserDistanceUnit".equals(property_name)) {
        ruler_panel.setDistanceFormat(getLucyEnv().getDefaultDistanceFormat());
      }
    }
  }

}

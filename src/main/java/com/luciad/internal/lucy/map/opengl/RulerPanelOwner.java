package com.luciad.internal.lucy.map.opengl;

import com.luciad.internal.lucy.map.lightspeed.DistanceRulerPanel;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.opengl.ILcyGLMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.controller.ILcdGLController;
import com.luciad.view.opengl.controller.TLcdGLRulerController;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.EventObject;

/**
 * This class is responsible for handling the application pane corresponding to a measuring action.
 *
 * It listens to controller changes: when the activating controller becomes active, an application pane with a
 * ruler panel is created; when it is deactivated, that application pane is closed.
 *
 * It also listens for the closing of the application pane {@link #applicationPaneDisposing}, to switch back
 * to the previous controller.
 */
public class RulerPanelOwner implements ILcyApplicationPaneOwner, PropertyChangeListener {

  /**
   * lucy env, needed to get the correct application pane factory
   */
  private ILcyLucyEnv fLucyEnv;
  /**
   * map component, needed to get the map name and the view of the ruler panel
   */
  private ILcyGLMapComponent mapComponent;
  /**
   * the controller which is a property of the ruler panel
   */
  private TLcdGLRulerController rulerController;
  /**
   * the controller whose activation opens the ruler panel
   */
  private ILcdGLController activatingController;
  /**
   * the previous controller, needed to set the controller to it
   */
  private ILcdGLController previousController;
  /**
   * the index of the location where the application pane is created
   */
  private int applicationPaneLocationIndex;
  /**
   * the application pane corresponding to the ruler panel
   */
  private ILcyApplicationPane applicationPane;
  /**
   * true while the application pane is closed because the activating controller was deactivated
   */
  private boolean closingByRuler = false;

  /**
   * Constructor storing all information.
   *
   * @param aLucyEnv Lucy environment
   * @param aMapComponent Map component linked to this panel
   * @param aRulerController ruler controller
   * @param aRulerControllerEvent the controller whose activation displays the panel
   * @param aApplicationPaneLocationIndex the index of the location where the application pane is created
   */
  public RulerPanelOwner(ILcyLucyEnv aLucyEnv, ILcyGLMapComponent aMapComponent,
                         TLcdGLRulerController aRulerController, ILcdGLController aRulerControllerEvent,
                         int aApplicationPaneLocationIndex) {
    fLucyEnv = aLucyEnv;
    mapComponent = aMapComponent;
    rulerController = aRulerController;
    activatingController = aRulerControllerEvent;
    applicationPaneLocationIndex = aApplicationPaneLocationIndex;
  }

  /**
   * Listens to controller change events, and opens or closes the ruler panel accordingly.
   * <ul>
   * <li> open the ruler panel if the new controller is the activating controller </li>
   * <li> close the ruler panel if the old controller is the activating controller </li>
   * </ul>
   *
   * Otherwise, do nothing.
   *
   * For the display of the panel, an application pane is created with the application pane factory of the lucy env,
   * titled with the map name, filled with a ruler panel and made visible.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Property names are compared ignoring case; events with any other name are ignored.
    if (evt != null && "Controller".equalsIgnoreCase(evt.getPropertyName())) {
      // Compared by identity, so only this exact controller instance opens the pane.
      if (evt.getNewValue() == activatingController) {
        //don't check whether the previous controller was not a ruler controller
        if (evt.getOldValue() instanceof ILcdGLController) {
          // Kept only when the old value is a GL controller; otherwise the earlier previous
          // controller stays.
          previousController = (ILcdGLController) evt.getOldValue();
        }

        //display the ruler panel
        applicationPane = fLucyEnv.getApplicationPaneFactory().createApplicationPane(applicationPaneLocationIndex, this);
        applicationPane.setAppTitle(MessageFormat.format(TLcyLang.getString("Ruler ({0})"), mapComponent.getMapName()));

        Container content = applicationPane.getAppContentPane();
        content.setLayout(new BorderLayout());
        //Create the ruler panel, and register a listener to update the panel if the default distance format or unit changes
        DistanceRulerPanel ruler_panel = new RulerPanel(rulerController, fLucyEnv.getDefaultDistanceFormat(), mapComponent.getMainView());
        // A weak listener, so the environment does not keep the ruler panel alive once the pane is
        // gone.
        fLucyEnv.addPropertyChangeListener(new RulerPanelUpdater(fLucyEnv, ruler_panel));
        content.add(ruler_panel);

        //pack the panel, and then make it visible
        if (applicationPane.canPackApp()) {
          applicationPane.packApp();
        }
        applicationPane.setAppVisible(true);
        applicationPane.bringAppToFront();

      } else if (evt.getOldValue() == activatingController) {
        // Set before disposeApp so applicationPaneDisposing, called during disposal, knows not to
        // restore the previous controller; the finally clears it even if disposal throws.
        closingByRuler = true;
        try {
          // Null when the pane was already closed by the user, in which case there is nothing left
          // to dispose.
          if (applicationPane != null) {
            applicationPane.disposeApp();
          }
        } finally {
          closingByRuler = false;
        }
      }
    }
  }

  /**
   * When the application pane (window) is closing, switch back the controller to the previous one,
   * unless the pane is closed because the activating controller was deactivated.
   */
  @Override
  public void applicationPaneDisposing(EventObject aEvent) {
    // Cleared first so a later deactivation of the ruler does not dispose this pane a second time.
    applicationPane = null;
    if (!closingByRuler) {
      // Reached when the user closes the pane, so the map goes back to the controller active
      // before the ruler; this may be null if the ruler was active from the start.
      mapComponent.getMainView().setController(previousController);
    }
  }

  /**
   * Update the ruler panel when the properties of the Lucy env change (default distance format or unit)
   */
  private class RulerPanelUpdater extends WeakPropertyChangeListener<Object> {
    public RulerPanelUpdater(ILcyLucyEnv aLucyEnv, Object aObject) {
      super(aLucyEnv, aObject);
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent evt) {
      DistanceRulerPanel ruler_panel = (DistanceRulerPanel) aToModify;
      String property_name = evt.getPropertyName();

      //update the ruler format if the default distance format or unit has changed
      if ("defaultDistanceFormat".equalsIgnoreCase(property_name)
          || "defaultUserDistanceUnit".equalsIgnoreCase(property_name)
          ) {
        // Both the format and the unit change lead to the same update, because the default format
        // already reflects the current unit.
        ruler_panel.setDistanceFormat(getLucyEnv().getDefaultDistanceFormat());
      }

    }
  }
}

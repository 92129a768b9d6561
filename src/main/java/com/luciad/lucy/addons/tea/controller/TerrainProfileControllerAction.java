/*
 * Builds the action that makes a ProfileController the active controller of a map component's main
 * view, and shows a separate profile chart while it is active. The constructor creates the
 * controller, asks the back-end for an altitude provider given the view, a quality of 1000 and a
 * model reference, and accepts only a view-based provider. ProfilePaneListener watches the view's
 * controller property: when the profile controller becomes active it creates an application pane
 * holding a TLcdProfileViewJPanel linked to the controller, and when another controller replaces
 * it the pane is disposed. Closing the pane directly restores the controller the view had when the
 * action was built.
 */
package com.luciad.lucy.addons.tea.controller;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.tea.TeaSettings;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.action.TLcyGXYSetControllerActiveSettable;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.tea.ILcdAltitudeProvider;
import com.luciad.tea.TLcdGXYViewBasedTerrainElevationProvider;
import com.luciad.tea.TLcdProfileViewJPanel;
import com.luciad.view.gxy.ILcdGXYController;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;

class TerrainProfileControllerAction extends TLcyGXYSetControllerActiveSettable {

  public TerrainProfileControllerAction(ILcyLucyEnv aLucyEnv, TLcyTEAControllerBackEnd aBackEnd, ILcyMapComponent aMapComponent) {
    // Controller and view are passed as null here and set through setters at the end of the
    // constructor, once the controller has its elevation provider.
    super(null, null, aLucyEnv);
    ProfileController profileController = new ProfileController(aLucyEnv, aMapComponent);

    // Listen for activation of the actual TLcdTerrainProfileController
    // to create the ILcyApplicationPane for the profile view.
    ILcdGXYView gxyView = aMapComponent.getMainGXYView();
    // The controller read here is the one active when the action is built; the listener restores
    // it when the pane is closed, and 1 is the location index handed to the application pane
    // factory.
    gxyView.addPropertyChangeListener(new ProfilePaneListener(aLucyEnv, gxyView, profileController, gxyView.getGXYController(), 1));

    ILcdModelReference reference = aLucyEnv.getDefaultModelReference();
    // When the environment has no default model reference, TeaSettings.GEODETIC_REFERENCE is used,
    // so the properties always hold a non-null reference.
    if (reference == null) {
      reference = (ILcdModelReference) TeaSettings.GEODETIC_REFERENCE;
    }

    // The shown TLcyTEAControllerBackEnd ignores these properties; only an overriding
    // createAltitudeProvider can read the view, quality and reference.
    TLcyProperties properties = new TLcyProperties();
    properties.put("view", gxyView, Object.class);
    properties.putDouble("quality", 1000);
    properties.put("modelReference", reference);

    ILcdAltitudeProvider provider = aBackEnd.createAltitudeProvider(properties);
    // The default back-end returns ViewBasedElevationProvider, which extends
    // TLcdGXYViewBasedTerrainElevationProvider, so the exception is reached only when an override
    // returns another provider type.
    if (provider instanceof TLcdGXYViewBasedTerrainElevationProvider) {
      profileController.setGXYViewBasedTerrainElevationProvider((TLcdGXYViewBasedTerrainElevationProvider) provider);
    } else {
      throw new IllegalArgumentException("createAltitudeProvider must return a TLcdGXYViewBasedTerrainElevationProvider for this add-on");
    }

    setGXYController(profileController);
    setGXYView(gxyView);
    setName(TLcyLang.getString("Profile view"));
  }

  /**
   * Same pattern as AltitudeFormatListener in ProfileController, but aimed at the profile panel,
   * which is also repainted so values show in the new format.
   */
  private static class ProfileViewFormatListener extends WeakPropertyChangeListener {
    public ProfileViewFormatListener(ILcyLucyEnv aLucyEnv, TLcdProfileViewJPanel aObject) {
      super(aLucyEnv, aObject);
      // Initialize the default altitude format
      aObject.setValueFormat(getLucyEnv().getDefaultAltitudeFormat());
    }

    public void updateValueFormat(TLcdProfileViewJPanel aToModify, PropertyChangeEvent aEvent) {
      if ("defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName()) || "defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setValueFormat(getLucyEnv().getDefaultAltitudeFormat());
        aToModify.repaint();
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateValueFormat((TLcdProfileViewJPanel) o, event);
    }
  }

  /**
   * Acts both as the property listener on the view and as owner of the application pane it
   * creates, so it hears controller switches as well as the pane being closed.
   */
  private static class ProfilePaneListener implements ILcyApplicationPaneOwner, PropertyChangeListener {
    private ILcyLucyEnv fLucyEnv;
    private ILcdGXYView gxyView;
    private ProfileController profileController;
    private ILcdGXYController controllerAfterClose;
    private int applicationPaneLocation;

    private ILcyApplicationPane applicationPane;
    /**
     * True only while propertyChange itself disposes the pane, so a call to
     * applicationPaneDisposing during disposeApp does not overwrite the controller the user just
     * switched to.
     */
    private boolean disposing = false;

    public ProfilePaneListener(ILcyLucyEnv aLucyEnv, ILcdGXYView aGXYView, ProfileController aTerrainProfileController, ILcdGXYController aControllerAfterClose, int aApplicationPaneLocationIndex) {
      fLucyEnv = aLucyEnv;
      gxyView = aGXYView;
      profileController = aTerrainProfileController;
      controllerAfterClose = aControllerAfterClose;
      applicationPaneLocation = aApplicationPaneLocationIndex;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      if (evt != null) {
        // The property name is matched case-insensitively; changes to other view properties are
        // ignored.
        if ("GXYController".equalsIgnoreCase(evt.getPropertyName())) {
          // Create the application pane when the controller becomes active
          if (evt.getNewValue() == profileController) {
            // Create a new application pane
            applicationPane = fLucyEnv.getApplicationPaneFactory().createApplicationPane(applicationPaneLocation, this);
            // Each activation builds a fresh pane, panel and format listener, and applicationPane
            // is overwritten with the new pane.
            applicationPane.setAppTitle(TLcyLang.getString("Profile"));

            // Create the profile view, using a geodetic profile reference
            TLcdProfileViewJPanel profileViewPanel = new TLcdProfileViewJPanel();
            profileViewPanel.setLineOfSightEnabled(true);
            // The profile is drawn in a geodetic reference with a default datum, whatever the
            // model reference chosen in the action's constructor.
            profileViewPanel.setProfileReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));

            // Listen for altitude format changes in the environment in order to apply them to
            // the profile view
            fLucyEnv.addPropertyChangeListener(new ProfileViewFormatListener(fLucyEnv, profileViewPanel));

            // Connect the controller with the profile view.
            profileController.setProfileView(profileViewPanel);

            Container content = applicationPane.getAppContentPane();
            // BorderLayout with the panel in the centre lets the profile chart fill the whole
            // pane.
            content.setLayout(new BorderLayout());
            content.add(profileViewPanel, BorderLayout.CENTER);

            // If applicable, pack the app window
            if (applicationPane.canPackApp()) {
              applicationPane.packApp();
            }

            // Show the app window
            applicationPane.setAppVisible(true);
            // Shown and raised after packing, so the pane appears at its packed size.
            applicationPane.bringAppToFront();
          }
          // Dispose the application pane when the controller is unselected
          else if (evt.getOldValue() == profileController) {
            // Clean up the application pane
            disposing = true;
            // The finally block clears the flag even if disposeApp throws, so later direct closes
            // still restore controllerAfterClose.
            try {
              // Example: the user closes the pane, applicationPaneDisposing sets applicationPane
              // to null and sets controllerAfterClose on the view, whose controller change comes
              // back here with the profile controller as old value; the null check then skips a
              // second dispose.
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

    // Implementation of ILcyApplicationPaneOwner

    @Override
    public void applicationPaneDisposing(EventObject aEvent) {
      // Cleared first so a later deselection does not dispose this pane again.
      applicationPane = null;
      // restore the controller that was active when this listener was created
      if (!disposing) {
        gxyView.setGXYController(controllerAfterClose);
      }
    }
  }
}

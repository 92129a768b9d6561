/*
 * Supplies the content and lifecycle hooks of the layer control pane. createContent builds an
 * empty BorderLayout panel plus a LayerControlPanelListener that fills it and follows map changes.
 * applicationPaneDisposing detaches that listener again. createApplicationPane hands the pane's
 * configured title to the owner as a MessageFormat template.
 */
package com.luciad.lucy.addons.layercontrol;

import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ApplicationPaneTool;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.AbstractLucyTool;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * An {@link com.luciad.lucy.gui.ApplicationPaneTool} which shows the layer control component of the
 * active map in the Lucy environment.
 */
class LayerControlPanel extends ApplicationPaneTool {

  final TLcyLayerControlAddOn owner;

  private LayerControlPanelListener listener;

  public LayerControlPanel(TLcyLayerControlAddOn aAddOn) {
    super( aAddOn.getPreferences(),
           AbstractLucyTool.getLongPrefix( TLcyLayerControlAddOn.class ),
           AbstractLucyTool.getShortPrefix( TLcyLayerControlAddOn.class ) );
    owner = aAddOn;
  }

  @Override
  protected Component createContent() {
    JPanel lPanel = new JPanel( new BorderLayout() );
    listener = new LayerControlPanelListener( owner, lPanel);
    // Registering on the combined map manager delivers the activeMapComponent events. The listener
    // registers itself on the current active map.
    getLucyEnv().getCombinedMapManager().addPropertyChangeListener( listener );
    return lPanel;
  }

  @Override
  protected void applicationPaneDisposing() {
    TLcyCombinedMapManager lMapViews = getLucyEnv().getCombinedMapManager();
    ILcyGenericMapComponent lActiveMapComponent = lMapViews.getActiveMapComponent();
    // Only the active map is detached, because the listener moves its registration from the old
    // map to the new one on each activeMapComponent event.
    if (lActiveMapComponent != null && listener != null) {
      lActiveMapComponent.removePropertyChangeListener(listener);
    }
    lMapViews.removePropertyChangeListener(listener);
    listener = null;
  }

  @Override
  protected ApplicationPane createApplicationPane() {
    // The configured title is kept as the template into which the map name is filled in
    ApplicationPane lApplicationPane = super.createApplicationPane();
    // The template must be stored before updateAppTitle runs, since that method formats
    // appTitleTemplate with the active map name.
    owner.appTitleTemplate = lApplicationPane.getAppTitle();
    owner.updateAppTitle(lApplicationPane);
    return lApplicationPane;
  }
}

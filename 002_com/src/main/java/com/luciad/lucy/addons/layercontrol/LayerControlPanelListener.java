/*
 * Keeps a panel showing the active map's menu bar component, and keeps the pane title in step with
 * the map name. It hears activeMapComponent events from the combined map manager and moves its own
 * registration from the old map to the new one. On the active map it hears mapName events. Each
 * refresh replaces the panel's children with the map's menu bar or a localized "No layer control
 * available" label, then retitles the pane.
 */
package com.luciad.lucy.addons.layercontrol;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class LayerControlPanelListener implements PropertyChangeListener {

  final TLcyLayerControlAddOn owner;

  private final JPanel container;

  public LayerControlPanelListener(TLcyLayerControlAddOn aAddOn, JPanel aContainer) {
    owner = aAddOn;
    container = aContainer;
    // The panel is filled at construction, so it has content before any event arrives.
    refreshContent();
    ILcyGenericMapComponent lMapComponent = owner.getActiveMap();
    if ( lMapComponent != null ) {
      lMapComponent.addPropertyChangeListener( this );
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Events are ignored while the owner has no Lucy environment.
    if ( owner.getLucyEnv()!=null ) {
      if ( "activeMapComponent".equals(aPropertyChangeEvent.getPropertyName()) ) {
        ILcyGenericMapComponent lOldComponent = (ILcyGenericMapComponent) aPropertyChangeEvent.getOldValue();
        if (lOldComponent != null) {
          // Moving the registration keeps this listener on the active map only, so a rename of an
          // inactive map does not retitle the pane.
          lOldComponent.removePropertyChangeListener(this);
        }
        ILcyGenericMapComponent lMapComponent = (ILcyGenericMapComponent) aPropertyChangeEvent.getNewValue();
        if ( lMapComponent != null ) {
          lMapComponent.addPropertyChangeListener(this);
        }
        refreshContent();
      } else if ( "mapName".equals(aPropertyChangeEvent.getPropertyName())) {
        owner.updateAppTitle(owner.getContentPanel().getApplicationPane());
      }
    }
  }

  private void refreshContent() {
    ILcyGenericMapComponent lMapComponent = owner.getActiveMap();
    Component lMapLayerControlPanel = null;
    if ( lMapComponent!=null && lMapComponent.getMenuBar() != null) {
      lMapLayerControlPanel = lMapComponent.getMenuBar();
      lMapLayerControlPanel.setVisible( true );
    }
    // The old children are dropped, so the panel always holds a single child: the map component or
    // the fallback label.
    container.removeAll();
    if ( lMapLayerControlPanel != null ) {
      container.add( lMapLayerControlPanel );
    } else {
      JLabel label = new JLabel( Language.getString( "No layer control available" ) );
      container.add( label );
    }
    // updateAppTitle does nothing for a null pane, so this is harmless before the application pane
    // exists.
    owner.updateAppTitle(owner.getContentPanel().getApplicationPane());
    ComponentLabels.refreshIfShowing( container );
  }
}

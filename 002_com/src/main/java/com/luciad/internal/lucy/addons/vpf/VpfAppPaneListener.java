/*
 * Listens for the application pane being disposed and puts the decoder panel back into an inactive
 * state.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.gui.ILcyApplicationPaneOwner;

import java.util.EventObject;

/**
 * Deactivates the decoder panel when its application pane is disposed.
 */
class VpfAppPaneListener implements ILcyApplicationPaneOwner {
  private VpfDecoderPanel owner;

  public void setOwner( VpfDecoderPanel owner ) {
    this.owner = owner;
  }

  @Override
  public void applicationPaneDisposing( EventObject evt ) {
    // Read before appPane is cleared, because getContentPanel returns null once appPane is null.
    VpfContentPanel contentPanel = owner.getContentPanel();

    if ( owner.isActive() ) {
      owner.setEnabled( false );
      owner.firePropertyChange( "active", true, false );
      // Clearing appPane is what makes isActive return false.
      owner.appPane = null;
      contentPanel.setVmapDatabasePath( null );
      contentPanel.setLayerName( null );
      if ( owner.mapModel != null ) {
        // Restarts the layer manager update thread only when a map is set.
        contentPanel.getLayerManager().startUpdateThread();
      }
      if ( owner.layerList != null ) {
        owner.layerList.clear();
      }

      // The panel is disabled while the reset runs and enabled again at the end.
      owner.setEnabled( true );
    }
  }
}

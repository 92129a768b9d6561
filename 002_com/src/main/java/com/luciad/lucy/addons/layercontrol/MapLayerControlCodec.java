package com.luciad.lucy.addons.layercontrol;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes nothing to the workspace. On decoding, it returns the layer control's application pane,
 * but only when a status with ID 0 was seen since the last createObject call.
 */
class MapLayerControlCodec extends ALcyWorkspaceObjectCodec implements WorkspaceStatusListener {
  private final String uid;

  final TLcyLayerControlAddOn owner;

  MapLayerControlCodec(TLcyLayerControlAddOn aAddOn, String aUid ) {

    this.owner = aAddOn;
    uid = aUid;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec codec, Object obj, Object codecMetaData) {
    // Nothing is encoded; the pane is created again in createObject.
    return false;
  }

  @Override
  public void workspaceStatusChanged( WorkspaceStatus aWorkspaceStatus ) {
    // Only ID 0 sets the flag. Other IDs leave it unchanged.
    if ( aWorkspaceStatus.getID() == 0 ) {
      // Keep a flag that will trigger the creation of an application pane
      // in a subsequent call to createObject.
      TLcyLayerControlAddOn.pendingPaneCreation = true;
    }
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec codec, Object obj, Object codecMetaData, OutputStream outputStream) throws IOException {
    // The canEncodeObject() method returns false, so this method should never be called
    throw new UnsupportedOperationException("Can encode returned false");
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec codec, Object codecMetaData, InputStream inputStream) throws IOException {
    // One-shot: later calls return null until the flag is set again.
    if ( TLcyLayerControlAddOn.pendingPaneCreation ) {
      TLcyLayerControlAddOn.pendingPaneCreation = false; // Avoid multiple calls to ApplicationPaneFetcher

      // The one-element array carries the result out of the Runnable. It is read after
      // invokeAndWait returns.
      final ApplicationPane[] applicationPanes = new ApplicationPane[1];
      ApplicationPaneFetcher lAppPaneSupplier = new ApplicationPaneFetcher( this, applicationPanes );
      // Activates the pane tool on the event thread and fetches its application pane.
      TLcdAWTUtil.invokeAndWait(lAppPaneSupplier);
      return applicationPanes[ 0 ];
    } else {
      return null;
    }
  }
}

package com.luciad.lucy.gui;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodecDelegate;
import com.luciad.lucy.workspace.WorkspaceStatus;
import com.luciad.lucy.workspace.WorkspaceStatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This will give support for storing and restoring the state of the {@link com.luciad.lucy.gui.ApplicationPaneTool}.
 * The reference to the open {@link ApplicationPane} is encoded and stored under the short prefix
 * followed by {@link #PANE_KEY}.
 */
class ApplicationPaneCodecDelegate extends ALcyWorkspaceCodecDelegate implements WorkspaceStatusListener {

  private static final String PANE_KEY = "applicationPane";

  private boolean decoding = false;
  final ApplicationPaneTool owner;

  ApplicationPaneCodecDelegate( ApplicationPaneTool aTool) {
    owner = aTool;
  }

  @Override
  public String getUID() {
    // Unique because the long prefix is unique within the ILcyLucyEnv.
    return owner.longPrefix + "applicationPaneCodecDelegate";
  }

  @Override
  public String toString() {
    return owner + "->applicationPaneCodecDelegate";
  }

  /**
   * E.g. a pane closed by the user after being open at plug time still encodes. No key is written,
   * so decoding closes the pane instead of reopening it.
   */
  @Override
  public boolean canEncode(ALcyWorkspaceCodec aCodec) {
    // encode if pane is active OR it was activated on plugging
    return owner.getApplicationPane() != null || owner.activeOnPlug;
  }

  @Override
  public void encode(ALcyWorkspaceCodec aCodec, OutputStream aOut) throws IOException {
    TLcyStringProperties map = new TLcyStringProperties();
    ApplicationPane pane = owner.getApplicationPane();
    if ( pane != null ) {
      // A null reference writes no key, which decodes as "no pane".
      String value = aCodec.encodeReference( pane, null );
      // if not null add the key
      if ( value != null ) {
        map.putString( owner.shortPrefix + PANE_KEY, value );
      }
    }
    // encode to an output stream
    new PropertyFileCodec().store( map, aOut );
  }

  @Override
  public void decode(ALcyWorkspaceCodec aCodec, InputStream aIn) throws IOException {
    // Set so that status event 1 does not reset the pane to its plug-time state. Status event 0
    // clears it.
    decoding = true;
    // read the value of the key and, if it is not null, decode the corresponding pane
    String id = new PropertyFileCodec().loadFromStream( aIn ).getString( owner.shortPrefix + PANE_KEY, null );
    // Runs on the event thread and waits for it to finish.
    if ( id != null ) {
      aCodec.decodeReference( id );
    } else {
      // remove if there is one
      TLcdAWTUtil.invokeAndWait( () -> owner.activeSettable.setActive( false ) );
    }
  }

  @Override
  public void workspaceStatusChanged(WorkspaceStatus aStatusChange) {
    // With no decode since event 0, event 1 restores the pane state from plug time.
    if ( aStatusChange.getID() == 0 ) {
      decoding = false;
    } else if ( aStatusChange.getID() == 1 && !decoding ) {
      // nothing was decoded: restore the state at plug time
      TLcdAWTUtil.invokeAndWait(() -> owner.activeSettable.setActive( owner.activeOnPlug ));
    }
  }
}

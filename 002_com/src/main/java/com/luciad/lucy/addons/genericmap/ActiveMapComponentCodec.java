package com.luciad.lucy.addons.genericmap;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.b;
import com.luciad.lucy.workspace.ILcyWorkspaceManagerListener;
import com.luciad.lucy.workspace.q;
import com.luciad.lucy.workspace.TLcyWorkspaceManagerEvent;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.v;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Workspace codec delegate that stores and restores the active map component.
 */
class ActiveMapComponentCodec extends b implements ILcyWorkspaceManagerListener, PropertyChangeListener {

  private final String uid;
  final ILcyLucyEnv lucyEnv;
  final String keyPrefix;

  /**
   * Callers join this with keyPrefix, e.g. "TLcyCombinedMapManager." gives
   * "TLcyCombinedMapManager.activeMapComponent".
   */
  private static final String ACTIVE_MAP_COMPONENT_KEY = "activeMapComponent";

  private q stateListener;

  v mapManager;

  /**
   * true means no stored component should be used, and activation then picks a default map. It is
   * set when decoding finds no key, and on status 0.
   */
  boolean pending;

  ILcyGenericMapComponent<ILcdView, ILcdLayer> pendingComponent = null;

  /**
   * Creates a new codec delegate for the active map component of the given Lucy application.
   *
   * @param aUID       the UID to use for the codec delegate. If multiple delegates are used in a workspace, each should
   *                   have
   *                   a unique UID.
   * @param aLucyEnv   the Lucy app to get the map manager from.
   * @param aKeyPrefix the prefix to use for keys used by this codec.
   */
  public ActiveMapComponentCodec( String aUID, ILcyLucyEnv aLucyEnv, String aKeyPrefix ) {
    uid = aUID;
    lucyEnv = aLucyEnv;
    keyPrefix = aKeyPrefix;
    stateListener = aLucyEnv.getWorkspaceManager();
    mapManager = lucyEnv.getCombinedMapManager();
    mapManager.addPropertyChangeListener( this );
    // The cast selects the registration that takes a g, because this object is also a b.
    lucyEnv.getWorkspaceManager().a( (g) this );
  }

  public String getUID() {
    return uid;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  public void encode( final ALcyWorkspaceCodec aContext,
                      final OutputStream aStream ) throws IOException {
    final com.luciad.lucy.util.properties.TLcyStringProperties properties = new com.luciad.lucy.util.properties.TLcyStringProperties();
    // A one-element array lets the task hand an IOException back. It is rethrown after the task
    // call returns.
    final IOException[] error = { null };

    r.invokeAndWait( new EncodeActiveMapTask( this, aContext, properties, error ) );

    if ( error[0] != null ) {
      throw error[0];
    }

    // The properties are written only after the task has filled them and no error was reported.
    com.luciad.lucy.util.e.a.f codec = new com.luciad.lucy.util.e.a.f();
    codec.a( properties, aStream );
  }

  public void decode( final ALcyWorkspaceCodec aContext,
                      final InputStream aStream ) throws IOException {
    final com.luciad.lucy.util.e.a.f codec = new com.luciad.lucy.util.e.a.f();
    final a_2 properties = codec.aI( aStream );
    final IOException[] error = { null };

    r.invokeAndWait( new DecodeActiveMapTask( this, properties, aContext, error ) );

    if ( error[0] != null ) {
      throw error[0];
    }

  }

  public void propertyChange( PropertyChangeEvent aEvent ) {
    // Only changes to the active-map-component property notify the stored listener.
    if ( ACTIVE_MAP_COMPONENT_KEY.equals( aEvent.getPropertyName() ) ) {
      stateListener.fLY();
    }
  }

  public void workspaceStatusChanged( TLcyWorkspaceManagerEvent aStatus ) {
    // Status 0 resets to default-map mode. Status 1 activates either the decoded component or a
    // default. Other IDs are ignored.
    if ( aStatus.getID() == 0 ) {
      r.invokeAndWait( new ResetPendingTask( this ) );
    } else if ( aStatus.getID() == 1 ) {
      r.invokeAndWait( new ActivateMapComponentTask( this ) );
    }
  }

}

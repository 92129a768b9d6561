/*
 * Saves WCS models in a workspace and restores them. encodeObject writes the GetCapabilities URL
 * and the coverage name as two lines, then a property block holding either the bounds mode and a
 * map component reference or, failing that, the tile settings. createObject reads the two lines
 * back and builds a bare model from freshly fetched capabilities; decodeObject reads the property
 * block and either reconfigures that model through WcsModelUtil.configureModel or loads its tile
 * settings. The mode and component for each model live in two weak maps guarded by lock, filled by
 * rememberModel and cleared by a MapComponentRemovalListener.
 */
package com.luciad.internal.lucy.addons.wcs.codec;

import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.internal.lucy.codec.WorkspaceStreams;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.ogc.common.model.OGCHTTPBinding;
import com.luciad.ogc.common.model.OGCOperation;
import com.luciad.ogc.wcs.client.WCSModel;
import com.luciad.ogc.wcs.client.WCSModelDescriptor;
import com.luciad.ogc.wcs.model.capabilities.WCSCapabilities;
import com.luciad.util.TLcdNoBoundsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.WeakHashMap;

public final class WcsModelCodec extends ALcyWorkspaceObjectCodec {

  private static final String BOUNDS_MODE_KEY = "boundsMode";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private final String uid;
  private final String prefix;
  private final ILcyLucyEnv context;
  /**
   * Both maps are read and written only under this lock, so a mode and its map component always
   * change together; WeakHashMap does not synchronize by itself, and an entry disappears once its
   * model is otherwise unreachable.
   */
  final Object lock = new Object();
  final WeakHashMap<WCSModel, BoundsMode> modeByModel = new WeakHashMap<>();
  final WeakHashMap<WCSModel, ILcyGenericMapComponent<?, ?>> mapComponentByModel = new WeakHashMap<>();

  public WcsModelCodec( String aUID, String aPrefix, ILcyLucyEnv aContext ) {
    uid = aUID;
    prefix = aPrefix;
    context = aContext;
    // Each codec instance adds its own listener to the combined map manager.
    registerCleanupListener( aContext );
  }

  private void registerCleanupListener( ILcyLucyEnv aContext ) {
    aContext.getCombinedMapManager().addMapManagerListener( new MapComponentRemovalListener( this ) );
  }

  public void rememberModel( WCSModel aWcsModel, BoundsMode aMode, ILcyGenericMapComponent<?, ?> aMapComponent ) {
    // A null argument records nothing, so encodeObject later falls back to saving tile settings;
    // configureModel passes a null mode, for example, when a data source had no pending binding.
    if ( aMapComponent == null || aMode == null || aWcsModel == null ) {
      return;
    }
    synchronized ( lock ) {
      modeByModel.put( aWcsModel, aMode );
      mapComponentByModel.put( aWcsModel, aMapComponent );
    }
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aHost ) {
    return aObject instanceof WCSModel;
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aHost, OutputStream aOutputStream )
      throws IOException, WorkspaceException {

    if ( !canEncodeObject( aWorkspaceCodec, aObject, aHost ) ) {
      throw new IOException( "Cannot encode object[" + aObject + "]" );
    }

    WCSModel wcsModel = (WCSModel)aObject;
    WCSModelDescriptor modelDescriptor = ( WCSModelDescriptor ) wcsModel.getModelDescriptor();

    String url = "";
    String coverage = modelDescriptor.getCoverageName();

    //Look up the GetCapabilities URL
    OGCOperation capabilitiesRequest = modelDescriptor.getCapabilities().getOperationsMetadata().getOperation( "GetCapabilities" );
    // Only the first DCP and its first GET request are used; without them the URL keeps its
    // initial value.
    if ( capabilitiesRequest != null && capabilitiesRequest.getDCPCount() != 0 ) {
      OGCHTTPBinding wcsRequest = capabilitiesRequest.getDCP( 0 ).getHTTPBinding();
      if ( wcsRequest != null && wcsRequest.getGetRequestCount() != 0 ) {
        url = wcsRequest.getGetRequest( 0 ).getURL().toString();
      }
    }
    // The order, URL first and coverage second, must match the two readLine calls in createObject.
    WorkspaceStreams.writeLine( url, aOutputStream );
    WorkspaceStreams.writeLine( coverage, aOutputStream );

    TLcyStringProperties properties = new TLcyStringProperties();
    BoundsMode mode;
    ILcyGenericMapComponent<?, ?> mapComponent;
    // Both lookups happen in one locked block, so the pair stays consistent even if the removal
    // listener runs at the same time.
    synchronized ( lock ) {
      mode = modeByModel.get( wcsModel );
      mapComponent = mapComponentByModel.get( wcsModel );
    }
    // The block holds the mode and the reference only when the workspace codec can encode the
    // component; otherwise it holds the tile settings, never both.
    if ( mode != null && mapComponent != null && aWorkspaceCodec.canEncodeReference( mapComponent ) ) {
      properties.putString( prefix + BOUNDS_MODE_KEY, mode.name() );
      properties.putString( prefix + MAP_COMPONENT_KEY, aWorkspaceCodec.encodeReference( mapComponent ) );
    }
    else {
      // Fallback: perform regular tile settings save operation
      WcsModelUtil.saveTileSettings( wcsModel, prefix, properties );
    }
    PropertyFileCodec pfc = new PropertyFileCodec();
    pfc.store( properties, aOutputStream );
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aHost, InputStream aInputStream )
      throws IOException, WorkspaceException {

    String url = WorkspaceStreams.readLine( aInputStream );
    String coverage = WorkspaceStreams.readLine( aInputStream );

    // If either line is missing, null is returned without a warning.
    if ( url != null && coverage != null ) {
      try {
        URI wcsURI;
        try {
          wcsURI = new URI( url );
        } catch ( URISyntaxException sEx ) {
          throw new IOException( sEx );
        }
        WCSCapabilities capabilities = WcsModelUtil.openDataSource( wcsURI, context ).getCapabilities();
        // The model is returned unconfigured; the tile layout, exception handler and bounds mode
        // are applied later by decodeObject.
        return WcsModelUtil.createModelFromDescriptor( capabilities, coverage );
      } catch ( IOException ex ) {
        reportError( aWorkspaceCodec, ex );
      }
    }
    return null;
  }


  @Override
  public void decodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aHost, InputStream aInputStream ) throws IOException, WorkspaceException {

    PropertyFileCodec pfc = new PropertyFileCodec();
    ALcyProperties properties = pfc.loadFromStream( aInputStream );

    // aObject is expected to be the WCSModel built by createObject; any other type fails this
    // cast.
    WCSModel wcsModel = (WCSModel)aObject;

    String modeName = properties.getString( prefix + BOUNDS_MODE_KEY, null );
    String mcName = properties.getString( prefix + MAP_COMPONENT_KEY, null );

    BoundsMode mode = null;
    ILcyGenericMapComponent<?, ?> mapComponent = null;
    if ( modeName != null && mcName != null ) {
      // An unknown mode name makes valueOf throw IllegalArgumentException, which is not caught
      // here.
      mode = BoundsMode.valueOf( modeName );
      mapComponent = (ILcyGenericMapComponent<?, ?>)aWorkspaceCodec.decodeReference( mcName );
    }

    //If mode and component could not be restored, fall back to apply the stored tile settings
    if( mode != null && mapComponent != null ) {
      try {
        // configureModel recomputes the tile layout and calls rememberModel, so the next encode
        // writes the same mode and component again.
        WcsModelUtil.configureModel( wcsModel, mapComponent, mode, this );
      } catch ( TLcdNoBoundsException ex ) {
        // A bounds failure is only logged, and the workspace load carries on.
        reportError( aWorkspaceCodec, ex );
      }
    }
    else {
      //Fallback: read the settings
      applyStoredProperties( wcsModel, properties );
    }
  }

  private void reportError( ALcyWorkspaceCodec aWorkspaceCodec, Exception aEx ) {
    // The warning uses the localized template, with {0} replaced by the exception's message.
    String message = Language.getString( "Couldn''t read create WCS model because: {0}" );
    MessageFormat mf = new MessageFormat( message );
    aWorkspaceCodec.getLogListener().warn( this, mf.format( new Object[]{aEx.getMessage()} ) );
  }

  private void applyStoredProperties( WCSModel aWCSModel, ALcyProperties aProperties ) {
    WcsModelUtil.loadTileSettings( aWCSModel, prefix, aProperties );
  }
}

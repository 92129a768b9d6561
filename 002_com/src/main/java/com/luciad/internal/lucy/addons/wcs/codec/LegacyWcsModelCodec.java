/*
 * Reads WCS models from an older workspace format, a single property file, and never writes that
 * format. createObject looks up the capabilities URI and the coverage name under prefixed keys,
 * fetches the capabilities through WcsModelUtil.openDataSource and builds the model with
 * WcsModelUtil.createModel. A stored bounds mode and map component reference are passed along only
 * when both are present; otherwise the stored tile settings are loaded onto the new model. The
 * WcsModelCodec given to the constructor records the configured model, so the next save uses the
 * current format.
 */
package com.luciad.internal.lucy.addons.wcs.codec;

import com.luciad.internal.lucy.addons.settings.BoundsMode;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.ogc.wcs.client.WCSModel;
import com.luciad.ogc.wcs.model.capabilities.WCSCapabilities;
import com.luciad.util.TLcdNoBoundsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;

@Deprecated
public class LegacyWcsModelCodec extends ALcyWorkspaceObjectCodec {

  /**
   * Every key is read with the constructor's prefix in front, e.g. a prefix "wcs." gives
   * "wcs.getCapabilities".
   */
  private static final String CAPABILITIES_KEY = "getCapabilities";
  private static final String COVERAGE_NAME_KEY = "coverage.name";
  private static final String BOUNDS_MODE_KEY = "boundsMode";
  private static final String MAP_COMPONENT_KEY = "mapComponent";

  private final String uid;
  private final String prefix;
  private final WcsModelCodec modelCodec;
  private final ILcyLucyEnv context;

  public LegacyWcsModelCodec( String aUID, String aPrefix, ILcyLucyEnv aContext, WcsModelCodec aCodec ) {
    uid = aUID;
    prefix = aPrefix;
    modelCodec = aCodec;
    context = aContext;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aHost ) {
    // Returning false keeps the workspace codec from picking this codec for encoding, so
    // encodeObject only throws.
    return false;
  }

  @Override
  public void encodeObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aObject, Object aHost, OutputStream aOutputStream ) throws IOException, WorkspaceException {
    throw new IOException( "Cannot encode object[" + aObject + "]" );
  }

  @Override
  public Object createObject( ALcyWorkspaceCodec aWorkspaceCodec, Object aHost, InputStream aInputStream ) throws IOException, WorkspaceException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream( aInputStream );
    WCSModel result = null;

    String capabilitiesFile = properties.getString( prefix + CAPABILITIES_KEY, null );
    String coverage = properties.getString( prefix + COVERAGE_NAME_KEY, null );

    // Unless both the URI and the coverage name are stored, nothing is created and null is
    // returned, with no warning.
    if ( capabilitiesFile != null && coverage != null ) {
      try {
        URI wcsURI;
        try {
          wcsURI = new URI( capabilitiesFile );
        } catch ( URISyntaxException sEx ) {
          // Wrapping the syntax error lets the catch below log it like any other I/O failure.
          throw new IOException( sEx );
        }
        WCSCapabilities capabilities = WcsModelUtil.openDataSource( wcsURI, context ).getCapabilities();
        String modeName = properties.getString( prefix + BOUNDS_MODE_KEY, null );
        String mcName = properties.getString( prefix + MAP_COMPONENT_KEY, null );
        BoundsMode mode = null;
        ILcyGenericMapComponent mapComponent = null;
        // The mode and component are used only as a pair; an unknown mode name makes valueOf throw
        // IllegalArgumentException, which the catch below does not handle.
        if( modeName != null && mcName != null ) {
          mode = BoundsMode.valueOf( modeName );
          mapComponent = ( ILcyGenericMapComponent )aWorkspaceCodec.decodeReference( mcName );
        }
        // createModel also configures the model and records the mode and component in modelCodec,
        // so a later save keeps them.
        result = WcsModelUtil.createModel( capabilities, coverage, mapComponent, mode, modelCodec );
        if ( result == null ) {
          aWorkspaceCodec.getLogListener().warn( this, "Couldn''t create WCS model." );
        }
        else {
          // Tile settings are loaded only when no mode/component pair was used, e.g. when the
          // reference decoded to null; otherwise the layout computed inside createModel is kept.
          if( mode == null || mapComponent == null ) {
            applyStoredProperties( result, properties );
          }
        }
      } catch ( IOException | TLcdNoBoundsException ex ) {
        // I/O and bounds failures become a warning in the log, and null is returned instead of an
        // exception.
        String message = Language.getString( "Couldn''t read create WCS model because: {0}" );
        MessageFormat mf = new MessageFormat( message );
        aWorkspaceCodec.getLogListener().warn( this, mf.format( new Object[]{ex.getMessage()} ) );
      }
    }

    return result;
  }

  private void applyStoredProperties( WCSModel aWCSModel, ALcyProperties aProperties ) {
    WcsModelUtil.loadTileSettings( aWCSModel, prefix, aProperties );
  }
}

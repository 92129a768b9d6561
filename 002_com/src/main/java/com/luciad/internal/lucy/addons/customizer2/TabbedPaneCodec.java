/*
 * Restore-only codec for customizer panes placed on a tab. It has a fixed UID and an empty prefix,
 * never accepts panes for saving, and throws if asked to encode. On restore it decodes the stored
 * layer reference. If that resolves, it defers the rest to a WorkspaceRestoreListener registered
 * with the workspace manager, which acts on the next workspace status change. New pane records get
 * the factory, shared list codec, customizer id and properties given to the constructor.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.internal.lucy.codec.AbstractPaneCodec;
import com.luciad.internal.lucy.map.action.ViewUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.TLcyCombinedMapManager;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

/**
 * Workspace codec to restore the Customizer pane on a Lucy tab.
 */

public class TabbedPaneCodec extends AbstractPaneCodec {

  /**
   * One logger shared by all instances; findView uses it for its warning.
   */
  static Logger sLogger = LoggerFactory.getLogger( TabbedPaneCodec.class.getName() );

  private CustomizerFactory factory;
  private ApplicationPaneListCodec codec;
  private String customizerId;
  private ALcyProperties properties;

  private static final String LAYER_KEY = "layer";

  public TabbedPaneCodec( ILcyLucyEnv aLucyEnv, int aPaneType, CustomizerFactory aFactory, ApplicationPaneListCodec aCodec, String aCustomizerId, ALcyProperties aProperties ) {
    // With an empty prefix the stored key is just "layer".
    super( "com.luciad.lucy.gui.TLcyTabbedPaneLucyEnvFactory.modelCustomizerCodec", "", aLucyEnv, aPaneType );
    factory = aFactory;
    codec = aCodec;
    customizerId = aCustomizerId;
    properties = aProperties;
  }

  @Override
  protected boolean acceptsPane( ApplicationPane aApp, ALcyWorkspaceCodec aContext ) {
    // Returning false keeps this codec from ever being picked for saving, so encodePaneDetails
    // below is not expected to be reached.
    return false;
  }

  @Override
  protected void encodePaneDetails( ApplicationPane aApp, ALcyWorkspaceCodec aContext, ALcyProperties aProperties ) throws IOException, WorkspaceException {
    throw new UnsupportedOperationException( "Encoding is not supported by this codec." );
  }

  @Override
  protected void restorePaneDetails( ALcyProperties aProperties, ALcyWorkspaceCodec aContext, ApplicationPane aApp, ILcyApplicationPaneOwner aMetaData ) throws IOException, WorkspaceException {
    // A missing key gives a null reference string here.
    String layer = aProperties.getString( getPrefix() + LAYER_KEY, null );

    ILcdLayer mapLayer = (ILcdLayer) aContext.decodeReference( layer );

    // When the layer doesn't decode, restore stops without adding content or registering a
    // listener.
    if ( mapLayer == null ) {
      return;
    }

    // the pane is restored once the workspace status changes
    getLucyEnv().getWorkspaceManager().addWorkspaceManagerListener( new WorkspaceRestoreListener( this, mapLayer, aApp, aMetaData, aContext ) );
  }

  private void attachPane( Component aAppContent, ILcyApplicationPaneOwner aMetaData, ApplicationPane aApp ) {
    // The record is bound only if it has no pane yet, but the content is added either way.
    if ( aMetaData instanceof CustomizerPaneInfo ) {
      CustomizerPaneInfo cpi = (CustomizerPaneInfo) aMetaData;
      if ( cpi.getApplicationPane() == null ) {
        ( (CustomizerPaneInfo) aMetaData ).setApplicationPane( aApp );
      }
    }
    // The content fills the centre of a BorderLayout.
    aApp.getAppContentPane().setLayout( new BorderLayout() );
    aApp.getAppContentPane().add( aAppContent, BorderLayout.CENTER );
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    return new CustomizerPaneInfo( factory, getLucyEnv(), codec, customizerId, properties );
  }

  /**
   * Scans the main view of every map component and returns the last view that contains the layer,
   * or null when none does. If the layer is in two views, the second is returned and a warning is
   * logged.
   */
  private static ILcdView findView( ILcyLucyEnv aLucyEnv, ILcdLayer aLayer ) {
    ILcdView mapView = null;
    int count = 0;
    TLcyCombinedMapManager mapViews = aLucyEnv.getCombinedMapManager();
    for ( ILcyGenericMapComponent mapComponent : mapViews.getMapComponents() ) {
      ILcdView lView = mapComponent.getMainView();
      if ( ViewUtils.containsLayer( aLayer, lView ) ) {
        mapView = lView;
        count++;
      }
    }
    if ( count > 1 ) {
      sLogger.warn( "The layer was found in multiple views!" );
    }
    return mapView;
  }

}

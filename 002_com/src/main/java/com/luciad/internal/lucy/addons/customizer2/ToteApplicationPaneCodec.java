/*
 * Restore-only codec for customizer panes on a Tote tab. It uses a fixed UID, the "TLcyToteAddOn."
 * prefix, and never offers to encode. On restore it decodes the stored layer and view references.
 * If both resolve, it decodes an optional customizer panel reference and restores the pane from
 * that panel, or from the layer and view, each through a runnable passed to invokeAndWait. If
 * either reference fails to resolve, it logs which one and disposes the pane.
 */
package com.luciad.internal.lucy.addons.customizer2;

import com.luciad.internal.lucy.codec.AbstractPaneCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;

/**
 * Workspace codec to restore the Customizer pane on a Tote tab.
 */
public class ToteApplicationPaneCodec extends AbstractPaneCodec {

  private CustomizerFactory factory;
  private ApplicationPaneListCodec codec;
  private String customizerId;
  private ALcyProperties properties;

  private static final String LAYER_KEY = "layer";
  private static final String VIEW_KEY = "view";
  private static final String CUSTOMIZER_PANEL_KEY = "customizerPanel";

  public ToteApplicationPaneCodec( ILcyLucyEnv aLucyEnv, int aPaneType, CustomizerFactory aFactory, ApplicationPaneListCodec aCodec, String aCustomizerId, ALcyProperties aProperties ) {
    // Keys are prefixed, so the layer key is "TLcyToteAddOn.layer".
    super( "com.luciad.lucy.addons.tote.TLcyToteAddOn.ApplicationPaneCodec", "TLcyToteAddOn.", aLucyEnv, aPaneType );
    factory = aFactory;
    codec = aCodec;
    customizerId = aCustomizerId;
    properties = aProperties;
  }

  @Override
  protected boolean acceptsPane( ApplicationPane aApp, ALcyWorkspaceCodec aContext ) {
    // Never chosen for saving; encodePaneDetails throws if it is reached.
    return false;
  }

  @Override
  protected void encodePaneDetails( ApplicationPane aApp, ALcyWorkspaceCodec aContext, ALcyProperties aProperties ) throws IOException, WorkspaceException {
    throw new UnsupportedOperationException( "Encoding is not supported by this codec." );
  }

  @Override
  protected void restorePaneDetails( ALcyProperties aProperties, ALcyWorkspaceCodec aContext, ApplicationPane aApp, ILcyApplicationPaneOwner aMetaData ) throws IOException, WorkspaceException {
    // Missing keys give null reference strings.
    String layer = aProperties.getString( getPrefix() + LAYER_KEY, null );
    String view = aProperties.getString( getPrefix() + VIEW_KEY, null );

    ILcdLayer mapLayer = (ILcdLayer) aContext.decodeReference( layer );
    ILcdView mapView = (ILcdView) aContext.decodeReference( view );

    if ( mapLayer != null && mapView != null ) {
      // A stored panel takes precedence: when it decodes, the layer and view only serve as the
      // guard above.
      ILcyCustomizerPanel panel = (ILcyCustomizerPanel) aContext.decodeReference( aProperties.getString( getPrefix() + CUSTOMIZER_PANEL_KEY, null ) );
      if ( panel != null ) {
        // invokeAndWait blocks this restoring thread until the runnable has finished on the AWT
        // thread.
        TLcdAWTUtil.invokeAndWait( new RestoreCustomizerRunnable( this, panel, aMetaData, aApp ) );
      } else {
        TLcdAWTUtil.invokeAndWait( new RestoreLayerViewRunnable( this, aMetaData, mapLayer, mapView, aApp, aContext ) );
      }
    } else {
      // The layer is checked first, so when both fail only the layer message is logged.
      if ( mapLayer == null ) {
        aContext.getLogListener().warn( this, "Not restoring the table view because the ILcdLayer could not be restored from the workspace." );
      } else {
        aContext.getLogListener().warn( this, "Not restoring the table view because the ILcdView could not be restored from the workspace." );
      }
      // The pane is disposed rather than left without content, and this also waits for the AWT
      // thread.
      TLcdAWTUtil.invokeAndWait( new DisposeAppRunnable( this, aApp ) );
    }
  }

  private void attachPane( Component aAppContent, ILcyApplicationPaneOwner aMetaData, ApplicationPane aApp ) {
    // The record is bound only if it has no pane yet; the content is added in every case.
    if ( aMetaData instanceof CustomizerPaneInfo ) {
      CustomizerPaneInfo cpi = (CustomizerPaneInfo) aMetaData;
      if ( cpi.getApplicationPane() == null ) {
        ( (CustomizerPaneInfo) aMetaData ).setApplicationPane( aApp );
      }
    }
    aApp.getAppContentPane().setLayout( new BorderLayout() );
    aApp.getAppContentPane().add( aAppContent, BorderLayout.CENTER );
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    // A new record for each restored pane, sharing the list codec passed to the constructor.
    return new CustomizerPaneInfo( factory, getLucyEnv(), codec, customizerId, properties );
  }

}

/*
 * Action that opens and closes the VPF decoder window, with isActive meaning that an application
 * pane exists. Setters store the options for later use; setActive(true) builds a VpfContentPanel
 * from them, calls init, creates the pane through the pane factory, and calls attachPane. appPane
 * is set to null only in VpfAppPaneListener when the pane is disposed. ApplicationPaneCodec reuses
 * setAppPane and attachPane for decoded panes, and these skip createContentPanel and
 * configurePanel.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.ActiveAction;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.PaneFactory;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.DecoderException;
import com.luciad.util.Environment;
import com.luciad.util.ErrorReporter;
import com.luciad.util.MessageLevel;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.Hashtable;

import javax.swing.Action;

/**
 * VPF Decoder Panel
 *
 */
public class VpfDecoderPanel extends ActiveAction {
  private ILcyLucyEnv fLucyEnv;

  /**
   * Package-private; VpfAppPaneListener reads it to decide whether to restart the update thread.
   */
  ILcyMapComponent mapModel;

  private String layerName;
  private String sourcePath;
  private boolean showServices = true;
  private boolean showCoverages = true;
  private boolean autoStart = false;
  private boolean sortLayers = true;
  /**
   * Starts empty; setDecodeOptions replaces the reference, it does not merge.
   */
  private Hashtable decodeOptions = new Hashtable();
  private boolean lazyInit = false;

  private PaneFactory paneFactory;
  ApplicationPane appPane;
  /**
   * Used only when setActive creates a pane.
   */
  private int paneStyle = 2;

  /**
   * Cleared by VpfAppPaneListener when the pane is disposed.
   */
  ModelCache layerList;
  private TLcyVPFDecoderAddOn addOn;

  /**
   * Creates a <code>VpfDecoderPanel</code>,
   * with the specified Lucy environment.
   *
   * @param lucyEnv the Lucy application environment.
   */
  public VpfDecoderPanel( ILcyLucyEnv lucyEnv, ModelCache layerList, TLcyVPFDecoderAddOn addOn ) {
    fLucyEnv = lucyEnv;
    this.layerList = layerList;
    this.addOn = addOn;
    putValue( Action.NAME, "VPF" );
  }

  public VpfDecoderPanel( Environment base, TLcyVPFDecoderAddOn addOn ) {
    // Ignores base and passes null for the environment and the layer list, which
    // createContentPanel then passes on.
    this( null, null, addOn );
  }

  public void setPaneFactory( PaneFactory paneFactory ) {
    this.paneFactory = paneFactory;
  }

  public void setMapModel( ILcyMapComponent mapModel ) {
    this.mapModel = mapModel;
  }

  public void setLayerName( String name ) {
    layerName = name;
    // Also updates the open content panel, if any, so the change shows at once.
    if ( getContentPanel() != null ) {
      getContentPanel().setLayerName( layerName );
    }
  }

  public void setSourcePath( String url ) {
    sourcePath = url;
  }

  public void setAutoStart( boolean value ) {
    autoStart = value;
  }

  public void setShowCoverages( boolean value ) {
    showCoverages = value;
  }

  public void setSortLayers( boolean value ) {
    sortLayers = value;
  }

  public void setDecodeOptions( Hashtable options ) {
    decodeOptions = options;
  }

  public void setLazyInit( boolean value ) {
    lazyInit = value;
  }

  public void setShowServices( boolean value ) {
    showServices = value;
  }

  /**
   * Sets the application pane.
   *
   * @param appPane this <code>VpfDecoderPanel</code> container.
   */
  public void setAppPane( ApplicationPane appPane ) {
    this.appPane = appPane;
  }

  /**
   * Sets the pane style used to create the application pane.
   *
   * @param paneStyle the pane style.
   */
  public void setPaneStyle( int paneStyle ) {
    this.paneStyle = paneStyle;
  }

  @Override
  public boolean isActive() {
    return appPane != null;
  }

  @Override
  public void setActive( boolean flag ) {
    // Does nothing when the requested state equals the current one, so repeated calls are
    // harmless.
    if ( flag != isActive() ) {
      if ( flag ) {
        final VpfContentPanel vpfContentPanel = createContentPanel();

        configurePanel( vpfContentPanel );

        try {
          // Decoding and missing-file errors are reported, but the pane is still created and
          // shown.
          vpfContentPanel.init();
        } catch ( DecoderException e ) {
          ErrorReporter.report( fLucyEnv, this,
                                 MessageFormat.format(
                                     Language.getString( "Could not decode VPF source: {0}" ),
                                     new Object[]{e.getMessage()} ),
                                 MessageLevel.ERROR );
        } catch ( FileNotFoundException e ) {
          ErrorReporter.report( fLucyEnv, this,
                                 MessageFormat.format(
                                     Language.getString( "Could not decode VPF source: {0}" ),
                                     new Object[]{e.getMessage()} ),
                                 MessageLevel.ERROR );
        }

        VpfAppPaneListener vpfAppPaneListener = new VpfAppPaneListener();
        vpfAppPaneListener.setOwner( this );
        // paneFactory must be set first, or this throws.
        appPane = paneFactory.createApplicationPane( paneStyle, vpfAppPaneListener );
        // With no map the title is just " | VPF"; with a map named "Main" it is "Main | VPF".
        appPane.setAppTitle( ( mapModel != null ? mapModel.getMapName() : "" ) + " | VPF" );

        attachPane( appPane, vpfContentPanel );
        firePropertyChange(
            "active", false, true );
      } else {
        // Only disposes; appPane stays set until the pane's listener clears it.
        appPane.disposeApp();
      }
    }
  }

  public ApplicationPane getApplicationPane() {
    return appPane;
  }

  final VpfContentPanel getContentPanel() {
    return appPane == null ?
           null :
           (VpfContentPanel) appPane.getAppContentPane().getComponent( 0 );
  }

  private VpfContentPanel createContentPanel() {
    VpfContentPanel vpfContentPanel = new VpfContentPanel( fLucyEnv, layerList, addOn );
    vpfContentPanel.setMapModel( mapModel );
    vpfContentPanel.setLayerName( layerName );
    vpfContentPanel.setShowServices( showServices );
    vpfContentPanel.setShowCoverages( showCoverages );
    vpfContentPanel.setSortLayers( sortLayers );
    vpfContentPanel.setDecodeOptions( decodeOptions );
    return vpfContentPanel;
  }

  void configurePanel( VpfContentPanel vpfContentPanel ) {
    // These three options are applied separately from createContentPanel, before init is called.
    vpfContentPanel.setSourcePath( sourcePath );
    vpfContentPanel.setAutoStart( autoStart );
    vpfContentPanel.setLazyInit( lazyInit );
  }

  void attachPane( ApplicationPane appPane, VpfContentPanel vpfContentPanel ) {
    appPane.getAppContentPane().setLayout( new BorderLayout() );
    appPane.getAppContentPane().add( vpfContentPanel, BorderLayout.CENTER );
    // The pane is packed only when it allows packing.
    if ( appPane.canPackApp() )
      appPane.packApp();
    appPane.setResizable( true );
    appPane.setAppVisible( true );
    appPane.bringAppToFront();

    // Adds a new listener on each call; each attach of a content panel registers one more.
    vpfContentPanel.addPropertyChangeListener( new PanelEnabledListener( this ) );

  }
}

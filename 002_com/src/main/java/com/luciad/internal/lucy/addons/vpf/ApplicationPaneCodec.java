/*
 * Workspace codec for application panes that hold a single VPF content panel. canEncodePane
 * accepts a pane only when its content pane has exactly one child and that child is a
 * VpfContentPanel, and getPaneContent then returns that child. On decoding, createPaneInfo
 * supplies a new listener with no owner, and decodePane finds or registers the decoder panel for
 * the content panel's map, gives it to the listener, and re-attaches the pane to it.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.codec.PaneCodecBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Codec for the application pane that holds the VPF decoder content panel.
 */
public class ApplicationPaneCodec extends PaneCodecBase {

  private static final String CODEC_CLASS_NAME = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.v2.ApplicationPaneCodec";
  private static final String PANE_KEY_PREFIX = "TLcyVPFDecoderAddOn.";
  private TLcyVPFDecoderAddOn addOn;

  /**
   * Creates an <code>ApplicationPaneCodec</code> with
   * the specified lucy environment.
   *
   * @param addOn a VPF decoder add-on.
   * @param lucyEnv a Lucy environment.
   */
  public ApplicationPaneCodec( TLcyVPFDecoderAddOn addOn, ILcyLucyEnv lucyEnv ) {
    super( CODEC_CLASS_NAME, PANE_KEY_PREFIX, lucyEnv,
               2 );
    this.addOn = addOn;
  }

  @Override
  protected boolean canEncodePane( ApplicationPane appPane, ALcyWorkspaceCodec wsp ) {
    // Exactly one child is required, which is what lets getPaneContent take component 0.
    return appPane.getAppContentPane().getComponentCount() == 1
           && appPane.getAppContentPane().getComponent( 0 ) instanceof VpfContentPanel;
  }

  @Override
  protected Object getPaneContent( ApplicationPane appPane ) {
    return appPane.getAppContentPane().getComponent( 0 );
  }

  @Override
  protected ILcyApplicationPaneOwner createPaneInfo() {
    // The listener has no owner yet; decodePane must set one before the pane is disposed.
    return new VpfAppPaneListener();
  }

  @Override
  protected void decodePane( ApplicationPane appPane,
                             ILcyApplicationPaneOwner paneInfo, Object paneContent ) {
    VpfAppPaneListener vpfAppPaneListener = (VpfAppPaneListener) paneInfo;
    VpfContentPanel vpfContentPanel = (VpfContentPanel) paneContent;
    VpfDecoderPanel vpfDecoderPanel = DecoderPanelRegistry.findDecoderPanel(vpfContentPanel, addOn);
    if (vpfDecoderPanel == null){
      // If no decoder panel exists for this content panel, one is registered for its map component
      // and then looked up again.
      DecoderPanelRegistry.registerDecoderPanel(vpfContentPanel.getMapComponent(), addOn);
      vpfDecoderPanel = DecoderPanelRegistry.findDecoderPanel(vpfContentPanel, addOn);
    }

    vpfAppPaneListener.setOwner( vpfDecoderPanel );

    // Setting the pane makes isActive true; attachPane then lays the content out, shows the pane
    // and adds the enabled listener.
    vpfDecoderPanel.setAppPane( appPane );
    vpfDecoderPanel.attachPane( appPane, vpfContentPanel );
    // Announces the change from inactive to active, as setActive does when it creates a pane.
    vpfDecoderPanel.firePropertyChange( "active", false, true );
  }
}

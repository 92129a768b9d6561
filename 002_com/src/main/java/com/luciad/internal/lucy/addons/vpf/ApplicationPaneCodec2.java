/*
 * Restores a VPF application pane from a workspace by giving the pane's content panel to the
 * add-on's decoder panel. createPaneParams supplies a VpfAppPaneListener. applyContent later
 * receives that listener, makes the decoder panel its owner, and wires the panel to both the pane
 * and the content.
 */
package com.luciad.internal.lucy.addons.vpf;

import com.luciad.internal.lucy.codec.PaneCodecBase;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn;
import com.luciad.lucy.gui.ApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

public class ApplicationPaneCodec2 extends PaneCodecBase {

  private static final String CODEC_ID = "com.luciad.lucy.addons.vpf.TLcyVPFDecoderAddOn.ApplicationPaneCodec";

  private static final String SETTINGS_PREFIX = "TLcyVPFDecoderAddOn.";

  private TLcyVPFDecoderAddOn addOn;

  private boolean scaleRangeEnabled;

  public ApplicationPaneCodec2(TLcyVPFDecoderAddOn aAddOn,
                               ILcyLucyEnv aEnv,
                               boolean aScaleRangeEnabled) {
    super(CODEC_ID, SETTINGS_PREFIX, aEnv, 2);
    addOn = aAddOn;
    scaleRangeEnabled = aScaleRangeEnabled;
  }

  @Override
  protected boolean acceptsPane(ApplicationPane aApplicationPane, ALcyWorkspaceCodec aCodec) {
    return false;
  }

  @Override
  protected Object createContent(ApplicationPane aApplicationPane) {
    // Returns the component at index 0 of the content pane. applyContent casts its content
    // argument to VpfContentPanel, so that component is expected to be the content panel.
    return aApplicationPane.getAppContentPane().getComponent(0);
  }


  // Create the application parameters of the pane
  @Override
  protected ILcyApplicationPaneOwner createPaneParams() {
    return new VpfAppPaneListener();
  }

  // Configures the decoder panel of the content's map component with this pane and its content.
  @Override
  protected void applyContent(ApplicationPane aApplicationPane, ILcyApplicationPaneOwner aPaneInfo, Object aContent) {
    VpfContentPanel content = (VpfContentPanel) aContent;
    content.setVisibleOnly(scaleRangeEnabled);
    // If the add-on has no decoder for this content yet, one is first attached to the content's
    // map component. The decoder is then looked up again, so decPanel refers to it before it is
    // used.
    VpfDecoderPanel decPanel = DecoderFacade.createDecoder(content, addOn);
    if (decPanel == null) {
      DecoderFacade.attachDecoder(content.getMapComponent(), addOn);
    }
    decPanel = DecoderFacade.createDecoder(content, addOn);
    ((VpfAppPaneListener) aPaneInfo).setOwner(decPanel);
    decPanel.setAppPane(aApplicationPane);
    decPanel.configurePanel(content);
    decPanel.attachPane(aApplicationPane, content);
    // Fires an "active" change from false to true to the panel's property listeners.
    decPanel.firePropertyChange("active", Boolean.FALSE, Boolean.TRUE);
  }
}

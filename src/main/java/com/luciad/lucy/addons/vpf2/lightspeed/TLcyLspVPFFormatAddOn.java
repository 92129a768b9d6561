/*
 * Registers a Lightspeed format for VPF data with the Lucy environment. plugInto checks the VPF
 * license option and loads the decoder class before it hands over to the superclass, then keeps
 * the environment for the layer factory to use. The base format is VPFLspGeneralFormat.
 * createFormatWrapper wraps it in a safeguard wrapper, then a layer-tree-node wrapper, then a
 * second safeguard wrapper. It also decorates the layer factory so that creating layers outside
 * workspace decoding posts an informational status message suggesting the user zoom in.
 */
package com.luciad.lucy.addons.vpf2.lightspeed;

import com.luciad.format.vpf.TLcdVPFModelDecoder;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspLayerTreeNodeFormatWrapper;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.model.ILcdModel;
import com.luciad.util.TLcdStatusEvent;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

import java.util.Collection;

public class TLcyLspVPFFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * Assigned only after super.plugInto returns; the decorated layer factory reads it to reach the
   * workspace manager and to send status messages.
   */
  private ILcyLucyEnv fLucyEnv;

  public TLcyLspVPFFormatAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspVPFFormatAddOn.class), ALcyTool.getShortPrefix(TLcyLspVPFFormatAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check whether the VPF module is available in the license
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.VPF});

    // Runs after the license check and before super.plugInto, so the decoder class is loaded
    // before the superclass sets up the formats.
    ensureDecoderLoaded();

    super.plugInto(aLucyEnv);
    fLucyEnv = aLucyEnv;
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new VPFLspGeneralFormat(
        getLucyEnv(),
        getLongPrefix(),
        getShortPrefix(),
        getPreferences()
    );
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // The inner safeguard wrapper wraps the base format, and the layer-tree-node wrapper wraps
    // that; the returned value adds one more safeguard wrapper around the whole chain.
    ALcyLspFormat wrapped = new TLcyLspLayerTreeNodeFormatWrapper(new TLcyLspSafeGuardFormatWrapper(aBaseFormat)) {
      @Override
      public ILspLayerFactory createLayerFactory() {
        // Obtained from the wrapped chain; the anonymous factory keeps canCreateLayers unchanged
        // and only adds the hint after delegating createLayers.
        final ILspLayerFactory layerFactory = super.createLayerFactory();
        return new ILspLayerFactory() {
          @Override
          public boolean canCreateLayers(ILcdModel aModel) {
            return layerFactory.canCreateLayers(aModel);
          }

          @Override
          public Collection<ILspLayer> createLayers(ILcdModel aModel) {
            Collection<ILspLayer> layers = layerFactory.createLayers(aModel);

            // show a hint (not during workspace loading)
            if (!fLucyEnv.getWorkspaceManager().isDecodingWorkspace()) {
              // Skipped while a workspace is being decoded, so restoring a saved workspace posts
              // no hint; the created layers are returned either way.
              TLcdStatusEvent.sendMessage(fLucyEnv, this,
                                          "Zoom in if your data doesn't appear",
                                          TLcdStatusEvent.Severity.INFO);
            }

            return layers;
          }
        };
      }
    };
    return new TLcyLspSafeGuardFormatWrapper(wrapped);
  }

  private void ensureDecoderLoaded() {
    // Referencing the decoder class forces it to be loaded.
    TLcdVPFModelDecoder.class.getName();
  }

}

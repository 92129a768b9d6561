package com.luciad.lucy.addons.wmsclient.lightspeed;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.wms.client.model.TLcdOGCWMSProxyModelDecoder;

/**
 * <p>
 *   Add-on that provides a Lightspeed format for WMS proxy models, displaying them as WMS layers.
 * </p>
 * <p>
 *   The paint strategy (tiled or non tiled) of these layers can be changed in the layer customizer,
 *   and is saved in the workspace.
 * </p>
 */
public class TLcyLspWMSClientAddOn extends ALcyLspFormatAddOn {

  public TLcyLspWMSClientAddOn() {
    super(
        ALcyTool.getLongPrefix(TLcyLspWMSClientAddOn.class),
        ALcyTool.getShortPrefix(TLcyLspWMSClientAddOn.class)
    );
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Check the application's enabled modules
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WMS_CLIENT});

    // Referencing the decoder class makes the JVM load it before the format is plugged in, so it
    // is in place when WMS proxy models are decoded.
    loadDecoderClass();

    // License check and decoder loading come before the super call, so nothing is registered when
    // the WMS client module is not enabled.
    super.plugInto(aLucyEnv);
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new WmsClientStyleFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    // Final, so subclasses keep the safeguard wrapper around the base format.
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }

  private void loadDecoderClass() {
    // make sure the decoder class is loaded
    TLcdOGCWMSProxyModelDecoder.class.getName();
  }
}

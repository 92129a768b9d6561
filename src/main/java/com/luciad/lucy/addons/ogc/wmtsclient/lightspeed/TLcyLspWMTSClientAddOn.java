/*
 * Lucy add-on that plugs WMTS raster support into Lightspeed views. plugInto first checks the WMTS
 * client license option, then touches the WMTS decoder class, and only then hands over to the base
 * add-on. The base add-on builds the format through createBaseFormat and wraps it through
 * createFormatWrapper, which is final so subclasses cannot replace the safeguard wrapper.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.ogc.wmts.client.TLcdWMTSModelDecoder;

public class TLcyLspWMTSClientAddOn extends ALcyLspFormatAddOn {

  public TLcyLspWMTSClientAddOn() {
    super(ALcyTool.getLongPrefix(TLcyLspWMTSClientAddOn.class), ALcyTool.getShortPrefix(TLcyLspWMTSClientAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs first, so the decoder class is reached and the format is registered only after the WMTS
    // client module check has returned.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.WMTS_CLIENT});
    loadWmtsDecoderClass();
    super.plugInto(aLucyEnv);
  }

  private void loadWmtsDecoderClass() {
    // Forces the TLcdWMTSModelDecoder class to be loaded.
    TLcdWMTSModelDecoder.class.getName();
  }

  @Override
  protected ALcyLspFormat createBaseFormat() {
    return new WmtsRasterFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final ALcyLspFormat createFormatWrapper(ALcyLspFormat aBaseFormat) {
    return new TLcyLspSafeGuardFormatWrapper(aBaseFormat);
  }
}

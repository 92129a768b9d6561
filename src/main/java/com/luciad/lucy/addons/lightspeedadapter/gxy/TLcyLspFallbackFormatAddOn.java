package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
import com.luciad.lucy.format.lightspeed.TLcyLspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * This {@link com.luciad.lucy.addons.ALcyAddOn add-on} introduces a fallback {@link com.luciad.lucy.format.lightspeed.ALcyLspFormat format} in Lucy,
 * providing fallback support for GXY models in Lightspeed.
 */
public class TLcyLspFallbackFormatAddOn extends ALcyAddOn {

  private TLcyLspFormatTool formatTool;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    TLinAddOnLicenseUtil.checkLicenseOptions(TLinAddOnLicenseUtil.Module.LIGHTSPEED);
    // create the fallback format, wrapped in a safeguard wrapper
    ALcyLspFormat format = new GxyFallbackFormat(
        ALcyTool.getLongPrefix(TLcyLspFallbackFormatAddOn.class),
        ALcyTool.getShortPrefix(TLcyLspFallbackFormatAddOn.class),
        aLucyEnv
    );
    // The format tool gets the safeguard wrapper, not the fallback format itself.
    format = new TLcyLspSafeGuardFormatWrapper(format);

    // plug in the format through a format tool
    formatTool = new TLcyLspFormatTool(format);
    formatTool.plugInto(aLucyEnv);

    // re-register the format's layer factory with a fixed priority
    ILspLayerFactory layerFactory = formatTool.getFormat().getLayerFactory();
    // The factory is removed and added again so that it carries priority 20001 rather than the one
    // the tool gave it.
    aLucyEnv.removeService(layerFactory);
    aLucyEnv.addService(layerFactory, 20001);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The null check allows unplugFrom without a prior plugInto, and clearing the field makes a
    // second unplug do nothing.
    if (formatTool != null) {
      formatTool.unplugFrom(aLucyEnv);
      formatTool = null;
    }
  }

}

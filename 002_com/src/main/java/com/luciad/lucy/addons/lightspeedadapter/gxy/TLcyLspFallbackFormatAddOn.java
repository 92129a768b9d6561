/*
 * Add-on that registers the fallback format with Lucy. plugInto checks the Lightspeed product,
 * builds a FallbackFormat whose prefixes come from this class and wraps it in
 * TLcyLspSafeGuardFormatWrapper. It plugs the result in through an LspFormatTool and then
 * registers the format's layer factory again at priority 20000. unplugFrom reverses the tool
 * registration.
 */
package com.luciad.lucy.addons.lightspeedadapter.gxy;

import com.luciad.internal.lucy.util.ProductId;
import com.luciad.internal.lucy.util.ValidationUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.format.lightspeed.LspFormatTool;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * <p>LucyAddOn which creates an alternative data format which uses the GXY layers
 * to show data that isn't (yet) supported by Lightspeed.</p>
 */
public class TLcyLspFallbackFormatAddOn extends ALcyAddOn {

  private LspFormatTool fallbackFormat;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Validation runs before anything is built or registered.
    ValidationUtil.validate(new ProductId[]{ProductId.LIGHTSPEED});

    FallbackFormat format = new FallbackFormat(AbstractLucyTool.getLongPrefix(TLcyLspFallbackFormatAddOn.class),
                                               AbstractLucyTool.getShortPrefix(TLcyLspFallbackFormatAddOn.class),
                                               aLucyEnv);

    TLcyLspSafeGuardFormatWrapper wrapper = new TLcyLspSafeGuardFormatWrapper(format);

    fallbackFormat = new LspFormatTool(wrapper);
    fallbackFormat.plugInto(aLucyEnv);

    // The factory comes back through the tool, so the one registered is the wrapped format's
    // factory.
    ILspLayerFactory layerFactory = fallbackFormat.getFormat().getLayerFactory();
    // Removing first means the factory ends up registered only once, at priority 20000.
    aLucyEnv.removeService(layerFactory);
    aLucyEnv.addService(layerFactory, 20000);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The null check makes unplugging before plugging, or twice in a row, do nothing.
    if (fallbackFormat != null) {
      fallbackFormat.unplugFrom(aLucyEnv);
      fallbackFormat = null;
    }
  }
}

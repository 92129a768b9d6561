package com.luciad.internal.lucy.addons.wmsclient;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.wms.client.model.ALcdWMSNamedLayer;
import com.luciad.wms.client.model.ALcdWMSProxy;
import com.luciad.wms.sld.model.TLcdSLDUserStyle;

import java.util.List;

/**
 * <p>Implementation of a composite design pattern that aggregates all {@link SLDStyleProvider} objects. It is effectively a SLDStyleProvider itself.
 * This object should be instantiated using the constructor that also accepts an {@link ILcyLucyEnv}, after which the latter will be used
 * to retrieve all {@code SLDStyleProvider} services.</p>
 *
 */
public class StyleProviderComposite extends TLcyGenericComposite<SLDStyleProvider> implements SLDStyleProvider {

  public StyleProviderComposite() {
  }

  public StyleProviderComposite(final ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, SLDStyleProvider.class);
  }

  @Override
  public boolean supports(ALcdWMSNamedLayer aWMSNamedLayer, ALcdWMSProxy aWMSProxy) {
    // Providers are asked in list order and the first match ends the search; an empty list means
    // false.
    List<SLDStyleProvider> list = getList();
    for (SLDStyleProvider styleProvider : list) {
      if (styleProvider.supports(aWMSNamedLayer, aWMSProxy)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public TLcdSLDUserStyle createStyle(ALcdWMSNamedLayer aWMSNamedLayer, ALcdWMSProxy aWMSProxy) {
    List<SLDStyleProvider> list = getList();
    // A provider that supports the layer but returns null lets the next supporting provider try.
    // Null is returned only when none produces a style, so callers must handle null even after
    // supports returned true.
    for (SLDStyleProvider styleProvider : list) {
      if (styleProvider.supports(aWMSNamedLayer, aWMSProxy)) {
        TLcdSLDUserStyle style = styleProvider.createStyle(aWMSNamedLayer, aWMSProxy);
        if (style != null) {
          return style;
        }
      }
    }
    return null;
  }
}

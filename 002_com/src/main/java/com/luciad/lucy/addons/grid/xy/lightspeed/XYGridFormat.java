package com.luciad.lucy.addons.grid.xy.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.samples.lightspeed.b.g;
import com.luciad.internal.samples.lightspeed.b.h;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.g.b.G;
import com.luciad.view.lightspeed.g.b.P;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Format that recognizes XY grid models through XYGridModelFilter and builds a styled layer for
 * each.
 */
class XYGridFormat extends ALcyLspStyleFormat {

  // Icon of our layer.
  static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  // Reference model used to recognize XY grid models.
  static final ILcdModel gridModel = TLcyLspXYGridAddOn.createXYGridModel();

  XYGridFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties someProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, someProperties, new XYGridModelFilter());
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      public p createLayer(ILcdModel aModel) {
        // Create the styler, passing the primary, secondary and tertiary display names.
        P styler = h.a(P.gAN(), com.luciad.lucy.util.language.TLcyLang.getString("Primary"),
                       com.luciad.lucy.util.language.TLcyLang.getString("Secondary"),
                       com.luciad.lucy.util.language.TLcyLang.getString("Tertiary")).gAU();
        // Now create a grid layer from the model and styler.
        p layer = G.gAK()
            .jm(aModel)
            .a(styler)
            .arI();
        // Created for its effect on the layer; the instance is not kept.
        new g(layer, com.luciad.lucy.util.language.TLcyLang.getStringTranslator());
        // Set the layer icon.
        layer.setIcon(gridIcon);

        // The same layer built above is returned, with its icon and the effect of the g instance
        // already applied.
        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Always true; only models accepted by XYGridModelFilter are expected to reach this
        // factory.
        return true;
      }
    };
  }


}

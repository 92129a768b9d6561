package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import java.util.Collection;

/**
 * Test helper: the raster format that a Lightspeed raster format add-on makes (with the add-on's
 * prefixes and model filter), on a Lucy environment with the style repository that its raster layers
 * need; returns the layers it makes for a model, or none where the filter refuses the model.
 */
public final class LspRasterFormats {

  private LspRasterFormats() {
  }

  public static Collection<ILspLayer> layers(Class<?> aAddOnClass, ILcdFilter<ILcdModel> aModelFilter, ILcdModel aModel) {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    lucyEnv.addService(new ALcyLspStyleRepository() {
      @Override
      public ILspStyler createSelectionStyler(ILspStyler aSelectionStyler) {
        return aSelectionStyler;
      }
    });
    TLcyLspRasterFormat format = new TLcyLspRasterFormat(lucyEnv, ALcyTool.getLongPrefix(aAddOnClass), ALcyTool.getShortPrefix(aAddOnClass),
                                                         new TLcyProperties(), aModelFilter);
    format.createAll();
    return format.canHandleModel(aModel) ? format.getLayerFactory().createLayers(aModel) : java.util.List.of();
  }
}

/*
 * Test helper that builds a Lightspeed format, by default the raster format, and returns the
 * layers it creates for a model. It runs createAll before asking whether the format handles the
 * model, and returns an empty list when it does not. Its Lucy environment has an anonymous style
 * repository whose selection styler is the one passed in.
 */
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
import java.util.List;

/**
 * Test helper: the layers that the format of a Lightspeed format add-on (by default the raster format,
 * with the add-on's prefixes and model filter) makes for a model, on a Lucy environment with the style
 * repository that raster layers need.
 */
public final class LspRasterFormats {

  /**
   * Holds static helpers only, so it is not instantiated.
   */
  private LspRasterFormats() {
  }

  /**
   * Derives the long and short prefixes from the add-on class, as the add-on itself would, and
   * builds the raster format with the given model filter.
   */
  public static Collection<ILspLayer> layers(Class<?> aAddOnClass, ILcdFilter<ILcdModel> aModelFilter, ILcdModel aModel) {
    return layers(new TLcyLspRasterFormat(lucyEnv(), ALcyTool.getLongPrefix(aAddOnClass), ALcyTool.getShortPrefix(aAddOnClass),
                                          new TLcyProperties(), aModelFilter), aModel);
  }

  /**
   * @return the layers that the format makes for the model, or none where it does not handle the model
   */
  public static Collection<ILspLayer> layers(ALcyLspFormat aFormat, ILcdModel aModel) {
    // createAll makes the layer factory that the next line asks for.
    aFormat.createAll();
    return aFormat.canHandleModel(aModel) ? aFormat.getLayerFactory().createLayers(aModel) : List.of();
  }

  /**
   * @return a Lucy environment with a style repository that keeps the selection styles as they are
   */
  public static LucyEnvImpl lucyEnv() {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    // Raster layers take their selection styler from this repository; returning the argument
    // unchanged leaves selection styling as it is.
    lucyEnv.addService(new ALcyLspStyleRepository() {
      @Override
      public ILspStyler createSelectionStyler(ILspStyler aSelectionStyler) {
        return aSelectionStyler;
      }
    });
    return lucyEnv;
  }
}

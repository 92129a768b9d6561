/*
 * Shared base for Lightspeed formats that show MS2525b models. It reads the symbology standard
 * from the preferences, loads symbol favorites for that standard, and builds MS2525b layers with a
 * military symbol icon. It decides which models it handles through a filter passed in by the
 * subclass, and subclasses supply only the format bar factory.
 */
package com.luciad.internal.lucy.addons.milstd2525b.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.app6a_ms2525b.SymbologyFavoritesFactory;
import com.luciad.internal.lucy.addons.milstd2525b.ALinMS2525bAddOn;
import com.luciad.internal.lucy.addons.milstd2525b.TLinMS2525bFormatUtil;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.milstd2525b.model.ELcdMS2525Standard;
import com.luciad.symbology.milstd2525b.view.lightspeed.TLspMS2525bLayerBuilder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Base class for all MilStd2525b formats.
 */
public abstract class ALinLspMS2525bFormat extends ALcyLspGeneralFormat {

  /**
   * Backs canHandleModel. The layer factory itself accepts any model, so model selection rests on
   * this filter.
   */
  private final ILcdFilter<ILcdModel> modelFilter;

  protected final ALinMS2525bAddOn fAddOn;
  protected final ELcdMS2525Standard fStandard;
  protected final SymbologyFavorites fFavorites;

  public ALinLspMS2525bFormat(ILcyLucyEnv aLucyEnv,
                              String aLongPrefix,
                              String aShortPrefix,
                              ALcyProperties aPreferences,
                              ILcdFilter<ILcdModel> aModelFilter,
                              ALinMS2525bAddOn aAddOn) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
    modelFilter = aModelFilter;
    // The standard must be read before the favorites are looked up, because the favorites depend
    // on it through CommonSymbology.fromStandard.
    fStandard = TLinMS2525bFormatUtil.retrieveSymbology(aPreferences);
    fAddOn = aAddOn;

    // Favorites are looked up by the short prefix and by the symbology derived from the standard.
    fFavorites = SymbologyFavoritesFactory.getFavorites(aLucyEnv, aPreferences, aShortPrefix, CommonSymbology.fromStandard(fStandard));
  }


  @Override
  protected ILspLayerFactory createLayerFactory() {
    // The icon is created once per factory and shared by every layer that factory builds.
    final ILcdIcon ms2525bIcon = TLcdIconFactory.create("military_symbol");

    return new ALspSingleLayerFactory() {
      public ILspLayer createLayer(ILcdModel aModel) {
        return TLspMS2525bLayerBuilder.newBuilder()
                                      .model(aModel)
                                      .icon(ms2525bIcon)
                                      .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts any model; filtering is done in canHandleModel instead.
        return true;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return modelFilter.accept(aModel);
  }

  @Override
  protected abstract ALcyFormatBarFactory createFormatBarFactory();
}

/*
 * Supplies the common base for Lightspeed layer formats that show APP6 military symbols. The
 * constructor reads the symbology standard from the preferences and fetches the symbol favorites
 * for it. The layer factory turns any model into an APP6A layer with a military-symbol icon. Which
 * models reach that factory is decided only by the model filter in canHandleModel. Subclasses
 * provide the format bar.
 */
package com.luciad.internal.lucy.addons.app6a.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.app6a.ALinAPP6AAddOn;
import com.luciad.internal.lucy.addons.app6a.TLinAPP6AFormatUtil;
import com.luciad.internal.lucy.addons.app6a_ms2525b.SymbologyFavoritesFactory;
import com.luciad.internal.samples.symbology.common.CommonSymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.gui.formatbar.ALcyFormatBarFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.symbology.app6a.model.ELcdAPP6Standard;
import com.luciad.symbology.app6a.view.lightspeed.TLspAPP6ALayerBuilder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Abstract base class for APP6A based layer formats.
 * The relevant model filter and the APP6A symbology can be configured.
 */
public abstract class ALinLspAPP6AFormat extends ALcyLspGeneralFormat {

  private final ILcdFilter<ILcdModel> modelFilter;
  protected final ALinAPP6AAddOn fAddOn;
  protected final ELcdAPP6Standard fStandard;
  protected final SymbologyFavorites fFavorites;


  public ALinLspAPP6AFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aModelFilter, ALinAPP6AAddOn aAddOn) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);
    modelFilter = aModelFilter;
    // This must run before the favorites lookup below, because that lookup is keyed on the
    // standard read here.
    fStandard = TLinAPP6AFormatUtil.retrieveSymbology(aPreferences);
    fAddOn = aAddOn;
    // The returned favorites object is the one service instance registered in the Lucy
    // environment, so every format in that environment shares it.
    fFavorites = SymbologyFavoritesFactory.getFavorites(aLucyEnv, aPreferences, aShortPrefix, CommonSymbology.fromStandard(fStandard));
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // The icon is created once per factory, and all layers it builds share it.
    final ILcdIcon app6aIcon = TLcdIconFactory.create("military_symbol");
    return new ALspSingleLayerFactory() {
      public ILspLayer createLayer(ILcdModel aModel) {
        return TLspAPP6ALayerBuilder.newBuilder()
                .model(aModel)
                .icon(app6aIcon)
                .build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // This accepts every model, because models are already screened by canHandleModel through
        // the filter.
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

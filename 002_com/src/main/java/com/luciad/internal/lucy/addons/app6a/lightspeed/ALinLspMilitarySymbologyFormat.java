/*
 * Sets up a layer format for military symbology models. The constructor resolves the symbol set
 * from the properties and the add-on's format prefix, then fetches the document's favorites for
 * that set. Whether a model is handled is decided only by the filter given to the constructor. The
 * layer factory builds a military symbology layer for any model it receives, and subclasses supply
 * the format bar.
 */
package com.luciad.internal.lucy.addons.app6a.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.addons.app6a.MilitarySymbolModelProvider;
import com.luciad.internal.lucy.addons.app6a_ms2525b.MilitarySymbologyFavorites;
import com.luciad.internal.samples.symbology.common.MilitarySymbology;
import com.luciad.internal.samples.symbology.common.util.SymbologyFavorites;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.lightspeed.BaseLayerFormat;
import com.luciad.lucy.gui.formatbar.FormatBarFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.symbology.view.lightspeed.TLspMilitarySymbologyLayerBuilder;

public abstract class ALinLspMilitarySymbologyFormat extends BaseLayerFormat {

  private final ILcdFilter<ILcdModel> modelFilter;
  protected final MilitarySymbology symbolSet;
  protected final ALcyFormatAddOn formatAddOn;
  protected final SymbologyFavorites symbologyHelper;

  /**
   * aFormatAddOn must be non-null because its format prefix is read here. symbolSet has to be
   * assigned before the favorites lookup, which takes it as an argument.
   */
  public ALinLspMilitarySymbologyFormat(ILcyLucyEnv aDocument, String aId, String aDefaultDisplayName, ALcyProperties aProperties, ILcdFilter<ILcdModel> aModelFilter, ALcyFormatAddOn aFormatAddOn) {
    super(aDocument, aId, aDefaultDisplayName, aProperties);
    modelFilter = aModelFilter;
    symbolSet = MilitarySymbolModelProvider.getSymbology(aProperties, aFormatAddOn.getFormat().getShortPrefix());
    formatAddOn = aFormatAddOn;
    symbologyHelper = MilitarySymbologyFavorites.getFavorites(aDocument, aProperties, aDefaultDisplayName, symbolSet);
  }

  /**
   * Redeclared abstract so that each concrete format must provide its own format bar factory.
   */
  @Override
  protected abstract FormatBarFactory createFormatBarFactory();

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // One icon is created per factory and shared by every layer that factory builds.
    final ILcdIcon icon = TLcdIconFactory.create("military_symbol");

    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        return TLspMilitarySymbologyLayerBuilder.newBuilder()
                .model(aModel)
                .icon(icon)
                .build();
      }

      // Always true, because models are already chosen by canHandleModel, so the factory accepts
      // whatever it is handed.
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return true;
      }
    };
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Returns the constructor filter's answer unchanged.
    return modelFilter.accept(aModel);
  }
}

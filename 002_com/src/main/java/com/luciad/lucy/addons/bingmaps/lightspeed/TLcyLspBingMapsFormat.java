/*
 * Lightspeed format that builds one layer per model. It reads two quality preferences once, when
 * the factory is created, and captures them for every layer it makes. Each layer gets a styler
 * built from the model, both qualities and the localized "Image style" name, plus the map_3D icon.
 * Which models count as this format is decided by the filter passed to the constructor.
 */
package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.q;

/**
 * Factory class to create Bing Maps layers.
 */
final class TLcyLspBingMapsFormat extends ALcyLspStyleFormat {

  TLcyLspBingMapsFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // The keys are the short prefix plus quality.aerial or quality.labeled, falling back to 0.6
    // and 0.3. A later preference change does not reach a factory that already exists.
    final double aerialQuality = getProperties().getDouble(getShortPrefix() + "quality.aerial", 0.6);
    final double labeledQuality = getProperties().getDouble(getShortPrefix() + "quality.labeled", 0.3);

    return new ALspSingleLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Performs no check, so every model handed to this factory gets a layer.
        return true;
      }

      @Override
      public p createLayer(ILcdModel aModel) {
        String symbologyName = com.luciad.lucy.util.language.TLcyLang.getString("Image style");

        com.luciad.internal.format.e.c.b.a styler = new com.luciad.internal.format.e.c.b.a(
            com.luciad.internal.lucy.addons.f.a.bU(aModel), aerialQuality, labeledQuality, symbologyName);

        return com.luciad.view.lightspeed.layer.f.b.gzO().ji(aModel)
                .t(q.WHP)
                .b(com.luciad.view.lightspeed.layer.S.WIV, styler)
                .ag(TLcdIconFactory.create("map_3D"))
                .aHL();
      }
    };
  }

}

package com.luciad.lucy.addons.azuremaps.lightspeed;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.q;

class AzureMapsLspFormat extends ALcyLspStyleFormat {
  AzureMapsLspFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                     ALcyProperties aProperties, final ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // Quality defaults are 0.6 for aerial and 0.3 for labeled imagery; both can be overridden in
    // the properties.
    double aerialQuality = getProperties().getDouble(getShortPrefix() + "quality.aerial", 0.6);
    double labeledQuality = getProperties().getDouble(getShortPrefix() + "quality.labeled", 0.3);
    return new ALspSingleLayerFactory() {
      public p createLayer(ILcdModel aModel) {
        String qualityDimensionName = com.luciad.lucy.util.language.TLcyLang.getString("Image style");
        // The quality dimension shows up on the layer under the translated name "Image style".
        com.luciad.internal.format.e.c.b.a qualityCodecDimension = new com.luciad.internal.format.e.c.b.a(com.luciad.internal.format.d.a.bU(aModel), aerialQuality, labeledQuality, qualityDimensionName);

        return com.luciad.view.lightspeed.layer.f.b.gzO().ji(aModel).t(q.WHP).b(com.luciad.view.lightspeed.layer.S.WIV, qualityCodecDimension).ag(TLcdIconFactory.create("map_3D")).aHL();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return true;
      }
    };
  }
}

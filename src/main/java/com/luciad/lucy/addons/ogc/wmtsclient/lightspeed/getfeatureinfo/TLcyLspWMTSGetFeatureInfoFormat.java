package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.d;
import com.luciad.lucy.format.lightspeed.f;
import com.luciad.lucy.map.k;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.b.U;
import com.luciad.util.G;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * The GetFeatureInfo format.
 */
class GetFeatureInfoFormat extends f {

  /**
   * Creates a new format for the given Lucy application, which only accepts models that match the given filter, using the given long/short
   * prefix to declare preferences and action names.
   *
   * @param aLucyEnv          the Lucy application.
   * @param aLongPrefix       a prefix to use as the first part of preference compound keys and action ids.
   * @param aShortPrefix      a shorter prefix to use as the first part of action names.
   * @param aPreferences      the preferences to set the default values in.
   * @param aGetFeatureInfoModelFilter the filter of the models this format accepts.
   */
  GetFeatureInfoFormat(d aLucyEnv, String aLongPrefix, String aShortPrefix, a_2 aPreferences, G<ILcdModel> aGetFeatureInfoModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aGetFeatureInfoModelFilter);
  }

  @Override
  protected com.luciad.lucy.c.c[] createLayerWorkspaceCodecs() {
    // No workspace codecs, so these layers are not saved in or restored from workspaces.
    return new com.luciad.lucy.c.c[0];
  }

  @Override
  protected final ILspLayerFactory createLayerFactoryImpl() {
    return new ALcyLspShapeLayerFactory(getLucyEnv()) {
      @Override
      protected k[] cNS() {
        // Layer styles come from this format's style providers.
        return GetFeatureInfoFormat.this.getLayerStyleProviders();
      }

      @Override
      protected U ed(ILcdModel aModel) {
        // No SLD style is supplied for any model.
        return null;
      }
    };
  }
}

/*
 * Lightspeed format for the models that GetFeatureInfo requests answer, limited to those the
 * constructor's filter accepts. Its layers come from an ALcyLspShapeLayerFactory that reads its
 * style providers back from this format and gets no SLD style. Because it has no workspace codecs,
 * it keeps its layers out of workspaces.
 */
package com.luciad.lucy.addons.ogc.wmtsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * The GetFeatureInfo format.
 */
class TLcyLspWMTSGetFeatureInfoFormat extends ALcyLspStyleFormat {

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
  TLcyLspWMTSGetFeatureInfoFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences, ILcdFilter<ILcdModel> aGetFeatureInfoModelFilter) {
    // Prefixes, preferences and filter go to ALcyLspStyleFormat unchanged.
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aGetFeatureInfoModelFilter);
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    // No workspace codecs, so these layers are not saved in or restored from workspaces.
    return new ALcyWorkspaceObjectCodec[0];
  }

  /**
   * Final, so subclasses cannot swap out the shape layer factory built below.
   */
  @Override
  protected final ILspLayerFactory createLayerFactoryImpl() {
    // The factory is anonymous, so getLayerStyleProviders must be qualified with the outer class
    // to reach this format's method instead of its own.
    return new ALcyLspShapeLayerFactory(getLucyEnv()) {
      @Override
      protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
        // Layer styles come from this format's style providers.
        return TLcyLspWMTSGetFeatureInfoFormat.this.getLayerStyleProviders();
      }

      // aModel is ignored, so models of every kind get the same null result.
      @Override
      protected TLcdSLDFeatureTypeStyle createFeatureTypeStyle(ILcdModel aModel) {
        // No SLD style is supplied for any model.
        return null;
      }
    };
  }
}

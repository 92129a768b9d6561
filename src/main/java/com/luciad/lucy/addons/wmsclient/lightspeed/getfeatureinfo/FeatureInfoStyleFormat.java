/*
 * Supplies a Lightspeed style format that shows the models admitted by a caller-supplied filter as
 * shape layers. An empty codec array is returned for layers, so none is written to the workspace.
 * The layer factory takes its style providers from the enclosing format and builds no SLD feature
 * type style. Labels are styled one object at a time, and only for objects that
 * MimeTypeListener.acceptsObject accepts.
 */
package com.luciad.lucy.addons.wmsclient.lightspeed.getfeatureinfo;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * See TLcyLspWMSClientGetFeatureInfoAddOn for information about this format.
 */
class FeatureInfoStyleFormat extends ALcyLspStyleFormat {

  FeatureInfoStyleFormat(ILcyLucyEnv aLucyEnv,
                         String aLongPrefix,
                         String aShortPrefix,
                         ALcyProperties aPreferences,
                         ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv,
          aLongPrefix,
          aShortPrefix,
          aPreferences,
          aModelFilter);
  }

  /**
   * Returning zero codecs keeps layers of this format out of saved workspaces.
   */
  @Override
  protected ALcyWorkspaceObjectCodec[] createLayerWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[0];
  }

  @Override
  protected final ILspLayerFactory createLayerFactoryImpl() {
    return new ALcyLspShapeLayerFactory(getLucyEnv()) {
      @Override
      protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
        return FeatureInfoStyleFormat.this.getLayerStyleProviders();
      }

      @Override
      protected TLspCustomizableStyler createLabelStyler(Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> aLabelStyles) {
        // Each accepted object goes to the parent styler as its own one-element list, so rejected
        // objects get no label style; with three objects of which one is accepted, the parent
        // styler runs once.
        return new TLspCustomizableStyler(aLabelStyles) {
          @Override
          public void style(Collection<?> aObjects, ALspStyleCollector aStyleCollector, TLspContext aContext) {
            for (Object object : aObjects) {
              // only the objects that pass this check get a style
              if (com.luciad.internal.samples.wms.client.common.MimeTypeListener.acceptsObject(object)) {
                super.style(Collections.singletonList(object), aStyleCollector, aContext);
              }
            }
          }
        };
      }

      @Override
      protected TLcdSLDFeatureTypeStyle createFeatureTypeStyle(ILcdModel aModel) {
        // Returns null for every model instead of building an SLD feature type style.
        return null;
      }

    };
  }
}

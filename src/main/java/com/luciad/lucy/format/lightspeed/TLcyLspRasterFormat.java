/*
 * Lightspeed raster format that builds its layers with a raster layer factory and hooks into two
 * of its steps. After the factory's own layer customization it runs the format's customizeLayer,
 * and it takes each model's SLD style from retrieveFeatureTypeStyle. customizeLayer wraps the
 * customizable stylers of the body and label states, and the layers get image measure providers.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspRasterLayerFactory;
import com.luciad.internal.samples.lightspeed.common.StylerWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.layer.ILspEditableStyledLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.measure.TLspImageLayerMeasureProviderFactory;
import com.luciad.view.lightspeed.style.styler.ILspCustomizableStyler;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Lightspeed format for the raster models that a model filter accepts: it creates raster layers,
 * whose customizable stylers are wrapped so that their styles can be customized, saved and loaded
 * (an SLD file beside the data styles them), and gives them image measurements.
 */
public class TLcyLspRasterFormat extends ALcyLspStyleFormat {

  /**
   * @param aLucyEnv     the Lucy environment
   * @param aLongPrefix  the long prefix of the format's properties
   * @param aShortPrefix the short prefix of the format's properties
   * @param aPreferences the preferences of the add-on that holds the format
   * @param aModelFilter accepts the models of this format
   */
  public TLcyLspRasterFormat(ILcyLucyEnv aLucyEnv,
                             String aLongPrefix,
                             String aShortPrefix,
                             ALcyProperties aPreferences,
                             ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALcyLspRasterLayerFactory(getLucyEnv()) {
      @Override
      protected void customizeLayer(ILspEditableStyledLayer aRasterLayer) {
        super.customizeLayer(aRasterLayer);
        // The factory's own customization runs first, so the wrapper sees the stylers it set; the
        // qualified call reaches the format's method, which subclasses may override.
        TLcyLspRasterFormat.this.customizeLayer(aRasterLayer);
      }

      @Override
      protected TLcdSLDFeatureTypeStyle getSldStyle(ILcdModel aModel) {
        // The SLD style comes from the format rather than from the factory, so it follows the
        // format's own style lookup for the model.
        return retrieveFeatureTypeStyle(aModel);
      }
    };
  }

  /**
   * Customizes a raster layer that the layer factory of this format created: the customizable
   * stylers of its body and label states are wrapped, so that their styles can be customized.
   * Subclasses may customize the layer further.
   */
  protected void customizeLayer(ILspEditableStyledLayer aLayer) {
    // Both the body and label states of the regular, edited and selected modes are listed; the
    // check below keeps only those whose paint representation the layer has.
    List<TLspPaintRepresentationState> states = Arrays.asList(
        TLspPaintRepresentationState.REGULAR_BODY,
        TLspPaintRepresentationState.EDITED_BODY,
        TLspPaintRepresentationState.SELECTED_BODY,
        TLspPaintRepresentationState.REGULAR_LABEL,
        TLspPaintRepresentationState.EDITED_LABEL,
        TLspPaintRepresentationState.SELECTED_LABEL
    );
    Collection<TLspPaintRepresentation> paintRepresentations = aLayer.getPaintRepresentations();
    for (TLspPaintRepresentation paintRepresentation : paintRepresentations) {
      for (TLspPaintRepresentationState state : states) {
        // Matching each state to one of the layer's representations means the layer is never asked
        // for the styler of a representation it lacks.
        if (state.getPaintRepresentation().equals(paintRepresentation)) {
          ILspStyler styler = aLayer.getStyler(state);
          if (styler instanceof ILspCustomizableStyler) {
            // The wrapper replaces the original styler in that state; stylers that are not
            // customizable stay as they are.
            aLayer.setStyler(state, new StylerWrapper(styler));
          }
        }
      }
    }
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    // Image measurements, matching the raster data these layers show.
    return new TLspImageLayerMeasureProviderFactory();
  }
}

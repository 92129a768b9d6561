/*
 * Lightspeed format for raster models accepted by the given filter, holding the Lucy environment,
 * prefixes and filter passed at construction. Its layer factory builds raster layers through the
 * base raster factory, then replaces each customizable body or label styler with a StylerWrapper,
 * and supplies no SLD style. Layers are measured through an image layer measure provider factory.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.samples.lightspeed.common.StylerWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspFormat;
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
 * Lightspeed format for raster layers.
 */
public final class RasterLayerFormat extends ALcyLspFormat {

  private final ILcyLucyEnv fLucyEnv;
  private final String longPrefix;
  private final String shortPrefix;
  private final ILcdFilter<ILcdModel> modelFilter;

  public RasterLayerFormat(ILcyLucyEnv aLucyEnv,
                           String aLongPrefix,
                           String aShortPrefix,
                           ILcdFilter<ILcdModel> aModelFilter) {
    fLucyEnv = aLucyEnv;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    modelFilter = aModelFilter;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // getLucyEnv returns the environment given to the constructor, so the factory is built on that
    // same environment.
    return new ALcyLspRasterLayerFactory(getLucyEnv()) {
      @Override
      protected void customizeLayer(ILspEditableStyledLayer aRasterLayer) {
        // The base factory finishes its own setup first, so the stylers wrapped below are the ones
        // it installed.
        super.customizeLayer(aRasterLayer);

        // Wrap the customizable stylers of all body and label states of the layer
        final List<TLspPaintRepresentationState> states = Arrays.asList(
            TLspPaintRepresentationState.REGULAR_BODY,
            TLspPaintRepresentationState.EDITED_BODY,
            TLspPaintRepresentationState.SELECTED_BODY,
            TLspPaintRepresentationState.REGULAR_LABEL,
            TLspPaintRepresentationState.EDITED_LABEL,
            TLspPaintRepresentationState.SELECTED_LABEL
        );
        Collection<TLspPaintRepresentation> paintRepresentations =
            aRasterLayer.getPaintRepresentations();
        for (TLspPaintRepresentation paintRepresentation : paintRepresentations) {
          for (TLspPaintRepresentationState state : states) {
            // Only states belonging to a representation the layer has are touched; a layer with
            // only a body representation leaves its label states alone.
            if (state.getPaintRepresentation().equals(paintRepresentation)) {
              ILspStyler styler = aRasterLayer.getStyler(state);
              // Stylers that are not customizable stay in place, unwrapped.
              if (styler instanceof ILspCustomizableStyler) {
                aRasterLayer.setStyler(state, new StylerWrapper(styler));
              }
            }
          }
        }
      }

      @Override
      protected TLcdSLDFeatureTypeStyle getSldStyle(ILcdModel aModel) {
        // No SLD style is supplied for any raster model.
        return null;
      }
    };
  }

  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public String getLongPrefix() {
    return longPrefix;
  }

  @Override
  public String getShortPrefix() {
    return shortPrefix;
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Null models are rejected before the filter is asked, so the filter never receives null.
    return aModel != null && modelFilter.accept(aModel);
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLspImageLayerMeasureProviderFactory();
  }
}

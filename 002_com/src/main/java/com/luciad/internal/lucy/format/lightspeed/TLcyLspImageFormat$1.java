/*
 * Configures raster layers for the owning image format. After the inherited configuration, it
 * wraps the customizable stylers of the body and label states in a StylerWrapper, and it supplies
 * no presentation factory for any model.
 */
package com.luciad.internal.lucy.format.lightspeed;

import com.luciad.internal.samples.lightspeed.common.StylerWrapper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.presentation.LightspeedLayerPresentationFactory;
import com.luciad.view.lightspeed.layer.PaintRepresentation;
import com.luciad.view.lightspeed.layer.PaintRepresentationState;
import com.luciad.view.lightspeed.layer.StylableLayer;
import com.luciad.view.lightspeed.style.styler.CustomizableStyler;
import com.luciad.view.lightspeed.style.styler.Styler;

import java.util.Arrays;
import java.util.List;

class TLcyLspImageFormat$1 extends ALcyLspRasterLayerFactory {

    final TLcyLspImageFormat owner;

    /**
     * Keeps the image format it was created for in owner and passes the environment on to the
     * inherited factory.
     */
    TLcyLspImageFormat$1(TLcyLspImageFormat imageFormat, ILcyLucyEnv lucyEnv) {
      super(lucyEnv);
      this.owner = imageFormat;
    }

    @Override
    protected void configureLayer(StylableLayer layer) {
      super.configureLayer(layer);

      //Wrap the customizable stylers of the listed paint representation states in a separate styler.
      List<PaintRepresentationState> styleRepresentationList = Arrays.asList(PaintRepresentationState.REGULAR_BODY,
                                                                            PaintRepresentationState.SELECTED_BODY,
                                                                            PaintRepresentationState.EDITED_BODY,
                                                                            PaintRepresentationState.REGULAR_LABEL,
                                                                            PaintRepresentationState.SELECTED_LABEL,
                                                                            PaintRepresentationState.EDITED_LABEL);
      // For each paint representation of the layer, only the listed states belonging to that
      // representation are handled, so states of representations the layer lacks are skipped.
      for (PaintRepresentation styleRepresentation : layer.getPaintRepresentations()) {
        for (PaintRepresentationState styleRenderer : styleRepresentationList) {
          if (styleRenderer.getPaintRepresentation().equals(styleRepresentation)) {
            Styler styler = layer.getStyler(styleRenderer);
            // Stylers that are not customizable, including a missing one, are left in place.
            if (styler instanceof CustomizableStyler) {
              layer.setStyler(styleRenderer, new StylerWrapper(styler));
            }
          }
        }
      }
    }

    @Override
    protected LightspeedLayerPresentationFactory createLayerPresentationFactory(ILcdModel aModel) {
      return null;
    }
  }

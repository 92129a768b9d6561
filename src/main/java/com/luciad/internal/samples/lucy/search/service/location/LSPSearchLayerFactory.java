/*
 * Builds the Lightspeed layer for location search models to match the GXY factory. It draws a
 * 32-pixel location icon offset by 16 pixels so its bottom sits on the point, with the location
 * description as a label. canCreateLayers accepts only models that LocationSearchModels
 * recognises. createLayer does not check the model again, so it expects a model that has passed
 * that test. The layer cannot be edited or selected.
 */
package com.luciad.internal.samples.lucy.search.service.location;

import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.TLspViewDisplacementStyle;
import com.luciad.view.lightspeed.style.styler.TLspLabelStyler;

public final class LSPSearchLayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return LocationSearchModels.isSearchModel(aModel);
  }

  /**
   * The label styler draws the DESCRIPTION_PROPERTY expression with a default text style, and only
   * at the single SOUTH location.
   */
  @Override
  public ILspLayer createLayer(ILcdModel aModel) {
    // Only display the label beneath the geometry
    TLspLabelStyler southOnlyLabelStyler =
        TLspLabelStyler.newBuilder()
                       .locations(TLspLabelLocationProvider.Location.SOUTH)
                       .styles(TLspTextStyle.newBuilder().build(),
                               TLspDataObjectLabelTextProviderStyle.newBuilder()
                                  .expressions(TLcdDataObjectExpressionLanguage.createExpression(LocationSchema.DATA_TYPE, LocationSchema.DESCRIPTION_PROPERTY))
                                  .build()).build();

    // The icon and label stylings are set for the REGULAR paint state only. The icon offset
    // (0,-16) matches the one used by the GXY painter.
    ILspInteractivePaintableLayer layer = TLspShapeLayerBuilder.newBuilder()
        .model(aModel)
        .bodyStyles(TLspPaintState.REGULAR, TLspIconStyle.newBuilder().icon(TLcdIconFactory.create("location", TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_32)).offset(0,-16).build(), TLspViewDisplacementStyle.newBuilder().build())
        .labelStyler(TLspPaintState.REGULAR, southOnlyLabelStyler)
        .bodyEditable(false)
        .editableSupported(false)
        .selectableSupported(false)
        .selectable(false)
        .icon(TLcdIconFactory.create("search")).build();
    // Label painting is switched on explicitly for the LABEL representation so the descriptions
    // appear.
    layer.setVisible(TLspPaintRepresentation.LABEL, true);

    return layer;
  }
}

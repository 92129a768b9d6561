/*
 * Builds the GXY layer for location search models. The layer cannot be edited or selected, and it
 * paints each location as a 32-pixel location icon with its description as a bold, haloed label.
 * Models that LocationSearchModels does not recognise get null, so no layer is made for them.
 */
package com.luciad.internal.samples.lucy.search.service.location;

import com.luciad.datamodel.expression.TLcdDataObjectExpressionLanguage;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdTranslatedIcon;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYShapePainter;

import java.awt.Font;

/**
 * Creates a layer for the location search models.
 */
public final class GXYSearchLayerFactory implements ILcdGXYLayerFactory {
  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (!LocationSearchModels.isSearchModel(aModel)) {
      return null;
    }

    // The anonymous subclass reports editing as unsupported, on top of the setEditable(false) call
    // below.
    TLcdGXYLayer layer = new TLcdGXYLayer(aModel) {
      @Override
      public boolean isEditableSupported() {
        return false;
      }
    };
    layer.setSelectable(false);
    layer.setSelectableSupported(false);
    layer.setEditable(false);
    layer.setIcon(TLcdIconFactory.create("search"));
    layer.setInteractMargin(64);

    TLcdGXYShapePainter painter = new TLcdGXYShapePainter();
    ILcdIcon icon = TLcdIconFactory.create("location", TLcdIconFactory.getDefaultTheme(), TLcdIconFactory.Size.SIZE_32);
    // The real position of the search location is at the bottom center of the icon
    painter.setIcon(new TLcdTranslatedIcon(icon, 0, -16));
    layer.setGXYPainterProvider(painter);

    TLcdGXYDataObjectLabelPainter labelPainter = new TLcdGXYDataObjectLabelPainter();
    labelPainter.setHaloEnabled(true);
    labelPainter.setFont(labelPainter.getFont().deriveFont(Font.BOLD, 12));
    //Use a single, fixed label position.
    int[] positionList = {7};
    labelPainter.setPositionList(positionList);
    // Labels show the DESCRIPTION_PROPERTY value, which LocationDataObject fills with the
    // location's label text.
    String[] expressions = {TLcdDataObjectExpressionLanguage.createExpression(LocationSchema.DATA_TYPE, LocationSchema.DESCRIPTION_PROPERTY)};
    labelPainter.setExpressions(expressions);

    layer.setGXYLabelPainterProvider(labelPainter);
    layer.setLabeled(true);

    return layer;
  }
}

/*
 * Adds only a label painter to the drawing layer style builders. That painter is taken from
 * DrawingModelDescriptorBuilder for the layer. Painters, editors and label editors are always
 * empty arrays.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.provider.GXYComponentProvider;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.GXYLabelEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;

class DrawingPainterProvider implements GXYComponentProvider {
  @Override
  public GXYLabelPainter[] getLabelPainters(ILcdGXYLayer aLayer) {
    GXYLabelPainter labelPainter = DrawingModelDescriptorBuilder.getLabelPainter(aLayer);
    // When the layer has no label painter, an empty array is returned instead of null.
    if (labelPainter != null) {
      return new GXYLabelPainter[]{labelPainter};
    } else {
      return new GXYLabelPainter[0];
    }
  }

  @Override
  public ILcdGXYPainter[] getPainters(ILcdGXYLayer aLayer) {
    return new ILcdGXYPainter[0];
  }

  @Override
  public ILcdGXYEditor[] getEditors(ILcdGXYLayer aLayer) {
    return new ILcdGXYEditor[0];
  }

  @Override
  public GXYLabelEditor[] getLabelEditors(ILcdGXYLayer aLayer) {
    return new GXYLabelEditor[0];
  }
}

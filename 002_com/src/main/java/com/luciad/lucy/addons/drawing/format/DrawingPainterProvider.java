package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.provider.GXYComponentProvider;
import com.luciad.view.graphics.GXYEditor;
import com.luciad.view.gxy.GXYLabelEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.graphics.GXYLayer;
import com.luciad.view.graphics.GXYPainter;

class DrawingPainterProvider implements GXYComponentProvider {
  /**
   * Returns at most one label painter, taken from the layer's drawing model descriptor. The other
   * component kinds are always empty.
   */
  @Override
  public GXYLabelPainter[] getLabelPainters(GXYLayer aLayer) {
    GXYLabelPainter labelPainter = DrawingModelDescriptorBuilder.getLabelPainter(aLayer);
    if (labelPainter != null) {
      return new GXYLabelPainter[]{labelPainter};
    } else {
      return new GXYLabelPainter[0];
    }
  }

  @Override
  public GXYPainter[] getPainters(GXYLayer aLayer) {
    return new GXYPainter[0];
  }

  @Override
  public GXYEditor[] getEditors(GXYLayer aLayer) {
    return new GXYEditor[0];
  }

  @Override
  public GXYLabelEditor[] getLabelEditors(GXYLayer aLayer) {
    return new GXYLabelEditor[0];
  }
}

/*
 * Builds 2D layers only for models whose descriptor is a terrain descriptor, drawing each
 * terrain's extent as a bounds outline labelled with the layer's name; any other model gets null,
 * so callers can try other factories. Every created layer is non-editable but selectable and
 * reuses the factory's single bounds painter.
 */
package com.luciad.lucy.addons.g4j;

import com.luciad.format.raster.terrain.TLcdTerrainModelDescriptor;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounded;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLabelPainter;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;

import java.awt.Color;

/**
 * Render the extent of the terrain
 */
class TLcyGXYTerrainLayerFactory implements ILcdGXYLayerFactory {
  /**
   * One painter instance is shared by all layers this factory creates.
   */
  private TerrainBoundsPainter boundsPainter = null;

  public TLcyGXYTerrainLayerFactory() {
    boundsPainter = new TerrainBoundsPainter();
  }

  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (aModel.getModelDescriptor() instanceof TLcdTerrainModelDescriptor) {
      final TLcdGXYLayer layer = new TLcdGXYLayer(aModel);
      layer.setGXYPainterProvider(boundsPainter);
      layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));
      layer.setEditable(false);
      layer.setSelectable(true);
      TLcdGXYLabelPainter label_painter = new TLcdGXYLabelPainter() {
        // Returns the layer's current label each time labels are retrieved, so a renamed layer
        // shows its new name.
        protected String[] retrieveLabels(int aMode, ILcdGXYContext aContext) {
          return new String[]{layer.getLabel()};
        }
      };
      label_painter.setLabelTextAlignmentMode(2);
      label_painter.setPositionList(new int[]{8});
      layer.setGXYLabelPainterProvider(label_painter);
      return layer;
    }
    return null;
  }

  private class TerrainBoundsPainter extends TLcdGXYBoundsPainter {

    public TerrainBoundsPainter() {
      super.setLineStyle(new TLcdGXYPainterColorStyle(Color.white, Color.red));
    }

    /**
     * Only ILcdBounded objects are passed on, replaced by their bounds, so the base bounds painter
     * draws the terrain's extent rectangle.
     */
    public void setObject(Object aObject) {
      if (aObject instanceof ILcdBounded) {
        super.setObject(((ILcdBounded) aObject).getBounds());
      }
    }

  }

}

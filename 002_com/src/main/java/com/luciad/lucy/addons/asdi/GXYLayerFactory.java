/*
 * Creates 2D layers for ASDI models, choosing the kind by the type of the model descriptor: Q gets
 * a visible layer, v gets a hidden one, and any other descriptor gets null. Both kinds are a
 * ModelGXYLayer named after the descriptor's display name, tagged with the stored prefix, and
 * given a pen for the model's reference and an aD painter with its own line style.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.format.asdi.Q;
import com.luciad.format.asdi.v;
import com.luciad.internal.lucy.map.ModelGXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.bu;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.l;

import java.awt.Color;

/**
 * Implements ILcdGXYLayerFactory to create 2D layers.
 */
class GXYLayerFactory implements ILcdGXYLayerFactory {
  private String prefix;

  public GXYLayerFactory(String aPrefix) {
    this.prefix = aPrefix;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // Q is tested first, so a descriptor that is both Q and v gets the visible layer.
    if (aModel.getModelDescriptor() instanceof Q) {
      return createAsdiLayer(aModel);
    } else if (aModel.getModelDescriptor() instanceof v) {
      return createInvisibleLayer(aModel);
    }
    return null;
  }

  private ILcdGXYLayer createAsdiLayer(ILcdModel aModel) {
    ModelGXYLayer layer = new ModelGXYLayer(aModel, aModel.getModelDescriptor().getDisplayName(), prefix);
    // The pen is built from the model reference of the layer's model, which is aModel itself.
    layer.setGXYPen(PenFactory.createPen(layer.getModel().getModelReference(), l.VpC));

    aD painter = new aD();
    af lineStyle = new af();
    lineStyle.setLineWidth(1.0);
    // The line is gray (115, 115, 115) and 1.0 wide, with a darker blue-gray (66, 66, 102) as the
    // selection color.
    lineStyle.setColor(new Color(115, 115, 115));
    lineStyle.ql(1.0);
    lineStyle.setSelectionColor(new Color(66, 66, 102));
    painter.setLineStyle(lineStyle);
    layer.setGXYPainterProvider((J) painter);
    return layer;
  }

  private ILcdGXYLayer createInvisibleLayer(ILcdModel aModel) {
    ModelGXYLayer layer = new ModelGXYLayer(aModel, aModel.getModelDescriptor().getDisplayName(), prefix);
    // The layer starts hidden but is otherwise fully set up with a pen and painter.
    layer.setVisible(false);
    layer.setGXYPen(PenFactory.createPen(layer.getModel().getModelReference(), l.VpC));
    aD painter = new aD();
    painter.setLineStyle(new bu(new Color(83, 102, 83), Color.black));
    layer.setGXYPainterProvider((J) painter);
    return layer;
  }

}

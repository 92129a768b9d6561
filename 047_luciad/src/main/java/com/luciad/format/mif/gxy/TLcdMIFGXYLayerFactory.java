/*
 * Builds a GXY layer for models whose descriptor is the MIF ModelDescriptor and returns null for
 * any other model. The layer is selectable, visible, not editable and unlabeled. It paints through
 * a MifPainterProvider with its paint cache enabled and takes a label painter chosen from the
 * model's column types.
 */
package com.luciad.format.mif.gxy;

import com.luciad.format.mif.ModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.ILcdGXYLayerFactory;
import com.luciad.view.graphics.InteractiveLabelPainter;
import com.luciad.view.graphics.LabelLayout;
import com.luciad.view.graphics.ModelGXYLayer;
import com.luciad.view.graphics.SyncedLayer;

/**
 * This factory creates layers that display models that originate from MIF/MID files.
 *
 */
@LcdService(service = ILcdGXYLayerFactory.class, priority = 20000)
public class TLcdMIFGXYLayerFactory
  implements ILcdGXYLayerFactory {

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    if (!(aModel.getModelDescriptor() instanceof ModelDescriptor)) {
      return null;
    }
    ModelDescriptor modelDescriptor = (ModelDescriptor) aModel.getModelDescriptor();
    ModelGXYLayer gxyLayer = new ModelGXYLayer(aModel);
    gxyLayer.setSelectable(true);
    gxyLayer.setEditable(false);
    gxyLayer.setLabeled(false);
    gxyLayer.setVisible(true);
    gxyLayer.setGXYPen(LabelLayout.createGXYPen(aModel.getModelReference()));
    gxyLayer.setGXYPainterProvider(new MifPainterProvider(modelDescriptor, true));
    // The label painter provider is set even though labeling is switched off above, so it is
    // already in place if labeling is turned on.
    gxyLayer.setGXYLabelPainterProvider(createLabelPainter(aModel, modelDescriptor));
    return gxyLayer;
  }

  private SyncedLayer createLabelPainter(ILcdModel aModel, ModelDescriptor aModelDescriptor) {
    InteractiveLabelPainter labelPainter;
    // a model with a single column of type 2 gets its dedicated label painter
    if (aModelDescriptor.getColumnTypes().length == 1 &&
        aModelDescriptor.getColumnTypes()[0] == 2) {
      labelPainter = com.luciad.internal.view.overlay.GXYLabelFactory.createModelLabelPainter(aModel);
    } else {
      // Every other column layout, including zero or several columns, gets the generic label
      // painter with false as its second argument.
      labelPainter = com.luciad.internal.view.overlay.GXYLabelFactory.createGXYLabelPainter(aModel, false);
    }
    return labelPainter;
  }

}

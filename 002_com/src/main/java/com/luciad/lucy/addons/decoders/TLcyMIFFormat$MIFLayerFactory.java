/*
 * Builds the GXY layer for a MIF model. The layer's pen is configured from the owning format's
 * properties, painting uses the model's MIF info, and a single label painter with a halo draws the
 * labels and also serves as their editor. Label expressions from the model's label style are
 * applied only when the MIF model info lists at least one element type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.mif.MIFModelInfo;
import com.luciad.format.mif.gxy.MIFGXYPainterProvider;
import com.luciad.internal.lucy.addons.mif.MIFModels;
import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.map.ModelGXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ConfigurableGXYLayer;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Collection;

class TLcyMIFFormat$MIFLayerFactory implements ILcdGXYLayerFactory {

  final TLcyMIFFormat format;

  TLcyMIFFormat$MIFLayerFactory(TLcyMIFFormat format) {
    this.format = format;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // The MIF model info feeds both the painter provider and the element-type check below.
    MIFModelInfo modelInfo = MIFModels.getModelInfo(aModel);
    // Create default layer.
    ConfigurableGXYLayer layer = new ModelGXYLayer(aModel, format.getShortPrefix());
    // Set the pen.
    layer.setGXYPen(PenFactory.create(aModel.getModelReference(), format.getProperties(), format.getPropertyPrefix()));
    // Initialize the painter.
    layer.setGXYPainterProvider((ILcdGXYPainterProvider) new MIFGXYPainterProvider(modelInfo, true));
    // Initialize the label painter.
    GXYLabelPainter lp = new MifLayerObject(this);
    // The loop only tests whether the collection has an element. With an empty collection,
    // firstElType stays null and no label expressions are set.
    Collection<TLcdDataType> fdt =
        modelInfo.getModelElementTypes();
    TLcdDataType firstElType = null;
    for (TLcdDataType elType : fdt) {
      firstElType = elType;
      break;
    }
    if (firstElType != null) {
      lp.setExpressions(LabelStyles.getExpressions(aModel));
    }
    lp.setHaloEnabled(true);
    // The same object is registered as both the label painter provider and the label editor
    // provider.
    layer.setGXYLabelPainterProvider(lp);
    layer.setGXYLabelEditorProvider(lp);
    // Initialize the labeling algorithm.
    layer.setGXYLabelingAlgorithmProvider(LabelStyles.createLabelingAlgorithm(layer));
    return layer;
  }
}

/*
 * Builds a styled GXY layer for GeoPackage vector models and returns null for every other model.
 */
package com.luciad.lucy.addons.geopackage;

import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.map.ModelGXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.format.LcyFormat;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

final class TLcyGeoPackageVectorFormatLayerFactory implements ILcdGXYLayerFactory {

  private final LcyFormat format;

  TLcyGeoPackageVectorFormatLayerFactory(LcyFormat format) {
    this.format = format;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    if (GeoPackageFormat.isVectorModel(model)) {
      ModelGXYLayer gxyLayer = new ModelGXYLayer(model, format.getShortPrefix());
      // LabelStyles supplies the shape painter, the label painter and the labeling algorithm; the
      // algorithm provider is built for this specific layer.
      gxyLayer.setGXYPainterProvider((ILcdGXYPainterProvider) LabelStyles.createShapePainterProvider());
      // The pen is chosen from the model reference and the format's properties under its property
      // prefix.
      gxyLayer.setGXYPen(PenFactory.create(model.getModelReference(), format.getProperties(), format.getPropertyPrefix()));
      gxyLayer.setGXYLabelPainterProvider(LabelStyles.createLabelPainterProvider(model));
      gxyLayer.setGXYLabelingAlgorithmProvider(LabelStyles.createLabelingAlgorithmProvider(gxyLayer));
      return gxyLayer;
    }
    return null;
  }
}

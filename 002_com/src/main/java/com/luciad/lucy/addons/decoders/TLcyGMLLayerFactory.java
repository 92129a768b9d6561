/*
 * Builds a read-only, selectable GXY layer for a GML model, with a pen made from the given
 * settings and pen key. Models with content also get label painter and labeling algorithm
 * providers. When the model is a ModelContainer, each child model becomes a child layer, built by
 * a new composite layer factory on the Lucy environment.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.internal.lucy.format.style.LabelStyles;
import com.luciad.internal.lucy.map.EditableGXYLayer;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.TLcyCompositeGXYLayerFactory;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.model.ModelUtil;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.Layer;

/**
 * Layer factory for generic GML formats
 */
class TLcyGMLLayerFactory implements ILcdGXYLayerFactory {

  private final ALcyProperties settings;
  private final ILcyLucyEnv lucyEnv;
  private final String penKey;
  private String layerName;

  public TLcyGMLLayerFactory(String layerName, String penKey, ALcyProperties settings, ILcyLucyEnv lucyEnv) {
    this.layerName = layerName;
    this.penKey = penKey;
    this.settings = settings;
    this.lucyEnv = lucyEnv;
  }

  public GXYLayer buildLayer(ILcdModel model) {
    EditableGXYLayer gxyLayer = new ModeAwareModelLayer(model, layerName);
    gxyLayer.setEditable(false);
    gxyLayer.setLabeled(false);
    gxyLayer.setSelectable(true);
    gxyLayer.setGXYPen(PenFactory.createPen(model.getModelReference(), settings, penKey));

    if (!ModelUtil.isEmptyModel(model)) {
      gxyLayer.setGXYLabelPainterProvider(LabelStyles.createLabelPainterProvider(model));
      // The labeling algorithm provider is built from the layer itself, so the layer must exist
      // before this call.
      gxyLayer.setGXYLabelingAlgorithmProvider(LabelStyles.createLabelingAlgorithmProvider(gxyLayer));
    }
    if (model instanceof ModelContainer) {
      ModelContainer composite = (ModelContainer) model;
      // Children are added in container index order, and a container with no models yields a layer
      // with no children.
      for (int i = 0; i < composite.modelCount(); i++) {
        gxyLayer.addChildLayer(new TLcyCompositeGXYLayerFactory(lucyEnv).createGXYLayer(composite.getModel(i)));
      }
    }
    return gxyLayer;
  }

  @Override
  public Layer createGXYLayer(ILcdModel model) {
    // Delegates to buildLayer, which callers can also use directly to get the narrower GXYLayer
    // type.
    return buildLayer(model);
  }
}

/*
 * Builds labeled track layers for models that pass cM or cC, and createGXYLayer returns null for
 * any other model. Each layer gets a painter provider, a label scale range, and one ao instance
 * that serves as both label painter and label editor. Its label expressions come from the model's
 * data types through getLabelExpressions.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.model.ILcdModel;
import com.luciad.util.G;
import com.luciad.view.gxy.A;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.J;
import com.luciad.view.gxy.ao;
import com.luciad.view.gxy.l;

import java.awt.Color;
import java.util.List;

public final class SimulatorASTERIXLayerFactory implements G, ILcdGXYLayerFactory {

  private final String layerName;

  public SimulatorASTERIXLayerFactory(String aLayerName) {
    layerName = aLayerName;
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ILcdModel) {
      ILcdModel model = (ILcdModel) aObject;
      return com.luciad.internal.lucy.addons.asterix.c.cM(model) || com.luciad.internal.lucy.addons.asterix.c.cC(model);
    }
    return false;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    if (accept(aModel)) {
      return createTrackLayer(aModel);
    }
    return null;
  }

  private A createTrackLayer(ILcdModel aModel) {
    ad layer = new TrackLayer(this, aModel, layerName);
    layer.setLabeled(true);
    layer.setLabelsEditable(true);
    layer.setGXYPen(aH.a(aModel.getModelReference(), l.RQO));

    layer.setGXYPainterProvider((J) new com.luciad.internal.samples.decoder.asterix.d());

    com.luciad.view.aH scaleRange = com.luciad.view.aH.a(new com.luciad.view.aH(2.e-7), com.luciad.view.aH.ROB);
    layer.setLabelMapScaleRange(scaleRange);
    ao labelPainterProvider = new ao();
    labelPainterProvider.setWithPin(true);
    labelPainterProvider.setFrame(true);
    labelPainterProvider.setFilled(true);
    labelPainterProvider.setBackground(new Color(255, 255, 255, 128));
    // May be null when the model descriptor has no element types.
    String[] expressions = getLabelExpressions(aModel);
    labelPainterProvider.setExpressions(expressions);
    layer.setGXYLabelPainterProvider(labelPainterProvider);
    // The same ao instance is registered for painting and for editing, so a change to it affects
    // both.
    layer.setGXYLabelEditorProvider(labelPainterProvider);

    // The same labeling algorithm instance is returned for every request
    com.luciad.internal.samples.decoder.asterix.b algo = new com.luciad.internal.samples.decoder.asterix.b();
    layer.setGXYLabelingAlgorithmProvider(aLayer -> algo);

    return layer;
  }

  /**
   * Returns the label expression: the first property whose name contains both "Track" and "Number",
   * otherwise the first property of the first model element type, or null when there are no element types.
   */
  public static String[] getLabelExpressions(ILcdModel aModel) {
    // The descriptor is cast to e, so a model with any other descriptor throws ClassCastException
    // here.
    com.luciad.model.e modelDescriptor = (com.luciad.model.e) aModel.getModelDescriptor();
    for (Object aObject : modelDescriptor.getModelElementTypes()) {
      TLcdDataType type = (TLcdDataType) aObject;
      for (Object o : type.getProperties()) {
        TLcdDataProperty property = (TLcdDataProperty) o;
        // Both substrings must appear, in any order and matched case-sensitively: "TrackNumber" or
        // "Number of Track" match, but "trackNumber" does not.
        if (property.getName().contains("Track") && property.getName().contains("Number")) {
          return new String[]{property.getName()};
        }
      }
    }
    if (!modelDescriptor.getModelElementTypes().isEmpty()) {
      TLcdDataType type = (TLcdDataType) modelDescriptor.getModelElementTypes().iterator().next();
      // The fallback throws IndexOutOfBoundsException if the first type has no properties.
      return new String[]{((List<TLcdDataProperty>) type.getProperties()).get(0).getName()};
    }
    return null;
  }
}

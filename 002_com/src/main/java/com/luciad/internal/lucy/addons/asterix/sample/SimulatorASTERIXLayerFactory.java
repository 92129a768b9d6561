/*
 * Builds labeled, label-editable track layers for models whose descriptor is a DescribedDataType
 * or an aD, and returns null for any other model. Each layer gets a pen from the model reference
 * and an h painter provider. Its ao label painter takes its expressions from findLabelProperties
 * and also serves as label editor. The layer returns one f labeling algorithm for every request.
 */
package com.luciad.internal.lucy.addons.asterix.sample;

import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.lucy.addons.asterix.AsterixModels;
import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.internal.lucy.util.PenFactory;
import com.luciad.internal.samples.decoder.a.f;
import com.luciad.internal.samples.decoder.a.h;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.TLcdGXYDataObjectLabelPainter;
import com.luciad.view.gxy.l;

import java.awt.Color;

public final class SimulatorASTERIXLayerFactory implements G, ILcdGXYLayerFactory {

  private final String displayName;

  public SimulatorASTERIXLayerFactory(String aDisplayName) {
    displayName = aDisplayName;
  }

  @Override
  public boolean accept(Object aObject) {
    if (aObject instanceof ILcdModel) {
      ILcdModel model = (ILcdModel) aObject;
      return AsterixModels.isDynamicTrackModel(model) ||
             AsterixModels.isDataModel(model);
    }
    return false;
  }

  @Override
  public A createGXYLayer(ILcdModel aModel) {
    // Reusing accept makes a null model, or one of another kind, yield null instead of a layer.
    return accept(aModel) ? createTrackLayer(aModel) : null;
  }

  private A createTrackLayer(ILcdModel aModel) {
    MapLayer layer = new TrackLayer(this, aModel, displayName);
    layer.setLabeled(true);
    layer.setLabelsEditable(true);
    layer.setGXYPen(PenFactory.createPen(aModel.getModelReference(), l.VpC));
    layer.setGXYPainterProvider((J) new h());
    layer.setLabelMapScaleRange(com.luciad.view.aH.a(new com.luciad.view.aH(0.0000002), com.luciad.view.aH.Vnq));

    ao labelPainter = new ao();
    labelPainter.setWithPin(true);
    labelPainter.setFrame(true);
    labelPainter.setFilled(true);
    labelPainter.setBackground(new Color(255, 255, 255, 128));
    labelPainter.setExpressions(findLabelProperties(aModel));
    layer.setGXYLabelPainterProvider(labelPainter);
    // The same ao instance is registered for painting and editing labels, so edits use the
    // expressions set just above.
    layer.setGXYLabelEditorProvider(labelPainter);

    f labelingAlgorithm = new f();
    // The lambda ignores its argument and returns one algorithm instance created per layer.
    layer.setGXYLabelingAlgorithmProvider(layer1 -> labelingAlgorithm);
    return layer;
  }

  public static String[] findLabelProperties(ILcdModel aModel) {
    // The cast throws ClassCastException for a descriptor that is not com.luciad.model.ILcdDataModelDescriptor.
    com.luciad.model.ILcdDataModelDescriptor descriptor = (com.luciad.model.ILcdDataModelDescriptor) aModel.getModelDescriptor();
    // Returns the first property, across all element types, whose name contains both "Track" and
    // "Number". For example, a property "TrackNumber" gives {"TrackNumber"}.
    for (TLcdDataType type : descriptor.getModelElementTypes()) {
      for (TLcdDataProperty property : type.getProperties()) {
        if (property.getName().contains("Track") && property.getName().contains("Number")) {
          return new String[]{property.getName()};
        }
      }
    }
    if (!descriptor.getModelElementTypes().isEmpty()) {
      // If no name matches, the first type's first property is used instead. get(0) throws
      // IndexOutOfBoundsException if that type has no properties.
      return new String[]{descriptor.getModelElementTypes().iterator().next().getProperties().get(0).getName()};
    }
    // Reached only when the descriptor lists no element types.
    return null;
  }

}

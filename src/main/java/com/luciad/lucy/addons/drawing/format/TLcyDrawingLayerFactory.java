/*
 * Builds GXY layers for drawing models, and createGXYLayer simply delegates to createDrawingLayer.
 * Each layer is a DrawingLayer over the format's domain object suppliers, with this factory's
 * layer ID. It is made visible, selectable, editable and unlabeled. It gets a pen configured from
 * the format's properties and short prefix, and an icon shared across calls. A label painter is
 * installed only for models whose descriptor is a TLcyDrawingModelDescriptor with a feature count
 * above zero.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.view.gxy.ILcdGXYLabelEditorProvider;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPen;

import java.util.Collection;

/**
 * <p/>
 * Factory for "Drawing" layers.
 */
class TLcyDrawingLayerFactory implements ILcdGXYLayerFactory {

  public static final String DRAWING_LAYER_ID = "drawing-layer";
  /**
   * Created lazily on the first layer and then reused for later layers.
   */
  private ILcdIcon icon;
  private final TLcyDrawingFormat drawingFormat;
  /**
   * Every layer made by this factory gets this same ID.
   */
  private String layerID;

  /**
   * Creates an <code>TLcyDrawingLayerFactory</code> for the given <code>TLcyDrawingFormat</code>.
   *
   * @param aDrawingFormat the <code>TLcyDrawingFormat</code>
   * @param aLayerID       the ID given to the created layers
   */
  public TLcyDrawingLayerFactory(TLcyDrawingFormat aDrawingFormat, String aLayerID) {
    drawingFormat = aDrawingFormat;
    layerID = aLayerID;
  }

  /**
   * Creates a default drawing layer.
   *
   * @param aModel the model for which to create the "Drawing" layer.
   *
   * @return the "Drawing" layer.
   */
  public GXYLayerBase createDrawingLayer(ILcdModel aModel) {
    // The model reference is used only to configure the pen.
    ILcdModelReference model_reference = aModel.getModelReference();
    DrawingLayer drawing_layer = new DrawingLayer(getDomainObjectSuppliers(), aModel, layerID);

    drawing_layer.setVisible(true);
    drawing_layer.setSelectable(true);
    drawing_layer.setEditable(true);
    // Labeling starts off even when a label painter is installed below.
    drawing_layer.setLabeled(false);

    ILcdGXYPen pen = GXYPenFactory.createConfiguredPen(model_reference, drawingFormat.getProperties(), drawingFormat.getShortPrefix());
    // Sets the size of the edit handles drawn on shapes to 4.
    pen.setHotPointSize(4);
    drawing_layer.setGXYPen(pen);

    // The icon is created once and shared by all layers of this factory
    if (icon == null) {
      icon = TLcdIconFactory.create("drawing_layer");
    }
    drawing_layer.setIcon(icon);

    // A null descriptor fails this test and takes the else branch.
    if (aModel.getModelDescriptor() instanceof TLcyDrawingModelDescriptor) {
      TLcyDrawingModelDescriptor drawingModelDescriptor = (TLcyDrawingModelDescriptor) aModel.getModelDescriptor();
      // With zero features, no label painter or editor is installed.
      if (DrawingModelDescriptorBuilder.getFeatureCount2(drawingModelDescriptor) > 0) {
        ILcdGXYLabelPainterProvider provider = DrawingModelDescriptorBuilder.createLabelPainterProvider(drawing_layer, drawingFormat.getLucyEnv());
        drawing_layer.setGXYLabelPainterProvider(provider);
        // One provider object serves as both painter and editor when it implements both
        // interfaces.
        if (provider instanceof ILcdGXYLabelEditorProvider) {
          drawing_layer.setGXYLabelEditorProvider((ILcdGXYLabelEditorProvider) provider);
        }
      }
      drawing_layer.setLabel(TLinStringUtil.getDefaultLayerLabel(aModel));
    } else {
      // Both branches set the same default label; only the label painter setup differs.
      drawing_layer.setLabel(TLinStringUtil.getDefaultLayerLabel(aModel));
    }

    return drawing_layer;
  }

  /**
   * Fetches the supplier collection from the format on each call, so each layer sees the format's
   * current suppliers.
   */
  private Collection getDomainObjectSuppliers() {
    return drawingFormat.getDomainObjectSuppliers();
  }

  public ILcdGXYLayer createGXYLayer(ILcdModel model) {
    return createDrawingLayer(model);
  }
}

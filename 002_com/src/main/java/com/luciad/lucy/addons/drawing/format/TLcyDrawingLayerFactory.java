/*
 * Creates the GXY layers that show drawing models. createDrawingLayer builds a visible, selectable
 * and editable layer over the drawing format's domain-object suppliers and gives it a pen
 * configured from the format's properties and prefix. It also sets an icon shared across layers.
 * When the model descriptor is a drawing descriptor with at least one label property, it installs
 * a label painter and a LabelingAlgorithmProvider. That provider reads drawingType and calls
 * getShapePainter, which is why both are package-visible.
 */
package com.luciad.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.descriptor.DrawingLabelSupport;
import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.internal.util.ModelLabels;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdShape;
import com.luciad.view.gxy.GXYLabelEditorProvider;
import com.luciad.view.gxy.GXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

import java.util.Collection;

class TLcyDrawingLayerFactory implements ILcdGXYLayerFactory {

  public static final String LAYER_TYPE = "drawing-layer";

  final DrawingFormat drawingType;
  private String layerName;
  /**
   * Created on the first layer and then reused by every later layer from this factory.
   */
  private com.luciad.gui.GuiIcon icon;

  public TLcyDrawingLayerFactory(DrawingFormat aDomainObjectTypes, String aName) {
    drawingType = aDomainObjectTypes;
    layerName = aName;
  }

  public LucyGXYLayer createDrawingLayer(ILcdModel aModelContext) {
    ILcdModelReference modelRef = aModelContext.getModelReference();
    DrawingGXYLayer drawingLayer = new DrawingGXYLayer(getDomainObjectSuppliers(), aModelContext, layerName);
    drawingLayer.setVisible(true);
    drawingLayer.setSelectable(true);
    drawingLayer.setEditable(true);
    // Labels start switched off, even when a label painter is installed below.
    drawingLayer.setLabeled(false);
    GXYPen pen = com.luciad.internal.lucy.util.PenFactory.createConfiguredController(modelRef, drawingType.getProperties(), drawingType.getShortPrefix());
    pen.setMode(4);
    drawingLayer.setGXYPen(pen);
    // The icon is created only once, on the first call.
    if (icon == null) {
      icon = com.luciad.gui.TLcdIconFactory.create("drawing_layer");
    }
    drawingLayer.setIcon(icon);

    // labeling
    if (aModelContext.getModelDescriptor() instanceof DrawingModelDescriptor) {
      // The label painter and labeling algorithm are installed only when the descriptor declares
      // at least one label property; with zero properties the layer keeps its default labeling.
      if (DrawingLabelSupport.getPropertyCount((DrawingModelDescriptor) aModelContext.getModelDescriptor()) > 0) {
        GXYLabelPainterProvider label_painter = DrawingLabelSupport.createLabelPainter(drawingLayer, drawingType.getLucyEnv());
        drawingLayer.setGXYLabelPainterProvider(label_painter);

        LabelingAlgorithmProvider lap = new LabelingAlgorithmProvider(this, drawingLayer, new DrawingLabelingPathProvider(this));
        // Caches one painter flag per supplier that can create objects for this layer's model.
        // Objects whose supplier has no flag fall back to a painter lookup on the layer each time
        // they are first labeled.
        lap.initPainterFlags(drawingLayer);
        drawingLayer.setGXYLabelingAlgorithmProvider(lap);

        // If the painter provider also implements GXYLabelEditorProvider, we will give it an editor as well.
        if (label_painter instanceof GXYLabelEditorProvider)
          drawingLayer.setGXYLabelEditorProvider((GXYLabelEditorProvider) label_painter);
      }

      // In both branches the layer label is taken from the model.
      drawingLayer.setLabel(ModelLabels.getLabel(aModelContext));
    } else {
      drawingLayer.setLabel(ModelLabels.getLabel(aModelContext));
    }

    return drawingLayer;
  }

  private Collection getDomainObjectSuppliers() {
    return drawingType.getDomainObjectSuppliers();
  }

  /**
   * Picks the painter from the first non-null provider, in the fixed order area, point, line,
   * label, symbol. For example, a container with only line and symbol providers yields the line
   * provider's painter. The result is null when the container has no provider, and a new container
   * is created on every call.
   */
  final ILcdGXYPainter getShapePainter(SldDomainObjectSupplier aSupplier, ILcdShape aShape) {
    ShapePainterProviderContainer container = aSupplier.getShapeSupplier().createShapePainterProviderContainer();

    if (container.getAreaPainterProvider() != null) {
      return container.getAreaPainterProvider().getGXYPainter(aShape);
    } else if (container.getPointPainterProvider() != null) {
      return container.getPointPainterProvider().getGXYPainter(aShape);
    } else if (container.getLinePainterProvider() != null) {
      return container.getLinePainterProvider().getGXYPainter(aShape);
    } else if (container.getLabelPainterProvider() != null) {
      return container.getLabelPainterProvider().getGXYPainter(aShape);
    } else if (container.getSymbolPainterProvider() != null) {
      return container.getSymbolPainterProvider().getGXYPainter(aShape);
    }

    return null;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModelContext) {
    // The generic factory entry point delegates; callers that need the LucyGXYLayer type call
    // createDrawingLayer directly.
    return createDrawingLayer(aModelContext);
  }
}

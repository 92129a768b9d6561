/*
 * Finds what lies under one view pixel by testing model elements directly. pick turns the pixel
 * into a 1×1 rectangle through the view's geometry converter. It then walks the view's layers in
 * enumeration order and hands the image, raster or earth-typed ones to pickFromModel.
 * pickFromModel reads the model under a lease, maps the bounds through the layer's transformation
 * and asks ElementPicking about each element; the first hit decides the result, otherwise null.
 */
package com.luciad.earth.painter;

import com.luciad.format.raster.ImageModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.earth.model.EarthModelType;
import com.luciad.internal.earth.painter.ElementPicking;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.ModelRect;
import com.luciad.transformation.Transformation;
import com.luciad.util.TransformException;
import com.luciad.util.concurrent.ModelLease;
import com.luciad.util.concurrent.ModelLeases;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.LayerTransform;
import com.luciad.view.gxy.pick.PickResult;
import com.luciad.view.gxy.pick.Picker;

import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * Picks elements directly from the model.
 */
public class ModelPicker implements Picker {
  public PickResult[] pick(int aX, int aY, ILcdGXYView aGXYView) {
    // A one-pixel rectangle: a click at (120, 45) covers only pixel (120, 45).
    Rectangle viewBounds = new Rectangle(aX, aY, 1, 1);
    ModelRect modelBounds = new ModelRect();
    aGXYView.getGeometryConverter().fromAwtRectangle(viewBounds, modelBounds);

    // Only layers with raster or earth models are picked
    for (Enumeration layers = aGXYView.getLayers(); layers.hasMoreElements();) {
      ILcdGXYLayer layer = (ILcdGXYLayer) layers.nextElement();


      ILcdModelDescriptor modelDescriptor = layer.getModel().getModelDescriptor();
      if (!(modelDescriptor instanceof ImageModelDescriptor || modelDescriptor instanceof RasterModelDescriptor || modelDescriptor instanceof EarthModelType)) {
        continue;
      }

      // The first layer with a hit wins, so layers later in the enumeration are never tested.
      PickResult[] result = pickFromModel(layer, aGXYView, modelBounds);
      if (result != null) {
        return result;
      }
    }

    return null;
  }

  private PickResult[] pickFromModel(ILcdGXYLayer aLayer, ILcdGXYView aGXYView, ILcdBounds aBounds) {
    ILcdModel model = aLayer.getModel();

    // The lease stays held while elements are enumerated, and try-with-resources closes it even on
    // the early return.
    try (ModelLease lease = ModelLeases.acquire(model)) {
      try {
        ModelRect modelBounds = new ModelRect();
        LayerTransform layerTransform = new LayerTransform(aGXYView, aLayer);
        Transformation transformation = layerTransform.getTransformation();

        transformation.transform(aBounds, modelBounds);

        PickResult[] result;
        for (Enumeration elements = model.elements(); elements.hasMoreElements();) {
          // A non-null array means this element was hit; its length sets how many results are
          // built.
          double[] distances = ElementPicking.pick(elements.nextElement(), modelBounds, transformation);
          if (distances != null) {
            result = new PickResult[distances.length];
            for (int i = 0; i < distances.length; i++) {
              result[i] = new PickResult(null, distances[i]);
            }
            return result;
          }
        }
      } catch (TransformException e) {
        // ignore
      }
    }
    // Reached when no element was hit or the transformation failed, which lets pick go on to the
    // next layer.
    return null;
  }
}

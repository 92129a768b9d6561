/*
 * Height lookup for format bar actions on GXY views. Each call to heightAtPoint with a layer first
 * rebuilds the view height provider for that layer's model reference, then queries it at the point
 * and returns 0.0 when the provider yields NaN.
 */
package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditableShape;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewHeightAction2<R extends ILcd3DEditableShape> extends FormatBarAction<R, ILcdGXYView, ILcdGXYLayer> {

  private TLcyViewHeightProvider<ILcdGXYView> heightProvider;

  protected ViewHeightAction2(ILcdGXYView aView, TLcyDrawingAddOn aDrawingAddOn,
                              ALcyFormatBar aFormatBar, Class<R> aClassToConvertTo) {
    super(aView, aDrawingAddOn, aFormatBar, aClassToConvertTo);
  }

  @Override
  protected double heightAtPoint(ILcdPoint aPoint, ILcdGXYLayer aLayer) {
    updateHeightProvider(aLayer);

    // Now we get the z
    return heightAtPoint(aPoint);
  }

  /**
   * A new provider is built on every call, with the model reference as its only required property;
   * a layer without a model keeps the provider from the previous call.
   */
  private void updateHeightProvider(ILcdLayer aLayer) {
    ILcdModel model = aLayer.getModel();
    if (model == null) {
      return;
    }
    ILcdModelReference modelReference = model.getModelReference();

    // Make sure we have a working height provider
    Map<String, Object> requiredProperties = new HashMap<String, Object>();
    requiredProperties.put("geoReference", modelReference);
    Map<String, Object> optionalProperties = new HashMap<String, Object>();
    heightProvider = new TLcyViewHeightProvider<ILcdGXYView>(getView(), requiredProperties, optionalProperties,
                                                             getLucyEnv());
  }

  private double heightAtPoint(ILcdPoint aQueryPoint) {
    double height = heightProvider.retrieveHeightAt(aQueryPoint);
    // NaN from the provider becomes 0.0, so callers always add a plain number to their heights.
    if (Double.isNaN(height)) {
      height = 0.0;
    }
    return height;
  }

}

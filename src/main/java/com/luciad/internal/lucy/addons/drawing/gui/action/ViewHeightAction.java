package com.luciad.internal.lucy.addons.drawing.gui.action;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.height.TLcyViewHeightProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.HashMap;
import java.util.Map;

/**
 * An action to extrude selected domain objects to the heights of their base points using the heights in the view
 * as a base.
 */
public class ViewHeightAction extends AbstractExtrudeAction<ILcdGXYView, ILcdGXYLayer> {

  private TLcyViewHeightProvider<ILcdGXYView> viewHeightProvider;

  /**
   * Creates an action to extrude selected domain objects to the heights of their base points using the heights in the view
   * as a base.
   *
   * @param aView    The current view that provides the selected domain objects and base points.
   * @param aDrawingAddOn The drawing add-on that contains the drawing format which created original domain object,
   *                 needed to extrude the selected objects or even create 3D domain objects.
   */
  public ViewHeightAction(ILcdGXYView aView, TLcyDrawingAddOn aDrawingAddOn) {
    super(aView, aDrawingAddOn);
  }

  @Override
  protected double getHeightAt(ILcdPoint aPoint, ILcdGXYLayer aLayer) {
    // The height provider is rebuilt on every call so that it uses the current layer's model
    // reference.
    updateHeightProvider(aLayer);
    return retrieveHeight(aPoint);
  }

  private void updateHeightProvider(ILcdLayer aLayer) {
    // A layer without a model leaves the previous provider in place, which is still null if no
    // earlier call created one.
    if (aLayer.getModel() == null) {
      return;
    }
    ILcdModelReference reference = aLayer.getModel().getModelReference();

    Map<String, Object> requiredProperties = new HashMap<String, Object>();
    requiredProperties.put("geoReference", reference);
    Map<String, Object> optionalProperties = new HashMap<String, Object>();

    viewHeightProvider = new TLcyViewHeightProvider<>(getView(), requiredProperties, optionalProperties, getLucyEnv());
  }

  /**
   * Returns the height of the given (world) point.
   *
   * @param aQueryPoint the (world) point which height should be returned
   * @return The height of the given (world) point.
   */
  private double retrieveHeight(ILcdPoint aQueryPoint) {
    double height = viewHeightProvider.retrieveHeightAt(aQueryPoint);
    // Points where the view has no height yield NaN, which is mapped to 0.
    if (Double.isNaN(height)) {
      height = 0;
    }
    return height;
  }
}

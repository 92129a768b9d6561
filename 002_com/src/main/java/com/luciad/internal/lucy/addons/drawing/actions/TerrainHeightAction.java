/*
 * Looks up the terrain height at an object's focus point for GXY views. Each computeHeight call
 * rebuilds a HeightProvider from the layer model's reference and then queries it, so
 * updateReference must run before getHeightAt. A NaN height is returned as 0.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.gui.formatbar.ALcyFormatBar;
import com.luciad.lucy.util.resolver.HeightProvider;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.volume.ExtrudableShape;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * Abstract class for common functionality for actions that use the terrain height
 * at the focus point of an object.
 * </p>
 */
public abstract class TerrainHeightAction<R extends ExtrudableShape> extends AbstractAltitudeAction<R, ILcdGXYView, ILcdGXYLayer> {

  /**
   * Replaced on every computeHeight call for a layer with a model; a layer without a model leaves
   * the previous provider in place.
   */
  private HeightProvider<ILcdGXYView> heightCalculator;

  protected TerrainHeightAction(final ILcdGXYView aGxyView,
                                final TLcyDrawingAddOn aDrawingAddOn,
                                final ALcyFormatBar aLayerProperty,
                                final Class<R> aType) {
    super(aGxyView, aDrawingAddOn, aLayerProperty, aType);
  }

  @Override
  protected double computeHeight(final ILcdPoint aFocusPoint,
                                 final ILcdGXYLayer aBaseLayer) {
    updateReference(aBaseLayer);
    return getHeightAt(aFocusPoint);
  }

  private void updateReference(final ILcdLayer aBaseLayer) {
    if (aBaseLayer.getModel() == null) {
      return;
    }
    ILcdModelReference modelReference = aBaseLayer.getModel().getModelReference();
    Map geoReferenceProperties = new HashMap();
    // The model reference is passed under the "geoReference" key, and the second map stays empty.
    geoReferenceProperties.put("geoReference", modelReference);
    Map emptyProperties = new HashMap();
    heightCalculator = new HeightProvider<ILcdGXYView>((ILcdGXYView) getSource(), geoReferenceProperties, emptyProperties, getResolverContext());
  }

  private double getHeightAt(final ILcdPoint aNewPoint) {
    double height = heightCalculator.getHeight(aNewPoint);
    // A NaN, where the provider has no height, becomes 0.0, so callers never receive NaN as an
    // offset.
    if (Double.isNaN(height)) {
      height = 0.0;
    }
    return height;
  }
}

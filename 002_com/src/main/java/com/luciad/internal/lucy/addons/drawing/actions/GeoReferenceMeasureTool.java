/*
 * Supplies extrusion heights for GXY views by measuring each point with a GeoReferenceContext
 * built from the layer's model reference, and uses 0 whenever that measurement is NaN.
 */
package com.luciad.internal.lucy.addons.drawing.actions;

import com.luciad.lucy.addons.drawing.TLcyDrawingAddOn;
import com.luciad.lucy.util.georeference.GeoReferenceContext;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.Point3D;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYView;

import java.util.HashMap;
import java.util.Map;

/**
 * Extrude action for GXY views that takes the height of a point from a {@link GeoReferenceContext}
 * created for the model reference of the layer. Heights that cannot be determined become 0.
 */
public class GeoReferenceMeasureTool extends ExtrudeAction<ILcdGXYView, ILcdGXYLayer> {

  private GeoReferenceContext<ILcdGXYView> geoReferenceContext;

  public GeoReferenceMeasureTool( ILcdGXYView aGxyView, TLcyDrawingAddOn aAddOn ) {
    super( aGxyView, aAddOn );
  }

  @Override
  protected double computeHeight( Point3D aPoint3D, ILcdGXYLayer aLayer ) {
    // The context is rebuilt on every call, so it follows the layer whose point is being measured.
    updateGeoReferenceContext( aLayer );
    return measureOrZero( aPoint3D );
  }

  private void updateGeoReferenceContext( ILcdLayer aLayer ) {
    // A layer without a model leaves the context from the previous call in place.
    if ( aLayer.getModel() == null ) {
      return;
    }
    ILcdModelReference geoReference = aLayer.getModel().getModelReference();
    // The layer's reference is registered under the key "geoReference", and the second map is
    // passed empty.
    Map<String, ILcdModelReference> references = new HashMap<>();
    references.put( "geoReference", geoReference );
    Map<String, String> lon2D = new HashMap<>();
    geoReferenceContext = new GeoReferenceContext<>( getSource(), references, lon2D, getLucyEnv() );
  }

  private double measureOrZero( Point3D aPoint3D ) {
    double x = geoReferenceContext.measure( aPoint3D );
    // A NaN measurement becomes height 0 instead of being passed on to the extrusion.
    if ( Double.isNaN( x ) ) {
      x = 0;
    }
    return x;
  }
}

package com.luciad.internal.lucy.addons.settings;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.util.Preconditions;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.aZ;

/**
 * Utility class to compute bounds for a map.
 */
public final class AoiBounds {

  /**
   * Computes the bounds of the area of interest layer.
   *
   * @param mapComponent the map component to compute the bounds over
   * @param modelRef     the model reference in which the bounds should be transformed
   *
   * @return the computed bounds
   *
   * @throws aL when an error occurred during the transformation between the different bounds.
   */
  public static com.luciad.shape.ILcdBounds computeAoiBounds(ILcyGenericMapComponent<?, ?> mapComponent, com.luciad.reference.ILcdGeoReference modelRef)
      throws TLcdNoBoundsException {
    // Only com.luciad.lucy.map.ILcyMapComponent maps are accepted; other components fail this check before the
    // cast below.
    Preconditions.checkTrue(mapComponent instanceof com.luciad.lucy.map.ILcyMapComponent, "Area of interest is only supported on GXY maps");
    // The area of interest layer must exist. Its lon-lat bounds are transformed from a geodetic
    // reference into modelRef.
    TLcdLonLatBounds bounds = ((com.luciad.lucy.map.ILcyMapComponent) mapComponent).getAreaOfInterestLayer().getLonLatBounds();
    com.luciad.transformation.TLcdGeoReference2GeoReference transformer = new com.luciad.transformation.TLcdGeoReference2GeoReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()), modelRef);
    TLcdXYZBounds result = new TLcdXYZBounds();
    transformer.sourceBounds2destinationSFCT(bounds, result);
    return result;
  }

  /**
   * Computes the bounds derived from the view of the given map component.
   *
   * @param mapComponent the map component to compute the bounds over
   * @param modelRef     the model reference in which the bounds should be transformed
   *
   * @return the computed bounds
   *
   * @throws aL when an error occurred during the transformation between the different bounds.
   */
  public static com.luciad.shape.ILcdBounds computeLayerBounds(ILcyGenericMapComponent<?, ?> mapComponent, com.luciad.reference.ILcdGeoReference modelRef)
      throws TLcdNoBoundsException {
    // Key and value are cast to a shape and a reference, so the helper must return these types for
    // the view.
    aZ boundsAndRef = com.luciad.internal.lightspeed.c.c.a(mapComponent.getMainView());
    TLcdXYZBounds result = new TLcdXYZBounds();
    new com.luciad.transformation.TLcdGeoReference2GeoReference((com.luciad.reference.ILcdGeoReference) boundsAndRef.getValue(), modelRef).sourceBounds2destinationSFCT(((ILcdShape) boundsAndRef.getKey()).getBounds(), result);
    return result;
  }
}

package com.luciad.internal.lucy.addons.ogcclient;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lightspeed.util.TLinViewBoundsUtil;
import com.luciad.internal.util.TLinCheck;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdPair;

/**
 * Static helpers that express AOI or visible-view bounds in a target reference.
 */
public final class BoundsUtil {

  /**
   * Returns the bounds of the {@link com.luciad.lucy.map.TLcyAreaOfInterestLayer} in the given target reference
   * @param genericMapComponent The {@link ILcyGenericMapComponent} from which to use the {@link com.luciad.lucy.map.TLcyAreaOfInterestLayer}
   * @param targetModelReference the target model reference in which to get the bounds
   * @return an {@link ILcdBounds} in the given target model reference corresponding to the {@link com.luciad.lucy.map.TLcyAreaOfInterestLayer} of the given {@code genericMapComponent}
   */
  public static ILcdBounds getAreaOfInterestBounds(ILcyGenericMapComponent<?, ?> genericMapComponent, ILcdGeoReference targetModelReference) throws TLcdNoBoundsException {
    // The AOI layer is only reachable through ILcyMapComponent, so other map components are
    // rejected here.
    TLinCheck.checkTrue(genericMapComponent instanceof ILcyMapComponent, "Area of interest is only supported on GXY maps");

    ILcyMapComponent mapComponent = (ILcyMapComponent) genericMapComponent;
    // Same source reference as AreaOfInterestBoundsUpdater.computeBoundsIn: lon/lat on a
    // default-constructed geodetic datum.
    ILcdBounds wgs84 = mapComponent.getAreaOfInterestLayer().getLonLatBounds();

    // Transform to the given target reference
    TLcdGeoReference2GeoReference xform = new TLcdGeoReference2GeoReference(
        new TLcdGeodeticReference(new TLcdGeodeticDatum()),
        targetModelReference );

    TLcdXYZBounds bounds = new TLcdXYZBounds();
    xform.sourceBounds2destinationSFCT(wgs84, bounds);

    return bounds;
  }

  /**
   * Returns the bounds of the visible view space in the given target model reference
   * @param genericMapComponent the map component for which to use the view
   * @param targetModelReference the target model reference in which to get the view bounds
   * @return the bounds of the visible view space of the {@code genericMapComponent} in the given target model reference
   */
  public static ILcdBounds getViewBounds(ILcyGenericMapComponent<?, ?> genericMapComponent, ILcdGeoReference targetModelReference) throws TLcdNoBoundsException {
    // The visible area is returned as a shape (key) together with the world reference it is
    // expressed in (value).
    TLcdPair<ILcdShape, ILcdGeoReference> bounds = TLinViewBoundsUtil.getVisibleViewBoundsInWorldReference(genericMapComponent.getMainView());
    TLcdXYZBounds result = new TLcdXYZBounds();
    TLcdGeoReference2GeoReference w2m = new TLcdGeoReference2GeoReference(bounds.getValue(), targetModelReference);
    // Only the axis-aligned bounds of the visible shape are transformed, not the shape itself.
    w2m.sourceBounds2destinationSFCT(bounds.getKey().getBounds(), result);
    return result;
  }
}

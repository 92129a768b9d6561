package com.luciad.internal.format.bingmaps.copyright.gxy;

import com.luciad.format.bingmaps.TLcdBingMapsModelDescriptor;
import com.luciad.format.bingmaps.copyright.ILcdBingMapsCopyrightListener;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.format.bingmaps.copyright.ALinCopyrightProviderSupport;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Point;

/**
 * Works out the copyright notices of the Bing Maps layers (or the layers whose models another
 * filter accepts) of a GXY view.
 */
public class TLinBingMapsGXYCopyrightProviderSupport extends ALinCopyrightProviderSupport<ILcdGXYView> {

  public TLinBingMapsGXYCopyrightProviderSupport(ILcdGXYView aView, ILcdBingMapsCopyrightListener aListener) {
    // The default filter accepts only non-null models whose descriptor is a Bing Maps model
    // descriptor.
    this(aView, aListener, model -> model != null && model.getModelDescriptor() instanceof TLcdBingMapsModelDescriptor);
  }

  public TLinBingMapsGXYCopyrightProviderSupport(ILcdGXYView aView, ILcdBingMapsCopyrightListener aListener, ILcdFilter<ILcdModel> aModelFilter) {
    super(aView, aListener, aModelFilter);
  }

  /**
   * The bounds of the view's corners, edge middles and center in longitude and latitude. Points
   * are transformed one by one: a transformation of bounds would also try the poles, which a
   * Mercator world cannot hold.
   */
  @Override
  protected ILcdBounds getVisibleWGSBounds() {
    ILcdGXYView view = getView();
    // An empty view, or a world reference that is not geographic, gives null, meaning no area is
    // known.
    if (view.getWidth() <= 0 || view.getHeight() <= 0 || !(view.getXYWorldReference() instanceof ILcdGeoReference)) {
      return null;
    }
    // Built on each call, so it always follows the view's current world reference; the target is a
    // geodetic reference on a default datum.
    TLcdGeoReference2GeoReference transformation =
        new TLcdGeoReference2GeoReference((ILcdGeoReference) view.getXYWorldReference(), new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    TLcdXYPoint worldPoint = new TLcdXYPoint();
    TLcdLonLatHeightPoint wgsPoint = new TLcdLonLatHeightPoint();
    double minLon = Double.POSITIVE_INFINITY, minLat = Double.POSITIVE_INFINITY;
    double maxLon = Double.NEGATIVE_INFINITY, maxLat = Double.NEGATIVE_INFINITY;
    for (int i = 0; i <= 2; i++) {
      for (int j = 0; j <= 2; j++) {
        // i and j take 0, 1 and 2, so the points are the corners, the edge middles and the center;
        // for an 800 by 600 view, x is 0, 400 or 800 and y is 0, 300 or 600.
        view.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(new Point(i * view.getWidth() / 2, j * view.getHeight() / 2), worldPoint);
        try {
          transformation.sourcePoint2destinationSFCT(worldPoint, wgsPoint);
        } catch (TLcdOutOfBoundsException e) {
          // A point that the transformation cannot map is left out, and the remaining points still
          // bound the area.
          continue;
        }
        minLon = Math.min(minLon, wgsPoint.getX());
        maxLon = Math.max(maxLon, wgsPoint.getX());
        minLat = Math.min(minLat, wgsPoint.getY());
        maxLat = Math.max(maxLat, wgsPoint.getY());
      }
    }
    // If every point failed, the minimum is still positive infinity, above the maximum, and null
    // is returned; otherwise width and height are the extents, which are zero when all points map
    // to one location.
    return minLon > maxLon ? null : new TLcdLonLatBounds(minLon, minLat, maxLon - minLon, maxLat - minLat);
  }

  @Override
  protected int getViewWidth() {
    return getView().getWidth();
  }

  @Override
  protected int getViewHeight() {
    return getView().getHeight();
  }
}

package com.luciad.view.map;

import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.projection.ILcdProjection;
import com.luciad.reference.ILcdGridReference;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.TLcdGridReferenceUtil;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Point;

/**
 * Adjust projection.
 */
class GridReferenceAdjuster {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GridReferenceAdjuster.class.getName());

  // When a new projection is set on the view, we make sure the origin is reset so that the represented area, taking the viewOrigin
  // into account, is synchronised with the represented area before the projection change.
  static void synchronizeProjection(ILcdGXYView aGXYView, ILcdXYWorldReference aXYWorldReference, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation) {
    // Both references must be grid references; any other world reference fails these casts with a
    // ClassCastException.
    ILcdGridReference current_projection_ref = (ILcdGridReference) aGXYView.getXYWorldReference();
    ILcdGridReference new_projection_ref = (ILcdGridReference) aXYWorldReference;

    if (current_projection_ref != null && current_projection_ref.equals(new_projection_ref)) {
      // the projection is not changed, do nothing.
      return;
    }
    ILcdProjection new_projection = new_projection_ref.getProjection();
    if (new_projection == null) {
      throw new NullPointerException("null ILcdProjection in ILcdGridReference");
    }
    ILcdGeodeticDatum new_geodetic_datum = new_projection_ref.getGeodeticDatum();
    if (new_geodetic_datum == null) {
      throw new NullPointerException("null ILcdGeodeticDatum in ILcdGridReference");
    }

    int width = aGXYView.getWidth();
    int height = aGXYView.getHeight();
    try {
      TLcdGridReferenceUtil gridrefutil = new TLcdGridReferenceUtil();
      //Obtain the view screen center coordinates
      int screen_center_x = width / 2;
      // Integer division, so a width of 801 gives a center x of 400.
      int screen_center_y = height / 2;
      //Obtain the view screen center grid coordinates, world has not changed yet, so it is defined
      //by the old projection.
      TLcdXYPoint screen_center_world = new TLcdXYPoint();
      aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT(screen_center_x, screen_center_y, screen_center_world);
      //Transform those grid coordinates to model coordinates, thereby using the old projection.
      TLcdLonLatPoint screen_center_model = new TLcdLonLatPoint();
      gridrefutil.setGridReference(current_projection_ref);
      gridrefutil.grid2lonlatSFCT(screen_center_world, screen_center_model);
      //From the model, transform the model center coordinate in grid coordinates
      //of the new projection-geodetic datum specification.
      TLcdXYPoint new_world_origin = new TLcdXYPoint();
      gridrefutil.setGridReference(new_projection_ref);
      gridrefutil.lonlatheight2gridSFCT(screen_center_model, new_world_origin);

      // Now update the view.
      boolean auto_update = aGXYView.isAutoUpdate();
      // Auto-update is off while both origins change, so the view never redraws with the new view
      // origin and the old world origin; finally restores the caller's setting even if a setter
      // throws.
      try {
        aGXYView.setAutoUpdate(false);
        // Pinning the view origin to the screen center and the world origin to the reprojected
        // center keeps the same place at the center across the projection change.
        aGXYView.setViewOrigin(new Point(screen_center_x, screen_center_y));
        aGXYView.setWorldOrigin(new_world_origin);
      } finally {
        aGXYView.setAutoUpdate(auto_update);
      }
    } catch (TLcdOutOfBoundsException ex) {
      // If the center can't be projected, the origins are left as they were; the trace is written
      // only when the view has a nonzero size.
      if (width > 0 && height > 0) {
        sLogger.trace("Cannot change world origin for new projection: " + new_projection, aGXYView);
      }
    }
  }
}

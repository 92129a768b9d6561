/*
 * Switches a GXY view's world reference to a configured projection while trying to keep the same
 * area on screen. actionPerformed copies the view's grid reference, puts in the projection and a
 * default geodetic datum, and passes both references to reprojectView. reprojectView copies the
 * old projection's origin onto the new one and tests whether the view center can be transformed
 * into the new reference. If it cannot, the projection is re-centred on the center's lon/lat and
 * tested again. If that also fails, the action fits a lon/lat grid layer into the view instead.
 */
package com.luciad.internal.lucy.map.controller;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.gui.ALcdAction;
import com.luciad.projection.ILcdAzimuthal;
import com.luciad.projection.ILcdConic;
import com.luciad.projection.ILcdCylindrical;
import com.luciad.projection.ILcdObliqueCylindrical;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.ILcdTransverseCylindrical;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdGridReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYViewFitAction;
import com.luciad.view.map.TLcdMapLonLatGridLayer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * This action class can be used to switch geographic projections.
 **/
public class ProjectionSwitchAction extends ALcdAction {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ProjectionSwitchAction.class.getName());
  /**
   * Sentinel for an origin coordinate that a projection type does not define, and
   * setProjectionOrigin skips any coordinate equal to it. For example, a cylindrical projection
   * yields (centralMeridian, -1000), so only its meridian is copied.
   */
  private static final double UNDEFINED_ORIGIN = -1000d;

  private ILcdProjection projection;
  private ILcdGXYView gxyView;

  public ProjectionSwitchAction(ILcdProjection aProjection, String aActionName) {
    putValue(NAME, aActionName);
    setProjection(aProjection);
  }

  public ProjectionSwitchAction(ILcdProjection aProjection, String aActionName, ILcdGXYView aGXYView) {
    this(aProjection, aActionName);
    setGXYView(aGXYView);
  }

  public ILcdProjection getProjection() {
    return projection;
  }

  public void setProjection(ILcdProjection aProjection) {
    projection = aProjection;
  }

  public ILcdGXYView getGXYView() {
    return gxyView;
  }

  public void setGXYView(ILcdGXYView aGXYView) {
    gxyView = aGXYView;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // With no projection set, nothing happens. gxyView must be set and must hold a grid reference,
    // or the cast fails.
    if (projection != null) {
      ILcdGridReference old_gridref = (ILcdGridReference) gxyView.getXYWorldReference();
      TLcdGridReference new_gridref = new TLcdGridReference(old_gridref);
      new_gridref.setProjection(projection);
      new_gridref.setGeodeticDatum(new TLcdGeodeticDatum());

      // reprojectView may change the new projection's origin, so it runs before the reference is
      // put on the view. The new reference is installed even when reprojection fails.
      boolean success = reprojectView(gxyView, old_gridref, new_gridref);
      gxyView.setXYWorldReference(new_gridref);
      if (!success) {
        // Leaves a 20 pixel margin on each side, so an 800x600 view gives a 760x560 rectangle at
        // (20,20).
        Rectangle rectangle = new Rectangle(20, 20, getGXYView().getWidth() - 40, getGXYView().getHeight() - 40);
        new TLcdGXYViewFitAction().fitGXYLayer(new TLcdMapLonLatGridLayer(), getGXYView(), rectangle);
      }
    }
  }

  /**
   * Returns true when the view center maps into aNewRefSFCT, possibly after re-centring. As a side
   * effect it changes the origin of aNewRefSFCT's projection, first to the old origin and then
   * perhaps to the center's lon/lat.
   */
  protected boolean reprojectView(ILcdGXYView aGXYView, ILcdGridReference aOldReference, ILcdGridReference aNewRefSFCT) {
    ILcdPoint origin = getProjectionOrigin(aOldReference.getProjection());
    setProjectionOrigin(aNewRefSFCT.getProjection(), origin);

    // take the center of the current view for the first reprojection check
    Point center_view = new Point(aGXYView.getWidth() / 2, aGXYView.getHeight() / 2);
    TLcdXYPoint center_world = new TLcdXYPoint();
    aGXYView.getGXYViewXYWorldTransformation().viewAWTPoint2worldSFCT(center_view, center_world);

    TLcdGeoReference2GeoReference transfo = new TLcdGeoReference2GeoReference(aOldReference, aNewRefSFCT);
    TLcdXYZPoint new_world_center = new TLcdXYZPoint();
    try {
      // If this succeeds, the center is valid in the new projection and the origin copied from the
      // old projection is kept.
      transfo.sourcePoint2destinationSFCT(center_world, new_world_center);
      return true;
    } catch (TLcdOutOfBoundsException outOfBounds) {
    }

    // recenter the projection
    transfo.setDestinationReference((ILcdGeoReference) new TLcdGeodeticReference(aNewRefSFCT.getGeodeticDatum()));
    // The destination is now a geodetic reference with the new datum, so this yields the center's
    // longitude and latitude for use as the new origin.
    TLcdLonLatHeightPoint center_lon_lat = new TLcdLonLatHeightPoint();
    try {
      transfo.sourcePoint2destinationSFCT(center_world, center_lon_lat);

      // Saved so that a failed second check can undo the re-centring.
      ILcdPoint original_proj_origin = getProjectionOrigin(aNewRefSFCT.getProjection());
      setProjectionOrigin(aNewRefSFCT.getProjection(), center_lon_lat);

      // check once more
      try {
        transfo.setDestinationReference(aNewRefSFCT);
        transfo.sourcePoint2destinationSFCT(center_world, new_world_center);
        return true;
      } catch (TLcdOutOfBoundsException nestedOutOfBounds) {
        // restore the original projection origin
        setProjectionOrigin(aNewRefSFCT.getProjection(), original_proj_origin);
        return false;
      }
    } catch (TLcdOutOfBoundsException outOfBounds) {
      // The center has no lon/lat at all, so no origin was changed here and actionPerformed falls
      // back to fitting the grid.
      return false;
    }
  }

  /**
   * The first matching type wins. Azimuthal projections take both coordinates, while cylindrical
   * variants and conics take only X. Conics do not take the latitude that getProjectionOrigin
   * returns. A projection of any other type is left untouched.
   */
  private void setProjectionOrigin(ILcdProjection aProjection, ILcdPoint aOrigin) {
    if (aProjection instanceof ILcdAzimuthal) {
      ILcdAzimuthal new_azimuthal = (ILcdAzimuthal) aProjection;
      if (aOrigin.getX() != UNDEFINED_ORIGIN) {
        new_azimuthal.setOriginLon(aOrigin.getX());
      }
      if (aOrigin.getY() != UNDEFINED_ORIGIN) {
        new_azimuthal.setOriginLat(aOrigin.getY());
      }
    } else if (aProjection instanceof ILcdCylindrical) {
      if (aOrigin.getX() != UNDEFINED_ORIGIN) {
        ((ILcdCylindrical) aProjection).setCentralMeridian(aOrigin.getX());
      }
    } else if (aProjection instanceof ILcdObliqueCylindrical) {
      if (aOrigin.getX() != UNDEFINED_ORIGIN) {
        ((ILcdObliqueCylindrical) aProjection).setCentralMeridian(aOrigin.getX());
      }
    } else if (aProjection instanceof ILcdTransverseCylindrical) {
      if (aOrigin.getX() != UNDEFINED_ORIGIN) {
        ((ILcdTransverseCylindrical) aProjection).setCentralMeridian(aOrigin.getX());
      }
    } else if (aProjection instanceof ILcdConic) {
      if (aOrigin.getX() != UNDEFINED_ORIGIN) {
        ((ILcdConic) aProjection).setOriginLon(aOrigin.getX());
      }
    }
  }

  /**
   * X holds the origin longitude or central meridian, and Y holds the origin latitude or the
   * sentinel. An unknown projection type gives the sentinel for both, so setProjectionOrigin later
   * changes nothing.
   */
  private ILcdPoint getProjectionOrigin(ILcdProjection aProjection) {
    if (aProjection instanceof ILcdAzimuthal) {
      ILcdAzimuthal azimuthal = (ILcdAzimuthal) aProjection;
      return new TLcdXYPoint(azimuthal.getOriginLon(), azimuthal.getOriginLat());
    } else if (aProjection instanceof ILcdCylindrical) {
      return new TLcdXYPoint(((ILcdCylindrical) aProjection).getCentralMeridian(), UNDEFINED_ORIGIN);
    } else if (aProjection instanceof ILcdObliqueCylindrical) {
      return new TLcdXYPoint(((ILcdObliqueCylindrical) aProjection).getCentralMeridian(), UNDEFINED_ORIGIN);
    } else if (aProjection instanceof ILcdTransverseCylindrical) {
      return new TLcdXYPoint(((ILcdTransverseCylindrical) aProjection).getCentralMeridian(), UNDEFINED_ORIGIN);
    } else if (aProjection instanceof ILcdConic) {
      ILcdConic conic = (ILcdConic) aProjection;
      return new TLcdXYPoint(conic.getOriginLon(), conic.getOriginLat());
    } else {
      return new TLcdXYPoint(UNDEFINED_ORIGIN, UNDEFINED_ORIGIN);
    }
  }
}

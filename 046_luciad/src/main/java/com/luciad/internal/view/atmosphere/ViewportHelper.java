/*
 * Adapts an ILspView to ViewportBase. It reports width, height and scale divided by the view's DPI
 * scale, picks world points on the ellipsoid and converts model points to geodetic coordinates.
 * Setting the scale of a 3D view first makes sure the view centre hits the terrain. It then aims
 * the camera at that point and zooms step by step until the DPI-independent scale matches.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.math.geometry.GeoMath;
import com.luciad.internal.view.ViewportBase;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.ProjectionException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.ILcdXYWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.platforminfo.ViewNavigator;
import com.luciad.view.lightspeed.transform.PickPointMode;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.Point;

/**
 * ViewportHelper is a viewport implementation for a {@link ILspView}.
 */
public class ViewportHelper extends ViewportBase {

  private final ILspView view;

  public ViewportHelper( ILspView aView ) {
    view = aView;
  }

  protected double getBaseScale() {
    // Example: a scale of 0.002 with DPI scale 2 reports 0.001.
    return (view.getViewXYZWorldTransformation().getScaleX() / view.getDPIScale());
  }

  protected void setViewScale( double aScale ) {
    ALspViewXYZWorldTransformation rs = view.getViewXYZWorldTransformation();
    if ( rs instanceof TLspViewXYZWorldTransformation3D ) {
      TLspViewXYZWorldTransformation3D transform = (TLspViewXYZWorldTransformation3D) rs;
      ILcdPoint eye = transform.getEyePoint();
      // Centre of the view in device pixels, used to locate the terrain point under it.
      ILcd2DEditablePoint center = new TLcdXYPoint( view.getWidth() / 2.0, view.getHeight() / 2.0 );
      TLspContext ref = new TLspContext( null, view );
      ILcdPoint intersection = view.getServices().getTerrainSupport().locate( center, ref );
      if ( intersection == null ) {
        // tilt the view down until the view center hits the earth
        double pitch = transform.getPitch();
        // Lowers the pitch one degree per step, keeping the eye fixed, until the centre hits
        // terrain or the pitch reaches -89.
        while ( intersection == null && pitch > -89. ) {
          pitch -= 1;
          transform.lookFrom( eye, transform.getDistance(), transform.getYaw(), pitch, transform.getRoll() );
          intersection = view.getServices().getTerrainSupport().locate( center, ref );
        }
      }
      if ( intersection != null ) {
        double distance = GeoMath.distance3D( eye, intersection );
        // Keeps the eye-to-point distance, so the camera re-aims at the intersection without
        // moving the eye.
        transform.lookAt( intersection, distance, transform.getYaw(), transform.getPitch(), transform.getRoll() );
      }
    }
    ViewNavigator nav = new ViewNavigator( view );
    int sanity = 0;
    // Each step zooms by target over current scale, e.g. target 0.001 and current 0.0005 gives
    // zoomBy(2). The loop stops within 1e-12 or after 100 steps.
    while ( Math.abs( (aScale - (rs.getScale() / view.getDPIScale() ) ) ) > 1e-12 && sanity < 100 ) {
      sanity++;
      nav.zoomBy( aScale / ( rs.getScale() / view.getDPIScale() ) );
    }
  }

  protected ILcdXYZWorldReference getWorldReference() {
    return view.getXYZWorldReference();
  }

  protected int getWidth() {
    // Truncates; 1001 pixels at DPI scale 2 gives 500.
    return (int) ( view.getWidth() / view.getDPIScale() );
  }

  protected int getHeight() {
    return (int) ( view.getHeight() / view.getDPIScale() );
  }

  protected void pickPoint( Point aP, ILcd3DEditablePoint point ) throws ProjectionException {
    view.getViewXYZWorldTransformation().pickWorldLocationFromModel( aP, PickPointMode.ELLIPSOID, point );
  }

  protected void toGeodetic( ILcdPoint aModel, ILcd3DEditablePoint aGeodetic ) throws ProjectionException {
    // A new transformation from the view's world reference to a default geodetic reference is
    // built on each call.
    ReferenceTransformation tr = new ReferenceTransformation( getWorldReference(), new TLcdGeodeticReference() );
    tr.transform( aModel, aGeodetic );
  }

  protected Object getWorldReferenceObject() {
    return this.getWorldReference();
  }
}

package com.luciad.internal.view.gxy.controller.rulercontroller;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.samples.gxy.common.ViewAngleCalculator;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

/**
 * <p>
 * ILcdGXYPainter implementation which delegates to another ILcdGXYPainter but additionally paints an arrow
 * in the middle of each line segment. Can be used to visualize the direction of a polyline, for example.
 * </p>
 */
public abstract class DirectionArrowPainter extends ALcdGXYPainter {
  private ILcdGXYPainter delegate;

  public DirectionArrowPainter( final ILcdGXYPainter aDelegatePainter ) {
    delegate = aDelegatePainter;
  }

  public void setObject( final Object aObject ) {
    delegate.setObject( aObject );
  }

  public Object getObject() {
    return delegate.getObject();
  }

  public void anchorPointSFCT( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext, final Point aPointSFCT ) throws TLcdNoBoundsException {
    delegate.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
  }

  /**
   * Antialiasing is forced on for the arrows and the delegate, then the previous hint is restored
   * so later painters see the graphics unchanged.
   */
  public void paint( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    //setup antialiasing for the arrows
    Graphics2D g = (Graphics2D) aGraphics;
    Object oldAntialiasingValue = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
    try {
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      paintWithArrows( aGraphics, aMode, aGXYContext );
    }
    finally {
      //restore old antialiasing value
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldAntialiasingValue );
    }
  }

  private void paintWithArrows( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    // Arrows are drawn before the delegate paints, so the delegate's line is painted on top of
    // them.
    if ( isArrowEnabled() ) {
      ILcdGXYPainterStyle lineStyle = getLineStyle();
      if ( lineStyle != null ) {
        lineStyle.setupGraphics( aGraphics, getObject(), aMode, aGXYContext );
      }
      drawArrows( (Graphics2D) aGraphics, aGXYContext );
    }
    delegate.paint( aGraphics, aMode, aGXYContext );
  }

  private void drawArrows( final Graphics2D aGraphics, final ILcdGXYContext aGXYContext ) {
    // The painted object must be an ILcdPolyline; any other object fails with ClassCastException.
    ILcdPolyline polyline = (ILcdPolyline) getObject();
    if ( polyline.getPointCount() > 1 ) { // otherwise the polyline has no line-segments, hence no arrows
      ILcdModelXYWorldTransformation m2w = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation v2w = aGXYContext.getGXYViewXYWorldTransformation();
      for ( int i = 1; i < polyline.getPointCount(); i++ ) {
        ILcdPoint p0 = polyline.getPoint( i - 1 );
        ILcdPoint p1 = polyline.getPoint( i );
        // Consecutive points closer than 1e-10 in both x and y count as the same point.
        if ( Math.abs( p0.getX() - p1.getX() ) < 1e-10 && Math.abs( p0.getY() - p1.getY() ) < 1e-10 ) {
          //draw nothing for a segment that is just a point: its direction is undefined
          continue;
        }
        try {
          TLcdXYPoint resultV = new TLcdXYPoint();
          double viewAngle = computeViewAngle( p0, p1, m2w, v2w, resultV );
          Path2D.Double path = new Path2D.Double();
          double x = resultV.getX();
          double y = resultV.getY();

          double cosAngle = Math.cos( Math.toRadians( viewAngle ) );
          double sinAngle = Math.sin( Math.toRadians( viewAngle ) );

          // Draws a V whose tip lies at the segment midpoint, pointing along viewAngle: legs 10
          // pixels back and 5 pixels to each side. With viewAngle 0 the legs start at (x-10, y-5)
          // and (x-10, y+5).
          path.moveTo( x - 10 * cosAngle + 5 * sinAngle, y - 10 * sinAngle - 5 * cosAngle );
          path.lineTo( x, y );
          path.lineTo( x - 10 * cosAngle - 5 * sinAngle, y - 10 * sinAngle + 5 * cosAngle );
          aGraphics.draw( path );
        }
        catch ( TLcdOutOfBoundsException e ) {
          // A segment whose midpoint cannot be transformed into the view gets no arrow; the
          // remaining segments are still drawn.
          continue;
        }

      }
    }
  }

  protected abstract ILcdGXYPainterStyle getLineStyle();

  /**
   * Specifies whether line direction arrows need to be drawn.
   */
  protected abstract boolean isArrowEnabled();

  /**
   * Returns the interpolation type to be used.
   * This is inherited from an underlying ILcdCurve, "geodesic" otherwise, but it can be overridden explicitly
   * if necessary.
   */
  protected String getInterpolation() {
    if ( getObject() instanceof ILcdCurve ) {
      return ( (ILcdCurve) getObject() ).getInterpolation();
    } else {
      return "geodesic";
    }
  }

  /**
   * Computes the positioning angle of an arrow along a line segment between two points.
   *
   * @param aP0          The first line segment endpoint.
   * @param aP1          The second line segment endpoint.
   * @param aM2w         The model-xy-world transformation of the currently used map.
   * @param aV2w         The graphic object's gxyview-xy-world transformation.
   * @param aViewPointSFCT   a return value which will contain the view point that corresponds with the model point to which the angle relates
   * @return The angle with which the arrow should be positioned.
   * @throws TLcdOutOfBoundsException
   */
  private double computeViewAngle( ILcdPoint aP0, ILcdPoint aP1,
                                  ILcdModelXYWorldTransformation aM2w, ILcdGXYViewXYWorldTransformation aV2w, ILcd2DEditablePoint aViewPointSFCT ) throws TLcdOutOfBoundsException {
    // Geodetic curve math is used only for a geographic model reference with a known
    // interpolation; anything else falls back to straight world-space lines.
    ILcdEllipsoid ellipsoid = getEllipsoid3( aM2w );
    String interpolation = getInterpolation();
    if ( ellipsoid != null &&
         ( "geodesic".equals( interpolation ) ||
           "rhumb".equals( interpolation ) ||
           "Great_Circle".equals( interpolation ) ) ) {

      double azimuth;
      // The clone has the same type as aP0 and receives the midpoint, which is where the arrow is
      // placed and its azimuth measured.
      ILcd2DEditablePoint tempPoint = aP0.cloneAs2DEditablePoint();
      if ( "geodesic".equals( interpolation ) ) {
        // A fraction of 0.5 gives the midpoint along the geodesic; the azimuth is then taken from
        // there toward aP1 so the arrow follows the local curve direction.
        ellipsoid.geodesicPointSFCT( aP0, aP1, 0.5, tempPoint );
        azimuth = Math.toDegrees( ellipsoid.forwardAzimuth2D( tempPoint, aP1 ) );
      } else if ( "Great_Circle".equals( interpolation ) ) {
        TLcdSphereUtil.greatCirclePointSFCT( aP0, aP1, 0.5, tempPoint );
        azimuth = Math.toDegrees( TLcdSphereUtil.forwardAzimuth2D( tempPoint, aP1 ) );
      } else {
        // The first azimuth is computed with tempPoint still equal to aP0, to step half the rhumb
        // distance from aP0 along it. Unlike the two branches above, the rhumb azimuth is not
        // converted with Math.toDegrees.
        azimuth = ellipsoid.rhumblineAzimuth2D( tempPoint, aP1 );
        double distance = ellipsoid.rhumblineDistance( aP0, aP1 );
        ellipsoid.rhumblinePointSFCT( aP0, 0.5 * distance, azimuth, tempPoint );
        azimuth = ellipsoid.rhumblineAzimuth2D( tempPoint, aP1 );
      }

      TLcdXYZPoint resultW = new TLcdXYZPoint();
      aM2w.modelPoint2worldSFCT( tempPoint, resultW );
      aV2w.worldPoint2viewXYPointSFCT( resultW, aViewPointSFCT );
      // Subtracting 90 shifts the azimuth-based view angle into the frame the arrow geometry in
      // drawArrows uses.
      return ( new ViewAngleCalculator().azimuthToViewAngle( tempPoint, azimuth, aM2w, aV2w ) - 90 );
    } else {
      TLcdXYPoint tempPoint1 = new TLcdXYPoint();
      TLcdXYPoint tempPoint2 = new TLcdXYPoint();
      aM2w.modelPoint2worldSFCT( aP0, tempPoint1 );
      aM2w.modelPoint2worldSFCT( aP1, tempPoint2 );
      TLcdXYZPoint resultW = new TLcdXYZPoint();
      // In the non-geodetic case the midpoint is taken in world coordinates, not in model
      // coordinates.
      TLcdCartesian.cartesianPointSFCT( tempPoint1, tempPoint2, 0.5, resultW );
      aV2w.worldPoint2viewXYPointSFCT( resultW, aViewPointSFCT );
      return ( new ViewAngleCalculator().worldToViewAngle( tempPoint1, tempPoint2, aV2w ) - 90 );
    }
  }

  /**
   * Returns null when the model reference is not geographic, which selects the world-space branch
   * in computeViewAngle.
   */
  private ILcdEllipsoid getEllipsoid3( final ILcdModelXYWorldTransformation aModelXYWorldTransformation ) {
    // Use the ellipsoid of the geodetic datum if the model has a geographic reference.
    ILcdModelReference modelReference = aModelXYWorldTransformation.getModelReference();
    if ( modelReference instanceof ILcdGeoReference ) {
      ILcdGeoReference geoReference = (ILcdGeoReference) modelReference;
      return geoReference.getGeodeticDatum().getEllipsoid();
    }

    return null;
  }

  public boolean isTouched( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    return delegate.isTouched( aGraphics, aMode, aGXYContext );
  }

  public void boundsSFCT( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext, final ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    delegate.boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
  }

  public boolean supportSnap( final Graphics aGraphics, final ILcdGXYContext aGXYContext ) {
    return delegate.supportSnap( aGraphics, aGXYContext );
  }

  public Object snapTarget( final Graphics aGraphics, final ILcdGXYContext aGXYContext ) {
    return delegate.snapTarget( aGraphics, aGXYContext );
  }

  public Cursor getCursor( final Graphics aGraphics, final int aMode, final ILcdGXYContext aGXYContext ) {
    return delegate.getCursor( aGraphics, aMode, aGXYContext );
  }

  public Object clone() {
    DirectionArrowPainter clone = (DirectionArrowPainter) super.clone();
    // The delegate is cloned too, so the clone and the original never share a delegate whose
    // object is changed by setObject.
    clone.delegate = (ILcdGXYPainter) delegate.clone();
    return clone;
  }
}

package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.internal.view.gxy.TLinGXYPenUtil;
import com.luciad.internal.view.gxy.EllipticalArcPath2;
import com.luciad.internal.view.gxy.HorizontalLinePath;
import com.luciad.internal.view.gxy.VerticalLinePath;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPointList2;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdLineType;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.ILcdParameterizedPath;

import java.awt.Graphics;

/**
 * <p>This pen can use geodetic interpolation to connect the coordinate points.</p>
 *
 * <h1>Line type</h1>
 * <p>When the pen is not in straight line mode, it interpolates between two points in geodetic
 * coordinates following the {@link #getLineType() line type}. This interpolation is performed
 * using the ellipsoid of the geodetic datum of the
 * {@link ILcdModelXYWorldTransformation#getModelReference() model reference}.</p>
 *
 * <h1>Straight line mode</h1>
 * <p>In <em>straight line mode</em>, the pen uses straight lines instead of geodetic lines.
 * This is the default mode.
 * The straight line mode can be set using the {@link #setStraightLineMode(boolean) mode} method.</p>
 */
public class TLcdGeodeticPen extends ALcdGXYPen implements ILcdGXYPen {

  private static ILcdLogger sLogger =
          TLcdLoggerFactory.getLogger( TLcdGeodeticPen.class.getName() );

  private boolean straightLineMode = true;
  private TLcdLineType lineType = TLcdLineType.GEODETIC;

  /**
   * Creates a geodetic pen that uses straight lines. To switch the mode,
   * use method {@link #setStraightLineMode(boolean)}.
   */
  public TLcdGeodeticPen() {
    this( true );
  }

  /**
   * Creates a geodetic pen.
   * @param aStraightLineMode {@code true} for the straight pen mode, {@code false} for the geodetic pen mode.
   */
  public TLcdGeodeticPen( boolean aStraightLineMode ) {
    straightLineMode = aStraightLineMode;
  }

  /**
   * Creates a pen.
   * @param aGeodeticPen the pen that serves as a template for the new pen.
   */
  public TLcdGeodeticPen( TLcdGeodeticPen aGeodeticPen ) {
    // Copies the template's inherited settings first; the mode and the line type are then taken
    // from the template as well.
    super( aGeodeticPen );

    straightLineMode = aGeodeticPen.isStraightLineMode();
    lineType = aGeodeticPen.getLineType();

  }

  /**
   * Sets whether the straight line mode ({@code true}) or the geodetic line mode
   * ({@code false}) is used.
   *
   * @param aStraightLineMode {@code true} for the straight line mode; {@code false}
   *        for the geodetic line mode.
   */
  public void setStraightLineMode( boolean aStraightLineMode ) {
    straightLineMode = aStraightLineMode;
  }

  /**
   * Returns {@code true} if the straight line mode is used; returns {@code false}
   * if the geodetic line mode is used.
   * <p/>
   * By default, the straight line mode is used.
   * @return {@code true} if the straight line mode is used; {@code false}
   *         if the geodetic line mode is used.
   */
  public boolean isStraightLineMode() {
    return straightLineMode;
  }

  /**
   * Sets the model-points interpolation order to geodetic, great circle,
   * rhumbline, or linear.
   * By default, the geodetic order is used.
   *
   * @param aLineType the new line type.
   * @throws IllegalArgumentException if the line type is not supported.
   * @see #getLineType
   */
  public void setLineType( TLcdLineType aLineType ) {
    // Only these four types are accepted, because modelDistance and the path helpers handle no
    // other type. A null argument fails with a NullPointerException on toString instead of this
    // exception.
    if ( aLineType != TLcdLineType.GREATCIRCLE &&
         aLineType != TLcdLineType.GEODETIC &&
         aLineType != TLcdLineType.RHUMBLINE &&
         aLineType != TLcdLineType.CARTESIAN
        ) {
      throw new IllegalArgumentException( "The line type " + aLineType.toString() +
                                          " is not supported by TLcdGeodeticPen." );
    }
    lineType = aLineType;
  }

  /**
   * Returns the model-points interpolation order (geodetic, great circle,
   * rhumbline, or linear).
   *
   * @return the model points interpolation order.
   * @see #setLineType
   */
  public TLcdLineType getLineType() {
    return lineType;
  }

  // Implementations for ILcdGXYPen.

  @Override
  public void appendLineTo( ILcdPoint aPoint,
                            ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                            ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                            ILcdAWTPath aAWTPathSFCT ) {

    if ( straightLineMode ) {
      appendCartesianLineTo( aPoint, aModelXYWorldTransformation,
                             aGXYViewXYWorldTransformation, aAWTPathSFCT );
    } else {
      // Without a valid previous point there is no segment to interpolate. The point then becomes
      // the new start, and a zero-length line marks it in the path.
      if ( fValidMove ) {
        // obtain the reference ellipsoid
        ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
        ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

        ILcdParameterizedPath line = TLinGXYPenUtil.createParameterizedLine(
                fLastModelPoint /* absolute start */,
                aPoint /* absolute end */,
                _ModelEllipsoid,
                lineType );

        // The first point is added only when the path reports it needs one, so consecutive
        // segments do not repeat the shared vertex.
        appendParameterizedPath(
                line,
                TLinGXYPenUtil.needsFirstPoint( aAWTPathSFCT ),
                aModelXYWorldTransformation,
                aGXYViewXYWorldTransformation,
                aAWTPathSFCT );
      } else {
        try {
          moveTo( aPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation );
          aAWTPathSFCT.lineTo( fLastAWTPoint.x, fLastAWTPoint.y );
        } catch ( TLcdOutOfBoundsException e ) {
          // If the point cannot be projected, the path is broken so the next segment does not join
          // a stale position.
          aAWTPathSFCT.breakLine();
        }
      }
    }
  }

  @Override
  public void appendHorizontalLineTo( double aDeltaX,
                                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                      ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                      ILcdAWTPath aAWTPathSFCT ) {

    // Only draw if the starting point is valid. (fValidMove)
    if ( fValidMove ) {
      if ( straightLineMode ) {

        // The end point is built as a longitude/latitude copy of the last point and shifted in x
        // only. In straight line mode the step is therefore a straight segment in world
        // coordinates, not a parallel of latitude.
        ILcd3DEditablePoint _EndPoint = new TLcdLonLatHeightPoint( fLastModelPoint );
        _EndPoint.translate2D( aDeltaX, 0 );

        appendCartesianLineTo( _EndPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT );
      } else {
        // In geodetic mode the step follows the parallel of the start latitude, whatever the line
        // type is.
        HorizontalLinePath horizontal = new HorizontalLinePath(
                fLastModelPoint.getX(),
                fLastModelPoint.getY(),
                aDeltaX );

        appendParameterizedPath(
                horizontal,
                TLinGXYPenUtil.needsFirstPoint( aAWTPathSFCT ),
                aModelXYWorldTransformation,
                aGXYViewXYWorldTransformation,
                aAWTPathSFCT );
      }
    }
  }

  @Override
  public void appendVerticalLineTo( double aDeltaY,
                                    ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                    ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                                    ILcdAWTPath aAWTPathSFCT ) {

    // Only draw if the starting point is valid. (fValidMove)
    if ( fValidMove ) {

      if ( straightLineMode ) {

        // Only the y coordinate is shifted, so the step runs straight in world coordinates from
        // the last point.
        ILcd3DEditablePoint _EndPoint = new TLcdLonLatHeightPoint( fLastModelPoint );
        _EndPoint.translate2D( 0, aDeltaY );

        appendCartesianLineTo( _EndPoint, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT );
      } else {
        // In geodetic mode the step follows the meridian of the start longitude.
        VerticalLinePath vertical = new VerticalLinePath(
                fLastModelPoint.getX(),
                fLastModelPoint.getY(),
                aDeltaY );

        appendParameterizedPath(
                vertical,
                TLinGXYPenUtil.needsFirstPoint( aAWTPathSFCT ),
                aModelXYWorldTransformation,
                aGXYViewXYWorldTransformation,
                aAWTPathSFCT );
      }
    }
  }

  @Override
  public void appendPointList( ILcdPointList aPointList,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                               ILcdAWTPath aAWTPathSFCT ) {
    if ( straightLineMode ) {
      appendCartesianPolyline( aPointList, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT );
    } else {
      int nrOfPoints = aPointList.getPointCount();
      if ( nrOfPoints > 1 ) {
        // obtain the reference ellipsoid
        ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
        ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

        // One parameterized line is created and re-initialised for every pair of points, instead
        // of allocating a new path per segment.
        ILcdParameterizedPath line = TLinGXYPenUtil.createParameterizedLine( _ModelEllipsoid, lineType );
        for ( int i = 0; i < nrOfPoints - 1; i++ ) {

          // An ILcdPointList2 is read by index, which avoids fetching point objects; other lists
          // give their points one by one.
          if ( aPointList instanceof ILcdPointList2 ) {

            TLinGXYPenUtil.initParameterizedLineSFCT( (ILcdPointList2) aPointList, i, i + 1, line );
          } else {

            TLinGXYPenUtil.initParameterizedLineSFCT( aPointList.getPoint( i ), aPointList.getPoint( i + 1 ), line );
          }

          // Only the first segment adds its start point; each later segment starts at the previous
          // segment's end point.
          appendParameterizedPath( line, i == 0, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT );
        }
      } else if ( nrOfPoints == 1 ) {
        try {
          // Start at this point and don't draw anything
          moveTo( aPointList.getPoint( 0 ), aModelXYWorldTransformation, aGXYViewXYWorldTransformation );
          // Draw a very small line (starting and ending at the current point)
          // to ensure that this 1-point line will be drawn.
          aAWTPathSFCT.lineTo( fLastAWTPoint.x, fLastAWTPoint.y );
        } catch ( TLcdOutOfBoundsException ex ) {
          aAWTPathSFCT.breakLine();
        }

      }
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   * The arc is always approximated using the specified line type, also in straight line mode.
   * </p>
   */
  @Override
  public void appendArc( ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                         double aStartAngle, double aArcAngle,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                         ILcdAWTPath aAWTPathSFCT ) throws TLcdOutOfBoundsException {

    // obtain the reference ellipsoid
    ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
    ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

    // the arc path takes its start angle as an azimuth, so the given start angle is converted
    EllipticalArcPath2 arc = new EllipticalArcPath2(
            aCenter,
            aA,
            aB,
            aRotAngle,
            90 - aStartAngle,
            aArcAngle,
            _ModelEllipsoid, lineType );

    // An arc is never joined to the previous path content; it always starts with its own first
    // point.
    appendParameterizedPath( arc, true /* start with first point */, aModelXYWorldTransformation, aGXYViewXYWorldTransformation, aAWTPathSFCT );

  }


  /**
   * For general paths in geodetic mode there is no fValidMove check, so fLastModelPoint is used as
   * the start whatever its state.
   */
  @Override
  public void appendLineTo( ILcdPoint aPoint,
                            ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                            ILcdGeneralPath aGeneralPathSFCT ) {
    if ( straightLineMode ) {
      appendCartesianLineTo( aPoint, aModelXYWorldTransformation, aGeneralPathSFCT );
    } else {
      // obtain the reference ellipsoid
      ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
      ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

      ILcdParameterizedPath line = TLinGXYPenUtil.createParameterizedLine(
              fLastModelPoint /* absolute start */,
              aPoint /* absolute end */,
              _ModelEllipsoid,
              lineType );

      appendParameterizedPath( line, TLinGXYPenUtil.needsFirstPoint( aGeneralPathSFCT ), aModelXYWorldTransformation, aGeneralPathSFCT );
    }
  }

  @Override
  public void appendHorizontalLineTo( double aDeltaX,
                                      ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                      ILcdGeneralPath aGeneralPathSFCT ) {
    // Only draw if the starting point is valid. (fValidMove)
    if ( fValidMove ) {

      // The shifted end point is built before the mode check, but only straight line mode uses it.
      ILcd3DEditablePoint _EndPoint = new TLcdLonLatHeightPoint( fLastModelPoint );
      _EndPoint.translate2D( aDeltaX, 0 );

      if ( straightLineMode ) {
        appendCartesianLineTo( _EndPoint, aModelXYWorldTransformation, aGeneralPathSFCT );
      } else {
        HorizontalLinePath horizontal = new HorizontalLinePath(
                fLastModelPoint.getX(),
                fLastModelPoint.getY(),
                aDeltaX );

        appendParameterizedPath( horizontal, TLinGXYPenUtil.needsFirstPoint( aGeneralPathSFCT ), aModelXYWorldTransformation, aGeneralPathSFCT );
      }
    }
  }

  @Override
  public void appendVerticalLineTo( double aDeltaY,
                                    ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                                    ILcdGeneralPath aGeneralPathSFCT ) {
    // Only draw if the starting point is valid. (fValidMove)
    if ( fValidMove ) {

      ILcd3DEditablePoint _EndPoint = new TLcdLonLatHeightPoint( fLastModelPoint );
      _EndPoint.translate2D( 0, aDeltaY );

      if ( straightLineMode ) {
        appendCartesianLineTo( _EndPoint, aModelXYWorldTransformation, aGeneralPathSFCT );
      } else {
        VerticalLinePath vertical = new VerticalLinePath(
                fLastModelPoint.getX(),
                fLastModelPoint.getY(),
                aDeltaY );

        appendParameterizedPath( vertical, TLinGXYPenUtil.needsFirstPoint( aGeneralPathSFCT ), aModelXYWorldTransformation, aGeneralPathSFCT );
      }
    }
  }

  @Override
  public void appendPointList( ILcdPointList aPointList,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGeneralPath aGeneralPathSFCT ) {
    if ( straightLineMode ) {
      appendCartesianPolyline( aPointList, aModelXYWorldTransformation, aGeneralPathSFCT );
    } else {
      int nrOfPoints = aPointList.getPointCount();
      if ( nrOfPoints > 1 ) {
        // obtain the reference ellipsoid
        ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
        ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

        ILcdParameterizedPath line = TLinGXYPenUtil.createParameterizedLine( _ModelEllipsoid, lineType );
        for ( int i = 0; i < nrOfPoints - 1; i++ ) {

          if ( aPointList instanceof ILcdPointList2 ) {

            TLinGXYPenUtil.initParameterizedLineSFCT( (ILcdPointList2) aPointList, i, i + 1, line );
          } else {

            TLinGXYPenUtil.initParameterizedLineSFCT( aPointList.getPoint( i ), aPointList.getPoint( i + 1 ), line );
          }
          appendParameterizedPath( line, i == 0, aModelXYWorldTransformation, aGeneralPathSFCT );
        }
      } else if ( nrOfPoints == 1 ) {
        try {
          // Start at this point and don't draw anything
          moveTo( aPointList.getPoint( 0 ), aModelXYWorldTransformation );
          // Draw a very small line (starting and ending at the current point)
          // to ensure that this 1-point line will be drawn.
          aGeneralPathSFCT.lineTo( fLastWorldPoint.getX(), fLastWorldPoint.getY() );
        } catch ( TLcdOutOfBoundsException ex ) {
          aGeneralPathSFCT.breakLine();
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   * <p>
   * The arc is always approximated using the specified line type, also in straight line mode.
   * </p>
   */
  @Override
  public void appendArc( ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                         double aStartAngle, double aArcAngle,
                         ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                         ILcdGeneralPath aGeneralPathSFCT ) throws TLcdOutOfBoundsException {

    // obtain the reference ellipsoid
    ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
    ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

    // the arc path takes its start angle as an azimuth, so the given start angle is converted
    EllipticalArcPath2 arc = new EllipticalArcPath2(
            aCenter,
            aA,
            aB,
            aRotAngle,
            90 - aStartAngle,
            aArcAngle,
            _ModelEllipsoid,
            lineType );

    appendParameterizedPath( arc, true /* start with first point */,
                     aModelXYWorldTransformation, aGeneralPathSFCT );
  }

  // Implementations for extended methods.

  @Override
  public void drawArc( int aCenterX, int aCenterY, int aStartX, int aStartY,
                       double aArcAngle,
                       ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                       ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation,
                       Graphics aGraphics ) throws TLcdOutOfBoundsException {

    TLcdLonLatHeightPoint _TmpModelPoint1 = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint _TmpModelPoint2 = new TLcdLonLatHeightPoint();
    ILcd2DEditablePoint _TmpWorldPoint = new TLcdXYPoint();
    double geodesicDistanceAndForwardAzimuth[] = new double[ 2 ];

    // obtain the reference ellipsoid
    ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
    ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

    // Both view pixels go through world coordinates to the model, so the distance and azimuth are
    // measured on the ellipsoid and not in pixels. A point outside the projection's domain throws
    // TLcdOutOfBoundsException to the caller.
    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT( aCenterX, aCenterY, _TmpWorldPoint );
    aModelXYWorldTransformation.worldPoint2modelSFCT( _TmpWorldPoint, _TmpModelPoint1 );

    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT( aStartX, aStartY, _TmpWorldPoint );
    aModelXYWorldTransformation.worldPoint2modelSFCT( _TmpWorldPoint, _TmpModelPoint2 );

    TLcdEllipsoidUtil.geodesicDistanceAndForwardAzimuth(
            _TmpModelPoint1,
            _TmpModelPoint2,
            _ModelEllipsoid,
            geodesicDistanceAndForwardAzimuth );

    double dist = geodesicDistanceAndForwardAzimuth[ 0 ];
    // radians to degrees
    double a_start = geodesicDistanceAndForwardAzimuth[ 1 ] * 57.29577951308232;

    // Clears the shared accumulated path first, so the polyline drawn below holds only this arc.
    emptyAccumulated();

    // The start pixel fixes both the radius and the start azimuth, so a and b are both the
    // geodesic distance and the rotation is 0. The result is a circular arc around the center on
    // the ellipsoid.
    EllipticalArcPath2 arc = new EllipticalArcPath2(
            _TmpModelPoint1 /* center, in model coordinates */,
            dist /* a, the geodesic radius */,
            dist /* b, the geodesic radius */,
            0 /* rotation, in degrees */,
            a_start /* startAngle, in degrees */,
            aArcAngle /* arcAngle, in degrees */,
            _ModelEllipsoid,
            lineType );
    appendParameterizedPath( arc, true, aModelXYWorldTransformation,
                     aGXYViewXYWorldTransformation,
                     fAccumulatedAWTPath );

    // Draws only after the whole arc has been accumulated, so it reaches the graphics as one
    // polyline.
    drawAccumulatedPolyline( aGraphics, true );

  }

  @Override
  public double modelDistance( int aX1, int aY1, int aX2, int aY2,
                               ILcdModelXYWorldTransformation aModelXYWorldTransformation,
                               ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation ) throws TLcdOutOfBoundsException {
    TLcdLonLatHeightPoint _TmpModelPoint1 = new TLcdLonLatHeightPoint();
    TLcdLonLatHeightPoint _TmpModelPoint2 = new TLcdLonLatHeightPoint();
    ILcd2DEditablePoint _TmpWorldPoint = new TLcdXYPoint();

    // obtain the reference ellipsoid
    ILcdGeoReference _ModelRef = (ILcdGeoReference) aModelXYWorldTransformation.getModelReference();
    ILcdEllipsoid _ModelEllipsoid = _ModelRef.getGeodeticDatum().getEllipsoid();

    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT( aX1, aY1, _TmpWorldPoint );
    aModelXYWorldTransformation.worldPoint2modelSFCT( _TmpWorldPoint, _TmpModelPoint1 );

    aGXYViewXYWorldTransformation.viewXYPoint2worldSFCT( aX2, aY2, _TmpWorldPoint );
    aModelXYWorldTransformation.worldPoint2modelSFCT( _TmpWorldPoint, _TmpModelPoint2 );

    // The distance follows the pen's line type, so it agrees with the lines this pen draws. Great
    // circle and geodetic both use the geodesic distance. Only line types accepted by setLineType
    // reach this method, so the final branch is reached only if a new type is added there and not
    // here.
    if ( lineType == TLcdLineType.GREATCIRCLE || lineType == TLcdLineType.GEODETIC ) {
      return _ModelEllipsoid.geodesicDistance( _TmpModelPoint1, _TmpModelPoint2 );
    } else if ( lineType == TLcdLineType.RHUMBLINE ) {
      return _ModelEllipsoid.rhumblineDistance( _TmpModelPoint1, _TmpModelPoint2 );
    } else if ( lineType == TLcdLineType.CARTESIAN ) {
      return TLinEllipsoidLinearInterpolationUtil.computeDistance( _TmpModelPoint1, _TmpModelPoint2, _ModelEllipsoid );
    } else {
      throw new IllegalArgumentException( "Unsupported line type: " + lineType );
    }
  }


  @Override
  public boolean isLineTouched( ILcdPoint aPoint1, ILcdPoint aPoint2, int aX, int aY, boolean aIncludeHotPoint, int aSensitivity, ILcdModelXYWorldTransformation aModelXYWorldTransformation, ILcdGXYViewXYWorldTransformation aGXYViewXYWorldTransformation ) {
    // Straight line mode tests the straight segment. Otherwise the inherited test is used, which
    // follows the interpolated line.
    if ( straightLineMode ) {
      return isCartesianLineTouched( aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation );
    } else {
      return super.isLineTouched( aPoint1, aPoint2, aX, aY, aIncludeHotPoint, aSensitivity, aModelXYWorldTransformation, aGXYViewXYWorldTransformation );
    }
  }


  @Override
  public boolean equals( Object aObject ) {
    if ( ( aObject instanceof TLcdGeodeticPen ) ) {
      TLcdGeodeticPen gxypen1 = (TLcdGeodeticPen) aObject;
      // Two pens are equal only when hot point settings, mode, line type and all interpolation
      // thresholds and recursion depths are the same.
      return ( fHotPointColor == gxypen1.getHotPointColor() ) &&
             ( fHotPointShape == gxypen1.getHotPointShape() ) &&
             ( fHotPointSize == gxypen1.getHotPointSize() ) &&
             ( straightLineMode == gxypen1.isStraightLineMode() &&
               ( lineType == gxypen1.getLineType() ) ) &&
             ( getViewDistanceThreshold() == gxypen1.getViewDistanceThreshold() ) &&
             ( getWorldDistanceThreshold() == gxypen1.getWorldDistanceThreshold() ) &&
             ( getAngleThreshold() == gxypen1.getAngleThreshold() ) &&
             ( getMinRecursionDepth() == gxypen1.getMinRecursionDepth() ) &&
             ( getMaxRecursionDepth() == gxypen1.getMaxRecursionDepth() );
    }

    return false;
  }


  @Override
  public Object clone() {
    // The straight line mode and the line type are carried into the copy only as far as
    // super.clone copies fields.
    return super.clone();
  }


}

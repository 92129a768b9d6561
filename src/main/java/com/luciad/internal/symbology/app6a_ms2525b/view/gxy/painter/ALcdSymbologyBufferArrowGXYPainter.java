package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.TLcdGeneralPath;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Basic implementation of the painting of a buffered arrow for symbology APP6A/MS2525B.
 */
@SuppressWarnings("SuspiciousNameCombination")
abstract class ALcdSymbologyBufferArrowGXYPainter
    extends ALcdSymbologyRoundedBufferGXYPainter {

  /**
   * With the default of 2, the head is twice the buffer width long, unless the last axis segment
   * is shorter.
   */
  private double arrowLengthFraction = 2; //expressed as a multiple of the buffer width
  /**
   * Each outer head point lies this multiple of the buffer width beyond its body line.
   */
  private double arrowWidthFraction = 0.7;
  private Paint arrowHeadFillPaint;
  private boolean arrowHeadFilled;

  // Collection of paths to be used during rendering
  private TLcdAWTPath upperBodyPath = new TLcdAWTPath();
  private TLcdAWTPath lowerBodyPath = new TLcdAWTPath();
  private TLcdAWTPath arrowHeadPath = new TLcdAWTPath();
  private TLcdAWTPath decorationPath = new TLcdAWTPath();

  // Bounds of the different components
  private Rectangle bodyBounds = new Rectangle();
  private Rectangle headBounds = new Rectangle();
  private Rectangle decorationBounds = new Rectangle();

  public ALcdSymbologyBufferArrowGXYPainter() {
    super( true );
  }

  /**
   * The body, head and decoration strokes default to the common stroke. Subclasses may override
   * any one of them separately.
   */
  protected Stroke getBodyStroke() {
    return getStroke();
  }

  protected Stroke getHeadStroke() {
    return getStroke();
  }

  protected Stroke getDecorationStroke() {
    return getStroke();
  }

  /**
   * Returns the width of the arrow head as a multiple of the width of the buffer.
   *
   * @return the width of the arrow head as a multiple of the width of the buffer.
   */
  double getArrowWidthFraction() {
    return arrowWidthFraction;
  }

  /**
   * Returns the length of the arrow as a multiple of the width of the buffer.
   *
   * @return the length of the arrow as a multiple of the width of the buffer.
   */
  double getArrowLengthFraction() {
    return arrowLengthFraction;
  }

  /**
   * Sets the length of the arrow as a multiple of the width of the buffer.
   *
   * @param aArrowLengthFraction the length of the arrow as a multiple of the width of the buffer.
   */
  void setArrowLengthFraction( double aArrowLengthFraction ) {
    arrowLengthFraction = aArrowLengthFraction;
  }

  /**
   * Sets the width of the arrow head as a multiple of the width of the buffer.
   *
   * @param aArrowWidthFraction the width of the arrow head as a multiple of the width of the buffer.
   */
  void setArrowWidthFraction( double aArrowWidthFraction ) {
    arrowWidthFraction = aArrowWidthFraction;
  }

  /**
   * Returns the fill color of the arrow head.
   *
   * @return the fill color of the arrow head.
   */
  public Paint getArrowHeadFillPaint() {
    return arrowHeadFillPaint;
  }

  /**
   * Sets the fill color of the arrow head.
   *
   * @param aArrowHeadFillPaint the  fill paint color of the arrow head.
   */
  public void setArrowHeadFillPaint( Paint aArrowHeadFillPaint ) {
    arrowHeadFillPaint = aArrowHeadFillPaint;
  }

  /**
   * Returns whether the arrow head is filled or not.
   *
   * @return whether the arrow head is filled or not.
   */
  public boolean isArrowHeadFilled() {
    return arrowHeadFilled;
  }

  /**
   * Sets whether the arrow head is filled
   *
   * @param aIsArrowHeadFilled whether the arrow head is filled.
   */
  public void setArrowHeadFilled( boolean aIsArrowHeadFilled ) {
    arrowHeadFilled = aIsArrowHeadFilled;
  }

  /**
   * Paints an arrow on the given Graphics object. This method can be overwritten to apply additional alterations
   * on the arrow renderer.
   * @param aGraphics The Graphics object on which the painter should be drawn.
   * @param aMode The mode in which the the painter should be drawn.
   * @param aPointList The point list of the object which should be drawn.
   * @param aWidth The width of the arrow buffer
   * @param aGXYContext The GXY context in which the painter should be drawn.
   * @throws TLcdOutOfBoundsException If some of the points are out of the bounds of the Graphics object.
   */
  @Override
  public void paintLine( Graphics aGraphics, int aMode, ILcdPointList aPointList, double aWidth, ILcdGXYContext aGXYContext )
      throws TLcdOutOfBoundsException {
    paintArrow( aGraphics, aMode, aPointList, aGXYContext, false );
  }

  /**
   * Paints an arrow or a lasso symbol on the given Graphics object. This method can be overwritten to apply
   * additional alterations on the arrow or lasso renderer.
   *
   * @param aGraphics The Graphics object on which the painter should be drawn.
   * @param aMode The mode in which the the painter should be drawn.
   * @param aPointList The point list of the object which should be drawn.
   * @param aGXYContext The GXY context in which the painter should be drawn.
   * @param aClosedArrow Whether the symbol should be a lasso or not.
   * @throws TLcdOutOfBoundsException If some of the points are out of the bounds of the Graphics object.
   */
  protected void paintArrow( Graphics aGraphics, int aMode, ILcdPointList aPointList, ILcdGXYContext aGXYContext, boolean aClosedArrow )
      throws TLcdOutOfBoundsException {
    // When this mode bit is set and the object caches its contour, the cached paths are discarded
    // and nothing is painted in this call.
    if ( ( aMode & 0x40 ) == 64 && symbolObject instanceof ILcdCache ) {
      ( (ILcdCache) symbolObject ).clearCache( );
      return;
    }

    // Get the buffer width of the symbol
    double width = TLinSymbologyPainterUtility.getWidth( symbolObject );

    // Update the AWTPaths for the given object
    updateAWTPaths( aPointList, width, aGXYContext, upperBodyPath, lowerBodyPath, arrowHeadPath, decorationPath );

    // The caller's rendering hints are saved before antialiasing is switched on and are put back
    // at the end of painting.
    RenderingHints old_hints = ( (Graphics2D) aGraphics ).getRenderingHints( );
    ( (Graphics2D) aGraphics ).getRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING );

    ( (Graphics2D) aGraphics ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    ( (Graphics2D) aGraphics ).setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );

    // Draw the body
    ( (Graphics2D) aGraphics ).setStroke( getBodyStroke( ) );
    upperBodyPath.drawPolyline( aGraphics );
    lowerBodyPath.drawPolyline( aGraphics );

    // Draw the hostile label at the start of both body lines
    if ( !aClosedArrow && MilitarySymbolUtil.isHostile( symbolObject ) ) {
      TLcdAWTPath[] paths = new TLcdAWTPath[]{ upperBodyPath, lowerBodyPath };

      for ( TLcdAWTPath path : paths ) {
        if ( path.subPathCount( ) != 0 ) {
          int subPathLength = path.subPathLength( 0 );
          // At least two points are needed to get the direction of the first segment.
          if ( subPathLength >= 2 ) {
            int x0 = path.getX( 0, 0 );
            int y0 = path.getY( 0, 0 );
            int x1 = path.getX( 0, 1 );
            int y1 = path.getY( 0, 1 );

            double dx = x1 - x0;
            double dy = y1 - y0;
            double length = Math.sqrt( dx * dx + dy * dy );

            // A zero-length first segment gives no direction, so no label is drawn for that line
            // and a division by zero is avoided.
            if ( length != 0 ) {
              double vx = dx / length;
              double vy = dy / length;
              double angle = Math.atan2( dy, dx );

              // Font, stroke and transform are changed on a copy, so the caller's Graphics is
              // unaffected; the copy is disposed even if drawing fails.
              Graphics2D tempGraphics = (Graphics2D) aGraphics.create( );
              try {
                tempGraphics.setFont( aGraphics.getFont( ).deriveFont( 12.0f ) );
                tempGraphics.setStroke( defaultStroke );
                String stringToPaint = "ENY";
                FontMetrics fm = tempGraphics.getFontMetrics( );
                Rectangle2D stringBounds = fm.getStringBounds( stringToPaint, tempGraphics );
                // The label centre is placed half the text width plus 4 pixels before the start
                // point, against the first segment's direction. With a text width of 24 that is 16
                // pixels.
                double offset = stringBounds.getWidth( ) / 2 + 4;
                tempGraphics.translate( x0 - vx * offset, y0 - vy * offset );
                tempGraphics.rotate( angle );
                // Drawing at minus half the width and plus half the height roughly centres the
                // text on the translated, rotated origin.
                tempGraphics.drawString( stringToPaint, (int) ( -stringBounds.getWidth( ) / 2 ), (int) ( stringBounds.getHeight( ) / 2 ) );
              }
              finally {
                tempGraphics.dispose( );
              }
            }
          }
        }
      }
    }

    // Draw the arrow head
    ( (Graphics2D) aGraphics ).setStroke( getHeadStroke( ) );
    arrowHeadPath.drawPolyline( aGraphics );

    if ( arrowHeadFilled ) {
      // The paint is restored afterwards so the decoration and the closing line are drawn in the
      // original paint.
      Paint storePaint = ( (Graphics2D) aGraphics ).getPaint( );
      ( (Graphics2D) aGraphics )
          .setPaint( ( arrowHeadFillPaint != null ) ? arrowHeadFillPaint : ( (Graphics2D) aGraphics ).getPaint( ) );
      arrowHeadPath.fillPolygon( aGraphics );
      ( (Graphics2D) aGraphics ).setPaint( storePaint );
    }

    // Draw the arrow decoration polyline
    ( (Graphics2D) aGraphics ).setStroke( getDecorationStroke( ) );
    decorationPath.drawPolyline( aGraphics );

    // A lasso joins the start points of the two body lines. This happens only when each body line
    // has exactly one subpath.
    if ( aClosedArrow && upperBodyPath.subPathCount( ) == 1 && lowerBodyPath.subPathCount( ) == 1 ) {
      int x1 = upperBodyPath.getX( 0, 0 );
      int y1 = upperBodyPath.getY( 0, 0 );
      int x2 = lowerBodyPath.getX( 0, 0 );
      int y2 = lowerBodyPath.getY( 0, 0 );
      aGraphics.drawLine( x1, y1, x2, y2 );
    }

    ( (Graphics2D) aGraphics ).setRenderingHints( old_hints );
  }

  /**
   * Checks whether the arrow is touched. This method can be overwritten to apply
   * additional alterations on the arrow renderer.
   *
   * @param aGraphics The Graphics object on which the painter should be drawn.
   * @param aMode The mode in which the the painter should be drawn.
   * @param aGXYContext The GXY context in which the painter should be drawn.
   * @return true if the symbol has been touched; false otherwise.
   */
  @Override
  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {

    // Update the different AWTPaths
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( symbolObject );
    double width = TLinSymbologyPainterUtility.getWidth( symbolObject );
    // The shared path fields are rebuilt here from the symbol's own point list and width before
    // testing, because a paint call may have left them for another object or view.
    updateAWTPaths( points, width, aGXYContext, upperBodyPath, lowerBodyPath, arrowHeadPath, decorationPath );

    // Check whether the object is touched
    if ( ( upperBodyPath.isPolylineTouched( aGXYContext.getX( ), aGXYContext.getY( ), 3 ) )
         || ( lowerBodyPath.isPolylineTouched( aGXYContext.getX( ), aGXYContext.getY( ), 3 ) )
         || ( arrowHeadPath.isPolylineTouched( aGXYContext.getX( ), aGXYContext.getY( ), 3 ) ||
              ( isArrowHeadFilled( ) && arrowHeadPath.polygonContains( aGXYContext.getX( ), aGXYContext.getY( ) ) ) )
         || ( decorationPath.isPolylineTouched( aGXYContext.getX( ), aGXYContext.getY( ), 3 ) )
        ) {
      // The tolerance is 3 pixels around every outline. A filled head also counts a hit anywhere
      // inside it.
      return true;
    }
    else {
      // For this mode, let the superclass decide
      if ( ( aMode & 0x20 ) != 0 ) {
        // Only when this mode bit is set does a miss fall back to the superclass test; otherwise a
        // miss is final.
        return super.isTouched( aGraphics, aMode, aGXYContext );
      }
      else {
        return false;
      }
    }
  }

  /**
   * Compute the bounds of the GPainter. This method can be overwritten to apply
   * additional alterations on the arrow renderer.
   *
   * @param aGraphics The Graphics object on which the painter should be drawn.
   * @param aMode The mode in which the the painter should be drawn.
   * @param aGXYContext The GXY context in which the painter should be drawn.
   * @param aEditableBounds The bounds of the GPainter represented by this GXY painter.
   * @throws TLcdNoBoundsException If the GXY painter is empty.
   */
  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aEditableBounds )
      throws TLcdNoBoundsException {

    // Update the different AWTPaths
    ILcdPointList points = TLinSymbologyPainterUtility.getPointList( symbolObject );
    double width = TLinSymbologyPainterUtility.getWidth( symbolObject );
    updateAWTPaths( points, width, aGXYContext, upperBodyPath, lowerBodyPath, arrowHeadPath, decorationPath );

    // Calculate all bounds
    upperBodyPath.calculateAWTBoundsSFCT( bodyBounds );
    // The upper body bounds replace whatever aEditableBounds held, rather than being merged into
    // it. Every later part is then added by union.
    aEditableBounds.move2D( bodyBounds.getX( ), bodyBounds.getY( ) );
    aEditableBounds.setHeight( bodyBounds.getHeight( ) );
    aEditableBounds.setWidth( bodyBounds.getWidth( ) );
    lowerBodyPath.calculateAWTBoundsSFCT( bodyBounds );
    aEditableBounds.setTo2DUnion( bodyBounds.getX( ), bodyBounds.getY( ), bodyBounds.getWidth( ), bodyBounds.getHeight( ) );
    arrowHeadPath.calculateAWTBoundsSFCT( headBounds );
    aEditableBounds.setTo2DUnion( headBounds.getX( ), headBounds.getY( ), headBounds.getWidth( ), headBounds.getHeight( ) );

    // Some arrows don't have a decoration
    if ( decorationPath.subPathCount( ) > 0 ) {
      decorationPath.calculateAWTBoundsSFCT( decorationBounds );
      aEditableBounds.setTo2DUnion( decorationBounds.getX( ), decorationBounds.getY( ), decorationBounds.getWidth( ), decorationBounds.getHeight( ) );
    }
  }

  /**
   * Updates all AWTPaths of this renderer.
   *
   * @param aPointList                   The PointList defining the points of the contour.
   * @param aWidth                       The buffer width of the arrow renderer.
   * @param aGXYContext                  The current GXY context.
   * @param aAWTArrowBodyPathSFCT0       The first resulting AWTPath representing the arrow body.
   * @param aAWTArrowBodyPathSFCT1       The second resulting AWTPath representing the arrow body.
   * @param aAWTArrowHeadPathSFCT        The resulting AWTPath representing the arrow head.
   * @param aAWTArrowDecorationPathSFCT  The resulting AWTPath containing the arrow decoration.
   */
  private void updateAWTPaths( ILcdPointList aPointList,
                               double aWidth,
                               ILcdGXYContext aGXYContext,
                               ILcdAWTPath aAWTArrowBodyPathSFCT0,
                               ILcdAWTPath aAWTArrowBodyPathSFCT1,
                               ILcdAWTPath aAWTArrowHeadPathSFCT,
                               ILcdAWTPath aAWTArrowDecorationPathSFCT ) {

    ILcdGXYPen pen = aGXYContext.getGXYPen( );
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation( );

    // Reset all paths
    pen.resetPosition( );
    // The AWT path fields are shared by painting, touch checks and bounds. Each call rebuilds them
    // from scratch so no geometry from an earlier call remains.
    aAWTArrowBodyPathSFCT0.reset( );
    aAWTArrowBodyPathSFCT1.reset( );
    aAWTArrowHeadPathSFCT.reset( );
    aAWTArrowDecorationPathSFCT.reset( );

    // See if a cached path is available
    CachedContour object = null;
    if ( symbolObject instanceof ILcdCache ) {
      // The cache is kept per layer. An entry is reused only if corner smoothness, buffer width,
      // symbol code and context all still match; otherwise the paths are rebuilt and stored again.
      object = (CachedContour) ( (ILcdCache) symbolObject ).getCachedObject( aGXYContext.getGXYLayer( ) );
    }

    // Use the calculated path if available, or calculate it using the createArrowPaths method
    ILcdGeneralPath[] path;
    if ( object != null &&
         object.matches( getStyle( ).getCornerSmoothness( ), aWidth, TLinSymbologyPainterUtility.getCode( symbolObject ), aGXYContext ) ) {
      path = (ILcdGeneralPath[]) object.getObjects( );
    }
    else {
      // Slot order is fixed: 0 upper body, 1 lower body, 2 head, 3 decoration. This same order is
      // stored in the cache and read back above.
      path = new TLcdGeneralPath[4];
      path[0] = new TLcdGeneralPath();
      path[1] = new TLcdGeneralPath();
      path[2] = new TLcdGeneralPath();
      path[3] = new TLcdGeneralPath();
      createArrowPaths( aPointList, aWidth, aGXYContext, path[0], path[1], path[2], path[3] );

      if ( symbolObject instanceof ILcdCache ) {
        ( (ILcdCache) symbolObject ).insertIntoCache(
            aGXYContext.getGXYLayer( ),
            new ALcdSymbologyRoundedBufferGXYPainter.CachedContour(
                path,
                getStyle( ).getCornerSmoothness( ),
                aWidth,
                TLinSymbologyPainterUtility.getCode( symbolObject ),
                aGXYContext
            )
        );
      }
    }

    // Append the general paths to AWTPaths
    pen.appendGeneralPath( path[0], vwt, aAWTArrowBodyPathSFCT0 );
    pen.appendGeneralPath( path[1], vwt, aAWTArrowBodyPathSFCT1 );
    pen.appendGeneralPath( path[2], vwt, aAWTArrowHeadPathSFCT );
    pen.appendGeneralPath( path[3], vwt, aAWTArrowDecorationPathSFCT );
  }

  /**
   * Creates the four different GeneralPaths of this renderer.
   *
   * @param aAxis                         The PointList defining the points of the contour.
   * @param aWidth                        The width of the arrow renderer.
   * @param aGXYContext                   The current GXY context.
   * @param aGeneralArrowBodyPathSFCT0    The first resulting GeneralPath representing the arrow body.
   * @param aGeneralArrowBodyPathSFCT1    The second resulting GeneralPath representing the arrow body.
   * @param aGeneralArrowHeadPathSFCT     The resulting GeneralPath representing the arrow head.
   * @param aGeneralArrowDecorationPathSFCT The resulting GeneralPath containing the arrow decoration.
   */
  private void createArrowPaths( ILcdPointList aAxis,
                                 double aWidth,
                                 ILcdGXYContext aGXYContext,
                                 ILcdGeneralPath aGeneralArrowBodyPathSFCT0,
                                 ILcdGeneralPath aGeneralArrowBodyPathSFCT1,
                                 ILcdGeneralPath aGeneralArrowHeadPathSFCT,
                                 ILcdGeneralPath aGeneralArrowDecorationPathSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen( );
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation( );

    // Reset all paths
    pen.resetPosition( );
    aGeneralArrowBodyPathSFCT0.reset( );
    aGeneralArrowBodyPathSFCT1.reset( );
    aGeneralArrowHeadPathSFCT.reset( );
    aGeneralArrowDecorationPathSFCT.reset( );

    // Copy the point list to a GeneralPath
    TLcdGeneralPath axispath = new TLcdGeneralPath( );
    // The axis is converted from model to world coordinates. All later buffer and arrow geometry
    // is built in world units.
    pen.appendPointList( aAxis, mwt, axispath );

    // Create upper and lower contour of the rounded buffer symbol
    TLcdGeneralPath uppercontourpath = new TLcdGeneralPath( );
    TLcdGeneralPath lowercontourpath = new TLcdGeneralPath( );
    buildRoundedBuffer( axispath, aWidth, uppercontourpath, lowercontourpath, aGeneralArrowDecorationPathSFCT );

    // Build the outline of the arrow
    buildArrowOutline(
        uppercontourpath, lowercontourpath, axispath, aWidth, aGXYContext,
        aGeneralArrowBodyPathSFCT0, aGeneralArrowBodyPathSFCT1, aGeneralArrowHeadPathSFCT, aGeneralArrowDecorationPathSFCT
    );

  }

  /**
   * Creates an arrow outline out of a rounded buffer symbol.
   *
   * @param aUpperContourPath The GeneralPath containing the upper contour of a rounded buffer symbol.
   * @param aLowerContourPath The GeneralPath containing the lower contour of a rounded buffer symbol.
   * @param aAxisPath The GeneralPath containing the axis of a rounded buffer symbol.
   * @param aWidth The width of the buffer of the rounded buffer symbol.
   * @param aGXYContext The current GXY context.
   * @param aArrowBodyPathSFCT0 The first resulting GeneralPath representing the arrow body.
   * @param aArrowBodyPathSFCT1 The second resulting GeneralPath representing the arrow body.
   * @param aArrowHeadPathSFCT The resulting GeneralPath representing the arrow head.
   * @param aArrowDecorationPathSFCT The resulting GeneralPath containing the arrow decoration.
   */
  private void buildArrowOutline( ILcdGeneralPath aUpperContourPath,
                                  ILcdGeneralPath aLowerContourPath,
                                  ILcdGeneralPath aAxisPath,
                                  double aWidth,
                                  ILcdGXYContext aGXYContext,
                                  ILcdGeneralPath aArrowBodyPathSFCT0,
                                  ILcdGeneralPath aArrowBodyPathSFCT1,
                                  ILcdGeneralPath aArrowHeadPathSFCT,
                                  ILcdGeneralPath aArrowDecorationPathSFCT ) {

    // Check whether there are enough points left to make an arrow
    if ( aAxisPath.subPathCount( ) == 1 && aAxisPath.subPathLength( 0 ) >= 2 ) {

      // Create the trimmed of contour
      TLcdGeneralPath reduced_upper_path = new TLcdGeneralPath( );
      // This branch runs only for a single-subpath axis of at least two points. Otherwise all four
      // output paths stay as reset, and nothing is drawn or hit.
      TLcdGeneralPath reduced_lower_path = new TLcdGeneralPath( );

      // The maximum arrow length is the length of the last axis segment
      double last_line_distance = TLcdCartesian.distance2D(
          aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 2 ), aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 2 ),
          aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 1 ), aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 1 )
      );
      // The arrow length is capped by the length of the last axis segment, so the head never
      // reaches back past that segment's start. With width 10 and length fraction 2 the wanted
      // length is 20; if the last segment is only 15 long, 15 is used.
      double distance = Math.min( last_line_distance, getArrowLengthFraction( ) * aWidth );

      // Determine the trimmed upper contour
      if ( aUpperContourPath.subPathCount( ) > 0 ) {
        trimContour( aUpperContourPath, reduced_upper_path, aAxisPath, aGXYContext, distance );
      }

      // Determine the trimmed lower contour
      if ( aLowerContourPath.subPathCount( ) > 0 ) {
        trimContour( aLowerContourPath, reduced_lower_path, aAxisPath, aGXYContext, distance );
      }

      // Smooth the corners of the trimmed contours
      if ( reduced_upper_path.subPathCount( ) > 0 ) {
        // Corners are smoothed after trimming, so the shortened ends are what get smoothed.
        smoothCorners( reduced_upper_path, aArrowBodyPathSFCT0 );
      }
      if ( reduced_lower_path.subPathCount( ) > 0 ) {
        smoothCorners( reduced_lower_path, aArrowBodyPathSFCT1 );
      }

      // Add the arrow head to the contours
      addArrowHead( reduced_upper_path, reduced_lower_path, aAxisPath, aWidth, aArrowHeadPathSFCT, aArrowDecorationPathSFCT );
    }
  }

  /**
   * Adds the arrow head to the arrow outline of the rounded buffer.
   * @param aUpperPath The upper body of the arrow.
   * @param aLowerPath the lower body of the arrow.
   * @param aAxisPath the axis of the arrow.
   * @param aWidth the buffer width of the arrow.
   * @param aArrowHeadPathSFCT The resulting arrow head GeneralPath.
   * @param aArrowDecorationPathSFCT The resulting arrow decoration GeneralPath
   */
  protected void addArrowHead( ILcdGeneralPath aUpperPath,
                               ILcdGeneralPath aLowerPath,
                               ILcdGeneralPath aAxisPath,
                               double aWidth,
                               ILcdGeneralPath aArrowHeadPathSFCT,
                               ILcdGeneralPath aArrowDecorationPathSFCT ) {

    // Determine the coordinates of the two arrow head positions
    int path_index = aUpperPath.subPathCount( ) == 2 ? 1 : 0;
    // These are the ends of the trimmed contours. With two subpaths the end is in the second one,
    // matching the layout trimContour produces.
    double upper_arrow_x = aUpperPath.getX( path_index, aUpperPath.subPathLength( path_index ) - 1 );
    double upper_arrow_y = aUpperPath.getY( path_index, aUpperPath.subPathLength( path_index ) - 1 );
    double lower_arrow_x = aLowerPath.getX( path_index, aLowerPath.subPathLength( path_index ) - 1 );
    double lower_arrow_y = aLowerPath.getY( path_index, aLowerPath.subPathLength( path_index ) - 1 );

    // Compute the angle of a line characterized by the upper and the lower arrow end point
    double upper_to_lower_angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D( upper_arrow_x, upper_arrow_y, lower_arrow_x, lower_arrow_y );
    double lower_to_upper_angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D( lower_arrow_x, lower_arrow_y, upper_arrow_x, upper_arrow_y );

    // Each outer head point lies beyond its body end, on the line through both ends, away from the
    // other end. The PI / 2 minus forward-angle form turns that angle into one usable with cos and
    // sin. With width 10 and width fraction 0.7, each point sits 7 units outside its body end, so
    // the head base is 14 units wider than the gap between the bodies.
    double arrow_start_point_x = upper_arrow_x - getArrowWidthFraction( ) * aWidth * Math.cos( upper_to_lower_angle );
    double arrow_start_point_y = upper_arrow_y - getArrowWidthFraction( ) * aWidth * Math.sin( upper_to_lower_angle );
    double arrow_end_point_x = lower_arrow_x - getArrowWidthFraction( ) * aWidth * Math.cos( lower_to_upper_angle );
    double arrow_end_point_y = lower_arrow_y - getArrowWidthFraction( ) * aWidth * Math.sin( lower_to_upper_angle );

    // Construct arrow head
    aArrowHeadPathSFCT.moveTo( upper_arrow_x, upper_arrow_y );
    // The head runs upper body end, outer point, axis tip, other outer point, lower body end. It
    // is open, and fillPolygon closes it from the lower end back to the upper end.
    aArrowHeadPathSFCT.lineTo( arrow_start_point_x, arrow_start_point_y );
    aArrowHeadPathSFCT.lineTo( aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 1 ), aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 1 ) );
    aArrowHeadPathSFCT.lineTo( arrow_end_point_x, arrow_end_point_y );
    aArrowHeadPathSFCT.lineTo( lower_arrow_x, lower_arrow_y );
  }

  /**
   * Cut of the arrow head in the contour.
   *
   * @param aSourceGeneralPath The source contour.
   * @param aDestinationGeneralPathSFCT The contour minus the arrowhead.
   * @param aAxisPath The axis of the arrow head.
   * @param aGXYContext The current GXY context.
   * @param aDistance The distance over which the contour end is moved back along the axis.
   */
  protected void trimContour( ILcdGeneralPath aSourceGeneralPath,
                              ILcdGeneralPath aDestinationGeneralPathSFCT,
                              ILcdGeneralPath aAxisPath,
                              ILcdGXYContext aGXYContext,
                              double aDistance ) {
    int subpath_count = aSourceGeneralPath.subPathCount( );

    // Determine the coordinates of the arrow head position
    int path_index = subpath_count == 2 ? 1 : 0;
    // When the contour has two subpaths its end lies in the second one, so the last point of that
    // subpath is the one moved back.
    double x1 = aSourceGeneralPath.getX( path_index, aSourceGeneralPath.subPathLength( path_index ) - 1 );
    double y1 = aSourceGeneralPath.getY( path_index, aSourceGeneralPath.subPathLength( path_index ) - 1 );

    // Calculate the coordinates of the new arrow head
    double axis_x1 = aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 1 );
    double axis_y1 = aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 1 );
    double axis_x2 = aAxisPath.getX( 0, aAxisPath.subPathLength( 0 ) - 2 );
    double axis_y2 = aAxisPath.getY( 0, aAxisPath.subPathLength( 0 ) - 2 );
    // The angle is taken from the last axis point toward the one before it, so adding aDistance
    // along it moves the contour end back along the last axis segment. With an axis ending (0,0)
    // to (100,0) and aDistance 20, a contour end at (100,5) becomes (80,5).
    double axis_angle = Math.PI / 2 - TLcdCartesian.forwardAngle2D( axis_x1, axis_y1, axis_x2, axis_y2 );
    x1 += aDistance * Math.cos( axis_angle );
    y1 += aDistance * Math.sin( axis_angle );

    // Copy the original path, minus the last point
    aDestinationGeneralPathSFCT.moveTo( aSourceGeneralPath.getX( 0, 0 ), aSourceGeneralPath.getY( 0, 0 ) );
    if ( subpath_count == 1 ) {
      for ( int i = 1; i < aSourceGeneralPath.subPathLength( 0 ) - 1; i++ ) {
        aDestinationGeneralPathSFCT.lineTo( aSourceGeneralPath.getX( 0, i ), aSourceGeneralPath.getY( 0, i ) );
      }
    }
    else if ( subpath_count == 2 ) {
      // With two subpaths, the first is copied whole. The moveTo at its last point starts a second
      // subpath there, so the result keeps the same two-subpath layout that later callers rely on.
      for ( int i = 1; i < aSourceGeneralPath.subPathLength( 0 ); i++ ) {
        aDestinationGeneralPathSFCT.lineTo( aSourceGeneralPath.getX( 0, i ), aSourceGeneralPath.getY( 0, i ) );
        if ( i == aSourceGeneralPath.subPathLength( 0 ) - 1 ) {
          aDestinationGeneralPathSFCT.moveTo( aSourceGeneralPath.getX( 0, i ), aSourceGeneralPath.getY( 0, i ) );
        }
      }
      for ( int i = 0; i < aSourceGeneralPath.subPathLength( 1 ) - 1; i++ ) {
        aDestinationGeneralPathSFCT.lineTo( aSourceGeneralPath.getX( 1, i ), aSourceGeneralPath.getY( 1, i ) );
      }
    }

    // Add the new last point
    aDestinationGeneralPathSFCT.lineTo( x1, y1 );
  }
}

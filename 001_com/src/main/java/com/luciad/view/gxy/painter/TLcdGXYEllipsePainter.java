package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.internal.samples.common.CursorUtil;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.CenterPointPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYContextUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelModelTransformation;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.TLcdAWTPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Objects;

/**
 * <p>
 * Painter and editor for <code>ILcdEllipse</code> objects.
 * </p>
 * <p>
 * When the view path of the ellipse lies close enough to an axis-aligned ellipse, the body is
 * drawn as an AWT ellipse; otherwise the computed path is drawn as a polygon.
 * </p>
 * <p>
 * Render modes supported are (see also ILcdGXYPainter):
 * <ul>
 * <li>{@link ILcdGXYPainter#BODY BODY}: renders the outline with the line style and the area with the fill style.</li>
 * <li>{@link ILcdGXYPainter#SNAPS SNAPS}: renders the snap icon, or a small square, at the center.</li>
 * <li>{@link ILcdGXYPainter#HANDLES HANDLES}: renders the axes using the line style and draws a hot point
 * at the end of each axis.</li>
 * </ul>
 * </p>
 * <p>
 * Edit modes are:
 * <ul>
 * <li>{@link ILcdGXYPainter#TRANSLATING TRANSLATING}: moves one of the axis end points, or the whole ellipse.</li>
 * </ul>
 * </p>
 * <p>Additional options:
 * <ul>
 *   <li>creationMode: Determines how the shape will be created: with two clicks, the first click specifies
 *       the center and the second an axis end point, resulting in a circle; with three clicks, the third
 *       click determines the length of the second axis.</li>
 *   <li>paintCache: Flag to indicate whether shapes should be drawn using a cached AWT path.</li>
 *   <li>snapToInvisiblePoints: Flag to indicate whether the center can be snapped to even if it is not painted.</li>
 *   <li>snapIcon: The icon that indicates which point will be picked by the snapping mechanism.</li>
 * </ul>
 * </p>
 */
public class TLcdGXYEllipsePainter
    extends ALcdGXYAreaPainter
    implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPathPainter {

  // Identifiers of the axis end points; 3 to 6 map to the corner indices 0 to 3.
  // The center is identified by 1, the body by 2.
  private static final int[] axisHandles = new int[]{
      3,
      4,
      5,
      6
  };

  private static Cursor sCursorReshaping = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR );
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYEllipsePainter.class.getName() );

  // 2 for two click creation, 3 for three click creation
  private int creationMode = 2;

  private boolean snapToInvisiblePoints = false;

  // 0: default anchor point, 1: focus point, 2: center
  private int anchorPointLocation = 0;
  /**
   * The path support holds a reference to this painter, and clone re-points it to the clone.
   */
  private EllipsePathSupport pathSupport = new EllipsePathSupport( this );
  private CenterPointPainter centerPainter = new CenterPointPainter();
  /**
   * This is the default snap marker, drawn centered on the center point while snapping.
   */
  private ILcdIcon snapIcon = new TLcdSymbol( 2, 9, Color.magenta );
  private ILcdModelModelTransformation modelTransformation = new TLcdGeoReference2GeoReference();

  /**
   * fEllipse is transient and so is not restored on deserialization. setObject must be called
   * before painting or editing.
   */
  private transient ILcdEllipse fEllipse;
  private transient ILcd2DEditableEllipse editableEllipseCache;

  private transient TLcdAWTPath linePath = new TLcdAWTPath();
  private transient TLcdAWTPath fillPath = new TLcdAWTPath();
  private transient Rectangle bounds = new Rectangle();
  private transient TLcdXYZPoint workPoint3D = new TLcdXYZPoint();
  private transient TLcdXYPoint viewPoint = new TLcdXYPoint();
  private transient TLcdXYPoint worldPoint = new TLcdXYPoint();

  /**
   * Creates a new TLcdGXYEllipsePainter.
   */
  public TLcdGXYEllipsePainter() {
    setDisplayName( "Ellipse" );
  }

  /**
   * Sets the trace mode on. If the painter is in the trace mode, it will
   * explain in detail what is happening.
   *
   * @param aTraceOn boolean indicating whether the trace mode should be on
   */
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Returns true if the painter is in trace mode.
   *
   * @return true if the painter is in trace mode.
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setObject( Object aObject ) {
    fEllipse = (ILcdEllipse) aObject;
  }

  public Object getObject() {
    return fEllipse;
  }

  /**
   * Determines how the shape will be created: with two clicks (center and axis end point, resulting
   * in a circle) or with three clicks (the third click determines the length of the second axis).
   * <p/>
   * Allowed values for <code>aCreationMode</code> are 2 and 3.
   *
   * @param aCreationMode the creation mode.
   */
  public void setCreationMode( int aCreationMode ) {
    if ( aCreationMode == creationMode ) {
      return;
    }
    // Only 2 and 3 are accepted. Any other value is logged and ignored, and no event is fired.
    if ( !( ( aCreationMode == 2 ) || ( aCreationMode == 3 ) ) ) {
      sLogger.error( "Creation mode should be either TWO_CLICK, THREE_CLICK or FIVE_CLICK" );
      return;
    }
    int old_creation_mode = creationMode;
    creationMode = aCreationMode;
    firePropertyChangeEvent( new PropertyChangeEvent( this, "creationMode", new Integer( old_creation_mode ), new Integer( creationMode ) ) );
  }

  /**
   * Flag to indicate whether shapes should be drawn using an internal cached AWT path.
   *
   * @param aPaintCache {@code true} if shapes have to be drawn using an internal cached AWT path
   */
  public void setPaintCache( boolean aPaintCache ) {
    pathSupport.setPaintCache( aPaintCache );
  }

  // Property "drawCenter" (boolean)

  /**
   * Returns whether the center point of the shape is drawn or not.
   *
   * @return True if the center is drawn, false otherwise.
   */
  public boolean isDrawCenter() {
    return centerPainter.isDrawCenter();
  }

  /**
   * Specify whether the snapping mechanism will pick the center even if it is not painted.
   *
   * @param aSnapToInvisiblePoints true if snapping to invisible points is allowed, false
   *                               otherwise.
   */
  public void setSnapToInvisiblePoints( boolean aSnapToInvisiblePoints ) {
    if ( snapToInvisiblePoints != aSnapToInvisiblePoints ) {
      snapToInvisiblePoints = aSnapToInvisiblePoints;
      if ( snapToInvisiblePoints ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE ) );
      } else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns whether the snapping mechanism will pick the center even if it is not painted.
   *
   * @return True if snapping to invisible points is allowed, false otherwise.
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisiblePoints;
  }

  /**
   * Define the icon that will be drawn to indicate the snap point.
   *
   * @param aSnapIcon the icon.
   */
  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    // The event fires only on a real change, including a change to or from null.
    if ( ( snapIcon != null && !snapIcon.equals( aSnapIcon ) ) ||
         ( snapIcon == null && aSnapIcon != null ) ) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "snapIcon", old_snap_icon, snapIcon ) );
    }
  }

  /**
   * Initializes the given Graphics object with the line style that is used for the given render mode.
   * If no line style is available, the graphics object's current settings are left as they are.
   *
   * @param aGraphics   The Graphics object that should be initialized.
   * @param aObject     The object that is painted.
   * @param aRenderMode The render mode.
   * @param aGXYContext The current painting context.
   */
  protected void setupGraphicsForLine( Graphics aGraphics, Object aObject, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( aGraphics, aObject, aRenderMode, aGXYContext );
    }
  }

  /**
   * Initializes the given Graphics object with the fill style that is used for the given render mode.
   * If no fill style is available, the graphics object's current settings are left as they are.
   *
   * @param aGraphics   The Graphics object that should be initialized.
   * @param aObject     The object that is painted.
   * @param aRenderMode The render mode.
   * @param aGXYContext The current painting context.
   */
  protected void setupGraphicsForFill( Graphics aGraphics, Object aObject, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( aGraphics, aObject, aRenderMode, aGXYContext );
    }
  }

  /**
   * Paints the ellipse.
   *
   * @param aGraphics   the graphics to paint on.
   * @param aRenderMode An integer value that describes the mode in which the object should be
   *                    painted. Different values correspond to different painting styles.
   * @param aGXYContext The context in which the painting should occur.
   */
  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // During drag editing, a copy of the shape will be painted.
    // In all other modes, we just paint our actual shape.
    ILcdEllipse ellipse = fEllipse;
    // A one-element array lets the path support report which handle was touched back to this
    // method.
    int touched_edit[] = new int[1];
    touched_edit[0] = 0;

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "paint: " + describeRenderMode( aRenderMode ) );
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    if ( ( aRenderMode & ILcdGXYPainter.BODY ) != 0 ) {
      boolean drawFilled = mustFill( aRenderMode );
      ILcdAWTPath[] paths = new ILcdAWTPath[2];

      // In editing render modes this can return an edited copy rather than fEllipse. Everything
      // below paints that returned shape, while styles are still set up for fEllipse.
      ellipse = (ILcdEllipse) pathSupport.retrieveEditedPaths( ellipse, aGraphics, aRenderMode, aGXYContext, touched_edit, linePath, drawFilled ? fillPath : null, paths );
      // A zero A axis paints no body at all. A zero B axis leaves only the axis lines, which are
      // drawn as a polyline because they enclose no area.
      if ( ellipse.getA() != 0.0 ) {
        if ( ellipse.getB() == 0.0 ) {
          setupGraphicsForLine( aGraphics, fEllipse, aRenderMode, aGXYContext );
          paths[0].drawPolyline( aGraphics );
        } else {
          // The fit is computed from the line path, and its result decides both the fill and the
          // outline, so both use the same shape.
          Rectangle ellipse_bounds = fitCircleBounds( linePath );
          // the fill is painted before the line
          if ( drawFilled ) {
            setupGraphicsForFill( aGraphics, fEllipse, aRenderMode, aGXYContext );
            if ( ellipse_bounds != null ) {
              ( (Graphics2D) aGraphics ).fill( new Ellipse2D.Double(
                      ellipse_bounds.getX(),
                      ellipse_bounds.getY(),
                      ellipse_bounds.getWidth(),
                      ellipse_bounds.getHeight() ) );
            } else {
              paths[1].fillPolygon( aGraphics );
            }
          }
          if ( mustDrawOutline( aRenderMode ) ) {
            setupGraphicsForLine( aGraphics, fEllipse, aRenderMode, aGXYContext );
            if ( ellipse_bounds != null ) {
              ( (Graphics2D) aGraphics ).draw( new Ellipse2D.Double(
                      ellipse_bounds.getX(),
                      ellipse_bounds.getY(),
                      ellipse_bounds.getWidth(),
                      ellipse_bounds.getHeight() ) );
            } else {
              // no ellipse approximation possible, so we use the path to draw the arc ...
              paths[0].drawPolygon( aGraphics );
            }
          }
        }
      }
    }

    centerPainter.paint(
            ellipse.getCenter(),
            aGraphics,
            aRenderMode,
            aGXYContext, ellipse instanceof ILcd2DEditableEllipse);

    // Paint handles
    if ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0
      || ( aRenderMode & ILcdGXYPainter.CREATING ) != 0 ) {
      setupGraphicsForLine( aGraphics, ellipse, aRenderMode, aGXYContext );

      // Each axis is drawn as two half-lines from the center, one to each end point. A zero-length
      // axis is skipped so that no hot point is drawn on top of the center.
      if ( ellipse.getA() != 0.0 ) {
        drawAxisLine( aGraphics, aGXYContext, ellipse, 3 );
        drawAxisLine( aGraphics, aGXYContext, ellipse, 5 );
      }
      if ( ellipse.getB() != 0.0 ) {
        drawAxisLine( aGraphics, aGXYContext, ellipse, 4 );
        drawAxisLine( aGraphics, aGXYContext, ellipse, 6 );
      }
    }

    // The snap marker is drawn only while the cursor is over the center. Without an icon, a 6x6
    // square centered on the center is drawn instead.
    if ( ( aRenderMode & ILcdGXYPainter.SNAPS ) != 0 && isCenterTouched( ellipse, aGXYContext ) ) {
      try {
        pen.moveTo( ellipse.getCenter(),
                    mwt,
                    vwt );
        if ( snapIcon != null ) {
          snapIcon.paintIcon(
              null,
              aGraphics,
              pen.getX() - snapIcon.getIconWidth() / 2,
              pen.getY() - snapIcon.getIconHeight() / 2 );
        } else {
          ( (Graphics2D) aGraphics ).draw( new Rectangle2D.Double(
              pen.getXAsDouble() - 3,
              pen.getYAsDouble() - 3,
              6,
              6 ) );
        }
      }
      catch ( TLcdOutOfBoundsException ignored ) {
      }
    }

    // Draw editing labels
    if ( ( ( ( aRenderMode & ILcdGXYPainter.RESHAPING ) != 0 ) ||
           ( ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 ) ||
           ( ( aRenderMode & ILcdGXYPainter.CREATING ) != 0 ) ) &&
         ( ellipse instanceof ILcd2DEditableEllipse ) ) {
      paintEditingLabels( aGraphics, ellipse, touched_edit[0], aGXYContext );
    }
  }

  private void drawAxisLine( Graphics aGraphics, ILcdGXYContext aGXYContext, ILcdEllipse aEllipse, int aAxisPoint ) {
    Objects.requireNonNull( aGXYContext );
    Objects.requireNonNull( aEllipse );
    // Only identifiers 3 to 6 are axis end points. Any other value is a programming error, not a
    // user action.
    if ( !( aAxisPoint == 3 || aAxisPoint == 5 || aAxisPoint == 4 || aAxisPoint == 6 ) ) {
      throw new RuntimeException( "Unknown axis point [" + aAxisPoint + "]" );
    }
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
    try {
      getAxisPoint( aEllipse, aAxisPoint, worldPoint );
      pen.moveTo( aEllipse.getCenter(), mwt, vwt );
      // Drawing ends at the axis end point, so the hot point marks the end, not the center.
      pen.drawLineTo( worldPoint, mwt, vwt, aGraphics );
      pen.drawHotPoint( pen.getXAsDouble(), pen.getYAsDouble(), aGraphics );
    }
    catch ( TLcdOutOfBoundsException e ) {
    }
  }

  @Override
  int getEffectivePaintMode( int aRenderingMode ) {
    int mode = super.getEffectivePaintMode( aRenderingMode );
    // Mode 3 is not resolved here; it is replaced by this painter's own mode.
    if ( mode == 3 ) {
      return getMode();
    } else {
      return mode;
    }
  }

  private void getAxisPoint( ILcdEllipse aEllipse, int aIndex, ILcd2DEditablePoint aPointSFCT ) {
    // Identifier 1 yields the center. Identifiers 3 to 6 yield corners 0 to 3, and any other
    // identifier leaves the point unchanged.
    if ( aIndex == 1 ) {
      aPointSFCT.move2D( aEllipse.getCenter() );
    } else {
      switch ( aIndex ) {
        case 3:
          aEllipse.corner2DEditablePointSFCT( 0, aPointSFCT );
          break;
        case 4:
          aEllipse.corner2DEditablePointSFCT( 1, aPointSFCT );
          break;
        case 5:
          aEllipse.corner2DEditablePointSFCT( 2, aPointSFCT );
          break;
        case 6:
          aEllipse.corner2DEditablePointSFCT( 3, aPointSFCT );
          break;
      }
    }
  }

  /**
   * Checks if an AWT path can be approximated by an ellipse fitting its bounds. If this approximation is
   * possible, the bounding box of the path is returned. Otherwise null is returned.
   *
   * @param aAWTPath the path to check.
   * @return the bounding box of the path, or null if the approximation is not possible.
   */
  private Rectangle fitCircleBounds( ILcdAWTPath aAWTPath ) {
    // Only a single closed sub path can match one AWT ellipse. Paths split into several pieces,
    // for example by the view edge or by a projection, fall back to polygon drawing.
    if ( aAWTPath.subPathCount() != 1 ) {
      // no approximation for paths with several sub paths
      return null;
    }

    try {
      // check that all points lie between an inner and an outer ellipse
      // around the bounds. Larger deviations require polygon rendering ...
      aAWTPath.calculateAWTBoundsSFCT( bounds );

      // Work in doubled coordinates so that no halving is needed. The width and height equal twice
      // the semi-axes, and the center is doubled too. For example, bounds x=10 and width=20 give
      // center_x=40 (the doubled value of 20) and radius_x=20. A point at x=30 maps to 2*30-40=20,
      // which lies exactly on the radius.
      double radius_x = bounds.getWidth();
      double radius_y = bounds.getHeight();
      double center_x = 2 * bounds.getX() + radius_x;
      double center_y = 2 * bounds.getY() + radius_y;

      // The margins are also in doubled units, so 4 allows about 2 pixels of deviation on either
      // side of the fitted ellipse.
      final int MIN_MARGIN = 4;
      final int MAX_MARGIN = 4;

      // calculate some squared parameters for the ellipses ...
      double min_radius_x2 = ( radius_x - MIN_MARGIN ) * ( radius_x - MIN_MARGIN );
      double min_radius_y2 = ( radius_y - MIN_MARGIN ) * ( radius_y - MIN_MARGIN );
      double max_radius_x2 = ( radius_x + MAX_MARGIN ) * ( radius_x + MAX_MARGIN );
      double max_radius_y2 = ( radius_y + MAX_MARGIN ) * ( radius_y + MAX_MARGIN );

      // and calculate the final steps' squared parameters, too ...
      double min_radius_xy2 = min_radius_x2 * min_radius_y2;
      double max_radius_xy2 = max_radius_x2 * max_radius_y2;

      int count = aAWTPath.subPathLength( 0 );
      for ( int index = 0; index < count; index++ ) {
        // fetch points
        double x = 2 * aAWTPath.getXAsDouble( 0, index ) - center_x;
        double y = 2 * aAWTPath.getYAsDouble( 0, index ) - center_y;

        // calculate squared values ...
        double x2 = x * x;
        double y2 = y * y;
        // and check whether we're within min and max ellipses ...
        if ( x2 * min_radius_y2 + y2 * min_radius_x2 < min_radius_xy2 ) {
          // no: don't fit to circular
          return null;
        }
        // and max as well ...
        if ( x2 * max_radius_y2 + y2 * max_radius_x2 > max_radius_xy2 ) {
          // no: don't fit to circular
          return null;
        }
      }
      // This returns the shared bounds field, so the caller must use it before the next call
      // overwrites it.
      return bounds;
    }
    catch ( TLcdNoBoundsException e ) {
      return null;
    }
  }

  /**
   * @see ILcdGXYPathPainter
   */
  public boolean appendAWTPath( ILcdGXYContext aGXYContext,
                                int aRenderMode,
                                ILcdAWTPath aAWTPathSFCT ) {
    pathSupport.appendAWTPath( fEllipse, aGXYContext, aRenderMode, true, false, aAWTPathSFCT );
    return true;
  }

  /**
   * @see ILcdGXYPathPainter
   */
  public boolean appendGeneralPath( ILcdGXYContext aGXYContext,
                                    int aRenderMode,
                                    ILcdGeneralPath aGeneralPathSFCT ) {
    pathSupport.appendGeneralPath( fEllipse, aGXYContext, aRenderMode, aGeneralPathSFCT, true );
    return true;

  }

  /**
   * Appends the painted ellipse shape to the AWT Path.
   * Adds the necessary breaks to make a polygon defining the ellipse.
   *
   * @param aEllipse             the ellipse to add to the path
   * @param aGXYContext          the current painting context
   * @param aAWTPathSFCT         the path to add the ellipse shape to
   */
  private void appendEllipseToPath( ILcdEllipse aEllipse,
                                    ILcdGXYContext aGXYContext,
                                    ILcdAWTPath aAWTPathSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    pen.resetPosition();
    try {
      // The arc starts at 90 degrees and sweeps -360 degrees, so it is one closed clockwise turn.
      // breakPolygon then closes it as a polygon.
      pen.appendArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 90, -360, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation(), aAWTPathSFCT );
      aAWTPathSFCT.breakPolygon();
    }
    catch ( TLcdOutOfBoundsException ignored ) {
    }
  }

  private void appendAxisLinesToPath( ILcdEllipse aEllipse,
                                      ILcdGXYContext aGXYContext,
                                      ILcdAWTPath aAWTPathSFCT ) {
    if ( aEllipse.getA() != 0.0 ) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      pen.resetPosition();
      try {
        // Corner 0, the center and corner 2 form one line through the center along the A axis.
        // This is the shape drawn when B is zero.
        aEllipse.corner2DEditablePointSFCT( 0, workPoint3D );
        pen.moveTo( workPoint3D, mwt, vwt );
        pen.appendLineTo( aEllipse.getCenter(), mwt, vwt, aAWTPathSFCT );
        aEllipse.corner2DEditablePointSFCT( 2, workPoint3D );
        pen.appendLineTo( workPoint3D, mwt, vwt, aAWTPathSFCT );
      }
      catch ( TLcdOutOfBoundsException e ) {
      }
    }
  }

  /**
   * Appends the painted ellipse shape to the general path.
   * Adds the necessary breaks to make a polygon defining the ellipse.
   *
   * @param aEllipse             the ellipse to add to the path
   * @param aGXYContext          the current painting context
   * @param aGeneralPathSFCT     the path to add the ellipse shape to
   */
  private void appendEllipseToGeneralPath( ILcdEllipse aEllipse,
                                           ILcdGXYContext aGXYContext,
                                           ILcdGeneralPath aGeneralPathSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    pen.resetPosition();
    try {
      pen.appendArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 90, -360, aGXYContext.getModelXYWorldTransformation(), aGeneralPathSFCT );
      aGeneralPathSFCT.breakPolygon();
    }
    catch ( TLcdOutOfBoundsException e ) {
    }
  }

  private void appendAxisLinesToGeneralPath( ILcdEllipse aEllipse,
                                             ILcdGXYContext aGXYContext,
                                             ILcdGeneralPath aGeneralPathSFCT ) {
    if ( aEllipse.getA() != 0.0 ) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      pen.resetPosition();
      try {
        aEllipse.corner2DEditablePointSFCT( 0, workPoint3D );
        pen.moveTo( workPoint3D, mwt );
        pen.appendLineTo( aEllipse.getCenter(), mwt, aGeneralPathSFCT );
        aEllipse.corner2DEditablePointSFCT( 2, workPoint3D );
        pen.appendLineTo( workPoint3D, mwt, aGeneralPathSFCT );
      }
      catch ( TLcdOutOfBoundsException ignored ) {
      }
    }
  }

  // do nothing here, override in subclasses
  protected void paintEditingLabels( Graphics aGraphics, ILcdEllipse aEllipse,
                                     int aTouchedLocation,
                                     ILcdGXYContext aGXYContext ) {
  }

  /**
   * Returns the rectangular bounds of the (transformed by the context view) ellipse.
   *
   * @param aGraphics             the Graphics object where the painting needs to take place.
   * @param aRenderMode           the mode used for painting the shape.<br>
   *                              For example, if the shape requires editing, the shape is
   *                              painted in a different way as when it is normally painted.
   * @param aGXYContext           the context in which an object has to be painted.
   * @param aBoundsSFCT           the rectangular bounds of the shape in the view coordinate
   *                              system after being transformed by the specified context and render mode.
   * @throws TLcdNoBoundsException if the bounds can not be determined
   */
  public void boundsSFCT( Graphics aGraphics,
                          int aRenderMode,
                          ILcdGXYContext aGXYContext,
                          ILcd2DEditableBounds aBoundsSFCT )
      throws TLcdNoBoundsException {
    ILcdEllipse ellipse = fEllipse;
    int touched_edit[] = new int[1];
    touched_edit[0] = 0;

    ILcdAWTPath[] paths = new ILcdAWTPath[2];
    ellipse = (ILcdEllipse) pathSupport.retrieveEditedPaths( ellipse, aGraphics, aRenderMode, aGXYContext, touched_edit, linePath, fillPath, paths );

    // Element 1 of paths, the fill path, is always requested here, so the bounds cover the area
    // even when painting does not fill it.
    paths[1].calculateAWTBoundsSFCT( bounds );
    aBoundsSFCT.move2D( bounds.getX(), bounds.getY() );
    aBoundsSFCT.setWidth( bounds.getWidth() );
    aBoundsSFCT.setHeight( bounds.getHeight() );

    // the center point
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    try {
      if ( centerPainter.isPainted(
              aRenderMode,
              ellipse instanceof ILcd2DEditableEllipse )) {
        // consider center point
        mwt.modelPoint2worldSFCT( ellipse.getCenter(), worldPoint );
        vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
        aBoundsSFCT.setToIncludePoint2D( viewPoint );
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
    }

    // make sure bounds includes potential handles
    if ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0 ) {
      // The point is reset because getAxisPoint only sets 2D coordinates, so Z would otherwise
      // keep a value from an earlier use.
      workPoint3D.move3D( 0.0, 0.0, 0.0 );
      for ( int i = 0; i < axisHandles.length; i++ ) {
        try {
          getAxisPoint( ellipse, axisHandles[i], workPoint3D );
          mwt.modelPoint2worldSFCT( workPoint3D, worldPoint );
          vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
          aBoundsSFCT.setToIncludePoint2D( viewPoint );
        }
        catch ( TLcdOutOfBoundsException e ) {
        }
      }
    }

    // make sure bounds includes the center point used for snapping
    if ( ( aRenderMode & ILcdGXYPainter.SNAPS ) != 0 ) {
      workPoint3D.move3D( 0.0, 0.0, 0.0 );
      try {
        // This uses fEllipse rather than the edited copy, so the snap center stays where the
        // original shape is.
        getAxisPoint( fEllipse, 1, workPoint3D );
        mwt.modelPoint2worldSFCT( workPoint3D, worldPoint );
        vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
        aBoundsSFCT.setToIncludePoint2D( viewPoint );
      }
      catch ( TLcdOutOfBoundsException e ) {
      }
    }
    // possible label locations ...
    if ( ( aRenderMode & ILcdGXYPainter.CREATING ) != 0 ||
         ( aRenderMode & ILcdGXYPainter.RESHAPING ) != 0 ||
         ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 ) {
      // make sure bounds includes the editing labels
      boundsOfEditingLabelsSFCT( aGraphics, ellipse, touched_edit[0], aGXYContext, aBoundsSFCT );
    }
    // enlarge by the hot point size so the handles are fully included
    if ( ( aRenderMode & HANDLES ) != 0 ) {
      double d1 = aGXYContext.getGXYPen().getHotPointSize();
      aBoundsSFCT.translate2D( -d1, -d1 );
      aBoundsSFCT.setWidth( aBoundsSFCT.getWidth() + 2 * d1 );
      aBoundsSFCT.setHeight( aBoundsSFCT.getHeight() + 2 * d1 );
    }
  }

  /**
   * Returns the bounds of the used editing labels.
   *
   * @param aGraphics         the graphics to measure on.
   * @param aEllipse          the ellipse used to calculate the bounds.
   * @param aTouchedLocation  the location of the editing selection.
   * @param aGXYContext       the current painting context
   * @param aBoundsSFCT       the bounds object that needs to be updated
   */
  protected void boundsOfEditingLabelsSFCT( Graphics aGraphics, ILcdEllipse aEllipse,
                                            int aTouchedLocation,
                                            ILcdGXYContext aGXYContext,
                                            ILcd2DEditableBounds aBoundsSFCT ) {
    // do nothing here, override in subclasses.
  }

  /**
   * Returns <code>true</code> if one of the elements (handles included) of the shape
   * is touched.
   *
   * @param aGraphics   the graphics that can be used to determine the bounds.
   * @param aRenderMode the mode used for painting the shape.<br>
   *                    For example, if the shape requires editing, the shape is painted
   *                    in a different way as when it is normally painted.
   * @param aGXYContext the graphics context in which the object has to be painted.
   * @return <code>true</code> if it is touched.
   */
  public boolean isTouched( Graphics aGraphics,
                            int aRenderMode,
                            ILcdGXYContext aGXYContext ) {
    // Handles and the center take priority over the body, so grabbing a handle inside the ellipse
    // still counts as a touch.
    if ( getTouchedHandle( fEllipse, aRenderMode, aGXYContext ) > 0 ) {
      return true;
    }

    if ( ( aRenderMode & ILcdGXYPainter.BODY ) != 0 ) {
      // Points inside the ellipse count as touches only when the paint mode fills it, that is,
      // mode 1 or 2. Otherwise a selected shape may use the selection mode instead. Selection mode
      // 3 is never used for this test.
      if ( pickModelPoint( aGXYContext, getMode() ) ) {
        // workPoint3D was just set by pickModelPoint to the cursor position in model coordinates.
        return fEllipse.contains2D( workPoint3D );
      } else if ( ( aRenderMode & ILcdGXYPainter.SELECTED ) != 0 && getSelectionMode() != 3 ) {
        return pickModelPoint( aGXYContext, getSelectionMode() ) && fEllipse.contains2D( workPoint3D );
      }
    }

    return false;
  }

  private boolean pickModelPoint( ILcdGXYContext aGXYContext, int aPaintMode ) {
    if ( aPaintMode == 1 || aPaintMode == 2 ) {
      try {
        // The drag delta is subtracted so that the test uses the position where the drag started,
        // not the current mouse position.
        aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(
                aGXYContext.getX() - aGXYContext.getDeltaX(),
                aGXYContext.getY() - aGXYContext.getDeltaY(),
                worldPoint );
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT( worldPoint, workPoint3D );
        return true;
      }
      catch ( TLcdOutOfBoundsException ignored ) {
        return false;
      }
    }

    return false;
  }

  private String describeRenderMode( int aRenderMode ) {
    String str = "";
    if ( ( aRenderMode & ILcdGXYPainter.BODY ) != 0 ) {
      str += "BODY ";
    }
    if ( ( aRenderMode & ILcdGXYPainter.CREATING ) != 0 ) {
      str += "CREATING ";
    }
    if ( ( aRenderMode & ILcdGXYPainter.DEFAULT ) != 0 ) {
      str += "DEFAULT ";
    }
    if ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0 ) {
      str += "HANDLES ";
    }
    if ( ( aRenderMode & ILcdGXYPainter.RESHAPING ) != 0 ) {
      str += "RESHAPING ";
    }
    if ( ( aRenderMode & ILcdGXYPainter.SELECTED ) != 0 ) {
      str += "SELECTED ";
    }
    if ( ( aRenderMode & ILcdGXYPainter.SNAPS ) != 0 ) {
      str += "SNAPS ";
    }
    if ( ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 ) {
      str += "TRANSLATING ";
    }
    return str;
  }

  /**
   * Handles are tested in the order 3, 4, 5, 6. When handles overlap, for example on a tiny
   * ellipse, the lowest identifier wins.
   */
  private int getTouchedAxisHandle( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext ) {
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    for ( int i = 0; i < axisHandles.length; i++ ) {
      getAxisPoint( aEllipse, axisHandles[i], worldPoint );
      if ( pen.isTouched(
          worldPoint,
          x, y, TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, pen.getHotPointSize() ),
          mwt,
          vwt ) ) {
        return axisHandles[i];
      }
    }
    return 0;
  }

  /**
   * Returns an identifier denoting the touched location: 1 for the center, 2 for the body,
   * 3 to 6 for the axis end points, and 0 if the object is not touched.
   */
  private int getTouchedHandle( ILcdEllipse aEllipse, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // Axis handles are only considered when HANDLES is in the mode. The center test follows, then
    // the outline. The first match decides the result.
    if ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0 ) {
      int touched_axis_handle = getTouchedAxisHandle( aEllipse, aGXYContext );
      if ( touched_axis_handle != 0 ) {
        return touched_axis_handle;
      }
    }
    if ( centerPainter.isTouched(
            aEllipse.getCenter(),
            aRenderMode,
            aGXYContext, aEllipse instanceof ILcd2DEditableEllipse)) {
      return 1;
    }
    if ( ( aRenderMode & ILcdGXYPainter.BODY ) != 0 && isArcTouched2( aEllipse, aGXYContext ) ) {
      return 2;
    }
    return 0;
  }

  /**
   * Returns the anchor point depending on the anchor point location: the default anchor point,
   * the focus point or the center of the ellipse.
   */
  public void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    if ( anchorPointLocation == 0 ) {
      super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
    } else if ( anchorPointLocation == 1 ) {
      try {
        ILcdPoint focus_point = fEllipse.getFocusPoint();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo( focus_point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
        aPointSFCT.setLocation( pen.getXAsDouble(), pen.getYAsDouble() );
      }
      catch ( TLcdOutOfBoundsException e ) {
        // A focus or center that falls outside the view transformation falls back to the default
        // anchor point instead of failing.
        super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
      }
    } else if ( anchorPointLocation == 2 ) {
      try {
        ILcdPoint center = fEllipse.getCenter();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo( center, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
        aPointSFCT.setLocation( pen.getXAsDouble(), pen.getYAsDouble() );
      }
      catch ( TLcdOutOfBoundsException e ) {
        super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
      }
    } else {
      // Any location other than 0, 1 or 2 means there is no anchor point at all.
      throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorPointLocation );
    }
  }

  /**
   * Returns the appropriate cursor depending on the specified applicative context.
   *
   * @param aGraphics
   *                    in which the cursor will be shown.
   * @param aRenderMode
   *                    the render mode.
   * @param aGXYContext The context in which the object is painted.
   * @return appropriate cursor depending on the specified applicative context.
   */
  public Cursor getCursor( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( isTouched( aGraphics, aRenderMode, aGXYContext ) ) {
      // This checks only the axis handles, so a center or body touch gets the move cursor.
      int handle = getTouchedAxisHandle( fEllipse, aGXYContext );
      if ( ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 ) {
        if ( handle == 0 || handle == 1 ) {
          return CursorUtil.getMoveCursor();
        } else {
          return sCursorReshaping;
        }
      }
    }
    return null;
  }

  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // Asking for an editor also selects the object for later paint and edit calls.
    if ( aObject != getObject() ) {
      setObject( aObject );
    }
    return this;
  }

  /**
   * Edits the ellipse according to the edit mode and the context.
   *
   * @param aGraphics
   *                    in which the object is painted or in which the editing can occur.
   * @param aRenderMode
   *                    the edit mode.
   * @param aGXYContext the context in which the object is painted.
   * @return <code>true</code> if the object was edited.
   * @see #getGXYEditor
   */
  public boolean edit( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    return editEllipse( aGraphics, (ILcd2DEditableEllipse) fEllipse, aRenderMode, aGXYContext ) > 0;
  }

  private int editEllipse( Graphics aGraphics, ILcd2DEditableEllipse aEllipse,
                           int aRenderMode, ILcdGXYContext aGXYContext ) {
    int result = 0;
    try {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      int touched = getTouchedHandle( aEllipse, TLinGXYPainterUtil.editModeToPaintMode( aRenderMode ), aGXYContext );

      // A bit 0x200 in the mode selects placing the center. The first point resets A to zero so
      // later steps can tell that no axis exists yet. When the center is snapped, A is left as it
      // was.
      if ( ( aRenderMode & 0x200 ) != 0 ) {
        // first creation step: place the center
        if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {
          // transform the snap target into the model reference of the ellipse
          getModelTransformation().setDestinationReference( aGXYContext.getGXYLayer().getModel().getModelReference() );
          getModelTransformation().setSourceReference( aGXYContext.getSnapTargetLayer().getModel().getModelReference() );
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          getModelTransformation().sourcePoint2destinationSFCT( snap_target, workPoint3D );
          aEllipse.move2D( workPoint3D );
        } else {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          // set destination point
          mwt.worldPoint2modelSFCT( worldPoint, workPoint3D );
          aEllipse.move2D( workPoint3D );
          aEllipse.setA( 0 );
        }
        result = 1;
      } else if ( ( aRenderMode & ILcdGXYPainter.CREATING ) == 0 && ( aRenderMode & 0x400 ) == 0 ) {
        // A translation without any movement is not an edit, so result stays 0 and the cache is
        // not cleared.
        if ( ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 && ( aGXYContext.getDeltaX() != 0 || aGXYContext.getDeltaY() != 0 ) ) {
          // adjust existing ellipse, after x or y changed.
          result = touched;
          if ( !snapTouchedPoint( aGraphics, aEllipse, touched, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, workPoint3D );
            switch ( touched ) {
              case 3:
                aEllipse.updateForCornerPoint2D( 0, workPoint3D );
                break;
              case 4:
                aEllipse.updateForCornerPoint2D( 1, workPoint3D );
                break;
              case 5:
                aEllipse.updateForCornerPoint2D( 2, workPoint3D );
                break;
              case 6:
                aEllipse.updateForCornerPoint2D( 3, workPoint3D );
                break;
              default:
                // The whole ellipse moves by the drag delta applied to the center's view position,
                // so grabbing the body off-center does not make it jump.
                pen.moveTo( aEllipse.getCenter(), mwt, vwt );
                vwt.viewXYPoint2worldSFCT(
                    new TLcdXYPoint(
                        pen.getXAsDouble() + aGXYContext.getDeltaX(),
                        pen.getYAsDouble() + aGXYContext.getDeltaY()
                    ),
                    worldPoint
                );
                mwt.worldPoint2modelSFCT( worldPoint, workPoint3D );
                aEllipse.move2D( workPoint3D );
                result = 1;
                break;
            }
          }
        }
      } else if ( creationMode != 2 && ( aGXYContext.getProperties().get( TLinGXYContextUtil.DragStatus.class ) == null ||
                  aGXYContext.getProperties().get( TLinGXYContextUtil.CreationMode.class ) != TLinGXYContextUtil.CreationMode.DRAG ) ) {
        if ( creationMode == 3 ) {
          // A zero A marks the second click. It fixes the first axis end, and B is cleared until
          // the third click sets it.
          if ( aEllipse.getA() == 0 ) {
            // nothing created yet, first pass
            if ( !snapTouchedPoint( aGraphics, aEllipse, 3, aGXYContext ) ) {
              vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
              mwt.worldPoint2modelSFCT( worldPoint, workPoint3D );
              aEllipse.updateForCornerPoint2D( 0, workPoint3D );
            }
            aEllipse.setB( 0 );
            result = 3;
          } else {
            // At this point in the editing mode, we are trying to set the b value.
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, workPoint3D );

            // B is given a nonzero value before the axis end point is read, and is then replaced
            // by the measured distance. The cursor's distance to the A axis becomes the B axis.
            double new_b = 1000.0;
            aEllipse.setB( new_b );
            getAxisPoint( aEllipse, 3, worldPoint );

            ILcdModelReference model_reference = aGXYContext.getGXYLayer().getModel().getModelReference();
            double distance_to_axis;
            // A geodetic model measures on its ellipsoid. Any other reference uses plain Cartesian
            // distance.
            if ( model_reference instanceof ILcdGeodeticReference ) {
              distance_to_axis = EllipseGeoUtil.geodeticDistanceToAxis( workPoint3D,
                                                                        aEllipse.getCenter(),
                                                                        worldPoint,
                                                                        ( (ILcdGeodeticReference) model_reference ).getGeodeticDatum()
                                                                                .getEllipsoid() ) ;
            } else {
              distance_to_axis = EllipseGeoUtil.cartesianDistanceToAxis( workPoint3D,
                                                                         aEllipse.getCenter(),
                                                                         worldPoint );
            }
            aEllipse.setB( distance_to_axis );
            result = 4;
          }
        }
      } else {
        // two click or drag creation: the axis end point defines a circle
        if ( !snapTouchedPoint( aGraphics, aEllipse, 3, aGXYContext ) ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          mwt.worldPoint2modelSFCT( worldPoint, workPoint3D );
          aEllipse.updateForCornerPoint2D( 0, workPoint3D );
        }
        // Two-click and drag creation always produce a circle, with B following A.
        aEllipse.setB( aEllipse.getA() );
        result = 3;
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
    }
    // Cached derived data of the shape is dropped after any real edit so that it is not painted
    // with stale geometry.
    if ( result != 0 && getObject() instanceof ILcdCache ) {
      ( (ILcdCache) getObject() ).clearCache();
    }
    return result;
  }

  private boolean snapTouchedPoint( Graphics aGraphics, ILcd2DEditableEllipse aEllipse, int aTouchedPoint, ILcdGXYContext aGXYContext ) {
    if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {
      return moveTouchedPointToSnap( aGXYContext, aEllipse, aTouchedPoint );
    }
    return false;
  }

  private boolean moveTouchedPointToSnap( ILcdGXYContext aGXYContext, ILcd2DEditableEllipse aEllipse, int aTouchedPoint ) {
    ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
    ILcdGXYLayer ellipse_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();
    ILcdPoint tmp_point = snap_point;
    // Points from the same layer, or from a reference that transforms identically, are used as
    // they are. Other points go back through the transformation that acceptSnapTarget configured.
    if ( snap_layer != ellipse_layer && !TLinReferenceUtil.equalForTransformation( snap_layer.getModel().getModelReference(), ellipse_layer.getModel().getModelReference() ) ) {
      try {
        // Convert the destination point to a point in the source model.
        getModelTransformation().destinationPoint2sourceSFCT( snap_point, workPoint3D );
        tmp_point = workPoint3D;
      }
      catch ( TLcdOutOfBoundsException e ) {
        return false;
      }
    }
    switch ( aTouchedPoint ) {
      case 3:
        aEllipse.updateForCornerPoint2D( 0, tmp_point );
        break;
      case 4:
        aEllipse.updateForCornerPoint2D( 1, tmp_point );
        break;
      case 5:
        aEllipse.updateForCornerPoint2D( 2, tmp_point );
        break;
      case 6:
        aEllipse.updateForCornerPoint2D( 3, tmp_point );
        break;
      case 1:
        // move the center in 3D when possible
        if ( aEllipse.getCenter() instanceof ILcd3DEditablePoint ) {
          ( (ILcd3DEditablePoint) aEllipse.getCenter() ).move3D( tmp_point );
        } else {
          aEllipse.move2D( tmp_point );
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /**
   * Returns the number of clicks required to create an ellipse
   *
   * @return A positive number if needed number of clicks is fixed. Zero if event can be stopped
   *         without using a double click event
   */
  public int getCreationClickCount() {
    // Any mode other than 2 or 3 reports 0, meaning creation is not tied to a click count.
    switch ( creationMode ) {
      case 2:
        return 2;
      case 3:
        return 3;
      default:
        return 0;
    }
  }

  private ILcdModelModelTransformation getModelTransformation() {
    return modelTransformation;
  }

  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // the shape is not editable
    // no need to snap to points of the shape
    if ( !( fEllipse instanceof ILcd2DEditableEllipse ) ) {
      return false;
    }
    Object snap_target = aGXYContext.getSnapTarget();
    ILcdGXYLayer object_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_target_layer = aGXYContext.getSnapTargetLayer();

    if ( !( snap_target instanceof ILcdPoint ) ) {
      return false;
    }
    ILcdPoint snap_point = (ILcdPoint) snap_target;

    // If the snap target is the center of the shape, do not snap
    if ( snap_point.equals( fEllipse.getCenter() ) ) {
      return false;
    }

    // Is the ellipse located on the same layer?
    boolean same_layer = ( snap_target_layer == object_layer );
    boolean same_model_ref =
        snap_target_layer != null && TLinReferenceUtil.equalForTransformation( object_layer.getModel().getModelReference(),
                                                                               snap_target_layer.getModel().getModelReference() );
    boolean compatible_model_ref = false;
    // This also sets up the transformation from the snap layer to the ellipse model, which
    // moveTouchedPointToSnap relies on later.
    if ( !same_model_ref && getModelTransformation() != null ) {
      try {
        getModelTransformation().setSourceReference( object_layer.getModel().getModelReference() );
        getModelTransformation().setDestinationReference( snap_target_layer.getModel().getModelReference() );
        getModelTransformation().destinationPoint2sourceSFCT( snap_point, workPoint3D );
        compatible_model_ref = true;
      }
      catch ( TLcdOutOfBoundsException ex ) {
        compatible_model_ref = false;
      }
    }

    // The touch test uses a fixed HANDLES|SELECTED mode, so axis ends count even when the current
    // render mode does not show them.
    switch ( getTouchedHandle( fEllipse, ILcdGXYPainter.HANDLES | ILcdGXYPainter.SELECTED, aGXYContext ) ) {
      // The body, and an untouched ellipse, accept a snap only while the ellipse is still a point,
      // with both axes zero, as during creation.
      case 2:
        return isPointLike();
      case 1:
      case 3:
      case 4:
      case 5:
      case 6:
        return ( same_layer || same_model_ref || compatible_model_ref );
      default:
        // Can always snap to an empty ellipse
        return isPointLike();
    }
  }

  private boolean isPointLike() {
    return ( fEllipse.getA() == 0 && fEllipse.getB() == 0 );
  }

  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // The center is offered as a snap target only when it is drawn, or when invisible points are
    // allowed.
    if ( !isDrawCenter() && !isSnapToInvisiblePoints() ) {
      return null;
    }
    if ( isCenterTouched( fEllipse, aGXYContext ) ) {
      return fEllipse.getCenter();
    } else {
      return null;
    }
  }

  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return true;
  }

  private boolean isCenterTouched( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext ) {
    return aGXYContext.getGXYPen()
        .isTouched( aEllipse.getCenter(),
                    aGXYContext.getX() - aGXYContext.getDeltaX(),
                    aGXYContext.getY() - aGXYContext.getDeltaY(),
                    TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, aGXYContext.getGXYPen().getHotPointSize() ),
                    aGXYContext.getModelXYWorldTransformation(),
                    aGXYContext.getGXYViewXYWorldTransformation() );
  }

  private boolean isArcTouched2( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext ) {
    // Arc touching uses the general sensitivity, not the handle sensitivity, so the outline may be
    // easier or harder to hit than the handles.
    return aGXYContext.getGXYPen().isArcTouched(
        aEllipse.getCenter(),
        aEllipse.getA(),
        aEllipse.getB(),
        aEllipse.getRotAngle(),
        90.0,
        360.0,
        aGXYContext.getX() - aGXYContext.getDeltaX(),
        aGXYContext.getY() - aGXYContext.getDeltaY(),
        TLinGXYPainterUtil.getSensitivity( aGXYContext, aGXYContext.getGXYPen().getHotPointSize() ),
        aGXYContext.getModelXYWorldTransformation(),
        aGXYContext.getGXYViewXYWorldTransformation() );
  }

  /**
   * The clone shares nothing mutable with this painter. The snap icon, model transformation, path
   * support and center painter are copied, and the path support is pointed back at the clone so
   * that its edits and events reach the clone. Scratch objects are recreated so that two painters
   * never write into the same work point or path.
   */
  @Override
  public Object clone() {
    TLcdGXYEllipsePainter clone = (TLcdGXYEllipsePainter) super.clone();

    if ( snapIcon != null ) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }

    if ( modelTransformation != null ) {
      clone.modelTransformation = EllipseGeoUtil.cloneTransformation( modelTransformation );
    }

    clone.pathSupport = (EllipsePathSupport) pathSupport.clone();
    clone.pathSupport.setPainter( clone );

    clone.centerPainter = (CenterPointPainter) centerPainter.clone();

    clone.resetTransientFields();

    return clone;
  }

  /**
   * Transient scratch objects are not serialized and must be recreated, or the first paint after
   * deserialization would fail on null fields.
   */
  private void readObject( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    resetTransientFields();
  }

  private void resetTransientFields() {
    editableEllipseCache = null;
    linePath = new TLcdAWTPath();
    fillPath = new TLcdAWTPath();
    bounds = new Rectangle();
    workPoint3D = new TLcdXYZPoint();
    viewPoint = new TLcdXYPoint();
    worldPoint = new TLcdXYPoint();
  }

  private static class EllipsePathSupport extends ALinGXYPathPainterSupport {

    private TLcdGXYEllipsePainter painter;

    public EllipsePathSupport( TLcdGXYEllipsePainter aPainter ) {
      super( aPainter );
      this.painter = aPainter;
      // A sliding cache is turned on for the edited paths.
      setSlidingCache( true );
    }

    public void setPainter( TLcdGXYEllipsePainter aPainter ) {
      this.painter = aPainter;
      setEventSource( aPainter );
    }

    protected boolean isEditable( Object aObject ) {
      return aObject instanceof ILcd2DEditableEllipse;
    }

    protected int getInitialPathCapacity( Object aObject ) {
      return 20;
    }

    protected int edit( Object aObject,
                        Graphics aGraphics,
                        int aEditMode,
                        ILcdGXYContext aGXYContext ) {
      return painter.editEllipse( aGraphics, (ILcd2DEditableEllipse) aObject, aEditMode, aGXYContext );
    }

    protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
      // Events are routed through the painter so that listeners see the painter, which setPainter
      // updates after cloning.
      painter.firePropertyChangeEvent( aPropertyChangeEvent );
    }

    protected boolean calculateAWTPath( Object aObject,
                                        ILcdGXYContext aGXYContext,
                                        int aRenderMode,
                                        ILcdAWTPath aAWTPathSFCT,
                                        boolean aIsSubPath ) {
      ILcdEllipse ellipse = (ILcdEllipse) aObject;
      // A zero B turns the shape into a single line along the A axis, drawn with the axis-line
      // helpers.
      if ( ellipse.getB() == 0.0 ) {
        painter.appendAxisLinesToPath( ellipse, aGXYContext, aAWTPathSFCT );
      } else {
        painter.appendEllipseToPath( ellipse, aGXYContext, aAWTPathSFCT );
      }
      return true;
    }

    protected boolean calculateGeneralPath( Object aObject,
                                            ILcdGXYContext aGXYContext,
                                            int aRenderMode,
                                            ILcdGeneralPath aGeneralPathSFCT,
                                            boolean aIsSubPath ) {
      ILcdEllipse ellipse = (ILcdEllipse) aObject;
      if ( ellipse.getB() == 0.0 ) {
        painter.appendAxisLinesToGeneralPath( ellipse, aGXYContext, aGeneralPathSFCT );
      } else {
        painter.appendEllipseToGeneralPath( (ILcdEllipse) aObject, aGXYContext, aGeneralPathSFCT );
      }
      return true;
    }

    protected Object cloneObject( Object aObject ) {
      ILcdEllipse ellipse = (ILcdEllipse) aObject;
      // The edit copy is reused when it has the same class. Copying center, axes and angle into it
      // avoids a clone on every drag step. Any other class causes a new clone, which replaces the
      // cached copy.
      if ( painter.editableEllipseCache != null &&
           painter.editableEllipseCache.getClass() == ellipse.getClass() ) {
        painter.editableEllipseCache.move2D( ellipse.getCenter() );
        painter.editableEllipseCache.setA( ellipse.getA() );
        painter.editableEllipseCache.setB( ellipse.getB() );
        painter.editableEllipseCache.setRotAngle( ellipse.getRotAngle() );
      } else {
        painter.editableEllipseCache = (ILcd2DEditableEllipse) ellipse.clone();
      }
      // The returned copy is owned by this painter and overwritten on the next call, so callers
      // must not keep it.
      return painter.editableEllipseCache;
    }
  }
}

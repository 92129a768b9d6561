package com.luciad.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.painter.ALinGXYPathPainterSupport;
import com.luciad.internal.view.gxy.painter.HaloIconPainter;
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
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * <p>Painter for <code>ILcdEllipse</code> objects.</p>
 * <p>An instance can be used both as a painter and as an editor.</p>
 */
public class TLcdGXYEllipsePainter extends ALcdGXYAreaPainter
    implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPathPainter {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdGXYEllipsePainter.class.getName());

  /**
   * Rendering code for the OUTLINED shape.
   */
  public static final int OUTLINED = 0;

  /**
   * Rendering code for the FILLED shape.
   */
  public static final int FILLED = 1;

  /**
   * Rendering code for the OUTLINED_FILLED shape.
   */
  public static final int OUTLINED_FILLED = 2;

  /**
   * Rendering code for the DEFAULT rendering.
   */
  public static final int DEFAULT = 3;

  /**
   * Location code for a point that is not touched.
   */
  public static final int NOT_TOUCHED = 0;

  /**
   * Location code for a point on the center of the ellipse.
   */
  public static final int CENTER = 1;

  /**
   * Location code for a point in the body of the ellipse.
   */
  public static final int BODY = 2;

  /**
   * Location code for a point at the end of the major axis on one side of the center.
   */
  public static final int MAJOR_RADIUS_CORNER = 3;

  /**
   * Location code for a point at the end of the minor axis on one side of the center.
   */
  public static final int MINOR_RADIUS_CORNER = 4;

  /**
   * Location code for a point at the end of the major axis on the other side of the center.
   */
  public static final int MAJOR_RADIUS_OPPOSITE_CORNER = 5;

  /**
   * Location code for a point at the end of the minor axis on the other side of the center.
   */
  public static final int MINOR_RADIUS_OPPOSITE_CORNER = 6;

  /**
   * The handle order in this array decides which handle wins when several lie within touch range
   * of the pointer.
   */
  private static final int[] handleCodes = {
      MAJOR_RADIUS_CORNER,
      MINOR_RADIUS_CORNER,
      MAJOR_RADIUS_OPPOSITE_CORNER,
      MINOR_RADIUS_OPPOSITE_CORNER
  };

  public static final int MIDDLE_OF_BOUNDS = 0;
  public static final int FOCUS_POINT = 1;
  public static final int CENTER_POINT = 2;

  private static Cursor sCursorReshaping = new Cursor(Cursor.CROSSHAIR_CURSOR);
  private static Cursor sCursorTranslating = new Cursor(Cursor.MOVE_CURSOR);

  /**
   * Code for 2-click creation mode.
   */
  public static final int TWO_CLICK = 2;

  /**
   * Code for 3-click creation mode.
   */
  public static final int THREE_CLICK = 3;

  private int creationClicks = TWO_CLICK;
  private boolean snapToInvisible = false;
  private int anchorLocation = 0;

  private EllipsePathSupport pathSupport = new EllipsePathSupport( this );
  private HaloIconPainter centerPainter = new HaloIconPainter();
  private ILcdIcon snapIcon = new TLcdSymbol( 2, 9, Color.magenta );
  private ILcdModelModelTransformation modelModelTransformation = new TLcdGeoReference2GeoReference();

  private transient ILcdEllipse fEllipse;
  private transient ILcd2DEditableEllipse cachedEllipse;
  private transient TLcdAWTPath outlinePath = new TLcdAWTPath();
  private transient TLcdAWTPath filledPath = new TLcdAWTPath();
  private transient Rectangle boundsRect = new Rectangle();
  private transient TLcdXYZPoint workPoint = new TLcdXYZPoint();
  private transient TLcdXYPoint viewPoint = new TLcdXYPoint();
  private transient TLcdXYPoint worldPoint = new TLcdXYPoint();

  public TLcdGXYEllipsePainter() {
    setDisplayName( "Ellipse" );
  }

  /**
   * Turns on/off tracing for this painter. If this is on, all method calls,
   * major state changes and method arguments are traced through the logging
   * facility.
   *
   * @param aTraceOn A boolean indicating whether tracing should be turned on.
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Return whether tracing is turned on for this painter. If this is on, all
   * method calls and other major state changes and method arguments are
   * traced through the logging facility.
   *
   * @return a boolean indicating whether tracing should is turned on.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void setObject( Object aObject ) {
    fEllipse = (ILcdEllipse) aObject;
  }

  @Override
  public Object getObject() {
    return fEllipse;
  }

  public void setEditingMode( int aEditingMode ) {
    setEditMode( aEditingMode );
  }

  public int getEditingMode() {
    return getEditMode();
  }

  /**
   * Sets the creation mode for this ellipse.
   *
   * @param aCreationMode the creation mode, one of the following:
   *                      <ul>
   *                      <li><code>TWO_CLICK</code> creates this ellipse with two clicks.
   *                      <li><code>THREE_CLICK</code> creates this ellipse with three clicks.
   *                      </ul>
   */
  public void setCreationMode( int aCreationMode ) {
    // An unsupported value is logged and ignored, so the previous mode stays in effect.
    if ( aCreationMode != creationClicks ) {
      if ( aCreationMode != TWO_CLICK && aCreationMode != THREE_CLICK ) {
        sLogger.error( "Creation mode should be either TWO_CLICK, THREE_CLICK or FIVE_CLICK" );
      }
      else {
        int old_creation_mode = creationClicks;
        creationClicks = aCreationMode;
        firePropertyChangeEvent( new PropertyChangeEvent( this, "creationMode", new Integer( old_creation_mode ), new Integer( creationClicks ) ) );
      }
    }
  }

  /**
   * Sets if painting vertices on the ellipse will be rendered and cached
   * quickly if the new vertices can be estimated by moving the original ones.
   *
   * @param aPaintCache a <code>boolean</code>.
   */
  public void setPaintCache( boolean aPaintCache ) {
    pathSupport.setPaintCache( aPaintCache );
  }

  /**
   * Returns if painting vertices on the ellipse will be rendered and cached
   * quickly if the new vertices can be estimated by moving the original ones.
   *
   * @return a <code>boolean</code>.
   */
  public boolean getPaintCache() {
    return pathSupport.getPaintCache();
  }

  /**
   * Sets whether the center point of the ellipse is always drawn.
   *
   * @param aDrawCenter whether the center point is always drawn.
   * @see #setDrawCenterWhenSelected
   * @see #setSnapToInvisiblePoints
   */
  public void setDrawCenter( boolean aDrawCenter ) {
    boolean old = centerPainter.isDrawDefault();
    if ( old != aDrawCenter ) {
      centerPainter.setDrawDefault( aDrawCenter );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "drawCenter", old, aDrawCenter ) );
    }
  }

  /**
   * Returns whether the center of the ellipse is always drawn.
   *
   * @return <code>true</code> if the center is always drawn, <code>false</code> otherwise.
   */
  public boolean isDrawCenter() {
    return centerPainter.isDrawDefault();
  }

  /**
   * Sets whether the center point of the ellipse is drawn when the ellipse is selected.
   *
   * @param aDrawCenterWhenSelected a boolean.
   * @see #setDrawCenter
   * @see #setSnapToInvisiblePoints
   */
  public void setDrawCenterWhenSelected( boolean aDrawCenterWhenSelected ) {
    boolean old = centerPainter.isDrawSelected();
    if ( old != aDrawCenterWhenSelected ) {
      centerPainter.setDrawSelected( aDrawCenterWhenSelected );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "drawCenterWhenSelected", old, aDrawCenterWhenSelected ) );
    }
  }

  /**
   * Returns whether the center of the ellipse is drawn when the ellipse is selected.
   *
   * @return <code>true</code> if the center is drawn when the ellipse is selected, <code>false</code> otherwise.
   */
  public boolean isDrawCenterWhenSelected() {
    return centerPainter.isDrawSelected();
  }

  /**
   * <p>Switch  to allow/disallow snapping on the center point of the ellipse
   * even if this point is not drawn.</p>
   * <p>The default value is <code>false</code>.</p>
   *
   * @param aSnapToInvisiblePoints the <code>boolean</code> switch.
   * @see #setDrawCenterWhenSelected
   * @see #setDrawCenter
   */
  public void setSnapToInvisiblePoints( boolean aSnapToInvisiblePoints ) {
    if ( snapToInvisible != aSnapToInvisiblePoints ) {
      snapToInvisible = aSnapToInvisiblePoints;
      if ( snapToInvisible ) {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.FALSE, Boolean.TRUE ) );
      }
      else {
        firePropertyChangeEvent( new PropertyChangeEvent( this, "snapToInvisiblePoints", Boolean.TRUE, Boolean.FALSE ) );
      }
    }
  }

  /**
   * Returns a boolean indicating whether snapping is allowed on the
   * center point of the ellipse even if it is not drawn.
   *
   * @return whether snapping to invisible points is allowed
   */
  public boolean isSnapToInvisiblePoints() {
    return snapToInvisible;
  }

  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    // An event fires only on a real change, with null treated as a distinct value.
    if ( snapIcon != null && !snapIcon.equals( aSnapIcon ) || snapIcon == null && aSnapIcon != null ) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "snapIcon", old_snap_icon, snapIcon ) );
    }
  }

  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Returns the location in the ellipse that the anchor point will use.
   * This method will return one of the following codes, which are similar to
   * the touched-code used for editing.
   * <ul>
   * <li>MIDDLE_OF_BOUNDS (default)
   * <li>FOCUS_POINT
   * <li>CENTER_POINT
   * </ul>
   *
   * @return the anchor point location code.
   * @see #setAnchorPointLocation(int)
   */
  public int getAnchorPointLocation() {
    return anchorLocation;
  }

  /**
   * Sets the location in the ellipse that the anchor point can use.
   * <code>MIDDLE_OF_BOUNDS</code> will anchor on the middle of the bounding
   * box. <code>FOCUS_POINT</code> will anchor on the focus location of the
   * ellipse. <code>CENTER_POINT</code> will anchor on the center of the ellipse.
   *
   * @param aAnchorPointLocation the point anchor location code.
   */
  public void setAnchorPointLocation( int aAnchorPointLocation ) {
    anchorLocation = aAnchorPointLocation;
  }

  /**
   * Sets up the graphics context of a Graphics object for outlining. This
   * method applies the line style, if any. This method is
   * called by the paint method before the shape is drawn in the GXY View.
   *
   * @param aGraphics   The AWT graphics that will be used to draw the object.
   * @param aObject     The object that will be drawn by the painter.
   * @param aRenderMode The mode with which the object is drawn.
   * @param aGXYContext The GXY context of the painting operation.
   */
  protected void setupGraphicsForLine( Graphics aGraphics, Object aObject, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( aGraphics, aObject, aRenderMode, aGXYContext );
    }
  }

  /**
   * Sets up the graphics context of a Graphics object for filling. This method
   * applies the fill style, if any. This method is called
   * by the paint method before the shape is drawn in the GXY View.
   *
   * @param aGraphics   The AWT graphics that will be used to draw the object.
   * @param aObject     The object that will be drawn by the painter.
   * @param aRenderMode The mode with which the object is drawn.
   * @param aGXYContext The GXY context of the painting operation.
   */
  protected void setupGraphicsForFill( Graphics aGraphics, Object aObject, int aRenderMode, ILcdGXYContext aGXYContext ) {
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( aGraphics, aObject, aRenderMode, aGXYContext );
    }
  }

  @Override
  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    ILcdEllipse ellipse = fEllipse;
    int[] touched_edit = {0};

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "paint: " + renderModeToString( aRenderMode ) );
    }

    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    // Draw the filled and outlined path of the ellipse.
    if ( ( aRenderMode & ILcdGXYPainter.BODY ) != 0 ) {
      boolean drawFilled = isFilledMode( aRenderMode );
      ILcdAWTPath[] paths = new ILcdAWTPath[2];
      // During editing this returns the edited copy, not fEllipse, and fills paths with the
      // outline and, only when filling, the filled path. Every later step in paint must therefore
      // use the local ellipse.
      ellipse = (ILcdEllipse) pathSupport.retrieveEditedPaths( ellipse, aGraphics, aRenderMode, aGXYContext, touched_edit, outlinePath, drawFilled ? filledPath : null, paths );
      // An ellipse with A equal to zero has no body to paint. With B equal to zero it degenerates
      // to its major axis, which the path support builds as an open polyline rather than a
      // polygon.
      if ( ellipse.getA() != 0.0 ) {
        if ( ellipse.getB() == 0.0 ) {
          setupGraphicsForLine( aGraphics, fEllipse, aRenderMode, aGXYContext );
          paths[0].drawPolyline( aGraphics );
        }
        else {
          // drawOval and fillOval are used only when every projected vertex fits the inscribed
          // oval. Otherwise the projected polygon is drawn, so distorted projections stay correct.
          Rectangle ellipse_bounds = getCircleBounds( outlinePath );
          if ( drawFilled ) {
            setupGraphicsForFill( aGraphics, fEllipse, aRenderMode, aGXYContext );
            if ( ellipse_bounds != null ) {
              aGraphics.fillOval( ellipse_bounds.x, ellipse_bounds.y, ellipse_bounds.width, ellipse_bounds.height );
            }
            else {
              paths[1].fillPolygon( aGraphics );
            }
          }
          if ( isOutlinedMode( aRenderMode ) ) {
            setupGraphicsForLine( aGraphics, fEllipse, aRenderMode, aGXYContext );
            if ( ellipse_bounds != null ) {
              aGraphics.drawOval( ellipse_bounds.x, ellipse_bounds.y, ellipse_bounds.width, ellipse_bounds.height );
            }
            else {
              paths[0].drawPolygon( aGraphics );
            }
          }
        }
      }
    }

    // Draw the most important point for snapping: the center.
    centerPainter.paint( ellipse.getCenter(), aGraphics, aRenderMode, aGXYContext, ellipse instanceof ILcd2DEditableEllipse );

    // Draw all the corner points and lines between them and the center point.
    if ( ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0 || ( aRenderMode & ILcdGXYPainter.CREATING ) != 0 ) && ellipse.getA() != 0.0 && ellipse.getB() != 0.0 ) {
      setupGraphicsForLine( aGraphics, ellipse, aRenderMode, aGXYContext );
      for ( int i = 0; i < handleCodes.length; i++ ) {
        try {
          getHandlePoint( ellipse, handleCodes[i], worldPoint );

          pen.moveTo( ellipse.getCenter(), mwt, vwt );
          pen.drawLineTo( worldPoint, mwt, vwt, aGraphics );
          pen.drawHotPoint( pen.getX(), pen.getY(), aGraphics );
        }
        catch ( TLcdOutOfBoundsException e ) {
          // There are no painting problems if the corner points are not in the view.
        }
      }
    }

    if ( ( aRenderMode & ILcdGXYPainter.SNAPS ) != 0 && isCenterTouched( ellipse, aGXYContext ) ) {
      try {
        pen.moveTo( ellipse.getCenter(), mwt, vwt );
        if ( snapIcon != null ) {
          snapIcon.paintIcon( null, aGraphics, pen.getX() - snapIcon.getIconWidth() / 2, pen.getY() - snapIcon.getIconHeight() / 2 );
        }
        else {
          aGraphics.drawRect( pen.getX() - 3, pen.getY() - 3, 6, 6 );
        }
      }
      catch ( TLcdOutOfBoundsException e ) {
        // There are no painting problems if the center point is not in the view.
      }
    }

    // Paint editing labels if we are in a mode that needs this.
    if ( ( ( aRenderMode & ILcdGXYPainter.RESHAPING ) != 0 || ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 || ( aRenderMode & ILcdGXYPainter.CREATING ) != 0 ) &&
         ellipse instanceof ILcd2DEditableEllipse ) {
      paintEditingLabels( aGraphics, ellipse, touched_edit[0], aGXYContext );
    }
  }

  @Override
  int resolveMode( int aRenderingMode ) {
    int mode = super.resolveMode( aRenderingMode );
    // DEFAULT resolves to the painter's configured mode.
    if ( mode == DEFAULT ) {
      return getMode();
    }
    else {
      return mode;
    }
  }

  /**
   * Fills aPointSFCT with the model location of a handle. Corners 0 to 3 follow the same order as
   * handleCodes. Any other code leaves the point unchanged.
   */
  private void getHandlePoint( ILcdEllipse aEllipse, int aIndex, ILcd2DEditablePoint aPointSFCT ) {
    if ( aIndex == CENTER ) {
      aPointSFCT.move2D( aEllipse.getCenter() );
      return;
    }

    switch ( aIndex ) {
    case MAJOR_RADIUS_CORNER:
      aEllipse.corner2DEditablePointSFCT( 0, aPointSFCT );
      break;
    case MINOR_RADIUS_CORNER:
      aEllipse.corner2DEditablePointSFCT( 1, aPointSFCT );
      break;
    case MAJOR_RADIUS_OPPOSITE_CORNER:
      aEllipse.corner2DEditablePointSFCT( 2, aPointSFCT );
      break;
    case MINOR_RADIUS_OPPOSITE_CORNER:
      aEllipse.corner2DEditablePointSFCT( 3, aPointSFCT );
      break;
    }
  }

  /**
   * Returns the AWT bounds of a single-part path if all of its points lie close to the
   * axis-aligned ellipse inscribed in those bounds, so it can be drawn as an oval.
   * Returns <code>null</code> otherwise.
   */
  private Rectangle getCircleBounds( ILcdAWTPath aAWTPath ) {
    // Only a single closed sub-path can be replaced by drawOval or fillOval. A path that was
    // split, for instance by the view edge, keeps its polygon.
    if ( aAWTPath.subPathCount() != 1 ) {
      return null;
    }

    try {
      aAWTPath.calculateAWTBoundsSFCT( boundsRect );

      int radius_x = boundsRect.width;
      int radius_y = boundsRect.height;
      int center_x = boundsRect.x * 2 + radius_x;
      int center_y = boundsRect.y * 2 + radius_y;

      int MIN_MARGIN = 4;
      int MAX_MARGIN = 4;

      long min_radius_x2 = ( radius_x - MIN_MARGIN ) * ( radius_x - MIN_MARGIN );
      long min_radius_y2 = ( radius_y - MIN_MARGIN ) * ( radius_y - MIN_MARGIN );
      long max_radius_x2 = ( radius_x + MAX_MARGIN ) * ( radius_x + MAX_MARGIN );
      long max_radius_y2 = ( radius_y + MAX_MARGIN ) * ( radius_y + MAX_MARGIN );

      long min_radius_xy2 = min_radius_x2 * min_radius_y2;
      long max_radius_xy2 = max_radius_x2 * max_radius_y2;

      int count = aAWTPath.subPathLength( 0 );
      for ( int index = 0; index < count; index++ ) {
        int x = aAWTPath.getX( 0, index ) * 2 - center_x;
        int y = aAWTPath.getY( 0, index ) * 2 - center_y;
        // The products are computed in int before widening to long, so very large view coordinates
        // overflow here and in the radius squares above.
        long x2 = x * x;
        long y2 = y * y;

        // A point passes only if it lies between the ellipse shrunk by MIN_MARGIN and the ellipse
        // grown by MAX_MARGIN, in doubled units. With the products cross-multiplied, no division
        // is needed.
        if ( x2 * min_radius_y2 + y2 * min_radius_x2 < min_radius_xy2 ||
             x2 * max_radius_y2 + y2 * max_radius_x2 > max_radius_xy2 ) {
          return null;
        }
      }

      // The returned rectangle is the shared boundsRect field, so the next call overwrites it.
      // Callers must use it before calling again.
      return boundsRect;
    }
    catch ( TLcdNoBoundsException e ) {
      return null;
    }
  }

  /**
   * Append the AWT representation of this object to an existing AWT polygon.
   *
   * @param aGXYContext   The GXY context of the painting operation.
   * @param aRenderMode   The mode with which the object is drawn.
   * @param aAWTPathSFCT  A polygon to which this painter's AWT representation can be appended.
   *
   * @return always <code>true</code>.
   */
  @Override
  public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
    pathSupport.appendAWTPath( fEllipse, aGXYContext, aRenderMode, true, false, aAWTPathSFCT );
    return true;
  }

  /**
   * Appends the GeneralPath representation of this object to an existing GeneralPath object.
   *
   * @param aGXYContext       The GXY context of the painting operation.
   * @param aRenderMode       The mode with which the object is drawn.
   * @param aGeneralPathSFCT  The general path to which the outline should be appended.
   * @return always <code>true</code>.
   */
  @Override
  public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
    pathSupport.appendGeneralPath( fEllipse, aGXYContext, aRenderMode, aGeneralPathSFCT, true );
    return true;
  }

  private void appendArcPath( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    pen.resetPosition();
    try {
      // The arc runs from 90 to -360 degrees, a full closed turn. breakPolygon ends it as its own
      // sub-path.
      pen.appendArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(),
                     aEllipse.getRotAngle(), 90.0, -360.0,
                     aGXYContext.getModelXYWorldTransformation(),
                     aGXYContext.getGXYViewXYWorldTransformation(), aAWTPathSFCT );
      aAWTPathSFCT.breakPolygon();
    }
    catch ( TLcdOutOfBoundsException e ) {
      // There are no problems for creating a path, even if it's point(s) are not in the view.
    }
  }

  private void appendAxisPath( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT ) {
    if ( aEllipse.getA() != 0.0 ) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      pen.resetPosition();
      try {
        aEllipse.corner2DEditablePointSFCT( 0, workPoint );
        pen.moveTo( workPoint, mwt, vwt );

        pen.appendLineTo( aEllipse.getCenter(), mwt, vwt, aAWTPathSFCT );

        aEllipse.corner2DEditablePointSFCT( 2, workPoint );
        pen.appendLineTo( workPoint, mwt, vwt, aAWTPathSFCT );
      }
      catch ( TLcdOutOfBoundsException e ) {
        // There are no problems for creating a path, even if it's point(s) are not in the view.
      }
    }
  }

  private void appendArcGeneralPath( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT ) {
    ILcdGXYPen pen = aGXYContext.getGXYPen();

    pen.resetPosition();
    try {
      pen.appendArc( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(),
                     aEllipse.getRotAngle(), 90.0, -360.0,
                     aGXYContext.getModelXYWorldTransformation(), aGeneralPathSFCT );
      aGeneralPathSFCT.breakPolygon();
    }
    catch ( TLcdOutOfBoundsException e ) {
      // There are no problems for creating a path, even if it's point(s) are not in the view.
    }
  }

  private void appendAxisGeneralPath( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT ) {
    if ( aEllipse.getA() != 0.0 ) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      pen.resetPosition();
      try {
        aEllipse.corner2DEditablePointSFCT( 0, workPoint );
        pen.moveTo( workPoint, mwt );

        pen.appendLineTo( aEllipse.getCenter(), mwt, aGeneralPathSFCT );

        aEllipse.corner2DEditablePointSFCT( 2, workPoint );
        pen.appendLineTo( workPoint, mwt, aGeneralPathSFCT );
      }
      catch ( TLcdOutOfBoundsException e ) {
        // There are no problems for creating a path, even if it's point(s) are not in the view.
      }
    }
  }

  /**
   * Paints editing labels. The default implementation paints
   * nothing. This method is called by <code>paint</code> in the creating,
   * reshaping and translating modes.
   *
   * @param aGraphics            The AWT graphics that will be used to draw the label.
   * @param aEllipse             The ellipse to paint.
   * @param aTouchedLocation     The location being edited on the ellipse, one of the location codes.
   * @param aGXYContext          The GXY context of the painting operation.
   */
  protected void paintEditingLabels( Graphics aGraphics, ILcdEllipse aEllipse, int aTouchedLocation, ILcdGXYContext aGXYContext ) {
  }

  @Override
  public void boundsSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    ILcdEllipse ellipse = fEllipse;
    int[] touched_edit = {0};
    ILcdAWTPath[] paths = new ILcdAWTPath[2];
    ellipse = (ILcdEllipse) pathSupport.retrieveEditedPaths( ellipse, aGraphics, aRenderMode, aGXYContext, touched_edit, outlinePath, filledPath, paths );

    // The bounds start from the filled path, so they cover the whole body whatever the paint mode.
    paths[1].calculateAWTBoundsSFCT( boundsRect );

    aBoundsSFCT.move2D( boundsRect.x, boundsRect.y );
    aBoundsSFCT.setWidth( boundsRect.width );
    aBoundsSFCT.setHeight( boundsRect.height );

    //--- Union of the point bounds. ---
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    try {
      if ( centerPainter.isRenderable( aRenderMode, ellipse instanceof ILcd2DEditableEllipse ) ) {
        mwt.modelPoint2worldSFCT( ellipse.getCenter(), worldPoint );
        vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
        aBoundsSFCT.setToIncludePoint2D( viewPoint );
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
      // There are no bounds if the point is not in the view.
    }

    //--- Handles. ---
    if ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0 ) {
      // The point is cleared so that a 2D handle update does not carry a Z value left over from an
      // earlier use into the bounds.
      workPoint.move3D( 0, 0, 0 );
      for ( int i = 0; i < handleCodes.length; i++ ) {
        try {
          getHandlePoint( ellipse, handleCodes[i], workPoint );

          mwt.modelPoint2worldSFCT( workPoint, worldPoint );
          vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
          aBoundsSFCT.setToIncludePoint2D( viewPoint );
        }
        catch ( TLcdOutOfBoundsException e ) {
          // A corner with no bounds means that we simply take the bounds of the body
        }
      }
    }

    //--- Snap points. ---
    if ( ( aRenderMode & ILcdGXYPainter.SNAPS ) != 0 ) {
      workPoint.move3D( 0, 0, 0 );
      try {
        getHandlePoint( fEllipse, CENTER, workPoint );

        mwt.modelPoint2worldSFCT( workPoint, worldPoint );
        vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
        aBoundsSFCT.setToIncludePoint2D( viewPoint );
      }
      catch ( TLcdOutOfBoundsException e ) {
        // A center with no bounds means that we simply take the bounds of the body
      }
    }

    //--- Editing labels. ---
    if ( ( aRenderMode & ILcdGXYPainter.CREATING ) != 0 ||
         ( aRenderMode & ILcdGXYPainter.RESHAPING ) != 0 ||
         ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 ) {
      boundsOfEditingLabelsSFCT( aGraphics, ellipse, touched_edit[0], aGXYContext, aBoundsSFCT );
    }

    // Adapt the bounds for the hotpoint size.
    if ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0 ) {
      // The hot points are drawn centered on the handles, so the bounds grow by the hot point size
      // on every side.
      double d1 = aGXYContext.getGXYPen().getHotPointSize();
      aBoundsSFCT.translate2D( -d1, -d1 );
      aBoundsSFCT.setWidth( aBoundsSFCT.getWidth() + 2 * d1 );
      aBoundsSFCT.setHeight( aBoundsSFCT.getHeight() + 2 * d1 );
    }
  }

  /**
   * Calculates and sets the bounds of the editing labels. The default implementation
   * leaves the bounds unchanged.
   *
   * @param aGraphics            The AWT graphics that will be used to draw the label.
   * @param aEllipse             The ellipse to paint.
   * @param aTouchedLocation     The location being edited on the ellipse, one of the location codes.
   * @param aGXYContext          The GXY context of the painting operation.
   * @param aBoundsSFCT          The 2D editable bounds to set.
   */
  protected void boundsOfEditingLabelsSFCT( Graphics aGraphics, ILcdEllipse aEllipse, int aTouchedLocation, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) {
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {

    // Is something that can be edited touched?
    if ( getTouchedPart( fEllipse, aRenderMode, aGXYContext ) > 0 ) {
      return true;
    }

    // Is something else touched?
    if ( ( aRenderMode & ILcdGXYPainter.BODY ) != 0 ) {
      // Containment hit-testing applies only to the filled modes. An outlined-only ellipse is
      // touched only on its arc, handles or center.
      if ( updatePointerPosition( aGXYContext, getMode() ) ) {
        return fEllipse.contains2D( workPoint );
      }
      // A selected ellipse may use a separate selection paint mode, which is checked in the same
      // way.
      return ( aRenderMode & ILcdGXYPainter.SELECTED ) != 0 &&
             getSelectionMode() != DEFAULT &&
             updatePointerPosition( aGXYContext, getSelectionMode() ) &&
             fEllipse.contains2D( workPoint );
    }

    return false;
  }

  private boolean updatePointerPosition( ILcdGXYContext aGXYContext, int aPaintMode ) {
    if ( aPaintMode == FILLED || aPaintMode == OUTLINED_FILLED ) {
      try {
        // The pointer is taken minus the drag delta, which is the position where the interaction
        // started.
        aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT( aGXYContext.getX() - aGXYContext.getDeltaX(),
                                                                             aGXYContext.getY() - aGXYContext.getDeltaY(),
                                                                             worldPoint );
        aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT( worldPoint, workPoint );
        return true;
      }
      catch ( TLcdOutOfBoundsException e ) {
        return false;
      }
    }

    return false;
  }


  private String renderModeToString( int aRenderMode ) {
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
   * Finds a handle at the current cursor position.
   *
   * @param aEllipse    The ellipse to examine for handles at the current cursor position.
   * @param aGXYContext The GXY context of the painting operation.
   *
   * @return the code of the handle at the current cursor position or <code>NOT_TOUCHED</code> if there is no handle at that position.
   */
  private int getTouchedHandle( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext ) {
    int x = aGXYContext.getX() - aGXYContext.getDeltaX();
    int y = aGXYContext.getY() - aGXYContext.getDeltaY();
    ILcdGXYPen pen = aGXYContext.getGXYPen();
    ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

    for ( int i = 0; i < handleCodes.length; i++ ) {
      getHandlePoint( aEllipse, handleCodes[i], worldPoint );

      if ( pen.isTouched( worldPoint, x, y, TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext, pen.getHotPointSize() ), mwt, vwt ) ) {
        return handleCodes[i];
      }
    }
    return NOT_TOUCHED;
  }

  /**
   * Finds out what part of the ellipse is touched by the current cursor position.
   *
   * @param aEllipse    The ellipse to examine.
   * @param aRenderMode The mode with which the object is drawn.
   * @param aGXYContext The GXY context of the painting operation.
   *
   * @return the location code that is touched or NOT_TOUCHED if no ellipse part is touched.
   */
  private int getTouchedPart( ILcdEllipse aEllipse, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // Is a handle touched?
    if ( ( aRenderMode & ILcdGXYPainter.HANDLES ) != 0 ) {
      int touched_axis_handle = getTouchedHandle( aEllipse, aGXYContext );
      if ( touched_axis_handle != NOT_TOUCHED ) {
        return touched_axis_handle;
      }
    }
    // Is the center touched?
    if ( centerPainter.hitTest( aEllipse.getCenter(), aRenderMode, aGXYContext, aEllipse instanceof ILcd2DEditableEllipse ) ) {
      return CENTER;
    }
    // Is the arc touched?
    if ( ( aRenderMode & ILcdGXYPainter.BODY ) != 0 && isArcTouched4( aEllipse, aGXYContext ) ) {
      return BODY;
    }

    return NOT_TOUCHED;
  }

  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    // Any code other than the three known ones throws a TLcdNoBoundsException. FOCUS_POINT and
    // CENTER_POINT fall back to the bounds middle when their point lies outside the view.
    if ( anchorLocation == MIDDLE_OF_BOUNDS ) {
      super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
    }
    else if ( anchorLocation == FOCUS_POINT ) {
      try {
        ILcdPoint focus_point = fEllipse.getFocusPoint();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo( focus_point, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
        aPointSFCT.setLocation( pen.getX(), pen.getY() );
      }
      catch ( TLcdOutOfBoundsException e ) {
        super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
      }
    }
    else if ( anchorLocation == CENTER_POINT ) {
      try {
        ILcdPoint center = fEllipse.getCenter();
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        pen.moveTo( center, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
        aPointSFCT.setLocation( pen.getX(), pen.getY() );
      }
      catch ( TLcdOutOfBoundsException e ) {
        super.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
      }
    }
    else {
      throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorLocation );
    }
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // Only TRANSLATING mode yields a cursor: reshaping on a handle, moving elsewhere. Every other
    // case returns null.
    if ( isTouched( aGraphics, aRenderMode, aGXYContext ) ) {
      int handle = getTouchedHandle( fEllipse, aGXYContext );
      if ( ( aRenderMode & ILcdGXYPainter.TRANSLATING ) != 0 ) {
        if ( handle == NOT_TOUCHED || handle == CENTER ) {
          return sCursorTranslating;
        }
        else {
          return sCursorReshaping;
        }
      }
    }

    return null;
  }

  /**
   * Sets the given object on this painter and returns this painter as editor.
   *
   * @param aObject The shape to edit.
   *
   * @return this editor.
   */
  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // The same instance serves as painter and editor. Asking for an editor rebinds this painter to
    // the given object.
    if ( aObject != getObject() ) {
      setObject( aObject );
    }
    return this;
  }

  @Override
  public boolean edit( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // This cast fails for a non-editable ellipse. The result is true only when some part was
    // changed.
    return editEllipse( aGraphics, (ILcd2DEditableEllipse) fEllipse, aRenderMode, aGXYContext ) > 0;
  }

  private int editEllipse( Graphics aGraphics, ILcd2DEditableEllipse aEllipse, int aRenderMode, ILcdGXYContext aGXYContext ) {
    int result = 0;

    try {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      int touched = getTouchedPart( aEllipse, TLinGXYPainterUtil.editModeToPaintMode( aRenderMode ), aGXYContext );

      // First creation click: place the center.
      if ( ( aRenderMode & 0x200 ) != 0 ) {
        if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {
          ILcdPoint snap_target = (ILcdPoint) aGXYContext.getSnapTarget();
          if ( getModelModelTransformation() == null ) {
            // Without a transformation, the snap target is taken to be in this layer's reference.
            aEllipse.move2D( snap_target );
          }
          else {
            // The transformation converts the snap target from its own layer's reference into this
            // layer's reference. The sources and destinations are the reverse of the ones
            // acceptSnapTarget configured.
            getModelModelTransformation().setDestinationReference( aGXYContext.getGXYLayer().getModel().getModelReference() );
            getModelModelTransformation().setSourceReference(aGXYContext.getSnapTargetLayer().getModel().getModelReference());
            getModelModelTransformation().sourcePoint2destinationSFCT( snap_target, workPoint );
            aEllipse.move2D( workPoint );
          }
        }
        else {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          mwt.worldPoint2modelSFCT( worldPoint, workPoint );
          aEllipse.move2D( workPoint );
          aEllipse.setA( 0.0 );
        }

        result = 1;
      }

      // Further creation steps: set the axes.
      else if ( ( aRenderMode & 0x100 ) != 0 || ( aRenderMode & 0x400 ) != 0 ) {

        if ( creationClicks == TWO_CLICK ) {
          if ( !trySnapEdit( aGraphics, aEllipse, MAJOR_RADIUS_CORNER, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, workPoint );
            aEllipse.updateForCornerPoint2D( 0, workPoint );
          }
          aEllipse.setB( aEllipse.getA() );

          result = MAJOR_RADIUS_CORNER;
        }

        else if ( creationClicks == THREE_CLICK ) {
          // With THREE_CLICK, A equal to zero means the major axis has not been set yet. This
          // click sets it and flattens B to 0, and a later click then sets B.
          if ( aEllipse.getA() == 0.0 ) {
            if ( !trySnapEdit( aGraphics, aEllipse, MAJOR_RADIUS_CORNER, aGXYContext ) ) {
              vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
              mwt.worldPoint2modelSFCT( worldPoint, workPoint );
              aEllipse.updateForCornerPoint2D( 0, workPoint );
            }
            aEllipse.setB( 0 );

            result = MAJOR_RADIUS_CORNER;
          }

          else {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, workPoint );

            // B is given a nonzero value first, which likely affects how corner 0 is computed.
            // Corner 0 then gives a second point on the major axis, so the new B is the cursor's
            // distance to the line through the center and that corner.
            aEllipse.setB( 1000.0 );
            getHandlePoint( aEllipse, MAJOR_RADIUS_CORNER, worldPoint );

            double distance_to_axis;

            ILcdModelReference model_reference = aGXYContext.getGXYLayer().getModel().getModelReference();
            // With a geodetic model, distance is measured on the datum's ellipsoid. Any other
            // model reference uses plain Cartesian distance.
            if ( model_reference instanceof ILcdGeodeticReference ) {
              distance_to_axis = GeometryUtil.geodesicDistance( workPoint,
                                          aEllipse.getCenter(),
                                          worldPoint,
                                          ( (ILcdGeodeticReference) model_reference ).getGeodeticDatum().
                                              getEllipsoid() );
            }
            else {
              distance_to_axis = GeometryUtil.segmentDistance( workPoint,
                                          aEllipse.getCenter(),
                                          worldPoint );
            }

            aEllipse.setB( distance_to_axis );

            result = MINOR_RADIUS_CORNER;
          }
        }
      }

      else if ( ( aRenderMode & 0x40 ) != 0 && ( aGXYContext.getDeltaX() != 0 || aGXYContext.getDeltaY() != 0 ) ) {
        result = touched;
        if ( !trySnapEdit( aGraphics, aEllipse, touched, aGXYContext ) ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          mwt.worldPoint2modelSFCT( worldPoint, workPoint );
          switch ( touched ) {
          case MAJOR_RADIUS_CORNER:
            aEllipse.updateForCornerPoint2D( 0, workPoint );
            break;
          case MINOR_RADIUS_CORNER:
            aEllipse.updateForCornerPoint2D( 1, workPoint );
            break;
          case MAJOR_RADIUS_OPPOSITE_CORNER:
            aEllipse.updateForCornerPoint2D( 2, workPoint );
            break;
          case MINOR_RADIUS_OPPOSITE_CORNER:
            aEllipse.updateForCornerPoint2D( 3, workPoint );
            break;
          default:
            // Move the whole ellipse.
            pen.moveTo( aEllipse.getCenter(), mwt, vwt );

            // The center's current view position is shifted by the delta and converted back to
            // model coordinates. This keeps the relative offset correct even when the grab point
            // was not the center.
            vwt.viewXYPoint2worldSFCT( pen.getX() + aGXYContext.getDeltaX(), pen.getY() +
                                                                             aGXYContext.getDeltaY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, workPoint );

            aEllipse.move2D( workPoint );
            result = CENTER;
          }
        }
      }
    }
    catch ( TLcdOutOfBoundsException e ) {
      // Nothing we can do if this goes out of bounds.
    }

    // Any change invalidates cached derived data, such as the discretised outline of an ellipse
    // that implements ILcdCache.
    if ( result != 0 && getObject() instanceof ILcdCache ) {
      ( (ILcdCache) getObject() ).clearCache();
    }

    return result;
  }

  private boolean trySnapEdit( Graphics aGraphics, ILcd2DEditableEllipse aEllipse, int aTouchedPoint, ILcdGXYContext aGXYContext ) {
    if ( acceptSnapTarget( aGraphics, aGXYContext ) ) {
      return applySnapTarget( aGXYContext, aEllipse, aTouchedPoint );
    }
    return false;
  }

  private boolean applySnapTarget( ILcdGXYContext aGXYContext, ILcd2DEditableEllipse aEllipse, int aTouchedPoint ) {
    ILcdPoint snap_point = (ILcdPoint) aGXYContext.getSnapTarget();
    ILcdGXYLayer ellipse_layer = aGXYContext.getGXYLayer();
    ILcdGXYLayer snap_layer = aGXYContext.getSnapTargetLayer();
    ILcdPoint tmp_point;

    // If the snap layer is different from the object layer, and the model references are different,
    // we have to perform a transformation.
    if ( snap_layer != ellipse_layer &&
         !( snap_layer.getModel().getModelReference().equals( ellipse_layer.getModel().getModelReference() ) ) ) {
      try {
        getModelModelTransformation().destinationPoint2sourceSFCT( snap_point, workPoint );
        tmp_point = workPoint;
      }
      catch ( TLcdOutOfBoundsException exception ) {
        return false;
      }
    }
    else {
      tmp_point = snap_point;
    }

    switch ( aTouchedPoint ) {
    case CENTER:
      // A 3D center takes the snap point's height as well. Otherwise only X and Y are moved.
      if ( aEllipse.getCenter() instanceof ILcd3DEditablePoint ) {
        ( (ILcd3DEditablePoint) aEllipse.getCenter() ).move3D( tmp_point );
      }
      else {
        aEllipse.move2D( tmp_point );
      }
      break;
    case MAJOR_RADIUS_CORNER:
      aEllipse.updateForCornerPoint2D( 0, tmp_point );
      break;
    case MINOR_RADIUS_CORNER:
      aEllipse.updateForCornerPoint2D( 1, tmp_point );
      break;
    case MAJOR_RADIUS_OPPOSITE_CORNER:
      aEllipse.updateForCornerPoint2D( 2, tmp_point );
      break;
    case MINOR_RADIUS_OPPOSITE_CORNER:
      aEllipse.updateForCornerPoint2D( 3, tmp_point );
      break;
    default:
      return false;
    }
    return true;
  }

  @Override
  public int getCreationClickCount() {
    switch ( creationClicks ) {
    case TWO_CLICK:
      return 2;
    case THREE_CLICK:
      return 3;
    default:
      return 0;
    }
  }

  public void setModelModelTransformationClass( Class aModel2ModelTransformationClass ) {
    try {
      // Any instantiation failure is logged and leaves the previous transformation. A null class
      // clears it, which disables cross-reference snapping.
      modelModelTransformation = (ILcdModelModelTransformation) aModel2ModelTransformationClass.newInstance();
    }
    catch ( InstantiationException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() +
          " as a model to model transformation. Instantiation exception:" +
          e.getMessage() + "."
      );
    }
    catch ( IllegalAccessException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() +
          " as a model to model transformation. Illegal access exception:" +
          e.getMessage() + "."
      );
    }
    catch ( ClassCastException e ) {
      sLogger.error(
          "Could not instantiate a" + aModel2ModelTransformationClass.getName() +
          " as a model to model transformation. The class does not " +
          "implement ILcdModelModelTransformation:" +
          e.getMessage() + "."
      );
    }
    catch ( NullPointerException e ) {
      modelModelTransformation = null;
    }
  }

  private ILcdModelModelTransformation getModelModelTransformation() {
    return modelModelTransformation;
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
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
    // Snapping onto its own center is refused, so the ellipse never snaps to itself.
    if ( snap_point.equals( fEllipse.getCenter() ) ) {
      return false;
    }

    boolean same_layer = snap_target_layer == object_layer;
    // This is false when no snap target layer is present, which also guards the dereference below.
    boolean same_model_ref = snap_target_layer != null &&
                             object_layer.getModel().getModelReference().equals( snap_target_layer.getModel().getModelReference() );

    boolean compatible_model_ref = false;
    // Different references are still accepted when the model-to-model transformation can map the
    // snap point. An out-of-bounds result rejects it.
    if ( !same_model_ref && getModelModelTransformation() != null ) {
      try {
        getModelModelTransformation().setSourceReference( object_layer.getModel().getModelReference() );
        getModelModelTransformation().setDestinationReference( snap_target_layer.getModel().getModelReference() );
        getModelModelTransformation().destinationPoint2sourceSFCT( snap_point, workPoint );
        compatible_model_ref = true;
      }
      catch ( TLcdOutOfBoundsException ignored ) {
        compatible_model_ref = false;
      }
    }

    // The snap is used only on the center or a corner handle. Otherwise it is used only while the
    // ellipse still has zero size, as right after the first creation click.
    switch ( getTouchedPart( fEllipse, ILcdGXYPainter.HANDLES | ILcdGXYPainter.SELECTED, aGXYContext ) ) {
    case CENTER:
    case MAJOR_RADIUS_CORNER:
    case MINOR_RADIUS_CORNER:
    case MAJOR_RADIUS_OPPOSITE_CORNER:
    case MINOR_RADIUS_OPPOSITE_CORNER:
      return same_layer || same_model_ref || compatible_model_ref;
    default:
      return isZeroSized();
    }
  }

  private boolean isZeroSized() {
    return fEllipse.getA() == 0.0 && fEllipse.getB() == 0.0;
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // Only the center is offered as a snap target. It is offered when it is drawn or invisible
    // snapping is on, and the pointer is within the handle sensitivity.
    return ( isDrawCenter() || isSnapToInvisiblePoints() ) && isCenterTouched( fEllipse, aGXYContext ) ? fEllipse.getCenter() : null;
  }

  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return true;
  }

  private boolean isCenterTouched( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext ) {
    return aGXYContext.getGXYPen().isTouched( aEllipse.getCenter(), aGXYContext.getX() - aGXYContext.getDeltaX(),
                                              aGXYContext.getY() - aGXYContext.getDeltaY(),
                                              TLinGXYPainterUtil.getSensitivityForHandles( aGXYContext,
                                                                                           aGXYContext.getGXYPen().getHotPointSize() ),
                                              aGXYContext.getModelXYWorldTransformation(),
                                              aGXYContext.getGXYViewXYWorldTransformation() );
  }

  private boolean isArcTouched4( ILcdEllipse aEllipse, ILcdGXYContext aGXYContext ) {
    return aGXYContext.getGXYPen().isArcTouched( aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(),
                                                 aEllipse.getRotAngle(), 90.0, 360.0,
                                                 aGXYContext.getX() - aGXYContext.getDeltaX(),
                                                 aGXYContext.getY() - aGXYContext.getDeltaY(),
                                                 TLinGXYPainterUtil.getSensitivity( aGXYContext,
                                                                                    aGXYContext.getGXYPen().getHotPointSize() ),
                                                 aGXYContext.getModelXYWorldTransformation(),
                                                 aGXYContext.getGXYViewXYWorldTransformation() );
  }

  @Override
  public Object clone() {
    // Mutable helpers are copied so the clone shares no state with this painter. The path support
    // is rebound so that its edits and events reach the clone.
    TLcdGXYEllipsePainter clone = (TLcdGXYEllipsePainter) super.clone();
    if ( snapIcon != null ) {
      clone.snapIcon = (ILcdIcon) snapIcon.clone();
    }
    if ( modelModelTransformation != null ) {
      clone.modelModelTransformation = GeometryUtil.cloneTransformation( modelModelTransformation );
    }
    clone.pathSupport = (EllipsePathSupport) pathSupport.clone();
    clone.pathSupport.bindPainter( clone );
    clone.centerPainter = (HaloIconPainter) centerPainter.clone();

    // The scratch points, paths and cached ellipse are per-instance work buffers and must never be
    // shared.
    clone.resetCaches();

    return clone;
  }

  private void readObject( ObjectInputStream stream ) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();

    // The transient work buffers are not serialized, so they are recreated after reading.
    resetCaches();
  }

  /**
   * The buffers are reused across calls to avoid allocation while painting. This assumes one
   * thread at a time uses the painter.
   */
  private void resetCaches() {
    cachedEllipse = null;
    outlinePath = new TLcdAWTPath();
    filledPath = new TLcdAWTPath();
    boundsRect = new Rectangle();
    workPoint = new TLcdXYZPoint();
    viewPoint = new TLcdXYPoint();
    worldPoint = new TLcdXYPoint();
  }


  /**
   * Links the generic path cache and edit preview to ellipse geometry, so edits are previewed on a
   * copy before they are applied.
   */
  private static class EllipsePathSupport extends ALinGXYPathPainterSupport {

    private TLcdGXYEllipsePainter painter;

    public EllipsePathSupport( TLcdGXYEllipsePainter aPainter ) {
      super( aPainter );
      painter = aPainter;
      setSlidingCache( true );
    }

    public void bindPainter( TLcdGXYEllipsePainter aPainter ) {
      painter = aPainter;
      setEventSource( aPainter );
    }

    @Override
    protected boolean isEditable( Object aObject ) {
      return aObject instanceof ILcd2DEditableEllipse;
    }

    @Override
    protected int getInitialPathCapacity( Object aObject ) {
      return 20;
    }

    @Override
    protected int edit( Object aObject, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
      return painter.editEllipse( aGraphics, (ILcd2DEditableEllipse) aObject, aEditMode, aGXYContext );
    }

    @Override
    protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
      painter.firePropertyChangeEvent( aPropertyChangeEvent );
    }

    @Override
    protected boolean calculateAWTPath( Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT, boolean aIsSubPath ) {
      ILcdEllipse ellipse = (ILcdEllipse) aObject;
      // When B is 0 the path is the major axis from corner 0 through the center to corner 2.
      // Otherwise it is the full outline.
      if ( ellipse.getB() == 0.0 ) {
        painter.appendAxisPath( ellipse, aGXYContext, aAWTPathSFCT );
      }
      else {
        painter.appendArcPath( ellipse, aGXYContext, aAWTPathSFCT );
      }
      return true;
    }

    @Override
    protected boolean calculateGeneralPath( Object aObject, ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT, boolean aIsSubPath ) {
      ILcdEllipse ellipse = (ILcdEllipse) aObject;
      if ( ellipse.getB() == 0.0 ) {
        painter.appendAxisGeneralPath( ellipse, aGXYContext, aGeneralPathSFCT );
      }
      else {
        painter.appendArcGeneralPath( (ILcdEllipse) aObject, aGXYContext, aGeneralPathSFCT );
      }
      return true;
    }

    @Override
    protected Object cloneObject( Object aObject ) {
      // The scratch copy is reused when the class matches and its fields are overwritten. This
      // avoids a clone on every preview.
      ILcdEllipse ellipse = (ILcdEllipse) aObject;
      if ( painter.cachedEllipse == null ||
           painter.cachedEllipse.getClass() != ellipse.getClass() ) {
        painter.cachedEllipse = (ILcd2DEditableEllipse) ellipse.clone();
      }
      else {
        painter.cachedEllipse.move2D( ellipse.getCenter() );
        painter.cachedEllipse.setA( ellipse.getA() );
        painter.cachedEllipse.setB( ellipse.getB() );
        painter.cachedEllipse.setRotAngle( ellipse.getRotAngle() );
      }
      return painter.cachedEllipse;
    }
  }
}

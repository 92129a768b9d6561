package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.shape.TLinPointUtil;
import com.luciad.internal.view.gxy.painter.HaloIconPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * <p>A painter for visualizing and interactively editing a circle defined by three points.
 * It supports the ILcdCircleBy3Points and ILcd2DEditableCircleBy3Points interfaces.</p>
 *
 * <p>
 * The circle is defined by three points that lie on its perimeter.
 * The circle can be filled and outlined. Furthermore support for snapping is offered.
 * </p>
 *
 * @see com.luciad.shape.ILcdCircleBy3Points
 * @see com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points
 */
public class TLcdGXYCircleBy3PointsPainter extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPathPainter {

  /**
   * Centers anchor point on the middle of this shape's bounds. The bounds need not be
   * anchored on a handle point.
   *
   * @see #setAnchorPointLocation(int)
   * @see #getAnchorPointLocation()
   */
  public static final int MIDDLE_OF_BOUNDS = 0;

  /**
   * Anchors the anchor point on the focus point of the target object.
   */
  public static final int FOCUS_POINT = 1;

  /**
   * Anchors the anchor point on the center of the target object.
   */
  public static final int CENTER_POINT = 2;

  /**
   * Anchors the anchor point on the middle of the target object's curve.
   */
  public static final int MIDDLE_OF_CURVE = 3;

  /**
   * Anchors the anchor point on the start of the target object's curve.
   */
  public static final int START_OF_CURVE = 4;

  /**
   * Anchors the anchor point on the end of the target object's curve.
   */
  public static final int END_OF_CURVE = 5;

  /**
   * Anchors the anchor point on the intermediate control point of the target object's curve.
   */
  public static final int INTERMEDIATE_CONTROL_POINT = 6;

  private CircleBy3PointsSupport support = new CircleBy3PointsSupport( this );

  /**
   * Creates a <code>TLcdGXYCircleBy3PointsPainter</code>
   */
  public TLcdGXYCircleBy3PointsPainter() {
    setDisplayName( "Circle-by-3-points" );
  }

  /**
   * Sets the minimum number of view points that need to be changed to
   * register a modification of the edit shape.
   * This property helps filter out undesired changes caused by
   * accidental mouse motion during shape interaction.
   *
   * @param aDelta the desired minimum number of view points.
   */
  public void setMinimumEditDelta( int aDelta ) {
    support.setMinimumEditDelta( aDelta );
  }

  /**
   * Returns the minimum number of view points required to register a change in the edit shape.
   * See {@link #setMinimumEditDelta(int) setMinimumEditDelta} for a more detailed explanation.
   *
   * @return the minimum number of view points required to register a shape modification.
   */
  public int getMinimumEditDelta() {
    return support.getMinimumEditDelta();
  }

  /**
   * Sets whether the circle center should be painted.
   *
   * @param aDrawCenter whether to paint the center of the circle.
   */
  public void setDrawCenter( boolean aDrawCenter ) {
    support.setDrawCenter( aDrawCenter );
  }

  /**
   * Returns whether the circle center should be painted.
   *
   * @return <code>true</code> if the center must be paint, <code>false</code> otherwise.
   */
  public boolean isDrawCenter() {
    return support.isDrawCenter();
  }

  /**
   * Sets whether the circle center should be painted when selected.
   *
   * @param aDrawCenterWhenSelected whether to paint the center of the circle when selected.
   */
  public void setDrawCenterWhenSelected( boolean aDrawCenterWhenSelected ) {
    support.setDrawCenterWhenSelected( aDrawCenterWhenSelected );
  }

  /**
   * Returns whether the circle center should be painted when selected.
   *
   * @return <code>true</code> if the center must be painted when selected, <code>false</code> otherwise.
   */
  public boolean isDrawCenterWhenSelected() {
    return support.isDrawCenterWhenSelected();
  }

  /**
   * Sets the icon to use when painting the circle center.
   * This icon is used when the shape is not selected.
   *
   * @param aIcon the default icon to use when painting the circle center.
   */
  public void setCenterIcon( ILcdIcon aIcon ) {
    ILcdIcon old = support.centerPainter.getDefaultIcon();
    // The event fires only on an actual change, with null treated as a distinct value, so repeated
    // identical sets fire nothing.
    if ( (old != null && !old.equals( aIcon )) || (old == null && aIcon != null) ) {
      support.centerPainter.setDefaultIcon( aIcon );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "centerIcon", old, aIcon ) );
    }
  }

  /**
   * Returns the icon used when painting the circle center.
   * This icon is used when the shape is not selected.
   *
   * @return the icon used when painting the circle center.
   */
  public ILcdIcon getCenterIcon() {
    return support.centerPainter.getDefaultIcon();
  }

  /**
   * Sets the icon to use when painting the circle center of a selected shape.
   *
   * @param aIcon the icon to use when the shape is selected.
   */
  public void setCenterIconWhenSelected( ILcdIcon aIcon ) {
    ILcdIcon old = support.centerPainter.getSelectedIcon();
    if ( (old != null && !old.equals( aIcon )) || (old == null && aIcon != null) ) {
      support.centerPainter.setSelectedIcon( aIcon );
      firePropertyChangeEvent( new PropertyChangeEvent( this, "centerIconWhenSelected", old, aIcon ) );
    }
  }

  /**
   * Returns the icon used when painting the circle center of a selected shape.
   *
   * @return the icon to use when the shape is selected.
   * @see #setCenterIconWhenSelected(com.luciad.gui.ILcdIcon)
   */
  public ILcdIcon getCenterIconWhenSelected() {
    return support.centerPainter.getSelectedIcon();
  }

  /**
   * Sets whether the painter caches what it paints.
   *
   * @param aPaintCache the new paint caching state.
   */
  public void setPaintCache( boolean aPaintCache ) {
    support.setPaintCache( aPaintCache );
  }

  /**
   * Returns whether the painter caches what it paints.
   *
   * @return <code>true</code> if paint caching is enabled, <code>false</code> otherwise.
   * @see #setPaintCache(boolean)
   */
  public boolean getPaintCache() {
    return support.getPaintCache();
  }

  /**
   * Specifies whether circle points which are invisible should be taken into account when snapping. A point is considered invisible
   * if it is not currently painted, for example because the current {@link #setRenderingMode(int) rendering mode} of this painter does not allow
   * the particular point to be painted.
   *
   * @param aSnapToInvisiblePoints <code>true</code> if invisible points should be used as snap targets, <code>false</code> otherwise.
   * @see #isSnapToInvisiblePoints()
   */
  public void setSnapToInvisiblePoints( boolean aSnapToInvisiblePoints ) {
    support.setSnapToInvisiblePoints( aSnapToInvisiblePoints );
  }

  /**
   * Returns whether invisible circle points should be taken into account when snapping.
   *
   * @return <code>true</code> if invisible points should be used as snap targets, <code>false</code> otherwise.
   * @see #setSnapToInvisiblePoints(boolean)
   */
  public boolean isSnapToInvisiblePoints() {
    return support.isSnapToInvisiblePoints();
  }

  /**
   * Sets the snap handle icon that is painted on the snap target.
   *
   * @param aSnapIcon the snap handle icon that is painted on the snap target
   */
  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    support.setSnapIcon( aSnapIcon );
  }

  /**
   * Returns the snap handle icon that is painted on the snap target.
   *
   * @return the snap handle icon that is painted on the snap target
   * @see #setSnapIcon(ILcdIcon)
   */
  public ILcdIcon getSnapIcon() {
    return support.getSnapIcon();
  }

  /**
   * Returns the location of the anchor point in function of the edited circle points. The default is {@link #MIDDLE_OF_BOUNDS}.
   *
   * @return The location of the anchor point.
   */
  public int getAnchorPointLocation() {
    return support.getAnchorPointLocation();
  }

  /**
   * Sets the location of the anchor point in function of the edited circle points. The default is {@link #MIDDLE_OF_BOUNDS}.
   * Possible values are:
   * <ul>
   * <li>{@link #MIDDLE_OF_BOUNDS},</li>
   * <li>{@link #FOCUS_POINT},</li>
   * <li>{@link #CENTER_POINT},</li>
   * <li>{@link #MIDDLE_OF_CURVE},</li>
   * <li>{@link #START_OF_CURVE},</li>
   * <li>{@link #END_OF_CURVE},</li>
   * <li>{@link #INTERMEDIATE_CONTROL_POINT},</li>
   * </ul>
   *
   * @param aAnchorPointLocation The location of the anchor point in function of the edited circle points.
   */
  public void setAnchorPointLocation( int aAnchorPointLocation ) {
    support.setAnchorPointLocation( aAnchorPointLocation );
  }

  @Override
  public void setObject( Object aObject ) {
    support.setObject( aObject );
  }

  @Override
  public Object getObject() {
    return support.getShape2();
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    support.paint( aGraphics, aMode, aGXYContext );
  }

  @Override
  public void boundsSFCT( Graphics aGraphics,
                          int aMode,
                          ILcdGXYContext aGXYContext,
                          ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    support.boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
  }

  @Override
  public boolean isTouched( Graphics aGraphics,
                            int aMode,
                            ILcdGXYContext aGXYContext ) {
    return support.isTouched( aGraphics, aMode, aGXYContext );
  }

  @Override
  public void anchorPointSFCT( Graphics aGraphics,
                               int aMode,
                               ILcdGXYContext aGXYContext,
                               Point aPointSFCT ) throws TLcdNoBoundsException {
    support.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
  }

  @Override
  public boolean supportSnap( Graphics aGraphics,
                              ILcdGXYContext aGXYContext ) {
    return support.supportSnap( aGraphics, aGXYContext );
  }

  @Override
  public Object snapTarget( Graphics aGraphics,
                            ILcdGXYContext aGXYContext ) {
    return support.snapTarget( aGraphics, aGXYContext );
  }

  @Override
  public Cursor getCursor( Graphics aGraphics,
                           int aMode,
                           ILcdGXYContext aGXYContext ) {
    return support.getCursor( aGraphics, aMode, aGXYContext );
  }

  @Override
  public boolean appendAWTPath( ILcdGXYContext aGXYContext,
                                int aRenderMode,
                                ILcdAWTPath aAWTPathSFCT ) {
    return support.appendAWTPath( aGXYContext, aRenderMode, aAWTPathSFCT );
  }

  @Override
  public boolean appendGeneralPath( ILcdGXYContext aGXYContext,
                                    int aRenderMode,
                                    ILcdGeneralPath aGeneralPathSFCT ) {
    return support.appendGeneralPath( aGXYContext, aRenderMode, aGeneralPathSFCT );
  }

  @Override
  public boolean edit( Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext ) {
    return support.edit( aGraphics, aEditMode, aGXYContext );
  }

  @Override
  public int getCreationClickCount() {
    return support.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return support.acceptSnapTarget( aGraphics, aGXYContext );
  }

  // Implementations for ILcdGXYEditorProvider, ILcdGXYEditor.

  /**
   * This painter also acts as an editor for ILcdCircleBy3Points.
   *
   * @param aObject the object to edit
   * @return This painter, with <code>aObject</code> set as its object.
   */
  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // The returned editor is this painter itself, so any previously set object is replaced.
    setObject( aObject );
    return this;
  }

  @Override
  public Object clone() {
    TLcdGXYCircleBy3PointsPainter painter = (TLcdGXYCircleBy3PointsPainter) super.clone();
    // The support holds per-painter state such as the center icon painter and scratch points, so
    // sharing it between clones would let one painter's settings and edits leak into the other.
    painter.support = (CircleBy3PointsSupport) support.clone();
    // The cloned support still points at the original painter through owner; rebinding it makes
    // property events and mode lookups of the clone go to the clone itself.
    painter.support.owner = painter;
    return painter;
  }

  // **********************************************************************
  // Helper supporting class
  // **********************************************************************

  private static class CircleBy3PointsSupport extends AreaPainterSupport implements ILcdGXYPathPainter {

    private static final int CENTER_HANDLE = 2;
    private static final int START_HANDLE = 3;
    private static final int SECOND_INTERMEDIATE_HANDLE = 4;
    private static final int FIRST_INTERMEDIATE_HANDLE = 5;

    /**
     * Center, start, second and first intermediate handle ids; the order sets which handles are
     * checked and painted first.
     */
    private static final int[] HANDLE_IDS = new int[]{
            CENTER_HANDLE, START_HANDLE, SECOND_INTERMEDIATE_HANDLE, FIRST_INTERMEDIATE_HANDLE
    };

    private static final int[] EDIT_HANDLE_IDS = new int[]{
            CENTER_HANDLE, START_HANDLE, SECOND_INTERMEDIATE_HANDLE, FIRST_INTERMEDIATE_HANDLE
    };

    private int anchorPointLocation = MIDDLE_OF_BOUNDS;

    //The resize cursors
    private static Cursor N_RESIZE_CURSOR = new Cursor( Cursor.N_RESIZE_CURSOR );
    private static Cursor NE_RESIZE_CURSOR = new Cursor( Cursor.NE_RESIZE_CURSOR );
    private static Cursor E_RESIZE_CURSOR = new Cursor( Cursor.E_RESIZE_CURSOR );
    private static Cursor SE_RESIZE_CURSOR = new Cursor( Cursor.SE_RESIZE_CURSOR );
    private static Cursor S_RESIZE_CURSOR = new Cursor( Cursor.S_RESIZE_CURSOR );
    private static Cursor SW_RESIZE_CURSOR = new Cursor( Cursor.SW_RESIZE_CURSOR );
    private static Cursor W_RESIZE_CURSOR = new Cursor( Cursor.W_RESIZE_CURSOR );
    private static Cursor NW_RESIZE_CURSOR = new Cursor( Cursor.NW_RESIZE_CURSOR );


    // the calculated model points
    private transient ILcd3DEditablePoint modelPoint = new TLcdXYZPoint();
    // the calculated world points
    private transient TLcdXYPoint worldPoint = new TLcdXYPoint();
    // the calculated view points
    private transient TLcdXYPoint viewPoint = new TLcdXYPoint();

    private HaloIconPainter centerPainter = new HaloIconPainter();

    public CircleBy3PointsSupport( TLcdGXYCircleBy3PointsPainter aCircleBy3PointsPainter ) {
      super( aCircleBy3PointsPainter );
    }

    @Override
    protected int getPaintMode( int aRenderingMode ) {
      return ((TLcdGXYCircleBy3PointsPainter) owner).resolveMode( aRenderingMode );
    }

    @Override
    protected boolean shouldTestFill( int aMode ) {
      return ((TLcdGXYCircleBy3PointsPainter) owner).isFilledRendering( aMode );
    }

    @Override
    protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
      ((TLcdGXYCircleBy3PointsPainter) owner).firePropertyChangeEvent( aPropertyChangeEvent );
    }

    @Override
    protected boolean isSupportedShape( ILcdShape aShape ) {
      return aShape instanceof ILcdCircleBy3Points;
    }

    @Override
    protected boolean isEditableShape( ILcdShape aShape ) {
      return aShape instanceof ILcd2DEditableCircleBy3Points;
    }

    /**
     * Sets whether the center point should be painted.
     *
     * @param aDrawCenter whether to paint the center of the circle.
     */
    public void setDrawCenter( boolean aDrawCenter ) {
      boolean old = centerPainter.isDrawDefault();
      if ( old != aDrawCenter ) {
        centerPainter.setDrawDefault( aDrawCenter );
        firePropertyChangeEvent(
          new PropertyChangeEvent( this, "drawCenter", old, aDrawCenter ) );
      }
    }

    /**
     * Returns whether the center point should be painted.
     *
     * @return <code>true</code> if the center is painted, <code>false</code> otherwise.
     */
    public boolean isDrawCenter() {
      return centerPainter.isDrawDefault();
    }

    /**
     * Sets whether the center point should be painted when selected.
     *
     * @param aDrawCenterWhenSelected whether to paint the center of the circle when selected.
     */
    public void setDrawCenterWhenSelected( boolean aDrawCenterWhenSelected ) {
      boolean old = centerPainter.isDrawSelected();
      if ( old != aDrawCenterWhenSelected ) {
        centerPainter.setDrawSelected( aDrawCenterWhenSelected );
        firePropertyChangeEvent(
          new PropertyChangeEvent( this, "drawCenterWhenSelected", old, aDrawCenterWhenSelected ) );
      }
    }

    /**
     * Returns whether the center point should be painted when selected.
     *
     * @return <code>true</code> if the center is painted, <code>false</code> otherwise.
     */
    public boolean isDrawCenterWhenSelected() {
      return centerPainter.isDrawSelected();
    }

    /**
     * Returns the location of the anchor point in function of the edited circle points. The default is {@link #MIDDLE_OF_BOUNDS}.
     *
     * @return The location of the anchor point.
     */
    public int getAnchorPointLocation() {
      return anchorPointLocation;
    }

    /**
     * Sets the location of the anchor point in function of the edited circle points.
     *
     * @param aAnchorPointLocation The location of the anchor point in function of the edited circle points.
     */
    public void setAnchorPointLocation( int aAnchorPointLocation ) {
      anchorPointLocation = aAnchorPointLocation;
    }

    // Implementations of ILcdGXYPathPainter

    @Override
    public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
      return buildPaths( getShapeCache( getShape2(), aGXYContext ), aRenderMode, aGXYContext, aAWTPathSFCT, null );
    }

    @Override
    public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
      return buildGeneralPath( getShapeCache( getShape2(), aGXYContext ), aRenderMode, aGXYContext, aGeneralPathSFCT );
    }

    @Override
    protected boolean buildGeneralPath( MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT ) {
      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;
      // Unlike buildAWTPath, no preview is attempted here: an incomplete circle yields no general
      // path.
      if ( !circleBy3PointsCache.isComplete() ) {
        return false;
      }
      ILcdGXYPen pen = aGXYContext.getGXYPen();

      try {
        pen.appendArc( circleBy3PointsCache.getCenter(),
                       circleBy3PointsCache.getRadius(),
                       circleBy3PointsCache.getRadius(),
                       0,
                       0,
                       360,
                       aGXYContext.getModelXYWorldTransformation(),
                       aGeneralPathSFCT );
        // breakPolygon closes this ring so later appends to the same path start a new polygon
        // instead of joining this one.
        aGeneralPathSFCT.breakPolygon();
        return true;
      } catch ( TLcdOutOfBoundsException ex ) {
        return false;
      }
    }

    /**
     * The method for creating the AWT shape.
     */
    @Override
    protected boolean buildAWTPath( MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT ) {
      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;
      if ( circleBy3PointsCache.isComplete() ) {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        try {
          pen.appendArc( circleBy3PointsCache.getCenter(),
                         circleBy3PointsCache.getRadius(),
                         circleBy3PointsCache.getRadius(),
                         0,
                         0,
                         360,
                         aGXYContext.getModelXYWorldTransformation(),
                         aGXYContext.getGXYViewXYWorldTransformation(),
                         aAWTPathSFCT );
          aAWTPathSFCT.breakPolygon();
        } catch ( TLcdOutOfBoundsException e ) {
          // we silently ignore this exception
        }
      } else {
        //mid-creation, we need to manually construct the circle
        return appendCircleFromPoints( aShapeCache, aRenderMode, aGXYContext, aAWTPathSFCT );
      }
      // A transformation failure on a complete circle still reports success, leaving the path
      // without this arc.
      return true;
    }

    private boolean appendCircleFromPoints( MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdAWTPath aResult ) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;

      ILcdPoint startPoint = circleBy3PointsCache.getStartPoint();
      ILcdPoint secondPoint = circleBy3PointsCache.getFirstIntermediatePoint();
      // With start and first intermediate equal there are no two distinct points yet, so no
      // preview circle can be drawn and false is returned.
      if ( !TLinPointUtil.equals2D( startPoint, secondPoint ) ) {
        try {
          // While the third point is still undefined, the preview circle uses the two known points
          // as a diameter: the midpoint is the center and half their distance the radius.
          double radius = circleBy3PointsCache.computeCenterAndRadius( startPoint, secondPoint, modelPoint );
          pen.appendArc(
            modelPoint, radius, radius, 0, 0, 360, mwt, vwt, aResult );
          aResult.breakPolygon();
          return true;
        } catch ( TLcdOutOfBoundsException ex ) {
          return false;
        }
      }
      return false;
    }

    // Implementations for ALcdGXYShapePainterSupport.

    @Override
    protected boolean fillEditablePoint( MyShapeCache aShapeCache,
                                         int aId,
                                         ILcd2DEditablePoint aPointSFCT ) {
      ILcdPoint point = null;

      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;

      switch ( aId ) {
      case CENTER_HANDLE:
        point = circleBy3PointsCache.getCenter();
        break;
      case START_HANDLE:
        point = circleBy3PointsCache.getStartPoint();
        break;
      case SECOND_INTERMEDIATE_HANDLE:
        point = circleBy3PointsCache.getSecondIntermediatePoint();
        break;
      case FIRST_INTERMEDIATE_HANDLE:
        point = circleBy3PointsCache.getFirstIntermediatePoint();
        break;
      default:
        // Other handles have no point.
        break;
      }
      if ( point != null ) {
        aPointSFCT.move2D( point );
      }
      return point != null;
    }

    @Override
    protected boolean fillPoint( MyShapeCache aShapeCache,
                                 int aPointId,
                                 ILcdPoint aPoint ) {
      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;
      switch ( aPointId ) {
      case START_HANDLE:
        circleBy3PointsCache.moveStartPoint( aPoint.getX(), aPoint.getY() );
        break;
      case SECOND_INTERMEDIATE_HANDLE:
        circleBy3PointsCache.moveSecondIntermediatePoint( aPoint.getX(), aPoint.getY() );
        break;
      case FIRST_INTERMEDIATE_HANDLE:
        circleBy3PointsCache.moveFirstIntermediatePoint( aPoint.getX(), aPoint.getY() );
        break;
      default:
        return false;
      }
      return true;
    }

    @Override
    protected int[] getSnapPointIds( MyShapeCache aShapeCache,
                                     Graphics aGraphics,
                                     ILcdGXYContext aGXYContext ) {
      return EDIT_HANDLE_IDS;
    }

    @Override
    protected int[] getHandleIds( MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      return HANDLE_IDS;
    }


    @Override
    protected boolean isHandleVisible( int aId, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      if ( aId == CENTER_HANDLE ) {
        // Center visibility follows the icon painter's draw flags for selected and default states,
        // not the generic handle paint mode.
        return centerPainter.isRenderable( aRenderMode, isEditableShape( aShapeCache.getShape() ) );
      }
      return isHandlesPaintMode( aRenderMode );
    }

    protected CircleBy3PointsCache createCircleCache( ILcdShape aShape ) {
      return new CircleBy3PointsCache( (ILcdCircleBy3Points) aShape );
    }

    /**
     * Extends the bounds with also the center handle.
     */
    @Override
    protected void extendBoundsForHandles( MyShapeCache aShapeCache,
                                           int aEditTouchedId,
                                           Graphics aGraphics,
                                           int aRenderMode,
                                           ILcdGXYContext aGXYContext,
                                           ILcd2DEditableBounds aBoundsSFCT ) {
      super.extendBoundsForHandles( aShapeCache, aEditTouchedId, aGraphics, aRenderMode, aGXYContext, aBoundsSFCT );

      try {
        CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;

        // The center lies inside the circle, so it can only enlarge the bounds when its icon is
        // drawn and the icon painter shows it for this mode.
        if ( centerPainter.isRenderable( aRenderMode, isEditableShape( aShapeCache.getShape() ) ) ) {
          ILcdPoint center = circleBy3PointsCache.getCenter();
          if ( center != null ) {
            // add the center to the bounds.
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT( center, worldPoint );
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
            aBoundsSFCT.setToIncludePoint2D( viewPoint );
          }
        }
      } catch ( TLcdOutOfBoundsException e ) {
        // we silently ignore this exception
      }
    }

    /**
     * Tests whether the provided shape is touched.
     *
     * @param aShapeCache the shape cache for which the touch test must be performed
     * @param aTestFill   when this flag is set, the filling of the circle is tested.
     *                    Otherwise, only the border of the circle is tested.
     */
    @Override
    protected boolean testTouched( MyShapeCache aShapeCache,
                                   boolean aTestFill,
                                   Graphics aGraphics,
                                   int aRenderMode,
                                   ILcdGXYContext aGXYContext ) {
      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;

      ILcdPoint center = circleBy3PointsCache.getCenter();
      // Without a center the circle cannot be touched, so both fill and border testing are
      // skipped.
      if ( center == null ) {
        // without a center the circle cannot be touched
        return false;
      }
      if ( aTestFill ) {
        viewPoint.move2D( aGXYContext.getX() - aGXYContext.getDeltaX(),
                          aGXYContext.getY() - aGXYContext.getDeltaY() );
        try {
          aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT( viewPoint, worldPoint );
          aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT( worldPoint, modelPoint );
        } catch ( TLcdOutOfBoundsException e1 ) {
          // We silently ignore the exception.
          return false;
        }
        // Fill testing converts the mouse position to model coordinates and asks the shape itself
        // for containment.
        return circleBy3PointsCache.getCircle().contains2D( modelPoint );
      } else {
        // Otherwise, perform touch testing on the border of the shape
        return aGXYContext.getGXYPen().isArcTouched(
                center,
                circleBy3PointsCache.getRadius(),
                circleBy3PointsCache.getRadius(),
                0, 0, 360,
                aGXYContext.getX() - aGXYContext.getDeltaX(),
                aGXYContext.getY() - aGXYContext.getDeltaY(),
                TLinGXYPainterUtil.getSensitivity( aGXYContext, aGXYContext.getGXYPen().getHotPointSize() ),
                aGXYContext.getModelXYWorldTransformation(),
                aGXYContext.getGXYViewXYWorldTransformation() );
      }
    }

    /**
     * Returns the cursor to be used for the touched handle.
     * For the perimeter points and a touched border, a resize cursor is chosen from the
     * direction of the circle's outward normal at the mouse position.
     */
    @Override
    protected Cursor getTranslatingCursor( int aTouched, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;

      // Perimeter handles and a touched border (id 1 with the outline hit) get a
      // direction-dependent resize cursor; every other case uses the default cursor.
      if ( aTouched != START_HANDLE &&
           aTouched != SECOND_INTERMEDIATE_HANDLE &&
           aTouched != FIRST_INTERMEDIATE_HANDLE &&
           !(aTouched == 1 &&
             testTouched( aShapeCache, false, aGraphics, aRenderMode, aGXYContext )) ) {
        return super.getTranslatingCursor( aTouched, aShapeCache, aGraphics, aRenderMode, aGXYContext );
      }
      double azmNormal;
      try {
        azmNormal = computeNormalAzimuth( circleBy3PointsCache.getCenter(),
                                          circleBy3PointsCache.getRadius(),
                                          circleBy3PointsCache.getEllipsoid(),
                                          aGXYContext );
      } catch ( TLcdOutOfBoundsException e ) {
        return null;
      }

      // The 360 degrees are split into eight 45-degree sectors centered on the compass directions,
      // e.g. 100 degrees falls in 67.5 to 112.5 and gives the east cursor; the last sector wraps
      // to south.
      if ( azmNormal < 22.5 ) {
        return S_RESIZE_CURSOR;
      } else if ( azmNormal < 67.5 ) {
        return SE_RESIZE_CURSOR;
      } else if ( azmNormal < 112.5 ) {
        return E_RESIZE_CURSOR;
      } else if ( azmNormal < 157.5 ) {
        return NE_RESIZE_CURSOR;
      } else if ( azmNormal < 202.5 ) {
        return N_RESIZE_CURSOR;
      } else if ( azmNormal < 247.5 ) {
        return NW_RESIZE_CURSOR;
      } else if ( azmNormal < 292.5 ) {
        return W_RESIZE_CURSOR;
      } else if ( azmNormal < 337.5 ) {
        return SW_RESIZE_CURSOR;
      }
      return S_RESIZE_CURSOR;
    }

    private double computeNormalAzimuth( ILcdPoint aCenter, double aRadius, ILcdEllipsoid aEllipsoid, ILcdGXYContext aGXYContext ) throws TLcdOutOfBoundsException {
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      int ax = aGXYContext.getX() - aGXYContext.getDeltaX();
      int ay = aGXYContext.getY() - aGXYContext.getDeltaY();

      // center of the circle (fixed position)
      mwt.modelPoint2worldSFCT( aCenter, worldPoint );
      vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
      double cx = viewPoint.getX();
      double cy = viewPoint.getY();

      // if the shape has no ellipsoid, the normal direction follows the transformation exactly
      if ( aEllipsoid == null ) {
        // direction between center and cursor, in degrees
        return TLcdCartesian.forwardAzimuth2D( cx, cy, ax, ay ) * TLcdConstant.RAD2DEG;
      }

      // otherwise, the transformation between spherical and flat coords is nonlinear
      vwt.viewXYPoint2worldSFCT( ax, ay, worldPoint );
      mwt.worldPoint2modelSFCT( worldPoint, modelPoint );

      double azmPoint = aEllipsoid.forwardAzimuth2D( aCenter, modelPoint ) * TLcdConstant.RAD2DEG;

      // point on circle at same azimuth (=direction between center and cursor)
      aEllipsoid.geodesicPointSFCT( aCenter, aRadius, azmPoint, modelPoint );
      mwt.modelPoint2worldSFCT( modelPoint, worldPoint );
      vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
      double x1 = viewPoint.getX();
      double y1 = viewPoint.getY();

      // 2nd point on circle at close azimuth (+0.001 degrees)
      aEllipsoid.geodesicPointSFCT( aCenter, aRadius, azmPoint + 0.001, modelPoint );
      mwt.modelPoint2worldSFCT( modelPoint, worldPoint );
      vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
      double x2 = viewPoint.getX();
      double y2 = viewPoint.getY();

      // normal (=azimuth perpendicular to center/cursor direction)
      double nx = ( y2 - y1 );
      double ny = ( x1 - x2 );

      // verify that normal direction points outwards
      if ( ( cx - x1 ) * nx + ( cy - y1 ) * ny > 0.0 ) {
        nx = -nx;
        ny = -ny;
      }

      // compute azimuth for direction in screen coords
      return TLcdCartesian.forwardAzimuth2D( 0, 0, nx, ny ) * TLcdConstant.RAD2DEG;
    }

    @Override
    public int getCreationClickCount() {
      // Creating a circle takes three clicks, one per defining point.
      return 3;
    }

    // Implementations for ALcdGXYEditor.

    @Override
    protected int applyEditAt( MyShapeCache aShapeCache,
                               Graphics aGraphics,
                               int aEditMode,
                               ILcdGXYContext aGXYContext,
                               int aTouched )
            throws TLcdOutOfBoundsException {

      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;

      // The bit tested here marks the first click of creation; later creation steps only reach the
      // branches below.
      if ( (aEditMode & 0x200) != 0 ) {
        // place the start point
        if ( !trySnapEdit( circleBy3PointsCache, START_HANDLE, aGraphics, aGXYContext ) ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
          circleBy3PointsCache.moveStartPoint( modelPoint.getX(), modelPoint.getY() );
        }
        aShapeCache.invalidateCache();
        return START_HANDLE;
      } else {
        // Creation advances by detecting which points still coincide: start equal to first
        // intermediate means the second click is pending, first equal to second intermediate means
        // the third click is pending.
        if ( TLinPointUtil.equals2D( circleBy3PointsCache.getStartPoint(), circleBy3PointsCache.getFirstIntermediatePoint() ) ) {
          // if the start point and first intermediate point are equal, reshaping
          // means moving the first intermediate point
          if ( !trySnapEdit( circleBy3PointsCache, FIRST_INTERMEDIATE_HANDLE, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            circleBy3PointsCache.moveFirstIntermediatePoint( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return FIRST_INTERMEDIATE_HANDLE;
        } else if ( TLinPointUtil.equals2D( circleBy3PointsCache.getFirstIntermediatePoint(), circleBy3PointsCache.getSecondIntermediatePoint() ) ) {
          // if the second and first intermediate points are equal, reshaping
          // means moving the second intermediate point
          if ( !trySnapEdit( circleBy3PointsCache, SECOND_INTERMEDIATE_HANDLE, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            circleBy3PointsCache.moveSecondIntermediatePoint( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return SECOND_INTERMEDIATE_HANDLE;
        }
      }

      // the shape was already fully created, so we don't change its shape.
      return 0;
    }

    @Override
    protected boolean isReshapeTouch( int aTouched ) {
      return aTouched == START_HANDLE ||
             aTouched == FIRST_INTERMEDIATE_HANDLE ||
             aTouched == SECOND_INTERMEDIATE_HANDLE;
    }

    /**
     * We adapt the radius of the circle.
     *
     * @param aShapeCache   the shape cache
     * @param aGraphics     the graphics to use for painting
     * @param aEditMode     the current edit mode
     * @param aGXYContext   the view of the shape
     * @param aTouched      the touched handle
     * @throws com.luciad.util.TLcdOutOfBoundsException
     *          if any transformation error occurs.
     */
    @Override
    protected int reshapeShape( MyShapeCache aShapeCache,
                                Graphics aGraphics,
                                int aEditMode,
                                ILcdGXYContext aGXYContext,
                                int aTouched )
            throws TLcdOutOfBoundsException {

      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;

      // Only the start handle, both intermediate handles and touched-id 1 resize.
      if ( aTouched != START_HANDLE &&
           aTouched != FIRST_INTERMEDIATE_HANDLE &&
           aTouched != SECOND_INTERMEDIATE_HANDLE &&
           aTouched != 1 ) {
        return 0;
      }

      aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT(
              aGXYContext.getX(), aGXYContext.getY(), worldPoint );
      aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT(
              worldPoint, modelPoint );

      // All three defining points are scaled together about the center so the circle keeps its
      // center and only the radius follows the mouse.
      circleBy3PointsCache.moveRadius( modelPoint.getX(), modelPoint.getY() );

      aShapeCache.invalidateCache();

      return aTouched;
    }

    @Override
    protected boolean isSnapTouched( MyShapeCache aShapeCache,
                                     int aPointId,
                                     ILcdPoint aSnapTarget,
                                     Graphics aGraphics,
                                     ILcdGXYContext aGXYContext ) {
      CircleBy3PointsCache circleBy3PointsCache = (CircleBy3PointsCache) aShapeCache;
      // Snapping to the center handle is disabled.
      if ( aSnapTarget.equals( circleBy3PointsCache.getCenter() ) ) {
        return false;
      }
      // If we are editing the shape (-> well defined third point) we allow snapping.
      if ( aPointId == START_HANDLE ||
           aPointId == FIRST_INTERMEDIATE_HANDLE ||
           aPointId == SECOND_INTERMEDIATE_HANDLE ) {
        return true;
      }
      // If we are creating a shape (== undefined second or third point)
      // we allow snapping when there are only two points defined.
      return TLinPointUtil.equals2D(
              circleBy3PointsCache.getFirstIntermediatePoint(),
              circleBy3PointsCache.getSecondIntermediatePoint() );
    }

    /**
     * Moves the anchor point to the position of the given handle point.
     */
    @Override
    public void anchorPointSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {

      int renderMode = aRenderMode;
      // If shape is painted while the object is edited,
      // the renderMode must be modified to prevent painting of configured
      // handle points.
      if ( ( renderMode & 0x20 ) != 0 ) {
        renderMode -= 32;
      }
      // Only the shape itself must be painted,
      // not the (configured) handle points.
      if ( ( renderMode & 0x10 ) == 0 ) {
        renderMode += 16;
      }

      switch ( getAnchorPointLocation() ) {
      case MIDDLE_OF_BOUNDS:
        super.anchorPointSFCT( aGraphics, renderMode, aGXYContext, aPointSFCT );
        break;
      case FOCUS_POINT:
        ILcdGXYPen pen1 = aGXYContext.getGXYPen();
        ILcdModelXYWorldTransformation mwt1 = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt1 = aGXYContext.getGXYViewXYWorldTransformation();
        try {
          ILcdPoint focus_point = getShape2().getFocusPoint();
          pen1.moveTo( focus_point, mwt1, vwt1 );
          aPointSFCT.setLocation( pen1.getX(), pen1.getY() );
        } catch ( TLcdOutOfBoundsException e ) {
          // These fallbacks pass the unmodified render mode to the default, unlike the
          // MIDDLE_OF_BOUNDS case, which uses the adjusted one.
          super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
        }
        break;
      case CENTER_POINT: {
        moveAnchorToHandle( aGraphics, renderMode, aGXYContext, CENTER_HANDLE, aPointSFCT );
        break;
      }
      case MIDDLE_OF_CURVE: {
        if ( getShape2() instanceof ILcdCurve ) {
          ILcdCurve curve = ( (ILcdCurve) getShape2() );
          ILcd3DEditablePoint point = new TLcdXYZPoint();
          curve.computePointSFCT( 0.5, point );
          try {
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
            ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
            pen.moveTo( point, mwt, vwt );
            aPointSFCT.setLocation( pen.getX(), pen.getY() );
          } catch ( TLcdOutOfBoundsException e ) {
            super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
          }
        } else {
          super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
        }
        break;
      }
      case START_OF_CURVE:
        if ( getShape2() instanceof ILcdCurve ) {
          ILcdCurve curve = ( (ILcdCurve) getShape2() );
          ILcdPoint point = curve.getStartPoint();
          try {
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
            ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
            pen.moveTo( point, mwt, vwt );
            aPointSFCT.setLocation( pen.getX(), pen.getY() );
          } catch ( TLcdOutOfBoundsException e ) {
            super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
          }
        } else {
          super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
        }
        break;
      case END_OF_CURVE:
        if ( getShape2() instanceof ILcdCurve ) {
          ILcdCurve curve = ( (ILcdCurve) getShape2() );
          ILcdPoint point = curve.getEndPoint();
          try {
            ILcdGXYPen pen = aGXYContext.getGXYPen();
            ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
            ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
            pen.moveTo( point, mwt, vwt );
            aPointSFCT.setLocation( pen.getX(), pen.getY() );
          } catch ( TLcdOutOfBoundsException e ) {
            super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
          }
        } else {
          super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
        }
        break;
      case INTERMEDIATE_CONTROL_POINT:
        moveAnchorToHandle( aGraphics, renderMode, aGXYContext, FIRST_INTERMEDIATE_HANDLE, aPointSFCT );
        break;
      default: {
        // Any location code outside the seven constants is rejected with a bounds exception, since
        // setAnchorPointLocation does not check its argument.
        throw new TLcdNoBoundsException( "Invalid anchor point location code: " + getAnchorPointLocation() );
      }
      }
    }

    private void moveAnchorToHandle( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, int pAnchorPointLocation, Point aPointSFCT ) throws TLcdNoBoundsException {
      ILcdGXYPen pen;
      ILcdModelXYWorldTransformation mwt;
      ILcdGXYViewXYWorldTransformation vwt;
      MyShapeCache shapeCache = getShapeCache( getShape2(), aGXYContext );
      ILcd2DEditablePoint point = new TLcdXYPoint();
      // If the handle has no point (for instance a missing center) or its transformation fails,
      // the default anchor from the shape bounds is used instead.
      if ( fillEditablePoint( shapeCache, pAnchorPointLocation, point ) ) {
        try {
          pen = aGXYContext.getGXYPen();
          mwt = aGXYContext.getModelXYWorldTransformation();
          vwt = aGXYContext.getGXYViewXYWorldTransformation();
          //move to specified point
          pen.moveTo( point, mwt, vwt );
          aPointSFCT.setLocation( pen.getX(), pen.getY() );
          return;
        } catch ( TLcdOutOfBoundsException e1 ) {
          //fall back to default implementation.
          //do not return
        }
      }
      super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
    }

    @Override
    protected void paintHandle( int aHandleId,
                                MyShapeCache aShapeCache,
                                Graphics aGraphics,
                                int aRenderMode,
                                ILcdGXYContext aGXYContext ) {
      if ( aHandleId == CENTER_HANDLE ) {
        // The center is filled into the shared model scratch point; painting needs no other
        // points, so reusing it here is fine.
        if ( fillEditablePoint( aShapeCache, aHandleId, modelPoint ) ) {
          centerPainter.paint( modelPoint, aGraphics, aRenderMode, aGXYContext, isEditableShape( aShapeCache.getShape() ) );
        }
      } else {
        super.paintHandle( aHandleId, aShapeCache, aGraphics, aRenderMode, aGXYContext );
      }
    }

    @Override
    public Object clone() {
      CircleBy3PointsSupport clone = (CircleBy3PointsSupport) super.clone();
      // The icon painter is cloned separately so that changing center icons or draw flags on a
      // clone leaves the original's center rendering unchanged.
      clone.centerPainter = (HaloIconPainter) centerPainter.clone();
      return clone;
    }

    @Override
    protected void resetTransients() {
      super.resetTransients();
      // The scratch points are transient, so they are rebuilt here to ensure each instance has its
      // own usable ones.
      worldPoint = new TLcdXYPoint();
      modelPoint = new TLcdXYZPoint();
      viewPoint = new TLcdXYPoint();
    }

    @Override
    protected MyShapeCache createShapeCache( ILcdShape aShape ) {
      return createCircleCache( aShape );
    }

    // **********************************************************************
    // ShapeCache class
    // **********************************************************************

    private class CircleBy3PointsCache extends MyShapeCache {

      public CircleBy3PointsCache( ILcdCircleBy3Points aCircleBy3Points ) {
        super( aCircleBy3Points );
      }

      public ILcdPoint getStartPoint() {
        return getCircle().getStartPoint();
      }

      public ILcdPoint getFirstIntermediatePoint() {
        return getCircle().getFirstIntermediatePoint();
      }

      public ILcdPoint getSecondIntermediatePoint() {
        return getCircle().getSecondIntermediatePoint();
      }

      public ILcdPoint getCenter() {
        return getCircle().getCenter();
      }

      public double getRadius() {
        return getCircle().getRadius();
      }

      public ILcdCircleBy3Points getCircle() {
        return (ILcdCircleBy3Points) getShape();
      }

      public ILcd2DEditableCircleBy3Points getEditableCircle() {
        return (ILcd2DEditableCircleBy3Points) getShape();
      }

      @Override
      public boolean isComplete() {
        ILcdCircleBy3Points circleBy3Points = getCircle();
        // A circle counts as complete only when the two intermediate points differ in 2D; start
        // equal to the first intermediate with distinct second still counts as complete.
        return !TLinPointUtil.equals2D( circleBy3Points.getFirstIntermediatePoint(), circleBy3Points.getSecondIntermediatePoint() );
      }

      public void moveStartPoint( double aX, double aY ) {
        // Completeness is sampled before moving, because during creation the start point drags
        // both intermediate points along; checking afterwards would see a different state.
        boolean creating = !isComplete();
        getEditableCircle().moveStartPoint2D( aX, aY );
        if ( creating ) {
          // set other points equal to start point
          getEditableCircle().moveFirstIntermediatePoint2D( aX, aY );
          getEditableCircle().moveSecondIntermediatePoint2D( aX, aY );
        }
      }

      public void moveFirstIntermediatePoint( double aX, double aY ) {
        // Same ordering rule as moveStartPoint: while the intermediates coincide, the second one
        // follows the first so the shape stays incomplete until the third click.
        boolean creating = !isComplete();
        getEditableCircle().moveFirstIntermediatePoint2D( aX, aY );
        if ( creating ) {
          // set the second intermediate point equal to the first intermediate point
          getEditableCircle().moveSecondIntermediatePoint2D( aX, aY );
        }
      }

      public void moveSecondIntermediatePoint( double aX, double aY ) {
        getEditableCircle().moveSecondIntermediatePoint2D( aX, aY );
      }

      public void moveRadius( double aX, double aY ) {
        if ( getEllipsoid() == null ) {
          scaleAroundCenter( aX, aY );
        } else {
          scaleAlongEllipsoid( aX, aY, getEllipsoid() );
        }
      }

      private void scaleAroundCenter( double aX, double aY ) {
        ILcdPoint center = getCenter();
        double oldRadius = getRadius();
        double radius = TLcdCartesian.distance2D( center.getX(), center.getY(), aX, aY );
        // Example: old radius 10 and mouse at distance 15 from the center give scale 1.5, so every
        // point moves to 1.5 times its offset from the center. A zero old radius divides by zero.
        double scale = radius / oldRadius;

        double centerX = getCenter().getX();
        double centerY = getCenter().getY();

        double startX = getStartPoint().getX();
        double startY = getStartPoint().getY();

        double itmX = getFirstIntermediatePoint().getX();
        double itmY = getFirstIntermediatePoint().getY();

        double endX = getSecondIntermediatePoint().getX();
        double endY = getSecondIntermediatePoint().getY();

        // The circle is complete here, so moveStartPoint and moveFirstIntermediatePoint do not
        // drag the other points along; each point gets its own scaled position.
        moveStartPoint( centerX + scale * ( startX - centerX ), centerY + scale * ( startY - centerY ) );
        moveFirstIntermediatePoint( centerX + scale * ( itmX - centerX ), centerY + scale * ( itmY - centerY ) );
        moveSecondIntermediatePoint( centerX + scale * ( endX - centerX ), centerY + scale * ( endY - centerY ) );
      }

      private void scaleAlongEllipsoid( double aX, double aY, ILcdEllipsoid aEllipsoid ) {
        ILcdPoint center = getCenter();

        // calculate the radius
        double radius = aEllipsoid.geodesicDistance( center.getX(), center.getY(), aX, aY );

        // calculate the azimuths of the three edit points, in degrees
        double azmStart = aEllipsoid.forwardAzimuth2D( center, getStartPoint() ) * TLcdConstant.RAD2DEG;
        double azmItm = aEllipsoid.forwardAzimuth2D( center, getFirstIntermediatePoint() ) * TLcdConstant.RAD2DEG;
        double azmEnd = aEllipsoid.forwardAzimuth2D( center, getSecondIntermediatePoint() ) * TLcdConstant.RAD2DEG;

        ILcd2DEditablePoint tmpPt = new TLcdXYPoint();

        aEllipsoid.geodesicPointSFCT( center, radius, azmStart, tmpPt );
        moveStartPoint( tmpPt.getX(), tmpPt.getY() );
        aEllipsoid.geodesicPointSFCT( center, radius, azmItm, tmpPt );
        moveFirstIntermediatePoint( tmpPt.getX(), tmpPt.getY() );
        aEllipsoid.geodesicPointSFCT( center, radius, azmEnd, tmpPt );
        moveSecondIntermediatePoint( tmpPt.getX(), tmpPt.getY() );
      }

      public double computeCenterAndRadius( ILcdPoint aP1, ILcdPoint aP2, ILcd2DEditablePoint aResult ) {
        if ( getEllipsoid() == null ) {
          // Cartesian case: points (0,0) and (4,0) give center (2,0) and radius 2.
          aResult.move2D( ( aP1.getX() + aP2.getX() ) / 2.0, ( aP1.getY() + aP2.getY() ) / 2.0 );
          return TLcdCartesian.distance2D( aP1, aP2 ) / 2.0;
        } else {
          // On an ellipsoid the center is taken halfway along the geodesic between the points, and
          // the radius is half the geodesic length.
          getEllipsoid().geodesicPointSFCT( aP1, aP2, 0.5, aResult );
          return getEllipsoid().geodesicDistance( aP1, aP2 ) / 2.0;
        }
      }

    }
  }
}

package com.luciad.view.gxy.painter;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.geodesy.TLinEllipsoidBulgeUtil;
import com.luciad.internal.geometry.cartesian.TLinXYBulgeUtil;
import com.luciad.internal.geometry.cartesian.TLinXYCircularArcUtil;
import com.luciad.internal.geometry.ellipsoidal.TLinLonLatCircularArcUtil;
import com.luciad.internal.shape.TLinPointUtil;
import com.luciad.internal.view.gxy.painter.HaloIconPainter;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByCenterPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

/**
 * Painter and editor for circular arcs: <code>ILcdCircularArcBy3Points</code>,
 * <code>ILcdCircularArcByBulge</code> and <code>ILcdCircularArcByCenterPoint</code>.
 *
 * <p>
 * Specific labels can be painted alongside the arc's anchor points if the method {@link
 * com.luciad.view.gxy.painter.TLcdGXYCircularArcPainter#paintEditingLabels(java.awt.Graphics, com.luciad.shape.ILcdCircularArc, int, com.luciad.view.gxy.ILcdGXYContext)}
 * is overridden in a subclass.
 * </p>
 *
 * @see com.luciad.shape.ILcdCircularArc
 */
public class TLcdGXYCircularArcPainter extends ALcdGXYPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPathPainter {

  /**
   * Constant representing an untouched object.
   */
  public static final int NOT_TOUCHED = 0;

  /**
   * Constant representing the body of the arc.
   */
  public static final int ARC_BODY = 1;

  /**
   * Constant representing the center point of the arc.
   */
  public static final int CENTER_POINT = 2;

  /**
   * Constant representing the starting point of the arc.
   */
  public static final int START_OF_CURVE = 4;

  /**
   * Constant representing the ending point of the arc.
   */
  public static final int END_OF_CURVE = 5;

  /**
   * Constant representing an intermediate point of the arc.
   */
  public static final int ARC_INTERMEDIATE_POINT = 6;

  /**
   * Constant representing the mid point of the arc.
   */
  public static final int ARC_MID_POINT = 7;

  /**
   * Constant defining the location of the bounds anchor point. Corresponds with the middle of the shape's bounds.
   * @see #setAnchorPointLocation(int)
   */
  public static final int MIDDLE_OF_BOUNDS = 0;

  /**
   * Constant defining the location of the bounds anchor point. Corresponds with the focus point of the arc.
   * @see #setAnchorPointLocation(int)
   */
  public static final int FOCUS_POINT = 1;

  /**
   * Constant defining the location of the bounds anchor point. Corresponds with the middle of the arc.
   * @see #setAnchorPointLocation(int)
   */
  public static final int MIDDLE_OF_CURVE = 3;

  /**
   * Orientation of arcs that are created interactively.
   */
  public enum CreationOrientation {
    CLOCKWISE,
    COUNTER_CLOCKWISE
  }

  /**
   * Default constructor.
   * @see #setObject(Object)
   */
  public TLcdGXYCircularArcPainter() {
    setDisplayName("Circular arc");
  }

  /**
   * Sets the minimum amount of pixels that the cursor needs to be moved before the actual
   * moving or drawing action starts.
   * @param aDelta    the minimum amount of pixels the cursor needs to be moved before the actual
   *                  editing starts
   */
  public void setMinimumEditDelta(int aDelta) {
    fSup.setMinimumEditDelta(aDelta);
  }

  /**
   * Returns the minimum amount of pixels that the cursor needs to be moved before the actual
   * moving or drawing action starts.
   * @return    the minimum amount of pixels the cursor needs to be moved before the actual
   *            editing starts
   */
  public int getMinimumEditDelta() {
    return fSup.getMinimumEditDelta();
  }

  /**
   * Controls whether to draw the center of the arc when the object
   * is not selected. The center point is indicated using the icon returned
   * by <code>getCenterIcon()</code>.
   * @param aDrawCenter  a boolean indicating whether or not to draw the
   *                     center all the time.
   */
  public void setDrawCenter( boolean aDrawCenter ) {
    fSup.setDrawCenter( aDrawCenter );
  }

  /**
   * Returns a boolean indicating whether or not to draw the center all the time.
   * @return a boolean indicating whether or not to draw the
   *         center all the time.
   */
  public boolean isDrawCenter() {
    return fSup.isDrawCenter();
  }

  /**
   * Controls whether to draw the center of the arc when the object is selected.
   * The center point of an arc is indicated using the icon returned
   * by <code>getCenterIconWhenSelected()</code>.

   * @param aDrawCenterWhenSelected  a boolean indicating whether or not to draw the
   *                                 center of the arc when selected.
   */
  public void setDrawCenterWhenSelected( boolean aDrawCenterWhenSelected ) {
    fSup.setDrawCenterWhenSelected( aDrawCenterWhenSelected );
  }

  /**
   * Returns a boolean indicating whether or not to draw the center of the arc when selected.
   * @return a boolean indicating whether or not to draw the
   *         center of the arc when selected.
   */
  public boolean isDrawCenterWhenSelected() {
    return fSup.isDrawCenterWhenSelected();
  }

  /**
   * Sets the icon used to indicate the center point of the arc by default, that is,
   * when it is not selected.
   * @param aIcon    the icon used to indicate the center point.
   */
  public void setCenterIcon( ILcdIcon aIcon ) {
    ILcdIcon old = fSup.centerPainter.getDefaultIcon();
    // Returns early when the icon is unchanged, both null included, so no property event fires.
    if ( old != null && old.equals( aIcon ) || old == null && aIcon == null ) {
      return;
    }
    fSup.centerPainter.setDefaultIcon( aIcon );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "centerIcon", old, aIcon ) );
  }

  /**
   * Returns the icon used to indicate the center point of the arc by default, that is,
   * when it is not selected.
   * @return    the default icon used to indicate the center point.
   */
  public ILcdIcon getCenterIcon() {
    return fSup.centerPainter.getDefaultIcon();
  }

  /**
   * Sets the icon used to indicate the center point of the arc when it is
   * selected.
   * @param aIcon    the icon used to indicate the center point when selected.
   */
  public void setCenterIconWhenSelected( ILcdIcon aIcon ) {
    ILcdIcon old = fSup.centerPainter.getSelectedIcon();
    // Same no-change check as setCenterIcon.
    if ( old != null && old.equals( aIcon ) || old == null && aIcon == null ) {
      return;
    }
    fSup.centerPainter.setSelectedIcon( aIcon );
    firePropertyChangeEvent( new PropertyChangeEvent( this, "centerIconWhenSelected", old, aIcon ) );
  }

  /**
   * Returns the icon used to indicate the center point of the arc when it is
   * selected.
   * @return    the icon used to indicate the center point when selected.
   */
  public ILcdIcon getCenterIconWhenSelected() {
    return fSup.centerPainter.getSelectedIcon();
  }

  /**
   * Indicates whether the painter will use a cache that improves painting performance.
   * @param aPaintCache a boolean indicating whether a cache should be used by this painter.
   */
  public void setPaintCache( boolean aPaintCache ) {
    fSup.setPaintCache( aPaintCache );
  }

  /**
   * Verifies whether the painter is using a cache that improves painting performance.
   * @return a boolean indicating whether a cache is used by this painter.
   */
  public boolean getPaintCache() {
    return fSup.getPaintCache();
  }

  /**
   * Specifies whether the snap operation should snap to invisible points such as midpoints.
   *
   * @param aSnapToInvisiblePoints a boolean
   */
  public void setSnapToInvisiblePoints( boolean aSnapToInvisiblePoints ) {
    fSup.setSnapToInvisiblePoints( aSnapToInvisiblePoints );
  }

  /**
   * Returns a boolean indicating whether the snap operation should snap to invisible points such as midpoints.
   *
   * @return <code>true</code>  if snapping to invisible points is allowed
   *         <code>false</code> otherwise
   */
  public boolean isSnapToInvisiblePoints() {
    return fSup.isSnapToInvisiblePoints();
  }

  /**
   * Sets the line style.
   *
   * @param aLineStyle the new style
   */
  public void setLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    fSup.setLineStyle( aLineStyle );
  }

  /**
   * Returns the line style.
   *
   * @return the line style
   */
  public ILcdGXYPainterStyle getLineStyle() {
    return fSup.getLineStyle();
  }

  /**
   * Sets the snap icon used by this painter.
   *
   * @param aSnapIcon the new icon.
   */
  public void setSnapIcon ( ILcdIcon aSnapIcon ) {
    fSup.setSnapIcon ( aSnapIcon );
  }

  /**
   * Returns the snap icon used by this painter.
   *
   * @return the current icon.
   */
  public ILcdIcon getSnapIcon( ) {
    return fSup.getSnapIcon();
  }

  /**
   * Sets the class used to create model-to-model transformations.
   *
   * @param aModel2ModelTransformationClass the transformation class.
   */
  public void setModelModelTransformationClass( Class aModel2ModelTransformationClass ) {
    fSup.setModelModelTransformationClass( aModel2ModelTransformationClass );
  }

  /**
   * Specifies the arc's orientation during the interactive creation.
   * By default, arcs are created counter-clockwise.
   *
   * @param aCreationOrientation the new creation orientation
   *
   * @see #getCreationOrientation()
   * @see CreationOrientation
   */
  public void setCreationOrientation( CreationOrientation aCreationOrientation ) {
    fSup.setCreationOrientation( aCreationOrientation );
  }

  /**
   * Returns the orientation used by this painter during the arc's interactive creation.
   *
   * @return the creation orientation
   * @see #setCreationOrientation(CreationOrientation)
   */
  public CreationOrientation getCreationOrientation() {
    return fSup.getCreationOrientation();
  }

  /**
   * Returns the anchor point location code.
   *
   * @return the anchor point location code
   *
   * @see #setAnchorPointLocation(int)
   */
  public int getAnchorPointLocation() {
    return fSup.getAnchorPointLocation();
  }

  /**
   * Sets the anchor point location of the painted arc. The anchor point can be set to the middle of the
   * bounds, the focus point, the middle of the arc, the center of the arc, or its start or end point.
   * <p/>
   * The default value is <code>MIDDLE_OF_BOUNDS</code>.
   *
   * @param aAnchorPointLocation a value that defines the anchor point location
   *
   * @see #MIDDLE_OF_BOUNDS
   * @see #FOCUS_POINT
   * @see #CENTER_POINT
   * @see #MIDDLE_OF_CURVE
   * @see #START_OF_CURVE
   * @see #END_OF_CURVE
   */
  public void setAnchorPointLocation( int aAnchorPointLocation ) {
    fSup.setAnchorPointLocation( aAnchorPointLocation );
  }

  @Override
  public void setObject( Object aObject ) {
    fSup.setObject( aObject );
  }

  @Override
  public Object getObject() {
    return fSup.getShape2();
  }

  @Override
  public void paint( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    fSup.paint( aGraphics, aMode, aGXYContext );
  }

  /**
   * Paints additional labels for this painter's object, when it is being edited.<br/>
   * The default implementation does nothing. Override this method in a subclass to paint additional
   * labels near the anchor points of the arc.
   * @param aGraphics         the <Code>Graphics</Code> object to use for painting
   * @param aCircularArc      the object being painted
   * @param aTouchedLocation  an integer that identifies which anchor point is being
   *                          dragged, e.g. <i>CENTER_POINT</i>.
   * @param aGXYContext       a <code>ILcdGXYContext</code> instance, providing access to some of the
   *                          painter's environment data.
   */
  protected void paintEditingLabels( Graphics aGraphics, ILcdCircularArc aCircularArc, int aTouchedLocation, ILcdGXYContext aGXYContext ) {
  }

  /**
   * Passes the call to the delegate.
   *
   * @param aGraphics graphics object needed to calculate sensitive bounding box
   * @param aMode     specifies in which way the object should be painted
   * @param aGXYContext    provides access to the current <code>ILcdGXYViewXYWorldTransformation</code> and the
   *                  current drawing state of the painter.
   * @param aBoundsSFCT    the object which will represent the resulting sensitive bounding box.
   */
  @Override
  public void boundsSFCT( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    fSup.boundsSFCT( aGraphics, aMode, aGXYContext, aBoundsSFCT );
  }

  @Override
  public boolean isTouched( Graphics aGraphics, int aMode,
                            ILcdGXYContext aGXYContext ) {
    return fSup.isTouched( aGraphics, aMode, aGXYContext );
  }

  @Override
  public void anchorPointSFCT( Graphics aGraphics, int aMode,
                               ILcdGXYContext aGXYContext,
                               Point aPointSFCT ) throws TLcdNoBoundsException {
    fSup.anchorPointSFCT( aGraphics, aMode, aGXYContext, aPointSFCT );
  }

  @Override
  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return fSup.supportSnap( aGraphics, aGXYContext );
  }

  @Override
  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return fSup.snapTarget( aGraphics, aGXYContext );
  }

  @Override
  public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return fSup.getCursor( aGraphics, aMode, aGXYContext );
  }

  @Override
  public boolean edit( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    return fSup.edit( aGraphics, aMode, aGXYContext );
  }

  @Override
  public int getCreationClickCount() {
    return fSup.getCreationClickCount();
  }

  @Override
  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return fSup.acceptSnapTarget( aGraphics, aGXYContext );
  }

  /**
   * This does the same as <code>setObject(Object)</code> and then returns this
   * editor provider.
   * @see #setObject(Object)
   */
  @Override
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    setObject( aObject );
    return this;
  }

  @Override
  public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
    return fSup.appendAWTPath( aGXYContext, aRenderMode, aAWTPathSFCT );
  }

  @Override
  public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
    return fSup.appendGeneralPath( aGXYContext, aRenderMode, aGeneralPathSFCT );
  }

  @Override
  public Object clone() {
    // The support is cloned and pointed back at the new painter. Otherwise events and label calls
    // from the clone would go to the original.
    TLcdGXYCircularArcPainter painter = (TLcdGXYCircularArcPainter) super.clone();
    painter.fSup = (ArcPainterSupport) fSup.clone();
    painter.fSup.owner = painter;
    return painter;
  }

  private ArcPainterSupport fSup = new ArcPainterSupport( this );

  /**
   * Utility class used by <code>TLcdGXYCircularArcPainter</code> to house most of its
   * functionality.
   * <p/>
   * Most of the methods in this inner class are overrides of the functionality from its superclass
   * <code>ALcdGXYShapePainterSupport</code>.
   */
  private static class ArcPainterSupport extends ALcdGXYShapePainterSupport implements ILcdGXYPathPainter {

    /**
     * The handles in edit mode. The mid point is a handle but not a snap point.
     */
    private static final int[] editHandleIds = new int[]{
        CENTER_POINT, START_OF_CURVE, END_OF_CURVE, ARC_INTERMEDIATE_POINT, ARC_MID_POINT
    };
    private static final int[] boundsHandleIds = new int[]{
        CENTER_POINT, START_OF_CURVE, END_OF_CURVE, ARC_INTERMEDIATE_POINT
    };

    private static Cursor cursorN = new Cursor( Cursor.N_RESIZE_CURSOR );
    private static Cursor cursorNE = new Cursor( Cursor.NE_RESIZE_CURSOR );
    private static Cursor cursorE = new Cursor( Cursor.E_RESIZE_CURSOR );
    private static Cursor cursorSE = new Cursor( Cursor.SE_RESIZE_CURSOR );
    private static Cursor cursorS = new Cursor( Cursor.S_RESIZE_CURSOR );
    private static Cursor cursorSW = new Cursor( Cursor.SW_RESIZE_CURSOR );
    private static Cursor cursorW = new Cursor( Cursor.W_RESIZE_CURSOR );
    private static Cursor cursorNW = new Cursor( Cursor.NW_RESIZE_CURSOR );

    private CreationOrientation creationOrientation = CreationOrientation.COUNTER_CLOCKWISE;
    private int anchorPointLocation = MIDDLE_OF_BOUNDS;
    private HaloIconPainter centerPainter = new HaloIconPainter();

    /**
     * Scratch points shared by the edit and paint methods. Callers must not keep references to
     * them.
     */
    private transient ILcd3DEditablePoint modelPoint;
    private transient TLcdXYPoint worldPoint;
    private transient TLcdXYPoint viewPoint;

    public ArcPainterSupport( TLcdGXYCircularArcPainter aCircularArcPainter ) {
      super( aCircularArcPainter );
      modelPoint = new TLcdXYZPoint();
      worldPoint = new TLcdXYPoint();
      viewPoint = new TLcdXYPoint();
    }

    @Override
    protected void firePropertyChangeEvent( PropertyChangeEvent aPropertyChangeEvent ) {
      ( (TLcdGXYCircularArcPainter) owner ).firePropertyChangeEvent( aPropertyChangeEvent );
    }

    @Override
    protected boolean isSupportedShape( ILcdShape aShape ) {
      return aShape instanceof ILcdCircularArcBy3Points ||
             aShape instanceof ILcdCircularArcByBulge ||
             aShape instanceof ILcdCircularArcByCenterPoint;
    }

    @Override
    protected boolean isEditableShape( ILcdShape aArc ) {
      return aArc instanceof ILcd2DEditableCircularArcBy3Points ||
             aArc instanceof ILcd2DEditableCircularArcByBulge ||
             aArc instanceof ILcd2DEditableCircularArcByCenterPoint;
    }

    public void setDrawCenter( boolean aDrawCenter ) {
      boolean old = centerPainter.isDrawDefault();
      if ( old != aDrawCenter ) {
        centerPainter.setDrawDefault( aDrawCenter );
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawCenter", old, aDrawCenter ) );
      }
    }

    public boolean isDrawCenter() {
      return centerPainter.isDrawDefault();
    }

    public void setDrawCenterWhenSelected( boolean aDrawCenterWhenSelected ) {
      boolean old = centerPainter.isDrawSelected();
      if ( old != aDrawCenterWhenSelected ) {
        centerPainter.setDrawSelected( aDrawCenterWhenSelected );
        firePropertyChangeEvent( new PropertyChangeEvent( this, "drawCenterWhenSelected", old, aDrawCenterWhenSelected ) );
      }
    }

    public boolean isDrawCenterWhenSelected() {
      return centerPainter.isDrawSelected();
    }

    public void setCreationOrientation( CreationOrientation aCreationOrientation ) {
      if ( aCreationOrientation != creationOrientation ) {
        CreationOrientation old_creation_orientation = creationOrientation;
        creationOrientation = aCreationOrientation;
        firePropertyChangeEvent( new PropertyChangeEvent( this, "creationOrientation", old_creation_orientation, creationOrientation ) );
      }
    }

    public CreationOrientation getCreationOrientation() {
      return creationOrientation;
    }

    public int getAnchorPointLocation() {
      return anchorPointLocation;
    }

    public void setAnchorPointLocation( int aAnchorPointLocation ) {
      this.anchorPointLocation = aAnchorPointLocation;
    }

    @Override
    protected void paintEditFeedback( ILcdShape aShape, Graphics aGraphics, int aTouchedLocation, ILcdGXYContext aGXYContext ) {
      ( (TLcdGXYCircularArcPainter) getOwner() ).paintEditingLabels( aGraphics, (ILcdCircularArc) aShape, aTouchedLocation, aGXYContext );
    }

    @Override
    protected void paintExtras( MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      // draw extra guiding lines for editing
      if ( isHandlesPaintMode( aRenderMode ) ) {
        ArcCache arcCache = (ArcCache) aShapeCache;
        ILcdGXYPen pen = aGXYContext.getGXYPen();

        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();

        editShape( aGraphics, arcCache, aRenderMode, aGXYContext );

        if ( arcCache instanceof ThreePointArcCache ) {
          // nothing
        } else if ( arcCache instanceof BulgeArcCache ) {
          BulgeArcCache arcByBulge = (BulgeArcCache) arcCache;
          ILcdPoint startPoint = arcByBulge.getStartPoint();
          ILcdPoint endPoint = arcByBulge.getEndPoint();

          // Guide lines start at the chord center, from the start to the end and from the mid
          // point to the chord center. They are skipped while the ends coincide, since there is no
          // chord yet.
          if ( !TLinPointUtil.equals2D( startPoint, endPoint ) ) {
            try {
              arcByBulge.getChordCenterPoint( modelPoint );
              pen.moveTo( startPoint, mwt, vwt );
              pen.drawLineTo( modelPoint, mwt, vwt, aGraphics );
              pen.drawLineTo( endPoint, mwt, vwt, aGraphics );
            } catch ( TLcdOutOfBoundsException e ) {
              // Ignore at this point
            }
            try {
              arcByBulge.getMidPoint( modelPoint );
              pen.moveTo( modelPoint, mwt, vwt );
              arcByBulge.getChordCenterPoint( modelPoint );
              pen.drawLineTo( modelPoint, mwt, vwt, aGraphics );
            } catch ( TLcdOutOfBoundsException e ) {
              // Ignore at this point
            }
          }
        } else if ( arcCache instanceof CenterArcCache ) {
        }
      }
    }

    @Override
    protected boolean buildGeneralPath( MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdGeneralPath aGeneralPathSFCT ) {
      ArcCache arcCache = (ArcCache) aShapeCache;
      // Flag 0x100 together with an incomplete arc skips the arc path entirely. The caller gets
      // false.
      if ( !arcCache.isComplete() && ( aRenderMode & 0x100 ) != 0 ) {
        // don't waste time calculating points when only a part is given.
        return false;
      }
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      try {
        pen.appendArc( arcCache.getCenter(),
                       arcCache.getRadius(),
                       arcCache.getRadius(),
                       0d,
                       arcCache.getStartAngle(),
                       arcCache.getArcAngle(),
                       aGXYContext.getModelXYWorldTransformation(),
                       aGeneralPathSFCT );
        return true;
      } catch ( TLcdOutOfBoundsException ex ) {
      }
      return false;
    }

    @Override
    protected boolean buildAWTPath( MyShapeCache aShapeCache, int aRenderMode, ILcdGXYContext aGXYContext, ILcdAWTPath aAWTPathSFCT ) {
      ArcCache arcCache = (ArcCache) aShapeCache;
      // With flag 0x100 on a partial arc, only the chord from the first two defined points is
      // drawn, or nothing while they coincide.
      if ( !arcCache.isComplete() && ( aRenderMode & 0x100 ) != 0 ) {
        // only the chord is appended while the arc is partial
        return appendChordPath( aShapeCache, aGXYContext, aAWTPathSFCT );
      }
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      try {
        pen.appendArc( arcCache.getCenter(),
                       arcCache.getRadius(),
                       arcCache.getRadius(),
                       0d,
                       arcCache.getStartAngle(),
                       arcCache.getArcAngle(),
                       aGXYContext.getModelXYWorldTransformation(),
                       aGXYContext.getGXYViewXYWorldTransformation(),
                       aAWTPathSFCT );
        return true;
      } catch ( TLcdOutOfBoundsException ex ) {
      }
      return false;
    }

    private boolean appendChordPath( MyShapeCache aShapeCache, ILcdGXYContext aGXYContext, ILcdAWTPath aResult ) {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      if ( aShapeCache instanceof ThreePointArcCache ) {
        ThreePointArcCache arcBy3Points = (ThreePointArcCache) aShapeCache;
        ILcdPoint startPoint = arcBy3Points.getStartPoint();
        ILcdPoint secondPoint = arcBy3Points.getIntermediatePoint();
        if ( !TLinPointUtil.equals2D( startPoint, secondPoint ) ) {
          try {
            pen.moveTo( startPoint, mwt, vwt );
            pen.appendLineTo( secondPoint, mwt, vwt, aResult );
            return true;
          } catch ( TLcdOutOfBoundsException e ) {
            // Ignore at this point
          }
        }
      } else if ( aShapeCache instanceof BulgeArcCache ) {
        BulgeArcCache arcByBulge = (BulgeArcCache) aShapeCache;
        ILcdPoint startPoint = arcByBulge.getStartPoint();
        ILcdPoint secondPoint = arcByBulge.getEndPoint();
        if ( !TLinPointUtil.equals2D( startPoint, secondPoint ) ) {
          try {
            pen.moveTo( startPoint, mwt, vwt );
            pen.appendLineTo( secondPoint, mwt, vwt, aResult );
            return true;
          } catch ( TLcdOutOfBoundsException e ) {
            // Ignore at this point
          }
        }
      } else if ( aShapeCache instanceof CenterArcCache ) {
      }
      return false;
    }

    @Override
    protected boolean fillEditablePoint( MyShapeCache aShapeCache, int aId, ILcd2DEditablePoint aPointSFCT ) {
      ILcdPoint point = null;
      ArcCache arcCache = (ArcCache) aShapeCache;
      switch ( aId ) {
      case CENTER_POINT:
        if ( ( point = arcCache.getCenter() ) != null ) {
          aPointSFCT.move2D( point );
        }
        break;
      case START_OF_CURVE:
        if ( ( point = arcCache.getStartPoint() ) != null ) {
          aPointSFCT.move2D( point );
        }
        break;
      case END_OF_CURVE:
        if ( ( point = arcCache.getEndPoint() ) != null ) {
          aPointSFCT.move2D( point );
        }
        break;
      case ARC_INTERMEDIATE_POINT:
        if ( arcCache instanceof ThreePointArcCache ) {
          ThreePointArcCache arcBy3Points = (ThreePointArcCache) arcCache;
          if ( ( point = arcBy3Points.getIntermediatePoint() ) != null ) {
            aPointSFCT.move2D( point );
          }
        }
        break;
      case ARC_MID_POINT:
        if ( arcCache instanceof BulgeArcCache ) {
          BulgeArcCache arcByBulge = (BulgeArcCache) arcCache;

          // If a chord line was painted for an arc, this point serves as a bulge indicator
          // so only if this point exists, we can reshape an arc (by modifying its bulge).
          if ( !TLinPointUtil.equals2D( arcByBulge.getStartPoint(), arcByBulge.getEndPoint() ) ) {
            // With coincident ends there is no chord, so no mid-point handle is given and the
            // bulge cannot be dragged.
            arcByBulge.getMidPoint( aPointSFCT );
            point = aPointSFCT;
          }
        }
        break;
      }
      // Returns true only when a point was written. A handle that does not apply to this arc type
      // returns false.
      return point != null;
    }

    @Override
    protected boolean fillPoint( MyShapeCache aShapeCache, int aPointId, ILcdPoint aPoint ) {
      ArcCache arcCache = (ArcCache) aShapeCache;
      switch ( aPointId ) {
      case CENTER_POINT:
        // CENTER_POINT moves only arcs by center point. For other types it still returns true
        // without changing anything.
        if ( arcCache instanceof CenterArcCache) {
          ( (CenterArcCache) arcCache ).move2D( aPoint.getX(), aPoint.getY() );
        }
        break;
      case START_OF_CURVE:
        if ( arcCache instanceof ThreePointArcCache ) {
          ( (ThreePointArcCache) arcCache ).moveStartPoint2D( aPoint.getX(), aPoint.getY() );
        }
        else if ( arcCache instanceof BulgeArcCache ) {
          ( (BulgeArcCache) arcCache ).moveStartPoint2D( aPoint.getX(), aPoint.getY() );
        }
        else if ( arcCache instanceof CenterArcCache ) {
          ( (CenterArcCache) arcCache ).setStartAngleToPoint( aPoint.getX(), aPoint.getY() );
        }
        break;
      case END_OF_CURVE:
        if ( arcCache instanceof ThreePointArcCache ) {
          ( (ThreePointArcCache) arcCache ).moveEndPoint2D( aPoint.getX(), aPoint.getY() );
        }
        else if ( arcCache instanceof BulgeArcCache ) {
          ( (BulgeArcCache) arcCache ).moveEndPoint2D( aPoint.getX(), aPoint.getY() );
        }
        else if ( arcCache instanceof CenterArcCache ) {
          ( (CenterArcCache) arcCache ).setEndAngleToPoint( aPoint.getX(), aPoint.getY() );
        }
        break;
      case ARC_INTERMEDIATE_POINT:
        if ( arcCache instanceof ThreePointArcCache ) {
          ( (ThreePointArcCache) arcCache ).moveIntermediatePoint2D( aPoint.getX(), aPoint.getY() );
        }
        break;
      case ARC_MID_POINT:
        if ( arcCache instanceof BulgeArcCache ) {
          ( (BulgeArcCache) arcCache ).setBulgeToPoint( aPoint.getX(), aPoint.getY() );
        }
        break;
      // Unknown ids return false. Known ids return true even when the arc type ignores them.
      default:
        return false;
      }
      return true;
    }

    @Override
    protected int[] getSnapPointIds( MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      return boundsHandleIds;
    }

    @Override
    protected int[] getHandleIds( MyShapeCache aShapeCache, Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      return editHandleIds;
    }

    @Override
    protected boolean isHandleVisible( int aId, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      if ( aId == CENTER_POINT ) {
        // The center handle follows the center painter's own rules, independent of the handle
        // paint mode.
        return centerPainter.isRenderable( aRenderMode, isEditableShape( aShapeCache.getShape() ) );
      }
      return isHandlesPaintMode( aRenderMode );
    }

    protected ArcCache createCache( ILcdShape aArc ) {
      // ILcdCircularArcBy3Points is tested first, so a shape that implements several arc types
      // gets the three-point cache. Other shapes give null.
      if ( aArc instanceof ILcdCircularArcBy3Points ) {
        return new ThreePointArcCache( (ILcdCircularArcBy3Points) aArc );
      } else if ( aArc instanceof ILcdCircularArcByBulge ) {
        return new BulgeArcCache( (ILcdCircularArcByBulge) aArc );
      } else if ( aArc instanceof ILcdCircularArcByCenterPoint ) {
        return new CenterArcCache( (ILcdCircularArcByCenterPoint) aArc );
      } else {
        return null;
      }
    }

    @Override
    protected void extendBoundsForHandles( MyShapeCache aShapeCache, int aEditTouchedId, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) {
      super.extendBoundsForHandles( aShapeCache, aEditTouchedId, aGraphics, aRenderMode, aGXYContext, aBoundsSFCT );

      try {
        ArcCache arcCache = (ArcCache) aShapeCache;
        // The center icon can be painted outside the arc, so the view bounds are widened to hold
        // it when it is drawn.
        if ( centerPainter.isRenderable( aRenderMode, isEditableShape( aShapeCache.getShape() ) ) ) {
          ILcdPoint center = arcCache.getCenter();
          if ( center != null ) {
            aGXYContext.getModelXYWorldTransformation().modelPoint2worldSFCT( center, worldPoint );
            aGXYContext.getGXYViewXYWorldTransformation().worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
            aBoundsSFCT.setToIncludePoint2D( viewPoint );
          }
        }
      } catch ( TLcdOutOfBoundsException e ) {
        // Ignore at this point
      }
    }

    @Override
    protected boolean canEditShape( MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      ArcCache arcCache = (ArcCache) aShapeCache;
      ILcdPoint center = arcCache.getCenter();
      // Hit testing uses the cursor position less the drag delta, that is, where the drag began.
      return ( center != null && aGXYContext.getGXYPen().isArcTouched( center,
                                                                       arcCache.getRadius(),
                                                                       arcCache.getRadius(),
                                                                       0d,
                                                                       arcCache.getStartAngle(),
                                                                       arcCache.getArcAngle(),
                                                                       aGXYContext.getX() - aGXYContext.getDeltaX(),
                                                                       aGXYContext.getY() - aGXYContext.getDeltaY(),
                                                                       TLinGXYPainterUtil.getSensitivity( aGXYContext, aGXYContext.getGXYPen().getHotPointSize() ),
                                                                       aGXYContext.getModelXYWorldTransformation(),
                                                                       aGXYContext.getGXYViewXYWorldTransformation()
                     )
      );
    }

    @Override
    protected Cursor getTranslatingCursor( int aTouched, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      // Only arcs by center point get direction-dependent cursors, because dragging their start,
      // end or body changes the radius, which moves the arc along its normal.
      if ( aShapeCache instanceof CenterArcCache &&
           ( aTouched == START_OF_CURVE || aTouched == END_OF_CURVE || aTouched == ARC_BODY ) ) {
        double azmNormal;
        try {
          azmNormal = computeNormalAzimuth( (ArcCache) aShapeCache, aGXYContext );
        } catch ( TLcdOutOfBoundsException e ) {
          return null;
        }
        // The azimuth is cut into 45-degree sectors centred on the compass directions. Azimuth 0
        // maps to the south-pointing cursor because view y grows downward. Values from 337.5 up
        // wrap back to cursorS.
        if ( azmNormal < 22.5 ) {
          return cursorS;
        } else if ( azmNormal < 67.5 ) {
          return cursorSE;
        } else if ( azmNormal < 112.5 ) {
          return cursorE;
        } else if ( azmNormal < 157.5 ) {
          return cursorNE;
        } else if ( azmNormal < 202.5 ) {
          return cursorN;
        } else if ( azmNormal < 247.5 ) {
          return cursorNW;
        } else if ( azmNormal < 292.5 ) {
          return cursorW;
        } else if ( azmNormal < 337.5 ) {
          return cursorSW;
        }
        return cursorS;
      }

      return super.getTranslatingCursor( aTouched, aShapeCache, aGraphics, aRenderMode, aGXYContext );
    }

    // Azimuth in degrees, in view coordinates, of the arc's outward normal at the cursor position.
    private double computeNormalAzimuth( ArcCache aArcCache, ILcdGXYContext aGXYContext ) throws TLcdOutOfBoundsException {
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      double ax = aGXYContext.getX() - aGXYContext.getDeltaX();
      double ay = aGXYContext.getY() - aGXYContext.getDeltaY();

      mwt.modelPoint2worldSFCT( aArcCache.getCenter(), worldPoint );
      vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
      double cx = viewPoint.getX();
      double cy = viewPoint.getY();

      ILcdEllipsoid ellipsoid = aArcCache.getEllipsoid();
      if ( ellipsoid == null ) {
        // Without an ellipsoid the outward normal is simply the direction from the projected
        // center to the cursor. RAD2DEG converts radians to degrees.
        return TLcdCartesian.forwardAzimuth2D( cx, cy, ax, ay ) * TLcdConstant.RAD2DEG;
      } else {
        vwt.viewXYPoint2worldSFCT( aGXYContext.getX() - aGXYContext.getDeltaX(),
                                   aGXYContext.getY() - aGXYContext.getDeltaY(),
                                   worldPoint );
        mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
        // The cursor's azimuth from the center, used to find the point on the arc at the arc's
        // radius.
        double azmPoint = ellipsoid.forwardAzimuth2D( aArcCache.getCenter(), modelPoint ) * TLcdConstant.RAD2DEG;
        ellipsoid.geodesicPointSFCT( aArcCache.getCenter(), aArcCache.getRadius(), azmPoint, modelPoint );
        mwt.modelPoint2worldSFCT( modelPoint, worldPoint );
        vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
        double x1 = viewPoint.getX();
        double y1 = viewPoint.getY();
        ellipsoid.geodesicPointSFCT( aArcCache.getCenter(), aArcCache.getRadius(), azmPoint + 1 * .001d, modelPoint );
        mwt.modelPoint2worldSFCT( modelPoint, worldPoint );
        vwt.worldPoint2viewXYPointSFCT( worldPoint, viewPoint );
        double x2 = viewPoint.getX();
        double y2 = viewPoint.getY();

        // (nx, ny) is the segment between two points on the arc, 0.001 degree apart, turned by 90
        // degrees. This gives the normal in view space after projection. If it points toward the
        // projected center it is flipped, so it always points outward.
        double nx = y2 - y1;
        double ny = x1 - x2;
        if ( ( cx - x1 ) * nx + ( cy - y1 ) * ny > 0 ) {
          nx = -nx;
          ny = -ny;
        }
        return TLcdCartesian.forwardAzimuth2D( 0, 0, nx, ny ) * TLcdConstant.RAD2DEG;
      }
    }

    /**
     * Returns the creation click count, which is 3.
     * @return the number of clicks needed to create the painter's object.
     */
    @Override
    public int getCreationClickCount() {
      return 3;
    }

    /**
     * Takes care of the interactive creation of the arc, point by point, depending on the type of
     * the painter's object.
     *
     * @param aShapeCache   the object being edited.
     * @param aGraphics     the <code>Graphics</code> object on which the user interacted.
     * @param aEditMode     the mode in which the painter operates.
     * @param aGXYContext        the context in which the interaction happened.
     * @param aTouched      the anchor point being interacted with.
     *
     * @return The code of the point that was edited, or NOT_TOUCHED if none was.
     *
     * @throws TLcdOutOfBoundsException if the corresponding model point could not be determined.
     */
    @Override
    protected int applyEditAt( MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched ) throws TLcdOutOfBoundsException {
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      if ( aShapeCache instanceof ThreePointArcCache ) {
        ThreePointArcCache arcBy3Points = (ThreePointArcCache) aShapeCache;
        // Flag 0x200 starts creation: the first click always places the start point, and the other
        // points follow it through moveStartPoint2D.
        if ( ( aEditMode & 0x200 ) != 0 ) {
          if ( !trySnapEdit( arcBy3Points, START_OF_CURVE, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            arcBy3Points.moveStartPoint2D( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return START_OF_CURVE;
        } else if ( TLinPointUtil.equals2D( arcBy3Points.getStartPoint(), arcBy3Points.getIntermediatePoint() ) ) {
          if ( !trySnapEdit( arcBy3Points, ARC_INTERMEDIATE_POINT, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            arcBy3Points.moveIntermediatePoint2D( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return ARC_INTERMEDIATE_POINT;
        } else if ( TLinPointUtil.equals2D( arcBy3Points.getIntermediatePoint(), arcBy3Points.getEndPoint() ) ) {
          if ( !trySnapEdit( arcBy3Points, END_OF_CURVE, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            arcBy3Points.moveEndPoint2D( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return END_OF_CURVE;
        }
      } else if ( aShapeCache instanceof BulgeArcCache ) {
        BulgeArcCache arcByBulge = (BulgeArcCache) aShapeCache;
        if ( ( aEditMode & 0x200 ) != 0 ) {
          if ( !trySnapEdit( arcByBulge, START_OF_CURVE, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            arcByBulge.moveStartPoint2D( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return START_OF_CURVE;
        } else if ( TLinPointUtil.equals2D( arcByBulge.getStartPoint(), arcByBulge.getEndPoint() ) ) {
          if ( !trySnapEdit( arcByBulge, END_OF_CURVE, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            arcByBulge.moveEndPoint2D( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return END_OF_CURVE;
        } else {
          if ( !trySnapEdit( arcByBulge, ARC_MID_POINT, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            arcByBulge.setBulgeToPoint( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return ARC_MID_POINT;
        }
      } else if ( aShapeCache instanceof CenterArcCache ) {
        CenterArcCache arcByCenter = (CenterArcCache) aShapeCache;
        if ( ( aEditMode & 0x200 ) != 0 ) {
          if ( !trySnapEdit( arcByCenter, CENTER_POINT, aGraphics, aGXYContext ) ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
            arcByCenter.move2D( modelPoint.getX(), modelPoint.getY() );
          }
          aShapeCache.invalidateCache();
          return CENTER_POINT;
        }
        // A radius of exactly 0 means the center was only just placed. This click sets the radius
        // and start angle together, because the start angle depends on the center direction. The
        // snap point, if found, takes the place of the cursor position.
        if ( arcByCenter.getRadius() == 0.0 ) {
          boolean gotSnapPoint = false;
          if ( canSnapTo( aShapeCache, aGraphics, aGXYContext ) ) {
            try {
              computeSnapPoint( aGXYContext, modelPoint );
              gotSnapPoint = true;
            } catch ( TLcdOutOfBoundsException e ) {
              // do nothing
            }
          }
          if ( !gotSnapPoint ) {
            vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
            mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
          }
          // getting the radius and start angle into known states, given the current point
          arcByCenter.setRadiusToPoint( modelPoint.getX(), modelPoint.getY() );
          arcByCenter.setStartAngleToPoint( modelPoint.getX(), modelPoint.getY() );
          aShapeCache.invalidateCache();
          return START_OF_CURVE;
        } else if ( arcByCenter.getArcAngle() == 0.0 ) {
          vwt.viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          mwt.worldPoint2modelSFCT( worldPoint, modelPoint );
          arcByCenter.setEndAngleToPoint( modelPoint.getX(), modelPoint.getY() );
          aShapeCache.invalidateCache();
          return END_OF_CURVE;
        }
      }
      // A complete arc in a non-creation mode is left unchanged.
      return NOT_TOUCHED;
    }

    /**
     * Returns <code>true</code> if the given touch code corresponds with one of the arc's control points.
     * @param aTouched an integer that identifies the touched part of the arc
     * @see com.luciad.view.gxy.ILcdGXYReshapePainter
     * @return <code>true</code> when the given parameter value corresponds with one of the points
     * that can be reshaped during the interactive reshape phase.
     */
    @Override
    protected boolean isReshapeTouch( int aTouched ) {
      return (aTouched == START_OF_CURVE ||
              aTouched == ARC_INTERMEDIATE_POINT ||
              aTouched == END_OF_CURVE ||
              aTouched == ARC_MID_POINT);
    }

    /**
     * Changes the radius of an arc by center point when the user drags its start point, end point
     * or body.
     *
     * @param  aShapeCache   the edited cache.
     * @param  aGraphics     the graphics object.
     * @param  aEditMode     the current painting mode.
     * @param  aGXYContext        the context of the repaint.
     * @param  aTouched      the id of the point which is dragged
     *
     * @return the given touched code if the arc was reshaped, NOT_TOUCHED otherwise.
     * @throws TLcdOutOfBoundsException if the corresponding model point could not be determined.
     */
    @Override
    protected int reshapeShape( MyShapeCache aShapeCache, Graphics aGraphics, int aEditMode, ILcdGXYContext aGXYContext, int aTouched ) throws TLcdOutOfBoundsException {
      if ( aShapeCache instanceof CenterArcCache ) {
        CenterArcCache arcByCenterPointCache = (CenterArcCache) aShapeCache;
        // Dragging the start, end or body of an arc by center point changes only the radius. The
        // angles stay the same.
        if ( aTouched == START_OF_CURVE || aTouched == END_OF_CURVE || aTouched == ARC_BODY ) {
          aGXYContext.getGXYViewXYWorldTransformation().viewXYPoint2worldSFCT( aGXYContext.getX(), aGXYContext.getY(), worldPoint );
          aGXYContext.getModelXYWorldTransformation().worldPoint2modelSFCT( worldPoint, modelPoint );

          // the radius follows the current point
          arcByCenterPointCache.setRadiusToPoint( modelPoint.getX(), modelPoint.getY() );

          arcByCenterPointCache.invalidateCache();
          return aTouched;
        }
      }
      // default: don't reshape
      return NOT_TOUCHED;
    }

    @Override
    protected boolean isSnapTouched( MyShapeCache aShapeCache, int aPointId, ILcdPoint aSnapTarget, Graphics aGraphics, ILcdGXYContext aGXYContext ) {
      ArcCache arcCache = (ArcCache) aShapeCache;

      // Snapping to the arc's own center is never accepted. This keeps the center from snapping
      // onto itself.
      if ( aSnapTarget.equals( arcCache.getCenter() ) ) {
        return false;
      }

      // For arcs by center point the end, and the start once the arc is complete, are defined by
      // angles and cannot snap. They are refused before the general rule below.
      if ( aShapeCache instanceof CenterArcCache &&
           ( ( ( aPointId == START_OF_CURVE ) && ( arcCache.isComplete() ) ) || aPointId == END_OF_CURVE ) ) {
        return false;
      }

      if ( aShapeCache instanceof BulgeArcCache ) {
        BulgeArcCache cache = (BulgeArcCache) aShapeCache;
        // A bulge arc may not snap one end onto the other, because a zero-length chord would make
        // the arc incomplete again.
        if ( ( aPointId == START_OF_CURVE ) && ( TLinPointUtil.equals2D( aSnapTarget, cache.getEndPoint() ) ) ) {
          return false;
        }
        if ( ( aPointId == END_OF_CURVE ) && ( TLinPointUtil.equals2D( aSnapTarget, cache.getStartPoint() ) ) ) {
          return false;
        }
      }

      if ( aPointId == START_OF_CURVE ||
           aPointId == ARC_INTERMEDIATE_POINT ||
           aPointId == END_OF_CURVE ||
           aPointId == ARC_MID_POINT ||
           ( aShapeCache instanceof CenterArcCache && aPointId == CENTER_POINT ) ) {
        return true;
      }
      // For other ids, snapping is allowed only while the arc is still under construction.
      if ( arcCache instanceof ThreePointArcCache ) {
        return !arcCache.isComplete();
      } else if ( arcCache instanceof BulgeArcCache ) {
        return ( (BulgeArcCache) arcCache ).getBulge() == 0.0;
      } else if ( arcCache instanceof CenterArcCache ) {
        return arcCache.getRadius() == 0.0;
      }

      return false;
    }

    /**
     * Computes the anchor point of the painted arc according to the configured anchor point location.
     *
     * @param   aGraphics   the <code>Graphics</code> object to use for painting.
     * @param   aRenderMode an integer representing the current render mode of the Graphics object.
     * @param   aGXYContext      a ILcdGXYContext instance, providing access to some of the painter's
     *                      environment data.
     * @param   aPointSFCT  the object in which the anchor point should be stored. This can be any
     *                      object of subclasses of <code>Point</code>.
     * @throws TLcdNoBoundsException if the object being painted does not have
     *                          a meaningful anchor point, or if the location code is invalid.
     */
    @Override
    public void anchorPointSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
      // Clears flag 0x20 and sets flag 0x10 on the render mode before any computation. Subtraction
      // and addition are used only after a test, so other bits are left alone. The FOCUS_POINT and
      // MIDDLE_OF_CURVE fallbacks pass the original aRenderMode instead.
      int renderMode = aRenderMode;
      if ( ( renderMode & 0x20 ) != 0 ) {
        renderMode = renderMode - 32;
      }
      if ( ( renderMode & 0x10 ) == 0 ) {
        renderMode = renderMode + 16;
      }

      switch ( anchorPointLocation ) {
      case MIDDLE_OF_BOUNDS:
        super.anchorPointSFCT( aGraphics, renderMode, aGXYContext, aPointSFCT );
        break;
      case FOCUS_POINT:
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
        ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();
        try {
          ILcdPoint focus_point = getShape2().getFocusPoint();
          pen.moveTo( focus_point, mwt, vwt );
          aPointSFCT.setLocation( pen.getX(), pen.getY() );
          return;
        } catch ( TLcdOutOfBoundsException ex ) {
          // When the focus point cannot be projected, the anchor falls back to the middle of the
          // bounds.
          super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
        }
        break;
      case CENTER_POINT:
      case START_OF_CURVE:
      case END_OF_CURVE:
        anchorPointAtLocation( aGraphics, renderMode, aGXYContext, anchorPointLocation, aPointSFCT );
        break;
      case MIDDLE_OF_CURVE:
        pen = aGXYContext.getGXYPen();
        mwt = aGXYContext.getModelXYWorldTransformation();
        vwt = aGXYContext.getGXYViewXYWorldTransformation();
        if ( getShape2() instanceof ILcdCurve ) {
          ILcdCurve curve = (ILcdCurve) getShape2();
          try {
            ILcd3DEditablePoint point = new TLcdXYZPoint();
            // 0.5 is the parameter of the curve's middle.
            curve.computePointSFCT( 0.5, point );
            pen.moveTo( point, mwt, vwt );
            aPointSFCT.setLocation( pen.getX(), pen.getY() );
            return;
          } catch ( TLcdOutOfBoundsException ex ) {
            super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
          }
        } else {
          super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
        }
        break;
      default:
        // Codes other than the six listed, including ARC_BODY and the intermediate and mid-point
        // ids, are rejected here.
        throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorPointLocation );
      }
    }

    /**
     * Computes the anchor point at the arc point with the given id, falling back to the default
     * anchor point if that point is not available.
     *
     * @param   aGraphics            the <code>Graphics</code> object to use for painting.
     * @param   aRenderMode          an integer representing the current render mode of the Graphics
     *                               object.
     * @param   aGXYContext               a ILcdGXYContext instance, providing access to some of the painter's
     *                               environment data.
     * @param   aAnchorPointLocation the id of the point to be used as the anchor.
     * @param   aPointSFCT           the point object to fill with the anchor's coordinates.
     * @throws TLcdNoBoundsException if the object being painted does not have
     *                          a meaningful anchor point.
     */
    private void anchorPointAtLocation( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, int aAnchorPointLocation, Point aPointSFCT ) throws TLcdNoBoundsException {
      ILcdGXYPen pen = aGXYContext.getGXYPen();
      ILcdModelXYWorldTransformation mwt = aGXYContext.getModelXYWorldTransformation();
      ILcdGXYViewXYWorldTransformation vwt = aGXYContext.getGXYViewXYWorldTransformation();

      MyShapeCache shapeCache = getShapeCache( getShape2(), aGXYContext );
      ILcd2DEditablePoint point = new TLcdXYPoint();
      if ( fillEditablePoint( shapeCache, aAnchorPointLocation, point ) ) {
        try {
          pen.moveTo( point, mwt, vwt );
          aPointSFCT.setLocation( pen.getX(), pen.getY() );
          return;
        } catch ( TLcdOutOfBoundsException ex ) {
          // Ignore at this point
        }
      }

      //At this point, we were not able to determine the anchor
      //point in a valid way, so we just do the default anchor point paint.
      super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
    }

    /**
     * Paints a specific handle. The center point is painted with the center icon painter,
     * other handles are painted by the superclass.
     *
     * @param aId          Identifies a handle.
     * @param aShapeCache  the cache of the painted object.
     * @param aGraphics    Graphics object on which painting is performed.
     * @param aRenderMode  The rendermode to be used while painting.
     * @param aGXYContext       The context in which the points have to be painted.
     */
    @Override
    protected void paintHandle( int aId, MyShapeCache aShapeCache, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      if ( aId == CENTER_POINT ) {
        if( fillEditablePoint( aShapeCache, aId , modelPoint ) ) {
          centerPainter.paint( modelPoint, aGraphics, aRenderMode, aGXYContext, isEditableShape( aShapeCache.getShape() ) );
        }
      } else {
        super.paintHandle( aId, aShapeCache, aGraphics, aRenderMode, aGXYContext );
      }
    }

    @Override
    public Object clone() {
      // The center painter gets its own copy so icon settings made on the clone do not touch the
      // original.
      ArcPainterSupport clone = (ArcPainterSupport) super.clone();
      clone.centerPainter = (HaloIconPainter) centerPainter.clone();
      return clone;
    }

    @Override
    protected void resetTransients() {
      super.resetTransients();
      // The scratch points are transient, so they are created again after the superclass resets
      // its transients.
      worldPoint = new TLcdXYPoint();
      modelPoint = new TLcdXYZPoint();
      viewPoint = new TLcdXYPoint();
    }

    @Override
    public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
      ArcCache cache = (ArcCache) getShapeCache( getShape2(), aGXYContext );
      return buildAWTPath( cache, aRenderMode, aGXYContext, aAWTPathSFCT );
    }

    @Override
    public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
      ArcCache cache = (ArcCache) getShapeCache( getShape2(), aGXYContext );
      return buildGeneralPath( cache, aRenderMode, aGXYContext, aGeneralPathSFCT );
    }

    @Override
    protected MyShapeCache createShapeCache( ILcdShape aShape ) {
      return createCache( aShape );
    }

    //============= Inner Classes extending MyShapeCache ===========================

    /**
     * Internal class used to store the common cache data of the painter's object.
     *
     * @see ThreePointArcCache
     * @see BulgeArcCache
     * @see CenterArcCache
     */
    private abstract class ArcCache extends ALcdGXYShapePainterSupport.MyShapeCache {

      protected ArcCache( ILcdCurve aArc ) {
        super( aArc );
      }

      public ILcdPoint getCenter() {
        return getArcShape().getCenter();
      }

      public double getRadius() {
        return getArcShape().getRadius();
      }

      public double getStartAngle() {
        return getArcShape().getStartAngle();
      }

      public double getArcAngle() {
        return getArcShape().getArcAngle();
      }

      public ILcdPoint getStartPoint() {
        return getArcShape().getStartPoint();
      }

      public ILcdCircularArc getArcShape() {
        return (ILcdCircularArc) getShape();
      }

      public ILcdPoint getEndPoint() {
        return getArcShape().getEndPoint();
      }
    }

    /**
     * MyShapeCache class that specializes in circular arcs defined by three points.
     */
    private class ThreePointArcCache extends ArcCache {

      public ThreePointArcCache( ILcdCircularArcBy3Points aArcBy3Points ) {
        super( aArcBy3Points );
      }

      public ILcdPoint getIntermediatePoint() {
        return getArcBy3Points().getIntermediatePoint();
      }

      public ILcdCircularArcBy3Points getArcBy3Points() {
        return (ILcdCircularArcBy3Points) getArcShape();
      }

      public ILcd2DEditableCircularArcBy3Points getEditableArcBy3Points() {
        return (ILcd2DEditableCircularArcBy3Points) getArcShape();
      }

      /**
       * Returns <code>true</code> when the intermediate point differs from both the starting point
       * and the ending point; <code>false</code> otherwise.
       *
       * @return <code>true</code> when all three points of the arc have been defined.
       */
      @Override
      public boolean isComplete() {
        ILcdCircularArcBy3Points arcBy3Points = getArcBy3Points();
        // An intermediate point equal to either end still marks an unset creation step.
        return ( ! TLinPointUtil.equals2D( arcBy3Points.getStartPoint(), arcBy3Points.getIntermediatePoint() ) &&
                 ! TLinPointUtil.equals2D( arcBy3Points.getEndPoint(), arcBy3Points.getIntermediatePoint() ) );
      }

      /**
       * Moves the starting point of the arc to the specified coordinates.
       * While the starting point equals the ending point, the intermediate point and the
       * ending point are moved along.
       *
       * @param aX the new X coordinate of the arc's starting point.
       * @param aY the new Y coordinate of the arc's starting point.
       */
      public void moveStartPoint2D( double aX, double aY ) {
        // The "creating" state has to be read before the move. A fresh arc has all three points
        // coincident, and moving them together keeps the later creation steps, which detect
        // coincident points, working.
        boolean creating = TLinPointUtil.equals2D( getStartPoint(), getEndPoint() );
        getEditableArcBy3Points().moveStartPoint2D( aX, aY );
        if ( creating ) {
          getEditableArcBy3Points().moveIntermediatePoint2D( aX, aY );
          getEditableArcBy3Points().moveEndPoint2D( aX, aY );
        }
      }

      /**
       * Moves the intermediate point of the arc to the specified coordinates.
       * While the intermediate point equals the ending point, the ending point is moved along.
       *
       * @param aX the new X coordinate of the arc's intermediate point.
       * @param aY the new Y coordinate of the arc's intermediate point.
       */
      public void moveIntermediatePoint2D( double aX, double aY ) {
        // The end point follows the intermediate point only while the two coincide, so the next
        // creation click can still recognise it as unset.
        boolean creating = TLinPointUtil.equals2D( getIntermediatePoint(), getEndPoint() );
        getEditableArcBy3Points().moveIntermediatePoint2D( aX, aY );
        if ( creating ) {
          getEditableArcBy3Points().moveEndPoint2D( aX, aY );
        }
      }

      /**
       * Moves the ending point of the arc to the specified coordinates.
       *
       * @param aX the new X coordinate of the arc's ending point.
       * @param aY the new Y coordinate of the arc's ending point.
       */
      public void moveEndPoint2D( double aX, double aY ) {
        getEditableArcBy3Points().moveEndPoint2D( aX, aY );
      }

    }

    /**
     * Specialized ShapeCache class that implements caching for the <i>CircularArcByBulge</i> object.<br>
     * CircularArcByBulge arcs are constructed from two points, which become its start and end points, and
     * a bulge factor.
     *
     * @see com.luciad.internal.geometry.cartesian.TLinXYBulgeUtil
     * @see com.luciad.internal.geodesy.TLinEllipsoidBulgeUtil
     * @see com.luciad.internal.geometry.cartesian.TLinXYCircularArcUtil
     * @see com.luciad.internal.geometry.ellipsoidal.TLinLonLatCircularArcUtil
     */
    private class BulgeArcCache extends ArcCache {
      // local variable used to avoid recalculating the mid point for every move
      private boolean fValid = false;
      // The mid point as snap or unique anchor point
      private ILcd2DEditablePoint midPoint = null;

      public BulgeArcCache( ILcdCircularArcByBulge aArcByBulge ) {
        super( aArcByBulge );
      }

      @Override
      protected void ellipsoidChanged() {
        super.ellipsoidChanged();
        // invalidate the cache, it has to be recomputed if the ellipsoid has changed
        fValid = false;
      }

      public double getBulge() {
        return getArcByBulge().getBulge();
      }

      /**
       * Obtains the mid point of this BulgeArc shape cache.
       *
       * @param aResult the point object to be filled with the mid point information.
       * @return <code>true</code> if the computation of the mid point is successful.
       */
      public boolean getMidPoint( ILcd2DEditablePoint aResult ) {
        updateMidPoint();
        if ( midPoint != null ) {
          aResult.move2D( midPoint );
          return true;
        }
        return false;
      }

      /**
       * Returns the chord center point.
       *
       * @param aPoint the point object in which to store the result.
       * @return a boolean indicating the success of the operation.
       */
      public boolean getChordCenterPoint( ILcd2DEditablePoint aPoint ) {
        // Gives false when a point is null. The result is ignored in paintExtras, so modelPoint
        // may still hold an earlier value.
        if ( ( getStartPoint() == null ) || ( getEndPoint() == null ) ) {
          return false;
        }

        if ( getEllipsoid() == null ) {
          TLinXYCircularArcUtil.getChordCenterPoint( getArcByBulge(), aPoint );
        } else {
          TLinLonLatCircularArcUtil.getChordCenterPoint( getArcByBulge(), getEllipsoid(), aPoint );
        }
        return true;
      }

      public ILcdCircularArcByBulge getArcByBulge() {
        return (ILcdCircularArcByBulge) getArcShape();
      }

      public ILcd2DEditableCircularArcByBulge getEditableArcByBulge() {
        return (ILcd2DEditableCircularArcByBulge) getArcShape();
      }

      /**
       * Returns <code>true</code> when the bulge is different from zero and the start point and the
       * end point are different.
       *
       * @return <code>true</code> when the arc is completely defined.
       */
      @Override
      public boolean isComplete() {
        ILcdCircularArcByBulge arcByBulge = getArcByBulge();
        // A bulge of 0 is a straight chord, so it counts as incomplete, just like coincident end
        // points.
        return !( TLinPointUtil.equals2D( arcByBulge.getStartPoint(), arcByBulge.getEndPoint() ) ) && arcByBulge.getBulge() != 0;
      }

      @Override
      protected Object clone() {
        try {
          BulgeArcCache clone = (BulgeArcCache) super.clone();
          // The copy starts with fValid false, so its first use recomputes the mid point from its
          // own shape.
          clone.fValid = false;
          clone.midPoint = midPoint != null ? (ILcd2DEditablePoint) midPoint.clone() : null;
          return clone;
        } catch ( Throwable e ) {
          // Rethrows the exception unchanged. The generic helper lets a checked exception pass
          // without a throws clause.
          throw rethrow( e );
        }
      }

      /**
       * Moves the starting point of the arc to the specified coordinates.
       * If the arc has not yet been created, i.e. start point equals end point,
       * the end point is moved along.
       *
       * @param aX the new X coordinate of the arc's starting point.
       * @param aY the new Y coordinate of the arc's starting point.
       * @see com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge#moveStartPoint2D(double, double)
       */
      public void moveStartPoint2D( double aX, double aY ) {
        // The "creating" state is read before the move. While start and end coincide, the end
        // point travels with the start.
        boolean creating = TLinPointUtil.equals2D( getStartPoint(), getEndPoint() );
        getEditableArcByBulge().moveStartPoint2D( aX, aY );
        if ( creating ) {
          getEditableArcByBulge().moveEndPoint2D( aX, aY );
        }
        // invalidate the cache, the computation of the mid point is based on the other points.
        fValid = false;
      }

      /**
       * Moves the ending point of the arc to the specified coordinates.
       *
       * @param aX the new X coordinate of the arc's ending point.
       * @param aY the new Y coordinate of the arc's ending point.
       * @see com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge#moveEndPoint2D(double, double)
       */
      public void moveEndPoint2D( double aX, double aY ) {
        getEditableArcByBulge().moveEndPoint2D( aX, aY );

        // invalidate the cache, the computation of the mid point is based on the other points.
        fValid = false;
      }

      /**
       * Updates the bulge factor from the given point, in Cartesian or ellipsoidal coordinates
       * depending on the cache's ellipsoid.
       *
       * @param aX the X coordinate of the new point.
       * @param aY the Y coordinate of the new point.
       */
      public void setBulgeToPoint( double aX, double aY ) {
        if ( getEllipsoid() == null ) {
          setBulgeFromPoint( getEditableArcByBulge(), aX, aY );
        } else {
          setEllipsoidBulgeFromPoint( getEditableArcByBulge(), aX, aY, getEllipsoid() );
        }
        // invalidate the cache, the computation of the mid point is based on the other points.
        fValid = false;
      }

      /**
       * Updates the bulge factor from the given point and its distance to the arc, in Cartesian
       * coordinates. Nothing happens while the start and end points are equal.
       * @see TLinXYBulgeUtil#computeBulgeFromPointAndDistance(ILcdPoint, ILcdPoint, ILcdPoint, double)
       */
      public void setBulgeFromPoint( ILcd2DEditableCircularArcByBulge aArcByBulge, double aX, double aY ) {
        ILcdPoint s = aArcByBulge.getStartPoint();
        ILcdPoint e = aArcByBulge.getEndPoint();
        // Equal start and end give no chord to measure a bulge against, so the bulge is left as it
        // is.
        if ( TLinPointUtil.equals2D( s, e ) ) {
          return;
        }
        TLcdXYPoint point = new TLcdXYPoint( aX, aY );
        double distance = computeDistanceToArc( point, s, e );
        double bulge = TLinXYBulgeUtil.computeBulgeFromPointAndDistance( s, e, point, distance );
        aArcByBulge.setBulge( bulge );
      }

      /**
       * Computes the distance from a point to the arc between the given start and end points,
       * in Cartesian coordinates.
       *
       * @param aPoint      the point to which the distance must be computed.
       * @param aStartPoint starting point of the arc.
       * @param aEndPoint   ending point of the arc.
       * @return the distance.
       */
      private double computeDistanceToArc( ILcdPoint aPoint, ILcdPoint aStartPoint, ILcdPoint aEndPoint ) {
        return ArcDistance.computeArcDistance( aPoint, aStartPoint, aEndPoint );
      }

      /**
       * Updates the bulge factor from the given point and its distance to the arc, on the given
       * ellipsoid. Nothing happens while the start and end points are equal.
       * @see TLinEllipsoidBulgeUtil#computeBulgeFromPointAndDistance(ILcdPoint, ILcdPoint, ILcdPoint, double, ILcdEllipsoid)
       */
      private void setEllipsoidBulgeFromPoint( ILcd2DEditableCircularArcByBulge aArcByBulge, double aX, double aY, ILcdEllipsoid aEllipsoid ) {
        ILcdPoint s = aArcByBulge.getStartPoint();
        ILcdPoint e = aArcByBulge.getEndPoint();

        // Equal start and end give no chord, so the bulge is left unchanged.
        if ( TLinPointUtil.equals2D( s, e ) ) {
          return;
        }

        TLcdLonLatPoint point = new TLcdLonLatPoint( aX, aY );

        double distance = computeEllipsoidDistanceToArc( point, s, e, aEllipsoid );
        double bulge = TLinEllipsoidBulgeUtil.computeBulgeFromPointAndDistance( s, e, point, distance, aEllipsoid );

        aArcByBulge.setBulge( bulge );
      }

      /**
       * Computes the distance from a point to the arc between the given start and end points,
       * on the given ellipsoid.
       *
       * @param aPoint      the point to which the distance must be computed.
       * @param aStartPoint starting point of the arc.
       * @param aEndPoint   ending point of the arc.
       * @return the distance.
       */
      private double computeEllipsoidDistanceToArc( ILcdPoint aPoint, ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdEllipsoid aEllipsoid ) {
        return ArcDistance.computeEllipsoidArcDistance( aPoint, aStartPoint, aEndPoint, aEllipsoid );
      }

      /**
       * Updates the mid point of this BulgeArc object if it hasn't been.
       */
      private void updateMidPoint() {
        // The mid point is computed again only after a point, bulge, ellipsoid or cache change
        // sets fValid to false. The point object is reused unless it was null, and it is XY or
        // LonLat to match the ellipsoid.
        if ( !fValid ) {
          if ( getEllipsoid() == null ) {
            if ( midPoint == null ) {
              midPoint = new TLcdXYPoint();
            }
            TLinXYCircularArcUtil.getMidPoint( getArcByBulge(), midPoint );
          } else {
            if ( midPoint == null ) {
              midPoint = new TLcdLonLatPoint();
            }
            TLinLonLatCircularArcUtil.getMidPoint( getArcByBulge(), getEllipsoid(), midPoint );
          }
          fValid = true;
        }
      }

      @Override
      public void invalidateCache() {
        super.invalidateCache();
        fValid = false;
      }

      // rethrows any throwable unchanged, without declaring it
      @SuppressWarnings( "unchecked" )
      private <T extends Throwable> RuntimeException rethrow( Throwable aThrown ) throws T {
        throw (T) aThrown;
      }
    }

    /**
     * ShapeCache for <code>ILcdCircularArcByCenterPoint</code> arcs. The start angle, end angle and
     * radius are derived from points given by the user; a new arc gets the painter's creation
     * orientation.
     */
    private class CenterArcCache extends ArcCache {

      public CenterArcCache( ILcdCircularArcByCenterPoint aArcByCenterPoint ) {
        super( aArcByCenterPoint );
      }

      /**
       * Returns <code>true</code> if this arc has all the necessary information to be defined.
       */
      @Override
      public boolean isComplete() {
        // A center, a positive radius and a non-zero arc angle are all needed. The arc angle may
        // be negative for clockwise arcs.
        return (getCenter() != null) && (getRadius() > 0) && (getArcAngle() != 0);
      }

      public ILcd2DEditableCircularArcByCenterPoint getEditableArcByCenter() {
        return (ILcd2DEditableCircularArcByCenterPoint) getArcShape();
      }

      public void move2D( double aX, double aY ) {
        getEditableArcByCenter().move2D( aX, aY );
      }

      public void setRadiusToPoint( double aX, double aY ){
        if( getEllipsoid() == null ) {
          updateRadius( getEditableArcByCenter(), aX, aY );
        } else {
          updateRadiusOnEllipsoid( getEditableArcByCenter(), aX, aY, getEllipsoid() );
        }
      }

      public void setStartAngleToPoint( double aX, double aY ){
        if( getEllipsoid() == null ) {
          updateStartAngle( getEditableArcByCenter(), aX, aY );
        } else {
          updateStartAngleOnEllipsoid( getEditableArcByCenter(), aX, aY, getEllipsoid() );
        }
      }

      public void setEndAngleToPoint( double aX, double aY ){
        if( getEllipsoid() == null ) {
          updateEndAngle( getEditableArcByCenter(), aX, aY );
        } else {
          updateEndAngleOnEllipsoid( getEditableArcByCenter(), aX, aY, getEllipsoid() );
        }
      }

      /**
       * Sets the radius to the Cartesian distance between the center and the given point.
       */
      private void updateRadius( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint, double aX, double aY ) {
        ILcdPoint center = aArcByCenterPoint.getCenter();
        double radius = TLcdCartesian.distance2D( center.getX(), center.getY(), aX, aY );

        aArcByCenterPoint.setRadius( radius );
      }

      /**
       * Sets the start angle to the direction of the given point, in Cartesian coordinates.
       * While the arc is still being created (start and arc angle both zero) the arc angle is set to zero;
       * otherwise the arc angle is adjusted so that the ending point of the arc remains unchanged.
       */
      private void updateStartAngle( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint, double aX, double aY ) {
        ILcdPoint center = aArcByCenterPoint.getCenter();
        // Converts the azimuth in radians, clockwise from north, into a math angle in degrees,
        // counter-clockwise from the x axis, by taking 90 minus the azimuth in degrees. Example: a
        // point due east has azimuth 90 and gives a start angle of 0.
        double startAngle = 90 - TLcdCartesian.forwardAzimuth2D( center.getX(), center.getY(), aX, aY ) * TLcdConstant.RAD2DEG;

        double oldStartAngle = aArcByCenterPoint.getStartAngle();
        double oldArcAngle = aArcByCenterPoint.getArcAngle();

        double arcAngle;
        // Start and arc angles both exactly 0 are treated as a new arc that is still being
        // created, so the arc angle is simply reset to 0. An existing arc that happens to have
        // these values is handled the same way.
        if ( oldStartAngle == 0 && oldArcAngle == 0 ) {
          // still in creation. Getting the arc angle into a known state, given the current position
          // and mode.
          arcAngle = 0;
        } else {
          // already initialized, and the startAngle is being modified. Getting the arc angle into an
          // known state, preserving the ending point.
          arcAngle = oldArcAngle + ( oldStartAngle - startAngle );

          if ( arcAngle < 0 ) {
            arcAngle += 360;
          }
          if ( arcAngle > 360 ) {
            arcAngle -= 360;
          }
        }

        // The start angle can be negative, for example 90 minus 135 gives -45, so it is wrapped up
        // into 0..360 before it is stored.
        while ( startAngle < 0 ) {
          startAngle += 360;
        }

        // update the painter's object angular properties.
        aArcByCenterPoint.setStartAngle( startAngle );

        // Folding above leaves a non-negative angle, so a clockwise arc (negative old angle) is
        // shifted back by 360 to keep its direction. Example: a result of 300 becomes -60.
        if ( oldArcAngle < 0 ) {
          arcAngle -= 360;
        }
        aArcByCenterPoint.setArcAngle( arcAngle );
      }

      /**
       * Updates the <i>arcAngle</i> of the arc so that it ends in the direction of the given point,
       * in Cartesian coordinates.
       */
      private void updateEndAngle( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint, double aX, double aY ) {
        ILcdPoint center = aArcByCenterPoint.getCenter();
        double endAngle = 90 - TLcdCartesian.forwardAzimuth2D( center.getX(), center.getY(), aX, aY ) * TLcdConstant.RAD2DEG;
        updateArcAngle( aArcByCenterPoint, endAngle );
      }

      /**
       * Sets the radius to the geodesic distance between the center and the given point.
       */
      private void updateRadiusOnEllipsoid( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint, double aX, double aY, ILcdEllipsoid aEllipsoid ) {
        ILcdPoint center = aArcByCenterPoint.getCenter();
        double distance = aEllipsoid.geodesicDistance( center.getX(), center.getY(), aX, aY );

        aArcByCenterPoint.setRadius( distance );
      }

      /**
       * Updates the startAngle parameter of the painter's CircularArc object on the given ellipsoid.
       *
       * @see #updateStartAngle(ILcd2DEditableCircularArcByCenterPoint, double, double)
       */
      private void updateStartAngleOnEllipsoid( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint, double aX, double aY, ILcdEllipsoid aEllipsoid ) {
        ILcdPoint center = aArcByCenterPoint.getCenter();

        // Same conversion as the Cartesian case, but the azimuth is taken on the ellipsoid from
        // the center to the given point.
        double startAngle = 90 - aEllipsoid.forwardAzimuth2D( center.getX(), center.getY(), aX, aY ) * TLcdConstant.RAD2DEG;

        double oldStartAngle = aArcByCenterPoint.getStartAngle();
        double oldArcAngle = aArcByCenterPoint.getArcAngle();
        double arcAngle;

        // Start and arc angles both exactly 0 mark a new arc, so the arc angle is reset to 0, as
        // in the Cartesian case.
        if ( oldStartAngle == 0 && oldArcAngle == 0 ) {
          // still in creation. Getting the arc angle into a known state, given the current position
          // and mode.
          arcAngle = 0;
        } else {
          // already initialized, and the startAngle is being modified. Getting the arc angle into a
          // known state, preserving the ending point.
          arcAngle = oldArcAngle + ( oldStartAngle - startAngle );

          if ( arcAngle < 0 ) {
            arcAngle += 360;
          }
          if ( arcAngle > 360 ) {
            arcAngle -= 360;
          }
        }
        while ( startAngle < 0 ) {
          startAngle += 360;
        }

        // update the painter's object angular properties.
        aArcByCenterPoint.setStartAngle( startAngle );
        // Restores the clockwise direction of a negative old arc angle after the folding into
        // 0..360.
        if ( oldArcAngle < 0 ) {
          arcAngle -= 360;
        }
        aArcByCenterPoint.setArcAngle( arcAngle );
      }

      /**
       * Updates the end angle parameter of <b>Circular Arc by center point</b> painter's object on the
       * given ellipsoid.
       *
       * @see #updateEndAngle(ILcd2DEditableCircularArcByCenterPoint, double, double)
       */
      private void updateEndAngleOnEllipsoid( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint, double aX, double aY, ILcdEllipsoid aEllipsoid ) {
        ILcdPoint center = aArcByCenterPoint.getCenter();
        double endAngle = 90 - aEllipsoid.forwardAzimuth2D( center.getX(), center.getY(), aX, aY ) * TLcdConstant.RAD2DEG;
        updateArcAngle( aArcByCenterPoint, endAngle );
      }

      /**
       * Sets the arc angle so the arc runs from the current start angle to aAngle. Both angles are
       * first wrapped into 0..360 and the counter-clockwise difference is taken in (0, 360].
       * Example: start 350, end 10 gives a difference of 20; start 10, end 10 gives 360, never 0.
       */
      private void updateArcAngle( ILcd2DEditableCircularArcByCenterPoint aArcByCenterPoint, double aAngle ) {
        double startAngle = aArcByCenterPoint.getStartAngle();
        while ( startAngle < 0 ) {
          startAngle += 360;
        }
        while ( startAngle > 360 ) {
          startAngle -= 360;
        }
        while ( aAngle < 0 ) {
          aAngle += 360;
        }
        while ( aAngle > 360 ) {
          aAngle -= 360;
        }
        double angleDiff = aAngle - startAngle;
        while ( angleDiff <= 0 ) {
          angleDiff += 360;
        }
        // a clockwise arc, or a new arc created clockwise, gets a negative arc angle
        if ( aArcByCenterPoint.getArcAngle() < 0 || 
             aArcByCenterPoint.getArcAngle() == 0 && creationOrientation == CreationOrientation.CLOCKWISE ) {
            angleDiff -= 360;
        }
        aArcByCenterPoint.setArcAngle( angleDiff );
      }
    }
  }
}

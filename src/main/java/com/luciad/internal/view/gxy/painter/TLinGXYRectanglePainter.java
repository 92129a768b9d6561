/*
 * Paints, hit-tests and edits rectangles by delegating to two helper painters. A point-list
 * painter draws, hit-tests, bounds and snaps a polygon computed from the rectangle. An ellipse
 * painter handles cursors, creation clicks, snapping and edits through an adapter that presents
 * the rectangle's center, A, B and rotation as an ellipse. Mode, style, selection, snap-icon and
 * paint-cache setters forward to both delegates so they stay in step. Before each call the
 * matching delegate's object is reset from the current rectangle, so setObject (or getGXYEditor)
 * must come first. When an edit bit is set, the polygon is built from an edited clone, which
 * previews the edit without changing the model object.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.shape.TLinRectangleUtil;
import com.luciad.internal.shape.shape2D.ALin2DEditableLonLatEllipse;
import com.luciad.internal.shape.shape2D.ILin2DEditableRectangle;
import com.luciad.internal.shape.shape2D.ILinRectangle;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGeneralPath;
import com.luciad.view.gxy.painter.ALcdGXYAreaPainter;
import com.luciad.view.gxy.painter.ILcdGXYPathPainter;
import com.luciad.view.gxy.painter.TLcdGXYEllipsePainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;

public class TLinGXYRectanglePainter extends ALcdGXYAreaPainter implements ILcdGXYEditor, ILcdGXYEditorProvider, ILcdGXYPainter, ILcdGXYPainterProvider, ILcdGXYPathPainter {

  /**
   * Key under which the ellipse adapter is stored in a rectangle that implements ILcdCache, so
   * repeated calls reuse one adapter per rectangle.
   */
  private static final String ellipseCacheKey = TLinGXYRectanglePainter.class.getName() + ".ellipse";
  private static Cursor cursorTranslating = new Cursor( Cursor.MOVE_CURSOR );

  /**
   * Mode constant indicating that only an outline must be painted.
   */
  public static final int OUTLINED = 0;

  /**
   * Mode constant indicating that only a filled rectangle must be painted.
   */
  public static final int FILLED = 1;

  /**
   * Mode constant indicating that a filled rectangle as well as an outline must be painted.
   */
  public static final int OUTLINED_FILLED = 2;

  private TLcdGXYPointListPainter pointListPainter;
  private TLcdGXYEllipsePainter ellipsePainter;

  /**
   * The current object that every paint, touch and edit call works on; it is set through setObject
   * or getGXYEditor.
   */
  private transient ILinRectangle rectangle;
  private ILcdIcon snapIcon = new TLcdSymbol( 2, 9, Color.magenta );

  public TLinGXYRectanglePainter() {
    this.pointListPainter = new RectanglePointListPainter();
    this.ellipsePainter = new TLcdGXYEllipsePainter();
    // The three-click creation mode determines the value that getCreationClickCount reports.
    this.ellipsePainter.setCreationMode( TLcdGXYEllipsePainter.THREE_CLICK );
    // Must run after both delegates exist, because setMode forwards to them.
    setMode( OUTLINED );
    setDisplayName( "Rectangle" );
  }

  public void setObject( Object aObject ) {
    // A non-ILinRectangle object fails with ClassCastException; null is stored as is.
    rectangle = (ILinRectangle) aObject;
  }

  public Object getObject() {
    return rectangle;
  }

  public void setPaintCache( boolean aPaintCache ) {
    pointListPainter.setPaintCache( aPaintCache );
    ellipsePainter.setPaintCache( aPaintCache );
  }

  public boolean getPaintCache() {
    // Reports only the point-list painter's flag; setPaintCache keeps both delegates equal.
    return pointListPainter.getPaintCache();
  }

  public void setSelectionMode( int aSelectionMode ) {
    super.setSelectionMode( aSelectionMode );
    pointListPainter.setSelectionMode( aSelectionMode );
    ellipsePainter.setSelectionMode( aSelectionMode );
  }

  /**
   * Set the icon which will be used when snapping the cursor to an object.
   * The snapping is performed by the method snapTarget
   *
   * @param aSnapIcon the icon used for snapping
   * @see TLinGXYRectanglePainter#supportSnap(Graphics, ILcdGXYContext)
   * @see TLinGXYRectanglePainter#acceptSnapTarget(Graphics, ILcdGXYContext)
   * @see TLinGXYRectanglePainter#snapTarget(Graphics, ILcdGXYContext)
   */
  public void setSnapIcon( ILcdIcon aSnapIcon ) {
    // Nothing changes and no event fires when the new icon equals the old one or both are null.
    if ( ( snapIcon != null && !snapIcon.equals( aSnapIcon ) ) || ( snapIcon == null && aSnapIcon != null ) ) {
      ILcdIcon old_snap_icon = snapIcon;
      snapIcon = aSnapIcon;
      pointListPainter.setSnapIcon( aSnapIcon );
      ellipsePainter.setSnapIcon( aSnapIcon );

      firePropertyChangeEvent( new PropertyChangeEvent( this, "snapIcon", old_snap_icon, snapIcon ) );
    }
  }

  /**
   * Get the icon which is used when snapping the cursor to an object.
   *
   * @return the icon used for snapping
   * @see TLinGXYRectanglePainter#setSnapIcon(ILcdIcon)
   */
  public ILcdIcon getSnapIcon() {
    return snapIcon;
  }

  /**
   * Sets the mode of this painter and of the painters it delegates to.
   *
   * @param aMode a mode for the painter.
   */
  public void setMode( int aMode ) {
    super.setMode( aMode );
    pointListPainter.setMode( aMode );
    ellipsePainter.setMode( aMode );
  }

  /**
   * Sets the edit mode of this painter and of the painters it delegates to.
   *
   * @param aEditMode the edit mode for the painter.
   */
  public void setEditMode( int aEditMode ) {
    super.setEditMode( aEditMode );
    pointListPainter.setEditMode( aEditMode );
    ellipsePainter.setEditMode( aEditMode );
  }

  /**
   * Sets the fill style of this painter and of the painters it delegates to.
   *
   * @param aFillStyle the fill style for filled rectangles.
   */
  public void setFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    super.setFillStyle( aFillStyle );
    pointListPainter.setFillStyle( aFillStyle );
    ellipsePainter.setFillStyle( aFillStyle );
  }

  public void setLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    super.setLineStyle( aLineStyle );
    pointListPainter.setLineStyle( aLineStyle );
    ellipsePainter.setLineStyle( aLineStyle );
  }

  public Cursor getCursor( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    // The ellipse painter is asked first; its cursor is returned when it has one. Otherwise a hit
    // on the polygon yields the move cursor. This requires an editable rectangle, because
    // getRectangleEllipse throws otherwise.
    ellipsePainter.setObject( getRectangleEllipse( rectangle ) );
    Cursor cursor = ellipsePainter.getCursor( aGraphics, aMode, aGXYContext );
    if ( cursor == null ) {
      pointListPainter.setObject( getRectanglePolygon( aGraphics, aMode, aGXYContext ) );
      return pointListPainter.getCursor( aGraphics, aMode, aGXYContext ) == null ? null : cursorTranslating;
    }
    return cursor;
  }

  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // Returns this painter itself, so the editor shares the current object and delegates with
    // painting.
    if ( !( aObject instanceof ILin2DEditableRectangle ) ) {
      return null;
    }
    // Uses an identity comparison, so an equal but distinct rectangle still replaces the current
    // one.
    if ( aObject != getObject() ) {
      setObject( aObject );
    }
    return this;
  }

  /**
   * Returns the number of mouse clicks required to create a rectangle, as determined by the ellipse painter.
   */
  public int getCreationClickCount() {
    ellipsePainter.setObject( getRectangleEllipse( rectangle ) );
    return ellipsePainter.getCreationClickCount();
  }

  public boolean isTouched( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    pointListPainter.setObject( getRectanglePolygon( aGraphics, aMode, aGXYContext ) );
    // Edit bits are stripped so the polygon is tested as a plain shape. Only when that misses and
    // bit 2 is set is the ellipse painter tried, with mode exactly 2.
    boolean touched = pointListPainter.isTouched( aGraphics, removeEditModeBits( aMode ), aGXYContext );
    if ( !touched && ( ( aMode & 2 ) != 0 ) ) {
      ellipsePainter.setObject( getRectangleEllipse( rectangle ) );
      return ellipsePainter.isTouched( aGraphics, 2, aGXYContext );
    }
    return touched;
  }

  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    pointListPainter.setObject( getRectanglePolygon( aGraphics, aRenderMode, aGXYContext ) );
    pointListPainter.paint( aGraphics, removeEditModeBits( aRenderMode ), aGXYContext );
    // The ellipse painter draws only under bit 2, with mode exactly 2, on top of the polygon.
    if ( ( aRenderMode & 2 ) != 0 ) {
      ellipsePainter.setObject( getRectangleEllipse( rectangle ) );
      ellipsePainter.paint( aGraphics, 2, aGXYContext );
    }
  }

  public boolean edit( Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( rectangle instanceof ILin2DEditableRectangle ) {
      return editEllipse( ( ILin2DEditableRectangle ) rectangle, aGraphics, aMode, aGXYContext );
    } else {
      throw new IllegalArgumentException( "Object is not an instance of ILin2DEditableRectangle: " + rectangle );
    }
  }

  private boolean editEllipse( ILin2DEditableRectangle aRectangle, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    ILcd2DEditableEllipse editableEllipse = getRectangleEllipse( aRectangle );
    if ( editableEllipse == null) {
      throw new IllegalArgumentException( "Object is not an instance of ILin2DEditableRectangle: " + rectangle );
    }

    // The previous delegate object is restored in finally, even when edit throws.
    // getRectanglePolygon calls this method on a clone, and other methods rely on the delegate's
    // object being set from the current rectangle.
    Object oldObject = ellipsePainter.getObject();
    try {
      ellipsePainter.setObject( editableEllipse );
      return ellipsePainter.edit( aGraphics, aMode, aGXYContext );
    } finally {
      ellipsePainter.setObject( oldObject );
    }
  }

  public void anchorPointSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    pointListPainter.setObject( getRectanglePolygon( aGraphics, aRenderMode, aGXYContext ) );
    pointListPainter.anchorPointSFCT( aGraphics, removeEditModeBits( aRenderMode ), aGXYContext, aPointSFCT );
  }

  public void boundsSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    pointListPainter.setObject( getRectanglePolygon( aGraphics, aRenderMode, aGXYContext ) );
    pointListPainter.boundsSFCT( aGraphics, removeEditModeBits( aRenderMode ), aGXYContext, aBoundsSFCT );
  }

  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    ellipsePainter.setObject( getRectangleEllipse( rectangle ) );
    return ellipsePainter.supportSnap( aGraphics, aGXYContext );
  }

  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    // Mode 0 skips the edit preview, so snapping uses the unedited polygon.
    pointListPainter.setObject( getRectanglePolygon( aGraphics, 0, aGXYContext ) );
    return pointListPainter.snapTarget( aGraphics, aGXYContext );
  }

  public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
    // There is no Graphics here; with an edit bit set, the null Graphics is passed on to
    // editEllipse.
    pointListPainter.setObject( getRectanglePolygon( null, aRenderMode, aGXYContext) );
    return pointListPainter.appendAWTPath( aGXYContext, removeEditModeBits( aRenderMode ) ,aAWTPathSFCT );
  }

  public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
    pointListPainter.setObject( getRectanglePolygon( null, aRenderMode, aGXYContext ) );
    return pointListPainter.appendGeneralPath( aGXYContext, removeEditModeBits( aRenderMode ), aGeneralPathSFCT );
  }

  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    ellipsePainter.setObject( getRectangleEllipse( rectangle ) );
    return ellipsePainter.acceptSnapTarget( aGraphics, aGXYContext );
  }

  public Object clone() {
    // super.clone leaves the clone sharing this painter's delegates, so both are cloned. The
    // point-list clone's owner is re-pointed; otherwise it would read styles and the object from
    // the original painter.
    TLinGXYRectanglePainter clone = (TLinGXYRectanglePainter) super.clone();
    RectanglePointListPainter pointListPainterClone = (RectanglePointListPainter) clone.pointListPainter.clone();
    pointListPainterClone.owner = clone;
    clone.pointListPainter = pointListPainterClone;
    clone.ellipsePainter = (TLcdGXYEllipsePainter) clone.ellipsePainter.clone();
    return clone;
  }

  // Clears the bits 0x2, 0x40, 0x80 and 0x100 from the mode
  private int removeEditModeBits( int aMode ) {
    return clearModeBits( aMode, 450 );
  }

  private int clearModeBits( int aMode, int aModeFlag ) {
    // This equals aMode & ~aModeFlag, because the mask drops every flag bit whatever the XOR did;
    // for example, 0x43 with 450 gives 0x181, then 0x001.
    return ( aMode ^ aModeFlag ) & ~aModeFlag;
  }

  private ILcd2DEditableEllipse getRectangleEllipse( ILinRectangle aRectangle ) {
    // Throws for null or non-editable rectangles, so every ellipse-based call needs an
    // ILin2DEditableRectangle.
    if ( !( aRectangle instanceof ILin2DEditableRectangle ) ) {
      throw new IllegalArgumentException( "Rectangle is not editable" );
    }

    RectangleEllipseAdapter ellipse = null;
    if ( aRectangle instanceof ILcdCache ) {
      ILcdCache cache = (ILcdCache) aRectangle;
      // The cast assumes the key holds only adapters stored by this method.
      ellipse = (RectangleEllipseAdapter) cache.getCachedObject( ellipseCacheKey );
    }

    // A rectangle without a cache gets a new adapter on each call.
    if ( ellipse == null ) {
      ellipse = new RectangleEllipseAdapter( (ILin2DEditableRectangle) aRectangle );
      if ( aRectangle instanceof ILcdCache ) {
        ILcdCache cache = (ILcdCache) aRectangle;
        cache.insertIntoCache( ellipseCacheKey, ellipse );
      }
    }

    return ellipse;
  }

  // While editing, the polygon is computed from an edited clone of the rectangle
  private Object getRectanglePolygon( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    ILinRectangle editedRectangle = rectangle;
    // Any of the translation (0x40), reshape (0x80) or creation (0x100) bits triggers the preview.
    if ( ( aRenderMode & 0x80 ) != 0 || ( aRenderMode & 0x40 ) != 0 || ( aRenderMode & 0x100 ) != 0 ) {
      if ( rectangle instanceof ILin2DEditableRectangle ) {
        // The edit is applied to a clone, so the model's rectangle stays unchanged until a real
        // edit call. The boolean result of the edit is ignored.
        ILin2DEditableRectangle clone = (ILin2DEditableRectangle) rectangle.clone();
        editEllipse( clone, aGraphics, aRenderMode, aGXYContext );
        editedRectangle = clone;
      }
    }

    // Needs a layer and model in the context. A geodetic reference builds the polygon on its
    // datum's ellipsoid; any other reference builds a cartesian polygon.
    ILcdModelReference modelReference = aGXYContext.getGXYLayer().getModel().getModelReference();
    if ( modelReference instanceof ILcdGeodeticReference ) {
      return TLinRectangleUtil.retrievePolygon( editedRectangle, ( (ILcdGeodeticReference) modelReference ).getGeodeticDatum().getEllipsoid() );
    } else {
      return TLinRectangleUtil.retrieveCartesianPolygon( editedRectangle );
    }
  }

  /**
   * Every getter and setter forwards to the rectangle, so edits made by the ellipse painter change
   * the rectangle directly.
   */
  private static class RectangleEllipseAdapter extends ALin2DEditableLonLatEllipse implements ILcdCache {
    private final ILin2DEditableRectangle rectangle;
    private final ILcdCache cache;

    private RectangleEllipseAdapter( ILin2DEditableRectangle aRectangle ) {
      this.rectangle = aRectangle;
      // When the rectangle implements ILcdCache, cache calls also reach the rectangle's own cache.
      this.cache = aRectangle instanceof ILcdCache ? (ILcdCache) aRectangle : null;
    }

    @Override
    public double getA() {
      return rectangle.getA();
    }

    @Override
    public void setA( double aA ) {
      rectangle.setA( aA );
    }

    @Override
    public double getB() {
      return rectangle.getB();
    }

    @Override
    public void setB( double aB ) {
      rectangle.setB( aB );
    }

    @Override
    public ILcd2DEditablePoint getCenter() {
      return rectangle.getCenter();
    }

    @Override
    public void setRotAngle( double aRotAngle ) {
      rectangle.setRotAngle( aRotAngle );
    }

    @Override
    public double getRotAngle() {
      return rectangle.getRotAngle();
    }

    @Override
    public void clearCache() {
      if ( cache != null ) {
        cache.clearCache();
      }
      super.clearCache();
    }

    @Override
    public Object removeCachedObject( Object aKey ) {
      if ( cache != null ) {
        cache.removeCachedObject( aKey );
      }
      return super.removeCachedObject( aKey );
    }

    @Override
    public Object getCachedObject( Object aKey ) {
      // Lookups read only the rectangle's cache when it exists, while inserts write to both
      // caches, so entries stored in the rectangle are visible here.
      if ( cache != null ) {
        return cache.getCachedObject( aKey );
      } else {
        return super.getCachedObject( aKey );
      }
    }

    @Override
    public void insertIntoCache( Object aKey, Object aObject ) {
      if ( cache != null ) {
        cache.insertIntoCache( aKey, aObject );
      }
      super.insertIntoCache( aKey, aObject );
    }
  }

  private class RectanglePointListPainter extends TLcdGXYPointListPainter {

    /**
     * An explicit field instead of the implicit outer reference, so clone can re-point it to the
     * cloned painter.
     */
    private TLinGXYRectanglePainter owner = TLinGXYRectanglePainter.this;

    public RectanglePointListPainter() {
      super(0);
    }

    protected void setupGraphicsForFill( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      // Styles come from the owner and are set up with the rectangle itself, not with the derived
      // polygon.
      if ( owner.getFillStyle() != null ) {
        owner.getFillStyle().setupGraphics( aGraphics, owner.getObject(), aRenderMode, aGXYContext );
      }
    }

    protected void setupGraphicsForLine( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
      if ( owner.getLineStyle() != null ) {
        owner.getLineStyle().setupGraphics( aGraphics, owner.getObject(), aRenderMode, aGXYContext );
      }
    }
  }

}

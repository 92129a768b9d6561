package com.luciad.view.gxy.controller;

import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.gui.TLcdUndoHistory;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.util.ViewStateUndoable;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.internal.view.gxy.TLinGXYViewUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.beans.PropertyChangeListener;

/**
 * A view controller that zooms the view in or out on a rectangle dragged by the user.
 * <br>In <code>ZOOM_IN</code> or <code>ZOOM_OUT</code> mode every drag zooms in or out.
 * <br>In <code>MIXED</code> mode a drag with the left mouse button zooms in, and a drag
 * with the middle or right mouse button zooms out.
 * <br>A click, or a rectangle smaller than the mouse dragged sensitivity, zooms by the
 * zoom factor around the clicked point.
 * <br>Every zoom is recorded and can be undone and redone.
 *
 * @see TLcdGXYZoomWheelController
 */
public class TLcdGXYZoomController
    extends TLcdGXYDragRectangleController
    implements ILcdUndoableSource, MouseListener, MouseMotionListener {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYZoomController.class.getName() );

  public static final String ZOOM_IN = "ZOOM_IN";
  public static final String ZOOM_OUT = "ZOOM_OUT";
  public static final String MIXED = "MIXED";

  /**
   * @see #setRectangleZoomMode(int)
   */
  public static final int ZOOM_RECTANGLE_MAX = 0;

  /**
   * @see #setRectangleZoomMode(int)
   */
  public static final int ZOOM_RECTANGLE_MIN = 1;

  /**
   * @see #setRectangleZoomMode(int)
   */
  public static final int ZOOM_RECTANGLE_AVERAGE = 2;

  /**
   * @see #setRectangleZoomMode(int)
   */
  public static final int ZOOM_RECTANGLE_WIDTH = 3;

  /**
   * @see #setRectangleZoomMode(int)
   */
  public static final int ZOOM_RECTANGLE_HEIGHT = 4;

  private static int fNextNumber = 1;

  private String mode = MIXED;

  private int rectangleZoomMode = ZOOM_RECTANGLE_AVERAGE;

  private TLcdUndoHistory undoHistory = new TLcdUndoHistory();

  // used for initial click mode
  private float zoomFactor = 2;
  private boolean autoRepaintView = true;

  /**
   * Default constructor.
   * Creates a <code>TLcdGXYZoomController</code> in mixed mode.
   */
  public TLcdGXYZoomController() {
    this( MIXED, false);
  }

  /**
   * Constructs a <code>TLcdGXYZoomController</code> with the specified zooming mode.
   *
   * @param aMode defines the mode to zoom, see {@link #setMode(String)}.
   */
  public TLcdGXYZoomController( String aMode ) {
    this( aMode, false);
  }

  /**
   * Constructs a <code>TLcdGXYZoomController</code> with the specified zooming mode.
   *
   * @param aMode             defines the mode to zoom, see {@link #setMode(String)}.
   * @param aRegisterInstance defines if this instance should be registered.
   */
  public TLcdGXYZoomController( String aMode, boolean aRegisterInstance ) {
    // Registration is left to the end of this constructor, after the name is set, and only when
    // requested.
    super( aRegisterInstance );
    // Drags whose width and height are both under 5 pixels count as a click in applyZoom.
    setMouseDraggedSensitivity( 5 );
    setForceToSquare( true );

    // Must run before the naming below, which reads the normalized mode field rather than aMode.
    setMode( aMode );

    String name;
    // At design time the controller gets a numbered bean name instead of the mode label.
    if ( !Beans.isDesignTime() ) {
      if ( mode.equalsIgnoreCase( "ZOOM_OUT" ) ) {
        name = "Zoom-";
      }
      else if ( mode.equalsIgnoreCase( "ZOOM_IN" ) ) {
        name = "Zoom+";
      }
      else {
        name = "Zoom";
      }

      setName( name );
    }
    else {
      // fNextNumber is never incremented here, so every design-time instance gets the same name
      // suffix.
      setName( "zoomController" + ( fNextNumber ) );
    }

    if ( aRegisterInstance ) {
      registerInstance();
    }
  }

  /**
   * Turns tracing on or off for this class. Tracing can be used to aid in
   * debugging.
   *
   * @param aIsOn a boolean that indicates whether tracing is turned on or not.
   */
  @Override
  public void setTraceOn( boolean aIsOn ) {
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aIsOn );
  }

  /**
   * Returns the visibility of the trace information for this component.
   *
   * @return true if the trace is visible false otherwise.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Retrieves the zoom factor for this controller.
   */
  public float getZoomFactor() {
    return zoomFactor;
  }

  /**
   * Sets the zoom factor for this controller.
   */
  public void setZoomFactor( float aZoomFactor ) {
    // Zero or negative factors are ignored and the previous factor stays, since applyZoom divides
    // the view size by it.
    if ( aZoomFactor > 0 ) {
      zoomFactor = aZoomFactor;
    }
  }

  /**
   * Returns the mode, indicating if we are currently zooming or unzooming.
   */
  public String getMode() {
    return mode;
  }

  /**
   * Sets the zoom mode, together with the matching cursor, icon and short description.
   *
   * @param aMode defines the mode to zoom. Possible values are:
   *              <dl><dt>"-", "out", "unzoom", "un_zoom", "zoom_out", "zoomout" (ignoring case) and "z";<dd>to zoom out</dl>
   *              <dl><dt>"+/-", "m", "mixed" and "inout" (ignoring case);<dd>to zoom in or out depending on the mouse button</dl>
   *              <dl><dt>any other value;<dd>to zoom in</dl>.
   */
  public void setMode( String aMode ) {
    // Throws NullPointerException on a null mode. "z" is matched case-sensitively, unlike the
    // other aliases.
    if ( aMode.equalsIgnoreCase( "-" ) || aMode.equalsIgnoreCase( "out" ) ||
         aMode.equalsIgnoreCase( "unzoom" ) || aMode.equalsIgnoreCase( "un_zoom" ) ||
         aMode.equalsIgnoreCase( "zoom_out" ) || aMode.equalsIgnoreCase( "zoomout" ) ||
         aMode.equals( "z" ) ) {
      mode = ZOOM_OUT;

      Image unzoom_image = TLcdGUIIcon.getImage( (short) 15 );
      // Without the icon image the cursor falls back to a move cursor and an error is logged, so
      // the controller still works.
      if ( unzoom_image != null ) {
        setCursor( TLcdJava2Util.createCursor( unzoom_image, TLcdJava2Util.CENTER_FOCUS_POINT, "unzoom" ) );
      }
      else {
        sLogger.error( "Could not create unzoom cursor, check if images are included in the classpath." );
        setCursor( new Cursor( Cursor.MOVE_CURSOR ) );
      }

      setIcon( new TLcdGUIIcon( (short) 15 ) );
      setShortDescription( "Zoom: drag a rectangle to zoom out" );
    }
    else if ( aMode.equalsIgnoreCase( "+/-" ) || aMode.equalsIgnoreCase( "m" ) || aMode.equalsIgnoreCase( "mixed" ) ||
              aMode.equalsIgnoreCase( "inout" ) ) {
      mode = MIXED;
      // Mixed mode has no null-image fallback, unlike the other two modes.
      setCursor( TLcdJava2Util.createCursor( "images/gui/i16_loop.gif", TLcdJava2Util.CENTER_FOCUS_POINT, "mixedzoom" ) );
      setIcon( new TLcdImageIcon( "images/icons/rectangle_zoom_16.png" ) );
      setShortDescription( "Zoom: drag a rectangle to zoom in or out" );
    }
    else {
      mode = ZOOM_IN;

      Image zoom_image = TLcdGUIIcon.getImage( (short) 14 );
      if ( zoom_image != null ) {
        setCursor( TLcdJava2Util.createCursor( zoom_image, TLcdJava2Util.CENTER_FOCUS_POINT, "zoom" ) );
      }
      else {
        sLogger.error( "Could not create custom cursor, check if images are included in the classpath." );
        setCursor( new Cursor( Cursor.MOVE_CURSOR ) );
      }

      setIcon( new TLcdGUIIcon( (short) 14 ) );
      setShortDescription( "Zoom: drag a rectangle to zoom in" );
    }
  }

  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );
    // Undo entries refer to a view, so the history is cleared whenever the controller is attached
    // to a view.
    undoHistory.removeAllElements();
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // Cleared before detaching, so no undo can act on a view this controller no longer controls.
    undoHistory.removeAllElements();
    super.terminateInteraction( aGXYView );
  }

  /**
   * Zooms in or out on the dragged rectangle, depending on the mode and,
   * in mixed mode, on the mouse buttons used.
   */
  @Override
  public void trigger( MouseEvent me,
                       Rectangle aRectangleDragged ) {
    super.trigger( me, aRectangleDragged );
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "Trigger[" + mode + "] ..." );
    }
    // In mixed mode the middle or right button zooms out; any other drag zooms in.
    if ( mode.equalsIgnoreCase( MIXED ) ) {
      if ( ( ( me.getModifiers() & InputEvent.BUTTON3_MASK ) == 0 ) &&
           ( ( me.getModifiers() & InputEvent.BUTTON2_MASK ) == 0 ) ) {
        zoom( aRectangleDragged );
      }
      else {
        unzoom( aRectangleDragged );
      }
    }
    else if ( mode.equalsIgnoreCase( ZOOM_OUT ) ) {
      unzoom( aRectangleDragged );
    }
    else { // both ZOOM_IN and unknown will zoom in
      zoom( aRectangleDragged );
    }
  }

  /**
   * Zooms in on the given rectangle.
   */
  public void zoom( Rectangle aRectangleDragged ) {
    applyZoom( true, aRectangleDragged );
  }

  /**
   * Unzooms by zooming out for the given rectangle.
   */
  public void unzoom( Rectangle aRectangleDragged ) {
    applyZoom( false, aRectangleDragged );
  }

  /**
   * Returns the zoom rectangle mode (max, min, average, width only, or height only).
   * By default, this is ZOOM_RECTANGLE_AVERAGE.
   *
   * @return the zoom rectangle mode (max, min, average, width only, or height only).
   * @see #setRectangleZoomMode(int)
   */
  public int getRectangleZoomMode() {
    return rectangleZoomMode;
  }

  /**
   * Changes the zoom rectangle mode (max, min, average, width only, or height only).
   * The mode should be an int that is either:
   * <UL>
   * <LI><code>ZOOM_RECTANGLE_MAX</code>
   * <LI><code>ZOOM_RECTANGLE_MIN</code>
   * <LI><code>ZOOM_RECTANGLE_AVERAGE</code>
   * <LI><code>ZOOM_RECTANGLE_WIDTH</code>
   * <LI><code>ZOOM_RECTANGLE_HEIGHT</code>
   * </UL>
   *
   * @param aRectangleZoomMode the zoom rectangle mode.
   * @see #getRectangleZoomMode()
   */
  public void setRectangleZoomMode( int aRectangleZoomMode ) {
    rectangleZoomMode = aRectangleZoomMode;
  }

  /**
   * Turns the rectangle-to-view size ratios into one scale ratio; a ratio below 1 means a smaller
   * rectangle and so a stronger zoom in. An unknown mode yields 1, which leaves the scale
   * unchanged.
   */
  private double computeRatio( double aWidthRatio, double aHeightRatio ) {
    double ratio = 1;
    switch ( getRectangleZoomMode() ) {
      // The smaller ratio gives the larger zoom, hence MAX maps to min.
      case ZOOM_RECTANGLE_MAX:
        ratio = Math.min( aWidthRatio, aHeightRatio );
        break;
      case ZOOM_RECTANGLE_MIN:
        ratio = Math.max( aWidthRatio, aHeightRatio );
        break;
      case ZOOM_RECTANGLE_AVERAGE:
        // Example: ratios 0.2 and 0.4 give 0.3, so zooming in multiplies the scale by about 3.33.
        ratio = ( aWidthRatio + aHeightRatio ) / 2.0;
        break;
      case ZOOM_RECTANGLE_WIDTH:
        ratio = aWidthRatio;
        break;
      case ZOOM_RECTANGLE_HEIGHT:
        ratio = aHeightRatio;
        break;
    }
    return ratio;
  }

  /**
   * Centers the view on the dragged rectangle and scales it, recording the change for undo.
   */
  private void applyZoom( boolean aZoom,
                          Rectangle aRectangleDragged ) {

    ILcdGXYView gxy_view = getGXYView();

    float width;
    float height;
    int center_x;
    int center_y;

    // A click or tiny drag zooms by zoomFactor around the press point. Example: an 800x600 view
    // with factor 2 gives 400x300, which is ratio 0.5.
    if ( aRectangleDragged.width < getMouseDraggedSensitivity() &&
         aRectangleDragged.height < getMouseDraggedSensitivity() ) {
      width = gxy_view.getWidth() / zoomFactor;
      height = gxy_view.getHeight() / zoomFactor;
      center_x = aRectangleDragged.x;
      center_y = aRectangleDragged.y;
    }
    else {
      width = aRectangleDragged.width;
      height = aRectangleDragged.height;
      // Integer division, so the center is rounded down for odd sizes.
      center_x = aRectangleDragged.x + aRectangleDragged.width / 2;
      center_y = aRectangleDragged.y + aRectangleDragged.height / 2;
    }

    double ratio_width = width / gxy_view.getWidth();
    double ratio_height = height / gxy_view.getHeight();

    double ratio = computeRatio( ratio_width, ratio_height );
    double oldScaleX = TLinGXYViewUtil.getScaleX( gxy_view );
    double oldScaleY = TLinGXYViewUtil.getScaleY( gxy_view );

    ILcdGXYViewXYWorldTransformation vwt = retrieveGXYViewXYWorldTransformation();
    TLcdXYPoint new_world_origin = new TLcdXYPoint();
    // The world point under the rectangle center becomes the world origin, and it is mapped onto
    // the view center below, which recenters the view.
    vwt.viewXYPoint2worldSFCT( center_x, center_y, new_world_origin );

    Point new_view_origin = new Point( gxy_view.getWidth() / 2, gxy_view.getHeight() / 2 );
    // Zoom in divides the scale by the ratio and zoom out multiplies by it, so one rectangle size
    // zooms in and out symmetrically. A zero-sized rectangle in width mode gives ratio 0 and an
    // infinite zoom in.
    double newScaleX = aZoom ? oldScaleX * ( 1 / ratio ) : oldScaleX * ratio;
    double newScaleY = aZoom ? oldScaleY * ( 1 / ratio ) : oldScaleY * ratio;

    // The old auto-update state is saved and restored in finally, so the three origin and scale
    // changes are applied without a repaint between them.
    boolean auto_update_mode_to_restore = gxy_view.isAutoUpdate();
    try {
      // The undoable is created before any change, so it can record the state to restore.
      ViewStateUndoable undoable = new ViewStateUndoable( getName(), gxy_view );

      gxy_view.setAutoUpdate( false );
      gxy_view.setWorldOrigin( new_world_origin, false, true );
      gxy_view.setViewOrigin( new_view_origin, false, true );
      TLinGXYViewUtil.setScale( gxy_view, newScaleX, newScaleY, false, false );
      if ( sLogger.isTraceEnabled() ) {
        sLogger.debug( "Zoom: new wanted scale[" + newScaleX + "/" + newScaleY + "]" );
        sLogger.debug( "Zoom: new scale[" + gxy_view.getScale() + "]" );
        sLogger.debug( "Zoom: new worldorigin.X[" + new_world_origin.getX() + "]" );
        sLogger.debug( "Zoom: new worldorigin.Y[" + new_world_origin.getY() + "]" );
      }
      // Finished only after all changes, so undo and redo cover origin and scale together.
      undoable.finish();
      undoHistory.addElement( undoable );
      fireUndoableEvent( new TLcdUndoableEvent( this, undoable ) );
    }
    finally {
      gxy_view.setAutoUpdate( auto_update_mode_to_restore );
    }
    // One invalidation after restoring auto-update; autoRepaintView decides whether it repaints at
    // once.
    gxy_view.invalidate( autoRepaintView, this, "" + getMode() );
  }

  /**
   * Returns the number of undos left.
   *
   * @return The number of undos left.
   */
  public synchronized int getUndoLeft() {
    return undoHistory.getUndoLeft();
  }

  /**
   * Returns the number of redos left.
   *
   * @return The number of redos left.
   */
  public synchronized int getRedoLeft() {
    return undoHistory.getRedoLeft();
  }

  public synchronized void resetUndoHistory() {
    undoHistory.removeAllElements();
  }

  class UndoFunction implements ILcdFunction {

    @Override
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      ILcdUndoable undoable = (ILcdUndoable) aObject;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.debug( "Zoom: undo: restored from history" );
      }
      undoable.undo();
      return true;
    }
  }

  class RedoFunction implements ILcdFunction {
    @Override
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      ILcdUndoable undoable = (ILcdUndoable) aObject;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.debug( "Zoom: redo: restored from history" );
      }
      undoable.redo();
      return true;
    }
  }

  private UndoFunction undoFunction;
  private TLcdGXYZoomController.RedoFunction redoFunction;

  /**
   * The functions are created lazily and reused; undo and redo are synchronized with the history
   * accessors.
   */
  @Override
  public synchronized void undo() {
    if ( undoFunction == null ) {
      undoFunction = new UndoFunction();
    }

    undoHistory.undo( undoFunction );
  }

  public synchronized void redo() {
    if ( redoFunction == null ) {
      redoFunction = new RedoFunction();
    }

    undoHistory.redo( redoFunction );

  }

  /**
   * Listeners are notified of changes to the undo history, not of changes to controller
   * properties.
   */
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    undoHistory.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    undoHistory.removePropertyChangeListener( aPropertyChangeListener );
  }

  public void setAutoRepaintView( boolean aAutoRepaintView ) {
    autoRepaintView = aAutoRepaintView;
  }

  public boolean isAutoRepaintOnView() {
    return autoRepaintView;
  }

}

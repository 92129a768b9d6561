package com.luciad.view.gxy.controller;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.GraphicsUtil;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.gui.TLcdUndoHistory;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.TLcdAWTEventFilterBuilder;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * {@code TLcdGXYPanController} is an {@link ILcdGXYController} implementation for
 * panning the view window of an {@link com.luciad.view.gxy.ILcdGXYView}.
 * It can move the {@link ILcdGXYView} 2D view such that it displays another area of the view.
 * The {@link ILcdGXYView} view can be panned by:
 * <ul>
 * <li>clicking the mouse to center the clicked area in the view</li>
 * <li>dragging the mouse to pan the view a certain distance at once</li>
 * </ul>
 * The following customizations to {@code TLcdGXYPanController}'s behavior are possible:
 * <ol>
 * <li> Using {@link #setDrawLineOnPan(boolean)}:
 * A line is drawn from the point where the user started dragging to the mouse cursor's position.
 * The ghost line is drawn using the system control shadow color with a 2 pixel width.
 * </li>
 * <li> Using {@link #setDragFrameOnPan(boolean)}:
 * A frame the size of the view is drawn at the currently moved distance.
 * </li>
 * <li> Using {@link #setDragViewOnPan(boolean)}:
 * The view itself is panned while dragging.
 * </li>
 * <li> Using {@link #setAWTFilter(ILcdFilter)}:
 * The filter tells this controller what mouse events should be handled.
 * </li>
 * </ol>
 * By default, the view's image is moved during a drag action and the area of the view that is
 * uncovered is filled with the background color of the {@code ILcdGXYView} view.
 * <p/>
 * The {@link #doPan(int, int)} method can be used to perform a pan action.
 *
 * @see com.luciad.view.gxy.controller.ILcdGXYController
 * @see com.luciad.view.gxy.controller.ILcdGXYChainableController
 */
@Deprecated
public class TLcdGXYPanController extends ALcdGXYSmartController implements ILcdUndoableSource, ILcdGXYChainableController, MouseListener, MouseMotionListener {

  /**
   * Shared by all instances; used here only to report that the pan cursor could not be built from
   * its images.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYPanController.class.getName() );

  private boolean dragImageOnPan = true;
  private boolean dragFrameOnPan = false;
  private boolean drawLineOnPan = true;
  private boolean dragViewOnPan = false;
  private boolean repaintOnPan = true;
  private int ghostLineWidth = 2;
  private Color ghostColor;

  /**
   * Integer.MIN_VALUE in both coordinates marks a point as unset; isPressed and isPanning test for
   * that value, and resetPoints restores it after each release.
   */
  private transient Point pressPoint;
  private transient Point dragPoint;
  /**
   * Position of the previous drag event, so that each step of a live drag pans only by the
   * distance moved since that event.
   */
  private transient Point lastDragPoint;
  /**
   * Copied at press time, so the undoable edit for a live drag can restore the origin from before
   * the whole gesture and not from before its last step.
   */
  private transient TLcdXYPoint worldOriginAtPress;
  transient TLcdUndoHistory undoHistory;
  private transient Cursor panCursor;
  private transient Cursor dragCursor;

  private ILcdFilter<AWTEvent> awtFilter = null;
  private ILcdGXYChainableController nextController;

  /**
   * Controller cursor saved on press and restored on release.
   */
  private Cursor previousCursor;

  /**
   * Creates a new pan controller.
   */
  public TLcdGXYPanController() {
    this( false );
  }

  /**
   * Creates a new pan controller.
   *
   * @param aRegisterInstance whether to register this controller instance.
   */
  public TLcdGXYPanController( boolean aRegisterInstance ) {
    // Used for both the ghost line and the drag frame in drawGhost.
    ghostColor = SystemColor.controlShadow;
    pressPoint = new Point( Integer.MIN_VALUE, Integer.MIN_VALUE );
    dragPoint = new Point( Integer.MIN_VALUE, Integer.MIN_VALUE );
    lastDragPoint = new Point( Integer.MIN_VALUE, Integer.MIN_VALUE );
    undoHistory = new TLcdUndoHistory();

    setName( "Pan" );
    setPanOnMouseDragExit( false );
    setPanOnMouseMoveExit( false );
    setShortDescription( "Pan: drag the mouse " );
    setIcon( TLcdIconFactory.create( "hand" ) );

    if ( aRegisterInstance ) {
      registerInstance();
    }

    panCursor = createPanCursor(
        TLcdImageIcon.getImage( "images/gui/i16_hand.png" ),
        TLcdImageIcon.getImage( "images/gui/i32_hand.png" ),
        "pan"
    );
    dragCursor = createPanCursor(
        TLcdGUIIcon.getImage( (short) 130 ),
        TLcdGUIIcon.getImage( (short) 131 ),
        "pan_drag"
    );

    // Only the pan cursor has a fallback; the drag cursor may stay null, and mousePressed then
    // sets a null cursor.
    if ( panCursor == null ) {
      // Fall back to a predefined cursor when the cursor could not be created from the images
      panCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
      sLogger.error( "Could not create default pan cursor. Check if images are in the classpath." );
    }

    // Calls super directly so that the constructor does not go through the overridable setCursor.
    super.setCursor( panCursor );

    // By default only left-button events are handled; setAWTFilter can replace this filter, and
    // null lets every event through.
    awtFilter = TLcdAWTEventFilterBuilder.newBuilder().
        leftMouseButton().
        build();
  }

  /**
   * Sets the cursor of this controller and stores it as the cursor to use when not dragging.
   *
   * @param aCursor the new cursor for this controller.
   */
  @Override
  public void setCursor( Cursor aCursor ) {
    // The cursor also becomes panCursor, the cursor restored on the view after each release.
    super.setCursor( aCursor );
    panCursor = aCursor;
  }

  /**
   * Returns the line width of the lines drawn during panning.
   *
   * @return the line width of the lines drawn during panning.
   */
  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  @Override
  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );
    // Each interaction starts with an empty history, so earlier pans are not kept for a new view.
    undoHistory.removeAllElements();
    if ( getNextGXYController() != null ) {
      getNextGXYController().startInteraction( aGXYView );
    }
  }

  @Override
  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // The controller may be canceled in the middle of a pan, so reset the draw off screen image flag.
    aGXYView.setDrawOffScreenImageOnPaint( true );
    undoHistory.removeAllElements();
    super.terminateInteraction( aGXYView );
    if ( getNextGXYController() != null ) {
      getNextGXYController().terminateInteraction( aGXYView );
    }
  }

  @Override
  public void mouseMoved( MouseEvent aMouseEvent ) {
    // Mouse moves are ignored by this controller
  }

  /**
   * Draws the ghost image while panning, i.e. a line, a frame and/or the dragged view image,
   * and then lets the next controller in the chain paint.
   *
   * @param aGraphics the Graphics-object in which the ghost image is drawn.
   */
  @Override
  public void paint( Graphics aGraphics ) {
    if ( isPanning() ) {
      // Only drawn once both a press and at least one drag have been recorded.
      drawGhost( aGraphics, pressPoint.x, pressPoint.y, dragPoint.x, dragPoint.y );
    }
    // Paints after the ghost so the next controller draws on top of it.
    if ( nextController != null ) {
      nextController.paint( aGraphics );
    }
  }

  @Override
  public void mouseDragged( MouseEvent aMouseEvent ) {
    super.mouseDragged( aMouseEvent );
    // Stored even when no press was accepted; isPanning then stays false because pressPoint is
    // still unset.
    dragPoint.setLocation( aMouseEvent.getPoint() );
    if ( isPanning() ) {
      if ( dragViewOnPan ) {
        // The view moves by the step since the last event and nothing goes into the history here;
        // the whole drag is recorded once on release.
        doPan( aMouseEvent.getX() - lastDragPoint.x, aMouseEvent.getY() - lastDragPoint.y, false );
        lastDragPoint.setLocation( aMouseEvent.getPoint() );
      } else {
        if ( isDragImageOnPan() ) {
          // Stops the view painting its own image so that paint can draw the shifted image in
          // drawGhost.
          getGXYView().setDrawOffScreenImageOnPaint( false );
        }
        getGXYView().repaint();
      }
    }
  }

  /**
   * Draws the ghost for a pan from the press point to the mouse point. With a press at (100,100)
   * and the mouse at (130,80): dx=30, dy=-20. The strip x 0..30 over the full height is filled,
   * then the strip y h-20..h to the right of it, and the image is drawn at (30,-20).
   */
  protected void drawGhost( Graphics aGraphics, int aXPressed, int aYPressed, int aXMouse, int aYMouse ) {
    int dx = aXMouse - aXPressed;
    int dy = aYMouse - aYPressed;
    int w = getGXYView().getWidth();
    int h = getGXYView().getHeight();

    // A live drag already moves the view itself, so the shifted image would be drawn twice.
    if ( isDragImageOnPan() && !dragViewOnPan ) {
      aGraphics.setPaintMode();
      aGraphics.setColor( getGXYView().getBackground() );

      // Fill the area uncovered by the moved image with the background color, depending on the drag direction
      if ( dx > 0 ) {
        aGraphics.fillRect( 0, 0, dx, h );
        if ( dy > 0 ) {
          aGraphics.fillRect( dx, 0, w - dx, dy );
        } else {
          aGraphics.fillRect( dx, h + dy, w - dx, -dy );
        }
      } else {
        aGraphics.fillRect( w + dx, 0, -dx, h );
        if ( dy > 0 ) {
          aGraphics.fillRect( 0, 0, w + dx, dy );
        } else {
          aGraphics.fillRect( 0, h + dy, w + dx, -dy );
        }
      }
      aGraphics.setColor( getGXYView().getForeground() );

      aGraphics.drawImage( getGXYView().getImage(), dx, dy, null );
    }

    if ( isDragFrameOnPan() || isDrawLineOnPan() ) {
      TLcdAWTUtil.changeStrokeToPlainLine( aGraphics, getGhostLineWidth() );
      aGraphics.setColor( ghostColor );

      if ( isDragFrameOnPan() ) {
        // The frame is moved by the drag offset and the translation is undone afterwards, so the
        // line below is drawn in view coordinates.
        aGraphics.translate( dx, dy );
        aGraphics.drawRect( 0, 0, getGXYView().getWidth(), getGXYView().getHeight() );
        aGraphics.translate( -dx, -dy );
      }
      if ( isDrawLineOnPan() ) {
        aGraphics.drawLine( aXMouse, aYMouse, aXPressed, aYPressed );
      }
    }
  }

  @Override
  public void mouseClicked( MouseEvent aMouseEvent ) {
    // The filter is checked before super, so rejected clicks reach neither this controller nor the
    // base class.
    if ( awtFilter != null && !awtFilter.accept( aMouseEvent ) ) {
      return;
    }

    super.mouseClicked( aMouseEvent );
    // Clicks with a count of zero are not treated as centering clicks.
    if ( aMouseEvent.getClickCount() == 0 ) {
      // Ignore the mousedragged-generated click.
      return;
    }
    int center_x = getGXYView().getWidth() / 2;
    int center_y = getGXYView().getHeight() / 2;
    // The clicked point moves to the view center. In a 400x300 view a click at (300,100) pans by
    // (-100,50).
    doPan( center_x - aMouseEvent.getX(), center_y - aMouseEvent.getY() );
  }

  @Override
  public void mousePressed( MouseEvent aMouseEvent ) {
    super.mousePressed( aMouseEvent );

    if ( awtFilter == null || awtFilter.accept( aMouseEvent ) ) {
      // When panCursor is null, the controller cursor that was current is saved instead.
      previousCursor = panCursor == null ? super.getCursor() : panCursor;
      super.setCursor( dragCursor );
      getGXYView().setCursor( dragCursor );

      pressPoint.setLocation( aMouseEvent.getPoint() );
      lastDragPoint.setLocation( aMouseEvent.getPoint() );
      // Copied because the view's origin object may change as the view pans.
      worldOriginAtPress = new TLcdXYPoint( getGXYView().getWorldOrigin() );
    }
  }

  @Override
  public void mouseReleased( MouseEvent aMouseEvent ) {
    super.mouseReleased( aMouseEvent );

    // The controller may be canceled in the middle of a pan, so reset the draw off screen image flag.
    getGXYView().setDrawOffScreenImageOnPaint( true );

    if ( awtFilter == null || awtFilter.accept( aMouseEvent ) ) {
      super.setCursor( previousCursor );
      getGXYView().setCursor( panCursor );

      if ( isPanning() ) {
        // Measured from lastDragPoint. Without a live drag it still holds the press point, so this
        // is the full drag distance. With a live drag it is only the last step that has not been
        // panned yet.
        int deltaX = aMouseEvent.getX() - lastDragPoint.x;
        int deltaY = aMouseEvent.getY() - lastDragPoint.y;
        if ( !isDragViewOnPan() ) {
          doPan( deltaX, deltaY );
        } else {
          // Support undo for a drag view pan.
          doPan( deltaX, deltaY, false );
          if ( repaintOnPan ) {
            getGXYView().repaint();
          }
          // One history entry covers the whole gesture, from the press to the release, with the
          // origins from before and after it.
          recordPan( aMouseEvent.getX() - pressPoint.x, aMouseEvent.getY() - pressPoint.y, worldOriginAtPress, new TLcdXYPoint( getGXYView().getWorldOrigin() ) );
        }
      }
      // Only accepted releases clear the points; after a rejected one a pending press stays
      // active.
      resetPoints();
    }
  }

  /**
   * Adjusts the <i>world origin</i>, translating the view by a certain offset.
   *
   * @param aDeltaX x-delta to make the <i>world origin</i>.
   * @param aDeltaY y-delta to make the <i>world origin</i>.
   */
  public void doPan( int aDeltaX, int aDeltaY ) {
    doPan( aDeltaX, aDeltaY, true );
  }

  /**
   * Adjusts the <i>world origin</i>, translating the view by a certain offset.
   *
   * @param aDeltaX x-delta to make the <i>world origin</i>.
   * @param aDeltaY y-delta to make the <i>world origin</i>.
   */
  public void doPan( int aDeltaX, int aDeltaY, boolean aSaveInHistoryFlag ) {
    // A zero pan changes nothing and adds no history or undoable.
    if ( aDeltaX == 0 && aDeltaY == 0 ) {
      return;
    }

    // Copied before the pan so the undoable can restore the earlier origin.
    TLcdXYPoint old_world_origin = new TLcdXYPoint( getGXYView().getWorldOrigin() );

    getGXYView().pan( aDeltaX, aDeltaY, repaintOnPan );

    if ( aSaveInHistoryFlag ) {
      recordPan( aDeltaX, aDeltaY, old_world_origin, new TLcdXYPoint( getGXYView().getWorldOrigin() ) );
    }
  }

  private Cursor createPanCursor( Image aSmallCursor, Image aLargeCursor, String aName ) {
    Image cursor_image;
    // The platform's preferred cursor size decides whether the 16 or 32 pixel image is used.
    Dimension best_dimension = Toolkit.getDefaultToolkit().getBestCursorSize( 16, 16 );
    if ( best_dimension.getWidth() >= 32 ) {
      cursor_image = aLargeCursor;
    } else {
      cursor_image = aSmallCursor;
    }
    return TLcdJava2Util.createCursor( cursor_image, TLcdJava2Util.CENTER_FOCUS_POINT, aName );
  }

  /**
   * Adds the screen delta to the local history and, only when listeners exist, sends an undoable
   * event that restores world origins. Zero deltas are ignored.
   */
  private void recordPan( int aDeltaX, int aDeltaY, TLcdXYPoint aOldOrigin, TLcdXYPoint aNewOrigin ) {
    if ( aDeltaX == 0 && aDeltaY == 0 ) {
      return;
    }

    undoHistory.addElement( new Point( aDeltaX, aDeltaY ) );

    if ( getUndoableListenerCount() > 0 ) {
      ILcdUndoable undoable = new PanUndoable( getName(), getGXYView(), aOldOrigin, aNewOrigin );
      fireUndoableEvent( new TLcdUndoableEvent( this, undoable ) );
    }
  }


  /**
   * Undo and redo set absolute world origins, so the result does not depend on what happened to
   * the view in between.
   */
  private static class PanUndoable extends ALcdUndoable {
    private ILcdGXYView gxyView;
    private TLcdXYPoint oldWorldOrigin;
    private TLcdXYPoint newWorldOrigin;

    public PanUndoable( String aDisplayName, ILcdGXYView aGXYView, TLcdXYPoint aOldWorldOrigin, TLcdXYPoint aNewWorldOrigin ) {
      super( aDisplayName );
      gxyView = aGXYView;
      oldWorldOrigin = aOldWorldOrigin;
      newWorldOrigin = aNewWorldOrigin;
    }

    @Override
    public void undoImpl() {
      gxyView.setWorldOrigin( oldWorldOrigin );
    }

    @Override
    public void redoImpl() {
      gxyView.setWorldOrigin( newWorldOrigin );
    }

    @Override
    public void dieImpl() {
      // References are released so that a dead edit does not keep the view alive.
      gxyView = null;
      oldWorldOrigin = null;
      newWorldOrigin = null;
    }
  }

  private boolean isPanning() {
    return isPressed() && dragPoint.x != Integer.MIN_VALUE && dragPoint.y != Integer.MIN_VALUE;
  }

  private boolean isPressed() {
    return pressPoint.x != Integer.MIN_VALUE && pressPoint.y != Integer.MIN_VALUE;
  }

  private void resetPoints() {
    pressPoint.setLocation( Integer.MIN_VALUE, Integer.MIN_VALUE );
    dragPoint.setLocation( Integer.MIN_VALUE, Integer.MIN_VALUE );
    lastDragPoint.setLocation( Integer.MIN_VALUE, Integer.MIN_VALUE );
  }

  /**
   * Sets whether the image should be panned when the mouse is dragged.
   *
   * @param aDragImageOnPan Specifies whether the image should be panned when the mouse is dragged
   */
  public void setDragImageOnPan( boolean aDragImageOnPan ) {
    dragImageOnPan = aDragImageOnPan;
  }

  /**
   * Returns {@code true} if the view's image is moved during dragging.
   */
  public boolean isDragImageOnPan() {
    return dragImageOnPan;
  }

  /**
   * Set to {@code true} to show a drag frame during panning.
   */
  public void setDragFrameOnPan( boolean aDragFrameOnPan ) {
    dragFrameOnPan = aDragFrameOnPan;
  }

  /**
   * Returns {@code true} if a ghost frame is shown during panning.
   */
  public boolean isDragFrameOnPan() {
    return dragFrameOnPan;
  }

  /**
   * Set to {@code true} to have a ghost line show during panning. This line is shown by default.
   */
  public void setDrawLineOnPan( boolean aDrawLineOnPan ) {
    drawLineOnPan = aDrawLineOnPan;
  }

  /**
   * Returns {@code true} if the controller pans the view during dragging.
   */
  public boolean isDragViewOnPan() {
    return dragViewOnPan;
  }

  /**
   * Sets whether the view must be panned continually during the drag pan, or a ghost image is to
   * be shown to indicate the new position for the view. By default, a ghost image is shown.
   *
   * @param aDragViewOnPan if {@code true} the view is panned during dragging; {@code false}
   *                       if a ghost image is shown instead.
   */
  public void setDragViewOnPan( boolean aDragViewOnPan ) {
    dragViewOnPan = aDragViewOnPan;
  }

  /**
   * Returns {@code true} if a ghost line is drawn when panning.
   */
  public boolean isDrawLineOnPan() {
    return drawLineOnPan;
  }

  /**
   * Returns the next controller, if any, in the controller chain.
   *
   * @return the next controller, if any, in the controller chain.
   */
  public ILcdGXYChainableController getNextGXYController() {
    return nextController;
  }

  /**
   * Sets the next controller in the controller chain.
   *
   * @param aNext the next controller in the controller chain.
   */
  public void setNextGXYController( ILcdGXYChainableController aNext ) {
    nextController = aNext;
  }

  /**
   * Appends a controller to the end of the chained controller.
   *
   * @param aEnd the controller to append.
   */
  @Override
  public void appendGXYController( ILcdGXYChainableController aEnd ) {
    if ( getNextGXYController() == null ) {
      setNextGXYController( aEnd );
    } else {
      getNextGXYController().appendGXYController( aEnd );
    }
  }

  @Override
  public void handleAWTEvent( AWTEvent aEvent ) {
    // Accepted mouse press, drag, click and release events are kept by this controller; all other
    // events go to the next controller.
    final boolean consume = ( awtFilter == null || awtFilter.accept( aEvent ) ) && ( aEvent.getID() == MouseEvent.MOUSE_PRESSED || aEvent.getID() == MouseEvent.MOUSE_DRAGGED || aEvent.getID() == MouseEvent.MOUSE_CLICKED || aEvent.getID() == MouseEvent.MOUSE_RELEASED );
    // The event is handled by this controller in every case, whether it is passed on or not.
    GraphicsUtil.dispatchEvent(aEvent, this);
    // Pass along events that were not consumed to the next controller.
    ILcdGXYChainableController next_controller = getNextGXYController();
    if ( next_controller != null && !consume ) {
      next_controller.handleAWTEvent( aEvent );
    }
  }

  /**
   * Registers a filter which can be used to verify whether the controller should be applied on a
   * specific {@code AWTEvent} instance. When the filter accepts an event, the controller will
   * process it; when a filter is set and it rejects an event, the controller will ignore it.
   *
   * @param aAWTFilter an {@code AWTEvent} filter.
   */
  public void setAWTFilter( ILcdFilter<AWTEvent> aAWTFilter ) {
    awtFilter = aAWTFilter;
  }


  /**
   * Returns the color of the line drawn while dragging the map.
   *
   * @return the color of the line drawn while dragging the map.
   */
  public Color getGhostColor() {
    return ghostColor;
  }
}

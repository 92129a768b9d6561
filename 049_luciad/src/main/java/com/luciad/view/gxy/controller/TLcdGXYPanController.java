package com.luciad.view.gxy.controller;

import com.luciad.gui.ALcdUndoable;
import com.luciad.gui.ILcdUndoable;
import com.luciad.gui.ILcdUndoableSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.gui.TLcdUndoHistory;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.ILcdFunction;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.beans.PropertyChangeListener;

/**
 * <p>
 * A TLcdGXYPanController is a controller for panning the view. Panning can be accomplished by:
 * </p>
 * <ul>
 * <li>Mouse drag + mouse up</li>
 * <li>Mouse click</li>
 * </ul>
 * <p>
 * The first panning method is the default and can be set with {@link #setDragViewOnPan(boolean) setDragViewOnPan(false)}.<br>
 * During a mouse drag operation, a ghost image of the panned image is shown in the view.
 * When the mouse button is released, the image is panned for real.
 * Set the desired ghost image visibility by setting the appropriate combination of
 * {@link #setDragImageOnPan(boolean) setDragImageOnPan},
 * {@link #setDragFrameOnPan(boolean) setDragFrameOnPan} and
 * {@link #setDrawLineOnPan(boolean) setDrawLineOnPan}.
 * </p>
 * <p>
 * Panning of the actual image can be turned on by setting {@link #setDragViewOnPan(boolean) setDragViewOnPan(true)}.
 * </p>
 * <p>
 * The undo history of the controller is based on pan shifts (i.e. (<i>delta x</i>, <i>delta y</i>) movements).
 * </p>
 */
public class TLcdGXYPanController extends ALcdGXYSmartController implements ILcdUndoableSource, MouseListener, MouseMotionListener {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYPanController.class.getName() );

  /**
   * Only read to build a distinct default name at design time; it is never incremented here, so
   * every such instance gets the same number.
   */
  private static int fNextNumber = 1;

  private boolean dragImageOnPan = true;
  private boolean dragFrameOnPan = false;
  private boolean drawLineOnPan = true;
  private boolean dragViewOnPan = false;
  private boolean autoRepaintView = true;

  private int ghostLineWidth = 2;
  private Color ghostColor = SystemColor.controlShadow;

  /**
   * Integer.MIN_VALUE in both coordinates marks "no press recorded"; isPressed and isDragging test
   * for this sentinel, and resetPoints restores it after each left-button release.
   */
  private transient Point pressPoint = new Point( Integer.MIN_VALUE, Integer.MIN_VALUE ); // the point where the mouse was pressed
  /**
   * Stays at the sentinel until the first drag event, so a press followed by a release without
   * movement is not treated as a drag.
   */
  private transient Point dragPoint = new Point( Integer.MIN_VALUE, Integer.MIN_VALUE ); // the current point as the mouse is dragged
  /**
   * Only advanced when the view itself is dragged, so each mouseDragged pans by the step since the
   * previous event, not by the total since the press.
   */
  private transient Point lastPoint = new Point( Integer.MIN_VALUE, Integer.MIN_VALUE ); // the last point as the mouse is dragged
  /**
   * Captured on press so the whole drag, made of many unrecorded steps, can be recorded as one
   * undoable change from this origin to the final one.
   */
  private transient TLcdXYPoint pressOrigin; // the world origin when the mouse was pressed

  /**
   * Holds one Point (dx, dy) per recorded pan; undo replays the negated delta and redo replays it
   * again.
   */
  transient TLcdUndoHistory undoHistory = new TLcdUndoHistory();
  transient UndoPanFunction undoFunction;
  transient TLcdGXYPanController.RedoPanFunction redoFunction;

  private transient Cursor panCursor;
  private transient Cursor mouseDownCursor;

  private TLcdGXYNavigateControllerModel navigateControllerModel;

  /**
   * Constructs a new TLcdGXYPanController object.
   */
  public TLcdGXYPanController() {
    this( false );
  }

  /**
   * Constructs a new TLcdGXYPanController object.
   *
   * @param aRegisterInstance if <code>true</code>, this instance is registered.
   */
  public TLcdGXYPanController( boolean aRegisterInstance ) {
    // At design time the name is made unique-looking for bean builders; at run time every instance
    // is simply named "Pan".
    if ( !Beans.isDesignTime() ) {
      setName( "Pan" );
    } else {
      setName( "panController" + fNextNumber );
    }

    // Disables the automatic panning the smart controller base can do when the mouse leaves the
    // view; this controller pans only from its own drags and clicks.
    setPanOnMouseDragExit( false );
    setPanOnMouseMoveExit( false );

    setShortDescription( "Pan: drag the mouse " );
    setIcon( new TLcdGUIIcon( (short) 10 ) );
    super.setCursor( panCursor );

    if ( aRegisterInstance ) {
      registerInstance();
    }

    // Falls back to the standard hand cursor and logs an error when the image resource cannot be
    // loaded, so the controller always has a non-null pan cursor.
    panCursor = TLcdJava2Util.createCursor( "images/gui/i16_hand.png", TLcdJava2Util.CENTER_FOCUS_POINT, "pan" );
    if ( panCursor == null ) {
      panCursor = new Cursor( Cursor.HAND_CURSOR );
      sLogger.error( "Could not create default pan cursor. Check if images are in the classpath." );
    }

    // Same fallback for the cursor shown while the button is held down.
    Image grab_image = TLcdGUIIcon.getImage( (short) 130 );
    if ( grab_image != null ) {
      mouseDownCursor = TLcdJava2Util.createCursor( grab_image, TLcdJava2Util.CENTER_FOCUS_POINT, "pan_drag" );
    } else {
      mouseDownCursor = new Cursor( Cursor.HAND_CURSOR );
      sLogger.error( "Could not create dragging pan cursor. Check if images are in the classpath." );
    }

    // Applied after both cursors are resolved, so the controller starts with the loaded or
    // fallback pan cursor.
    super.setCursor( panCursor );
  }

  /**
   * Also stores the cursor as panCursor, so it is the one restored on mouse release.
   */
  public void setCursor( Cursor aCursor ) {
    super.setCursor( aCursor );
    panCursor = aCursor;
  }

  /**
   * Sets the cursor to be used for this controller while the mouse button is pressed.
   *
   * @param aMouseDownCursor the cursor to be used for this controller while the mouse button is pressed.
   */
  public void setMouseDownCursor( Cursor aMouseDownCursor ) {
    mouseDownCursor = aMouseDownCursor;
  }

  /**
   * Sets the ghost line width.
   *
   * @param aGhostLineWidth the ghost line width to draw objects while dragging the map.
   */
  public void setGhostLineWidth( int aGhostLineWidth ) {
    ghostLineWidth = aGhostLineWidth;
  }

  /**
   * Returns the ghost line width.
   *
   * @return the ghost line width to draw objects while dragging the map.
   */
  public int getGhostLineWidth() {
    return ghostLineWidth;
  }

  /**
   * Sets the color to use for the line drawn while dragging the map.
   *
   * @param aGhostColor the color to use for the line drawn while dragging the map.
   */
  public void setGhostColor( Color aGhostColor ) {
    ghostColor = aGhostColor;
  }

  /**
   * Returns the color to use for the line drawn while dragging the map.
   *
   * @return the color to use for the line drawn while dragging the map.
   */
  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Clears the undo history whenever the controller becomes active, so deltas recorded in another
   * session are never replayed.
   */
  public void startInteraction( ILcdGXYView aGXYView ) {
    super.startInteraction( aGXYView );
    undoHistory.removeAllElements();
  }

  public void terminateInteraction( ILcdGXYView aGXYView ) {
    // Restores normal off-screen painting, which mouseDragged may have turned off to show the
    // ghost image.
    aGXYView.setDrawOffScreenImageOnPaint( true );
    undoHistory.removeAllElements();
    super.terminateInteraction( aGXYView );
  }

  public void mouseMoved( MouseEvent me ) {
  }

  /**
   * Draws the ghost only between a press and release that included at least one drag event.
   */
  public void paint( Graphics aGraphics ) {
    if ( isDragging() ) {
      drawGhost( aGraphics, pressPoint.x, pressPoint.y, dragPoint.x, dragPoint.y );
    }
  }

  /**
   * Two modes: with dragViewOnPan the view is panned step by step during the drag, without undo
   * records; otherwise only a ghost is repainted and the real pan happens on release.
   */
  public void mouseDragged( MouseEvent me ) {
    super.mouseDragged( me );
    dragPoint.setLocation( me.getPoint() );

    if ( isDragging() ) {
      if ( dragViewOnPan ) {
        doPan( me.getX() - lastPoint.x, me.getY() - lastPoint.y, false );
        lastPoint.setLocation( me.getPoint() );
      } else {
        if ( isDragImageOnPan() ) {
          // Off-screen painting is turned off so the repaint shows the shifted ghost image instead
          // of the unshifted buffer; mouseReleased turns it back on.
          getGXYView().setDrawOffScreenImageOnPaint( false );
        }

        getGXYView().repaint();
      }
    }
  }

  /**
   * Draws a ghost of the map.
   *
   * @param aGraphics the graphics context to draw the ghost in.
   * @param aXPressed the x-coordinate where the mouse button is pressed.
   * @param aYPressed the y-coordinate where the mouse button is pressed.
   * @param aXMouse   the x-coordinate where the mouse is dragged.
   * @param aYMouse   the y-coordinate where the mouse is dragged.
   */
  protected void drawGhost( Graphics aGraphics, int aXPressed, int aYPressed, int aXMouse, int aYMouse ) {
    // Ghost shift is the total offset since the press, e.g. press (100, 50), drag (130, 40) gives
    // dx 30, dy -10.
    int dx = aXMouse - aXPressed;
    int dy = aYMouse - aYPressed;
    int w = getGXYView().getWidth();
    int h = getGXYView().getHeight();

    if ( isDragImageOnPan() && !dragViewOnPan ) {
      aGraphics.setPaintMode();

      //Clear the areas uncovered by the shifted image
      aGraphics.setColor( getGXYView().getBackground() );
      // Fills with the background the L-shaped strip the shifted image no longer covers: the
      // vertical band of width |dx| and the horizontal band of height |dy|. With w 400, h 300, dx
      // 30, dy -10 this fills (0,0,30,300) and (30,290,370,10).
      if ( dx > 0 ) {
        aGraphics.fillRect( 0, 0, dx, h );
        if ( dy > 0 )
          aGraphics.fillRect( dx, 0, w - dx, dy );
        else
          aGraphics.fillRect( dx, h + dy, w - dx, -dy );
      } else {
        aGraphics.fillRect( w + dx, 0, -dx, h );
        if ( dy > 0 )
          aGraphics.fillRect( 0, 0, w + dx, dy );
        else
          aGraphics.fillRect( 0, h + dy, w + dx, -dy );
      }
      aGraphics.setColor( getGXYView().getForeground() );

      // Image is drawn after the fill, so its own area covers the old content.
      aGraphics.drawImage( getGXYView().getImage(), dx, dy, null );
    }

    if ( isDragFrameOnPan() || isDrawLineOnPan() ) {
      TLcdAWTUtil.changeStrokeToPlainLine( aGraphics, getGhostLineWidth() );
      aGraphics.setColor( ghostColor );
      if ( isDragFrameOnPan() ) {
        // The frame is drawn in a shifted coordinate system and the shift is undone right after,
        // so later drawing on this Graphics uses the original coordinates.
        aGraphics.translate( dx, dy );
        aGraphics.drawRect( 0, 0, getGXYView().getWidth(), getGXYView().getHeight() );
        aGraphics.translate( -dx, -dy );
      }

      if ( isDrawLineOnPan() ) {
        aGraphics.drawLine( aXMouse, aYMouse, aXPressed, aYPressed );
      }
    }
  }

  public void mouseClicked( MouseEvent me ) {
    super.mouseClicked( me );
    // Click events with a zero click count carry no real click and are ignored.
    if ( me.getClickCount() == 0 ) {
      // ignore click events without a click count
      return;
    }
    if ( me.getButton() == MouseEvent.BUTTON1 ) {
      // A left click moves the clicked point to the view center, e.g. in a 400x300 view a click at
      // (300, 100) pans by (-100, 50).
      int center_x = getGXYView().getWidth() / 2;
      int center_y = getGXYView().getHeight() / 2;
      doPan( center_x - me.getX(), center_y - me.getY() );
    }
  }

  public void mousePressed( MouseEvent me ) {
    super.mousePressed( me );
    super.setCursor( mouseDownCursor );
    getGXYView().setCursor( mouseDownCursor );
    if ( me.getButton() == MouseEvent.BUTTON1 ) {
      pressPoint.setLocation( me.getPoint() );
      lastPoint.setLocation( me.getPoint() );
      // Copied, so later pans of the view cannot change the recorded starting origin.
      pressOrigin = new TLcdXYPoint( getGXYView().getWorldOrigin() );
    }
  }

  public void mouseReleased( MouseEvent me ) {
    super.mouseReleased( me );
    super.setCursor( panCursor );
    getGXYView().setCursor( panCursor );
    // Always re-enabled on release, whatever button, since a drag may have disabled it.
    getGXYView().setDrawOffScreenImageOnPaint( true );
    if ( me.getButton() == MouseEvent.BUTTON1 ) {
      if ( isDragging() ) {
        // Delta is taken from lastPoint: in ghost mode lastPoint still equals the press point, so
        // this is the whole drag; in drag-view mode it is only the final step not yet applied.
        int deltaX = me.getX() - lastPoint.x;
        int deltaY = me.getY() - lastPoint.y;
        if ( !isDragViewOnPan() ) {
          doPan( deltaX, deltaY );
        } else {
          // The remaining step is applied unrecorded; the whole drag is recorded once below with
          // its total delta and the origin saved at press.
          doPan( deltaX, deltaY, false );  // do not save in undo history  
          if ( autoRepaintView ) {
            getGXYView().repaint();
          }
          // do save in undo history
          recordPan( me.getX() - pressPoint.x, me.getY() - pressPoint.y, pressOrigin, new TLcdXYPoint( getGXYView().getWorldOrigin() ) );  
        }
      }
      // Only a left-button release clears the points, so the next drag starts fresh.
      resetPoints();
    }
  }

  /**
   * Pans the view by (aDeltaX, aDeltaY) pixels and saves the pan in the controller's undo history.
   *
   * @param aDeltaX the x-movement in pixels
   * @param aDeltaY the y-movement in pixels
   */
  public void doPan( int aDeltaX, int aDeltaY ) {
    doPan( aDeltaX, aDeltaY, true );
  }

  /**
   * Pans the view by (aDeltaX, aDeltaY) pixels and optionally saves the pan in the controller's undo history.
   *
   * @param aDeltaX          the x-movement in pixels
   * @param aDeltaY          the y-movement in pixels
   * @param aSaveInHistoryFlag <code>true</code> if the pan actions should be added to the undo history.
   *                         <code>false</code> if the pan actions should not be recorded in the controller's undo history.
   */
  public void doPan( int aDeltaX, int aDeltaY, boolean aSaveInHistoryFlag ) {
    // A zero shift neither pans, repaints nor adds a history entry.
    if ( aDeltaX == 0 && aDeltaY == 0 ) {
      return;
    }
    // The origin before the pan is copied so the undoable can restore it exactly.
    TLcdXYPoint old_world_origin = new TLcdXYPoint( getGXYView().getWorldOrigin() );
    getGXYView().pan( aDeltaX, aDeltaY, autoRepaintView );
    if ( aSaveInHistoryFlag ) {
      recordPan( aDeltaX, aDeltaY, old_world_origin, new TLcdXYPoint( getGXYView().getWorldOrigin() ) );
    }
  }

  /**
   * Adds an item to the pan history. Original AWT Point object is stored so motion shifts can be
   * replayed after undoing.
   */
  private void recordPan( int aDeltaX, int aDeltaY, TLcdXYPoint aOldOrigin, TLcdXYPoint aNewOrigin ) {
    // Zero shifts are never stored, so every history entry moves the view.
    if ( aDeltaX == 0 && aDeltaY == 0 ) {
      return;
    }
    undoHistory.addElement( new Point( aDeltaX, aDeltaY ) );
    // The undoable object is built only when listeners exist; the local history is filled either
    // way.
    if ( getUndoableListenerCount() > 0 ) {
      ILcdUndoable undoable = new PanUndoable( getName(), getGXYView(), aOldOrigin, aNewOrigin );
      fireUndoableEvent( new TLcdUndoableEvent( this, undoable ) );
    }
  }

  /**
   * True only after a left-button press and at least one drag event.
   */
  private boolean isDragging() {
    return isPressed() && dragPoint.x != Integer.MIN_VALUE && dragPoint.y != Integer.MIN_VALUE;
  }

  private boolean isPressed() {
    return pressPoint.x != Integer.MIN_VALUE && pressPoint.y != Integer.MIN_VALUE;
  }

  private void resetPoints() {
    pressPoint.setLocation( Integer.MIN_VALUE, Integer.MIN_VALUE );
    dragPoint.setLocation( Integer.MIN_VALUE, Integer.MIN_VALUE );
    lastPoint.setLocation( Integer.MIN_VALUE, Integer.MIN_VALUE );
  }

  // ILcdUndoable implementation.
  private static class PanUndoable extends ALcdUndoable {
    private ILcdGXYView view;
    private TLcdXYPoint oldWorldOrigin;
    private TLcdXYPoint newWorldOrigin;

    public PanUndoable( String aDisplayName, ILcdGXYView aGXYView, TLcdXYPoint aOldWorldOrigin, TLcdXYPoint aNewWorldOrigin ) {
      super( aDisplayName );
      view = aGXYView;
      oldWorldOrigin = aOldWorldOrigin;
      newWorldOrigin = aNewWorldOrigin;
    }

    public void undoImpl() {
      view.setWorldOrigin( oldWorldOrigin );
    }

    public void redoImpl() {
      view.setWorldOrigin( newWorldOrigin );
    }

    /**
     * Drops the references so a discarded undoable keeps neither view nor points alive.
     */
    public void dieImpl() {
      view = null;
      oldWorldOrigin = null;
      newWorldOrigin = null;
    }

  }

  /**
   * Returns the undo depth from beginning
   *
   * @return the undo depth from beginning
   */
  public synchronized int getUndoLeft() {
    return undoHistory.getUndoLeft();
  }

  /**
   * Returns the redo depth from end
   *
   * @return the redo depth from end
   */
  public synchronized int getRedoLeft() {
    return undoHistory.getRedoLeft();
  }

  /**
   * Resets the undo History
   */
  public synchronized void resetUndoHistory() {
    undoHistory.removeAllElements();
  }

  /**
   * Function to perform undo
   */
  class UndoPanFunction implements ILcdFunction {
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      Point delta = (Point) aObject;
      doPan( -delta.x, -delta.y, false );
      return true;
    }
  }

  /**
   * Function to perform redo
   */
  class RedoPanFunction implements ILcdFunction {
    public boolean applyOn( Object aObject ) throws IllegalArgumentException {
      Point delta = (Point) aObject;
      doPan( delta.x, delta.y, false );
      return true;
    }
  }

  /**
   * Undo at most one panning step
   */
  public synchronized void undo() {
    // Created lazily on first use and then reused.
    if ( undoFunction == null ) {
      undoFunction = new UndoPanFunction();
    }
    undoHistory.undo( undoFunction );
  }

  /**
   * Redo at most one panning step
   */
  public synchronized void redo() {
    if ( redoFunction == null ) {
      redoFunction = new RedoPanFunction();
    }
    undoHistory.redo( redoFunction );
  }

  /**
   * Listeners are registered on the undo history, so they receive its property changes rather than
   * the controller's own properties.
   */
  public void addPropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    undoHistory.addPropertyChangeListener( aPropertyChangeListener );
  }

  public void removePropertyChangeListener( PropertyChangeListener aPropertyChangeListener ) {
    undoHistory.removePropertyChangeListener( aPropertyChangeListener );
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
   * Returns whether the image should be panned when the mouse is dragged
   *
   * @return Whether the image should be panned when the mouse is dragged
   */
  public boolean isDragImageOnPan() {
    return dragImageOnPan;
  }

  /**
   * Sets whether a frame should be panned when the mouse is dragged.
   *
   * @param aDragFrameOnPan Specifies whether a frame should be panned when the mouse is dragged
   */
  public void setDragFrameOnPan( boolean aDragFrameOnPan ) {
    dragFrameOnPan = aDragFrameOnPan;
  }

  /**
   * Returns whether a frame should be panned when the mouse is dragged
   *
   * @return Whether a frame should be panned when the mouse is dragged
   */
  public boolean isDragFrameOnPan() {
    return dragFrameOnPan;
  }

  /**
   * Sets whether a line should be drawn when the mouse is dragged.
   *
   * @param aDrawLineOnPan Specifies whether a line should be drawn when the mouse is dragged
   */
  public void setDrawLineOnPan( boolean aDrawLineOnPan ) {
    drawLineOnPan = aDrawLineOnPan;
  }

  /**
   * Returns whether the view should be panned when the mouse is dragged
   *
   * @return Whether the view should be panned when the mouse is dragged
   */
  public boolean isDragViewOnPan() {
    return dragViewOnPan;
  }

  /**
   * Sets whether a view should be panned when the mouse is dragged.
   *
   * @param aDragViewOnPan Specifies whether a view should be panned when the mouse is dragged
   */
  public void setDragViewOnPan( boolean aDragViewOnPan )  {
    dragViewOnPan = aDragViewOnPan;
  }

  /**
   * Returns whether a line should be drawn when the mouse is dragged
   *
   * @return Whether a line should be drawn when the mouse is dragged
   */
  public boolean isDrawLineOnPan() {
    return drawLineOnPan;
  }

  /**
   * Sets whether the view should be repainted every time it has been panned or not.
   *
   * @param aAutoRepaintView Specifies whether the view should be repainted every time it has been panned or not
   */
  public void setAutoRepaintView( boolean aAutoRepaintView ) {
    autoRepaintView = aAutoRepaintView;
  }

  /**
   * Returns whether the view should be repainted every time it has been panned or not.
   *
   * @return Whether the view should be repainted every time it has been panned or not.
   */
  public boolean isAutoRepaintOnView() {
    return autoRepaintView;
  }

}

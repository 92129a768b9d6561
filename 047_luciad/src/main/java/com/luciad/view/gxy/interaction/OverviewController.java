package com.luciad.view.gxy.interaction;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdUndoableEvent;
import com.luciad.internal.util.ViewStateChange;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ReferenceTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;
import com.luciad.view.graphics.FitGXYViewToBounds;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.GXYViewXYWorldTransformation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.Beans;
import java.util.EventObject;

/**
 * <p>An overview controller displays the current extent of a slave view as a rectangle on this view.
 * This way, it is easy to see which part of the world is under observation
 * while still having an overview of the global document.</p>
 * <p/>
 * <p>The rectangle on this view can be used to manipulate the slave view. A transformation
 * between my view and the slave view must be set.
 * The frame is initialized from the slave view. You can only set one slave view.</p>
 * <p/>
 * <p>You can resize the rectangle or move it around using the mouse.</p>
 */

public class OverviewController extends GXYControllerBase implements MouseListener, MouseMotionListener {

  static Logger sLogger = LoggerFactory.getLogger(OverviewController.class.getName());

  private static int instanceCount = 1;

  private static int DRAG_RESIZE = 0;
  private static int DRAG_MOVE = 1;

  /**
   * My slave view.
   */
  private ILcdGXYView slaveView;

  /**
   * Keep track of mouse position.
   */
  private int fXPressed = -1, fYPressed = -1, lastDragX = -1, lastDragY = -1, dragMode = DRAG_RESIZE;

  /**
   * Ghost drawing attributes.
   */
  private int thickness = 6;
  private Color ghostColor = Color.gray;

  /**
   * Fill the inner rectangle. The color will be filled if present.
   */
  private boolean filled = false;
  private Color fillColor = new Color( 100, 100, 100, 130 );

  /**
   * holds values of current interaction
   */
  private Rectangle currentRectangle = new Rectangle();

  private Rectangle handleRect = new Rectangle();
  private Rectangle innerRect = new Rectangle();

  /**
   * Forces a square resize rectangle.
   */
  private boolean forceToSquare = true;

  /**
   * Repaint-on-release flag, exposed through its setter and getter.
   */
  private boolean repaintOnReleased = true;

  /**
   * Drag mouse from middle to side
   */
  private boolean dragCentered = true;

  private boolean updatingSlave = false;

  private ReferenceTransformation transformation;

  /**
   * Listens to changes of my and slave views.
   */
  private OverviewViewListener slaveListener = new OverviewViewListener( this );

  /**
   * Create a new overview component.
   */
  public OverviewController() {
    this( null, false );
  }

  /**
   * Create a new controller that has the specified overview slave view.
   */
  public OverviewController( ILcdGXYView aSlaveView ) {
    this( aSlaveView, false );
  }

  /**
   * Create a new overview component.
   */
  public OverviewController( boolean registerInstance ) {
    this( null, registerInstance );
  }

  /**
   * Create a new controller that has an initial overview slave view.
   *
   * @param aSlaveView        the initial slave view
   * @param registerInstances whether to register this instance.
   */
  public OverviewController( ILcdGXYView aSlaveView,
                             boolean registerInstances ) {
    super();

    setSlaveView( aSlaveView );
    if ( !Beans.isDesignTime() ) {
      setName( "Overview" );
    }
    else {
      setName( "overviewController" + instanceCount );
    }
    // Counted on every construction, at design time or not, so design-time names are numbered from
    // one upward and never repeat within the class loader.
    instanceCount++;
    setIcon( new TLcdImageIcon( ( short ) 61 ) );
    setShortDescription( "Overview and control of another view" );
    if ( registerInstances ) {
      registerInstance();
    }
  }

  /**
   * Sets trace on/off for this object instance.
   *
   * @param aTraceOn tracing flag
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    sLogger = LogConfig.setTraceOn( sLogger, this, aTraceOn );
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void startInteraction( ILcdGXYView aView ) {
    super.startInteraction( aView );

    // listen to changes of my view
    aView.addPropertyChangeListener( slaveListener );
    // initialize the rectangle from the slave view
    updateFromSlaveView();
  }

  @Override
  public void terminateInteraction( ILcdGXYView aView ) {
    super.terminateInteraction( aView );
    // Stops listening to my view only; the slave view stays registered until setSlaveView replaces
    // it.
    aView.removePropertyChangeListener( slaveListener );
    repaintView();
  }

  // Implementation of OverviewController

  /**
   * Sets a new slave view that will be outlined.
   */
  public void setSlaveView( ILcdGXYView aSlaveView ) {
    // Detaching from the old slave first keeps exactly one registration of the shared listener per
    // slave, even when the same view is set twice.
    if ( slaveView != null ) {
      slaveView.removePropertyChangeListener( slaveListener );
    }
    slaveView = aSlaveView;
    if ( slaveView != null ) {
      slaveView.addPropertyChangeListener( slaveListener );
    }
  }

  /**
   * Returns the previously set slave view or null.
   */
  public ILcdGXYView getSlaveView() {
    return slaveView;
  }

  /**
   * Sets the ghost color of the currentRectangle.
   */
  public void setGhostColor( Color aGhostColor ) {
    ghostColor = aGhostColor;
  }

  public Color getGhostColor() {
    return ghostColor;
  }

  /**
   * Sets the thickness of the ghosted currentRectangle.
   */
  public void setThickness( int aThickness ) {
    thickness = aThickness;
  }

  public int getThickness() {
    return thickness;
  }

  /**
   * Indicate whether the inside of the currentRectangle should be filled.
   */
  public void setFilled( boolean aFilled ) {
    filled = aFilled;
  }

  public boolean isFilled() {
    return filled;
  }

  /**
   * Sets the color which will be used to paint the inner rectangle. If null,
   * no filling will be done, even if filled == true.
   */
  public void setFillColor( Color aFillColor ) {
    fillColor = aFillColor;
  }

  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Should user only draw a square or also rectangles?
   */
  public void setForceToSquare( boolean aForce ) {
    forceToSquare = aForce;
  }

  public boolean isForceToSquare() {
    return forceToSquare;
  }

  /**
   * Sets how to drag the rectangle.
   *
   * @param aDrag if true (the default), the rectangle is dragged out from its center.
   */
  public void setDragCentered( boolean aDrag ) {
    dragCentered = aDrag;
  }

  public boolean isDragCentered() {
    return dragCentered;
  }

  /**
   * Sets the repaint-on-release flag.
   */
  public void setRepaintOnReleased( boolean aFlag ) {
    repaintOnReleased = aFlag;
  }

  public boolean isRepaintOnReleased() {
    return repaintOnReleased;
  }

  /**
   * Returns the current overview rectangle.
   */
  public Rectangle getCurrentRectangle() {
    return currentRectangle;
  }

  /**
   * Paints the current rectangle.
   */
  @Override
  public void paint( Graphics aG ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "paint ..." );
    }
    drawGhostRectangle( getCurrentRectangle(), aG );
  }

  @Override
  public void viewRepaint( ILcdGXYView aView ) {
  }

  /**
   * Draw the outlined rectangle in this view's ghostColor.
   */
  protected void paintGhost( Graphics aGraphics ) {
    drawGhostWithTrace( aGraphics, "drawGhost()" );
  }

  private void drawGhostWithTrace( Graphics aGraphics, String aInfo ) {
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "drawGhost[" + aInfo + "]" );
    }
    if ( getGXYView() != null ) {
      drawGhostRectangle( getCurrentRectangle(), aGraphics );
    }
    else if ( sLogger.isTraceEnabled() ) {
      sLogger.warn( "drawGhost: getGXYView() is null" );
    }
  }

  /**
   * Draws the given ghost rectangle.
   */
  protected void drawGhostRectangle( Rectangle rec, Graphics aGraphics ) {
    if ( aGraphics == null ) {
      return;
    }
    if ( filled && fillColor != null ) {
      aGraphics.setColor( fillColor );
      // Inset by one pixel so the fill stays inside the one-pixel outline drawn when thickness is
      // one or less.
      aGraphics.fillRect( rec.x + 1, rec.y + 1, rec.width - 1, rec.height - 1 );
    }
    aGraphics.setColor( ghostColor );
    if ( getThickness() > 1 ) {
      handleRect.x = rec.x;
      handleRect.y = rec.y;
      handleRect.width = rec.width;
      handleRect.height = rec.height;
      Rectangle r = handleRect;
      int th = getThickness();
      // A rectangle narrower than two thicknesses is widened around its centre to exactly two
      // thicknesses, e.g. width 4 with th 6 gives x += 2 - 6 and width 12, so the handle stays
      // grabbable.
      if ( r.width < 2 * th ) {
        r.x += r.width / 2 - th;
        r.width = 2 * th;
      }
      else {
        // Otherwise the band straddles the edge: half the thickness outside, half inside, e.g. th
        // 6 moves x by -3 and widens by 6.
        r.x -= th / 2;
        r.width += th;
      }
      if ( r.height < 2 * th ) {
        r.y += r.height / 2 - th;
        r.height = 2 * th;
      }
      else {
        r.y -= th / 2;
        r.height += th;
      }
      // left, right, top, bottom
      aGraphics.fillRect( r.x, r.y, th, r.height );
      aGraphics.fillRect( r.x + r.width - th, r.y, th, r.height );
      aGraphics.fillRect( r.x, r.y, r.width, th );
      aGraphics.fillRect( r.x, r.y + r.height - th, r.width, th );
      // inner rectangle
      innerRect.x = r.x + th;
      innerRect.y = r.y + th;
      innerRect.width = r.width - 2 * th;
      innerRect.height = r.height - 2 * th;
    }
    else {
      aGraphics.drawRect( rec.x + 1, rec.y + 1, rec.width - 1, rec.height - 1 );
    }
  }

  /**
   * Repaints my view.
   */
  protected void repaintView() {
    if ( getGXYView() != null ) {
      getGXYView().repaint();
    }
  }

  // Interface MouseListener...
  @Override
  public void mouseClicked( MouseEvent aEvent ) {
  }

  @Override
  public void mouseEntered( MouseEvent aEvent ) {
  }

  @Override
  public void mouseExited( MouseEvent aEvent ) {
  }

  /**
   * Determines whether to resize or move the rectangle.
   */
  @Override
  public void mousePressed( MouseEvent aEvent ) {
    // Only the first press of a gesture is recorded; the -1 markers are reset together on release.
    if ( fXPressed == -1 && fYPressed == -1 ) {
      // Pressing on the border band, or anywhere inside a filled rectangle, moves it; any other
      // press starts drawing a new rectangle.
      if ( handleRect.contains( aEvent.getX(), aEvent.getY() )
           && ( filled || !innerRect.contains( aEvent.getX(), aEvent.getY() ) ) ) {
        dragMode = DRAG_MOVE;
      }
      else {
        dragMode = DRAG_RESIZE;
      }
      fXPressed = aEvent.getX();
      fYPressed = aEvent.getY();
    }
  }

  @Override
  public void mouseReleased( MouseEvent aEvent ) {
    // A click without a drag leaves lastDrag at -1, so the slave view is not refitted.
    if ( lastDragX != -1 || lastDragY != -1 ) {
      // only commit when a drag action was performed
      updatingSlave = true;
      commitRectangle( aEvent, currentRectangle );
      updatingSlave = false;
    }
    fXPressed = fYPressed = lastDragX = lastDragY = -1;
  }

  /**
   * Fits the slave view to the world bounds of the current rectangle.
   */
  public void commitRectangle( EventObject aEvent, Rectangle aRectangle ) {
    // Returns silently when either view is missing; the warning is logged only with trace enabled.
    if ( !( getGXYView() != null && getSlaveView() != null ) ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "adjustSlaveView: my view or my slave view is null" );
      }
      return;
    }
    if ( getTransformation() == null ) {
      throw new NullPointerException( "An ILcdXYWorldXYWorldTransformation must be set: is currently null" );
    }
    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "trigger: CurrentRectangle: " + currentRectangle.x + " " + currentRectangle.y + " " + currentRectangle.width + " " + currentRectangle.height, this );
    }
    ILcdGXYView nextView = getSlaveView();

    GXYViewXYWorldTransformation p1 = retrieveGXYViewXYWorldTransformation();
    ILcd2DEditableBounds bounds = new TLcdXYBounds();
    // Pixel rectangle of my view to world bounds in my view's reference, then into the slave's
    // reference below.
    p1.projectRectangle( currentRectangle, bounds );

    // The one transformation object is reused in both directions, so its source and destination
    // must be reset before every transform.
    getTransformation().setSourceReference( getGXYView().getReference() );
    getTransformation().setDestinationReference( nextView.getReference() );

    try {
      getTransformation().transformBounds( bounds, bounds );
    }
    catch ( TLcdOutOfBoundsException e ) {
      // A rectangle that cannot be converted leaves the slave view unchanged, with no undo event.
      return;
    }

    // Created before the fit so it records the slave state to restore on undo.
    ViewStateChange change = new ViewStateChange( "Change overview", nextView );

    FitGXYViewToBounds.fitView( nextView, bounds );

    // Add changes to undomanager:
    change.finish();
    // A fit that changed nothing yields a change that cannot be undone; it is discarded rather
    // than posted.
    if ( change.canUndo() ) {
      fireUndoableEvent( new TLcdUndoableEvent( this, change ) );
    }
    else {
      change.die();
    }

    // Views without auto update would not show the fit until invalidated.
    if ( !nextView.isAutoUpdate() ) {
      nextView.invalidate( true, this, "Overview rectangle changed." );
    }
  }

  /**
   * Update my view from slave's view.
   */
  final void updateFromSlaveView() {
    if ( !( getGXYView() != null && getSlaveView() != null ) || updatingSlave ) {
      if ( sLogger.isTraceEnabled() ) {
        sLogger.warn( "updateMyView: my view or my slave view is null" );
      }
      return;
    }
    if ( getTransformation() == null ) {
      throw new NullPointerException( "An ILcdXYWorldXYWorldTransformation must be set: is currently null" );
    }

    // get slave's view bounds and transform to my view space
    Rectangle bounds = new Rectangle( 0, 0, getSlaveView().getWidth(), getSlaveView().getHeight() );
    GXYViewXYWorldTransformation p1 = getSlaveView().getViewTransform();
    ILcd2DEditableBounds rect = new TLcdXYBounds();
    p1.projectRectangle( bounds, rect );

    // transform the bounds from the slave's world to my view's world

    if ( getTransformation() != null ) {
      getTransformation().setSourceReference( getSlaveView().getReference() );
      getTransformation().setDestinationReference( getGXYView().getReference() );
      try {
        getTransformation().transformBounds( rect, rect );
      }
      catch ( TLcdOutOfBoundsException e ) {
        // On a conversion failure the previous rectangle is kept.
        return;
      }
    }

    // back to my view's coordinates

    GXYViewXYWorldTransformation p2 = retrieveGXYViewXYWorldTransformation();
    Rectangle r2D = new Rectangle();
    p2.unprojectEnvelope( rect, r2D );

    // Fields are copied into the existing instance because getCurrentRectangle hands out this same
    // object.
    currentRectangle.x = r2D.x;
    currentRectangle.y = r2D.y;
    currentRectangle.width = r2D.width;
    currentRectangle.height = r2D.height;

    if ( sLogger.isTraceEnabled() ) {
      sLogger.trace( "updateMyView: getGXYView().repaint() ..." );
    }
    getGXYView().repaint();
  }

  /**
   * Handle the motion on the view, to be converted to a rectangle.
   */
  @Override
  public void mouseDragged( MouseEvent aEvent ) {
    int x, y, w, h;
    if ( dragMode == DRAG_MOVE ) {
      w = currentRectangle.width;
      h = currentRectangle.height;
      // The first drag measures from the press point, later ones from the previous drag event, so
      // each event adds only its own delta.
      if ( lastDragX == -1 || lastDragY == -1 ) {
        x = currentRectangle.x + aEvent.getX() - fXPressed;
        y = currentRectangle.y + aEvent.getY() - fYPressed;
      }
      else {
        x = currentRectangle.x + aEvent.getX() - lastDragX;
        y = currentRectangle.y + aEvent.getY() - lastDragY;
      }
    }
    else if ( isForceToSquare() ) {
      if ( isDragCentered() ) {
        // Centered square: the shorter distance from the press point is the half side, e.g.
        // offsets 10 and 30 give a 20 by 20 square centred on the press.
        w = h = 2 * Math.min( Math.abs( aEvent.getX() - fXPressed ), Math.abs( aEvent.getY() - fYPressed ) );
        x = fXPressed - w / 2;
        y = fYPressed - h / 2;
      }
      else {
        w = h = Math.min( Math.abs( aEvent.getX() - fXPressed ), Math.abs( aEvent.getY() - fYPressed ) );
        // Anchored at the press point, growing toward whichever quadrant the mouse is in.
        x = aEvent.getX() < fXPressed ? fXPressed - w : fXPressed;
        y = aEvent.getY() < fYPressed ? fYPressed - h : fYPressed;
      }
    }
    else {
      if ( isDragCentered() ) {
        // Each offset is the half extent, e.g. offsets 5 and 8 give 10 by 16 centred on the press
        // point.
        w = 2 * Math.abs( aEvent.getX() - fXPressed );
        h = 2 * Math.abs( aEvent.getY() - fYPressed );
        x = fXPressed - w / 2;
        y = fYPressed - h / 2;
      }
      else {
        w = Math.abs( aEvent.getX() - fXPressed );
        h = Math.abs( aEvent.getY() - fYPressed );
        x = Math.min( fXPressed, aEvent.getX() );
        y = Math.min( fYPressed, aEvent.getY() );
      }
    }
    currentRectangle.x = x;
    currentRectangle.y = y;
    currentRectangle.width = w;
    currentRectangle.height = h;
    if ( getGXYView() != null ) {
      getGXYView().repaint();
    }
    // Stored after the update, so the move branch above reads the position of the previous event.
    lastDragX = aEvent.getX();
    lastDragY = aEvent.getY();
  }

  // Interface MouseMotionListener...
  @Override
  public void mouseMoved( MouseEvent aEvent ) {
  }

  /**
   * Set the transformation that transforms coordinates from the slave's view to my view.
   */
  public void setTransformation( com.luciad.transformation.ReferenceTransformation aTransform ) {
    // Required before any update or commit with both views set, which otherwise throws
    // NullPointerException.
    transformation = aTransform;
  }

  public com.luciad.transformation.ReferenceTransformation getTransformation() {
    return transformation;
  }
}

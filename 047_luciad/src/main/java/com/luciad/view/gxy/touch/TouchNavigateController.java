package com.luciad.view.gxy.touch;

import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.interaction.GXYController;
import com.luciad.view.gxy.interaction.InteractionController;
import com.luciad.view.gxy.interaction.TwoPointGesture;

import java.awt.AWTEvent;
import java.awt.Graphics;

/**
 * <p>The <code>TouchNavigateController</code> can be used to navigate a GXY view using touch input.
 * One point touch drags and two point gestures are passed to a {@link TwoPointGesture}.
 * </p>
 * <p>Panning, zooming and rotating can be enabled or disabled through constructor parameters.</p>
 * <p>Status events of the internal handler are forwarded with this controller as source.</p>
 */
public class TouchNavigateController extends InteractionController {

  /**
   * All work is delegated to this handler; this class only exposes it as a controller with its own
   * identity.
   */
  private final TouchNavigateHandler navigator;

  /**
   * Creates a new navigate controller with the default <code>TwoPointGesture</code>
   *
   * @see #TouchNavigateController(com.luciad.view.gxy.interaction.TwoPointGesture)
   */
  public TouchNavigateController() {
    this( new TwoPointGesture() );
  }

  /**
   * Creates a new navigate controller with the provided <code>TwoPointGesture</code>
   * that enables all navigation actions.
   */
  public TouchNavigateController( TwoPointGesture gestureStrategy ) {
    this( gestureStrategy, true, true, true );
  }

  /**
   * Creates a new navigate controller with the provided strategy, and explicitly chosen navigation actions.
   *
   * @param gestureStrategy the gesture strategy handling the <code>TwoPointGesture</code>s
   * @param allowPan        if the view is allowed to be moved using the gesture center
   * @param allowZoom       if the view is allowed to be zoomed based on the point distance
   * @param allowRotate     if the view is allowed to be rotated based on the point angle
   */
  public TouchNavigateController( TwoPointGesture gestureStrategy, boolean allowPan, boolean allowZoom, boolean allowRotate ) {
    // Set up the navigation controller
    navigator = new TouchNavigateHandler( this, gestureStrategy, allowPan, allowZoom, allowRotate );
    // Name, icon and description are copied once at construction; later changes on the handler are
    // not reflected.
    setName( navigator.getName() );
    setIcon( navigator.getIcon() );
    setShortDescription( navigator.getShortDescription() );
    // Status events are re-fired with this controller as source so listeners never see the
    // internal handler.
    navigator.addStatusListener( new NavigateStatusForwarder( this ) );
  }

  @Override
  public GXYController getNextGXYController() {
    return navigator.getNextGXYController();
  }

  /**
   * @param aNextGXYController A GXY controller to replace the default one.
   * Note use appendGXYController to add a GXY controller instead of replacing it.
   *
   * @see #appendGXYController(com.luciad.view.gxy.interaction.GXYController)
   */
  @Override
  public void setNextGXYController( GXYController aNextGXYController ) {
    navigator.setNextGXYController( aNextGXYController );
  }

  @Override
  public void appendGXYController( GXYController newGxyController ) {
    navigator.appendGXYController( newGxyController );
  }

  @Override
  protected void startInteractionImpl( ILcdGXYView vGXYView ) {
    navigator.startInteractionBase( vGXYView );
  }

  @Override
  protected void terminateInteractionImpl( ILcdGXYView vGXYView ) {
    navigator.terminateInteractionBase( vGXYView );
  }

  @Override
  protected void paintImpl( Graphics vGraphics ) {
    navigator.paintBase( vGraphics );
  }

  @Override
  public void startInteraction( ILcdGXYView vGXYView ) {
    navigator.startInteraction( vGXYView );
  }

  @Override
  public void terminateInteraction( ILcdGXYView vGXYView ) {
    navigator.terminateInteraction( vGXYView );
  }

  @Override
  public void paint(Graphics g) {
    navigator.paint(g);
  }

  @Override
  protected void setGXYView( ILcdGXYView aGXYView ) {
    // The handler needs the same view, since its gestures are applied to it.
    super.setGXYView( aGXYView );
    navigator.updateView( aGXYView );
  }

  @Override
  public void handleAWTEvent( AWTEvent vAWTEvent ) {
    navigator.handleAWTEvent(vAWTEvent);
  }

  /**
   * Sets the distance in pixels to evaluate when a move is needed
   *
   * @param aDistance The distance to evaluate
   */
  public void setMoveThreshold( int aDistance ) {
    navigator.setMoveThreshold(aDistance);
  }

  /**
   * Gets the distance in pixels to evaluate when a move is needed
   *
   * @return int The distance to evaluate
   */
  public int getMoveThreshold() {
    return navigator.getMoveThreshold();
  }
}

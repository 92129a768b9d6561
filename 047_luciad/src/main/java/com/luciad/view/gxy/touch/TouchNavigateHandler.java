/*
 * Performs the touch navigation behind TouchNavigateController by handling gestures of one or two
 * touch points and turning each move into a TwoPointGesture call on the view. The owner forwards
 * its paint, start and terminate hooks to this handler. This handler's own overridden hooks call
 * back into the owner, whose default implementations return through the *Base methods to the
 * inherited behavior. Either side can therefore change a hook while the base work still runs once.
 */
package com.luciad.view.gxy.touch;

import com.luciad.gui.TLcdImageIcon;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.interaction.TwoPointGesture;

import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

class TouchNavigateHandler extends MultiTouchController {

  final TouchNavigateController owner;
  private final TwoPointGesture navigateHelper;
  private boolean allowPan;
  private boolean allowZoom;
  private boolean allowRotate;

  public TouchNavigateHandler(TouchNavigateController owner, TwoPointGesture navigateHelper, boolean allowPan, boolean allowZoom, boolean allowRotate) {
    // One to two touch points, handed to the tracker's filtering through MultiTouchController.
    super( 1, 2 );
    this.owner = owner;
    this.navigateHelper = navigateHelper;
    this.allowPan = allowPan;
    this.allowZoom = allowZoom;
    this.allowRotate = allowRotate;

    setName( "Touch Navigate Controller" );
    setIcon( new TLcdImageIcon ( "images/gui/touchicons/navigate_32.png" ) );
    setShortDescription( "Navigate using touch input" );
  }

  @Override
  protected List<TLcdTouchPoint> touchPointMoved( List<TLcdTouchPoint> activePoints, TLcdTouchPoint movedPoint ) {
    List<Point> origPoints = getPreviousLocations();
    List<Point> newPoints = getCurrentLocations();

    // A single finger gets a companion point offset by (1,1) in both the previous and the current
    // lists. For example, a drag from (10,10) to (20,15) pairs (11,11) with (21,16), so the
    // distance and angle of the pair do not change. At least one previous location must exist, or
    // get(0) throws.
    if ( origPoints.size() < 2 ) {
      // add a second point next to the single one so the gesture has two points
      List<Point> origPointClone = new ArrayList<Point>( origPoints );
      origPointClone.add( offsetPoint( origPoints.get( 0 ) ) );

      List<Point> newPointsClone = new ArrayList<Point>( newPoints );
      newPointsClone.add( offsetPoint( newPoints.get( 0 ) ) );

      navigateHelper.applyGesture( getGXYView(),origPointClone, newPointsClone, allowPan, allowZoom, allowRotate );
    } else {
      navigateHelper.applyGesture( getGXYView(),origPoints, newPoints, allowPan, allowZoom, allowRotate );
    }
    // Moves neither add nor drop points, so the active list is returned as given.
    return activePoints;
  }

  private Point offsetPoint( Point point ) {
    return new Point( point.x + 1, point.y + 1 );
  }

  @Override
  protected void paintImpl( Graphics g ) {
    // Goes to the owner's paintImpl, which calls paintBase here to run the inherited painting.
    this.owner.paintImpl( g );
  }

  void paintBase(Graphics g) {
    super.paintImpl(g);
  }

  @Override
  protected void startInteractionImpl( ILcdGXYView vGXYView ) {
    this.owner.startInteractionImpl(vGXYView);
  }

  void startInteractionBase(ILcdGXYView vGXYView) {
    super.startInteractionImpl(vGXYView);
  }

  @Override
  protected void terminateInteractionImpl( ILcdGXYView vGXYView ) {
    this.owner.terminateInteractionImpl(vGXYView);
  }

  void terminateInteractionBase(ILcdGXYView vGXYView) {
    super.terminateInteractionImpl(vGXYView);
  }

  void updateView(ILcdGXYView view) {
    // Called from the owner's setGXYView so this handler works on the same view.
    setGXYView(view);
  }
}

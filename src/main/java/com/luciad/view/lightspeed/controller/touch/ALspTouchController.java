package com.luciad.view.lightspeed.controller.touch;

import com.luciad.input.ILcdAWTEventListener;
import com.luciad.input.touch.TLcdTouchEvent;
import com.luciad.input.touch.TLcdTouchPoint;
import com.luciad.internal.lightspeed.util.jogl.TextureRenderer;
import com.luciad.internal.view.ALinTouchChainableControllerSupport;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspPaintPhase;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.controller.ALspController;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for controllers that handle touch input.
 * <p/>
 * Incoming touch events are handled by a support object, which calls
 * {@link #touchPointAvailable(List, TLcdTouchPoint)}, {@link #touchPointMoved(List, TLcdTouchPoint)}
 * and {@link #touchPointWithdrawn(List, TLcdTouchPoint)}.
 * <p/>
 * To visually illustrate which point belongs to which controller,
 * the controller can draw its touch points, if {@link #isDrawTouchPoints()} returns {@code true}.
 * <p>
 * The {@link #handleAWTEventImpl} method returns {@code null} when handling a touch event
 * consumed additional touch points, and the event itself otherwise.
 */
public abstract class ALspTouchController extends ALspController {

  /**
   * Not final: setSupport can replace it, and every touch query and paint call goes through
   * whichever support is set last.
   */
  private TouchSupport support;

  /**
   * Creates a new touch controller.
   */
  protected ALspTouchController() {
    this.support = new TouchSupport();
  }

  void setSupport(TouchSupport aTouchSupport) {
    support = aTouchSupport;
  }

  /**
   * Off by default; TouchSupport.paintImpl also draws the points when trace logging is enabled,
   * even while this is false.
   */
  private boolean drawTouchPoints = false;

  /**
   * Indicates whether the touch points tracked by this controller are drawn.
   *
   * @return true if the tracked touch points are drawn.
   */
  public boolean isDrawTouchPoints() {
    return drawTouchPoints;
  }

  /**
   * Sets whether the touch points tracked by this controller are drawn.
   * Fires a "drawTouchPoints" property change when the value changes.
   *
   * @param aDrawTouchPoints true to draw the tracked touch points.
   */
  public void setDrawTouchPoints(boolean aDrawTouchPoints) {
    boolean old = drawTouchPoints;
    drawTouchPoints = aDrawTouchPoints;
    // The property change fires only when the value actually changes, so setting the same value
    // twice gives a single event.
    if(old != drawTouchPoints ) {
      firePropertyChange("drawTouchPoints", old, drawTouchPoints);
    }
  }

  // radius of the circle drawn around a touch point, in pixels
  private static final int CIRCLE_SIZE = 30;

  /**
   * Handed out round-robin per controller name, so a fourteenth distinct name gets the first color
   * again.
   */
  private static final Color[] colors = new Color[]{
      Color.YELLOW,
      Color.RED,
      Color.BLUE,
      Color.GREEN,
      Color.CYAN,
      Color.DARK_GRAY,
      Color.ORANGE,
      Color.GRAY,
      Color.MAGENTA,
      Color.LIGHT_GRAY,
      Color.PINK,
      Color.BLACK,
      Color.WHITE
  };

  /**
   * Static and keyed by controller name, so controllers that share a name share one renderer and
   * one color across all instances.
   */
  private static final HashMap<String, TextureRenderer> renderersByName = new HashMap<String, TextureRenderer>();
  private static int nextColorIndex = 0;

  /**
   * Returns the {@link TextureRenderer} for the controller with the given name,
   * creating one with the next color if none exists yet.
   *
   * @param aGLDrawable the drawable in which to draw.
   * @param aControllerName the name of the controller
   * @return the renderer of the touch points of the controller.
   */
  private static TextureRenderer getControllerRenderer(ILcdGLDrawable aGLDrawable, String aControllerName) {
    // A renderer is cached on its first use and reused afterwards, even when a later call passes a
    // different drawable.
    if(renderersByName.containsKey( aControllerName )) {
      return renderersByName.get( aControllerName );
    }
    Color color = colors[nextColorIndex];
    TextureRenderer result = createTouchPointRenderer( aGLDrawable, color );
    renderersByName.put( aControllerName, result );
    nextColorIndex++;
    // Wraps the index back to 0 after the last color so it always stays inside the array.
    if (nextColorIndex >= colors.length) {
      nextColorIndex = 0;
    }

    return result;

  }

  /**
   * Returns a {@link TextureRenderer} whose backing texture represents a single touch point
   * (a circle) drawn in the given color.
   *
   * @param aGLDrawable the drawable to be used to draw colors.
   * @param aColor the color to be used to draw the circle.
   * @return a renderer whose texture contains the circle.
   */
  private static TextureRenderer createTouchPointRenderer(ILcdGLDrawable aGLDrawable, Color aColor) {
    // The side is CIRCLE_SIZE * 2 + 1 = 61 pixels, so a circle of diameter 60 drawn from 0 fits
    // with its edge pixel included.
    TextureRenderer r = new TextureRenderer(aGLDrawable, CIRCLE_SIZE * 2 + 1, CIRCLE_SIZE * 2 + 1, true, false);
    Graphics2D g = r.createGraphics();
    // Clearing to fully transparent black leaves only the ring visible when the texture is drawn
    // over the view.
    g.setBackground(new Color(0, 0, 0, 0));
    g.clearRect(0, 0, r.getWidth(), r.getHeight());
    g.setColor(aColor);
    // The stroke width is CIRCLE_SIZE / 10 = 3 pixels.
    g.setStroke(new BasicStroke( CIRCLE_SIZE / 10.0f));

    g.drawOval(0, 0, CIRCLE_SIZE * 2, CIRCLE_SIZE * 2);

    // The texture has to be marked dirty, or the Java2D drawing is not uploaded to it.
    r.markDirty(0, 0, CIRCLE_SIZE * 2, CIRCLE_SIZE * 2);
    return r;
  }

  // <editor-fold defaultstate="collapsed" desc="Event handling methods">

  /**
   * Handle an event.
   * <p/>
   * This method delegates the implementation to its {@link TouchSupport}, which delegates certain stages to
   * {@link #touchPointAvailable(List, TLcdTouchPoint)}, {@link #touchPointWithdrawn(List, TLcdTouchPoint)},
   * {@link #touchPointMoved(List, TLcdTouchPoint)}.
   *
   * @param aEvent an event to send to the controller chain.
   */
  @Override
  public void handleAWTEvent(AWTEvent aEvent) {
    support.handleAWTEvent(aEvent);
  }

  /**
   * Returns the original locations of the tracked points.
   *
   * @return the original locations of the tracked points.
   */
  public List<ILcdPoint> getOriginalLocations() {
    return support.getOriginalLocationsXY();
  }

  /**
   * Returns the previous locations of the tracked points.
   *
   * @return the previous locations of the tracked points.
   */
  public List<ILcdPoint> getPreviousLocations() {
    return support.getPreviousLocationsXY();
  }

  /**
   * Returns the current locations of the tracked points.
   *
   * @return the current locations of the tracked points.
   */
  public List<ILcdPoint> getCurrentLocations() {
    return support.getCurrentLocationsXY();
  }

  /**
   * Returns the id's of the tracked touch points.
   *
   * @return the id's of the tracked touch points.
   */
  public List<Long> getTouchPointIDs() {
    return support.getTrackedTouchPointIDs();
  }

  /**
   * Called when a finger touches the screen.
   *
   * @param aTouchPoints the available touch points, including the new one.
   * @param aTouchDown   the new touch point.
   * @return the touch points this controller tracks; an empty list when none are tracked.
   */
  protected abstract List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints,
                                                               TLcdTouchPoint aTouchDown);

  /**
   * Called when a tracked finger moves on the screen.
   *
   * @param aTrackedTouchPoints the tracked touch points, including the one that moved.
   * @param aTouchMoved         the touch point that moved.
   * @return the touch points this controller keeps tracking; an empty list when none are tracked.
   */
  protected abstract List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints,
                                                           TLcdTouchPoint aTouchMoved);


  /**
   * Called when a finger is no longer pressed on the screen.
   *
   * @param aTouchPoints the touch points, including the one being withdrawn.
   * @param aTouchUp     the touch point that was withdrawn.
   * @return the touch points handled by this controller; an empty list when none are.
   */
  protected abstract List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp);

  /**
   * Returns the minimum number of pixels that a point has to move in order for {@link #touchPointMoved} to be called.
   *
   * @return the minimum number of pixels that a point has to move in order for {@link #touchPointMoved} to be called.
   */
  public int getMoveThreshold() {
    return support.getMoveThreshold();
  }

  /**
   * Sets the minimum number of pixels that a point has to move in order for {@link #touchPointMoved} to be called.
   * @param aMoveThreshold the value to use for setting the move threshold
   */
  public void setMoveThreshold(int aMoveThreshold) {
    support.setMoveThreshold(aMoveThreshold);
  }

  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="Private methods">

  /**
   * Returns all tracked touch points from the list of all available touch points.
   *
   * @param aAvailableTouchPoints a list of all available touch points.
   * @return a list of the tracked touch points.
   */
  List<TLcdTouchPoint> filterTrackedTouchPoints(List<TLcdTouchPoint> aAvailableTouchPoints) {
    // The tracked IDs are read once before the loop; the result keeps the order of
    // aAvailableTouchPoints, not the order of the IDs.
    List<Long> trackedTouchPointIDs = getTouchPointIDs();
    List<TLcdTouchPoint> result = new ArrayList<TLcdTouchPoint>();
    for (TLcdTouchPoint descriptor : aAvailableTouchPoints) {
      long touchPointID = descriptor.getID();
      if (trackedTouchPointIDs.contains(touchPointID)) {
        result.add(descriptor);
      }
    }
    return result;
  }

  ALinTouchChainableControllerSupport getSupport() {
    return support;
  }

  // </editor-fold>

  /**
   * Support that forwards the touch callbacks to this controller.
   */
  class TouchSupport extends ALinTouchChainableControllerSupport {

    public TouchSupport() {
      // The controller class is passed to the support superclass.
      super(ALspTouchController.class);
    }

    protected List<TLcdTouchPoint> touchPointWithdrawn(List<TLcdTouchPoint> aTouchPoints, TLcdTouchPoint aTouchUp) {
      return ALspTouchController.this.touchPointWithdrawn(aTouchPoints, aTouchUp);
    }

    protected List<TLcdTouchPoint> touchPointAvailable(List<TLcdTouchPoint> aTouchPoints,
                                                              TLcdTouchPoint aTouchUp) {
      return ALspTouchController.this.touchPointAvailable(aTouchPoints, aTouchUp);
    }

    protected List<TLcdTouchPoint> touchPointMoved(List<TLcdTouchPoint> aTrackedTouchPoints,
                                                TLcdTouchPoint aTouchMoved) {
      return ALspTouchController.this.touchPointMoved(aTrackedTouchPoints, aTouchMoved);
    }

    protected ILcdAWTEventListener getNext() {
      return ALspTouchController.this.getNextController();
    }

    public void paintImpl(ILcdGLDrawable aDrawable) {
      // The renderer is fetched and circles are drawn only when drawing is turned on or trace
      // logging is enabled.
      if (ALspTouchController.this.isDrawTouchPoints() || getLogger().isTraceEnabled() ) {

        ILcdGL gl = aDrawable.getGL();

        TextureRenderer r = getControllerRenderer( aDrawable, ALspTouchController.this.getName() );

        List<ILcdPoint> currentLocations = ALspTouchController.this.getCurrentLocations();

        for ( ILcdPoint currentPoint : currentLocations) {

          // Ortho rendering starts and ends once for each point, in view pixel coordinates.
          r.beginOrthoRendering( aDrawable,
                          ALspTouchController.this.getView().getWidth(),
                          ALspTouchController.this.getView().getHeight(),
                          true );

          // We want to position the circle centered on point p
          // We request the renderer to be positioned using the *top*-left of the rectangle
          // So lets change p appropriately
          float yBottom = (float) (ALspTouchController.this.getView().getHeight() - currentPoint.getY() + CIRCLE_SIZE);

          // Texture coordinates of the part of the backing texture that holds the circle.
          float vTextureWidth = (float) r.getWidth() / (float) r.getTexture( aDrawable ).getWidth();
          // The backing texture can be larger than 61 pixels, so only this fraction of it is
          // sampled. Example: a 64-pixel texture gives 61/64.
          float uTextureHeight = (float) r.getHeight() / (float) r.getTexture( aDrawable ).getHeight();

          // The constant 7 is GL_QUADS; the four vertices go counter-clockwise from bottom left.
          gl.glBegin( 7 ); // GL_QUADS
          gl.glTexCoord2f( 0.0f, uTextureHeight ); // Bottom left
          gl.glVertex2f( (float) (currentPoint.getX() - CIRCLE_SIZE), yBottom - 2 * CIRCLE_SIZE );
          gl.glTexCoord2f( vTextureWidth, uTextureHeight );  // Bottom right
          gl.glVertex2f( (float) (currentPoint.getX() + CIRCLE_SIZE), yBottom - 2 * CIRCLE_SIZE );
          gl.glTexCoord2f( vTextureWidth, 0.0f );  // Top right
          gl.glVertex2f( (float) (currentPoint.getX() + CIRCLE_SIZE), yBottom );
          gl.glTexCoord2f( 0.0f, 0.0f );  // Top left
          gl.glVertex2f( (float) (currentPoint.getX() - CIRCLE_SIZE), yBottom );
          gl.glEnd();

          r.endOrthoRendering( aDrawable );

        }

      }

    }

    protected void handleEventImpl(TLcdTouchEvent aTouchEvent) {
      ALspTouchController.this.handleEventImpl(aTouchEvent);
    }
  }

  // <editor-fold desc="Methods from ALspController that have to be here">

  /**
   * {@inheritDoc}
   * The tracked touch points of this controller are only drawn in non-draping, non-opaque paint phases.
   */
  @Override
  protected TLspPaintProgress paintImpl( ILcdGLDrawable aGLDrawable, ILspView aView, TLspPaintPhase aPaintPhase ) {
    final TLspPaintProgress result = super.paintImpl( aGLDrawable, aView, aPaintPhase );

    // Touch points are drawn only in non-draping, non-opaque phases, so they are painted once, in
    // the translucent pass.
    if ( aPaintPhase.getPaintDraping() == TLspPaintPhase.PaintDraping.DRAPING ) {
      return result;
    }

    if ( aPaintPhase.getPaintOpacity() == TLspPaintPhase.PaintOpacity.OPAQUE ) {
      return result;
    }

    support.paintImpl(aGLDrawable);
    return result;
  }

  /**
   * Called by the touch support for touch events. Does nothing by default.
   */
  protected void handleEventImpl(TLcdTouchEvent aTouchEvent) {
  }

  /**
   * Handles touch events through {@link #handleAWTEvent(AWTEvent)}, and returns {@code null}
   * when that consumed additional touch points.
   */
  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    if (aAWTEvent instanceof TLcdTouchEvent) {
      TLcdTouchEvent te = (TLcdTouchEvent) aAWTEvent;
      // Counting consumed points before and after handling shows whether this controller claimed
      // any new ones; the count rises only if it did.
      int oldCount = countConsumedTouchPoints(te);
      handleAWTEvent(te);
      int newCount = countConsumedTouchPoints(te);
      if (newCount > oldCount) {
        // Returning null stops the event from going further along the chain.
        return null;
      } else {
        return aAWTEvent;
      }
    }
    return aAWTEvent;
  }

  private int countConsumedTouchPoints(TLcdTouchEvent aEvent) {
    int count = 0;
    for (TLcdTouchPoint tp : aEvent.getTouchPoints()) {
      if (tp.isConsumed()) {
        count++;
      }
    }
    return count;
  }

  // </editor-fold>
}

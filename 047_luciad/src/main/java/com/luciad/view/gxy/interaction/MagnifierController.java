package com.luciad.view.gxy.interaction;

import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ILcdFilter;
import com.luciad.gui.Icons;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * A {@link MagnifierController} is an interaction class that creates and disposes a
 * {@link Magnifier} instance for a {@link GXYView}.
 * It listens to mouse events and moves and updates the magnifier accordingly.
 * The update strategy is selected with {@link MagnifierController#setMode(int)}:
 * <ul>
 * <li>{@link MagnifierController#MODE_ON_REPAINT} : the magnifier is updated on every repaint.</li>
 * <li>{@link MagnifierController#MODE_TIMER}      :
 * a repeating timer is started when the mouse is pressed
 * and updates the magnifier until the mouse button is released.
 * </li>
 * <li>{@link MagnifierController#MODE_DELAYED}    :
 * the magnifier follows the drag directly, unless the first update
 * was slow, in which case updates are deferred with a timer.
 * </li>
 * <li>{@link MagnifierController#MODE_DRAG_TIMER} :
 * updates while dragging are always deferred with a timer.
 * </li>
 * </ul>
 */
public class MagnifierController extends GXYControllerBase {

  /**
   * Static and package-visible so MagnifierTimerAction logs through it; setTraceOn replaces it, so
   * tracing switches for every instance at once.
   */
  static Logger sLogger = LoggerFactory.getLogger(MagnifierController.class.getName());

  /**
   * Controller mode: repaint on each repaint event in the source view.
   */
  public static final int MODE_ON_REPAINT = 0;

  /**
   * Controller mode: create a timer that continues to repaint the magnifier while
   * the source view mouse is down.
   * It is possible to set the frequency of the updates using {@link MagnifierController#setUpdateInterval(int)}.
   * An accessor is also provided: {@link MagnifierController#getUpdateInterval()}.
   */
  public static final int MODE_TIMER = 1;

  /**
   * Controller mode: the magnifier follows the drag directly.
   * When the first update after a mouse press takes longer than
   * {@link MagnifierController#getUpdateDurationThreshold()}, updates while dragging are deferred
   * with a timer using the interval set by {@link MagnifierController#setUpdateInterval(int)}.
   * The threshold can be changed with {@link MagnifierController#setUpdateDurationThreshold(int)}.
   */
  public static final int MODE_DELAYED = 2;

  /**
   * Controller mode: updates while dragging are deferred with a timer that is restarted
   * on each drag event.
   * It is possible to set the delay using {@link MagnifierController#setUpdateInterval(int)}.
   * An accessor is also provided: {@link MagnifierController#getUpdateInterval()}.
   */
  public static final int MODE_DRAG_TIMER = 3;

  /** Maximum mode setup **/
  public static final int MODE_MAX = 3;
  /**
   * Package-visible so MagnifierTimerAction can read it. It is null until createMagnifier succeeds
   * with a bound view, and set back to null by terminateInteraction.
   */
  Magnifier magnifier;

  /**
   * Created in startInteraction and nulled in terminateInteraction; mousePressed and mouseDragged
   * use it without a null check, so they require an active interaction.
   */
  private Timer updateTimer;
  /**
   * True from mousePressed until mouseReleased. While true, viewRepaint refreshes the magnifier
   * only in MODE_ON_REPAINT.
   */
  private boolean dragging = false; // dragging indicates whether to use a delayed update or not
  /**
   * Recomputed on every mouse press from the duration of the first update; only MODE_DELAYED reads
   * it.
   */
  private boolean slowUpdates;

  private int mode = MODE_DELAYED;
  /**
   * Milliseconds. The timer ticks at half this value, while a deferred drag update waits the full
   * value; 200 gives 100 ms ticks and a 200 ms drag delay.
   */
  private int updateInterval = 200; // 1/5 sec
  private boolean dragEnabled = true;

  /**
   * Milliseconds. If the first update after a press takes longer than this, MODE_DELAYED defers
   * drag updates until the next press.
   */
  private int updateDurationThreshold = 100;

  private double scaleFactor = 5.0;
  /**
   * Passed to the magnifier as its scale accelerator and read back from getScaleAccelerator.
   */
  private double rotation = 2.0;

  /**
   * Size cache used when a magnifier is created. terminateInteraction refreshes it from the live
   * magnifier, so a size changed with the keyboard survives a restart.
   */
  private int fWidth = 200;
  private int fHeight = 200;

  private ILcdFilter worldReference;

  private MagnifierTimerAction timerListener = new MagnifierTimerAction( this );
  /**
   * Both axes must move less than this to skip a drag. From (10,10), a drag to (12,12) is skipped
   * and a drag to (13,10) is processed.
   */
  private int dragTolerance = 3;   // No drag if distance between this point and last is less than this value, in pixels.

  /**
   * Seeded by mousePressed, so the first drag is compared against the press point.
   */
  int lastX = -1;   // last seen x and y in event stream.
  int lastY = -1;

  private final boolean ready = true;
  boolean timerToggle = false; // alternates between moving and updating in the timer action.

  /**
   * Constructs a <code>MagnifierController</code>.
   */
  public MagnifierController() {
    setIcon(Icons.getIconFromUri("search"));
    setName("Magnifier");
    setShortDescription("Magnifying Glass");
  }

  /**
   * <code>setTraceOn</code> sets / unsets the debug logging.
   * @param aOn <code>boolean</code> that specifies if debug output shall be logged.
   */
  @Override
  public void setTraceOn(boolean aOn) {
    sLogger = LogConfig.withTracedObject(sLogger, this, aOn);
  }

  ///**
  // * <code>isTraceOn</code> checks if the debug output is on for this instance.
  // * @return a <code>boolean</code> value specifying if the debug output shall be logged.
  // */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public void startInteraction(ILcdGXYView aNewcontroller) {
    // Captured before super rebinds the view so a change of view can be detected.
    ILcdGXYView old = getGXYView();
    super.startInteraction( aNewcontroller );

    if ( getGXYView() != old ) {
      if ( magnifier != null ) {
        magnifier.dispose();
      }
      else {
        createMagnifier();
      }
    }
    // A new timer on every start. Initial delay and delay are both updateInterval / 2, so 200
    // gives 100 ms. It does not run until a mouse handler starts it.
    updateTimer = new Timer( updateInterval / 2, timerListener );
    if (sLogger.isTraceEnabled()) {
      logSizes( "Start Interaction" );
      sLogger.trace( "Update by viewrepaint (IsDragging = " + dragging + ")" );
    }
  }

  @Override
  public void terminateInteraction(ILcdGXYView aOldcontroller) {
    // Requires a preceding startInteraction; updateTimer is null otherwise.
    updateTimer.stop();
    updateTimer = null;

    if ( magnifier != null )  {
      // Copied back before disposal so the next createMagnifier restores the user's size, scale
      // and accelerator.
      fWidth = magnifier.getWidth();
      fHeight = magnifier.getHeight();
      scaleFactor = magnifier.getScaleFactor();
      rotation = magnifier.getScaleAccelerator();
      magnifier.dispose();
      magnifier.setVisible( false );
    }
    if (sLogger.isTraceEnabled()) {
      logSizes( "Terminate Interaction" );
    }

    // Cleared so that the next start, repaint or press builds a fresh magnifier.
    magnifier = null;
  }

  /**
   * An overriding point for custom creation of the glass GXYView.
   * The returned view must be a {@link Component}.
   * @return an instance of com.luciad.view.graphics.GXYView
   */
  protected ILcdGXYView createGlassView( ) {
    // createMagnifier throws IllegalArgumentException if this does not return a Component.
    return new ILcdGXYView();
  }

  /**
   * Returns the value that is passed on to the {@link Magnifier} by {@link #setWorldReference}.
   */
  public ILcdFilter getWorldReference() {
    return worldReference;
  }

  /**
   * Stored for magnifiers created later and also pushed to the current one; null is passed through
   * unchanged.
   */
  public void setWorldReference(ILcdFilter n) {
    worldReference = n;
    if (magnifier != null) {
      magnifier.setLayerFilter(n);
    }
  }

  private void logSizes( String logString ) {

    sLogger.trace( "Logging sizes for " + logString );
    sLogger.trace( "MagnifierController size=[ " + fWidth + "," + fHeight + "]" );
    if ( magnifier == null ) {
      sLogger.trace( "Magnifier is null" );
    }
    else {
      sLogger.trace( "Magnifier           size=[ " + magnifier.getWidth() + "," + magnifier.getHeight() + "]" );
    }
  }

  @Override
  public void viewRepaint(ILcdGXYView gxyView) {
    if ( magnifier == null ) {
      createMagnifier();
    }

    // Only a visible magnifier is refreshed. During a drag, the drag handler or the timer drives
    // updates, except in MODE_ON_REPAINT.
    if ( ( magnifier.isVisible() ) && ( !dragging || isOnRepaintMode() ) ) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug( "Update by viewrepaint (IsDragging = " + dragging + ")" );
      }
      magnifier.update( "viewRepaint" );
    }
  }

  @Override
  public void mouseDragged(MouseEvent e) {

    if (sLogger.isTraceEnabled()) {
      sLogger.debug( "mouseDragged: fIsDragging: " + dragging );
    }
    // drags with the alt or meta modifier do not move the magnifier
    if ( ( e.getModifiers() & InputEvent.ALT_MASK ) != 0 ||
        ( e.getModifiers() & InputEvent.META_MASK ) != 0 ) {
      return;
    }

    // A small jitter is ignored. The last position is kept, so several small moves add up until
    // one passes the tolerance.
    if ( Math.abs( lastX - e.getX() ) < dragTolerance && Math.abs( lastY - e.getY() ) < dragTolerance ) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug( "mouseDragged: skipping ..." );
      }
      return;
    }
    lastX = e.getX();
    lastY = e.getY();

    // Immediate path: always in MODE_ON_REPAINT, and in MODE_DELAYED when the first update was
    // fast. MODE_TIMER matches neither branch; the repeating timer started in mousePressed follows
    // lastX/lastY.
    if ( isOnRepaintMode() || ( isDelayedMode() && !slowUpdates ) ) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug( "mouseDragged: moveMagnifier ..." );
      }
      moveMagnifier( e.getX(), e.getY() );
      magnifier.update( "mouseDragged" );
      if (sLogger.isTraceEnabled()) {
        sLogger.debug( "mouseDragged: moveMagnifier: DONE" );
      }
    }
    else if ( isDragTimerMode() || ( isDelayedMode() && slowUpdates ) ) {
      if (sLogger.isTraceEnabled()) {
        sLogger.debug( "mouseDragged: Timer.stop() ..." );
      }
      // Stopping and restarting pushes the tick back by updateInterval on every drag, so only the
      // pause after the last drag event fires. The timer action positions from lastX/lastY, set
      // above.
      updateTimer.stop();
      timerListener.dragX = e.getX();
      timerListener.dragY = e.getY();
      if (sLogger.isTraceEnabled()) {
        sLogger.debug( "mouseDragged: Timer.restart() ..." );
      }
      updateTimer.setInitialDelay( updateInterval );
      updateTimer.start();
      if (sLogger.isTraceEnabled()) {
        sLogger.debug( "mouseDragged: Timer.restart(): DONE" );
      }
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
  }

  @Override
  public void mouseClicked(MouseEvent e) {
  }

  @Override
  public void mousePressed(MouseEvent e) {
    // Set first so repaints caused by the press do not update the magnifier as well, except in
    // MODE_ON_REPAINT.
    dragging = true;

    if ( magnifier == null ) {
      createMagnifier();
    }
    // shift enables the scale accelerator
    if ( ( e.getModifiers() & InputEvent.SHIFT_MASK ) != 0 ) {
      // Only enabled here; a release without alt or meta disables it again.
      magnifier.setScaleAcceleratorEnabled( true );
    }
    magnifier.setCenter( e.getX(), e.getY() );
    magnifier.setVisible( true );

    // Times the first update. With a threshold of 100, an update taking 150 ms sets slowUpdates,
    // and MODE_DELAYED then defers drag updates.
    long time = System.currentTimeMillis();
    magnifier.update( "mousePressed" );

    lastX = e.getX();
    lastY = e.getY();

    long time2 = System.currentTimeMillis();
    if (sLogger.isTraceEnabled()) {
      sLogger.debug( "mousePressed: first update time: " + ( time2 - time ) );
    }
    slowUpdates = ( ( time2 - time ) > updateDurationThreshold );
    if (sLogger.isTraceEnabled()) {
      sLogger.debug( "mousePressed: Too slow to do immediate updates: " + slowUpdates );
    }

    // Reset to a one-shot timer on every press. Only MODE_TIMER switches repeats on and starts it
    // here; the drag-timer paths start it from mouseDragged.
    updateTimer.setRepeats( false );
    updateTimer.setDelay( updateInterval / 2 );
    
    if ( isRepeatingTimerMode() )
    {
      updateTimer.setRepeats( true );
      updateTimer.start();
    }
    if (sLogger.isTraceEnabled()) {
      sLogger.debug( "MousePressed finished.  Dragging : " + dragging );
    }
  }

  @Override
  public void mouseReleased( MouseEvent e ) {
    // A release with alt or meta keeps the magnifier shown and refreshes it; any other release
    // hides it and turns the accelerator off.
    dragging = false;
    if ( updateTimer != null ) {
      updateTimer.stop();
    }
    if ( ( ( e.getModifiers() & InputEvent.ALT_MASK ) != 0 ) ||
      ( ( e.getModifiers() & InputEvent.META_MASK ) != 0 ) ) {
      magnifier.update("mouseReleased");
    }
    else {
      if ( magnifier != null ) {
        magnifier.setScaleAcceleratorEnabled(false);
        magnifier.setVisible(false);
      }
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
  }

  @Override
  public void mouseExited(MouseEvent e) {
  }

  /**
   * Creates a {@link Magnifier} instance for the source view.
   * It is initialized with the current width, height, scale factor, scale accelerator
   * and world reference of this controller.
   */
  private void createMagnifier() {

    // Without a bound view nothing is created, and magnifier keeps its previous value.
    if ( getGXYView() == null ) {
      sLogger.error( "No ILcdGXYView set on MagnifierController" );
    }
    else {
      ILcdGXYView glassGXYView = createGlassView();
      // Checked before the Magnifier is constructed, so no magnifier is built around a
      // non-Component view.
      if ( !( glassGXYView instanceof Component ) ) {
        throw new IllegalArgumentException( "createGlassGXYView: shall return a Component." );
      }

      magnifier = new Magnifier( getGXYView(), glassGXYView );

      // Every setting comes from the controller's cached values, so a recreated magnifier matches
      // the last one.
      magnifier.setBackground( getGXYView().getBackground() );
      magnifier.setWidth( fWidth );
      magnifier.setHeight( fHeight );
      magnifier.setScaleFactor( scaleFactor );
      magnifier.setScaleAccelerator( rotation );
      magnifier.setLayerFilter( worldReference );
      if ( sLogger.isTraceEnabled() ) {
        // Tracing is only switched on here, never off.
        magnifier.setTraceOn(true);
      }

    }
  }

  /**
   * Permits to move the dialog box to the required position coordinates (<code>aX,aY</code>).
   * The <code>aX</code> and <code>aY</code> are clipped to maintain them inside the source view bounds.
   *
   * @param aX a <code>int</code> value used as the horizontal position of the dialog box.
   * @param aY a <code>int</code> value used as the vertical position of the dialog box.
   */
  final void moveMagnifier( int aX, int aY ) {

    // clip aX, aY to the source view bounds.
    int x = aX;
    int y = aY;

    // Clamped to [0, width] and [0, height], with both ends inclusive. For a width of 800, x = 850
    // becomes 800 and x = -5 becomes 0.
    if ( x < 0 ) {
      x = 0;
    }
    else if ( x > getGXYView().getWidth() ) {
      x = getGXYView().getWidth();
    }

    if ( y < 0 ) {
      y = 0;
    }
    else if ( y > getGXYView().getHeight() ) {
      y = getGXYView().getHeight();
    }

    magnifier.setCenter( x, y );
  }

  /**
   * Set a value for the allow drag flag.
   *
   * @param tf a boolean value for the allow drag flag
   */
  public void setDragEnabled( boolean tf ) {
    dragEnabled = tf;
  }

  /**
   * Tell if dragging is enabled for the {@link MagnifierController}.
   * @return value of allow drag flag
   * @see com.luciad.view.gxy.interaction.MagnifierController#setDragEnabled(boolean)
   */
  public boolean isDragEnabled() {
    return dragEnabled;
  }

  /**
   * Set the delay used by the update timer.
   * Zero or negative values are rejected.
   *
   * @param aTimeInMillis a time in milliseconds for the delay between two consecutive updates.
   */
  public void setUpdateInterval( int aTimeInMillis ) {
    // Values of zero or less are logged and ignored. Positive values still go through the timer's
    // integer halving, so 1 gives a tick delay of 0.
    if ( !( aTimeInMillis <= 0 ) ) {
      updateInterval = aTimeInMillis;
    }
    else {
      sLogger.error( "UpdateInterval cannot be zero or negative" );
    }
  }

  /**
   * Retrieve the update interval
   * @return duration in ms between delayed updates
   * @see com.luciad.view.gxy.interaction.MagnifierController#setUpdateInterval(int)
   */
  public int getUpdateInterval() {
    return updateInterval;
  }

  /**
   * Set the threshold for slow updates.  If the first update after a mouse press takes
   * more than this amount of time, updates while dragging are deferred in
   * {@link MagnifierController#MODE_DELAYED}.
   * Zero or negative values are rejected.
   *
   * @param delay a time in milliseconds.
   */
  public void setUpdateDurationThreshold( int delay ) {
    // Compared with a strict >, so an update taking exactly this many milliseconds does not count
    // as slow.
    if ( !( delay <= 0 ) ) {
      updateDurationThreshold = delay;
    }
    else {
      sLogger.error( "UpdateDurationThreshold cannot be zero or negative" );
    }
  }

  /**
   * Retrieve the update duration threshold value.
   * @return the update threshold value in ms.
   */
  public int getUpdateDurationThreshold() {
    return updateDurationThreshold;
  }

  /**
   * Set the display width of the dialog box.
   *
   * @param aWidth an <code>int</code> value used as the new width of the dialog box.
   */
  public void setWidth( int aWidth ) {
    fWidth = aWidth;
    if ( magnifier != null ) {
      magnifier.setWidth( aWidth );
    }
  }

  /**
   * Prefers the live magnifier's value, which can differ from fWidth after a keyboard resize.
   */
  public int getWidth() {
    if ( magnifier != null ) {
      return magnifier.getWidth();
    }
    return fWidth;
  }

  /**
   * Set the display height of the dialog box.
   *
   * @param aHeight an <code>int</code> value used as the new height of the dialog box.
   */
  public void setHeight( int aHeight ) {
    fHeight = aHeight;
    if ( magnifier != null ) {
      magnifier.setHeight( aHeight );
    }
  }

  public int getHeight() {
    if ( magnifier != null ) {
      return magnifier.getHeight();
    }
    return fHeight;
  }

  /**
   * Set a new value for the zoom factor of the dialog box.
   *
   * @param aScale a <code>double</code> value used as the new zoom factor.
   */
  public void setScaleFactor( double aScale ) {
    scaleFactor = aScale;
    if ( magnifier != null ) {
      magnifier.setScaleFactor( aScale );
    }
  }

  public double getScaleFactor() {
    if ( magnifier != null ) {
      return magnifier.getScaleFactor();
    }
    return scaleFactor;
  }
  
  /**
   * Stored as rotation but forwarded to the magnifier as its scale accelerator.
   */
  public void setRotation( double r ) {
    rotation = r;
    if ( magnifier != null ) {
      magnifier.setScaleAccelerator( r );
    }
  }

  public double getRotation() {
    if ( magnifier != null ) {
      return magnifier.getScaleAccelerator();
    }
    return rotation;
  }

  public void setMode( int aValue ) {
    // Values outside 0..MODE_MAX are ignored silently, and the mode is left unchanged.
    if ( ( 0 <= aValue ) && ( aValue <= MODE_MAX ) ) {
      mode = aValue;
    }
  }

  /**
   * Allow the user to determine if this MagnifierController is in MODE_TIMER mode
   * @return <code>true</code> if this MagnifierController is in MODE_TIMER mode, <code>false</code> if not.
   */
  public boolean isRepeatingTimerMode() {
    return mode == MODE_TIMER;
  }

  /**
   * Allow the user to determine if this MagnifierController is in MODE_ON_REPAINT mode
   * @return <code>true</code> if this MagnifierController is in MODE_ON_REPAINT mode, <code>false</code> if not.
   */
  public boolean isOnRepaintMode() {
    return mode == MODE_ON_REPAINT;
  }

  /**
   * Allow the user to determine if this MagnifierController is in MODE_DELAYED mode
   * @return <code>true</code> if this MagnifierController is in MODE_DELAYED mode, <code>false</code> if not.
   */
  public boolean isDelayedMode() {
    return mode == MODE_DELAYED;
  }

  /**
   * Allow the user to determine if this MagnifierController is in MODE_DRAG_TIMER mode
   * @return <code>true</code> if this MagnifierController is in MODE_DRAG_TIMER mode, <code>false</code> if not.
   */
  public boolean isDragTimerMode() {
    return mode == MODE_DRAG_TIMER;
  }
}

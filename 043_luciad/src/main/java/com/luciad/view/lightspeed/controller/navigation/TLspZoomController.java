package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.internal.lightspeed.view.controller.navigation.NavigationControllerModel;
import com.luciad.internal.lightspeed.view.controller.navigation.INavigationControllerModel;
import com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomControllerModel;
import com.luciad.internal.samples.common.ModifierKeyUtil;
import com.luciad.internal.view.gxy.controller.TLinMouseWheelEventThrottlerMac;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.internal.view.lightspeed.controller.navigation.ZoomIconPointListener;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdView;
import com.luciad.view.animation.ALcdAnimation;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.animation.ILcdAnimation;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation2D;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * <p>
 * Controls which zoom action is performed when the user uses the mouse wheel or drags the mouse
 * in an {@link com.luciad.view.lightspeed.ILspView}.
 * </p>
 * <p>
 *   {@link #setEnableSnapToScaleLevels(boolean) Snapping the view to predefined discrete scaling levels} can be achieved
 *   in 2D views, using a modifier key in combination with the mouse wheel.
 * </p>
 * Snap to scale levels is enabled by default. Note that this does not impact navigation with mouse drags.
 * <p>
 * The zoom controller controls the {@link ALspViewXYZWorldTransformation#getScale()}-scale
 * removing and setting animations as needed. It supports both 2D and 3D views.
 * </p>
 *
 * @see #setEnableSnapToScaleLevels(boolean)
 * @see ILspScaleLevelProvider
 */
public class TLspZoomController extends ALspNavigationController {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLspPanController.class );
  private static final double DEFAULT_WHEEL_ZOOM_FACTOR = 1.1;
  private static final double DEFAULT_WHEEL_ZOOM_EXAGGERATION = 1.0;
  private static final int HORIZONTAL_SCROLL_EVENT_MASK = InputEvent.SHIFT_DOWN_MASK;

  private ILcdAnchoredIcon zoomSpotIcon;
  private boolean enableSnapToScaleLevels = true;

  // snap specific fields
  private boolean snapActive = false;
  private ILspScaleLevelProvider scaleLevelProvider = new TLspRasterBasedScaleLevelProvider();

  // each Thread has its own version of TLcdXYZPoint
  private ThreadLocal<TLcdXYZPoint> tempPointHolder = new ThreadLocal<TLcdXYZPoint>() {
    protected TLcdXYZPoint createPoint() {
      return new TLcdXYZPoint();
    }

    @Override
    protected TLcdXYZPoint initialValue() {
      return this.createPoint();
    }
  };

  private Cursor zoomCursor;

  private final ALcdAnimationManager animationManager;
  private final INavigationControllerModel controllerModel;

  private TLspZoomController.ZoomAnimation previousZoomAnimation;
  private double mouseWheelZoomFactor = DEFAULT_WHEEL_ZOOM_FACTOR;
  private double mouseWheelZoomExaggeration = DEFAULT_WHEEL_ZOOM_EXAGGERATION;

  private final TLinMouseWheelEventThrottlerMac mouseWheelThrottler = new TLinMouseWheelEventThrottlerMac();
  private boolean mousePressed = false;
  private static final boolean DEBUG_FLAG = false;

  public TLspZoomController() {
    this( new NavigationControllerModel( DEBUG_FLAG ), ALcdAnimationManager.getInstance() );
  }

  TLspZoomController( INavigationControllerModel aControllerModel, ALcdAnimationManager aAnimationManager ) {
    super();
    animationManager = aAnimationManager;
    controllerModel = aControllerModel;
    setName( this.getClass().getName() );
    setShortDescription( "<html>Zoom Controller (<b>scroll</b> or <b>middle mouse button + drag</b> to zoom in/out)<html>" );

    setZoomSpotIcon( NavigationIconPainter.navigateIcon );
    setIcon( TLcdIconFactory.create( "search" ) );

    Image zoom_image = TLcdGUIIcon.getImage( "images/gui/i16_loop.gif" );

    if ( zoom_image != null ) {
      zoomCursor = TLcdJava2Util.createCursor( zoom_image, TLcdJava2Util.CENTER_FOCUS_POINT, "zoom" );
    }
    else {
      zoomCursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
      sLogger.error( "Could not create default zoom cursor. Check if images are in the classpath." );
    }
  }

  /**
   * Sets the previous zoom animation.
   * Not intended for general use.
   *
   * @param aPreviousZoomAnimation a zoom animation.
   */
  void setPreviousZoomAnimation( TLspZoomController.ZoomAnimation aPreviousZoomAnimation ) {
    previousZoomAnimation = aPreviousZoomAnimation;
  }

  public double getMouseWheelZoomFactor() {
    return mouseWheelZoomFactor;
  }

  /**
   * A facor by which the current zoom is increased or decreased when the mouse wheel is used.
   *
   * @param aMouseWheelZoomFactor the new zoom factor. The default value is 1.1.
   */
  public void setMouseWheelZoomFactor( double aMouseWheelZoomFactor ) {
    mouseWheelZoomFactor = aMouseWheelZoomFactor;
  }

  /**
   * The factor which enlarges zooming when the mouse wheel is rolled in the same direction while the previous
   * zoom animation is still busy.
   * @return the current exaggeration factor
   */
  public double getMouseWheelZoomExaggeration() {
    return mouseWheelZoomExaggeration;
  }

  /**
   * Sets the factor which enlarges zooming when the mouse wheel is rolled in the same direction while the previous
   * zoom animation is still busy.
   *
   * @param aMouseWheelZoomExaggeration the exaggeration factor. The default value is 1.0.
   */
  public void setMouseWheelZoomExaggeration( double aMouseWheelZoomExaggeration ) {
    mouseWheelZoomExaggeration = aMouseWheelZoomExaggeration;
  }

  /**
   * Determine if the navigation controller should "snap" the zoom level while zooming
   *
   * @param aEnableSnapToScaleLevels {@code true} if the navigation controller should "snap" the zoom level while zooming, {@code false} otherwise.
   *
   * @see #isEnableSnapToScaleLevels()
   */
  public void setEnableSnapToScaleLevels(boolean aEnableSnapToScaleLevels) {
    enableSnapToScaleLevels = aEnableSnapToScaleLevels;
  }

  /**
   * Gets a boolean that indicates whether or not the navigation controller should "snap" the zoom level while zooming.
   *
   * @return {@code true} if the navigation controller should "snap" the zoom level while zooming, {@code false} otherwise.
   *
   * @see #setEnableSnapToScaleLevels(boolean)
   */
  public boolean isEnableSnapToScaleLevels() {
    return enableSnapToScaleLevels;
  }

  /**
   * Gets the scale level provider.
   * @return the scale level provider.
   *
   * @see #setScaleLevelProvider(ILspScaleLevelProvider)
   */
  public ILspScaleLevelProvider getScaleLevelProvider() {
    return scaleLevelProvider;
  }

  /**
   * Set the scale level provider for this zoom controller.
   * @param aScaleLevelProvider the scale level provider.
   *
   * @see #getScaleLevelProvider()
   */
  public void setScaleLevelProvider( final ILspScaleLevelProvider aScaleLevelProvider ) {
    scaleLevelProvider = aScaleLevelProvider;
  }

  /**
   * Initializes the interaction with the zoom controller
   */
  @Override
  public void startInteraction( ILspView aView ) {
    super.startInteraction( aView );
    controllerModel.startInteraction( aView );
    if ( isEnableSnapToScaleLevels() ) {
      activateSnap();
    }
  }

  /**
   * Terminates the interaction with the zoom controller
   */
  @Override
  public void terminateInteraction( ILspView aView ) {
    controllerModel.terminateInteraction( aView );
    super.terminateInteraction( aView );
    if ( isSnapActive() ) {
      deactivateSnap();
    }
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Specifies how an {@link com.luciad.view.lightspeed.ILspView} responds to the mouse wheel and mouse drags for the gesture zoom-in and zoom-out.
   *
   *
   */
  @Override
  public AWTEvent handleAWTEventImpl( AWTEvent aEvent ) {
    // The per-thread point is reused on every event. For drags it holds the last mouse position,
    // so beginZoom, dragZoom and endZoom must all see the same instance for their deltas to be
    // correct.
    TLcdXYZPoint tempPoint = tempPointHolder.get();

    if ( aEvent instanceof MouseWheelEvent ) {
      MouseWheelEvent mwe = (MouseWheelEvent) aEvent;
      // The throttler may swallow a wheel event by returning null. In that case the event is
      // consumed and nothing zooms.
      mwe = mouseWheelThrottler.adapt( mwe );
      if ( mwe == null ) {
        return null;
      }
      // Shift marks a horizontal scroll, for example from a trackpad. These events are dropped
      // before snapping or zooming is considered.
      if ( ( mwe.getModifiersEx() & HORIZONTAL_SCROLL_EVENT_MASK ) != 0 ) {
        // Ignore horizontal wheel event (trackpad)
        sLogger.trace( () -> "Ignoring horizontal scroll event" );
        return null;
      }

      switch ( mwe.getID() ) {
      case MouseWheelEvent.MOUSE_WHEEL: {
        // snapping mouse wheel event, use the modifier key to enable it.
        if( isEnableSnapToScaleLevels() && isSnapActive() && ( mwe.getModifiersEx() & ModifierKeyUtil.getSnapModifierMask() ) != 0 ) {
          Point location = mwe.getPoint();
          snapZoom( location.x, location.y, mwe.getWheelRotation() );
          return null;
        }
        //do nothing if there was no linear wheel rotation
        if ( mwe.getWheelRotation() == 0 ) {
          return null;
        }
        // Apply the zoom factor based on the rotation and the number of scroll events (i.e. number of clicks)
        double factor = Math.pow( mouseWheelZoomFactor, mwe.getScrollAmount() * -mwe.getWheelRotation() ); //-wheelRotation to make negative rotation zoom in and positive rotation zoom out
        tempPoint.move2D( mwe.getX(), mwe.getY() );

        //adapt the factor to the previous factor if the animation hasn't finished yet
        boolean wasZooming;
        // This chains onto a zoom animation that is still running. The new factor is multiplied by
        // the zoom still left to apply from that animation, so the view keeps moving toward the
        // combined target instead of restarting from the current scale.
        if ( previousZoomAnimation != null &&
             previousZoomAnimation.isBusy() &&
             !isSameZoomDirection( previousZoomAnimation.getZoomFactor(), factor ) ) {
          // With the default exaggeration of 1.0 this term is always 1, so chaining adds nothing
          // beyond the remaining zoom.
          double exaggerationFactor = Math.pow( mouseWheelZoomExaggeration, -mwe.getWheelRotation() );
          factor = factor * exaggerationFactor * previousZoomAnimation.getRelativeZoom( getView().getViewXYZWorldTransformation() );
          wasZooming = true; // inherit from previous animation
        }
        else {
          wasZooming = false;
          // Clearing this means the new animation gets no previous icon painter and starts a fresh
          // one.
          previousZoomAnimation = null;
        }
        TLspZoomController.ZoomAnimation zoom = new TLspZoomController.ZoomAnimation(
            controllerModel.createZoomAnimation( factor, tempPoint, 0.25, wasZooming, getView() ), tempPoint, factor, zoomSpotIcon, getView(), true,
            previousZoomAnimation == null ? null : previousZoomAnimation.zoomIconListener,
            controllerModel.getInteractionPointCalculator( getView() )
        );
        // The new animation must be stored before it is handed to the manager, so that the next
        // wheel event can chain onto it.
        previousZoomAnimation = zoom;
        animationManager.putAnimation( getView().getViewXYZWorldTransformation(), zoom );
        return null;
      }
      default:
        break;
      }
    }
    else if ( aEvent instanceof MouseEvent ) {
      MouseEvent me = (MouseEvent) aEvent;
      switch ( me.getID() ) {
      case MouseEvent.MOUSE_PRESSED:
        //Already pressed? Invoke release to be sure to have clean state.
        if(mousePressed){
          endZoom( me, tempPoint);
          mousePressed = false;
        }
        mousePressed = true;
        return beginZoom( me, tempPoint );
      case MouseEvent.MOUSE_RELEASED:
        mousePressed = false;
        return endZoom( me, tempPoint );
      case MouseEvent.MOUSE_DRAGGED:
        // Drags that follow no press seen by this controller are consumed without zooming.
        if( mousePressed ) {
          return dragZoom( me, tempPoint );
        }
        return null;
      default:
        break;
      }
    }
    // Events this controller does not handle are returned, so the next controller can process
    // them.
    return aEvent;
  }

  /**
   * A running wheel or snap animation is removed first, so it does not fight the drag for the view
   * transformation.
   */
  private AWTEvent beginZoom( MouseEvent aMouseEvent, TLcdXYZPoint aTempPoint ) {
    // Provides initialization for zooming by the mouse dragging
    animationManager.removeAnimation( getView().getViewXYZWorldTransformation() );
    aTempPoint.move2D( aMouseEvent.getX(), aMouseEvent.getY() );
    controllerModel.startDragZoom( aTempPoint, getView() );
    return null;
  }

  /**
   * The model receives the pixel delta since the previous drag event. The stored point is updated
   * only afterwards, so each delta covers a single step.
   */
  private AWTEvent dragZoom( MouseEvent aMouseEvent, TLcdXYZPoint aTempPoint ) {
    // While dragging with the mouse, the API performs the zooming
    super.setCursor( zoomCursor );
    animationManager.removeAnimation( getView().getViewXYZWorldTransformation() );
    controllerModel.dragZoom( aMouseEvent.getX() - aTempPoint.getX(), aMouseEvent.getY() - aTempPoint.getY(), getView() );
    aTempPoint.move2D( aMouseEvent.getX(), aMouseEvent.getY() );
    return null;
  }

  /**
   * The final delta is measured from the last dragged position. After that the cursor is reset to
   * null.
   */
  private AWTEvent endZoom( MouseEvent aMouseEvent, TLcdXYZPoint aTempPoint ) {
    animationManager.removeAnimation( getView().getViewXYZWorldTransformation() );
    controllerModel.endDragZoom( aMouseEvent.getX() - aTempPoint.getX(), aMouseEvent.getY() - aTempPoint.getY(), getView() );
    super.setCursor( null );
    return null;
  }

  /**
   * Compares the two zoom factors against 1.
   *
   * @param aOldFactor  the old factor.
   * @param aNewFactor  the new factor.
   * @return false, if both numbers are larger than 1 or both are smaller than 1, true otherwise.
   */
  private boolean isSameZoomDirection( double aOldFactor, double aNewFactor ) {
    // The result is false when both factors lie on the same side of 1. It is true when either
    // factor equals 1 or when they lie on opposite sides.
    return !( aOldFactor > 1 && aNewFactor > 1 ) && !( aOldFactor < 1 && aNewFactor < 1 );
  }

  public void setZoomSpotIcon( ILcdAnchoredIcon aZoomSpotIcon ) {
    zoomSpotIcon = aZoomSpotIcon;
  }

  public ILcdAnchoredIcon getZoomSpotIcon() {
    return zoomSpotIcon;
  }

  private boolean is2DView() {
    return getView().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
  }

  /**
   * Snapping is only turned on for 2D transformations. In 3D views the snap modifier has no
   * effect.
   */
  private void activateSnap() {
    if ( is2DView() ) {
      snapActive = true;
    }
  }

  private void deactivateSnap() {
    snapActive = false;
  }

  private boolean isSnapActive() {
    return snapActive;
  }

  /**
   * Snaps to the scale level requested by the wheel rotation.
   */
  private void snapZoom(int aPointX, int aPointY, double aWheelRotation) {
    ILspScaleLevelProvider provider = getScaleLevelProvider();
    if (provider == null) {
      return;
    }
    ILspScaleLevelProvider.ScaleLevel[] scaleLevels = provider.getScaleLevels(
        aPointX, aPointY, getView());
    if (scaleLevels == null) {
      return;
    }
    double[] levels = new double[scaleLevels.length];
    for (int i = 0; i < scaleLevels.length; i++) {
      levels[i] = scaleLevels[i].getScale();
    }

    // A rotation of 0 or more snaps outward; only a negative rotation snaps inward.
    double newScale = com.luciad.internal.samples.common.ScaleSnapUtil.retrieveSnappedScale(getView().getViewXYZWorldTransformation().getScale(),
        aWheelRotation >= 0? com.luciad.internal.samples.common.ScaleSnapUtil.SnapDirection.ZOOM_OUT :  com.luciad.internal.samples.common.ScaleSnapUtil.SnapDirection.ZOOM_IN, levels);
    if (newScale != -1) {
      animateZoomToScale(aPointX, aPointY, newScale);
    }
  }

  /**
   * The animation is very short, 0.025, so each snap lands almost immediately. The view passes a
   * zoom factor of 1 because the target is an absolute scale. If the model is neither of the two
   * known types, nothing happens.
   */
  private void animateZoomToScale(int aCenterPointX, int aCenterPointY, double aScale) {

    double duration = 0.025;

    if (controllerModel instanceof ZoomControllerModel) {
      ZoomControllerModel zoomModel = (ZoomControllerModel) controllerModel;
      TLcdXYPoint centerPoint = new TLcdXYPoint(aCenterPointX, aCenterPointY);
      ILcdAnimation animation = new ZoomAnimation(zoomModel.createZoomToScaleAnimation(aScale, aScale, centerPoint, duration, getView()),
          centerPoint, 1, zoomSpotIcon, getView(), true, null, controllerModel.getInteractionPointCalculator( getView() ));
      animationManager.putAnimation(getView().getViewXYZWorldTransformation(),
          animation);
    } else if (controllerModel instanceof NavigationControllerModel) {
      NavigationControllerModel navigationModel = (NavigationControllerModel) controllerModel;
      TLcdXYPoint centerPoint = new TLcdXYPoint(aCenterPointX, aCenterPointY);
      ILcdAnimation animation = new ZoomAnimation(navigationModel.createZoomToScaleAnimation(aScale, aScale, centerPoint, duration, getView()),
          centerPoint, 1, zoomSpotIcon, getView(), true, null, controllerModel.getInteractionPointCalculator( getView() ));
      animationManager.putAnimation(getView().getViewXYZWorldTransformation(),
          animation);
    }

  }

  /**
   * This wraps a model-created animation. It adds busy tracking for chaining wheel zooms and shows
   * the zoom-spot icon while it runs.
   */
  static class ZoomAnimation extends ALcdAnimation {

    private final ALcdAnimation delegate;
    private final double zoomFactor;
    private final double baseScale;
    private final ILspView view;
    private final ILcdPoint zoomPoint;
    private final NavigationIconPainter zoomIconListener;
    private final ZoomIconPointListener zoomIconPointListener;
    private final InteractionPointCalculator interactionPointCalculator;
    private double progress;

    public ZoomAnimation( ALcdAnimation aDelegate,
                          ILcdPoint aZoomPoint,
                          double aZoomFactor,
                          ILcdAnchoredIcon aZoomIcon,
                          ILspView aView,
                          boolean aEaseIn,
                          NavigationIconPainter aPreviousListener,
                          InteractionPointCalculator aInteractionPointCalculator) {
      super( new ILcdView[]{ aView } );
      this.zoomFactor = aZoomFactor;
      this.interactionPointCalculator = aInteractionPointCalculator;
      // baseScale is the scale the view had before this zoom. In 2D, with scaleX 0.5 the scale is
      // 2, and a zoomFactor of 2 gives a baseScale of 1.
      this.baseScale = computeScale( aView.getViewXYZWorldTransformation() ) / this.zoomFactor;
      this.zoomPoint = aZoomPoint;
      this.delegate = aDelegate;
      if ( !aEaseIn ) {
        this.delegate.setInterpolator( new EaseInInterpolator( delegate.getInterpolator() ) );
      }
      this.view = aView;
      if ( aZoomIcon != null ) {
        ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
        ILcd3DEditablePoint worldTangentX = new TLcdXYZPoint();
        ILcd3DEditablePoint worldTangentY = new TLcdXYZPoint();

        // In 3D the icon is only placed in world space if the screen point hits the world.
        // Otherwise the icon is drawn at the screen point.
        if ( is3D() && interactionPointCalculator.calculateWorldPoint( zoomPoint, worldPoint, null, worldTangentX, worldTangentY ) ) {
          this.zoomIconPointListener = null;
          this.zoomIconListener = ( aPreviousListener == null ) ? new NavigationIconPainter( aZoomIcon ) : aPreviousListener;
          this.zoomIconListener.setFrame( worldPoint, worldTangentX, worldTangentY );
          this.view.addViewListener( zoomIconListener );
        } else {
          this.zoomIconListener = null;
          this.zoomIconPointListener = new ZoomIconPointListener( aZoomIcon );
          this.zoomIconPointListener.setLocation( zoomPoint );
          this.view.addViewListener( this.zoomIconPointListener );
        }
      } else {
        this.zoomIconPointListener = null;
        this.zoomIconListener = null;
      }
    }

    /**
     * The listeners are removed only in stop. An animation that never stops leaves its icon
     * listener attached to the view.
     */
    private void removeViewListeners() {
      if ( zoomIconListener != null ) {
        this.view.removeViewListener( this.zoomIconListener );
      }
      if ( zoomIconPointListener != null ) {
        this.view.removeViewListener( this.zoomIconPointListener );
      }
    }

    private boolean is3D() {
      return this.view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    }

    /**
     * In 2D the scale is 1/scaleX; in 3D it is the camera distance. Any other transformation gives
     * 1, which makes the relative zoom constant.
     */
    private double computeScale( ALspViewXYZWorldTransformation aTransformation ) {
      if ( aTransformation instanceof TLspViewXYZWorldTransformation2D ) {
        return 1. / aTransformation.getScaleX();
      }
      else if ( aTransformation instanceof TLspViewXYZWorldTransformation3D ) {
        return ( ( TLspViewXYZWorldTransformation3D ) aTransformation ).getDistance();
      }
      else {
        return 1.;
      }
    }

    ILcdAnimation getDelegate() {
      return delegate;
    }

    public double getZoomFactor() {
      return zoomFactor;
    }

    @Override
    public double getDuration() {
      return delegate.getDuration();
    }

    @Override
    public void start() {
      delegate.start();
    }

    @Override
    public void stop() {
      // Setting progress to -1 marks the animation as no longer busy. A new animation starts with
      // progress 0, so it counts as busy before its first time step.
      progress = -1;
      delegate.stop();
      removeViewListeners();
    }

    public boolean isBusy() {
      return progress >= 0;
    }

    @Override
    public boolean isLoop() {
      return delegate.isLoop();
    }

    public void restart() {
      // empty body
    }

    @Override
    protected void setTimeImpl( double aTime ) {
      // Progress is the fraction of the duration elapsed. It is always 0 or more while the
      // animation runs.
      progress = aTime / getDuration();
      delegate.setTime( aTime );
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }

      TLspZoomController.ZoomAnimation that = (TLspZoomController.ZoomAnimation) o;

      // Equality and the hash include the mutable progress, so they change while the animation
      // runs.
      if ( Double.compare( that.progress, progress ) != 0 ) {
        return false;
      }
      if ( Double.compare( that.zoomFactor, zoomFactor ) != 0 ) {
        return false;
      }

      return delegate != null ? delegate.equals( that.delegate ) : that.delegate == null;

    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      result = ( delegate != null ? delegate.hashCode() : 0 );
      // The +0.0 test makes a zero factor hash to 0. Since -0.0 == +0.0 in Java, -0.0 hashes to 0
      // as well.
      temp = zoomFactor != +0.0d ? Double.doubleToLongBits( zoomFactor ) : 0L;
      result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
      temp = progress != +0.0d ? Double.doubleToLongBits( progress ) : 0L;
      result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
      return result;
    }

    @Override
    public String toString() {
      return "ZoomAnimation{" +
             "fDelegate=" + delegate +
             ", fZoomFactor=" + zoomFactor +
             ", fProgress=" + progress +
             '}';
    }

    /**
     * This is the ratio of the current scale to the pre-zoom scale. With baseScale 1 and a current
     * scale of 1.5, the result is 1.5.
     */
    public double getRelativeZoom( ALspViewXYZWorldTransformation aViewXYZWorldTransformation ) {
      double fCurrent = computeScale( aViewXYZWorldTransformation );
      return fCurrent / baseScale;
    }

    /**
     * For the first half of the time this returns the time unchanged, which is linear. After that
     * the wrapped interpolator takes over, so there can be a jump at 0.5.
     */
    private class EaseInInterpolator implements Interpolator {

      private Interpolator delegate;

      public EaseInInterpolator( Interpolator aInterpolator ) {
        this.delegate = aInterpolator;
      }

      @Override
      public double transform( double aTime ) {
        if ( aTime < 0.5 ) {
          return aTime;
        }
        return this.delegate.transform( aTime );
      }

    }
  }

  /**
   * Returns the cursor which will be used while zooming.
   * @return the cursor which will be used while zooming.
   *
   * @see #setCursorWhileZooming(Cursor)
   */
  public Cursor getCursorWhileZooming() {
    return zoomCursor;
  }

  /**
   * Sets the cursor which will be used while zooming.
   * @param aCursor the cursor which will be used while zooming.
   *
   * @see #getCursorWhileZooming()
   */
  public void setCursorWhileZooming( Cursor aCursor ) {
    // A null cursor is passed as is to setCursor during drags.
    zoomCursor = aCursor;
  }

}

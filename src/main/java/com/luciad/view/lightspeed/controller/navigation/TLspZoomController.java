/*
 * Turns wheel events and press-drag-release mouse sequences, from AWT or JavaFX, into zoom changes
 * on a Lightspeed view. Both event kinds are wrapped into shared abstract events and routed to
 * handleWheel or handleMouse, and a handled event is consumed by returning null. Each wheel step
 * builds a ZoomAnimation around an animation from the navigation model and registers it with the
 * animation manager under the view's world transformation; a busy step in the same direction is
 * folded into the next one. In 2D views with snapping active, discrete wheel steps instead jump to
 * a scale level from the provider. Mouse presses, drags and releases drive beginZoom, zoomBy and
 * zoomAdjust on the navigation model through one per-thread scratch point holding the last pointer
 * position.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.internal.format.raster.TLinSnapToScaleSupport;
import com.luciad.internal.lightspeed.view.controller.navigation.CompositeNavigationController;
import com.luciad.internal.view.gxy.controller.TLinMouseWheelEventThrottlerMac;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.internal.view.lightspeed.controller.javafx.AbstractMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AbstractWheelEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtWheelEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxScrollEvent;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;

/**
 * <p>The {@code TLspZoomController} object implements interactive zooming in/out
 * for the {@code ILspView} objects.</p>
 * <p/>
 * <p>To zoom in or out a view interactively, use the mouse's wheel button,
 * or press down the middle mouse button and drag the mouse.</p>
 * <p/>
 * <p>When snapping to scale levels is enabled, the scale levels are obtained from
 * the scale level provider, and the wheel zoom hops from one scale level to the next.</p>
 * @see ILspScaleLevelProvider
 * @see TLspRasterBasedScaleLevelProvider
 */

public class TLspZoomController extends ALspNavigationController {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspPanController.class);
  /**
   * Drawn at the zoom point during wheel and snap animations; when null, ZoomAnimation installs no
   * icon listener on the view.
   */
  private ILcdAnchoredIcon zoomSpotIcon;

  /**
   * The user setting; snapping also needs snapActive, so both must be true before a wheel step
   * hops to a scale level.
   */
  private boolean enableSnapToScaleLevels = true;
  /**
   * True only between startInteraction and terminateInteraction, and only if the view had a 2D
   * transformation when the interaction started.
   */
  private boolean snapActive = false;
  /**
   * Queried on every snapped wheel step; a null provider makes snapping do nothing while the event
   * is still consumed.
   */
  private ILspScaleLevelProvider scaleLevelProvider = new TLspRasterBasedScaleLevelProvider();

  /**
   * Per-thread scratch point shared by the wheel and mouse handlers; in the mouse path it carries
   * the previous pointer position from press to drag to release, and the wheel handler writes the
   * same point.
   */
  private ThreadLocal<TLcdXYZPoint> tempPoints = new ThreadLocal<TLcdXYZPoint>() {
    protected TLcdXYZPoint createTempPoint() {
      return new TLcdXYZPoint();
    }

    @Override
    protected TLcdXYZPoint initialValue() {
      return createTempPoint();
    }
  };
  private Cursor zoomCursor;

  private final ALcdAnimationManager animationManager;

  private final CompositeNavigationController navigationModel;
  /**
   * Most recent wheel animation, kept so the next wheel step can merge with it while it is busy
   * and reuse its 3D icon listener; reset to null when a step does not continue it.
   */
  private ZoomAnimation lastZoomAnimation;

  /**
   * Per-notch base of the wheel factor zoomStep^(scrollAmount * -rotation): with 1.1, scroll
   * amount 3 and rotation -1 the factor is 1.1^3 ≈ 1.331, and rotation +1 gives about 0.751.
   */
  private double zoomStep = 1.1;
  /**
   * Base of the exaggeration applied to a wheel event that continues a still active zoom animation.
   * A value of 1 means no exaggeration.
   */
  private double wheelExaggerationBase = 1.0;

  /**
   * Adapts raw AWT wheel events; a null result means the event is swallowed without zooming.
   */
  private final TLinMouseWheelEventThrottlerMac mouseWheelThrottler = new TLinMouseWheelEventThrottlerMac();

  /**
   * Set by a press and cleared by a release; drag events only zoom while it is true.
   */
  private boolean dragging = false;

  /**
   * Creates a new {@code TLspZoomController} object.
   */
  public TLspZoomController() {
    // Uses a fresh composite navigation controller and the shared animation manager instance.
    this(new CompositeNavigationController(false), ALcdAnimationManager.getInstance());
  }

  /**
   * For internal use
   * @param aControllerModel The controller model
   * @param aAnimationManager The animation manager to use for animating navigation actions
   */
  TLspZoomController(CompositeNavigationController aControllerModel, ALcdAnimationManager aAnimationManager) {
    animationManager = aAnimationManager;
    navigationModel = aControllerModel;
    setName(getClass().getName());
    setShortDescription("<html>Zoom Controller (<b>scroll</b> or <b>middle mouse button + drag</b> to zoom in/out)<html>");
    // Defaults to the shared navigate icon; setZoomSpotIcon can replace it, or pass null to draw
    // no icon.
    setZoomSpotIcon(ZoomIconViewListener.navigateIcon);
    setIcon(TLcdIconFactory.create("search"));
    Image zoom_image = TLcdGUIIcon.getImage("images/gui/i16_loop.gif");
    // The zoom cursor is shown only during drags; if its image is not found, the hand cursor is
    // used and an error is logged.
    if (zoom_image != null) {
      zoomCursor = TLcdJava2Util.createCursor(zoom_image, TLcdJava2Util.CENTER_FOCUS_POINT, "zoom");
    } else {
      zoomCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      sLogger.error("Could not create default zoom cursor. Check if images are in the classpath.");
    }
  }

  /**
   * Indicates if snapping to scale levels is enabled.
   * When snapping, the interactive zoom will hop from one scale level to the next immediately.
   * @return {@code true} if snapping to scale levels is enabled.
   * @see #getScaleLevelProvider()
   */
  public boolean isEnableSnapToScaleLevels() {
    return enableSnapToScaleLevels;
  }

  /**
   * Returns the scale level provider that is currently set.
   * This provider is only used when snapping is enabled.
   * @return the scale level provider.
   * @see #isEnableSnapToScaleLevels()
   */
  public ILspScaleLevelProvider getScaleLevelProvider() {
    return scaleLevelProvider;
  }

  @Override
  public void startInteraction(ILspView aView) {
    // The base class starts first and the navigation model second; terminateInteraction undoes
    // them in the reverse order.
    super.startInteraction(aView);
    navigationModel.startInteraction(aView);

    // Snapping is decided once here from the view type at this moment, so a view that becomes 2D
    // later only snaps after a restart.
    if (isEnableSnapToScaleLevels()) {
      activateSnap();
    }
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    navigationModel.terminateInteraction(aView);
    super.terminateInteraction(aView);

    if (isSnapActive()) {
      deactivateSnap();
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    // MouseWheelEvent is tested first because it is a subclass of MouseEvent; in the opposite
    // order wheel events would reach the mouse handler.
    if (aEvent instanceof MouseWheelEvent) {
      if (handleWheel(new AwtWheelEvent((MouseWheelEvent) aEvent))) {
        return null;
      }
    } else if (aEvent instanceof MouseEvent) {
      if (handleMouse(new AwtMouseEvent((MouseEvent) aEvent))) {
        return null;
      }
    }
    return aEvent;
  }

  @Override
  public Event handleFXEventImpl(Event aFXEvent) {
    if (aFXEvent instanceof ScrollEvent) {
      ScrollEvent mwe = (ScrollEvent) aFXEvent;
      if (handleWheel(new FxScrollEvent(mwe))) {
        return null;
      }
    } else if (aFXEvent instanceof javafx.scene.input.MouseEvent) {
      if (handleMouse(new FxMouseEvent((javafx.scene.input.MouseEvent) aFXEvent))) {
        return null;
      }
    }
    return aFXEvent;
  }

  /**
   * Returns true when the event is consumed, which covers throttled, horizontal and zero-rotation
   * events as well as real zoom steps.
   */
  private boolean handleWheel(AbstractWheelEvent aEvent) {
    TLcdXYZPoint tempPoint = tempPoints.get();

    AbstractWheelEvent mwe = aEvent;
    // Only AWT wheel events pass through the throttler; JavaFX scroll events are used as they
    // arrive.
    if (mwe.getEvent() instanceof MouseWheelEvent) {
      MouseWheelEvent adapt = mouseWheelThrottler.adapt((MouseWheelEvent) mwe.getEvent());
      if (adapt == null) {
        return true;
      } else {
        mwe = new AwtWheelEvent(adapt);
      }
    }

    // Shift-held wheel events are treated as horizontal scrolling and consumed with no zoom.
    if (mwe.isShiftDown()) {
      sLogger.trace(() -> "Ignoring horizontal scroll event");
      return true;
    }

    // Events with any other ID return false and pass on to the next controller.
    if (mwe.getID() == MouseWheelEvent.MOUSE_WHEEL) {
      // Only discrete scrolls snap, at the coordinates of the unadapted event; continuous scrolls
      // fall through to smooth zooming even while snapping is active.
      if (isEnableSnapToScaleLevels() && isSnapActive() && mwe.isDiscreteScroll()) {
        snapZoomToScaleLevel((int) TLinHandleSupport.getX(aEvent), (int) TLinHandleSupport.getY(aEvent), mwe.getWheelRotation());
        return true;
      }

      // Zero rotation would give a factor of exactly 1, so the event is consumed with no
      // animation.
      if (mwe.getWheelRotation() == 0) {
        return true;
      }

      double factor = Math.pow(zoomStep, mwe.getScrollAmount() * -mwe.getWheelRotation());
      tempPoint.move2D(TLinHandleSupport.getX(mwe), TLinHandleSupport.getY(mwe));

      boolean wasZooming;
      // A step merges only if the previous animation is still busy and both factors lie on the
      // same side of 1.
      if (lastZoomAnimation != null && lastZoomAnimation.isBusy() && this.isSameDirection(lastZoomAnimation.getZoomFactor(), factor)) {
        // With the default base 1.0 this is always 1; a base of 2 with rotation -1 would double
        // the factor.
        double exaggerationFactor = Math.pow(wheelExaggerationBase, -mwe.getWheelRotation());

        // compute the amount to zoom as a product of the zoom thus far of the active animation
        // and the proposed zoom (the factor parameter)

        factor *= exaggerationFactor * lastZoomAnimation.getZoomRatio(getView().getViewXYZWorldTransformation());
        // The ratio equals the previous factor when that animation starts and falls to 1 once the
        // view scale has moved by that factor, so the leftover is added to this step: 1.1 × 1.15 ≈
        // 1.265.
        wasZooming = true;
      } else {
        wasZooming = false;
        // Clearing it keeps the new animation from inheriting the icon listener of an animation
        // that is not being continued.
        lastZoomAnimation = null;
      }

      // Quarter-second animation with ease-in, centred on the scratch point; the previous
      // animation's 3D icon listener is passed on for reuse when merging.
      ZoomAnimation zoom = new ZoomAnimation(navigationModel.zoomAnimation(factor, tempPoint, 0.25, wasZooming, getView()),
                                             tempPoint, factor, zoomSpotIcon, getView(), true,
                                             lastZoomAnimation == null ? null : lastZoomAnimation.iconListener, navigationModel.getInteractionPointCalculator(getView()));
      lastZoomAnimation = zoom;

      // Registered under the view's world transformation, the same key that removeAnimation uses
      // to stop it when a drag begins.
      animationManager.putAnimation(getView().getViewXYZWorldTransformation(), zoom);
      return true;
    }

    return false;
  }

  /**
   * No mouse button is checked here; press, release and drag events are consumed and all other
   * mouse events pass on.
   */
  private boolean handleMouse(AbstractMouseEvent aEvent) {
    TLcdXYZPoint tempPoint = tempPoints.get();
    switch (aEvent.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        // A second press while still dragging first finishes the earlier drag, so the model sees
        // each begin paired with an adjust.
        if (dragging) {
          onRelease(aEvent, tempPoint);
          dragging = false;
        }

        // if there's another pressed event, then we can assume that the middle
        // mouse button that controls dragging wasn't released and we can act as if it was,
        // so we can properly handle another middle mouse button press
        dragging = true;
        onPress(aEvent, tempPoint);
        return true;
      case MouseEvent.MOUSE_RELEASED:
        dragging = false;
        onRelease(aEvent, tempPoint);
        return true;
      case MouseEvent.MOUSE_DRAGGED:
        // A drag with no preceding press is consumed but does not zoom.
        if (dragging) {
          onDrag(aEvent, tempPoint);
        }
        return true;
    }
    return false;
  }

  /**
   * Any running wheel animation is stopped before the press point is stored and handed to
   * beginZoom, so the two do not both move the view.
   */
  private void onPress(AbstractMouseEvent aMouseEvent, TLcdXYZPoint aTempPoint) {
    //stop any zoom activity
    animationManager.removeAnimation(getView().getViewXYZWorldTransformation());

    aTempPoint.move2D(TLinHandleSupport.getX(aMouseEvent), TLinHandleSupport.getY(aMouseEvent));
    navigationModel.beginZoom(aTempPoint, getView());
  }

  private void onDrag(AbstractMouseEvent aMouseEvent, TLcdXYZPoint aTempPoint) {
    // Change the cursor to zoom cursor
    super.setCursor(zoomCursor);

    animationManager.removeAnimation(getView().getViewXYZWorldTransformation());
    // The model receives the pixel delta since the last event, e.g. from (100, 200) to (100, 230)
    // gives (0, 30); storing the new position afterwards keeps the next delta incremental.
    navigationModel.zoomBy((TLinHandleSupport.getX(aMouseEvent) - aTempPoint.getX()), (TLinHandleSupport.getY(aMouseEvent) - aTempPoint.getY()), getView());
    aTempPoint.move2D(TLinHandleSupport.getX(aMouseEvent), TLinHandleSupport.getY(aMouseEvent));
  }

  /**
   * The remaining delta since the last drag goes to zoomAdjust; the scratch point is left as is
   * because the drag ends here, and the cursor is reset.
   */
  private void onRelease(AbstractMouseEvent aMouseEvent, TLcdXYZPoint aTempPoint) {
    animationManager.removeAnimation(getView().getViewXYZWorldTransformation());
    navigationModel.zoomAdjust((TLinHandleSupport.getX(aMouseEvent) - aTempPoint.getX()), (TLinHandleSupport.getY(aMouseEvent) - aTempPoint.getY()), getView());
    // Set a null in order to become the default cursor
    super.setCursor(null);
  }

  /**
   * Both factors must be above 1 or both below 1: 1.1 and 1.21 match, 1.1 and 0.9 do not, and a
   * factor of exactly 1 never matches.
   */
  private boolean isSameDirection(double aOldFactor, double aNewFactor) {
    return ((aOldFactor > 1) && (aNewFactor > 1)) || ((aOldFactor < 1) && (aNewFactor < 1));
  }

  /**
   * Sets the icon associated with the zoom point.
   *
   * @param aZoomSpotIcon the icon to paint at the zoom point.
   */
  public void setZoomSpotIcon(ILcdAnchoredIcon aZoomSpotIcon) {
    zoomSpotIcon = aZoomSpotIcon;
  }

  private boolean is2DView() {
    return getView().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation2D;
  }

  /**
   * Activates the snapping to fixed scales.
   * When snapping, the interactive zoom will hop from one scale level to the next immediately.
   */
  private void activateSnap() {
    // In 3D views snapping stays off even when it is enabled.
    if (is2DView()) {
      snapActive = true;
    }
  }

  /**
   * Deactivates the snapping to fixed scales.
   * When snapping, the interactive zoom will hop from one scale level to the next immediately.
   */
  private void deactivateSnap() {
    snapActive = false;
  }

  /**
   * Indicates whether snapping to fixed scale levels is active.
   * @return {@code true} if snapping is active, {@code false} otherwise.
   */
  private boolean isSnapActive() {
    return snapActive;
  }

  /**
   * Builds the scale array from the provider, asks for the next level in the wheel direction, and
   * animates to it. A null provider, null levels or a result of -1 produce no zoom.
   */
  private void snapZoomToScaleLevel(int aPointX, int aPointY, double aWheelRotation) {
    ILspScaleLevelProvider provider = getScaleLevelProvider();
    if (provider == null) {
      return;
    }

    ILspScaleLevelProvider.ScaleLevel[] scaleLevels = provider.getScaleLevels(aPointX, aPointY, getView());
    if (scaleLevels == null) {
      return;
    }

    double[] levels = new double[scaleLevels.length];
    for (int i = 0; i < scaleLevels.length; i++) {
      levels[i] = scaleLevels[i].getScale();
    }

    // Rotation of 0 or more counts as zooming out and negative rotation as zooming in, so a
    // zero-rotation discrete step in this path asks for a zoom out.
    double newScale = TLinSnapToScaleSupport.retrieveSnappedScale(
            getView().getViewXYZWorldTransformation().getScale(),
            (aWheelRotation >= 0) ? TLinSnapToScaleSupport.ZoomOperation.ZOOM_OUT : TLinSnapToScaleSupport.ZoomOperation.ZOOM_IN, levels);

    if (newScale != -1) {
      zoomToScale(aPointX, aPointY, newScale);
    }
  }

  /**
   * The 0.025 s duration makes the hop look immediate; a factor of 1 makes the animation's base
   * scale equal to the current view scale, and no earlier icon listener is passed on.
   */
  private void zoomToScale(int aCenterPointX, int aCenterPointY, double aScale) {
    double duration = 0.025;
    if (navigationModel instanceof com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomControllerModel) {
      com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomControllerModel controllerModel = (com.luciad.internal.lightspeed.view.controller.navigation.zoom.ZoomControllerModel) navigationModel;
      TLcdXYPoint centerPoint = new TLcdXYPoint(aCenterPointX, aCenterPointY);
      ILcdAnimation animation = new ZoomAnimation(
              controllerModel.zoomAnimationScaled(aScale, aScale, centerPoint, duration, getView()),
              centerPoint, 1, zoomSpotIcon, getView(), true, null, navigationModel.getInteractionPointCalculator(getView()));

      animationManager.putAnimation(getView().getViewXYZWorldTransformation(), animation);
    } else if (navigationModel instanceof CompositeNavigationController) {
      CompositeNavigationController controllerModel = navigationModel;
      TLcdXYPoint centerPoint = new TLcdXYPoint(aCenterPointX, aCenterPointY);
      ILcdAnimation animation = new ZoomAnimation(
              controllerModel.zoomAnimationScaled(aScale, aScale, centerPoint, duration, getView()),
              centerPoint, 1, zoomSpotIcon, getView(), true, null, navigationModel.getInteractionPointCalculator(getView()));

      animationManager.putAnimation(getView().getViewXYZWorldTransformation(), animation);
    }
  }

  /**
   * Wraps a delegate animation from the navigation model, forwarding duration, start, stop, loop
   * and time to it while tracking progress for isBusy. The zoom-spot icon listener is added to the
   * view in the constructor and removed in stop, and restart does nothing.
   */
  static class ZoomAnimation extends ALcdAnimation {

    private final ALcdAnimation delegate;
    private final double zoomFactor;
    private final double baseScale;
    private final ILspView view;
    private final ILcdPoint zoomPoint;
    private final ZoomIconViewListener iconListener;
    private final com.luciad.internal.view.lightspeed.controller.navigation.AnchoredIconTracker iconListener2D;
    private final InteractionPointCalculator interactionPointCalculator;

    /**
     * Fraction of the duration reached, or -1 after stop; it starts at 0, so a new animation
     * counts as busy before its first time update.
     */
    private double progress;

    public ZoomAnimation(ALcdAnimation aDelegate, ILcdPoint aZoomPoint, double aZoomFactor,
                         ILcdAnchoredIcon aZoomIcon, ILspView aView, boolean aEaseIn,
                         ZoomIconViewListener aPreviousListener, InteractionPointCalculator aInteractionPointCalculator) {
      super(new ILcdView[]{aView});
      zoomFactor = aZoomFactor;
      interactionPointCalculator = aInteractionPointCalculator;
      // Start scale divided by the factor, e.g. view scale 100 and factor 1.1 give about 90.9;
      // getZoomRatio measures against this value.
      baseScale = computeViewScale(aView.getViewXYZWorldTransformation()) / zoomFactor;
      zoomPoint = aZoomPoint;
      delegate = aDelegate;
      // Without ease-in, the interpolator is wrapped so the first half of the time runs linearly;
      // both callers in this class pass true.
      if (!aEaseIn) {
        delegate.setInterpolator(new DelayedInterpolator(delegate.getInterpolator()));
      }
      view = aView;
      if (aZoomIcon != null) {
        // Compute the position of the world icon
        ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
        ILcd3DEditablePoint worldTangentX = new TLcdXYZPoint();
        ILcd3DEditablePoint worldTangentY = new TLcdXYZPoint();
        // The world-anchored listener is used only in 3D when the world point can be computed;
        // otherwise, including a failed 3D calculation, a screen tracker follows the zoom point.
        if (is3D() && interactionPointCalculator.calculateFromLastInteractionPoint(zoomPoint, worldPoint, null,
                                                                                           worldTangentX, worldTangentY)) {
          iconListener2D = null;
          // A reused listener keeps its identity and only has its world location moved to this
          // step's point.
          iconListener = aPreviousListener == null ? new ZoomIconViewListener(aZoomIcon) : aPreviousListener;
          iconListener.setWorldIconLocation(worldPoint, worldTangentX, worldTangentY);
          view.addViewListener(iconListener);
        } else {
          iconListener = null;
          iconListener2D = new com.luciad.internal.view.lightspeed.controller.navigation.AnchoredIconTracker(aZoomIcon);
          iconListener2D.updateLocation(zoomPoint);
          view.addViewListener(iconListener2D);
        }
      } else {
        iconListener2D = null;
        iconListener = null;
      }
    }

    /**
     * Removes whichever of the two listeners the constructor installed; called from stop.
     */
    private void removeViewListeners() {
      if (iconListener != null) {
        view.removeViewListener(iconListener);
      }
      if (iconListener2D != null) {
        view.removeViewListener(iconListener2D);
      }
    }

    private boolean is3D() {
      return view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
    }

    /**
     * In 2D the inverse of the X scale is used, in 3D the camera distance, and any other
     * transformation gives 1, which makes getZoomRatio return the factor itself.
     */
    private double computeViewScale(ALspViewXYZWorldTransformation aTransformation) {
      if (aTransformation instanceof TLspViewXYZWorldTransformation2D) {
        return 1 / aTransformation.getScaleX();
      } else if (aTransformation instanceof TLspViewXYZWorldTransformation3D) {
        return ((TLspViewXYZWorldTransformation3D) aTransformation).getDistance();
      } else {
        return 1;
      }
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
      // Progress is set to -1 before the delegate stops, so isBusy is already false when listeners
      // are removed.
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

    @Override
    public void restart() {
      // Restart is disabled.
    }

    @Override
    protected void setTimeImpl(double aTime) {
      // For example, time 0.1 of a 0.25 s duration gives progress 0.4.
      progress = (aTime / getDuration());
      delegate.setTime(aTime);
    }

    /**
     * Equality uses only progress, zoom factor and delegate; view, icons and zoom point are
     * ignored, matching hashCode.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      ZoomAnimation that = (ZoomAnimation) o;

      if (Double.compare(that.progress, progress) != 0) return false;
      if (Double.compare(that.zoomFactor, zoomFactor) != 0) return false;
      return !(delegate != null ? !delegate.equals(that.delegate) : that.delegate != null);
    }

    @Override
    public int hashCode() {
      int result;
      long temp;
      result = (delegate != null ? delegate.hashCode() : 0);
      // The +0.0 test maps positive zero to 0 bits, and the high and low halves of the bits are
      // folded into the int hash.
      temp = (zoomFactor != +0.0d ? Double.doubleToLongBits(zoomFactor) : 0L);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
      temp = (progress != +0.0d ? Double.doubleToLongBits(progress) : 0L);
      result = 31 * result + (int) (temp ^ (temp >>> 32));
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
     * Ratio of the current view scale to the base scale: with base 90.9 and current scale 100 it
     * is 1.1, and it reaches 1 once the view scale equals the base.
     */
    public double getZoomRatio(ALspViewXYZWorldTransformation aViewXYZWorldTransformation) {
      double fCurrent = computeViewScale(aViewXYZWorldTransformation);
      return fCurrent / baseScale;
    }

    /**
     * Passes times below 0.5 through unchanged and uses the wrapped interpolator from 0.5 on, so
     * 0.3 gives 0.3 and 0.7 gives the delegate's value.
     */
    private class DelayedInterpolator implements Interpolator {

      private Interpolator delegate;

      public DelayedInterpolator(Interpolator aInterpolator) {
        delegate = aInterpolator;
      }

      @Override
      public double transform(double aTime) {
        if (aTime < 0.5) {
          return aTime;
        }

        return delegate.transform(aTime);
      }
    }
  }

}

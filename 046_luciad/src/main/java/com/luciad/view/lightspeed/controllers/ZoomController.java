package com.luciad.view.lightspeed.controllers;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.CursorFactory;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.CatalogIcon;
import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.lightspeed.view.control.camera.Interaction;
import com.luciad.internal.lightspeed.view.animation.PlanarInteraction;
import com.luciad.internal.samples.common.ScaleLevels;
import com.luciad.internal.samples.common.ZoomDirection;
import com.luciad.internal.view.gxy.input.WheelEventFilter;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.AwtWheelEvent;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.FxWheelEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.event.common.WheelEvent;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.transform.ViewProjections;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javafx.event.Event;
import javafx.scene.input.ScrollEvent;

/**
 * Controller that enables zooming in 3D and 2D.
 * <p>
 * By default, this controller adjusts the scale factor/camera Z values by a factor of 1.1 per scroll count.
 * <p>
 * In addition to regular scroll wheel zooming, this controller provides unit zooming.
 * This is controlled with <code>setScrollZoomEnabled</code>.
 * Unit zooming can be activated by pressing Ctrl while zooming in 2D.
 * When in unit zoom mode, the view will come to rest on the scales provided by the
 * {@link ZoomStrategy}.
 */
public class ZoomController extends InputController {

  private static final Logger logger = LoggerFactory.getLogger(PanController.class);

  private static final double DEFAULT_ZOOM_FACTOR = 1.1;
  /**
   * The default unit zoom factor equals 1.
   */
  private static final double UNIT_ZOOM = 1.0;

  private ILcdAnchoredIcon zoomIcon;
  private boolean scrollZoomEnabled = true;
  private boolean zoomModeActive = false;
  private ZoomStrategy zoomStrategy = new ElementFinder();

  /**
   * Each thread gets one reusable MovablePoint, so wheel and drag events do not allocate a point
   * per event.
   */
  private ThreadLocal<TLcdXYZPoint> pointHolder = new PointThreadLocal(this);

  private Cursor zoomCursor;
  private final AnimationManager manager;

  private final Interaction zoomHelper;
  private ZoomAnimation animation;
  private double zoomFactor = DEFAULT_ZOOM_FACTOR;
  /**
   * At 1, accelerated scrolling adds no extra per-tick factor; only the scale already reached by
   * the running animation compounds.
   */
  private double scrollZoomFactor = UNIT_ZOOM;

  private final WheelEventFilter wheelFilter = new WheelEventFilter();

  private boolean dragging = false;
  private static final boolean DEBUG = false;

  public ZoomController() {
    this(new CompositeController(false), AnimationManager.getInstance());
  }

  /**
   * Package-private so the helper and animation manager can be supplied directly.
   */
  ZoomController(Interaction aZoomHelper, AnimationManager manager) {
    this.manager = manager;
    this.zoomHelper = aZoomHelper;
    setName(this.getClass().getName());
    setShortDescription("<html>Zoom Controller (<b>scroll</b> or <b>middle mouse button + drag</b> to zoom in/out)<html>");
    this.setZoomIcon(OrientedIconRenderer.ALTERNATE_ICON);
    setIcon(TLcdIconFactory.create("search"));
    Image panImage = CatalogIcon.imageFromPath("images/gui/i16_loop.gif");
    if (panImage != null) {
      this.zoomCursor = CursorFactory.createCursor(panImage, CursorFactory.DEFAULT_HOTSPOT, "zoom");
    } else {
      this.zoomCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      logger.error("Could not create default zoom cursor. Check if images are in the classpath.");
    }
  }

  void setAnimation(final ZoomAnimation aAnimation) {
    animation = aAnimation;
  }

  /**
   * Returns the zoom factor for each mouse wheel tick
   *
   * @return Value of property zoomFactor.
   */
  public double getZoomFactor() {
    return zoomFactor;
  }

  /**
   * Sets the zoom factor that is used for each scroll wheel tick,
   * when zooming is triggered with a scroll wheel event.
   */
  public void setZoomFactor(final double aZoomFactor) {
    this.zoomFactor = aZoomFactor;
  }

  /**
   * Returns the scroll zoom factor, which is applied per scroll wheel tick
   * when a wheel event arrives while a zoom animation is still running.
   */
  public double getScrollZoomFactor() {
    return this.scrollZoomFactor;
  }

  /**
   * Sets the scroll zoom factor, which is applied per scroll wheel tick
   * when a wheel event arrives while a zoom animation is still running.
   */
  public void setScrollZoomFactor(final double aScrollZoomFactor) {
    this.scrollZoomFactor = aScrollZoomFactor;
  }

  public void setScrollZoomEnabled(final boolean aUnitZoomEnabled) {
    this.scrollZoomEnabled = aUnitZoomEnabled;
  }

  public boolean isScrollZoomEnabled() {
    return this.scrollZoomEnabled;
  }

  /**
   * Returns the current zoom strategy.
   *
   * @return the current ZoomStrategy.
   */
  public ZoomStrategy getZoomStrategy() {
    return zoomStrategy;
  }

  /**
   * Sets a zoom strategy.
   * <p>
   * The zoom functionality enables to create custom zoom strategies.
   *
   * @param aZoomStrategy a zoom strategy.
   */
  public void setZoomStrategy(final ZoomStrategy aZoomStrategy) {
    zoomStrategy = aZoomStrategy;
  }

  @Override
  public void startInteraction(ILspView aView) {
    super.startInteraction(aView);
    this.zoomHelper.startInteraction(aView);
    // Unit zoom is enabled only if the view is 2D when the interaction starts.
    if (this.isScrollZoomEnabled()) {
      activateZoomMode();
    }
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    this.zoomHelper.terminateInteraction(aView);
    super.terminateInteraction(aView);
    if (this.isZoomModeActive()) {
      deactivateZoomMode();
    }
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent pAwtEvent) {
    if (pAwtEvent instanceof MouseWheelEvent) {
      if (handleZoomEvent(new AwtWheelEvent((MouseWheelEvent) pAwtEvent))) {
        return null;
      }
    } else if (pAwtEvent instanceof MouseEvent) {
      if (handleDragEvent(new AwtPointerEvent((MouseEvent) pAwtEvent))) {
        return null;
      }
    }
    return pAwtEvent;
  }

  @Override
  public Event handleFXEventImpl(Event pFxEvent) {
    if (pFxEvent instanceof ScrollEvent) {
      if (handleZoomEvent(new FxWheelEvent((ScrollEvent) pFxEvent))) {
        return null;
      }
    } else if (pFxEvent instanceof javafx.scene.input.MouseEvent) {
      if (handleDragEvent(new FxPointerEvent((javafx.scene.input.MouseEvent) pFxEvent))) {
        return null;
      }
    }
    return pFxEvent;
  }

  /**
   * Returns true when consumed. AWT wheel events first pass through wheelFilter, and a null result
   * swallows the event.
   */
  private boolean handleZoomEvent(WheelEvent aZoomEvent) {
    TLcdXYZPoint zoomPoint = pointHolder.get();
    WheelEvent zoomEvent = aZoomEvent;
    if (zoomEvent.getEvent() instanceof MouseWheelEvent) {
      MouseWheelEvent filteredEvent = this.wheelFilter.filter((MouseWheelEvent) zoomEvent.getEvent());
      if (filteredEvent == null) {
        return true;
      } else {
        zoomEvent = new AwtWheelEvent(filteredEvent);
      }
    }

    // Skip horizontal scrolling.
    if (zoomEvent.isShiftDown2()) {
      logger.debug(() -> "Ignoring horizontal scroll event");
      return true;
    }

    if (zoomEvent.getID() == MouseEvent.MOUSE_WHEEL) {
      // Unit zoom needs scroll zoom enabled, zoom mode active and the shortcut modifier held. It
      // uses the unfiltered event's coordinates.
      if (isScrollZoomEnabled() && isZoomModeActive() && zoomEvent.isShortcutDown2() && zoomEvent.getWheelRotation2() != 0) {
        zoomAt((int) AwtEventCoords.getX(aZoomEvent), (int) AwtEventCoords.getY(aZoomEvent), zoomEvent.getWheelRotation2());
        return true;
      } else if (zoomEvent.getWheelRotation2() == 0) {
        // Ignore events without wheel rotation.
        return true;
      }

      // For example, factor 1.1, scroll amount 3 and rotation 1 give 1.1^-3 ≈ 0.751. Rotation -1
      // gives 1.331.
      double zoom = Math.pow(zoomFactor, zoomEvent.getScrollAmount2() * -zoomEvent.getWheelRotation2());

      zoomPoint.move2D(AwtEventCoords.getX(zoomEvent),
                       AwtEventCoords.getY(zoomEvent));
      boolean relative = false;
      // accelerated scrolling
      if ((animation != null) && animation.isBusy() && !isValidZoomRatio(animation.getZoomFactor(), zoom)) {
        zoom *= Math.pow(scrollZoomFactor, -zoomEvent.getWheelRotation2()) * animation.getRelativeScale(getView().getRenderStyle());
        relative = true;
      } else {
        animation = null;
      }

      // The wheel zoom lasts 0.25 and reuses the previous 3D icon when chaining.
      ZoomAnimation anim = new ZoomAnimation(
              zoomHelper.createZoomAnimation(zoom, zoomPoint, 0.25, relative, getView()),
              zoomPoint, zoom, zoomIcon, getView(), true,
              animation == null ? null : animation.icon3D,
              zoomHelper.getZoomHandle(getView()));

      animation = anim;

      manager.putAnimation(getView().getRenderStyle(), anim);
      return true;
    }
    return false;
  }

  /**
   * Follows the same press/release/drag protocol as RotateController.
   */
  private boolean handleDragEvent(PointerEvent dragEvent) {
    TLcdXYZPoint zoomPoint = pointHolder.get();
    switch (dragEvent.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        if (dragging) {
          endDrag(dragEvent, zoomPoint);
          dragging = false;
        }
        dragging = true;
        startDrag(dragEvent, zoomPoint);
        return true;
      case MouseEvent.MOUSE_RELEASED:
        dragging = false;
        endDrag(dragEvent, zoomPoint);
        return true;
      case MouseEvent.MOUSE_DRAGGED:
        if (dragging) {
          continueDrag(dragEvent, zoomPoint);
        }
        return true;
      default:
        return false;
    }
  }

  private void startDrag(PointerEvent pEvent,
                         TLcdXYZPoint aZoomPoint) {
    manager.stopAnimation(getView().getRenderStyle());
    aZoomPoint.move2D(AwtEventCoords.getX(pEvent),
                      AwtEventCoords.getY(pEvent));
    zoomHelper.startZoomDrag(aZoomPoint, getView());
  }

  private void continueDrag(PointerEvent aEvent,
                            TLcdXYZPoint aZoomPoint) {
    EventWrapper.consumeEvent(aEvent,
                              o -> setCursor(zoomCursor),
                              o -> setFXCursor(javafx.scene.Cursor.CLOSED_HAND));
    manager.stopAnimation(getView().getRenderStyle());
    // Offsets are measured from the previous event, and the point moves afterwards, so zoomDrag
    // receives incremental motion.
    double yDist = AwtEventCoords.getY(aEvent) - aZoomPoint.getY();
    zoomHelper.zoomDrag(AwtEventCoords.getX(aEvent) - aZoomPoint.getX(),
                        yDist,
                        getView());
    aZoomPoint.move2D(AwtEventCoords.getX(aEvent),
                      AwtEventCoords.getY(aEvent));
  }

  private void endDrag(PointerEvent anEvent,
                       TLcdXYZPoint aZoomPoint) {
    manager.stopAnimation(getView().getRenderStyle());
    zoomHelper.endZoomDrag(AwtEventCoords.getX(anEvent) - aZoomPoint.getX(),
                           AwtEventCoords.getY(anEvent) - aZoomPoint.getY(),
                           getView());
    EventWrapper.consumeEvent(anEvent,
                              o -> setCursor(null),
                              o -> setFXCursor(null));
  }

  /**
   * False when both ratios zoom the same way. For example, 1.331 then 1.331 gives false; 1.331
   * then 0.751, or any ratio of exactly 1, gives true.
   */
  private boolean isValidZoomRatio(final double previous, final double current) {
    return !(previous > UNIT_ZOOM && current > UNIT_ZOOM) && !(previous < UNIT_ZOOM && current < UNIT_ZOOM);
  }

  public void setZoomIcon(ILcdAnchoredIcon aZoomIcon) {
    this.zoomIcon = aZoomIcon;
  }

  public ILcdAnchoredIcon getZoomIcon() {
    return this.zoomIcon;
  }

  private boolean isView2D() {
    ALspViewXYZWorldTransformation renderTransformation = getView().getRenderStyle();
    return renderTransformation instanceof ViewProjections;
  }

  /**
   * Enables unit zoom mode.
   */
  private void activateZoomMode() {
    if (isView2D()) {
      zoomModeActive = true;
    }
  }

  /**
   * Deactivates unit zoom mode.
   */
  private void deactivateZoomMode() {
    zoomModeActive = false;
  }

  /**
   * Returns whether unit zoom is active.
   *
   * @return whether unit zoom is active.
   */
  private boolean isZoomModeActive() {
    return zoomModeActive;
  }

  /**
   * Do zoom, based on the current pointer location, and the wheel rotation amount.
   *
   * @param aX        the x location of the pointer.
   * @param aY        the y location of the pointer.
   * @param aRotation the wheel rotation.
   */
  private void zoomAt(final int aX, final int aY, final double aRotation) {
    ZoomStrategy zoomStrategy = getZoomStrategy();
    if (zoomStrategy == null) {
      return;
    }

    ZoomLevel[] gridLevels = zoomStrategy.getZoomLevels(aX, aY, getView());
    if (gridLevels == null) {
      return;
    }
    double[] levels = new double[gridLevels.length];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = gridLevels[i].getScale();
    }

    double scale = ScaleLevels.findNextScale(getView().getRenderStyle().getScale(), (aRotation >= 0) ? ZoomDirection.ZOOM_OUT : ZoomDirection.ZOOM_IN, levels);

    if (scale != -1) {
      zoomTowardPoint(aX, aY, scale);
    }
  }

  private void zoomTowardPoint(int aX, int aY, double aScale) {
    // Much shorter than the 0.25 wheel zoom. Helpers other than the two types below produce no
    // animation.
    double duration = 0.025;
    if (zoomHelper instanceof PlanarInteraction) {
      PlanarInteraction planarController = (PlanarInteraction) zoomHelper;
      ILcd2DEditablePoint point = new TLcdXYPoint(aX, aY);
      ZoomAnimation zoomAnimation = new ZoomAnimation(
              planarController.createScaledAnimation(aScale, aScale, point, duration, getView()),
              point, UNIT_ZOOM, zoomIcon, getView(), true, null,
              zoomHelper.getZoomHandle(getView())
      );
      manager.putAnimation(getView().getRenderStyle(), zoomAnimation);
    } else if (zoomHelper instanceof CompositeController) {
      CompositeController compositeController = (CompositeController) zoomHelper;
      ILcd2DEditablePoint point = new TLcdXYPoint(aX, aY);
      ZoomAnimation zoomAnimation = new ZoomAnimation(
              compositeController.createScaledAnimation(aScale, aScale, point, duration, getView()),
              point, UNIT_ZOOM, zoomIcon, getView(), true, null,
              zoomHelper.getZoomHandle(getView())
      );
      manager.putAnimation(getView().getRenderStyle(), zoomAnimation);
    }
  }

  /**
   * Returns the cursor that is used while zooming.
   * By default, a loop icon is used.
   *
   * @return the zoom cursor
   */
  public Cursor getZoomCursor() {
    return zoomCursor;
  }

  /**
   * Sets the cursor that is used while zooming.
   *
   * @param aZoomCursor a new zoom cursor
   */
  public void setZoomCursor(Cursor aZoomCursor) {
    this.zoomCursor = aZoomCursor;
  }

}

/*
 * Turns mouse press, drag and release events, from AWT or JavaFX, into view rotations driven
 * through a CompositeController. A press stops running animations, records the mouse position and
 * picks a pivot: in 3D either the view center (locked) or the content under the cursor, in 2D
 * always the view center plus a starting screen angle. Each drag rotates by the mouse offset from
 * the press (3D) or by the angle change around the pivot (2D). A release resets the rotation and
 * removes the pivot icon. All handlers read getView(), so they rely on the view set by
 * startInteraction.
 */
package com.luciad.view.lightspeed.controllers;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.CursorFactory;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.CatalogIcon;
import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.lightspeed.view.control.camera.RotationHandler;
import com.luciad.internal.view.interaction.InteractionPointResolver;
import com.luciad.internal.view.event.common.AwtPointerEvent;
import com.luciad.internal.view.event.common.EventWrapper;
import com.luciad.internal.view.event.common.FxPointerEvent;
import com.luciad.internal.view.event.common.PointerEvent;
import com.luciad.internal.view.anchor.AnchoredIconPainter;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.internal.view.edit.handle.AwtEventCoords;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.animation.AnimationManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;

import javafx.event.Event;

public class RotateController extends InputController {

  private static final Logger logger = LoggerFactory.getLogger(PanController.class);
  // Sign of rotation 'drag factor'
  private static final double DRAG_SCALE = -10;

  private ILcdAnchoredIcon rotationIcon;
  private OrientedIconRenderer icon3D;
  private AnchoredIconPainter icon2D;

  /**
   * Scratch points reused across drags: center holds the pivot in view pixels and target its world
   * position; anchor and direction are filled by the resolver and later orient the 3D icon.
   */
  private ILcd3DEditablePoint center = new TLcdXYZPoint();
  private ILcd3DEditablePoint target = new TLcdXYZPoint();
  private ILcd3DEditablePoint anchor = new TLcdXYZPoint();
  private ILcd3DEditablePoint direction = new TLcdXYZPoint();

  private final InteractionPointResolver rotationHelper = new InteractionPointResolver(true);

  private Cursor panCursor;

  /**
   * Receives the rotation target on each press and the rotation amounts on each drag; it is
   * started and terminated together with this controller.
   */
  private final CompositeController rotationTool = new CompositeController(false);

  /**
   * Set from the resolver's result in unlocked 3D mode; while false, 3D drags do not rotate and no
   * 3D icon is shown.
   */
  private boolean rotationEnabled = true;

  // Last registered mouse coordinates
  private double lastMouseX;
  private double lastMouseY;
  // Angle from mouse to pivot in screen, dependent on mouse position and pivot location
  private double startAngle;

  private boolean rotationLocked = false;
  private boolean dragging = false;
  // Whether rotation is active. Set between first click and cleaning up after last click
  private boolean rotating = false;

  public RotateController() {
    setRotationIcon(OrientedIconRenderer.ALTERNATE_ICON);
    setName(this.getClass().getName());
    setShortDescription("<html>Rotate Controller (<b>right click + drag</b> to rotate the view)</html>");
    setIcon(TLcdIconFactory.create("hand"));
    Image panImage = CatalogIcon.imageAt((short) 130);
    // If the catalog image is missing, the predefined hand cursor is used instead and an error is
    // logged.
    if (panImage != null) {
      this.panCursor = CursorFactory.createCursor(panImage, CursorFactory.DEFAULT_HOTSPOT, "pan_drag");
    } else {
      this.panCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      logger.error("Could not create dragging pan cursor. Check if images are in the classpath.");
    }
  }

  private RotationHandler getRotationTool() {
    return this.rotationTool;
  }

  /**
   * Indicates whether you're in "rotation locked" mode. If so, you always rotate around the center of the view.
   * This means the content under the cursor will not stay fixed.
   */
  public boolean isRotationLocked() {
    return this.rotationLocked;
  }

  /**
   * Controls whether you're in "rotation locked" mode.
   */
  public void setRotationLocked(boolean rotationLocked) {
    this.rotationLocked = rotationLocked;
  }

  @Override
  public void startInteraction(ILspView aView) {
    // The rotation tool starts after the base controller and is terminated before it, so it is
    // only active while this controller has a view.
    super.startInteraction(aView);
    getRotationTool().startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    getRotationTool().terminateInteraction(aView);
    super.terminateInteraction(aView);
  }

  private void centerOnView(ILcd3DEditablePoint aPoint) {
    ILspView view = getView();
    aPoint.move2D(view.getWidth() / 2.0, view.getHeight() / 2.0);
  }

  private boolean isView3D(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aEvent) {
    if (aEvent instanceof MouseEvent) {
      // Returns null for mouse events the handler claims and the original event for everything
      // else.
      if (handleMouseEvent(new AwtPointerEvent((MouseEvent) aEvent))) {
        return null;
      }
    }
    return aEvent;
  }

  @Override
  public Event handleFXEventImpl(Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent) {
      if (handleMouseEvent(new FxPointerEvent((javafx.scene.input.MouseEvent) aEvent))) {
        return null;
      }
    }
    return aEvent;
  }

  private boolean handleMouseEvent(PointerEvent pEvent) {
    switch (pEvent.getID()) {
      case MouseEvent.MOUSE_PRESSED:
        // A second press while a drag is still open first ends that rotation, so the icon and
        // rotation state are reset before the new one begins.
        if (dragging) {
          endRotation(pEvent);
          dragging = false;
        }
        dragging = true;
        beginRotation(pEvent);
        return true;
      case MouseEvent.MOUSE_RELEASED:
        dragging = false;
        endRotation(pEvent);
        return true;
      case MouseEvent.MOUSE_DRAGGED:
        if (dragging) {
          updateRotation(pEvent);
        }
        return true;
      // Moves, clicks and other mouse events return false and are passed on unchanged.
      default:
        return false;
    }
  }

  private void beginRotation(PointerEvent pEvent) {
    ALspViewXYZWorldTransformation renderParams = getView().getRenderStyle();
    // Stops any running animation on the render style so it cannot keep moving the camera while
    // the pivot is chosen.
    AnimationManager.getInstance().stopAnimation(renderParams);
    lastMouseX = AwtEventCoords.getX(pEvent);
    lastMouseY = AwtEventCoords.getY(pEvent);

    boolean isFixed = false;
    if (isView3D(getView())) {
      if (isRotationLocked()) {
        // Rotation center equals the view center
        centerOnView(center);
        TLspViewXYZWorldTransformation3D renderTransformation3D = (TLspViewXYZWorldTransformation3D) renderParams;
        target.move3D(renderTransformation3D.getReferencePoint());
        rotationEnabled = true;
        isFixed = true;
      } else {
        // Unlocked rotation center equals the content under the cursor
        center.move2D(AwtEventCoords.getX(pEvent), AwtEventCoords.getY(pEvent));
        // The resolver fills target, anchor and direction from the screen point; its boolean
        // result decides whether this drag may rotate.
        rotationEnabled = rotationHelper.computeInteractionPoint(getView(), center, target, null, anchor, direction);
      }

    } else {
      // No need to lock: rotation center always equals the view center.
      centerOnView(center);
      renderParams.viewPoint2WorldSFCT(center, target);
      // Screen angle in degrees from pivot to mouse, y growing downward; pivot (400,300) with
      // mouse (500,300) gives 0, with mouse (400,400) atan2(100,0) gives 90.
      startAngle = 180 / Math.PI * Math.atan2(lastMouseY - center.getY(), lastMouseX - center.getX());
    }
    // Every branch has filled target by now, so the tool always gets a world pivot.
    this.rotationTool.setRotationTarget(target, getView());
    rotating = true;
    // isFixed is true only for locked 3D, which suppresses the 3D icon.
    showRotationIcon(center, isFixed);
  }

  private void endRotation(EventWrapper<?> pEvent) {
    // One callback per toolkit; the default cursor is restored through whichever matches the
    // wrapped event.
    EventWrapper.consumeEvent(pEvent,
                              o -> setCursor(null),
                              o -> setFXCursor(null));
    AnimationManager.getInstance().stopAnimation(getView().getRenderStyle());
    this.getRotationTool().resetRotation(this.getView());
    removeRotationIcon();
    this.rotating = false;
  }

  private void updateRotation(PointerEvent pEvent) {
    EventWrapper.consumeEvent(pEvent,
                              o -> setCursor(panCursor),
                              o -> setFXCursor(javafx.scene.Cursor.CLOSED_HAND));
    if (rotating) {
      // The icon is attached on drag rather than on press, so a click without movement shows none;
      // addRotationIcon detaches first so repeated drags do not stack it.
      addRotationIcon();
      AnimationManager.getInstance().stopAnimation(getView().getRenderStyle());
      if (isView3D(getView())) {
        if (rotationEnabled) {
          double scale = ViewScaleUtils.getCachedScale(getView());
          // Offset from the press position, since lastMouseX/Y are set only in beginRotation,
          // divided by DRAG_SCALE times the cached scale; a 20-pixel move right at scale 1 gives
          // 20 / -10 = -2.
          double rotateEventX = (AwtEventCoords.getX(pEvent) - lastMouseX) / (DRAG_SCALE * scale);
          double rotateEventY = (AwtEventCoords.getY(pEvent) - lastMouseY) / (DRAG_SCALE * scale);
          this.getRotationTool().rotate(rotateEventX, rotateEventY, getView());
        }
      } else {
        double currentAngle = 180 / Math.PI * Math.atan2(AwtEventCoords.getY(pEvent) - center.getY(),
                                                         AwtEventCoords.getX(pEvent) - center.getX());
        // Java's remainder keeps the sign, so the result stays within (-360, 360); start 0 and
        // current 90 gives -90, passed as the first rotation amount with 0 for the second.
        double diffAngle = (startAngle - currentAngle) % 360;
        this.getRotationTool().rotate(diffAngle,
                                      0,
                                      getView());

      }
    }
  }

  private boolean is3D() {
    return getView().getRenderStyle() instanceof TLspViewXYZWorldTransformation3D;
  }

  private void showRotationIcon(ILcdPoint pReference, boolean fixed) {
    // In 3D a new icon is made only for an unlocked drag with a resolved pivot and is aimed at
    // target; in 2D the icon is anchored at the screen pivot.
    if (is3D() && (rotationIcon != null) && !fixed && rotationEnabled) {
      icon3D = new OrientedIconRenderer(rotationIcon);
      icon3D.setReference(target, anchor, direction);
    } else if (!is3D() && (rotationIcon != null)) {
      this.icon2D = new AnchoredIconPainter(rotationIcon);
      icon2D.setAnchorPoint(pReference);
    }
  }

  private void addRotationIcon() {
    ILspView view = getView();
    detachRotationIcons();
    if (is3D() && (icon3D != null) && rotationEnabled) {
      view.addViewListener(icon3D);
    } else if (!is3D() && (icon2D != null)) {
      view.addViewListener(icon2D);
    }
  }

  private void removeRotationIcon() {
    detachRotationIcons();
    if ((icon3D != null) || (icon2D != null)) {
      // Invalidates the view only if an icon was ever created, so the removed icon is repainted
      // away.
      getView().invalidate(getView().isOverlayEnabled(), this, "rotationIcon removed");
    }
  }

  private void detachRotationIcons() {
    if (icon3D != null) {
      getView().removePainter(icon3D);
    }
    if (icon2D != null) {
      getView().removePainter(icon2D);
    }
  }

  public void setRotationIcon(ILcdAnchoredIcon aRotationIcon) {
    // The constructor calls this before any view exists, so removal is skipped then.
    if (getView() != null) {
      removeRotationIcon();
    }
    this.rotationIcon = aRotationIcon;
  }

  public ILcdAnchoredIcon getRotationIcon() {
    return this.rotationIcon;
  }

  public Cursor getPanCursor() {
    return this.panCursor;
  }

  public void setPanCursor(Cursor aPanCursor) {
    this.panCursor = aPanCursor;
  }

}

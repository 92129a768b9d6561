/*
 * Rotates a Lightspeed view with the mouse, feeding AWT and JavaFX mouse events through one shared
 * handler. A press picks a rotation center and hands it to the rotate model. On non-3D views the
 * center is the middle of the view. On 3D views it is the camera reference point when rotating
 * around the center, and otherwise the world point picked under the pointer. Each drag turns the
 * pointer offset from the press into yaw and pitch deltas for the model. A release, or a new press
 * during a drag, stops the camera animation, resets the model and removes the spot icon.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.TLcdGUIIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdJava2Util;
import com.luciad.internal.lightspeed.view.controller.navigation.CompositeNavigationController;
import com.luciad.internal.lightspeed.view.controller.navigation.RotateControllerModel;
import com.luciad.internal.view.lightspeed.controller.InteractionPointCalculator;
import com.luciad.internal.view.lightspeed.controller.javafx.AbstractMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.AwtMouseEvent;
import com.luciad.internal.view.lightspeed.controller.javafx.FxMouseEvent;
import com.luciad.internal.view.lightspeed.controller.navigation.AnchoredIconTracker;
import com.luciad.internal.view.lightspeed.editor.handle.TLinHandleSupport;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.animation.ALcdAnimationManager;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.MouseEvent;

/**
 * This controller can be used to rotate the view. When interaction starts,
 * a spot is displayed to indicate the pick point in world coordinates.
 */
public class TLspRotateController extends ALspNavigationController {

  static final private ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLspPanController.class);

  /**
   * Icon drawn at the rotation spot; when null, startRotationAnimation creates no new spot
   * listener.
   */
  private ILcdAnchoredIcon rotateSpotIcon;
  /**
   * Spot listener for 3D views, created on press and added to the view on the first drag.
   */
  private ZoomIconViewListener spotAnimation;
  /**
   * Icon tracker for non-3D views, anchored at the view point of the rotation center.
   */
  private AnchoredIconTracker flatRotation;

  /**
   * View coordinates of the rotation center: the view middle or the pressed position, overwritten
   * on each press.
   */
  private ILcd3DEditablePoint viewPoint = new TLcdXYZPoint();
  /**
   * World rotation center, filled from the pick, from the camera reference point, or by converting
   * viewPoint.
   */
  private ILcd3DEditablePoint worldCenter = new TLcdXYZPoint();
  /**
   * The tangents are only updated by the pick branch; they place the 3D spot icon.
   */
  private ILcd3DEditablePoint worldTangentX = new TLcdXYZPoint();
  private ILcd3DEditablePoint worldTangentY = new TLcdXYZPoint();

  /**
   * Maps the pressed view point to a world point and tangents; its boolean result becomes
   * rotationAllowed.
   */
  private final InteractionPointCalculator pickCalculator = new InteractionPointCalculator(true);
  private Cursor dragCursor;
  /**
   * getRotateModel returns this as a RotateControllerModel, so this type must implement that
   * interface.
   */
  private final CompositeNavigationController rotateModel;
  /**
   * False when the 3D pick misses; drags then do not rotate and no 3D spot is shown.
   */
  private boolean rotationAllowed = true;
  /**
   * Press position in view pixels; startYaw, in degrees, is only set for non-3D views.
   */
  private double pressX, pressY, startYaw;
  /**
   * Starts false and is only read through isRotateAroundCenter here.
   */
  private boolean rotateAroundCenter = false;
  private boolean dragging = false;
  /**
   * Set on press and cleared by endRotation; drags rotate only while it is set.
   */
  private boolean rotating = false;

  /**
   * Create a rotate controller. Interaction is used to rotate the view.
   */
  public TLspRotateController() {
    this.rotateModel = new CompositeNavigationController(false);
    // setRotateSpotIcon only clears an existing spot when getView() is non-null; otherwise it just
    // stores the icon.
    this.setRotateSpotIcon(ZoomIconViewListener.navigateIcon);

    this.setName(this.getClass().getName());
    this.setShortDescription("<html>Rotate Controller (<b>right click + drag</b> to rotate the view)</html>");
    this.setIcon(TLcdIconFactory.create("hand"));
    Image grab_image = TLcdGUIIcon.getImage((short) 130);
    // Without the image, a predefined hand cursor is used and an error is logged, so drags still
    // show a cursor.
    if (grab_image != null) {
      this.dragCursor =
          TLcdJava2Util.createCursor(
              grab_image, TLcdJava2Util.CENTER_FOCUS_POINT, "pan_drag"
          );
    } else {
      this.dragCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
      sLogger.error(
          "Could not create dragging pan cursor. Check if images are in the classpath."
      );
    }
  }

  private RotateControllerModel getRotateModel() {
    return rotateModel;
  }

  /**
   * Indicates whether rotation is around the center of the view, or a world point where the user started an interaction.
   *
   * @return {@code true} if the rotation is around the center of the view, {@code false} otherwise.
   */
  public boolean isRotateAroundCenter() {
    return rotateAroundCenter;
  }

  @Override
  public void startInteraction(ILspView aView) {
    // The model starts after the superclass and is terminated before it.
    super.startInteraction(aView);
    this.getRotateModel().startInteraction(aView);
  }

  @Override
  public void terminateInteraction(ILspView aView) {
    this.getRotateModel().terminateInteraction(aView);
    super.terminateInteraction(aView);
  }

  private void centerViewPoint(ILcd3DEditablePoint aViewPointSFCT) {
    ILspView view = this.getView();
    // Only x and y are moved. For an 800x600 view the point becomes (400, 300).
    aViewPointSFCT.move2D(view.getWidth() / 2.0, view.getHeight() / 2.0);
  }

  private boolean is3DView(ILspView aView) {
    return aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  /**
   * Handles all AWT/Swing events that are send to this controller.
   *
   * @param aAWTEvent The AWT/Swing event
   * @return {@code null} if the event was consumed, the event otherwise
   */
  @Override
  public AWTEvent handleAWTEventImpl(AWTEvent aAWTEvent) {
    // Only press, release and drag events are consumed; all other events are returned unchanged.
    if (aAWTEvent instanceof MouseEvent && handleMouseEvent(new AwtMouseEvent((MouseEvent) aAWTEvent))) {
      return null;
    }
    return aAWTEvent;
  }

  @Override
  public javafx.event.Event handleFXEventImpl(javafx.event.Event aEvent) {
    if (aEvent instanceof javafx.scene.input.MouseEvent && handleMouseEvent(new FxMouseEvent((javafx.scene.input.MouseEvent) aEvent))) {
      return null;
    }
    return aEvent;
  }

  private boolean handleMouseEvent(AbstractMouseEvent aEvent) {
    switch (aEvent.getID()) {
      case java.awt.event.MouseEvent.MOUSE_PRESSED: {
        // A press during a drag means no release arrived, so the previous rotation is ended first.
        if (dragging) {
          endRotation();
          dragging = false;
        }
        dragging = true;
        onMousePressed(aEvent);
        return true;
      }
      case java.awt.event.MouseEvent.MOUSE_RELEASED: {
        dragging = false;
        endRotation();
        return true;
      }
      case java.awt.event.MouseEvent.MOUSE_DRAGGED: {
        if (dragging) {
          onMouseDragged(aEvent);
          return true;
        }
        // A stray drag with no press is still consumed, so it is not passed on.
        return true;
      }
    }
    return false;
  }

  private void onMousePressed(AbstractMouseEvent aMouseEvent) {
    ALspViewXYZWorldTransformation w2v = getView().getViewXYZWorldTransformation();

    // Stops any running camera animation so it does not move the view while the rotation is set
    // up.
    ALcdAnimationManager.getInstance().removeAnimation(w2v);

    pressX = TLinHandleSupport.getX(aMouseEvent);
    pressY = TLinHandleSupport.getY(aMouseEvent);
    // Set when rotating around the center, which suppresses the 3D spot icon.
    boolean force2D = false;
    //When not on globe, rotate around center
    if (is3DView(getView())) {
      if (isRotateAroundCenter()) {
        centerViewPoint(viewPoint);
        // is3DView has already checked this type.
        TLspViewXYZWorldTransformation3D cam = (TLspViewXYZWorldTransformation3D) w2v;
        worldCenter.move3D(cam.getReferencePoint());
        rotationAllowed = true;
        force2D = true;
      } else {
        viewPoint.move2D(TLinHandleSupport.getX(aMouseEvent), TLinHandleSupport.getY(aMouseEvent));
        // If the pointer does not hit a world point, rotation is disabled until the next press.
        rotationAllowed =
            pickCalculator.calculateInteractionPoint(getView(), viewPoint, worldCenter, null, worldTangentX, worldTangentY);
      }
    } else {
      centerViewPoint(viewPoint);
      w2v.viewPoint2WorldSFCT(viewPoint, worldCenter);
      // Angle of the press around the view center. A press at (500, 300) with center (400, 300)
      // gives 0; a press at (400, 400) gives 90, because view y grows downward.
      startYaw = 180 / Math.PI * Math.atan2(pressY - viewPoint.getY(), pressX - viewPoint.getX());
    }

    // The pivot must reach the model before any drag calls rotate.
    rotateModel.rotateAroundPoint(worldCenter, getView());

    rotating = true;

    // Builds the spot listener; it is added to the view only when the first drag arrives.
    startRotationAnimation(viewPoint, force2D);
  }

  private void endRotation() {
    // Runs on release and on a press during a drag, undoing what onMousePressed and the drags set
    // up.
    super.setCursor(null);
    ALcdAnimationManager.getInstance().removeAnimation(
        this.getView().getViewXYZWorldTransformation()
    );
    this.getRotateModel().resetRotation(getView());
    clearRotationSpot();
    rotating = false;
  }

  private void onMouseDragged(AbstractMouseEvent aMouseEvent) {
    super.setCursor(dragCursor);

    if (rotating) {
      // Called on every drag; it removes the listeners first, so each one is added at most once.
      addRotationListeners();
      ALcdAnimationManager.getInstance().removeAnimation(
          this.getView().getViewXYZWorldTransformation()
      );
      if (is3DView(getView())) {
        if (rotationAllowed) {
          double resolutionScale = TLinContextUtilities.getResolutionScale(getView());
          // The offset is measured from the press, not the last drag, so each call passes the
          // total offset. A 50 px move right with a resolution scale of 1 gives -5.
          double deltaYaw = (TLinHandleSupport.getX(aMouseEvent) - pressX) / (-10 * resolutionScale);
          double deltaPitch = (TLinHandleSupport.getY(aMouseEvent) - pressY) / (-10 * resolutionScale);
          this.getRotateModel().rotate(deltaYaw, deltaPitch, getView());
        }
      } else {
        double newYaw = 180 / Math.PI * Math.atan2(
            TLinHandleSupport.getY(aMouseEvent) - viewPoint.getY(),
            TLinHandleSupport.getX(aMouseEvent) - viewPoint.getX()
        );
        // Java's % keeps the sign, so the result lies in (-360, 360). For example, startYaw 0 and
        // pointer at 90 degrees give -90.
        double deltaYaw = (startYaw - newYaw) % 360;
        this.getRotateModel().rotate(deltaYaw, 0d, getView());
      }
    }
  }

  private boolean is3D() {
    return getView().getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;
  }

  private void startRotationAnimation(ILcdPoint aPoint, boolean aForce2D) {
    // On 3D views the spot is made only when an icon is set, the rotation is not around the
    // center, and the pick succeeded. Non-3D views track the view point instead.
    if (is3D() && rotateSpotIcon != null && !aForce2D && rotationAllowed) {
      spotAnimation = new ZoomIconViewListener(rotateSpotIcon);
      spotAnimation.setWorldIconLocation(worldCenter, worldTangentX, worldTangentY);
    } else if (!is3D() && rotateSpotIcon != null) {
      flatRotation = new AnchoredIconTracker(rotateSpotIcon);
      flatRotation.updateLocation(aPoint);
    }
  }

  private void addRotationListeners() {
    ILspView view = getView();
    removeViewListeners();
    if (is3D() && spotAnimation != null && rotationAllowed) {
      view.addViewListener(spotAnimation);
    } else if (!is3D() && flatRotation != null) {
      view.addViewListener(flatRotation);
    }
  }

  private void clearRotationSpot() {
    removeViewListeners();
    // The view is invalidated only if a spot listener was ever created, so the icon gets repainted
    // away.
    if (this.spotAnimation != null || this.flatRotation != null) {
      getView().invalidate(
          getView().isAutoUpdate(), this,
          "rotationIcon removed"
      );
    }
  }

  private void removeViewListeners() {
    if (spotAnimation != null) {
      getView().removeViewListener(spotAnimation);
    }
    if (flatRotation != null) {
      getView().removeViewListener(flatRotation);
    }
  }

  /**
   * Set an icon to be displayed at the position the user started to drag.
   *
   * @param aRotateSpotIcon  The icon to use.
   */
  public void setRotateSpotIcon(ILcdAnchoredIcon aRotateSpotIcon) {
    // clearRotationSpot needs the view. The new icon is used from the next press onward.
    if (getView() != null) {
      clearRotationSpot();
    }
    this.rotateSpotIcon = aRotateSpotIcon;
  }
}

package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.view.gxy.navigation.images.NavigationControlImagesConfig;
import com.luciad.view.animationsupport.AnimationManager;
import com.luciad.view.lightspeed.TLspFXView;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Objects;

import javafx.beans.NamedArg;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/**
 * <p>
 * The pan controller icon is a component that allows users to pan the view continuously.
 * Users press down the primary mouse button on the component and drag to set the panning direction.
 * To stop the panning, users release the mouse button.
 * </p>
 */
public class TLspFXPanNavigationControl extends Pane {

  public static final String PAN_DIR = "pan/";

  private static final double OFFSET_SCALE = 300.0;

  private final TLspFXView navigationView;
  private final TLspFXStateBasedImage bodyImage;
  private final TLspFXStateBasedImage directionImage;
  private final CompositeController dragHelper;
  private double dragDeltaX = 0;
  private double dragDeltaY = 0;
  private java.awt.geom.Point2D.Double normalizedOffset;
  private boolean dragging = false;

  /**
   * Creates a new pan controller.
   *
   * @param aView The view to pan in.
   *
   * @throws NullPointerException if the aView is null.
   */
  public TLspFXPanNavigationControl(@NamedArg("aView") TLspFXView aView) throws IOException {
    this(NavigationControlImagesConfig.getNavigationControlsPath() + PAN_DIR, aView);
  }

  /**
   * Creates a new pan controller.
   *
   * @param aView The view to pan in.
   * @param aImagePath The path to a folder containing images to show on this component. In this folder, files
   *                  named "pan_direction.png", "pan.png", and "pan_inactive.png" are used.
   *
   * @throws NullPointerException if the aView is null.
   */
  public TLspFXPanNavigationControl(@NamedArg("aImagePath") String aImagePath,
                                    @NamedArg("aView") TLspFXView aView) throws IOException {
    Objects.requireNonNull(aView, "The view must not be null.");
    navigationView = aView;
    dragHelper = new CompositeController(false);

    // aImagePath is prefixed directly to each file name, so it must end with a path separator.
    bodyImage = new TLspFXStateBasedImage(
            aImagePath + "pan_inactive.png",
            aImagePath + "pan.png");

    // Only a busy image is given, so the inactive and active states show no image at all; the
    // arrow appears only while panning.
    directionImage = new TLspFXStateBasedImage(
            null,
            null,
            aImagePath + "pan_direction.png");

    // Add both pan image elements to the component
    getChildren().add(bodyImage);
    getChildren().add(directionImage);

    addEventHandler(MouseEvent.MOUSE_PRESSED, e -> onMousePressed((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_RELEASED, e -> onMouseReleased((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_DRAGGED, e -> onMouseDragged((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_ENTERED, e -> onMouseEntered((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_EXITED, e -> onMouseExited((MouseEvent) e));
    setPrefWidth(bodyImage.getWidth());
    setMaxWidth(bodyImage.getHeight());
  }

  private double getMaxX() {
    return bodyImage.getWidth();
  }

  private double getMaxY() {
    return bodyImage.getHeight();
  }

  private void setNormalizedOffset(Point2D.Double aNormalizedOffset) {
    normalizedOffset = aNormalizedOffset;
  }

  final Point2D.Double getNormalizedOffset() {
    return normalizedOffset;
  }

  private void onMouseEntered(MouseEvent aEvent) {
    ImageState.ACTIVE.applyTo(bodyImage);
  }

  private void onMouseExited(MouseEvent aEvent) {
    // While dragging, the body stays active even after the cursor leaves; the release decides its
    // final state.
    if (!dragging) {
      ImageState.INACTIVE.applyTo(bodyImage);
    }
  }

  private void onMousePressed(MouseEvent aEvent) {
    if (aEvent.getButton() == MouseButton.PRIMARY) {
      if (!dragging) {
        dragging = true;
        ImageState.BUSY.applyTo(directionImage);
      }

      // The press already sets a direction, so panning starts toward the pressed point without
      // waiting for a drag.
      if (dragging) {
        updateDragOffset(aEvent);
        updateRotation();
        // The offset is measured against the body image size, not the pane size. Example: body 60
        // wide, press at x=45 in a 60-wide pane gives dragDeltaX 15 and an x offset of 0.25, which
        // the provider turns into 75.
        setNormalizedOffset(new Point2D.Double(dragDeltaX / getMaxX(), dragDeltaY / getMaxY()));
        // The offset must be set before the animation is registered, because the provider reads it
        // and it is null until the first press.
        startPanning();
      }
      aEvent.consume();
    }
  }

  private void onMouseReleased(MouseEvent aEvent) {
    if (aEvent.getButton() == MouseButton.PRIMARY) {
      if (dragging) {
        dragging = false;
        // The deltas are cleared, but the last normalized offset stays until the next press.
        dragDeltaX = 0;
        dragDeltaY = 0;
        ImageState.INACTIVE.applyTo(directionImage);

        // The body goes inactive only if the release lands outside its opaque pixels; otherwise
        // the cursor is still over it.
        if (!bodyImage.hitTest(aEvent.getX(), aEvent.getY())) {
          // If the mouse cursor hovers the box again, no need to set its state to "inactive".
          ImageState.INACTIVE.applyTo(bodyImage);
        }
        stopPanning();
      }

      aEvent.consume();
    }
  }

  private void onMouseDragged(MouseEvent aEvent) {
    if (aEvent.getButton() == MouseButton.PRIMARY) {
      if (dragging) {
        updateDragOffset(aEvent);
        updateRotation();
        setNormalizedOffset(new Point2D.Double(dragDeltaX / getMaxX(), dragDeltaY / getMaxY()));
      }
      aEvent.consume();
    }
  }

  private void startPanning() {
    // The animation is keyed by the view's render style; stopPanning removes it with the same key.
    AnimationManager.getInstance().putAnimation(navigationView.getViewXYZWorldTransformation(),
                                               dragHelper.createAnimation(new PanOffsetProvider(this), navigationView));
  }

  private void stopPanning() {
    AnimationManager.getInstance().removeAnimation(navigationView.getViewXYZWorldTransformation());
  }

  private void updateDragOffset(MouseEvent aEvent) {
    // Deltas are relative to the pane centre and are not clamped, so dragging beyond the control
    // keeps raising the pan offset.
    dragDeltaX = aEvent.getX() - getWidth() / 2.0;
    dragDeltaY = aEvent.getY() - getHeight() / 2.0;
  }

  private void updateRotation() {
    // Angle of the drag vector in degrees, in (-180, 180]. acos gives 0..180 and the sign follows
    // y, which grows downward on screen. Example: dx=0, dy=-10 gives -90.
    double cos = dragDeltaX / Math.sqrt(dragDeltaX * dragDeltaX + dragDeltaY * dragDeltaY);
    double rad = Math.acos(cos);
    if (dragDeltaY < 0) {
      rad *= -1;
    }
    directionImage.setRotate(rad * (180.0 / Math.PI));
  }
}

/*
 * Builds a vertical zoom widget: a plus button, a slider track with an overlaid indicator, and a
 * minus button stacked in a VBox. Pressing the primary button turns the cursor's height on the
 * track into a zoom factor between -1 and 1, moves the indicator there and registers a
 * ZoomScaleProvider that reads this factor while it runs. Dragging updates the factor, and
 * releasing removes the animation and recentres the indicator. Mouse enter, move and exit switch
 * the images between inactive and active looks.
 */
package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.internal.lightspeed.view.gesture.controller.CompositeController;
import com.luciad.internal.view.gxy.navigation.images.NavigationControlImagesConfig;
import com.luciad.view.animationsupport.AnimationManager;
import com.luciad.view.lightspeed.TLspFXView;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.NamedArg;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * The zoom navigation control component displays a widget for zooming.
 * Users can press and drag this widget to continuously zoom in and out at a variable rate.
 */
public class TLspFXZoomNavigationControl extends Pane {

  public static final String ZOOM_DIR = "zoom/";
  private static final double MAX_ZOOM = 2.0;

  private final TLspFXView navigationView;

  private final TLspFXStateBasedImage sliderTrack;
  private final TLspFXStateBasedImage plusButton;
  private final TLspFXStateBasedImage minusButton;
  private final TLspFXStateBasedImage indicator;
  private final CompositeController dragHelper;
  /**
   * Indicator distance in pixels from the track's centre, negative above it, clamped to plus or
   * minus getMaxY() and reset to 0 on release.
   */
  private double sliderOffset;
  /**
   * sliderOffset divided by getMaxY(), hence between -1 and 1; ZoomScaleProvider reads it through
   * getZoomFactor().
   */
  private double zoomFactor;
  private boolean dragging = false;
  /**
   * Tells a release whether the cursor is still over the pane, so the images return to active or
   * to inactive.
   */
  private boolean hovering = false;

  /**
   * Creates a new zoom navigation control component.
   *
   * @param aView            The view in which to zoom in or out.
   * @throws NullPointerException if the aView is null.
   */
  public TLspFXZoomNavigationControl(@NamedArg("aView") TLspFXView aView) throws IOException {
    this(aView, NavigationControlImagesConfig.getNavigationControlsPath() + ZOOM_DIR);
  }

  /**
   * Creates a new zoom navigation control component.
   *
   * @param aView            The view in which to zoom in or out.
   * @param aImagePath The path to a folder containing images to show on this component. In this folder, files
   *                         named "zoom_indicator.png", "zoom_indicator_inactive.png", "zoom_min.png",
   *                         "zoom_min_inactive.png", "zoom_min_selected.png", "zoom_plus.png",
   *                         "zoom_plus_inactive.png", "zoom_plus_selected.png", "zoom_slider.png", and
   *                         "zoom_slider_inactive.png" are used.
   * @throws NullPointerException if the aView is null.
   */
  public TLspFXZoomNavigationControl(@NamedArg("aView") TLspFXView aView,
                                     @NamedArg("aImagePath") String aImagePath) throws IOException {

    Objects.requireNonNull(aView, "The view must not be null.");
    navigationView = aView;
    dragHelper = new CompositeController(true);

    sliderTrack = new TLspFXStateBasedImage(
            aImagePath + "zoom_slider_inactive.png",
            aImagePath + "zoom_slider.png");

    plusButton = new TLspFXStateBasedImage(
            aImagePath + "zoom_plus_inactive.png",
            aImagePath + "zoom_plus.png",
            aImagePath + "zoom_plus_selected.png");

    minusButton = new TLspFXStateBasedImage(
            aImagePath + "zoom_min_inactive.png",
            aImagePath + "zoom_min.png",
            aImagePath + "zoom_min_selected.png");

    indicator = new TLspFXStateBasedImage(
            aImagePath + "zoom_indicator_inactive.png",
            aImagePath + "zoom_indicator.png");

    // Width of the widest image plus a 10 pixel margin
    double offset = Math.max(sliderTrack.getWidth(), plusButton.getWidth()) + 10;

    // The group overlays the indicator on the track, so the indicator's translateY places it along
    // the track.
    Group group = new Group(sliderTrack, indicator);

    VBox vbox = new VBox();
    vbox.setAlignment(Pos.CENTER);
    vbox.getChildren().add(plusButton);
    vbox.getChildren().add(group);
    vbox.getChildren().add(minusButton);

    // Vertically center the indicator at the slider's center
    indicator.setTranslateY(sliderTrack.getHeight() / 2.0 - indicator.getHeight() / 2.0);

    // The pane and the box are sized to exactly the three stacked images in height and to the
    // widest image plus margin in width.
    double totalHeight = plusButton.getHeight() + sliderTrack.getHeight() + minusButton.getHeight();
    this.setMaxHeight(totalHeight);
    this.setPrefHeight(totalHeight);
    this.setPrefWidth(offset);
    this.setMaxWidth(offset);
    vbox.setMaxHeight(totalHeight);
    vbox.setPrefHeight(totalHeight);
    vbox.setPrefWidth(offset);
    vbox.setMaxWidth(offset);
    getChildren().add(vbox);

    addEventHandler(MouseEvent.MOUSE_PRESSED, e -> onMousePressed((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_RELEASED, e -> onMouseReleased((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_MOVED, e -> onMouseMoved((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_DRAGGED, e -> onMouseDragged((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_ENTERED, e -> onMouseEntered((MouseEvent) e));
    addEventHandler(MouseEvent.MOUSE_EXITED, e -> onMouseExited((MouseEvent) e));
  }

  private void onMouseEntered(MouseEvent aEvent) {
    hovering = true;
  }

  private void onMouseMoved(MouseEvent aEvent) {
    ImageState.ACTIVE.applyTo(plusButton, sliderTrack, indicator, minusButton);
    aEvent.consume();
  }

  private void onMouseExited(MouseEvent aEvent) {
    // While a drag continues outside the pane the images keep their current state.
    if (!dragging) {
      ImageState.INACTIVE.applyTo(plusButton, sliderTrack, indicator, minusButton);
    }
    hovering = false;
    aEvent.consume();
  }

  private void onMousePressed(MouseEvent aEvent) {
    if (aEvent.getButton() == MouseButton.PRIMARY) {
      updateSliderOffset(aEvent);
      dragging = true;
      setZoomFactor(sliderOffset / getMaxY());

      // The minus button sits below the plus button and the track, so its test shifts y by their
      // heights: with heights 20 and 100, a press at y 125 is tested at y 5.
      if (plusButton.hitTest(aEvent.getX(), aEvent.getY())) {
        ImageState.BUSY.applyTo(plusButton);
      } else if (minusButton.hitTest(aEvent.getX(), aEvent.getY() - sliderTrack.getHeight() - plusButton.getHeight())) {
        ImageState.BUSY.applyTo(minusButton);
      }

      // Adding getMaxY() turns the centred offset into a top position from 0 to track height minus
      // indicator height: with a track of 100 and an indicator of 20, offsets -40, 0 and 40 give
      // 0, 40 and 80, and 40 matches the resting centre.
      indicator.setTranslateY(sliderOffset + getMaxY());

      startZooming();

      aEvent.consume();
    }
  }

  private void onMouseReleased(MouseEvent aEvent) {
    if (aEvent.getButton() == MouseButton.PRIMARY) {
      sliderOffset = 0;
      dragging = false;

      stopZooming();

      indicator.setTranslateY(sliderTrack.getHeight() / 2.0 - indicator.getHeight() / 2.0);

      aEvent.consume();
    }
    // This check runs for a release of any button, not only the primary one.
    if (hovering) {
      onMouseMoved(aEvent);
    } else {
      ImageState.INACTIVE.applyTo(plusButton, sliderTrack, indicator, minusButton);
    }
  }

  private void onMouseDragged(MouseEvent aEvent) {
    if (aEvent.getButton() == MouseButton.PRIMARY) {
      // Slider can only be moved when dragging state is true
      if (dragging) {
        updateSliderOffset(aEvent);

        setZoomFactor(sliderOffset / getMaxY());

        indicator.setTranslateY(sliderOffset + getMaxY());
      }
    }
    // Every drag, with any button, also reapplies the active images.
    onMouseMoved(aEvent);
  }

  private double getMaxY() {
    // Half of the indicator's free travel on the track, the largest distance it may move from the
    // centre.
    return (sliderTrack.getHeight() - indicator.getHeight()) / 2.0;
  }

  private void updateSliderOffset(MouseEvent aEvent) {
    Point2D p = new Point2D(aEvent.getX(), aEvent.getY());
    // The y is measured from the track's centre: with a plus button of 20 and a track of 100, y 95
    // gives 95 - 20 - 50 = 25, and with getMaxY() 40 the zoom factor becomes 0.625.
    sliderOffset = (int) p.getY() - plusButton.getHeight() - sliderTrack.getHeight() / 2.0;

    // Clamp
    if (sliderOffset > getMaxY()) {
      sliderOffset = getMaxY();
    } else if (sliderOffset < -getMaxY()) {
      sliderOffset = -getMaxY();
    }
  }

  private void startZooming() {
    // The animation is keyed by the view's world transformation, the same key stopZooming uses to
    // remove it.
    AnimationManager.getInstance()
                    .putAnimation(navigationView.getViewXYZWorldTransformation(), new ZoomScaleProvider(this, dragHelper, navigationView));
  }

  private void stopZooming() {
    AnimationManager.getInstance().removeAnimation(navigationView.getViewXYZWorldTransformation());
  }

  private void setZoomFactor(double aFactor) {
    zoomFactor = aFactor;
  }

  final double getZoomFactor() {
    return zoomFactor;
  }
}

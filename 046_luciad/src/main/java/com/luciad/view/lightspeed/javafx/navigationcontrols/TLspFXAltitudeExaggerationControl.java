package com.luciad.view.lightspeed.javafx.navigationcontrols;

import com.luciad.view.animation.AnimationManager;
import com.luciad.view.lightspeed.TLspFXView;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;

import java.io.IOException;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.NamedArg;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * Navigation control, superimposed on a {@link TLspFXView}, for controlling the altitude exaggeration of the view.
 */
public class TLspFXAltitudeExaggerationControl extends Pane {
  /**
   * Subfolder of the images of this control
   */
  public static final String ZOOM_IMAGE_PATH = "zoom/";

  final double minimum;
  final double maximum;
  final TLspFXView view;
  private final TLspFXStateBasedImage sliderTrack;
  private final TLspFXStateBasedImage zoomInButton;
  private final TLspFXStateBasedImage zoomOutButton;
  private final TLspFXStateBasedImage indicator;
  /**
   * Normalized slider position in [0, 1]; 0 puts the indicator at the bottom of the track, 1 at
   * the top.
   */
  private double exaggeration = 0.0f;
  /**
   * 1 while the plus button is held, -1 while the minus button is held; it keeps its last value
   * after release.
   */
  double direction = 0.0f;

  /**
   * dragging is set by a press on the track and busy by a press on a button; a primary release
   * clears each.
   */
  private boolean dragging = false;
  private boolean busy = false;
  private boolean hovered = false;

  /**
   * Creates a new altitude control for the given Lightspeed FX view.
   *
   * @param aView the view to exaggerate
   */
  public TLspFXAltitudeExaggerationControl(@NamedArg("aView") TLspFXView aView,
                                           @NamedArg("aMinimum") double aMinimum,
                                           @NamedArg("aMaximum") double aMaximum)
      throws IOException {
    this(aView, aMinimum, aMaximum, com.luciad.internal.view.gxy.navigation.images.NavigationImages.getBasePath() + ZOOM_IMAGE_PATH
    );
  }

  /**
   * Creates a new altitude control for the given Lightspeed FX view.
   *
   * @param aView      the view to exaggerate
   * @param aMinimum   the value applied when the slider is at its lowest position.
   * @param aMaximum   the value added to the minimum when the slider is at its highest position.
   * @param aImagePath the path for the resources that represents the control.
   */
  public TLspFXAltitudeExaggerationControl(@NamedArg("aView") TLspFXView aView,
                                           @NamedArg("aMinimum") double aMinimum,
                                           @NamedArg("aMaximum") double aMaximum,
                                           @NamedArg("aImagePath") String aImagePath)
      throws IOException {
    Objects.requireNonNull(aView, "The view must not be null.");

    view = aView;
    minimum = aMinimum;
    maximum = aMaximum;

    sliderTrack = new TLspFXStateBasedImage(aImagePath + "zoom_slider_inactive" + ".png", aImagePath + "zoom_slider" + ".png");

    zoomInButton = new TLspFXStateBasedImage(aImagePath + "zoom_plus_inactive" + ".png", aImagePath + "zoom_plus" + ".png", aImagePath + "zoom_plus_selected" + ".png");
    zoomOutButton = new TLspFXStateBasedImage(aImagePath + "zoom_min_inactive" + ".png", aImagePath + "zoom_min" + ".png", aImagePath + "zoom_min_selected" + ".png");

    indicator = new TLspFXStateBasedImage(aImagePath + "zoom_indicator_inactive" + ".png", aImagePath + "zoom_indicator" + ".png");

    //the control is as wide as the wider of the slider track and the plus button, plus a margin.
    double width = Math.max(sliderTrack.getWidth(), zoomInButton.getWidth()) + 10;

    //A vertical box aligns the plus button, the slider and the minus button.
    VBox box = new VBox();
    box.setAlignment(Pos.CENTER);

    //wrap the slider track and the indicator in a Group
    Group group = new Group(sliderTrack, indicator);

    //add everything to the box
    box.getChildren().add(zoomInButton);
    box.getChildren().add(group);
    box.getChildren().add(zoomOutButton);

    //align the indicator in the middle of the track to start with.
    indicator.setTranslateY(sliderTrack.getHeight() / 2.0 - indicator.getHeight() / 2.0);

    //Calculate the total height of this control
    double height = zoomInButton.getHeight() + sliderTrack.getHeight() + zoomOutButton.getHeight();

    // Preferred and maximum size are equal so a layout cannot stretch the control beyond its
    // images.
    setMaxHeight(height);
    setPrefHeight(height);
    setPrefWidth(width);
    setMaxWidth(width);

    box.setMaxHeight(height);
    box.setPrefHeight(height);
    box.setPrefWidth(width);
    box.setMaxWidth(width);
    //add the box to this control
    getChildren().add(box);

    // Event handlers.
    addEventHandler(MouseEvent.MOUSE_PRESSED, aMouseEvent -> onMousePressed((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_RELEASED, aMouseEvent -> onMouseReleased((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_MOVED, aMouseEvent -> onMouseMoved((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_DRAGGED, aMouseEvent -> onMouseDragged((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_EXITED, aMouseEvent -> onMouseExited((MouseEvent) aMouseEvent));
    addEventHandler(MouseEvent.MOUSE_ENTERED, aMouseEvent -> onMouseEntered((MouseEvent) aMouseEvent));

    //only visible for 3D views.
    setVisible((view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D));
    // The world transformation can be replaced; visibility follows whether the new one is 3D.
    // runLater applies the change on the JavaFX application thread.
    aView.addPropertyChangeListener(aPropertyChangeEvent -> {
      if ("viewXYZWorldTransformation".equals(aPropertyChangeEvent.getPropertyName())) {
        Platform.runLater(() -> setVisible((view.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D)));
      }
    });

    // With the initial exaggeration of 0 this moves the indicator to the bottom of the track,
    // replacing the centred position set above.
    updateIndicatorPosition();

    setVisible((aView.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D));
  }

  /**
   * Update the indicator position based on the current exaggeration value.
   */
  private void updateIndicatorPosition() {
    // Example: a 100 px track and a 20 px indicator give getMaxY() 80; exaggeration 0.25 places
    // the indicator top at y 60.
    final double y = (1.0 - exaggeration) * getMaxY();
    indicator.setTranslateY(y);
  }

  private void onMouseMoved(MouseEvent event) {
    ImageState.ACTIVE.applyTo(zoomInButton, sliderTrack, indicator, zoomOutButton);
    event.consume();
  }

  private void onMouseExited(MouseEvent aMouseEvent) {
    hovered = false;
    ImageState.INACTIVE.applyTo(zoomInButton, sliderTrack, indicator, zoomOutButton);
    aMouseEvent.consume();
  }

  private void onMouseEntered(MouseEvent aMouseEvent) {
    hovered = true;
  }

  private void onMousePressed(MouseEvent aMouseEvent) {
    if (zoomInButton.hitTest(aMouseEvent.getX(), aMouseEvent.getY())) {
      busy = true;
      direction = 1.0f;
      ImageState.BUSY.applyTo(zoomInButton);
      // The animation is keyed on the current render params; the release removes it with the same
      // key.
      AnimationManager.getInstance().putAnimation(view.getViewXYZWorldTransformation(), new AltitudeExaggerationAnimation(this, view));
    } else if (zoomOutButton.hitTest(aMouseEvent.getX(), aMouseEvent.getY() - zoomInButton.getHeight() - sliderTrack.getHeight())) {
      busy = true;
      direction = -1.0f;
      ImageState.BUSY.applyTo(zoomOutButton);
      AnimationManager.getInstance().putAnimation(view.getViewXYZWorldTransformation(), new AltitudeExaggerationAnimation(this, view));
    } else {
      // Any other press jumps the indicator to the mouse, starts a drag and applies the value at
      // once.
      updateValueFromEvent(aMouseEvent);
      dragging = true;
      applyExaggeration();
    }
    aMouseEvent.consume();
  }

  private void onMouseReleased(MouseEvent aMouseEvent) {
    // Only the primary button ends a drag or a button animation; the images below are refreshed
    // for every button.
    if (aMouseEvent.getButton() == MouseButton.PRIMARY) {
      if (dragging) {
        dragging = false;
        applyExaggeration();
        aMouseEvent.consume();
      }
      if (busy) {
        busy = false;
        AnimationManager.getInstance().removeAnimation(view.getViewXYZWorldTransformation());
        aMouseEvent.consume();
      }
    }
    // Restores the hover or idle images after a button showed BUSY.
    if (hovered) {
      onMouseMoved(aMouseEvent);
    } else {
      ImageState.INACTIVE.applyTo(zoomInButton, sliderTrack, indicator, zoomOutButton);
    }
  }

  private void onMouseDragged(MouseEvent aMouseEvent) {
    if (aMouseEvent.getButton() == MouseButton.PRIMARY && dragging) {
      updateValueFromEvent(aMouseEvent);
      applyExaggeration();
      aMouseEvent.consume();
    }
    onMouseMoved(aMouseEvent);
  }

  /**
   * Update the Exaggeration value based on where the mouse pressed or dragged is.
   *
   * @param aMouseEvent the mouse event which positioned based on the exaggeration value.
   */
  private void updateValueFromEvent(MouseEvent aMouseEvent) {
    // Clamped so pressing or dragging outside the track pins the indicator to one end.
    setExaggeration(Math.max(0.0, Math.min(1.0, valueFromEvent(aMouseEvent))));
  }

  /**
   * An exaggeration value based on the mouse position.
   *
   * @return the value, 1 at the top of the slider track and 0 at the lowest indicator position
   */
  private double valueFromEvent(final MouseEvent aEvent) {
    //the event converted to a coordinate of the indicator.
    Point2D p = new Point2D(aEvent.getX(), aEvent.getY());

    // Relative to the top of the track, which starts below the plus button.
    double localY = p.getY() - zoomInButton.getHeight();

    // Truncated to whole pixels. Example: plus button 30, getMaxY() 80, mouse y 70 gives localY 40
    // and a value of 0.5. The track must be taller than the indicator, or the division is by zero.
    int localYint = (int) localY;

    return 1 - (localYint / getMaxY());
  }

  /**
   * Determines the range in which the exaggeration can be changed.
   *
   * @return the max position of the indicator on the view
   */
  private double getMaxY() {
    return sliderTrack.getHeight() - indicator.getHeight();
  }

  /**
   * Get the current exaggeration range from 0 to 1.
   *
   * @return the value in the range from 0 to 1.
   */
  private double getExaggeration() {
    return exaggeration;
  }

  /**
   * Set the current exaggeration range.
   * 0 represents the minimum exaggeration of the view, 1 the maximum.
   *
   * @param aExaggeration the value in the range from 0 to 1.
   */
  final void setExaggeration(final double aExaggeration) {
    // Not clamped here; the mouse path clamps before calling.
    this.exaggeration = aExaggeration;

    updateIndicatorPosition();
  }

  /**
   * Applies the current exaggeration, scaled with the maximum and offset by the minimum, to the view.
   */
  private void applyExaggeration() {
    // Example: minimum 2, maximum 10 and exaggeration 0.5 give 7; the slider spans minimum to
    // minimum + maximum.
    double zoomLevel = getExaggeration() * maximum + minimum;

    view.setAltitudeExaggerationFactor(zoomLevel);
  }
}

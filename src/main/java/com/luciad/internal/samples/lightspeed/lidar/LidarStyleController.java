/*
 * Keeps every LiDAR styler of a LidarStyleModel on the model's style type. create registers a
 * change listener and applies the type once. Every model event after that, whether a new style
 * type or a change in the layers of the views, re-runs apply over all current stylers.
 */
package com.luciad.internal.samples.lightspeed.lidar;

import com.luciad.util.ILcdChangeListener;

import java.util.Objects;

/**
 * Applies the style type of a {@link LidarStyleModel} to the stylers of its LiDAR layers, now and
 * whenever the style type changes or LiDAR layers come.
 */
public class LidarStyleController {

  private final LidarStyleModel model;
  /**
   * Kept in a field so that dispose removes the same listener instance that create added.
   */
  private final ILcdChangeListener listener = aEvent -> apply();

  private LidarStyleController(LidarStyleModel aModel) {
    model = aModel;
  }

  /**
   * Creates a controller that keeps the LiDAR layers of the model styled by its style type.
   */
  public static LidarStyleController create(LidarStyleModel aModel) {
    LidarStyleController controller = new LidarStyleController(aModel);
    aModel.addChangeListener(controller.listener);
    controller.apply();
    return controller;
  }

  private void apply() {
    String styleType = model.getStyleType();
    for (LidarStyler styler : model.getStylers()) {
      // Skips stylers that already have the type, so a mere layer change does not rebuild their
      // style or fire style events.
      if (!Objects.equals(styler.getStyleType(), styleType)) {
        styler.setStyleType(styleType);
      }
    }
  }

  /**
   * Stops following the model.
   */
  public void dispose() {
    model.removeChangeListener(listener);
  }
}

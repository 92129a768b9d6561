package com.luciad.view.lightspeed;

import com.luciad.util.Anchor;

import java.awt.Rectangle;

/**
 * The view settings builder class is used to create a {@link ViewSettings} object. The default scale is 1.0. No bounds
 * are specified: if you want the painting to be clipped inside specific bounds they need to be set explicitly.
 */
public class ViewSettingsBuilder {

  /**
   * Null bounds make paintView use the full view size. A null origin is passed unchanged to the
   * progress monitor factory.
   */
  Rectangle bounds = null;
  double scale = 1.0;
  Anchor origin = null;

  /**
   * Specify the bounds in which the view needs to paint.
   *
   * @param bounds view bounds
   * @return this
   */
  public ViewSettingsBuilder bounds(Rectangle bounds) {
    this.bounds = bounds;
    return this;
  }

  /**
   * Specify the scale to apply to the painting.
   *
   * @param scale scale factor
   * @return this
   */
  public ViewSettingsBuilder scale(double scale) {
    this.scale = scale;
    return this;
  }

  /**
   * Sets the origin for the progress monitor that is shown during the painting.
   *
   * @param origin progress monitor anchor point
   * @return this
   */
  public ViewSettingsBuilder origin(Anchor origin) {
    this.origin = origin;
    return this;
  }

  /**
   * Creates a {@link ViewSettings} object using the current settings.
   *
   * @return the {@link ViewSettings} object.
   */
  public ViewSettings build() {
    return new ViewSettings(this);
  }
}

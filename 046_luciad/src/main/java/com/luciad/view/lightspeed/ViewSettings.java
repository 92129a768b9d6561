package com.luciad.view.lightspeed;

import com.luciad.util.Origin;

import java.awt.Rectangle;

/**
 * Describes the bounds, resolution scale and origin of a view.
 */
public class ViewSettings {

  /**
   * Creates a builder for a view settings instance with default settings.
   *
   * @return a new builder with default settings.
   */
  public static ViewSettingsBuilder builder() {
    return new ViewSettingsBuilder();
  }

  private final Rectangle bounds;
  private final double scale;
  private final Origin origin;

  /**
   * Reads the builder's fields once, so later builder changes do not affect this instance.
   */
  ViewSettings(ViewSettingsBuilder builder) {
    this.bounds = builder.bounds;
    this.scale = builder.scale;
    this.origin = builder.origin;
  }

  /**
   * Returns the bounds of a view.
   *
   * @return the bounds of a view.
   */
  public Rectangle getBounds() {
    // Returns the stored Rectangle itself, not a copy, so every caller shares the same instance.
    return bounds;
  }

  /**
   * Returns the resolution scale of a view.
   *
   * @return the resolution scale of a view.
   */
  public double getScale() {
    return scale;
  }

  /**
   * Returns the origin of a view.
   *
   * @return the origin of a view.
   */
  public Origin getOrigin() {
    return origin;
  }
}

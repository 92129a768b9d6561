package com.luciad.view.lightspeed.atmosphere;

import java.awt.Color;

/**
 * <p>
 * Sky and horizon color parameters.
 * </p>
 */
public class SkyColors extends GraphicsEffect {

  /**
   * Default light blue: RGB components 0.6, 0.8 and 1.0, about (153, 204, 255) in 0-255 terms.
   */
  private Color skyColor = new Color(0.6f, 0.8f, 1.0f);
  private Color horizonColor = Color.white;

  /**
   * <p>
   * Returns the sky color.
   * </p>
   * <p>
   * The default implementation returns a light blue color.
   * </p>
   *
   * @return The sky color.
   */
  public Color getSkyColor() {
    return skyColor;
  }

  /**
   * <p>
   * Sets the sky color. A property change event is fired when a different color is passed.
   * </p>
   *
   * @param skyColor The sky color
   */
  public void setSkyColor(Color skyColor) {
    // Equal colors are ignored so no redundant event fires; setting null stores it, and a later
    // call then throws on this equals.
    if (!this.skyColor.equals(skyColor)) {
      Color oldFillColor = this.skyColor;
      this.skyColor = skyColor;
      firePropertyChange("skyColor", oldFillColor, this.skyColor);
    }
  }

  /**
   * <p>
   * Returns the horizon color.
   * </p>
   * <p>
   * The default implementation returns {@code Color.WHITE}.
   * </p>
   *
   * @return The horizon color.
   */
  public Color getHorizonColor() {
    return this.horizonColor;
  }

  /**
   * <p>
   * Sets the horizon color. A property change event is fired when a different color is passed.
   * </p>
   *
   * @param horizonColor The horizon color
   */
  public void setHorizonColor(Color horizonColor) {
    // Same rule as the sky color: unchanged values fire nothing, and a stored null makes the next
    // call throw.
    if (!this.horizonColor.equals(horizonColor)) {
      Color oldSourceColor = this.horizonColor;
      this.horizonColor = horizonColor;
      firePropertyChange("horizonColor", oldSourceColor, this.horizonColor);
    }
  }

  /**
   * Equality includes the superclass state and requires the exact same class, so subclasses never
   * equal a SkyColors.
   */
  public boolean equals(Object o){
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    SkyColors that = (SkyColors) o;

    if (horizonColor != null ? !horizonColor.equals(that.horizonColor) : that.horizonColor != null) return false;
    if (skyColor != null ? !skyColor.equals(that.skyColor) : that.skyColor != null) return false;

    return true;
  }

  /**
   * Hash is built from the same fields as equals, keeping the two consistent.
   */
  public int hashCode(){
    int result = super.hashCode();
    result = 31 * result + (skyColor != null ? skyColor.hashCode() : 0);
    result = 31 * result + (horizonColor != null ? horizonColor.hashCode() : 0);
    return result;
  }
}

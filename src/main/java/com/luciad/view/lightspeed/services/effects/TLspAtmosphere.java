package com.luciad.view.lightspeed.services.effects;

import java.awt.Color;

/**
 * {@link TLspAtmosphere} describes how atmospheric scattering is to be calculated.
 */
public class TLspAtmosphere extends ALspGraphicsEffect {

  /**
   * The color to use for the sky.
   */
  private Color skyColor = new Color(0.6f, 0.8f, 1);

  /**
   * The color of the sun.
   */
  private Color sunColor = Color.white;

  /**
   * @return the color of the sky, which the atmosphere's glow around the earth takes
   */
  public Color getSkyColor() {
    return skyColor;
  }

  /**
   * Compares two atmospheres. The PropertyChangeListener is ignored.
   *
   * @param o the object to compare
   * @return a boolean
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Checks the inherited visibility first, then both colors.
    if (!super.equals(o)) return false;

    TLspAtmosphere that = (TLspAtmosphere) o;

    if (sunColor != null ? !sunColor.equals(that.sunColor) : that.sunColor != null) return false;
    if (skyColor != null ? !skyColor.equals(that.skyColor) : that.skyColor != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Standard 31-multiplier combination; null colors contribute 0, so null-safe equals and
    // hashCode stay consistent.
    result = 31 * result + (skyColor != null ? skyColor.hashCode() : 0);
    result = 31 * result + (sunColor != null ? sunColor.hashCode() : 0);
    return result;
  }
}

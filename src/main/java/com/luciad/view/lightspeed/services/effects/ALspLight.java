/*
 * Gives every light a color on top of the graphics effect base: setColor reports the change to
 * property listeners, and equals and hashCode add the color to what the base compares.
 */
package com.luciad.view.lightspeed.services.effects;

import java.awt.Color;

/**
 * Base class for the lights of a view. A light has a color; the view's shaders combine the colors
 * of the enabled lights.
 *
 * @see TLspAmbientLight
 * @see ALspDirectionalLight
 */
public abstract class ALspLight extends ALspGraphicsEffect {

  private Color color;

  /**
   * Creates a white light.
   */
  protected ALspLight() {
    this(Color.white);
  }

  protected ALspLight(Color aColor) {
    color = aColor;
  }

  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of this light. Listeners get a "color" property change.
   *
   * @param aColor the new color
   */
  public void setColor(Color aColor) {
    Color old = color;
    color = aColor;
    firePropertyChange("color", old, aColor);
  }

  /**
   * Lights are equal when their visibility and color are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (!super.equals(o)) return false;
    ALspLight that = (ALspLight) o;
    // A null color is allowed and equals only another null color; hashCode then counts it as 0.
    return color != null ? color.equals(that.color) : that.color == null;
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + (color != null ? color.hashCode() : 0);
  }
}

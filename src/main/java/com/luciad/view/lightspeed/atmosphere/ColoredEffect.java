/*
 * Adds to GraphicsEffect a mutable color that takes part in equality and hashing, and that
 * announces its changes as a "color" property change.
 */
package com.luciad.view.lightspeed.atmosphere;

import java.awt.Color;

/**
 * A visual effect that has a color, such as the color of a light source.
 */
public abstract class ColoredEffect extends GraphicsEffect {

  private Color color;

  /**
   * Creates an effect of the given color.
   *
   * @param aColor the color of the effect
   */
  protected ColoredEffect(Color aColor) {
    color = aColor;
  }

  /**
   * Creates a white effect.
   */
  protected ColoredEffect() {
    this(Color.white);
  }

  /**
   * Returns the color of the effect.
   *
   * @return the color of the effect
   */
  public Color getColor() {
    return color;
  }

  /**
   * Sets the color of the effect; a property change event "color" is fired when it changes.
   *
   * @param aColor the new color
   */
  public void setColor(Color aColor) {
    Color oldColor = color;
    // Stored before the event fires, so listeners that call getColor already see the new value.
    color = aColor;
    firePropertyChange("color", oldColor, color);
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    // The superclass decides first whether the two effects can be equal at all. The cast below is
    // reached only after it returns true.
    if (!super.equals(aObject)) {
      return false;
    }
    ColoredEffect other = (ColoredEffect) aObject;
    // Two null colors count as equal, and a null color never equals a non-null one.
    return color != null ? color.equals(other.color) : other.color == null;
  }

  @Override
  public int hashCode() {
    // A null color adds 0, in line with equals treating all null colors alike.
    return 31 * super.hashCode() + (color != null ? color.hashCode() : 0);
  }
}

package com.luciad.view.lightspeed.atmosphere;

import com.luciad.shape.ILcdPoint;

import java.awt.Color;

/**
 * A directional effect is a visual effect that has a main direction.
 */
public abstract class DirectionalEffect extends ColoredEffect {

  /**
   * Passes the color to ColoredEffect; the direction is supplied by subclasses.
   */
  protected DirectionalEffect(Color aSourceColor) {
    super(aSourceColor);
  }

  protected DirectionalEffect() {
    super();
  }

  /**
   * Returns the direction of the effect.
   *
   * @return the direction of the effect.
   */
  public abstract ILcdPoint getDirection();
}

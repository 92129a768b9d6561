/*
 * Carries one screen point as selection input; the controller model grows it by the sensitivity
 * into a square search area and, in 3D, checks hits against the terrain depth.
 */
package com.luciad.view.lightspeed.controller.selection;

import java.awt.Point;

/**
 * Represents the selection of a point on the screen
 */
public class TLspSelectPointInput extends ALspSelectInput {
  public TLspSelectPointInput(Point aLastViewPoint) {
    super(aLastViewPoint);
  }

  @Override
  public boolean equals(Object o) {
    // This type check keeps a rectangle input from ever equalling a point input.
    if (!(o instanceof TLspSelectPointInput)) return false;
    return super.equals(o);
  }

  @Override
  public String toString() {
    return "TLspSelectPointInput{" +
           "Point=" + getLastViewPoint() +
           '}';
  }
}

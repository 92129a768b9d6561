/*
 * Base painter in which every setter and drawing call is an empty hook for subclasses to override.
 */
package com.luciad.internal.format.cgm.render;

import java.awt.Color;

public abstract class Painter2<T> {

  protected Painter2() {
  }

  public void setVisible(boolean visible) {
  }

  public T getValue() {
    // Returns null unless a subclass overrides it.
    return null;
  }

  public void setColor(Color aColor) {
  }

  public void setWidth(double w) {
  }

  public void setHeight(double h) {
  }

  public void setAngle(double a) {
  }

  public void setOpacity(double d) {
  }

  public void setSpacing(double space) {
  }

  public void moveTo(double ax, double ay) {
  }

  public void drawLabel(String aValue, double ax, double ay) {
  }
}

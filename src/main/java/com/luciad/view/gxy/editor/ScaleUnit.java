/*
 * Two units for a scale, pixels or meters; the constants carry no state.
 */
package com.luciad.view.gxy.editor;

public enum ScaleUnit {
  PIXEL,
  METER;

  private ScaleUnit() {
  }
}

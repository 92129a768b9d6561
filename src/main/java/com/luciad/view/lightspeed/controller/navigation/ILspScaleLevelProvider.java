/*
 * Provides scale levels for a view of a given width and height; each ScaleLevel stores a name and
 * a scale but exposes only the scale.
 */
package com.luciad.view.lightspeed.controller.navigation;

import com.luciad.view.lightspeed.ILspView;

public interface ILspScaleLevelProvider {

  ScaleLevel[] getScaleLevels(int aWidth, int aHeight, ILspView aView);

  class ScaleLevel {
    private String fName;
    private double scale;

    public ScaleLevel(String aName, double aScale) {
      this.fName = aName;
      scale = aScale;
    }

    public double getScale() {
      return scale;
    }
  }
}

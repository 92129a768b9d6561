/*
 * Joins several complex strokes end to end into one stroke. Length adds up over the parts and
 * heights take the extremes over the parts. Halo, scaling and texture-type collection are
 * forwarded to each part, and the results are wrapped in a new AppendStroke. The parts array is
 * stored and returned by getStrokes exactly as passed in.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import java.awt.Color;
import java.util.Arrays;
import java.util.Set;

class AppendStroke extends ALspComplexStroke {

  private final ALspComplexStroke[] strokes;

  AppendStroke(ALspComplexStroke[] aStrokes) {
    strokes = aStrokes;
  }

  public ALspComplexStroke[] getStrokes() {
    return strokes;
  }

  @Override
  double getLength(double aScaleFactor) {
    // Sum over the parts: parts of length 10 and 5 at the same scale give 15, and an empty array
    // gives 0.
    double totalLength = 0.0;
    for (ALspComplexStroke stroke : strokes) {
      totalLength += stroke.getLength(aScaleFactor);
    }
    return totalLength;
  }

  @Override
  public double getMaxHeight(double aScaleFactor) {
    // Starts at 0, so the result is never below 0, even if every part reports a negative height.
    double aMaxHeight = 0;
    for (ALspComplexStroke stroke : strokes) {
      aMaxHeight = Math.max(aMaxHeight, stroke.getMaxHeight(aScaleFactor));
    }
    return aMaxHeight;
  }

  @Override
  public double getMinHeight(double aScaleFactor) {
    // Starts at 0, so the result is never above 0: parts reporting -3 and 2 give -3.
    double aMinHeight = 0;
    for (ALspComplexStroke stroke : strokes) {
      aMinHeight = Math.min(aMinHeight, stroke.getMinHeight(aScaleFactor));
    }
    return aMinHeight;
  }

  @Override
  boolean hasSingleIcon() {
    return strokes.length == 1 && strokes[0].hasSingleIcon();
  }

  @Override
  boolean isPlain() {
    for (ALspComplexStroke stroke : strokes) {
      if (!stroke.isPlain()) {
        return false;
      }
    }
    return true;
  }

  @Override
  protected ALspComplexStroke createHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Only a plain stroke made of exactly one single-icon part is wrapped as a whole in a
    // HaloStroke. Otherwise each part builds its own halo, and the results are joined again.
    if (isPlain() && hasSingleIcon()) {
      return new HaloStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
    }
    ALspComplexStroke[] iconStrokes = new ALspComplexStroke[strokes.length];
    for (int i = 0, strokesLength = iconStrokes.length; i < strokesLength; i++) {
      iconStrokes[i] = strokes[i].createHalo(aSizeFactor, aHaloThickness, aHaloColor);
    }
    return new AppendStroke(iconStrokes);
  }

  @Override
  protected ALspComplexStroke createScaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    ALspComplexStroke[] iconStrokes = new ALspComplexStroke[strokes.length];
    for (int i = 0, strokesLength = iconStrokes.length; i < strokesLength; i++) {
      iconStrokes[i] = strokes[i].createScaled(aSizeFactor, aHaloThickness, aHaloColor);
    }
    return new AppendStroke(iconStrokes);
  }

  @Override
  void collectTextureTypes(Set<Object> aTextureTypesToAdd) {
    for (ALspComplexStroke stroke : strokes) {
      stroke.collectTextureTypes(aTextureTypesToAdd);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AppendStroke)) return false;

    AppendStroke that = (AppendStroke) o;

    return Arrays.equals(strokes, that.strokes);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(strokes);
  }

  @Override
  public String toString() {
    return "AppendStroke{" + Arrays.toString(strokes) + '}';
  }
}

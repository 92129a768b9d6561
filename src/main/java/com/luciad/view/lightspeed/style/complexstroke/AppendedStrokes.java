/*
 * Chains several complex strokes one after the other along a line and answers for them as one
 * stroke. Geometric queries combine the children: lengths add up, extents take the widest envelope
 * that still contains the line axis, and the adjustment flags are combined with all or any,
 * depending on the argument. Painting and code generation walk the children in array order and
 * move forward by each child's length, either by translating the graphics or by emitting
 * statements that shift rs. Halo and scaling requests are either applied to the whole sequence or
 * rebuilt child by child into a new AppendedStrokes.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.StrokeParameter;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * A sequence of {@link ALspComplexStroke complex strokes}, laid end to end along the line in array
 * order: the lengths add up, while the extents take the envelope of all strokes.
 */
class AppendedStrokes extends ALspComplexStroke {

  /**
   * The appended strokes. The array is stored as given.
   */
  private final ALspComplexStroke[] strokes;

  /**
   * An empty array gives length 0 and extents 0, counts as iconable, and is not shiftable.
   */
  AppendedStrokes(ALspComplexStroke[] aStrokes) {
    strokes = aStrokes;
  }

  /**
   * Returns the stored array itself, not a copy.
   */
  public ALspComplexStroke[] getStrokes() {
    return strokes;
  }

  @Override
  double getLength(double aScaleFactor) {
    // Adds the children's lengths; for example, fixed lengths 2 and 3 give 5.
    double length = 0.0;
    for (ALspComplexStroke stroke : strokes) {
      length += stroke.getLength(aScaleFactor);
    }
    return length;
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    double length = 0.0;
    for (ALspComplexStroke stroke : strokes) {
      length += stroke.getRelativeLength(aScaleFactor);
    }
    return length;
  }

  @Override
  double getMaxExtent(double aScaleFactor) {
    // Starting from 0 keeps the result at 0 or above, so the line axis is always inside the
    // envelope: child extents -1 and 2 give 2, and all-negative extents give 0.
    double max = 0.0;
    for (ALspComplexStroke stroke : strokes) {
      max = Math.max(max, stroke.getMaxExtent(aScaleFactor));
    }
    return max;
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    // Starting from 0 keeps the result at 0 or below, mirroring getMaxExtent.
    double min = 0.0;
    for (ALspComplexStroke stroke : strokes) {
      min = Math.min(min, stroke.getMinExtent(aScaleFactor));
    }
    return min;
  }

  /**
   * For the entire stroke, every appended stroke must have a regular adjustment; otherwise one is
   * enough.
   */
  @Override
  boolean hasRegularAdjustment(boolean aEntireStroke) {
    // With no children the loops finish without returning, so the entire-stroke case gives true
    // and the other case gives false.
    if (aEntireStroke) {
      for (ALspComplexStroke stroke : strokes) {
        if (!stroke.hasRegularAdjustment(aEntireStroke)) {
          return false;
        }
      }
      return true;
    } else {
      for (ALspComplexStroke stroke : strokes) {
        if (stroke.hasRegularAdjustment(aEntireStroke)) {
          return true;
        }
      }
      return false;
    }
  }

  @Override
  boolean needsAdjustment() {
    // The non-short-circuit |= asks every child, and the result is true when any of them needs
    // adjustment.
    boolean needsAdjustment = false;
    for (ALspComplexStroke stroke : strokes) {
      needsAdjustment |= stroke.needsAdjustment();
    }
    return needsAdjustment;
  }

  @Override
  boolean hasFallbackAdjustment(boolean aEntireStroke) {
    // Uses the same all-or-any rule as hasRegularAdjustment, applied to fallback adjustments.
    if (aEntireStroke) {
      for (ALspComplexStroke stroke : strokes) {
        if (!stroke.hasFallbackAdjustment(aEntireStroke)) {
          return false;
        }
      }
      return true;
    } else {
      for (ALspComplexStroke stroke : strokes) {
        if (stroke.hasFallbackAdjustment(aEntireStroke)) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Only the children can have a nested adjustment: without aIncludeChildren this is false.
   */
  @Override
  boolean hasNestedAdjustment(boolean aIncludeChildren) {
    if (aIncludeChildren) {
      for (ALspComplexStroke stroke : strokes) {
        if (stroke.hasNestedAdjustment(aIncludeChildren)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  double getLeftExtent(double aScaleFactor) {
    // Left extents lie on the negative side, so the minimum is taken, starting from 0.
    double extent = 0.0;
    for (ALspComplexStroke stroke : strokes) {
      extent = Math.min(extent, stroke.getLeftExtent(aScaleFactor));
    }
    return extent;
  }

  @Override
  double getRightExtent(double aScaleFactor) {
    // Right extents lie on the positive side, so the maximum is taken, starting from 0.
    double extent = 0.0;
    for (ALspComplexStroke stroke : strokes) {
      extent = Math.max(extent, stroke.getRightExtent(aScaleFactor));
    }
    return extent;
  }

  /**
   * Only a single shiftable stroke makes the sequence shiftable as one unit.
   */
  @Override
  boolean isShiftable() {
    return strokes.length == 1 && strokes[0].isShiftable();
  }

  @Override
  boolean isIconable() {
    // True only when every child is iconable, and vacuously true for an empty sequence.
    for (ALspComplexStroke stroke : strokes) {
      if (!stroke.isIconable()) {
        return false;
      }
    }
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
    // Each stroke is drawn at the origin, after which the graphics move on by its length.
    AffineTransform oldTransform = aGraphics.getTransform();
    for (ALspComplexStroke stroke : strokes) {
      stroke.paint(aGraphics);
      aGraphics.translate(stroke.getLength(1.0), 0.0);
    }
    aGraphics.setTransform(oldTransform);
  }

  @Override
  boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode,
                     double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight,
                     boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular,
                     boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // The lengths of strokes that add no code are carried on, so the next stroke that does add code
    // shifts rs by all of them at once.
    double previousLengthFixed = 0.0;
    double previousLengthRelative = 0.0;
    double skippedLengthFixed = 0.0;
    double skippedLengthRelative = 0.0;
    boolean codeAdded = false;
    boolean shifted = false;
    List<String> source = new ArrayList<>();
    String prefix = TLinComplexStrokeUtil.prefix(aDepth);
    double scaleFactor = aAppendArguments.getScaleFactor();
    for (ALspComplexStroke stroke : strokes) {
      List<String> strokeSource = new ArrayList<>();
      boolean strokeCodeAdded = TLinComplexStrokeUtil.appendCodeImpl(stroke, aAppendArguments, strokeSource, aDepth,
                                                                     aFixedOffsetLeft, aRelativeOffsetLeft, aFixedOffsetRight, aRelativeOffsetRight,
                                                                     aResultMode, aRegularSetToFalse, aFallbackSetToFalse, aFallbackSetToFalseRegular,
                                                                     aAvailableAdjusted, aAvailableRegularAdjusted, aOmitWasChecked);
      // Example with child lengths 2, 3 and 4 where the middle child adds no code: the first child
      // adds code unshifted, the second child carries 2 into the skipped total, and the third
      // child emits rs -= 5.
      if (strokeCodeAdded) {
        double shiftFixed = previousLengthFixed + skippedLengthFixed;
        double shiftRelative = previousLengthRelative + skippedLengthRelative;
        // A zero shift emits no statement, so the first child's code never shifts rs, and the
        // skipped totals are only reset once they have been applied.
        if (shiftFixed > 0 || shiftRelative > 0) {
          source.add(prefix + "rs -= " + TLinComplexStrokeUtil.parseLength(shiftFixed, shiftRelative) + ";\n");
          shifted = true;
          skippedLengthFixed = 0.0;
          skippedLengthRelative = 0.0;
        }
        source.addAll(strokeSource);
      } else {
        skippedLengthFixed += previousLengthFixed;
        skippedLengthRelative += previousLengthRelative;
      }
      codeAdded |= strokeCodeAdded;

      // Recorded after the child is handled, so this length shifts the next child that adds code.
      previousLengthFixed = stroke.getLength(scaleFactor);
      previousLengthRelative = stroke.getRelativeLength(scaleFactor);
    }
    // When no child adds code, nothing is emitted at all, not even the save and restore of rs, and
    // false is returned.
    if (codeAdded) {
      if (shifted) {
        // rs is shifted in place, so its value is kept under a name per depth and restored after.
        aSourceSFCT.add(prefix + "t_fp orig_rs" + aDepth + " = rs;\n");
        aSourceSFCT.addAll(source);
        aSourceSFCT.add(prefix + "rs = orig_rs" + aDepth + ";\n");
      } else {
        aSourceSFCT.addAll(source);
      }
    }
    return codeAdded;
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // A single halo around the whole sequence is used only when it is iconable and shiftable,
    // which requires exactly one child. Otherwise each child gets its own halo.
    if (isIconable() && isShiftable()) {
      return new HaloTexturedStroke(this, aSizeFactor, aHaloThickness, aHaloColor);
    }
    ALspComplexStroke[] haloStrokes = new ALspComplexStroke[strokes.length];
    for (int i = 0; i < haloStrokes.length; i++) {
      haloStrokes[i] = strokes[i].withHalo(aSizeFactor, aHaloThickness, aHaloColor);
    }
    return new AppendedStrokes(haloStrokes);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Each child is scaled with the same arguments, and their order is kept.
    ALspComplexStroke[] scaledStrokes = new ALspComplexStroke[strokes.length];
    for (int i = 0; i < scaledStrokes.length; i++) {
      scaledStrokes[i] = strokes[i].scaled(aSizeFactor, aHaloThickness, aHaloColor);
    }
    return new AppendedStrokes(scaledStrokes);
  }

  @Override
  void collectTextureTypes(Set<StrokeParameter> aTextureTypesToAdd) {
    for (ALspComplexStroke stroke : strokes) {
      stroke.collectTextureTypes(aTextureTypesToAdd);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AppendedStrokes)) {
      return false;
    }
    AppendedStrokes that = (AppendedStrokes) o;
    // Element-wise equals over the children, so the same strokes in another order are not equal.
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

/*
 * Holds an immutable set of view parameters: a transformation, world reference, scale, pixel size,
 * layer filter, selection and two points. Callers get a Builder from newBuilder, chain its setters
 * and call build. The result is compared by value. Fields that are never set keep Java defaults,
 * null or zero. equals and hashCode use the same fields, which leave out viewWorldTransformation.
 */
package com.luciad.internal.view;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdFilter;

import java.util.Collection;

/**
 * Every field is final, but the filter, selection and points are stored by reference. Changing the
 * selection collection afterwards therefore changes equals and hashCode results.
 */
public final class TLinViewParameters {
  private final Object viewWorldTransformation;
  private final Object worldReference;
  private final double scale;
  private final int viewWidth;
  private final int viewHeight;
  private final ILcdFilter layerFilter;
  private final Collection<?> selection;
  private final ILcdPoint eyePoint;
  private final ILcdPoint referencePoint;

  /**
   * Private, so instances come only from Builder.build; each argument is stored exactly as passed,
   * without copying or null checks.
   */
  private TLinViewParameters(Object aViewWorldTransformation, Object aWorldReference, double aScale, int aViewWidth, int aViewHeight, ILcdFilter aLayerFilter, Collection<?> aSelection, ILcdPoint aEyePoint, ILcdPoint aReferencePoint) {
    viewWorldTransformation = aViewWorldTransformation;
    worldReference = aWorldReference;
    scale = aScale;
    viewWidth = aViewWidth;
    viewHeight = aViewHeight;
    layerFilter = aLayerFilter;
    selection = aSelection;
    eyePoint = aEyePoint;
    referencePoint = aReferencePoint;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Mutable and reusable: each build call makes a new instance from the current values, and later
   * setter calls do not alter instances already built.
   */
  public static class Builder {
    private Object viewWorldTransformation;
    private Object worldReference;
    private double scale;
    private int viewWidth;
    private int viewHeight;
    private ILcdFilter layerFilter;
    private Collection<?> selection;
    private ILcdPoint eyePoint;
    private ILcdPoint referencePoint;

    public Builder viewWorldTransformation(Object aViewWorldTransformation) {
      viewWorldTransformation = aViewWorldTransformation;
      return this;
    }

    public Builder worldReference(Object aWorldReference) {
      worldReference = aWorldReference;
      return this;
    }

    public Builder scale(double aScale) {
      scale = aScale;
      return this;
    }

    public Builder viewWidth(int aViewWidth) {
      viewWidth = aViewWidth;
      return this;
    }

    public Builder viewHeight(int aViewHeight) {
      viewHeight = aViewHeight;
      return this;
    }

    public Builder layerFilter(ILcdFilter aLayerFilter) {
      layerFilter = aLayerFilter;

      return this;
    }

    public Builder selection(Collection<?> aSelection) {
      selection = aSelection;

      return this;
    }

    /**
     * Passes all nine fields in constructor order; those without a setter here keep whatever value
     * the builder field holds, by default null.
     */
    public TLinViewParameters build() {
      return new TLinViewParameters(viewWorldTransformation, worldReference, scale, viewWidth, viewHeight, layerFilter, selection, eyePoint, referencePoint);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TLinViewParameters that = (TLinViewParameters) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches the
    // bit-based hash below.
    if (Double.compare(that.scale, scale) != 0) return false;
    if (viewWidth != that.viewWidth) return false;
    if (viewHeight != that.viewHeight) return false;
    // viewWorldTransformation is not compared, so two instances differing only there are equal.
    if (worldReference != null ? !worldReference.equals(that.worldReference) : that.worldReference != null)
      return false;
    if (layerFilter != null ? !layerFilter.equals(that.layerFilter) : that.layerFilter != null) return false;
    if (selection != null ? !selection.equals(that.selection) : that.selection != null) return false;
    if (eyePoint != null ? !eyePoint.equals(that.eyePoint) : that.eyePoint != null) return false;
    return referencePoint != null ? referencePoint.equals(that.referencePoint) : that.referencePoint == null;

  }

  @Override
  public int hashCode() {
    int result;
    long temp;
    // Starts from worldReference and, like equals, skips viewWorldTransformation so equal objects
    // get equal hashes.
    result = worldReference != null ? worldReference.hashCode() : 0;
    temp = Double.doubleToLongBits(scale);
    // Folds the 64 scale bits into an int; for 1.0 the bits 0x3FF0000000000000 XOR their upper
    // half give 0x3FF00000.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + viewWidth;
    result = 31 * result + viewHeight;
    result = 31 * result + (layerFilter != null ? layerFilter.hashCode() : 0);
    result = 31 * result + (selection != null ? selection.hashCode() : 0);
    result = 31 * result + (eyePoint != null ? eyePoint.hashCode() : 0);
    result = 31 * result + (referencePoint != null ? referencePoint.hashCode() : 0);
    return result;
  }
}
